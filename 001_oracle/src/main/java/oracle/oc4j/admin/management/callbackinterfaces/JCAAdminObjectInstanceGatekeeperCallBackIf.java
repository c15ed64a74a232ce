/*
 * Creates admin object instances from a JNDI location, a class and a property map, removes them by
 * location, and persists updates. Removal also declares InstanceNotFoundException.
 */
package oracle.oc4j.admin.management.callbackinterfaces;

import java.util.Map;

import javax.management.InstanceNotFoundException;

/**
 * Callback interface for JCA configuration.
 */

public interface JCAAdminObjectInstanceGatekeeperCallBackIf {

	public abstract void generateAdminObjectInstance(
                String jndiLocation, String adminObjectClass, Map configProps)
                throws InstantiationException;

	public abstract void removeAdminObjectInstance(String jndiLocation) 
		throws InstanceNotFoundException, InstantiationException;

	public abstract void persistUpdates();
}
