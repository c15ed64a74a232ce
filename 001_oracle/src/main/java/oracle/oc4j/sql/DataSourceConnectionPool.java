package oracle.oc4j.sql;

import java.sql.SQLException;

import oracle.j2ee.connector.ConnectionPool;
import oracle.oc4j.sql.config.ConnectionPoolConfig;
import oracle.oc4j.sql.config.DataSourceConfigException;
import oracle.oc4j.sql.mbean.DMSJDBCConnectionPoolStats;
import oracle.oc4j.sql.spi.ResourceAdapterImpl;

/**
 * The DataSourceConnectionPool contains the connection pool for
 * a pooled connection data source.
 * <p>
 * This interface methods for:
 * <ul>
 * <li>refreshing the object pool</li>
 * <li>testing the connections</li>
 * <li>managing connection pool events</li>
 * <li>setting the config and factory</li>
 * <li>getting and setting the application specific connection pool
 * attributes</li>
 * </ul>
 */
public interface DataSourceConnectionPool
{
    /**
     * Refreshes the connection pool.  All the resources are refreshed from
     * the configuration.
     * 
     * @exception DataSourceException Resources could not be refreshed from the configuration
     */
    void refreshConnectionPool() throws DataSourceException;

    /**
     * Tests the connection pool.
     * <p>
     * The connection will be retrieved from the connection pool
     * using getConnection().
     * 
     * @param sqlStatement The SQL statement to test with
     * 
     * @return The test connection result
     */
    public String testConnection( String sqlStatement );

    /**
     * Tests a connection acquired from this connection pool with provided
     * user name and password.
     * 
     * @param sqlStatement The SQL statement to test with
     * @param user The user to use for the connection
     * @param password The password to use for the connection
     * 
     * @return The test connection result
     */
    public String testConnection( String sqlStatement, String user, String password );

    public boolean isICC();

    /**
     * Returned as a plain String; this interface sets no format or null rule for it.
     */
    public String getCacheName();

    /**
     * Typed as Object, so callers must cast to whatever concrete type the implementation returns.
     */
    public Object getCacheManager();

	/**
	 * The the connection pool configuration for this configuration.
	 * 
	 * @return The connection pool configuration.
	 */
	public ConnectionPoolConfig getConfig();
    
    /**
     * Gets the data source connection factory for this connection pool.
     * 
     * @return The data source connection factory
     */
    public DataSourceConnectionFactory getConnectionFactory();
    
    /**
     * Returns the name of the connection pool.
     * 
     * @return The name of the connection pool.
     */
    public String getName();
    
    /**
     * Returns the minimum number of connections the connection pool maintains.
     * 
     * @return The minimum number of pooled connections for this connection pool
     * 
     * @exception DataSourceException An error occured while attempting to get
     * the minimum limit from this connection pool
     */
    public int getMinConnections() throws DataSourceException;
    
    /**
     * Sets the minimum number of connections the connection pool maintains.
     * 
     * @param minLimit The minimum number of pooled connections for this connection pool
     * 
     * @exception DataSourceException An error occured while attempting to set
     * the minimum limit on this connection pool
     */
    public void setMinConnections( int minLimit ) throws DataSourceException;
    
    /**
     * Returns the maximum number of connections the connection pool maintains.
     * 
     * @return The maximum number of pooled connections for this connection pool
     * 
     * @exception DataSourceException An error occured while attempting to get
     * the maximum limit from this connection pool
     */
    public int getMaxConnections() throws DataSourceException;
    
    /**
     * Sets the maximum number of connections the connection pool maintains.
     * 
     * @param maxLimit The maximum number of pooled connections for this connection pool
     * 
     * @exception DataSourceException An error occured while attempting to set
     * the maximum limit on this connection pool
     */
    public void setMaxConnections( int maxLimit ) throws DataSourceException;
    
