/*
 * Exposes the settings of one web application to the HTTP server: naming, sessions and cookies,
 * clustering, JSP and servlet descriptors, security, resource references and class loading. It
 * joins the Config and J2EEContextDescriptor contracts, so one object serves both. Most members
 * only read values. setContext, setTldCache and setHttpApplication store state that later getters
 * or the running application rely on. Several getters throw InstantiationException when a value
 * cannot be produced from the configuration, and isUpdated paired with update lets a caller reread
 * descriptors only after one has changed.
 */
package com.dorbevel.server.http;

import com.dorbevel.net.AccessRegionSet;
import com.dorbevel.server.deployment.EnvironmentEntry;
import com.dorbevel.server.deployment.SecurityRole;
import com.dorbevel.server.http.deployment.FilterDescriptor;
import com.dorbevel.server.http.deployment.ServletDescriptor;
import com.dorbevel.util.Config;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;

import oracle.jsp.parse.tldcache.TldCache;
import oracle.oc4j.configuration.J2EEContextDescriptor;
import com.oracle.bricks.j2ee.JGroupConfig;
import oracle.security.jazn.JAZNWebAppConfig;

/**
 * Marked abstract, which Java already implies for an interface; implementers must provide every
 * method declared here and in Config and J2EEContextDescriptor.
 */
