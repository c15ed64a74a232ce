package com.dorbevel.server.ejb.interceptor.system;

import com.dorbevel.server.ejb.interceptor.Interceptor;
import com.dorbevel.server.ejb.interceptor.InvocationContext;

import javax.ejb.EntityBean;

/**
 * Brackets the timeout of an entity bean that is not TopLink-managed as the container brackets
 * its business methods: the bean state is loaded before the timeout method runs and stored after
 * it returned normally.
 */
public class OrionTimeoutMethodInterceptor implements Interceptor {
  private static Interceptor instance;

  private OrionTimeoutMethodInterceptor() {
  }

  public static Interceptor getInstance() {
    if (instance == null)
      instance = new OrionTimeoutMethodInterceptor();
    return instance;
  }

  public Object invoke(InvocationContext ctx) throws Exception {
    if (!(ctx.getTarget() instanceof EntityBean))
      return ctx.proceed();

    EntityBean bean = (EntityBean) ctx.getTarget();
    bean.ejbLoad();
    Object result = ctx.proceed();
    // A failed timeout leaves the stored state alone; its transaction is rolled back.
    bean.ejbStore();
    return result;
  }
}
