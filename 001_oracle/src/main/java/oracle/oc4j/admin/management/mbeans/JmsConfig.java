/*
 * Exposes JMS configuration editing as a JMX model MBean. init registers localized metadata for
 * twenty-three operations, grouped into destination bindings, factory bindings, destinations,
 * same-JVM client properties, server properties and server attributes. Each public method forwards
 * straight to the JmsConfigCallBackIf given at construction and returns its result untouched. Read
 * operations are marked INFO and return a List, Properties or String; the operations that make
 * changes are marked ACTION and return void. The callback reference is the only state kept,
 * exceptions from the callback reach the caller unchanged, and only the three server-attribute
 * methods are synchronized on this instance.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.modelmbean.ModelMBeanOperationInfo;

import oracle.oc4j.admin.jmx.shared.util.ObjectNameUtil;
import oracle.oc4j.admin.management.callbackinterfaces.JmsConfigCallBackIf;

/*
 * JmsConfig MBean
 */
public class JmsConfig extends J2EEServerDependentObjectBase implements JmsConfigMBean
{
  /**
   * The only state this object holds. Only the callback constructor sets it, and every public
   * method reads it.
   */
  private JmsConfigCallBackIf m_callback = null;
  
  /**
   * Creates the JmsConfigMBean object.
   * @param callback the implementation of the callback interface.
   */
  public JmsConfig(JmsConfigCallBackIf callback)
  {
    // Assigned before the name and metadata are set, although init itself never reads m_callback.
    m_callback = callback;
    // The key list is j2eeType=JmsConfigResource, a name from ObjectNameUtil.quote, and the fixed
    // server value standalone. No domain comes before the leading colon.
    setBaseObjectName(":j2eeType=JmsConfigResource,name=" +
                                    ObjectNameUtil.quote("JmsConfig") +
                                    ",J2EEServer=" + "standalone");
    // Metadata is registered once per instance; nothing registers it again later.
    init();
  }

  /**
   * Creates the JmsConfigMBean object with a given locale.
   * @param loc the locale where the message must be translated
   */
  public JmsConfig(Locale loc)
  {
    // Only the locale reaches the base class here; this path sets neither the callback nor a base
    // object name.
    super(loc);
    // Builds the same operation metadata as the callback constructor, so the two paths describe
    // identical interfaces.
    init();
  }

