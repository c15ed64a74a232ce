/*
 * Creates messages, publishers and subscribers for one topic connection and sits between them on
 * both paths. Publish stamps the destination and message ID, then either sends through the
 * connection at once or, when transacted, queues the message until commit. Deliver, called by the
 * connection, hands each incoming message to every subscriber, and each subscriber filters by
 * topic itself. The subscriber and pending lists are copied under their lock and worked on outside
 * it, so callbacks never run while a lock is held. Closing the session closes its subscribers and
 * removes the session from the connection.
 */
package com.dorbevel.server.multicastjms;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.jms.BytesMessage;
import javax.jms.Destination;
import javax.jms.IllegalStateException;
import javax.jms.InvalidDestinationException;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.Session;
import javax.jms.StreamMessage;
import javax.jms.TemporaryQueue;
import javax.jms.TemporaryTopic;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

/**
 * A session of a multicast topic connection. A transacted session keeps what
 * it publishes until commit.
 */
public class DorbevelTopicSession
  implements TopicSession
{
  protected final DorbevelTopicConnection connection;
  protected final boolean transacted;
  protected final int acknowledgeMode;
  protected boolean closed;
  /**
   * Filled by createSubscriber and emptied by each subscriber's close through removeSubscriber.
   */
  protected final List subscribers = new ArrayList();
  /**
   * Each entry is an Object[] of topic name and message; only transacted publishes add to it, and
   * commit, rollback and close empty it.
   */
  protected final List pending = new ArrayList();
  private int messageCount;

  DorbevelTopicSession(DorbevelTopicConnection connection, boolean transacted, int acknowledgeMode)
  {
    this.connection = connection;
    this.transacted = transacted;
    // A transacted session reports SESSION_TRANSACTED whatever mode was passed, so (true,
    // AUTO_ACKNOWLEDGE) gives SESSION_TRANSACTED.
    this.acknowledgeMode = transacted ? Session.SESSION_TRANSACTED : acknowledgeMode;
  }

  DorbevelTopicConnection getConnection()
  {
    return connection;
  }

  void checkOpen() throws JMSException
  {
    if (closed)
      throw new IllegalStateException("Session is closed");
  }

  /**
   * Hands a message to the subscribers of its topic.
   */
  void deliver(String topicName, DorbevelMessage message)
  {
    Object[] list;
    synchronized (subscribers)
    {
      // Working on a snapshot lets subscribers be added or closed during delivery without
      // disturbing the loop.
      list = subscribers.toArray();
    }
    for (int i = 0; i < list.length; i++)
      ((DorbevelTopicSubscriber)list[i]).deliver(topicName, message);
  }

  /**
   * Called when the connection starts, so messages kept while it was stopped reach listeners.
   */
  void flushListeners()
  {
    Object[] list;
    synchronized (subscribers)
    {
      list = subscribers.toArray();
    }
    for (int i = 0; i < list.length; i++)
      ((DorbevelTopicSubscriber)list[i]).flushListener();
  }

  void removeSubscriber(DorbevelTopicSubscriber subscriber)
  {
    synchronized (subscribers)
    {
      subscribers.remove(subscriber);
    }
  }

  /**
   * Sends the message now, or at commit in a transacted session.
   */
  void publish(Topic topic, DorbevelMessage message)
    throws JMSException
  {
    checkOpen();
    message.setJMSDestination(topic);
    // IDs are set before the transacted branch, so a pending message already has one; on
    // connection 42, the third publish of this session gets "ID:42:3".
    message.setJMSMessageID("ID:" + connection.getID() + ":" + nextMessageNumber());
    if (transacted)
    {
      synchronized (pending)
      {
        // The topic name is captured now and the message from cloneMessage is kept; commit sends
        // entries in the order they were added.
        pending.add(new Object[] { topic.getTopicName(), message.cloneMessage() });
      }
      return;
    }
    send(topic.getTopicName(), message);
  }

  /**
   * Synchronized so that concurrent publishes get distinct numbers; the count starts at 1 and
   * wraps to negative after Integer.MAX_VALUE.
   */
  private synchronized int nextMessageNumber()
  {
    return ++messageCount;
  }

  private void send(String topicName, DorbevelMessage message)
    throws JMSException
  {
    try
    {
      connection.send(topicName, message);
    }
    catch (IOException ex)
    {
      // The transport's IOException is kept as the linked exception so callers can see the cause.
      JMSException jex = new JMSException("Cannot send to " + topicName + ": " + ex);
      jex.setLinkedException(ex);
      throw jex;
    }
  }

  // --- messages

  public BytesMessage createBytesMessage() throws JMSException { checkOpen(); return new DorbevelBytesMessage(true); }
  public MapMessage createMapMessage() throws JMSException { checkOpen(); return new DorbevelMapMessage(); }
  public Message createMessage() throws JMSException { checkOpen(); return new DorbevelMessage(); }
  public ObjectMessage createObjectMessage() throws JMSException { checkOpen(); return new DorbevelObjectMessage(); }

  public ObjectMessage createObjectMessage(Serializable object) throws JMSException
  {
    // Going through the no-argument factory applies the closed check before the object is set.
    ObjectMessage message = createObjectMessage();
    message.setObject(object);
    return message;
  }

  public StreamMessage createStreamMessage() throws JMSException { checkOpen(); return new DorbevelStreamMessage(true); }
  public TextMessage createTextMessage() throws JMSException { checkOpen(); return new DorbevelTextMessage(); }

  public TextMessage createTextMessage(String text) throws JMSException
  {
    TextMessage message = createTextMessage();
    message.setText(text);
    return message;
  }

  // --- transactions

  public boolean getTransacted() throws JMSException
  {
    checkOpen();
    return transacted;
  }

  public int getAcknowledgeMode() throws JMSException
  {
    checkOpen();
    return acknowledgeMode;
  }

  public void commit() throws JMSException
  {
    checkOpen();
    if (!transacted)
      throw new IllegalStateException("Session is not transacted");
    Object[] list;
    synchronized (pending)
    {
      // The list is taken and cleared in one locked step, so a publish during commit goes into the
      // next transaction. If a send throws, the entries after it are neither sent nor kept.
      list = pending.toArray();
      pending.clear();
    }
    for (int i = 0; i < list.length; i++)
    {
      Object[] entry = (Object[])list[i];
      send((String)entry[0], (DorbevelMessage)entry[1]);
    }
  }

  public void rollback() throws JMSException
  {
    checkOpen();
    if (!transacted)
      throw new IllegalStateException("Session is not transacted");
    synchronized (pending)
    {
      // Only drops what was queued for sending; the session tracks nothing received, so nothing
      // else is undone.
      pending.clear();
    }
  }

  /**
   * Multicast topics do not redeliver, so there is nothing to recover.
   */
  public void recover() throws JMSException
  {
    checkOpen();
    // A non-transacted session returns without doing anything.
    if (transacted)
      throw new IllegalStateException("Session is transacted");
  }

  public void close() throws JMSException
  {
    if (closed)
      return;
    // The flag is set first, so a second close returns at once, and publish and the factories fail
    // from here on; queued sends are dropped, not sent.
    closed = true;
    synchronized (pending)
    {
      pending.clear();
    }
    Object[] list;
    synchronized (subscribers)
    {
      list = subscribers.toArray();
    }
    // Each subscriber's close calls removeSubscriber, which changes the list but not this
    // snapshot.
    for (int i = 0; i < list.length; i++)
      ((DorbevelTopicSubscriber)list[i]).close();
    connection.removeSession(this);
  }

  // --- session listener (application server facility)

  public MessageListener getMessageListener() throws JMSException
  {
    throw new JMSException("Session message listeners are not supported by multicast topics");
  }

  public void setMessageListener(MessageListener listener) throws JMSException
  {
    throw new JMSException("Session message listeners are not supported by multicast topics");
  }

  public void run()
  {
  }

  // --- producers and consumers

  public Topic createTopic(String topicName) throws JMSException
  {
    checkOpen();
    // The topic has no location, but since equality goes by name, it equals a bound topic of the
    // same name.
    return new DorbevelTopic(topicName, null);
  }

  public TopicPublisher createPublisher(Topic topic) throws JMSException
  {
    checkOpen();
    // No null check here; a publisher with a null topic fails only in the overloads that use its
    // own topic.
    return new DorbevelTopicPublisher(this, topic);
  }

  public TopicSubscriber createSubscriber(Topic topic) throws JMSException
  {
    return createSubscriber(topic, null, false);
  }

  public TopicSubscriber createSubscriber(Topic topic, String selector, boolean noLocal)
    throws JMSException
  {
    checkOpen();
    if (topic == null)
      throw new InvalidDestinationException("No topic");
    // A blank selector such as "  " counts as none; any other selector is refused.
    if (selector != null && selector.trim().length() > 0)
      throw new javax.jms.InvalidSelectorException("Message selectors are not supported by multicast topics");
    DorbevelTopicSubscriber subscriber = new DorbevelTopicSubscriber(this, topic, noLocal);
    synchronized (subscribers)
    {
      // The subscriber is in the list before the connection is told of the topic.
      subscribers.add(subscriber);
    }
    connection.registerTopicInterest(topic.getTopicName());
    return subscriber;
  }

  public MessageProducer createProducer(Destination destination) throws JMSException
  {
    // Unlike createConsumer, a null destination is allowed here and gives a publisher without its
    // own topic.
    if (destination != null && !(destination instanceof Topic))
      throw new InvalidDestinationException("Not a topic: " + destination);
    return createPublisher((Topic)destination);
  }

  public MessageConsumer createConsumer(Destination destination) throws JMSException
  {
    return createConsumer(destination, null, false);
  }

  public MessageConsumer createConsumer(Destination destination, String selector) throws JMSException
  {
    return createConsumer(destination, selector, false);
  }

  public MessageConsumer createConsumer(Destination destination, String selector, boolean noLocal)
    throws JMSException
  {
    if (!(destination instanceof Topic))
      throw new InvalidDestinationException("Not a topic: " + destination);
    return createSubscriber((Topic)destination, selector, noLocal);
  }

  public TopicSubscriber createDurableSubscriber(Topic topic, String name) throws JMSException
  {
    throw new JMSException("Durable subscriptions are not supported by multicast topics");
  }

  public TopicSubscriber createDurableSubscriber(Topic topic, String name, String selector,
                                                 boolean noLocal)
    throws JMSException
  {
    throw new JMSException("Durable subscriptions are not supported by multicast topics");
  }

  public void unsubscribe(String name) throws JMSException
  {
    // No durable subscriptions exist, so every name is unknown.
    throw new InvalidDestinationException("No durable subscription " + name);
  }

  public TemporaryTopic createTemporaryTopic() throws JMSException
  {
    throw new JMSException("Temporary topics are not supported by multicast topics");
  }

  // --- queue operations are not part of a topic session

  public Queue createQueue(String queueName) throws JMSException
  {
    throw new IllegalStateException("A topic session has no queues");
  }

  public QueueBrowser createBrowser(Queue queue) throws JMSException
  {
    throw new IllegalStateException("A topic session has no queues");
  }

  public QueueBrowser createBrowser(Queue queue, String selector) throws JMSException
  {
    throw new IllegalStateException("A topic session has no queues");
  }

  public TemporaryQueue createTemporaryQueue() throws JMSException
  {
    throw new IllegalStateException("A topic session has no queues");
  }
}
