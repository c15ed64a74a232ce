package oracle.as.j2ee.transaction.tpc;

import java.util.logging.Logger;

import javax.transaction.HeuristicCommitException;
import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import oracle.as.j2ee.transaction.TransactionState;
import oracle.as.j2ee.transaction.tpc.recovery.RecoveryManager;

/**
 * A Coordinator is responsible for the XA resource manager interaction part
 * of a transaction.  It steps the transaction through a prepare and commit
 * cycle, or a rollback cycle if specified.  Coordinator exit points
 * are marked from state transitions, or from exceptions:  heuristics,
 * rollbacks, xa errors.  In all cases, observers are updated via the 
 * transaction's event model, all exceptions must be first processed and
 * updated in the branch, and the transaction's state must be logged.
 */
public class Coordinator {
    /** Logger for normal coordinator operations. */
    public static final String LOGGER = "oc4j.transaction.tpc";
    /**
     * This is null until setInitialState creates a transaction, unless the GlobalTransaction
     * constructor supplied one. Most methods require it to be set.
     */
    private GlobalTransaction m_trans;
    private Xid               m_xid;
    private LogPresumption    m_logPresumption;
    /**
     * This is the per-branch limit for XA_RETRY and heuristic hazard replies. It starts at 1 and
     * can only be raised.
     */
    private int               m_maxRetries = 1;
    private RecoveryManager   m_manager;
    /** Guards for one action loop; reset by resetActionGuards before each loop. */
    private Branch            m_lastBranch;
    private int               m_lastRetryCount;
    private int               m_currentIteration;
    
    private final ConcurrentBlock            m_block = 
        new ConcurrentBlock();
    private final ProtocolViolationLatch     m_protocolLatch = 
        new ProtocolViolationLatch();
    private final RecoveringLatch            m_recoveringLatch = 
        new RecoveringLatch();
    
    /**
     * Creates a Coordinator with the supplied transaction Xid and a
     * presumed-abort or presumed-nothing log strategy, depending on 
     * whether the participants are recoverable, to manage 
     * a GlobalTransaction.
     * @param xid An Xid representing a distributed transaction.
     * @param store A Store implementation, whether simple or integrated.
     * @param manager A RecoveryManager that may manage any failed coordination
     * attempts.
     * @param participantRecoverable True if the participants are
     * participant recoverable.  False otherwise.
     */
    public Coordinator(Xid xid, Store store, RecoveryManager manager, boolean participantRecoverable) {
        this(xid, null, store, manager, participantRecoverable);
    }

    /**
     * Created a Coordinator with a supplied transaction Xid and a
     * presumed-abort or presumed-nothing log strategy, depending on 
     * whether the participants are recoverable, to manage 
     * a GlobalTransaction.  This Coordinator can then create a transaction
     * with the supplied transaction and branches, or continue coordinating an
     * existing transaction.
     * @param xid An Xid representing a distributed transaction.
     * @param tx A GlobalTransaction whose branches add state and behavior to
     * the call parameters in {@link #resolve}.
     * @param store A Store implementation, whether simple or integrated.
     * @param manager A RecoveryManager that may manage any failed coordination
     * attempts.  This recovery manager may be used during recovery to keep
     * track of transactions in the recovery state.
     * @param participantRecoverable True if the participants are
     * participant recoverable.  False otherwise.
     */
    private Coordinator(Xid xid, GlobalTransaction tx, Store store, RecoveryManager manager, boolean participantRecoverable) {
        m_xid = xid;
        m_trans = tx;
        m_manager = manager;
        // Presumed abort is used only when participants are recoverable.
        if (participantRecoverable) {
            m_logPresumption = new PresumedAbortStrategy(store);
        }
        else {
            m_logPresumption = new PresumedNothingStrategy(store);
        }
    }
    
    /**
     * Creates a Coordinator for an existing transaction with a
     * presumed-nothing log strategy.
     * @param transaction A GlobalTransaction.
     * @see #resolve(Xid[] xids, XAResource[] resources, boolean rollback)
     */
    public Coordinator(GlobalTransaction transaction, RecoveryManager manager) {
        // This always passes false, so an existing transaction is coordinated with the
        // presumed-nothing strategy.
        this(transaction.getXid(), transaction, 
             transaction.getStore(), manager, false);
    }
 
    /**
     * Executes the prepare phase of XA, performing an xa_prepare on each
     * of the branches.  Any exception that indicates that a resource
     * cannot be prepared will immediately result in a rollback.
     * @param xids Xid representations of each XAResource in resources.  
     * @param resources An XAResource[] array.
     * @exception RollbackException On transition to a ROLLBACK* state.
     * @exception SystemException On inability to make forward progress.
     */
    public void prepare(Xid[] xids, XAResource[] resources) 
                            throws SystemException, RollbackException {
        ProtocolError err = null;
        
        try {
            preconditions();
            doDiscretePrepare(xids, resources);
        } catch (ProtocolError  e) {
            err = e;
            // The return never completes normally: the finally block rethrows err, so a
            // ProtocolError still reaches the caller, but only after the end event, the latch and
            // the release of the in-use flag have run.
            return;
        } finally {
            // This runs on every exit, including the IllegalStateException from a rejected
            // acquire. Release only clears the owner when the owning thread calls it, so a
            // rejected caller cannot free another thread's hold.
            postConditions(err);
            if (err != null) throw err;
        }        
    }
    
    private void preconditions() {
        setInUseFlag();
        checkProtocolLatch();
    }
    
    private void checkProtocolLatch() {
        m_protocolLatch.checkViolation();
    }
    
