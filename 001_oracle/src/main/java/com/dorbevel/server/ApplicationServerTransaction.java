package com.dorbevel.server;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.transaction.HeuristicCommitException;
import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.InvalidTransactionException;
import javax.transaction.RollbackException;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import oracle.as.j2ee.transaction.TransactionState;
import oracle.as.j2ee.transaction.propagation.ParentReference;
import oracle.as.j2ee.transaction.tpc.GlobalTransaction;
import oracle.as.j2ee.transaction.tpc.NormalXid;
import oracle.as.j2ee.transaction.tpc.ParticipantRecoverable;
import oracle.as.j2ee.transaction.tpc.ProtocolError;
import oracle.as.j2ee.transaction.tpc.ProtocolErrorNotification;
import oracle.as.j2ee.transaction.tpc.ProtocolErrorWithNotification;
import oracle.as.j2ee.transaction.tpc.RMId;
import oracle.j2ee.transaction.OC4JTransaction;
import oracle.j2ee.transaction.TransactionMessages;
import oracle.oc4j.transaction.TransactionIsolationLevel;

public class ApplicationServerTransaction extends ApplicationServerTransactionSynchronization implements OC4JTransaction
{
	ApplicationServerTransactionManager m_manager;
	private NormalXid m_xid;
	private long m_currentBranchID;
	private String m_rollbackMessage;
	private int m_status = 0;
	private List m_exceptions;
	private long m_startTime;
	private int m_transactionTimeout;
	long m_timePrepared;
	
	Set m_resources = new HashSet();
	private TransactionEnlistment m_onePhaseCommitResource;

	private Synchronization[] m_synchronizations;
	private int m_synchronizationCount;
	
	private Synchronization[] m_interposedSynchronizations;
	private int m_interposedSynchronizationCount;

	private Map m_transactionSyncRegistryResourceMap = new HashMap();

	private ProtocolErrorNotification[] m_protocolErrorNotifications;
	private int m_protocolErrorNotificationCount;

	Boolean m_beforeCompletionCalled = new Boolean(false);// synchronize all access to this Boolean
	private boolean m_statusSuspended = false;
	TwoPhaseCommitProvider m_tpcEngine = null;
	int m_txRollbackCause = 200;
	private HashMap m_xaResToConnFactoryMap = new HashMap();
	
	private boolean m_isCurrentlyInfecting = false;
	private Object m_concurrencyLock = new int[0];
	ParentReference m_parentReference;
	
	public ApplicationServerTransaction(Xid xid,
										int timeout,
										ApplicationServerTransactionManager manager,
										ParentReference pr)
	{
		super.setTransaction(this);//Superclass needs reference to this
		// The start time is taken first, so timeouts and getTimeActive count from construction.
		m_startTime = getCurrentTimeMillis();
		m_manager = manager;
		setTransactionTimeout(timeout);
		m_xid = new NormalXid(xid);
		m_parentReference = pr;
		TransactionMessages.fineTxCreated(this);
		// Field initializers run before the constructor body, so the events declared at the end of
		// the class already exist here. They are stopped or aborted later in doCommit or rollback.
		m_performTxEvent.start();
		m_performCommittedTxEvent.start();
	}

	/*** OC4JTransaction interface methods ***/
	public boolean enlistResource(XAResource resource) throws RollbackException, SystemException
	{
		// A branch ID is used up even when the enlistment then returns false or throws.
		return enlistResource(resource, getNextBranchID());
	}
		 
	public boolean enlistResource(XAResource resource, byte[] bqual)
			throws RollbackException, SystemException
	{
		// While the database coordinates and the transaction is in state 5, enlisting is refused
		// without an exception.
		if (isInDBCoordAndInCompletion())
			return false;

		if (resource == null)
			throwSystemExceptionFromEnlist(new StringBuffer().append("Attempt to enlist a null XAResource.  Branch qualifier : ").append(bqual).toString(), null);

		if (bqual == null)
			throwSystemExceptionFromEnlist(new StringBuffer().append("Attempt to enlist with a null branch qualifier. XAResource : ").append(resource).toString(), null);

		checkMarkedForRollback();
		checkActive();
		XAResource unwrappedResource = unwrapResource(resource);
		
		// Duplicates are detected by identity of the innermost resource, as in delistResource.
		// A duplicate is not started again.
		if (isResourceAlreadyEnlisted(unwrappedResource))
			return false;

		String rmFactoryLocation = null;
		// Only RMId resources carry a factory location; for any other resource, null is passed on.
		if (resource instanceof RMId)
			rmFactoryLocation = ((RMId)resource).getRMFactoryJndiLocation();
			
		if (m_manager.getRecoveryManager().isXAResourceUnacquired(rmFactoryLocation))
			throw new RollbackException("Resource was in use during abnormal shutdown of server and during subsequent recovery processing was either unobtainable or failed to have recovery permissions.  Consult logs if this issue continues to occur after the next recovery processing interval completes");

		// The isolation level is applied before doEnlist starts the branch.
		setTransactionIsolationLevel(resource);
		doEnlist(unwrappedResource, resource, rmFactoryLocation, bqual);
		
		// Set Presumption Strategy based on current resource type
		setPresumptionStrategy(resource);
		return true;
	}

	private void setTransactionIsolationLevel(XAResource resource)
			throws SystemException
	{
		TransactionIsolationLevel transactionIsolationLevel;
		if (m_isolationLevel != NO_ISOLATION_LEVEL)
		{
			if ((transactionIsolationLevel = unwrapTransactionIsolationLevelResource(resource)) != null)
			{
				try
				{
					TransactionMessages.fineSetIsolationLevel(this,
							m_isolationLevel);
					transactionIsolationLevel.setTransactionIsolation(m_isolationLevel);
				}
				catch (XAException e)
				{
					setTxRollbackCause(ApplicationServerTransactionStats.CAUSE_RESOURCE);
					throwSystemExceptionFromEnlist(new StringBuffer().append("Failed to add the resource due to error during setTransactionIsolation : ").append(e).append(" errorcode : ").append(e.errorCode).toString(), e);
				}
			}
		}
	}

	/**
	 * Commit this transaction.
	 *
	 * @exception RollbackException Thrown to indicate that the transaction has been rolled back rather than committed.
	 * @exception HeuristicMixedException Thrown to indicate that a heuristic decision was made and that some relevant updates have been committed while others have been rolled back.
	 * @exception SystemException Thrown if the transaction manager encounters an unexpected error condition.
	 */
	public void commit() throws RollbackException,
			SystemException, HeuristicMixedException
	{
		try 
		{
			doCommit();
		} 
		catch (HeuristicCommitException e) 
		{
			// A consistent heuristic commit counts as success: the decision is forgotten and
			// commit returns normally.
			forgetConsistentHeuristicDecision();
		} 
		catch (HeuristicRollbackException e) 
		{
			// A consistent heuristic rollback is forgotten and reported as an ordinary
			// RollbackException. HeuristicMixedException passes through unchanged.
			forgetConsistentHeuristicDecision();
			RollbackException re = new RollbackException("All branches reported heuristic Rollback");
			re.initCause(e);
			throw re;
		}
	}

	/**
	 * Enlist a resource with this transaction, either as the single phase resource or as a two-phase participant.
	 *
	 * @param unwrappedResource unwrapped XAResource of the resource to enlist, necessary for determining the identity of the enlisted resource
	 * @param resource XAResource to enlist
	 * @param factoryLocation JNDI location of the resource factory, or null
	 * @param bqual branch qualifier of the new branch
	 * @exception SystemException Thrown if the transaction manager encounters an unexpected error condition
	 */
	private void doEnlist(XAResource unwrappedResource,
			XAResource resource, String factoryLocation, byte[] bqual) throws SystemException
	{
		try
		{
			TransactionMessages.fineEnlistResource(this, resource,
					unwrappedResource, factoryLocation, bqual);
			NormalXid xid = new NormalXid(m_xid.getGlobalTransactionId(),
					m_xid.getFormatId(), bqual);
			if (unwrappedResource instanceof SinglePhaseResource && 
				m_manager.isLastResourceCommitSupported())
			{
				enlistSinglePhaseResource(resource, factoryLocation, xid);
			}
			else
			{
				enlist2pcResource(resource, factoryLocation, xid);
			}
		}
		catch (XAException e)
		{
			setTxRollbackCause(ApplicationServerTransactionStats.CAUSE_RESOURCE);
			throwSystemExceptionFromEnlist(new StringBuffer().append("Failed to add the resource due to error in the resource : ").append(e).append(" errorcode : ").append(e.errorCode).toString(), e);
		}
	}

