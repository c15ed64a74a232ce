/*
 * Receives what the session's deliver hands over, drops messages for other topics, local messages
 * when noLocal is set, and expired messages, and queues a copy of the rest. The queue is then
 * drained either by a listener through flushListener or by the receive methods. The queue also
 * serves as the monitor guarding listener and closed, and for waking receivers on arrival and on
 * close.
 */
package com.dorbevel.server.multicastjms;

import java.util.LinkedList;

import javax.jms.IllegalStateException;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Topic;
import javax.jms.TopicSubscriber;

/**
 * Keeps the messages of its topic until they are received, or hands them to
 * its listener while the connection is started. With noLocal set, messages
 * sent by this node are dropped.
 */
public class DorbevelTopicSubscriber
  implements TopicSubscriber
{
  protected final DorbevelTopicSession session;
  protected final Topic topic;
  protected final boolean noLocal;
  protected final LinkedList messages = new LinkedList();
  protected MessageListener listener;
  protected boolean closed;

  DorbevelTopicSubscriber(DorbevelTopicSession session, Topic topic, boolean noLocal)
  {
    this.session = session;
    this.topic = topic;
    this.noLocal = noLocal;
  }

  void deliver(String topicName, DorbevelMessage message)
  {
    if (closed)
      return;
    try
    {
      // Drop order: the topic name must match exactly; a noLocal subscriber skips messages whose
      // sender is this connection's ID; a nonzero expiration of 15,000 drops a message seen at
      // 15,001.
      if (!topicName.equals(topic.getTopicName()))
        return;
      if (noLocal && message.sender == session.getConnection().getID())
        return;
      if (message.getJMSExpiration() != 0 && message.getJMSExpiration() < System.currentTimeMillis())
        return;
      // Every subscriber queues its own copy, given this subscriber's topic when it came without a
      // destination.
      DorbevelMessage copy = message.cloneMessage();
      if (copy.getJMSDestination() == null)
        copy.setJMSDestination(topic);
      synchronized (messages)
      {
        messages.add(copy);
        messages.notifyAll();
      }
    }
    catch (JMSException ex)
    {
      // A failing message is dropped; the trace is printed only in debug mode.
      if (JMSServer.DEBUG)
        ex.printStackTrace();
      return;
    }
    flushListener();
  }

  /**
   * Hands the kept messages to the listener while the connection is started.
   */
  void flushListener()
  {
    // One message is taken under the lock and the listener runs outside it. The checks are redone
    // before each message, so stopping or closing halts delivery and leaves the rest queued. A
    // listener's RuntimeException skips only that message.
    while (true)
    {
      MessageListener l;
      Message message;
      synchronized (messages)
      {
        l = listener;
        if (l == null || closed || !session.getConnection().isStarted() || messages.isEmpty())
          return;
        message = (Message)messages.removeFirst();
      }
      try
      {
        l.onMessage(message);
      }
      catch (RuntimeException ex)
      {
        if (JMSServer.DEBUG)
          ex.printStackTrace();
      }
    }
  }

  private void checkOpen() throws JMSException
  {
    if (closed)
      throw new IllegalStateException("Subscriber is closed");
  }

  public Topic getTopic() throws JMSException { checkOpen(); return topic; }
  public boolean getNoLocal() throws JMSException { checkOpen(); return noLocal; }
  public String getMessageSelector() throws JMSException { checkOpen(); return null; }
  public MessageListener getMessageListener() throws JMSException { checkOpen(); return listener; }

  public void setMessageListener(MessageListener listener) throws JMSException
  {
    checkOpen();
    synchronized (messages)
    {
      this.listener = listener;
    }
    // Hands over messages that were queued before the listener was set.
    flushListener();
  }

  public Message receive() throws JMSException
  {
    return receive(0L);
  }

  /**
   * Waits up to timeout milliseconds, or without limit for 0, for a message
   * while the connection is started; null when none came or the subscriber
   * was closed.
   */
  public Message receive(long timeout) throws JMSException
  {
    checkOpen();
    if (listener != null)
      throw new IllegalStateException("Subscriber has a message listener");
    // A timeout of 0 or less waits without limit. With 2,500 and nothing arriving, the loop waits
    // 1,000, 1,000 and then about 500 ms before returning null.
    long end = (timeout > 0) ? System.currentTimeMillis() + timeout : Long.MAX_VALUE;
    synchronized (messages)
    {
      while (!closed)
      {
        if (session.getConnection().isStarted() && !messages.isEmpty())
          return (Message)messages.removeFirst();
        long left = end - System.currentTimeMillis();
        if (left <= 0)
          return null;
        try
        {
          // a stopped connection is polled, since start does not notify
          messages.wait(Math.min(left, 1000L));
        }
        catch (InterruptedException ex)
        {
          // The interrupt flag is restored before returning null.
          Thread.currentThread().interrupt();
          return null;
        }
      }
    }
    return null;
  }

  public Message receiveNoWait() throws JMSException
  {
    checkOpen();
    synchronized (messages)
    {
      // A stopped connection yields null even when messages are queued.
      if (session.getConnection().isStarted() && !messages.isEmpty())
        return (Message)messages.removeFirst();
    }
    return null;
  }

  public void close()
  {
    synchronized (messages)
    {
      // Receivers woken here see closed and return null; removal from the session follows outside
      // this lock.
      closed = true;
      messages.clear();
      messages.notifyAll();
    }
    session.removeSubscriber(this);
  }
}
