/*
 * Runs one web module as a servlet context: the constructor reads its config and builds the
 * session-cookie bytes, class loader and session service, then initDynamic builds listeners,
 * filters, mappings, content types, authenticator and protected regions, restores sessions and
 * preloads servlets. getRequestDispatcher resolves a path through the JSP shortcut, servlet
 * directory, servlet mappings, static files and default dispatcher, checking protected regions.
 * include and includeGeneric send static files, answering conditional and range headers and
 * caching small ones. findServlet loads servlets lazily behind a placeholder in servletInstances;
 * reset rebuilds all of this with a new loader, and destroy persists sessions before tearing down.
 */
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
import com.dorbevel.util.OC4JProperties;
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
import com.dorbevel.naming.file.FileContext;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.http.deployment.ExpirationSetting;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessController;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContextEvent;
import javax.servlet.http.HttpSession;
import oracle.j2ee.util.SetContextClassLoaderAction;
import oracle.oc4j.security.OC4JPrivilegedAction;
import oracle.oc4j.security.OC4JSecurity;
import com.dorbevel.security.User;
import com.dorbevel.server.ApplicationServerThread;
import com.dorbevel.server.deployment.UserManagerConfig;
import com.dorbevel.util.ClassUtils;
import java.io.Serializable;
import java.util.Date;
import javax.servlet.ServletContextAttributeEvent;
import javax.servlet.ServletException;
import javax.servlet.SingleThreadModel;
import javax.servlet.http.HttpSessionBindingListener;
import oracle.oc4j.admin.internal.Notifier;
import java.util.Iterator;
import javax.servlet.http.HttpServletResponse;
import com.dorbevel.util.ArrayUtils;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.ParseException;
import java.util.StringTokenizer;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import com.dorbevel.server.http.deployment.MimeMapping;
import java.util.Properties;
import javax.servlet.http.HttpServletRequest;
import com.dorbevel.server.http.deployment.FilterDescriptor;
import com.dorbevel.server.http.deployment.FilterMapping;
import com.dorbevel.server.http.deployment.ListenerDescriptor;
import com.dorbevel.server.http.deployment.ResourceCollection;
import com.dorbevel.server.http.deployment.SecurityConstraint;
import com.dorbevel.util.ByteStringCache;
import oracle.oc4j.security.SecurityUtil;
import oracle.security.jazn.oc4j.WebSSOAuthenticator;
import com.dorbevel.naming.ContextUtils;
import com.dorbevel.server.http.deployment.ErrorPage;
import oracle.classloader.ClassLoaderQuery;
import oracle.classloader.ConfigurationOrigin;
import oracle.classloader.ConfigurationPolicy;
import oracle.classloader.ProtectionPolicy;
import oracle.classloader.SearchPolicy;
import oracle.classloader.util.FileUtils;
import oracle.classloader.util.VersionNumber;
import oracle.oc4j.loader.CompilingSearchPolicy;
import oracle.oc4j.loader.OC4JProtectionPolicy;
import oracle.oc4j.loader.config.OC4JConfigurationPolicy;
import oracle.oc4j.loader.config.OC4JConfigurationType;
import com.dorbevel.io.IOUtils;
import com.dorbevel.server.RuntimeSecurityRole;
import com.dorbevel.server.administration.ApplicationResourceFinder;
import com.dorbevel.server.deployment.SecurityRole;
import com.dorbevel.server.deployment.SecurityRoleContainer;
import com.dorbevel.server.ejb.EJBOutputStream;
import com.dorbevel.util.MarkupUtils;
import com.oracle.naming.J2EEContext;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.net.PasswordAuthentication;
import java.util.HashSet;
import javax.naming.NamingException;
import oracle.oc4j.security.acc.JaccWrapper;
import com.dorbevel.net.AddressContainer;
import com.dorbevel.server.deployment.SecurityRoleReference;
import com.dorbevel.server.http.administration.HttpSessionRuntimeInfo;
import com.dorbevel.server.http.deployment.TagLibraryUse;
import com.dorbevel.xml.XMLConfig;
import java.util.Collection;
import javax.servlet.ServletConfig;
import com.dorbevel.compiler.LinkedCompiler;
import com.dorbevel.server.ejb.EJBInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.rmi.Remote;
import com.dorbevel.server.DependencyManager;
import com.dorbevel.server.http.deployment.WARAnnotationParser;
import com.dorbevel.server.http.deployment.WARDependencyManager;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Random;
import javax.naming.InitialContext;
import oracle.oc4j.configuration.J2EEContextConfigDelegate;

/**
 * This is an implementation of a J2EE-compliant HttpApplication (servlet
 * container).
 */



/**
 * Internal abstraction of an application.
 */

/* ************************************************************************** */
/*  H t t p A p p l i c a t i o n                                             */
/* ************************************************************************** */

