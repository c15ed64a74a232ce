package oracle.oc4j.sql.spi;

import java.sql.Connection;
import java.sql.SQLException;

import javax.resource.ResourceException;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.LazyAssociatableConnectionManager;

import oracle.j2ee.datasource.DataSourceMessages;
import oracle.oc4j.sql.proxy.ConnectionBCELProxy;
import oracle.oc4j.sql.proxy.SQLBCELProxy;
import oracle.oc4j.sql.proxy.SQLBCELProxyBuilder;
import oracle.oc4j.sql.proxy.SQLBCELProxyFactory;

/**
 * The connection handle an application gets from a managed data source. It is the superclass of
 * the generated proxy of the physical connection: the methods it does not define are generated to
 * delegate to the connection. The handle belongs to one ManagedConnectionImpl at a time; closing it
 * tells the managed connection, which then goes back to its pool. A dissociated handle is
 * associated again, through the connection manager, on its next use. Commit, rollback and
 * auto-commit go through the managed connection, which keeps track of local transactions, and
 * are refused while the connection takes part in a global transaction.
 */
public abstract class ConnectionHandle extends ConnectionBCELProxy
{
  private ManagedConnectionImpl        m_managedConnection;
  private ManagedConnectionFactoryImpl m_managedConnectionFactory;
  private ConnectionRequestInfoImpl    m_connectionRequestInfo;
  private boolean                      m_inLocalTransaction  = false;
  private boolean                      m_inGlobalTransaction = false;
  private ConnectionFinalizer          m_finalizer;

  protected ConnectionHandle(Object target, SQLBCELProxy parent)
  {
    super(target, parent);
  }

  /**
   * Creates a handle for the physical connection of the managed connection and associates it
   * with that managed connection.
   */
  public static ConnectionHandle getConnectionHandle(SQLBCELProxyFactory factory,
                                                     Connection connection,
                                                     ManagedConnectionImpl managedConnection)
    throws SQLException
  {
    ConnectionHandle handle;
    try
    {
      handle = (ConnectionHandle) factory.getProxy(
        new SQLBCELProxyBuilder(connection, null, "java.sql.Connection", factory));
    }
    catch (InstantiationException e)
    {
      SQLException sqle = new SQLException("Unable to create a connection handle: " + e.getMessage());
      sqle.initCause(e);
      throw sqle;
    }
    catch (ClassCastException e)
    {
      SQLException sqle = new SQLException("The connection proxy is not a connection handle: " + e.getMessage());
      sqle.initCause(e);
      throw sqle;
    }

    handle.setManagedConnection(managedConnection);
    managedConnection.associateConnectionProxy(handle);

    if (DataSourceMessages.LOG_LEVEL_FINER_OR_HIGHER)
    {
      // Reports, with the stack of its creation, a handle the application never closed.
      handle.m_finalizer = new ConnectionFinalizer(handle, new Throwable("Connection handle created"));
    }
    return handle;
  }

  private void setManagedConnection(ManagedConnectionImpl managedConnection)
  {
    m_managedConnection = managedConnection;
    if (managedConnection != null)
    {
      m_managedConnectionFactory = managedConnection.getManagedConnectionFactory();
      m_connectionRequestInfo = managedConnection.getConnectionRequestInfo();
    }
  }

  public ManagedConnectionImpl oc4j_getManagedConnection()
  {
    return m_managedConnection;
  }

  /**
   * Moves this handle to the given managed connection: it leaves its current one and works on the
   * physical connection of the new one.
   */
  public synchronized void oc4j_associateManagedConnection(ManagedConnectionImpl managedConnection)
    throws ResourceException
  {
    try
    {
      if ((m_managedConnection != null) && (m_managedConnection != managedConnection))
      {
        m_managedConnection.dissociateConnectionProxy(this);
      }
      setManagedConnection(managedConnection);
      oc4j_setTarget(managedConnection.getConnection());
      managedConnection.associateConnectionProxy(this);
    }
    catch (SQLException e)
    {
      throw new ResourceException(e.toString(), e);
    }
  }

  /**
   * True when the handle was requested for use in transactions.
   */
  public boolean oc4j_isTransactional()
  {
    return (m_connectionRequestInfo != null) && m_connectionRequestInfo.isTransactional();
  }

  protected void oc4j_associate() throws SQLException
  {
    super.oc4j_associate();
  }

  /**
   * The handle keeps its factory and request info, so that it can be associated again.
   */
  protected void oc4j_dissociate() throws SQLException
  {
    super.oc4j_dissociate();
    m_managedConnection = null;
  }

  /**
   * The physical connection belongs to the managed connection, so releasing the target only
   * drops the reference.
   */
  protected void oc4j_releaseTarget() throws SQLException
  {
    m_target = null;
  }

