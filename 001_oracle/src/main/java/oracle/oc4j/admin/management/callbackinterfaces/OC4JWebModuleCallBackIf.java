/*
 * Declares the settings of a web module on top of the J2EEModuleCallBackIf and
 * J2EEWSModuleCallBackIf members. These cover environment entries, EJB and resource references,
 * virtual directories, expiration settings, classloading, working directories, and session
 * tracking and cookies. Most settings come as a get and set pair. persistUpdates is the only
 * member that declares IOException.
 */
package oracle.oc4j.admin.management.callbackinterfaces;

import java.io.IOException;
import java.util.List;
import java.util.Properties;

import oracle.oc4j.admin.management.shared.WebModuleSessionTracking;

public interface OC4JWebModuleCallBackIf extends J2EEModuleCallBackIf,
						 		J2EEWSModuleCallBackIf
{
  /**
   * Returns a raw List. setEnvironmentEntryMappings takes a whole list, while setEnvironmentEntry
   * addresses a single entry by its name.
   */
  public List getEnvironmentEntryMappings()
      throws InstantiationException ;
				
  public void setEnvironmentEntryMappings(List environments);
		
  public void setEnvironmentEntry(String envName, String value);

  public List getEJBReferenceMappings();

  /**
   * Virtual directories are exchanged as a Properties object, and get, set, add and remove can
   * each throw InstantiationException.
   */
  public Properties getVirtualDirectories()
      throws InstantiationException ;

  public void setVirtualDirectories(Properties virtDirs)
      throws InstantiationException;

  /**
   * A virtual directory is identified by its virtual path and real path pair;
   * removeVirtualDirectory takes both.
   */
  public void addVirtualDirectory(String virtualPath, String realPath)
      throws InstantiationException;

  public void removeVirtualDirectory(String virtualPath, String realPath)
      throws InstantiationException;

  /**
   * The getter is named for local settings, while setExpirationSettings takes a full List. Add and
   * remove identify one setting by its expires and urlPattern pair.
   */
  public List getLocalExpirationSettings();

  public void setExpirationSettings(List expirationSettings);

  /**
   * expires is passed as a String, not a number.
   */
  public void addExpirationSetting(String expires, String urlPattern)
      throws InstantiationException;

  /**
   * Unlike addExpirationSetting, removal declares no InstantiationException.
   */
  public void removeExpirationSetting(String expires, String urlPattern);

  public boolean getSearchLocalClassesFirst();

  public boolean getIncludeWarManifestClassPath();

  public void setSearchLocalClassesFirst(boolean searchLocalClassesFirst);

  public void setIncludeWarManifestClassPath(boolean includeWarManifestClassPath);

  public String getClasspath();

  public void setClasspath(String classpath)
      throws InstantiationException;

  public int getDefaultBufferSize();

  public void setDefaultBufferSize(int size);

  public boolean getDirectoryBrowsingAllowed();

  public void setDirectoryBrowsingAllowed(boolean isDirBrowsingAllowed);

  public long getLastModifiedCheckInterval();

  public void setLastModifiedCheckInterval(long lastModifiedCheckInterval);

  public String getPersistencePath();

  public void setPersistencePath(String persistencePath);

  public String getServletDirectory();

  public void setServletDirectory(String servletDirectory);

  public String getSourceDirectory();

  public void setSourceDirectory(String sourceDirectory);

  public String getTemporaryDirectoryPath();

  /**
   * The setter is named setTemporaryDirectory, while its getter is getTemporaryDirectoryPath.
   */
  public void setTemporaryDirectory(String temporaryDirectoryPath);

  public void setEJBReferenceMappings(List references);

  public void setEJBReferenceMapping(String name, String jndiLocation);

  public List getResourceRefMappings();

  public void setResourceRefMappings(List references);

  /**
   * Each resource reference is addressed by its ref name: its location and context location are
   * set separately, and context attributes are added by name and value and removed by name.
   */
  public void setResourceRefMappingLocation(String ref, String location);

  public void setResourceRefMappingContextLocation(String ref, String location);

  public void addResourceRefMappingContextAttribute(String ref, String name, String value);

  public void removeResourceRefMappingContextAttribute(String ref, String name);

  public WebModuleSessionTracking getSessionTracking();

  public void setSessionTracking(WebModuleSessionTracking tracker);

  /**
   * No getter with this name is declared here; cookie details have their own get and set pairs
   * below.
   */
  public void setUseSessionCookies(boolean enabled);

  public boolean getSendSessionCookie() ;

  public int getSessionCookieMaxAge();

  public void setSessionCookieMaxAge(int maxAge);

  public String getSessionCookiePath();

  public void setSessionCookiePath(String path);

  public boolean getSessionCookieIsSecure();

  public void setSessionCookieIsSecure(boolean isSecure);

  public boolean getSessionCookieIsURLRewriting();

  public void setSessionCookieIsURLRewriting(boolean isURLRewriting);

  public boolean getAutoJoinSession() ;

  public void setAutoJoinSession(boolean autoJoin);

  public String getSessionCookieDomain();

  public void setSessionCookieDomain(String domain);

  /**
   * Trackers can be listed, replaced as a whole list, or added and removed by name. Only add and
   * remove declare InstantiationException.
   */
  public List getSessionTrackers();

  public void addSessionTracker(String name) throws InstantiationException;

  public void removeSessionTracker(String name) throws InstantiationException;

  public void setSessionTrackers(List trackers);

  public void persistUpdates() throws IOException, InstantiationException;
}
