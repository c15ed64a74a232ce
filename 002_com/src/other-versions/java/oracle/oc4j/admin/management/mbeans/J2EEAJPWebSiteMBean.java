package oracle.oc4j.admin.management.mbeans;

import oracle.oc4j.admin.management.shared.OHSRoutingInfo;

/**
 *	MBean interface for the AJP web site, adding OHS routing
 *	attributes and operations to J2EEWebSiteMBean.
 */

public interface J2EEAJPWebSiteMBean extends J2EEWebSiteMBean {

	/**
	 * Routing details about WebModules
	 */
	OHSRoutingInfo[] getOHSRoutingDetail();
	
	/**
	 * Get global OHS routing status.
	 */
	Boolean getOHSRouting();
	
	/**
	  * Set global OHS routing status.
	  */
	void setOHSRouting(Boolean value);
	
	/**
	  * Set the OHS routing status for the WebModule or
	  * J2EEApplication identified by the given object name.
	  */
	void setOHSRouting(String objectName, Boolean value);
	
	/**
	  * Get status for a given WebModule or J2EEApplication
	  */
	Boolean getOHSRouting(String objectName);
	

}
