package com.dorbevel.server.connector;

import oracle.j2ee.connector.ConnectorMessages;

/**
 *  Used for collecting the creation stack trace of JCA Connection Handles.
 *  The ConnectionHandleContextFinalizer contains a pointer to the 
 *  ConnectionHandleContext for later retrieval of the creation stack trace
 *  from the ConnectionHandleContext.  This finalizer allows us to log the creation
 *  stack trace of JCA Connection Handles that have not yet been closed 
 *  but have been released by a client or potentially released by the garbage 
 *  collector, logging a warning that the underlying connection is still in 
 *  use even though it no longer has a referent in the VM.  
 */

public class ConnectionHandleContextFinalizer {

    /**
     * Back reference used at finalization to check removal and abort the DMS use-time events.
     */
    ConnectionHandleContext m_connectionHandle;
    
    private Throwable m_creationStack = null;
     /**
     * Create a ConnectionHandleContextFinalizer object for the connection.<br>
     * The given stack trace serves as the creation trace for this
     * connection handle.
     * 
     **/
    public ConnectionHandleContextFinalizer( ConnectionHandleContext connectionHandle,
                                             Throwable creationStack)
    {
            m_connectionHandle = connectionHandle;
            m_creationStack = creationStack;
    }

    protected Throwable getCreationStacktrace()
    {
            return m_creationStack;
    }
    
    /**
     * Runs when the collector reclaims this finalizer, which is reachable only through its handle
     * context. Handles already marked removed are skipped. Otherwise the use-time events are
     * aborted before the warning, so DMS does not keep counting a handle nobody holds.
     */
    public void finalize()
    {
        if( m_connectionHandle.isRemoved() )
        {
                // The connection has already been permanently closed.
                // No need to do anything.
                return;
        }

        // Abort the DMS use-time events
        m_connectionHandle.doDMSOnFinalize();
        
        // Log a warning with the creation stack trace
        ConnectorMessages.warningUnclosedConnection( m_creationStack );
    }
}
