/*
 * Declares the contract JmsAdministrator implements, adding its JMS operations to the
 * JmsAdministratorMBeanProxy and J2EEManagedObject types; every method except getenabled declares
 * throws Exception.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.List;

import oracle.oc4j.admin.management.mbeans.proxies.JmsAdministratorMBeanProxy;

/**
 * JmsAdministrator MBean interface
 */
public interface JmsAdministratorMBean extends JmsAdministratorMBeanProxy, J2EEManagedObject 
{		
	/**
	 * No checked exception is declared here, unlike all the other methods below.
	 */
	public boolean getenabled();

	public void addFactory(String domain, String location, String host, String port, 
                         String username, String password, String clientID, Boolean isXA) throws Exception;

	public void removeFactory(String location) throws Exception;

	public void addDestination(String domain, String name, String location, 
                             String persistenceFile, String description) throws Exception;

	public void removeDestination(String name, Boolean force, Boolean removePFile) throws Exception;
	public List getdestinations() throws Exception;
	public List getconnectionFactories() throws Exception;
  
}
