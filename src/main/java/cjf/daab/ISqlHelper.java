package cjf.daab;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * SqlHelper is responsible for sql execution
 * <p>
 * This class contains a set of helper methods to simplify database access. It
 * executes the different kind of queries.
 * <ul>
 * <li>Non-dependent query, which is stable and returns the same result at any
 * time as long as it is executed on the same database.</li>
 * <li>Parametrization query, which tells the query engine the parameters and
 * value of this query</li>
 * </ul>
 * <p>
 * Each sql query can be specified using a Connection object or without
 * <p>
 */
public interface ISqlHelper {
	/**
	 * execute non query sql statement, such as insert, update, delete
	 * 
	 * @param sql
	 *            query statement
	 * @return the number of rows affected
	 */
	public int executeNonQuery(String sql) throws SQLException;

	/**
	 * execute non query sql statement, such as insert, update, delete
	 * 
	 * @param connection
	 *            database connection
	 * @param sql
	 *            query statement
	 * @return the number of rows affected
	 */
	public int executeNonQuery(Connection connection, String sql);

	/**
	 * execute non query sql statement, such as insert, update, delete
	 * 
	 * @param sql
	 *            query statement
	 * @param params
	 *            query paramters
	 * @return the number of rows affected
	 */
	public int executeNonQuery(String sql, Map<Integer, Object> params)
			throws SQLException;

	/**
	 * execute non query sql statement, such as insert, update, delete
	 * 
	 * @param connection
	 *            database connection
	 * @param sql
	 *            query statement
	 * @param params
	 *            query paramters
	 * @return the number of rows affected
	 */
	int executeNonQuery(Connection connection, String sql,
			Map<Integer, Object> params);

	/**
	 * execute query sql statement
	 * 
	 * @param sql
	 *            query statement
	 * @return resultSet object
	 */
	public ResultSet executeQuery(String sql) throws SQLException;

	/**
	 * execute query sql statement
	 * 
	 * @param connection
	 *            database connection
	 * @param selectStatement
	 *            query statement
	 * @return resultSet object
	 */
	public ResultSet executeQuery(Connection connection,
			String selectStatement);

	/**
	 * execute query sql statement
	 * 
	 * @param sql
	 *            query statement
	 * @param params
	 *            query paramters
	 * @return resultSet object
	 */
	public ResultSet executeQuery(String sql, Map<Integer, Object> params)
			throws SQLException;

	/**
	 * execute query sql statement
	 * 
	 * @param connection
	 *            database connection
	 * @param sql
	 *            query statement
	 * @param params
	 *            query paramters
	 * @return resultSet object
	 */
	ResultSet executeQuery(Connection connection, String sql, Map<Integer, Object> params);

	/**
	 * execute scalar query sql statement
	 * 
	 * @param sql
	 *            query statement
	 * @return scalar object
	 */
	<T> T executeScalar(String sql) throws SQLException;

	/**
	 * execute scalar query sql statement
	 * 
	 * @param connection
	 *            database connection
	 * @param sqlStatement
	 *            query statement
	 * @return result object
	 */
	<T> T executeScalar(Connection connection, String sqlStatement);

	/**
	 * execute scalar query sql statement
	 * 
	 * @param sql
	 *            query statement
	 * @param params
	 *            query parameters
	 * @return scalar object
	 */
	<T> T executeScalar(String sql, Map<Integer, Object> params)
			throws SQLException;

	/**
	 * execute scalar query sql statement
	 * 
	 * @param connection
	 *            database connection
	 * @param sql
	 *            query statement
	 * @param params
	 *            query parameters
	 * @return scalar object
	 */
	<T> T executeScalar(Connection connection, String sql,
			Map<Integer, Object> params);

	/**
	 * execute query sql statement and map the rows to entities
	 * 
	 * @param sql
	 *            query statement
	 * @param entityType
	 *            the entity type rows are mapped to
	 * @return the list of T entity object
	 */
	<T> List<T> executeQuery(String sql, Class<T> entityType);

	/**
	 * execute query sql statement and map the rows to entities
	 * 
	 * @param connection
	 *            database connection
	 * @param sql
	 *            query statement
	 * @param entityType
	 *            the entity type rows are mapped to
	 * @return the list of T entity object
	 */
	<T> List<T> executeQuery(Connection connection, String sql,
			Class<T> entityType);

	/**
	 * execute query sql statement and map the rows to entities
	 * 
	 * @param sql
	 *            query statement
	 * @param params query parameters
	 * @param entityType
	 *            the entity type rows are mapped to
	 * @return the list of T entity object
	 */
	<T> List<T> executeQuery(String sql, Map<Integer, Object> params,
			Class<T> entityType);

	/**
	 * execute query sql statement and map the rows to entities
	 * 
	 * @param connection
	 *            database connection
	 * @param sql
	 *            query statement
	 * @param params query parameters
	 * @param entityType
	 *            the entity type rows are mapped to
	 * @return the list of T entity object
	 */
	<T> List<T> executeQuery(Connection connection, String sql,
			Map<Integer, Object> params, Class<T> entityType);

}
