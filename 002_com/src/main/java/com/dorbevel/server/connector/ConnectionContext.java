package com.dorbevel.server.connector;

import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ApplicationServerTransaction;

import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.resource.ResourceException;
import javax.resource.spi.ConnectionEvent;
import javax.resource.spi.ConnectionEventListener;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.LazyEnlistableManagedConnection;
import javax.resource.spi.LocalTransaction;
import javax.resource.spi.ManagedConnection;
import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.transaction.RollbackException;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.xa.XAResource;

import oracle.dms.instrument.EventIntf;
import oracle.dms.instrument.PhaseEventIntf;
import oracle.j2ee.connector.ConnectionPool;
import oracle.j2ee.connector.proxy.AbstractProxy;
import oracle.j2ee.connector.transaction.XAResourceWrapper;

/**
 * Binds one ManagedConnection to the transaction of the thread that set it up. It holds the
 * application's handles to that connection weakly and listens to both connection events and
 * transaction completion. The managed connection goes back to the pool only once the last handle
 * is closed and any transaction has ended.
 */
public class ConnectionContext implements Synchronization,
	ConnectionEventListener {
    
    /***
     * Transaction associated with this connection context The scope of this 
     * transaction is only within the current thread. Associated to this 
     * transaction is a collection of connection handles, all of which represent
     * the same physical connection
     *
     */
    private ApplicationServerTransaction m_xaTransaction;
    
    /**
     * ManagedConnection associated with this ConnectionContext
     */
    private ManagedConnection m_managedConnection;
    
    /**
     * ConnectionRequestInfo used when obtaining the ConnectionHandle
     * from ManagedConnection.getConnection
     */
    private ConnectionRequestInfo m_cxRequestInfo;
    
    /**
     * XAResource associated with this ConnectionContext - may be null for
     * LocalTransations
     */
    private XAResource m_xaResource;
    
    /**
     * back pointer to the ApplicationConnectionManager that created this Connection
     * context
     */
    private ApplicationConnectionManager m_connectionManager;
    
    /**
     * Local transaction associated to this ConnectionContext
     */
    private LocalTransaction m_localTransaction;
    
    /**
     * has the transaction associated with this ConnectionContext ended. Note
     * only a JTA transaction will set this property. If no JTA transaction is
     * set for this ConnectionContext then we do not care. Only need to worry
     * ones a JTA transaction gets associated with a connection for the scope
     * of that transaction
     */
    private boolean m_transactionEnded;
    
    /**
     * collection of Connection handles - represent connections to the same 
     * physical connection
     */
    private List m_connectionHandles;
    
    /**
     * Jaas data set associated with the Managed connection
     */
    private ContainerAuthenticationData m_containerAuthenticationData;
    
    /**
     * Per handle data (DMS use-time token, proxy, creation stack trace), keyed by the handle the
     * managed connection returned.
     */
    private Map m_handleContexts;
    
    /**
     * Handles announced by preAddConnectionHandle and not yet added. They count as open so the
     * context is not released while a handle is being created.
     */
    private int m_pendingHandles;
    
    /**
     * Shareable contexts are offered to other requests of the same transaction through the
     * sharing pool; unshareable ones are found by handle through the unshareable pool.
     */
    private boolean m_shareable;
    
    /**
     * True while the managed connection is handed out by the pool.
     */
    private boolean m_active;
    
    /**
     * Set once the resource adapter reported a connection error; the context is never used again.
     */
    private boolean m_errorOccurred;
    
    /**
     * Set when the managed connection went back to the pool; cleared by the next setup.
     */
    private boolean m_cleanupOccurred;
    
    /**
     * When set, the pool destroys the managed connection instead of keeping it.
     */
    private boolean m_discard;
    
    /**
     * Passed on to the XAResourceWrapper: TMSUSPEND ends and TMRESUME starts are then no-ops.
     */
    private boolean m_supportsFastSuspend;
    
    /**
     * A local transaction started by the application (connection events) is in progress.
     */
    private boolean m_inLocalTx;
    
    public ApplicationServerTransaction getXaTransaction() {
        return m_xaTransaction;
    }
    
    public ManagedConnection  getManagedConnection () {
        return m_managedConnection;
    }
    
    public ApplicationConnectionManager getConnectionManager() {
        return m_connectionManager;
    }
    
    /**
     * setup the initial state for this connection context 
     * @param connectionManager connection manager that created this context
     * @param mc managed connection associated to this context
     */
    ConnectionContext ( ApplicationConnectionManager connectionManager, ManagedConnection mc) {
        m_connectionManager = connectionManager;
        m_managedConnection = mc;
        // A new context starts with no credentials, no transaction and an empty handle list; setup
        // supplies the credentials.
        init();
    }
    
    /**
     * One context is kept per ManagedConnection for as long as the connection lives; the connection
     * manager is supplied by each setup.
     */
    ConnectionContext ( ManagedConnection mc, boolean shareable ) {
        m_managedConnection = mc;
        m_shareable = shareable;
        init();
    }
    
    /**
     * Resets every per-use field. Because cleanup calls this too, a reused context carries over no
     * transaction, credentials, ended flag or handles. The handle list is replaced with a new list
     * rather than cleared.
     */
    private void init() {
        m_containerAuthenticationData = null;
        m_cxRequestInfo = null;
        m_xaResource = null;
        m_xaTransaction = null;
        m_localTransaction = null;
        m_transactionEnded = false;
        m_connectionHandles = new ArrayList();
        m_handleContexts = new WeakHashMap();
        m_pendingHandles = 0;
        m_inLocalTx = false;
    }
    
    /**
     * Setup for a request of the given connection manager, when the managed connection is created
     * or taken from the pool.
     */
    public void setup( ContainerAuthenticationData containerAuthenticationData , ConnectionRequestInfo cxRequestInfo, ApplicationConnectionManager connectionManager )  throws ResourceException {
        m_connectionManager = connectionManager;
        m_cleanupOccurred = false;
        setup( containerAuthenticationData, cxRequestInfo );
    }
    
    /**
     * The credentials and request info stored here are what matchCredentials compares when the
     * sharing pool looks for a reusable connection.
     */
    public void setup( ContainerAuthenticationData containerAuthenticationData , ConnectionRequestInfo cxRequestInfo)  throws ResourceException{
    
        m_containerAuthenticationData = containerAuthenticationData;
        m_cxRequestInfo = cxRequestInfo;
        // determine if the camanged connection is lazy - if it is then we will setup 
        // the context when we are asked for it
        if ( !(m_managedConnection instanceof LazyEnlistableManagedConnection) ) {
            setupForTransaction();
        }
    }
    
    /**
     * Does nothing when the current thread has no transaction, or when the manager reports any
     * support level other than 2 or 3.
     */
    public void setupForTransaction() throws ResourceException {
        ApplicationServerTransaction transaction = getThreadTransaction();
        if ( transaction != null ) {                
            // already enlisted: a later call in the same transaction has nothing to do
            if ( isEnlistedInTransaction( transaction ) ) {
                return;
            }
            // 3: XA transaction support, 2: local transaction support
            if ( 3 == m_connectionManager.getTransactionSupport() ) {                                    
                setupForJTATransaction(transaction);                
            }else if ( 2 == m_connectionManager.getTransactionSupport() ) {                
                setupForLocalTransaction(transaction);                
            }
            registerWithTransaction();
        }               
    }
    
    /**
     * The transaction the transaction manager associates with the current thread, or null.
     */
    private ApplicationServerTransaction getThreadTransaction() {
        Transaction transaction = null;
        if ( null != m_connectionManager ) {
            transaction = m_connectionManager.getTransaction();
        }
        if ( transaction instanceof ApplicationServerTransaction ) {
            return (ApplicationServerTransaction)transaction;
        }
        return null;
    }
    
    /**
     * Records this context for its transaction: shareable contexts in the sharing pool, others in
     * the unshareable pool under their handle.
     */
    private void registerWithTransaction() {
        ApplicationServerTransaction transaction = m_xaTransaction;
        if ( null != transaction && !m_transactionEnded && null != m_connectionManager ) {
            if ( m_shareable ) {
                m_connectionManager.addToShareablePool( transaction, this );
            }else {
                m_connectionManager.addToUnshareablePool( transaction, this );
            }
        }
    }
    
    /**
     * Registering as a Synchronization lets afterCompletion commit or roll back the local
     * transaction when the thread's transaction completes. Registration comes before begin, so if
     * it fails, begin is never called and m_localTransaction stays null.
     */
    private void setupForLocalTransaction(ApplicationServerTransaction transaction)  throws ResourceException {
        try {
            LocalTransaction localTX = m_managedConnection.getLocalTransaction();                                        
            if ( null != transaction ) {
                transaction.registerSynchronization(this);
            }    
            // Recorded once registered, so a begin that throws still leaves closeConnection and
            // jtaTransactionEnded the transaction this context was set up for.
            m_xaTransaction = transaction;
            m_transactionEnded = false;
            localTX.begin();
            m_localTransaction = localTX;
        }catch(SystemException e) {
            throw new ResourceException("SystemException: " + e.getMessage() );
        }catch (RollbackException e) {
            throw new ResourceException("RollbackException: " + e.getMessage() );
        }            
    }
    
    /**
     * Wraps the adapter's XAResource with the manager's RM factory JNDI location and the user info
     * from the authentication data. A null XAResource from the adapter fails the setup.
     */
    void setupForJTATransaction(ApplicationServerTransaction transaction) throws ResourceException {
        int status = 5;
        if ( transaction != null ) {        
            status  = transaction.getStatus();
        }
        XAResource resource = m_managedConnection.getXAResource();
        
        if ( null == resource ) {
            throw new ResourceException("Unable to obtain an XAResource from the resource adapter");
        }
        String oc4jUserInfo = null;
        if ( null != m_containerAuthenticationData ) {
            oc4jUserInfo = m_containerAuthenticationData.getOc4jUserInfo();
        }
        // now wrap this with an oracle specific Resource Manager
        XAResource wrapperXAResource = new XAResourceWrapper
        (resource, m_connectionManager.getRmFactoryJndiLocation() ,oc4jUserInfo, m_supportsFastSuspend );
        boolean registered = m_xaTransaction != null && m_xaTransaction == transaction;
    
        try {        
            // Compared by identity: re-enlisting within the same transaction avoids a second
            // registerSynchronization, so afterCompletion runs once per transaction.
            if ( registered ) {
                // we have already enlisted a reosurce for this transaction
                // prior to this we are going to re-enlist the resource to get it registered 
                // in oc4j application it self
                transaction.enlistResource( wrapperXAResource );
            }else {
                // When the status is 8, the resource is neither enlisted nor registered. The
                // wrapper and transaction are then not recorded below.
                if ( 8 != status ) {
                    transaction.enlistResource ( wrapperXAResource );
                    transaction.registerSynchronization(this);
                    registered = true;
                }
            }
        }catch( RollbackException e) {
            throw new ResourceException("RollbackException: " + e.getMessage() );
        }catch (SystemException e) {
            throw new ResourceException("SystemException: " + e.getMessage() );
        }finally {    
            // Recorded only once this context is registered for the transaction, so the
            // wrapper recorded here is the one closeConnection later delists.
            if ( registered ) {
                m_xaResource = wrapperXAResource;
                m_xaTransaction = transaction;
                m_transactionEnded = false;
            }
        }        
    }
    
    /**
     * Called before the handle is created, so the context counts the coming handle as open.
     */
    public void preAddConnectionHandle() {
        synchronized( m_connectionHandles ) {
            m_pendingHandles++;
        }
        m_active = true;
    }
    
    /**
     * Adds the handle created after preAddConnectionHandle. A null handle (its creation failed)
     * only ends the pending count; if nothing else holds the context it is released.
     */
    public void addConnectionHandle( Object connectionHandle, AbstractProxy proxy, Throwable creationStacktrace ) {
        if ( null != connectionHandle ) {
            beginAssociation( connectionHandle, proxy, creationStacktrace );
        }
        synchronized( m_connectionHandles ) {
            if ( m_pendingHandles > 0 ) {
                m_pendingHandles--;
            }
        }
        if ( null == connectionHandle ) {
            if ( 0 == getNumConnectionHandles() ) {
                closeConnection();
                m_connectionManager.removeConnectionContext( m_managedConnection );
            }
            return;
        }
    }
    
    /**
     * Associates the handle with this context: it counts as open, its use time is measured, and the
     * context is recorded for its transaction.
     */
    public void beginAssociation( Object connectionHandle, AbstractProxy proxy, Throwable creationStacktrace ) {
        if ( addConnectionHandle( connectionHandle ) ) {
            ConnectionHandleContext handleContext = new ConnectionHandleContext( startUseTime(), creationStacktrace, m_connectionManager, proxy );
            synchronized( m_connectionHandles ) {
                m_handleContexts.put( connectionHandle, handleContext );
            }
            m_active = true;
            registerWithTransaction();
        }
    }
    
    /**
     * The handle leaves this context (it moves to another managed connection). Returns its handle
     * data, or null if it was not associated. A context left without handles is released.
     */
    public ConnectionHandleContext endAssociation( Object connectionHandle ) {
        ConnectionHandleContext handleContext;
        synchronized( m_connectionHandles ) {
            handleContext = (ConnectionHandleContext)m_handleContexts.remove( connectionHandle );
        }
        boolean found = removeConnectionHandle( connectionHandle );
        if ( null != handleContext ) {
            stopUseTime( handleContext );
            // the handle lives on with another context: no unclosed-handle warning for this one
            handleContext.removed();
        }
        if ( found && 0 == getNumConnectionHandles() ) {
            closeConnection();
            m_connectionManager.removeConnectionContext( m_managedConnection );
        }
        return handleContext;
    }
    
    /**
     * Identity test against the open handles.
     */
    public boolean isAssociated( Object connectionHandle ) {
        if ( null == connectionHandle ) {
            return false;
        }
        synchronized( m_connectionHandles ) {
            Iterator iter = m_connectionHandles.iterator();
            while( iter.hasNext() ) {
                if ( ((WeakReference)iter.next()).get() == connectionHandle ) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * The open handle of an unshareable connection, or null when none is open.
     */
    Object getUnshareableConnectionHandle() {
        synchronized( m_connectionHandles ) {
            Iterator iter = m_connectionHandles.iterator();
            while( iter.hasNext() ) {
                Object handle = ((WeakReference)iter.next()).get();
                if ( null != handle ) {
                    return handle;
                }
            }
        }
        return null;
    }
    
    /**
     * More than one open handle uses the managed connection.
     */
    public boolean isShared() {
        synchronized( m_connectionHandles ) {
            return getNumConnectionHandles() - m_pendingHandles > 1;
        }
    }
    
    public boolean isAssociatedWithTransaction() {
        return null != m_xaTransaction && !m_transactionEnded;
    }
    
    public boolean isEnlistedInTransaction( Transaction transaction ) {
        return null != transaction && transaction == m_xaTransaction && !m_transactionEnded;
    }
    
    public boolean isInLocalTx() {
        return m_inLocalTx;
    }
    
    /**
     * Lazy-enlistable connections enlist themselves on first use (lazyEnlist).
     */
    public boolean isLazyEnlistable() {
        return m_managedConnection instanceof LazyEnlistableManagedConnection;
    }
    
    public boolean isActive() {
        return m_active;
    }
    
    public void setActive( boolean active ) {
        m_active = active;
    }
    
    public boolean hasErrorOccurred() {
        return m_errorOccurred;
    }
    
    public boolean hasCleanupOccurred() {
        return m_cleanupOccurred;
    }
    
    public void setDiscardFlag( boolean discard ) {
        m_discard = discard;
    }
    
    public void setSupportsFastSuspend( boolean supportsFastSuspend ) {
        m_supportsFastSuspend = supportsFastSuspend;
    }
    
    /**
     * Starts the DMS use-time events of a new handle; the returned token is 0 when none runs.
     */
    private long startUseTime() {
        long token = 0;
        if ( ApplicationServer.DMS_GATE && null != m_connectionManager ) {
            PhaseEventIntf useTimeEvent = m_connectionManager.getUseTimeEvent();
            if ( null != useTimeEvent ) {
                token = useTimeEvent.start();
            }
            PhaseEventIntf poolUseTimeEvent = m_connectionManager.getSharedPoolUseTimeEvent();
            if ( null != poolUseTimeEvent ) {
                poolUseTimeEvent.start( token );
            }
        }
        return token;
    }
    
    private void stopUseTime( ConnectionHandleContext handleContext ) {
        long token = handleContext.getUseTimeToken();
        if ( 0 != token && null != m_connectionManager ) {
            PhaseEventIntf useTimeEvent = m_connectionManager.getUseTimeEvent();
            if ( null != useTimeEvent ) {
                useTimeEvent.stop( token );
            }
            PhaseEventIntf poolUseTimeEvent = m_connectionManager.getSharedPoolUseTimeEvent();
            if ( null != poolUseTimeEvent ) {
                poolUseTimeEvent.stop( token );
            }
        }
    }
    
    /**
     * Handles are held through WeakReference, so a handle the application drops without closing
     * stops counting once it is garbage collected. A null handle is refused. Adding the same
     * handle twice stores two entries, and each needs its own remove.
     */
    boolean addConnectionHandle ( Object connectionHandle ){
        if ( null == connectionHandle )
            return false;
        boolean result;
        WeakReference key = new WeakReference( connectionHandle );
        synchronized( m_connectionHandles ) {
            result = m_connectionHandles.add( key );
        }       
        return result;
    }
    
    /**
     * Matches by identity and removes only the first matching entry. Cleared references met before
     * the match are pruned; entries after it are not examined. A null argument never matches, so
     * it only prunes.
     */
    boolean removeConnectionHandle( Object connectionHandle) {
        Iterator iter ;
        boolean found = false;
        synchronized ( m_connectionHandles ) {
            iter = m_connectionHandles.iterator();
            while( iter.hasNext() && ! found ) {                
                WeakReference weakRef = (WeakReference)iter.next();
                Object handleInList = weakRef.get();
                if ( null == handleInList ) {
                    iter.remove();
                }else if( handleInList  == connectionHandle ) {
                    iter.remove();
                    found = true;
                }
            }
        }            
        return found;
    }
    
    /**
     * Cleared references are removed while counting, so handles that were garbage collected do not
     * keep the connection from being released.
     */
    int getNumConnectionHandles(){        
        Iterator iter ;    
        synchronized ( m_connectionHandles ) {
            iter = m_connectionHandles.iterator();
            while( iter.hasNext() ) {                
                WeakReference weakRef = (WeakReference)iter.next();
                Object handleInList = weakRef.get();
                if ( null == handleInList ) {
                    iter.remove();
                }
            }
        }
        return m_connectionHandles.size() + m_pendingHandles ;
    }
    
    /**
     * The flag is set before jtaTransactionEnded. If handles are still open, it stays set, so the
     * later close of the last handle cleans up instead of waiting on a transaction that has
     * already finished. If cleanup runs now, init clears it again.
     */
    public void afterCompletion(int status) {
        m_transactionEnded = true;
        jtaTransactionEnded( status );
    }
    
    /**
     * Nothing to do before completion; the local transaction outcome is applied in
     * afterCompletion.
     */
    public void beforeCompletion() {
    }
    
    /**
     * Recorded in the ThreadState of whichever thread delivers the event; commit or rollback
     * removes it again.
     */
    public void localTransactionStarted(ConnectionEvent event) {
        m_inLocalTx = true;
    }

    public void localTransactionCommitted(ConnectionEvent event) {
        m_inLocalTx = false;
    }
    
    public void localTransactionRolledback(ConnectionEvent event) {
        m_inLocalTx = false;
    }
    
    /**
     * A failed connection is never cleaned for reuse. It leaves the manager, its JAAS login is
     * logged out, it is dropped from the thread's local-transaction list, it is destroyed, and it
     * is reported to the pool as errored.
     */
    public void connectionErrorOccurred(ConnectionEvent event) {
        m_errorOccurred = true;
        PrintWriter logWriter = m_connectionManager.getLogWriter();
        if (logWriter != null) {
          logWriter.println("Error in resource adapter: " + event.getException());
        }
        m_connectionManager.removeConnectionContext( m_managedConnection );       
        //Destroy the jaas subject which we had creatd  for this connection pool.
        LoginContext loginContext = null;
        if ( null != m_containerAuthenticationData ) {
            loginContext = m_containerAuthenticationData.getLoginContext();                
        }
        if(null != loginContext){  // Destroy the Jass Subject irrespective of the TxnSupport  
            try {
                loginContext.logout();
            }catch(LoginException e) {
                //Just write a warming out in the log, if we were not able to get the loginContext andLogout                    
                if(logWriter != null) {
                    logWriter.println("Warning: got exception while logging out a JAAS module: " + e);
                    e.printStackTrace(logWriter);
                }
            }
        }
        m_inLocalTx = false;
            
        try {
          /** Destroy the connection. Otherwise we'd return a non-working connection to the 
              pool
          */
        
          m_managedConnection.destroy();           
        }catch(ResourceException e) {
          if (logWriter != null) {
              // A failed destroy is only logged, so the pool is still told about the error below.
              logWriter.println("Error while destroying resource adapter: " + ( e.getLinkedException() != null ? e.getLinkedException() : e ) );              
          }
        }
        
        ConnectionPool connectionPool = m_connectionManager.getConnectionPool();              
        // Every pool call in this class is made while holding the pool's monitor.
        synchronized( connectionPool ){                
          connectionPool.connectionErrorOccurred( m_managedConnection );              
        }
      
    }
    
    /**
     * Closing one handle keeps the managed connection while other handles still share it. A handle
     * that is not found still leads to the count check.
     */
    public void connectionClosed(ConnectionEvent event) {
        Object connectionHandle = event.getConnectionHandle();
        ConnectionHandleContext handleContext;
        synchronized( m_connectionHandles ) {
            handleContext = (ConnectionHandleContext)m_handleContexts.remove( connectionHandle );
        }
        if ( null != handleContext ) {
            stopUseTime( handleContext );
            handleContext.closed();
            handleContext.removed();
            EventIntf closeCountEvent = m_connectionManager.getCloseCountEvent();
            if ( ApplicationServer.DMS_GATE && null != closeCountEvent ) {
                closeCountEvent.occurred();
            }
        }
        removeConnectionHandle( connectionHandle );
        
        if ( 0 == getNumConnectionHandles() ) {
            // if there are no more connection handles associated with
            // this ConnectionContext then we clear the managed connection
            // and return to the pool
            closeConnection();
            m_connectionManager.removeConnectionContext( m_managedConnection );            
        }        
    }    
    
    /**
     * Any status other than 3 rolls the local transaction back. Commit and rollback failures are
     * only logged, so the sharing pool is still notified and cleanup can still run.
     */
    private void jtaTransactionEnded ( int status ) {
        if ( null != m_localTransaction ) {
            // 3: transaction committed
            if ( 3 == status ) {
                try {
                    m_localTransaction.commit();
                }catch(ResourceException e) {
                    PrintWriter logWriter = m_connectionManager.getLogWriter();
                    if (logWriter != null) {
                        logWriter.println("Error commiting local transaction for resource adapter connection: " + ( e.getLinkedException() != null ? e.getLinkedException() : e ) ); 
                    }
                }
            }else {
                try {
                    m_localTransaction.rollback();
                }catch(ResourceException e) {
                    PrintWriter logWriter = m_connectionManager.getLogWriter();
                    if (logWriter != null) {                
                        logWriter.println("Error rolling back local transaction for resource adapter connection: "+ ( e.getLinkedException() != null ? e.getLinkedException() : e ) ); 
                    }    
                }                
            }               
        }
            

        // m_xaTransaction is also set for local-transaction contexts, so those are released from
        // the sharing pool as well.
        if ( null != m_xaTransaction ) {
            ConnectionSharingPool pool = m_connectionManager.getShareablePool();
            if ( null != pool ) {                
                pool.transactionEnded( m_xaTransaction );
            }
            m_connectionManager.removeFromUnshareablePool( m_xaTransaction );

        }
            
        // If handles are still open, cleanup is left to the close of the last one, which finds
        // m_transactionEnded set.
        if ( 0 == getNumConnectionHandles() ) {
            cleanup();
        }        
    }
    
    /**
     * Called when the last handle closes. Delisting applies only to XA enlistment; when a local
     * transaction was begun, no XAResource was enlisted, and its outcome is applied in
     * afterCompletion.
     */
    void closeConnection(){
        if ( null != m_xaTransaction && null == m_localTransaction && !m_transactionEnded ) {
            switch ( m_connectionManager.getTransactionSupport() ) {
                case 3 :
                // Only a fast-suspend wrapper can be re-used in the transaction after a suspend:
                // otherwise the branch stays started and is ended when the transaction completes.
                if ( m_supportsFastSuspend )
                try {
                    // suspend the association of the XAResource with the transaction
                    m_xaTransaction.delistResource ( m_xaResource , XAResource.TMSUSPEND );
                }catch(SystemException e) {
                    PrintWriter logWriter = m_connectionManager.getLogWriter();
                    if (logWriter != null) {
                        logWriter.println("Error delisting XAResource: "+e);
                        
                    }    
                }                
                break;
                
                case 2 :
                    // already done
                break;
                
            }  
        }
                                  
        m_inLocalTx = false;
        
        // The JAAS login is logged out on every close, even when cleanup is deferred below.
        LoginContext loginContext = null;
        if ( null != m_containerAuthenticationData ) {
            loginContext = m_containerAuthenticationData.getLoginContext();                
        }
        if(null != loginContext){  // Destroy the Jass Subject irrespective of the TxnSupport  
            try {
                loginContext.logout();
            }catch(LoginException e) {
                //Just write a warming out in the log, if we were not able to get the loginContext andLogout
                PrintWriter logWriter = m_connectionManager.getLogWriter();
                if(logWriter != null) {
                    logWriter.println("Warning: got exception while logging out a JAAS module: " + e);
                    e.printStackTrace(logWriter);
                }
            }
        }            

        
        // While the transaction is still running, the managed connection stays with this context
        // so the transaction can finish on it; afterCompletion then calls cleanup once no handles
        // remain.
        if ( (null != m_xaTransaction || null != m_localTransaction ) && !m_transactionEnded ) {                                    
            return; // only clear if we have broken the association with the transaction
        }
        
        cleanup();        
    }
    
    /**
     * init runs first, so the context holds no transaction, credentials or handles before its
     * connection is offered again. m_managedConnection is not reset by init, so it can still be
     * passed to the pool.
     */
    private void cleanup(){
        // A failed connection was destroyed and reported to the pool already; a context cleaned up
        // before is not returned twice.
        if ( m_errorOccurred || m_cleanupOccurred ) {
            init();
            return;
        }
        // Removed while the transaction is still known, which the sharing pool needs to find it.
        ConnectionSharingPool sharingPool = m_connectionManager.getShareablePool();
        if ( null != sharingPool ) {
            sharingPool.remove( this );
        }
        // Set first, so events the adapter sends during its cleanup do not release it again.
        m_cleanupOccurred = true;
        init();
        
        try {
            m_managedConnection.cleanup();
            m_managedConnection.setLogWriter(null);
        }catch( ResourceException e) {
            // Adapter cleanup errors are only logged; the connection is still removed from the
            // sharing pool and returned.
            PrintWriter logWriter = m_connectionManager.getLogWriter();
            if (logWriter != null) {
                logWriter.println("Error in resource adapter cleanup: " + ( e.getLinkedException() != null ? e.getLinkedException() : e ) );
            }
        }
        
        // Events of the next use go to the context set up then.
        m_managedConnection.removeConnectionEventListener( this );
        m_active = false;
        
        ConnectionPool connectionPool = m_connectionManager.getConnectionPool();
          
        synchronized( connectionPool ){
            connectionPool.connectionClosed(m_connectionManager, m_managedConnection, m_discard);
        }
    }
    
    /**
     * Subject and request info are compared with equals, and null matches only null. A context
     * without authentication data therefore matches only a null subject.
     */
    boolean matchCredentials ( Subject subject , ConnectionRequestInfo cxRequestInfo ){
        Subject mySubject = null;
        if ( null != m_containerAuthenticationData ) {
            mySubject = m_containerAuthenticationData.getSubject();
        }
        
        if ( null != mySubject ?
           !mySubject.equals( subject) : subject != null ) {
            return false;
        }
        if ( null != m_cxRequestInfo ?
           !m_cxRequestInfo.equals(cxRequestInfo) : null != cxRequestInfo ) {
            return false;
        }
        return true;                
    }
    
    void setConatinerAuthenticationData ( ContainerAuthenticationData caData ) {
        m_containerAuthenticationData = caData;
    }
}
