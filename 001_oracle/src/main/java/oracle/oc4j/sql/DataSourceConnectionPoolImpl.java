package oracle.oc4j.sql;

import com.dorbevel.server.Application;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.Properties;

import javax.resource.spi.ApplicationServerInternalException;

import oracle.dms.instrument.NounIntf;
import oracle.j2ee.connector.ConnectionPool;
import oracle.j2ee.datasource.DataSourceMessages;
import oracle.oc4j.sql.config.ConnectionPoolConfig;
import oracle.oc4j.sql.config.DataSourceConfigException;
import oracle.oc4j.sql.config.DataSourceConfigUtils;
import oracle.oc4j.sql.config.PropertyConfig;
import oracle.oc4j.sql.mbean.DMSJDBCConnectionPoolStats;
import oracle.oc4j.sql.mbean.DMSUtils;
import oracle.oc4j.sql.spi.ManagedConnectionFactoryImpl;
import oracle.oc4j.sql.spi.ResourceAdapterImpl;

/**
 * This class is an implementation of DataSourceConnectionPool that utilizes
 * either the Oracle Implicit Connection Caching mechanism, or the
 * JCA Connection Pooling mechanism, to implement pooling for DataSources.
 *
 * Configure an instance of this class for each "connection pool" in use by
 * any application deployed to OC4J.
 *
 **/
public class DataSourceConnectionPoolImpl implements DataSourceConnectionPool
{
    /** Retrieved from OracleConnectionCacheManager. */
    static final public String OCCM_PROPERTY_NAME_ABANDONED_CONNECTION_TIMEOUT =
        "AbandonedConnectionTimeout";
    /** Retrieved from OracleConnectionCacheManager. */
    static final public String OCCM_PROPERTY_NAME_CONNECTION_WAIT_TIMEOUT =
        "ConnectionWaitTimeout";
    /** Retrieved from OracleConnectionCacheManager. */
    static final public String OCCM_PROPERTY_NAME_INACTIVITY_TIMEOUT =
        "InactivityTimeout";
    /** Retrieved from OracleConnectionCacheManager. */
    static final public String OCCM_PROPERTY_NAME_INITIAL_LIMIT =
        "InitialLimit";
    /** Retrieved from OracleConnectionCacheManager. */
    static final public String OCCM_PROPERTY_NAME_LOWER_THRESHOLD_LIMIT =
        "LowerThresholdLimit";
    /** Retrieved from OracleConnectionCacheManager. */
    static final public String OCCM_PROPERTY_NAME_MAX_LIMIT =
        "MaxLimit";
    /** Retrieved from OracleConnectionCacheManager. */
    static final public String OCCM_PROPERTY_NAME_MAX_STATEMENTS_LIMIT =
        "MaxStatementsLimit";
    /** Retrieved from OracleConnectionCacheManager. */
    static final public String OCCM_PROPERTY_NAME_MIN_LIMIT =
        "MinLimit";
    /** Retrieved from OracleConnectionCacheManager. */
    static final public String OCCM_PROPERTY_NAME_PROPERTY_CHECK_INTERVAL =
        "PropertyCheckInterval";
    /** Retrieved from OracleConnectionCacheManager. */
    static final public String OCCM_PROPERTY_NAME_TIME_TO_LIVE_TIMEOUT =
        "TimeToLiveTimeout";
    /** Retrieved from OracleConnectionCacheManager. */
    static final public String OCCM_PROPERTY_NAME_VALIDATE_CONNECTION =
        "ValidateConnection";

    /** Configuration information for this connection pool. */
    private ConnectionPoolConfig m_config;

    /** Stores information about the connection factory for this connection
        pool. */
    private transient DataSourceConnectionFactory m_connectionFactory;

    /** A DataSourceConnectionPool can use either an Implicit Connection Cache
        (driver level) or a Connector Connection Pool.  m_cacheManager points
        to an OracleConnectionCacheManager instance (oracle.jdbc.pool) if an
        Implicit Connection Cache/OCCM is in use.  We use reflection to avoid
        compile-time errors due to the class not being on the classpath when
        using pure JCA and the Connector Connection Pool.  OCCM is a driver
        specific class. */
    private transient Object m_cacheManager = null;

    /** true indicates that m_cacheManager is set to a valid OCCM/driver
        instance for the DataSource, false indicates that either implicit
        connection caching is not being used, or the driver does not support
        implicit connection caching. */
    private boolean m_icc = false;

    /** For JCA/Connector connection pooling.  Null if ICC/Implicit Connection
        cache is enabled or if the underlying driver is not implicit
        Connection Cache Manager compatible. */
    private ConnectionPool m_connectorConnectionPool = null;

    /** The ResourceAdapter for the DataSource that this pool is part of. */
    private ResourceAdapterImpl m_resourceAdapter = null;

    /** The name of the app this datasource is deployed to (used as the key
        into the CacheManager, since cache names could be non-unique across
        applications) */
    private String m_applicationName = null;

    /** DMS JDBC collector */
    private DMSJDBCConnectionPoolStats m_dmsConnectionPoolStats = null;

    /** Used by the CacheManager to store caches via a key.
     */
    public String getCacheName()
    {
        // The key is the pool name, an underscore and the application name. For example, pool
        // "OraPool" in application "hr" gives "OraPool_hr", and a null application name (stored as
        // "") gives "OraPool_". The key is rebuilt on every call, so createCache,
        // reinitializeCache, refreshCache and the connection counts find the same cache only while
        // both parts stay unchanged.
        return (m_config.getName() +
          "_" + m_applicationName);
    }

    /**
     * Gets the cache manager for the connection pool.
     * @return The cache manager, null if implicit connection caching is
     *         not enabled.
     */
    public Object getCacheManager()
    {
        return m_cacheManager;
    }

