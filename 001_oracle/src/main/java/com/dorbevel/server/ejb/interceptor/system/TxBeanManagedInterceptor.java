package com.dorbevel.server.ejb.interceptor.system;

import com.dorbevel.server.ApplicationServerTransaction;
import com.dorbevel.server.ejb.AbstractEJBObject;
import com.dorbevel.server.ejb.EJBTransactionManager;
import com.dorbevel.server.ejb.interceptor.Interceptor;
import com.dorbevel.server.ejb.interceptor.InvocationContext;
import com.dorbevel.server.ejb.logging.EJBTransactionMessages;

import javax.transaction.Transaction;

/**
 * Bean-managed transactions: the caller's transaction is suspended while the bean runs. A
 * stateful session bean may keep a transaction it began open across calls; it is suspended after
 * the call, kept with the bean wrapper and resumed at the next call. Any other bean that returns
 * with its transaction open has the transaction rolled back.
 */
public class TxBeanManagedInterceptor extends AbstractTxInterceptor {
  private static Interceptor instance = new TxBeanManagedInterceptor();

  protected TxBeanManagedInterceptor() {
  }

  public static Interceptor getInstance() {
    return instance;
  }

  public Object invoke(InvocationContext ctx) throws Exception {
    boolean local = ctx.getMethodState().isLocal();
    boolean stateful = ctx.getMethodState().getBeanDescriptor().isStateful();
    AbstractEJBObject wrapper = ctx.getBeanWrapper();

    Transaction callerTx = null;
    if (getTransaction() != null)
      callerTx = EJBTransactionManager.getInstance().suspend();

    try {
      if (stateful && wrapper != null && wrapper.transaction != null) {
        Transaction beanTx = wrapper.transaction;
        wrapper.transaction = null;
        EJBTransactionManager.getInstance().resume(beanTx);
      }

      try {
        return ctx.proceed();
      } catch (Throwable e) {
        throw convertAndHandleMethodException(e, ctx, false);
      } finally {
        Transaction open = getTransaction();
        if (open != null) {
          if (stateful && wrapper != null && open instanceof ApplicationServerTransaction) {
            EJBTransactionManager.getInstance().suspend();
            wrapper.transaction = (ApplicationServerTransaction) open;
          } else {
            EJBTransactionMessages.severeUncommittedBeanManagedTransaction(ctx.getMethodState().getBeanDescriptor(), open.toString());
            try {
              EJBTransactionManager.getTransactionManager().rollback();
            } catch (Exception rollbackError) {
              EJBTransactionMessages.warningTxEndError(ctx.getMethodState().getBeanDescriptor().getName(), rollbackError);
            }
          }
        }
      }
    } finally {
      if (callerTx != null) {
        if (local)
          EJBTransactionManager.getInstance().resumeLocal(callerTx);
        else
          EJBTransactionManager.getInstance().resumeRemote(callerTx);
      }
    }
  }
}
