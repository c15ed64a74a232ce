/*
 * Keeps the in-memory index of JMS messages for one destination, or for one consumer subscription,
 * and writes persistent messages to a ServerFile. enq adds a message to the priority container
 * m_pq and the ID map m_msgs, and records persistent ones in the file. deq, listMessages and
 * expireMessages all walk m_pq through foreach, using a command code. Transactions are tracked per
 * session: m_sess holds each session's message IDs, while m_enq and m_deq record which session put
 * a message in or took it out. commit and rollback settle that state. Under memory pressure,
 * checkPageOut and checkPageIn move message bodies to and from the file, and the synchronized
 * methods serialize all access to the shared tables.
 */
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

// -----------------------------------------------------------------------------
/**
 * A ServerStore represents an abstract store (ie/ a data structure)
 * of JMS messages ... ie/ an implementation of one of the JMS
 * destinations (queue and topic).
 *
 * Messages can be reloaded into the store (see loadMessage) to rebuild
 * the transient tables needed to support the runtime-invariants of class.
 *
 * The non-persistent transient tables are:
 *      session-to-messages map (ie/ messages associated with a session)
 *      a message-to-enq-session map (session responsible for putting message into store)
 *      a message-to-deq-session map (session responsible for removing message from store)
 *      a messageID-to-message map
 *
 * The persistent transient tables are:
 *      a messageID-to-store-object map
 */
final public class ServerStore
{
    // -------------------------------------------------------------------------
    ServerStore (String sName, ServerDestination sdest, ConsumerInfo cons)
    throws Throwable
    {
        m_sdest = sdest;
        m_cons  = cons;

        // A store with no consumer, or with a durable consumer, shares the destination's file; a
        // non-durable consumer gets a dummy file, which makes isPersistent false and so turns off
        // paging and persistence-based saving of expired messages.
        m_file  = (cons == null || cons.isDurable()) ? m_sdest.getFile() : ServerFile.getDummy();

        // For example, sName "Q1" gives "Q1" without a consumer, or "Q1," followed by the
        // consumer's string form with one.
        m_name  = sName + ((cons == null) ? "" : ("," + cons));

        Destination d = m_sdest.getDestination();
        String      sNick;

        // Queues are named by destination alone; any other destination dereferences cons in
        // makeConsName, so such a store needs a consumer.
        if (JMSUtils.isQ(d))    sNick = "destination=" + JMSUtils.getName(d);
        else                    sNick = makeConsName(cons);

        m_jstats    = JMSStats.create(sName,"Store." + sNick,"JMSStore");

        // Initial values; updateStats overwrites them after each expiry scan.
        state("destination",        sNick);
        state("messageCount",       0);
        state("pendingMessageCount",0);
        state("storeSize",          0);
    }

    // -------------------------------------------------------------------------
    public String toString ()
    {
        return "ServerStore["+m_name+"]";
    }

    // -------------------------------------------------------------------------
    void close ()
    throws Throwable
    {
        // Sets the closed flag; when the call reports it was already set, close returns without
        // repeating the cleanup.
        if (m_isClosed.testAndSet(true))    return;

        // Because the flag is now set, events and phases raised during cleanup are suppressed;
        // clearAll and the stats close still run if cleanMessages throws.
        try { cleanMessages(); }
        finally {
            try { clearAll(); }
            catch (Throwable t) { JMSUtils.warn("close",t); }

            m_jstats.close();
        }
    }

    // Interface methods ------------------------------------------------------
    synchronized
    public void enq (String connID, Object sessionID, boolean keepState, DorbevelMessage msg)
    throws JMSException
    {
        // The phase token must reach stopPhase, so the body sits in try/finally.
        long _ph = startPhase("enq");

        try {
            // A destination set by the sender is kept; only a missing one is filled in.
            if (msg.getJMSDestination() == null)
                msg.setJMSDestination(m_sdest.getDestination());

            // Every enqueue starts as a first delivery; doRollback raises these values when a
            // dequeue is undone.
            msg.setJMSRedelivered(false);
            msg.setDeliveryCount(1);

            // The message must be in m_msgs before storeMessage, because checkPageOut inside it
            // requires both the m_msgs and the m_objs entry.
            addMessage(msg);
            storeMessage(msg,sessionID,keepState);

            // With keepState the message is tied to the session through m_enq, which hides it from
            // other sessions until commit or rollback; m_pending counts each tracked ID.
            if (keepState) {
                String  id  = msg.getID();
                ensureSession(sessionID);
                ((Set)m_sess.get(sessionID)).add(id);
                m_enq.put(id,sessionID);
                ++m_pending;
            }

            event("messageEnqueued");
        }
        finally { stopPhase("enq",_ph); }
    }

