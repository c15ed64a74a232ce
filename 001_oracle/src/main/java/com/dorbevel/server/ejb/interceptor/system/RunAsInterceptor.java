package com.dorbevel.server.ejb.interceptor.system;

import com.dorbevel.security.User;
import com.dorbevel.server.RoleUser;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.deployment.SecurityIdentity;
import com.dorbevel.server.deployment.SecurityRole;
import com.dorbevel.server.ejb.EJBPrivileged;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.interceptor.Interceptor;
import com.dorbevel.server.ejb.interceptor.InvocationContext;

import javax.ejb.EJBException;

/**
 * Runs the call as the run-as role of the bean's security-identity. The caller stays the
 * shielded user of the role user, so getCallerPrincipal still names the caller.
 */
public class RunAsInterceptor implements Interceptor {
  private final BeanDescriptor descriptor;
  private final String roleName;

  private RunAsInterceptor(BeanDescriptor descriptor, String roleName) {
    this.descriptor = descriptor;
    this.roleName = roleName;
  }

  /**
   * An interceptor for a bean with a run-as identity, null for a bean using the caller's identity.
   */
  public static Interceptor getInstance(BeanDescriptor descriptor) {
    SecurityIdentity identity = descriptor.getSecurityIdentity();
    if (identity == null || identity.getSpecifiedIdentity() == null)
      return null;
    return new RunAsInterceptor(descriptor, identity.getSpecifiedIdentity());
  }

  public Object invoke(InvocationContext ctx) throws Exception {
    ThreadState threadState = ctx.getCurrentThreadState();
    User previousUser = EJBPrivileged.getUser(threadState);

    User previousRunAsUser = threadState.runAsUser;
    boolean previousShielded = threadState.shieldedUser;
    threadState.runAsUser = getRunAsUser(previousUser);
    threadState.shieldedUser = true;
    try {
      return ctx.proceed();
    } finally {
      // Nested calls each restore the identity they found.
      threadState.runAsUser = previousRunAsUser;
      threadState.shieldedUser = previousShielded;
    }
  }

  /**
   * The user standing for the run-as role, with the caller as its shielded user. The role is
   * looked up on each call, so a changed role mapping of the application applies at once.
   */
  private User getRunAsUser(User caller) {
    SecurityRole role = descriptor.getEJBPackage().getSecurityRole(roleName);
    if (role == null)
      throw new EJBException("No such run-as role: " + roleName + " (bean " + descriptor.getName() + ")");
    return new RoleUser(role, caller);
  }
}