    /**
     * Sets the cache manager for the connection pool.
     * @param cacheManager The cache manager to install.
     */
    protected void setCacheMananger(Object cacheManager)
    {
        m_cacheManager = cacheManager;
    }

    /**
     * Does this connection pool have an implicit cache manager?
     * @return If a cache manager is installed, true, and false if not.
     */
    public boolean isICC()
    {
        return m_icc;
    }

    /**
     * Creates a new instance of DataSourceConnectionPoolImpl.
     * @param resourceAdapter The ResourceAdapter for the DataSource that this
     * pool is part of.
     * @param config Configuration information for this connection
     * pool.
     * @param appName name of the app this is deployed to (if any)
     */
    public DataSourceConnectionPoolImpl(ResourceAdapterImpl resourceAdapter,
      ConnectionPoolConfig config, String appName)
        throws IllegalArgumentException, DataSourceException,
        DataSourceConfigException
    {
        // Ensure pre-conditions not violated.
        if (resourceAdapter == null)
        {
            // Both required arguments are checked before the connection factory is created, so a
            // rejected call creates nothing.
            String message =
                DataSourceMessages.severeDataSourceConnectionPoolConstructorResourceAdapterNull();
            throw new IllegalArgumentException(message);
        }
        m_resourceAdapter = resourceAdapter;

        // Ensure pre-conditions not violated.
        if (config == null)
        {
            String message =
                DataSourceMessages.severeDataSourceConnectionPoolConstructorConfigurationNull();
            throw new IllegalArgumentException(message);
        }
        if (appName == null)
        {
            DataSourceMessages.warningDataSourceConnectionPoolConstructorAppNameNull();
            // A null application name is logged and replaced by an empty string, so the cache name
            // is still well defined.
            appName = "";
        }
        m_applicationName = appName;
        // Both fields must be assigned before initConnectionCache, which reads the configuration
        // and builds the cache name from them.
        m_config = config;

        // Create the connection factory object.
        m_connectionFactory = DataSourceConfigUtils.createConnectionFactory
            (config.getConnectionFactoryConfig(),
             m_resourceAdapter.getClassLoaderForProxyCreation());

        // Initialize the connection pool
        initConnectionCache();

        // Register the collector.
        if (DMSUtils.isDMSActive())
        {
            // The collector exists only if DMS was active at construction, which is why every
            // statistics method checks it for null. It is built after initConnectionCache, so the
            // pool handed to it already has its caching mode decided.
            m_dmsConnectionPoolStats =
                new DMSJDBCConnectionPoolStats(Application.getApplicationNoun(appName), this);
        }
    }

