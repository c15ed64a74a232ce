/*
 * Holds the parsed configuration of one web application: the standard web.xml settings and the
 * server-specific deployment-descriptor settings. Both are read one child node at a time through
 * parseMainNode and parseDeploymentMainNode, and writeXML and writeOrionXML write them back. A
 * descriptor may have a parent: reset copies many scalar settings from it, and list getters such
 * as getServlets, getFilters and getMimeMappings merge the parent's entries with the local ones on
 * each call. Many mutators fire property-change events, which reach a JACC listener when one was
 * created at construction. Endpoints declared in webservices.xml are wired to servlets, mappings
 * and references by initWebServices and init.
 */
package com.dorbevel.server.http.deployment;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.naming.ContextUtils;
import com.dorbevel.naming.file.ContentFileContext;
import com.dorbevel.naming.url.URLContext;
import com.dorbevel.net.AccessRegionSet;
import com.dorbevel.net.IPAccessRegion;
import com.dorbevel.security.UserManager;
import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.OC4JServer;
import com.dorbevel.server.ServerComponent;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.deployment.DestinationReference;
import com.dorbevel.server.deployment.EnterpriseArchive;
import com.dorbevel.server.deployment.EnvironmentEntry;
import com.dorbevel.server.deployment.EnvironmentEntryContainer;
import com.dorbevel.server.deployment.IconDescriptor;
import com.dorbevel.server.deployment.ResourceEnvironmentReference;
import com.dorbevel.server.deployment.ResourceReference;
import com.dorbevel.server.deployment.ResourceReferenceContainer;
import com.dorbevel.server.deployment.SecurityRole;
import com.dorbevel.server.deployment.SecurityRoleContainer;
import com.dorbevel.server.deployment.WebModule;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.EJBPackage;
import com.dorbevel.server.ejb.deployment.EJBReference;
import com.dorbevel.server.ejb.deployment.EJBReferenceContainer;
import com.dorbevel.server.http.HttpApplicationConfig;
import com.dorbevel.server.http.compilation.Compilation;
import com.dorbevel.util.ConfigUtils;
import com.dorbevel.util.FileUtils;
import com.dorbevel.xml.XMLUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.NamingException;

import oracle.j2ee.ws.server.deployment.ServiceReferenceContainer;
import oracle.j2ee.ws.server.deployment.ServiceReferenceDescriptor;
import oracle.j2ee.ws.server.deployment.WebService;
import oracle.j2ee.ws.server.deployment.WebServiceEndpoint;
import oracle.j2ee.ws.server.deployment.WebServicesDescriptor;
import oracle.jsp.parse.tldcache.TldCache;
import oracle.oc4j.admin.management.callbackinterfaces.WebModuleCallBackIf;
import oracle.oc4j.security.JACCGlobalState;
import oracle.security.jazn.JAZNWebAppConfig;

import org.w3c.dom.DocumentType;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Extends ServerComponent, from which it takes getURL, getContext, getDeploymentURL and
 * firePropertyChangeEvent. It implements the reference-container interfaces, so the same object
 * answers lookups for environment entries, resource, EJB and service references and security
 * roles. Collections start null and are created lazily by the add methods. Most list getters
 * return Collections.EMPTY_LIST, which is immutable, when nothing has been added.
 */
