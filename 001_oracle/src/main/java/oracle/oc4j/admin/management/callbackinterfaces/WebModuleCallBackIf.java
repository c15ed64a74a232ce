/*
 * Declares the callbacks a web module management bean uses to read a web module's descriptor data
 * (welcome files, session timeout, servlet, filter and error mappings, references, security and
 * JSP settings) and to change part of it. It extends both module callback interfaces, so one
 * implementation serves the general module view and this one. Changes go through setters and add
 * or remove calls, and persistUpdates writes pending updates and can fail with IOException or
 * InstantiationException.
 */
package oracle.oc4j.admin.management.callbackinterfaces;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import oracle.oc4j.admin.management.shared.WebModuleJspConfig;
import oracle.oc4j.admin.management.shared.WebModuleLoginConfig;

public interface WebModuleCallBackIf extends J2EEModuleCallBackIf, J2EEWSModuleCallBackIf
{
  public String getWebURL(); 

  public String getDescription();
  public String getDisplayName();
  public boolean isDistributable();
  public List getWelcomeFiles();
  public void setWelcomeFiles(List welcomeFiles);
  public void addNewWelcomeFile(String welcomeFile);
  public void removeWelcomeFile(String welcomeFile);
  public int getSessionTimeout();
  public void setSessionTimeout(int secs);
  public List getContextParams();
  public List getLocalServletMappings();
  public List getLocalErrorPages();
  public HashMap getLocaleEncodingMappingList();
  public List getDestinationReferences();
  public List getResourceEnvironmentReferences();
  public WebModuleLoginConfig getLoginConfig();
  public WebModuleJspConfig getJspConfig(); 
  public List getLocalMimeMappings();
  public List getLocalFilterMappings();
  public void setFilterMappings(List list);
  /**
   * Only the add call takes dispatchers. Removal identifies a mapping by filter name, URL pattern
   * and servlet name alone.
   */
  public void addFilterMapping(String name, String urlPattern,  String servletName, String[] dispatchers) throws InstantiationException;
  public void removeFilterMapping(String name, String urlPattern,  String servletName);  
  public List getLocalEJBReferences();
  public List getRemoteEJBReferences();
  public List getResourceReferences();
  public List getSecurityRoles();
  public List getLocalFilters();
  public List getSecurityConstraints();  
  /**
   * Servlet beans are created on request, all at once or one by name, keyed by the application
   * name and the WAR URI.
   */
  public void loadAllServletMBeans(String applicationName, String warURI);
  public void loadServletMBean(String servletName, String applicationName, String warURI);
  public List getEnvironmentEntries(); 
  public boolean isSynthetic();
  /**
   * Unlike the other setters, this one takes a bSaved flag and declares IOException.
   */
  public void setDistributable(boolean distributable, boolean bSaved) throws IOException;
  public void persistUpdates() throws IOException, InstantiationException;    
}