    /**
     * The order matters. Observers get the end event first. Only the first ProtocolError ever seen
     * invalidates the transaction. The in-use flag is released last, so no other caller enters
     * before the state is settled. A ProtocolError raised by checkProtocolLatch is not latched
     * again, because the latch already holds one.
     */
    private void postConditions(ProtocolError err) {
        fireEndEvent();
        if (setLatchForError(err)) {
            invalidateTransaction();
        }
        releaseInUseFlag();
    }

    //marks the transaction invalid after a protocol violation.
    private void invalidateTransaction() {
        try {
            if (m_trans != null) {
                // State 16 is set without a log presumption event. A store failure here is only
                // logged, so the original ProtocolError is still the one rethrown.
                m_trans.setTransactionState(TransactionState.INVALID);
            }
        }
        catch (Store.StoreException e) {
            Logger.getLogger(LOGGER).severe("Cannot log INVALID state for " +
                                            "protocol violation on transaction " + 
                                             m_trans);
        }
    }
    
    private void fireEndEvent() {
        try {
            if (m_trans != null) m_trans.coordinationEndEvent();
        } catch (Store.StoreException e) {
            Logger.getLogger(LOGGER).warning("Store error encountered on end event " + e);
        }
    }
    
    private boolean setLatchForError(ProtocolError err) {
        return m_protocolLatch.setViolation(err);
    }
    
    private void doDiscretePrepare(Xid[] xids, XAResource[] resources) throws SystemException, RollbackException {
        try {
            doPrepare(xids, resources);
            // The presumption is logged before the in-memory state changes, so if the store
            // throws, the transaction keeps its prior state. Every state change in this class uses
            // the same log-then-set order.
            m_logPresumption.stateEvent(m_trans, 9);
            m_trans.setTransactionState(TransactionState.IN_DOUBT); 
        }
        catch (Store.StoreException e) {
            SystemException se =  new SystemException("Cannot complete prepare");
            se.initCause(e);
            throw se;
        }
    }

    private void doPrepare(Xid[] xids, XAResource[] resources) 
                            throws SystemException, RollbackException {
        try {
            setInitialState(xids, resources, 6);   
            resetActionGuards();
            while (actOnEligibleBranch() && m_trans.is(TransactionState.PREPARING)) {};
            // This rolls back every branch, including those that already prepared, and then throws
            // a RollbackException with a null message. The RollbackException from completing the
            // rollback is absorbed inside doRollback.
            if (m_trans.is(TransactionState.ROLLINGBACK)) {
                doRollbackWithRollbackException(null);
            }
        } catch (Store.StoreException e) {
            SystemException se = new SystemException("Store exception");
            se.initCause(e);
            throw se;
        }  catch (HeuristicMixedException e) {
            SystemException se = new SystemException("Invalid mixed exception");
            se.initCause(e);
            throw se;
        }
    }

    
    private void doRollbackWithRollbackException(String message) throws RollbackException, HeuristicMixedException, SystemException {
        doRollback(false);
        throw new RollbackException(message);
    }

    //attempt to rollback, then always throw a system exception.
    void rollbackWithSystemException(String message) throws SystemException {
        Exception thrown = null;
        String illegalResponse = "Illegal response for rollback";
        
        try {
            doRollback(false);
        } catch (HeuristicMixedException e) {
            message = illegalResponse;
            thrown = e;
        } catch (SystemException e) {
            message = illegalResponse;
            thrown = e;
        }
        
        SystemException e = new SystemException(message);
        
        if (thrown != null) {
            e.initCause(thrown);
        }

        throw e;
    }

    private void setInUseFlag() {
        m_block.acquire();
    }
    
    private void releaseInUseFlag() {
        m_block.release();
    }
    
    /**
     * Retrieves the distributed transaction being managed.
     * @return a GlobalTransaction instance, or null if none is set.
     */
    public GlobalTransaction getTransaction() {
        return m_trans;
    }

    /**
     * Retrieves the maximum number of retries allowed when an errors of type
     * XA_RETRY or XAERR_HEURHAZ is returned.
     * @return The maximum number of retries allowed for an individual branch.
     */
    public int getRetryCount() {
        return m_maxRetries;
    }
    
    /**
     * Commits the transaction, preparing it first if needed, or rolls it
     * back if rollback is true.
     * @exception RollbackException If the transaction begins and completes
     * rolling back.
     * @exception HeuristicMixedException If heuristic mixed transaction
     * outcome occurred.
     * @exception HeuristicRollbackException If a heuristic rollback occurred.
     * @exception HeuristicCommitException if a heuristic commit occurred.
     * @exception SystemException On inability to make forward progress.
     */
    public void resolve(Xid[] xids, XAResource[] resources, 
                        boolean rollback) throws RollbackException, 
                                                 HeuristicMixedException, 
                                                 HeuristicRollbackException, 
                                                 HeuristicCommitException, SystemException {
        ProtocolError err = null;
        
        try {
            preconditions();
            doResolve(xids, resources, rollback);
        }
        catch (ProtocolError e) {
            err = e;
            return;
        }
        finally {
            postConditions(err);
            if (err != null) throw err;
        }
    }   
        

    private void doResolve(Xid[] xids, XAResource[] resources, 
                           boolean rollback) 
                           throws RollbackException, 
                                  HeuristicMixedException, SystemException {
        try {
            if (!rollback) {
                // A transaction not yet created, or still in state 6, is prepared first. An
                // existing transaction in state 6 keeps its own branches, because the arrays are
                // only read when the transaction is created.
                if (m_trans == null || 
                    m_trans.getTransactionState() == TransactionState.PREPARING) {
                    doPrepare(xids, resources);
                }
                // doPrepare leaves the state at 6 when every branch prepared, which is why
                // isCommittable accepts state 6. A transaction that is neither committable nor in
                // state 3 returns here without further action.
                if (isCommittable()) {
                    doCommit(false);
                } else if (m_trans.is(TransactionState.ROLLINGBACK)) {
                        doRollbackWithRollbackException(null);
                }
            } else {
                // This only creates a transaction when none exists. An existing one keeps its
                // state, and doRollback then moves it to state 3 unless it is already rolling
                // back.
                setInitialState(xids, resources, 
                                3);
                doRollbackWithRollbackException(null);
            }
        }
        catch (Store.StoreException e) {
            SystemException se = new SystemException("Store exception");
            se.initCause(e);
            throw se;
        }
    }

