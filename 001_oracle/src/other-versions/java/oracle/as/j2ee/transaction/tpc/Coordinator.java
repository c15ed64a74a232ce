package oracle.as.j2ee.transaction.tpc;

import com.dorbevel.server.RecoverableSinglePhaseResource;
import com.dorbevel.server.SinglePhaseResource;
import com.dorbevel.server.WrappedXAResource;

import javax.transaction.HeuristicCommitException;
import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import oracle.as.j2ee.transaction.TransactionState;
import oracle.as.j2ee.transaction.propagation.ParentReference;
import oracle.as.j2ee.transaction.tpc.recovery.RecoveryManager;
import oracle.j2ee.transaction.TransactionMessages;

/**
 *	The Coordinator class is the driver for the two phase commit protocol.
 *	A Coordinator is either constructed with an Xid (when the set of
 *	Resources is bound later, during resolve()), or it is constructed
 *	from an existing GlobalTransaction (when the Resources are already
 *	in the transaction object).
 *	<p>
 *	A Coordinator is not reentrant; concurrent use throws an
 *	IllegalStateException.
 */
public class Coordinator
{
	private GlobalTransaction m_trans;
	private Xid m_xid;
	private LogPresumption m_logPresumption;
	/**
	 * The default of 1 tolerates one retry per branch before escalating.
	 */
	private int m_maxRetries = 1;
	private RecoveryManager m_manager;
	private boolean m_supportsLastResourceCommit = false;
	private final ConcurrentBlock m_block = new ConcurrentBlock();
	private final ProtocolViolationLatch m_protocolLatch = new ProtocolViolationLatch();
	private final RecoveringLatch m_recoveringLatch = new RecoveringLatch();
	private String m_type;
	
	final static int UNLIMITED_RETRY_COUNT = -1;

	/**
	 * Construct a Coordinator.  This constructor is called with an Xid, which
	 * implies the set of Resources will be bound later (during resolve()).
	 */
	public Coordinator( Xid xid,
						Store store,
						RecoveryManager manager,
						boolean participantRecoverable)
	{
		m_xid = xid;
		m_trans = null;
		m_manager = manager;
		m_logPresumption = new PresumedAbortStrategy(store);

		// The last resource optimization is only allowed if the store
		// provides durability.
		m_supportsLastResourceCommit = store.providesDurability();
	}

	
	/**
	 * Construct a Coordinator.  This constructor is called with a 
	 * GlobalTransaction, which implies the set of Resources is in the 
	 * transaction object.
	 */
	public Coordinator(GlobalTransaction transaction, RecoveryManager manager)
	{
		m_xid = transaction.getXid();
		m_trans = transaction;
		m_manager = manager;
		// m_supportsLastResourceCommit stays false here. The branches already exist, so
		// initializeGlobalTransaction never adds an optimized branch for this coordinator.
		m_logPresumption = new PresumedAbortStrategy(transaction.getStore());
	}

	/**
	 * Drive the transaction through to completion.
	 *
	 * <ul><li>If the Coordinator was not previously associated with a 
	 * GlobalTransation then it will bind itself to one using
	 * the XAResources and Xids (which have to be in the same order).
	 *
	 * <li>Then if <code>rollback</code> is false, drive the 
	 * transaction to commit.
	 *
	 * <li>If <code>rollback</code> is true, drive the transaction to rollback.
	 */
	public void resolve(
		Xid[] xids,
		XAResource[] resources,
		boolean rollback)
		throws
		RollbackException,
		HeuristicMixedException,
		HeuristicRollbackException,
		HeuristicCommitException,
		SystemException
	{
		ProtocolError err = null;
		try
		{
			preconditions();
			doResolve(xids, resources, rollback);
		}
		catch(ProtocolError e)
		{
			err = e;
		}
		finally
		{
			// postConditions runs before the rethrow on every exit, including checked exceptions,
			// so the in-use flag is always released. Only a ProtocolError reaches the latch; other
			// exceptions pass with err null. ProtocolError is unchecked, since no method declares
			// it.
			postConditions(err);
			if( err != null )
			{
				throw err;
			}
		}
	}

	/*
	 * Execute prepare on all resources.
	 * If prepare succeeds on all resources, the transaction is left in the
	 * prepared state. If a resource rolled back during prepare, all
	 * resources are rolled back and a RollbackException is thrown.
	 *
	 * @param  xids jta version of the transaction identifier.
	 * @param  resources XAResources the source of the work.
	 * @param  pr A ParentReference if the resources are coming over the wire.
	*/
	public void prepare(
		Xid[] xids, 
		XAResource[] resources, 
		ParentReference pr) 
		throws 
		SystemException,
		RollbackException
	{
		ProtocolError err = null;
		try {
			preconditions();
			doDiscretePrepare(xids, resources, pr);
		}
		catch(ProtocolError e)
		{
			err = e;
		}
		finally
		{
			postConditions(err);
			if( err != null )
			{
				throw err;
			}
		}
	}

	
	private void preconditions()
	{
		setInUseFlag();
		checkProtocolLatch();
	}
		
	/*
	 * Check the protocol latch for forbidden access.
	 */
	private void checkProtocolLatch()
	{
		m_protocolLatch.checkViolation();
	}

	private void postConditions(ProtocolError err)
	{
		// Now check for a protocol violation, if so,
		// we'll try to ensure that this
		// coordinator isn't used again.
		if( setLatchForError( err ) )
		{
			invalidateTransaction();
		}
	    releaseInUseFlag();
	}
	
	/*
	 * Mark the transaction as corrupt after the coordinator
	 * had a protocol violation.
	 * This doesn't cause recovery for the entire transaction.
	 */		
	private void invalidateTransaction()
	{
		if( m_trans != null )
		{			
			// State 16 is set only when a transaction is bound. A violation before
			// initializeGlobalTransaction leaves nothing to mark.
			m_trans.setTransactionState(TransactionState.INVALID);
		}
	}
	
	/*
	 * Set the protocol violation latch for the given error.
	 * Returns true if this is the first violation recorded.
	 */
	private boolean setLatchForError(ProtocolError err)
	{
		return m_protocolLatch.setViolation(err);
	}
	
