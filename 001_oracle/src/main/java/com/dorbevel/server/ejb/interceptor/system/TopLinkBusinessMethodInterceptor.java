/*
 * Brackets an entity bean method with start and end calls on the persistence manager. Both calls
 * use mode 3 for home methods and mode 2 otherwise. In between, the bean's entity context is
 * started on the thread, set on the invocation context, and ended after the call. Any throwable is
 * caught so the persistence manager's endCall receives it, and it is then rethrown.
 */
package com.dorbevel.server.ejb.interceptor.system;

import com.dorbevel.server.ejb.OracleEntityContext;
import com.dorbevel.server.ejb.interceptor.Interceptor;
import com.dorbevel.server.ejb.interceptor.InvocationContext;
import com.dorbevel.server.ejb.interceptor.InvocationContextImpl;
import com.dorbevel.server.ejb.interceptor.MethodState;
import com.oracle.server.ejb.persistence.pm.CmpEntityBean;

public class TopLinkBusinessMethodInterceptor implements Interceptor {
  private static Interceptor instance;

  private TopLinkBusinessMethodInterceptor() {}

  public static Interceptor getInstance() {
    if 
      (instance == null)
          instance = new TopLinkBusinessMethodInterceptor();
      return instance;
    }
  
  public Object invoke(InvocationContext ctx) throws Exception {
    InvocationContextImpl tlCtx = (InvocationContextImpl) ctx;
    Throwable methodException = null;
    
    boolean reentrant = false;
    OracleEntityContext ejbCtx = null;
    
    // An EJB_HOME method maps to persistence manager mode 3. Every other type uses mode 2.
    int methodMode = 2;
    if (tlCtx.getMethodState().getMethodType() == MethodState.EJB_HOME)
      methodMode = 3;
    
    try {
      tlCtx.getPm().startCall(methodMode, tlCtx);
      
      ejbCtx = (OracleEntityContext)((CmpEntityBean)tlCtx.getTarget()).__getEJBContext();
      // The returned reentrant flag is passed back unchanged to endCall once the business method
      // finishes or fails.
      reentrant = ejbCtx.startCall(tlCtx.getCurrentThreadState(), 0L, false);
      tlCtx.setEJBContext(ejbCtx);
      try {
        return ctx.proceed();
      } finally {
        ejbCtx.endCall(reentrant);  
      }
    } catch (Throwable t) {
      methodException = t;
      // exception is relayed to endCall() in finally clause
    } finally {
      tlCtx.getPm().endCall(methodMode, tlCtx, methodException);
    }
    
    // Reached only after a failure, because a successful proceed returns out of the try.
    // Exceptions and errors are rethrown as they are, and any other throwable is wrapped in a
    // RuntimeException.
    if (methodException instanceof Exception)
      throw (Exception)methodException;
    else if (methodException instanceof Error)
      throw (Error)methodException;
    else
      throw new RuntimeException(methodException);
  }
}
