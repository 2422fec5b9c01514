package org.nc.base.exception;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

public class RecordNotFoundException extends WebApplicationException {
	private static final long serialVersionUID = 1L;

	/**
     * Create a HTTP 404 (Not Found) exception.
     * @param message the message that gets sent in the payload.
     */
    public RecordNotFoundException(String message) {
        super(Response.status(Response.Status.NOT_FOUND).entity(new ErrorProperties(message, Response.Status.NOT_FOUND.getStatusCode()))
        																					.type("application/xml").build());
    }

}
