/*
 * Carries a transaction across RMI method calls in both directions. On the calling side,
 * processSendRequest builds a context from the caller's transaction and sendRequest writes it as a
 * header. On the called side, receiveRequest reads it back and processReceiveRequest brings the
 * transaction in under a NormalXid. When the call returns, processSendReply ends that inflow and
 * may add a subordinate resource, sendReply writes it, and the caller's receiveReply and
 * processReceiveReply enlist that resource in the caller's transaction.
 */
package com.dorbevel.server;

import com.dorbevel.server.rmi.RMIConnection;
import com.dorbevel.server.rmi.RMIInterceptor;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.transaction.InvalidTransactionException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.Transaction;

import oracle.as.j2ee.transaction.propagation.AbstractHandler;
import oracle.as.j2ee.transaction.tpc.NormalXid;

public class TransactionInterceptHandler extends AbstractHandler implements RMIInterceptor {

  public boolean isInterested(int theInvocationCommand) {
    // Only method-invocation commands are handled here.
    return RMIConnection.isMethodInvocationCommand(theInvocationCommand);
  }

  public Object processSendRequest() throws IOException {
     try {
         ApplicationServerTransaction serverTX = getCallerTransactionForPropagation();
         // With no caller transaction, no context is returned and there is nothing to propagate.
         if(serverTX == null)
           return null;
         return setupTransactionContext(serverTX);
     } catch (SystemException se) {
         // Checked transaction exceptions become the cause of an IOException, the only checked
         // type these interceptor methods declare.
         IOException ioe = new IOException();
         ioe.initCause(se);
         throw ioe;
     }
  }

  public void processReceiveRequest(Object theContext) throws IOException{
    if(theContext == null)
      return;
    TransactionPropagationContext propagationContext = (TransactionPropagationContext) theContext;
    validateContext(propagationContext);
    // The xid combines the global id, the format id and the branch id that the caller reserved for
    // this call.
    NormalXid xid = new NormalXid(propagationContext.tid,
                      propagationContext.formatId,
                      propagationContext.branchId);
    try {
        inflowTransaction(xid, propagationContext.transactionTimeout);
    } catch (RollbackException re) {
        IOException ioe = new IOException();
        ioe.initCause(re);
        throw ioe;
    } catch (InvalidTransactionException ite) {
        IOException ioe = new IOException();
        ioe.initCause(ite);
        throw ioe;
    } catch (SystemException se) {
        IOException ioe = new IOException();
        ioe.initCause(se);
        throw ioe;
    } catch (NotSupportedException nse) {
        IOException ioe = new IOException();
        ioe.initCause(nse);
        throw ioe;
    }
  }

  public Object processSendReply() throws IOException {
      try {
          Transaction tx = ((ApplicationServerTransactionManager)getTransactionManager()).getTransaction();
          // With no current transaction there is no inflow to end and no reply context.
          if(tx == null)
            return null;
            // Ending the inflow tells whether a subordinate resource goes back to the caller.
          boolean shouldCreateXAResource =
                      terminateInfection((ApplicationServerTransaction)tx);
          return getContextAfterInfection(shouldCreateXAResource);
      } catch (SystemException se) {
          IOException ioe = new IOException();
          ioe.initCause(se);
          throw ioe;
      }
  }

  public void processReceiveReply(Object theContext) throws IOException {
     try {
         TransactionPropagationContext propagationContext = (TransactionPropagationContext) theContext;
         // Only a reply that carries a subordinate resource leads to an enlistment; a null
         // context, or one without childRersource, is ignored.
         if(propagationContext == null || propagationContext.childRersource == null)
           return;
         // The remote resource is wrapped in an adapter before it is enlisted in the caller's
         // transaction.
         enlistRemoteResourceFromResponse(
                   new SubordinateXAResourceAdapter(propagationContext.childRersource));
     } catch (RollbackException re) {
         IOException ioe = new IOException();
         ioe.initCause(re);
         throw ioe;
     } catch (SystemException se) {
         IOException ioe = new IOException();
         ioe.initCause(se);
         throw ioe;
     } catch (InvalidTransactionException ite) {
         IOException ioe = new IOException();
         ioe.initCause(ite);
         throw ioe;
     }
  }
  
