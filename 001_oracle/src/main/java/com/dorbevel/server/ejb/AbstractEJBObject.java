/*
 * Base for container-side EJB object wrappers that take their call manager, descriptor, logging
 * and transaction helpers from the owning home. Per-bean subclasses call these hooks around each
 * invocation: OC4J_startCall checks the home's running state and opens a call-manager method call,
 * and OC4J_endCall closes it. Authorization chooses JACC or security-role checks. Throwables are
 * mapped by marking the container transaction rollback-only and converting the exception.
 * Transaction completion decides whether a retry is allowed, and several methods return null or do
 * nothing unless overridden.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.ApplicationServerTransaction;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.ejb.compilation.Compilation;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.ExposableBeanDescriptor;
import com.dorbevel.server.ejb.interceptor.MethodState;
import com.dorbevel.server.ejb.interceptor.system.JACCInterceptor;
import com.dorbevel.server.ejb.interceptor.system.SecurityRoleInterceptor;
import com.dorbevel.util.Link;

import java.rmi.RemoteException;
import java.util.logging.Logger;

import javax.ejb.EJBObject;
import javax.ejb.EnterpriseBean;
import javax.ejb.Handle;
import javax.rmi.CORBA.Stub;
import javax.transaction.xa.XAException;

import oracle.oc4j.corba.ServerOrbManager;
import oracle.oc4j.corba.transport.CorbaEJBHome;
import oracle.oc4j.corba.transport.CorbaEJBObject;
import oracle.oc4j.security.acc.JaccWrapper;

public abstract class AbstractEJBObject extends Link implements EJBObjectKey,
    CorbaEJBObject {

  public static final int BEANTYPE_UNKNOWN = 0;
  public static final int BEANTYPE_ENTITY = 1;
  public static final int BEANTYPE_SESSION = 2;
  public static final int BEANTYPE_MESSAGEDRIVEN = 3;
  public static final int BEANTYPE_BMP_READ_ONLY = 4;
  /**
   * Holds one of the BEANTYPE_ constants; it starts as BEANTYPE_UNKNOWN and nothing in this class
   * changes it.
   */
  public int beanType = BEANTYPE_UNKNOWN;

  public String classNmX = null;
  public boolean isRemote = true;

  protected AbstractEJBHome home;
  protected ThreadState currentCaller;

  /**
   * Transient, so it is not serialized; while non-null, isInCall reports true.
   */
  public transient ApplicationServerTransaction transaction;

  private boolean cachingOff = false;

  /**
   * May be null, in which case the start and end hooks skip call counting.
   */
  private CallManager cm;

  private boolean beanremoved = false;

  public boolean isBeanremoved() {
    return beanremoved;
  }

  public void setBeanremoved(boolean b) {
    beanremoved = b;
  }

  public void OC4J_setCachingOff() {
    cachingOff = true;
  }

  public void OC4J_setCachingOn() {
    cachingOff = false;
  }

  public boolean OC4J_isCachingOff() {
    return cachingOff;
  }

  public AbstractEJBObject() {
  }

  /**
   * _myHome must not be null, because setMyHome reads its descriptor's call manager straight away.
   */
  public AbstractEJBObject(AbstractEJBHome _myHome) {
    setMyHome(_myHome);
  }

  public CorbaEJBHome getCorbaHome() {
    return getMyHome();
  }

  /**
   * Only a root state does any work, so nested calls on the same thread skip both the
   * running-state check and call counting.
   */
  protected void OC4J_startCall(ThreadState ts, boolean isRootState) {
    if (isRootState) {
      home.checkRunningState();

      if (cm != null) {
        cm.beginMethodCall();
      }
    }

  }

  /**
   * Callers must pass the same isRootState as to OC4J_startCall, so that each beginMethodCall is
   * matched by exactly one endMethodCall.
   */
  protected void OC4J_endCall(ThreadState ts, boolean isRootState) {
    if (isRootState && cm != null) {
      cm.endMethodCall();
    }
  }

  public final AbstractEJBHome getMyHome() {
    return home;
  }

  public final void setMyHome(AbstractEJBHome _myHome) {
    home = _myHome;

    // Replaces any call manager set earlier, so an explicit OC4J_setCallManager must come after
    // this call to take effect.
    OC4J_setCallManager(home._desc.getCallManager());
  }

  public void OC4J_setCallManager(CallManager cm) {
    this.cm = cm;
  }

  /**
   * Synchronized so it sees the transaction field cleared under the same lock in
   * __completeGlobalTransaction.
   */
  public synchronized boolean isInCall() {
    return currentCaller != null || transaction != null;
  }

  protected Object OC4J_cloneParameter(Object val) {
    return EJBUtils.cloneLocalObject(val, home);
  }

  protected MethodState OC4J_getMethodState(boolean isLocal, boolean ishome,
      String method) {
    return ((ExposableBeanDescriptor) home._desc).getMethodState(isLocal,
        ishome, method);
  }

  protected Object OC4J_getTransportSpecificResponse(Object v) {
    return home.getTransportManager().getTransportSpecificResponseObject(v);
  }

  public BeanDescriptor getBeanDescriptor() {
    return getMyHome().getBeanDescriptor();
  }

  /**
   * Every branch throws. A RemoteException is wrapped as an EJB exception, runtime exceptions and
   * errors are rethrown unchanged, and any other checked throwable is wrapped in a
   * RuntimeException.
   */
  public void OC4J_handleUncheckedException(Throwable t) {
    if (t instanceof RemoteException) {
      throw EJBUtils.createEJBException((RemoteException) t);
    } else if (t instanceof RuntimeException) {
      throw (RuntimeException) t;
    } else if (t instanceof Error) {
      throw (Error) t;
    } else {
      // should never occur
      throw new RuntimeException(t);
    }
  }

  /**
   * The conditions are evaluated left to right, so the application config and the ORB are only
   * queried when iiopGen is set.
   */
  public static boolean isIIOPConfigured(AbstractEJBHome home) {
    return Compilation.iiopGen
        && home.getApplication().getApplicationConfigReference()
            .isIiopEnabled()
        && ServerOrbManager.isOrbConfigured();
  }

  /**
   * On the JACC path the bean passed is whatever _getEnterpriseBeanObject returns, which is null
   * here.
   */
  protected void __authorizeAndAuthenticateLocal(MethodState methodState,
      Object[] _args, ThreadState _ts) {
    if (JaccWrapper.isJaccEnabled()) {
      JACCInterceptor.authorizeLocal(methodState.getMethodPermission(),
          _getEnterpriseBeanObject(), _args, null, _ts);
    } else {
      SecurityRoleInterceptor.checkRuntimeSecurityRoleLocal(methodState, _ts);
    }
  }

  protected void __authorizeAndAuthenticateRemote(MethodState methodState,
      Object[] _args, ThreadState _ts) throws RemoteException {
    if (JaccWrapper.isJaccEnabled()) {
      JACCInterceptor.authorizeRemote(methodState.getMethodPermission(),
          _getEnterpriseBeanObject(), _args, null, _ts);
    } else {
      SecurityRoleInterceptor.checkRuntimeSecurityRole(methodState, _ts);
    }
  }

  protected EnterpriseBean _getEnterpriseBeanObject() {
    // default; subclasses may override
    return null;
  }

  protected void __throwUncheckedException(Throwable th) {
    OC4J_handleUncheckedException(th);
  }

  /**
   * Ends the current transaction, committing when doCommit is true. A failure from end replaces
   * th. Primitives are passed by value, so the updated retry state comes back in the returned
   * array.
   */
  protected Object[] __completeGlobalTransaction(boolean autoTX,
      boolean doCommit, int retryLimit, int nRetries, boolean doRetry, Throwable th) {
    try {
      EJBTransactionManager.getInstance().end(doCommit);

    } catch (Exception t1) {
      th = t1;
    } finally {
      // nRetries is incremented whenever th is non-null and retryLimit is positive. For example,
      // with retryLimit 3 and nRetries 1, the check 1 < 3 passes and nRetries becomes 2; with
      // nRetries 3 the check fails but nRetries still becomes 4. A doRetry that was passed in as
      // true stays true.
      if (th != null && retryLimit > 0 && nRetries++ < retryLimit
          && !EJBUtils.isApplicationException(th)) {
        doRetry = true;
      }
      // Cleared under this object's lock so that isInCall stops reporting a call.
      if (autoTX) {
        synchronized (this) {
          transaction = null;
        }
      }
    }
    // Array slots: 0 is the final throwable or null, 1 is the updated retry count as an Integer,
    // and 2 is the doRetry flag as a Boolean.
    return new Object[] { th, Integer.valueOf("" + nRetries), doRetry };
  }

  protected Object[] __beginRequiredTransactionManager(ThreadState cs,
      boolean doCommit, Throwable t) {
    return getMyHome().__beginRequiredTransactionManager(cs, doCommit, t);
  }
  
  protected void __handleSystemException(Throwable t) {
    // default; subclasses may override
  }

  protected Exception _getUserTxMethodException(ThreadState cs, Throwable t, boolean userTxSupported, boolean localCall, boolean compatibility, boolean mayThrowRemotExceptionX) {
    return getMyHome()
        ._getUserTxMethodException(cs, t, userTxSupported, localCall, compatibility, mayThrowRemotExceptionX);
  }

  /**
   * Marks any active transaction rollback-only and always logs t through the home. It maps t only
   * when setRollbackOnException is true; otherwise it returns null.
   */
  protected Throwable _setRollbackTransaction(ThreadState cs, Throwable t, //
      boolean setRollbackOnException, boolean localCall, boolean userTxSupported, boolean compatibility, boolean mayThrowRemotExceptionX) {

    if(EJBTransactionManager.getTransaction() != null) {
      EJBTransactionManager.getInstance().setContainerRollbackOnly();
    }

    getMyHome().OC4J_log(t);

    Throwable methodException = null;
    if (setRollbackOnException) {
      methodException = _getUserTxMethodException(cs, t, userTxSupported, localCall, compatibility, mayThrowRemotExceptionX);
    }
    return methodException;
  }
  
  /**
   * When setRollbackOnException is false, the caller's methodException passes through unchanged,
   * and it is methodException, not th, that goes to __handleSystemException.
   */
  protected Throwable __handleThrowableException(ThreadState cs, Throwable th, boolean userTxSupported, boolean setRollbackOnException, boolean localCall, boolean compatibility, boolean mayThrowRemotExceptionX, Throwable methodException, StatelessSessionContext ejbContext) {
    Throwable mappedException = _setRollbackTransaction(cs, th, setRollbackOnException, localCall, userTxSupported, compatibility, mayThrowRemotExceptionX);
    if (setRollbackOnException) {
      methodException = mappedException;
    }
    __handleSystemException(methodException);
    return methodException;
  }

  /**
   * Unlike the shorter overload, retry handling gets the original th, not methodException.
   */
  protected Throwable __handleThrowableException(ThreadState cs, Throwable th, boolean userTxSupported, boolean setRollbackOnException, boolean localCall, boolean autoTxStarted, boolean compatibility, boolean mayThrowRemotExceptionX, Throwable methodException, int nRetries, int retryLimit, int txAttr, boolean isCMT, StatelessSessionContext ejbContext) {
    // Unlike the shorter overload, this one calls __handleSystemException only through the retry
    // logic below, which may skip it.
    Throwable mappedException = _setRollbackTransaction(cs, th, setRollbackOnException, localCall, userTxSupported, compatibility, mayThrowRemotExceptionX);
    if (setRollbackOnException) {
      methodException = mappedException;
    }
    _handleTxnRetryLogicException(th, autoTxStarted, nRetries, retryLimit, txAttr, isCMT);
    return methodException;
  }

  /**
   * For txAttr 6 or 1, a throwable that is not a RuntimeException and whose nRetries is not equal
   * to retryLimit returns without handling, so the caller can retry; under CMT this also requires
   * autoTxStarted. For example, with CMT, an auto-started transaction, an IOException, nRetries 1
   * and retryLimit 3, the method returns silently; with nRetries 3 the throwable is handled. Every
   * other case reaches __handleSystemException.
   */
  private void _handleTxnRetryLogicException(Throwable th, boolean autoTxStarted, int nRetries, int retryLimit, int txAttr, boolean isCMT) {
    
    if(txAttr == 6 || txAttr == 1) {
        if (isCMT) {
          if (!(th instanceof RuntimeException)
               && autoTxStarted
               && nRetries != retryLimit) {
            /**
              * ok to retry, do nothing here
              */
            return;
          } else {
            __handleSystemException(th);
          }
        } else {
          if (!(th instanceof RuntimeException)
              && nRetries != retryLimit) {
            /**
             * ok to retry, do nothing here
             */
            return;
          } else {
            __handleSystemException(th);
          }
        }
      } else {
        __handleSystemException(th);
      }
  }
  
  public void OC4J_debug(String message) {
    // default; subclasses may override
  }

  /**
   * Always throws unless a subclass overrides it.
   */
  public Object getPrimaryKey_X() throws RemoteException {
    throw new RemoteException("need to be overwritten");
  }

  public boolean isIdentical_Y(AbstractEJBObject o) {
    return false;
  }

  public EJBObject getCorbaReference() {
    // The assert is checked only when assertions are enabled; otherwise this returns null until
    // setCorbaReference runs.
    assert (m_corbaReference != null) : "May not ask for object reference until ejb has been deployed";
    return m_corbaReference;
  }

  public void setCorbaReference(EJBObject ref) {
    m_corbaReference = ref;
  }

  /**
   * Throws ClassCastException if the stored reference is not a Stub.
   */
  public Stub getStub() {
    return (Stub) getCorbaReference();
  }

  /**
   * The stub must also implement EJBObject, or the cast fails.
   */
  public void setStub(Stub stub) {
    setCorbaReference((EJBObject) stub);
  }

  EJBObject m_corbaReference;

  public void traceLog(String string) {
    getMyHome().traceLog(string);
  }

  public Logger getWrapperLogger() {
    return getMyHome().getWrapperLogger();
  }

  /**
   * Goes through getEJBHome_X rather than the home field, so a subclass override of getEJBHome_X
   * changes where these names come from.
   */
  public String getAppName() {
    return getEJBHome_X().OC4J_getAppName();
  }

  public String OC4J_getEjbJarName() {
    return getEJBHome_X().OC4J_getEjbJarName();
  }

  public String OC4J_getBeanName() {
    return getEJBHome_X().getBeanName();
  }

  public AbstractEJBHome getEJBHome_X() {
    return getMyHome();
  }

  public Handle newOrmiHandle() throws RemoteException {
    // Throws an unchecked UnsupportedOperationException, not the declared RemoteException.
    throw new java.lang.UnsupportedOperationException(
        "Handles are not supported for non-remote EJB objects");
  }

  public void endTransaction(ThreadState ts, boolean success)
      throws XAException, RemoteException {
  }

  public void OC4J_log(String msg, Throwable t) {
    getMyHome().OC4J_log(msg, t);
  }

  protected Object OC4J_invokeMethod(MethodState ms, Object[] params,
      ThreadState cs) throws Exception {
    return null; // default; subclasses may override
  }

}
