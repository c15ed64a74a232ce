/*
 * Tracks, per global transaction id, whether imported work transactions are active, and moves
 * threads into and out of them. One shared instance keeps a state map, updated under its lock, and
 * a per-thread stack of execution contexts. getInstance works only after initialize has supplied
 * the transaction manager and XATerminator. Work goes through setActive, then setup to import the
 * transaction into the thread, tearDown to detach it, and remove after completion; nested work
 * swaps transactions with pushContext and popContext.
 */
package oracle.j2ee.connector.work;

import com.dorbevel.util.HashedByteArray;

import java.util.HashMap;
import java.util.Stack;

import javax.resource.spi.XATerminator;
import javax.resource.spi.work.ExecutionContext;
import javax.resource.spi.work.WorkCompletedException;
import javax.transaction.Synchronization;
import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

import oracle.as.j2ee.transaction.SubordinateTransactionManager;

/**
 * Keeps track of all active work transactions. 
 */
class ExecutionContextManager
{
	/**
	 * Created eagerly but refused by getInstance until initialize has set both collaborators.
	 */
	private static final ExecutionContextManager INSTANCE = new ExecutionContextManager();

	/**
	 * Maps a HashedByteArray of the global transaction id to a WorkTransactionState; a missing
	 * entry means an unknown or already completed transaction.
	 */
	private HashMap m_workTxStates = new HashMap();

	private SubordinateTransactionManager m_tm = null;
	private XATerminator m_xaTerminator = null;

	private ThreadLocal m_contextStack = new ThreadLocal();

	public static ExecutionContextManager getInstance()
	{
		if (INSTANCE.m_tm == null || INSTANCE.m_xaTerminator== null)
			throw new IllegalStateException("Singleton instance has not been initialized.");
		else
			return INSTANCE;
	}

	/**
	 * Both arguments are checked before either field is set, so a rejected call leaves the
	 * instance unchanged.
	 */
	static void initialize(SubordinateTransactionManager tm, XATerminator xaTerminator) 
	{
		if (tm == null)
			throw new IllegalArgumentException("Transaction manager can't be null.");

		if (xaTerminator == null)
			throw new IllegalArgumentException("XATermintor can't be null.");

		INSTANCE.m_tm = tm;
		INSTANCE.m_xaTerminator = xaTerminator;
	}

	synchronized boolean isActive(ExecutionContext context)  
	{
		return isWorkTransactionActive(getXid(context));
	}

	synchronized void setActive(ExecutionContext context, boolean isActive) 
	{
		setWorkTransactionActive(getXid(context), isActive);
	}


    /**
     * Example: after one setActive(true) the entry is INITIAL and this returns true; after
     * setActive(false) it is EXISTS and returns false; after remove it returns false.
     */
    synchronized boolean isWorkTransactionActive(Xid xid)
    {

        if (xid == null)
            return false;

        WorkTransactionState txState = 
            (WorkTransactionState)m_workTxStates.get(createKey(xid));

        // If the tran state doesn't exist, then it has been removed
        // and the transaction is completed.  If it does exist, then the
        // INITIAL and ACTIVE states are treated as active.
        if (txState != null) {
            return (txState != WorkTransactionState.EXISTS);
        } else {
			return false;
        }
    }

    synchronized void setWorkTransactionActive(Xid xid, boolean isActive)
    {
        if (xid == null)
            return;

        HashedByteArray hashedXid = createKey(xid);

        if (isActive) {
            // The first activation records the INITIAL state; an already
            // known transaction is marked ACTIVE.
            if (m_workTxStates.containsKey(hashedXid))
                m_workTxStates.put(hashedXid, WorkTransactionState.ACTIVE);
            else
                m_workTxStates.put(hashedXid, WorkTransactionState.INITIAL);
        } else {
            // Inactive work keeps an entry in the EXISTS state.
            m_workTxStates.put(hashedXid, WorkTransactionState.EXISTS);
        }
    }


	synchronized void remove(ExecutionContext context)
	{
		Xid xid = getXid(context);

		if (xid != null)
			m_workTxStates.remove(createKey(getXid(context)));
	}

	synchronized boolean contains(ExecutionContext context)
	{
		Xid xid = getXid(context);

		if (xid == null)
			return false;
		else
			return m_workTxStates.containsKey(createKey(getXid(context)));
	}

