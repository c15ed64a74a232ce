/*
 * Queue browser over a local temporary queue. Each enumeration works on a fresh copy of the
 * queue's current message list, filtered by the optional selector. close has nothing to release.
 */
package com.dorbevel.server.jms;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.jms.Queue;
import javax.jms.QueueBrowser;

public class DorbevelTemporaryQueueBrowser
  implements QueueBrowser
{
  private DorbevelTemporaryQueue queue;
  private com.dorbevel.server.jms.MessageSelector selector;
  
  public DorbevelTemporaryQueueBrowser( DorbevelTemporaryQueue queue, com.dorbevel.server.jms.MessageSelector selector )
  {
    this.queue = queue;
    this.selector = selector;
  }
  
  public String getMessageSelector()
  {
    // Returns null for a null selector, which the enumeration accepts as
    // selecting everything.
    return selector == null ? null : selector.getSelectorString();
  }
  
  public Queue getQueue()
  {
    return queue;
  }
  
  public void close()
  {
    // no op
  }

  public Enumeration getEnumeration()
    throws javax.jms.JMSException
  {
    // The ArrayList copy fixes which messages the enumeration sees, so messages added to or
    // removed from the queue later do not change an enumeration already in use.
    return new DorbevelTemporaryQueueBrowserEnumeration( new java.util.ArrayList( queue.getMessages()), selector );
  }
}
