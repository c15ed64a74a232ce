package com.dorbevel.server.multicastjms;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.jms.ConnectionConsumer;
import javax.jms.ConnectionMetaData;
import javax.jms.Destination;
import javax.jms.ExceptionListener;
import javax.jms.IllegalStateException;
import javax.jms.JMSException;
import javax.jms.ServerSessionPool;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;

/**
 * A topic connection whose messages are carried by a subclass (send, and the
 * run loop that receives). Messages that arrive for a topic are handed to
 * every session, and by them to the matching subscribers.
 */
public abstract class DorbevelTopicConnection
  implements TopicConnection, Runnable
{
  protected InetAddress address;
  protected int port;
  /** The ID of this node; messages carry it as their sender. */
  protected long clientID;
  /** Connected to the transport. */
  protected boolean alive;
  /** Delivery to subscribers is on. */
  protected boolean started;
  protected boolean closed;
  protected ExceptionListener exceptionListener;
  protected final List sessions = new ArrayList();

  protected DorbevelTopicConnection(InetAddress address, int port)
  {
    this.address = address;
    this.port = port;
  }

  /**
   * Opens the transport; a connected transport stays as it is.
   */
  public abstract void connect()
    throws JMSException;

  /**
   * Sends a message to all nodes listening to the topic, and delivers it to
   * the sessions of this connection.
   */
  protected abstract void send(String topicName, DorbevelMessage message)
    throws IOException, JMSException;

  /**
   * Tells the transport that a subscriber listens to the topic.
   */
  public abstract void registerTopicInterest(String topic)
    throws JMSException;

  /**
   * Hands a message for the topic to every session of this connection.
   */
  protected void notifySessions(String topicName, DorbevelMessage message)
  {
    Object[] list;
    synchronized (sessions)
    {
      list = sessions.toArray();
    }
    for (int i = 0; i < list.length; i++)
      ((DorbevelTopicSession)list[i]).deliver(topicName, message);
  }

  void removeSession(DorbevelTopicSession session)
  {
    synchronized (sessions)
    {
      sessions.remove(session);
    }
  }

  boolean isStarted()
  {
    return started;
  }

  long getID()
  {
    return clientID;
  }

  private void checkOpen() throws JMSException
  {
    if (closed)
      throw new IllegalStateException("Connection is closed");
  }

  public TopicSession createTopicSession(boolean transacted, int acknowledgeMode)
    throws JMSException
  {
    checkOpen();
    DorbevelTopicSession session = new DorbevelTopicSession(this, transacted, acknowledgeMode);
    synchronized (sessions)
    {
      sessions.add(session);
    }
    return session;
  }

  public Session createSession(boolean transacted, int acknowledgeMode)
    throws JMSException
  {
    return createTopicSession(transacted, acknowledgeMode);
  }

  public String getClientID()
  {
    return String.valueOf(clientID);
  }

  /**
   * The ID of a multicast connection is given when it is made.
   */
  public void setClientID(String clientID)
    throws JMSException
  {
    throw new IllegalStateException("The client ID " + this.clientID + " is already set");
  }

  public ConnectionMetaData getMetaData()
  {
    return new ConnectionMetaData() {
      public String getJMSVersion() { return "1.1"; }
      public int getJMSMajorVersion() { return 1; }
      public int getJMSMinorVersion() { return 1; }
      public String getJMSProviderName() { return "Dorbevel multicast JMS"; }
      public String getProviderVersion() { return "1.0"; }
      public int getProviderMajorVersion() { return 1; }
      public int getProviderMinorVersion() { return 0; }
      public Enumeration getJMSXPropertyNames() { return Collections.enumeration(Collections.EMPTY_LIST); }
    };
  }

  public ExceptionListener getExceptionListener()
  {
    return exceptionListener;
  }

  public void setExceptionListener(ExceptionListener listener)
  {
    exceptionListener = listener;
  }

  public void start()
    throws JMSException
  {
    checkOpen();
    connect();
    started = true;
    Object[] list;
    synchronized (sessions)
    {
      list = sessions.toArray();
    }
    for (int i = 0; i < list.length; i++)
      ((DorbevelTopicSession)list[i]).flushListeners();
  }

  public void stop()
    throws JMSException
  {
    checkOpen();
    started = false;
  }

  /**
   * Closes the sessions; a subclass closes its transport.
   */
  public synchronized void close()
    throws JMSException
  {
    if (closed)
      return;
    closed = true;
    started = false;
    Object[] list;
    synchronized (sessions)
    {
      list = sessions.toArray();
    }
    for (int i = 0; i < list.length; i++)
      ((DorbevelTopicSession)list[i]).close();
  }

  public ConnectionConsumer createConnectionConsumer(Topic topic, String selector,
                                                     ServerSessionPool pool, int maxMessages)
    throws JMSException
  {
    throw new JMSException("Connection consumers are not supported by multicast topics");
  }

  public ConnectionConsumer createConnectionConsumer(Destination destination, String selector,
                                                     ServerSessionPool pool, int maxMessages)
    throws JMSException
  {
    throw new JMSException("Connection consumers are not supported by multicast topics");
  }

  public ConnectionConsumer createDurableConnectionConsumer(Topic topic, String name,
                                                            String selector,
                                                            ServerSessionPool pool,
                                                            int maxMessages)
    throws JMSException
  {
    throw new JMSException("Durable subscriptions are not supported by multicast topics");
  }

  public String toString()
  {
    return getClass().getName() + "[" + address + ":" + port + " as " + clientID + "]";
  }
}
