/*
 * Reflection and conversion helpers: find a one-argument method by a name compared without case,
 * write an object as JSON with Jackson, and turn a string into a value of a given type.
 */
package org.nc.utils;

import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import org.codehaus.jackson.map.ObjectMapper;

public class ObjectTypeUtil {

	/** the one-argument method whose name matches ignoring case, on the class or a superclass */
	public static Method getMethod(Object instance, String name) {
		for (Class<?> type = instance.getClass(); type != null; type = type.getSuperclass()) {
			// getDeclaredMethods has no set order, so with two matching overloads either one may
			// come back; setAccessible lets private methods be called too.
			for (Method method : type.getDeclaredMethods()) {
				if (method.getName().equalsIgnoreCase(name) && method.getParameterTypes().length == 1) {
					method.setAccessible(true);
					return method;
				}
			}
		}
		return null;
	}

	public static String toJsonString(Object object) {
		try {
			return new ObjectMapper().writeValueAsString(object);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Example: castTo(int.class, "42") gives Integer 42. Date wants yyyy-MM-dd, and unparsable
	 * text gives null. Any type not listed gets the string back unchanged, and a bad number throws
	 * NumberFormatException.
	 */
	public static Object castTo(Class<?> type, String value) {
		if (type == Integer.class || type == Integer.TYPE) {
			return Integer.valueOf(value);
		} else if (type == Long.class || type == Long.TYPE) {
			return Long.valueOf(value);
		} else if (type == Boolean.class || type == Boolean.TYPE) {
			return Boolean.valueOf(value);
		} else if (type == Float.class || type == Float.TYPE) {
			return Float.valueOf(value);
		} else if (type == Double.class || type == Double.TYPE) {
			return Double.valueOf(value);
		} else if (type == BigDecimal.class) {
			return new BigDecimal(value);
		} else if (type == Date.class) {
			Calendar calendar = CalendarUtil.parseDateTime(value, "yyyy-MM-dd");
			return (calendar == null ? null : calendar.getTime());
		}
		return value;
	}
}