    /**
     * Committable means in state 6, 5, 7 or 9, and in neither rollback state 3 nor 8.
     */
    private boolean isCommittable() {
        return (m_trans.is(TransactionState.PREPARING) ||
                m_trans.is(TransactionState.COMMITTING) ||
                m_trans.is(TransactionState.HEURISTIC_COMMITTING) ||
                m_trans.is(TransactionState.IN_DOUBT)) && 
                !m_trans.is(TransactionState.ROLLINGBACK) &&
                !m_trans.is(TransactionState.HEURISTIC_ROLLINGBACK);
    }

    /**
     * xids and resources are parallel arrays indexed together, so xids must be at least as long as
     * resources. Both are read only when no transaction exists yet. With an existing transaction
     * they are ignored, which lets resolve() pass nulls. Every branch starts with status 1, and
     * the creation event is logged once, after all branches are added.
     */
    private void setInitialState(Xid[] xids, XAResource[] resources, 
                                 int globalState) throws Store.StoreException {
        if (m_trans == null) {
            m_trans = new GlobalTransaction(m_logPresumption.getStore(), 
                                            m_xid, globalState);
            for (int resIndex = 0; resIndex < resources.length; resIndex++) {
                m_trans.addBranch(resources[resIndex], xids[resIndex], 
                                getRMId(resources[resIndex]), 
                                XAState.XAS_ACTIVE);
            }
            m_logPresumption.creationEvent(m_trans);
        }
    }
    
    /**
     * Resources that do not implement RMId get a null RMId.
     */
    private RMId getRMId(XAResource resource) {

      RMId rmId = null;
      if(resource instanceof RMId)
      {
        rmId = (RMId)resource;
      }
      return rmId;
    }
    
    /**
     *  Recovery method that automatically determines the outcome
     *  of whether a transaction is likely to commit or rollback
     *  based on its last state.  A transaction that was already
     *  committing is committed, otherwise it is rolled back.
     * @exception RollbackException If the transaction begins and completes
     * rolling back.
     * @exception HeuristicMixedException If heuristic mixed transaction
     * outcome occurred.
     * @exception HeuristicRollbackException If a heuristic rollback occurred.
     * @exception HeuristicCommitException if a heuristic commit occurred.
     * @exception SystemException On inability to make forward progress.
     */
    public void resolve() throws RollbackException, HeuristicMixedException, 
                                 HeuristicRollbackException, 
                                 HeuristicCommitException, SystemException {
        // Only a transaction already in commit state 5 or 7 is driven to commit. Every other
        // state, including 9, is rolled back. m_trans must be set, as it is by the
        // GlobalTransaction constructor.
        if (m_trans.is(TransactionState.COMMITTING) ||
            m_trans.is(TransactionState.HEURISTIC_COMMITTING)) {
          //FIXME:  pass something more reasonable for arrays
          resolve(null, null, false);    
        }
        else {
          //FIXME:  pass something more reasonable for arrays
          resolve(null, null, true);
        }
    }

    
    /**
     * Executes the commit phase of XA, performing a xa_commit on each
     * of the branches.  An unrecoverable exception that indicates that a 
     * rollback should be attempted results in an immediate rollback.  If 
     * this occurs, a {@link RollbackException} is thrown.
     * @param heuristic If false, a simple commit is performed.
     * @exception HeuristicMixedException If some of the commits fail.
     * @exception HeuristicCommitException If some of the participants
     * committed some committed heuristically.
     * @exception HeuristicRollbackException If one of the participants
     * heuristically rolled back.
     * @exception SystemException
     */    
    void commit(boolean heuristic) 
                    throws HeuristicCommitException, HeuristicMixedException, 
                           HeuristicRollbackException, RollbackException, 
                           SystemException {
        ProtocolError err = null;
        
        try {
            preconditions();
            // A transaction already completed heuristically reports that outcome again instead of
            // acting on its branches.
            verifyNoHeuristic();
            doCommit(heuristic);
        } catch (ProtocolError e) {
            err = e;
            return;
        }  finally {
            postConditions(err);
            if (err != null) throw err;
        }       
    }
    
    private void verifyNoHeuristic()
                    throws HeuristicCommitException, HeuristicMixedException, 
                           HeuristicRollbackException  {
        if (m_trans == null) return;
        // States 10, 11 and 15 are the ones finishCommit, finishRollback and finishHeuristicMixed
        // log for heuristic outcomes. Other states fall through with no exception.
        switch (m_trans.getTransactionState()) {
            case TransactionState.HEURISTIC_COMMITTED :
                throw new HeuristicCommitException();
            case TransactionState.HEURISTIC_ROLLEDBACK :
                throw new HeuristicRollbackException();
            case TransactionState.HEURISTIC_INCONSISTENT :
                throw new HeuristicMixedException();
                }
    }
    
