/*
 * Provides a logical JDBC connection for container-managed transactions. Before each commit,
 * rollback or setAutoCommit call, it inspects the calling thread's transaction and points the
 * inherited delegate at either an XA connection or a plain connection from the OrionCMTDataSource.
 * intercept takes a CallState snapshot, setConnection picks and lazily opens the physical
 * connection, and tryToReenlist or tryToDelistEnlist enlists the XAResource; currentTransaction
 * then remembers the thread's transaction for the next call. Dirty non-transactional work is
 * committed through endBlock before enlisting or closing, and finalize reports and closes
 * connections left open.
 */
package com.dorbevel.sql;

import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ApplicationServerTransaction;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.TransactionManagerAccess;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.XAConnection;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.xa.XAResource;

import oracle.as.j2ee.transaction.TransactionState;
import oracle.jdbc.xa.client.OracleXAResource;

public class OrionCMTConnection extends FilterConnection {
	private static int instances = 0;
	protected XAResource resource;
	/**
	 * The thread transaction seen by the previous intercept. It decides whether the next call
	 * re-enlists, switches or enlists for the first time, and while it is non-null it blocks
	 * commit, rollback and setAutoCommit(true).
	 */
	protected ApplicationServerTransaction currentTransaction;
	/**
	 * Set by non-transactional work inside a data-source-sensitive region; endBlock finishes that
	 * work once and clears the flag.
	 */
	protected boolean nonTXDirty;
	protected boolean inDataSourceSensitiveRegion;
	/**
	 * Both physical connections are opened lazily and kept for reuse; the inherited connection
	 * field points at whichever one the last intercept chose.
	 */
	protected Connection nonTransactionalConnection;
	protected Connection transactionalConnection;
	protected OrionCMTDataSource source;
	protected String username;
	protected String password;
	protected boolean closed;
	protected boolean usingXA = false;
	public Throwable stackTrace;
	boolean JTAdebug = false;

	public OrionCMTConnection(OrionCMTDataSource source, String username, String password)	throws SQLException {
		// The delegate stays null until the first intercept, so closing before any call only marks
		// this connection closed.
		super(null);
		this.source = source;
		this.username = username;
		this.password = password;

		if (LogicalDriverManagerXAConnection.CONNECTION_DEBUG)
			this.stackTrace = new Throwable("OrionCMTConnection created");

		// Debug tracing is on only when the transaction.debug system property equals true,
		// ignoring case; it is read once per instance.
		String debugFlag = System.getProperty("transaction.debug");
		if(debugFlag != null){
			if(debugFlag.equalsIgnoreCase("true"))
				JTAdebug = true;
		}
		if(JTAdebug){
			debug("Constructor(source, username, password): begin");
			debug("Constructor(source, username, password): begin---source = " + source);
			debug("Constructor(source, username, password): begin---source.nonTXSource = " + source.nonTXSource);
			debug("Constructor(source, username, password): begin---source.TXSource = " + source.getXADataSource());
			debug("Constructor(source, username, password): begin---username = " + username);
			debug("Constructor(source, username, password): end---Created:: " + this);
			debug("Constructor(source, username, password): end");
		}

	}

