package com.dorbevel.server.jms;

import javax.jms.TemporaryQueue;

/**
 * A temporary queue: it lives as long as the connection that created it, and
 * only that connection may consume from it.
 */
public class DorbevelTemporaryQueue
  extends DorbevelTemporaryDestination
  implements TemporaryQueue
{
  /**
   * The server side of a temporary queue of the given connection.
   */
  DorbevelTemporaryQueue(String name, String connID, int domain)
  {
    super(name, connID, domain);
  }

  /**
   * The client side, created by a session of conn.
   */
  DorbevelTemporaryQueue(String name, DorbevelConnection conn, int domain)
  {
    super(name, conn, domain);
  }

  public String getQueueName()
  {
    return getName();
  }

  /**
   * The messages now on this queue, peeked through the server of the connection that created it,
   * so they stay on the queue.
   */
  java.util.List getMessages()
    throws javax.jms.JMSException
  {
    JMSCommands server = getConnection().getServer();
    java.util.List ret = new java.util.ArrayList();
    java.util.Iterator ids = server.listMessages(getName(), null, new SessionID(getConnectionID()), null).iterator();
    while (ids.hasNext())
    {
      DorbevelMessage msg = server.peekMessage(getName(), null, (String) ids.next());
      if (msg != null)
        ret.add(msg);
    }
    return ret;
  }

  static final long serialVersionUID = 8166357921475604203L;
}
