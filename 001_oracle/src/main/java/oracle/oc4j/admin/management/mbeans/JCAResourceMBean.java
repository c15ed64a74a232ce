/*
 * Management interface for a JCA resource that reports related connection factory and admin object
 * names as arrays, along with the name of its resource adapter.
 */
package oracle.oc4j.admin.management.mbeans;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;
import oracle.oc4j.admin.management.mbeans.proxies.JCAResourceMBeanProxy;

public interface JCAResourceMBean extends JCAResourceMBeanProxy, J2EEResource
{
	public String[] getconnectionFactories() throws JMXException;
	public String[] getadminObjectInstances() throws JMXException;
	public String getresourceAdapter() throws JMXException;
}
