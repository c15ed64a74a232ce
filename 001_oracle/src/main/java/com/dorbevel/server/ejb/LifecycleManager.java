/*
 * Builds a bean's lifecycle callbacks as MethodState objects once, from its descriptor, and runs
 * them when the container calls the matching public method. initialize picks the callbacks by bean
 * kind. Entity beans get plain methods found by name. Session and message-driven beans get
 * interceptor-aware post-construct and pre-destroy callbacks, activation callbacks for stateful
 * beans only, and a context setter. A null state field means that callback is skipped. Every
 * callback runs through invokeLifecycleMethod, and failures pass through handleException.
 * postConstruct first injects dependencies while the thread's context is swapped for the bean's.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.ThreadState;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.InterceptorDescriptor;
import com.dorbevel.server.ejb.exception.DeploymentException;
import com.dorbevel.server.ejb.interceptor.InterceptorManager;
import com.dorbevel.server.ejb.interceptor.MethodState;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.EJBContext;
import javax.ejb.RemoveException;
import javax.naming.Context;
import javax.naming.InitialContext;

public class LifecycleManager
{
  /**
   * Bean method names looked up by reflection in the descriptor's EJB class; the
   * postConstruct-style names are used only to name the annotation-style callback in deployment
   * errors.
   */
  protected static final String EJB_CREATE = "ejbCreate";
  protected static final String EJB_POST_CREATE = "ejbPostCreate";
  public static final String POST_CONSTRUCT = "postConstruct";
  protected static final String EJB_REMOVE = "ejbRemove";
  public static final String PRE_DESTROY = "preDestroy";
  protected static final String EJB_ACTIVATE = "ejbActivate";
  public static final String POST_ACTIVATE = "postActivate";
  protected static final String EJB_PASSIVATE = "ejbPassivate";
  public static final String PRE_PASSIVATE = "prePassivate";
  protected static final String EJB_LOAD = "ejbLoad";
  protected static final String EJB_STORE = "ejbStore";
  private static final String SET_SESSION_CONTEXT = "setSessionContext";
  private static final String SET_MESSAGE_CONTEXT = "setMessageDrivenContext";
  private static final String SET_ENTITY_CONTEXT = "setEntityContext";
  private static final String UNSET_ENTITY_CONTEXT = "unsetEntityContext";

  /**
   * Parameter types for the context setter lookup, since getMethod needs the exact signature.
   */
  private static final Class SESSION_CONTEXT_CLASS = javax.ejb.SessionContext.class;
  private static final Class MESSAGE_CONTEXT_CLASS = javax.ejb.MessageDrivenContext.class;
  private static final Class ENTITY_CONTEXT_CLASS = javax.ejb.EntityContext.class;

  /**
   * Each holds the prepared callback for one lifecycle event, or null when there is nothing to
   * run; initialize sets them and the public callback methods only read them.
   */
  private MethodState postConstructMethodState;
  private MethodState preDestroyMethodState;
  private MethodState postActivateMethodState;
  private MethodState prePassivateMethodState;
  private MethodState setContextMethodState;
  private MethodState unsetContextMethodState;
  private MethodState ejbLoadMethodState;
  private MethodState ejbStoreMethodState;

  /**
   * Both managers are used only by postConstruct, and a null dependency manager disables injection
   * entirely.
   */
  private EJBDependencyManager dependencyManager;
  private InterceptorManager interceptorManager;

  public void postConstruct(Object bean, EJBContext ctx)
    throws CreateException, RemoteException
  {
    try
    {
      // Injection runs only with a non-null context, a dependency manager, and either declared
      // dependencies or user interceptors; when the dependency manager reports no dependencies the
      // interceptor manager is queried, so it must already be set.
      if( 
          (ctx != null) 
          &&
          (getDependendencyManager() != null)
          &&
          (
            getDependendencyManager().hasDependencies()
            ||
            ! interceptorManager.getUserInterceptorsList().isEmpty()
          )
        )
      {
        // The thread's current context and this context's action are saved here so the finally
        // block can put both back.
        ThreadState state = ThreadState.getCurrentState();
        EJBThreadContext tc = state.getEJBThreadContext();
        EJBContext oldContext = tc.context;
        AbstractEJBContext currentCtx = (AbstractEJBContext) ctx;
        byte oldAction = currentCtx.getActionTaken();

        try
        {
          // While injection runs, this bean's context is the thread's current context and its
          // action reads SetContext, so lookups made during resolution see this bean.
          tc.context = ctx;
          currentCtx.setActionTaken(AbstractEJBContext.ACTION_SetContext);

          try
          {
            // Bean fields are resolved before interceptor dependencies, both through the same
            // naming context.
            Context j2eeContext = new InitialContext();
            getDependendencyManager().resolveDependencies(j2eeContext, bean);
			interceptorManager.resolveDependencies(currentCtx, j2eeContext);
          }
          catch(InstantiationException e)
          {
            // Wrapped because InstantiationException is checked and not declared; the outer catch
            // then passes it to handleException.
            throw EJBUtils.createEJBException(e);
          }
        }
        finally
        {
          // Restored even when resolution throws, so the thread never keeps this bean's context
          // after the call.
          currentCtx.setActionTaken(oldAction);
          tc.context = oldContext;
        }
      }

      // The callback runs only after injection, so the bean sees its injected values.
      if (getPostConstructMethodState()!= null)
          invokeLifecycleMethod(getPostConstructMethodState(),bean,ctx);
    }
    catch(Exception ex)
    {
      // A CreateException raised by the callback reaches the caller unchanged; anything else is
      // mapped by handleException.
      if (ex instanceof CreateException)
          throw (CreateException) ex;
      handleException(ex);
    }
  }

  public void preDestroy(Object bean, EJBContext ctx)
    throws RemoveException, RemoteException
  {
    // A null state means initialize found nothing worth running, so the call does nothing.
    if (getPreDestroyMethodState() != null)
    {
      try
      {
        invokeLifecycleMethod(getPreDestroyMethodState(),bean,ctx);
      }
      catch(Exception ex)
      {

        // RemoveException is declared, so it passes through; other exceptions are mapped by
        // handleException.
        if (ex instanceof RemoveException)
            throw (RemoveException) ex;

        handleException(ex);
      }
    }
  }

  public void postActivate(Object bean, EJBContext ctx)
    throws RemoteException
  {
    if (getPostActivateMethodState() != null)
    {
      try
      {
        invokeLifecycleMethod(getPostActivateMethodState(),bean,ctx);
      }
      catch(Exception ex)
      {
        handleException(ex);
      }
    }
  }

  public void prePassivate(Object bean, EJBContext ctx)
    throws RemoteException
  {
    if (getPrePassivateMethodState() != null)
    {
      try
      {
        invokeLifecycleMethod(getPrePassivateMethodState(),bean,ctx);
      }
      catch(Exception ex)
      {
        handleException(ex);
      }
    }
  }

  public void setContext(Object bean, EJBContext ctx)
    throws RemoteException
  {
    if (getSetContextMethodState() != null)
    {
      try
      {
        // Only the context setter gets an argument: the context itself, matching the single
        // parameter used when the method was looked up.
        invokeLifecycleMethod(getSetContextMethodState(), bean,ctx,new Object[]{ ctx });
      }
      catch(Exception ex)
      {
        handleException(ex);
      }
    }
  }

  public void unsetContext(Object bean, EJBContext ctx)
    throws RemoteException
  {
    if (getUnsetContextMethodState() != null)
    {
      try
      {
        invokeLifecycleMethod(getUnsetContextMethodState(),bean,ctx);
      }
      catch(Exception ex)
      {
        handleException(ex);
      }
    }
  }

  public void ejbLoad(Object bean, EJBContext ctx)
    throws RemoteException
  {
    if (getEjbLoadMethodState() != null)
    {
      try
      {
        invokeLifecycleMethod(getEjbLoadMethodState(),bean,ctx);
      }
      catch(Exception ex)
      {
        handleException(ex);
      }
    }
  }

  public void ejbStore(Object bean, EJBContext ctx)
    throws RemoteException
  {
    if (getEjbStoreMethodState() != null)
    {
      try
      {
        invokeLifecycleMethod(getEjbStoreMethodState(), bean,ctx);
      }
      catch(Exception ex)
      {
        handleException(ex);
      }
    }
  }

  protected void invokeLifecycleMethod(MethodState callbackMethodState,
                                     Object target,
                                     EJBContext ctx)
    throws Exception
  {
    // No-argument callbacks pass null arguments.
    invokeLifecycleMethod(callbackMethodState, target,ctx,null);
  }

  protected void invokeLifecycleMethod(MethodState callbackMethodState,
                                     Object target,
                                     EJBContext ctx,
                                     Object[] args)
    throws Exception
  {
      // Runs on the current thread's state; any exception propagates to the public callback
      // method, which maps it.
      InvocationContextPool.invoke(ThreadState.getCurrentState(),callbackMethodState,target,ctx,args,null,null);
  }

  /**
   * Returns the reflective method behind the post-construct state, or null when no state was
   * built.
   */
  public Method getPostConstructMethod() {
    if (getPostConstructMethodState() != null)
      return getPostConstructMethodState().getJoinPoint().getMethod();

    return null;
  }

  public Method getPreDestroyMethod() {
    if (getPreDestroyMethodState() != null)
      return getPreDestroyMethodState().getJoinPoint().getMethod();

    return null;
  }

  /**
   * Never returns normally: RemoteException and unchecked exceptions are rethrown as they are, and
   * any other checked exception, such as a naming failure, is wrapped by
   * EJBUtils.createEJBException.
   */
  private void handleException(Exception ex)
    throws RemoteException
  {
    if (ex instanceof RemoteException)
      throw (RemoteException) ex;

    if (ex instanceof RuntimeException)
      throw (RuntimeException) ex;

    throw EJBUtils.createEJBException(ex);
  }

  /**
   * Fields a branch leaves unset stay null, so non-entity beans never run load, store or
   * unset-context callbacks, and stateless or message-driven beans never run activation callbacks.
   * The descriptor's interceptor descriptor is read only in the non-entity branch and must be
   * non-null there. Returns this so it can be chained after construction.
   */
  public LifecycleManager initialize(BeanDescriptor beanDescriptor)
  {
    NoOpMethodHelper noOpHelper = new NoOpMethodHelper(beanDescriptor);
    InterceptorDescriptor interceptorDesc = beanDescriptor.getBeanInterceptor();

    if (beanDescriptor.isEntity())
    {
      setPostConstructMethodState(buildNonInterceptorLifecycleMethod(beanDescriptor, MethodState.EJB_CREATE, EJB_CREATE, null, noOpHelper));
      setPreDestroyMethodState(buildNonInterceptorLifecycleMethod(beanDescriptor, MethodState.EJB_REMOVE, EJB_REMOVE, null, noOpHelper));
      setPostActivateMethodState(buildNonInterceptorLifecycleMethod(beanDescriptor, MethodState.EJB_ACTIVATE, EJB_ACTIVATE, null, noOpHelper));
      setPrePassivateMethodState(buildNonInterceptorLifecycleMethod(beanDescriptor, MethodState.EJB_PASSIVATE, EJB_PASSIVATE, null, noOpHelper));
      setEjbLoadMethodState(buildNonInterceptorLifecycleMethod(beanDescriptor, MethodState.EJB_LOAD, EJB_LOAD, null, noOpHelper));
      setEjbStoreMethodState(buildNonInterceptorLifecycleMethod(beanDescriptor, MethodState.EJB_STORE, EJB_STORE, null, noOpHelper));
      // There is no interceptor safe way to define
      // the setContext method
      setSetContextMethodState(buildNonInterceptorLifecycleMethod(beanDescriptor, MethodState.SET_CONTEXT, SET_ENTITY_CONTEXT, new Class[] { ENTITY_CONTEXT_CLASS }, null));
      setUnsetContextMethodState(buildNonInterceptorLifecycleMethod(beanDescriptor, MethodState.UNSET_CONTEXT, UNSET_ENTITY_CONTEXT, null, noOpHelper));
    }
    else
    {
      setPostConstructMethodState(buildLifecycleMethod
                                  (beanDescriptor, MethodState.EJB_CREATE, EJB_CREATE, POST_CONSTRUCT,
                                   interceptorDesc.getPostConstructMethods(), null, noOpHelper));
      setPreDestroyMethodState(buildLifecycleMethod
                               (beanDescriptor, MethodState.EJB_REMOVE, EJB_REMOVE, PRE_DESTROY,
                                interceptorDesc.getPreDestroyMethods(), null, noOpHelper));

      // Activation and passivation apply only to stateful beans; for others these states stay null
      // and postActivate and prePassivate do nothing.
      if(beanDescriptor.isStateful())
      {
        setPostActivateMethodState(buildLifecycleMethod
                                   (beanDescriptor, MethodState.EJB_ACTIVATE, EJB_ACTIVATE, POST_ACTIVATE,
                                    interceptorDesc.getPostActivateMethods(), null, noOpHelper));
        setPrePassivateMethodState(buildLifecycleMethod
                                   (beanDescriptor, MethodState.EJB_PASSIVATE, EJB_PASSIVATE, PRE_PASSIVATE,
                                    interceptorDesc.getPrePassivateMethods(), null, noOpHelper));
      }

      // Any non-entity bean that is not a session bean is treated as message-driven and gets
      // setMessageDrivenContext.
      if(beanDescriptor.isSession())
      {
        // There is no interceptor safe way to define
        // the setContext method
        setSetContextMethodState(buildNonInterceptorLifecycleMethod(
                                 beanDescriptor, MethodState.SET_CONTEXT, SET_SESSION_CONTEXT,
                                 new Class[] { SESSION_CONTEXT_CLASS }, noOpHelper));
      }
      else
      {
        // There is no interceptor safe way to define
        // the setContext method
        setSetContextMethodState(buildNonInterceptorLifecycleMethod(
                                 beanDescriptor, MethodState.SET_CONTEXT, SET_MESSAGE_CONTEXT,
                                 new Class[] { MESSAGE_CONTEXT_CLASS }, noOpHelper));
      }
    }

    return this;
  }

  /**
   * Looks up the 2.x-named method with the given parameter types, where null means no parameters.
   * If the bean declares annotation-style callbacks, the 2.x method must be one of them. For
   * example, an ejbCreate method with callbacks naming only init fails deployment, citing
   * postConstruct and ejbCreate. When it is listed, its direct method reference is dropped. A bean
   * with no such method skips that check, because the lookup exception is swallowed. The callbacks
   * list must be non-null.
   */
  protected MethodState buildLifecycleMethod
    (BeanDescriptor beanDescriptor, byte callbackType, String ejb21CallbackName,
     String ejb30CallbackName, List userDefinedBeanCallbacks, Class[] argTypes,
     NoOpMethodHelper noOpHelper)
  {
    Method callbackMethod = null;

    try
    {
      callbackMethod = beanDescriptor.getEJBClass().getMethod(ejb21CallbackName, argTypes);

      // If user defined method callbacks list isn't empty, we forced to satisfy
      // EJB3.0 specs, otherwise we allow EJB2.X style methods to be called.
      if(! userDefinedBeanCallbacks.isEmpty())
      {
        boolean matchFound = false;
        for(Iterator iter = userDefinedBeanCallbacks.iterator(); iter.hasNext();)
        {
          if(((InterceptorDescriptor.InterceptorCallback) iter.next()).methodName.equals(ejb21CallbackName))
          {
            matchFound = true;
            break;
          }
        }

        if(!matchFound)
            throw DeploymentException.invalidLifecycleCallbackName(beanDescriptor, ejb30CallbackName, ejb21CallbackName);
        else
            callbackMethod = null;
      }
    }
    catch (NoSuchMethodException e) { }

    // Built before the null check because finding the user interceptors needs the MethodState
    // itself.
    MethodState methodState = new MethodState(callbackType, beanDescriptor, callbackMethod);

    // Null is returned only when all three hold: no declared callbacks, a method the helper
    // reports as empty, and no user interceptors for this state; otherwise the state is
    // initialized and returned.
    if(userDefinedBeanCallbacks.isEmpty() &&
       noOpHelper.isEmptyLifecycleMethod(callbackMethod) &&
       beanDescriptor.getInterceptorManager().getUserInterceptors(methodState).isEmpty())
        return null;
    else
        return methodState.initialize();
  }

  /**
   * Returns null when the method is missing, or when a helper is given and reports the method
   * empty; with a null helper any declared method is kept.
   */
  private MethodState buildNonInterceptorLifecycleMethod(BeanDescriptor beanDescriptor, byte callbackType, String callbackName, Class[] argTypes, NoOpMethodHelper noOpHelper)
  {
    try
    {
      Method callbackMethod = beanDescriptor.getEJBClass().getMethod(callbackName, argTypes);
      MethodState methodState = new MethodState(callbackType, beanDescriptor, callbackMethod);

      if(noOpHelper != null && noOpHelper.isEmptyLifecycleMethod(callbackMethod))
          return null;
      else
          return methodState.initialize();
    }
    catch (NoSuchMethodException e) { }

    return null;
  }

  private MethodState getPostActivateMethodState()
  {
    return postActivateMethodState;
  }

  private void setPostActivateMethodState(MethodState postActivateMethod)
  {
    this.postActivateMethodState = postActivateMethod;
  }

  private MethodState getPostConstructMethodState()
  {
    return postConstructMethodState;
  }

  private void setPostConstructMethodState(MethodState postConstructMethod)
  {
    this.postConstructMethodState = postConstructMethod;
  }

  private MethodState getPreDestroyMethodState()
  {
    return preDestroyMethodState;
  }

  private void setPreDestroyMethodState(MethodState preDestroyMethod)
  {
    this.preDestroyMethodState = preDestroyMethod;
  }

  private MethodState getPrePassivateMethodState()
  {
    return prePassivateMethodState;
  }

  private void setPrePassivateMethodState(MethodState prePassivateMethod)
  {
    this.prePassivateMethodState = prePassivateMethod;
  }

  private MethodState getSetContextMethodState()
  {
    return setContextMethodState;
  }

  private void setSetContextMethodState(MethodState setContextMethod)
  {
    this.setContextMethodState = setContextMethod;
  }

  private MethodState getUnsetContextMethodState()
  {
    return unsetContextMethodState;
  }

  private void setUnsetContextMethodState(MethodState unsetContextMethod)
  {
    this.unsetContextMethodState = unsetContextMethod;
  }

  private MethodState getEjbLoadMethodState()
  {
    return ejbLoadMethodState;
  }

  private void setEjbLoadMethodState(MethodState ejbLoadMethod)
  {
    this.ejbLoadMethodState = ejbLoadMethod;
  }

  private MethodState getEjbStoreMethodState()
  {
    return ejbStoreMethodState;
  }

  private void setEjbStoreMethodState(MethodState ejbStoreMethod)
  {
    this.ejbStoreMethodState = ejbStoreMethod;
  }

  /**
   * Public so callers can see whether injection is configured.
   */
  public EJBDependencyManager getDependendencyManager()
  {
    return dependencyManager;
  }

  public void setDependencyManager(EJBDependencyManager dependencyManager)
  {
    this.dependencyManager = dependencyManager;
  }

  /**
   * Must be set before postConstruct whenever a dependency manager is set, because the injection
   * check may query it.
   */
  public void setInterceptorManager(InterceptorManager interceptorManager)
  {
      this.interceptorManager = interceptorManager;
  }
}
