package oracle.oc4j.admin.management.mbeans;

import javax.management.ObjectName;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;

/**
 * Adds JVM and state accessors to deployed objects.
 */
public interface J2EEModule extends J2EEDeployedObject {

	// Get the String representation names for the object names
	public String[]		getjavaVMs() throws JMXException;

	// Get the ObjectName objects
	public ObjectName[] getJavaVMs() throws JMXException;

	/**
	 * Backs the "startTime" attribute added by addStateManageableInfo.
	 */
	public long getstartTime();

	/**
	 * Backs the "state" attribute added by addStateManageableInfo.
	 */
	public int  getstate();

}
