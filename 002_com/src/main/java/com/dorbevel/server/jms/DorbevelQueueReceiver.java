/*
 * A queue consumer that leaves all receiving to DorbevelMessageConsumer and only fixes the
 * queue-specific arguments.
 */
package com.dorbevel.server.jms;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueReceiver;

/**
 * A consumer of a queue.
 */
public class DorbevelQueueReceiver
  extends DorbevelMessageConsumer
  implements QueueReceiver
{
  DorbevelQueueReceiver(DorbevelSession sess, Queue q, String selector)
    throws JMSException
  {
    // It has no subscription name, noLocal is off and the domain is 0. getQueue's cast holds
    // because only a Queue comes in here.
    super(sess, q, null, selector, false, 0);
  }

  public final synchronized Queue getQueue()
    throws JMSException
  {
    return (Queue)getDestination();
  }
}
