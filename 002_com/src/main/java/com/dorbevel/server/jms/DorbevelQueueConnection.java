/*
 * Opens a connection in the queue domain and hands out queue sessions from it. DorbevelConnection
 * does the connection work. This class adds the domain number, the choice between XA and plain
 * sessions, and a queue-typed entry for connection consumers that forwards to the general one.
 */
package com.dorbevel.server.jms;

import java.net.InetAddress;

import javax.jms.ConnectionConsumer;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.ServerSessionPool;

/**
 * A connection of the queue domain (0).
 */
public class DorbevelQueueConnection
  extends DorbevelConnection
  implements QueueConnection
{
  public DorbevelQueueConnection(InetAddress addr, int port, String user, String pass)
    throws JMSException
  {
    // The public form connects directly: no tunnel server, no client ID and no XA.
    this(null, addr, port, user, pass, null, false);
  }

  /**
   * A connection over svr (an HTTP tunnel) or, when svr is null, directly to the server.
   */
  DorbevelQueueConnection(JMSCommands svr,
                         InetAddress addr,
                         int port,
                         String user,
                         String pass,
                         String clientID,
                         boolean isXA)
    throws JMSException
  {
    // Domain 0 goes to the base connection along with the XA flag that createQueueSession later
    // reads through isXA().
    super(svr, addr, port, user, pass, clientID, isXA, 0);
  }

  public final synchronized QueueSession createQueueSession(boolean transacted, int ackMode)
    throws JMSException
  {
    // The connection lock is taken before the state check and released in finally, so it is freed
    // even when assertSession or a session constructor throws.
    lock("createQueueSession");
    try
    {
      assertSession();
      // XA connections ignore transacted and ackMode.
      return isXA()
             ? (QueueSession)new DorbevelXAQueueSession(this)
             : (QueueSession)new DorbevelQueueSession(this, transacted, ackMode);
    }
    finally { unlock(); }
  }

  public final synchronized ConnectionConsumer createConnectionConsumer(Queue queue,
                                                                       String selector,
                                                                       ServerSessionPool pool,
                                                                       int maxMessages)
    throws JMSException
  {
    // The cast to Destination makes the call resolve to the general overload of the base
    // connection rather than back into this method.
    return createConnectionConsumer((javax.jms.Destination)queue, selector, pool, maxMessages);
  }
}
