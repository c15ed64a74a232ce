package oracle.j2ee.transaction;

import javax.transaction.NotSupportedException;
import javax.transaction.SystemException;
import javax.transaction.TransactionManager;

/**
 * A TransactionManager that can begin a transaction of a named type.
 */
public interface OC4JTransactionManager extends TransactionManager {
    void begin(String type) throws NotSupportedException, SystemException;
}