    /**
     * Returns the number of connections to initialize the
     * connection pool with.
     * 
     * @return The initial number of pooled connections for this connection pool
     * 
     * @exception DataSourceException An error occured while attemping to get
     * the Initial Limit of this connection pool.
     */
    public int getInitialLimit() throws DataSourceException;

    /**
     * Sets the Initial Limit of the connection pool.
     * 
     * @param initialLimit The initial number of connections to be created in the connection pool.
     * 
     * @exception DataSourceException An error occured while attempting to set
     * the Initial Limit of this connection pool.
     */
    public void setInitialLimit( int initialLimit ) throws DataSourceException;
    
    /**
     * Returns the maximum time to wait (in seconds) for a connection if 
     * the connection pool is full (i.e. it has reached its maximum 
     * configured size).
     * 
     * @return The time to wait, in seconds, for a connection on this connection pool
     * 
     * @exception DataSourceException An error occured while attempting to get
     * the wait timeout for a connection from this connection pool
     */
    public int getUsedConnectionWaitTimeout() throws DataSourceException;
    
    /**
     * Sets the maximum time to wait, in seconds, for a connection if 
     * the connection pool is full (i.e. it has reached its maximum 
     * configured size).
     * 
     * @param wait The time to wait, in seconds, for a connection on this connection pool
     * 
     * @exception DataSourceException An error occured while attempting to set
     * the wait timeout for a connection on this connection pool
     */
    public void setUsedConnectionWaitTimeout( int wait ) throws DataSourceException;
    
    /**
     * Gets the inactivity timeout for this connection pool.  A connection will
     * be returned to the object pool if it is not used for this amount of time.
     * 
     * @return The time, in seconds, to not use a connection before it is returned to the connection pool
     * 
     * @exception DataSourceException An error occured while attempting to get
     * the inactivity timeout on this connection pool
     */
    public int getInactivityTimeout() throws DataSourceException;
    
    /**
     * Sets the inactivity timeout for this connection pool.  A connection will
     * be returned to the object pool if it is not used for this amount of time.
     * 
     * @param timeout The time, in seconds, to not use a connection before it is returned to the connection pool
     * 
     * @exception DataSourceException An error occured while attempting to set
     * the inactivity timeout on this connection pool
     */
    public void setInactivityTimeout( int timeout ) throws DataSourceException;
    
	/**
	 * Returns the lower threshold limit for the connection pool. Any connections that are not 
	 * currently in use less than this limit will not be discarded.
	 * 
	 * @return The lower threshold limit of the connection pool
	 * @exception DataSourceException  An error occured while attempting to get
     * the lower threshold connections limit for this connection pool
	 */
	public int getLowerThresholdLimit() throws DataSourceException;

	/**
	 * Sets the lower threshold limit for the connection pool. Any connections that are not 
	 * currently in use less than this limit will not be discarded.
	 * 
	 * @param limit The lower threshold limit of the connection pool
	 * 
	 * @exception DataSourceException An error occured while attempting to set
     * the lower threshold connections limit for this connection pool
	 */
	public void setLowerThresholdLimit( int limit )  throws DataSourceException;

	/**
	 * Returns the number of seconds that the connection pool waits before trying 
     * again to create connections, if a connection attempt fails.
     * 
     * @return The retry interval for failed connection attempts
	 * 
	 * @exception DataSourceException An error occured while attempting to get
     * the connection create failure retry interval for this connection pool
	 */
	public int getConnectionRetryInterval() throws DataSourceException;

	/**
     * Sets the retry interval for failed connection attempts.
	 * <p>
	 * The number of seconds that the connection pool waits before trying 
     * again to create connections, if a connection attempt fails.
     * 
     * @param retry The retry interval for failed connection attempts
	 * 
	 * @exception DataSourceException An error occured while attempting to set
     * the connection create failure retry interval for this connection pool
	 */
	public void setConnectionRetryInterval( int retry )  throws DataSourceException;

