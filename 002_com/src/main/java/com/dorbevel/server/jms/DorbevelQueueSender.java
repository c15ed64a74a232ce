/*
 * A producer bound to one queue. The queue-typed send overloads forward to the Destination-typed
 * ones of DorbevelMessageProducer.
 */
package com.dorbevel.server.jms;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueSender;

/**
 * A producer for a queue.
 */
public class DorbevelQueueSender
  extends DorbevelMessageProducer
  implements QueueSender
{
  DorbevelQueueSender(DorbevelSession sess, Queue q)
    throws JMSException
  {
    // Domain 0 marks this producer as part of the queue domain.
    super(sess, q, 0);
  }

  public final synchronized Queue getQueue()
    throws JMSException
  {
    return (Queue)getDestination();
  }

  public final synchronized void send(Queue q, Message msg)
    throws JMSException
  {
    // Casting to Destination selects the base overload, so this method does not call itself.
    send((javax.jms.Destination)q, msg);
  }

  public final synchronized void send(Queue q, Message msg, int deliveryMode, int priority, long ttl)
    throws JMSException
  {
    send((javax.jms.Destination)q, msg, deliveryMode, priority, ttl);
  }
}