  /**
   * Creates the Attributes, Operations, and their info for MBean
   */  
  private void init()
  {
    // The parameter array is empty because showDestinationBindings takes no arguments. INFO impact
    // marks the operation read-only, and the java.util.List return string mirrors the method's raw
    // List return.
    addModelMBeanOperationInfo(
      new ModelMBeanOperationInfo("showDestinationBindings",
                                  getLocalizedMessage("jmsconfig_showDestinationBindings"),
                                  new MBeanParameterInfo[] {},
                                  "java.util.List",
                                  MBeanOperationInfo.INFO 
                                  ));
    
    // Reuses the shared jmsconfig_location description key, as every location parameter below
    // does; changing that message changes the text for all of them.
    addModelMBeanOperationInfo(
      new ModelMBeanOperationInfo("showDestinationBinding",
                                  getLocalizedMessage("jmsconfig_showDestinationBinding"),
                                  new MBeanParameterInfo[]{ 
                                    new MBeanParameterInfo("location",
                                                           "java.lang.String",
                                                           getLocalizedMessage("jmsconfig_location"))},
                                  "java.util.Properties",
                                  MBeanOperationInfo.INFO 
                                  ));
    
    // The order location, type, name must stay aligned with addDestinationBinding's signature. The
    // type and name descriptions reuse the keys of the destination operations.
    addModelMBeanOperationInfo(
      new ModelMBeanOperationInfo("addDestinationBinding",
                                  getLocalizedMessage("jmsconfig_addDestinationBinding"),
                                  new MBeanParameterInfo[]{ 
                                    new MBeanParameterInfo("location",
                                                           "java.lang.String",
                                                           getLocalizedMessage("jmsconfig_location")),
                                    new MBeanParameterInfo("type",
                                                           "java.lang.String",
                                                           getLocalizedMessage("jmsconfig_destType")),
                                    new MBeanParameterInfo("name",
                                                           "java.lang.String",
                                                           getLocalizedMessage("jmsconfig_destName"))},
                                  "void",
                                  MBeanOperationInfo.ACTION 
                                  ));
    
    // Removal needs only the location, the same value addDestinationBinding took first.
    addModelMBeanOperationInfo(
      new ModelMBeanOperationInfo("removeDestinationBinding",
                                  getLocalizedMessage("jmsconfig_removeDestinationBinding"),
                                  new MBeanParameterInfo[]{ 
                                    new MBeanParameterInfo("location",
                                                           "java.lang.String",
                                                           getLocalizedMessage("jmsconfig_location"))},
                                  "void",
                                  MBeanOperationInfo.ACTION 
                                  ));
    
    // The factory-binding group mirrors the destination-binding group, except that its add
    // operation takes a Properties object instead of a name.
    addModelMBeanOperationInfo(
      new ModelMBeanOperationInfo("showFactoryBindings",
                                  getLocalizedMessage("jmsconfig_showFactoryBindings"),
                                  new MBeanParameterInfo[] {},
                                  "java.util.List",
                                  MBeanOperationInfo.INFO 
                                  ));
    
    // Returns java.util.Properties, matching showFactoryBinding's declared return type.
    addModelMBeanOperationInfo(
      new ModelMBeanOperationInfo("showFactoryBinding",
                                  getLocalizedMessage("jmsconfig_showFactoryBinding"),
                                  new MBeanParameterInfo[]{ 
                                    new MBeanParameterInfo("location",
                                                           "java.lang.String",
                                                           getLocalizedMessage("jmsconfig_location"))},
                                  "java.util.Properties",
                                  MBeanOperationInfo.INFO 
                                  ));
    
    // The third parameter's name contains a space, so it is a display label rather than a Java
    // identifier. Its description joins localized text with HTML list items naming the keys name,
    // url and clientID. The text only documents those keys; this code does not check them.
    addModelMBeanOperationInfo(
      new ModelMBeanOperationInfo(
      "addFactoryBinding",
      getLocalizedMessage("jmsconfig_addFactoryBinding"),
      new MBeanParameterInfo [] 
      { 
        new MBeanParameterInfo("location",
                               "java.lang.String",
                               getLocalizedMessage("jmsconfig_location")),
        new MBeanParameterInfo("type",
                               "java.lang.String",
                               getLocalizedMessage("jmsconfig_cftype")),
        new MBeanParameterInfo("optional attributes",
                               "java.util.Properties",
                               getLocalizedMessage("jmsconfig_props") + 
                               "<li><b>name</b></li>                " + getLocalizedMessage("jmsconfig_cfname") + 
                               "<li><b>url</b></li>  " + getLocalizedMessage("jmsconfig_url") + 
                               "<li><b>clientID</b></li>      " + getLocalizedMessage("jmsconfig_clientID") + "")
      },                         
      "void",                                                       
      MBeanOperationInfo.ACTION 
      ));
    
    // Keyed by location alone, like removeDestinationBinding.
    addModelMBeanOperationInfo(
      new ModelMBeanOperationInfo("removeFactoryBinding",
                                  getLocalizedMessage("jmsconfig_removeFactoryBinding"),
                                  new MBeanParameterInfo[]{
                                    new MBeanParameterInfo("location",
                                                           "java.lang.String",
                                                           getLocalizedMessage("jmsconfig_location"))},
                                  "void",
                                  MBeanOperationInfo.ACTION 
                                  ));
    
    // The same-JVM client properties form a list, show, add and remove set keyed by a plain String
    // name.
    addModelMBeanOperationInfo(
      new ModelMBeanOperationInfo("showSameJvmClientProperties",
                                  getLocalizedMessage("jmsconfig_showSameJvmClientProperties"),
                                  new MBeanParameterInfo[] {},
                                  "java.util.List",
                                  MBeanOperationInfo.INFO 
                                  ));
    
    // Declares java.lang.String as the return, the value of a single named property.
    addModelMBeanOperationInfo(
      new ModelMBeanOperationInfo("showSameJvmClientProperty",
                                  getLocalizedMessage("jmsconfig_showSameJvmClientProperty"),
                                  new MBeanParameterInfo[]{
                                    new MBeanParameterInfo("name", 
                                                           "java.lang.String",
                                                           getLocalizedMessage("jmsconfig_propName"))},
                                  "java.lang.String",
                                  MBeanOperationInfo.INFO 
                                  ));
    
    // Both name and value are Strings; the value description comes from jmsconfig_propValue.
    addModelMBeanOperationInfo(
      new ModelMBeanOperationInfo("addSameJvmClientProperty",
                                  getLocalizedMessage("jmsconfig_addSameJvmClientProperty"),
                                  new MBeanParameterInfo[]{
                                    new MBeanParameterInfo("name", 
                                                           "java.lang.String",
                                                           getLocalizedMessage("jmsconfig_propName")),
                                    new MBeanParameterInfo("value", 
                                                           "java.lang.String",
                                                           getLocalizedMessage("jmsconfig_propValue"))},
                                  "void",
                                  MBeanOperationInfo.ACTION 
                                  ));
    
    // Only the property name is needed to remove it.
    addModelMBeanOperationInfo(
      new ModelMBeanOperationInfo("removeSameJvmClientProperty",
                                  getLocalizedMessage("jmsconfig_removeSameJvmClientProperty"),
                                  new MBeanParameterInfo[]{
                                    new MBeanParameterInfo("name", 
                                                           "java.lang.String",
                                                           getLocalizedMessage("jmsconfig_propName"))},
                                  "void",
                                  MBeanOperationInfo.ACTION 
                                  ));
    
    // Server properties repeat the shape and parameter description keys of the same-JVM client
    // group; only the operation names and operation descriptions differ.
    addModelMBeanOperationInfo(
      new ModelMBeanOperationInfo("showServerProperties",
                                  getLocalizedMessage("jmsconfig_showServerProperties"),
                                  new MBeanParameterInfo[] {},
                                  "java.util.List",
                                  MBeanOperationInfo.INFO 
                                  ));
    
    // Like showSameJvmClientProperty, this returns a single String value for one name.
    addModelMBeanOperationInfo(
      new ModelMBeanOperationInfo("showServerProperty",
                                  getLocalizedMessage("jmsconfig_showServerProperty"),
                                  new MBeanParameterInfo[]{
                                    new MBeanParameterInfo("name", 
                                                           "java.lang.String",
                                                           getLocalizedMessage("jmsconfig_propName"))},
                                  "java.lang.String",
                                  MBeanOperationInfo.INFO 
                                  ));
    
    // Takes the name and value pair in that order, matching addServerProperty.
    addModelMBeanOperationInfo(
      new ModelMBeanOperationInfo("addServerProperty",
                                  getLocalizedMessage("jmsconfig_addServerProperty"),
                                  new MBeanParameterInfo[]{
                                    new MBeanParameterInfo("name", 
                                                           "java.lang.String",
                                                           getLocalizedMessage("jmsconfig_propName")),
                                    new MBeanParameterInfo("value", 
                                                           "java.lang.String",
                                                           getLocalizedMessage("jmsconfig_propValue"))},
                                  "void",
                                  MBeanOperationInfo.ACTION 
                                  ));
    
    // The same single name parameter as removeSameJvmClientProperty.
    addModelMBeanOperationInfo(
      new ModelMBeanOperationInfo("removeServerProperty",
                                  getLocalizedMessage("jmsconfig_removeServerProperty"),
                                  new MBeanParameterInfo[]{
                                    new MBeanParameterInfo("name", 
                                                           "java.lang.String",
                                                           getLocalizedMessage("jmsconfig_propName"))},
                                  "void",
                                  MBeanOperationInfo.ACTION 
                                  ));
    
    // Lists destinations with no arguments, using a raw List return like the other list
    // operations.
    addModelMBeanOperationInfo(
      new ModelMBeanOperationInfo("showDestinations",
                                  getLocalizedMessage("jmsconfig_showDestinations"),
                                  new MBeanParameterInfo[] {},
                                  "java.util.List",
                                  MBeanOperationInfo.INFO 
                                  ));
    
    // A destination is identified by the pair type and name, so its show and remove operations
    // take two parameters, whereas the binding operations use location alone.
    addModelMBeanOperationInfo(
      new ModelMBeanOperationInfo("showDestination",
                                  getLocalizedMessage("jmsconfig_showDestination"),
                                  new MBeanParameterInfo[]{
                                    new MBeanParameterInfo("type",
                                                           "java.lang.String",
                                                           getLocalizedMessage("jmsconfig_destType")),
                                    new MBeanParameterInfo("name",
                                                           "java.lang.String",
                                                           getLocalizedMessage("jmsconfig_destName"))},
                                  "java.util.Properties",
                                  MBeanOperationInfo.INFO 
                                  ));
    
    // As with addFactoryBinding, optional settings travel in a Properties argument. Its
    // description lists the keys deliveryModeOverride, trueDeliveryModeVisibleToReceiver,
    // evictionPolicy, durableSubscriptionsPersistent and description as HTML items, and nothing
    // here enforces them.
    addModelMBeanOperationInfo(
      new ModelMBeanOperationInfo(
      "addDestination",
      getLocalizedMessage("jmsconfig_addDestination"),
      new MBeanParameterInfo [] 
      { 
        new MBeanParameterInfo("type",
                               "java.lang.String",
                               getLocalizedMessage("jmsconfig_destType")),
        new MBeanParameterInfo("name",
                               "java.lang.String",
                               getLocalizedMessage("jmsconfig_destName")),
        new MBeanParameterInfo("optional attributes",
                               "java.util.Properties",
                               getLocalizedMessage("jmsconfig_props") + 
                               "<li><b>deliveryModeOverride</b></li>                " + getLocalizedMessage("jmsconfig_DMO") + 
                               "<li><b>trueDeliveryModeVisibleToReceiver</b></li>   " + getLocalizedMessage("jmsconfig_DMOVisible") + 
                               "<li><b>evictionPolicy</b></li>      " + getLocalizedMessage("jmsconfig_evictionPolicy") + 
                               "<li><b>durableSubscriptionsPersistent</b></li>      " + getLocalizedMessage("jmsconfig_DURSUB_PERSISTENT") + 
                               "<li><b>description</b></li>                         " + getLocalizedMessage("jmsconfig_description") + "")
      },                         
      "void",                                                       
      MBeanOperationInfo.ACTION 
      ));
    
    // The type and name parameters match those of showDestination, so a destination is removed by
    // the same pair that displays it.
    addModelMBeanOperationInfo(
      new ModelMBeanOperationInfo("removeDestination",
                                  getLocalizedMessage("jmsconfig_removeDestination"),
                                  new MBeanParameterInfo[]{
                                    new MBeanParameterInfo("type",
                                                           "java.lang.String",
                                                           getLocalizedMessage("jmsconfig_destType")),
                                    new MBeanParameterInfo("name",
                                                           "java.lang.String",
                                                           getLocalizedMessage("jmsconfig_destName"))},
                                  "void",
                                  MBeanOperationInfo.ACTION 
                                  ));
    
    // The name description lists host, port, enable and enablePort. The same four items are
    // repeated for changeServerAttribute and removeServerAttribute, so any edit must be made in
    // all three.
    addModelMBeanOperationInfo(
      new ModelMBeanOperationInfo("showServerAttribute",
                                  getLocalizedMessage("jmsconfig_showServerAttribute"),
                                  new MBeanParameterInfo[]{
                                    new MBeanParameterInfo("name", 
                                                           "java.lang.String",
                                                           getLocalizedMessage("jmsconfig_attrName") + 
                                                           "<li><b>host</b></li>" +
                                                           "<li><b>port</b></li>" +
                                                           "<li><b>enable</b></li>" +
                                                           "<li><b>enablePort</b></li>" + "" )},
                                  "java.lang.String",
                                  MBeanOperationInfo.INFO
                                  ));
    
    // Marked ACTION because it changes server configuration.
    addModelMBeanOperationInfo(
      new ModelMBeanOperationInfo("changeServerAttribute",
                                  getLocalizedMessage("jmsconfig_changeServerAttribute"),
                                  new MBeanParameterInfo[]{
                                    new MBeanParameterInfo("name", 
                                                           "java.lang.String",
                                                           getLocalizedMessage("jmsconfig_attrName") +  
                                                           "<li><b>host</b></li>" +
                                                           "<li><b>port</b></li>" +
                                                           "<li><b>enable</b></li>" +
                                                           "<li><b>enablePort</b></li>" + ""),
                                    new MBeanParameterInfo("value", 
                                                           "java.lang.String",
                                                           getLocalizedMessage("jmsconfig_attrValue"))},
                                  "void",
                                  MBeanOperationInfo.ACTION 
                                  ));
    
    // Repeats the four-item attribute list and returns nothing.
    addModelMBeanOperationInfo(
      new ModelMBeanOperationInfo("removeServerAttribute",
                                  getLocalizedMessage("jmsconfig_removeServerAttribute"),
                                  new MBeanParameterInfo[]{
                                    new MBeanParameterInfo("name", 
                                                           "java.lang.String",
                                                           getLocalizedMessage("jmsconfig_attrName")  +  
                                                           "<li><b>host</b></li>" +
                                                           "<li><b>port</b></li>" +
                                                           "<li><b>enable</b></li>" +
                                                           "<li><b>enablePort</b></li>" + "" )},
                                  "void",
                                  MBeanOperationInfo.ACTION 
                                  ));
    
  }

  
  /*
   * returns list of locations that are bound into JNDI.
   */
  public List showDestinationBindings() throws Exception
  {
    // Each call asks the callback for a fresh result; nothing is cached on this object.
    return m_callback.showDestinationBindings(); 
  }
  
