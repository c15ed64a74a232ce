package com.dorbevel.server.ejb.interceptor.system;

import com.dorbevel.server.ejb.interceptor.InvocationContext;

/**
 * Implemented by bean wrappers that take part in the steps of a container-managed transaction
 * around a call.
 */
public interface TxLifecycleCallback {

    /**
     * Called before the transaction is begun; the result is handed back to
     * OC4J_transactionEndCall.
     */
    public boolean OC4J_transactionStartCall(InvocationContext ctx) throws Exception;

    public void OC4J_transactionPreExecute(InvocationContext ctx) throws Exception;

    public void OC4J_transactionEndCall(InvocationContext ctx, boolean reentrant) throws Exception;

    public void OC4J_transactionPostSuspend(InvocationContext ctx) throws Exception;

    public void OC4J_transactionPreResume(InvocationContext ctx) throws Exception;

    /**
     * The call failed with a system exception.
     */
    public void OC4J_transactionSystemException(InvocationContext ctx, Throwable e);

    /**
     * Prepares the call to be tried again after e; false if it cannot be.
     */
    public boolean OC4J_transactionRetry(InvocationContext ctx, Throwable e);
}
