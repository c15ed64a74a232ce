/*
 * Keeps track of the bean wrappers and data-source connections enlisted in one transaction, and
 * registers itself with that transaction as a Synchronization the first time a bean or connection
 * is enlisted. Beans sit in a growable array with a separate live count, while connections sit as
 * container/connection pairs in one flat array, so each container gets a single connection per
 * transaction. Before completion it either prepares the components for commit or undoes the
 * entities created in the transaction, depending on the status. After completion it closes every
 * connection and tells each distinct wrapper whether the transaction committed. setTransaction
 * must run before anything is enlisted, because enlisting calls registerSynchronization on that
 * transaction.
 */
package com.dorbevel.server;

import com.dorbevel.server.ejb.AbstractEJBHome;
import com.dorbevel.server.ejb.AbstractEJBObject;
import com.dorbevel.server.ejb.DataSourceConnection;
import com.dorbevel.server.ejb.DataSourceConnectionContainer;
import com.dorbevel.server.ejb.EntityEJBObject;
import com.dorbevel.server.ejb.DorbevelEntityContext;
import com.dorbevel.server.ejb.StatefulSessionEJBObject;
import com.dorbevel.server.ejb.cache.CacheManagerException;
import com.dorbevel.server.ejb.cache.EntityCacheManager;
import com.dorbevel.server.rmi.OrionRemoteException;
import com.dorbevel.sql.DriverManagerDataSource;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.EJBException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.Transaction;

