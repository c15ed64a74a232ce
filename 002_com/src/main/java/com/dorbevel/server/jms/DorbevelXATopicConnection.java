/*
 * Topic connection whose sessions are all XA: the constructor passes true for XA to the
 * superclass, and both create methods ask for a transacted session and cast it to an XA interface.
 */
package com.dorbevel.server.jms;

import java.net.InetAddress;

import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.XATopicConnection;
import javax.jms.XATopicSession;
import javax.jms.XASession;

/**
 * A connection of the topic domain all of whose sessions are XA sessions.
 */
public class DorbevelXATopicConnection
  extends DorbevelTopicConnection
  implements XATopicConnection
{
  /**
   * The trailing true marks the connection as XA; the other arguments reach the superclass
   * unchanged.
   */
  DorbevelXATopicConnection(JMSCommands svr,
                           InetAddress addr,
                           int port,
                           String user,
                           String pass,
                           String clientID)
    throws JMSException
  {
    super(svr, addr, port, user, pass, clientID, true);
  }

  public final synchronized XATopicSession createXATopicSession()
    throws JMSException
  {
    // The cast relies on createTopicSession returning an XA topic session on a connection built as
    // XA; any other session type would throw ClassCastException here.
    return (XATopicSession)createTopicSession(true, Session.SESSION_TRANSACTED);
  }

  public final synchronized XASession createXASession()
    throws JMSException
  {
    // Gives the same kind of topic session as createXATopicSession, typed as the unified
    // XASession.
    return (XASession)createTopicSession(true, Session.SESSION_TRANSACTED);
  }
}
