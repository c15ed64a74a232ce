/*
 * Carries out the NotSupported attribute. StartCall runs first. The caller's transaction, if any,
 * is then suspended and PostSuspend is called. PreExecute and the bean run without a transaction.
 * PreResume and the resume follow in an inner finally, so the caller's transaction is back before
 * EndCall closes the call in the outer finally.
 */
package com.dorbevel.server.ejb.interceptor.system;

import com.dorbevel.server.ejb.EJBTransactionManager;
import com.dorbevel.server.ejb.interceptor.Interceptor;
import com.dorbevel.server.ejb.interceptor.InvocationContext;

import javax.transaction.Transaction;

/**
 * NotSupported: the caller's transaction, if any, is suspended while the call runs without one,
 * and resumed afterwards.
 */
public class TxNotSupportedInterceptor extends AbstractTxInterceptor {
  private static Interceptor instance = new TxNotSupportedInterceptor();

  protected TxNotSupportedInterceptor() {
  }

  public static Interceptor getInstance() {
    return instance;
  }

  public Object invoke(InvocationContext ctx) throws Exception {
    boolean local = ctx.getMethodState().isLocal();
    TxLifecycleCallback callback = ctx.getTxLifecycleCallback();
    boolean reentrant = false;
    if (callback != null)
      reentrant = callback.OC4J_transactionStartCall(ctx);
    try {
      Transaction suspended = null;
      // Suspension sits inside the outer try, after StartCall, so EndCall still runs if suspending
      // fails.
      if (getTransaction() != null) {
        // Local and remote callers use separate suspend and resume calls; the same local flag
        // picks the matching resume below.
        suspended = local ? EJBTransactionManager.getInstance().suspendLocal()
                          : EJBTransactionManager.getInstance().suspendRemote();
        if (callback != null)
          callback.OC4J_transactionPostSuspend(ctx);
      }
      try {
        if (callback != null)
          callback.OC4J_transactionPreExecute(ctx);
        return ctx.proceed();
      } catch (Throwable e) {
        throw convertAndHandleMethodException(e, ctx, false);
      } finally {
        // Resuming in finally gives the caller its transaction back whether the bean returned or
        // threw. When nothing was suspended, neither PreResume nor a resume happens.
        if (suspended != null) {
          if (callback != null)
            callback.OC4J_transactionPreResume(ctx);
          if (local)
            EJBTransactionManager.getInstance().resumeLocal(suspended);
          else
            EJBTransactionManager.getInstance().resumeRemote(suspended);
        }
      }
    } finally {
      if (callback != null)
        callback.OC4J_transactionEndCall(ctx, reentrant);
    }
  }
}
