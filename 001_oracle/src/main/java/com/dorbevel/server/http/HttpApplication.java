package com.dorbevel.server.http;

import EDU.oswego.cs.dl.util.concurrent.ConcurrentReaderHashMap;
import EDU.oswego.cs.dl.util.concurrent.SynchronizedInt;
import com.dorbevel.net.AccessRegionSet;
import com.dorbevel.security.UserManager;
import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationComponentCallBackIf;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ContextContainer;
import com.dorbevel.server.Refreshable;
import com.dorbevel.server.ejb.persistence.PersistenceUnitManager;
import com.dorbevel.server.ejb.persistence.PersistenceUnitManagerFactory;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;
import com.dorbevel.server.http.deployment.ServletDescriptor;
import com.dorbevel.server.http.deployment.ServletMapping;
import com.dorbevel.util.AttributeContainer;
import com.dorbevel.util.Base64Utils;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.HTTPProperties;
import com.dorbevel.util.StringUtils;
import com.oracle.bricks.j2ee.JGroupConfig;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.servlet.Filter;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextAttributeListener;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletRequestAttributeListener;
import javax.servlet.ServletRequestListener;
import javax.servlet.http.HttpSessionActivationListener;
import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionContext;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;
import oracle.classloader.PolicyClassLoader;
import oracle.dms.instrument.NounIntf;
import oracle.dms.instrument.PhaseEventIntf;
import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.admin.management.callbackinterfaces.ServletCallBackIf;
import oracle.oc4j.admin.management.util.CollectionModificationEvent;
import oracle.oc4j.admin.management.util.CollectionModificationListener;
import oracle.oc4j.admin.management.util.NotifyingMap;
import oracle.oc4j.hooks.WebApplicationProtocol;

/**
 * Web module runtime. It serves as the servlet context, session context, attribute container and
 * refresh target for one web application on one site.
 */