  /**
   * After closing, the managed connection is told, so that it can go back to its pool.
   */
  protected boolean oc4j_close(boolean removeFromParent) throws SQLException
  {
    boolean closed = super.oc4j_close(removeFromParent);
    ManagedConnectionImpl managedConnection = m_managedConnection;
    if (closed && (managedConnection != null))
    {
      m_managedConnection = null;
      m_finalizer = null;
      if (DataSourceMessages.LOG_LEVEL_FINER_OR_HIGHER && (m_managedConnectionFactory != null)
          && (m_managedConnectionFactory.getManagedDataSource() != null))
      {
        m_managedConnectionFactory.getManagedDataSource().getDebug().connectionClosed(this);
      }
      managedConnection.connectionClosed(this);
    }
    return closed;
  }

  /**
   * Associates a dissociated handle again, then enlists the managed connection in the current
   * transaction (unless the data source only does minimal management, where this happened when
   * the handle was handed out).
   */
  protected void oc4j_intercept() throws SQLException
  {
    if (!m_isClosed && (m_managedConnection == null) && (m_managedConnectionFactory != null))
    {
      ConnectionManager connectionManager = m_managedConnectionFactory.getConnectionManager();
      if (!(connectionManager instanceof LazyAssociatableConnectionManager))
      {
        throw new SQLException("The connection handle is not associated with a connection.");
      }
      try
      {
        ((LazyAssociatableConnectionManager) connectionManager).associateConnection(
          this, m_managedConnectionFactory, m_connectionRequestInfo);
      }
      catch (ResourceException e)
      {
        SQLException sqle = new SQLException("Unable to associate the connection handle: " + e.getMessage());
        sqle.initCause(e);
        throw sqle;
      }
    }

    super.oc4j_intercept();

    if ((m_managedConnection != null) && oc4j_isTransactional()
        && !m_managedConnectionFactory.isMinimalManagement())
    {
      try
      {
        m_managedConnection.setupTransaction();
      }
      catch (ResourceException e)
      {
        SQLException sqle = new SQLException(e.toString());
        sqle.initCause(e);
        throw sqle;
      }
    }
  }

  public void commit() throws SQLException
  {
    try
    {
      oc4j_intercept();
      checkNotInGlobalTransaction("commit");
      m_managedConnection.callCommit();
    }
    catch (ResourceException e)
    {
      SQLException sqle = new SQLException(e.toString());
      sqle.initCause(e);
      oc4j_handleSQLException(sqle);
    }
    catch (SQLException e)
    {
      oc4j_handleSQLException(e);
    }
  }

  public void rollback() throws SQLException
  {
    try
    {
      oc4j_intercept();
      checkNotInGlobalTransaction("rollback");
      m_managedConnection.callRollback();
    }
    catch (ResourceException e)
    {
      SQLException sqle = new SQLException(e.toString());
      sqle.initCause(e);
      oc4j_handleSQLException(sqle);
    }
    catch (SQLException e)
    {
      oc4j_handleSQLException(e);
    }
  }

  public void setAutoCommit(boolean autoCommit) throws SQLException
  {
    try
    {
      oc4j_intercept();
      if (autoCommit)
        checkNotInGlobalTransaction("setAutoCommit(true)");
      m_managedConnection.callSetAutoCommit(autoCommit);
    }
    catch (ResourceException e)
    {
      SQLException sqle = new SQLException(e.toString());
      sqle.initCause(e);
      oc4j_handleSQLException(sqle);
    }
    catch (SQLException e)
    {
      oc4j_handleSQLException(e);
    }
  }

  private void checkNotInGlobalTransaction(String operation) throws SQLException
  {
    if (m_inGlobalTransaction)
      throw new SQLException(operation + " is not allowed while the connection takes part in a global transaction.");
  }

  public boolean oc4j_isInLocalTransaction()
  {
    return m_inLocalTransaction;
  }

  public boolean oc4j_isInGlobalTransaction()
  {
    return m_inGlobalTransaction;
  }

  public void oc4j_localTransactionStarted() throws SQLException
  {
    m_inLocalTransaction = true;
  }

  public void oc4j_localTransactionCommitted() throws SQLException
  {
    m_inLocalTransaction = false;
  }

  public void oc4j_localTransactionRolledback() throws SQLException
  {
    m_inLocalTransaction = false;
  }

  /**
   * A start that joins or resumes a branch, like a new one, puts the handle in the transaction.
   */
  public void oc4j_xaResourceStartCalled(int flags) throws SQLException
  {
    m_inGlobalTransaction = true;
  }

  /**
   * Once the branch is ended (also when suspended) the handle is out of the transaction.
   */
  public void oc4j_xaResourceEndCalled(int flags) throws SQLException
  {
    m_inGlobalTransaction = false;
  }

  public void oc4j_xaResourceCommitCalled()
  {
    m_inGlobalTransaction = false;
  }

  public void oc4j_xaResourceRollbackCalled()
  {
    m_inGlobalTransaction = false;
  }
}