	/**
	 * Does nothing for a context without an Xid; the state is read under the lock, but the import
	 * runs outside it.
	 */
	void setup(ExecutionContext context, 
			   long transactionTimeout, 
			   Synchronization sync)
		throws WorkCompletedException
	{
		try
		{
			Xid xid = getXid(context);

			if (xid == null)
				return;

            WorkTransactionState txState;
            synchronized (this) {
                txState = (WorkTransactionState)m_workTxStates.get(createKey(xid));
            }
            // A missing entry fails this check as well, so setActive(true) must come first.
            if ( (txState != WorkTransactionState.INITIAL) && 
                 (txState != WorkTransactionState.ACTIVE) )
                throw new IllegalStateException
                    ("Setup called in illegal state: " + txState);
            
            m_tm.importTransaction(xid, transactionTimeout, sync);
		}
		catch (Exception e)
		{
			// Every failure, including the state check above, reaches the caller as a
			// WorkCompletedException with TX_RECREATE_FAILED and the original cause.
			WorkManagerImpl.log("Can't infect thread : caught "+e);
			WorkCompletedException wce = 
                new WorkCompletedException("Can't infect thread.", e);
			wce.setErrorCode(WorkCompletedException.TX_RECREATE_FAILED);
			throw wce;
		}
	}

	void tearDown()
		throws WorkCompletedException
	{
		try
		{
			m_tm.endInfection();
		}
		catch (Exception e)
		{
			WorkManagerImpl.log("Can't end infection : caught "+e);
			WorkCompletedException wce = new WorkCompletedException("Can't end infection.", e);
			wce.setErrorCode(WorkCompletedException.TX_RECREATE_FAILED);
			throw wce;
		}
	}

	/**
	 * If the top of the stack is non-null, its transaction is detached from the thread first so
	 * nested work starts without it; a null context may be pushed.
	 */
	void pushContext(ExecutionContext context)
        throws WorkCompletedException
	{
		try
		{
            // End the infection for the active thread
			Stack stack = getContextStack();
			if (stack.size() > 0 && stack.peek() != null)
				m_tm.endInfection();

            // Push the new context onto the stack
			stack.push(context);
		}
		catch (Exception e)
		{
			WorkManagerImpl.log("Can't push execution context : caught "+e);
			WorkCompletedException wce = new WorkCompletedException("Can't push execution context.", e);
			wce.setErrorCode(WorkCompletedException.TX_RECREATE_FAILED);
			throw wce;
		}
	}

	/**
	 * If a context with an Xid remains on top after the pop, the thread rejoins that transaction
	 * with timeout 0 and no Synchronization. Popping an empty stack throws EmptyStackException,
	 * which is wrapped like any other failure.
	 */
	void popContext()
        throws WorkCompletedException
	{
		try
		{
            // Pop the context from the stack
			Stack stack = getContextStack();
			stack.pop();

            // Infect the now active thread
			if (stack.size() > 0)
			{
				ExecutionContext suspendedContext = (ExecutionContext)stack.peek();

				Xid xid = getXid(suspendedContext);
				if (xid != null)
					m_tm.infectThread(xid, 0, null);
			}
		}
		catch (Exception e)
		{
			WorkManagerImpl.log("Can't pop execution context : caught "+e);

			WorkCompletedException wce = new WorkCompletedException("Can't pop execution context.", e);
			wce.setErrorCode(WorkCompletedException.TX_RECREATE_FAILED);
			throw wce;
		}
	}

	void rollback(ExecutionContext context)
		throws XAException
	{
		m_xaTerminator.rollback(getXid(context));
	}

	/**
	 * Only the global transaction id forms the key, so Xids that differ only in branch qualifier
	 * share one entry.
	 */
	private HashedByteArray createKey(Xid xid)
	{
		HashedByteArray hashedXid = new HashedByteArray(xid.getGlobalTransactionId()); 
		return hashedXid;
  }

	private Stack getContextStack()
	{
		Stack stack = (Stack)m_contextStack.get();
		if (stack == null)
		{
			stack = new Stack();
			m_contextStack.set(stack);
		}

		return stack;
	}

	/**
	 * Lets every caller treat a null context like one without a transaction.
	 */
	private Xid getXid(ExecutionContext executionContext)
	{
		return executionContext == null ? null : executionContext.getXid();
	}
}
