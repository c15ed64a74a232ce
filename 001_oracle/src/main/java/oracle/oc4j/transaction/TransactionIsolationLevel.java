package oracle.oc4j.transaction;

import javax.transaction.xa.XAException;

/**
 * Implemented by an XAResource, or by one of the resources it wraps, whose connection takes the
 * isolation level of the transaction it is enlisted in.
 */
public interface TransactionIsolationLevel
{
  /**
   * @param transactionIsolation one of the java.sql.Connection TRANSACTION_* levels
   */
  public void setTransactionIsolation(int transactionIsolation) throws XAException;
}
