/*
 * Exposes JMS administration as a JMX model MBean whose public methods all forward their arguments
 * unchanged to the JmsAdministratorCallBackIf supplied at construction, where methods with V1 in
 * their names do the work. init registers metadata for four read-only attributes and four
 * state-changing operations, describing each one with a localized text. The callback constructor
 * stores the callback and sets a base object name before it registers the metadata. The Locale
 * constructor only passes the locale up and registers the same metadata. Nothing is cached: every
 * getter asks the callback again on each call, and exceptions from it reach the caller unchanged,
 * because no method catches anything.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.List;
import java.util.Locale;

import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanOperationInfo;

import oracle.oc4j.admin.jmx.shared.util.ObjectNameUtil;
import oracle.oc4j.admin.management.callbackinterfaces.JmsAdministratorCallBackIf;

/**
 * MBean to handle OC4J-specific administration tasks
 */
public class JmsAdministrator extends J2EEServerDependentObjectBase implements JmsAdministratorMBean
{
  /**
   * Every delegated call goes through this field. Only the callback constructor sets it and
   * nothing reassigns it, so all operations use the same implementation for the object's lifetime.
   */
  private JmsAdministratorCallBackIf m_callback = null;
  
  /**
   * Creates the JmsAdministrator object.
   * @param callback the implementation of the callback interface.
   */
  public JmsAdministrator(JmsAdministratorCallBackIf callback)
  {
    // Set before init runs, although init never reads m_callback; init only builds descriptive
    // metadata.
    m_callback = callback;
    // The key list is j2eeType=JMSAdministratorResource, a name produced by ObjectNameUtil.quote,
    // and the fixed server value standalone. It starts with a colon and has no domain part before
    // it.
    setBaseObjectName(":j2eeType=JMSAdministratorResource,name=" +
                                    ObjectNameUtil.quote("JMSAdministrator") +
                                    ",J2EEServer=" + "standalone");
    // Registration comes last. The superclass's no-argument constructor has already run
    // implicitly, because this constructor names no super call.
    init();
  }

  /**
   * Creates the JmsAdministrator object with a given locale.
   * @param loc the locale where the message must be translated
   */
  public JmsAdministrator(Locale loc)
  {
    // Only the locale reaches the base class; unlike the callback constructor, this path sets
    // neither a callback nor a base object name.
    super(loc);
    // Registers the same metadata as the other constructor, so both construction paths describe
    // identical attributes and operations.
    init();
  }