public class HttpApplication 
	implements HttpSessionContext,
			   ServletContext,
  	           ContextContainer,
			   JSPPageCompilationContext,
			   AttributeContainer,
			   ApplicationComponentCallBackIf,
			   Refreshable {
	
	/**
	 * Mirrors changes to servletInstances as servlet management beans. It only fires for changes
	 * made through the NotifyingMap wrapper, and config must be an HttpApplicationDescriptor.
	 */
	class ServletInstancesCollectionModificationListener implements CollectionModificationListener
	{
		public final void notifyRemove(CollectionModificationEvent event)
		{
			String servletName = event.getKey().toString();
			HttpApplication.this.removeServletMBean(servletName);
		}
		
		public final void notifyAdd(CollectionModificationEvent event)
		{
			String servletName = event.getKey().toString();
			Object value = event.getValue();
			HttpApplicationDescriptor httpDescriptor = (HttpApplicationDescriptor)HttpApplication.this.config;
			// Synthetic applications never get servlet beans, but removals are still passed on.
			if (httpDescriptor.isSynthetic()) return;
			// Only entries whose descriptor implements ServletCallBackIf get a bean. Other values
			// are ignored.
			if (value instanceof ServletInstanceInfo) {
				ServletDescriptor descriptor = ((ServletInstanceInfo)value).descriptor;
				if (descriptor instanceof ServletCallBackIf) {
					ServletCallBackIf callBack = (ServletCallBackIf)descriptor;
					HttpApplication.this.addServletMBean(callBack, servletName);
				}
			}
		}
	}
	
	private static final boolean WINDOWS = File.separatorChar == '\\';
	
	public static final String HTTP_SESSION_SHARING_SFSB_JAR = "OC4JINTERNAL_httpSession.jar";
	public static final String HTTP_SESSION_SHARING_SFSB_BEAN = "WebAppsClusterBean";
	
	/**
	 * This is static, so each constructor call resets it for every application in the VM, and the
	 * last one constructed wins.
	 */
	private static boolean disallowAlias = WINDOWS;
	
	public final static int SERIALIZATION_VERSION = 1;
	
	public final static Object COMPILING_JSP = new Object();
	
	public final static boolean RETURN_LOGIN = false;
	
	private final static ByteString jspextn = new ByteString(".jsp");
	
	private final static ByteString jspxextn = new ByteString(".jspx");
	
	final static com.dorbevel.util.ByteString SPECIFIC_END_HOLDER = new com.dorbevel.util.ByteString("");
	
	
	final static com.dorbevel.util.ByteString SLASH_BYTESTRING = new com.dorbevel.util.ByteString("/");
	
	final static com.dorbevel.util.ByteString JSP_PRECOMPILE_BYTESTING = new com.dorbevel.util.ByteString("jsp_precompile");
	
	final static com.dorbevel.util.ByteString EMPTY_BYTESTRING = new com.dorbevel.util.ByteString("");
	
	final static byte[] SECURE_COOKIE_ATTRIBUTE = "; secure".getBytes();
	
	final static byte[] HTTPONLY_COOKIE_ATTRIBUTE = "; HttpOnly".getBytes();
	
	final static String DEFAULT_CHARSET_ENCODING = "ISO-8859-1";
	
	private final static int TRANSFER_SERIALIZABLE = 1;
	
	private final static int TRANSFER_REMOTEOBJECT = 2;
	
	private final static int TRANSFER_END = 3;
	
	boolean shared;
	
	boolean isAccessLog = true;
	
	Context componentContext;
	
	HttpApplicationConfig config;
	
	String defaultContentType;
	
	ByteString servletDirectory;
	
	protected boolean distributable;
	
	public HttpQueryParser queryParser;
	
	protected ServletContextListener[] contextListeners;
	
	protected ServletContextAttributeListener[] contextAttributeListeners;
	
	protected HttpSessionAttributeListener[] sessionAttributeListeners;
	
	protected HttpSessionListener[] sessionListeners;
	
	protected HttpSessionActivationListener[] sessionActivationListeners;
	
	protected ServletRequestListener[] requestListeners;
	
	protected ServletRequestAttributeListener[] requestAttributeListeners;
	
	protected List jspTldListenerDescriptors = null;
	
	protected boolean initializing;
	
	protected int responseBufferSize = 2048;
	
	protected List restartHookList;
	
	protected ArrayList invalidateSessions = new ArrayList(3);
	
	protected Application application;
	
	protected String defaultCharSet;

	protected ByteString defaultServletName;
	
	protected ServletInstanceInfo defaultServletInstance;
	
	protected File jspCacheFile;
	
	protected String jspCacheTlds;
	
	protected int jspTldCacheLevel;
	
	protected String jspTaglibLocations;
	
	protected boolean jspPrintNull = true;
	
	protected boolean iso8859Convert = true;
	
	protected boolean flushAllJSP = true;
	
	protected boolean flushAllJSPAtPageUpdate = false;
	
	protected final HashMap jspPages = new HashMap();
	
	protected Set compilingJSPPages = null;
	
	private java.io.File libraryContextFile;
	
	private FileDependency[] libraryContextContent;
	
	private int libraryContextCheckCount;
	
	private java.io.File tldContextFile;
	
	private FileDependency[] tldContextContent;
	
	private int tldContextCheckCount;
	
	protected boolean development;
	
	protected boolean secure;
	
	protected TagLibraryStorage tagLibraryStorage;
	
	JspServletInstanceInfo jspServletInstance;
	
	private boolean destroyed;
	
	private String documentRoot;
	
	private Context documentRootContext;
	
	long configLastModifiedCheckExpires;
	
	protected ServletMapping[] servletMappings = new ServletMapping[0];
	
	protected ServletMapping[] postServletMappings;
	
	private SessionReplicationService replicationService;
	
	ByteString[] defaultDocument;
	
	HttpAuthenticator authenticator;
	
	Servlet accessController;
	
	protected String[] virtualDirectory;
	
	protected String[] realDirectory;
	
	protected long started;
	
	/**
	 * This is the backing map. Writes made directly to it bypass the modification listener.
	 */
	private Map servletInstancesLock = new ConcurrentReaderHashMap();
	
	private Map servletInstances = new NotifyingMap(servletInstancesLock);
	
	private Map jspfileServletInstances = new HashMap();
	
	String contextPath;
	
	protected long lastModifiedCheckExpires;
	
	Map sessions = new HashMap();
	
	HttpSite site;
	
	String name;
	
	ByteString root;
	
	Map attributes = new HashMap();
	
	boolean used = true;
	
	long lastUsed;
	
	String[] errorPage;
	
	List exceptionPages;
	
	ServletInstanceInfo[] sessionTracker;
	
	ServletFilter[] orionFilter;
	
	ServletInstanceInfo[] requestTracker;
	
	RuntimeFilterMapping[] filterMappings;
	
	Filter securityFilter;
	
	boolean securityFilterInited = false;
	
	HttpSessionManager sessionManager;
	
	Map contentTypes;
	
	Map chainingHandlers;
	
	protected Map initParameters;
	
	public final static int SESSION_ID_LENGTH = 32;
	
	private final static byte SESSIONID_ROUTE_SEP = 46;
	
	private byte[] sessionCookiePrefix;
	
	private StringBuffer sessionCookieSuffixBuffer;
	
	private byte[] sessionCookieSuffix;
	
	AccessRegionSet accessRegion;
	
	boolean useHttpCompression = false;
	
	private File temporaryDirectory;
	
	protected UserManager userManager;
	
	private PolicyClassLoader classLoader;
	
	private String classPathCache;
	
	private final static String DEFAULT_PATH_ENCODING = "UTF-8";
	
	private Map libraries;
	
	protected RuntimeExpirationSetting[] expirationSettings;
	
	protected boolean autoJoinSession;
	
	protected boolean directoryBrowsingAllowed;
	
	protected Map roles;
	
	/**
	 * Fixed at 10 slots and never grown here.
	 */
	protected RequestDispatcherCache[] requestDispatcherCache = new RequestDispatcherCache[10];
	
	private int httpApplicationState = 1;
	
	private SynchronizedInt httpReqCount = new SynchronizedInt(0);
	
	private static final String OVERRIDE_COOKIEPATH_KEY = "oc4j.cookie.overridePath";
	
	/**
	 * Read once when the class loads, so later changes to the property are not seen.
	 */
	private static final String m_overrideCookiePath = HTTPProperties.getOc4jCookieOverridePath();
	
	ContentType lastType;
	
	private ConcurrentReaderHashMap filePaths = new ConcurrentReaderHashMap();
	
	private static final File NULL_FILE = new File("");
	
	private SessionAsyncInvalidateHandler sessionAsyncInvalidateHandler;
	
	private NounIntf noun;
	
	private PhaseEventIntf resolveServletPhase;
	
	protected NounIntf webNoun;
	
	protected NounIntf servletsNoun;
	
	PhaseEventIntf processRequestPhase;
	
	PhaseEventIntf contextProcessRequestPhase;
	
	PhaseEventIntf resolveContextPhase;
	
	PhaseEventIntf parseRequestPhase;
	
	PhaseEventIntf sessionActivationPhase;
	
	private FileDependency[] webClasses;
	
	private boolean descriptorUpdated = false;
	
	private boolean userManagerUpdated = false;
	
	private boolean invalidateApplication = false;
	
	private PersistenceUnitManager persistenceUnitManager;
	
	private static Logger m_traceLogger;
	
	private boolean m_processAnnotations;
	
	private Map tagClassMap;
	
	protected boolean isCustomSessionCookieName = false;
	
	protected byte[] sessionCookieNameBytes = "jsessionid".getBytes();
	
	protected byte[] sessionCookieNameUppercaseBytes = "JSESSIONID".getBytes();
	
	private String sessionCookiePath;
	
	private String sessionCookieName;
	
	static final int MAXIMUM_CACHE_SIZE = 102400;
	
	private ConcurrentReaderHashMap myFilesStats = new ConcurrentReaderHashMap();
	
	protected final ConcurrentReaderHashMap cachedFiles = new ConcurrentReaderHashMap();
	
	static final byte[] PRECONDITION_FAILED_MESSAGE = "<HTML><HEAD><TITLE>304 Not Modified</TITLE></HEAD><BODY><H1>412 Precondition Failed</H1></BODY></HTML>".getBytes();
	
	private static final char[] base64CharTable = Base64Utils.getCharTable();
	
	protected ProtectedRegion[] protectedRegions;
	
	private Map filterInstances;
	
	private static final String JDK50_MARKER_METHOD = "getDeclaredAnnotations";
	
	/**
	 * Leaves every field at its default, and no servlet-instance listener is registered.
	 */
	protected HttpApplication()
	{
	}
	
	/**
	 * Same as the full constructor, with access logging on.
	 */
	public HttpApplication(Application application, HttpSite site, HttpApplicationConfig config, String contextPath, String modulePath, boolean shared)
	throws InstantiationException
	{
		this(application, site, config, contextPath, modulePath, shared, true);
	}
	
	public HttpApplication(Application application, HttpSite site, HttpApplicationConfig config, String contextPath, String modulePath, boolean shared, boolean isAccessLog)
	throws InstantiationException
	{
		this.application = application;
		// Hook order is PRE_INIT, bind config to this, POST_INIT, then PRE_START. POST_START fires
		// in the finally block, even when construction throws.
		WebApplicationProtocol.PRE_INIT.fire(config.getURL(), config, this);
		config.setHttpApplication(this);
		WebApplicationProtocol.POST_INIT.fire(config.getURL(), config, this);
		try {
			WebApplicationProtocol.PRE_START.fire(this);
			((NotifyingMap)servletInstances).addCollectionModificationListener(new ServletInstancesCollectionModificationListener());
			
			String disableAlias = HTTPProperties.getAllowFileAlias();
			// With no property set, aliasing is disallowed only on Windows. Otherwise it is
			// disallowed only for the value "false", in any case; any other value allows it.
			if (disableAlias == null) {
				disallowAlias = WINDOWS;
			} else {
				disallowAlias = disableAlias.equalsIgnoreCase("false");
			}

			jspTaglibLocations = config.getTaglibLocations();
			
			jspPrintNull = config.getJspPrintNull();
			iso8859Convert = config.isISO8859Convert();
			development = config.isDevelopment();
			
			if (ApplicationServer.serverExtensionProviders != null)
				for (int i = 0; i < ApplicationServer.serverExtensionProviders.length; i++) {
					ApplicationServer.serverExtensionProviders[i].preInitHttpApplication((AttributeContainer)config, this);
				}
			
			try
			{
				// Logging is wrapped in a try block so that a failure while building the message
				// cannot abort startup.
				if ((application.getServer().getVerbosityLevel() > 3) && (m_traceLogger.isLoggable(Level.FINE)))
					m_traceLogger.log(Level.FINE, "Web-App " + application.getName() + ":" + config.getName() + " (" + site.getConfig().getAddress() + ":" + site.getConfig().getPort() + (contextPath == null ? "" : contextPath) + ") started...");
			} catch (Throwable t) {
				m_traceLogger.log(Level.FINEST, "Exception: " + t.getMessage(), t);
			}
			distributable = config.isDistributable();
			
			defaultCharSet = config.getDefaultCharSet();
			this.responseBufferSize = config.getDefaultBufferSize();
			

			// Before this point, the config parameter is used rather than the field.
			this.config = config;
			this.shared = shared;
			this.isAccessLog = isAccessLog;
			
			this.site = site;
			name = config.getName();
			this.contextPath = contextPath;
			if (this.contextPath == null) {
				this.contextPath = "";
			}
			setDocumentRoot(config.getDocumentRoot());
			directoryBrowsingAllowed = config.getDirectoryBrowsingAllowed();
			userManager = application.getUserManager();
			// Annotations are processed only on JDK 5 or later, and only when isWarFull() is
			// false.
			m_processAnnotations = ((isJDK50()) && (!isWarFull()));
			jspCacheTlds = config.getJspCacheTlds();
			jspTldCacheLevel = getJspTldCacheLevel(jspCacheTlds);
			
			// Remap the TLD cache level when annotations are processed
			if (m_processAnnotations) {
				// When annotations are processed, level 1 becomes -1 and level 0 becomes -2. Other
				// levels are kept.
				if (jspTldCacheLevel == 1)
					jspTldCacheLevel = -1;
				else if (jspTldCacheLevel == 0) {
					jspTldCacheLevel = -2;
				}
			}
			
			// Only a path longer than one character gets a root ByteString. A null, empty or "/"
			// path leaves root null and contextPath "". For example, "/shop" keeps both, while "/"
			// becomes "".
			if ((this.contextPath != null) && (this.contextPath.length() > 1))
			{
				root = application.getServer().byteStringCache.getByteString(this.contextPath);
			}
			else this.contextPath = "";
			setErrorPages(config.getErrorPages());
			
			autoJoinSession = config.getAutoJoinSession();
			
			lastModifiedCheckExpires = config.getLastModifiedCheckInterval();
			defaultDocument = StringUtils.toByteString(config.getDefaultDocuments());
			accessRegion = config.getAccessRegionSet();
			
			defaultContentType = config.getDefaultContentType();
			initParameters = config.getInitParameters();
			initVirtualDirectories(config.getVirtualMappings());
			
			sessionCookieName = null;
			if (sessionCookieName != null) {
				isCustomSessionCookieName = true;
			} else {
				sessionCookieName = "jsessionid";
			}
			

			// The bytes keep both the original and the uppercase spelling, but the stored name is
			// uppercased. The header prefix therefore reads "Set-Cookie: JSESSIONID=".
			String sessionCookieNameUpper = sessionCookieName.toUpperCase();
			sessionCookieNameBytes = sessionCookieName.getBytes();
			sessionCookieNameUppercaseBytes = sessionCookieNameUpper.getBytes();
			sessionCookieName = sessionCookieNameUpper;
			sessionCookiePrefix = ("Set-Cookie: " + sessionCookieName + "=").getBytes();
			sessionCookieSuffixBuffer = new StringBuffer();
			String domain = config.getSessionCookieDomain();
			sessionCookieSuffixBuffer = new StringBuffer();
			// A Domain attribute is added only when one is configured. The path attribute is
			// always added.
			if (domain != null) {
				sessionCookieSuffixBuffer.append("; Domain=");
				sessionCookieSuffixBuffer.append(domain);
			}
			
			sessionCookiePath = config.getSessionCookiePath();
			
			sessionCookieSuffixBuffer.append("; path=");
			// Precedence is the configured path, then the system override, then the context path.
			// An empty context path, or the authorization-share property, gives "/". Spaces become
			// %20 only in the context-derived path. For example, "/my app" gives ";
			// path=/my%20app".
			if (sessionCookiePath == null) {
				String configPath;
				if (m_overrideCookiePath != null) {
					configPath = m_overrideCookiePath;
				} else {
					configPath = getContextPath();
					if ((configPath == null) || (configPath.length() == 0) || (HTTPProperties.getOracleAuthorizationShare()))
					{
						configPath = "/";
					}
					configPath = configPath.replaceAll(" ", "%20");
				}
				sessionCookiePath = configPath;
			}
			sessionCookieSuffixBuffer.append(sessionCookiePath);
			sessionCookieSuffix = sessionCookieSuffixBuffer.toString().getBytes();
			
			// A clustered but non-distributable application is logged and un-clustered, so
			// initReplicationService later keeps only local sessions.
			if ((config.isClustered()) && (!config.isDistributable()))
			{
				String displayPath;
				if (config.getURL() == null) {
					displayPath = this.application.getConfig().getURL() + "/" + modulePath;
				} else {
					displayPath = config.getURL().toString();
				}
				// One trailing separator is dropped, so the appended "/WEB-INF/web.xml" does not
				// double it.
				if ((displayPath.endsWith("/")) || (displayPath.endsWith(File.separator))) {
					displayPath = displayPath.substring(0, displayPath.length() - 1);
				}
				m_traceLogger.log(Level.FINE, "Warning: web-application '" + application.getConfig().getDisplayName() + " - " + config.getDisplayName() + "' is configured to be clustered, but it is not marked as distributable " + "(containing a <distributable /> tag) in it's web.xml (" + displayPath + "/WEB-INF/web.xml)." + "This will result in load balancing but no failover(no replication) for this application.");
				((HttpApplicationDescriptor)config).setClustered(false);
			}
			sessionAsyncInvalidateHandler = new SessionAsyncInvalidateHandler(this.application.getServer().getThreadPool());
			
			initClassLoader();
			createDefaultPersistenceUnitManager();
			initReplicationService(config);
			
			initDynamic(config);
			
			if (ApplicationServer.serverExtensionProviders != null) {
				for (int i = 0; i < ApplicationServer.serverExtensionProviders.length; i++) {
					ApplicationServer.serverExtensionProviders[i].postInitHttpApplication((AttributeContainer)config, this);
				}
			}
			// Set only after the whole initialization has succeeded.
			started = System.currentTimeMillis();
			log(ApplicationServer.VERSION + " Started");
		} finally { WebApplicationProtocol.POST_START.fire(this);
		}
	}
	
	protected String getSessionCookiePath() {
		return sessionCookiePath;
	}
	
	protected String getSessionCookieName() {
		return sessionCookieName;
	}
	
	protected void createDefaultPersistenceUnitManager() {
		setPersistenceUnitManager(PersistenceUnitManagerFactory.createPersistenceUnitManager(this));
		if (getPersistenceUnitManager() != null)
			getPersistenceUnitManager().initialize();
	}
	
	/**
	 * Always starts with a local service, so replicationService is never null even if clustering
	 * setup throws. The database store takes precedence over JGroups. An error is logged and
	 * leaves the local service in place.
	 */
	private void initReplicationService(HttpApplicationConfig config) {
		setReplicationService(new LocalSessionService());
		
		if ((config.isClustered()) && (config.isDistributable())) try {
				JGroupConfig jconfig = config.getClusterConfig();
				if ((jconfig != null) && (jconfig.useDatabase()))
				{
					setReplicationService(new PersistenceHttpService(this, config));
				} else if ((jconfig != null) && (jconfig.isEnabled()))
				{
					setReplicationService(new JGroupHttpService(this, config));
				}
			} catch (Exception e) {
				m_traceLogger.log(Level.FINE, "Unable to initialize clustering: " + e.getMessage() + " (" + e.getClass().getName() + ")");
			}
	}
	
	protected void setReplicationService(SessionReplicationService service)
	{
		replicationService = service;
	}
	
	protected byte[] getSessionCookiePrefix()
	{
		return sessionCookiePrefix;
	}
	
	/**
	 * A positive max age builds a fresh suffix on every call, with Expires computed from the
	 * current time. The 1000L keeps the multiplication in long. For example, 3600 gives now +
	 * 3,600,000 ms. Zero or a negative value returns the cached suffix, which has no Expires.
	 */
	protected byte[] getSessionCookieSuffix()
	{
		int sessionCookieMaxAge = config.getSessionCookieMaxAge();
		if (sessionCookieMaxAge > 0) {
			long millis = System.currentTimeMillis() + sessionCookieMaxAge * 1000L;
			
			String formattedExpire = HttpDateFormat.format3(millis);
			String modifiedSessionCookieSuffix = sessionCookieSuffixBuffer.toString() + "; Expires=" + formattedExpire;
			
			return modifiedSessionCookieSuffix.getBytes();
		}
		
		return sessionCookieSuffix;
	}
	
	/**
	 * Copy-on-write growth by one slot per call, with no duplicate check. Callers holding the old
	 * array keep iterating it unchanged.
	 */
	public synchronized void addServletContextListener(ServletContextListener l)
	{
		if (contextListeners == null) {
			contextListeners = new ServletContextListener[1];
		} else {
			ServletContextListener[] na = new ServletContextListener[contextListeners.length + 1];
			System.arraycopy(contextListeners, 0, na, 0, contextListeners.length);
			contextListeners = na;
		}
		contextListeners[(contextListeners.length - 1)] = l;
	}
	
	/**
	 * The session is removed under the map lock, and destroyed and replicated outside it. An
	 * unknown id does nothing.
	 */
	public void invalidateSession(ByteString name)
	{
		DorbevelHttpSession session;
		synchronized (sessions) {
			session = (DorbevelHttpSession)sessions.remove(name);
		}
		if (session != null) { invalidateSession(session, true);
		}
	}
	
	/**
	 * Not local-only, so the invalidation is also sent to the replication service.
	 */
	protected void invalidateSession(DorbevelHttpSession session, boolean executeListeners)
	{
		invalidateSession(session, false, executeListeners);
	}
	
	/**
	 * Listeners run, but the replication service is not told.
	 */
	protected void invalidateLocalSession(DorbevelHttpSession session)
	{
		invalidateSession(session, true, true);
	}
	
	/**
	 * A null session does nothing. Listeners are called in reverse registration order, before
	 * session.destroy.
	 */
	private void invalidateSession(DorbevelHttpSession session, boolean localOnlyInvalidate, boolean executeListeners)
	{
		if (session != null) {
			if ((sessionListeners != null) && (executeListeners)) {
				// Uses a snapshot of the array, so a concurrent add does not change this loop.
				HttpSessionListener[] listeners = sessionListeners;
				HttpSessionEvent ev = new HttpSessionEvent(session);
				for (int i = listeners.length - 1; i >= 0; i--) {
					listeners[i].sessionDestroyed(ev);
				}
			}
			session.destroy(false, executeListeners);
			
			// Removed again here because the caller may not have removed it from the map.
			synchronized (sessions) {
				if (sessions.containsKey(session.id))
					session = (DorbevelHttpSession)sessions.remove(session.id);
			}
			// Reached with a non-null session even when the map no longer held it, so replication
			// and the DMS stop still run.
			if ((session != null) && (!localOnlyInvalidate)) {
				replicationService.invalidateSession(session.id);
			}
			if ((ApplicationServer.DMS_GATE) && (session != null)) {
				session.getSessionActivationPhase().stop(session.getSessionActivationToken());
			}
		}
	}
	
	public synchronized void addServletContextAttributeListener(ServletContextAttributeListener l)
	{
		if (contextAttributeListeners == null) {
			contextAttributeListeners = new ServletContextAttributeListener[1];
		} else {
			ServletContextAttributeListener[] na = new ServletContextAttributeListener[contextAttributeListeners.length + 1];
			System.arraycopy(contextAttributeListeners, 0, na, 0, contextAttributeListeners.length);
			contextAttributeListeners = na;
		}
		contextAttributeListeners[(contextAttributeListeners.length - 1)] = l;
	}
	
	static
	{
		// Runs at class initialization, before any constructor, which logs unconditionally.
		m_traceLogger = TraceLogger.getLogger(HttpApplication.class);
	}
}
