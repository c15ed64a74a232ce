/*
 * Management interface for a message endpoint factory that exposes only the type of message
 * listener it serves.
 */
package oracle.oc4j.admin.management.mbeans;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;
import oracle.oc4j.admin.management.mbeans.proxies.JCAMessageEndpointFactoryMBeanProxy;

public interface JCAMessageEndpointFactoryMBean extends JCAMessageEndpointFactoryMBeanProxy, J2EEManagedObject
{
	public String getmessageListenerType() throws JMXException;

}