	/*
	 * doDiscretePrepare is the handler for the separate parts of the
	 * two phase commit protocol.  Its sole distinction is that this
	 * prepare does not drive the transaction forward to commit or
	 * rollback on any resource.
	 *
	 * @param  xids jta version of the transaction identifier.
	 * @param  resources XAResources the source of the work.
	 * @param pr A ParentReference if the resources are coming over the wire.
	*/
	private void doDiscretePrepare(
		Xid[] xids, 
		XAResource[] resources, 
		ParentReference pr) 
		throws 
		SystemException,
		RollbackException
	{
		try {
			doPrepare(xids, resources, pr);
		} catch (HeuristicRollbackException e) {
			// A heuristic rollback during prepare is reported to the caller as a plain rollback.
			throw new RollbackException();
		} catch (HeuristicMixedException e) {
			throw new SystemException(
				"Received a mixed outcome while rolling back resources during prepare");
		} catch (SystemException syse) {
			// Hand the transaction to the recovery manager, if there is one.
			if( m_manager != null )
			{
				m_manager.add(m_trans);
			}
			throw syse;
		}
		
		try {
			// The log is written before the in-memory state, here and in every state change below.
			// If the store write fails, the transaction stays in its previous in-memory state.
			m_logPresumption.stateEvent(m_trans, 9);
		} catch (Store.StoreException e) {
			SystemException se =
				new SystemException(
					"Cannot complete prepare due to error writing to tx log");
			se.initCause(e);
			throw se;
		}
			
		m_trans.setTransactionState(TransactionState.IN_DOUBT);
	}
	

	/*
	 * Perform prepare for all resources.  If a resource rolled back,
	 * roll back the transaction.
	 */
	private void doPrepare(
		Xid[] xids, XAResource[] resources, ParentReference pr) 
		throws SystemException, RollbackException, 
		HeuristicRollbackException,
		HeuristicMixedException
	{
		try {
			initializeGlobalTransaction(xids, resources, 6, pr);
			// The loop also stops as soon as the state leaves 6, for example after a rollback vote
			// sets state 3. Later branches are then not prepared, and the rollback below drives
			// the rest.
			while (actOnEligibleBranch() && m_trans.is(TransactionState.PREPARING))
			{ }

			if( m_trans.is(TransactionState.ROLLINGBACK) )
			{
				doRollbackWithRollbackException(null);
			}
		} catch (Store.StoreException e) {
			SystemException se = new SystemException("Store exception");
			se.initCause(e);
			throw se;
		}
	}

	/** 
	 * Do rollback and throw an exception.
	 */
	private void doRollbackWithRollbackException(String message)
		throws RollbackException,
			HeuristicMixedException, 
			HeuristicRollbackException, 
			SystemException
	{
		try
		{
		    doRollback(false);
		}
		catch(HeuristicCommitException e)
		{
			// A branch reporting heuristic commit while its transaction rolls back after a no vote
			// becomes a protocol error. That locks this coordinator through the latch.
			throw new ProtocolErrorWithNotification("Received XAException.XA_HEURCOM after resource voted no from prepare");
		}
		throw new RollbackException(message);
	}
	
	/*
	 * Mark the coordinator as in use.  This is not reentrant.
	 */
	private void setInUseFlag()
	{
		m_block.acquire();
	}
	
	private void releaseInUseFlag()
	{
		m_block.release();
	}

	/*
	 * Getters and Setters
	 *		getTransaction()
	 *		getRetryCount();
	 * 		supportsLastResourceCommit()
	 */
	
	/*
	 * Returns the transaction associated with this coordinator.
	 */
	public GlobalTransaction getTransaction()
	{
		return m_trans;
	}

	/* 
	 * Get the configured retry count on the coordinator.
	 */
	public int getRetryCount()
	{
		return m_maxRetries;
	}
	
	/*
	 * Return if we can support a last resource commit optimization.
	 */
	public boolean supportsLastResourceCommit()
	{
		return m_supportsLastResourceCommit;
	}

	

	/*
	 * The internals of resolve.
	 *
	 * @param xids jta version of the transaction identifier.
	 * @param resources XAResources the source of the work.
	 * @param rollback shall the transaction rollback rather than commit 
	 */
	private void doResolve(
		Xid[] xids,
		XAResource[] resources,
		boolean rollback)
		throws
		RollbackException,
		HeuristicCommitException,
		HeuristicRollbackException,
		HeuristicMixedException,
		SystemException
	{	
		try {
			if (!rollback) {
				// If the transaction is null or not yet prepared,
				// prepare it first.
				if (m_trans == null
					|| m_trans.getTransactionState() == TransactionState.PREPARING) {
					// A null m_trans is bound by doPrepare here; resolve with rollback binds it in
					// state 3 instead.
					doPrepare(xids, resources, null);
				}

				if (isCommittable()) {
					doCommit(false);
				} else {
					// A resource rolled back during prepare, so the
					// whole transaction rolls back.
					if (m_trans.is(TransactionState.ROLLINGBACK))
					{
						doRollbackWithRollbackException(null);
					}
				}
			}
			else {
				// Rollback needs no prepare; the transaction is created directly in state 3.
				initializeGlobalTransaction(xids, resources, 3, null);
				doRollbackWithRollbackException(null);
			}
		} catch (Store.StoreException e) {
			SystemException se = new SystemException("Store exception during resolve");
			se.initCause(e);
			throw se;
		}
	}

	/**
	 * Am I committable?
	 */
	private boolean isCommittable()
	{
		// State 6 counts as committable because doPrepare leaves a fully voted transaction in
		// state 6; only doDiscretePrepare moves it to 9. A transaction that is also in state 3 or
		// 8 is never committable.
		return (m_trans.is(TransactionState.PREPARING)
			|| m_trans.is(TransactionState.COMMITTING)
			|| m_trans.is(TransactionState.HEURISTIC_COMMITTING)
			|| m_trans.is(TransactionState.IN_DOUBT))
			&& !m_trans.is(TransactionState.ROLLINGBACK)
			&& !m_trans.is(TransactionState.HEURISTIC_ROLLINGBACK);
	}
	