	/**
	 * Runs before each delegated call so the delegate matches the thread's current transaction;
	 * currentTransaction is updated in the finally block even if switching or enlisting throws.
	 */
	public void intercept() throws SQLException {
		if(JTAdebug){
			debug("intercept(): begin");
			debug("intercept(): begin---this = " + this);

			String sStacktrace = System.getProperty("exceptionStacktrace");
			if(sStacktrace != null){
				if(sStacktrace.equalsIgnoreCase("true"))
					(new Exception()).printStackTrace();
			}
		}

		if (this.closed)
			throw new SQLException("The connection was closed");

		CallState state = new CallState();
		// Stays 5 only when the thread has no transaction; the enlist check below treats 5 as no
		// transaction.
		int status = 5;

		if (state.transaction != null){
			status = state.transaction.getTransactionState();
			if(JTAdebug)
				debug("intercept(): begin---TRANSACTION.STATUS = " + TransactionState.toString(status));
		}

		// Outside a transaction, auto-commit is kept as the inverse of the region flag, so work
		// inside a region stays open and is marked dirty for endBlock to finish.
		if (state.transaction == null) {
			if (this.inDataSourceSensitiveRegion != state.inDataSourceSensitiveRegion) {
				this.inDataSourceSensitiveRegion = state.inDataSourceSensitiveRegion;
				if (this.connection.getAutoCommit() != (!(this.inDataSourceSensitiveRegion)))
					this.connection.setAutoCommit(!(this.inDataSourceSensitiveRegion));
			}
			if (this.inDataSourceSensitiveRegion)
				this.nonTXDirty = true;
		}
		try {
			if (state.transaction != null) {
				// Same transaction as the previous call, so the existing XAResource only needs
				// re-enlisting.
				if ((this.currentTransaction != null) && (this.currentTransaction == state.transaction)) {
					tryToReenlist(state);
				} else {
					// The thread moved to a different transaction: the connection is switched and
					// enlisted only while the new transaction is active; otherwise the delegate is
					// left as it was.
					if ((this.currentTransaction != null) && (state.transaction != this.currentTransaction)){
						if (status == TransactionState.ACTIVE){
							setConnection(state);
							tryToDelistEnlist(state);
						}
					}else{
						// First call inside a transaction after none: a delegate from the XA pool
						// is closed and the resource dropped, so setConnection fetches a fresh XA
						// connection.
						if ((this.connection != null) &&
								(this.connection instanceof OracleXAPoolConnection)) {
							this.connection.close();
							this.resource = null;
							this.transactionalConnection = null;
						}

						setConnection(state);

						// Both forms of the no-transaction value are checked, the server's 5 and
						// its JTA conversion.
						int noTransactionStatus = TransactionState.convertToJTAStatus(5);
						/*
						 * If the status is not "no transaction", associate the
						 * active XA connection with the transaction by delist-enlist.
						 */
						if( status!=5 &&
								status!=noTransactionStatus
						){
								tryToDelistEnlist(state);
						}
					}
				}
			} else {
				if(JTAdebug) debug("intercept(): begin---state.transaction = null---Trying to set, delistEnlist...");
				// With no thread transaction, setConnection takes the plain connection when a
				// non-transactional source exists. tryToDelistEnlist then only commits dirty work,
				// and only if the previous call had no transaction either.
				setConnection(state);
				tryToDelistEnlist(state);
			}
		} finally {
			if(JTAdebug){
				debug("intercept(): end---this.nonTransactionalConnection = " + this.nonTransactionalConnection);
				debug("intercept(): end---this.transactionalConnection = " + this.transactionalConnection);
				debug("intercept(): end---this.connection = " + this.connection);
				debug("intercept(): end---setting currentTxn = state.transaction = " + state.transaction);
				debug("intercept(): end");
			}

			this.currentTransaction = state.transaction;

		}

	}

	/**
	 * Chooses the XA path when the thread's transaction is ACTIVE, or whenever the data source has
	 * no non-transactional source; otherwise it takes the plain path.
	 */
	protected void setConnection(CallState state)
			throws SQLException {
		if(JTAdebug){
			debug("setConnection(): begin");
		}

		int status = 16;

		if (state.transaction != null)
			status = state.transaction.getTransactionState();
		if(JTAdebug){
			debug("setConnection()---transaction = " + state.transaction);
		}

		if (((state.transaction != null) && (status == TransactionState.ACTIVE))
				|| (this.source.nonTXSource == null)) {

			// The XA connection is fetched once and reused while resource is non-null; intercept
			// clears resource to force a new fetch.
			if (this.resource == null) {
			    XAConnection xaConnection;
				// An OracleXAPoolDataSource hands out XA connections directly, while other XA
				// sources go through a pooled instance; in both cases a stored username selects
				// explicit credentials.
				if (this.source.getXASource() instanceof OracleXAPoolDataSource)
					xaConnection = (this.username != null) ? (XAConnection) this.source
							.getPooledConnection(this.username, this.password)
							: (XAConnection) this.source.getPooledConnection();
				else
					xaConnection = (this.username != null) ? (XAConnection) this.source
							.getPooledInstance(this.username, this.password)
							.getPooledConnection()
							: (XAConnection) this.source.getPooledInstance()
									.getPooledConnection();

				this.resource = xaConnection.getXAResource();
				this.transactionalConnection = xaConnection.getConnection();

				// The data source's DB link is copied onto the resource only when it is an
				// OracleXAResource or an OracleXAPoolConnection.
				if (this.resource instanceof OracleXAResource) {
					if(JTAdebug){
						debug("setConnection()---setting xaresource to dblink = " + this.source.getdblink());
					}
					((OracleXAResource) this.resource).setDBLink(this.source.getdblink());
				}else if (this.resource instanceof OracleXAPoolConnection){
					if(JTAdebug){
						debug("setConnection()---setting xaresource to dblink = " + this.source.getdblink());
					}
					((OracleXAPoolConnection) this.resource).setDBLink(this.source.getdblink());
				}
			}

			this.usingXA = true;
			this.connection = this.transactionalConnection;


		} else {
		    if(JTAdebug){
		    	debug("setConnection()---Getting/Re-Using a non-Transactional Connection");
		    }

			// Opened on first need and reused afterwards; close clears it.
			if (this.nonTransactionalConnection == null)
				if (this.username != null)
					nonTransactionalConnection = this.source.nonTXSource.getConnection(
							this.username, this.password);
				else
					nonTransactionalConnection = this.source.nonTXSource.getConnection();

			this.usingXA = false;
			this.connection = this.nonTransactionalConnection;
		}
		if(JTAdebug){
			debug("setConnection(): end");
		}
	}

