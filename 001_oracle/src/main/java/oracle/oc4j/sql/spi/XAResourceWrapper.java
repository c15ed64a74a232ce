/*
 * Adapts a driver XAResource so that a managed connection keeps track of its global transaction.
 * Each XA call goes to the driver first, and only when it returns normally is the matching TxState
 * action recorded through the managed connection's getTxState. For start, end, commit and rollback
 * the managed connection is then also notified. A driver XAException therefore leaves the recorded
 * state unchanged, while recover and the timeout calls pass straight through.
 */
package oracle.oc4j.sql.spi;

import com.dorbevel.server.WrappedXAResource;

import java.sql.SQLException;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * Wraps the XAResource of a managed connection's XAConnection. Each call is passed to the
 * driver's resource; after it succeeded the transaction state of the managed connection is moved
 * on and the connection's handles are told, so they can follow the global transaction.
 */
public class XAResourceWrapper implements XAResource, WrappedXAResource
{
  private XAResource            m_xaResource;
  private ManagedConnectionImpl m_managedConnection;

  public XAResourceWrapper(XAResource xaResource, ManagedConnectionImpl managedConnection)
  {
    // Only the driver resource is checked here, since every XA method calls it unconditionally.
    if (xaResource == null)
      throw new IllegalArgumentException("The XAResource can not be null.");
    m_xaResource = xaResource;
    m_managedConnection = managedConnection;
  }

  public XAResource getWrappedResource()
  {
    return m_xaResource;
  }

  public ManagedConnectionImpl getManagedConnection()
  {
    return m_managedConnection;
  }

  public void start(Xid xid, int flags) throws XAException
  {
    m_xaResource.start(xid, flags);

    TxAction action;
    // TMJOIN is tested before TMRESUME, so flags with both bits set count as a join; TMNOFLAGS
    // gives START_NOFLAGS.
    if ((flags & TMJOIN) != 0)
      action = TxState.START_JOIN;
    else if ((flags & TMRESUME) != 0)
      action = TxState.START_RESUME;
    else
      action = TxState.START_NOFLAGS;
    m_managedConnection.getTxState().xaResourceAction(xid, action);

    try
    {
      m_managedConnection.xaResourceStartCalled(flags);
    }
    catch (SQLException e)
    {
      // By this point the driver branch is started and its state recorded; the SQLException
      // surfaces as an XAException with XAER_RMERR.
      throw newXAException(e);
    }
  }

  public void end(Xid xid, int flags) throws XAException
  {
    m_xaResource.end(xid, flags);

    TxAction action;
    // TMFAIL wins over TMSUSPEND; TMSUCCESS, or any flags with neither bit set, record
    // END_SUCCESS.
    if ((flags & TMFAIL) != 0)
      action = TxState.END_FAIL;
    else if ((flags & TMSUSPEND) != 0)
      action = TxState.END_SUSPEND;
    else
      action = TxState.END_SUCCESS;
    m_managedConnection.getTxState().xaResourceAction(xid, action);

    try
    {
      m_managedConnection.xaResourceEndCalled(flags);
    }
    catch (SQLException e)
    {
      throw newXAException(e);
    }
  }

  public int prepare(Xid xid) throws XAException
  {
    int vote = m_xaResource.prepare(xid);
    // An XA_RDONLY vote records PREPARE_RDONLY and any other vote records PREPARE; the vote itself
    // is returned as the driver gave it.
    m_managedConnection.getTxState().xaResourceAction(xid,
      (vote == XA_RDONLY) ? TxState.PREPARE_RDONLY : TxState.PREPARE);
    return vote;
  }

  public void commit(Xid xid, boolean onePhase) throws XAException
  {
    commit(xid, onePhase, false);
  }

  /**
   * @param alreadyCommitted true when the branch was committed outside this resource (by an
   *        in-database coordinator); the driver is then not called, only the state is updated
   */
  public void commit(Xid xid, boolean onePhase, boolean alreadyCommitted) throws XAException
  {
    if (!alreadyCommitted)
      m_xaResource.commit(xid, onePhase);
    // The state records whether the branch was committed one-phase or two-phase, whether or not
    // the driver was called.
    m_managedConnection.getTxState().xaResourceAction(xid,
      onePhase ? TxState.COMMIT_1PC : TxState.COMMIT_2PC);
    m_managedConnection.xaResourceCommitCalled();
  }

  public void rollback(Xid xid) throws XAException
  {
    m_xaResource.rollback(xid);
    m_managedConnection.getTxState().xaResourceAction(xid, TxState.ROLLBACK);
    m_managedConnection.xaResourceRollbackCalled();
  }

  public void forget(Xid xid) throws XAException
  {
    m_xaResource.forget(xid);
    m_managedConnection.getTxState().xaResourceAction(xid, TxState.FORGET);
  }

  public Xid[] recover(int flag) throws XAException
  {
    return m_xaResource.recover(flag);
  }

  public boolean isSameRM(XAResource xaResource) throws XAException
  {
    // Unwraps one level, so two wrappers compare by their driver resources and the driver never
    // receives a wrapper.
    if (xaResource instanceof XAResourceWrapper)
      xaResource = ((XAResourceWrapper) xaResource).getWrappedResource();
    return m_xaResource.isSameRM(xaResource);
  }

  public int getTransactionTimeout() throws XAException
  {
    return m_xaResource.getTransactionTimeout();
  }

  public boolean setTransactionTimeout(int seconds) throws XAException
  {
    return m_xaResource.setTransactionTimeout(seconds);
  }

  private static XAException newXAException(Exception e)
  {
    XAException xae = new XAException(e.toString());
    // XAER_RMERR marks a resource manager error; the message is the exception's toString and the
    // original exception stays available as the cause.
    xae.errorCode = XAException.XAER_RMERR;
    xae.initCause(e);
    return xae;
  }

  public String toString()
  {
    return "XAResourceWrapper[" + m_xaResource + "]";
  }
}
