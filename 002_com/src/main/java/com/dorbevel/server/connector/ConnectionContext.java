package com.dorbevel.server.connector;

import com.dorbevel.server.ApplicationServerTransaction;
import com.dorbevel.server.ThreadState;

import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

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
import javax.transaction.xa.XAResource;

import oracle.j2ee.connector.ConnectionPool;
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
    
    ApplicationServerTransaction getXaTransaction() {
        return m_xaTransaction;
    }
    
    ManagedConnection  getManagedConnection () {
        return m_managedConnection;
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
    void setupForTransaction() throws ResourceException {
        ThreadState state = ThreadState.getCurrentState();                        
        if ( state.transaction != null ) {                
            // 3: XA transaction support, 2: local transaction support
            if ( 3 == m_connectionManager.getTransactionSupport() ) {                                    
                setupForJTATransaction(state);                
            }else if ( 2 == m_connectionManager.getTransactionSupport() ) {                
                setupForLocalTransaction(state);                
            }
        }               
    }
    
    /**
     * Registering as a Synchronization lets afterCompletion commit or roll back the local
     * transaction when the thread's transaction completes. Registration comes before begin, so if
     * it fails, begin is never called and m_localTransaction stays null.
     */
    private void setupForLocalTransaction(ThreadState state)  throws ResourceException {
        try {
            LocalTransaction localTX = m_managedConnection.getLocalTransaction();                                        
            if ( null != state.transaction ) {
                state.transaction.registerSynchronization(this);
            }    
            localTX.begin();
            m_localTransaction = localTX;
        }catch(SystemException e) {
            throw new ResourceException("SystemException: " + e.getMessage() );
        }catch (RollbackException e) {
            throw new ResourceException("RollbackException: " + e.getMessage() );
        }finally {
            // Runs even when registration or begin throws, so closeConnection and
            // jtaTransactionEnded still see the transaction this context was set up for.
            m_xaTransaction = state.transaction;
        }            
    }
    
    /**
     * Wraps the adapter's XAResource with the manager's RM factory JNDI location and the user info
     * from the authentication data. A null XAResource from the adapter fails the setup.
     */
    void setupForJTATransaction(ThreadState state) throws ResourceException {
        int status = 5;
        if ( state.transaction != null ) {        
            status  = state.transaction.getStatus();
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
        (resource, m_connectionManager.getRmFactoryJndiLocation() ,oc4jUserInfo );
    
        try {        
            // Compared by identity: re-enlisting within the same transaction avoids a second
            // registerSynchronization, so afterCompletion runs once per transaction.
            if ( m_xaTransaction != null && m_xaTransaction == state.transaction ) {
                // we have already enlisted a reosurce for this transaction
                // prior to this we are going to re-enlist the resource to get it registered 
                // in oc4j application it self
                state.transaction.reEnlistResource( wrapperXAResource );
            }else {
                // When the status is 8, the resource is neither enlisted nor registered. The
                // wrapper and transaction are still recorded below.
                if ( 8 != status ) {
                    state.transaction.enlistResource ( wrapperXAResource );
                    state.transaction.registerSynchronization(this);
                }
            }
        }catch( RollbackException e) {
            throw new ResourceException("RollbackException: " + e.getMessage() );
        }catch (SystemException e) {
            throw new ResourceException("SystemException: " + e.getMessage() );
        }finally {    
            // Runs even if enlistment threw, so the wrapper recorded here is the one
            // closeConnection later delists.
            m_xaResource = wrapperXAResource;
            m_xaTransaction = state.transaction;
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
        return m_connectionHandles.size() ;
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
        ThreadState state = ThreadState.getCurrentState();               
        state.addConnectorLocalTransaction( this );     
    }

    public void localTransactionCommitted(ConnectionEvent event) {
        ThreadState state = ThreadState.getCurrentState();               
        state.removeConnectorLocalTransaction( this );    
    }
    
    public void localTransactionRolledback(ConnectionEvent event) {
        ThreadState state = ThreadState.getCurrentState();               
        state.removeConnectorLocalTransaction( this );               
    }
    
    /**
     * A failed connection is never cleaned for reuse. It leaves the manager, its JAAS login is
     * logged out, it is dropped from the thread's local-transaction list, it is destroyed, and it
     * is reported to the pool as errored.
     */
    public void connectionErrorOccurred(ConnectionEvent event) {
        PrintWriter logWriter = m_connectionManager.getLogWriter();
        if (logWriter != null) {
          logWriter.println("Error in resource adapter: " + event.getException());
        }
        m_connectionManager.removeConnectionContext( this );       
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
        ThreadState state = ThreadState.getCurrentState();               
        state.removeConnectorLocalTransaction( this );               
            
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
        Object connectionHandle = (Object)event.getConnectionHandle();
        removeConnectionHandle( connectionHandle );
        
        if ( 0 == getNumConnectionHandles() ) {
            // if there are no more connection handles associated with
            // this ConnectionContext then we clear the managed connection
            // and return to the pool
            closeConnection();
            m_connectionManager.removeConnectionContext( this );            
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
        if ( null != m_xaTransaction && null == m_localTransaction ) {
            switch ( m_connectionManager.getTransactionSupport() ) {
                case 3 :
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
                                  
        ThreadState state = ThreadState.getCurrentState();               
        state.removeConnectorLocalTransaction( this );               
        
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
        
        ConnectionSharingPool pool = m_connectionManager.getShareablePool();
        if ( null != pool ) {
            pool.remove( this );
        }
        
        ConnectionPool connectionPool = m_connectionManager.getConnectionPool();
          
        synchronized( connectionPool ){
            connectionPool.connectionClosed(m_managedConnection);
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