	/*
	 * We want to defer this as long as possible.  If a transaction is
	 * prepared discretely, there may not be enough information to 
	 * create a GlobalTransaction at that point.
	 */
	private void initializeGlobalTransaction(
		Xid[] xids,
		XAResource[] resources,
		int globalState,
		ParentReference pr)
		throws
		Store.StoreException
	{
		// The branches are bound only on the first call. Later calls, and resolve() with null
		// arrays, reuse the existing transaction and never read xids or resources.
		if (m_trans == null) {
			m_trans =
				new GlobalTransaction(m_logPresumption.getStore(), m_xid, globalState, pr);
			m_trans.setType(m_type);
			ProtocolOptimization optimization = determineProtocolOptimization(resources);

			// xids and resources are parallel arrays of equal length. When an optimization
			// applies, the last element is kept out of this loop and added as a special branch
			// below. With three resources and LAST_RESOURCE_COMMIT, indexes 0 and 1 become
			// two-phase branches and index 2 becomes the single-phase branch.
			int xaResourceCount = resources.length;

			if( optimization != ProtocolOptimization.NONE )
			{
				xaResourceCount = resources.length - 1;
			}

			for (int xR = 0; xR < xaResourceCount; xR++) {
				m_trans.addBranch(
					resources[xR],
					xids[xR],
					getRMId(resources[xR]),
					XAState.XAS_ACTIVE);
			}
			
			// Order matters here. The recoverable single-phase branch and useRLRCOptimization are
			// in place before creationEvent, so the creation event sees them. The plain
			// last-resource branch is added only after creationEvent, so that event never sees it.
			if( optimization == ProtocolOptimization.RECOVERABLE_LAST_RESOURCE_COMMIT )
			{
				m_logPresumption.useRLRCOptimization();
				
				XAResource resource = resources[ resources.length - 1];

				m_trans.addRecoverableSinglePhaseBranch(
					resource,
					xids[ resources.length -1],
					getRMId(resource),
					XAState.XAS_ACTIVE);
			}
				
			m_logPresumption.creationEvent(m_trans);
			
			if( optimization == ProtocolOptimization.LAST_RESOURCE_COMMIT )
			{
				m_trans.addSinglePhaseBranch(
					resources[ resources.length - 1],
					xids[ resources.length -1],
					XAState.XAS_ACTIVE);
			}
		}
	}
	
	public void setType(String type)
	{
		m_type = type;
	}
	
	/*
	 * Determine the optimization to use, based on the last resource.
	 */
	private ProtocolOptimization determineProtocolOptimization(
		XAResource[] resources)
	{
		if( !supportsLastResourceCommit() )
		{
			return ProtocolOptimization.NONE;
		}
		else
		{
			/**
			* Unwrap the last resource down to its base XAResource and
			* see if that's a single phase resource.
			**/
			XAResource resource = resources[resources.length-1];
		
			while( resource instanceof WrappedXAResource )
			{
				resource = ((WrappedXAResource)resource).getWrappedResource();
			}
			
			// A RecoverableSinglePhaseResource gets the recoverable optimization only if it is
			// also a SinglePhaseResource, because this check comes first. The branch itself still
			// gets the wrapped resource from the array, not the unwrapped one.
			if( !( resource instanceof SinglePhaseResource) )
			{
				return ProtocolOptimization.NONE;
			}
			else if( resource instanceof RecoverableSinglePhaseResource )
			{
				return ProtocolOptimization.RECOVERABLE_LAST_RESOURCE_COMMIT;
			}
			else
			{
				return ProtocolOptimization.LAST_RESOURCE_COMMIT;
			}
		}
	}
	
	/*
	 * Return the RMId from the XAResource if it is one.
	 */
	private RMId getRMId(XAResource r) {
		// Resources that do not implement RMId get a null RMId.
		RMId rmId = null;
		if (r instanceof RMId) {
			rmId = (RMId) r;
		}
		return rmId;
	}

	/**
	 * Resolves the transaction based on its current state. If the
	 * transaction is already committing, it is driven to commit;
	 * otherwise it is rolled back.
	 */
	public void resolve() 
		throws 
		RollbackException, 
		HeuristicMixedException, 
		HeuristicRollbackException, 
		HeuristicCommitException, 
		SystemException 
	{
		// m_trans must be bound. A transaction already in commit state 5 or 7 is driven on to
		// commit; any other state is rolled back.
		if( m_trans.is(TransactionState.COMMITTING) ||
			m_trans.is(TransactionState.HEURISTIC_COMMITTING) )
		{
			resolve(null,null,false);
		}
		else
		{
			resolve(null,null,true);
		}
	}
	
	/**
	 * TransactionManager.commit() calls this method. 
	 * @throws HeuristicMixedException     for a TM commit
	 * @throws RollbackException           for a TM commit
	 */
	void commit(boolean heuristic) 
		throws 
		HeuristicCommitException, 
		HeuristicMixedException, 
		HeuristicRollbackException, 
		RollbackException, 
		SystemException 
	{
		ProtocolError err = null;
		try
		{
			preconditions();
			// A transaction that already ended heuristically reports that outcome instead of being
			// driven again. State 14 is not among the states checked.
			verifyNoHeuristic();
			doCommit(heuristic);
		}
		catch(ProtocolError e)
		{
			err = e;
		}
		finally
		{
			postConditions(err);
			if( err != null )
			{
				throw err;
			}
		}
	}
	
	/*
	 * Verify that there is no heuristic condition by checking the
	 * current in-memory transaction state if it exists.
	 */
	private void verifyNoHeuristic() throws
		HeuristicCommitException, 
		HeuristicMixedException, 
		HeuristicRollbackException
	{
		// Nothing is checked before a transaction is bound; doCommit and doRollback then reject
		// the call.
		if( m_trans == null )
		{
			return;
		}
		
		switch( m_trans.getTransactionState() )
		{
			case TransactionState.HEURISTIC_COMMITTED:
				throw new HeuristicCommitException();
			case TransactionState.HEURISTIC_ROLLEDBACK:
				throw new HeuristicRollbackException();
			case TransactionState.HEURISTIC_INCONSISTENT:
				throw new HeuristicMixedException();
		}
	}
	
	
	private void doCommit(boolean heuristic) 
	throws 
		HeuristicMixedException, 
		RollbackException, 
		HeuristicRollbackException, 
		HeuristicCommitException,
		SystemException
	{
		try
		{
			if (m_trans == null)
			{
				throw new ProtocolErrorWithNotification(
					"Commit called without prepare.");
			}

			if( !isCommittable() )
			{
				throw new ProtocolErrorWithNotification(
					"Cannot commit transaction "
					+ m_trans
					+ " due to illegal state transition");
			}
			
			// If we are already commiting, don't bother updating the log.
			if( !isCommitting() )
			{
				setCommitState(heuristic);
			}
			
			actOnEligibleBranchForDoCommit();
			finished();
		} 
		catch (Store.StoreException e)
		{
			SystemException se = new SystemException("Store exception");
			se.initCause(e);
			throw se;
		}	
	}
	
	/*
	 * Continue committing until we run out of eligible branches. 
	 */
	private void actOnEligibleBranchForDoCommit()
		throws SystemException
	{
		while( actOnEligibleBranch() )
		{ }
	}
	
	/*
	 * Set the transaction commit state based on if the commit is
	 * a heuristic condition already.
	 */
	private void setCommitState(boolean heuristic)
		throws Store.StoreException
	{
		// State 7 is what isCommitting, isCommittable and finishCommit treat as the heuristic
		// variant of commit state 5.
		if( heuristic )
		{
			m_logPresumption.stateEvent(m_trans,7);
			m_trans.setTransactionState(TransactionState.HEURISTIC_COMMITTING);
		}
		else
		{
			m_logPresumption.stateEvent(m_trans,5);
			m_trans.setTransactionState(TransactionState.COMMITTING);
		}
	}
	
