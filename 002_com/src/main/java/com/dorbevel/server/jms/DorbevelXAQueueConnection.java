/*
 * A queue connection built with its XA flag set, so both of its session methods go through
 * createQueueSession and come back as XA queue sessions.
 */
package com.dorbevel.server.jms;

import java.net.InetAddress;

import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.XAQueueConnection;
import javax.jms.XAQueueSession;
import javax.jms.XASession;

/**
 * A connection of the queue domain all of whose sessions are XA sessions.
 */
public class DorbevelXAQueueConnection
  extends DorbevelQueueConnection
  implements XAQueueConnection
{
  DorbevelXAQueueConnection(JMSCommands svr,
                           InetAddress addr,
                           int port,
                           String user,
                           String pass,
                           String clientID)
    throws JMSException
  {
    // Passing true as isXA is what makes createQueueSession build DorbevelXAQueueSession for this
    // connection.
    super(svr, addr, port, user, pass, clientID, true);
  }

  public final synchronized XAQueueSession createXAQueueSession()
    throws JMSException
  {
    // The arguments only fill the signature because the XA branch ignores them. That branch is
    // also why the cast to XAQueueSession holds.
    return (XAQueueSession)createQueueSession(true, Session.SESSION_TRANSACTED);
  }

  public final synchronized XASession createXASession()
    throws JMSException
  {
    return (XASession)createQueueSession(true, Session.SESSION_TRANSACTED);
  }
}
