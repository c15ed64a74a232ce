package oracle.j2ee.connector.work;

import com.dorbevel.server.ThreadState;
import com.dorbevel.util.HashedByteArray;

import java.util.HashMap;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.resource.spi.XATerminator;
import javax.resource.spi.work.ExecutionContext;
import javax.resource.spi.work.WorkCompletedException;
import javax.transaction.Synchronization;
import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

import oracle.as.j2ee.transaction.SubordinateTransactionManager;
import oracle.j2ee.connector.logging.JCATraceLogger;

/**
 * An ExecutionContextManager does the job of infecting a thread with the
 * execution context of a work instance, so that a resource will join
 * a transaction if appropriate.
 * 
 * This class also supports reentrant infection: the contexts of nested work
 * are kept on a per-thread stack, and the suspended context is restored when
 * the nested work completes.
 * 
 */
class ExecutionContextManager
{
    /**
     * The logger is named after a class loaded by name; if that class is missing, class
     * initialization fails with NoClassDefFoundError.
     */
    private static Logger m_logger = 
        JCATraceLogger.getLogger(
        ExecutionContextManager.applicationConnectionManagerClass == null
        ?    ExecutionContextManager.applicationConnectionManagerClass = loadClass
        (
            "com.dorbevel.server.connector.ApplicationConnectionManager"
        ) 
        :             ExecutionContextManager.applicationConnectionManagerClass
    );

    /**
     * Usable only after initialize() has supplied both the transaction manager and the
     * XATerminator; getInstance() checks this.
     */
    private static final ExecutionContextManager INSTANCE = new ExecutionContextManager();
    /**
     * Keyed by the global transaction id alone, so Xids that differ only in branch qualifier or
     * format id share one state entry.
     */
    private HashMap              m_workTxStates = new HashMap();
    private SubordinateTransactionManager   m_tm = null;
    private XATerminator         m_xaTerminator = null;
    /**
     * Each thread has its own stack of nested work contexts.
     */
    private ThreadLocal          m_contextStack = new ThreadLocal();

    public static ExecutionContextManager getInstance() {
        
        if ((INSTANCE.m_tm == null) || (INSTANCE.m_xaTerminator == null)) {
            throw new IllegalStateException("Singleton instance has not been initialized.");
        }
        
        return INSTANCE;
    }
    /**
     * This is the singleton initialization method. This needs to be called before the 
     * instance of ExecutionContextManager is obtained. It takes a SubordinateTransactionManager 
     * and an XATerminator so that it can fish out transaction related data from an ExecutionContext 
     * as well control transcations.
     * @param tm A reentrant transaction manager
     * @param xaTerminator An XATerminator instance so that we can roll back a transaction
     *                    not associated with a thread.
     */
    static void initialize(SubordinateTransactionManager tm, XATerminator xaTerminator) {
        if (m_logger.isLoggable(Level.FINEST))
            m_logger.finest("Thr[" + ThreadState.getCurrentState().toString() + "]-" + 
            "ExecutionContextManager:initialize tm = " + tm + " xaTerminator = " + xaTerminator);
        
        if (tm == null) throw new IllegalArgumentException("Transaction manager can't be null.");
        if (xaTerminator == null) throw new IllegalArgumentException("XATermintor can't be null.");
        
        // Later calls replace the manager and terminator of the one shared instance.
        INSTANCE.m_tm = tm;
        INSTANCE.m_xaTerminator = xaTerminator;
    }
    
    /**
     * Indicates whether an ExecutionContext is currently active or not.
     * 
     * @param context the ExecutionContext
     * @return true if the transaction context represented by the ExectionContext
     *         is currently active (meaning it has not committed or rolled back).
     */
    synchronized boolean isActive(ExecutionContext context) { 
        return isWorkTransactionActive(getXid(context));
    }
    
    /**
     * Advise the tracker about whether or not the transaction represented by
     * context is currently active or not. This method needs
     * to be called with isActive == false when the tx has either committed or rolled back
     * so as to maintain operational sanity.
     * 
     * @param context
     * @param isActive
     */
    synchronized void setActive(ExecutionContext context, boolean isActive) {
        if (m_logger.isLoggable(Level.FINEST))
            m_logger.finest("Thr[" + ThreadState.getCurrentState().toString() + "]-" + 
            "ExecutionContextManager:setActive context = " + context
            + " isActive = " + isActive);
        setWorkTransactionActive(getXid(context), isActive);
    }

