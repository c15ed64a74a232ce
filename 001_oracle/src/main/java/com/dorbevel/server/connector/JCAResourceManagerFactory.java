package com.dorbevel.server.connector;

import com.dorbevel.security.User;
import com.dorbevel.security.UserManager;
import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ContextContainer;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.connector.deployment.PrincipalHolder;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Set;

import javax.naming.NamingException;
import javax.resource.ResourceException;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.Subject;
import javax.transaction.xa.XAResource;

import oracle.as.j2ee.transaction.tpc.ResourceManagerFactory;
import oracle.as.j2ee.transaction.tpc.TPCException;
import oracle.j2ee.connector.ConnectionPoolConnFactoryContext;
import oracle.j2ee.connector.InitiatingGroup;
import oracle.j2ee.connector.InitiatingPrincipal;
import oracle.j2ee.connector.logging.JCATransactionMessages;
import oracle.j2ee.connector.transaction.EmulatedXAResource;
import oracle.security.jazn.oc4j.JAZNGroupAdaptor;

/**
 * Builds XAResources for one application connection manager so the transaction service can connect
 * to that resource manager.
 */
public class JCAResourceManagerFactory implements ResourceManagerFactory, Serializable {

    //-- Member vars
    
    private ApplicationConnectionManager m_acm;
    
    //-- Constants
    
    public final static String APPNAME_LENGTH_DELIMITER = "_";

    //-- Constructor
    
    public JCAResourceManagerFactory( ApplicationConnectionManager acm ) {
        m_acm = acm;
    }

    //-- Public Methods
    
    /**
     * Establish a connection to the specified resource manager and 
     * return an XA Resource for performing transaction enlistment
     * with the specified resource manager.
     */
    public XAResource connect(String rmArgs) throws TPCException {
        
        // Recorded before the inner connect, because the inner connect may install a context
        // container on the thread. The finally block clears the container only when it was null
        // here.
        boolean isoriginalContextContainerNull = isContextContainerNull();
        
        try {
            return connect(rmArgs, isoriginalContextContainerNull);
            
        } finally {
            
            // set the thread state's context container to null if it was null on entry, so we dont pollute 
            // the context container.  Finally will still run after a return statement.
            if ( isoriginalContextContainerNull ) {
                ThreadState.getCurrentState().setContextContainer(null);
            }
        }
    }
    
    /**
     * Checks if ContextContainer present in the current thread is null. 
     */
    boolean isContextContainerNull() {
        return ThreadState.getCurrentState().getContextContainer() == null;
    }
    /**
     * Establish a connection to the specified resource manager and 
     * return an XA Resource for performing transaction enlistment
     * with the specified resource manager.
     * @param rmArgs parameter containing the application name and user.
     * @return XAResource
     * @throws TPCException
     */
    private XAResource connect(String rmArgs, boolean isoriginalContextContainerNull) throws TPCException {
        
        String oc4jUserInfo = setupJNDIContext( rmArgs, isoriginalContextContainerNull );
        JCATransactionMessages.fineConnectCalled( oc4jUserInfo );
        
        Subject resSubject;
        ContainerAuthenticationData containerAuthenticationData;
        
        // Configured XA recovery credentials take precedence over the user carried in rmArgs. Each
        // configured entry becomes a PasswordCredential in the private credentials of a new
        // Subject.
        if (!m_acm.m_xaRecoveryCredentials.isEmpty()) {
            resSubject = new Subject();
            Set resPrivateCredentials = resSubject.getPrivateCredentials();
            containerAuthenticationData = new ContainerAuthenticationData( );
            containerAuthenticationData.setSubject(resSubject);
            for (Iterator iterator = m_acm.m_xaRecoveryCredentials.iterator();iterator.hasNext();) {
                PrincipalHolder xaUser = (PrincipalHolder) iterator.next();
                String password = xaUser.getPassword();
                char pwCharArray[] ;
                // A missing password becomes an empty char array, so the credential never holds
                // null.
                pwCharArray = new char[0];
                if (password != null) {
                    pwCharArray = password.toCharArray();
                }
                PasswordCredential pwCred = new PasswordCredential( xaUser.getUser(), 
                                                                    pwCharArray);
                // Binds the credential to this factory, which is how a JCA resource adapter picks
                // the credentials meant for it.
                pwCred.setManagedConnectionFactory( m_acm.mcf );
                resPrivateCredentials.add( pwCred );
            }            
        } else {
            resSubject = new Subject();
     
            // The user part of rmArgs may be the literal text "null", meaning no user. The Subject
            // then gets no principals.
            if ((oc4jUserInfo != null) && !(oc4jUserInfo.equals("null"))) {
                Set principals = resSubject.getPrincipals();            
                addPrincipalsWithGroups(principals, oc4jUserInfo);        
            }
            
            containerAuthenticationData = m_acm.getContainerAuthenticationData( m_acm.mcf,
                                                      resSubject);
        }
        
        if( resSubject == null )
        {
            // Could not create valid xa recovery credentials; 
            // log warning, then throw exception
            
            JCATransactionMessages.warningNullRecoveryUser( m_acm.m_displayName );
                
            throw new TPCException("Could not get XAResource for " + 
                                   m_acm.m_displayName + 
                                   " as Subject was null.  This " +
                                   "may be due to misconfigured or missing " +
                                   "recovery credentials");
        }

        ManagedConnection mc = null;
        XAResource xaRes = null;

        // Get ManagedConnection from connection pool
        try{
            // A ResourceException from the pool is rethrown as a TPCException that keeps the
            // original as its cause.
            mc = m_acm.connectionPool.getManagedConnection( m_acm,
                                                            new ConnectionPoolConnFactoryContext(
                                                                  m_acm.mcf, containerAuthenticationData, null) );
        }
        catch( ResourceException e )
        {
            JCATransactionMessages.warningRecoveryFailed( m_acm.m_displayName, e );
            
            TPCException tpc = new TPCException("Could not get ManagedConnection " + 
                                                "in order to get XAResource for " + 
                                                m_acm.m_displayName);
            tpc.initCause( e );
            throw tpc;
        }

        // Get xares for managed connection
        try
        {
            if( mc == null )
            {
                // No managed connection could be obtained
                
                throw new TPCException("Unable to create a JCA ManagedConnection" + 
                                                " for " + m_acm.m_displayName);
            }
            
            // 3 = XA transaction support
            if( 3 == m_acm.m_transactionSupport )
            {                    
                // Only transaction support level 3 (XA) asks the connection for a real XAResource.
                xaRes = mc.getXAResource();
            }
        }
        catch( ResourceException e )
        {
            JCATransactionMessages.warningRecoveryFailed( m_acm.m_displayName, e );
            
            TPCException tpc = new TPCException("Could not get XAResource for " + 
                                                m_acm.m_displayName);
            tpc.initCause( e );
            throw tpc;
        }
            

        // For local transaction support (2), return emulated xa resource
        if( 2 == m_acm.m_transactionSupport ) {  
            // Level 2 (local transactions) has no XAResource, so the connection is wrapped in an
            // emulated one. For any other level, null is returned.
            xaRes = new EmulatedXAResource( mc );
        }

        return xaRes;
    }

