package com.dorbevel.server;

import com.dorbevel.net.AddressContainer;
import com.dorbevel.security.SecuritySensitive;
import com.dorbevel.security.User;
import com.dorbevel.security.UserManager;
import com.dorbevel.server.deployment.SecurityRole;
import com.dorbevel.server.ejb.EJBThreadContext;
import com.dorbevel.server.ejb.EntityEJBObject;
import com.dorbevel.server.ejb.StatefulSessionEJBObject;
import com.dorbevel.server.http.DorbevelHttpServletRequest;
import com.dorbevel.server.http.HttpDateFormat;
import com.dorbevel.util.ServerProperties;
import com.oracle.server.Invocation;

import java.net.InetAddress;
import java.net.PasswordAuthentication;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJBObject;
import javax.naming.NamingException;
import javax.security.auth.Subject;
import javax.servlet.http.HttpSession;

import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.common.CommonThreadState;
import oracle.oc4j.security.OC4JSecurity;
import oracle.oc4j.security.ServerSecurityServices;
import oracle.oc4j.security.acc.JaccWrapper;
import oracle.oc4j.transport.TransportManager;
import oracle.security.jazn.oc4j.JAZNUserManager;

/**
 * Holds important structures for a thread.
 * This is the general class holding all data about a certain running thread
 * within OC4J. It contains references to the ApplicationServerThread, the
 * application context, user information, and different other
 * extensible data.
 */

public class ThreadState extends CommonThreadState {

    /**
     * Stores the ClassLoader representing the main code source for this application.
     */
    private static final ClassLoader MAIN_LOADER =
        ((ThreadState.threadStateClass == null) ? (ThreadState.threadStateClass = classForName("com.dorbevel.server.ThreadState")) : ThreadState.threadStateClass).getClassLoader();

    /** The static current id counter and current id. */
    private static int currentID = 1;

    /** The current ID. */
    public int id = nextID();

    /** Hands out the next id under the class lock. */
    private static synchronized int nextID() {
        return currentID++;
    }

    /** The associated application server thread. */
    public ApplicationServerThread applicationThread;

    /** The authenticating user. */
    private User authenticatingUser;

    /** The user defined in a servlet RunAs deployment descriptor entry. */
    public User runAsUser;

    /** The running JAAS subject. */
    private Subject m_cachedRunningSubject;

    /** Whether the user is shielded. */
    public boolean shieldedUser = false;

    /** The current context container. */
    public ContextContainer contextContainer;

    /** The waiting state. */
    public ThreadState waitingState;

    /** The state we are waiting for. */
    public ThreadState waitingForState;

    /** The resource we are waiting for. */
    public Object waitingForResource;

    /** Whether we have been notified. */
    public boolean notified;

    /** The interrupt message. */
    public String interruptMessage;

    /** Extensible attributes. */
    public Map attributes;

    /** The next waiter. */
    public ThreadState nextWaiter;

    /** Whether we have just been notified. */
    public boolean justNotified;

    /** Whether this is the first EJB in current thread */
    private boolean firstEJBOnStack = true;

    /** The associated EJB thread context. */
    public EJBThreadContext ejbTC;

    private Invocation _invocation = null;

    public boolean timerDisallowed = false;

    /** The associated address container. */
    private AddressContainer m_rmiAddressContainer;

    /** The current thread reset handlers */
    private static ThreadResetHandler m_callbackHandlers[];

    /** Utility for logging. */
    private Logger m_logger = TraceLogger.getLogger((threadStateClass == null)
                                                   ? (threadStateClass =
                                                      classForName("com.dorbevel.server.ThreadState"))
                                                   : threadStateClass);

    /** The transport manager. */
    private TransportManager m_transportManager;

    /**
     * Inheritable context container or null if user threads is disabled.
     */
    private static final InheritableThreadLocal m_inheritableContext = ServerProperties.getOc4jUserThreads()
            ? new InheritableThreadLocal() {
                // Prefers the context container of the current ApplicationServerThread over the
                // parent value.
                protected ContextContainer childValue(ContextContainer parentValue) {
                    ContextContainer result = parentValue;
                    Thread thread = Thread.currentThread();
                    if (thread instanceof ApplicationServerThread) {
                        result = ((ApplicationServerThread) thread).state.getContextContainer();
                        // Falls back to the parent value when that thread has no container of its
                        // own.
                        if (result == null)
                            result = parentValue;
                    }
                    return result;
                }
            } : null;

    /**
     * Inheritable thread state or the standard thread state instance.
     */
    private static final InheritableThreadLocal m_inheritableThreadState = new InheritableThreadLocal();

    /**
     * Counts ThreadState structures terminations. 
     */
    protected volatile int threadStateCounter = 0;

    /**
     * The currently cached GC calendar.
     */
    private GregorianCalendar calendarCache;

    /** The ThreadState class. */
    static Class threadStateClass;

    /**
     * Registers the examplar state and initializes the reset handlers.
     */
    static {
        // The constructor calls init(), so creating the exemplar also resets JAZNUserManager
        // thread-level state for the initializing thread.
        setExamplar(new ThreadState(null, null));
        // Ensures registerResetHandler and makeResetNotifications can read the array length
        // without a null check.
        if (m_callbackHandlers == null)
            m_callbackHandlers = new ThreadResetHandler[0];

        // Force JAAS initializations
        ServerSecurityServices.init(/* force */true);
    }

