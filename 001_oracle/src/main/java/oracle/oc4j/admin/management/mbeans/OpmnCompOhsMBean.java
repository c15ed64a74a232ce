package oracle.oc4j.admin.management.mbeans;

import oracle.j2ee.admin.jmx.exception.config.ConfigMBeanException;
import oracle.oc4j.admin.management.mbeans.proxies.OpmnCompOhsMBeanProxy;

/**
 * OpmnCompOhsMBean represents the OHS component.
 */
public interface OpmnCompOhsMBean extends OpmnCompMBean, OpmnCompOhsMBeanProxy {

	/**
	 * Gets the routing id of HTTP server managed by the OHS instance.
     *
     * @return the value of routing id
	 */
	public String getroutingId();
	
	/**
	 * Sets the routing id of HTTP server managed by the OHS instance.
     *
     * @param routingId routing id of HTTP server
     *
     * @exception ConfigMBeanException if an error is hit while setting 
     * the routing id
	 */
	public void setroutingId(String routingId) 
			throws ConfigMBeanException;

}
