package oracle.oc4j.admin.management.mbeans;

import java.util.List;
import java.util.Properties;

import oracle.oc4j.admin.jmx.exceptions.InvalidArgumentValueException;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.management.mbeans.proxies.OC4JWebModuleMBeanProxy;
import oracle.oc4j.admin.management.shared.WebModuleClassLoader;
import oracle.oc4j.admin.management.shared.WebModuleSessionTracking;

/**
 * Management interface for OC4J web modules.
 */
public interface OC4JWebModuleMBean 
                 extends OC4JWebModuleMBeanProxy,
                         J2EEModule,
                         J2EEWSModule
{

    /**
     * Gets the classpath for this Web Module.
     * @return String represention of the classpath.
     */
    public String getclasspath();

    /**
     * Sets the classpath for this web module.
     * @param classpath The classpath for this web module.
     * @exception InvalidArgumentValueException Thrown if the arg is bad.
     */
    public void setclasspath(String classpath)
                    throws InvalidArgumentValueException;

    /**
     * Gets the mapping of virtual directories for this web module.
     * @return Properties representation of the virtual directory path.
     * @exception JMXRuntimeException Thrown if the mapping can not be found.
     */
    public Properties getvirtualDirectory()
                      throws JMXRuntimeException;

    /**
     * Adds a virtual directory path mapping to the web module.
     * @param virtualPath   The virtual path.
     * @param directory     The actual directory path.
     * @exception InvalidArgumentValueException Thrown if the argument is bad.
     */
    public void addVirtualDirectory(String virtualPath,
                                    String directory)
                                    throws InvalidArgumentValueException;

    /**
     * Removes a virtual directory path mapping to the web module.
     * @param virtualPath   The virtual path.
     * @param directory     The actual directory path.
     * @exception InvalidArgumentValueException Thrown if the argument is bad.
     */
    public void removeVirtualDirectory(String virtualPath,
                                       String directory)
                                       throws InvalidArgumentValueException;

    /**
     * Sets the  mapping of virtual directories for this web module.
     * @param virtualDirectory Properties representation of the virtual directory path.
     * @exception InvalidArgumentValueException Thrown if the argument is bad.
     */
    public void setvirtualDirectory(Properties virtualDirectory)
                throws InvalidArgumentValueException;

    /**
     * Returns the session tracking config for this web module.
     * @return  The session tracking config.
     */
    public WebModuleSessionTracking getsessionTracking();

    /**
     * Sets the session tracking for this web module.
     * @param  sessionTracking The session tracking object.
     */
    public void setsessionTracking(WebModuleSessionTracking sessionTracking);

    //
    // Reference mappings for OC4JResourceRef.
    //
    /**
     * Returns the list of resource reference mappings for this web module.
     *
     * @return Returns the list of resource reference mappings for this web module.
     */
    public java.util.List getresourceRefMappings();

    /**
     * This sets the list of resource reference mappings for this web module.
     * @param  resourceRefMappings The new list of resource reference mappings for this web module.
     */
    public void setresourceRefMappings(java.util.List resourceRefMappings);

    //
    // Environment entry mappings.
    //
    /**
     * Returns the list of environment entry reference mappings for this web module.
     * @return Returns the list of environment entry reference mappings for this web module.
     */
    public java.util.List getenvEntryMappings();

    /**
     * This sets the list of environment entry reference mappings for this web module.
     * @param envEntryMappings - the new list of invironment entry mappings to set.
     */
    public void setenvEntryMappings(java.util.List envEntryMappings);
  
    /**
     * Set a single environment entry value.
     * @param entryName - name of the entry.
     * @param entryValue - value of the entry.
     */
    public void setEnvEntryMapping(String entryName, String entryValue)
    throws InvalidArgumentValueException;

    //
    // EJB Reference mappings
    //
    /**
     * Returns the list of EJB reference mappings for this web module.
     *
     * @return Returns the list of EJB reference mappings for this web module.
     */
    public java.util.List getejbRefMappings();

    /**
     * This sets the list of EJB reference mappings for this web module.
     */
    public void setejbRefMappings(java.util.List ejbRefMappings);

    /**
     * Set a single entry for an EJB Reference mapping for this web module.
     * @param    refName    The name of the mapping.
     * @param    refValue    The name of the value.
     */
    public void setEjbRefMapping(String refName, String refValue)
    throws InvalidArgumentValueException;

    /**
     * Returns the expiration setting list for this web module.
     * @return  Returns the expiration setting list for this web module.
     */
    public java.util.List getexpirationSettings();

    /**
     * Returns the classloader definition for this web module.
     * @return  Returns the classloader definition for this web module.
     */
    public WebModuleClassLoader getwebAppClassLoader();

    /**
     * Sets the classloader definition for this web module.
     * @param webAppClassLoader The classloader definition for this web module. 
     */
    public void setwebAppClassLoader(WebModuleClassLoader webAppClassLoader);

    // 
    // Class loader searchLocalClassFirst. Searches the local class 
    // before delegating to the parent.
    //
    /**
     * Sets the searchLocalClassFirst field.
     * 
     * This enhancement allows the loading and defining 
     * of each class by the local classloader first before consulting it's 
     * parent classloaders.
     * As a result, there is no need to rejar the system classes into various 
     * deployment module (EAR/WAR) classes to work around package version 
     * conflicts.  
     *
     * @param  searchLocalClassFirst The searchLocalClassFirst field
     */
    public void setsearchLocalClassFirst(boolean searchLocalClassFirst);

    /**
     * Returns the searchLocalClassFirst field.
     * @return  searchLocalClassFirst
     */
    public boolean getsearchLocalClassFirst();
  
    //
    // Including the manifest path into the WebApp classloader
    // 
    /**
     * Sets the includeWarManifestClassPath field.
     * @param  includeWarManifestClassPath The includeWarManifestClassPath field
     */
    public void setincludeWarManifestClassPath(boolean includeWarManifestClassPath);

    /**
     * Returns the includeWarManifestClassPath flag.
     * @return  includeWarManifestClassPath
     */
    public boolean getincludeWarManifestClassPath();
  
    //
    // Additional various attributes.
    //
    /**
     * Returns the default buffer size for this web module.
     * @return  Returns the default buffer size for this web module.
     */
    public int getdefaultBufferSize();

    /**
     * Sets the default buffer size for this web module.
     * @param  defaultBufferSize The default buffer size for this web module.
     */
    public void setdefaultBufferSize(int defaultBufferSize);

    /**
     * Returns the directory browsing flag for this web module.
     * @return  Returns the directory browsing flag for this web module.
     */
    public String getdirectoryBrowsing();

    /**
     * Sets the directory browsing flag for this web module.
     * @param  directoryBrowsing Directory browsing flag for this web module.
     */
    public void setdirectoryBrowsing(String directoryBrowsing);

    /**
     * Returns the file modification interval for this web module.
     * @return  Returns the file modification interval for this web module.
     */
    public long getfileModificationCheckInterval();

    /**
     * Sets the file modification interval for this web module.
     * @param  fileModificationCheckInterval File modification interval.
     */
    public void setfileModificationCheckInterval(long fileModificationCheckInterval);

    /**
     * Returns the persistent attribute persistencePath for this web module.
     * @return  Returns the persistent attribute persistencePath for this web module.
     */
    public String getpersistencePath();

    /**
     * Sets the persistent attribute persistencePath for this web module.
     * @param  persistencePath The persistent attribute persistencePath for this web module.
     */
    public void setpersistencePath(String persistencePath);

    /**
     * Returns the persistent attribute servletWebDir for this web module.
     * @return  Returns the persistent attribute servletWebDir for this web module.
     */
    public String getservletWebDir();

    /**
     * Sets the persistent attribute servletWebDir for this web module.
     * @param  servletWebDir The persistent attribute servletWebDir for this web module.
     */
    public void setservletWebDir(String servletWebDir);

    /**
     * Returns the persistent attribute sourceDirectory for this web module.
     * @return  Returns the persistent attribute sourceDirectory for this web module.
     */
    public String getsourceDirectory();

    /**
     * Sets the persistent attribute sourceDirectory for this web module.
     * @param  sourceDirectory The persistent attribute sourceDirectory for this web module.
     */
    public void setsourceDirectory(String sourceDirectory);

    /**
     * Returns the persistent attribute temporaryDirectory for this web module.
     * @return  Returns the persistent attribute temporaryDirectory for this web module.
     */
    public String gettemporaryDirectory();

    /**
     * Sets the persistent attribute temporaryDirectory for this web module.
     * @param  temporaryDirectory The persistent attribute temporaryDirectory for this web module.
     */
    public void settemporaryDirectory(String temporaryDirectory);

    /**
     * Sets the usecookies attribute.
     * @param  useCookies The usecookies attribute.
     */
    public void setuseCookies(boolean useCookies);

    /**
     * Returns the use cookies attribute.
     * @return  Returns the use cookies attribute.
     */
    public boolean getuseCookies();

    /**
     * Returns the cookie age attribute.
     * @return the cookie age attribute.
     */
    public int getcookieMaxAge();

    /**
     * Sets the cookie age attribute.
     * @param  cookieMaxAge The cookie age attribute.
     */
    public void setcookieMaxAge(int cookieMaxAge);

    /**
     * Returns the cookie domain attribute.
     * @return  Returns the cookie domain attribute.
     */
    public String getcookieDomain();

    /**
     * Sets the cookie domain attribute.
     * @param  cookieDomain The cookie domain attribute.
     */
    public void setcookieDomain(String cookieDomain);

    /**
     * Returns the cookie path attribute.
     * @return  Returns the cookie path attribute.
     */
    public String getcookiePath();

    /**
     * Sets the cookie path attribute.
     * @param  cookiePath The cookie path attribute.
     */
    public void setcookiePath(String cookiePath);

    /**
     * Returns the cookie is secure attribute.
     * @return  Returns the cookie is secure attribute.
     */
    public boolean getcookieIsSecure();

    /**
     * Sets the cookie is secure attribute.
     * @param  cookieIsSecure The cookie is secure attribute.
     */
    public void setcookieIsSecure(boolean cookieIsSecure);

    /**
     * Returns the cookie is URL rewriting attribute.
     * @return  Returns the cookie is URL rewriting attribute.
     */
    public boolean getcookieIsURLRewriting();

    /**
     * Sets the cookie is URL rewriting attribute.
     * @param  cookieIsURLRewriting The cookie is URL rewriting attribute.
     */
    public void setcookieIsURLRewriting(boolean cookieIsURLRewriting);

    /**
     * Sets the autoJoinSession attribute.
     * @param  autoJoinSession The autoJoinSession attribute.
     */
    public void setautoJoinSession(boolean autoJoinSession);

    /**
     * Returns the auto join session attribute.
     * @return  Returns the auto join session attribute.
     */
    public boolean getautoJoinSession();

    /**
     * Returns the session tracker list for this web module.
     * @return  The session tracker list for this web module.
     */
    public List getsessionTrackers();

    /**
     * Sets the session tracker list for this web module.
     * @param  sessionTrackers The session tracker list for this web module.
     */
    public void setsessionTrackers(
            List sessionTrackers);

    // 
    // Methods for sessionTrackers
    //
    /**
     * Add a session tracker for this web module.
     * @param  tracker The session tracker to add.
     */
    public void addSessionTracker(String tracker);

    /**
     * Remove a session tracker for this web module.
     * @param  tracker The session tracker to remove.
     */
    public void removeSessionTracker(String tracker);

    // 
    // Expiration settings
    //
    /**
     * Adds a new expiration setting.
     * @param urlPattern  The URL pattern.
     * @param expires - expiration string.
     * @exception     InvalidArgumentValueException    The exception.
     */
    public void addExpirationSetting(String urlPattern, String expires)
        throws InvalidArgumentValueException;

    /**
     * This sets the combined expiration setting list.
     * @param settings   a list of expiration settings.
     */
    public void setexpirationSettings(java.util.List settings);

    
    // 
    // Mapping Elements.
    //
    /**
     * Set a resource reference mapping's location (JDBC-pool) resource.
     * @param logicalName - the logical name of the resource.
     * @param location - the new location name.
     */
    public void setResourceRefMappingLocation(String logicalName, String location)
                                              throws InvalidArgumentValueException;

    /**
     * Set a resource reference mapping's context location (JNDI-context) resource.
     * @param logicalName - the logical name of the resource.
     * @param location - the new location name.
     */
    public void setResourceRefMappingContextLocation(String logicalName, String location)
                                              throws InvalidArgumentValueException;

    /**
     * Add an attribute to the resource reference mapping's context entry.
     * @param    logicalName     The resource reference's logical name.
     * @param    key        the   key.
     * @param    value      the  value.
     */
    public void 
    addResourceRefMappingContextAttribute(String logicalName,
                                          String key,
                                          String value)
                                          throws InvalidArgumentValueException;

    /**
     * Removes an  attribute to the resource reference mapping's context entry.
     * @param    logicalName        The resource reference's logical name.
     * @param    key        the   key.
     */
    public void 
    removeResourceRefMappingContextAttribute(String logicalName,
                                             String key)
                                             throws InvalidArgumentValueException;
      

    /**
     * Removes an element from the expiration list.
     * @param    urlPattern    The URL pattern of the element to be removed.
     * @param    expires    the expiration setting.
     */
    public void removeExpirationSetting(String urlPattern, String expires)
        throws InvalidArgumentValueException;

} // OC4JWebModuleMBean
