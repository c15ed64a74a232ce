package oracle.oc4j.admin.management.mbeans;

import java.util.List;
import java.util.Properties;

import oracle.oc4j.admin.management.mbeans.proxies.JmsConfigMBeanProxy;

/**
 * Methods here back the operations registered in JmsConfig.init. Names, parameter order and
 * parameter types must match those descriptors for JMX invocation to reach them.
 */
public interface JmsConfigMBean extends JmsConfigMBeanProxy, J2EEManagedObject
{
  /*
   * returns attributes of the destination binding.
   */
  Properties showDestinationBinding(String location) throws Exception;
  
  /*
   * returns list of locations that are bound into JNDI.
   */
  List showDestinationBindings() throws Exception;
  
  /*
   * adds the destination binding into JNDI file.
   */
  void addDestinationBinding(String location, String type, String name) throws Exception;

  /*
   * removes the destination binding from the JNDI file.
   */
  void removeDestinationBinding(String location) throws Exception;


  /*
   * returns attributes of the factory binding.
   */
  Properties showFactoryBinding(String location) throws Exception;
  
  /*
   * returns list of locations that are bound into JNDI.
   */
  List showFactoryBindings() throws Exception;
  
  /*
   * adds the factory binding into JNDI file.
   */
  void addFactoryBinding(String location, String type, Properties optionals) throws Exception;

  /*
   * removes the factory binding from the JNDI file.
   */
  void removeFactoryBinding(String location) throws Exception;


  /**
   * Destinations are addressed by type and name, whereas the bindings above are addressed by
   * location.
   */
  List showDestinations() throws Exception;
  Properties showDestination(String type, String name) throws Exception;
  void addDestination(String type, String name, Properties optionals) throws Exception;
  void removeDestination(String type, String name) throws Exception;
  
  
  /**
   * Same-JVM client properties are plain name/value Strings, listed, read, added and removed by
   * name.
   */
  List showSameJvmClientProperties() throws Exception;
  String showSameJvmClientProperty(String name) throws Exception;
  void addSameJvmClientProperty(String name, String value) throws Exception;
  void removeSameJvmClientProperty(String name) throws Exception;
  
  /**
   * Server properties follow the same name/value pattern as the same-JVM client properties, but go
   * through separate callback methods.
   */
  List showServerProperties() throws Exception;
  String showServerProperty(String name) throws Exception;
  void addServerProperty(String name, String value) throws Exception;
  void removeServerProperty(String name) throws Exception;
  
  
   /*
   * shows the value of the server attribute.
   */
  String showServerAttribute(String name) throws Exception;


  /*
   * changes the server attribute to a new value.
   */
  void changeServerAttribute(String name, String value) throws Exception;
  
  /*
   * removes the server attribute.
   */
  void removeServerAttribute(String name) throws Exception;
  
}
