/*
 * Runs server-session delivery for a connection: the constructor checks the destination and
 * selector, attaches to the connection and starts a daemon thread that executes run(). On each
 * pass, under this object's monitor, the thread holds a server session from the pool, borrows its
 * session, which must be a DorbevelSession of the same connection, creates a plain consumer or a
 * durable subscriber on it and copies up to the maximum number of messages into that session. If a
 * pass loaded messages, or could not get a session or consumer, the consumer is closed, the three
 * held fields are cleared and the server session is started. If nothing arrived they are kept for
 * the next pass, and the loop stops once the object is no longer open.
 */
package com.dorbevel.server.jms;

import javax.jms.ConnectionConsumer;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ServerSession;
import javax.jms.ServerSessionPool;
import javax.jms.Session;
import javax.jms.Topic;

//---------------------------------------------------------------------
/**
 * This implementation of ConnectionConsumer runs a daemon thread
 * that takes server sessions from a pool, receives messages from
 * the destination (as a plain consumer or, when a name is given,
 * as a durable subscriber) and loads them into the session before
 * starting the server session.
 */
public class DorbevelConnectionConsumer extends JMSObject
                                              implements ConnectionConsumer,
                                                         Runnable {

   //------------------------------------------------------------------
   // MEMBERS
   //------------------------------------------------------------------
   private final DorbevelConnection m_conn;      // mirrored parent
   private final Destination        m_dest;      // destination
   private final String             m_name;      // durable name
   private final String             m_selector;  // selector
   private final ServerSessionPool  m_pool;      // server sessions
   /**
    * Upper bound on messages copied into one server session per pass; with 0 the receive loop
    * never runs.
    */
   private final int                m_msgs;      // max msgs
   /**
    * Delivery thread, started at the end of construction and running run().
    */
   private final Thread             m_thr;       // load thread


   //------------------------------------------------------------------
   // CONSTRUCTOR
   //------------------------------------------------------------------
   DorbevelConnectionConsumer (DorbevelConnection   conn,
                               Destination          dest,
                               String               name,
                               String               selector,
                               ServerSessionPool    pool,
                               int                  msgs)
   throws JMSException {
      super("ConnectionConsumer", conn);
         // basic args
         DorbevelDestination.checkDestination(dest);
         // The selector is parsed only so bad syntax fails construction; the parsed result is
         // discarded and the string is kept.
         if (! JMSUtils.isNull(selector)) {
            MessageSelector.getSelector(selector);
         }
         // misc
         m_conn     = conn;
         m_dest     = dest;
         m_name     = name;
         m_selector = selector;
         m_pool     = pool;
         m_msgs     = msgs;
         // init
         m_conn.attach(this);
         m_thr = new Thread(this);
         // As a daemon, the delivery thread does not keep the JVM alive on its own.
         m_thr.setDaemon(true);
         m_thr.start();
         // meta
         state("destination", JMSUtils.getName(m_dest), true);
         state("name", JMSUtils.fold(m_name), true);
         state("selector", JMSUtils.fold(m_selector), true);
         state("maxMessages", new Integer(m_msgs), true);
         // Not marked like the entries above, because load() rewrites this value after every pass.
         state("totalMessages", new Integer(m_totMsgs));
   } //--------------------------------------------------------------


   //------------------------------------------------------------------
   // PUBLIC
   //------------------------------------------------------------------

   /**
    * {@inheritDoc}
    */
   public String toString() {
      // A durable name is appended after a comma, e.g. "ConnectionConsumer[Q,sub1]"; with no name
      // only the destination shows.
      String n = JMSUtils.isNull(m_name) ? "" : ","+ m_name;
      return "ConnectionConsumer["+ m_dest + n +"]";
   } //--------------------------------------------------------------


   //------------------------------------------------------------------
   // PROTECTED
   //------------------------------------------------------------------

   protected void localClose() throws JMSException {
      JMSUtils.closeIt(m_cons);
   } //--------------------------------------------------------------


   /**
    * This is the ConnectionConsumer driver.
    */
   public void run() {
      // The thread takes toString() as its name, so its destination and durable name identify it
      // in thread dumps.
      Thread.currentThread().setName(toString());
      // Carried across passes: each pass's result and the previous delay go into delaySome, which
      // returns the next delay.
      long delay = 1;
      while (true) {
         boolean ok = false;
         // One pass runs under this object's monitor; the delay below runs outside it, so other
         // synchronized methods can enter between passes.
         synchronized (this) {
            // Closing ends the thread here at the start of the next pass; a pass in progress
            // finishes first.
            if (! isOpen()) { return; }
            try {
               beforeDelivery();
               ok = loadMessages(); // fetch available messages
               afterDelivery(ok);
            } catch (Throwable ex) { JMSUtils.error("run", ex); }
         }
         delay = JMSUtils.delaySome(delay, ok);
      }
   } //--------------------------------------------------------------


   //------------------------------------------------------------------
   // PRIVATE
   //------------------------------------------------------------------
   private ServerSession       m_svrSess =     null; // active session
   /**
    * The three held objects persist between passes until afterDelivery clears them, so a pass with
    * no messages reuses them.
    */
   private DorbevelSession         m_sess =     null; // active session
   private DorbevelMessageConsumer m_cons =     null; // active consumer
   /**
    * Running count of messages loaded since construction, published as "totalMessages".
    */
   private int                     m_totMsgs =    0; // total messages
   //------------------------------------------------------------------


   public synchronized ServerSessionPool getServerSessionPool()
   throws JMSException {
      lock("getServerSessionPool");
      try {
         return m_pool;
      }
      finally { unlock(); }
   } //--------------------------------------------------------------


   /** Initializes the driver. */
   private void beforeDelivery () throws JMSException {
      // Order matters: each step returns at once if the object it depends on is still null, so one
      // failure leaves later fields null.
      getServerSession();
      getSession();
      getConsumer();
   } //--------------------------------------------------------------


   /** Schedules the ServerSession for a run. */
   private void afterDelivery (boolean ok) throws JMSException {
      if (ok) {
         // The consumer is closed before the session is handed to its server session to run.
         JMSUtils.closeIt(m_cons);
         // The server session is copied out before the fields are cleared, so start() runs on it
         // while the next pass fetches a fresh one from the pool.
         final ServerSession svrSess = m_svrSess;
         m_cons    = null;
         m_sess    = null;
         m_svrSess = null;
         if (svrSess != null) { svrSess.start(); }
      }
   } //--------------------------------------------------------------


   /** Grab the next available session managed by the pool. */
   private void getServerSession () throws JMSException {
      if (m_svrSess != null) { return; }
      // The pool decides whether this blocks; the result is kept until afterDelivery hands it off.
      m_svrSess = m_pool.getServerSession();
   } //--------------------------------------------------------------


   /** The ServerSession may or may not return a valid Session. */
   private void getSession () {
      // Does nothing without a server session, or when a session is already held from an earlier
      // pass with no messages.
      if (m_sess != null || m_svrSess == null) { return; }
      try {
         // borrow a session from the server session
         Session s = m_svrSess.getSession();
         // Errors here are only logged and m_sess stays null; loadMessages then returns true,
         // which starts the server session and moves on.
         if (! (s instanceof DorbevelSession)) {
            JMSUtils.error(ErrorCodes.getMessage(ErrorCodes.ALIEN_SESSION_TYPE,
                                               this,
                                               s.getClass()));
            return;
         }
         else { DorbevelSession sess = (DorbevelSession)s;
         // The borrowed session must belong to the same connection as this consumer, compared by
         // identity.
         if (sess.getConnection() != m_conn) {
            JMSUtils.error(ErrorCodes.getMessage(ErrorCodes.CONNECTION_MISMATCH,
                                               this,
                                               m_conn,
                                               sess,
                                               sess.getConnection()));
            return;
         }
         m_sess = sess;
         }
      } catch (Throwable ex) { JMSUtils.error("getSession",ex); }
   } //--------------------------------------------------------------


   /** Initializes a message consumer. */
   private void getConsumer () {
      // Needs a session; a consumer kept from a pass with no messages is reused rather than
      // recreated.
      if (m_cons != null || m_sess == null) { return; }
      try {
      // A durable name selects a durable subscriber, so the destination is cast to Topic; for a
      // queue the cast fails and the catch below logs it, leaving m_cons null.
      m_cons = JMSUtils.isNull(m_name)
             ? (DorbevelMessageConsumer)m_sess.createConsumer (m_dest, m_selector)
             : (DorbevelMessageConsumer)m_sess.createDurableSubscriber((Topic)m_dest, m_name, m_selector, false);
}
      catch (Throwable ex) { JMSUtils.error("getConsumer",ex); }
   } //--------------------------------------------------------------


   /** Puts messages in the ServerSession msg queue. */
   private boolean loadMessages () {
      // Returning true when no session or consumer is held makes afterDelivery start and drop any
      // held server session, so the next pass tries a new one.
      if (m_sess == null || m_cons == null) { return true; }
      try {
         lock("loadMessages");
         try {
            // Loading is done while holding the session's monitor, so other code synchronized on
            // that session cannot interleave with the copy.
            synchronized (m_sess) { return load(); }
         }
         finally {unlock(); }
      }
      catch (Throwable ex) { JMSUtils.error("loadMessages",ex); }
      // Reached only after a failure; true makes afterDelivery hand off the server session.
      return true;
   } //--------------------------------------------------------------


   /** Copies msgs from the MessageConsumer to the server's Session. */
   private boolean load () throws JMSException {
      // A session without a listener is rejected before any message is received from the consumer.
      if (m_sess.getMessageListener() == null) {
         JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.NULL_LISTENER,
                                                     this,
                                                     m_sess));
         return true; // should never get here
      }
      int nmsgs = 0;
      while (nmsgs < m_msgs) {
         // Each receive waits at most MESSAGE_POLL; a null result means nothing arrived in that
         // time and ends this pass.
         final Message msg = m_cons.receive(JMSUtils.MESSAGE_POLL);
         if (msg == null) { break; }
         m_sess.loadMessage(msg);
         ++nmsgs;
         ++m_totMsgs;
      }
      state("totalMessages", new Integer(m_totMsgs));
      // Example: with a maximum of 3 and two messages waiting, two are loaded, the third receive
      // returns null and true is returned; with none waiting false is returned and the held
      // objects stay.
      return nmsgs > 0;
   } //--------------------------------------------------------------
} //------------------------------------------------------------------
