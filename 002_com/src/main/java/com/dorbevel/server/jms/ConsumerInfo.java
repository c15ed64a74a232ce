package com.dorbevel.server.jms;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.jms.Destination;
import javax.jms.JMSException;

/**
 * A consumer registered with the JMS server: its destination, selector and
 * noLocal flag, the connection that opened it and, for a durable subscriber,
 * the client ID and subscription name. Each open consumer has a number (the
 * count) by which the client refers to it. Durable subscribers outlive their
 * consumers; they are kept, closed, until unsubscribed, and are stored with
 * their topic as records with code 7.
 */
final class ConsumerInfo
  implements Serializable
{
  ConsumerInfo(ServerDestination sdest,
               String name,
               String selector,
               boolean noLocal,
               String clientID,
               String connID)
    throws JMSException
  {
    m_dest = sdest.getDestination();
    m_name = JMSUtils.unfold(name);
    m_selector = JMSUtils.unfold(selector);
    m_noLocal = noLocal;
    m_clientID = clientID;
    m_connID = connID;
    m_sel = MessageSelector.getSelector(m_selector);
    // The consumer is numbered first, since the destination names the store of this consumer
    // after it; a destination that refuses the consumer leaves it unregistered.
    register();
    try
    {
      sdest.addConsumer(this);
    }
    catch (JMSException jx)
    {
      unregister();
      throw jx;
    }
  }

  public String toString()
  {
    return "ConsumerInfo[" + m_count + "," + JMSUtils.getName(m_dest)
      + (isDurable() ? "," + m_clientID + "," + m_name : "")
      + (m_selector == null ? "" : "," + m_selector)
      + (m_noLocal ? ",noLocal" : "") + "]";
  }

  /*************************************************************
   *  State
   *************************************************************/

  Destination getDestination()
  {
    return m_dest;
  }

  /**
   * The subscription name of a durable subscriber, else null.
   */
  String getName()
  {
    return m_name;
  }

  String getClientID()
  {
    return m_clientID;
  }

  /**
   * The connection that opened this consumer last.
   */
  String getConnectionID()
  {
    return m_connID;
  }

  /**
   * The number by which clients refer to this consumer.
   */
  synchronized int getCount()
  {
    return m_count;
  }

  /**
   * The compiled selector; without a selector text it selects every message.
   */
  MessageSelector getSelector()
  {
    return m_sel;
  }

  boolean isNoLocal()
  {
    return m_noLocal;
  }

  boolean isDurable()
  {
    return m_name != null;
  }

  synchronized boolean isClosed()
  {
    return m_closed;
  }

  /**
   * Does a new subscription with these settings match this one?
   */
  boolean isSame(String dName, String selector, boolean noLocal)
  {
    String s = JMSUtils.unfold(selector);
    return JMSUtils.getName(m_dest).equals(dName)
      && (m_selector == null ? s == null : m_selector.equals(s))
      && m_noLocal == noLocal;
  }

  /**
   * Reopens a closed durable subscriber under a new number.
   */
  void open()
  {
    synchronized (s_lock)
    {
      synchronized (this)
      {
        m_closed = false;
        s_byCount.remove(new Integer(m_count));
        m_count = ++s_count;
        s_byCount.put(new Integer(m_count), this);
      }
    }
  }

  /**
   * Closes this consumer; a durable subscriber stays registered by name.
   */
  void close()
  {
    synchronized (s_lock)
    {
      synchronized (this)
      {
        m_closed = true;
        s_byCount.remove(new Integer(m_count));
      }
    }
  }

  /**
   * Removes this consumer from its destination and from the registry.
   */
  void remove(ServerDestination sdest)
    throws JMSException
  {
    close();
    synchronized (s_lock)
    {
      if (isDurable() && s_durables.get(key(m_clientID, m_name)) == this)
        s_durables.remove(key(m_clientID, m_name));
    }
    sdest.removeConsumer(this);
  }

  /*************************************************************
   *  Registry
   *************************************************************/

  private void register()
  {
    synchronized (s_lock)
    {
      m_count = ++s_count;
      m_closed = false;
      s_byCount.put(new Integer(m_count), this);
      if (isDurable())
        s_durables.put(key(m_clientID, m_name), this);
    }
  }

  private void unregister()
  {
    synchronized (s_lock)
    {
      m_closed = true;
      s_byCount.remove(new Integer(m_count));
      if (isDurable() && s_durables.get(key(m_clientID, m_name)) == this)
        s_durables.remove(key(m_clientID, m_name));
    }
  }

  private static String key(String clientID, String name)
  {
    return JMSUtils.fold(clientID) + "/" + name;
  }

  /**
   * The durable subscriber of the client with the given name; null for no name.
   */
  static ConsumerInfo find(String clientID, String name)
  {
    if (JMSUtils.isNull(name))
      return null;
    synchronized (s_lock)
    {
      return (ConsumerInfo)s_durables.get(key(clientID, name));
    }
  }

  /**
   * The open consumer with the given number, or null.
   */
  static ConsumerInfo find(int consID)
  {
    synchronized (s_lock)
    {
      return (ConsumerInfo)s_byCount.get(new Integer(consID));
    }
  }

  /**
   * A description of every durable subscriber, for administration.
   */
  static List listDurables()
  {
    List ret = new ArrayList();
    synchronized (s_lock)
    {
      for (Iterator i = s_durables.values().iterator(); i.hasNext(); )
        ret.add(i.next().toString());
    }
    return ret;
  }

  /**
   * Registers durable subscribers recovered from a destination's file; they stay
   * closed until their client subscribes again.
   */
  static void loadConsumers(List consumers)
  {
    if (consumers == null)
      return;
    synchronized (s_lock)
    {
      for (Iterator i = consumers.iterator(); i.hasNext(); )
      {
        ConsumerInfo cons = (ConsumerInfo)i.next();
        if (!cons.isDurable())
          continue;
        cons.m_closed = true;
        cons.m_count = ++s_count;
        s_durables.put(key(cons.m_clientID, cons.m_name), cons);
      }
    }
  }

  /**
   * Forgets every consumer, e.g. when the server stops.
   */
  static void clear()
  {
    synchronized (s_lock)
    {
      s_byCount.clear();
      s_durables.clear();
    }
  }

  /*************************************************************
   *  Storage
   *************************************************************/

  /**
   * The record of this durable subscriber: code 7 and the serialized consumer.
   */
  byte[] toBytes()
    throws IOException
  {
    return JMSUtils.toBytes((byte)JMSCommands.JMS_CONSUMER, this);
  }

  /**
   * A consumer read back from a record written by toBytes.
   */
  static ConsumerInfo toConsumer(byte[] data)
    throws IOException
  {
    if (data == null || data.length < 2 || data[0] != JMSCommands.JMS_CONSUMER)
      JMSUtils.toIOException("toConsumer: not a consumer record");
    ConsumerInfo cons = (ConsumerInfo)JMSUtils.toSerializable(data, 1, data.length-1);
    cons.m_closed = true;
    try
    {
      cons.m_sel = MessageSelector.getSelector(cons.m_selector);
    }
    catch (JMSException jx)
    {
      JMSUtils.toIOException("toConsumer(" + cons + ")", jx);
    }
    return cons;
  }

  /*************************************************************
   *  Fields
   *************************************************************/

  private final Destination m_dest;
  private final String m_name;
  private final String m_selector;
  private final boolean m_noLocal;
  private final String m_clientID;
  private final String m_connID;
  private transient MessageSelector m_sel;
  private transient int m_count;
  private transient boolean m_closed;

  private static final Object s_lock = new Object();
  private static final Map s_byCount = new HashMap();
  private static final Map s_durables = new HashMap();
  private static int s_count = 0;

  static final long serialVersionUID = -7735412862012839241L;
}
