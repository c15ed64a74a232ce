package com.dorbevel.server;

import com.dorbevel.util.ThreadPool;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.NotificationBroadcaster;
import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.InvalidTransactionException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import oracle.as.j2ee.transaction.CommitCoordinatorFactory;
import oracle.as.j2ee.transaction.CoordinatorCreationException;
import oracle.as.j2ee.transaction.SubordinateTransactionManager;
import oracle.as.j2ee.transaction.TransactionManagerConfiguration;
import oracle.as.j2ee.transaction.TransactionState;
import oracle.as.j2ee.transaction.propagation.ParentReference;
import oracle.as.j2ee.transaction.tpc.Coordinator;
import oracle.as.j2ee.transaction.tpc.GlobalTransaction;
import oracle.as.j2ee.transaction.tpc.NormalXid;
import oracle.as.j2ee.transaction.tpc.ProtocolError;
import oracle.as.j2ee.transaction.tpc.RMId;
import oracle.as.j2ee.transaction.tpc.RecoverableSinglePhaseResourceReaperTask;
import oracle.as.j2ee.transaction.tpc.Store;
import oracle.as.j2ee.transaction.tpc.TPCException;
import oracle.as.j2ee.transaction.tpc.recovery.RecoveringTransactionInfo;
import oracle.as.j2ee.transaction.tpc.recovery.RecoveryManager;
import oracle.as.j2ee.transaction.tpc.recovery.RecoveryManagerPresumedAbort;
import oracle.j2ee.transaction.OC4JTransactionManager;
import oracle.j2ee.transaction.OC4JUserTransaction;
import oracle.j2ee.transaction.TransactionMessages;
import oracle.oc4j.admin.management.mbeans.JTAResource;

/**
 * ApplicationServerTransactionManager implements the UserTransaction and
 * TransactionManager interfaces for OC4J. <br>
 * ApplicationServerTransactionManager manages transactions, their
 * coordinators and their recovery.
 */
