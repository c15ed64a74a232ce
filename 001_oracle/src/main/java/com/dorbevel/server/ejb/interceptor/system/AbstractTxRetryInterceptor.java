package com.dorbevel.server.ejb.interceptor.system;

import com.dorbevel.server.ejb.EJBUtils;
import com.dorbevel.server.ejb.interceptor.InvocationContext;

/**
 * A transaction interceptor that tries a call again, in a new transaction, when the transaction
 * it began for the call did not commit (max-tx-retries and tx-retry-wait of the bean).
 */
public abstract class AbstractTxRetryInterceptor extends AbstractTxInterceptor {

    protected AbstractTxRetryInterceptor() {
    }

    protected int getMaxRetryCount(InvocationContext ctx) {
        return ctx.getMethodState().getBeanDescriptor().getMaxTxRetries();
    }

    /**
     * A call is tried again when its transaction did not commit and it did not end in an
     * application exception, and the bean wrapper can prepare it again.
     */
    protected boolean checkTxRetry(InvocationContext ctx, Exception methodException, boolean committed) {
        if (committed)
            return false;
        if (methodException != null && EJBUtils.isApplicationException(methodException))
            return false;

        TxLifecycleCallback callback = ctx.getTxLifecycleCallback();
        return callback == null || callback.OC4J_transactionRetry(ctx, methodException);
    }

    /**
     * Waits the bean's tx-retry-wait, in seconds, before the next attempt.
     */
    protected void retryWait(InvocationContext ctx) {
        int wait = ctx.getMethodState().getBeanDescriptor().getTxRetryWait();
        if (wait <= 0)
            return;
        try {
            Thread.sleep(wait * 1000L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
