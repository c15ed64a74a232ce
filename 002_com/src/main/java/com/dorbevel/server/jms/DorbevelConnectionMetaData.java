/*
 * Reports fixed connection metadata: the JMS specification version is set to 1.1 and the provider
 * version to 1.0, all held as constants. The provider name is built once when the class loads,
 * from a fixed product string plus the build number from ApplicationServer. The JMSX property
 * names come from DorbevelMessage, and the ID string joins the provider name with the JMS version.
 * Every getter is synchronized but returns only constants or that delegated enumeration.
 */
package com.dorbevel.server.jms;

import com.dorbevel.server.ApplicationServer;

import java.io.Serializable;
import java.util.Enumeration;

import javax.jms.ConnectionMetaData;
import javax.jms.JMSException;

final public class DorbevelConnectionMetaData
   implements Serializable, ConnectionMetaData {

   //------------------------------------------------------------------
   // CONSTANTS
   //------------------------------------------------------------------
   private static final int JMS_MAJOR_VERSION      = 1;
   /**
    * Paired with JMS_MAJOR_VERSION; JMS_VERSION repeats the pair as text, so all three must be
    * changed together.
    */
   private static final int JMS_MINOR_VERSION      = 1;
   private static final String JMS_VERSION         = "1.1";
   private static final int PROVIDER_MAJOR_VERSION = 1;
   /**
    * PROVIDER_VERSION repeats this major and minor pair as text and must stay in step with both.
    */
   private static final int PROVIDER_MINOR_VERSION = 0;
   private static final String PROVIDER_VERSION    = "1.0";

   /**
    * Fixed so serialized instances stay compatible across builds of this class.
    */
   static final long serialVersionUID = -3691754744027026329L;

   //------------------------------------------------------------------
   // CONSTRUCTOR
   //------------------------------------------------------------------
   DorbevelConnectionMetaData () { }


   //------------------------------------------------------------------
   // PUBLIC
   //------------------------------------------------------------------

   /**
    * {@inheritDoc}
    */
   public String toString() {
      // Uses NAME, a static field declared further down; it is set during class initialization,
      // before any instance exists.
      return "ConnectionMetaData["+ JMS_VERSION +"/"+ NAME +"]";
   } //--------------------------------------------------------------


   /**
    * {@inheritDoc}
    */
   public synchronized int getJMSMajorVersion()
   throws JMSException { return JMS_MAJOR_VERSION; }


   /**
    * {@inheritDoc}
    */
   public synchronized int getJMSMinorVersion()
   throws JMSException { return JMS_MINOR_VERSION; }


   /**
    * {@inheritDoc}
    */
   public synchronized String getJMSProviderName()
   throws JMSException { return NAME; }


   /**
    * {@inheritDoc}
    */
   public synchronized String getJMSVersion()
   throws JMSException { return JMS_VERSION; }


   /**
    * {@inheritDoc}
    */
   public synchronized Enumeration getJMSXPropertyNames()
   throws JMSException { return DorbevelMessage.getJMSXPropertyNames(); }


   /**
    * {@inheritDoc}
    */
   public synchronized int getProviderMajorVersion()
   throws JMSException { return PROVIDER_MAJOR_VERSION; }


   /**
    * {@inheritDoc}
    */
   public synchronized int getProviderMinorVersion()
   throws JMSException { return PROVIDER_MINOR_VERSION; }


   /**
    * {@inheritDoc}
    */
   public synchronized String getProviderVersion()
   throws JMSException { return PROVIDER_VERSION; }


   //------------------------------------------------------------------
   // PRIVATE
   //------------------------------------------------------------------
   private static final String NAME =
      "Oracle Application Server Containers for J2EE 10g "
    + "(10.0.3.0.0)"
    + " - Developer Preview "
    + "(build \""+ ApplicationServer.getBuildNumber() +"\")";

   /** Human readable info about the provider. */
   public static final String ID = NAME +", OC4J JMS "+ JMS_VERSION +"\n";
} // DorbevelConnectionMetaData ------------------------------------
