/*
 * Adapts a JCA ExecutionContext to the ExecutionContextManager and also serves as a transaction
 * Synchronization. Every state operation except push and pop first checks for a Xid and does
 * nothing without one, so a wrapper around a null context, or a context with no Xid, has no effect
 * on the manager. Callers drive setup, activation, push/pop, tearDown and rollback. Setup hands
 * the manager this wrapper, and afterCompletion later removes the context from it. All wrappers
 * share one manager instance, obtained when the class is initialized.
 */
package oracle.j2ee.connector.work;

import com.dorbevel.server.ThreadState;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.resource.spi.work.ExecutionContext;
import javax.resource.spi.work.WorkCompletedException;
import javax.resource.spi.work.WorkException;
import javax.transaction.Synchronization;
import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

import oracle.j2ee.connector.logging.JCATraceLogger;

/**
 * Internal class for notifying ExecutionContextManager of afterCompletion.
 * This class wraps an ExecutionContext and implements Synchronization
 * which can then upon afterCompletion, remove any information from the
 * ExecutionContextManager.
 */
class ExecutionContextWrapper implements Synchronization {

    /**
     * Looks up the ApplicationConnectionManager class by name on first use, caches it in
     * applicationConnectionManagerClass, and uses it as the logger key; if that class is absent,
     * loadClass throws NoClassDefFoundError during class initialization.
     */
    private static Logger m_logger =
        JCATraceLogger.getLogger(ExecutionContextWrapper.applicationConnectionManagerClass == null ? (ExecutionContextWrapper.applicationConnectionManagerClass = loadClass("com.dorbevel.server.connector.ApplicationConnectionManager")) : ExecutionContextWrapper.applicationConnectionManagerClass);

    private static ExecutionContextManager m_executionManager =
        ExecutionContextManager.getInstance();

    //-- member variables
    private ExecutionContext m_executionContext = null;
    /**
     * Equals Integer.MAX_VALUE, the largest timeout that survives the int cast in setup.
     */
    static final int MAX_TRANSACTION_TIMEOUT = 2147483647;
    static Class applicationConnectionManagerClass;

    ExecutionContextWrapper(ExecutionContext executionContext)
                            throws WorkException {

        m_executionContext = executionContext;
    }

    private void validateExecutionContext(ExecutionContext executionContext)
                                           throws WorkException {
        if (executionContext != null && executionContext.getXid() == null) {
            WorkCompletedException wce = new WorkCompletedException("Invalid execution context : null Xid.");
            wce.setErrorCode("3");
            throw wce;
        }
    }

    /**
     * Get transaction timeout.
     *
     * @return  timeoutValue
     *          returns 2147483647 if the user has not set a value.
     */
    public long getTransactionTimeout() {
        // With no wrapped context the result is 0. A value above the cap, such as 5000000000,
        // becomes 2147483647, and -1 (not set) also becomes 2147483647.
        if (m_executionContext == null)
            return 0;

        long transactionTimeoutVal = m_executionContext.getTransactionTimeout();
        if (transactionTimeoutVal > MAX_TRANSACTION_TIMEOUT)
            transactionTimeoutVal = MAX_TRANSACTION_TIMEOUT;
        else if (transactionTimeoutVal == -1) {
            transactionTimeoutVal =  MAX_TRANSACTION_TIMEOUT;
        }
        return transactionTimeoutVal;
    }

    /**
     * Get xid
     *
     * @return xid
     */
    public Xid getXid() {
        return (m_executionContext == null ? null : m_executionContext.getXid());
    }

    /**
     * Return the work state
     *
     * @return true if work is active, otherwise false
     */
    boolean isActive() {
        if (getXid() == null)
            return false;

        return m_executionManager.isActive(m_executionContext);
    }

    /**
     * Set the work state of active or inactive for current context
     *
     * @param isActive
     */
    void setActive(boolean isActive) {
        if (getXid() == null)
            return;

        m_executionManager.setActive(m_executionContext, isActive);
    }

    /**
     * Set up the execution context with its transaction timeout.
     *
     * @throws WorkCompletedException
     */
    void setup()
            throws WorkCompletedException {
        if (getXid() == null)
            return;

        // The timeout is narrowed to int here; getTransactionTimeout caps it first, so a large
        // value does not wrap to a negative one.
        m_executionManager.setup(m_executionContext,
                                (int)getTransactionTimeout(),this);
    }

    /**
     * Tear down
     *
     * @throws WorkCompletedException
     */
    void tearDown()
            throws WorkCompletedException {
        if (getXid() == null)
            return;

        m_executionManager.tearDown();
    }

    /**
     * Rollback
     *
     * @throws XAException
     */
    void rollback()
          throws XAException {
        if (getXid() == null)
            return;

        // The context is marked inactive before the manager is asked to roll it back.
        m_executionManager.setActive(m_executionContext,false);
        m_executionManager.rollback(m_executionContext);
    }

    /**
     * Push the ExecutionContext to the ExecutionContextStack
     *
     * @throws WorkCompletedException
     */
    void push()
            throws WorkCompletedException {

        // Unlike the other operations, push and pop run even when there is no Xid or no context.
        m_executionManager.pushContext(m_executionContext);
    }

    /**
     * Pop the ExecutionContext from ExecutionContextStack
     *
     * @throws WorkCompletedException
     */
    void pop()
            throws WorkCompletedException {

        m_executionManager.popContext();
    }

    public void afterCompletion(int i) {
        // The isLoggable check means the message string is built only when FINEST is enabled.
        if (m_logger.isLoggable(Level.FINEST)) m_logger.finest(new StringBuffer().append("Thr[").append(ThreadState.getCurrentState().toString()).append("]-").append("ExecutionContextWrapper:afterCompletion status = ").append(i).toString());
        if (getXid() == null)
            return;

        // The manager's record of this context is dropped whatever the completion status is.
        m_executionManager.remove(m_executionContext);
    }

    /**
     * Nothing is done before completion; cleanup happens only in afterCompletion.
     */
    public void beforeCompletion() {

    }

    static  Class loadClass(String className)
      {
        try
        {
          try
          {
            // A missing class becomes a NoClassDefFoundError, and the outer catch passes it, or
            // any other Throwable, on unchanged.
            return Class.forName(className);
          }
          catch (ClassNotFoundException notFound)
          {
            NoClassDefFoundError noClassDefFoundError = new NoClassDefFoundError();
            noClassDefFoundError.initCause(notFound);
            throw noClassDefFoundError; } }
        catch (Throwable thrown) {
          throw rethrow(thrown);
        }
      }

      /**
       * The unchecked generic cast is erased, so any Throwable, checked or not, is thrown as is.
       * The RuntimeException return type lets callers write throw rethrow(...).
       */
      private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
      {
        throw (T) thrown;
      }
}
