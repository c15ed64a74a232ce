/*
 * Naming context that resolves each lookup against the application of the calling thread, found
 * through its ThreadState, instead of a fixed delegate.
 */
package com.dorbevel.server;

import com.dorbevel.naming.FilterContext;

import javax.naming.Context;
import javax.naming.NamingException;

import oracle.oc4j.transport.TransportManager;

public class PreemptiveApplicationContext extends FilterContext {
    public PreemptiveApplicationContext() {
        super(null);
    }

    /**
     * If the thread has no context container, it first tries to take one from the current client
     * launcher. It throws a NamingException when no server instance exists or the container is
     * still missing.
     */
    protected Context getContext() throws NamingException {
        com.dorbevel.server.ThreadState state = ThreadState.getCurrentState();
        if(state == null || state.getContextContainer() == null) {
            if(state != null) {
                state.contextContainer = ServerApplicationClientLauncherImpl.getCurrentClient();
            }
            if(ApplicationServer.instance == null) {
                throw new NamingException(System.getProperty("java.naming.factory.initial") + " should only be used inside OC4J server environments. Check the user documentation for the appropriate client initial context factory");
            }

            if(state == null || state.getContextContainer() == null) {
                throw new NamingException("Not in an application scope - start OC4J with the -userThreads switch if using user-created threads");
            }
        }

        return state.getContextContainer().getApplication().getContext();
    }

    /**
     * java:comp/HandleDelegate is answered by the transport manager when one is running; every
     * other name is passed to FilterContext.
     */
    public Object lookup(String name) throws NamingException {
        if(name.equals("java:comp/HandleDelegate") && TransportManager.getInstance() != null) {
            return TransportManager.getHandleDelegate();
        } else {
            return super.lookup(name);
        }
    }
}