    private void doCommit(boolean heuristic) throws HeuristicMixedException, RollbackException, 
                   SystemException {
        try {
            if (m_trans == null) {
                throw new ProtocolError("Commit called without prepare.");   
            }
            if (!isCommittable()) {
                throw new ProtocolError("Cannot commmit transaction " 
                                         + m_trans + " due to illegal state " +
                                        "transition");
            }
            // A transaction already in a commit state is resumed without logging the commit
            // decision again, so a partly committed transaction can be continued.
            if (!isCommitting()) {
                setCommitState(heuristic);
            }
            resetActionGuards();
            while (actOnEligibleBranch()) {};
            // This decides the terminal state from the branch outcomes. A mixed outcome throws
            // HeuristicMixedException, and any other unfinished combination is a ProtocolError.
            finished();
        } catch (Store.StoreException e) {
            SystemException se = new SystemException("Store exception");
            se.initCause(e);
            throw se;
        }
    }
    
    private void setCommitState(boolean heuristic) throws Store.StoreException {
        if (heuristic) {
            m_logPresumption.stateEvent(m_trans, 
                                        7);
            m_trans.setTransactionState(TransactionState.HEURISTIC_COMMITTING);
        }
        else {
            m_logPresumption.stateEvent(m_trans, 
                                        5);
            m_trans.setTransactionState(TransactionState.COMMITTING);
        }
    }
    
    boolean isCommitting() {
        return (m_trans.is(TransactionState.COMMITTING) ||
                m_trans.is(TransactionState.HEURISTIC_COMMITTING));        
    }

    /**
     * A forget operation for the transaction completed with a heuristic
     * outcome.
     * @exception IllegalStateException If the transaction cannot be forgotten
     * / there is no heuristic heuristic state to forget.
     */
    public void forget() throws SystemException {
        // Only heuristic-completed transactions may be forgotten. Anything else gets an
        // IllegalStateException before anything is logged.
        if (m_trans == null || !m_trans.isHeuristicCompleted())  {
            throw new IllegalStateException();
        }
        
        try {
            // The forget is logged before the state moves. State 10 becomes 12 and 11 becomes 13,
            // the same states a plain commit or rollback ends in. Any other heuristic-completed
            // state is logged as forgotten but keeps its state.
            m_logPresumption.forgetEvent(m_trans);
            if (m_trans.is(TransactionState.HEURISTIC_COMMITTED)) {
                m_trans.setTransactionState(TransactionState.COMMITTED);
            }
            if (m_trans.is(TransactionState.HEURISTIC_ROLLEDBACK)) {
                m_trans.setTransactionState(TransactionState.ROLLEDBACK);
            }
        } catch (Store.StoreException e) {
            SystemException se = new SystemException("Could not log forget for " +
                                                     m_trans);
            se.initCause(e);
            throw se;
        }
    }
    
    /**
     * Executes the rollback phase of XA, performing a xa_rollback on each
     * of the branches.   
     * @param heuristic If false, a simple rollback is performed.  If true,
     * a heuristic rollback is initiated.
     * @exception HeuristicMixedException If some of the branches heuristically
     * commit or rollback.
     * @exception HeuristicRollbackException If one of the participants
     * heuristically rolled back.
     * @exception HeuristicCommitException If one of the participant's
     * heuristically committed.
     * @see #forget()
     */
    void rollback(boolean heuristic) throws HeuristicRollbackException, 
            HeuristicCommitException, HeuristicMixedException, 
            SystemException {
        ProtocolError err = null;
        
        try {
            preconditions();
            verifyNoHeuristic();
            doRollback(heuristic);
        } catch (ProtocolError e) {
            err = e;
            return;
        } finally {
            postConditions(err);
            if (err != null) throw (err);
        } 
    }
    
    private void doRollback(boolean heuristic) throws 
        HeuristicMixedException, SystemException {
        try {
            if (m_trans == null) {
                throw new ProtocolError("Rollback called " +
                                        "without prepare");
            }
            // As with commit, a rollback already under way is resumed without logging a new
            // rollback state, so the heuristic flag passed on resume has no effect.
            if (!isRollingback()) {
                setRollbackState(heuristic);
            }
            resetActionGuards();
            while (actOnEligibleBranch()) {};        
            finished();
        } catch (Store.StoreException e) {
            SystemException se = new SystemException("Store exception");
            se.initCause(e);
            throw se;
        } catch (RollbackException e) {
            //a completed rollback is signalled by RollbackException; 
            //nothing more to do here.
        }

    }

    private boolean isRollingback() {
        return (m_trans.getTransactionState() == TransactionState.ROLLINGBACK ||
                m_trans.getTransactionState() == TransactionState.HEURISTIC_ROLLINGBACK);
    }

    private void setRollbackState(boolean heuristic) throws Store.StoreException {
        if (heuristic) {
            m_logPresumption.stateEvent(m_trans, 8);
            m_trans.setTransactionState(TransactionState.HEURISTIC_ROLLINGBACK);
        }
        else {
            m_logPresumption.stateEvent(m_trans, 3);
            m_trans.setTransactionState(TransactionState.ROLLINGBACK);
        }
    }
    
    
    /**
     * This acts on at most one branch per call and returns whether it did; callers loop until it
     * returns false. A branch whose resource was dropped is handed to recovery, and the call ends
     * with ConnectionLostException before any action.
     */
    private boolean actOnEligibleBranch() throws SystemException {
        //tracks whether anything was done for the iteration.
        boolean acted = false;
        //collect last action branch, retry count;
        Branch foundBranch = null;
        
        //tracks iterations, used to avoid infinite loop.
        int maxIterations = getMaxIterations();

        if ((foundBranch = findBranch()) != null) {
            checkForLostConnection(foundBranch);
            checkForIllegalRetry(foundBranch, m_lastBranch, m_lastRetryCount);
            checkMaxIterations(maxIterations, m_currentIteration++);

            m_lastBranch = foundBranch;
            m_lastRetryCount = m_lastBranch.getRetryCount();
            doAction(foundBranch);
            acted = true;        
        }
        return acted;
    }

