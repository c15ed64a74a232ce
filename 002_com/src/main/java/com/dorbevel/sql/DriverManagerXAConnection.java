package com.dorbevel.sql;

import com.dorbevel.server.ThreadState;
import com.dorbevel.transaction.MarshallingXAException;
import com.dorbevel.util.SystemUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import javax.sql.XAConnection;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * An XAConnection that is its own XAResource. It holds one physical connection per global
 * transaction. When source.shared is set, that connection is also kept in
 * source.sharedTransactions under the xid, so other XA connections of the same source can join the
 * same branch.
 */
public class DriverManagerXAConnection extends DriverManagerPooledConnection implements XAConnection, XAResource
{
	/**
	 * Read once at class load from the system property; defaults to true when unset.
	 */
	public static final boolean NON_TX_AUTOCOMMIT_DEFAULT = SystemUtils.getSystemBoolean("jdbc.nontx.autocommit", true);
	public static final boolean SHARE_ROOT = false;

	/**
	 * Read once at class load; any case of "true" turns on the debug output, which goes to
	 * System.out.
	 */
	public static final boolean DEBUG = System.getProperty("transaction.debug", "false").equalsIgnoreCase("true");

	protected DriverManagerXADataSource source;

	protected int timeout;
	protected String username;
	protected String password;

	// indicates if the connection was physically closed or not from the underlying application.
	public boolean connectionClosed = false; 

	// this variable holds the current physical connection
	private Connection currentPhysicalConnection;

	// this connection holds onto the non-transactional autocommit connection for non-transactions
	protected Connection nonTransactionalConnection;

	// indicates if the status of the current transaction was completed or not
	private boolean statusCompleted = false;

	public DriverManagerXAConnection(DriverManagerXADataSource source, boolean sharded) throws SQLException
	{
		this(source, null, null, sharded);
	}

	/**
	 * @param source  
	 * @param username  
	 * @param password  
	 * @param shared - if the connection is shared or not.
	 * @exception java.sql.SQLException  
	 */
	public DriverManagerXAConnection(DriverManagerXADataSource source, String username, String password, boolean shared)
			throws SQLException
	{
		// No physical connection exists yet. It is fetched in start(), once per transaction.
		super((Connection) null);

		this.source   = source;
		this.username = username;
		this.password = password;
		
		if(DEBUG)
		{
			debug("Constructor(source, username, password, sharde): begin");
			debug("Constructor(source, username, password, sharde): begin---source = " + source);
			debug("Constructor(source, username, password, sharde): begin---username = " + username);
			debug("Constructor(source, username, password, sharde): begin---shared = " + shared);
			
			debug("Constructor(source, username, password, sharde): end---Created:: " + this);
			debug("Constructor(source, username, password, sharde): end---source.shared= " + source.shared);
			debug("Constructor(source, username, password, sharde): end");
		}
	}

