/*
 * Gives a method Required transaction behavior. It joins the caller's transaction if one exists;
 * otherwise it begins one for this call and ends it afterwards. An optional lifecycle callback is
 * notified at start, before execution and at end, and the end notification always runs with the
 * reentrant flag from the start. Method failures pass through convertAndHandleMethodException. An
 * error from ending the transaction is thrown only when the method itself did not fail; otherwise
 * it is logged as a warning.
 */
package com.dorbevel.server.ejb.interceptor.system;

import com.dorbevel.server.ejb.EJBTransactionManager;
import com.dorbevel.server.ejb.interceptor.Interceptor;
import com.dorbevel.server.ejb.interceptor.InvocationContext;
import com.dorbevel.server.ejb.logging.EJBTransactionMessages;

public class TxRequiredInterceptor extends AbstractTxInterceptor {
  private static Interceptor instance = new TxRequiredInterceptor();
  
  protected TxRequiredInterceptor() {
  }
  
  public static Interceptor getInstance() {
    return instance;
  }

  public Object invoke(InvocationContext ctx) throws Exception {
    boolean txCreated = false;
    boolean local = ctx.getMethodState().isLocal();
    
    Object result = null;
    
    Exception methodException = null;

    TxLifecycleCallback callback = ctx.getTxLifecycleCallback();
    boolean reentrant = false; 
    if (callback != null)
      reentrant = callback.OC4J_transactionStartCall(ctx);
    try {     
      if (getTransaction() == null) {
        EJBTransactionManager.getInstance().begin(ctx.getMethodState().getBeanDescriptor(),
                                                  local);
        ctx.setNewTransactionStarted(true);
            
        txCreated = true;
      }
          
      try {
        if (callback != null) {
          callback.OC4J_transactionPreExecute(ctx);
        }
        result = ctx.proceed();
      } catch (Throwable e) {
        // The third argument is true when the transaction was not begun by this call.
        methodException = convertAndHandleMethodException(e, ctx, !txCreated);
      } finally {
        if (txCreated) {
          try {
            // Called in finally, so a transaction begun here is ended whether the method returned
            // or threw.
            EJBTransactionManager.getInstance().end(local);
          } catch (Exception e) {
            if (methodException == null)
              methodException = e;
            else
              EJBTransactionMessages.warningTxEndError(ctx.getMethodState().getBeanDescriptor().
                                                       getName(),
                                                       e); 
          }
        }
      }
      
      if (methodException != null)
        throw methodException;
    
      return result;
    } finally {
      if (callback != null)
        callback.OC4J_transactionEndCall(ctx, reentrant); 
    }
  }
  
}
