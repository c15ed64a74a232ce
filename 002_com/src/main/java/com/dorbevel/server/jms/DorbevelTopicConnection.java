/*
 * Opens a connection in the topic domain and hands out topic sessions from it. DorbevelConnection
 * does the connection work. This class adds the domain number, the choice between XA and plain
 * sessions, and a topic-typed entry for connection consumers that forwards to the general one.
 */
package com.dorbevel.server.jms;

import java.net.InetAddress;

import javax.jms.ConnectionConsumer;
import javax.jms.JMSException;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;
import javax.jms.ServerSessionPool;

/**
 * A connection of the topic domain (1).
 */
public class DorbevelTopicConnection
  extends DorbevelConnection
  implements TopicConnection
{
  public DorbevelTopicConnection(InetAddress addr, int port, String user, String pass)
    throws JMSException
  {
    // The public form connects directly: no tunnel server, no client ID and no XA.
    this(null, addr, port, user, pass, null, false);
  }

  /**
   * A connection over svr (an HTTP tunnel) or, when svr is null, directly to the server.
   */
  DorbevelTopicConnection(JMSCommands svr,
                         InetAddress addr,
                         int port,
                         String user,
                         String pass,
                         String clientID,
                         boolean isXA)
    throws JMSException
  {
    // Domain 1 goes to the base connection along with the XA flag that createTopicSession later
    // reads through isXA().
    super(svr, addr, port, user, pass, clientID, isXA, 1);
  }

  public final synchronized TopicSession createTopicSession(boolean transacted, int ackMode)
    throws JMSException
  {
    // The connection lock is taken before the state check and released in finally, so it is freed
    // even when assertSession or a session constructor throws.
    lock("createTopicSession");
    try
    {
      assertSession();
      // XA connections ignore transacted and ackMode.
      return isXA()
             ? (TopicSession)new DorbevelXATopicSession(this)
             : (TopicSession)new DorbevelTopicSession(this, transacted, ackMode);
    }
    finally { unlock(); }
  }

  public final synchronized ConnectionConsumer createConnectionConsumer(Topic topic,
                                                                       String selector,
                                                                       ServerSessionPool pool,
                                                                       int maxMessages)
    throws JMSException
  {
    // The cast to Destination makes the call resolve to the general overload of the base
    // connection rather than back into this method.
    return createConnectionConsumer((javax.jms.Destination)topic, selector, pool, maxMessages);
  }
}
