package com.dorbevel.server;

import javax.naming.Context;
import javax.naming.NamingException;

/**
 * A component that code runs inside of (an application, a web application, an EJB home, an
 * application client). ThreadState keeps the current one; it gives the application, the class
 * loader and the naming contexts of that component.
 */
public interface ContextContainer
{
    public Application getApplication() throws NamingException;

    public ClassLoader getClassLoader();

    public Context getEnvironmentContext() throws NamingException;

    public Context getAssemblyContext();
}