    /**
     * Initializes the implicit connection cache
     * @throws DataSourceException if an unexpected error occurred
     */
    private void initConnectionCache()
        throws DataSourceException
    {
        // Requires m_connectionFactory and m_config to be set, so the constructor must assign both
        // before calling this method.
        Object connFactory = getConnectionFactory().getConnectionFactory();

        // See if the connection implements OracleDataSource interface using
        // reflection.  We need to be sure the OracleDataSource class exists
        // and the current connection factory implements it.
        if (!DataSourceUtils.isClass
            (connFactory.getClass(),
                "oracle.jdbc.pool.OracleDataSource"))
        {
            // Factories that are not OracleDataSource instances skip implicit caching entirely.
            // m_icc stays false and connector pooling applies.
            return;
        }

        try
        {
            // If the connection factory is an Oracle
            // DataSource...oracle.jdbc.pool.OracleDataSource interface...
            // create and initialize the Connection Cache Manager
            Boolean isOracleDataSource = new Boolean(
                connFactory.getClass().getField("isOracleDataSource").
                    getBoolean(connFactory));
            // A factory whose isOracleDataSource field reports false keeps the JCA path.
            if (!isOracleDataSource.booleanValue())
            {
                return;
            }

            try
            {
                // Get the connectionCachingEnabled property
                PropertyConfig[] props =
                    m_config.getConnectionFactoryConfig().getProperties();
                // A missing property defaults to "true", so implicit caching is attempted unless
                // it is turned off explicitly.
                String connCachingEnabled =
                    DataSourceConfigUtils.getPropertyValue(props,
                    "connectionCachingEnabled",
                    "true");

                // Boolean(String) yields true only for "true" in any letter case. A value such as
                // "yes" or "1" turns implicit caching off and keeps the JCA path.
                boolean planToUseICC = new Boolean(connCachingEnabled).booleanValue();
                if (planToUseICC == false) // Skip ICC -> JCA path
                {
                    return;
                }

                try
                {
                    // Sets connectionCachingEnabled instead of cachedConnection
                    // as described in the javadocs for OracleDataSource.
                    Class[] parameterTypes1 = {
                        Boolean.TYPE
                    };
                    Object[] arguments1 = {
                        new Boolean(true)
                    };

                    // Boolean.TYPE matches only a parameter of primitive boolean type. If the
                    // driver lacks this method, this method returns before any cache manager is
                    // looked up, and m_icc stays false.
                    connFactory.getClass().getMethod(
                        "setConnectionCachingEnabled",
                        parameterTypes1).invoke(connFactory, arguments1);
                }
                catch (NoSuchMethodException ns)
                {
                    // setConnectionCachingEnabled isn't part of OracleDataSource
                    // interface.  In this case, driver doesn't support ICC.
                    return;
                }

                // The caching flag is read back rather than assumed. A cache is created only if
                // the driver reports caching as enabled after the call above.
                Class[] emptyParams = {
                };
                Object[] emptyArgs = {
                };

                // Only create the cache if connection caching is enabled.
                if (((Boolean)connFactory.getClass().getMethod(
                                    "getConnectionCachingEnabled",
                                    emptyParams).invoke(connFactory, emptyArgs)).
                                                        booleanValue())
                {
                    // This class is in the driver jar, so we must explicitly
                    // load the OCCM class using the right classloader.
                    Class occmClass =
                        Class.forName("oracle.jdbc.pool.OracleConnectionCacheManager",
                                      true,
                                      connFactory.getClass().getClassLoader());

                    // getConnectionCacheManagerInstance is static, hence the null target. The
                    // class comes from the factory's own class loader, so it belongs to the same
                    // driver classes as connFactory.
                    m_cacheManager = occmClass.getMethod("getConnectionCacheManagerInstance",
                                                         emptyParams).invoke(null, emptyArgs);

                    // Every value reaches the cache manager as a string built from the
                    // configuration. InitialLimit is left out here and is applied once the cache
                    // exists.
                    Properties cmProps = new Properties();
                    // Set the properties in the Cache Manager
                    cmProps.setProperty
                        (OCCM_PROPERTY_NAME_MAX_LIMIT,
                         String.valueOf(m_config.getMaxConnections()));
                    cmProps.setProperty
                        (OCCM_PROPERTY_NAME_MAX_STATEMENTS_LIMIT,
                         String.valueOf(m_config.getNumCachedStatements()));
                    cmProps.setProperty
                        (OCCM_PROPERTY_NAME_MIN_LIMIT,
                         String.valueOf(m_config.getMinConnections()));
                    cmProps.setProperty
                        (OCCM_PROPERTY_NAME_INACTIVITY_TIMEOUT,
                         String.valueOf(m_config.getInactivityTimeout()));
                    cmProps.setProperty
                        (OCCM_PROPERTY_NAME_LOWER_THRESHOLD_LIMIT,
                         String.valueOf(m_config.getLowerThresholdLimit()));
                    cmProps.setProperty
                        (OCCM_PROPERTY_NAME_TIME_TO_LIVE_TIMEOUT,
                         String.valueOf(m_config.getTimeToLiveTimeout()));
                    cmProps.setProperty
                        (OCCM_PROPERTY_NAME_ABANDONED_CONNECTION_TIMEOUT,
                         String.valueOf(m_config.getAbandonedConnectionTimeout()));
                    cmProps.setProperty
                        (OCCM_PROPERTY_NAME_PROPERTY_CHECK_INTERVAL,
                         String.valueOf(m_config.getPropertyCheckInterval()));
                    cmProps.setProperty
                        (OCCM_PROPERTY_NAME_CONNECTION_WAIT_TIMEOUT,
                         String.valueOf(m_config.getUsedConnectionWaitTimeout()));

                    // We use our own validation if a validate statement is
                    // specified.
                    boolean expungeBadConnections =
                        m_config.isValidateConnection() && ((m_config.getValidateConnectionStatement() == null) ||
                          (m_config.getValidateConnectionStatement().length() == 0));
                    // Driver-side validation is requested only when validation is on and no
                    // validate statement is configured. Validation on with a null or empty
                    // statement sends "true"; validation on with a statement, or validation off,
                    // sends "false".
                    cmProps.setProperty
                        (OCCM_PROPERTY_NAME_VALIDATE_CONNECTION,
                         String.valueOf(expungeBadConnections));

                    // Create the cache with the initial settings
                    Class oracleDataSourceClass =
                        Class.forName("oracle.jdbc.pool.OracleDataSource",
                                      true,
                                      connFactory.getClass().getClassLoader());

                    // OracleDataSource is resolved through the factory's class loader because
                    // getMethod matches parameter types by Class identity. The same class name
                    // loaded by another loader would make the createCache lookup fail with
                    // NoSuchMethodException.
                    Class[] parameterTypes0 = {
                        String.class,
                        oracleDataSourceClass,
                        Properties.class
                    };
                    Object[] arguments0 = {
                        getCacheName(), connFactory, cmProps
                    };

                    m_cacheManager.getClass().getMethod("createCache",
                                                        parameterTypes0).invoke(
                    m_cacheManager, arguments0);

                    // m_icc becomes true only after createCache returns without error. Every
                    // setter below sends values to the cache manager only once a cache exists
                    // under getCacheName(); any earlier return or swallowed exception leaves the
                    // pool on the JCA path.
                    m_icc = true;
                }
            }
            catch (ClassNotFoundException cnfe)
            {
                // A required Oracle driver class was not found.  Proceed
                // normally as if this were a non-ICC.
            }
            catch (NoSuchMethodException nsme)
            {
                // Method not found; must be a class implementing
                // javax.sql.DataSource or javax.sql.XAdataSource which does
                // not have all the methods in OracleDataSource.  Proceed
                // normally as if this were a non-ICC.
            }
            catch (IllegalAccessException iae)
            {
                // Unlike a missing class or method, an access failure aborts construction.
                throw new DataSourceException(
                    "Could not get/create instance of ConnectionCacheManager.  " +
                    "Exception: " + iae.getMessage(), iae);
            }
            catch (InvocationTargetException ite)
            {
                // The cause is unwrapped so that the message and the chained exception show the
                // driver's own error, not the reflection wrapper.
                throw new DataSourceException(
                    "Could not get/create instance of ConnectionCacheManager.  " +
                    "Exception: " + ite.getCause().getMessage(), ite.getCause());
            }

            // Set the InitialLimit once the cache has been created.
            if (!m_icc)
            {
                return;
            }
            Properties connProps = new Properties();
            // InitialLimit is applied through reinitializeCache, not createCache. A failure here
            // is only logged, so construction still completes with the other cache settings in
            // place.
            connProps.setProperty
                (OCCM_PROPERTY_NAME_INITIAL_LIMIT,
                 String.valueOf(m_config.getInitialLimit()));

            Class[] parameterTypes1 = {
                String.class,
                Properties.class
            };
            Object[] arguments1 = {
                getCacheName(), connProps
            };

            try
            {
                m_cacheManager.getClass().getMethod("reinitializeCache",
                                                    parameterTypes1).invoke(
                m_cacheManager, arguments1);
            }
            catch (Exception e)
            {
                DataSourceMessages.warningDataSourceConnectionPoolSetCacheManagerProperty
                    (OCCM_PROPERTY_NAME_INITIAL_LIMIT, e);
            }
        }
        catch (DataSourceException dse)
        {
            // Failures already wrapped by the inner handlers propagate as they are.
            throw dse;
        }
        catch (IllegalAccessException iae)
        {
            throw new DataSourceException(
                "Could not initialize Connection Cache.  " + "Exception: " +
                iae.getMessage(), iae);
        }
        catch (NoSuchFieldException nsfe)
        {
            // A factory class without a public isOracleDataSource field is treated as a plain
            // DataSource. The JCA path is kept and m_icc stays false.
            return;
        }
    }

