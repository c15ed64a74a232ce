/*
 * Implements the EJB context handed to a bean instance: it holds the instance's remote and local
 * wrapper objects and homes, plus a small action code saying which lifecycle phase is running. The
 * getters for the EJB object, the local object and both homes return what is already set.
 * Otherwise they ask the home on the other side to fill in the missing references on this context
 * through getTheOtherLRWrappers. Security, transaction and timer methods first check actionTaken
 * and refuse to work during the set-context phase. They then delegate to the home found by
 * getDorbevelHome, to the thread's ThreadState or to the application server's transaction manager.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.security.BasicUser;
import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.RoleUser;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.ExposableBeanDescriptor;
import com.dorbevel.server.ejb.logging.EJBRuntimeMessages;

import java.security.Identity;
import java.security.Principal;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import javax.ejb.EJBContext;
import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.EJBObject;
import javax.ejb.TimerService;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.UserTransaction;

import oracle.ias.container.timer.EJBTimerServiceImpl;
import oracle.oc4j.security.SecurityUtil;

public class AbstractEJBContext implements EJBContext
{
    /**
     * What the bean is doing, the values of actionTaken; they follow the MethodState kinds.
     */
    public static final byte ACTION_UNSPECIFIED = 1;
    /**
     * The codes are not contiguous, and ACTION_SetContext is the only one this class ever tests.
     */
    public static final byte ACTION_EjbHomeMethod = 2;
    public static final byte ACTION_SetContext = 4;
    public static final byte ACTION_UnsetContext = 5;
    public static final byte ACTION_EjbCreate = 6;
    public static final byte ACTION_OnMessage = 13;

    /**
     * ACTION_SetContext marks the setXXXContext phase; several methods reject calls while it is set.
     */
    public byte actionTaken = ACTION_UNSPECIFIED;

    /**
     * A remote pair and a local pair; either pair may be null, and getHome prefers the local home
     * when both are set.
     */
    public AbstractEJBObject remoteWrapper;
    public AbstractEJBHome remoteHome;
    public AbstractEJBObject localWrapper;
    public AbstractEJBHome localHome;

    /**
     * Created lazily by getInternalTimerService and cleared by resetFields; hasTimerService
     * reports whether it exists without creating it.
     */
    protected TimerService timersvc = null;

    long poolTime;
    public boolean canBeReleased = true;

  /** Array containing interceptor instances associated with session or
      message-driven bean instances. */
  private Object[] userInterceptorInstances = null;

    public AbstractEJBContext()
    {
    }

    public BeanDescriptor getBeanDescriptor()
    {
        return getHome().getBeanDescriptor();
    }

    public EJBObject getEJBObject()
    {
        // A home whose matching wrapper is missing is rejected at once with failure [1], before
        // any phase check or lookup.
        if ((remoteWrapper == null && remoteHome != null)
            || (localWrapper == null && localHome != null))
        {
            throw new IllegalStateException("getEJBObject not allowed or not successful [1]");
        }

        // 4: inside setXXXContext
        if (actionTaken == ACTION_SetContext &&
            (remoteHome != null || localHome != null) )
        {
            throw new IllegalStateException("getEJBObject cannot be called from setXXXContext");
        }

        // A known remote wrapper is returned directly; otherwise the local home must set
        // remoteWrapper on this context, and a wrapper still null afterwards is reported as
        // failure [2].
        if (remoteWrapper != null)
            return (EJBObject)remoteWrapper;

        localHome.getTheOtherLRWrappers(this);
        if ((remoteWrapper == null))
        {
            throw new IllegalStateException("getEJBObject not allowed or not successful [2]");
        }

        return (EJBObject)remoteWrapper;
    }

    /**
     * Clears both wrapper/home pairs and the cached timer service; actionTaken, poolTime,
     * canBeReleased and the interceptor instances keep their values.
     */
    public void resetFields()
    {
        this.remoteWrapper = null;
        this.remoteHome    = null;
        this.localWrapper  = null;
        this.localHome     = null;

        this.timersvc      = null;
    }

    public EJBLocalObject getEJBLocalObject()
    {
        if ((remoteWrapper == null && remoteHome != null)
            || (localWrapper == null && localHome != null))
        {
            throw new IllegalStateException("getEJBLocalObject not allowed or not successful [1]"
                                                +" remoteWrapper "+remoteWrapper
                                                +" remoteHome "+remoteHome
                                                +" localWrapper "+localWrapper
                                                +" localHome "+localHome);
        }

        // 4: inside setXXXContext
        if (actionTaken == ACTION_SetContext &&
            (remoteHome != null || localHome != null) )
        {
            throw new IllegalStateException("getEJBLocalObject cannot be called from setXXXContext");
        }

        if (localWrapper != null)
            return (EJBLocalObject)localWrapper;

        // Mirrors getEJBObject: here the remote home must fill in localWrapper, or failure [2] is
        // thrown.
        remoteHome.getTheOtherLRWrappers(this);
        if ((localWrapper == null))
        {
            throw new IllegalStateException("getEJBLocalObject not allowed or not successful [2]");
        }

        return (EJBLocalObject) localWrapper;
    }

    public EJBHome getEJBHome()
    {
        // When the local home sets no remote home, this returns null rather than throwing.
        if (remoteHome != null)
        {
            return (EJBHome)remoteHome;
        }

        // Only a local home is known: let it fill in the remote counterparts.
        localHome.getTheOtherLRWrappers(this);
        return (EJBHome)remoteHome;
    }

    public EJBLocalHome getEJBLocalHome()
    {
        if (localHome != null)
        {
            return (EJBLocalHome) localHome;
        }

        // Only a remote home is known: let it fill in the local counterparts.
        remoteHome.getTheOtherLRWrappers(this);
        return (EJBLocalHome) localHome;
    }

    /**
     * The local home wins when both are set, so getBeanDescriptor, lookup and isEJB30Compatible
     * read the local home's descriptor; callers that dereference the result must not run before a
     * home is set.
     */
    public AbstractEJBHome getHome()
    {
        if  (localHome != null)
            return localHome;

        if  (remoteHome != null)
            return remoteHome;

        // if localhome and remotehome is null, then we
        // are in the setXXXContext method.
        return null;
    }

    public Identity getCallerIdentity()
    {
        // Wraps the caller principal's name in an anonymous Identity subclass, so it inherits the
        // set-context check and role mapping of getCallerPrincipal.
        return new Identity(getCallerPrincipal().getName()){};
    }

    protected Application getApplication()
    {
        return getDorbevelHome().getApplication();
    }

    public Principal getCallerPrincipal() // throws IllegalStateException
    {
    if (actionTaken == ACTION_SetContext)
        {
            throw new IllegalStateException("Cannot call getCallerPrincipal() from within the setContext() method");
        }


        // The thread's user is resolved in order: a RoleUser with shieldedUser set yields its
        // shielded user; any other RoleUser yields the first user listed for its role, fetched
        // from the application's user manager, and throws if the list is empty or the name is
        // unknown; a user that is not a RoleUser is kept as is.
        ThreadState state = ThreadState.getCurrentState();
        BasicUser user = state.getUser();

        if (user != null && user instanceof RoleUser)
        {
            if (state.shieldedUser)
            {
                // mapped user
                user = ((RoleUser)user).getShieldedUser();
            }
            else
            {
                // take the first user mapped to the role
                List usrList =
                    ((RoleUser) user).getRole().getUsers();

                if (usrList != null && !usrList.isEmpty())
                {
                    // Only index 0 is used; for example, a role mapped to users [a, b] reports a
                    // as the caller.
                    String usr1 = (String)usrList.get(0);
                    user = getApplication().getUserManager().getUser(usr1);
                }
                else
                {
                    user = null;
                }
                if (user == null)
                {
                    throw new IllegalStateException("Logical Security Role not mapped to physical users");
                }
            }
        }

        if (user == null)
        {
            // no user: fall back to the anonymous user
            user = ApplicationServer.getInstance().getAnonymousUser();
        }

        // Whatever user was chosen, including the anonymous one, is passed through
        // SecurityUtil.shield before it is returned.
        return SecurityUtil.shield(user);

    }

    public boolean isCallerInRole(Identity identity) // throws IllegalStateException
    {
    // The message says Entity for an EntityEJBHome and Session for any other home.
    if (actionTaken == ACTION_SetContext)
        {
            throw new IllegalStateException
        ("Cannot call isCallerInRole() from within the set"+ ((getDorbevelHome() instanceof EntityEJBHome)?"Entity":"Session")+"Context(...) method");
        }

        // Only the identity's name is checked, so this gives the same answer as
        // isCallerInRole(identity.getName()).
        return getDorbevelHome().isCallerInRole(identity.getName(), null);
    }

    public boolean isCallerInRole(String role)
    {
        if (actionTaken == ACTION_SetContext)
        {
            throw new IllegalStateException
            ("Cannot call isCallerInRole() from within the set"+ ((getDorbevelHome() instanceof EntityEJBHome)?"Entity":"Session")+"Context(...) method");
        }

        return getDorbevelHome().isCallerInRole(role, null);
    }

    public UserTransaction getUserTransaction()
    {
        // The remote home is preferred, and the transaction type is checked before the phase, so a
        // container-managed bean gets the container-managed message even during set-context.
        AbstractEJBHome h = remoteHome != null ?
            remoteHome : localHome;

        if (h.containerManagedTransactions)
            throw new IllegalStateException("Only beans with user-managed transactions can invoke getUserTransaction()");

        if(actionTaken == ACTION_SetContext) {
            throw new IllegalStateException("getUserTransaction() cannot be invoked from setSessionContext()");
        }

       // The server's transaction manager object itself is returned, cast to UserTransaction.
       return (UserTransaction)
            ApplicationServer.getInstance().getTransactionManager();
    }

    public boolean getRollbackOnly()
    {
        if (actionTaken == ACTION_SetContext)
            throw new IllegalStateException("cannot invoke getRollbackOnly within setEntityContext");

        if ( ! getDorbevelHome().containerManagedTransactions)
            throw new IllegalStateException("Cannot call getRollbackOnly() when bean-managed transactions are specified");

        // A SystemException from getTransaction leaves transaction null, so it surfaces as the
        // no-transaction IllegalStateException below.
        Transaction transaction = null;
        try
        {
            transaction = ApplicationServer.getInstance().getTransactionManager().getTransaction();
        }
        catch (SystemException ex)
        {
        }

        if (transaction == null)
        {
            // no transaction on this thread: throw ISE instead of returning false
            throw new IllegalStateException("Cannot call getRollbackOnly() when current thread is NOT associated with a transaction");
        }

        // check that tx isn't in a rollback state
        try
        {
            int status = transaction.getStatus();

            // Marked, rolling back and already rolled back all count as rollback-only; for
            // example, STATUS_ACTIVE yields false.
            return status == javax.transaction.Status.STATUS_MARKED_ROLLBACK
                || status == javax.transaction.Status.STATUS_ROLLEDBACK
                || status == javax.transaction.Status.STATUS_ROLLING_BACK;
        }
        catch (SystemException e)
        {
            // A status that cannot be read is treated as rollback-only.
            return true;
        }
    }

    public void setRollbackOnly()
    {
        // Only the transaction type is checked here; the marking itself is delegated to
        // EJBTransactionManager.
        if (!getDorbevelHome().containerManagedTransactions)
        {
            throw new IllegalStateException("Cannot call setRollbackOnly() when bean-managed transactions are specified");
        }

        EJBTransactionManager.getInstance().setContainerRollbackOnly();
    }

    public Properties getEnvironment()
    {
        // Each call builds a new, empty Properties, so changes a caller makes to it are not kept.
        return new Properties();
    }

    public final boolean hasTimerService()
    {
        return this.timersvc != null;
    }

    public TimerService getTimerService()
    {
    // The stateful check runs before the phase check and throws a plain RuntimeException rather
    // than IllegalStateException.
    if( this.getBeanDescriptor().isStateful() )
        throw new RuntimeException("getTimerService() call is not allowed in stateful session bean");

    if (actionTaken == ACTION_SetContext)
      {
        throw new IllegalStateException (
          "Cannot call getTimerService() from within the set" +
          ( ( getDorbevelHome() instanceof EntityEJBHome )
            ? "Entity" : "Session" ) +
          "Context() method" );
      }

       return this.getInternalTimerService();
    }

  protected TimerService getInternalTimerService()
  {
    // Created on first use by EJBTimerServiceImpl.create with this context and cached until
    // resetFields; this internal path skips the stateful and set-context checks of
    // getTimerService.
    if( this.timersvc == null )
      this.timersvc = EJBTimerServiceImpl.create( this );
    return this.timersvc;
  }

  public AbstractEJBHome getDorbevelHome()
  {
      // Any exception from getEJBHome sends resolution to getEJBLocalHome instead; a null remote
      // home is returned as null without falling back.
      try {
      return (AbstractEJBHome)getEJBHome();
      }
      catch (Exception e)
      {
      return (AbstractEJBHome)getEJBLocalHome();
      }
  }

  /**
   * Setting ACTION_SetContext makes the checked methods throw until another code is set.
   */
  public void setActionTaken(byte _actionTaken) {
    this.actionTaken = _actionTaken;
  }

  public byte getActionTaken() {
    return actionTaken;
  }

    public Object lookup(String name)
    {
        try
        {
            // A new InitialContext is created on each call, and names are resolved under
            // java:comp/env, so lookup("jdbc/ds") reads java:comp/env/jdbc/ds.
            Context ctx = new InitialContext();

            return ctx.lookup("java:comp/env/"+name);
        }
        catch (NamingException e)
        {
            // A naming failure is logged at fine level with the bean descriptor and the name, and
            // null is returned instead of an exception.
            EJBRuntimeMessages.fineNamingException(getHome().getBeanDescriptor(), name, e);

            return null;
        }
    }

  /**
   * Method to check if the descriptor represents an ejb 3.0 bean.
   * @return boolean
   */
  protected boolean isEJB30Compatible()
  {
    // A package compatibility of 3 or more counts as EJB 3.0; for example, 2 gives false.
    return (getHome().getBeanDescriptor().getPackage().getCompatibility()
      >= 3) ?
      true : false;
  }

  /**
   * Method to get the bean instance by business interface.
   * @param businessInterface Class
   * @return Object
   * @throws IllegalStateException
   */
  protected Object getBeanInstanceByBusinessInterface(Class businessInterface)
      throws IllegalStateException
  {
    // The class name is matched against the local names before the remote names, so an interface
    // listed in both resolves to the local object.
    Collection localIntfNames =
        ( (ExposableBeanDescriptor) this.getBeanDescriptor()).
        getLocalInterfaceNames();

    Collection remoteIntfNames =
        ( (ExposableBeanDescriptor) this.getBeanDescriptor()).
        getRemoteInterfaceNames();

    if (localIntfNames.contains(businessInterface.getName()))
    {
      return this.getEJBLocalObject();
    }
    else
    if (remoteIntfNames.contains(businessInterface.getName()))
    {
      return this.getEJBObject();
    }
    else
    {
      throw new IllegalStateException( this.getHome().getBeanDescriptor().getContextId() +
                              " - The requested class: " +
                              businessInterface.getName() +
                              " is not one of the bean's business interfaces."
                              );
    }
  }

  /**
   * Method to get the stateless session business api impl class.
   * @return Class
   * @throws IllegalStateException
   */
  protected Class getSessionBusinessInterfaceClass() throws IllegalStateException
  {
    // Always throws UnsupportedOperationException in this class.
    throw new UnsupportedOperationException("The method getSessionBusinessInterfaceClass() is currently" +
                                            " unsupported.");
  }

  public Object[] getUserInterceptorInstances()
  {
    // The array is stored and returned as given, and it stays null until it is set.
    return userInterceptorInstances;
  }

  public void setUserInterceptorInstances(Object[] interceptors)
  {
    userInterceptorInstances = interceptors;
  }
}
