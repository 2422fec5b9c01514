/*
 * Loads the adapter configuration once, as a container would. It then checks what AdapterReader
 * reports for the items adapter and how invokeTask runs component methods by adapter and method
 * name, turning failures into HTTP statuses.
 */
package org.nc.base;

import static org.junit.Assert.*;

import java.util.List;

import javax.ws.rs.WebApplicationException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.nc.utils.AdapterReader;
import org.nc.utils.Config;
import org.nc.utils.Function;

public class BusinessAdapterTest {

	static class ItemResource extends BusinessAdapter {
	}

	@BeforeClass
	public static void startContainer() {
		new Config().contextInitialized(null);
	}

	@Test
	public void configLoadsTheAdapters() {
		assertEquals("org.nc.base.ItemComponent", AdapterReader.getClassReference("items"));
		List<Function> functions = AdapterReader.listAllMethod("items");
		assertEquals(3, functions.size());
		Function describe = AdapterReader.getFunction("items", "describe");
		assertEquals("String", describe.getReturnType());
		// Parameter types are classes, with int as the primitive type, while the return type is a
		// simple name held as a string.
		assertArrayEquals(new Class[] { String.class, Integer.TYPE }, describe.getParameterType());
		assertEquals("ping", functions.get(1).getName());
		assertNull(AdapterReader.getFunction("items", "unlisted"));
	}

	@Test
	public void invokesTheComponentMethodByAdapterName() {
		ItemResource resource = new ItemResource();
		assertEquals("3 x pear", resource.invokeTask("items", "describe", new Object[] { "pear", 3 }));
		assertEquals("pong", resource.invokeTask("items", "ping"));
		try {
			// find with 9 ends in a WebApplicationException with status 404, unlike the 400 given
			// for anything not listed.
			resource.invokeTask("items", "find", new Object[] { 9 });
			fail();
		} catch (WebApplicationException e) {
			assertEquals(404, e.getResponse().getStatus());
		}
	}

	@Test
	public void aMethodOrAdapterThatIsNotListedIsABadRequest() {
		try {
			new ItemResource().invokeTask("items", "unlisted");
			fail();
		} catch (WebApplicationException e) {
			assertEquals(400, e.getResponse().getStatus());
			// The response entity is the text naming the method or adapter that was not found.
			assertEquals("Method not found : unlisted", e.getResponse().getEntity());
		}
		try {
			new ItemResource().invokeTask("shelves", "ping");
			fail();
		} catch (WebApplicationException e) {
			assertEquals(400, e.getResponse().getStatus());
			assertEquals("Component reference not found : shelves", e.getResponse().getEntity());
		}
	}
}