    // -------------------------------------------------------------------------
    /**
     * Dequeue a message from this store.
     * @param cons - ConsumerInfo that contains a selector
     * @param sessionID - ID of associated session
     * @param txid - consumer transaction ID set on the message
     * @param keepState - if true the dequeue is tracked for the session
     * @return the dequeued message, or null if none is visible.
     */
    synchronized
    public DorbevelMessage deq (ConsumerInfo cons, Object sessionID, String txid, boolean keepState)
    throws JMSException
    {
        long _ph = startPhase("deq");

        try {
            List    ret;
            // DO_DEQ stops at the first visible message in m_pq iteration order, so ret holds zero
            // or one message.
            ret = foreach(DO_DEQ,sessionID,txid,keepState,cons.getSelector());

            if (ret.size() == 0)    return null;

            DorbevelMessage msg = (DorbevelMessage)ret.get(0);

            if (keepState) {
                ensureSession(sessionID);
                String  id  = msg.getID();
                // A message still in m_enq is visible here only to the session that enqueued it,
                // so the enqueue and the dequeue cancel within that transaction and the tracking
                // is dropped; otherwise the dequeue is recorded in m_deq, which keeps the message
                // hidden until commit or rollback.
                if (enqSession(id) == null) {
                    ((Set)m_sess.get(sessionID)).add(id);
                    m_deq.put(id,sessionID);
                    ++m_pending;
                } else {
                    ((Set)m_sess.get(sessionID)).remove(id);
                    m_enq.remove(id);
                    --m_pending;
                }
            }

            event("messageDequeued");

            return msg;
        }
        finally { stopPhase("deq",_ph); }
    }

    // -------------------------------------------------------------------------
    synchronized
    public void expireMessages ()
    {
        long    _ph = startPhase("expireMessages");

        // Failures in the scan are only logged, so the stats below are still refreshed.
        try { foreach(DO_EXPIRE,null,null,false,null); }
        catch (Throwable t) { JMSUtils.warn("expireMessages",t); }

        updateStats();

        stopPhase("expireMessages",_ph);
    }

    // -------------------------------------------------------------------------
    synchronized
    public List listMessages (Object sessionID, MessageSelector selector)
    throws JMSException
    {
        long _ph = startPhase("listMessages");

        // DO_SCAN collects message IDs, not messages, and stamps an empty consumer transaction ID
        // on every message it examines.
        try { return foreach(DO_SCAN,sessionID,"",false,selector); }
        finally { stopPhase("listMessages",_ph); }
    }

    // -------------------------------------------------------------------------
    synchronized
    public DorbevelMessage peekMessage (String msgID)
    throws JMSException
    {
        long _ph = startPhase("peekMessage");

        try {
            // Returns null for an unknown ID, an expired message, or one held by a pending
            // dequeue; checkPageIn returns a clone only when it had to page the body back in.
            if (!m_msgs.containsKey(msgID)) return null;

            DorbevelMessage msg = (DorbevelMessage)m_msgs.get(msgID);

            if (msg == null)            return null;
            if (isExpired(msg))         return null;
            if (inDeq(msgID))           return null;

            return checkPageIn(msg,true);
        }
        finally { stopPhase("peekMessage",_ph); }
    }

