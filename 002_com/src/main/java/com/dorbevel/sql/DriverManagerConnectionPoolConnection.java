package com.dorbevel.sql;

import com.dorbevel.server.ThreadState;

import java.sql.SQLException;

/**
 * A logical connection wrapping a physical one from a DriverManagerPooledConnection.
 */

public class DriverManagerConnectionPoolConnection
extends FilterConnection
{
    /**
     * Owner of the physical connection; this handle only acts on it while its number is still the
     * pool's current one.
     */
    private DriverManagerPooledConnection pooledConnection;
    // Sometimes several logical connections are shared using the 
    // same physical connection. This occurs when the logical connections 
    // are enlisted to the same transaction. This variable keeps the count
    // of these. If this count is > 1 the logical connections are closed
    // but not the physical one.
    private int sharedCount = 0;
    /**
     * Identity of this handle within the pooled connection; compared with currentConnectionNumber
     * to tell a live handle from a superseded one.
     */
    private int number;
    /**
     * Set only when CONNECTION_DEBUG is on, so finalize() can report where a leaked handle was
     * created.
     */
    private Throwable stackTrace;
    private boolean JTADebug = false;
    
    /**
     * Wraps the pooled connection's physical connection; the number taken here fixes which
     * generation of handle this is.
     */
    public DriverManagerConnectionPoolConnection(DriverManagerPooledConnection pooledConnection, int number)
    {
        super(pooledConnection.connection);
        
        this.number = number;
        this.pooledConnection = pooledConnection;
        
        if(LogicalDriverManagerXAConnection.CONNECTION_DEBUG)
            this.stackTrace =
                new Throwable("DriverManagerConnectionPoolConnection created");
        // Read per instance, so changing transaction.debug affects only handles created
        // afterwards.
        if ("true".equalsIgnoreCase(System.getProperty("transaction.debug")))
            this.JTADebug = true;
        if(this.JTADebug)
        {
            debug("Constructor(DriverManagerPooledConnection): begin");
            debug("Constructor(DriverManagerPooledConnection): begin---pooledConnection = " +
                pooledConnection);
            debug("Constructor(DriverManagerPooledConnection): begin---pooledConnection.currentConnectionNumber = " +
                pooledConnection.currentConnectionNumber);
            debug("Constructor(DriverManagerPooledConnection): begin---this.number = " +
                this.number);
            debug("Constructor(DriverManagerPooledConnection): end---Created:: " + this);
            debug("Constructor(DriverManagerPooledConnection): end");
        }
    }
    
    /**
     * Closes the physical side only for the last sharer of the current handle. For example, with
     * sharedCount 3 a close leaves 2 and closes nothing; with 1 it closes and leaves 0.
     */
    public void close()
    throws SQLException
    {
        if(this.JTADebug)
        {
            debug("close(): begin");
            debug("close(): begin---this = " + this);
            debug("close(): begin---this.pooledConnection = " +
                this.pooledConnection);
            debug("close(): begin---pooledConnection.currentConnectionNumber = " +
                pooledConnection.currentConnectionNumber);
            debug("close(): begin---this.number = " + this.number);
            debug("close(): begin---this.sharedCount = " + this.sharedCount);
        }
        try 
        {
            // The number check keeps a stale handle from closing a newer handle that the same
            // pooled connection has since handed out.
            if (this.sharedCount <= 1 && pooledConnection.currentConnectionNumber == this.number)
            {
                pooledConnection.closeCurrentConnection();
                if(this.JTADebug)
                    debug("close(): end---Closed:: " + this);
            }
            else
            {
                if(this.JTADebug)
                    debug("close(): end---sharedCount = " + this.sharedCount +
                        "  or Connection-numbers do not match, Hence NOT Closed:: " + this);
            }
        }		
        finally
        {
            // Runs even if closeCurrentConnection throws, and never takes the count below 0.
            synchronized(this)
            {
                if (this.sharedCount >= 1)
                    this.sharedCount--;
            }
            if(this.JTADebug)
            {
                debug("close(): end---this.sharedCount = " +
                    this.sharedCount);
                debug("close(): end");
            }
        }
    }
    
    /**
     * Reports a leak only when this is still the current handle; superseded handles are dropped
     * silently.
     */
    protected void finalize()
    {
        if (pooledConnection.currentConnectionNumber == this.number)
        {
            if(this.JTADebug)
            {
                debug("finalize(): begin");
                debug("finalize(): begin---this = " + this);
                debug("finalize(): begin---this.pooledConnection = " +
                    this.pooledConnection);
                debug("finalize(): begin---this.pooledConnection.currentConnectionNumber = " +
                    pooledConnection.currentConnectionNumber);
                debug("finalize(): begin---this.number = " + this.number);
                debug("finalize(): begin---this.sharedCount = " + this.sharedCount);
            }
            System.err.println("DriverManagerConnectionPoolConnection not closed, check your code!");
            if (this.stackTrace == null)
            {
                System.err.println("(Use -Djdbc.connection.debug=true to find out where the leaked connection was created)");
            }
            else
            {
                System.err.println(this + " was Created at: ");
                this.stackTrace.printStackTrace();
            }
            // Forcing the count to 0 makes close() pass its share check, so a leaked shared handle
            // is still released; close errors are swallowed here.
            try {this.sharedCount = 0; close();} catch(SQLException e) {/* ignore */};
            if(this.JTADebug)
            {
                debug("finalize(): end---this.pooledConnection.currentConnectionNumber = " +
                    pooledConnection.currentConnectionNumber);
                debug("finalize(): end---this.number = " + this.number);
                debug("finalize(): end---this.sharedCount = " + this.sharedCount);
                debug("finalize(): end");
            }
        }
    }
    
    /**
     * Always rethrows e. A fatal Oracle error is first passed to the pooled connection, and only
     * while a physical connection is attached.
     */
    public void handleSQLException(SQLException e)
    throws SQLException
    {
        if (super.connection != null)
        {
            if (DbUtil.oracleFatalError(e,getPhysicalConnection(false)))
            {
                pooledConnection.fatalError(e);
            }
        }
        throw e;
    }
    
    /**
     * A handle counts as closed once it has been superseded, even if the physical connection is
     * still open.
     */
    public boolean isClosed()
    throws SQLException
    {
        if(this.JTADebug)
        {
            debug("isClosed(): begin");
            debug("isClosed(): begin---this = " + this);
            debug("isClosed(): begin---this.pooledConnection = " +
                this.pooledConnection);
            debug("isClosed(): begin---this.connection = " + this.connection);
            debug("isClosed(): begin---this.pooledConnection.currentConnectionNumber = " +
                pooledConnection.currentConnectionNumber);
            debug("isClosed(): begin---this.number = " + this.number);
            debug("isClosed(): begin---this.sharedCount = " + this.sharedCount);
            if (this.connection != null)
                debug("isClosed(): begin---this.connection.isClosed() = " +
                    this.connection.isClosed());
        }
        boolean localClosed = false;
        try
        {
            localClosed = ((this.pooledConnection == null)
                || (this.number != pooledConnection.currentConnectionNumber)
                || (this.connection == null)
                || this.connection.isClosed());
            return localClosed;
        }
        catch (SQLException e)
        {
            handleSQLException(e);
            throw e; // should never reach here
        }
        finally 
        {
            if(this.JTADebug)
            {
                debug("isClosed(): end---" + this +
                    " ---returning isClosed = " + localClosed);
                debug("isClosed(): end");
            }
        }		
    }
    
    protected void debug(String msg) 
    {
        System.out.println("Thr[" +
            ThreadState.getCurrentState().toString() + "]" +
            "-DriverManagerConnectionPoolConnection." + msg);
    }
    
    /**
     * Counts of 0 or less are ignored and the previous value stays.
     */
    void setSharedCount(int count)
    {
        if(this.JTADebug)
        {
            debug("setSharedCount(): begin");
            debug("setSharedCount(): begin---this = " + this);
            debug("setSharedCount(): begin---this.sharedCount = " +
                this.sharedCount);
        }
        if (count > 0)
        {                
            synchronized(this)
            {
                this.sharedCount = count;
            }
        }
        if(this.JTADebug)
        {
            debug("setSharedCount(): end---this.sharedCount = " +
                this.sharedCount);
            debug("setSharedCount(): end");
        }
    }
    
    int getSharedCount()
    {
        return this.sharedCount;
    }
    
}
