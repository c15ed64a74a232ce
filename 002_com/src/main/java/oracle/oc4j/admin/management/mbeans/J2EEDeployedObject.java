/*
 * Declares read access to a deployed object's server, as a string and as an ObjectName, and to its
 * standard and proprietary deployment descriptors.
 */
package oracle.oc4j.admin.management.mbeans;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public interface J2EEDeployedObject extends J2EEServerDependentObject {

	public String  getserver() throws MalformedObjectNameException;
	public ObjectName getServer() throws MalformedObjectNameException;

	public String getdeploymentDescriptor();
	
	public String getproprietaryDeploymentDescriptor();

}
