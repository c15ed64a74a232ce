/*
 * A SecurityManager whose secure flag decides whether most checks apply: when true, the overridden
 * checks delegate to SecurityManager; when false, they return without checking. Two checks ignore
 * the flag: checkExit always refuses, and checkPropertyAccess always allows.
 */
package com.dorbevel.server.http;

import java.security.Permission;

public class HttpServerSecurityManager extends SecurityManager
{
    /**
     * When true, the checks are delegated to the default SecurityManager;
     * otherwise they are skipped.
     */
    private final boolean secure;

    public HttpServerSecurityManager (boolean secure)
    {
        super();

        this.secure = secure;
    }

    /**
     * Throws for every exit status in both modes, so no code running under this manager can stop
     * the VM through exit.
     */
    public void checkExit (int x)
    {
        throw new SecurityException ("VM shutdown not allowed");
    }

    public void checkPropertyAccess (String key)
    {
        // Access to single system properties is always allowed.
    }

    public void checkPropertiesAccess ()
    {
        if (secure)
        {
            super.checkPropertiesAccess();
        }
    }

    /**
     * SecurityManager's other check methods route through checkPermission, so when secure is false
     * the ones not overridden here are skipped as well.
     */
    public void checkPermission (Permission p)
    {
        if (secure)
        {
            super.checkPermission (p);
        }
    }

    public void checkRead (String file)
    {
        if (secure)
        {
            super.checkRead (file);
        }
    }

    public void checkWrite (String file)
    {
        if (secure)
        {
            super.checkWrite (file);
        }
    }

    public void checkCreateClassLoader ()
    {
        if (secure)
        {
            super.checkCreateClassLoader ();
        }
    }

    public void checkAccept (String host, int port)
    {
        if (secure)
        {
            super.checkAccept (host, port);
        }
    }

    public void checkConnect (String host, int port)
    {
        if (secure)
        {
            super.checkConnect (host, port);
        }
    }

    public void checkAccess (Thread t)
    {
        if (secure)
        {
            super.checkAccess (t);
        }
    }

    public void checkAccess (ThreadGroup g)
    {
        if (secure)
        {
            super.checkAccess (g);
        }
    }

    public void checkListen (int port)
    {
        if (secure)
        {
            super.checkListen (port);
        }
    }
}
