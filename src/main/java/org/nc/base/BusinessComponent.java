/*
 * Base type for components invoked by reflection, holding the adapter name, a status and message,
 * and the requesting user. getMethod asks AdapterReader for the function configured under this
 * adapter and name, then finds a method with that name and parameter types on the runtime class.
 */
package org.nc.base;

import java.lang.reflect.Method;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.nc.base.credential.RequestedUser;
import org.nc.utils.AdapterReader;
import org.nc.utils.Function;

public class BusinessComponent{

	private String msg;
	private Long status;
	private String adapterName;
	private RequestedUser requestedUser;

	/**
	* Resolve method within the component based on the method names available in the adapter configuration
	*/	
	public Method getMethod(String name)
	{
		Function function=AdapterReader.getFunction(adapterName, name);
		
		// An unknown function becomes a 400 plain-text response that names the method.
		if(function==null)
			throw new WebApplicationException(
         Response.status(Response.Status.BAD_REQUEST)
					 .entity("Method not found : " + name)
           .type("text/plain")
           .build());
		 
		try {
      // getDeclaredMethod does not see inherited methods, so the method must be declared on the
      // concrete subclass itself, with the configured parameter types.
      return getClass().getDeclaredMethod(name, function.getParameterType());
    } catch (SecurityException e) {
      e.printStackTrace();
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
      throw new WebApplicationException(e);
    }
		
		return null;
	}

	public Method getMethod(String name, Class[] parameterTypes)
	    throws SecurityException, NoSuchMethodException {
		return getClass().getDeclaredMethod(name, parameterTypes);
	}

	public void setAdapterName(String adapter) {
		this.adapterName = adapter;
	}
	
	public String getMessage() {
		return msg;
	};

	public void setMessage(String msg) {
		this.msg = msg;
	}

	public void setStatus(Long status) {
		this.status = status;
	}

	public Long getStatus() {
		return this.status;
	}

	public RequestedUser getRequestedUser() {
		return this.requestedUser;
	}

	public void setRequestedUser(RequestedUser requestedUser) {
		this.requestedUser = requestedUser;
	}	
}