    /**
     * Construct a ThreadState for a thread using the given thread as a hint.
     * @param applicationThread the thread for which our state is to be
     * constructed
     * @param thread            the thread hint
     */
    public ThreadState(ApplicationServerThread applicationThread,
                       Thread thread) {
        super(thread);
        // init runs while applicationThread is still null, so it does not call
        // applicationThread.reset() during construction.
        init();

        this.applicationThread = applicationThread;
    }

    /**
     * Construct a ThreadState without a thread.
     */
    public ThreadState() {
        // Does not call init(); fields keep their declared defaults.
        super((Thread) null);
    }

    /**
     * Retrieves the <code>JaccWrapper</code> instance corresponding to the
     * current application context.
     */
    public JaccWrapper getJaccWrapper() {

        // Returns null when JACC is disabled, so callers must handle null.
        if (!JaccWrapper.isJaccEnabled())
            return null;

        JaccWrapper jaccWrapper = null;
        try {
            // Retrieve the current context container
            ContextContainer cxc = getContextContainer();
            jaccWrapper = new JaccWrapper(cxc.getApplication().getName());
        } catch (NamingException ne) {
            // A NamingException is logged and null is returned.
            m_logger.log(Level.WARNING, "" + ne);
        }
        return jaccWrapper;
    }

    /**
     * Retrieves the <code>JaccWrapper</code> instance corresponding to the
     * specified application context.
     *
     * @param contextId the specified application context id
     */
    public JaccWrapper getJaccWrapper(String contextId) {
        return new JaccWrapper(contextId);
    }

    /**
     * Resets all per-thread fields to their initial values.
     */
    protected void init() {
        contextContainer = null;
        _invocation = null;
        user = null;
        runAsUser = null;
        authenticatingUser = null;
        m_cachedRunningSubject = null;
        m_propagatedUser = null;
        m_propagatedUserSubject = null;
        waitingState = null;
        waitingForState = null;
        waitingForResource = null;
        notified = false;
        interruptMessage = null;
        m_rmiAddressContainer = null;
        resetCallerIsORMI();
        firstEJBOnStack = true;
        // The EJB thread context is kept and re-initialized, not discarded, so getEJBThreadContext
        // reuses the same instance.
        if (null != ejbTC)
            ejbTC.init();
        if (!_users.empty())
            _users.clear();

        if (null != applicationThread)
            applicationThread.reset();

        // Reset the JAAS user manager thread level state.
        JAZNUserManager.resetThreadLocalState();
    }

    /**
     * Retrieves the <code>ApplicationServerThread</code> instance.
     * May be <code>null</code> for non-application server threads.
     */
    public ApplicationServerThread getApplicationServerThread() {
        return applicationThread;
    }

    /**
     * Check if current thread is an ApplicationServerThread
     * @return TRUE if current thread is an ApplicationServerThread,
     *         FALSE otherwise.
     */
    public boolean isApplicationThread() {
        return null != applicationThread;
    }

    /**
     * Check if current thread is a servlet thread.
     * @return TRUE if current thread is a servlet thread, FALSE otherwise.
     */
    public boolean isServletRequestThread() {
        return null != applicationThread && null != applicationThread.httpHandler;
    }

    /**
     * Retrieves the request path.
     * This method only works for servlet request threads.
     * @return the request path starting with '/' and excluding any
     *         request parameters.
     */
    public String getServletRequestPath() {
        // Throws for threads that are not servlet request threads, and returns null when the
        // handler has no request.
        if (!isServletRequestThread())
            throw new IllegalStateException("Not a servlet request thread: no request path is defined");

        DorbevelHttpServletRequest request = applicationThread.httpHandler.request;
        return request == null ? null : request.getServletPath();
    }

    /**
     * Check if current thread is an RMI call.
     * @return TRUE if current thread is a RMI thread, FALSE otherwise.
     */
    public boolean isRMICall() {
        return getTransportManager().isRmiCall();
    }

    /**
     * Retrieves the transport manager.
     * @return the transport manager.
     */
    private TransportManager getTransportManager() {
        // Fetched once per state and cached.
        if (null == m_transportManager)
            m_transportManager = TransportManager.getInstance();

        return m_transportManager;
    }

    /**
     * Retrieves the EJB thread context.
     * @return the EJB thread context.
     */
    public EJBThreadContext getEJBThreadContext() {
        // Created lazily and survives init, which re-initializes it instead of replacing it.
        if (ejbTC == null)
            ejbTC = new EJBThreadContext(this);

        return ejbTC;
    }

    /**
     * Returns true only on the first call after init or set_firstEJBOnStack; each call consumes
     * the flag.
     */
    public boolean getAndReset_firstEJBOnStack() {
        boolean _res = firstEJBOnStack;
        firstEJBOnStack = false;
        return _res;
    }

    public void set_firstEJBOnStack() {
        firstEJBOnStack = true;
    }

    /**
     * Retrieves the state string of a thread.
     *
     * @param state the thread to be dumped
     * @return the state string
     */
    protected String dump(ThreadState state) {
        StringBuffer out = new StringBuffer(1000);

        out.append("state                         = " + state + "\n");
        out.append("id                            = " + state.id + "\n");
        out.append("thread                        = " + state.thread.getName() + "\n");
        out.append("user                          = " + state.user + "\n");
        out.append("runAsUser                     = " + state.runAsUser + "\n");
        out.append("propagatedUser                = " + state.m_propagatedUser + "\n");
        out.append("propagatedSubject             = " + state.m_propagatedUserSubject + "\n");
        out.append("waitingState                  = " + state.waitingState + "\n");
        out.append("waitingForState               = " + state.waitingForState + "\n");
        out.append("waitingForResource            = " + state.waitingForResource + "\n");
        out.append("notified                      = " + state.notified + "\n");
        out.append("interruptMessage              = " + state.interruptMessage + "\n");
        out.append("rmiAddressContainer           = " + state.m_rmiAddressContainer + "\n");
        out.append("applicationThread.httpHandler = "
                + (state.applicationThread == null ? null : state.applicationThread.httpHandler) + "\n");
        out.append("contextContainer              = " + state.contextContainer + "\n");

        return out.toString();
    }

