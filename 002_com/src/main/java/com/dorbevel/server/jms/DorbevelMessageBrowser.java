/*
 * Browses a queue, or a topic under a durable name, without consuming messages. The constructor
 * rejects a null or unsupported destination, a bad selector, a topic without a durable name and a
 * temporary destination from another connection, then attaches to its session. getEnumeration asks
 * the session's server for the matching message ids and wraps them in an enumeration that fetches
 * each message only when it is reached. Ids whose message can no longer be peeked are skipped, and
 * every message returned is marked read-only.
 */
package com.dorbevel.server.jms;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;

public class DorbevelMessageBrowser extends JMSObject implements JMSDomain {

   //------------------------------------------------------------------
   // MEMBERS
   //------------------------------------------------------------------
   private final DorbevelSession m_sess;
   private final Destination     m_dest;
   private final String          m_name;    // durable name
   private final String          m_selector;
   private final int             m_domain;


   //------------------------------------------------------------------
   // CONSTRUCTOR
   //------------------------------------------------------------------

   protected DorbevelMessageBrowser (DorbevelSession sess,
                                     Destination     d,
                                     String          name,
                                     String          selector)
   throws JMSException {
      super("Browser", sess);
      if (d == null) {
         // Null is rejected here because checkDestination on its own lets null through.
         JMSUtils.toInvalidDestinationException(ErrorCodes.getMessage(ErrorCodes.NULL_DESTINATION));
      }
      DorbevelDestination.checkDestination(d);
        if (! JMSUtils.isNull(selector)) {
           MessageSelector.getSelector(selector);
        }
        // Topics have no queue of their own to browse, so a durable subscription name is required.
        if (JMSUtils.isT(d) && JMSUtils.isNull(name)) {
           JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.TOPIC_BROWSER_ERROR));
        }
        if (JMSUtils.isTemp(d)) {
              DorbevelTemporaryDestination td = (DorbevelTemporaryDestination)d;
            // A temporary destination can be browsed only from its own connection; the browser
            // then attaches to it.
            td.assertConnection(sess.getConnection().getID());
            td.attach(this);
        }
        m_sess = sess;
        m_dest = d;
        m_name = name;
        m_selector = selector;
        // 0 marks a plain browser and 1 one on a durable subscription; toString and the "domain"
        // state show it.
        m_domain   = JMSUtils.isNull(m_name) ? 0 : 1;
        m_sess.attach(this);
        // meta
        state("destination", JMSUtils.getName(m_dest), true);
        state("name", JMSUtils.fold(m_name), true);
        state("selector", JMSUtils.fold(m_selector), true);
        state("domain", JMSUtils.pp(m_domain), true);
   } //--------------------------------------------------------------


   //------------------------------------------------------------------
   // PUBLIC
   //------------------------------------------------------------------

   /**
    * {@inheritDoc}
    */
   public String toString() {
      String n = JMSUtils.isNull(m_name) ? "" : ","+ m_name;
      return JMSUtils.pp(false, m_domain) +"Browser["+ getID() +","+ m_dest + n +"]";
   }


   public synchronized Enumeration getEnumeration ()
   throws JMSException {
      lock("getEnumeration");
      try {
         // The server returns a list of matching message ids at this moment; messages are read one
         // at a time later, so some may be gone by then.
         return new BrowserEnumeration(this, m_sess.getServer().listMessages (JMSUtils.getName(m_dest),
                                                                              m_name,
                                                                              new SessionID(m_sess.getID()),
                                                                              m_selector));
      }
      finally { unlock(); }
   } //--------------------------------------------------------------


   public synchronized String getMessageSelector ()
   throws JMSException {
      lock("getMessageSelector");
      try { return m_selector; }
      finally { unlock(); }
   } //--------------------------------------------------------------


   /**
    * Returns the parent's XA-ness.
    */
   public boolean isXA () { return m_sess.isXA(); }


    /**
     * Returns the domain of this browser.
     *
     * @return int
     */
    public int getDomain () { return m_domain; }


   //------------------------------------------------------------------
   // PROTECTED
   //------------------------------------------------------------------
   protected final Destination getDestination (String func)
   throws JMSException { lock(func); try { return m_dest; } finally { unlock(); } }

   /** The connection of this browser's session. */
   final DorbevelConnection getConnection () { return m_sess.getConnection(); }


   //------------------------------------------------------------------
   // PACKAGE
   //------------------------------------------------------------------
   synchronized Message peek (String func, String mid) {
      boolean  doUnlock = false;
      Message msg = null;
      try {
         // Unlocks only if lock reported success, so a lock that was never taken is not released.
         doUnlock = lock(func);
         msg = m_sess.getServer().peekMessage(JMSUtils.getName(m_dest), m_name, mid);
         // Both header and body are made read-only, so a browsed message cannot be changed by the
         // caller.
         if (msg != null) {
            ((DorbevelMessage)msg).setHdrReadOnly(true);
            ((DorbevelMessage)msg).setReadOnly(true );
         }
      } catch (Throwable ex) { JMSUtils.warn("peek",ex); }
        finally { if (doUnlock) { unlock(); } }
      return msg;
   } //--------------------------------------------------------------


   //------------------------------------------------------------------
   // INNER CLASS
   //------------------------------------------------------------------
   private static final class BrowserEnumeration implements Enumeration {

      //---------------------------------------------------------------
      // MEMBERS
      //---------------------------------------------------------------
      private final DorbevelMessageBrowser m_brow;
      /**
       * Entries are read as message id strings; the list is not copied, so it must not change
       * while being read.
       */
      private final List         m_msgs;
      private final Iterator     m_iter;
      /**
       * One-message look-ahead: filled by peek, cleared by nextElement, so hasMoreElements can be
       * called any number of times.
       */
      private Message        m_msg = null;


      //---------------------------------------------------------------
      // CONSTRUCTOR
      //---------------------------------------------------------------
      BrowserEnumeration (DorbevelMessageBrowser brow, List msgs) {
         m_brow = brow;
         m_msgs = msgs;
         m_iter = m_msgs.iterator();
      } //------------------------------------------------------------


      //---------------------------------------------------------------
      // PUBLIC
      //---------------------------------------------------------------

      /**
       * {@inheritDoc}
       */
      public synchronized boolean hasMoreElements () {
         // Once the browser is closed the enumeration reports no more elements, even if ids
         // remain.
         if (m_brow.isClosed()) { return false; }
         peek("hasMoreElements");
         return m_msg != null;
      }


      /**
       * {@inheritDoc}
       */
      public synchronized Object nextElement () {
         if (m_brow.isClosed()) {
            throw new NoSuchElementException(ErrorCodes.getMessage(ErrorCodes.IS_CLOSED,
                                                                   m_brow));
         }
         peek("nextElement");
         // Example: ids a, b, c with b already consumed gives a, then c, then this exception.
         if (m_msg == null) {
            throw new NoSuchElementException(ErrorCodes.getMessage(ErrorCodes.NO_MORE_ELEMENTS,
                                                                   m_brow));
         }
            Message ret = m_msg;
            // Cleared so the next call looks ahead again rather than returning the same message
            // twice.
            m_msg = null;
         return ret;
      } //------------------------------------------------------------


      //---------------------------------------------------------------
      // PRIVATE
      //---------------------------------------------------------------

      /** Advances to the next message id that can still be peeked. */
      private void peek (String func) {
         // A message already looked ahead is kept, so the iterator moves only after it has been
         // taken.
         if (m_msg != null) { return; }
         while (m_iter.hasNext()) {
               String mid = (String)m_iter.next();
            m_msg = m_brow.peek(func, mid);
            if (m_msg != null) { break; }
         }
      } //------------------------------------------------------------
   } // inner class done
} // DorbevelMessageBrowser ----------------------------------------
