package oracle.as.j2ee.transaction.tpc.recovery;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import oracle.as.j2ee.transaction.tpc.Coordinator;
import oracle.as.j2ee.transaction.tpc.GlobalTransaction;
import oracle.as.j2ee.transaction.tpc.ProtocolError;
import oracle.as.j2ee.transaction.tpc.RMId;
import oracle.as.j2ee.transaction.tpc.ResourceManagerFactory;
import oracle.as.j2ee.transaction.tpc.TPCException;
import oracle.as.j2ee.transaction.tpc.TwoPhaseCommitEngine;
import oracle.j2ee.transaction.recovery.RecoveryAbandonmentDetail;

/**
 * The RecoveryManager stores information about global transactions and
 * manages their completion.
 * Transactions are registered with the RecoveryManager by calling add().
 * <p>
 * A call to processAll() causes the RecoveryManager to attempt to resolve all
 * of its known transactions.  When the RecoveryManager is no longer aware of
 * a particular transaction, then that transaction has been properly
 * resolved.
 */
public class RecoveryManager
        implements Runnable {

    private Context m_context;

    /**
     * Set only by the run loop. Once set, the loop ends.
     */
    boolean m_cancelled;

    /**
     * How long will the RecoveryManager spend sleeping before trying
     * to resolve outdated queue?
     */
    long m_sleepTime = 10000;

    /**
     * All RecoveringResourceManagers.
     */
    private List m_resourceManagers;

    /**
     * All transactions known by the RecoveryManager.
     */
    private List m_recoveringTransactions;

    /**
     * List<PartiallyReconstructedTransaction>.
     * Transactions for which we have the GlobalTransaction,
     * but cannot build a Recovering Transaction (e.g. there
     * was no ResourceManager).  We will attempt to rebuild
     * Recovering Transactions from this list.
     */
    private List m_partiallyReconstructedTransactions;

    /**
     * True while a pass over the recovering transactions runs, so idle() does not report idle
     * mid-pass.
     */
    volatile boolean processing;

    public RecoveryManager(Context context) {
        m_context = context;
        m_resourceManagers = new LinkedList();
        m_recoveringTransactions = new LinkedList();
        m_partiallyReconstructedTransactions =
                new LinkedList();
    }

    /**
     * A call to this will cause the RecoveringTransaction to be managed by this.
     */
    public synchronized void add(GlobalTransaction tx) {
        // The registration time becomes the transaction's timestamp for later ownership scans.
        add(tx, System.currentTimeMillis());
    }

    private void add(GlobalTransaction tx, long time) {
        try {
            // Adding an equal GlobalTransaction twice is ignored.
            RecoveringTransaction nTrans = lookup(tx);
            if (nTrans == null) {
                nTrans = new RecoveringTransaction(tx, this, time);
                // Branch setup runs before the transaction is listed, so a failure leaves it off
                // the recovering list.
                setBranchStates(nTrans);
                synchronized (m_recoveringTransactions) {
                    m_recoveringTransactions.add(nTrans);
                }
            }
        } catch (TPCException e) {
            // A TPCException parks the transaction for another try on the next processAll().
            synchronized (m_partiallyReconstructedTransactions) {
                m_partiallyReconstructedTransactions.add(
                        new PartiallyReconstructedTransaction(tx, time));
            }
        } catch (Exception e) {
            // Any other failure, including a NamingException, is only logged, and the transaction
            // is kept nowhere.
            Logger.getLogger("oc4j.transaction.tpc").severe("Transaction " + tx + " is not resolvable due to " + e);
        }
    }

    /**
     * Restore Branches associated with the Global Transaction.
     *
     * @param inDoubtTx - transaction we can't figure out
     */
    public TwoPhaseCommitEngine restoreBranches(GlobalTransaction inDoubtTx) throws TPCException {
        try {
            // The transaction is not registered with this manager.
            RecoveringTransaction rt = new RecoveringTransaction(inDoubtTx, this, System.currentTimeMillis());
            setBranchStates(rt);
            Coordinator coordinator = new Coordinator(rt.getGlobalTransaction(), this);
            coordinator.setRecovering();
            return new TwoPhaseCommitEngine(coordinator);
        } catch (NamingException e) {
            Logger.getLogger("oc4j.transaction.tpc").severe("Cannot recover in doubt transaction " + inDoubtTx + " due to " + e);
            TPCException tpc = new TPCException("Cannot recover in-doubt transaction");
            tpc.initCause(e);
            throw tpc;
        } catch (TPCException e) {
            Logger.getLogger("oc4j.transaction.tpc").severe("Cannot recover in doubt transaction " + inDoubtTx + " due to " + e);
            throw e;
        }
    }

    private void setBranchStates(RecoveringTransaction tx) throws TPCException, NamingException {
        // XAResources are filled in before branches without a state get their status.
        tx.fillInMissingXAResources();
        tx.resolveBranchStates();
    }

    /**
     * Basically start from scratch (we may or may not know about the transaction)
     * and see if we currently know of that transaction.  Return the RecoveringTransaction
     * (with the GlobalTransaction that matches the given transaction)
     */
    RecoveringTransaction lookup(GlobalTransaction trans) {
        // Locks the list itself, not this manager.
        synchronized (m_recoveringTransactions) {

            RecoveringTransaction found = null;
            Iterator iter = m_recoveringTransactions.iterator();

            while (iter.hasNext() && found == null) {
                RecoveringTransaction t = (RecoveringTransaction) iter.next();

                if (t.getGlobalTransaction().equals(trans)) {
                    found = t;
                }
            }


            return found;
        }
    }

    /**
     * Try to process all transactions.  It will first attempt to process those
     * transactions currently in recovery.  It will then attempt to process
     * partially reconstructed transactions.
     */
    public void processAll() {
        // This order means transactions re-added from the partial list wait until the next pass to
        // be resolved.
        processAllRecoveringTransactions();
        processAllPartiallyReconstructedTransactions();
    }

    private void processAllPartiallyReconstructedTransactions() {
        // Iterates a copy because add() may put the same transaction back on the live list. A
        // transaction that fails again returns with a new timestamp.
        List temp;
        synchronized (m_partiallyReconstructedTransactions) {
            temp = new LinkedList(m_partiallyReconstructedTransactions);
        }
        Iterator iter = temp.iterator();
        while (iter.hasNext()) {
            GlobalTransaction tx = null;
            try {
                PartiallyReconstructedTransaction partial =
                        (PartiallyReconstructedTransaction) iter.next();
                tx = partial.getGlobalTransaction();
                // Removed before re-adding, so a renewed failure does not leave two entries.
                synchronized (m_partiallyReconstructedTransactions) {
                    m_partiallyReconstructedTransactions.remove(partial);
                }
                add(tx);
            } catch (Exception e) {
                Logger.getLogger("oc4j.transaction.tpc").severe("Transaction " + tx + " is not resolvable due to " + e);
            }
        }
    }

    private void processAllRecoveringTransactions() {
        // Iterates a copy, so transactions added during the pass wait for the next one.
        List oldWaiting;
        synchronized (m_recoveringTransactions) {
            oldWaiting = new LinkedList(m_recoveringTransactions);
        }
        processing = true;

        Iterator transIt = oldWaiting.iterator();

        while (transIt.hasNext()) {
            attemptToResolve((RecoveringTransaction) transIt.next());
        }
        processing = false;
    }

    private void attemptToResolve(RecoveringTransaction nTrans) {
        try {
            boolean resolved = nTrans.resolve();
            if (resolved) {
                synchronized (m_recoveringTransactions) {
                    m_recoveringTransactions.remove(nTrans);
                }
            }
        } catch (ProtocolError e) {
            Logger.getLogger("oc4j.transaction.tpc").severe("Protocol error attempting to resolve " + nTrans.getGlobalTransaction());
            // A protocol error cannot be fixed, so the transaction is dropped for good.
            synchronized (m_recoveringTransactions) {
                m_recoveringTransactions.remove(nTrans);  // we cant fix this, so don't retry
            }
        }
    }

    /*
    * True if no transactions are waiting and none are being processed.
    */
    synchronized boolean idle() {
        return (m_recoveringTransactions.isEmpty() && !processing);
    }

    Context getContext() {
        return m_context;
    }

    /**
     * Acquire RecoveringResourceManager that supports the RMId.  Return null if
     * it is not recognized by the current RecoveringManager.
     */
    synchronized RecoveringResourceManager getRecoveringResourceManager(RecoveringRMId rmId) {

        Iterator notifierRMs = m_resourceManagers.iterator();
        RecoveringResourceManager found = null;

        while (notifierRMs.hasNext() && found == null) {
            RecoveringResourceManager rm = (RecoveringResourceManager) notifierRMs.next();
            if (rm.getId().equals(rmId)) {
                found = rm;
            }
        }

        return found;
    }

    public List getAllResourceManagers() {
        // Returns the live list, not a copy.
        return m_resourceManagers;
    }

    public void setSleepTime(long sleepTime) {
        m_sleepTime = sleepTime;
    }

    public void cancel() {
        m_cancelled = true;
    }

    private boolean isCancelled() {
        return m_cancelled;
    }

    public void run() {
        while (!isCancelled()) {
            try {
                // Sleeps first, so the first pass runs m_sleepTime after start (10000 ms by
                // default).
                Thread.sleep(m_sleepTime);

                processAll();

                // An interrupt that arrives during processAll() ends the loop after the pass. The
                // interrupt flag stays set.
                checkInterrupt();

            } catch (InterruptedException e) {
                cancel();
            }
        }
    }

    private void checkInterrupt() {
        if (Thread.currentThread().isInterrupted()) {
            cancel();
        }
    }

    public boolean isRecovering(Xid xid) {
        return getTransaction(xid) != null;
    }

    private GlobalTransaction getTransaction(Xid xid) {

        GlobalTransaction t = null;

        // Recovering transactions are searched before partial ones, and the first matching xid
        // wins.
        synchronized (m_recoveringTransactions) {
            Iterator iter = m_recoveringTransactions.iterator();
            while (iter.hasNext()) {
                t = ((RecoveringTransaction) iter.next()).getGlobalTransaction();
                if (t.getXid().equals(xid)) {
                    return t;
                }
            }
        }

        synchronized (m_partiallyReconstructedTransactions) {
            Iterator iter = m_partiallyReconstructedTransactions.iterator();
            while (iter.hasNext()) {
                t = ((PartiallyReconstructedTransaction) iter.next()).
                        getGlobalTransaction();
                if (t.getXid().equals(xid)) {
                    return t;
                }
            }
        }

        return null;
    }

    public XAResource acquireXAResource(RMId rmid)
            throws XAException, TPCException, NamingException {

        Context ctxt = getContext();
        ResourceManagerFactory factory = null;

        // The factory is found under the RMId's JNDI location and connected with its arg. Any
        // other object there gives a TPCException.
        Object obj = ctxt.lookup(rmid.getRMFactoryJndiLocation());
        if (obj instanceof ResourceManagerFactory) {
            factory = (ResourceManagerFactory) obj;
            return factory.connect(rmid.getRMFactoryArg());
        } else
            throw new TPCException(this + " at " + rmid.getRMFactoryJndiLocation() + " is not a ResourceManagerFactory");
    }


    /**
     * Returns the state of the known transaction with the given xid.
     */
    public int getTransactionState(Xid xid) {
        // The xid must be known, for example as checked with isRecovering(). An unknown xid makes
        // getTransaction return null here.
        return getTransaction(xid).getTransactionState();
    }

    class PartiallyReconstructedTransaction {

        private GlobalTransaction m_transaction;
        private long m_time;

        /**
         * Keeps the time of the failed registration alongside the transaction.
         */
        PartiallyReconstructedTransaction(GlobalTransaction transaction, long time) {
            m_transaction = transaction;
            m_time = time;
        }

        GlobalTransaction getGlobalTransaction() {
            return m_transaction;
        }

        long getTime() {
            return m_time;
        }

    }



    /**
     * RMIds whose XAResource could not be acquired at startup. A resource stays here until a
     * later pass acquires it.
     */
    private List m_unacquiredResources = new LinkedList();

    /**
     * Remembers a resource manager whose XAResource could not be acquired, so the recovery passes
     * try it again and isXAResourceUnacquired refuses new work on it meanwhile.
     */
    public void addUnacquiredResource(RMId rmid) {
        if (rmid == null)
            return;
        synchronized (m_unacquiredResources) {
            if (!m_unacquiredResources.contains(rmid))
                m_unacquiredResources.add(rmid);
        }
    }

    /**
     * True while a resource manager with this factory location is still waiting to be acquired.
     * A null location is never unacquired.
     */
    public boolean isXAResourceUnacquired(String jndiLocation) {
        if (jndiLocation == null)
            return false;
        synchronized (m_unacquiredResources) {
            Iterator iter = m_unacquiredResources.iterator();
            while (iter.hasNext()) {
                if (jndiLocation.equals(((RMId) iter.next()).getRMFactoryJndiLocation()))
                    return true;
            }
        }
        return false;
    }

    /**
     * Tries each unacquired resource manager once; those acquired now are dropped from the list.
     */
    void retryUnacquiredResources() {
        List copy;
        synchronized (m_unacquiredResources) {
            copy = new LinkedList(m_unacquiredResources);
        }
        Iterator iter = copy.iterator();
        while (iter.hasNext()) {
            RMId rmid = (RMId) iter.next();
            try {
                acquireXAResource(rmid);
                synchronized (m_unacquiredResources) {
                    m_unacquiredResources.remove(rmid);
                }
            } catch (Exception e) {
                Logger.getLogger("oc4j.transaction.tpc").finer("Resource " + rmid + " is still unobtainable: " + e);
            }
        }
    }

    /**
     * Restores the branches of a prepared (in-doubt) transaction read from the store. When the
     * branches cannot be restored now, the engine is built over the transaction as read, so the
     * superior can still decide it; the resources are looked up again when it resolves.
     */
    public TwoPhaseCommitEngine restoreInDoubtBranches(GlobalTransaction inDoubtTx) {
        try {
            return restoreBranches(inDoubtTx);
        } catch (TPCException e) {
            Coordinator coordinator = new Coordinator(inDoubtTx, this);
            coordinator.setRecovering();
            return new TwoPhaseCommitEngine(coordinator);
        }
    }

    /**
     * True when no transaction is waiting or being processed, none is only partly rebuilt and
     * every resource manager was acquired.
     */
    public boolean isNoPotentialForUnrecoveredTransactions() {
        synchronized (m_unacquiredResources) {
            if (!m_unacquiredResources.isEmpty())
                return false;
        }
        return idle() && m_partiallyReconstructedTransactions.isEmpty();
    }

    /**
     * A snapshot of the transactions being recovered.
     */
    List getRecoveringTransactions() {
        synchronized (m_recoveringTransactions) {
            return new LinkedList(m_recoveringTransactions);
        }
    }

    /**
     * Stops recovering the transaction; true if it was known.
     */
    boolean removeRecoveringTransaction(RecoveringTransaction tx) {
        synchronized (m_recoveringTransactions) {
            return m_recoveringTransactions.remove(tx);
        }
    }

    /**
     * When to give up recovering a transaction; replaced as a whole on each change, so readers
     * need no lock.
     */
    private volatile RecoveryAbandonmentDetail[] m_abandonmentDetails = new RecoveryAbandonmentDetail[0];

    /**
     * Sets the abandonment details; null for none.
     */
    public synchronized void setAbandonmentDetails(RecoveryAbandonmentDetail[] details) {
        m_abandonmentDetails = details == null ? new RecoveryAbandonmentDetail[0] : details.clone();
    }

    public RecoveryAbandonmentDetail[] getAbandonmentDetails() {
        return m_abandonmentDetails.clone();
    }

    /**
     * Seconds between two recovery passes.
     */
    public int getrecoveryRetryInterval() {
        return (int) (m_sleepTime / 1000);
    }

    public void setrecoveryRetryInterval(int seconds) {
        setSleepTime(seconds * 1000L);
    }

    /**
     * The transactions being recovered, followed by those only partly rebuilt.
     */
    public GlobalTransaction[] getCopyOfTransactions() {
        List result = new LinkedList();
        synchronized (m_recoveringTransactions) {
            Iterator iter = m_recoveringTransactions.iterator();
            while (iter.hasNext())
                result.add(((RecoveringTransaction) iter.next()).getGlobalTransaction());
        }
        synchronized (m_partiallyReconstructedTransactions) {
            Iterator iter = m_partiallyReconstructedTransactions.iterator();
            while (iter.hasNext())
                result.add(((PartiallyReconstructedTransaction) iter.next()).getGlobalTransaction());
        }
        return (GlobalTransaction[]) result.toArray(new GlobalTransaction[result.size()]);
    }

    /**
     * Stops recovering the transaction with this xid, whether it is being recovered or only
     * partly rebuilt.
     */
    public void abandonRecovery(Xid xid) {
        if (xid == null)
            return;
        abandon(null, xid);
    }

    /**
     * Stops recovering every transaction of this type.
     */
    public void abandonRecoveryForType(String type) {
        if (type == null)
            return;
        abandon(type, null);
    }

    private void abandon(String type, Xid xid) {
        synchronized (m_recoveringTransactions) {
            Iterator iter = m_recoveringTransactions.iterator();
            while (iter.hasNext()) {
                GlobalTransaction tx = ((RecoveringTransaction) iter.next()).getGlobalTransaction();
                if (matches(tx, type, xid)) {
                    iter.remove();
                    Logger.getLogger("oc4j.transaction.tpc").warning("Recovery of transaction " + tx + " abandoned by the administrator");
                }
            }
        }
        synchronized (m_partiallyReconstructedTransactions) {
            Iterator iter = m_partiallyReconstructedTransactions.iterator();
            while (iter.hasNext()) {
                GlobalTransaction tx = ((PartiallyReconstructedTransaction) iter.next()).getGlobalTransaction();
                if (matches(tx, type, xid)) {
                    iter.remove();
                    Logger.getLogger("oc4j.transaction.tpc").warning("Recovery of transaction " + tx + " abandoned by the administrator");
                }
            }
        }
    }

    private static boolean matches(GlobalTransaction tx, String type, Xid xid) {
        if (xid != null)
            return xid.equals(tx.getXid());
        return type.equals(tx.getType());
    }

    /**
     * Gives up transactions of this type once they have been recovering longer than the time
     * (seconds); the count of the type's detail is kept. Returns the changed detail.
     */
    public RecoveryAbandonmentDetail[] setAbandonRecoveryTimeForType(String type, int time) {
        return setAbandonmentForType(type, time, true);
    }

    /**
     * Gives up transactions of this type after this many recovery attempts; the time of the
     * type's detail is kept. Returns the changed detail.
     */
    public RecoveryAbandonmentDetail[] setAbandonRecoveryCountForType(String type, int count) {
        return setAbandonmentForType(type, count, false);
    }

    /**
     * Gives up transactions with a branch on this resource manager once they have been
     * recovering longer than the time (seconds). Returns the changed detail.
     */
    public RecoveryAbandonmentDetail[] setAbandonRecoveryTimeForResourceManager(String appName, String jndiLocation, int time) {
        return setAbandonmentForResourceManager(appName, jndiLocation, time, true);
    }

    /**
     * Gives up transactions with a branch on this resource manager after this many recovery
     * attempts. Returns the changed detail.
     */
    public RecoveryAbandonmentDetail[] setAbandonRecoveryCountForResourceManager(String appName, String jndiLocation, int count) {
        return setAbandonmentForResourceManager(appName, jndiLocation, count, false);
    }

    private synchronized RecoveryAbandonmentDetail[] setAbandonmentForType(String type, int value, boolean isTime) {
        if (type == null)
            throw new IllegalArgumentException("No transaction type given");
        RecoveryAbandonmentDetail[] details = m_abandonmentDetails;
        int index = -1;
        for (int i = 0; i < details.length && index < 0; i++) {
            if (details[i].isForType() && type.equals(details[i].getType()))
                index = i;
        }
        RecoveryAbandonmentDetail old = index < 0 ? null : details[index];
        int time = isTime ? value : (old == null ? -1 : old.getTime());
        int count = isTime ? (old == null ? -1 : old.getCount()) : value;
        return replaceDetail(index, new RecoveryAbandonmentDetail(type, time, count));
    }

    private synchronized RecoveryAbandonmentDetail[] setAbandonmentForResourceManager(String appName, String jndiLocation, int value, boolean isTime) {
        if (jndiLocation == null)
            throw new IllegalArgumentException("No resource manager location given");
        RecoveryAbandonmentDetail[] details = m_abandonmentDetails;
        int index = -1;
        for (int i = 0; i < details.length && index < 0; i++) {
            RecoveryAbandonmentDetail d = details[i];
            if (!d.isForType() && jndiLocation.equals(d.getJndiLocation())
                    && (appName == null ? d.getApplicationName() == null : appName.equals(d.getApplicationName())))
                index = i;
        }
        RecoveryAbandonmentDetail old = index < 0 ? null : details[index];
        int time = isTime ? value : (old == null ? -1 : old.getTime());
        int count = isTime ? (old == null ? -1 : old.getCount()) : value;
        return replaceDetail(index, new RecoveryAbandonmentDetail(appName, jndiLocation, time, count));
    }

    /**
     * Puts the detail at the index, or appends it for -1, and returns it alone.
     */
    private RecoveryAbandonmentDetail[] replaceDetail(int index, RecoveryAbandonmentDetail detail) {
        RecoveryAbandonmentDetail[] details = m_abandonmentDetails;
        RecoveryAbandonmentDetail[] updated;
        if (index < 0) {
            updated = new RecoveryAbandonmentDetail[details.length + 1];
            System.arraycopy(details, 0, updated, 0, details.length);
            updated[details.length] = detail;
        } else {
            updated = details.clone();
            updated[index] = detail;
        }
        m_abandonmentDetails = updated;
        return new RecoveryAbandonmentDetail[] { detail };
    }
}
