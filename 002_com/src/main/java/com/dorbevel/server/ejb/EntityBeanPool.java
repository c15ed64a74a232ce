/*
 * Supplies entity contexts to the ready-state cache and builds each one through the entity home.
 * getContextFromBackend creates a context and runs the bean's setEntityContext with the caller's
 * transaction suspended. releaseContextToBackend runs unsetEntityContext the same way, unless the
 * context is being discarded. The BeanPool hooks createContextImpl and destroyContextImpl route to
 * these two methods. getContext and releaseContext are the entry points the cache calls.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.ContextContainer;

import java.rmi.RemoteException;

import javax.ejb.EJBContext;
import javax.ejb.EJBException;
import javax.transaction.SystemException;
import javax.transaction.Transaction;

/**
 * This pool exists really only to force you to make sure you have
 * at least an EntityEJBHome.
*/
public
class EntityBeanPool
	extends BeanPool
{

EntityEJBHome home;

	public
	EntityBeanPool (int _min, int _max, long _maxWaitMilliSecond, EntityEJBHome _home) {
		// The home must be non-null, because its descriptor is read before the field is assigned.
		super (_home.getBeanDescriptor());
		home = _home;
		// The bounds given take the place of those of the descriptor; the ring of pooled
		// contexts grows as they are enqueued.
		min = _min;
		max = _max;
		maxWaitMilliSecond = _maxWaitMilliSecond;
	}

	protected EJBContext
	getContextFromBackend() {

		OracleEntityContext _context = null;
		Transaction _suspendedTx = null;

		try {
			// The action marker brackets the setEntityContext call, and the finally block resets
			// it to unspecified even when the callback throws.
			_context = (OracleEntityContext)home.createContextInstance();
			// Suspending detaches the caller's transaction from the thread, so setEntityContext
			// runs outside it; the finally block puts it back.
			_suspendedTx = home.getTransactionManager().suspend();
			_context.setActionTaken(AbstractEJBContext.ACTION_SetContext);
			try {
				_context.getObject().setEntityContext(_context);
			}
			catch (RemoteException _re) {
				throw new EJBException(_re.getMessage());
			}
		}
		catch (SystemException _se) {
			_se.printStackTrace(System.out);
			System.out.println("*********** NOT IMPLEMENTED YET -- kim ************");
			System.out.println(".... must deal with SystemException from suspending a tx ");
			System.out.println("*********** NOT IMPLEMENTED YET -- kim ************");
			throw new EJBException(_se.getMessage());
		}
		finally {
			// _context is null here only when createContextInstance itself failed, so there is no
			// marker to reset.
			if (_context != null) {
				_context.setActionTaken(AbstractEJBContext.ACTION_UNSPECIFIED);
			}

				// The resume runs whether setup succeeded or threw, so the caller's transaction is
				// back on the thread before any exception propagates. A failed resume is only
				// logged.
				try {
            		if (_suspendedTx!=null) {
            			home.getTransactionManager().resume(_suspendedTx);
                    }
                }
				catch (Exception _se) {
					_se.printStackTrace(System.out);
					System.out.println("*********** NOT IMPLEMENTED YET -- kim ************");
					System.out.println(".... must deal with SystemException from RESUMING a tx ");
					System.out.println("*********** NOT IMPLEMENTED YET -- kim ************");
				}

		}

		return _context;
	}

	void releaseContextToBackend(EJBContext _context, boolean toBeDiscarded) {

		// A discarded context is dropped without unsetEntityContext being called on its bean.
		if (toBeDiscarded) {
			return;
		}

		OracleEntityContext _ctx = (OracleEntityContext)_context;

		Transaction _suspendedTx = null;

		try {

			// The same suspend and resume pairing as creation, so unsetEntityContext never runs
			// inside the caller's transaction.
			_suspendedTx = home.getTransactionManager().suspend();
			_ctx.setActionTaken(AbstractEJBContext.ACTION_UnsetContext);
			try {
				_ctx.getObject().unsetEntityContext();
			}
			catch (RemoteException _re) {
				throw new EJBException(_re.getMessage());
			}
		}
		catch (SystemException _se) {
			_se.printStackTrace(System.out);
			System.out.println("*********** NOT IMPLEMENTED YET -- kim ************");
			System.out.println(".... must deal with SystemException from suspending a tx ");
			System.out.println("*********** NOT IMPLEMENTED YET -- kim ************");
		}
		finally {
			// _ctx is already set before the try, so the marker is reset on every path.
			_ctx.setActionTaken(AbstractEJBContext.ACTION_UNSPECIFIED);

			try {
				if (_suspendedTx!=null) {
					home.getTransactionManager().resume(_suspendedTx);
				}
			}
			catch (Exception _se) {
				_se.printStackTrace(System.out);
				System.out.println("*********** NOT IMPLEMENTED YET -- kim ************");
				System.out.println(".... must deal with SystemException from RESUMING a tx ");
				System.out.println("*********** NOT IMPLEMENTED YET -- kim ************");
			}

		}

	}

	protected ContextContainer getContextContainer() {
		return home;
	}

	/**
	 * Both hooks let BeanPool create and destroy contexts through the transaction-suspending paths
	 * above.
	 */
	protected AbstractEJBContext createContextImpl() throws Exception {
		return (AbstractEJBContext) getContextFromBackend();
	}

	protected void destroyContextImpl(AbstractEJBContext context, boolean toBeDiscarded) throws Exception {
		releaseContextToBackend(context, toBeDiscarded);
	}

	/**
	 * A context of the pool for the cache: a pooled one, else a new one while under the maximum.
	 */
	EJBContext getContext() {
		return allocateContext();
	}

	void releaseContext(EJBContext context, boolean toBeDiscarded) {
		// The cast requires the context to be an AbstractEJBContext, which holds for any context
		// this pool created.
		releaseContext((AbstractEJBContext) context, toBeDiscarded);
	}

}
