/*
 * Management interface for the connection-factory MBean, combining the proxy interface with the
 * general J2EE managed-object interface. Accessor names keep the attribute's own lowercase first
 * letter after get/set, for example getconnectionFactoryInterface for attribute
 * "connectionFactoryInterface", so they line up with the attribute names registered in metadata.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.List;
import java.util.Map;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;
import oracle.oc4j.admin.management.mbeans.proxies.JCAConnectionFactoryMBeanProxy;

public interface JCAConnectionFactoryMBean extends
		JCAConnectionFactoryMBeanProxy, J2EEManagedObject {

	// Attributes
	public String getconnectionFactoryInterface() throws JMXException;

	public String getconnectionInterface() throws JMXException;

	/**
	 * Returns the string form of the related MBean's ObjectName rather than an ObjectName.
	 */
	public String getmanagedConnectionFactory() throws JMXException;

	public String getmanagedConnectionFactoryClass() throws JMXException;

	public List getconfigProperties() throws JMXException;

	public void setconfigProperties(List incomingProps) throws JMXException;

	public String getinUseConnectionPool() throws JMXException;

	public String getprivateConnectionPool() throws JMXException;

	public String getlog() throws JMXException;

	public void setlog(String newLog) throws JMXException;

	public String getsecurityConfig() throws JMXException;

	public String getprincipalMappingInterface() throws JMXException;

	public String getjaasModule() throws JMXException;

	public List getxaRecoveryConfig() throws JMXException;

	/**
	 * Only the List form of setxaRecoveryConfig belongs to this interface; the implementation's
	 * two-string overload is reached only through the class itself.
	 */
	public void setxaRecoveryConfig(List config) throws JMXException;

	public String getdefaultResourceUser() throws JMXException;

	public String getdefaultResourcePassword() throws JMXException;

	// Methods
	public void setDefaultPrincipalMapping(String user, String password)
			throws JMXException;

	public Map getPrincipalMappings() throws JMXException;

	public void setPrincipalMappings(Map incomingMap) throws JMXException;

	/**
	 * Argument order is initiating user, resource user, resource password.
	 */
	public void addPrincipalMapping(String initiatingUser, String resourceUser,
			String resourcePassword) throws JMXException;

	public void removePrincipalMapping(String initiatingUser)
			throws JMXException;

	public void setPrincipalMappingInterfaceClass(String clazz)
			throws JMXException;

	public void setJaasModule(String name) throws JMXException;

	public void useConnectionPool(String name) throws JMXException;

	public void addConnectionPool(Map properties) throws JMXException;
}
