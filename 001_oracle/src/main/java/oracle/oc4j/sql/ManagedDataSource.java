/*
 * Hands out JDBC connections for a managed data source by asking the connector ConnectionManager
 * to allocate one through the ManagedConnectionFactoryImpl. Each request carries the user, the
 * password and whether the connection joins transactions, wrapped in a ConnectionRequestInfoImpl.
 * The constructor copies the name, credentials, login timeout and management settings from the
 * factory's ManagedDataSourceConfig, and the retry settings from its connection pool when there is
 * one. All four public connection methods funnel into one private method, which also adds the wait
 * to the DMS statistics and tracks opened connections when fine logging is on. Most setters change
 * only the copied fields, but the name, login timeout and manage-sql-objects setters also reach
 * into the factory or the pool.
 */
package oracle.oc4j.sql;

import com.dorbevel.security.SecuritySensitive;
import com.dorbevel.server.Application;

import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.naming.Reference;
import javax.resource.Referenceable;
import javax.resource.ResourceException;
import javax.resource.spi.ConnectionManager;
import javax.sql.DataSource;

import oracle.j2ee.datasource.DataSourceMessages;
import oracle.oc4j.sql.config.ConnectionPoolConfig;
import oracle.oc4j.sql.config.DataSourceConfigException;
import oracle.oc4j.sql.config.ManagedDataSourceConfig;
import oracle.oc4j.sql.mbean.DMSJDBCConnectionStats;
import oracle.oc4j.sql.mbean.DMSUtils;
import oracle.oc4j.sql.mbean.ManagedJDBCDataSource;
import oracle.oc4j.sql.spi.ConnectionRequestInfoImpl;
import oracle.oc4j.sql.spi.ManagedConnectionFactoryImpl;

/**
 * The javax.sql.DataSource of a managed data source, bound at its jndi-name. Its connections are
 * handles on pooled physical connections, allocated through the connection manager of the
 * connector runtime; they take part in the caller's transactions. Connections asked for without
 * a user get the data source's configured user.
 */