	/**
	 * Returns the maximum number of attempts to create a failed connection.  
     * The connection pool library tries specified number of times to create
     * new connections when a connection attempt fails in the background.
     * 
     * @return The maximum number of retries to create a connection
	 * 
	 * @exception DataSourceException An error occured while attempting to get
     * the connection max retry count for this connection pool
	 */
	public int getMaxConnectAttempts() throws DataSourceException;

	/**
	 * Sets the maximum number of attempts to create a failed connection.  
     * The connection pool library tries specified number of times to create
     * new connections when a connection attempt fails in the background.
     * 
     * @param attempts The maximum number of retries to create a connection
	 * 
	 * @exception DataSourceException An error occured while attempting to set
     * the connection max retry count for this connection pool
	 */
	public void setMaxConnectAttempts( int attempts ) throws DataSourceException;

	/**
	 * Gets the current connection validation setting from the configuration. If it is set
     * to true connections will be validated before they are delivered from 
     * the connection pool.
	 * 
	 * @return The current connection validation setting from the configuration
	 * 
	 * @exception DataSourceException An error occured while attempting to get
     * the connection validation setting on this connection pool
	 */
	public boolean getValidateConnection() throws DataSourceException;

	/**
	 * Sets the current connection validation setting from the configuration. If it is set
     * to true connections will be validated before they are delivered from 
     * the connection pool.
	 * 
	 * @param validate Set to true to validate connections, set to false to not do connection validation
	 * 
	 * @exception DataSourceException An error occured while attempting to set
     * the connection validation setting on this connection pool
	 */
	public void setValidateConnection( boolean validate ) throws DataSourceException;

	/**
	 * Gets the size of the per-connection statement cache.
     *
     * A zero means no statement cache.
	 * 
	 * @return The size of the per-connection Prepared Statement cache
	 * 
	 * @exception DataSourceException An error occured while attempting to get the
     * Statement Cache Size for this connection pool
	 */
	public int getNumCachedStatements() throws DataSourceException;

	/**
	 * Sets the size of the per-connection statement cache.
     *
     * A zero means no statement cache.
	 * 
	 * @param cacheSize The size of the per-connection statement cache
	 * 
	 */
	public void setNumCachedStatements( int cacheSize ) throws DataSourceException;

	/**
	 * Gets the TTL timeout or the number of seconds that an unused connection 
     * can stay around in the connection pool.
	 * 
	 * @return The number of seconds a connection will live config
	 * 
	 * @exception DataSourceException An error occured while attempting to get the
     * TTL timeout for this Connection Pool
	 */
	public int getTimeToLiveTimeout() throws DataSourceException;

	/**
	 * Sets the number of seconds that an unused connection 
     * can stay around in the connection pool.
	 * 
	 * @param timeout The number of seconds a connection will live config
	 * 
	 */
	public void setTimeToLiveTimeout( int timeout ) throws DataSourceException;

	/**
	 * Gets the abandon timeout or the number of seconds that a connection 
     * can be used by the same client.  This applies to connections that 
	 * have not been returned to the connection pool as well as returned.
	 * 
	 * @return The number of seconds a connection can be used by the same client
	 * 
	 * @exception DataSourceException An error occured while attempting to get
     * the abandon timeout for this Connection Pool
	 */
	public int getAbandonedConnectionTimeout() throws DataSourceException;

	/**
	 * Sets the number of seconds that a connection 
     * can be used by the same client.  This applies to connections that 
	 * have not been returned to the connection pool as well as returned.
	 * 
	 * @param timeout The number of seconds a connection can be used by the same client
	 * 
	 */
	public void setAbandonedConnectionTimeout( int timeout ) throws DataSourceException;

	/**
	 * Gets the check interval for the connection pool configuration property.
     * 
     * This determines how the connection pool periodically checks the
     * connection pool configuration and modifies the configuration 
     * if a change is detected.
	 * 
	 * @return The connection pool configuration property check interval
	 * 
	 * @exception DataSourceException An error occured while attempting to get
     * the connection pool configuration property check interval for this Connection Pool
	 */
	public int getPropertyCheckInterval() throws DataSourceException;

