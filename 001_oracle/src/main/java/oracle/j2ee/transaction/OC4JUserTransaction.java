package oracle.j2ee.transaction;

import javax.transaction.UserTransaction;

/**
 * A UserTransaction that also sets the type and the isolation level of the calling thread's
 * transaction.
 */
public interface OC4JUserTransaction extends UserTransaction {
    void setType(String type);
    String getType();
    void setTransactionIsolation(int isolationLevel);
    int getTransactionIsolation();
}