public class ManagedDataSource
  implements DataSource, NonTransactionalConnectionFactory, Referenceable, Serializable
{
  /**
   * Transient fields are skipped by Java serialization, so a serialized copy carries only the
   * reference and the plain settings below, not the factory, manager, MBean, log writer,
   * statistics or debug info.
   */
  private transient ManagedConnectionFactoryImpl m_managedConnectionFactory;
  private transient ConnectionManager            m_connectionManager;
  private transient ManagedJDBCDataSource        m_mbean;
  private transient PrintWriter                  m_logWriter;
  private transient DMSJDBCConnectionStats       m_dmsConnectionStats;
  private transient ManagedDataSourceDebugInfo   m_debug = new ManagedDataSourceDebugInfo();
  private Reference                              m_reference;

  private String  m_dataSourceName;
  private String  m_user;
  private String  m_password;
  private int     m_loginTimeout;
  private boolean m_manageLocalTransactions;
  private String  m_manageSqlObjects;
  private int     m_connectionRetryInterval;
  private int     m_maxConnectAttempts;

  /**
   * Takes name, user, password, login timeout and management settings from the factory's
   * configuration, and the retry settings from its connection pool.
   */
  public ManagedDataSource(ManagedConnectionFactoryImpl managedConnectionFactory,
                           ConnectionManager connectionManager)
  {
    // Both collaborators are checked here because every connection request uses them without a
    // further null check.
    if (managedConnectionFactory == null)
      throw new IllegalArgumentException("The managed connection factory can not be null.");
    if (connectionManager == null)
      throw new IllegalArgumentException("The connection manager can not be null.");

    m_managedConnectionFactory = managedConnectionFactory;
    m_connectionManager = connectionManager;

    // The settings are copied once, so later changes to this config object are not seen by the
    // data source; its own setters change these copies.
    ManagedDataSourceConfig config = managedConnectionFactory.getManagedDataSourceConfig();
    m_dataSourceName = config.getName();
    m_user = config.getUser();
    m_password = config.getPassword();
    m_loginTimeout = config.getLoginTimeout();
    m_manageLocalTransactions = config.getManageLocalTransactions();
    m_manageSqlObjects = config.getManageSqlObjects();

    // Without a pool the retry interval and attempt count stay 0 and no DMS statistics are made,
    // so getDmsConnectionStats then returns an empty array.
    DataSourceConnectionPool pool = managedConnectionFactory.getDataSourceConnectionPool();
    if (pool != null)
    {
      ConnectionPoolConfig poolConfig = pool.getConfig();
      m_connectionRetryInterval = poolConfig.getConnectionRetryInterval();
      m_maxConnectAttempts = poolConfig.getMaxConnectAttempts();

      // The statistics exist only if DMS was active when the data source was built, and are keyed
      // by the application's noun and the data source name.
      if (DMSUtils.isDMSActive())
      {
        m_dmsConnectionStats = new DMSJDBCConnectionStats(
          Application.getApplicationNoun(pool.getApplicationName()), m_dataSourceName);
      }
    }
  }

  // -------------------------------------------------------------------------
  // Connections

  public Connection getConnection() throws SQLException
  {
    // The stored password goes through decode before use, whereas the two-argument form passes the
    // caller's password on unchanged.
    return getConnection(m_user, decode(m_password), true);
  }

  public Connection getConnection(String user, String password) throws SQLException
  {
    return getConnection(user, password, true);
  }

  /**
   * A connection that does not take part in global or managed local transactions.
   */
  public Connection getNonTransactionalConnection() throws SQLException
  {
    // Uses the same credentials as getConnection(); the false flag marks the request as one that
    // stays out of global and managed local transactions.
    return getConnection(m_user, decode(m_password), false);
  }

  public Connection getNonTransactionalConnection(String user, String password) throws SQLException
  {
    return getConnection(user, password, false);
  }

  /**
   * Common path of the four public methods: allocation goes through the connection manager, and a
   * ResourceException is rethrown as an SQLException that names the data source and keeps the
   * original as its cause.
   */
  private Connection getConnection(String user, String password, boolean transactional)
    throws SQLException
  {
    // The start time is taken before allocation so the recorded wait covers the whole
    // allocateConnection call; for example, a 40 ms wait for a pooled connection adds 40 to the
    // statistic.
    long start = System.currentTimeMillis();
    Connection connection;
    try
    {
      // If the manager returned a handle that is not a java.sql.Connection, this cast would throw
      // ClassCastException rather than SQLException.
      connection = (Connection) m_connectionManager.allocateConnection(
        m_managedConnectionFactory, new ConnectionRequestInfoImpl(user, password, transactional));
    }
    catch (ResourceException e)
    {
      SQLException sqle = new SQLException("Unable to get a connection from the managed data source '" +
                                           m_dataSourceName + "': " + e.getMessage());
      sqle.initCause(e);
      throw sqle;
    }

    // Only successful allocations are timed, since a failure has already thrown above.
    if (m_dmsConnectionStats != null)
      m_dmsConnectionStats.incrementWaitTime(System.currentTimeMillis() - start);
    // The static flag keeps the debug tracker from being called unless fine logging is enabled.
    if (DataSourceMessages.LOG_LEVEL_FINER_OR_HIGHER)
      m_debug.connectionOpened(connection);

    return connection;
  }

  /**
   * Returns the password as given when it is null or there is no global SecuritySensitive;
   * otherwise returns the result of its decode(password, null).
   */
  private static String decode(String password)
  {
    SecuritySensitive securitySensitive = SecuritySensitive.global();
    if ((securitySensitive != null) && (password != null))
      return securitySensitive.decode(password, null);
    return password;
  }

  // -------------------------------------------------------------------------
  // DataSource

  public PrintWriter getLogWriter() throws SQLException
  {
    return m_logWriter;
  }

  public void setLogWriter(PrintWriter logWriter) throws SQLException
  {
    m_logWriter = logWriter;
  }

  public int getLoginTimeout() throws SQLException
  {
    return m_loginTimeout;
  }

  /**
   * Also set on the pool's XADataSource, which opens the physical connections.
   */
  public void setLoginTimeout(int loginTimeout) throws SQLException
  {
    // The pool's XADataSource gets the same value so the physical connections it opens use it;
    // without a pool only this field changes.
    m_loginTimeout = loginTimeout;
    DataSourceConnectionPool pool = m_managedConnectionFactory.getDataSourceConnectionPool();
    if (pool != null)
      pool.getConnectionFactory().getXADataSource().setLoginTimeout(loginTimeout);
  }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException
  {
    // Parent loggers are not supported, so this always throws.
    throw new SQLFeatureNotSupportedException("getParentLogger");
  }

  public <T> T unwrap(Class<T> iface) throws SQLException
  {
    // Unwrapping can only return this object itself, and only when it implements the requested
    // interface; there is no wrapped delegate.
    if (iface.isInstance(this))
      return iface.cast(this);
    throw new SQLException("Not a wrapper for " + iface.getName());
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException
  {
    return iface.isInstance(this);
  }

  public void setReference(Reference reference)
  {
    m_reference = reference;
  }

  public Reference getReference()
  {
    return m_reference;
  }

  // -------------------------------------------------------------------------
  // Settings

  public ManagedConnectionFactoryImpl getManagedConnectionFactory()
  {
    return m_managedConnectionFactory;
  }

  public String getDataSourceName()
  {
    return m_dataSourceName;
  }

  /**
   * Renames the data source, and its managed connection factory with it.
   */
  public void setDataSourceName(String dataSourceName)
  {
    // The factory is renamed as well, so both report the same name afterwards.
    m_dataSourceName = dataSourceName;
    m_managedConnectionFactory.setName(dataSourceName);
  }

  public String getUser()
  {
    return m_user;
  }

  public void setUser(String user)
  {
    // Takes effect on the next no-argument connection request; connections already handed out keep
    // their user.
    m_user = user;
  }

  public void setPassword(String password)
  {
    // Stored as given and decoded only when a no-argument connection request uses it.
    m_password = password;
  }

  public boolean getManageLocalTransactions()
  {
    return m_manageLocalTransactions;
  }

  public void setManageLocalTransactions(boolean manageLocalTransactions)
  {
    m_manageLocalTransactions = manageLocalTransactions;
  }

  public String getManageSqlObjects()
  {
    return m_manageSqlObjects;
  }

  /**
   * One of all, basic or minimal; connections handed out later get proxies for the new value.
   */
  public void setManageSqlObjects(String manageSqlObjects) throws DataSourceConfigException
  {
    // The value must equal one of the three constants exactly, with no trimming or case folding,
    // and null is rejected too.
    if (!ManagedDataSourceConfig.MANAGE_SQL_OBJECTS_ATTRIBUTE_VALUE_ALL.equals(manageSqlObjects)
        && !ManagedDataSourceConfig.MANAGE_SQL_OBJECTS_ATTRIBUTE_VALUE_BASIC.equals(manageSqlObjects)
        && !ManagedDataSourceConfig.MANAGE_SQL_OBJECTS_ATTRIBUTE_VALUE_MINIMAL.equals(manageSqlObjects))
      throw new DataSourceConfigException("Invalid manage-sql-objects value: " + manageSqlObjects);

    // Because the check throws first, an invalid value leaves both the field and the factory's
    // proxy factory untouched.
    m_manageSqlObjects = manageSqlObjects;
    m_managedConnectionFactory.resetBCELProxyFactory();
  }

  public int getConnectionRetryInterval()
  {
    return m_connectionRetryInterval;
  }

  public void setConnectionRetryInterval(int connectionRetryInterval)
  {
    // Changes only this object's copy; the pool's ConnectionPoolConfig keeps its own value.
    m_connectionRetryInterval = connectionRetryInterval;
  }

  public int getMaxConnectAttempts()
  {
    return m_maxConnectAttempts;
  }

  public void setMaxConnectAttempts(int maxConnectAttempts)
  {
    // As with the retry interval, the pool configuration is not updated.
    m_maxConnectAttempts = maxConnectAttempts;
  }

  public ManagedDataSourceDebugInfo getDebug()
  {
    return m_debug;
  }

  /**
   * The DMS statistics of the data source's connections; empty when DMS is not active.
   */
  public DMSJDBCConnectionStats[] getDmsConnectionStats()
  {
    // A new array is returned on each call and holds at most one entry.
    if (m_dmsConnectionStats == null)
      return new DMSJDBCConnectionStats[0];
    return new DMSJDBCConnectionStats[] { m_dmsConnectionStats };
  }

  public ManagedJDBCDataSource getMBean()
  {
    return m_mbean;
  }

  public void setMBean(ManagedJDBCDataSource mbean)
  {
    m_mbean = mbean;
  }

  public String toString()
  {
    return "ManagedDataSource[" + m_dataSourceName + "]";
  }
}
