package oracle.as.j2ee.transaction.propagation;

import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ApplicationServerTransaction;
import com.dorbevel.server.ApplicationServerTransactionManager;

import javax.transaction.InvalidTransactionException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import oracle.as.j2ee.transaction.SubordinateTransactionManager;
import oracle.as.j2ee.transaction.tpc.ProtocolError;
import oracle.as.j2ee.transaction.tpc.ProtocolErrorWithNotification;

/**
 * This base class provides access for the underlying transaction layer from a set of operations
 * normally associated with a protcol-specific termination notification.
 */
public class AbstractHandler
{
	/** reference to resource present on current thread */
	private static ThreadLocal m_returnResource; 
	
	/** used to keep track of suspended tx on a per-thread basis */
	private static ThreadLocal m_suspendedTx; 
	
	/** used to initialize class members */
	static {
		// Both slots are static, so every handler on a thread shares them, but each thread sees
		// only its own values.
		m_returnResource = new ThreadLocal();
		m_suspendedTx = new ThreadLocal();
	}
	
	/**	 
	 * @return res not a reference to the subordinate resource associated with our propagated tx, but a ref to that of a local tx
	 */
	protected static ThreadLocal getReturnResource() {
   	return m_returnResource;
   }
   /**
    * @param reference to subordinate resource associated with our propagated transaction..
    */
	protected static void setReturnResource(ThreadLocal reference) {
   	m_returnResource = reference;
   }
	/**
	 * @return reference to suspended tx
	 */
	protected static ThreadLocal getSuspendedTx() {
   	return m_suspendedTx;
   }
	/**
	 * @param ref to the suspended tx.. 
	 */
	protected static void setSuspendedTx(ThreadLocal ref) {
   	m_suspendedTx = ref;
   }
   
	/**
	 * Returns a non-null transaction, if there is a tx active.. and sets up for
	 * subsequent redisassociation </p> Providing there is a transaction that has not
	 * entered the completion protocol <ol>
	 * <li>rollback-by-timeout is disabled </li>
	 * <li>the tx is suspended</li>
	 * <li>current transaction reference returned to caller </li>
	 * </ol>
	 * If the transaction has already entered the completion protocol, null is returned.
	 * 
	 * @return tx reference we can use to re-associate with once we return to OC4J tx layer.
	 * @throws SystemException
	 */
	protected ApplicationServerTransaction getCallerTransactionForPropagation() throws SystemException {
   	// With no current transaction, null is returned and nothing is suspended.
   	ApplicationServerTransaction currentTx = getCurrentTransaction();
		if(currentTx != null) {
			// A transaction already in completion is left on the thread and not suspended; the
			// caller gets null, as if there were none.
			if(currentTx.enteredCompletionProtocol()) {
				return null;
			} else {
				suspendTransaction(currentTx);
			}
		}
	
   	return currentTx; // maybe null, calling code responsible for handling this when invoking terminateInfection
   }
	
	/**
	 * Return the transaction associated with the current thread.. 
	 * @return reference
	 */
	private ApplicationServerTransaction getCurrentTransaction() {
		return (ApplicationServerTransaction) ((ApplicationServerTransactionManager) getTransactionManager()).getTransaction();
   }
	/**
	 * Set tx to be non-timeout dependent and suspend..
	 * @param suspendTx
	 * @throws SystemException
	 */
	private void suspendTransaction ( ApplicationServerTransaction suspendTx ) throws SystemException
	{
		// Timeout rollback is turned off before the transaction leaves the thread, so it cannot be
		// rolled back while detached; resumeTransaction turns it back on.
		suspendTx.setAllowRollbackByTimeout(false);
		// There is one suspended slot per thread, so a second suspension before a resume replaces
		// the first reference.
		getTransactionManager().endInfection();
		
		// We'll put this on our stack until the current transaction completes..
		getSuspendedTx().set(suspendTx);
	}
	
	/**
	 * Returns the application server's transaction manager.
	 * @return the transaction manager
	 */
	protected SubordinateTransactionManager getTransactionManager() {
		// The server's manager is returned as a SubordinateTransactionManager, and callers cast it
		// back to ApplicationServerTransactionManager, so it must be both types.
		return (ApplicationServerTransactionManager) ApplicationServer.getInstance().getTransactionManager();
   }
	/**
	 * In between stages of coordination we'll stay in non-transactional state.... 
	 * Used by protocol specific handlers when they either reassociate with a unit of work, or create a new UOW instance.
	 * 
	 * @param infectXid, the xid of the parented tx
	 * @param timeout, remaing
	 * @throws RollbackException
	 * @throws InvalidTransactionException
	 * @throws SystemException
	 * @throws NotSupportedException
	 */
	protected void infectThreadWithTransaction(Xid infectXid, int timeout) throws InvalidTransactionException, RollbackException, SystemException, NotSupportedException {
		
		// The flag is set only when infectThread returns true. Any non-null value makes
		// shouldResourceBeReturned answer false until terminateInfection clears it.
		if(getTransactionManager().infectThread(infectXid, timeout, null, true)) { 
				// we just set a flag in a threadlocal, to know when to return the underlying resource...
				getReturnResource().set(Boolean.FALSE); 
		}
	}
	
