/*
 * Callback contract for a web site, extending StateManageable. It reports the descriptor,
 * bindings, port, host, protocol, SSL settings and limits. It lets callers replace the access log
 * and the ODL access log, and persistUpdates writes the updates.
 */
package oracle.oc4j.admin.management.callbackinterfaces;

import com.dorbevel.ssl.SSLConfig;

import java.io.IOException;

import oracle.oc4j.admin.management.mbeans.StateManageable;
import oracle.oc4j.admin.management.shared.WebBinding;
import oracle.oc4j.admin.management.shared.WebSiteAccessLog;
import oracle.oc4j.admin.management.shared.WebSiteODLAccessLog;

public interface J2EEWebSiteCallBackIf extends StateManageable {

  String getdescriptor();
  String getdisplayName();
  oracle.oc4j.admin.management.shared.WebBinding getdefaultWebApplicationInfo();
  oracle.oc4j.admin.management.shared.WebBinding[] getwebApplicationsInfo();
  int getPort();
  String getHost();
  boolean getSecure();
  String getProtocol();
  boolean getUseKeepAlives();
  int getRequestMaxSize();
  String getDescription();
  SSLConfig getSSLConfig();
  WebSiteAccessLog getAccessLog();
  /**
   * Both log setters may fail with InstantiationException, while their getters declare nothing.
   */
  public void setAccessLog(WebSiteAccessLog wal) throws InstantiationException;

  WebSiteODLAccessLog getODLAccessLog();
  public void setODLAccessLog(WebSiteODLAccessLog wal) throws InstantiationException;


  public void persistUpdates()
    throws IOException, InstantiationException;
}
