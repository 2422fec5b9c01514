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
			if(args==null)
				returnObject = _method.invoke(_instance);
			else	
				returnObject = _method.invoke(_instance, args);
		} catch (IllegalArgumentException e) {
			log(new StringBuilder("[")
							.append(this.getClass().getName())
							.append(":IllegalArgumentException]")
							.toString(), 
					e); 
		} catch (IllegalAccessException e) {
			log(new StringBuilder("[")
							.append(this.getClass().getName())
							.append(":IllegalAccessException]")
							.toString(), 
					e); 
		} catch (InvocationTargetException e) {
			log(new StringBuilder("[")
							.append(this.getClass().getName())
							.append(":InvocationTargetException]")
							.toString(), 
					e); 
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
			bc.setAdapterName(adapterName);
			return bc;
		} catch (InstantiationException e) {
			log(new StringBuilder("[")
							.append(this.getClass().getName())
							.append(":InstantiationException]")
							.toString(), 
					e); 
		} catch (IllegalAccessException e) {
			log(new StringBuilder("[")
							.append(this.getClass().getName())
							.append(":IllegalAccessException]")
							.toString(), 
					e); 
		}

		return null;
	}

	public String getPid() {
		String pid = this.toString();
		return pid.substring(pid.indexOf("@") + 1, pid.length());
	}
	
	private void log(String header, Exception e)
	{
		if (log.isDebugEnabled()) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			log.debug(new StringBuilder(header)
			.append(" - ")
			.append(sw.toString())
			.toString());
		} else {
			log.info(new StringBuilder(header)
					.append(e.getMessage())
					.toString());
		}
	}

}
