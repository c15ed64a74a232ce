/*
 * Moves a transaction across a call boundary using two per-thread slots. On the calling side,
 * getCallerTransactionForPropagation suspends the thread's active transaction and parks it in one
 * slot; after the call, enlistRemoteResourceFromResponse resumes it and enlists the resource sent
 * back. On the receiving side, inflowTransaction binds the incoming xid to the thread and sets the
 * other slot to false when the manager declines. terminateInfection then ends that binding,
 * reports whether a resource should be returned, and clears the slot.
 */
package oracle.as.j2ee.transaction.propagation;

import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ApplicationServerTransaction;
import com.dorbevel.server.ApplicationServerTransactionManager;

import javax.transaction.InvalidTransactionException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import oracle.as.j2ee.transaction.SubordinateTransactionManager;

public class AbstractHandler
{
    
    /**
     * Holds Boolean false when no resource should be returned, and null otherwise, for the current
     * thread.
     */
    private static ThreadLocal m_returnResource = new ThreadLocal();
    /**
     * Holds the transaction suspended by this thread until resumeTransaction takes it back.
     */
    private static ThreadLocal m_suspendedTx = new ThreadLocal();

    protected static ThreadLocal getReturnResource()
    {
        return m_returnResource;
    }

    /**
     * The field is static, so swapping the ThreadLocal affects every thread and drops the values
     * already set in the old one.
     */
    protected static void setReturnResource(ThreadLocal l)
    {
        m_returnResource = l;
    }

    protected static ThreadLocal getSuspendedTx()
    {
        return m_suspendedTx;
    }

    protected static void setSuspendedTx(ThreadLocal l)
    {
        m_suspendedTx = l;
    }


    protected ApplicationServerTransaction getCallerTransactionForPropagation() throws SystemException
    {
        ApplicationServerTransaction tx = getCurrentTransaction();

        if(tx != null)
        {
            // If the caller has already entered the completion
            // protocol, nothing is propagated.

            if (tx.enteredCompletionProtocol())
                return null;

            // The propagated transaction must not be concurrent with the
            // parent, so the parent is suspended during the propagation.

            suspendTransaction(tx);
        }

        // Returns null when the thread has no transaction or when it has entered completion;
        // otherwise it returns the transaction, which is now suspended.
        return tx;
    }


    private ApplicationServerTransaction getCurrentTransaction()
    {
        // Relies on the manager and its transaction being the application server types; other
        // types raise ClassCastException.
        return (ApplicationServerTransaction) ((ApplicationServerTransactionManager) getTransactionManager()).getTransaction();
    }

    private void suspendTransaction(ApplicationServerTransaction tx) throws SystemException
    {
        ((ApplicationServerTransactionManager) getTransactionManager()).suspend();
        
        // Parked only after suspend returns, so if suspend throws nothing is stored for a later
        // resume.
        getSuspendedTx().set(tx);
    }



    protected synchronized SubordinateTransactionManager getTransactionManager()
    {
        return ApplicationServer.getInstance().getTransactionManager();
    }


    protected void infectThreadWithTransaction(Xid xid, long txTimeout) throws InvalidTransactionException, RollbackException, SystemException, NotSupportedException
    {
        // A refusal sets the flag to false; on success the flag keeps its value, which is null
        // after the last reset.
        if(!getTransactionManager().infectThread(xid, txTimeout, null))
        {
            getReturnResource().set(new Boolean(false));
        }
        
    }


    protected void inflowTransaction(Xid xid, long txTimeout) throws RollbackException, InvalidTransactionException, SystemException, NotSupportedException
    {
        infectThreadWithTransaction(xid, txTimeout);
    }

   
    private void resetReturnResourceFlag()
    {
        if(getReturnResource().get() != null)
        {
            getReturnResource().set(null);
        }
    }
    
    protected boolean terminateInfection(ApplicationServerTransaction tx) throws SystemException
    {
        try
        {
            // A null transaction returns false without ending any binding, though the finally
            // block still clears the flag.
            if(tx == null)
            {
                return false;
            }

            getTransactionManager().endInfection();

            return shouldResourceBeReturned();
        }
        finally
        {
            // Clearing in finally stops a false flag from one request leaking into the next
            // request on the same thread.
            resetReturnResourceFlag();
        }
    }

    private boolean shouldResourceBeReturned()
    {
        // Null means the thread was bound without refusal, so the resource should go back to the
        // caller.
        return getReturnResource().get() == null;
    }


    protected ApplicationServerTransaction resumeTransaction() throws InvalidTransactionException, SystemException
    {
        // With nothing parked there is nothing to resume, so null is returned.
        ApplicationServerTransaction tx = (ApplicationServerTransaction) getSuspendedTx().get();

        if(tx == null)
            return null;
        
        ((ApplicationServerTransactionManager) getTransactionManager()).resume(tx);

        // Clear the suspended transaction now that it has been resumed.

        getSuspendedTx().set(null);
        
        return tx;
    }




    protected void enlistRemoteResourceFromResponse(XAResource subordinateResource) throws RollbackException, SystemException, InvalidTransactionException
    {
        if(subordinateResource == null)
        {
            return;
        }
        // Without a suspended transaction on this thread the returned resource is ignored.
        ApplicationServerTransaction txn = resumeTransaction();

        if(txn == null)
        {
            return;
        }

        txn.enlistResource(subordinateResource);

        // A resource that is also a Synchronization is registered as one, so it also receives the
        // completion callbacks.
        if(subordinateResource instanceof Synchronization)
        {
            txn.registerSynchronization((Synchronization) subordinateResource);
        }
    }
    
}
