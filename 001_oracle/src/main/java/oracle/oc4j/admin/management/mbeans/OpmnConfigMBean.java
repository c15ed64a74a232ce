package oracle.oc4j.admin.management.mbeans;

import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;

import oracle.j2ee.admin.jmx.exception.config.ConfigMBeanException;
import oracle.oc4j.admin.management.mbeans.proxies.OpmnConfigMBeanProxy;

/**
 * OpmnConfigMBean represents the Opmn Configuration Management API. It 
 * supports configuration management related operations for
 * OPMN and its components.
 */
public interface OpmnConfigMBean extends OpmnConfigMBeanProxy, J2EEManagedObject {

	/**
	 * Reloads MBean hierarchy for OPMN.
	 */
	public void reloadMBean() throws ConfigMBeanException;
	
	/**
	 * Reloads OPMN.
	 */
	public void reloadOPMN() throws ConfigMBeanException;
	
    /**
     * Returns array of ObjectNames of all the component MBeans 
     * for this OPMN.
     * 
     * @return array of ObjectNames of all the component MBeans for 
     * this OPMN.
     * 
     * @exception ConfigMBeanException if any error is hit in getting
     * the array of ObjectNames of all the component MBeans
     */
    public ObjectName[] getComponents() throws ConfigMBeanException;
    
    /**
     * Gets all the attributes for Notification server.
     * 
     * @return CompositeData object containing all the attributes for 
     * the notification server.
     * 
     * @exception ConfigMBeanException if an error is hit 
     * while getting the attributes for Notification server.
     */
    public CompositeData getNotificationServerAttrs()
            throws ConfigMBeanException;

   /**
    * Gets one of the attributes for Notification server.
    * 
    * @param attrName name of the attribute based on which the 
    * corresponding value to be returned.
    * 
    * @return value of the attribute stored in the Notification server. 
    */
    public String getNotificationServerAttr(String attrName)
            throws ConfigMBeanException;

    /**
     * Sets an attribute for Notification server.
     * 
     * @param attrName name of the attribute to be set.
     * @param value  value associated with the attribute.
     */
    public void setNotificationServerAttr(String attrName, String value)
            throws ConfigMBeanException;

    /**
     * Removes an attribute for Notification server.
     * 
     * @param attrName name of the attribute to be removed.
     */
    public void removeNotificationServerAttr(String attrName)
            throws ConfigMBeanException;

    /**
     * Gets all the settings for Notification server.
     * 
     * @return CompositeData object containing all the settings for 
     * the notification server.
     * 
     * @exception ConfigMBeanException if an error is hit 
     * while getting the settings for Notification server.
     */
    public CompositeData getNotificationServerSettings()
            throws ConfigMBeanException;

    /**
    * Gets one of the settings for Notification server.
    * 
    * @param settingName name of the setting based on which the 
    * corresponding value to be returned.
    * 
    * @return value of the setting stored in the Notification server. 
    * 
    * @exception ConfigMBeanException if an error is hit
    * while getting the settings for Notification server.   
    */
    public CompositeData getNotificationServerSetting(String settingName)
                                throws ConfigMBeanException;

    /**
     * Sets a setting for Notification server.
     * 
     * @param settingName name of the setting to be set.
     * @param values  value associated with the setting.
     * 
     * @exception ConfigMBeanException if an error is hit 
     * while setting for Notification server.
     */
    public void setNotificationServerSetting(String settingName, CompositeData values)
            throws ConfigMBeanException;

    /**
     * Removes a setting for Notification server.
     * 
     * @param settingName name of the setting to be removed.
     * 
     * @exception ConfigMBeanException if an error is hit 
     * while removing the setting information for Notification server.
     */
    public void removeNotificationServerSetting(String settingName)
                                    throws ConfigMBeanException;

    /**
     * Gets the name attribute value of all the topologies involved in OPMN.
     * 
     * @return CompositeData for this method.
     * 
     * @exception ConfigMBeanException if an error is hit 
     * while getting the attributes for topologies.
     */
    public CompositeData getTopologies() throws ConfigMBeanException;

    /**
     * Gets the multicast name value for a topology with a given name.
     * 
     * @param topologyName name of the topology based on which a 
     * particular value to be returned.
     * 
     * @return String containing the value for a given topology name.
     * 
     * @exception ConfigMBeanException if an error is hit
     * while getting the multicast name attribute for a topology with a given name.
     */
    public java.lang.String getTopology(java.lang.String topologyName)
            throws ConfigMBeanException;