	/**
	 * Sets the check interval for the connection pool configuration property.
     * 
     * This determines how the connection pool periodically checks the
     * connection pool configuration and modifies the configuration 
     * if a change is detected.
	 * 
	 * @param interval The connection pool configuration property check interval
	 * 
	 */
	public void setPropertyCheckInterval( int interval ) throws DataSourceException;

	/**
	 * Gets the data source factory class.
     * 
	 * @return The data source factory class
	 * 
	 * @exception DataSourceException An error occured while attempting to get
     * the factory class for this Connection Pool
	 */
	public String getFactoryClass() throws DataSourceException;
    
    /**
     * Gets the data source database user.
     * 
     * @return The data source database user
     * 
     * @exception DataSourceException An error occured while attempting to get
     * the user from the data source factory for this connection pool
     */
    public String getUser() throws DataSourceException;

    /**
     * Sets the data source database user.
     * <p>
     * This data source database user is used when connecting to the database
     * if a user is not passed in during the getConnection request.
     * 
     * @param user The data source database user
     * 
     * @exception DataSourceException An error occured while attempting to set
     * the user on the data source factory for this connection pool
     */
    public void setUser( String user ) throws DataSourceException;

    /**
     * Gets the database user password.
     * 
     * @return The data source user password
     * 
     * @exception DataSourceException An error occured while attempting to get
     * the password for this connection pool
     */
    public String getPassword() throws DataSourceException;

    /**
     * Sets the database user password.
     * <p>
     * This data source database user password is used when connecting to the 
     * database if a password is not passed in during the getConnection request.
     * 
     * @param password The data source user password
     * 
     * @exception DataSourceException An error occured while attempting to set
     * the password for this connection pool
     */
    public void setPassword( String password ) throws DataSourceException;

    /**
     * Gets the data source database URL.
     * 
     * @return The data source database URL
     * 
     * @exception DataSourceException An error occured while attempting to get
     * the URL from the data source for this connection pool
     */
    public String getUrl() throws DataSourceException;

    /**
     * Sets the data source database URL.
     * <p>
     * This data source database URL is used when connecting to a database
     * if a URL is not passed in during the getConnection request.
     * 
     * @param url The data source database URL
     * 
     * @exception DataSourceException An error occured while attempting to set
     * the URL for the data source on this connection pool
     */
    public void setUrl( String url ) throws DataSourceException, DataSourceConfigException;

    /**
     * Returns the Oracle Connector Connection Pool for this connection pool.
     * 
     * @return The Oracle Connector Connecotr Pool
     */
    public ConnectionPool getConnectorConnectionPool();

    /**
     * Replaces the connector pool that getConnectorConnectionPool returns afterwards.
     */
    public void setConnectorConnectionPool( ConnectionPool value );

    /**
     * Gets the resource adapter for this connection pool.
     * 
     * @return The resource adapter
     */
    public ResourceAdapterImpl getResourceAdapter(); 
    
    /**
     * Stops the connection pool.
     */
    public void stop();


    /**
     * Both notifications take no arguments, so an implementation can keep only aggregate state
     * about connections, not track individual ones.
     */
    public void connectionCreated();
    public void connectionClosed();

    /**
     * Declared with SQLException, unlike the configuration accessors that use DataSourceException,
     * so callers reading pool counts handle a different exception type.
     */
    public long getNumAvailableConnections() throws SQLException;
    /**
     * Also returns a long and throws SQLException, matching getNumAvailableConnections.
     */
    public long getNumUsedConnections() throws SQLException;
    
    public String getApplicationName();
    
    /**
     * Neither returns a value nor declares a checked exception, so a failure to refresh the
     * statistics cannot reach the caller through this signature.
     */
    public void updateDMSStats();

    /**
     * This signature fixes no unit, so callers of this method and readers of getDMSStats must
     * agree on one.
     */
    public void incrementUseTime( long time );
    
    public DMSJDBCConnectionPoolStats getDMSStats();
    
    public String getGlobalInstanceName();

}