    /**
     * Gets configuration information for this connection pool.
     * @return Configuration info.
     */
    public ConnectionPoolConfig getConfig()
    {
        return m_config;
    }

    /**
     * Gets the DataSourceConnectionFactory for this pool (note that it is
     * the same connection factory for all connections obtained from this
     * pool).
     * @return The DataSourceConnectionFactory.
     */
    public DataSourceConnectionFactory getConnectionFactory()
    {
        return m_connectionFactory;
    }

    /**
     * Gets the name of this connection pool.
     * @return The name.
     */
    public String getName()
    {
        return m_config.getName();
    }

    /**
     * Gets the current minimum number of available connections in the pool.
     * @return The number of connections.
     */
    public int getMinConnections() throws DataSourceException
    {
        return m_config.getMinConnections();
    }

    /**
     * Set the current minimum number of available connections in the pool.
     * @throws DataSourceException if the JDBC method call fails.
     */
    public void setMinConnections(int value) throws DataSourceException
    {
        // Set the min on the cache manager, if an icc is in use, or on the
        // connector pool + cand-set
        if (m_icc)
        {
                // The value goes to whichever pool is live. If neither a cache nor a connector
                // pool exists, only the configuration changes.
                setCacheManagerProperty(OCCM_PROPERTY_NAME_MIN_LIMIT,
                                        String.valueOf(value));
        }
        else
        {
            if (m_connectorConnectionPool != null)
            {
                try
                {
                    m_connectorConnectionPool.setMinConnections(value);
                }
                catch (ApplicationServerInternalException asie)
                {
                    String message =
                        DataSourceMessages.warningDataSourceConnectionPoolSetMinConnections(asie);
                    throw new DataSourceException(message, asie);
                }
            }
        }

        // The configuration is updated last, and only once the live pool has accepted the value. A
        // thrown DataSourceException leaves it unchanged.
        m_config.setMinConnections(value);
    }

    /**
     * Gets the current maximum number of available connections in the pool.
     * @return The maximum.
     */
    public int getMaxConnections() throws DataSourceException
    {
        return m_config.getMaxConnections();
    }

    /**
     * Sets the current maximum number of available connections in the pool.
     * @param value The maximum to set.
     * @throws DataSourceException if the JDBC method call fails.
     */
    public void setMaxConnections(int value) throws DataSourceException
    {
        // Set the max on the cache manager, if an icc is in use, or
        // on the connector pool + cand-set
        if (m_icc)
        {
                setCacheManagerProperty(OCCM_PROPERTY_NAME_MAX_LIMIT,
                                        String.valueOf(value));
        }
        else
        {
            if (m_connectorConnectionPool != null)
            {
                try
                {
                    m_connectorConnectionPool.setMaxConnections(value);
                }
                catch (ApplicationServerInternalException asie)
                {
                    String message =
                        DataSourceMessages.warningDataSourceConnectionPoolSetMaxConnections(asie);
                    throw new DataSourceException(message, asie);
                }
            }
        }

        // As with the minimum, the value is stored only after the live pool accepted it.
        m_config.setMaxConnections(value);
    }

    /**
     * Gets the current initial limit of the pool. The InitialLimit is the
     * number of physical connections in the pool when it is first initialized.
     * @return The initial limit.
     */
    public int getInitialLimit() throws DataSourceException
    {
        return m_config.getInitialLimit();
    }

    /**
     * Sets the current initial limit of the pool.  The InitialLimit is the
     * number of physical connections in the pool
     * when it is first initialized.
     * @param value The initial limit to set.
     * @throws DataSourceException if the JDBC method call fails.
     */
    public void setInitialLimit(int value) throws DataSourceException
    {
        // Set the initial limit on the cache manager, if an icc is in use,
        // or on the connector pool + cand-set
        if (m_icc)
        {
                // Sets the property by doing a cache re-init.
                setCacheManagerProperty(OCCM_PROPERTY_NAME_INITIAL_LIMIT,
                                        String.valueOf(value));
        }
        else
        {
            if (m_connectorConnectionPool != null)
            {
                try
                {
                    // On the JCA path, the counterpart of InitialLimit is the connector pool's
                    // initial capacity.
                    m_connectorConnectionPool.setInitialCapacity(value);
                }
                catch (ApplicationServerInternalException asie)
                {
                    String message =
                        DataSourceMessages.warningDataSourceConnectionPoolSetInitialCapacity(asie);
                    throw new DataSourceException(message, asie);
                }
            }
        }

        // Stored only after the live pool accepted the value.
        m_config.setInitialLimit(value);
    }