	private void enlist2pcResource(XAResource resource,
								   String factoryLocation,
								   NormalXid xid) throws XAException
	{
		TransactionEnlistment enlistment = createAndStartTxEnlistment(resource, xid);
		m_resources.add(enlistment);
		addtoXAToConnFactoryMap(xid, factoryLocation);
	}

	void enlistSinglePhaseResource(XAResource resource,
							  String jndiLocation,
							  NormalXid xid) throws XAException, SystemException
	{
		TransactionMessages.fineAttemptToEnlistSinglePhaseResource(this);
		
		// Single-phase resources reach this method only when last-resource commit is supported. A
		// second one is refused, which also marks the transaction for rollback.
		if (m_onePhaseCommitResource != null)
			throwSystemExceptionFromEnlist("Only one single phase commit resource may be enlisted in a transaction", null);
		
		m_onePhaseCommitResource = createAndStartTxEnlistment(resource, xid);
		addtoXAToConnFactoryMap(xid, jndiLocation);
		TransactionMessages.fineAttemptToEnlistSinglePhaseResourceSuccessful(this);
	}

	private TransactionEnlistment createAndStartTxEnlistment(
									XAResource resource,
									NormalXid xid) throws XAException
	{
		TransactionEnlistment enlistment = new TransactionEnlistment(resource);
		// The timeout is passed to the enlistment before start, so the branch carries this
		// transaction's timeout in seconds.
		enlistment.setTransactionTimeout(getTransactionTimeout());
		enlistment.start(xid, XAResource.TMNOFLAGS);
		return enlistment;
	}
	
	synchronized void doCommit() throws RollbackException, SystemException,
			HeuristicCommitException, HeuristicRollbackException,
			HeuristicMixedException
	{
		DMSEvent commitEvent = DMSEvent.create(10);

		try
		{
			// A transaction already marked rollback-only is rolled back before any synchronization
			// runs.
			checkForRollbackOnlyWhileInCommit();
			// Here the state is not rollback-only, so any state other than 0 cleans up through the
			// manager and then raises a protocol error.
			throwProtocolErrorIfNotActive();
			callBeforeCompletion();
			// Method beforeCompletion may have set the transaction to mark for rollback
			checkForRollbackOnlyWhileInCommit();

			endResources(true);// Notify resources of end of transaction tx relationship
			
			// One of the resources may have marked us for rollback when told that we had ended
			checkForRollbackOnlyWhileInCommit();
			commitEvent = commitBasedOnResourceCount();
			updateCompletionStatistics();// after commit or rollback
		} 
		finally 
		{
			// State 16 skips freeing resources and runs the protocol error notifications instead.
			// Every other outcome frees them, including one that ends in an exception.
			if (getTransactionState() != TransactionState.INVALID)
				m_manager.freeResources(this);
			else
				callProtocolErrorNotifications();
				
			// Events are stopped, and so counted, only if isAnyWorkDone; otherwise they are
			// aborted.
			if (isAnyWorkDone())
			{
				m_performTxEvent.stop();
				m_performCommittedTxEvent.stop();
				commitEvent.stop();
			}
			else
			{
				m_performTxEvent.abort();
				m_performCommittedTxEvent.abort();
				commitEvent.abort();
			}
		}
	}

	private TransactionIsolationLevel unwrapTransactionIsolationLevelResource(XAResource resource) throws SystemException
	{
		if (resource instanceof TransactionIsolationLevel)
			return (TransactionIsolationLevel)resource;

		while (resource instanceof WrappedXAResource)
		{
			resource = ((WrappedXAResource)resource).getWrappedResource();

			// Each layer is tested, outermost first, so the first wrapper that itself implements
			// TransactionIsolationLevel is the one used.
			if (resource instanceof TransactionIsolationLevel)
				return (TransactionIsolationLevel)resource;
			
			if (resource == null)
				throwSystemExceptionFromEnlist("Unwrapped Resource is null.", null);
		}
		return null;
	}	

	private XAResource unwrapResource(XAResource resource) throws SystemException
	{
		while (resource instanceof WrappedXAResource)
		{
			resource = ((WrappedXAResource)resource).getWrappedResource();

			// A null inner resource goes through throwSystemExceptionFromEnlist. It therefore
			// marks the transaction rollback-only even when reached from delistResource.
			if (resource == null)
				throwSystemExceptionFromEnlist("Unwrapped Resource is null.", null);
		}
		return resource;
	}	
	
	private boolean isInDBCoordAndInCompletion()
	{
		// Without a manager this is always false.
		return m_manager != null &&
				!m_manager.isUsingMidTierCoordinator() &&
				getTransactionState() == TransactionState.COMMITTING;
	}

	/**
	 * <p>Rethrowable SystemException generated from XAException
	 * in {@link #enlistResource(XAResource, byte[])} 
	 * 
	 * @param msg XAException details
	 * @param rootException Originating XAException or null
	 * @return Never returns
	 * @throws SystemException
	 */
	boolean throwSystemExceptionFromEnlist(String msg,
			XAException rootException) throws SystemException
	{
		// Always ends by throwing, so the boolean return value is never produced. The transaction
		// is marked rollback-only, and cause 203 is recorded unless a cause is already set.
		SystemException se = new SystemException(msg);
		if (rootException != null)
			se.initCause(rootException);
		TransactionMessages.warningEnlistResourceFailed(msg, rootException);
		markForRollback();
		setTxRollbackCause(ApplicationServerTransactionStats.CAUSE_RESOURCE);

		// When an original XAException is given, it is recorded in place of the wrapping
		// SystemException.
		if (rootException != null)
			addException(rootException);
		else
			addException(se);
		throw se;
	}

	/**
	 * Suspend all enlisted resources and mark this transaction as suspended.
	 *
	 * @exception SystemException Thrown if the transaction is neither active nor marked for rollback, or a resource fails to suspend.
	 */
	synchronized void suspend() throws SystemException
	{
		int transactionState = getTransactionState();
		// Suspension is allowed only in state 0 or when marked rollback-only.
		if (transactionState != TransactionState.ACTIVE
				&& !getRollbackOnly())
		{
			throw new SystemException(new StringBuffer().append("Transaction state is ").append(TransactionState.toString(transactionState)).append(" and therefore can not be suspended, transaction : ").append(this).toString());
		}

		// If one resource fails to suspend, the loop stops. Earlier resources stay suspended,
		// later ones are not suspended, and the suspended flag is not set.
		for (Iterator iterator = m_resources.iterator(); iterator.hasNext(); )
		{
			suspendResource((TransactionEnlistment)iterator.next());
		}
		if (m_onePhaseCommitResource != null)
		{
			suspendResource(m_onePhaseCommitResource);
		}

		setStatusSuspended();
		m_txnSuspendEvent.start();
	}

	/**
	 * Suspend the association of a resource with this transaction
	 * 
	 * @param resource Enlistment of the resource to suspend
	 * @exception SystemException Thrown if the resource fails to suspend
	 */
	private void suspendResource(TransactionEnlistment resource) throws SystemException
	{
		try
		{
			resource.end(resource.getXid(), XAResource.TMSUSPEND);
		}
		catch (XAException e)
		{
			setRollbackOnly(new StringBuffer().append("Exception occurred while suspending resource : ").append(resource.getWrappedResource()).append(" (").append(resource.getXid()).append("): ").append(e).toString(), e);
			
			SystemException se = new SystemException(new StringBuffer().append("Failed to suspend resource : ").append(resource).toString());
			se.initCause(e);
			throw se;
		}
	}

