/*
 * Holds one web module's configuration. It reads web.xml elements through parseMainNode and
 * parseRootNodeValue, and deployment-XML elements and attributes through parseDeploymentMainNode
 * and parseDeploymentRootNodeValue. It writes the configuration back with writeConfig (web.xml)
 * and writeOrionXML (the deployment descriptor). A descriptor may have a parent: reset copies many
 * scalar defaults from it, and list getters such as getFilters, getServlets, getServletMappings
 * and getMimeMappings merge the parent's entries with local ones or fall back to them. Environment
 * entries and the resource, EJB, service, destination and persistence references live in a
 * J2EEContextConfigDelegate. Management setters change fields, push some changes to the running
 * HttpApplication when one is attached, and call firePropertyChangeEvent, which records each
 * changed property name so writeChangedXML can write those sections back later.
 */
package com.dorbevel.server.http.deployment;

import com.dorbevel.naming.ContextUtils;
import com.dorbevel.net.AccessRegionSet;
import com.dorbevel.security.UserManager;
import com.dorbevel.server.ServerComponent;
import com.dorbevel.server.deployment.EnterpriseArchive;
import com.dorbevel.server.deployment.EnvironmentEntryContainer;
import com.dorbevel.server.deployment.IconDescriptor;
import com.dorbevel.server.deployment.ResourceReferenceContainer;
import com.dorbevel.server.deployment.SecurityRole;
import com.dorbevel.server.deployment.SecurityRoleContainer;
import com.dorbevel.server.ejb.deployment.EJBReferenceContainer;
import com.dorbevel.server.http.HttpApplication;
import com.dorbevel.server.http.HttpApplicationConfig;
import com.dorbevel.util.ServerProperties;
import com.oracle.bricks.j2ee.JGroupConfig;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;
import oracle.j2ee.util.TraceLogger;
import oracle.j2ee.ws.server.WebServicesDescriptorFactory;
import oracle.j2ee.ws.server.deployment.ServiceReferenceContainer;
import oracle.j2ee.ws.server.deployment.oc4j.WebServicesDescriptor;
import oracle.oc4j.admin.management.callbackinterfaces.OC4JWebModuleCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.WebModuleCallBackIf;
import oracle.oc4j.configuration.J2EEContextConfigDelegate;
import oracle.oc4j.security.acc.JaccWrapper;

import org.w3c.dom.DocumentType;
import org.w3c.dom.Node;
import com.dorbevel.server.deployment.DestinationReference;
import com.dorbevel.server.deployment.EnvironmentEntry;
import com.dorbevel.server.deployment.ResourceEnvironmentReference;
import com.dorbevel.server.deployment.ResourceReference;
import com.dorbevel.server.deployment.SecurityRoleReference;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.EJBPackage;
import com.dorbevel.server.ejb.deployment.EJBReference;
import java.util.Iterator;
import oracle.j2ee.deployment.DeploymentMessages;
import oracle.j2ee.ws.server.deployment.ServiceReferenceDescriptor;
import oracle.j2ee.ws.server.deployment.oc4j.WebService;
import oracle.j2ee.ws.server.deployment.oc4j.WebServiceEndpoint;
import com.dorbevel.xml.XMLUtils;
import oracle.security.jazn.JAZNWebAppConfig;
import org.w3c.dom.NodeList;
import com.dorbevel.naming.file.ContentFileContext;
import com.dorbevel.util.ConfigUtils;
import com.dorbevel.util.HTTPProperties;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import javax.naming.Context;
import java.util.Enumeration;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.OC4JServer;
import com.dorbevel.server.deployment.WebModule;
import com.dorbevel.util.FileUtils;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import oracle.oc4j.admin.management.shared.WebModuleEjbRefMapping;
import oracle.oc4j.admin.management.shared.WebModuleEnvEntryMapping;
import oracle.oc4j.admin.management.mbeans.Servlet;
import oracle.oc4j.admin.management.shared.WebModuleJspConfig;
import oracle.oc4j.admin.management.shared.WebModuleLoginConfig;
import oracle.oc4j.admin.management.shared.WebModuleResourceRefMapping;
import oracle.oc4j.admin.management.shared.WebModuleSessionTracking;





// Holds the HTTP application's deployment settings: environment entries, resource and EJB
// references, login, session tracking, servlet MBean loading, and XML writing of changes.

