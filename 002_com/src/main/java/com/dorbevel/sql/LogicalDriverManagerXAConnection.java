/*
 * Provides a logical JDBC connection handle that a DriverManagerXAConnection parent hands out by
 * number, and only the handle whose number equals the parent's currentConnectionNumber may use the
 * parent's physical connection. Before use, intercept binds the inherited connection field to the
 * parent's current physical connection. If there is none, it either enlists the parent in an
 * active JTA transaction or takes an autocommit connection from the parent's source. close,
 * finalize and handleSQLException act on the parent only while this handle is current, and close
 * sets number to -10 to mark the handle closed.
 */
package com.dorbevel.sql;

import com.dorbevel.server.ThreadState;
import com.dorbevel.util.SystemUtils;

import java.sql.Connection;
import java.sql.SQLException;

import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.xa.XAResource;

public class LogicalDriverManagerXAConnection extends FilterConnection
{
    private DriverManagerXAConnection xaConnection;  // the parent for the child connections
    protected Connection nonTransactionalConnection; // a non-transaction aware child
    /**
     * Cached mode: false while enlisted in an active transaction, true for autocommit work;
     * getAutoCommit refreshes it from the physical connection when one is bound.
     */
    protected boolean autoCommit = true;
    protected int number;  // child connection number

   
    /**
     * Read once when the class loads; when true, each new handle records a Throwable so finalize
     * can print where a leaked handle was created.
     */
    public static final boolean CONNECTION_DEBUG = SystemUtils.getSystemBoolean("jdbc.connection.debug",false);
    protected Throwable stackTrace;
    
    

    public LogicalDriverManagerXAConnection(DriverManagerXAConnection xaConnection, int number)
    {
        // No physical connection yet; intercept sets the inherited connection field on first use.
        super(null);

        this.xaConnection = xaConnection;
        this.number = number;
        
        if (CONNECTION_DEBUG)
            this.stackTrace = new Throwable("LogicalDriverManagerXAConnection created");
        
		// Checked for each instance; the JTADebug field initializer has already run by this point,
		// so setting it true here lasts for this handle's lifetime.
		if ("true".equalsIgnoreCase(System.getProperty("transaction.debug"))) {
		    JTADebug = true;
		}
		
		if(JTADebug) {
			debug("Constructor(): begin"); 

			debug("Constructor(): begin---this.nonTransactionalConnection = " + this.nonTransactionalConnection); 
			debug("Constructor(): begin---this.xaConnection = " + this.xaConnection);
			debug("Constructor(): begin---this.connection = " + this.connection);
			
			debug("Constructor(): end---Created:: " + this);
			debug("Constructor(): end---this.number = " + this.number + "   this.autoCommit =" + this.autoCommit); 
		}
		
    }

    
    
