/*
 * Callback contract for an application's cluster settings, extending StateManageable. It reads and
 * sets the clustered flag, the protocol, a protocol settings map, and replication and flow-control
 * policies. storeClusterConfig and applyChanges are separate from the setters.
 */
package oracle.oc4j.admin.management.callbackinterfaces;

import java.util.HashMap;

import oracle.oc4j.admin.management.mbeans.StateManageable;

public interface ClusteredApplicationCallBackIf extends StateManageable {
	
	String getApplicationName();
	String getGroupName();
	boolean isHttpApplication();
	boolean isClustered();
	boolean useParentClusterConfig();
	
	void setClustered(boolean flag);
	void setProtocol(String protocol);
	String getProtocol();
	
	void setProtocolSettings(HashMap protocolSettings);
	HashMap getProtocolSettings();
	
	void storeClusterConfig();
	boolean isClusterTagAvailable();
	void applyChanges();
	
	public void setUseParentClusterConfig(boolean useParentClusterConfig);	
	
	/**
	 * The replication policy is set as one trigger and scope pair but is read back through two
	 * separate getters.
	 */
	public void setReplicationPolicy(String trigger, String scope);
	/**
	 * Synchronous replication is set from one String, while the read side splits into
	 * getSynchronousReplicationTimeout and isSynchronousReplicationEnabled.
	 */
	public void setSynchronousReplication(String value);
	public String getSynchronousReplicationTimeout ();	
	public String getReplicationPolicyTrigger();
	public String getReplicationPolicyScope();
	public void setFlowControlPolicy(HashMap flowControl);
	public HashMap getFlowControlPolicy(); 
	public boolean isFlowControlEnabled();
	public boolean isSynchronousReplicationEnabled();
	
}
