/*
 * Remote operations of a transaction branch held on a subordinate node: the two-phase steps,
 * recovery, timeout lookup and the beforeCompletion callback. Every method can fail with
 * RemoteException. SubordinateXAResourceAdapter turns that into XAException, or into an unchecked
 * exception where its caller allows none.
 */
package com.dorbevel.server;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

import oracle.as.j2ee.transaction.tpc.ResourceManagerFactory;

public abstract interface SubordinateXAResource
  extends Remote, ResourceManagerFactory
{
  /**
   * The name under which the remote resource is looked up for recovery; the adapter's
   * getRMFactoryJndiLocation returns the same string.
   */
  public static final String JNDI_NAME = "oc4j:internal/serverXAResource";
  
  public abstract int prepare(Xid xid)
    throws XAException, RemoteException;
  
  public abstract void commit(Xid xid, boolean onePhase)
    throws XAException, RemoteException;
  
  public abstract void rollback(Xid xid)
    throws XAException, RemoteException;
  
  public abstract void forget(Xid xid)
    throws XAException, RemoteException;
  
  public abstract Xid[] recover(int flag)
    throws XAException, RemoteException;
  
  public abstract int getTransactionTimeout()
    throws XAException, RemoteException;
  
  public abstract void beforeCompletion()
    throws RemoteException;
  
  /**
   * The string that SubordinateXAResourceImpl.connect later parses to reach this node again.
   */
  public abstract String getRecoveryInfo()
    throws RemoteException;
}