    public void close() throws SQLException
    {
		if(JTADebug) {
			debug("close(): begin"); 

			debug("close(): begin---this = " + this);
			debug("close(): begin---this.xaConnection = " + this.xaConnection);
			debug("close(): begin---this.nonTransactionalConnection = " + this.nonTransactionalConnection);
			debug("close(): begin---this.connection = " + this.connection);
			
			debug("close(): begin---xaConnection.currentConnectionNumber =" + 
					xaConnection.currentConnectionNumber);
			debug("close(): begin---this.number = " + this.number);
			debug("close(): begin---this.autoCommit = " + this.autoCommit );
		}
		
        // Example: if the parent's current number is 3 and this handle is 3, the parent's current
        // connection is closed; if this handle is 2, the handle is only marked closed.
        try
        {
            // if the child connection is the current connection for the parent connection
        	// then close it
            if (xaConnection.currentConnectionNumber == number)
                xaConnection.closeCurrentConnection();
        }
        finally
        {
            // mark the connection invalid
        	number = -10;
    		if(JTADebug) {				
    			debug("close(): end---xaConnection.currentConnectionNumber = " + 
    					xaConnection.currentConnectionNumber); 
    			debug("close(): end---this.number = " + this.number); 
    			debug("close(): end---this.autoCommit = " + this.autoCommit );
    			debug("close(): end---closed:: " + this);
    			debug("close(): end"); 
    		}
        }
    }

    
    // report and close a connection that was never closed by its user
    protected void finalize( ) {
    	
        // Only a handle whose number still matches the parent's current number is reported and
        // closed here.
        if (xaConnection.currentConnectionNumber == number)
        {
    		if(JTADebug) {
				debug("finalize(): begin"); 
				debug("finalize(): begin---this = " + this);
				debug("finalize(): begin---is NOT Closed");
				debug("finalize(): begin---this.xaConnection = " + this.xaConnection);
				debug("finalize(): begin---xaConnection.currentConnectionNumber = " + 
						xaConnection.currentConnectionNumber); 
				debug("finalize(): begin---this.number = " + this.number); 	    

    		}
            System.err.println("LogicalDriverManagerXAConnection not closed, check your code!");
            
            if (stackTrace == null)
                System.err.println("(Use -Djdbc.connection.debug=true to find out where the leaked connection was created)");
            else
            {
                System.err.println(this+" was Created at: ");
                stackTrace.printStackTrace();
            }
            
            // finalize cannot throw a checked exception, so a SQLException from close is dropped.
            try
            {                
                 close();
            }
            catch(SQLException e)
            {
            }
    		if(JTADebug) {				
    			debug("finalize(): end"); 
    		}
        }
    	
    }

    public void handleSQLException(SQLException e) throws SQLException
    {
        // Only the current handle may flag the parent: a fatal Oracle error detected by DbUtil
        // calls fatalError on it, and then e is rethrown.
        if (this.number == xaConnection.currentConnectionNumber)
        {
            if (DbUtil.oracleFatalError(e, this.getPhysicalConnection(false)))
                xaConnection.fatalError(e);
        }

        throw e;
    }

