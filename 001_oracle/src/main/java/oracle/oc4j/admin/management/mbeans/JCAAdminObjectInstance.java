/*
 * Exposes one deployed JCA administered object instance as a model MBean. The constructors build
 * the instance's own object name, a query pattern for its parent JCAAdminObject MBean, and a
 * pattern for the owning resource adapter module MBean, and init then registers attribute
 * metadata. Attribute reads and the single attribute write go through the callback supplied at
 * construction, which holds the location, the class and the configuration properties. store hands
 * persistence to the module MBean by invoking its persistConfigChange operation through the OC4J
 * MBean server.
 */
package oracle.oc4j.admin.management.mbeans;

import com.dorbevel.server.connector.deployment.ConfigurationProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.RuntimeOperationsException;
import javax.management.modelmbean.ModelMBeanAttributeInfo;

import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.admin.jmx.server.Oc4jMBeanServerFactory;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.jmx.shared.util.ObjectNameFactory;
import oracle.oc4j.admin.management.callbackinterfaces.JCAAdminObjectInstanceCallBackIf;
import oracle.oc4j.admin.management.shared.JCAConfigurationProperty;

/** 
* JMX MBean for a JCA Administered Object instance. 
*/

public class JCAAdminObjectInstance
   extends J2EEServerDependentObjectBase 
   implements JCAAdminObjectInstanceMBean {

   /**
    * Used only by store, to record a failed persistence call at SEVERE before it is rethrown.
    */
   private static Logger logger_ = TraceLogger.getLogger(JCAAdminObjectInstance.class);

   /**
    * Source of every attribute value and target of property writes; the constructors read it while
    * building the name strings, so it is assigned before them.
    */
   private JCAAdminObjectInstanceCallBackIf callBackIf_ = null;

   /**
    * Object-name pattern for the parent JCAAdminObject MBean, built from the admin object class
    * and the same adapter, module, application and server keys; getadminObjectType expects exactly
    * one match. It stays null when the locale constructor is used.
    */
   private String searchPattern = null;

   //persistence going on within scope of RA module
   private ObjectName RAMODULE_OBJECT_NAME = null;

   static final boolean DEBUG_PERSISTENCE = false;
   
   /** Constructor for J2EEServer dependent MBean.
    *
    */
   public JCAAdminObjectInstance ( String connectorName,
                                   String moduleName,
                                   String j2eeAppName,
                                   String j2eeServerName,
                                   String domain,
                                   JCAAdminObjectInstanceCallBackIf callBackIf) {

     // The domain and server name go to the base class, and the same server name is also appended
     // below as the J2EEServer key.
     super (domain, j2eeServerName);

     callBackIf_ = callBackIf;

     StringBuffer buf = new StringBuffer();

     // Keys are written in a fixed order after a leading colon, with no domain part. The name key
     // is the instance's location from the callback, so instances of one adapter differ only by
     // location. For example, location eis/MyQueue, adapter ra1 and module mod1 give
     // :j2eeType=JCAAdminObjectInstance,name=eis/MyQueue,ResourceAdapter=ra1,ResourceAdapterModule=mod1,...
     buf.append (":j2eeType=JCAAdminObjectInstance")
        .append (",name=")
        .append (callBackIf_.getLocation())
        .append (",ResourceAdapter=")
        .append (connectorName)
        .append (",ResourceAdapterModule=")
        .append (moduleName)
        .append (",J2EEApplication=")
        .append (j2eeAppName)
        .append (",J2EEServer=")
        .append (j2eeServerName);
    
      setBaseObjectName (buf.toString());
    
      buf = new StringBuffer();
    
      // The leading * matches any domain, and the name key is the admin object class. The pattern
      // therefore picks out the JCAAdminObject MBean for this instance's class within the same
      // adapter, module, application and server.
      buf.append("*:j2eeType=JCAAdminObject")
         .append(",name=")
         .append(callBackIf_.getAdminObjectClass())
         .append (",ResourceAdapter=")
         .append (connectorName)
         .append (",ResourceAdapterModule=")
         .append (moduleName)
         .append (",J2EEApplication=")
         .append (j2eeAppName)
         .append (",J2EEServer=")
         .append (j2eeServerName);
    
      searchPattern = buf.toString(); 

      // Runs after the object name and search pattern are set; it only adds attribute metadata and
      // reads neither of them.
      init();
      
      //persistence stuff  
      buf = new StringBuffer();
      // The trailing ,* makes this a property-list pattern. Any domain and any further keys match,
      // so only j2eeType and the module name have to agree.
      buf.append("*:j2eeType=ResourceAdapterModule")
         .append(",name=") 
         .append(moduleName)
         .append(",*");
    
      RAMODULE_OBJECT_NAME = ObjectNameFactory.create(buf.toString());      
   }

   /** 
    * Constructor for J2EE server independent MBean.
    *
    */
   public JCAAdminObjectInstance ( String connectorName,
                                   String moduleName,
                                   String j2eeAppName,
                                   JCAAdminObjectInstanceCallBackIf callBackIf) {

     // No server name is passed in, so getJ2eeServerName from the base class supplies the
     // J2EEServer key for both name strings below.
     callBackIf_ = callBackIf;

     StringBuffer buf = new StringBuffer();

     buf.append (":j2eeType=JCAAdminObjectInstance")
        .append (",name=")
        .append (callBackIf_.getLocation())
        .append (",ResourceAdapter=")
        .append (connectorName)
        .append (",ResourceAdapterModule=")
        .append (moduleName)
        .append (",J2EEApplication=")
        .append (j2eeAppName)
        .append (",J2EEServer=")
        .append (getJ2eeServerName());
    
      setBaseObjectName (buf.toString());
    
      buf = new StringBuffer();
    
      buf.append("*:j2eeType=JCAAdminObject")
         .append(",name=")
         .append(callBackIf_.getAdminObjectClass())
         .append (",ResourceAdapter=")
         .append (connectorName)
         .append (",ResourceAdapterModule=")
         .append (moduleName)
         .append (",J2EEApplication=")
         .append (j2eeAppName)
         .append (",J2EEServer=")
         .append (getJ2eeServerName());
    
      searchPattern = buf.toString(); 

      init();     
      
      //persistence stuff  
      buf = new StringBuffer();
      buf.append("*:j2eeType=ResourceAdapterModule")
         .append(",name=") 
         .append(moduleName)
         .append(",*");
    
      RAMODULE_OBJECT_NAME = ObjectNameFactory.create(buf.toString());
   }
  
  /** Constructor with a locale.
   *
   */
  public JCAAdminObjectInstance (Locale loc) {

     // Only metadata is registered here; no object name, search pattern, module pattern or
     // callback is set.
     super (loc);

     init();
  }

  /**
   * Declares three readable attributes. Only configurationProperties is writable, and only it
   * carries the metaData descriptor with persistPolicy OnUpdate and requireRestart
   * applicationRestart.
   */
  private void init() {

    //persistence label
    Map persistenceDescriptorProperties = new HashMap();
    persistenceDescriptorProperties.put ("persistPolicy", "OnUpdate");

    //todo: use constants
    Map metaData = new HashMap();
    metaData.put ("persistPolicy", "OnUpdate");
    metaData.put ("requireRestart", "applicationRestart");

    //adminObjectType
    ModelMBeanAttributeInfo attrInfo =
      new ModelMBeanAttributeInfo ("adminObjectType",
                                   "java.lang.String",
                                   getLocalizedMessage ("adminobjectinstance_adminObjectType"),
                                   true,
                                   false,
                                   false);

    this.addModelMBeanAttributeInfo (attrInfo);

    //adminObjectClass
    attrInfo =
      new ModelMBeanAttributeInfo ("adminObjectClass",
                                   "java.lang.String",
                                   getLocalizedMessage ("adminobjectinstance_adminObjectClass"),
                                   true,
                                   false,
                                   false);

    this.addModelMBeanAttributeInfo (attrInfo);
    
    //configurationProperties
    attrInfo =
      new ModelMBeanAttributeInfo ("configurationProperties",
                                   "java.util.List",
                                   getLocalizedMessage ("adminobjectinstance_configurationProperties"),
                                   true,
                                   true,
                                   false);

    this.addModelMBeanAttributeInfo (attrInfo, metaData);
  }                                    

  /**
   * Returns the string form of the single JCAAdminObject MBean name that matches searchPattern,
   * not a class or interface name. Both zero matches and more than one match throw JMXException.
   */
  public String getadminObjectType() throws JMXException {

    //find the matching JCAAdminObject ObjectName
    ObjectName[] res = null;
    
    res = getObjectNameForPattern(searchPattern);

    if (res.length == 1) {
      return res[0].toString();
    }
    else {
      throw new JMXException("Unable to get adminObjectType for JCA administered object instance via JMX");
    } 
  }

  public String getadminObjectClass() throws JMXException {
    return callBackIf_.getAdminObjectClass();
  }
  
  /**
   * Wraps each ConfigurationProperty from the callback in a JCAConfigurationProperty so that
   * callers receive the shared type. Any element of another type makes the cast throw
   * ClassCastException. A null collection gives the immutable empty list, so callers never receive
   * null.
   */
  public List getconfigurationProperties() throws JMXException {
    Collection incomingProps = callBackIf_.getConfigurationProperties();

    if ( incomingProps != null ) {
      List outgoingList = new ArrayList (incomingProps.size());
      Iterator iter = incomingProps.iterator();
      JCAConfigurationProperty entry;
      
      while ( iter.hasNext() ) {
        entry = new JCAConfigurationProperty((ConfigurationProperty)(iter.next()));

        outgoingList.add(entry);
      }
      
      return outgoingList;
    }
    else {
      //don't return null
      return Collections.EMPTY_LIST;
    }    
  }

  /**
   * A null list is ignored. Entries are applied one at a time by name and deployed value, so the
   * list may hold only the properties that should change.
   */
  public void setconfigurationProperties(List incomingProps) throws JMXException {
    if ( incomingProps != null ) {
      //make sure the list entries are of the correct type
      Iterator iter = incomingProps.iterator();
      JCAConfigurationProperty entry;
 
      // This first pass only casts each entry, so a list with any entry of the wrong type is
      // rejected before any property is set.
      try {
        while ( iter.hasNext() ) {
          entry = (JCAConfigurationProperty)(iter.next());
        }
      }
      catch ( ClassCastException e ) {
        throw new JMXException(e, 
          "Unable to set configuration properties on connection factory via MBean."); 
      }

      //ok, now set the values
      iter = incomingProps.iterator();

      while ( iter.hasNext() ) {
        entry = (JCAConfigurationProperty)(iter.next());

        // An InstantiationException from the callback stops the loop and is wrapped in
        // JMXException; properties set by earlier entries stay set.
        try {
          callBackIf_.setConfigurationProperty(entry.getName(), entry.getDeployedValue());
        }
        catch (InstantiationException e) {
          throw new JMXException(e, 
            "Unable to set configuration properties on connection factory via MBean.");
        }
      }
    }
  } 
  
  //----------
  
  /**
   * Persists configuration changes by invoking <code>persistConfigChange</code>
   * on the resource adapter module MBean.
   */
  public final void store() throws MBeanException, RuntimeOperationsException, InstanceNotFoundException{

    //obtain reference to the local mbeanserver
    MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();

    // The query uses the module pattern built in the constructor, and the first name returned is
    // taken as the module MBean.
    Set setOfMBeans = oc4jMBeanServer.queryNames(RAMODULE_OBJECT_NAME, null);
    Iterator iterator = setOfMBeans.iterator();
    ObjectName objName = (ObjectName)iterator.next();

    try {
      // persistConfigChange takes no arguments, hence the null parameter array and the empty
      // signature.
      oc4jMBeanServer.invoke(objName, "persistConfigChange", null, new String[0]);    
    } 
    catch (Exception e) {
      // Any failure, including the checked JMX exceptions that invoke throws, is logged and then
      // rethrown unchecked as JMXRuntimeException. Invocation failures therefore do not surface as
      // store's declared exceptions.
      if (logger_.isLoggable(Level.SEVERE)) {
        logger_.log(Level.SEVERE, e.getMessage(), e);
      }
      
      throw new JMXRuntimeException(e);
    }
  }    
}