    /**
     * @return the current state
     */

    public static ThreadState getCurrentState() {
        Thread thread = Thread.currentThread();

        // An ApplicationServerThread carries its state directly, so no lookup through
        // CommonThreadState is needed.
        if (thread instanceof ApplicationServerThread)
            return ((ApplicationServerThread) thread).state;

        return (ThreadState) CommonThreadState.getCurrent();
    }

    /**
     * Retrieves the currently enabled inheritable thread state.
     */
    public static ThreadState getInheritableCurrentState() {

        Thread thread = Thread.currentThread();
        if (thread instanceof ApplicationServerThread)
            return ((ApplicationServerThread) thread).state;

        InheritableThreadState state = (InheritableThreadState) m_inheritableThreadState.get();
        // isAvailable throws for a stale wrapper rather than returning false, so the fallback
        // below is reached only when no wrapper is set.
        if (state != null && state.isAvailable())
            return state;

        return (ThreadState) CommonThreadState.getCurrent();
    }

    /**
     * Retrieve the state by thread.
     * @param thread the thread whose state is wanted
     * @return the state
     */
    protected CommonThreadState getCurrentState(Thread thread) {
        if (thread instanceof ApplicationServerThread)
            return ((ApplicationServerThread) thread).state;

        CommonThreadState state = super.getCurrentState(thread);

        return state;
    }

    /**
     * Create a new ThreadState.
     */
    protected CommonThreadState newThreadState(Thread thread) {
        ThreadState state = new ThreadState(null, thread);

        // Only a ContextContainer value is taken from the shared thread context; any other value
        // leaves the new state with no container.
        Object container = (null == ApplicationServer.threadContextContainer) ? null
                                                                              : ApplicationServer.threadContextContainer.get();

        if (container instanceof ContextContainer)
            state.contextContainer = (ContextContainer) container;

        return state;
    }

    /**
     *  Retrieve the current subject. It is the running JAAS subject or, if there is
     *  none, the subject combined from the current user and the propagated subject.
     *
     *  @return the current user in a subject form.
     */
    public Subject getCurrentSubject() {
        Subject subject = getRunningJAASSubject();
        if (null == subject)
            subject = getCurrentCombinedSubject();

        // The returned subject can be the cached running subject or the propagated subject itself,
        // so this freezes shared instances too. For that reason getCombinedSubject copies a
        // read-only target before it adds principals.
        if (null != subject)
            subject.setReadOnly();

        return subject;
    }

    /**
     * Retrieves the JAAS subject bound to the current access control context,
     * caching the result.
     *
     * @return the JAAS subject or <code>null</code> if a subject is not available.
     */
    private Subject getRunningJAASSubject() {
        // NO_SUBJECT records that the lookup found no subject, which keeps it apart from a null
        // cache that has not been looked up yet. The cache is cleared only by init and by the
        // finally block of runAs.
        if (null != m_cachedRunningSubject) {
            if (NO_SUBJECT == m_cachedRunningSubject)
                return null;

            return m_cachedRunningSubject;
        }

        try {
            AccessControlContext ctx = AccessController.getContext();
            m_cachedRunningSubject = Subject.getSubject(ctx);
            if (null == m_cachedRunningSubject)
                m_cachedRunningSubject = NO_SUBJECT;

            return (NO_SUBJECT == m_cachedRunningSubject) ? null : m_cachedRunningSubject;
        } catch (final Throwable t) {
            if (ServerProperties.getApplicationServerDebug())
                System.out.println("Getting current user from AccessControlContext failed: " + t.getMessage());
        }

        // Not found.
        return null;
    }

    /**
     * Retrieves the user corresponding to the running JAAS subject.
     */
    User getCurrentJAASUser() {
        Subject subject = getRunningJAASSubject();
        UserSubjectBridge bridge = UserSubjectBridge.getInstance();
        User user = null;
        try {
            user = bridge.toUser(subject, getContextUserManager());
        } catch (Exception e) {
            // Not useful to stack
            m_logger.log(Level.WARNING, e.getMessage());
        }
        return user;
    }

    /**
     * Retrieves the JAAS subject corresponding to the authenticated user, if any.
     */
    Subject getCurrentJAASUserSubject() {
        Subject subject = UserSubjectBridge.getInstance().toSubject(getUser());

        // Never returns null; NO_SUBJECT stands for "no user subject", so callers may get that
        // sentinel instead of null.
        return (null == subject) ? NO_SUBJECT : subject;
    }

    /**
     * Checks whether or not the specified subject and user must be combined.
     * @param existingUser the existing user
     * @param runAsUser the runAs user
     */
    boolean shouldCombine(final User existingUser, final User runAsUser) {
        // No merge when there is a runAs user involved.
        // Also, no merge if there is a role user (authentication custom configured)
        // JAAS handles the merge.

        return (null == runAsUser && !(existingUser instanceof RoleUser)) ? isPropagatedSubjectMerged() : false;

    }

