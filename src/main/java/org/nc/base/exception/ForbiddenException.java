package org.nc.base.exception;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

public class ForbiddenException extends WebApplicationException {
	private static final long serialVersionUID = 1L;

	/**
     * Create a HTTP 403 (Forbidden) exception.
     * @param message the message that gets sent in the payload.
     */
    public ForbiddenException(String message) {
        super(Response.status(Response.Status.FORBIDDEN).entity(new ErrorProperties(message, Response.Status.FORBIDDEN.getStatusCode()))
        																					.type("application/xml").build());
    }

}
