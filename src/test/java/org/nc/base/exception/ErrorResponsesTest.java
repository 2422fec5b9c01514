/*
 * Checks that three exception types each carry a response with their own HTTP status, the XML
 * media type, and an ErrorProperties entity that marshals to a message and a status.
 */
package org.nc.base.exception;

import static org.junit.Assert.*;

import java.io.StringWriter;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.bind.JAXBContext;

import org.junit.Test;

public class ErrorResponsesTest {

	@Test
	public void errorsAreResponsesWithAnXmlErrorProperties() throws Exception {
		WebApplicationException[] errors = { new ForbiddenException("no entry"), new RecordNotFoundException("no item"),
				new TimeOutException("too late") };
		// Statuses 403, 404 and 410 pair by index with the errors and bodies arrays.
		int[] statuses = { 403, 404, 410 };
		String[] bodies = { "<message>no entry</message><status>403</status>",
				"<message>no item</message><status>404</status>", "<message>too late</message><status>410</status>" };
		for (int i = 0; i < errors.length; i++) {
			Response response = errors[i].getResponse();
			assertEquals(statuses[i], response.getStatus());
			assertEquals(MediaType.APPLICATION_XML_TYPE, response.getMediaType());
			StringWriter xml = new StringWriter();
			JAXBContext.newInstance(ErrorProperties.class).createMarshaller().marshal(response.getEntity(), xml);
			// Only the tail is compared, so any XML declaration JAXB writes before the root
			// element does not affect the match.
			assertTrue(xml.toString(), xml.toString().endsWith("<errorProperties>" + bodies[i] + "</errorProperties>"));
		}
	}
}