	/**
	 * Associates this resource with the global transaction.
	 * 
	 * @param xid  global transaction id
	 * @param flag  
	 * @exception javax.transaction.xa.XAException  
	 */
	public void start(Xid xid, int flag) throws XAException
	{
		if(DEBUG)
		{
			debug("start(xid, flag): begin");
			debug("start(xid, flag): begin---this = " + this);
			debug("start(xid, flag): begin---xid = " + xid);
			debug("start(xid, flag): begin---flag = " + getFlagName(flag));
		}

		// A new transaction begins with the connection open again. If the user closes it later,
		// cleanup closes the physical connection after commit or rollback.
		connectionClosed = false; // new global transaction reset's the flag.
		statusCompleted = false;
		
		try
		{
			Connection connection = this.currentPhysicalConnection;
			
			// On join, the physical connection is taken from the shared table by xid. The early
			// return skips the pool fetch, but the finally block still registers this object under
			// the xid.
			if (flag == XAResource.TMJOIN)
			{
				// check to see if the underlying connection is present in the shared table
				connection = getFromSharedTransactions(xid);
				
				if(connection == null)
				{
					connection = getFromSharedTransactions(xid);
				}
				this.currentPhysicalConnection = connection;
				
				this.currentPhysicalConnection.setAutoCommit(false);

				return;
			}

			
			if (DEBUG)
			{
				debug("start(xid, flag): begin---connection = " + connection);
			}

			try
			{
				/*
				 * Try to get a connection from the pool.
				 * If it fails it will create a new one
				 */
				if (connection == null)
				{
					// With no connection carried over, a new one is fetched from the source with
					// autocommit off.
					this.currentPhysicalConnection = source.getNonAutoCommitConnection(username, password);
				}
				else
				{
					this.currentPhysicalConnection = connection;
				}
					
				// Autocommit must be off so that work reaches the database only through commit()
				// or rollback().
				if (this.currentPhysicalConnection.getAutoCommit())
				{
					this.currentPhysicalConnection.setAutoCommit(false);
				}

				// Publishing the connection under the xid lets joining branches, and commit,
				// rollback or prepare on any sharing XA connection, find it.
				if (source.shared)
				{
					synchronized (source)
					{
						source.sharedTransactions.put(xid, this.currentPhysicalConnection);
					} 
				}
			}
			catch (SQLException sqle)
			{
				throw new MarshallingXAException("SQL Error: " + sqle.getMessage(), sqle);
			}
		}
		catch (SQLException e)
		{
			throw new XAException("Caught SQLException " + e.getMessage());
		}
		finally // This will be executed within the above "if" of "if (flag == TMJOIN) when "return" is called
		{
			// add this to xidXAConnections table.
			addThisToXidXAConnections(xid);

			if(DEBUG)
			{
				debug("start(xid, flag): end---this.currentPhysicalConnection = " + this.currentPhysicalConnection);
				debug("start(xid, flag): end---this.nonTransactionalConnection = " + this.nonTransactionalConnection);
				debug("start(xid, flag): end---connection = " + this.connection);
				debug("start(xid, flag): end");
			}
		}
	}

	/**
	 * Try to retrieve a connection from the "Shared Transactions Table"
	 */
	private Connection getFromSharedTransactions(Xid xid)
	{
		// check to see if the underlying connection is present in the shared table
		synchronized (source)
		{	
			return (Connection)source.sharedTransactions.get(xid);
		}
	}
		
	
	/**
	 * Commit method has to do all the cleanup stuff including cleaning up other XA connection used to commit
	 * @param xid
	 * @param onePhase
	 * @exception javax.transaction.xa.XAException
	 */
	public void commit(Xid xid, boolean onePhase) throws XAException
	{
		if(DEBUG)
		{
			debug("commit(xid, onePhase): begin");
			debug("commit(xid, onePhase): begin---xid = " + xid);
			debug("commit(xid, onePhase): begin---onePhase = " + onePhase);
		}

		Connection connection = null;

		try
		{
			// Removing the entry means an xid can be committed only once. A second commit finds
			// null and fails as unknown.
			if (source.shared)
			{
				synchronized (source)
				{
					connection = (Connection) source.sharedTransactions.remove(xid);
				}
			}
			else
			{
				connection = this.currentPhysicalConnection;
			}

			if(DEBUG)
			{
				debug("commit(xid, onePhase)---connection = " + connection);
			}

			if (connection == null)
			{
				throw new XAException("Unknown Xid: " + xid);
			}

			try
			{
				connection.commit();
				
				statusCompleted = true;
			}
			catch (SQLException e)
			{
				// A failed commit is reported to the transaction manager as rolled back.
				throw new MarshallingXAException(XAException.XA_RBROLLBACK, e);
			}
		}
		finally
		{
			try
			{
				if (connection != null)
				{
					// Cleanup runs whether or not the commit succeeded, but only when a connection
					// was found for the xid.
					doCleanup(xid, connection);
				}
			}
			catch (SQLException sqle)
			{
				throw new MarshallingXAException(
					"Error closing connection for this TX: " + sqle.getMessage(),
					sqle);
			}

			if(DEBUG)
			{
				debug("commit(xid, onePhase): end---this.currentPhysicalConnection = " + this.currentPhysicalConnection);
				debug("commit(xid, onePhase): end---this.nonTransactionalConnection = " + this.nonTransactionalConnection);
				debug("commit(xid, onePhase): end---connection = " + connection);
				debug("commit(xid, onePhase): end");
			}
		}
	}

