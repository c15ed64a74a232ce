package oracle.oc4j.admin.management.mbeans;

import java.util.Map;

import javax.management.ObjectName;

import oracle.j2ee.admin.jmx.exception.config.ConfigMBeanException;
import oracle.oc4j.admin.management.mbeans.proxies.OpmnCompOc4jGroupMBeanProxy;

/**
 * OpmnCompOc4jGroupMBean represents an oc4j group component.
 */
public interface OpmnCompOc4jGroupMBean extends OpmnCompMBean, OpmnCompOc4jGroupMBeanProxy {

	/**
	 * Gets an array of ObjectNames of all oc4j process mbeans contained in this group.
     *
     * @return an array of ObjectName
	 */
	public ObjectName[] getOc4jProcs();

	/**
	 * Creates oc4j instance and corresponding mbean.
	 *
	 * @param oc4jName oc4j process name
	 * @param password admin password to be used
	 * @param start start this process after creation
	 * @param addProps additional properties as name/value pairs
     *
     * @exception ConfigMBeanException if an error is hit
     * while creating the OC4J instance. 
     *
     * @return ObjectName of the process MBean of the new instance.
	 */
	public ObjectName createOc4j(String oc4jName, String password,
                                 boolean start, Map addProps)
                                 throws ConfigMBeanException;

	/**
	 * Moves an oc4j instance from this group to another group.
     * 
     * @param oc4jName name of the oc4j instance to be moved
     * @param groupName name of the target group
     * 
     * @exception ConfigMBeanException if an oc4j instance with the given name
     * does not exist in this group, if it is running, or if the target group
     * is this group or can't be found.
     * 
     * @return ObjectName of the process MBean registered in the target group.
     */
    public ObjectName moveOc4j(String oc4jName, String groupName) throws ConfigMBeanException;
	
    /**
	 * Removes an oc4j instance.
	 *
	 * @param oc4jName oc4j process name
	 * @exception ConfigMBeanException if an error is hit
     * while removing the OC4J instance.
	 */
	public void removeOc4j(String oc4jName) throws ConfigMBeanException;

	/**
	 * In OpmnCompOc4jGroup this reads the routing-id start parameter. A read error is only logged,
	 * and null is returned.
	 */
	public String getroutingId();
	/**
	 * Goes through the group's callback, and its errors reach the caller.
	 */
	public void setroutingId(String routingId) throws ConfigMBeanException;

    /**
     * In OpmnCompOc4jGroup this is true only when the group holds oc4j instances alone and each is
     * removable. A pure group with no instances counts as removable.
     */
    public boolean isremovable();	
}
