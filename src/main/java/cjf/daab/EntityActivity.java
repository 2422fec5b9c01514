/*
 * Builds insert, select, update and delete statements by replacing the $table, $column, $filter,
 * $values and $update placeholders in fixed SQL templates. Each statement then runs through a new
 * SqlHelper on the connection the subclass supplies through getConnection. Only map values become
 * bound parameters, each at its 1-based position; map keys and table names are written into the
 * SQL text as given. The placeholder text and the parameter map come from separate passes over the
 * same map, so the map must not change between those passes. Each statement is printed to standard
 * output before it runs.
 */
package cjf.daab;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * EntityActivity provides the basic operation to manipulate entity data.
 * <p/>
 */
public abstract class EntityActivity
{
    private static Logger logger = Logger.getLogger(EntityActivity.class);
    /**
     * default column name
     */
    private final static String DEFAULT_COLUMN_NAME = "*";
    /**
     * column delimiter
     */
    private final static String COLUMN_DELIMETER = ",";
    /**
     * filter combine criteria
     */
    private final static String FILTER_COMBINE_CRITERIA = " AND ";
    /**
     * sql select statement
     */
    private final static String SQL_LIST_ALL = "select $column from $table";
    /**
     * sql select fileter statement
     */
    private final static String SQL_FILTER = "select $column from $table where $filter";
    /**
     * sql insert statement
     */
    private final static String SQL_INSERT = "insert into $table($column) values($values)";
    /**
     * sql update statement
     */
    private final static String SQL_UPDATE_ALL = "update $table set $update";
    /**
     * sql update fileter statement
     */
    private final static String SQL_UPDATE_FILTER = "update $table set $update where $filter";
    /**
     * sql remove all statement
     */
    private final static String SQL_REMOVE_ALL = "delete from $table";
    /**
     * sql remove filter statement
     */
    private final static String SQL_REMOVE_FILTER = "delete from $table where $filter";

    /**
     * Called at the start of each operation that reaches the database; getEntity and both
     * getEntities close the returned connection after their query.
     */
    public abstract Connection getConnection() throws SQLException;

    protected <T> T getEntity(String tableName, Class<T> entityType,
	    Map<String, Object> filters, String... columnNames)
	    throws SQLException
    {
	Connection connection = getConnection();
	SqlHelper helper = new SqlHelper();
	// Example: columns ("id", "name"), filters {status: "A"} and table "users" give "select
	// id,name from users where status=? " with parameter 1 bound to "A".
	String sql = SQL_FILTER.replace("$column",
		constructColumnNames(columnNames));
	sql = sql.replace("$filter", constructFiltersCriteria(filters));
	sql = sql.replace("$table", tableName);

	System.out.println("sql -> " + sql);
	List<T> entities = helper.executeQuery(connection, sql,
		constructSqlParamMapper(filters), entityType);
	connection.close();

	// Extra matching rows are dropped; the first mapped row is returned, or null when nothing
	// matched.
	if (entities.size() > 0)
	    return entities.get(0);

	return null;
    }

    /**
     * Runs with no parameters; passing no column names selects "*".
     */
    protected <T> List<T> getEntities(String tableName, Class<T> entityType,
	    String... columnNames) throws SQLException
    {
	Connection connection = getConnection();
	SqlHelper helper = new SqlHelper();
	String sql = SQL_LIST_ALL.replace("$column",
		constructColumnNames(columnNames));
	sql = sql.replace("$table", tableName);

	System.out.println("sql -> " + sql);
	List<T> entities = helper.executeQuery(connection, sql, entityType);
	connection.close();

	return entities;
    }

    protected <T> List<T> getEntities(String tableName, Class<T> entityType,
	    Map<String, Object> filters, String... columnNames)
	    throws SQLException
    {
	// An empty filter map falls back to the unfiltered select, because SQL_FILTER would otherwise
	// end in a where clause with no condition.
	if (filters.size() < 1)
	    return getEntities(tableName, entityType, columnNames);

	Connection connection = getConnection();
	SqlHelper helper = new SqlHelper();
	String sql = SQL_FILTER.replace("$column",
		constructColumnNames(columnNames));
	sql = sql.replace("$filter", constructFiltersCriteria(filters));
	sql = sql.replace("$table", tableName);

	System.out.println("sql -> " + sql);
	List<T> entities = helper.executeQuery(connection, sql,
		constructSqlParamMapper(filters), entityType);
	connection.close();

	return entities;
    }

