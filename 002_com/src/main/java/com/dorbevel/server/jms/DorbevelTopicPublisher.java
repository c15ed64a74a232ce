/*
 * A producer bound to one topic. Its publish methods are TopicPublisher names for the send methods
 * of DorbevelMessageProducer and add no logic of their own.
 */
package com.dorbevel.server.jms;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Topic;
import javax.jms.TopicPublisher;

/**
 * A producer for a topic.
 */
public class DorbevelTopicPublisher
  extends DorbevelMessageProducer
  implements TopicPublisher
{
  DorbevelTopicPublisher(DorbevelSession sess, Topic t)
    throws JMSException
  {
    // Domain 1 marks this producer as part of the topic domain.
    super(sess, t, 1);
  }

  public final synchronized Topic getTopic()
    throws JMSException
  {
    return (Topic)getDestination();
  }

  public final synchronized void publish(Message msg)
    throws JMSException
  {
    // Sends to the topic this publisher was made for.
    send(msg);
  }

  public final synchronized void publish(Message msg, int deliveryMode, int priority, long ttl)
    throws JMSException
  {
    send(msg, deliveryMode, priority, ttl);
  }

  public final synchronized void publish(Topic t, Message msg)
    throws JMSException
  {
    // The cast picks the Destination overload of the base producer, which sends to t instead of
    // the publisher's own topic and keeps this method from calling itself.
    send((javax.jms.Destination)t, msg);
  }

  public final synchronized void publish(Topic t, Message msg, int deliveryMode, int priority, long ttl)
    throws JMSException
  {
    send((javax.jms.Destination)t, msg, deliveryMode, priority, ttl);
  }
}