	/**
	 * @param xid
	 * @exception javax.transaction.xa.XAException
	 */
	public void rollback(Xid xid) throws XAException
	{
		if(DEBUG)
		{
			debug("rollback(xid): begin");
			debug("rollback(xid)---xid = " + xid);
		}

		Connection connection = null;

		try
		{
			if (source.shared)
			{
				synchronized (source)
				{
					// As in commit, removing the entry makes a later rollback or commit of this
					// xid fail with XAER_INVAL.
					connection = (Connection) source.sharedTransactions.remove(xid);
				}
			}
			else
			{
				connection = this.currentPhysicalConnection;
			}

			if(DEBUG)
			{
				debug("rollback(xid)---connection = " + connection);
			}

			if (connection == null)
			{
				throw new XAException(XAException.XAER_INVAL);
			}

			try
			{
				connection.rollback();
				
				statusCompleted = true;
			} catch (SQLException e)
			{
				// A failed rollback is reported as a resource manager failure.
				throw new MarshallingXAException(XAException.XAER_RMFAIL, e);
			}
		}
		finally
		{
			try
			{
				if (connection != null)
				{
					doCleanup(xid, connection);
				}
			}
			catch (SQLException sqle)
			{
				throw new MarshallingXAException(
					"Error closing connection for this TX: " + sqle.getMessage(),
					sqle);
			}

			if(DEBUG)
			{
				debug("rollback(xid): end---this.currentPhysicalConnection = " + this.currentPhysicalConnection);
				debug("rollback(xid): end---this.nonTransactionalConnection = " + this.nonTransactionalConnection);
				debug("rollback(xid): end---connection = " + connection);
				debug("rollback(xid): end");
			}
		}
	}

	/**
	 * @param xid
	 * @param flag
	 * @exception javax.transaction.xa.XAException
	 */
	public void end(Xid xid, int flag) throws XAException
	{
		if(DEBUG)
		{
			debug("end(xid, flag): begin");
			debug("end(xid, flag)---xid = " + xid);
			debug("end(xid, flag)---flag = " + getFlagName(flag));
			debug("end(xid, flag): end");
		}
	}

	/**
	 * @param xid
	 */
	public void forget(Xid xid)
	{
		if(DEBUG)
		{
			debug("forget(xid): begin");
			debug("forget(xid)---xid = " + xid);
			debug("forget(xid): end");
		}
	}

	/**
	 * Prepare method always returns XA_OK since no real work is done to prepare this connection.
	 * 
	 * @param xid
	 * @exception javax.transaction.xa.XAException
	 */
	public int prepare(Xid xid) throws XAException
	{
		int ret = XA_OK;

		if(DEBUG)
		{
			debug("prepare(xid): begin " + this);
			debug("prepare(xid)---xid = " + xid);
		}
	
		try
		{
			Connection connection = null;

			// Uses get rather than remove, so commit or rollback can still find the connection
			// after prepare.
			if (source.shared)
			{
				synchronized (source)
				{
					connection = (Connection) source.sharedTransactions.get(xid);
				}
			}
			else
			{
				connection = this.currentPhysicalConnection;
			}

			if(DEBUG)
			{
				debug("prepare(xid)---connection = " + connection);
			}

			if (connection == null)
			{
				throw new XAException(XAException.XAER_INVAL);
			}

			try
			{
				// The only check made: a closed connection fails the prepare. Otherwise the vote
				// is always XA_OK.
				if (connection.isClosed())
				{
					if (connection instanceof DebugConnection)
					{
						System.err.println("Accessing closed XA-sub connection, closed at:");
						if(((DebugConnection)connection).closedTrace != null)
						{
							((DebugConnection)connection).closedTrace.printStackTrace();
						}
					}

					throw new XAException("The connection was closed: " + connection);
				}
			}
			catch (SQLException sqle)
			{
				throw new MarshallingXAException("SQL Error: " + sqle.getMessage(), sqle);
			}
		}
		finally
		{
			if(DEBUG)
			{
				debug("prepare(xid): end");
			}
		}

		return ret;
	}

	/**
	 * Recovery is not supported; this function returns an empty array.
	 * 
	 * @param flag  
	 * @return javax.transaction.xa.Xid[]  
	 */
	public Xid[] recover(int flag)
	{
		if(DEBUG)
		{
			debug("recover(flag): begin/end---flag = " + getFlagName(flag));
		}

		return new Xid[ 0 ];
	}

	/**
	 * @param timeout  
	 * @return boolean  
	 */
	public boolean setTransactionTimeout(int timeout)
	{
		this.timeout = timeout;
		
		return true;
	}

