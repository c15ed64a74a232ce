/*
 * Ends a stateful bean's life after a call to one of its remove methods. getInstance returns a new
 * interceptor only for stateful beans whose bean method is a remove method, carrying that method's
 * retain-if-exception setting. On a normal return the wrapper is always invalidated. On an
 * exception it is invalidated only when retaining is off and the exception counts as an
 * application exception, and the exception is rethrown either way.
 */
package com.dorbevel.server.ejb.interceptor.system;

import com.dorbevel.server.ejb.EJBUtils;
import com.dorbevel.server.ejb.StatefulSessionEJBObject;
import com.dorbevel.server.ejb.deployment.RemoveMethod;
import com.dorbevel.server.ejb.deployment.SessionBeanDescriptor;
import com.dorbevel.server.ejb.interceptor.Interceptor;
import com.dorbevel.server.ejb.interceptor.InvocationContext;
import com.dorbevel.server.ejb.interceptor.MethodState;

public class StatefulRemoveInterceptor implements Interceptor {
  boolean retainIfException;
  
  public StatefulRemoveInterceptor(boolean retainIfException) {
    this.retainIfException = retainIfException;
  }
  
  public static Interceptor getInstance(MethodState methodState) {
    if (methodState.getBeanDescriptor().isStateful()) {
      RemoveMethod remove = ((SessionBeanDescriptor) methodState.getBeanDescriptor()).
        getRemoveMethod(methodState.getBeanMethod());
      if (remove != null)
        return new StatefulRemoveInterceptor(remove.isRetainIfException());
    }
    return null;
  }
  
  public Object invoke(InvocationContext ctx) throws Exception {
    try {
      Object result = ctx.proceed();
      invalidate(ctx);
      return result;
    } catch (Exception ex) {
      // For example, with retaining off, an application exception invalidates the bean before the
      // rethrow, while any other exception leaves it valid here.
      if (!retainIfException && 
          EJBUtils.isApplicationException(ex))
        invalidate(ctx);
      throw ex;
    }
  }
  
  private void invalidate(InvocationContext ctx) {
    ((StatefulSessionEJBObject) ctx.getBeanWrapper()).OC4J_invalidate(true);
  }

}