    private void resetActionGuards() {
        m_lastBranch = null;
        m_lastRetryCount = 0;
        m_currentIteration = 0;
    }
    
    private void checkMaxIterations(int max, int current) {
                //shouldn't be larger than this.
                //it means that something has gone wrong
                //with the loop.
                if (current > max) {
                    //set invalid
                    throw new ProtocolError("Coordinator expected to exit action " + 
                                            "loop");
                }
    }
    
    /**
     * The bound is branches times retry count, plus one. For 3 branches and 2 retries it is 7.
     * m_maxRetries is never below 1, so the bound is always at least one more than the branch
     * count.
     */
    private int getMaxIterations() {
        int count = m_trans.numberOfBranches();
        if (getRetryCount() > 0) {
            count = getRetryCount() * count;
        }
        return count + 1;
    }

    private void doAction(Branch foundBranch) throws SystemException {
        // The action comes from the transaction's current state, so the same branch can be acted
        // on again after that state changes.
        Action action = new Action(foundBranch, m_trans.associatedAction());
        action.act();
    }
    
    private void checkForIllegalRetry(Branch foundBranch, Branch lastBranch, 
                                      int lastRetryCount) {
        //bad retry case.  
        //If we didn't act, different branches, or it's a different retry
        //count, we're ok..
        if (foundBranch.equals(lastBranch) &&
            foundBranch.getRetryCount() == lastRetryCount) {
                //set invalid
                throw new ProtocolError("Illegal retry detected for " + 
                                        foundBranch);
            }
    }

    private void checkForLostConnection(Branch foundBranch) throws SystemException {
        if (foundBranch.xaResource() == null) {
            lostResourceCleanup(foundBranch);
        }
    }

    //return the first branch in the transaction whose state could
    //take the transaction's current action.
    private Branch findBranch() {
        Branch foundBranch = null;
        int action = m_trans.associatedAction();
        int firstBranch = 0;
        // Branches are scanned in index order, so reorderBranches decides which eligible branch is
        // tried next.
        for (int xBranch = firstBranch; 
             xBranch < m_trans.numberOfBranches(); 
             xBranch++) {
            Branch branch = m_trans.getBranch(xBranch);
            if (branch.getXAState().couldBe(XAState.effective(action))) {
                foundBranch = branch;
                break;
            }
        }
        return foundBranch;
    }
    
    /**
     * With a recovery manager, the branch gets status 0 and the whole transaction is queued for
     * recovery. Without one, only a severe log entry is written. Either way,
     * ConnectionLostException ends the current coordination pass.
     */
    private void lostResourceCleanup(Branch branch) throws SystemException {
        if (m_manager != null) {
            branch.setStatus(0);
            m_manager.add(m_trans);
        }
        else {
            Logger.getLogger(LOGGER).severe("Could not find recovery manager to complete " + 
                            m_trans +
                            " following communication failure for " +
                            "branch " + branch);
        }
        throw new ConnectionLostException("Lost connection to branch " + branch);
    }
        
    private void finished() throws RollbackException, 
                                   HeuristicMixedException, 
                                   SystemException {
        try {
            // The checks run in order: full commit, full rollback, then a finished mixed set.
            // Anything else is an unexpected end state.
            if (m_trans.isCommitting() && m_trans.allBranchesCommitted()) {
                finishCommit();
            }
            else if (m_trans.isRollingback() &&
                     m_trans.allBranchesRolledback()) {
                finishRollback();
            }
            //mixed heuristic case.
            else if (m_trans.hasMixedBranches() &&
                     m_trans.allBranchesFinished()) {
                finishHeuristicMixed();
            }
            else {
                inappropriateFinish();
            }
        } catch (Store.StoreException e) {
            SystemException se = new SystemException("Store exception");
            se.initCause(e);
            throw se;
        }
    }
    
    private void finishCommit() throws Store.StoreException {
            // A heuristic commit (state 7) ends in state 10, which stays logged until forget(). A
            // plain commit is forgotten at once and ends in 12. Branch-level heuristic outcomes
            // are forgotten in both cases.
            if (m_trans.is(TransactionState.HEURISTIC_COMMITTING)) {
                m_logPresumption.stateEvent(m_trans, 10);
                m_trans.setTransactionState(TransactionState.HEURISTIC_COMMITTED);
            }
            else {
                m_logPresumption.forgetEvent(m_trans);
                m_trans.setTransactionState(TransactionState.COMMITTED);
            }
            forgetHeuristicBranches();
    }

    private void inappropriateFinish() {
        throw new ProtocolError("Unexpected end state for " +
                                "transaction " + m_trans);
    }
    
    private void finishHeuristicMixed() throws Store.StoreException, HeuristicMixedException  {
        // After a heuristic commit or rollback, the mixed state 15 stays logged. Otherwise the
        // transaction is forgotten in state 14. Both paths throw HeuristicMixedException.
        if (m_trans.is(TransactionState.HEURISTIC_ROLLINGBACK) || 
            m_trans.is(TransactionState.HEURISTIC_COMMITTING)) {
            m_logPresumption.stateEvent(m_trans, 15);
            m_trans.setTransactionState(TransactionState.HEURISTIC_INCONSISTENT);
        }
        else {
            m_logPresumption.forgetEvent(m_trans);
            m_trans.setTransactionState(TransactionState.INCONSISTENT);
        }
        throw new HeuristicMixedException();
    }
        
