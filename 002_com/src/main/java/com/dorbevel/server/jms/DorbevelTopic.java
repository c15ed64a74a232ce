package com.dorbevel.server.jms;

import java.net.URL;
import java.util.Map;

import javax.jms.Topic;

import org.w3c.dom.Node;

//---------------------------------------------------------------------
/**
 * A topic of the JMS server, as configured by a &lt;topic&gt; element.
 */
public class DorbevelTopic extends DorbevelDestination implements Topic {

   //------------------------------------------------------------------
   // CONSTRUCTORS
   //------------------------------------------------------------------

   public DorbevelTopic (String name) {
      super(name);
   } //--------------------------------------------------------------


   /**
    * A topic read from an element without a base URL; a persistence file stays as written.
    */
   public DorbevelTopic (Node parent)
   throws InstantiationException {
      super(parent, null);
   } //--------------------------------------------------------------


   public DorbevelTopic (Node parent, URL url)
   throws InstantiationException {
      super(parent, url);
   } //--------------------------------------------------------------


   public DorbevelTopic (Map info, URL url)
   throws InstantiationException {
      super(info, url);
   } //--------------------------------------------------------------


   //------------------------------------------------------------------
   // PUBLIC
   //------------------------------------------------------------------

   /**
    * {@inheritDoc}
    */
   public String getTopicName () {
      return getName();
   } //--------------------------------------------------------------


   static final long serialVersionUID = -4337146722375853567L;
}