	/**
	 * Resume the transaction and all of its enlisted resources
	 */
	synchronized void resume() throws SystemException, InvalidTransactionException
	{
		// Checked first, so a transaction in completion fails with IllegalStateException even when
		// it is also not suspended.
		if (enteredCompletionProtocol())
			throw new IllegalStateException(
					"Subcoordinator has entered completion protocol.");

		if (!m_statusSuspended)
		{
			throw new InvalidTransactionException(new StringBuffer().append("Cannot resume transaction that is not suspended, transaction is ").append(TransactionState.toString(getTransactionState())).toString());
		}

		if (getTransactionState() == TransactionState.ROLLEDBACK)
		{
			throw new InvalidTransactionException(new StringBuffer().append("Cannot resume transaction that has been rolledback, rollback cause=").append(m_rollbackMessage).toString());
		}

		DMSEvent resumeResourceEvent = DMSEvent
				.create(7);
		resumeResourceEvent.start();

		try
		{
			for (Iterator iterator = m_resources.iterator(); iterator.hasNext(); )
			{
				resumeResource((TransactionEnlistment)iterator.next());
			}
			if (m_onePhaseCommitResource != null)
			{
				resumeResource(m_onePhaseCommitResource);
			}
		} 
		finally
		{
			resumeResourceEvent.stop();
		}

		// Reached only if every resource resumed; after a failure, the transaction stays flagged
		// as suspended.
		m_statusSuspended = false;
		handleResume();
		m_txnSuspendEvent.stop();
	}

	/**
	 * Tests whether a subordinate coordinator has reached a
	 * state where prepare() already has been called, and later
	 * tried to resume this transaction.
	 * 
	 * This will enable an error to be thrown when this event occurs:
	 * "Subcoordinator has entered completion protocol."
	 * 
	 * @return True if this transaction has entered completion
	 * protocol.
	 */
	public boolean enteredCompletionProtocol()
	{
		// Any attached coordinator counts as being in completion, as do states 5 and 3.
		return m_tpcEngine != null ||
				getTransactionState() == TransactionState.COMMITTING ||
				getTransactionState() == TransactionState.ROLLINGBACK;
	}
	
	/**
	 * Set transaction status to suspended.
	 */
	private void setStatusSuspended()
	{
		m_statusSuspended = true;
	}

	boolean isSuspended()
	{
		return m_statusSuspended;
	}

	public synchronized void registerSynchronization(
			Synchronization synchronization) throws RollbackException,
			SystemException
	{
		registerSynchronization(synchronization, false);
	}

	synchronized void registerInterposedSynchronization(
			Synchronization synchronization) throws RollbackException,
			SystemException
	{
		registerSynchronization(synchronization, true);
	}

	synchronized void putResource(Object key, Object value)
			throws IllegalStateException
	{
		m_transactionSyncRegistryResourceMap.put(key, value);
	}

	synchronized Object getResource(Object key) throws IllegalStateException
	{
		return m_transactionSyncRegistryResourceMap.get(key);
	}

	/**
	 * Does nothing if this transaction is coordinated in the DB and
	 * is already in completion.
	 * 
	 * @param synchronization
	 * @param isInterposed
	 * @throws SystemException
	 * @throws RollbackException
	 * @throws IllegalStateException Thrown if this transaction is not active.
	 */
	private void registerSynchronization(Synchronization synchronization,
			boolean isInterposed) throws SystemException, RollbackException
	{
		if (isInDBCoordAndInCompletion())
			return;

		if (synchronization == null)
		{
			throw new SystemException("Synchronization was null");
		}
		
		checkMarkedForRollback();
		checkActive();

		if (isInterposed)
		{
			if (m_interposedSynchronizations == null)
			{
				m_interposedSynchronizations = new Synchronization[INITIAL_AMOUNT];
			}

			// Duplicates are found with equals and ignored. When the array is full, its capacity
			// doubles; for example, a ninth registration into an array of eight copies everything
			// into one of sixteen.
			for (int i=0; i < m_interposedSynchronizationCount; i++)
			{
				if (m_interposedSynchronizations[i].equals(synchronization))
				{
					return;
				}
			}

			if (m_interposedSynchronizationCount >= m_interposedSynchronizations.length)
			{
				Synchronization[] newSynchronizations = new Synchronization[m_interposedSynchronizations.length * 2];
				System.arraycopy(m_interposedSynchronizations, 0, newSynchronizations, 0, m_interposedSynchronizations.length);
				m_interposedSynchronizations = newSynchronizations;
			}

			m_interposedSynchronizations[m_interposedSynchronizationCount++] = synchronization;
		}
		else
		{
			if (m_synchronizations == null)
			{
				m_synchronizations = new Synchronization[INITIAL_AMOUNT];
			}

			for (int i=0; i < m_synchronizationCount; i++)
			{
				if (m_synchronizations[i].equals(synchronization))
				{
					return;
				}
			}

			if (m_synchronizationCount >= m_synchronizations.length)
			{
				Synchronization[] newSynchronizations = new Synchronization[m_synchronizations.length * 2];
				System.arraycopy(m_synchronizations, 0, newSynchronizations, 0, m_synchronizations.length);
				m_synchronizations = newSynchronizations;
			}

			m_synchronizations[m_synchronizationCount++] = synchronization;
		}
	}

	/**
	 * Enlist an object in this transaction to get protocol error notification.
	 * Protocol error is generated when one of the resources in the transaction
	 * does not respond in expected ways to two-phase commit messages (ie. an
	 * inconsistent state or a fatal error).
	 * 
	 * @param protocolErrorNotification
	 *            Object to notify
	 * @exception RollbackException
	 *                Thrown to indicate that the transaction has been marked for
	 *                rollback. Therefore further work is futile.
	 * @exception IllegalStateException
	 *                Thrown if the transaction is not active.
	 * @exception SystemException
	 *                Thrown if the notification object is null.
	 */
	public synchronized void registerProtocolErrorNotification(
			ProtocolErrorNotification protocolErrorNotification)
			throws RollbackException, SystemException
	{
		if (isInDBCoordAndInCompletion())
			return;

		if (protocolErrorNotification == null)
		{
			throw new SystemException("ProtocolErrorNotification was null");
		}

		checkMarkedForRollback();
		checkActive();

		// Add to list of synchronized objects
		if (m_protocolErrorNotifications == null)
		{
			m_protocolErrorNotifications = new ProtocolErrorNotification[INITIAL_AMOUNT];
		}

		// Determine if already in list of reported synchronized objects
		for (int i = 0; i < m_protocolErrorNotificationCount; i++)
		{
			if (m_protocolErrorNotifications[i]
					.equals(protocolErrorNotification))
			{
				return;
			}
		}

		// Increase size of registration array if necessary
		if (m_protocolErrorNotificationCount >= m_protocolErrorNotifications.length)
		{
			ProtocolErrorNotification[] newProtocolErrorNotifications = new ProtocolErrorNotification[m_protocolErrorNotifications.length * 2];
			System.arraycopy(m_protocolErrorNotifications, 0,
					newProtocolErrorNotifications, 0,
					m_protocolErrorNotifications.length);
			m_protocolErrorNotifications = newProtocolErrorNotifications;
		}

		m_protocolErrorNotifications[m_protocolErrorNotificationCount++] = protocolErrorNotification;
	}
	
	public synchronized void setRollbackOnly() throws SystemException
	{
		markForRollback();
	}

	public synchronized void setRollbackOnly(String message, Throwable throwable)
	{
		// Acts only in state 0. The first message recorded wins, because setRollbackMessage keeps
		// any existing one.
		if (getTransactionState() == TransactionState.ACTIVE)
		{
			setRollbackMessage(message);
			if (throwable != null)
				addException(throwable);

			markForRollback();
		}
	}

