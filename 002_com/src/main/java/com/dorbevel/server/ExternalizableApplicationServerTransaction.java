/*
 * Ties a server-side transaction to an external javax.transaction Transaction. When the manager
 * has an external connector that handles XA resources itself, enlisting goes through the
 * connector, and delisting, synchronizations, commit and rollback go to the external transaction.
 * Otherwise the superclass does the resource work, and the external transaction is completed
 * before the local one. Status always comes from the external transaction, and rollback-only is
 * set on both. In the connector case, the constructor registers this object as a synchronization
 * on the external transaction.
 */
package com.dorbevel.server;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.RollbackException;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.xa.XAResource;

public class ExternalizableApplicationServerTransaction
  extends ApplicationServerTransaction
{

  protected Transaction external;

  public ExternalizableApplicationServerTransaction(long idLong,
                          com.dorbevel.server.ApplicationServerTransactionManager manager,
                          int queueNumber,
                          long timeout,
                          com.dorbevel.server.ThreadState threadState,
                          long serverID,
                          byte[] id,
                          Transaction external)
    throws SystemException
  {
    super(idLong, manager, queueNumber, timeout, threadState, serverID, id);

    this.external = external;

    if (manager.externalConnector != null &&
        manager.externalConnector.handleXAResources())
    {
      try
      {
        // A RollbackException here means the external transaction is already marked for rollback.
        // It is turned into a SystemException because that is the only checked exception the
        // constructor declares.
        external.registerSynchronization(this);
      }
      catch (RollbackException e)
      {
        throw new SystemException("Rollback when registering Orion transaction synchronization: " + e);
      }
    }

  }

  /*
   *
   * javax.transaction.Transaction implementation methods
   *
   */

  public boolean enlistResource(XAResource res, XAResourceIdentifier id)
    throws RollbackException, SystemException
  {
    if (manager.externalConnector != null &&
        manager.externalConnector.handleXAResources())
    {
      return manager.externalConnector.enlistResource(external, res, id);
    }
    else
    {
      return super.enlistResource(res, id);
    }
  }

  public boolean delistResource(XAResource res, int flag)
    throws SystemException
  {
    if (manager.externalConnector != null &&
        manager.externalConnector.handleXAResources())
    {
      return external.delistResource(res, flag);
    }
    else
    {
      return super.delistResource(res, flag);
    }
  }

  public void registerSynchronization(Synchronization sync)
    throws RollbackException, SystemException
  {
    if (manager.externalConnector != null &&
        manager.externalConnector.handleXAResources())
    {
      external.registerSynchronization(sync);
    }
    else
    {
      super.registerSynchronization(sync);
    }
  }

  public int getStatus()
    throws SystemException
  {
    return external.getStatus();
  }

  public void setRollbackOnly()
    throws SystemException
  {
    external.setRollbackOnly();
    super.setRollbackOnly();
  }

  public void setRollbackOnly(String message, Throwable throwable)
    throws SystemException
  {
    external.setRollbackOnly();
    super.setRollbackOnly(message, throwable);
  }

  /*
   *
   * javax.transaction.Transaction completion methods
   *
   */

  public void commit()
    throws RollbackException, HeuristicMixedException,
           HeuristicRollbackException, RollbackException, SystemException
  {
    if (manager.externalConnector != null &&
        manager.externalConnector.handleXAResources())
    {
      external.commit();
    }
    else
    {
      try
      {
        // The external transaction commits before the local one. If either throws one of the
        // caught exceptions, the local transaction is rolled back and the same exception is
        // rethrown, so the caller sees the original failure type.
        external.commit();
        super.commit();
      }
      catch (RollbackException e)
      {
        super.rollback();
        throw e;
      }
      catch (HeuristicMixedException e)
      {
        super.rollback();
        throw e;
      }
      catch (HeuristicRollbackException e)
      {
        super.rollback();
        throw e;
      }
      catch (SystemException e)
      {
        super.rollback();
        throw e;
      }
    }
  }

  public void rollback()
    throws SystemException
  {
    if (manager.externalConnector != null &&
        manager.externalConnector.handleXAResources())
    {
      external.rollback();
    }
    else
    {
      try
      {
        external.rollback();
      }
      finally
      {
        // The finally block makes the local rollback run even when the external rollback throws.
        // That exception then propagates after the local rollback.
        super.rollback();
      }
    }
  }

}
