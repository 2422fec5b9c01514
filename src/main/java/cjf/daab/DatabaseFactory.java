package cjf.daab;

/**
 * Connection settings for ConnectionManager: a JDBC url with its driver, user
 * and password, or, when the url is empty, the JNDI name of a DataSource.
 */
public class DatabaseFactory
{
    private String connectionString = "";
    private String datasourceContext;
    private String driverClassName;
    private String username;
    private String password;

    public String getConnectionString()
    {
	return connectionString;
    }

    public void setConnectionString(String connectionString)
    {
	this.connectionString = connectionString;
    }

    public String getDatasourceContext()
    {
	return datasourceContext;
    }

    public void setDatasourceContext(String datasourceContext)
    {
	this.datasourceContext = datasourceContext;
    }

    public String getDriverClassName()
    {
	return driverClassName;
    }

    public void setDriverClassName(String driverClassName)
    {
	this.driverClassName = driverClassName;
    }

    public String getUsername()
    {
	return username;
    }

    public void setUsername(String username)
    {
	this.username = username;
    }

    public String getPassword()
    {
	return password;
    }

    public void setPassword(String password)
    {
	this.password = password;
    }

}
