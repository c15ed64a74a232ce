/*
 * Binds one ExecutionContext to the shared ExecutionContextManager and forwards lifecycle calls to
 * it, skipping transaction steps when the context has no Xid. It registers itself as the
 * Synchronization of the imported transaction, so completion removes the transaction's entry.
 */
package oracle.j2ee.connector.work;

import javax.resource.spi.work.ExecutionContext;
import javax.resource.spi.work.WorkCompletedException;
import javax.resource.spi.work.WorkException;
import javax.transaction.Synchronization;
import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

/**
 * Wrapper which adds some internal logic to <code>ExecutionContext</code>.
 */
class ExecutionContextWrapper implements Synchronization
{
	/**
	 * Resolved when the class is loaded, so ExecutionContextManager.initialize must have run
	 * before this class is first used, or class initialization fails with the
	 * IllegalStateException.
	 */
	private static ExecutionContextManager m_executionManager =
		ExecutionContextManager.getInstance();

    /** ExecutionContext to be adapted */
	private ExecutionContext m_executionContext = null;

    ExecutionContextWrapper(ExecutionContext executionContext)
		throws WorkException
	{
		m_executionContext = executionContext;
	}

	private void validateExecutionContext(ExecutionContext executionContext)
		throws WorkException
	{
		if (executionContext != null && executionContext.getXid() == null)
		{
            WorkCompletedException wce =
                new WorkCompletedException("Invalid execution context : null Xid.");
			wce.setErrorCode(WorkCompletedException.TX_RECREATE_FAILED);
			throw wce;
		}
	}

    public long getTransactionTimeout()
    {
        return m_executionContext == null ? 0 : m_executionContext.getTransactionTimeout();
    }

	public Xid getXid()
    {
        return m_executionContext == null ? null : m_executionContext.getXid();
    }

    boolean isActive() { 
		if (getXid() == null) return false;
		return m_executionManager.isActive(m_executionContext); 
	}

	void setActive(boolean isActive) { 
		if (getXid() == null) return;
		m_executionManager.setActive(m_executionContext, isActive); 
	}

	/**
	 * Passing this as the Synchronization ties cleanup of the state entry to afterCompletion.
	 */
	void setup()
		throws WorkCompletedException
	{
		if (getXid() == null) return;

         m_executionManager.setup(m_executionContext,
								  m_executionContext.getTransactionTimeout(),
								  this);
	}

	void tearDown()
		throws WorkCompletedException
	{
		if (getXid() == null) return;

         m_executionManager.tearDown();
	}

	void rollback()
		throws XAException
	{
		if (getXid() == null) return;

		// Marks the entry EXISTS before rolling back, so isActive reports false during and after
		// the rollback.
		m_executionManager.setActive(m_executionContext,false);
		m_executionManager.rollback(m_executionContext);
	}

	/**
	 * Not guarded by the Xid check: a context without a transaction is still pushed, which keeps
	 * push and pop balanced.
	 */
	void push()
		throws WorkCompletedException
	{
        m_executionManager.pushContext(m_executionContext);
	}

	void pop()
		throws WorkCompletedException
	{
        m_executionManager.popContext();
	}

    /**
     * Drops the map entry when the transaction ends, whatever the status.
     */
    public void afterCompletion(int status)
    {
		if (getXid() == null) return;

 		m_executionManager.remove(m_executionContext);
    }

    public void beforeCompletion()
    {
    }
}