	public void intercept() throws SQLException
	{   
		if(JTADebug) {
			debug("intercept(): begin---this = " + this);
			debug("intercept(): begin---this.xaConnection = " + this.xaConnection);
			debug("intercept(): begin---this.nonTransactionalConnection = " + this.nonTransactionalConnection);
			debug("intercept(): begin---this.connection = " + this.connection);
			
			debug("intercept(): begin---xaConnection.currentConnectionNumber = " + 
					xaConnection.currentConnectionNumber); 
			debug("intercept(): begin---this.number = " + this.number);
			debug("intercept(): begin---this.autoCommit = " + this.autoCommit);
		}
		
		// SystemException and RollbackException from the transaction calls are rewrapped as
		// SQLException, keeping only their message.
		try {
		
			// if the connection has been closed ...
			if (this.number != xaConnection.currentConnectionNumber)
				throw new SQLException("Connection was closed");
			
			// bind(attach) this connection to the parent connection
			connection = xaConnection.getCurrentPhysicalConnection();
		             		
			// if not started yet ...
			if (connection == null)
			{
				if(JTADebug) {							
					debug("intercept(): begin---this.connection = this.xaConnection.getCurrentPhysicalConnection() = NULL");
				}
										
				// state.transaction is the transaction for this call; null means there is none.
				OrionCMTConnection.CallState state = new OrionCMTConnection.CallState();
				int status = Status.STATUS_NO_TRANSACTION;
				
				if (state.transaction != null)
				{	
					status = state.transaction.getStatus();
				}
				
				// if in a transaction
				//    associate this logical connection with the parent connection
				//    enlist in the transaction as a participate
				if (status == Status.STATUS_ACTIVE)
				{
					autoCommit = false;
					
					if(JTADebug) {							
						debug("intercept(): begin---TRANSACTION.STATUS = Active");
					}
					
					// Delisting with TMSUCCESS and then enlisting again re-associates the parent
					// XA resource with the active transaction.
					state.transaction.delistResource(xaConnection,XAResource.TMSUCCESS);
					state.transaction.enlistResource(xaConnection);
				}
				// Not in a transaction
				// then associate this logical connection with the parent connection 
				// for autocommit mode
				else if (state.transaction == null)
				{
					autoCommit = true;
					// Obtained with the parent's credentials and kept in this field so
					// setAutoCommit(true) and commit can reach it.
					nonTransactionalConnection = xaConnection.source.getAutoCommitConnection(xaConnection.username,xaConnection.password);   
					// associate AutoCommit connection to the parent connection
					xaConnection.setCurrentPhysicalConnection(nonTransactionalConnection);
				}
				
				// Re-read after the branches; if a transaction exists but is not active, neither
				// branch ran and this can still be null.
				connection = xaConnection.getCurrentPhysicalConnection();
			}
		} catch (SystemException e) {
			throw new SQLException(e.getMessage());
		} catch (RollbackException e) {
			throw new SQLException(e.getMessage());
		} finally
		{
			if(JTADebug) {				
				debug("intercept(): end---this.xaConnection = " + this.xaConnection);
				debug("intercept(): end---this.nonTransactionalConnection = " + this.nonTransactionalConnection);
				debug("intercept(): end---this.connection = " + this.connection);
				
				debug("intercept(): end---xaConnection.currentConnectionNumber = " + 
						xaConnection.currentConnectionNumber); 
				debug("intercept(): end---this.number = " + this.number);
				debug("intercept(): end---this.autoCommit = " + this.autoCommit);
			}
		}
	}

	
    public void setAutoCommit(boolean autoCommit) throws SQLException
    {
		if(JTADebug) {
			debug("setAutoCommit(autoCommit): begin"); 
			debug("setAutoCommit(autoCommit): begin---this.autoCommit = " + this.autoCommit); 
		}
		
        // Only a switch to true drops the autocommit connection. The field, and the parent's
        // current connection if it is that one, are cleared even if close throws.
        if (autoCommit != this.autoCommit && nonTransactionalConnection != null && autoCommit)
        {
            try
            {
                this.nonTransactionalConnection.close();
            } finally
            {
                if (xaConnection.getCurrentPhysicalConnection() == this.nonTransactionalConnection)
                    xaConnection.setCurrentPhysicalConnection(null);
                this.nonTransactionalConnection = null;   
            }
        }

        // Stored in every case; a switch from true to false only records the flag and leaves any
        // autocommit connection open.
        this.autoCommit = autoCommit;

		if(JTADebug) {
			debug("setAutoCommit(autoCommit): end---this.autoCommit = " + this.autoCommit); 
			debug("setAutoCommit(autoCommit): end"); 
		}
    }

    
    public boolean getAutoCommit()
    {
    	try
    	{
			// The physical connection's own setting overrides the cached flag; on SQLException the
			// cached value is returned unchanged.
			if (xaConnection.getCurrentPhysicalConnection() != null)
				autoCommit = xaConnection.getCurrentPhysicalConnection().getAutoCommit();
		} catch ( SQLException e) 
		{
		}
        return autoCommit;
    }

    public void commit() throws SQLException
    {
		if(JTADebug) {
			debug("commit(): begin"); 
		}
		
		// Runs first so that a closed handle throws and an unbound handle gets a physical
		// connection before committing.
		intercept();
        
        // Only autocommit work is committed here; while enlisted in a transaction (autoCommit
        // false), nothing is committed.
        if (nonTransactionalConnection != null && autoCommit)
            nonTransactionalConnection.commit();
        
		if(JTADebug) {
			debug("commit(): end"); 
		}        
    }

    
    public boolean isClosed()
    {
        // -10 is the marker that close sets; any other number counts as open.
        return (number == -10);
    }

    
	protected void debug(String msg) {
		// Each trace line is prefixed with the current ThreadState so output from concurrent
		// threads can be told apart.
		System.out.println(
			"Thr[" + com.dorbevel.server.ThreadState.getCurrentState().toString() + "]-"
				+ "LogicalDriverManagerXAConnection."
				+ msg);
	}
	/**
	 * Per-instance trace switch, set only by the constructor from the transaction.debug property.
	 */
	private boolean JTADebug = false;
    
}
