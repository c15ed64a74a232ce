/*
 * Wraps one physical JDBC connection, taken from an XAConnection, as a JCA managed connection that
 * hands out proxy handles, tracks their transactions and caches statements. The constructor and
 * initOnMatch both go through initForUse, which binds the factory and lets a strategy open the
 * physical connection. It then rebuilds the statement cache if its size changed and resets
 * auto-commit to true. Handles kept in m_handles and registered ConnectionEventListeners are told
 * of local and XA transaction events. cleanup commits any pending local transaction and releases
 * the connection for reuse, while destroy also closes the cached statements, the connection and
 * the XAConnection.
 */
package oracle.oc4j.sql.spi;

import com.dorbevel.security.User;
import com.dorbevel.server.ThreadState;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;

import javax.resource.ResourceException;
import javax.resource.spi.ConnectionEvent;
import javax.resource.spi.ConnectionEventListener;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.DissociatableManagedConnection;
import javax.resource.spi.LazyEnlistableManagedConnection;
import javax.resource.spi.LocalTransaction;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionMetaData;
import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.Subject;
import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

import oracle.j2ee.datasource.DataSourceMessages;
import oracle.oc4j.sql.DataSourceConnectionPool;
import oracle.oc4j.sql.ManagedDataSource;
import oracle.oc4j.sql.mbean.DMSUtils;
import oracle.oc4j.sql.security.CredentialUtility;

/**
 * One pool entry. The same instance can be reused across many getConnection/cleanup cycles until
 * destroy is called.
 */
