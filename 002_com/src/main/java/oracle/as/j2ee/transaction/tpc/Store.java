package oracle.as.j2ee.transaction.tpc;

import java.util.List;

import java.util.logging.Logger;

import javax.transaction.xa.Xid;

import oracle.as.j2ee.transaction.tpc.recovery.RecoveringTransactionInfo;

/**
 * A transaction store can save its state to alternative persistence
 * mediums.  Using different stores for different instances of this
 * service helps confine recovery database failures.
 */
public abstract class Store {
    /**
     * Signals a storage implementation problem.
     */
    public static class StoreException extends TPCException {
        /**
         * Only a message is carried; any underlying cause has to be attached by the caller after
         * construction.
         */
        public StoreException(String msg) {
            super(msg);
        }
    }
    
    /**
     * Construct a transaction store under the specified server
     * identity.
     */
    Store(String serverId) {
	// The constructor is package-private, so only subclasses in this package can be created. The
	// id is kept exactly as given, with no null or empty check.
	m_serverId = serverId;
    }
    
    /**
     * Answer the associated within-domain server id.  Coordinators
     * are uniquely identified within a global transaction domain by
     * (host, port, serverId) tuple.
     */
    String serverId() {
	// This answers the id captured at construction; nothing in this class ever reassigns it.
	return m_serverId;
    }

    /**
     * Change a transaction's state.  This routine hides the public
     * version and stores the state in discovered classes.
     */
    abstract void noteTransaction(GlobalTransaction tx,
				  int newState) throws StoreException;
    
    /**
     * Called at the beginning of global transaction.  After this event,
     * we have to restart the coordinator to recover the global transaction
     * if there was a failure.
     */
    protected void coordinationBeginEvent(GlobalTransaction tx) throws StoreException {
	// NOP
    }
    
    /**
     * Note the forgetting of this global transaction so that future
     * recovers will ignore it.
     */
    public abstract void noteForget(GlobalTransaction tx) throws StoreException;
    
    /**
     * Called at the end of global transaction.  After this event,
     * we have to restart the coordinator, but it won't try to recover
     * the global transaction if there was a failure.
     */
    protected void coordinationEndEvent(GlobalTransaction tx) throws StoreException {
	// NOP
    }
    
    /**
     * Note a decision for the given global transaction.  Callers
     * are coordinators.
     */
    public abstract void noteState(GlobalTransaction tx, int newState)
	throws StoreException;
    
    /**
     * Hook to return an administrator identification for where
     * this store keeps its data.
     *
     * @todo this should be a javax.sql.DataSource reference or some
     * such
     */
    public abstract String getLocation();
    
    /**
     * Start logging state changes.
     *
     * @throws StoreException if there is specific storage
     * implementation problem.
     */
    public abstract void startLogging() throws StoreException;
    
    /**
     * Stop logging state changes.
     *
     * @throws StoreException if there is specific storage
     * implementation problem.
     */
    public abstract void stopLogging() throws StoreException;
    
    /**
     * Recover all recoverable transactions.  All transactions
     * are in a recoverable state.  Transactions that failed to
     * be recovered because of some error, perhaps intermittent,
     * i.e. connection failure will be answered as well.
     *
     * @return List of <tt>GlobalTransaction</tt>'s ready to be recovered
     * @throws StoreException if there is specific storage
     * implementation problem.
     */
    public abstract List recover() throws StoreException;
    
    /**
     * Recover a specific transaction.  The transaction may be in a
     * non-recoverable state when this call is made.  This stronger
     * call is meant to permit a Xid to be specified for this store
     * and for it always to return a transaction loaded in a
     * recoverable state.
     *
     * @return a <tt>GlobalTransaction</tt> from this store
     * @throws StoreException if there is specific storage
     * implementation problem.
     */
    public abstract GlobalTransaction recover(Xid xid) throws StoreException;
    
    /**
     * This is written only by the constructor, so a store keeps one server id for its whole life.
     * Recovery state saved under one id belongs to that coordinator identity.
     */
    private String m_serverId;

    /**
     * Reads the transactions left by the last run, then starts logging, so new records are
     * written only after the old ones were read.
     */
    public RecoveringTransactionInfo getRecoveringTransactionInfo() throws StoreException {
	RecoveringTransactionInfo info = new RecoveringTransactionInfo(recover());
	startLogging();
	return info;
    }

    /**
     * Stops logging. A failure is only logged, so server shutdown goes on.
     *
     * @param noPotentialForIncompleteTransactions true when the transaction manager has nothing
     * active, in doubt, heuristic or unrecovered left
     */
    public void shutdown(boolean noPotentialForIncompleteTransactions) {
	try {
	    stopLogging();
	} catch (StoreException e) {
	    Logger.getLogger("oc4j.transaction.tpc").warning("Could not stop logging to " + getLocation() + ": " + e);
	}
    }
}
