/*
 * Gives a queue browser that keeps the queue it was made for. The browsing itself is done by
 * DorbevelMessageBrowser, which gets the queue, the selector and null where a topic browser passes
 * its subscription name.
 */
package com.dorbevel.server.jms;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueBrowser;

//---------------------------------------------------------------------
/**
 * Browses the messages of a queue without removing them.
 */
public class DorbevelQueueBrowser extends DorbevelMessageBrowser implements QueueBrowser {

   private final Queue m_queue;

   DorbevelQueueBrowser (DorbevelSession sess, Queue q, String selector)
   throws JMSException {
      super(sess, q, null, selector);
      // The queue is kept here so getQueue can return it as a Queue without a cast.
      m_queue = q;
   } //--------------------------------------------------------------


   /**
    * {@inheritDoc}
    */
   public Queue getQueue () throws JMSException {
      return m_queue;
   } //--------------------------------------------------------------
}