public class ManagedConnectionImpl 
  implements 
    ManagedConnection, 
    LazyEnlistableManagedConnection,
    DissociatableManagedConnection
{

  /**
   * Executed by activateOracleSQLTrace on the physical connection to turn session tracing on.
   */
  public static final String ORACLE_ACTIVATE_SQL_TRACE_STATEMENT =
    "ALTER SESSION SET SQL_TRACE = true";

  /**
   * Executed by deactivateOracleSQLTrace, which destroy calls before the connection is closed.
   */
  public static final String ORACLE_DEACTIVATE_SQL_TRACE_STATEMENT =
    "ALTER SESSION SET SQL_TRACE = false";

  /**
   * Source of the physical connection and the XAResource. The generic strategy creates it when it
   * is null, and on emulated XA sources its cleanup may close it and set it back to null.
   */
  private XAConnection                   m_xaConnection;
  /**
   * Null until the strategy's initForUse runs. Strategy cleanup may close it and set it to null,
   * so the next initForUse opens a fresh one.
   */
  private Connection                     m_connection                 = null;
  private ManagedConnectionFactoryImpl   m_managedConnectionFactory;
  private ManagedConnectionMetaDataImpl  m_managedConnectionMetaDataImpl;
  /**
   * Guarded by the monitor of this object, which is the same lock the synchronized event methods
   * hold while iterating.
   */
  private HashSet                        m_connectionEventListeners   = new HashSet();
  /**
   * Copied from the factory each time setManagedConnectionFactory runs.
   */
  private boolean                        m_supportsGlobalTx           = true;
  /**
   * Auto-commit value saved when a managed local transaction begins, so commitLocal and
   * rollbackLocal can turn auto-commit back on.
   */
  private boolean                        m_previousCommitOption;
  /**
   * Cached auto-commit setting. setAutoCommit calls the driver only when the requested value
   * differs from this one, so it must match the real connection.
   */
  private boolean                        m_currentCommitOption;
  /**
   * Makes destroy a no-op after the first call.
   */
  private boolean                        m_destroyed                  = false;
  private PasswordCredential             m_credential                 = null;
  private ConnectionRequestInfoImpl      m_connectionRequestInfoImpl  = null;
  private Subject                        m_subject                    = null;
  /**
   * Created on first use by getTxState. The isXxxActive queries treat null as "no transaction".
   */
  private TxState                        m_transactionState           = null;
  /**
   * Access-ordered LRU map of StatementCacheEntry values, or null when caching is disabled.
   */
  private Map                            m_statementCache;
  /**
   * The -1 start value differs from every size initStatementCache stores, which are never
   * negative, so the first initForUse always builds the cache unless the factory is ICC.
   */
  private int                            m_maxStatementCacheSize      = -1;
  /**
   * Used as a set of live handles: keys are handles and values are always null. Being weak, it
   * drops handles the application no longer references.
   */
  private Map                            m_handles                    = new WeakHashMap();
  /**
   * Whether tracing is wanted for this connection; getConnection re-activates it on each handout.
   */
  private boolean                        m_activateOracleSQLTrace     = false;
  /**
   * Whether the trace-on statement last succeeded; activate and deactivate use it to avoid
   * repeating work.
   */
  private boolean                        m_oracleSQLTraceActive       = false;
  /**
   * Start of the current use period. _cleanup adds the elapsed time to the pool's use time when
   * DMS is active.
   */
  private long                           m_begUseTime;
  private boolean                        m_isValid                    = true;
  /**
   * Set when a handle is associated and cleared by _cleanup. _cleanup does nothing while it is
   * false.
   */
  private boolean                        m_inUse                      = false;

  /**
   * Defaults to true and is replaced in the constructor by the data source's setting when one
   * exists.
   */
  private boolean                        m_manageLocalTx              = true;
  /**
   * Set by setupTransaction when auto-commit is off and no transaction is active. Commit,
   * rollback, setAutoCommit and _cleanup clear it, and generic cleanup reads it on emulated XA
   * sources.
   */
  private boolean                        m_localTxDetected            = false;
  /**
   * Chosen once, on first use, by getConnectionUseStrategy.
   */
  private ConnectionUseStrategy          m_connectionUseStrategy;

  /**
   * The credential is looked up with the factory parameter because m_managedConnectionFactory is
   * only assigned inside initForUse. That call must therefore come before the field is read below.
   * If initForUse throws, the pool's created counter is never incremented.
   */
  protected ManagedConnectionImpl(
    ManagedConnectionFactoryImpl managedConnectionFactory,
    XAConnection xaConnection,
    Subject subject,
    ConnectionRequestInfoImpl connectionRequestInfo) 
    throws ResourceException 
  {
    m_xaConnection = xaConnection;
    // Substitutes an empty request info so getConnectionRequestInfo never returns null.
    if (connectionRequestInfo == null)
      connectionRequestInfo = new ConnectionRequestInfoImpl(null, null);
    m_connectionRequestInfoImpl = connectionRequestInfo;
    m_subject                   = subject;

    m_credential = 
      CredentialUtility.
        getCredential(managedConnectionFactory, subject, connectionRequestInfo);
    
    initForUse(managedConnectionFactory, true);

    ManagedDataSource managedDataSource = 
      m_managedConnectionFactory.getManagedDataSource();
    if (managedDataSource != null)    
    {  
      m_manageLocalTx = managedDataSource.getManageLocalTransactions();
    }

    DataSourceConnectionPool dsConnectionPool = 
      m_managedConnectionFactory.getDataSourceConnectionPool();
    
    if (dsConnectionPool != null)   
    {
      // Done last, so only fully initialised connections are counted by the pool.
      dsConnectionPool.connectionCreated();      
    }
  }

  /**
   * Reuse path for a pooled instance. Passing newInstance false makes initForUse re-apply the
   * factory's trace setting even when tracing is off. Only the transactional flag of the new
   * request is copied; the rest of the stored request info is kept.
   */
  protected void initOnMatch(
    ManagedConnectionFactoryImpl managedConnectionFactory,
    ConnectionRequestInfoImpl    connectionRequestInfoImpl) 
    throws ResourceException 
  {
    initForUse(managedConnectionFactory, false);
    
    boolean isTransactional = connectionRequestInfoImpl.isTransactional();

    getConnectionRequestInfo().
      setTransactional(isTransactional);    
  }

  /**
   * The Oracle or generic choice is made from the factory on first call and kept after that, even
   * if setManagedConnectionFactory later binds a different factory.
   */
  private ConnectionUseStrategy getConnectionUseStrategy()
  {
    if (m_connectionUseStrategy == null)
    {
      if (m_managedConnectionFactory.isOracle())
        m_connectionUseStrategy = new OracleConnectionUseStrategy();
      else
        m_connectionUseStrategy = new GenericConnectionUseStrategy();
    }
    
    return m_connectionUseStrategy;
    
  }

  /**
   * Steps run in order. The factory is set first because everything after reads it. The strategy
   * then opens the connection that the trace statement and setAutoCommit need. For example, if the
   * factory's cached-statement count changes from 10 to 20, all cached statements are closed and
   * an empty cache limited to 20 replaces them.
   */
  private void initForUse(
    ManagedConnectionFactoryImpl managedConnectionFactory, boolean newInstance)
    throws ResourceException 
  {
    setManagedConnectionFactory(managedConnectionFactory);

    getConnectionUseStrategy().initForUse();

    // Passes the factory's trace setting. When it is off, this clears m_activateOracleSQLTrace.
    // When it is on and tracing is already active, activateOracleSQLTrace returns false and the
    // flag is left as it was.
    if ((m_managedConnectionFactory.isOracleSQLTraceActive()) 
          || (!newInstance))
    {
      setActivateOracleSQLTrace(
        m_managedConnectionFactory.isOracleSQLTraceActive());          
    }      

    if ((!m_managedConnectionFactory.isICC()) &&
        (m_maxStatementCacheSize !=
             m_managedConnectionFactory.getNumCachedStatements()))
    {
      destroyStatementCache();
      initStatementCache();
    }

    try 
    {
      // Compared against the cached value, which a freshly opened connection read from the driver,
      // so the driver is called only when auto-commit is actually off.
      setAutoCommit(true);
    } 
    catch (SQLException e) 
    {
      throw new ResourceException(e.toString(), e);
    }

    m_begUseTime = System.currentTimeMillis();

    if (DataSourceMessages.LOG_LEVEL_FINER_OR_HIGHER)
    {
      ManagedDataSource mds =
        m_managedConnectionFactory.getManagedDataSource();
      if (mds != null)
      {
        mds.getDebug().physicalConnectionObtained(this);        
      }
    }  

  }
  
  /**
   * Negative sizes are clamped to 0, and 0 disables caching entirely. Otherwise the LinkedHashMap
   * uses access order, so a get moves an entry to the newest end. After each put,
   * removeEldestEntry evicts the least recently used entry once the size limit is passed. Example
   * with a limit of 2: put A, put B, get A, put C leaves size 3, so B's statement is closed and B
   * is dropped.
   */
  private void initStatementCache()
  {

    final int maxStatementCacheSize;

    int tempSize =  m_managedConnectionFactory.getNumCachedStatements();

    if (tempSize < 0) 
    {
      tempSize = 0;
    }

    maxStatementCacheSize = tempSize;
    
    m_maxStatementCacheSize = maxStatementCacheSize;

    if (m_maxStatementCacheSize == 0)
    {
      m_statementCache = null;
      return;
    }

    Map cache = 
      new LinkedHashMap(
        maxStatementCacheSize + 1, .75F, true)
        {
          // Called by LinkedHashMap after every insertion. The eldest statement is closed before
          // its entry is removed, and a failing close is only logged, so the entry is still
          // removed.
          public boolean removeEldestEntry(
            Map.Entry eldest) 
          {
            if (this.size() > maxStatementCacheSize) 
            {

              try 
              {
                ((Statement)(
                   (StatementCacheEntry)eldest.getValue()).getStatement()
                  ).close();
              }              
              catch (SQLException e)
              {
                DataSourceMessages.
                  warningMCI_InitStatementCacheClosePreparedStatement(e);
              }
              
              return true;
            }

            return false;
          }
        };
    
    // Wrapped so that individual get, put and remove calls from several threads are serialised.
    m_statementCache = 
      Collections.synchronizedMap(cache);
  }

  /**
   * Closes every cached statement, logging each failure and moving on, then empties the map.
   * Leaves the field null, so getCachedObject and addObjectToCache act as if caching were off
   * until initStatementCache runs.
   */
  private void destroyStatementCache()
  {
    if (m_statementCache != null)
    {
      for (Iterator iterator = m_statementCache.values().iterator(); 
           iterator.hasNext();)
      {
        Object statement = ((StatementCacheEntry)iterator.next()).getStatement();
        try 
        {
          ((Statement)statement).close();
        }
        catch (SQLException e)
        {
          DataSourceMessages.
            warningMCI_DestroyStatementCacheClosePreparedStatement(e);
        }
      }

      m_statementCache.clear();
      m_statementCache = null;
    }
  }

  /**
   * Refuses a subject or request that the factory does not match to this connection, because
   * reauthentication is not supported. Any SQLException becomes a ResourceException that carries
   * only its text.
   */
  public java.lang.Object getConnection(
    Subject subject, ConnectionRequestInfo connectionRequestInfo)
    throws ResourceException 
  {
    if (!m_managedConnectionFactory.isManagedConnectionMatch(this, subject,
        (ConnectionRequestInfoImpl) connectionRequestInfo)) 
    {
      throw new ResourceException(
        "Credentials do not match : reauthentication is not supported.");
    }
    
    try 
    {

      // Re-applies tracing wanted by setActivateOracleSQLTrace. It does nothing if tracing is
      // already active.
      if (m_activateOracleSQLTrace)
      {
        activateOracleSQLTrace();
      }

      ConnectionHandle connectionHandle =
        (ConnectionHandle)getConnectionHandle();

      // When using minimal management mode if we are dealing with a transactional
      // connection we set up the transaction before the first operation.

      if (connectionHandle.oc4j_isTransactional()
          && m_managedConnectionFactory.isMinimalManagement())
      {
        // Enlists in a global transaction or starts a local one right away, rather than waiting
        // for the first statement on the handle.
        setupTransaction();        
      }  

      return connectionHandle;
    } 
    catch (SQLException e) 
    {
      throw new ResourceException(
        "Can't create a connection handle : " + e.toString());
    }
  }

  /**
   * Builds a proxy handle over the current physical connection using the factory's proxy factory.
   * Registration in m_handles happens through associateConnectionProxy, not here.
   */
  private Object getConnectionHandle() throws SQLException 
  {
    return ConnectionHandle.getConnectionHandle(
      m_managedConnectionFactory.getBCELProxyFactory(), m_connection, this);
  }

  /**
   * _cleanup(true) skips the strategy cleanup so the physical connection stays open to be closed
   * here. Tracing is turned off before the close so the statement still has a connection to run
   * on. The finally block decrements the pool count and sets m_destroyed even when a close throws,
   * so a repeated call returns early.
   */
  public void destroy() throws ResourceException 
  {
    if (m_destroyed)
    {
      return;
    }

    _cleanup(true);    

    try 
    {
      if (m_oracleSQLTraceActive)
      {
        deactivateOracleSQLTrace();
      }

      if (m_statementCache != null)
      {
        destroyStatementCache();              
      }
 
      if (m_connection != null)
      {
        m_connection.close();              
      }

      if (m_xaConnection != null)
      {
        m_xaConnection.close();  
      }
    } 
    catch (SQLException e) 
    {
      throw new ResourceException(e.toString(), e);
    } 
    finally 
    {
      DataSourceConnectionPool dsConnectionPool = 
        m_managedConnectionFactory.getDataSourceConnectionPool();
    
      if (dsConnectionPool != null)    
      {
        dsConnectionPool.connectionClosed();  
      }
      m_destroyed = true;
    }
  }
    
  /**
   * Commits a local transaction left open by the application before the connection goes back to
   * the pool. _cleanup runs in the finally block even when that commit fails. If both fail, the
   * commit's exception is the one thrown; if only the commit fails, it propagates after _cleanup.
   */
  public void cleanup() throws ResourceException 
  {
    ResourceException resourceException = null;
    
    try 
    {
      try 
      {

        if ((m_transactionState != null) && (m_transactionState.isLocalTxActive()))
        {
          DataSourceMessages.finerUncommittedLocalTxDetected();
          commitLocal();
        }       
      } 
      catch (SQLException e) 
      {
        resourceException = new ResourceException(e.toString());
        resourceException.initCause(e);
        throw resourceException; 
      }
    }
    finally
    {
      try
      {
        _cleanup(false);  
      }
      catch (ResourceException re)
      {
        if (resourceException == null)
        {
          throw re; 
        }
        
        throw resourceException;  
      }
    }  
  }

  /**
   * Handles are invalidated first so the application can no longer use them. With onDestroy true
   * the strategy cleanup is skipped because destroy closes the connection itself. The finally
   * block clears m_inUse even if invalidation throws, so a second call does nothing.
   */
  private void _cleanup(boolean onDestroy) throws ResourceException
  {
    if (m_inUse)
    {
      try
      {
        invalidateConnectionHandles();
        
        DataSourceConnectionPool dsConnectionPool = 
          m_managedConnectionFactory.getDataSourceConnectionPool();

        if (dsConnectionPool != null)
        {
          if (DMSUtils.isDMSActive())
          {
            // Adds this use period, measured from m_begUseTime as set by initForUse, to the pool's
            // statistics.
            dsConnectionPool.
              incrementUseTime(System.currentTimeMillis()- m_begUseTime);  
          }          
        }

        if (!onDestroy)
        {
          getConnectionUseStrategy().cleanup();          
        }

        m_localTxDetected = false;
        
      }      
      finally
      {
        m_inUse = false;
        if (DataSourceMessages.LOG_LEVEL_FINER_OR_HIGHER)
        {
          ManagedDataSource mds =
            m_managedConnectionFactory.getManagedDataSource();
          if (mds != null)
          {
            mds.getDebug().physicalConnectionReleased(this);  
          }      
        }  
      }
    }
  }

  /**
   * Moves an existing handle onto this managed connection; the handle itself performs the
   * re-association.
   */
  public void associateConnection(Object connectionHandle) 
    throws ResourceException 
  {
    ((ConnectionHandle)connectionHandle).oc4j_associateManagedConnection(this);
  }

  /**
   * Synchronized on this, the lock held by the event methods, so the set is never changed while
   * listeners are being notified.
   */
  public void addConnectionEventListener(ConnectionEventListener connectionEventListener) 
  {
    synchronized (this)
    {
      m_connectionEventListeners.add(connectionEventListener);
    }
  }

  public void removeConnectionEventListener(ConnectionEventListener connectionEventListener) 
  {
    synchronized (this)
    {
      m_connectionEventListeners.remove(connectionEventListener);
    }
  }

  /**
   * The driver's XAResource is wrapped together with this managed connection. Without an
   * XAConnection, for example after an emulated cleanup has closed it, a ResourceException is
   * thrown.
   */
  public XAResource getXAResource() throws ResourceException 
  {
    if (m_xaConnection != null)
    {
      try 
      {
       
        return new XAResourceWrapper(m_xaConnection.getXAResource(), this);
      } 
      catch (SQLException e) 
      {
        throw new ResourceException(e.toString(), e);
      }  
    }
    throw new ResourceException("Can not get an XAResource for this connection.");
  }

  /**
   * Returns a new LocalTransactionImpl bound to this connection on every call.
   */
  public LocalTransaction getLocalTransaction() 
    throws ResourceException 
  {
    return new LocalTransactionImpl(this);
  }

  /**
   * Built once from the database metadata and cached, so later calls do not query the database.
   * The first call needs an open physical connection.
   */
  public ManagedConnectionMetaData getMetaData() 
    throws ResourceException 
  {
    if (m_managedConnectionMetaDataImpl == null)
    {
      try 
      {
        DatabaseMetaData dbMetaData = m_connection.getMetaData();
        m_managedConnectionMetaDataImpl =
          new ManagedConnectionMetaDataImpl(
            dbMetaData.getDatabaseProductName(),
            dbMetaData.getDatabaseProductVersion(),
            dbMetaData.getMaxConnections(),
            dbMetaData.getUserName());
      } 
      catch (SQLException e) 
      {
        throw new ResourceException(e.toString(), e);
      }
    }
    return m_managedConnectionMetaDataImpl;
  }

  /**
   * The writer is stored on the factory, so it is shared by every connection that factory creates.
   */
  public void setLogWriter(PrintWriter printWriter) 
    throws ResourceException 
  {
    m_managedConnectionFactory.setLogWriter(printWriter);
  }

  public PrintWriter getLogWriter() throws ResourceException 
  {
    return m_managedConnectionFactory.getLogWriter();
  }

  public boolean isDestroyed()
  {
    return m_destroyed;
  }
  
  
  /**
   * A null proxy is ignored. Otherwise the handle is registered for event fan-out, told it is
   * associated, and the connection is marked in use.
   */
  protected synchronized void associateConnectionProxy(ConnectionHandle proxy) 
    throws SQLException
  {
    if (proxy == null)
    {
      return;  
    }
    
    m_handles.put(proxy, null);
    proxy.oc4j_associate();
    m_inUse = true; 
    
  }

  /**
   * The handle is unregistered even if its own dissociation throws.
   */
  protected synchronized void dissociateConnectionProxy(ConnectionHandle proxy)
    throws SQLException 
  {
    try
    {
      proxy.oc4j_dissociate();
    }
    finally
    {
      m_handles.remove(proxy);  
    }
  }

  protected Connection getConnection()
  {
    return m_connection;
  }
  
  /**
   * Only calls the driver when the value changes. For example, requesting true while the cached
   * value is already true does nothing.
   */
  protected void setAutoCommit(boolean commitOption) throws SQLException 
  {
    if (commitOption != m_currentCommitOption) 
    {
      m_currentCommitOption = commitOption;
      m_connection.setAutoCommit(commitOption);
    }
  }

  /**
   * Changes only the cached value without calling the driver, so the caller must keep it equal to
   * the connection's real setting.
   */
  protected void setCurrentCommitOption(boolean autoCommit) 
  {
    m_currentCommitOption = autoCommit;
  }
  
  /**
   * Records the begin in TxState and saves the auto-commit value to restore later. Auto-commit is
   * switched off directly on the driver, bypassing the cache, so m_currentCommitOption keeps its
   * pre-transaction value. Listeners and handles are notified last.
   */
  protected void startLocalTransaction() 
    throws SQLException, ResourceException 
  {
    getTxState();

    m_transactionState.localTxAction(TxState.BEGIN_LOCAL);
    m_previousCommitOption = m_currentCommitOption;
    m_connection.setAutoCommit(false);

    localTransactionStarted();
  }

  /**
   * Inside a managed local transaction the commit goes through commitLocal, which also restores
   * auto-commit and sends events. Otherwise it is a plain driver commit.
   */
  protected void callCommit() throws SQLException, ResourceException 
  {
    m_localTxDetected = false;

    if ((m_transactionState != null) && (m_transactionState.isLocalTxActive()))
    {
      commitLocal();
    }
    else
    {
      m_connection.commit();      
    }  
  }
  
  /**
   * Example: auto-commit was true, so startLocalTransaction saved true and set the driver to
   * false. Here the commit is followed by setting the driver back to true, which matches the
   * cached value that was never changed.
   */
  private void commitLocal()
    throws SQLException
  {
    m_transactionState.localTxAction(TxState.COMMIT_LOCAL);
    m_connection.commit();
    if (m_previousCommitOption) 
    {
      m_connection.setAutoCommit(true);
    }
    localTransactionCommitted();  
  }

  /**
   * Mirrors callCommit: a managed local transaction is rolled back through rollbackLocal,
   * otherwise the driver's rollback is called directly.
   */
  protected void callRollback() throws SQLException, ResourceException 
  {
    m_localTxDetected = false;

    if ((m_transactionState != null) && (m_transactionState.isLocalTxActive()))
    {
      rollbackLocal();
    }
    else
    {
      m_connection.rollback();      
    }  
  }

  /**
   * Restores auto-commit only if it was on before the transaction began, then notifies listeners
   * and handles.
   */
  private void rollbackLocal()
    throws SQLException
  {
    m_transactionState.localTxAction(TxState.ROLLBACK_LOCAL);
    m_connection.rollback();
    
    if (m_previousCommitOption) 
    {
      m_connection.setAutoCommit(true);
    }
    localTransactionRolledback(); 
  }
  
  /**
   * Inside a managed local transaction, the transaction is recorded as committed and listeners and
   * handles are told so. The new setting goes through the cached setter in both branches.
   */
  protected void callSetAutoCommit(boolean autoCommit) 
    throws SQLException, ResourceException 
  {
    m_localTxDetected = false;

    if ((m_transactionState != null) && (m_transactionState.isLocalTxActive()))
    {
      m_transactionState.localTxAction(TxState.COMMIT_LOCAL);
      setAutoCommit(autoCommit);
      localTransactionCommitted();  
    }
    else
    {
      setAutoCommit(autoCommit);
    }  
  }

  /**
   * The event carries the closing handle so listeners can tell which handle was closed.
   */
  protected synchronized void connectionClosed(ConnectionHandle connectionHandle) 
  {
    ConnectionEvent connectionEvent = 
      new ConnectionEvent(this, ConnectionEvent.CONNECTION_CLOSED);
    
    connectionEvent.setConnectionHandle(connectionHandle);

    for (
      Iterator iterator = m_connectionEventListeners.iterator(); 
      iterator.hasNext();) 
    {
      ConnectionEventListener connectionEventListener =
        (ConnectionEventListener)iterator.next();

      connectionEventListener.connectionClosed(connectionEvent);
    }
  }

  /**
   * Unlike connectionClosed, this event carries no handle.
   */
  protected synchronized void connectionErrorOccured() 
  {
    ConnectionEvent connectionEvent = 
      new ConnectionEvent(this, ConnectionEvent.CONNECTION_ERROR_OCCURRED);

    for (
      Iterator iterator = m_connectionEventListeners.iterator(); 
      iterator.hasNext();) 
    {
      ConnectionEventListener connectionEventListener =
        (ConnectionEventListener)iterator.next();

      connectionEventListener.connectionErrorOccurred(connectionEvent);
    }
  }

  /**
   * Container listeners are notified first, then every registered handle.
   */
  protected synchronized void localTransactionStarted() throws SQLException
  {
    ConnectionEvent connectionEvent = 
      new ConnectionEvent(this, ConnectionEvent.LOCAL_TRANSACTION_STARTED);

    for (
      Iterator iterator = m_connectionEventListeners.iterator(); 
      iterator.hasNext();) 
    {
      ConnectionEventListener connectionEventListener =
        (ConnectionEventListener)iterator.next();

      connectionEventListener.localTransactionStarted(connectionEvent);
    }

    for (
      Iterator iterator = m_handles.keySet().iterator();
      iterator.hasNext();)
    {
      ConnectionHandle connectionHandle = (ConnectionHandle)iterator.next();
      connectionHandle.oc4j_localTransactionStarted();
    }
  }

  /**
   * Same order as localTransactionStarted: listeners first, then handles.
   */
  protected synchronized void localTransactionCommitted() throws SQLException
  {
    ConnectionEvent connectionEvent = 
      new ConnectionEvent(this, ConnectionEvent.LOCAL_TRANSACTION_COMMITTED);

    for (
      Iterator iterator = m_connectionEventListeners.iterator(); 
      iterator.hasNext();) 
    {
      ConnectionEventListener connectionEventListener =
        (ConnectionEventListener)iterator.next();

      connectionEventListener.localTransactionCommitted(connectionEvent);
    }

    for (
      Iterator iterator = m_handles.keySet().iterator();
      iterator.hasNext();)
    {
      ConnectionHandle connectionHandle = (ConnectionHandle)iterator.next();
      connectionHandle.oc4j_localTransactionCommitted();
    }

  }

  /**
   * Same order as the other local transaction events: listeners first, then handles.
   */
  protected synchronized void localTransactionRolledback() throws SQLException
  {
    ConnectionEvent connectionEvent = 
      new ConnectionEvent(this, ConnectionEvent.LOCAL_TRANSACTION_ROLLEDBACK);

    for (
      Iterator iterator = m_connectionEventListeners.iterator(); 
      iterator.hasNext();) 
    {
      ConnectionEventListener connectionEventListener =
        (ConnectionEventListener)iterator.next();

      connectionEventListener.localTransactionRolledback(connectionEvent);
    }

    for (
      Iterator iterator = m_handles.keySet().iterator();
      iterator.hasNext();)
    {
      ConnectionHandle connectionHandle = (ConnectionHandle)iterator.next();
      connectionHandle.oc4j_localTransactionRolledback();
    }
  }

  /**
   * XA notifications go to the handles only, not to the ConnectionEventListeners, and the XA flags
   * are passed through unchanged.
   */
  protected synchronized void xaResourceStartCalled(int flags) 
    throws SQLException
  {
    for (
      Iterator iterator = m_handles.keySet().iterator();
      iterator.hasNext();)
    {
      ConnectionHandle connectionHandle = (ConnectionHandle)iterator.next();
      connectionHandle.oc4j_xaResourceStartCalled(flags);
    }
  }

  /**
   * Forwards the XA end flags to every registered handle.
   */
  protected synchronized void xaResourceEndCalled(int flags) throws SQLException
  {
    for (
      Iterator iterator = m_handles.keySet().iterator();
      iterator.hasNext();)
    {
      ConnectionHandle connectionHandle = (ConnectionHandle)iterator.next();
      connectionHandle.oc4j_xaResourceEndCalled(flags);
    }
  }

  /**
   * Tells every registered handle that an XA commit was called.
   */
  protected synchronized void xaResourceCommitCalled()
  {
    for (
      Iterator iterator = m_handles.keySet().iterator();
      iterator.hasNext();)
    {
      ConnectionHandle connectionHandle = (ConnectionHandle)iterator.next();
      connectionHandle.oc4j_xaResourceCommitCalled();
    }
  }

  /**
   * Tells every registered handle that an XA rollback was called.
   */
  protected synchronized void xaResourceRollbackCalled()
  {
    for (
      Iterator iterator = m_handles.keySet().iterator();
      iterator.hasNext();)
    {
      ConnectionHandle connectionHandle = (ConnectionHandle)iterator.next();
      connectionHandle.oc4j_xaResourceRollbackCalled();
    }
  }
  
  protected final ConnectionRequestInfoImpl getConnectionRequestInfo()
  {
    return m_connectionRequestInfoImpl;
  } 

  protected final PasswordCredential getCredential()
  {
    return m_credential;
  }

  protected XAConnection getXAConnection() 
  {
    return m_xaConnection;
  }

  /**
   * If global transactions are supported and none is active, the connection is enlisted through
   * the factory. A ResourceException is turned into an SQLException with its cause because callers
   * work with JDBC exceptions. Then, if auto-commit is off and no transaction is active, a local
   * transaction is started only when this connection manages local transactions. m_localTxDetected
   * is set in either case.
   */
  protected final void setupTransaction() 
    throws SQLException, ResourceException 
  {
    getTxState();

    if (m_supportsGlobalTx) 
    {
      if (!m_transactionState.isGlobalTxActive()) 
      {
        try 
        {
          m_managedConnectionFactory.enlist(this);
        } 
        catch (ResourceException e) 
        {
          SQLException sqlException = new SQLException(e.toString());
          sqlException.initCause(e);
          throw sqlException;
        }
      }
    }

    if ((!m_currentCommitOption)
        && (!m_transactionState.isTxActive())) 
    {
      if (m_manageLocalTx)
      {
        startLocalTransaction();            
      }        

      m_localTxDetected = true;
    }  
  }

  /**
   * Returns false without creating a TxState when none exists yet.
   */
  protected final boolean isGlobalTxActive() 
  {
    if (m_transactionState == null) 
    {
      return false;
    }

    return m_transactionState.isGlobalTxActive();
  }

  /**
   * Like isGlobalTxActive, reports false until a TxState has been created.
   */
  protected final boolean isLocalTxActive() 
  {
    
    if (m_transactionState == null) 
    {
      return false;
    }

    return m_transactionState.isLocalTxActive();
  }

  /**
   * Creates the TxState on first call; later calls return the same instance.
   */
  protected final TxState getTxState() 
  {
    if (m_transactionState == null) 
    {
      m_transactionState = new TxState();
    }

    return m_transactionState;
  }

  /**
   * Each handle is told it is no longer valid. The first SQLException ends the loop, so the
   * remaining handles stay registered and the map is not cleared.
   */
  private void invalidateConnectionHandles() throws ResourceException
  {
    for (
      Iterator iterator = m_handles.keySet().iterator();
      iterator.hasNext();)
    {
      ConnectionHandle handle = (ConnectionHandle)iterator.next();
      try
      {
        handle.oc4j_invalidate();
      }
      catch (SQLException e)
      {
        throw new ResourceException(e.toString());
      }
    }
    
    m_handles.clear();
  }  

  /**
   * Returns null when caching is off or the key is absent. A non-shareable entry is removed on
   * lookup so only one caller receives it. A shareable entry stays and becomes the most recently
   * used.
   */
  protected Object getCachedObject(Object key)
  {
    if (m_statementCache != null)
    {
      StatementCacheEntry entry = 
        (StatementCacheEntry)m_statementCache.get(key);
      
      if (entry != null)
      {
        if (!entry.isShareable())
        {
          m_statementCache.remove(key);  
        }        
        return entry.getStatement();
      }    
    }
    return null;
  }

  /**
   * Returns false when caching is off or obj is null. The put may evict and close the least
   * recently used statement through removeEldestEntry.
   */
  protected boolean addObjectToCache(Object key, Object obj, boolean shareable)
  {
    if ((obj == null) || (m_statementCache == null))
    {
      return false;  
    }
    
    m_statementCache.put(key, new StatementCacheEntry(obj, shareable));
    return true;
  }  

  /**
   * Pairs a cached statement with the flag that decides whether getCachedObject removes it on
   * lookup.
   */
  class StatementCacheEntry
  {
    private boolean m_shareable;
    private Object  m_statement;

    public boolean isShareable()
    {
      return m_shareable;  
    }

    public Object getStatement()
    {
      return m_statement;
    }
    
    public StatementCacheEntry(Object statement, boolean shareable)
    {
      m_statement  = statement;
      m_shareable = shareable;
    }  
  }
  
  protected ManagedConnectionFactoryImpl getManagedConnectionFactory()
  {
    return m_managedConnectionFactory;
  }

  /**
   * Also refreshes m_supportsGlobalTx, so a factory bound on reuse controls enlistment from then
   * on.
   */
  protected void setManagedConnectionFactory(
    ManagedConnectionFactoryImpl managedConnectionFactory)
  {
    m_managedConnectionFactory = managedConnectionFactory;
    m_supportsGlobalTx = m_managedConnectionFactory.supportsGlobalTx();
  }

  protected boolean supportsGlobalTx()
  {
    return m_supportsGlobalTx;
  }

  /**
   * Overrides the data source value set in the constructor. setupTransaction and the generic
   * cleanup read it.
   */
  public void setManageLocalTx(
    boolean manageLocalTx)
  {
    m_manageLocalTx = manageLocalTx;
  }

  public boolean isActivateOracleSQLTrace()
  {
    return m_activateOracleSQLTrace;
  }

  /**
   * For true, the flag is set only if activation succeeds now; a failed or repeated activation
   * leaves it unchanged. For false, tracing is switched off if active and the flag is always
   * cleared.
   */
  public void setActivateOracleSQLTrace(
    boolean activateOracleSQLTrace)
  {
    if (activateOracleSQLTrace)
    {
      if (activateOracleSQLTrace())
      {
        m_activateOracleSQLTrace = true;
      }
    }
    else
    {
      deactivateOracleSQLTrace();
      m_activateOracleSQLTrace = false;
    }
  }

  public boolean isOracleSQLTraceActive()
  {
    return m_oracleSQLTraceActive;  
  }
  
  /**
   * Returns true only when this call executed the trace statement. It returns false when tracing
   * is already active, there is no connection, or the statement fails, in which case the failure
   * is logged. The statement is closed in every case.
   */
  private boolean activateOracleSQLTrace()
  {
    boolean retVal = false;
    
    if ((!m_oracleSQLTraceActive) && (m_connection != null))
    {
      Statement statement = null;   
      try
      {
        statement = m_connection.createStatement();                
        statement.execute(ORACLE_ACTIVATE_SQL_TRACE_STATEMENT);
        m_oracleSQLTraceActive = true;
        retVal = true;
      }
      catch (SQLException sqlException)
      {
        DataSourceMessages.warningMCI_activateOracleSQLTraceException(
          sqlException);
        
      }
      finally
      {
        if (statement != null)
        {
          try
          {
            statement.close();
          }
          catch (SQLException sqlException)
          {
            DataSourceMessages.warningMCI_activateOracleSQLTraceCloseException(
              sqlException);          
          }
        }
      }
    }

    return retVal;
  }

  /**
   * The active flag is cleared only when the statement succeeds. A failure is logged and tracing
   * counts as still active.
   */
  private void deactivateOracleSQLTrace()
  {
    if ((m_oracleSQLTraceActive) && (m_connection != null))
    {
      Statement statement = null;   
      try
      {
        statement = m_connection.createStatement();                
        statement.execute(ORACLE_DEACTIVATE_SQL_TRACE_STATEMENT);
        m_oracleSQLTraceActive = false;
      }
      catch (SQLException sqlException)
      {
        DataSourceMessages.warningMCI_activateOracleSQLTraceException(
          sqlException);
      }
      finally
      {
        if (statement != null)
        {
          try
          {
            statement.close();
          }
          catch (SQLException sqlException)
          {
            DataSourceMessages.warningMCI_activateOracleSQLTraceCloseException(
              sqlException);          
          }
        }
      }
    }    
  }

  /**
   * Detaches every registered handle and then forgets them all. The first failure aborts with a
   * ResourceException before the map is cleared.
   */
  public void dissociateConnections() throws ResourceException
  {
    synchronized (this)
    {
      for (
        Iterator iterator = m_handles.keySet().iterator();
        iterator.hasNext();)
      {
        ConnectionHandle connectionHandle = (ConnectionHandle)iterator.next();
        try
        {
          connectionHandle.oc4j_dissociate();
        }
        catch (SQLException e)
        {
          throw new ResourceException(e.toString(), e);
        }
      } 

      m_handles.clear();  
    }
  }

  /**
   * Returns the live synchronized map, or null while caching is disabled.
   */
  protected Map getStatementCache()
  {
    return m_statementCache;
  }
  
  /**
   * Returns -1 before the cache has ever been built, otherwise the clamped size of at least 0.
   */
  protected int getMaxStatementCacheSize()
  {
    return m_maxStatementCacheSize;
  }

  public boolean isValid()
  {
    return m_isValid;
  }

  /**
   * Only stores the flag, which isValid reports.
   */
  public void setValid(boolean isValid)
  {
    m_isValid = isValid;
  }

  
  /**
   * Hooks around one use period: initForUse is called from the class's initForUse, and cleanup is
   * called from _cleanup except during destroy.
   */
  interface ConnectionUseStrategy
  {
    public void initForUse()
      throws ResourceException;

    public void cleanup()
      throws ResourceException;  
    
  } 

  class GenericConnectionUseStrategy implements ConnectionUseStrategy
  {
    public void initForUse()         
      throws ResourceException
    { 
      // A connection already open from an earlier use is kept. Otherwise it is taken from the
      // existing XAConnection, or from a new one created by the factory with this connection's
      // subject and request info.
      if (m_connection == null) 
      {
        try 
        {
          if (m_xaConnection == null) 
          {
            m_xaConnection = m_managedConnectionFactory.createXAConnection(
              m_subject, m_connectionRequestInfoImpl);        
          }

          m_connection = m_xaConnection.getConnection();

          if (m_connection == null) 
          {
            throw new SQLException(
              "Unable to get a physical connection from the database...there are no connections available.");
          }

          // Reads the real auto-commit state so setAutoCommit compares against the driver's actual
          // value.
          m_currentCommitOption = m_connection.getAutoCommit();      
        } 
        catch (SQLException e) 
        {
          ResourceException resourceException = 
            new ResourceException(e.toString());
          resourceException.initCause(e);
          throw resourceException;
        }    
      }
    }

    /**
     * For a non-emulated source, the logical connection is closed and cleared so the next
     * initForUse gets a new one from the same XAConnection. For an emulated source, the connection
     * stays open across uses unless the case in the comment below applies; then the XAConnection
     * is also closed, so the next use creates a new one.
     */
    public void cleanup()
      throws ResourceException 
    {
      try 
      {
        
        if (m_managedConnectionFactory.isEmulatedXADataSource())
        {
          //
          // For an emulated data source whose local transactions are not
          // managed here, close the connection on cleanup if a local
          // transaction was detected.
          //     
          if (!m_manageLocalTx && m_localTxDetected)
          {
            m_connection.close();
            m_connection = null;              
            m_xaConnection.close();
            m_xaConnection = null;
          }
        }
        else
        {
          m_connection.close();
          m_connection = null;
        }  
      } 
      catch (SQLException e) 
      {
        ResourceException resourceException = new ResourceException(e.toString());
        resourceException.initCause(e);
        throw resourceException;
      }
    }
  }
 
  /**
   * Adds proxy-session handling around the generic open and close of the physical connection.
   */
  class OracleConnectionUseStrategy
    extends GenericConnectionUseStrategy      
  {
    OracleConnectionUseStrategy()
    {
      super();
    }
    
    /**
     * The physical connection is opened first, since the proxy session is opened on it. A session
     * is opened only when proxy sessions are enabled and the current thread's user has a name
     * other than "anonymous". The driver class is loaded through the context class loader and
     * called by reflection. Any failure becomes a ResourceException.
     */
    public void initForUse()         
      throws ResourceException 
    {
      super.initForUse();
      //
      // if we are enabled for Oracle Proxy Sessions begin a proxy session.
      // 
      if (m_managedConnectionFactory.isProxySession())
      {
        try
        {
          User user = ThreadState.getCurrentState().getUser();
          if (user != null)
          {
            String name = user.getName();
            if ((name != null) && (!name.equalsIgnoreCase("anonymous")))
            {
              Properties props = new Properties();
              props.setProperty("PROXY_USER_NAME", name);

              Class oracleConnectionClass =
                Class.forName(
                  "oracle.jdbc.OracleConnection",
                  true,
                  Thread.currentThread().getContextClassLoader());

              Integer proxyType =
                new Integer(oracleConnectionClass.getField(
                  "PROXYTYPE_USER_NAME").getInt(null));

              // The Properties class is looked up once and kept in the static propertiesClass for
              // later calls.
              Method openProxySessionMethod = oracleConnectionClass.getMethod(
                "openProxySession", new Class[]
             {
               Integer.TYPE, 
               (propertiesClass==null)?
                 (propertiesClass = loadClass("java.util.Properties")):
                   propertiesClass
             });


              openProxySessionMethod.invoke(m_connection, new Object[]
              {proxyType, props});              
            }
          }
        }
        catch (Exception e)
        {
          throw new ResourceException(e.toString(), e);
        }
      }
    }

    /**
     * If the driver reports an open proxy session, it is closed with the driver's PROXY_SESSION
     * mode before the generic cleanup runs. A reflection or driver failure throws before
     * super.cleanup is reached.
     */
    public void cleanup()
      throws ResourceException 
    {
      if (m_managedConnectionFactory.isProxySession())
      {
        try
        {
          Class oracleConnectionClass =
            Class.forName(
              "oracle.jdbc.OracleConnection",
              true,
              Thread.currentThread().getContextClassLoader());

          Method isProxySessionMethod = 
            oracleConnectionClass.getMethod("isProxySession", new Class[] {});

          Boolean isProxy = 
            ((Boolean)isProxySessionMethod.invoke(m_connection, new Object[] {})); 

          if (isProxy.booleanValue())
          {
            Integer proxySession =
              new Integer(
                oracleConnectionClass.getField("PROXY_SESSION").getInt(null));

            Method method = 
              oracleConnectionClass.getMethod("close",
                new Class[]
               {Integer.TYPE});


            method.invoke(m_connection, new Object[]
            {proxySession});
          }        
        }
        catch (Exception e)
        {
          throw new ResourceException(e.toString(), e);
        }
      }    
      super.cleanup();
    } 

  }

  /**
   * Holds the result of loadClass; the proxy-session code fills it when it is still null.
   */
  static Class propertiesClass;
    
  /**
   * Turns a ClassNotFoundException into a NoClassDefFoundError that keeps the original exception
   * as its cause.
   */
  static Class loadClass(String className)
   {
      try
      {
          return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
          throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }    
}
