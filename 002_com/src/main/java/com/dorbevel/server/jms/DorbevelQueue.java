package com.dorbevel.server.jms;

import java.net.URL;
import java.util.Map;

import javax.jms.Queue;

import org.w3c.dom.Node;

//---------------------------------------------------------------------
/**
 * A queue of the JMS server, as configured by a &lt;queue&gt; element.
 */
public class DorbevelQueue extends DorbevelDestination implements Queue {

   //------------------------------------------------------------------
   // CONSTRUCTORS
   //------------------------------------------------------------------

   public DorbevelQueue (String name) {
      super(name);
   } //--------------------------------------------------------------


   /**
    * A special queue, bound at loc and kept in file (or not kept when file is null).
    */
   DorbevelQueue (String name, String loc, String file) {
      super(name, loc, file);
   } //--------------------------------------------------------------


   public DorbevelQueue (Node parent, URL url)
   throws InstantiationException {
      super(parent, url);
   } //--------------------------------------------------------------


   public DorbevelQueue (Map info, URL url)
   throws InstantiationException {
      super(info, url);
   } //--------------------------------------------------------------


   //------------------------------------------------------------------
   // PUBLIC
   //------------------------------------------------------------------

   /**
    * {@inheritDoc}
    */
   public String getQueueName () {
      return getName();
   } //--------------------------------------------------------------


   static final long serialVersionUID = 2473306584262312437L;
}
