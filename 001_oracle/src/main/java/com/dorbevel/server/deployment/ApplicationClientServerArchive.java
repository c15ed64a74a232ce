package com.dorbevel.server.deployment;

import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.administration.ApplicationResourceFinder;

import java.io.IOException;

import javax.naming.Context;

/**
 * An application client module of a deployed application, as the server sees it. Deploying it
 * resolves the client's references against the application and writes the descriptors and
 * jndi.properties the client needs to reach the server over RMI.
 */
public class ApplicationClientServerArchive extends ApplicationClientArchive {

    public ApplicationClientServerArchive(String path, Context context) {
        super(path, context, ApplicationClientServerArchive.class.getClassLoader());
    }

    /**
     * Deploys the client for the application. With a target context, an in-memory archive is
     * written into a copy named clientName below it; otherwise the archive is changed in place.
     */
    public void deploy(Application application, Context targetContextParent, String clientName)
        throws InstantiationException, IOException {
        ApplicationServer server = application.getServer();
        String rmiHost = server.getRmiServerAddress().getHostAddress();
        int rmiPort = server.getRMIPort();

        setIiopEnabled(application.getIIOPEnabled());
        deploy(new ApplicationResourceFinder(application), application.getName(), rmiHost,
               rmiPort, targetContextParent, clientName);
    }
}
