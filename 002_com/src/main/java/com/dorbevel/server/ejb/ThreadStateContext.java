/*
 * Per-thread context for message inflow that carries the container, a transaction suspended from
 * the transaction manager, and flags for suspension, discarding and an imported transaction.
 * suspend stores the transaction the manager returns and sets the suspended flag. resume hands
 * that same transaction back and clears the flag, so it relies on an earlier suspend on this
 * object. Failures in either are swallowed and printed only in debug mode.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ApplicationServerTransactionManager;
import com.dorbevel.server.ContextContainer;
import com.dorbevel.server.ThreadState;

import javax.transaction.Transaction;

public class ThreadStateContext implements MessageInflowArtifact
{
    public ContextContainer     contextContainer;
    /**
     * Null until suspend succeeds; resume passes whatever is stored here to the manager as is.
     */
    public Transaction          suspendedTransaction = null;
    private boolean             statusSuspended = false;
    private boolean             discard = false;
    private boolean             txnImported = false;

    boolean isTxnImported ()
    {
        return txnImported;
    }

    void setTxnImported (boolean value)
    {
        txnImported = value;
    }

    public boolean isStatusSuspended ()
    {
        return statusSuspended;
    }

    public void suspend (ApplicationServerTransactionManager txnManager)
    {
        try{
            suspendedTransaction = txnManager.suspend();
            // The flag is set only after suspend returns, so after an exception the state stays
            // not suspended.
            this.statusSuspended = true; 
        }catch(Exception exc){
            if (ApplicationServer.DEBUG) 
                {
                    System.out.println ("Thr[" + ThreadState.getCurrentState().toString () +"]-" + 
                     "ThreadStateContext::setSuspendTxn: exc ");
                    exc.printStackTrace ();
                }
        }
    }

    public void resume (ApplicationServerTransactionManager txnManager)
    {
        try{
            txnManager.resume(suspendedTransaction);
            // Likewise cleared only when resume succeeds, so a failed resume leaves the context
            // marked as suspended.
            this.statusSuspended = false;
        }catch(Exception exc){
            if (ApplicationServer.DEBUG) 
                {
                    System.out.println ("Thr[" + ThreadState.getCurrentState().toString () +"]-" + 
                     "ThreadStateContext::resumeTxn: exc ");
                    exc.printStackTrace ();
                }
        }
    }

    void setDiscardFlag(boolean isDiscard) 
    {
        this.discard = isDiscard;
    }

    boolean getDiscardFlag() 
    {
        return this.discard;
    }


    private MessageDrivenContextImpl messageDrivenContext;

    public MessageDrivenContextImpl getMessageDrivenContext ()
    {
        return messageDrivenContext;
    }

    public void setMessageDrivenContext (MessageDrivenContextImpl context)
    {
        this.messageDrivenContext = context;
    }
}
