/*
 * Reads an admin object's interface, its class and its configuration properties as a raw
 * Collection.
 */
package oracle.oc4j.admin.management.callbackinterfaces;

import java.util.Collection;

/**
 * Callback interface for JCA configuration.
 */

public interface JCAAdminObjectCallBackIf {

	public abstract String getAdminObjectInterface();

	public abstract String getAdminObjectClass();
	
	public abstract Collection getConfigurationProperties();
}