    // -------------------------------------------------------------------------
    synchronized
    public void commit (Object sessionID)
    throws JMSException
    {
        long _ph = startPhase("commit");

        try {
            // A session with no tracked messages has nothing to commit.
            if (!m_sess.containsKey(sessionID)) return;

            Iterator    iter    = ((Set)m_sess.get(sessionID)).iterator();

            while (iter.hasNext()) {
                String  id      = (String)iter.next();
                // Only IDs still owned by this session in m_enq or m_deq are settled; IDs whose
                // tracking was cancelled earlier are skipped.
                Object  sid     = getSession(id);

                if (sid != null && sid.equals(sessionID)) {
                    // A committed dequeue finally drops the message from m_msgs and its
                    // store-object entry; a committed enqueue stays in m_pq and becomes visible
                    // once removeSession clears its m_enq entry.
                    if (inDeq(id)) {
                        remove((DorbevelMessage)m_msgs.get(id),null);
                        m_objs.remove(id);
                    }
                    // m_pending falls once per settled message, whether it was enqueued or
                    // dequeued.
                    --m_pending;
                }
            }

            removeSession(sessionID);
        }
        finally { stopPhase("commit",_ph); }
    }

    // -------------------------------------------------------------------------
    synchronized
    public void rollback (Object sessionID)
    throws JMSException
    {
        long _ph = startPhase("rollback");

        try {
            if (!m_sess.containsKey(sessionID)) return;

            // doRollback needs the m_enq and m_deq entries to tell the two cases apart, so the
            // session is removed only afterwards.
            doRollback(sessionID);

            removeSession(sessionID);
        }
        finally { stopPhase("rollback",_ph); }
    }

    // -------------------------------------------------------------------------
    synchronized
    public void addConsumer (ConsumerInfo cons)
    throws JMSException
    {
        // Only the phase timing is recorded; consumers change no store state.
        long _ph = startPhase("addConsumer");

        stopPhase("addConsumer",_ph);
    }

    // -------------------------------------------------------------------------
    synchronized
    public void removeConsumer (ConsumerInfo cons)
    throws JMSException
    {
        // As with addConsumer, nothing but the phase timing happens.
        long _ph = startPhase("removeConsumer");

        stopPhase("removeConsumer",_ph);
    }

    // -------------------------------------------------------------------------
    synchronized
    public List listDurableConsumers ()
    {
        long _ph = startPhase("listDurableConsumers");

        try {
            // A new empty list on every call.
            return new ArrayList();
        }
        finally { stopPhase("listDurableConsumers",_ph); }
    }

    // Inter-package methods --------------------------------------------------
    synchronized
    int getTransactionCount ()
    {
        // Counts sessions with tracked messages, i.e. open transactions touching this store.
        return m_sess.size();
    }

    // -------------------------------------------------------------------------
    synchronized
    void loadMessage (DorbevelMessage msg, Integer objid)
    throws Throwable
    {
        // During recovery the same ID can appear more than once, and the copy with the higher
        // delivery count wins. With a loaded count of 2, an incoming count of 1 loses and its file
        // object is deleted; an incoming count of 3, or an equal 2, replaces the loaded copy.
        // removeObject runs before m_objs.put so that it deletes the old object ID.
        if (m_msgs.containsKey(msg.getID())) {
            DorbevelMessage omsg    = (DorbevelMessage)m_msgs.get(msg.getID());

            if (omsg.getDeliveryCount() > msg.getDeliveryCount()) {
                m_file.removeObject(objid,null);
            } else {
                removeObject(msg.getID(),null);
                remove(omsg,null);
                addMessage(msg);
                m_objs.put(msg.getID(),objid);
            }
        } else {
            addMessage(msg);
            m_objs.put(msg.getID(),objid);

            event("messageRecovered");
        }

        // Each recovered message can be paged out at once if memory is already high.
        checkPageOut(msg);
    }

    // -------------------------------------------------------------------------
    synchronized
    void rasa ()
    throws JMSException
    {
        // Hands every known store-object ID to the file, and m_objs is cleared whether or not that
        // succeeds.
        m_pending = 0;

        try         { m_file.rasa(m_objs.values().iterator()); }
        catch (Throwable t) {
            JMSUtils.toJMSException("rasa(" + m_file + ")",t);
        }
        finally     { m_objs.clear(); }
    }