    /**
     * Takes the information from the rmArguments, parses it and puts it in the context of the 
     * current ThreadState.  The user info will be returned for later use.
     * 
     * @param rmArgs  containing the user and application information in a custom format.
     * @return String containing user information from the rmArgs
     * @throws TPCException
     */
    String setupJNDIContext( String rmArgs, boolean isContextToBeSet ) throws TPCException {
        
        
        // rmArgs has the form "<length>_<appName><user>". For "5_myAppscott", the delimiter is at
        // index 1 and the name ends at 1+1+5=7, giving appName "myApp" and user "scott". Because
        // the length is given first, appName may itself contain "_".
        int indexOfDelimiter = rmArgs.indexOf( APPNAME_LENGTH_DELIMITER );
        // With no delimiter, or a non-numeric prefix, this throws a runtime exception rather than
        // a TPCException.
        int lengthOfAppName = new Integer( rmArgs.substring( 0, indexOfDelimiter ) ).intValue();
        int indexOfEndOfAppName = indexOfDelimiter + 1 + lengthOfAppName;
        
        String appName = rmArgs.substring( indexOfDelimiter + 1, indexOfEndOfAppName);

        // True only when the thread had no context container, so an existing container is not
        // overwritten here.
        if(isContextToBeSet) {
            setApplicationContextOnThreadState( appName );
        }
            // Returns null when nothing follows the app name, as with "5_myApp".
            return (indexOfEndOfAppName == rmArgs.length()) ? 
                    null : rmArgs.substring( indexOfEndOfAppName, rmArgs.length() );
    }
    

    
    void setApplicationContextOnThreadState( String appName ) throws TPCException
    {
        Application application = getApplication( appName );
        
        // The application may not be initialized yet during startup, so a null result becomes a
        // TPCException.
        if( application == null ) {
            throw new TPCException( "Unable to set " + appName + " application context " +
                    "on thread for JCA resource recovery.  This may be expected during " +
                    "startup if the the application has not been initialized yet");
        }

        ThreadState.getCurrentState().setContextContainer( application );
    }

    /**
     * Obtains a reference to an application from the ApplicationServer.
     * 
     * @param appName  containing the name of the application.
     * @return Application with the appName application.
     * @throws TPCException
     */
    Application getApplication( String appName ) throws TPCException {
        try {
            Application application = ApplicationServer.getInstance().getApplication( appName );
            return application;


         } catch (java.lang.InstantiationException e ){    
             TPCException tpcException = new TPCException("InstantiationException while attempting to " +
                        "get application with name:" + appName  );
             tpcException.initCause(e);
             throw tpcException;
         }
    }

    /**
     * Adds the user and groups to the given principals.
     * 
     * @param principals Set
     * @param oc4jUserInfo String is the userinformation.
     * @throws TPCException
     */
    void addPrincipalsWithGroups( Set principals, String oc4jUserInfo )
                    throws TPCException {
                
        
        // put a user and a group here.
        // look at the user groups
        
        ThreadState currentState = ThreadState.getCurrentState();
        // Installs the manager's application while the application is looked up, then puts back
        // the container the thread had before.
        ContextContainer previousContainer = currentState.getContextContainer();
        currentState.setContextContainer( m_acm.application ); 
        Application application = null;
        ContextContainer container = null;
        try {
            container = currentState.getContextContainer();
            application = container.getApplication();
        } catch(NamingException e) {
            TPCException tpc = new TPCException("Could not get application for " + 
                                                "ManagedConnection from container " + container + " for " + m_acm.m_displayName);
            tpc.initCause(e);
            throw tpc;
        } finally {
            currentState.setContextContainer( previousContainer );
        }
        UserManager userManager = application.getUserManager(); 
        User user = userManager.getUser(oc4jUserInfo);
        
        Iterator groupIterator = user.getGroups().iterator();
        InitiatingPrincipal initiatingPrincipal = new InitiatingPrincipal( oc4jUserInfo );
        while (groupIterator.hasNext()) {
           // Each group is cast to JAZNGroupAdaptor. Only its name is copied into the
           // InitiatingPrincipal.
           initiatingPrincipal.addGroup( new InitiatingGroup( ((JAZNGroupAdaptor)groupIterator.next()).getName() ) );
        }        
       
        principals.add( initiatingPrincipal );
    }
       
}