	/*
	 * Am I in commit state?
	 */
	boolean isCommitting()
	{
		return  (m_trans.is(TransactionState.COMMITTING) ||
			m_trans.is(TransactionState.HEURISTIC_COMMITTING) );
	}
	
	/**
	 * Forget a heuristic transaction. Drive all heuristic branches to 
	 * forgotten state, and write that the transaction has been forgotten
	 * into the log.
	 */
	public void forget() throws SystemException
	{
		// A null transaction, or one that has not completed heuristically, fails with
		// IllegalStateException.
		if(	m_trans != null && m_trans.isHeuristicCompleted() )
		{
			forgetHeuristicBranches();
			forgetTransaction();
			
			// Each heuristic end state moves to the state a normal finish would use: 10 to 12, 11
			// to 13, and 15 to 14.
			if( m_trans.is(TransactionState.HEURISTIC_COMMITTED) )
			{
				m_trans.setTransactionState(TransactionState.COMMITTED);
			}
			else if( m_trans.is(TransactionState.HEURISTIC_ROLLEDBACK) )
			{
				m_trans.setTransactionState(TransactionState.ROLLEDBACK);	
			}
			else if( m_trans.is(TransactionState.HEURISTIC_INCONSISTENT) )
			{
				m_trans.setTransactionState(TransactionState.INCONSISTENT);
			}
		}
		else
		{
			throw new IllegalStateException();
		}
	}
	
	/**
	 * TransactionManager.rollback() calls this method.
	 *
	 * @throws HeuristicRollbackException  for a TM rollback
	 * @throws HeuristicCommitException    for a TM rollback
	 * @throws HeuristicMixedException     for a TM rollback
	 * 
	*/
	void rollback(boolean heuristic)
		throws
		HeuristicRollbackException,
		HeuristicCommitException,
		HeuristicMixedException,
		SystemException
	{
		ProtocolError err = null;
		try
		{
			preconditions();
			verifyNoHeuristic();
			doRollback(heuristic);
		}
		catch(ProtocolError e)
		{
			err = e;
		}
		finally
		{
			postConditions(err);
			if( err != null )
			{
				throw err;
			}
		}
	}

	private void doRollback(boolean heuristic) 
		throws 
		HeuristicMixedException, 
		HeuristicRollbackException, 
		HeuristicCommitException,
		SystemException
	{		
		try {
			if ( m_trans == null) {
				throw new ProtocolErrorWithNotification("Rollback called without prepare");
			}
			
			// A transaction already in state 3 or 8 keeps its logged rollback state.
			if( !isRollingback() )
			{
				setRollbackState(heuristic);
			}

			while (actOnEligibleBranch())
			{ }

			finished();
		} catch (Store.StoreException e) {
			SystemException se = new SystemException("Store exception");
			se.initCause(e);
			throw se;
		}
		catch( RollbackException e )
		{
			// Do nothing. A normal tx rollback ends with a
			// rollback exception.
		}
	}

	/*
	 * Is the transaction currently in the process of being rolled back?
	 */
	private boolean isRollingback()
	{
		return ( m_trans.getTransactionState() == TransactionState.ROLLINGBACK ||
				m_trans.getTransactionState() == TransactionState.HEURISTIC_ROLLINGBACK );
	}
	
	/*
	 * If there is a heuristic condition, write to the log the
	 * heuristic variant of the rollback state.
	 */
	private void setRollbackState(boolean heuristic) throws Store.StoreException
	{
		if(heuristic)
		{
			m_logPresumption.stateEvent(m_trans,8);
			m_trans.setTransactionState(TransactionState.HEURISTIC_ROLLINGBACK);
		}
		else
		{
			m_logPresumption.stateEvent(m_trans, 3);
			m_trans.setTransactionState(TransactionState.ROLLINGBACK);
		}
	}

	/*
	 * The core of the class.  Find an eligible branch and execute
	 * the action associated with the transaction state on it.
	 * 
	 * Return true if a branch acted, false otherwise.
	 * 
	 */
	private boolean actOnEligibleBranch() throws SystemException {
		boolean acted = false;
		Branch foundBranch = null;
		// This acts on one branch per call; callers loop until it returns false.
		if ((foundBranch = findBranch()) != null ) 
		{
			// The branch is checked for a lost resource before acting. lostResourceCleanup always
			// throws, so the calling loop ends.
			checkForLostConnection(foundBranch);
			doAction(foundBranch);
			acted = true;
		}
		return acted;
	}
	

	private void doAction(Branch foundBranch) throws SystemException
	{
		new Action( foundBranch,
					m_trans.associatedAction() ).act();
	}


	/*
	 * If the connection on the branch is lost, clean up and push the
	 * transaction off to the recovery manager.
	*/	
	private void checkForLostConnection(Branch foundBranch)
		throws SystemException
	{
		if( foundBranch.xaResource() == null )
		{
			lostResourceCleanup(foundBranch);
		}
	}

	/*
	 * Return the first branch eligible for the transaction's current
	 * action, or null if there is none.
	 */
	private Branch findBranch() {
		
		Branch foundBranch = null;
		int action = m_trans.associatedAction();
		
		int firstBranch = 0;
		// This returns the first eligible branch in index order, so reordering the branches
		// changes which one acts next.
		for (int xBranch = firstBranch; xBranch < m_trans.numberOfBranches(); xBranch ++) {
			Branch branch = m_trans.getBranch(xBranch);
			
			/*
			 *	The action is converted to a state, and the branch is
			 *	eligible if its state could be that state.
			 */
			if (branch.getXAState().couldBe(XAState.effective(action))) {
				foundBranch = branch;
				break;
			}
		}
		return foundBranch;
	}

	
	/*
	 *	If we lost the resource/connection for a branch, we have to push
	 *	off the transaction to the recovery manager.
	 */
	private void lostResourceCleanup(Branch branch)
	throws 
		SystemException
	{
		if( m_manager != null )
		{
			TransactionMessages.infoSendingRmfailToRM(m_trans,branch);
			// Status 0 is set on the branch before the transaction goes to the recovery manager.
			branch.setStatus(0);
			m_manager.add(m_trans);
		
		}
		else
		{
			// Without a recovery manager the transaction stays with this coordinator. It is only
			// logged as severe if setRecovering was called.
			if( m_recoveringLatch.isRecovering() )
			{
				/*
				 * There isn't a recovery manager, but we're supposed
				 * to be recovering.
			 	 */
				TransactionMessages.severeCouldNotFindRecoveryMgr(m_trans,branch);
			}
		}
		/* 
		 * At this point either there is a recovery manager and we
		 * are handing off to the recovery manager for recovery, or
		 * there isn't and the transaction stays here.
		 */
		throw new ConnectionLostException(
			"Handing off to RecoveryManager due to lost connection to resource "
			+ "or RMERR. Branch: "
			+ branch);
	}
	

	
	/*
	 * Generate a transaction error exception or return normally.
	 */
	private void finished() 
		throws RollbackException, 
			HeuristicMixedException, 
			HeuristicRollbackException, 
			HeuristicCommitException,
			SystemException
	{
		try {
			boolean finished = checkFinishCommit();
			
			if( !finished )
			{
				finished = checkFinishRollback();			
			}
			
			// finishHeuristicMixed always throws, so the inconsistent check is reached only when
			// there are no mixed heuristic branches.
			if (!finished) {
				if( m_trans.hasMixedHeuristicBranches() )
				{
					finishHeuristicMixed();
				}
				
				if (m_trans.hasInconsistentBranches()) {
					finishInconsistent();
				}
				else {
					inappropriateFinish();
				}
			}
		} catch (Store.StoreException e) {
			SystemException se = new SystemException("Store exception");
			se.initCause(e);
			throw se;
		}
	}

