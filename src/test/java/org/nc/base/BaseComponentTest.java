/*
 * Exercises BaseComponent on the JPA persistence unit test. Setup creates a sequence in an HSQLDB
 * database with Oracle syntax, opens the unit, and stores three Items in a transaction that the
 * test owns. All tests share that component and its rows, covering queries with positional
 * arguments and paging, persistBatch results, UUIDs, credential parsing, and a BaseDataAccess
 * subclass.
 */
package org.nc.base;

import static org.junit.Assert.*;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;

import javax.persistence.EntityManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.nc.base.credential.RequestedUser;

public class BaseComponentTest {

	static BaseComponent component;

	static class ItemAccess extends BaseDataAccess {
		ItemAccess(IBaseComponent ibc) {
			super(ibc);
		}
	}

	@BeforeClass
	public static void openPersistenceUnit() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:nc;sql.syntax_ora=true", "SA", "")) {
			// DECIMAL is why the sequence values come back as BigDecimal, starting at 100.
			c.createStatement().execute("CREATE SEQUENCE ORDER_SEQ AS DECIMAL START WITH 100");
		}
		component = new BaseComponent();
		component.openPersistenceUnit("test");
		EntityManager em = component.getEntityManager();
		em.getTransaction().begin();
		// persistBatch leaves the transaction to its caller and returns 0 here, with every item
		// stored.
		assertEquals(0, component.persistBatch(Arrays.asList(new Item(1, "apple", "1.00"), new Item(2, "pear", "2.50"),
				new Item(3, "plum", "4.00"))));
		em.getTransaction().commit();
	}

	@AfterClass
	public static void closePersistenceUnit() {
		component.closePersistenceUnit();
		assertFalse(component.getEntityManager().isOpen());
	}

	@Test
	public void queriesWithArgumentsAndPaging() {
		Object[] fromTwo = { new BigDecimal("2") };
		assertEquals("[apple, pear, plum]", component.getResultListByNamedQuery("Item.all").toString());
		// The two numbers act as page index and page size: page 1 of size 2 skips two rows and
		// leaves plum, while page 0 of size 2 below gives the first two.
		assertEquals("[plum]", component.getResultListByNamedQuery("Item.all", 1, 2).toString());
		assertEquals("[pear, plum]", component.getResultListByNamedQuery("Item.fromPrice", fromTwo).toString());
		assertEquals("[plum]", component.getResultListByNamedQuery("Item.fromPrice", fromTwo, 1, 1).toString());
		assertEquals("[apple, pear]", component.getResultListByQuery("SELECT i.name FROM Item i ORDER BY i.id", 0, 2).toString());
		assertEquals("[plum]", component.getResultListByQuery("SELECT i.name FROM Item i WHERE i.id = ?1", new Object[] { 3L }).toString());
		assertEquals("plum", component.getSingleResultByNamedQuery("Item.fromPrice", new Object[] { new BigDecimal("3") }).toString());
		assertEquals(3L, component.getSingleResultByQuery("SELECT COUNT(i) FROM Item i"));
	}

	@Test
	public void persistBatchReportsAFailedPersist() {
		EntityManager em = component.getEntityManager();
		em.getTransaction().begin();
		// A list holding a non-entity gives -1, and the rollback keeps the three seeded rows for
		// the other tests.
		assertEquals(-1, component.persistBatch(Arrays.asList(new Item(4, "fig", "0.50"), "not an entity")));
		em.getTransaction().rollback();
		assertEquals(3L, component.getSingleResultByQuery("SELECT COUNT(i) FROM Item i"));
	}

	@Test
	public void givesUuidsAndReadsTheCredential() {
		// The lower-case 8-4-4-4-12 hex form, different on each call.
		assertTrue(component.getNextUUID().matches("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}"));
		assertNotEquals(component.getNextUUID(), component.getNextUUID());

		// The JSON keys differ from the fields: screenName becomes the logon name, workstation
		// becomes the ip, and the string userId becomes a long.
		RequestedUser user = component.readCredentialInfo(
				"{\"screenName\":\"ann\",\"userId\":\"42\",\"uuid\":\"u-1\",\"sessionId\":\"s-1\",\"workstation\":\"ws-7\"}");
		assertEquals("ann", user.getLogonName());
		assertEquals(42L, user.getUserId());
		assertEquals("u-1", user.getUuid());
		assertEquals("s-1", user.getSessionId());
		assertEquals("ws-7", user.getIp());
		try {
			component.readCredentialInfo("{\"screenName\":");
			fail();
		} catch (IllegalArgumentException e) {
			// Malformed JSON surfaces as IllegalArgumentException, with the parser's IOException
			// as its cause.
			assertTrue(e.getCause() instanceof IOException);
		}
	}

	@Test
	public void dataAccessRunsJpqlAndReadsTheSequence() {
		ItemAccess access = new ItemAccess(component);
		assertEquals(3, access.executeJPQL("SELECT i FROM Item i").size());
		assertEquals("[apple]", access.executeJPQL("SELECT i FROM Item i WHERE i.name = ?1", new Object[] { "apple" }).toString());
		assertEquals("[pear]", access.getResultListByNamedQuery("Item.all", 1, 1).toString());
		assertEquals("pear", access.getSingleResultByQuery("SELECT i.name FROM Item i WHERE i.id = ?1", new Object[] { 2L }));
		// Each call advances the sequence, giving 100 and then 101.
		assertEquals(new BigDecimal(100), access.getNextSequenceNo("ORDER_SEQ"));
		assertEquals(new BigDecimal(101), access.getNextSequenceNo("ORDER_SEQ"));
	}
}
