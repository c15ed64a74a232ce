package com.dorbevel.server.ejb.interceptor.system;

import com.dorbevel.server.ejb.EJBContainer;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.interceptor.Interceptor;
import com.dorbevel.server.ejb.interceptor.InvocationContext;

import oracle.oc4j.rmi.ApplicationStoppedException;

/**
 * Refuses a call while the bean's application is not running, for calls that do not come through
 * a home or wrapper checking it (timeouts).
 */
public class RunningStateInterceptor implements Interceptor {
  private final BeanDescriptor descriptor;

  private RunningStateInterceptor(BeanDescriptor descriptor) {
    this.descriptor = descriptor;
  }

  public static Interceptor getInstance(BeanDescriptor descriptor) {
    return new RunningStateInterceptor(descriptor);
  }

  public Object invoke(InvocationContext ctx) throws Exception {
    if (ctx.getHome() != null) {
      ctx.getHome().checkRunningState();
    } else {
      EJBContainer container = descriptor.getEJBPackage().getContainer();
      if (container == null || !container.isRunning())
        throw new ApplicationStoppedException("Application is not in RUNNING state");
    }
    return ctx.proceed();
  }
}
