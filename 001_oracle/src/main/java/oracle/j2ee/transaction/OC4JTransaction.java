package oracle.j2ee.transaction;

import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.xa.XAResource;

/**
 * A Transaction that can also enlist a resource under a branch qualifier chosen by the caller.
 */
public interface OC4JTransaction extends Transaction {
    boolean enlistResource(XAResource resource, byte[] bqual) throws RollbackException, SystemException;
}