    /**
     * Gets the current maximum amount of time that the pool should
     * wait for a connection to become available.
     * @return The wait timeout.
     */
    public int getUsedConnectionWaitTimeout() throws DataSourceException
    {
        return m_config.getUsedConnectionWaitTimeout();
    }

    /**
     * Sets the current maximum amount of time that the pool should
     * wait for a connection to become available.
     * @param value The wait timeout to set.
     * @throws DataSourceException if the JDBC method call fails.
     */
    public void setUsedConnectionWaitTimeout(int value) throws DataSourceException
    {
        // Set the wait timeout on the cache manager, if an icc is in use,
        // or on the connector pool + cand-set
        if (m_icc)
        {
            setCacheManagerProperty(
                OCCM_PROPERTY_NAME_CONNECTION_WAIT_TIMEOUT,
                String.valueOf(value));
        }
        else
        {
            if (m_connectorConnectionPool != null)
            {
                try
                {
                    m_connectorConnectionPool.setWaitTimeout(value);
                }
                catch (ApplicationServerInternalException e)
                {
                    String message =
                        DataSourceMessages.warningDataSourceConnectionPoolSetUsedConnectionWaitTimeout(e);
                    throw new DataSourceException(message, e);
                }
            }
        }
        // Stored only after the live pool accepted the value.
        m_config.setUsedConnectionWaitTimeout(value);
    }

    /**
     * Gets the current inactivity timeout of the cache. Cached connections
     * that remain inactive for a time greater than this timeout are removed.
     * @return The inactivity timeout.
     */
    public int getInactivityTimeout() throws DataSourceException
    {
        return m_config.getInactivityTimeout();
    }

    /**
     * Sets the current inactivity timeout of the cache.  Cached connections
     * that remain inactive for a time greater than this timeout are removed.
     * @param value The inactivity timeout to set.
     * @throws DataSourceException if the JDBC method call fails.
     */
    public void setInactivityTimeout(int value) throws DataSourceException
    {
        // Set the inactivity timeout on the cache manager, if an icc is in use,
        // or on the connector pool + cand-set
        if (m_icc)
        {
                setCacheManagerProperty(OCCM_PROPERTY_NAME_INACTIVITY_TIMEOUT,
                                        String.valueOf(value));
        }
        else
        {
            if (m_connectorConnectionPool != null)
            {
                try
                {
                    m_connectorConnectionPool.setInactivityTimeout(value);
                }
                catch (ApplicationServerInternalException e)
                {
                    String message =
                        DataSourceMessages.warningDataSourceConnectionPoolSetInactivityTimeout(e);
                    throw new DataSourceException(message, e);
                }
            }
        }
        // Stored only after the live pool accepted the value.
        m_config.setInactivityTimeout(value);
    }

    /**
     * Gets the current lower threshold limit of the cache. This is threshold
     * at which the cache manager should release connections to the database.
     * @return The lower threshold limit.
     */
    public int getLowerThresholdLimit() throws DataSourceException
    {
        return m_config.getLowerThresholdLimit();
    }

    /**
     * Sets the current lower threshold limit of the cache. This is threshold
     * at which the cache manager should release connections to the database.
     * @param value The lower threshold limit to set.
     * @throws DataSourceException if the JDBC method call fails.
     */
    public void setLowerThresholdLimit(int value) throws DataSourceException
    {
        // Set the lower threshold limit on the cache manager, if an icc is
        // in use, else throw an exception if JCA.
        if (m_icc)
        {
            setCacheManagerProperty(
                OCCM_PROPERTY_NAME_LOWER_THRESHOLD_LIMIT,
                String.valueOf(value));

            // Update the local copy of the config
            m_config.setLowerThresholdLimit(value);
        }
        else
        {
            // The lower threshold has no JCA counterpart, and the configuration is left unchanged
            // on this path.
            throw new DataSourceException("This method is not supported.");
        }
    }

    /**
     * Gets the amount of time to wait between attempts to reconnect to a
     * data source after a disconnect has been detected.
     * @return The wait time.
     */
    public int getConnectionRetryInterval() throws DataSourceException
    {
        return m_config.getConnectionRetryInterval();
    }

    /**
     * Sets the amount of time to wait between attempts to reconnect to a
     * data source after a disconnect has been detected.
     * @param value The wait time to set.
     * @throws DataSourceException if the JDBC method call fails.
     */
    public synchronized void setConnectionRetryInterval(int value)
        throws DataSourceException
    {
        // WARNING: The 'get' side uses the ConnectionPoolConfig object, while the
        // 'set' side uses all ManagedDataSource's in the pool.
        m_config.setConnectionRetryInterval(value);

        // Factories are looked up by pool name. An empty array leaves only the configuration
        // changed.
        ManagedConnectionFactoryImpl[] connFactories =
            m_resourceAdapter.getConnectionPoolConnectionFactories(getName());
        for (int i = 0; i < connFactories.length; i++)
        {
            // A managed connection factory can exist with a null ManagedDataSource,
            // but if one is set, set the property.
            ManagedDataSource mds = connFactories[i].getManagedDataSource();
            if (mds != null)
            {
                mds.setConnectionRetryInterval(value);
            }
        }
    }

    /**
     * Gets the maximum number of attempts to create a connection before
     * throwing an exception.
     * @return maxConnectAttempts.
     */
    public int getMaxConnectAttempts() throws DataSourceException
    {
        return m_config.getMaxConnectAttempts();
    }

