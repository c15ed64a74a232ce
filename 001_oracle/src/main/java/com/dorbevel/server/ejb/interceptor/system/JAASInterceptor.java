package com.dorbevel.server.ejb.interceptor.system;

import com.dorbevel.server.ejb.EJBContainer;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.interceptor.Interceptor;
import com.dorbevel.server.ejb.interceptor.InvocationContext;

import java.lang.reflect.UndeclaredThrowableException;
import java.security.PrivilegedExceptionAction;

import oracle.oc4j.security.SecurityUtil;

/**
 * Runs the rest of the call as the JAAS subject of the thread's user (the run-as user when one is
 * set), so the bean sees it through Subject.getSubject(AccessController.getContext()).
 */
public class JAASInterceptor implements Interceptor {
  private static Interceptor instance = new JAASInterceptor();

  private JAASInterceptor() {
  }

  /**
   * The interceptor for a bean of an application whose users come from JAAS (JAZN), else null.
   */
  public static Interceptor getInstance(BeanDescriptor descriptor) {
    if (descriptor.getEJBPackage() == null)
      return null;
    EJBContainer container = descriptor.getEJBPackage().getContainer();
    if (container == null || container.getApplication() == null)
      return null;
    return SecurityUtil.isJAZN(container.getApplication().getUserManager()) ? instance : null;
  }

  public Object invoke(final InvocationContext ctx) throws Exception {
    try {
      return ctx.getCurrentThreadState().runAs(new PrivilegedExceptionAction() {
        public Object run() throws Exception {
          return ctx.proceed();
        }
      });
    } catch (Exception e) {
      throw e;
    } catch (Error e) {
      throw e;
    } catch (Throwable t) {
      throw new UndeclaredThrowableException(t);
    }
  }
}
