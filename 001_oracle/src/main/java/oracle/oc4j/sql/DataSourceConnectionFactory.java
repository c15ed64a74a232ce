package oracle.oc4j.sql;

import javax.sql.XADataSource;

import oracle.oc4j.sql.config.ConnectionFactoryConfig;

/**
 * The DataSourceConnectionFactory is the artifact that the JDBC driver
 * uses to get the XADataSource and register pooled connection listeners.
 * <p>
 * This interface has the following methods:
 * <ul>
 * <li>getXADataSource - get the XA data source</li>
 * <li>setXADataSource - set the XA data source</li>
 * <li>getConnectionFactory - get the connection factory</li>
 * <li>setConnectionFactory - set the connection factory</li>
 * <li>getConnectionFactoryConfig - get the configuration</li>
 * <li>setConnectionFactoryConfig - set the configuration</li>
 * <li>testConnection - tests the connection factory configuration for 
 * data source connectivity</li>
 * </ul>
 * 
 */
public interface DataSourceConnectionFactory
{
    /**
     * Gets XADataSource associated with this connection factory.
     * 
     * @return the data source
     */
    public XADataSource getXADataSource();

    /**
     * Sets the data source on this connection factory.
     * 
     * @param xaDataSource the new XADataSource
     * 
     * @exception IllegalArgumentException The data source is null
     */
    public void setXADataSource( XADataSource xaDataSource ) throws IllegalArgumentException;

    /**
     * Gets the connection factory for this connection factory.
     * 
     * @return the connection factory
     */
    public Object getConnectionFactory();

    /**
     * Sets the connection factory for this connection factory.
     * 
     * @param connectionFactory the connection factory
     * 
     * @exception IllegalArgumentException The connection factory is null
     */
    public void setConnectionFactory( Object connectionFactory )
        throws IllegalArgumentException;

    /**
     * Gets the connection factory configuration for this connection factory.
     * 
     * @return the conection factory configuration
     */
    public ConnectionFactoryConfig getConnectionFactoryConfig();
    
    /**
     * Sets the connection factory configuration for this connection factory.
     * 
     * @param connectionFactoryConfig the connection factory configuration
     * 
     * @exception IllegalArgumentException The data source configuration is null
     */
    public void setConnectionFactoryConfig( ConnectionFactoryConfig connectionFactoryConfig ) 
        throws IllegalArgumentException;

    /**
     * The testConnection attempts to get a connection and execute the specified SQL 
     * statement.  It is used to help the user identify if the data source configuration
     * is valid and if it will allow connections to be acquired from the data source.
     * <p>
     * The connection will be retrieved from the data source using <code>getConnection()</code>. 
     * 
     * @param sqlStatement the SQL statement to be used to test the connection
     * 
     * @return the result of the testConnection
     */
    public String testConnection( String sqlStatement );

    /**
     * The testConnection attempts to get a connection using the specified user and
     * password and then executes the SQL statement.  It is used to help the user identify if the 
     * data source configuration is valid and if it will allow connections to be acquired from
     * the data source.
     * <p>
     * The connection will be retrieved from the data source using <code>getConnection(user, password)</code>. 
     * 
     * @param sqlStatement the SQL statement to be used to test the connection
     * @param user the database user used to test the connection
     * @param password the database password used to test the connection
     * 
     * @return the result of the testConnection
     */
    public String testConnection( String sqlStatement, String user, String password );

}