	/**
	 * Call infectThreadWithTransaction on a remotely parented UOW
	 * @param infectXid, external xid
	 * @param timeout total timeout for this uow to commit rollback
	 * @throws RollbackException
	 * @throws InvalidTransactionException
	 * @throws SystemException
	 * @throws NotSupportedException
	 */
	protected void inflowTransaction(Xid infectXid, int timeout) throws RollbackException, InvalidTransactionException, SystemException, NotSupportedException {
		infectThreadWithTransaction(infectXid, timeout);
	}
	
	/**
	 * Called in terminateInfection method (after done completion..) method
	 * This is actually called in finally clause in terminateInfection to provide proper protection
	 */
	private void resetReturnResourceFlag() {
		// Clearing to null restores the default, which is that the resource should be returned.
		if(getReturnResource().get() != null) {
			getReturnResource().set(null);
		}
	}
	
	/**
	 * Termination of protocol specific tx will eliminate pre-existing (suspended)
	 * parented tx context on the current thread (based on above getCallerTransactionForPropagation)
	 * 
	 * @param prevTx
	 * @return true if the resource should be returned, false if prevTx is null
	 * @throws SystemException
	 */
	protected boolean terminateInfection( ApplicationServerTransaction prevTx ) throws SystemException 	{
		
		try {
			// A null prevTx means nothing was suspended for propagation; the finally still clears
			// the flag.
			if(prevTx == null) { 
				return false;
			}
			
			getTransactionManager().endInfection();
			// The flag is read here, before the finally clears it, so the answer reflects this
			// termination.
			return shouldResourceBeReturned();
		}
		finally {
			// This runs even if endInfection throws, so the flag never carries over to the next
			// unit of work on the thread.
			resetReturnResourceFlag();
		}
	}
	/**
	 * During the parenting of a protocol, the resource interactions are cached and then played back onto a local, non-tx transaction.
	 * Then with the termintion of tx context, the caller (ie. oc4j underlying tx application...) will want to return resource into 
	 * resource manager/pool.
	 * 
	 * @return true if no return resource flag is set on the current thread
	 */
	protected boolean shouldResourceBeReturned() {
		// Boolean.FALSE counts as set, so only a null slot answers true.
		return getReturnResource().get() == null;
	}
	
	/**
	 * Locate prior tx.. and resume
	 * @return reference to the suspended Tx 
	 * @throws InvalidTransactionException, SystemException
	 */
	protected ApplicationServerTransaction resumeTransaction () throws InvalidTransactionException, SystemException {
      // The resume happens before timeout rollback is re-enabled and the slot is cleared. If
      // resume throws, the slot keeps the transaction and timeout rollback stays off.
      ApplicationServerTransaction resumeTx = (ApplicationServerTransaction) getSuspendedTx().get();
      
      // So protocol does not want to put us back on existing thread.
		if (resumeTx == null) { 
      	return null;
      }
		
		((ApplicationServerTransactionManager) getTransactionManager()).resume(resumeTx);
		
		// re-enable rollback by timeout now that the tx is resumed
		resumeTx.setAllowRollbackByTimeout(true);
		
		// clear the suspended transaction
		getSuspendedTx().set(null);
		return resumeTx;
	}
	/**
	 * Response evaluation will execute attach/resume commit rollback and eventually terminateInfection
	 * This item will call resume (allows terminateInfection to be called on caller thread)
	 * 
	 * Once the supended completion subordinate transaction is resumed .. the subordinateResource will get enlisted
	 * 
	 * @param subordinateResource resource in requsting rm that will be enlisted throughout the local associated tx..
	 * @throws RollbackException
	 * @throws SystemException 
	 */
	protected void enlistRemoteResourceFromResponse(XAResource subordinateResource, byte[] globallyUniqueKey) throws RollbackException, SystemException	{

		ApplicationServerTransaction txn = null;
		try {
			// Resuming reattaches the transaction suspended on this thread; null means nothing was
			// suspended, so nothing is enlisted.
			if((txn = resumeTransaction()) == null) {
				return; // be done with it, our protocol doesn't think we enlisted any resources..
			}
			
			// A rollback-only transaction stays resumed but gets no enlistment and no
			// synchronization.
			boolean erronousState =  txn.getStatus() == Status.STATUS_MARKED_ROLLBACK;
			if(!erronousState ) {
				// A null resource leaves the transaction resumed with nothing enlisted.
				if(subordinateResource == null) {
					return;
				}
				txn.enlistResource(subordinateResource, globallyUniqueKey);				
			} else { 
				return;// tx is marked for rollback
			}

		} catch (IllegalStateException e) {
			// These two exceptions become an unchecked ProtocolError; RollbackException and
			// SystemException propagate as declared.
			throwProtocolError ( e );
		} catch (InvalidTransactionException e) {
			throwProtocolError ( e );
		}

		// this has the effect of adding a resource which will callback our before/after completion methods
		if(subordinateResource instanceof Synchronization) {
			// This is reached only after a successful enlistment, because every other path above
			// returns or throws.
			txn.registerSynchronization ( (Synchronization) subordinateResource );
		}
	}
	/**
	 * Throws a protocol error caused by the given exception.
	 * 
	 * @param e exception
	 */
	private void throwProtocolError ( Exception e )
	{
		// The message carries the exception's text, and the exception is also attached as the
		// cause.
		ProtocolError error = new ProtocolErrorWithNotification("Unable to enlist subordinate resource." + e);
		error.initCause ( e );
		throw error;
	}
}