    /**
     * Retrieves a combined subject from a source subject and a propagated subject.
     *
     * @return the combined subject
     */
    Subject getCurrentCombinedSubject() {
        // When merged, the propagated principals are added into the user subject. That subject is
        // changed in place unless it is read-only.
        if (isPropagatedSubjectMerged())
            return getCombinedSubject(getCurrentJAASUserSubject(), getPropagatedSubject(), false);

        return (null != getPropagatedSubject()) ? getPropagatedSubject() : getCurrentJAASUserSubject();
    }

    /**
     * Combines two subjects by copying the source subject entries into the target subject.
     * The returned subject may possibly be the specified target subject.
     *
     * @param toSubject the target subject
     * @param fromSubject the source subject
     * @param cloneToSubject if <code>true</code>, the target subject is cloned as the new target subject
     * @return the combined subject
     */
    Subject getCombinedSubject(Subject toSubject, Subject fromSubject, boolean cloneToSubject) {
        // With no target, the source is returned as it is, or copied when cloning is requested;
        // the result may be null.
        if (null == toSubject)
            return cloneToSubject ? copyTo(null, fromSubject) : fromSubject;

        // Clone the target subject if the forced cloning flag is set
        // or if the target subject is made read-only.
        if (cloneToSubject || toSubject.isReadOnly())
            toSubject = copyTo(null, toSubject);

        // copyTo carries over principals only; public and private credentials of the source are
        // not copied.
        return copyTo(toSubject, fromSubject);
    }

    /**
     * Copy source subject entries to target subject.
     * @param toSubject the target subject
     * @param fromSubject the source subject
     * @return the combined target subject
     */
    private static Subject copyTo(final Subject toSubject, Subject fromSubject) {
        // A null source leaves the target unchanged, and the target may itself be null.
        if (null == fromSubject)
            return toSubject;

        Subject targetSubject = (null == toSubject) ? new Subject() : toSubject;
        for (Iterator iter = fromSubject.getPrincipals().iterator(); iter.hasNext();) {
            targetSubject.getPrincipals().add((java.security.Principal) iter.next());
        }

        return targetSubject;
    }

    /**
     * Retrieve the current user: the servlet RunAs user, the authenticated JAAS user,
     * the propagated user, the HTTP request user or application client user,
     * or else the anonymous user.
     *
     * @return the current user in a user form.
     */
    public User getUser() {
        // Retrieve RunAs user.
        User theUser = getRunAsUser();
        // Order of precedence: servlet RunAs user, running JAAS user, propagated user, HTTP or
        // application client user, and finally anonymous. Only the last two are stored in the user
        // field, and they are kept until init.
        if (null != theUser)
            return theUser;

        try {
            theUser = getCurrentJAASUser();
            if (null != theUser)
                return theUser;
        } catch (final Throwable t) {
            if (ServerProperties.getApplicationServerDebug())
                m_logger.log(Level.WARNING, "Getting current user from AccessControlContext failed: {0}",
                             t.getMessage());
        }

        theUser = getPropagatedUser();
        if (null != theUser)
            return theUser;

        // Runs only while the user field is null, so the first HTTP or client user found stays for
        // the life of this state.
        checkForHttpUser();
        if (null != user)
            return user;

        checkForAnonymousUser();
        // May still be null if the anonymous lookup failed.
        return user;
    }

    /**
     * Check for anonymous user.
     */
    private void checkForAnonymousUser() {
        if (null == user) {
            try {
                user = getContextUserManager().getAnonymousUser();
            } catch (Exception e) {
                // Not useful to stack
                m_logger.log(Level.WARNING, e.getMessage());
            }
        }
    }

    public User getPropagatedUser() {
        final User propUser = super.getPropagatedUser();
        if (null == propUser) {
            final Subject propSubject = getPropagatedSubject();
            // When the propagated subject is merged, it is folded into the current subject instead
            // of being turned into a user here.
            if (null != propSubject && !isPropagatedSubjectMerged()) {
                try {
                    final UserSubjectBridge bridge = UserSubjectBridge.getInstance();
                    return bridge.toUser(propSubject, getContextUserManager());
                } catch (final Exception e) {
                    // On failure the warning is logged and null is returned, so getUser moves on
                    // to the next source.
                    m_logger.log(Level.WARNING, e.getMessage(), e);
                }
            }
        }
        return propUser;
    }

    /**
     * Check whether or not there's an HTTP request user.
     */
    private void checkForHttpUser() {
        if (user == null) {
            // The else branch also covers HTTP threads whose request has no application.
            if (applicationThread != null && applicationThread.httpHandler != null &&
                applicationThread.httpHandler.request != null &&
                applicationThread.httpHandler.request.getApplication() != null) {
                user = applicationThread.httpHandler.request.getUserPrincipalInternal();
            } 
            else 
            {
                // check if its ServerApplicationClientLauncherImpl, which is
                // standalone application client run from inside OC4J
                ServerApplicationClientLauncherImpl appClientLauncherImpl =
                    ServerApplicationClientLauncherImpl.getCurrentClient();
                if (null != appClientLauncherImpl)
                    user = appClientLauncherImpl.getUser();

            }
        }
    }

    /**
     * Retrieve the user defined in a servlet RunAs deployment descriptor entry.
     */
    private User getRunAsUser() {
        // Computed once and cached in runAsUser until init. If the role is not found, the lookup
        // is repeated on each call.
        if (null == runAsUser && null != applicationThread && null != applicationThread.httpHandler &&
            null != applicationThread.servletInfo) {
            String runAsRoleName = applicationThread.servletInfo.runAsRoleName;
            if (runAsRoleName != null) {
                SecurityRole role =
                    applicationThread.httpHandler.request.getApplication().getConfig().getSecurityRole(runAsRoleName);
                if (null != role) {
                    runAsUser = new RoleUser(role); // to make sure the role is checked whenever used
                }
            }
        }
        return runAsUser;
    }

