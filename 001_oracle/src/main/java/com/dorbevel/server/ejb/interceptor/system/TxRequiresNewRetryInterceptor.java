/*
 * Carries out RequiresNew with retries. The caller's transaction is suspended once, before the
 * loop, and resumed once, in the outer finally. Each attempt has its own StartCall and EndCall,
 * begin and end. After an attempt, checkTxRetry decides from its exception and commit result
 * whether to go again, and retryWait pauses before the next one. The caller sees the last
 * attempt's result or exception.
 */
package com.dorbevel.server.ejb.interceptor.system;

import com.dorbevel.server.ejb.EJBTransactionManager;
import com.dorbevel.server.ejb.interceptor.Interceptor;
import com.dorbevel.server.ejb.interceptor.InvocationContext;
import com.dorbevel.server.ejb.logging.EJBTransactionMessages;

import javax.transaction.Transaction;

/**
 * RequiresNew with retries: the call runs in a transaction of its own, and is tried again in a
 * new one, up to max-tx-retries times, while that transaction does not commit.
 */
public class TxRequiresNewRetryInterceptor extends AbstractTxRetryInterceptor {
  private static Interceptor instance = new TxRequiresNewRetryInterceptor();

  protected TxRequiresNewRetryInterceptor() {
  }

  public static Interceptor getInstance() {
    return instance;
  }

  public Object invoke(InvocationContext ctx) throws Exception {
    int txRetries = 0;
    // A limit of zero or less turns retrying off, since the check below needs it to be positive.
    int maxTxRetries = getMaxRetryCount(ctx);
    boolean local = ctx.getMethodState().isLocal();
    TxLifecycleCallback callback = ctx.getTxLifecycleCallback();

    Transaction suspended = null;
    if (getTransaction() != null) {
      suspended = local ? EJBTransactionManager.getInstance().suspendLocal()
                        : EJBTransactionManager.getInstance().suspendRemote();
      if (callback != null)
        callback.OC4J_transactionPostSuspend(ctx);
    }

    try {
      Object result = null;
      // Both values live across attempts; methodException is cleared only when a retry is chosen.
      Exception methodException = null;
      boolean retryTx;
      do {
        retryTx = false;
        boolean reentrant = false;
        if (callback != null)
          reentrant = callback.OC4J_transactionStartCall(ctx);
        try {
          EJBTransactionManager.getInstance().begin(ctx.getMethodState().getBeanDescriptor(), local);
          ctx.setNewTransactionStarted(true);
          try {
            if (callback != null)
              callback.OC4J_transactionPreExecute(ctx);
            result = ctx.proceed();
          } catch (Throwable e) {
            methodException = convertAndHandleMethodException(e, ctx, false);
          } finally {
            boolean committed = false;
            try {
              // committed stays false when end throws, so a failed end reaches checkTxRetry as an
              // attempt that did not commit.
              committed = EJBTransactionManager.getInstance().end(local);
            } catch (Exception e) {
              if (methodException == null)
                methodException = e;
              else
                EJBTransactionMessages.warningTxEndError(ctx.getMethodState().getBeanDescriptor().getName(), e);
            }
            // Take maxTxRetries 2. Attempts 1 and 2 raise txRetries to 1 and 2 and may retry.
            // Attempt 3 raises it to 3, the check fails, and its outcome stands, so at most three
            // attempts run. With a limit of 0, short-circuiting leaves txRetries untouched.
            if (maxTxRetries > 0 && ++txRetries <= maxTxRetries) {
              retryTx = checkTxRetry(ctx, methodException, committed);
              if (retryTx) {
                retryWait(ctx);
                EJBTransactionMessages.fineMethodRetry(ctx.getMethodState().getBeanDescriptor(),
                                                       ctx.getMethod(), maxTxRetries, txRetries);
                // Cleared so a retried failure is not thrown. An exception from an attempt that is
                // not retried stays and is thrown after the loop.
                methodException = null;
              }
            }
          }
        } finally {
          // Closing each attempt here pairs StartCall and EndCall once per attempt, not once per
          // call.
          if (callback != null)
            callback.OC4J_transactionEndCall(ctx, reentrant);
        }
      } while (retryTx);

      if (methodException != null)
        throw methodException;
      return result;
    } finally {
      if (suspended != null) {
        if (callback != null)
          callback.OC4J_transactionPreResume(ctx);
        if (local)
          EJBTransactionManager.getInstance().resumeLocal(suspended);
        else
          EJBTransactionManager.getInstance().resumeRemote(suspended);
      }
    }
  }
}
