package com.dorbevel.sql;

import com.dorbevel.server.ThreadState;

import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.SQLException;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;
import javax.sql.PooledConnection;

/**
 * An implementation of a <code>javax.sql.ConnectionPoolDataSource</code>
 * backed by a <code>javax.sql.DataSource</code>.
 * 
 * @see javax.sql.ConnectionPoolDataSource
 * 
 */
public class DriverManagerConnectionPoolDataSource
implements ConnectionPoolDataSource, Serializable
{
    /**
     * May be null; the log writer and timeout accessors then fall back to defaults instead of
     * delegating.
     */
    private DataSource source;
    private boolean JTADebug = false;

    /**
     * Creates a new ConnectionPoolDataSource backed by a DataSource.
     * @param source the underlying datasource that should be used to obtain the connections
     *               that are going to be "pooled".
     */
    public DriverManagerConnectionPoolDataSource(DataSource source)
    {
        this.source = source;
        
        if ("true".equalsIgnoreCase(System.getProperty("transaction.debug")))
            this.JTADebug = true;
    
        if(this.JTADebug)
        {
            debug("Constructor(source): begin");
            debug("Constructor(source): begin---this.source=" +
                this.source);
            debug("Constructor(source): end");
        }
    }

    /**
     * Every call opens a new physical connection from the source; nothing is reused here.
     */
    public PooledConnection getPooledConnection()
    throws SQLException
    {
        return new DriverManagerPooledConnection(source.getConnection());
    }

    /**
     * Credentials go straight to the source for this one connection and are not stored.
     */
    public PooledConnection getPooledConnection(String username, String password)
    throws SQLException
    {
        return new DriverManagerPooledConnection(source.getConnection(username, password));
    }

    public void setLogWriter(PrintWriter logwriter)
    throws SQLException
    {
        if(this.source != null) source.setLogWriter(logwriter);
    }

    public PrintWriter getLogWriter()
    throws SQLException
    {
        if(this.source != null) return source.getLogWriter();
        return null;
    }

    public void setLoginTimeout(int seconds)
    throws SQLException
    {
        if(this.source != null) source.setLoginTimeout(seconds);
    }

    public int getLoginTimeout()
    throws SQLException
    {
        // -1 signals that no source is set; 0 would read as a real timeout.
        if(this.source != null) return source.getLoginTimeout();
        return -1;
    }
    
    /**
     * Only affects pooled connections requested after the change.
     */
    public void setDataSource(DataSource source)
    {
        this.source = source;
    }

    protected void debug(String msg) 
    {
        System.out.println("Thr[" +
            ThreadState.getCurrentState().toString() + "]" +
            "-DriverManagerConnectionPoolDataSource." + msg);
    }

    public DataSource getDataSource()
    {
        return this.source;
    }

    public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException
    {
        throw new java.sql.SQLFeatureNotSupportedException("getParentLogger");
    }
}
