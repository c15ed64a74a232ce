package oracle.oc4j.admin.management.mbeans;

import javax.management.ObjectName;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;

/**
 *	MBean interface for a J2EE domain.
 */

public interface J2EEDomainMBean extends J2EEManagedObject {

  	/* Get the ObjectNames for objects of type J2EEServer in the current domain */
	public ObjectName[] getServers() throws JMXException;

	/* Get the String representation of the ObjectNames for objects of type J2EEServer in the current domain */
	public String[] getservers() throws JMXException;

}