	/**
	 * Roll back the transaction represented by this Transaction object.
	 *
	 * @exception IllegalStateException Thrown if the transaction is neither active nor marked for rollback.
	 * @exception SystemException Thrown if the transaction manager encounters an unexpected error condition
	 */
	public void rollback() throws SystemException
	{
		try 
		{
			rollback(null);
		} finally
		{
			// Resources are freed even if the rollback throws.
			m_manager.freeResources(this);
		}
	}

	/**
	 * Roll back this transaction, recording the supplied rollback message if it is not null.
	 *
	 * @exception IllegalStateException Thrown if the transaction is neither active nor marked for rollback.
	 * @exception SystemException Thrown if the transaction manager encounters an unexpected error condition.
	 */
	synchronized void rollback(String rollbackMessage) throws SystemException
	{
		DMSEvent rollbackEvent = DMSEvent.create(4);

		try 
		{
			rollbackEvent.start();

			// Every resource is ended with TMFAIL before the state check below, so resources are
			// ended even when that check throws.
			makeRollbackNotification();
			// Notify resources of end of transaction tx relationship
			endResources(false);
			checkTransactionActiveOrRollbackOnly();

			// State 3 is held while resources roll back; rollbackResources then moves it to 13.
			setTransactionState(TransactionState.ROLLINGBACK);

			if (rollbackMessage != null)
			{
				// A null message leaves any earlier message in place. Unlike setRollbackMessage, a
				// non-null message replaces an existing one.
				m_rollbackMessage = rollbackMessage;
			}
			TransactionMessages.fineRollingBack(this, rollbackMessage);
			Throwable errorInResourceDuringRollback = rollbackResources();

			updateCompletionStatistics();// after commit or rollback

			if (errorInResourceDuringRollback != null)
			{
				interpretExceptionFromRollback(errorInResourceDuringRollback);
			}
		} 
		finally 
		{
			if (isAnyWorkDone())
			{
				rollbackEvent.stop();
				m_performTxEvent.stop();
			}
			else
			{
				rollbackEvent.abort();
				m_performTxEvent.abort();
			}
			// The committed-transaction event is always aborted on rollback.
			m_performCommittedTxEvent.abort();
		}
	}

	private void interpretExceptionFromRollback(
			Throwable errorInResourceDuringRollback) throws SystemException
	{
		if (!(errorInResourceDuringRollback instanceof XAException))
		{
			throw (SystemException) new SystemException(
					TransactionMessages
							.warningErrorInResourceDuringRollback(errorInResourceDuringRollback
									.toString()))
					.initCause(errorInResourceDuringRollback);
		}

		int errorCode = ((XAException) errorInResourceDuringRollback).errorCode;

		// The listed codes are only logged, so rollback returns normally. Any other code, and any
		// throwable that is not an XAException, becomes a SystemException.
		switch (errorCode)
		{
		case XAException.XAER_RMFAIL:
		case XAException.XAER_NOTA:
		case XAException.XAER_RMERR:
		case XAException.XA_RBROLLBACK:
		case XAException.XA_RBCOMMFAIL:
		case XAException.XA_RBDEADLOCK:
		case XAException.XA_RBINTEGRITY:
		case XAException.XA_RBOTHER:
		case XAException.XA_RBPROTO:
		case XAException.XA_RBTIMEOUT:
		case XAException.XA_RBTRANSIENT:
			TransactionMessages
					.warningErrorInResourceDuringRollback(errorInResourceDuringRollback
							.toString()
							+ ", errorCode : " + errorCode);
			return;
		default:
			throw (SystemException) new SystemException(
					TransactionMessages
							.warningErrorInResourceDuringRollback(errorInResourceDuringRollback
									.toString()
									+ ", errorCode : " + errorCode))
					.initCause(errorInResourceDuringRollback);
		}
	}

	Throwable rollbackResources()
	{
		Throwable errorInResourceDuringRollback = null;

		for (Iterator iterator = m_resources.iterator(); iterator
				.hasNext();)
		{
			Throwable error = rollbackResource((TransactionEnlistment) iterator
					.next());
			if (errorInResourceDuringRollback == null)
				errorInResourceDuringRollback = error;
		}

		if (m_onePhaseCommitResource != null)
		{
			Throwable error = rollbackResource(m_onePhaseCommitResource);
			if (errorInResourceDuringRollback == null)
				errorInResourceDuringRollback = error;
		}

		setTransactionState(TransactionState.ROLLEDBACK);
		return errorInResourceDuringRollback;
	}

	private Throwable rollbackResource(TransactionEnlistment resource)
	{
		Throwable errorInDriver = null;
		try
		{
			// Any failure is recorded via addException, and the loop in rollbackResources carries
			// on with the next resource.
			resource.rollback(resource.getXid());
		} 
		catch (XAException e)
		{
			addException(e);
			errorInDriver = e;
		} 
		catch (Throwable t)
		{
			addException(t);
			errorInDriver = t;
		}
		return errorInDriver;
	}

	/**
	 * Commits with one or two phases depending on the number of enlisted resources.
	 * 
	 * @return Updated operation counter.
	 */
	private DMSEvent commitBasedOnResourceCount() throws RollbackException,
			SystemException, HeuristicCommitException,
			HeuristicRollbackException, HeuristicMixedException
	{
		DMSEvent dmsEvent;
		// With 0 resources the commit makes no resource calls, and the event created here is never
		// started. With 1, a one-phase commit goes to whichever enlistment exists. With 2 or more,
		// the commit is two-phase, and the single-phase resource is passed to the coordinator as
		// well.
		switch (getResourceCount())
		{
		// No resources enlisted: nothing to commit
		case 0:
			dmsEvent = DMSEvent.create(10);
			setTransactionState(TransactionState.COMMITTED);
			break;
		case 1:
			dmsEvent = DMSEvent.create(1);
			dmsEvent.start();
			singlePhaseCommit();
			break;
		default:
			dmsEvent = DMSEvent.create(2);
			dmsEvent.start();
			twoPhaseCommit();
		}
		return dmsEvent;
	}

	/**
	 * We want to forget heuristic outcomes because they are consistent.
	 * All resources committed or all resources rolled back.
	 */
	private void forgetConsistentHeuristicDecision()
	{
		try
		{
			// A failure to forget is ignored, so the caller still sees the outcome of the commit.
			m_manager.forget(getGlobalTransaction());
		} catch (XAException xae)
		{
			// ignored
		}
	}

	/**
	 * @exception RollbackException Thrown to indicate that the transaction has been rolled back rather than committed.
	 * @exception SystemException Thrown to indicate that an unexpected error was received during the commitSystem
	 */
	private void checkForRollbackOnlyWhileInCommit() throws SystemException, RollbackException
	{
		if (getRollbackOnly())
		{
			// Call rollback to inform 1-phase commit resource
			rollback(null);
			RollbackException rollbackException = new RollbackException(getRollbackMessage());
			// There is a potential for the 'beforeCompletion' method to set the TX as rollback only.
			// This will be surfaced here with no exception.
			if (m_exceptions != null && !m_exceptions.isEmpty()) 
				rollbackException.initCause((Throwable) m_exceptions.get(0));
			throw rollbackException;
		}
	}

	private void checkActive() throws IllegalStateException
	{
		if (getTransactionState() != TransactionState.ACTIVE)
			throw new IllegalStateException(
					TransactionMessages
							.warningOperationCalledOnInactiveTransaction(
									this, TransactionState
											.toString(getTransactionState())));
	}

	private void throwProtocolErrorIfNotActive()
	{
		if (getTransactionState() != TransactionState.ACTIVE)
		{
			m_manager.cleanupForProtocolError(this);
			throw new ProtocolErrorWithNotification(
					TransactionMessages
							.warningOperationCalledOnInactiveTransaction(
									this, TransactionState
											.toString(getTransactionState())));
		}
	}

	private void checkMarkedForRollback() throws RollbackException
	{
		if (getRollbackOnly())
		{
			throw new RollbackException(TransactionMessages
					.warningTransactionMarkedForRollback(m_rollbackMessage));
		}
	}

