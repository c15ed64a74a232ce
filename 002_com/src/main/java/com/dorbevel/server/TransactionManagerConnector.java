package com.dorbevel.server;

import java.util.Map;

import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.xa.XAResource;

/**
 * Plug-in point for an external transaction manager. When handleXAResources returns true, the
 * externalizable transaction routes enlistment, delistment, synchronizations and commit to the
 * external transaction.
 */
public interface TransactionManagerConnector
{

  /**
   * Initialize this transaction manager connector.
   */
  void init(Map properties)
    throws InstantiationException;

  /**
   * Return the transaction manager of this connector.
   */
  TransactionManager getTransactionManager();

  /**
   * Return whether this transaction manager handles XAResources itself.
   */
  boolean handleXAResources();

  /**
   * Tell the connector to perform recovery (if appropriate).
   */
  void recover();

  /**
   * Retrieve an external transaction given an Orion transaction
   */
  Transaction getTransaction(byte[] identifier)
    throws SystemException, NotSupportedException;

  /**
   * Notify the external transaction manager of an XA resource that is
   * participating in a transaction.
   */
  boolean enlistResource(Transaction tx, XAResource resource, XAResourceIdentifier resourceId)
    throws SystemException, RollbackException;

}
