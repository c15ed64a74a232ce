/*
 * Configures a managed data source, hands out its physical XA connections, and builds the proxy
 * factory that wraps them. The configuration arrives as XML or as a parsed object and also
 * supplies the name. The connection pool is looked up lazily through the resource adapter, so
 * setResourceAdapter and the configuration must both be set before any pool-dependent call can
 * succeed. createConnectionFactory stores the connection manager and creates the
 * ManagedDataSource; until then, connection retries and enlistment have nothing to read, and
 * manage-sql-objects falls back to the configuration. The proxy factory is cached, and it is
 * dropped whenever the configuration is replaced or resetBCELProxyFactory is called.
 */
package oracle.oc4j.sql.spi;

import java.io.PrintWriter;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.resource.ResourceException;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.LazyEnlistableConnectionManager;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionFactory;
import javax.resource.spi.ResourceAdapter;
import javax.resource.spi.ResourceAdapterAssociation;
import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.Subject;
import javax.sql.XAConnection;
import javax.sql.XADataSource;

import oracle.j2ee.connector.proxy.BCELProxyClassLoader;
import oracle.j2ee.connector.proxy.BCELProxyFactory;
import oracle.oc4j.sql.DataSourceConnectionPool;
import oracle.oc4j.sql.DataSourceUtils;
import oracle.oc4j.sql.DriverDataSource;
import oracle.oc4j.sql.ManagedDataSource;
import oracle.oc4j.sql.config.ManagedDataSourceConfig;
import oracle.oc4j.sql.config.ProxyInterfaceConfig;
import oracle.oc4j.sql.proxy.CallableStatementBCELProxy;
import oracle.oc4j.sql.proxy.PreparedStatementBCELProxy;
import oracle.oc4j.sql.proxy.SQLBCELProxyFactory;
import oracle.oc4j.sql.proxy.StatementBCELProxy;
import oracle.oc4j.sql.security.CredentialUtility;
import oracle.oc4j.sql.xa.EmulatedXAConnection;

/**
 * The managed connection factory of a managed data source. Its configuration, the XML of a
 * managed-data-source element, comes in as the managedDataSourceConfigXML property. The physical
 * connections come from the XADataSource of the data source connection pool the configuration
 * names; the ManagedDataSource it creates is the connection factory bound in JNDI.
 */
