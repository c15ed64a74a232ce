/*
 * Declares callback operations for reading and changing JMS configuration: destination and factory
 * bindings keyed by JNDI name, destinations keyed by a provider and service id pair, same-JVM
 * client properties, server properties and server attributes. Every method declares Exception, so
 * callers must handle a failure from any lookup or change.
 */
package oracle.oc4j.admin.management.callbackinterfaces;

import java.util.List;
import java.util.Properties;

public interface JmsConfigCallBackIf
{
  public Properties showDestinationBinding(String jndiName) throws Exception;

  public List showDestinationBindings() throws Exception;

  public void addDestinationBinding(String destinationName, String jndiName, String jmsServer) throws Exception;

  /**
   * Removal takes only the JNDI name, the same key that showDestinationBinding uses.
   */
  public void removeDestinationBinding(String jndiName) throws Exception;

  public Properties showFactoryBinding(String jndiName) throws Exception;

  public List showFactoryBindings() throws Exception;

  /**
   * A destination binding names one jmsServer string, while a factory binding takes a Properties
   * of servers.
   */
  public void addFactoryBinding(String factoryName, String jndiName, Properties jmsServers) throws Exception;

  public void removeFactoryBinding(String jndiName) throws Exception;

  public List showDestinations() throws Exception;

  public Properties showDestination(String provider, String serviceId) throws Exception;

  /**
   * Destination options are passed as a Properties, and the same provider and serviceId pair
   * identifies the destination for show and remove.
   */
  public void addDestination(String provider, String serviceId, Properties mapOptions) throws Exception;

  public void removeDestination(String provider, String serviceId) throws Exception;

  public List showSameJvmClientProperties() throws Exception;

  public String showSameJvmClientProperty(String propertyName) throws Exception;

  public void addSameJvmClientProperty(String propertyName, String clientPropertyValue) throws Exception;

  public void removeSameJvmClientProperty(String propertyName) throws Exception;

  public List showServerProperties() throws Exception;

  public String showServerProperty(String propertyName) throws Exception;

  public void addServerProperty(String propertyName, String serverPropertyValue) throws Exception;

  public void removeServerProperty(String propertyName) throws Exception;

  /**
   * Server attributes can be shown, changed and removed but not added, whereas server properties
   * are added and removed.
   */
  public String showServerAttribute(String propertyName) throws Exception;

  public void changeServerAttribute(String propertyName, String attributeValue) throws Exception;

  public void removeServerAttribute(String propertyName) throws Exception;

}
