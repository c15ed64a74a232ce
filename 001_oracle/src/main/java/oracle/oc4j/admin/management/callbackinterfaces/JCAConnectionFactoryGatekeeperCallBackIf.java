package oracle.oc4j.admin.management.callbackinterfaces;

import java.util.Map;

import javax.management.InstanceNotFoundException;

/**
 * Callback interface for JCA configuration.
 */

public interface JCAConnectionFactoryGatekeeperCallBackIf {
    
	/**
	 * Factories are added with an interface, properties and a pool choice, and removed by JNDI
	 * location; poolOption is a primitive int.
	 */
	public abstract void addConnectionFactory(String jndiLocation,
                String connectionFactoryInterface, Map configProps,
                int poolOption, String sharedPoolName) 
                    throws InstantiationException;

	public abstract void removeConnectionFactory(String jndiLocation) 
		throws InstanceNotFoundException, InstantiationException;
	
	public abstract void persistConfigChange();
}
