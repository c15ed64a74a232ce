package com.dorbevel.server;

import com.dorbevel.server.rmi.RMIConnection;

import java.util.Properties;
import java.util.Vector;

import javax.transaction.HeuristicRollbackException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import oracle.as.j2ee.transaction.tpc.GlobalTransaction;

/**
 * This two phase commit provider prepares all RMI connections and XA
 * resources before committing any of them; if any prepare fails, the
 * resources are rolled back.  In-doubt transactions are not persisted, so
 * no recovery is provided.
 *
 * @see		TwoPhaseCommitProvider
 * @see		ApplicationServerTransactionManager
 *
 */
public class OrionTwoPhaseCommitDriver implements TwoPhaseCommitProvider
{

public static final int STATUS_ENLISTED = 	1;
public static final int STATUS_DELISTED = 	2;
public static final int STATUS_PREPARED = 	3;
public static final int STATUS_COMMITTED = 	4;
public static final int STATUS_ROLLEDBACK = 5;
public static final int STATUS_READONLY = 	5;

/**
 * Only the first rmiConnectionsCount entries of rmiConnections are used.
 */
private int rmiConnectionsCount;
private RMIConnection[]	rmiConnections;
private ThreadState threadState;
/**
 * Only addException adds to this list, and it accumulates across both phases.
 */
private Vector exceptions;
private ApplicationServerTransaction txn;


  /**
   * One field for the whole driver, not per resource. Each prepare, rollback or commit overwrites
   * it; commit keeps each resource's read-only vote apart and sets status from it before that
   * resource is rolled back.
   */
  private int     status;
  

  /**
   * Constructs a new two-phase commit driver.
   *
   *
   */
  public OrionTwoPhaseCommitDriver(RMIConnection[] rmiconn, int rmiconn_count, 
								   ThreadState  tstate,
								   ApplicationServerTransaction appServerTxn)
  {
	rmiConnectionsCount = rmiconn_count;
	rmiConnections = rmiconn;
	exceptions = new Vector();
	threadState = tstate;
	txn = appServerTxn;
  }


  public void setTransactionHandle(ApplicationServerTransaction t)
  {
  	txn = t;
  }
  
  /**
   * Set properties for the two-phase commit driver; currently ignored.
   *
   *
   */
  public void setProperties(java.util.Properties p)
  {
  }

  
  /**
   * Execute two-phase commit on the collection of resources using the supplied
   * transaction identifiers.
   *
   *
   */
  public boolean commit(XAResource[] xaRess, Xid[] xids)
    throws RollbackException, HeuristicRollbackException
  {
  	// Phase one prepares all RMI connections, then all XA resources, recording every failure
  	// instead of stopping at the first. Any failure rolls the XA resources back and throws.
  	// Otherwise phase two commits everything, and the result is false if any commit failed.
  	boolean y = true;
  	
  	System.out.println("Into OrionTwoPhaseCommitDriver:commitTwoPhase: begin");

	// Resources and Xids pair by index. Mismatched lengths return false before anything is
	// prepared.
	if (xaRess.length != xids.length)
      return false;

    // preparing
    status = 7;
    // Read-only votes, per resource: such a resource is neither rolled back nor committed.
    boolean[] readOnly = new boolean[xids.length];

	/*
	 * Prepare eis resource for inclusion in distributed txn
	 */
  	for (int i = 0; i < rmiConnectionsCount; ++i) 
  	{
      try 
      {
      	rmiConnections[i].transactionPrepare(txn, true);
      } 
      catch (Throwable e) 
      {
        addException(e);
		y = false;
      }
    }

	/* for each resource we get from jta, invoke prepare */
    if (xaRess != null) 
    {
      for (int i = 0; i < xaRess.length; ++i) 
      {
        try 
        {
          if (!prepareResource(xaRess[i], xids[i]))
            y = false;
          else
            readOnly[i] = status == STATUS_ROLLEDBACK;
        } 
        catch (XAException e) 
        {
          addException(e);
          y = false;
        } 
        catch (Throwable e) 
        {
          addException(e);
          y = false;
        }
      }
  	} 
  	
  	if (!y)
  	{
  	    // From here, y records whether the cleanup succeeded. A clean rollback throws
  	    // RollbackException; a failed cleanup throws HeuristicRollbackException.
  	    y = true;
        if (xaRess != null)
        {
        	for (int i = 0 ; i < xaRess.length; ++i)
            {
	          try
              {
    	        status = readOnly[i] ? STATUS_ROLLEDBACK : STATUS_PREPARED;
    	        forgetAndRollbackResource(xaRess[i], xids[i]);
                } 
              catch (XAException e)
              {
    	        addException(e);
                y = false;
                } 
            catch (Throwable e)
            {
    	        addException(e);
	            y = false;
            }
          }
        }
    	// The thread's transaction is detached before either exception is thrown.
    	if (threadState != null) threadState.transaction = null;
    	status = STATUS_ROLLEDBACK;
    	if (y)
    		throw new RollbackException();
    	else
    		throw new HeuristicRollbackException();		
    }
 	
 	
    status = STATUS_PREPARED;
    // committing
    status = 8;
    
   /*
	* commit eis resource from current distributed txn
	*/
    for (int i = 0; i < rmiConnectionsCount; ++i) 
    {
      try 
      {
      	rmiConnections[i].transactionCommit(txn, true);
      } 
      catch (Throwable e) 
      {
        addException(e);
		y = false;
      }
    }
  	
    if (xaRess != null) 
    {
      for (int i = 0; i < xaRess.length; ++i) 
      {
        try 
        {
          // Two-phase commit (onePhase false), so a failure leaves status unchanged and the
          // remaining resources are still tried. A read-only resource has nothing to commit.
          if (!readOnly[i])
            commitResource(xaRess[i], xids[i], false);
        } 
        catch (XAException e) 
        {
          addException(e);
		  y = false;
        } 
        catch (Throwable e) 
        {
          addException(e);
		  y = false;
        }
      }
  	}
  	System.out.println("Into OrionTwoPhaseCommitDriver:commitTwoPhase: end");
	return y;
  }
  
