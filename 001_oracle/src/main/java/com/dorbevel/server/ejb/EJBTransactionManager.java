/*
 * Wraps the server's JTA transaction manager for the EJB container as a singleton created lazily.
 * begin, end, suspend and resume act on the current thread's transaction. The Local variants turn
 * failures into EJB exceptions through EJBUtils, and the Remote variants into
 * OracleRemoteException. An EJBTransactionContext is kept for each transaction in a synchronized
 * map keyed by the transaction; it is created on demand and removed by a Synchronization once that
 * transaction completes.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.ApplicationServerTransaction;
import com.dorbevel.server.ApplicationServerTransactionManager;
import com.dorbevel.server.TransactionManagerAccess;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.SessionBeanDescriptor;
import com.dorbevel.server.ejb.logging.EJBTransactionMessages;

import java.rmi.RemoteException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.transaction.InvalidTransactionException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

import oracle.oc4j.rmi.OracleRemoteException;

public class EJBTransactionManager {
	/**
	 * Entries are removed only in afterCompletion, so each live transaction has at most the one
	 * context stored here.
	 */
	private Map activeTransactions = Collections.synchronizedMap(new HashMap());
	private static TransactionManagerAccess m_tmAccess = new TransactionManagerAccess();
	private static EJBTransactionManager ejbTransactionManager = null;

	public static synchronized EJBTransactionManager getInstance() {
		if (ejbTransactionManager == null) {
			ejbTransactionManager = new EJBTransactionManager();
		}
		return ejbTransactionManager;
	}

	private EJBTransactionManager() {
	}

	/**
	 * Only session descriptors supply a timeout; other beans use 0, which leaves the manager's
	 * current timeout in place.
	 */
	public void begin(BeanDescriptor desc, boolean local) throws Exception {
		int timeout = 0;
		if (desc.isSession()) {
			timeout = ((SessionBeanDescriptor) desc).getTransactionTimeout();
		}
		if (local)
			beginLocal(timeout);
		else
			beginRemote(timeout);
	}

	public void beginLocal() {
		beginLocal(0);
	}

	public void beginRemote() throws RemoteException {
		beginRemote(0);
	}

	protected void beginLocal(int timeout) {
		try {
			begin(timeout);
		} catch (Exception e) {
			throw EJBUtils.createEJBException("Error creating transaction", e);
		}
	}

	protected void beginRemote(int timeout) throws RemoteException {
		try {
			begin(timeout);
		} catch (Exception e) {
			throw new OracleRemoteException("Error creating transaction", e);
		}
	}

	/**
	 * A positive timeout is applied only around begin() and then restored in finally, even if
	 * begin fails. For example, with a bean timeout of 30 and a server timeout of 60, the
	 * transaction starts with 30 and the manager is set back to 60.
	 */
	private void begin(int timeout) throws SystemException,
			NotSupportedException {
		if (timeout > 0) {
			int originalTimeout = ((ApplicationServerTransactionManager) getTransactionManager())
					.getTransactionTimeout();
			try {
				getTransactionManager().setTransactionTimeout(timeout);
				getTransactionManager().begin();
			} finally {
				getTransactionManager().setTransactionTimeout(originalTimeout);
			}
		} else {
			getTransactionManager().begin();
		}
	}

	/**
	 * Commits unless the status is 1. In that case it still commits when the rollback cause is 201
	 * or 204, and otherwise rolls back. Returns true after a commit and false after a rollback.
	 */
	public boolean end(boolean local) throws Exception {
		try {
			if (getTransactionManager().getStatus() != 1) {
				getTransactionManager().commit();

				return true;
			}

			int rollbackCause = ((ApplicationServerTransaction) getTransaction())
					.getTxRollbackCause();

			if ((rollbackCause == 201) || (rollbackCause == 204)) {
				getTransactionManager().commit();
				return true;
			}

			getTransactionManager().rollback();

			return false;
		} catch (Exception e) {
			String message = "An exception occurred during transaction completion: ";
			if (local) {
				throw EJBUtils.createEJBException(message, e);
			}

			throw new OracleRemoteException(message, e);
		}
	}

	public Transaction suspendLocal() {
		try {
			return suspend();
		} catch (Exception e) {
			throw EJBUtils.createEJBException("Error suspending transaction", e);
		}
	}

	public Transaction suspendRemote() throws RemoteException {
		try {
			return suspend();
		} catch (Exception e) {
			throw new OracleRemoteException("Error suspending transaction", e);
		}
	}

	/**
	 * Detaches the thread's transaction and returns it, or null when the thread has none.
	 */
	public Transaction suspend() throws SystemException {
		return getTransactionManager().suspend();
	}

	public void resumeLocal(Transaction suspendedTx) {
		try {
			resume(suspendedTx);
		} catch (Exception e) {
			throw EJBUtils.createEJBException("Error resuming transaction", e);
		}
	}

	public void resumeRemote(Transaction suspendedTx) throws Exception {
		try {
			resume(suspendedTx);
		} catch (Exception e) {
			throw new OracleRemoteException("Error resuming transaction", e);
		}
	}

	/**
	 * Null is ignored, so a null result from suspend can be passed straight back.
	 */
	public void resume(Transaction suspendedTx) throws SystemException,
			InvalidTransactionException {
		if (suspendedTx != null)
			getTransactionManager().resume(suspendedTx);
	}

	/**
	 * With no transaction this throws IllegalStateException; a SystemException from
	 * setRollbackOnly is only logged as a warning.
	 */
	public void setContainerRollbackOnly() {
		try {
			Transaction tx = getTransaction();
			if (tx == null) {
				throw new IllegalStateException(
						"Cannot call setRollbackOnly() current thread is NOT associated with a transaction");
			}

			tx.setRollbackOnly();
		} catch (SystemException se) {
			EJBTransactionMessages.warningTransactionForRollback(se);
		}
	}

	/**
	 * Returns null when the thread has no transaction, and otherwise the stored context or a newly
	 * registered one.
	 */
	public EJBTransactionContext getOrCreateEJBTransactionContext()
			throws SystemException, RollbackException {
		EJBTransactionContext txContext = getEJBTransactionContext();

		if (txContext == null) {
			Transaction tx = getTransaction();
			if (tx != null) {
				txContext = createTransactionContext(tx);
			}
		}
		return txContext;
	}

	private EJBTransactionContext getEJBTransactionContext() {
		Transaction tx = getTransaction();
		if (tx == null) {
			return null;
		}

		return (EJBTransactionContext) activeTransactions.get(tx);
	}

	/**
	 * The Synchronization is registered before the map entry is stored, so if registration throws,
	 * nothing is left in the map.
	 */
	private EJBTransactionContext createTransactionContext(
			final Transaction currentTx) throws SystemException,
			RollbackException {
		final EJBTransactionContext txContext = new EJBTransactionContext(
				currentTx);

		if (currentTx != null) {
			currentTx.registerSynchronization(new Synchronization() {
				public void beforeCompletion() {
				}

				// Drops the entry whatever the outcome status, so completed transactions are not
				// kept in the map.
				public void afterCompletion(int status) {
					EJBTransactionManager.this
							.releaseTransactionContext(txContext);
				}
			});
			activeTransactions.put(currentTx, txContext);
		}
		return txContext;
	}

	private void releaseTransactionContext(EJBTransactionContext txContext) {
		activeTransactions.remove(txContext.getTransaction());
	}

	public static TransactionManager getTransactionManager() {
		return m_tmAccess.getTransactionManager();
	}

	/**
	 * A SystemException is swallowed and null returned, so callers treat the failure like having
	 * no transaction.
	 */
	public static Transaction getTransaction() {
		try {
			return getTransactionManager().getTransaction();
		} catch (SystemException systemException) {
		}
		return null;
	}
}