  /**
   * Creates the Attributes, Operations, and their info for MBean
   */  
  private void init()
  {
    // By ModelMBeanAttributeInfo's argument order, each attribute here is readable (true), not
    // writable (false) and not an is-style getter (false). The primitive type name boolean matches
    // the return of getenabled.
    addModelMBeanAttributeInfo(
      new ModelMBeanAttributeInfo("enabled",
                                  "boolean",
                                  getLocalizedMessage("jmsadministrator_getenabled"),
                                  true,
                                  false,
                                  false
                                  ));
    
    // The type string java.util.List matches the raw List returned by getdestinations, so change
    // both together if that return type changes.
    addModelMBeanAttributeInfo(
      new ModelMBeanAttributeInfo("destinations",
                                  "java.util.List",
                                  getLocalizedMessage("jmsadministrator_getdestinations"),
                                  true,
                                  false,
                                  false
                                  ));
        
    // Same read-only pattern as the others; getconnectionFactories supplies the value by asking
    // the callback on each read.
    addModelMBeanAttributeInfo(
      new ModelMBeanAttributeInfo("connectionFactories",
                                  "java.util.List",
                                  getLocalizedMessage("jmsadministrator_getconnectionfactories"),
                                  true,
                                  false,
                                  false
                                  ));
       
        
    // Declared as java.util.Map and registered read-only like the other three attributes.
    addModelMBeanAttributeInfo(
      new ModelMBeanAttributeInfo("configProperties",
                                  "java.util.Map",
                                  getLocalizedMessage("jmsadministrator_getconfigproperties"),
                                  true,
                                  false,
                                  false
                                  ));
    
    // Declares the eight parameters in the same order and types as addFactory's Java signature,
    // including java.lang.Boolean for isXA because the method takes the wrapper type. ACTION
    // impact marks the operation as one that changes state. If one side is reordered without the
    // other, the metadata describes a different call.
    addModelMBeanOperationInfo(
      new ModelMBeanOperationInfo("addFactory",
                                  getLocalizedMessage("jmsadministrator_addfactory"),
                                  new MBeanParameterInfo[]
                                  {
                                    new MBeanParameterInfo("domain", 
                                                           "java.lang.String", 
                                                           getLocalizedMessage("jmsadministrator_addfactory_domain")),
                                    new MBeanParameterInfo("location", 
                                                           "java.lang.String", 
                                                           getLocalizedMessage("jmsadministrator_addfactory_location")),
                                    new MBeanParameterInfo("host", 
                                                           "java.lang.String", 
                                                           getLocalizedMessage("jmsadministrator_addfactory_host")),
                                    new MBeanParameterInfo("port", 
                                                           "java.lang.String", 
                                                           getLocalizedMessage("jmsadministrator_addfactory_port")),
                                    new MBeanParameterInfo("username", 
                                                           "java.lang.String", 
                                                           getLocalizedMessage("jmsadministrator_addfactory_username")),
                                    new MBeanParameterInfo("password", 
                                                           "java.lang.String", 
                                                           getLocalizedMessage("jmsadministrator_addfactory_password")),
                                    new MBeanParameterInfo("clientID", 
                                                           "java.lang.String", 
                                                           getLocalizedMessage("jmsadministrator_addfactory_clientid")),
                                    new MBeanParameterInfo("isXA", 
                                                           "java.lang.Boolean", 
                                                           getLocalizedMessage("jmsadministrator_addfactory_isxa"))
                                  },
                                  "void",
                                  MBeanOperationInfo.ACTION
                                  ));
    
    // A single location string identifies the factory to remove, the same kind of value addFactory
    // takes as its second argument.
    addModelMBeanOperationInfo(
      new ModelMBeanOperationInfo("removeFactory",
                                  getLocalizedMessage("jmsadministrator_removefactory"),
                                  new MBeanParameterInfo[] 
                                  { 
                                    new MBeanParameterInfo("location", 
                                                           "java.lang.String", 
                                                           getLocalizedMessage("jmsadministrator_removefactory_location"))
                                  },
                                  "void",
                                  MBeanOperationInfo.ACTION
                                  ));
    
    // Five String parameters in addDestination's order: domain, name, location, persistenceFile,
    // description. Each has its own localized description key.
    addModelMBeanOperationInfo(
      new ModelMBeanOperationInfo("addDestination",
        getLocalizedMessage("jmsadministrator_adddestination"),
        new MBeanParameterInfo[] 
        {
          new MBeanParameterInfo("domain", 
                                 "java.lang.String", 
                                 getLocalizedMessage("jmsadministrator_adddestination_domain")),
          new MBeanParameterInfo("name", 
                                 "java.lang.String", 
                                 getLocalizedMessage("jmsadministrator_adddestination_name")),
          new MBeanParameterInfo("location", 
                                 "java.lang.String", 
                                 getLocalizedMessage("jmsadministrator_adddestination_location")),
          new MBeanParameterInfo("persistenceFile", 
                                 "java.lang.String", 
                                 getLocalizedMessage("jmsadministrator_adddestination_persistencefile")),
          new MBeanParameterInfo("description", 
                                 "java.lang.String", 
                                 getLocalizedMessage("jmsadministrator_adddestination_description"))
        },
        "void",
        MBeanOperationInfo.ACTION
        ));
        
    // force and removePFile are declared java.lang.Boolean to match removeDestination's wrapper
    // parameters; a null value is passed on unchanged.
    addModelMBeanOperationInfo(
      new ModelMBeanOperationInfo("removeDestination",
                                  getLocalizedMessage("jmsadministrator_removedestination"),
                                  new MBeanParameterInfo[] 
                                  { 
                                    new MBeanParameterInfo("name", 
                                                           "java.lang.String", 
                                                           getLocalizedMessage("jmsadministrator_removedestination_name")),
                                    new MBeanParameterInfo("force", 
                                                           "java.lang.Boolean", 
                                                           getLocalizedMessage("jmsadministrator_removedestination_force")),
                                    new MBeanParameterInfo("removePFile", 
                                                           "java.lang.Boolean", 
                                                           getLocalizedMessage("jmsadministrator_removedestination_removepfile"))
                                  },
                                  "void",
                                  MBeanOperationInfo.ACTION
                                  ));
  }
   
	/**
	 * Asks the callback each time rather than holding a value. Unlike the other methods, this one
	 * declares no checked exception.
	 */
	public boolean getenabled()
  {
    return m_callback.getV1Enabled();
  }

	public void addFactory(String domain, String location, String host, String port, String username, String password, String clientID, Boolean isXA) throws Exception
  {
    // All eight arguments go through as received; nothing here checks for null, and nothing checks
    // that port, though a String, holds a number.
    m_callback.addV1Factory(domain, location, host, port, username, password, clientID, isXA);
  }

	public void removeFactory(String location)  throws Exception
  {
    // Forwards the location unchanged; a failure in the callback surfaces as the declared
    // Exception.
    m_callback.removeV1Factory(location);
  }

	public void addDestination(String domain, String name, String location, String persistenceFile, String description)  throws Exception
  {
    // The argument order here must match both the callback's parameter list and the metadata
    // registered in init.
    m_callback.addV1Destination(domain, name, location, persistenceFile, description);
  }

	public void removeDestination(String name, Boolean force, Boolean removePFile) throws Exception
  {
    // The Boolean flags pass through unchanged, so any null handling happens in the callback.
    m_callback.removeV1Destination(name, force, removePFile);
  }
  
	public List getdestinations() throws Exception
  {
    // Returns the callback's list as is; the raw List type gives callers no element type.
    return m_callback.getV1Destinations();
  }
  
	public List getconnectionFactories() throws Exception
  {
    // Same pass-through as getdestinations, with no caching between reads.
    return m_callback.getV1ConnectionFactories();
  }
  
}
