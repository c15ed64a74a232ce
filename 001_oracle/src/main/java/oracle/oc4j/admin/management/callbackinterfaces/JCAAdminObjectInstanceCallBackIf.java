/*
 * Reads an admin object instance's location, class and configuration properties, and sets one
 * property by name and value. Only the setter may throw InstantiationException.
 */
package oracle.oc4j.admin.management.callbackinterfaces;

import java.util.Collection;

/**
 * Callback interface for JCA configuration.
 */

public interface JCAAdminObjectInstanceCallBackIf {

	public abstract String getLocation();

	public abstract String getAdminObjectClass();
	
	public abstract Collection getConfigurationProperties();

	public abstract void setConfigurationProperty(String name, String value) 
		throws InstantiationException;
}
