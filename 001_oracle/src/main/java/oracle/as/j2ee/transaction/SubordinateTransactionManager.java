/*
 * Extends the JCA XATerminator contract with operations keyed by an Xid plus a timeout and a
 * Synchronization. infectThread also takes a boolean island flag and returns a boolean, while
 * importTransaction takes a ParentReference. endInfection, end with flags, the timeout getter and
 * beforeCompletion complete it; the interface fixes no call order.
 */
package oracle.as.j2ee.transaction;

import javax.resource.spi.XATerminator;
import javax.transaction.InvalidTransactionException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

import oracle.as.j2ee.transaction.propagation.ParentReference;

public interface SubordinateTransactionManager extends XATerminator {
    boolean infectThread(Xid xid, int timeout, Synchronization synch, boolean island) throws NotSupportedException, SystemException, RollbackException, InvalidTransactionException;
    void importTransaction(Xid xid, int timeout, Synchronization synch, ParentReference parent) throws NotSupportedException, SystemException, RollbackException, InvalidTransactionException;
    void endInfection() throws SystemException;
    void end(Xid xid, int flags) throws XAException;
    int getTransactionTimeout();
    void beforeCompletion();
}