	/**
	 * On garbage collection of an unclosed connection, prints a leak warning with the creation
	 * trace if connection debugging captured one, then closes it, ignoring any SQLException.
	 */
	protected void finalize() {
		if (this.closed)
			return;

		if(JTAdebug){
			debug("finalize(): begin---this:: " + this + "  is NOT Closed");
		}

		System.err.println("OrionCMTConnection not closed, check your code!");
		System.err.println("Logical connection not closed, check your code!");

		if (this.stackTrace == null) {
			System.err.println("(Use -Djdbc.connection.debug=true to find out where the leaked connection was created)");
		} else {
			System.err.println("Created at: ");
			this.stackTrace.printStackTrace();
		}
		try {
			close();
		} catch (SQLException e) {
		}

		if(JTAdebug){
			debug("finalize(): end");
		}

	}

	/**
	 * Re-enlisting applies only to an OracleXAResource, and a refused enlist is an error only once
	 * the transaction has entered completion. Rollback and system exceptions are rethrown as
	 * SQLException carrying their message.
	 */
	private void tryToReenlist(CallState state)
			throws SQLException {
		if(JTAdebug){
			debug("tryToReenlist(state): begin");
		}
		try {
			if (this.resource instanceof OracleXAResource) {
				// false: already enlisted, or refused because the transaction is completing
				if ((!(state.transaction.enlistResource(this.resource)))
						&& (state.transaction.enteredCompletionProtocol())) {

					if(JTAdebug){
						debug("tryToReenlist(state)---Could not reEnlist connection");
					}
					throw new SQLException("Could not reEnlistConnection");
				}
			}

		} catch (RollbackException e) {
			throw new SQLException("RollbackException: "
					+ e.getMessage());
		} catch (SystemException e) {
			throw new SQLException("SystemException: "
					+ e.getMessage());
		} finally {
			if(JTAdebug){
				debug("tryToReenlist(state): end");
			}
		}
	} // END PRIVATE METHOD

	// ////////////////////////////////////////////////////////////////////////////
	// PRIVATE METHOD
	private void tryToDelistEnlist(CallState state)
			throws SQLException {

		if(JTAdebug){
			debug("tryToDelistEnlist(state): begin");
		}
		try {
			// When the previous call had no transaction, dirty non-transactional work is committed
			// before the resource joins the new transaction; nothing is delisted here.
			if (this.currentTransaction == null)
				endBlock(true);

			if (state.transaction != null)
				state.transaction.enlistResource(this.resource);
		} catch (SystemException e) {
			throw new SQLException("SystemException: "
					+ e.getMessage());
		} catch (RollbackException e) {
			throw new SQLException("RollbackException: "
					+ e.getMessage());
		} finally {
			if(JTAdebug){
				debug("tryToDelistEnlist(state): end");
			}
		}
	} // END PRIVATE METHOD

	public void close() throws SQLException {
		if(JTAdebug){
			debug("close(): begin");
			debug("close(): begin---this = " + this);
			debug("close(): begin---this.nonTransactionalConnection = " + this.nonTransactionalConnection);
			debug("close(): begin---this.transactionalConnection = " + this.transactionalConnection);
			debug("close(): begin---this.connection = " + this.connection);
			debug("close(): begin---this.closed = " + this.closed);
		}

		// With no delegate, or one already found closed, close only records the closed state.
		if ((this.connection == null) || (isClosed())) {

			if(JTAdebug){
				debug("close(): end---Already closed:: " + this);
			}
			this.closed = true;
			return;

		}

		// closed is set before any cleanup, so a failure below still leaves this connection closed
		// and finalize skips it; dirty work is committed first.
		this.closed = true;
		endBlock(true);
		/*
		 * Try-Finally in case the delist or the first connection.close() fails
		 */
		try {
			// The resource leaves the last seen transaction with TMSUCCESS before the physical
			// connections close. A system exception here is rethrown as SQLException, but the
			// nested finally blocks still close the transactional connection and clear all three
			// references.
			if ((this.currentTransaction != null) && (this.resource != null)) {
				try {
					this.currentTransaction.delistResource(
							this.resource, XAResource.TMSUCCESS);
				} catch (SystemException e) {
					throw new SQLException(
							"Error delisting XAResource: " + e);
				}
			}
			if (this.nonTransactionalConnection != null) {
				this.nonTransactionalConnection.close();
			}
		} finally {
		/*
		 * Another Try-Finally in case the second connection.close() fails
		 */
			try {
				if (this.transactionalConnection != null) {
					this.transactionalConnection.close();
				}
			} finally {
				this.connection = null;
				this.nonTransactionalConnection = null;
				this.transactionalConnection = null;

				if (JTAdebug) {
					debug("close(): end---this.closed = " + this.closed);
					debug("close(): end---Closed:: " + this);
					debug("close(): end");
				}
			}
		}
	}

