/*
 * Wraps remote method calls on a proxy so that a connection failure triggers recovery instead of
 * failing at once. invoke delegates to the superclass, and on RMIConnectionException
 * handleRecovery compares the exception's stage with the context's recovery retry count. Within
 * that count it re-establishes connections and repeatedly asks the subclass's getFreshObject for a
 * replacement until the client recovery timeout passes. It then moves the proxy onto the
 * replacement's invocation handler and replays the call there, chaining the failure as the
 * previous exception. Beyond the count, the chain of earlier failures is walked back and wrapped
 * in an RMIRecoveryFailureException.
 */
package com.dorbevel.server.rmi;

import com.dorbevel.reflect.Proxy;
import com.dorbevel.util.RMIProperties;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.NamingException;

import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.rmi.OracleRemoteException;

/**
 * Remote invocation handler that recovers from connection failures
 * by re-establishing the remote connections and retrying the call
 * on a freshly obtained remote object, as long as the recovery
 * retry count allows it.
 */

public abstract class RecoverableRemoteInvocationHandler extends RemoteInvocationHandler {

    private static Logger m_logger = TraceLogger.getLogger(RecoverableRemoteInvocationHandler.class);

    /**
     * Recovery window read once when the class loads; added to System.currentTimeMillis, so it is
     * treated as milliseconds for the deadline.
     */
    private static int rmiClientRecoverTimeout = 
      RMIProperties.getRmiClientRecoveryTimeout();
    
    public RecoverableRemoteInvocationHandler( RMIClientConnection connection,
                                               RMIContext context){
        super(connection, context);
    }

    public RecoverableRemoteInvocationHandler( RMIConnection connection,
                                               RMIContext context){
        super(connection, context);
    }


    public Object invoke( Object object, Method method, Object[] args)
        throws Throwable {
        try{
            return super.invoke( object, method, args );
        }
        catch(RMIConnectionException e) {
            if (m_logger.isLoggable(Level.FINE)) {
                m_logger.log(Level.FINE, "Failure to invoke a method: " + method,
                             e);
            }
            return handleRecovery(e, object, method, args);
        }
    }

    protected Object handleRecovery(RMIConnectionException e,
                                    Object object,
                                    Method method,
                                    Object[] args)
        throws Throwable{
        
        // Example: with a retry count of 2, failures of stage 0 to 2 are recovered here, while a
        // stage-3 failure goes to handlePostInitialRecovery.
        if( context.getRecoveryRetryCount() >= e.getStage() ){
            
            //re-establish the connections
            context.establishRemoteConnections();

            long timeLimit = 
                System.currentTimeMillis() + rmiClientRecoverTimeout;

            DorbevelRemote freshObject = getReplacementObject( timeLimit,e);

            // The proxy is moved to the replacement's handler so later calls go through it, and
            // this handler drops its connection. The failure is recorded on the new handler so
            // that a further failure can carry the whole chain.
            Proxy proxy = (Proxy)object;
            RemoteInvocationHandler newHandler = 
                freshObject.getInvocationHandler();
            proxy.setInvocationHandler(newHandler);
            connection = null;
            newHandler.setPreviousException(e);
            return newHandler.invoke(proxy,method,args);
        }
        return handlePostInitialRecovery(e, object, method, args);
    }

    /**
     * This method will return a fresh object.
     * This fresh object will be used for the recovery process.
     */
    protected abstract DorbevelRemote getFreshObject() throws Throwable;


    /**
     * Will return a fresh object by calling getFreshObject
     */
    DorbevelRemote getReplacementObject(long timeLimit,
                                        RMIConnectionException e)
        throws Throwable{

        // The loop body runs at least once. An IOException waits three seconds and tries again
        // until timeLimit; a null result retries immediately; a NamingException ends failover at
        // once.
        DorbevelRemote freshObject = null;

        do{

          try{
           if(m_logger.isLoggable(Level.FINE))
                   m_logger.log(Level.FINE, "Start to seek new object from {0}",
                          connection.getRmiTransport().getLocation());
            
           freshObject = getFreshObject();
           
         }catch(java.io.IOException ie){
           Thread.sleep(3000);
         }
         catch(NamingException namingException){
            throw new OracleRemoteException("Unable to failover", namingException);
         }
          
        
      }while( freshObject == null && 
              System.currentTimeMillis() < timeLimit  );
          
        // When the deadline passes without an object, the original connection exception is
        // rethrown, not the last IOException.
        if(freshObject == null){
            if(m_logger.isLoggable(Level.FINE))
                m_logger.log(Level.FINE, 
                             "Failed to seek new object from {0}",
                             connection.getRmiTransport().getLocation());
            throw e;
        }
        
        if(m_logger.isLoggable(Level.FINE))
            m_logger.log(Level.FINE, "Succeed to seek new object from {0}",
                         connection.getRmiTransport().getLocation());
        
        return freshObject;
    }

    /**
     * Handle failure recovery after the initial attempts
     */
    protected Object handlePostInitialRecovery(RMIConnectionException e,
                                               Object object,
                                               Method method,
                                               Object[] args)
        throws Throwable{
        
        //raise the finalException
        int maxRetryCount = context.getRecoveryRetryCount();
        // Follows previousException links at most retry-count times toward the earliest failure.
        // Example: with a retry count of 2 and a chain e3 to e2 to e1, the loop ends at e1, which
        // becomes the wrapped cause.
        for( int i = 0 ; i < maxRetryCount ; ++i ){
            //get to the last stage
            RMIConnectionException previousException = e.getPreviousException();
            if ( previousException == null ) break;
            e = previousException;
        }
        throw new RMIRecoveryFailureException( "RMI connection recovery failure",e );
    }

}