public class HttpApplication 
	implements HttpSessionContext,
			   ServletContext,
  	           ContextContainer,
			   JSPPageCompilationContext,
			   AttributeContainer,
			   ApplicationComponentCallBackIf,
			   Refreshable {
	
	/**
	 * Forwards additions to and removals from the servletInstances NotifyingMap to the management
	 * layer, so that each loaded servlet is registered under its name while it is in the map and
	 * unregistered when it leaves.
	 */
	class ServletInstancesCollectionModificationListener implements CollectionModificationListener
	{
		public final void notifyRemove(CollectionModificationEvent event)
		{
			// Removals fire both for real servlet entries and for the plain Object placeholders
			// that findServlet removes after a failed or empty load, so unregistering may be asked
			// for a name that was never registered.
			String servletName = event.getKey().toString();
			HttpApplication.this.removeServletMBean(servletName);
		}
		
		public final void notifyAdd(CollectionModificationEvent event)
		{
			String servletName = event.getKey().toString();
			Object value = event.getValue();
			HttpApplicationDescriptor httpDescriptor = (HttpApplicationDescriptor)HttpApplication.this.config;
			// Synthetic descriptors never get a servlet bean, whatever their servlets are.
			if (httpDescriptor.isSynthetic()) return;
			// The instanceof test skips the plain Object placeholders that findServlet stores
			// while a servlet is loading; only a finished ServletInstanceInfo is registered.
			if (value instanceof ServletInstanceInfo) {
				ServletDescriptor descriptor = ((ServletInstanceInfo)value).descriptor;
				if (descriptor instanceof ServletCallBackIf) {
					// No cast is written here, so ServletDescriptor itself is assignable to
					// ServletCallBackIf; the instanceof test above only guards against a null
					// descriptor.
					ServletCallBackIf callBack = descriptor;
					HttpApplication.this.addServletMBean(callBack, servletName);
				}
			}
		}
	}
	
	/**
	 * True only where the platform file separator is a backslash; it switches on the reserved-name
	 * checks of isLegalFileSystemPath and is the default for disallowAlias.
	 */
	private static final boolean WINDOWS = File.separatorChar == '\\';
	
	public static final String HTTP_SESSION_SHARING_SFSB_JAR = "OC4JINTERNAL_httpSession.jar";
	public static final String HTTP_SESSION_SHARING_SFSB_BEAN = "WebAppsClusterBean";
	
	/**
	 * Static, so every HttpApplication constructor overwrites it for all applications in the JVM;
	 * when true, getFileForPath and the JSP shortcut refuse files whose canonical path differs
	 * from the path that was asked for.
	 */
	private static boolean disallowAlias = WINDOWS;
	
	/**
	 * Matches the version number that writeState writes first and readState requires.
	 */
	public final static int SERIALIZATION_VERSION = 1;
	
	/**
	 * Sentinel value put into jspPages under a page's path while getJSP compiles it;
	 * getJSPPageCore waits on jspPages for as long as this object is found there, and getJSP's
	 * finally block removes it.
	 */
	public final static Object COMPILING_JSP = new Object();
	
	public final static boolean RETURN_LOGIN = false;
	
	/**
	 * Compared with the end of a servlet path by isJspExtension when the simple JSP mapping is
	 * configured.
	 */
	private final static ByteString jspextn = new ByteString(".jsp");
	
	private final static ByteString jspxextn = new ByteString(".jspx");
	
	final static com.dorbevel.util.ByteString SPECIFIC_END_HOLDER = new com.dorbevel.util.ByteString("");
	
	
	final static com.dorbevel.util.ByteString SLASH_BYTESTRING = new com.dorbevel.util.ByteString("/");
	
	/**
	 * Searched for in the raw query string by serviceJSP to find a precompile request without
	 * parsing parameters.
	 */
	final static com.dorbevel.util.ByteString JSP_PRECOMPILE_BYTESTING = new com.dorbevel.util.ByteString("jsp_precompile");
	
	final static com.dorbevel.util.ByteString EMPTY_BYTESTRING = new com.dorbevel.util.ByteString("");
	
	final static byte[] SECURE_COOKIE_ATTRIBUTE = "; secure".getBytes();
	
	final static byte[] HTTPONLY_COOKIE_ATTRIBUTE = "; HttpOnly".getBytes();
	
	/**
	 * Fallback character set for responses when the module configures none.
	 */
	final static String DEFAULT_CHARSET_ENCODING = "ISO-8859-1";
	
	/**
	 * The marker values 1 and 3 written by writeEntry and writeEntries and read back by
	 * readEntries equal these constants; readEntries stops on any byte other than 1.
	 */
	private final static int TRANSFER_SERIALIZABLE = 1;
	
	private final static int TRANSFER_REMOTEOBJECT = 2;
	
	private final static int TRANSFER_END = 3;
	
	/**
	 * Returned by isShared; set from the constructor argument.
	 */
	boolean shared;
	
	boolean isAccessLog = true;
	
	Context componentContext;
	
	/**
	 * Also cast to HttpApplicationDescriptor and XMLConfig in many places, so any config given to
	 * this class must be one of those.
	 */
	HttpApplicationConfig config;
	
	String defaultContentType;
	
	/**
	 * Set by initServletDir to the configured servlet directory with a trailing '/', or to an
	 * empty ByteString, which switches off the servlet-directory branch of getRequestDispatcher.
	 */
	ByteString servletDirectory;
	
	protected boolean distributable;
	
	/**
	 * Created on first use by getQueryParser and then reused for every caller.
	 */
	public HttpQueryParser queryParser;
	
	/**
	 * The listener arrays below are grown by one element per add call, under the object lock, and
	 * replaced as a whole; readers take the field once and iterate that array. initDynamic sets
	 * most of them back to null before listeners are registered again.
	 */
	protected ServletContextListener[] contextListeners;
	
	protected ServletContextAttributeListener[] contextAttributeListeners;
	
	protected HttpSessionAttributeListener[] sessionAttributeListeners;
	
	protected HttpSessionListener[] sessionListeners;
	
	protected HttpSessionActivationListener[] sessionActivationListeners;
	
	protected ServletRequestListener[] requestListeners;
	
	protected ServletRequestAttributeListener[] requestAttributeListeners;
	
	/**
	 * Filled once, on the first call of getTldListenerDescriptors, and kept across resets;
	 * getJspTldListenerDescriptor looks up lifecycle methods of TLD listeners in it.
	 */
	protected List jspTldListenerDescriptors = null;
	
	protected boolean initializing;
	
	/**
	 * Starts at 2048 and is replaced by the configured default buffer size in the constructor or
	 * by setResponseBufferSize.
	 */
	protected int responseBufferSize = 2048;
	
	/**
	 * Holds alternating pairs of HttpSite and servlet name; fireRestartHooks consumes two entries
	 * per hook.
	 */
	protected List restartHookList;
	
	/**
	 * Scratch list reused by _checkSessionTimeouts while it holds the sessions lock; it is cleared
	 * after each sweep.
	 */
	protected ArrayList invalidateSessions = new ArrayList(3);
	
	protected Application application;
	
	protected String defaultCharSet;

	/**
	 * Set by initServletMappings to the servlet name of the mapping whose init returned false;
	 * getDefaultDispatcher sends unmatched paths to it when it is not null.
	 */
	protected ByteString defaultServletName;
	
	/**
	 * Cached instance of the default servlet; getDefaultDispatcher drops it when it is invalidated
	 * or its class or source changed.
	 */
	protected ServletInstanceInfo defaultServletInstance;
	
	/**
	 * Directory under which getJSP stores and reads compiled page objects; null when no JSP cache
	 * directory is configured.
	 */
	protected File jspCacheFile;
	
	protected String jspCacheTlds;
	
	/**
	 * Derived from jspCacheTlds by getJspTldCacheLevel (0, 1 or 2) and remapped to -1 or -2 by the
	 * constructor when annotations are processed; isTldUpdated does no checking for levels above
	 * 1.
	 */
	protected int jspTldCacheLevel;
	
	protected String jspTaglibLocations;
	
	protected boolean jspPrintNull = true;
	
	protected boolean iso8859Convert = true;
	
	/**
	 * When true, getJSP flushes all compiled pages whenever a page that uses beans needs
	 * recompiling, or any page does if flushAllJSPAtPageUpdate is also true.
	 */
	protected boolean flushAllJSP = true;
	
	protected boolean flushAllJSPAtPageUpdate = false;
	
	/**
	 * Maps a servlet path ByteString to its JSPPage, or to COMPILING_JSP while a thread compiles
	 * it; the map is also the monitor on which compiling threads and waiters synchronise and wait.
	 */
	protected final HashMap jspPages = new HashMap();
	
	protected Set compilingJSPPages = null;
	
	/**
	 * Snapshot of WEB-INF/lib taken by initUpdateFields and compared by isLibUpdated; the check
	 * counter limits that comparison to every sixth call.
	 */
	private java.io.File libraryContextFile;
	
	private FileDependency[] libraryContextContent;
	
	private int libraryContextCheckCount;
	
	/**
	 * Same snapshot scheme as the library fields above, for the unjarred TLD files under WEB-INF,
	 * checked by isTldUpdated.
	 */
	private java.io.File tldContextFile;
	
	private FileDependency[] tldContextContent;
	
	private int tldContextCheckCount;
	
	protected boolean development;
	
	protected boolean secure;
	
	/**
	 * Created lazily by getTagLibContext and set to null by reset, so tag libraries are looked up
	 * again with the new class loader.
	 */
	protected TagLibraryStorage tagLibraryStorage;
	
	/**
	 * Set by loadServlet when a servlet's class name contains "JspServlet"; while it is set,
	 * getRequestDispatcher can send JSP paths straight to it.
	 */
	JspServletInstanceInfo jspServletInstance;
	
	private boolean destroyed;
	
	/**
	 * Canonical path of the document root, set only when the root context is a FileContext; while
	 * it is null getRealPath resolves nothing outside the virtual directories.
	 */
	private String documentRoot;
	
	private Context documentRootContext;
	
	long configLastModifiedCheckExpires;
	
	/**
	 * Sorted by initServletMappings; null when no mapping initialised; mapContentTypes removes
	 * entries from it, so it must be built before the content types.
	 */
	protected ServletMapping[] servletMappings = new ServletMapping[0];
	
	/**
	 * Suffix mappings that mapContentTypes moved out of servletMappings because a MIME mapping has
	 * the same extension; getDefaultDispatcher tries them before the default servlet.
	 */
	protected ServletMapping[] postServletMappings;
	
	/**
	 * Starts as a LocalSessionService and is replaced by a database or JGroup service only for
	 * clustered, distributable modules; every session creation, lookup and timeout sweep goes
	 * through it.
	 */
	private SessionReplicationService replicationService;

	/**
	 * The JMS cluster service of this application's sessions, set when one is started for it;
	 * null otherwise.
	 */
	ClusteredHttpService clusterService;
	
	/**
	 * Welcome file names tried, in order, for paths ending in '/' and for directories.
	 */
	ByteString[] defaultDocument;
	
	HttpAuthenticator authenticator;
	
	Servlet accessController;
	
	/**
	 * virtualDirectory and realDirectory are parallel arrays: a request path under
	 * virtualDirectory[i] is served from realDirectory[i]; both stay null when no mapping is
	 * configured.
	 */
	protected String[] virtualDirectory;
	
	protected String[] realDirectory;
	
	protected long started;
	
	/**
	 * Underlying map of servletInstances, also used as the monitor for loading, flushing and
	 * destroying servlets and for the wait/notify between threads loading the same servlet.
	 */
	private Map servletInstancesLock = new ConcurrentReaderHashMap();
	
	/**
	 * Values are either a ServletInstanceInfo or a plain Object placed by findServlet while a
	 * thread loads that servlet; code casting a value catches ClassCastException to detect the
	 * placeholder.
	 */
	private Map servletInstances = new NotifyingMap(servletInstancesLock);
	
	/**
	 * Maps a JSP page path to the ServletInstanceInfo created for it by getOjspJspFileServletInst;
	 * access is synchronised on the map itself.
	 */
	private Map jspfileServletInstances = new HashMap();
	
	String contextPath;
	
	protected long lastModifiedCheckExpires;
	
	/**
	 * Session id ByteString to session; every reader and writer synchronises on this map.
	 */
	Map sessions = new HashMap();
	
	HttpSite site;
	
	String name;
	
	ByteString root;
	
	/**
	 * Servlet context attributes; guarded by synchronising on the map itself.
	 */
	Map attributes = new HashMap();
	
	/**
	 * used and lastUsed implement the two-step inactivity test of checkActivity.
	 */
	boolean used = true;
	
	long lastUsed;
	
	/**
	 * Array of 1000 locations indexed by HTTP status code, created by setErrorPages only when at
	 * least one code page exists.
	 */
	String[] errorPage;
	
	List exceptionPages;
	
	/**
	 * Servlets that receive a service call for each new session; built by initDefaultServlets and
	 * reloaded by createSession when they changed.
	 */
	ServletInstanceInfo[] sessionTracker;
	
	ServletFilter[] orionFilter;
	
	ServletInstanceInfo[] requestTracker;
	
	/**
	 * Built by initDefaultServlets with all URL-pattern mappings first, in declaration order,
	 * followed by the servlet-name mappings.
	 */
	RuntimeFilterMapping[] filterMappings;
	
	Filter securityFilter;
	
	boolean securityFilterInited = false;
	
	HttpSessionManager sessionManager;
	
	/**
	 * Maps a lower-cased extension without its dot to a ContentType; rebuilt by initDynamic.
	 */
	Map contentTypes;
	
	/**
	 * Null rather than empty when no chaining property exists, so callers need test only for null.
	 */
	Map chainingHandlers;
	
	protected Map initParameters;
	
	public final static int SESSION_ID_LENGTH = 32;
	
	private final static byte SESSIONID_ROUTE_SEP = 46;
	
	/**
	 * Bytes of "Set-Cookie: " plus the upper-cased cookie name and '='; copied onto responses by
	 * createSession.
	 */
	byte[] sessionCookiePrefix;
	
	/**
	 * Keeps the domain and path attributes so getSessionCookieSuffix can append a fresh Expires
	 * attribute per call; sessionCookieSuffix holds the same text as bytes for the case without
	 * max-age.
	 */
	private StringBuffer sessionCookieSuffixBuffer;
	
	byte[] sessionCookieSuffix;
	
	AccessRegionSet accessRegion;
	
	boolean useHttpCompression = false;
	
	private File temporaryDirectory;
	
	protected UserManager userManager;
	
	private PolicyClassLoader classLoader;
	
	private String classPathCache;
	
	private final static String DEFAULT_PATH_ENCODING = "UTF-8";
	
	/**
	 * Maps "WEB-INF/lib/" plus the archive file name to a context over that archive; handed to
	 * TagLibraryStorage and rebuilt on each class loader population.
	 */
	private Map libraries;
	
	/**
	 * Stays null while no expiration setting is configured, which makes getExpires return 0 at
	 * once.
	 */
	protected RuntimeExpirationSetting[] expirationSettings;
	
	protected boolean autoJoinSession;
	
	protected boolean directoryBrowsingAllowed;
	
	/**
	 * Cache from role name to RuntimeSecurityRole, filled lazily by isUserInRole.
	 */
	protected Map roles;
	
	/**
	 * Ten slots; reset clears them and isLibUpdated lowers their hit counts, stopping at the first
	 * empty slot.
	 */
	protected RequestDispatcherCache[] requestDispatcherCache = new RequestDispatcherCache[10];
	
	/**
	 * Read and written by componentStart, componentStop and stopCleanUp; it starts at 1, which
	 * makes componentStart a no-op until the state is changed.
	 */
	private int httpApplicationState = 1;
	
	/**
	 * Count of requests in progress, kept by incrementReqCount and decrementReqCount;
	 * componentStop only destroys at once when it is 0.
	 */
	private SynchronizedInt httpReqCount = new SynchronizedInt(0);
	
	private static final String OVERRIDE_COOKIEPATH_KEY = "oc4j.cookie.overridePath";
	
	/**
	 * When set, it replaces the context path as the session cookie path, unless the module
	 * configures a cookie path itself.
	 */
	private static final String m_overrideCookiePath = HTTPProperties.getOc4jCookieOverridePath();
	
	/**
	 * Last ContentType matched by extension; getRequestDispatcher copies it to a local and
	 * compares its extension bytes first, so runs of requests for one file type skip the map
	 * lookup.
	 */
	ContentType lastType;
	
	/**
	 * Maps a collapsed request path to its canonical File, or to NULL_FILE for a path that cannot
	 * be served; shared by getFileForPath and isLegalFileSystemPath and cleared by reset.
	 */
	private ConcurrentReaderHashMap filePaths = new ConcurrentReaderHashMap();
	
	/**
	 * Compared by identity only; it marks a negative entry in filePaths.
	 */
	private static final File NULL_FILE = new File("");
	
	/**
	 * Receives timed-out sessions from _checkSessionTimeouts so their invalidation runs on the
	 * server thread pool rather than in the sweep.
	 */
	private SessionAsyncInvalidateHandler sessionAsyncInvalidateHandler;
	
	/**
	 * Instrumentation objects, each created on first use by its getter; a failed creation leaves
	 * the field null.
	 */
	private NounIntf noun;
	
	private PhaseEventIntf resolveServletPhase;
	
	protected NounIntf webNoun;
	
	protected NounIntf servletsNoun;
	
	PhaseEventIntf processRequestPhase;
	
	PhaseEventIntf contextProcessRequestPhase;
	
	PhaseEventIntf resolveContextPhase;
	
	PhaseEventIntf parseRequestPhase;
	
	PhaseEventIntf sessionActivationPhase;
	
	/**
	 * Class files found under WEB-INF/classes when the loader was populated; isWebClassesUpdated
	 * compares their timestamps.
	 */
	private FileDependency[] webClasses;
	
	/**
	 * descriptorUpdated, userManagerUpdated and invalidateApplication are set by hasChanged and
	 * its checks, acted on and cleared by refresh.
	 */
	private boolean descriptorUpdated = false;
	
	private boolean userManagerUpdated = false;
	
	private boolean invalidateApplication = false;
	
	private PersistenceUnitManager persistenceUnitManager;
	
	private static Logger m_traceLogger;
	
	/**
	 * True only when the JDK has getDeclaredAnnotations and the descriptor is not marked war-full;
	 * it gates annotation parsing, resource injection of listeners and the tag class map.
	 */
	private boolean m_processAnnotations;
	
	/**
	 * Filled by the JSP engine with the tag classes it finds when annotations are processed;
	 * returned by getTagClassMap.
	 */
	private Map tagClassMap;
	
	protected boolean isCustomSessionCookieName = false;
	
	/**
	 * Lower- and upper-case bytes of the session cookie name, rebuilt by the constructor from
	 * sessionCookieName.
	 */
	protected byte[] sessionCookieNameBytes = "jsessionid".getBytes();
	
	protected byte[] sessionCookieNameUppercaseBytes = "JSESSIONID".getBytes();
	
	private String sessionCookiePath;
	
	private String sessionCookieName;
	
	/**
	 * Same value as the 100 * 1024 and 102400 size limits written inline in include and
	 * includeGeneric.
	 */
	static final int MAXIMUM_CACHE_SIZE = 102400;
	
	/**
	 * Caches whether a File exists, is a directory and when it was modified; an entry is dropped
	 * when the file's timestamp differs from the stored one.
	 */
	private ConcurrentReaderHashMap myFilesStats = new ConcurrentReaderHashMap();
	
	/**
	 * Request URI to FileInformation of a file of at most 100 KiB; include sets bit 1 of flags on
	 * each hit and removeUnusedCacheFiles drops entries whose bit is clear.
	 */
	protected final ConcurrentReaderHashMap cachedFiles = new ConcurrentReaderHashMap();
	
	/**
	 * Body sent with every 412 response by include and checkModifieds; its length is used as the
	 * Content-Length.
	 */
	static final byte[] PRECONDITION_FAILED_MESSAGE = "<HTML><HEAD><TITLE>304 Not Modified</TITLE></HEAD><BODY><H1>412 Precondition Failed</H1></BODY></HTML>".getBytes();
	
	/**
	 * getETag indexes it only with values masked to six bits, so only its first 64 entries are
	 * read.
	 */
	private static final char[] base64CharTable = Base64Utils.getCharTable();
	
	/**
	 * One region per URL pattern of each security constraint, in declaration order; null when the
	 * module has no constraints, which lets checkAuthenticationAndAuthorize allow every request at
	 * once.
	 */
	protected ProtectedRegion[] protectedRegions;
	
	/**
	 * Filter name to DorbevelFilterConfig, created lazily by getFilterConfig and dropped by
	 * destroyServlets.
	 */
	private Map filterInstances;
	
	private static final String JDK50_MARKER_METHOD = "getDeclaredAnnotations";
	
	/**
	 * Leaves every field at its default, with no config, loader or session service; subclasses
	 * that use it must set these up themselves.
	 */
	protected HttpApplication()
	{
	}
	
	public HttpApplication(Application application, HttpSite site, HttpApplicationConfig config, String contextPath, String modulePath, boolean shared)
	throws InstantiationException
	{
		// Same as the full constructor with access logging on.
		this(application, site, config, contextPath, modulePath, shared, true);
	}
	
	public HttpApplication(Application application, HttpSite site, HttpApplicationConfig config, String contextPath, String modulePath, boolean shared, boolean isAccessLog)
	throws InstantiationException
	{
		// The application is stored first because the hooks fired below and the rest of the setup
		// read it.
		this.application = application;
		// The pre-init and post-init hooks bracket binding the config to this object; the start
		// hooks bracket the rest, and POST_START fires from the finally block even when
		// construction throws.
		WebApplicationProtocol.PRE_INIT.fire(config.getURL(), config, this);
		config.setHttpApplication(this);
		WebApplicationProtocol.POST_INIT.fire(config.getURL(), config, this);
		try {
			WebApplicationProtocol.PRE_START.fire(this);
			((NotifyingMap)servletInstances).addCollectionModificationListener(new ServletInstancesCollectionModificationListener());
			
			// With the property unset, aliases are refused only where WINDOWS is true; with it
			// set, aliases are refused only when its value is "false", ignoring case.
			String disableAlias = HTTPProperties.getAllowFileAlias();
			if (disableAlias == null) {
				disallowAlias = WINDOWS;
			} else {
				disallowAlias = disableAlias.equalsIgnoreCase("false");
			}

			jspTaglibLocations = config.getTaglibLocations();
			
			jspPrintNull = config.getJspPrintNull();
			iso8859Convert = config.isISO8859Convert();
			development = config.isDevelopment();
			
			// Extension providers see the module before most fields are set; their post-init hook
			// runs at the end of the constructor.
			if (ApplicationServer.serverExtensionProviders != null)
				for (int i = 0; i < ApplicationServer.serverExtensionProviders.length; i++) {
					ApplicationServer.serverExtensionProviders[i].preInitHttpApplication((AttributeContainer)config, this);
				}
			
			try
			{
				// Wrapped in a catch-all because building the message dereferences the site
				// configuration; any failure is logged at FINEST and construction goes on.
				if ((application.getServer().getVerbosityLevel() > 3) && (m_traceLogger.isLoggable(Level.FINE)))
					m_traceLogger.log(Level.FINE, "Web-App " + application.getName() + ":" + config.getName() + " (" + site.getConfig().getAddress() + ":" + site.getConfig().getPort() + (contextPath == null ? "" : contextPath) + ") started...");
			} catch (Throwable t) {
				m_traceLogger.log(Level.FINEST, "Exception: " + t.getMessage(), t);
			}
			distributable = config.isDistributable();
			
			defaultCharSet = config.getDefaultCharSet();
			this.responseBufferSize = config.getDefaultBufferSize();
			

			this.config = config;
			this.shared = shared;
			this.isAccessLog = isAccessLog;
			
			this.site = site;
			// name and contextPath are set before setDocumentRoot and getContextPath are used
			// below; a null context path becomes "".
			name = config.getName();
			this.contextPath = contextPath;
			if (this.contextPath == null) {
				this.contextPath = "";
			}
			setDocumentRoot(config.getDocumentRoot());
			directoryBrowsingAllowed = config.getDirectoryBrowsingAllowed();
			userManager = application.getUserManager();
			// isWarFull reads getConfig, so this line must stay after config is assigned above.
			m_processAnnotations = ((isJDK50()) && (!isWarFull()));
			jspCacheTlds = config.getJspCacheTlds();
			// getJspTldCacheLevel gives 0 for "on" or "true", 1 for null or "standard" and 2 for
			// anything else; with annotations processed, 1 becomes -1 and 0 becomes -2, and 2 is
			// kept.
			jspTldCacheLevel = getJspTldCacheLevel(jspCacheTlds);
			
			// Remap the TLD cache level when annotations are processed
			if (m_processAnnotations) {
				if (jspTldCacheLevel == 1)
					jspTldCacheLevel = -1;
				else if (jspTldCacheLevel == 0) {
					jspTldCacheLevel = -2;
				}
			}
			
			// root is set only for context paths longer than one character; for "" or "/" it stays
			// null and contextPath becomes "", which the empty-path case of getRequestDispatcher
			// relies on.
			if ((this.contextPath != null) && (this.contextPath.length() > 1))
			{
				root = application.getServer().byteStringCache.getByteString(this.contextPath);
			}
			else this.contextPath = "";
			setErrorPages(config.getErrorPages());
			
			autoJoinSession = config.getAutoJoinSession();
			
			lastModifiedCheckExpires = config.getLastModifiedCheckInterval();
			// Welcome file names are turned into ByteStrings once so request handling can
			// concatenate them without conversion.
			defaultDocument = StringUtils.toByteString(config.getDefaultDocuments());
			accessRegion = config.getAccessRegionSet();
			
			defaultContentType = config.getDefaultContentType();
			initParameters = config.getInitParameters();
			// Virtual directories must be known before any request path is resolved by
			// getRealPath.
			initVirtualDirectories(config.getVirtualMappings());
			
			sessionCookieName = null;
			if (sessionCookieName != null) {
				isCustomSessionCookieName = true;
			} else {
				sessionCookieName = "jsessionid";
			}
			

			// With the default name, the lower-case bytes stay "jsessionid", the upper-case bytes
			// become "JSESSIONID", and the stored name and the Set-Cookie prefix use the
			// upper-case form.
			String sessionCookieNameUpper = sessionCookieName.toUpperCase();
			sessionCookieNameBytes = sessionCookieName.getBytes();
			sessionCookieNameUppercaseBytes = sessionCookieNameUpper.getBytes();
			sessionCookieName = sessionCookieNameUpper;
			sessionCookiePrefix = ("Set-Cookie: " + sessionCookieName + "=").getBytes();
			sessionCookieSuffixBuffer = new StringBuffer();
			// Domain is added only when configured; the path attribute below is always present.
			String domain = config.getSessionCookieDomain();
			sessionCookieSuffixBuffer = new StringBuffer();
			if (domain != null) {
				sessionCookieSuffixBuffer.append("; Domain=");
				sessionCookieSuffixBuffer.append(domain);
			}
			
			sessionCookiePath = config.getSessionCookiePath();
			
			sessionCookieSuffixBuffer.append("; path=");
			// Cookie path choice: the configured path if any, otherwise the override property,
			// otherwise the context path with spaces written as %20, with "/" used for an empty
			// context path or when authorization sharing is on. For context "/my app" this gives
			// "; path=/my%20app".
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
			// Cached bytes for the common case; getSessionCookieSuffix builds fresh bytes only
			// when a max-age is configured.
			sessionCookieSuffix = sessionCookieSuffixBuffer.toString().getBytes();
			
			// A clustered module that is not distributable only gets a logged warning; clearing
			// its clustered flag makes initReplicationService keep the local service and makes
			// initDynamic and destroy restore and persist sessions.
			if ((config.isClustered()) && (!config.isDistributable()))
			{
				String displayPath;
				if (config.getURL() == null) {
					displayPath = this.application.getConfig().getURL() + "/" + modulePath;
				} else {
					displayPath = config.getURL().toString();
				}
				// One trailing separator is cut so that "/WEB-INF/web.xml" joins the path cleanly
				// in the message.
				if ((displayPath.endsWith("/")) || (displayPath.endsWith(File.separator))) {
					displayPath = displayPath.substring(0, displayPath.length() - 1);
				}
				m_traceLogger.log(Level.FINE, "Warning: web-application '" + application.getConfig().getDisplayName() + " - " + config.getDisplayName() + "' is configured to be clustered, but it is not marked as distributable " + "(containing a <distributable /> tag) in it's web.xml (" + displayPath + "/WEB-INF/web.xml)." + "This will result in load balancing but no failover(no replication) for this application.");
				((HttpApplicationDescriptor)config).setClustered(false);
			}
			// Created before initDynamic, whose session restore and later timeout sweeps need it.
			sessionAsyncInvalidateHandler = new SessionAsyncInvalidateHandler(this.application.getServer().getThreadPool());
			
			// The class loader must exist before initDynamic, which loads listener, filter and
			// servlet classes through getClassLoader; initReplicationService follows the
			// persistence manager so both are ready when sessions are restored.
			initClassLoader();
			createDefaultPersistenceUnitManager();
			initReplicationService(config);
			
			initDynamic(config);
			
			if (ApplicationServer.serverExtensionProviders != null) {
				for (int i = 0; i < ApplicationServer.serverExtensionProviders.length; i++) {
					ApplicationServer.serverExtensionProviders[i].postInitHttpApplication((AttributeContainer)config, this);
				}
			}
			// started records the end of successful construction; the log line reports the server
			// version.
			started = System.currentTimeMillis();
			log(ApplicationServer.VERSION + " Started");
		} finally { WebApplicationProtocol.POST_START.fire(this);
		}
	}
	
	/**
	 * Returns the cookie path chosen by the constructor, never null after construction.
	 */
	protected String getSessionCookiePath() {
		return sessionCookiePath;
	}
	
	/**
	 * After construction this is the upper-cased name, as used in the Set-Cookie prefix.
	 */
	protected String getSessionCookieName() {
		return sessionCookieName;
	}
	
	protected void createDefaultPersistenceUnitManager() {
		// The factory may give null, in which case nothing is initialised and
		// getEnvironmentContext binds no persistence references.
		setPersistenceUnitManager(PersistenceUnitManagerFactory.createPersistenceUnitManager(this));
		if (getPersistenceUnitManager() != null)
			getPersistenceUnitManager().initialize();
	}
	
	private void initReplicationService(HttpApplicationConfig config) {
		// The local service is always installed first, so a failed cluster setup below leaves a
		// working non-replicating service.
		setReplicationService(new LocalSessionService());
		
		// A database-backed service wins over a JGroup one when the cluster config asks for a
		// database; a config that is neither, or absent, keeps the local service.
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
				// Only the message and class of the failure are logged, at FINE, and the module
				// starts unclustered.
				m_traceLogger.log(Level.FINE, "Unable to initialize clustering: " + e.getMessage() + " (" + e.getClass().getName() + ")");
			}
	}
	
	protected void setReplicationService(SessionReplicationService service)
	{
		replicationService = service;
	}
	
	protected byte[] getSessionCookiePrefix()
	{
		// The prefix is fixed at construction and shared by every response that sets the session
		// cookie.
		return sessionCookiePrefix;
	}
	
	protected byte[] getSessionCookieSuffix()
	{
		// With a positive max-age, a new suffix is built per call with Expires set max-age seconds
		// from now; for 3600 that is one hour ahead. The 1000L keeps the multiplication in long
		// arithmetic.
		int sessionCookieMaxAge = config.getSessionCookieMaxAge();
		if (sessionCookieMaxAge > 0) {
			long millis = System.currentTimeMillis() + sessionCookieMaxAge * 1000L;
			
			String formattedExpire = HttpDateFormat.format3(millis);
			String modifiedSessionCookieSuffix = sessionCookieSuffixBuffer.toString() + "; Expires=" + formattedExpire;
			
			return modifiedSessionCookieSuffix.getBytes();
		}
		
		return sessionCookieSuffix;
	}
	
	public synchronized void addServletContextListener(ServletContextListener l)
	{
		// Copy-on-write growth by one slot: a reader iterating the old array is not disturbed, and
		// the new listener always goes in the last slot, so listeners fire in registration order.
		if (contextListeners == null) {
			contextListeners = new ServletContextListener[1];
		} else {
			ServletContextListener[] na = new ServletContextListener[contextListeners.length + 1];
			System.arraycopy(contextListeners, 0, na, 0, contextListeners.length);
			contextListeners = na;
		}
		contextListeners[(contextListeners.length - 1)] = l;
	}
	
	public void invalidateSession(ByteString name)
	{
		// The session leaves the map under the sessions lock; listeners and replication then run
		// outside it, invalidating both here and in the replication service.
		DorbevelHttpSession session;
		synchronized (sessions) {
			session = (DorbevelHttpSession)sessions.remove(name);
		}
		if (session != null) { invalidateSession(session, true);
		}
	}
	
	protected void invalidateSession(DorbevelHttpSession session, boolean executeListeners)
	{
		// Invalidates locally and in the replication service; executeListeners decides whether
		// session listeners run.
		invalidateSession(session, false, executeListeners);
	}
	
	protected void invalidateLocalSession(DorbevelHttpSession session)
	{
		// Invalidates only in this JVM and always runs listeners; the replication service is not
		// told.
		invalidateSession(session, true, true);
	}
	
	private void invalidateSession(DorbevelHttpSession session, boolean localOnlyInvalidate, boolean executeListeners)
	{
		if (session != null) {
			// Session listeners are told in reverse registration order, before the session is
			// destroyed, so they still see its attributes.
			if ((sessionListeners != null) && (executeListeners)) {
				HttpSessionListener[] listeners = sessionListeners;
				HttpSessionEvent ev = new HttpSessionEvent(session);
				for (int i = listeners.length - 1; i >= 0; i--) {
					listeners[i].sessionDestroyed(ev);
				}
			}
			session.destroy(false, executeListeners);
			
			// The session may already be gone from the map, as when invalidateSession(ByteString)
			// removed it first; the removal here is then skipped and the session reference is
			// kept.
			synchronized (sessions) {
				if (sessions.containsKey(session.id))
					session = (DorbevelHttpSession)sessions.remove(session.id);
			}
			// Only non-local invalidation reaches the replication service, so other members drop
			// their copy too.
			if ((session != null) && (!localOnlyInvalidate)) {
				replicationService.invalidateSession(session.id);
			}
			// Ends the activation phase the session started, only when instrumentation is switched
			// on.
			if ((ApplicationServer.DMS_GATE) && (session != null)) {
				session.getSessionActivationPhase().stop(session.getSessionActivationToken());
			}
		}
	}
	
	public synchronized void addServletContextAttributeListener(ServletContextAttributeListener l)
	{
		// Same copy-on-write growth as addServletContextListener.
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
		// Runs at class initialisation, before any constructor, so the logger is ready for the
		// constructor's first log call.
		m_traceLogger = TraceLogger.getLogger(HttpApplication.class);
	}




	// reusable parser

	// Servlet listeners

	// container

	// stored








	// Oracle specific properties
	// **********************************************************************


	// expiration headers!
	// **********************************************************************


	// cache of last requestDispatcher pointed to a file
	// **********************************************************************


	// a previous content type object
	// **********************************************************************


	// This cache allows filenames in the path to be cached to check
	// for illegal files and directories on Windows
	// **********************************************************************






	public synchronized void addSessionAttributeListener(
			HttpSessionAttributeListener listener) {
		// Same copy-on-write growth as addServletContextListener; the listener is appended at the
		// end.
		if (sessionAttributeListeners == null) {
			sessionAttributeListeners = new HttpSessionAttributeListener[1];
		} else {
			HttpSessionAttributeListener[] listeners = new HttpSessionAttributeListener[sessionAttributeListeners.length + 1];

			System.arraycopy(sessionAttributeListeners, 0, listeners, 0,
					sessionAttributeListeners.length);

			sessionAttributeListeners = listeners;
		}

		sessionAttributeListeners[sessionAttributeListeners.length - 1] = listener;
	}

	public synchronized void addSessionListener(HttpSessionListener listener) {
		// Same copy-on-write growth; invalidateSession calls these listeners in reverse order and
		// createSession in this order.
		if (sessionListeners == null) {
			sessionListeners = new HttpSessionListener[1];
		} else {
			HttpSessionListener[] listeners = new HttpSessionListener[sessionListeners.length + 1];

			System.arraycopy(sessionListeners, 0, listeners, 0,
					sessionListeners.length);

			sessionListeners = listeners;
		}

		sessionListeners[sessionListeners.length - 1] = listener;
	}

	public synchronized void addSessionActivationListener(
			HttpSessionActivationListener listener) {
		// Same copy-on-write growth; this array is not cleared by initDynamic together with the
		// others.
		if (sessionActivationListeners == null) {
			sessionActivationListeners = new HttpSessionActivationListener[1];
		} else {
			HttpSessionActivationListener[] listeners = new HttpSessionActivationListener[sessionActivationListeners.length + 1];

			System.arraycopy(sessionActivationListeners, 0, listeners, 0,
					sessionActivationListeners.length);

			sessionActivationListeners = listeners;
		}

		sessionActivationListeners[sessionActivationListeners.length - 1] = listener;
	}

	public synchronized void addRequestListener(ServletRequestListener listener) {
		// Same copy-on-write growth as the other listener arrays.
		if (requestListeners == null) {
			requestListeners = new ServletRequestListener[1];
		} else {
			ServletRequestListener[] listeners = new ServletRequestListener[requestListeners.length + 1];

			System.arraycopy(requestListeners, 0, listeners, 0,
					requestListeners.length);

			requestListeners = listeners;
		}

		requestListeners[requestListeners.length - 1] = listener;
	}

	public synchronized void addRequestAttributeListener(
			ServletRequestAttributeListener listener) {
		// Same copy-on-write growth as the other listener arrays.
		if (requestAttributeListeners == null) {
			requestAttributeListeners = new ServletRequestAttributeListener[1];
		} else {
			ServletRequestAttributeListener[] listeners = new ServletRequestAttributeListener[requestAttributeListeners.length + 1];

			System.arraycopy(requestAttributeListeners, 0, listeners, 0,
					requestAttributeListeners.length);

			requestAttributeListeners = listeners;
		}

		requestAttributeListeners[requestAttributeListeners.length - 1] = listener;
	}

	// recreates application dynamic objects such as servlets,
	// request dispatchers, etcetera. It also destroys the old
	// ones. And it recreates the classloader.

	public synchronized void reset() throws InstantiationException {

		// Fire pre-reset hooks.
		WebApplicationProtocol.PRE_RESET.fire(this);

		// The order of reset matters: caches pointing into the old loader are cleared, servlets,
		// JSPs and context listeners are destroyed while their classes still load, sessions are
		// persisted, and only then is a new loader made and initDynamic run, which restores
		// sessions through that new loader.
		lastType = null;

		// All ten dispatcher cache slots are cleared because they may hold dispatchers bound to
		// servlets about to be destroyed.
		for (int i = 0; i < 10; i++) {
			requestDispatcherCache[i] = null;
		}

		destroyServlets();

		// Flush JSP.
		flushAllJSP();

		// Cached file resolutions are dropped so a changed deployment is resolved again.
		synchronized (filePaths) {
			filePaths.clear();
		}

		// Dropping the tag library storage makes getTagLibContext rebuild it with the new class
		// loader.
		tagLibraryStorage = null;

		destroyContextListeners();

		try {
			// Sessions are written before the class loader is replaced, so their classes still
			// resolve; a failure is only logged and the reset goes on.
			persist();
		} catch (Throwable e) {
			m_traceLogger.log(Level.FINE, new StringBuffer()
					.append("Error saving application state: ").append(
							e.getClass().getName()).append(" (").append(
							e.getMessage()).append(")").toString());
		}

		// Cleared so getClassPath asks the new loader.
		classPathCache = null;

		if (myFilesStats != null) {
			myFilesStats.clear();
		}

		// Closes the old loader and builds a new one from the same web root.
		initClassLoader();

		// Rebuilds listeners, mappings, content types, authenticator and regions, and restores the
		// sessions persisted above when the module is not clustered.
		initDynamic(config);

		// Fire Post-Reset Hooks
		WebApplicationProtocol.POST_RESET.fire(this);
	}

	protected void initDynamic(HttpApplicationConfig config)
			throws InstantiationException {
		// Explicitly set these to null due to addListener semantics.

		contextListeners = null;
		// sessionActivationListeners is not among the fields reset here.
		contextAttributeListeners = null;
		sessionListeners = null;
		sessionAttributeListeners = null;
		requestListeners = null;
		requestAttributeListeners = null;

		// Order inside initDynamic: expiration settings, then filters, listeners and trackers,
		// then servlet mappings, and only then content types, because mapContentTypes removes
		// suffix mappings from servletMappings.
		initExpirationSettings();
		initDefaultServlets();

		initServletMappings();

		List mimeTypes = config.getMimeMappings();

		if (mimeTypes == null) {
			contentTypes = new HashMap();
		} else {
			contentTypes = mapContentTypes(mimeTypes);
		}

		// An empty handler map is turned into null, so callers test only for null.
		chainingHandlers = mapChainingHandlers(config.getChainingProperties());

		if ((chainingHandlers != null) && (chainingHandlers.size() == 0)) {
			chainingHandlers = null;
		}

		initServletDir(config);

		// A trailing slash is removed so getJSP can append a servlet path that starts with a
		// separator.
		URL jspCacheURL = config.getJSPCacheDirectoryURL();

		if (jspCacheURL != null) {
			String filename = jspCacheURL.getFile();

			if (filename.endsWith("/")) {
				filename = filename.substring(0, filename.length() - 1);
			}

			jspCacheFile = new File(filename);
		}

		// The authenticator is rebuilt before the protected regions that
		// checkAuthenticationAndAuthorize uses with it.
		initAuthenticator();
		initAccessController();

		// Clustered modules get their sessions from the replication service, so only unclustered
		// ones read persisted state; a failed restore is logged and startup continues with
		// whatever sessions were read.
		if (!config.isClustered()) {
			try {
				restore();
			} catch (Exception e) {

				if (HTTPProperties.getHttpClusterDebug()) {
					m_traceLogger.log(Level.FINE, new StringBuffer().append(
							"Exception: ").append(e.getMessage()).toString(), e);
				}

				m_traceLogger.log(Level.FINE, new StringBuffer().append(
						"Error restoring application state: ").append(
						e.getClass().getName()).append(" (")
						.append(e.getMessage()).append(")").toString());

				log("Error restoring application state", e);
			}
		}

		// close search path.
		classLoader.commit();

		// parse application metadata
		parseMetaData();

		// Oracle Lifecycle Config.
		initLifecycleConfig();

		// While context listeners run and servlets preload, this module is the thread's context
		// container; the previous one is put back in the finally block.
		ThreadState state = ThreadState.getInheritableCurrentState();
		ContextContainer previousContainer = state.contextContainer;

		try {
			state.contextContainer = this;

			// Resource injection runs before contextInitialized so listeners see injected
			// resources when they start.
			injectListenerResources();

			if (contextListeners != null) {
				for (int i = 0; i < contextListeners.length; i++) {
					contextListeners[i]
							.contextInitialized(new ServletContextEvent(this));
				}
			}

			// Preloads servlets if any were specified with positive load-on-
			// startup.
			initPreloadServlets();
		} finally {
			state.contextContainer = previousContainer;

			// If the context class loader of this thread was left as this module's loader, it is
			// replaced by the thread pool's loader so the thread does not keep the module loader.
			if (Thread.currentThread().getContextClassLoader() == classLoader) {
				if (m_traceLogger.isLoggable(Level.FINE)) {
					m_traceLogger
							.log(
									Level.FINE,
									new StringBuffer()
											.append("Thread has the wrong classloader. Resetting the classloader associated with this thread ")
											.append(
													Thread.currentThread()
															.getContextClassLoader())
											.append(
													" to be that of the thread pool's classloader")
											.toString());
				}

				ClassLoader applicationContextClassLoader = ApplicationServer
						.getInstance().getThreadPool().getClassLoader();
				AccessController
						.doPrivileged(new SetContextClassLoaderAction(
								Thread.currentThread(),
								applicationContextClassLoader));

			}
		}
	}

	// servlet directory routines
	// ==========

	// This method will initialize the servlet directory that is used within the
	// application
	public synchronized void initServletDir(HttpApplicationConfig config) {
		// An input of "servlet" becomes "servlet/"; null or empty gives an empty ByteString, which
		// turns off servlet-directory dispatch.
		String inputServletDir = config.getServletDirectory();

		if ((inputServletDir != null) && (inputServletDir.length() > 0)) {
			// servletUri should end with '/':
			if (!inputServletDir.endsWith("/")) {
				inputServletDir = inputServletDir.concat("/");
			}
			servletDirectory = application.getServer().byteStringCache
					.getByteString(inputServletDir);
		} else {
			servletDirectory = application.getServer().byteStringCache
					.getByteString("");
		}
	}

	/**
	 * @return Servlet Directory only if initServletDir() has been called
	 */

	public synchronized ByteString getServletDir() {
		// Returns null until initServletDir has run.
		return servletDirectory;
	}

	/**
	 * Returns the expiration time for the given request URL, or 0 if no
	 * expiration setting matches.
	 */
	public int getExpires(ByteString requestURI) {
		// Settings are tried in configuration order and the first match wins; a null start or end
		// matches anything. 0 means no expiry header; include treats -1 as never expires.
		if (expirationSettings == null) {
			return 0;
		}

		for (RuntimeExpirationSetting setting : expirationSettings) {
			if ((setting.start == null || requestURI.startsWith(setting.start))
					&& (setting.end == null || requestURI.endsWith(setting.end))) {
				return setting.expirationTime;
			}
		}
		return 0;
	}

	public void initExpirationSettings() {
		List settings = config.getExpirationSettings();

		// With no settings the method returns without touching expirationSettings.
		if (settings.isEmpty()) {
			return;
		}

		expirationSettings = new RuntimeExpirationSetting[settings.size()];

		for (int i = 0; i < settings.size(); i++) {
			ExpirationSetting setting = (ExpirationSetting) settings.get(i);

			expirationSettings[i] = new RuntimeExpirationSetting();

			expirationSettings[i].expirationTime = setting
					.getExpirationTime();

			String urlPattern = setting.getURLPattern();

			if (urlPattern == null) {
				urlPattern = "*";
			}

			if (urlPattern.equals("*") || urlPattern.equals("/*")
					|| urlPattern.equals("/*.*")) {
				/*
				 * start and end are already null.
				 */
				;
			} else {
				int wildcardPos = urlPattern.indexOf('*');

				// A pattern without '*' becomes a start only, compared with startsWith; a trailing
				// '*' keeps the text before it as start; a '*' elsewhere splits the pattern into
				// start and end.
				if (wildcardPos < 0) {
					expirationSettings[i].start = application
							.getServer().byteStringCache.getByteString(urlPattern);
				} else if (wildcardPos == (urlPattern.length() - 1)) {
					expirationSettings[i].start = application
							.getServer().byteStringCache
							.getByteString(urlPattern.substring(0, wildcardPos));
				} else {
					expirationSettings[i].start = application
							.getServer().byteStringCache
							.getByteString(urlPattern.substring(0, wildcardPos));

					expirationSettings[i].end = application
							.getServer().byteStringCache
							.getByteString(urlPattern.substring(wildcardPos + 1));
				}
			}

			if (expirationSettings[i].start != null) {
				if (expirationSettings[i].start.length == 0) {
					expirationSettings[i].start = null;
				} else if ((expirationSettings[i].start.length == 1)
						&& (expirationSettings[i].start.data[expirationSettings[i].start.offset] == 47)) {
					expirationSettings[i].start = null;
				} else if (expirationSettings[i].start.data[expirationSettings[i].start.offset] != 47) {
					expirationSettings[i].start = SLASH_BYTESTRING
							.concat(expirationSettings[i].start);
				}
			}
		}
	}

	protected void setDocumentRoot(Context context)
			throws InstantiationException {
		// A module without a document root cannot be created; the constructor fails with this
		// exception.
		if (context == null) {
			throw (new InstantiationException("No document root set"));
		}

		this.documentRootContext = context;

		try {
			// Only a FileContext yields a documentRoot string; any other context is kept as
			// documentRootContext but leaves documentRoot unchanged.
			if (context instanceof FileContext) {
				documentRoot = (((FileContext) context)
						.getFile()).getCanonicalFile().toString();
			}
		} catch (Exception e) {
			// Any failure to canonicalise the root, including an IOException, is reported as an
			// invalid document root.
			throw (new InstantiationException("Invalid document root"));
		}
	}

	// Interface javax.servlet.ServletContext

	public HttpSession getSession(String name) {
		// Sessions are not exposed through this interface: every id gives null and getIds is
		// empty.
		return (null);
	}

	public Enumeration getIds() {
		return Collections.enumeration(Collections.EMPTY_LIST);
	}

	DorbevelHttpSession getExistingSession(ByteString name) {
		// The local service reads the sessions map under its lock; other services may look
		// further.
		return (replicationService.getExistingSession(name));
	}

	public ServletContext getContext(String path) {
		try {
			// Only absolute paths are resolved, by the site; other paths give null.
			return ((path.startsWith("/")) ? site
					.getApplication(new ByteString(path)) : null);
		} catch (InstantiationException e) {
			// An application that fails to start for that path is logged on the site and surfaced
			// as an unchecked exception.
			site.log("Error initializing application for " + path + ": "
					+ e.getMessage());

			throw (new RuntimeException(e.getMessage()));
		}
	}

	public int getMajorVersion() {
		// getMajorVersion and getMinorVersion report servlet API 2.4.
		return (2);
	}

	public int getMinorVersion() {
		return (4);
	}

	public Enumeration getInitParameterNames() {
		// An empty enumeration is returned when no init parameters are configured.
		if (initParameters == null) {
			return Collections.enumeration(Collections.EMPTY_LIST);
		} else {
			return Collections.enumeration(initParameters.keySet());
		}
	}

	public URL getResource(String path) throws MalformedURLException {

		// Paths must be absolute within the module.
		if (path.charAt(0) != '/') {
			throw (new MalformedURLException("Path must start with a '/'"));
		}

		// ".." and "." segments are collapsed unless the don't-collapse property is set.
		String collapsedPath = HTTPProperties.getHttpFileDontCollapse() ? path
				: collapseParentDirs(path);

		String realPath = getRealPath(collapsedPath, true);

		if (realPath != null) {
			// When the original path contained "..", the resolved file must lie under the document
			// root or a virtual directory, otherwise no resource is returned.
			if (path.indexOf("..") >= 0 && !this.isPublicPath(realPath)) {
				return null;
			}
			File file = new File(realPath);

			try {
				// A file that does not exist gives null rather than a URL.
				if (!OC4JSecurity.exists(file)) {
					return null;
				}

				return (file.toURL());
			} catch (MalformedURLException e) {
				return (null);
			} catch (IOException e) {
				return (null); // This can happen if a file is deleted
				// just after we have checked if it
				// exist...
			}
		}

		return (null);
	}

	/**
	 * This method checks whether the file path contains characters or words that
	 * are illegal on a Windows system. The characters "*:<>?| are illegal, as is
	 * a path component ending in a space or a path ending in a dot, i.e. "foo."
	 * is illegal. A path which names a device is also illegal, i.e. aux.anything,
	 * foo/com1.foo; CLOCK$ is also illegal.
	 * 
	 * @return Returns true if the path is a legal path, otherwise false
	 */
	public boolean isLegalFileSystemPath(String file, boolean useCache) {
		// Outside Windows-like file systems every path is accepted without checks.
		if (!WINDOWS) {
			return (true);
		}

		char c = 0;
		char[] path;

		// the empty path and the root are legal
		int pathEnd = file.length();
		// The empty path and "/" are legal and never cached.
		if (pathEnd == 0)
			return true;
		if (pathEnd == 1 && file.charAt(0) == '/')
			return true;

		// -Check Caches
		if (useCache) {
			Object cachedRealPath;
			// A cached File means legal; NULL_FILE means illegal, and getFileForPath also stores
			// NULL_FILE for paths it refused as aliases, so those are reported as illegal too.
			synchronized (filePaths) {
				cachedRealPath = filePaths.get(file);

				if (cachedRealPath != null) {
					return (cachedRealPath != NULL_FILE);
				}
			}
		}

		// convert to char array, easier to navigate
		path = new char[pathEnd];
		file.getChars(0, pathEnd, path, 0);

		// Loop thru each field

		// skip first '/' if there is
		int i = 0;
		if (path[i] == '/') {
			++i;
		}

		int fieldEnd, fieldLen;
		boolean EOF; // End of field detection

		// Each pass scans one field, a run of characters up to '/' or '.'; reserved characters, a
		// space before a '/' or at the end, or a '.' at the very end reject the whole path.
		while (i < pathEnd) {
			fieldEnd = i;
			EOF = false;

			// Find end of component, and stop at any illegal characters
			// while we are there
			do {
				c = path[fieldEnd];

				switch (c) {
				case ' ':
					if (fieldEnd == pathEnd - 1 || path[fieldEnd + 1] == '/') {
						return false;
					}
					fieldEnd++;
					break;
				// Invalid characters...
				case '\"':
				case '*':
				case ':':
				case '<':
				case '>':
				case '?':
				case '|':
					return false;
				case '.': // dot at end of path...
					if (fieldEnd == pathEnd - 1) {
						return false;
					}
					// A dot ends the field, so for "aux.txt" the field "aux" is checked on its own
					// and rejected.
					EOF = true;
					break;
				case '/': // Done!
					EOF = true;
					break;
				default:
					fieldEnd++;
				}

			} while (!EOF && (fieldEnd < pathEnd));

			// fieldLen counts the characters before the separator; the device checks compare it
			// with the device name lengths, 3, 4 or 6.
			fieldLen = fieldEnd - i;

			// Here we speed up by checking first char, and break out of each
			// check if first char fails

			switch (path[i]) {
			case 'a':
			case 'A':
				// Check 'aux'
				if (fieldLen == 3) {
					if (((c = path[i + 1]) == 'u' || c == 'U')
							&& ((c = path[i + 2]) == 'x' || c == 'X')) {
						return false;
					}
				}
				break;
			case 'c':
			case 'C':

				// Check 'con' & 'com\d'
				if (fieldLen == 3) {
					if (((c = path[i + 1]) == 'o' || c == 'O')
							&& ((c = path[i + 2]) == 'n' || c == 'N')) {
						return false;
					}
				} else if (fieldLen == 4) {
					// "com" and "lpt" followed by one digit from 1 to 9 are rejected, so "com1" is
					// illegal while "com0" and "com10" are legal.
					if (((c = path[i + 1]) == 'o' || c == 'O')
							&& ((c = path[i + 2]) == 'm' || c == 'M')
							&& (c = path[i + 3]) >= '1' && c <= '9') {
						return false;
					}
				}
				// Check CLOCK$
				else if (fieldLen == 6) {
					if (((c = path[i + 1]) == 'l' || c == 'L')
							&& ((c = path[i + 2]) == 'o' || c == 'O')
							&& ((c = path[i + 3]) == 'c' || c == 'C')
							&& ((c = path[i + 4]) == 'k' || c == 'K')
							&& path[i + 5] == '$') {
						return false;
					}
				}

				break;
			case 'l':
			case 'L':
				// Check 'lpt\d'
				if (fieldLen == 4) {
					if (((c = path[i + 1]) == 'p' || c == 'P')
							&& ((c = path[i + 2]) == 't' || c == 'T')
							&& (c = path[i + 3]) >= '1' && c <= '9') {
						return false;
					}
				}
				break;
			case 'n':
			case 'N':
				// Check 'nul'
				if (fieldLen == 3) {
					if (((c = path[i + 1]) == 'u' || c == 'U')
							&& ((c = path[i + 2]) == 'l' || c == 'L')) {
						return false;
					}
				}
				break;
			case 'p':
			case 'P':
				// check 'prn'
				if (fieldLen == 3) {
					if (((c = path[i + 1]) == 'r' || c == 'R')
							&& ((c = path[i + 2]) == 'n' || c == 'N')) {
						return false;
					}
				}
				break;
			default:
			} // end char[] switch

			// skip the field and its separator
			i += fieldLen + 1;
		}
		return true;
	}

	/**
	 * I have to get the real path of the file to check if it belong in the
	 * documentRoot or any of the virtualDirectories
	 */
	public boolean isPublicPath(String file) {
		try {
			// The canonical form resolves ".." and links before the containment tests.
			String newFile = (new File(file)).getCanonicalPath();
			// The document root test comes first; then each virtualDirectory entry is compared the
			// same way.
			if ((documentRoot != null) && isWithinDirectory(newFile, documentRoot)) {
				return true;
			}

			boolean inVirtualDirectory = false;
			if (virtualDirectory != null) {
				for (int i = 0; i < virtualDirectory.length; i++) {
					if ((virtualDirectory[i] != null)
							&& isWithinDirectory(newFile, virtualDirectory[i])) {
						inVirtualDirectory = true;
						break;
					}
				}
			}

			if (inVirtualDirectory) {
				return true;
			}

			return false;
		} catch (IOException e) {
			return false;
		}
	}

	private static boolean isWithinDirectory(String file, String directory) {
		// Containment needs the prefix to end on a path boundary: for directory "/web/app",
		// "/web/app/x" is inside but "/web/application" is not.
		if (!file.startsWith(directory)) {
			return false;
		}
		if (file.length() == directory.length()
				|| directory.endsWith(File.separator) || directory.endsWith("/")) {
			return true;
		}
		char next = file.charAt(directory.length());
		return next == File.separatorChar || next == '/';
	}

	/**
	 * Returns a single instantiated query string parser. Not thread safe. Callers
	 * may never keep more than one parser's results for one request
	 */

	public HttpQueryParser getQueryParser() {
		// Created on first call; every caller gets the same parser.
		if (queryParser == null) {
			queryParser = new HttpQueryParser();
		}

		return (queryParser);
	}

	public InputStream getResourceAsStream(String path) {
		try {
			URL resource = getResource(path);

			// A missing resource or an I/O failure while opening it gives null.
			if (resource == null) {
				return (null);
			}

			return (resource.openConnection().getInputStream());
		} catch (IOException e) {
			return (null);
		}
	}

	/**
	 * The resource for the locale: for "/a/b.html" and de_CH the first of "/a/b_de_CH.html",
	 * "/a/b_de.html" and "/a/b.html" that exists, as resource bundles are looked up. A null locale
	 * or a malformed path gives the plain lookup; null when none exists.
	 */
	public URL getResource(String path, Locale locale) {
		try {
			if (locale != null && path != null && path.length() > 0) {
				// The extension counts only when the last dot comes after the last slash, so
				// "/a.b/c" has no extension and the suffixes go at its end.
				int slash = path.lastIndexOf('/');
				int dot = path.lastIndexOf('.');
				String base = (dot > slash) ? path.substring(0, dot) : path;
				String extension = (dot > slash) ? path.substring(dot) : "";
				String language = locale.getLanguage();
				String country = locale.getCountry();
				String variant = locale.getVariant();
				List candidates = new ArrayList();
				// With an empty language no candidate is added and the plain path is tried; a
				// variant without a country gives a name like "b_de__x.html".
				if (language.length() > 0) {
					if (variant.length() > 0)
						candidates.add(base + "_" + language + "_" + country + "_" + variant + extension);
					if (country.length() > 0)
						candidates.add(base + "_" + language + "_" + country + extension);
					candidates.add(base + "_" + language + extension);
				}
				for (int i = 0; i < candidates.size(); i++) {
					URL resource = getResource((String) candidates.get(i));
					if (resource != null)
						return resource;
				}
			}
			return getResource(path);
		} catch (MalformedURLException e) {
			return null;
		}
	}

	/**
	 * The content of the resource for the locale as getResource(String, Locale) finds it; null
	 * when none exists or it cannot be opened.
	 */
	public InputStream getResourceAsStream(String path, Locale locale) {
		try {
			URL resource = getResource(path, locale);

			if (resource == null) {
				return (null);
			}

			return (resource.openConnection().getInputStream());
		} catch (IOException e) {
			return (null);
		}
	}

	public RequestDispatcher getRequestDispatcher(final String path) {
		// Null, empty and relative paths are refused with IllegalArgumentException.
		if ((path == null) || (path.length() < 1) || (path.charAt(0) != '/')) {
			throw (new IllegalArgumentException(
					"path must begin with a \"/\""));
		}
		// With security enabled the lookup runs as a privileged action so the caller's permissions
		// do not limit file access during resolution.
		if (OC4JSecurity.isSecurityOn()) {
			OC4JPrivilegedAction.NoException action = new OC4JPrivilegedAction.NoException() {
				public Object oc4jRun() {
					return unprivileged_getRequestDispatcher(path);
				}
			};
			return (RequestDispatcher) OC4JSecurity.doPrivileged(action);

		} else {
			return unprivileged_getRequestDispatcher(path);

		}
	}

	public RequestDispatcher unprivileged_getRequestDispatcher(String path) {
		// The site resolves the path, which may belong to another module on that site.
		return (site.getRequestDispatcher(this, new ByteString(path)));
	}

	public Servlet getServlet(String name) {
		// getServlet, getServlets and getServletNames give null; servlets are not exposed through
		// the context.
		return (null);
	}

	public Enumeration getServlets() {
		return (null);
	}

	public Enumeration getServletNames() {
		return (null);
	}

	public void logAndPrint(String message, Throwable t) {
		// Every log method prefixes the message with the module's short name and delegates to the
		// application.
		application.logAndPrint(config.getShortName() + ": " + message, t);
	}

	public void logAndPrint(String message) {
		application.logAndPrint(config.getShortName() + ": " + message);
	}

	public void log(String message) {
		application.log(config.getShortName() + ": " + message);
	}

	public void log(Exception e, String message) {
		log(message, e);
	}

	public void log(String message, Throwable t) {

		application.log(config.getShortName() + ": " + message, t);
	}

	public void log(String message, Throwable t,
			DorbevelHttpServletRequest request) {
		String messageToLog = null;
		// Without a request, the current server thread's request is used; any failure getting it
		// is ignored and the message is logged plainly.
		if (request == null) {
			try {
				request = ThreadState.getInheritableCurrentState()
						.getApplicationServerThread().httpHandler.request;
			} catch (Throwable e) {
			}
		}
		// The request's headers are appended only when the site is configured to log request
		// information.
		if ((request != null) && site.logRequestInfo) {
			StringBuffer ss = new StringBuffer();
			ss.append("\r\n\r\nRequest information:\r\n");
			ss.append(request.getHeadersFormatted());
			ss.append("\r\n");
			messageToLog = message + ss.toString();
		} else {
			messageToLog = message;
		}
		if (t == null) {
			log(messageToLog);
		} else {
			log(messageToLog, t);
		}
	}

	public String getRealPath(String path) {
		// A null path is treated as "", which resolves to the document root itself.
		if (path == null) {
			path = "";
		}

		String collapsedPath = HTTPProperties.getHttpFileDontCollapse() ? path
				: collapseParentDirs(path);

		// The public form checks legality through the filePaths cache.
		return getRealPath(collapsedPath, true);
	}


  private String getRealPath(String path, boolean checkCache)
  {
    // After collapsing, a path still starting with "/.." points above the root and is refused.
    if (path.startsWith("/.."))
      return null;

    if (virtualDirectory != null)
      for (int i = 0; i < virtualDirectory.length; ++i)
      {
        // Virtual directories win over the document root; a match must end at the path end or a
        // '/'. With "/docs" mapped to "/srv/d", "/docs/a/b" gives "/srv/d/a/b" in platform
        // separators and "/docsx" does not match.
        if (path.startsWith(virtualDirectory[i]) && (path.length() == virtualDirectory[i].length() || (path.charAt(virtualDirectory[i].length()) == '/')))
          return realDirectory[i].concat(path.substring(virtualDirectory[i].length()).replace('/', File.separatorChar));
      }

    // Only legal paths are mapped under the document root; a relative path gets a '/' in front
    // unless the root already ends with one.
    if (documentRoot != null && isLegalFileSystemPath(path, checkCache))
    {
      path = (path.length() > 0 && documentRoot.length() > 0 && !path.startsWith("/") && !documentRoot.endsWith("/"))?"/".concat(path):path;
      return documentRoot.concat(path.replace('/', File.separatorChar));
    }

    return null;
  }

  // ServletContext methods
  public String getServerInfo()
  {
    return ApplicationServer.INFO;
  }

  public void setAttribute(String name, Object value)
  {
    Object previous = null;
    synchronized (attributes)
    {
      // put returns the earlier value, so listeners hear attributeReplaced with the old value or
      // attributeAdded with the new one; they are called while the attributes lock is held.
      if ((previous = attributes.put(name, value)) != null)
      {
        if (contextAttributeListeners != null)
          for (int i = 0; i < contextAttributeListeners.length; ++i)
            contextAttributeListeners[i].attributeReplaced(new ServletContextAttributeEvent(this, name, previous));
      }
      else if (contextAttributeListeners != null)
        for (int i = 0; i < contextAttributeListeners.length; ++i)
          contextAttributeListeners[i].attributeAdded(new ServletContextAttributeEvent(this, name, value));
    }

    // With context replication on, serializable values are sent to other members, and the RMI
    // value update is always triggered for the name.
    if (replicationService.isReplicateServletContext())
    {
      if (value instanceof Serializable)
        replicationService.sendContextValueUpdate(name, (Serializable) value);

      replicationService.updateContextRMIValue(name);
    }
  }

  void setAttributeSilently(String name, Object value)
  {
    // Unlike setAttribute, neither listeners nor replication are involved.
    synchronized (attributes)
    {
      attributes.put(name, value);
    }
  }

  public Object getAttribute(String name)
  {
    // Some names are answered without the attribute map: "user.manager" gives the underlying user
    // manager, or null when it cannot be resolved, and "orion.application" gives the owning
    // application.
    if (name.equals("user.manager"))
    {
      try
      {
        return UserManagerConfig.ultimate(userManager);
      } catch (InstantiationException e)
      {
        return null;
      }
    }

    // Other "orion." names fall through to the map.
    if (name.startsWith("orion."))
    {
      if (name.equals("orion.application"))
        return application;
    }

    if (name.equals("javax.servlet.context.tempdir"))
    {
      // The temporary directory comes from the config on first use and is created with mkdir, so
      // its parent must already exist.
      if (temporaryDirectory == null)
      {
        temporaryDirectory = config.getTemporaryDirectory();
        if (!temporaryDirectory.exists())
          temporaryDirectory.mkdir();
      }

      return temporaryDirectory;
    }

    synchronized (attributes)
    {
      return attributes.get(name);
    }
  }

  public void removeAttribute(String name)
  {
    synchronized (attributes)
    {
      Object value = attributes.remove(name);

      // Listeners are told only when something was actually removed, with the removed value.
      if (contextAttributeListeners != null && value != null)
        for (int i = 0; i < contextAttributeListeners.length; ++i)
          contextAttributeListeners[i].attributeRemoved(new ServletContextAttributeEvent(this, name, value));
    }

    // A removal is replicated as an update with a null value.
    if (replicationService.isReplicateServletContext())
      replicationService.sendContextValueUpdate(name, null);
  }

  void removeAttributeSilently(String name)
  {
    synchronized (attributes)
    {
      attributes.remove(name);
    }
  }

  public synchronized Enumeration getAttributeNames()
  {
    synchronized (attributes)
    {
      // A copy of the key set is enumerated, so later changes to the attributes do not affect the
      // caller.
      return Collections.enumeration(new ArrayList(attributes.keySet()));
    }
  }

  protected User tryFindUser(ByteString id)
  {
    // The site finds the user already bound to this session id in another application.
    return site.findTheSessionUser(id, this);
  }

  protected void createSession(DorbevelHttpServletRequest request, DorbevelHttpServletResponse response, ByteString requestedId, boolean useSSLSession, ByteString summittedSessionId)
  {
    // Session listeners run for sessions created this way.
    createSession(request, response, requestedId, useSSLSession, summittedSessionId, true);
  }

  protected void createSession(DorbevelHttpServletRequest request, DorbevelHttpServletResponse response, ByteString requestedId, boolean useSSLSession, ByteString submittedSessionId, boolean executeListeners)
  {
    ByteString id = null;
    DorbevelHttpSession session = null;

    // Picking the id, creating the session and adding it to the map happen under one sessions
    // lock, so two requests cannot get the same new id.
    synchronized (sessions)
    {
      id = getSessionId(request, requestedId);

      session = createSession(id, request.socket.getInetAddress().getAddress());

      request.session = session;

      if (HTTPProperties.getHttpSessionDebug() && m_traceLogger.isLoggable(Level.FINE))
      {
        m_traceLogger.log(Level.FINE, "Created session with id '" + id + "' at " + new Date(session.getCreationTime())
                                      + ", secureRequest: " + request.isSecure());
      }

      // The session cookie is written only when the config says to send cookies and the session is
      // not tied to SSL.
      if (config.getSendSessionCookie() && !useSSLSession)
      {
        response.sessionCookiePrefix = sessionCookiePrefix;
        response.sessionCookieValue = id.data;
      }

      sessions.put(id, session);
    }

    // With authorization sharing, a user authenticated under this id in another module is taken
    // over.
    if (HTTPProperties.getOracleAuthorizationShare()) session.user = tryFindUser(id);

    // Listeners run outside the sessions lock.
    if (executeListeners && sessionListeners != null)
    {
      HttpSessionListener[] listeners = sessionListeners;
      for (int i = 0; i < listeners.length; ++i)
        listeners[i].sessionCreated(new HttpSessionEvent(session));
    }

    if (sessionTracker != null)
      for (int i = 0; i < sessionTracker.length; ++i)
      {
        try
        {
          // A tracker is reloaded before use when it auto-reloads and was invalidated or its class
          // or source file is newer; flushServlet with flushClass true resets the whole module,
          // after which the tracker is looked up again.
          if (sessionTracker[i].autoReload && (sessionTracker[i].invalidated || (sessionTracker[i].file != null && (sessionTracker[i].file.lastModified() > sessionTracker[i].binaryLastModified || sessionTracker[i].sourceFile != null && sessionTracker[i].sourceFile.lastModified() > sessionTracker[i].sourceLastModified))))
          {
            flushServlet(sessionTracker[i].name, true);
            sessionTracker[i] = findServlet(sessionTracker[i].name);
          }

          try
          {
            sessionTracker[i].servlet.service(request, response);

            // A tracker that is an HttpSessionBindingListener is stored in the session, as
            // "sessionTracker" for the first one and "sessionTracker" plus its index for the rest,
            // such as "sessionTracker2".
            if (executeListeners && sessionTracker[i].servlet instanceof HttpSessionBindingListener)
              session.putValue(i == 0?"sessionTracker":"sessionTracker" + i, sessionTracker[i].servlet);
          } catch (Throwable t)
          {
            // A failing tracker is logged with the request's details and the other trackers still
            // run.
            log("Error in " + sessionTracker[i].name, t, request);
          }
        } catch (ServletException e)
        {
          log("Error calling SessionTracker", e);
        }
      }
  }

  private DorbevelHttpSession createSession(ByteString id, byte[] address)
  {
    // The address argument is not passed on; the service gets null, which LocalSessionService
    // turns into ip 0 through getSessionIp.
    return replicationService.createSession(this, id, config.getSessionTimeout(), null);
  }

  public static int getSessionIp(byte[] address)
  {
    return address == null?0:(address[0] << 24) + ((address[1] << 16) & 0x00FF0000) + ((address[2] << 8) & 0x0000FF00) + ((address[3]) & 0x000000FF);
  }

  private ByteString getSessionId(DorbevelHttpServletRequest request, ByteString requestedId)
  {
    // On a secure request, a requested id that is already in use is ignored so a new id is
    // generated.
    if (request.isSecure() && requestedId != null && sessions.get(requestedId) != null)
      requestedId = null;

    ByteString id;
    if (requestedId == null)
    {
      // New ids are generated until one is not in the map; the caller holds the sessions lock, so
      // the test stays valid until the session is added.
      do
      {
        byte[] idByte = DorbevelHttpSession.encodeSession(site.cookieSuffix);
        id = new ByteString(idByte);
      } while (sessions.get(id) != null);
    } else
    {
      // A requested id is reused: the passed ByteString itself gets a fresh byte array from
      // getBytes(true) and is returned.
      byte[] idByte = requestedId.getBytes(true);
      id = requestedId;
      id.offset = 0;
      id.length = idByte.length;
      id.data = idByte;
    }

    return id;
  }

  public JSPBeanInfo getBean(String implementationType, String type, List prefixes)
  {
    JSPBeanInfo info = new JSPBeanInfo();
    info.application = this;

    // we need to handle primitive types too
    if (implementationType == null && type != null)
    {
      // Primitive type names are handled only when no implementation type is given, and return at
      // once without a class file.
      if (type.equals("int"))
        info.type = int.class;
      else if (type.equals("long"))
        info.type = long.class;
      else if (type.equals("float"))
        info.type = float.class;
      else if (type.equals("double"))
        info.type = double.class;
      else if (type.equals("boolean"))
        info.type = boolean.class;
      else if (type.equals("byte"))
        info.type = byte.class;
      else if (type.equals("char"))
        info.type = char.class;
      else if (type.equals("short"))
        info.type = short.class;

      if (info.type != null) return info;
    }

    try
    {
      if (implementationType != null)
      {
        try
        {
          // Array names ending in "[]" are translated to coded notation and found through
          // ClassUtils; other names are loaded and initialised with this module's loader.
          info.implementationType = implementationType.endsWith("[]")?ClassUtils.findClass(ClassUtils.getCodedNotation(implementationType), classLoader):Class.forName(implementationType, true, classLoader);
        } catch (ClassNotFoundException e)
        {
          // Wildcard for prefix
          if (prefixes != null && implementationType.indexOf('.') < 0)
            for (int i = 0; i < prefixes.size(); ++i)
              try
              {
                String prefix = (String) prefixes.get(i);

                if (prefix.endsWith(".*"))
                {
                  String searchName = prefix.substring(0, prefix.length() - 1).concat(implementationType);
                  info.implementationType = searchName.endsWith("[]")?ClassUtils.findClass(ClassUtils.getCodedNotation(searchName), classLoader):Class.forName(searchName, true, classLoader);
                  implementationType = searchName;
                  break;
                }
              } catch (ClassNotFoundException cnfe)
              {
              }

          // Without a hit from any prefix the original ClassNotFoundException goes to the outer
          // handler.
          if (info.implementationType == null)
            throw e;
        }
      }

      try
      {
        info.type = type.endsWith("[]")?ClassUtils.findClass(ClassUtils.getCodedNotation(type), classLoader):Class.forName(type, true, classLoader);
      } catch (ClassNotFoundException e)
      {
        // The declared type gets the same prefix search as the implementation type.
        if (prefixes != null && type.indexOf('.') < 0)
        {
          for (int i = 0; i < prefixes.size(); ++i)
            try
            {
              String prefix = (String) prefixes.get(i);

              if (prefix.endsWith(".*"))
              {
                String searchName = prefix.substring(0, prefix.length() - 1).concat(type);
                info.type = searchName.endsWith("[]")?ClassUtils.findClass(ClassUtils.getCodedNotation(searchName), classLoader):Class.forName(searchName, true, classLoader);
                type = searchName;
                break;
              }

            } catch (ClassNotFoundException cnfe)
            {
            }
        }

        if (info.type == null)
          throw e;
      }

      // Without its own implementation type, the bean is instantiated as its declared type.
      if (info.implementationType == null)
        info.implementationType = info.type;

      // The class file found through the loader lets callers notice a changed class; without one,
      // lastModified is -1.
      if (implementationType != null)
        info.file = getClassFile(info.implementationType, false);
      else
        info.file = getClassFile(info.type, false);

      if (info.file != null)
      {
        info.lastModified = info.file.lastModified();

        if (implementationType != null)
          info.sourceFile = getClassFile(info.implementationType, true);
        else
          info.sourceFile = getClassFile(info.type, true);

        if (info.sourceFile != null)
          info.sourceLastModified = info.sourceFile.lastModified();
      } else
        info.lastModified = -1;

      return info;
    } catch (ClassNotFoundException e)
    {
      // try prefixing with java.lang
      if (implementationType != null && implementationType.indexOf('.') < 0)
        return getBean("java.lang." + implementationType, type, prefixes);

      // try prefixing with java.lang
      if (type != null && type.indexOf('.') < 0)
        return getBean(implementationType, "java.lang." + type, prefixes);

      return null;
    }
  }

  public String getInitParameter(String name)
  {
    // Null when no init parameters are configured or the name is absent.
    if (initParameters == null)
      return null;
    else
      return (String) initParameters.get(name);
  }

  public RequestDispatcher getNamedDispatcher(String name)
  {
    return getNamedDispatcher(new ByteString(name));
  }

  public RequestDispatcher getNamedDispatcher(ByteString servletName)
  {
    ServletRequestDispatcher dispatcher = new ServletRequestDispatcher(this, true);
    ByteString query = null;

    // Anything after '?' becomes the query string: "hello?x=1" dispatches to servlet "hello" with
    // query "x=1", and with servlet directory "servlet/" the request URI becomes "servlet/hello".
    int index = servletName.indexOf('?');

    if (index >= 0)
    {
      query = servletName.substring(index + 1, servletName.length());
      servletName = servletName.substring(0, index);
    }

    dispatcher.requestURI = getServletDir().concat(servletName);

    dispatcher.servletPath = dispatcher.requestURI;

    try
    {
      // An unknown servlet or a ServletException while loading gives null rather than an
      // exception.
      ServletInstanceInfo info = findServlet(servletName);

      if (info == null)
        return null;

      dispatcher.info = info;

      // A servlet belonging to another application makes the dispatcher run in that application.
      if (info.application != null)
        dispatcher.setApplication(info.application);

      dispatcher.setQueryString(query);
      return dispatcher;
    } catch (ServletException e)
    {
      return null;
    }
  }

  private ServletInstanceInfo loadServlet(ByteString name, boolean createServletDispatcher) throws ClassNotFoundException, ServletException, IOException, JSPCompilationException
  {
    ThreadState state = ThreadState.getInheritableCurrentState();

    // A JSP descriptor for the name wins over a servlet descriptor.
    ServletDescriptor descriptor = config.getJSPDescriptor(name.toString());

    if (descriptor != null)
      return loadJspServlet(state, name, descriptor);

    // createServletDispatcher is handed to the config, which may then produce a descriptor for a
    // name that has none, as servlet-directory invocation needs.
    descriptor = config.getServletDescriptor(name.toString(), createServletDispatcher);

    if (descriptor == null)
      return null;

    boolean shared = descriptor.isShared();
    String classNameString = descriptor.getClassName();
    ByteString className;

    // if there is no class name, use the name
    if (classNameString == null)
      className = name;
    else
      className = application.getServer().byteStringCache.getByteString(classNameString);

    // Without a class name the servlet name itself is taken as the class name.
    className = className.trim();
    Class servletClass = null;

    // A shared servlet already loaded by another module is reused as it is.
    if (shared)
    {
      ServletInstanceInfo info = site.server.getSharedServlet(name);

      if (info != null)
        return info;
    }

    // Any class whose name contains "JspServlet" becomes the module's JSP servlet and replaces
    // jspServletInstance.
    boolean isJsp = className.toString().indexOf("JspServlet") != -1;

    ServletInstanceInfo info;

    if (isJsp)
    {
      jspServletInstance = new JspServletInstanceInfo(this);
      info = jspServletInstance;
    } else
      info = new ServletInstanceInfo(this);

    info.descriptor = descriptor;
    info.shared = shared;
    info.name = (ByteString) name.clone();

    // notify that a non-JSP servlet is being initialized
    if (className != null && !isJsp)
    {
      // Management is notified of non-JSP servlets being initialised; any failure in the
      // notification is ignored.
      Notifier notifier = Notifier.getNotifier();
      if (notifier != null)
        try
        {
          String[] params = {className.toString(), config.getName()};
          notifier.sendNotification("INITIALIZING_SERVLET_FOR_WEB_APP", params);
        } catch (Throwable t)
        {
        }
    }

    try
    {
      info.type = servletClass = Class.forName(className.toString(), true, classLoader);
    } catch (NoClassDefFoundError e)
    {
      // When aliases are refused, a NoClassDefFoundError is turned into ClassNotFoundException,
      // which findServlet reports as a missing servlet class.
      if (disallowAlias)
        throw new ClassNotFoundException();

      throw e;
    }

    // Class and source timestamps are recorded for auto-reload; -1 marks a file that could not be
    // located.
    info.file = getClassFile(servletClass, false);

    if (info.file != null)
    {
      info.binaryLastModified = info.file.lastModified();
      info.sourceFile = getClassFile(servletClass, true);

      if (info.sourceFile != null)
        info.sourceLastModified = info.sourceFile.lastModified();
      else
        info.sourceLastModified = -1;
    } else
    {
      info.binaryLastModified = -1;
      info.sourceLastModified = -1;
    }

    try
    {
      // Any failure, including a class that is not a Servlet, is rethrown as a ServletException
      // about instantiating the servlet, with the original exception as cause.
      Object servletInstance = servletClass.newInstance();

      if (servletInstance instanceof Servlet)
        info.servlet = (Servlet) servletInstance;
      else
        throw new ServletException(className.toString() + " does not implement Servlet.");
    } catch (Exception e)
    {
      throw new ServletException("Error instantiating servlet", e);
    }

    // this is a JSP so populate the jsp instance info as well
    if (isJsp)
      jspServletInstance.initializeJsp();

    // The servlet config carries the descriptor's init parameters and the servlet name.
    info.config = new DorbevelServletConfig(this, descriptor.getInitParameters(), info.name);
    info.autoReload = descriptor.getAutoReload();

    info.runAsRoleName = descriptor.getRunAsRoleName();


    /* Servlet resource injection and lifecycle method invocation */

    ContextContainer previousContextContainer = state.contextContainer;

    // While the servlet is injected and initialised, the thread's current servlet and context
    // container point at it and at this module; both are put back in the finally block even when
    // init throws.
    ApplicationServerThread thread = ThreadState.getInheritableCurrentState().getApplicationServerThread();
    ServletInstanceInfo thrdPrvSrvltInfo = thread.servletInfo;
    thread.servletInfo = info;

    try
    {
      state.contextContainer = this;

      // invoke relevant injection methods
      this.injectResource(info.servlet);

      // The PostConstruct method runs after injection and before init; if it fails, the servlet is
      // never initialised or registered.
      boolean inv = invokeLifecycleMethod(info.servlet, descriptor.getPostConstructMethod());

      if(!inv)
        throw new ServletException("@PostConstruct method invocation failed. Servlet will NOT be put into service.");

      info.servlet.init(info.config);
    } finally
    {
      thread.servletInfo = thrdPrvSrvltInfo;
      state.contextContainer = previousContextContainer;
    }

    // SingleThreadModel servlets are flagged so dispatching can serialise their calls.
    if (info.servlet instanceof SingleThreadModel)
      info.singleThreaded = true;

    // A shared servlet is registered only after a successful init.
    if (shared)
      site.server.putSharedServlet(name, info);

    return info;
  }

  private ServletInstanceInfo loadJspServlet(ThreadState state, ByteString name, ServletDescriptor descriptor) throws ClassNotFoundException, ServletException, IOException, JSPCompilationException
  {
    JspInterface ojsp = null;

    // ojsp is not null if this servlet is for JSP file
    if (jspServletInstance != null)
      ojsp = jspServletInstance.jsp;

    // With a JSP engine available, each JSP-backed servlet gets its own instance from the engine's
    // page class.
    if (ojsp != null)
    {
      return getOjspJspFileServletInst(state, ojsp, name, descriptor);
    }
    else
    {
      // Without an engine, the page is compiled through getJSP, which registers a
      // ServletInstanceInfo under the descriptor name; that entry is then read back.
      getJSP(application.getServer().byteStringCache.getByteString(descriptor.getJSPPage()));
      ServletInstanceInfo info;

      synchronized (servletInstancesLock)
      {
        info = (ServletInstanceInfo) servletInstances.get(application.getServer().byteStringCache.getByteString(descriptor.getName()));
      }
      return info;
    }
  }

  private boolean isJspExtension(ByteString servletPath)
  {
    // True for paths ending in ".jsp" or ".jspx", compared byte-wise and case-sensitively.
    if (!servletPath.endsWith(jspextn) && !servletPath.endsWith(jspxextn))
      return false;
    return true;
  }

  ServletInstanceInfo getOjspJspFileServletInst(ThreadState state, JspInterface ojsp, ByteString name, ServletDescriptor descriptor) throws ClassNotFoundException, ServletException, IOException
  {
    ServletInstanceInfo info;
    boolean shared = descriptor.isShared();
    // The engine supplies the page's generated class; its class file and the page source give the
    // reload timestamps.
    Class jspClass = ojsp.getJspClass(null, descriptor.getJSPPage());
    String className = jspClass.getName();

    if (shared)
    {
      info = (JspServletInstanceInfo) site.server.getSharedServlet(name);

      if (info != null)
        return info;
    }

    info = new JspServletInstanceInfo(this);

    info.descriptor = descriptor;
    info.shared = shared;
    info.name = (ByteString) name.clone();
    info.type = jspClass;
    info.file = ojsp.getJspClassFile(null, descriptor.getJSPPage());

    if (info.file != null)
      info.binaryLastModified = info.file.lastModified();

    info.sourceFile = getJspSrcFile(descriptor.getJSPPage());

    if (info.sourceFile != null)
      info.sourceLastModified = info.sourceFile.lastModified();

    try
    {
      // A page class that is not a Servlet, or fails to instantiate, is reported as
      // ClassNotFoundException.
      info.servlet = (Servlet) jspClass.newInstance();
    } catch (ClassCastException e)
    {
      throw new ClassNotFoundException(className.toString() + " does not implement Servlet", e);
    } catch (Exception e)
    {
      throw new ClassNotFoundException(className.toString(), e);
    }

    info.config = new DorbevelServletConfig(this, descriptor.getInitParameters(), info.name);
    info.autoReload = descriptor.getAutoReload();
    info.runAsRoleName = descriptor.getRunAsRoleName();

    // set this application as the context container while the servlet is initialized
    ContextContainer previousContextContainer = state.contextContainer;

    // Unlike loadServlet, no resource injection or PostConstruct call happens here; the thread's
    // servlet and context container are set only around init.
    ApplicationServerThread thread = ThreadState.getInheritableCurrentState().getApplicationServerThread();
    ServletInstanceInfo thrdPrvSrvltInfo = thread.servletInfo;
    thread.servletInfo = info;

    try
    {
      state.contextContainer = this;
      info.servlet.init(info.config);
    } finally
    {
      thread.servletInfo = thrdPrvSrvltInfo;
      state.contextContainer = previousContextContainer;
    }

    if (shared)
      site.server.putSharedServlet(name, info);

    if (info.servlet instanceof SingleThreadModel)
      info.singleThreaded = true;

    // The instance is also recorded under its page path, so getRequestDispatcher can send that
    // page to it directly.
    setJspFileServletInstanceInfo(descriptor.getJSPPage(), info);
    return info;
  }


 


  private void setJspFileServletInstanceInfo(String jspfile,
                                             ServletInstanceInfo info) {
    // The map's own monitor guards writes and reads.
    synchronized(jspfileServletInstances) {
      jspfileServletInstances.put(jspfile, info);
    }
  }

  private ServletInstanceInfo getJspFileServletInstanceInfo(String jspfile) {
    ServletInstanceInfo info = null;
    synchronized(jspfileServletInstances) {
      info = (ServletInstanceInfo)jspfileServletInstances.get(jspfile);
    }

    return info;
  }

  File getJspSrcFile(String jspFile) {
    // The page is looked for under the real path of the document root; a missing file gives null,
    // which leaves the source timestamp unset.
    File f = new File(getRealPath("/") + jspFile);
    if(f.exists()) return f;
    return null;
  }

  void removeUnusedCacheFiles() {
    // Idle compiled pages are timed out first, then the file cache is swept.
    timeoutJSPs();

    synchronized (cachedFiles) {
      for (Iterator iterator = cachedFiles.values ().iterator ();
           iterator.hasNext ();) {
        FileInformation info = (FileInformation)iterator.next ();

        // entries without the in-use bit are dropped; the bit is cleared for the next sweep
        if ((info.flags & 1) == 0) {
          // An entry survives one sweep after its last use: include sets bit 1 on each hit and
          // every sweep clears it, so an entry unused between two sweeps is dropped by the second.
          iterator.remove ();
        }

        info.flags &= ~1;
      }
    }
  }

  public
  RequestDispatcher getRequestDispatcher(
    ByteString path,
    DorbevelHttpServletRequest request,
    DorbevelHttpServletResponse response
    )
  throws
    IOException,
    ServletException
  {
    // With a non-root context, a request naming the context itself (empty path) is served as "/"
    // through a FixPathRequestDispatcher with an empty request URI; request must not be null here,
    // since its query string is copied.
    if (root != null && (path.length == 0))
    {
      FixPathRequestDispatcher fixDispatcher =
          new FixPathRequestDispatcher(getRequestDispatcher(SLASH_BYTESTRING, null, null));
      fixDispatcher.requestURI = EMPTY_BYTESTRING;
      fixDispatcher.application = this;
      // Keep the query string here so it is not lost.
      fixDispatcher.queryString = request.queryString;
      return fixDispatcher;
    }

    ByteString originalPath = path;
    HttpSite site = this.site;

    // Holds the UTF-8 decoded path when the JSP shortcut computes it; the file lookup below reuses
    // it when the path had no trailing slash.
    String pathEncString = null;

    /*
      direct JSP serve with JSPServletInstance if JSPServletInstance is available.
     */
    if (jspServletInstance != null && config.getEnableJSPDispatcherShortCut())
    {
      boolean _jspPageExists = false;

      // Simple JSP mapping judges by extension alone; otherwise the JSP engine is asked whether a
      // page exists at the decoded path.
      if (config.getSimpleJspMapping()) {
        _jspPageExists = isJspExtension(path);
      } else {
        pathEncString = path.toString("UTF-8");

        _jspPageExists = jspServletInstance.isJspPageExists(pathEncString);
      }

      if (_jspPageExists) {
        /*
          Refuse aliases of the requested file.
         */

        if (disallowAlias) {
          // When aliases are refused, a JSP file whose canonical path differs from its absolute
          // path, as for a symbolic link or a name differing in case, gives no dispatcher.
          String realPath = getRealPath (collapseParentDirs (path.toString ()),
                                         false);

          if (realPath != null) {
            File file = new File (realPath);

            if (file != null
                && !file.getCanonicalPath ().equals(file.getAbsolutePath ())) {
              // alias detected
              return null;
            }
          }
        }

        ServletRequestDispatcher dispatcher = ServletRequestDispatcher
          .getDispatcher (this);

        dispatcher.requestURI = path;
        dispatcher.servletPath = path;
        dispatcher.pathInfo = null;

        // The query string is attached only for the first dispatch of a request, when the
        // dispatcher chain is still empty.
        if (request != null && request.queryString != null)
        {
          if (request.isDispatcherChainEmpty())
            dispatcher.setQueryString (request.queryString);
        }

        // A page with its own ServletInstanceInfo from getOjspJspFileServletInst is dispatched to
        // that; other pages go to the general JSP servlet.
        ServletInstanceInfo info = getJspFileServletInstanceInfo(path.toString());
        if(info != null) dispatcher.info = info;
        else dispatcher.info = jspServletInstance;

        // Authorization is checked after the dispatcher is set up; a refusal has already been
        // answered by the authenticator, and the SecurityException stops dispatch.
        if (request != null &&
            !checkAuthenticationAndAuthorize (request, response, path))
        {
          throw new SecurityException();
        }

        return dispatcher;
      }
    }
    else
    {
      boolean pathIsNull = false;
      synchronized (jspPages) {
        // Without the shortcut, a path counts as a JSP only when jspPages already holds a compiled
        // page or the compiling sentinel for it.
        pathIsNull = (jspPages.get(path) == null);
      }
      if ((jspServletInstance != null &&
           !pathIsNull)) {
        ServletRequestDispatcher dispatcher = ServletRequestDispatcher
          .getDispatcher (this);
        dispatcher.requestURI = path;
        dispatcher.servletPath = path;
        dispatcher.pathInfo = null;
        dispatcher.info = jspServletInstance;

        // only first JSP has queryString set.
        if (request != null && request.isDispatcherChainEmpty())
        {
          dispatcher.setQueryString (request.queryString);
          if (!checkAuthenticationAndAuthorize(request, response, path)) {
            throw new SecurityException();
          }
        }

        return dispatcher;
      }
    }

    ByteString servletDir = getServletDir();

    // Servlet-directory invocation needs the property enabled and a non-empty directory. With
    // "/servlet/" and "/servlet/Hello/extra", the name is "Hello", the servlet path
    // "/servlet/Hello" and the path info "/extra".
    if (HTTPProperties.getEnableWebdir() && servletDir.length () > 0
        && path.startsWith (servletDir))
    {
      /*
        When a request is of the form http://<server>/servlet<class>...,
        the ServletRequestDispatcher class needs the complete request URI.
       */
      ServletRequestDispatcher dispatcher = ServletRequestDispatcher
          .getDispatcher(this);
      dispatcher.requestURI = path;

      // only first servlet has queryString set.
      if (request != null && request.isDispatcherChainEmpty())
        dispatcher.setQueryString (request.queryString);

      int servletDirNameLength = servletDir.length ();
      int servletNameEndPos = originalPath.indexOf ('/',
          servletDirNameLength + 1);

      if (servletNameEndPos < 0) {
        dispatcher.servletPath = originalPath;
        servletNameEndPos = originalPath.length();
      }
      else {
        dispatcher.servletPath = originalPath.substring (0, servletNameEndPos);

        dispatcher.pathInfo = originalPath.substring (servletNameEndPos, originalPath.length ());
      }

      ByteString servletName = path.substring (servletDirNameLength,
                                               servletNameEndPos);

      // An unknown name falls through to the mapping and file lookups below.
      ServletInstanceInfo info = findServlet (servletName, true);

      if (info != null) {
        dispatcher.requestURI = path;
        dispatcher.info = info;

        if (request != null) {
          if (!checkAuthenticationAndAuthorize (request, response,
                                                path)) {
            throw new SecurityException();
          }
        }

        return dispatcher;
      }
    }

    boolean endsWithSlash = false;
    // A path ending in '/' asks for a welcome document.
    boolean isWelcomeFile = (path.endsWith(SLASH_BYTESTRING));
    boolean isDirectory = false;
    File requestedFile = null;
    FileInformation fileInformation = null;

    if (servletMappings != null)
    {
      File originalRequestedFile = null;
      ByteString unmodifiedPath = path;
      boolean foundWelcomeServlet = false;
      if (isWelcomeFile) {
      /*
        A 'Welcome document' is a file that is requested when none is specified
        in the URL. Its name must be resolved for the case when the welcome
        document is a servlet.
        (Ex: Resolve 'http://host/path/' to 'http://host/path/welcome.html'.
       */
        ByteString newPath = null;
        for (int i = 0; i < defaultDocument.length; i++)
        {
          /*
           * A welcome document name may be mapped to a servlet, which then
           * runs instead of the file. If the document does not exist, the
           * next one is tried.
           */
          newPath = originalPath.concat(defaultDocument[i]);

          if (servletMappings != null)
          {
            int matchResult =
              ServletMapping.findMatch(
                newPath,
                newPath,
                false,
                HTTPProperties.getOc4JDeveloperUseCTSInfo(),
                servletMappings);

            if (matchResult != Integer.MIN_VALUE)
            {
              ServletMapping mapping = servletMappings[matchResult];
              // A type 2 match (a mapping with a suffix, as mapContentTypes treats it) counts only
              // if the welcome file also exists; a type 0 or 1 match is taken at once without a
              // file.
              if (mapping.getType() == 2) {
                foundWelcomeServlet = true;
              } else if (
                mapping.getType() == 0 || mapping.getType() == 1)
              {
                foundWelcomeServlet = true;
                break;
              }
            }
          }

          File subFilePath = getFileForPath(newPath);

          // The first welcome document that exists on disk ends the loop; a missing one clears any
          // type 2 match found for it.
          if (subFilePath != null && subFilePath.exists())
          {
            isDirectory = false;
            requestedFile = subFilePath;

            int pathLength = path.length;
            if (pathLength == 0 || path.data[path.offset + pathLength - 1] != '/')
            {
              byte[] newData = new byte[pathLength + 1 + defaultDocument[i].length];
              System.arraycopy(path.data, path.offset, newData, 0, pathLength);
              newData[path.length] = '/';
              System.arraycopy(path.data, path.offset, newData, 0, pathLength);
              System.arraycopy(
                defaultDocument[i].data, defaultDocument[i].offset,
                newData, path.length + 1, defaultDocument[i].length);
              path = application.getServer().byteStringCache.getByteString(newData);
              endsWithSlash = false;
            }

            break;
          }
          else
          {
            foundWelcomeServlet = false;
          }
        }

        if (foundWelcomeServlet)
        {
          // A welcome servlet replaces the path and is recorded as the request's resolved URI; the
          // found file is put aside, to be restored below if the mapping lookup does not return a
          // dispatcher.
          path = newPath;
          if (request != null)
            request.resolvedRequestURI = (ByteString)path.clone();
          endsWithSlash = false;
          originalRequestedFile = requestedFile;
          requestedFile = null;
        }
      }

      // findMatch returns Integer.MIN_VALUE for no match and a negated index for a match that
      // needs the trailing-slash fix; -3, for example, selects mapping 3 wrapped in a
      // FixPathRequestDispatcher.
      int index =
        ServletMapping.findMatch(
          originalPath,
          path,
          endsWithSlash,
          HTTPProperties.getOc4JDeveloperUseCTSInfo(),
          servletMappings);

      if (index != Integer.MIN_VALUE)
      {
        boolean doTrailingSlashFix = false;

        if (index < 0)
        {
          doTrailingSlashFix = true;
          index = - index;
        }

        ServletMapping mapping = servletMappings[index];

        int mappingType = mapping.getType();

        ByteString prefix = mapping.getPrefix();

        ServletRequestDispatcher dispatcher =
          ServletRequestDispatcher.getDispatcher(this);

        // For type 1 the mapping prefix is the servlet path and the rest becomes path info below;
        // type 0 also uses the prefix, other types the whole path. A request URI without a leading
        // '/' gets one.
        if (mappingType == 1) {
          dispatcher.servletPath = prefix;

          if (dispatcher.info instanceof JspServletInstanceInfo) {
            dispatcher.requestURI = path;
          } else {
            dispatcher.requestURI = originalPath;
          }
        } else {
          if(mappingType == 0) {
            dispatcher.servletPath = prefix;
          } else {
            dispatcher.servletPath = path;
          }

          if (! path.startsWith('/')) {
           ByteString slash = new ByteString("/");
           dispatcher.requestURI = slash.concat(path);
          } else {
           dispatcher.requestURI = path;
          }
        }

        // only first servlet has queryString set.
        if (request != null && request.isDispatcherChainEmpty())
          dispatcher.setQueryString (request.queryString);

        if (mappingType == 1) {
          int prefixLength;
          // A prefix ending in '/' loses it for the path info computation: prefix "/ctx/foo/" with
          // "/ctx/foo/bar" gives path info "/bar", while "/ctx/foo" alone gives none.
          if (prefix == null)
            prefixLength = 0;
          else if (prefix.length > 0 &&
                   prefix.data[prefix.offset + prefix.length - 1] == '/')
            prefixLength = prefix.length() - 1;
          else
            prefixLength = prefix.length();

          int pathLength = originalPath.length();

          if (prefixLength < pathLength) {
              dispatcher.pathInfo = originalPath.substring(prefixLength, originalPath.length());
          }
        }

        ServletInstanceInfo info = mapping.getServletInfo ();

        /*
          Reload the servlet if its class file or source file changed.
         */
        if (info != null)
        {
          // The servlet cached on the mapping is checked before reuse: an invalidated one is
          // reloaded, and an auto-reloading one has its class and source files compared at most
          // every 2 seconds.
          if (info.invalidated)
          {
            info = null;
          }
          else if (info.autoReload && info.lastModifiedCheck < HttpDateFormat.currentTimeLong && info.file != null)
          {
            info.lastModifiedCheck = (HttpDateFormat.currentTimeLong + 2000); // 2s

            if ((info.file.lastModified () != info.binaryLastModified)
                || ((info.sourceFile != null)
                    && (info.sourceFile.lastModified () != info.sourceLastModified)))
            {
              // A changed class resets the whole module through flushServlet, then the servlet is
              // looked up again.
              flushServlet (mapping.getServletNameAsByteString (), true);
              info = null;
            }
          }
        }

        if (info == null)
        {
          info = findServlet (mapping.getServletNameAsByteString ());
          // The result is cached on the mapping, including null.
          mapping.setServletInfo(info);
        }

        if (info == null)
        {
          if (request != null)
          {
            // An unknown servlet still requires authorization before the 500 error is dispatched.
            if (!checkAuthenticationAndAuthorize (request, response, path))
              throw new SecurityException();
          }

          String errorMessage = "The Servlet Mapping at path: "
            + path.toString ()
            + " specifies an unknown servlet: "
            + mapping.getServletName ();
          ErrorRequestDispatcher errorDispatcher =
            new ErrorRequestDispatcher(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, errorMessage);
          if (doTrailingSlashFix)
          {
            FixPathRequestDispatcher fixDispatcher =
              new FixPathRequestDispatcher(errorDispatcher);
            fixDispatcher.requestURI = path;
            fixDispatcher.application = this;
            return fixDispatcher;
          }
          else
          {
            return errorDispatcher;
          }
        }

        dispatcher.fileInformation = fileInformation;
        dispatcher.info = info;
        dispatcher.requestedFile = requestedFile;

        if (request != null)
        {
          if (!checkAuthenticationAndAuthorize (request, response, path))
            throw new SecurityException();
        }

        if (doTrailingSlashFix)
        {
          FixPathRequestDispatcher fixDispatcher =
            new FixPathRequestDispatcher(dispatcher);
          fixDispatcher.requestURI = path;
          fixDispatcher.application = this;
          return fixDispatcher;
        }
        else
        {
          // The dispatcher is returned except when the JSP servlet matched a directory; that case
          // falls through to the file handling below.
          if (info != null && (!(info instanceof JspServletInstanceInfo)
              || !isDirectory))
            return dispatcher;
        }
      }

      if (foundWelcomeServlet)
      {
        // With no usable welcome servlet, the original path, trailing slash and file are restored
        // for the file lookup.
        originalPath = SLASH_BYTESTRING;
        path = unmodifiedPath;
        endsWithSlash = true;
        requestedFile = originalRequestedFile;
      }
    }

    // Trailing slashes are removed and remembered: "/a//" becomes "/a" with endsWithSlash true;
    // the loop stops at an empty path.
    while (path.charAt(path.length - 1) == '/') {
      path = path.substring(0, path.length() - 1);
      endsWithSlash = true;

      if (path.length == 0) {
        break;
      }
    }

    try
    {
      // The decoded path from the JSP shortcut is reused only when no trailing slash was stripped,
      // because it was decoded from the unstripped path.
      fileInformation =
        (FileInformation)cachedFiles.get(path);
      if (fileInformation == null) {
        if (!endsWithSlash && pathEncString != null) {
          requestedFile = getFileForPath (path, pathEncString);
        } else {
          requestedFile = getFileForPath (path);
        }
      } else {
        requestedFile = fileInformation.file;
      }

      if (requestedFile != null)
      {
        // A cached entry is validated once per lastModifiedCheckExpires interval: a changed
        // timestamp evicts it, otherwise its next check time moves forward under
        // HttpDateFormat.lock.
        if ( fileInformation != null &&
            HttpDateFormat.currentTimeLong > fileInformation.lastModifiedCheckExpires )
        {
          if ( requestedFile.lastModified() != fileInformation.modifiedDate )
          {
            synchronized ( cachedFiles )
            {
              cachedFiles.remove(path);
              fileInformation = null;
            }
          }
          else
          {
            /*
              Instead of recomputing the last modified time, make some
              approximation. The lock is needed since several requests may
              arrive together and affect this test.
             */

            synchronized ( HttpDateFormat.lock ) {
              fileInformation.lastModifiedCheckExpires =
                HttpDateFormat.currentTimeLong + lastModifiedCheckExpires;
            }
          }
        }

        FileQuickStats fileQuickStats = (FileQuickStats)myFilesStats.get(requestedFile);

        // fileQuickStats indicates whether this is a file or a path

        if (fileQuickStats != null)
        {
          // Stats whose stored timestamp differs from the file's are dropped and recomputed.
          if (requestedFile.lastModified() != fileQuickStats.lastModified)
          {
            synchronized (myFilesStats) {
              myFilesStats.remove(requestedFile);
              fileQuickStats = null;
            }
          }
        }

        if (fileQuickStats == null)
        {
          fileQuickStats = new FileQuickStats();

          fileQuickStats.isDirectory = requestedFile.isDirectory();
          fileQuickStats.exists = requestedFile.exists();
          fileQuickStats.lastModified =
            requestedFile.lastModified();

          int maxFileInfoCacheEntries =
            HTTPProperties.getMaxFileInfoCacheEntries();

          // The stats cache obeys the size property: -1 or less caches nothing, 0 grows without
          // limit, and a positive value clears the whole cache once its size exceeds that value.
          if ((-1) < maxFileInfoCacheEntries) {
            synchronized (myFilesStats) {
              if ((maxFileInfoCacheEntries != 0) &&
                  (maxFileInfoCacheEntries < myFilesStats.size ())) {
                // Best to flush all for simplicity
                myFilesStats.clear ();
              }

              myFilesStats.put (requestedFile, fileQuickStats);
            }
          }
        }

        /*
          If requestedFile is a directory, redirect to the path with a
          trailing slash unless an exact servlet mapping matches it, then
          look for a welcome document inside it.
         */
        if (fileInformation == null && fileQuickStats.isDirectory)
        {
          isDirectory = true;

          // A directory asked for without a trailing slash is dispatched as path plus '/' through
          // a FixPathRequestDispatcher, unless a type 0 mapping has exactly this path as prefix.
          if (!endsWithSlash)
          {
            /*
              Check for an exact servlet mapping that matches the directory name
             */
            if (servletMappings != null)
            {
              for (int i = 0; i < servletMappings.length; ++i)
              {
                ServletMapping mapping = servletMappings[i];

                if (mapping.getType() == 0)
                {
                  if (mapping.getPrefix().equals(path))
                  {
                    isDirectory = false;
                    break;
                  }
                }
              }
            }

            if (isDirectory)
            {
              FixPathRequestDispatcher fixDispatcher =
                new FixPathRequestDispatcher(getRequestDispatcher(
                  originalPath.concat(SLASH_BYTESTRING), request, response));
              fixDispatcher.requestURI = path;
              fixDispatcher.application = this;
              return fixDispatcher;
            }
          }

          // Inside a directory the first existing welcome document becomes the file and the path:
          // "/docs" with "index.html" becomes "/docs/index.html".
          ByteString pathWithSlash = path.concat('/');

          for (int i = 0; i < defaultDocument.length; i++)
          {
            ByteString newPath = pathWithSlash.concat (defaultDocument[i]);

            File subFilePath = getFileForPath (newPath);

            if (subFilePath != null && subFilePath.exists())
            {
              isDirectory = false;
              requestedFile = subFilePath;

              int pathLength = path.length;
              if (pathLength != 0 && path.data[path.offset + pathLength - 1] == '/')
              {
                break;
              }
              byte[] newData = new byte[pathLength + 1 + defaultDocument[i].length];
              System.arraycopy(path.data, path.offset, newData, 0, pathLength);
              newData[path.length] = '/';
              System.arraycopy(path.data, path.offset, newData, 0, pathLength);
              System.arraycopy(
                defaultDocument[i].data, defaultDocument[i].offset,
                newData, path.length + 1, defaultDocument[i].length);
              path = application.getServer().byteStringCache.getByteString(newData);
              endsWithSlash = false;
              break;
            }
          }
        }

        if (fileInformation == null)
        {
          // A file that does not exist is treated as not found.
          if (!fileQuickStats.exists)
          {
            requestedFile = null;
          }
          else
          {
            /*
              The requested name must not differ in case only from the
              name in the real file system.
             */
            String requestedPath = requestedFile.getPath();

            // A name that differs from the file on disk only in case is refused: a request for
            // "/Index.html" whose canonical file ends in "index.html" gives no file.
            String realPath = getRealPath (path.toString ());

            if (realPath == null)
              requestedFile = null;
            else if (!requestedPath.endsWith (realPath) &&
              requestedPath.toLowerCase ().endsWith (
              realPath.toLowerCase ()))
                requestedFile = null;
          }
        }
      }
    }
    catch (IOException e) {
      // Any I/O failure during resolution is treated as file not found.
      fileInformation = null;
      requestedFile = null;
    }

    // Nothing found: after authorization the default dispatcher gets the request, and may be null.
    if (requestedFile == null)
    {
      if (request != null)
      {
        if (!checkAuthenticationAndAuthorize (request, response, path))
          throw new SecurityException();
      }

      return getDefaultDispatcher(request, originalPath);
    }
    else if (isDirectory)
    {
      // Directories are authorized under their path with a trailing slash, then sent to the
      // default dispatcher, then to directory browsing when allowed, and otherwise to a fixed
      // error dispatcher.
      ByteString investigatePath =
          (path.endsWith(SLASH_BYTESTRING)) ? path : path.concat(SLASH_BYTESTRING);
      if (request != null)
      {
        if (!checkAuthenticationAndAuthorize (request, response, investigatePath))
          throw new SecurityException();
      }
      RequestDispatcher defaultDisaptcher = getDefaultDispatcher(request, originalPath);
      if (defaultDisaptcher != null)
        return defaultDisaptcher;
      else if (directoryBrowsingAllowed)
        return new DirectoryRequestDispatcher (requestedFile, this,
          path.length > 1);

      if (request != null)
      {
        if (!checkAuthenticationAndAuthorize (request, response, investigatePath))
          throw new SecurityException();
      }
      return ErrorRequestDispatcher.DIRECTORY_BROWSING_NOT_ALLOWED;
    }
    else
    {
      ByteString contentTypeName = null;
      String contentTypeNameString = null;
      // dotPos is the index just after the last dot, so 0 means no extension; a path with a
      // trailing slash gets no content type.
      int dotPos = path.lastIndexOf ('.') + 1;

      if ((dotPos > 0) && !endsWithSlash)
      {
        ContentType type = null;
        ContentType lastType = this.lastType;

        if (lastType != null)
        {
          ByteString lastSuffix = lastType.extension;

          /*
            Optimize the case when many consecutive requests are made with
            the same content/type.
           */
          if (lastSuffix.length == path.length - dotPos)
          {
            boolean correct = true;
            for (int i = 0; i < lastSuffix.length; i++)
            {
              if (lastSuffix.data[lastSuffix.offset + i] != path.data[path.offset + dotPos + i])
              {
                correct = false;
                break;
              }
            }

            if (correct)
              type = lastType;
          }
        }

        if (type == null)
        {
          // The extension is looked up as it appears in the path.
          ByteString suffix = path.substring(dotPos);
          type = (ContentType) contentTypes.get(suffix);
          if (type != null)
            this.lastType = type;
        }

        if (type != null)
        {
          // A content type with a handler servlet dispatches the file to that servlet, with the
          // same reload checks as servlet mappings; the handler found is cached on the content
          // type.
          if (type.handlerName != null)
          {
            ServletRequestDispatcher dispatcher = ServletRequestDispatcher
              .getDispatcher (this);
            dispatcher.requestURI = path;
            dispatcher.servletPath = path;
            dispatcher.pathInfo = null;

            // only first servlet has queryString set.
            if (request != null && request.isDispatcherChainEmpty())
              dispatcher.setQueryString (request.queryString);

            ServletInstanceInfo info = type.handler;

            if (info != null)
            {
              if (info.invalidated)
              {
                info = null;
              }
              else if (info.autoReload && info.lastModifiedCheck < HttpDateFormat.currentTimeLong
                      && info.file != null )
              {
                info.lastModifiedCheck = (HttpDateFormat.currentTimeLong + 2000); // 2s

                if (info.file.lastModified() > info.binaryLastModified
                    || (info.sourceFile != null
                    && info.sourceFile.lastModified() != info.sourceLastModified))
                {
                  flushServlet(type.handlerName, true);
                  info = null;
                }
              }
            }

            if (info == null)
            {
              ByteString servletName = type.handlerName;
              info = findServlet(servletName);
              type.handler = info;

              if (info != null)
              {
                // The cached handler name is replaced by the loaded servlet's own name.
                type.handlerName = info.name;
              }
            }

            if (info == null)
            {
              if (request != null) {
                if (!checkAuthenticationAndAuthorize (request,
                                                      response,
                                                      path)) {
                  throw new SecurityException();
                }
              }

              // A handler that cannot be loaded yields a 500 error naming the path and handler.
              return new ErrorRequestDispatcher(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Failed to find/initialize parser for "
                + path.toString() + " (" + type.handlerName + ")");
            }

            dispatcher.info = info;
            if (request != null && !checkAuthenticationAndAuthorize (request,
                response,
                path)) {
              throw new SecurityException();
            }
            return dispatcher;
          }

          contentTypeName = type.nameArray;
          contentTypeNameString = type.name;
        }
      }

      if (request != null)
      {
        if (!checkAuthenticationAndAuthorize (request, response, path))
          throw new SecurityException();
      }

      // a configured default servlet serves the file
      if (defaultServletName != null)
      {
        // A configured default servlet serves plain files as well, so the file dispatcher is used
        // only without one.
        return getDefaultDispatcher(request, originalPath);
      }

      // A plain file asked for with a trailing slash ("/a.txt/" stripped to "/a.txt") gets no
      // dispatcher and is left to error handling.
      if (path.concat('/').equals(originalPath))
      {
        // a plain file requested with a trailing slash is left to error handling.
        return null;
      }

      // The file dispatcher carries the content type found above and any cached FileInformation.
      FileRequestDispatcher dispatcher =
          new FileRequestDispatcher(this, requestedFile, path, contentTypeName,
                                    contentTypeNameString, fileInformation);
      if (request != null && request.queryString != null)
      {
        if (request.isDispatcherChainEmpty())
          dispatcher.setQueryString (request.queryString);
      }
      return dispatcher;
    }
  }



  /**
   * Per-File snapshot of isDirectory, exists and lastModified, so repeated requests avoid file
   * system calls until the timestamp changes.
   */
  private static class FileQuickStats
  {
    public boolean isDirectory;
    public boolean exists;
    public long lastModified;

    public FileQuickStats() {}
  }









  public RequestDispatcher getDefaultDispatcher(DorbevelHttpServletRequest pReq, ByteString pPath) throws ServletException {
    // 1. check the suffix-based post servlet mappings
    if (postServletMappings != null) {
      for (int i=0; i<postServletMappings.length; i++) {
        ServletMapping servletMapping = postServletMappings[i];
        if (pPath.endsWith(servletMapping.getSuffix())) {
          ServletRequestDispatcher retval = ServletRequestDispatcher.getDispatcher(this);
          retval.requestURI = pPath;
          retval.servletPath = pPath;
          retval.pathInfo = null;
          if (pReq != null && pReq.isDispatcherChainEmpty()) {
            retval.setQueryString(pReq.queryString);
          }
          ServletInstanceInfo info = servletMapping.getServletInfo();
          // The same reload rules as for servlet mappings apply: invalidated servlets reload, and
          // changed class or source files are checked at most every 2 seconds.
          if (info != null) {
            if (info.invalidated) {
              info = null;
            } // END OF if (info.invalidated)
            else if (info.autoReload && info.lastModifiedCheck < HttpDateFormat.currentTimeLong && info.file != null) {
              info.lastModifiedCheck = HttpDateFormat.currentTimeLong + 2000;
              if (info.file.lastModified() > info.binaryLastModified || (info.sourceFile != null && info.sourceFile.lastModified() != info.sourceLastModified)) {
                flushServlet(servletMapping.getServletNameAsByteString(), true);
                info = null;
              } // END OF if (info.file.lastModified() > info.binaryLastModified || ...)
            } // END OF if (info.autoReload && ...)
          } // END OF if (info != null)
          if (info == null) {
            info = findServlet(servletMapping.getServletNameAsByteString());
            servletMapping.setServletInfo(info);
          }
          // A suffix servlet that cannot be loaded yields a 500 error dispatcher.
          if (info == null) {
            return new ErrorRequestDispatcher(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Failed to find/initialize parser for "+pPath.toString()+" ("+servletMapping.getServletName()+")");
          }
          retval.info = info;
          return retval;
        }
      }
    }

    // 2. none of them matched. so we fall back to the default servlet
    if (defaultServletName != null) {
      ServletRequestDispatcher retval = ServletRequestDispatcher.getDispatcher(this);
      retval.requestURI = pPath;
      retval.servletPath = pPath;
      if (pReq != null && pReq.isDispatcherChainEmpty()) {
        retval.setQueryString(pReq.queryString);
      }
      // The cached default servlet is revalidated the same way before reuse.
      if (defaultServletInstance != null) {
        if (defaultServletInstance.invalidated) {
          defaultServletInstance = null;
        } // END OF if (defaultServletInstance.invalidated)
        else if (defaultServletInstance.autoReload && defaultServletInstance.lastModifiedCheck < HttpDateFormat.currentTimeLong && defaultServletInstance.file != null) {
          defaultServletInstance.lastModifiedCheck = HttpDateFormat.currentTimeLong + 2000;
          if (defaultServletInstance.file.lastModified() > defaultServletInstance.binaryLastModified || (defaultServletInstance.sourceFile != null && defaultServletInstance.sourceFile.lastModified() != defaultServletInstance.sourceLastModified)) {
            flushServlet(defaultServletName, true);
            defaultServletInstance = null;
          } // END OF if (defaultServletInstance.file.lastModified() > ... || ...)
        } // END OF if (defaultServletInstance.autoReload && ...)
      } // END OF if (defaultServletInstance != null)
      if (defaultServletInstance == null) {
        defaultServletInstance = findServlet(defaultServletName);
      }
      retval.info = defaultServletInstance;
      // A missing default servlet makes servletClassNotFound throw a ServletException.
      if (retval.info == null) {
        servletClassNotFound(defaultServletName, true);
      }
      return retval;
    }
    // Null when no suffix mapping matched and no default servlet is configured.
    return null;
  }

  protected void addCachedDispatcher(ByteString originalPath, ByteString finalPath, RequestDispatcher rd) {
  }

  public byte[] getETag(String hashCodeStr, long lastModified, long sizeLong) {
    // The tag is a quoted 15-byte value: bytes 1 to 8 take (lastModified - sizeLong) six bits at a
    // time, lowest bits first, and bytes 9 to 13 take the hash of hashCodeStr the same way.
    lastModified -= sizeLong;

    int hashCodeStrHashCode = hashCodeStr.hashCode();

    // quoted tag: 8 chars from (lastModified - size), 5 chars from the path hash
    byte[] dataArr = new byte[15];
    dataArr[0] = '\"';
    dataArr[14] = '\"';
    // Eight groups of six bits cover the low 48 bits of the adjusted value; five groups cover the
    // low 30 bits of the hash.
    for (int i=1; i<9; i++) {
      dataArr[i] = (byte) (base64CharTable[(int) lastModified & 0x3f]); lastModified = lastModified >> 6;
    }
    for (int i=9; i<14; i++) {
      dataArr[i] = (byte) (base64CharTable[hashCodeStrHashCode & 0x3f]); hashCodeStrHashCode = hashCodeStrHashCode >> 6;
    }
    return dataArr;
  }


    /**
     * A byte range with start and end both inclusive; include turns end into an exclusive bound,
     * and MultipartContent counts end - start + 1 bytes.
     */
    static class Range {
        private int start;
        private int end;

        public Range(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getStart() {
            return start;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public int getEnd() {
            return end;
        }
    }

    public void include(ServletRequest genericRequest, ServletResponse genericResponse, File file, ByteString requestURI, boolean include, FileInformation info) throws ServletException, IOException {
        try {
            DorbevelHttpServletRequest request = (DorbevelHttpServletRequest) genericRequest;
            DorbevelHttpServletResponse response = (DorbevelHttpServletResponse) genericResponse;
            String filePath = file.getPath();
            long fileLastModified;
            // Without FileInformation from the dispatcher, cachedFiles is consulted by request
            // URI; the entry is revalidated at most once per lastModifiedCheckExpires, and a
            // changed timestamp discards it so the file is read again.
            if (info == null) {
                synchronized (cachedFiles) {
                    ByteString info_ = requestURI;
                    info = (FileInformation) cachedFiles.get(info_);
                }
                if (info != null) {
                    fileLastModified = info.modifiedDate;
                    synchronized (HttpDateFormat.lock) {
                        if (info.lastModifiedCheckExpires < HttpDateFormat.currentTimeLong) {
                            info.lastModifiedCheckExpires = HttpDateFormat.currentTimeLong + lastModifiedCheckExpires;
                            if (info.modifiedDate != file.lastModified()) {
                                fileLastModified = file.lastModified();
                                info = null;
                            }
                        }
                    }
                } else
                    fileLastModified = file.lastModified();
            } else
                fileLastModified = info.modifiedDate;

            byte[] eTag = null;
            int fileLength;
            if (info != null) {
                fileLength = info.data.length;
                eTag = info.eTag;
            } else {
                // For an uncached file, bytes already written to the response output count toward
                // the length, after flushing any writer so its bytes are counted.
                fileLength = (int) file.length();
                if (response.outputFetchStatus == DorbevelHttpServletResponse.STATUS_WRITER) {
                    response.writer.flush();
                }
                if (response.out != null && response.out.contentLength > 0)
                    fileLength += response.out.contentLength;
                // The ETag is computed only when the site sends ETags.
                if (site.sendETag) {
                    eTag = this.getETag(filePath, fileLength, fileLastModified);
                }
            }
            // On a forward (not an include) the request URI is set and the headers are taken from
            // the cache entry or built from the file; an expires value of -1 means never, a
            // positive value is that many seconds from now.
            if (!include) {
                request.requestURI = requestURI;
                if (info != null) {
                    response.lastModifiedHeader = info.lastModifiedHeader;
                    response.contentLengthHeader = info.contentLengthHeader;
                    response.eTagHeader = info.eTagHeader;
                    response.lastModified = fileLastModified;
                    response.contentLength = fileLength;

                    if (info.expires != 0) {
                        if (info.expires == -1) {
                            response.expiresHeader = HttpDateFormat.neverExpiresHeader;
                        } else {
                            response
                                    .expiresHeader = ("Expires: " + HttpDateFormat
                                    .format(System.currentTimeMillis() + 1000L * info.expires)).getBytes();
                        }
                    }
                } else {
                    response.lastModifiedHeader = ("Last-Modified: " + HttpDateFormat
                            .format(fileLastModified)).getBytes();
                    response.lastModified = fileLastModified;

                    response
                            .contentLengthHeader = ("Content-Length: " + fileLength).getBytes();

                    if (site.sendETag) {
                        response.eTagHeader = ("ETag: " + new String(eTag)).getBytes();
                    }
                    response.contentLength = fileLength;

                    int expires = getExpires(requestURI);
                    if (expires != 0) {
                        if (expires == -1) {
                            response.expiresHeader = HttpDateFormat.neverExpiresHeader;
                        } else {
                            response
                                    .expiresHeader = ("Expires: " + HttpDateFormat
                                    .format(System.currentTimeMillis() + 1000L * expires)).getBytes();
                        }
                    }
                }
            }

            // Methods are compared by reference, so this relies on request.method holding the same
            // interned literal instances.
            String method = request.method;
            // GET and POST go on to send the body; HEAD returns after the headers have been set.
            if (method == "GET" || method == "POST") {
                // ok
            } else if (method == "HEAD") {
                // ok
                return;
            } else if (method == "DELETE") {
                // DELETE and unknown methods are refused with 405 for HTTP/1.1 and 400 for older
                // protocols.
                if (request.getProtocol().endsWith("1.1")) {
                    response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "DELETE is not supported by this URL");
                } else {
                    response.sendError(HttpServletResponse.SC_BAD_REQUEST, "DELETE is not supported by this URL");
                }
                return;
            } else if (method == "OPTIONS") {
                // tell user what is allowed
                response.setHeader("Allow", "GET, HEAD, OPTIONS, TRACE");
                return;
            } else if (method == "TRACE") {
                String CRLF = "\r\n";
                String responseString = "TRACE " + request.getRequestURI() + " " + request.getProtocol();

                // TRACE echoes the request line and headers as message/http, leaving out
                // credential headers such as Cookie and Authorization.
                for (Enumeration reqHeaderEnum = request.getHeaderNames(); reqHeaderEnum.hasMoreElements(); ) {
                    String headerName = (String) reqHeaderEnum.nextElement();
                    if (isCredentialHeader(headerName))
                        continue;
                    responseString += CRLF + headerName + ": " + request.getHeader(headerName);
                }

                responseString += CRLF;

                int responseLength = responseString.length();

                response.setContentType("message/http");
                // null out the content-length (in case it's set)
                response.contentLengthHeader = null;
                response.setContentLength(responseLength);
                ServletOutputStream out = response.getOutputStream();
                out.print(responseString);
                out.close();
                return;
            } else {
                // method not supported
                if (request.getProtocol().endsWith("1.1")) {
                    response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED,
                            method + " is not supported by this URL");
                } else {
                    response
                            .sendError(HttpServletResponse.SC_BAD_REQUEST, method + " is not supported by this URL");
                }
                return;
            }

            // test if modified since
            int start = -1, end = -1;
            // Conditional headers are parsed straight from the request's raw header buffer, except
            // for includes and for login or error pages.
            if ((!include) && !response.isLoginOrErrorPage) {
                int lineStart = request.headerLineLength;
                int lineOff;
                byte[] input = request.getInput();

                loop:					// parse headers until an empty line is reached
                    {
                        try {
                            for (; ; ) {
                                // Each header record starts with a two-byte length, low byte
                                // first, that covers the whole record including those two bytes;
                                // the name starts after them, and a zero length ends the list.
                                int lineLength =
                                        ((char) input[lineOff = lineStart])
                                                & 0x0ff
                                                | (input[lineOff + 1] << 8);

                                if (lineLength == 0)
                                    break loop;


                                matchHeader:
                                {
                                    // A header starting with "if-" is compared byte by byte, from
                                    // its fourth byte on, against the If-Modified-Since constant
                                    // until the constant's whole length has matched.
                                    int j = lineOff + 5;
                                    if (lineLength > 4
                                            && input[lineOff + 2] == 'i'
                                            && input[lineOff + 3] == 'f'
                                            && input[lineOff + 4] == '-') {
                                        do {
                                            if (input[j]
                                                    != DorbevelHttpServletRequest.IF_MODIFIED_SINCE_HEADER[j
                                                    - lineOff - 2])
                                                break matchHeader;
                                            j++;
                                        } while (j - lineOff - 2 != DorbevelHttpServletRequest.IF_MODIFIED_SINCE_HEADER.length);
                                    } else
                                        break matchHeader;

                                    try {
                                        for (; input[j] == ' '; j++) {
                                        }
                                        // Times are compared in whole seconds: a file modified at
                                        // 10,999 ms matches a header date of 10 s, so it counts as
                                        // not modified.
                                        if (HttpDateFormat
                                                .parse(
                                                        input,
                                                        j,
                                                        lineStart + lineLength - j)
                                                .getTime()
                                                / 1000
                                                >= fileLastModified / 1000) {
                                            // A value ending in "length=" plus digits is read
                                            // backwards: "...; length=500" gives 500. With such a
                                            // suffix, 304 is sent only when it equals the file
                                            // length.
                                            int etagParint = lineStart + lineLength - 1;
                                            int b;
                                            int n = 0;
                                            int t = 1;
                                            while ((b = input[etagParint]) >= '0' && b <= '9') {
                                                b -= '0';
                                                n += b * t;
                                                t *= 10;
                                                etagParint--;
                                            }
                                            if (input[etagParint] == '=' && input[etagParint - 1] == 'h' && input[etagParint - 2] == 't' && input[etagParint - 3] == 'g' && input[etagParint - 4] == 'n' && input[etagParint - 5] == 'e' && input[etagParint - 6] == 'l' && n != fileLength) {
                                            } else {
                                                // A 304 clears the length, date and ETag headers so
                                                // no body is described.
                                                response.status = HttpServletResponse.SC_NOT_MODIFIED;
                                                response.contentLength = -1;
                                                response.contentLengthHeader = null;
                                                response.lastModifiedHeader = null;
                                                response.lastModified = -1;
                                                response.eTagHeader = null;
                                                return;
                                            }
                                        }
                                    } catch (
                                            ParseException ex) {
                                    }
                                }

                                matchPreconditionFailed1:
                                {
                                    // If-Unmodified-Since earlier than the file's time gives 412
                                    // with the fixed body, unless the header ends in "length="
                                    // with the file's exact length.
                                    int j = lineOff + 5;
                                    if (lineLength > 4
                                            && input[lineOff + 2] == 'i'
                                            && input[lineOff + 3] == 'f'
                                            && input[lineOff + 4] == '-') {
                                        do {
                                            if (input[j]
                                                    != DorbevelHttpServletRequest.IF_UNMODIFIED_SINCE_HEADER[j
                                                    - lineOff - 2])
                                                break matchPreconditionFailed1;

                                            j++;
                                        } while (j - lineOff - 2
                                                != DorbevelHttpServletRequest.IF_UNMODIFIED_SINCE_HEADER.length);
                                    } else
                                        break matchPreconditionFailed1;

                                    try {
                                        for (; input[j] == ' '; j++) {
                                        }

                                        if (HttpDateFormat
                                                .parse(input, j, lineStart + lineLength - j)
                                                .getTime()
                                                / 1000
                                                < fileLastModified / 1000) {
                                            int etagParint = lineStart + lineLength - 1;
                                            int b;
                                            int n = 0;
                                            int t = 1;
                                            while ((b = input[etagParint]) >= '0'
                                                    && b <= '9') {
                                                b -= '0';
                                                n += b * t;
                                                t *= 10;
                                                etagParint--;
                                            }

                                            if (input[etagParint] == '='
                                                    && input[etagParint - 1] == 'h'
                                                    && input[etagParint - 2] == 't'
                                                    && input[etagParint - 3] == 'g'
                                                    && input[etagParint - 4] == 'n'
                                                    && input[etagParint - 5] == 'e'
                                                    && input[etagParint - 6] == 'l'
                                                    && n == fileLength) {
                                            } else {
                                                response.status = HttpServletResponse.SC_PRECONDITION_FAILED;
                                                response.setContentType("text/html");
                                                // null out the content-length (in case it's set)
                                                response.contentLengthHeader = null;

                                                response
                                                        .setContentLength(PRECONDITION_FAILED_MESSAGE.length);

                                                OutputStream out = response.getOutputStream();
                                                out.write(PRECONDITION_FAILED_MESSAGE);
                                                return;
                                            }
                                        }
                                    } catch (
                                            ParseException ex) {
                                    }
                                }

                                // If-Match and If-None-Match are honoured only when ETags are
                                // sent: a failed If-Match or a matching If-None-Match answers 412
                                // with the fixed body.
                                if (site.sendETag) {
                                    matchPreconditionFailed2:
                                    {
                                        int j = lineOff + 5;
                                        if (lineLength > 4
                                                && input[lineOff + 2] == 'i'
                                                && input[lineOff + 3] == 'f'
                                                && input[lineOff + 4] == '-') {
                                            do {
                                                if (input[j]
                                                        != DorbevelHttpServletRequest.IF_MATCH_HEADER[j
                                                        - lineOff - 2])
                                                    break matchPreconditionFailed2;

                                                j++;
                                            } while (j - lineOff - 2
                                                    != DorbevelHttpServletRequest.IF_MATCH_HEADER.length);
                                        } else
                                            break matchPreconditionFailed2;

                                        for (; input[j] == ' '; j++) {
                                        }

                                        if (!ArrayUtils
                                                .ifMatchEtag(
                                                        input, j,
                                                        lineStart + lineLength - j,
                                                        eTag, 0,
                                                        eTag.length)) {
                                            response.status = HttpServletResponse.SC_PRECONDITION_FAILED;
                                            response.setContentType("text/html");
                                            // null out the content-length (in case it's set)
                                            response.contentLengthHeader = null;

                                            response
                                                    .setContentLength(PRECONDITION_FAILED_MESSAGE.length);

                                            OutputStream out = response.getOutputStream();
                                            out.write(PRECONDITION_FAILED_MESSAGE);
                                            return;
                                        }
                                    }
                                    matchPreconditionFailed3:
                                    {
                                        int j = lineOff + 5;
                                        if (lineLength > 4
                                                && input[lineOff + 2] == 'i'
                                                && input[lineOff + 3] == 'f'
                                                && input[lineOff + 4] == '-') {
                                            do {
                                                if (input[j]
                                                        != DorbevelHttpServletRequest.IF_NONE_MATCH_HEADER[j - lineOff - 2])
                                                    break matchPreconditionFailed3;

                                                j++;
                                            } while (j - lineOff - 2
                                                    != DorbevelHttpServletRequest.IF_NONE_MATCH_HEADER.length);
                                        } else
                                            break matchPreconditionFailed3;

                                        for (; input[j] == ' '; j++) {
                                        }

                                        if (ArrayUtils
                                                .ifMatchEtag(
                                                        input, j,
                                                        lineStart + lineLength - j,
                                                        eTag, 0,
                                                        eTag.length)) {
                                            response.status = HttpServletResponse.SC_PRECONDITION_FAILED;
                                            response.setContentType("text/html");
                                            // null out the content-length (in case it's set)
                                            response.contentLengthHeader = null;

                                            response
                                                    .setContentLength(PRECONDITION_FAILED_MESSAGE.length);

                                            OutputStream out = response.getOutputStream();
                                            out.write(PRECONDITION_FAILED_MESSAGE);
                                            return;
                                        }
                                    }
                                }
                                // Moves to the next header record; an index past the end of the
                                // buffer ends the scan through the caught exception.
                                lineStart += lineLength;
                            }
                        } catch (ArrayIndexOutOfBoundsException ex) {
                        }
                    }

                String interval = request.getHeader(DorbevelHttpServletRequest.RANGE_HEADER);
                // Only "bytes=" ranges are handled; anything else sends the whole file.
                if (interval != null && interval.startsWith("bytes=")) {
                    try {
                        String ifRange = request.getHeader(DorbevelHttpServletRequest.IF_RANGE_HEADER);
                        // The range is honoured when If-Range is absent, a quoted value equal to
                        // the ETag, or a date equal in seconds to the file's time.
                        if ((ifRange == null) || (site.sendETag && ifRange.startsWith("\"") && (ifRange.equals(new String(eTag)))) || (!ifRange.startsWith("\"") && (HttpDateFormat.parse(ifRange).getTime() / 1000) == (fileLastModified / 1000))) {
                            int etagParint = ifRange == null ? -1 : ifRange.length() - 1;
                            int n = 0;
                            int t = 1;
                            int b;
                            // A "length=" suffix on If-Range, read as digits from the end, must
                            // match the file length; the scan stops before index 7 so the name
                            // check stays inside the string.
                            while ((etagParint >= 7) && (b = ifRange.charAt(etagParint)) >= '0' && b <= '9') {
                                b -= '0';
                                n += b * t;
                                t *= 10;
                                etagParint--;
                            }
                            if (ifRange == null || etagParint < 7 || ifRange.charAt(etagParint) != '=' || ifRange.charAt(etagParint - 1) != 'h' || ifRange.charAt(etagParint - 2) != 't' || ifRange.charAt(etagParint - 3) != 'g' || ifRange.charAt(etagParint - 4) != 'n' || ifRange.charAt(etagParint - 5) != 'e' || ifRange.charAt(etagParint - 6) != 'l' || n == fileLength) {
                                interval = interval.substring(6);
                                StringTokenizer tokenizer = new StringTokenizer(interval, ",");
                                List ranges = new ArrayList();
                                while (tokenizer.hasMoreElements() && ranges != null) {
                                    String rangeString = tokenizer.nextToken();
                                    int index = rangeString.indexOf('-');
                                    if (index < 0)
                                        ranges = null;
                                    else {
                                        int st;
                                        int en;
                                        // For a 1000-byte file, "-100" gives 900-999, "500-" gives
                                        // 500-999, and "0-1999" is cut to 0-999. A range without
                                        // '-' or with start above end drops all ranges, so the
                                        // whole file is sent.
                                        if (index == 0) {
                                            en = Integer.parseInt(rangeString.substring(1));
                                            st = fileLength - en;
                                            en = fileLength - 1;
                                        } else if (index == rangeString.length() - 1) {
                                            st = Integer.parseInt(rangeString.substring(0, index));
                                            en = fileLength - 1;
                                        } else {
                                            st = Integer.parseInt(rangeString.substring(0, index));
                                            en = Integer.parseInt(rangeString.substring(index + 1, rangeString.length()));
                                        }
                                        if (en >= fileLength) {
                                            en = fileLength - 1;
                                        }
                                        if (st < 0 || en < 0 || st > en)
                                            ranges = null;
                                        else
                                            ranges.add(new Range(st, en));
                                    }
                                }

                                if (ranges != null) {
                                    // Ranges bypass the cached data, which holds the whole file.
                                    info = null;
                                    // A single range gives 206 with an exclusive end: "0-99"
                                    // yields start 0, end 100, Content-Length 100 and "bytes
                                    // 0-99/1000".
                                    if (ranges.size() == 1) {
                                        Range firstRange = (Range) ranges.get(0);
                                        start = firstRange.getStart();
                                        end = firstRange.getEnd() + 1;
                                        response
                                                .status = HttpServletResponse.SC_PARTIAL_CONTENT;
                                        response
                                                .contentLengthHeader = ("Content-Length: " + (end - start)).getBytes();
                                        response
                                                .contentLength = end - start;
                                        response
                                                .setHeader("Content-Range", "bytes " + start + '-' + (end - 1)
                                                + '/' + fileLength);
                                    } else if (ranges.size() > 1) {
                                        // Several ranges are written as multipart/byteranges and
                                        // the method returns at once.
                                        response
                                                .status = HttpServletResponse.SC_PARTIAL_CONTENT;
                                        MultipartContent multipart = new MultipartContent(
                                                file, ranges,
                                                response.getContentType(),
                                                fileLength);
                                        response.setContentType(multipart
                                                .getBoundaryHeader());
                                        response.setContentLength(multipart
                                                .getContentLength());
                                        multipart
                                                .writeTo(response.getOutputStream());
                                        return;
                                    }
                                }
                            }
                        }
                    } catch (
                            ParseException ex) {

                        // ignore parse exception
                    } catch (
                            NumberFormatException ex) {

                        // ignore parse exception
                    }
                }

            }

            try {
                final byte[] cache;
                if (info == null) {
                    // cache the file in memory if it is at most 100 kB and no range was requested
                    FileInputStream fileIn = new FileInputStream(file);
                    try {
                    // Files over 100 KiB, and every range request, are streamed: the start is
                    // skipped, a writer copies decoded characters, and an output stream copies 100
                    // KiB chunks and then the rest.
                    if (fileLength > 100 * 1024 || (start >= 0 && end >= 0)) {
                        // The file is large or a range was requested, stream data to output.
                        if (end >= 0)
                            fileLength = end - start;
                        if (start > 0)
                            fileIn.skip((long) start);
                        if (response.outputFetchStatus == DorbevelHttpServletResponse.STATUS_WRITER) {
                            PrintWriter out = response.getWriter();
                            InputStreamReader r = new InputStreamReader(fileIn, response.getCharacterEncoding());
                            char[] buf = new char[256 * 100];
                            int count = 0;
                            while ((count = r.read(buf)) != -1) {
                                out.write(buf, 0, count);
                            }
                            r.close();
                        } else {
                            OutputStream out = response.getOutputStream();
                            byte[] chunk = new byte[100 * 1024];
                            while (fileLength > 100 * 1024) {
                                fileIn.read(chunk);
                                out.write(chunk);
                                fileLength -= 100 * 1024;
                            }
                            fileIn.read(chunk, 0, fileLength);
                            out.write(chunk, 0, fileLength);
                        }
                        fileIn.close();
                        return;
                    }
                    // the file is at most 100 kB
                    cache = new byte[fileLength];
                    fileIn.read(cache);
                    } finally {
                        fileIn.close();
                    }
                    // The entry keeps the header bytes already put on the response, so later hits
                    // reuse them; the request URI is cloned because the caller's ByteString may be
                    // reused.
                    synchronized (cachedFiles) {
                        ByteString info_ = (ByteString) requestURI.clone();
                        cachedFiles
                                .put(info_, new FileInformation(file.lastModified(), // modified date
                                        cache,                      // data
                                        response.lastModifiedHeader, // lastModifiedHeader
                                        response.contentLengthHeader, // contentLengthHeader
                                        response.eTagHeader,         // eTagHeader
                                        eTag,                        // eTag
                                        file, getExpires(requestURI))); // file, expires
                    }
                } else {
                    cache = info.data;
                    // Marks the entry as used for removeUnusedCacheFiles.
                    info.flags |= 1;
                }
                // A writer already in use gets the bytes decoded with the response's character
                // encoding; otherwise the bytes are written as they are.
                if (response.outputFetchStatus == DorbevelHttpServletResponse.STATUS_WRITER) {
                    PrintWriter out = response.getWriter();
                    out.write(new String(cache, 0, cache.length, response.getCharacterEncoding()));
                } else {
                    OutputStream out = response.getOutputStream();
                    out.write(cache, 0, cache.length);
                }
            } catch (ClassCastException ex) {
            }

            return;
        } catch (IOException e) {
            // On I/O failure the content length is reset to -1 before the exception propagates.
            genericResponse.setContentLength(-1);
            throw e;
        }
    }

    private static boolean isCredentialHeader(String headerName) {
        // Header names are compared ignoring case.
        return headerName != null
                && (headerName.equalsIgnoreCase("Cookie")
                || headerName.equalsIgnoreCase("Cookie2")
                || headerName.equalsIgnoreCase("Authorization")
                || headerName.equalsIgnoreCase("Proxy-Authorization"));
    }









 
  public void includeGeneric(ServletRequest genericRequest, ServletResponse genericResponse, File file, ByteString requestURI, boolean include, FileInformation info)
    throws ServletException, IOException
  {
    try
    {
      HttpServletRequest request;
      HttpServletResponse response;
      
      try
      {
        // This form serves requests and responses that are only standard servlet types; a non-HTTP
        // object gets a ClassCastException whose message says which wrapper class to extend.
        request = (HttpServletRequest)genericRequest;
        response = (HttpServletResponse)genericResponse;
      }
      catch (ClassCastException e)
      {
        if (!(genericRequest instanceof HttpServletRequest))
          throw new ClassCastException(genericRequest.getClass().getName() + " does not implement javax.servlet.http.HttpServletRequest, if you're extending javax.servlet.ServletRequestWrapper then try extending javax.servlet.http.HttpServletRequestWrapper instead");
        else
          throw new ClassCastException(genericResponse.getClass().getName() + " does not implement javax.servlet.http.HttpServletResponse, if you're extending javax.servlet.ServletResponseWrapper then try extending javax.servlet.http.HttpServletRequestWrapper instead");
      }
  
      File localizedFile = null;
  
      String filePath = file.getPath();
      long fileLastModified;
  
      // Cache lookup and revalidation work as in include.
      if (info == null)
      {
        synchronized (cachedFiles)
        {
          ByteString lookupInfo;
          
          lookupInfo = requestURI;
  
          info = (FileInformation)cachedFiles.get(lookupInfo);
        }
  
        if (info != null)
        {
          fileLastModified = info.modifiedDate;
  
          synchronized (HttpDateFormat.lock)
          {
            if (info.lastModifiedCheckExpires < HttpDateFormat.currentTimeLong)
            {
              info.lastModifiedCheckExpires = HttpDateFormat.currentTimeLong + lastModifiedCheckExpires;
  
              if (info.modifiedDate != file.lastModified())
              {
                fileLastModified = file.lastModified();
                info = null;
              }
            }
          }
        }
        else
          fileLastModified = file.lastModified();
      }
      else
        fileLastModified = info.modifiedDate;
  
      byte[] eTag = null;
      int fileLength;
  
      if (info != null)
      {
        fileLength = info.data.length;
        eTag = info.eTag;
      }
      else
      {
        // Unlike include, bytes already written to the response are not added to the length.
        fileLength = (int)file.length();
  
        if (site.sendETag)
        {
          eTag = getETag(filePath, fileLength, fileLastModified);
        }
  
      }
  
      if (!include)
      {
        // Last-Modified is set through the standard API for forwards only.
        response.setDateHeader("Last-Modified", fileLastModified);
      }
  
      String method = request.getMethod();
  
      // Methods are compared by reference, as in include, with the same handling of HEAD, DELETE,
      // OPTIONS, TRACE and unknown methods.
      if ((method != "GET") && (method != "POST"))
      {
        if (method == "HEAD")
          return;
        else if (method == "DELETE")
        {
          if (request.getProtocol().endsWith("1.1"))
            response.sendError(response.SC_METHOD_NOT_ALLOWED, "DELETE is not supported by this URL");
          else
            response.sendError(response.SC_BAD_REQUEST, "DELETE is not supported by this URL");
          return;
        }
        else if (method == "OPTIONS")
        {
          response.setHeader("Allow", "GET, HEAD, OPTIONS, TRACE");
          return;
        }
        else if (method == "TRACE")
        {
          String CRLF = "\r\n";
          String responseString = "TRACE " + request.getRequestURI() + " " +
          request.getProtocol();
  
          Enumeration reqHeaderEnum = request.getHeaderNames();
  
          while( reqHeaderEnum.hasMoreElements() )
          {
            String headerName = (String)reqHeaderEnum.nextElement();
            if (isCredentialHeader(headerName))
              continue;
            responseString += CRLF + headerName + ": " +
            request.getHeader(headerName);
          }
          responseString += CRLF;
  
          int responseLength = responseString.length();
  
          response.setContentType("message/http");
          response.setContentLength( responseLength );
          ServletOutputStream out = response.getOutputStream();
          out.print( responseString );
          out.close();
  
          return;
        }
        else if (request.getProtocol().endsWith("1.1"))
        {
          response.sendError(response.SC_METHOD_NOT_ALLOWED, method + " is not supported by this URL");
          return;
        }
        else
        {
          response.sendError(response.SC_BAD_REQUEST, method + " is not supported by this URL");
          return;
        }
      }
      int start = -1;
      int end = -1;
      if (!include)
      {
        // Conditional headers are checked with checkModifieds, which may already have answered the
        // request.
        if (checkModifieds(request, response, fileLastModified))
          return;
  
        // Range request?
        {
          String interval = request.getHeader("range");
  
          if (interval != null && interval.startsWith("bytes="))
          {
            boolean validRanges = true;
            try
            {
              String ifRange = request.getHeader("if-range");
              // Here If-Range is honoured only as an unquoted date equal in seconds to the file's
              // time; a quoted ETag or an unparsable value sends the whole file.
              if (ifRange != null && (ifRange.startsWith("\"") || HttpDateFormat.parse(ifRange).getTime() / 1000 != fileLastModified / 1000))
                validRanges = false;
  
            }
            catch (ParseException e) 
            {
              validRanges = false;
            }
            catch (NumberFormatException e) 
            {
              validRanges = false;
            }
            
            if (validRanges) 
            {
              interval = interval.substring(6);
              StringTokenizer tokenizer = new StringTokenizer(interval,",");
              List ranges = new ArrayList();
              
              try
              {
                while (tokenizer.hasMoreElements() && ranges != null)
                {
                   String rangeString = tokenizer.nextToken();
                   int lineIndex = rangeString.indexOf('-');
                   if (lineIndex < 0) 
                   {
                     ranges = null;
                   }
                   else 
                   {
                     int parseSectionStart;
                     int parseSectionEnd;
     
                     // Range forms are parsed as in include; a malformed number drops all ranges.
                     if (lineIndex == 0) 
                     {
                       parseSectionEnd = Integer.parseInt(rangeString.substring(1));
                       parseSectionStart = fileLength - parseSectionEnd;
                       parseSectionEnd = fileLength -1;
                     }
                     else if (lineIndex == rangeString.length() -1) 
                     {
                       parseSectionStart = Integer.parseInt(rangeString.substring(0,lineIndex));
                       parseSectionEnd = fileLength - 1;
                     }
                     else 
                     {
                       parseSectionStart = Integer.parseInt(rangeString.substring(0,lineIndex));
                       parseSectionEnd = Integer.parseInt(rangeString.substring(lineIndex+1,rangeString.length()));
                     }
                     
                     if (parseSectionEnd >= fileLength) parseSectionEnd = fileLength -1;
     
                     if ((parseSectionStart < 0) || (parseSectionEnd < 0) || (parseSectionStart > parseSectionEnd))
                     {
                       ranges = null;
                     }
                     else
                     {
                       ranges.add(new Range(parseSectionStart,parseSectionEnd));
                     }
                   }
                }
              }
              catch (NumberFormatException e)
              {
                // malformed range: serve the whole file
                ranges = null;
              }
             
              if (ranges != null) 
              {
                info = null;
                
                if (ranges.size() == 1) 
                {
                  Range rangeObj = (Range)ranges.get(0);
                  start = rangeObj.getStart();
                  end = rangeObj.getEnd()+1;
                  // Return a 206 (Partial content) response.
                  response.setStatus(response.SC_PARTIAL_CONTENT);
                  // Set the actual content length
                  response.setContentLength(end - start);
                  // Set the Content-Ranges header.
                  response.setHeader("Content-Range",
                  "bytes "+ start + "-" + (end-1) + "/" + fileLength);
                }
                else if (ranges.size() > 1) 
                {
                  // Return a 206 (Partial content) response.
                  response.setStatus(response.SC_PARTIAL_CONTENT);  
                                    
                  MultipartContent multipart = new MultipartContent(file, ranges, response.getContentType(), fileLength);
                  response.setContentType(multipart.getBoundaryHeader());
                  response.setContentLength(multipart.getContentLength());
                  multipart.writeTo(response.getOutputStream());
                  return;
                }                
              }  
            }
          }
        }
      }
  
      try
      {
        byte[] cache;
  
        if (info == null)
        {
          FileInputStream fileIn = new FileInputStream(file);
  
          try {
          // large files and byte ranges are streamed in chunks
          if ((fileLength > 102400) || (start >= 0 && end >= 0))
          {
            if (end >= 0) fileLength = end - start; 
            OutputStream out = response.getOutputStream();
  
            if (start > 0) fileIn.skip(start);
            byte[] chunk = new byte[102400];
  
            while (fileLength > 102400)
            {
              fileIn.read(chunk);
  
              out.write(chunk);
  
              fileLength -= 102400;
            }
  
            // read the last bit
            fileIn.read(chunk, 0, fileLength);
            out.write(chunk, 0, fileLength);
            fileIn.close();
  
            return;
          }
          else
          {
            // small files are read in one shot and cached
            cache = new byte[fileLength];
  
            fileIn.read(cache);
            fileIn.close();
  
            synchronized (cachedFiles)
            {
              ByteString toPut = (ByteString)requestURI.clone();
  
              // The cache entry gets freshly built Last-Modified and Content-Length header bytes
              // and no ETag.
              cachedFiles.put(toPut, new FileInformation(file.lastModified(), cache,
                      ("Last-Modified: " + HttpDateFormat.format(fileLastModified)).getBytes(), ("Content-Length: " + String.valueOf(fileLength)).getBytes(),
                       null, null, file, getExpires(requestURI)));
            }
          }
          } finally {
            fileIn.close();
          }
        }
        else
        {
          cache = info.data;
          info.flags |= 1;
        }
  
        try
        {
          OutputStream out = response.getOutputStream();
  
          // When the response already handed out its writer, getOutputStream throws
          // IllegalStateException and the bytes are written through the writer one at a time.
          out.write(cache, 0, cache.length);
        }
        catch (IllegalStateException e)
        {
          PrintWriter writer = response.getWriter();
  
          for (int i = 0; i < cache.length; i++)
            writer.write(cache[i]);
        }
      }
      catch (ClassCastException e)
      {
        // ignore
      }
    }
    catch (IOException e)
    {
      genericResponse.setContentLength(-1);
      throw e;
    }
  }

  public synchronized void flushServlet(ByteString name, boolean flushClass)
  {
    synchronized (servletInstancesLock)
    {
      // flushClass true resets the whole module (every servlet, JSP page and the class loader),
      // not only the named servlet.
      if (flushClass)
      {
        try
        {
          reset();
        }
        catch (InstantiationException e)
        {
          log("Error resetting state: "+e);
        }
      }
      else
      {
        ServletInstanceInfo info;
  
        try
        {
          // A placeholder entry means the servlet is still being loaded; the cast fails and
          // nothing is flushed.
          info = (ServletInstanceInfo)servletInstances.get(name);
        }
        catch (ClassCastException e)
        {
          // the servlet is still being loaded
          info = null;
        }
  
        if (info == null)
          return;
  
        // The entry is removed and invalidated, so mappings, content types and the default servlet
        // that still hold it load it again on next use.
        servletInstances.remove(name);
  
        if (info.shared)
          site.server.removeSharedServlet(info.name);
  
        info.invalidated = true;
      }
    }
  }
  /**
   * Checks if-modified and if-unmodified headers, and sends an appropriate response if the request's precondition
   * were not met.
   *
   * @param request the request whose headers are checked
   * @param response the response the status is sent on
   * @param fileLastModified last modified of the file.
   * @return true if a response was sent, false if the preconditions are met.
   */
  protected boolean checkModifieds(HttpServletRequest request, HttpServletResponse response, long fileLastModified)
    throws IOException
  {
    // If-Modified-Since at or after the file's time, compared in whole seconds, answers 304 and
    // returns true.
    String ifModifiedSince = request.getHeader("if-modified-since");

    if (ifModifiedSince != null)
    {
      try
      {
        if (HttpDateFormat.parse(ifModifiedSince).getTime() / 1000 >= fileLastModified / 1000)
        {
          response.setStatus(response.SC_NOT_MODIFIED);
          response.setContentLength(-1);

          return true;
        }
      }
      catch (ParseException ignored)
      {}
    }

    String ifUnmodifiedSince = request.getHeader("if-unmodified-since");

    if (ifUnmodifiedSince != null)
    {
      try
      {
        // If-Unmodified-Since at or after the file's time lets the request through; an earlier
        // date answers 412 with the fixed body. Unparsable dates are ignored.
        if (HttpDateFormat.parse(ifUnmodifiedSince).getTime() / 1000 >= fileLastModified / 1000)
          return false;

        response.setStatus(response.SC_PRECONDITION_FAILED);
        response.setContentType("text/html");
        response.setContentLength(PRECONDITION_FAILED_MESSAGE.length);

        OutputStream out = response.getOutputStream();

        out.write(PRECONDITION_FAILED_MESSAGE);

        return true;
      }
      catch (ParseException ignored)
      {}
    }

    return false;
  }




  /**
   * Maps each handler property to the cached byte string of its value.
   */
  public Map mapChainingHandlers(Properties properties)
  {
    // Null properties give null rather than an empty map.
    if (properties == null) return null;

    Map handlers = new HashMap();
    Iterator iterator = properties.entrySet().iterator();

    while (iterator.hasNext())
    {
      Map.Entry entry = (Map.Entry)iterator.next();
      String key = (String)entry.getKey();
      // Values go through the server's ByteString cache, so equal values share one instance.
      ByteString value = application.getServer().byteStringCache.getByteString((String)entry.getValue());
      handlers.put(key, value);
    }
    return handlers;
  }

  public Map mapContentTypes(List contentTypeProperties)
  {
    Map contentTypes = new HashMap();
    Iterator iterator = contentTypeProperties.iterator();

    List postMappings = new ArrayList();

    while (iterator.hasNext())
    {
      MimeMapping entry = (MimeMapping)iterator.next();
      String key = (String)entry.getKey();
      ContentType type = new ContentType();

      // Extension, MIME type and optional handler name are kept as cached ByteStrings for
      // byte-wise matching during requests.
      type.extension = application.getServer().byteStringCache.getByteString(key.getBytes());
      type.name = (String)entry.getValue();
      type.nameArray = application.getServer().byteStringCache.getByteString(((String)entry.getValue()).getBytes());

      if (entry.getRequestHandler() != null)
        type.handlerName = application.getServer().byteStringCache.getByteString(entry.getRequestHandler().getBytes());

      String abbrev = "." + key;

      // A type 2 mapping whose suffix is "." plus this extension is moved to the post mappings and
      // becomes the handler of the content type, replacing any handler from the MIME mapping.
      if (servletMappings != null)
      {
        for (int i = 0; i < servletMappings.length; i++)
        {
          ServletMapping mapping = servletMappings[i];

          if (mapping.getType() == 2 &&
              mapping.getSuffix().toString().equals(abbrev))
          {
            // move the matching extension mapping from servletMappings to the post mappings

            postMappings.add(mapping);

            type.handler = mapping.getServletInfo();
            type.handlerName = mapping.getServletNameAsByteString();

            ServletMapping[] newMappings = new ServletMapping[servletMappings.length - 1];

            System.arraycopy(servletMappings, 0, newMappings, 0, i);
            // The array is rebuilt without element i; i-- makes the next pass look at the element
            // that moved into slot i, and removing the last mapping leaves servletMappings null.
            System.arraycopy(servletMappings, i + 1, newMappings, i, newMappings.length - i);

            if (newMappings.length == 0)
            {
              servletMappings = null;
              break;
            }
            else
            {
              servletMappings = newMappings;
              i--;
            }
          }
        }
      }

      ByteString byteKey = application.getServer().byteStringCache.getByteString(key);

      // A key with upper-case bytes is cloned before lowering its case, so the shared instance in
      // the ByteString cache is not changed; an all-lower-case key is lowered in place, which
      // changes nothing.
      for (int i = 0; i < byteKey.length; i++)
      {
        if (byteKey.data[i + byteKey.offset] >= 'A' && byteKey.data[i + byteKey.offset] <= 'Z')
        {
          byteKey = (ByteString)byteKey.clone();
        }
      }

      byteKey.makeLowerCase();

      contentTypes.put(byteKey, type);
    }

    // postServletMappings is assigned only when at least one mapping moved.
    if (!postMappings.isEmpty()) postServletMappings = (ServletMapping[])postMappings.toArray(new ServletMapping[postMappings.size()]);

    return contentTypes;
  }

  private File getFileForPath(ByteString rawPath)
  throws IOException
  {
    // Raw bytes are decoded as UTF-8 before resolution.
    return getFileForPath(rawPath, rawPath.toString("UTF-8"));
  }

  private File getFileForPath(ByteString rawPath, String path)
  throws IOException
  {
    if (rawPath.length != 0 && path.length() == 0)
      path = "/\ufffd";

    path = collapseParentDirs(path);

    // The lock-free lookup serves most requests; misses are resolved under the filePaths lock.
    File file = (File)filePaths.get(path);

    if (file != null)
    {
      if (file == NULL_FILE)
        return null;
      else
        return file;
    }

    synchronized (filePaths)
    {
      int maxFileInfoCacheEntries = HTTPProperties.getMaxFileInfoCacheEntries();

      // A positive limit clears the whole cache once it is exceeded; 0 means no limit.
      if (0 < maxFileInfoCacheEntries && maxFileInfoCacheEntries < filePaths.size())
      {
        if (application.getServer().getVerbosityLevel() > 3)
           m_traceLogger.log(Level.FINE, "Clear filePaths cache. The size is "+filePaths.size());
        filePaths.clear();
      }

      // checkCache false makes the legality test scan the path itself instead of consulting
      // filePaths, which is being filled here.
      String realPath = getRealPath(path, false);

      if (realPath == null)
      {
         // Unresolvable paths are cached as NULL_FILE unless caching is off (limit -1 or less).
         if (-1 < maxFileInfoCacheEntries)
            filePaths.put(path, NULL_FILE);
         return null;
      }

      file = new File(realPath);

      file = file.getCanonicalFile();

      HTTPProperties.getAllowFileAlias();

      // When aliases are refused, a file whose canonical path differs from the resolved path, as
      // through a link or different case, is cached as not found.
      if (disallowAlias && !file.getCanonicalPath().equals(realPath))
      {
         if (-1 < maxFileInfoCacheEntries)
            filePaths.put(path, NULL_FILE);
         return null;
      }

      if (-1 < maxFileInfoCacheEntries)
         filePaths.put(path, file);

      return file;
    }
  }


  protected ServletInstanceInfo findServlet(ByteString name) throws ServletException
  {
    // No descriptor is created for unknown names.
    return findServlet(name, false);
  }


  protected ServletInstanceInfo findServlet(final ByteString name, boolean createServletDispatcher) throws ServletException
  {
    ByteString clonedName = null;

    ServletInstanceInfo info;

    try
    {
      // Double-checked lookup: a lock-free get, then a second get under servletInstancesLock; the
      // thread that finds nothing stores a placeholder Object under a cached copy of the name.
      info = (ServletInstanceInfo)servletInstances.get(name);

      if (info == null)
      {
        synchronized (servletInstancesLock)
        {
          info = (ServletInstanceInfo)servletInstances.get(name);

          if (info == null)
          {
            if (clonedName == null)
              clonedName = getApplication().getServer().byteStringCache.getByteString(name);

            // placeholder while this thread loads the servlet
            servletInstances.put(clonedName, new Object());
          }
        }
      }
    }
    catch (ClassCastException e)
    {
      // A ClassCastException means another thread's placeholder: this thread waits in 500 ms
      // steps, releasing the lock, until a ServletInstanceInfo appears or the entry vanishes, as
      // it does after a failed load.
      synchronized (servletInstancesLock)
      {
        // another thread is currently loading the servlet.

        info = null;

        while (info == null)
        {
          Object loaderObject = servletInstances.get(name);

          if (loaderObject instanceof ServletInstanceInfo)
          {
            info = (ServletInstanceInfo)loaderObject;
            break;
          }
          else if (loaderObject == null)
          {
            break;
          }
          else
          {
            try
            {
              servletInstancesLock.wait(500);
            }
            catch (InterruptedException ie) {}
          }
        }
      }
    }

    // An auto-reloading servlet is checked at most every 2 seconds; a stale page, class or source
    // resets the module, if it is still the registered instance, and the lookup starts over.
    if (info != null && info.autoReload && info.lastModifiedCheck < HttpDateFormat.currentTimeLong && info.file != null)
    {
      info.lastModifiedCheck = HttpDateFormat.currentTimeLong + 2000;

      if ((info.page != null && !info.page.isUpToDate()) || (info.file.lastModified() > info.binaryLastModified) || (info.sourceFile != null && info.sourceFile.lastModified() != info.sourceLastModified))
      {
        synchronized (servletInstancesLock)
        {
          if (servletInstances.get(name) == info)
            flushServlet(info.name, true);
        }

        return findServlet(name);
      }
    }

    try
    {
      if (info != null)
        return info;

      Object compilerObject = null;

      // Loading happens under servletInstancesLock, so servlets of one module load one at a time;
      // compilerObject is the entry present before loading, usually this thread's placeholder.
      synchronized (servletInstancesLock)
      {
        compilerObject = servletInstances.get(name);

        try
        {
          info = loadServlet(name, createServletDispatcher);

          if (clonedName == null)
            clonedName = getApplication().getServer().byteStringCache.getByteString(name);

          if (info == null) return null;

          // The finished info replaces the placeholder and waiting threads are woken.
          servletInstances.put(clonedName, info);
          servletInstancesLock.notifyAll();
        }
        finally
        {
          // If the entry is still what was there before loading, as after an exception or a null
          // result, it is removed and waiters are woken so they stop waiting.
          if (servletInstances.get(name) == compilerObject)
          {
            servletInstances.remove(name);
            servletInstancesLock.notifyAll();
          }
        }
      }

      return info;
    }
    catch (ClassNotFoundException e)
    {
      // A missing class becomes a ServletException naming the servlet, its class and the module.
      servletClassNotFound(name, false);
      return info;
    }
    catch (ServletException e)
    {
      throw e;
    }
    catch (Throwable t)
    {
      // Any other failure is logged and wrapped in a ServletException.
      log("Error initializing servlet", t);

      throw new ServletException("Error initializing servlet", t);
    }
  }

  private void servletClassNotFound(ByteString servletName, boolean isDefault)
    throws ServletException
  {
    // The class name is taken from the descriptor when it has one, otherwise from the servlet
    // name.
    ServletDescriptor descriptor =
        config.getServletDescriptor(servletName.toString(), isDefault);
    String className = null;
    if (descriptor != null && descriptor.getClassName() != null)
    {
      className = descriptor.getClassName();
    }
    else
    {
      className = servletName.toString();
    }
    String message = null;
    if (isDefault)
      message = "Error instantiating default servlet '";
    else
      message = "Error instantiating servlet '";
    String webAppName = config.getName();
    message = message + servletName + "'. Servlet class "
        + className + " not found in web-application "
        + webAppName;
    // Always throws, e.g. "Error instantiating servlet 'foo'. Servlet class com.x.Foo not found in
    // web-application shop".
    throw new ServletException(message);
  }



  // The application we are part of..

  // The default servlet name, taken from the servlet mapping that
  // could not be initialized as a regular mapping

  // the default servlet instance



  // Authenticator for this app


  // If not null, contains the ServletInstanceInfos for the
  // servlets that are supposed to track the session events
  // If not null, contains the ServletInstanceInfos for the
  // servlets that are supposed to track the request events






  // Preloads servlet instances (and JSPs) that have been configured
  // for load-on-startup, in their load-on-startup order.

  public void initPreloadServlets ()
  {
    // Servlets and JSPs flagged for load-on-startup are gathered in one list and sorted by the
    // descriptors' natural order before loading.
    List   descriptors = config.getServlets();

    List preloadServlets = new ArrayList();
    for (int i=0; i<descriptors.size (); i++)
    {
      ServletDescriptor wd = (ServletDescriptor) descriptors.get(i);
      if (wd.getLoadOnStartup())
        preloadServlets.add (wd);
    }

    // add any JSPs to the list
    descriptors = config.getJSPs();
    for (int i=0; i<descriptors.size (); i++)
    {
      ServletDescriptor wd = (ServletDescriptor) descriptors.get(i);
      if (wd.getLoadOnStartup())
        preloadServlets.add (wd);
    }
    Collections.sort (preloadServlets);

    for (Iterator it = preloadServlets.iterator(); it.hasNext();)
    {
      ServletDescriptor wd = (ServletDescriptor) it.next();
      try
      {
        // A servlet that is not found or fails to load is logged, and the remaining ones are still
        // loaded.
        ServletInstanceInfo si = findServlet (new ByteString (wd.getName()));
        if (si == null)
          log ("load-on-startup servlet "+wd.getName() +" not found");
      }
      catch (ServletException ex)
      {
        log ("Error preloading servlet",ex);
      }
    }
  }



  /**
   * Dispatch to a local servlet.
   *
   * @param path path to the servlet; anything from a ';' on is cut off.
   * If a query string is given here, it is set on the returned dispatcher.
   *
   * @param state the current thread state
   */

  public RequestDispatcher getLocalDispatcher (ByteString path, ThreadState state)
  {
    byte[] data = path.data;
    int     pos = -1;
    int     end = path.offset + path.length;
    ByteString query = null;
    int i;
    // The scan records the first '?' and cuts the path at a ';'. "/a?x=1;y" gives query "x=1" on
    // path "/a", while in "/a;b?x" the cut at ';' comes first, so the '?' after it is never seen.
    for (i=path.offset; i < end; i++)
      switch (data [i])
      {
      case '?' :
        if  (pos == -1)
          pos = i - path.offset;
        break;
      case ';' :
        path = new ByteString (data, path.offset, i-path.offset);
        end  = i;
        break;
      }


    // The request and response of the current server thread, if any, are used for authorization
    // while resolving.
    ApplicationServerThread th = state.getApplicationServerThread();
    DorbevelHttpServletRequest thReq = (th != null ? th.httpHandler.request : null);
    DorbevelHttpServletResponse thResp = (th != null ? th.httpHandler.response : null);

    if (pos >= 0)
    {
      // With a query, the part before '?' is resolved and the query set on servlet dispatchers; if
      // that throws, the whole path including the query is resolved below.
      ByteString uri = path.substring (0, pos);
      query  = path.substring (pos+1, path.length());

      try
      {
        RequestDispatcher rd = getRequestDispatcher (uri, thReq, thResp);
        if (rd == null)
          return null;

        if (rd instanceof ServletRequestDispatcher)
          ((ServletRequestDispatcher) rd).setQueryString (query);

        return rd;
      }
      catch (IOException ex)
      {
      }
      catch (ServletException ex)
      {
      }
    }

    try
    {
      return getRequestDispatcher (path, thReq, thResp);
    }
    catch (IOException ex)
    {
      return null;
    }
    catch (ServletException ex)
    {
      return null;
    }
  }



  private void initServletMappings ()
  {
    // Mappings and the default servlet are cleared first so a reset does not keep old entries.
    servletMappings = null;
    defaultServletName   = null;
    defaultServletInstance = null;

    List webMapping = config.getServletMappings();
    if (webMapping.isEmpty())
      return;

    List newServletMappings = new ArrayList();
    ByteStringCache bsc = application.getServer().byteStringCache;

    for (Iterator it = webMapping.iterator(); it.hasNext();)
    {
      // Each mapping is cloned so its per-module initialisation does not change the shared config;
      // a mapping whose init fails names the default servlet, and the last such mapping wins.
      ServletMapping wm = (ServletMapping) ((ServletMapping) it.next()).clone();
      if (wm.init (contextPath, bsc))
        newServletMappings.add(wm);
      else
      {
        defaultServletName = wm.getServletNameAsByteString();
      }
    }

    if (newServletMappings.isEmpty())
    {
      servletMappings = null;
    }
    else
    {
      // The sort order decides which mapping findMatch tries first.
      Collections.sort (newServletMappings);
      servletMappings = (ServletMapping[]) newServletMappings.toArray(new ServletMapping[newServletMappings.size()]);
    }
  }


  /**
   * Initialize the security filter, the filter mappings, the listeners
   * and the session and request trackers.
   */

  private void initDefaultServlets ()
    throws InstantiationException
  {
    // load the JAZN security filter
    if (SecurityUtil.isJAZN(userManager))
    {
    	// When SecurityUtil.isJAZN accepts the user manager, its filter for this module is fetched
    	// and marked not yet initialised.
    	securityFilter = SecurityUtil.toJAZN (userManager).getFilter (config.getJAZNWebAppConfig());
    	securityFilterInited = false;
    }

    // <filter-mapping>
    List filterMappings = config.getFilterMappings ();
    if (!filterMappings.isEmpty())
    {
      // URL-pattern mappings are counted first, so servlet-name mappings are placed after them.
      // For [name A, url B, url C] the count is 2, so B goes to slot 0, C to slot 1 and A to slot
      // 2.
      int _idxUrlPatternFilterPattern   = 0;
      int _idxServletNameFilterPattern   = 0;

      for (int i = 0; i < filterMappings.size(); i++)
        if (((FilterMapping) filterMappings.get(i)).getURLPattern () != null)
          _idxServletNameFilterPattern++;

      RuntimeFilterMapping [] _filterMappings =
          new RuntimeFilterMapping[filterMappings.size()];

      int _idx = 0;
      for (int i = 0; i < _filterMappings.length; i++)
      {
        FilterMapping webMapping = (FilterMapping) filterMappings.get (i);

        // URL-pattern mappings come first, servlet-name mappings after them
        if (webMapping.getURLPattern () == null)
          _idx = _idxServletNameFilterPattern++;
        else
          _idx = _idxUrlPatternFilterPattern++;
        _filterMappings[_idx] = new RuntimeFilterMapping ();

        FilterDescriptor wf = config.getFilter (webMapping.getFilterName ());
        // A mapping naming an unknown filter stops initialisation with an Error, not an exception.
        if (wf == null)
          throw new InstantiationError ("No filter named '"+webMapping.getFilterName ()+"' as specified by filter-mapping found in the web-app");

        _filterMappings[_idx].filter = wf;

        String urlPattern = webMapping.getURLPattern ();
        String servletName = webMapping.getServletName ();
        if (servletName != null)
          _filterMappings[_idx].servletName = application.getServer().byteStringCache.getByteString (servletName);

        if (urlPattern == null)
          urlPattern = "*";

        if ( urlPattern.equals("*") ||
             urlPattern.equals("/*") ||
             urlPattern.equals("/*.*") )
        {
          // match everything, it's enough to leave _filterMappings[_idx].start = null
        }
        else
        {
          int wildcardPos = urlPattern.indexOf('*');
          if (wildcardPos < 0)
          {
            // only a path to be matched
            _filterMappings[_idx].start = application.getServer().byteStringCache.getByteString (urlPattern);
          }
          else
          {
            if (wildcardPos == urlPattern.length()-1)
            {
              // match the front-substring
              _filterMappings[_idx].start = application.getServer().byteStringCache.getByteString (urlPattern.substring (0, wildcardPos));
            }
            else
            {
              // match front and back
              _filterMappings[_idx].start = application.getServer().byteStringCache.getByteString (urlPattern.substring (0, wildcardPos));
              _filterMappings[_idx].end   = application.getServer().byteStringCache.getByteString (urlPattern.substring (wildcardPos+1));
            }
          }
        }

        if (_filterMappings[_idx].start != null)
        {
          if (_filterMappings[_idx].start.length == 0)
            _filterMappings[_idx].start = null;
          else if (_filterMappings[_idx].start.length == 1 && _filterMappings[_idx].start.data[_filterMappings[_idx].start.offset] == '/')
            _filterMappings[_idx].start = null;
          else if (_filterMappings[_idx].start.data[_filterMappings[_idx].start.offset] != '/')
            _filterMappings[_idx].start = SLASH_BYTESTRING.concat (_filterMappings[_idx].start);
        }

        _filterMappings[_idx].dispatchMode = webMapping.getDispatchMode();
      }

      this.filterMappings = _filterMappings;
    }

    //
    // Handle listeners, including those declared in JSP tag libraries
    //
    List listeners = config.getListeners();
    // Listeners declared in tag library descriptors are added to those of the deployment
    // descriptor.
    listeners = addJspTldListeners (listeners);

    if (!listeners.isEmpty())
    {
      for (int i=0; i<listeners.size(); i++) {
        ListenerDescriptor descriptor = (ListenerDescriptor) listeners.get(i);
        try
        {
          Class listenerClazz = Class.forName (descriptor.getClassName(), true, getClassLoader());
          Object inst = listenerClazz.newInstance();

          boolean hit = false;
          // One instance is registered under every listener interface it implements; an instance
          // implementing none makes module start fail.
          if (inst instanceof ServletContextListener)
          {
            addServletContextListener( (ServletContextListener) inst );
            hit = true;
          }
          if (inst instanceof ServletContextAttributeListener)
          {
            addServletContextAttributeListener( (ServletContextAttributeListener) inst );
            hit = true;
          }
          if (inst instanceof HttpSessionListener)
          {
            addSessionListener( (HttpSessionListener) inst );
            hit = true;
          }
          if (inst instanceof HttpSessionActivationListener) 
          {
            addSessionActivationListener( (HttpSessionActivationListener) inst );
            hit = true;
          }
          if (inst instanceof HttpSessionAttributeListener)
          {
            addSessionAttributeListener( (HttpSessionAttributeListener) inst );
            hit = true;
          }
          if (inst instanceof ServletRequestListener)
          {
            addRequestListener( (ServletRequestListener) inst );
            hit = true;
          }
          if (inst instanceof ServletRequestAttributeListener)
          {
            addRequestAttributeListener( (ServletRequestAttributeListener) inst );
            hit = true;
          }
          if (!hit)
          {
            throw new InstantiationException ("Listener class '"+descriptor.getClassName()+"' was dit not implement 'javax.servlet.ServletContextListener', 'javax.servlet.ServletContextAttributeListener', 'javax.servlet.http.HttpSessionListener', 'javax.servlet.http.HttpSessionAttributeListener' 'javax.servlet.ServletRequestListener', or 'javax.servlet.ServletRequestAttributeListener'");
          }
        }
        catch (IllegalAccessException ex)
        {
          // Access and class-not-found failures become InstantiationException naming the listener
          // class.
          throw new InstantiationException ("Error loading listener '"+descriptor.getClassName()+"', it could not be instantiated due to access problems: "+ex.getMessage());
        }
        catch (ClassNotFoundException ex)
        {
          throw new InstantiationException ("Error loading listener '"+descriptor.getClassName()+"', class not found");
        }
      }
    }

    //
    // Handle session trackers.
    //

    {
      List trackerConf = config.getSessionTrackers();
      if (trackerConf.size() > 0)
      {
        List sessionTracker = new ArrayList();
        for (int i=0; i<trackerConf.size(); i++ )
        try {
          String servletName = (String) trackerConf.get( i );
          // A tracker servlet that is not found stops initialisation with an
          // InstantiationException; one whose loading throws a ServletException is skipped.
          ServletInstanceInfo si = findServlet( new ByteString( servletName ) );
          if ( si == null ) {
            throw new InstantiationException( "session-tracker servlet '" + servletName + "' not found" );
          } else {
            sessionTracker.add( si );
          }
        }
        catch( ServletException ex ) {
          // ignored, the tracker is skipped
        }

        // The tracker array is set only when at least one tracker loaded.
        if (sessionTracker.size() > 0 )
          this.sessionTracker = (ServletInstanceInfo[])sessionTracker.toArray( new ServletInstanceInfo[ sessionTracker.size()] );
      }
    }

    //
    // Handle Request trackers.
    //

    {
      List trackerConf = config.getRequestTrackers();
      if (trackerConf.size() > 0)
      {
        List requestTracker = new ArrayList();
        for (int i=0; i<trackerConf.size(); i++ )
        try {
          String servletName = (String) trackerConf.get( i );
          ServletInstanceInfo si = findServlet( new ByteString( servletName ) );
          if ( si == null ) {
            throw new InstantiationException( "request-tracker servlet '" + servletName + "' not found" );
          } else {
            requestTracker.add( si );
          }
        }
        catch( ServletException ex ) {
          // ignored, the tracker is skipped
        }

        if (requestTracker.size() > 0 )
          this.requestTracker = (ServletInstanceInfo[])requestTracker.toArray( new ServletInstanceInfo[ requestTracker.size()] );
      }
    }

  }

  private void buildTldCache (JspInterface ojsp) throws InstantiationException {
    // The global TLD cache is built once per server, by the first module that needs it.
    if (JspServletInstanceInfo.jspTldCacheIsUsed(jspTldCacheLevel)) {
      if (ApplicationServer.getInstance().getGlobalTldCache() == null) {

        if (this.application.getServer().getVerbosityLevel() > 3) {
          m_traceLogger.log (Level.FINE, "Building Global TagLibrary Persistent Cache");
        }

        ApplicationServer.getInstance().buildGlobalTldCache (ojsp, jspTldCacheLevel, this.getRealPath("/"));
      }

      URL jspCacheDirectory = config.getJSPCacheDirectoryURL();

      // Build the application cache
      try {
        // An application TLD cache is built only when a JSP cache directory is configured; any
        // failure is reported as a warning and start-up continues.
        if (jspCacheDirectory != null) {
          if (this.application.getServer().getVerbosityLevel() > 3) {
            m_traceLogger.log (Level.FINE, "Building Application TagLibrary Persistent Cache for "+config.getName());
          }

          Object applicationTldCache =  ojsp.newApplicationCache(
            /* real path */ this.getRealPath("/"),
            /* loader */
            this.getClassLoader(),
            /* jsp directory */
            jspCacheDirectory,
            /* verbosity */
            this.application.getServer().getVerbosityLevel(),
            /* Tld Cache Access level */
            jspTldCacheLevel);
          config.setTldCache(applicationTldCache);
        }
      } catch (Throwable t) {
          HttpMessages.warningApplicationTldCacheBuildFailure(config.getName(), t);
      }
    }
  }

  public Map getTagClassMap() {
    // Without annotation processing there is no tag class map.
    if (!m_processAnnotations) {
      return null;
    }
    if (JspServletInstanceInfo.jspTldCacheIsUsed(jspTldCacheLevel)) {

      JspInterface ojsp = null;
      if (jspServletInstance == null) {
        try {
          ojsp = JspServletInstanceInfo.getJspInterfaceInstance();
        }
        catch (Throwable t) {
          HttpMessages.warningApplicationTldCacheBuildFailure(config.getName(), t);
          return null;
        }
      } else {
        ojsp = jspServletInstance;
      }
      // The map is obtained from the JSP engine once and kept; without TLD caching, it is the map
      // getJspTldListeners gave to the engine.
      if (this.tagClassMap == null) {
        this.tagClassMap = ojsp.getTagClassMap();
      }
    }
    return (this.tagClassMap);
  }

  private List addJspTldListeners (List listeners) throws InstantiationException {
    // An empty TLD listener list leaves the given list as it is.
    List tldListeners = getJspTldListeners();

    if (!tldListeners.isEmpty ()) {
      tldListeners = getTldListenerDescriptors(tldListeners);
      // A non-empty list is extended in place; an empty one is replaced by a copy of the TLD
      // listeners.
      if (!listeners.isEmpty())
        listeners.addAll(tldListeners);
      else
        listeners = new ArrayList(tldListeners);
    }
    return listeners;
  }


  private List getJspTldListeners() throws InstantiationException {
    JspInterface ojsp = null;
    if (jspServletInstance == null) {
       // Without a JSP servlet, a JSP engine instance is obtained directly.
       ojsp = JspServletInstanceInfo.getJspInterfaceInstance();
    } else {
      ojsp = jspServletInstance;
    }
    List tldListeners = new ArrayList();
    if (JspServletInstanceInfo.jspTldCacheIsUsed(jspTldCacheLevel)) {
      // Set up the cache if necessary
      buildTldCache(ojsp);
      try {
        // A failure reading listeners from the TLD cache is logged and gives no TLD listeners.
        tldListeners = ojsp.getTldListeners(config.getTldCache());
      }
      catch (Throwable t) {
        m_traceLogger.log (Level.FINE, "IO error obtaining listeners from Tag Library Descriptor Cache : "+t.getMessage(), t);
      }
    } else {
      if (m_processAnnotations) {
        // With annotations, the engine fills this new map with the tag classes it finds while
        // scanning.
        this.tagClassMap = new HashMap();
      }
      tldListeners = ojsp.getJspTaglibListeners(
        /* real path */ this.getRealPath("/"),
        /* loader */
        this.getClassLoader(),
        /* tag class map */
        tagClassMap);
    }
    return tldListeners;
  }

  // Looks up the content type by the extension after the last '.'
  public String getMimeType (String path)
  {
    int pos;
    // The text after the last '.' is looked up as it stands; an unknown extension or a path
    // without a dot gives null.
    if ((pos = path.lastIndexOf('.')) >= 0)
    {
      ContentType type = (ContentType) contentTypes.get (new ByteString (path.substring (pos+1)));
      if (type != null)
        return type.name;
    }
    return null;
  }

  void setContentTypes (Map contentTypes)
  {
    this.contentTypes = contentTypes;
  }

  private void initAuthenticator()
    throws InstantiationException
  {
    // Always use a new instance of the authenticator
    if (config.getSSOAuth())
    {
    	// Single sign-on takes priority and a new authenticator is made on each initialisation.
    	WebSSOAuthenticator ssoAuthenticator = new WebSSOAuthenticator ();
      authenticator = ssoAuthenticator;
    }
    else
    {
      authenticator = null;
      // Otherwise the authenticator from the security provider accepted by SecurityUtil.isJAZN is
      // used when it gives one.
      if (SecurityUtil.isJAZN(userManager))
      {
      	authenticator = SecurityUtil.toJAZN(userManager).getHttpAuthenticator(
      	  config.getJAZNWebAppConfig(), config.getAuthMethod());
      }
      if (authenticator == null)
      {
        // 4: form, 8: client certificate, 2: no authentication
        if (config.getAuthMethod() == 4)
        {
          authenticator = new FormHttpAuthenticator
            (config.getFormLoginPage (), config.getFormErrorPage ());
        }
        else if (config.getAuthMethod () == 8)
        {
          authenticator = new CertificateHttpAuthenticator ();
        }
        else if (config.getAuthMethod() != 2)
        {
          BasicHttpAuthenticator basicAuthenticator = new BasicHttpAuthenticator ();
          basicAuthenticator.setRealm (config.getRealm ());
          authenticator = basicAuthenticator;
        }
      }
    }
  }


  public void initAccessController()
    throws InstantiationException
  {
    // build the protected regions from the security constraints
    List securitys = config.getSecurityConstraints();
    // Without constraints the regions are null, which disables authorization checks.
    if (securitys.size () == 0)
    {
      protectedRegions = null;
      return ;
    }

    List regions = new ArrayList();
    for (Iterator it = securitys.iterator(); it.hasNext();)
    {
      SecurityConstraint constraint = (SecurityConstraint) it.next();

      List resColls = constraint.getResourceCollections();
      for (int i = 0; i < resColls.size (); i++)
      {
        ResourceCollection resColl = (ResourceCollection) resColls.get(i);

        // Iterate through every URLPattern.
        List vec = resColl.getURLPatterns();
        for (int x = 0; x < vec.size (); x++)
        {
          ProtectedRegion region = new ProtectedRegion();
          String pattern = (String) vec.get (x);

          int wildcardPos = pattern.indexOf('*');
          // A pattern without '*' is matched exactly; "/" alone matches every URI.
          if (wildcardPos < 0 )
          {
            region.prefix = application.getServer().byteStringCache.getByteString (pattern);
            region.hasWildCard = false;
            if (pattern.equals ("/"))
              region.allMethods = true;
            else
              region.allMethods = false;
          }
          else
          {
            if (wildcardPos == pattern.length()-1)
            {
              region.prefix = application.getServer().byteStringCache.getByteString (
                  pattern.substring(0, wildcardPos > 1 && pattern.charAt (wildcardPos-1) == '/' ? wildcardPos-1 : wildcardPos)
              );
              region.hasWildCard = true;
              if (wildcardPos == 1)
                region.allMethods = true;
              else
                region.allMethods = false;
            }
            else
            {
              region.prefix = application.getServer().byteStringCache.getByteString (pattern.substring (0, wildcardPos));
              region.suffix = application.getServer().byteStringCache.getByteString (pattern.substring (wildcardPos+1));
              if (wildcardPos == 0)
                region.hasWildCard = true;
              else
                region.hasWildCard = false;
              region.allMethods = false;
            }
          }

          region.method = resColl.getMethodMask ();
          region.constraint = constraint;

          // Any non-zero transport guarantee requires SSL for the region.
          if (constraint.getTransportGuarantee() != 0)
            region.requiresSSL = true;

          regions.add (region);
        }

      }

    }

    // Declaration order is kept; getProtectedRegionIndex returns the first match from a given
    // start.
    protectedRegions = (ProtectedRegion[]) regions.toArray (new ProtectedRegion[regions.size()]);
  }



  /* ************************************************************************ */
  /* ***  M e m b e r    V a r i a b l e s 							    *** */
  /* ************************************************************************ */











 //Virtual Path support:













  public void initVirtualDirectories( java.util.Map mappings )
    throws InstantiationException
  {
    if ( mappings == null )
      return;

    java.util.Iterator iterator = mappings.entrySet().iterator();
    java.util.List virtualList = new java.util.ArrayList();
    java.util.List realList = new java.util.ArrayList();

    while ( iterator.hasNext() )
    {
      java.util.Map.Entry nextEntry = (java.util.Map.Entry) iterator.next();
      String key = (String) nextEntry.getKey();
      // Keys must be empty or start with '/'; others are skipped.
      if ( (key.length() != 0) && (key.charAt(0) != '/') )
        continue;

      // One trailing '/' is removed so "/docs/" and "/docs" map alike.
      if ( key.endsWith("/") )
        key = key.substring(0, key.length() - 1);

      String value = (String) nextEntry.getValue();
      // A "file:/" URL is turned into its file path and loses one trailing separator.
      if (value.startsWith("file:/"))
      {
        try
        {
          value = new java.net.URL(value).getFile();
        }
        catch( java.net.MalformedURLException e )
        {
          throw new InstantiationException("Bad virtual path, "+value+": "+e.getMessage());
        }
        if (value.endsWith(File.separator))
          value = value.substring(0, value.length() - 1);
      }

      try {
        // Resolve symbolic link, etc.
        value = new File(value).getCanonicalFile().getPath();
      } catch (Exception e) {
      }
      virtualList.add(key);
      realList.add(value);
    }

    // The arrays are replaced only when at least one mapping was accepted, so earlier mappings
    // stay otherwise.
    if ( virtualList.size() > 0 )
    {
      this.virtualDirectory =
          (String[]) virtualList.toArray(new String[virtualList.size()]);
      this.realDirectory =
          (String[]) realList.toArray(new String[realList.size()]);
    }
  }

  /**
   * Initializes this application's loader.  This method must be called
   * after <code>config</code> has been set.
   */
  protected void initClassLoader()
      throws InstantiationException
  {
    // delete the old application class loader, closing the web classpath
    if (classLoader != null)
      classLoader.close();

    // The previous loader, if any, is closed before the new one is built; the web root is
    // canonicalised so its WEB-INF paths are stable.
    File webRootDir =
        ContextUtils.getFile(config.getDocumentRoot(), false);

    // Resolve symbolic link, etc.
    webRootDir = FileUtils.getCanonicalFile(webRootDir);

    File webInfDir = new File(webRootDir, "WEB-INF");
    File webLibDir = new File(webInfDir, "lib");
    File webClassesDir = new File(webInfDir, "classes");

    // create and configure the class loader
    createClassLoader(webRootDir, webClassesDir);

    // populate the class loader with web classes
    populateLoader(webRootDir, webInfDir, webClassesDir, webLibDir);
  }

  /**
   * Creates but does not populate this application's loader.
   */
  private void createClassLoader(File webRootDir, File webClassesDir)
      throws InstantiationException
  {
    // The loader name is the application name, without any "application " prefix, plus ".web." and
    // the module name: "application shop" with module "store" gives "shop.web.store".
    String webModuleName = config.getName();

    // compute the name of this loader
    String applicationName = application.getName();
    if (applicationName.startsWith("application "))
    {
      applicationName = applicationName.substring("application ".length());
    }
    String loaderName = applicationName+".web."+webModuleName;

    // compute origin-location for this loader
    String originDescription = config.getURL().getPath();

    // compute version
    VersionNumber version =
        ClassLoaderQuery.getNextUnusedVersionFor(loaderName);

    // compute parent loader
    ClassLoader parent = application.getClassLoader();

    // compute configuration origin
    ConfigurationOrigin origin = new ConfigurationOrigin(OC4JConfigurationType.WEB_APP_ELEMENT,
       originDescription);

    // compute configuration policy
    ConfigurationPolicy configPolicy = OC4JConfigurationPolicy.WEB;

    // compute search policy
    SearchPolicy searchPolicy = getSearchPolicy(webRootDir, webClassesDir);

    // compute protection policy
    ProtectionPolicy protectionPolicy =
      OC4JProtectionPolicy.applicationPolicy(applicationName);

    // create the loader
    this.classLoader = new PolicyClassLoader(loaderName, version, parent,
      origin, configPolicy, searchPolicy, protectionPolicy);
  }

  /**
   * Returns this application's search policy.
   */
  private SearchPolicy getSearchPolicy(File webRootDir,
                                       File webClassesDir)
    throws InstantiationException
  {
    // Local-first search replaces standard delegation when configured; development mode puts a
    // compiling step in front of either.
    SearchPolicy result = SearchPolicy.STANDARD;

    // insert a step to locally search classes first (rather than the default
    // delegation model)
    if (config.getSearchLocalClassesFirst())
    {
      result = SearchPolicy.WEB_LOCAL_FIRST;
    }

    // insert a step to compile up-to-date java source
    if (config.isDevelopment())
    {
      File sourceDir = getSourceDirectory(webRootDir);
      SearchPolicy step = new CompilingSearchPolicy(application.getServer(),
        this, sourceDir, webClassesDir);
      result = result.prepend("development", step);
    }

    return result;
  }

  /**
   * Populates this application's loader.
   */
  private void populateLoader(File webRootDir, File webInfDir,
    File webClassesDir, File webLibDir)
    throws InstantiationException
  {
    // Code sources are added in this order, which is the order the loader searches them: manifest
    // class path, WEB-INF/classes, WEB-INF/lib, configured codebases, source directory, web
    // services cache.
    try
    {
      initUpdateFields(webInfDir, webLibDir, webClassesDir);
      populateLoaderWithWarManifestClassPath(webRootDir);
      populateLoaderWithWebClasses(webClassesDir);
      populateLoaderWithWebLib(webLibDir);
      populateLoaderWithClassPath(webRootDir);
      populateLoaderWithSourceDir(webRootDir);
      populateLoaderWithWebServicesDeploymentCache();
    }
    catch (IOException e)
    {
      // An I/O failure becomes an InstantiationException with the original as cause.
      InstantiationException ex = new InstantiationException(e.getMessage());
      ex.initCause(e);
      throw ex;
    }
  }

  private void initUpdateFields(File webInfDir, File webLibDir,
    File webClassesDir)
  {
    // With update checking set to "none", no dependency snapshots are taken.
    if (ApplicationServer.getInstance().getCheckForUpdatesMode().equals("none"))
    {
      return;
    }
    // save a dependency on <docroot>/WEB-INF/lib
    libraryContextFile = webLibDir;
    if (libraryContextFile.exists())
    {
      // The lib directory is recorded file by file, in listFiles order, which isLibUpdated
      // compares position by position.
      File[] files = libraryContextFile.listFiles();
      libraryContextContent = new FileDependency[files.length];
      for (int i = 0; i < files.length; i++)
        libraryContextContent[i] = new FileDependency(files[i]);
    }

    // save dependencies on all files under <docroot>/WEB-INF/classes
    java.util.ArrayList classList = new java.util.ArrayList();
    // Every .class file under WEB-INF/classes, at any depth, is recorded with its timestamp.
    findClassFiles(webClassesDir, classList);
    webClasses = new FileDependency[classList.size()];
    int j = 0;
    for (int i = 0; i < classList.size(); i++)
    {
      File file = (File) classList.get(i);
      webClasses[j++] = new FileDependency(file);
    }

    // save a dependency on <app>/WEB-INF
    tldContextFile = webInfDir;
    // TLD files are recorded only when TLD caching is in use.
    if (JspServletInstanceInfo.jspTldCacheIsUsed(jspTldCacheLevel) &&
        tldContextFile != null && tldContextFile.exists())
    {
      File files[] = JspServletInstanceInfo.listUnjarredTldFiles(
          tldContextFile, jspTldCacheLevel);
      if (files != null)
      {
        tldContextContent = new FileDependency[files.length];
        for (int i = 0; i < files.length; i++)
          tldContextContent[i] = new FileDependency(files[i]);
      }
    }
  }


  private void populateLoaderWithWarManifestClassPath(File warRootDir)
    throws IOException
  {
    // process the war's manifest's Class-Path element (if configured to do so)
    if (config.getIncludeWarManifestClassPath())
    {
      ConfigurationOrigin origin = new ConfigurationOrigin(OC4JConfigurationType.WEB_MANIFEST,
        warRootDir.getPath());
      classLoader.addCodeSource(warRootDir, origin);
    }
  }


  /**
   * Populates this application's loader with web classes.
   */
  private void populateLoaderWithWebClasses(File webClassesDir)
    throws IOException
  {
    // populate loader with <docroot>/WEB-INF/classes
    if (webClassesDir.exists())
    {
      ConfigurationOrigin origin = new ConfigurationOrigin(OC4JConfigurationType.WEB_CLASSES,
        webClassesDir.getPath());
      classLoader.addCodeSource(webClassesDir, origin);
    }
  }

  /**
   * Populates this application's loader with web services deployment cache.
   */
  private void populateLoaderWithWebServicesDeploymentCache()
    throws IOException, InstantiationException
  {
    // Only done when web service artifacts are generated for this application.
    if (generateWebServiceArtifacts())
    {
      initVirtualDirectories(config.getVirtualMappings());
      HttpApplicationDescriptor descriptor
          = (HttpApplicationDescriptor) config;
      File dcFile = WrapperClassGenerator.getWebServicesDeploymentCache(
                descriptor.getDeploymentContext(),
                descriptor.getDeploymentCacheName());

      // The deployment cache gets the wrapper permission set rather than the module's default
      // permissions.
      if (dcFile != null && dcFile.exists())
      {
        ConfigurationOrigin origin
            = new ConfigurationOrigin(OC4JConfigurationType.WEB_SERVICES_WRAPPERS,
                                      dcFile.getPath());

        classLoader.addCodeSource(dcFile, origin,
                    OC4JProtectionPolicy.WEBSERVICE_WRAPPER_PERMISSIONS);
      }
    }
  } //populateLoaderWithWebServicesDeploymentCache()


  /**
   * Populates this application's loader with web libraries.
   */
  private void populateLoaderWithWebLib(File webLibDir)
    throws IOException
  {
    // Rebuilt on every population, so it always matches the current loader.
    libraries = new HashMap();

    // populate loader with <docroot>/WEB-INF/lib/*.jar, *.zip and *.war
    if (webLibDir.exists())
    {
      ConfigurationOrigin origin = new ConfigurationOrigin(OC4JConfigurationType.WEB_LIB,
        webLibDir.getPath());
      // The lib directory itself is a code source, and each .jar, .zip or .war in it is added on
      // its own.
      classLoader.addCodeSource(webLibDir, origin);

      String[] files = webLibDir.list();
      for (int i = 0; i < files.length; i++)
      {
        String fileName = files[i];

        // add each archive to the loader and keep an archive context for it
        if (fileName.endsWith(".jar")
            || fileName.endsWith(".zip")
            || fileName.endsWith(".war"))
        {
          File file = new File(webLibDir, fileName);
          classLoader.addCodeSource(file, origin);

          String libraryName = "WEB-INF/lib/"+fileName;
          // An archive context per library lets tag libraries be read from inside the archives.
          javax.naming.Context context =
              new com.dorbevel.naming.archive.ContentArchiveContext(file, false);
          libraries.put(libraryName, context);
        }
      }
    }
  }


  /**
   * Populates this application's loader with the configured codebases.
   */
  private void populateLoaderWithClassPath(File warRootDir)
    throws InstantiationException
  {
    // populate loader with codebases (the "classpath" attribute)
    java.util.List codebases = config.getCodebases();
    ConfigurationOrigin origin = new ConfigurationOrigin(
      OC4JConfigurationType.WEB_CLASSPATH_ELEMENT, warRootDir.getPath());
    // Each configured codebase URL is added as a file; a bad URL stops start-up with an exception
    // naming it.
    if (codebases!=null)
    {
      for (int i = 0; i < codebases.size(); i++)
      {
        URL url = (URL) codebases.get(i);
        try
        {
          File file = new File(ClassLoaderQuery.getPath(url));
          classLoader.addCodeSource(file, origin);
        }
        catch (IOException e)
        {
          InstantiationException ex = new InstantiationException(
            "Invalid <classpath> entry: "+url);
          ex.initCause(e);
          throw ex;
        }
      }
    }
  }

  /**
   * Populates this application's loader with source (if configured to do so).
   */
  private void populateLoaderWithSourceDir(File warRootDir)
    throws IOException
  {
    // populate loader with the source directory
    if (config.isDevelopment())
    {
      File srcDir = getSourceDirectory(warRootDir);
      ConfigurationOrigin origin = new ConfigurationOrigin(
        OC4JConfigurationType.WEB_SOURCE_ATTRIBUTE, warRootDir.getPath());
      classLoader.addCodeSource(srcDir, origin);
    }
  }

  /**
   * Returns the source directory for this application.
   */
  private File getSourceDirectory(File warRootDir)
  {
    try
    {
      // A configured source directory is used if it exists; otherwise WEB-INF/src if it exists,
      // otherwise WEB-INF/classes.
      URL url = config.getSourceURL();
      if (url != null)
      {
        File srcDir = new File(ClassLoaderQuery.getPath(url));
        if (srcDir.exists())
        {
          return srcDir;
        }
        else
        {
          log("source-directory path does not exist: "+srcDir);
        }
      }
    }
    catch (IOException e)
    {
      log(e, "source-directory attribute");
    }
    File srcDir = new File(warRootDir, "WEB-INF/src");
    if (srcDir.exists())
    {
      return srcDir;
    }
    else
    {
      return new File(warRootDir, "WEB-INF/classes");
    }
  }


  // **********************************************************************
  // Control
  // **********************************************************************

  /**
   * Destroys this application.
   */
  synchronized void destroy()
  {
    // A second call does nothing.
    if (destroyed)
      return;

    // save the current container and switch to this one
    ThreadState state = ThreadState.getInheritableCurrentState();
    ContextContainer previousContainer = state.contextContainer;

    try
    {
      WebApplicationProtocol.PRE_STOP.fire(this);

      // This module is the thread's context container while it is destroyed, and the previous one
      // comes back in finally.
      state.contextContainer = this;
      destroyed = true;

      // notify extension points of this occurrence
      if (ApplicationServer.serverExtensionProviders != null)
      {
        // Extension hooks run around the teardown; a failing hook is logged and does not stop it.
        for (int j = 0; j < ApplicationServer.serverExtensionProviders.length; j++)
        {
          try
          {
            ApplicationServer.serverExtensionProviders[j].
                preDestroyHttpApplication((AttributeContainer) config, this);
          }
          catch (Throwable t)
          {
            log("Error thrown during serverExtensionProvider preDestroyHttpApplication", t);
          }
        }
      }
      // The replication service is stopped before sessions are persisted and destroyed.
      replicationService.destroy();

      // persist application state
      // catch the exception so that the application is still destroyed
      try
      {
        // Sessions are persisted before destroySessions invalidates them; clustered modules skip
        // this, and a failure is only logged.
        if (!config.isClustered())
          persist();
      }
      catch(java.lang.Throwable t)
      {
        m_traceLogger.log(Level.FINE, "Error persisting application state: " + t.getClass().getName() + " (" + t.getMessage() + ")");
      }

      // Request threads of this module are stopped before sessions, servlets and listeners go
      // away.
      shutdownThreads();

      destroySessions();

      destroyServlets();

      destroyContextListeners();

      destroyPersistenceUnitManager();

      // destroy the web classpath
      classLoader.close();

      // notify extension points of this occurrence
      if (ApplicationServer.serverExtensionProviders != null)
      {
        for (int j = 0; j < ApplicationServer.serverExtensionProviders.length; j++)
        {
          try
          {
            ApplicationServer.serverExtensionProviders[j].
                postDestroyHttpApplication((AttributeContainer) config, this);
          }
          catch (Throwable t)
          {
            log("Error thrown during serverExtensionProvider postDestroyHttpApplication", t);
          }
        }
      }

      // The config no longer points at this object once it is destroyed.
      config.setHttpApplication(null);

      log(ApplicationServer.VERSION+" Stopped");
    }
    finally
    {
      WebApplicationProtocol.POST_STOP.fire(this);

      // restore the previous container
      state.contextContainer = previousContainer;
    }
  }


  private void destroyContextListeners()
  {
    if (contextListeners != null)
    {
      // Context listeners are told in reverse registration order; one failure does not stop the
      // others.
      for (int i = contextListeners.length-1; i >= 0; i--)
        try
        {
          contextListeners[i].contextDestroyed(
              new javax.servlet.ServletContextEvent(this));
        }
        catch (Throwable t)
        {
          log("Exception thrown during contextDestroyed", t);
        }

      // Cleared so a later destroy or reset does not call them twice.
      contextListeners = null;
    }
  }


  /**
   * Destroys all the sessions assigned to this application.
   */
  private void destroySessions()
  {
    synchronized (sessions)
    {
      int count = sessions.size();
      // A snapshot array is used because invalidating a session can change the map.
      DorbevelHttpSession[] list = new DorbevelHttpSession[count];
      sessions.values().toArray(list);

      // invalidateLocal is used, so sessions held elsewhere by the replication service are not
      // invalidated by this shutdown.
      for (int i = 0; i < count; i++)
        if (!list[i].getInvalidated())
          list[i].invalidateLocal();
    }
  }


  /**
   * Destroys all the servlets assigned to this application.
   */
  private void destroyServlets()
  {
    synchronized (servletInstancesLock)
    {
      Iterator i = servletInstances.values().iterator();
      ServletInstanceInfo info;

      while (i.hasNext())
      {
        // Note that the following is done in order to filter out non-servlets
        try
        {
          // Loading placeholders fail the cast and are skipped.
          info = (ServletInstanceInfo) i.next();
        }
        catch (ClassCastException e)
        {
          continue;
        }

        // JSP-backed entries are skipped here; their page instances are destroyed from jspPages
        // below.
        if (info.page != null)
          continue;

        try
        {
          // PreDestroy runs before destroy; a failure in either is logged and the next servlet is
          // handled.
          invokeLifecycleMethod(info.servlet, info.descriptor.getPreDestroyMethod());
          info.destroy();
        }
        catch (Throwable t)
        {
          log(
              "Error in servlet '" + info.name + "' destroy()",
              t);
        }

        // Shared servlets are removed from the server registry and every entry is marked
        // invalidated, so holders reload instead of using a destroyed servlet.
        if (info.shared)
          site.server.removeSharedServlet(info.name);

        info.invalidated = true;
      }

      servletInstances.clear();
    }

    synchronized (jspPages)
    {
      Iterator i = jspPages.values().iterator();
      Object infoObject;
      JSPPage info;

      while (i.hasNext())
      {
        // Note that the following is done in order to filter out entries that are not JSPPages
        infoObject = i.next();
        if (!(infoObject instanceof JSPPage))
          continue;
        else
          info = (JSPPage) infoObject;

        try
        {
          if (info.instance != null)
            info.instance.destroy();
        }
        catch (Throwable t)
        {
          log("Error in JSP's destroy()", t);
        }
      }
    }

    // Each filter gets PreDestroy and then destroy.
    if (filterInstances != null)
    {
      Iterator i = filterInstances.values().iterator();
      while (i.hasNext())
      {
        DorbevelFilterConfig filterconfig = (DorbevelFilterConfig) i.next();
        invokeLifecycleMethod(filterconfig.instance, filterconfig.descriptor.getPreDestroyMethod());
        filterconfig.instance.destroy();
      }
    }
    // Each configured listener class gets its PreDestroy method; the registered instance of that
    // class is used when there is one, otherwise a new instance. reset calls this before
    // destroyContextListeners, so registered instances are still found then.
    java.util.List listeners = config.getListeners();
    
    if(!listeners.isEmpty())
    {
		for( int ii = 0; ii < listeners.size(); ii++)
		{
			ListenerDescriptor ld = (ListenerDescriptor)listeners.get(ii);
			try
			{
				Class clz = Class.forName (ld.getClassName(), true, getClassLoader ());
				Object li = findRegisteredListener(clz);
				if (li == null)
					li = clz.newInstance ();
				invokeLifecycleMethod(li, ld.getPreDestroyMethod());
			}
        	catch (IllegalAccessException iae)
        	{
          		iae.printStackTrace ();
        	}
        	catch (ClassNotFoundException cfe)
        	{
          		cfe.printStackTrace ();
        	}
        	catch ( Exception e )
        	{
          		e.printStackTrace ();
        	}
    	}
    }
    
    // The security filter is destroyed and dropped; initDefaultServlets fetches a new one.
    if (securityFilter != null)
    {
      securityFilter.destroy();
    }
    securityFilter = null;
    filterInstances = null;
  }

  private Object findRegisteredListener(Class clz)
  {
    Object[][] registered = { contextListeners, contextAttributeListeners, sessionListeners,
      sessionActivationListeners, sessionAttributeListeners, requestListeners, requestAttributeListeners };
    // Returns the first registered listener whose class is exactly clz, searching the arrays in
    // the order listed.
    for (int a = 0; a < registered.length; a++)
      if (registered[a] != null)
        for (int i = 0; i < registered[a].length; i++)
          if (registered[a][i] != null && registered[a][i].getClass() == clz)
            return registered[a][i];
    return null;
  }


  /**
   * Stops all threads that are serving requests of this application.
   */
  protected synchronized void shutdownThreads()
  {
    // Up to ten rounds are planned, with stopTimeout divided by ten as the pause between them;
    // 5000 ms gives 500 ms pauses.
    int maxTries = 10;
    ThreadGroup group = site.server.getThreadGroup();
    // The thread group is enumerated once; later rounds walk the same snapshot.
    int count = group.activeCount();
    int tries = 0;
    Thread[] threads = new Thread[count];
    group.enumerate(threads);

    int sleepTime = application.getStopTimeout() / maxTries;

    // Each round closes the input of the requests of this application;
    // later rounds also interrupt their threads and finally stop them.

    //-- loop until threads stop
    boolean threadsLeft;
    do
    {
      tries++;
      threadsLeft = false;

      for (int i = 0; i < threads.length; i++)
      {

        if (threads[i] == null)
          continue;
        // The calling thread is never stopped, and dead or non-server threads are skipped.
        if (threads[i] == Thread.currentThread())
          continue;

        if (!threads[i].isAlive())
          continue;

        DorbevelHttpServletRequest  request = null;
        DorbevelHttpServletResponse response = null;

        // Note that the following is done in order to filter out non-AS threads
        try
        {
          if (((ApplicationServerThread) threads[i]).httpHandler != null)
          {
            request = ((ApplicationServerThread) threads[i]).httpHandler.request;
            response = ((ApplicationServerThread) threads[i]).httpHandler.response;
          }
        }
        catch (ClassCastException e)
        {
          continue;
        }

        // Only threads serving a request of this module count.
        if ((request == null) || (request.application != this))
          continue;

        threadsLeft = true;

        try
        {
          // Every round closes the request input so threads blocked reading it wake up.
          if (request.in != null)
            request.in.close();
        }
        catch (IOException e)
        {
        }

        // From round 8 on the threads are also interrupted, and from round 11 they are stopped and
        // dropped from the snapshot, which ends the loop.
        if (tries > maxTries / 2 + 2)
          try
          {
            threads[i].interrupt();
          }
          catch (Exception e)
          {
          }

        // Throw a ThreadDeath so at least the finally's are processed
        if (tries > maxTries)
          try
          {

            m_traceLogger.log(Level.FINE, "Thread named: "+threads[i].toString()+" forcefully stopped");
            // The response is given a failure before the thread is stopped, so the client gets an
            // answer.
            response.handleException(new Throwable("Application: "+name+" has been stopped forcefully."));
            threads[i].stop();
            threads[i] = null;
          }
          // Following catch handles the implicitly thrown ThreadDeath
          catch (ThreadDeath td)
          {
            m_traceLogger.log(Level.FINE, td.toString());
          }
          catch (Throwable t)
          {
            m_traceLogger.log(Level.FINE, t.toString());
          }
      }

      if (threadsLeft)
      {
        try
        {
          Thread.sleep(sleepTime);
        }
        catch (Throwable t)
        {
        } // Ignore exception
      }
    }
    while (threadsLeft); // Try again if there's still something left
  }





  /**
   * Initializes error pages.
   */
  public void setErrorPages(List errorPages)
                             throws InstantiationException
  {
    // An empty list leaves any existing error pages unchanged.
    if (errorPages.isEmpty())
      return;

    Iterator i = errorPages.iterator();

    while (i.hasNext())
    {
      ErrorPage ep = (ErrorPage) i.next();
      int errorCode = ep.getErrorCode();
      // Codes from 1 to 999 index the errorPage array; entries with an exception type go to
      // exceptionPages, and anything else is ignored.
      if ((errorCode > 0) && (errorCode < 1000))
      {
        if (errorPage == null)
          errorPage = new String[1000];
        errorPage[errorCode] = ep.getLocation();
      }
      else
      if (ep.getExceptionType() != null)
      {
        if (exceptionPages == null)
          exceptionPages = new ArrayList();
        exceptionPages.add(ep);
      }
    }
  }


  // **********************************************************************
  // Filter support
  // **********************************************************************




  /**
   * Returns the protected region corresponding to the specified
   * URI and method.
   */
  public ProtectedRegion getProtectedRegion(ByteString uri, String method)
  {
    // Searches from the first region.
    int pos = getProtectedRegionIndex(uri, method, 0);

    if (pos < 0)
    {
      return null;
    }
    else
    {
      return protectedRegions[pos];
    }
  }




  // J2EE extension







  protected int getProtectedRegionIndex(
      ByteString uri,
      final String method,
      int protectedRegionsStartIndex)
  {
      final ProtectedRegion [] regions = protectedRegions;
      // -1 when there are no regions or none matches.
      if(regions == null) return -1;
      final int length = regions.length;

      for(int i = protectedRegionsStartIndex; i < length; i++) {
          final ProtectedRegion region = regions[i];
          // A region flagged allMethods matches every URI; as for every region, an empty method
          // map matches any method, otherwise the upper-cased request method must be in it.
          if(region.allMethods) { // Common case, with no http-method elements.
              if(region.method.isEmpty()) {
                  return i;
              } else if(region.method.containsKey(method.toUpperCase())) {
                  return i;
              }
          } else {

              // The following test should be modularized - uri/method correlate...

              if(region.hasWildCard) {
                  if(uri.startsWith(region.prefix)) {
                      if(region.suffix != null) {
                          if(!uri.endsWith(region.suffix))
                              continue;
                          if(region.method.isEmpty()) {
                              return i;
                          } else if(region.method.containsKey(method.toUpperCase())) {
                              return i;
                          }
                      }
                      if(region.method.isEmpty()) {
                          return i;
                      } else if(region.method.containsKey(method.toUpperCase())) {
                          return i;
                      }
                  } else if(region.suffix != null && uri.endsWith(region.suffix)) {
                      if(region.method.isEmpty()) {
                          return i;
                      } else if(region.method.containsKey(method.toUpperCase())) {
                          return i;
                      }
                  }
              }

              // Regions without wildcard match on equality, or on a prefix equal to the URI up to
              // its last '/' together with a matching suffix.
              if(!region.hasWildCard) {
                  boolean match = true;
                  match = region.prefix.equals(uri);
                  if(match) {
                      if(region.method.isEmpty()) {
                          return i;
                      } else if(region.method.containsKey(method.toUpperCase())) {
                          return i;
                      }
                  } else {
                      match = region.prefix.equals(
                          uri.substring(0, uri.lastIndexOf('/')));

                      if(region.suffix != null
                          && match
                          && uri.endsWith(region.suffix)) {
                          if(region.method.isEmpty()) {
                              return i;
                          } else if(region.method.containsKey(method.toUpperCase())) {
                              return i;
                          }
                      }
                  } // !match
              } // !wildCard
          }
      }
      return -1;
  }

  public static PasswordAuthentication getAuthentication(
      String username,
      String password,
      DorbevelHttpServletRequest request)
  {
      // No user name, no credentials.
      if(username == null)
          return null;

      char[] passwordChars = null;
      // A null password becomes an empty one.
      if(password != null)
          passwordChars = password.toCharArray();
      else
          passwordChars = new char[0];

      // Creating the session here lets the authenticated user be stored in it.
      request.getSession(true);

      return new PasswordAuthentication(
              username,
              passwordChars);
  }

  private boolean checkAuthenticationAndAuthorize(
      final DorbevelHttpServletRequest request,
      final DorbevelHttpServletResponse response,
      final ByteString requestURI
      ) throws IOException, ServletException {
      // Without regions every request is allowed.
      if(protectedRegions == null) {
          return(true);		// no protection in this file
      }

      // Only the first dispatch of a request is checked; forwards and includes pass.
      if(!request.isDispatcherChainEmpty()) {
          return true;
      }

      int length = protectedRegions.length;
      int pos = 0;
      // reason is handed to authenticator.reject; it starts at 2 and is updated from each region's
      // constraint by getAuthenticationReason.
      int reason = 2; // initial reject reason, refined per constraint

      pos = getProtectedRegionIndex(requestURI, request.method, pos);

      ProtectedRegion region = null;
      if(pos > -1) {
          region = protectedRegions[pos];
      }
      if(region == null) {
          return(true);		// no protection in this file
      }

      User user = request.getUserPrincipalInternal();

      // Every matching region is tried in order; access granted by any one of them is enough.
      while(pos < length) {
          SecurityConstraint constraint = region.constraint;

          reason = getAuthenticationReason(user, reason, constraint);

          // build roles that apply to this constraint
          if(region.role == null && constraint.hasAuthorizationConstraint()) {
              Set roles = new HashSet();
              List roleNames = constraint.getRoleNames();
              for(int y = 0; y < roleNames.size(); y++) {
                  String roleName = (String)roleNames.get(y);
                  // Each named role must exist in the config, otherwise 403 is sent; "*" stands
                  // for all roles of the config and ends the list.
                  if(!roleName.equals("*")) {
                      SecurityRole role =
                          config.getSecurityRole(roleName);
                      if(role == null) {
                          response.sendError(
                              HttpServletResponse.SC_FORBIDDEN,
                              "Error initializing security, security-role not found: " +  roleNames.get(y));
                          return false;
                      }
                      roles.add(role);
                  } else {
                      List allRoles = ((SecurityRoleContainer)config).
                          getSecurityRoles();
                      Iterator i = allRoles.iterator();
                      while(i.hasNext()) {
                          Object o = i.next();
                          if(roles.contains(o)) {
                              roles.remove(o);
                          }
                          roles.add(o);
                      }
                      break;
                  }
              }
              region.role = new RuntimeSecurityRole(userManager, roles);
          }

          // SSL is required before roles are even checked.
          if(region.requiresSSL && !request.isSecure()) {
              response.sendError(
                  HttpServletResponse.SC_FORBIDDEN,
                  "SSL (https) required for access");
              return false;
          }

          // authorization:
          if(allowAccess(region, user, request, requestURI)) {
              return true;
          }

          // not allowed so check for more segments with appropriate patterns:
          pos = getProtectedRegionIndex(requestURI, request.method, pos + 1);
          if(pos <= -1) {
              break;
          }
          region = protectedRegions[pos];
      }

      //execute authorization failure:
      response.isLoginOrErrorPage = true;
      // Refused requests for the form login or error page itself are let through, so the login
      // form can always be shown.
      if(authenticator instanceof FormHttpAuthenticator
          && ((((FormHttpAuthenticator)authenticator).loginPage
              .equals(requestURI))
              || (((FormHttpAuthenticator)authenticator).errorPage
                  .equals(requestURI))))
          return(true);// allow access to login or error pages

      // The authenticator answers the refusal, with a challenge or error depending on reason and
      // its type.
      authenticator.reject(request, response, reason);
      return(false);
  }
  private int getAuthenticationReason(
    final  User user,
    int reason,
    final SecurityConstraint constraint
      ) {
      ApplicationServer appServer = site.server.getApplicationServer();
      // 1 when the user is the server's anonymous user; 3 whenever the constraint names no roles,
      // which overrides the first case.
      User anonUser = appServer.getAnonymousUser();
      if (anonUser!=null)
      {
          if (anonUser.equals(user))
            reason = 1;
      }
      if(!constraint.hasRoles())
          reason = 3;
      return reason;
  }
  private boolean getJaccAuthorization(final DorbevelHttpServletRequest request, final ByteString requestURI) {
    int transportLevel = 0;
      // Transport level 1 is passed for secure requests, 0 otherwise.
      if (request.isSecure()) {
          transportLevel = 1;
      }
    ThreadState thread = ThreadState.getInheritableCurrentState();
    JaccWrapper jaccWrapper = thread.getJaccWrapper(
            config.getConfigId());
    // The path checked is the one the protected regions were matched with, already without the
    // context root (after a form login getRequestURI() gives the restored path without it too).
    return (jaccWrapper.authorizeWeb(
            requestURI.toString(),
            null,
            request.getMethod(),
            transportLevel,
            request.getUserPrincipalInternal()));
  }
  private boolean allowAccess(
      final ProtectedRegion region,
      final User user,
      final DorbevelHttpServletRequest request,
      final ByteString requestURI
      ) {
      boolean retVal = false; //default to false
      // Without a role every user passes; with a role the JACC provider decides when enabled,
      // otherwise the role's own check.
      if(region.role == null) {
          retVal = true;
      } else {
          //if jacc is enabled
          if (JaccWrapper.isJaccEnabled()) {
             retVal = getJaccAuthorization(request, requestURI);
          } else {
              retVal = region.role.impliesUser(user,request);
          }
      }
      return retVal;
  }

  protected static DorbevelHttpServletRequest getRequestFromThread() {
      ApplicationServerThread thread = ThreadState.
          getInheritableCurrentState().applicationThread;

      // Null outside a server thread or when the thread has no HTTP handler.
      DorbevelHttpServletRequest request = thread == null
          ? null
          : (thread.httpHandler == null
             ? null
             : thread.httpHandler.request);

      return request;
  }

  protected static DorbevelHttpServletResponse getResponseFromThread() {
      ApplicationServerThread thread = ThreadState.
          getInheritableCurrentState().applicationThread;

      DorbevelHttpServletResponse response = thread == null
          ? null
          : (thread.httpHandler == null
             ? null
             : thread.httpHandler.response);

      return response;
  }

  public UserManager getUserManager() {
      return userManager;
  }

  // JSP Call Backs:

  public JSPPage getJSPPageCore(ByteString path) {
      // The caller must hold the jspPages monitor, as wait needs it; while the compiling sentinel
      // is present the thread waits, and interruption gives null.
      Object pageObject = jspPages.get(path);
      while(pageObject == COMPILING_JSP) {
          try {
              jspPages.wait();
          } catch(InterruptedException e) {
              return null;
          }
          pageObject = jspPages.get(path);
      }
      return (JSPPage)pageObject;
  }

  public JSPPage getJSP(ByteString servletPath)
      throws JSPCompilationException, IOException, ServletException {

      JSPPage page   = null;
      long    currentTime = HttpDateFormat.currentTimeLong;
      boolean changed     = false;
      String  servletPathString = null;
      File    cacheFile   = null;

      // Lookup, change detection and marking the page as compiling happen under the jspPages lock;
      // compilation itself runs outside it.
      synchronized (jspPages) {

          page = getJSPPageCore(servletPath);

          // allow auto-flush of updated JSP pages:

          if (page != null) {
              // An existing page is checked against its sources at most once per
              // last-modified-check interval.
              if(page.lastModifiedCheck < currentTime) {
                  changed = !page.isUpToDate();
                  page.lastModifiedCheck = currentTime+
                      config.getLastModifiedCheckInterval();
                  page.lastUsed = currentTime;
              }
          }

          if (page == null || changed) {

              // When a page must be recompiled, all pages are flushed if flushAllJSP is on and the
              // page uses beans, or flushAllJSPAtPageUpdate is on.
              if (flushAllJSP && page != null
                  && (page.beans != null || flushAllJSPAtPageUpdate) )
                  flushAllJSP();

              // Changed beans or tag libraries reset the whole module, because classes loaded by
              // the old loader may be involved.
              if(page != null && (page.flushBeans()
                                  || (tagLibraryStorage != null
                                      && tagLibraryStorage.isUpdated()))) {
                  // recompute this entire application:

                  try {
                      reset();
                  } catch(InstantiationException e) {
                      log("Error updating application: " + e.getMessage());
                  }
              }

              page = null;
              servletPathString = servletPath.toString();

              // Cache file name: cache directory plus the servlet path in platform separators plus
              // ".jspCache"; "/tmp/jc" with "/a/b.jsp" gives "/tmp/jc/a/b.jsp.jspCache".
              cacheFile = jspCacheFile == null
                  ? null
                  : new File(jspCacheFile.getPath()
                             + servletPathString.
                             replace('/', File.separatorChar)
                             + ".jspCache");

              if (cacheFile != null && cacheFile.exists()) {
                  try {
                      FileInputStream fileIn = new FileInputStream(cacheFile);
                      try {
                          HttpApplicationInputStream in
                              = new HttpApplicationInputStream(fileIn,this);
                          // A cache entry written by a different server version, or no longer up
                          // to date, is ignored; any read failure also leads to compiling.
                          if(ApplicationServer.VERSION.equals(in.readUTF())) { // same server version as the cached entry
                              page = (JSPPage)in.readObject();
                              page.application = this;

                              if (!page.isUpToDate())
                                  page = null;
                          }
                      } finally {
                          fileIn.close();
                      }
                  } catch(Throwable t) {
                      // unreadable cache entry: compile again
                      page = null;
                  }
              }
          }

          if(page == null) {
              // The sentinel is stored under a clone of the path so other threads wait in
              // getJSPPageCore instead of compiling too.
              jspPages.put(servletPath.clone(), COMPILING_JSP);
          }
      }
      try {
          if(page == null) {
              if(servletPathString != null) {
                  // Compiled outside the lock, then written to the cache as version string plus
                  // page object; failing to write the cache is ignored.
                  page = JSPPage.compile(this, servletPathString,
                                         config.getJSPDescriptor(servletPathString));
                  page.lastUsed = HttpDateFormat.currentTimeMillis();

                  if(cacheFile != null) {
                      try {
                          ByteArrayOutputStream byteOut
                              = new ByteArrayOutputStream();
                          EJBOutputStream out
                              = new EJBOutputStream(byteOut);

                          out.writeUTF(ApplicationServer.VERSION);
                          out.writeObject(page);
                          out.close();

                          IOUtils.makePath(cacheFile);
                          IOUtils.writeContent(cacheFile, byteOut.toByteArray());
                      } catch(Throwable t) {
                          // failure to store the cache entry is ignored
                      }
                  }
              }
          }

          if(servletPathString == null)
              servletPathString = servletPath.toString();

          ServletDescriptor descriptor
              = config.getJSPDescriptorByPath(servletPathString);

          // A page gets its servlet instance once, initialised with the descriptor's init
          // parameters if any; compile-time data is then released.
          if(page.instance == null) {
              page.getInstance(this);

              page.instance.init(
                  new DorbevelServletConfig(
                      this,
                      descriptor == null
                          ? null
                          : descriptor.getInitParameters(),
                      (ByteString)servletPath.clone()));

              page.classData       = null;
              page.tagLibraryNames = null; // release unused resources
          }

          // A page with a descriptor is also registered in servletInstances under the descriptor's
          // name, which is how loadJspServlet finds it.
          if(descriptor != null) {
              ServletInstanceInfo info = new ServletInstanceInfo(this);
              info.descriptor = descriptor;
              info.servlet    = page.instance;
              info.name       = application.getServer().byteStringCache.getByteString(descriptor.getName());
              info.page       = page;
              info.file       = page.file;
              info.autoReload = true;

              servletInstances.put(info.name, info);

              info.runAsRoleName = descriptor.getRunAsRoleName();

          }

          synchronized(jspPages) {
              // The finished page replaces the sentinel under a cached copy of the path.
              jspPages.put(
                  application.getServer().byteStringCache.getByteString(servletPath.data, servletPath.offset, servletPath.length),
                  page);
          }
      } finally {
          synchronized(jspPages) {
              // After a failure the sentinel is still there and is removed; waiters are woken in
              // every case and then see the page or nothing.
              if(jspPages.get(servletPath) == COMPILING_JSP)
                  jspPages.remove(servletPath); // remove it anyway now
              jspPages.notifyAll();
          }
      }
      return page;
  }

  public void serviceJSP(ServletRequest  request,
                         ServletResponse response)
      throws IOException, ServletException {

      DorbevelHttpServletRequest dorbevelRequest
          = (request instanceof DorbevelHttpServletRequest)?(DorbevelHttpServletRequest)request : null;

      ByteString servletPath;

      // An include or forward uses the dispatcher's servlet path; other requests use their own
      // servlet path, or the include attribute for requests of foreign types.
      if(dorbevelRequest != null) {
          servletPath = dorbevelRequest.getDispatcherServletPathByteString();
          if(servletPath == null)
              servletPath = dorbevelRequest.servletPath;
      } else {
          String included = (String)request.getAttribute("javax.servlet.include.servlet_path");
          if(included != null)
              servletPath = new ByteString(included);
          else
              servletPath = new ByteString(((HttpServletRequest)request).getServletPath());
      }

      try {
          JSPPage page;
          try {
              // An IOException from getJSP is treated as a missing page and answered with 404.
              page = getJSP(servletPath);
          } catch(IOException e) {
              // no JSP with that path -> return 404
              if(response instanceof HttpServletResponse)
                  ((HttpServletResponse)response).sendError(HttpServletResponse.SC_NOT_FOUND);
              return;
          }

          // check for special parameter

          if (    (dorbevelRequest != null)
                  ? (    (dorbevelRequest.queryString != null)
                         && (dorbevelRequest.queryString.indexOf(
                                 JSP_PRECOMPILE_BYTESTING) >= 0))
                  : (
                      (    (((HttpServletRequest)request).getQueryString() != null)
                           && (((HttpServletRequest)request).getQueryString().
                               indexOf("jsp_precompile=") >= 0)
                          ))) {

              String value = request.getParameter("jsp_precompile");

              // validate the parameter value

              if (    (value != null)
                      && (    value.equals("true")
                              || value.equals("false")
                              || value.equals("\"true\"")
                              || value.equals("\"false\"")
                          ) == false) {

                  if(response instanceof HttpServletResponse)
                      ((HttpServletResponse)response).sendError(
                          HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                          "jsp_precompile parameter can only contain the value \"true\" or \"false\"");

              } else if ("true".equals(value) || "\"true\"".equals(value)) {

                  response.setContentType("text/html");

                  ServletOutputStream out = response.getOutputStream();

                  out.println("<html><head><title>Precompilation succeeded</title></head><body><h1>Precompilation succeeded.</h1></body></html>");

              } else {

                  page.instance.service(request, response);

              }


          } else {
              page.instance.service(request, response);
          }
      } catch(JSPFileNotFoundException e) {
          // A missing JSP file answers 404.
          if(response instanceof HttpServletResponse)
              ((HttpServletResponse)response).sendError(HttpServletResponse.SC_NOT_FOUND);
      } catch(JSPCompilationException e) {
          try {
              String exceptionString = e.getMessage();
              // The compiler message is HTML-encoded; when the error position maps to a static
              // include, that file's path and line are reported instead of the requested URI.
              exceptionString = MarkupUtils.encode(exceptionString);

              if(response instanceof HttpServletResponse) {
                  String pagePath = ((HttpServletRequest)request).getRequestURI();
                  int lineNumber = -1;

                  if(e.getPosition() >= 0 && e.getCompilation() != null) {
                      JSPStaticInclude include = e.getCompilation().getMappedStaticInclude().getInclude(e.getPosition());
                      pagePath = include.path.toString();
                      lineNumber = include.getLineNumber(e.getPosition());
                  }
                  ((HttpServletResponse)response).sendError(
                      HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                      "Error parsing JSP page "
                      +DorbevelHttpServletResponse.escapeHTML(pagePath)
                      +(lineNumber >= 1
                        ? (" line " + lineNumber)
                        : "")
                      +"<BR><PRE>"
                      +exceptionString
                      +"</PRE>");
              }
          } catch(Exception e2) {
              // okay okay, we give up ;-)
          }
      }
  }

  public void flushAllJSP() {
      synchronized(jspPages) {
          // The sentinels of pages being compiled are cleared too.
          jspPages.clear();
      }
  }

  // Resource Cleanup Methods:

  void checkSessionTimeouts() {
      // The replication service decides how timeouts are swept; the local one calls
      // _checkSessionTimeouts.
      replicationService.checkSessionTimeouts();
  }

  void _checkSessionTimeouts() {
      long currentTime = HttpDateFormat.currentTimeLong;

      // This module is the thread's context container during the sweep.
      ThreadState state = ThreadState.getInheritableCurrentState();
      ContextContainer previousContainer = state.contextContainer;
      try {
          state.contextContainer = this;

          synchronized(sessions) {
              // Expired sessions are collected first and removed in a second pass, so the map is
              // not changed while it is iterated.
              for(Iterator iterator = sessions.values().iterator();
                  iterator.hasNext();) {
                  DorbevelHttpSession session
                      = (DorbevelHttpSession) iterator.next();
                  if(session.isTimedOut(currentTime)) {
                      invalidateSessions.add(session);
                  }
              }

              if(!invalidateSessions.isEmpty()) {
                  for(Iterator iterator = invalidateSessions.iterator();
                      iterator.hasNext();) {
                      DorbevelHttpSession session
                          = (DorbevelHttpSession) iterator.next();
                      // Sessions already invalidated are skipped; the others leave the map at once
                      // and are invalidated later by the asynchronous handler.
                      if(!session.getInvalidated()) {
                          sessions.remove(session.id);
                          sessionAsyncInvalidateHandler.addSession(session);
                      }
                  }
                  invalidateSessions.clear();
              }
          }
      } finally {
          state.contextContainer = previousContainer;
      }
  }


  public boolean checkActivity(long maxInactivityTime) {
      // Two-step test: each call with used set clears it and stamps lastUsed. Only a call finding
      // used still clear and more than maxInactivityTime past the stamp returns false, e.g. max
      // 60000 with no use for 70 s. A limit of 0 or less never expires.
      if(maxInactivityTime > 0) {
          if(used) {  // have we been used since the last check?
              used     = false;
              lastUsed = HttpDateFormat.currentTimeLong;
          } else if(HttpDateFormat.currentTimeLong - lastUsed > maxInactivityTime) { // no: check timeout
              return false;
          }
      }
      return true;
  }

  // J2EE extension
  public Context getEnvironmentContext() throws NamingException {

    // The JNDI context is built on first use from the config, the application's resources and
    // context, and its mail sessions, and then kept.
    if (componentContext==null) {

      try {

        List mailSessions = null;
        if (
          (application!=null) &&
          (application.getConfig()!=null)
        ) {
          mailSessions = application.getConfig().getAllMailSessions();
        }

        componentContext = J2EEContext.create(
          config,
          new ApplicationResourceFinder(application),
          application.getContext(),
          mailSessions
        );

        // Persistence unit references are bound only when a persistence unit manager exists.
        if (getPersistenceUnitManager() != null)
          getPersistenceUnitManager().bindPersistenceReferences(config, (J2EEContext) componentContext);

      }
      catch (InstantiationException e) {
        throw new NamingException("Error instantiating web-app JNDI-context: "+e.getMessage());
      }

    }

    return componentContext;

  }

  public HttpApplicationConfig getConfig() {
      return config;
  }

  public void persist() throws IOException{
      // Nothing is written without sessions or without a persistence URL; state is serialised in
      // memory first, and failures are logged rather than thrown.
      if(sessions.size() == 0)
          return;
      if(config.getPersistenceURL() != null) {
          ByteArrayOutputStream byteOut=new ByteArrayOutputStream();
          try{
              writeState(byteOut);
              File f=new File(config.getPersistenceURL().getFile());
              IOUtils.makePath(f);
              IOUtils.writeContent(f,byteOut.toByteArray());
          }catch(Throwable t){
              log("Error persisting state",t);
          }
      }
  }

  public void restore() throws IOException,ClassNotFoundException{
      // Sessions are cleared before reading; a missing persistence file means there is nothing to
      // restore.
      sessions.clear();
      try{
          if(config.getPersistenceURL() != null) {
              InputStream in = config.getPersistenceURL().openStream();
              try {
                  readState(in);
              } finally {
                  in.close();
              }
          }
      }catch(FileNotFoundException e){
      // no state to reestablish
      }
  }



  






  


  public TagLibraryArchive getTagLibContext(String contextPath, String siteRelativeURI) throws InstantiationException {
    List tags = config.getTagLibraries();
    // A taglib URI declared in the descriptor is replaced by its location, with a '/' put in front
    // when needed.
    for (int i = 0; i < tags.size(); i++) {
      TagLibraryUse use = (TagLibraryUse)tags.get(i);

      // take me to the right location...
      if (use.getURI().equals(siteRelativeURI)) {
        if (use.getLocation() != null) {
          siteRelativeURI = use.getLocation();
          if (!siteRelativeURI.startsWith("/")) siteRelativeURI = "/"+siteRelativeURI;
        }
        break;
      }
    }

    String url = null;

    boolean tagLocal = false;

    try {
      // -----------------------------------------------------------------------
      // ok so now I have the 'path' to use, but it can come in 3 flavours:
      //   a) Absolute URL
      //   b) Local URL (relative to context)
      //   c) WAR context/jar/tar (local jar/tar relative to context)
      // -----------------------------------------------------------------------
      if (siteRelativeURI.indexOf(":/") < 0) {
        tagLocal = true;


        String req = siteRelativeURI;

        // try resolving req
        if (!req.startsWith("/"))
          req = contextPath.substring(0, contextPath.lastIndexOf('/')+1) + req;


        // Names that are not archives or .tld files are treated as directories and get a trailing
        // '/'.
        if (!req.endsWith("/") && !req.endsWith(".jar") && !req.endsWith(".war")
             && !req.endsWith(".zip") && !req.endsWith(".ear") && !req.endsWith(".tld"))
          req += "/";

        req = getRealPath(req);

        if (req != null)
          url = new File(req).toURL().toExternalForm();
      } else
        url = new URL(siteRelativeURI).toExternalForm();    // just to force it to be a correct URL
    } catch (MalformedURLException mue) {
      throw new InstantiationException("Error loading taglib at "+siteRelativeURI+", invalid URL: "+mue.getMessage());
    }

    // Local libraries go through the module's tag library storage, created on first use; absolute
    // URLs go to the server. Development mode passes this module along.
    if (tagLocal) {
      if (tagLibraryStorage == null)
        tagLibraryStorage = new TagLibraryStorage(getClassLoader(), libraries, application);

      return tagLibraryStorage.getTagLibContext(siteRelativeURI, config.getContext(), url, (config.isDevelopment() ? this : null));
    } else
      return site.server.getTagLibContext(url, (config.isDevelopment() ? this : null));
  }


  public String[][] getSessionIDs() {
    String[][] ids;
    synchronized(sessions) {
      // Each row holds the session id and the user name, or null for sessions without a user.
      ids = new String[sessions.size()][];
      int j = 0;
      for(Iterator i = sessions.values().iterator(); i.hasNext(); ) {
        DorbevelHttpSession s = (DorbevelHttpSession) i.next();
        ids[j] = new String[2];
        ids[j][0] = s.getId();
        ids[j][1] = s.user == null ? null : s.user.getName();
        j++;
      }
    }
    return ids;
  }
  
  public HttpSessionRuntimeInfo getSessionByID(String id) {
    synchronized (sessions) {
      // Null when no session has that id.
      DorbevelHttpSession s = (DorbevelHttpSession)  sessions.get(new ByteString(id));
      if (s != null) {
        return s.getRuntimeInfo();
      } else {
        return null;
      }
    }
  }
  
  
  public void flushTagLibrary(String uri) {
    // Does nothing until tag library storage exists.
    if (tagLibraryStorage == null)
      return;
    
    tagLibraryStorage.flush(uri);
  }

  public synchronized boolean isUserInRole(User user, String role,AddressContainer remoteAddress) {
    ApplicationServerThread currThread = ThreadState.getInheritableCurrentState().getApplicationServerThread();
    
    // Inside a servlet, a role name matching one of its role references, ignoring case, is
    // replaced by the linked role; with several matches the last one wins.
    if (currThread.servletInfo != null) {
      //check if actually have a servletReference in com.dorbevel.server.http.deployment
      ServletConfig config = currThread.servletInfo.config;
        
      ServletDescriptor current = this.config.getServletDescriptor(config.getServletName(), false);
      List currentlyAllowed = null;
      if (current != null) {
        currentlyAllowed = current.getSecurityRoleReferences();        
        // map a referenced role name to the real role it links to
        if (currentlyAllowed != null) {
          for (int i = 0; i < currentlyAllowed.size(); i++) {
            SecurityRoleReference ref = (SecurityRoleReference)currentlyAllowed.get(i);
            if (ref.getName().equalsIgnoreCase(role))
              role = ref.getLink();
          }
        }
      }
    }
    
    // Each role resolved is kept in roles; a role the config does not define is never granted.
    if (roles == null) 
      roles = new HashMap();

    RuntimeSecurityRole runtime = (RuntimeSecurityRole)roles.get(role);
    if (runtime != null) {
      return runtime.impliesUser(user, remoteAddress);
    }
    
    SecurityRole sec = this.config.getSecurityRole(role);
    if (sec == null)
      return false;
    
    Set asSet = new HashSet();
    asSet.add(sec);
    runtime = new RuntimeSecurityRole(userManager, asSet);
    
    roles.put(role, runtime);
    return runtime.impliesUser(user, remoteAddress);
  }

  public Application getApplication() {
    return application;
  }

  public synchronized void addRestartHook(HttpSite site, String servletName) {
    // Site and servlet name are stored as two consecutive entries.
    if (restartHookList == null) 
      restartHookList = new ArrayList();

    restartHookList.add(site);
    restartHookList.add(servletName);
  }

  protected void fireRestartHooks() {
    if (restartHookList == null)
      return;

    // Each pair is handed to the thread pool as an HttpApplicationRestarter and removed, until the
    // list is empty.
    while (!restartHookList.isEmpty()) {
      application.getServer().getThreadPool().launch(new HttpApplicationRestarter(this, (HttpSite)restartHookList.get(0), new ByteString(restartHookList.get(1).toString())));

      restartHookList.remove(0);
      restartHookList.remove(0);
    }
  }

  public String getContextPath() {
    return contextPath;
  }

  public ByteString getContextPathByteString() {
    // Goes through the server's ByteString cache, so equal paths share one instance.
    return application.getServer().byteStringCache.getByteString(contextPath);
  }

  protected boolean isClustered() {
    return this.config.isClustered();
  }

  public boolean isShared() {
    return shared;
  }

  public void timeoutJSPs() {
    // Pages unused for longer than the JSP timeout in seconds are removed and destroyed; with 600,
    // pages idle for over ten minutes go. A timeout of 0 or less disables this.
    if (config.getJSPTimeout() > 0) {
      long acceptableTime = HttpDateFormat.currentTimeMillis() - (config.getJSPTimeout() * 1000);

      synchronized (jspPages) {
        Iterator i = jspPages.entrySet().iterator();

        while (i.hasNext()) {
          Map.Entry ee = (Map.Entry)i.next();

          Object obj = ee.getValue();
          if (!(obj instanceof JSPPage))
            continue;

          JSPPage entry = (JSPPage)ee.getValue();

          // A page never used, or stamped in the future, is stamped now instead of being removed.
          if (entry.lastUsed > 0 && entry.lastUsed < acceptableTime) {
            i.remove();

            if (entry.instance != null) {
              entry.instance.destroy();
              entry.instance = null;
            }
          } else if (entry.lastUsed == 0 || entry.lastUsed > HttpDateFormat.currentTimeLong)
            entry.lastUsed = HttpDateFormat.currentTimeLong;
        }
      }
    }
  }

  public File getClassFile(Class clazz, boolean java) {
    // "com.x.Foo" is looked for as "com/x/Foo.class", or as "com/x/Foo.java" when java is true,
    // among this loader's resources.
    String n = clazz.getName().replace('.', '/');
    n = n + (java ? ".java" : ".class");

    return ClassLoaderQuery.getResourceAsFile(classLoader, false, n);
  }

  public String jspPageNameEncode(String msg, JSPPage whos) {
    // Messages without "__jspPage" are returned unchanged.
    if (msg.indexOf("__jspPage") < 0)
      return msg;

    String delims = ":() .-/\\";
    String sep = System.getProperty("line.separator");

    StringBuffer sb = new StringBuffer();
    StringTokenizer st = new StringTokenizer(msg, "\r\n"+sep);
    boolean msgHasJspClassName;
    while (st.hasMoreElements()) {
      String line = st.nextToken();

      msgHasJspClassName = msg.indexOf("__jspPage") >= 0;

      if (msgHasJspClassName) {
        // remove any references to the JSP page classes and replace them with the
        // request URL the user used to map to.  And if the line of the servlet class
        // has a line # included, we replace it with the JSP line where possible.

        JSPPage p = null;
        String s = null;

        int linenum = -1;

        StringTokenizer st2 = new StringTokenizer(line, delims);
        boolean firstToken = true;
        // Each line is split into tokens: the first number found is taken as the line in the
        // generated class, and a token containing "__jspPage" is looked up among the compiled
        // pages to find its request path.
        while (st2.hasMoreElements()) {
          // each token is either a line number, a JSP page class name or something else
          String token = st2.nextToken();
          if (Character.isDigit(token.charAt(0)) && linenum < 0) {
            try {
              linenum = Integer.parseInt(token);

              // a line number as first token belongs to the overriding page
              if (firstToken && whos != null) {
                s = whos.requestURI;
                p = whos;
              }
            } catch (Throwable ohwell) {}
          } else if (token.indexOf("__jspPage") >= 0) {
            // if whoevers changed, we look.  If not, there's no point in looking up
            // the pageClassName
            if (whos == null || !token.equals(whos.pageClassName)) {

              synchronized (jspPages) {
                Iterator i = jspPages.entrySet().iterator();
                while (i.hasNext()) {
                  Map.Entry ee = (Map.Entry)i.next();

                  Object obj = ee.getValue();
                  if (!(obj instanceof JSPPage))
                    continue;

                  JSPPage entry = (JSPPage)ee.getValue();

                  if (entry.pageClassName.equals(token)) {
                    s = ee.getKey().toString();
                    p = entry;
                  }
                }
              }
            } else {
              s = whos.requestURI;
              p = whos;
            }
          }
          firstToken = false;
        }

        // if we have a possible JSP page
        if (p != null) {
          // if we were able to get a line number, lookup the line
          if (linenum > 0) {
            int jspLine = p.getJSPLine(linenum);
            if (jspLine > 0)
              line = line+" (JSP page line "+jspLine+")";
          }

          // and do the replace, too
          line = StringUtils.replace(line, p.pageClassName, s);
        }
      }

      sb.append(line);
      sb.append(sep);
    }

    return sb.toString();
  }

  public ClassLoader getClassLoader() {
    return this.classLoader;
  }

  public synchronized void hasChanged(List needsRefreshing) {
    // If any of the web application component(library dir, tld lib, web-app classes or descriptors)
    // has been updated, mark application should invalidate application
    if (isLibUpdated()||isTldUpdated()||isWebClassesUpdated()||isDescriptorsUpdated()) {
      invalidateApplication= true;
    }
    // If user manager has been updated, mark user manager for refreshing
    if (isUserManagerUpdated()) 
      userManagerUpdated=true;

    // The module is put on the list when it needs rebuilding or a user manager update.
    if (invalidateApplication||userManagerUpdated)
      needsRefreshing.add(this);
  }
  
  public void refresh() {   
    // refresh user manager
    if (userManagerUpdated) {
      try {
        userManager.update();
        if (!invalidateApplication) {
          //Update access controller if application will not be recreated
          initAccessController();
        }
      } catch (InstantiationException e) {
          log("Unable to refresh the user manager for web application: "+name); 
      }
    }
    // application will be invalidated if one of web-apps component
    // (web-apps descriptors, taglib, library dir or web classes) changes
    if (invalidateApplication) {
      // Changed descriptors are handed to the application and their timestamps renewed before the
      // server invalidates this module.
      if (descriptorUpdated) {
        // pass the updated web-app descriptors to the application
        application.updateWebApplicationConfigs((HttpApplicationDescriptor)config);
        // update time stamp of the web-app descriptors
        try {
        ((XMLConfig)config).initLastModifieds();
        } catch (InstantiationException ie) {
          log("Unable to update time stamp for web application: "+name+"'s descriptors");
        }
      }
      site.getServer().invalidateHttpApplications(new HttpApplicationReference(application.getName(), name));
    }
    // after refreshing all update flags are reset
    userManagerUpdated=false;
    descriptorUpdated=false;
    invalidateApplication = false;
  }

  // check if user manager has been updated
  private boolean  isUserManagerUpdated() {
    if (userManager != null && userManager.isUpdated()){
      userManagerUpdated = true;
      return true;
    }
    else
      return false;
  }
  // check if the web-app descriptors have been updated
  private boolean  isDescriptorsUpdated() {
    HttpApplicationDescriptor checkDescriptors= (HttpApplicationDescriptor)config;
    if (checkDescriptors.isUpdated()) {
      descriptorUpdated = true;
      return true;
    }else
      return false;
  }
  // check to see if web-app classes has changed
  private boolean isWebClassesUpdated() {
    // A deleted class file reports lastModified 0, which differs from the recorded time.
    for (int i=0;i<webClasses.length;i++) {
      if (webClasses[i].file.lastModified()!=webClasses[i].lastModified)
        return true;
    }
    return false;
  }
  
  private void findClassFiles(File webClassesDir, ArrayList classList) {
      
      // Directories are entered recursively; only names ending in ".class" are collected.
      File[] files=webClassesDir.listFiles();
      if (files==null)
          return;
      for (int i=0;i<files.length; i++) {
          File f=new File(webClassesDir,files[i].getName());
          if (f.isDirectory()) {
              findClassFiles(f,classList);
          }else {
              if (files[i].getName().endsWith(".class")) {
                  classList.add(files[i]);
              }
          }
      }
  }
  // libraryContextCheckCount is incremented each time isLibUpdated is called;
  // the actual check is only done every sixth call, after which the count is reset.
  // libraryContextContent holds the files of the lib directory; if one of them
  // has been added, removed or modified, return true.
  private boolean isLibUpdated() {
    if (libraryContextCheckCount++ < 5)
      return false;
    else
      libraryContextCheckCount=0;
    // gradually decrease the hit counts of the cached request dispatchers
    if (requestDispatcherCache != null) {
      // Aging of the dispatcher cache happens here, every sixth call; it stops at the first empty
      // slot.
      for (int j = 0; j < 10; j++) {
        RequestDispatcherCache cache = requestDispatcherCache[j];

        if (cache == null) break;

        if (cache.hits > 0) cache.hits--;
      }
    }
    
    if (libraryContextFile != null) {
      // Without a snapshot, the appearance of the directory counts as a change; without the
      // directory, a snapshot counts as one.
      if (libraryContextContent == null)
        return (libraryContextFile.exists());

      if (!libraryContextFile.exists())
        return true;  // this one has disappeared

      File[] files = libraryContextFile.listFiles();

      // A different number of files, or a different file or timestamp at any position, counts as a
      // change.
      if (files != null && files.length != libraryContextContent.length)
        return true;

      if (files != null) {
        for (int i = 0; i < files.length; i++) {
          if (libraryContextContent == null || libraryContextContent[i] == null)
            return true;

          if (!files[i].equals(libraryContextContent[i].file))
            return true;

          if (files[i].lastModified() != libraryContextContent[i].lastModified)
            return true;
        }
      }
    }

    return false;
  }

  /**
   * A check for if the TLD context directory has been updated.
   */
  private boolean isTldUpdated() {
    // Levels above 1 never report TLD changes.
    if (jspTldCacheLevel > 1)
      return false;

    if (tldContextCheckCount++ < 5)
      return false;
    else
      tldContextCheckCount = 0;

    if (tldContextFile != null) {
      if (tldContextContent == null)
        return (tldContextFile.exists());

      if (!tldContextFile.exists())
        return true;  // this one has disappeared

      File[] files = JspServletInstanceInfo.listUnjarredTldFiles(tldContextFile, jspTldCacheLevel);

      if (files != null && files.length != tldContextContent.length)
        return true;

      if (files != null) {
        for (int i = 0; i < files.length; i++) {
          if (tldContextContent == null || tldContextContent[i] == null)
            return true;

          if (!files[i].equals(tldContextContent[i].file))
            return true;

          if (files[i].lastModified() != tldContextContent[i].lastModified)
            return true;
        }
      }
    }

    return false;
  }

  public void setSessionAttribute(String id, String name, Object value) {
    HttpSession has;
    synchronized(this) {
      // The session is looked up under the object lock and updated outside it; an unknown id is
      // ignored.
      has = (HttpSession) sessions.get(new ByteString(id));
    }
    if (has != null)
      has.setAttribute(name, value);
  }

  public void invalidateSessions(Collection sessionIDs) {
    Iterator i = sessionIDs.iterator();
    while (i.hasNext()) {
      HttpSession sess;
      synchronized(this) {
        // Each id is looked up and invalidated through the standard session API; unknown ids are
        // skipped.
        sess = (HttpSession) sessions.get(new ByteString(i.next().toString()));
      }
      if (sess != null)
        sess.invalidate();
    }
  }

  public synchronized DorbevelFilterConfig getFilterConfig(FilterDescriptor fdesc) throws InstantiationException, ServletException {
    if (filterInstances == null)
        filterInstances = new HashMap();
        
    // One instance per filter name is created and then reused.
    DorbevelFilterConfig eval = (DorbevelFilterConfig) filterInstances.get(fdesc.getName());
    if (eval != null)
        return eval;
        
    
    eval = new DorbevelFilterConfig(this, fdesc.hasInitParameters() ? fdesc.getInitParameters() : null,
        fdesc.getName(), fdesc);
    try {
        Class filterClass = Class.forName(fdesc.getClassName(), true, getClassLoader());
        Filter fil = (Filter) filterClass.newInstance();
        boolean result;
        
        eval.instance = fil;
        
        // In development mode the class and source timestamps are recorded, with the first check
        // two seconds ahead.
        if (development) {
            // file
            eval.file = getClassFile(filterClass, false);
            
            // sourcefile
            eval.sourceFile = getClassFile(filterClass, true);
            
            if (eval.file != null)
              eval.lastModified = eval.file.lastModified();
            
            if(eval.sourceFile != null)
              eval.sourceLastModified = eval.sourceFile.lastModified();
            
            eval.lastModifiedCheck = HttpDateFormat.currentTimeLong + 2000L;
        }

        // Inject resources to filter instance
        injectResource(fil);
        // Invoking post construct method
        result =invokeLifecycleMethod(fil,fdesc.getPostConstructMethod());
        // A failing PostConstruct method keeps the filter from being initialised or cached.
        if(!result){
          throw new ServletException("@PostConstruct method invocation failed. Filter will NOT be put into servive.");
        }  
        
        // Initializing it
        fil.init(eval);
    } catch (IllegalAccessException iae) {
        // Loading failures become InstantiationException naming the filter; the filter is not
        // cached, so the next call tries again.
        throw new InstantiationException("Error loading filter '"+fdesc.getDisplayName()+"', filter-class '"+fdesc.getClassName()+"' could not be instantiated due to access problems: "+iae.getMessage());
    } catch (ClassNotFoundException nfe) {
        throw new InstantiationException("Error loading filter '"+fdesc.getDisplayName()+"', filter-class '"+fdesc.getClassName()+"' not found");
    } catch (ClassCastException cce) {
        throw new InstantiationException("Specified filter-class for filter '"+fdesc.getDisplayName()+"' does not implement javax.servlet.Filter: "+fdesc.getClassName());
    } catch (InstantiationException ie) {
        throw new InstantiationException("Unable to instantiate filter class '"+fdesc.getClassName()+"': "+ie.getMessage());
    }

    filterInstances.put(fdesc.getName(), eval);
        
    return eval;
  }

  public DorbevelFilterConfig getFilterConfig(FilterDescriptor[] appfilters, int count) throws InstantiationException {
    return null;
  }




  public void readState(InputStream basicIn)
    throws IOException, ClassNotFoundException
  {
    if (HTTPProperties.getHttpClusterDebug())
      m_traceLogger.log(Level.FINE, "HttpApplication.readState()");
    Map sessions = this.sessions;
    // Stream layout: a compressed version (must be 1), a compressed session count on the raw
    // stream, the sessions through the object stream, then a boolean and, if true, the attribute
    // entries.
    int version = IOUtils.readCompressedInt(basicIn);
    if (version != 1) {
      throw new IOException("Incompatible serialization format, the most common reasons for this is either due to a corrupt persistence file or due to a server software upgrade, if it's due to an upgrade then it is natural and will only happen once per major upgrade");
    }

    ClassLoader stateLoader = this.classLoader;
    EJBInputStream in = new EJBInputStream(basicIn, stateLoader);
    in.setContext(this.application.getContext());
    in.setHttpApplication(this);

    synchronized (sessions) {
      int count = IOUtils.readCompressedInt(basicIn);
      if (HTTPProperties.getHttpClusterDebug()) {
        m_traceLogger.log(Level.FINE, "Restoring " + count + " sessions...");
      }
      for (int i = 0; i < count; ++i)
        try {
          // A session whose class cannot be found is logged and skipped; any other I/O failure
          // aborts the read.
          DorbevelHttpSession session = this.replicationService.read(in);

          if (HTTPProperties.getHttpClusterDebug()) {
            m_traceLogger.log(Level.FINE, "Imported session '" + session.id + "'");
          }
          sessions.put(session.id, session);
        } catch (ClassNotFoundException e) {
          if (HTTPProperties.getHttpClusterDebug()) {
            m_traceLogger.log(Level.FINE, "Class not found while importing session:" + e, e);
          }
          this.application.log("Caught exception while importing session:" + e);
        } catch (IOException e) {
          if (HTTPProperties.getHttpClusterDebug()) {
            m_traceLogger.log(Level.FINE, "Caught exception while importing session:" + e, e);
          }
          this.application.log("Caught exception while importing session:" + e);
          throw e;
        }
      if (HTTPProperties.getHttpClusterDebug()) {
        m_traceLogger.log(Level.FINE, "End of Session stream");
      }

      if (in.readBoolean()) {
        synchronized (this.attributes) {
          readEntries(in, this.attributes);
        }
      }
    }
    in.close();
  }

  public static void writeEntries(ObjectOutputStream out, int entryCount, Object[] entries)
    throws IOException
  {
    // entries holds name and value pairs, so entryCount counts array slots: 4 writes two entries.
    // No end marker is written here.
    for (int i = 0; i < entryCount; i += 2)
      writeEntry(out, (String)entries[i], entries[(i + 1)]);
  }

  public void writeState(OutputStream basicOut)
    throws IOException
  {
    if (HTTPProperties.getHttpClusterDebug()) {
      m_traceLogger.log(Level.FINE, "Persisting state");
    }
    // Writes exactly the layout readState expects, holding the sessions lock while sessions and
    // attributes are written.
    IOUtils.writeCompressedInt(basicOut, 1);
    Map sessions = this.sessions;
    EJBOutputStream out = new EJBOutputStream(basicOut);
    synchronized (sessions) {
      int count = sessions.size();

      if (HTTPProperties.getHttpClusterDebug()) {
        m_traceLogger.log(Level.FINE, "Storing " + count + " sessions...");
      }
      IOUtils.writeCompressedInt(basicOut, count);
      Iterator iterator = sessions.values().iterator();
      while (iterator.hasNext()) {
        DorbevelHttpSession session = (DorbevelHttpSession)iterator.next();
        session.write(out);
        if (HTTPProperties.getHttpClusterDebug())
          m_traceLogger.log(Level.FINE, "Wrote session '" + session.id + "'");
      }
      // Context attributes are stored only when the config replicates the servlet context.
      if (this.config.getReplicateServletContext()) {
        out.writeBoolean(true);
        writeEntries(out, this.attributes);
      } else {
        out.writeBoolean(false);
      }
    }

    out.close();
  }

  public static void writeEntries(ObjectOutputStream out, Map map) throws IOException {
    synchronized (map) {
      Iterator iterator = map.entrySet().iterator();

      while (iterator.hasNext()) {
        Map.Entry entry = (Map.Entry)iterator.next();

        Object key = entry.getKey();
        Object value = entry.getValue();

        // Entries are written while holding the map's lock, followed by the end marker.
        writeEntry(out, (String)key, value);
      }

      // end-of-entries marker
      out.write(3);
    }
  }

  public static void writeEntry(ObjectOutputStream out, String name, Object value)
    throws IOException
  {
    // Only Serializable values, byte arrays and Remote objects are written; any other value is
    // left out without notice.
    if (((value instanceof Serializable)) || ((value instanceof byte[])) || ((value instanceof Remote))) {
      out.write(1);
      out.writeUTF(name);
      IOUtils.writeSimpleObject(out, value);
    }
  }

  public void readEntries(ObjectInputStream in, Map map) throws IOException {
    while (true) {
      // Reads entries until a byte other than 1, including end of stream; an entry whose class
      // cannot be found is logged and left out.
      switch (in.read()) {
      case 1:
        String name = in.readUTF();
        try {
          map.put(name, IOUtils.readSimpleObject(in));
        } catch (ClassNotFoundException e) {
          this.application.log("Error deserializing attribute", e);
        }
        break;
      default:
        return;
      }
    }
  }

  public String getClasspath()
  {
    // Same as getClassPath.
    return getClassPath();
  }

  public String getClassPath()
  {
    // Computed once from the loader and kept until reset clears it.
    if (this.classPathCache == null) {
      this.classPathCache = ClassLoaderQuery.getClassPath(this.classLoader);
    }
    return this.classPathCache;
  }

  public String toString()
  {
    // "uninitialized web-app" before a config is set.
    return (this.config == null ? "uninitialized" : this.config.getName()) + " web-app";
  }

  public Context getAssemblyContext() {
    return this.config.getContext();
  }

  public String getDefaultCharSet()
  {
    return this.defaultCharSet;
  }

  public File getJSPCacheFile()
  {
    return this.jspCacheFile;
  }

  public LinkedCompiler getCompiler() throws InstantiationException
  {
    return this.site.server.getApplicationServer().getCompiler();
  }

  public URL getArchiveURL() {
    return this.config.getURL();
  }

  public String getServletContextName() {
    return this.config.getDisplayNameOnly();
  }

  public String getName()
  {
    return this.application.getConfig().getName();
  }

  public ServletMapping[] getServletMappings() {
    return this.servletMappings;
  }

  public PhaseEventIntf getResolveServletMetric() {
    // Created on first use; a creation failure is logged and the field stays null, to be tried
    // again on the next call.
    if (this.resolveServletPhase == null)
      try {
        this.resolveServletPhase = ApplicationServer.phaseEventFactory().create(getNoun(), "resolveServlet", "oc4j_context");
        this.resolveServletPhase.deriveMetric(511);
      } catch (Exception e) {
        getApplication().log("Unable to create phase sensor", e);
      }

    return this.resolveServletPhase;
  }

  public NounIntf getNoun()
  {
    // The context noun hangs under the WEBs noun and is named after the module; the session
    // activation phase is created with it.
    if (this.noun == null) {
      NounIntf parent = getWebNoun();
      try {
        this.noun = ApplicationServer.nounFactory().create(parent, getWebAppName(), "oc4j_context");
        this.sessionActivationPhase = ApplicationServer.phaseEventFactory().create(this.noun, "sessionActivation", "oc4j_context");
        this.sessionActivationPhase.deriveMetric(511);
      } catch (Throwable t) {
        log("*** failed to create context noun", t);
      }
    }

    return this.noun;
  }

  public NounIntf getWebNoun() {
    if (this.webNoun == null) {
      NounIntf parent = this.application.getApplicationNoun();
      try {
        this.webNoun = ApplicationServer.nounFactory().create(parent, "WEBs", "oc4j_web_module");
      } catch (Throwable t) {
        log("*** failed to create WEBs noun", t);
      }

    }

    return this.webNoun;
  }

  public NounIntf getServletsNoun() {
    if (this.servletsNoun == null) {
      NounIntf parent = getNoun();
      try {
        this.servletsNoun = ApplicationServer.nounFactory().create(parent, "SERVLETs", "");
      } catch (Throwable t) {
        log("*** failed to create WEBs noun", t);
      }

    }

    return this.servletsNoun;
  }

  public PhaseEventIntf getParseRequestMetric() {
    // The request metrics below are created on first use and failures leave them null without
    // logging.
    if (this.parseRequestPhase == null) {
      try {
        this.parseRequestPhase = ApplicationServer.phaseEventFactory().create(getWebNoun(), "parseRequest", "service_metric");

        this.parseRequestPhase.deriveMetric(511);
      }
      catch (Exception e)
      {
      }
    }

    return this.parseRequestPhase;
  }

  public PhaseEventIntf getResolveContextMetric() {
    if (this.resolveContextPhase == null) {
      try {
        this.resolveContextPhase = ApplicationServer.phaseEventFactory().create(getWebNoun(), "resolveContext", "service_metric");

        this.resolveContextPhase.deriveMetric(511);
      }
      catch (Exception e)
      {
      }
    }

    return this.resolveContextPhase;
  }

  public PhaseEventIntf getProcessRequestMetric() {
    if (this.processRequestPhase == null) {
      try {
        this.processRequestPhase = ApplicationServer.phaseEventFactory().create(getWebNoun(), "processRequest", "service_metric");

        this.processRequestPhase.deriveMetric(511);
      }
      catch (Exception e)
      {
      }
    }

    return this.processRequestPhase;
  }

  public PhaseEventIntf getContextProcessRequestMetric() {
    if (this.contextProcessRequestPhase == null) {
      try {
        this.contextProcessRequestPhase = ApplicationServer.phaseEventFactory().create(getNoun(), "processRequest", "oc4j_context");

        this.contextProcessRequestPhase.deriveMetric(511);
      }
      catch (Exception e)
      {
      }
    }

    return this.contextProcessRequestPhase;
  }

  public Set getResourcePaths(String path)
  {
    // Null or empty paths give null; other relative paths are refused.
    if ((path == null) || (path.length() == 0)) {
      return null;
    }
    if (!(path.startsWith("/"))) {
      throw new IllegalArgumentException("Partial path must start with a /");
    }

    Set set = null;
    boolean wildcard = false;

    // A trailing '*' asks for entries starting with what precedes it.
    if (path.charAt(path.length() - 1) == '*') {
      wildcard = true;
      path = path.substring(0, path.length() - 1);
    }

    String realPath = getRealPath(path);
    // An unresolvable path gives an empty set.
    if (realPath == null) {
      return Collections.EMPTY_SET;
    }
    realPath = realPath.replace(File.separatorChar, '/');

    if (wildcard) {
      path = path + "*";
      realPath = realPath + "*";
    }

    File dir = (wildcard) ? null : new File(realPath);

    // A directory lists its children, directories with a trailing '/': "/WEB-INF" may give
    // "/WEB-INF/lib/" and "/WEB-INF/web.xml". An empty directory gives null, and so does a plain
    // file.
    if ((dir != null) && ((path.endsWith("/")) || (dir.isDirectory()))) {
      File[] files = dir.listFiles();
      if (files != null)
      {
        if (!(path.endsWith("/"))) {
          path = path + "/";
        }

        if (files.length > 0) {
          set = new HashSet();
        }
        for (int i = 0; i < files.length; ++i)
          if (files[i].isDirectory()) {
            set.add(path + files[i].getName() + '/');
          }
          else
            set.add(path + files[i].getName());
      }
    }
    else
    {
      int idx;
      if (wildcard) {
        idx = realPath.lastIndexOf("/");

        String dirPath = realPath.substring(0, idx + 1);

        String partialFileName = realPath.substring(idx + 1);
        if (partialFileName.endsWith("*")) {
          partialFileName = partialFileName.substring(0, partialFileName.length() - 1);
        }

        dir = new File(dirPath);
        if ((!(dir.exists())) || (!(dir.isDirectory()))) {
          return set;
        }

        File[] files = dir.listFiles();
        if (files == null) {
          return set;
        }

        // count the slashes in the requested path to trim the real directory path accordingly
        int slashOccurence = 0;
        int pathLength = path.length();
        int x = 0;
        while ((x < pathLength) && ((idx = path.indexOf("/", x)) >= 0)) {
          slashOccurence++;
          x = idx + 1;
        }

        if (slashOccurence > 0)
        {
          idx = 0;
          x = dirPath.length() - 1;
          while ((slashOccurence > 0) && ((idx = dirPath.lastIndexOf("/", x)) >= 0))
          {
            slashOccurence--;
            x = idx - 1;
          }

          if (idx > 0) {
            dirPath = dirPath.substring(idx);
          }
        }

        String fileName = null;

        for (int i = 0; i < files.length; ++i) {
          fileName = files[i].getName();

          if (fileName.startsWith(partialFileName)) {
            if (set == null) {
              set = new HashSet();
            }
            if (files[i].isDirectory()) {
              set.add(dirPath + fileName + '/');
            }
            else {
              set.add(dirPath + fileName);
            }
          }
        }
      }
    }

    return set;
  }

  public Map getAttributes()
  {
    // Always null.
    return null;
  }

  private String getWebAppName()
  {
    return getConfig().getName();
  }

  private List getTldListenerDescriptors(List tldListeners)
  {
    // A new descriptor list is returned on each call; the first call also stores one in
    // jspTldListenerDescriptors, kept for lifecycle method lookup.
    List tldListenerClasses = new ArrayList();

    for (int i = 0; i < tldListeners.size(); ++i) {
      tldListenerClasses.add(new ListenerDescriptor((String)tldListeners.get(i)));
    }

    if (this.jspTldListenerDescriptors == null) {
      this.jspTldListenerDescriptors = new ArrayList();
      for (int i = 0; i < tldListeners.size(); ++i) {
        this.jspTldListenerDescriptors.add(new ListenerDescriptor((String)tldListeners.get(i)));
      }
    }

    return tldListenerClasses;
  }

  public static String collapseParentDirs(String location)
  {
    int pos = 0;

    // Works at each '/': "//" becomes "/", "/./" becomes "/", and "/x/../" drops "/x", so
    // "/a/b/../c" becomes "/a/c". A ".." that would climb above the start, or follows another
    // "..", is kept.
    while (pos < location.length()) {
      if (location.charAt(pos) == '/')
      {
        int prevSegmentStart;
        if ((pos > 0) && (location.charAt(pos - 1) == '/'))
        {
          location = location.substring(0, pos - 1) + location.substring(pos, location.length());
        }
        else if ((pos > 1) && (location.charAt(pos - 1) == '.') && (location.charAt(pos - 2) == '/'))
        {
          location = location.substring(0, pos - 2) + location.substring(pos, location.length());

          --pos;
        } else if ((pos > 3) && (location.charAt(pos - 1) == '.') && (location.charAt(pos - 2) == '.') && (location.charAt(pos - 3) == '/'))
        {
          // Walks back to the '/' that starts the previous segment; a previous segment that is
          // itself ".." is kept.
          for (prevSegmentStart = pos - 4; (prevSegmentStart > 0) && (location.charAt(prevSegmentStart) != '/'); --prevSegmentStart);
          if ((pos - prevSegmentStart != 6) || (location.charAt(prevSegmentStart + 1) != '.') || (location.charAt(prevSegmentStart + 2) != '.'))
          {
            location = location.substring(0, prevSegmentStart) + location.substring(pos, location.length());

            pos = prevSegmentStart;
          }
          else {
            ++pos;
          }
        } else {
          ++pos;
        }
      }
      else {
        ++pos;
      }
    }

    return location;
  }

  SessionReplicationService getSessionService() {
    return this.replicationService;
  }

  private final void addServletMBean(ServletCallBackIf callBackIf, String name) {
    // Registration is keyed by servlet, application and module name.
    oracle.oc4j.admin.management.mbeans.Servlet.addServletMBean(callBackIf, name, this.application.getName(), this.config.getName());
  }

  private final void removeServletMBean(String name)
  {
    oracle.oc4j.admin.management.mbeans.Servlet.removeServletMBean(name, this.application.getName(), this.config.getName());
  }

  public void setLastModifiedCheckExpires(long interval)
  {
    this.lastModifiedCheckExpires = interval;
  }

  public void setDirectoryBrowsing(boolean allow) {
    this.directoryBrowsingAllowed = allow;
  }

  public void setResponseBufferSize(int size) {
    this.responseBufferSize = size;
  }

  public void setDefaultDocuments(List defaultDocuments) {
    this.defaultDocument = StringUtils.toByteString(defaultDocuments);
  }

  public synchronized void componentStart()
    throws InstantiationException
  {
    // States 0 and 1 make a start a no-op; otherwise the loader and dynamic state are rebuilt and
    // the state becomes 1.
    if ((this.httpApplicationState == 0) || (this.httpApplicationState == 1))
    {
      return;
    }

    initClassLoader();

    initDynamic(this.config);

    setComponentState(1);
  }

  public void componentStop(List appSubComponentList)
  {
    if ((this.httpApplicationState == 3) || (this.httpApplicationState == 2))
    {
      return;
    }

    // With no request in progress the module is destroyed at once; otherwise only the state is set
    // to 2.
    if (getHttpReqCount() == 0)
    {
      stopCleanUp(appSubComponentList);
    }
    else
    {
      setComponentState(2);
    }
  }

  public int getComponentState()
  {
    return this.httpApplicationState;
  }

  public synchronized void setComponentState(int state)
  {
    this.httpApplicationState = state;
  }

  public void incrementReqCount()
  {
    this.httpReqCount.increment();
  }

  public void decrementReqCount()
  {
    this.httpReqCount.decrement();
  }

  public int getHttpReqCount()
  {
    return this.httpReqCount.get();
  }

  public void stopCleanUp(List appSubComponentList)
  {
    // State 3 means the cleanup already ran.
    if (this.httpApplicationState == 3) {
      return;
    }
    destroy();

    setComponentState(3);

    // The module is removed from the sub-component list and every thread waiting on the list is
    // woken.
    synchronized (appSubComponentList) {
      Iterator itr = appSubComponentList.iterator();
      while (itr.hasNext()) {
        Object obj = itr.next();
        if ((obj instanceof HttpApplication) && (((HttpApplication)obj).equals(this)))
        {
          itr.remove();
        }
      }
      appSubComponentList.notifyAll();
    }
  }

  private boolean generateWebServiceArtifacts()
    throws InstantiationException
  {
    boolean thereIsWebService = false;

    HttpApplicationDescriptor descriptor = (HttpApplicationDescriptor)this.config;
    // Synthetic modules never get web service artifacts.
    if (descriptor.isSynthetic())
    {
      return false;
    }

    // Artifacts are generated when the module has a web services descriptor or service references.
    if ((descriptor.getWebServicesDescriptor() != null) || (!(descriptor.getServiceReferences().isEmpty())))
    {
      WrapperClassGenerator.generateWebServiceArts(getApplication(), this, Notifier.getNotifier());

      thereIsWebService = true;
    }

    return thereIsWebService;
  }

  public PhaseEventIntf getSessionActivationMetric() {
    if (this.sessionActivationPhase == null) {
      // Unlike the other metric getters, creation failures here are not caught.
      this.sessionActivationPhase = ApplicationServer.phaseEventFactory().create(getNoun(), "sessionActivation", "oc4j_context");

      this.sessionActivationPhase.deriveMetric(511);
    }

    return this.sessionActivationPhase;
  }

  public void initStatisticSensors() {
    // Creates all request and session metrics ahead of the first request.
    getParseRequestMetric();
    getResolveContextMetric();
    getProcessRequestMetric();
    getContextProcessRequestMetric();
    getResolveServletMetric();
    getSessionActivationMetric();
  }

  private int getJspTldCacheLevel(String jspCacheTlds) {
    // Case-insensitive: "on" or "true" give 0, null or "standard" give 1, anything else 2.
    if (("on".equalsIgnoreCase(jspCacheTlds)) || ("true".equalsIgnoreCase(jspCacheTlds)))
    {
      return 0; } if ((jspCacheTlds == null) || ("standard".equalsIgnoreCase(jspCacheTlds)))
    {
      return 1;
    }
    return 2;
  }

  protected void flushJGroupSessions()
  {
    synchronized (this.sessions) {
      int count = this.sessions.size();
      // Every session must be a JGroupHttpSession, or the typed toArray throws
      // ArrayStoreException; each valid one is flushed.
      JGroupHttpSession[] list = new JGroupHttpSession[count];
      this.sessions.values().toArray(list);
      for (int i = 0; i < count; ++i)
        if (!(list[i].getInvalidated()))
          list[i].flush("Interrupted onShutdown/JVM termination");
    }
  }

  protected void flushDBSessions()
  {
    synchronized (this.sessions) {
      int count = this.sessions.size();
      // Every session must be a PersistenceHttpSession, or the typed toArray throws
      // ArrayStoreException.
      PersistenceHttpSession[] list = new PersistenceHttpSession[count];
      this.sessions.values().toArray(list);
      for (int i = 0; i < count; ++i)
        if (!(list[i].getInvalidated()))
          list[i].flush("Interrupted onShutdown/JVM termination");
    }
  }

  public PersistenceUnitManager getPersistenceUnitManager()
  {
    return this.persistenceUnitManager;
  }









 

    public void setPersistenceUnitManager(PersistenceUnitManager pum) {
	this.persistenceUnitManager = pum;
    }
    

    /**
     * Destroy the PersistenceUnitManager
     */  
    protected void destroyPersistenceUnitManager() {
	// The manager is destroyed and dropped, so later calls see none.
	if (this.getPersistenceUnitManager() != null) {
	    this.getPersistenceUnitManager().destroy();
	    setPersistenceUnitManager(null);
	}
    }    

    public void parseMetaData() throws InstantiationException{
	// Annotations are parsed once per descriptor; the flag set afterwards also holds across
	// resets.
	if(processAnnotations()){
	    if(!getHttpApplicationDescriptor().getMetadataParsed()){
		WARAnnotationParser wap = new WARAnnotationParser(this);
		wap.parseAnnotations(getAnnotationClassLoader());
		// make sure we don't try to process annotations again.
                getHttpApplicationDescriptor().setMetadataParsed(true);
	    }	    
	}
    }

    /*
     * Checks whether the running JDK supports annotations.
     */
    private boolean isJDK50(){
	try{
	    // Reflection probe: only a JDK whose Class has getDeclaredAnnotations supports
	    // annotations.
	    Class.class.getMethod("getDeclaredAnnotations",null);
	    return true;
	}catch(Exception e){
	    return false;
	}
    }  

    private boolean isWarFull(){
	// Without a config the module counts as war-full, so annotations are not processed.
	if(getConfig() != null){
	    return ((HttpApplicationDescriptor)getConfig()).isWarFull();
	}else{
	    return true;
	}
    }

    /**
     * Returns whether we should process annotations in this war; false otherwise
     */    
    public boolean processAnnotations(){
	return m_processAnnotations;	
    }


    /**
     * Returns the class loader used for annotations processing
     */
    public PolicyClassLoader getAnnotationClassLoader(){
	return classLoader;
    }

    public J2EEContextConfigDelegate getConfigDelegate(){
	return getHttpApplicationDescriptor().getConfigDelegate();
    }

    private void injectResource(Object object) throws RuntimeException{
	try {
	    // Injection needs a config delegate; any failure is logged and rethrown unchecked, naming
	    // the object.
	    J2EEContextConfigDelegate ctxConfig = getHttpApplicationDescriptor().getConfigDelegate();
	    if ( ctxConfig != null ) {
		DependencyManager dependencyManager = new WARDependencyManager( ctxConfig,
										object.getClass(), 
										getAnnotationClassLoader() );
		dependencyManager.initialize();
		dependencyManager.resolveDependencies( new InitialContext(), object );
	    }
	} catch ( Exception e ) {
	    m_traceLogger.log(Level.FINE, "Unable to inject resource: " + e.getMessage(), e);
	    throw (RuntimeException) new RuntimeException( "Unable to inject resource to " + object ).initCause( e );
	}
    }


    private void injectListenerResources() {
	// Listener injection and PostConstruct run only when annotations are processed.
	if(!processAnnotations())
	    return;

	
	Object listener = null;
	
	if (null != this.contextListeners) {
	    for (int i = 0; i < this.contextListeners.length; i++) {
		listener = this.contextListeners[i];
                injectListenerResourcesHelper(listener);
	    }
	}
	
	if (null != this.contextAttributeListeners) {
	    for (int i = 0; i < this.contextAttributeListeners.length; i++) {
		listener = this.contextAttributeListeners[i];
                injectListenerResourcesHelper(listener);		
	    }
	}

	if (null != this.sessionListeners) {
	    for (int i = 0; i < this.sessionListeners.length; i++) {
		listener = this.sessionListeners[i];
                injectListenerResourcesHelper(listener);		
	    }
	}

	if (null != this.sessionAttributeListeners) {
	    for (int i = 0; i < this.sessionAttributeListeners.length; i++) {
		listener = this.sessionAttributeListeners[i];
                injectListenerResourcesHelper(listener);		
	    }
	}
	
	if (null != this.requestListeners) {
	    for (int i = 0; i < this.requestListeners.length; i++) {
		listener = this.requestListeners[i];
                injectListenerResourcesHelper(listener);		
	    }
	}
	
	if (null != this.requestAttributeListeners) {
	    for (int i = 0; i < this.requestAttributeListeners.length; i++) {
		listener = this.requestAttributeListeners[i];
                injectListenerResourcesHelper(listener);		
	    }
	}	
    }

    private void injectListenerResourcesHelper(Object listener){
	injectResource(listener);
	
	// The listener's descriptor is searched in the deployment descriptor and then among the TLD
	// listeners; the PostConstruct result is not checked here.
	ListenerDescriptor d = getHttpApplicationDescriptor().getListenerDescriptor(listener.getClass());

	// now look in the JSP TLD listener descriptors
	if(d == null)
	    d = getJspTldListenerDescriptor(listener.getClass());
	
	if ( d != null ) {
	    invokeLifecycleMethod( listener, d.getPostConstructMethod());
	}
    }


    private boolean invokeLifecycleMethod( Object pInstance, Method method ) {
	// A null method counts as success.
	if(method == null)
	    return true;
	
   
	try {
	    // access may not be available for non-public methods
	    method.setAccessible(true);
	} catch (SecurityException ex) {
	    ex.printStackTrace();
	}
	
	return invokeMethod( pInstance, method );
    }


    private boolean invokeMethod( Object pInstance, Method method ) {
	
	// Any failure is printed and reported as false.
	try {
	    if ( method != null ) {
		method.invoke( pInstance );
	    }
	    return true;
	} catch( IllegalAccessException ex ) {
	    ex.printStackTrace();
	} 
	catch( IllegalArgumentException ex ) {
	    ex.printStackTrace();
	} 
	 catch( InvocationTargetException ex ) {
	    ex.printStackTrace();
	} 
	catch( Exception ex ) {
	    ex.printStackTrace();
	}
	
	return false;
    }	 

    /**
     * Return a JSP listener descriptor for the listener class specified
     *
     */    
    private ListenerDescriptor getJspTldListenerDescriptor(Class listenerClass){
	// Matches by fully qualified class name.
	if(jspTldListenerDescriptors != null){
	    Iterator it = jspTldListenerDescriptors.iterator();
	    for(;it.hasNext();){
		ListenerDescriptor d = (ListenerDescriptor) it.next();
		if(d.getClassName().equals(listenerClass.getName()))
		    return d;
	    }
	}
	return null;
    }


    public List getJspTldListenerDescriptors(){
	return jspTldListenerDescriptors;
    }    


    private HttpApplicationDescriptor getHttpApplicationDescriptor(){
	return (HttpApplicationDescriptor)config;
    }


    /*
     * Resolves the 'pre-destroy' and 'post-construct' methods configured
     * in the descriptor and registers them.
     *
     */ 
    private synchronized void initLifecycleConfig() throws InstantiationException{
	ClassLoader loader = getAnnotationClassLoader();

	String className = null;
	String methodName = null;
	Class clazz = null;
	Method method = null;

	// Configured pre-destroy and post-construct methods map a class name to a method name; each is
	// loaded through the annotation loader and registered on the descriptor.
	Properties config = getHttpApplicationDescriptor().getPreDestroyConfig();
	if(config != null && !config.isEmpty()){	    
	    Enumeration keys = config.keys();
	    while(keys.hasMoreElements()){
		className = (String) keys.nextElement();
		methodName = config.getProperty(className);

		try{
		    clazz = loader.loadClass(className);
		    method = com.dorbevel.server.deployment.ClassUtils.getMethod(clazz, methodName, null);
		}catch(Exception e){
		    InstantiationException ie = new InstantiationException("Unable to " + 
								   "initialize <pre-destory> method :" +
								   className + " " + methodName);
		    ie.initCause(e);
		    throw ie;
		}
		if(method == null)
		    throw new InstantiationException("Unable to initialize <pre-destroy> method :" +
						     className + " " + methodName);

		// now set
		WARAnnotationParser.setPreDestroyMethod(getHttpApplicationDescriptor(),
							method,clazz);					    
	    }
	}

	config = getHttpApplicationDescriptor().getPostConstructConfig();
	if(config != null && !config.isEmpty()){	    
	    Enumeration keys = config.keys();
	    while(keys.hasMoreElements()){
		className = (String) keys.nextElement();
		methodName = config.getProperty(className);

		try{
		    clazz = loader.loadClass(className);
		    method = com.dorbevel.server.deployment.ClassUtils.getMethod(clazz, methodName, null);
		}catch(Exception e){
		    InstantiationException ie = new InstantiationException("Unable to " + 
								   "initialize <post-construct> method :" +
								   className + " " + methodName);
		    ie.initCause(e);
		    throw ie;
		}
		if(method == null)
		    throw new InstantiationException("Unable to initialize <post-construct> method :" +
						     className + " " + methodName);

		// now set
		WARAnnotationParser.setPostConstructMethod(getHttpApplicationDescriptor(),
							   method,clazz);					    
	    }
	}	
    }  

    static class MultipartContent {
        private static final String CRLF = "\r\n";
        private File file;
        private List ranges = null;
        private List headers = null;
        private String boundary;
        private byte[] lastBoundary;
        private String contentType;
        private int contentLength;
        private int fileLength;
        private static final int MAXIMUM_BUF_SIZE = 100*1024;
        /**
         * One shared generator for all boundaries.
         */
        private static final Random random = new Random();

        public MultipartContent(File file, List ranges, String contentType, int fileLength){
            this.file = file;
            this.ranges = ranges;
            this.contentType = contentType;
            this.fileLength = fileLength;
            
            // Two random ints in hex form the boundary, up to 16 characters.
            boundary = Integer.toHexString(random.nextInt())
                + Integer.toHexString(random.nextInt());
        }
        
        public String getBoundary(){
            return boundary;
        }
        
        public String getBoundaryHeader(){
            return "multipart/byteranges; boundary=" + boundary;
        }
        
        public int getContentLength(){
            // Headers are generated once; calling this after generation throws.
            if (headers != null){
                throw new IllegalStateException("headers are already generated.");
            }
            generateHeaders();
            return contentLength;
        }
        
        private void generateHeaders(){
            byte []headerStringBytes;
            headers = new ArrayList();
            Iterator it = ranges.iterator();
            while (it.hasNext()){
                int headerLength = 0;
                Range r = (Range)it.next();
                int start = r.getStart();
                int end = r.getEnd();
                String headerString = 
                    CRLF + "--" + boundary + CRLF +
                    "Content-Type: " + contentType + CRLF + 
                    "Content-Range: bytes " + 
                    start + '-' +
                    end + '/' +
                    fileLength + CRLF + CRLF;
                headerStringBytes = headerString.getBytes();
                headers.add(headerStringBytes);
                headerLength = headerStringBytes.length;
                // Each part adds its header bytes plus end - start + 1 content bytes, and the
                // closing boundary is added once: ranges 0-9 and 20-29 give 20 content bytes plus
                // two headers and the closing line.
                contentLength += headerLength + getLength(start,end);
            }
            lastBoundary = (CRLF + "--" + boundary + "--" +
	                   CRLF).getBytes();
            contentLength += lastBoundary.length;
        }
        
        private int getLength(int start, int end){
            return end - start + 1;
        }

        public void writeTo(OutputStream out) throws IOException {
            int start, end, length, skipbytes;
            Range r;
            // Headers are generated here only if getContentLength has not already done it.
            if (headers == null){
                generateHeaders();
            }
            byte []buf = new byte[MAXIMUM_BUF_SIZE];
            
            int privEnd = -1;
            FileInputStream fileIn = new FileInputStream(file);
            try {
                for (int pos = 0; pos < ranges.size(); pos++) {
                    r = (Range)ranges.get(pos);
                    start = r.getStart();
                    end = r.getEnd();
                    
                    length = getLength(start,end);
                    // A range starting at or before the previous end reopens the file and skips to
                    // its start; otherwise only the gap is skipped: after 0-9, range 20-29 skips
                    // 10 bytes.
                    if ( privEnd >= start ) {
                        // The range starts before the current position:
                        // reopen the file.
                        fileIn.close();
                        fileIn = new FileInputStream(file);
                        // Skip from the beginning of the file up to the bytes to be read.
                        if (start > 0)
                            fileIn.skip(start);
                    } else {
                        skipbytes  = start - privEnd - 1;
                        if (skipbytes > 0)
                            fileIn.skip(skipbytes); 
                    }
                    
                    privEnd = end;
                    
                    // write header
                    out.write((byte[] )headers.get(pos));
                    // write content in chunks of at most MAXIMUM_BUF_SIZE
                    while (length > MAXIMUM_BUF_SIZE){
                        // Content is copied in buffers of at most 100 KiB, then the rest.
                        fileIn.read(buf);
                        // proxy the read bytes over to the output stream.
                        out.write(buf);
                        length -= MAXIMUM_BUF_SIZE;
                    }
                    // write the remainder
                    fileIn.read(buf,0,length);
                    out.write(buf,0,length);
                }
                // the last boundary
                out.write(lastBoundary);
                out.flush();
            }
            finally{
                if ( fileIn != null )
                    fileIn.close();
            }
        }
    }


    /**
     * Session service of unclustered modules: sessions live only in this JVM's map and the
     * replication hooks do nothing.
     */
    protected class LocalSessionService implements SessionReplicationService {
        public void invalidateSession( ByteString session ) {
        }

        public DorbevelHttpSession createSession(HttpApplication pApplication, ByteString pName, int pMaxInactiveInterval, byte[] hostAddress) {
            // The id bytes serve as both name and data; a null host address gives ip 0.
            DorbevelHttpSession s = new DorbevelHttpSession(pApplication, pName, pName.data, pMaxInactiveInterval);
            s.ip = getSessionIp(hostAddress);
            return s;
        }

        public DorbevelHttpSession getExistingSession(ByteString pName) {
	    // Reads the module's sessions map under its lock.
	    Map map = sessions;
            synchronized (map) {
                return (DorbevelHttpSession) map.get(pName);
            }
        }

        public boolean isReplicateServletContext() {
            return false;
        }

        public void setReplicateServletContext(boolean pReplicateServletContext) {
            
        }

        public void updateContextRMIValue(String pName) {
            
        }

        public void sendContextValueUpdate(String pKey, Serializable pValue) {
            
        }

        public DorbevelHttpSession read(EJBInputStream pIn) throws IOException, ClassNotFoundException {
            // Sessions are read back bound to this module.
            return DorbevelHttpSession.read(pIn, HttpApplication.this);
        }

        public void setSessionLastAccessedTime(ByteString pData, long pTime) {
            
        }

        public void checkSessionTimeouts() {
            // Sweeps this module's own map.
            _checkSessionTimeouts();
        }

        public void destroy() {}
    }

    // Responds to notifications from the servlet instances
    // management collection


  /**
   * Logs session creation and lookup (http.session.debug).
   */
  public static final boolean DEBUG_HTTP_SESSIONS = HTTPProperties.getHttpSessionDebug();

  /**
   * Logs the persisting and restoring of application state, as the cluster debug does.
   */
  public static final boolean PERSISTENCE_DEBUG = HTTPProperties.getHttpClusterDebug();

  /**
   * A user authenticated in one application is known to the others that get the same
   * session id (oracle.authorization.share).
   */
  public static final boolean SHARE_AUTH_USER = OC4JProperties.ORACLE_AUTHORIZATION_SHARE.getBooleanValue();

  /**
   * Take the locale of a request from its user rather than from Accept-Language.
   */
  boolean retrieveLocaleFromUser;

  /**
   * Mask of the client address bits a session is bound to; 0 binds sessions to no address.
   */
  int sessionHostmask;

  protected void createSession(DorbevelHttpServletRequest request, DorbevelHttpServletResponse response, ByteString requestedId, boolean useSSLSession)
  {
    // No submitted session id is passed on.
    createSession(request, response, requestedId, useSSLSession, null);
  }

  /**
   * Forgets the cached file information and request dispatchers, so files are looked up anew.
   */
  public void flushCache()
  {
    // Only the file cache and the dispatcher cache are cleared; file stats and path resolutions
    // stay.
    cachedFiles.clear();
    if (requestDispatcherCache != null)
      java.util.Arrays.fill(requestDispatcherCache, null);
  }

  /**
   * True when libraries, tag libraries, web classes or descriptors of the application changed
   * since it was started.
   */
  public boolean isUpdated()
  {
    // Runs the same checks as hasChanged, so the calls advance the every-sixth-call counters, and
    // a descriptor change still sets descriptorUpdated.
    return isLibUpdated() || isTldUpdated() || isWebClassesUpdated() || isDescriptorsUpdated();
  }

  /**
   * The class loader pages and servlets compiled at run time are defined under.
   */
  public ClassLoader getDynamicLoader()
  {
    return getClassLoader();
  }

  /**
   * The class path JSP pages are compiled against: that of the application class loader.
   */
  public String getBeansClasspath()
  {
    return getClassPath();
  }
}