	private void checkTransactionActiveOrRollbackOnly()
			throws IllegalStateException
	{
		if ((getTransactionState() != TransactionState.ACTIVE)
				&& !getRollbackOnly())
		{
			throw new IllegalStateException("Not active or marked for rollback");
		}
	}

	/**
	 * Attempts to rollback the transaction, or mark it for rollback.
	 * 
	 * @param reason
	 *            Which number on ApplicationServerTransactionManager the
	 *            rollback was initialized from
	 * @param isAlwaysRollback
	 *            Whether the transaction should always be rolled back (i.e. bypass transaction setting).
	 *            Supports inflowing TX to always rollback from a transaction discrepancy
	 */
	void forceRollback(int reason, boolean isAlwaysRollback)
	{
		// Recorded only if no rollback cause is set yet.
		setTxRollbackCause(reason);

		String reasonString;
		// Only 204 and 205 have their own text; any other reason is reported as a timeout.
		switch (reason)
		{
		case ApplicationServerTransactionStats.CAUSE_ADMIN:
			reasonString = "Administrative call";
			break;
		case ApplicationServerTransactionStats.CAUSE_ADMIN_ROLLBACK:
			reasonString = "OC4J shutdown";
			break;
		default:
			reasonString = "Timed out";
			break;
		}

		// The waiting thread is interrupted before this object's monitor is taken, so the
		// interrupt reaches it even while another thread holds the monitor.
		if (getThreadState().waitingForResource != null)
		{
			getThreadState().interruptMessage = new StringBuffer()
					.append("Rolling Back due to ").append(reasonString)
					.append(", while waiting for ").append(
							getThreadState().waitingForResource).append(
							" (started at ").append(new Date(m_startTime))
					.append(", terminated at ").append(
							new Date(getCurrentTimeMillis())).append(")")
					.toString();
			getThreadState().thread.interrupt();
		}

		synchronized (this)
		{
			// A direct rollback needs rollback by timeout to be allowed, and either a suspended
			// transaction or isAlwaysRollback. Otherwise the transaction is only marked, which
			// takes effect only in state 0.
			if (m_allowRollbackByTimeout
					&& (isSuspended() || isAlwaysRollback))
			{
				TransactionMessages.fineForcingRollingbackDueTo(reasonString);
				try
				{
					rollback(reasonString);
				} catch (Throwable t)
				{
					TransactionMessages
							.warningErrorRollingbackDueTo(t.toString());
				} finally
				{
					m_manager.freeResources(this);
				}
			} else
			{
				setRollbackOnly(reasonString, null);
			}
		}
	}

	private synchronized void singlePhaseCommit() throws RollbackException,
			SystemException
	{
		// State 5 is set before committing, so while the database coordinates, enlistResource and
		// registerSynchronization become no-ops (see isInDBCoordAndInCompletion).
		setTransactionState(TransactionState.COMMITTING);

		try
		{
			if (m_onePhaseCommitResource != null)
				m_onePhaseCommitResource.commit(m_onePhaseCommitResource
						.getXid(), true);
			else
			{
				// The count is 1 and there is no single-phase resource, so m_resources holds
				// exactly one enlistment.
				TransactionEnlistment transactionEnlistment = (TransactionEnlistment) m_resources
						.toArray()[0];
				transactionEnlistment.commit(transactionEnlistment.getXid(),
						true);
			}
			setTransactionState(TransactionState.COMMITTED);
		} catch (XAException xaex)
		{
			mediateOnePhaseCommitException(xaex);
		}
	}

	private void mediateOnePhaseCommitException(XAException xaex)
			throws RollbackException, SystemException
	{
		// All XA_RB* codes lie at or above XA_RBBASE, so any rollback code ends with the
		// transaction rolled back, as do RMERR, NOTA and INVAL. Codes not listed here, such as the
		// heuristic ones, fall to the protocol error branch.
		if (xaex.errorCode >= XAException.XA_RBBASE
				|| xaex.errorCode == XAException.XAER_RMERR
				|| xaex.errorCode == XAException.XAER_NOTA
				|| xaex.errorCode == XAException.XAER_INVAL)
		{
			setTransactionState(TransactionState.ROLLEDBACK);
			RollbackException ex = new RollbackException(
					new StringBuffer().append( "Received an XAException from commit1: ").append( xaex.errorCode).toString());
			ex.initCause(xaex);
			throw ex;
		} 
		else if (xaex.errorCode == XAException.XAER_RMFAIL)
		{
			setTransactionState(TransactionState.UNKNOWN);
			SystemException ex = new SystemException(
					"Received XAException.RMFAIL from commit1");
			ex.initCause(xaex);
			throw ex;
		} else
		{
			setTransactionState(TransactionState.UNKNOWN);
			ProtocolError error = new ProtocolErrorWithNotification(
					new StringBuffer().append( "Illegal return code for commit: ").append( xaex.errorCode).toString());
			error.initCause(xaex);
			throw error;
		}
	}

	private synchronized void twoPhaseCommit() throws RollbackException,
			SystemException, HeuristicCommitException,
			HeuristicRollbackException, HeuristicMixedException
	{
		TwoPhaseCommitProvider commitDriver = m_manager
				.createCoordinator(this);
		setCoordinator(commitDriver);

		ResourceXidHolder resources = new ResourceXidHolder(m_resources,
				m_onePhaseCommitResource);

		try
		{
			try
			{
				commitDriver.commit(resources.getResources(), resources
						.getXids());
			} catch (SystemException e)
			{
				handleCommitSystemException(commitDriver, e);
			}
		} catch (ProtocolError e)
		{
			m_manager.cleanupForProtocolError(this);
			throw e;
		}

		// With a mid-tier coordinator attached, this write is hidden by the global transaction's
		// own state.
		setTransactionState(TransactionState.COMMITTED);
	}

	void setCoordinator(TwoPhaseCommitProvider coordinator)
	{
		// Only with a mid-tier coordinator is the engine kept. Otherwise m_tpcEngine stays null
		// and the local state stays authoritative.
		if (m_manager.isUsingMidTierCoordinator())
			m_tpcEngine = coordinator;
	}

	void handleCommitSystemException(
			TwoPhaseCommitProvider twoPhaseCommitProvider,
			SystemException systemException) throws RollbackException,
			HeuristicCommitException, HeuristicMixedException,
			HeuristicRollbackException, SystemException
	{
		TransactionMessages.finer(
				new StringBuffer()
						.append("Handling SystemException from two-phase commit :")
						.append(systemException).toString());

		// Without a mid-tier coordinator, setCoordinator never stored an engine, so there is no
		// global transaction to inspect.
		if (!m_manager.isUsingMidTierCoordinator())
		{
			throw systemException;
		}

		// The global transaction is handed to the manager as recovered before its state is
		// examined, whatever that state turns out to be.
		m_manager.addRecoveredTransaction(m_tpcEngine.getGlobalTransaction());

		int transactionState = m_tpcEngine.getGlobalTransaction()
				.getTransactionState();
		switch (transactionState)
		{
		case TransactionState.ROLLINGBACK:
		case TransactionState.PREPARING:
			// m_tpcEngine is cleared before each setTransactionState here so that the state
			// written becomes visible through getTransactionState.
			m_tpcEngine = null;
			setTransactionState(TransactionState.ROLLEDBACK);
			break;
		// Falls through to return. The commit is treated as complete and no exception reaches the
		// caller.
		case TransactionState.COMMITTING:
			m_tpcEngine = null;
			setTransactionState(TransactionState.COMMITTED);
			// falls through
		case TransactionState.HEURISTIC_COMMITTED:
		case TransactionState.COMMITTED:
			return;
		case TransactionState.HEURISTIC_INCONSISTENT:
			HeuristicMixedException ie = new HeuristicMixedException(
					"Commit resulted in a heuristic inconsistent outcome");
			ie.initCause(systemException);
			throw ie;
		case TransactionState.HEURISTIC_ROLLEDBACK:
			HeuristicRollbackException hre = new HeuristicRollbackException();
			hre.initCause(systemException);
			throw hre;
		case TransactionState.INCONSISTENT:
			SystemException se = new SystemException(
					"Commit resulted in an inconsistent outcome");
			se.initCause(systemException);
			throw se;
		// Unlike cases 3 and 6, the coordinator is kept, so the state is still read from the
		// global transaction. All three cases end in the RollbackException below.
		case TransactionState.ROLLEDBACK:
			break;
		// An unexpected state sets state 16, which makes doCommit skip freeResources and run the
		// protocol error notifications instead. m_tpcEngine is cleared only after the message is
		// built, because the message reads it.
		default:
			setTransactionState(TransactionState.INVALID);
			m_manager.removeTransaction(getXid());
			ProtocolError pe = new ProtocolErrorWithNotification(
					new StringBuffer()
							.append("Invalid state: ")
							.append(
									m_tpcEngine.getGlobalTransaction()
											.getTransactionState()).append(
									" for transaction ").append(
									m_tpcEngine.getGlobalTransaction())
							.toString());
			pe.initCause(systemException);
			m_tpcEngine = null;
			throw pe;
		}

		// Reached only from the cases that break out of the switch: 3, 6 and 13.
		RollbackException rbe = new RollbackException();
		rbe.initCause(systemException);
		throw rbe;
	}

