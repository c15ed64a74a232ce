/*
 * Contract for one JCA connection factory. It covers config properties, pool use, principal
 * mapping, the JAAS module, XA recovery credentials and the log location, with getFactoryMetrics
 * for its metrics and persistConfigChange to write changes.
 */
package oracle.oc4j.admin.management.callbackinterfaces;

import com.dorbevel.server.connector.deployment.PrincipalMappingEntries;

import java.util.List;
import java.util.Map;

/**
 * Callback interface for JCA configuration.
 */
public interface JCAConnectionFactoryCallBackIf {

	public abstract String getManagedConnectionFactoryClass();
	
	public abstract List getConnectionFactoryConfigProperties();

	/**
	 * Only this property setter declares InstantiationException; the other setters declare
	 * nothing.
	 */
	public abstract void setConnectionFactoryConfigProperty(String name, String value) 
		throws InstantiationException;

	/**
	 * Pooling is reported as a shared pool with a name, or as a private pool. useConnectionPool,
	 * disableConnectionPooling and addPrivateConnectionPool change it.
	 */
	public abstract boolean isSharedConnectionPoolUsed();

	public abstract String getSharedConnectionPoolName();

	public abstract boolean isPrivateConnectionPoolDefined();

	public abstract String getJndiLocation();

	public abstract String getConnectionFactoryLogLocation();

	public abstract void setConnectionFactoryLogLocation(String location);
	
	public abstract boolean isPrincipalMappingEntriesDefined();
	
	public abstract PrincipalMappingEntries getPrincipalMappingEntries();
	
	public abstract boolean isPrincipalMappingInterfaceDefined();
	
	public abstract String getPrincipalMappingInterface();
	
	public abstract void setPrincipalMappingInterfaceClass(String interfaceClass);
	
	public abstract boolean isJaasModuleDefined();
	
	public abstract String getJaasModule();

	public abstract void setJaasModule(String jaasModule);
	
	/**
	 * XA recovery credentials come back as a raw List, and clearing them and setting a user and
	 * password pair are separate calls.
	 */
	public abstract List getXARecoveryCredentials();
	
	public abstract void clearXARecoveryCredentials();

	public abstract void setXARecoveryCredential(String user, String password);

	public abstract String getConnectionFactoryInterface();

	public abstract String getConnectionInterface();

	public abstract void useConnectionPool(String poolName);
	
	public abstract void disableConnectionPooling();
	
	public abstract void addPrivateConnectionPool(Map poolConfig);
	
	public abstract void setEISSignOnScheme(String scheme);
	
	public abstract PrincipalMappingEntries createPrincipalMappingEntries();
	
	public abstract void initPrincipalMappingProperties();
	
	public abstract JCAConnectionFactoryMetricCallBackIf getFactoryMetrics();
	
	public abstract void persistConfigChange();

}
