/*
 * Implements the transaction synchronization registry on top of the server's transaction manager.
 * Resource, synchronization and rollback-only queries fetch the thread's current transaction
 * through getApplicationServerTransaction and throw IllegalStateException when there is none.
 * getTransactionStatus and setRollbackOnly go straight to the manager instead. Checked
 * SystemException and RollbackException are wrapped in unchecked exceptions that keep the original
 * as cause. Transaction keys compare by the bytes of the global transaction id.
 */
package com.dorbevel.server;

import java.util.Arrays;

import javax.transaction.RollbackException;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;

import oracle.j2ee.transaction.TransactionSynchronizationRegistry;

public class TransactionSynchronizationRegistryImpl implements TransactionSynchronizationRegistry {

    /**
     * Shared by every instance and queried afresh on each call, so results follow the transaction
     * the calling thread holds at that moment.
     */
    private static TransactionManagerAccess m_tmAccess = new TransactionManagerAccess();
    private static TransactionSynchronizationRegistry m_instance = null;

    private TransactionSynchronizationRegistryImpl() {
   }

    //not synchronized; concurrent first calls may create more than one instance
   static TransactionSynchronizationRegistry getInstance() {
       if (m_instance == null)
           m_instance = new TransactionSynchronizationRegistryImpl();
       return m_instance;
   }

   /**
    * Returns null both when the thread has no transaction and when the manager fails with a
    * SystemException, so callers cannot tell these two cases apart.
    */
   public Object getTransactionKey() {
       ApplicationServerTransaction tx = null;
       try {
           tx = getApplicationServerTransaction();
       } catch (IllegalStateException e) {
           return null;
       }

       return tx == null ? null : new TransactionKey(tx);
   }

   /**
    * Two keys built for the same transaction are equal and hash alike even as separate objects,
    * because both methods compare the global id array by content. This makes the key usable in
    * hash maps.
    */
   private class TransactionKey {

       /**
        * Stored without copying. A null id hashes to 0 and equals another key with a null id.
        */
       private byte[] m_tid;

       private TransactionKey(ApplicationServerTransaction tx) {
           m_tid = tx.getGlobalID();
       }

       public int hashCode() {
           return Arrays.hashCode(m_tid);
       }
       public boolean equals(Object aThat) {
           if (!(aThat instanceof TransactionKey)) {
               return false;
           }
           return Arrays.equals(m_tid, ((TransactionKey)aThat).m_tid);
       }
   }

   /**
    * Stores the pair on the current transaction object. With no transaction it throws instead of
    * storing.
    */
   public void putResource(Object key, Object value) throws IllegalStateException {

       ApplicationServerTransaction tx = getApplicationServerTransaction();

       if (tx == null) {
           throw new IllegalStateException("Current thread is not associated with a transaction");
       }
       tx.putResource(key, value);
   }

   public Object getResource(Object key) throws IllegalStateException {

       ApplicationServerTransaction tx = getApplicationServerTransaction();

       if (tx == null) {
           throw new IllegalStateException("Current thread is not associated with a transaction");
       }
       return tx.getResource(key);
   }

   /**
    * Both checked failures from the transaction become IllegalStateException with the original as
    * cause.
    */
   public void registerInterposedSynchronization(Synchronization s) throws IllegalStateException {
       ApplicationServerTransaction tx = getApplicationServerTransaction();
       if (tx == null) {
           throw new IllegalStateException("Current thread is not associated with a transaction");
       }
       try {
           tx.registerInterposedSynchronization(s);
       } catch (RollbackException e) {
           IllegalStateException e2 = new IllegalStateException("RollbackException from registerInterposedSynchronization");
           e2.initCause(e);
           throw e2;
       } catch (SystemException e) {
           IllegalStateException e2 = new IllegalStateException("SystemException from registerInterposedSynchronization");
           e2.initCause(e);
           throw e2;
       }
   }

   /**
    * No transaction check here; under JTA the manager reports a no-transaction status itself. A
    * SystemException becomes an unchecked RuntimeException.
    */
   public int getTransactionStatus() {
       try {
           return m_tmAccess.getTransactionManager().getStatus();
       } catch (SystemException e) {
           RuntimeException e2 = new RuntimeException("SystemException from getTransactionStatus()");
           e2.initCause(e);
           throw e2;
       }
   }

   /**
    * Also skips the null-transaction check and leaves that case to the manager's own
    * setRollbackOnly.
    */
   public void setRollbackOnly() throws IllegalStateException {
       try {
           m_tmAccess.getTransactionManager().setRollbackOnly();
       } catch (SystemException e) {
           IllegalStateException e2 = new IllegalStateException("Unable to setRollbackOnly");
           e2.initCause(e);
           throw e2;
       }
   }

   public boolean getRollbackOnly() throws IllegalStateException {
       ApplicationServerTransaction tx = getApplicationServerTransaction();

       if (tx == null) {
           throw new IllegalStateException("Current thread is not associated with a transaction");
       }
       return tx.getRollbackOnly();
   }

   /**
    * The cast expects the manager to return ApplicationServerTransaction objects. A missing
    * transaction comes back as null, for callers to check.
    */
   private ApplicationServerTransaction  getApplicationServerTransaction() throws IllegalStateException {
       try {
           return (ApplicationServerTransaction) m_tmAccess.getTransactionManager().getTransaction();
       } catch (SystemException e) {
           IllegalStateException e2 = new IllegalStateException("Unable to obtain transaction");
           e2.initCause(e);
           throw e2;
       }
   }
}
