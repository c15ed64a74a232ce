/*
 * Gives Required transaction behavior with retries. When this interceptor began the transaction,
 * the whole call may be repeated after the transaction ends. Each pass restarts the callback
 * cycle, begins a transaction if none is active, runs the method and ends the transaction.
 * checkTxRetry then decides from the exception and the commit outcome whether another pass runs.
 * getMaxRetryCount caps the passes, and only the last pass's result or exception comes out of the
 * method.
 */
package com.dorbevel.server.ejb.interceptor.system;

import com.dorbevel.server.ejb.EJBTransactionManager;
import com.dorbevel.server.ejb.interceptor.Interceptor;
import com.dorbevel.server.ejb.interceptor.InvocationContext;
import com.dorbevel.server.ejb.logging.EJBTransactionMessages;

public class TxRequiredRetryInterceptor extends AbstractTxRetryInterceptor {
  private static Interceptor instance = new TxRequiredRetryInterceptor();
  
  protected TxRequiredRetryInterceptor() {
  }
  
  public static Interceptor getInstance() {
    return instance;
  }

  public Object invoke(InvocationContext ctx) throws Exception {
    int txRetries = 0;
    int maxTxRetries = getMaxRetryCount(ctx);
    
    boolean txCreated = false;
    boolean local = ctx.getMethodState().isLocal();
    
    Object result = null;
    
    Exception methodException = null;
    
    TxLifecycleCallback callback = ctx.getTxLifecycleCallback();

    boolean retryTx;
    do {
      retryTx = false;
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
          methodException = convertAndHandleMethodException(e, ctx, !txCreated);
        } finally {
          if (txCreated) {
            boolean committed = false; 
            
            try {
              // If end throws, committed stays false, and checkTxRetry sees that value.
              committed = EJBTransactionManager.getInstance().end(local);
            } catch (Exception e) {
              if (methodException == null)
                methodException = e;
              else
                EJBTransactionMessages.warningTxEndError(ctx.getMethodState().getBeanDescriptor().
                                                         getName(),
                                                         e); 
            }
            //TX retries, just for TxRequiredRetry
            if (maxTxRetries > 0 && ++txRetries <= maxTxRetries) {
              retryTx = checkTxRetry(ctx, methodException, committed);
              if (retryTx) {
                retryWait(ctx);
                
                EJBTransactionMessages.fineMethodRetry(ctx.getMethodState().getBeanDescriptor(), 
                                                       ctx.getMethod(), 
                                                       maxTxRetries, 
                                                       txRetries);
                
                // Cleared so that the failure which caused the retry is not thrown if the next
                // pass succeeds.
                methodException = null;
              }
            }
          }
        }

      } finally {
        // Runs once per pass, pairing each start notification with that pass's reentrant flag.
        if (callback != null)
          callback.OC4J_transactionEndCall(ctx, reentrant); 
      }
    } while (retryTx);
      
    if (methodException != null)
      throw methodException;

    return result;
  }
  
}
