/*
 * Implements a JMS message consumer that receives messages through a server-side consumer id. The
 * constructor validates the destination and selector, creates the server consumer, attaches itself
 * to the session (and to a temporary destination when used), records descriptive state and
 * registers statistics with the session. Messages arrive either by polling, where the receive
 * variants call the session's getOneMessage until a deadline, or by a listener thread that
 * repeatedly calls the session's handleMessage. Polling is refused while a listener is set on this
 * consumer or its session. m_thr marks the current listener thread; replacing or clearing it makes
 * any older thread exit.
 */
package com.dorbevel.server.jms;

import com.dorbevel.server.jms.stats.ConsumerStats;
import com.dorbevel.server.jms.stats.Counter;
import com.dorbevel.server.jms.stats.Timer;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;

public class DorbevelMessageConsumer extends JMSObject
  implements MessageConsumer, JMSDomain
{
  //----------------------------------------------------------------------------
  DorbevelMessageConsumer(DorbevelSession sess,
                          Destination dest,
                          String name,
                          String selector,
                          boolean noLocal,
                          int domain)
    throws JMSException
  {
    super("Consumer", sess);

    // A null destination is reported as an invalid-destination error before any other check runs.
    if (dest == null)
      JMSUtils.toInvalidDestinationException(ErrorCodes.getMessage(ErrorCodes.NULL_DESTINATION));

    DorbevelDestination.checkDestination(dest);

    //validates the selector syntax
    if (!JMSUtils.isNull(selector))
      MessageSelector.getSelector(selector);

    // A durable name is refused for a temporary destination on which JMSUtils.isT holds.
    if ((JMSUtils.isTemp(dest)) && (JMSUtils.isT(dest)) && (!JMSUtils.isNull(name)))
      JMSUtils.toInvalidDestinationException(ErrorCodes.getMessage(ErrorCodes.TEMPORARY_DURABLE, dest, name));

    if (JMSUtils.isTemp(dest))
    {
      DorbevelTemporaryDestination td = (DorbevelTemporaryDestination) dest;
      // A temporary destination is checked against this session's connection id before it is used.
      td.assertConnection(sess.getConnection().getID());
    }

    // The server consumer is created only after every check passes, and its id is used by every
    // later receive, listener and close call.
    m_consID = sess.getServer().createConsumer(JMSUtils.getName(dest), name,
                                               selector, noLocal);

    if (JMSUtils.isTemp(dest))
      ((DorbevelTemporaryDestination) dest).attach(this);

    m_sess = sess;
    m_name = name;
    m_dest = dest;
    m_selector = selector;
    m_noLocal = noLocal;
    m_domain = domain;

    m_sess.attach(this);

    state("domain", JMSUtils.pp(m_domain), true);
    state("destination", JMSUtils.getName(m_dest), true);
    state("selector", JMSUtils.fold(m_selector), true);

    // The name and noLocal are recorded only for destinations on which JMSUtils.isT holds, and the
    // name only when non-empty.
    if (JMSUtils.isT(dest))
    {
      if (!JMSUtils.isNull(m_name))
        state("name", m_name, true);

      state("noLocal", new Boolean(m_noLocal), true);
    }

    // Suffix for toString, empty for queues; with name "sub1", client ID "c1" and noLocal false it
    // is ",sub1,c1,false".
    m_ppName = (JMSUtils.isQ(m_dest)) ? ""
                                      : (new StringBuffer()
                                         .append(",")
                                         .append(m_name)
                                         .append(",")
                                         .append(m_sess.getConnection()
                                                       .clientID())
                                         .append(",")
                                         .append(m_noLocal)).toString();

    m_stats = new ConsumerStats(JMSUtils.fold(JMSUtils.getName(m_dest)));

    // The counters and timer are handed to every session receive call, so the session updates them
    // per delivery.
    m_mCount = (Counter) m_stats.getStatistic("MessageCount");
    m_pCount = (Counter) m_stats.getStatistic("PendingMessageCount");
    m_wTime = (Timer) m_stats.getStatistic("MessageWaitTime");

    m_sess.add(m_stats);
    state("stats", m_stats, true);
  }

  public String toString()
  {
    // Domain 0 prints QueueReceiver, 1 prints TopicSubscriber and any other value MessageConsumer.
    return new StringBuffer()
                .append((m_domain == 0) ? "QueueReceiver"
                                        : ((m_domain == 1) ? "TopicSubscriber"
                                                           : "MessageConsumer"))
                .append("[")
                .append(getID())
                .append(",")
                .append(m_dest)
                .append(m_ppName)
                .append("]")
                .toString();
  }

  //----------------------------------------------------------------------------
  public final synchronized MessageListener getMessageListener()
    throws JMSException
  {
    lock("getMessageListener");

    try
    {
      JMSUtils.assertNotContainer(this, "getMessageListener");

      return m_listener;
    }
    finally
    {
      unlock();
    }
  }

  public final synchronized String getMessageSelector()
    throws JMSException
  {
    lock("getMessageSelector");

    try
    {
      return m_selector;
    }
    finally
    {
      unlock();
    }
  }

  public final synchronized Message receive()
    throws JMSException
  {
    lock("receive");

    try
    {
      return blockingReceive();
    }
    finally
    {
      unlock();
    }
  }

  public final synchronized Message receive(long timeout)
    throws JMSException
  {
    lock("receive");

    try
    {
      // Negative timeouts are rejected, and a timeout of 0 means wait until a message arrives or
      // the consumer closes.
      if (timeout < 0)
        JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.INVALID_RECEIVE_TIMEOUT, this,
                                                      new Long(timeout)));

      // The relative timeout becomes an absolute deadline: 500 ms requested at clock 1000 gives
      // 1500.
      return(timeout == 0) ? blockingReceive()
           : getOneMessage(timeout + System.currentTimeMillis());
    }
    finally
    {
      unlock();
    }
  }

  public final synchronized Message receiveNoWait()
    throws JMSException
  {
    lock("receiveNoWait");

    try
    {
      // A deadline of now still allows one poll of the session before giving up.
      return getOneMessage(System.currentTimeMillis());
    }
    finally
    {
      unlock();
    }
  }

  public final synchronized void setMessageListener(MessageListener listener)
    throws JMSException
  {
    lock("setMessageListener");

    try
    {
      JMSUtils.assertNotContainer(this, "setMessageListener");

      // The listener is installed before its state is recorded, so a failed start leaves the state
      // unchanged.
      doListener(listener);
      state("messageListener", listener);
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

  final protected void localClose()
    throws JMSException
  {
    // Clearing the listener first makes a running listener thread see null and stop before the
    // server consumer is closed.
    doListener(null);

    m_sess.getServer().closeConsumer(m_consID);
    m_sess.remove(m_stats);
  }

  final protected void localNextTrans()
  {
    // Called at a transaction boundary, it resets the pending-message count.
    m_pCount.setCount(0L);
  }

  final protected synchronized Destination getDestination()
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

  final protected synchronized boolean isNoLocal()
    throws JMSException
  {
    lock("getNoLocal");

    try
    {
      return m_noLocal;
    }
    finally
    {
      unlock();
    }
  }

  //----------------------------------------------------------------------------
  final String getName()
  {
    return m_name;
  }

  //----------------------------------------------------------------------------
  private void assertNoListener()
    throws JMSException
  {
    if (m_listener != null)
      JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.CONSUMER_HAS_LISTENER, this, m_listener));

    m_sess.assertNoListener();
  }

  private void checkConnection()
  {
    // Once the connection is marked dead, no further pings are sent.
    if (m_connDead.test())
      return;

    try
    {
      // ping returns a failure rather than throwing it; either a returned exception or a thrown
      // one marks the connection dead, which ends the listener loop.
      JMSException jex = m_sess.getServer().ping();

      if (jex != null)
        m_connDead.set(true);
    }
    catch (Throwable ex)
    {
      m_connDead.set(true);
    }
  }

  private void doListener(MessageListener listener)
    throws JMSException
  {
    m_listener = listener;
    // Clearing m_thr before a new thread starts makes any older listener thread see it is no
    // longer current and exit.
    m_thr = null;

    if (m_listener == null)
    {
      m_sess.removeListener(getID());
    }
    else
    {
      startListener();

      m_sess.addListener(getID());
    }
  }

  private void startListener()
    throws JMSException
  {
    final DorbevelMessageConsumer me = this;

    m_thr = new Thread(new Runnable()
    {
      public void run()
      {
        JMSUtils.addDaemon();

        long delay = 1L;

        while (true)
        {
          boolean ok = false;

          //stop when closed, disconnected, or replaced by another listener thread
          synchronized (me)
          {
            // The exit checks and the delivery run under the same monitor as the public methods,
            // so delivery never overlaps a receive or a listener change.
            if ((!isOpen()) ||
                (m_connDead.test()) ||
                (m_listener == null) ||
                (m_thr != Thread.currentThread()))
              break;

            ok = handleMessage();
          }

          // The back-off runs outside the monitor so other threads can use the consumer while this
          // one waits.
          delay = JMSUtils.delaySome(delay, ok);
        }

        synchronized (me)
        {
          // Only a thread that is still current unregisters, so a replaced thread cannot remove
          // the registration of its successor.
          if (m_thr == Thread.currentThread())
            stopListener();
        }
        JMSUtils.removeDaemon();
      }
    });

    m_thr.setDaemon(true);
    m_thr.setName(new StringBuffer().append("Listener[")
                                    .append(getID())
                                    .append("]")
                                    .toString());
    m_thr.start();
  }

  private boolean handleMessage()
  {
    boolean ret = false;

    try
    {
      lock("onMessage");

      try
      {
        // Any failure in delivery, including one from the listener, is logged and triggers a
        // connection check instead of ending the thread; the result then stays false.
        ret = m_sess.handleMessage(m_consID, m_listener, this, m_mCount, m_pCount, m_wTime);
      }
      catch (Throwable lex)
      {
        JMSUtils.warn("onMessage", lex);
        checkConnection();
      }
      finally
      {
        unlock();
      }
    }
    catch (JMSException ex)
    {
      // A failure to take the lock is handled the same way as a delivery failure.
      JMSUtils.warn("onMessage", ex);
      checkConnection();
    }

    return ret;
  }

  private void stopListener()
  {
    m_sess.removeListener(getID());
  }

  private Message blockingReceive()
    throws JMSException
  {
    // A blocking receive from a thread JMSUtils counts as a listener daemon is refused.
    if (JMSUtils.isDaemon())
      JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.BLOCKING_LISTENER, this, "receive"));

    // The deadline is computed once, MESSAGE_POLL ms from now, and the loop sleeps MESSAGE_POLL
    // between polls until a message arrives or the consumer closes.
    long timeout = JMSUtils.MESSAGE_POLL + System.currentTimeMillis();
    Message msg = null;

    while (isOpen() && ((msg = getOneMessage(timeout)) == null))
      JMSUtils.sleep(JMSUtils.MESSAGE_POLL);

    return msg;
  }

  private Message getOneMessage(long timeout)
    throws JMSException
  {
    // Polling is refused while a listener is set here or on the session.
    assertNoListener();

    Message msg = null;
    long delay = 1L;

    while ((msg = m_sess.getOneMessage(m_consID, m_mCount, m_pCount, m_wTime)) == null)
    {
      delay = JMSUtils.delaySome(delay, false);

      // The deadline is checked only after a failed poll and a back-off, so at least one poll
      // always happens.
      if (System.currentTimeMillis() > timeout)
        break;
    }

    return msg;
  }

  //----------------------------------------------------------------------------
  private final int m_consID;
  private final DorbevelSession m_sess;
  private final Destination m_dest;
  private final String m_name;
  private final String m_selector;
  private final boolean m_noLocal;
  private final int m_domain;
  private final String m_ppName;

  private MessageListener m_listener = null;
  private Thread m_thr = null;
  /**
   * Shared by the listener thread and the ping check; once set it stops listener delivery.
   */
  private final Tset m_connDead = new Tset(false);

  private final ConsumerStats m_stats;
  private final Counter m_mCount;
  private final Counter m_pCount;
  private final Timer m_wTime;
}
