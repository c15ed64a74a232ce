/*
 * A session manager that creates acknowledgement-aware HTTP and EJB sessions, passing each one the
 * acknowledgement timeout given at construction. Both factory methods register the new session
 * with add and return its facade.
 */
package com.oracle.bricks.j2ee;

import java.io.Serializable;

import org.jgroups.ChannelException;
import org.jgroups.ChannelFactory;

public class AckSessionManager extends SessionManager
{
  /**
   * The same value is used for every session this manager creates.
   */
  private long m_ackTimeout = 0;

  public
  AckSessionManager (String group, int writeQuota,
      ChannelFactory factory, Object options,
      long ackTimeout) throws ChannelException
  {
    super (group, writeQuota, factory, options);
    m_ackTimeout = ackTimeout;

  }

  public Session
  create (Serializable id, SessionEventListener l, int addr,
      long creationTime, int timeout) throws Exception
  {
    // The int timeout argument is the inactivity limit, not the acknowledgement wait; that wait
    // comes from m_ackTimeout.
    AckLiveSession session = new AckLiveSession (id, l, addr,
        creationTime, m_ackTimeout);
    session.setMaxInactiveTime (timeout);
    add (session);
    return (Session)session.getFacade ();
  }

  public EJBSession
  createEJB (long id, long creationTime) throws Exception
  {
    // EJB sessions get no inactivity limit here, only the acknowledgement timeout.
    AckEJBLiveSession session = new AckEJBLiveSession (id, creationTime, m_ackTimeout);
    add (session);
    return (EJBSession)session.getFacade ();
  }
}
