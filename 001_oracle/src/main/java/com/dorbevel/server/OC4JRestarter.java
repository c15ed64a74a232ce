/*
 * Rebuilds the application server from an existing configuration on whichever thread runs it.
 * Logging is reconfigured first, then a new ApplicationServer is created, its event thread checker
 * is launched if requested, and the configuration is attached.
 */
package com.dorbevel.server;

import oracle.oc4j.admin.config.ApplicationServerConfig;

/**
 * This class is used to restart the server in a separate thread.
 */
public class OC4JRestarter implements Runnable {

    private final boolean secure;
    private final int verbosity;
    private ApplicationServerConfig config;
    private boolean launchEventChecker;

    public OC4JRestarter(boolean secure, int verbosity, boolean launchEventChecker ,ApplicationServerConfig config) {
        this.secure = secure;
        this.verbosity = verbosity;
        this.launchEventChecker = launchEventChecker;
        this.config = config;
    }

    public void run() {
        ApplicationServer newServer = null;
        try {
            // re-set the log configurations
            config.updateJ2eeLogging();
            // create the new server from the configuration
            newServer = new ApplicationServer(secure, verbosity, config);
            if(this.launchEventChecker) {
                newServer.launchEventThreadChecker();
            }
            newServer.setConfig(config);
        } catch (InstantiationException ee) {
            System.out.println("Fatal error occurred while restarting the server\n" + ee.getMessage());
            // newServer is non-null only when the exception came after construction; in that case
            // the partly set-up server is stopped.
            if(newServer != null) {
                newServer.stop();
            }

        }
    }
}