    /**
     * Sets the maximum number of attempts to create a connection before
     * throwing an exception.
     * @param value maxConnectAttempts.
     * @throws DataSourceException if the JDBC method call fails.
     */
    public void setMaxConnectAttempts(int value) throws DataSourceException
    {
        // WARNING: The 'get' side uses the ConnectionPoolConfig object, while
        // the 'set' side uses all ManagedDataSource's in the pool.
        m_config.setMaxConnectAttempts(value);
        // Same lookup as for the retry interval. Factories without a ManagedDataSource keep their
        // previous value.
        ManagedConnectionFactoryImpl[] connFactories =
            m_resourceAdapter.getConnectionPoolConnectionFactories(getName());
        for (int i = 0; i < connFactories.length; i++)
        {
            // A managed connection factory can exist with a null ManagedDataSource,
            // but if one is set, set the property.
            ManagedDataSource mds = connFactories[i].getManagedDataSource();
            if (mds != null)
            {
                mds.setMaxConnectAttempts(value);
            }
        }
    }

    /**
     * Gets a value indicating whether connections should be validated via
     * querying the data source.
     * @return The validate connection value.
     */
    public boolean getValidateConnection() throws DataSourceException
    {
        return m_config.isValidateConnection();
    }

    /**
     * Sets to a value indicating whether connections should be validated via
     * querying the data source.
     * @param value The validate connection value.
     * @throws DataSourceException if the JDBC method call fails.
     */
    public void setValidateConnection(boolean value)
        throws DataSourceException
    {
        // connection validation is ONLY supported for managed-connection
        // factory's that support implicit connection caching.
        if (!m_icc)
        {
            // The configuration keeps its old value when this exception is thrown.
            throw new DataSourceException("This method is not supported.");
        }
        else
        {
            setCacheManagerProperty(
                OCCM_PROPERTY_NAME_VALIDATE_CONNECTION,
                String.valueOf(value));
            m_config.setValidateConnection(value);
        }
    }

    /**
     * Gets the number of cached statements per connection.
     * @return The number of cached statements.
     */
    public int getNumCachedStatements() throws DataSourceException
    {
        return m_config.getNumCachedStatements();
    }

    /**
     * Sets the number of cached statements per connection.
     * @param value The number of cached statements to set.
     * @throws DataSourceException if the JDBC method call fails.
     */
    public void setNumCachedStatements(int value)
        throws DataSourceException
    {
        // Set the number of cached statements on the cache manager, if
        // an icc is in use...then update the local config
        if (m_icc)
        {
            setCacheManagerProperty(
                OCCM_PROPERTY_NAME_MAX_STATEMENTS_LIMIT,
                String.valueOf(value));
        }

        // Without implicit caching the value is only stored. No error is raised, unlike the
        // threshold and timeout setters.
        m_config.setNumCachedStatements(value);
    }

    /**
     * Gets the timeout for reusing connections.  This value will be determined
     * as the difference between the present system time stamp, and the time
     * stamp of any cached connection. Cached connections which have been
     * checked-in for more than this period of time will be closed.
     * @return The timeout.
     */
    public int getTimeToLiveTimeout() throws DataSourceException
    {
        return m_config.getTimeToLiveTimeout();
    }

    /**
     * Sets the timeout for reusing connections.  This value will be determined
     * as the difference between the present system time stamp, and the time
     * stamp of any cached connection. Cached connections which have been
     * checked-in for more than this period of time will be closed.
     * @param value The timeout to set.
     * @throws DataSourceException if the JDBC method call fails.
     */
    public void setTimeToLiveTimeout(int value)
        throws DataSourceException
    {
        if (m_icc)
        {
            setCacheManagerProperty(OCCM_PROPERTY_NAME_TIME_TO_LIVE_TIMEOUT,
                                    String.valueOf(value));
            m_config.setTimeToLiveTimeout(value);
        }
        else
        {
            // The configuration is left unchanged on the JCA path.
            throw new DataSourceException("This method is not supported.");
        }
    }

    /**
     * Gets the abandoned connection timeout.  Cached connections which are
     * not returned to the cache within this interval will be closed.
     * @return The abandoned connection timeout.
     */
    public int getAbandonedConnectionTimeout() throws DataSourceException
    {
        return m_config.getAbandonedConnectionTimeout();
    }

    /**
     * Sets the abandoned connection timeout.  Cached connections which are
     * not returned to the cache within this interval will be closed.
     * @param value The abandoned connection timeout to set.
     * @throws DataSourceException if the JDBC method call fails.
     */
    public void setAbandonedConnectionTimeout(int value)
        throws DataSourceException
    {
        if (m_icc)
        {
            setCacheManagerProperty(
                OCCM_PROPERTY_NAME_ABANDONED_CONNECTION_TIMEOUT,
                String.valueOf(value));
            m_config.setAbandonedConnectionTimeout(value);
        }
        else
        {
            throw new DataSourceException("This method is not supported.");
        }
    }

    /**
     * Gets the property check interval for checking for stale connections.
     * @return The property check interval.
     */
    public int getPropertyCheckInterval() throws DataSourceException
    {
        return m_config.getPropertyCheckInterval();
    }

    /**
     * Sets the property check interval for checking for stale connections.
     * @param value The property check interval to set.
     * @throws DataSourceException if the JDBC method call fails.
     */
    public void setPropertyCheckInterval(int value)
        throws DataSourceException
    {
        if (m_icc)
        {
            setCacheManagerProperty(
                OCCM_PROPERTY_NAME_PROPERTY_CHECK_INTERVAL,
                String.valueOf(value));
            m_config.setPropertyCheckInterval(value);
        }
        else
        {
            throw new DataSourceException("This method is not supported.");
        }
    }

