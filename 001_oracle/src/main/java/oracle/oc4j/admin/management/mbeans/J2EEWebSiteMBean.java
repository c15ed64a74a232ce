/*
 * Lists the web-site attribute getters and the two log setters that J2EEWebSite implements, on top
 * of the proxy and state-manageable interfaces it extends. Getters use lower-case attribute
 * suffixes. defaultWebApp and webApps duplicate defaultWebApplicationInfo and webApplicationsInfo.
 */
package oracle.oc4j.admin.management.mbeans;

import oracle.oc4j.admin.jmx.exceptions.InvalidArgumentValueException;
import oracle.oc4j.admin.management.mbeans.proxies.J2EEWebSiteMBeanProxy;
import oracle.oc4j.admin.management.shared.WebBinding;
import oracle.oc4j.admin.management.shared.WebSiteAccessLog;
import oracle.oc4j.admin.management.shared.WebSiteODLAccessLog;
import oracle.oc4j.admin.management.shared.WebSiteSSLConfig;

public interface J2EEWebSiteMBean extends J2EEWebSiteMBeanProxy, J2EEStateManageableObject
{
  String getdescriptor();

  String getdisplayName();

  WebBinding getdefaultWebApplicationInfo();

  WebBinding [] getwebApplicationsInfo();

  int getport();

  String gethost();

  boolean getsecure();

  String getprotocol();

  WebSiteAccessLog getaccessLog();
  /**
   * Declared to throw InvalidArgumentValueException when the logger fails validation or cannot be
   * applied.
   */
  void setaccessLog(WebSiteAccessLog logger)
    throws InvalidArgumentValueException;

  WebBinding getdefaultWebApp();

  String getdescription();

  WebSiteODLAccessLog getodlAccessLog();
  void setodlAccessLog(WebSiteODLAccessLog logger)
    throws InvalidArgumentValueException;

  WebSiteSSLConfig getsslConfig();

  WebBinding [] getwebApps();

  int getmaxRequestSize();

  boolean getuseKeepAlives();
}
