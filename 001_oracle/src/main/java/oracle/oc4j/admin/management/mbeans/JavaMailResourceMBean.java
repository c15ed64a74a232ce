/*
 * Declares the location, properties and XML descriptor getters that a mail resource management
 * bean exposes.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.Properties;

import oracle.oc4j.admin.management.mbeans.proxies.JavaMailResourceMBeanProxy;

public interface JavaMailResourceMBean extends JavaMailResourceMBeanProxy, J2EEResource
{
  public String getLocation();

  public Properties getProperties();

  public String getXMLDescriptor();

  
}