public class ApplicationServerTransactionManager implements
        OC4JTransactionManager, OC4JUserTransaction,
        SubordinateTransactionManager {
    private TransactionManagerConfiguration m_config;

    private CommitCoordinatorFactory m_coordinatorFactory;

    private long m_currentID;

    private RecoveryManager m_recoveryManager;

    private static RecoverableSinglePhaseResourceReaperTask m_recoverableSinglePhaseResourceReaperTask;

    private HashMap m_heuristics = new HashMap();

    static byte m_serverIDBytes[] = new byte[8]; // hashcode of the unique
                                                 // process id

    static byte m_clusterIdByteArray[] = new byte[8]; // long hashcode of oc4j
                                                      // instance list -
                                                      // identifies unique
                                                      // stand alone instance or
                                                      // collective of all
                                                      // instances of a cluster

    private static final long m_initialTMStartupTime = System
            .currentTimeMillis();

    byte m_initialTMStartupTimeByteArray[] = new byte[8];

    /**
     * Puts, removes and snapshots are guarded by this map's own monitor.
     */
    private HashMap m_transactions = new HashMap(32);

    private ApplicationServerTransactionStats m_stats = new ApplicationServerTransactionStats();

    private JTAResource m_jtaResource;

    private static int m_serialNumberCntr = 0;

    private int m_defaultTimeout;

    /**
     * -1 means no limit; 0, SHUTDOWN_IN_PROGRESS, refuses every new transaction.
     */
    private int m_maxConcurrentTransactions = -1;

    static final int SHUTDOWN_IN_PROGRESS = 0;

    private HashSet m_longInDoubtQueue = new HashSet();

    private HashSet m_unrecoverableBranches = new HashSet();

    /**
     * Holds the calling thread's transaction; null means none.
     */
    private final static ThreadLocal m_txThreadLocal = new ThreadLocal();

    /**
     * The per-thread timeout in seconds, stored as an Integer; an unset value reads as 0.
     */
    private final static ThreadLocal m_txTimeoutThreadLocal = new ThreadLocal();

    public static final int FORMAT_ID = 0x4F524154;

    /**
     * Starts at 1 and is shared by all instances.
     */
    protected static synchronized int getSerialNumber() {
        return ++m_serialNumberCntr;
    }

    public ApplicationServerTransactionManager(
            TransactionManagerConfiguration config, ApplicationContext ctx,
            long clusterId) throws CoordinatorCreationException,
            InvalidConfigurationException {
        setConfig(config);
        String uniqueId;
        try {
            uniqueId = Oc4jProcessId.currentProcessId().getUniqueId();
        } catch (UnknownHostException e) {
            CoordinatorCreationException coordinatorCreationException = new CoordinatorCreationException(
                    "Unable to get unique current process id");
            coordinatorCreationException.initCause(e);
            throw coordinatorCreationException;
        }
        // m_serverIDBytes is replaced by four bytes of this hash, most significant first, so
        // 0x01020304 gives 01 02 03 04. getServerIDBytes therefore returns four bytes, not the
        // eight of the field initializer. The field is static, so every caller sees the value from
        // the last constructed manager.
        int serverID = uniqueId.hashCode();

        // initialize m_serverIDBytes
        m_serverIDBytes = new byte[] { (byte) (serverID >> 24),
                (byte) (serverID >> 16), (byte) (serverID >> 8),
                (byte) serverID };

        // initialize m_clusterIdByteArray
        createClusterIdByteArray(clusterId); // identifies the unique oc4j
                                             // instance list/cluster

        // initialize m_initialTMStartupTimeByteArray
        createInitialTMStartupTimeByteArray();

        setCommitCoordinatorFactory(new CommitCoordinatorFactory(getConfig()
                .getCommitCoordinatorConfiguration(), uniqueId, ctx));
        setDefaultTransactionTimeout(getConfig().getTransactionTimeout());
        setMaxConcurrentTransactions(getConfig()
                .getMaxConncurrentTransactions());
        getStats().addThresholdEventsFromConfig(config);

        registerThreadResetHandler();
    }

    /**
     * Fills the static array least significant byte first: clusterId 0x0102 gives 02 01 00 00 00
     * 00 00 00. The array is shared by all instances, and getXid copies it into every Xid.
     */
    private void createClusterIdByteArray(long clusterId) {
        for (int i = 0; i < 8; i++) {
            m_clusterIdByteArray[i] = (byte) (clusterId & 0xFF);
            clusterId >>= 8;
        }
    }

    /**
     * The source value is the static time taken when the class loaded, so every manager in the
     * process shares one prefix. The bytes are written in the same order as the cluster id.
     */
    private void createInitialTMStartupTimeByteArray() {
        long serverStartupTime = m_initialTMStartupTime;
        for (int i = 0; i < 8; i++) {
            m_initialTMStartupTimeByteArray[i] = (byte) (serverStartupTime & 0xFF);
            serverStartupTime >>= 8;
        }
    }

    // ------------ javax.transaction.UserTransaction/TransactionManager ----

    /**
     * Begin a new transaction for the calling thread with no transaction
     * type (e.g. "whatever is the default"). <br>
     * This method will return normally if the transaction was successfully
     * started. If this method throws a NotSupportedException, then the calling
     * thread is already associated with a transaction.
     * 
     * @exception NotSupportedException
     *            Thread already associated with transaction. Nested
     *            transactions are not supported by OC4J
     * @exception SystemException
     *            The transaction manager encountered an unexpected error
     */
    public void begin() throws NotSupportedException, SystemException {
        begin(null);
    }

    /**
     * Begin a new transaction for the calling thread of the specified type.
     * This method will return normally if the transaction was successfully
     * started. If this method throws a NotSupportedException, then the calling
     * thread is already associated with a transaction.
     * 
     * @exception NotSupportedException
     *            Thread already associated with transaction. Nested
     *            transactions are not supported by OC4J
     * @exception SystemException
     *            The transaction manager encountered an unexpected error
     */
    public void begin(String type) throws NotSupportedException,
            SystemException {
        try {
            // A transaction still associated with the thread in any state other than committed or
            // rolled back is refused as nesting.
            if (getTransaction() != null) {
                int txnStatus = getTransaction().getStatus();
                if (txnStatus != Status.STATUS_COMMITTED
                        && txnStatus != Status.STATUS_ROLLEDBACK) {
                    throw new NotSupportedException(
                            "OC4J does NOT support nested transactions");
                }
                removeThreadAssociation(); // drop the completed transaction
            }
            ApplicationServerTransaction transaction = createTransaction();
            transaction.setType(type);
            associateTransactionWithThread(transaction);
        } finally {
            // This runs on both success and failure: the warning is logged whenever no transaction
            // is associated with the thread on exit.
            if (getTransaction() != null) {
                TransactionMessages
                        .fineExitingBeginMethodWithTx(getApplicationServerTransaction());
            } else
                TransactionMessages.warningBeginCouldNotStartTx();
        }
    }

    private ApplicationServerTransaction createTransaction()
            throws SystemException {
        return createTransactionWithMaxConcurrentTxCheck(getXid(), null, false);
    }

    private Xid getXid() {
        long currentId;
        // The counter is taken under the manager's lock, so concurrent begins never receive the
        // same value. Incrementing a long field is not atomic in Java on its own.
        synchronized (this) {
            currentId = m_currentID++;
        }

        // The 24-byte global id is the cluster id, then the class-load start time, then this
        // counter, each written least significant byte first. The counter restarts at zero on
        // every start, and the start-time bytes keep ids from separate runs apart. For example,
        // counter 258 (0x102) gives id[16]=0x02, id[17]=0x01 and zeros after that.
        byte id[] = new byte[24]; // 24 -> 8 (clusterId) + 8 (initial tm start
                                  // time) + 8(tx counter).

        // set clusterId
        System.arraycopy(m_clusterIdByteArray, 0, id, 0, 8);

        // set initial TM start time
        System.arraycopy(m_initialTMStartupTimeByteArray, 0, id, 8, 8);

        // set current tx counter
        for (int i = 16; i < 24; i++) {
            id[i] = (byte) (currentId & 0xFF);
            currentId >>= 8;
        }

        return new NormalXid(id, FORMAT_ID);
    }

    ApplicationServerTransaction createTransactionWithMaxConcurrentTxCheck(
            Xid xid, ParentReference pr, boolean isSubordinate)
            throws SystemException {
        // -1 means no limit. 0 is SHUTDOWN_IN_PROGRESS, and since every count is >= 0, each
        // request is then refused with the shutdown message. Otherwise, with a limit of 10 and 10
        // registered transactions, the eleventh is refused. Subordinate and imported branches
        // count against the same limit.
        if (getMaxConcurrentTransactions() != -1
                && getTransactionCount() >= getMaxConcurrentTransactions()) {
            if (getMaxConcurrentTransactions() == 0)
                throw new SystemException(
                        "Server is currently shutting down, no further transactions may be started");
            throw new SystemException(
                    "Can not begin transaction as max-concurrent-transactions limit of "
                            + getMaxConcurrentTransactions()
                            + " set in transaction-manager.xml has been exceeded");
        }
        return createTransaction(xid, pr, isSubordinate);
    }

    private ApplicationServerTransaction createTransaction(Xid xid,
            ParentReference pr, boolean isSubordinate) {
        // The default is stored on the thread, not just used once. It therefore also applies to
        // later transactions on this thread until setTransactionTimeout or the thread reset
        // handler changes it.
        if (getTransactionTimeout() == 0) // a txn timeout value is not
                                          // associated with this thread, use
                                          // default txn timeout
            setThreadTransactionTimeout(getDefaultTransactionTimeout());
        ApplicationServerTransaction transaction = null;
        if (isSubordinate) // subordinate transaction
            transaction = new SubordinateTransaction(xid, getTransactionTimeout(),
                    this, pr);
        else
            // normal/root transaction
            transaction = getNewTransaction(xid, pr);
        // The key is the xid the transaction reports, so removal must pass that same value.
        synchronized (m_transactions) {
            m_transactions.put(transaction.getXid(), transaction);
        }
        // update active counter
        getStats().updateActive(getTransactionCount());
        return transaction;
    }

    ApplicationServerTransaction getNewTransaction(Xid xid, ParentReference pr) {
        return new ApplicationServerTransaction(xid, getTransactionTimeout(),
                this, pr);
    }

    private ApplicationServerTransaction createSubordinateTransaction(Xid xid,
            ParentReference pr, int timeout, Synchronization sync)
            throws SystemException, RollbackException {
        ApplicationServerTransaction tx = createTransactionWithMaxConcurrentTxCheck(
                xid, pr, true);
        if (timeout != 0)
            tx.setTransactionTimeout(timeout);
        if (sync != null)
            tx.registerSynchronization(sync);
        TransactionMessages
                .finest(TransactionMessages.getTraceMsgCreateSubTransaction(tx,
                        timeout, sync, pr));
        return tx;
    }

    public int getTransactionTimeout() {
        Object object = m_txTimeoutThreadLocal.get();
        return (object == null ? 0 : ((Integer) object).intValue());
    }

    private void setThreadTransactionTimeout(int txTimeout) {
        TransactionMessages.fineSetTimeout(txTimeout);
        m_txTimeoutThreadLocal.set(new Integer(txTimeout));
    }

    ApplicationServerTransaction[] getCopyOfTransactions() {
        ApplicationServerTransaction txCopy[];
        synchronized (m_transactions) {
            Object txs[] = m_transactions.values().toArray();
            txCopy = new ApplicationServerTransaction[txs.length];
            System.arraycopy(txs, 0, txCopy, 0, txs.length);
        }
        return txCopy;
    }

    /**
     * The given Xid is wrapped in a NormalXid before the lookup, so any Xid implementation with
     * the same contents finds the registered transaction. Returns null when none matches.
     */
    ApplicationServerTransaction getTransaction(Xid xid) {
        ApplicationServerTransaction tx = null;
        synchronized (m_transactions) {
            tx = (ApplicationServerTransaction) m_transactions
                    .get(new NormalXid(xid));
        }
        TransactionMessages.finest(TransactionMessages.getTraceMsgGetTransaction(xid, tx));
        return tx;
    }

    /**
     * Free up transactions that time out
     */
    void manageExpirations(boolean timeoutCheck, boolean recoverBottomUp) {
        // Works on a snapshot, so transactions can be rolled back and removed from m_transactions
        // during the sweep without holding its lock.
        ApplicationServerTransaction[] txListCopy = getCopyOfTransactions();
        ApplicationServerTransaction tx = null;
        for (int i = 0; i < txListCopy.length; i++) {
            tx = txListCopy[i];
            // check time outs only if tx is in Active state
            if (tx.getTransactionState() == TransactionState.ACTIVE)
                manageTimeouts(tx, timeoutCheck);
            // check for extended indoubt transactions
            if (tx.getTransactionState() == TransactionState.IN_DOUBT && timeoutCheck && recoverBottomUp)
                manageExtendedIndoubt(tx);
        }
    }

    /**
     * Synchronized on the transaction so the state and the prepare time are read together. The
     * threshold is four times the default timeout in milliseconds, so a 30-second default gives
     * 120000. The set holds each transaction only once.
     */
    private void manageExtendedIndoubt(ApplicationServerTransaction tx) {
        synchronized (tx) {
            if (tx.getTransactionState() == TransactionState.IN_DOUBT
                    && ((getDefaultTransactionTimeout() * // timeout seconds
                                                          // converted to ms
                            1000 * 4) < tx.getTimePrepared()) &&
                    !m_longInDoubtQueue.contains(tx))
                m_longInDoubtQueue.add(tx); // queue the long indoubt
                                            // transaction instance
        }
    }

    /**
     * With timeoutCheck false, every transaction passed in is rolled back unless it is already
     * rolled back. Shutdown relies on this to end all active transactions.
     */
    private void manageTimeouts(ApplicationServerTransaction tx,
            boolean timeoutCheck) {
        // skip if tx is already rolled back
        if (tx.getStatus() == Status.STATUS_ROLLEDBACK)
            return;

        // continue only if timeout checking and tx is not timed out
        if (timeoutCheck && ((tx.isTimedOut() != true)))
            return;
        // if !timeoutCheck then its admin rollback txn case, else timeout case
        tx.forceRollback(
                timeoutCheck ? ApplicationServerTransactionStats.CAUSE_TIMED_OUT
                        : ApplicationServerTransactionStats.CAUSE_ADMIN_ROLLBACK, false); // do
                                       // mid-tier
                                       // rollback
                                       // on txn
                                       // timeout
    }

    void adminSetRollbackOnly(Xid xid) throws IllegalStateException {
        adminAbort(xid, false);
    }

    void adminRollbackTransaction(Xid xid) throws IllegalStateException {
        adminAbort(xid, true);
    }

    /**
     * Matches on the global transaction id only; if several branches share it, the last one in the
     * snapshot is used. alwaysRollback is true from adminRollbackTransaction and false from
     * adminSetRollbackOnly, and it is handed to forceRollback. An already rolled-back transaction
     * is left alone without an error.
     */
    private void adminAbort(Xid xid, boolean alwaysRollback) {
        ApplicationServerTransaction transactions[] = getCopyOfTransactions();
        ApplicationServerTransaction transaction = null;
        for (int i = 0; i < transactions.length; i++) {
            if (Arrays.equals(transactions[i].getGlobalID(), xid
                    .getGlobalTransactionId()))
                transaction = transactions[i];
        }
        if (transaction == null)
            throw new IllegalStateException(
                    "Unable to perform administrative rollback: No such transaction or transaction in inproper state on thread: "
                            + Thread.currentThread());

        // if its not a rolled back tx
        if (transaction.getStatus() != Status.STATUS_ROLLEDBACK) {
            TransactionMessages.infoAdminRollback(transaction);
            transaction.forceRollback(ApplicationServerTransactionStats.CAUSE_ADMIN,
                    alwaysRollback); // do mid-tier rollback
        }
    }

    /**
     * Clears the calling thread's association, whichever transaction that thread holds, not only
     * the one being removed.
     */
    void removeTransaction(Xid xid) {
        // make sure thread is disassociated from any tx
        removeThreadAssociation();

        synchronized (m_transactions) {
            m_transactions.remove(xid);
        }
        // update active counter
        getStats().updateActive(getTransactionCount());
    }

    /**
     * The transaction is unregistered and the thread unassociated before the afterCompletion
     * callbacks run. The event is stopped even if a callback throws.
     */
    void freeResources(ApplicationServerTransaction tx) {
        TransactionMessages.finest(TransactionMessages.getTraceMsgFreeResources(tx));
        DMSEvent freeResourcesEvent = DMSEvent
                .create(8);

        freeResourcesEvent.start();
        try {
            removeTransaction(tx.getXid());
            tx.callSynchronizationAfterCompletion();
        } finally {
            freeResourcesEvent.stop();
        }
    }

    private void removeThreadAssociation() {
        m_txThreadLocal.set(null);
    }

    public final Transaction getTransaction() {
        return (Transaction) m_txThreadLocal.get();
    }

    private ApplicationServerTransaction getApplicationServerTransaction() {
        return (ApplicationServerTransaction) m_txThreadLocal.get();
    }

    void setTransaction(Transaction tx) {
        m_txThreadLocal.set(tx);
    }

    /**
     * Rollback the current transaction.
     */
    public void rollback() throws IllegalStateException, SecurityException,
            SystemException {
        ApplicationServerTransaction tx = getApplicationServerTransaction();
        if (tx == null) {
            if (ApplicationServer.DMS_GATE) {
                getStats().incrementStat(
                        "IllegalStateExceptionCount");
            }
            throw new IllegalStateException(
                    "Rollback called with no active transaction on thread: "
                            + Thread.currentThread());
        }

        TransactionMessages.fineRollbackCalled(tx);

        // record the rollback cause, then roll back
        try {
            tx.setTxRollbackCause(ApplicationServerTransactionStats.CAUSE_APPLICATION);
            tx.rollback();
        } catch (IllegalStateException ise) {
            if (ApplicationServer.DMS_GATE) {
                getStats().incrementStat(
                        "IllegalStateExceptionCount");

            }
            throw ise;
        } catch (SystemException syse) {
            if (ApplicationServer.DMS_GATE)
                getStats().incrementStat(
                        "SystemExceptionCount");
            throw syse;
        } catch (SecurityException sece) {
            if (ApplicationServer.DMS_GATE)
                getStats().incrementStat(
                        "SecurityExceptionCount");
            throw sece;
        } finally {
            // Runs on success and on every failure, so a failed rollback never leaves the
            // transaction on the thread.
            removeThreadAssociation();
        }
    }

    /**
     * Commit the current transaction
     */
    public void commit() throws RollbackException, HeuristicMixedException,
            HeuristicRollbackException, SecurityException,
            IllegalStateException, SystemException {
        // Unlike rollback(), commit does not remove the thread association here, and it counts
        // failures whatever ApplicationServer.DMS_GATE says. HeuristicRollbackException is not
        // caught, so it propagates without a stat.
        ApplicationServerTransaction tx = getApplicationServerTransaction();
        if (tx == null) {
            getStats()
                    .incrementStat(
                            "IllegalStateExceptionCount");
            throw new IllegalStateException(
                    "Commit called with no active transaction on thread: "
                            + Thread.currentThread());
        }
        TransactionMessages.fineCommitCalled(tx);
        try {
            tx.commit();
        } catch (RollbackException rbe) {
            getStats().incrementStat(
                    "RollbackExceptionCount");
            // since update completion statistics would not get called from commit, update statistics here
            tx.updateCompletionStatistics();
            throw rbe;
        } catch (HeuristicMixedException hme) {
            getStats().incrementStat(
                    "HeuristicMixedExceptionCount");
            throw hme;
        } catch (SystemException syse) {
            getStats().incrementStat(
                    "SystemExceptionCount");
            throw syse;
        } catch (IllegalStateException syse) {
            getStats()
                    .incrementStat(
                            "IllegalStateExceptionCount");
            throw syse;
        } catch (SecurityException sece) {
            getStats().incrementStat(
                    "SecurityExceptionCount");
            throw sece;
        }
    }

    /**
     * Set the transaction timeout for the thread. The timeout is associated
     * with the next transaction object created for this thread.
     */
    public void setTransactionTimeout(int timeout) {
        // Zero or a negative value stores the default instead, so getTransactionTimeout returns 0
        // only when nothing was ever set on this thread.
        setThreadTransactionTimeout(timeout <= 0 ? getDefaultTransactionTimeout()
                : timeout);
    }

    /**
     * Mark the transaction associated with the thread for rollback.
     */
    public void setRollbackOnly() throws SystemException {
        // With no transaction this throws IllegalStateException, which is unchecked, not
        // SystemException.
        ApplicationServerTransaction tx = getApplicationServerTransaction();
        if (tx == null)
            throw new IllegalStateException(
                    "setRollbackOnly called with no active transaction on thread: "
                            + Thread.currentThread());

        TransactionMessages.fineSetRollbackOnly(tx);

        // Mark the transaction for rollback with the given cause.
        tx.setTxRollbackCause(ApplicationServerTransactionStats.CAUSE_APPLICATION);

        // setRollbackonly on transaction
        tx.setRollbackOnly();
    }

    /**
     * Get the status of the transaction associated with the current thread.
     */
    public int getStatus() throws SystemException {
        Transaction transaction;
        if ((transaction = getTransaction()) == null)
            return Status.STATUS_NO_TRANSACTION;
        return transaction.getStatus();
    }

    /**
     * Resume a transaction suspended with the <code>
     * suspend</code>
     * method. The transaction must not be active for this thread. If the
     * transaction is null or is not an OC4J transaction, then an
     * InvalidTransactionException is thrown.
     * 
     */
    public void resume(Transaction transaction)
            throws InvalidTransactionException, SystemException {

        if (transaction == null) {
            throw new InvalidTransactionException(
                    "Transaction to resume is null on thread: "
                            + Thread.currentThread());
        }
        // transaction should be instance of oc4j tx
        if (!(transaction instanceof ApplicationServerTransaction)) {
            throw new InvalidTransactionException(
                    "Transaction is not an instance of OC4J transaction type");
        }
        // if an active tx is associated with this thread, throw exception
        ApplicationServerTransaction tx = getApplicationServerTransaction();
        // Only a transaction in state 0, the active state, blocks the resume. A thread holding a
        // transaction in any other state has it replaced.
        if (tx != null && tx.getTransactionState() == TransactionState.ACTIVE)
            throw new IllegalStateException(
                    "Can't resume transaction, a transaction is already active");

        TransactionMessages
                .fineResume((ApplicationServerTransaction) transaction);

        ((ApplicationServerTransaction) transaction).resume();

        // associate this thread with this tx
        setTransaction(transaction);
    }

    /**
     * Suspend the transaction associated with the calling thread. If no
     * transaction is associated with the thread, then this method returns
     * without an exception.
     * 
     */
    public Transaction suspend() throws SystemException {
        // Returns null when the thread has no transaction. The transaction is suspended before the
        // thread is released, so a failing suspend keeps the association.
        ApplicationServerTransaction transaction = getApplicationServerTransaction();
        if (transaction == null)
            return null;

        TransactionMessages.fineSuspend(transaction);
        transaction.suspend();
        removeThreadAssociation(); // remove transaction association from the
                                   // thread
        return transaction;
    }

    // ------------- end javax.transaction specified methods -----------------

    void setConfig(TransactionManagerConfiguration config) {
        m_config = config;
    }

    TransactionManagerConfiguration getConfig() {
        return m_config;
    }

    /**
     * Any association counts, including a completed transaction still left on the thread.
     */
    private void checkThreadForTransaction() throws NotSupportedException {
        // if object returned is not null, thread is already associated with
        // tx.
        if (m_txThreadLocal.get() != null) {
            throw new NotSupportedException(
                    "Nested Transactions are not allowed. Thread already associated with transaction: "
                            + getTransaction());
        }
    }

    private void associateTransactionWithThread(
            ApplicationServerTransaction tx) throws NotSupportedException {
        checkThreadForTransaction();
        setTransaction(tx); // associate this tx with the thread
    }

    /**
     * Marks the branch with state 16 and drops it. It then tries to rebuild the branch from the
     * store, so an in-doubt branch can still be committed or rolled back. If the store fails, the
     * xid is remembered: commit and rollback then answer XAER_RMFAIL instead of XAER_NOTA, and
     * recover keeps listing it.
     */
    void cleanupForProtocolError(ApplicationServerTransaction tx) {
        TransactionMessages
                .finest(TransactionMessages.getTraceMsgCleanupForProtocolError(tx));
        tx.setTransactionState(TransactionState.INVALID);
        removeTransaction(tx.getXid());

        // attempt to recreate any in doubt txn from the tx store
        Store store = m_coordinatorFactory.getStore();
        GlobalTransaction gtx = null;
        try {
            gtx = store.recover(tx.getXid());
            addRecoveredTransaction(gtx);
        } catch (Store.StoreException e) {
            Xid xid = tx.getXid();
            addUnrecoverableXid(xid); // remember for recover
            TransactionMessages
                    .warningCouldNotReconstructTxFromStoreOnProto(
                            e.toString(), xid);
        }
    }

    /**
     * Read the state of the store and return the recovering transaction info.
     */
    RecoveringTransactionInfo getRecoveringTransactionInfo()
            throws Store.StoreException {
        RecoveringTransactionInfo recoveringTransactionInfo = m_coordinatorFactory
                .getStore().getRecoveringTransactionInfo();
        return recoveringTransactionInfo;
    }

    /**
     * Create an instance of the coordinator for the transaction; on failure
     * the transaction's resources are rolled back.
     */
    TwoPhaseCommitProvider createCoordinator(ApplicationServerTransaction tx)
            throws RollbackException {
        TransactionMessages.finest(TransactionMessages.getTraceMsgCreateCoordinator(tx));
        try {
            return m_coordinatorFactory.createInstance(tx);
        } catch (CoordinatorCreationException e) {
            // Automatically Roll back the transaction
            tx.setRollbackMessage("Unable to create coordinator : " + e);
            tx.rollbackResources();
            RollbackException re = new RollbackException(
                    "Unable to create coordinator, transaction rolled back");
            re.initCause(e);
            throw re;
        }
    }

    /**
     * Convenience method to check for whether a mid-tier configuration is being
     * used
     */
    boolean isUsingMidTierCoordinator() {
        return !m_coordinatorFactory.coordinatorDelegatesToDatabase();
    }

    /**
     * Whether the coordinator supports the last resource commit optimization.
     */
    boolean isLastResourceCommitSupported() {
        return m_coordinatorFactory.coordinatorSupportsLastResourceCommit();
    }

    void setCommitCoordinatorFactory(CommitCoordinatorFactory factory) {
        m_coordinatorFactory = factory;
    }

    CommitCoordinatorFactory getCommitCoordinatorFactory() {
        return m_coordinatorFactory;
    }

    /**
     * infectThread() is invoked to establish the subordinate branch within the
     * global transaction and to associate the thread with that branch. If a
     * matching propagated branch exists it is resumed on the thread; otherwise,
     * if allowNewBranch is set, a new subordinate branch is created and
     * associated with the thread. endInfection() disassociates the thread from
     * the branch again.
     * 
     * @param xid of transaction branch to be infected for the thread
     * @param txTimeout to be set for the transaction context
     * @param sync Synchronization if provided
     * @param allowNewBranch if a new branch can be started when no matching
     *        branch exists
     * @return true if an existing propagated branch was resumed
     */
    public boolean infectThread(Xid xid, int txTimeout, Synchronization sync, boolean allowNewBranch)
            throws NotSupportedException, SystemException,
            RollbackException, InvalidTransactionException {
        TransactionMessages.finest(TransactionMessages.getTraceMsgInfectThread(xid, txTimeout, sync));

        if (!isUsingMidTierCoordinator()) { // only mid-tier coordinators support
                                            // propagation
            throw new NotSupportedException(
                    "Propagation not supported when using the in-database coordinator");
        }

        // Validation and the nesting check both run before any lookup or creation, so a rejected
        // call leaves no registered transaction behind.
        validateInflowedXid(xid);

        checkThreadForTransaction();

        // if existing branch is propagated use it
        boolean existingBranch = false;

        ApplicationServerTransaction tx = null;
        ApplicationServerTransaction newTx = null;
        // The lookup and the creation of a new branch run under the lock. Resuming and
        // association happen after the lock is released.
        synchronized (m_transactions) {
            // match infected xid with active transaction
            tx = matchPropagatedTransaction(xid);
            if (tx == null && allowNewBranch)
                newTx = createSubordinateTransaction(xid, null, txTimeout, sync);
        }
        if (tx != null) { // infect
            existingBranch = true;
            resumeImportedBranchTransaction(tx);
        } else { // no match, new branch
            // Returns false with the thread still unassociated and nothing registered.
            if (!allowNewBranch)
               return false;

            tx = newTx;
            tx.markInfectingBegin(); // mark inflowed transaction as begun
            associateTransactionWithThread(tx);
        }
        return existingBranch;
    }

    /**
     * importTransaction() is invoked to establish the subordinate branch within
     * the global transaction and the association of the thread with the branch.
     * The work is done within a synchronized block in order to make the overall
     * operation atomic: 1. if no transaction exists for the Xid, a subordinate
     * transaction is created for it 2. the best matching propagated transaction
     * is looked up 3. if the match is not the newly created transaction, the
     * created one is suspended and the match is resumed; otherwise the created
     * transaction is associated with the thread.
     */
    public void importTransaction(Xid xid, int txTimeout,
            Synchronization sync, ParentReference pr)
            throws NotSupportedException, SystemException,
            RollbackException, InvalidTransactionException {
        TransactionMessages.finest(TransactionMessages.getTraceMsgImportTransaction(xid, txTimeout, sync, pr));

        validateInflowedXid(xid);

        // check for nested tx; if thread associated with transaction then throw
        // NotSupportedException.
        checkThreadForTransaction();

        // The existence check, the creation and the match all run under one lock, so two imports
        // of the same Xid cannot both create a branch. getTransaction takes the same monitor
        // again, which Java allows.
        synchronized (m_transactions) {
            ApplicationServerTransaction createdTx = null;

            // check if the Xid exists if it doesn't create it
            if (getTransaction(xid) == null) {
                createdTx = createSubordinateTransaction(xid, pr, txTimeout, sync);
            }

            if (createdTx != null) { // our transaction is a root branch
                createdTx.m_isRootOfImportedTx = true; // mark it
            }

            ApplicationServerTransaction tx = matchPropagatedTransaction(xid);

            if (tx != createdTx) { // if the newly created tx isn't inflowed, but
                                   // there is a match for the propagated txn,
                                   // suspend created txn
                if (createdTx != null) {
                    createdTx.suspend();
                }

                resumeImportedBranchTransaction(tx);
            } else {
                createdTx.markInfectingBegin(); // mark inflowed transaction as
                                                // begun
                associateTransactionWithThread(createdTx);
            }
        }
    }

    /**
     * Callers must hold the m_transactions lock, and both callers here do. A match needs the same
     * format id and global transaction id; the branch qualifier is ignored, so any local branch of
     * the same global transaction qualifies. The first match with enlisted resources wins. Failing
     * that, the first match in HashMap iteration order is returned, and that order is unspecified.
     */
    ApplicationServerTransaction matchPropagatedTransaction(Xid xid) {
        ApplicationServerTransaction matchedTx = null;
        Object txs[] = m_transactions.values().toArray(); // snapshot values to
                                                          // preserve consistency
        for (int i = 0; i < txs.length; i++) {
            ApplicationServerTransaction tx = (ApplicationServerTransaction) txs[i];
            if (tx.getXid().getFormatId() == xid.getFormatId()
                    && Arrays
                            .equals(tx.getXid().getGlobalTransactionId(), xid
                                    .getGlobalTransactionId())) {
                TransactionMessages.finest(TransactionMessages.getTraceMsgMatchedInflowedTransaction(xid, tx));
                if (tx.getResourceCount() > 0) {
                    matchedTx = tx;
                    break;
                } else if (matchedTx == null)
                    matchedTx = tx;
            }
        }
        TransactionMessages.finest(TransactionMessages.getTraceMsgReturningMatchedTransaction(matchedTx));
        return matchedTx; // the first match with resources, else the first
                          // match, else null
    }

    private void resumeImportedBranchTransaction(ApplicationServerTransaction tx)
            throws InvalidTransactionException, SystemException {
        tx.blockIfConcurrentRequest();
        resume(tx);
    }

    /**
     * endInfection() is invoked when the inflowed thread has completed the unit
     * of work for which the thread &quot;infected&quot; the context. It
     * suspends the transaction on the thread and marks the infection as ended.
     */
    public void endInfection() throws SystemException {
        // Suspends first, so the infection is marked ended only after the thread is released; a
        // failing suspend leaves it unmarked.
        ApplicationServerTransaction tx = (ApplicationServerTransaction) getTransaction();
        if (tx == null)
            return; // nothing to do

        TransactionMessages.finest(TransactionMessages.getTraceMsgEndInfection(tx));

        suspend(); // this suspends the current transaction and removes it
                   // from the thread
        tx.markInfectingEnded(); // mark the infection as ended
    }

    /**
     * On startup, there can be prepared in doubt transactions that have been
     * recovered from the store. These are added as subordinate transactions
     * with the branch as the coordinator and set to the prepared state.
     */
    private void addRecoveredInDoubtTransaction(TwoPhaseCommitProvider branch) {
        // This calls createTransaction directly, so recovered branches are never refused by the
        // concurrency limit, not even during shutdown. The timeout comes from the calling thread,
        // or from the default when the thread has none set.
        ApplicationServerTransaction tx = createTransaction(branch.getGlobalTransaction().getXid(), 
                branch.getGlobalTransaction().getParentReference(), true);
        TransactionMessages.finest(TransactionMessages.getTraceMsgAddInDoubt(tx));
        tx.setCoordinator(branch); // record the coordinator on startup for the
                                   // store
        tx.setTransactionState(TransactionState.IN_DOUBT);
    }

    /**
     * The heuristic entry is removed only after the coordinator forgets successfully. On failure
     * the entry stays, so recover still lists the xid. SystemException maps to XAER_RMERR and
     * IllegalStateException to XAER_PROTO.
     */
    void forget(GlobalTransaction tx) throws XAException {
        TransactionMessages.finest(TransactionMessages.getTraceMsgForget(tx));
        Coordinator coord = new Coordinator(tx, m_recoveryManager);
        try {
            coord.forget();
            synchronized (this) {
                m_heuristics.remove(tx.getXid());
            }
        } catch (SystemException e) {
            XAException xe = new XAException(XAException.XAER_RMERR);
            xe.initCause(e);
            throw xe;
        } catch (IllegalStateException e) {
            XAException xe = new XAException(XAException.XAER_PROTO);
            xe.initCause(e);
            throw xe;
        }
    }

    /**
     * Called by a remote TM to indicate the XA resource should forget a
     * heuristically completed transaction. Throws XAException
     * (XAException.XAER_NOTA) if it did not correspond to any heuristically
     * complete transaction. Throws XAException (XAER_RMERR) if it could not be
     * forgotten.
     */
    public void forget(Xid xid) throws XAException {
        TransactionMessages.fineInflowForget(xid);
        GlobalTransaction tx = (GlobalTransaction) m_heuristics.get(xid);

        // XAER_NOTA if its not in the map, but also validate the heuristic
        // before throwing XAER_RMERR
        if (tx == null)
            throw new XAException(XAException.XAER_NOTA);

        // An entry whose heuristic has not completed gets XAER_RMERR and stays in the map.
        if (tx.isHeuristicCompleted())
            forget(tx);
        else
            // must throw XAER_RMERR if could not be forgotten
            throw new XAException(XAException.XAER_RMERR);
    }

    /**
     * Dissociate the current thread from the transaction Xid.Flags can be one of
     * TMSUSPEND, TMFAIL, or TMSUCCESS or none of them.
     */
    public void end(Xid xid, int flag) throws XAException {
        ApplicationServerTransaction tx = getTransaction(xid);
        if (tx == null) // must throw exception if transaction is null
            throw new XAException(XAException.XAER_NOTA);

        TransactionMessages.fineEnd(tx, flag);

        // Only an exact TMSUCCESS counts as success. TMFAIL, TMSUSPEND, no flag, or TMSUCCESS
        // combined with other bits all pass false.
        tx.endResources(flag == XAResource.TMSUCCESS);
    }

    /**
     * Ask the XA resource to prepare to commit the work done on behalf of a
     * transaction branch.
     */
    public int prepare(Xid xid) throws XAException {
        ApplicationServerTransaction tx = getTransaction(xid);
        if (tx == null) // must throw exception if transaction is null
            throw new XAException(XAException.XAER_NOTA);

        TransactionMessages.finePrepare(tx);

        // On a protocol error the branch is dropped, and rebuilt from the store if possible,
        // before XAER_PROTO is thrown with the error as its cause.
        try {
            return tx.prepare();
        } catch (ProtocolError pe) {
            cleanupForProtocolError(tx);
            XAException xae = new XAException(
                    "prepare() resulted in a protocol error: " + pe);
            xae.errorCode = XAException.XAER_PROTO;
            xae.initCause(pe);
            throw xae;
        }
    }

    /**
     * Syncrhonous callback driven by the infecting thread
     */
    public void beforeCompletion() {
        ApplicationServerTransaction tx = (ApplicationServerTransaction) getTransaction();
        if (tx == null) { // must throw exception if transaction is null
            throw new IllegalStateException(
                    "beforeCompletion called outside of transaction scope on thread: "
                            + Thread.currentThread());
        }

        TransactionMessages.fineBeforeCompletion(tx);

        tx.callBeforeCompletion();
    }

    /**
     * Inform the resource manager to commit the work done on behalf of a
     * transaction branch.
     */
    public void commit(Xid xid, boolean onePhase) throws XAException {
        ApplicationServerTransaction tx = getTransaction(xid);
        // Order matters here. A remembered heuristic outcome is reported first, then an
        // unrecoverable branch as XAER_RMFAIL, and only after that XAER_NOTA.
        if (tx == null) {
            // tx not found check in heuristic completed txs
            checkForHeuristicFinish(xid);
            
            if (isXidUnrecoverable(xid)) {
                // could not reconstruct the TX from the lost/corrupt datastore,
                // report resource manager failure
                throw new XAException(XAException.XAER_RMFAIL);
            }                
            
            // tx not found in heuristics or unrecoverable, throw NOTA
            throw new XAException(XAException.XAER_NOTA);
        }

        TransactionMessages.fineInflowCommit(tx, onePhase);

        try {
            tx.commit(false, onePhase);
        } catch (XAException xae) {
            // rememberHeuristicBranch always rethrows. Heuristic codes are recorded first, so a
            // later call for this xid that finds no registered transaction still reports the
            // outcome.
            rememberHeuristicBranch(xae, tx);
        } catch (ProtocolError err) {
            cleanupForProtocolError(tx);
            XAException xae = new XAException(
                    "commit() resulted in a protocol error: " + err);
            xae.errorCode = XAException.XAER_PROTO;
            throw xae;
        }
    }

    /**
     * Inform the resource manager to roll back work done on behalf of a
     * transaction branch.
     */
    public void rollback(Xid xid) throws XAException {
        ApplicationServerTransaction tx = getTransaction(xid);
        // Same order as commit(Xid, boolean): heuristic outcome first, then XAER_RMFAIL, then
        // XAER_NOTA.
        if (tx == null) {
            // tx not found check in heuristic completed txs
            checkForHeuristicFinish(xid);
            
            if (isXidUnrecoverable(xid)) {
                // could not reconstruct the TX from the lost/corrupt datastore,
                // report resource manager failure
                throw new XAException(XAException.XAER_RMFAIL);
            }                
            // tx not found and not in heuristic map
            throw new XAException(XAException.XAER_NOTA);
        }

        TransactionMessages.fineInflowRollback(tx);

        try {
            tx.rollback(false);
        } catch (XAException xae) {
            rememberHeuristicBranch(xae, tx);
        } catch (ProtocolError err) {
            cleanupForProtocolError(tx);
            XAException xae = new XAException(
                    "rollback() resulted in a protocol error: " + err);
            xae.errorCode = XAException.XAER_PROTO;
            throw xae;
        }
    }

    /**
     * Obtain a list of prepared transaction branch identifiers known by the
     * resource manager
     */
    public Xid[] recover(int flag) throws XAException {
        // The flag is not consulted: every call returns the full list, and an empty array when
        // nothing is pending. A heuristic xid stays listed until forget removes it.
        ArrayList recoveredXids = new ArrayList();

        // collect the in-doubt, heuristic and unrecoverable xids under the
        // manager's lock
        synchronized (this) {
            collectInDoubtXids(recoveredXids);
            collectHeuristicXids(recoveredXids);
            collectUnrecoverableXids(recoveredXids);
        }

        TransactionMessages.finest(TransactionMessages.getTraceMsgRecover(flag, recoveredXids));
        return (Xid[]) recoveredXids.toArray(new Xid[0]);
    }
    
    /**
     * For inflows, check whether the branch has already heuristically finished
     * and vote accordingly to XA spec
     * @param xid
     * @throws XAException
     */
    private void checkForHeuristicFinish(Xid xid) throws XAException {
    
        // heuristic completed tx will be in map and heuristics will be rethrown if a tx with the Xid is not found
        GlobalTransaction tx = (GlobalTransaction)m_heuristics.get(xid);
        
        // Returns normally only when the xid has no remembered heuristic; otherwise it always
        // throws. States 10, 11 and 15 are what rememberHeuristicBranch sets for XA_HEURCOM,
        // XA_HEURRB and XA_HEURMIX. Any other state, including 17, reports XA_HEURHAZ.
        if(tx == null) {
            // not in map return and throw NOTA exception
            return;
        }
        
        if(tx.getTransactionState() == TransactionState.HEURISTIC_COMMITTED) {
            XAException xae = new XAException("The transaction branch has been heuristically committed");
            xae.errorCode = XAException.XA_HEURCOM;
            throw xae;
        }
        
        if(tx.getTransactionState() == TransactionState.HEURISTIC_ROLLEDBACK) {
            XAException xae = new XAException("The transaction branch has been heuristically rolled back");
            xae.errorCode = XAException.XA_HEURRB;
            throw xae;                
        }
        
        if(tx.getTransactionState() == TransactionState.HEURISTIC_INCONSISTENT) {
            XAException xae = new XAException("The transaction branch is heuristic mixed");
            xae.errorCode = XAException.XA_HEURMIX;
            throw xae;                                
        }
        
        // any other heuristic state is treated as heuristic unknown
        
        XAException xae = new XAException("The branch has been heuristically completed but state is unknown");
        xae.errorCode = XAException.XA_HEURHAZ;
        throw xae;
    }
    
    /**
     * To keep track of unrecoverable branches to answer recover with the Xids
     * @param xid
     */
    void addUnrecoverableXid(Xid xid) {
        TransactionMessages.finest(TransactionMessages.getTraceMsgAddUnrecoverableXid(xid));
        
        synchronized(m_unrecoverableBranches) {
            m_unrecoverableBranches.add(xid);
        }
    }
    
    /**
     * To determine whether the Xid is an unrecoverable branch.
     * @param xid
     */
    boolean isXidUnrecoverable(Xid xid) {
        synchronized(m_unrecoverableBranches) {
            return m_unrecoverableBranches.contains(xid);
        }
    }

    private void collectHeuristicXids(ArrayList list) {
        Iterator iter = m_heuristics.keySet().iterator();
        while (iter.hasNext())
            list.add(iter.next());
    }

    /**
     * Builds a fresh array on each call, so successive calls may differ in length as branches
     * complete.
     */
    Xid[] getInDoubtXids() {
        ArrayList l = new ArrayList();
        collectInDoubtXids(l);
        return (Xid[]) l.toArray(new Xid[0]);
    }

    private void collectInDoubtXids(ArrayList list) {
        synchronized (m_transactions) {
            Object txs[] = m_transactions.values().toArray(); // snapshot this
                                                              // list
            for (int i = 0; i < txs.length; i++) {
                ApplicationServerTransaction tx = (ApplicationServerTransaction) txs[i];
                // if tx is in prepared state - no need to synchronize on tx
                if (tx.getTransactionState() == TransactionState.IN_DOUBT)
                    list.add(tx.getXid());
            }
        }
    }

    Xid[] getActiveXids() {
        ArrayList l = new ArrayList();
        collectActiveXids(l);
        return (Xid[]) l.toArray(new Xid[0]);
    }

    private void collectUnrecoverableXids(ArrayList list) {
        synchronized (m_unrecoverableBranches) {
            Iterator iter = m_unrecoverableBranches.iterator();
            while (iter.hasNext()) {
                list.add(iter.next()); // add xid
            }
        }
    }

    private void collectActiveXids(ArrayList list) {
        synchronized (m_transactions) {
            Object txs[] = m_transactions.values().toArray(); // snapshot this
                                                              // list
            for (int i = 0; i < txs.length; i++) {
                ApplicationServerTransaction tx = (ApplicationServerTransaction) txs[i];
                // if tx is in active state - no need to synchronize on tx
                if (tx.getTransactionState() == TransactionState.ACTIVE)
                    list.add(tx.getXid());
            }
        }
    }

    /**
     * Perform a heuristic rollback of an in-doubt transaction via the mid-tier.
     * Kept separate from the rollback() API since the goals and semantics are
     * different.
     */
    void heuristicRollback(Xid xid) throws SystemException,
            IllegalStateException {
        ApplicationServerTransaction tx = getTransaction(xid);
        // Only a registered branch in state 9, the prepared state, qualifies; anything else is an
        // IllegalStateException.
        if (tx == null)
            throw new IllegalStateException("No transaction exists for Xid: "
                    + xid + " on thread: " + Thread.currentThread());
        if (tx.getTransactionState() != TransactionState.IN_DOUBT)
            throw new IllegalStateException("Transaction: " + tx
                    + " not in-doubt; status "
                    + TransactionState.toString(tx.getTransactionState()));

        TransactionMessages.fineHeuristicRollback(tx);

        // XA_HEURRB is the expected result of a heuristic rollback and is swallowed; any other
        // XAException becomes a SystemException. The finally records the transaction in
        // m_heuristics on every path, failures included.
        try {
            tx.rollback(true);
        } catch (XAException e) {
            // not good - drive this error as a failure
            if (e.errorCode != XAException.XA_HEURRB) {
                SystemException se = new SystemException();
                se.initCause(e);
                throw se;
            }
        } finally {
            // remember the heuristic result, under the lock recover holds
            synchronized (this) {
                m_heuristics.put(xid, tx.getGlobalTransaction());
            }
        }
    }

    /**
     * Perform a heuristic commit of an in-doubt transaction via the mid-tier
     * and remember the heuristic result.
     */
    void heuristicCommit(Xid xid) throws SystemException, IllegalStateException {
        ApplicationServerTransaction tx = getTransaction(xid);
        // Same preconditions as heuristicRollback: the branch must be registered and in state 9.
        if (tx == null)
            throw new IllegalStateException("No transaction exists for Xid: "
                    + xid + " on thread: " + Thread.currentThread());
        if (tx.getTransactionState() != TransactionState.IN_DOUBT)
            throw new IllegalStateException("Transaction: " + tx
                    + " not in-doubt; status "
                    + TransactionState.toString(tx.getTransactionState()));

        TransactionMessages.fineHeuristicCommit(tx);

        // XA_HEURCOM is the expected result here and is swallowed; any other XAException becomes a
        // SystemException. The outcome is recorded on every path, failures included.
        try {
            tx.commit(true, false);
        } catch (XAException e) {
            // not good - drive this error as a failure
            if (e.errorCode != XAException.XA_HEURCOM) {
                SystemException se = new SystemException();
                se.initCause(e);
                throw se;
            }
        } finally {
            // remember the heuristic result, under the lock recover holds
            synchronized (this) {
                m_heuristics.put(xid, tx.getGlobalTransaction());
            }
        }
    }

    /**
     * Tests every remembered heuristic outcome against the state; returns an empty array when none
     * match.
     */
    Xid[] getHeurCompletedTxsForState(int state) {
        Iterator iter = m_heuristics.values().iterator();
        ArrayList matches = new ArrayList();
        while (iter.hasNext()) {
            GlobalTransaction tx = (GlobalTransaction) iter.next();
            if (tx.is(state))
                matches.add(tx.getXid());
        }
        return (Xid[])matches.toArray(new Xid[0]);
    }

    /**
     * Does nothing for the in-database coordinator, which leaves m_recoveryManager null. Recovered
     * transactions are added before XAResources are acquired, and the recovery manager must exist
     * before addRecoveredTransaction runs.
     */
    void createRecoveryManager(RecoveringTransactionInfo recoveringTransactionInfo) {
    
        if (!isUsingMidTierCoordinator())
            return;
        List recoveredTransactions = recoveringTransactionInfo.getRecoveringTxs();
        m_recoveryManager = new RecoveryManagerPresumedAbort(getConfig()
                .getRecoveryRetryInterval(), getConfig()
                .getRecoveryAbandonmentDetails());

        // add the recovered transactions
        Iterator i = recoveredTransactions.iterator();
        while (i.hasNext())
            addRecoveredTransaction((GlobalTransaction) i.next());

        // acquire XAResources for the RMIds of unresolved transactions
        Iterator iterator = recoveringTransactionInfo.getRecoveringRMIds().iterator();
        // rmid is declared outside the loop so the catch can queue the resource that failed. A
        // failed acquire is logged at finer level and does not stop the loop.
        RMId rmid = null;
        while (iterator.hasNext()) {
            try {
                rmid = (RMId) iterator.next();
                m_recoveryManager.acquireXAResource(rmid);
            } catch (Exception e) {
                m_recoveryManager.addUnacquiredResource(rmid);
                TransactionMessages.finer("Unable to acquire xids for "
                                + rmid
                                + " (this may be expected during startup"
                                + " particularly for resources not bound to the default "
                                + "application) : " + e);
            }
        }
        m_coordinatorFactory.setRecoveryManager(m_recoveryManager);
    
        // The reaper runs on a daemon thread, so it never keeps the JVM alive. It is held in a
        // static field so the static getter and shutdownRecoverableSinglePhaseResourceReaper can
        // reach it.
        if(m_coordinatorFactory.coordinatorSupportsLastResourceCommit()) {
        m_recoverableSinglePhaseResourceReaperTask = new RecoverableSinglePhaseResourceReaperTask(m_recoveryManager,
          getConfig().getRLRCPurgeInterval(), getConfig().getRLRCMinPurgeSize());
        Thread recoverableSinglePhaseResourceReaperTaskThread = new Thread(m_recoverableSinglePhaseResourceReaperTask,
        "RecoverableSinglePhaseResourceReaperTaskThread");
        recoverableSinglePhaseResourceReaperTaskThread.setDaemon(true);
        recoverableSinglePhaseResourceReaperTaskThread.start();
        }
    }

    void setRecoveryManager(RecoveryManager recoveryManager) {
        m_recoveryManager = recoveryManager;
    }

    void addRecoveredTransaction(GlobalTransaction tx) {
        TransactionMessages.finest(TransactionMessages.getTraceMsgAddRecoveredTransaction(tx));

        // A prepared branch becomes a local subordinate transaction in state 9. A heuristic
        // outcome is remembered for recover and forget. A completed heuristic stops there;
        // everything else, plain commit and rollback decisions included, goes to the recovery
        // manager.
        if (tx.is(TransactionState.IN_DOUBT))
            addRecoveredInDoubtTransaction(m_recoveryManager
                    .restoreInDoubtBranches(tx));
        else {
            if (tx.isHeuristic()) {
                m_heuristics.put(tx.getXid(), tx); // remember this
                if (tx.isHeuristicCompleted())
                    return;
            }
            m_recoveryManager.add(tx); // this works for rollback and commit
                                       // decisions
        }
    }

    /**
     * Launch the recovery manager in the thread pool.
     */
    void launchRecoveryThread(ThreadPool pool) {
        // No recovery manager exists for the in-database coordinator, so nothing is launched.
        if (!isUsingMidTierCoordinator())
            return;

        TransactionMessages.finer("Launching recovery manager");
        pool.launch(m_recoveryManager);
    }

    RecoveryManager getRecoveryManager() {
        return m_recoveryManager;
    }

    /**
     * Returns the live set, not a copy.
     */
    Set getLongDurationInDoubt() {
        return m_longInDoubtQueue;
    }

    //
    // Remember heuristic outcome and forward it to the app.
    //
    private void rememberHeuristicBranch(XAException xae, ApplicationServerTransaction tx)
            throws XAException {
        // Only the four heuristic codes are recorded; any other code is rethrown unchanged with no
        // state change. The recorded states are the ones checkForHeuristicFinish maps back to XA
        // codes.
        if (xae.errorCode == XAException.XA_HEURCOM) {
            tx.setTransactionState(TransactionState.HEURISTIC_COMMITTED); // remember the
                                        // commit in
                                        // memory
            // remember xid so as to block recover() use by app.
            m_heuristics.put(tx.getXid(), tx.getGlobalTransaction());
        } else if (xae.errorCode == XAException.XA_HEURMIX) {
            tx.setTransactionState(TransactionState.HEURISTIC_INCONSISTENT); // remember the
                                        // result in memory
            // remember heuristic mixed
            m_heuristics.put(tx.getXid(), tx.getGlobalTransaction());
        } else if (xae.errorCode == XAException.XA_HEURRB) {
            tx.setTransactionState(TransactionState.HEURISTIC_ROLLEDBACK); // remember the
                                        // result in memory
            // remember heuristic rollback
            m_heuristics.put(tx.getXid(), tx.getGlobalTransaction());
        } else if (xae.errorCode == XAException.XA_HEURHAZ) {
            tx.setTransactionState(TransactionState.UNKNOWN); // remember the
                                        // result in memory
            // remember heuristic hazard
            m_heuristics.put(tx.getXid(), tx.getGlobalTransaction());
        }

        // rethrow the heuristic
        throw xae;
    }

    /**
     * Shutdown the rlrc cleaner.
     */
    void shutdownRecoverableSinglePhaseResourceReaper() {
        if(m_recoverableSinglePhaseResourceReaperTask != null)
            m_recoverableSinglePhaseResourceReaperTask.shutdown();
    }
    
    /**
     * Shutdown the TX manager. No further transactions may start, active
     * transactions are rolled back and, if the coordinator configuration
     * changed, in-doubt transactions are waited for.
     */
    void shutdown() {
        // Order matters. The limit is set to 0 first, so no transaction can start while the sweep
        // rolls back the active ones. The in-doubt wait runs only when the coordinator
        // configuration changed, and the shutting-down flag is persisted before that wait begins.
        // An IOException from either step is logged and shutdown continues. The store is told
        // last, after the recovery manager is cancelled.
        TransactionMessages.finer("Shutting down TransactionManager...");
    
        // indicate that no further transaction should start
        setMaxConcurrentTransactions(SHUTDOWN_IN_PROGRESS);
    
        // rollback active transactions
        manageExpirations(false, false);
    
        // if coordinator config changed 
        if (getConfig().isCoordConfigChanged()) { 
          try {
            // persist that tm is shutting down
            getConfig().setTMShuttingDown(true);
    
            waitForAnyIndoubtsToComplete(); // block to ensure in doubt transaction are completed
          } catch (IOException ioe) {         
            TransactionMessages.severeUnableToStoreConfigChanges(ioe.getMessage());
          }
        }
    
        // cancel the recovery manager thread
        if (m_recoveryManager != null) 
          m_recoveryManager.cancel(); 
    
        // tell the store whether anything may remain incomplete
        getCommitCoordinatorFactory().getStore().shutdown(isNoPotentialForIncompleteTransactions());
    }

    private boolean isNoPotentialForIncompleteTransactions() {
    
        TransactionMessages.finer(new StringBuffer().append("TransactionManager shutdown: ").append(
        m_transactions.size()).append(" active and indoubt transaction(s) remain(s)").toString());
        TransactionMessages.finer(">>>>>>>>>>>>>>>>>>>>>>>");
        TransactionMessages.finer("" + m_transactions);
        TransactionMessages.finer(">>>>>>>>>>>>>>>>>>>>>>>");
        TransactionMessages.finer(new StringBuffer().append("TransactionManager shutdown: ").append(
        m_heuristics.size()).append(" heuristically complete transaction(s) remain(s)").toString());
        TransactionMessages.finer(">>>>>>>>>>>>>>>>>>>>>>>");
        TransactionMessages.finer("" + m_heuristics);
        TransactionMessages.finer(">>>>>>>>>>>>>>>>>>>>>>>");
        TransactionMessages.finer(new StringBuffer().append("TransactionManager shutdown: ").append(
        m_unrecoverableBranches.size()).append(" unrecoverable transaction branch(es) remain(s)").toString()); 
        TransactionMessages.finer(">>>>>>>>>>>>>>>>>>>>>>>");
        TransactionMessages.finer("" + m_unrecoverableBranches);
        TransactionMessages.finer(">>>>>>>>>>>>>>>>>>>>>>>");
    
        // True only when nothing is registered, remembered or unrecoverable, and a recovery
        // manager exists and reports nothing outstanding. With the in-database coordinator no
        // recovery manager is created, so this is always false.
        return (m_transactions.size() == 0 && m_heuristics.size() == 0 && 
                m_unrecoverableBranches.size() == 0 && m_recoveryManager != null && 
                m_recoveryManager.isNoPotentialForUnrecoveredTransactions());
    }

    /**
     * Polls every 4 seconds with no upper bound and logs only when the count changes. For counts
     * of 3, 3 and then 1, it logs twice. Interruption ends the wait with an IOException, which
     * shutdown logs before moving on.
     */
    private void waitForAnyIndoubtsToComplete() throws IOException {
        int oldLength = 0;
        int length = 0; 

        while (getInDoubtXids().length > 0) {
            Xid[] inDoubtXids = getInDoubtXids();
            length = inDoubtXids.length; 

            try {
                if (oldLength != length) {
                    oldLength = length;
                    String listOfIndoubtXids = ""; 
                    for(int i=0;i<length;i++) {
                        listOfIndoubtXids = listOfIndoubtXids + "\n" + inDoubtXids[i];
                    }
                    TransactionMessages.infoWaitingForIndoubtToComplete(length, length == 1 ? 
                    "" : "s", listOfIndoubtXids);
                }

                Thread.sleep(4000);
            } catch (InterruptedException ioe) {
                IOException ice = new IOException("Interrupted while waiting for in-doubt transactions to complete");
                ice.initCause(ioe);
                throw ice;
            }
        }
    }

    public static byte[] getServerIDBytes() {
        return m_serverIDBytes;
    }

    public static byte[] getClusterIDBytes() {
        return m_clusterIdByteArray;
    }

    ApplicationServerTransactionStats getStats() {
        return m_stats;
    }

    void setJTAResource(JTAResource jtaResource) {
        m_jtaResource = jtaResource;
    }

    public boolean isAdminAvailable() {
        return m_jtaResource != null;
    }

    /**
     * Requires setJTAResource to have been called; isAdminAvailable tells whether it was, with a
     * non-null resource.
     */
    void fireEvent(String type, long sequenceNumber, String message)
            throws MalformedObjectNameException {
        m_jtaResource.fireEvent(new Notification(type, m_jtaResource
                .getObjectName(), sequenceNumber, message));
    }

    void setDefaultTransactionTimeout(int timeout) {
        m_defaultTimeout = timeout;
    }

    private int getDefaultTransactionTimeout() {
        return m_defaultTimeout;
    }

    void addThresholdEvent(String thresholdStatisticName, int threshold,
            int repeatNotificationInterval,
            NotificationBroadcaster notificationBroadcaster)
            throws InvalidConfigurationException {
        // Locked on the configuration so the in-memory stats and the XML entry change together.
        synchronized (getConfig()) {
            boolean thresholdEventForThisStatExists = getStats()
                    .addThresholdEvent(thresholdStatisticName, threshold,
                            repeatNotificationInterval);
            getConfig().addOrUpdateThresholdEventToConfigXML(
                    thresholdEventForThisStatExists, thresholdStatisticName,
                    threshold, repeatNotificationInterval);
        }
    }

    void removeThresholdEvent(String thresholdStatisticName)
            throws InvalidConfigurationException {
        // Same lock as addThresholdEvent, so a removal cannot interleave with an add for the same
        // statistic.
        synchronized (getConfig()) {
            // remove threshold event from internal array and update its entry
            // in the config xml
            getStats().removeThresholdEvent(thresholdStatisticName);
            getConfig().addOrUpdateThresholdEventToConfigXML(true,
                    thresholdStatisticName, 0, 0);
        }
    }

    void setMaxConcurrentTransactions(int maxConcurrentTransactions) {
        m_maxConcurrentTransactions = maxConcurrentTransactions;
    }

    int getMaxConcurrentTransactions() {
        return m_maxConcurrentTransactions;
    }

    int getTransactionCount() {
        return m_transactions.size();
    }

    /**
     * Only the timeout is cleared on a thread reset, so a reused thread falls back to the default
     * again. The transaction association is not touched here.
     */
    private void registerThreadResetHandler() {
        ThreadResetHandler handler = new ThreadResetHandler() {
            public void cleanup(Thread thread) {
                m_txTimeoutThreadLocal.set(null);
            }
        };
        ThreadState.registerResetHandler(handler);
    }

    /**
     * Rejects a null Xid and a null or empty global id or branch qualifier. Both callers run this
     * before their nesting check.
     */
    private void validateInflowedXid(Xid xid) throws InvalidTransactionException {
        if (xid == null)
            throw new InvalidTransactionException(
                    TransactionMessages.warningInvalidInflowedXid("Inflowed Xid can't be null."));

        if (xid.getGlobalTransactionId() == null
                || xid.getGlobalTransactionId().length == 0)
            throw new InvalidTransactionException(
                    TransactionMessages.warningInvalidInflowedXid("Inflowed Xid can't have null transaction identifier"));

        if (xid.getBranchQualifier() == null
                || xid.getBranchQualifier().length == 0)
            throw new InvalidTransactionException(
                    TransactionMessages.warningInvalidInflowedXid("Inflowed Xid can't have null branch qualifier"));
    }
    
    public static RecoverableSinglePhaseResourceReaperTask getRecoverableSinglePhaseResourceReaperTask() {
      return m_recoverableSinglePhaseResourceReaperTask;
    }

    // OC4JUserTransaction Methods
    public void setType(String type) {
        // Ignored when no transaction is associated with the thread.
        ApplicationServerTransaction tx = getApplicationServerTransaction();
        if (tx != null)
            tx.setType(type);
    }

    public String getType() {
        ApplicationServerTransaction tx = getApplicationServerTransaction();
        return tx == null ? null : tx.getType();
    }

    public void setTransactionIsolation(int isolationLevel) {
        ApplicationServerTransaction tx = getApplicationServerTransaction();
        if (tx != null)
            tx.setTransactionIsolation(isolationLevel);
    }

    public int getTransactionIsolation() {
        ApplicationServerTransaction tx = getApplicationServerTransaction();
        // -1 when no transaction is associated with the thread.
        return tx == null ? -1 : tx.getTransactionIsolation();
    }
}
