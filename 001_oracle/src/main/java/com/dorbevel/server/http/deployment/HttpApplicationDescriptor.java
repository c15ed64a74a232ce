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
    protected HttpApplication application;
    private J2EEContextConfigDelegate m_configDelegate = new J2EEContextConfigDelegate(this);

    protected String shortName;
    protected String sourceDirectory;
    private HttpApplicationDescriptor parent;
    protected int jspTimeout;
    protected boolean simpleJspMapping;
    private boolean defaultJspPatternCheckDone;
    private String globalJspServletName;
    protected boolean enableJspDispatcherShortCut;
    /**
     * The entries are concatenated without separators, matching how definedGlobalJspUrlPattern is
     * built.
     */
    private static final String defaultGlobalJspUrlPattern = "*.jsp*.JSP*.jspx*.sqljsp*.SQLJSP";
    private String definedGlobalJspUrlPattern = "";

    protected List filters;
    protected List filterMappings;
    protected List listeners;
    protected IconDescriptor icon;
    protected boolean distributable;

    protected List parameters;
    protected List servlets = null;
    protected List jsps = null;
    protected List welcomeFiles;
    protected List securityConstraints;
    protected List servletMappings;
    protected List mimeMappings;
    protected List errorPages;
    protected List environmentEntries;
    protected List securityRoles;
    protected String realmName;
    protected int authMethod = 1;
    protected boolean ssoAuth;
    protected Properties securityFilterProperties;
    protected int searchLocalClassesFirst = 0;
    protected int includeWarManifestClassPath = 0;
    protected String formLoginPage;
    protected String formErrorPage;
    /**
     * 20*60 = 1200, restored by reset when there is no parent.
     */
    protected int sessionTimeout = 20*60;
    protected List tagLibraries;
    protected Properties virtualMappings;
    protected String defaultCharSet;
    protected boolean iso8859Convert;
    protected boolean wared;
    protected boolean development;
    protected boolean packaged;
    protected URL persistenceURL;
    protected String persistenceURLPath;

    protected URL jspCacheURL;
    protected String jspCacheURLPath;
    protected String jspCacheTlds;
    protected Object tldCache;
    protected String jspTaglibLocations;

    protected boolean jspPrintNull;

    /**
     * 4*512 = 2048, restored by reset when there is no parent.
     */
    protected int defaultBufferSize = 4*512;

    protected String temporaryDirectoryString = "./" + "temp";

    protected File temporaryDirectory;

    protected String resourceRoot = "./" + "resources";
    protected String defaultContentType = "application/octet-stream";
    
    protected boolean explicitDefaultContentType = false;

    protected String servletDirectory = null;

    protected boolean autoJoinSession;

    protected long fileModificationCheckInterval = 1*1000;

    protected List codebases;

    protected List privateRelativeClasspaths;

    protected List sessionTrackerServlets;
    protected List requestTrackerServlets;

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

    AccessRegionSet accessRegionSet;

    protected File mimeMappingsFile;
    protected long mimeMappingsLastModified;
    protected String mimeMappingsPath;
    protected EnterpriseArchive archive;
    protected boolean replicateServletContext;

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
    protected String contextRoot;
    protected boolean accessLog = false;

    protected JspConfigDescriptor jspConfig = null;
    protected OJSPConfigDescriptor ojspConfig = null;
    protected OjspInitDescriptor ojspInit = null;

    protected  DocumentType webXMLDoctype = null;
    protected boolean synthetic = false;
    private final String JSPServletName = "oracle.jsp.runtimev2.JspServlet";

    /**
     * Define the mapping for locale to encoding pair.
     */
    protected HashMap localeEncodingMap;

    protected static final String SECURITY_CONSTRAINTS = "securityConstraints";
    protected static final String SECURITY_ROLES = "securityRoles";

    private JACCPropertyChangeListener listener;

    protected static final String SERVLETS = "servlets";
    protected static final String JSPS = "jsps";
    private boolean isSessionConfigSet = false;
    private boolean isLoginConfigSet = false;
    private boolean isParsingOrionXML = false;
    private boolean warVersion25 = false;
    private boolean warMetadataComplete = true;
    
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
    
    private boolean m_metadataParsed = false;
    
    private String createConfigId() {
       return archive.getName();
    }

    public String getConfigId() {
       // Null whenever no JACC listener was created.
       if (listener != null) {
         return listener.configId;
       }
       return null;
    }

    /**
     * The archive's own cluster config wins, then the parent chain is searched. Null means no
     * level defines one. The archive must be non-null.
     */
    public JGroupConfig getClusterConfig ()
    {
         JGroupConfig jcfg = archive.getClusterConfig();
         if (jcfg != null)
          return jcfg;
         if (parent != null)
            return parent.getClusterConfig();
         else
            return null;
    }
    
    private void createJACCListener() {
       if (listener != null) {
          return;
       }
       // The listener is created at most once, and only when JACC is enabled. Its config id comes
       // from the archive name, so the archive must be non-null in that case.
       if (JaccWrapper.isJaccEnabled()) {
          listener = new JACCPropertyChangeListener(createConfigId());
          addPropertyChangeListener(listener);
       }
    }
  
    public HttpApplicationDescriptor( EnterpriseArchive archive, String shortName, HttpApplicationDescriptor parent, UserManager parentUserManager, boolean wared )
    {
        this.parent = parent;
        this.shortName = shortName;
        this.archive = archive;
        this.wared = wared;
        createJACCListener();
        // A null archive or a compatibility below 1 leaves warVersion25 false.
        if (archive != null && archive.getCompatibility() >= 1) {
            warVersion25 = true;
        }

    }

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

    public synchronized void setAllowDirectoryBrowsing( boolean allowed ) {
        this.directoryBrowsingAllowed = allowed;
    }

    /**
     * Resets the internal state.
     */
    protected void reset() {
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
        welcomeFiles = null;
        securityConstraints = null;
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
        // Packaged modules get an empty resource root on reset, while the field initializer always
        // starts at "./resources". The packaged flag is not cleared here, so its value from before
        // the reset decides this.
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
        enableJspDispatcherShortCut = true;

        autoReloadDynamicPages = true;
        autoReloadBeans = true;

        defaultCharSet = null;

        accessRegionSet = null;

        broadcastSessionsEveryRequest = false;

        jspConfig = null;
        ojspConfig = null;
        webXMLDoctype = null;
        // The map is emptied rather than dropped, so the same object survives a reset.
        if (null != this.localeEncodingMap)
            localeEncodingMap.clear();
        isSessionConfigSet=false;
        isLoginConfigSet = false;
        //
        // Read from parent (if available)
        //

        if ( parent != null ) {
            defaultCharSet = parent.defaultCharSet;
        	defaultBufferSize = parent.defaultBufferSize;
        	storeSourceUsingClassName = parent.storeSourceUsingClassName;
            // jspTimeout is only set from a parent. Without one it keeps whatever value it had
            // before the reset.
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

			// persistenceURLPath was nulled above, so without a parent value the child stays null.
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

			try {
                // virtualMappings was set to null above, so a fresh Properties is always created
                // here and filled with the parent's entries. If getVirtualMappings throws, the
                // exception is dropped and the child keeps an empty map.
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
        // These are cleared after the parent copy; no parent supplies values for them.
        propertyChangeList = null;
        m_preDestroyConfig = null;
        m_postConstructConfig = null;
    }

    /**
     * Parses a top-level node of the web application descriptor.
     */
    public void parseMainNode( Node node ) throws InstantiationException {
        // The doctype is captured again for every top-level node, so it always reflects the
        // current document.
        webXMLDoctype = getDoctype();

        String name = node.getNodeName();

        // The config delegate sees every node first. When it claims one, none of the web.xml
        // branches below run, even for names such as "servlet".
        if ( m_configDelegate.parseNode( node ) ) {
            return;
        } else if ( name.equals( "icon" ) ) {
            icon = new IconDescriptor(node);
        } else if ( name.equals( "distributable" ) ) {
            distributable = true;
        } else if ( name.equals( "context-param" ) ) {
            parseContextParameter( node );
        } else if ( name.equals( "servlet" ) ) {
          // The CTS flag chooses the ServletDescriptor constructor that also receives
          // isPre24WebXml. A JACC change listener is attached only when the JACC listener exists
          // and JACC is enabled; otherwise null is passed.
          if (ServerProperties.getOracleCtsUseCtsFlags()) {
            if (listener != null && JaccWrapper.isJaccEnabled()) {
                listener.createServletChangeListener();
                ServletDescriptor servletDescriptor = new ServletDescriptor(node, getURL(), listener.createServletChangeListener(), this, isPre24WebXml());
                // Servlets declared while parsing the orion web file are marked so they can be
                // told apart from web.xml ones.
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
            FilterDescriptor filterDescriptor = new FilterDescriptor(node);
            if (isParsingOrionXML) {
                filterDescriptor.setPartOfOrionWeb(true);
            }
            addFilter(filterDescriptor);
        } else if ( name.equals( "filter-mapping" ) ) {
            addFilterMapping( new FilterMapping( node, isParsingOrionXML ) );
        } else if ( name.equals( "listener" )) {
            addListener(new ListenerDescriptor( node));
        } else if ( name.equals( "servlet-mapping" )) {
            ServletMapping mapping = new ServletMapping( node, isParsingOrionXML );
            String urlpattern = mapping.getURLPattern();
            // Only a top-level descriptor (no parent) collects patterns mapped to the global JSP
            // servlet. Patterns are joined with no separator, e.g. "*.jsp" then "*.jspx" gives
            // "*.jsp*.jspx", the same form as defaultGlobalJspUrlPattern.
            if ((null == parent) && (null != globalJspServletName))
                if ( mapping.getServletName().equals( globalJspServletName )) {
                    definedGlobalJspUrlPattern = definedGlobalJspUrlPattern + urlpattern;
                }

            // Once cleared, simpleJspMapping stays false until reset. A pattern ending in "*"
            // clears it in any module. For a child module, any pattern that isJspUrlPattern
            // accepts also clears it.
            if (simpleJspMapping && ((urlpattern != null && urlpattern.endsWith( "*" )) || (parent != null && isJspUrlPattern(urlpattern) )) ) {
                    simpleJspMapping = false;
            }
            addServletMapping( mapping );
        } else if ( name.equals( "session-config" )) {
            // A second session-config is rejected only when the CTS flags are on. Otherwise the
            // later one is parsed over the earlier one.
            if (isSessionConfigSet && ServerProperties.getOracleCtsUseCtsFlags()) {
                throw new InstantiationException("Duplicate session-config");
            }
            parseSessionConfig( node );
            isSessionConfigSet = true;
        } else if ( name.equals( "mime-mapping" )) {
            addMimeMapping( new MimeMapping( node ));
        } else if ( name.equals( "welcome-file-list" )) {
            parseWelcomeFiles( node );
        } else if ( name.equals( "error-page" )) {
            parseErrorPage( node );
        } else if ( name.equals( "login-config" )) {
            // Same rule as session-config: a duplicate login-config fails only under the CTS
            // flags, and is otherwise parsed again.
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
            // Under the CTS flags a second jsp-config fails; otherwise it replaces the first.
            if( jspConfig != null && ServerProperties.getOracleCtsUseCtsFlags())
                throw new InstantiationException("Duplicate jsp-config");
            jspConfig = new JspConfigDescriptor(this, node);
        } else if (name.equals( "locale-encoding-mapping-list")) {
            parseLocaleEncodingMappingList(node);
        } else if (name.equals( "pre-destroy")) {
            m_preDestroyConfig = parseLifecycleConfig(node, m_preDestroyConfig);
        } else if (name.equals( "post-construct")) {
            m_postConstructConfig = parseLifecycleConfig(node, m_postConstructConfig);
        } else {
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
        // Null means no deployment data is applied.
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
        // Without WEB-INF/webservices.xml this does nothing and webServicesDescriptor keeps its
        // previous value.
        if (ContextUtils.isInContext(getContext(),"WEB-INF/webservices.xml")) {
          try {
            webServicesDescriptor = WebServicesDescriptorFactory.getInstance().newWebServicesDescriptor(this);
          } catch (Exception e) {
            // Only the message is kept; the original exception is not attached.
            throw new InstantiationException(e.getMessage());
          }
          // Order matters: the subname and deployment context are set before init, and the
          // deployment data before initDeployment reads it.
          webServicesDescriptor.setDefaultDeploymentSubname("WEB-INF");
          ((ServerComponent)webServicesDescriptor).setDeploymentContext(getDeploymentContext());
          ((ServerComponent)webServicesDescriptor).init();
          // The bytes are decoded with the platform default charset.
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
        // Synthetic descriptors of any other type are ignored.
        if (syntheticDescriptor instanceof WebServicesDescriptor)
            init((WebServicesDescriptor)syntheticDescriptor);
    }
}
