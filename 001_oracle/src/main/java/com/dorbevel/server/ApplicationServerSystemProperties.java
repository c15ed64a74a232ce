package com.dorbevel.server;

import java.util.Properties;

/**
 * The copy of the system properties the server installs with System.setProperties. It also
 * records whether this JVM runs the server itself (set by OC4JServer.main) rather than a tool or
 * an embedded client.
 */
public class ApplicationServerSystemProperties extends Properties
{
    private static boolean runningAsServer = false;

    public ApplicationServerSystemProperties()
    {
        super();
    }

    public static void setRunningAsServer(boolean value)
    {
        runningAsServer = value;
    }

    public static boolean isRunningAsServer()
    {
        return runningAsServer;
    }
}