public class ManagedConnectionFactoryImpl
  implements ManagedConnectionFactory, ResourceAdapterAssociation
{
  /**
   * Transient fields are null after deserialization, so the pool and proxy factory are found again
   * lazily and the data source has to be created again.
   */
  private transient ResourceAdapterImpl      m_resourceAdapter;
  private ManagedDataSourceConfig            m_managedDataSourceConfig;
  /**
   * Changed only by the XML setter; setting a parsed configuration directly leaves the old text
   * here.
   */
  private String                             m_managedDataSourceConfigXML;
  private String                             m_name;
  private transient DataSourceConnectionPool m_dataSourceConnectionPool;
  private transient ManagedDataSource        m_managedDataSource;
  private transient ConnectionManager        m_connectionManager;
  private transient PrintWriter              m_logWriter;
  /**
   * Cache for getBCELProxyFactory, cleared whenever the settings it depends on may have changed.
   */
  private transient SQLBCELProxyFactory      m_proxyFactory;
  private boolean                            m_oracleSQLTraceActive = false;

  public ManagedConnectionFactoryImpl()
  {
  }

  // -------------------------------------------------------------------------
  // Configuration

  /**
   * Reads the managed-data-source configuration from its XML text.
   * @exception IllegalArgumentException if the text is not a valid configuration
   */
  public void setManagedDataSourceConfigXML(String configXML)
  {
    try
    {
      ManagedDataSourceConfig config = new ManagedDataSourceConfig(
        DataSourceUtils.createDom(configXML).getDocumentElement());
      // The text is stored only after it has parsed, so invalid input leaves the previous XML and
      // configuration in place.
      m_managedDataSourceConfigXML = configXML;
      setManagedDataSourceConfig(config);
    }
    catch (Exception e)
    {
      // A parse error and a configuration error alike surface as IllegalArgumentException, with
      // the original exception as its cause.
      IllegalArgumentException iae = new IllegalArgumentException(
        "Invalid managed data source configuration: " + e.getMessage());
      iae.initCause(e);
      throw iae;
    }
  }

  public String getManagedDataSourceConfigXML()
  {
    return m_managedDataSourceConfigXML;
  }

  public void setManagedDataSourceConfig(ManagedDataSourceConfig config)
  {
    m_managedDataSourceConfig = config;
    // The configuration's name replaces any earlier setName; a later setName overrides it again.
    m_name = config.getName();
    // Dropping the proxy factory makes the next request use the new manage-sql-objects setting.
    m_proxyFactory = null;
  }

  public ManagedDataSourceConfig getManagedDataSourceConfig()
  {
    return m_managedDataSourceConfig;
  }

  public String getName()
  {
    return m_name;
  }

  public void setName(String name)
  {
    m_name = name;
  }

  public ResourceAdapter getResourceAdapter()
  {
    return m_resourceAdapter;
  }

  public void setResourceAdapter(ResourceAdapter resourceAdapter) throws ResourceException
  {
    // Only this adapter type provides the pool lookup and the proxy class loader that this factory
    // relies on.
    if (!(resourceAdapter instanceof ResourceAdapterImpl))
      throw new ResourceException("The resource adapter of a managed data source must be a " +
                                  ResourceAdapterImpl.class.getName() + ".");
    m_resourceAdapter = (ResourceAdapterImpl) resourceAdapter;
  }

  /**
   * The pool named by the configuration; on first use the factory is bound to it.
   */
  public synchronized DataSourceConnectionPool getDataSourceConnectionPool()
  {
    // A null result is not cached, so the lookup is retried on each call until the pool exists.
    // Once it is found, the binding below runs only that one time, because the branch is then
    // skipped.
    if ((m_dataSourceConnectionPool == null) && (m_resourceAdapter != null)
        && (m_managedDataSourceConfig != null))
    {
      m_dataSourceConnectionPool = m_resourceAdapter.getDataSourceConnectionPool(
        m_managedDataSourceConfig.getConnectionPoolName());
      if (m_dataSourceConnectionPool != null)
        m_resourceAdapter.bindConnectionFactoryToConnectionPool(this);
    }
    return m_dataSourceConnectionPool;
  }

  private DataSourceConnectionPool getRequiredDataSourceConnectionPool() throws ResourceException
  {
    DataSourceConnectionPool pool = getDataSourceConnectionPool();
    if (pool == null)
    {
      // Without a configuration the message shows the pool name as null.
      String poolName = (m_managedDataSourceConfig == null) ? null
                        : m_managedDataSourceConfig.getConnectionPoolName();
      throw new ResourceException("The connection pool '" + poolName + "' of the managed data source '" +
                                  m_name + "' does not exist.");
    }
    return pool;
  }

  public ManagedDataSource getManagedDataSource()
  {
    return m_managedDataSource;
  }

  public ConnectionManager getConnectionManager()
  {
    return m_connectionManager;
  }

  // -------------------------------------------------------------------------
  // ManagedConnectionFactory

  public Object createConnectionFactory(ConnectionManager connectionManager)
    throws ResourceException
  {
    if (m_managedDataSourceConfig == null)
      throw new ResourceException("The managed data source has no configuration.");
    // Called only for its check, so that a missing pool fails here rather than on the first
    // connection request.
    getRequiredDataSourceConnectionPool();

    m_connectionManager = connectionManager;
    // Each call creates a new data source. Retry settings and manage-sql-objects are then read
    // from that latest one.
    m_managedDataSource = new ManagedDataSource(this, connectionManager);
    return m_managedDataSource;
  }

  public Object createConnectionFactory() throws ResourceException
  {
    return createConnectionFactory(new ConnectionManagerImpl());
  }

  public ManagedConnection createManagedConnection(Subject subject,
                                                   ConnectionRequestInfo connectionRequestInfo)
    throws ResourceException
  {
    // A request info of any other type fails the cast with a ClassCastException.
    return new ManagedConnectionImpl(this, null, subject,
                                     (ConnectionRequestInfoImpl) connectionRequestInfo);
  }

  /**
   * Returns the first valid candidate from the same pool whose credentials match, made ready for
   * use by this factory, or null.
   */
  public ManagedConnection matchManagedConnections(Set connectionSet, Subject subject,
                                                   ConnectionRequestInfo connectionRequestInfo)
    throws ResourceException
  {
    ConnectionRequestInfoImpl requestInfo = (ConnectionRequestInfoImpl) connectionRequestInfo;
    // A missing request info is replaced by one with no user and no password, so the credential
    // lookup always gets an object.
    if (requestInfo == null)
      requestInfo = new ConnectionRequestInfoImpl(null, null);

    for (Iterator iterator = connectionSet.iterator(); iterator.hasNext(); )
    {
      Object candidate = iterator.next();
      if (!(candidate instanceof ManagedConnectionImpl))
        continue;

      ManagedConnectionImpl mc = (ManagedConnectionImpl) candidate;
      // Destroyed or invalid candidates are skipped but stay in the set.
      if (mc.isDestroyed() || !mc.isValid())
        continue;

      if (isManagedConnectionMatch(mc, subject, requestInfo))
      {
        // Only the chosen connection is changed: it takes on this factory and the request info
        // before it is returned.
        mc.initOnMatch(this, requestInfo);
        return mc;
      }
    }
    return null;
  }

  /**
   * A managed connection matches when it comes from the same connection pool and was created
   * with the same user and password.
   */
  public boolean isManagedConnectionMatch(ManagedConnectionImpl managedConnection, Subject subject,
                                          ConnectionRequestInfoImpl connectionRequestInfo)
  {
    ManagedConnectionFactoryImpl other = managedConnection.getManagedConnectionFactory();
    // Connections are shared between factories only when both resolve to the same pool instance; a
    // connection with no factory never matches.
    if ((other != this)
        && ((other == null) || (other.getDataSourceConnectionPool() != getDataSourceConnectionPool())))
      return false;

    PasswordCredential credential =
      CredentialUtility.getCredential(this, subject, connectionRequestInfo);
    // Both credentials are normalized, so an empty user name on either side compares equal to no
    // credential at all.
    return CredentialUtility.areCredentialsEqual(normalize(credential),
                                                 normalize(managedConnection.getCredential()));
  }

  /**
   * A credential with an empty user stands for the data source's default user.
   */
  private static PasswordCredential normalize(PasswordCredential credential)
  {
    // For example, user "" becomes null, while a null user name or a non-empty one is returned
    // unchanged.
    if ((credential != null) && (credential.getUserName() != null)
        && (credential.getUserName().length() == 0))
      return null;
    return credential;
  }

  public void setLogWriter(PrintWriter logWriter) throws ResourceException
  {
    m_logWriter = logWriter;
  }

  public PrintWriter getLogWriter() throws ResourceException
  {
    return m_logWriter;
  }

  // -------------------------------------------------------------------------
  // Physical connections

  /**
   * Gets an XAConnection from the pool's XADataSource, for the credentials of the subject or
   * request info, or for the data source's default user. A failed attempt is repeated after the
   * connection retry interval (seconds) until the maximum number of attempts is reached.
   */
  public XAConnection createXAConnection(Subject subject,
                                         ConnectionRequestInfoImpl connectionRequestInfo)
    throws SQLException
  {
    DataSourceConnectionPool pool = getDataSourceConnectionPool();
    if (pool == null)
      throw new SQLException("The connection pool of the managed data source '" + m_name +
                             "' does not exist.");

    // The credential is resolved once, and every attempt reuses it.
    XADataSource xaDataSource = pool.getConnectionFactory().getXADataSource();
    PasswordCredential credential =
      normalize(CredentialUtility.getCredential(this, subject, connectionRequestInfo));

    // Before createConnectionFactory there is no data source to read, so only one attempt is made
    // without waiting.
    int attempts = 1;
    int retryInterval = 0;
    if (m_managedDataSource != null)
    {
      // A configured maximum of 0 or less still gives one attempt.
      attempts = Math.max(1, m_managedDataSource.getMaxConnectAttempts());
      retryInterval = m_managedDataSource.getConnectionRetryInterval();
    }

    SQLException lastException = null;
    for (int attempt = 1; attempt <= attempts; attempt++)
    {
      try
      {
        // With no credential the XADataSource connects as its own default user.
        if (credential == null)
          return xaDataSource.getXAConnection();
        return xaDataSource.getXAConnection(credential.getUserName(),
                                            new String(credential.getPassword()));
      }
      catch (SQLException e)
      {
        lastException = e;
        // Example: with 3 attempts and an interval of 2, the call tries up to three times and
        // waits 2000 ms after each of the first two failures; with an interval of 0 it retries at
        // once.
        if ((attempt < attempts) && (retryInterval > 0))
        {
          try
          {
            Thread.sleep(retryInterval * 1000L);
          }
          catch (InterruptedException ie)
          {
            // The interrupt flag is restored and retrying stops; the last connect failure is then
            // thrown.
            Thread.currentThread().interrupt();
            break;
          }
        }
      }
    }
    // Never null here: there is at least one attempt, and every attempt either returns or records
    // its exception.
    throw lastException;
  }

  /**
   * Enlists the managed connection in the caller's global transaction through the connection
   * manager.
   */
  public void enlist(ManagedConnectionImpl managedConnection) throws ResourceException
  {
    // With any other kind of connection manager, enlisting silently does nothing.
    if (m_connectionManager instanceof LazyEnlistableConnectionManager)
      ((LazyEnlistableConnectionManager) m_connectionManager).lazyEnlist(managedConnection);
  }

  // -------------------------------------------------------------------------
  // Properties the managed connections read

  public boolean supportsGlobalTx()
  {
    // False when there is no configuration or the transaction level is anything other than global.
    return (m_managedDataSourceConfig != null)
           && ManagedDataSourceConfig.TX_LEVEL_ATTRIBUTE_VALUE_GLOBAL.equals(
                m_managedDataSourceConfig.getTxLevel());
  }

  public boolean isMinimalManagement()
  {
    return ManagedDataSourceConfig.MANAGE_SQL_OBJECTS_ATTRIBUTE_VALUE_MINIMAL.equals(getManageSqlObjects());
  }

  private String getManageSqlObjects()
  {
    // The data source's value takes precedence once it exists, then the configuration's, then the
    // default.
    if (m_managedDataSource != null)
      return m_managedDataSource.getManageSqlObjects();
    if (m_managedDataSourceConfig != null)
      return m_managedDataSourceConfig.getManageSqlObjects();
    return ManagedDataSourceConfig.DEFAULT_MANAGE_SQL_OBJECTS;
  }

  public boolean isICC()
  {
    DataSourceConnectionPool pool = getDataSourceConnectionPool();
    return (pool != null) && pool.isICC();
  }

  public int getNumCachedStatements()
  {
    DataSourceConnectionPool pool = getDataSourceConnectionPool();
    // With no pool there is no statement cache size, so the result is 0.
    return (pool == null) ? 0 : pool.getConfig().getNumCachedStatements();
  }

  public boolean isProxySession()
  {
    DataSourceConnectionPool pool = getDataSourceConnectionPool();
    return (pool != null) && pool.getConfig().isProxySessions();
  }

  /**
   * True when the pool's connection factory is an Oracle data source or driver.
   */
  public boolean isOracle()
  {
    DataSourceConnectionPool pool = getDataSourceConnectionPool();
    if (pool == null)
      return false;

    Object factory = pool.getConnectionFactory().getConnectionFactory();
    // For a driver-based data source the driver class is checked; for any other factory, its own
    // class.
    if (factory instanceof DriverDataSource)
      return DataSourceUtils.isClass(((DriverDataSource) factory).getDriver().getClass(),
                                     "oracle.jdbc.OracleDriver");
    return DataSourceUtils.isClass(factory.getClass(), "oracle.jdbc.pool.OracleDataSource");
  }

  /**
   * True when the pool's XADataSource emulates XA over local transactions.
   */
  public boolean isEmulatedXADataSource()
  {
    DataSourceConnectionPool pool = getDataSourceConnectionPool();
    // Also false when the pool has no XADataSource, since instanceof fails on null.
    return (pool != null)
           && (pool.getConnectionFactory().getXADataSource() instanceof EmulatedXAConnection.EmulatedXADataSource);
  }

  public boolean isOracleSQLTraceActive()
  {
    return m_oracleSQLTraceActive;
  }

  public void setOracleSQLTraceActive(boolean oracleSQLTraceActive)
  {
    m_oracleSQLTraceActive = oracleSQLTraceActive;
  }

  // -------------------------------------------------------------------------
  // Proxies

  /**
   * The factory of the connection, statement and result proxies. How far results are wrapped
   * follows manage-sql-objects: all wraps every JDBC object, basic the statements, minimal nothing
   * and does no interception.
   */
  public synchronized SQLBCELProxyFactory getBCELProxyFactory()
  {
    // Built once under the object lock and reused by all connections until it is reset.
    if (m_proxyFactory == null)
    {
      String manageSqlObjects = getManageSqlObjects();
      int proxyResults;
      boolean doIntercept = true;
      // Any value other than all or minimal, including basic or no value at all, wraps only the
      // specified results.
      if (ManagedDataSourceConfig.MANAGE_SQL_OBJECTS_ATTRIBUTE_VALUE_ALL.equals(manageSqlObjects))
        proxyResults = BCELProxyFactory.PROXY_RESULTS_ALL;
      else if (ManagedDataSourceConfig.MANAGE_SQL_OBJECTS_ATTRIBUTE_VALUE_MINIMAL.equals(manageSqlObjects))
      {
        proxyResults = BCELProxyFactory.PROXY_RESULTS_NONE;
        doIntercept = false;
      }
      else
        proxyResults = BCELProxyFactory.PROXY_RESULTS_SPECIFIED;

      Map superClassMap = new HashMap();
      // Connection proxies extend ConnectionHandle, which is what lets getConnectionHandle cast
      // the proxy it gets.
      superClassMap.put(Connection.class, ConnectionHandle.class);
      superClassMap.put(Statement.class, StatementBCELProxy.class);
      superClassMap.put(PreparedStatement.class, PreparedStatementBCELProxy.class);
      superClassMap.put(CallableStatement.class, CallableStatementBCELProxy.class);

      // Without a resource adapter, this class's own loader is used to load the proxy classes.
      ClassLoader loader = (m_resourceAdapter != null)
                           ? m_resourceAdapter.getClassLoaderForProxyCreation()
                           : getClass().getClassLoader();

      m_proxyFactory = new SQLBCELProxyFactory(new BCELProxyClassLoader(loader),
                                               getProxyInterfaceMap(loader), superClassMap,
                                               proxyResults, doIntercept);
    }
    return m_proxyFactory;
  }

  /**
   * Drops the proxy factory, so the next connection gets one for the current settings.
   */
  public synchronized void resetBCELProxyFactory()
  {
    m_proxyFactory = null;
  }

  /**
   * The interfaces configured with proxy-interface elements of the pool's connection factory:
   * for each java.sql type the proxies implement that type and the configured interfaces. Null
   * when none are configured, so the proxies implement the target's own interfaces.
   */
  private Map getProxyInterfaceMap(ClassLoader loader)
  {
    DataSourceConnectionPool pool = getDataSourceConnectionPool();
    if (pool == null)
      return null;

    ProxyInterfaceConfig[] proxyInterfaces =
      pool.getConfig().getConnectionFactoryConfig().getProxyInterfaces();
    // With no entries, the null map makes the proxies implement the target's own interfaces.
    if (proxyInterfaces.length == 0)
      return null;

    Map interfaceMap = new HashMap();
    for (int i = 0; i < proxyInterfaces.length; i++)
    {
      try
      {
        // The sql-object value is a simple java.sql type name, such as Connection, which makes
        // this java.sql.Connection.
        Class sqlType = Class.forName("java.sql." + proxyInterfaces[i].getSqlObject());
        Class proxyInterface = Class.forName(proxyInterfaces[i].getInterface(), true, loader);
        Class[] current = (Class[]) interfaceMap.get(sqlType);
        Class[] interfaces;
        // Example: two entries for Connection with interfaces A and B give Connection mapped to
        // {java.sql.Connection, A, B}.
        if (current == null)
          interfaces = new Class[] { sqlType, proxyInterface };
        else
        {
          interfaces = new Class[current.length + 1];
          System.arraycopy(current, 0, interfaces, 0, current.length);
          interfaces[current.length] = proxyInterface;
        }
        interfaceMap.put(sqlType, interfaces);
      }
      catch (ClassNotFoundException e)
      {
        // A single interface that cannot be loaded makes the whole map, and so the proxy factory,
        // fail.
        throw new IllegalStateException("Unable to load the proxy interface " +
                                        proxyInterfaces[i].getInterface() + ": " + e.getMessage());
      }
    }
    return interfaceMap;
  }

  public String toString()
  {
    return "ManagedConnectionFactoryImpl[" + m_name + "]";
  }
}