    /**
     * If the transaction is being tracked, return it's active status.
     * If it is not being tracked, return false.
     */
    synchronized boolean isWorkTransactionActive(Xid xid) {
        if ( xid == null) return false;
        
        WorkTransactionState txState = (WorkTransactionState)m_workTxStates.get(createKey(xid));
        // INITIAL and ACTIVE both count as active; EXISTS means tracked but finished; untracked
        // ids count as inactive.
        if (txState != null) return txState != WorkTransactionState.EXISTS; 
        return false;
    }   
   
    /*
     * If the transaction is being tracked, set to active or non-active;
     * if it is not being tracked, activating it tracks it in its initial state.
     */
    synchronized void setWorkTransactionActive(Xid xid, boolean isActive) {
        
        if (m_logger.isLoggable(Level.FINEST))
            m_logger.finest("Thr[" + ThreadState.getCurrentState().toString() + "]-" + 
            "ExecutionContextManager:setWorkTransactionActive xid = " + xid
            + " isActive = " + isActive);
        
        if ( xid == null) return;
        
        HashedByteArray hashedXid = createKey(xid);
        
        // Activating an untracked id creates it as INITIAL; activating a tracked id, even one in
        // EXISTS, makes it ACTIVE. Deactivating always stores EXISTS, and creates the entry if it
        // was missing.
        if (isActive) {
            if (m_workTxStates.containsKey(hashedXid))
                m_workTxStates.put(hashedXid, WorkTransactionState.ACTIVE);
            else
                m_workTxStates.put(hashedXid, WorkTransactionState.INITIAL);
        }
        else {
            m_workTxStates.put(hashedXid, WorkTransactionState.EXISTS);
        }
    }
    
    /**
     * Remove tracking information for this ExecutionContext.
     * 
     * @param context the ExecutionContext to forget about
     */
    synchronized void remove(ExecutionContext context) {
        if (m_logger.isLoggable(Level.FINEST))
            m_logger.finest("Thr[" + ThreadState.getCurrentState().toString() + "]-" + 
            "ExecutionContextManager:remove context = " + context);
        Xid xid = getXid(context);
        // A null context or a context without an Xid removes nothing.
        if (xid != null)
            m_workTxStates.remove(createKey(getXid(context)));
    }
    
    /**
     * 
     * @param context
     * @return true if this manager is currently tracking the transaction represented by
     *         this ExecutionContext.
     */
    synchronized boolean contains(ExecutionContext context) {
        Xid xid = getXid(context);
        if (xid == null) return false;
        return m_workTxStates.containsKey(createKey(getXid(context)));
    }
    
    /**
     * Infect the current thread with the context of the ExecutionContet.
     * 
     * @param context the ExecutionContext
     * @throws WorkCompletedException If the thread can't be infected, including when this
     *         method is called while the transaction is in neither the initial nor the active state.
     */
    void setup(ExecutionContext context, int transactionTimeout, Synchronization sync) throws WorkCompletedException {
         try {
            Xid xid = getXid(context);
            
            // Work without an Xid runs with no imported transaction and no error.
            if ( xid == null) return;
   
            WorkTransactionState txState;
            synchronized (this) {
                txState = (WorkTransactionState)m_workTxStates.get(createKey(xid));
            }
            // An untracked id, or one in EXISTS, is refused; the resulting IllegalStateException
            // is turned into a WorkCompletedException below.
            if ((txState == WorkTransactionState.INITIAL) ||
                (txState == WorkTransactionState.ACTIVE)) { // ACTIVE in case the work instance inherited a transaction
                m_tm.importTransaction(xid, transactionTimeout, sync, null);
            }
            else {
                throw new IllegalStateException("Setup called in illegal state: " + txState);
            }
        } catch(Exception e) {
            WorkManagerImpl.log("Can't infect thread : caught " + e);
            WorkCompletedException wce = 
                new WorkCompletedException("Can't infect thread.", e);
            wce.setErrorCode(WorkCompletedException.TX_RECREATE_FAILED);
            throw wce;
        }
    }
    
    /**
     * Tear down the transaction by divorcing the transaction from the current thread so that it can
     * run another piece of work under a new transaction without changing transaction context.
     * 
     * @throws WorkCompletedException If the infection can't be ended.
     */
    void tearDown() throws WorkCompletedException {
        try {
            m_tm.endInfection();
        } catch(Exception e) {
            WorkManagerImpl.log(new StringBuffer().append("Can't end infection : caught ")
                .append(e).toString());
            WorkCompletedException wce = new WorkCompletedException("Can't end infection: " + 
                    e, e);
            wce.setErrorCode(WorkCompletedException.TX_RECREATE_FAILED);
            throw wce;
        }
    }