    private void finishRollback() throws Store.StoreException, RollbackException {
        // This follows the same pattern as finishCommit: a heuristic rollback (state 8) keeps
        // state 11 in the log, and a plain one is forgotten in 13. A RollbackException is always
        // thrown once the state is logged.
        if (m_trans.is(TransactionState.HEURISTIC_ROLLINGBACK)) {
            m_logPresumption.stateEvent(m_trans, 
                                        11);
            m_trans.setTransactionState(TransactionState.HEURISTIC_ROLLEDBACK);
        }
        else {
            m_logPresumption.forgetEvent(m_trans);
            m_trans.setTransactionState(TransactionState.ROLLEDBACK);
        }
        forgetHeuristicBranches();
        throw new RollbackException();
    }

    /**
     * Action 4 is sent to every branch whose XA state could be 28, the same value that heuristic
     * hazard and mixed replies set. The method returns false if any branch reply other than
     * XAER_NOTA fails the forget. XAER_NOTA counts as forgotten.
     */
    private boolean forgetHeuristicBranches() {
        boolean forgotAll = true;
        for (int i = 0; i < m_trans.numberOfBranches(); i++) {
            if (m_trans.getBranch(i).getXAState().couldBe(XAState.XAS_CAN_FORGET)) {
                try {
                    m_trans.getBranch(i).act(XAState.ACTION_FORGET);
                    m_trans.getBranch(i).getXAState().modelPresumption();
                } catch (XAException e) {
                    //branch unknown to the resource: treated as forgotten.
                    if (e.errorCode == XAException.XAER_NOTA) {
                        continue;
                    }
                    //FIXME: It's possible to retry but a means of 
                    //stopping the retry is needed when the connection is dead.
                    forgotAll = false;
                    Logger.getLogger(LOGGER).warning("Could not forget branch " + 
                                                     m_trans.getBranch(i) +
                                                     " for transaction " + 
                                                     m_trans);
                } 
            }
        }

        return forgotAll;
    }
    