    /**
     * Retrieves the user of the given thread state, or of the current one if none is given.
     */

    public static User getUser(ThreadState threadState) {
        if (null == threadState)
            threadState = getCurrentState();

        return threadState.getUser();
    }

    /**
     * String representation for the state.
     */
    public String toString() {
        return "thread " + id;
    }

    /**
     * Builds a message describing the chain of threads waiting for each other,
     * starting with this one.
     */
    public String getChainMessage() {
        final StringBuffer message = new StringBuffer();

        ThreadState state = this;
        ThreadState wstate = null;

        message.append(String.valueOf(state) + " " + state);
        message.append(dump(state));

        final Map visited = new IdentityHashMap();
        visited.put(this, this);

        // Follows waitingForState links. It stops when a state has no holder or when the chain
        // comes back to a state already listed.
        while (true) {
            message.append(" is waiting for");

            // @TODO: for now we only detect the resource, not give an accurate message
            final Object resource = state.waitingForResource;
            if (resource != null) {
                message.append(" resource ");
                // The specific EJB types are tested before the general EJBObject test, so the
                // first matching label wins. A resource that matches none of them gets no type
                // word.
                if (resource instanceof EntityEJBObject)
                    message.append("entity ");
                else if (resource instanceof StatefulSessionEJBObject)
                    message.append("session ");
                else if (resource instanceof EJBObject)
                    message.append("EJB ");

                message.append(String.valueOf(resource));
            } else
                message.append(" a resource");

            wstate = state.waitingForState;

            if (wstate != null) {
                message.append(" held by ");
                message.append(String.valueOf(wstate) + " " + wstate);
                message.append(dump(wstate));

                // continue with the holder unless the chain came back to a thread already listed
                if (visited.put(wstate, wstate) == null) {
                    state = wstate;
                    message.append(" who");
                    continue;
                }
            }

            // We did conclude
            break;
        }

        return message.toString();
    }

    /**
     * Reset the state (set default inits).
     */
    public void reset() {
        // init runs first, so handlers are called on a state that has already been cleared.
        // Handlers are called in registration order and receive this.thread.
        init();
        makeResetNotifications();
    }

    /**
     * Retrieve the address container. The address container either belongs
     * to the HTTP handler or to the RMI thread if present.
     * @return the address container in context.
     */
    public AddressContainer getAddressContainer() {
        // An HTTP request takes priority over the RMI address container.
        if (null != applicationThread && null != applicationThread.httpHandler)
            return applicationThread.httpHandler.request;
        else
            return m_rmiAddressContainer;
    }

    /**
     * Retrieves the context container.
     * @return the context container
     */
    public ContextContainer getContextContainer() {
        // An explicitly set container takes priority over the HTTP request's application.
        if (null != contextContainer)
            return contextContainer;
        else if (null != applicationThread && null != applicationThread.httpHandler)
            return applicationThread.httpHandler.request.getApplication();
        else
            return null;
    }

    /**
     * Set the current context container for the thread (potential EJB call)
     * @param contextContainer to set
     */
    public void setContextContainer(ContextContainer contextContainer) {
        this.contextContainer = contextContainer;
    }

    /**
     * Runs the privileged action as the given user, using the JAAS subject
     * derived from that user.
     *
     * @param user runAs user
     * @param act privileged action
     */
    public static Object runAs(final User user, PrivilegedAction act) {
        // The caller is checked before any subject is built.
        OC4JSecurity.assertIsSafe();
        Subject subject = UserSubjectBridge.getInstance().toSubject(user);

        return Subject.doAs(subject, act);
    }

    /**
     * Runs the privileged action under the subject determined for this thread.
     * The action is run directly when there is no such subject or it is already
     * the running subject.
     *
     * @param action privileged action
     */
    public Object runAs(PrivilegedExceptionAction action) throws Throwable {
        Subject subject = determineRunAsSubject();

        try {
            // doAs is skipped when there is no subject or it is already the running one, so no
            // extra access control context is pushed.
            return (null == subject || subject == getRunningJAASSubject()) ? action.run() : Subject.doAs(subject,
                                                                                                         action);
        } catch (PrivilegedActionException e) {
            // Unwraps the checked exception thrown by the action. Runtime exceptions from doAs,
            // and any exception from a direct action.run(), propagate unchanged.
            throw e.getCause();
        } finally {
            // Force invalidation of the cached subject when exiting the RunAs scope.
            m_cachedRunningSubject = null;
        }
    }

    /**
     * Build the JAAS subject as follows:
     * - if there is no runAs user, reuse the running subject if it exists
     * - if there is a runAs user then create a subject for it
     * - else combine the subjects or use the propagated or user subject.
     */
    Subject determineRunAsSubject() throws Exception {
        // getUser runs first because it also fills runAsUser from the servlet RunAs role, and the
        // runAsUser checks below depend on that.
        final User existingUser = getUser();
        Subject subject = null;

        // Copy the existing subject from where it comes
        if (null == runAsUser) {
            // With no RunAs user, an already running JAAS subject takes priority over every other
            // source.
            subject = getRunningJAASSubject();
            if (null != subject)
                return subject;

        }

        // Shortcut if the RunAs user exists. Execute with limited identity
        if (null != runAsUser)
            return UserSubjectBridge.getInstance().toSubject(runAsUser);

        // Else, build a combination of both subjects or simply the propagated subject.
        if (shouldCombine(existingUser, runAsUser)) {
            // The running subject was null at the check above and the cache has not changed, so
            // this yields the current combined subject.
            subject = getCombinedSubject(getCurrentCombinedSubject(), getRunningJAASSubject(), false);
        } else {
            // Normally null for the same reason, so the propagated subject and then the user's own
            // subject are tried.
            subject = getRunningJAASSubject();
            if (null == subject)
                subject = getPropagatedSubject();

            if (null == subject) {
                subject = UserSubjectBridge.getInstance().toSubject(existingUser);

                // Fill with anything, so the runAs is carried out.
                if (null == subject)
                    subject = NO_SUBJECT;
            }

        }

        return subject;
    }