	/*
	 * Is the transaction finished committing?  If so, let the log know.
	 * True if it is finished committing, false otherwise.
	 */
	private boolean checkFinishCommit() 
		throws Store.StoreException, 
			HeuristicRollbackException,
			HeuristicCommitException
	{
		if( m_trans.isCommitting() )
		{
			if( m_trans.allBranchesCommitted() )
			{	
				if( m_trans.hasHeuristicCommittedBranches() )
				{
					finishHeuristicCommit();
				}
				else
				{
					finishCommit();
				}
				return true;

			}
			else if (m_trans.allBranchesHeuristicRolledback()) {
				finishHeuristicRollback();
				return true;
			}
			
		}
		return false;
	}

	/*
	 * Is the transaction rolling back?  Update the log.
	 * Return true if the transaction can end, false if it cannot.
	 */
	private boolean checkFinishRollback() 
		throws Store.StoreException, 
			RollbackException,
			HeuristicRollbackException,
			HeuristicCommitException
	{
		if( m_trans.isRollingback() )
		{
			if( m_trans.allBranchesRolledback() )
			{
				if( m_trans.hasHeuristicRolledbackBranches() )
				{
					finishHeuristicRollback();
				}
				else
				{
					finishRollback();
				}
				return true;
			}
			else if (m_trans.allBranchesHeuristicCommitted()) {
				finishHeuristicCommit();
				return true;
			}
		}
		return false;
	}
	
	
	/*
	 * Indicate the finished state of the transaction.  A heuristic
	 * commit is written to the log, a normal commit is forgotten.
	 */
	private void finishCommit() throws Store.StoreException 
	{
		// A heuristic commit is logged as state 10, yet the method still returns normally, unlike
		// the other heuristic finishes.
		if( m_trans.is(TransactionState.HEURISTIC_COMMITTING) )
		{
			// If we've done a heuristic commit at this point,
			// we better write it to the log.
			m_logPresumption.stateEvent(m_trans,10);
			m_trans.setTransactionState(TransactionState.HEURISTIC_COMMITTED);
		}
		else
		{
			m_logPresumption.forgetEvent(m_trans);
			m_trans.setTransactionState(TransactionState.COMMITTED);
		}
	}

	/**
	 * This always throws, even after a normal rollback. doRollback absorbs that exception, and
	 * doRollbackWithRollbackException throws its own.
	 */
	private void finishRollback() 
		throws Store.StoreException, RollbackException 
	{
		/*
		 * A heuristic rollback is written to the log, a normal
		 * rollback is forgotten.
		 */
		if( m_trans.is(TransactionState.HEURISTIC_ROLLINGBACK) )
		{
			m_logPresumption.stateEvent(m_trans,11);
			m_trans.setTransactionState(TransactionState.HEURISTIC_ROLLEDBACK);
		}
		else
		{
			m_logPresumption.forgetEvent(m_trans);
			m_trans.setTransactionState(TransactionState.ROLLEDBACK);
		}
		
		/*
		 * The transaction is complete at this point, so get out 
		 * with a rollback exception.
		 */
		throw new RollbackException();
	}

	private void finishHeuristicCommit() 
		throws Store.StoreException, HeuristicCommitException 
	{
		m_logPresumption.stateEvent(m_trans,10);
		m_trans.setTransactionState(TransactionState.HEURISTIC_COMMITTED);
		throw new HeuristicCommitException();
	}
	
	private void finishHeuristicRollback()
	 	throws Store.StoreException, HeuristicRollbackException
	{
		m_logPresumption.stateEvent(m_trans,11);
		m_trans.setTransactionState(TransactionState.HEURISTIC_ROLLEDBACK);
		throw new HeuristicRollbackException();
	}

	private void finishHeuristicMixed() 
		throws Store.StoreException, HeuristicMixedException
	{
		m_logPresumption.stateEvent(m_trans,15);
		m_trans.setTransactionState(TransactionState.HEURISTIC_INCONSISTENT);
		throw new HeuristicMixedException(
			"Inconsistent heuristic end state for transaction "
			+ m_trans);
	}
	
	private void finishInconsistent()
		throws Store.StoreException,SystemException 
	{
		m_logPresumption.stateEvent(m_trans,14);
		m_trans.setTransactionState(TransactionState.INCONSISTENT);
		throw new SystemException(
			"Inconsistent end state for transaction "
			+ m_trans);
	}

	private void inappropriateFinish() throws SystemException
	{
		// This is a system failure event; it is not written to the log.
		throw new SystemException(
			"Unexpected end state for transaction "
			+ m_trans);
	}

	/*
	 * go through the branches and forget any heuristic branches.
	 * return if all were forgotten properly.
	 */
	private boolean forgetHeuristicBranches() {
		boolean forgotAll = true;
		for (int i = 0; i < m_trans.numberOfBranches(); i++) {
			if (m_trans.getBranch(i).getXAState().couldBe(XAState.XAS_CAN_FORGET)) {
				try {
					m_trans.getBranch(i).act(XAState.ACTION_FORGET);
					m_trans.getBranch(i).getXAState().modelPresumption();
				} catch (XAException e) {
					// XAER_NOTA means the resource no longer knows the xid, so that branch counts
					// as forgotten.
					if( e.errorCode != XAException.XAER_NOTA )
					{
						forgotAll = false;
						TransactionMessages.warningCouldNotForgetBranch(
							m_trans.getBranch(i),
							m_trans);
					}						
				}
			}
		}
		return forgotAll;
	}

