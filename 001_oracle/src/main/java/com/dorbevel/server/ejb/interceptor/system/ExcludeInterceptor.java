package com.dorbevel.server.ejb.interceptor.system;

import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.MethodDescriptor;
import com.dorbevel.server.ejb.interceptor.Interceptor;
import com.dorbevel.server.ejb.interceptor.InvocationContext;
import com.dorbevel.server.ejb.interceptor.MethodState;

import java.lang.reflect.Method;
import java.rmi.AccessException;
import java.util.List;

import javax.ejb.AccessLocalException;

/**
 * Refuses every call to a method of the exclude-list of the assembly descriptor.
 */
public class ExcludeInterceptor implements Interceptor {
  private static Interceptor instance = new ExcludeInterceptor();

  private ExcludeInterceptor() {
  }

  /**
   * The interceptor for an excluded method, null for any other.
   */
  public static Interceptor getInstance(MethodState methodState) {
    return isInExcludeList(methodState) ? instance : null;
  }

  /**
   * Whether the exclude-list names the method, on the interface it is called through.
   */
  public static boolean isInExcludeList(MethodState methodState) {
    BeanDescriptor descriptor = methodState.getBeanDescriptor();
    List excluded = descriptor.getEJBPackage().getExcludeListMethods();
    if (excluded == null || excluded.isEmpty())
      return false;

    Method method = methodState.getInterfaceMethod() != null ? methodState.getInterfaceMethod()
                                                             : methodState.getBeanMethod();
    if (method == null)
      return false;

    int type = methodState.isLocal() ? (methodState.isHome() ? MethodDescriptor.TYPE_LOCAL_HOME : MethodDescriptor.TYPE_LOCAL)
                                     : (methodState.isHome() ? MethodDescriptor.TYPE_HOME : MethodDescriptor.TYPE_REMOTE);
    for (int i = 0; i < excluded.size(); i++) {
      if (((MethodDescriptor) excluded.get(i)).implies(descriptor.getName(), method, type) > 0)
        return true;
    }
    return false;
  }

  public Object invoke(InvocationContext ctx) throws Exception {
    if (ctx.getMethodState().isLocal())
      throw new AccessLocalException(EXCLUDED);
    throw remoteExclude();
  }

  private static final String EXCLUDED = "The method is in the exclude-list and may not be called";

  /**
   * The exception a remote caller of an excluded method gets.
   */
  public static Exception remoteExclude() {
    return new AccessException(EXCLUDED);
  }
}