    /**
     * Set an attribute for this thread.
     */

    public synchronized void setAttribute(String name, Object value) {
        // The map is created lazily under the same lock used by the get and remove methods.
        if (attributes == null)
            attributes = new HashMap();

        attributes.put(name, value);
    }

    /**
     * Retrieve an attribute.
     */

    public synchronized Object getAttribute(String name) {
        if (attributes == null)
            return null;

        return attributes.get(name);
    }

    /**
     * Remove an attribute.
     */

    public synchronized Object removeAttribute(String name) {
        if (attributes == null)
            return null;

        return attributes.remove(name);
    }

    /**
     * Retrieves the currently set calendar cache.
     * @return the calendar cache
     */
    public Calendar getCalendarCache() {
        // One GMT calendar per state is reused across calls, so a caller must set every field it
        // reads.
        if (null == calendarCache)
            calendarCache = new GregorianCalendar(HttpDateFormat.GMT_TIMEZONE);

        return calendarCache;
    }

    public Invocation getCurrentInvocation() {
        return _invocation;
    }

    public void setCurrentInvocation(Invocation invocation) {
        _invocation = invocation;
    }

    /**
     * Retrieve the InetAdress.
     * @return the address, or null if not available.
     */
    public InetAddress getInetAddress() {
        // Null when neither an HTTP request nor an RMI address container is present.
        return null == getAddressContainer() ? null : getAddressContainer().getInetAddress();
    }

    /**
     * Set the RMI calling context associated with this state.
     */

    public void setRmiCallingContext(final User user, final ExecutionContext executionContext,
                                     final AddressContainer addressContainer) {
        setAuthenticatingUser(user);
        contextContainer = executionContext;
        m_rmiAddressContainer = addressContainer;
    }

    /**
     * register the cleanup handler that should be invoked after each request finished
     */

    public static void registerResetHandler(ThreadResetHandler handler) {
        OC4JSecurity.assertIsSafe();
        // Grows the array by one and keeps registration order; a handler registered twice is
        // called twice.
        ThreadResetHandler newHandlers[] = new ThreadResetHandler[m_callbackHandlers.length + 1];
        System.arraycopy(m_callbackHandlers, 0, newHandlers, 0, m_callbackHandlers.length);
        newHandlers[m_callbackHandlers.length] = handler;
        m_callbackHandlers = newHandlers;
    }

    private void makeResetNotifications() {
        for (int i = 0; i < m_callbackHandlers.length; i++)
            m_callbackHandlers[i].cleanup(this.thread);
    }

    public static void unRegisterResetHandler() {
        OC4JSecurity.assertIsSafe();
        // Removes every registered handler, not just one.
        m_callbackHandlers = new ThreadResetHandler[0];
    }

    /**
     * Sets the system context in the thread context container.
     * Returns the old context.
     */
    public Object setSystemContext() {
        Object result = contextContainer;
        // Returns the previous container, which may be null; pass it to restoreContext to undo
        // this.
        contextContainer = ApplicationServer.getInstance().getSystemApplication();
        return result;
    }

    /**
     * Restores the thread context container state from the specified context.
     * @param context the context
     */
    public void restoreContext(Object context) {
        // Anything other than a ContextContainer or null causes a ClassCastException.
        contextContainer = (ContextContainer) context;
    }

    /**
     * Retrieves the current user manager based on the current context. When the
     * context has no application user manager, the system user manager is used.
     *
     * @return the user manager corresponding to the current context
     */
    public UserManager getContextUserManager() throws NamingException {
        UserManager um = null;
        ContextContainer cxc = getContextContainer();
        if (null != cxc) {
            Application app = cxc.getApplication();
            if (null != app) {
                um = app.getUserManager();
            }
        }

        // Falls back to the system user manager. The result is null when there is no global
        // SecuritySensitive, and callers such as getCurrentJAASUser pass that null on.
        if (null == um) {
            final SecuritySensitive ss = SecuritySensitive.global();
            if (null != ss) {
                um = ss.getSystemUserManager();
            }
        }

        return um;
    }

    public boolean isRemoteFatClient() {
        // Always false for this class.
        return false;
    }

    /**
     * Retrieves the thread ClassLoader.
     * Falls back to the main loader when the context provides none.
     * @return the ClassLoader
     */
    public ClassLoader getClassLoader() {
        ClassLoader result = null;

        ContextContainer container = getContextContainer();
        if (null != container)
            result = container.getClassLoader();

        // MAIN_LOADER is the loader that loaded ThreadState itself.
        return (null == result) ? MAIN_LOADER : result;
    }

    /**
     * Toggles the inheritable thread flag.
     */
    public void setInheritable(boolean _inheritable) {
        if (_inheritable) {
            // Only threads created after this call inherit the wrapper; threads that already exist
            // are not affected.
            m_inheritableThreadState.set(new InheritableThreadState(this));
        } else {
            m_inheritableThreadState.set(null);
            // The counter change invalidates every wrapper built before it, including ones child
            // threads received through the inheritable thread-local. The field is volatile so
            // those threads see the new value.
            threadStateCounter++;
        }
    }

