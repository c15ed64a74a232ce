/*
 * Implements a JMS message producer bound to an optional default destination. The constructor
 * checks the destination, refuses one reserved destination name, attaches to the session, records
 * descriptive state and registers statistics. Setters validate delivery mode, priority and time to
 * live before storing them. Every send overload funnels into a private send that enforces the
 * default-versus-explicit destination rules, validates the per-call values and hands the message
 * to the session together with the disable flags and counters.
 */
package com.dorbevel.server.jms;

import com.dorbevel.server.jms.stats.Counter;
import com.dorbevel.server.jms.stats.ProducerStats;

import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageFormatException;
import javax.jms.MessageProducer;

public class DorbevelMessageProducer extends JMSObject
  implements MessageProducer, JMSDomain
{
  //----------------------------------------------------------------------------
  DorbevelMessageProducer(DorbevelSession sess,
                          Destination dest,
                          int domain)
    throws JMSException
  {
    super("Producer", sess);

    m_sess = sess;
    m_dest = dest;
    m_domain = domain;

    DorbevelDestination.checkDestination(dest);

    // One reserved destination name cannot be used as a send target.
    if ("jms/Oc4jJmsExceptionQueue".equals(JMSUtils.getName(dest)))
      JMSUtils.toInvalidDestinationException(ErrorCodes.getMessage(ErrorCodes.SPECIAL_DESTINATION, dest));

    m_sess.attach(this);

    state("domain", JMSUtils.pp(m_domain), true);
    state("destination", JMSUtils.getName(m_dest), true);
    state("deliveryMode", JMSUtils.ppDelMode(m_deliveryMode));
    state("priority", new Integer(m_priority));
    state("timeToLive", new Long(m_ttl));
    state("disableMessageID", new Boolean(m_noMsgID));
    state("disableMessageTimestamp", new Boolean(m_noTimestamp));

    m_stats = new ProducerStats(JMSUtils.fold(JMSUtils.getName(m_dest)));

    m_mCount = (Counter) m_stats.getStatistic("MessageCount");
    m_pCount = (Counter) m_stats.getStatistic("PendingMessageCount");

    m_sess.add(m_stats);
    state("stats", m_stats, true);
  }

  public String toString()
  {
    // The destination part is omitted when there is no default destination, giving for example
    // MessageProducer[id] rather than QueueSender[id,dest].
    String d = (m_dest == null) ? "" : (new StringBuffer()
                                          .append(",")
                                          .append(m_dest)).toString();

    return new StringBuffer()
                .append((m_domain == 0) ? "QueueSender"
                                        : ((m_domain == 1) ? "TopicPublisher"
                                                           : "MessageProducer"))
                .append("[")
                .append(getID())
                .append(d)
                .append("]")
                .toString();
  }

  //----------------------------------------------------------------------------
  final protected void localClose()
  {
    // Only the statistics are unregistered here; no server-side resource is released.
    m_sess.remove(m_stats);
  }

  final protected void localNextTrans()
  {
    // Resets the pending-message count at each transaction boundary.
    m_pCount.setCount(0L);
  }

  //----------------------------------------------------------------------------
  public final synchronized int getDeliveryMode()
    throws JMSException
  {
    lock("getDeliveryMode");

    try
    {
      return m_deliveryMode;
    }
    finally
    {
      unlock();
    }
  }

  public final synchronized Destination getDestination()
    throws JMSException
  {
    lock("getDestination");

    try
    {
      return m_dest;
    }
    finally
    {
      unlock();
    }
  }

  public final synchronized boolean getDisableMessageID()
    throws JMSException
  {
    lock("getDisableMessageID");

    try
    {
      return m_noMsgID;
    }
    finally
    {
      unlock();
    }
  }

  public final synchronized boolean getDisableMessageTimestamp()
    throws JMSException
  {
    lock("getDisableMessageTimestamp");

    try
    {
      return m_noTimestamp;
    }
    finally
    {
      unlock();
    }
  }

  public final synchronized int getPriority()
    throws JMSException
  {
    lock("getPriority");

    try
    {
      return m_priority;
    }
    finally
    {
      unlock();
    }
  }

  public final synchronized long getTimeToLive()
    throws JMSException
  {
    lock("getTimeToLive");

    try
    {
      return m_ttl;
    }
    finally
    {
      unlock();
    }
  }

  public final synchronized void send(Message msg)
    throws JMSException
  {
    // These two overloads use the default destination and pass explicitDest false, and this one
    // also uses the producer's stored settings.
    send(false, m_dest, msg, m_deliveryMode, m_priority, m_ttl);
  }

  public final synchronized void send(Message msg,
                                      int deliveryMode,
                                      int priority,
                                      long ttl)
    throws JMSException
  {
    send(false, m_dest, msg, deliveryMode, priority, ttl);
  }

  public final synchronized void send(Destination dest,
                                      Message msg)
    throws JMSException
  {
    // These two overloads name a destination per call, which is allowed only when the producer has
    // no default destination.
    send(true, dest, msg, m_deliveryMode, m_priority, m_ttl);
  }

  public final synchronized void send(Destination dest,
                                      Message msg,
                                      int deliveryMode,
                                      int priority,
                                      long ttl)
    throws JMSException
  {
    send(true, dest, msg, deliveryMode, priority, ttl);
  }

  public final synchronized void setDeliveryMode(int deliveryMode)
    throws JMSException
  {
    lock("setDeliveryMode");

    try
    {
      // Validation comes before assignment, so a rejected value leaves the previous setting in
      // place.
      checkDeliveryMode(deliveryMode);

      m_deliveryMode = deliveryMode;

      state("deliveryMode", JMSUtils.ppDelMode(m_deliveryMode));
    }
    finally
    {
      unlock();
    }
  }

  public final synchronized void setDisableMessageID(boolean noMsgID)
    throws JMSException
  {
    lock("setDiableMessageID");

    try
    {
      m_noMsgID = noMsgID;

      state("disableMessageID", new Boolean(m_noMsgID));
    }
    finally
    {
      unlock();
    }
  }

  public final synchronized void setDisableMessageTimestamp(boolean noTimestamp)
    throws JMSException
  {
    lock("setDisableMessageTimestamp");

    try
    {
      m_noTimestamp = noTimestamp;

      state("disableMessageTimestamp", new Boolean(m_noTimestamp));
    }
    finally
    {
      unlock();
    }
  }

  public final synchronized void setPriority(int priority)
    throws JMSException
  {
    lock("setPriority");

    try
    {
      checkPriority(priority);

      m_priority = priority;

      state("priority", new Integer(m_priority));
    }
    finally
    {
      unlock();
    }
  }

  public final synchronized void setTimeToLive(long ttl)
    throws JMSException
  {
    lock("setTimeToLive");

    try
    {
      checkTtl(ttl);

      m_ttl = ttl;

      state("timeToLive", new Long(m_ttl));
    }
    finally
    {
      unlock();
    }
  }

  //----------------------------------------------------------------------------
  public final boolean isXA()
  {
    return m_sess.isXA();
  }

  public final int getDomain()
  {
    return m_domain;
  }

  //----------------------------------------------------------------------------
  private void checkDeliveryMode(int deliveryMode)
    throws JMSException
  {
    // Only PERSISTENT and NON_PERSISTENT are accepted.
    if ((deliveryMode != DeliveryMode.PERSISTENT) &&
        (deliveryMode != DeliveryMode.NON_PERSISTENT))
      JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.INVALID_DELIVERY, this,
                                                    new Integer(deliveryMode)));
  }

  private void checkPriority(int priority)
    throws JMSException
  {
    // The bounds are inclusive: 0 and 9 pass, while 10 or -1 fail.
    if ((priority < MIN_PRIORITY) ||
        (priority > MAX_PRIORITY))
      JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.INVALID_PRIORITY, this,
                                                    new Integer(priority)));
  }

  private void checkTtl(long ttl)
    throws JMSException
  {
    // Zero is allowed, and only negative values are rejected.
    if (ttl < 0)
      JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.INVALID_TTL, this, new Long(ttl)));
  }

  private void send(boolean explicitDest, Destination dest, Message msg,
                    int deliveryMode, int priority, long ttl)
    throws JMSException
  {
    lock("send");

    try
    {
      if (explicitDest)
      {
        // A producer with a default destination refuses explicit destinations with
        // UnsupportedOperationException, and a null explicit destination is an invalid-destination
        // error.
        if (m_dest != null)
          throw new UnsupportedOperationException(ErrorCodes.getMessage(ErrorCodes.HAS_DEFAULT_DESTINATION,
                                                                        this,
                                                                        dest));

        if (dest == null)
          JMSUtils.toInvalidDestinationException(ErrorCodes.getMessage(ErrorCodes.NO_DEFAULT_DESTINATION,
                                                                       this));

        DorbevelDestination.checkDestination(dest);
      }
      else
      {
        // A default-destination send needs a default, otherwise UnsupportedOperationException is
        // thrown.
        if (m_dest == null)
          throw new UnsupportedOperationException(ErrorCodes.getMessage(ErrorCodes.NO_DEFAULT_DESTINATION,
                                                                        this));
      }

      // Per-call values bypass the setters, so they are checked again on every send.
      checkDeliveryMode(deliveryMode);
      checkPriority(priority);
      checkTtl(ttl);

      // The null-message check comes after the parameter checks, so a null message sent with a bad
      // priority reports the priority error.
      if (msg == null)
        throw new MessageFormatException(ErrorCodes.getMessage(ErrorCodes.NULL_MESSAGE, this));

      // The session performs the delivery and updates the message and pending counters.
      m_sess.send(this, dest, msg, deliveryMode, priority, ttl, m_noMsgID,
                  m_noTimestamp, m_mCount, m_pCount);
    }
    finally
    {
      unlock();
    }
  }

  //----------------------------------------------------------------------------
  private int m_deliveryMode = DeliveryMode.PERSISTENT;
  private int m_priority = Message.DEFAULT_PRIORITY;
  private long m_ttl = Message.DEFAULT_TIME_TO_LIVE;
  private boolean m_noMsgID = false;
  private boolean m_noTimestamp = false;

  private final DorbevelSession m_sess;
  private final Destination m_dest;
  private final int m_domain;

  private final ProducerStats m_stats;
  private final Counter m_mCount;
  private final Counter m_pCount;

  public static final int MIN_PRIORITY = 0;
  public static final int MAX_PRIORITY = 9;
  /**
   * Counts the levels from MIN_PRIORITY to MAX_PRIORITY inclusive, which is 10.
   */
  public static final int NUM_PRIORITY = 10;
}