    /**
     * Values of zero or less are ignored, so the retry limit never drops below 1.
     */
    void setMaximumRetryCount(int max) {
        if (max > 0) {
            m_maxRetries = max;
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public String toString() {
        return "Coordinator:" + getTransaction();
    }

    /**
     * Notifies Coordinator that this instance may be recovering in 
     *  the event of a store failure.
     */
    public void setRecovering() {
        m_recoveringLatch.setRecovering();
    }
    
    /**
     * This guards against concurrent use. A second acquire fails with IllegalStateException, even
     * from the owning thread. A release from a thread that is not the owner does nothing.
     */
    private class ConcurrentBlock  {
        private Thread m_owner = null;
        
        private void acquire() {
         Thread caller = Thread.currentThread();
         synchronized (this) {
            if (m_owner != null) { 
                throw new IllegalStateException("Not reentrant");
            }
            m_owner = caller;
         }
        }
        
        private synchronized void release() {
           if (Thread.currentThread() == m_owner) {
              m_owner = null;
           }
        }
       
    }
    
    /**
     * Only the first non-null ProtocolError is recorded. Once set, every later call through
     * preconditions fails with a new ProtocolError whose cause is that first error, so this
     * coordinator cannot be used again.
     */
    private class ProtocolViolationLatch  {
        private ProtocolError m_error;
        
        private synchronized boolean setViolation(ProtocolError e) {
          if (m_error == null && e != null) {
             m_error = e;
             return true;
          }
          else {
             return false;
          }
        }

        private synchronized void checkViolation() {
          if (m_error != null) {
            ProtocolError e = new ProtocolError("Coordinator not valid");
            e.initCause(m_error);
            throw e;
          }
        }
    }

      /**
       * Once set, recovering stays true. It only changes how XAER_NOTA is treated in commit
       * states.
       */
      private class RecoveringLatch  {
        private boolean m_recovering = false;

         private synchronized void setRecovering() {
              m_recovering = true;
         }
         
         private synchronized boolean isRecovering() {
             return m_recovering;
         }
     }

    class Action {
        Branch branch;
        int action;
        int xaVote = -1;
        XAException xaEx;
        boolean completed;
        
        public Action(Branch branch, int action) {
            this.branch = branch;
            this.action = action;
        }
        
        public void act() throws SystemException {
            try {
                int result = branch.act(action);
                // This is set whether the call returned or threw XAException. An unchecked
                // exception from branch.act leaves it false.
                completed = true;
                switch (action) {
                    case 0 :
                        // Only prepare inspects the return value. Other actions treat a normal
                        // return as success.
                        handleSuccessfulPrepare(result);
                        break;
                    case 1 :
                        // Actions 1 and 2 both leave the branch in status 32. Action 3 leaves 64,
                        // the status processRB gives a rolled-back branch. Action 4 applies the XA
                        // state's modelPresumption, as forgetHeuristicBranches does.
                        branch.setStatus(XAState.XAS_COMPLETED_COMMITTED);
                        break;
                    case 2 :
                        branch.setStatus(XAState.XAS_COMPLETED_COMMITTED);
                        break;
                    case 3 :
                        branch.setStatus(XAState.XAS_COMPLETED_ROLLEDBACK);
                        break;
                    case 4 :
                        branch.getXAState().modelPresumption();
                }
            } catch (XAException ex) {
                xaEx = ex;
                completed = true;
                processException(ex);
            }
        }

        private void handleSuccessfulPrepare(int result) {
            // For prepare votes, XA_OK gives status 2 and XA_RDONLY gives status 128. Any other
            // value is a ProtocolError, and the vote stays -1.
            switch (result) {
                        case XAResource.XA_OK :
                            xaVote = result;
                            branch.setStatus(XAState.XAS_PREPARED);
                            break;
                        case XAResource.XA_RDONLY :
                            xaVote = result;
                            branch.setStatus(XAState.XAS_COMPLETED_RDONLY);
                            break;
                        default :
                            throw new ProtocolError("Invalid return " + result + 
                                     " from prepare for branch " + branch);
            }
        }
        
        private synchronized void processException(XAException xaEx) throws SystemException {
            try {
                // The exception is recorded on the branch only after it is interpreted. If
                // interpretation throws a ProtocolError, the branch does not keep it.
                interpretException(xaEx);
                branch.setException(xaEx);
            } catch (Store.StoreException e) {
                SystemException se = 
                    new SystemException("Store exception");
                se.initCause(e);
                throw se;        
            }
        }
        
        private void interpretException(XAException xaException) throws Store.StoreException, SystemException {
            int errorCode = xaException.errorCode;
            
            switch (errorCode) {
                //broad exception class handling
                //XAException might be thrown by the transaction
                //broker infrastructure - connection issues, etc.
                case XAException.XA_RBROLLBACK :
                case XAException.XA_RBCOMMFAIL :
                case XAException.XA_RBDEADLOCK :
                case XAException.XA_RBINTEGRITY :
                case XAException.XA_RBOTHER :
                case XAException.XA_RBPROTO :
                case XAException.XA_RBTIMEOUT :
                case XAException.XA_RBTRANSIENT : 
                  processRB();
                  break;
                case XAException.XA_HEURCOM :
                  processHeuristicCommit();
                  break;
                case XAException.XA_HEURHAZ :
                  processHeuristicHazard(xaException);
                  break;
                case XAException.XA_HEURRB : 
                  processHeuristicRollback();
                  break;
                case XAException.XA_HEURMIX :
                  processHeuristicMixed();
                  break;
                case XAException.XA_NOMIGRATE :
                  processNoMigrate();
                  break;
                case XAException.XA_RDONLY :
                  processRDOnly();
                  break;
                case XAException.XA_RETRY :
                  processRetry(xaException);
                  break;
                case XAException.XAER_DUPID :
                  processDupId();
                  break;
                case XAException.XAER_INVAL :
                  processInval();
                  break;
                case XAException.XAER_NOTA : 
                  processNota();
                  break;
                case XAException.XAER_PROTO : 
                  processProto();
                  break;
                case XAException.XAER_ASYNC :
                  processAsynch();
                  break;
                case XAException.XAER_OUTSIDE :
                  processOutside();
                  break;
                case XAException.XAER_RMERR :
                  processRMErr(xaException);
                  break;                  
                case XAException.XAER_RMFAIL : 
                  processXaRmFail(xaException);
                  break;
                default : 
                  throw new ProtocolError("Received nonsensical error " +
                                          "code " + errorCode + 
                                          " from branch " + 
                                          branch + " in transaction " + 
                                          m_trans);
            }
        }

        //RB* is a protocol error during commit.  Otherwise the branch is
        //marked rolled back, and a preparing transaction moves to rollback.
        private void processRB() throws Store.StoreException {
            if (isCommitting()) {
                throw new ProtocolError("Branch " + branch + 
                                        " in transaction " + 
                                        m_trans + " returned RB* during commit.");
            }
            else {
                branch.setStatus(XAState.XAS_COMPLETED_ROLLEDBACK);
                if (m_trans.is(TransactionState.PREPARING)) {
                    m_logPresumption.stateEvent(m_trans, 3);
                    m_trans.setTransactionState(TransactionState.ROLLINGBACK);
                }
            }
        }
        
        private void processHeuristicCommit() {
            if (m_trans.is(TransactionState.PREPARING)) {
                throw new ProtocolError("Branch " + branch + 
                                        " in transaction " + 
                                        m_trans + " returned HEURCOMM during prepare");
            }
            else {
                branch.setStatus(XAState.XAS_HEURISTIC_COMMITTED);
            }
        }
        
        //FIXME:  If we retry indefinitely and it cannot be 
        //resolved, we should log a heuristic state and report
        //to the procedure in error.
        private void processHeuristicHazard(XAException xaException) throws SystemException, 
           Store.StoreException {
            if (m_trans.is(TransactionState.PREPARING)) {
                throw new ProtocolError("Branch " + branch + 
                                        " in transaction " + 
                                        m_trans + " returned heuristic hazard during " +
                                         "prepare");                
            }
            else {
                // 0x1c is ORed into the current XA state rather than replacing it, so earlier
                // status bits survive. This 0x1c is the 28 that forgetHeuristicBranches checks
                // for.
                branch.setStatus(branch.getXAState().getState() | 0x1c);
                branch.incrementRetryCount();
                // With the default limit of 1, the first hazard reply is only counted (1 > 1 is
                // false). The second on the same branch escalates (2 > 1).
                if (branch.getRetryCount() > 
                    m_maxRetries) {
                    processAnticipatedErrorCode(xaException);
                }            
            }
        }

        private void processHeuristicMixed() {
            if (m_trans.is(TransactionState.PREPARING)) {
                throw new ProtocolError("Branch " + branch + 
                                        " in transaction " + 
                                        m_trans + " returned heuristic mixed during " +
                                         "prepare");                                
            }
            else {
                branch.setStatus(XAState.XAS_HEURISTIC);
            }
        }
        
        private void processHeuristicRollback() {
            if (m_trans.is(TransactionState.PREPARING)) {
                throw new ProtocolError("Branch " + branch + 
                                        " in transaction " + 
                                        m_trans + " returned heuristic rollback during " +
                                         "prepare");                                                
            }
            else {
                branch.setStatus(XAState.XAS_HEURISTIC_ROLLEDBACK);
            }
        }

        private void processNoMigrate() {
            throw new ProtocolError("Branch " + branch + 
                                    " in transaction " + 
                                    m_trans + " returned NOMIGRATE.");                              
        }

        private void processRDOnly() {
            // XA_RDONLY as an exception is accepted only in state 6, and gives the same status 128
            // as a read-only prepare vote.
            if (m_trans.is(TransactionState.PREPARING)) {
                branch.setStatus(XAState.XAS_COMPLETED_RDONLY);
            }
            else {
                throw new ProtocolError("Branch " + branch + 
                                        " in transaction " + 
                                        m_trans + " returned RDONLY outside of " +
                                         "prepare state.");                                
            }
        }
   
        private void processRetry(XAException xaException) throws Store.StoreException, 
               SystemException {
            // Retries are counted per branch against the same limit as heuristic hazard replies.
            // Only commit states may retry.
            if (isCommitting()) {
                branch.incrementRetryCount();
                if (branch.getRetryCount() > 
                    m_maxRetries) {
                    processAnticipatedErrorCode(xaException);
                }
            }
            else {
                throw new ProtocolError("Branch " + branch + 
                                        " in transaction " + 
                                        m_trans + " returned RDONLY outside of " +
                                         "commit state.");
            }
        }
            
        private void processDupId() {
            throw new ProtocolError("Branch " + branch + 
                                    " in transaction " + 
                                    m_trans + " returned DUPID.");                              
        }
            
        private void processInval() {
            throw new ProtocolError("Branch " + branch + 
                                    " in transaction " + 
                                    m_trans + " returned XAER_INVAL.");                              
        }

        private void processOutside() {
            throw new ProtocolError("Branch " + branch + 
                                    " in transaction " + 
                                    m_trans + " returned XAERR_OUTSIDE.");                                                          
        }
        
        private void processXaRmFail(XAException xaException) throws Store.StoreException {
            //log a rollback if the failure happened during prepare.
            if (m_trans.getTransactionState() == TransactionState.PREPARING) {
                m_logPresumption.stateEvent(m_trans, 3);
                m_trans.setTransactionState(TransactionState.ROLLINGBACK);
            }
            // Dropping the resource sends the next selection of this branch through
            // checkForLostConnection, which hands the transaction to recovery.
            branch.setXaResource(null);
            m_trans.reorderBranches(branch, xaException);
        }

        private void processAsynch() {
            throw new ProtocolError("Branch " + branch + 
                                    " in transaction " + 
                                    m_trans + " returned XAER_ASYNCH.");   
        }

        private void processProto() {
            throw new ProtocolError("Branch " + branch + 
                                    " in transaction " + 
                                    m_trans + " returned XAER_PROTO.");                               
        }        
        
        private void processRMErr(XAException xaException) throws Store.StoreException {
                // In state 6 the branch's resource is dropped and the transaction is rolled back.
                // In any other state the branch is just given status 64.
                if (m_trans.is(TransactionState.PREPARING)) {
                    if (m_trans.getTransactionState() == TransactionState.PREPARING) {
                        m_logPresumption.stateEvent(m_trans, 3);
                        m_trans.setTransactionState(TransactionState.ROLLINGBACK);
                    }
                    //block branch out of the transaction
                    //move it to the end of the action list
                    branch.setXaResource(null);
                    m_trans.reorderBranches(branch, xaException);
                }
                else {
                     branch.setStatus(XAState.XAS_COMPLETED_ROLLEDBACK);
                }
        }
        
        //NOTA while rolling back: the branch is treated as forgotten.
        //NOTA while committing is a protocol error unless recovering.
        //NOTA while preparing rolls the transaction back.
        private void processNota() throws Store.StoreException {
            // modelPresumption is applied at the end for the rollback states 3 and 8 and for
            // recovering commits. State 6 applies it before logging the rollback. Other states
            // leave the branch unchanged.
            switch (m_trans.getTransactionState()) {
                case TransactionState.ROLLINGBACK :
                case TransactionState.HEURISTIC_ROLLINGBACK :
                    break;          
                case TransactionState.COMMITTING : 
                case TransactionState.HEURISTIC_COMMITTING : 
                    //NOTA can be thrown during recovery anywhere down
                    //the line.
                    if (m_recoveringLatch.isRecovering()) {
                        // Status 160 marks a branch the resource no longer knows during recovery,
                        // and the commit continues with the other branches.
                        branch.setStatus(160);
                        break; 
                    }
                    else {
                      throw new ProtocolError("Branch " + branch + 
                                            " in transaction " + 
                                            m_trans + " NOTA for prepared branch " +
                                             "while in commit state.");
                    }
                case TransactionState.PREPARING :
                    //transaction rolled back, bad xid.  update branch.
                    branch.getXAState().modelPresumption();
                    m_logPresumption.stateEvent(m_trans, 3);
                    m_trans.setTransactionState(TransactionState.ROLLINGBACK);
                    return;
                default :
                    return;
            }
            branch.getXAState().modelPresumption();
        }
        
        private void processAnticipatedErrorCode(XAException xaException) throws SystemException, Store.StoreException {
            // A false return from reorderBranches means processing cannot continue, so a
            // SystemException ends the pass. Otherwise a transaction still in state 6 is rolled
            // back.
            if (m_trans.reorderBranches(branch, xaException) == false) {
                Logger.getLogger(LOGGER).severe("Coordinator cannot proceed with " + 
                        "transaction " + m_trans.getXid() + "due to xaerr " + 
                        "error code.");
                throw new SystemException("Unable to continue processing after " +
                                          "xaerr " + m_trans.toString());
            }
            if (m_trans.is(TransactionState.PREPARING)) {
                Logger.getLogger(LOGGER).warning("Coordinator is attempting to " + 
                        "rollback transaction " + m_trans.getXid() +
                        " due to unexpected " + 
                        "error code.");
                //write intending to roll to log.
                m_logPresumption.stateEvent(m_trans, 3);
                m_trans.setTransactionState(TransactionState.ROLLINGBACK);
            }
        }
    }
    
    
}
