/*
 * Exposes one resource adapter connection definition as a model MBean. Attribute getters read
 * through the definition callback, while adding, removing and persisting connection factories go
 * through a second gatekeeper callback. The constructors build the object name from the
 * definition's connection factory interface and from its adapter, module, application and server.
 * init then registers six read-only attributes and two operations. addConnectionFactory passes
 * this definition's interface along, so each factory created through it is bound to this
 * definition.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanParameterInfo;
import javax.management.RuntimeOperationsException;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanOperationInfo;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.management.callbackinterfaces.JCAConnectionDefinitionCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.JCAConnectionFactoryGatekeeperCallBackIf;

/** 
 * Model JMX MBean for Resource Adapter ConnectionDefinition element. 
 */

public class JCAConnectionDefinition
   extends J2EEServerDependentObjectBase 
   implements JCAConnectionDefinitionMBean {
  
   /**
    * Supplies every attribute value, and is read during construction to get the connection factory
    * interface for the name key.
    */
   private JCAConnectionDefinitionCallBackIf callBackIf_ = null;   

   //feel free to remove if persistence not desired
   private JCAConnectionFactoryGatekeeperCallBackIf gatekeeperCallBackIf_ = null;   

   /** Constructor for J2EEServer dependent MBean.
    *
    */
   public JCAConnectionDefinition (String connectorName,
                                   String moduleName,
                                   String j2eeAppName,
                                   String j2eeServerName,
                                   String domain,
                                   JCAConnectionDefinitionCallBackIf callBackIf,
                                   //feel free to remove if persistence not desired
                                   JCAConnectionFactoryGatekeeperCallBackIf gatekeeperCallBackIf) {

     // The domain and server go to the base class, and the same server name is appended as the
     // J2EEServer key.
     super (domain, j2eeServerName);

     //always set this first
     callBackIf_ = callBackIf;

     //feel free to remove if persistence not desired
     gatekeeperCallBackIf_ = gatekeeperCallBackIf;

     StringBuffer buf = new StringBuffer();

     // The name key is the connection factory interface, so definitions within one adapter module
     // are told apart by their interface. For example, interface
     // javax.resource.cci.ConnectionFactory in adapter ra1 gives
     // :j2eeType=JCAConnectionDefinition,name=javax.resource.cci.ConnectionFactory,ResourceAdapter=ra1,...
     buf.append (":j2eeType=JCAConnectionDefinition")
        .append (",name=")
        .append (callBackIf_.getConnectionFactoryInterface())
        .append (",ResourceAdapter=")
        .append (connectorName)
        .append (",ResourceAdapterModule=")
        .append (moduleName)
        .append (",J2EEApplication=")
        .append (j2eeAppName)
        .append (",J2EEServer=")
        .append (j2eeServerName);
    
      setBaseObjectName (buf.toString());

      // Runs last; it registers metadata only and does not depend on the name just set.
      init();
   }

   /**
    * Constructor for J2EE server independent MBean.
    *
    */
   public JCAConnectionDefinition (String connectorName,
                                   String moduleName,
                                   String j2eeAppName,
                                   JCAConnectionDefinitionCallBackIf callBackIf,
                                   //feel free to remove if persistence not desired
                                   JCAConnectionFactoryGatekeeperCallBackIf gatekeeperCallBackIf) {

     //always set this first
     callBackIf_ = callBackIf;

     //feel free to remove if persistence not desired
     gatekeeperCallBackIf_ = gatekeeperCallBackIf;

     StringBuffer buf = new StringBuffer();

     // Same key layout as the server-dependent constructor. Because no server name is passed in,
     // the J2EEServer key comes from getJ2eeServerName in the base class.
     buf.append (":j2eeType=JCAConnectionDefinition")
        .append (",name=")
        .append (callBackIf_.getConnectionFactoryInterface())
        .append (",ResourceAdapter=")
        .append (connectorName)
        .append (",ResourceAdapterModule=")
        .append (moduleName)
        .append (",J2EEApplication=")
        .append (j2eeAppName)
        .append (",J2EEServer=")
        .append (getJ2eeServerName());
    
      setBaseObjectName (buf.toString());

      init();
   }
  
   /**
    * Constructor with a locale.
    *
    */
   public JCAConnectionDefinition ( Locale loc ) {

     // Only metadata is registered. Neither callback nor object name is set, so this form
     // describes the MBean's attributes and operations with no backing data.
     super (loc);

     init();
   }

   /**
    * All six attributes are readable and none is writable, so configurationProperties cannot be
    * set through this MBean. Only the two operations carry the persistence descriptor.
    */
   private void init() {

    //persistence label
    Map persistenceDescriptorProperties = new HashMap();
    // Descriptor fields attached to both operations below and to none of the attributes.
    persistenceDescriptorProperties.put ("persistPolicy", "OnUpdate");

    //managedConnectionFactoryClass
    ModelMBeanAttributeInfo attrInfo = 
      new ModelMBeanAttributeInfo ("managedConnectionFactoryClass",
                                   "java.lang.String",
       getLocalizedMessage ("connectiondefinition_managedConnectionFactoryClass"),
                                   true,
                                   false,
                                   false);

    this.addModelMBeanAttributeInfo (attrInfo);

    //configurationProperties
    attrInfo = 
      new ModelMBeanAttributeInfo ("configurationProperties",
                                   "java.util.List",
       getLocalizedMessage ("connectiondefinition_configurationProperties"),
                                   true,
                                   false, 
                                   false);

    this.addModelMBeanAttributeInfo (attrInfo);

    //connectionFactoryInterface
    attrInfo = 
      new ModelMBeanAttributeInfo ("connectionFactoryInterface",
                                   "java.lang.String",
       getLocalizedMessage ("connectiondefinition_connectionFactoryInterface"),
                                   true,
                                   false,
                                   false);

    this.addModelMBeanAttributeInfo (attrInfo);

    //connectionFactoryImplClass
    attrInfo = 
      new ModelMBeanAttributeInfo ("connectionFactoryImplClass",
                                   "java.lang.String",
       getLocalizedMessage ("connectiondefinition_connectionFactoryImplClass"),
                                   true,
                                   false,
                                   false);

    this.addModelMBeanAttributeInfo (attrInfo);

    //connectionInterface
    attrInfo = 
      new ModelMBeanAttributeInfo ("connectionInterface",
                                   "java.lang.String",
       getLocalizedMessage ("connectiondefinition_connectionInterface"),
                                   true,
                                   false,
                                   false);

    this.addModelMBeanAttributeInfo (attrInfo);

    //connectionImplClass
    attrInfo = 
      new ModelMBeanAttributeInfo ("connectionImplClass",
                                   "java.lang.String",
       getLocalizedMessage ("connectiondefinition_connectionImplClass"),
                                   true,
                                   false,
                                   false);

    this.addModelMBeanAttributeInfo (attrInfo);

    //addConnectionFactory (jndiLocation, properties, poolOption, sharedPoolName)
    MBeanParameterInfo addConnectionFactoryParams[] = new MBeanParameterInfo[4];

    // Order and types here mirror addConnectionFactory's parameters: String, Map, Integer, String.
    addConnectionFactoryParams[0] =
      new MBeanParameterInfo ("jndiLocation",
                              "java.lang.String",
                              getLocalizedMessage ("connectiondefinition_jndiLocation"));

    addConnectionFactoryParams[1] =
      new MBeanParameterInfo ("properties",
                              "java.util.Map",
                              getLocalizedMessage ("connectiondefinition_configurationProperties"));

    addConnectionFactoryParams[2] =
      new MBeanParameterInfo ("poolOption",
                              "java.lang.Integer",
                              getLocalizedMessage ("connectiondefinition_poolOption"));

    addConnectionFactoryParams[3] =
      new MBeanParameterInfo ("sharedPoolName",
                              "java.lang.String",
                              getLocalizedMessage ("connectiondefinition_sharedPoolName"));

    // Declared as an ACTION with a void return, and given the persistPolicy OnUpdate descriptor.
    ModelMBeanOperationInfo addConnectionFactoryOp = 
      new ModelMBeanOperationInfo ("addConnectionFactory",
                                   getLocalizedMessage ("connectiondefinition_addConnectionFactory"),
                                   addConnectionFactoryParams,
                                   "void",
                                   ModelMBeanOperationInfo.ACTION);

    this.addModelMBeanOperationInfo (addConnectionFactoryOp, persistenceDescriptorProperties);

    //removeConnectionFactory (jndiLocation)
    MBeanParameterInfo removeConnectionFactoryParams[] = new MBeanParameterInfo[1];

    // A single parameter, matching removeConnectionFactory(String).
    removeConnectionFactoryParams[0] =
      new MBeanParameterInfo ("jndiLocation",
                              "java.lang.String",
                              getLocalizedMessage ("connectiondefinition_jndiLocation"));

    ModelMBeanOperationInfo removeConnectionFactoryOp = 
      new ModelMBeanOperationInfo ("removeConnectionFactory",
                                   getLocalizedMessage ("connectiondefinition_removeConnectionFactory"),
                                   removeConnectionFactoryParams,
                                   "void",
                                   ModelMBeanOperationInfo.ACTION);

    this.addModelMBeanOperationInfo (removeConnectionFactoryOp, persistenceDescriptorProperties);
  }

  //----------

  /**
   * Get class of managed connection factory.
   *
   */ 
  public String getmanagedConnectionFactoryClass() throws JMXException {
    return callBackIf_.getManagedConnectionFactoryClass();
  }

  //----------

  /**
   * Get configuration properties of managed connection factory.
   *
   */ 
  public List getconfigurationProperties() throws JMXException {
    // Returned exactly as the callback gives it. It is not converted to a shared property type,
    // and null is not replaced by an empty list.
    return callBackIf_.getConfigurationProperties();
  }

  //----------

  /**
   * Get interface name of connection factory.
   *
   */ 
  public String getconnectionFactoryInterface() throws JMXException {
    return callBackIf_.getConnectionFactoryInterface();
  }

  //----------

  /**
   * Get implementation class name of connection factory.
   *
   */ 
  public String getconnectionFactoryImplClass() throws JMXException {
    return callBackIf_.getConnectionFactoryImplementationClass();
  }

  //----------

  /**
   * Get class name of connection interface.
   *
   */ 
  public String getconnectionInterface() throws JMXException {
    return callBackIf_.getConnectionInterface();
  }

  //----------

  /**
   * Get class name of connection implementation.
   *
   */ 
  public String getconnectionImplClass() throws JMXException {
    return callBackIf_.getConnectionImplementationClass();
  }

  //----------

  /** 
   * Add a connection factory for this resource adapter, using this
   * definition's connection factory interface.
   *
   * @param jndiLocation The JNDI location where this new connection
   * factory is published.
   * @param properties A map containing the configuration properties
   * for the connection factory.
   * @param poolOption The pool option to use.
   * @param sharedPoolName The name of the shared pool.
   * @exception JMXException Error while adding the connection factory.
   */
  public void addConnectionFactory(
    String jndiLocation,
    Map properties,
    Integer poolOption,
    String sharedPoolName)
    throws JMXException {
      
    // The interface argument comes from this definition's own callback, so callers give only the
    // location, properties and pool settings. An InstantiationException from the gatekeeper
    // becomes a JMXException whose message includes the location.
    try {
      gatekeeperCallBackIf_.addConnectionFactory (jndiLocation,
                                                  this.getconnectionFactoryInterface(),
                                                  properties,
                                                  poolOption,
                                                  sharedPoolName);
    }
    catch (InstantiationException e) {
      throw new JMXException(e, 
        "Unable to add connection factory at " + jndiLocation + " via JMX MBean");
    }
  }

  //----------
  
  /** 
   * Remove a connection factory from this resource adapter.
   *
   * @exception JMXException Error while removing the connection factory.
   */
  public void removeConnectionFactory(String jndiLocation) throws JMXException {

    try {
      // InstantiationException and InstanceNotFoundException are wrapped in JMXException with the
      // same message, so only the cause tells the two cases apart.
      gatekeeperCallBackIf_.removeConnectionFactory (jndiLocation);
    }
    catch (InstantiationException e) {
      throw new JMXException(e, 
        "Unable to remove connection factory at " + jndiLocation + " via JMX MBean");
    }
    catch (InstanceNotFoundException e) {
      throw new JMXException(e,
        "Unable to remove connection factory at " + jndiLocation + " via JMX MBean");
    }
  }

  //----------
  
  /**
   * Persists configuration changes through the gatekeeper callback.
   */
  public final void store() throws MBeanException, RuntimeOperationsException, InstanceNotFoundException{

    try {
      // Persistence runs directly on the gatekeeper rather than through the MBean server. Any
      // failure is wrapped in JMXRuntimeException without being logged.
      gatekeeperCallBackIf_.persistConfigChange();
    }
    catch (Exception e) {
      throw new JMXRuntimeException(e);
    }
  }  
}
