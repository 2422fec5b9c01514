/*
 * Pairs each of three databases with a fixed JDBC driver class name, which getName returns.
 */
package cjf.daab;

public enum DatabaseDriverClassName
{
    ORACLE("oracle.jdbc.driver.OracleDriver"), MYSQL(
	    "com.mysql.jdbc.Driver"), HSQL("org.hsqldb.jdbcDriver");

    private String databaseDriverClassName;

    DatabaseDriverClassName(String databaseDriverClassName)
    {
	this.databaseDriverClassName = databaseDriverClassName;
    }

    public String getName()
    {
	return databaseDriverClassName;
    }

}
