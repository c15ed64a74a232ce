package com.dorbevel.server.jms;

import javax.jms.JMSException;
import javax.jms.Topic;

//---------------------------------------------------------------------
/**
 * Browses the messages kept for a durable subscription of a topic without
 * removing them.
 */
public class DorbevelTopicBrowser extends DorbevelMessageBrowser {

   DorbevelTopicBrowser (DorbevelSession sess, Topic t, String name, String selector)
   throws JMSException {
      super(sess, t, name, selector);
   } //--------------------------------------------------------------
}
