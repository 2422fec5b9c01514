package org.nc.base.exception;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

public class TimeOutException extends WebApplicationException {
	private static final long serialVersionUID = 1L;

	/**
     * Create a HTTP 410 (Gone) exception.
     * @param message the message that gets sent in the payload.
     */
    public TimeOutException(String message) {
        super(Response.status(Response.Status.GONE).entity(new ErrorProperties(message, Response.Status.GONE.getStatusCode()))
        																					.type("application/xml").build());
    }

}