    /**
     * Gets the factory class configured for the connection factory.
     * @return the configured class name.
     */
    public String getFactoryClass()
        throws DataSourceException
    {
        return m_connectionFactory.getConnectionFactoryConfig().getFactoryClass();
    }

    /**
     * Gets the user
     * @return The configured user.
     */
    public String getUser() throws DataSourceException
    {
        return m_connectionFactory.getConnectionFactoryConfig().getUser();
    }

    /**
     * Sets the user property for the factory class that this ManagedConnectionFactory
     * impl uses to get DB connections from
     */
    public void setUser(String value) throws DataSourceException
    {
        // The driver factory is changed first. If the reflective call throws, the configuration
        // keeps the old user.
        DataSourceUtils.setUser(
            m_connectionFactory.getConnectionFactory(), value);

        // Update the local config object if the reflection call
        // was successful.
        m_connectionFactory.getConnectionFactoryConfig().setUser(value);
    }

    /**
     * Gets the password
     * @return The configured password.
     */
    public String getPassword() throws DataSourceException
    {
        return m_connectionFactory.getConnectionFactoryConfig().getPassword();
    }

    /**
     * Sets the password property for the factory class that this ManagedConnectionFactory
     * impl uses to get DB connections from
     */
    public void setPassword(String value) throws DataSourceException
    {
        // If setting the password on the driver factory throws, the configuration keeps the old
        // password.
        DataSourceUtils.setPassword(
            m_connectionFactory.getConnectionFactory(), value);

        // Update the local config object if the reflection call was
        // successful.
        m_connectionFactory.getConnectionFactoryConfig().setPassword(value);
    }

    /**
     * Gets the URL
     * @return The configured URL.
     */
    public String getUrl() throws DataSourceException
    {
        return m_connectionFactory.getConnectionFactoryConfig().getUrl();
    }

    /**
     * Sets the URL
     * @param value The URL to set.
     */
    public void setUrl(String value)
        throws DataSourceException, DataSourceConfigException
    {
        // If setting the URL on the driver factory throws, the configuration keeps the old URL.
        DataSourceUtils.setUrl(
            m_connectionFactory.getConnectionFactory(), value);

        // Update the local config object if the reflection call was
        // successful.
        m_connectionFactory.getConnectionFactoryConfig().setUrl(value);
    }

    /**
     * Refreshes the connection pool.  With the ICC, this refreshes all
     * connections in the cache.
     *
     * For the JCA pool, purges the candidate set.
     */
    public void refreshConnectionPool()
        throws DataSourceException
    {
        if (m_icc)
        {
            try
            {
                // Use reflection to refresh the cache
                Class occmClass =
                    Class.forName("oracle.jdbc.pool.OracleConnectionCacheManager",
                                  true,
                                  m_cacheManager.getClass().getClassLoader());

                Field refreshAll =
                    occmClass.getField("REFRESH_ALL_CONNECTIONS");
                // The refresh mode is read from the driver's static constant rather than written
                // as a literal. The class is resolved through the cache manager's loader, so it is
                // the same class the manager came from.
                int value = refreshAll.getInt(null);

                // Integer.TYPE is needed to match a primitive int parameter.
                Class[] parameterTypes = {
                    String.class,
                    Integer.TYPE
                };
                Object[] arguments = {
                    getCacheName(), new Integer(value)
                };

                m_cacheManager.getClass().getMethod("refreshCache",
                                                    parameterTypes).invoke(
                    m_cacheManager, arguments);
            }
            catch (Exception exc)
            {
                String message = DataSourceMessages.
                  warningDataSourceConnectionPoolRefreshConnectionPool(exc);
                // Any failure, including a missing class, field or method, reaches the caller as a
                // DataSourceException.
                throw new DataSourceException(message, exc);
            }
        }
        else
        {
            // No error if no pool exists for JCA connections
            if (m_connectorConnectionPool != null)
            {
                // With no connector pool this branch does nothing.
                m_connectorConnectionPool.purgeCandidateSet();
            }
        }
    }

    /**
     * Test the connection pool's connections.
     * @param sqlStatement The SQL statement used for the test
     * @return The connection test results.
     */
    public String testConnection(String sqlStatement)
    {
        return m_connectionFactory.testConnection(sqlStatement);
    }

    /**
     * Test the connection pool's connections.
     * @param sqlStatement The SQL statement used for the test
     * @return The connection test results.
     */
    public String testConnection(String sqlStatement, String userName,
                                 String password)
    {
        return m_connectionFactory.testConnection(sqlStatement, userName,
                                                  password);
    }

    /**
     * Gets the connection pool for the connection pool (if operating in
     * non-driver-level connection pooling mode).
     * @return The connection pool, null if driver-level connection pooling
     * is being used.
     */
    public ConnectionPool getConnectorConnectionPool()
    {
        return m_connectorConnectionPool;
    }

    /**
     * Sets the connector connection pool.
     * @param connectorConnectionPool The connector connection pool.
     */
    public void setConnectorConnectionPool(
        ConnectionPool connectorConnectionPool)
    {
        m_connectorConnectionPool = connectorConnectionPool;
    }

    /**
     * Gets the ResourceAdapter for this connection pool.
     * @return The ResourceAdapter for this connection pool.
     */
    public ResourceAdapterImpl getResourceAdapter()
    {
        return m_resourceAdapter;
    }