  /*
   * returns attributes of the destination binding.
   */
  public Properties showDestinationBinding(String location) throws Exception
  {
    // A null or unknown location is passed through unchanged, and the callback decides what comes
    // back.
    return m_callback.showDestinationBinding(location); 
  }


  /*
   * adds the destination binding into JNDI file.
   */
  public void addDestinationBinding(String location, String type, String name) throws Exception
  {
    // The three strings go through in the order declared in init's metadata.
    m_callback.addDestinationBinding(location, type, name); 
  }


  /*
   * removes the destination binding from the JNDI file.
   */
  public void removeDestinationBinding(String location) throws Exception
  {
    // The location is forwarded without any check here.
    m_callback.removeDestinationBinding(location); 
  }

  

  /*
   * returns list of locations that are bound into JNDI.
   */
  public List showFactoryBindings() throws Exception
  {
    // The factory counterpart of showDestinationBindings; it also returns the callback's raw List
    // directly.
    return m_callback.showFactoryBindings(); 
  }
  
  /*
   * returns attributes of the factory binding.
   */
  public Properties showFactoryBinding(String location) throws Exception
  {
    // The callback supplies the Properties for the given location; this method adds nothing to it.
    return m_callback.showFactoryBinding(location); 
  }


  /*
   * adds the factory binding into JNDI file.
   */
  public void addFactoryBinding(String location, String type, Properties optionals) throws Exception
  {
    // The optionals Properties is handed over without inspection, so the callback decides which
    // keys take effect.
    m_callback.addFactoryBinding(location, type, optionals); 
  }