public abstract interface HttpApplicationConfig
  extends Config, J2EEContextDescriptor
{
  /**
   * Authentication method codes. Each is a distinct single bit (1, 2, 4, 8), so an int such as the
   * result of getAuthMethod can be compared with them or tested with a mask, as in (method &
   * AUTH_FORM) != 0.
   */
  public static final int AUTH_BASIC = 1;
  public static final int AUTH_DIGEST = 2;
  public static final int AUTH_FORM = 4;
  public static final int AUTH_CERT = 8;
  
  public abstract boolean getInternationalizeResources();
  
  public abstract boolean getRetrieveLocaleFromUser();
  
  /**
   * Paired with setContext, so what this returns depends on what was stored there.
   */
  public abstract Context getContext();
  
  public abstract void setContext(Context context);
  
  public abstract String getName();
  
  /**
   * Like the other location and cluster getters here, this declares InstantiationException, so
   * callers must handle a root that cannot be resolved from the configuration.
   */
  public abstract URL getResourceRootURL()
    throws InstantiationException;
  
  public abstract boolean getAutoJoinSession();
  
  public abstract boolean isClustered();
  
  /**
   * Raw Map and List types are used throughout this interface, so the compiler does not check
   * element types and callers cast entries themselves.
   */
  public abstract Map getInitParameters();
  
  public abstract List getErrorPages();
  
  public abstract List getDefaultDocuments();
  
  public abstract String getSessionCookieDomain();
  
  public abstract int getSessionCookieMaxAge();
  
  public abstract InetAddress getClusterAddress()
    throws InstantiationException;
  
  /**
   * Unlike the other cluster getters it takes a port argument, and like them it may throw
   * InstantiationException.
   */
  public abstract int getClusterPort(int port)
    throws InstantiationException;
  
  public abstract long getClusterID()
    throws InstantiationException;
  
  public abstract List getMimeMappings();
  
  public abstract boolean getAutoReloadBeans();
  
  public abstract boolean getAutoReloadDynamicPages();
  
  public abstract boolean getAutoEncodeSessionURLs();
  
  public abstract boolean getAutoEncodeAbsoluteSessionURLs();
  
  public abstract Properties getChainingProperties();
  
  public abstract List getServletMappings();
  
  public abstract String getDefaultContentType();
  
  public abstract boolean isExplicitDefaultContentType();
  
  public abstract String getServletDirectory();
  
  public abstract long getLastModifiedCheckInterval();
  
  /**
   * The document root is a javax.naming Context rather than a File, so documents are reached
   * through name lookups on that context.
   */
  public abstract Context getDocumentRoot()
    throws InstantiationException;
  
  public abstract List getCodebases()
    throws InstantiationException;
  
  public abstract ServletDescriptor getServletDescriptor(String name, boolean create);
  
  /**
   * JSP descriptors can be found either by name here or by request path through
   * getJSPDescriptorByPath.
   */
  public abstract ServletDescriptor getJSPDescriptor(String name);
  
  public abstract ServletDescriptor getJSPDescriptorByPath(String path);
  
  public abstract List getServlets();
  
  public abstract List getJSPs();
  
  public abstract Map getOrionFilters();
  
  public abstract List getSessionTrackers();
  
  public abstract List getRequestTrackers();
  
  public abstract boolean getDirectoryBrowsingAllowed();
  
  public abstract AccessRegionSet getAccessRegionSet();
  
  public abstract List getSecurityConstraints();
  
  public abstract Properties getVirtualMappings()
    throws InstantiationException;
  
  public abstract String getRealm();
  
  public abstract File getTemporaryDirectory();
  
  public abstract List getEnvironmentEntries();
  
  public abstract EnvironmentEntry getEnvironmentEntry(String name);
  
  public abstract List getResourceReferences();
  
  public abstract List getResourceEnvironmentReferences();
  
  public abstract List getDestinationReferences();
  
  public abstract int getAuthMethod();
  
  public abstract boolean getSSOAuth();
  
  public abstract Properties getSecurityFilterProperties();
  
  public abstract JAZNWebAppConfig getJAZNWebAppConfig();
  
  public abstract String getFormLoginPage();
  
  public abstract String getFormErrorPage();
  
  public abstract List getEJBReferences();
  
  public abstract List getServiceReferences();
  
  public abstract int getSessionTimeout();
  
  public abstract List getLocallyDefinedServlets();
  
  public abstract URL getPersistenceURL();
  
  public abstract URL getJSPCacheDirectoryURL();
  
  public abstract String getJspCacheTlds();
  
  /**
   * The cache is typed as Object on both setter and getter, so callers of getTldCache must cast
   * the result themselves; HttpApplicationReference keeps a typed TldCache instead.
   */
  public abstract void setTldCache(Object tldCache);
  
  public abstract Object getTldCache();
  
  public abstract String getTaglibLocations();
  
  public abstract boolean getJspPrintNull();
  
  public abstract boolean getSimpleJspMapping();
  
  public abstract boolean getEnableJSPDispatcherShortCut();
  
  public abstract boolean isDevelopment();
  
  public abstract List getTagLibraries();
  
  public abstract SecurityRole getSecurityRole(String name);
  
  public abstract String getShortName();
  
  public abstract int getJSPTimeout();
  
  public abstract boolean isPackaged();
  
  public abstract boolean getSendSessionCookie();
  
  public abstract int getDefaultBufferSize();
  
  public abstract URL getSourceURL()
    throws IOException;
  
  public abstract String getDisplayName();
  
  public abstract String getDefaultCharSet();
  
  public abstract String getSessionCookiePath();
  
  public abstract List getFilters();
  
  public abstract List getFilterMappings();
  
  public abstract List getListeners();
  
  public abstract FilterDescriptor getFilter(String name);
  
  public abstract List getExpirationSettings();
  
  public abstract boolean getReplicateServletContext();
  
  public abstract boolean isDistributable();
  
  public abstract URL getURL();
  
  public abstract boolean getBroadcastSessionsEveryRequest();
  
  public abstract int getSessionHostmask();
  
  public abstract String getSecureVersion();
  
  public abstract boolean getIncludeWarManifestClassPath();
  
  public abstract boolean getSearchLocalClassesFirst();
  
  public abstract String getEncoding(String name);
  
  public abstract String getConfigId();

  /**
   * The session cookie is sent with the secure attribute.
   */
  public abstract boolean getSessionCookieIsSecure();

  /**
   * Session ids may be carried in rewritten URLs.
   */
  public abstract boolean getSessionCookieIsURLRewriting();

  public abstract boolean isISO8859Convert();

  /**
   * The running application of this configuration, null once it is destroyed.
   */
  public abstract void setHttpApplication(HttpApplication application);

  /**
   * The replication settings of the application (cluster-config).
   */
  public abstract JGroupConfig getClusterConfig();

  /**
   * The display-name of the web module as configured, null if none.
   */
  public abstract String getDisplayNameOnly();

  /**
   * True when a descriptor of the application changed since it was read.
   */
  public abstract boolean isUpdated();

  /**
   * Reads the descriptors of the application again.
   */
  public abstract void update() throws InstantiationException;
}
