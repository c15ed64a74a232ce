/*
 * Implements a JMS session that is also an XA resource. It builds messages, producers, consumers,
 * browsers and destinations, and it sends and receives through the connection's server command
 * object. Local work is keyed by a SessionID made of the session ID plus the counter m_txid.
 * Commit, rollback, recover and client acknowledgement bump that counter so the next unit of work
 * gets a new key, while XA work is keyed by the current Xid. Public calls bracket their work with
 * lock/unlock (lockXA for XA calls, lockReceive for receipt), and in a container send and receive
 * first run checkForCMT to enlist with the thread's transaction. Listener delivery retries
 * onMessage up to LISTENER_ATTEMPTS times and then routes a wrapped copy to the exception queue.
 */
package com.dorbevel.server.jms;

import com.dorbevel.server.ThreadState;
import com.dorbevel.server.jms.stats.Counter;
import com.dorbevel.server.jms.stats.EndpointStats;
import com.dorbevel.server.jms.stats.SessionStats;
import com.dorbevel.server.jms.stats.Timer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jms.BytesMessage;
import javax.jms.Destination;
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
import javax.jms.TopicSubscriber;
import javax.transaction.Transaction;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * Queue-only operations pass 0 and topic-only operations pass 1 to JMSUtils.assertDomain against
 * m_domain. createConsumer, createProducer and makeBrowser check the domain only for temporary
 * destinations.
 */