	/**
	 * Calls the superclass commit or rollback, not this class's overrides, so it bypasses
	 * intercept and the container-transaction check; the flag is cleared first so each dirty
	 * stretch is finished once.
	 */
	public void endBlock(boolean succeed) throws SQLException {
		if (!(this.nonTXDirty))
			return;
		this.nonTXDirty = false;
		if (succeed)
			super.commit();
		else
			super.rollback();
	}

	/**
	 * When the delegate is a FilterConnection whose physical connection is null or closed, closed
	 * is latched to true. A SQLException while checking is ignored and the current flag is
	 * returned.
	 */
	public boolean isClosed() {
		if(JTAdebug){
			debug("isClosed(): begin");
			debug("isClosed(): begin---this = " + this);
			debug("isClosed(): begin---this.closed = " + this.closed);
			debug("isClosed(): begin---this.connection = " + this.connection);
		}
		try {
			if ((this.connection != null) && (!(this.closed))){
				Connection pc = null;
				if (this.connection instanceof FilterConnection) {
					pc = ((FilterConnection) this.connection)
							.getPhysicalConn();

					if(JTAdebug){
						debug("isClosed(): end---PhysicalConnection = " + pc);
					}

					if ((pc == null) || (pc.isClosed())) {

						if(JTAdebug){
							debug("isClosed(): end---pc = NULL OR PhysicalConnection was closed");
						}
						this.closed = true;
					}
				}
			}
		} catch (SQLException e) {
			if(JTAdebug){
				debug("isClosed(): SQLException--" + e.getMessage());
			}
		}

		if(JTAdebug){
			debug("isClosed(): end---this.closed = " + this.closed);
			debug("isClosed(): end");
		}

		return this.closed;
	}

	public void commit() throws SQLException {
		// intercept runs first so that currentTransaction reflects the calling thread before the
		// check.
		intercept();
		if (this.currentTransaction != null)
			throw new SQLException(
					"calling commit() is not allowed on a container-managed transactions Connection");
		this.connection.commit();
	}

	public void rollback() throws SQLException {
		intercept();
		if (this.currentTransaction != null)
			throw new SQLException(
					"calling rollback() is not allowed on a container-managed transactions Connection");
		this.connection.rollback();
	}

	public void setAutoCommit(boolean autoCommit) throws SQLException {
		intercept();
		// Turning auto-commit off is allowed inside a container transaction; only true is refused,
		// and the exception is also printed to standard output.
		if ((autoCommit) && (this.currentTransaction != null)) {
			SQLException se = new SQLException(
					"calling setAutoCommit(true) is not allowed on a container-managed transactions Connection");

			se.printStackTrace(System.out);
			throw se;
		}
		this.connection.setAutoCommit(autoCommit);
	}

	public boolean getUsingXAFlag(){
		return this.usingXA;
	}


	/**
	 * The transaction the transaction manager associates with the calling thread, or null
	 * outside the server or outside a transaction.
	 */
	static ApplicationServerTransaction getThreadTransaction() {
		if (ApplicationServer.getInstance() == null)
			return null;
		TransactionManager manager = new TransactionManagerAccess().getTransactionManager();
		if (manager == null)
			return null;
		// A transaction of any other type counts as none, and a SystemException from the manager
		// becomes an IllegalStateException.
		try {
			Transaction transaction = manager.getTransaction();
			if (transaction instanceof ApplicationServerTransaction)
				return (ApplicationServerTransaction) transaction;
		} catch (SystemException e) {
			throw new IllegalStateException("Could not get the thread's transaction: " + e);
		}
		return null;
	}

	/**
	 * What a call needs to know about the calling thread: its transaction, and whether it runs in
	 * a data-source-sensitive region. The thread state no longer marks such regions, so that
	 * flag is always false.
	 */
	static class CallState {
		/**
		 * Evaluated when each CallState is built, so every intercept works from a fresh snapshot
		 * of the thread's transaction.
		 */
		final ApplicationServerTransaction transaction = getThreadTransaction();
		final boolean inDataSourceSensitiveRegion = false;
	}

	/**
	 * DEBUG :: Utility Method ,
	 * @param msg message to print
	 */
	protected void debug(String msg){
		// Prefixes each message with the current thread state and the class name.
		System.out.println("Thr[" + ThreadState.getCurrentState().toString() + "]" + "-" + "OrionCMTConnection." + msg);
	}

} // END OrionCMTConnection CLASS
