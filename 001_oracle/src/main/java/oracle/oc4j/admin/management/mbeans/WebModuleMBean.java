package oracle.oc4j.admin.management.mbeans;

import java.util.List;

import javax.management.ObjectName;

import oracle.oc4j.admin.jmx.exceptions.InvalidArgumentValueException;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;
import oracle.oc4j.admin.management.mbeans.proxies.WebModuleMBeanProxy;
import oracle.oc4j.admin.management.shared.WebModuleJspConfig;
import oracle.oc4j.admin.management.shared.WebModuleLoginConfig;

/**
 *
 * MBean to represent the WebModule in the OC4J http server
 *
 *
 */
public interface WebModuleMBean extends WebModuleMBeanProxy, oracle.oc4j.admin.management.mbeans.J2EEModule, oracle.oc4j.admin.management.mbeans.J2EEWSModule, StatisticsProvider {


	/**
	* Array of String values of servlet mbeans
	* @return the string array of servlet mbeans
	* @throws JMXException if the servlet mbeans cannot be got
	*/
	public String[] getservlets()
		throws JMXException;


	/**
	* Array of ObjectName values of servlet mbeans
	*
	* @return the objectName array of servlet mbeans
	*/
	public ObjectName[] getServlets() throws JMXException;

	/**
	* Array of ObjectName values of servlet mbeans corresponding to jsp files
	*
	* @return the objectName array of servlet mbeans corresponding to jsp 
	* files
	*/
	public ObjectName[] getJSPs() throws JMXException;


	/**
	* get the web url
	* @return the string name of web url
	*/
	public String getwebURL();

	/**
	* get the list of j2eeWebSite ObjectNames
	* @return the array of object names of j2eeWebSites associated with webApp
	*/
	public ObjectName[] getJ2eeWebSites();


	/**
	* get the OHS routing setting.
	* @return the OHS routing flag
	*/
	public Boolean getohsRouting();
	/**
	* set the OHS routing setting.
	* @param ohsRouting the OHS routing flag
	*/
	public void setohsRouting(Boolean ohsRouting);


	/**
	* get the context-param collection values
	* @return the list of context-param objects of WebContextParam interface
	*/
	public List getcontextParams();


	/**
	* get the discription
	* @return the string description value that explains the role of a particular 
	* web module
	*/
	 public String getdescription();

	/**
	* get the display name
	* @return the string display name of the web module
	*/
	public String getdisplayName();


        /**
        get whether the web module is distributable.
        @return  true if the web module is distributable
        */

         public boolean getdistributable();


	/**
	* get the servlet-mapping collection values
	* @return the list of servlet-mapping objects of WebServletMappings interface
	*/
	public List getservletMappings();


	/**
	* get the mime-mapping collection values
	* @return the list of mime-mapping objects of WebMimeTypeMapping interface
	*/
	public List getmimeMappings();


	/**
	* get the error-page collection values
	* @return the list of error-page objects of WebErrorPage interface
	*/

	public List geterrorPages();

	/**
	* get the login-config object
	* @return the object of WebModuleLoginConfig interface
	*/
	public WebModuleLoginConfig getloginConfig();


	/**
	* get the jsp-config object
	* @return the object of WebModuleJspConfig interface
	*/
	public WebModuleJspConfig getjspConfig();


	/**
	* get the filter collection values
	* @return the list of filter objects of WebFilters interface
	*/
	public List getfilters();


	/**
	* get the filter-mapping collection values
	* @return the list of filter-mapping objects of WebFilterMappings interface
	*/
	public List getfilterMappings();

	/**
	* populate the filter mapping list
	* @param filterMappings a List of WebFilterMappings
	*/
	public void setfilterMappings(List filterMappings);

    /**
    *@param filterName The name of the filter to map
    *@param urlPattern The url pattern on which this filter has to map
    *@param servletName The name of the servlet to map
    *@param dispatchers the dispatcher events on which to apply the filter
    *
    *
     * @throws InvalidArgumentValueException if the argument passed is invalid.
    */
    public void addFilterMapping(String filterName, String urlPattern,
            String servletName, String[] dispatchers)
        throws InvalidArgumentValueException;
    
    /**
    * Removes the oracleFilterMapping that matches all the attributes
    * passed.
    *@param filterName The name of the filter mapped
    *@param urlPattern The url pattern on which this filter is mapped
    *@param servletName The name of the servlet to map
     * @throws InvalidArgumentValueException if the argument passed is invalid.
    */
    public void removeFilterMapping(String filterName, String urlPattern, String servletName)
        throws InvalidArgumentValueException;

  /**
	* get the session configuration value
	* @return the session timeout value
	*/
	public int getsessionTimeout();

       /**
	* set the session timeout value
	*/
	public void setsessionTimeout(int sessionTimeout);

       /**
	* set the session timeout value
	*/
	public void setSessionTimeout(int sessionTimeout);


	/**
	* get the welcome-file list configuration value
	* @return the list of string array welcome files
	*/
	public List getwelcomeFileList();
       /**
	* set the welcome file list configuration value
	*/
	public void setwelcomeFileList(List welcomeFileList);


         /**
	 * add a welcome file to the list configuration value
	 */
	public void addWelcomeFile(String welcomeFile);


	/**
	 * remove the welcome file from the list configuration value
	 */
	public void removeWelcomeFile(String welcomeFile);

       /**
        * get the security constraint list configuration value
	* @return the list of security constraints
	*/
	public List getsecurityConstraint();

	/**
	* get the security roles collection values
	* @return the list of WebSecurityRole values
	*/

	public List getsecurityRoles();
	/**
	* get the ejb-refs collection values
	* @return the list of ejb-refs values
	*/
	public List getejbRefs();


	/**
	* get the ejb-local-ref collection values
	* @return the list of ejb-local-ref values
	*/
	public List getejbLocalRefs();


	/**
	* get the resource-refs collection values 
	* @return the list of resource-refs values
	*/
	public List getresourceRefs();

	/**
	* get the resource-env- collection values
	* @return the list of resource-env-refs values
	*/
	public List getresourceEnvRefs();


	/**
	* get the message-destination-refs collection values
	* @return the list of message-destination-refs values
	*/
	public List getmessageDestinationRefs();



	/**
	* get the locale-encoding-mapping values
	* @return the list of string arrays which gives
	* the locale local mapping
	*/
	public List getlocaleEncodingMappingList(); 
	

/**
 * Loads MBeans for all the Servlets in this web module.
 */
public void loadAllServletMBeans();
	
/**
 * Loads MBeans for given Servlet in this web module.
 */
public void loadServletMBean(String servletName);

	/**
	* get the env-entry collection values
	* @return the list of env-entry values
	*/
	public List getenvEntries();


	/**
	* re-read OHS routes for the excluded context.
	*/
	public void updateOHSRoutingDetail();
	
}
