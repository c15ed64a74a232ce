package oracle.oc4j.common;

import com.dorbevel.security.SecuritySensitive;
import com.dorbevel.security.User;
import com.dorbevel.security.UserManager;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.rmi.RMICallHandler;

import java.net.PasswordAuthentication;
import java.util.Stack;

import javax.naming.NamingException;
import javax.security.auth.Subject;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

/**
 * The per-thread state shared by the server and the remoting layers: the thread, its user,
 * the RMI call being served and the security identities (active, propagated) of the thread.
 * The server registers a subclass as exemplar with setExamplar; getCurrent then asks that
 * exemplar for the state of the current thread, creating one on first use.
 */
public class CommonThreadState {

    /** Marks "no subject" where null means "not looked up yet"; never handed out as a real subject. */
    protected static final Subject NO_SUBJECT = new Subject();

    /** The states of threads that carry no state of their own. */
    private static final ThreadLocal m_states = new ThreadLocal();

    /** The state that creates and finds the states of threads. */
    private static CommonThreadState m_examplar;

    /** The thread this state belongs to. */
    public Thread thread;

    /** The user of the thread. */
    public User user;

    /** The RMI call this thread serves, if any. */
    public RMICallHandler rmiHandler;

    /** The user propagated by the caller. */
    protected User m_propagatedUser;

    /** The subject propagated by the caller. */
    protected Subject m_propagatedUserSubject;

    /** Whether the propagated subject is merged into the subject of the user. */
    protected boolean m_propagatedSubjectMerged;

    /** The user the thread acts as. */
    protected User m_activeUser;

    /** Whether the running call came in over ORMI. */
    private boolean m_callerORMI;

    /** The password authentications pushed by nested calls. */
    protected final Stack _users = new Stack();

    public CommonThreadState(Thread thread) {
        this.thread = thread;
    }

    /**
     * Makes the given state the one that finds and creates the states of threads.
     */
    public static void setExamplar(CommonThreadState examplar) {
        m_examplar = examplar;
    }

    /**
     * Retrieves the state of the current thread.
     */
    public static CommonThreadState getCurrent() {
        CommonThreadState examplar = m_examplar;
        if (examplar == null)
            examplar = getDefaultExamplar();
        return examplar.getCurrentState(Thread.currentThread());
    }

    private static synchronized CommonThreadState getDefaultExamplar() {
        if (m_examplar == null)
            m_examplar = new CommonThreadState((Thread) null);
        return m_examplar;
    }

    /**
     * Retrieves the state of the given thread. Only the current thread can be served, any
     * other thread gets a fresh state.
     */
    protected CommonThreadState getCurrentState(Thread thread) {
        if (thread != Thread.currentThread())
            return newThreadState(thread);

        CommonThreadState state = (CommonThreadState) m_states.get();
        // a state made before a more specific exemplar was registered is replaced
        if (state == null || !getClass().isInstance(state)) {
            state = newThreadState(thread);
            m_states.set(state);
        }
        return state;
    }

    /**
     * Creates the state of a thread.
     */
    protected CommonThreadState newThreadState(Thread thread) {
        return new CommonThreadState(thread);
    }

    /**
     * Clears the identities and the call of this state.
     */
    public void reset() {
        user = null;
        rmiHandler = null;
        m_propagatedUser = null;
        m_propagatedUserSubject = null;
        m_propagatedSubjectMerged = false;
        m_activeUser = null;
        m_callerORMI = false;
        _users.clear();
    }

    /**
     * Resets the state after a call served for the given owner (may be null).
     */
    public void reset(Object owner) {
        reset();
    }

    /**
     * Retrieves the transaction associated with this thread, or null.
     */
    public Transaction getCurrentTransaction() throws SystemException {
        TransactionManager tm = getTransactionManager();
        return tm == null ? null : tm.getTransaction();
    }

    /**
     * Detaches any transaction left associated with this thread.
     */
    public void clearTransaction() {
        TransactionManager tm = getTransactionManager();
        if (tm == null)
            return;
        try {
            if (tm.getTransaction() != null)
                tm.suspend();
        } catch (SystemException e) {
            // the thread keeps no transaction it could be cleared of
        }
    }

    private static TransactionManager getTransactionManager() {
        ApplicationServer server = ApplicationServer.getInstance();
        return server == null ? null : server.getTransactionManager();
    }

    public boolean isApplicationThread() {
        return false;
    }

    public boolean isServletRequestThread() {
        return false;
    }

    public String getServletRequestPath() {
        throw new IllegalStateException("Not a servlet request thread: no request path is defined");
    }

    public void setCallerIsORMI() {
        m_callerORMI = true;
    }

    public void resetCallerIsORMI() {
        m_callerORMI = false;
    }

    public boolean isCallerORMI() {
        return m_callerORMI;
    }

    public User getActiveUser() {
        return m_activeUser;
    }

    public void setActiveUser(User activeUser) {
        m_activeUser = activeUser;
    }

    /**
     * Makes the given user the user and the active user of the thread.
     */
    public void setRemoteUser(User remoteUser, Subject remoteUserSubject) {
        user = remoteUser;
        setActiveUser(remoteUser);
    }

    public User getPropagatedUser() {
        return m_propagatedUser;
    }

    public void setPropagatedUser(User user) {
        m_propagatedUser = user;
    }

    /**
     * The propagated subject, or null when none or only the "no subject" marker was propagated.
     */
    public Subject getPropagatedSubject() {
        return NO_SUBJECT == m_propagatedUserSubject ? null : m_propagatedUserSubject;
    }

    /**
     * The propagated subject as it was set.
     */
    public Subject getRawPropagatedSubject() {
        return m_propagatedUserSubject;
    }

    public boolean isPropagatedSubjectMerged() {
        return m_propagatedSubjectMerged && null != getPropagatedSubject();
    }

    public void setPropagatedSubject(Subject subject) {
        setPropagatedSubject(subject, false);
    }

    public void setPropagatedSubject(Subject subject, boolean clientSubjectMerged) {
        m_propagatedUserSubject = subject;
        m_propagatedSubjectMerged = clientSubjectMerged;
    }

    public void pushPasswordAuthentication(PasswordAuthentication pa) {
        _users.push(pa);
    }

    public PasswordAuthentication popPasswordAuthentication() {
        return _users.empty() ? null : (PasswordAuthentication) _users.pop();
    }

    public PasswordAuthentication getCurrentPasswordAuthentication() {
        return _users.empty() ? null : (PasswordAuthentication) _users.peek();
    }

    /**
     * The user manager of the context of this thread: here the system user manager.
     */
    public UserManager getContextUserManager() throws NamingException {
        SecuritySensitive global = SecuritySensitive.global();
        return global == null ? null : global.getSystemUserManager();
    }
}
