package com.dorbevel.server;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

/**
 * The server's default initial context factory (java.naming.factory.initial). A new
 * InitialContext inside the server gives the naming context of the application the current
 * thread runs for; a thread without one gets the default application's context.
 */
public class ApplicationInitialContextFactory implements InitialContextFactory
{
    public Context getInitialContext(Hashtable environment) throws NamingException
    {
        ContextContainer container = ThreadState.getCurrentState().getContextContainer();
        Application application = (container == null) ? null : container.getApplication();
        if (application == null) {
            ApplicationServer server = ApplicationServer.getInstance();
            if (server != null)
                application = server.getDefaultApplication();
        }
        if (application == null)
            throw new NamingException("No application context available on this thread");
        return application.getContext();
    }
}
