package com.dorbevel.server.jms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.management.j2ee.statistics.Stats;

import oracle.oc4j.admin.management.callbackinterfaces.JMSStatisticsProviderCallBackIf;
import oracle.oc4j.admin.management.mbeans.JMSStore;
import oracle.oc4j.admin.management.shared.statistic.JMSStoreStatsImpl;

/**
 * The in-memory JMS (transactional) message store.
 */
public final
class ServerStore 
implements JMSStatisticsProviderCallBackIf
{

  private final ServerDestination m_sdest;
  private final ConsumerInfo      m_cons;
  private final ServerFile        m_file;
  private final String            m_name;
  private final JMSStats          m_jstats;
  private final JMSStats          m_jstatsPrime;   // JMSStore
  private final JMSStoreStatsImpl m_stats;
  
  /**
   * Construct a new transactional store.
   */
  ServerStore(String server, ServerDestination sdest, ConsumerInfo cons)
  throws Exception
  {
    setConfigProperties();
  
    /**
     * Initialize all of our data members.
     */
    m_sdest = sdest;
    m_cons  = cons;
    // Non-durable subscribers get a dummy file, so their messages never persist or page.
    m_file  = (cons == null || cons.isDurable()) ? m_sdest.getFile() : ServerFile.getDummy();
    m_name  = server + (cons == null ? "" : ("," + cons));

    /**
     * Create the JMS statistics objects.  A queue gets a single
     * JMSStore object; a topic subscription gets a JMSStore object
     * for the destination plus one for the durable or non-durable
     * subscriber beneath it.
     */

    Destination d = m_sdest.getDestination();
    String      dName;
    String      stName;
    String      pName = server;
    
    // A queue gets one JMSStore entry. A topic subscription gets one for the destination plus one
    // nested under it, and cons must be non-null in that case.
    if (JMSUtils.isQ(d))
    {
      dName    = "destination=" + JMSUtils.getName(d);
      stName   = "Store." + dName;
      m_jstats      = JMSStats.create(pName, stName, JMSSTORE);
      m_jstatsPrime = null;
    }
    else
    {
      dName   = "destination=" + JMSUtils.getName(cons.getDestination());
      String subType;
      if (cons.isDurable())
      {
        stName  = "clientID=" + cons.getClientID() + ",subscriber=" + cons.getName();
        subType = "JMSStoreDurableSubscriber";
      } 
      else
      {
        stName  = "consumer=" + cons.getCount();
        subType = "JMSStoreNonDurableSubscriber";
      }

      m_jstatsPrime = JMSStats.create(pName, "Store." + dName, JMSSTORE);
      m_jstats      = JMSStats.create(pName + "/Store." + dName,
                                      stName, subType);
    }

    /**
     * Register the JSR77 JMSStore MBean for this destination.
     */
    m_jstats.setMBean(new JMSStore(
        this,
        stName,
        sdest.getID(),
        JMSUtils.getName(d)));

    /**
     * Initialize the statistics defaults.
     */
    m_jstats.state("destination",          dName, true);
    if (m_msgSizeIsValid)
    {
      m_jstats.state("storeSize",          new Long(0));
    }
    m_jstats.state("messageCount",         new Long(0));
    m_jstats.state("pendingMessageCount",  new Long(0));
    initEvent("messageCommitted");
    initEvent("messageRolledBack");
    initEvent("messageEnqueued");
    initEvent("messageDequeued");
    initEvent("messageRecovered");
    initEvent("messageExpired");
    initEvent("messageDiscarded");

    /**
     * Register paging statistics.
     */
    initEvent("messagePagedOut");
    initEvent("messagePagedIn");
    
    m_stats = new JMSStoreStatsImpl(getMetricPath());
  }

  /**
   * Get our threshold and save-all-expired properties.
   */
  private void setConfigProperties()
  {
    KnobsController kc = KnobsController.getKnobsController();

    m_pagingThreshold =
      ((Double) kc.listenToConfigProperty("oc4j.jms.pagingThreshold", 
            new ConfigPropertyListener()
            {
              public void onConfigPropertyChange(ConfigPropertyEvent e)
              { setPagingThreshold(((Double) e.getPropertyValue()).doubleValue()); } 
            })).doubleValue();
    s_saveAllExpired =
      ((Boolean) kc.listenToConfigProperty("oc4j.jms.saveAllExpired",
            new ConfigPropertyListener()
            {
              public void onConfigPropertyChange(ConfigPropertyEvent e)
              { setSaveAllExpired(((Boolean) e.getPropertyValue()).booleanValue()); }
            })).booleanValue();
  }

  public String
  toString()
  {
    return "ServerStore[" + m_name + "]";
  }
  
  /////
  //
  // Internal Lifecycle management.
  //
  
  /**
   * Close the transactional store.
   */
  void close()
  throws Exception
  {
    // Close runs only once per store. Later calls return at once.
    if (s_isClosed.testAndSet(true))
      return;

    try
    {
      cleanMessages();
    }
    finally
    {
      // clearAll and the stats close run even when cleanMessages throws. A clearAll failure is
      // only traced.
      try
      {
        clearAll();
      }
      catch (Throwable t)
      {
        s_traceLogger.fine("fine", t);
      }
      
      /**
       * Close the JMS statistics.
       */
      m_jstats.close();
    }
  }

  private boolean isTemp()
  {
    return JMSUtils.isTemp(m_sdest.getDestination());
  }
  
  /////
  //
  // Main enqueue/dequeue/commit/rollback/query methods.
  //
  
  /**
   * Enqueue a message within the given session.
   */
  public synchronized void
  enq(String server, Object sessionID, boolean persist, 
      DorbevelMessage message)
  throws JMSException
  {
    long tok = startPhase("enq");
    try
    {
      /**
       * XXX - only add the default destination if the JMS message
       * itself does not force otherwise.
       */
      if (message.getJMSDestination() == null)
        message.setJMSDestination(m_sdest.getDestination());
      // A fresh enqueue always starts undelivered with a delivery count of 1.
      message.setJMSRedelivered(false);
      message.setDeliveryCount(1);

      // addMessage must come first. storeMessage pages the message out, and doPaging refuses any
      // message not already in m_msgs and m_objs.
      addMessage(message);
      storeMessage(message, sessionID, persist);

      // A non-transactional enqueue gets no session state, so it is visible to every session at
      // once.
      if (persist)
      {
        String id = message.getID();
        ensureSession(sessionID);
        ((Set) m_sess.get(sessionID)).add(id);
        m_enq.put(id, sessionID);
        m_pending++;
      }
      event("messageEnqueued");
    }
    finally
    {
      stopPhase("enq", tok);
    }
  }

  /**
   * Dequeue a single message visible to the given session.
   * Return null if no message is available.
   */
  public synchronized DorbevelMessage
  deq(ConsumerInfo consumer, Object sessionID, String txID, boolean persist)
  throws JMSException
  {
    long tok = startPhase("deq");
    try
    {
      List ret = foreach(DO_DEQ, sessionID, txID, persist, consumer.getSelector());
      if (ret.size() == 0)
        return null;

      DorbevelMessage message = (DorbevelMessage) ret.get(0);
      if (persist)
      {
        ensureSession(sessionID);
        String id = message.getID();
        // The message was enqueued by this session's own open transaction. The dequeue cancels
        // that enqueue, so the id leaves the session set and m_enq, and no dequeue entry is
        // recorded.
        if (enqSession(id) == null)
        {
          ((Set) m_sess.get(sessionID)).add(id);
          m_deq.put(id, sessionID);
          m_pending++;
        }
        else
        {
          ((Set) m_sess.get(sessionID)).remove(id);
          m_enq.remove(id);
          m_pending--;
        }
      }
      event("messageDequeued");

      return message;
    }
    finally
    {
      stopPhase("deq", tok);
    }
  }

  /**
   * Force an expiration.
   */
  public synchronized void
  expireMessages()
  {
    long tok = startPhase("expireMessages");
    try
    {
      /**
       * The foreach() command, well, does a for each on the list 
       * of messages.  We use it here to expire messages.
       */
      foreach(DO_EXPIRE, null, null, false, null);
    }
    catch (Throwable t2)
    {
      s_traceLogger.fine("expireMessages", t2);
    }
    updateStats();
    stopPhase("expireMessages", tok);
  }
  
  /**
   * Scan for messages on this store.
   */
  public synchronized List
  listMessages(Object sessionID, MessageSelector selector)
  throws JMSException
  {
    long tok = startPhase("listMessages");
    try
    {
      // Returns message ids, not messages. Every scanned message gets an empty JMSXConsumerTXID
      // and a fresh receive timestamp, visible or not.
      return foreach(DO_SCAN, sessionID, "", false, selector);
    }
    finally
    {
      stopPhase("listMessages", tok);
    }
  }

  /**
   * Get a message.
   */
  public synchronized DorbevelMessage
  peekMessage(String id)
  throws JMSException
  {
    long tok = startPhase("peekMessage");
    try
    {
      if (!m_msgs.containsKey(id))
        return null;
      
      DorbevelMessage m = (DorbevelMessage) m_msgs.get(id);
      // Expired messages and messages held by a pending dequeue are hidden. A paged-out message
      // comes back as a clone.
      if (m == null || isExpired(m) || inDeq(id))
        return null;

      return checkPageIn(m, true);
    }
    finally
    {
      stopPhase("peekMessage", tok);
    }
  }

  /**
   * Commit code - make the data visible to other sessions.
   */
  public synchronized void
  commit(Object sessionID)
  throws JMSException
  {
    long tok = startPhase("commit");
    try
    {
      // A session with nothing pending has no entry, and then commit does nothing.
      if (!m_sess.containsKey(sessionID))
        return;

      Iterator iter = ((Set) m_sess.get(sessionID)).iterator();
      while (iter.hasNext())
      {
        String id  = (String) iter.next();
        Object sid = getSession(id);
        // The pending entries for this id may already belong to another session, or be gone. Only
        // ids still held by this session are committed.
        if (sid == null || !sid.equals(sessionID))
          continue;

        // A committed dequeue drops the message for good. A committed enqueue just becomes visible
        // once removeSession clears its m_enq entry.
        if (inDeq(id))
        {
          remove((DorbevelMessage) m_msgs.get(id), null);
          m_objs.remove(id);
        }
        event("messageCommitted");
        m_pending--;
      }
      removeSession(sessionID);
    }
    finally
    {
      stopPhase("commit", tok);
    }
  }
  
  /**
   * Rollback all temporarily enqueued messages that were added within
   * this transaction (they're erased) and add all dequeued messages
   * back to the queue.
   */
  public synchronized void
  rollback(Object sessionID)
  throws JMSException
  {
    long tok = startPhase("rollback");
    try
    {
      if (!m_sess.containsKey(sessionID))
        return;

      doRollback(sessionID);
      removeSession(sessionID);
    }
    finally {
      stopPhase("rollback", tok);
    }
  }
  
  /////
  //
  // Consumer hooks; these only record timing phases.
  //
  /////
  
  public synchronized void
  addConsumer(ConsumerInfo consumer)
  throws JMSException
  {
    long tok = startPhase("addConsumer");
    stopPhase("addConsumer", tok);
  }

  public synchronized void
  removeConsumer(ConsumerInfo consumer)
  throws JMSException
  {
    long tok = startPhase("removeConsumer");
    stopPhase("removeConsumer", tok);
  }
  
  /**
   * Get a list of durable consumers; always empty here.
   */
  public synchronized List
  listDurableConsumers()
  {
    long tok = startPhase("listDurableConsumers");
    try
    {
      return new ArrayList();
    }
    finally
    {
      stopPhase("listDurableConsumers", tok);
    }
  }

  /**
   * Return the number of sessions holding pending state in this
   * store.
   */
  synchronized int
  getTransactionCount()
  {
    return m_sess.size();
  }
  
  /**
   * Load a message.  Make an additional check here in case we get
   * some duplicates -- if so, we want to preserve the one with a
   * higher delivery count.
   */
  synchronized void
  loadMessage(DorbevelMessage m, Integer objid)
  throws Exception
  {
    if (m_msgs.containsKey(m.getID()))
    {
      DorbevelMessage omsg = (DorbevelMessage) m_msgs.get(m.getID());
      // For duplicate ids the higher delivery count wins. On a tie the newly loaded copy replaces
      // the old one. Only the non-duplicate path restores open-transaction state and raises
      // messageRecovered.
      if (omsg.getDeliveryCount() > m.getDeliveryCount())
        m_file.removeObject(objid, null);
      else
      {
        removeObject(m.getID(), null);
        remove(omsg, null);
        addMessage(m);
        m_objs.put(m.getID(), objid);
      }
    }
    else
    {
      addMessage(m);
      m_objs.put(m.getID(), objid);
      // A message left in an open XA transaction gets its pending enqueue or dequeue back under
      // that transaction's id.
      SessionID tid = (SessionID) m_file.getOpenXATxID(objid);
      if (tid != null)
      {
        ensureSession(tid);
        ((Set) m_sess.get(tid)).add(m.getID());
        if (m_file.wasEnqueuedInOpenTx(tid, objid))
          m_enq.put(m.getID(), tid);
        else
          m_deq.put(m.getID(), tid);
      }
      event("messageRecovered");
    }

    checkPageOut(m);
  }
  
  /**
   * Reset the pending count and hand all message objects to the
   * ServerFile's rasa().
   */
  synchronized void
  rasa()
  throws JMSException
  {
    m_pending = 0;
    try
    {
      // m_objs is cleared even if rasa() fails, so no stale object ids remain afterwards.
      m_file.rasa(m_objs.values().iterator());
    }
    catch (Throwable t)
    {
      JMSUtils.toJMSException("rasa(" + m_file + ")", t);
    }
    finally
    {
      m_objs.clear();
    }
  }

  /**
   * Messages?
   */
  synchronized boolean
  hasMessages()
  {
    return (m_msgs.size() > 0);
  }
  
  /**
   * Roll back all non-XA sessions, then expire messages and drop
   * the non-persistent ones.
   */
  synchronized void
  cleanMessages()
  throws JMSException
  {
    for (Iterator iter = new ArrayList(m_sess.keySet()).iterator(); iter.hasNext(); )
    {
      Object sessionID = iter.next();
      // XA sessions survive cleanup with their pending state. All other sessions are rolled back
      // and dropped.
      if (!m_file.isXASession(sessionID))
      {
        doRollback(sessionID);
        removeSession(sessionID);
      }
    }
    // Expiry runs before non-persistent messages are dropped, so expired non-persistent messages
    // still reach the expired destination.
    foreach(DO_EXPIRE, null, null, false, null);
    foreach(DO_PERSIST, null, null, false, null);
  }

  /////
  //
  // JSR77 Stats capabilities
  //
  
  public Stats
  getJSR77Stats()
  {
    return m_stats;
  }

  public String
  getMetricPath()
  {
    return m_jstats.getName();
  }

  /**
   * Update the JMSStore statistics.
   */
  protected synchronized void
  updateStats()
  {
    m_jstats.state("messageCount",        new Long(m_msgs.size()));
    m_jstats.state("pendingMessageCount", new Long(m_pending));

    int size = 0;
    if (m_msgSizeIsValid)
    {
      // Store size is summed only when oc4j.jms.computeMsgsize is on. Otherwise 0 is added to the
      // provider total.
      for (Iterator iter = m_msgs.entrySet().iterator(); iter.hasNext(); )
      {
        Map.Entry entry = (Map.Entry) iter.next();
        size += ((DorbevelMessage) entry.getValue()).getSize();
      }
      m_size = size;
      m_jstats.state("storeSize", new Long(size));
    }

    // Update JMSProvider metrics; the server may not exist yet,
    // which is why we must check its value.
    JMSServer server = JMSServer.getServer();
    if(server != null)
    {
      JMSProvider provider = server.getProvider();
      // These totals are added to on every call, not replaced.
      provider.messageCountTotal        += m_msgs.size();
      provider.pendingMessageCountTotal += m_pending;
      provider.storeSizeTotal           += size;
    }
  }
  
  /////
  //
  // Internal implementation methods.
  //
  
  /**
   * Add message to queue.
   */
  private void
  addMessage(DorbevelMessage m)
  {
    m_pq.add(m);
    m_msgs.put(m.getID(), m);
  }

  /**
   * Generic iteration over the queued messages, used to dequeue,
   * expire, scan and drop non-persistent messages.
   */
  private List
  foreach(int type, Object sessionID, String txid, boolean persist,
           MessageSelector selector)
  throws JMSException
  {
    // Only dequeue and scan collect results. Persist and expire passes return null, and their
    // callers ignore the result.
    List ret = ((type == DO_DEQ || type == DO_SCAN) ? new ArrayList() : null);
    Iterator iter = m_pq.iterator();
    while (iter.hasNext())
    {
      DorbevelMessage m = (DorbevelMessage) iter.next();
      switch (type)
      {
        case DO_PERSIST:
          doPersist(m, iter);
          continue;
          
        case DO_EXPIRE:
          doExpire(m, iter);
          continue;

        case DO_SCAN:
          setJMSX(m, txid);
          if (isVisible(m, sessionID, selector))
            ret.add(m.getID());
          continue;
          
        case DO_DEQ:
          setJMSX(m, txid);
          if (!isVisible(m, sessionID, selector))
            continue;
          
          /**
           * A message that was enqueued within this same session is
           * dequeued without keeping state.
           */
          boolean nKeepState = (persist && !inEnq(m.getID()));
          DorbevelMessage rmsg = checkPageIn(m, nKeepState);

          // When state is kept, the caller gets a clone, and the original stays in m_msgs so that
          // rollback can requeue it.
          ret.add(nKeepState ? JMSUtils.checkClone(rmsg) : rmsg);
          // A kept message leaves only the priority queue. remove() would also drop it from
          // m_msgs, and commit and rollback look it up there.
          if (!nKeepState)
            remove(m, iter);
          else
            m_pq.remove(m, iter);

          // Passing the session keeps the object id in m_objs, which doRollback needs for
          // replaceObject and commit clears itself.
          removeObject(m.getID(), nKeepState ? sessionID : null);
          
          // A dequeue takes at most one message, the first visible one in m_pq's iteration order.
          return ret;
      }
    }

    return ret;
  }

  private void
  removeSession(Object sessionID)
  {
    for (Iterator j = ((Set) m_sess.get(sessionID)).iterator(); j.hasNext(); )
    {
      String id = (String) j.next();
      m_enq.remove(id);
      m_deq.remove(id);
    }
    m_sess.remove(sessionID);
  }

  /**
   * Expire the message if no session holds it and its expiration
   * time has passed.
   */
  private void
  doExpire(DorbevelMessage m, Iterator jterator)
  throws JMSException
  {
    // Every expiry pass also pages messages out under low memory.
    checkPageOut(m);

    String id = m.getID();
    // A message held by an open session never expires until that session finishes.
    if (getSession(id) != null)
      return;

    if (isExpired(m))
    {
      remove(m, jterator);
      removeObject(id, null);
      event("messageExpired");
      
      /**
       * XXX - only log to the expired destination if either (a) 
       * this store supports persistence, OR (b) the saveAllExpired
       * knob has been set to true.
       */
      if (s_saveAllExpired || isPersistent())
      {
        /**
         * Without persistence, save the message as non-persistent.
         */
        if (!isPersistent())
          m.setJMSDeliveryMode(DeliveryMode.NON_PERSISTENT);

        JMSServer.saveExpired(m, m_cons);
      }
    }
  }

  private boolean
  isPersistent()
  {
    // Temporary destinations and stores with a dummy file never persist, and so never page.
    return !isTemp() && m_file != null && !m_file.isDummy();
  }
  
  /**
   * Remove messages that are not persistent from the store;
   * persistent ones are left alone.
   */
  private void
  doPersist(DorbevelMessage m, Iterator jterator)
  throws JMSException
  {
    String id = m.getID();
    if (m.getJMSDeliveryMode() != DeliveryMode.PERSISTENT)
    {
      remove(m, jterator);
      removeObject(id, null);
    }
  }

  /**
   * All actual rollback happens directly here.
   */
  private void
  doRollback(Object sessionID)
  throws JMSException
  {
    for (Iterator i = ((Set) m_sess.get(sessionID)).iterator(); i.hasNext(); )
    {
      String id = (String) i.next();
      Object sid = getSession(id);
      if (sid == null || !sid.equals(sessionID))
        continue;
      
      DorbevelMessage m = (DorbevelMessage) m_msgs.get(id);
      // A rolled-back enqueue is erased. If the same id is also a pending dequeue, it was already
      // counted, so no discard event is raised.
      if (inEnq(id))
      {
        remove(m, null);
        m_objs.remove(id);
        if (!inDeq(id))
          event("messageDiscarded");
      }
      else
      {
        // A rolled-back dequeue is requeued as redelivered. For example, a delivery count of 1
        // becomes 2.
        m.setJMSRedelivered(true);
        m.setDeliveryCount(m.getDeliveryCount() + 1);

        addMessage(m);
        try
        {
          // The message is paged in so that toBytes() has its body. The rewrite keeps the stored
          // copy's delivery count in step, and afterwards the message may be paged out again.
          checkPageIn(m); // in case we have to re-write the message
          m_objs.put(id, m_file.replaceObject((Integer) m_objs.get(id), m.toBytes()));
          checkPageOut(m);
        }
        catch (Throwable t)
        {
          JMSUtils.toJMSException(
              "replaceObject(" + id + "," + sessionID + ")", t);
        }
        event("messageRecovered");
      }
      event("messageRolledBack");
      m_pending--;
    }
  }

  private void
  setJMSX(DorbevelMessage m, String txid)
  throws JMSException
  {
    m.forceObjectProperty("JMSXConsumerTXID", txid);
    m.forceObjectProperty("JMSXRcvTimestamp", new Long(System.currentTimeMillis()));
  }

  private boolean inEnq(String id)
  {
    return m_enq.containsKey(id);
  }
  private boolean inDeq(String id)
  {
    return m_deq.containsKey(id);
  }
  private Object enqSession(String id)
  {
    return m_enq.containsKey(id) ? m_enq.get(id) : null;
  }
  private Object deqSession(String id)
  {
    return m_deq.containsKey(id) ? m_deq.get(id) : null;
  }
  private Object getSession(String id)
  {
    return
      inEnq(id) ? enqSession(id) : (inDeq(id) ? deqSession(id) : null);
  }
  
  private void
  storeMessage(DorbevelMessage m, Object sessionID, boolean persist)
  throws JMSException
  {
    /**
     * XXX - All persistence goes through the ServerFile.  Only
     * messages with DeliveryMode.PERSISTENT are written there.
     */
    if (m.getJMSDeliveryMode() != DeliveryMode.PERSISTENT)
      return;
    
    try
    {
      m_objs.put(
          m.getID(), 
          m_file.writeObject(m.toBytes(), persist ? sessionID : null));
      checkPageOut(m);
    }
    catch (Throwable t)
    {
      JMSUtils.toJMSException(
          "storeMessage(" + m.getID() + "," + (persist ? sessionID : null) + ")", t);
    }
  }

  private void
  remove(DorbevelMessage m, Iterator jterator)
  {
    m_pq.remove(m, jterator);
    m_msgs.remove(m.getID());
  }

  /**
   * The object id is forgotten only when no session is given. A session keeps it so that commit or
   * rollback can still use it.
   */
  private void
  removeObject(String id, Object sessionID)
  throws JMSException
  {
    /**
     * XXX - remove a message object from the ServerFile.
     * Its object id is forgotten only when no session is
     * given.
     */
    try
    {
      m_file.removeObject((Integer) m_objs.get(id), sessionID);
      if (JMSUtils.isNull(sessionID))
        m_objs.remove(id);
    }
    catch (Throwable t)
    {
      JMSUtils.toJMSException(
          "removeObject(" + id + "," + sessionID + ")", t);
    }
  }
  
  private void
  ensureSession(Object sessionID)
  {
    if (!m_sess.containsKey(sessionID))
      m_sess.put(sessionID, new HashSet());
  }
  
  /**
   * Check expiration: a non-zero expiration time that is
   * < System.currentTimeMillis() has passed.
   */
  private boolean
  isExpired(DorbevelMessage m)
  {
    // An expiration of 0 means the message never expires. For example, exp=1000 at time 1500 has
    // expired.
    long exp = m.getExpiration();
    return (exp != 0 && exp < System.currentTimeMillis());
  }
  
  /**
   * Visibility - is this message available to the given sessionID?
   */
  private boolean
  isVisible(DorbevelMessage m, Object sessionID, MessageSelector selector)
  {
    if (isExpired(m))
      return false;

    String id  = m.getID();
    // A message held by a pending dequeue is hidden from every session.
    if (inDeq(id))
      return false;

    /**
     * XXX - a message enqueued within a transaction is only visible
     * to that same session, and only when intra-session dequeues
     * are enabled.
     */
    if (inEnq(id) && !(JMSServer.INTRA_SESSION && enqSession(id).equals(sessionID)))
      return false;

    // The selector must not be null here.
    return selector.selects(m);
  }
  
  /**
   * Clean up all data, esp. if closing.
   */
  private void
  clearAll()
  {
    m_pq.clear();
    m_sess.clear();
    m_enq.clear();
    m_deq.clear();
    m_msgs.clear();
    m_objs.clear();
  }

  /////
  //
  // Paging support methods.
  //
  
  private boolean
  doPaging(DorbevelMessage m)
  throws JMSException
  {
    // Paging needs a persistent message in a persistent store, already tracked in both m_msgs and
    // m_objs.
    return (m != null && m.getJMSDeliveryMode() == DeliveryMode.PERSISTENT &&
            isPersistent() && m_msgs.containsKey(m.getID()) && m_objs.containsKey(m.getID()));
  }

  /**
   * Used to test Runtime for low-memory conditions: true when the
   * used share of the heap exceeds the paging threshold.
   */
  private boolean
  lowMemory()
  {
    Runtime rt = Runtime.getRuntime();
    // This is the used share of the currently allocated heap, not of the maximum heap. For
    // example, total 100 MB and free 20 MB gives 0.8, which pages out when the threshold is 0.75.
    double   d = 1.0 - ((double) rt.freeMemory() / (double) rt.totalMemory());
    return (d > m_pagingThreshold);
  }

  /**
   * Page an in-memory message out when memory is low.
   */
  private void
  checkPageOut(DorbevelMessage m)
  throws JMSException
  {
    /**
     * Only persistent, stored messages may be paged in or
     * out.
     */
    if (!doPaging(m))
      return;

    /**
     * Only page out once, so that the statistics are not
     * thrown off.
     */
    if (m.isPaged())
      return;
    
    /**
     * Check our thresholds, esp. if it makes sense to page out.
     */
    if (!lowMemory())
      return;

    m.pageOut();
    event("messagePagedOut");
    s_traceLogger.fine("{0}: paging out: {1}", new Object[]{this, m});
    JMSUtils.gc();
  }

  /**
   * Page a message back in if it was paged out.  If asked for a
   * clone, return a clone and page the original out again.
   */
  private DorbevelMessage
  checkPageIn(DorbevelMessage m)
  throws JMSException
  {
    return checkPageIn(m, false);
  }
  private DorbevelMessage
  checkPageIn(DorbevelMessage m, boolean inclone)
  throws JMSException
  {
    if (!doPaging(m))
      return m;
    
    if (!m.isPaged())
      return m;
    
    String id = m.getID();
    Integer objid = (Integer) m_objs.get(id);
    try
    {
      m.pageIn((DorbevelMessage) ServerFile.reconstruct(m_file.readObject(objid)));
      event("messagePagedIn");
      s_traceLogger.fine("{0}: paging in:  {1}", new Object[]{this, m});
    }
    catch (Throwable t)
    {
      JMSUtils.toJMSException("readObject(" + m + ") -> " + objid, t);
    }

    // The caller gets a clone, and the stored original may page straight out again.
    if (inclone)
    {
      DorbevelMessage nmsg = m.cloneMessage();
      checkPageOut(m);
      m = nmsg;
    }
    
    return m;
  }

  /////
  //
  // Statistics.
  //
  
  private void initEvent(String name)
  {
    // After close, statistics calls are no-ops, and startPhase returns 0.
    if (s_isClosed.test())
      return;
    
    m_jstats.initEvent(name);
    if (JMSServer.getServer() != null && JMSServer.getServer().getStats() != null)
      JMSServer.getServer().getStats().initEvent(name);
  }
  
  private void event(String name)
  {
    if (s_isClosed.test())
      return;
    
    m_jstats.event(name);
    if (JMSServer.getServer() != null && JMSServer.getServer().getStats() != null)
      JMSServer.getServer().getStats().event(name);
  }
  
  private long startPhase(String func)
  {
    return (s_isClosed.test() ? 0 : m_jstats.phase(func));
  }
  
  private void stopPhase(String func, long token)
  {
    if (s_isClosed.test())
      return;
    
    m_jstats.phase(func, token);
  }

  /////
  //
  // Knobs helper methods.
  //
  
  private static void
  setSaveAllExpired(boolean saveAllExpired)
  {
    // The field is static, so a change through any store's listener applies to all stores.
    s_saveAllExpired = saveAllExpired;
  }
  
  private synchronized void
  setPagingThreshold(double pagingThreshold)
  {
    m_pagingThreshold = pagingThreshold;

    /**
     * Ensure that any new, lower thresholds are effected by
     * paging out if possible.  Return all JMSExceptions all
     * at once.
     */
    List exList = new ArrayList();
    // The new threshold is applied at once by paging out messages until memory is no longer low.
    // Failures are collected and only traced.
    Iterator msgIter = m_msgs.values().iterator();
    while (lowMemory() && msgIter.hasNext())
    {
      DorbevelMessage msg = (DorbevelMessage) msgIter.next();
      try
      {
        checkPageOut(msg);
      }
      catch (JMSException jmsex)
      {
        exList.add(jmsex);
      }
    }
    
    if (exList.size() > 0)
      s_traceLogger.fine("setPagingThreshold",
                         JMSUtils.makeJMSException("setPagingThreshold", exList));
  }
  
  /////
  //
  // Class object data members.
  //
  
  private final Tset               s_isClosed = new Tset(false);
  private       int                m_pending  = 0;
  private       int                m_size     = 0;
  private final PQContainer        m_pq       = new PQContainer();
  /**
   * Every id in a session's set is pending in m_enq or m_deq under that session. m_pending counts
   * these pending ids.
   */
  private final Map                m_sess     = new HashMap();     // Map<SessionID, Set<String>>
  private final Map                m_enq      = new HashMap();     // Map<String, Object>
  private final Map                m_deq      = new HashMap();     // Map<String, Object>
  private final Map                m_msgs     = new HashMap();     // Map<String, DorbevelMessage>
  private final Map                m_objs     = new HashMap();     // Map<String, Integer>
  private       double             m_pagingThreshold;
  private static boolean           s_saveAllExpired;
  private static final JMSTraceLogger s_traceLogger = new JMSTraceLogger(ServerStore.class);

  private static final boolean m_msgSizeIsValid =
    ((Boolean) KnobsController.getKnobsController().getConfigProperty("oc4j.jms.computeMsgsize")).booleanValue();

  private static final String 
    JMSSTORE         = "JMSStore";

  /**
   * Only the distinct values matter.
   */
  private static final int
    DO_PERSIST       = 1111,
    DO_DEQ           = 2222,
    DO_EXPIRE        = 3333,
    DO_SCAN          = 4444;

}