	/*
	 * Write that the transaction has been completely finished
	 * into the log.
	 * 
	 */
	private void forgetTransaction() throws SystemException 
	{
		try {
			m_logPresumption.forgetEvent(m_trans);
		} catch (Store.StoreException e)
		{
			SystemException se = new SystemException("Unable to forget transaction");
			se.initCause(e);
			throw se;
		}
	}

	/*
	 * Set the maximum number of retries for the coordinator.
	 */
	void setMaximumRetryCount(int max)
	{
		// processRetry and processHeuristicHazard compare counts with plain '>'. Any count is
		// greater than UNLIMITED_RETRY_COUNT there; only handleTransferOfControlException treats
		// -1 as no limit.
		m_maxRetries = max;
	}

	public String toString()
	{
		return "Coordinator:" + getTransaction();
	}
	
	
	public void setRecovering()
	{
		m_recoveringLatch.setRecovering();
	}


	/*
	 * Executes a single action on a branch and interprets the
	 * outcome, including any XAException the resource throws.
	 */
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

		/*
		 * Calls interpret exception for anything out of the ordinary.
		 */
		public void act() throws SystemException {
			// Each call performs exactly one action on one branch. completed is set whether the
			// resource returned or threw an XAException.
			try {
				int result = branch.act(action);
				
				/*
				 * We completed if we didn't hit an exception.
				 */
				completed = true;
				
				switch (action) {
					case 0 :
						handleSuccessfulPrepare(result);
						break;
					case 1 :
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
						break;
				}
			}
			catch (XAException ex) {
				TransactionMessages.warningXAException(
					action,
					ex,
					ex.errorCode,
					branch,
					Thread.currentThread().getName());
				xaEx = ex;
				completed = true;
				processException(ex);
			}
			
			/*
			 * An unknown exception is treated as a protocol error.
			 */
			catch (RuntimeException re) {
				ProtocolError pe = new ProtocolErrorWithNotification(
					"RuntimeException caught by Coordinator.");
				pe.initCause(re);
				throw pe;
			}
		}
		
		private void handleSuccessfulPrepare(int result)
		{
			// XA_OK is 0. A one-phase branch is finished by its prepare and gets the committed
			// status (32); the others get 2. Any other result is a protocol error.
			switch (result) {
				case 0 :
					xaVote = result;
					
					/*
					 * A one phase branch is committed by its prepare.
					 */
					if (branch.isOnePhase()) {
						branch.setStatus(XAState.XAS_COMPLETED_COMMITTED);
					}					
					else {
						branch.setStatus(XAState.XAS_PREPARED);
					}
					break;

				case XAResource.XA_RDONLY :
					xaVote = result;
					branch.setStatus(XAState.XAS_COMPLETED_RDONLY);
					break;
				default :
					throw new ProtocolErrorWithNotification(
						"Invalid return " + result + " from prepare for branch " + branch);
			}
		}
				


		/*
		 *	If there is an exception, decide what to do based on what action and
		 *	state the coordinator is in.  By default if there is any out of the
		 *	ordinary condition or exception, treat it like a protocol error.
		 */
		private synchronized void processException(XAException xaEx)
			throws SystemException
		{
			try
			{
				// When interpretException throws, setException is skipped, so the branch records
				// only exceptions that were interpreted without error.
				interpretException(xaEx);
				branch.setException(xaEx);
			}
			catch(Store.StoreException e)
			{
				SystemException se = new SystemException("Store exception");
				se.initCause(e);
				throw se;
			}
				
		}
	
			
		private void interpretException(XAException xaException)
			throws Store.StoreException, SystemException
		{
			int errorCode = xaException.errorCode;
			switch (errorCode) {
				// All cases where the resource has rolled itself back.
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

				case XAException.XA_HEURHAZ :
					processHeuristicHazard(xaException);
					break;

				/* Heuristic commit during prepare is a protocol error. */
				case XAException.XA_HEURCOM :
					processHeuristicCommit();
					break;

				case XAException.XA_HEURRB :
					processHeuristicRollback();
					break;

				case XAException.XA_HEURMIX :
					processHeuristicMixed();
					break;

				/* 
				 * RDONLY is only valid for a prepare.
				 */
				case XAException.XA_RDONLY :
					processRDOnly();
					break;

				/* 
				 * RETRY is only valid in the commit state. The number of
				 * retries is configurable.
				 */
				case XAException.XA_RETRY :
					processRetry(xaException);
					break;

				/* Nota is safe to ignore on rollback, as presumed abort is followed. */
				case XAException.XAER_NOTA
		:
					processNota();
					break;

				/* 
				 * There is an outstanding asynchronous operation for this resource.
				 */
				case XAException.XAER_ASYNC :
					processAsynch();
					break;

				/* INVAL is fatal. */
				case XAException.XAER_INVAL :
					processInval();
					break;

				/* PROTO is fatal. */
				case XAException.XAER_PROTO :
					processProto();
					break;

				/* 
				 * RMERR during prepare reorders the branch; otherwise the
				 * branch is treated as rolled back.
				 */
				case XAException.XAER_RMERR :
					processRMErr(xaException);
					break;

				/* 
				 * RMFAIL means stop using this resource.
				 */
				case XAException.XAER_RMFAIL
	:
					processXaRmFail(xaException);
					break;

				/*
				 * OUTSIDE means the resource manager believes that the 
				 * work represented by the xid has begun outside the context
				 * of the transaction manager.
				 */
				case XAException.XAER_OUTSIDE :
					processOutside();
					break;

				/*
				 * DUPID indicates that the Xid already exists on the resource.
				 */
				case XAException.XAER_DUPID :
					processDupId();
					break;

				case XAException.XA_NOMIGRATE :
					processNoMigrate();
					break;

				default :
					throw new ProtocolErrorWithNotification(
						"Received nonsensical error code "
							+ errorCode
							+ " from branch "
							+ branch
							+ " in transaction "
							+ m_trans);
			}
		}

		private void processRB()throws Store.StoreException
		{
			// During commit a resource may not roll itself back. Otherwise the branch gets the
			// same status as a successful rollback (64), and only a transaction in state 6
			// switches to rollback.
			if( isCommitting() )
			{
				throw new ProtocolErrorWithNotification(
					"Branch "
						+ branch
						+ " in transaction "
						+ m_trans
						+ " returned RB* during commit.");
			}
			else
			{
				branch.setStatus(XAState.XAS_COMPLETED_ROLLEDBACK);
				
				// If the resource rolled back while the transaction is
				// being prepared, the transaction is now rolling back.
				if( m_trans.is(TransactionState.PREPARING) )
				{
					m_logPresumption.stateEvent(m_trans,3);
					m_trans.setTransactionState(TransactionState.ROLLINGBACK);
				}					
			}
		}

