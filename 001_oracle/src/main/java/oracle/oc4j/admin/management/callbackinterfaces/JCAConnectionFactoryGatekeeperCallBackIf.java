package oracle.oc4j.admin.management.callbackinterfaces;

import java.util.Map;

import javax.management.InstanceNotFoundException;

/**
 * Callback interface for JCA configuration.
 */

public interface JCAConnectionFactoryGatekeeperCallBackIf {
    
	/**
	 * Factories are added by name with a class and properties but removed by JNDI location;
	 * txSupport is a primitive int.
	 */
	public abstract void addConnectionFactory(String connectionFactoryName,
                String managedConnectionFactoryClassName, Map configProps,
                int txSupport, String connectionFactoryDescription) 
                    throws InstantiationException;

	public abstract void removeConnectionFactory(String jndiLocation) 
		throws InstanceNotFoundException, InstantiationException;
	
	public abstract void persistConfigChange();
}
