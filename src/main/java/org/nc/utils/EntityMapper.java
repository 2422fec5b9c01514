/*
 * Builds an object from form-style multivalued parameters by calling its public one-argument
 * setters whose names, without the "set" prefix, match a key regardless of case.
 */
package org.nc.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.ws.rs.core.MultivaluedMap;

public class EntityMapper {

	public Object mapTo(MultivaluedMap<String, String> src, Class<?> valueType) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		Object _instance = valueType.newInstance();
		Method[] _methods = valueType.getMethods();
		
		Set<String> keys = src.keySet();
		for(Method method : _methods){
			Class[] paraTypes = method.getParameterTypes();
			String name = method.getName();
			
			// Example: setUserName gives keyName "UserName", which matches the key "username".
			// Only the first value of that key is cast to the setter's parameter type and passed
			// in.
			if ((name.matches("set.*")) && (paraTypes.length ==1)) {
				String keyName = name.substring(3);
						
				String _field = getFieldKeyName(keyName, keys.iterator());
				
				// The "-NaN-" marker means no key matched, so this setter is skipped.
				if (!_field.equalsIgnoreCase("-NaN-")){
					Object value = ObjectTypeUtil.castTo(paraTypes[0], src.get(_field).get(0));
					try {
						method.invoke(_instance, value);
					} catch(Exception ex){
						System.out.println("invoke> " + name);
						System.out.println("value> " + src.get(_field));
						System.out.println("type> " + paraTypes[0].toString());
						ex.printStackTrace();
					}
				}
			}
		}
		System.out.println("Entity Mapped : " + ObjectTypeUtil.toJsonString(_instance));
		return _instance;
	}

	/**
	 * Scans a fresh iterator and returns the first key equal to key ignoring case, or "-NaN-" if
	 * none is.
	 */
	private String getFieldKeyName(String key, Iterator<String> keys) {
		String _field = "-NaN-";
		while((_field.equalsIgnoreCase("-NaN-")) && (keys.hasNext())){
			String _id = keys.next();
			if (_id.equalsIgnoreCase(key)){
				_field = _id;
			}
		}
		return _field;
	}
}
