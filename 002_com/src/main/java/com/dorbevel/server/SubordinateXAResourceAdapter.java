/*
 * Presents a remote SubordinateXAResource to a local transaction manager as an XAResource, a
 * Synchronization and a recovery identity. Each forwarded call runs on the remote object. A
 * RemoteException becomes an XAException with code -7 for XA calls and an unchecked exception for
 * calls that cannot throw checked ones. Branch association (start, end), setting the timeout and
 * afterCompletion are not sent to the remote node at all.
 */
package com.dorbevel.server;

import java.rmi.RemoteException;

import javax.transaction.Synchronization;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import oracle.as.j2ee.transaction.tpc.RMId;

public class SubordinateXAResourceAdapter
  implements XAResource, Synchronization, RMId
{
  /**
   * Every forwarded call goes to this remote object; it is set once in the constructor.
   */
  private final SubordinateXAResource m_remoteResource;
  
  public SubordinateXAResourceAdapter(SubordinateXAResource resource)
  {
    m_remoteResource = resource;
  }

  /** The recovery string the resource was connected with, or null to ask the remote node. */
  private String m_rmArgs;

  /**
   * For a resource connected by its recovery string (see SubordinateXAResourceImpl.connect),
   * which is then the factory argument.
   */
  public SubordinateXAResourceAdapter(SubordinateXAResource resource, String rmArgs)
  {
    this(resource);
    m_rmArgs = rmArgs;
  }
  
  public int prepare(Xid xid)
    throws XAException
  {
    try
    {
      return m_remoteResource.prepare(xid);
    }
    catch (RemoteException re)
    {
      // The RemoteException is kept as the cause, so the transport failure is still visible to
      // whoever handles the XAException.
      throw getRMFAIL(re);
    }
  }
  
  public void commit(Xid xid, boolean onePhase)
    throws XAException
  {
    try
    {
      m_remoteResource.commit(xid, onePhase);
    }
    catch (RemoteException re)
    {
      throw getRMFAIL(re);
    }
  }
  
  public void rollback(Xid xid)
    throws XAException
  {
    try
    {
      m_remoteResource.rollback(xid);
    }
    catch (RemoteException re)
    {
      throw getRMFAIL(re);
    }
  }
  
  public void forget(Xid xid)
    throws XAException
  {
    try
    {
      m_remoteResource.forget(xid);
    }
    catch (RemoteException re)
    {
      throw getRMFAIL(re);
    }
  }
  
  public Xid[] recover(int flag)
    throws XAException
  {
    try
    {
      return m_remoteResource.recover(flag);
    }
    catch (RemoteException re)
    {
      throw getRMFAIL(re);
    }
  }
  
  public void beforeCompletion()
  {
    try
    {
      m_remoteResource.beforeCompletion();
    }
    catch (RemoteException re)
    {
      // Synchronization.beforeCompletion declares no checked exceptions, so the remote failure
      // travels unchecked.
      throw new RemoteBeforeCompletionException(this, re);
    }
  }
  
  /**
   * Always false, so the transaction manager never treats two adapters, or this adapter and any
   * other resource, as the same resource manager.
   */
  public boolean isSameRM(XAResource xaResource)
  {
    return false;
  }
  
  /**
   * Matches SubordinateXAResource.JNDI_NAME, the name the recovery lookup in
   * SubordinateXAResourceImpl uses.
   */
  public String getRMFactoryJndiLocation()
  {
    return "oc4j:internal/serverXAResource";
  }
  
  /**
   * Recovery string of the remote node, later handed back to SubordinateXAResourceImpl.connect.
   * RMId cannot throw checked exceptions, so a remote failure is rethrown unchecked.
   */
  public String getRMFactoryArg()
  {
    // A recovery string given at construction is returned without a remote call.
    if (m_rmArgs != null)
      return m_rmArgs;
    try
    {
      return m_remoteResource.getRecoveryInfo();
    }
    catch (RemoteException re)
    {
      throw new IllegalStateException("Unable to read the recovery information of the subordinate node.", re);
    }
  }
  
  /**
   * Returns false and keeps the remote node's own timeout, which getTransactionTimeout still
   * reports.
   */
  public boolean setTransactionTimeout(int timeout)
  {
    return false;
  }
  
  public int getTransactionTimeout()
    throws XAException
  {
    try
    {
      return m_remoteResource.getTransactionTimeout();
    }
    catch (RemoteException re)
    {
      throw getRMFAIL(re);
    }
  }
  
  /**
   * No-op: the start of the branch is not forwarded, and end and afterCompletion below do nothing
   * as well.
   */
  public void start(Xid xid, int flags)
    throws XAException
  {}
  
  public void afterCompletion(int status) {}
  
  public void end(Xid xid, int flags)
    throws XAException
  {}
  
  // XAException(-7) is XAER_RMFAIL
  private XAException getRMFAIL(Exception e)
  {
    XAException xae = new XAException(-7);
    xae.initCause(e);
    return xae;
  }
  
  /**
   * Unchecked wrapper for a failed remote beforeCompletion. It keeps the RemoteException as its
   * cause and holds the adapter that raised it.
   */
  private static class RemoteBeforeCompletionException
    extends RuntimeException
  {
    private final SubordinateXAResourceAdapter outer;
    
    public RemoteBeforeCompletionException(SubordinateXAResourceAdapter adapter, RemoteException re)
    {
      super("Unable to perform beforeCompletion notification on subordinate node.", re);
      outer = adapter;
    }
  }
}