    /**
     * Gets the authenticating user.
     *
     * @return the authenticating user
     */
    public User getAuthenticatingUser() {
        return this.authenticatingUser;
    }

    /**
     * Sets the authenticating user.
     *
     * @param authenticatingUser the authenticating user
     */
    public void setAuthenticatingUser(User authenticatingUser) {
        // The authenticating user is also made the active user, so both always change together
        // here.
        this.authenticatingUser = authenticatingUser;
        // authenticating user is also defined as the active JAAS user
        this.setActiveUser(this.authenticatingUser);
    }

    /**
     * Retrieves the authenticated remote user.
     * @return the authenticated remote user
     */
    public User getRemoteUser() {
        return isServletRequestThread() ? applicationThread.httpHandler.request.getUserPrincipalInternal() : null;
    }

    /**
     * Sets the user and stores the JAAS Subject in the HttpSession
     * 
     * @param remoteUser the user
     * @param remoteUserSubject stored in the session or null
     */
    public void setRemoteUser(User remoteUser, Subject remoteUserSubject) {
        super.setRemoteUser(remoteUser, remoteUserSubject);

        if (isServletRequestThread())
        {
            // getSession(true) creates a session if none exists. The subject is stored only when
            // it is non-null, but the request's remote user is always set.
            HttpSession session = applicationThread.httpHandler.request.getSession(true);
            if ((null != session) && (null != remoteUserSubject))
            {
                session.setAttribute(ServerSecurityServices.JAAS_SUBJECT, remoteUserSubject);
            }
            applicationThread.httpHandler.request.setRemoteUser(remoteUser);
        }
    }

    /**
     * Loads a class by name, turning a missing class into an error.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            // Turns the checked ClassNotFoundException into an error, so this can be called from
            // field initializers; the original exception is kept as the cause.
            throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(classnotfoundexception);
        }
    }

    /**
     * Extension of ThreadState storing its counter.
     * When a parent thread terminates, a ThreadState instance keeps references on it.
     * References are ok.
     *
     */
    private class InheritableThreadState extends ThreadState {

        /**
         * The wrapped current thread state.
         */
        private ThreadState threadState;

        /**
         * The counter when the thread state structure was created.
         */
        private int threadStateCounter;

        /**
         * Create a new inheritable state wrapping the specified thread state.
         * @param _threadState the wrapped thread state
         */
        public InheritableThreadState(final ThreadState _threadState) {
            // The implicit no-arg super constructor is needed here: the other constructor calls
            // init(), which this class overrides and which would reach isAvailable before
            // threadState is set.
            this.threadState = _threadState;
            // This field hides the inherited counter; it holds the owner's counter value at the
            // time the wrapper was created.
            this.threadStateCounter = threadState.threadStateCounter;
        }

        /**
         * Checks whether the thread state is available for another thread.
         */
        public boolean isAvailable() {
            // A stale wrapper throws instead of returning false, so isAvailable only ever returns
            // true. Every delegating method below calls it first, so any use of a wrapper whose
            // owner has since called setInheritable(false) fails with IllegalStateException.
            if (threadStateCounter != threadState.threadStateCounter)
                throw new IllegalStateException("A parent thread has been already terminated.");

            return true;
        }

        protected void init() {
            isAvailable();
            threadState.init();
        }

        protected String dump(ThreadState state) {
            isAvailable();
            return threadState.dump(state);
        }

        public JaccWrapper getJaccWrapper() {
            isAvailable();
            return threadState.getJaccWrapper();
        }

        public JaccWrapper getJaccWrapper(String contextId) {
            isAvailable();
            return threadState.getJaccWrapper(contextId);
        }

        public Calendar getCalendarCache() {
            isAvailable();
            return threadState.getCalendarCache();
        }

        public ApplicationServerThread getApplicationServerThread() {
            isAvailable();
            return threadState.getApplicationServerThread();
        }

        /**
         * Check if current thread is an ApplicationServerThread
         * @return TRUE if current thread is an ApplicationServerThread,
         *         FALSE otherwise.
         */
        public boolean isApplicationThread() {
            isAvailable();
            return threadState.isApplicationThread();
        }

        /**
         * Check if current thread is a servlet thread.
         * @return TRUE if current thread is a servlet thread, FALSE otherwise.
         */
        public boolean isServletRequestThread() {
            isAvailable();
            return threadState.isServletRequestThread();
        }

        /**
         * Retrieves the request path.
         * This method only works for servlet request threads.
         * @return the request path starting with '/' and excluding any
         *         request parameters.
         */
        public String getServletRequestPath() {
            isAvailable();
            return threadState.getServletRequestPath();
        }

        /**
         * Check if current thread is an RMI call.
         * @return TRUE if current thread is a RMI thread, FALSE otherwise.
         */
        public boolean isRMICall() {
            isAvailable();
            return threadState.isRMICall();
        }

        /**
         * Retrieves the EJB thread context.
         * @return the EJB thread context.
         */
        public EJBThreadContext getEJBThreadContext() {
            isAvailable();
            return threadState.getEJBThreadContext();
        }

        public boolean getAndReset_firstEJBOnStack() {
            isAvailable();
            return threadState.getAndReset_firstEJBOnStack();
        }

        public void set_firstEJBOnStack() {
            isAvailable();
            threadState.set_firstEJBOnStack();
        }

        protected CommonThreadState getCurrentState(Thread thread) {
            isAvailable();
            return threadState.getCurrentState(thread);
        }