		private void processHeuristicCommit()
		{
			if (m_trans.is(TransactionState.PREPARING)) {
				throw new ProtocolErrorWithNotification(
					"Branch "
						+ branch
						+ " in transaction "
						+ m_trans
						+ " returned HEURCOMM during prepare");
			}
			else
			{
					branch.setStatus(XAState.XAS_HEURISTIC_COMMITTED);
			}
		}

		private void processHeuristicHazard(XAException xaException)
			throws SystemException, Store.StoreException
		{
			// Heuristic outcomes are protocol errors while the transaction is in state 6. After
			// that they only mark the branch.
			if (m_trans.is(TransactionState.PREPARING)) {
				throw new ProtocolErrorWithNotification(
					"Branch "
						+ branch
						+ " in transaction "
						+ m_trans
						+ " returned heuristic hazard during prepare");
			}
			else
			{
					// 0x1c is 28, the status processHeuristicMixed sets and
					// forgetHeuristicBranches tests. Existing status bits are kept.
					branch.setStatus(branch.getXAState().getState() | 0x1c);
					branch.incrementRetryCount();
					// A branch escalates once its count goes past m_maxRetries. With the default
					// of 1, the first hazard or retry is tolerated and the second goes to
					// processAnticipatedErrorCode.
					if (branch.getRetryCount()
						> m_maxRetries) {
						processAnticipatedErrorCode(xaException);
					}
			}
		}

		private void processHeuristicMixed()
		{
			if (m_trans.is(TransactionState.PREPARING)) {
				throw new ProtocolErrorWithNotification(
					"Branch "
						+ branch
						+ " in transaction "
						+ m_trans
						+ " returned heuristic mixed during prepare");
			}
			else
			{
				branch.setStatus(XAState.XAS_HEURISTIC);
			}
		}

		private void processHeuristicRollback()
		{
			if (m_trans.is(TransactionState.PREPARING)
					) {
				throw new ProtocolErrorWithNotification(
					"Branch "
						+ branch
						+ " in transaction "
						+ m_trans
						+ " returned heuristic rollback during prepare");
			}
			else
			{
					branch.setStatus(XAState.XAS_HEURISTIC_ROLLEDBACK);
			}
		}

		private void processNoMigrate()
		{
			throw new ProtocolErrorWithNotification(
				"Branch "
					+ branch
					+ " in transaction "
					+ m_trans
					+ " returned NOMIGRATE."
				);
		}
		
		private void processRDOnly()
		{
					if (!m_trans.is(TransactionState.PREPARING)) {
				throw new ProtocolErrorWithNotification(
					"Branch "
						+ branch
						+ " in transaction "
						+ m_trans
						+ " returned RDONLY outside of prepare state.");
			}
			else
			{		
						branch.setStatus(XAState.XAS_COMPLETED_RDONLY);
			}
		}

		private void processRetry(XAException xaException)
			throws Store.StoreException, SystemException
		{
			if (!isCommitting()) {
				throw new ProtocolErrorWithNotification(
					"Branch "
						+ branch
						+ " in transaction "
						+ m_trans
						+ " returned RDONLY outside of commit state.");
			}
			else
			{
					branch.incrementRetryCount();
					if (branch.getRetryCount()
						> m_maxRetries) {
						processAnticipatedErrorCode(xaException);
					}
			}
		}

		private void processDupId()
		{
			throw new ProtocolErrorWithNotification(
				"Branch "
					+ branch
					+ " in transaction "
					+ m_trans
					+ " returned DUPID.");
		}

		private void processInval()
		{
			throw new ProtocolErrorWithNotification(
				"Branch "
					+ branch
					+ " in transaction "
					+ m_trans
					+ " returned XAER_INVAL.");
		}


		private void processOutside()
		{
			throw new ProtocolErrorWithNotification(
				"Branch "
					+ branch
					+ " in transaction "
					+ m_trans
					+ " returned XAERR_OUTSIDE.");

		}
		
		private void processXaRmFail(XAException xaException)
			throws Store.StoreException
		{
			if( branch.isOnePhase() && branch.supportsRecovery() )
			{
				handleTransferOfControlException();
			}
			else
			{
				/*
				 * On failure during prepare, set the state to rolling back.
				 */
				if( m_trans.getTransactionState() == TransactionState.PREPARING )
				{
					m_logPresumption.stateEvent(m_trans,3);
					m_trans.setTransactionState(TransactionState.ROLLINGBACK);
				}
				// With a null resource, the next time findBranch picks this branch
				// checkForLostConnection hands the transaction to the recovery manager.
				branch.setXaResource(null);
				m_trans.reorderBranches(branch,xaException);
			}
		}
		
		

		/*
		 * There was a problem talking to a recoverable one phase branch
		 * while the transaction is being prepared.
		 *
		 * Reacquire the resource through the recovery manager and retry,
		 * up to the configured retry count (or without limit).
		 */
		private void handleTransferOfControlException()
			throws Store.StoreException
		{	
			// Outside state 6 nothing is retried and the branch is left as it was.
			if( m_trans.getTransactionState() == TransactionState.PREPARING )
			{	
				boolean canContinue = false;
				// result keeps the last value branch.act returned, starting at 5, which matches
				// neither case. An attempt that throws therefore leads to another retry.
				int result = 5;
				RMId rmid = getRMId(branch.xaResource());
				int retryCount = 0;
					
				// With the default retry count of 1 there is at most one attempt. With
				// UNLIMITED_RETRY_COUNT the loop runs until the branch returns 3 or 4. Each failed
				// attempt sleeps 1000 ms, so five failed retries take at least five seconds.
				while( !canContinue
					&& (getRetryCount() > retryCount
						|| getRetryCount() == UNLIMITED_RETRY_COUNT) )
				{
					try
					{
						XAResource newResource =
							m_manager.acquireXAResource(rmid,true);
						branch.setXaResource(newResource);
						result = branch.act(6);
					}
					catch(XAException e)
					{
					}
					catch( TPCException e )
					{
						TransactionMessages.warningTPCExeptionDuringHandleTransferOfControlException(
								rmid,
								e);
					}
				
					switch(result)
					{
						case 3:
							handleSuccessfulPrepare(0);
							canContinue = true;
							break;

						case 4:
							processRB();
							canContinue = true;
							break;
					}

					if( !canContinue )
					{
						try
						{
							// The count goes up before the sleep, so an interrupted sleep still
							// uses up an attempt.
							retryCount++;
							Thread.sleep(1000); // Wait a second before retry.
						}
						catch(InterruptedException e)
						{
							// retry right away.
						}
					}
				}	
			}			
		}