	/**
	 * This is one of the crucial methods of the XAResource interface. To determine if the same
	 * underlying xa resource factory is used.
	 * 
	 *  
	 * @param other  
	 * @return boolean  
	 */
	public boolean isSameRM(XAResource other)
	{
		// Without sharing, every connection is its own resource manager, so the transaction
		// manager never joins branches across connections.
		if (!source.shared)
		{
			return false;
		}

		if (!(other instanceof DriverManagerXAConnection))
		{
			return false;
		}

		// Two shared connections count as the same resource manager only when they come from an
		// equal data source.
		return ((DriverManagerXAConnection) other).source.equals(source);
	}

	/**
	 * @return int  
	 */
	public int getTransactionTimeout()
	{
		return this.timeout;
	}

	/**
	 * This object is its own XAResource.
	 * 
	 *  
	 * @return javax.transaction.xa.XAResource  
	 */
	public XAResource getXAResource()
	{
		return this;
	}

	/**
	 * To implement the XAConnection interface(non-XAResource) method.
	 */
	public synchronized void close() throws SQLException
	{
		if (DEBUG)
		{
			debug("close(): begin");
			debug("close(): begin---this = " + this);
			debug("close(): begin---this.connectionClosed = " + connectionClosed);
		}

		// Calling close twice is harmless; the second call returns at once.
		if (closed)
		{
			if (DEBUG)
			{
				debug("close(): end---Already Closed:: " + this);
			}
			return;
		}

		try
		{
			super.close();
		}
		finally
		{
			// Marked closed, and the non-transactional connection released, even if super.close()
			// throws.
			closed = true;

			if (nonTransactionalConnection != null)
			{
				try
				{
					nonTransactionalConnection.close();
				}
				finally
				{
					nonTransactionalConnection = null;
				}
			}

			if (DEBUG)
			{
				debug("close(): end---this.connectionClosed = " + connectionClosed);
				debug("close(): end---this.currentPhysicalConnection = " + this.currentPhysicalConnection);
				debug("close(): end---this.nonTransactionalConnection = " + this.nonTransactionalConnection);
				debug("close(): end---connection = " + this.connection);
				debug("close(): end---Closed:: " + this);
				debug("close(): end");
			}
		}
	}

	/**
	 * Closes the physical connections, unless a transaction is still in progress.
	 */
	synchronized void closeCurrentConnection() throws SQLException
	{
		if (DEBUG)
		{
			debug("closeCurrentConnection(): begin");
			debug("closeCurrentConnection(): begin---this = " + this);
			debug("closeCurrentConnection(): begin---this.currentPhysicalConnection = " + this.currentPhysicalConnection);
			debug("closeCurrentConnection(): begin---this.nonTransactionalConnection = " + this.nonTransactionalConnection);
			debug("closeCurrentConnection(): begin---connection = " + this.connection);
		}

		// Recorded before the check below, so a deferred close is carried out by doCleanup once
		// the transaction ends.
		connectionClosed = true; // record indicating the connection is closed

		// The physical connection is kept open while the thread has a transaction that has not
		// been committed or rolled back, because commit() or rollback() still needs it.
		if (!statusCompleted // this means connection.close() has been called when TX is still in progress.
				&& OrionCMTConnection.getThreadTransaction() != null)
		{
			if (DEBUG)
			{
				debug("closeCurrentConnection(): end---waiting to commit (rollback), hence NOT Closed:: " + this);
				debug("closeCurrentConnection(): end");
			}

			return;
		}

		try
		{
			if (this.currentPhysicalConnection != null)
			{
				this.currentPhysicalConnection.close();
			}
			if (this.nonTransactionalConnection != null)
			{
				this.nonTransactionalConnection.close();
			}
		}
		finally
		{
			// Cleared even if a close throws, so the next start() fetches a fresh connection.
			// statusCompleted is reset for the next transaction.
			this.currentPhysicalConnection = null;
			this.nonTransactionalConnection = null;

			statusCompleted = false;
		
			super.closeCurrentConnection();

			if (DEBUG)
			{
				debug("closeCurrentConnection(): end---this.currentPhysicalConnection = " + this.currentPhysicalConnection);
				debug("closeCurrentConnection(): end---this.nonTransactionalConnection = " + this.nonTransactionalConnection);
				debug("closeCurrentConnection(): end---connection = " + this.connection);
				debug("closeCurrentConnection(): end---closeCurrentConnection:: " + this);
				debug("closeCurrentConnection(): end");
			}
		}
	}