    protected int createEntities(String tableName, Map<String, Object> values)
	    throws SQLException
    {
	int affectedRow = 0;
	// An empty value map returns -1 without asking for a connection, marking that no insert was
	// run.
	if (values.size() < 1)
	    return -1;

	Connection connection = getConnection();
	SqlHelper helper = new SqlHelper();
	String sql = SQL_INSERT.replace("$table", tableName);
	sql = sql.replace("$column", constructInsertColumns(values));
	// Example: values {id: 7, name: "x"} on table "users" give "insert into users(id, name)
	// values(?, ?)" with 7 at position 1 and "x" at 2, if the map iterates id first.
	sql = sql.replace("$values", constructInsertValues(values));

	System.out.println("sql -> " + sql);
	affectedRow = helper.executeNonQuery(connection, sql,
		constructSqlParamMapper(values));

	return affectedRow;
    }

    protected int updateEntities(String tableName,
	    Map<String, Object> updateValues, Map<String, Object> filters)
	    throws SQLException
    {
	int affectedRow = 0;
	// An empty update map returns -1 before any connection is requested.
	if (updateValues.size() < 1)
	    return -1;

	Connection connection = getConnection();
	SqlHelper helper = new SqlHelper();
	// With no filters the update has no where clause and applies to every row of the table.
	if (filters.size() < 1) {
	    String sql = SQL_UPDATE_ALL.replace("$table", tableName);
	    sql = sql.replace("$update", constructUpdateColumn(updateValues));

	    System.out.println("sql -> " + sql);
	    affectedRow = helper.executeNonQuery(connection, sql,
		    constructSqlParamMapper(updateValues));
	} else {
	    String sql = SQL_UPDATE_FILTER.replace("$table", tableName);
	    sql = sql.replace("$update", constructUpdateColumn(updateValues));
	    sql = sql.replace("$filter", constructFiltersCriteria(filters));

	    System.out.println("sql -> " + sql);
	    // Update values take positions 1..n and filter values follow, matching the order of set
	    // and where; e.g. updates {name} and filters {id, status} bind name=1, id=2, status=3.
	    affectedRow = helper.executeNonQuery(connection, sql,
		    constructSqlParamMapper(updateValues, filters));
	}

	return affectedRow;
    }

    protected int removeEntities(String tableName) throws SQLException
    {
	// The empty map leads to SQL_REMOVE_ALL, so this deletes every row of the table.
	return removeEntities(tableName, new HashMap<String, Object>());
    }

    protected int removeEntities(String tableName,
	    Map<String, Object> filters) throws SQLException
    {
	int affectedRow = 0;

	Connection connection = getConnection();
	SqlHelper helper = new SqlHelper();
	if (filters.size() < 1) {
	    String sql = SQL_REMOVE_ALL.replace("$table", tableName);

	    System.out.println("sql -> " + sql);
	    affectedRow = helper.executeNonQuery(connection, sql);
	} else {
	    String sql = SQL_REMOVE_FILTER.replace("$table", tableName);
	    sql = sql.replace("$filter", constructFiltersCriteria(filters));

	    System.out.println("sql -> " + sql);
	    affectedRow = helper.executeNonQuery(connection, sql,
		    constructSqlParamMapper(filters));
	}
	return affectedRow;
    }

    protected String constructColumnNames(String... columnNames)
    {
	StringBuilder sb = new StringBuilder();
	// Example: ("id", "name") builds "id,name," and cutting at the last comma gives "id,name".
	for (String columnName : columnNames) {
	    sb.append(columnName + COLUMN_DELIMETER);
	}

	// No names, or one empty name (just ","), fails this length test and yields "*".
	if (sb.length() > 1) {
	    int lastIdx = sb.lastIndexOf(COLUMN_DELIMETER);
	    return sb.substring(0, lastIdx);
	}

	return DEFAULT_COLUMN_NAME;
    }

    protected String constructInsertColumns(Map<String, Object> columns)
    {
	StringBuilder sb = new StringBuilder();
	Set<Entry<String, Object>> values = columns.entrySet();

	for (Iterator<Entry<String, Object>> columnNames = values.iterator(); columnNames
		.hasNext();) {
	    Entry<String, Object> param = columnNames.next();
	    // Example: keys id and name build "id, name, "; the last comma is the one before the
	    // trailing space, so the result is "id, name".
	    sb.append(param.getKey() + ", ");
	}

	if (sb.length() > 1) {
	    int lastIdx = sb.lastIndexOf(COLUMN_DELIMETER);
	    return sb.substring(0, lastIdx);
	}
	return "";
    }

