package com.dorbevel.server.ejb;

import com.dorbevel.server.ContextContainer;

import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

/**
 * The state of one message delivery through a resource adapter, kept from beforeDelivery to
 * afterDelivery: the caller's context container, the bean instance's context, and whether the
 * delivery came with the adapter's (imported) transaction, which is suspended while a method
 * without a container transaction runs.
 */
public class MessageInflowArtifactImpl implements MessageInflowArtifact {

    /**
     * The thread's context container before the delivery, put back after it.
     */
    public ContextContainer contextContainer;

    private MessageDrivenContextImpl messageDrivenContext;
    private boolean txnImported;
    private Transaction suspended;

    public MessageDrivenContextImpl getMessageDrivenContext() {
        return messageDrivenContext;
    }

    public void setMessageDrivenContext(MessageDrivenContextImpl context) {
        this.messageDrivenContext = context;
    }

    public boolean isTxnImported() {
        return txnImported;
    }

    public void setTxnImported(boolean txnImported) {
        this.txnImported = txnImported;
    }

    /**
     * Suspends the thread's transaction until resume().
     */
    public void suspend(TransactionManager transactionManager) throws SystemException {
        suspended = transactionManager.suspend();
    }

    public boolean isStatusSuspended() {
        return suspended != null;
    }

    /**
     * Puts the suspended transaction back on the thread.
     */
    public void resume(TransactionManager transactionManager) throws Exception {
        Transaction tx = suspended;
        suspended = null;
        transactionManager.resume(tx);
    }
}
