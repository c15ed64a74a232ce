/*
 * Sets the URL of vendor JDBC data sources reflectively from a DataSourceConfig and logs pooled
 * connection events as a ConnectionEventListener.
 */
package com.dorbevel.server.jdbc;

import com.dorbevel.server.DataSourceConfig;

import java.io.PrintStream;
import java.lang.reflect.Method;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;
import javax.sql.XADataSource;

public class OracleSupport implements ConnectionEventListener {
    /**
     * Captured once when the class loads, so a later System.setOut does not redirect this output.
     */
    private static PrintStream systemOut = System.out;
    
    public static void handleOracleXADataSource(XADataSource genericSource, DataSourceConfig config) throws InstantiationException {
    }
    
    public static void handleOracleConnectionPoolDataSource(ConnectionPoolDataSource genericSource, DataSourceConfig config) throws InstantiationException {
        systemOut.println("Oracle pooled source: "+config);
        // The URL is checked before any reflection, so a config without one fails fast.
        if(config.getURL() == null) {
            throw new InstantiationException("No url specified for OracleXADataSource");
        }
        
        try {
            // set the URL reflectively on the vendor data source
            Method setURLMethod = genericSource.getClass().getMethod("setURL", stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass);
            // setURL(String) is looked up on the runtime class, so any source class with a public
            // method of that signature works without a compile-time dependency on it.
            setURLMethod.invoke(genericSource, new Object[] { config.getURL() });
        } catch (Throwable t)
        {
            // Every Throwable, including a missing method or an exception inside setURL, becomes
            // an InstantiationException carrying only its text.
            throw new InstantiationException("Error initializing Oracle source: "+t);
        }
    }
    
    public static void handleOracleDataSource(DataSource genericSource, DataSourceConfig config) throws InstantiationException {
        systemOut.println("Oracle source: "+config);
        if(config.getURL() == null) {
            throw new InstantiationException("No url specified for OracleXADataSource");
        }
        
        try {
            // set the URL reflectively on the vendor data source
            Method setURLMethod = genericSource.getClass().getMethod("setURL", stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass);
            setURLMethod.invoke(genericSource, new Object[] { config.getURL() });
        } catch (Throwable t)
        {
            throw new InstantiationException("Error initializing Oracle source: "+t);
        }
    }

    public OracleSupport() {
    }

    public void connectionErrorOccurred(ConnectionEvent event) {
        systemOut.println("OracleSupport: Error occurred: "+event.getSource());
        // A ConnectionEvent may carry no SQLException, so the trace is printed only when one is
        // present.
        if(event.getSQLException() != null) {
            event.getSQLException().printStackTrace(System.err);
        }
    }

    public void connectionClosed(ConnectionEvent e) {
        systemOut.println("OracleSupport: Connection closed signal: "+e);
    }
    
    /**
     * Filled by the ternary at the first setURL lookup and reused after that.
     */
    static Class stringClass;
    
    /**
     * Turns the checked ClassNotFoundException into an error so the lookup can sit inside an
     * expression.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
