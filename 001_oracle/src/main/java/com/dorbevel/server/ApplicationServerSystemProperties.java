package com.dorbevel.server;

import com.dorbevel.util.OC4JProperties;

/**
 * The copy of the system properties the server installs with System.setProperties, so code that
 * casts System.getProperties() to OC4JProperties finds one. It also records whether this JVM runs
 * the server itself (set by OC4JServer.main) rather than a tool or an embedded client.
 */
public class ApplicationServerSystemProperties extends OC4JProperties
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
