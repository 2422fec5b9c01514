/*
 * Checks SqlHelper against in-memory HSQLDB databases. Statements run both with an explicit
 * connection and through the overloads that take none. Rows map onto a bean, with a column such as
 * ROW_NAME reaching setRowName, and scalars come back typed. The second test wraps the connection
 * in a dynamic proxy that records each PreparedStatement it hands out, so it can check that every
 * one ends closed.
 */
package cjf.daab;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SqlHelperTest {

	public static class Row {
		private Integer id;
		private String rowName;
		/**
		 * Starts at -1 so that a setter the mapping skipped can be told apart from one that
		 * received 0.
		 */
		private Integer amount = -1;

		public void setId(Integer id) {
			this.id = id;
		}

		public void setRowName(String rowName) {
			this.rowName = rowName;
		}

		public void setAmount(Integer amount) {
			this.amount = amount;
		}
	}

	@Test
	public void runsStatementsWithAndWithoutAConnection() throws Exception {
		DatabaseFactory dbf = new DatabaseFactory();
		dbf.setConnectionString("jdbc:hsqldb:mem:sqlhelper");
		dbf.setDriverClassName(DatabaseDriverClassName.HSQL.getName());
		dbf.setUsername("SA");
		Connection connection = ConnectionManager.getConnection(dbf);
		SqlHelper helper = new SqlHelper();

		helper.executeNonQuery(connection, "CREATE TABLE ROW_ITEM (ID INTEGER, ROW_NAME VARCHAR(10), AMOUNT INTEGER)");
		Map<Integer, Object> params = new HashMap<Integer, Object>();
		params.put(1, 1);
		params.put(2, "one");
		params.put(3, 0);
		assertEquals(1, helper.executeNonQuery(connection, "INSERT INTO ROW_ITEM VALUES (?, ?, ?)", params));
		params.put(1, 2);
		params.put(2, null);
		params.put(3, null);
		// This overload takes no connection, yet it reaches the same database; the count of 2
		// below shows that both rows landed.
		assertEquals(1, helper.executeNonQuery("INSERT INTO ROW_ITEM VALUES (?, ?, ?)", params));

		ResultSet result = helper.executeQuery(connection, "SELECT ROW_NAME FROM ROW_ITEM WHERE ID = 1");
		assertTrue(result.next());
		assertEquals("one", result.getString(1));

		// a NULL VARCHAR comes back as "", a NULL INTEGER is not set
		List<Row> rows = helper.executeQuery("SELECT * FROM ROW_ITEM ORDER BY ID", Row.class);
		assertEquals(2, rows.size());
		assertEquals("one", rows.get(0).rowName);
		assertEquals(Integer.valueOf(0), rows.get(0).amount);
		assertEquals("", rows.get(1).rowName);
		assertEquals(Integer.valueOf(-1), rows.get(1).amount);

		// COUNT(*) comes back as a Long, so the expected value must be a Long as well.
		assertEquals(Long.valueOf(2), helper.executeScalar(connection, "SELECT COUNT(*) FROM ROW_ITEM"));
		assertNull(helper.executeScalar("SELECT AMOUNT FROM ROW_ITEM WHERE ID = 2"));
		// executeScalar is generic, so the TIMESTAMP arrives typed as a Calendar, and its half
		// second is kept as 500 milliseconds.
		Calendar noon = helper.executeScalar(connection, "SELECT TIMESTAMP '2026-12-18 12:30:00.5' FROM ROW_ITEM WHERE ID = 1");
		assertEquals(12, noon.get(Calendar.HOUR_OF_DAY));
		assertEquals(500, noon.get(Calendar.MILLISECOND));
		connection.close();
	}

	@Test
	public void closesItsStatementsAndAnswersAFailedQueryEmpty() throws Exception {
		Connection connection = DriverManager.getConnection("jdbc:hsqldb:mem:closing", "SA", "");
		List<PreparedStatement> prepared = new ArrayList<PreparedStatement>();
		Connection watched = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
				new Class<?>[] { Connection.class }, (proxy, method, args) -> {
					Object result = method.invoke(connection, args);
					if (result instanceof PreparedStatement) {
						prepared.add((PreparedStatement) result);
					}
					return result;
				});
		SqlHelper helper = new SqlHelper();
		helper.executeNonQuery(watched, "CREATE TABLE ROW_ITEM (ID INTEGER, ROW_NAME VARCHAR(10), AMOUNT INTEGER)");
		helper.executeNonQuery(watched, "INSERT INTO ROW_ITEM VALUES (1, 'one', 0)");
		assertEquals(1, helper.executeQuery(watched, "SELECT * FROM ROW_ITEM", Row.class).size());
		assertEquals(Integer.valueOf(1), helper.executeScalar(watched, "SELECT ID FROM ROW_ITEM"));
		// The four calls prepared four statements between them, and each must be closed once its
		// call returns.
		assertEquals(4, prepared.size());
		for (PreparedStatement statement : prepared) {
			assertTrue(statement.isClosed());
		}

		// A statement that fails gives an empty list, or null for a scalar, instead of throwing.
		assertTrue(helper.executeQuery(connection, "SELECT * FROM NO_SUCH_TABLE", Row.class).isEmpty());
		assertNull(helper.executeScalar(connection, "SELECT COUNT(*) FROM NO_SUCH_TABLE"));
		connection.close();
	}
}
