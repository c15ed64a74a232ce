/*
 * Carries out the Never attribute. The transaction check comes first, so a refused call never
 * reaches the callback. An allowed call passes through StartCall, PreExecute and the bean, and
 * EndCall runs in a finally block with the reentrant flag that StartCall returned.
 */
package com.dorbevel.server.ejb.interceptor.system;

import com.dorbevel.server.ejb.EJBUtils;
import com.dorbevel.server.ejb.interceptor.Interceptor;
import com.dorbevel.server.ejb.interceptor.InvocationContext;

import oracle.oc4j.rmi.OracleRemoteException;

/**
 * Never: a call that comes with a transaction is refused; otherwise it runs without one.
 */
public class TxNeverInterceptor extends AbstractTxInterceptor {
  private static Interceptor instance = new TxNeverInterceptor();

  protected TxNeverInterceptor() {
  }

  public static Interceptor getInstance() {
    return instance;
  }

  public Object invoke(InvocationContext ctx) throws Exception {
    if (getTransaction() != null) {
      String message = "Method " + ctx.getMethod() + " of bean "
        + ctx.getMethodState().getBeanDescriptor().getName() + " must not be called in a transaction";
      // A local caller gets the EJBException built by EJBUtils; a remote caller gets an
      // OracleRemoteException.
      if (ctx.getMethodState().isLocal())
        throw EJBUtils.createEJBException(message);
      throw new OracleRemoteException(message);
    }

    TxLifecycleCallback callback = ctx.getTxLifecycleCallback();
    boolean reentrant = false;
    // reentrant stays false without a callback and is used only to hand back to EndCall.
    if (callback != null)
      reentrant = callback.OC4J_transactionStartCall(ctx);
    try {
      if (callback != null)
        callback.OC4J_transactionPreExecute(ctx);
      try {
        return ctx.proceed();
      } catch (Throwable e) {
        // Any throwable from the bean is converted here before it leaves, with false as for the
        // other calls without the caller's transaction.
        throw convertAndHandleMethodException(e, ctx, false);
      }
    } finally {
      if (callback != null)
        callback.OC4J_transactionEndCall(ctx, reentrant);
    }
  }
}
