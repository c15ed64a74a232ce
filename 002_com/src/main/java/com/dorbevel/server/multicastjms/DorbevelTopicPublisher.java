/*
 * Publishes messages to a topic on behalf of a session and keeps a default delivery mode, priority
 * and time to live. Every publish or send overload ends in the five-argument publish, which stamps
 * the JMS headers and passes the message to the session's publish. Once close has run, every call
 * except close fails.
 */
package com.dorbevel.server.multicastjms;

import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.IllegalStateException;
import javax.jms.InvalidDestinationException;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageFormatException;
import javax.jms.Topic;
import javax.jms.TopicPublisher;

public class DorbevelTopicPublisher
  implements TopicPublisher
{
  protected final DorbevelTopicSession session;
  protected final Topic topic;
  protected boolean closed;
  protected boolean disableMessageID;
  protected boolean disableMessageTimestamp;
  /**
   * Message.DEFAULT_TIME_TO_LIVE is 0, so by default publish sets no expiration.
   */
  protected int deliveryMode = DeliveryMode.NON_PERSISTENT;
  protected int priority = Message.DEFAULT_PRIORITY;
  protected long timeToLive = Message.DEFAULT_TIME_TO_LIVE;

  DorbevelTopicPublisher(DorbevelTopicSession session, Topic topic)
  {
    this.session = session;
    this.topic = topic;
  }

  private void checkOpen() throws JMSException
  {
    if (closed)
      throw new IllegalStateException("Publisher is closed");
  }

  public Topic getTopic() throws JMSException { checkOpen(); return topic; }
  public Destination getDestination() throws JMSException { return getTopic(); }
  public void setDisableMessageID(boolean value) throws JMSException { checkOpen(); disableMessageID = value; }
  public boolean getDisableMessageID() throws JMSException { checkOpen(); return disableMessageID; }
  public void setDisableMessageTimestamp(boolean value) throws JMSException { checkOpen(); disableMessageTimestamp = value; }
  public boolean getDisableMessageTimestamp() throws JMSException { checkOpen(); return disableMessageTimestamp; }
  public void setDeliveryMode(int deliveryMode) throws JMSException { checkOpen(); this.deliveryMode = deliveryMode; }
  public int getDeliveryMode() throws JMSException { checkOpen(); return deliveryMode; }
  public void setPriority(int priority) throws JMSException { checkOpen(); this.priority = priority; }
  public int getPriority() throws JMSException { checkOpen(); return priority; }
  public void setTimeToLive(long timeToLive) throws JMSException { checkOpen(); this.timeToLive = timeToLive; }
  public long getTimeToLive() throws JMSException { checkOpen(); return timeToLive; }

  public void close()
  {
    // Only sets the flag; the session keeps no list of publishers, and close may be called again.
    closed = true;
  }

  public void publish(Message message) throws JMSException
  {
    publish(topic, message, deliveryMode, priority, timeToLive);
  }

  public void publish(Message message, int deliveryMode, int priority, long timeToLive)
    throws JMSException
  {
    publish(topic, message, deliveryMode, priority, timeToLive);
  }

  public void publish(Topic topic, Message message) throws JMSException
  {
    publish(topic, message, deliveryMode, priority, timeToLive);
  }

  public void publish(Topic topic, Message message, int deliveryMode, int priority, long timeToLive)
    throws JMSException
  {
    checkOpen();
    // A publisher made with a null topic, as createProducer(null) allows, fails in the overloads
    // that use its own topic and works only when a topic is passed.
    if (topic == null)
      throw new InvalidDestinationException("No topic");
    // The session's publish takes a DorbevelMessage, so messages from other providers are refused
    // here.
    if (!(message instanceof DorbevelMessage))
      throw new MessageFormatException("Not a message of this session: " + message);
    // One clock reading serves both timestamp and expiration: with now 10,000 and a time to live
    // of 5,000, the expiration is 15,000. A time to live of 0 or less leaves expiration 0, which
    // subscribers treat as never expiring.
    long now = System.currentTimeMillis();
    message.setJMSDeliveryMode(deliveryMode);
    message.setJMSPriority(priority);
    message.setJMSTimestamp(disableMessageTimestamp ? 0L : now);
    message.setJMSExpiration(timeToLive > 0 ? now + timeToLive : 0L);
    session.publish(topic, (DorbevelMessage)message);
  }

  public void send(Message message) throws JMSException { publish(message); }

  public void send(Message message, int deliveryMode, int priority, long timeToLive)
    throws JMSException
  {
    publish(message, deliveryMode, priority, timeToLive);
  }

  public void send(Destination destination, Message message) throws JMSException
  {
    send(destination, message, deliveryMode, priority, timeToLive);
  }

  public void send(Destination destination, Message message, int deliveryMode, int priority,
                   long timeToLive)
    throws JMSException
  {
    // A null destination also fails this test and is reported as not a topic.
    if (!(destination instanceof Topic))
      throw new InvalidDestinationException("Not a topic: " + destination);
    publish((Topic)destination, message, deliveryMode, priority, timeToLive);
  }
}