	/**
	 * One-way flag: once set, it is never cleared.
	 */
	private class PresumedNothingLatch 
	{
		
		private boolean m_presumeNothing = false;
		
		private synchronized void setPresumeNothing()
		{
			m_presumeNothing = true;
		}
		
		private synchronized boolean isPresumeNothing()
		{
			return m_presumeNothing;
		}
		
	}
	private final PresumedNothingLatch m_presumedNothingLatch = new PresumedNothingLatch();

	public boolean isParticipantRecoverable()
	{
		return !m_presumedNothingLatch.isPresumeNothing();
	}
	
	public final int getStatus()
	{
		return TransactionState.convertToJTAStatus(getTransactionState());
	}

	public final int getTransactionState()
	{
		// Once a coordinator with a global transaction is attached, the state is read from that
		// global transaction and m_status is ignored. Until m_tpcEngine is cleared again,
		// setTransactionState has no visible effect.
		if (m_tpcEngine != null && m_tpcEngine.getGlobalTransaction() != null)
		{
			return m_tpcEngine.getGlobalTransaction().getTransactionState();
		}

		return m_status;
	}

	void setTransactionState(int state)
	{
		m_status = state;
		TransactionMessages.fineSetTxState(this, TransactionState.toString(state));
	}

	public boolean equals(Object other)
	{
		if (!(other instanceof ApplicationServerTransaction))  // handles other == null
		{
			return false;
		}
		ApplicationServerTransaction oTx = (ApplicationServerTransaction) other;
		// hashCode is compared first, as a quick filter, before the Xids are compared.
		return hashCode() == oTx.hashCode() && m_xid.equals(oTx.m_xid);
	}

	public int hashCode()
	{
		return m_xid.hashCode();
	}

	void setTransactionTimeout(int timeout)
	{
		m_transactionTimeout = timeout;
	}

	// Timeout in seconds
	public int getTransactionTimeout()
	{
		return m_transactionTimeout;
	}

	public int getTransactionTimeoutInSeconds()
	{
		return getTransactionTimeout();
	}

	// Transaction timeouts are set in seconds
	public long getTransactionTimeoutInMillis()
	{
		return getTransactionTimeout() * 1000L;
	}

	boolean isTimedOut()
	{
		// For example, a start of 1,000,000 ms and a timeout of 30 s give a deadline of 1,030,000
		// ms. A timeout of 0 is expired at once.
		return m_startTime + getTransactionTimeoutInMillis() <= getCurrentTimeMillis();
	}

	public long getTimeActive()
	{
		return getCurrentTimeMillis() - m_startTime;
	}

	/**
	 * Delist the specified resource
	 * 
	 * @param resource
	 *            XAResource representing the resource to delist from the transaction
	 * @param mode
	 *            Constant for the delist mode
	 * @return Boolean true - resource was delisted, false -
	 *         resource was not found
	 * @exception SystemException
	 *                Thrown if delist operation fails
	 * 
	 * @see javax.transaction.xa.XAResource
	 */
	public synchronized boolean delistResource(XAResource resource, int mode)
			throws SystemException
	{
		XAResource unwrappedResource = unwrapResource(resource);

		for (Iterator iterator = m_resources.iterator(); iterator.hasNext();)
		{
			try
			{
				TransactionEnlistment txEnlistment = (TransactionEnlistment) iterator
						.next();

				// Matching uses the identity of the innermost resources, as at enlistment. The
				// matching enlistment is ended and the search stops.
				if (unwrapResource(txEnlistment.getWrappedResource()) != unwrappedResource)
					continue;

				txEnlistment.end(txEnlistment.getXid(), mode);
				return true;
			} catch (XAException e)
			{
				TransactionMessages.fineDelistResourceModeIs("" + mode);
				TransactionMessages.warningXAExceptionDuringEnd(e);
				setRollbackOnly(new StringBuffer().append("Error delisting resource: ").append(e).toString(), e);
				
				SystemException se = new SystemException("Unable to delist resource due to an unknown error");
				se.initCause(e);
				throw se;
			}
		}
		try
		{
			if (m_onePhaseCommitResource != null
					&& unwrapResource(
							m_onePhaseCommitResource.getWrappedResource())
							.isSameRM(unwrappedResource))
			{
				m_onePhaseCommitResource.end(m_onePhaseCommitResource.getXid(), mode);
				return true;
			}
		} 
		catch (XAException xe)
		{
			setRollbackOnly();
			SystemException se = new SystemException("Unable to delist resource due to an unknown error");
			se.initCause(xe);
			throw se;
		}
		
		// No enlistment matched, so nothing was ended.
		return false;
	}

	public String getRollbackMessage()
	{
		if (m_rollbackMessage != null)
		{
			return m_rollbackMessage;
		}
		else if (m_exceptions != null && !m_exceptions.isEmpty())
		{
			return new StringBuffer().append("returning error in transaction: ").append(m_exceptions.get(0)).toString();
		}

		return null;
	}

	public Throwable getFirstThrowable()
	{
		if (m_exceptions != null && !m_exceptions.isEmpty())
		{
			return (Throwable) m_exceptions.get(0);
		}

		return null;
	}