	/**
	 * Creates a new logical connection wrapping this XA connection.
	 *
	 * @param number The number of the logical connection
	 * @return java.sql.Connection
	 */
	protected Connection getNewLogicalConnection(int number)
	{
		return new LogicalDriverManagerXAConnection(this, number);
	}

	/**
	 * @param msg  
	 */
	protected void debug(String msg)
	{
		System.out.println("Thr[" + ThreadState.getCurrentState().toString() + "]-DriverManagerXAConnection." + msg);
	}

	/**
	 * Used only to build debug text. XA_RDONLY is a prepare result rather than a flag, but its
	 * value does not clash with the flags listed.
	 */
	public static String getFlagName(int flag)
	{
		switch (flag)
		{
			case TMNOFLAGS :
				return "NOFLAGS";
			case TMFAIL :
				return "Fail";
			case TMJOIN :
				return "Join";
			case TMSUCCESS :
				return "Success";
			case XAResource.XA_RDONLY :
				return "Read Only";
			default :
				return "UNKNOWN: " + flag;
		}
	}

	/**
	 * This method is called when a new transaction starts. It adds this object
	 * to the table of Xid-XAConnections.
	 * 
	 *  
	 * @param xid
	 */
	private void addThisToXidXAConnections(Xid xid)
	{		
		// Only shared sources track which XA connections take part in an xid.
		if (!source.shared)
		{
			return;
		}

		if(DEBUG)
		{
			debug("addThisToXidXAConnections(xid): begin");
			debug("addThisToXidXAConnections(xid): begin---this = " + this);
			debug("addThisToXidXAConnections(xid): begin---xid = " + xid);
		}

		Vector v = null;

		synchronized(source)
		{
			// The list is looked up, or created and stored, under the source lock, edited outside
			// it, and put back below.
			v = (Vector) source.xidXAConnections.get(xid);
			if (v == null)
			{
				v = new Vector();
				source.xidXAConnections.put(xid, v);
			}
		}

		if (v == null)
		{
			v = new Vector();
		}
		
		try
		{
			// Repeated start or join calls for the same xid do not add duplicates.
			if (!v.contains(this))
			{
				v.add(this);
			}
	
			// The share count is kept only on a physical connection this object actually holds.
			if (this.currentPhysicalConnection != null)
			{
				resetSharedPhysicalConnectionCount(v);
			}

			synchronized(source)
			{
				source.xidXAConnections.put(xid, v);
			}
		}
		catch (Throwable thrExc)
		{
			// Errors here are printed and swallowed, so registration never fails start().
			thrExc.printStackTrace();
		}
		finally
		{
			if(DEBUG)
			{
				if (v != null)
				{
					debug("addThisToXidXAConnections(xid): end---source.xidXAConnections.get(xid).size() = " + v.size());
				}
			
				debug("addThisToXidXAConnections(xid): end");
			}
		}
	}

	/**
	 * Force a cleanup of this branch, marking its transaction as completed.
	 *
	 * @param xid The xid to clean up
	 * @exception java.sql.SQLException thrown, if the cleanup does not succeed
	 */
	public void doForceCleanup(Xid xid) throws SQLException
	{
		if(DEBUG)
		{
			debug("doForceCleanup(xid): begin");
		}

		// Marking the transaction complete makes closeCurrentConnection close the connection
		// instead of deferring.
		statusCompleted = true;

		doCleanup(xid, null);

		if(DEBUG)
		{
			debug("doForceCleanup(xid): end");
		}
	}

