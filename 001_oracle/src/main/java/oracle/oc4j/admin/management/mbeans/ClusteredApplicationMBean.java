package oracle.oc4j.admin.management.mbeans;

import java.util.HashMap;

import oracle.oc4j.admin.management.mbeans.proxies.ClusteredApplicationMBeanProxy;

/**
 * The JMX interface -- the set of elements which are
 * exposed by the JMX MBean.
 */
public interface ClusteredApplicationMBean extends ClusteredApplicationMBeanProxy,
                                                   J2EEManagedObject
{
    /**
     * @return The name of the application.
     */
    public String getApplicationName();

    /**
     * @return The name used to identify this application and all of 
     * its clusterable objects to the clustering framework.
     */
    public String getGroupName();

    /**
     * @return True if this application is an HTTP application
     */
    public boolean isHttpApplication();

    /** 
     * This method will return true if clustering is configured 
     * for this application      
     */
    public boolean isClustered();

    /** 
     * Configure this application for clustering.     
     * @param clustered True if this application should be configured for clustering.  False
     * otherwise. 
     */
    public void setClustered(boolean clustered);

    /**
     * @return The current replication protocol.
     */
    public String getProtocol();

    /**
     * ModelMBean Operation
     * Set the default replication protocol for this application.
     * @param protocol The new replication protocol.
     */
    public void setProtocol(String protocol);

    /**
     * Get the properties for the current replication protocol.
     * @return hash table containing the replication protocol parameters.
     */
    public HashMap getProtocolSettings();

    /**
     * ModelMBean Operation
     * Change the parameters for the current replication protocol.
     * @param settingsDetail hash table containing the replication protocol parameters.
     */
    public void setProtocolSettings(HashMap settingsDetail);

    /**
     * ModelMBean Operation
     * Set the replication policy for this application.
     * @param triggerName The trigger for the session data replication policy. 
     * @param scopeName The scope of the session data replication policy.
     */
    public void setReplicationPolicy(String triggerName, String scopeName);


    /**
     * @return The display name for the replication policy trigger.
     */
    public String getReplicationPolicyTrigger();
    
    /**
     * @return The display name for the replication policy scope.
     */
    public String getReplicationPolicyScope();

    /**
     * @return True if the cluster tag is available for this application.  False otherwise.
     */
    public boolean isClusterTagAvailable();

    /**
     * @return Boolean value.
     */
    public boolean useParentClusterConfig();

    /**
     * Set the inherit clustering flag to the specified value.
     * @param useParent True if the parent clustering configuration should
     * be used.  False otherwise.
     */
    public void setUseParentClusterConfig (boolean useParent);

    /**
     * ModelMBean Operation
     * Complete processing of the pending cluster configuration changes.
     */ 
    public void applyChanges();
}
