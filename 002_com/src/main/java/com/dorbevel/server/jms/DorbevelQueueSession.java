/*
 * Makes receivers and senders for queues inside a session of domain 0. Each factory method takes
 * the session lock, checks a temporary queue argument against this domain, builds the object, and
 * unlocks in finally. Ordinary queues and null skip the check and go straight to the constructors.
 */
package com.dorbevel.server.jms;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;

/**
 * A session of the queue domain (0).
 */
public class DorbevelQueueSession
  extends DorbevelSession
  implements QueueSession
{
  DorbevelQueueSession(DorbevelConnection conn, boolean transacted, int ackMode)
    throws JMSException
  {
    // This form makes a plain session, with isXA false.
    super(conn, transacted, ackMode, false, 0);
  }

  DorbevelQueueSession(DorbevelConnection conn, boolean transacted, int ackMode, boolean isXA)
    throws JMSException
  {
    super(conn, transacted, ackMode, isXA, 0);
  }

  public final synchronized QueueReceiver createReceiver(Queue q)
    throws JMSException
  {
    return createReceiver(q, null);
  }

  public final synchronized QueueReceiver createReceiver(Queue q, String selector)
    throws JMSException
  {
    // The selector may be null, as createReceiver(q) passes it.
    lock("createReceiver");
    try
    { checkTemporary(q);
      return new DorbevelQueueReceiver(this, q, selector);
    } finally { unlock(); }
  }

  public final synchronized QueueSender createSender(Queue q)
    throws JMSException
  {
    lock("createSender");
    try
    { checkTemporary(q);
      return new DorbevelQueueSender(this, q);
    } finally { unlock(); }
  }

  /**
   * A temporary destination must be of this session's domain.
   */
  private void checkTemporary(Destination d)
    throws JMSException
  {
    // Only temporary destinations are checked; a null one is left for the constructors to deal
    // with.
    if (d == null || !JMSUtils.isTemp(d)) return;
    DorbevelDestination.checkDestination(d);
    DorbevelTemporaryDestination td = (DorbevelTemporaryDestination)d;
    // checkDestination runs before the cast to DorbevelTemporaryDestination. assertDomain then
    // compares this session's domain with the one the temporary destination was made for.
    JMSUtils.assertDomain(td, getDomain(), td.getDomain());
  }
}