	public byte[] getNextBranchID()
	{
		// Branch id: the server id bytes, four zero bytes, then the
		// count of branches.
		byte[] nextBranch = new byte[16];

		for (int i = 0; i < 4; i++)
			nextBranch[i] = ApplicationServerTransactionManager.m_serverIDBytes[i];

		// Post-increment, so the first branch of a transaction gets counter 0.
		long currentBranch = m_currentBranchID++;

		nextBranch[4] = 0;
		nextBranch[5] = 0;
		nextBranch[6] = 0;
		nextBranch[7] = 0;

		// The counter is written big-endian into bytes 8 to 15. For example, counter 258 gives
		// bytes 8 to 15 of 00 00 00 00 00 00 01 02.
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

	Xid getNextXid()
	{
		return new NormalXid(m_xid.getGlobalTransactionId(), m_xid
				.getFormatId(), getNextBranchID());
	}

	public void addException(Throwable t)
	{
		if (m_exceptions == null)
			m_exceptions = new ArrayList();
		else
		{
			for (int i = 0; i < m_exceptions.size(); i++)
			{
				// Duplicates are decided by identity, not equals. The first entry becomes the
				// fallback rollback message and the cause of a commit-time RollbackException.
				if (m_exceptions.get(i) == t)
				{
					// Do not allow to add the same exception twice.
					return;
				}
			}
		}

		m_exceptions.add(t);
	}

	public void callBeforeCompletion()
	{
		if (beforeCompletionCalled())
		{
			return;
		}
		
		DMSEvent beforeCompletionEvent = DMSEvent.create(6);

		try 
		{
			beforeCompletionEvent.start();
			// The bound is reread on each pass, so a synchronization registered on this thread by
			// another's beforeCompletion is still called in this loop.
			for (int i=0; i < m_synchronizationCount; i++)
			{
				try
				{
					m_synchronizations[i].beforeCompletion();
				} 
				catch (Throwable t)
				{
					// A failing synchronization marks the transaction rollback-only, and the
					// remaining ones still run. doCommit's next rollback-only check then rolls
					// back, using the first recorded exception as the cause.
					try
					{
						setRollbackOnly();
					} catch (SystemException se)
					{
					}
					TransactionMessages.warningErrorInBeforeCompletion(t.toString());
					addException(t);
				}
			}
			
			// Interposed synchronizations run after the regular ones here, but before them in
			// callSynchronizationAfterCompletion.
			for (int i=0; i < m_interposedSynchronizationCount; i++)
			{
				try
				{
					m_interposedSynchronizations[i].beforeCompletion();
				} 
				catch (Throwable t)
				{
					try
					{
						setRollbackOnly();
					} catch (SystemException se)
					{
					}
					TransactionMessages.warningErrorInBeforeCompletion(t.toString());
					addException(t);
				}
			}
		} finally 
		{
			beforeCompletionEvent.stop();
		}
	}

	/**
	 * Checks to see if callBeforeCompletion has been called, and marks it
	 * as called. Without this check, callBeforeCompletion could run twice
	 * in a multithreaded application.
	 * 
	 * @return true if beforeCompletion has been called,
	 * false if it hasn't
	 */
	private boolean beforeCompletionCalled()
	{
		// The first caller flips the flag and gets false; every later caller gets true. This way
		// the synchronizations' beforeCompletion runs at most once per transaction.
		synchronized (m_beforeCompletionCalled)
		{
			if (m_beforeCompletionCalled.booleanValue())
				return true;

			m_beforeCompletionCalled = new Boolean(true);
			return false;
		}
	}

	/**
	 * Calls preRollbackNotification() only if beforeCompletion has not
	 * been called, so that it is not called while the TX is committing.
	 */
	private void makeRollbackNotification()
	{
		// To avoid multi-tasking issues we will synch on m_beforeCompletionCalled
		synchronized (m_beforeCompletionCalled)
		{
			// Once commit has started beforeCompletion, a later rollback no longer sends
			// preRollbackNotification.
			if (!m_beforeCompletionCalled) {
				preRollbackNotification();
			}
		}
	}
	
	void endResources(boolean success)
	{
		if (m_onePhaseCommitResource != null)
		{
			try
			{
				// The single-phase resource is ended first. After any failure, success turns
				// false, so every resource ended afterwards gets TMFAIL.
				m_onePhaseCommitResource.end(m_onePhaseCommitResource.getXid(), success ? XAResource.TMSUCCESS : XAResource.TMFAIL);
			} 
			catch (XAException e)
			{
				// setRollbackOnly with a message acts only in state 0, so a failure here during
				// rollback leaves the state unchanged.
				success = false;
				setRollbackOnly(new StringBuffer().append("Exception occurred during resource end(): ").append(m_onePhaseCommitResource).append(" (").append(m_onePhaseCommitResource.getXid()).append("): ").append(e).toString(), e);
			}
		}

		TransactionEnlistment resource = null;
		for (Iterator iterator = m_resources.iterator(); iterator.hasNext();)
		{
			try
			{
				resource = (TransactionEnlistment)iterator.next();
				resource.end(resource.getXid(), success ? XAResource.TMSUCCESS : XAResource.TMFAIL);
			} 
			catch (XAException e)
			{
				success = false;
				setRollbackOnly(new StringBuffer().append("Exception occurred during resource end(): ").append(resource.getWrappedResource()).append(" (").append(resource.getXid()).append("): ").append(e).toString(), e);
			}
		}
	}

	/**
	 * Checks if a resource is already enlisted.
	 * 
	 * @param resource
	 *            XAResource to check for enlistment
	 * @return boolean True if the resource passed is already enlisted in the
	 *         transaction, false if not.
	 */
	private boolean isResourceAlreadyEnlisted(XAResource resource) throws SystemException
	{
		for(Iterator i = m_resources.iterator(); i.hasNext(); )
		{
		    if (unwrapResource(((TransactionEnlistment) i.next()).getWrappedResource()) == resource)
				return true;
		}
		
		if (m_onePhaseCommitResource != null &&
		    unwrapResource(m_onePhaseCommitResource.getWrappedResource()) == resource)
			return true;
		
		return false;
	}

	private void resumeResource(TransactionEnlistment resource) throws SystemException
	{
		try
		{
			resource.start(resource.getXid(), XAResource.TMRESUME);
		}
		catch (XAException e)
		{
			setRollbackOnly(new StringBuffer().append("Error resuming resource TX for ").append(resource.getWrappedResource()).append(" (").append(resource.getXid()).append("): ").append(e).toString(), e);
			
			SystemException se = new SystemException(new StringBuffer().append("Failed to resume resource : ").append(resource).toString());
			se.initCause(e);
			throw se;
		}
	}

	void callSynchronizationAfterCompletion()
	{
		// Reads m_status directly rather than getTransactionState, so only a locally set state 16
		// suppresses afterCompletion.
		if (m_status == TransactionState.INVALID)
		{
			return;
		}

		for (int i=0; i < m_interposedSynchronizationCount; i++)
		{
			try
			{
				m_interposedSynchronizations[i].afterCompletion(TransactionState.convertToJTAStatus(getTransactionState()));
			} 
			catch (Throwable t)
			{
				TransactionMessages.warningExceptionDuringAfterCompletionNotifications(t);
			}
		}

		for (int i=0; i < m_synchronizationCount; i++)
		{
			try
			{
				m_synchronizations[i].afterCompletion(TransactionState.convertToJTAStatus(getTransactionState()));
			} 
			catch (Throwable t)
			{
				TransactionMessages.warningExceptionDuringAfterCompletionNotifications(t);
			}
		}
	}

	void callProtocolErrorNotifications()
	{
		for (int i=0; i < m_protocolErrorNotificationCount; i++)
		{
			try
			{
				m_protocolErrorNotifications[i].protocolErrorOccurred();
			} 
			catch (Throwable t)
			{
				TransactionMessages.warningExceptionDuringProtocolErrorNotifications(t);
			}
		}
	}

	public byte[] getGlobalID()
	{
		return m_xid.getGlobalTransactionId();
	}

	protected void setRollbackMessage(String message)
	{
		if (m_rollbackMessage == null)
		{
			m_rollbackMessage = message;
		}
	}

	public Xid getXid()
	{
		return m_xid;
	}

	static final String APPLICATION_UNKNOWN = "Application Unknown";
	static final String ROOT_OF_IMPORTED_TX = "(root of inflowed transaction)";
	
	private String m_type = null;
	public String getType()
	{
		try 
		{
			// An explicitly set type wins. If the application name cannot be obtained, any
			// exception yields APPLICATION_UNKNOWN.
			return m_type != null? m_type
				: new StringBuffer().append(threadState.getContextContainer().getApplication().getName())
				.append(m_isRootOfImportedTx? " (root of inflowed transaction)" :
					"")
                .toString();
		} 
		catch (Exception e) 
		{
			return APPLICATION_UNKNOWN;
		}
	}
	
	public void setType(String type)
	{
		m_type = type;
	}

	void setIsRootOfImportedTxTrue()
	{
		this.m_isRootOfImportedTx = true;
	}
	boolean m_isRootOfImportedTx = false;
		
	public String getIDString()
	{
		return m_xid.toString();
	}

	/**
	 * The name the transaction is shown under: its type, which is the application that began it.
	 */
	public String getName()
	{
		return getType();
	}

	/**
	 * The branch Xids of the resources enlisted so far, one per enlistment.
	 */
	public synchronized Xid[] getEnlistedResourceXids()
	{
		Xid[] xids = new Xid[m_resources.size()];
		int i = 0;
		for (Iterator iterator = m_resources.iterator(); iterator.hasNext();)
			xids[i++] = ((TransactionEnlistment) iterator.next()).getXid();
		return xids;
	}

	public String toString()
	{
		return new StringBuffer().append("[Transaction : ").append(getType()).append(" : ").append(getIDString()).append("]").toString();
	}

	public String getTxInfo()
	{
		return new StringBuffer().append(toString()).append(" Transaction start time = ").append(m_startTime).append(" Transaction timeout time = ").append(m_startTime+getTransactionTimeoutInMillis()).toString();
	}

	protected void updateCompletionStatistics()
	{
		// Statistics are updated only when DMS_GATE is on. States other than 12 and 13 are not
		// counted.
		if (!ApplicationServer.DMS_GATE)
		{
			return;
		}

		switch (getTransactionState())
		{
		case TransactionState.COMMITTED:
			if (isAnyWorkDone())
			{
				m_manager.getStats().updateCommitted(m_startTime);
			}
			break;
		case TransactionState.ROLLEDBACK:
			if (isAnyWorkDone())
			{
				if (getTxRollbackCause() == 
					200)
				{
					setTxRollbackCause(ApplicationServerTransactionStats.CAUSE_RESOURCE);
				}
				m_manager.getStats().updateRolledback(getTxRollbackCause());
			}
			break;
		}
	}
	private boolean m_workConsumerReceivedMessage = true;
	private boolean m_allowRollbackByTimeout = true;
	
	public void setWorkConsumerReceivedMessageFalse()
	{
		m_workConsumerReceivedMessage = false;
	}

	private boolean isAnyWorkDone()
	{
		// True unless setWorkConsumerReceivedMessageFalse was called and at most one resource is
		// enlisted.
		return m_workConsumerReceivedMessage || getResourceCount() > 1;
	}
	
	private void setPresumptionStrategy(XAResource resource)
	{
		// The latch moves only one way. A single enlisted resource that is not
		// ParticipantRecoverable makes isParticipantRecoverable false for the rest of the
		// transaction. The test uses the resource as passed in, not its unwrapped form.
		if (!(resource instanceof ParticipantRecoverable))
			m_presumedNothingLatch.setPresumeNothing();
	}
	
	public HashMap getEnlistedResourcesInfo()
	{
		return m_xaResToConnFactoryMap;
	}
	
	private void addtoXAToConnFactoryMap(NormalXid xid, String jndiLocation)
	{
		// A null or empty location is not recorded, so getEnlistedResourcesInfo lists only
		// resources with a known factory location.
		if (jndiLocation == null || jndiLocation.equals(""))
			return;

		m_xaResToConnFactoryMap.put(xid, jndiLocation);
	}
	
	/**
	 * In this class, prepare and the inflow commit and rollback always fail with XAER_PROTO.
	 */
	int prepare() throws XAException
	{
		// Should not ever happen unless the code is messed up
		XAException xae = new XAException(
		"prepare() called on non-subordinate transaction");
		xae.errorCode = XAException.XAER_PROTO;
		throw xae;
	}

	void commit(boolean heuristic, boolean onePhase) throws XAException
	{
		// Should not ever happen unless the code is messed up
		XAException xae = new XAException(
		"Attempt to inflow commit call for non-interposed transaction");
		xae.errorCode = XAException.XAER_PROTO;
		throw xae;
	}

	public void rollback(boolean heuristic) throws XAException
	{
		// Should not ever happen unless the code is messed up
		XAException xae = new XAException(
		"Attempt to inflow rollback call for non-interposed transaction");
		xae.errorCode = XAException.XAER_PROTO;
		throw xae;
	}

	void blockIfConcurrentRequest()
	{
		// Block if any other thread is currently runnning in the Tx
		synchronized (m_concurrencyLock)
		{
			// Waits until no other thread is in the transaction, then claims it. An interrupt is
			// ignored and waiting resumes.
			while (m_isCurrentlyInfecting)
			{
				try
				{
					m_concurrencyLock.wait();
				} catch (InterruptedException e)
				{
					;// Don't care
				}
			}
			m_isCurrentlyInfecting = true;
		}
	}

	/**
	 * Sets the flag without waiting, unlike blockIfConcurrentRequest.
	 */
	void markInfectingBegin()
	{
		synchronized (m_concurrencyLock)
		{
			m_isCurrentlyInfecting = true;
		}
	}

	void markInfectingEnded()
	{
		synchronized (m_concurrencyLock)
		{
			m_isCurrentlyInfecting = false;
			// Only one waiter is woken. It claims the flag itself, so waking more would only send
			// the rest back to wait.
			m_concurrencyLock.notify();
		}
	}	
	
	void setCurrentlyInfecting(boolean infecting)
	{
		synchronized (m_concurrencyLock)
		{
			m_isCurrentlyInfecting = infecting;
		}
	}
	
	GlobalTransaction getGlobalTransaction()
	{
		return m_tpcEngine != null?
					m_tpcEngine.getGlobalTransaction()
				: null;
	}
	
	int getResourceCount()
	{
		return m_onePhaseCommitResource == null ?
					m_resources.size()
				: m_resources.size() + 1;
	}
	
	/**
	 * The single-phase (last resource commit) enlistment, or null.
	 */
	TransactionEnlistment getSinglePhaseEnlistment()
	{
		return m_onePhaseCommitResource;
	}

	int getSynchronizationCount()
	{
		return m_synchronizationCount + m_interposedSynchronizationCount;
	}
	
	public int getTxRollbackCause()
	{
		return m_txRollbackCause;
	}
	
	public void setTxRollbackCause(int txRollbackCause)
	{
		// 200 is the unset value. The first cause set sticks, and later ones are ignored.
		if (m_txRollbackCause == 200)
			m_txRollbackCause = txRollbackCause;
	}

	private void markForRollback()
	{
		// From any state other than 0 this is a no-op, so a transaction already in completion
		// cannot be switched to rollback-only.
		if (getTransactionState() == TransactionState.ACTIVE)
		{
			setTransactionState(TransactionState.ROLLBACK_ONLY);
		}
	}

	boolean getRollbackOnly()
	{
		return getTransactionState() == TransactionState.ROLLBACK_ONLY;
	}

	boolean isTPCEngineSet()
	{
		return m_tpcEngine != null;
	}

	long getTimePrepared()
	{
		// 0 means never prepared; in that case 0 is returned rather than the time since the epoch.
		if (m_timePrepared == 0)
			return 0;

		return getCurrentTimeMillis() - m_timePrepared;
	}

	long getCurrentTimeMillis()
	{
		return System.currentTimeMillis();
	}	

	/**
	 * Whether a forced rollback (e.g. on timeout) may roll back this transaction
	 * directly, rather than only marking it for rollback.
	 */
	public void setAllowRollbackByTimeout(boolean allowRollback)
	{
		this.m_allowRollbackByTimeout = allowRollback; 
	}	

	// -------------- Isolation Level

	static final int NO_ISOLATION_LEVEL = -1;

	private int m_isolationLevel = NO_ISOLATION_LEVEL;

	/**
	 * Sets the isolation level applied to resources enlisted in this transaction.
	 * 
	 * @param transactionIsolation
	 *        Set the transaction isolation level
	 */
	public void setTransactionIsolation(int transactionIsolation)
	{
		m_isolationLevel = transactionIsolation;
	}

	/**
	 * To return the applied transaction isolation level
	 * 
	 * @return int Transaction Isolation.
	 */
	public int getTransactionIsolation()
	{
		return m_isolationLevel;
	}
	
	/*** DMS Event for performing transactions ***/
	private DMSEvent m_performTxEvent = DMSEvent.create(0);
	/*** DMS Event for suspended transactions ***/
	private DMSEvent m_txnSuspendEvent = DMSEvent.create(3);
	/*** DMS Event for committed transactions ***/
	private DMSEvent m_performCommittedTxEvent = DMSEvent.create(9);
}
