/*
 * Read-only view of a connection definition: the managed connection factory class, its
 * configuration properties as a raw List, and the factory and connection interfaces with their
 * implementation classes.
 */
package oracle.oc4j.admin.management.callbackinterfaces;

import java.util.List;

public interface JCAConnectionDefinitionCallBackIf {

	public String getManagedConnectionFactoryClass();
	
	public List getConfigurationProperties();
	
	public String getConnectionFactoryInterface();

	public String getConnectionFactoryImplementationClass();

	public String getConnectionInterface();

	public String getConnectionImplementationClass();
}
