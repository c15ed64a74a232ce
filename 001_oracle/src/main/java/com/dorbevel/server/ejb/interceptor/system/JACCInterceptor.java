package com.dorbevel.server.ejb.interceptor.system;

import com.dorbevel.security.User;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.ejb.EJBPrivileged;
import com.dorbevel.server.ejb.deployment.MethodDescriptor;
import com.dorbevel.server.ejb.interceptor.Interceptor;
import com.dorbevel.server.ejb.interceptor.InvocationContext;
import com.dorbevel.server.ejb.interceptor.MethodState;

import java.rmi.RemoteException;

import javax.ejb.AccessLocalException;
import javax.ejb.EnterpriseBean;
import javax.security.auth.Subject;
import javax.security.jacc.EJBMethodPermission;
import javax.xml.soap.SOAPMessage;

import oracle.oc4j.rmi.OracleRemoteException;
import oracle.oc4j.security.acc.JaccWrapper;
import oracle.security.jazn.oc4j.JAZNUserAdaptor;

/**
 * Checks the caller against the JACC policy: the EJBMethodPermission of the called method must be
 * granted to the caller. Used instead of SecurityRoleInterceptor when JACC is enabled.
 */
public class JACCInterceptor implements Interceptor {
  private static Interceptor instance = new JACCInterceptor();

  private JACCInterceptor() {
  }

  /**
   * The interceptor when JACC is enabled, else null.
   */
  public static Interceptor getInstance() {
    return JaccWrapper.isJaccEnabled() ? instance : null;
  }

  /**
   * The permission a caller needs for the method, named after the bean and the interface it is
   * called through.
   */
  public static EJBMethodPermission getMethodPermission(MethodState methodState) {
    int type = methodState.isLocal() ? (methodState.isHome() ? MethodDescriptor.TYPE_LOCAL_HOME : MethodDescriptor.TYPE_LOCAL)
                                     : (methodState.isHome() ? MethodDescriptor.TYPE_HOME : MethodDescriptor.TYPE_REMOTE);
    return new EJBMethodPermission(methodState.getBeanDescriptor().getName(),
                                   MethodDescriptor.getMethodOriginName(type),
                                   methodState.getInterfaceMethod());
  }

  public Object invoke(InvocationContext ctx) throws Exception {
    MethodState methodState = ctx.getMethodState();
    EnterpriseBean bean = ctx.getTarget() instanceof EnterpriseBean ? (EnterpriseBean) ctx.getTarget() : null;
    if (methodState.isLocal())
      authorizeLocal(methodState.getMethodPermission(), bean, ctx.getParameters(), null, ctx.getCurrentThreadState());
    else
      authorizeRemote(methodState.getMethodPermission(), bean, ctx.getParameters(), null, ctx.getCurrentThreadState());
    return ctx.proceed();
  }

  /**
   * Refuses a local caller without the permission with AccessLocalException.
   */
  public static void authorizeLocal(EJBMethodPermission permission, EnterpriseBean bean, Object[] arguments,
                                    SOAPMessage soapMessage, ThreadState threadState) {
    String error = checkPermission(permission, bean, arguments, soapMessage, threadState);
    if (error != null)
      throw new AccessLocalException(error);
  }

  /**
   * Refuses a remote caller without the permission with a RemoteException.
   */
  public static void authorizeRemote(EJBMethodPermission permission, EnterpriseBean bean, Object[] arguments,
                                     SOAPMessage soapMessage, ThreadState threadState) throws RemoteException {
    String error = checkPermission(permission, bean, arguments, soapMessage, threadState);
    if (error != null)
      throw new OracleRemoteException(error);
  }

  /**
   * Null when the caller holds the permission (or there is nothing to check), else the reason of
   * the refusal.
   */
  private static String checkPermission(EJBMethodPermission permission, EnterpriseBean bean, Object[] arguments,
                                        SOAPMessage soapMessage, ThreadState threadState) {
    // A state without an interface method has no permission to check.
    if (permission == null)
      return null;

    if (threadState == null)
      threadState = ThreadState.getCurrentState();
    // The policy context is the application the thread is working for.
    JaccWrapper jacc = threadState.getJaccWrapper();
    if (jacc == null)
      return null;

    User user = EJBPrivileged.getUser(threadState);
    boolean authorized;
    // The user form also grants the default role and the administrator; it needs a JAZN user.
    if (user instanceof JAZNUserAdaptor) {
      authorized = jacc.authorizeEJB(permission, user, arguments, bean, soapMessage);
    } else {
      Subject subject = threadState.getCurrentSubject();
      authorized = jacc.authorizeEJB(permission, subject, arguments, bean, soapMessage);
    }
    if (authorized)
      return null;

    return new StringBuffer().
      append(user == null ? "The caller" : user.getName()).
      append(" is not allowed to call this EJB method (").
      append(permission.getName()).append(", ").append(permission.getActions()).
      append("), check your security settings (method-permission in ejb-jar.xml and the JACC policy).").
      toString();
  }
}
