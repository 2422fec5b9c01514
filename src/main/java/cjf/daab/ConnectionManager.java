/*
 * Opens and caches a single JDBC connection in a static field that every caller of this class
 * shares. getConnection(DatabaseFactory) reuses that connection while it is open. Otherwise it
 * opens a new one: through DriverManager when the factory gives a non-empty connection string, or
 * through a JNDI DataSource lookup when the string is empty. Both opening methods store their
 * result in the same field, so the parameterless getConnection returns whatever was opened last,
 * or null before any open. Failures are logged at error level through log4j.
 */
package cjf.daab;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

public final class ConnectionManager
{
    private static Logger logger = Logger.getLogger(ConnectionManager.class);
    /**
     * Set only by getSimpleConnection and getJNDIConnection, and null until one of them succeeds.
     */
    private static Connection connection = null;

    /**
     * Opens nothing; the returned connection may be null or already closed.
     */
    public static Connection getConnection() throws SQLException
    {
	return connection;
    }

    public static Connection getConnection(DatabaseFactory databaseFactory)
	    throws SQLException
    {
	// A new connection is opened only when none is cached or the cached one reports closed; an
	// open cached connection is returned even if the factory passed in differs from the one that
	// opened it.
	if (connection == null || connection.isClosed()) {
	    if (databaseFactory.getConnectionString().length() > 0)
		connection = getSimpleConnection(databaseFactory);
	    else {
		connection = getJNDIConnection(databaseFactory);
	    }
	}

	return connection;
    }

    public static Connection getJNDIConnection(DatabaseFactory dbf)
	    throws SQLException
    {
	try {
	    try {
		Context initialContext = new InitialContext();
		if (initialContext == null) {
		    log("[ConnectionManager:getJNDIConnection] - JNDI problem. Cannot get InitialContext.");
		}

		// The context name comes from the factory; a name with no binding raises NamingException,
		// which is logged below rather than rethrown.
		DataSource datasource = (DataSource) initialContext
			.lookup(dbf.getDatasourceContext());
		if (datasource != null) {
		    connection = datasource.getConnection();
		} else {
		    log("[ConnectionManager:getJNDIConnection] - Failed to lookup datasource.");
		}
	    } catch (NamingException ex) {
		log("[ConnectionManager:getJNDIConnection:NamingException] Cannot get connection: "
			+ ex.getMessage(), ex);
	    } catch (SQLException ex) {
		log("[ConnectionManager:getJNDIConnection:SQLException] Cannot get connection: "
			+ ex.getMessage(), ex);
	    }
	} catch (Exception e) {
	    log("[ConnectionManager:getJNDIConnection:Exception] - "
		    + e.getMessage(), e);
	    e.printStackTrace();
	}
	// Lookup and connect errors above are only logged, so this check on the shared field is what
	// turns a missing or closed connection into a SQLException naming the DataSource context.
	if (connection == null || connection.isClosed()) {
	    throw new SQLException("Cannot get a connection from the DataSource "
		    + dbf.getDatasourceContext());
	}
	return connection;
    }

    public static Connection getSimpleConnection(
	    DatabaseFactory databaseFactory) throws SQLException
    {
	// Load the driver.
	try {
	    // Loading the driver class lets it register with DriverManager; a failure is only logged,
	    // so the connect step still runs and reports its own SQLException.
	    Class.forName(databaseFactory.getDriverClassName()).newInstance();
	} catch (Exception ex) {
	    log("[ConnectionManager:getSimpleConnection:Exception] - Check classpath. Cannot load db driver: "
		    + databaseFactory.getDriverClassName(), ex);
	}

	try {
	    connection = DriverManager.getConnection(
		    databaseFactory.getConnectionString(),
		    databaseFactory.getUsername(), databaseFactory.getPassword());
	} catch (SQLException e) {
	    log("[ConnectionManager:getSimpleConnection:Exception] - Driver loaded, but cannot connect to db: "
		    + databaseFactory.getConnectionString(), e);
	    // Unlike the JNDI path, a connect failure is rethrown after logging, and the shared field
	    // keeps its previous value because the assignment never happened.
	    throw e;
	}
	return connection;
    }

    private static void log(String message, Throwable e)
    {
	logger.error(message, e);
    }

    private static void log(String message)
    {
	logger.error(message);
    }

}
