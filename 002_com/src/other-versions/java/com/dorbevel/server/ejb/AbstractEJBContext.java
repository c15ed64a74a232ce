/*
 * Base for bean contexts. It records the current lifecycle step in actionTaken, uses it to refuse
 * calls that are barred during setContext, and answers home, object, caller, transaction and timer
 * queries. Remote and local homes and wrappers are held in public fields; when only one side is
 * filled, getTheOtherLRWrappers on the filled home is asked to supply the other. Many checks
 * resolve the home through getDorbevelHome, which tries the remote side before the local one. The
 * timer service is created lazily and stays cached until resetFields clears it along with the
 * other references.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.security.User;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.RoleUser;
import com.dorbevel.server.ThreadState;

import java.security.Identity;
import java.security.Principal;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.ejb.EJBException;
import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.EJBObject;
import javax.ejb.TimerService;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.UserTransaction;

import oracle.ias.container.timer.EJBTimerServiceImpl;

public abstract class AbstractEJBContext {

    /**
     * These codes are stored in actionTaken to mark the current lifecycle step. Only
     * ACTION_SetContext, ACTION_EjbCreate, ACTION_EjbHomeMethod and ACTION_EjbTimeout are tested
     * in this class.
     */
    public static byte ACTION_SetContext = 1;

    public static byte ACTION_EjbCreate = 2;

    public static byte ACTION_EjbPostCreate = 3;

    public static byte ACTION_BeanMethod = 4;

    public static byte ACTION_UnsetContext = 5;

    public static byte ACTION_EjbActivate = 6;

    public static byte ACTION_EjbPassivate = 7;

    public static byte ACTION_EjbHomeMethod = 8;

    public static byte ACTION_EjbTimeout = 9;

    public static byte ACTION_EjbRemove = 10;

    public static byte ACTION_EjbLoad = 11;

    public static byte ACTION_EjbStore = 12;

    public static byte ACTION_OnMessage = 13;

    public static byte ACTION_UNSPECIFIED = 20;

    // Bean types returned by getContextType
    public static final int ENTITY_TYPE = 0;

    public static final int SFSB_TYPE = 1;

    public static final int SLSB_TYPE = 2;

    public static final int MDB_TYPE = 3;

    //
    // This field represents the action taken on this context, so that we can
    // enforce the constraints of the spec.
    //
    public byte actionTaken = ACTION_SetContext;

    /**
     * The four home and wrapper references start null and are set back to null by resetFields.
     * getEJBObject and getEJBLocalObject treat a home without its matching wrapper as an error.
     */
    public AbstractEJBObject remoteWrapper;

    public AbstractEJBHome remoteHome;

    public AbstractEJBObject localWrapper;

    public AbstractEJBHome localHome;

    protected TimerService timersvc = null;

    public ArrayList wrapList = new ArrayList(10); // arraylist is not
                                                    // synchronized

    public boolean canBeReleased = true;

    protected int cacheStartTime;

    private boolean inPool = false;

    public boolean inSetContext = false;

    private boolean sqlExecuted = true;

    /**
     * getTimerService compares the result with ENTITY_TYPE to decide whether a primary key is
     * passed to the timer service.
     */
    public abstract int getContextType();

    /**
     * Fails if either home lacks its wrapper or if the bean is still in setContext. Otherwise it
     * returns the remote wrapper, asking the local home to fill it in when only the local side is
     * known, and fails again if none appears.
     */
    public EJBObject getEJBObject() {
        if (remoteWrapper == null && remoteHome != null || localWrapper == null && localHome != null)
            throw new IllegalStateException("getEJBObject not allowed or not successful [1]");

        if (remoteHome != null && actionTaken == ACTION_SetContext || localHome != null && actionTaken == ACTION_SetContext)
            throw new IllegalStateException("getEJBObject cannot be called from setXXXContext");

        if (remoteWrapper != null)
            return (EJBObject) remoteWrapper;

        localHome.getTheOtherLRWrappers(this);

        if (remoteWrapper == null)
            throw new IllegalStateException("getEJBObject not allowed or not successful [2]");

        return (EJBObject) remoteWrapper;
    }

    public void resetFields() {
        remoteWrapper = null;
        remoteHome = null;
        localWrapper = null;
        localHome = null;
        timersvc = null;
    }

    /**
     * Mirrors getEJBObject: returns the local wrapper or has the remote home supply it. The first
     * failure's message lists all four references.
     */
    public EJBLocalObject getEJBLocalObject() {
        if (remoteWrapper == null && remoteHome != null || localWrapper == null && localHome != null)
            throw new IllegalStateException("getEJBLocalObject not allowed or not successful [1] remoteWrapper " + remoteWrapper + " remoteHome " + remoteHome
                    + " localWrapper " + localWrapper + " localHome " + localHome);

        if (remoteHome != null && actionTaken == ACTION_SetContext || localHome != null && actionTaken == ACTION_SetContext)
            throw new IllegalStateException("getEJBLocalObject cannot be called from setXXXContext");

        if (localWrapper != null)
            return (EJBLocalObject) localWrapper;

        remoteHome.getTheOtherLRWrappers(this);

        if (localWrapper == null)
            throw new IllegalStateException("getEJBLocalObject not allowed or not successful [2]");

        return (EJBLocalObject) localWrapper;
    }

    /**
     * Returns the remote home directly. Otherwise the local home is asked to fill in remoteHome,
     * which is returned even if it is still null afterwards.
     */
    public EJBHome getEJBHome() {
        if (remoteHome != null)
            return (EJBHome) remoteHome;

        // If remoteHome is null and localHome is also null, this throws, and getDorbevelHome
        // catches that to try the local side.
        localHome.getTheOtherLRWrappers(this);

        return (EJBHome) remoteHome;
    }

    /**
     * Local counterpart of getEJBHome; it asks the remote home to fill in localHome when only the
     * remote side is set.
     */
    public EJBLocalHome getEJBLocalHome() {
        if (localHome != null)
            return (EJBLocalHome) localHome;

        remoteHome.getTheOtherLRWrappers(this);

        return (EJBLocalHome) localHome;
    }

    /**
     * Unlike getDorbevelHome, this prefers the local home and never asks one home to resolve the
     * other, returning null when neither is set.
     */
    public AbstractEJBHome getHome() {
        if (localHome != null)
            return localHome;

        if (remoteHome != null)
            return remoteHome;

        return null;
    }

    /**
     * Wraps the caller principal's name in an anonymous Identity subclass, so it shares every
     * check and failure of getCallerPrincipal.
     */
    public Identity getCallerIdentity() {
        return new Identity(this.getCallerPrincipal().getName()) {
        };
    }

    /**
     * Order matters. The setContext checks run first, then ejbTimeout returns the thread's user
     * unchanged, then a role user is resolved, and only the remaining callers fall back to the
     * application's caller principal.
     */
    public Principal getCallerPrincipal() {
        if (actionTaken == ACTION_SetContext)
            throw new IllegalStateException("Cannot call getCallerPrincipal()/getCallerIdentity() from within the set" + ((getDorbevelHome() instanceof EntityEJBHome) ? "Entity" : "Session") + "Context(...) method");

        //
        // The no-permissions user inside the setContext container means the
        // call still comes from within setContext.
        //
        final ThreadState state = ThreadState.getCurrentState();
        User user = state.getUser();

        if (user == ApplicationServer.NO_PERMISSIONS_USER && state.contextContainer == getDorbevelHome().setContextContextContainer) {
            throw new IllegalStateException("Cannot call getCallerPrincipal()/getCallerIdentity() from within the set" + ((getDorbevelHome() instanceof EntityEJBHome) ? "Entity" : "Session") + "Context(...) method");
        }

        //
        // Timers are invoked internally, so during ejbTimeout we simply
        // return the user inside the context.
        //
        if (actionTaken == ACTION_EjbTimeout)
            return user;

        //
        // A logical role is mapped to the first of its users.
        //
        if (user != null && user instanceof RoleUser) {
            // A shielded thread state takes the role user's shielded user. Otherwise the role's
            // first listed user name is looked up in the application's user manager, so a role
            // with users ["u1", "u2"] resolves to the user for "u1". If the role lists no users,
            // the RoleUser itself is returned.
            if (state.shieldedUser) {
                user = ((RoleUser) user).getShieldedUser();
            } else {
                RoleUser ruser = (RoleUser) user;
                List usrList = ruser.getRole().getUsers();
                if (usrList != null && !usrList.isEmpty()) {
                    String usr1 = (String) usrList.get(0);
                    user = getDorbevelHome().getApplication().getUserManager().getUser(usr1);
                }
            }

            // Reached when the shielded user or the looked-up name yields null.
            if (user == null)
                throw new IllegalStateException("Logical Security Role not mapped to physical users");

            return user;
        }

        Principal pp = getDorbevelHome().container.getApplication().getCallerPrincipal();

        if (pp == null)
            throw new IllegalStateException("getCallerPrincipal not allowed or not successful");

        return pp;
    }

    /**
     * Both overloads reject calls made during setContext, then delegate to the home's
     * isCallerInRole with the role name and a null second argument.
     */
    public boolean isCallerInRole(Identity identity) {
        if (actionTaken == ACTION_SetContext)
            throw new IllegalStateException("Cannot call isCallerInRole() from within the set" + ((getDorbevelHome() instanceof EntityEJBHome) ? "Entity" : "Session") + "Context(...) method");

        return getDorbevelHome().isCallerInRole(identity.getName(), null);
    }

    public boolean isCallerInRole(String roleName) {
        if (actionTaken == ACTION_SetContext)
            throw new IllegalStateException("Cannot call isCallerInRole() from within the set" + ((getDorbevelHome() instanceof EntityEJBHome) ? "Entity" : "Session") + "Context(...) method");

        return getDorbevelHome().isCallerInRole(roleName, null);
    }

    /**
     * Picks the remote home first, as getDorbevelHome does, but reads the fields directly. The
     * container-managed check runs before the setContext check, and the home's transactionManager
     * is returned as the UserTransaction.
     */
    public UserTransaction getUserTransaction() {
        final AbstractEJBHome h = remoteHome != null ? remoteHome : localHome;

        if (h.containerManagedTransactions)
            throw new IllegalStateException("Only beans with user-managed transactions can invoke getUserTransaction()");

        if (actionTaken == ACTION_SetContext)
            throw new IllegalStateException("getUserTransaction() cannot be invoked from setSessionContext()");

        return h.transactionManager;
    }

    /**
     * Reports rollback-only for the marked, rolled-back and rolling-back statuses. If the status
     * cannot be read, it answers true rather than throwing.
     */
    public boolean getRollbackOnly() {
        if (!getDorbevelHome().containerManagedTransactions)
            throw new IllegalStateException("Cannot call getRollbackOnly() when bean-managed transactions are specified");

        if (getDorbevelHome().inAfterCompletion)
            throw new IllegalStateException("Cannot call getRollbackOnly() from afterCompletion()");

        Transaction transaction = getDorbevelHome().transactionManager.getTransaction();

        if (transaction == null)
            throw new IllegalStateException("No active transaction");

        try {
            final int status = transaction.getStatus();
            return status == Status.STATUS_MARKED_ROLLBACK || status == Status.STATUS_ROLLEDBACK || status == Status.STATUS_ROLLING_BACK;
        } catch (SystemException e) {
            return true;
        }
    }

    /**
     * Acts on the transaction bound to the current thread state, not on the one from the home's
     * transaction manager that getRollbackOnly reads. A SystemException is wrapped in
     * EJBException.
     */
    public void setRollbackOnly() {
        if (!getDorbevelHome().containerManagedTransactions)
            throw new IllegalStateException("Cannot call setRollbackOnly() when bean-managed transactions are specified");

        if (getDorbevelHome().inAfterCompletion)
            throw new IllegalStateException("Cannot call setRollbackOnly() from afterCompletion()");

        final ThreadState state = ThreadState.getCurrentState();

        try {
            //
            // If no active transaction ==> throw IllegalStateExeception
            //
            if (state.transaction == null)
                throw new IllegalStateException("Cannot call setRollbackOnly() current thread is NOT associated with a transaction");

            if (state.transaction == null)
                throw new IllegalStateException("No active transaction");

            state.transaction.setRollbackOnly();
        } catch (SystemException e) {
            throw new EJBException(e);
        }
    }

    /**
     * Returns a new empty Properties on each call, so changes the caller makes are not kept.
     */
    public java.util.Properties getEnvironment() {
        return new java.util.Properties();
    }

    /**
     * True only after getTimerService has cached a service and before resetFields clears it.
     */
    public final boolean hasTimerService() {
        return (timersvc != null);
    }

    /**
     * Creates the timer service first if needed, so this can throw IllegalStateException when
     * called during setContext.
     */
    public final void removeTimers() {
        if (timersvc == null)
            getTimerService();

        if (timersvc != null)
            ((oracle.ias.container.timer.EJBTimerServiceImpl) timersvc).removeBeanTimers();
    }

    public final TimerService getTimerService() {
        TimerService retTimerSvc = this.timersvc;
        //
        // Invocation from setContext is disallowed
        //
        if (actionTaken == ACTION_SetContext)
            throw new IllegalStateException("Cannot call getTimerService() from within the set" + ((getDorbevelHome() instanceof EntityEJBHome) ? "Entity" : "Session") + "Context() method");
        // The service is created once and cached in timersvc. An entity bean outside ejbCreate and
        // home methods gets a service keyed by its primary key, which requires this context to be
        // a DorbevelEntityContext or the cast throws ClassCastException.
        if (retTimerSvc == null) {
            if (getContextType() == ENTITY_TYPE) {
                // If we are invoking getTimerservice on an entity bean
                // from either the ejbcreate or home business methods, the
                // key is not known, so the timer service is created without one
                if (actionTaken == ACTION_EjbCreate || actionTaken == ACTION_EjbHomeMethod)
                    retTimerSvc = oracle.ias.container.timer.EJBTimerServiceImpl.create(this);
                else {
                    // Entity contexts are expected to be DorbevelEntityContext with a primary key
                    // available in this step.
                    retTimerSvc = oracle.ias.container.timer.EJBTimerServiceImpl.create(this, ((DorbevelEntityContext) this).getPrimaryKey());
                }
            } else {
                retTimerSvc = oracle.ias.container.timer.EJBTimerServiceImpl.create(this);
            }
            this.timersvc = retTimerSvc;
        }

        return retTimerSvc;
    }

    public AbstractEJBHome getDorbevelHome() {
        try {
            // Prefers the remote home. Any exception or a missing remote home falls through to the local home.
            final AbstractEJBHome home = (AbstractEJBHome) getEJBHome();
            return home != null ? home : (AbstractEJBHome) getEJBLocalHome();
        } catch (Exception e) {
            return (AbstractEJBHome) getEJBLocalHome();
        }
    }

    /**
     * inPool is only stored here. setActionTaken is how callers advance the lifecycle step that
     * the checks above read.
     */
    public void setInPool(boolean inPool) {
        this.inPool = inPool;
    }

    public boolean getInPool() {
        return inPool;
    }

    public void setActionTaken(byte _actionTaken) {
        this.actionTaken = _actionTaken;
    }

    public boolean isSqlExecuted() {
        return sqlExecuted;
    }

    public void setSqlExecuted(boolean newSqlExecuted) {
        sqlExecuted = newSqlExecuted;
    }

}
