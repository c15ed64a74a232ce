package com.dorbevel.server.ejb.interceptor.system;

import com.dorbevel.server.ejb.EJBTransactionManager;
import com.dorbevel.server.ejb.EJBUtils;
import com.dorbevel.server.ejb.deployment.ApplicationException;
import com.dorbevel.server.ejb.interceptor.Interceptor;
import com.dorbevel.server.ejb.interceptor.InvocationContext;

import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.ejb.TransactionRolledbackLocalException;
import javax.transaction.Transaction;
import javax.transaction.TransactionRolledbackException;

import oracle.oc4j.rmi.OracleRemoteException;

/**
 * What the container-managed transaction interceptors share: the current transaction and the
 * handling of an exception thrown by the bean method, as the EJB specification has it. An
 * application exception is returned as it is, and marks the transaction for rollback only when
 * declared so. A system exception marks the transaction for rollback and is returned as a
 * TransactionRolledback exception when the transaction is the caller's, else as an EJBException
 * (local call) or RemoteException (remote call).
 */
public abstract class AbstractTxInterceptor implements Interceptor {

    protected AbstractTxInterceptor() {
    }

    protected static Transaction getTransaction() {
        return EJBTransactionManager.getTransaction();
    }

    /**
     * @param callerTransaction true when the call runs in the caller's transaction, not in one
     *        begun for it
     */
    protected Exception convertAndHandleMethodException(Throwable e, InvocationContext ctx, boolean callerTransaction) {
        boolean local = ctx.getMethodState().isLocal();

        if (EJBUtils.isApplicationException(e) || isDeclaredApplicationException(e, ctx)) {
            ApplicationException ae = getApplicationException(e, ctx);
            if (ae != null && ae.getRollback() && getTransaction() != null)
                EJBTransactionManager.getInstance().setContainerRollbackOnly();
            return (Exception) e;
        }

        // a system exception
        if (getTransaction() != null)
            EJBTransactionManager.getInstance().setContainerRollbackOnly();

        TxLifecycleCallback callback = ctx.getTxLifecycleCallback();
        if (callback != null)
            callback.OC4J_transactionSystemException(ctx, e);

        String message = "Exception in method " + ctx.getMethod() + " of bean "
            + ctx.getMethodState().getBeanDescriptor().getName() + ": " + e;

        if (callerTransaction && getTransaction() != null) {
            if (local) {
                TransactionRolledbackLocalException rolledBack = new TransactionRolledbackLocalException(message, toException(e));
                return rolledBack;
            }
            TransactionRolledbackException rolledBack = new TransactionRolledbackException(message);
            rolledBack.detail = e;
            return rolledBack;
        }

        if (local)
            return e instanceof EJBException ? (EJBException) e : EJBUtils.createEJBException(message, toException(e));
        if (e instanceof RemoteException)
            return (RemoteException) e;
        return new OracleRemoteException(message, e);
    }

    private static boolean isDeclaredApplicationException(Throwable e, InvocationContext ctx) {
        if (!(e instanceof RuntimeException) || e instanceof EJBException)
            return false;
        ApplicationException ae = getApplicationException(e, ctx);
        return ae != null;
    }

    private static ApplicationException getApplicationException(Throwable e, InvocationContext ctx) {
        return EJBUtils.getApplicationException(e, ctx.getMethodState().getBeanDescriptor().getEJBPackage());
    }

    private static Exception toException(Throwable e) {
        return e instanceof Exception ? (Exception) e : new EJBException(e.toString());
    }
}
