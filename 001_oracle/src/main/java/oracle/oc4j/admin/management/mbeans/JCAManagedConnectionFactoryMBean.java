/*
 * Read-only management interface for a managed connection factory, reporting its class name and
 * whether connection validation is supported.
 */
package oracle.oc4j.admin.management.mbeans;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;
import oracle.oc4j.admin.management.mbeans.proxies.JCAManagedConnectionFactoryMBeanProxy;

public interface JCAManagedConnectionFactoryMBean extends JCAManagedConnectionFactoryMBeanProxy, J2EEManagedObject
{
	public String getclassName() throws JMXException;
	public boolean getsupportsValidation() throws JMXException;
}
