/*
 * Dispatches a call by adapter name and method name. getComponent looks up the component class for
 * the adapter through AdapterReader, loads it, instantiates it, and records the adapter name on
 * it. invokeTask then resolves the method through the component's getMethod and invokes it.
 * Reflection errors are logged and give null. Exceptions thrown inside the invoked method are
 * passed on: runtime exceptions as they are, checked ones wrapped in WebApplicationException.
 */
package org.nc.base;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.ws.rs.WebApplicationException;

import org.apache.log4j.Logger;
import org.nc.utils.AdapterReader;

public abstract class BusinessAdapter {

  static Logger log=Logger.getLogger(BusinessAdapter.class);
  
	public Object invokeTask(String adapter, String method) {
		return invokeTask(adapter, method, null);
	}

	public Object invokeTask(String adapter, String method, Object[] args) {

		BusinessComponent _instance = getComponent(adapter);

		Method _method = _instance.getMethod(method);

		// Invoking Method from Component using Java Reflection API
		Object returnObject = null;
		
		try {
			// A null args makes a call with no arguments; a non-null array is spread as the
			// method's arguments.
			if(args==null)
				returnObject = _method.invoke(_instance);
			else	
				returnObject = _method.invoke(_instance, args);
		} catch (IllegalArgumentException e) {
			log("[" + this.getClass().getName() + ":IllegalArgumentException]", e);
		} catch (IllegalAccessException e) {
			log("[" + this.getClass().getName() + ":IllegalAccessException]", e);
		} catch (InvocationTargetException e) {
			log("[" + this.getClass().getName() + ":InvocationTargetException]", e);
			if (e.getCause() instanceof RuntimeException)
				throw (RuntimeException) e.getCause();
			throw new WebApplicationException(e.getCause());
		}

		return returnObject;
	}

	public BusinessComponent getComponent(String adapterName) {

		String componentName=null;
		
    try{
      componentName = AdapterReader.getClassReference(adapterName);  
    } catch(WebApplicationException e1){
      log.debug(e1.getMessage());
      throw e1;
    }
		
		Class<?> mappedClass = null;

		ClassLoader loader = BusinessAdapter.class.getClassLoader();

		try {
			mappedClass = loader.loadClass(componentName);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new WebApplicationException(e);
		}

		/* Create the component instance from the mapped class */
		try {
			BusinessComponent bc = (BusinessComponent) mappedClass
			        .newInstance();
			// This must be set before the instance is returned, because the component's getMethod
			// looks up functions under this adapter name.
			bc.setAdapterName(adapterName);
			return bc;
		} catch (InstantiationException e) {
			log("[" + this.getClass().getName() + ":InstantiationException]", e);
		} catch (IllegalAccessException e) {
			log("[" + this.getClass().getName() + ":IllegalAccessException]", e);
		}

		return null;
	}

	public String getPid() {
		// Keeps what follows the first '@' in toString; with the default Object.toString that is
		// the hex hash code, so "Foo@1b6d3586" gives "1b6d3586".
		String pid = this.toString();
		return pid.substring(pid.indexOf("@") + 1, pid.length());
	}
	
	private void log(String header, Exception e)
	{
		// The full stack trace is logged only at debug level; otherwise the header and message are
		// logged at info.
		if (log.isDebugEnabled()) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			log.debug(header + " - " + sw.toString());
		} else {
			log.info(header + e.getMessage());
		}
	}

}
