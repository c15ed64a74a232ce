/*
 * Runs a bean call under the Supports attribute: it starts no transaction itself, only brackets
 * ctx.proceed() with the context's lifecycle callback when one is set, and passes any throwable
 * through convertAndHandleMethodException before rethrowing it.
 */
package com.dorbevel.server.ejb.interceptor.system;

import com.dorbevel.server.ejb.interceptor.Interceptor;
import com.dorbevel.server.ejb.interceptor.InvocationContext;

/**
 * Supports: the call runs in the caller's transaction if there is one, else without.
 */
public class TxSupportsInterceptor extends AbstractTxInterceptor {
  private static Interceptor instance = new TxSupportsInterceptor();

  protected TxSupportsInterceptor() {
  }

  public static Interceptor getInstance() {
    return instance;
  }

  public Object invoke(InvocationContext ctx) throws Exception {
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
        throw convertAndHandleMethodException(e, ctx, true);
      }
    } finally {
      // The finally calls endCall on normal return and on exception, with the flag startCall
      // returned, so once startCall has returned every start is paired with an end.
      if (callback != null)
        callback.OC4J_transactionEndCall(ctx, reentrant);
    }
  }
}
