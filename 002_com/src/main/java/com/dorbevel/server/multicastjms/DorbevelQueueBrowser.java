/*
 * Remembers a queue and a selector for browsing and hands the fetching to the connection, which
 * builds the enumeration from this browser. close only sets a flag, so later getEnumeration calls
 * fail with IllegalStateException.
 */
package com.dorbevel.server.multicastjms;

import java.util.Enumeration;

import javax.jms.IllegalStateException;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueBrowser;

/**
 * Browses a queue of the server at the other end of a JMS server connection.
 */
public class DorbevelQueueBrowser
  implements QueueBrowser
{
  protected final JMSServerConnection connection;
  protected final Queue queue;
  protected final String selector;
  /**
   * Never reset, so a closed browser stays closed.
   */
  protected boolean closed;

  public DorbevelQueueBrowser(JMSServerConnection connection, Queue queue, String selector)
  {
    this.connection = connection;
    this.queue = queue;
    this.selector = selector;
  }

  JMSServerConnection getConnection()
  {
    return connection;
  }

  public Queue getQueue()
  {
    return queue;
  }

  public String getMessageSelector()
  {
    return selector;
  }

  public Enumeration getEnumeration()
    throws JMSException
  {
    if (closed)
      throw new IllegalStateException("Browser is closed");
    return connection.getQueueBrowserEnumeration(this);
  }

  public void close()
  {
    closed = true;
  }
}
