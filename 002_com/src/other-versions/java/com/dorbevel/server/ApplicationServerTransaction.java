package com.dorbevel.server;

import com.dorbevel.server.ejb.cache.EntityCacheManager;
import com.dorbevel.sql.DriverManagerDataSource;
import com.dorbevel.util.LogEvent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.RollbackException;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import oracle.as.j2ee.transaction.CoordinatorCreationException;
import oracle.as.j2ee.transaction.TransactionState;
import oracle.as.j2ee.transaction.tpc.GlobalTransaction;
import oracle.as.j2ee.transaction.tpc.NormalXid;
import oracle.as.j2ee.transaction.tpc.ParticipantRecoverable;
import oracle.as.j2ee.transaction.tpc.ProtocolError;
import oracle.as.j2ee.transaction.tpc.Store;
import oracle.as.j2ee.transaction.tpc.TwoPhaseCommitEngine;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.xa.client.OracleXAResource;

/**
 * Mapping from Xid to required information about the active session
 * A single Transaction can have several XAResource objects registered for it.
 * <br>Note that we essentially introduced our own transaction notion here, that is:
 * X/Open XA + transaction object.
 */
public class ApplicationServerTransaction
        extends ApplicationServerTransactionSynchronization
        implements Transaction {

    public static final int TX_DEFAULT = 0,
            TX_REQUIRED = 1,
            TX_NOT_SUPPORTED = 2,
            TX_MANDATORY = 3,
            TX_SUPPORTS = 4,
            TX_NEVER = 5,
            TX_REQUIRES_NEW = 6;

    /**
     * Shared by every transaction in the server. commit() brackets each commit with its
     * beforeCompletion and afterCompletion, whether the commit succeeds or throws.
     */
    private static EntityCacheManager m_cacheManagerInstance =
            EntityCacheManager.instance();

    private ApplicationServerTransactionManager m_manager;
    private long m_serverID;
    private long m_simpleID;
    private Xid m_xid;
    /**
     * Branch counter used by getNextBranchID. It is post-incremented, so the first branch gets
     * counter value 0.
     */
    private long m_currentBranchID;

    private String m_rollbackMessage;
    /**
     * Starts at 0, the state markForRollback treats as active. While a two-phase engine holds a
     * global transaction, getTransactionState reports the engine's state and this field is
     * bypassed.
     */
    private int m_status = 0;
    // one list for all exceptions
    private List m_exceptions;
    // times for querying time active and timeout querying
    private long m_start;
    private long m_timeout;

    // resource information
    private TransactionEnlistment m_resources[];
    private TransactionEnlistment m_currentResource;
    private int m_resourceCount;

    // synchronizations information
    private Synchronization m_synchronizations[];
    private int m_synchronizationCount;
    private boolean m_beforeCompletionCalled = false;  // used to ensure that beforeCompletion is not called twice
    private boolean m_statusSuspended = false; // used to signal that the tx is suspended
    private TwoPhaseCommitEngine m_tpcEngine = null;
    /**
     * Stays 200 unless setTxRollbackCause changes it. Enlistment failures set 203, and
     * forceRollback stores the caller's code. The value is passed to the statistics when a
     * rollback completes.
     */
    private int m_txRollbackCause = 200;
    private boolean m_isCurrentlyInfecting = false;
    /**
     * A zero-length array serving only as a monitor. It guards m_isCurrentlyInfecting and the
     * wait/notify below, separately from the transaction's own monitor.
     */
    private Object m_concurrencyLock = new int[0];
    /**
     * One-way flag. Once any enlisted resource is not ParticipantRecoverable, the coordinator is
     * created with participantRecoverable false for the rest of this transaction.
     */
    private final PresumedNothingLatch m_presumedNothingLatch = new PresumedNothingLatch();

    /**
     * Construct a new <code>ApplicationServerTransaction</code>
     * @param xid a <code>Xid</code> value
     * @param timeout a <code>long</code> value
     * @param idLong a <code>long</code> value
     * @param manager an <code>ApplicationServerTransactionManager</code> value
     */
    public ApplicationServerTransaction(Xid xid,
                                        long timeout,
                                        long idLong,
                                        ApplicationServerTransactionManager manager) {
        super();
        // Registers this object with the synchronization superclass, whose beforeCompletion and
        // freeResources are invoked at the end of callBeforeCompletion and freeResources.
        setTransaction(this);

        m_serverID = ApplicationServer.instance.getClusterID();
        m_simpleID = idLong;
        m_start = System.currentTimeMillis();
        m_manager = manager;
        m_timeout = timeout;
        m_xid = xid;
        // Must follow the assignments to m_manager and m_xid, because log reads the manager's
        // logger and builds its prefix from m_xid.
        log("started");

        // DEBUG is only switched on here, never off, so it mirrors the manager flag as it was at
        // construction.
        if (ApplicationServerTransactionManager.DEBUG) {
            DEBUG = true;
        }
    }

    /**
     * Returns false when the resource joins an existing enlistment for the same resource manager,
     * and true when a new enlistment is created. checkStatus runs before the null check, so a
     * transaction marked for rollback throws RollbackException even for a null resource.
     */
    public boolean enlistResource(XAResource resource)
            throws RollbackException, SystemException {
        if (DEBUG) {
            debug("enlistResource(" + resource + "): begin esource count=" +
                    m_resourceCount);
        }
        checkStatus(true);

        // Allocated lazily with room for two enlistments. The array doubles on demand further
        // down.
        if (m_resources == null) {
            m_resources = new TransactionEnlistment[2];
        }

        // if the resource hasn't been enlisted, add it now
        if (resource == null) {
            throw new SystemException
                    ("Attempt to register a null XAResource");
        }


        // Joining an existing enlistment keeps one branch per resource manager. m_resourceCount is
        // left unchanged, which is what decides between one-phase and two-phase commit later.
        for (int i = 0; i < m_resourceCount; i++) {
            try {
                if (isSameRM((m_resources[i]).getXAResource(), resource)) {
                    //if RM is the same then join with that XA Resource object
                    m_resources[i].join(resource);
                    (m_resources[i]).setXAResource(resource);
                    m_currentResource = m_resources[i];
                    if (DEBUG) {
                        debug(
                                "enlistResource(resource,identifier): end-isSameRM is true--End_Resource_count=" + m_resourceCount);
                    }
                    return false;
                }
            } catch (XAException e) {
                e.printStackTrace();
                log(ThreadState.getCurrentState().toString() + ": " +
                        "Failed to add the resource due to error in the resource", e);
                System.out.println("Marked rollback from enlistresource");
                // Any failure while comparing or joining marks the transaction for rollback and
                // records the cause. It is then rethrown as a SystemException that wraps the
                // original.
                markForRollback();
                addException(e);
                SystemException se =
                        new SystemException("Failed to add the resource.");
                se.initCause(e);
                throw se;
            } catch (SQLException e) {
                log(ThreadState.getCurrentState().toString() + ": " +
                        "Failed to add the resource due to error in the resource", e);
                System.out.println("Marked rollback from enlistresource");
                markForRollback();
                setTxRollbackCause(ApplicationServerTransactionStats.CAUSE_RESOURCE);
                addException(e);
                SystemException se =
                        new SystemException("Failed to add the resource due to error in the resource");
                se.initCause(e);
                throw se;
            }
        }

        // Doubles capacity when full: 2, then 4, then 8. The count only grows by one per new
        // resource manager.
        if (m_resourceCount >= m_resources.length) {
            TransactionEnlistment[] oldResources = m_resources;
            m_resources = new TransactionEnlistment[oldResources.length * 2];
            System.arraycopy(oldResources, 0,
                    m_resources, 0, oldResources.length);
        }
        try {
            if (DEBUG) {
                debug(
                        "enlistResource(resource, identifier): Creating a new Transaction Enlistment Object");
            }
            // The enlistment constructor can throw XAException. The count is incremented only
            // after it succeeds, so a failed enlistment leaves no partly filled slot.
            TransactionEnlistment enlistment = new TransactionEnlistment(this, resource);
            m_resources[m_resourceCount++] = enlistment;
            m_currentResource = enlistment;
        } catch (XAException e) {
            log(ThreadState.getCurrentState().toString() + ": " +
                    "Failed to add the resource due to error in the resource", e);
            System.out.println("Marked rollback from enlistresource");
            markForRollback();
            setTxRollbackCause(ApplicationServerTransactionStats.CAUSE_RESOURCE);
            addException(e);
            SystemException se =
                    new SystemException("Failed to add the resource due to error in the resource");
            se.initCause(e);
            throw se;
        }
        if (DEBUG) {
            debug(
                    "enlistResource(resource, identifier): end--End_Resource_Count=" + m_resourceCount);
        }
        // Runs only for newly created enlistments. A join with an existing one returns earlier
        // without touching the latch.
        if (!(resource instanceof ParticipantRecoverable))
            m_presumedNothingLatch.setPresumeNothing();
        return true;
    }

    /**
     * Returns true only if the resource matches an existing enlistment. It never creates one and
     * returns false otherwise. Throws SystemException if nothing was ever enlisted, and
     * NullPointerException for a null resource.
     */
    public synchronized boolean reEnlistResource(XAResource resource)
            throws RollbackException, SystemException
    {
        if (DEBUG) {
            debug(
                    "reEnlistResource(resource): begin--Begin_Resource_Count=" + m_resourceCount);
        }
        checkStatus(true);

        if (m_resources == null) {
            throw new SystemException
                    ("Internal error: relisting non enlisted resources");
        }
        if (resource == null) {
            throw new NullPointerException();
        }

        for (int i = 0; i < m_resourceCount; i++) {
            try {
                if (isSameRM((m_resources[i]).getXAResource(), resource)) {
                    //if RM is the same then join with that XA Resource object
                    if (DEBUG) {
                        debug( "reEnlistResource(resource):: isSameRM is true");
                    }

                    // For an Oracle XA resource, the enlistment used last is suspended with
                    // TMSUSPEND before the matching one is joined.
                    if ( (m_resources[i]).getXAResource() instanceof OracleXAResource) {
                        if(DEBUG){
                          debug("reEnlistResource(resource):: resource is an instanceof OracleXAResource");
                        }
                        m_currentResource.leave(m_currentResource.getXAResource(),
                                                XAResource.TMSUSPEND);
                    }

                    m_resources[i].join(resource);
                    (m_resources[i]).setXAResource(resource);
                    m_currentResource = m_resources[i];
                    return true;
                }
            } catch (XAException e) {
                log(ThreadState.getCurrentState().toString() + ": " +
                        "Failed to add the resource due to error in the resource", e);
                System.out.println("Marked rollback from reenlistresource");
                markForRollback();
                addException(e);
                SystemException se =
                        new SystemException("Failed to add the resource due to error in the resource");
                se.initCause(e);
                throw se;
            } catch (SQLException sqe) {
                log(ThreadState.getCurrentState().toString() + ": " +
                        "Failed to add the resource due to error in the resource", sqe);
                System.out.println("Marked rollback from reenlistresource");
                markForRollback();
                addException(sqe);
                SystemException se =
                        new SystemException("Failed to add the resource due to error in the resource");
                se.initCause(sqe);
                throw se;
            } finally {

                // This finally block runs on every pass through the loop, so the end message is
                // logged once per compared enlistment as well as after the loop.
                if (DEBUG) {
                    debug(
                            "reEnlistResource(resource): end--End_Resource_Count=" + m_resourceCount);
                }
            }
        }
        if (DEBUG) {
            debug(
                    "reEnlistResource(resource): end--End_Resource_Count=" + m_resourceCount);
        }
        return false;
    }

    /**
     * transaction suspends itself
     * @exception SystemException if an error occurs
     */
    void suspend() throws SystemException {

        if (DEBUG) {
            debug("suspend(): begin--transaction=" + this);
        }
        log("suspend attempt");
        /* Can we suspend if we are not an active user transaction? */
        if ((getTransactionState() != TransactionState.ACTIVE
                ) && getTransactionState() != TransactionState.ROLLBACK_ONLY) {
            throw new SystemException("Cannot suspend non-active transaction");
        }
        // A failure to leave a resource marks the transaction for rollback but does not stop the
        // suspension. The suspended flag is still set.
        leaveResources();
        setStatusSuspended();
        if (DEBUG) {
            debug("suspend(): end--transaction=" + this);
        }
    }

    /**
     * transaction resumes itself
     * should only be called while transaction is suspended otherwise, we're going to need a lock
     * on the table to store the thread that tried to resume the transaction.
     * @exception SystemException if an error occurs
     */
    void resume() throws SystemException {
        if (DEBUG) {
            debug("resume(): begin--transaction=" + this);
        }
        // Once an engine is assigned, resuming is refused with IllegalStateException even if the
        // transaction was suspended.
        if (enteredCompletionProtocol()) {
            throw new IllegalStateException(
                    "Subcoordinator has entered completion protocol.");
        }

        else {
            if (!m_statusSuspended)
                throw new IllegalStateException(
                        "Cannot resume transaction that is not suspended");
        }
        log("resume attempt");
        // Rebinds to the resuming thread, so that forceRollback interrupts, and rollback
        // dissociates, the thread that now owns the transaction.
        threadState = ThreadState.getCurrentState(); // reaquire thread state
        // resumeResources checks m_statusSuspended itself. The flag must therefore be cleared only
        // after it returns.
        resumeResources();
        m_statusSuspended = false;
        handleResume();
        if (DEBUG) {
            debug("resume(): end--transaction=" + this);
        }
    }

    /**
     * the transaction has started to respond to Prepare/Commit
     * @return <code>true</code> if so
     */
    public boolean enteredCompletionProtocol() {
        return m_tpcEngine != null;
    }

    private void setStatusSuspended() {
        m_statusSuspended = true;
    }

    private boolean isStatusSuspended() {
        return m_statusSuspended;
    }

    /**
     * Resource managers that report isSameRM are still treated as different when both are Oracle
     * XA resources whose connections log in under different user names. Each such user then gets
     * its own enlistment and branch.
     */
    private boolean isSameRM(XAResource xar1, XAResource xar2)
            throws XAException, SQLException {
        if (!xar1.isSameRM(xar2)) {
            return false;
        } else { // if both XAResource are OracleXAResource
            if (xar1 instanceof OracleXAResource) { // and the user names are different
                OracleConnection conn =
                        (OracleConnection)((OracleXAResource)xar1).getConnection();
                OracleConnection otherConn =
                        (OracleConnection)((OracleXAResource)xar2).getConnection();
                if (!conn.getUserName().equals(otherConn.getUserName())) {
                    return false;
                }
            }
            return true;
        }
    }

    // some methods to implement javax.transaction.Transaction

    /**
     * Checks whether the transaction is still usable
     * @param coverRollback a <code>boolean</code> value
     * @exception RollbackException if marked for rollback and <code>coverRollback</code> is set
     */
    protected void checkStatus(boolean coverRollback)
            throws RollbackException {
        // States 0 and 6 always pass. State 2 throws RollbackException only when coverRollback is
        // set, and otherwise returns quietly. Any other state throws IllegalStateException, unless
        // the coordinator delegates to the database or the state is 9 or 5.
        if ((getTransactionState() != TransactionState.ACTIVE) &&
                getTransactionState() != TransactionState.PREPARING) {
            if (getTransactionState() == TransactionState.ROLLBACK_ONLY) {
                if (coverRollback) {
                    if (getRollbackMessage() != null) {
                        throw new RollbackException("The transaction has been marked for rollback (" + getRollbackMessage() + ")");
                    }

                    else {
                        throw new RollbackException("The transaction has been marked for rollback (no reason given)");
                    }
                } else {
                    return;
                }
            }
            else if (!m_manager.getCommitCoordinatorFactory().
                    coordinatorDelegatesToDatabase() &&
                    (getTransactionState() != TransactionState.IN_DOUBT) &&
                    (getTransactionState() != TransactionState.COMMITTING)
                    ) {

                if (m_rollbackMessage != null) {
                    throw new IllegalStateException("Transaction expired: " + m_rollbackMessage);
                }

                else {
                    throw new IllegalStateException(
                            "Transaction expired (" +
                                    TransactionState.toString(getTransactionState()) + ")");
                }
            }
        }
    }

    /**
     * Registers a <code>synchronization</code> object
     * for this transaction.
     * @param synchronization a <code>Synchronization</code> value
     * @exception RollbackException if the transaction is marked for rollback
     */
    public synchronized void registerSynchronization(
            Synchronization synchronization)
            throws RollbackException, SystemException {
        // The transaction is itself the synchronization superclass, which callBeforeCompletion and
        // freeResources already call directly. Registering it as well is ignored.
        if (synchronization == this) {
            return;
        }
        if (synchronization == null) {
            throw new NullPointerException(
                    "synchronization was null");
        }
        checkStatus(true);

        if (m_synchronizations == null) {
            m_synchronizations = new Synchronization[2];
        }

        // Duplicates are detected with equals, not identity, and are silently skipped.
        for (int i = 0; i < m_synchronizationCount; i++) {
            if ((m_synchronizations[i]).equals(synchronization)) {
                return;
            }
        }
        if (m_synchronizationCount >= m_synchronizations.length) {
            Synchronization newSynchronizations[] =
                    new Synchronization[m_synchronizations.length * 2];
            System.arraycopy(
                    m_synchronizations, 0, newSynchronizations, 0,
                    m_synchronizations.length);
            m_synchronizations = newSynchronizations;
        }
        m_synchronizations[m_synchronizationCount++] = synchronization;
    }

    /**
     * Sets the transaction to be marked for rollback
     */
    public synchronized void setRollbackOnly()
            throws SystemException {
        if (DEBUG) {
            debug("setRollbackOnly(): begin--transaction=" + this);
        }
        log("setRollbackOnly");
        markForRollback();
        if (DEBUG) {
            debug("setRollbackOnly(): end");
        }
    }

    /**
     * Sets the transaction to be marked for rollback
     * @param message a <code>String</code> value
     * @param logThrowable the throwable to record, may be null
     */
    public synchronized void setRollbackOnly(String message,
                                             Throwable logThrowable)
            throws SystemException {
        if (DEBUG) {
            debug("setRollbackOnly(message, Throwable_Obj): begin");
            debug(
                    "setRollbackOnly(message, Throwable_Obj): begin--transaction=" + this);
            debug(
                    "setRollbackOnly(message, Throwable_Obj): begin--message=" + message);
            debug(
                    "setRollbackOnly(message, Throwable_Obj): begin--Throwable_Obj=" +
                            logThrowable);
        }

        log("setRollbackOnly: " + message);

        // Acts only while in state 0. The first message set is kept, and later ones are only
        // logged.
        if (getTransactionState() == TransactionState.ACTIVE) {
            if (m_rollbackMessage == null) {
                m_rollbackMessage = message;
            }

            if (logThrowable != null) {
                addException(logThrowable);
            }
            markForRollback();
        }
        if (DEBUG) {
            debug("setRollbackOnly(message, Throwable_Obj): end");
        }
    }

    /**
     * Rollback the transaction
     * @exception SystemException if an error occurs
     */
    public void rollback()
            throws SystemException {
        rollback(null);
    }

    /**
     * Rollback the transaction
     * Finished by calling afterCompletion() and removing the transaction
     * from the manager
     * @param rollbackMessage a <code>String</code> value
     * @exception SystemException if a resource fails to roll back
     */
    private synchronized void rollback(String rollbackMessage) throws SystemException {
        if (DEBUG) {
            debug("rollback(sessionCheck, rollbackMessage): begin");
            debug(
                    "rollback(sessionCheck, rollbackMessage): begin--transaction=" +
                            this);
            debug(
                    "rollback(sessionCheck, rollbackMessage): begin--rollbackMessage=" +
                            rollbackMessage);
        }
        try {
            // Synchronizations run first, so they can still do work before the resources are
            // ended. The flag inside callBeforeCompletion keeps this from repeating after a commit
            // attempt.
            callBeforeCompletion();

            if (rollbackMessage != null) {
                // Unlike setRollbackMessage, a non-null message here replaces any earlier one.
                m_rollbackMessage = rollbackMessage;
            }

            log("rolling back");
            // Resources are ended before the state check. They are therefore ended even when the
            // IllegalStateException follows.
            endResources(true);
            if (getTransactionState() != TransactionState.ACTIVE
                    && getTransactionState() != TransactionState.ROLLBACK_ONLY) {
                throw new IllegalStateException("Not active or marked for rollback");
            }
            // State 3 while the resources roll back, and 13 once all have been tried.
            setTransactionState(TransactionState.ROLLINGBACK);
            Throwable errorInDriver = null;
            // Every resource is asked to roll back even if an earlier one fails. Only the last
            // failure is rethrown, while all failures are kept through addException.
            for (int i = 0; i < m_resourceCount; i++) {
                try {
                    (m_resources[i]).rollback();
                } catch (XAException e) { // so one resource already threw an exception, but we want the others to rollback
                    addException(e);
                    errorInDriver = e;
                } catch (Throwable t) {
                    addException(t);
                    errorInDriver = t;
                }
            }
            setTransactionState(TransactionState.ROLLEDBACK);
            // update rolledback statistics after transaction has completed
            updateCompletionStatistics();
            (threadState).transaction = null; // dissociate transaction with thread
            if (errorInDriver != null) {
                log("Error in resource driver", errorInDriver);
                throw new SystemException(errorInDriver.getClass().getName() + ": " + errorInDriver.getMessage());
            }
        } finally {
            // Runs even when the state check throws, so afterCompletion and removal from the
            // manager always happen.
            afterCompletion(TransactionState.convertToJTAStatus(getTransactionState()));
            m_manager.removeTransaction(m_simpleID);
            if (DEBUG) {
                debug("rollback(sessionCheck, rollbackMessage): end");
            }
        }
    }

    /**
     * Commit the transaction
     * If something goes wrong, attempt rollback
     * @exception RollbackException if an error occurs
     * @exception SystemException if an error occurs
     * @exception HeuristicRollbackException if an error occurs
     * @exception HeuristicMixedException if an error occurs
     */
    public synchronized void commit()
            throws RollbackException, SystemException,
            HeuristicRollbackException, HeuristicMixedException {
        if (DEBUG) {
            debug("commit(): begin--transaction=" + this);
        }
        log("commit attempt");
        // Already marked for rollback: roll back and throw without a message. After
        // before-completion the same check throws with m_rollbackMessage.
        if (getTransactionState() == TransactionState.ROLLBACK_ONLY) {
            rollback(null);
            throw new RollbackException();
        }
        checkStatus(true);

        try {
            m_cacheManagerInstance.beforeCompletion();
            // a failing synchronization marks the transaction for rollback,
            // which is checked in the next step
            callBeforeCompletion();
            if (getTransactionState() == TransactionState.ROLLBACK_ONLY) {
                rollback(null);
                throw new RollbackException(m_rollbackMessage);
            }
            // All branches are ended before the commit protocol is chosen.
            endResources(true);

            // With no resources, state 12 is set without contacting any resource manager and
            // without updating statistics. One resource uses one-phase commit, and two or more use
            // the engine.
            switch (m_resourceCount) {
                case 0:
                    setTransactionState(TransactionState.COMMITTED);
                    break;
                case 1: // single phase commit

                    singlePhaseCommit();
                    break;
                default:
                    twoPhaseCommit();
                    break;
            }
        } finally {
            // Passes the field m_status, not getTransactionState(). While an engine is set, the
            // two can differ.
            m_cacheManagerInstance.afterCompletion(m_status);
            // Free the resources
            freeResources();
            if (DEBUG) {
                debug("commit(): end");
            }
        }
    }

    /**
     * Force the rollback when a transaction times out or is rolled back administratively
     * Some magic is done if we are trying to rollback while the transactions is being committed
     * @param reason an <code>int</code> value
     */
    void forceRollback(int reason) {
        // Never throws. Any failure, including one from rollback, is only logged.
        try {

            setTxRollbackCause(reason);
            String reasonString;
            // Codes 204 and 205 have their own reasons. Every other code, including the default
            // 200, is reported as a timeout.
            switch (reason) {
                case ApplicationServerTransactionStats.CAUSE_ADMIN:
                    reasonString = "admnistrative call";
                    break;
                case ApplicationServerTransactionStats.CAUSE_ADMIN_ROLLBACK:
                    reasonString = "oc4j shutdown";
                    break;
                default:
                    reasonString = "timed out";
            }

            // if we are waiting for a response from a resource
            // then interrupt the thread
            if (getThreadState().waitingForResource != null) {
                (getThreadState()).interruptMessage =
                        "Rolling Back due to " + reasonString +
                                ", while waiting for " +
                                (getThreadState()).waitingForResource +
                                " (started at " + new Date(m_start) +
                                ", terminated at " +
                                new java.util.Date(System.currentTimeMillis()) + ")";
                (getThreadState()).thread.interrupt();
            }
            // While the transaction is bound to its thread or suspended, it is only marked for
            // rollback. The rollback itself then happens on the owner's commit or rollback.
            if ((getThreadState()).transaction == this ||
                    isStatusSuspended()) {
                // mark the transaction for rollback only
                // i.e., prevent commits from being sent to resources
                setRollbackOnly(reasonString, null);
            } else // the transaction is not controlled by this thread
            {
                synchronized (this) {
                    // Another thread rolls back only from state 0 or 2. A transaction already in
                    // completion is left alone.
                    if ((getTransactionState() == TransactionState.ACTIVE) ||
                            getTransactionState() == TransactionState.ROLLBACK_ONLY) {
                        try {
                            if (DEBUG) {
                                debug("Rolling Back due to " + reasonString);
                            }
                            rollback(reasonString);
                        } finally {
                            m_manager.removeTransaction(m_simpleID);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            log("Error rolling back transaction", t);
        }
    }

    public void mergeChangesToCache() {
        super.mergeChangesToCache();
    }

    /**
     * Prepare the resources through the two phase commit engine.
     * @param xids an array of <code>Xid</code> values
     * @param xaResources an array of <code>XAResource</code> values
     * @return an <code>int</code> value
     * @exception XAException if an error occurs
     */
    private int doPrepare(Xid[] xids, XAResource[] xaResources) throws
            XAException {
        // On a protocol error the transaction is set to state 16, freed, and handed to the manager
        // for recovery. Cleanup failures are ignored so the original error propagates.
        try {
            return m_tpcEngine.prepare(xids, xaResources);
        } catch (ProtocolError e) {
            try {
                cleanupOnProtocolError(m_tpcEngine);
            } catch (Exception ex) {
              // Cannot do anything about this
            }
            throw e;
        }
    }

    private void cleanupOnProtocolError(TwoPhaseCommitEngine engine) throws SystemException {
        setTransactionState(TransactionState.INVALID);
        freeResources();

        Store store = engine.getGlobalTransaction().getStore();
        GlobalTransaction tx = null;

        try {
           // A store failure is treated like a missing record: nothing is handed to the manager.
           tx = store.recover(engine.getGlobalTransaction().getXid());
        } catch(Store.StoreException e) {
           log("Error recovering transaction from store on protocol error", e);
        }

        if (tx != null) {
           m_manager.addRecoveredTransaction(tx);
        } else {
            System.out.println("Could not reconstruct transaction from store on protocol error");
        }
    }

    /**
     * if there is only one resource involved, then let that resource do onePhase commit
     * @exception RollbackException if an error occurs
     * @exception SystemException if an error occurs
     * @exception HeuristicRollbackException if an error occurs
     * @exception HeuristicMixedException if an error occurs
     */
    private synchronized void singlePhaseCommit()
            throws RollbackException, SystemException,
            HeuristicRollbackException, HeuristicMixedException {
        if (DEBUG) {
            debug("singlePhaseCommit(): begin");
        }
        // State 5 covers the one-phase commit call. A failure leaves it in place.
        setTransactionState(TransactionState.COMMITTING);
        try {
              m_resources[0].commit(true);
              setTransactionState(TransactionState.COMMITTED);
              updateCompletionStatistics();
        }
        // transaction timed out or rolled back during commit before prepare
        catch (XAException xaex) {
            // XA rollback codes start at XA_RBBASE (100). Heuristic codes such as XA_HEURRB and
            // XA_HEURMIX are lower, so they are only reached for values below 100.
            if (xaex.errorCode >= XAException.XA_RBBASE) {
                RollbackException ex = new RollbackException();
                ex.initCause(xaex);
                throw ex;
            } else if (xaex.errorCode ==
                    XAException.XA_HEURRB) {
                HeuristicRollbackException ex =
                        new HeuristicRollbackException();
                ex.initCause(xaex);
                throw ex;
            } else if (xaex.errorCode ==
                    XAException.XA_HEURMIX) {
                HeuristicMixedException ex = new HeuristicMixedException();
                ex.initCause(xaex);
                throw ex;
            } else {
                SystemException ex = new SystemException();
                ex.initCause(xaex);
                throw ex;
            }
        } finally {
            if (DEBUG) {
                debug("singlePhaseCommit(): end");
            }
        }
    }


    /**
     * if there are two or more resources involved then lets use 2 phase commit
     * @exception RollbackException if an error occurs
     * @exception SystemException if an error occurs
     * @exception HeuristicRollbackException if an error occurs
     * @exception HeuristicMixedException if an error occurs
     */
    private synchronized void twoPhaseCommit()
            throws RollbackException, SystemException,
            HeuristicRollbackException, HeuristicMixedException {
        if (DEBUG) {
            debug("twoPhaseCommit(): begin");
        }
        // create 2PC engine
        TwoPhaseCommitProvider commitDriver = createCoordinator();
        // performe 2PC
        commitTransaction(commitDriver);
        setTransactionState(TransactionState.COMMITTED);
        updateCompletionStatistics();
        log("commit succeeded");
        if (DEBUG) {
            debug("twoPhaseCommit(): end");
        }
    }

    private void commitTransaction(TwoPhaseCommitProvider commitDriver)
            throws HeuristicRollbackException, RollbackException, HeuristicMixedException, SystemException {
        XAResource[] xaResources = null;
        Xid[] xids = null;
        {
            xaResources = new XAResource[m_resourceCount];
            xids = new Xid[m_resourceCount];
            for (int i = 0; i < m_resourceCount; i++) {
                xaResources[i] = (m_resources[i]).getXAResource();
                xids[i] = (m_resources[i]).getXid();
            }
        }

        // Only a TwoPhaseCommitEngine is tracked. From then on getTransactionState follows the
        // engine's global transaction, and resume() is refused.
        setCoordinatorToTrackState(commitDriver);

        twoPhaseCommit(commitDriver, xaResources, xids);
    }

    private void setCoordinatorToTrackState(TwoPhaseCommitProvider
            coordinator) {
        if (coordinator instanceof TwoPhaseCommitEngine) {
            m_tpcEngine = (TwoPhaseCommitEngine)coordinator;
        }
    }

    private void twoPhaseCommit(TwoPhaseCommitProvider commitDriver,
                                XAResource[] xaResources,
                                Xid[] xids) throws RollbackException, HeuristicMixedException, HeuristicRollbackException, SystemException {
        try {
            // A false result leads to errorRollback. If that rollback itself hit errors,
            // SystemException is thrown. A clean rollback yields RollbackException.
            if (!twoPhaseResolve(commitDriver, xaResources, xids)) {
                if (errorRollback("TwoPhase Commit failed")) {
                    throw new SystemException("Commit failed and rollback also failed");
                } else {
                    setTransactionState(TransactionState.ROLLEDBACK);
                    throw new RollbackException("Two phase commit failed ");
                }
            }
        } catch (RollbackException e) {
            setTransactionState(TransactionState.ROLLEDBACK);
            throw e;
        }
    }


    private boolean twoPhaseResolve(TwoPhaseCommitProvider commitDriver,
                                    XAResource[] xaResources,
                                    Xid[] xids) throws RollbackException, HeuristicMixedException, HeuristicRollbackException, SystemException {
        try {
            setTransactionState(TransactionState.COMMITTING);
            return commitDriver.commit(xaResources, xids);

        }
        // protocol error is thrown by the engine
        catch (ProtocolError e) {
            // Cleanup hands the recorded transaction to the manager before the error propagates.
            cleanupOnProtocolError((TwoPhaseCommitEngine)commitDriver);
            throw e;
        } catch (SystemException se) {
            // A SystemException may hide an outcome the engine already recorded. If so, that
            // outcome replaces the exception.
            if (checkForCommitDecision(commitDriver, se)) {
                return true;
            } else {
                throw se;
            }
        }
    }


    private boolean checkForCommitDecision(TwoPhaseCommitProvider
            commitDriver, SystemException se)
            throws RollbackException, HeuristicMixedException, SystemException {
        // handle legacy JTS coordinator
        if (!(commitDriver instanceof TwoPhaseCommitEngine)) {
            return false;
        } else {
            TwoPhaseCommitEngine engine =
                    (TwoPhaseCommitEngine)commitDriver;
            // In state 9 the outcome is unknown, so the exception is rethrown as is.
            if (isInDoubt(engine)) {
                throw se;
            } else {
                // Any other recorded state makes the global transaction a recovered one for the
                // manager. Local resources are freed before the outcome is mapped.
                m_manager.addRecoveredTransaction(engine.
                        getGlobalTransaction());
                freeResources();
                // map the state recorded by the engine to the outcome reported to the caller
                switch (engine.getGlobalTransaction().
                        getTransactionState()) {
                    case TransactionState.ROLLINGBACK:
                        m_tpcEngine = null;
                        setTransactionState(TransactionState.ROLLEDBACK);
                        RollbackException rbe2 = new RollbackException();
                        rbe2.initCause(se);
                        throw rbe2;
                    case TransactionState.COMMIT1:
                        return true;
                    case TransactionState.COMMITTING:
                        m_tpcEngine = null;
                        setTransactionState(TransactionState.COMMITTED);
                        return true;
                    case TransactionState.PREPARING:
                        m_tpcEngine = null;
                        setTransactionState(TransactionState.ROLLEDBACK);
                        RollbackException pe = new RollbackException();
                        pe.initCause(se);
                        throw pe;
                    case TransactionState.HEURISTIC_COMMITTING:
                        m_tpcEngine = null;
                        setTransactionState(TransactionState.HEURISTIC_COMMITTED);
                        return true;
                    case TransactionState.HEURISTIC_ROLLINGBACK:
                        m_tpcEngine = null;
                        setTransactionState(TransactionState.HEURISTIC_ROLLEDBACK);
                        RollbackException hrbe = new RollbackException();
                        hrbe.initCause(se);
                        throw hrbe;
                    case TransactionState.IN_DOUBT:
                        return false;
                    case TransactionState.HEURISTIC_COMMITTED:
                        return true;
                    case TransactionState.HEURISTIC_ROLLEDBACK:
                        RollbackException hre = new RollbackException();
                        hre.initCause(se);
                        throw hre;
                    case TransactionState.COMMITTED:
                        return true;
                    case TransactionState.ROLLEDBACK:
                        RollbackException rbe = new RollbackException();
                        rbe.initCause(se);
                        throw rbe;
                    case TransactionState.INCONSISTENT:
                        HeuristicMixedException ie =
                                new HeuristicMixedException();
                        ie.initCause(se);
                        throw ie;
                    case TransactionState.HEURISTIC_INCONSISTENT:
                        HeuristicMixedException hme =
                                new HeuristicMixedException();
                        hme.initCause(se);
                        throw hme;
                    case TransactionState.INVALID:
                        throw new ProtocolError("Transaction " + engine.getGlobalTransaction() + " state is INVALID"); // internal error
                    default:
                        return false;
                }
            }
        }

    }

    private boolean isInDoubt(TwoPhaseCommitEngine engine) {
        return engine.getGlobalTransaction().
                getTransactionState() == TransactionState.IN_DOUBT;
    }

    private TwoPhaseCommitProvider createCoordinator() throws SystemException {
        TwoPhaseCommitProvider coord = null;
        try {
            // The engine is told whether every participant is recoverable and gets this
            // transaction as its handle.
            coord = m_manager.getCommitCoordinatorFactory().createInstance(m_xid,
                    participantRecoverable());
            coord.setTransactionHandle(this);
        } catch (CoordinatorCreationException e) {
            // rollback if we cannot create the coordinator
            errorRollback(e.getMessage());
            SystemException se = new SystemException();
            se.initCause(e);
            throw se;
        }
        return coord;
    }


    private boolean participantRecoverable() {
        return ! m_presumedNothingLatch.isPresumeNothing();
    }

    /**
     * An error occurred during the commit, try to rollback
     * @param msg a <code>String</code> value
     * @return <code>true</code> if error
     */
    private boolean errorRollback(String msg) {
        if (DEBUG) {
            debug("errorRollback(msg): begin");
            debug("errorRollback(msg): begin--msg=" + msg);
        }
        // Keeps any message set earlier.
        setRollbackMessage(msg);
        boolean errorOccurred = false;
        // Returns true when at least one resource failed to roll back. State 13 is set either way.
        for (int i = 0; i < m_resourceCount; i++) {
            try {
                m_resources[i].rollback();
            } catch (XAException e) {
                System.out.println("XAException in errorRollback " + e.getMessage());
                addException(e);
                errorOccurred = true;
            } catch (Throwable t) {
                addException(t);
                errorOccurred = true;
            }
        }
        setTransactionState(TransactionState.ROLLEDBACK);
        if (DEBUG) {
            debug("errorRollback(msg): end");
        }
        return errorOccurred;
    }


    /**
     * The status of the transaction in Integer (JTA) format
     * @return an <code>int</code> value
     */
    public final int getStatus() {
        return TransactionState.convertToJTAStatus(getTransactionState());
    }

    /**
     * The status of the transaction
     * @return an <code>int</code> value
     */
    public final int getTransactionState() {
        // The engine's state overrides m_status. Calls to setTransactionState while an engine with
        // a global transaction is set only change m_status. That value becomes visible once the
        // engine is cleared.
        if (m_tpcEngine != null
                && m_tpcEngine instanceof TwoPhaseCommitEngine
                && m_tpcEngine.getGlobalTransaction() != null) {
            return m_tpcEngine.getGlobalTransaction().getTransactionState();
        }
        return m_status;
    }

    void setTransactionState(int state) {
      m_status = state;
      if (DEBUG) {
        debug(this + " State = " + state);
      }
    }

    public boolean equals(Object other) {
        if (!(other instanceof ApplicationServerTransaction)) {
            return false;
        } else {
            ApplicationServerTransaction oXid = (ApplicationServerTransaction)other;
            // Two transactions are equal when their Xids are equal, whatever their other fields
            // hold.
            return m_xid.equals(oXid.m_xid);
        }
    }

    /**
     * Set the transaction timeout.
     * @param timeout the timeout in seconds
     */
    public void setTransactionTimeout(int timeout) {
        // convert to millis
        m_timeout = timeout * 1000;
    }

    /**
     * Get the transaction timeout.
     * @return the timeout in milliseconds
     */
    int getTransactionTimeout() {
        return (int)m_timeout;
    }

    /**
     * Get the transaction timeout.
     * @return the timeout in secs
     */
    int getTransactionTimeoutInSeconds() {
        // Integer division drops partial seconds: 30500 ms reports 30.
        return (int)(m_timeout / 1000L);
    }

    /**
     * Has the current transaction timed out?
     * @return true if it has timed out
     */
    boolean isTimedOut() {
        // Times out once start + timeout is reached. A timeout of 0 counts as timed out
        // immediately.
        return m_start + m_timeout <= System.currentTimeMillis();
    }

    /**
     * Gets the time that the transaction was started for.
     * @return timeActive a <code>long</code> value
     */
    long getTimeActive() {
        return System.currentTimeMillis() - m_start;
    }

    /**
     * Remove the resource reference when done with the resource
     * @param resource an <code>XAResource</code> value
     * @param mode an <code>int</code> value
     */
    public synchronized boolean delistResource(XAResource resource, int mode) throws SystemException {
        // Matches with the same user-name aware check used at enlistment.
        // Returns true after leaving the first match. An XAException or SQLException marks the
        // transaction for rollback, and the scan goes on.
        if (DEBUG) {
            debug("delistResource(resource, mode): begin");
            debug("delistResource(resource, mode): begin--Begin_Resource_Count = " +
                    m_resourceCount);
            debug("delistResource(resource, mode): begin--mode = " + mode);
        }
        // if the resource hasn't been enlisted, do nothing.
        if (m_resources != null) {
            for (int i = 0; i < m_resourceCount; i++) {
                if (m_resources[i] != null) {
                    try {
                        if (isSameRM(m_resources[i].getXAResource(), resource)) {
                            (m_resources[i]).leave(resource, mode);
                            return true;
                        }
                    } catch (SQLException e) {
                        setRollbackOnly("Error delisting resource: " + e, e);
                    } catch (XAException e) {
                        if (DEBUG) {
                            System.out.println(
                                    "mode is " + mode);
                            e.printStackTrace(System.out);
                        }
                        setRollbackOnly("Error delisting resource: " + e, e);
                    } finally {
                        if (DEBUG) {
                            debug(
                                    "delistResource(resource,mode): end--End_Resource_Count=" + m_resourceCount);
                        }
                    }
                }
            }
        }
        if (DEBUG) {
            debug("delistResource(resource,mode): end--End_Resource_Count=" +
                    m_resourceCount);
        }
        return false;
    }


    public String getRollbackMessage()
    /* get the rollback message, or a description of the first recorded
     * exception if no message was set. Returns null if neither is available.
     */ {
        if (DEBUG) {
            debug("getRollbackMessage(): begin");
        }
        if (m_rollbackMessage != null) {
            if (DEBUG) {
                debug("getRollbackMessage(): end--returning " +
                        m_rollbackMessage);
            }
            return m_rollbackMessage;
        } else if (m_exceptions != null && !m_exceptions.isEmpty()) {
            if (DEBUG) {
                debug("getRollbackMessage(): end--returning Error in transaction: " +
                        m_exceptions.get(0));
            }
            return "Error in transaction: " + m_exceptions.get(0);
        } else {
            if (DEBUG) {
                debug("getRollbackMessage(): end--returning null");
            }
            return null;
        }
    }

    /**
     * get the first throwable added to this transaction.
     * return null if no throwable added.
     * @return the first object is an array of throwable.
     */
    public Throwable getFirstThrowable() {
        if (m_exceptions != null && ! m_exceptions.isEmpty()) {
            return (Throwable)m_exceptions.get(0);
        } else {
            return null;
        }
    }

    // Get the next branch id so the resource manager can register it:
    // 8 bytes of server id followed by the 8 byte branch counter
    byte[] getNextBranchID() {
        // The branch ID is 16 bytes: 8 from the manager's server ID, then the counter in
        // big-endian order. For example, counter 258 fills bytes 8 to 15 with 00 00 00 00 00 00 01
        // 02.
        byte[] nextBranch = new byte[16];
        for (int i = 0; i < 8; i++) {
          nextBranch[i] = (byte)m_manager.serverIDBytes[i];
        }
        long currentBranch = this.m_currentBranchID++;
        nextBranch[8] = (byte) (currentBranch >> 56);
        nextBranch[9] = (byte) (currentBranch >> 48);
        nextBranch[10] = (byte) (currentBranch >> 40);
        nextBranch[11] = (byte) (currentBranch >> 32);
        nextBranch[12] = (byte) (currentBranch >> 24);
        nextBranch[13] = (byte) (currentBranch >> 16);
        nextBranch[14] = (byte) (currentBranch >> 8);
        nextBranch[15] = (byte) (currentBranch);

        return nextBranch;
    }

    // Get the next xid so the resource manager can use it
    Xid getNextXid() {
        // Every call yields a new branch under the same global transaction ID and format ID.
        return new NormalXid(m_xid.getGlobalTransactionId(), m_xid.getFormatId(), this.getNextBranchID());
    }


    /**
     * Add an exception to the transaction; the
     * exception is later used to provide client with reasons for rollback.
     * @param t a <code>Throwable</code> value
     */
    public void addException(Throwable t) {
        // Duplicates are dropped by identity. The first exception recorded stays at index 0, which
        // getRollbackMessage and getFirstThrowable report.
        if (m_exceptions == null) {
            m_exceptions = new ArrayList();
        } else
            for (int i = 0; i < m_exceptions.size(); i++)
                if (m_exceptions.get(i) == t)
                    return;
        m_exceptions.add(t);
    }

    /**
     * Call beforeCompletion on all the synchronization objects
     */
    public void callBeforeCompletion() {
        if (m_beforeCompletionCalled) {
            return;
        }
        // Set before the loop, so a synchronization that re-enters returns at once, and commit or
        // rollback never repeat the callbacks.
        m_beforeCompletionCalled = true;
        for (int i = 0; i < m_synchronizationCount; i++) {
            try {
                m_synchronizations[i].beforeCompletion();
            } catch (Throwable t) {
                try {
                    // A failing synchronization marks the transaction for rollback. The remaining
                    // synchronizations are still called.
                    setRollbackOnly();
                } catch (SystemException se) {
                }  /* ignore */
                log("Error in Synchronization.beforeCompletion()", t);
                addException(t);
            }
        }
        // The superclass callback runs after all registered synchronizations.
        super.beforeCompletion();
    }

    private void endResources(boolean success) {
        for (int i = 0; i < m_resourceCount; i++) {
            try {
                m_resources[i].end(success);
            } catch (XAException e) {
                try {
                    // The first message set is kept, so a later failure does not replace an
                    // earlier rollback reason.
                    setRollbackOnly("Error ending resource TX for " +
                            m_resources[i].getXAResource() + " (" +
                            m_resources[i].getXid() + "): " + e, e);
                } catch (SystemException se) {
                    addException(se);
                }
            }
        }
    }


    private void leaveResources()
    // called when suspending the transaction
    // give chance to resources to involve another transaction on a different thread.
    {
        if (DEBUG) {
            debug(
                    "leaveResources: begin ");
        }

        for (int i = 0; i < m_resourceCount; i++) {
            try {
                (m_resources[i]).leave(XAResource.TMSUSPEND);
            } catch (XAException e) {
                try {
                    setRollbackOnly("Error suspending resource TX for " +
                            m_resources[i].getXAResource() + " (" +
                            m_resources[i].getXid() + "): " + e, e);
                } catch (SystemException se) {
                    addException(se);
                }
            }
        }
        if (DEBUG) {
            debug("leaveResources: end");
        }
    }

    private void resumeResources() throws SystemException
    // called when resuming the transaction
    {
        if (DEBUG) {
            debug(
                    "resumeResources: begin ");
        }
        // Checked before any resource is resumed.
        if (!m_statusSuspended) {
            throw new SystemException(
                    "transaction was not suspended properly");
        }
        for (int i = 0; i < m_resourceCount; i++) {
            try {
                m_resources[i].resume();
            } catch (XAException e) {
                try {
                    setRollbackOnly("Error resuming resource TX for " +
                            m_resources[i].getXAResource() + " (" +
                            m_resources[i].getXid() + "): " + e, e);
                } catch (SystemException se) {
                    addException(se);
                    // If marking for rollback itself fails, resuming stops here, and later
                    // resources are left suspended.
                    throw se;
                }
            }
        }
        if (DEBUG) {
            debug(
                    "resumeResources: end  ");
        }
    }

    public void freeResources() {
        if (DEBUG) {
            debug("freeResources(): begin");
        }
        /* Disassociate from the manager */
        m_manager.removeTransaction(m_simpleID);
        /* Notify all the tx synchronization objects through afterCompletion */
        callAfterCompletionOnRegisteredSynchronizationObjects();
        super.freeResources();
        if (DEBUG) {
            debug("freeResources(): end");
        }
    }


    private void callAfterCompletionOnRegisteredSynchronizationObjects() {
        for (int i = 0; i < m_synchronizationCount; i++) {
            try {
                m_synchronizations[i].
                        afterCompletion(TransactionState.convertToJTAStatus(getTransactionState()));
            } catch (Throwable t) {
                // One failing synchronization does not stop the others from being notified.
                log(
                        "Error freeing Synchronization after TX", t);
            }
        }
    }

    /**
     * The transaction ID
     * @return a <code>byte[]</code> value
     */
    public byte[] getGlobalID() {
        return m_xid.getGlobalTransactionId();
    }

    /**
     * Set the rollback message if this is the first time setting it
     * @param message a <code>String</code> value
     */
    protected void setRollbackMessage(String message) {
        // The first message wins. Later calls have no effect while one is set.
        if (m_rollbackMessage == null) {
            m_rollbackMessage = message;
        }
    }

    // **********                     Utility  Stuff                   **********************************

    protected void debug(String msg) {
        System.out.println("Thr[" + ThreadState.getCurrentState().toString() + "]-ApplicationServerTransaction." +
                msg);
    }

    // excpecting object.toString() as second argument
    protected final void debug(String prefix, Object object) {
        log(prefix + object);
    }

    protected void logToGlobalServer(String message, Throwable t) {
        m_manager.server.log(message, t);
    }

    public void setStatus(int s) {
        setTransactionState(s);
        if (DriverManagerDataSource.DEBUG) {
            // With driver debugging on, setting state 0 prints a stack trace so that the caller
            // making the transaction active again can be found.
            if (m_status == TransactionState.ACTIVE) {
                String thrInfo = Integer.toString(ThreadState.getCurrentState().id);
                String ss = "THR(" + thrInfo + ") " + "currentMillTime(" + System.currentTimeMillis() + ") " +
                        "conn(NA) setting_txn_to_be_active_again " +
                        TransactionState.toString(m_status);
                new Exception(ss).printStackTrace(System.out);

            }
        }
    }

    /**
     * To check if current XAResource is enlisted
     *
     * @param resource an <code>XAResource</code>
     */

    public boolean checkCurrentResourceIsEnlisted(XAResource resource) {
        if (DEBUG) {
            debug("checkCurrentResourceIsEnlisted(resource): begin");
        }
        if (m_currentResource == null) {
            if (DEBUG) {
                debug(
                        "checkCurrentResourceIsEnlisted(resource): end--currentResource==NULL--returning false");
            }
            return false;
        }
        // compare the resource passed with currentResource
        else if ((m_currentResource.getXAResource()) == resource) {
            if (DEBUG) {
                debug("checkCurrentResourceIsEnlisted(resource): end--returning true");
            }
            return true;
        } else {
            if (DEBUG) {
                debug(
                        "checkCurrentResourceIsEnlisted(resource): end--returning false");
            }
            return false;
        }
    }

    public final void log(String text) {
        // Nothing is logged when the manager has no logger.
        if (m_manager.getLogger() != null) {
            StringBuffer idBuffer = new StringBuffer();
            idBuffer.append(getIDString());
            m_manager.getLogger().log(new LogEvent(new StringBuffer().append(new Date()).append(": ").append(idBuffer.toString()).append(": ").append(text).toString()));
        }
    }

    Xid getXid() {
        return m_xid;
    }

    long getServerId() {
        return m_serverID;
    }

    long getSimpleId() {
        return m_simpleID;
    }

    public String getName() {
        try {
            // Any failure on this chain, including a missing thread state or context, yields
            // "Application Unknown".
            return threadState.getContextContainer().getApplication().getName();
        } catch (Exception e) {
            return "Application Unknown";
        }
    }

    public String getIDString() {
        return m_xid.toString();
    }

    public String toString() {
        return "[Transaction : " + getName() + " : " + getIDString() + "]";
    }

    public String printTxInfo() {
        // Both values are epoch milliseconds. The second is the moment the transaction times out.
        return toString() + " Tx start time = " + m_start + " Tx timeout time = " + (m_start + m_timeout);
    }


    private void updateCompletionStatistics() {
        // Only states 10 to 13 are counted. A rollback is counted under the cause held in
        // m_txRollbackCause.
        switch (getTransactionState()) {
            case TransactionState.ROLLEDBACK:
                m_manager.getStats().updateRolledback(getTxRollbackCause());
                break;
            case TransactionState.HEURISTIC_COMMITTED:
                m_manager.getStats().updateHeuristics(true);
                break;
            case TransactionState.HEURISTIC_ROLLEDBACK:
                m_manager.getStats().updateHeuristics(false);
                break;
            case TransactionState.COMMITTED:
                m_manager.getStats().updateCommitted(m_start);
                break;
        }
    }


    /**
     * Method getEnlistedResourceXids
     *
     *
     * @return Xid[]
     *
     */
    public Xid[] getEnlistedResourceXids() {
        int nonnullResourceCount = 0;
        // Counts the leading filled slots. Enlistments are stored contiguously from index 0, so
        // this matches m_resourceCount.
        while (nonnullResourceCount < m_resources.length && m_resources[nonnullResourceCount] != null) {
            nonnullResourceCount++;
        }
        Xid[] xids = new Xid[nonnullResourceCount];
        System.out.println(
                "ApplicationServerTransaction.getEnlistedResourceXids nonnullResourceCount=" +
                        nonnullResourceCount);
        for (int i = 0; i < nonnullResourceCount; i++) {
            xids[i] = m_resources[i].getXid();
        }
        return xids;
    }

    /**
     * start the work by creating a coordinator
     * @exception XAException if an error occurs
     * @return an <code>int</code> value
     */
    int prepare()
            throws XAException
    // according to the XA spec, we should NOT throw rollback exception, we only just throw XA exception
    // with one of RB* values

    {
        // Before-completion callbacks run even when the branch turns out read-only.
        callBeforeCompletion();

        // With nothing enlisted, the branch sets state 1, frees itself and votes read-only.
        if (this.m_resources == null) {
            setTransactionState(TransactionState.READ_ONLY);
            freeResources();
            return XAResource.XA_RDONLY;
        }
        // Following XA, a rollback outcome is reported as XA_RBROLLBACK rather than
        // RollbackException. Rollback errors are dropped.
        if (getTransactionState() == TransactionState.ROLLBACK_ONLY) {
            try {
                rollback(null);
            } catch (SystemException se) {
            }

            throw new XAException(XAException.XA_RBROLLBACK);
        }

        XAResource[] xaResources = new XAResource[m_resourceCount];
        Xid[] xids = new Xid[m_resourceCount];
        populateResourcesandXids(xaResources, xids);

        try {
            // checkStatus accepts state 6, so work can still be checked during prepare. The cast
            // assumes the factory returns an engine.
            setTransactionState(TransactionState.PREPARING);
            m_tpcEngine = (TwoPhaseCommitEngine)createCoordinator();
            doPrepare(xids, xaResources);

            // The engine is already set at this point, so this only changes m_status.
            setTransactionState(TransactionState.IN_DOUBT);
            return XAResource.XA_OK;
        } catch (SystemException e) {
            XAException xe = new XAException(XAException.XAER_RMERR);
            xe.initCause(e);
            throw xe;
        }
    }

    private void populateResourcesandXids(XAResource[] xaResources, Xid[] xids) {
        for (int i = 0; i < m_resourceCount; i++) {
            xaResources[i] = (m_resources[i]).getXAResource();
            xids[i] = (m_resources[i]).getXid();
        }
    }

    void commitAfterPrepare(boolean heuristic) throws XAException {
        // Committing requires a prior prepare that set an engine. Without one the call fails with
        // XAER_PROTO.
        if (m_tpcEngine == null) {
            throw new XAException(XAException.XAER_PROTO);
        }

        try {
            // Heuristic commits pass through state 7 to 10, and normal ones through 5 to 12.
            if (heuristic) {
                setTransactionState(TransactionState.HEURISTIC_COMMITTING);
            } else {
                setTransactionState(TransactionState.COMMITTING);
            }
            m_tpcEngine.commit(heuristic);
            if (heuristic) {
                setTransactionState(TransactionState.HEURISTIC_COMMITTED);
            } else {
                setTransactionState(TransactionState.COMMITTED);
            }
            updateCompletionStatistics();
        } catch (ProtocolError e) {
            try {
                cleanupOnProtocolError(m_tpcEngine);
            } catch (Exception ex) {
              // Cannot do anything about this
            }
            throw e;
        }
    }

    void rollbackAfterPrepare(boolean heuristic) throws XAException {
        try {
            // we deal with the legacy here, ie., a tx that is MARKED_ROLLBACK, and never been prepared
            if (m_tpcEngine == null) {
                // No engine means the transaction was never prepared. A plain rollback is done,
                // and its SystemException is reported as XAER_RMERR.
                rollback();
            } else {
                // Heuristic rollbacks pass through state 8 to 11, and normal ones through 3 to 13.
                if (heuristic) {
                    setTransactionState(TransactionState.HEURISTIC_ROLLINGBACK);

                } else {
                    setTransactionState(TransactionState.ROLLINGBACK);
                }
                doRollbackAfterPrepare(heuristic);

                if (heuristic) {
                    setTransactionState(TransactionState.HEURISTIC_ROLLEDBACK);
                } else {
                    setTransactionState(TransactionState.ROLLEDBACK);
                }
                updateCompletionStatistics();
            }
        } catch (SystemException e) {
            XAException xe = new XAException(XAException.XAER_RMERR);
            xe.initCause(e);
            throw xe;
        }
    }

    private void doRollbackAfterPrepare(boolean heuristic) throws XAException {
        try {
            m_tpcEngine.rollback(heuristic);
        }
        catch(ProtocolError e) {
            try {
                cleanupOnProtocolError(m_tpcEngine);
            } catch (Exception ex) {
               // Cannot do anything about this
            }
            throw e;
        }
    }

    void setTwoPhaseCommitEngine(TwoPhaseCommitEngine preparedBranch) {
        m_tpcEngine = preparedBranch;
    }

    /**
     * Block the transaction until the current transaction is done.
     * This wake up when infecting transaction is done.
     * The transaction is still not done at this point. In fact, this call will block further statements 
     * for the same transaction after something goes wrong with the first statemen
     */
    void blockIfConcurrentRequest() {

        synchronized (m_concurrencyLock) {
            // Waits while another request holds the flag, then claims it. Interrupts are
            // swallowed, and waiting continues.
            while(m_isCurrentlyInfecting) {
               try {
                 m_concurrencyLock.wait();
               } catch (InterruptedException e) {}
            }
            m_isCurrentlyInfecting = true;
        }
    }

    /**
     * A transaction enlistment does a blocking call to the infecting transaction
     * See enlistment.end
     */
    void markInfectingBegin() {
       // Claims the flag without waiting, even if another request holds it.
       synchronized (m_concurrencyLock) {
         m_isCurrentlyInfecting = true;
       }
    }

    /**
     *  Wake up one transaction that is blocked so it can process its statements
     */
    void markInfectingEnded() {
       synchronized (m_concurrencyLock) {
           m_isCurrentlyInfecting = false;
           // notify wakes at most one waiter. The others wait for later releases.
           m_concurrencyLock.notify();
       }
    }

    /**
     * This is used to jump over blocking when enlistment has errored out on end and we blocked early on.
     * @param infecting a <code>boolean</code> value
     */
    void setCurrentlyInfecting(boolean infecting) {
       synchronized (m_concurrencyLock) {
         // Unlike markInfectingEnded, this sets the flag without waking a waiter.
         m_isCurrentlyInfecting = infecting;
       }
    }

    GlobalTransaction getGlobalTransaction()
    {
      GlobalTransaction tx = null;
      if (m_tpcEngine != null) {
        tx = m_tpcEngine.getGlobalTransaction();
      }
      return tx;
    }

    int getResourceCount() {
        return m_resourceCount;
    }

    
    int getSynchronizationCount() {
        return m_synchronizationCount;
    }

    public int getTxRollbackCause()
    {
      return m_txRollbackCause;

    }
    public void setTxRollbackCause(int txRollbackCause)
    {
      m_txRollbackCause = txRollbackCause;
    }


    /**
     * Marks the transaction for rollback if it is still active.
     */
    private void markForRollback()
    {
      // Only state 0 moves to 2. Every other state is left unchanged.
      if (getTransactionState() == TransactionState.ACTIVE) {
        setTransactionState(TransactionState.ROLLBACK_ONLY);
      }
    }

    boolean isTPCEngineSet() {
        return m_tpcEngine != null;
    }

    /**
     * Accessors are synchronized so the flag set during enlistment is seen by the thread that
     * later creates the coordinator.
     */
    private class PresumedNothingLatch {
        private boolean m_presumeNothing = false;
        private synchronized void setPresumeNothing() {
            m_presumeNothing = true;
        }

        private synchronized boolean isPresumeNothing() {
            return m_presumeNothing;
        }
    }
}
