package oracle.oc4j.transaction;

import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ApplicationServerTransaction;
import com.dorbevel.server.ApplicationServerTransactionManager;
import com.dorbevel.server.SubordinateXAResource;
import com.dorbevel.server.SubordinateXAResourceAdapter;
import com.dorbevel.server.SubordinateXAResourceImpl;
import com.dorbevel.server.rmi.InterceptorNotificationException;
import com.dorbevel.server.rmi.RMIConnection;
import com.dorbevel.server.rmi.RMIInterceptor;
import com.dorbevel.server.rmi.RMIInterceptorContext;

import java.io.IOException;
import java.io.Serializable;

import javax.transaction.InvalidTransactionException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;

import oracle.as.j2ee.transaction.propagation.AbstractHandler;
import oracle.as.j2ee.transaction.tpc.NormalXid;
import oracle.j2ee.transaction.TransactionMessages;

/**
 * TransactionInterceptor is default implementation of the archtecture allowing interception of RMI call. This class is used for propagating transaction context through RMI layer (both local calls and remote).
 * <p>
 * The class also handles exceptions received or sent on the RMI layer, and performs timely clean up or other actions.
 *
 * @see RMIInterceptor for interface and protocol information
 */
public class TransactionInterceptor 
extends AbstractHandler
implements RMIInterceptor
{
  /**
   * Shared by every instance of the same runtime class, because it is computed only from the class
   * name.
   */
  private int m_identifier = 0;

  /**
   * Construct a TransactionInterceptor. The identifier is derived from the class name.
   */
  public TransactionInterceptor()
  {
    super();
    // getClass() returns the runtime class, so a subclass gets an identifier computed from its own
    // name rather than this one.
    m_identifier = this.getClass().getName().hashCode();
  }

  /**
   * @param code            The command accepted by the RMI call
   * @return                true if this object is interested in the code, false otherwise. In this case we are interested only in method invocations
   */
  public boolean isInterested(int code)
  {
    // Only method invocations carry a transaction context. For any other RMI command, this
    // interceptor is not consulted.
    boolean isInterested = RMIConnection.isMethodInvocationCommand(code);
    if (TransactionMessages.isLevelFinest()) {
      TransactionMessages.finest("Returning " + isInterested + " from isInterested()");
    }
    return isInterested;
  }

  /**
   * Called in the sending thread before sending a request.
   * 
   * This method establishes a reduced context that is sent to the other thread as the part of RMI call chain.
   * 
   * @return            A record to pass forward as an argument to (optional) method processReceiveRequest
   */
  public Object processSendRequest() 
  throws IOException
  {
    try {
      ApplicationServerTransaction tx = getCallerTransactionForPropagation();
      TransactionMessages.finest(TransactionMessages.getTraceMsgProcessSendRequest(tx));
      // With no caller transaction, null is sent, and processReceiveRequest then returns without
      // importing anything.
      return tx == null ? null : setupTransactionContext(tx);
    }
    catch (SystemException ex) {
      // The method may throw only IOException, so the SystemException is kept as the cause.
      IOException ioe = new IOException("Exception occurred trying to suspend transaction");
      ioe.initCause(ex);
      throw ioe;
    }
  }

  /**
   * Called in the receiving thread before the call itself is processed.
   *
   * @param graph      The record created by processSendRequest, used when
   * transaction state for the request is set up
   * @param info       RMIInterceptorContext containing the information related to the RMI Connection
   * @throws IOException IOException is thrown in case of problems with setting up the transaction etc.
   */
  public void processReceiveRequest
    (
      Object graph,
      RMIInterceptorContext info
    ) 
    throws IOException
  {
    TransactionMessages.finest(TransactionMessages.getTraceMsgProcessReceiveRequest(graph));
    // A null record means the caller had no transaction, so the call runs without an imported one.
    if (graph == null) {
      return;
    }
    RequestContext txCtxt = (RequestContext) graph;
    // Rejects a context that lacks a tid or branch id before it is used to build the Xid below.
    txCtxt.validate();
    try {
      // The Xid combines the caller's global id and format with the branch id the caller reserved.
      // The work therefore runs as its own branch of the caller's transaction, using the caller's
      // timeout.
      inflowTransaction(new NormalXid(txCtxt.tid, txCtxt.formatId, txCtxt.branchId), txCtxt.transactionTimeout);
    }
    catch (RollbackException ex) {
      // All four checked exceptions are wrapped the same way, because IOException is the only
      // checked type this method declares.
      throw newIOException(ex);
    }
    catch (InvalidTransactionException ex) {
      throw newIOException(ex);
    }
    catch (SystemException ex) {
      throw newIOException(ex);
    }
    catch (NotSupportedException ex) {
      throw newIOException(ex);
    }
  }

  /**
   * Called in the receiving thread after the call is processed. This method returns (optionally) the information to be sent back to the caller.
   * 
   * By this call, we also assume that the transaction for this thread is complete (will not be associated with this thread after that)
   * 
   * @return         Object to pass back to the caller: a ReplyContext if a resource is to be returned, null otherwise.
   */
  public Object processSendReply() 
  throws IOException
  {
    ApplicationServerTransactionManager mgr = (ApplicationServerTransactionManager) getTransactionManager();
    Transaction tx = mgr.getTransaction();
    TransactionMessages.finest(TransactionMessages.getTraceMsgProcessSendReply(tx));
    if (tx == null) {
      return null;
    }
    // Evaluated before terminateInfection, while the transaction is still associated with this
    // thread. Keep this order.
    boolean shouldResourceBe = shouldResourceBeReturned();
    try {
      terminateInfection((ApplicationServerTransaction) tx);
    }
    catch (SystemException ex) {
      // If the association cannot be ended, the reply still goes out and the branch is marked
      // rollback-only instead. An IOException is thrown only if that marking also fails.
      markBranchRollbackOnly(tx, ex);
    }
    // Uses the transaction captured above, because the thread no longer holds it after
    // terminateInfection.
    ReplyContext reply = shouldResourceBe ? returnContext((ApplicationServerTransaction) tx) : null;
    TransactionMessages.finest(TransactionMessages.getTraceMsgReturnContext(reply));
    return reply;
  }

  /**
   * Called in the sending thread after both the call and the reply are processed. This method is called only if the call was successful and the reply was returned.
   * 
   * @param reply           Optional information returned from call to processSendReply() executed on the receiving thread.
   * The returned resource, if any, is enlisted with the transaction.
   * 
   * @throws IOException    IOException occurred during the processing receive reply process
   */
  public void processReceiveReply
    (
      Object reply
    ) 
    throws IOException
  {
    try {
      ReplyContext               ctx = (ReplyContext) reply;
      // ctx and reply are null together, so resource and bqual are either both set or both null.
      XAResource        resource = reply == null ? null : new SubordinateXAResourceAdapter(ctx.subordinateXAResource, ctx.rmArgs);
      byte[]                   bqual = ctx == null ? null : ctx.branchId;
      if (TransactionMessages.isLevelFinest()) {
        TransactionMessages.finest("processReceiveReply called with resource: " + resource + ", branch: " + bqual + " on Thread: " + Thread.currentThread().getName());
      }
      // Enlists the callee's subordinate resource under the callee's branch qualifier in the
      // caller's transaction, so completion of that transaction reaches the remote branch.
      enlistRemoteResourceFromResponse(resource, bqual);
    }
    catch (RollbackException ex) {
      throw newIOException(ex);
    }
    catch (SystemException ex) {
      throw newIOException(ex);
    }
  }

  /**
   * this method is called if the interface method has thrown remote exception.
   * We want to do the following:
   * 1. resume the suspended transaction on this thread,
   * 2. mark the transaction for rollback
   * @param thr the Throwable object thrown from the RMI layer
   * @throws InterceptorNotificationException in case of problem with notifying the interceptors
   */
  public void receiveException(Throwable thr) throws InterceptorNotificationException
  {
    Transaction tx = null;
    try {
      TransactionMessages.warning("TransactionInterceptor.receiveException about to resumeTransaction on thread " + Thread.currentThread().getName());
      // The transaction suspended for the outgoing call is put back on this thread and marked
      // rollback-only, because the call failed.
      tx = resumeTransaction();
      TransactionMessages.warning("TransactionInterceptor.receiveException returned from resumeTransaction on thread " + Thread.currentThread().getName() + " tx:" + tx);
      if (tx != null) {
        tx.setRollbackOnly();
      }
    } catch (InvalidTransactionException ex) {
      // An InvalidTransactionException may be retried during RMI server shutdown. Other failures
      // are reported as InterceptorNotificationException.
      processInvalidTransactionExceptionInReceiveException(tx, ex, thr);
    } catch (SystemException ex) {
      TransactionMessages.warning("TransactionInterceptor.receiveException SystemException from resumeTransaction on thread " + Thread.currentThread().getName() + " tx:" + tx);
      throw new InterceptorNotificationException ("Unable to resume transaction in receiveException", ex);
    } catch (IllegalStateException ise) {
      TransactionMessages.warning("TransactionInterceptor.receiveException IllegalStateException from resumeTransaction on thread " + Thread.currentThread().getName() + " tx:" + tx);
      throw new InterceptorNotificationException ("Unable to resume transaction in receiveException", ise);
    }
  }
  private void processInvalidTransactionExceptionInReceiveException(Transaction tx, InvalidTransactionException ex, Throwable throwable) throws InterceptorNotificationException{
    TransactionMessages.warning("TransactionInterceptor.receiveException InvalidTransactionException from resumeTransaction on thread " + Thread.currentThread().getName() + " tx:" + tx);
    // tx from the failed resume is not usable here, so the suspended transaction is read directly.
    tx = (ApplicationServerTransaction) getSuspendedTx().get();
    try {
      // A retry happens only during RMI server shutdown, and only when the suspended transaction
      // exists and is active or marked rollback-only. In every other case the exception is thrown.
      if (!isInRMIServerShutdownStarted() || 
          tx == null ||
          (tx.getStatus() != Status.STATUS_ACTIVE &&
           tx.getStatus() != Status.STATUS_MARKED_ROLLBACK) ) {
        throw new InterceptorNotificationException("Unable to resume transaction in receiveException", ex);
      }
    } catch (SystemException exc) {
      // status unavailable; the resume is retried anyway
    }
    TransactionMessages.warning("Encountered an InvalidTransactionException in receiveException "+
                                   " after ORMI server shutdown during resume of transaction:" +tx+
                                   " A re-attempt to resume the transaction will be made.");
    try {
      // Waits one second before retrying. An interrupt is logged and the retry still happens.
      Thread.sleep(1000);
    }
    catch (InterruptedException ex1) {
      TransactionMessages.warning("InterruptedException in receiveException during shutdown: " + ex1);
    }
    // Single re-attempt to resume; a further failure is reported.
    try {
      tx = resumeTransaction();
      if (tx != null) {
        tx.setRollbackOnly();
      }
    } catch (InvalidTransactionException ex2) {
      throw new InterceptorNotificationException("Unable to resume transaction in receiveException", ex2);
    } catch (SystemException ex2) {
      throw new InterceptorNotificationException("Unable to resume transaction in receiveException", ex2);
    } catch (IllegalStateException ex2) {
      throw new InterceptorNotificationException("Unable to resume transaction in receiveException", ex2);
    }
  }
  
  protected boolean isInRMIServerShutdownStarted(){
    return ApplicationServer.getInstance().isInRMIServerShutdownStarted();
  }

  /**
   * This method is called if the thrown exception (caused by any layer above) was received. Thus we want to do
   * the following:
   * 1. if a resource is to be returned, roll the branch back since the method won't be called
   * 2. otherwise mark the transaction for rollback and detach it from the thread
   * If the transaction was not started, there is no effect on this call.
   */
  public void sendException(Throwable throwable) throws InterceptorNotificationException
  {
    ApplicationServerTransactionManager mgr = (ApplicationServerTransactionManager) getTransactionManager();
    Transaction tx = mgr.getTransaction();
    if (tx == null) {
      return;
    }
    boolean shouldResourceBe = shouldResourceBeReturned();
  
    // When a resource is to be returned, the whole branch is rolled back here, because no reply
    // will carry the resource. Otherwise the transaction is only marked rollback-only and its
    // thread association ended.
    if (shouldResourceBe) {
      rollbackBranch((ApplicationServerTransaction) tx);
    }
    else {
      markBranchRollbackOnly(tx);
      try {
        terminateInfection((ApplicationServerTransaction) tx);
      }
      catch (SystemException ex) {
        throw new InterceptorNotificationException("Unable to end transaction association in sendException", ex);
      }
    }
  }

  /**
   * @return integer representing this interceptor (derived from its class name)
   */
  public int getIdentifier()
  {
    return m_identifier;
  }
  
  //----------------------------------------------------------------------------------------------------------------------
  //------------------------------ Private methods for dealing with finer points of the protocol --------------------------
  //----------------------------------------------------------------------------------------------------------------------

  /**
   * Constructs a context to be sent to the called thread
   * @param tx             transaction
   * @return context          an object sent to the called thread with needed information
   */
  private RequestContext setupTransactionContext(ApplicationServerTransaction tx)
  {
    RequestContext txnContext = new RequestContext();
    txnContext.tid = tx.getGlobalID();
    txnContext.formatId = tx.getXid().getFormatId();
    txnContext.branchId = tx.getNextBranchID(); // branch XID to be used by the receiving thread for enlisting a resource
    // The receiver passes this timeout to inflowTransaction, so the imported transaction uses the
    // caller's value.
    txnContext.transactionTimeout = tx.getTransactionTimeout();
    return txnContext;
  }

  private ReplyContext returnContext(ApplicationServerTransaction tx)
    throws IOException
  {
    ReplyContext ctx = new ReplyContext();
    // The callee's own branch qualifier, used by the caller as bqual when enlisting the returned
    // resource.
    ctx.branchId = tx.getXid().getBranchQualifier();
    try {
      ctx.rmArgs = SubordinateXAResourceImpl.instance().getRecoveryInfo();
      ctx.subordinateXAResource = SubordinateXAResourceImpl.instance();
    }
    catch (IllegalStateException ex) {
      rollbackBranch(tx, ex);
      throw ex;
    }
    return ctx;
  }

  private IOException newIOException(Exception ex)
  {
    IOException ioException = new IOException();
    ioException.initCause(ex);
    return ioException;
  }

  /**
   * If rollback fails, the method falls back to rollback-only, and a failure of that fallback is
   * ignored. initCause may be called only once, hence the getCause check.
   */
  private void rollbackBranch(Transaction tx, Exception ex)
    throws IOException
  {
    try {
      tx.rollback();
    }
    catch (SystemException ex1) {
      try {
        tx.setRollbackOnly();
      }
      catch (SystemException ex2) {
      }
      IOException ioException = new IOException("Unable to rollback transaction: " + tx);
      if (ex1.getCause() == null) {
        ex1.initCause(ex);
      }
      ioException.initCause(ex1);
      throw ioException;
    }
  }

  /**
   * Variant for the exception path. It reports through InterceptorNotificationException instead of
   * IOException.
   */
  private void rollbackBranch(ApplicationServerTransaction tx)
    throws InterceptorNotificationException
  {
    try {
      tx.rollback(false);
    }
    catch (XAException ex1) {
      try {
        tx.setRollbackOnly();
      }
      catch (SystemException ex2) {
      }
      throw new InterceptorNotificationException("Unable to rollback transaction due to SystemException ", ex1);    
    }
  }

  /**
   * Used on the reply path, where only IOException may be thrown. The triggering exception is
   * attached when the SystemException has no cause.
   */
  private void markBranchRollbackOnly(Transaction tx, Exception ex)
    throws IOException
  {
    try {
      tx.setRollbackOnly();
    }
    catch (SystemException ex2) {
      IOException ioException = new IOException("Unable to mark transaction for rollback due to SystemException: " + tx);
      if (ex2.getCause() == null) {
        ex2.initCause(ex);
      }
      ioException.initCause(ex2);
      throw ioException;
    }
  }

  private void markBranchRollbackOnly(Transaction tx)
    throws InterceptorNotificationException
  {
    try {
      tx.setRollbackOnly();
    }
    catch (SystemException ex) {
        throw new InterceptorNotificationException ("Unable to rollback transaction due to SystemException: " + tx, ex);
    }
  }

  /**
   * Sent from the calling thread to the receiving one. setupTransactionContext always sets every
   * field except versionNumber.
   */
  public static class RequestContext
    implements Serializable
  {
    public short          versionNumber = 0;
    public int transactionTimeout = 60;
    public int             formatId;
    public byte[]             branchId;
    public byte[]              tid;

    /**
     * Only the array fields are checked. formatId and transactionTimeout are primitives and always
     * have a value.
     */
    void validate() throws IOException
    {
      if (tid == null) {
        throw new IOException("Tid is null in transaction context");
      }
      if (branchId == null) {
        throw new IOException("Branch id is null in transaction context");
      }
    }
  }

  /**
   * Carries the subordinate resource itself, together with its recovery info, back to the caller.
   */
  public static class ReplyContext
    implements Serializable
  {
    public SubordinateXAResource subordinateXAResource;
    public byte[]                   branchId;
    public String                      rmArgs;
  }
}