  public void sendRequest(ObjectOutputStream theOutputStream, Object theContext) throws IOException {
     writeTransactionHeader(theOutputStream, (TransactionPropagationContext) theContext);
  }

  public Object receiveRequest(ObjectInputStream theInputStream) throws IOException {
     return readTransactionHeader(theInputStream);  
  }

  public void sendReply(ObjectOutputStream theOutputStream, Object theContext)
          throws IOException {
    writeTransactionHeader(theOutputStream, (TransactionPropagationContext) theContext);
  }

  public Object receiveReply(ObjectInputStream theInputStream) throws IOException {
    return readTransactionHeader(theInputStream);   
  }

  private TransactionPropagationContext setupTransactionContext(ApplicationServerTransaction serverTX) {
    TransactionPropagationContext propagationContext = new TransactionPropagationContext();
    // Each outgoing call gets a fresh branch id from getNextBranchID but shares the transaction's
    // global id and format id.
    propagationContext.tid = serverTX.getGlobalID();
    propagationContext.formatId = serverTX.getXid().getFormatId();
    propagationContext.branchId = serverTX.getNextBranchID();
    propagationContext.transactionTimeout = serverTX.getTransactionTimeoutInSeconds();
    return propagationContext;
  }

  private TransactionPropagationContext getContextAfterInfection(boolean shouldCreateXAResource) throws IOException {
    TransactionPropagationContext propagationContext = new TransactionPropagationContext();
    // The reply context carries a subordinate resource only when ending the inflow asked for one.
    if (shouldCreateXAResource) {
        SubordinateXAResource subordinateResource = SubordinateXAResourceImpl.instance();    
        propagationContext.childRersource = subordinateResource;
    }
    return propagationContext;
  }

  private void writeTransactionHeader(ObjectOutputStream theOutputStream, TransactionPropagationContext theContext)
          throws IOException{
     // Header layout: short version, long timeout, int format id, short-prefixed branch id,
     // short-prefixed tid, then a boolean flag and, when it is true, the serialized subordinate
     // resource. readTransactionHeader reads the same fields in this order, so both helpers must
     // change together.
     theOutputStream.writeShort(theContext.versionNumber);
     theOutputStream.writeLong(theContext.transactionTimeout);
     theOutputStream.writeInt(theContext.formatId);
     // Each array length must fit in a signed short, since the reader sizes its array from
     // readShort.
     theOutputStream.writeShort((short) theContext.branchId.length);
     theOutputStream.write(theContext.branchId);
     theOutputStream.writeShort((short) theContext.tid.length);
     theOutputStream.write(theContext.tid);
     if(theContext.childRersource != null) {
        theOutputStream.writeBoolean(true);
        theOutputStream.writeObject(theContext.childRersource);
     } else {
        theOutputStream.writeBoolean(false);
     }
  }

  private TransactionPropagationContext readTransactionHeader(ObjectInputStream theInputStream) throws IOException{
   TransactionPropagationContext propagationContext = new TransactionPropagationContext();
   propagationContext.versionNumber = theInputStream.readShort();
   propagationContext.transactionTimeout = theInputStream.readLong();
   propagationContext.formatId = theInputStream.readInt();
   propagationContext.branchId = new byte[theInputStream.readShort()];
   theInputStream.readFully(propagationContext.branchId, 0, propagationContext.branchId.length);
   propagationContext.tid = new byte[theInputStream.readShort()];
   theInputStream.readFully(propagationContext.tid, 0, propagationContext.tid.length);
   // Any failure to read or cast the serialized resource, including a missing class, is rethrown
   // as an IOException with that cause.
   if(theInputStream.readBoolean()) {
      try {
         propagationContext.childRersource = 
                    (SubordinateXAResource) theInputStream.readObject();
      } catch (Exception e) {
        IOException ioe = new IOException();
        ioe.initCause(e);
        throw ioe;
      }
   }
   return propagationContext;
  }

  private void validateContext(TransactionPropagationContext theContext) throws IOException {
     // Rejects a context that lacks either id before a NormalXid is built from them.
     if(theContext.tid == null)
      throw new IOException("Tid is null in transaction context");
   if(theContext.branchId == null)
      throw new IOException("Branch id is null in transaction context");
  }

}
