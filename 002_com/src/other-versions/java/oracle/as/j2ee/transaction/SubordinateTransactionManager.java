/*
 * Declares, on top of the connector XATerminator, three calls that each take an Xid, a timeout and
 * a Synchronization, a call that ends what they start, and a getter for the transaction timeout.
 */
package oracle.as.j2ee.transaction;

import javax.resource.spi.XATerminator;
import javax.transaction.InvalidTransactionException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.xa.Xid;

public interface SubordinateTransactionManager extends XATerminator {
   boolean infectThread(Xid xid, long timeout, Synchronization synchronization) throws NotSupportedException, SystemException, RollbackException, InvalidTransactionException;

   void importTransaction(Xid xid, long timeout, Synchronization synchronization) throws NotSupportedException, SystemException, RollbackException, InvalidTransactionException;

   void endInfection() throws SystemException;

   long getTransactionTimeout();
}
