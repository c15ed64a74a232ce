package com.dorbevel.server.jms;

import java.net.InetAddress;

import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.XAConnection;
import javax.jms.XASession;

/**
 * A connection all of whose sessions are XA sessions.
 */
public class DorbevelXAConnection
  extends DorbevelConnection
  implements XAConnection
{
  DorbevelXAConnection(JMSCommands svr,
                       InetAddress addr,
                       int port,
                       String user,
                       String pass,
                       String clientID,
                       int domain)
    throws JMSException
  {
    super(svr, addr, port, user, pass, clientID, true, domain);
  }

  public final synchronized XASession createXASession()
    throws JMSException
  {
    // An XA connection hands out XA sessions from createSession; transacted and the
    // acknowledge mode are ignored there.
    return (XASession)createSession(true, Session.SESSION_TRANSACTED);
  }
}