public class ApplicationServerTransactionSynchronization implements
		Synchronization {
	/**
	 * Initial number of container/connection pairs, so the connections array starts with 2 * 2 = 4
	 * slots.
	 */
	public static final int INITIAL_AMOUNT = 2;

	/**
	 * Gates the single-argument debug traces; the two-argument debug calls run regardless and go
	 * to an empty method.
	 */
	static boolean DEBUG = false;

	/**
	 * Every commit-or-rollback decision below comes from this transaction's getStatus(), read at
	 * the moment of use.
	 */
	private Transaction transaction;

	// pairs of (container, connection): container at even index, its
	// connection at the following odd index
	private Object[] connections;

	// how many containers we have in this tx
	private int connectionsLength;

	//# of beans in the list (not array length--that's beans.length)
	private int beanCount;
	/**
	 * Only the first beanCount slots are live; removals move the last live entry into the gap, so
	 * order is not kept. The array starts at length 2 and doubles when full.
	 */
	private AbstractEJBObject[] beans;

	/**
	 * Created entities are also put in beans through registerBean; this list is allocated lazily
	 * and drives removal on rollback.
	 */
	private List createdEntities;

	/**
	 * Captured from the constructing thread, not the thread that later calls the completion
	 * callbacks; passed on to endTransaction and removeAfterTransaction.
	 */
	protected ThreadState threadState;

	// set once the session beans' beforeCompletion() has been called
	private boolean sessionBeforeCompletionCalled;

	// shared EntityBean Cache
	EntityCacheManager _sharedCache;

	ApplicationServerTransactionSynchronization() {
		_sharedCache = EntityCacheManager.instance();
		threadState = ThreadState.getCurrentState();
	}

	/**
	 * Points every live bean and created entity back at this object; it does nothing unless this
	 * object is an ApplicationServerTransaction.
	 */
	void handleResume() {
		if (this instanceof ApplicationServerTransaction) {
			ApplicationServerTransaction transaction = (ApplicationServerTransaction) this;

			for (int i = 0; i < beanCount; i++) {
				beans[i].transaction = transaction;
			}

			if (createdEntities != null) {
				for (int i = 0; i < createdEntities.size(); i++) {
					((EntityEJBObject) createdEntities.get(i)).transaction = transaction;
				}
			}
		}
	}

	void setTransaction(Transaction transaction) {
		this.transaction = transaction;
	}

	/**
	 * Compares by identity, not equals(), so each wrapper is notified once even if it appears in
	 * several places; the scan is linear per insert.
	 */
	private void addToArrayListNoDup(ArrayList _al, Object _o) {
		for (int i = 0; i < _al.size(); i++) {
			if (_al.get(i) == _o)
				return;
		}
		_al.add(_o);
	}

	/**
	 * Reached from afterCompletion. Connections are closed first, then the wrappers are gathered
	 * from beans and from each entity context's wrapList, and only then are they notified through
	 * endTransaction.
	 */
	synchronized void freeResources() {
		ArrayList wrappers = new ArrayList();

		if (DEBUG) {
			debug("freeResources(): begin");
		}

		try {

			try {

				// Connections roll back only when the status is exactly STATUS_ROLLEDBACK; any
				// other status closes them with false.
				boolean rollback = transaction.getStatus() == Status.STATUS_ROLLEDBACK;

				for (int i = 0; i < connectionsLength; i++) {
					// Each close has its own guard, so one failing connection does not keep the
					// rest open.
					try {
						((DataSourceConnection) connections[i * 2 + 1])
								.close(rollback);
					} catch (Throwable t) {
						log("Error freeing connection after TX", t);
					}
				}

				for (int i = 0; i < beanCount; i++) {
					try {
						if (beans[i] != null) {
							addToArrayListNoDup(wrappers, beans[i]);

							// This trace prints only while the status is neither committed nor
							// rolled back.
							if (DriverManagerDataSource.DEBUG) {
								if (transaction.getStatus() != Status.STATUS_COMMITTED
										&& transaction.getStatus() != Status.STATUS_ROLLEDBACK) {
									String thrInfo = Integer
											.toString(ThreadState
													.getCurrentState().id);

									String ss = "THR("
											+ thrInfo
											+ ") currentMillTime("
											+ System.currentTimeMillis()
											+ ") conn(NA) "
											+ "bean_tx_info ";
									System.out.println(ss);
								}
							}

							if (beans[i] instanceof EntityEJBObject) {
								DorbevelEntityContext ctx = ((EntityEJBObject) beans[i]).context;
								if (ctx != null) {
									int wrapListSize = ctx.wrapList.size();
									for (int j = 0; j < wrapListSize; j++) {
										addToArrayListNoDup(wrappers,
												ctx.wrapList.get(j));
									}
									// Clearing the list and flagging canBeReleased marks the
									// context as done with this transaction once its wrappers are
									// collected.
									ctx.wrapList.clear();

									ctx.canBeReleased = true;
								}
							}
						} // beans[i]!=null
					} // end try
					catch (Throwable t) {
						addException(t);
						beans[i].getEJBHome_X().OC4J_log(
								"Error while delisting bean from TX", t);
					}

				} // end for-loop

				// Skipped when getStatus() throws SystemException, but the finally block below
				// still resets the counts.
				endTransaction(wrappers);
			}
			catch (SystemException e) {
				e.printStackTrace(System.out);
			} finally {
				// The counts drop to zero, but beans and connections stay allocated, so a later
				// enlistment reuses the arrays and does not call registerSynchronization again.
				connectionsLength = 0;
				beanCount = 0;

				if (DEBUG) {
					debug("freeResources(): end");
				}
			}
		} // end try
		catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	/*
	 * Let the bean instances know that the transaction has completed, so that
	 * they can update their states accordingly.
	 */
	private synchronized void endTransaction(ArrayList wrappers) {
		AbstractEJBObject wrapper = null;

		// The status is read again for each wrapper rather than once for the whole loop.
		for (int i = 0; i < wrappers.size(); i++) {
			try {
				wrapper = (AbstractEJBObject) wrappers.get(i);

				// The commit flag is true only when the status is STATUS_COMMITTED. A
				// Throwable is logged against the home of the wrapper that threw it, and the
				// loop goes on.
				wrapper.endTransaction(threadState,
						transaction.getStatus() == Status.STATUS_COMMITTED);
			} // end try
			catch (Throwable t) {
				addException(t);
				wrapper.getEJBHome_X().OC4J_log("Error while delisting bean from TX", t);
			}
		}
	}

	/**
	 * Swap-with-last removal of the first match only: with [A,B,C], removing A gives [C,B] and a
	 * count of 2. When the match is the last entry, it simply moves onto itself and is then
	 * nulled.
	 */
	public synchronized void removeBean(AbstractEJBObject bean) {
		for (int i = 0; i < beanCount; i++) {
			if (beans[i] == bean) {
				beans[i] = beans[--beanCount];
				beans[beanCount] = null;

				break;
			}
		}
	}

	/**
	 * Finds a live bean with beanType 1 whose primary key and class name match, and rebinds it to
	 * this transaction. The first match with caching off ends the search with null. A bean whose
	 * comparison throws, for example on a null pk, is skipped.
	 */
	public synchronized AbstractEJBObject getCachedEntityObject(
			String classNmX, Object pk) {
		for (int i = 0; i < beanCount; i++) {
			try {
				AbstractEJBObject bean = beans[i];

				if ((bean.beanType == 1)
						&& pk.equals(bean.getPrimaryKey_X())
						&& classNmX.equals(bean.classNmX)) {
					if (bean.OC4J_isCachingOff()) {
						return null;
					}

					try {
						bean.transaction = (ApplicationServerTransaction) this;
					} 
					catch (Exception e) {
						System.out
								.println("the following SHOULD NOT happen");
						e.printStackTrace(System.out);
					}

					return bean;
				}
			} 
			catch (Exception ignored) {
				// a bean that cannot be compared is skipped
			}
		}

		return null;
	}

	/**
	 * Not synchronized. A match needs the app name, ejb-jar name, bean name and primary key all
	 * equal; a ClassCastException skips the bean, but other exceptions, such as a null pk,
	 * propagate.
	 */
	public DorbevelEntityContext getCachedContextInstance(
			AbstractEJBHome home, Object pk) throws RemoteException {
		for (int i = 0; i < beanCount; i++) {
			AbstractEJBObject bean = beans[i];

			try {
				if (bean.beanType == 1
						&& home.OC4J_getAppName().equals(bean.getAppName())
						&& home.OC4J_getEjbJarName().equals(bean.OC4J_getEjbJarName())
						&& home.getBeanName().equals(bean.OC4J_getBeanName())
						&& pk.equals(bean.getPrimaryKey_X())) {
					return ((EntityEJBObject) bean).context;
				}
			} 
			catch (ClassCastException e) {
				// not an entity wrapper; skip it
			}
		}

		return null;
	}

	/**
	 * Every enlistment path calls this with false first; as written here it returns without
	 * throwing.
	 */
	protected void checkStatus(boolean status) throws RollbackException {
	}

	/**
	 * Drops the first match from createdEntities and every match from beans. The i-- re-checks the
	 * slot that just received the last entry: with [X,A,X], removing X gives [X,A], then [A].
	 */
	public synchronized void unregisterEntityBean(EntityEJBObject _bean) {
		if (createdEntities != null) {
			for (int i = 0; i < createdEntities.size(); i++) {
				if (_bean == createdEntities.get(i)) {
					createdEntities.remove(i);
					break;
				}
			}
		}
		if (beans != null) {
			for (int i = 0; i < beanCount; i++) {
				if (beans[i] == _bean) {
					if (i != beanCount - 1) {
						beans[i] = beans[beanCount - 1];
					}
					beanCount--;
					beans[beanCount] = null;
					i--;
				}
			}
		}
	}

	/**
	 * Any failure reports false instead of a RollbackException.
	 */
	public synchronized boolean registerBeanUnchecked(AbstractEJBObject bean) {
		try {
			return registerBean(bean);
		} 
		catch (RollbackException e) {
			return false;
		}
	}

	public synchronized boolean registerBean(AbstractEJBObject bean)
			throws RollbackException {
		return registerBean_X(bean, true);
	}

	public synchronized boolean registerBean(AbstractEJBObject bean,
			boolean checkDuplicate) throws RollbackException {
		return registerBean_X(bean, checkDuplicate);
	}

	/**
	 * Returns true only when the bean is newly stored. Duplicates (when checked), a failed
	 * afterBegin, and any Exception, including a null bean, give false. The first call registers
	 * the synchronization and allocates two slots.
	 */
	public synchronized boolean registerBean_X(AbstractEJBObject bean,
			boolean checkDuplicate) throws RollbackException {
		try {
			if (DEBUG) {
				debug("registerBean_X(bean, checkDuplicate): begin");
			}

			checkStatus(false);

			if (beans == null) {
				// the transaction calls back before and after its completion
				transaction.registerSynchronization(this);
				beans = new AbstractEJBObject[2];
			}

			if (bean == null) {
				throw new NullPointerException("Bean instance was null");
			}

			if (checkDuplicate) {
				for (int i = 0; i < beanCount; i++) {
					if (beans[i] == bean) {
						return false;
					}
				}
			}

			if (DEBUG) {
				debug("registered bean ", bean);
			}

			// afterBegin runs before the bean is stored. If it fails, the transaction is marked
			// rollback-only, the bean's transaction is cleared, and the bean is not kept.
			if (bean instanceof StatefulSessionEJBObject) {
				try {
					((StatefulSessionEJBObject) bean).afterBegin();
				} 
				catch (Throwable t) {
					System.out
							.println("error in trying to execute after begin");
					t.printStackTrace();

					addException(t);
					bean.getEJBHome_X().OC4J_log(t);

					try {
						transaction.setRollbackOnly();
					} catch (SystemException e) {
						addException(e);
					}

					bean.transaction = null;

					return false;
				}
			}

			// Doubles when full: the third bean grows the array from 2 to 4 slots, and the fifth
			// from 4 to 8.
			if (beanCount >= beans.length) {
				AbstractEJBObject[] oldBeans = beans;

				beans = new AbstractEJBObject[oldBeans.length * 2];

				System.arraycopy(oldBeans, 0, beans, 0, oldBeans.length);
			}

			beans[beanCount++] = bean;

			// This cast assumes the runtime object is an ApplicationServerTransaction; a failure
			// is caught below and gives false.
			bean.transaction = (ApplicationServerTransaction) this;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		if (DEBUG) {
			debug("registerBean_X(bean, checkDuplicate): end");
		}

		return true;
	}

	/**
	 * Not synchronized, and createdEntities has no duplicate check, whereas registerBean does
	 * check; registerBean's boolean result is ignored here.
	 */
	public void addCreatedEntity(EntityEJBObject wrapper)
			throws RollbackException {
		checkStatus(false);

		if (DEBUG) {
			debug("add created entity ", wrapper);
		}

		if (createdEntities == null) {
			createdEntities = new ArrayList();
		}

		createdEntities.add(wrapper);
		wrapper.transaction = (ApplicationServerTransaction) this;

		registerBean(wrapper);
	}

	// same as getLocalConnection(), but reports failures as RemoteException
	public synchronized DataSourceConnection getConnection(
			DataSourceConnectionContainer container) throws RemoteException {
		try {
			return getLocalConnection(container);
		} 
		catch (EJBException e) {
			// Keeps the EJBException's message and its caused-by exception.
			RemoteException re = new OrionRemoteException(
					e.getMessage(), e.getCausedByException());
			throw re;
		}
	}

	/**
	 * Returns the connection already paired with this container, compared by identity. Otherwise
	 * it opens a new one, flushes statements and sets the isolation mode, registers the
	 * synchronization on first use, and stores the pair. Failures surface as EJBException, and a
	 * rollback is reported as "Transaction was rolled back".
	 */
	public synchronized DataSourceConnection getLocalConnection(
			DataSourceConnectionContainer container) {
		if (DEBUG) {
			debug("getLocalConnection(container): begin--container = "
					+ container);
		}

		try {
			checkStatus(false);
		} 
		catch (RollbackException e) {
			// re-throw it as EJBException instead
			EJBException re = new EJBException(
					"Transaction was rolled back: " + e.getMessage(), e);
			throw re;
		}

		if (connections != null) {
			for (int i = 0; i < connectionsLength; i++) {
				if (connections[i * 2] == container) {
					return (DataSourceConnection) connections[i * 2 + 1];
				}
			}
		}

		debug("db connection to ", container);

		DataSourceConnection connection;
		try {
			connection = new DataSourceConnection(container,
					(ApplicationServerTransaction) this);
		} 
		catch (SQLException e) {
			log("Error allocating db connection", e);

			EJBException re = new EJBException(
					"Error allocating db connection: " + e, e);
			throw re;
		}

		// If either call fails, the new connection is not stored and the caller gets an
		// EJBException.
		try {
			connection.flushStatements();
			connection.setIsolationModeIfAny();
		} 
		catch (SQLException e) {
			EJBException re = new EJBException(
					"Error enlisting connection resource, SQLException : " + e,
					e);
			throw re;
		}

		if (connections == null) {
			// the transaction calls back before and after its completion, which frees the
			// connections
			try {
				transaction.registerSynchronization(this);
			}
			catch (Exception e) {
				try {
					// Closed with rollback because it was never stored, so freeResources would not
					// close it.
					connection.close(true);
				} catch (Throwable t) {
					log("Error freeing db connection", t);
				}
				throw new EJBException("Error enlisting connection resource: " + e, e);
			}
			connections = new Object[2 * INITIAL_AMOUNT];
		}

		// Grows when the pair slots are full: with 2 pairs in 4 slots the array becomes 8, and the
		// third pair goes into slots 4 and 5.
		if (2 * connectionsLength >= connections.length) {
			Object[] newCache = new Object[connections.length * 2];

			System.arraycopy(connections, 0, newCache, 0, connections.length);

			connections = newCache;
		}

		connections[connectionsLength * 2] = container;
		connections[connectionsLength * 2 + 1] = connection;

		++connectionsLength;

		if (DEBUG) {
			debug("getLocalConnection(container): end");
		}

		return connection;
	}

	/*
	 * Call the beforeCompletion() methods on stateful session beans and the
	 * prepare() methods on entity beans that delay their updates until
	 * commit. Any failure marks the transaction rollback-only.
	 */
	protected void prepareComponentsSuccess() {
		// Session beans run first because their beforeCompletion can mark the transaction
		// rollback-only, and that is checked before any entity is prepared.
		if (DEBUG) {
			debug("prepareComponentsSuccess(): begin");
		}

		try {
			// call beforeCompletion() on the stateful session beans
			if (beans != null) {
				for (int i = 0; i < beanCount; i++) {
					if (beans[i] instanceof StatefulSessionEJBObject) {
						try {
							((StatefulSessionEJBObject) beans[i])
									.beforeCompletion();
						} 
						catch (Throwable t) {
							addException(t);

							beans[i].getEJBHome_X().OC4J_log(t);
							try {
								transaction.setRollbackOnly();
							} catch (SystemException e) {
								addException(e);
							}
						}
					}
				}
			}

			// nothing to prepare once the transaction is marked for rollback
			try {
				// An unreadable status is handled the same way as one marked for rollback: no
				// entity is prepared.
				if (transaction.getStatus() == Status.STATUS_MARKED_ROLLBACK) {
					return;
				}
			} catch (SystemException e) {
				return;
			}

			boolean errorOccurred = false;

			if (beans != null) {
				for (int i = 0; i < beanCount; i++) {
					// A failing prepare does not stop the loop; each failure marks rollback-only
					// and records its own rollback message.
					try {
						// only entity beans with caching on that delay
						// their updates until commit are prepared
						if (((beans[i] instanceof EntityEJBObject)
								&& !beans[i].OC4J_isCachingOff() && ((EntityEJBObject) beans[i])
								.getDelayUpdatesUntilCommit())) {
							((EntityEJBObject) beans[i])
									.prepare((ApplicationServerTransaction) this);
						}
					} 
					catch (Throwable t) {
						addException(t);

						try {
							transaction.setRollbackOnly();
						} catch (SystemException e) {
							addException(e);
						}

						setRollbackMessage("Error preparing bean instance: "
								+ t);

						errorOccurred = true;
					}
				}
			}

			if (errorOccurred) {
				return;
			}
		} 
		finally {
			// Runs on every exit, including the early returns, so pending statements reach the
			// database before completion.
			flushStatements();

			if (DEBUG) {
				debug("prepareComponentsSuccess(): end");
			}
		}
	}

	/*
	 * Mark just-created entities as removed, and remove them from the
	 * transaction.
	 */
	public void prepareComponentsRollback() {
		// Not synchronized. Each created entity is taken out of beans even when
		// removeAfterTransaction fails, so freeResources does not notify it.
		if (DEBUG) {
			debug("prepareComponentsRollback(): begin");
		}

		if (createdEntities != null) {
			for (int i = 0; i < createdEntities.size(); i++) {
				EntityEJBObject object = (EntityEJBObject) createdEntities
						.get(i);

				try {
					object.removeAfterTransaction(threadState);
				} 
				catch (Throwable t) {
					addException(t);

					log("Error when removing transactionally created entity-bean",
							t);
				}

				if (DEBUG) {
					debug("removed created entity ", object);
				}

				for (int y = 0; y < beanCount; y++) {
					if (beans[y] == object) {
						beans[y] = beans[--beanCount];
						beans[beanCount] = null;
					}
				}
			}
		}

		flushStatements();

		if (DEBUG) {
			debug("prepareComponentsRollback(): end");
		}
	}

	/**
	 * The rollback counterpart of beforeCompletion, for a transaction that rolls back before
	 * beforeCompletion ran: the components are prepared for the rollback, which removes the
	 * entities the transaction created.
	 */
	protected void preRollbackNotification() {
		// The same work that beforeCompletion does when the transaction is marked for rollback.
		prepareComponentsRollback();
	}

	/**
	 * The flag is set only here and freeResources does not clear it, so only the first call in
	 * this object's life reaches the session beans. A failure to set rollback-only is not recorded
	 * here, unlike the other paths.
	 */
	protected void callSessionBeforeCompletion() {
		if (DEBUG) {
			debug("callSessionBeforeCompletion(): begin");
		}

		if (!sessionBeforeCompletionCalled) {
			sessionBeforeCompletionCalled = true;

			for (int i = 0; i < beanCount; i++) {
				if (beans[i] instanceof StatefulSessionEJBObject) {
					try {
						((StatefulSessionEJBObject) beans[i])
								.beforeCompletion();
					} catch (Throwable t) {
						addException(t);

						beans[i].getEJBHome_X().OC4J_log(t);
						try {
							transaction.setRollbackOnly();
						} catch (SystemException e) {
							// ignore
						}
					}
				}
			}
		}

		if (DEBUG) {
			debug("callSessionBeforeCompletion(): end");
		}
	}

	/**
	 * Flushes each live connection in order; an exception propagates and leaves the later
	 * connections unflushed.
	 */
	protected synchronized void flushStatements() {
		if (connections != null) {
			for (int i = 0; i < connectionsLength; i++) {
				((DataSourceConnection) connections[i * 2 + 1])
						.flushStatements();
			}
		}
	}

	/*
	 * Prepare the registered beans for commit, or undo the created entities
	 * when the transaction is marked for rollback.
	 */
	public void beforeCompletion() {
		// A status that cannot be read counts as a rollback.
		boolean commit;

		try {
			commit = (transaction.getStatus() != Status.STATUS_MARKED_ROLLBACK);
		} 
		catch (SystemException e) {
			commit = false;
		}

		if (commit) {
			prepareComponentsSuccess();
		} else {
			prepareComponentsRollback();
		}
	}

	/**
	 * mode is not used; freeResources reads the status from the transaction itself.
	 */
	public synchronized void afterCompletion(int mode) {
		freeResources();
	}

	/**
	 * Logs to the calling thread's application when its context container has one. If there is
	 * none, or that call throws, it falls back to the global server log.
	 */
	protected void log(String message, Throwable t) {
		ThreadState state = ThreadState.getCurrentState();

		try {
			if (state.contextContainer != null
					&& state.contextContainer.getApplication() != null) {
				state.contextContainer.getApplication().log(message, t);
				return;
			}
		} 
		catch (Throwable t2) {
			// we will do logToGlobalServer()
		}

		logToGlobalServer(message, t);
	}

	protected void logToGlobalServer(String message, Throwable t) {
		ApplicationServer.instance.log(message, t);
	}

	public void log(String text) {

	}

	/**
	 * Called on every caught failure above; as written here it does nothing with them.
	 */
	protected void addException(Throwable t) {
	}

	protected void setRollbackMessage(String message) {
	}

	/**
	 * Prints regardless of DEBUG; the callers do the gating.
	 */
	protected void debug(String msg) {
		System.out
				.println("Thr["
						+ ThreadState.getCurrentState().toString()
						+ "]-ApplicationServerTransactionSynchronization."
						+ msg);
	}

	protected void debug(String prefix, Object object) {
	}

	public ThreadState getThreadState() {
		return threadState;
	}

	/**
	 * Both arrays are sized to beanCount as an upper bound. Cacheable beans with beanType 1 go to
	 * update(..., false) and those with beanType 4 go to update(..., true). All other types are
	 * skipped, and an empty group makes no call.
	 */
	public void mergeChangesToCache() {
		EntityEJBObject[] cmpentries = new EntityEJBObject[beanCount];
		EntityEJBObject[] bmpentries = new EntityEJBObject[beanCount];
		int cmpentriesCount = 0;
		int bmpentriesCount = 0;

		for (int i = 0; i < beanCount; i++) {
			AbstractEJBObject bean = beans[i];

			if (bean.beanType == 1
					|| bean.beanType == 4) {
				EntityEJBObject b = (EntityEJBObject) bean;
				if (b.isCacheable()) {
					DorbevelEntityContext ctx = b.context;

					if (bean.beanType == 1) {
						cmpentries[cmpentriesCount++] = b;
					} else {
						bmpentries[bmpentriesCount++] = b;
					}
				}
			}
		}

		if (cmpentriesCount > 0) {
			_sharedCache.update(cmpentries, cmpentriesCount, false);
		}
		if (bmpentriesCount > 0) {
			_sharedCache.update(bmpentries, bmpentriesCount, true);
		}
	}

	/**
	 * Same split as mergeChangesToCache, but it passes this transaction to checkForUpdate. A
	 * CacheManagerException from the first group propagates, and the second group is then not
	 * checked.
	 */
	public void prepareChangesToCache() throws CacheManagerException {
		EntityEJBObject[] cmpentries = new EntityEJBObject[beanCount];
		EntityEJBObject[] bmpentries = new EntityEJBObject[beanCount];
		int cmpentriesCount = 0;
		int bmpentriesCount = 0;

		for (int i = 0; i < beanCount; i++) {
			AbstractEJBObject bean = beans[i];

			if (bean.beanType == 1
					|| bean.beanType == 4) {
				EntityEJBObject b = (EntityEJBObject) bean;
				if (b.isCacheable()) {
					DorbevelEntityContext ctx = b.context;

					if (bean.beanType == 1) {
						cmpentries[cmpentriesCount++] = b;
					} else {
						bmpentries[bmpentriesCount++] = b;
					}
				}
			}
		}

		if (cmpentriesCount > 0) {
			_sharedCache.checkForUpdate(cmpentries, cmpentriesCount, this, false);
		}
		if (bmpentriesCount > 0) {
			_sharedCache.checkForUpdate(bmpentries, bmpentriesCount, this, true);
		}
	}
}
