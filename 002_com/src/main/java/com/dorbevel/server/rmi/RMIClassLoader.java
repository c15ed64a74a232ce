/*
 * Supplies classes fetched from the server over an RMI connection and defines them with a given
 * code source. Loaders are pooled per parent loader. getInstance hands out the first loader whose
 * used flag is clear, re-pointing it at the new connection, application and code source, or
 * creates a new one. It then sets the flag until disconnect clears it. When the shared connection
 * is busy reading, findClass clones a dedicated connection and keeps using it afterwards.
 */
package com.dorbevel.server.rmi;

import com.dorbevel.server.administration.RemoteData;
import com.dorbevel.util.OC4JSecureClassLoader;

import java.io.IOException;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.naming.NamingException;

public class RMIClassLoader extends OC4JSecureClassLoader{

    private String applicationName;
    private RMIConnection connection;
    private RMIClientConnection dedicatedConnection;
    
    private CodeSource codeSource;

    private volatile boolean used;

    /**
     * Maps each parent loader to its list of pooled loaders; the code here only ever adds to these
     * lists.
     */
    private static Map classLoaders = new HashMap(); 

    private final static Object classLoadersLockObject = new Object();

    /**
     * Pool of RMIClassLoaders
     */
    public static RMIClassLoader getInstance(ClassLoader parentClassLoader, 
                                             RMIConnection aConnection,
                                             String anApplicationName,
                                             CodeSource aCodeSource) {
        RMIClassLoader classLoader = null;

        synchronized (classLoadersLockObject) {
            Collection classLoadersList = (Collection)classLoaders.get(parentClassLoader);

            if (classLoadersList == null) {
                classLoadersList = new ArrayList();

                classLoaders.put(parentClassLoader, classLoadersList);
            }

            Iterator i = classLoadersList.iterator();

            while (i.hasNext()){
                classLoader = (RMIClassLoader)i.next();

                // The first unused loader wins, and the rest of the list is not scanned.
                if (!classLoader.used) {
                    break;
                } else {
                    classLoader = null;
                }
            }

            if (classLoader == null)
            {
                classLoader = new RMIClassLoader(parentClassLoader, aConnection, anApplicationName, aCodeSource);
                classLoadersList.add(classLoader);
            } else {
                classLoader.initConnectionParameters(aConnection, 
                                anApplicationName, 
                                aCodeSource);
            }
                
            // The flag is set while the pool lock is held, so no other caller can receive this
            // loader until disconnect or initConnectionParameters clears it.
            classLoader.used = true;

            return classLoader;
        }
    }
    
    protected RMIClassLoader(
      ClassLoader parentClassLoader,
      RMIConnection aConnection,
      String anApplicationName,
      CodeSource aCodeSource) 
    {
        super(parentClassLoader);

	// This check runs only after the superclass constructor has already received the parent.
	if (parentClassLoader == null) {
	    throw new NullPointerException("parent was null");
	}
	
        connection = aConnection;

        initConnectionParameters(aConnection,
                anApplicationName,
                aCodeSource);
    }
    
    protected void initConnectionParameters(
        RMIConnection aConnection,
        String anApplicationName,
        CodeSource aCodeSource){

        synchronized (this)
        {
            applicationName = anApplicationName;
            connection = aConnection;
            codeSource = aCodeSource;
            // Re-initialising clears the used flag; getInstance sets it again right after.
            used = false;
        }
    }

    public Class findClass(String name) throws ClassNotFoundException {
	// Proxy classes are never fetched from the server
	
        if (name.indexOf("__Proxy") < 0) {
	    try {
            // Find the class remotely
	
            try {
                RMIConnection conn = connection;

                RMIClientConnection currConn = null;
                synchronized (this)
                {
                    // Create a new connection if reader must be used now or if
                    // a dedicated connection was already created.
                    if (conn.isReading() || dedicatedConnection != null)
                    {
                        if (dedicatedConnection == null) {
                            dedicatedConnection = (RMIClientConnection)conn.cloneConnection();
                        }
                        // Class data fetched on the dedicated connection resolves through the
                        // context loader of whichever thread is asking now.
                        dedicatedConnection.setOverridingLoader(Thread.currentThread().getContextClassLoader());
                        conn = dedicatedConnection;
                    }
                    currConn = (RMIClientConnection)conn;
                }

                // The server is asked for the class within this loader's application context, with
                // the modification time from getClassLastModified (always -1 here).
                RemoteData rd = currConn.getServerClass(currConn.getServer().getContext(applicationName, null, false, false), name, getClassLastModified(name));
                byte[] dt = rd == null ? null : rd.getData();

                // If no data comes back, the method falls through to the ClassNotFoundException at
                // the end.
                if (dt != null) {

                    // Now, we define the class with its code source
                    //
                    return defineClassEntry(name, dt, 0, dt.length, codeSource);
                }
            } catch (IOException e) {
                // I/O and naming failures both surface as ClassNotFoundException, with the
                // original as the cause.
                throw new ClassNotFoundException(name, e);
            } catch (NamingException e) {
                throw new ClassNotFoundException(name, e);
            }
	    } finally {
	    }
	}

        throw new ClassNotFoundException(name);
    }

    public long getClassLastModified(String name) {
        return -1;
    }

    /**
     * The connection is cleared only when a dedicated one was closed; the used flag is cleared in
     * every case, which returns the loader to the pool.
     */
    void disconnect() {
        synchronized (this)
        {
            if (dedicatedConnection != null)
            {
                dedicatedConnection.disconnect("RMIClassLoader dedicatedConnection",
                false);
                dedicatedConnection = null;
                connection = null;
            }
            
            used = false;
        }
    }
}