public class HttpApplicationDescriptor
  extends ServerComponent
  implements HttpApplicationConfig, EnvironmentEntryContainer, ResourceReferenceContainer,
  SecurityRoleContainer, EJBReferenceContainer,
  WebModuleCallBackIf, ServiceReferenceContainer {
  /**
   * Name passed to archive.getWebApplication to find this application's WebModule, which supplies
   * the context root and the web URL.
   */
  protected String shortName;
  protected String sourceDirectory;
  /**
   * Enclosing descriptor. reset copies settings from it and the merging getters combine its lists
   * with the local ones. It is null for a top-level descriptor, which then falls back to built-in
   * defaults.
   */
  protected HttpApplicationDescriptor parent;
  /**
   * Value of the jsp-timeout attribute; zero counts as unset and is left out of the written
   * descriptor.
   */
  protected int jspTimeout;
  protected boolean simpleJspMapping;
  protected boolean enableJspDispatcherShortCut;
  protected List filters;
  protected List filterMappings;
  protected List listeners;
  protected IconDescriptor icon;
  protected boolean distributable;
  protected List parameters;
  /**
   * Holds the entries from addServlet that have a class name; entries without one go to jsps. Both
   * lists stay null until the first add, and reset sets them back to null.
   */
  protected List servlets = null;
  protected List jsps = null;
  protected List welcomeFiles;
  protected List securityConstraints;
  protected List servletMappings;
  protected List mimeMappings;
  protected List errorPages;
  protected List environmentEntries;
  protected List resourceReferences;
  protected List resourceEnvironmentReferences;
  protected List destinationReferences;
  protected List ejbReferences;
  protected List serviceReferences;
  protected List securityRoles;
  protected String realmName;
  /**
   * Login scheme code set by parseLoginConfig: 1 is BASIC (the default), 2 DIGEST, 4 FORM and 8
   * CLIENT-CERT. writeXML maps the same codes back to names and treats 0 as no method.
   */
  protected int authMethod = 1;
  protected boolean ssoAuth;
  protected Properties securityFilterProperties;
  /**
   * Tri-state class-loader flags from web-app-class-loader. 0 means not set here, so the getter
   * asks the parent; 1 means true; any other value means false.
   */
  protected int searchLocalClassesFirst = 0;
  protected int includeWarManifestClassPath = 0;
  protected String formLoginPage;
  protected String formErrorPage;
  /**
   * Session timeout in seconds. parseSessionConfig multiplies minute values by 60, so the default
   * 1200 is 20 minutes, and writeXML leaves that default out.
   */
  protected int sessionTimeout = 1200;
  protected List tagLibraries;
  /**
   * Maps each virtual path to its real path exactly as written in the descriptor;
   * getVirtualMappings returns a resolved copy, not this map.
   */
  protected Properties virtualMappings;
  protected String defaultCharSet;
  protected boolean retrieveLocaleFromUser;
  protected boolean internationalizeResources;
  /**
   * Set for WAR deployments. It makes reset use an empty document root and keeps getPersistenceURL
   * and getJSPCacheDirectoryURL from resolving a URL.
   */
  protected boolean wared;
  protected boolean development;
  protected boolean packaged;
  /**
   * Resolved from persistenceURLPath on the first call to getPersistenceURL and then cached, so
   * later changes to the path do not alter it.
   */
  protected URL persistenceURL;
  protected String persistenceURLPath;
  /**
   * Cached result of getJSPCacheDirectoryURL; like persistenceURL, it is resolved once from its
   * path and then kept.
   */
  protected URL jspCacheURL;
  protected String jspCacheURLPath;
  protected boolean jspCacheTlds;
  protected TldCache tldCache;
  protected String jspTaglibLocations;
  protected boolean jspPrintNull;
  /**
   * Negative sizes from parsing or setDefaultBufferSize are clamped to 0. A top-level descriptor
   * leaves 2048 out when writing.
   */
  protected int defaultBufferSize = 2048;
  protected String temporaryDirectoryString = "./temp";
  /**
   * Built from temporaryDirectoryString on the first call to getTemporaryDirectory and cached
   * afterwards.
   */
  protected File temporaryDirectory;
  protected String resourceRoot = "./resources";
  protected String documentRoot = "";
  protected String defaultContentType = "application/octet-stream";
  protected boolean explicitDefaultContentType = false;
  protected String servletDirectory = "/servlet/";
  protected boolean autoJoinSession;
  protected long fileModificationCheckInterval = 1000L;
  /**
   * Codebase URLs built by addClasspath, with a trailing slash added to directory entries.
   * privateRelativeClasspaths keeps the raw tokens so that writeOrionXML can write them back
   * unchanged.
   */
  protected List codebases;
  protected List privateRelativeClasspaths;
  /**
   * Filter servlets keyed by URL pattern, each mapped to a servlet name; keying by pattern allows
   * one servlet per pattern.
   */
  protected Map filterServlets;
  protected List sessionTrackerServlets;
  protected List requestTrackerServlets;
  /**
   * Servlet chaining from MIME type to servlet name, one servlet per type.
   */
  protected Properties servletChainings;
  protected boolean directoryBrowsingAllowed;
  protected boolean clustered;
  protected String clusteringAddress;
  protected int clusteringPort;
  /**
   * Cluster id, taken from the server's node id whenever a cluster-config node is parsed. 0 means
   * unset, and getClusterID then asks the parent.
   */
  protected long clusteringID;
  protected String secureVersion;
  protected boolean sendSessionCookie = true;

  protected int sessionCookieMaxAge;
  protected String sessionCookieDomain;
  protected String sessionCookiePath;
  protected boolean autoEncodeSessionURLs = true;
  protected boolean autoEncodeAbsoluteSessionURLs;
  protected boolean autoReloadDynamicPages = true;
  protected boolean autoReloadBeans = true;
  /**
   * Access-mask rules from the deployment descriptor. Unlike the other fields, this one has
   * package-private access.
   */
  AccessRegionSet accessRegionSet;
  /**
   * File, timestamp and original path of an external mime-mappings file. A positive timestamp
   * makes isUpdated compare it with the file on disk.
   */
  protected File mimeMappingsFile;
  protected long mimeMappingsLastModified;
  protected String mimeMappingsPath;
  protected EnterpriseArchive archive;
  protected boolean replicateServletContext;
  protected List expirationSettings;
  protected boolean broadcastSessionsEveryRequest;
  /**
   * Allowed host mask for sessions, in the int form produced by IPAccessRegion.getIP. At the top
   * level 0 means unset and is not written.
   */
  protected int sessionHostmask;
  protected List webAppPermissions;
  protected List jspPermissions;
  protected boolean logCompilationErrors;
  protected boolean storeSourceUsingClassName;
  public static final String DEFAULT_CLUSTERING_MULTICAST_GROUP = "230.230.0.1";
  /**
   * Context root used when the archive has no WebModule for shortName; getContextRoot defaults it
   * to "/".
   */
  protected String contextRoot;
  protected JspConfigDescriptor jspConfig = null;
  protected DocumentType webXMLDoctype = null;
  /**
   * When true, getDocumentRoot never builds a context from the document-root path and returns
   * getContext() instead.
   */
  protected boolean synthetic = false;
  private final String JaxrpcServletName = "JAXRPCServlet";
  /**
   * Locale-to-encoding pairs from locale-encoding-mapping-list. The map is created on the first
   * parse, and reset clears it rather than dropping it.
   */
  protected HashMap localeEncodingMap;
  protected static final String SECURITY_CONSTRAINTS = "securityConstraints";
  protected static final String SECURITY_ROLES = "securityRoles";
  /**
   * Stays null unless JACCGlobalState.enabled was true when the descriptor was constructed.
   */
  private JACCPropertyChangeListener listener;
  protected static final String SERVLETS = "servlets";
  protected static final String JSPS = "jsps";

  /**
   * The fields must be assigned before reset, because reset reads parent to copy inherited
   * settings and reads wared to choose the document root. Field initializers run before this body,
   * and reset then applies its defaults over them.
   */
  public HttpApplicationDescriptor(EnterpriseArchive archive, String shortName, HttpApplicationDescriptor parent, UserManager parentUserManager, boolean wared) {
    super(parent);
    this.shortName = shortName;
    this.archive = archive;
    this.wared = wared;
    this.parent = parent;
    createJACCListener(archive, parentUserManager);
    reset();
  }

  /**
   * Same as the five-argument form, but also records whether the descriptor is synthetic, which
   * getDocumentRoot checks.
   */
  public HttpApplicationDescriptor(EnterpriseArchive archive, String shortName, HttpApplicationDescriptor parent, UserManager parentUserManager, boolean wared, boolean isSynthetic) {
    super(parent);
    this.shortName = shortName;
    this.archive = archive;
    this.wared = wared;
    this.parent = parent;
    this.synthetic = isSynthetic;
    createJACCListener(archive, parentUserManager);
    reset();
  }

  /**
   * The archive name serves as the JACC configuration id, so archive must be non-null whenever
   * JACC is enabled.
   */
  private String createConfigId() {
    return this.archive.getName();
  }

  /**
   * Returns null when no JACC listener exists.
   */
  public String getConfigId() {
    if(this.listener != null) {
      return this.listener.configId;
    }
    return null;
  }

  /**
   * The null check keeps a second call from creating and registering another listener. The
   * listener is opened with the given user manager and registered through
   * addPropertyChangeListener, so the events fired by the add and remove methods reach it.
   */
  private void createJACCListener(EnterpriseArchive archive, UserManager userManager) {
    if (this.listener != null) {
      return;
    }
    if (JACCGlobalState.enabled) {
      this.listener = new JACCPropertyChangeListener(createConfigId());
      this.listener.open(userManager, this);
      super.addPropertyChangeListener(this.listener);
    }
  }

  public synchronized void setAllowDirectoryBrowsing(boolean allowed) {
    this.directoryBrowsingAllowed = allowed;
  }

  /**
   * Restores every setting to its default, then copies the inheritable ones from the parent if
   * there is one. Lists are set to null rather than cleared, so lists handed out earlier keep
   * their contents.
   */
  protected void reset() {
    super.reset();
    this.defaultBufferSize = 2048;
    this.logCompilationErrors = false;
    this.storeSourceUsingClassName = false;
    this.tagLibraries = null;
    setDescription(null);

    this.virtualMappings = null;
    this.retrieveLocaleFromUser = false;
    this.authMethod = 1;
    this.formLoginPage = null;
    this.formErrorPage = null;
    this.icon = null;
    this.distributable = false;
    this.parameters = null;
    this.servlets = null;
    this.jsps = null;
    this.welcomeFiles = null;
    this.securityConstraints = null;
    this.ejbReferences = null;
    this.securityRoles = null;
    this.servletMappings = null;
    this.mimeMappings = null;
    this.errorPages = null;
    this.resourceReferences = null;
    this.resourceEnvironmentReferences = null;
    this.destinationReferences = null;
    this.sessionTimeout = 1200;
    this.ssoAuth = false;
    this.securityFilterProperties = null;
    this.searchLocalClassesFirst = 0;
    this.includeWarManifestClassPath = 0;
    this.internationalizeResources = false;
    this.development = false;
    this.sourceDirectory = null;
    this.temporaryDirectory = null;
    this.temporaryDirectoryString = "./temp";
    // The roots depend on packaged and isWARed(). A WAR gets the document root "". A packaged
    // application gets "../" with the resource root "". Anything else gets "./html" and
    // "./resources". setPackaged only sets the flag, so the roots follow it at the next reset.
    this.resourceRoot = (this.packaged ? "" : "./resources");
    this.documentRoot = (isWARed() ? "" : this.packaged ? "../" : "./html");
    this.defaultContentType = "application/octet-stream";
    this.explicitDefaultContentType = false;

    this.servletDirectory = "/servlet/";
    this.autoJoinSession = false;
    this.fileModificationCheckInterval = 1000L;
    this.codebases = null;
    this.privateRelativeClasspaths = null;
    this.filterServlets = null;
    this.sessionTrackerServlets = null;
    this.requestTrackerServlets = null;
    this.servletChainings = null;
    this.directoryBrowsingAllowed = false;
    this.clustered = false;
    this.clusteringAddress = null;
    this.clusteringPort = 0;
    this.clusteringID = 0L;
    this.mimeMappingsFile = null;
    this.mimeMappingsLastModified = 0L;
    this.mimeMappingsPath = null;

    this.sendSessionCookie = true;
    this.sessionCookieMaxAge = 0;
    this.sessionCookieDomain = null;
    this.sessionCookiePath = null;

    this.persistenceURL = null;
    this.persistenceURLPath = null;
    this.jspCacheURL = null;
    this.jspCacheURLPath = null;
    this.jspCacheTlds = true;
    this.jspTaglibLocations = null;
    this.jspPrintNull = true;
    this.simpleJspMapping = false;
    this.enableJspDispatcherShortCut = true;
    this.autoEncodeSessionURLs = true;
    this.autoEncodeAbsoluteSessionURLs = false;
    this.autoReloadDynamicPages = true;
    this.autoReloadBeans = true;
    this.defaultCharSet = null;
    this.accessRegionSet = null;
    this.broadcastSessionsEveryRequest = false;
    this.jspConfig = null;

    this.webXMLDoctype = null;

    // The map is cleared in place rather than replaced with a new one.
    if(localeEncodingMap != null)
      localeEncodingMap.clear();

    // inherit settings from the parent application
    if (this.parent != null) {
      // Only the settings below are inherited. Others, such as authMethod, the clustering fields
      // and servletDirectory, keep the defaults set above.
      this.sessionHostmask = this.parent.sessionHostmask;
      this.defaultCharSet = this.parent.defaultCharSet;
      this.defaultBufferSize = this.parent.defaultBufferSize;
      this.logCompilationErrors = this.parent.logCompilationErrors;
      this.storeSourceUsingClassName = this.parent.storeSourceUsingClassName;
      this.jspTimeout = this.parent.jspTimeout;
      this.development = this.parent.development;
      this.sourceDirectory = this.parent.sourceDirectory;
      this.sessionTimeout = this.parent.sessionTimeout;
      this.broadcastSessionsEveryRequest = this.parent.broadcastSessionsEveryRequest;
      this.autoEncodeSessionURLs = this.parent.autoEncodeSessionURLs;
      this.autoEncodeAbsoluteSessionURLs = this.parent.autoEncodeAbsoluteSessionURLs;
      this.sendSessionCookie = this.parent.sendSessionCookie;
      this.sessionCookieMaxAge = this.parent.sessionCookieMaxAge;
      this.sessionCookieDomain = this.parent.sessionCookieDomain;
      this.sessionCookiePath = this.parent.sessionCookiePath;
      // A parent path overwrites the local value only when it is non-null. The local value was
      // just reset to null, so the result is the parent's value either way.
      if (this.parent.persistenceURLPath != null) {
        this.persistenceURLPath = this.parent.persistenceURLPath;
      }
      if (this.parent.jspCacheURLPath != null) {
        this.jspCacheURLPath = this.parent.jspCacheURLPath;
      }
      this.jspCacheTlds = this.parent.jspCacheTlds;
      if (this.parent.jspTaglibLocations != null) {
        this.jspTaglibLocations = this.parent.jspTaglibLocations;
      }
      this.jspPrintNull = this.parent.jspPrintNull;
      this.simpleJspMapping = this.parent.simpleJspMapping;
      this.enableJspDispatcherShortCut = this.parent.enableJspDispatcherShortCut;
      // Only a standalone descriptor, neither packaged nor a WAR, takes the parent's document
      // root; the others keep the root chosen above.
      if (!this.packaged&&!isWARed()) {
        this.documentRoot = this.parent.documentRoot;
      }
      this.defaultContentType = this.parent.defaultContentType;
      this.explicitDefaultContentType = this.parent.explicitDefaultContentType;
      try {
        // The map is created even when the parent has no mappings. A child with a parent therefore
        // always ends reset with a non-null, possibly empty map, which writeOrionXML passes to
        // writeCompressedMap.
        if (this.virtualMappings == null) {
          this.virtualMappings = new Properties();
        }
        // getVirtualMappings returns the parent's real paths already resolved against the parent's
        // location, so the child inherits relative paths in resolved form. If resolving fails, the
        // InstantiationException is swallowed and no parent mappings are copied.
        Properties parentMappings = this.parent.getVirtualMappings();
        if ((parentMappings != null) && (parentMappings.size() > 0)) {
          this.virtualMappings.putAll(parentMappings);
        }
      } catch (InstantiationException e) {
      }
      // The parent's codebases are copied into a new list, so addClasspath on the child appends to
      // the child's own list and not to the parent's.
      List parentCodebases = this.parent.getCodebases();
      if (parentCodebases != null) {
        this.codebases = new ArrayList(parentCodebases);
      }
      this.directoryBrowsingAllowed = this.parent.directoryBrowsingAllowed;
    }
  }

  /**
   * Handles one child element of web.xml, chosen by element name; names not listed here go to
   * ServerComponent. Each call also records the document type returned by getDoctype.
   */
  public void parseMainNode(Node node)
    throws InstantiationException {

    this.webXMLDoctype = getDoctype();
    String name = node.getNodeName();

    if (name.equals("icon"))
      this.icon = new IconDescriptor(node);
    else if (name.equals("display-name"))
      setDisplayName(XMLUtils.getStringValue(node));
    else if (name.equals("description"))
      setDescription(XMLUtils.getStringValue(node));
    else if (name.equals("distributable"))
      this.distributable = true;
    else if (name.equals("context-param"))
      parseContextParameter(node);
    else if (name.equals("servlet")) {
      // With JACC enabled, each servlet descriptor receives a servlet change listener from the
      // JACC listener; otherwise it receives none.
      if((this.listener != null) && JACCGlobalState.enabled) {
        listener.createServletChangeListener();
        addServlet(new ServletDescriptor(node, getURL(), listener.createServletChangeListener()));
      }
      else {
        addServlet(new ServletDescriptor(node, getURL(), null));
      }

    }
    else if (name.equals("filter"))
      addFilter(new FilterDescriptor(node));
    else if (name.equals("filter-mapping"))
      addFilterMapping(new FilterMapping(node));
    else if (name.equals("listener"))
      addListener(new ListenerDescriptor(node));
    else if (name.equals("servlet-mapping"))
      addServletMapping(new ServletMapping(node));
    else if (name.equals("session-config"))
      parseSessionConfig(node);
    else if (name.equals("mime-mapping"))
      addMimeMapping(new MimeMapping(node));
    else if (name.equals("welcome-file-list"))
      parseWelcomeFiles(node);
    else if (name.equals("error-page"))
      parseErrorPage(node);
    else if (name.equals("resource-ref"))
      addResourceReference(new ResourceReference(node));
    else if (name.equals("resource-env-ref"))
      addResourceEnvironmentReference(new ResourceEnvironmentReference(node));
    else if (name.equals("message-destination-ref"))
      addDestinationReference(new DestinationReference(node));
    else if (name.equals("login-config"))
      parseLoginConfig(node);
    else if (name.equals("env-entry")) {
      // Appends directly to the list, so, unlike addEnvironmentEntry, no environmentEntries event
      // is fired for entries read from web.xml.
      if (this.environmentEntries == null) {
        this.environmentEntries = new ArrayList();
      }
      this.environmentEntries.add(new EnvironmentEntry(node));
    }
    else if (name.equals("security-role"))
      addSecurityRole(new SecurityRole(node));
    else if (name.equals("security-constraint"))
      addSecurityConstraint(new SecurityConstraint(this, node));
    else if (name.equals("ejb-ref"))
      addEJBReference(new EJBReference(node, false));
    else if (name.equals("ejb-local-ref"))
      addEJBReference(new EJBReference(node, true));
    else if (name.equals("taglib"))
      addTagLibrary(new TagLibraryUse(node));
    else if (name.equals("jsp-config"))
      this.jspConfig = new JspConfigDescriptor(this, node);
    else if (name.equals("service-ref"))
      addServiceReference(new ServiceReferenceDescriptor(node));
    else if (name.equals("locale-encoding-mapping-list"))
      parseLocaleEncodingMappingList(node);
    else
      super.parseMainNode(node);
  }

  // after reading the web.xml, wsdl deployment desc object must be prepared before it
  // can be processed
  public void initWebServices()
    throws InstantiationException {
    initWebServices((byte[]) null);
  }

  /**
   * Does nothing unless WEB-INF/webservices.xml is present. Otherwise it builds a
   * WebServicesDescriptor bound to this descriptor and sets its subname and deployment context
   * before calling init. initDeployment runs last.
   */
  public void initWebServices(byte[] deplData)
    throws InstantiationException {

    if (!inContext("WEB-INF/webservices.xml")) {
      return;
    }

    this.webServicesDescriptor = new WebServicesDescriptor(this);
    this.webServicesDescriptor.setDefaultDeploymentSubname("WEB-INF");
    this.webServicesDescriptor.setDeploymentContext(getDeploymentContext());
    this.webServicesDescriptor.init();
    // use pre-generated deployment data when given
    if (deplData == null)
      this.webServicesDescriptor.initDeployment();
    else
      this.webServicesDescriptor.initDeployment(deplData);
  }

  /**
   * Wires each endpoint of the given web-services descriptor into this application; a null
   * descriptor is ignored. For servlet endpoints, the named servlet's class is replaced by the
   * endpoint's servlet class, and the endpoint receives the original class and the first URL
   * pattern. For EJB endpoints, this method adds the servlet, a servlet mapping, an EJB reference
   * and whichever of the bean's references are not yet declared here.
   */
  public void init(WebServicesDescriptor webServicesDescriptor)
    throws InstantiationException {

    if (webServicesDescriptor == null) {
      return;
    }

    setWebServicesDescriptor(webServicesDescriptor);
    // Servlet-based services take this application's context root. For EJB-based services the
    // direction is reversed further down, and this descriptor takes the service's root.
    if (!webServicesDescriptor.isEjbWebService())
      webServicesDescriptor.setContextRoot(getContextRoot());
    Iterator i = webServicesDescriptor.getWebServices().iterator();
    while (i.hasNext()) {
      WebService ws = (WebService) i.next();

      Iterator j = ws.getEndpoints().iterator();
      while (j.hasNext()) {
        WebServiceEndpoint ep = (WebServiceEndpoint) j.next();
        boolean ejbEndpoint = ep.implementedByEjbComponent();
        String name = ep.getLinkName();

        // to ensure it exists in WEB-INF/web.xml
        ServletDescriptor servlet = getServletDescriptor(name, ejbEndpoint);
        // For servlet endpoints autoCreate is false, so a name missing from this descriptor and
        // all its parents gives null and fails deployment here. For EJB endpoints the top-level
        // descriptor creates a fresh servlet instead, so null does not occur.
        if (servlet == null)
          throw new InstantiationException("no servlet by name :'" + name + "' found in WEB-INF/web.xml of web-app : " + getName());

        // The class declared in web.xml is read before setClassName replaces it, because it
        // becomes the endpoint's implementation class below.
        String className = servlet.getClassName();
        // modfiy the servlet impl class to the endpoint implementation class
        // this will override the old className
        servlet.setClassName(ep.getServletClassName());
        String uri = null;

        // Takes the first mapping for this servlet whose URL pattern is non-null. For example,
        // mappings /a and /b give /a and print a warning. The warning is printed whenever more
        // mappings follow, whatever their patterns. If there is no mapping, uri stays null.
        if (!ejbEndpoint) {
          Iterator k = getServletMappings(name).iterator();
          while (k.hasNext()) {
            ServletMapping mapping = (ServletMapping) k.next();
            uri = mapping.getURLPattern();
            if (uri != null) {
              if (k.hasNext())
                System.err.println("[warning]there are multiple mappings for servlet name:'" + name +
                  "' ,  but only the first one (" + uri + ") will be considered for webservice endpoint");
              break;
            }
          }

          ep.setServletImplClassName(className);
          ep.setEndpointAddressSubContextUri(uri);
        } else {
          setContextRoot(webServicesDescriptor.getContextRoot()); // sync up context root values for ejb based endpoints,

          // placeholder URL for the descriptor
          try {
            setURL(new URL("http://dummy"));
          } catch (IOException io) {
            throw new InstantiationException(io.getMessage());
          }

          // The endpoint's bundle descriptor is cast to EJBPackage so that the bean named by the
          // endpoint's link name can be found.
          ServerComponent desc = ep.getBundleDescriptor();

          if (ejbEndpoint) {
            EJBPackage pkg = (EJBPackage) desc;
            BeanDescriptor beanDesc = pkg.getBean(name);

            // copy the bean's references that are not yet declared here
            if (beanDesc != null) {
              EnvironmentEntry newEntry;
              List envEntries = beanDesc.getEnvironmentEntries();
              Iterator iterator = envEntries.iterator();
              while (iterator.hasNext()) {
                newEntry = (EnvironmentEntry) iterator.next();
                if (getEnvironmentEntry(newEntry.getName()) == null)
                  addEnvironmentEntry(newEntry);
              }

              // same for resource references, resource environment refs, and message destination refs
              ResourceReference resourceRef;
              List resourceRefs = beanDesc.getResourceReferences();
              iterator = resourceRefs.iterator();
              while (iterator.hasNext()) {
                resourceRef = (ResourceReference) iterator.next();
                if (getResourceReference(resourceRef.getName()) == null)
                  addResourceReference(resourceRef);

              }

              ResourceEnvironmentReference resourceEnvRef;
              List resourceEnvRefs = beanDesc.getResourceEnvironmentReferences();
              iterator = resourceEnvRefs.iterator();
              while (iterator.hasNext()) {
                resourceEnvRef = (ResourceEnvironmentReference) iterator.next();
                if (getResourceEnvironmentReference(resourceEnvRef.getName()) == null)
                  addResourceEnvironmentReference(resourceEnvRef);
              }

              DestinationReference destinationRef;
              List destinationRefs = beanDesc.getDestinationReferences();
              iterator = destinationRefs.iterator();
              while (iterator.hasNext()) {
                destinationRef = (DestinationReference) iterator.next();
                if (getDestinationReference(destinationRef.getName()) == null)
                  addDestinationReference(destinationRef);
              }
            }
          }

          // The endpoint's sub-context URI becomes a new servlet mapping for the endpoint servlet;
          // existing mappings for that servlet are not checked.
          uri = ep.getEndpointAddressSubContextUri();
          ServletMapping mapping = new ServletMapping();
          mapping.setServletName(name);
          mapping.setURLPattern(uri);
          addServletMapping(mapping);

          // Adds a remote EJB reference (the false argument) named by the endpoint's EJB name,
          // with the service endpoint interface as its remote name.
          EJBReference reference = new EJBReference(ep.getEjbName(), false);
          reference.setRemoteName(ep.getServiceEndpointInterface());
          addEJBReference(reference);
          // add the servlet also
          servlet.setLoadOnStartup(true);
          // addServlet files the servlet under servlets or jsps depending on whether its class
          // name, set from the endpoint above, is non-null.
          addServlet(servlet);
        }

        // Runs once per endpoint. Each run writes the same virtual-mapping keys again with
        // setProperty, so repeated runs leave the same result.
        mapWsdlImports();

      } // j : endpoint

    } // i : webservice
  } // init(webServiceDescriptor)

  /**
   * Generates code for service references through a Compilation built from the application of the
   * current thread's context container. Returns without doing anything when there are no service
   * references or the thread has no context container. Compilation and naming failures become
   * InstantiationException carrying only the message.
   */
  public void doServiceRefCodeGeneration()
    throws InstantiationException {
    if (getServiceReferences().isEmpty()) {
      return;
    }
    ThreadState currState = ThreadState.getCurrentState();
    if (currState.getContextContainer() == null) {
      return;
    }
    try {
      Application currApplication = currState.getContextContainer().getApplication();
      Compilation compilation = new Compilation(currApplication, this, "");
      compilation.compileServiceRefs();
    } catch (CompilationException e) {
      throw new InstantiationException(e.getMessage());
    } catch (NamingException ne) {
      throw new InstantiationException(ne.getMessage());
    }
  }

  /**
   * For each web service that exposes WSDL and has a WSDL directory, every file under that
   * directory is published as a virtual mapping. The key is the endpoint URI without its last
   * segment, followed by the file's path relative to the directory. Does nothing without a
   * web-services descriptor.
   */
  public void mapWsdlImports()
    throws InstantiationException {

    if (getWebServicesDescriptor() == null)
      return;

    Iterator i = getWebServicesDescriptor().getWebServices().iterator();
    while (i.hasNext()) {
      WebService ws = (WebService) i.next();

      if (!ws.getExposeWsdl())
        continue;

      File wsdlDir = ws.getWsdlDir();
      Iterator epIt;
      if (wsdlDir != null) {
        for (epIt = ws.getEndpoints().iterator(); epIt.hasNext(); ) {
          String uriMinusLastPart = "";
          WebServiceEndpoint wsEp = (WebServiceEndpoint) epIt.next();

          String endPointSubCtxUri = wsEp.getEndpointAddressSubContextUri();
          // Splitting "/blah1/blah2/Hello/ws" on "/" gives "", blah1, blah2, Hello and ws. The
          // loop starts at index 1 to skip the empty first element and stops before the last,
          // giving "/blah1/blah2/Hello". A URI without a leading slash, such as "a/b", loses its
          // first segment and gives "".
          String splitUri[] = endPointSubCtxUri.split("/");

          // find out the uri path minus the last path part, that
          // can be used to prefix all paths of the imported wsdl
          for (int l = 1; l < splitUri.length - 1; l++)
            uriMinusLastPart = uriMinusLastPart + "/" + splitUri[l];

          // Now setup the virtual-mappings for all WSDL import files,
          // So the sub context path for each wsdl import file is also
          // added to the uri-minus-last-part computed in the previous step.
          // E.g., import is : <rootpart>/rpc/mySubPackage/hello.wsdl
          // and the uri part is : /blah1/blah2/Hello/ws
          // Then the virtual mapping should be the uri [/blah1/blah2/Hello]--->which is prefix for the
          // entire WSDL set
          // + [rest of the path: /rpc/mySubPackage/hello.wsdl
          int wsdlDirPathLength = (wsdlDir.getAbsolutePath()).length();

          List filesInWsdlDir = FileUtils.getFileList(wsdlDir);
          Iterator it = filesInWsdlDir.iterator();
          while (it.hasNext()) {
            String filePath = (String) it.next();
            // trim the archive path starting before wsdl dir
            String virtualDIrPath = filePath.substring(wsdlDirPathLength).replace(File.separatorChar, '/');
            setVirtualMappings(uriMinusLastPart + virtualDIrPath, filePath);
          }
        } // setup virtual mappings for all endpoints
      }
    }
  }

  /**
   * Appends the filter and fires a filters event with null as the old value and the new descriptor
   * as the new value. The other add methods that fire events follow the same pattern under their
   * own property names.
   */
  public synchronized void addFilter(FilterDescriptor xml) {
    if (this.filters == null) {
      this.filters = new ArrayList();
    }
    this.filters.add(xml);
    firePropertyChangeEvent("filters", null, xml);
  }

  public synchronized void addFilterMapping(FilterMapping map) {
    if (this.filterMappings == null) {
      this.filterMappings = new ArrayList();
    }
    this.filterMappings.add(map);
    firePropertyChangeEvent("filterMappings", null, map);
  }

  public synchronized void addListener(ListenerDescriptor listener) {
    if (this.listeners == null)
      this.listeners = new ArrayList();
    this.listeners.add(listener);
    firePropertyChangeEvent("listeners", null, listener);
  }

  /**
   * Replaces the listener at pos and reports the replaced one as the old value. The list must
   * already exist and pos must be in range, or the call throws.
   */
  public synchronized void setListener(int pos, ListenerDescriptor listener) {
    Object oldval = this.listeners.set(pos, listener);
    firePropertyChangeEvent("listeners", oldval, listener);
  }

    /**
     * Returns the parent's filters followed by the locally declared ones.
     */
  public synchronized List getFilters() {
    // With only local filters, the stored list itself is returned, so changes made by the caller
    // reach this descriptor. A merged result is a new list; for example, parent [A] and local [B]
    // give [A, B].
    if (this.filters == null) {
        return this.parent==null?Collections.EMPTY_LIST:this.parent.getFilters();
    }
    List parentFilters = this.parent==null?null:this.parent.getFilters();
    if (parentFilters==null || parentFilters==Collections.EMPTY_LIST) {
        return filters;
    }

    List rt = new ArrayList(parentFilters);
    rt.addAll(filters);
    return rt;
  }

  /**
   * Same merging as getFilters: the parent's mappings first, then the local ones, and the stored
   * list itself when only local mappings exist.
   */
  public synchronized List getFilterMappings() {
    if (this.filterMappings == null) {
        return this.parent==null?Collections.EMPTY_LIST:this.parent.getFilterMappings();
    }
    List parentFilterMappings = this.parent==null?null:this.parent.getFilterMappings();
    if (parentFilterMappings==null || parentFilterMappings==Collections.EMPTY_LIST) {
        return filterMappings;
    }

    List rt = new ArrayList(parentFilterMappings);
    rt.addAll(filterMappings);
    return rt;
  }

  /**
   * Same merging rule as getFilters, applied to listener descriptors.
   */
  public synchronized List getListeners() {
    if (this.listeners == null) {
        return this.parent==null?Collections.EMPTY_LIST:this.parent.getListeners();
    }
    List parentListeners = this.parent==null?null:this.parent.getListeners();
    if (parentListeners==null || parentListeners==Collections.EMPTY_LIST) {
        return listeners;
    }

    List rt = new ArrayList(parentListeners);
    rt.addAll(this.listeners);
    return rt;
  }


  /**
   * Handles one child of the server-specific deployment descriptor. Each registered server
   * extension provider sees the node first and claims it by returning true. Otherwise the node is
   * matched by name, and unknown names go to ServerComponent. For the development element, any
   * value other than "false" (ignoring case) turns development on, whereas the development root
   * attribute needs "true".
   */
  protected void parseDeploymentMainNode(Node node)
    throws InstantiationException {
    String name = node.getNodeName();

    // Names starting with '#' belong to DOM text, comment and similar nodes, not elements.
    if (name.startsWith("#"))
      return;
    if (ApplicationServer.serverExtensionProviders != null) {
      for (int i = 0; i < ApplicationServer.serverExtensionProviders.length; i++)
        if (ApplicationServer.serverExtensionProviders[i].
          parseHttpApplicationMainNode(this, node)) {
          return;
        }
    }

    // A mapping for an undeclared context parameter, or one without a name attribute, is ignored.
    // The env-entry form below requires the name, and the resource-ref forms further down reject
    // unknown names.
    if (name.equals("context-param-mapping")) {
      String entryName = XMLUtils.getNodeAttribute(node, "name");
      if (entryName != null) {
        ContextParam contextParam = getContextParameter(entryName);
        if (contextParam != null)
          contextParam.parseOrionXML(node);
      }
    }
    else if (name.equals("env-entry-mapping")) {
      String entryName = XMLUtils.getNodeAttribute(node, "name");
      if (entryName == null) {
        throw new InstantiationException("env-entry-mapping with missing name attribute");
      }
      EnvironmentEntry environmentEntry = getEnvironmentEntry(entryName);
      if (environmentEntry != null)
        environmentEntry.parseOrionXML(node);
    }
    else if (name.equals("security-role-mapping")) {
      String roleName = XMLUtils.getNodeAttribute(node, "name");
      if (roleName != null) {
        // getParent false fetches the role declared in this application rather than the
        // archive-level one. The mapping is then applied to both the local role and the archive's
        // role of the same name.
        SecurityRole role = getSecurityRole(roleName, false);
        if (role != null) {
          role.parseOrionXML(node);
          if (this.archive != null) {
            SecurityRole parentRole = this.archive.getSecurityRole(roleName);
            if (parentRole != null)
              parentRole.parseOrionXML(node);
          }
        }
      }
    }
    else if (name.equals("web-app-class-loader"))
      parseWebAppLoaderConfig(node);
    else if (name.equals("jazn-web-app"))
      parseJAZNConfig(node);
    else if (name.equals("login-config-props"))
      parseLoginConfigProps(node);
    else if (name.equals("virtual-directory"))
      parseVirtualDirectoryMapping(node);
    else if (name.equals("development"))
      this.development = (!"false".equalsIgnoreCase(XMLUtils.getStringValue(node)));
    else if (name.equals("mime-mappings")) {
      if (this.mimeMappings == null) {
        this.mimeMappings = new ArrayList();
      }
      parseMimeMappings(XMLUtils.getNodeAttribute(node, "path"));
    } else if (name.equals("servlet-filter"))
      parseServletFilterNode(node);
    else if (name.equals("request-tracker"))
      addRequestTracker(XMLUtils.getNodeAttribute(node, "servlet-name"));
    else if (name.equals("classpath")) {
      String path = XMLUtils.getNodeAttribute(node, "path");
      if (path == null)
        throw new InstantiationException("classpath tag with missing path attribute");
      addClasspath(path);
    } else if (name.equals("cluster-config"))
      parseClusteringNode(node);
    else if (name.equals("servlet-chaining"))
      parseServletChainingNode(node);
    else if (name.equals("session-tracking"))
      parseSessionTrackingNode(node);
    else if (name.equals("ejb-ref-mapping")) {
      String referenceName = XMLUtils.getNodeAttribute(node, "name");
      if (referenceName != null) {
        EJBReference reference = getEJBReference(referenceName);
        if (reference != null)
          reference.parseOrionXML(node);
      }
    }
    else if (name.equals("service-ref-mapping")) {
      String referenceName = XMLUtils.getNodeAttribute(node, "name");
      if (referenceName != null) {
        ServiceReferenceDescriptor reference = getServiceReference(referenceName);
        if (reference != null)
          reference.parseOrionXML(node);
      }
    }
    else if (name.equals("mime-mapping-deployment"))
      parseMimeMappingDeployment(node);
    else if (name.equals("resource-ref-mapping")) {
      String resName = XMLUtils.getNodeAttribute(node, "name");
      if (resName != null) {
        ResourceReference reference = getResourceReference(resName);
        if (reference == null) {
          throw new InstantiationException("resource-ref '" + resName + "' referenced from " + "resource-ref-mapping not found");
        }

        reference.parseOrionXML(node);
      }
    }
    else if (name.equals("resource-env-ref-mapping")) {
      String envName = XMLUtils.getNodeAttribute(node, "name");
      if (envName != null) {
        ResourceEnvironmentReference reference = getResourceEnvironmentReference(envName);
        if (reference == null) {
          throw new InstantiationException("resource-env-ref '" + envName + "' referenced from " + "resource-env-ref-mapping not found");
        }

        reference.parseOrionXML(node);
      }
    }
    else if (name.equals("message-destination-ref-mapping")) {
      String destName = XMLUtils.getNodeAttribute(node, "name");
      if (destName != null) {
        DestinationReference reference = getDestinationReference(destName);
        if (reference == null) {
          throw new InstantiationException("message-destination-ref '" + destName + "' " + "referenced from message-destination-ref-mapping not found");
        }

        reference.parseOrionXML(node);
      }
    } else if (name.equals("access-mask")) {
      try {
        this.accessRegionSet = AccessRegionSet.getSet(node);
      } catch (Exception e) {
        throw new InstantiationException("Error initializing AccessRegionSet: " + e.getMessage());
      }
    }
    else if (name.equals("persistence-path"))
      this.persistenceURLPath = XMLUtils.getStringValue(node);
    else if (name.equals("jsp-cache-directory"))
      this.jspCacheURLPath = XMLUtils.getStringValue(node);
    else if (name.equals("jsp-cache-tlds"))
      this.jspCacheTlds = (!"false".equalsIgnoreCase(XMLUtils.getStringValue(node)));
    else if (name.equals("jsp-taglib-locations"))
      this.jspTaglibLocations = XMLUtils.getStringValue(node);
    else if (name.equals("jsp-print-null"))
      this.jspPrintNull = (!"false".equalsIgnoreCase(XMLUtils.getStringValue(node)));
    else if (name.equals("simple-jsp-mapping"))
      this.simpleJspMapping = "true".equalsIgnoreCase(XMLUtils.getStringValue(node));
    else if (name.equals("enable-jsp-dispatcher-shortcut"))
      this.enableJspDispatcherShortCut = (!"false".equalsIgnoreCase(XMLUtils.getStringValue(node)));
    else if (name.equals("autoreload-jsp-beans"))
      this.autoReloadBeans = (!"false".equalsIgnoreCase(XMLUtils.getStringValue(node)));
    else if (name.equals("expiration-setting"))
      addExpirationSetting(new ExpirationSetting(node));
    else if (name.equals("file-modification-check-interval"))
      try {
        // A value that does not parse leaves the previous interval in place.
        this.fileModificationCheckInterval = Long.parseLong(XMLUtils.getStringValue(node));
      } catch (Exception e) {
      }
    else if (name.equals("servlet-webdir")) {
      // The directory is normalized to start and end with '/', so "servlet" becomes "/servlet/".
      // The servlet-webdir root attribute is stored without this normalization.
      String directory = XMLUtils.getStringValue(node);
      if (!directory.startsWith("/"))
        directory = '/' + directory;
      if (!directory.endsWith("/"))
        directory = directory + '/';
      this.servletDirectory = directory;
    }
    else if ((name.equals("web-app")) || (name.equals("orion-web-app"))) {
      // A nested root element is parsed again as a root node through parseRootNode with false.
      parseRootNode(node, false);
    } else {
      super.parseDeploymentMainNode(node);
    }
  }

  /**
   * Appends without firing a property-change event.
   */
  public synchronized void addExpirationSetting(ExpirationSetting setting) {
    if (this.expirationSettings == null) {
      this.expirationSettings = new ArrayList();
    }
    this.expirationSettings.add(setting);
  }

  /**
   * The parent's settings come first and the local ones after; a top-level descriptor with no
   * settings returns Collections.EMPTY_LIST.
   */
  public synchronized List getExpirationSettings() {
    if (this.expirationSettings == null) {
      return this.parent != null ? this.parent.getExpirationSettings() : Collections.EMPTY_LIST;
    }
    List parentSettings = this.parent == null ? null : this.parent.getExpirationSettings();

    if (parentSettings == null)
    {
      return this.expirationSettings;
    }

    ArrayList settings = new ArrayList(parentSettings);
    settings.addAll(this.expirationSettings);
    return settings;
  }

  /**
   * Applies one attribute of the deployment descriptor's root element. Boolean attributes follow
   * two rules: those defaulting to true, such as autoreload-jsp-pages, become false only for
   * "false", while those defaulting to false, such as autojoin-session, become true only for
   * "true". So "yes" gives true for the first kind and false for the second. jsp-cache-directory
   * and jsp-cache-path set the same path, and the last one read wins.
   */
  protected void parseDeploymentRootNodeValue(String name, String value)
    throws InstantiationException {
    if (name.equals("document-root")) {
      // Packaged applications have a fixed document root, so setting one fails deployment.
      if (this.packaged)
        throw new InstantiationException("document-root can only be used when using standalone configs, Servlet 2.2 packaged apps have a preset root");
      this.documentRoot = value;
    }
    else if (name.equals("directory-browsing")) {
      // Only the exact, case-sensitive values allow and deny are accepted; anything else fails
      // deployment.
      if (value.equals("allow"))
        this.directoryBrowsingAllowed = true;
      else if (value.equals("deny"))
        this.directoryBrowsingAllowed = false;
      else
        throw new InstantiationException("Illegal directory-browsing attribute value: '" + value + "', legal values are 'allow'" + " and 'deny'");
    }
    else if (name.equals("autoreload-jsp-pages"))
      this.autoReloadDynamicPages = (!"false".equalsIgnoreCase(value));
    else if (name.equals("autoreload-jsp-beans"))
      this.autoReloadBeans = (!"false".equalsIgnoreCase(value));
    else if (name.equals("autojoin-session"))
      this.autoJoinSession = "true".equalsIgnoreCase(value);
    else if (name.equals("temporary-directory"))
      this.temporaryDirectoryString = value;
    else if (name.equals("get-locale-from-user"))
      this.retrieveLocaleFromUser = "true".equalsIgnoreCase(value);
    else if (name.equals("internationalize-resources"))
      this.internationalizeResources = "true".equalsIgnoreCase(value);
    else if (name.equals("jsp-cache-directory"))
      this.jspCacheURLPath = value;
    else if (name.equals("jsp-cache-path"))
      this.jspCacheURLPath = value;
    else if (name.equals("jsp-cache-tlds"))
      this.jspCacheTlds = (!"false".equalsIgnoreCase(value));
    else if (name.equals("jsp-taglib-locations"))
      this.jspTaglibLocations = value;
    else if (name.equals("jsp-print-null"))
      this.jspPrintNull = (!"false".equalsIgnoreCase(value));
    else if (name.equals("simple-jsp-mapping"))
      this.simpleJspMapping = "true".equalsIgnoreCase(value);
    else if (name.equals("enable-jsp-dispatcher-shortcut"))
      this.enableJspDispatcherShortCut = (!"false".equalsIgnoreCase(value));
    else if (name.equals("development"))
      this.development = ("true".equalsIgnoreCase(value));
    else if (name.equals("replicate-servlet-context"))
      this.replicateServletContext = ("true".equalsIgnoreCase(value));
    else if (name.equals("source-directory"))
      this.sourceDirectory = value;
    else if (name.equals("servlet-webdir"))
      this.servletDirectory = value;
    else if (name.equals("persistence-path"))
      this.persistenceURLPath = value;
    else if (name.equals("default-charset"))
      this.defaultCharSet = value;
    else if (name.equals("default-mime-type")) {
      // Setting a default MIME type also marks it as explicit, which isExplicitDefaultContentType
      // reports.
      this.defaultContentType = value;
      this.explicitDefaultContentType = true;
    }
    else if (name.equals("log-compilation-errors"))
      this.logCompilationErrors = "true".equalsIgnoreCase(value);
    else if (name.equals("store-source-by-classname"))
      this.storeSourceUsingClassName = "true".equalsIgnoreCase(value);
    else if (name.equals("file-modification-check-interval"))
      try {
        // A value that does not parse leaves the previous interval in place.
        this.fileModificationCheckInterval = Long.parseLong(value);
      } catch (Exception e) {
      }
    else if (name.equals("default-buffer-size"))
      try {
        // "-5" becomes 0, and "abc" leaves the previous size.
        this.defaultBufferSize = Integer.parseInt(value);
        if (this.defaultBufferSize < 0)
          this.defaultBufferSize = 0;
      } catch (Exception e) {
      }
    else if (name.equals("jsp-timeout"))
      try {
        // Any integer is accepted; a value that does not parse leaves the previous timeout.
        this.jspTimeout = Integer.parseInt(value);
      } catch (Exception e) {
      }
    else if (name.equals("secure-version"))
      this.secureVersion = value;
    else
      super.parseDeploymentRootNodeValue(name, value);
  }

  /**
   * Reads one context-param element. Unknown subelements fail, and both param-name and param-value
   * are required. Parameters with duplicate names are all kept: getContextParameter returns the
   * first, while getInitParameters, which fills a HashMap, ends with the last.
   */
  protected void parseContextParameter(Node node)
    throws InstantiationException {
    NodeList nodes = node.getChildNodes();
    String paramName = null;
    String paramValue = null;
    String description = null;

    for (int i = 0; i < nodes.getLength(); i++) {
      String name = nodes.item(i).getNodeName();
      if (name.startsWith("#")) {
        continue;
      }
      if (name.equals("param-name"))
        paramName = XMLUtils.getStringValue(nodes.item(i));
      else if (name.equals("param-value"))
        paramValue = XMLUtils.getStringValue(nodes.item(i));
      else if (name.equals("description"))
        description = XMLUtils.getStringValue(nodes.item(i));
      else {
        throw new InstantiationException("Unknown context-param subtag: " + name);
      }
    }
    if (paramName == null)
      throw new InstantiationException("context-param with missing param-name subtag");
    if (paramValue == null) {
      throw new InstantiationException("context-param with missing param-value subtag");
    }
    if (this.parameters == null) {
      this.parameters = new ArrayList();
    }
    this.parameters.add(new ContextParam(paramName, paramValue, description));
  }

  /**
   * Registers a servlet as a filter for a URL pattern, and the servlet-name attribute is required.
   * A missing pattern becomes "*". A pattern starting neither with '/' nor with "*." gets a
   * leading slash, so "foo" becomes "/foo" while "*.jsp" is kept.
   */
  protected void parseServletFilterNode(Node node)
    throws InstantiationException {
    node.getChildNodes();
    String servletName = XMLUtils.getNodeAttribute(node, "servlet-name");
    String urlPattern = XMLUtils.getNodeAttribute(node, "url-pattern");

    if (servletName == null) {
      throw new InstantiationException("servlet-filter tag with missing 'servlet-name' attribute");
    }

    if (urlPattern == null)
      urlPattern = "*";
    else if ((!urlPattern.startsWith("/")) && (!urlPattern.startsWith("*.")))
      urlPattern = "/".concat(urlPattern);

    addOrionFilter(servletName, urlPattern);
  }

  /**
   * Servlet names must be unique among entries that have a class name, and only the local list is
   * checked. A duplicate fails with InstantiationException before anything is stored. JSP entries
   * are appended without any duplicate check.
   */
  public synchronized void addServlet(ServletDescriptor servlet)
  throws InstantiationException {
      // entries without a class name are kept in the JSP list
      String cname = servlet.getClassName();
      if (cname != null) {
          if(servlets==null) {
              servlets = new ArrayList();
          }
          String name = servlet.getName();
          for (int i = 0; i < servlets.size(); i++) {
              ServletDescriptor sd = (ServletDescriptor)servlets.get(i);
              if (sd.getName().equals(name)) {
                  throw new InstantiationException("Duplicate servlet-name entry "+
                      "in web.xml: "+ servlet.getName());
              }
          }

          servlets.add(servlet);
          firePropertyChangeEvent("servlets", null, servlet);
      }else {
          if (this.jsps == null) {
              this.jsps = new ArrayList();
          }
          this.jsps.add(servlet);
          firePropertyChangeEvent("jsps", null, servlet);
      }
  }

  /**
   * Appends without checking for duplicates; getServletMappings later puts the local mappings
   * ahead of the parent's.
   */
  public synchronized void addServletMapping(ServletMapping mapping) {
      if(this.servletMappings==null) {
          this.servletMappings = new ArrayList();
      }
    this.servletMappings.add(mapping);
    firePropertyChangeEvent("servletMappings", null, mapping);
  }

  /**
   * Both attributes are required, and a later mapping for the same virtual path replaces the
   * earlier one. The map is created before the checks, so it exists even when a check fails.
   */
  protected void parseVirtualDirectoryMapping(Node node)
    throws InstantiationException {
    node.getChildNodes();
    String virtualPath = XMLUtils.getNodeAttribute(node, "virtual-path");
    String realPath = XMLUtils.getNodeAttribute(node, "real-path");
    if (this.virtualMappings == null) {
      this.virtualMappings = new Properties();
    }
    if (virtualPath == null) {
      throw new InstantiationException("Missing 'virtual-path' attribute in virtual-directory tag");
    }
    if (realPath == null) {
      throw new InstantiationException("Missing 'real-path' attribute in virtual-directory tag");
    }
    this.virtualMappings.put(virtualPath, realPath);
  }

  /**
   * Both attributes are required; a second chaining for the same MIME type replaces the first.
   */
  protected void parseServletChainingNode(Node node)
    throws InstantiationException {
    node.getChildNodes();
    String mimeType = XMLUtils.getNodeAttribute(node, "mime-type");
    String servletName = XMLUtils.getNodeAttribute(node, "servlet-name");
    if (this.servletChainings == null) {
      this.servletChainings = new Properties();
    }
    if (mimeType == null) {
      throw new InstantiationException("Missing 'mime-type' attribute in servlet-chaining tag");
    }
    if (servletName == null) {
      throw new InstantiationException("Missing 'servlet-name' attribute in servlet-chaining tag");
    }
    this.servletChainings.put(mimeType, servletName);
  }

  /**
   * Any subelement other than session-timeout fails, and if several timeouts appear, the last one
   * wins.
   */
  protected void parseSessionConfig(Node node)
    throws InstantiationException {
    NodeList nodes = node.getChildNodes();
    String timeout = null;

    for (int i = 0; i < nodes.getLength(); i++) {
      String name = nodes.item(i).getNodeName();
      if (name.startsWith("#")) {
        continue;
      }
      if (name.equals("session-timeout"))
        timeout = XMLUtils.getStringValue(nodes.item(i)).trim();
      else {
        throw new InstantiationException("Unknown session-config subtag: " + name);
      }
    }
    // a trailing "s" means seconds, otherwise the value is in minutes
    if (timeout != null)
      try {
        // For example, "30" gives 1800, "90s" gives 90 and "5m" gives 300. A value that does not
        // parse, such as "abc", keeps the earlier timeout.
        if (timeout.endsWith("s")) {
          timeout = timeout.substring(0, timeout.length() - 1);
          this.sessionTimeout = Integer.parseInt(timeout);
        } else {
          if (timeout.endsWith("m")) {
            timeout = timeout.substring(0, timeout.length() - 1);
          }
          this.sessionTimeout = (60 * Integer.parseInt(timeout));
        }
      } catch (NumberFormatException e) {
      }
  }

  public synchronized void addWelcomeFile(String file) {
    if (this.welcomeFiles == null) {
        this.welcomeFiles = new ArrayList();
    }
    this.welcomeFiles.add(file);
    firePropertyChangeEvent("welcomeFiles", null, file);
  }

  /**
   * Applies a mime-mapping-deployment node to the local mapping for its extension, and without an
   * extension attribute the node is ignored. A new mapping starts with the extension as both key
   * and value, is parsed from the node and is then added. An existing mapping is updated in place.
   */
  public void parseMimeMappingDeployment(Node node)
    throws InstantiationException {
    String extension = XMLUtils.getNodeAttribute(node, "extension");

    if (extension == null) {
      return;
    }
    MimeMapping mapping = this.mimeMappings != null?getMimeMapping(extension):null;
    if (mapping == null) {
      mapping = new MimeMapping();
      mapping.setKey(extension);
      mapping.setValue(extension);
      mapping.parseDeploymentXML(node);
      addMimeMapping(mapping);
    } else {
      mapping.parseDeploymentXML(node);
    }
  }

  /**
   * Linear search of the local mappings only, returning the first one with the given key; parent
   * mappings are not consulted.
   */
  public MimeMapping getMimeMapping(String extension) {
    MimeMapping mapping;
    if (this.mimeMappings != null) {
      for (int i = 0; i < this.mimeMappings.size(); i++) {
        mapping = (MimeMapping)this.mimeMappings.get(i);
        if (extension.equals(mapping.getKey())) {
          return mapping;
        }
      }
    }
    return null;
  }


  /**
   * Merges by key. When a local mapping with the same key exists, its value is overwritten, and so
   * is its request handler if the new mapping has one; the new object itself is not stored. The
   * event is fired in either case with the new mapping.
   */
  public synchronized void addMimeMapping(MimeMapping mapping) {
    boolean existed = false;
    MimeMapping oldMapping;
    if (this.mimeMappings == null) {
      this.mimeMappings = new ArrayList();
    } else {
      oldMapping = getMimeMapping((String)mapping.getKey());
      if (oldMapping != null) {
        existed = true;
        oldMapping.setKey((String)mapping.getKey());
        oldMapping.setValue((String)mapping.getValue());

        if (mapping.getRequestHandler() != null) {
          oldMapping.setRequestHandler(mapping.getRequestHandler());
        }
      }
    }
    if (!existed) {
      this.mimeMappings.add(mapping);
    }
    firePropertyChangeEvent("mimeMappings", null, mapping);
  }

  protected void parseWelcomeFiles(Node listNode) {
    NodeList nodes = listNode.getChildNodes();
    for (int i = 0; i < nodes.getLength(); i++) {
      Node node = nodes.item(i);
      String name = node.getNodeName();
      if (name.startsWith("#"))
        continue;
      if (name.equals("welcome-file")) {
        String file = XMLUtils.getStringValue(node);

        // Line breaks and tabs become spaces before trimming, and a leading slash is removed. For
        // example, a space, /index.jsp and a newline give index.jsp. Values that end up empty are
        // dropped.
        if (file.indexOf('\n') > 0) {
          file = file.replace('\n', ' ');
        }
        if (file.indexOf('\r') > 0) {
          file = file.replace('\r', ' ');
        }
        if (file.indexOf('\t') > 0) {
          file = file.replace('\t', ' ');
        }
        file = file.trim();

        if (file.startsWith("/")) {
          file = file.substring(1);
        }
        if ((file != null) && (file.length() > 0))
          addWelcomeFile(file);
      }
    }
  }

  /**
   * Stores the tri-state values from XMLUtils.getBooleanNodeAttribute; the getters read 0 as unset
   * and fall back to the parent.
   */
  protected void parseWebAppLoaderConfig(Node node)
  {
    this.searchLocalClassesFirst = XMLUtils.getBooleanNodeAttribute(node, "search-local-classes-first");
    this.includeWarManifestClassPath = XMLUtils.getBooleanNodeAttribute(node, "include-war-manifest-class-path");
  }

  /**
   * The parser's IllegalArgumentException fails deployment with the same message.
   */
  protected void parseJAZNConfig(Node node)
    throws InstantiationException {
    try {
      this.securityFilterProperties = JAZNWebAppConfig.parseJAZNWebAppConfig(node);
    } catch (IllegalArgumentException e) {
      throw new InstantiationException(e.getMessage());
    }
  }

  /**
   * Only an auth-method child whose value is SSO, in any case, changes anything: it turns ssoAuth
   * on. Other values leave ssoAuth as it was.
   */
  protected void parseLoginConfigProps(Node configNode) throws InstantiationException {
    NodeList list = configNode.getChildNodes();
    if (list != null)
      for (int i = 0; i < list.getLength(); i++) {
        Node node = list.item(i);
        String name = node.getNodeName();
        if (name.equals("auth-method")) {
          Node childNode = node.getFirstChild();
          String value = childNode.getNodeValue();
          if (value.equalsIgnoreCase("SSO"))
            this.ssoAuth = true;
        }
      }
  }

  /**
   * 0 defers to the parent, or gives false at the top level; 1 is true and any other value false.
   */
  public boolean getSearchLocalClassesFirst()
  {
    if (this.searchLocalClassesFirst == 0) {
      return this.parent != null ? this.parent.getSearchLocalClassesFirst() : 
        false;
    }
    return this.searchLocalClassesFirst == 1;
  }

  /**
   * Same tri-state rule as getSearchLocalClassesFirst, except that the top-level default is true.
   */
  public boolean getIncludeWarManifestClassPath()
  {
    if (this.includeWarManifestClassPath == 0) {
      return this.parent != null ? this.parent.getIncludeWarManifestClassPath() : 
        true;
    }
    return this.includeWarManifestClassPath == 1;
  }

  public boolean getSSOAuth()
  {
    return this.ssoAuth;
  }

  public Properties getSecurityFilterProperties() {
    return this.securityFilterProperties; } 
  /**
   * Builds a new JAZNWebAppConfig from the stored properties on each call; returns null when none
   * were parsed.
   */
  public JAZNWebAppConfig getJAZNWebAppConfig() { if (this.securityFilterProperties == null) {
      return null;
    }
    return new JAZNWebAppConfig(this.securityFilterProperties);
  }

  /**
   * Reads login-config. auth-method names map to codes regardless of case, and unknown names fail.
   * Pages without a leading slash get one, so login.jsp becomes /login.jsp. A missing auth-method
   * leaves the earlier code, which is BASIC after reset.
   */
  protected void parseLoginConfig(Node configNode) throws InstantiationException {
    Node subNode = null;

    NodeList nodes = configNode.getChildNodes();
    NodeList subNodes;
    if (nodes != null) {
      for (int i = 0; i < nodes.getLength(); i++) {
        Node node = nodes.item(i);
        String name = node.getNodeName();
        if (name.equals("#text")) {
          continue;
        }
        if (name.equals("realm-name"))
          this.realmName = XMLUtils.getStringValue(node);
        if (name.equals("form-login-config")) {
          subNodes = node.getChildNodes();
          if (subNodes != null)
            for (int x = 0; x < subNodes.getLength(); x++) {
              subNode = subNodes.item(x);
              if (subNode.getNodeName().equals("form-login-page"))
                this.formLoginPage = XMLUtils.getStringValue(subNode);
              else if (subNode.getNodeName().equals("form-error-page"))
                this.formErrorPage = XMLUtils.getStringValue(subNode);
            }
        }
        else if (name.equals("auth-method")) {
          String type = XMLUtils.getStringValue(node);

          if (type != null)
            type = type.trim();
          if ("BASIC".equalsIgnoreCase(type))
            this.authMethod = 1;
          else if ("DIGEST".equalsIgnoreCase(type))
            this.authMethod = 2;
          else if ("FORM".equalsIgnoreCase(type))
            this.authMethod = 4;
          else if ("CLIENT-CERT".equalsIgnoreCase(type))
            this.authMethod = 8;
          else
            throw new InstantiationException("Unknown auth-method: " + type + ", valid methods are: " + "BASIC, DIGEST, FORM, CLIENT-CERT");
        }
      }
      // Checked after all children are read, so their order does not matter. The check reads the
      // field, so a login page set by an earlier login-config also satisfies it.
      if ((this.authMethod == 4) && (this.formLoginPage == null)) {
        throw new InstantiationException("form-login-page must be specified when using form-auth");
      }
    }

    if ((this.formLoginPage != null) && (!this.formLoginPage.startsWith("/")))
      this.formLoginPage = ("/" + this.formLoginPage);
    if ((this.formErrorPage != null) && (!this.formErrorPage.startsWith("/")))
      this.formErrorPage = ("/" + this.formErrorPage);
  }

  /**
   * error-code takes precedence: when present, the page is keyed by that number and any
   * exception-type is dropped. Otherwise the page is keyed by exception type, with -1 as the code.
   * A non-numeric code fails deployment.
   */
  protected void parseErrorPage(Node node) throws InstantiationException {
    NodeList nodes = node.getChildNodes();
    String errorCode = null;
    String exceptionType = null;
    String location = null;

    for (int i = 0; i < nodes.getLength(); i++) {
      String name = nodes.item(i).getNodeName();
      if (name.startsWith("#")) {
        continue;
      }
      if (name.equals("error-code")) {
        errorCode = XMLUtils.getStringValue(nodes.item(i));
      }
      if (name.equals("exception-type"))
        exceptionType = XMLUtils.getStringValue(nodes.item(i));
      else if (name.equals("location"))
        location = XMLUtils.getStringValue(nodes.item(i));
    }
    if (errorCode != null)
      try {
        addErrorPage(new ErrorPage(Integer.parseInt(errorCode), null, location));
      }
      catch (NumberFormatException e) {
        throw new InstantiationException("Invalid error-code value in error-page tag: " + errorCode + " (must be numeric)");
      }
    else
      addErrorPage(new ErrorPage(-1, exceptionType, location));
  }

    /**
    * Accumulates the default file names, the local ones before the parent's.
    *
    * @return List of Strings
    */
  public synchronized List getDefaultDocuments() {
    if (this.welcomeFiles != null && !this.welcomeFiles.isEmpty()) {
      if (this.parent != null && !this.parent.getDefaultDocuments().isEmpty()) {
        // For example, local [index.jsp] and parent [index.html] give [index.jsp, index.html].
        List rt = new ArrayList();
        rt.addAll(welcomeFiles);
        rt.addAll(parent.getDefaultDocuments());
        return rt;
      }

      return welcomeFiles;
    }

    if (this.parent != null) {
      return this.parent.getDefaultDocuments();
    }
      // At the top level with no welcome files, an empty list is created and stored, so the caller
      // gets the same list that later additions go into.
      if(this.welcomeFiles==null) {
          this.welcomeFiles = new ArrayList();
      }
    return welcomeFiles;
  }

  /**
   * Returns local pages only; error pages are not inherited from the parent.
   */
  public synchronized List getErrorPages() {
    if (this.errorPages == null) {
      return Collections.EMPTY_LIST;
    }
    return this.errorPages;
  }

  public synchronized void addErrorPage(ErrorPage page) {
    if (this.errorPages == null) {
      this.errorPages = new ArrayList();
    }
    this.errorPages.add(page);
  }

  /**
   * Looks in the local servlets, then the local JSP entries, then up the parent chain. autoCreate
   * is passed up unchanged, so only the top-level descriptor creates one. The created descriptor
   * is named name, uses name as its class, has the JACC listener attached if there is one, and is
   * not added to any list.
   */
  public synchronized ServletDescriptor getServletDescriptor(String name, boolean autoCreate)
  {
    if (this.servlets != null) {
      for (int i = 0; i < this.servlets.size(); i++) {
        ServletDescriptor descriptor = (ServletDescriptor)this.servlets.get(i);
        if (descriptor.getName().equals(name)) {
          return descriptor;
        }
      }
    }

    if (this.jsps != null) {
      for (int i = 0; i < this.jsps.size(); i++) {
        ServletDescriptor descriptor = (ServletDescriptor)this.jsps.get(i);
        if (descriptor.getName().equals(name)) {
          return descriptor;
        }
      }
    }

    if (this.parent != null) {
      return this.parent.getServletDescriptor(name, autoCreate);
    }
    ServletDescriptor descriptor;
    if (autoCreate) {
      descriptor = new ServletDescriptor(getURL());
      if(this.listener!=null)
          descriptor.addPropertyChangeListener(this.listener);
      descriptor.setName(name);
      descriptor.setClassName(name);

      return descriptor;
    }

    return null;
  }

  /**
   * Matches the JSP page path of local JSP entries only; a null path throws NullPointerException
   * at once.
   */
  public synchronized ServletDescriptor getJSPDescriptorByPath(String path)
  {
    if (path == null) {
      throw new NullPointerException("Path was null");
    }
    if (this.jsps != null) {
      for (int i = 0; i < this.jsps.size(); i++) {
        ServletDescriptor descriptor = (ServletDescriptor)this.jsps.get(i);
        if (path.equals(descriptor.getJSPPage())) {
          return descriptor;
        }
      }
    }
    return null;
  }

  public synchronized ServletDescriptor getJSPDescriptor(String name) {
    if (this.jsps != null) {
      for (int i = 0; i < this.jsps.size(); i++) {
        ServletDescriptor descriptor = (ServletDescriptor)this.jsps.get(i);
        if (name.equals(descriptor.getName())) {
          return descriptor;
        }
      }
    }
    return null;
  }

  /**
   * Returns null, not an empty map, when no parameters exist. Otherwise it returns a new HashMap
   * from name to value.
   */
  public synchronized Map getInitParameters() {
    if (this.parameters == null) {
      return null;
    }
    HashMap map = new HashMap();
    ContextParam param;
    for (Iterator iterator = this.parameters.iterator(); iterator.hasNext(); ) {
      param = (ContextParam)iterator.next();
      map.put(param.getName(), param.getValue());
    }
    return map;
  }

  public synchronized boolean getAutoReloadDynamicPages() {
    return this.autoReloadDynamicPages;
  }

  public synchronized boolean getAutoJoinSession() {
    return this.autoJoinSession;
  }

  public synchronized void setAutoJoinSession(boolean join) {
    this.autoJoinSession = join;
  }

  public synchronized int getSessionCookieMaxAge() {
    return this.sessionCookieMaxAge;
  }

  public synchronized void setUseSessionCookies(boolean cookies) {
    this.sendSessionCookie = cookies;
  }

  /**
   * True when this descriptor or any ancestor is clustered.
   */
  public synchronized boolean isClustered() {
    return (this.clustered) || ((this.parent != null) && (this.parent.isClustered()));
  }

  /**
   * The mcastport system property overrides everything and is stored into clusteringPort, so it is
   * also written out later; a non-numeric value is ignored. An unset port (0) asks the parent. The
   * top-level default is 9127 plus islandID, so island 2 gives 9129.
   */
  public synchronized int getClusterPort(int islandID) {
    String port = System.getProperty("mcastport");
    if (port != null)
      try {
        this.clusteringPort = Integer.parseInt(port);
        return this.clusteringPort;
      } catch (NumberFormatException e) {
      }
    if (this.clusteringPort == 0) {
      return this.parent != null ? this.parent.getClusterPort(islandID) : 
        9127 + islandID;
    }
    return this.clusteringPort;
  }

  /**
   * An id of 0 defers to the parent; a top-level 0 is returned as it is.
   */
  public synchronized long getClusterID() {
    return (this.clusteringID == 0L) && (this.parent != null) ? 
      this.parent.getClusterID() : this.clusteringID;
  }

  public synchronized InetAddress getClusterAddress()
    throws InstantiationException
  {
    String address = System.getProperty("mcasthost");
    if (address != null)
    {
      this.clusteringAddress = address;
    }
    else if (this.clusteringAddress == null) {
      if (this.parent != null)
        return this.parent.getClusterAddress();
      this.clusteringAddress = "230.230.0.1";
    }
    try {
      return InetAddress.getByName(this.clusteringAddress);
      } catch (UnknownHostException e) {
        throw new InstantiationException("Unknown clustering host: " + this.clusteringAddress);
      }
    }

  /**
   * The parent's mappings come first. Any that equal a local one by MimeMapping.equals are
   * removed, and the local ones are appended, so local entries override and come last. Without a
   * parent, or when the parent's list is empty, the local list or EMPTY_LIST is returned.
   */
  public synchronized List getMimeMappings()
  {
    if ((this.parent != null) && (!this.parent.getMimeMappings().isEmpty())) {
      if (this.mimeMappings == null) {
        return this.parent.getMimeMappings();
      }
      ArrayList list = new ArrayList();
      list.addAll(this.parent.getMimeMappings());

      list.removeAll(this.mimeMappings);
      list.addAll(this.mimeMappings);
      return list;
    }
    if (this.mimeMappings == null) {
      return Collections.EMPTY_LIST;
    }

    return this.mimeMappings;
  }

  public synchronized long getLastModifiedCheckInterval()
  {
    return this.fileModificationCheckInterval;
  }

  public synchronized boolean getAutoReloadBeans() {
    return this.autoReloadBeans;
  }

  public synchronized boolean getAutoEncodeSessionURLs() {
    return this.autoEncodeSessionURLs;
  }

  public synchronized void setAutoEncodeSessionURLs(boolean encode) {
    this.autoEncodeSessionURLs = encode;
  }

  public synchronized boolean getAutoEncodeAbsoluteSessionURLs() {
    return this.autoEncodeAbsoluteSessionURLs;
  }

  public synchronized void setAutoEncodeAbsoluteSessionURLs(boolean encode) {
    this.autoEncodeAbsoluteSessionURLs = encode;
  }

  /**
   * Returns null until a URL is set. A null resource root resolves to the URL itself through an
   * empty path. Both kinds of URL failure become InstantiationException.
   */
  public synchronized URL getResourceRootURL() throws InstantiationException
  {
    if (getURL() == null)
      return null;    try
    {
      if (this.resourceRoot == null) {
        return ConfigUtils.getURL(getURL(), "");
      }
      return ConfigUtils.getURL(getURL(), this.resourceRoot);
    }
    catch (MalformedURLException e)
    {
      throw new InstantiationException("Incorrect resource URL specified in " + this);
    }
    catch (IOException e)
    {
      throw new InstantiationException("Incorrect resource URL specified in " + this);
    }
  }

  public synchronized String getSessionCookieDomain()
  {
    return this.sessionCookieDomain;
  }

  public synchronized String getSessionCookiePath() {
    return this.sessionCookiePath;
  }

  /**
   * Returns a merged copy in which local chainings replace the parent's for the same MIME type.
   * Returns null when neither level has any.
   */
  public synchronized Properties getChainingProperties()
  {
    if ((this.parent != null) && (this.parent.getChainingProperties() != null)) {
      if (this.servletChainings == null) {
        return this.parent.getChainingProperties();
      }
      Properties properties = new Properties();
      properties.putAll(this.parent.getChainingProperties());
      properties.putAll(this.servletChainings);
      return properties;
    }
    return this.servletChainings;
  }

  /**
   * Unlike filters and MIME mappings, the local mappings come before the parent's here, and
   * nothing is removed. Callers that take the first match, such as the endpoint wiring in init,
   * see the local mappings first.
   */
  public synchronized List getServletMappings()
  {
    if ((this.parent != null) && (!this.parent.getServletMappings().isEmpty())) {
      if (this.servletMappings == null) {
        return this.parent.getServletMappings();
      }
      ArrayList list = new ArrayList();
      list.addAll(this.servletMappings);
      list.addAll(this.parent.getServletMappings());
      return list;
    }
    if (this.servletMappings == null) {
      return Collections.EMPTY_LIST;
    }

    return this.servletMappings;
  }

  public synchronized List getServletMappings(String name) {
    ArrayList list = new ArrayList();
    ServletMapping mapping;
    for (Iterator iterator = getServletMappings().iterator(); iterator.hasNext(); ) { mapping = (ServletMapping)iterator.next();
      if (name.equals(mapping.getServletName())) {
        list.add(mapping);
      }
    }
    return list;
  }

  public synchronized String getDefaultContentType() {
    return this.defaultContentType;
  }

  public boolean isExplicitDefaultContentType() {
    return this.explicitDefaultContentType;
  }

  public boolean getLogCompilationErrors() {
    return this.logCompilationErrors;
  }

  public boolean getStoreSourceByClassname() {
    return this.storeSourceUsingClassName;
  }

  /**
   * Returns getContext() when a context is already set or the descriptor is synthetic. Otherwise,
   * if a URL is set, ConfigUtils.getURL resolves documentRoot against it: a file URL becomes a
   * ContentFileContext on that directory, and any other protocol becomes a URLContext. Without a
   * URL, the path is looked up through naming contexts, and an empty documentRoot returns
   * getContext().
   */
  public synchronized Context getDocumentRoot() throws InstantiationException {
    if((getContext() == null)&&(!synthetic)) {
    try {
      if (getURL() != null) {
        // URL resolution failures are reported as InstantiationException naming the descriptor.
        URL url = ConfigUtils.getURL(getURL(), this.documentRoot);
          if(url.getProtocol().equals("file")) {
              return new ContentFileContext(new File(url.getFile()), null);
          }
          else {
              return new URLContext(url);
          }
      }

      try {
        Object lookup = null;
        // A path containing ".." is split on '/' and on the platform separator, and each token is
        // looked up in turn. A token that does not resolve to a Context fails with that token's
        // name.
        if (this.documentRoot.indexOf("..") >= 0) {
            Context context = getContext();
          StringTokenizer tokenizer = new StringTokenizer(this.documentRoot, "/" + File.separatorChar);

          while (tokenizer.hasMoreTokens()) {
            String next = tokenizer.nextToken();
            if(getContext()!= null) {
                lookup = getContext().lookup(next);
            }

            if (!(lookup instanceof Context)) {
                throw new InstantiationException("Document-root part not a directory: " + next);
            }

            context = (Context)lookup;
          }
          return context;
        }if (this.documentRoot.length() > 0) {
            if(getContext()!=null) {
                lookup = getContext().lookup(this.documentRoot);
            }
          if ((lookup instanceof Context)) {
            return (Context)lookup;
          }
          throw new InstantiationException("Document-root was not a directory: " + this.documentRoot);
        }

        return getContext();
      } catch (NamingException e) {
        throw new InstantiationException("Invalid document-root: " + e);
      }
    }
    catch (MalformedURLException e) {
      throw new InstantiationException("Incorrect document-root URL specified in " + getName());
    }
    catch (IOException e) {
      throw new InstantiationException("Incorrect document-root URL specified in " + this);
    }
  }else {
      return getContext();
    }
  }

  public synchronized String getServletDirectory()
  {
    return this.servletDirectory;
  }

  /**
   * Returns the local codebases only; after reset these include a copy of the parent's.
   */
  public synchronized List getCodebases() {
    if (this.codebases == null) {
      return Collections.EMPTY_LIST;
    }
    return this.codebases;
  }

  /**
   * Loads MIME mappings from a file resolved against the deployment URL. For a file URL, the
   * canonical file and its timestamp are kept for isUpdated; if canonicalization fails, the file
   * is not tracked. Each entry replaces an equal existing mapping and is appended at the end. A
   * null path, a bad URL or a read failure fails deployment.
   */
  protected void parseMimeMappings(String path) throws InstantiationException {
    if (path == null) {
      throw new InstantiationException("Missing 'path' attribute in <mime-mappings> tag");
    }
    if (this.mimeMappings == null) {
      this.mimeMappings = new ArrayList();
    }
    this.mimeMappingsPath = path;
    try {
      URL url = ConfigUtils.getURL(getDeploymentURL(), path);

      if (url.getProtocol().equals("file")) {
        try {
          this.mimeMappingsFile = new File(url.getFile()).getCanonicalFile();
          this.mimeMappingsLastModified = this.mimeMappingsFile.lastModified();
        } catch (IOException e) {
        }
      }
      Properties properties = ConfigUtils.readMultipleEntryProperties(url);

      Iterator iterator = properties.entrySet().iterator(); while (iterator.hasNext()) { Map.Entry entry = (Map.Entry)iterator.next();
        MimeMapping mapping = new MimeMapping();
        mapping.setKey(entry.getKey().toString());
        mapping.setValue(entry.getValue().toString());
        this.mimeMappings.remove(mapping);
        this.mimeMappings.add(mapping);
      }
    } catch (MalformedURLException e) {
      throw new InstantiationException("Invalid URL: " + path);
    } catch (IOException e) {
      throw new InstantiationException("Could not read mime-mappings config file: " + path);
    }
  }

  /**
   * Reports a change when the tracked MIME mappings file has a different timestamp.
   * File.lastModified returns 0 for a missing file, which also counts as a change. A timestamp of
   * 0 at parse time means the file is not tracked.
   */
  public synchronized boolean isUpdated() {
    if ((this.mimeMappingsLastModified > 0L) && 
      (this.mimeMappingsFile.lastModified() != this.mimeMappingsLastModified)) {
      return true;
    }
    return super.isUpdated();
  }

  /**
   * Splits path on ';' and ',' and trims each token. Every token is recorded as written, while its
   * URL, resolved against the deployment URL, is added to codebases only once. Tokens not ending
   * in '/', .jar or .zip are taken as directories and get a trailing slash, so "lib/a.jar,
   * classes" gives .../lib/a.jar and .../classes/.
   */
  public synchronized void addClasspath(String path)
    throws InstantiationException {
    if (this.privateRelativeClasspaths == null) {
      this.privateRelativeClasspaths = new ArrayList();
    }
    if (this.codebases == null) {
      this.codebases = new ArrayList();
    }
    for (StringTokenizer tokenizer = new StringTokenizer(path, ";,"); tokenizer.hasMoreElements(); ) {
      String token = tokenizer.nextToken().trim();
      this.privateRelativeClasspaths.add(token);
      try {
        URL url = ConfigUtils.getURL(getDeploymentURL(), token);
        String urlString = url.toExternalForm();
        // directories need a trailing slash to be used as codebase
        if ((!urlString.endsWith("/")) && (!urlString.endsWith(".jar")) && (!urlString.endsWith(".zip")))
        {
          url = new URL(urlString + '/');
        }
        if (!this.codebases.contains(url))
          this.codebases.add(url);
      }
      catch (MalformedURLException e)
      {
        throw new InstantiationException("Malformed URL: " + token);
      }
      catch (IOException e)
      {
        throw new InstantiationException("Error reading path: " + token);
      }
    }
  }

  /**
   * Returns the parent's servlets first, then the local ones, in a new list; JSP entries are kept
   * separately and returned by getJSPs.
   */
  public synchronized List getServlets() {
      if(parent != null) {
          if(this.servlets ==null) {
              return parent.getServlets();
          }
          List servlets = new ArrayList(parent.getServlets());
          servlets.addAll(this.servlets);
          return servlets;
      }
      if(this.servlets ==null) {
          return Collections.EMPTY_LIST;
      }
    return this.servlets;
  }

  /**
   * Removes from the local list by index and fires a servlets event with the removed entry as the
   * old value. The list must exist and pos must be in range.
   */
  public synchronized void removeServlet(int pos) {
      Object removed = this.servlets.remove(pos);
      firePropertyChangeEvent("servlets", removed, null);
  }

  public synchronized void removeFilter(int pos) {
      Object removed = this.filters.remove(pos);
      firePropertyChangeEvent("filters", removed, null);
  }

  /**
   * Unlike the other removals, this fires no event.
   */
  public synchronized void removeJSP(int pos) {
      this.jsps.remove(pos);
  }

  public synchronized List getLocallyDefinedServlets() {
      if(this.servlets == null) {
          return Collections.EMPTY_LIST;
      }
      return this.servlets;
  }

  /**
   * Same merging as getServlets, applied to the JSP entries.
   */
  public synchronized List getJSPs() {
      if(this.parent != null) {
          if(this.jsps ==null) {
              return this.parent.getJSPs();
          }
          List servlets = new ArrayList(parent.getJSPs());
          servlets.addAll(this.jsps);
          return servlets;
      }
      if(this.jsps==null) {
          return Collections.EMPTY_LIST;
      }
      return this.jsps;
  }

  /**
   * Keyed by URL pattern, so a second filter for the same pattern replaces the first.
   */
  public synchronized void addOrionFilter(String name, String urlPattern) throws InstantiationException
  {
    if (this.filterServlets == null) {
      this.filterServlets = new HashMap();
    }
    this.filterServlets.put(urlPattern, name);
  }

  /**
   * Returns a merged copy in which local filters replace the parent's for the same URL pattern.
   * Returns null when neither level has any.
   */
  public synchronized Map getOrionFilters() {
    if (this.parent != null) {
      Map parentFilters = this.parent.getOrionFilters();
      if (parentFilters == null) {
        return this.filterServlets;
      }
      if (this.filterServlets == null) {
        return parentFilters;
      }
      HashMap filters = new HashMap();
      filters.putAll(parentFilters);
      filters.putAll(this.filterServlets);
      return filters;
    }
    return this.filterServlets;
  }

  /**
   * A missing servlet-name fails deployment; trackers are appended without a duplicate check.
   */
  public synchronized void addSessionTracker(String name)
    throws InstantiationException
  {
    if (name == null)
      throw new InstantiationException("<session-tracker> node with missing servlet-name attribute");
    if (this.sessionTrackerServlets == null) {
      this.sessionTrackerServlets = new ArrayList();
    }
    this.sessionTrackerServlets.add(name);
  }

  public synchronized List getSessionTrackers() {
    if (this.sessionTrackerServlets == null) {
      return Collections.EMPTY_LIST;
    }
    return this.sessionTrackerServlets;
  }

  /**
   * A missing servlet-name fails deployment.
   */
  public synchronized void addRequestTracker(String name) throws InstantiationException
  {
    if (name == null)
    {
      throw new InstantiationException("<request-tracker> node with missing servlet-name attribute");
    }
    if (this.requestTrackerServlets == null) {
      this.requestTrackerServlets = new ArrayList();
    }
    this.requestTrackerServlets.add(name);
  }

  public synchronized List getRequestTrackers() {
    if (this.requestTrackerServlets == null) {
      return Collections.EMPTY_LIST;
    }
    return this.requestTrackerServlets;
  }

  public synchronized boolean getDirectoryBrowsingAllowed() {
    return this.directoryBrowsingAllowed;
  }

  /**
   * Turns clustering on and takes the host, port and update-attributes-every-request values from
   * the node. The cluster id comes from the server's node id, not from the node. A non-numeric
   * port is ignored, and an absent update-attributes-every-request attribute leaves the inherited
   * value.
   */
  protected void parseClusteringNode(Node node) {
    this.clustered = true;
    String host = XMLUtils.getNodeAttribute(node, "host");
    String port = XMLUtils.getNodeAttribute(node, "port");
    // the cluster id is the node id of this server
    long id = OC4JServer.getNodeId();
    System.out.println ("HttpApplication Descriptor started with id="+id);
    String inputUpdateSessionAttributesString = XMLUtils.getNodeAttribute(node, "update-attributes-every-request");
    if(inputUpdateSessionAttributesString!=null)
        this.broadcastSessionsEveryRequest = "true".equalsIgnoreCase(inputUpdateSessionAttributesString);

    if (port != null)
      try {
        this.clusteringPort = Integer.parseInt(port);
      } catch (NumberFormatException e) {
      }
    if (host != null)
      this.clusteringAddress = host;
    this.clusteringID = id;
  }

  /**
   * Reads session-tracking. Cookies are on unless the cookies attribute is "disabled", so an
   * absent attribute turns them on. Attributes are read first and child elements afterwards, so an
   * autoencode or cookie-domain child overrides the matching attribute. cookie-max-age children
   * are skipped, and session-tracker children register tracker servlets.
   */
  protected void parseSessionTrackingNode(Node trackingNode) throws InstantiationException
  {
    String useCookie = XMLUtils.getNodeAttribute(trackingNode, "cookies");
    this.sendSessionCookie = (!"disabled".equalsIgnoreCase(useCookie));
    NodeList subNodes = trackingNode.getChildNodes();

    String autoEncodeURLs = XMLUtils.getNodeAttribute(trackingNode, "autoencode-urls");
    String autoEncodeAbsoluteURLs = XMLUtils.getNodeAttribute(trackingNode, "autoencode-absolute-urls");
    if (autoEncodeURLs != null) {
      this.autoEncodeSessionURLs = (!"false".equalsIgnoreCase(autoEncodeURLs));
    }

    if (autoEncodeAbsoluteURLs != null) {
      this.autoEncodeAbsoluteSessionURLs = "true".equalsIgnoreCase(autoEncodeAbsoluteURLs);
    }

    String hostmask = XMLUtils.getNodeAttribute(trackingNode, "allowed-hostmask");
    if (hostmask != null) {
      // IPAccessRegion.getIP turns the mask into its int form; writeOrionXML converts it back with
      // getIPString.
      this.sessionHostmask = IPAccessRegion.getIP(hostmask);
    }
    // A non-numeric cookie-max-age leaves the previous value.
    if (XMLUtils.getNodeAttribute(trackingNode, "cookie-max-age") != null) {
      try {
        this.sessionCookieMaxAge = Integer.parseInt(XMLUtils.getNodeAttribute(trackingNode, "cookie-max-age"));
      }
      catch (Exception e)
      {
      }
    }
    // These are assigned even when the attribute is absent. That sets them to null and drops any
    // value copied from the parent in reset.
    this.sessionCookieDomain = XMLUtils.getNodeAttribute(trackingNode, "cookie-domain");
    this.sessionCookiePath = XMLUtils.getNodeAttribute(trackingNode, "cookie-path");
    if (subNodes != null)
      for (int i = 0; i < subNodes.getLength(); i++) {
        Node node = subNodes.item(i);
        String name = node.getNodeName();

        if (name.equals("autoencode-urls")) {
          this.autoEncodeSessionURLs = (!"false".equalsIgnoreCase(XMLUtils.getStringValue(node)));
        }
        else if (name.equals("autoencode-absolute-urls")) {
          this.autoEncodeAbsoluteSessionURLs = "true".equalsIgnoreCase(XMLUtils.getStringValue(node));
        }
        else if (name.equals("cookie-max-age")) {
          continue;
        }
        else if (name.equals("cookie-domain")) {
          this.sessionCookieDomain = XMLUtils.getStringValue(node);
        }
        else if (name.equals("session-tracker")) {
          addSessionTracker(XMLUtils.getNodeAttribute(node, "servlet-name"));
        }
      }
  }

  public synchronized AccessRegionSet getAccessRegionSet()
  {
    return this.accessRegionSet;
  }

  public synchronized List getSecurityConstraints() {
    if (this.securityConstraints == null) {
      return Collections.EMPTY_LIST;
    }
    return this.securityConstraints;
  }

  /**
   * Returns a new Properties with each real path resolved, or null when there are no mappings. A
   * path containing ":/", such as "C:/docs", or one that java.io.File considers absolute is kept
   * as it is. A relative path such as "docs" is resolved against the deployment context URL when
   * that context is separate, else the context URL, else the archive URL. Error messages name the
   * virtual path. Setting the http.virtualdirectory.debug system property to "true" prints each
   * conversion.
   */
  public synchronized Properties getVirtualMappings()
    throws InstantiationException
  {
    if (this.virtualMappings != null) {
      Properties properties = new Properties();
      for (Iterator iterator = this.virtualMappings.entrySet().iterator(); iterator.hasNext(); ) { Map.Entry entry = (Map.Entry)iterator.next();
        try
        {
          String realPath = (String) entry.getValue();
          if ((realPath.indexOf(":/") >= 0) || (new File(realPath).isAbsolute()))
          {
            properties.put(entry.getKey(), realPath);
          } else {
            // relative paths are resolved against the application's location
            URL url = isSeparateDeploymentContext() ? ContextUtils.getURL(getDeploymentContext(), false) : ContextUtils.getURL(getContext(), false);

            if (url == null) {
              url = this.archive.getURL();
            }

            if ("true".equals(System.getProperty("http.virtualdirectory.debug"))) {
              System.out.println("Turning relative virtual directory '" + realPath + "' into '" + ConfigUtils.getURL(url, realPath).toExternalForm() + "' for virtual path '" + entry.getKey() + "'");
            }

            properties.put(entry.getKey(), ConfigUtils.getURL(url, realPath).toExternalForm());
          }
        }
        catch (IOException e)
        {
          throw new InstantiationException("Bad real-path attribute value for virtual-path " + entry.getKey() + ": " + e.getMessage());
        }
        catch (InstantiationException e)
        {
          throw new InstantiationException("Bad real-path attribute value for virtual-path " + entry.getKey() + ": " + e.getMessage());
        }
      }
      return properties;
    }
    return null;
  }

  /**
   * Chooses the DTD path by inDeploymentMode: the server-specific DTD while the deployment
   * descriptor is read, the web.xml DTD otherwise.
   */
  protected String getDTDPath()
  {
    if (this.inDeploymentMode)
      return "META-INF/orion-web.dtd";
    return "META-INF/web-app_2_2.dtd";
  }

  /**
   * Falls back to the component name when no realm-name was given.
   */
  public synchronized String getRealm()
  {
    if (this.realmName != null) {
      return this.realmName;
    }
    return super.getName();
  }

    /**
     * Sets the URL, resets the descriptor to its defaults and stores it.
     */
  public void create(URL url)
    throws IOException
  {
    try
    {
      setURL(url);
    } catch (InstantiationException e) {
      throw new IOException(e.getMessage());
    }
    reset();
    store(); }

  public void store(boolean initLastModifieds) throws IOException {
    super.store(initLastModifieds);
  }

  protected void assemblyPostInit() throws InstantiationException
  {
    super.assemblyPostInit();
  }

  /**
   * After the inherited post-init, the JACC listener runs its postInit with this descriptor and
   * then persist, in that order.
   */
  protected void postInit()
    throws InstantiationException
  {
    super.postInit();
      if(this.listener!=null) {
          listener.postInit(this);
          this.listener.persist();
      }
  }

  /**
   * The JACC listener is reset before the URL changes.
   */
  public void setURL(URL url)
    throws InstantiationException
  {
    if(this.listener!=null)
        this.listener.reset();
    super.setURL(url);
  }

  public void writeOrionConfig(PrintWriter out)
    throws IOException
  {
    out.println("<?xml version=\"1.0\"?>");
    out.println();
    writeOrionXML(out, "");
  }

  /**
   * Writes the XML declaration and a fixed web-app DOCTYPE before the web-app element.
   */
  protected void writeConfig(PrintWriter out)
    throws IOException
  {
    out.println("<?xml version=\"1.0\"?>");
    out.println("<!DOCTYPE web-app PUBLIC \"-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN\" \"http://java.sun.com/j2ee/dtds/web-app_2_3.dtd\">");
    out.println();
    writeXML(out, "");
  }

  /**
   * Writes only what is stored locally, so a child's output omits its parent's lists. The EJB and
   * service reference lists are sorted in place with Collections.sort. That requires their
   * elements to be Comparable and changes their stored order.
   */
  protected void writeXML(PrintWriter out, String indention)
    throws IOException
  {
    out.println(indention + "<web-app>");

    if (this.icon != null) {
      this.icon.writeXML(out, indention + "\t");
    }
    if (getDisplayName() != null)
      out.println(indention + "\t<display-name>" + XMLUtils.encode(getDisplayName()) + "</display-name>");
    if (getDescription() != null)
      out.println(indention + "\t<description>" + XMLUtils.encode(getDescription()) + "</description>");
    if (this.distributable)
      out.println(indention + "\t<distributable />");
    if (this.parameters != null)
      XMLUtils.writeAll(this.parameters, out, indention + "\t");
    if (this.filters != null)
      XMLUtils.writeAll(this.filters, out, indention + "\t");
    if (this.filterMappings != null)
      XMLUtils.writeAll(this.filterMappings, out, indention + "\t");
    if (this.listeners != null)
      XMLUtils.writeAll(this.listeners, out, indention + "\t");
    if (this.servlets != null)
      XMLUtils.writeAll(this.servlets, out, indention + "\t");
    if (this.jsps != null)
      XMLUtils.writeAll(this.jsps, out, indention + "\t");
    if (this.servletMappings != null)
      XMLUtils.writeAll(this.servletMappings, out, indention + "\t");
    if (this.sessionTimeout != 1200) {
      out.println(indention + "\t<session-config>");
      // A timeout divisible by 60 is written in minutes, so 1800 becomes 30; others are written in
      // seconds with the s suffix, so 90 becomes 90s. parseSessionConfig reads both forms back to
      // the same value.
      if (this.sessionTimeout % 60 == 0) {
        out.println(indention + "\t\t<session-timeout>" + this.sessionTimeout / 60 + "</session-timeout>");
      }
      else {
        out.println(indention + "\t\t<session-timeout>" + this.sessionTimeout + "s</session-timeout>");
      }

      out.println(indention + "\t</session-config>");
    }
    if (this.mimeMappings != null)
      XMLUtils.writeAll(this.mimeMappings, out, indention + "\t");
    if (this.welcomeFiles != null) {
      out.println(indention + "\t<welcome-file-list>");
      XMLUtils.writeStrings(this.welcomeFiles, "welcome-file", out, indention + "\t\t");
      out.println(indention + "\t</welcome-file-list>");
    }
    if (this.errorPages != null) {
      XMLUtils.writeAll(this.errorPages, out, indention + "\t");
    }
    if (this.tagLibraries != null)
    {
      XMLUtils.writeAll(this.tagLibraries, out, "\t");
    }
    if(this.resourceReferences!=null) {
        XMLUtils.writeAll(this.resourceReferences, out, "\t");
    }
    if(this.resourceEnvironmentReferences!=null) {
        XMLUtils.writeAll(this.resourceEnvironmentReferences, out, "\t");
    }
    if(this.destinationReferences!=null) {
        XMLUtils.writeAll(this.destinationReferences, out, "\t");
    }

    if (this.securityConstraints != null)
      XMLUtils.writeAll(this.securityConstraints, out, "\t");
    // Because reset sets authMethod to 1, login-config is written unless the method was set to 0
    // and there is no realm name.
    if ((this.authMethod != 0) || (this.realmName != null)) {
      out.println("\t<login-config>");
      if (this.authMethod != 0) {
        if (this.authMethod == 1)
          out.println(indention + "\t\t<auth-method>BASIC</auth-method>");
        else if (this.authMethod == 8)
          out.println(indention + "\t\t<auth-method>CLIENT-CERT</auth-method>");
        else if (this.authMethod == 2)
          out.println(indention + "\t\t<auth-method>DIGEST</auth-method>");
        else if (this.authMethod == 4) {
          out.println(indention + "\t\t<auth-method>FORM</auth-method>");
        }
      }
      if (this.realmName != null) {
        out.println(indention + "\t\t<realm-name>" + XMLUtils.encode(this.realmName) + "</realm-name>");
      }

      if ((this.formErrorPage != null) || (this.formLoginPage != null)) {
        out.println(indention + "\t\t<form-login-config>");
        if (this.formLoginPage != null) {
          out.println(indention + "\t\t\t<form-login-page>" + XMLUtils.encode(this.formLoginPage) + "</form-login-page>");
        }
        if (this.formErrorPage != null) {
          out.println(indention + "\t\t\t<form-error-page>" + XMLUtils.encode(this.formErrorPage) + "</form-error-page>");
        }
        out.println("\t\t</form-login-config>");
      }
      out.println("\t</login-config>");
    }
    if (this.ssoAuth) {
      out.println("\t\t<login-config-props>");
      out.println("\t\t\t<auth-method>SSO</auth-method>");
      out.println("\t\t</login-config-props>");
    }
    if (this.securityRoles != null)
      XMLUtils.writeAll(this.securityRoles, out, "\t");
    if (this.environmentEntries != null)
      XMLUtils.writeAll(this.environmentEntries, out, "\t");
    if (this.ejbReferences != null) {
      Collections.sort(this.ejbReferences);
      XMLUtils.writeAll(this.ejbReferences, out, "\t");
    }
    if (this.serviceReferences != null) {
      Collections.sort(this.serviceReferences);
      XMLUtils.writeAll(this.serviceReferences, out, "\t");
    }
    if (this.jspConfig != null)
      this.jspConfig.writeXML(out, indention + "\t");
    if ((this.localeEncodingMap != null) && (!this.localeEncodingMap.isEmpty())) {
      out.println(indention + "\t<locale-encoding-mapping-list>");
      XMLUtils.writeExtendedMap(this.localeEncodingMap, "locale-encoding-mapping", out, "locale", "encoding", indention + "\t\t");

      out.println(indention + "\t</locale-encoding-mapping-list>");
    }
    out.println("</web-app>");
  }

  /**
   * Builds the root attributes of the deployment descriptor. As a side effect it sets
   * deploymentVersion to a fixed string and deploymentTime to the current time plus 2000
   * milliseconds. Most settings are written only when they differ from the parent's value or, at
   * the top level, from the built-in default. temporary-directory and servlet-webdir are written
   * whenever set, and so is default-mime-type at the top level.
   */
  public String getOrionRootAttributes(String indention) {
    StringBuffer buffer = new StringBuffer();
    this.deploymentVersion = "10.0.3.0.0";
    this.deploymentTime = (System.currentTimeMillis() + 2000L);
    buffer.append(indention + "\t" + "deployment-version" + "=" + "\"" + this.deploymentVersion + "\"" + "\n");
    buffer.append(indention + "\t" + "deployment-time" + "=" + "\"" + this.deploymentTime + "\"" + "\n");

    if (this.alwaysRedeploy) {
      buffer.append(indention + "\t" + "always-redeploy" + "=" + "\"true\"");
    }

    if (this.development)
      buffer.append(indention + "\t" + "development" + "=" + "\"" + this.development + "\"" + "\n");
    if (this.sourceDirectory != null)
      buffer.append(indention + "\t" + "source-directory" + "=" + "\"" + XMLUtils.encode(this.sourceDirectory) + "\"" + "\n");
    // For example, a top-level size of 4096 is written and 2048 is not; a child writes its size
    // only when it differs from the parent's.
    if (((this.parent != null) && (this.defaultBufferSize != this.parent.defaultBufferSize)) || ((this.parent == null) && (this.defaultBufferSize != 2048)))
    {
      buffer.append(indention + "\t" + "default-buffer-size" + "=" + "\"" + this.defaultBufferSize + "\"" + "\n");
    }if (this.persistenceURLPath != null)
      buffer.append(indention + "\t" + "persistence-path" + "=" + "\"" + XMLUtils.encode(this.persistenceURLPath) + "\"" + "\n");

    if ((this.defaultCharSet != null) && ((this.parent == null) || (!this.defaultCharSet.equals(this.parent.defaultCharSet)))) {
      buffer.append(indention + "\t" + "default-charset" + "=" + "\"" + XMLUtils.encode(this.defaultCharSet) + "\"" + "\n");
    }if (this.jspTimeout != 0)
      buffer.append(indention + "\t" + "jsp-timeout" + "=" + "\"" + this.jspTimeout + "\"" + "\n");
    if (this.secureVersion != null) {
      buffer.append(indention + "\t" + "secure-version" + "=" + "\"" + this.secureVersion + "\"");
    }

    if (this.jspCacheURLPath != null) {
      buffer.append(indention + "\t" + "jsp-cache-directory" + "=" + "\"" + XMLUtils.encode(this.jspCacheURLPath) + "\"" + "\n");
    }

    if ((this.parent != null) ? this.parent.jspCacheTlds != this.jspCacheTlds : !this.jspCacheTlds)
      buffer.append(indention + "\t" + "jsp-cache-tlds" + "=" + "\"" + this.jspCacheTlds + "\"" + "\n");
    if ((this.parent != null) ? this.parent.jspPrintNull != this.jspPrintNull : !this.jspPrintNull)
      buffer.append(indention + "\t" + "jsp-print-null" + "=" + "\"" + this.jspPrintNull + "\"" + "\n");
    if ((this.parent != null) ? this.parent.simpleJspMapping != this.simpleJspMapping : this.simpleJspMapping)
      buffer.append(indention + "\t" + "simple-jsp-mapping" + "=" + "\"" + this.simpleJspMapping + "\"" + "\n");
    if ((this.parent != null) ? this.parent.enableJspDispatcherShortCut != this.enableJspDispatcherShortCut : !this.enableJspDispatcherShortCut)
      buffer.append(indention + "\t" + "enable-jsp-dispatcher-shortcut" + "=" + "\"" + this.enableJspDispatcherShortCut + "\"" + "\n");
    if (this.temporaryDirectoryString != null) {
      buffer.append(indention + "\t" + "temporary-directory" + "=" + "\"" + XMLUtils.encode(this.temporaryDirectoryString) + "\"" + "\n");
    }
    if ((this.parent != null) ? this.parent.retrieveLocaleFromUser != this.retrieveLocaleFromUser : this.retrieveLocaleFromUser)
      buffer.append(indention + "\t" + "get-locale-from-user" + "=" + "\"" + this.retrieveLocaleFromUser + "\"" + "\n");
    if ((this.parent != null) ? this.parent.autoJoinSession != this.autoJoinSession : this.autoJoinSession)
      buffer.append(indention + "\t" + "autojoin-session" + "=" + "\"" + this.autoJoinSession + "\"" + "\n");
    if ((this.parent != null) ? this.directoryBrowsingAllowed != this.parent.directoryBrowsingAllowed : this.directoryBrowsingAllowed)
      buffer.append(indention + "\t" + "directory-browsing" + "=" + "\"" + (this.directoryBrowsingAllowed ? "allow" : "deny") + "\"" + "\n");
    if ((this.parent != null) ? this.autoReloadDynamicPages != this.parent.autoReloadDynamicPages : !this.autoReloadDynamicPages)
      buffer.append(indention + "\t" + "autoreload-jsp-pages" + "=" + "\"" + this.autoReloadDynamicPages + "\"" + "\n");

    if ((this.parent != null) ? this.internationalizeResources != this.parent.internationalizeResources : !this.internationalizeResources)
      buffer.append(indention + "\t" + "internationalize-resources" + "=" + "\"" + this.internationalizeResources + "\"" + "\n");
    if ((this.parent == null) || (!this.parent.getDefaultContentType().equals(getDefaultContentType())))
      buffer.append(indention + "\t" + "default-mime-type" + "=" + "\"" + XMLUtils.encode(getDefaultContentType()) + "\"" + "\n");
    if ((this.parent != null) ? this.logCompilationErrors != this.parent.logCompilationErrors : this.logCompilationErrors)
      buffer.append(indention + "\t" + "log-compilation-errors" + "=" + "\"" + this.logCompilationErrors + "\"" + "\n");
    if ((this.parent != null) ? this.storeSourceUsingClassName != this.parent.storeSourceUsingClassName : this.storeSourceUsingClassName)
      buffer.append(indention + "\t" + "store-source-by-classname" + "=" + "\"" + this.storeSourceUsingClassName + "\"" + "\n");
    // document-root is written only for a standalone application without a context.
    if ((this.documentRoot != null) && (!this.packaged) && (getContext() == null)) {
      buffer.append(indention + "\t" + "document-root" + "=" + "\"" + XMLUtils.encode(this.documentRoot) + "\"" + "\n");
    }
    if (this.servletDirectory != null) {
      buffer.append(indention + "\t" + "servlet-webdir" + "=" + "\"" + XMLUtils.encode(this.servletDirectory) + "\"" + "\n");
    }
    return buffer.toString();
  }

  /**
   * Writes the deployment descriptor in this order: root attributes, classpath tokens as written,
   * context params with runtime values, mappings, clustering, session tracking, class-loader
   * settings, references, roles and environment entries. The web-app content follows when there is
   * no context, and whatever server extension providers add comes last.
   */
  public void writeOrionXML(PrintWriter out, String indention)
    throws IOException
  {
    out.println(indention + "<orion-web-app" + "\n" + "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " + "xsi:noNamespaceSchemaLocation=\"http://xmlns.oracle.com/oracleas/schema/orion-web-10_0.xsd\" " + getOrionRootAttributes(indention) + indention + " " + "schema-major-version=\"10\" schema-minor-version=\"0\" " + ">");

    if (this.privateRelativeClasspaths != null) {
      for (int i = 0; i < this.privateRelativeClasspaths.size(); i++) {
        out.println(indention + "\t<classpath path=\"" + XMLUtils.encode((String)this.privateRelativeClasspaths.get(i)) + "\" />");
      }

    }

    if (this.parameters != null) {
      for (int i = 0; i < this.parameters.size(); i++) {
        ContextParam param = (ContextParam)this.parameters.get(i);

        if (param.hasRuntimeValue()) {
          param.writeOrionXML(out, indention + "\t");
        }
      }
    }

    if (this.mimeMappingsPath != null)
      out.println(indention + "\t<mime-mappings path=\"" + XMLUtils.encode(this.mimeMappingsPath) + "\" />");
    // Writes virtualMappings as stored, not in the resolved form that getVirtualMappings returns.
    if (this.virtualMappings != null)
      XMLUtils.writeCompressedMap(this.virtualMappings, "virtual-directory", out, "virtual-path", "real-path", indention + "\t");
    if (this.accessRegionSet != null)
      this.accessRegionSet.writeXML(out, indention + "\t");
    if (this.clustered) {
      out.print(indention + "\t<cluster-config");
      if (this.clusteringID != 0L) {
        out.print(" id=\"" + this.clusteringID + "\"");
      }
      if (this.clusteringAddress != null) {
        out.print(" host=\"" + XMLUtils.encode(this.clusteringAddress) + "\"");
      }
      if (this.clusteringPort != 0) {
        out.print(" port=\"" + this.clusteringPort + "\"");
      }
      if (this.parent == null ? this.broadcastSessionsEveryRequest : this.broadcastSessionsEveryRequest != this.parent.broadcastSessionsEveryRequest)
      {
        out.print(" update-attributes-every-request=\"" + this.broadcastSessionsEveryRequest + "\"");
      }
      out.println(" />");
    }
    if (this.servletChainings != null) {
      XMLUtils.writeCompressedMap(this.servletChainings, "servlet-chaining", out, "mime-type", "servlet-name", indention + "\t");
    }
    if (this.requestTrackerServlets != null) {
      XMLUtils.writeAttributeTags(this.requestTrackerServlets, "request-tracker", "servlet-name", out, indention + "\t");
    }

    if (this.expirationSettings != null) {
      XMLUtils.writeAll(this.expirationSettings, out, indention + "\t");
    }

    if (this.filterServlets != null) {
      XMLUtils.writeCompressedMap(this.filterServlets, "servlet-filter", out, "url-pattern", "servlet-name", indention + "\t");
    }

    // write it out only if we have some data to write out..
    if (((this.parent != null) ? this.sendSessionCookie != this.parent.sendSessionCookie : !this.sendSessionCookie) || ((this.parent != null) ? this.autoEncodeSessionURLs != this.parent.autoEncodeSessionURLs : !this.autoEncodeSessionURLs) || ((this.parent != null) ? this.autoEncodeAbsoluteSessionURLs != this.parent.autoEncodeAbsoluteSessionURLs : this.autoEncodeAbsoluteSessionURLs) || ((this.parent != null) ? this.sessionHostmask != this.parent.sessionHostmask : this.sessionHostmask != 0) || (this.sessionCookieDomain != null) || (this.sessionCookiePath != null) || ((this.sessionTrackerServlets != null) && (!this.sessionTrackerServlets.isEmpty()))) {
      // Each attribute follows the same rule as the condition above: it is written only when it
      // differs from the parent's value or, at the top level, from the default.
      out.print(indention + "\t<session-tracking");
      if ((this.parent != null) ? this.sendSessionCookie != this.parent.sendSessionCookie : !this.sendSessionCookie) {
        out.print(" cookies=\"" + (this.sendSessionCookie ? "enabled" : "disabled") + "\"");
      }
      if ((this.parent != null) ? this.autoEncodeSessionURLs != this.parent.autoEncodeSessionURLs : !this.autoEncodeSessionURLs) {
        out.print(" autoencode-urls=\"" + this.autoEncodeSessionURLs + "\"");
      }
      if ((this.parent != null) ? this.autoEncodeAbsoluteSessionURLs != this.parent.autoEncodeAbsoluteSessionURLs : this.autoEncodeAbsoluteSessionURLs)
      {
        out.print(" autoencode-absolute-urls=\"" + this.autoEncodeAbsoluteSessionURLs + "\"");
      }
      if ((this.parent != null) ? this.sessionHostmask != this.parent.sessionHostmask : this.sessionHostmask != 0) {
        out.print(" allowed-hostmask=\"" + IPAccessRegion.getIPString(this.sessionHostmask) + "\"");
      }
      if (this.sessionCookieDomain != null) {
        out.print(" cookie-domain=\"" + XMLUtils.encode(this.sessionCookieDomain) + "\"");
      }
      if (this.sessionCookiePath != null) {
        out.print(" cookie-path=\"" + XMLUtils.encode(this.sessionCookiePath) + "\"");
      }
      // With tracker servlets the element gets one session-tracker child per servlet; otherwise it
      // is self-closing.
      if (this.sessionTrackerServlets != null) {
        out.println(">");
        XMLUtils.writeAttributeTags(this.sessionTrackerServlets, "session-tracker", "servlet-name", out, indention + "\t\t");
        out.println(indention + "\t</session-tracking>");
      } else {
        out.println(" />");
      }
    }
    if (this.securityFilterProperties != null) {
      JAZNWebAppConfig jaznConfig = new JAZNWebAppConfig(this.securityFilterProperties);
      // A null indentation counts as length 0, which gives an indent of 2.
      jaznConfig.writeXML(indention == null ? 2 : indention.length() + 2, out);
    }
    // put a commented out config section here to enable changes
    if ((this.searchLocalClassesFirst == 0) && (this.includeWarManifestClassPath == 0))
    {
      out.println(indention + "\t<!-- " + "Uncomment this element to control web application" + " class loader behavior.");

      out.println(indention + "\t\t" + "<web-app-class-loader " + "search-local-classes-first" + "=" + "\"" + "true" + "\"" + " " + " " + "include-war-manifest-class-path" + "=" + "\"" + "true" + "\" />");

      out.println(indention + "\t" + "-->");
    } else {
      // At least one flag is set here. Only the set flags are written, with 1 written as true and
      // any other non-zero value as false.
      out.print(indention + "\t<web-app-class-loader");
      if (this.searchLocalClassesFirst != 0) {
        out.print(" search-local-classes-first=\"");
        out.print(this.searchLocalClassesFirst == 1);
        out.print("\"");
      }
      if (this.includeWarManifestClassPath != 0) {
        out.print(" include-war-manifest-class-path=\"");
        out.print(this.includeWarManifestClassPath == 1);
        out.print("\"");
      }
      out.println(" />");
    }

    if (this.resourceReferences != null)
    {
      Iterator iterator = this.resourceReferences.iterator();
      while (iterator.hasNext()) {
        ((ResourceReference)iterator.next()).writeOrionXML(out, "\t");
      }
    }
    if (this.resourceEnvironmentReferences != null)
    {
      Iterator iterator = this.resourceEnvironmentReferences.iterator();
      while (iterator.hasNext()) {
        ((ResourceEnvironmentReference)iterator.next()).writeOrionXML(out, "\t");
      }
    }
    if (this.destinationReferences != null)
    {
      Iterator iterator = this.destinationReferences.iterator();
      while (iterator.hasNext()) {
        ((DestinationReference)iterator.next()).writeOrionXML(out, "\t");
      }
    }
    if (this.securityRoles != null)
    {
      Iterator iterator = this.securityRoles.iterator();
      while (iterator.hasNext()) {
        SecurityRole role = (SecurityRole)iterator.next();
        role.writeOrionXML(out, indention + "\t");
      }
    }

    // Like context params, environment entries are written only when they carry a runtime value.
    List entries = getEnvironmentEntries();
    for (int i = 0; i < entries.size(); i++) {
      EnvironmentEntry entry = (EnvironmentEntry)entries.get(i);
      if (entry.hasRuntimeValue()) {
        entry.writeOrionXML(out, indention + "\t");
      }
    }
    if (this.ejbReferences != null)
    {
      Iterator iterator = this.ejbReferences.iterator();
      while (iterator.hasNext()) {
        ((EJBReference)iterator.next()).writeOrionXML(out, indention + "\t");
      }

    }

    if (this.serviceReferences != null)
      for (Iterator iterator = this.serviceReferences.iterator(); iterator.hasNext(); )
        ((ServiceReferenceDescriptor)iterator.next()).writeOrionXML(out, indention + "\t");
    // Only MIME mappings with a request handler are written here; plain mappings are written in
    // the web-app section.
    if (this.mimeMappings != null) {
      Iterator iterator = this.mimeMappings.iterator();
      while (iterator.hasNext()) {
        MimeMapping mapping = (MimeMapping)iterator.next();
        if (mapping.getRequestHandler() != null)
          mapping.writeDeploymentXML(out, indention + "\t");
      }
    }
    // Without a context, the web-app content is embedded in this descriptor.
    if (getContext() == null) {
      writeXML(out, "\t");
    }
    if (ApplicationServer.serverExtensionProviders != null) {
      for (int i = 0; i < ApplicationServer.serverExtensionProviders.length; i++) {
        ApplicationServer.serverExtensionProviders[i].writeHttpApplicationMainNodes(this, out, indention + "\t");
      }
    }

    out.println(indention + "</orion-web-app>");
  }

  public void verifyDocumentType(String name) throws InstantiationException {
    if ((!name.equals("web-app")) && (!name.equals("orion-web-app")))
      throw new InstantiationException(getName() + " contained a " + name + " file, not an orion-web-app or a web-app file as expected");
  }

  /**
   * On first use, temporaryDirectoryString is resolved against the deployment URL; any failure
   * falls back to ./temp relative to the working directory. The File is cached, so a later
   * setTemporaryDirectoryPath changes only the stored string.
   */
  public synchronized File getTemporaryDirectory()
  {
    if (this.temporaryDirectory == null) {
      try {
        this.temporaryDirectory = new File(ConfigUtils.getURL(getDeploymentURL(), this.temporaryDirectoryString).getFile()); } catch (Throwable e) {
        this.temporaryDirectory = new File("./temp");
      }
    }
    return this.temporaryDirectory;
  }

  public synchronized String getTemporaryDirectoryPath()
  {
    return this.temporaryDirectoryString;
  }

  public synchronized void setTemporaryDirectoryPath(String path) {
    this.temporaryDirectoryString = path;
  }

  public synchronized void setJSPCacheDirectory(String path) {
    this.jspCacheURLPath = path;
  }

  /**
   * The environment and reference getters return local lists only; nothing is inherited from the
   * parent.
   */
  public synchronized List getEnvironmentEntries() {
    if (this.environmentEntries == null) {
      return Collections.EMPTY_LIST;
    }
    return this.environmentEntries;
  }

  public synchronized List getResourceReferences() {
    if (this.resourceReferences == null) {
      return Collections.EMPTY_LIST;
    }
    return this.resourceReferences;
  }

  public synchronized List getResourceEnvironmentReferences() {
    if (this.resourceEnvironmentReferences == null) {
      return Collections.EMPTY_LIST;
    }
    return this.resourceEnvironmentReferences;
  }

  public synchronized List getDestinationReferences() {
    if (this.destinationReferences == null) {
      return Collections.EMPTY_LIST;
    }
    return this.destinationReferences;
  }

  /**
   * Reference lists are appended without events and without duplicate checks; the lookup methods
   * return the first entry with a matching name.
   */
  public synchronized void addResourceReference(ResourceReference reference) {
    if(this.resourceReferences == null) {
      this.resourceReferences = new ArrayList();
    }
    this.resourceReferences.add(reference);
  }

  public synchronized void addResourceEnvironmentReference(ResourceEnvironmentReference reference) {
    if(this.resourceEnvironmentReferences == null) {
      this.resourceEnvironmentReferences = new ArrayList();
    }
    this.resourceEnvironmentReferences.add(reference);
  }

  public synchronized void addDestinationReference(DestinationReference reference) {
    if(this.destinationReferences == null) {
      this.destinationReferences = new ArrayList();
    }
    this.destinationReferences.add(reference);
  }

  public synchronized void removeResourceReference(ResourceReference reference) {
    if(this.resourceReferences == null)
      return;
    this.resourceReferences.remove(reference);
  }

  public synchronized void removeResourceEnvironmentReference(ResourceEnvironmentReference reference) {
    if(this.resourceEnvironmentReferences == null)
      return;
    this.resourceEnvironmentReferences.remove(reference);
  }

  public synchronized void removeDestinationReference(DestinationReference reference) {
    if(this.destinationReferences == null)
      return;
    this.destinationReferences.remove(reference);
  }

  public synchronized List getSecurityRoles() {
    if (this.securityRoles == null) {
      return Collections.EMPTY_LIST;
    }
    return this.securityRoles;
  }

  public SecurityRole getSecurityRole(String name) {
    return getSecurityRole(name, true);
  }

  /**
   * When a local role with this name exists and getParent is true, the archive's role of the same
   * name is returned instead, if there is one. Without a local role, the method returns null even
   * when the archive has one.
   */
  public synchronized SecurityRole getSecurityRole(String name, boolean getParent) {
    if (this.securityRoles == null) {
      return null;
    }
    for (int i = 0; i < this.securityRoles.size(); i++) {
      SecurityRole role = (SecurityRole)this.securityRoles.get(i);
      if (role.getName().equals(name)) {
        // prefer the archive-level role when asked for it
        if (getParent) {
          SecurityRole parentRole = this.archive == null ? null : this.archive.getSecurityRole(name);
          if (parentRole != null)
            return parentRole;
        }
        return role;
      }
    }
    return null;
  }

  public synchronized void addSecurityRole(SecurityRole role) {
    if (this.securityRoles == null) {
      this.securityRoles = new ArrayList();
    }
    this.securityRoles.add(role);
    firePropertyChangeEvent("securityRoles", null, role);
  }

    /**
     * Add a new environment entry.
     */
  public synchronized void addEnvironmentEntry(EnvironmentEntry xml){
      if(this.environmentEntries == null) {
          this.environmentEntries = new ArrayList();
      }
      this.environmentEntries.add(xml);
      firePropertyChangeEvent("environmentEntries", null, xml);
  }

    /**
     * The list must exist and pos must be in range.
     */
    public synchronized void removeEnvironmentEntry(int pos) {
      Object removed = environmentEntries.remove(pos);
      firePropertyChangeEvent("environmentEntries", removed, null);
    }

  public synchronized List getEJBReferences() {
    if (this.ejbReferences == null) {
      return Collections.EMPTY_LIST;
    }
    return this.ejbReferences;
  }

  public synchronized List getServiceReferences() {
    if (this.serviceReferences == null) {
      return Collections.EMPTY_LIST;
    }
    return this.serviceReferences;
  }

  public synchronized String getFormLoginPage() {
    return this.formLoginPage;
  }

  /**
   * Falls back to the login page when no error page is set.
   */
  public synchronized String getFormErrorPage() {
    if (this.formErrorPage == null) {
      return this.formLoginPage;
    }
    return this.formErrorPage;
  }

  public synchronized int getAuthMethod() {
    return this.authMethod;
  }

  public synchronized int getSessionTimeout() {
    return this.sessionTimeout;
  }

  public synchronized void addEJBReference(EJBReference ejb) {
    if (this.ejbReferences == null) {
      this.ejbReferences = new ArrayList();
    }
    this.ejbReferences.add(ejb);
    firePropertyChangeEvent("ejbReferences", null, ejb);
  }

  /**
   * Fires the event only when something was actually removed.
   */
  public synchronized void removeEJBReference(EJBReference ejb) {
    if (this.ejbReferences == null)
      return;
    if (this.ejbReferences.remove(ejb))
      firePropertyChangeEvent("ejbReferences", ejb, null);
  }

  public void addServiceReference(ServiceReferenceDescriptor serviceReference) {
    if (this.serviceReferences == null) {
      this.serviceReferences = new ArrayList();
    }
    this.serviceReferences.add(serviceReference);
    firePropertyChangeEvent("serviceReferences", null, serviceReference);
  }

  /**
   * Fires the event even when the reference was not in the list.
   */
  public void removeServiceReference(ServiceReferenceDescriptor reference) {
    if (this.serviceReferences == null) {
      return;
    }
    this.serviceReferences.remove(reference);
    firePropertyChangeEvent("serviceReferences", reference, null);
  }
  
  /**
   * Ignores the call when no constraints exist; otherwise pos must be in range.
   */
  public synchronized void removeSecurityConstraint(int pos) {
    if(this.securityConstraints == null) {
      return;
    }
    SecurityConstraint removed = (SecurityConstraint) this.securityConstraints.remove(pos);
    firePropertyChangeEvent(SECURITY_CONSTRAINTS, removed, null);
  }

  public synchronized void addSecurityConstraint(SecurityConstraint constraint) {
    if(this.securityConstraints == null) {
        this.securityConstraints = new ArrayList();
    }
    this.securityConstraints.add(constraint);
    firePropertyChangeEvent(SECURITY_CONSTRAINTS, null, constraint);
  }

  public synchronized void setPackaged(boolean packaged)
  {
    this.packaged = packaged;
  }

  /**
   * Resolves the persistence path once against the deployment URL and caches the result. For WAR
   * deployments or a null path, the URL stays null. Resolution failures become
   * IllegalArgumentException. getPersistencePath may append the instance id first.
   */
  public synchronized URL getPersistenceURL() {
    if (this.persistenceURL != null) {
      return this.persistenceURL;
    }
    String path = getPersistencePath();
    try {
      if ((path != null) && (!isWARed())) {
        this.persistenceURL = (path == null ? null : ConfigUtils.getURL(getDeploymentURL(), path));
      }
    }
    catch (Exception e) {
      throw new IllegalArgumentException("Invalid persistence-path " + path + " : " + e.getMessage());
    }
    return this.persistenceURL;
  }

    /**
     * When the server has an instance id, it is appended to the stored path, changing the field;
     * for example, path persist and id inst1 give persist.inst1. The check looks for the id
     * anywhere in the path, so a path that already contains it is left alone.
     */
    public synchronized String getPersistencePath() {
        // make the path unique per server instance
        if (OC4JServer.getInstanceId() != null) {
            if (this.persistenceURLPath != null) {
                if (this.persistenceURLPath.indexOf(OC4JServer.getInstanceId()) == -1)
                    this.persistenceURLPath += "." + OC4JServer.getInstanceId();
            }
        }
        return this.persistenceURLPath;
    }

  public synchronized void setPersistencePath(String path) {
    this.persistenceURLPath = path;
  }

  public synchronized String getJSPCacheDirectoryPath()
  {
    return this.jspCacheURLPath;
  }

  /**
   * Same caching and WAR rule as getPersistenceURL, but without the instance-id suffix.
   */
  public synchronized URL getJSPCacheDirectoryURL() {
    if (this.jspCacheURL != null) {
      return this.jspCacheURL;
    }
    try {
      if ((this.jspCacheURLPath != null) && (!isWARed())) {
        this.jspCacheURL = (this.jspCacheURLPath == null? null : ConfigUtils.getURL(getDeploymentURL(), this.jspCacheURLPath));
      }

    }
    catch (Exception e)
    {
      throw new IllegalArgumentException("Invalid jsp-cache-directory path " + this.jspCacheURLPath + " : " + e.getMessage());
    }
    return this.jspCacheURL;
  }

  public synchronized boolean getJspCacheTlds()
  {
    return this.jspCacheTlds;
  }

  public synchronized String getTaglibLocations() {
    return this.jspTaglibLocations;
  }

  public synchronized TldCache getTldCache() {
    return this.tldCache;
  }

  public synchronized void setTldCache(TldCache tldCache) {
    this.tldCache = tldCache;
  }

  public synchronized boolean getJspPrintNull() {
    return this.jspPrintNull;
  }

  public synchronized boolean getSimpleJspMapping() {
    return this.simpleJspMapping;
  }

  public synchronized boolean getEnableJSPDispatcherShortCut() {
    return this.enableJspDispatcherShortCut;
  }

  public synchronized boolean isDevelopment() {
    return this.development;
  }

  public synchronized void setDevelopment(boolean development) {
    this.development = development;
  }

  public synchronized void setAutoReloadDynamicPages(boolean reload) {
    this.autoReloadDynamicPages = reload;
  }

  public synchronized void setAutoReloadBeans(boolean reload) {
    this.autoReloadBeans = reload;
  }

  public synchronized List getTagLibraries() {
    if (this.tagLibraries == null) {
      return Collections.EMPTY_LIST;
    }
    return this.tagLibraries;
  }

  public synchronized void addTagLibrary(TagLibraryUse use) {
    if(this.tagLibraries ==null) {
        this.tagLibraries = new ArrayList();
    }
    this.tagLibraries.add(use);
    firePropertyChangeEvent("taglibs", null, use);
  }

  public void setWARed(boolean wared) {
    this.wared = wared;
  }

  public boolean isWARed() {
    return this.wared;
  }

  public synchronized boolean getRetrieveLocaleFromUser() {
    return this.retrieveLocaleFromUser;
  }

  public synchronized boolean getInternationalizeResources() {
    return this.internationalizeResources;
  }

  public String getShortName() {
    return this.shortName;
  }

  public synchronized EJBReference getEJBReference(String encName) {
    if (this.ejbReferences == null) {
      return null;
    }
    EJBReference ref;

    for(Iterator i = ejbReferences.iterator(); i.hasNext(); ) {
      ref = (EJBReference)i.next();
      if(ref.getName().equals(encName)) {
        return ref;
      }
    }
    return null;
  }

  public synchronized ServiceReferenceDescriptor getServiceReference(String encName) {
    if (this.serviceReferences == null) {
      return null;
    }
    ServiceReferenceDescriptor ref;
    for (Iterator i = serviceReferences.iterator(); i.hasNext(); ) {
      ref = (ServiceReferenceDescriptor)i.next();
      if (ref.getName().equals(encName))
        return ref;
    }
    return null;
  }

  public synchronized int getJSPTimeout() {
    return this.jspTimeout;
  }

  public synchronized void setJSPTimeout(int timeout) {
    this.jspTimeout = timeout;
  }

  public synchronized ResourceReference getResourceReference(String resName) {
    if (this.resourceReferences == null) {
      return null;
    }
    ResourceReference ref;
    for (Iterator i = this.resourceReferences.iterator(); i.hasNext(); ) {
      ref = (ResourceReference)i.next();
      if(ref.getName().equals(resName)) {
        return ref;
      }
    }
    return null;
  }

  public synchronized ResourceEnvironmentReference getResourceEnvironmentReference(String resName) {
    if(this.resourceEnvironmentReferences == null) {
      return null;
    }
    ResourceEnvironmentReference ref;
    for(Iterator i = this.resourceEnvironmentReferences.iterator(); i.hasNext(); ) {
      ref = (ResourceEnvironmentReference)i.next();
      if(ref.getName().equals(resName)) {
        return ref;
      }
    }
    return null;
  }

  public synchronized DestinationReference getDestinationReference(String resName) {
    if(this.destinationReferences == null)
      return null;
    DestinationReference ref;
    for(Iterator i = this.destinationReferences.iterator(); i.hasNext(); ) {
      ref = (DestinationReference)i.next();
      if(ref.getName().equals(resName)) {
        return ref;
      }
    }
    return null;
  }

  public String getAssemblyDescriptorPath() {
    return "WEB-INF/web.xml";
  }

  public String getDeploymentDescriptorPath() {
    return "orion-web.xml";
  }

  public String getDefaultDeploymentSubname() {
    return "WEB-INF";
  }

  public boolean isPackaged()
  {
    return this.packaged;
  }

  public boolean getSendSessionCookie()
  {
    return this.sendSessionCookie;
  }

  public synchronized void addContextParameter(ContextParam param) {
    if (this.parameters == null) {
      this.parameters = new ArrayList();
    }
    this.parameters.add(param);
  }

  public synchronized ContextParam getContextParameter(String paramName) {
    if (this.parameters == null) {
      return null;
    }
    ContextParam param;
    for (Iterator i = parameters.iterator(); i.hasNext(); ) {
      param = (ContextParam)i.next();
      if (param.getName().equals(paramName)) {
        return param;
      }
    }
    return null;
  }

  public synchronized ContextParam getContextParameter(int paramIndex) {
    if (this.parameters == null) {
      return null;
    }
    return (ContextParam)this.parameters.get(paramIndex);
  }

  public synchronized int getContextParameterCount() {
    if (this.parameters == null) {
      return 0;
    }
    return this.parameters.size();
  }

  public synchronized void setAuthMethod(int authMethod) {
    this.authMethod = authMethod;
  }

  public synchronized EnvironmentEntry getEnvironmentEntry(String name) {
    if (this.environmentEntries == null)
      return null;
    for (Iterator i = environmentEntries.iterator(); i.hasNext(); ) {
      EnvironmentEntry entry = (EnvironmentEntry)i.next();
      if (entry.getName().equals(name))
        return entry;
    }
    return null;
  }

  public synchronized void setClustered(boolean clustered) {
    this.clustered = clustered;
  }

  /**
   * A position at or past the end appends through addWelcomeFile and fires an event; a position
   * inside the list is replaced without an event.
   */
  public synchronized void setWelcomeFile(int pos, String name) {
    if (this.welcomeFiles == null)
      this.welcomeFiles = new ArrayList();
    if (pos >= this.welcomeFiles.size())
      addWelcomeFile(name);
    else
      this.welcomeFiles.set(pos, name);
  }

  public void setSessionTimeout(int timeout)
  {
    this.sessionTimeout = timeout;
  }

  public synchronized void setRealmName(String realmName) {
    this.realmName = realmName;
  }

  public synchronized void setFormLoginPage(String loginPage) {
    this.formLoginPage = loginPage;
  }

  public synchronized void setFormErrorPage(String errorPage) {
    this.formErrorPage = errorPage;
  }

  /**
   * Both arguments are required; an existing virtual path is overwritten.
   */
  public synchronized void setVirtualMappings(String key, String value) throws InstantiationException {
    if (key == null)
      throw new InstantiationException("Missing 'virtual-path' attribute in virtual-directory tag");
    if (value == null)
      throw new InstantiationException("Missing 'real-path' attribute in virtual-directory tag");
    if (this.virtualMappings == null) {
      this.virtualMappings = new Properties();
    }
    this.virtualMappings.setProperty(key, value);
  }
  public synchronized void removeTagLib(int pos) {
    Object removed = tagLibraries.remove(pos);
    firePropertyChangeEvent("taglibs", removed, null);
  }
  public synchronized void removeServletMapping(int pos) {
    Object removed = this.servletMappings.remove(pos);
    firePropertyChangeEvent("servletMappings", removed, null);
  }
  public synchronized void removeFilterMapping(int pos) {
    Object removed = this.filterMappings.remove(pos);
    firePropertyChangeEvent("filterMappings", removed, null);
  }

  public synchronized void removeMimeMapping(int pos) {
    Object removed = this.mimeMappings.remove(pos);
    firePropertyChangeEvent("mimeMappings", removed, null);
  }

  public synchronized int getDefaultBufferSize() {
    return this.defaultBufferSize;
  }

  /**
   * Negative sizes are clamped to 0, the same as when the value is parsed.
   */
  public synchronized void setDefaultBufferSize(int size) {
    if (size < 0)
      size = 0;
    this.defaultBufferSize = size;
  }

  /**
   * Resolves source-directory against the descriptor URL; returns null when none was set.
   */
  public synchronized URL getSourceURL()
    throws IOException
  {
    if (this.sourceDirectory != null) {
      return ConfigUtils.getURL(getURL(), this.sourceDirectory);
    }
    return null;
  }

  public synchronized String getDefaultCharSet() {
    return this.defaultCharSet;
  }

  public synchronized void setDefaultCharSet(String charset) {
    this.defaultCharSet = charset;
  }

  public synchronized void removeSecurityRole(SecurityRole role) {
    if(this.securityRoles == null)
      return;
    securityRoles.remove(role);
    firePropertyChangeEvent("securityRoles", role, null);
  }

  /**
   * Searches the local filters, then up the parent chain; returns null when no level has the name.
   */
  public synchronized FilterDescriptor getFilter(String name) {
    if (this.filters != null) {
      for (int i = 0; i < this.filters.size(); i++) {
        FilterDescriptor filter = (FilterDescriptor)this.filters.get(i);
        if (filter.getName().equals(name))
          return filter;
      }
    }
    if (this.parent != null) {
      return this.parent.getFilter(name);
    }
    return null;
  }

  public synchronized boolean getReplicateServletContext() {
    return this.replicateServletContext;
  }

  public synchronized boolean isDistributable() {
    return this.distributable;
  }

    public synchronized boolean getBroadcastSessionsEveryRequest() {
        return broadcastSessionsEveryRequest;
    }

  public int getSessionHostmask() {
    return this.sessionHostmask;
  }

  public String getSecureVersion() {
    return this.secureVersion;
  }

  public void setSessionCookieDomain(String domain) {
    this.sessionCookieDomain = domain;
  }

  public void setSessionCookiePath(String path) {
    this.sessionCookiePath = path;
  }

  public void setSessionCookieMaxAge(int age) {
    this.sessionCookieMaxAge = age;
  }

  public void setClusteringAddress(String address) {
    this.clusteringAddress = address;
  }

  /**
   * Non-positive ports become 9127, the same base number that getClusterPort adds the island id
   * to.
   */
  public void setClusteringPort(int port) {
    if (port <= 0)
      port = 9127;
    this.clusteringPort = port;
  }

  public void setClusteringID(long id) {
    this.clusteringID = id;
  }

  /**
   * Renders the web.xml text into memory. The writer must be flushed before the bytes are read,
   * and ByteArrayOutputStream.toString decodes them with the platform default charset. An
   * IOException is printed and gives null.
   */
  public final String getdeploymentDescriptor() {
    try {
      ByteArrayOutputStream bout = new ByteArrayOutputStream();
      PrintWriter pw = new PrintWriter(bout);
      writeConfig(pw);
      pw.flush();
      return bout.toString();
    }
    catch (IOException iox) {
      iox.printStackTrace();
      return null;
    }

  }

  /**
   * Same in-memory rendering for the web-services descriptor; returns null when there is none.
   */
  public final String getwsDeploymentDescriptor() {
    try {
      if (webServicesDescriptor == null)
        return null;
      ByteArrayOutputStream bout = new ByteArrayOutputStream();
      PrintWriter pw = new PrintWriter(bout);
      webServicesDescriptor.writeConfig(pw);
      pw.flush();
      return bout.toString();
    }
    catch (IOException iox) {
      iox.printStackTrace();
      return null;
    }
  }

  /**
   * Same in-memory rendering for the server-specific deployment descriptor.
   */
  public final String getproprietaryDeploymentDescriptor() {
    try {
      ByteArrayOutputStream bout = new ByteArrayOutputStream();
      PrintWriter pw = new PrintWriter(bout);
      writeOrionConfig(pw);
      pw.flush();
      return bout.toString();
    }
    catch (IOException iox) {
      iox.printStackTrace();
      return null;
    }

  }

  /**
   * Same in-memory rendering for the web-services deployment descriptor; returns null when there
   * is none.
   */
  public final String getproprietaryWsDeploymentDescriptor() {
    try {
      if (webServicesDescriptor == null)
        return null;
      ByteArrayOutputStream bout = new ByteArrayOutputStream();
      PrintWriter pw = new PrintWriter(bout);
      webServicesDescriptor.writeOrionConfig(pw);
      pw.flush();
      return bout.toString();
    }
    catch (IOException iox) {
      iox.printStackTrace();
      return null;
    }
  }

  /**
   * Asks the archive for the WebModule registered under shortName. Any Throwable, including one
   * caused by a missing module, is printed and gives an empty string.
   */
  public final String getWebURL() {
    try {
      WebModule webModule = archive.getWebApplication(this.shortName);
      return webModule.getContextRoot();
    }
    catch (Throwable t) {
      t.printStackTrace();
    }
    return "";
  }


  /** return the servlet with the given name, or null */
  public WebComponentDescriptor getWebComponentByName(String name) {
    // Searches only the merged servlets list, parent's included; JSP entries are not searched.
    for (Iterator itr = getServlets().iterator(); itr.hasNext(); ) {
      WebComponentDescriptor comp = (WebComponentDescriptor)itr.next();
      if (comp.getName().equals(name))
        return comp;
    }

    return null;
  }

  /** return the servlet with the given canonical name, or null */
  public WebComponentDescriptor getWebComponentByCanonicalName(String name) {
    // Searches the same merged servlets list as getWebComponentByName, but compares canonical
    // names.
    for (Iterator itr = getServlets().iterator(); itr.hasNext(); ) {
      WebComponentDescriptor comp = (WebComponentDescriptor)itr.next();
      if (comp.getCanonicalName().equals(name))
        return comp;
    }

    return null;
  }

  /** return the ContextRoot. */
  public String getContextRoot() {
    // The WebModule's context root takes precedence. Without a WebModule the local field is used;
    // it defaults to "/", and that default is stored.
    if(getModuleDescriptor()!=null)
      return getModuleDescriptor().getContextRoot();
    if (contextRoot == null)
      contextRoot = "/";
    return contextRoot;
  }

  public void setContextRoot(String contextRoot) {
    // Updates both the WebModule, when there is one, and the local field, so getContextRoot agrees
    // either way.
    WebModule webModule = getModuleDescriptor();
    if (webModule != null)
      webModule.setContextRoot(contextRoot);
    this.contextRoot = contextRoot;
  }

  public WebModule getModuleDescriptor() {
    return archive.getWebApplication(this.shortName);
  }

  public boolean isSynthetic() {
      return synthetic;
  }

  public DocumentType getWebXMLDoctype() {
      return webXMLDoctype;
  }

  /**
   * Adds each locale-encoding-mapping that has both a locale and an encoding; incomplete pairs are
   * skipped. A repeated locale replaces the earlier encoding. The map builds up over calls until
   * reset clears it.
   */
  protected synchronized void parseLocaleEncodingMappingList(
      Node listNode) {
      //Parse locale-encoding-mapping-list
      NodeList nodes = listNode.getChildNodes();
      Node node = null;
      Node subnode = null;
      String name = null;
      String locale = null;
      String encoding = null;


      if(localeEncodingMap == null)
      localeEncodingMap = new HashMap();

      for (int i = 0; i < nodes.getLength(); i++) {
      node = nodes.item(i);
      name = node.getNodeName();
      if (name.startsWith("#"))
   	        continue;

   	 if (name.equals("locale-encoding-mapping")) {
   	        // Reset for each mapping so that a value from the previous mapping cannot be paired
   	        // with this one.
   	        encoding = null;
   	        locale = null;
   	        NodeList subnodes = node.getChildNodes();

     	//Parse locale-encoding-mapping
   	        for (int j = 0; j < subnodes.getLength(); j++) {
   	        	subnode = subnodes.item(j);
   		    	name = subnode.getNodeName();
   		    	if (name.startsWith("#"))
   		    		continue;
   		    	if (name.equals("locale")) {
   		        	locale = XMLUtils.getStringValue(subnode);
   		    	} else if (name.equals("encoding")) {
   		        	encoding = XMLUtils.getStringValue(subnode);
   		    	}
   	        }
   	        if( (locale!=null)&&(encoding!=null) ) {
   	        	localeEncodingMap.put(locale, encoding);

   	        }
    	 }
      } //for
    }

    /**
     * Looks in the local map, then up the parent chain; returns null when no level maps the
     * locale.
     */
    public String getEncoding(String locale) {
        String encoding = null;
        if(localeEncodingMap!= null )
          encoding = (String)localeEncodingMap.get(locale);

        if((encoding==null)&&(parent!=null))
            encoding=parent.getEncoding(locale);

        return encoding;
    }

}