  /**
   * Prepares a single resource; a result other than XA_OK or XA_RDONLY
   * marks the transaction rollback-only and returns false.
   */
  private boolean prepareResource(XAResource xaRes, Xid xid) 
    throws XAException, SystemException, RollbackException
  {
    int result = xaRes.prepare(xid);

    if (txn.manager.logger != null)
      txn.log(xid + " (" + xaRes + "): prepared");

    // Only XA_OK and XA_RDONLY count as a successful vote. A read-only vote sets status to
    // STATUS_ROLLEDBACK, which commit records for this resource.
    if (result == XAResource.XA_OK ||
        result == XAResource.XA_RDONLY)
    {
      status = STATUS_PREPARED;

      if (result == XAResource.XA_RDONLY)
      {
        status = STATUS_ROLLEDBACK;
      }

      return true;
    }
    else
    {
      if (result != XAResource.XA_OK) {
        txn.setRollbackOnly("Error preparing resource " 
        							+ xaRes + " ("+xid+")", null);
      }
      
      return false;
    }
  }

    
  /**
   * Forgets and then rolls back the resource, unless already rolled back.
   */
  public void forgetAndRollbackResource(XAResource xaRes, Xid xid) 
    throws XAException
  {
    // Nothing is done once status is STATUS_ROLLEDBACK. Otherwise forget runs before rollback.
    if (status == STATUS_ROLLEDBACK)
      return;

    try
    {
      xaRes.forget(xid);

      if (txn.manager.logger != null)
        txn.log(xid + " (" + xaRes + "): forgot");
    }
    catch (XAException e)
    {
      // A branch that was not completed heuristically has nothing to forget; it is still rolled
      // back.
    }

    xaRes.rollback(xid);

    status = STATUS_ROLLEDBACK;

    if (txn != null)
    {
      if (txn.manager.logger != null)
        txn.log(xid + " (" + xaRes + "): rolled back");
    }
  }

  public void commitResource(XAResource xaRes, Xid xid, boolean onePhase)
    throws XAException
  {
    // Skipped once status is STATUS_ROLLEDBACK.
    if (status == STATUS_ROLLEDBACK)
      return;

    try
    {
      xaRes.commit(xid, onePhase);

      if (txn.manager.logger != null)
        txn.log(xid + " (" + xaRes + "): commited");
    }
    catch (XAException e)
    {
      // Only a one-phase failure marks the driver rolled back; the exception is rethrown either
      // way.
      if (onePhase)
        status = STATUS_ROLLEDBACK;

      throw e;
    }
  }


  /**
   * Rollback is not performed by this driver; always reports success.
   *
   *
   */
  public boolean rollback(XAResource[] xaRess, Xid[] xids)
    throws SystemException
  {
    // Returns true without touching the resources.
    return true;
  }

  /**
   * Accumulate exceptions thrown by xa resources
   *
   *
   */
  public void addException(Throwable exp) 
  {
  	exceptions.addElement(exp);
  }
  

  /**
   * Return current transaction status
   *
   *
   */
  public int getStatus()
  {
    return status;
  }

  /**
   * This driver runs the two phases itself over the resources; there is no mid-tier global
   * transaction behind it.
   */
  public GlobalTransaction getGlobalTransaction()
  {
    return null;
  }

}