	/**
	 * Cleans up all XA connections registered for the xid.
	 * 
	 *  
	 * @param xid
	 * @param connection
	 * @exception java.sql.SQLException
	 */
	private void doCleanup(Xid xid, Connection connection) throws SQLException
	{
		if(DEBUG)
		{
			debug("doCleanup(): begin");
			debug("doCleanup(): begin---this = " + this);
			debug("doCleanup(): begin---this.currentPhysicalConnection = " + this.currentPhysicalConnection);
			debug("doCleanup(): begin---this.nonTransactionalConnection = " + this.nonTransactionalConnection);
			debug("doCleanup(): begin---connection = " + connection);
			debug("doCleanup(): begin---xid = " + xid);
			debug("doCleanup(): begin---this.closed = " + closed);
			debug("doCleanup(): begin---this.connectionClosed = " + connectionClosed);
			debug("doCleanup(): begin---this.statusCompleted = " + statusCompleted);
		}

		Vector v = null;
		synchronized (source)
		{
			// Removing the list before walking it ends the recursion. Each sibling's
			// doForceCleanup calls doCleanup with the same xid, finds no list, and skips the loop.
			v = (Vector) source.xidXAConnections.remove(xid);
			
			if(DEBUG)
			{
				if (v != null)
				{
					debug("doCleanup(): begin---source.xidXAConnections.remove(xid).size()= " + v.size());
				}
			}
		}
		
		for (int i = 0; v != null && i < v.size(); i++)
		{
			DriverManagerXAConnection dmxac = (DriverManagerXAConnection) v.elementAt(i);
			// This object is cleaned up by the code below, not through doForceCleanup.
			if (dmxac != this)
			{
				dmxac.doForceCleanup(xid);
			}
		}

		// If the user has already closed the connection, close it now that the transaction is done
		if (this.connectionClosed)
		{
			closeCurrentConnection(); // state reset for next transaction.
			connection = null;
		}

		if(DEBUG)
		{
			debug("doCleanup(): end---this = " + this);
			debug("doCleanup(): end---this.currentPhysicalConnection = " + this.currentPhysicalConnection);
			debug("doCleanup(): end---this.nonTransactionalConnection = " + this.nonTransactionalConnection);
			debug("doCleanup(): end---connection = " + connection);
			debug("doCleanup(): end---this.closed = " + closed);
			debug("doCleanup(): end---this.connectionClosed = " + connectionClosed);
			debug("doCleanup(): end---this.statusCompleted = " + statusCompleted);
			debug("doCleanup(): end");
		}
	}

	/**
	 * Get the real connection, we currently use for current transaction
	 *
	 * @return The current java.sql.Connection
	 */
	Connection getCurrentPhysicalConnection()
	{
		return this.currentPhysicalConnection;
	}

	/**
	 * Sets the real connection, we currently use for current transaction
	 *
	 * @param connection The java.sql.Connection of current transaction
	 */
	void setCurrentPhysicalConnection(Connection connection) throws SQLException
	{
		if(DEBUG)
		{
			debug("setCurrentPhysicalConnection(): begin");
			debug("setCurrentPhysicalConnection(): begin---this = " + this);
		}

		this.currentPhysicalConnection = connection;

		if(DEBUG)
		{
			debug("setCurrentPhysicalConnection(): end---this.currentPhysicalConnection = " + this.currentPhysicalConnection);
			debug("setCurrentPhysicalConnection(): end");
		}
	}

	/**
	 * Counts the XA connections in v sharing this physical connection and stores the count on it.
	 * 
	 *  
	 * @param v
	 * @exception java.sql.SQLException
	 */
	private void resetSharedPhysicalConnectionCount(Vector v) throws SQLException
	{
		if(DEBUG)
		{
			debug("resetSharedPhysicalConnectionCount(): begin");
			debug("resetSharedPhysicalConnectionCount(): begin---this = " + this);
			debug("resetSharedPhysicalConnectionCount(): begin---this.currentPhysicalConnection = " + this.currentPhysicalConnection);
		}

		// Counts this object itself. For example, if v holds this object and two others bound to
		// the same physical connection, the count is 3.
		int sharedPhysicalConnectionCount = 1;

		try
		{
			// With a single entry, only this object is in v, so the count stays 1.
			for (int i = 0; v.size() > 1 && i < v.size(); i++)
			{
				DriverManagerXAConnection dmxac = (DriverManagerXAConnection) v.elementAt(i);

				// if not the same XAConnection wrapper and the current physical connection is the same
				if ((this != dmxac) && (this.currentPhysicalConnection == dmxac.getCurrentPhysicalConnection()))
				{
					++sharedPhysicalConnectionCount;
				}
			}
		}
		finally
		{
			// Set in the finally block, so the count is written even if the loop throws. It is set
			// only on pool connections.
			if (this.currentPhysicalConnection instanceof DriverManagerConnectionPoolConnection)
			{
				((DriverManagerConnectionPoolConnection) this.currentPhysicalConnection).setSharedCount(sharedPhysicalConnectionCount);
			}
			
			if(DEBUG)
			{
				debug("resetSharedPhysicalConnectionCount(): end");
			}
		}
	}
}
