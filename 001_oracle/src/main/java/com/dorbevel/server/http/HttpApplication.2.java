package com.dorbevel.server.http;

import EDU.oswego.cs.dl.util.concurrent.ConcurrentReaderHashMap;
import com.dorbevel.naming.file.FileContext;
import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationComponentCallBackIf;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ContextContainer;
import com.dorbevel.server.Refreshable;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.http.deployment.ExpirationSetting;
import com.dorbevel.util.AttributeContainer;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.HTTPProperties;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessController;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextAttributeListener;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletRequestAttributeListener;
import javax.servlet.ServletRequestListener;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionActivationListener;
import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionContext;
import javax.servlet.http.HttpSessionListener;
import oracle.classloader.PolicyClassLoader;
import oracle.j2ee.util.SetContextClassLoaderAction;
import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.hooks.WebApplicationProtocol;
import oracle.oc4j.security.OC4JPrivilegedAction;
import oracle.oc4j.security.OC4JSecurity;

/**
 * This is an implementation of a J2EE-compliant HttpApplication (servlet
 * container).
 */

public class HttpApplication implements HttpSessionContext, ServletContext,
		ContextContainer, JSPPageCompilationContext, AttributeContainer,
		ApplicationComponentCallBackIf, Refreshable {

	static final ByteString SLASH_BYTESTRING = new ByteString("/");

	HttpApplicationConfig config;

	ByteString servletDirectory;

	// reusable parser
	public HttpQueryParser queryParser;

	// Servlet listeners
	protected ServletContextListener[] contextListeners = null;
	protected ServletContextAttributeListener[] contextAttributeListeners = null;
	protected HttpSessionAttributeListener[] sessionAttributeListeners = null;
	protected HttpSessionListener[] sessionListeners = null;
	protected HttpSessionActivationListener[] sessionActivationListeners = null;
	protected ServletRequestListener[] requestListeners = null;
	protected ServletRequestAttributeListener[] requestAttributeListeners = null;

	// container
	protected Application application;

	protected File jspCacheFile; // server's JSPCache- where compiled pages are
	// stored

	protected boolean flushAllJSP = true;

	protected TagLibraryStorage tagLibraryStorage;

	private String documentRoot;
	private Context documentRootContext;

	private SessionReplicationService replicationService;

	protected String[] virtualDirectory;

	HttpSite site;

	Map contentTypes;
	Map chainingHandlers = null;

	protected Map initParameters;
	// Oracle specific properties
	// **********************************************************************

	private PolicyClassLoader classLoader;
	private String classPathCache;

	// expiration headers!
	// **********************************************************************

	protected RuntimeExpirationSetting[] expirationSettings;

	// cache of last requestDispatcher pointed to a file
	// **********************************************************************

	protected RequestDispatcherCache[] requestDispatcherCache = new RequestDispatcherCache[10];

	// a previous content type object
	// **********************************************************************

	ContentType lastType;

	// This cache allows filenames in the path to be cached to check
	// for illegal files and directories on Windows
	// **********************************************************************

	private ConcurrentReaderHashMap filePaths = new ConcurrentReaderHashMap();

	private final static File NULL_FILE = new File("");

	private static final boolean WINDOWS = File.separatorChar == '\\';

	private static Logger m_traceLogger = TraceLogger.getLogger(HttpApplication.class);

	private ConcurrentReaderHashMap myFilesStats = new ConcurrentReaderHashMap();

	public synchronized void addSessionAttributeListener(
			HttpSessionAttributeListener listener) {
		// Copy-on-write: the array grows by one and is replaced whole, so a reader holding the old
		// array never sees a partly filled one. Registration order is kept; duplicates are not
		// filtered.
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

		lastType = null;

		// The bound matches the array size of 10 set where requestDispatcherCache is declared.
		for (int i = 0; i < 10; i++) {
			requestDispatcherCache[i] = null;
		}

		destroyServlets();

		// Flush JSP.
		flushAllJSP();

		synchronized (filePaths) {
			filePaths.clear();
		}

		tagLibraryStorage = null;

		destroyContextListeners();

		// State is saved before the class loader is rebuilt. A save failure is only logged at
		// FINE, so the reset goes on.
		try {
			persist();
		} catch (Throwable e) {
			m_traceLogger.log(Level.FINE, new StringBuffer()
					.append("Error saving application state: ").append(
							e.getClass().getName()).append(" (").append(
							e.getMessage()).append(")").toString());
		}

		classPathCache = null;

		if (myFilesStats != null) {
			myFilesStats.clear();
		}

		// Must precede initDynamic, which commits the class loader's search path.
		initClassLoader();

		initDynamic(config);

		// Fire Post-Reset Hooks
		WebApplicationProtocol.POST_RESET.fire(this);
	}

	protected void initDynamic(HttpApplicationConfig config)
			throws InstantiationException {
		// Explicitly set these to null due to addListener semantics.

		contextListeners = null;
		contextAttributeListeners = null;
		sessionListeners = null;
		sessionAttributeListeners = null;
		requestListeners = null;
		requestAttributeListeners = null;

		initExpirationSettings();
		initDefaultServlets();

		initServletMappings();

		List mimeTypes = config.getMimeMappings();

		if (mimeTypes == null) {
			contentTypes = new HashMap();
		} else {
			contentTypes = mapContentTypes(mimeTypes);
		}

		chainingHandlers = mapChainingHandlers(config.getChainingProperties());

		// An empty handler map becomes null, so callers need only test for null.
		if ((chainingHandlers != null) && (chainingHandlers.size() == 0)) {
			chainingHandlers = null;
		}

		initServletDir(config);

		URL jspCacheURL = config.getJSPCacheDirectoryURL();

		if (jspCacheURL != null) {
			String filename = jspCacheURL.getFile();

			// Drops a trailing '/' so that "/tmp/cache/" and "/tmp/cache" name the same directory.
			if (filename.endsWith("/")) {
				filename = filename.substring(0, filename.length() - 1);
			}

			jspCacheFile = new File(filename);
		}

		initAuthenticator();
		initAccessController();

		// State is restored from storage only for non-clustered applications. A failure is logged
		// and does not stop initialisation.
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

		ThreadState state = ThreadState.getInheritableCurrentState();
		ContextContainer previousContainer = state.contextContainer;

		// Listener initialisation and servlet preloading run with this application as the thread's
		// context container; the previous one is put back in finally even when a listener throws.
		try {
			state.contextContainer = this;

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

			// If initialisation left the application's class loader on the thread, it is replaced
			// by the thread pool's loader so the thread does not keep this application's loader
			// after initialisation.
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
		String inputServletDir = config.getServletDirectory();

		// A configured directory always ends with '/', so "servlet" becomes "servlet/". Null or
		// empty yields an empty ByteString.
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
		return servletDirectory;
	}

	/**
	 * Returns the expiration time for the given request URL, or 0 if no
	 * expiration setting matches.
	 */
	public int getExpires(ByteString requestURI) {
		if (expirationSettings == null) {
			return 0;
		}

		// Settings are tried in configuration order and the first match wins; a null start or end
		// matches anything.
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

			// These three patterns match every URI, so start and end stay null.
			if (urlPattern.equals("*") || urlPattern.equals("/*")
					|| urlPattern.equals("/*.*")) {
				/*
				 * start and end are already null.
				 */
				;
			} else {
				int wildcardPos = urlPattern.indexOf('*');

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

			// Normalises start: empty or exactly "/" (byte 47) means no prefix, and "docs/x"
			// becomes "/docs/x", so it compares against request URIs that begin with '/'.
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
		// A missing document root makes the application fail to instantiate.
		if (context == null) {
			throw (new InstantiationException("No document root set"));
		}

		this.documentRootContext = context;

		try {
			// Only a FileContext sets documentRoot, stored canonical for isPublicPath. Other
			// contexts leave documentRoot unchanged.
			if (context instanceof FileContext) {
				documentRoot = (((FileContext) context)
						.getFile()).getCanonicalFile().toString();
			}
		} catch (Exception e) {
			throw (new InstantiationException("Invalid document root"));
		}
	}

	// Interface javax.servlet.ServletContext

	public HttpSession getSession(String name) {
		// HttpSessionContext is deprecated in the Servlet API, which has these methods return null
		// and an empty enumeration.
		return (null);
	}

	public Enumeration getIds() {
		return Collections.enumeration(Collections.EMPTY_LIST);
	}

	DorbevelHttpSession getExistingSession(ByteString name) {
		return (replicationService.getExistingSession(name));
	}

	public ServletContext getContext(String path) {
		try {
			// Only paths starting with '/' are looked up; others return null. An
			// InstantiationException is rethrown as a RuntimeException carrying its message.
			return ((path.startsWith("/")) ? site
					.getApplication(new ByteString(path)) : null);
		} catch (InstantiationException e) {
			site.log("Error initializing application for " + path + ": "
					+ e.getMessage());

			throw (new RuntimeException(e.getMessage()));
		}
	}

	/**
	 * Reports Servlet API version 2.4 together with getMinorVersion.
	 */
	public int getMajorVersion() {
		return (2);
	}

	public int getMinorVersion() {
		return (4);
	}

	public Enumeration getInitParameterNames() {
		if (initParameters == null) {
			return Collections.enumeration(Collections.EMPTY_LIST);
		} else {
			return Collections.enumeration(initParameters.keySet());
		}
	}

	public URL getResource(String path) throws MalformedURLException {

		// The path must be non-empty and start with '/'.
		if (path.charAt(0) != '/') {
			throw (new MalformedURLException("Path must start with a '/'"));
		}

		String collapsedPath = HTTPProperties.getHttpFileDontCollapse() ? path
				: collapseParentDirs(path);

		String realPath = getRealPath(collapsedPath, true);

		if (realPath != null) {
			// When the request path holds "..", the resolved file must still lie under the
			// document root or a virtual directory; otherwise no resource is returned.
			if (path.indexOf("..") >= 0 && !this.isPublicPath(realPath)) {
				return null;
			}
			File file = new File(realPath);

			try {
				if (!OC4JSecurity.exists(file)) {
					return null;
				}

				return (file.toURL());
			} catch (MalformedURLException e) {
				return (null);
			} catch (IOException e) {
				// Returns null rather than failing when the file disappears between the existence
				// check and building the URL.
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
		// Other platforms accept every path here.
		if (!WINDOWS) {
			return (true);
		}

		char c = 0;
		char[] path;

		// the empty path and the root are legal
		int pathEnd = file.length();
		// Empty and "/" are legal and are never looked up in or stored to the cache.
		if (pathEnd == 0)
			return true;
		if (pathEnd == 1 && file.charAt(0) == '/')
			return true;

		// -Check Caches
		if (useCache) {
			Object cachedRealPath;
			synchronized (filePaths) {
				cachedRealPath = filePaths.get(file);

				if (cachedRealPath != null) {
					// A cached NULL_FILE marks a path already found illegal; any other cached
					// value means legal. Only the cache's contents decide this, so reset() clears
					// it.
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

		while (i < pathEnd) {
			fieldEnd = i;
			EOF = false;

			// Find end of component, and stop at any illegal characters
			// while we are there
			do {
				c = path[fieldEnd];

				switch (c) {
				case ' ':
					// A space is rejected only as the last character of a component, as in "foo
					// /bar" or "foo ". Inner spaces pass.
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
				// A dot ends the current component without being counted, so "aux.txt" is checked
				// as "aux" and rejected, and "com1.foo" as "com1". A dot as the last character of
				// the whole path is rejected.
				case '.': // dot at end of path...
					if (fieldEnd == pathEnd - 1) {
						return false;
					}
					EOF = true;
					break;
				case '/': // Done!
					EOF = true;
					break;
				default:
					fieldEnd++;
				}

			} while (!EOF && (fieldEnd < pathEnd));

			// The length excludes the '/' or '.' that ended the component, so "/con/x" gives 3 for
			// "con".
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
			// Canonicalising resolves ".." and links before comparing, so documentRoot and
			// virtualDirectory must be canonical too for a match. Any IOException makes the path
			// non-public.
			String newFile = (new File(file)).getCanonicalPath();
			if ((documentRoot != null) && isWithinDirectory(newFile, documentRoot)) {
				return true;
			}

			boolean flag = false;
			if (virtualDirectory != null) {
				for (int i = 0; i < virtualDirectory.length; i++) {
					if ((virtualDirectory[i] != null)
							&& isWithinDirectory(newFile, virtualDirectory[i])) {
						flag = true;
						break;
					}
				}
			}

			if (flag) {
				return true;
			}

			return false;
		} catch (IOException e) {
			return false;
		}
	}

	private static boolean isWithinDirectory(String file, String directory) {
		// Plain prefix matching is not enough: "/web/doc2" starts with "/web/doc" but lies outside
		// it. The character after the prefix must be a separator, unless the directory already
		// ends in one or the strings are equal.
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
		if (queryParser == null) {
			queryParser = new HttpQueryParser();
		}

		return (queryParser);
	}

	public InputStream getResourceAsStream(String path) {
		try {
			URL resource = getResource(path);

			if (resource == null) {
				return (null);
			}

			return (resource.openConnection().getInputStream());
		} catch (IOException e) {
			return (null);
		}
	}

	public RequestDispatcher getRequestDispatcher(final String path) {
		// Null, empty and relative paths are rejected before any lookup.
		if ((path == null) || (path.length() < 1) || (path.charAt(0) != '/')) {
			throw (new IllegalArgumentException(
					"path must begin with a \"/\""));
		}
		// With security on, the lookup runs as a privileged action, so it is checked against this
		// code's permissions rather than the caller's.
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
		return (site.getRequestDispatcher(this, new ByteString(path)));
	}

	public Servlet getServlet(String name) {
		return (null);
	}

	public Enumeration getServlets() {
		return (null);
	}

	public Enumeration getServletNames() {
		return (null);
	}

	public void logAndPrint(String message, Throwable t) {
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
		if (request == null) {
			// With no request given, the current thread's request is used; any failure to obtain
			// it is ignored and the message is logged without request details.
			try {
				request = ThreadState.getInheritableCurrentState()
						.getApplicationServerThread().httpHandler.request;
			} catch (Throwable e) {
			}
		}
		// Request headers are appended only when the site enables logRequestInfo.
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
		// A null path is treated as the empty path.
		if (path == null) {
			path = "";
		}

		// Parent-directory segments are collapsed unless the HTTP property turns this off.
		String collapsedPath = HTTPProperties.getHttpFileDontCollapse() ? path
				: collapseParentDirs(path);

		return getRealPath(collapsedPath, true);
	}
}