public class HttpApplicationDescriptor extends ServerComponent
    implements HttpApplicationConfig,

               EnvironmentEntryContainer,
               ResourceReferenceContainer,
               SecurityRoleContainer,
               EJBReferenceContainer,
               WebModuleCallBackIf,
               ServiceReferenceContainer,
               OC4JWebModuleCallBackIf,
               WebApp24Descriptor
{
    /**
     * The running application built from this descriptor. Setters such as setWelcomeFiles and
     * setDefaultBufferSize forward changes to it only while it is non-null. It is attached by
     * setHttpApplication and cleared by reset.
     */
    protected HttpApplication application;
    /**
     * Keeps environment entries and every kind of reference for this module. parseMainNode offers
     * each web.xml node to it first, reset clears it, and many public getters and adders in this
     * class only forward to it.
     */
    private J2EEContextConfigDelegate m_configDelegate = new J2EEContextConfigDelegate(this);

    /**
     * Name under which the enclosing archive knows this module. getModuleDescriptor and getWebURL
     * use it to look up the WebModule that owns the context root and the access-log flag.
     */
    protected String shortName;
    /**
     * Null unless set by the source-directory attribute, by setSourceDirectory or by copying from
     * the parent in reset. While it is null, getSourceDirectory picks WEB-INF/src or
     * WEB-INF/classes by checking the file system.
     */
    protected String sourceDirectory;
    /**
     * Descriptor whose settings this one inherits. It is null for a top-level descriptor, and
     * several rules differ on that case: simple JSP mapping checks, default values written by
     * getOrionRootAttributes, and the end of every parent-chain lookup.
     */
    private HttpApplicationDescriptor parent;
    protected int jspTimeout;
    protected boolean simpleJspMapping;
    /**
     * Set once getSimpleJspMapping has compared the parent's JSP URL patterns with the default
     * set. It keeps that comparison to a single run per child, and reset clears it so a re-read
     * runs the check again.
     */
    private boolean defaultJspPatternCheckDone;
    /**
     * Name of the servlet that uses the JSP servlet class, recorded by addServlet only on a
     * descriptor without a parent. parseMainNode appends the URL pattern of each later
     * servlet-mapping to that name onto definedGlobalJspUrlPattern, so the servlet must be parsed
     * before its mappings.
     */
    private String globalJspServletName;
    protected boolean enableJspDispatcherShortCut;
    /**
     * The five default JSP patterns *.jsp, *.JSP, *.jspx, *.sqljsp and *.SQLJSP, concatenated in
     * that order without separators, in the same form definedGlobalJspUrlPattern builds.
     */
    private static final String defaultGlobalJspUrlPattern = "*.jsp*.JSP*.jspx*.sqljsp*.SQLJSP";
    /**
     * URL patterns mapped to the global JSP servlet, joined without separators in parse order. For
     * example, mappings "*.jsp" then "*.JSP" give "*.jsp*.JSP". A child's
     * checkWhetherJspDefaultPattern needs exactly the default five in default order.
     */
    private String definedGlobalJspUrlPattern = "";

    /**
     * Filters declared at this level only, null until the first addFilter. getFilters puts the
     * parent's filters before these, and getLocalFilters returns only these.
     */
    protected List filters;
    protected List filterMappings;
    protected List listeners;
    protected IconDescriptor icon;
    protected boolean distributable;

    /**
     * Context parameters. When a parent exists, reset assigns the parent's list object itself
     * rather than a copy, so parseContextParameter and addContextParameter then append to the list
     * the parent also holds.
     */
    protected List parameters;
    /**
     * Servlet descriptors that have a class name. addServlet routes descriptors without a class
     * name to jsps instead, and it replaces an entry of the same name here in place.
     */
    protected List servlets = null;
    /**
     * JSP-only servlet descriptors, those without a class name. getJSPDescriptor searches them by
     * name and getJSPDescriptorByPath by page. Unlike servlets, equal names are not merged.
     */
    protected List jsps = null;
    protected List welcomeFiles;
    protected List securityConstraints;
    protected List servletMappings;
    protected List mimeMappings;
    protected List errorPages;
    protected List environmentEntries;
    protected List securityRoles;
    protected String realmName;
    /**
     * Login method code as parseLoginConfig assigns it: 1 BASIC, 2 DIGEST, 4 FORM and 8
     * CLIENT-CERT, with 1 as the default. Both XML writers emit an auth-method element only for
     * those four codes and skip login-config when the code is 0 and there is no realm.
     */
    protected int authMethod = 1;
    /**
     * Set to true by parseLoginConfigProps when login-config-props contains auth-method SSO. No
     * parse path here sets it back to false, and writeXML writes it out as a login-config-props
     * block.
     */
    protected boolean ssoAuth;
    /**
     * Properties parsed from the jazn-web-app element. getJAZNWebAppConfig wraps them in a new
     * JAZNWebAppConfig on each call, and writeOrionXML writes them back through one.
     */
    protected Properties securityFilterProperties;
    /**
     * Three-state setting: 0 means unset and defers to the parent (false at the top), and the
     * setter stores 1 for true and 2 for false. writeOrionXML writes the attribute only when it is
     * non-zero.
     */
    protected int searchLocalClassesFirst = 0;
    /**
     * Same three-state coding as searchLocalClassesFirst, except that an unset value at the top
     * level means true.
     */
    protected int includeWarManifestClassPath = 0;
    protected String formLoginPage;
    protected String formErrorPage;
    /**
     * Session timeout in seconds; 20*60 is 1200 seconds. Both web.xml writers compare against 1200
     * and omit session-config when it is unchanged.
     */
    protected int sessionTimeout = 20*60;
    protected List tagLibraries;
    /**
     * Virtual path to real path, stored exactly as configured. getVirtualMappings resolves
     * relative real paths into URLs on each call, while getVirtualDirectories hands out this raw
     * table.
     */
    protected Properties virtualMappings;
    protected String defaultCharSet;
    protected boolean iso8859Convert;
    /**
     * When true, getPersistenceURL and getJSPCacheDirectoryURL leave their URLs null even when a
     * path is configured.
     */
    protected boolean wared;
    protected boolean development;
    /**
     * Read by reset: a packaged module gets an empty resourceRoot, and other modules get
     * "./resources".
     */
    protected boolean packaged;
    /**
     * Cache for getPersistenceURL. setPersistencePath clears it so the next call rebuilds it from
     * the path.
     */
    protected URL persistenceURL;
    protected String persistenceURLPath;

    /**
     * Cache for getJSPCacheDirectoryURL, built once from jspCacheURLPath relative to the
     * deployment URL. Later changes to the path through setJSPCacheDirectory do not clear it.
     */
    protected URL jspCacheURL;
    protected String jspCacheURLPath;
    protected String jspCacheTlds;
    /**
     * Opaque object stored for callers through setTldCache and getTldCache. Nothing in this class
     * reads its contents.
     */
    protected Object tldCache;
    protected String jspTaglibLocations;

    protected boolean jspPrintNull;

    /**
     * 4*512 is 2048. getOrionRootAttributes writes default-buffer-size for a top-level descriptor
     * only when the value differs from 2048, and for a child only when it differs from the
     * parent's value.
     */
    protected int defaultBufferSize = 4*512;

    /**
     * Path of the temporary directory relative to the deployment URL. getTemporaryDirectory
     * resolves it lazily, and getOrionRootAttributes writes it whenever it is non-null.
     */
    protected String temporaryDirectoryString = "./" + "temp";

    /**
     * The resolved temporary directory, filled on first use by getTemporaryDirectory or directly
     * by setTemporaryDirectory.
     */
    protected File temporaryDirectory;

    /**
     * Resource root relative to the module URL. getResourceRootURL resolves it, treating null like
     * an empty path.
     */
    protected String resourceRoot = "./" + "resources";
    protected String defaultContentType = "application/octet-stream";
    
    /**
     * True once a default-mime-type attribute has been read, or when copied from the parent in
     * reset. It tells callers the default content type was set on purpose rather than left at its
     * default.
     */
    protected boolean explicitDefaultContentType = false;

    /**
     * Null means no local setting, in which case getServletDirectory asks the parent chain and
     * finally returns "". The servlet-webdir node normalizes it to start and end with "/", but the
     * attribute form stores it as given.
     */
    protected String servletDirectory = null;

    protected boolean autoJoinSession;

    /**
     * Value used for the file modification check, 1*1000 by default. getOrionRootAttributes writes
     * it only when it differs from 1000, and setLastModifiedCheckInterval rejects negative values.
     */
    protected long fileModificationCheckInterval = 1*1000;

    /**
     * Codebase URLs built by addClasspath, without duplicates. Each directory URL gets a trailing
     * "/", while .jar and .zip URLs stay as they are. reset gives a child its own copy of the
     * parent's list.
     */
    protected List codebases;

    /**
     * Classpath tokens exactly as written, before property replacement. writeOrionXML writes them
     * back one classpath element each, and getClasspath joins them with commas.
     */
    protected List privateRelativeClasspaths;

    /**
     * Servlet names from session-tracker children. setSessionTracking and setSessionTrackers
     * replace the list object with the caller's list.
     */
    protected List sessionTrackerServlets;
    protected List requestTrackerServlets;

    /**
     * MIME type to servlet name, from servlet-chaining elements. getChainingProperties overlays
     * these on the parent's table.
     */
    protected Properties servletChainings;
    protected boolean directoryBrowsingAllowed;
    protected boolean clustered;
    protected boolean sendSessionCookie = true;

    /**
     * The explicitly set MaxAge value for the session cookie.
     */
    protected int sessionCookieMaxAge;

    /**
     * The explicitly set domain value for the session cookie.
     */
    protected String sessionCookieDomain;

    /**
     * The explicitly set path value for the session cookie.
     */
    protected String sessionCookiePath;

    /**
     * Defines whether the session cookie should be sent over a secure link.
     */
    protected boolean sessionCookieIsSecure;

    /**
     * Defines if the server should add session id information to rewritten
     * URLs. Enabled by default.
     */
    protected boolean sessionCookieIsURLRewriting = true;

    protected boolean autoReloadDynamicPages = true;
    protected boolean autoReloadBeans = true;

    /**
     * Access rules parsed from access-mask. getAccessRegionSet falls back to the nearest parent
     * when this level has none.
     */
    AccessRegionSet accessRegionSet;

    /**
     * File behind a mime-mappings path with a file URL. isUpdated compares its current
     * modification time with mimeMappingsLastModified.
     */
    protected File mimeMappingsFile;
    protected long mimeMappingsLastModified;
    protected String mimeMappingsPath;
    /**
     * Enclosing enterprise archive. It may be null, which getClusterConfig, getSecurityRole and
     * getModuleDescriptor guard against, but createConfigId and getWebURL use it directly.
     */
    protected EnterpriseArchive archive;
    protected boolean replicateServletContext;

    /**
     * Expiration settings of this level. getExpirationSettings puts the parent's settings first.
     */
    protected List expirationSettings;

    /**
     * If this is set to true, the session is broadcast after every request.
     */
    protected boolean broadcastSessionsEveryRequest;

    /**
     *	Permissions associated with this web application.
     */
    protected List webAppPermissions;

    /**
     *	JSP specific permissions.
     */
    protected List jspPermissions;

	protected boolean storeSourceUsingClassName;
    /**
     * Context root used only when the archive has no WebModule for this module. getContextRoot
     * turns a null value into "/".
     */
    protected String contextRoot;
    protected boolean accessLog = false;

    /**
     * Built from the jsp-config node. With the getOracleCtsUseCtsFlags() setting on, a second
     * jsp-config node is rejected.
     */
    protected JspConfigDescriptor jspConfig = null;
    /**
     * ojspConfig and ojspInit are built only from nodes seen while isParsingOrionXML is true, so
     * the same elements inside web.xml are ignored.
     */
    protected OJSPConfigDescriptor ojspConfig = null;
    protected OjspInitDescriptor ojspInit = null;

    /**
     * Doctype of the document being parsed, refreshed on every parseMainNode call. isPre24WebXml
     * reads its public id to choose the servlet parser mode and the writer format.
     */
    protected  DocumentType webXMLDoctype = null;
    /**
     * A synthetic descriptor never gets a file-based document root from getDocumentRoot; it
     * returns getContext() as is.
     */
    protected boolean synthetic = false;
    /**
     * Class name that, like the other JSP servlet class name checked in addServlet, marks a
     * servlet as the JSP servlet.
     */
    private final String JSPServletName = "com.dorbevel.server.http.DorbevelJspServlet";

    /**
     * Define the mapping for locale to encoding pair.
     */
    protected HashMap localeEncodingMap;

    /**
     * Equal to the property names used in change events by the security constraint and role
     * methods.
     */
    protected static final String SECURITY_CONSTRAINTS = "securityConstraints";
    protected static final String SECURITY_ROLES = "securityRoles";

    /**
     * Present only when JACC was enabled at construction. It supplies servlet change listeners
     * while parsing and is reset by setURL, then run and persisted by postInit.
     */
    private JACCPropertyChangeListener listener;

    /**
     * Equal to the property names addServlet uses in change events for servlets and JSPs.
     */
    protected static final String SERVLETS = "servlets";
    protected static final String JSPS = "jsps";
    /**
     * These two flags let parseMainNode reject a second session-config or login-config when
     * getOracleCtsUseCtsFlags() is true. reset clears both.
     */
    private boolean isSessionConfigSet = false;
    private boolean isLoginConfigSet = false;
    /**
     * While true, parsed servlets, filters and mappings are marked as coming from the deployment
     * XML. The writers then put them only in its inner web-app section, not in web.xml.
     */
    private boolean isParsingOrionXML = false;
    /**
     * Set when the web.xml declares version 2.5 (see parseRootNodeValue) or when the archive's
     * compatibility is at least 1 at construction.
     */
    private boolean warVersion25 = false;
    /**
     * Whether the WAR is treated as complete metadata; it stays true for anything older than 2.5.
     * isWarFull reports it.
     */
    private boolean warMetadataComplete = true;
    /**
     * Raw metadata-complete attribute value, kept so that parseRootNodeValue can recompute
     * warMetadataComplete whichever of the attributes comes last.
     */
    private String warMetadataCompleteValue = null;
    
    /**
     * An Arraylist that stores the properties that have been modified 
     */
    protected ArrayList propertyChangeList = null;

    private static Logger m_traceLogger = TraceLogger.getLogger(HttpApplicationDescriptor.class);

    /**
     * Stores @PreDestroy configuration
     */
    protected Properties m_preDestroyConfig = null;

    /**
     * Stores @PostConstruct configuration
     */
    protected Properties m_postConstructConfig = null;
    
    /**
     * Flag stored for callers through setMetadataParsed and getMetadataParsed, and cleared by
     * reset.
     */
    private boolean m_metadataParsed = false;
    
    /**
     * Identifies this module to the JACC listener by the archive name. It is only called when JACC
     * is enabled and needs a non-null archive.
     */
    private String createConfigId() {
       return archive.getName();
    }

    /**
     * Null when no JACC listener was created.
     */
    public String getConfigId() {
       if (listener != null) {
         return listener.configId;
       }
       return null;
    }

    /**
     * The archive's own cluster config wins, then the parent chain is searched. Null means no
     * level defines one; a descriptor outside an archive (as the assembler opens one) has none of
     * its own.
     */
    public JGroupConfig getClusterConfig ()
    {
         // Null-safe for descriptors built without an archive.
         JGroupConfig jcfg = archive == null ? null : archive.getClusterConfig();
         if (jcfg != null)
          return jcfg;
         if (parent != null)
            return parent.getClusterConfig();
         else
            return null;
    }
    
    /**
     * Does nothing once a listener exists, so both constructors can call it safely. When JACC is
     * off the listener stays null, and every later use checks for that.
     */
    private void createJACCListener() {
       if (listener != null) {
          return;
       }
       if (JaccWrapper.isJaccEnabled()) {
          listener = new JACCPropertyChangeListener(createConfigId());
          addPropertyChangeListener(listener);
       }
    }
  
    /**
     * parentUserManager is accepted but not stored by this constructor. warVersion25 starts from
     * the archive compatibility and may later be changed by root attributes in parseRootNodeValue.
     */
    public HttpApplicationDescriptor( EnterpriseArchive archive, String shortName, HttpApplicationDescriptor parent, UserManager parentUserManager, boolean wared )
    {
        this.parent = parent;
        this.shortName = shortName;
        this.archive = archive;
        this.wared = wared;
        createJACCListener();
        // A compatibility of 1 or more makes the WAR count as version 2.5 before any web.xml
        // attribute is seen.
        if (archive != null && archive.getCompatibility() >= 1) {
            warVersion25 = true;
        }

    }

    /**
     * Same as the other constructor, except that it also records whether the descriptor is
     * synthetic.
     */
    public HttpApplicationDescriptor( EnterpriseArchive archive, String shortName, HttpApplicationDescriptor parent, UserManager parentUserManager, boolean wared, boolean synthetic )
    {
        this.parent = parent;
        this.shortName = shortName;
        this.archive = archive;
        this.wared = wared;
        this.synthetic = synthetic;
        createJACCListener();
        if (archive != null && archive.getCompatibility() >= 1) {
            warVersion25 = true;
        }
    }

    /**
     * Only stores the flag; unlike setDirectoryBrowsingAllowed it neither updates the running
     * application nor fires a change event.
     */
    public synchronized void setAllowDirectoryBrowsing( boolean allowed ) {
        this.directoryBrowsingAllowed = allowed;
    }

    /**
     * Resets the internal state.
     */
    protected void reset() {
        // The superclass state is reset first. Everything below then goes back to defaults, and
        // afterwards selected values are copied from the parent, so those copies win over the
        // defaults.
        super.reset();
        //
        // Clear out all the publics/protected
        //

        application = null;

        this.defaultBufferSize = 4*512;
        this.storeSourceUsingClassName = false;

        tagLibraries= null;
        setDescription(null);
        virtualMappings = null;
        authMethod = 1;
        formLoginPage = null;
        formErrorPage = null;

        this.icon = null;
        this.distributable = false;
        parameters = null;

        this.servlets = null;
        this.jsps = null;
        filters = null;
        filterMappings = null;
        listeners = null;
        welcomeFiles = null;
        securityConstraints = null;
        // Empties the delegate's entries and references, so a re-read does not keep entries from
        // the previous parse.
        this.m_configDelegate.clear();
        m_metadataParsed = false;

        securityRoles = null;
        servletMappings = null;
        mimeMappings = null;
        errorPages = null;
        sessionTimeout = 20*60;
        ssoAuth = false;
        securityFilterProperties = null;
        searchLocalClassesFirst = 0;
        includeWarManifestClassPath = 0;

        this.development = false;
        iso8859Convert = true;

        sourceDirectory = null;

        temporaryDirectory = null;
        temporaryDirectoryString = "./" + "temp";
        // The resource root depends on packaged, which reset itself does not change, so
        // setPackaged must be called before reset for it to take effect.
        resourceRoot = packaged ? "" : "./" + "resources";
        defaultContentType = "application/octet-stream";
        explicitDefaultContentType = false;
        servletDirectory = null;
        autoJoinSession = false;
        fileModificationCheckInterval = 1*1000;

        codebases = null;
        privateRelativeClasspaths = null;
        sessionTrackerServlets = null;
        requestTrackerServlets = null;
        servletChainings = null;
        directoryBrowsingAllowed = false;
        clustered = false;
        clusterAddress = null;
        clusterPort = 0;
        clusterID = 0;
        autoEncodeAbsoluteSessionURLs = false;

        mimeMappingsFile = null;
        mimeMappingsLastModified = 0;
        mimeMappingsPath = null;

        sendSessionCookie = true;
        sessionCookieMaxAge = 0;
        sessionCookieDomain = null;
        sessionCookiePath = null;
        sessionCookieIsSecure = false;
        sessionCookieIsURLRewriting = true;

        persistenceURL = null;
        persistenceURLPath = null;

        jspCacheURL = null;
        jspCacheURLPath = null;
        jspCacheTlds = null;
        jspTaglibLocations = null;

        jspPrintNull = true;

        simpleJspMapping = true;
        defaultJspPatternCheckDone = false;
        definedGlobalJspUrlPattern = "";
        enableJspDispatcherShortCut = true;

        autoReloadDynamicPages = true;
        autoReloadBeans = true;

        defaultCharSet = null;

        accessRegionSet = null;

        broadcastSessionsEveryRequest = false;

        jspConfig = null;
        ojspConfig = null;
        webXMLDoctype = null;
        // The map is emptied rather than replaced, so anyone already holding the map sees it
        // emptied.
        if (null != this.localeEncodingMap)
            localeEncodingMap.clear();
        isSessionConfigSet=false;
        isLoginConfigSet = false;
        warMetadataCompleteValue = null;
        //
        // Read from parent (if available)
        //

        if ( parent != null ) {
            // Parent values are copied once here. Later changes to the parent do not reach this
            // descriptor until reset runs again.
            defaultCharSet = parent.defaultCharSet;
        	defaultBufferSize = parent.defaultBufferSize;
        	storeSourceUsingClassName = parent.storeSourceUsingClassName;
            jspTimeout = parent.jspTimeout;
            development = parent.development;
            iso8859Convert = parent.iso8859Convert;

            sourceDirectory = parent.sourceDirectory;
            sessionTimeout = parent.sessionTimeout;
        	broadcastSessionsEveryRequest = parent.broadcastSessionsEveryRequest;

        	sendSessionCookie = parent.sendSessionCookie;
			sessionCookieMaxAge = parent.sessionCookieMaxAge;
			sessionCookieDomain = parent.sessionCookieDomain;
			sessionCookiePath = parent.sessionCookiePath;
			sessionCookieIsSecure = parent.sessionCookieIsSecure;
			sessionCookieIsURLRewriting = parent.sessionCookieIsURLRewriting;
			autoEncodeAbsoluteSessionURLs = parent.autoEncodeAbsoluteSessionURLs;

			// These path settings are copied only when the parent has one; otherwise they stay
			// null from the defaults above.
			if ( parent.persistenceURLPath != null )
			    persistenceURLPath = parent.persistenceURLPath;

            if ( parent.jspCacheURLPath != null )
            	jspCacheURLPath = parent.jspCacheURLPath;

            if ( parent.jspCacheTlds != null )
            	jspCacheTlds = parent.jspCacheTlds;

            if ( parent.jspTaglibLocations != null )
            	jspTaglibLocations = parent.jspTaglibLocations;

            jspPrintNull = parent.jspPrintNull;

			simpleJspMapping = parent.simpleJspMapping;
			enableJspDispatcherShortCut = parent.enableJspDispatcherShortCut;

			defaultContentType = parent.defaultContentType;
			explicitDefaultContentType = parent.explicitDefaultContentType;

			// The parent's mappings come from getVirtualMappings, so relative real paths arrive
			// already resolved against the parent's location. If resolving fails, the exception is
			// ignored and the local table stays empty.
			try {
                if (virtualMappings == null) {
                    virtualMappings = new Properties();
                }
                Properties tempProp = parent.getVirtualMappings();
                if (tempProp != null && tempProp.size() > 0) {
                    virtualMappings.putAll(tempProp);
                }
            } catch( InstantiationException e ) {
            }

            // share codebases with parent
            List codebases = parent.getCodebases();
            if (codebases != null)
                this.codebases = new ArrayList(codebases);

            directoryBrowsingAllowed = parent.directoryBrowsingAllowed;

            // share parent parameters (same as codebases)
            parameters = parent.parameters;
        }
        // Dropping the change list means writeChangedXML writes nothing until new changes are
        // fired.
        propertyChangeList = null;
        m_preDestroyConfig = null;
        m_postConstructConfig = null;
    }

    /**
     * Parses a top-level node of the web application descriptor.
     */
    public void parseMainNode( Node node ) throws InstantiationException {
        // Refreshed on every node, so isPre24WebXml reflects the current document while servlets
        // are parsed below.
        webXMLDoctype = getDoctype();

        String name = node.getNodeName();

        // When the delegate reports the node as handled, no other branch here sees it.
        if ( m_configDelegate.parseNode( node ) ) {
            return;
        } else if ( name.equals( "icon" ) ) {
            icon = new IconDescriptor(node);
        } else if ( name.equals( "distributable" ) ) {
            distributable = true;
        } else if ( name.equals( "context-param" ) ) {
            parseContextParameter( node );
        } else if ( name.equals( "servlet" ) ) {
          // With getOracleCtsUseCtsFlags() on, the servlet parser is also told whether the web.xml
          // is pre-2.4. Inside each branch, a servlet change listener is passed only when a JACC
          // listener exists and JACC is still enabled.
          if (ServerProperties.getOracleCtsUseCtsFlags()) {
            // createServletChangeListener is called on the line below and again inside the
            // constructor argument; the descriptor receives the listener from the second call.
            if (listener != null && JaccWrapper.isJaccEnabled()) {
                listener.createServletChangeListener();
                ServletDescriptor servletDescriptor = new ServletDescriptor(node, getURL(), listener.createServletChangeListener(), this, isPre24WebXml());
                // Marks servlets that come from the deployment XML, so writeWebApp24XML and
                // writeXML leave them out and writeOrionXML writes them.
                if (isParsingOrionXML) {
                    servletDescriptor.setPartOfOrionWeb(true);
                }
                addServlet(servletDescriptor);
            } else {
                ServletDescriptor servletDescriptor = new ServletDescriptor(node, getURL(), null, this, isPre24WebXml());
                if (isParsingOrionXML) {
                    servletDescriptor.setPartOfOrionWeb(true);
                }
                addServlet(servletDescriptor);
            }
          } else {
            if (listener != null && JaccWrapper.isJaccEnabled()) {
                listener.createServletChangeListener();
                ServletDescriptor servletDescriptor = new ServletDescriptor(node, getURL(), listener.createServletChangeListener(), this);
                if (isParsingOrionXML) {
                    servletDescriptor.setPartOfOrionWeb(true);
                }
                addServlet(servletDescriptor);
            } else {
                ServletDescriptor servletDescriptor = new ServletDescriptor(node, getURL(), null, this);
                if (isParsingOrionXML) {
                    servletDescriptor.setPartOfOrionWeb(true);
                }
                addServlet(servletDescriptor);
            }
          }
        } else if ( name.equals( "filter" ) ) {
            // Filters from the deployment XML are flagged the same way as servlets, so each writer
            // outputs them in the right file.
            FilterDescriptor filterDescriptor = new FilterDescriptor(node);
            if (isParsingOrionXML) {
                filterDescriptor.setPartOfOrionWeb(true);
            }
            addFilter(filterDescriptor);
        } else if ( name.equals( "filter-mapping" ) ) {
            // The mapping records its own source flag from isParsingOrionXML.
            addFilterMapping( new FilterMapping( node, isParsingOrionXML ) );
        } else if ( name.equals( "listener" )) {
            addListener(new ListenerDescriptor( node));
        } else if ( name.equals( "servlet-mapping" )) {
            // On a top-level descriptor that has seen its JSP servlet, mappings to that servlet
            // build definedGlobalJspUrlPattern, which children later compare with the default
            // pattern set.
            ServletMapping mapping = new ServletMapping( node, isParsingOrionXML );
            String urlpattern = mapping.getURLPattern();
            if ((null == parent) && (null != globalJspServletName))
                if ( mapping.getServletName().equals( globalJspServletName )) {
                    definedGlobalJspUrlPattern = definedGlobalJspUrlPattern + urlpattern;
                }

            if (simpleJspMapping && ((urlpattern != null && urlpattern.endsWith( "*" )) || (parent != null && isJspUrlPattern(urlpattern) )) ) {
                    simpleJspMapping = false;
            }
            addServletMapping( mapping );
        } else if ( name.equals( "session-config" )) {
            // Only with getOracleCtsUseCtsFlags() on is a second session-config an error;
            // otherwise the later node simply overrides the earlier one.
            if (isSessionConfigSet && ServerProperties.getOracleCtsUseCtsFlags()) {
                throw new InstantiationException("Duplicate session-config");
            }
            // The flag is set after parsing, so a failed parse leaves the first occurrence
            // unrecorded.
            parseSessionConfig( node );
            isSessionConfigSet = true;
        } else if ( name.equals( "mime-mapping" )) {
            addMimeMapping( new MimeMapping( node ));
        } else if ( name.equals( "welcome-file-list" )) {
            parseWelcomeFiles( node );
        } else if ( name.equals( "error-page" )) {
            parseErrorPage( node );
        } else if ( name.equals( "login-config" )) {
            if(isLoginConfigSet && ServerProperties.getOracleCtsUseCtsFlags()) {
                throw new InstantiationException("Duplicate login-config");
            }
            parseLoginConfig( node );
            isLoginConfigSet = true;
        } else if ( name.equals( "security-role" )) {
            addSecurityRole( new SecurityRole( node ));
        } else if ( name.equals( "security-constraint" )) {
            addSecurityConstraint( new SecurityConstraint( this, node ));
        } else if ( name.equals( "taglib" )) {
            addTagLibrary( new TagLibraryUse(node) );
        } else if (name.equals( "jsp-config")){
            // Same duplicate rule as session-config: an error only with getOracleCtsUseCtsFlags()
            // on; otherwise the last jsp-config replaces the earlier one.
            if( jspConfig != null && ServerProperties.getOracleCtsUseCtsFlags())
                throw new InstantiationException("Duplicate jsp-config");
            jspConfig = new JspConfigDescriptor(this, node);
        } else if (name.equals( "locale-encoding-mapping-list")) {
            // Entries accumulate across several locale-encoding-mapping-list nodes.
            parseLocaleEncodingMappingList(node);
        } else if (name.equals( "pre-destroy")) {
            // The existing Properties is passed in, so callbacks from several nodes add up, and a
            // class named twice throws.
            m_preDestroyConfig = parseLifecycleConfig(node, m_preDestroyConfig);
        } else if (name.equals( "post-construct")) {
            m_postConstructConfig = parseLifecycleConfig(node, m_postConstructConfig);
        } else {
            // Anything not handled above goes to the superclass's handling.
            super.parseMainNode( node );
        }
    }

    /**
     * Init webservices Deployment descriptor.
     *
     * If WEB-INF/webservices.xml file exists it will be parsed and the
     * service model will be initialized.
     */
    public void initWebServices() throws InstantiationException
    {
        // Without deployment data the endpoints rely only on what the web services descriptor
        // reads itself.
        initWebServices((byte[])null);
    }

    /**
     * Init webservices Deployment descriptor.
     *
     * If WEB-INF/webservices.xml file exists it will be parsed and the
     * service model will be initialized, using the given deployment data
     * if it is not null.
     */
    public void initWebServices(byte[] deplData) throws InstantiationException
    {
        // Nothing happens when WEB-INF/webservices.xml is missing from the module context, and
        // webServicesDescriptor keeps its previous value.
        if (ContextUtils.isInContext(getContext(),"WEB-INF/webservices.xml")) {
          try {
            // Factory failures keep only their message in the InstantiationException.
            webServicesDescriptor = WebServicesDescriptorFactory.getInstance().newWebServicesDescriptor(this);
          } catch (Exception e) {
            throw new InstantiationException(e.getMessage());
          }
          // The subname and deployment context are set before init, and deployment data is set
          // after init but before initDeployment, which reads it.
          webServicesDescriptor.setDefaultDeploymentSubname("WEB-INF");
          ((ServerComponent)webServicesDescriptor).setDeploymentContext(getDeploymentContext());
          ((ServerComponent)webServicesDescriptor).init();
          // The bytes are decoded with the platform default charset by new String(byte[]).
          if (deplData != null)
            ((ServerComponent)webServicesDescriptor).setDeploymentData(new String(deplData));
          ((ServerComponent)webServicesDescriptor).initDeployment();
        }
    }

    /**
     * Initializes from a synthetic descriptor if it is a web services descriptor.
     *
     * @param syntheticDescriptor synthetic web module descriptor.
     */
    public void init(SyntheticWebModuleDescriptor syntheticDescriptor)
      throws InstantiationException
    {
        if (syntheticDescriptor instanceof WebServicesDescriptor)
            init((WebServicesDescriptor)syntheticDescriptor);
    }

  public void init ( WebServicesDescriptor wsDesc )
    throws InstantiationException
  {
    // A null descriptor leaves this descriptor unchanged.
    if ( wsDesc == null)
    {
      // nothing to do;
      return;
    }

    // The lookup with getParent true finds only local roles, so the role is added unless this
    // module declares it itself.
    if (getSecurityRole("oc4j-administrators") == null)
    {
      addSecurityRole(new SecurityRole("oc4j-administrators"));
    }

    // Set only when an EJB-implemented endpoint brings security constraints. It then triggers
    // copying the realm, login settings and EJB package roles at the end.
    boolean needsSecurityLoginConfig = false;

    // Stays null for non-EJB services. It is dereferenced only in the EJB branch and in the
    // security copy, which only the EJB branch can enable.
    EJBPackage ejbPackage = null;
    this.webServicesDescriptor = (oracle.j2ee.ws.server.deployment.WebServicesDescriptor) wsDesc;

    // A servlet-based service takes this module's context root; an EJB-based one instead supplies
    // its own context root in the loop below.
    if (!wsDesc.isEjbWebService())
    {
       wsDesc.setContextRoot(getContextRoot());
    }
    else
    {
      ejbPackage =
        (EJBPackage)wsDesc.getBundleDescriptor();
    }

    // Every endpoint of every web service is wired to one servlet, looked up by the endpoint's
    // link name.
    Iterator wsI = wsDesc.getWebServices().iterator();
    while (wsI.hasNext())
    {
      WebService ws = (WebService)wsI.next();

      Iterator epI = ws.getEndpoints().iterator();
      while (epI.hasNext())
      {
        // Check if the service endpoint is implemented
        // by an ejb component OR by a servlet
        WebServiceEndpoint ep = (WebServiceEndpoint)epI.next();

        // True when an EJB, rather than a servlet, implements the endpoint.
        boolean isServiceEndPoint = ep.implementedByEjbComponent();

        String servletKey = ep.getLinkName();
        // autoCreate is true only for EJB endpoints. A top-level descriptor then builds a new
        // descriptor named after the link, which addServlet stores further down, while a servlet
        // endpoint must name an existing servlet.
        ServletDescriptor servlet = getServletDescriptor
          (servletKey,
           isServiceEndPoint);

        // A missing servlet ends deployment with the link name and module name in the message.
        if (servlet == null) {
          throw new InstantiationException
            ("no servlet by name " + ":'"  + servletKey + "'" +
             " found in web-app : " + getName());
        }

        // The declared class is saved before the servlet is switched to the endpoint's generated
        // servlet class, because the endpoint below needs it as its implementation class.
        String servletClass = servlet.getClassName();

        servlet.setClassName(ep.getServletClassName());

        String uri = null;

        // For servlet endpoints the address is taken from the first servlet-mapping with a
        // non-null URL pattern. For example, mappings "/a" and "/b" give "/a" and a
        // duplicate-mapping warning. If every pattern is null, uri stays null.
        if ( !isServiceEndPoint )
        {
          // get the first url mapping for this servlet
          Iterator it = getServletMappings( servletKey ).iterator();

          while (true)
          {
            // The loop ends when the mappings run out; uri then holds the last pattern read, which
            // may be null.
            if (!it.hasNext())
              break;

            ServletMapping m = (ServletMapping)it.next();

            uri = m.getURLPattern();
            // Mappings without a pattern are skipped.
            if (uri == null)
            {
              continue;
            }

            // Any mapping left after the chosen one, with or without a pattern, triggers the
            // warning; the later ones are not used.
            if (it.hasNext())
            {
              DeploymentMessages.
                warningDuplicateServletMapping(servletKey, uri);
            }

            break;
          }

          // fix up the endpoint as well...
          ep.setServletImplClassName(servletClass);

          // The endpoint keeps the mapped URL pattern as its address below the context root.
          ep.setEndpointAddressSubContextUri( uri );
        }
        else
        {
          // use the context root of wsDesc and a dummy url
          setContextRoot( wsDesc.getContextRoot() );
          // setURL also resets the JACC listener, if any, before the superclass stores the
          // placeholder URL.
          try {
            setURL(new java.net.URL("http://dummy"));
          } catch (java.io.IOException io) {
            throw new InstantiationException(io.getMessage());
          }

          // hasSecurity decides whether the bean's role references are copied to the servlet
          // below.
          boolean hasSecurity = false;
          // first add all security constraints 'on' the ejb
          Iterator securityIt =
            ep.getSecurityConstraints( this ).iterator();

          // Constraints come from the endpoint and are added to this module, and any one of them
          // requires the login configuration copy.
          while (securityIt.hasNext()) {
            hasSecurity = true;
            needsSecurityLoginConfig = true;
            SecurityConstraint newEntry =
              (SecurityConstraint)securityIt.next();
            addSecurityConstraint(newEntry);
          }

          // now add all ejb binding references as this is now a new servlet
          BeanDescriptor bd = ejbPackage.getBean(ep.getEjbLink());

          // When the EJB link names no bean in the package, no entries or references are copied,
          // but the mapping, EJB reference and servlet are still added.
          if (bd != null) {
            securityIt =
              bd.getEnvironmentEntries().iterator();

            while (securityIt.hasNext()) {
              EnvironmentEntry newEntry =
                (EnvironmentEntry)securityIt.next();
              // Entries already present by name are kept, so module-level definitions win over the
              // bean's. The reference loops below follow the same rule.
              if (getEnvironmentEntry(newEntry.getName()) == null) {
                addEnvironmentEntry(newEntry);
              }
            }

            securityIt =
              bd.getResourceReferences().iterator();

            while (securityIt.hasNext()) {
              ResourceReference newEntry =
                (ResourceReference)securityIt.next();
              if (getResourceReference(newEntry.getName()) == null) {
                addResourceReference(newEntry);
              }
            }

            securityIt =
              bd.getResourceEnvironmentReferences().iterator();

            while (securityIt.hasNext()) {
              ResourceEnvironmentReference newEntry =
                (ResourceEnvironmentReference)securityIt.next();
              if (getResourceEnvironmentReference(newEntry.getName()) == null) {
                addResourceEnvironmentReference(newEntry);
              }
            }

            securityIt =
              bd.getDestinationReferences().iterator();

            while (securityIt.hasNext()) {
              DestinationReference newEntry =
                (DestinationReference)securityIt.next();
              if (getDestinationReference(newEntry.getName()) == null) {
                addDestinationReference(newEntry);
              }
            }

            // Role references are copied to the servlet only when the endpoint added security
            // constraints.
            if (hasSecurity) {
              securityIt =
                bd.getSecurityRoleReferences().iterator();

              while (securityIt.hasNext()) {
                SecurityRoleReference newEntry =
                  (SecurityRoleReference)securityIt.next();
                servlet.addSecurityRoleReference(newEntry);
              }
            }
          }


          // then generate an appropriate servlet mapping
          // so that it will be dispatch-able
          uri = ep.getEndpointAddressSubContextUri();

          // Without this mapping the new servlet would not be reachable; its pattern is the
          // endpoint's own address.
          ServletMapping m = new ServletMapping();
          m.setServletName ( servletKey );
          m.setURLPattern ( uri );
          addServletMapping ( m );

          // ejb reference for the endpoint, with the
          // service-endpoint-interface as remote name
          EJBReference entry = new EJBReference( ep.getEjbName(),
                                                 false,
                                                 false);

          // The EJB reference names the service endpoint interface as its remote name and links to
          // the implementing bean.
          entry.setRemoteName ( ep.getServiceEndpointInterface() );
            entry.setEJBLink (ep.getEjbLink());

            // Marks the reference as belonging to a web service endpoint.
            entry.setEndpoint ( true );

          addEJBReference ( entry );

            // mark the servlet as load-on-startup:
            servlet.setLoadOnStartup ( true );

            // addServlet replaces any servlet with the same name in place, so an existing
            // descriptor is updated rather than duplicated.
            addServlet ( servlet );
          }

        // Runs for each endpoint, re-mapping every exposed WSDL directory each time.
        // setVirtualMappings overwrites equal keys, so the repeats yield the same table.
        mapWsdlImports();
      }
    }

    // Copies the realm, auth method and SSO flag, then adds the EJB package's security roles
    // without checking for names already present.
    if (needsSecurityLoginConfig)
    {
      // copy auth config
      realmName = wsDesc.getRealm();
      authMethod = wsDesc.getAuthMethod();
      ssoAuth = wsDesc.getSSOAuth();

      // copy the security roles of the ejb package
      Iterator securityIt =
        ejbPackage.getSecurityRoles().iterator();

      // needsSecurityLoginConfig is already known to be true here, so the loop runs over all roles
      // of the package.
      while (needsSecurityLoginConfig && securityIt.hasNext()) {
        SecurityRole newEntry =
          (SecurityRole)securityIt.next();
        addSecurityRole(newEntry);
      }
    }
  }

  public void mapWsdlImports ()
    throws InstantiationException
  {
    // Without a web services descriptor there is nothing to map.
    WebServicesDescriptor wsDesc = getWebServicesDescriptor();
    if (wsDesc == null)
      return;

    Iterator i = wsDesc.getWebServices().iterator();

    while (i.hasNext())
    {
      WebService ws = (WebService)i.next();
      // Only services that expose their WSDL get virtual directories.
      if (ws.getExposeWsdl())
      {
        // map the files of the wsdl directory for EACH endpoint
        java.io.File wsdlDir = ws.getWsdlDir();
        // A service without a WSDL directory is skipped.
        if ( wsdlDir != null ) {
          Iterator epIt = ws.getEndpoints().iterator();
          while ( epIt.hasNext() )
          {
            // Reset for each endpoint so prefixes do not accumulate across endpoints.
            String uriPrefixWithoutLast = "";
            WebServiceEndpoint ep = (WebServiceEndpoint)epIt.next();

            String endPointSubCtxUri = ep.getEndpointAddressSubContextUri();

            // strip off the last '/' part of the uri
            String[] uri0 = endPointSubCtxUri.split("/");
            // Joins every path segment except the leading empty one and the last. For example,
            // "/svc/Hello" splits into "", "svc" and "Hello" and gives "/svc"; a one-segment
            // address such as "/Hello" gives "".
            for (int l = 1; l < (uri0.length - 1); l++){
                uriPrefixWithoutLast = uriPrefixWithoutLast + "/" + uri0[l];
            }

            // Length of the WSDL directory's absolute path; each file path below is cut after this
            // many characters.
            int rootLen = wsdlDir.getAbsolutePath().length();

            List files = com.dorbevel.util.FileUtils.
              getFileList(wsdlDir);

            Iterator fileIt = files.iterator();
            while ( fileIt.hasNext() )
            {
              String file = (String)fileIt.next();
              // strip the leading wsdl directory part
              // and replace any dir sep char by '/'
              String virtualDirPath = file.substring(rootLen).replace(java.io.File.separatorChar, '/');
                    // With the prefix "/svc", the file is served at "/svc/x/a.wsdl". Existing
                    // entries with the same virtual path are overwritten.
                    setVirtualMappings(uriPrefixWithoutLast + virtualDirPath, file);
            }
          }
        }
      }
    }
  }
















  /**
   * Appends without checking names; the change event carries the new filter as its new value.
   */
  public synchronized void addFilter(FilterDescriptor sd) {
    if (filters == null)
      filters = new java.util.ArrayList();
    filters.add(sd);

    // Recording "filters" puts it in propertyChangeList, though writeChangedXML writes nothing for
    // that name.
    firePropertyChangeEvent("filters", null, sd);
  }

  /**
   * Appends without checking for duplicates; the mapping's own flag decides which XML file
   * receives it.
   */
  public synchronized void addFilterMapping(FilterMapping sm) {
    if (filterMappings == null)
      filterMappings = new java.util.ArrayList();
    filterMappings.add(sm);

    firePropertyChangeEvent("filterMappings", null, sm);
  }

  public synchronized void addListener(ListenerDescriptor l) {
    if (listeners == null)
      listeners = new java.util.ArrayList();
    listeners.add(l);

    firePropertyChangeEvent("listeners", null, l);
  }

  /**
   * Needs an existing listeners list and an index within it; List.set throws otherwise. The event
   * reports the replaced and the new listener.
   */
  public synchronized void setListener(int pos, ListenerDescriptor l) {
    Object old = listeners.set(pos,l);
    firePropertyChangeEvent("listeners", old, l);
  }

  /**
   * The parent's filters come first, then the local ones. When the parent contributes nothing, the
   * local list itself is returned, not a copy.
   */
  public synchronized java.util.List getFilters() {
    if (filters == null)
      return parent == null ? java.util.Collections.EMPTY_LIST : parent.getFilters();

    java.util.List parentFilters =
      parent == null ? null : parent.getFilters();

    // A parent with no filters returns Collections.EMPTY_LIST, which the identity check
    // recognizes.
    if ((parentFilters == null) || (parentFilters == java.util.Collections.EMPTY_LIST))
      return filters;

    // Merging builds a new list on each call, so changes to the result do not reach either level.
    java.util.List list = new java.util.ArrayList(parentFilters);
    list.addAll(filters);
    return list;
  }


  public synchronized java.util.List getLocalFilters() {
    return filters == null ? java.util.Collections.EMPTY_LIST : filters;
  }

  /**
   * Same rules as getFilters: parent mappings first, then local ones, and the local list itself
   * when the parent has none.
   */
  public synchronized java.util.List getFilterMappings() {
    if (filterMappings == null)
      return parent == null ? java.util.Collections.EMPTY_LIST : parent.getFilterMappings();

    java.util.List parentFilterMappings =
      parent == null ? null : parent.getFilterMappings();

    if ((parentFilterMappings == null) || (parentFilterMappings == java.util.Collections.EMPTY_LIST))
      return filterMappings;

    java.util.List list = new java.util.ArrayList(parentFilterMappings);
    list.addAll(filterMappings);
    return list;
  }

  public synchronized java.util.List getLocalFilterMappings() {
    return filterMappings == null ? java.util.Collections.EMPTY_LIST : filterMappings;
  }


  /**
   * Replaces the list object with the caller's list. The mbeanFilterMappings event makes
   * writeChangedXML write all filter mappings into the deployment XML.
   */
  public synchronized void setFilterMappings(java.util.List filterMappings) {
    this.filterMappings = filterMappings;

    firePropertyChangeEvent("mbeanFilterMappings", null, filterMappings);
  }

  /**
   * Two events result: filterMappings from the add and mbeanFilterMappings for the write-back, and
   * only the second one is written by writeChangedXML.
   */
  public synchronized void addFilterMapping(String filterName,
                                            String URLPattern,
                                            String servletName,
                                            String[] dispatchers) throws InstantiationException
  {
    // The new mapping takes its source flag from isParsingOrionXML at call time, which outside
    // parsing is normally false.
    addFilterMapping(new FilterMapping(filterName, URLPattern, servletName, dispatchers, isParsingOrionXML));

    firePropertyChangeEvent("mbeanFilterMappings", null, filterMappings);
  }


  /**
   * Removes every mapping of the filter whose URL pattern equals URLPattern or whose servlet name
   * equals servletName; a null argument never matches.
   */
  public synchronized void removeFilterMapping(String filterName,
                                               String URLPattern,
                                               String servletName) {
    if (filterMappings == null)
      return;

    for (int i=0; i < filterMappings.size(); i++) {
      FilterMapping fm = (FilterMapping)filterMappings.get(i);
      String _urlPattern = fm.getURLPattern();
      String _servletName = fm.getServletName();
      // Assumes each mapping has a filter name, because equals is called on it.
      if (fm.getFilterName().equals(filterName) &&
          ((URLPattern != null && URLPattern.equals(_urlPattern)) ||
           (servletName != null && servletName.equals(_servletName)))) {
        // Removing by index shifts later entries left, so i is decremented to look at the same
        // index again.
        removeFilterMapping(i);
        i--;

        firePropertyChangeEvent("mbeanFilterMappings", null, filterMappings);
      }
    }
  }

  /**
   * Same ordering as getFilters: parent listeners first, then local, and the local list itself
   * when the parent adds nothing.
   */
  public synchronized java.util.List getListeners() {
    if (listeners == null)
      return parent == null ? java.util.Collections.EMPTY_LIST : parent.getListeners();

    java.util.List parentListeners =
      parent == null ? null : parent.getListeners();

    if ((parentListeners == null) || (parentListeners == java.util.Collections.EMPTY_LIST))
      return listeners;

    java.util.List list = new java.util.ArrayList(parentListeners);
    list.addAll(listeners);
    return list;
  }


  /**
   * Handles one child element of the deployment descriptor. Text and comment nodes, whose names
   * start with "#", are skipped.
   */
  protected void parseDeploymentMainNode(org.w3c.dom.Node node) throws InstantiationException {
    String name = node.getNodeName();
    if (name.startsWith("#"))
      return;

    // Server extension providers get each node first, and the first provider that returns true
    // ends handling here.
    if (com.dorbevel.server.ApplicationServer.serverExtensionProviders != null) {
      for (int i = 0; i < com.dorbevel.server.ApplicationServer.serverExtensionProviders.length; i++) {
        // exit on true...
        if (com.dorbevel.server.ApplicationServer.serverExtensionProviders[i].parseHttpApplicationMainNode(this, node)) {
          return;
        }
      }
    }

    // A mapping without a name, or naming an unknown context parameter, is ignored.
    if (name.equals("context-param-mapping")) {
      String entryName = com.dorbevel.xml.XMLUtils.getNodeAttribute(node, "name");
      if (entryName != null) {
        ContextParam entry = getContextParameter(entryName);
        if (entry != null)
          entry.parseOrionXML(node);
      }
    } else if (name.equals("env-entry-mapping")) {
      // Unlike context-param-mapping, a missing name is an error, but an unknown entry name is
      // still ignored.
      String entryName = com.dorbevel.xml.XMLUtils.getNodeAttribute(node, "name");
      if (entryName == null)
        throw new InstantiationException("env-entry-mapping with missing name attribute");
      EnvironmentEntry entry = getEnvironmentEntry(entryName);
      if (entry != null)
        entry.parseOrionXML(node);
    } else if (name.equals("security-role-mapping")) {
      // The getSecurityRole call with false looks only at local roles; a role missing locally
      // means the mapping is ignored.
      String roleName = com.dorbevel.xml.XMLUtils.getNodeAttribute(node, "name");
      if (roleName != null) {
        SecurityRole role = getSecurityRole(roleName, false /* doNotReturnParent */);
        if (role != null) {
          role.parseOrionXML(node);
          // The same mapping node is also applied to the archive's role of that name, so both
          // levels see the mapping.
          if (archive != null) {
            SecurityRole parentRole = archive.getSecurityRole(roleName);
            if (parentRole != null)
              parentRole.parseOrionXML(node);
          }
        }
      }
    } else if (name.equals("web-app-class-loader")) {
      parseWebAppLoaderConfig(node);
    } else if (name.equals("jazn-web-app")) {
      parseJAZNConfig(node);
    } else if (name.equals("login-config-props")) {
      parseLoginConfigProps(node);
    } else if (name.equals("virtual-directory")) {
      parseVirtualDirectoryMapping(node);
    } else if (name.equals("development")) {
      // Any value other than "false", in any case and even an empty one, switches development on;
      // iso-8859-1-convert and the other boolean elements below follow the same rule.
      development = !"false".equalsIgnoreCase(com.dorbevel.xml.XMLUtils.getStringValue(node));
    } else if (name.equals("iso-8859-1-convert")) {
      iso8859Convert = !"false".equalsIgnoreCase(com.dorbevel.xml.XMLUtils.getStringValue(node));
    } else if (name.equals("mime-mappings")) {
      // The list is created here too so an empty mapping file still leaves a non-null list.
      if (mimeMappings == null)
        mimeMappings = new java.util.ArrayList();
      parseMimeMappings(com.dorbevel.xml.XMLUtils.getNodeAttribute(node, "path"));
    } else if (name.equals("request-tracker")) {
      // A request-tracker without servlet-name makes addRequestTracker throw.
      addRequestTracker(com.dorbevel.xml.XMLUtils.getNodeAttribute(node, "servlet-name"));
    } else if (name.equals("classpath")) {
      String path = com.dorbevel.xml.XMLUtils.getNodeAttribute(node, "path");
      if (path == null)
          throw new InstantiationException("classpath tag with missing path attribute");
      // A path may hold several entries separated by ';' or ','; see addClasspath.
      addClasspath(path);
    } else if (name.equals("cluster-config")) {
      // DO NOTHING: not handled here
    } else if (name.equals("servlet-chaining")) {
        parseServletChainingNode(node);
    } else if (name.equals("session-tracking")) {
        parseSessionTrackingNode(node);
    } else if (name.equals("ejb-ref-mapping")) {
      // A mapping without a name, or naming an unknown EJB reference, is ignored.
      String referenceName = com.dorbevel.xml.XMLUtils.getNodeAttribute(node, "name");
      if (referenceName != null) {
        EJBReference reference = getEJBReference(referenceName);
        if (reference != null)
          reference.parseOrionXML(node);
      }
    } else if (name.equals("service-ref-mapping")) {
      String referenceName = com.dorbevel.xml.XMLUtils.getNodeAttribute(node, "name");
      // Both a missing name and an unknown service-ref are errors here.
      if (referenceName == null)
        throw new InstantiationException("service-ref-mapping with missing name attribute");

      ServiceReferenceDescriptor sref = getServiceReference(referenceName);
      // The service reference is looked up in the delegate by name.
      if (sref == null)
        throw new InstantiationException("service-ref '" + referenceName + "' referenced from service-ref-mapping not found");

      sref.parseOrionXML(node);
    } else if (name.equals("mime-mapping-deployment")) {
      parseMimeMappingDeployment(node);
    } else if (name.equals("resource-ref-mapping")) {
      // ignore those without a name
      String resName = com.dorbevel.xml.XMLUtils.getNodeAttribute(node, "name");

      // A missing name is ignored, but a name with no matching resource-ref is an error; the two
      // blocks below follow the same rule.
      if (resName != null) {
        ResourceReference resRef = getResourceReference(resName);
        if (resRef == null)
            throw new InstantiationException("resource-ref '" + resName + "' referenced from resource-ref-mapping not found");
        else
          resRef.parseOrionXML(node);
      }
    } else if (name.equals("resource-env-ref-mapping")) {
      // ignore those without a name
      String envName = com.dorbevel.xml.XMLUtils.getNodeAttribute(node, "name");

      if (envName != null) {
        ResourceEnvironmentReference resRef = getResourceEnvironmentReference(envName);
        if (resRef == null)
          throw new InstantiationException("resource-env-ref '" + envName + "' referenced from resource-env-ref-mapping not found");
        else
          resRef.parseOrionXML(node);
      }
    } else if (name.equals("message-destination-ref-mapping")) {
      // ignore those without a name
      String destName = com.dorbevel.xml.XMLUtils.getNodeAttribute(node, "name");

      if (destName != null) {
        DestinationReference destinationRef = getDestinationReference(destName);
        if (destinationRef == null)
          throw new InstantiationException("message-destination-ref '" + destName + "' referenced from message-destination-ref-mapping not found");
        else
          destinationRef.parseOrionXML(node);
      }
    } else if (name.equals("access-mask")) {
      try {
        // Any failure while building the access rules becomes an InstantiationException with the
        // original message.
        accessRegionSet = AccessRegionSet.getSet(node);
      } catch (Exception e) {
        throw new InstantiationException("Error initializing AccessRegionSet: " + e.getMessage());
      }
    } else if (name.equals("persistence-path")) {
      // The element form of these paths is stored as read; the attribute form in
      // parseDeploymentRootNodeValue sets the same fields.
      persistenceURLPath = com.dorbevel.xml.XMLUtils.getStringValue(node);
    } else if (name.equals("jsp-cache-directory")) {
      jspCacheURLPath = com.dorbevel.xml.XMLUtils.getStringValue(node);
    } else if (name.equals("jsp-cache-tlds")) {
      jspCacheTlds = com.dorbevel.xml.XMLUtils.getStringValue(node);
    } else if (name.equals("jsp-taglib-locations")) {
      jspTaglibLocations = com.dorbevel.xml.XMLUtils.getStringValue(node);
    } else if (name.equals("jsp-print-null")) {
      // Same not-"false" rule: any other text turns the flag on.
      jspPrintNull = !"false".equalsIgnoreCase(com.dorbevel.xml.XMLUtils.getStringValue(node));
    } else if (name.equals("simple-jsp-mapping")) {
      simpleJspMapping = !"false".equalsIgnoreCase(com.dorbevel.xml.XMLUtils.getStringValue(node));
    }else if (name.equals("enable-jsp-dispatcher-shortcut")) {
      enableJspDispatcherShortCut = !"false".equalsIgnoreCase(com.dorbevel.xml.XMLUtils.getStringValue(node));
    } else if (name.equals("autoreload-jsp-beans")) {
      autoReloadBeans = !"false".equalsIgnoreCase(com.dorbevel.xml.XMLUtils.getStringValue(node));
    } else if (name.equals("expiration-setting")) {
      // This overload only stores and fires; unlike the String overload it does not reinitialize
      // the running application.
      addExpirationSetting(new ExpirationSetting(node));
    } else if (name.equals("file-modification-check-interval")) {
      // A value that does not parse as a long leaves the previous interval in place.
      try {
        fileModificationCheckInterval = java.lang.Long.parseLong(com.dorbevel.xml.XMLUtils.getStringValue(node));
      } catch (Exception ignored) {}
    } else if (name.equals("servlet-webdir")) {
      // Normalized to a leading and trailing slash; for example, "servlet" becomes "/servlet/" and
      // "/x" becomes "/x/".
      String directory = com.dorbevel.xml.XMLUtils.getStringValue(node);

      // An empty value stays "", which is non-null and so stops getServletDirectory from asking
      // the parent.
      if (directory.length() == 0)
        directory = "";
      else {
        if (!directory.startsWith("/"))
          directory = '/' + directory;
        if (!directory.endsWith("/"))
          directory = directory + '/';
      }

      servletDirectory = directory;
    } else if (name.equals("web-app") || name.equals("orion-web-app")) {
      // A nested root element is parsed again as a root through parseRootNode with false.
      parseRootNode(node, false);
    }
    else if ( name.equals ( "ojsp-init")) {
      // These are built only while the deployment XML is being parsed.
      if ( isParsingOrionXML ) {
        ojspInit = new OjspInitDescriptor ( this,  node );
      }
    }
    else if ( name.equals ( "ojsp-config" ) ) {
      if ( isParsingOrionXML ) {
        ojspConfig =  new OJSPConfigDescriptor ( this, node );
      }
    }
    else {
      super.parseDeploymentMainNode(node);
    }
  }

  /**
   * Appends and fires with the whole list as the new value.
   */
  public synchronized void addExpirationSetting(ExpirationSetting setting) {
    if (expirationSettings == null)
      expirationSettings = new java.util.ArrayList();
    expirationSettings.add(setting);

    firePropertyChangeEvent("expirationSettings", null, expirationSettings);
  }

  /**
   * Parent settings come first, then local ones. With a parent the result is a new list on each
   * call, even when the parent has none; without one it is the local list itself.
   */
  public synchronized java.util.List getExpirationSettings() {
    if (expirationSettings == null) {
      if (parent != null)
        return parent.getExpirationSettings();
      return java.util.Collections.EMPTY_LIST;
    }

    java.util.List parentSettings =
      parent == null ? null : parent.getExpirationSettings();

    // The parent's getter never returns null, so this branch is taken only when there is no
    // parent.
    if (parentSettings == null)
      return expirationSettings;

    // Copying the parent's list keeps its contents from being changed through this result.
    java.util.List settings = new java.util.ArrayList(parentSettings);
    settings.addAll(expirationSettings);
    return settings;
  }

  public synchronized java.util.List getLocalExpirationSettings() {
    return expirationSettings == null ? java.util.Collections.EMPTY_LIST : expirationSettings;
  }

  /**
   * Replaces the list object, then lets a running application rebuild its expiration handling from
   * it.
   */
  public synchronized void setExpirationSettings(java.util.List expirationSettings) {
    this.expirationSettings = expirationSettings;

    // The list is stored before initExpirationSettings runs, so the application reads the new
    // settings.
    if (application != null)
      application.initExpirationSettings();

    firePropertyChangeEvent("expirationSettings", null, this.expirationSettings);
  }


    

    
    









    
    /**
     * Builds the setting from the two strings; a constructor failure propagates before anything is
     * added.
     */
    public synchronized void addExpirationSetting(String expires, String urlPattern)
        throws InstantiationException{
        if (expirationSettings == null)
            expirationSettings = new ArrayList();
        expirationSettings.add(new ExpirationSetting(expires, urlPattern));
        if (application != null) {
            application.initExpirationSettings();
        }
        
        firePropertyChangeEvent("expirationSettings", null, expirationSettings);
    }

    /**
     * Removes only the first setting whose URL pattern and expires value both match, then
     * reinitializes and fires; no match changes nothing and fires nothing.
     */
    public synchronized void removeExpirationSetting(String expires, String urlPattern){
        if (expirationSettings != null) {
            for (int i=0; i<expirationSettings.size(); i++) {
                ExpirationSetting setting = (ExpirationSetting)expirationSettings.get(i);
                // Assumes stored settings have non-null URL pattern and expires values.
                if ( setting.getURLPattern().equals(urlPattern) &&
                       setting.getExpires().equals(expires)
                ) {
                    expirationSettings.remove(i);
                    if (application != null)
                        application.initExpirationSettings();
                    firePropertyChangeEvent("expirationSettings", null, expirationSettings);
                    // Returning right away means a second equal setting stays.
                    return;
                }
            }
        }

    }

    /**
     * Every call recomputes warMetadataComplete from warVersion25 and the metadata-complete value
     * seen so far, so that attribute counts whether it comes before or after version or
     * xsi:schemaLocation. Of version and schemaLocation, whichever comes last decides warVersion25; a 2.4
     * version after a 2_5 schemaLocation turns it off again.
     */
    protected void parseRootNodeValue(String name, String value)throws InstantiationException{
        // In 2.5 the xsi schemaLocation must be included
        if(name.equals("xsi:schemaLocation"))
            this.warVersion25 = (value.indexOf("2_5") != -1);
        // An exact "2.5" is required; for example, "2.4" sets warVersion25 back to false.
        if(name.equals("version"))
            this.warVersion25 = value.equals("2.5");
        // Only the raw value is kept; the flag is recomputed below on every call.
        if(name.equals("metadata-complete"))
            this.warMetadataCompleteValue = value;
        // Default value of metadata is 'complete'
        this.warMetadataComplete = !this.warVersion25;
        // Get the actual setting otherwise
        if (this.warVersion25 && this.warMetadataCompleteValue != null) {
            // Only "false" turns metadata completeness off; for example, version="2.5" with
            // metadata-complete="false" gives false, and version="2.4" gives true whatever the
            // attribute says.
            this.warMetadataComplete = !this.warMetadataCompleteValue.equals("false");
        }
    }

    /**
     * Handles one attribute of the deployment descriptor's root element. Invalid values throw for
     * some attributes and are silently ignored for others.
     */
    protected void parseDeploymentRootNodeValue(String name, String value)
        throws InstantiationException
    {
        // Only "allow" and "deny" are accepted; any other value is an error.
        if (name.equals("directory-browsing")) {
            if (value.equals("allow"))
                directoryBrowsingAllowed = true;
            else if (value.equals("deny"))
                directoryBrowsingAllowed = false;
            else
                throw new InstantiationException(
                   "Illegal directory-browsing attribute value: '" +
                   value + "', legal values are 'allow' and 'deny'");
        }
        else if (name.equals("autoreload-jsp-pages")) {
            // A not-"false" rule, so an empty value turns the flag on; autojoin-session,
            // development, replicate-servlet-context and store-source-by-classname instead need an
            // exact "true".
            autoReloadDynamicPages = ! "false".equalsIgnoreCase(value); 
        }
        else if (name.equals("autoreload-jsp-beans")) {
            autoReloadBeans = ! "false".equalsIgnoreCase(value); 
        }
        else if (name.equals("autojoin-session"))
            autoJoinSession = "true".equalsIgnoreCase(value);
        else if (name.equals("temporary-directory"))
            temporaryDirectoryString = value;
        else if (name.equals("jsp-cache-directory"))
            jspCacheURLPath = value;
        else if (name.equals("jsp-cache-path"))
            jspCacheURLPath = value;
        else if (name.equals("jsp-cache-tlds")) {
            // Any of the five accepted values is stored as written, so readers see its original
            // case; anything else is an error.
            if (value.equalsIgnoreCase("on") || value.equalsIgnoreCase("true") ||
                value.equalsIgnoreCase("standard"))
                jspCacheTlds = value;
            else if (value.equalsIgnoreCase("off") || value.equalsIgnoreCase("false"))
                jspCacheTlds = value;
            else throw new InstantiationException(
                                                  "Illegal jsp-cache-tlds attribute value: '" +
                                                  value + "', legal values are 'standard', 'on' and 'off'");
        } else if (name.equals("jsp-taglib-locations"))
            jspTaglibLocations = value;
        else if (name.equals("jsp-print-null"))
            jspPrintNull = !"false".equalsIgnoreCase(value);
          else if (name.equals("simple-jsp-mapping"))
            simpleJspMapping = !"false".equalsIgnoreCase(value);
          else if (name.equals("enable-jsp-dispatcher-shortcut"))
            enableJspDispatcherShortCut = !"false".equalsIgnoreCase(value);
        else if (name.equals("development"))
            development = "true".equalsIgnoreCase(value);
        else if (name.equals("replicate-servlet-context"))
            replicateServletContext = "true".equalsIgnoreCase(value);
        else if (name.equals("source-directory"))
            sourceDirectory = value;
        else if (name.equals("servlet-webdir"))
            servletDirectory = value;
        else if (name.equals("persistence-path"))
            persistenceURLPath = value;
        else if (name.equals("default-charset"))
            defaultCharSet = value;
        else if (name.equals("iso-8859-1-convert"))
            iso8859Convert = !"false".equalsIgnoreCase(value);
        else if (name.equals("cluster-address"))
            clusterAddress = value;
        else if (name.equals("cluster-port")) {
            // A non-numeric port or id is an error, unlike the silently ignored numeric attributes
            // further down.
            try {
                clusterPort = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                throw new InstantiationException("Illegal cluster-port attribute value: '" + value + "'");
            }
        }
        else if (name.equals("cluster-id")) {
            try {
                // No range check; zero or negative values are stored and then count as unset in
                // getClusterID.
                clusterID = Long.parseLong(value);
            } catch (NumberFormatException e) {
                throw new InstantiationException("Illegal cluster-id attribute value: '" + value + "'");
            }
        }
        else if (name.equals("default-mime-type")) {
            // Also marks the content type as explicitly chosen.
            defaultContentType = value;
            explicitDefaultContentType = true;
        }
        else if (name.equals("store-source-by-classname"))
            storeSourceUsingClassName = "true".equalsIgnoreCase(value);
        else if (name.equals("file-modification-check-interval")) {
            // A bad value keeps the previous interval without reporting anything.
            try {
                fileModificationCheckInterval = Long.parseLong(value);
            } catch (Exception e) {
            }
        } else if (name.equals("default-buffer-size")) {
            try {
                defaultBufferSize = Integer.parseInt(value);
                if (defaultBufferSize < 0) // negative buffer sizes are clamped to 0
                    defaultBufferSize = 0;
            } catch (Exception e) {
            }
        } else if (name.equals("jsp-timeout")) {
            // A non-integer jsp-timeout keeps the previous value silently.
            try {
                jspTimeout = Integer.parseInt(value);
            } catch (Exception e) {
            }
        } else if(name.equals("context-root")) {
            // Failures while setting the context root or access log are ignored.
            try {
                setContextRoot(value);
            } catch (Exception e) {
            }
        } else if(name.equals("access-log")) {
            // setAccessLog changes nothing when the archive has no WebModule for this module.
            try {
                setAccessLog(value);
            } catch (Exception e) {
            }
        } else
            super.parseDeploymentRootNodeValue(name, value);
    }

    /**
     * Requires param-name and param-value, and rejects unknown child elements. Duplicate names are
     * appended; getInitParameters later keeps the last value for a name.
     */
    private void parseContextParameter(Node node) throws InstantiationException
    {
        NodeList nodes = node.getChildNodes();
        String   paramName = null, paramValue = null, description = null;

        for (int i = 0; i < nodes.getLength(); i++)
        {
            String name = nodes.item(i).getNodeName();

            // Text and comment nodes are skipped.
            if (name.startsWith("#"))
                continue;

            if (name.equals("param-name"))
                paramName = XMLUtils.getStringValue(nodes.item(i));
            else if (name.equals("param-value"))
                paramValue = XMLUtils.getStringValue(nodes.item(i));
            else if (name.equals("description"))
                description = XMLUtils.getStringValue(nodes.item(i));
            else
                throw new InstantiationException("Unknown context-param subtag: " + name);
        }

        // Missing subtags are checked after the loop, so their order inside the element does not
        // matter.
        if (paramName == null)
            throw new InstantiationException("context-param with missing param-name subtag");
        if (paramValue == null)
            throw new InstantiationException("context-param with missing param-value subtag");
        if (parameters == null)
            parameters = new ArrayList();
        // Appends to a list that may be the parent's, because reset shares it.
        parameters.add(new ContextParam(paramName, paramValue, description));
    }

    /**
     * Servlets with a class name go to servlets, where one with the same name is replaced in
     * place; ones without a class name are appended to jsps. Each case fires its own event.
     */
    public synchronized void addServlet(ServletDescriptor servlet)
    {
        // A null class name marks a JSP-only entry.
        if (servlet.getClassName() != null)
        {
            // If the JspServlet is overridden: with a parent, disable simple JSP
            // mapping; without one, remember the servlet's name
            if (servlet.getClassName().equals("oracle.jsp.runtimev2.JspServlet") || servlet.getClassName().equals(JSPServletName)) {
                // In a child, overriding the JSP servlet rules out simple JSP mapping; at the top
                // level the servlet's name is kept so its mappings can be collected.
                if(parent != null)
                    simpleJspMapping = false;
                else
                    this.globalJspServletName = servlet.getName();
            }

            if (servlets == null)
                servlets = new ArrayList();
            boolean _set = false;
            String servletName = servlet.getName();
            // The linear search keeps the original position of a replaced servlet, so write order
            // stays stable.
            for (int i = 0; i < servlets.size(); i++) {
                if (((ServletDescriptor) servlets.get(i)).getName().equals(servletName)) {
                    servlets.set(i, servlet);
                    _set = true;
                    break;
                }
            }
            // New names go to the end.
            if (!_set) servlets.add(servlet);
            firePropertyChangeEvent("servlets", null, servlet);
        }
        else
        {
            // JSP entries are not checked for duplicate names.
            if (jsps == null)
                jsps = new ArrayList();
            jsps.add(servlet);
            firePropertyChangeEvent("jsps", null, servlet);
        }
    }

    /**
     * Appends without checking for duplicates.
     */
    public synchronized void addServletMapping(ServletMapping mapping)
    {
        if (servletMappings == null)
            servletMappings = new ArrayList();
        servletMappings.add(mapping);
        firePropertyChangeEvent("servletMappings", null, mapping);
    }

    /**
     * Checks only the end of the pattern, case-sensitively; for example, "*.jsp" and "/a.jspx"
     * match but "*.JSP" does not.
     */
    private boolean isJspUrlPattern(String urlpattern)
    {
        if(urlpattern != null) {
            if(urlpattern.endsWith("jsp") || urlpattern.endsWith("jspx"))
                return true;
        }
        return false;
    }
    
    /**
     * Both attributes are required; a later entry with the same virtual path replaces the earlier
     * one.
     */
    private void parseVirtualDirectoryMapping(Node node) throws InstantiationException
    {
        node.getChildNodes();
        String   paramName = null, paramValue = null;

        paramName = XMLUtils.getNodeAttribute(node,"virtual-path");
        paramValue = XMLUtils.getNodeAttribute(node,"real-path");
        if (virtualMappings == null)
            virtualMappings = new java.util.Properties();

        // The table is created before validation, so a failing node can still leave an empty table
        // behind.
        if (paramName == null)
            throw new InstantiationException("Missing " +
                                              "'virtual-path'"+
                                             " attribute in virtual-directory tag");
        if (paramValue == null)
            throw new InstantiationException("Missing " +
                                             "'real-path'" +
                                             " attribute in virtual-directory tag");
        // The real path is stored raw; getVirtualMappings resolves it later.
        virtualMappings.put(paramName, paramValue);
    }

    /**
     * Both attributes are required; a later chaining for the same MIME type replaces the earlier
     * one.
     */
    private void parseServletChainingNode(Node node) throws InstantiationException
    {
        node.getChildNodes();
        String   mimeType = null, servletName = null;

        mimeType = XMLUtils.getNodeAttribute(node,"mime-type");
        servletName = XMLUtils.getNodeAttribute(node,"servlet-name");
        if (servletChainings == null)
            servletChainings = new java.util.Properties();

        if (mimeType == null)
            throw new InstantiationException("Missing " +
                                              "'mime-type'"+
                                             " attribute in servlet-chaining tag");
        if (servletName == null)
            throw new InstantiationException("Missing " +
                                             "'servlet-name'" +
                                             " attribute in servlet-chaining tag");
        // Keyed by MIME type, so one MIME type maps to one servlet.
        servletChainings.put(mimeType, servletName);
    }

    /**
     * Only a session-timeout child is allowed. Its value becomes seconds: "90s" gives 90, "2m"
     * gives 120, and a bare "30" gives 1800.
     */
    private void parseSessionConfig(Node node) throws InstantiationException
    {
        NodeList nodes = node.getChildNodes();
        String   sessionTimeout = null;

        for (int i = 0; i < nodes.getLength(); i++)
        {
            String name = nodes.item(i).getNodeName();

            if (name.startsWith("#"))
                continue;

            // Trimmed so spaces around the number do not break the suffix check or parsing.
            if (name.equals("session-timeout"))
                sessionTimeout = XMLUtils.getStringValue(nodes.item(i)).trim();
            else
                throw new InstantiationException("Unknown session-config subtag: " + name);
        }

        // A malformed number is ignored and the inherited or previous timeout stays.
        if (sessionTimeout != null) try
        {
            // Session timeout can be expressed in minutes or seconds,
            // using s or m as terminator; minutes by default

            if (sessionTimeout.endsWith("s"))
            {
                // The "s" suffix is removed and the rest taken as seconds.
                sessionTimeout = sessionTimeout.substring(0, sessionTimeout.length() - 1);
                this.sessionTimeout = Integer.parseInt(sessionTimeout);
            }
            else if (sessionTimeout.endsWith("m"))
            {
                // The "m" suffix is removed and the number multiplied by 60.
                sessionTimeout = sessionTimeout.substring(0, sessionTimeout.length() - 1);
                this.sessionTimeout    = 60 * Integer.parseInt(sessionTimeout);
            }
            else
                this.sessionTimeout = 60 * Integer.parseInt(sessionTimeout);
        }
        catch (NumberFormatException e)
        {
            // invalid values keep the previous timeout
        }
    }
    /**
     * Appends and fires, but unlike addNewWelcomeFile it does not update the running application.
     */
    public synchronized void addWelcomeFile(String file)
    {
        if (welcomeFiles == null)
            welcomeFiles = new ArrayList();
        welcomeFiles.add(file);
        firePropertyChangeEvent("welcomeFiles", null, file);
    }

    /**
     * Parse a mime mapping node; add it to the descriptor or update the existing mapping
     */
    public void parseMimeMappingDeployment(Node node) throws InstantiationException
    {
        // Elements without an extension attribute are ignored.
        String keyName = XMLUtils.getNodeAttribute(node,"extension");
        MimeMapping mapping;

        if(keyName == null)
            return;

        // Looks up an existing mapping only when the list exists.
        mapping = (mimeMappings != null) ? getMimeMapping(keyName) : null;

        // A new mapping takes the extension as its value first, so it has a value even when the
        // node supplies none, and is then added through addMimeMapping.
        if(mapping == null) {
            mapping = new MimeMapping();
            mapping.setKey(keyName);
        // make sure to always have a valid value
            mapping.setValue(keyName);
            // An existing mapping is updated in place and no event fires.
            mapping.parseDeploymentXML(node);
            addMimeMapping(mapping);
        }
        else {
            mapping.parseDeploymentXML(node);
        }
    }

    /**
     * Searches only local mappings by exact key; the first match wins.
     */
    public MimeMapping getMimeMapping(String extension)
    {
        MimeMapping mapping;

        if (mimeMappings != null)
            for (int i = 0; i < mimeMappings.size();i++) {
                mapping = (MimeMapping) mimeMappings.get(i);
                if (extension.equals(mapping.getKey()))
                    return mapping;
            }
        return null;
    }

    /**
     * When a mapping with the same key exists, its value is replaced, and its request handler too
     * when the new mapping has one; otherwise the mapping is appended. The event fires in both
     * cases.
     */
    public synchronized void addMimeMapping(MimeMapping mapping)
    {
        boolean existed = false;

        if (mimeMappings == null)
            mimeMappings = new ArrayList();
        else {
            // Only runs when the list already existed; a brand-new list cannot hold a duplicate.
            MimeMapping oldMapping = getMimeMapping((String) mapping.getKey());
            if(oldMapping != null) {
                existed = true;
                oldMapping.setKey((String) mapping.getKey());
                oldMapping.setValue(mapping.getValue());
                // A new mapping without a handler keeps the old mapping's handler.
                if(mapping.getRequestHandler() != null)
                    oldMapping.setRequestHandler(mapping.getRequestHandler());
            }
        }
        if(!existed)
            mimeMappings.add(mapping);
        // The event carries the argument, even when it was merged into an older object.
        firePropertyChangeEvent("mimeMappings", null, mapping);
    }

    /**
     * Collects welcome-file entries after whitespace cleanup and removal of one leading slash; for
     * example, " /index.jsp " becomes "index.jsp". Entries that end up empty are dropped.
     */
    private void parseWelcomeFiles(Node parent)
    {
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++)
        {
            Node   node = nodes.item(i);
            String name = node.getNodeName();

            if (name.startsWith("#"))
                continue;

            if (name.equals("welcome-file"))
            {
                // Line breaks and tabs inside the name become spaces, for example "index\n.html"
                // becomes "index .html", while trim removes them at the ends.
                String file = XMLUtils.getStringValue(node);
                // replace line breaks and tabs with blanks
                if(file.indexOf('\n')>0)
                    file = file.replace('\n',' ');
                if(file.indexOf('\r')>0)
                    file = file.replace('\r',' ');
                if(file.indexOf('\t')>0)
                    file = file.replace('\t',' ');
                // Trimming comes before the slash check, so a leading slash after whitespace is
                // removed too.
                file = file.trim();
                // strip a leading "/"
                if(file.startsWith("/"))
                    file = file.substring(1);
                // Only non-empty names are added, through addWelcomeFile.
                if(file!=null && file.length()>0)
                    addWelcomeFile(file);
            }
        }
    }  

 /**
  * Missing attributes are turned into values by XMLUtils.getBooleanNodeAttribute, so this replaces
  * both settings every time the element appears.
  */
 private void parseWebAppLoaderConfig(Node node)
    {
        searchLocalClassesFirst = XMLUtils.getBooleanNodeAttribute(node,"search-local-classes-first");
        includeWarManifestClassPath = XMLUtils.getBooleanNodeAttribute(node,"include-war-manifest-class-path");
    }

    private void parseJAZNConfig(Node parent)
        throws InstantiationException 
    {
        try {
            securityFilterProperties = JAZNWebAppConfig.parseJAZNWebAppConfig(parent);
        } catch (IllegalArgumentException e) {
            throw new InstantiationException(e.getMessage());
        }
    }

    /**
     * Only an auth-method of SSO, in any case, has an effect, setting ssoAuth; the first child
     * node of the element is taken as its text.
     */
    private void parseLoginConfigProps(Node parent) throws InstantiationException 
    { 
        NodeList list = parent.getChildNodes();

        if( list != null )
        {
            for (int i = 0; i < list.getLength(); i++)
            {
                Node node = list.item(i);
                String name = node.getNodeName();

                if (name.equals("auth-method")) 
                {
                    // If we find an "auth-method", we expect the child to be
                    // a text node
                    Node childNode = node.getFirstChild();
                    String value = childNode.getNodeValue();

                    // Other values leave ssoAuth unchanged rather than clearing it.
                    if (value.equalsIgnoreCase("SSO"))
                        ssoAuth   = true;
                }
            }
        }
    }

    /**
     * Resolves the three-state value: a local setting wins, an unset one defers up the parent
     * chain, and the top-level default is false.
     */
    public boolean getSearchLocalClassesFirst() {
        if(searchLocalClassesFirst == 0) {
            // Defer to the parent, if it exists, else return false
            if(parent != null)
                return parent.getSearchLocalClassesFirst();
            else
                return false;
        } else { // "on" = 1 or "off" = 2
            return (searchLocalClassesFirst == 1);
        }
    }
    
    /**
     * Same resolution as getSearchLocalClassesFirst, but the top-level default is true.
     */
    public boolean getIncludeWarManifestClassPath() {
        if(includeWarManifestClassPath == 0) {
            // Defer to the parent, if it exists, else return true
            if(parent != null)
                return parent.getIncludeWarManifestClassPath();
            else
                return true;    // DEFAULT
        } else { // "on" = 1 or "off" = 2
            return (includeWarManifestClassPath == 1);
        }
    }

    /**
     * Stores 1 or 2 so the value counts as explicitly set and is written back.
     */
    public void setSearchLocalClassesFirst(boolean set) { 
        searchLocalClassesFirst = set ? 1 : 2;
        firePropertyChangeEvent("searchLocalClassesFirst",
                                null, null);
    }

    public void setIncludeWarManifestClassPath(boolean set) {
        includeWarManifestClassPath = set ? 1 : 2;
        firePropertyChangeEvent("includeWarManifestClassPath",
                                null, null);
    }

    public boolean getSSOAuth()
    {
        return ssoAuth;
    }

    public Properties getSecurityFilterProperties()
    {
        return securityFilterProperties;
    }

    /**
     * Returns null when no jazn-web-app element was parsed.
     */
    public JAZNWebAppConfig getJAZNWebAppConfig()
    {
        if(securityFilterProperties == null)
            return null;
        return new JAZNWebAppConfig(securityFilterProperties);
    }
    
    /**
     * Reads realm-name, form-login-config and auth-method. FORM requires a login page, and the
     * form pages are made to start with "/", for example "login.jsp" becomes "/login.jsp".
     */
    private void parseLoginConfig(Node parent) throws InstantiationException 
    { 
        NodeList nodes = parent.getChildNodes();

        if( nodes != null ) 
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String name = node.getNodeName();

                // Only text nodes are skipped; comments and other names fall through and are
                // ignored because no branch matches.
                if (name.equals("#text"))
                    continue;

                // realm-name uses a separate if, so the else-if chain below still runs for the
                // same name without effect.
                if (name.equals("realm-name")) 
                       realmName = XMLUtils.getStringValue(node);

                // Login and error pages are read from direct children; missing ones keep their
                // previous values.
                if (name.equals("form-login-config")) 
                   {
                    // Our node contains a <form-login-page> and a
                    // <form-error-page> - sort it out

                    NodeList subNodes = node.getChildNodes();

                    if( subNodes != null )
                    {
                        for (int x=0; x < subNodes.getLength(); x++)
                        {
                            Node subNode = subNodes.item(x);
                            if( subNode.getNodeName().equals("form-login-page"))
                            {
                                this.formLoginPage = XMLUtils.getStringValue(subNode);
                            }
                            else if( subNode.getNodeName().equals("form-error-page"))
                            {
                                this.formErrorPage = XMLUtils.getStringValue(subNode);
                            }
                        }
                    }
                }
                else if (name.equals("auth-method")) 
                {
                    // A missing value stays null and fails every comparison below, ending in the
                    // unknown-method error.
                    String type=XMLUtils.getStringValue(node);
                    if(type != null)
                        type = type.trim();

                    // The comparisons ignore case, so "form" is treated like "FORM".
                    if ("BASIC".equalsIgnoreCase(type))
                        authMethod = 1;
                    else if ("DIGEST".equalsIgnoreCase(type))
                        authMethod = 2;
                    else if ("FORM".equalsIgnoreCase(type))
                        authMethod = 4;
                    else if ("CLIENT-CERT".equalsIgnoreCase(type))
                        authMethod = 8;
                    else 
                        throw new InstantiationException("Unknown auth-method: " + type
                                                         + ", valid methods are: BASIC, DIGEST, FORM, CLIENT-CERT");
                }
            }

            // Checked after all children, so the form-login-config element may come before or
            // after auth-method.
            if(authMethod == 4) {
                // Check if we have a valid authFormPage!
                if(formLoginPage == null) {
                    throw new InstantiationException("form-login-page " +
                                                     "must be specified when using form-auth");
                }
            }
        }
        /* Fix up the login configs - add start "/" */
        if(formLoginPage != null) {
            // Runs even when no login-config children exist, keeping previously set pages
            // slash-prefixed too.
            if(!formLoginPage.startsWith("/")) {
                formLoginPage = "/" + formLoginPage;
            }
        }
        if(formErrorPage != null){
            if(!formErrorPage.startsWith("/")) {
                formErrorPage = "/" + formErrorPage;
            }
        }
        return;

    }

    /**
     * A numeric error-code gives an ErrorPage keyed by that code, for example "404"; without one,
     * the page is keyed by exception type with -1 as its code. Non-numeric codes are errors.
     */
    private void parseErrorPage(Node node) throws InstantiationException
    {
        NodeList nodes = node.getChildNodes();
        String   errorCode = null, location = null;
        String exceptionType = null;

        for (int i = 0; i < nodes.getLength(); i++)
        {
            String name = nodes.item(i).getNodeName();

            if (name.startsWith("#"))
                continue;

            // Values are not trimmed, so surrounding whitespace makes the number fail to parse.
            if (name.equals("error-code"))
                errorCode = XMLUtils.getStringValue(nodes.item(i));
            if (name.equals("exception-type"))
                exceptionType = XMLUtils.getStringValue(nodes.item(i));
            else if (name.equals("location"))
                location = XMLUtils.getStringValue(nodes.item(i));
        }

        // When both are given, the error code wins and the exception type is dropped.
        if (errorCode != null) {
            try {
                addErrorPage(new ErrorPage(Integer.parseInt(errorCode),
                                           null, location));
            } catch (NumberFormatException e) {
                throw new InstantiationException("Invalid error-code value in error-page tag: " +
                                                  errorCode +
                                                  " (must be numeric)");
            }
        } else addErrorPage(new ErrorPage(-1, exceptionType, location));
    }

    /**
     * Local welcome files come first, then the parent's merged list, so local names are tried
     * before inherited ones. A top-level descriptor without entries gets an empty list created and
     * returned.
     */
    public synchronized List getDefaultDocuments()
    {
        if(welcomeFiles != null && !welcomeFiles.isEmpty()) {
            // We need to inherit from the parent
            if(parent != null && !parent.getDefaultDocuments().isEmpty()) {
                // A new list on each call; duplicates between the levels are kept.
                List documents = new ArrayList();
                documents.addAll(welcomeFiles);
                documents.addAll(parent.getDefaultDocuments());
                return documents;
            } else {
                // we do not have a parent or no parent list
                return welcomeFiles;
            }
        } else {
            // We look for some in the parent
            if(parent != null) {
                // With no local entries, the parent's result is returned as is.
                return parent.getDefaultDocuments();
            } else {
                //We have got no files, but also no parent so
                if(welcomeFiles==null) {
                    // Creates the field lazily, so the caller receives the descriptor's own list.
                    welcomeFiles = new ArrayList();
                }
                return welcomeFiles;
            }
        }
    }
    
    /**
     * Local entries only, created on first request so callers can add to it directly.
     */
    public synchronized List getWelcomeFiles()
    {
        if (welcomeFiles == null)
            welcomeFiles = new ArrayList();
        return welcomeFiles;
    }

    /**
     * Replaces the list and pushes the merged documents to a running application; the
     * mbeanWelcomeFiles event makes writeChangedXML write the list back.
     */
    public synchronized void setWelcomeFiles(List files)
    {
        welcomeFiles = files;
        // getDefaultDocuments runs after the assignment, so the application sees the new files
        // merged with the parent's.
        if (application != null)
            application.setDefaultDocuments(getDefaultDocuments());
        firePropertyChangeEvent("mbeanWelcomeFiles", null, files);
    }

    /**
     * Removes the first equal entry, if any, and then updates the application and fires whether or
     * not something was removed.
     */
    public synchronized void removeWelcomeFile(String file)
    {
        if (welcomeFiles != null)
            welcomeFiles.remove(file);
        if (application != null)
            application.setDefaultDocuments(getDefaultDocuments());
        firePropertyChangeEvent("mbeanWelcomeFiles", null, file);
    }


   /**
    * Unlike addWelcomeFile, this also updates a running application and fires the
    * mbeanWelcomeFiles event that writeChangedXML writes back.
    */
   public synchronized void addNewWelcomeFile(String file) {
      if (this.welcomeFiles == null) {
         this.welcomeFiles = new ArrayList();
      }

      this.welcomeFiles.add(file);
      if (this.application != null) {
         this.application.setDefaultDocuments(this.getDefaultDocuments());
      }

      this.firePropertyChangeEvent("mbeanWelcomeFiles", null, file);
   }

   /**
    * Without local pages, returns the parent's own errorPages field, not what the parent inherits.
    * The empty list comes back when the parent has none or there is no parent at all.
    */
   public synchronized List getErrorPages() {
      if (this.errorPages == null) {
         try {
            // With no parent, the field access throws NullPointerException, which the catch turns
            // into the empty list.
            return this.parent.errorPages != null ? this.parent.errorPages : Collections.EMPTY_LIST;
         } catch (NullPointerException e) {
            return Collections.EMPTY_LIST;
         }
      } else {
         return this.errorPages;
      }
   }

   public synchronized List getLocalErrorPages() {
      return this.errorPages == null ? Collections.EMPTY_LIST : this.errorPages;
   }

   /**
    * Appends without an event and without checking duplicates.
    */
   public synchronized void addErrorPage(ErrorPage page) {
      if (this.errorPages == null) {
         this.errorPages = new ArrayList();
      }

      this.errorPages.add(page);
   }

   /**
    * Searches local servlets, then local JSPs, then the parent chain. Only a top-level descriptor
    * may create one, and the created descriptor is returned without being added to any list.
    */
   public synchronized ServletDescriptor getServletDescriptor(String name, boolean autoCreate) {
      if (this.servlets != null) {
         for(int i = 0; i < this.servlets.size(); ++i) {
            ServletDescriptor descriptor = (ServletDescriptor)this.servlets.get(i);
            if (descriptor.getName().equals(name)) {
               return descriptor;
            }
         }
      }

      // JSP descriptors are found by name too, after servlets.
      for(int i = 0; this.jsps != null && i < this.jsps.size(); ++i) {
         ServletDescriptor descriptor = (ServletDescriptor)this.jsps.get(i);
         if (descriptor.getName().equals(name)) {
            return descriptor;
         }
      }

      // autoCreate is passed up, so a missing servlet is created at the top of the chain.
      if (this.parent != null) {
         return this.parent.getServletDescriptor(name, autoCreate);
      } else if (autoCreate) {
         // The new descriptor is tied to the JACC listener when one exists.
         ServletDescriptor descriptor = new ServletDescriptor(this, this.getURL());
         if (this.listener != null) {
            descriptor.addPropertyChangeListener(this.listener);
         }

         descriptor.setName(name);
         // The name doubles as the class name until a caller sets the real class.
         descriptor.setClassName(name);
         return descriptor;
      } else {
         return null;
      }
   }

   /**
    * A null path is rejected explicitly; only local JSP entries are searched, by JSP page.
    */
   public synchronized ServletDescriptor getJSPDescriptorByPath(String path) {
      if (path == null) {
         throw new NullPointerException("Path was null");
      } else {
         for(int i = 0; this.jsps != null && i < this.jsps.size(); ++i) {
            ServletDescriptor descriptor = (ServletDescriptor)this.jsps.get(i);
            if (path.equals(descriptor.getJSPPage())) {
               return descriptor;
            }
         }

         return null;
      }
   }

   /**
    * Local JSP entries only; name must not be null.
    */
   public synchronized ServletDescriptor getJSPDescriptor(String name) {
      for(int i = 0; this.jsps != null && i < this.jsps.size(); ++i) {
         ServletDescriptor descriptor = (ServletDescriptor)this.jsps.get(i);
         if (name.equals(descriptor.getName())) {
            return descriptor;
         }
      }

      return null;
   }

   /**
    * Builds a new name-to-value map from the parameter list, where a later duplicate name
    * overwrites an earlier one. Null means there is no parameter list at all, which differs from
    * an empty map.
    */
   public synchronized Map getInitParameters() {
      if (this.parameters == null) {
         return null;
      } else {
         HashMap map = new HashMap();
         Iterator iterator = this.parameters.iterator();

         while(iterator.hasNext()) {
            ContextParam param = (ContextParam)iterator.next();
            // The map is new on each call, so changing it does not change the descriptor.
            map.put(param.getName(), param.getValue());
         }

         return map;
      }
   }

   public synchronized boolean getAutoReloadDynamicPages() {
      return this.autoReloadDynamicPages;
   }

   public synchronized boolean getAutoJoinSession() {
      return this.autoJoinSession;
   }

   /**
    * Fires sessionTracking with null values; writeChangedXML does not handle that name.
    */
   public synchronized void setAutoJoinSession(boolean join) {
      this.autoJoinSession = join;
      this.firePropertyChangeEvent("sessionTracking", null, null);
   }

   public synchronized int getSessionCookieMaxAge() {
      return this.sessionCookieMaxAge;
   }

   /**
    * The flag is read by writeOrionXML when it decides whether to write the cookies attribute.
    */
   public synchronized void setUseSessionCookies(boolean cookies) {
      this.sendSessionCookie = cookies;
      this.firePropertyChangeEvent("sessionTracking", null, null);
   }

   /**
    * True when this level is marked clustered, when any parent is clustered, or when the resolved
    * cluster config is enabled.
    */
   public synchronized boolean isClustered() {
      return this.clustered || this.parent != null && this.parent.isClustered() || this.getClusterConfig() != null && this.getClusterConfig().isEnabled();
   }

   /**
    * A child's local mappings replace inherited ones that are equal to them (see the removeAll
    * below) and come last; without a parent contribution the local list or the empty list is
    * returned.
    */
   public synchronized List getMimeMappings() {
      if (this.parent != null && !this.parent.getMimeMappings().isEmpty()) {
         if (this.mimeMappings == null) {
            return this.parent.getMimeMappings();
         } else {
            // Local mappings replace inherited ones with the same key
            ArrayList list = new ArrayList();
            // The parent's merged list is fetched again here rather than reused from the
            // condition.
            list.addAll(this.parent.getMimeMappings());
            // removeAll uses the mappings' equals to drop the inherited entries that local ones
            // override.
            list.removeAll(this.mimeMappings);
            list.addAll(this.mimeMappings);
            return list;
         }
      } else {
         return this.mimeMappings == null ? Collections.EMPTY_LIST : this.mimeMappings;
      }
   }

   public synchronized List getLocalMimeMappings() {
      return this.mimeMappings == null ? Collections.EMPTY_LIST : this.mimeMappings;
   }

   /**
    * Returns this level's value only; there is no parent fallback.
    */
   public synchronized long getLastModifiedCheckInterval() {
      return this.fileModificationCheckInterval;
   }

   /**
    * Zero is allowed; negative values throw before anything changes.
    */
   public synchronized void setLastModifiedCheckInterval(long interval) throws IllegalArgumentException {
      if (interval < 0L) {
         throw new IllegalArgumentException("file-modification-check-interval cannot be negative.");
      } else {
         this.fileModificationCheckInterval = interval;
         // A running application gets the new value at once.
         if (this.application != null) {
            this.application.setLastModifiedCheckExpires(interval);
         }

         this.firePropertyChangeEvent("file-modification-check-interval", null, null);
      }
   }

   public synchronized boolean getAutoReloadBeans() {
      return this.autoReloadBeans;
   }

   /**
    * Null when the module has no URL; a resource root that cannot be resolved is reported with
    * this descriptor's text.
    */
   public synchronized URL getResourceRootURL() throws InstantiationException {
      if (this.getURL() == null) {
         return null;
      } else {
         try {
            // A null resourceRoot resolves to the module URL itself.
            return this.resourceRoot == null ? ConfigUtils.getURL(this.getURL(), "") : ConfigUtils.getURL(this.getURL(), this.resourceRoot);
         } catch (MalformedURLException e) {
            throw new InstantiationException("Incorrect resource URL specified in " + this);
         } catch (IOException e) {
            throw new InstantiationException("Incorrect resource URL specified in " + this);
         }
      }
   }

   public synchronized String getSessionCookieDomain() {
      return this.sessionCookieDomain;
   }

   public synchronized String getSessionCookiePath() {
      return this.sessionCookiePath;
   }

   public synchronized boolean getSessionCookieIsSecure() {
      return this.sessionCookieIsSecure;
   }

   public synchronized boolean getSessionCookieIsURLRewriting() {
      return this.sessionCookieIsURLRewriting;
   }

   /**
    * Parent chainings overlaid with local ones, so a local entry wins for the same MIME type.
    * Without a parent table, the local table is returned, which may be null.
    */
   public synchronized Properties getChainingProperties() {
      if (this.parent != null && this.parent.getChainingProperties() != null) {
         if (this.servletChainings == null) {
            return this.parent.getChainingProperties();
         } else {
            // Merging makes a new Properties on each call, leaving both levels unchanged.
            Properties properties = new Properties();
            properties.putAll(this.parent.getChainingProperties());
            // putAll after the parent's entries lets local entries override.
            properties.putAll(this.servletChainings);
            return properties;
         }
      } else {
         return this.servletChainings;
      }
   }

   /**
    * Local mappings come first, then the parent's, the reverse of filters and servlets. The local
    * list itself is returned when the parent has none.
    */
   public synchronized List getServletMappings() {
      if (this.parent != null && !this.parent.getServletMappings().isEmpty()) {
         if (this.servletMappings == null) {
            return this.parent.getServletMappings();
         } else {
            ArrayList list = new ArrayList();
            // Putting local mappings first means a scan in list order meets a child's mapping
            // before an inherited one.
            list.addAll(this.servletMappings);
            list.addAll(this.parent.getServletMappings());
            return list;
         }
      } else {
         return this.servletMappings == null ? Collections.EMPTY_LIST : this.servletMappings;
      }
   }

   public synchronized List getLocalServletMappings() {
      return this.servletMappings == null ? Collections.EMPTY_LIST : this.servletMappings;
   }

   /**
    * Filters the merged mappings by servlet name into a new list; name must not be null.
    */
   public synchronized List getServletMappings(String name) {
      ArrayList list = new ArrayList();
      Iterator iterator = this.getServletMappings().iterator();

      while(iterator.hasNext()) {
         ServletMapping mapping = (ServletMapping)iterator.next();
         if (name.equals(mapping.getServletName())) {
            list.add(mapping);
         }
      }

      return list;
   }

   public synchronized String getDefaultContentType() {
      return this.defaultContentType;
   }

   /**
    * True only when default-mime-type was set at this level or copied from the parent.
    */
   public boolean isExplicitDefaultContentType() {
      return this.explicitDefaultContentType;
   }

   public boolean getStoreSourceByClassname() {
      return this.storeSourceUsingClassName;
   }

   /**
    * With no naming context and a non-synthetic descriptor, the root is a file context over the
    * URL's file part, or null without a URL; otherwise getContext() is returned even when null.
    */
   public synchronized Context getDocumentRoot() throws InstantiationException {
      if (this.getContext() == null && !this.synthetic) {
         // URL.getFile keeps any percent-encoding, which goes into the file path as it is.
         return this.getURL() != null ? new ContentFileContext(new File(this.getURL().getFile()), null) : null;
      } else {
         return this.getContext();
      }
   }

   /**
    * A local value wins; otherwise the parent chain decides, ending at "".
    */
   public synchronized String getServletDirectory() {
      return this.servletDirectory != null ? this.servletDirectory : this.getDefaultServletDirectory();
   }

   /**
    * A running application reinitializes its servlet directory from this descriptor, and the
    * servletWebDir event follows.
    */
   public synchronized void setServletDirectory(String path) {
      this.servletDirectory = path;
      if (this.application != null) {
         // Passing this lets the application read any other settings it needs from the descriptor.
         this.application.initServletDir(this);
      }
      this.firePropertyChangeEvent("servletWebDir", null, path);
   }

   /**
    * Local codebases only, or the shared empty list.
    */
   public synchronized List getCodebases() {
      return this.codebases == null ? Collections.EMPTY_LIST : this.codebases;
   }

   /**
    * Loads extension-to-MIME-type entries from a properties file relative to the deployment URL. A
    * file on disk is remembered together with its modification time so isUpdated can detect edits.
    */
   private void parseMimeMappings(String path) throws InstantiationException {
      if (path == null) {
         throw new InstantiationException("Missing 'path' attribute in <mime-mappings> tag");
      } else {
         if (this.mimeMappings == null) {
            this.mimeMappings = new ArrayList();
         }

         // The path is kept so writeOrionXML can write the mime-mappings element back.
         this.mimeMappingsPath = path;

         try {
            URL url = ConfigUtils.getURL(this.getDeploymentURL(), path);
            // Only file URLs are tracked for changes; other protocols leave
            // mimeMappingsLastModified at its previous value.
            if (url.getProtocol().equals("file")) {
               try {
                  this.mimeMappingsFile = (new File(url.getFile())).getCanonicalFile();
                  // A canonicalization failure leaves tracking off without failing the load.
                  this.mimeMappingsLastModified = this.mimeMappingsFile.lastModified();
               } catch (IOException e) {
               }
            }

            // readMultipleEntryProperties reads the file at the URL into Properties.
            Properties properties = ConfigUtils.readMultipleEntryProperties(url);
            Iterator iterator = properties.entrySet().iterator();

            while(iterator.hasNext()) {
               Map.Entry entry = (Map.Entry)iterator.next();
               MimeMapping mapping = new MimeMapping();
               mapping.setKey(entry.getKey().toString());
               mapping.setValue(entry.getValue().toString());
               // Any equal mapping is removed before adding, so each entry appears once and is
               // moved to the end.
               this.mimeMappings.remove(mapping);
               this.mimeMappings.add(mapping);
            }

         } catch (MalformedURLException e) {
            throw new InstantiationException("Invalid URL: " + path);
         } catch (IOException e) {
            throw new InstantiationException("Could not read mime-mappings config file: " + path);
         }
      }
   }

   /**
    * Reports an update when a tracked mime mappings file changed on disk; otherwise the superclass
    * decides.
    */
   public synchronized boolean isUpdated() {
      if (this.mimeMappingsLastModified > 0L && this.mimeMappingsFile.lastModified() != this.mimeMappingsLastModified) {
         return true;
      } else {
         return super.isUpdated();
      }
   }

   /**
    * Splits the path at ';' and ',' and stores each trimmed token raw, then turns it into a
    * codebase URL relative to the deployment URL after property replacement. For example,
    * "lib/a.jar, classes" adds the jar URL and the classes URL with a trailing "/".
    */
   public synchronized void addClasspath(String path) throws InstantiationException {
      if (this.privateRelativeClasspaths == null) {
         this.privateRelativeClasspaths = new ArrayList();
      }

      if (this.codebases == null) {
         this.codebases = new ArrayList();
      }

      // Both ';' and ',' separate entries, and empty tokens are skipped by StringTokenizer.
      StringTokenizer tokenizer = new StringTokenizer(path, ";,");

      while(tokenizer.hasMoreElements()) {
         String token = tokenizer.nextToken().trim();
         // The raw token is stored before replacement, so written-back XML keeps the placeholders.
         this.privateRelativeClasspaths.add(token);

         try {
            // Property placeholders are replaced only in the codebase URL.
            token = oracle.classloader.util.FileUtils.doPropertyReplacement(token);
            URL url = ConfigUtils.getURL(this.getDeploymentURL(), token);
            String urlString = url.toExternalForm();
            // Directories need a trailing slash to be usable as codebase URLs
            if (!urlString.endsWith("/") && !urlString.endsWith(".jar") && !urlString.endsWith(".zip")) {
               // A URL that does not end in "/", ".jar" or ".zip" is taken as a directory and gets
               // a trailing "/".
               url = new URL(urlString + '/');
            }

            // Duplicate URLs, including those copied from the parent in reset, are not added
            // again.
            if (!this.codebases.contains(url)) {
               this.codebases.add(url);
            }
         } catch (MalformedURLException e) {
            throw new InstantiationException("Malformed URL: " + token);
         } catch (IOException e) {
            throw new InstantiationException("Error reading path: " + token);
         }
      }

   }

   /**
    * Parent servlets first, then local ones. Servlets with equal names at two levels both appear,
    * and the local list itself is returned at the top level.
    */
   public synchronized List getServlets() {
      if (this.parent != null) {
         if (this.servlets == null) {
            return this.parent.getServlets();
         } else {
            // A new list on each call whenever there is a parent.
            ArrayList list = new ArrayList(this.parent.getServlets());
            list.addAll(this.servlets);
            return list;
         }
      } else {
         return this.servlets == null ? Collections.EMPTY_LIST : this.servlets;
      }
   }

   /**
    * Needs an existing servlets list and a valid index; the event carries the removed servlet as
    * its old value.
    */
   public synchronized void removeServlet(int pos) {
      this.firePropertyChangeEvent("servlets", this.servlets.remove(pos), null);
   }

   public synchronized void removeFilter(int pos) {
      this.firePropertyChangeEvent("filters", this.filters.remove(pos), null);
   }

   /**
    * Removes without an event, unlike removeServlet.
    */
   public synchronized void removeJSP(int pos) {
      this.jsps.remove(pos);
   }

   /**
    * Local servlets only, without the parent's.
    */
   public synchronized List getLocallyDefinedServlets() {
      return this.servlets == null ? Collections.EMPTY_LIST : this.servlets;
   }

   /**
    * Same merge as getServlets, applied to JSP-only entries.
    */
   public synchronized List getJSPs() {
      if (this.parent != null) {
         if (this.jsps == null) {
            return this.parent.getJSPs();
         } else {
            ArrayList list = new ArrayList(this.parent.getJSPs());
            list.addAll(this.jsps);
            return list;
         }
      } else {
         return this.jsps == null ? Collections.EMPTY_LIST : this.jsps;
      }
   }

   /**
    * Null names are rejected; duplicates are appended.
    */
   public synchronized void addSessionTracker(String name) throws InstantiationException {
      if (name == null) {
         throw new InstantiationException("<session-tracker> node with missing servlet-name attribute");
      } else {
         if (this.sessionTrackerServlets == null) {
            this.sessionTrackerServlets = new ArrayList();
         }

         this.sessionTrackerServlets.add(name);
         this.firePropertyChangeEvent("sessionTracking", null, name);
      }
   }

   public synchronized List getSessionTrackers() {
      return this.sessionTrackerServlets == null ? Collections.EMPTY_LIST : this.sessionTrackerServlets;
   }

   /**
    * Same rules as addSessionTracker, but no event fires.
    */
   public synchronized void addRequestTracker(String name) throws InstantiationException {
      if (name == null) {
         throw new InstantiationException("<request-tracker> node with missing servlet-name attribute");
      } else {
         if (this.requestTrackerServlets == null) {
            this.requestTrackerServlets = new ArrayList();
         }

         // Request trackers are written back by writeOrionXML.
         this.requestTrackerServlets.add(name);
      }
   }

   public synchronized List getRequestTrackers() {
      return this.requestTrackerServlets == null ? Collections.EMPTY_LIST : this.requestTrackerServlets;
   }

   public synchronized boolean getDirectoryBrowsingAllowed() {
      return this.directoryBrowsingAllowed;
   }

   /**
    * Updates a running application immediately and fires directoryBrowsing.
    */
   public synchronized void setDirectoryBrowsingAllowed(boolean allow) {
      this.directoryBrowsingAllowed = allow;
      if (this.application != null) {
         this.application.setDirectoryBrowsing(allow);
      }

      this.firePropertyChangeEvent("directoryBrowsing", null, null);
   }

   /**
    * Reads the cookie settings and session-tracker children. Attributes missing here overwrite
    * values inherited from the parent in reset, except autoencode-absolute-urls, which keeps the
    * current value when absent.
    */
   private void parseSessionTrackingNode(Node trackingNode) throws InstantiationException {
      String useCookie = XMLUtils.getNodeAttribute(trackingNode, "cookies");
      // Cookies stay on unless the attribute says "disabled" in any case; a missing attribute
      // means on.
      this.sendSessionCookie = !"disabled".equalsIgnoreCase(useCookie);
      // A non-numeric cookie-max-age is ignored and the previous value stays.
      if (XMLUtils.getNodeAttribute(trackingNode, "cookie-max-age") != null) {
         try {
            this.sessionCookieMaxAge = Integer.parseInt(XMLUtils.getNodeAttribute(trackingNode, "cookie-max-age"));
         } catch (Exception e) {
         }
      }

      // Missing domain or path attributes set null, replacing any inherited value.
      this.sessionCookieDomain = XMLUtils.getNodeAttribute(trackingNode, "cookie-domain");
      this.sessionCookiePath = XMLUtils.getNodeAttribute(trackingNode, "cookie-path");
      this.sessionCookieIsSecure = "true".equalsIgnoreCase(XMLUtils.getNodeAttribute(trackingNode, "set-secure"));
      // A missing url-rewriting attribute means true, whatever the parent had.
      this.sessionCookieIsURLRewriting = XMLUtils.getBooleanNodeAttribute(trackingNode, "url-rewriting", true);
      // Passing the current value as default keeps the inherited setting when the attribute is
      // absent.
      this.autoEncodeAbsoluteSessionURLs = XMLUtils.getBooleanNodeAttribute(trackingNode, "autoencode-absolute-urls", this.autoEncodeAbsoluteSessionURLs);
      NodeList subNodes = trackingNode.getChildNodes();
      if (subNodes != null) {
         for(int i = 0; i < subNodes.getLength(); ++i) {
            Node node = subNodes.item(i);
            String name = node.getNodeName();
            // Only session-tracker children are read; other child nodes are ignored.
            if (name.equals("session-tracker")) {
               this.addSessionTracker(XMLUtils.getNodeAttribute(node, "servlet-name"));
            }
         }
      }

   }

   /**
    * The nearest level with access rules wins; null when no level has any.
    */
   public synchronized AccessRegionSet getAccessRegionSet() {
      if (this.accessRegionSet != null) {
         return this.accessRegionSet;
      } else {
         return this.parent != null ? this.parent.getAccessRegionSet() : null;
      }
   }

   /**
    * Local constraints only; the parent's are not included.
    */
   public synchronized List getSecurityConstraints() {
      return this.securityConstraints == null ? Collections.EMPTY_LIST : this.securityConstraints;
   }

   /**
    * Returns a new table on each call. Real paths containing ":/" or given as absolute files are
    * kept, and relative ones are resolved against the deployment context, the naming context or
    * the archive URL. Returns null when no mappings exist at this level.
    */
   public synchronized Properties getVirtualMappings() throws InstantiationException {
      if (this.virtualMappings != null) {
         Properties properties = new Properties();
         Iterator iterator = this.virtualMappings.entrySet().iterator();

         while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();

            try {
               String realPath = (String)entry.getValue();
               // A value such as "file:/x" or an absolute file path is taken as already absolute
               // and left unchanged.
               if (realPath.indexOf(":/") >= 0 || (new File(realPath)).isAbsolute()) {
                  properties.put(entry.getKey(), realPath);
                  continue;
               }

               // Relative real paths are resolved against the deployment location
               URL url = this.isSeparateDeploymentContext() ? ContextUtils.getURL(this.getDeploymentContext(), false) : ContextUtils.getURL(this.getContext(), false);
               // Without a context URL, the archive URL is the base, which assumes the archive is
               // present.
               if (url == null) {
                  url = this.archive.getURL();
               }

               // The FINE log line is written only when the virtual directory debug property is
               // on.
               if (HTTPProperties.getHttpVirtualdirectoryDebug()) {
                  if (m_traceLogger.isLoggable(Level.FINE)) {
                     m_traceLogger.log(Level.FINE, "Turning relative virtual directory '" + realPath + "' into '" + ConfigUtils.getURL(url, realPath).toExternalForm() + "' for virtual path '" + entry.getKey() + "'");
                  }
               }

               // Resolved values are stored in URL external form.
               properties.put(entry.getKey(), ConfigUtils.getURL(url, realPath).toExternalForm());
            } catch (IOException e) {
               throw new InstantiationException("Bad real-path attribute value for virtual-path " + entry.getKey() + ": " + e.getMessage());
            } catch (InstantiationException e) {
               throw new InstantiationException("Bad real-path attribute value for virtual-path " + entry.getKey() + ": " + e.getMessage());
            }
         }

         // Any resolution failure throws, naming the virtual path, so callers never get a partly
         // resolved table.
         return properties;
      } else {
         return null;
      }
   }

   /**
    * Falls back to the component name when no realm was configured.
    */
   public synchronized String getRealm() {
      return this.realmName != null ? this.realmName : this.getName();
   }

   /**
    * The JACC listener runs and persists only after the superclass finishes initializing.
    */
   protected void postInit() throws InstantiationException {
      super.postInit();
      // With JACC off there is no listener and nothing more to do.
      if (this.listener != null) {
         this.listener.postInit(this);
         this.listener.persist();
      }

   }

   /**
    * The JACC listener is reset before the superclass stores the new URL.
    */
   public void setURL(URL url) throws InstantiationException {
      if (this.listener != null) {
         this.listener.reset();
      }

      super.setURL(url);
   }

   /**
    * The orion-web.xml of the application as writeOrionConfig writes it, or null if writing
    * fails.
    */
   public String getproprietaryDeploymentDescriptor() {
      try {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         // The same document encoding is used for writing and for decoding the bytes, so the
         // string matches what was written.
         PrintWriter writer = new PrintWriter(new java.io.OutputStreamWriter(bytes, getDocumentEncoding()));

         writeOrionConfig(writer);
         writer.flush();

         // An encoding not supported by the platform throws UnsupportedEncodingException, an
         // IOException, which returns null.
         return bytes.toString(getDocumentEncoding());
      } catch (IOException e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Writes a new web.xml at the URL from the settings of this descriptor (the defaults it
    * inherits) and reads the application from it.
    */
   public void create(URL url) throws IOException, InstantiationException {
      // The URL must be set first so storeToURL knows where to write; init then reads the new file
      // back.
      setURL(url);
      storeToURL();
      init(url);
   }

   /**
    * Writes an XML declaration and a blank line, then the whole descriptor at the top level.
    */
   protected void writeOrionConfig(PrintWriter out) throws IOException {
      out.println("<?xml version=\"1.0\"?>");
      out.println();
      this.writeOrionXML(out, "");
   }

   /**
    * A pre-2.2 or pre-2.3 doctype selects the DTD-based writer with a 2.3 DOCTYPE; anything else,
    * including no doctype, selects the 2.4 schema writer.
    */
   protected void writeConfig(PrintWriter out) throws IOException {
      // A 2.2 source is written back with the 2.3 DOCTYPE.
      if (this.isPre24WebXml()) {
         out.println("<?xml version=\"1.0\"?>");
         out.println("<!DOCTYPE web-app PUBLIC \"-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN\" \"http://java.sun.com/j2ee/dtds/web-app_2_3.dtd\">");
         out.println();
         this.writeXML(out, "");
      } else {
         out.println("<?xml version=\"1.0\"?>");
         out.println();
         this.writeWebApp24XML(out, "");
      }
   }









  // session timeout in seconds





















  public void writeWebApp24XML(PrintWriter out, String indention)
      throws IOException
  {
    // Writes a 2.4 web.xml in schema order. Filters, filter mappings and servlet mappings that
    // came from the deployment XML are left out, because writeOrionXML writes them.
    out.println(indention + "<web-app xmlns=\"http://java.sun.com/xml/ns/j2ee\"" );
    out.println(indention +
                " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"" );
    out.println(indention +
                " xsi:schemaLocation=\"http://java.sun.com/xml/ns/j2ee" +
                " http://java.sun.com/xml/ns/j2ee/web-app_2_4.xsd\"" );
    out.println(indention + " version=\"2.4\">" );

    // writeXMLElement skips null values, so an unset description or display name produces no
    // element.
    writeXMLElement(out, indention, "description", getDescription());
    writeXMLElement(out, indention, "display-name", getDisplayName());

    if (icon != null)
      icon.writeXML(out, indention + "\t");

    // Only written when distributable is true.
    if (distributable)
      out.println(indention+"\t<distributable />");

    // parameters
    writeAllXMLElements( out, indention, parameters);
    writeAllXMLElements( out, indention, filters);

    // Filter mappings are written one by one so those flagged as coming from the deployment XML
    // can be skipped.
    if (filterMappings != null) {
      Iterator i = filterMappings.iterator();
      while(i.hasNext()){
        FilterMapping mapping = (FilterMapping)i.next();
        if (!mapping.isPartOfOrionWeb())
          mapping.writeXML(out, indention + "\t");
      }
    }
    // writeAllXMLElements picks the 2.4 writer when the first element supports it.
    writeAllXMLElements( out, indention, listeners);
    writeAllXMLElements( out, indention, servlets);
    writeAllXMLElements( out, indention, jsps);

    if (servletMappings != null) {
      Iterator i = servletMappings.iterator();
      while(i.hasNext()) {
        ServletMapping mapping = (ServletMapping)i.next();
        if (!mapping.isPartOfOrionWeb())
          mapping.writeXML(out, indention + "\t");
      }
    }

    // only a non-default timeout is written, in minutes
    if (sessionTimeout != 20 * 60) {
      out.println(indention+"\t<session-config>");
      // Positive values are rounded up to whole minutes: 1800 seconds gives "30", and 90 seconds gives "2".
      writeXMLElement( out, indention+"\t", "session-timeout", ""+(sessionTimeout > 0 ? (sessionTimeout + 59) / 60 : sessionTimeout / 60));
      out.println(indention+"\t</session-config>");
    }
    // Mime mappings loaded from a mime-mappings file are written here too, because they share the
    // list.
    writeAllXMLElements( out, indention, mimeMappings);

    // A non-null but empty list still writes an empty welcome-file-list.
    if (welcomeFiles != null)
    {
      out.println(indention+"\t<welcome-file-list>");
      XMLUtils.writeStrings(welcomeFiles, "welcome-file", out, indention+"\t\t");
      out.println(indention+"\t</welcome-file-list>");
    }

    // Error pages, then jsp-config, then security constraints, following the 2.4 element order.
    writeAllXMLElements(out, indention,errorPages);

    if (jspConfig != null) jspConfig.writeXML(out, indention + "\t");

    writeAllXMLElements(out, indention,securityConstraints);


    // With the default authMethod of 1, login-config is written even if the web.xml never declared
    // one.
    if (authMethod != 0 || realmName != null)
    {
      // This line does not use the indention prefix, unlike the lines inside it.
      out.println("\t<login-config>");

      if (authMethod != 0)
      {
        if (authMethod == 1)
          out.println(indention+"\t\t<auth-method>BASIC</auth-method>");
        else if (authMethod == 8)
          out.println(indention+"\t\t<auth-method>CLIENT-CERT</auth-method>");
        else if (authMethod == 2)
          out.println(indention+"\t\t<auth-method>DIGEST</auth-method>");
        else if (authMethod == 4)
          out.println(indention+"\t\t<auth-method>FORM</auth-method>");
      }

      // writeXMLElement already adds one tab, so the realm name ends up at the same depth as
      // auth-method.
      writeXMLElement( out, indention+"\t", "realm-name", realmName);

      if (formErrorPage != null || formLoginPage != null)
      {
        out.println(indention+"\t\t<form-login-config>");
        writeXMLElement( out, indention+"\t\t", "form-login-page", formLoginPage);
        writeXMLElement( out, indention+"\t\t", "form-error-page", formErrorPage);
        out.println("\t\t</form-login-config>");
      }

      out.println("\t</login-config>");
    }
    //Several references come AFTER the security roles
    writeAllXMLElements( out, indention, securityRoles);
    //The envreference
    writeAllXMLElements(out, indention, m_configDelegate.getEnvironmentEntries());
    //After the env-entry
    List ejbReferences = getEJBReferences();
    if ( !ejbReferences.isEmpty() )
    {
      // Sorting gives a stable output order, independent of the order the references were added.
      Collections.sort(ejbReferences);
      writeAllXMLElements( out, indention, ejbReferences );
    }
    writeAllXMLElements(out, indention, getResourceReferences());
    writeAllXMLElements(out, indention, getResourceEnvironmentReferences());
    writeAllXMLElements(out, indention, getDestinationReferences());

    // Locale keys are written back in lower-case language form; see writeLocaleEncodingMap.
    writeLocaleEncodingMap(out, indention);


    out.println("</web-app>");
  }

  /**
   * This writes the &lt;web-app&gt; section of a web.xml file.
   */
  protected void writeXML(PrintWriter out, String indention)
    throws java.io.IOException
  {
    // Writes the DTD-style web.xml used for pre-2.4 documents. It also carries taglibs, SSO login
    // properties and lifecycle callbacks that the 2.4 writer does not write.
    out.println(indention+"<web-app>");

    if (icon != null)
      icon.writeXML(out, indention+"\t");

    // Both text elements are XML-encoded before writing.
    if (getDisplayName() != null)
      out.println(indention+"\t<display-name>"+XMLUtils.encode(getDisplayName())
                  +"</display-name>");

    if (getDescription() != null)
      out.println(indention+"\t<description>"+XMLUtils.encode(getDescription())
                  +"</description>");

    // isDistributable reads the same flag under the lock.
    if (isDistributable())
      out.println(indention+"\t<distributable />");

    if (parameters != null)
      XMLUtils.writeAll(parameters, out, indention+"\t");

    if (filters != null)
      XMLUtils.writeAll(filters, out, indention+"\t");

    // Skips deployment-XML mappings just as writeWebApp24XML does.
    if (filterMappings != null) {
      Iterator i = filterMappings.iterator();
      while(i.hasNext()){
        FilterMapping mapping = (FilterMapping)i.next();
        if (!mapping.isPartOfOrionWeb())
          mapping.writeXML(out, indention + "\t");
      }
    }

    if (listeners != null)
      XMLUtils.writeAll(listeners, out, indention+"\t");

    if (servlets != null)
      XMLUtils.writeAll(servlets, out, indention+"\t");

    // JSP-only servlet entries follow the servlets.
    if (jsps != null)
      XMLUtils.writeAll(jsps, out, indention+"\t");

    if (servletMappings != null)
    {
      Iterator i = servletMappings.iterator();

      while(i.hasNext())
      {
        ServletMapping mapping = (ServletMapping)i.next();

        if (!mapping.isPartOfOrionWeb())
          mapping.writeXML(out, indention + "\t");
      }
    }

    // only a non-default timeout is written: in minutes, or in seconds with an "s" suffix
    if (sessionTimeout != 20 * 60)
    {
      out.println(indention+"\t<session-config>");
      // Whole minutes are written as minutes, other values as seconds with "s"; for example, 1800
      // becomes "30" and 90 becomes "90s", both of which parseSessionConfig reads back to the same
      // seconds.
      if ((sessionTimeout % 60) == 0)
        out.println(indention+"\t\t<session-timeout>"+(sessionTimeout / 60)+"</session-timeout>");
      else
        out.println(indention+"\t\t<session-timeout>"+sessionTimeout+"s</session-timeout>");
      out.println(indention+"\t</session-config>");
    }

    // Every mime mapping is written, including ones loaded from a mime-mappings file.
    if (mimeMappings != null)
    {
      XMLUtils.writeAll(mimeMappings, out, indention+"\t");
    }

    if (welcomeFiles != null)
    {
      out.println(indention+"\t<welcome-file-list>");
      XMLUtils.writeStrings(welcomeFiles, "welcome-file", out, indention+"\t\t");
      out.println(indention+"\t</welcome-file-list>");
    }

    if (errorPages != null)
    {
      XMLUtils.writeAll(errorPages, out, indention+"\t");
    }

    // These blocks use a fixed tab instead of the indention prefix.
    if (tagLibraries != null)
    {
      XMLUtils.writeAll(tagLibraries, out, "\t");
    }
    // Resource references, resource environment references and destination references are written
    // only when present.
    if (!getResourceReferences().isEmpty()) {
      XMLUtils.writeAll(getResourceReferences(), out, "\t");
    }
    if (!getResourceEnvironmentReferences().isEmpty()) {
      XMLUtils.writeAll(getResourceEnvironmentReferences(), out, "\t");
    }
    if (!getDestinationReferences().isEmpty()) {
      XMLUtils.writeAll(getDestinationReferences(), out, "\t");
    }
    if (securityConstraints != null)
    {
      XMLUtils.writeAll(securityConstraints, out, "\t");
    }

    // Same condition and codes as in the 2.4 writer.
    if (authMethod != 0 || realmName != null)
    {
      out.println("\t<login-config>");

      if (authMethod != 0)
      {
        if (authMethod == 1)
          out.println(indention+"\t\t<auth-method>BASIC</auth-method>");
        else if (authMethod == 8)
          out.println(indention+"\t\t<auth-method>CLIENT-CERT</auth-method>");
        else if (authMethod == 2)
          out.println(indention+"\t\t<auth-method>DIGEST</auth-method>");
        else if (authMethod == 4)
          out.println(indention+"\t\t<auth-method>FORM</auth-method>");
      }

      if(realmName != null)
        out.println(indention+"\t\t<realm-name>"+XMLUtils.encode(realmName)
                    +"</realm-name>");

      if (formErrorPage != null || formLoginPage != null)
      {
        out.println(indention+"\t\t<form-login-config>");
        if(formLoginPage != null)
          out.println(indention+"\t\t\t<form-login-page>"+XMLUtils.encode(formLoginPage)
                      +"</form-login-page>");
        if(formErrorPage != null)
          out.println(indention+"\t\t\t<form-error-page>"+XMLUtils.encode(formErrorPage)
                      +"</form-error-page>");
        out.println("\t\t</form-login-config>");
      }

      out.println("\t</login-config>");
    }
    // ssoAuth is written as a login-config-props block.
    if (ssoAuth) {
      out.println("\t\t<login-config-props>");
      out.println("\t\t\t<auth-method>SSO</auth-method>");
      out.println("\t\t</login-config-props>");
    }
    // Security roles are written as they are stored, unsorted.
    if (securityRoles != null)
    {
      XMLUtils.writeAll(securityRoles, out, "\t");
    }
    if (!m_configDelegate.getEnvironmentEntries().isEmpty()) {
      XMLUtils.writeAll(m_configDelegate.getEnvironmentEntries(), out, "\t");
    }
    // EJB and service references are sorted before writing for a stable order.
    List ejbReferences = getEJBReferences();
    if (!ejbReferences.isEmpty()) {
      Collections.sort(ejbReferences);
      XMLUtils.writeAll(ejbReferences, out, "\t");
    }
    List serviceReferences = getServiceReferences();
    if (!serviceReferences.isEmpty()) {
      Collections.sort(serviceReferences);
      XMLUtils.writeAll(serviceReferences, out, "\t");
    }

    // jsp-config is written near the end in this format.
    if (jspConfig != null)
      jspConfig.writeXML(out, indention+"\t");

    // Writes the raw upper-cased keys through writeExtendedMap, unlike the 2.4 writer, which
    // lower-cases the language part.
    if ((localeEncodingMap != null)&&
        (!localeEncodingMap.isEmpty()))

    {
        out.println(indention+"\t<locale-encoding-mapping-list>");
       XMLUtils.writeExtendedMap(localeEncodingMap, "locale-encoding-mapping",
                                 out, "locale", "encoding",
                                 indention+"\t\t");

       out.println(indention+"\t</locale-encoding-mapping-list>");
    }

    // One pre-destroy element per class. Properties enumeration follows hash order, so the element
    // order may differ from the source.
    if ((m_preDestroyConfig != null) && (!m_preDestroyConfig.isEmpty())) {
      Enumeration keys = m_preDestroyConfig.keys();
      while (keys.hasMoreElements()) {
        // Each key is a class name and its value the callback method name, as stored by
        // parseLifecycleConfig.
        String clsName = (String)keys.nextElement();
        String methodName = m_preDestroyConfig.getProperty(clsName);
        out.println(indention+"\t<pre-destroy>");
        out.println(indention+"\t\t<lifecycle-callback-class>" +
                    XMLUtils.encode(clsName) +
                    "</lifecycle-callback-class>");
        out.println(indention +
                    "\t\t<lifecycle-callback-method>" +
                    XMLUtils.encode(methodName) +
                    "</lifecycle-callback-method>" );
        out.println(indention+"\t</pre-destroy>");
      }
    }
    // post-construct callbacks follow the same pattern as pre-destroy.
    if ((m_postConstructConfig != null) && (!m_postConstructConfig.isEmpty())) {
      Enumeration keys = m_postConstructConfig.keys();
      while (keys.hasMoreElements()) {
        String clsName = (String)keys.nextElement();
        String methodName = m_postConstructConfig.getProperty(clsName);
        out.println(indention+"\t<post-construct>");
        out.println(indention+"\t\t<lifecycle-callback-class>" +
                    XMLUtils.encode(clsName) +
                    "</lifecycle-callback-class>");
        out.println(indention +
                    "\t\t<lifecycle-callback-method>" +
                    XMLUtils.encode(methodName) +
                    "</lifecycle-callback-method>" );
        out.println(indention+"\t</post-construct>");
      }
    }

    out.println("</web-app>");
  }


  /**
   * Builds the root attributes of the deployment descriptor. Most attributes are written only when
   * they differ from the parent's value or, at the top level, from their default. Each call also
   * moves deploymentTime forward.
   */
  public String getOrionRootAttributes(String prefix) {
    StringBuffer out = new StringBuffer();

    // Sets the deployment time to 2000 milliseconds after now, so each write stamps a new time.
    deploymentTime = System.currentTimeMillis() + 2000;

    // Every line is prefixed with prefix and a tab and ends with a newline.
    out.append(prefix).append("\tdeployment-version=\""+getDeploymentVersion()+"\"\n");
    out.append(prefix).append("\tdeployment-time=\""+deploymentTime+"\"\n");

    // This attribute ends without the newline the others carry, so the next attribute starts on
    // the same line, separated from it by the prefix and a tab.
    if (alwaysRedeploy)
      out.append(prefix).append("\talways-redeploy=\"true\"");

    if (development)
      out.append(prefix).append("\tdevelopment=\""+development+"\"\n");

    if (sourceDirectory != null)
      out.append(prefix).append("\tsource-directory=\""+XMLUtils.encode(sourceDirectory)+"\"\n");

    // 2048 is the reset default, 4*512; with a parent, the parent's value is the reference.
    if ((parent != null && defaultBufferSize != parent.defaultBufferSize) ||
        (parent == null && defaultBufferSize != 2048))
      out.append(prefix).append("\tdefault-buffer-size=\"")
         .append(defaultBufferSize).append("\"\n");

    if (persistenceURLPath != null)
      out.append(prefix).append("\tpersistence-path=\"")
         .append(XMLUtils.encode(persistenceURLPath)).append("\"\n");

    // The cluster settings are written where set on this level; unset ones come from the parent.
    if (clusterAddress != null)
      out.append(prefix).append("\tcluster-address=\"")
         .append(XMLUtils.encode(clusterAddress)).append("\"\n");
    // Port and id are written only when positive, matching the getters, which treat 0 as unset.
    if (clusterPort > 0)
      out.append(prefix).append("\tcluster-port=\"")
         .append(clusterPort).append("\"\n");
    if (clusterID > 0)
      out.append(prefix).append("\tcluster-id=\"")
         .append(clusterID).append("\"\n");

    // The charset is written at the top level whenever set, and in a child only when it differs
    // from the parent's.
    if (defaultCharSet != null && (parent == null || !defaultCharSet.equals(parent.defaultCharSet)))
      out.append(prefix).append("\tdefault-charset=\"")
         .append(XMLUtils.encode(defaultCharSet)).append("\"\n");

    // A jspTimeout of 0 counts as unset and is left out.
    if (jspTimeout != 0)
      out.append(prefix).append("\tjsp-timeout=\"")
         .append(jspTimeout).append("\"\n");

    if (jspCacheURLPath != null)
      out.append(prefix).append("\tjsp-cache-directory=\"")
         .append(XMLUtils.encode(jspCacheURLPath)).append("\"\n");

    if (jspCacheTlds != null)
      out.append(prefix).append("\tjsp-cache-tlds=\"")
         .append(jspCacheTlds).append("\"\n");

    if (jspTaglibLocations != null)
      out.append(prefix).append("\tjsp-taglib-locations=\"")
         .append(XMLUtils.encode(jspTaglibLocations)).append("\"\n");

    // Without a parent, the default for these flags is true, so they are written only when false;
    // with a parent, they are written whenever they differ from the parent's value.
    if ( parent != null  ? parent.jspPrintNull != jspPrintNull : !jspPrintNull )
      out.append(prefix).append("\tjsp-print-null=\"")
         .append(jspPrintNull).append("\"\n");

    if ( parent != null ? parent.iso8859Convert != iso8859Convert : !iso8859Convert )
      out.append(prefix).append("\tiso-8859-1-convert=\"")
         .append(iso8859Convert).append("\"\n");

    // Simple JSP mapping and the dispatcher shortcut follow the same rule.
    if ( parent != null ? parent.simpleJspMapping != simpleJspMapping : !simpleJspMapping  )
      out.append(prefix).append("\tsimple-jsp-mapping=\"")
         .append(simpleJspMapping).append("\"\n");

    if ( parent != null ? parent.enableJspDispatcherShortCut != enableJspDispatcherShortCut : !enableJspDispatcherShortCut  )
      out.append(prefix).append("\tenable-jsp-dispatcher-shortcut=\"")
         .append(enableJspDispatcherShortCut).append("\"\n");

    // Always non-null after reset, so this attribute is normally written.
    if (temporaryDirectoryString != null)
      out.append(prefix).append("\ttemporary-directory=\"")
         .append(XMLUtils.encode(temporaryDirectoryString)).append("\"\n");

    // autojoin-session defaults to false, so at the top level it is written only when true.
    if ( parent != null  ? parent.autoJoinSession != autoJoinSession : autoJoinSession )
      out.append(prefix).append("\tautojoin-session=\"")
         .append(autoJoinSession).append("\"\n");

    // Written as "allow" or "deny", the two values parseDeploymentRootNodeValue accepts.
    if ( parent != null  ?
         directoryBrowsingAllowed != parent.directoryBrowsingAllowed :
         directoryBrowsingAllowed )
      out.append(prefix).append("\tdirectory-browsing=\"")
         .append(directoryBrowsingAllowed ? "allow" : "deny").append("\"\n");

    // autoreload-jsp-pages defaults to true, so at the top level it is written only when false.
    if ( parent != null  ? autoReloadDynamicPages != parent.autoReloadDynamicPages : !autoReloadDynamicPages )
      out.append(prefix).append("\tautoreload-jsp-pages=\"")
         .append(autoReloadDynamicPages).append("\"\n");


    // At the top level the default MIME type is always written; a child writes it only when it
    // differs from the parent's.
    if ( parent == null  ||  !parent.getDefaultContentType().equals(getDefaultContentType())
      )
      out.append(prefix).append("\tdefault-mime-type=\"")
              .append(XMLUtils.encode(getDefaultContentType())).append("\"\n");


    // store-source-by-classname defaults to false at the top level.
    if ( parent != null  ? storeSourceUsingClassName != parent.storeSourceUsingClassName : storeSourceUsingClassName )
      out.append(prefix).append("\tstore-source-by-classname=\"")
         .append(storeSourceUsingClassName).append("\"\n");

    // Any non-null servlet directory is written, including "".
    if ( servletDirectory !=  null )
      out.append(prefix).append("\tservlet-webdir=\"")
         .append(XMLUtils.encode(servletDirectory)).append("\"\n");

    // 1000 is the default from reset.
    if (fileModificationCheckInterval != 1000)
      out.append(prefix).append("\tfile-modification-check-interval=\"")
         .append(fileModificationCheckInterval).append("\"\n");

    // getContextRoot returns "/" when no WebModule exists, so the attribute is written for such
    // modules.
    if ( getContextRoot() !=  null )
      out.append(prefix).append("\tcontext-root=\"")
         .append(XMLUtils.encode(getContextRoot())).append("\"\n");

    // Only the true case is written; an absent attribute leaves access logging off.
    if (  isAccessLog() )
        out.append(prefix).append("\taccess-log=\"true\"\n");

    return out.toString();

  }

  // delegate for portions of J2EEContext


  
  // OC4J JSP specific configuration information
  // OC4J JSP init param information
  /**
   * Writes the deployment descriptor to a given PrintWriter.
   *
   * @param out
   *          the PrintWriter to write the configuration to
   * @param indention
   *          the character used for indention (usually "", " " or "\t")
   */
  public void writeOrionXML(PrintWriter out, String indention)
      throws IOException {
    // The root attributes come from getOrionRootAttributes, which also stamps a new deployment
    // time.
    out
        .println(indention
            + "<orion-web-app\n"
            + "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
            + " xsi:noNamespaceSchemaLocation=\"http://xmlns.oracle.com/oracleas/schema/orion-web-10_0.xsd\" "
            + getOrionRootAttributes(indention) + indention
            + " schema-major-version=\"10\" schema-minor-version=\"0\" >");

    // Raw classpath tokens are written, placeholders included.
    if (privateRelativeClasspaths != null) {
      for (int i = 0; i < privateRelativeClasspaths.size(); i++)
        out.println(indention + "\t<classpath path=\""
            + XMLUtils.encode((String) privateRelativeClasspaths.get(i))
            + "\" />");
    }

    // Write context parameters
    if (parameters != null) {
      // Only parameters with a runtime value are written back; others stay defined only by
      // web.xml.
      for (int i = 0; i < parameters.size(); i++) {
        ContextParam entry = (ContextParam) parameters.get(i);
        // hasRuntimeValue decides whether the parameter has a deployment-level override to write.
        if (entry.hasRuntimeValue())
          entry.writeOrionXML(out, indention + "\t");
      }
    }

    // The mime-mappings file path is written back instead of its contents.
    if (mimeMappingsPath != null) {
      out.println(indention + "\t<mime-mappings path=\""
          + XMLUtils.encode(mimeMappingsPath) + "\" />");
    }

    // The raw local virtual directories are written, not the resolved or inherited ones.
    if (virtualMappings != null) {
      XMLUtils.writeCompressedMap(virtualMappings, "virtual-directory", out,
          "virtual-path", "real-path", indention + "\t");
    }

    // Only access rules set at this level are written.
    if (accessRegionSet != null) {
      accessRegionSet.writeXML(out, indention + "\t");
    }

    // Only local chainings are written, one element per MIME type.
    if (servletChainings != null)
      XMLUtils.writeCompressedMap(servletChainings, "servlet-chaining", out,
          "mime-type", "servlet-name", indention + "\t");

    // Request trackers are written as elements with a servlet-name attribute.
    if (requestTrackerServlets != null)
      XMLUtils.writeAttributeTags(requestTrackerServlets, "request-tracker",
          "servlet-name", out, indention + "\t");

    // Local expiration settings only.
    if (expirationSettings != null) {
      XMLUtils.writeAll(expirationSettings, out, indention + "\t");
    }

    // session-tracking is written when any cookie setting differs from its default (from the
    // parent's value for cookies and autoencode) or trackers exist; each attribute below repeats
    // its own check.
    if ((parent != null ? sendSessionCookie != parent.sendSessionCookie
        : sendSessionCookie == false)
        || (sessionCookieDomain != null) || (sessionCookieMaxAge != 0)
        || (sessionCookiePath != null) || (sessionCookieIsSecure != false)
        || (sessionCookieIsURLRewriting != true)
        || (autoEncodeAbsoluteSessionURLs != (parent != null && parent.autoEncodeAbsoluteSessionURLs))
        || (sessionTrackerServlets != null && !sessionTrackerServlets
            .isEmpty())) {
      out.print(indention + "\t<session-tracking");
      // With a parent the cookie flag is compared with the parent's; without one, only "disabled"
      // is written.
      if (parent != null ? sendSessionCookie != parent.sendSessionCookie
          : sendSessionCookie == false)
        out.print(" cookies=\"" + (sendSessionCookie ? "enabled" : "disabled")
            + "\"");
      if (sessionCookieDomain != null)
        out.print(" cookie-domain=\"" + XMLUtils.encode(sessionCookieDomain)
            + "\"");
      // A max age of 0 counts as unset.
      if (sessionCookieMaxAge != 0)
        out.print(" cookie-max-age=\"" + sessionCookieMaxAge + "\"");
      if (sessionCookiePath != null)
        out.print(" cookie-path=\"" + XMLUtils.encode(sessionCookiePath) + "\"");
      if (sessionCookieIsSecure != false)
        out.print(" set-secure=\"true\"");
      if (sessionCookieIsURLRewriting != true)
        out.print(" url-rewriting=\"false\"");
      // The autoencode reference value is false without a parent.
      if (autoEncodeAbsoluteSessionURLs != (parent != null && parent.autoEncodeAbsoluteSessionURLs))
        out.print(" autoencode-absolute-urls=\"" + autoEncodeAbsoluteSessionURLs + "\"");

      // A tracker list, even an empty one, gets an open and a close tag; otherwise the element is
      // closed in place.
      if (sessionTrackerServlets != null) {
        out.println(">");
        XMLUtils.writeAttributeTags(sessionTrackerServlets, "session-tracker",
            "servlet-name", out, indention + "\t\t");
        out.println(indention + "\t</session-tracking>");
      } else {
        out.println(" />");
      }
    }

    // The JAZN settings are written through a new JAZNWebAppConfig built from the stored
    // properties.
    if (securityFilterProperties != null) {
      JAZNWebAppConfig config = new JAZNWebAppConfig(securityFilterProperties);
      // The indent width is the prefix length plus 2, or 2 when the prefix is null.
      config.writeXML(
          indention == null ? 2 : indention.length() + 2,
          out);
    }

    // The class loader element is written only with explicit settings; otherwise a commented-out
    // template is written.
    if ((searchLocalClassesFirst != 0 || includeWarManifestClassPath != 0)) {
      out.print(indention + "\t<web-app-class-loader");
      if (searchLocalClassesFirst != 0) {
        out.print(" search-local-classes-first=\"");
        // Writes true for 1 and false for 2, the explicit values.
        out.print(searchLocalClassesFirst == 1);
        out.print("\"");
      }
      if (includeWarManifestClassPath != 0) {
        out.print(" include-war-manifest-class-path=\"");
        out.print(includeWarManifestClassPath == 1);
        out.print("\"");
      }
      out.println(" />");
    } else {
      // The template shows the element as a comment so it can be enabled by hand.
      out
          .println(indention
              + "\t<!-- Uncomment this element to control web application class loader behavior.");
      out
          .println(indention
              + "\t\t<web-app-class-loader search-local-classes-first=\"true\"  include-war-manifest-class-path=\"true\" />");
      out.println(indention + "\t-->");
    }

    /*
     * Write ResourceReferences
     */
    List resourceReferences = getResourceReferences();

    // Resource, resource environment and destination references write their own deployment
    // mappings, indented with a fixed tab.
    if (!resourceReferences.isEmpty()) {
      Iterator iterator = resourceReferences.iterator();
      while (iterator.hasNext()) {
        ResourceReference reference = (ResourceReference) iterator.next();
        // The reference writes its own deployment mapping.
        reference.writeOrionXML(out, "\t");
      }
    }

    // write resource environment references
    List resourceEnvironmentReferences = getResourceEnvironmentReferences();

    if (!resourceEnvironmentReferences.isEmpty()) {
      Iterator env_iterator = resourceEnvironmentReferences.iterator();
      while (env_iterator.hasNext()) {
        ResourceEnvironmentReference reference = (ResourceEnvironmentReference) env_iterator
            .next();
        reference.writeOrionXML(out, "\t");
      }
    }

    // write message destination references
    List destinationReferences = getDestinationReferences();

    if (!destinationReferences.isEmpty()) {
      Iterator dest_iterator = destinationReferences.iterator();
      while (dest_iterator.hasNext()) {
        DestinationReference reference = (DestinationReference) dest_iterator
            .next();
        reference.writeOrionXML(out, "\t");
      }
    }

    // Each role writes its own deployment mapping.
    if (securityRoles != null) {
      Iterator iterator = securityRoles.iterator();

      while (iterator.hasNext()) {
        SecurityRole role = (SecurityRole) iterator.next();

        role.writeOrionXML(out, indention + "\t");
      }
    }

    // Only environment entries with a runtime value are written, matching context parameters.
    List environmentEntries = getEnvironmentEntries();
    for (int i = 0; i < environmentEntries.size(); i++) {
      EnvironmentEntry entry = (EnvironmentEntry) environmentEntries.get(i);

      // Entries without a runtime value are left to web.xml.
      if (entry.hasRuntimeValue())
        entry.writeOrionXML(out, indention + "\t");
    }

    // EJB references need both a name and a location to be written; others are skipped.
    List ejbReferences = getEJBReferences();
    if (ejbReferences != null) {
      Iterator iterator = ejbReferences.iterator();

      // write EJB references codes depending on Orion's Locataion mechanism
      while (iterator.hasNext()) {
        EJBReference ejbRef = (EJBReference) iterator.next();
        // A reference without a location has no mapping to write.
        if (ejbRef.getName() != null && ejbRef.getLocation() != null) {
          // this is a good ejb reference, write it simply
          ejbRef.writeOrionXML(out, indention + "\t");
        }
      }
    }

    // Service references are written as they are stored, unsorted here.
    List serviceReferences = getServiceReferences();
    if (!serviceReferences.isEmpty()) {
      Iterator iterator = serviceReferences.iterator();
      while (iterator.hasNext()) {
        ServiceReferenceDescriptor serviceRef = (ServiceReferenceDescriptor) iterator
            .next();
        serviceRef.writeOrionXML(out, indention + "\t");
      }
    }

    // Only mime mappings with a request handler are written, because extension and type alone
    // already come from web.xml or the mapping file.
    if (mimeMappings != null) {
      Iterator iterator = mimeMappings.iterator();

      while (iterator.hasNext()) {
        MimeMapping mapping = (MimeMapping) iterator.next();

        // writeDeploymentXML writes the mapping with its handler.
        if (mapping.getRequestHandler() != null)
          mapping.writeDeploymentXML(out, indention + "\t");
      }
    }
    // Without a naming context the full web.xml content is embedded here via writeXML.
    if (getContext() == null) {
      writeXML(out, "\t");
    }

    // Extension providers append their own elements after the standard ones.
    if (ApplicationServer.serverExtensionProviders != null)
      for (int i = 0; i < ApplicationServer.serverExtensionProviders.length; i++) {
        ApplicationServer.serverExtensionProviders[i]
            .writeHttpApplicationMainNodes(this, out, indention + "\t");
      }

    // Write ojsp-init
    if(ojspInit != null)
    {
      ojspInit.writeXML(out, indention + "\t");
    }
    // Write ojsp-config
    if(ojspConfig != null)
    {
      ojspConfig.writeXML(out, indention + "\t");
    }
    // The inner web-app holds properties changed through management calls, followed by the
    // filters, mappings and servlets that came from the deployment XML.
    out.println(indention + "\t<web-app>");

    // test if one attribute is changed
    writeChangedXML(out, indention + "\t");

    // Only deployment-XML filters are written here; web.xml filters belong to writeConfig's
    // output.
    if (filters != null) {
      for (Iterator i = filters.iterator(); i.hasNext();) {
        FilterDescriptor filter = (FilterDescriptor) i.next();

        // isPartOfOrionWeb separates the two sources.
        if (filter.isPartOfOrionWeb()) {
          filter.writeXML(out, indention + "\t\t");
        }
      }
    }

    if (filterMappings != null) {
      for (Iterator i = filterMappings.iterator(); i.hasNext();) {
        FilterMapping mapping = (FilterMapping) i.next();

        if (mapping.isPartOfOrionWeb()) {
          mapping.writeXML(out, indention + "\t\t");
        }
      }
    }

    // now write the servlets
    if (servlets != null) {
      for (Iterator i = servlets.iterator(); i.hasNext();) {
        ServletDescriptor servlet = (ServletDescriptor) i.next();

        if (servlet.isPartOfOrionWeb()) {
          servlet.writeXML(out, indention + "\t\t");
        }
      }
    }

    // write the servlet mappings
    if (servletMappings != null) {
      for (Iterator i = servletMappings.iterator(); i.hasNext();) {
        ServletMapping mapping = (ServletMapping) i.next();

        if (mapping.isPartOfOrionWeb()) {
          mapping.writeXML(out, indention + "\t\t");
        }
      }
    }

    // Closes the inner web-app, then the root element.
    out.println(indention + "\t</web-app>");

    out.println(indention + "</orion-web-app>");
  }

  /**
   * Accepts either root element name, so the same parser serves web.xml and the deployment
   * descriptor.
   */
  protected void verifyDocumentType(String documentRootElement)
      throws InstantiationException {
    if (!documentRootElement.equals("web-app")
        && !documentRootElement.equals("orion-web-app")) {
      throw new InstantiationException(getName() + " contained a "
          + documentRootElement
          + " file, not an orion-web-app or a web-app file as expected");
    }
  }

  /**
   * Resolved once and cached; if resolving fails for any reason, it falls back to "./temp"
   * relative to the working directory.
   */
  public synchronized File getTemporaryDirectory() {
    if (temporaryDirectory == null) {
      // Relative to the deployment URL, using the URL's file part as the path.
      try {
        temporaryDirectory = new File(ConfigUtils.getURL(getDeploymentURL(),
            temporaryDirectoryString).getFile());
      } catch (Throwable t) {
        // swallow the exception. We really don't need to do anything if this
        // fails
        temporaryDirectory = new File("./temp");
      }
    }

    return temporaryDirectory;
  }

  /**
   * Resolves the directory first and updates the stored string only when that succeeds. Failures,
   * including a null argument, become IllegalArgumentException, and no change event fires.
   */
  public synchronized void setTemporaryDirectory(String directory) {
    if (directory == null)
      throw new IllegalArgumentException("Directory path cannnot be null");

    // A Throwable is caught so that any resolution error is reported the same way.
    try {
      temporaryDirectory = new File(ConfigUtils.getURL(getDeploymentURL(),
          directory).getFile());
      // Assigned only after the File was built, so a failure leaves both fields unchanged.
      temporaryDirectoryString = directory;
    } catch (Throwable t) {
      throw new IllegalArgumentException(t.getMessage());
    }
  }

  public synchronized String getTemporaryDirectoryPath() {
    return temporaryDirectoryString;
  }

  /**
   * Only the string changes and an event fires; a File already cached by getTemporaryDirectory
   * stays as it is.
   */
  public synchronized void setTemporaryDirectoryPath(
      String temporaryDirectoryPath) {
    // The new path is also written back by getOrionRootAttributes.
    temporaryDirectoryString = temporaryDirectoryPath;
    firePropertyChangeEvent("temporaryDirectory", null, temporaryDirectoryPath);
  }

  /**
   * Changes only the path; a URL already cached by getJSPCacheDirectoryURL remains.
   */
  public synchronized void setJSPCacheDirectory(String jspCacheDirectory) {
    this.jspCacheURLPath = jspCacheDirectory;
  }

  /**
   * Reference and entry lists come from the delegate; this class keeps no copies.
   */
  public List getEnvironmentEntries() {
    return m_configDelegate.getEnvironmentEntries();
  }

  public List getResourceReferences() {
    return m_configDelegate.getResourceReferences();
  }

  public List getResourceEnvironmentReferences() {
    return m_configDelegate.getResourceEnvironmentReferences();
  }

  public List getDestinationReferences() {
    return m_configDelegate.getDestinationReferences();
  }

  /**
   * Adds, removals and lookups for references all go to the delegate.
   */
  public void addResourceReference(ResourceReference reference) {
    m_configDelegate.addResourceReference(reference);
  }

  public void addResourceEnvironmentReference(
      ResourceEnvironmentReference reference) {
    m_configDelegate.addResourceEnvironmentReference(reference);
  }

  public void addDestinationReference(DestinationReference reference) {
    m_configDelegate.addDestinationReference(reference);
  }

  public void removeResourceReference(ResourceReference reference) {
    m_configDelegate.removeResourceReference(reference);
  }

  public void removeResourceEnvironmentReference(
      ResourceEnvironmentReference reference) {
    m_configDelegate.removeResourceEnvironmentReference(reference);
  }

  public void removeDestinationReference(DestinationReference reference) {
    m_configDelegate.removeDestinationReference(reference);
  }

  /**
   * Local roles only, or the shared empty list.
   */
  public synchronized List getSecurityRoles() {
    if (securityRoles == null)
      return Collections.EMPTY_LIST;

    return securityRoles;
  }

  /**
   * Defaults to preferring the archive's role of the same name.
   */
  public SecurityRole getSecurityRole(String roleName) {
    return getSecurityRole(roleName, true);
  }

  /**
   * Look for the role within the web-module, and, if present, also look for the
   * role in the enclosing EAR-archive if getParent is true
   */
  public synchronized SecurityRole getSecurityRole(String roleName,
      boolean getParent) {
    // Null when no roles are declared locally, even if the archive has the role.
    if (securityRoles == null)
      return null;

    SecurityRole role;

    for (int i = 0; i < securityRoles.size(); i++) {
      role = (SecurityRole) securityRoles.get(i);

      // The first role with the name wins; roleName must not be null to match.
      if (role.getName().equals(roleName)) {
        // Try the parent role first (but only if there actually
        // is a parent...)
        if (getParent) {
          // The archive's role is preferred only when the module also declares the role locally.
          SecurityRole parentRole = (archive == null ? null : archive
              .getSecurityRole(roleName));

          if (parentRole != null)
            return parentRole;
          else
            return role;
        }

        return role;
      }
    }

    return null;
  }

  /**
   * Appends without checking for a role of the same name.
   */
  public synchronized void addSecurityRole(SecurityRole role) {
    if (securityRoles == null) {
      securityRoles = new ArrayList();
    }

    // A role added here is visible to getSecurityRole immediately.
    securityRoles.add(role);

    firePropertyChangeEvent("securityRoles", null, role);
  }

  /**
   * Forwarded to the delegate; no event fires here.
   */
  public void addEnvironmentEntry(EnvironmentEntry entry) {
    m_configDelegate.addEnvironmentEntry(entry);
  }

  /**
   * Removes by index in the delegate.
   */
  public void removeEnvironmentEntry(int entry) {
    m_configDelegate.removeEnvironmentEntry(entry);
  }

  /**
   * The delegate's lists are returned; writeWebApp24XML and writeXML sort the EJB and service
   * lists in place.
   */
  public List getEJBReferences() {
    return m_configDelegate.getEJBReferences();
  }

  public List getServiceReferences() {
    return m_configDelegate.getServiceReferences();
  }

  public synchronized String getFormLoginPage() {
    return formLoginPage;
  }

  public List getPersistenceUnitReferences() {
    return m_configDelegate.getPersistenceUnitReferences();
  }

  public List getPersistenceContextReferences() {
    return m_configDelegate.getPersistenceContextReferences();
  }

  /**
   * Gives callers direct access to the shared delegate.
   */
  public J2EEContextConfigDelegate getConfigDelegate() {
    return m_configDelegate;
  }

  /**
   * Without a configured error page, the login page is returned.
   */
  public synchronized String getFormErrorPage() {
    if (formErrorPage == null)
      return formLoginPage;

    return formErrorPage;
  }

  public synchronized int getAuthMethod() {
    return authMethod;
  }

  /**
   * In seconds.
   */
  public synchronized int getSessionTimeout() {
    return sessionTimeout;
  }

  /**
   * Stored in seconds. The session-timeout event makes writeChangedXML write session-config into
   * the deployment XML.
   */
  public synchronized void setSessionTimeout(int sessionTimeout) {
    this.sessionTimeout = sessionTimeout;

    // The new value is boxed into the event.
    firePropertyChangeEvent("session-timeout", null, new Integer(sessionTimeout));
  }

  /**
   * EJB references are kept in the delegate.
   */
  public synchronized void addEJBReference(EJBReference ejbReference) {
    m_configDelegate.addEJBReference(ejbReference);
  }

  public synchronized void removeEJBReference(EJBReference ejbReference) {
    m_configDelegate.removeEJBReference(ejbReference);
  }

  public void addServiceReference(ServiceReferenceDescriptor serviceReference) {
    m_configDelegate.addServiceReference(serviceReference);
  }

  public void removeServiceReference(
      ServiceReferenceDescriptor serviceReference) {
    m_configDelegate.removeServiceReference(serviceReference);
  }

  /**
   * An index out of range throws from List.remove; a missing list returns quietly.
   */
  public synchronized void removeSecurityConstraint(int constraint) {
    if (securityConstraints == null)
      return;

    // The removed constraint becomes the event's old value.
    SecurityConstraint removed = (SecurityConstraint) securityConstraints
        .remove(constraint);

    firePropertyChangeEvent("securityConstraints", removed, null);
  }

  /**
   * Appends without checking for duplicates.
   */
  public synchronized void addSecurityConstraint(SecurityConstraint constraint) {
    if (securityConstraints == null) {
      securityConstraints = new ArrayList();
    }

    securityConstraints.add(constraint);

    firePropertyChangeEvent("securityConstraints", null, constraint);
  }

  /**
   * Only takes effect on the resource root at the next reset.
   */
  public synchronized void setPackaged(boolean pkg) {
    packaged = pkg;
  }

  /**
   * Cached after the first successful resolution. A WAR'ed module or a missing path leaves it
   * null, and an invalid path becomes IllegalArgumentException.
   */
  public synchronized URL getPersistenceURL() {
    if (persistenceURL != null)
      return persistenceURL;

    String path = getPersistencePath();

    try {
      // getPersistencePath may first append the instance id.
      if (path != null && !isWARed())
        persistenceURL = ConfigUtils.getURL(getDeploymentURL(), path);
    } catch (Exception e) {
      // The message names the path that failed and the cause's message.
      throw new IllegalArgumentException("Invalid persistence-path " + path
          + " : " + e.getMessage());
    }

    return persistenceURL;
  }

  /**
   * Appends "." and the instance id once, when the id is not already contained; for example,
   * "persist" with id "home" becomes "persist.home", and later calls leave it unchanged.
   */
  public synchronized String getPersistencePath() {
    // Append the instance id if it is not currently part of the
    // persistence path.
    if (OC4JServer.getInstanceId() != null
        && persistenceURLPath != null
        && persistenceURLPath.indexOf(OC4JServer.getInstanceId()) == -1) {
      // Mutates the field, so later reads and writeOrionXML see the suffixed path.
      persistenceURLPath += ("." + OC4JServer.getInstanceId());
    }

    return persistenceURLPath;
  }

  /**
   * Sets the path, appends the instance id, clears the cached URL and rebuilds it, in that order,
   * so the URL matches the suffixed path; an invalid path throws before the event fires.
   */
  public synchronized void setPersistencePath(String path) {
    persistenceURLPath = path;

    // Cause instanceId to be attached to persistence path (if necessary)
    getPersistencePath();

    // Clearing the cache forces getPersistenceURL to resolve again.
    persistenceURL = null;

    // Cause the persistence URL to be recreated
    getPersistenceURL();

    // The event carries the path as given, without the suffix.
    firePropertyChangeEvent("persistencePath", null, path);
  }

  public synchronized String getJSPCacheDirectoryPath() {
    return jspCacheURLPath;
  }

  /**
   * Cached like the persistence URL; WAR'ed modules and missing paths give null.
   */
  public synchronized URL getJSPCacheDirectoryURL() {
    if (jspCacheURL != null)
      return jspCacheURL;

    try {
      // Resolved relative to the deployment URL.
      if (jspCacheURLPath != null && !isWARed())
        jspCacheURL = ConfigUtils.getURL(getDeploymentURL(), jspCacheURLPath);
    } catch (Exception e) {
      throw new IllegalArgumentException("Invalid jsp-cache-directory path "
          + jspCacheURLPath + " : " + e.getMessage());
    }

    return jspCacheURL;
  }

  /**
   * The TLD and taglib settings are plain stored values without events.
   */
  public synchronized String getJspCacheTlds() {
    return jspCacheTlds;
  }

  public synchronized void setJspCacheTlds(String jspCacheTlds) {
    this.jspCacheTlds = jspCacheTlds;
  }

  public synchronized String getTaglibLocations() {
    return jspTaglibLocations;
  }
  
  public synchronized void setTaglibLocations(String jspTaglibLocations) {
    this.jspTaglibLocations = jspTaglibLocations;
  }

  /**
   * No locking beyond this method; the caller owns the object.
   */
  public synchronized Object getTldCache() {
    return tldCache;
  }

  public synchronized void setTldCache(Object tldCache) {
    this.tldCache = tldCache;
  }

  /**
   * The JSP print-null flag has no event.
   */
  public synchronized boolean getJspPrintNull() {
    return jspPrintNull;
  }

  public synchronized void setJspPrintNull(boolean flag) {
    jspPrintNull = flag;
  }

  public synchronized boolean getSimpleJspMapping() {
    // The default JSP pattern check runs at most once per child, and only when the child claims
    // simpleJspMapping. After it runs, the child's own flag is set.
    if (parent != null && !defaultJspPatternCheckDone && simpleJspMapping) {
      // this child has not checked whether the default JSP pattern is valid
      // yet and child claims to only use default JSP pattern
      if (!checkWhetherJspDefaultPattern()) {
        // reset since default JSP pattern does not hold for this application
        simpleJspMapping=false;
      }
      // The check is marked done even when it kept the flag true.
      defaultJspPatternCheckDone=true;
    }
    // After the check, later calls just return the stored flag.
    return simpleJspMapping;
  }




    //jSP stuff follows:



    //other stuff:






    // Seconds before cookie expires.
    // Domain of cookie. null is this hostname.
    // Path for this cookie. null is context-root.

    



    // For taking storage of the webXML doctype, it is to maintain the 
    // web.xml public/system id in the same way it was read for write-back.

    
    /**
     * *************************************************************************
     * 
     * Utility methods
     * 
     * *************************************************************************
     */


    private boolean checkWhetherJspDefaultPattern()
    {
        // Compares the parent's collected patterns, which start as "" and so are normally
        // non-null.
        if ( parent.definedGlobalJspUrlPattern != null )
        {
           // True only for an exact match; for example, "*.jsp*.JSP" or the same five patterns in
           // a different order give false.
           return "*.jsp*.JSP*.jspx*.sqljsp*.SQLJSP".equals(parent.definedGlobalJspUrlPattern);
        } else return false;   
    }    
    
    /**
     * The dispatcher shortcut flag is read under the lock.
     */
    public synchronized boolean getEnableJSPDispatcherShortCut()
    {
        return enableJspDispatcherShortCut;
    }

    public synchronized boolean isDevelopment()
    {
        return development;
    }

    public synchronized boolean isISO8859Convert()
    {
        return iso8859Convert;
    }

    /**
     * These three setters store the value without events or application updates.
     */
    public synchronized void setDevelopment( boolean development )
    {
        this.development = development;
    }

    public synchronized void setAutoReloadDynamicPages( boolean reload )
    {
        this.autoReloadDynamicPages = reload;
    }

    public synchronized void setAutoReloadBeans( boolean reload )
    {
        this.autoReloadBeans = reload;
    }

    /**
     * Returns the stored list itself, or the shared empty list.
     */
    public synchronized List getTagLibraries()
    {
      if (tagLibraries == null)
        return Collections.EMPTY_LIST;
      else
        return tagLibraries;
    }

    /**
     * Appends and fires a taglibs event.
     */
    public synchronized void addTagLibrary( TagLibraryUse lib )
    {
        if ( tagLibraries == null )
            tagLibraries = new ArrayList();

        tagLibraries.add( lib );

        firePropertyChangeEvent( "taglibs", null, lib );
    }

    /**
     * Affects only later, not yet cached, URL lookups.
     */
    public void setWARed(boolean wared)
    {
        this.wared = wared;
    }

    /**
     * True for a WAR'ed module.
     */
    public boolean isWARed()
    {
        return wared;
    }

    /**
     * ***********************************************************************
     * 
     * Configuration methods
     * 
     * ***********************************************************************
     */
    public String getShortName()
    {
        // Name used for the archive lookup.
        return shortName;

    }

    /**
     * Private lookups for references, each delegated by name.
     */
    private EJBReference getEJBReference( final String name )
    {
        return m_configDelegate.getEJBReference(name);
    }

    private ServiceReferenceDescriptor getServiceReference( final String name )
    {
        return m_configDelegate.getServiceReference(name);
    }

    /**
     * The JSP timeout is a plain value; 0 counts as unset when written.
     */
    public synchronized int getJSPTimeout()
    {
        return jspTimeout;
    }

    public synchronized void setJSPTimeout( int timeout )
    {
        this.jspTimeout = timeout;
    }

    public ResourceReference getResourceReference(final String name)
    {
        return m_configDelegate.getResourceReference(name);
    }

    private ResourceEnvironmentReference getResourceEnvironmentReference(final String name)
    {
        return m_configDelegate.getResourceEnvironmentReference(name);
    }

    private DestinationReference getDestinationReference(final String name)
    {
        return m_configDelegate.getDestinationReference(name);
    }

    /**
     * Path of the assembly descriptor relative to the module root.
     */
    protected String getAssemblyDescriptorPath()
    {
        return "WEB-INF/web.xml";
    }

    /**
     * File name of the deployment descriptor.
     */
    public String getDeploymentDescriptorPath()
    {
        return "orion-web.xml";
    }

    /**
     * Deployment files are placed under WEB-INF.
     */
    protected String getDefaultDeploymentSubname()
    {
        return "WEB-INF";
    }

    /**
     * True for a packaged module.
     */
    public boolean isPackaged()
    {
        return packaged;
    }

    public boolean getSendSessionCookie()
    {
        return sendSessionCookie;
    }

    /**
     * Appends without an event, possibly to a list shared with the parent.
     */
    public synchronized void addContextParameter(ContextParam param){
        if(parameters == null)
            parameters = new ArrayList();
        parameters.add(param);
    }
    
    /**
     * First parameter with the name wins.
     */
    public synchronized ContextParam getContextParameter(String name){
      if(parameters == null)
	return null;
      Iterator i = parameters.iterator();
      while(i.hasNext()){
	ContextParam param = (ContextParam)i.next();
	if(param.getName().equals(name))
          return param;
      }
      return null;
    }

    /**
     * Null without parameters; an index out of range throws.
     */
    public synchronized ContextParam getContextParameter(int i){
        if(parameters == null)
            return null;
        return (ContextParam)parameters.get(i);
    }

    /**
     * 0 when there is no list.
     */
    public synchronized int getContextParameterCount(){
        if(parameters == null)
            return 0;
        else
            return parameters.size();
    }
    
    /**
     * Accepts any code; the writers and getLoginConfig know only 1, 2, 4 and 8.
     */
    public synchronized void setAuthMethod( int method )
    {
        authMethod = method;
    }

    /**
     * Environment entries are looked up in the delegate.
     */
    public EnvironmentEntry getEnvironmentEntry(final String name)
    {
        return m_configDelegate.getEnvironmentEntry(name);
    }

    /**
     * Sets only the local flag; isClustered still honors the parent and cluster config.
     */
    public synchronized void setClustered(boolean clust)
    {
        clustered = clust;
    }

    /**
     * An index at or past the end appends through addWelcomeFile, which fires an event; otherwise
     * the entry is replaced without an event. For example, with two files, index 5 appends at
     * index 2.
     */
    public synchronized void setWelcomeFile(int i, String welcome)
    {
        if(welcomeFiles == null)
            welcomeFiles = new ArrayList();

        // The index is not checked for negative values; List.set throws for them.
        if (i >= welcomeFiles.size())
            addWelcomeFile(welcome);
        else 
            welcomeFiles.set(i,welcome);
    }
    
    /**
     * The realm and form page setters store values without events.
     */
    public synchronized void setRealmName(String realm){
        realmName = realm;
    }

    /**
     * A page set here is not slash-prefixed, unlike pages parsed from login-config.
     */
    public synchronized void setFormLoginPage(String page){
        formLoginPage = page;
    }

    public synchronized void setFormErrorPage(String page){
        formErrorPage = page;
    }

    /**
     * The raw local table itself, unresolved.
     */
    public synchronized Properties getVirtualDirectories(){
        return virtualMappings;
    }

    public synchronized void setVirtualDirectories( Properties prop ) throws InstantiationException
    {
        try
        {
            // Parent mappings are copied in before prop, so an entry in prop replaces a parent
            // entry with the same virtual path. An InstantiationException from the parent leaves
            // only the local and supplied entries. Without a parent nothing is inherited.
            if ( virtualMappings == null )
            {
                virtualMappings = new Properties();
            }
            //we need to add all elements of the parent, and this point
            Properties tempProp = parent != null ? parent.getVirtualMappings() : null;
            // Parent mappings arrive resolved from getVirtualMappings.
            if ( tempProp != null && tempProp.size() > 0 )
                virtualMappings.putAll( tempProp );
        }
        catch ( InstantiationException e )
        {
            //do nothing
        }
        // Supplied entries are added after the parent's, so they override parent entries with the
        // same virtual path.
        if ( prop != null )
            virtualMappings.putAll( prop );
        
        //this should be removed, when we get an virtualMapping setting, we have to 
        // refresh the parent virtual Mapping to this instance:
        if ( application != null )
            application.initVirtualDirectories( getVirtualMappings() );

        
        // Fired after any application refresh.
        firePropertyChangeEvent( "virtualDirectories", null, null );
    }

    /**
     * Same validation as setVirtualMappings, then the application refresh and event.
     */
    public synchronized void addVirtualDirectory( String virtualPath, String realPath )
        throws InstantiationException
    {
        // Throws on a null path before anything changes.
        setVirtualMappings( virtualPath, realPath );
        //this should be removed, look to the corresponding comment in setVirtualDirectories
        if ( application != null )
            application.initVirtualDirectories( getVirtualMappings() );
        firePropertyChangeEvent( "virtualDirectories", null, null );
    }

    /**
     * Without local mappings nothing happens and no event fires.
     */
    public synchronized void removeVirtualDirectory( String virtualPath, String realPath )
        throws InstantiationException
    {
        if ( virtualMappings != null )
        { //otherwise there is no way to delete anything.
            //thus we need if the parent virtual Mapping contains this also
            // we throw an IllegalArgumentException
            Properties parentVirtualMappings = parent != null ? parent.getVirtualDirectories() : null;
            // Removing a mapping whose value equals the parent's raw value for that path is
            // refused.
            if ( parentVirtualMappings != null 
                    &&
                    parentVirtualMappings.get( virtualPath ) != null
                    &&
                    parentVirtualMappings.get( virtualPath ).equals( realPath ) )
                throw new IllegalArgumentException( "The mapping is defined in parent web module." );
            // Removes by key only, whatever the local value is.
            virtualMappings.remove( virtualPath );
            //this should be removed, look to the corresponding comment in setVirtualDirectories
            if ( application != null )
                application.initVirtualDirectories( getVirtualMappings() );
            firePropertyChangeEvent( "virtualDirectories", null, null );
        }
    }

    /**
     * Validates both values, then stores or overwrites the mapping; no event fires, so callers
     * fire their own.
     */
    public synchronized void setVirtualMappings( String paramName, String paramValue )
        throws InstantiationException
    {
        if ( paramName == null )
            throw new InstantiationException(
                    "Missing 'virtual-path' attribute in virtual-directory tag" );

        if ( paramValue == null )
            throw new InstantiationException(
                    "Missing 'real-path' attribute in virtual-directory tag" );

        if ( virtualMappings == null )
            virtualMappings = new Properties();

        // setProperty replaces an existing value for the same virtual path.
        virtualMappings.setProperty( paramName, paramValue );
    }

    /**
     * These index-based removals require an existing list and a valid index, and put the removed
     * object in the event.
     */
    public synchronized void removeTagLib(int i)
    {
        firePropertyChangeEvent("taglibs",tagLibraries.remove(i),null);
    }

    /**
     * A servlet mapping removed here stays in the running application until it rebuilds.
     */
    public synchronized void removeServletMapping(int i)
    {
        firePropertyChangeEvent("servletMappings",servletMappings.remove(i),null);
    }

    public synchronized void removeFilterMapping(int i)
    {
        firePropertyChangeEvent("filterMappings",filterMappings.remove(i),null);

    }

    public synchronized void removeMimeMapping(int i)
    {
        firePropertyChangeEvent("mimeMappings",mimeMappings.remove(i),null);

    }

    /**
     * Read under the lock.
     */
    public synchronized int getDefaultBufferSize()
    {
        return defaultBufferSize;
    }

    /**
     * Negative sizes are rejected here, while parseDeploymentRootNodeValue clamps them to 0.
     */
    public synchronized void setDefaultBufferSize( int size )
    {
        if (size < 0)
            throw new IllegalArgumentException("default-buffer-size cannot be negative.");
        
        defaultBufferSize = size;

        // A running application gets the new response buffer size at once.
        if (application != null)
            application.setResponseBufferSize(size);
        
        firePropertyChangeEvent("defaultBufferSize",null, new Integer(size));
    }

    /**
     * Resolved relative to the module URL; null when no source directory is set.
     */
    public synchronized URL getSourceURL()
        throws IOException
    {
        if(sourceDirectory!=null) 
            return ConfigUtils.getURL(getURL(),sourceDirectory);
        else
            return null;
    }

    public synchronized String getDefaultCharSet()
    {
        return defaultCharSet;
    }

    /**
     * Stored without an event.
     */
    public synchronized void setDefaultCharSet( String charset )
    {
        this.defaultCharSet = charset;
    }

    /**
     * Removes the first equal role; the event carries it as the old value.
     */
    public synchronized void removeSecurityRole(SecurityRole role){
        if(securityRoles == null)
            return;
        securityRoles.remove(role);
        firePropertyChangeEvent("securityRoles",role,null);
    }

    /**
     * Searches local filters first, then the parent chain; the first name match wins.
     */
    public synchronized FilterDescriptor getFilter(String name)
    {
        FilterDescriptor filter;

        if(filters!=null)
        {
            for (int i=0;i<filters.size();i++)
            {
                filter = (FilterDescriptor)filters.get(i);

                if (filter.getName().equals(name))
                {
                    return filter;
                }
            }
        }
        
        // An unknown name ends with null at the top.
        if (parent!=null)
        {
            return parent.getFilter(name);
        }

        return null;
    }

    /**
     * Set by replicate-servlet-context.
     */
    public synchronized boolean getReplicateServletContext()
    {
        return replicateServletContext;
    }

    public synchronized boolean isDistributable()
    {
        return distributable;
    }

    /**
     * Changes the flag without storing.
     */
    public synchronized void setDistributable(boolean distributable) throws IOException{
        setDistributable(distributable,false);
    }

    /**
     * When persist is true, store() writes the descriptor; its IOException propagates.
     */
    public synchronized void setDistributable(boolean distributable,boolean persist) throws IOException{
        this.distributable = distributable;
        // The flag is already updated before store runs.
        if(persist)
            store();
    }
    /**
     * Set only by reset from the parent or by subclasses.
     */
    public synchronized boolean getBroadcastSessionsEveryRequest()
    {
        return broadcastSessionsEveryRequest;
    }


    /**
     * An empty or null domain unsets it; the event carries the raw argument.
     */
    public void setSessionCookieDomain(String domain)
    {
        // Treating "" like null keeps getSessionCookieDomain from returning an empty domain.
        if (domain == null || domain.length() == 0)
            sessionCookieDomain = null;
        else
            sessionCookieDomain = domain;
        // The event fires even when nothing changed.
        firePropertyChangeEvent("sessionTracking",null,domain);
    }


    /**
     * Same empty-to-null rule as the domain.
     */
    public void setSessionCookiePath(String path)
    {
        if (path == null || path.length() == 0)
            sessionCookiePath = null;
        else
            sessionCookiePath = path;
        firePropertyChangeEvent("sessionTracking",null,path);
    }

    
    /**
     * Secure and URL-rewriting setters store and fire without an application update.
     */
    public void setSessionCookieIsSecure(boolean secure)
    {
        sessionCookieIsSecure = secure;
        firePropertyChangeEvent("sessionTracking",null,new Boolean(secure));
    }

    
    public void setSessionCookieIsURLRewriting(boolean urlRewriting)
    {
        sessionCookieIsURLRewriting = urlRewriting;
        firePropertyChangeEvent("sessionTracking",null,new Boolean(urlRewriting));
    }

    /**
     * Any integer is stored; 0 counts as unset when written.
     */
    public void setSessionCookieMaxAge(int age)
    {
        sessionCookieMaxAge = age;
        firePropertyChangeEvent("sessionTracking",null,new Integer(age));
    }

    

    /**
     * Returns the content in the web service deployment descriptor
     */
    public final String getwsDeploymentDescriptor() {
        // Null without a web services descriptor.
        if (webServicesDescriptor != null) {
            return ((ServerComponent) webServicesDescriptor).getdeploymentDescriptor();
        }
        return null;
    }

    /**
     * Reads the web services deployment descriptor file from disk as UTF-8. It returns null when
     * no file applies or any step fails, and closes the stream in every case.
     */
    public final String getproprietaryWsDeploymentDescriptor() {
        if (webServicesDescriptor != null) {
            URL deployment_dir = ((ServerComponent) webServicesDescriptor).getDeploymentURL();
            String path = ((ServerComponent) webServicesDescriptor).
                    getDeploymentDescriptorPath();

            // Both the deployment URL and the descriptor path must be known.
            if ((deployment_dir != null) && (path != null)) {
                InputStream fis = null;
                try {
                    String dir = deployment_dir.toString();
                    // The deployment URL must form a file URI; anything else throws and yields
                    // null.
                    File f = new File(new File(new URI(dir)), path);
                    fis = new BufferedInputStream(new FileInputStream(f));
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    // Reads 1024 bytes at a time until read returns -1.
                    int count = fis.read(buf);
                    while (count > 0) {
                        baos.write(buf, 0, count);
                        count = fis.read(buf);
                    }
                    try {
                        // Falls back to the platform default charset if UTF-8 were unsupported.
                        return baos.toString("UTF-8");
                    } catch (java.io.UnsupportedEncodingException unsEx) {
                        return baos.toString();
                    }
                } catch (Exception e) {
                    // Any failure while reading gives null.
                    return null;
                } finally {
                    // Close failures are only logged at FINE.
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            m_traceLogger.log(Level.FINE,"Error occured while closing file.", e);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Any failure, including a missing archive or module, is logged at FINE and returns "".
     */
    public final String getWebURL() {
        try {
            WebModule webModule = archive.getWebApplication(shortName);
            // The module's context root may itself be null.
            return webModule.getContextRoot();
        } catch (Throwable t) {
            // Logged at FINE only, so the failure does not show at default log levels.
            m_traceLogger.log(Level.FINE,"Error in getWebuRL()", t);

            return "";
        }
    }

    /**
     * Finds a WebComponentDescriptor for a particular name
     */
    public WebComponentDescriptor getWebComponentByName( String name ) 
    {
        // Searches the merged servlets, parent first, without JSP-only entries.
        Iterator itr = getServlets().iterator();

        while( itr.hasNext() ) {

            WebComponentDescriptor next = (WebComponentDescriptor)itr.next();

            // The first match in parent-first order wins.
            if( next.getName().equals( name ) ) {
                return next;
            }
        }

        return null;
    }

    /**
     * Same search by canonical name.
     */
    public WebComponentDescriptor getWebComponentByCanonicalName(String name) {
        Iterator itr = getServlets().iterator();

        while (itr.hasNext()) {

            WebComponentDescriptor next = (WebComponentDescriptor) itr.next();

            // Canonical names must be non-null for the comparison.
            if (next.getCanonicalName().equals(name)) {
                return next;
            }
        }   

        return null;
    }

    /**
     * The WebModule's value wins; without one, the local value or "/" is returned.
     */
    public String getContextRoot() {

        // getModuleDescriptor is looked up on every call.
        if(getModuleDescriptor() != null) {
            return getModuleDescriptor().getContextRoot();
        } else {
            // Defaults the field itself to "/".
            if (contextRoot == null) {
                contextRoot = "/";
            }

            return contextRoot;
        }
    }

    /**
     * Updates the WebModule when there is one, and always the local field.
     */
    public void setContextRoot(String contextRoot) {
        WebModule webModule = getModuleDescriptor();

        if (webModule != null) {
            webModule.setContextRoot(contextRoot);
        }

        // The local field keeps the value for when no module exists.
        this.contextRoot = contextRoot;
    }

    /**
     * The WebModule's flag wins over the local field.
     */
    public boolean isAccessLog() {
        if(getModuleDescriptor() != null) {
            return getModuleDescriptor().getAccessLog();
        } else {  
            return accessLog;   
        }
    }

    /**
     * Only "true" enables logging; without a WebModule or with a null value, nothing changes.
     */
    public void setAccessLog(String value) {
        WebModule webModule = getModuleDescriptor();

        // The local flag is changed only together with the module.
        if ((webModule != null) && (value != null)) {
            webModule.setAccessLog(value.equals("true"));
            accessLog = value.equals("true");
        }
    }

    /**
     * Null without an archive; otherwise the archive's module for the short name, which may be
     * null.
     */
    public WebModule getModuleDescriptor() {

        if ( archive == null )
            return null;
        else    
            return archive.getWebApplication(shortName);   
    }

    /**
     * True for a synthetic descriptor.
     */
    public boolean isSynthetic() {
        return synthetic;
    }

    /**
     * Null when the parsed document had no DOCTYPE.
     */
    public DocumentType getWebXMLDoctype() {
        return webXMLDoctype;
    }

    /**
     * Parse the supplied list of locale to encoding mappings, and store them in
     * the descriptor
	 * @param parent the DOM node whose children hold the list of locale to encoding mappings
	 */
	private synchronized void parseLocaleEncodingMappingList(Node parent) {
		// Reads each locale-encoding-mapping. Entries missing a locale or an encoding are skipped,
		// and a repeated locale keeps the last encoding.
		NodeList nodes = parent.getChildNodes();
		Node node = null;
		String name = null;
		String locale = null;
		String encoding = null;
		// Created lazily and kept across calls, so several lists add up.
		if (localeEncodingMap == null)
			localeEncodingMap = new HashMap();
		for (int i=0 ; i<nodes.getLength() ; i++) {
			node = nodes.item(i);
			name = node.getNodeName();
			// Text and comment nodes are skipped.
			if (name.startsWith("#"))
				continue;
			if (name.equals("locale-encoding-mapping")) {
				// Reset for each mapping so values do not carry over.
				encoding = null;
				locale = null;

				//parse the subnodes
				NodeList subnodes = node.getChildNodes();
				Node subnode = null;
				for (int j=0 ; j<subnodes.getLength() ; j++) {
					subnode = subnodes.item(j);
					name = subnode.getNodeName();
					if (name.startsWith("#"))
						continue;
					if (name.equals("locale"))
						locale = XMLUtils.getStringValue(subnode);
					else if (name.equals("encoding"))
						encoding = XMLUtils.getStringValue(subnode);
				}
				//Add this new name to the list
				if ((locale != null) && (encoding != null))
					localeEncodingMap.put(locale.toUpperCase(), encoding);
			}
		}
	}

	/**
	 * Returns the encoding for a given locale. The encoding is determined by looking into the localeEncoding Map
	 * of the current descriptor. If not found, the search continues into the parents of this descriptor.
	 * @param locale the locale for which the encoding is wanted
	 * @return the matched encoding or null if not found
	 */
	public String getEncoding(String locale) {
		// Case-insensitive lookup at this level, then the parent chain; for example, "en_us" finds
		// an entry stored as "EN_US".
		String encoding = null;
		// locale must be non-null whenever a map exists.
		if (localeEncodingMap != null)
			encoding = (String)localeEncodingMap.get(locale.toUpperCase());
		// A parent is asked only when this level has no match.
		if ((encoding == null) && (parent != null))
			encoding = parent.getEncoding(locale);
			
		return encoding;
		
	}
	
/**
 * The raw list, possibly null and possibly shared with the parent.
 */
public List getContextParams(){
  return this.parameters;
}

	/**
	 * The live map, keyed by upper-cased locales.
	 */
	public HashMap getLocaleEncodingMappingList() { return localeEncodingMap;}

    /**
     * A configured directory wins. Otherwise "WEB-INF/src" is returned when that folder exists
     * under the document root, else "WEB-INF/classes".
     */
    public String getSourceDirectory()
    {
        if ( sourceDirectory == null )
        {
		  	File webRootDir = null;

		  	try {
		  		// Any failure leaves webRootDir null.
		  		webRootDir = ContextUtils.getFile(this.getDocumentRoot(), false);
		  	}
		  	catch(InstantiationException e) {  }
		  	catch(Exception e) {  }

		  	// The root is canonicalized before the check.
		  	if (webRootDir != null) {
		    	webRootDir=oracle.classloader.util.FileUtils.getCanonicalFile(webRootDir);
		  	}

            // With a null root, new File(null, path) makes the check relative to the working
            // directory.
            File srcDir = new File( webRootDir, "WEB-INF/src" );

            // srcDir is never null here; only existence decides.
            if ( srcDir != null && srcDir.exists() )
                return new String( "WEB-INF/src" );
            else
                return new String( "WEB-INF/classes" );
        }

        return sourceDirectory;
    }

    public void setSourceDirectory( String newDirectory )
    {
        sourceDirectory = newDirectory;

        firePropertyChangeEvent( "sourceDirectory", null, newDirectory );
    }

    /**
     * Joins raw classpath tokens with commas; for example, "lib/a.jar" and "classes" give
     * "lib/a.jar,classes", which addClasspath splits again.
     */
    public String getClasspath()
    {
        if ( this.privateRelativeClasspaths != null )
        {
            String     classpath = "";

            for ( int i = 0; i < this.privateRelativeClasspaths.size(); i++ )
            {
                // No leading comma before the first entry.
                if ( i != 0 )
                    classpath += ",";

                classpath += ( ( String )this.privateRelativeClasspaths.get( i ) );
            }

            return classpath;
        }

        return null;
    }

    /**
     * Clears tokens and codebases, then parses the new path, so codebases copied from the parent
     * are dropped too.
     */
    public synchronized void setClasspath( String newClasspath )
        throws InstantiationException
    {
        // Clearing first lets the new path fully replace the old one.
        if ( this.privateRelativeClasspaths != null )
            this.privateRelativeClasspaths.clear();

        if ( codebases != null )
            codebases.clear();

        // A failure here leaves the lists cleared or partly rebuilt.
        addClasspath( newClasspath );

        firePropertyChangeEvent( "classpath", null, newClasspath );
    }

    /**
     * Returns one mapping per EJB reference that has a location; references without one are left
     * out.
     */
    public synchronized List getEJBReferenceMappings()
    {
        List       ejbReferences = this.getEJBReferences();

        if ( ejbReferences != null )
        {
            List       ejbRefMappings = new ArrayList();

            for ( int i = 0; i < ejbReferences.size(); i++ )
            {
                EJBReference       ref = ( ( EJBReference )ejbReferences.get( i ) );

                // Only located references have something to map.
                if(ref.getLocation() != null) 
                    ejbRefMappings.add( new WebModuleEjbRefMapping( ref.getName(), ref.getLocation() ) );
            }

            return ejbRefMappings; 
        }

        return Collections.EMPTY_LIST;
    } 

    /**
     * Clears every reference location, then sets locations from mappings with matching names;
     * references not named end without a location. A null mapping list changes nothing.
     */
    public synchronized void setEJBReferenceMappings( List mappings )
    {
        List       ejbReferences = this.getEJBReferences();

        // Nothing changes unless both lists are non-null.
        if ( ejbReferences != null && mappings != null )
        {
            for ( int j = 0; j < ejbReferences.size(); j++ )
            {
                EJBReference       ref = ( EJBReference )ejbReferences.get( j );

                // Every location is cleared before the new mappings are applied.
                ref.setLocation( null );
            }

            if ( mappings == null )
                return;

            for ( int i = 0; i < mappings.size(); i++ )
            {
                WebModuleEjbRefMapping       newValue = ( WebModuleEjbRefMapping )mappings.get( i );

                for ( int j = 0; j < ejbReferences.size(); j++ )
                {
                    EJBReference       oldValue = ( EJBReference )ejbReferences.get( j );

                    // The first reference with the name takes the location; unknown names are
                    // ignored.
                    if ( newValue.getName().equals( oldValue.getName() ) )
                    {
                        oldValue.setLocation( newValue.getLocation() );

                        break;
                    }
                }
            }

            // The event carries the reference list.
            firePropertyChangeEvent( "ejbReferenceMappings", null, ejbReferences );
        }
    }

    /**
     * An unknown name changes nothing and fires nothing.
     */
    public synchronized void setEJBReferenceMapping( String name, String location )
    {
        EJBReference ref = this.getEJBReference( name );

        if ( ref != null )
        {
            ref.setLocation( location );

            firePropertyChangeEvent( "ejbReferenceMappings", null, ref );
        }
    }

    /**
     * One mapping per environment entry with a runtime value.
     */
    public synchronized List getEnvironmentEntryMappings()
    {
        List       environmentEntries = this.getEnvironmentEntries();

        if ( environmentEntries != null )
        {
            List       envEntries = new ArrayList();

            for ( int i = 0; i < environmentEntries.size(); i++ )
            {
                EnvironmentEntry       entry = ( ( EnvironmentEntry )environmentEntries.get( i ) );

                // Entries without a runtime value are left out.
                if(entry.getRuntimeValue() != null)
                    envEntries.add( new WebModuleEnvEntryMapping( entry.getName(), entry.getRuntimeValue() ) );
            }

            return envEntries;
        }
        
        return Collections.EMPTY_LIST;
    }



  // Callbacks for the web module MBeans

  public synchronized void setEnvironmentEntryMappings(List v)
  {
    // Clears every runtime value, then applies the new ones by name, in the same way as
    // setEJBReferenceMappings.
    List oldValue = getEnvironmentEntries();
    // A null list on either side changes nothing.
    if (oldValue == null || v == null) return;

    // Clearing first means entries not in the new list lose their runtime value.
    for (int i = 0; i < oldValue.size(); i++)
    {
      EnvironmentEntry o = (EnvironmentEntry) oldValue.get(i);
      o.setRuntimeValue(null);
    }

    // Each mapping sets the first entry with its name; unknown names are ignored.
    for (int c = 0; c < v.size(); c++)
    {
      WebModuleEnvEntryMapping newValue = (WebModuleEnvEntryMapping) v.get(c);
      for (int i = 0; i < oldValue.size(); i++)
      {
        EnvironmentEntry o = (EnvironmentEntry) oldValue.get(i);
        // Names are compared exactly.
        if (newValue.getName().equals(o.getName()))
        {
          o.setRuntimeValue(newValue.getValue());
          break;
        }
      }
    }

    // The event carries the entry list.
    firePropertyChangeEvent("environmentEntries", null, oldValue);
  }

  /**
   * Sets one entry's runtime value; an unknown name does nothing.
   */
  public synchronized void setEnvironmentEntry(String name, String value)
  {
    EnvironmentEntry o = getEnvironmentEntry(name);
    if (o != null) {
      o.setRuntimeValue(value);
      // The event's new value is the environmentEntries field rather than the delegate's list.
      firePropertyChangeEvent("environmentEntries", null, environmentEntries);
    }
  }

  public WebModuleLoginConfig getLoginConfig()
  {
    // authMethod codes: 0 none, 1 basic, 2 digest, 4 form, 8 client certificate
    if (authMethod == 0 && realmName == null)
      return null;

    // An unknown code leaves the type null in the result.
    String type = null;
    if (authMethod == 1)
      type = "BASIC";
    else if (authMethod == 8)
      type = "CLIENT-CERT";
    else if (authMethod == 2)
      type = "DIGEST";
    else if (authMethod == 4)
      type = "FORM";


    // The pages are returned as stored, slash-prefixed if they came from login-config.
    return new WebModuleLoginConfig(
                    type,
                    realmName,
                    formLoginPage,
                    formErrorPage);
  }

  /**
   * Wraps jspConfig even when it is null.
   */
  public WebModuleJspConfig getJspConfig()
  {
      return new WebModuleJspConfig(jspConfig);
  }

  /**
   * Non-local EJB references, in delegate order.
   */
  public List getRemoteEJBReferences()
  {
    List l = getEJBReferences();
    if (l == null)
      return Collections.EMPTY_LIST;

    List r = new ArrayList();

    Iterator it = l.iterator();
    while (it.hasNext())
    {
      EJBReference ref = (EJBReference) it.next();

      // isLocal splits the list into two disjoint results.
      if (!ref.isLocal())
        r.add(ref);
    }

    return r;
  }

  /**
   * The local counterpart of getRemoteEJBReferences.
   */
  public List getLocalEJBReferences()
  {
    List l = getEJBReferences();
    if (l == null)
      return Collections.EMPTY_LIST;

    List r = new ArrayList();

    Iterator it = l.iterator();
    while (it.hasNext())
    {
      EJBReference ref = (EJBReference) it.next();

      if (ref.isLocal())
        r.add(ref);
    }

    return r;
  }

  /**
   * Attaching lets later setters push changes into the running application.
   */
  public void setHttpApplication(HttpApplication application)
  {
    this.application = application;
  }

	/**
	 * Builds a snapshot of the session settings; changes to it take effect only through
	 * setSessionTracking.
	 */
	public WebModuleSessionTracking getSessionTracking()
	{
		WebModuleSessionTracking rv = new WebModuleSessionTracking();

		// The cookie flag is mapped to "enabled" or "disabled", the words setSessionTracking reads
		// back.
		rv.setUseCookies(sendSessionCookie ? "enabled" : "disabled");
		// The max age travels as a string, which setSessionTracking parses.
		rv.setCookieMaxAge(String.valueOf(sessionCookieMaxAge));
		rv.setCookieDomain(sessionCookieDomain);
		rv.setCookiePath(sessionCookiePath);
		rv.setIsSecure(sessionCookieIsSecure);
		rv.setIsURLRewriting(sessionCookieIsURLRewriting);
		rv.setAutoJoinSession(autoJoinSession);

		// The tracker list is passed as the descriptor holds it.
		rv.setSessionTrackers(getSessionTrackers());
System.out.println("getSessionTracking.sessionCookieIsSecure="+sessionCookieIsSecure);

		return rv;
	}

	/**
	 * Applies every field of the given object at once. The cookie flag needs exactly "enabled",
	 * and a non-numeric max age throws NumberFormatException after the cookie flag has already
	 * been set.
	 */
	public synchronized void setSessionTracking(WebModuleSessionTracking rv)
	{
		sendSessionCookie = rv.getUseCookies().equals("enabled");
		// The string from getCookieMaxAge must be an integer.
		sessionCookieMaxAge = Integer.parseInt(rv.getCookieMaxAge());
		sessionCookieDomain = rv.getCookieDomain();
		sessionCookiePath = rv.getCookiePath();
		autoJoinSession = rv.getAutoJoinSession();
		// The caller's tracker list is adopted as it is.
		sessionTrackerServlets = rv.getSessionTrackers();
		sessionCookieIsSecure = rv.getIsSecure();
		sessionCookieIsURLRewriting = rv.getIsURLRewriting();
System.out.println("setSessionTracking.sessionCookieIsSecure="+sessionCookieIsSecure);

		firePropertyChangeEvent("sessionTracking", null, rv);
	}

	/**
	 * Replaces the whole tracker list with the caller's list.
	 */
	public synchronized void setSessionTrackers(List addKeys)
	{
		sessionTrackerServlets = addKeys;
		
		firePropertyChangeEvent("sessionTracking", null, null);
	}

	/**
	 * Null keys are rejected like in addSessionTracker; an unknown key still fires the event.
	 */
	public synchronized void removeSessionTracker(String key) throws InstantiationException
	{
		if (key == null)
			throw new InstantiationException (
		"<session-tracker> node with missing servlet-name attribute");

		// Removes the first equal name.
		if (sessionTrackerServlets != null)
			sessionTrackerServlets.remove(key);

		firePropertyChangeEvent("sessionTracking", null, key);
	}
  
  /**
   * One mapping per resource reference that has a location or context attributes.
   */
  public List getResourceRefMappings()
  {
    List resReferences = getResourceReferences();

    if(resReferences == null || resReferences.isEmpty())
     return Collections.EMPTY_LIST;

    List mappings = new ArrayList();
    for(int c=0; c<resReferences.size(); c++)
    {
      ResourceReference ref = (ResourceReference)resReferences.get(c);
      Properties p = ref.getContextAttributes();
      // A reference with neither has nothing to map.
      if (ref.getLocation() != null || (p != null && !p.isEmpty()))
        mappings.add(new WebModuleResourceRefMapping(ref));
    }

    return mappings;
  }

  /**
   * Saves each reference's location and attributes, clears them, then applies the new mappings by
   * name. If anything throws while applying, the saved state is restored and no event fires.
   */
  public void setResourceRefMappings(List newMappings)
  {
    List resReferences = getResourceReferences();
    // The saved lists are index-aligned with the references.
    List l = new ArrayList(resReferences != null ? resReferences.size() : 0);
    List m = new ArrayList(resReferences != null ? resReferences.size() : 0);

    if (resReferences != null)
    {
      // Saving and clearing happen in one pass.
      for (int i = 0; i < resReferences.size(); i++)
      {
        ResourceReference ref = (ResourceReference) resReferences.get(i);
        l.add(ref.getLocation());
        m.add(ref.getContextAttributes());
        ref.setLocation(null);
        ref.resetContextAttributes();
      }

      // The restore below depends on the same ordering of resReferences.
      try
      {
        // if anything fails for this method then restore the old state

        if (newMappings != null)
        {
          // A null list just leaves every reference cleared.
          for (int i = 0; i < newMappings.size(); i++)
          {
            WebModuleResourceRefMapping refMapping = 
                  (WebModuleResourceRefMapping) newMappings.get(i);

            // Unknown names are ignored.
            ResourceReference ref = getResourceReference(refMapping.getName());
            if (ref != null)
            {
              ref.setResourceRefMapping(refMapping);
            }
          }
        }
        // Fires only on success.
        firePropertyChangeEvent("resourceReferenceMappings", null, null);
      }
      catch (Exception e)
      {
        // Puts back every saved location and attribute set.
        for (int i = 0; i < resReferences.size(); i++)
        {
          ResourceReference ref = (ResourceReference) resReferences.get(i);
          ref.setLocation((String) l.get(i));
          ref.setContextAttributes((Properties) m.get(i));
        }
      }
    }
  }

  /**
   * An empty or null value clears the location. The event fires even when the name is unknown,
   * with a null reference.
   */
  public void setResourceRefMappingLocation(String name, String value)
  {
    ResourceReference ref = getResourceReference(name);
    if (ref != null)
    {
      // The empty-to-null rule keeps empty locations from being stored.
      if (value != null && value.length() != 0)
        ref.setLocation(value);
      else
        ref.setLocation(null);
    }
    // Note this event name differs from the one setResourceRefMappings uses.
    firePropertyChangeEvent("resourceRefMappings", null, ref);
  }

  /**
   * Sets or, for an empty value, removes the context-location attribute.
   */
  public void setResourceRefMappingContextLocation(String name, String value)
  {
    ResourceReference ref = getResourceReference(name);
    if (ref != null)
    {
      if (value != null && value.length() != 0)
      {
        // The attribute key is the literal context-location.
        ref.addContextAttribute("context-location", value);
      }
      else
      {
        ref.removeContextAttribute("context-location");
      }
    }

    firePropertyChangeEvent("resourceRefMappings", null, ref);
  }

  /**
   * Adds one context attribute; an unknown reference name changes nothing but still fires.
   */
  public void addResourceRefMappingContextAttribute(String name, String key,
                                                String value)
  {
    ResourceReference ref = getResourceReference(name);
    if (ref != null)
    {
      ref.addContextAttribute(key, value);
    }
    firePropertyChangeEvent("resourceRefMappings", null, ref);
  }

  /**
   * Removes one context attribute by key.
   */
  public void removeResourceRefMappingContextAttribute(String name, String key)
  {
    ResourceReference ref = getResourceReference(name);
    if (ref != null)
      ref.removeContextAttribute(key);
    firePropertyChangeEvent("resourceRefMappings", null, ref);
  }

  /**
   * Registers MBeans only for servlets declared locally, not for inherited or JSP-only entries.
   */
  public void loadAllServletMBeans(String applicationName, String moduleName)
  {
    if (servlets != null && !servlets.isEmpty())
      for (int i = 0; i < servlets.size(); i++)
      {
        ServletDescriptor sd = (ServletDescriptor) servlets.get(i);
        // Each servlet's name is passed along with the application and module names.
        Servlet.addServletMBean(sd, sd.getName(), applicationName, moduleName);
      }
  }

  /**
   * autoCreate is true, so a missing name yields a new unsaved descriptor at the top level, or the
   * parent's lookup result in a child.
   */
  public void loadServletMBean(String applicationName, String moduleName,
                               String name)
  {
    Servlet.addServletMBean(getServletDescriptor(name, true), name,
                            applicationName, moduleName);
  }

  /**
   * Used by getServletDirectory when no local value exists.
   */
  private String getDefaultServletDirectory()
  {
    // A parent resolves its own local value or asks further up.
    if(parent != null)
      return parent.getServletDirectory();

    // Reached only at the top level, where the local value is already known to be null from
    // getServletDirectory.
    if(servletDirectory != null)
      return servletDirectory;

    return "";
  }

  /**
   * Forwards to storeDeployment, which writes the deployment descriptor.
   */
  public void persistUpdates()
    throws IOException, InstantiationException
  {
    storeDeployment();
  }

  /**
   * Records each property name once, in order of first change, then notifies listeners through the
   * superclass.
   */
  public void firePropertyChangeEvent(String name, Object a, Object b)
  {
    if (propertyChangeList == null)
      propertyChangeList = new ArrayList();
    // contains keeps the list free of duplicates.
    if (! propertyChangeList.contains(name))
      propertyChangeList.add(name);
    // The superclass notification still fires on every call.
    super.firePropertyChangeEvent( name, a, b);
  }

 /**
  * Writes the XML for the properties that have changed.
  */
  protected void writeChangedXML(PrintWriter out, String indention)
    throws IOException
  {
    // Writes management changes into the inner web-app of the deployment descriptor. Only
    // mbeanFilterMappings, mbeanWelcomeFiles, servlet-loadOnStartup and session-timeout produce
    // output.
    if(propertyChangeList == null || propertyChangeList.isEmpty())
      return;

    for (int i = 0; i < propertyChangeList.size(); i++)
    {
      String name = (String) propertyChangeList.get(i);

      // Every local filter mapping is written, regardless of its source.
      if (name.equals("mbeanFilterMappings"))
      {
        // filters
        if (filterMappings != null && (filterMappings.size() > 0))
        {
          XMLUtils.writeAll(filterMappings, out, indention + "\t");
        }
      }
      else if (name.equals("mbeanWelcomeFiles"))
      {
        // welcome files
        if (welcomeFiles != null && (welcomeFiles.size() > 0))
        {
          out.println(indention + "\t<welcome-file-list>");

          XMLUtils.writeStrings(welcomeFiles, "welcome-file", out, indention + "\t\t");

          out.println(indention + "\t</welcome-file-list>");
        }
      }
      else if (name.equals("servlet-loadOnStartup"))
      {
        // servlets
        if (servlets != null && (servlets.size() > 0))
        {
          // Only servlets whose own change list contains loadOnStartup are written.
          String tmpIndent = indention + "\t";
          for (int j = 0; j < servlets.size(); j++)
          {
            ServletDescriptor desc = (ServletDescriptor) servlets.get(j);
            List _list = desc.getPropertyChangeList();

            // A servlet with no recorded changes is skipped.
            if (_list != null && (!_list.isEmpty()))
              if (_list.contains("loadOnStartup"))
                desc.writeXML(out, tmpIndent);
          }
        }
      }
      else if (name.equals("session-timeout"))
      {
      // session config
         out.println(indention + "\t<session-config>");
         // Whole minutes are written as minutes, other values with "s"; for example, 90 seconds
         // gives "90s".
         if (sessionTimeout % 60 == 0)
            out.println(indention + "\t\t<session-timeout>" + (this.sessionTimeout / 60) + "</session-timeout>");
         else
            out.println(indention + "\t\t<session-timeout>" + this.sessionTimeout + "s</session-timeout>");
         out.println(indention + "\t</session-config>");
      }
    }
  }

  /**
   * Retrieve the DOCTYPE related public identifier from the doctype of the 
   * <code>web.xml</code>. Return <code>true</code> if it's a valid pre2.4
   * public id.
   * @return <code>true</code> if the given document has a pre-2.4 DOCTYPE.
   *          Otherwise <code>false</code>.
   */
  public boolean isPre24WebXml()
  {
    // No DOCTYPE, as in schema-based descriptors, means not pre-2.4.
    if (getWebXMLDoctype() == null)
      return false;

    // Only the public id is checked; the system id is ignored.
    String pId = getWebXMLDoctype().getPublicId();

    // Exactly the 2.2 and 2.3 public ids count.
    return ("-//Sun Microsystems, Inc.//DTD Web Application 2.2//EN".equals(pId) ||
            "-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN".equals(pId) );
  }
  /**
   * Set around parsing of the deployment XML so parsed elements get flagged by their source.
   */
  public void setParsingOrionXML(boolean isParsingOrionXML)
  {
    this.isParsingOrionXML = isParsingOrionXML;
  }

  /**
   * Returns true if the JSP configuration has properties defined.
   */
  public boolean isJspPropertyGroupDefined()
  {
    // True when jsp-config defines any properties.
    if (jspConfig != null)
    {
      return jspConfig.getProperties() != null && !jspConfig.getProperties().isEmpty();
    }
    return false;
  }
  /**
   * Returns true if the OJSP configuration has properties defined.
   */
  public boolean isOJSPPropertyGroupDefined()
  {
    // Same check for the OJSP configuration.
    if (ojspConfig != null)
    {
      return ojspConfig.getProperties() != null && !ojspConfig.getProperties().isEmpty();
    }
    return false;
  }

  /**
  * Returns the ojsp initialization parameters from the descriptor object.
  */
  public OjspInitDescriptor getOjspInitDescriptor()
  {
    // Null unless ojsp-init was read from the deployment XML.
    return ojspInit;
  }

	// Finds the servlet whose class name matches the given class
	protected ServletDescriptor getServletDescriptor(Class c)
	{
		// Searches merged servlets, parent first; each has a class name because addServlet keeps
		// those without one in jsps.
		for (Iterator it = getServlets().iterator(); it.hasNext();)
		{
			ServletDescriptor sd = (ServletDescriptor) it.next();
			// Matches the fully qualified class name; the first match wins.
			if (sd.getClassName().equals(c.getName()))
				return sd;
		}

		return null;
	}

	// Finds the filter whose class name matches the given class
	protected FilterDescriptor getFilterDescriptor(Class c)
	{
		// Same search over merged filters, which must have class names.
		for (Iterator it = getFilters().iterator(); it.hasNext();)
		{
			FilterDescriptor sd = (FilterDescriptor) it.next();
			if (sd.getClassName().equals(c.getName()))
				return sd;
		}

		return null;
	}

	/**
	 * Same search over merged listeners.
	 */
	public ListenerDescriptor getListenerDescriptor(Class c)
	{
		for (Iterator it = getListeners().iterator(); it.hasNext();)
		{
			ListenerDescriptor ld = (ListenerDescriptor) it.next();
			if (ld.getClassName().equals(c.getName()))
				return ld;
		}

		return null;
  }

  /**
   * False only for a 2.5 WAR whose metadata-complete is "false".
   */
  public boolean isWarFull()
  {
    return warMetadataComplete;
  }

  /**
   * True when the module counts as a 2.5 WAR.
   */
  public boolean isWarVersion25()
  {
    return warVersion25;
  }

 /**
  * Helper method to write a simple XML element with a string value
  */
  private void writeXMLElement(PrintWriter p, String indent, String element, String value)
  {
    // Skips null values and adds one tab after indent; the value is XML-encoded.
    if (value != null)
      p.println(indent + "\t<" + element + ">" + XMLUtils.encode(value) + "</" + element + ">");
  }

 /**
  * Wrapper helper method to write a list of Objects
  */
  private void writeAllXMLElements(PrintWriter p, String indent, List v)
    throws IOException
  {
    // Empty or null lists write nothing.
    if(v == null || v.isEmpty())
      return;

    // The first element's type decides the writer for the whole list.
    if( v.get(0) instanceof WebApp24Descriptor ) 
    {
      for (Iterator it = v.iterator();it.hasNext();)
        ((WebApp24Descriptor) it.next()).writeWebApp24XML(p, indent + "\t");
    }
    else
      
    XMLUtils.writeAll(v, p, indent + "\t");
  }

 /**
  * Helper method to write <locale-encoding-mapping-list> to the descriptor XML file
  */
  private void writeLocaleEncodingMap (PrintWriter out, String indent)
  {
    // Lower-cases the language part of each stored key before writing; for example, "EN_US" is
    // written as "en_US" and "JA" as "ja".
    if (localeEncodingMap != null && !localeEncodingMap.isEmpty())
    {
      out.println(indent + "\t<locale-encoding-mapping-list>");
      
      Map.Entry entry;
      String localeTextValue;
      int delimiterIndex;
      Iterator i = localeEncodingMap.entrySet().iterator();
      while (i.hasNext())
      {
        entry = (Map.Entry) i.next();

        // Keys were upper-cased by parseLocaleEncodingMappingList.
        localeTextValue = (String) entry.getKey();
        // Only the part before the first underscore is lower-cased.
        delimiterIndex = localeTextValue.indexOf('_');
        // The part from the underscore on keeps its upper case.
        localeTextValue = delimiterIndex != -1 ? 
                          localeTextValue.substring(0, delimiterIndex).toLowerCase() + 
                          localeTextValue.substring(delimiterIndex)
                          : localeTextValue.toLowerCase();

        out.println(indent + "\t\t<locale-encoding-mapping>");
        writeXMLElement(out, indent+"\t\t", "locale", localeTextValue);
        writeXMLElement(out, indent+"\t\t", "encoding", (String) entry.getValue());
        out.println(indent + "\t\t</locale-encoding-mapping>");
      }

      out.println(indent + "\t</locale-encoding-mapping-list>");
    }
  }


  /**
   * Class to method name, null when no pre-destroy element was read.
   */
  public Properties getPreDestroyConfig()
  {
    return m_preDestroyConfig;
  }

  public Properties getPostConstructConfig()
  {
    return m_postConstructConfig;
  }

  //Iterates through the child nodes to get
  //the callback class and method.
  //Checks for duplicate class names
  private Properties parseLifecycleConfig(Node node, Properties properties)
         throws InstantiationException
  {
    // Reads one callback's class and method from its children. Both are required, and a class
    // already present in properties is an error.
    String className = null;
    String methodName = null;

    NodeList nodes = node.getChildNodes();

    String currNodeName;
    Node currentNode;

    // Unknown children are ignored.
    if (nodes != null)
      for (int j = 0; j < nodes.getLength(); j ++)
      {
        currentNode = nodes.item(j);
        currNodeName = currentNode.getNodeName();
        // The child element names read here are life-cycle-callback-class and
        // life-cycle-callback-method.
        if (currNodeName.equals("life-cycle-callback-class"))
          className = XMLUtils.getStringValue(currentNode);
        else if (currNodeName.equals("life-cycle-callback-method"))
          methodName = XMLUtils.getStringValue(currentNode);
      }

    // A missing class or method is an error.
    if ((className == null || methodName == null))
      throw new InstantiationException( "life-cycle-callback-class or life-cycle-callback-name is missing.");
    else
    {
      // Created on the first callback so the caller can keep the result.
      if (properties == null)
        properties = new Properties();

      // Properties.put returns the previous method, so a non-null result means the class was
      // already configured.
      if (properties.put(className,  methodName) != null)
        throw new InstantiationException("Duplicate life-cycle-callback-method for : " + className);
    }
    // The caller stores the returned object back into its field.
    return properties;
  }


  /**
   * Only stores the flag; reset clears it.
   */
  public void setMetadataParsed(boolean isParsed)
  {
    m_metadataParsed = isParsed;
  }

  /**
   * False after reset until a caller sets it.
   */
  public boolean getMetadataParsed()
  {
    return m_metadataParsed;
  }


  /**
   * The display-name of the web module as configured, without any default; null if none.
   */
  public String getDisplayNameOnly()
  {
    return getDisplayName();
  }

  // Settings of the older orion-web.xml that this descriptor no longer reads. They answer with
  // the values an application gets when it leaves them out.

  /** Resources are not looked up per locale. */
  public boolean getInternationalizeResources()
  {
    return false;
  }

  /** The locale comes from Accept-Language, not from the user. */
  public boolean getRetrieveLocaleFromUser()
  {
    return false;
  }

  /**
   * The multicast address, port and id of the cluster of the application (cluster-address,
   * cluster-port and cluster-id of orion-web-app). Unset (null, 0, 0) means the parent's.
   */
  protected String clusterAddress;
  protected int clusterPort;
  protected long clusterID;

  /** Absolute URLs to this application get the session id too (session-tracking autoencode-absolute-urls). */
  protected boolean autoEncodeAbsoluteSessionURLs;

  /**
   * The cluster address of this level or the nearest parent. Fails when none is set or the host
   * is unknown.
   */
  public synchronized java.net.InetAddress getClusterAddress()
    throws InstantiationException
  {
    // The nearest level with an address wins. Without one anywhere, the top level throws; an
    // unresolvable host throws too.
    if (clusterAddress == null)
    {
      if (parent != null)
        return parent.getClusterAddress();
      throw new InstantiationException("No cluster address set for " + getName());
    }
    try
    {
      // The name is resolved through the platform's host lookup.
      return java.net.InetAddress.getByName(clusterAddress);
    }
    catch (java.net.UnknownHostException e)
    {
      throw new InstantiationException("Unknown cluster address: " + clusterAddress);
    }
  }

  /**
   * A blank or null address unsets it.
   */
  public synchronized void setClusteringAddress(String address)
  {
    String old = clusterAddress;
    // Trimmed; blank or null unsets, so the parent's address applies again.
    clusterAddress = (address == null || address.trim().length() == 0) ? null : address.trim();
    firePropertyChangeEvent("clustering", old, clusterAddress);
  }

  /**
   * The cluster port of this level or the nearest parent, the given port when none is set.
   */
  public synchronized int getClusterPort(int port)
  {
    // A positive local port wins; otherwise the parent chain is asked, and the given port is the
    // final default.
    if (clusterPort > 0)
      return clusterPort;
    // The default passes unchanged through every level.
    return parent != null ? parent.getClusterPort(port) : port;
  }

  /**
   * 0 or less unsets it.
   */
  public synchronized void setClusteringPort(int port)
  {
    int old = clusterPort;
    // Values of 0 or less are stored as 0, meaning unset.
    clusterPort = port > 0 ? port : 0;
    firePropertyChangeEvent("clustering", new Integer(old), new Integer(clusterPort));
  }

  /**
   * The cluster id of this level or the nearest parent, 0 when none is set.
   */
  public synchronized long getClusterID()
  {
    // A positive local id wins; otherwise the parent chain is asked, ending at 0.
    if (clusterID > 0)
      return clusterID;
    return parent != null ? parent.getClusterID() : 0;
  }

  /**
   * 0 or less unsets it.
   */
  public synchronized void setClusteringID(long id)
  {
    long old = clusterID;
    // Same clamping to 0 as the port.
    clusterID = id > 0 ? id : 0;
    firePropertyChangeEvent("clustering", new Long(old), new Long(clusterID));
  }

  /** URLs are encoded only when session URL rewriting is on. */
  public boolean getAutoEncodeSessionURLs()
  {
    return getSessionCookieIsURLRewriting();
  }

  /**
   * Turns session URL rewriting (url-rewriting of session-tracking) on or off.
   */
  public void setAutoEncodeSessionURLs(boolean autoEncode)
  {
    setSessionCookieIsURLRewriting(autoEncode);
  }

  /**
   * Inherited from the parent in reset and overridden by session-tracking's
   * autoencode-absolute-urls.
   */
  public synchronized boolean getAutoEncodeAbsoluteSessionURLs()
  {
    return autoEncodeAbsoluteSessionURLs;
  }

  public synchronized void setAutoEncodeAbsoluteSessionURLs(boolean autoEncode)
  {
    // Fires sessionTracking with the new value.
    autoEncodeAbsoluteSessionURLs = autoEncode;
    firePropertyChangeEvent("sessionTracking", null, Boolean.valueOf(autoEncode));
  }

  /** Orion filters (servlets run before dispatch) are replaced by web.xml filters. */
  public Map getOrionFilters()
  {
    return Collections.EMPTY_MAP;
  }

  /** Sessions are not bound to the client address. */
  public int getSessionHostmask()
  {
    return 0;
  }

  /** No separate secure version of the application. */
  public String getSecureVersion()
  {
    return null;
  }
}
