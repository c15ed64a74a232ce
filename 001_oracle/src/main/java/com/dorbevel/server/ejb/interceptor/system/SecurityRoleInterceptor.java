/*
 * Enforces EJB method-permission roles when JACC is off. getInstance decides per method whether
 * the shared interceptor joins the chain at all. invoke clears the thread's shieldedUser flag,
 * checks the caller against the method's runtime role and only then proceeds. getSecurityRole
 * builds that runtime role from the role names in the bean descriptor.
 * checkRuntimeSecurityRoleLocal runs the same check for callers that cannot throw the checked
 * remote exception.
 */
package com.dorbevel.server.ejb.interceptor.system;

import com.dorbevel.security.User;
import com.dorbevel.server.RuntimeSecurityRole;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.ejb.EJBPrivileged;
import com.dorbevel.server.ejb.EJBUtils;
import com.dorbevel.server.ejb.interceptor.Interceptor;
import com.dorbevel.server.ejb.interceptor.InvocationContext;
import com.dorbevel.server.ejb.interceptor.MethodState;

import java.util.Collections;
import java.util.List;

import javax.ejb.AccessLocalException;

import oracle.oc4j.rmi.OracleRemoteException;
import oracle.oc4j.security.acc.JaccWrapper;

/**
 * Checks EJB role, i.e. role specified in ejb method-permission.
 */
public class SecurityRoleInterceptor implements Interceptor {
  private static Interceptor instance = new SecurityRoleInterceptor();
  
  private SecurityRoleInterceptor() {
  }
  
  /**
   * Returns null, so no role interceptor is added, when JACC is enabled, when the method has no
   * role, or when its role implies all users. checkRuntimeSecurityRole repeats the role test so
   * that direct callers skip the same cases.
   */
  public static Interceptor getInstance(MethodState methodState) {
    if (JaccWrapper.isJaccEnabled()) {
      //no role check here when JACC is enabled
      return null;  
    }
    if (methodState.getSecurityRole() != null && !methodState.getSecurityRole().impliesAll())
      return instance;
    return null;
  }
  
  public Object invoke(InvocationContext ctx) throws Exception {
    ThreadState threadState = ctx.getCurrentThreadState();
    threadState.shieldedUser = false;
    checkRuntimeSecurityRole(ctx.getMethodState(), threadState);
    return ctx.proceed();
  }
  
  /**
   * Only the checked remote exception is converted, through EJBUtils. AccessLocalException is an
   * unchecked EJBException, so a local denial passes through as it is.
   */
  public static void checkRuntimeSecurityRoleLocal(MethodState methodState, ThreadState threadState) {
    try {
      checkRuntimeSecurityRole(methodState, threadState);
    } catch (OracleRemoteException e) {
      throw EJBUtils.createEJBException(e);
    }
  }
  
  public static void checkRuntimeSecurityRole(MethodState methodState, ThreadState threadState) 
    throws OracleRemoteException{
    if (methodState.getSecurityRole() != null && !methodState.getSecurityRole().impliesAll()) {
      User user = EJBPrivileged.getUser(threadState);
      
      // The thrown type follows the call view: local methods get AccessLocalException and remote
      // ones the remote exception. Both carry a message that starts with the user's name.
      if (!EJBPrivileged.impliesUser(methodState.getSecurityRole(), user, null)) {
        String error = new StringBuffer().
          append(user.getName()).
          append(" is not allowed to call this EJB method, check your security settings (method-permission in ejb-jar.xml and security-role-mapping in orion-application.xml).").
          toString();
        if (methodState.isLocal())
          throw new AccessLocalException(error);
        else
          throw new OracleRemoteException(error);
      }
    }
  }
    
  /**
   * There are three outcomes. The very Collections.EMPTY_LIST instance, tested by identity, yields
   * null. A null list yields the single default role name. Any other list is copied into an array
   * and resolved to a runtime role by the deployment. An InstantiationException from that lookup
   * is rethrown unchecked.
   */
  public static RuntimeSecurityRole getSecurityRole(MethodState methodState) {
    List allowedRoleNamesList = methodState.getBeanDescriptor().getSecurityRoles(methodState.getInterfaceMethod(),
                                                                       methodState.isHome(),
                                                                       methodState.isLocal());
    
    if (allowedRoleNamesList == Collections.EMPTY_LIST) 
      return null;
    
    String allowedRoleNames[];
    if (allowedRoleNamesList == null) 
      allowedRoleNames = DEFAULT_ROLE_NAMES;  //must be <<default>>
    else {                                    //must be the rolenames taken from method-permission
      allowedRoleNames = new String[allowedRoleNamesList.size()];
      allowedRoleNamesList.toArray(allowedRoleNames);
    }
        
    try {
      return methodState.getBeanDescriptor().getPackage().getDeployment().getRuntimeRole(allowedRoleNames);
    } catch (InstantiationException e) {
      throw new RuntimeException(e);
    }
  }
  
  private static String DEFAULT_ROLE_NAMES[] = { "<<default>>" };
}