  /*
   * removes the factory binding from the JNDI file.
   */
  public void removeFactoryBinding(String location) throws Exception
  {
    // Forwards only the location, matching the single parameter in the metadata.
    m_callback.removeFactoryBinding(location); 
  }
  
  
  public List showDestinations() throws Exception
  {
    // Returns the callback's list directly, with no element type declared.
    return m_callback.showDestinations();
  }
  
  public Properties showDestination(String type, String name) throws Exception
  {
    // Both parts of the type and name key are needed to identify a destination.
    return m_callback.showDestination(type, name);
  }
  
  public void addDestination(String type, String name, Properties optionals) throws Exception
  {
    // The optionals Properties passes through unexamined, like the one in addFactoryBinding.
    m_callback.addDestination(type, name, optionals);
  }
  
  public void removeDestination(String type, String name) throws Exception
  {
    // Forwards the same type and name pair that showDestination uses.
    m_callback.removeDestination(type, name);
  }

  public List showSameJvmClientProperties() throws Exception
  {
    // Lists same-JVM client properties straight from the callback.
    return m_callback.showSameJvmClientProperties();
  }
    
  public String showSameJvmClientProperty(String name) throws Exception
  {
    // A name with no entry gets whatever String the callback returns, possibly null; there is no
    // check here.
    return m_callback.showSameJvmClientProperty(name);
  }  
  
  
  public void addSameJvmClientProperty(String name, String value) throws Exception
  {
    // No check for a null name or value happens before forwarding.
    m_callback.addSameJvmClientProperty(name, value);
  }
  
  
  public void removeSameJvmClientProperty(String name) throws Exception
  {
    // Forwards the name alone.
    m_callback.removeSameJvmClientProperty(name);
  }
  
  
  public List showServerProperties() throws Exception
  {
    // Same delegation pattern as showSameJvmClientProperties, aimed at server properties.
    return m_callback.showServerProperties();
  }
  
  
  public String showServerProperty(String name) throws Exception
  {
    // Returns the callback's String unchanged.
    return m_callback.showServerProperty(name);
  }
  
  
  public void addServerProperty(String name, String value) throws Exception
  {
    // The name and value are forwarded in the declared order.
    m_callback.addServerProperty(name, value);
  }
  
  
  public void removeServerProperty(String name) throws Exception
  {
    // Forwards the name and returns nothing.
    m_callback.removeServerProperty(name);
  }
  
  
   /*
   * shows the value of the server attribute.
   */
  public synchronized String showServerAttribute(String name) throws Exception
  {
    // Synchronized on this instance, so it cannot run while changeServerAttribute or
    // removeServerAttribute is running on the same object. The unsynchronized methods get no such
    // ordering against these three.
    return m_callback.showServerAttribute(name);  
  }


  /*
   * changes the server attribute to a new value.
   */
  public synchronized void changeServerAttribute(String name, String value) throws Exception
  {
    // Because this holds the instance lock, a concurrent showServerAttribute on the same object
    // waits until this call returns, and so never overlaps the change.
    m_callback.changeServerAttribute(name, value);
  }

  /*
   * removes the server attribute.
   */
  public synchronized void removeServerAttribute(String name) throws Exception
  {  
    // Shares the same lock, so removals and changes of server attributes on one instance run one
    // at a time.
    m_callback.removeServerAttribute(name);
  }
}