        protected CommonThreadState newThreadState(final Thread thread) {
            isAvailable();
            return threadState.newThreadState(thread);
        }

        public Subject getCurrentSubject() {
            isAvailable();
            return threadState.getCurrentSubject();
        }

        User getCurrentJAASUser() {
            isAvailable();
            return threadState.getCurrentJAASUser();
        }

        Subject getCurrentJAASUserSubject() {
            isAvailable();
            return threadState.getCurrentJAASUserSubject();
        }

        Subject getCombinedSubject(final Subject toSubject, final Subject fromSubject, final boolean cloneToSubject) {
            isAvailable();
            return threadState.getCombinedSubject(toSubject, fromSubject, cloneToSubject);
        }

        public User getUser() {
            isAvailable();
            return threadState.getUser();
        }

        public User getPropagatedUser() {
            isAvailable();
            return threadState.getPropagatedUser();
        }

        public Subject getPropagatedSubject() {
            isAvailable();
            return threadState.getPropagatedSubject();
        }

        public String toString() {
            isAvailable();
            return threadState.toString();
        }

        public String getChainMessage() {
            isAvailable();
            return threadState.getChainMessage();
        }

        public void reset() {
            isAvailable();
            threadState.reset();
        }

        public AddressContainer getAddressContainer() {
            isAvailable();
            return threadState.getAddressContainer();
        }

        public ContextContainer getContextContainer() {
            isAvailable();
            return threadState.getContextContainer();
        }

        public void setContextContainer(final ContextContainer cxc) {
            isAvailable();
            threadState.setContextContainer(cxc);
        }

        public Object runAs(final PrivilegedExceptionAction action) throws Throwable {
            isAvailable();
            return threadState.runAs(action);
        }

        Subject determineRunAsSubject() throws Exception {
            isAvailable();
            return threadState.determineRunAsSubject();
        }

        /**
         * Locks this wrapper and then, in the delegated call, the wrapped state.
         */
        public synchronized void setAttribute(String name, Object value) {
            isAvailable();
            threadState.setAttribute(name, value);
        }

        public synchronized Object getAttribute(String name) {
            isAvailable();
            return threadState.getAttribute(name);
        }

        public synchronized Object removeAttribute(String name) {
            isAvailable();
            return threadState.removeAttribute(name);
        }

        public Invocation getCurrentInvocation() {
            isAvailable();
            return threadState.getCurrentInvocation();
        }

        public void setCurrentInvocation(Invocation invocation) {
            isAvailable();
            threadState.setCurrentInvocation(invocation);
        }

        public InetAddress getInetAddress() {
            isAvailable();
            return threadState.getInetAddress();
        }

        public void setRmiCallingContext(User user, ExecutionContext executionContext,
                                         AddressContainer addressContainer) {
            isAvailable();
            threadState.setRmiCallingContext(user, executionContext, addressContainer);
        }

        public Object setSystemContext() {
            isAvailable();
            return threadState.setSystemContext();
        }

        public void restoreContext(Object context) {
            isAvailable();
            threadState.restoreContext(context);
        }

        public UserManager getContextUserManager() throws NamingException {
            isAvailable();
            return threadState.getContextUserManager();
        }

        public boolean isRemoteFatClient() {
            isAvailable();
            return threadState.isRemoteFatClient();
        }

        public ClassLoader getClassLoader() {
            isAvailable();
            return threadState.getClassLoader();
        }

        public User getRemoteUser() {
            isAvailable();
            return threadState.getRemoteUser();
        }

        public void setRemoteUser(User remoteUser, Subject remoteUserSubject) {
            isAvailable();
            threadState.setRemoteUser(remoteUser, remoteUserSubject);
        }

        public User getAuthenticatingUser() {
            isAvailable();
            return threadState.getAuthenticatingUser();
        }

        public void setAuthenticatingUser(final User authenticatingUser) {
            isAvailable();
            threadState.setAuthenticatingUser(authenticatingUser);
        }

        public void resetCallerIsORMI() {
            isAvailable();
            threadState.resetCallerIsORMI();
        }

        public void setCallerIsORMI() {
            isAvailable();
            threadState.setCallerIsORMI();
        }

        public boolean isCallerORMI() {
            isAvailable();
            return threadState.isCallerORMI();
        }

        public void pushPasswordAuthentication(PasswordAuthentication pa) {
            isAvailable();
            threadState.pushPasswordAuthentication(pa);
        }

        public PasswordAuthentication popPasswordAuthentication() {
            isAvailable();
            return threadState.popPasswordAuthentication();
        }

        public PasswordAuthentication getCurrentPasswordAuthentication() {
            isAvailable();
            return threadState.getCurrentPasswordAuthentication();
        }

        public Subject getRawPropagatedSubject() {
            isAvailable();
            return threadState.getRawPropagatedSubject();
        }

        public boolean isPropagatedSubjectMerged() {
            isAvailable();
            return threadState.isPropagatedSubjectMerged();
        }

        public void setPropagatedSubject(final Subject subject) {
            isAvailable();
            threadState.setPropagatedSubject(subject);
        }

        public void setPropagatedSubject(final Subject subject, final boolean clientSubjectMerged) {
            isAvailable();
            threadState.setPropagatedSubject(subject, clientSubjectMerged);
        }

        public void setPropagatedUser(User user) {
            isAvailable();
            threadState.setPropagatedUser(user);
        }

        public User getActiveUser() {
            isAvailable();
            return threadState.getActiveUser();
        }

        public void setActiveUser(final User activeUser) {
            isAvailable();
            threadState.setActiveUser(activeUser);
        }
    }
}
