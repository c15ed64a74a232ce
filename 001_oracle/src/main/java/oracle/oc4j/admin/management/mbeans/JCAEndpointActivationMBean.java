/*
 * Read-only management view of an endpoint activation that exposes the object name of its message
 * endpoint factory.
 */
package oracle.oc4j.admin.management.mbeans;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;
import oracle.oc4j.admin.management.mbeans.proxies.JCAEndpointActivationMBeanProxy;

public interface JCAEndpointActivationMBean extends JCAEndpointActivationMBeanProxy, J2EEManagedObject
{
	public String getmessageEndpointFactory() throws JMXException;
}
