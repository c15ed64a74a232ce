/*
 * Declares a per-transaction registry contract: get the current transaction's key, store and fetch
 * resources by key, register interposed synchronizations, read the status, and set or check
 * rollback-only.
 */
package oracle.j2ee.transaction;

import javax.transaction.Synchronization;

public interface TransactionSynchronizationRegistry
{
   public Object getTransactionKey();

    public void
      putResource(Object key, Object value)
         throws IllegalStateException;

  public Object getResource(Object key)
    throws IllegalStateException;

  public void registerInterposedSynchronization(Synchronization s)
    throws IllegalStateException;

  public int getTransactionStatus();
  public void setRollbackOnly()
    throws IllegalStateException;

  public boolean getRollbackOnly()
    throws IllegalStateException;

}