    protected String constructInsertValues(Map<String, Object> columns)
    {
	StringBuilder sb = new StringBuilder();
	Set<Entry<String, Object>> values = columns.entrySet();
	for (Iterator<Entry<String, Object>> columnNames = values.iterator(); columnNames
		.hasNext();) {
	    columnNames.next();
	    // One "?" per entry, so the placeholder count always equals the column count from
	    // constructInsertColumns; {a, b} gives "?, ?".
	    sb.append("?, ");
	}
	if (sb.length() > 1) {
	    int lastIdx = sb.lastIndexOf(COLUMN_DELIMETER);
	    return sb.substring(0, lastIdx);
	}
	return "";
    }

    protected String constructUpdateColumn(Map<String, Object> updates)
    {
	StringBuilder sb = new StringBuilder();
	Set<Entry<String, Object>> values = updates.entrySet();

	for (Iterator<Entry<String, Object>> columnNames = values.iterator(); columnNames
		.hasNext();) {
	    Entry<String, Object> param = columnNames.next();
	    // Example: keys a and b build "a=? ,b=? ,", trimmed at the last comma to "a=? ,b=? ".
	    sb.append(param.getKey() + "=? " + COLUMN_DELIMETER);
	}

	if (sb.length() > 1) {
	    int lastIdx = sb.lastIndexOf(COLUMN_DELIMETER);
	    return sb.substring(0, lastIdx);
	}
	return "";
    }

    protected String constructFiltersCriteria(Map<String, Object> filters)
    {
	StringBuilder sb = new StringBuilder();
	Set<Entry<String, Object>> values = filters.entrySet();

	for (Iterator<Entry<String, Object>> columnNames = values.iterator(); columnNames
		.hasNext();) {
	    Entry<String, Object> param = columnNames.next();
	    // Example: keys a and b build "a=?  AND b=?  AND ", trimmed at the last " AND " to "a=?
	    // AND b=? ". An empty map gives "".
	    sb.append(param.getKey() + "=? " + FILTER_COMBINE_CRITERIA);
	}

	if (sb.length() > 1) {
	    int lastIdx = sb.lastIndexOf(FILTER_COMBINE_CRITERIA);
	    return sb.substring(0, lastIdx);
	}
	return "";
    }

    protected Map<Integer, Object> constructSqlParamMapper(
	    Map<String, Object> params)
    {
	Map<Integer, Object> mapper = new HashMap<Integer, Object>();
	Set<Entry<String, Object>> values = params.entrySet();
	// JDBC parameter positions start at 1, so the first entry is bound to index 1.
	int idx = 1;
	for (Iterator<Entry<String, Object>> paramMapper = values.iterator(); paramMapper
		.hasNext();) {
	    Entry<String, Object> param = paramMapper.next();
	    mapper.put(idx++, param.getValue());
	}
	return mapper;
    }

    protected Map<Integer, Object> constructSqlParamMapper(
	    Map<String, Object> updates, Map<String, Object> params)
    {
	Map<Integer, Object> mapper = new HashMap<Integer, Object>();
	Set<Entry<String, Object>> updateValues = updates.entrySet();
	int idx = 1;
	// Update values are numbered first and idx keeps counting into the filter values, so the two
	// maps share one sequence of positions.
	for (Iterator<Entry<String, Object>> paramMapperColumn = updateValues
		.iterator(); paramMapperColumn.hasNext();) {
	    Entry<String, Object> param = paramMapperColumn.next();
	    mapper.put(idx++, param.getValue());
	}

	Set<Entry<String, Object>> values = params.entrySet();
	for (Iterator<Entry<String, Object>> paramMapper = values.iterator(); paramMapper
		.hasNext();) {
	    Entry<String, Object> param = paramMapper.next();
	    mapper.put(idx++, param.getValue());
	}
	return mapper;
    }

    /**
     * Available to subclasses; writes at error level to this class's logger.
     */
    protected static void log(String message, Throwable e)
    {
	logger.error(message, e);
    }

    protected static void log(String message)
    {
	logger.error(message);
    }

}
