package com.dorbevel.server.jms;

import javax.jms.JMSException;
import javax.jms.Topic;
import javax.jms.TopicSubscriber;

/**
 * A subscriber of a topic. With a subscription name it is durable: its
 * messages are kept while it is closed.
 */
public class DorbevelTopicSubscriber
  extends DorbevelMessageConsumer
  implements TopicSubscriber
{
  DorbevelTopicSubscriber(DorbevelSession sess,
                          Topic topic,
                          String name,
                          String selector,
                          boolean noLocal)
    throws JMSException
  {
    super(sess, topic, name, selector, noLocal, 1);
  }

  public final synchronized Topic getTopic()
    throws JMSException
  {
    return (Topic)getDestination();
  }

  public final boolean getNoLocal()
    throws JMSException
  {
    return isNoLocal();
  }
}