    /**
     * Sets the name and/or multicast name value of a given topology.
     * 
     * @param topologyName name of the topology whose value needs to be 
     * set.
     * @param multicastName multicast name value to be set.
     * @param append append flag for this method.
     * 
     * @exception ConfigMBeanException if an error is hit
     * while setting the value of the topology with a given name.
     */
    public void setTopology(java.lang.String topologyName,
                            java.lang.String multicastName, boolean append)
            throws ConfigMBeanException;

    /**
     * Removes the name and/or multicast name value of a given topology.
     * 
     * @param topologyName name of the topology whose value needs to be 
     * removed.
     * 
     * @exception ConfigMBeanException if an error is
     * hit while removing the topology for a given topology name. 
     */
    public void removeTopology(java.lang.String topologyName)
            throws ConfigMBeanException;

    /**
     * Creates an oc4j GroupComp MBean.
     * 
     * @param groupName name of the oc4j group to be created.
     * 
     * @exception ConfigMBeanException if an error occurs.
     * 
     * @return ObjectName of the OpmnCompOc4jGroupMBean to be created.
     */
    public ObjectName createOc4jGroup(java.lang.String groupName)
            throws ConfigMBeanException;

    /**
     * Removes an oc4j GroupComp MBean.
     * 
     * @param groupName name of oc4j group to be removed.
     * 
     * @exception ConfigMBeanException if an error occurs.
     */
    public void removeOc4jGroup(java.lang.String groupName)
            throws ConfigMBeanException;

    /**
     * Returns all the Oc4j GroupComp MBeans present in OPMN.
     * 
     * @return array of ObjectNames of OpmnCompOc4jGroup MBeans 
     * present in OPMN.
     */
    public ObjectName[] getOc4jGroups();

    /**
     * Returns the Oc4j GroupComp MBean for a given oc4j group name.
     * 
     * @param groupName name of oc4j group to be fetched.
     * 
     * @return ObjectName of the OpmnCompOc4jGroup MBean for a given 
     * oc4j group name.
     * 
     * @exception ConfigMBeanException if an error occurs.
     */
    public ObjectName getOc4jGroup(String groupName)
            throws ConfigMBeanException;

    /**
     * Counterpart of getOc4jGroups for OHS components. Like getOc4jGroups, and unlike
     * getComponents, it declares no ConfigMBeanException.
     */
    public ObjectName[] getOhsComponents();

    /**
     * Takes only the instance name, with no group name. Lookup failures surface as
     * ConfigMBeanException.
     */
    public ObjectName getOc4jInstance(String oc4jName)
            throws ConfigMBeanException;

    /**
     * Returns all parameters in one CompositeData and declares no checked exception, whereas the
     * single-parameter accessors below do.
     */
    public CompositeData getParameters();

    /**
     * A parameter is addressed by the pair (category, paramName). The setter and remover below
     * take the same pair.
     */
    public String getParameter(String category, String paramName)
            throws ConfigMBeanException;

    /**
     * The value is given as a String, matching what getParameter returns.
     */
    public void setParameter(String category, String paramName, String value)
            throws ConfigMBeanException;

    public void removeParameter(String category, String paramName)
            throws ConfigMBeanException;

    /**
     * Returns every environment as an array with one CompositeData each. getEnvironment returns a
     * single one by name and can throw.
     */
    public CompositeData[] getEnvironments();

    public CompositeData getEnvironment(String envName)
            throws ConfigMBeanException;

    /**
     * Takes a whole array of paths, whereas appendEnvironment takes a single path. Both carry the
     * same append and conversion flags.
     */
    public void addEnvironment(String envName, String[] envValues,
                               boolean append, boolean conversion)
            throws ConfigMBeanException;

    public void appendEnvironment(String envName, String envValue,
                                  boolean append, boolean conversion)
            throws ConfigMBeanException;

    /**
     * Removes the environment by name. Failures surface as ConfigMBeanException.
     */
    public void removeEnvironment(String envName)
            throws ConfigMBeanException;

    /**
     * iasInstanceId and iasInstanceName are read-only here, since no setters are declared for
     * them.
     */
    public String getiasInstanceId();

    public String getiasInstanceName();

    /**
     * routingId is the one read-write property at this level. The getter declares no exception,
     * while the setter does.
     */
    public String getroutingId();

    public void setroutingId(String routingId)
            throws ConfigMBeanException;	
}