    /**
     * This is called when a piece of work is started so that it can support reentrant
     * transaction infection. If the thread is already infected, it un-infects the thread
     * and then pushes the context onto a stack. If the thread is uninfected, it just pushes the
     * context instead of trying to un-infect the thread.
     * 
     * @param context the context of the work that is starting.
     * 
     * @throws WorkCompletedException If a transaction error occurs.
     */
    void pushContext(ExecutionContext context) throws WorkCompletedException {
        if (m_logger.isLoggable(Level.FINEST))
            m_logger.finest("Thr[" + ThreadState.getCurrentState().toString() + "]-" + 
            "ExecutionContextManager:pushContext context = " + context);
        
        try {
            Stack stack = getContextStack();
            // The thread's current infection is ended only when the top context is not null,
            // before the new context is pushed. pushContext and popContext must be called in pairs
            // on the same thread.
            if ((stack.size() > 0) && (stack.peek() != null)) {
                 m_tm.endInfection();
            }
            stack.push(context);
        }
        catch (Exception e) {
            WorkManagerImpl.log(new StringBuffer().append(
                "Can't push execution context : caught ").
                append(e).toString());
            WorkCompletedException wce = 
                    new WorkCompletedException("Can't push execution context.", e);
                wce.setErrorCode(WorkCompletedException.TX_RECREATE_FAILED);
             throw wce;
        }
    }

   
    /**
     * This is called when a piece of work completes so that it can support reentrant
     * transaction infection. It pops the context of the completed work; if a context remains
     * on the stack, it re-infects the thread with that context.
     * 
     * 
     * @throws WorkCompletedException If a transaction error occurs.
     */
    void popContext() throws WorkCompletedException
    {
        if (m_logger.isLoggable(Level.FINEST))
            m_logger.finest("Thr[" + ThreadState.getCurrentState().toString() + "]-" + 
            "ExecutionContextManager:popContext");
        
        try {
            Stack stack = getContextStack();
            
            // On an empty stack pop throws EmptyStackException, which is reported as a
            // WorkCompletedException.
            stack.pop();
            if (stack.size() > 0) {
                ExecutionContext suspendedContext = (ExecutionContext)stack.peek();
                Xid xid = getXid(suspendedContext);
                // The outer work's transaction is put back on the thread; an outer context without
                // an Xid leaves the thread uninfected.
                if (xid != null)
                   m_tm.infectThread(xid, 0, null, true);
            }
        }
        catch (Exception e) {
            WorkManagerImpl.log(new StringBuffer().append(
                "Can't pop execution context : caught ").
                append(e).toString());
            WorkCompletedException wce = 
                    new WorkCompletedException("Can't pop execution context.", e);
                wce.setErrorCode(WorkCompletedException.TX_RECREATE_FAILED);
             throw wce;
        }
    }

    /**
     * Rolls back the transaction associated with the context.
     * 
     * 
     * @throws XAException If the rollback fails.
     */
    void rollback(ExecutionContext context) throws XAException
    {
        if (m_logger.isLoggable(Level.FINEST))
            m_logger.finest("Thr[" + ThreadState.getCurrentState().toString() + "]-" + 
            "ExecutionContextManager:rollback context = " + context);
        m_xaTerminator.rollback(getXid(context));
    }
    
    /**
     * Creates a HashedByteArray from an Xid.
     * @param xid the Xid
     * @return a HashedByteArray with a hash code derived from xid's global Txn Id.
     */
    private HashedByteArray createKey(Xid xid) {
        
        // Only the global transaction id goes into the key; the branch qualifier and format id
        // play no part.
        HashedByteArray hashedXid = new HashedByteArray(xid.getGlobalTransactionId());
        return hashedXid;
    }
    
    /**
     * Return the current thread's context stack. The context stack is created as empty if it
     * doesn't yet exist.
     * 
     * @return the current thread's context stack.
     */
    private Stack getContextStack() {
        Stack stack = (Stack)m_contextStack.get();
        // Created on first use per thread and kept in the ThreadLocal afterwards.
        if (stack == null) {
            stack = new Stack();
            m_contextStack.set(stack);
        }
        
        return stack;
    }
    
    /**
     * A convenience method to return an Xid or null from an ExecutionContext so that we don't
     * have to write null checks everywhere.
     * 
     * @param executionContext the ExecutionContext (may be null)
     * @return the Xid associated with the ExecutionContext or null if the context is null.
     */
    private Xid getXid(ExecutionContext executionContext) {
        return executionContext == null ? null : executionContext.getXid();
    }

    static Class applicationConnectionManagerClass;

	static Class loadClass(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException classnotfoundexception) {
			// A missing class is reported as an Error with the ClassNotFoundException as its
			// cause, so the static initializer that calls this fails.
			throw (NoClassDefFoundError) new NoClassDefFoundError()
					.initCause(classnotfoundexception);
		}
	}
}
