/*
 * For one call, makes the bean's EJB context current on the thread and marks it with the invoked
 * method's type. The finally block restores the previous thread context and action, so once a
 * nested call returns, the outer call sees its own values again.
 */
package com.dorbevel.server.ejb.interceptor.system;

import com.dorbevel.server.ThreadState;
import com.dorbevel.server.ejb.AbstractEJBContext;
import com.dorbevel.server.ejb.EJBThreadContext;
import com.dorbevel.server.ejb.interceptor.Interceptor;
import com.dorbevel.server.ejb.interceptor.InvocationContext;

import javax.ejb.EJBContext;

/**
 * Sets the correct method type action in EJB context. 
 * 
 */
public class SetContextActionInterceptor implements Interceptor {
  private static Interceptor instance;
    
  private SetContextActionInterceptor() {
  }
  
  public static Interceptor getInstance() {
    if (instance == null)
      instance = new SetContextActionInterceptor();
    return instance;
  }

  public Object invoke(InvocationContext ctx) throws Exception {
    AbstractEJBContext ejbCtx = (AbstractEJBContext)ctx.getEJBContext();
    // With no EJB context there is nothing to mark or install, so the call goes straight on.
    if (ejbCtx == null)
      return ctx.proceed();
    
    ThreadState state = ctx.getCurrentThreadState();
    EJBThreadContext tc = state.getEJBThreadContext();
    EJBContext oldContext = tc.context;
    byte oldAction = ejbCtx.getActionTaken();
    try {
      tc.context = ejbCtx;
      ejbCtx.setActionTaken(ctx.getMethodState().getMethodType());
      return ctx.proceed();
    } finally {
      ejbCtx.setActionTaken(oldAction);
      tc.context = oldContext;
    }
  }

}