    /**
     * Stops the connection pool.
     */
    public void stop()
    {
        // Close the driver level data source object
        Object connFactory = getConnectionFactory().getConnectionFactory();
        // Only OracleDataSource factories are closed here; other factories are left as they are.
        if (DataSourceUtils.isClass(
                connFactory.getClass(),
                "oracle.jdbc.pool.OracleDataSource"))
        {
            // Failures are logged, not thrown, so the DMS noun below is still destroyed.
            try
            {
                Class[] parameterTypes = {};
                Object[] arguments = {};
                connFactory.getClass().getMethod("close",
                                                 parameterTypes).invoke(
                connFactory, arguments);
            }
            catch (Exception exc)
            {
                // Log a warning message if an exception occurs. We will not
                // throw it.
                DataSourceMessages.warningDataSourceConnectionPoolStopOracleDataSource(
                    exc);
            }
        }

        // destroy DMS statistics collector
        if (m_dmsConnectionPoolStats != null)
        {
            NounIntf noun = m_dmsConnectionPoolStats.getDmsNoun();
            if (noun != null)
            {
                noun.destroy();
            }
        }
    }

    /**
     * Get the number of available connections in the pool
     * @return The number of available connections from this pool,
     *         or 0 if no pool is in use
     * @throws SQLException if retrieving the number from the
     *         connection cache manager fails
     */
    public long getNumAvailableConnections() throws SQLException{
      if (isICC())
      {
        try
        {
          Class[] parameterTypes = {
              String.class
          };
          Object[] arguments = {
              getCacheName()
          };
          // Method.invoke boxes the int result. A result that is not an Integer raises
          // ClassCastException, which is wrapped like the other failures.
          Integer count =
              (Integer)m_cacheManager.getClass().getMethod("getNumberOfAvailableConnections",
                                                           parameterTypes).invoke(m_cacheManager,
                                                                                  arguments);
          return count.longValue();
        }
        catch (Exception e)
        {
          // The message carries the original exception's class and text. initCause keeps its stack
          // trace for callers that handle only SQLException.
          SQLException sqle = new SQLException(e.toString());
          sqle.initCause(e);
          throw sqle;
        }

      } else if (m_connectorConnectionPool != null) {
        // used when we have JCA connection pooling
        return m_connectorConnectionPool.getFreePoolSize();
      }

      // With neither a cache nor a connector pool, zero is reported instead of an error.
      return 0l;
    }

    /**
     * Get the number of in use connections in the pool
     * @return The number of connections in use, or 0
     *         if no pool is in use
     * @throws SQLException if retrieving the number from the
     *         connection cache manager fails
     */
    public long getNumUsedConnections() throws SQLException{

      if (isICC())
      {
        // Retrieve using the Oracle Connection Cache Manager
        try
        {
          Class[] parameterTypes = {
              String.class
          };
          Object[] arguments = {
              getCacheName()
          };
          // Same reflective pattern as the available count, here asking for active connections.
          Integer count =
              (Integer)m_cacheManager.getClass().getMethod("getNumberOfActiveConnections",
                                                           parameterTypes).invoke(m_cacheManager,
                                                                                  arguments);
          return count.longValue();
        }
        catch (Exception e)
        {
          SQLException sqle = new SQLException(e.toString());
          sqle.initCause(e);
          throw sqle;
        }
      } else if (m_connectorConnectionPool != null) {
        // used when we use JCA connection pooling
        return m_connectorConnectionPool.getInUsePoolSize();
      }

      return 0l;
    }

    /**
     * Gets the application name for this pool
     * @return The application name
     */
    public String getApplicationName()
    {
        return m_applicationName;
    }

    /**
     * tells the collector a physical connection was created.  No-op if
     * we are driver level ICC.
     */
    public void connectionCreated()
    {
        // Counted only on the JCA path. With implicit caching this does nothing, even when DMS is
        // active.
        if (m_dmsConnectionPoolStats != null && !m_icc)
        {
            m_dmsConnectionPoolStats.connectionCreated();
        }
    }

    /**
     * Tells the collector a physical connection
     * was closed or destroy.  No-op if
     * we are driver level ICC.
     */
    public void connectionClosed()
    {
        if (m_dmsConnectionPoolStats != null && !m_icc)
        {
            m_dmsConnectionPoolStats.connectionClosed();
        }
    }

    /**
     * Update DMS statistics
     */
    public void updateDMSStats()
    {
        if (m_dmsConnectionPoolStats != null)
        {
            m_dmsConnectionPoolStats.updateDMSStats();
        }
    }

    /**
     * Increment the usetime statistic
     * @param time to increment
     */
    public void incrementUseTime(long time)
    {
        if (m_dmsConnectionPoolStats != null)
        {
            m_dmsConnectionPoolStats.incrementUseTime(time);
        }
    }

    public DMSJDBCConnectionPoolStats getDMSStats()
    {
        return m_dmsConnectionPoolStats;
    }

    public String getGlobalInstanceName()
    {
        return  m_config.getGlobalInstanceName();
    }

    /**
     * This routine sets the property for the OracleConnectionCacheManager
     * by re-initializing the cache.
     *
     * @param key
     * @param value
     * @throws DataSourceException if the cache could not be re-initialized
     */
    private void setCacheManagerProperty(String key, String value)
        throws DataSourceException
    {
        Properties cmProps = new Properties();
        // One property per call; the cache is reinitialized with just this key.
        cmProps.setProperty(key, value);

        try
        {
            Class[] parameterTypes2 = {
                String.class,
                Properties.class
            };
            Object[] arguments2 = {
                getCacheName(), cmProps
            };

            // Callers check m_icc first, because only then does a cache exist under
            // getCacheName().
            m_cacheManager.getClass().getMethod("reinitializeCache",
                                                parameterTypes2).invoke(
            m_cacheManager, arguments2);
        }
        catch (Exception e)
        {
            String message = DataSourceMessages.
              warningDataSourceConnectionPoolSetCacheManagerProperty(key, e);
            // The key is included in the message so that the failing property can be identified.
            throw new DataSourceException(message, e);
        }
    }
}