public class DorbevelSession extends JMSObject implements Session,
                                                          XAResource,
                                                          CMTTricks,
                                                          JMSDomain {
  /**
   * The ack mode is validated only for non-transacted sessions. A transacted session keeps
   * whatever value it was given, because getAcknowledgeMode reports SESSION_TRANSACTED in that
   * case.
   */
  DorbevelSession(DorbevelConnection conn,
                  boolean            transacted,
                  int                ackMode,
                  boolean            isXA,
                  int                domain)
    throws JMSException
  { 
    super("Session", conn);
    if (!transacted) { verifyAckMode(ackMode); }
    m_conn      = conn;
    m_transacted= transacted;
    m_ackMode   = ackMode;
    m_isXA      = isXA;
    m_domain    = domain;
    // The session registers with its connection before its statistics exist, so the connection
    // holds it even if a later step throws.
    m_conn.attach(this);

    state("domain",             JMSUtils.pp(m_domain),true);
    state("isXA",               new Boolean(m_isXA),        true);
    state("transacted",         new Boolean(m_transacted),  true);
    state("acknowledgeMode",    
      JMSUtils.ppAckMode(m_transacted,m_ackMode),true);

    // Each statistic is looked up by name and cast, so SessionStats must register a Counter or
    // Timer under these exact names, or construction fails with a ClassCastException.
    m_stats               = new SessionStats();
    m_dCount              = (Counter)m_stats.getStatistic(
                            "DurableSubscriptionCount");
    m_mCount              = (Counter)m_stats.getStatistic(
                            "MessageCount");
    m_pCount              = (Counter)m_stats.getStatistic(
                            "PendingMessageCount");
    m_wTime               = (Timer)  m_stats.getStatistic(
                            "MessageWaitTime");

    // The stats are handed to the connection together with the transacted flag, and localClose
    // removes them again.
    m_conn.add(m_stats,m_transacted);
    state("stats",              m_stats,                true);
  }

  public String toString()
  {
    return JMSUtils.pp(m_isXA,m_domain) + "Session[" + getID() + "," + 
      m_transacted + "," + JMSUtils.ppAckMode(m_transacted,m_ackMode) + "]";
  }

  public final synchronized void commit()
  throws JMSException
  { lock("commit");
    try
    { assertTransacted("commit");
      // The server commits everything done under the current local key, for example "S.0". The
      // increment below moves later work to "S.1".
      getServer().commit(new SessionID(getLocalID()));
      m_txid ++;   
      m_inLocal.set(false);
      clearPending();
      // m_inList is set only while doListener is inside onMessage. Marking m_sessMod tells
      // handleMessage to skip its automatic commit, and tells doListener not to retry a listener
      // that has already ended the unit of work itself.
      if (m_inList.test())
        m_sessMod.set(true);
      state("txid", new Long(m_txid));
    } finally { unlock(); }
  }

  public final synchronized QueueBrowser createBrowser(Queue q)
  throws JMSException
  { return createBrowser(q, null);
  }

  public final synchronized QueueBrowser createBrowser(Queue q, String selector)
  throws JMSException
  { lock("createBrowser");
    // Browsing is allowed only for sessions whose domain passes the queue check.
    try
    { JMSUtils.assertDomain(this,0,m_domain);
      return new DorbevelQueueBrowser(this, q, selector);
    } finally { unlock(); }
  }

  public final synchronized BytesMessage createBytesMessage()
  throws JMSException
  { return (BytesMessage)makeMessage("createBytesMessage",JMSCommands.JMS_BYTESMESSAGE, null);
  }

  public final synchronized MessageConsumer createConsumer(Destination dest)
  throws JMSException
  { return createConsumer(dest,null,false);
  }

  public final synchronized MessageConsumer createConsumer(Destination dest,
                                                           String      selector)
  throws JMSException
  { return createConsumer(dest,selector,false);
  }

  public final synchronized
  MessageConsumer createConsumer(Destination dest,
                                 String      selector,
                                 boolean     noLocal)
  throws JMSException
  { lock("createConsumer");
    try
    { checkTemporaryDomain(dest);
      return new DorbevelMessageConsumer(this,dest,null,selector,noLocal,2);
    } finally { unlock(); }
  }

  public final synchronized TopicSubscriber createDurableSubscriber(Topic  t,  
                                                                    String name)
  throws JMSException
  { return createDurableSubscriber(t,name,null,false);
  }

  public final synchronized TopicSubscriber createDurableSubscriber(Topic  t,
                                                                 String name,
                                                                 String selector,
                                                                 boolean  noLocal)
  throws JMSException
  { lock("createDurableSubscriber");
    try
    { JMSUtils.assertDomain(this,1,m_domain);
      if (JMSUtils.isNull(name))
        JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.INVALID_CONSUMER_NAME,this));
      TopicSubscriber sub = 
        new DorbevelTopicSubscriber(this,t,name,selector,noLocal);
      // The durable count is raised only after the subscriber was built, so a failing constructor
      // leaves the statistic unchanged; unsubscribe lowers it again.
      JMSUtils.incr(m_dCount);
      return sub;
    } finally { unlock(); }
  }

  public final synchronized MapMessage createMapMessage()
   throws JMSException
  { return (MapMessage)makeMessage("createMapMessage",JMSCommands.JMS_MAPMESSAGE, null);
  }

  public final synchronized Message createMessage()
  throws JMSException
  { return makeMessage("createMessage",JMSCommands.JMS_MESSAGE, null);
  }

  public final synchronized ObjectMessage createObjectMessage()
  throws JMSException
  { return (ObjectMessage)makeMessage("createObjectMessage",JMSCommands.JMS_OBJECTMESSAGE,null);
  }

  public final synchronized ObjectMessage createObjectMessage(Serializable body)
  throws JMSException
  { return (ObjectMessage)makeMessage("createObjectMessage",JMSCommands.JMS_OBJECTMESSAGE,body,true);
  }

  public final synchronized MessageProducer createProducer(Destination dest)
  throws JMSException
  { lock("createProducer");
    try
    { checkTemporaryDomain(dest);
      return new DorbevelMessageProducer(this,dest,2); 
    } finally { unlock(); }
  }

  public final synchronized Queue createQueue(String qName)
  throws JMSException
  { lock("createQueue");
    try
    { JMSUtils.assertDomain(this,0,m_domain);
      if (JMSUtils.isNull(qName))
        JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.INVALID_DESTINATION_NAME,this));
      // Name validation happens here, and building the Queue object is left to the connection.
      return m_conn.createQueue(qName);
    } finally { unlock(); }
  }

  public final synchronized StreamMessage createStreamMessage()
  throws JMSException
  { return (StreamMessage)makeMessage("createStreamMessage",JMSCommands.JMS_STREAMMESSAGE, null);
  }

  public final synchronized TemporaryQueue createTemporaryQueue()
  throws JMSException
  { lock("createTemporaryQueue");
    try
    { JMSUtils.assertDomain(this,0,m_domain);
      // Each call makes a new unique name, asks the server to create the destination (true marks a
      // queue), and then wraps the name with this session's domain so that checkTemporaryDomain
      // can match it later.
      String dName = JMSUtils.newID("TemporaryQueue");
      getServer().createTemporary(dName,true,m_domain);
      return new DorbevelTemporaryQueue(dName, m_conn, m_domain);
    } finally { unlock(); }
  }

  public final synchronized TemporaryTopic createTemporaryTopic()
  throws JMSException
  { lock("createTemporaryTopic");
    try
    { JMSUtils.assertDomain(this,1,m_domain);
      String dName = JMSUtils.newID("TemporaryTopic");
      // Same as createTemporaryQueue, but false tells the server to create a topic.
      getServer().createTemporary
        (dName, false,m_domain);
      return new DorbevelTemporaryTopic(dName, m_conn, m_domain);
    } finally { unlock(); }
  }

  public final synchronized TextMessage createTextMessage()
  throws JMSException
  { return (TextMessage)makeMessage("createTextMessage",JMSCommands.JMS_TEXTMESSAGE,null);
  }

  public final synchronized TextMessage createTextMessage(String body)
  throws JMSException
  { return (TextMessage)makeMessage("createTextMessage",JMSCommands.JMS_TEXTMESSAGE,body,true);
  }

  public final synchronized Topic createTopic(String tName)
    throws JMSException
  { lock("createTopic");
    try
    { JMSUtils.assertDomain(this,1,m_domain);
      if (JMSUtils.isNull(tName))
        JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.INVALID_DESTINATION_NAME,this));
      return m_conn.createTopic(tName);
    } finally { unlock(); }
  }

  public final synchronized int getAcknowledgeMode()
  throws JMSException
  { lock("getAcknowledgeMode");
    try
    { return m_transacted ? Session.SESSION_TRANSACTED : m_ackMode;
    } finally { unlock(); }
  }

  public final synchronized MessageListener getMessageListener()
  throws JMSException
  { lock("getMessageListener");
    try
    { JMSUtils.assertNotContainer(this,"getMessageListener");
      return m_listener;
    } finally { unlock(); }
  }

  public final synchronized boolean getTransacted()
  throws JMSException
  { lock("getTransacted");
    try
    { return m_transacted;
    } finally { unlock(); }
  }

  public final synchronized void recover()
  throws JMSException
  { lock("recover");
    try
    { assertNotTransacted("recover");      
      getServer().rollback(new SessionID(getLocalID()));
      m_txid ++; 
      m_inLocal.set(false);
      clearPending();
      if (m_inList.test())
        m_sessMod.set(true);
    } finally { unlock(); }
  }

  public final synchronized void rollback()
  throws JMSException
  { lock("rollback");
    try
    { assertTransacted("rollback");
      getServer().rollback(new SessionID(getLocalID()));
      m_txid ++;
      m_inLocal.set(false);
      clearPending();
      if (m_inList.test())
        m_sessMod.set(true);
      state("txid", new Long(m_txid));
    } finally { unlock(); }
  }

  public final synchronized void run()
  { JMSUtils.addDaemon();
    try
    { lock("run");
      try
      { JMSUtils.assertNotContainer(this,"run");
        Iterator iter = m_msgs.iterator();
        while (iter.hasNext())
        { DorbevelMessage msg = (DorbevelMessage)iter.next();
          doListener(m_listener,msg,null);
        }
      } finally { unlock(); }
    } catch (Throwable ex) { JMSUtils.error("run",ex); }
      finally { m_msgs.clear(); }
   JMSUtils.removeDaemon();
  }

  public final synchronized void setMessageListener(MessageListener listener)
  throws JMSException
  { lock("setMessageListener");
    try
    { JMSUtils.assertNotContainer(this,"setMessageListener");
      // Clearing the listener while loaded messages remain is refused. For example, three queued
      // messages plus a null listener report HAS_UNPROCESSED_MESSAGES with the count 3.
      if (m_msgs.size() != 0 && listener == null)
        JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.HAS_UNPROCESSED_MESSAGES,this, 
          new Integer(m_msgs.size())));
      m_listener = listener;
      state("sessionListener", listener);
    } finally { unlock(); }
  }

  public final synchronized void unsubscribe(String name)
  throws JMSException
  { lock("unsubscribe");
    try
    { JMSUtils.assertDomain(this,1,m_domain);
      // The server drops the named durable subscription before the session statistic is lowered,
      // so a failing server call leaves the count unchanged.
      getServer().unsubscribe(name);
      JMSUtils.decr(m_dCount);
    } finally { unlock(); }
  }

  public final synchronized void delistCurrent()
  throws JMSException
  { try
    { if (m_appTrans != null)
      { m_appTrans.delistResource(this, XAResource.TMSUSPEND);
        m_appTrans = null;
      }
    } catch (Throwable ex)
    { JMSUtils.toJMSException("delistResource()",ex);
    }
  }

  /*****************************************
   * implements JMSDomain
   *****************************************/
  public final boolean isXA()
  { return m_isXA;
  }
  public final int getDomain()
  { return m_domain;
  }

  /*****************************************
   * overrides JMSObject
   *****************************************/
  protected final void localClose()
  throws JMSException
  { if (m_msgs.size() > 0)
      JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.HAS_UNPROCESSED_MESSAGES,this,
        new Integer(m_msgs.size())));
    // AUTO and DUPS_OK sessions hold no receipts at this point, because handleMessage commits
    // after each delivery and getOneMessage dequeues without keeping state. Only transacted or
    // client-acknowledge work needs rolling back.
    if (m_transacted || m_ackMode == Session.CLIENT_ACKNOWLEDGE)
    { // roll back pending work of transacted or client-acknowledge sessions
      getServer().rollback(new SessionID(getLocalID()));
      m_txid ++;      
      clearPending();
    }
    // Undoes the registration the constructor made with the connection.
    m_conn.remove(m_stats);
  }

  protected final void localNextTrans()
  { m_pCount.setCount(0L);
    nextTrans();
  }

  /*****************************************
   * implements XAResource
   *****************************************/
  public synchronized void commit(Xid xid, boolean singlePhase)
    throws XAException
  { try
    { lockXA("commit"); 
      // locateCheck rejects an unknown branch (XAER_NOTA), one ended with TMFAIL (XA_RBROLLBACK)
      // and one older than the timeout (XA_RBTIMEOUT). The catch below rewraps any failure with
      // XAER_RMFAIL context.
      try
      { locateCheck(xid,"commit");
        // The branch is dropped from both tables before the server commit. Its slot in m_prepXids
        // becomes null so that recover stops reporting it.
        remove(xid);
        getServer().commit(new SessionID(xid));
        clearPending();
      } finally { unlock(); }
    } catch(Throwable ex)
    { JMSUtils.toXAException("commit(" + xid + "," + singlePhase + ")",
        XAException.XAER_RMFAIL,ex);
    }
  }

  public synchronized void end(Xid xid, int flags)
    throws XAException
  { try
    { lockXA("end");
      try
      { Tstate ts = locate(xid,"end");
        // updateState validates the flag against the branch's association state. For example, end
        // with TMSUSPEND moves an ASSOCIATED branch to SUSPENDED.
        ts.updateState(xid,flags);
        // Compares by value, so ending an equal but distinct Xid object also clears m_currXid.
        if (m_currXid != null && m_currXid.equals(xid))
          m_currXid = null;
        // After a matching end the published xid state becomes null, mirroring m_currXid.
        state("xid", m_currXid);
      } finally { unlock(); }
    } catch (Throwable ex)
    { JMSUtils.toXAException("end(" + xid + "," + flags + ")",
        XAException.XAER_RMFAIL,ex);
    }
  }

  public synchronized void forget(Xid xid)
    throws XAException
  { try
    { lockXA("forget");
      try
      { JMSUtils.toXAException(ErrorCodes.getMessage(ErrorCodes.NO_FORGET,this,xid),
          XAException.XAER_RMFAIL);
      } finally { unlock(); }
    } catch (Throwable ex)
    { JMSUtils.toXAException("forget(" + xid + ")",XAException.XAER_RMFAIL,ex);
    }
  }

  public synchronized int getTransactionTimeout()
    throws XAException
  { int ret = 0;
    try
    { lockXA("getTransactionTimeout");
      // The value is in seconds, Integer.MAX_VALUE unless setTransactionTimeout set a positive
      // number.
      ret = m_xaTimeout;
      unlock();
    } catch (Throwable ex)
    { JMSUtils.toXAException("getTransactionTimeout()", 
        XAException.XAER_RMFAIL,ex);
    }
    return ret;
  }

  public synchronized boolean isSameRM(XAResource xar)
    throws XAException
  { boolean ret = false;
    try
    { lockXA("isSameRM");
      try
      { ret = 
          xar == null ? 
          false : 
          xar instanceof DorbevelSession ? ((DorbevelSession)xar).getID().equals(getID()) : false;
      } finally { unlock(); }
    } catch (Throwable ex)
    { JMSUtils.toXAException("isSameRM(" + xar + ")",
        XAException.XAER_RMFAIL,ex);
    }
    return ret;
  }

  public synchronized int prepare(Xid xid)
    throws XAException
  { try
    { lockXA("prepare");
      try
      { locateCheck(xid,"prepare");
        // m_prepXids records each prepared branch once, so a repeated prepare does not call
        // prepareX again. The same list also feeds recover.
        if (!m_prepXids.contains(xid))
        { m_prepXids.add(xid);
          getServer().prepareX(new SessionID(xid));
        }
      } finally { unlock(); }
    } catch (Throwable ex)
    { JMSUtils.toXAException("prepare(" + xid + ")",
        XAException.XAER_RMFAIL, ex);
    }
    // A prepare that gets past the checks reports XA_OK, never XA_RDONLY.
    return XA_OK;
  }

  public synchronized Xid[] recover(int flags)
    throws XAException
  { if (m_prepCur == -1 && !matches(flags,TMSTARTRSCAN))
      JMSUtils.toXAException(ErrorCodes.getMessage(ErrorCodes.SCAN_NOT_STARTED,this, 
        "recover(" + flags + ")"),XAException.XAER_PROTO);
    // TMSTARTRSCAN rewinds the cursor. Otherwise only TMNOFLAGS, or TMENDRSCAN on its own, is
    // accepted as a flag value.
    if (matches(flags,TMSTARTRSCAN))
      m_prepCur = 0;
    else if (!(flags == TMNOFLAGS || (flags ^ TMENDRSCAN) == 0))
      JMSUtils.toXAException(ErrorCodes.getMessage(ErrorCodes.INVALID_XA_FLAGS,this,
        "recover(" + flags + ")"),XAException.XAER_INVAL);
    
    try
    { lockXA("recover");
      try
      { SessionID xids[] = getServer().recoverX();
        if (xids != null)
          for (int i=0; i < xids.length; i++)
          { if (xids[i].isXA())
            { Xid id = xids[i].xid();
              if (!m_prepXids.contains(id))
              { m_prepXids.add(id);
                m_xids.put(id,new Tstate());
              }
            }
          }
      } finally { unlock(); }
    } catch (Throwable ex)
    { JMSUtils.toXAException("recover()",XAException.XAER_RMFAIL,ex);
    }

    List l = new ArrayList();
    // Returns the entries from the cursor to the end and skips the null slots left by remove. For
    // example, [a, null, b] with the cursor at 0 yields [a, b] and leaves the cursor at 3, so a
    // later TMNOFLAGS call returns only branches added since.
    while (m_prepCur < m_prepXids.size())
    { if (m_prepXids.get(m_prepCur) != null)
        l.add(m_prepXids.get(m_prepCur));
      m_prepCur ++;
    }
    
    // Ending the scan forgets the whole list and closes the scan. A single call with
    // TMSTARTRSCAN|TMENDRSCAN therefore returns everything and resets.
    if (matches(flags,TMENDRSCAN))
    { m_prepXids.clear();
      m_prepCur = -1;
    }
    
    Xid[] xids = new Xid[l.size()];
    l.toArray(xids);
    return xids;
  }

  public synchronized void rollback(Xid xid)
    throws XAException
  { try
    { lockXA("rollback");
      try
      { locate(xid,"rollback");
        remove(xid);
        getServer().rollback(new SessionID(xid));
        clearPending();
      } finally { unlock(); }
    } catch (Throwable ex)
    { JMSUtils.toXAException("rollback(" + xid + ")",
        XAException.XAER_RMFAIL,ex);
    }
  }

  public synchronized boolean setTransactionTimeout(int val)
    throws XAException
  { try
    { lockXA("setTransactionTimeout");
      // Zero selects the default, which is no effective limit (Integer.MAX_VALUE s). Negative
      // values are rejected.
      try
      { if (val == 0)
          m_xaTimeout = Integer.MAX_VALUE;
        else if (val > 0)
          m_xaTimeout = val;
        else
          JMSUtils.toXAException(ErrorCodes.getMessage(ErrorCodes.INVALID_XA_TIMEOUT,this,
            "setTransactionTimeout(" + val + ")"),XAException.XAER_INVAL);
      } finally { unlock(); }
    } catch(Throwable ex)
    { JMSUtils.toXAException("setTransactionTimeout(" + val + ")",
        XAException.XAER_RMFAIL,ex);
    }
    // Reports true whenever no exception escaped the checks above.
    return true;
  }

  public synchronized void start(Xid xid, int flags)
    throws XAException
  { try
    { lockXA("start");
      try
      { if (m_currXid != null)
          JMSUtils.toXAException(ErrorCodes.getMessage(ErrorCodes.NESTING_UNSUPPORTED,this,
            "start(" + xid + "," + flags + ")",m_currXid),XAException.XAER_PROTO);
        // A new Xid gets a fresh Tstate. A known Xid may come back only with TMRESUME or TMJOIN;
        // any other flag is a duplicate (XAER_DUPID).
        Tstate ts = (Tstate)m_xids.get(xid);
        if (ts == null)
        { ts = new Tstate();
          m_xids.put(xid,ts);
        } else if (flags != TMRESUME && flags != TMJOIN)
          JMSUtils.toXAException(ErrorCodes.getMessage(ErrorCodes.XA_DUPID,this,
            "start(" + xid + "," + flags + ")"),XAException.XAER_DUPID);
        ts.updateState(xid,flags);
        // m_currXid is set only when the transition leaves the branch ASSOCIATED. For example,
        // start(x, TMNOFLAGS) on a new x moves it from NOT_ASSOCIATED to ASSOCIATED and makes x
        // current.
        if (ts.getState() == Tstate.ASSOCIATED)
          m_currXid = xid;
        state("xid", m_currXid);
      } finally { unlock(); }
    } catch (Throwable ex)
    { JMSUtils.toXAException("start(" + xid + "," + flags + ")",
        XAException.XAER_RMFAIL,ex);
    }
  }

  /*****************************************
   * stats methods
   *****************************************/
  void add(EndpointStats s)
  { m_stats.add(s);
  }
  /**
   * Producer and consumer endpoint statistics are aggregated into this session's stats.
   */
  void remove(EndpointStats s)
  { m_stats.remove(s);
  }

  /*****************************************
   * browser creation methods
   *****************************************/
  public final synchronized DorbevelMessageBrowser makeBrowser
  (Destination d, String name, String selector)
  throws JMSException
  { lock("makeBrowser");
    DorbevelMessageBrowser ret = null;
    try
    { checkTemporaryDomain(d);
      // Queues get a queue browser, and the name is ignored. Any other destination is cast to
      // Topic and browsed under the given name.
      if (JMSUtils.isQ(d))
        ret = new DorbevelQueueBrowser(this,(Queue)d,selector);
      else
        ret = new DorbevelTopicBrowser(this,(Topic)d,name,selector);
    } finally { unlock(); }
    return ret;
  }

  /*****************************************
   * accessors
   *****************************************/
  final DorbevelConnection getConnection() { return m_conn; }
  /**
   * The server object is resolved through the connection on every call rather than cached in the
   * session.
   */
  final JMSCommands getServer() throws JMSException 
  { return m_conn.getServer(); 
  }

  /*****************************************
   * producer/consumer support methods
   *****************************************/
  final synchronized void acknowledge() 
    throws JMSException
  { lock("acknowledge");
    // Acknowledging does nothing in transacted sessions, inside an XA branch, or unless the mode
    // is CLIENT_ACKNOWLEDGE. Otherwise it commits every receipt made under the current local key,
    // not just one message.
    try
    { if (m_transacted || m_currXid != null) return;
      if (m_ackMode != Session.CLIENT_ACKNOWLEDGE) return;
      getServer().commit(new SessionID(getLocalID()));
      m_txid ++;
      m_inLocal.set(false);
      clearPending();
      if (m_inList.test())
        m_sessMod.set(true);
    } finally { unlock(); }
  }

  final synchronized void send(MessageProducer  prod,
                               Destination      dest,
                               Message          omsg,
                               int              deliveryMode,
                               int              priority,
                               long             ttl,
                               boolean          noMsgID,
                               boolean          noTimestamp,
                               Counter          mCount,
                               Counter          pCount)
    throws JMSException
  { try
    { synchronized (omsg)
      { DorbevelMessage msg = (DorbevelMessage)JMSUtils.convert(this,omsg);
        String id = "ID:" + JMSUtils.newID("Message");
        long millis = System.currentTimeMillis();
        msg.setJMSDestination(dest);
        msg.setJMSDeliveryMode(deliveryMode);
        msg.setJMSPriority(priority);
        msg.setID(id,noMsgID);
        msg.setTimestamp(millis,noTimestamp);
        // A ttl of zero or less means no expiry. Otherwise it is absolute, for example ttl 5000 at
        // 1,000,000 ms gives 1,005,000.
        msg.setJMSExpiration(ttl <= 0L ? 0L : ttl + millis);
        // Must run before keepState and getSessionID are computed, because enlisting or suspending
        // can change m_currXid.
        checkForCMT();
        // Transacted and XA sends are held by the server until the unit of work ends, so only
        // those count as pending.
        boolean keepState = (m_transacted || m_currXid != null);
        setJMSXSend(msg);
        getServer().enqMessage(JMSUtils.getName(dest), 
          getSessionID(), 
          keepState,
          msg,m_currXid != null);
        JMSUtils.incr(mCount);
        JMSUtils.incr(m_mCount);
        if (keepState)
        { JMSUtils.incr(pCount);
          JMSUtils.incr(m_pCount);
        }
        // m_inLocal records open local transacted work. Once true it stays true until a commit or
        // rollback clears it, and checkForCMT uses it to refuse enlisting mid-transaction.
        if (!m_inLocal.test())
          m_inLocal.set(keepState && m_currXid == null);
        // When a converted copy was sent, the headers just assigned are copied back so the
        // caller's message shows its ID, timestamp and expiration.
        if (msg != omsg)
          JMSUtils.convertHeaders(omsg,msg);
      }
    } catch (Exception ex)
    { JMSUtils.toJMSException
      ("send(" + prod + "," + dest + "," + omsg + ")",ex);
    }
  }

  final void assertNoListener()
    throws JMSException
  { synchronized (m_listeners)
    { if (m_listeners.size() > 0)
        JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.SESSION_HAS_LISTENER,this,
          new Integer(m_listeners.size())));
    }
  }

  final synchronized boolean handleMessage(int             consID,
                                           MessageListener listener,
                                           DorbevelMessageConsumer cons,
                                           Counter         mCount,
                                           Counter         pCount,
                                           Timer           wTime)
    throws JMSException
  { boolean ok = lockReceive(null);
    // Returns false without touching the server when lockReceive refuses, and the unlock below is
    // skipped in that case.
    if (!ok) return false;
    try
    { DorbevelMessage msg = receive(consID,true,mCount,pCount,wTime);
      if (msg == null) return false;
      doListener(listener,msg,cons);
      // Auto-commits only for non-transacted, non-XA, non-client-acknowledge sessions, and only if
      // the listener did not already commit, roll back, recover or acknowledge (m_sessMod).
      if (!m_transacted
          && m_currXid == null
          && m_ackMode != Session.CLIENT_ACKNOWLEDGE
          && !m_sessMod.test())
      { getServer().commit(new SessionID(getLocalID()));
        m_txid ++;
        m_inLocal.set(false);
        clearPending();
      }
    } finally { unlock(); }
    return true;
  }

  final synchronized Message getOneMessage(int     consID,
                                           Counter mCount,
                                           Counter pCount,
                                           Timer   wTime)
    throws JMSException
  { boolean ok = lockReceive(null);
    if (!ok) return null;
    try
    { return receive(consID,false,mCount,pCount,wTime);
    } finally { unlock(); }
  }

  final void addListener(String consID)
    throws JMSException
  { synchronized (m_listeners)
    { if (isStarted()
          && m_listeners.size() > 0
          && !m_listeners.contains(consID))
        JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.MULTI_LISTENER_ERROR,this,
          new Integer(m_listeners.size()),m_conn));
      m_listeners.add(consID);
    }
  }

  final void removeListener(String consID)
  { synchronized (m_listeners)
    { m_listeners.remove(consID);
    }
  }

  final synchronized void loadMessage(Message msg)
  { m_msgs.add(msg);
  }

  /*****************************************
   * private methods
   *****************************************/
  private static void verifyAckMode(int ackMode)
    throws JMSException
  { if (!(ackMode == Session.AUTO_ACKNOWLEDGE
          || ackMode == Session.CLIENT_ACKNOWLEDGE
          || ackMode == Session.DUPS_OK_ACKNOWLEDGE
          || ackMode == Session.SESSION_TRANSACTED))
      JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.INVALID_ACK_MODE,
        new Integer(ackMode)));
  }

  private void assertTransacted(String func)
    throws JMSException
  { if (!m_transacted)
      JMSUtils.toIllegalStateException(ErrorCodes.getMessage(ErrorCodes.NOT_TRANSACTED,this,func));
    if (m_isXA)
      JMSUtils.toTransactionInProgressException(ErrorCodes.getMessage
        (ErrorCodes.IS_XA,this,func));
    if (m_currXid != null)
      JMSUtils.toTransactionInProgressException(ErrorCodes.getMessage
        (ErrorCodes.IN_GLOBAL_TRANSACTION,this,func,m_currXid));
  }

  private void assertNotTransacted(String func)
    throws JMSException
  { if (m_transacted)
      JMSUtils.toIllegalStateException(ErrorCodes.getMessage(ErrorCodes.IS_TRANSACTED,this,func));
    if (m_currXid != null)
      JMSUtils.toIllegalStateException(ErrorCodes.getMessage(ErrorCodes.IN_GLOBAL_TRANSACTION,this,func,m_currXid));
  }

  private void checkTemporaryDomain(Destination d)
  throws JMSException
  { if (d == null || !JMSUtils.isTemp(d)) return;
    DorbevelDestination.checkDestination(d);

    DorbevelTemporaryDestination td = (DorbevelTemporaryDestination)d;
    JMSUtils.assertDomain(td,m_domain,td.getDomain());
  }

  private DorbevelMessage receive(int     consID,
                                  boolean inListener,
                                  Counter mCount,
                                  Counter pCount,
                                  Timer   wTime)
    throws JMSException
  { checkForCMT();
    // The receipt stays in server state when it must be confirmed later: by transaction end, by
    // the post-listener commit in handleMessage, or by client acknowledge.
    boolean keepState = (m_transacted 
		         || m_currXid != null 
		         || inListener
                         || m_ackMode == CLIENT_ACKNOWLEDGE);

    DorbevelMessage msg = getServer().deqMessage(consID, getSessionID(),
      getTx(), keepState, m_currXid != null);
    if (msg == null) return null;
    JMSUtils.incr(mCount);
    JMSUtils.incr(m_mCount);
    if (keepState)
    { JMSUtils.incr(pCount);
      JMSUtils.incr(m_pCount);
    }

    // The server-reported wait time feeds both the consumer's timer and the session-wide one.
    long ms = msg.getWaitTime();
    wTime.setTime(ms);
    m_wTime.setTime(ms);

    if (!m_inLocal.test())  // keepState is true when m_transacted
      m_inLocal.set(keepState && m_currXid == null);

    // Received messages are read-only in body and headers, and they carry a link back to this
    // session plus whether they were received inside an XA branch.
    msg.setReadOnly(true);
    msg.setHdrReadOnly(true);
    msg.setSession(this);
    msg.setInXA(m_currXid != null);
    return msg;
  }

  private static DorbevelMessage clone(DorbevelMessage msg)
  throws JMSException
  { DorbevelMessage ret = msg.cloneMessage();
    ret.setReadOnly(true);
    ret.setHdrReadOnly(true);
    return ret;
  }

  private void doListener(MessageListener         listener, 
                          DorbevelMessage         msg,
                          DorbevelMessageConsumer cons)
  { m_sessMod.set(false);

    int count = 0;
    List exList = new ArrayList();
    while (count < LISTENER_ATTEMPTS)
    { try
      { m_inList.set(true);
        listener.onMessage(clone(msg));
        break;
      } catch (Throwable ex) 
      { if (m_sessMod.test()) 
          break;
        count ++;
        JMSUtils.warn("onMessage",ex);
        exList.add(ex);
      } finally
      { m_inList.set(false);
      }
    }

    // Reached after LISTENER_ATTEMPTS throwing attempts, for example 3 failures when the setting
    // is 3. If the setting is 0 or less, the loop never runs and every message goes straight here.
    if (count >= LISTENER_ATTEMPTS)
    { JMSUtils.error
      (ErrorCodes.getMessage(ErrorCodes.LISTENER_ERROR,this,listener,msg,new Integer(count)));
      try
      { DorbevelMessage nmsg = msg.wrapUndeliverable
          (m_conn.clientID(),cons,exList);
        // inListener is not part of this test, so in AUTO mode the exception-queue copy is stored
        // immediately rather than waiting for the post-listener commit.
        boolean keepState = (m_transacted
                          || m_currXid != null
                          || m_ackMode == CLIENT_ACKNOWLEDGE);
        setJMSXSend(nmsg);
        getServer().enqMessage
          ("jms/Oc4jJmsExceptionQueue",getSessionID(),keepState,nmsg, m_currXid != null);
      } catch (Throwable ex)
      { JMSUtils.warn("exceptionQueue",ex);
      }
    }
  }

  /**
   * Puts an undeliverable copy of msg, with the given extra properties, into the exception queue
   * as part of the session's current unit of work.
   */
  public final synchronized void sendToExceptionQueue(Message msg, Map props)
  throws JMSException
  { lock("sendToExceptionQueue");
    try
    { DorbevelMessage nmsg = ((DorbevelMessage) msg).wrapUndeliverable
        (m_conn.clientID(),null,null);
      for (Iterator i = props.entrySet().iterator(); i.hasNext(); )
      { Map.Entry e = (Map.Entry) i.next();
        nmsg.forceObjectProperty((String) e.getKey(), e.getValue());
      }
      // The copy joins the session's current unit of work: held until commit in transacted or XA
      // sessions and for client acknowledgement, stored at once otherwise.
      boolean keepState = (m_transacted
                        || m_currXid != null
                        || m_ackMode == CLIENT_ACKNOWLEDGE);
      setJMSXSend(nmsg);
      getServer().enqMessage
        ("jms/Oc4jJmsExceptionQueue",getSessionID(),keepState,nmsg, m_currXid != null);
    } finally { unlock(); }
  }

  private Message makeMessage(String func, int type, Object body) throws JMSException
  {
      return makeMessage(func, type, body, false);
   }

  private Message makeMessage(String func, int type, Object body, boolean useBody) throws JMSException
  {    lock(func);
    Message msg = null;
    try
    { switch(type)
      { case JMSCommands.JMS_BYTESMESSAGE: 
          msg = new DorbevelBytesMessage();
          break;
        case JMSCommands.JMS_MAPMESSAGE:
          msg = new DorbevelMapMessage();
          break;
        case JMSCommands.JMS_MESSAGE:
          msg = new DorbevelMessage();
          break;
        case JMSCommands.JMS_OBJECTMESSAGE:
            if (useBody) 
            {
                msg = new DorbevelObjectMessage((Serializable)body);
            }
            else
            {
                msg = new DorbevelObjectMessage();
            }
          break;
        case JMSCommands.JMS_STREAMMESSAGE:
          msg = new DorbevelStreamMessage();
          break;
        case JMSCommands.JMS_TEXTMESSAGE:
            if (useBody) 
            {
                msg = new DorbevelTextMessage((String)body);
            }
            else
            {
                msg = new DorbevelTextMessage();
            }
          break;
      }
    } finally { unlock(); }
    return msg;
  }

  private SessionID getSessionID()
  { return m_currXid == null ? 
           new SessionID(getLocalID()) : 
           new SessionID(m_currXid);
  }

  private String getLocalID()
  { return getID() + "." + m_txid; 
  }

  private String getTx()
  { return m_currXid == null ? 
           (m_transacted ? getLocalID() : "") : 
           m_currXid.toString(); 
  }

  private void setJMSXSend(DorbevelMessage msg)
  throws JMSException
  { msg.forceObjectProperty("JMSXProducerTXID", getTx());
    msg.forceObjectProperty("JMSXUserID", 
      JMSUtils.fold(m_conn.getUser()));
  }

  private void checkForCMT() throws JMSException
  { if (m_isXA || !JMSServer.inContainer()) return;

    try
    { ThreadState state = ThreadState.getCurrentState();
      // Transactions are compared by identity. No change since the last call means the current
      // association is kept.
      if (state == null || state.getCurrentTransaction() == m_appTrans)
        return;
      // The old branch is suspended first, and end then clears m_currXid.
      if (m_currXid != null)
        end(m_currXid,TMSUSPEND);

      if (state.getCurrentTransaction() == null)
      { m_appTrans = null;
        m_currXid  = null;
        state("xid", m_currXid);
      } else
      { if (m_inLocal.test())
          JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.IN_LOCAL_TRANSACTION,this,state.getCurrentTransaction(),getTx()));
        m_appTrans = state.getCurrentTransaction();
        // Per JTA, enlistResource calls start on this session, which is where m_currXid gets set
        // to the new branch.
        m_appTrans.enlistResource(this);
      }
    } catch(Throwable ex)
    { JMSUtils.toJMSException("enlistResource()",ex);
    }
  }

  private Tstate locate(Xid xid, String func)
    throws XAException
  { if (!m_xids.containsKey(xid))
      JMSUtils.toXAException(func + "(" + xid + "):",XAException.XAER_NOTA);
    return (Tstate)m_xids.get(xid);
   }

  private Tstate locateCheck(Xid xid, String func)
    throws XAException
  { Tstate ts = locate(xid,func);
    if (ts.doFail())
      JMSUtils.toXAException(func + "(" + xid + "):",XAException.XA_RBROLLBACK);
    // howLong is in milliseconds and m_xaTimeout in seconds. For example, a 30 s timeout rejects a
    // branch created 31,000 ms ago with XA_RBTIMEOUT. The clock starts when the Tstate is created,
    // not at the latest start.
    if ((long)ts.howLong() > m_xaTimeout * 1000L)
      JMSUtils.toXAException(func + "(" + xid + "):",XAException.XA_RBTIMEOUT);
    return ts;
  }

  private void remove(Xid xid)
  { m_xids.remove(xid);
    // The slot is nulled rather than removed so that recover's cursor positions stay valid.
    // Removing a from [a, b, c] with the cursor at 2 would otherwise shift c under the cursor and
    // skip it.
    int i = m_prepXids.indexOf(xid);
    if (i != -1)
      m_prepXids.set(i,null);
  }

  private boolean matches(int val, int flag)
  { return ((val&flag) != 0);
  }

  private void clearPending()
  { localNextTrans();
  }

  /*****************************************
   * transaction branch association state
   *****************************************/
  private static final class Tstate
  { public static final int NOT_ASSOCIATED = 0;
    public static final int ASSOCIATED     = 1;
    public static final int SUSPENDED      = 2;

    /**
     * Starts NOT_ASSOCIATED, so the first updateState on a new branch must use TMNOFLAGS.
     */
    int     m_state  = NOT_ASSOCIATED;
    boolean m_doFail = false;
    /**
     * Creation time of the branch entry, used by howLong for the timeout check.
     */
    long    m_start  = System.currentTimeMillis();

    /**
     * NOT_ASSOCIATED accepts only TMNOFLAGS. ASSOCIATED accepts TMSUSPEND, TMSUCCESS and TMFAIL,
     * and SUSPENDED also accepts TMJOIN, TMRESUME and a repeated TMSUSPEND. Any other pair is
     * XAER_INVAL with the state unchanged.
     */
    public void updateState(Xid xid, int flags)
      throws XAException
    { if        (m_state == NOT_ASSOCIATED && flags == TMNOFLAGS)
      { m_state = ASSOCIATED;
      } else if (m_state == SUSPENDED     && flags == TMJOIN)
      { m_state = ASSOCIATED;
      } else if (m_state == SUSPENDED     && flags == TMRESUME)
      { m_state = ASSOCIATED;
      } else if (m_state == SUSPENDED     && flags == TMSUSPEND)
      { m_state = SUSPENDED;
      } else if (m_state == ASSOCIATED    && flags == TMSUSPEND)
      { m_state = SUSPENDED;
      } else if (m_state == ASSOCIATED    && flags == TMSUCCESS)
      { m_state = NOT_ASSOCIATED;
      } else if (m_state == SUSPENDED     && flags == TMSUCCESS)
      { m_state = NOT_ASSOCIATED;
      } else if (m_state == ASSOCIATED    && flags == TMFAIL)
      { m_state = NOT_ASSOCIATED;
      } else if (m_state == SUSPENDED     && flags == TMFAIL)
      { m_state = NOT_ASSOCIATED;
      } else
      { JMSUtils.toXAException(ErrorCodes.getMessage(ErrorCodes.XA_STATE_ERROR,xid,
          new Integer(m_state),new Integer(flags)),
          XAException.XAER_INVAL);
      }

      // TMFAIL is sticky: it is never reset, so later prepare or commit calls report XA_RBROLLBACK
      // through locateCheck.
      if (flags == TMFAIL)
        m_doFail = true;
    }
    public int getState()
    { return m_state;
    }
    public boolean doFail()
    { return m_doFail;
    }
    public int howLong()
    { return (int)(System.currentTimeMillis() - m_start);
    }
  }

  /*****************************************
   * private instance variables
   *****************************************/
  // session-level
  private MessageListener       m_listener     = null;
  /**
   * Messages handed over by loadMessage, waiting for run to deliver them to m_listener.
   */
  private final List            m_msgs         = new ArrayList();

  // session/transaction-level
  private long                  m_txid         = 0;
  /**
   * True only while onMessage runs inside doListener.
   */
  private final Tset            m_inList       = new Tset(false);
  /**
   * Set when commit, rollback, recover or acknowledge runs during onMessage, and cleared at the
   * start of each delivery.
   */
  private final Tset            m_sessMod      = new Tset(false);

  // listeners-level
  private final Set             m_listeners    = new HashSet();

  // local transaction-level
  private final DorbevelConnection m_conn;
  private final boolean            m_transacted;
  private final int                m_ackMode;
  /**
   * True while local transacted work is open and not yet committed or rolled back.
   */
  private final Tset               m_inLocal    = new Tset(false);

  // XA/CMT-level
  private final boolean         m_isXA;
  /**
   * Timeout in seconds, with Integer.MAX_VALUE standing for no effective limit.
   */
  private int                   m_xaTimeout    = Integer.MAX_VALUE;
  /**
   * Container transaction this session was last enlisted in by checkForCMT, compared by identity.
   */
  private Transaction           m_appTrans     = null;
  /**
   * Branch currently associated through start, or null when none is.
   */
  private Xid                   m_currXid      = null;
  /**
   * Maps each known Xid to its Tstate. Entries are added by start and recover and dropped by
   * commit and rollback.
   */
  private final Map             m_xids         = new HashMap();
  /**
   * Prepared or recovered branch IDs in insertion order. Completed entries become null slots until
   * a scan ends.
   */
  private final List            m_prepXids     = new ArrayList();
  /**
   * Position of the open recovery scan, with -1 meaning no scan is in progress.
   */
  private int                   m_prepCur      = -1;

  // invariant-level
  private final int             m_domain;

  // stats-level
  private final SessionStats    m_stats;
  /**
   * Durable subscription count, raised by createDurableSubscriber and lowered by unsubscribe.
   */
  private final Counter         m_dCount;
  /**
   * Session-wide message count, raised for each send and each successful receive.
   */
  private final Counter         m_mCount;
  /**
   * Session-wide pending count, raised only for state-keeping sends and receipts and reset to zero
   * at each unit-of-work boundary.
   */
  private final Counter         m_pCount;
  /**
   * Session-wide timer fed with each receipt's server-reported wait time.
   */
  private final Timer           m_wTime;

  /*****************************************
   * private static final
   *****************************************/
  public static final int LISTENER_ATTEMPTS = 
    ((Integer)Knobs.getKnob("oc4j.jms.listenerAttempts")).intValue();
}