    // Private methods --------------------------------------------------------
    synchronized
    void cleanMessages ()
    throws JMSException
    {
        // Every open session is rolled back before the tracking maps are cleared, so the scans
        // below treat all messages as untracked.
        Iterator    iter    = m_sess.keySet().iterator();

        while (iter.hasNext()) {
            Object  sessionID   = iter.next();

            doRollback(sessionID);
        }

        m_sess.clear();
        m_enq.clear();
        m_deq.clear();

        // Expiry runs first; then DO_PERSIST drops every non-persistent message, leaving only
        // persistent ones in memory.
        foreach(DO_EXPIRE,null,null,false,null);
        foreach(DO_PERSIST,null,null,false,null);
    }

    // -------------------------------------------------------------------------
    private
    synchronized
    void updateStats ()
    {
        // Counts come from m_msgs, which also holds messages dequeued but not yet committed.
        state("messageCount",m_msgs.size());
        state("pendingMessageCount",m_pending);

        int                 size    = 0;
        Iterator iter      = m_msgs.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry   e       = (Map.Entry)iter.next();
            DorbevelMessage  msg     = (DorbevelMessage)e.getValue();

            size += msg.getSize();
        }

        state("storeSize",size);
    }

    // -------------------------------------------------------------------------
    private
    boolean isTemp ()
    {
        return JMSUtils.isTemp(m_sdest.getDestination());
    }

    // -------------------------------------------------------------------------
    private
    void addMessage (DorbevelMessage msg)
    {
        // m_pq and m_msgs are updated together here and in remove.
        m_pq.add(msg);
        m_msgs.put(msg.getID(),msg);
    }

    // -------------------------------------------------------------------------
    private
    List foreach (int cmd, Object sessionID, String txid, boolean keepState, MessageSelector selector)
    throws JMSException
    {
        // Only DEQ and SCAN collect results; PERSIST and EXPIRE return null.
        List    ret     = 
          (cmd != DO_DEQ && cmd != DO_SCAN) ? null : new ArrayList();
        // The iterator is passed to the helpers so they can remove the current element without
        // breaking the walk.
        Iterator iter = m_pq.iterator();

        while (iter.hasNext()) {
            DorbevelMessage  msg = (DorbevelMessage)iter.next();

            switch (cmd) {
                case DO_PERSIST:
                    doPersist(msg,iter);
                    break;
                case DO_DEQ:
                    // Every examined message is stamped, not only the one returned.
                    setJMSX(msg,txid);
                    if (isVisible(msg,sessionID,selector)) {
                        // nKeepState is false when the message was enqueued by this session's open
                        // transaction; then it is removed completely. Otherwise a transacted
                        // dequeue takes it out of m_pq but leaves it in m_msgs, so rollback can
                        // put it back.
                        boolean nKeepState  = (keepState && !inEnq(msg.getID()));
                        DorbevelMessage  rmsg        = checkPageIn(msg,nKeepState);
                        
                        ret.add(nKeepState ? JMSUtils.checkClone(rmsg) : rmsg);
                        if (!nKeepState)    remove(msg,iter);
                        else                m_pq.remove(msg,iter);

                        // The session ID goes to the file only for a tracked dequeue; otherwise
                        // null.
                        removeObject(msg.getID(),nKeepState ? sessionID : null);
                        return ret;
                    }
                    break;
                case DO_EXPIRE:
                    doExpire(msg,iter);
                    break;
                case DO_SCAN:
                    setJMSX(msg,txid);
                    if (isVisible(msg,sessionID,selector))
                        ret.add(msg.getID());
                    break;
            }
        }

        return ret;
    }

    // -------------------------------------------------------------------------
    private
    void removeSession (Object sessionID)
    {
        // Callers check m_sess first, since a missing session would give a null set here.
        Iterator iter = ((Set)m_sess.get(sessionID)).iterator();

        while (iter.hasNext()) {
            String  id = (String)iter.next();

            m_enq.remove(id);
            m_deq.remove(id);
        }

        m_sess.remove(sessionID);
    }

    // -------------------------------------------------------------------------
    private
    void doExpire (DorbevelMessage msg, Iterator iter)
    throws JMSException
    {
        // The page-out check runs for every scanned message, including tracked ones.
        checkPageOut(msg);

        String  id = msg.getID();
        // A message tied to an open transaction is never expired here.
        if (getSession(id) != null) return;

        if (isExpired(msg)) {
            remove(msg,iter);
            removeObject(id,null);

            event("messageExpired");

            // Expired messages are saved when the knob is set or the store is persistent.
            if (SAVE_ALL_EXPIRED || isPersistent())
                JMSServer.saveExpired(msg,m_cons);
        }
    }

    // -------------------------------------------------------------------------
    private
    boolean isPersistent ()
    {
        // A store is persistent only for a non-temporary destination with a real, non-dummy file.
        return (!isTemp() && m_file != null && !m_file.isDummy());
    }

    // -------------------------------------------------------------------------
    private
    void doPersist (DorbevelMessage msg, Iterator iter)
    throws JMSException
    {
        String  id = msg.getID();

        // Non-persistent messages leave both memory and the file; persistent ones stay.
        if (msg.getJMSDeliveryMode() != DeliveryMode.PERSISTENT) {
            remove(msg,iter);
            removeObject(id,null);
        }
    }

    // -------------------------------------------------------------------------
    private
    void doRollback (Object sessionID)
    throws JMSException
    {
        Iterator iter = ((Set)m_sess.get(sessionID)).iterator();

        while (iter.hasNext()) {
            String  id = (String)iter.next();

            Object  sid = getSession(id);

            // Rolled back only while this session still owns the ID.
            if (sid != null && sid.equals(sessionID)) {
                DorbevelMessage msg = (DorbevelMessage)m_msgs.get(id);

                // A rolled-back enqueue is discarded; the discard event fires only if the ID is
                // not also in m_deq.
                if (inEnq(id)) {
                    remove(msg,null);
                    m_objs.remove(id);

                    if (!inDeq(id))
                        event("messageDiscarded");
                } else {
                    // A rolled-back dequeue returns to m_pq as redelivered with its count raised,
                    // for example from 1 to 2.
                    msg.setJMSRedelivered(true);
                    msg.setDeliveryCount(msg.getDeliveryCount()+1);
                    addMessage(msg);

                    try {
                        // The body must be in memory for toBytes; replaceObject returns the new
                        // object ID that m_objs keeps, and the body may then page out again.
                        checkPageIn(msg);
                        m_objs.put(id, m_file.replaceObject((Integer)m_objs.get(id),msg.toBytes()));
                        checkPageOut(msg);
                    }
                    catch (Throwable t) {
                        JMSUtils.toJMSException("replaceObject(" + id + "," + sessionID + ")",t);
                    }

                    event("messageRecovered");
                }

                // One pending message settled for each ID this session owned.
                --m_pending;
            }
        }
    }
    
    // -------------------------------------------------------------------------
    private
    void setJMSX (DorbevelMessage msg, String txid)
    throws JMSException
    {
        // Both properties are written onto the stored message itself.
        msg.forceObjectProperty("JMSXConsumerTXID", txid);
        msg.forceObjectProperty("JMSXRcvTimestamp", new Long(System.currentTimeMillis()));
    }

    // -------------------------------------------------------------------------
    private
    boolean inEnq (String id)
    {
        return m_enq.containsKey(id);
    }

    // -------------------------------------------------------------------------
    private
    boolean inDeq (String id)
    {
        return m_deq.containsKey(id);
    }

    // -------------------------------------------------------------------------
    private
    Object enqSession (String id)
    {
        return m_enq.containsKey(id) ? m_enq.get(id) : null;
    }

    // -------------------------------------------------------------------------
    private
    Object deqSession (String id)
    {
        return m_deq.containsKey(id) ? m_deq.get(id) : null;
    }

    // -------------------------------------------------------------------------
    private
    Object getSession (String id)
    {
        // Enqueue ownership is checked first; an ID in neither map has no session.
        return inEnq(id) ? enqSession(id) :
            (inDeq(id) ? deqSession(id) : null);
    }

    // -------------------------------------------------------------------------
    private
    void storeMessage (DorbevelMessage msg, Object sessionID, boolean keepState)
    throws JMSException
    {
        // Non-persistent messages get no m_objs entry, which also keeps doPaging false for them.
        if (msg.getJMSDeliveryMode() != DeliveryMode.PERSISTENT)    return;

        try {
            // writeObject returns the store-object ID kept in m_objs; a session ID is passed only
            // for a transacted enqueue.
            m_objs.put(msg.getID(), m_file.writeObject(msg.toBytes(), keepState ? sessionID : null));
            checkPageOut(msg);
        }
        catch (Throwable t) {
            JMSUtils.toJMSException("storeMessage(" + msg.getID() + "," + (keepState ? sessionID : null) + ")",t);
        }
    }

    // -------------------------------------------------------------------------
    private
    void remove (DorbevelMessage msg, Iterator iter)
    {
        m_pq.remove(msg,iter);
        m_msgs.remove(msg.getID());
    }

    // -------------------------------------------------------------------------
    private
    void removeObject (String id, Object sessionID)
    throws JMSException
    {
        try {
            m_file.removeObject((Integer)m_objs.get(id),sessionID);
            // With a session ID, the m_objs entry is kept for commit or rollback to settle.
            if (JMSUtils.isNull(sessionID)) m_objs.remove(id);
        }
        catch (Throwable t) {
            JMSUtils.toJMSException("removeObject(" + id + "," + sessionID + ")",t);
        }
    }

    // -------------------------------------------------------------------------
    private
    void ensureSession (Object sessionID)
    {
        // The per-session ID set is created on first use.
        if (!m_sess.containsKey(sessionID))
            m_sess.put(sessionID,new HashSet());
    }

    // -------------------------------------------------------------------------
    private
    boolean isExpired (DorbevelMessage msg)
    {
        // An expiration of 0 means never; exp=1000 with now=2000 is expired.
        long    exp     = msg.getExpiration();

        return 
          exp != 0 && exp < System.currentTimeMillis();
    }

    // -------------------------------------------------------------------------
    private
    boolean isVisible (DorbevelMessage msg,Object sessionID,MessageSelector selector)
    {
        // A message is hidden if expired or pending dequeue. One pending enqueue is hidden unless
        // INTRA_SESSION is set and the caller is the enqueuing session. The selector decides all
        // the rest.
        if (isExpired(msg))     return false;

        String  id = msg.getID();

        if (inDeq(id))          return false;

        if (inEnq(id))
            if (!JMSServer.INTRA_SESSION || !enqSession(id).equals(sessionID)) return false;

        return selector.selects(msg);
    }

    // -------------------------------------------------------------------------
    private
    void clearAll ()
    {
        // Empties every in-memory table; the file is not touched.
        m_pq.clear();
        m_sess.clear();
        m_enq.clear();
        m_deq.clear();
        m_msgs.clear();
        m_objs.clear();
    }

    // -------------------------------------------------------------------------
    private
    boolean doPaging (DorbevelMessage msg)
    throws JMSException
    {
        // Paging needs a persistent message in a persistent store, with both an in-memory entry
        // and a file object to reload from.
        return (msg != null &&
                msg.getJMSDeliveryMode() == DeliveryMode.PERSISTENT &&
                isPersistent() &&
                m_msgs.containsKey(msg.getID()) &&
                m_objs.containsKey(msg.getID())
        );
    }

    // -------------------------------------------------------------------------
    private
    boolean lowMemory ()
    {
        Runtime r   = Runtime.getRuntime();
        // Fraction of the current heap in use: 25 MB free of 100 MB gives p = 0.75, which is
        // compared with PAGING_THRESHOLD.
        double  p   = 1.0 - ((double)r.freeMemory() / (double)r.totalMemory());

        return (p > PAGING_THRESHOLD);
    }

    // -------------------------------------------------------------------------
    private
    void checkPageOut (DorbevelMessage msg)
    throws JMSException
    {
        // Pages out only an eligible, resident message while memory is high, then asks for garbage
        // collection.
        if (!doPaging(msg))     return;
        if (msg.isPaged())      return;
        if (!lowMemory())       return;

        msg.pageOut();

        event("messagePagedOut");
        JMSUtils.trace(this + ": paging out: " + msg);

        JMSUtils.gc();
    }

    // -------------------------------------------------------------------------
    private
    DorbevelMessage checkPageIn (DorbevelMessage msg)
    throws JMSException
    {
        // Default form: page in without cloning.
        return checkPageIn(msg,false);
    }

    // -------------------------------------------------------------------------
    private
    DorbevelMessage checkPageIn (DorbevelMessage msg, boolean retClone)
    throws JMSException
    {
        // Ineligible or already-resident messages come back unchanged.
        if (!doPaging(msg))     return msg;
        if (!msg.isPaged())     return msg;

        String  id      = msg.getID();
        Integer objid   = (Integer)m_objs.get(id);

        try {
            // Reads the bytes for objid, rebuilds a message and fills msg's body from it; failures
            // become a JMSException.
            msg.pageIn((DorbevelMessage)ServerFile.reconstruct(m_file.readObject(objid)));
            event("messagePagedIn");

            JMSUtils.trace(this + ": paging in:  " + msg);
        }
        catch (Throwable t) {
            JMSUtils.toJMSException("readObject(" + msg + ") -> " + objid,t);
        }

        // With retClone the caller gets a clone, while the stored message may page out again at
        // once.
        if (retClone) {
            DorbevelMessage  nmsg        = msg.cloneMessage();
            checkPageOut(msg);
            msg          = nmsg;
        }

        return msg;
    }

    // -------------------------------------------------------------------------
    private void event (String event)
    {
        // Stats calls are skipped once the store is closed.
        if (!m_isClosed.test())
            m_jstats.event(event);
    }

    // -------------------------------------------------------------------------
    private void state (String state, String val)
    {
        if (!m_isClosed.test())
            m_jstats.state(state,val,true);
    }

    // -------------------------------------------------------------------------
    private void state (String state, int val)
    {
        // Integer states are reported as Long values.
        if (!m_isClosed.test())
            m_jstats.state(state,new Long((long)val));
    }

    // Static methods ---------------------------------------------------------
    private static
    String makeConsName (ConsumerInfo cons)
    throws JMSException
    {
        // A durable consumer gives "destination=T,clientID=C,subscriber=S"; any other consumer
        // ends with ",consumer=" and its count.
        return "destination=" + JMSUtils.getName(cons.getDestination()) + (cons.isDurable() ?
               ",clientID=" + cons.getClientID() + ",subscriber=" + cons.getName() :
               ",consumer=" + cons.getCount());
    }

    /**
     * When closed, startPhase returns 0 and stopPhase ignores the token.
     */
    private long startPhase (String func)               { return m_isClosed.test() ? 0L : m_jstats.phase(func); }
    private void stopPhase  (String func, long token)   { if (!m_isClosed.test()) m_jstats.phase(func,token);   }

    // Data members -----------------------------------------------------------
    private final Tset          m_isClosed  = new Tset(false);
    private final ServerDestination   m_sdest;            // Destination on which this store implements
    private final ConsumerInfo        m_cons;	          // optional consumerInfo 
    private final ServerFile          m_file;	          // store-specific ServerFile
    private final String        m_name;		  // Store name

    private final JMSStats      m_jstats;

    /**
     * Raised for each tracked enqueue or dequeue, and lowered when commit, rollback or a
     * same-session cancel settles one.
     */
    private       int           m_pending = 0;	  // pending messages

    /**
     * Holds the messages available for delivery; tracked dequeues leave it but stay in m_msgs.
     */
    private final PQContainer m_pq      = new PQContainer();// message priority queue
    private final Map       m_sess    = new HashMap();	   // session to associated set-of-messages map
    private final Map       m_enq     = new HashMap();	   // enqueueing session map
    private final Map       m_deq     = new HashMap();	   // dequeueing session map
    private final Map       m_msgs    = new HashMap();	   // ID to message map
    /**
     * The values are the Integer object IDs returned by the ServerFile.
     */
    private final Map       m_objs    = new HashMap();	   // message to storeObject map

    /**
     * Command codes for foreach; only their distinctness matters.
     */
    private static final int DO_PERSIST = 1111;
    private static final int DO_DEQ     = 2222;
    private static final int DO_EXPIRE  = 3333;
    private static final int DO_SCAN    = 4444;

    /**
     * Both knobs are read once when the class loads, and the casts require Boolean and Double
     * values.
     */
    private static final boolean SAVE_ALL_EXPIRED = ((Boolean)Knobs.getKnob("oc4j.jms.saveAllExpired")).booleanValue();
    private static final double PAGING_THRESHOLD  = ((Double)Knobs.getKnob("oc4j.jms.pagingThreshold")).doubleValue();
}