		private void processAsynch()
		{
			throw new ProtocolErrorWithNotification(
				"Branch "
					+ branch
					+ " in transaction "
					+ m_trans
					+ " returned XAER_ASYNCH.");

		}

		private void processProto()
		{
			throw new ProtocolErrorWithNotification(
				"Branch "
					+ branch
					+ " in transaction "
					+ m_trans
					+ " returned XAER_PROTO.");
		}

		private void processRMErr(XAException xaException)
			throws Store.StoreException
		{
			if (m_trans.is(TransactionState.PREPARING)) {
				/*
				 * On failure during prepare, set the state to rolling back.
				 */
				if( m_trans.getTransactionState() == TransactionState.PREPARING )
				{
					m_logPresumption.stateEvent(m_trans,3);
					m_trans.setTransactionState(TransactionState.ROLLINGBACK);
				}
				/*
				 * Mark the xaresource as null so it doesn't accidentally use it
				 */
				branch.setXaResource(null);
				m_trans.reorderBranches(branch,xaException);		
			} else {
				branch.setStatus(XAState.XAS_COMPLETED_ROLLEDBACK);
				if (m_trans.is(TransactionState.COMMITTING)) {
					m_logPresumption.stateEvent(m_trans,3);
					m_trans.setTransactionState(TransactionState.ROLLINGBACK);
				}
			}
		}


		/*
		 * NOTA is safe to ignore on rollback, as presumed abort is followed.
		 * On commit it is only accepted while recovering.
		 */
		private void processNota()
		throws Store.StoreException
		{
			// States not listed here leave the branch unchanged and raise no error.
			switch (m_trans.getTransactionState()) {
				case TransactionState.ROLLINGBACK : 
				case TransactionState.HEURISTIC_ROLLINGBACK :
					/*
					 * Assume the rolled back state.
					 */
					branch.getXAState().modelPresumption();
					break;
				case TransactionState.COMMITTING : 
				case TransactionState.HEURISTIC_COMMITTING :
					/*
					 * There is no presumption to fall back on for a
					 * prepared branch in commit state.
					 */
					if( m_recoveringLatch.isRecovering() )
					{
						// NOTA on commit is accepted only after setRecovering. Without it, a
						// prepared branch that the resource no longer knows is a protocol error.
						branch.setStatus(160);						
					}
					else
					{
						throw new ProtocolErrorWithNotification(
							"Branch "
							+ branch
							+ " in transaction "
							+ m_trans
							+ " NOTA for prepared branch while in commit state."
						);
					}
					break;
				case TransactionState.PREPARING : 
					/*
					 * The branch is treated as rolled back, and the
					 * transaction rolls back.
					 */
					branch.getXAState().modelPresumption();
					
					m_logPresumption.stateEvent(m_trans,3);
					m_trans.setTransactionState(TransactionState.ROLLINGBACK);
					break;
			}
		}

		private void  processAnticipatedErrorCode(XAException xaException)
		throws 
			SystemException,
			Store.StoreException
		{
			// When reorderBranches returns false the transaction cannot go on. Otherwise a
			// transaction still in state 6 is switched to rollback.
			boolean canContinue = m_trans.reorderBranches(branch,xaException); 

			if (!canContinue) {
				TransactionMessages.severeCoordinatoreCantProceed(m_trans.getXid());
				throw new SystemException(
					"Unable to continue processing after xaerr "
						+ m_trans.toString());
			}
			else
			{
					if (m_trans.is(TransactionState.PREPARING)) {
						TransactionMessages.warningCoordinatorAttemptingRB(m_trans.getXid());
						m_logPresumption.stateEvent(m_trans,3);
						m_trans.setTransactionState(TransactionState.ROLLINGBACK);
					}
			}				
		}
	}

	private class ConcurrentBlock {
		private Thread m_owner = null;
	
		private void acquire() {
		    Thread caller = Thread.currentThread();
		    // The owner is only set if the block is free;
		    // otherwise the caller gets an exception.
		    synchronized (this) {
		        if (m_owner != null)
		        {
				throw new IllegalStateException("Not reentrant");
		        }
		
		        m_owner = caller;
		    }
		}
	
		/**
		 * Only the owning thread clears the block. When acquire throws for a second caller, that
		 * caller's finally still calls release; the owner check keeps it from freeing a block
		 * another thread holds. A second call on the owning thread also throws, because acquire
		 * tests for any owner, not a different one.
		 */
		private synchronized void release() {
		    if (Thread.currentThread() == m_owner) {
		    		m_owner = null;
		    }
		}

	}
	
	
	/*
	 *	Records the first protocol error atomically across all threads;
	 *	after that the coordinator is no longer valid.
	 */
	private class ProtocolViolationLatch {
	
		private ProtocolError m_error;
		
		private synchronized boolean setViolation(ProtocolError e)
		{
			// Only the first non-null error is kept. Later errors, including the "Coordinator not
			// valid" error that checkViolation raises, return false, so invalidateTransaction runs
			// once per coordinator.
			if(m_error == null && e != null )
			{
				m_error = e;
				return true;
			}
			return false;
		}
		
		private synchronized void checkViolation()
		{
			if( m_error != null )
			{
				// Every public entry after the first violation fails here with the first error as
				// its cause. The coordinator cannot be used again.
				ProtocolError e =
					new ProtocolErrorWithNotification(
						"Coordinator not valid");
				e.initCause(m_error);
				throw e;
			}
		}
	}
	
	/**
	 * Whether or not the coordinator has been associated with a
	 * recovering transaction.
	 */
	private class RecoveringLatch
	{
		/**
		 * Once set, the latch is never cleared.
		 */
		private boolean m_recovering = false;
		
		private synchronized void setRecovering()
		{
			m_recovering = true;
		}
		
		private synchronized boolean isRecovering()
		{
			return m_recovering;
		}
	}
	
	/**
	 * A fixed set of instances, compared by identity.
	 */
	private static class ProtocolOptimization
	{
		private final String m_optimization;
		
		private ProtocolOptimization(String optimization)
		{
			m_optimization = optimization;
		}
		
		public String toString()
		{
			return m_optimization;
		}
		
		public final static ProtocolOptimization NONE
		= new ProtocolOptimization("NONE");
		
		public final static ProtocolOptimization LAST_RESOURCE_COMMIT
		= new ProtocolOptimization("LAST_RESOURCE_COMMIT");


		public final static ProtocolOptimization RECOVERABLE_LAST_RESOURCE_COMMIT
		= new ProtocolOptimization("RECOVERABLE_LAST_RESOURCE_COMMIT");
	}
}
