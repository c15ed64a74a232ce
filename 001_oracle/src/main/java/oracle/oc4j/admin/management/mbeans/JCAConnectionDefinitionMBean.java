/*
 * Management interface for a connection definition MBean. It offers getters for the managed
 * connection factory class, the configuration properties, and the connection factory and
 * connection interface and implementation classes. It also offers operations to add a connection
 * factory at a JNDI location and to remove one by that location.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.List;
import java.util.Map;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;
import oracle.oc4j.admin.management.mbeans.proxies.JCAConnectionDefinitionMBeanProxy;

/**
 * JMX MBean interface for a JCA Connection Definition.
 */

public interface JCAConnectionDefinitionMBean extends JCAConnectionDefinitionMBeanProxy, J2EEManagedObject {

   public String getmanagedConnectionFactoryClass() throws JMXException;

   public List getconfigurationProperties() throws JMXException; 

   public String getconnectionFactoryInterface() throws JMXException;

   public String getconnectionFactoryImplClass() throws JMXException;
  
   public String getconnectionInterface() throws JMXException; 

   public String getconnectionImplClass() throws JMXException;

   /**
    * No interface parameter is taken; the implementing MBean supplies its own connection factory
    * interface. The pool option and shared pool name are passed through unchanged.
    */
   public void addConnectionFactory(
    String jndiLocation,
    Map properties,
    Integer poolOption,
    String sharedPoolName)
    throws JMXException;

  public void removeConnectionFactory(String jndiLocation) throws JMXException;
}
