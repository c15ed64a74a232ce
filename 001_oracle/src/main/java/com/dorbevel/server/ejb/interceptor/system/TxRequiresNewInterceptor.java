/*
 * Carries out the RequiresNew attribute in three steps: suspending the caller's transaction,
 * running the call in a transaction of its own, and resuming the caller's transaction. The suspend
 * and resume steps are protected, so subclasses can override them. StartCall comes first, and
 * EndCall comes last in a finally block with the reentrant flag StartCall returned. The resume
 * sits in an inner finally, so the caller's transaction is back before EndCall, whether the call
 * succeeded or threw.
 */
package com.dorbevel.server.ejb.interceptor.system;

import com.dorbevel.server.ejb.EJBTransactionManager;
import com.dorbevel.server.ejb.interceptor.Interceptor;
import com.dorbevel.server.ejb.interceptor.InvocationContext;
import com.dorbevel.server.ejb.logging.EJBTransactionMessages;

import javax.transaction.Transaction;

/**
 * RequiresNew: the caller's transaction, if any, is suspended, the call runs in a transaction of
 * its own that ends with it, and the caller's transaction is resumed.
 */
public class TxRequiresNewInterceptor extends AbstractTxInterceptor {
  private static Interceptor instance = new TxRequiresNewInterceptor();

  protected TxRequiresNewInterceptor() {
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
      // suspended is null when the thread had no transaction, and resumeCallerTransaction then
      // does nothing.
      Transaction suspended = suspendCallerTransaction(ctx, local, callback);
      try {
        return invokeInNewTransaction(ctx, local, callback);
      } finally {
        resumeCallerTransaction(ctx, local, callback, suspended);
      }
    } finally {
      if (callback != null)
        callback.OC4J_transactionEndCall(ctx, reentrant);
    }
  }

  /**
   * Suspends through the local or remote path and tells the callback only after suspending;
   * without a current transaction it returns null and calls nothing.
   */
  protected Transaction suspendCallerTransaction(InvocationContext ctx, boolean local, TxLifecycleCallback callback) throws Exception {
    if (getTransaction() == null)
      return null;
    Transaction suspended = local ? EJBTransactionManager.getInstance().suspendLocal()
                                  : EJBTransactionManager.getInstance().suspendRemote();
    if (callback != null)
      callback.OC4J_transactionPostSuspend(ctx);
    return suspended;
  }

  /**
   * PreResume always comes before the resume itself. The local flag must be the one used when
   * suspending.
   */
  protected void resumeCallerTransaction(InvocationContext ctx, boolean local, TxLifecycleCallback callback, Transaction suspended) throws Exception {
    if (suspended == null)
      return;
    if (callback != null)
      callback.OC4J_transactionPreResume(ctx);
    if (local)
      EJBTransactionManager.getInstance().resumeLocal(suspended);
    else
      EJBTransactionManager.getInstance().resumeRemote(suspended);
  }

  /**
   * Begins a transaction, runs the call and ends the transaction; an error ending it is thrown
   * only when the call itself succeeded.
   */
  private Object invokeInNewTransaction(InvocationContext ctx, boolean local, TxLifecycleCallback callback) throws Exception {
    EJBTransactionManager.getInstance().begin(ctx.getMethodState().getBeanDescriptor(), local);
    // Records on the context that this call began its own transaction.
    ctx.setNewTransactionStarted(true);

    Object result = null;
    Exception methodException = null;
    try {
      if (callback != null)
        callback.OC4J_transactionPreExecute(ctx);
      result = ctx.proceed();
    } catch (Throwable e) {
      // The exception is kept rather than thrown, so the new transaction is still ended before it
      // leaves.
      methodException = convertAndHandleMethodException(e, ctx, false);
    } finally {
      try {
        // End runs whether the call succeeded or failed. If the call threw X and end throws Y, X
        // is thrown and Y is only logged. If the call returned and end throws Y, Y is thrown
        // instead of the result.
        EJBTransactionManager.getInstance().end(local);
      } catch (Exception e) {
        if (methodException == null)
          methodException = e;
        else
          EJBTransactionMessages.warningTxEndError(ctx.getMethodState().getBeanDescriptor().getName(), e);
      }
    }

    if (methodException != null)
      throw methodException;
    return result;
  }
}
