/*
 * Carries out the Mandatory attribute. The transaction check comes first, so a call without a
 * transaction is refused before any callback runs. Otherwise the call passes through StartCall,
 * PreExecute and the bean in the caller's own transaction, and EndCall runs in a finally block
 * with the reentrant flag that StartCall returned.
 */
package com.dorbevel.server.ejb.interceptor.system;

import com.dorbevel.server.ejb.interceptor.Interceptor;
import com.dorbevel.server.ejb.interceptor.InvocationContext;

import javax.ejb.TransactionRequiredLocalException;
import javax.transaction.TransactionRequiredException;

/**
 * Mandatory: the call must come with the caller's transaction, and runs in it.
 */
public class TxMandatoryInterceptor extends AbstractTxInterceptor {
  private static Interceptor instance = new TxMandatoryInterceptor();

  protected TxMandatoryInterceptor() {
  }

  public static Interceptor getInstance() {
    return instance;
  }

  public Object invoke(InvocationContext ctx) throws Exception {
    if (getTransaction() == null) {
      String message = "Method " + ctx.getMethod() + " of bean "
        + ctx.getMethodState().getBeanDescriptor().getName() + " requires a transaction";
      // A local caller gets the EJB local exception; a remote caller gets the JTA
      // TransactionRequiredException.
      if (ctx.getMethodState().isLocal())
        throw new TransactionRequiredLocalException(message);
      throw new TransactionRequiredException(message);
    }

    TxLifecycleCallback callback = ctx.getTxLifecycleCallback();
    boolean reentrant = false;
    if (callback != null)
      reentrant = callback.OC4J_transactionStartCall(ctx);
    try {
      if (callback != null)
        callback.OC4J_transactionPreExecute(ctx);
      try {
        return ctx.proceed();
      } catch (Throwable e) {
        // Unlike the other interceptors in this package, this one passes true, and it is the one
        // case here where the bean ran inside the caller's transaction.
        throw convertAndHandleMethodException(e, ctx, true);
      }
    } finally {
      if (callback != null)
        callback.OC4J_transactionEndCall(ctx, reentrant);
    }
  }
}
