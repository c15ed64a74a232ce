/*
 * Reads, holds and rewrites the top-level application-server configuration document. Root
 * attributes arrive through parseDeploymentRootNodeValue and child elements through
 * parseDeploymentMainNode, and both mostly record paths and flags. postInit then builds the
 * objects those paths name in a fixed order: logging, the system application, the global
 * application, the other applications sorted so each parent comes before its children, and then
 * the web sites. Applications and sites that fail to load go to failure lists so startup can go
 * on, and store keeps them in the written file. JMS, RMI, the global web-app context and database
 * schemas are built on first request and then cached, and writeConfig turns the current state back
 * into XML, mostly emitting settings only when they differ from their defaults.
 */
package com.dorbevel.server;

import com.dorbevel.compiler.CompilerFactory;
import com.dorbevel.net.NetUtils;
import com.dorbevel.security.User;
import com.dorbevel.security.UserManager;
import com.dorbevel.server.deployment.EnterpriseArchive;
import com.dorbevel.server.ejb.database.DatabaseSchema;
import com.dorbevel.server.http.HttpApplicationConfigContext;
import com.dorbevel.server.http.HttpSiteConfig;
import com.dorbevel.server.http.XMLHttpApplicationConfigContext;
import com.dorbevel.server.http.XMLHttpSiteConfig;
import com.dorbevel.server.jms.XMLJMSServerConfig;
import com.dorbevel.server.rmi.RMIServerConfig;
import com.dorbevel.server.rmi.XMLRMIServerConfig;
import com.dorbevel.ssl.SSLConfig;
import com.dorbevel.util.CharString;
import com.dorbevel.util.ClassDescriptor;
import com.dorbevel.util.ConfigUtils;
import com.dorbevel.util.ConsoleObfuscator;
import com.dorbevel.util.ServerProperties;
import com.dorbevel.xml.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.as.j2ee.transaction.TransactionManagerConfiguration;
import oracle.classloader.ClassLoaderQuery;
import oracle.classloader.PolicyClassLoader;
import oracle.classloader.util.ClassLoadLogger;
import oracle.classloader.util.FileUtils;
import oracle.classloader.util.PathElement;
import oracle.classloader.util.VersionNumber;
import oracle.core.ojdl.logging.LoggingConfigurationException;
import oracle.core.ojdl.logging.config.ServerLoggingConfiguration;
import oracle.j2ee.jms.oc4j.v1.JMSServerConfig;
import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.admin.config.ApplicationServerConfig;
import oracle.oc4j.admin.config.HttpServerConfig;
import oracle.oc4j.admin.management.shared.ImportSharedLibrary;
import oracle.oc4j.loader.config.ConfigurationConsumer;
import oracle.oc4j.loader.config.xml.CodeSourceElement;
import oracle.oc4j.loader.config.xml.ImportSharedLibraryElement;
import oracle.oc4j.loader.config.xml.SharedLibraryElement;
import oracle.oc4j.security.SecurityUtil;
import oracle.security.jazn.realm.DeactivatableUser;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Serves both as the application-server config and, because getHttpServerConfig returns this
 * object, as the HTTP server config. Connection limits and site lists therefore live on the same
 * object as applications and shared libraries.
 */
public class XMLApplicationServerConfig extends XMLServerConfig implements
		ApplicationServerConfig, HttpServerConfig {

	/**
	 * Path from global-web-app-config; getDefaultHttpApplicationConfig builds the context in the
	 * next field from it on demand and caches it there.
	 */
	private String globalWebAppSettingsPath;
	private HttpApplicationConfigContext globalWebAppSettingsConfig;
	/**
	 * Stays -1 unless taskmanager-granularity is given; writeConfig writes it only when it is
	 * positive.
	 */
	private long taskManagerGranularity = -1;

	/**
	 * Cache of parsed schemas keyed by the exact path string given to getDatabaseSchema; it is
	 * created on first use and neither reset nor update clears it.
	 */
	private Map databaseSchemas;

	/**
	 * 1, 2 and 3 stand for automatic, prompt and ignore, as mapped by getRecoveryProcedure; 1 is
	 * the default and the one value writeConfig leaves out.
	 */
	private int recoveryProcedure = 1;

	private String autoDeploymentDirectoryPath;
	private String deploymentContextPath;
	/**
	 * 0 means not yet known, in which case getNodeID fetches the id from the server class.
	 */
	private long nodeID;

	/**
	 * 0 means no cluster port was configured, and writeConfig then omits the port.
	 */
	private int clusterPort;

	/**
	 * Enables/disables stateful session bean (SFSB) passivation.
	 */
	private static final boolean SFSB_ENABLE_PASSIVATION = true;

	/**
	 * Internal, configurable setting for SFSB passivation
	 */
	private boolean sfsbEnablePassivation = SFSB_ENABLE_PASSIVATION;
	/**
	 * Raw application-directory text; getApplicationDirectory resolves it and falls back to
	 * ../applications.
	 */
	private String applicationDirectory;
	private String connectorDirectory;
	/**
	 * Global site config built in postInitSiteConfigs; when present, it is the parent config of
	 * every web site.
	 */
	private XMLHttpSiteConfig defaultSiteConfig;
	private String defaultSiteConfigPath;
	/**
	 * Built from defaultApplicationConfigReference in postInitDefaultApplication. It is the parent
	 * of applications that name no parent or that name the global application.
	 */
	private EnterpriseArchive defaultApplicationConfig;
	private ApplicationConfigReference defaultApplicationConfigReference;

	/**
	 * Built in InitSystemApplication with no parent. It is the parent of applications naming the
	 * system application, and setPassword takes its user manager from it.
	 */
	private EnterpriseArchive systemApplicationConfig;
	private ApplicationConfigReference systemApplicationConfigReference;

	/**
	 * Ordered application references; after postInit, each parent appears before its children and
	 * only references whose archives were built remain.
	 */
	private List applicationConfigReferences;
	/**
	 * Holds only the keys executable and classpath, filled by parseCompiler; null until a compiler
	 * element is read or addCompilerSetting is called.
	 */
	private Map compilerSettings;
	private String sharedLibrariesDirectory;

	/**
	 * siteConfigPaths and siteConfigs are parallel lists: after postInitSiteConfigs, entry i of
	 * one is the site parsed from entry i of the other. removeSite and addHttpSite keep them
	 * aligned by index.
	 */
	private List siteConfigPaths;
	private List siteConfigs;
	/**
	 * Index into siteConfigPaths of the web-site marked default, or -1 when none is.
	 */
	private int defaultSiteIndex = -1;
	/**
	 * Applications and site paths that failed during postInit; store appends them back temporarily
	 * so the written file still lists them.
	 */
	private List failureApplicationConfigReferences = new ArrayList();
	private List failureSiteConfigPaths = new ArrayList();
	/**
	 * Position of the failed default site inside failureSiteConfigPaths, or -1.
	 */
	private int failureDefaultSiteIndex = -1;

	/**
	 * Only localhostIsAdmin takes the initializer; secure starts as false.
	 */
	private boolean secure, localhostIsAdmin = ServerProperties
			.getRunningInIAS();
	private List initLibraryPaths;
	private List sharedLibraries;
	private String maxHttpConnectionsRedirectURL;
	/**
	 * Defaults of 30, 1000000 and 10. reset and writeConfig repeat the same literals to restore
	 * and to recognize the defaults, so all three places must change together.
	 */
	private int httpSocketBacklog = 30, maxHttpConnections = 1000000,
			maxHttpConnectionQueueTimeout = 10;

	private String jmsServerPath;
	private boolean jmsServerActive;
	private XMLJMSServerConfig jmsServerConfig;
	/**
	 * Two JMS implementations exist side by side; useNewJMSServer decides which of these two
	 * caches getJMSServerConfig, reset and update use.
	 */
	private oracle.j2ee.jms.oc4j.v1.XMLJMSServerConfig jmsServerConfig2;

	private String rmiServerPath;
	private boolean rmiServerActive;
	private XMLRMIServerConfig rmiServerConfig;
	private String javacachePath;
	private String J2EELoggingConfigurationPath;

	private boolean autoUnpackEnterpriseArchives;

	private String checkForUpdates;

	private static Logger m_logger = TraceLogger
			.getLogger(XMLApplicationServerConfig.class);
	/**
	 * Replaced by fresh instances in reset, because the thread-pool parse methods read into these
	 * objects in place.
	 */
	private com.dorbevel.server.ApplicationServerThreadPoolConfig _applicationServerThreadPoolConfig = new com.dorbevel.server.ApplicationServerThreadPoolConfig();
	private com.dorbevel.server.WorkManagerThreadPoolConfig _workManagerThreadPoolConfig = new com.dorbevel.server.WorkManagerThreadPoolConfig();
	/**
	 * Set from transaction-manager-config; getTransactionManagerConfiguration throws while it is
	 * null.
	 */
	private String transactionManagerXMLPath;
	private String sepPath = null;
	private boolean globalJNDIEnabled = false;
	private boolean environmentNamingURLFactoryEnabled = false;

	// metric collector data
	private String m_metricCollectorClassName;
	/**
	 * Null when no metric-collector with a classname was read; otherwise maps init-param names to
	 * values and may be empty.
	 */
	private HashMap m_metricCollectorParams;

	/**
	 * Set when ssl-config appears, and written back as the last child of the root element.
	 */
	protected SSLConfig sslConfig;

	/**
	 * Returns the fields listed here to their declared defaults. With the older JMS
	 * implementation, the JMS resource MBeans registered by an earlier read are removed as well.
	 */
	protected void reset() {
		super.reset();
		globalWebAppSettingsPath = null;
		globalWebAppSettingsConfig = null;
		autoDeploymentDirectoryPath = null;
		secure = false;
		// Recomputed from ServerProperties rather than set to false, so it matches the field
		// initializer.
		localhostIsAdmin = ServerProperties.getRunningInIAS();
		defaultSiteConfig = null;
		defaultSiteConfigPath = null;
		defaultSiteIndex = -1;
		defaultApplicationConfigReference = null;
		siteConfigPaths = null;
		siteConfigs = null;
		initLibraryPaths = null;
		sharedLibraries = null;
		maxHttpConnectionsRedirectURL = null;
		maxHttpConnections = 1000000;
		maxHttpConnectionQueueTimeout = 10;
		httpSocketBacklog = 30;
		jmsServerPath = null;
		jmsServerActive = false;
		jmsServerConfig = null;
		jmsServerConfig2 = null;
		// Only the older JMS implementation registers resource MBeans that need removing here.
		if (!useNewJMSServer()) XMLJMSServerConfig.removeAllJMSResourceMBeans();
		autoUnpackEnterpriseArchives = false;
		rmiServerPath = null;
		javacachePath = null;
		J2EELoggingConfigurationPath = null;
		sepPath = null;

		rmiServerActive = false;
		rmiServerConfig = null;
		sslConfig = null;
		_applicationServerThreadPoolConfig = new com.dorbevel.server.ApplicationServerThreadPoolConfig();
		_workManagerThreadPoolConfig = new com.dorbevel.server.WorkManagerThreadPoolConfig();
	}

	public XMLApplicationServerConfig() {
		super(null);
	}

	/**
	 * Maps one root-element attribute to a field; the boolean attributes in this chain count as
	 * true only for the text true, in any case.
	 */
	protected void parseDeploymentRootNodeValue(String name, String value)
			throws InstantiationException {
		if (name.equals("deployment-directory")) {
			this.deploymentContextPath = value;
		} else if (name.equals("localhostIsAdmin")) {
			localhostIsAdmin = "true".equalsIgnoreCase(value);
		} else if (name.equals("secure"))
			secure = "true".equalsIgnoreCase(value);
		else if (name.equals("application-directory"))
			this.applicationDirectory = value;
		else if (name.equals("check-for-updates"))
			this.checkForUpdates = value;
		else if (name.equals("connector-directory"))
			this.connectorDirectory = value;
		else if (name.equals("application-auto-deploy-directory")) {
			this.autoDeploymentDirectoryPath = value;
		} else if (name.equals("recovery-procedure"))
			this.recoveryProcedure = getRecoveryProcedure(value);
		else if (name.equals("auto-unpack-applications")) {
			this.autoUnpackEnterpriseArchives = "true".equalsIgnoreCase(value);
		} else if (name.equals("shared-libraries-directory"))
			this.sharedLibrariesDirectory = value;
		else if (name.equals("taskmanager-granularity")) {
			// Any parse failure, including an empty or null value, becomes an
			// InstantiationException that quotes the bad text.
			try {
				taskManagerGranularity = Long.parseLong(value);
			} catch (Exception e) {
				throw new InstantiationException(
						"Illegal taskmanager-granularity value (not a valid long): '"
								+ value + "'");
			}
		} else if (name.equals("default-host"))
			try {
				// [ALL], in any case, binds to the wildcard NetUtils.ZERO_ADDRESS. Any other value
				// is resolved by name, and a host that cannot be resolved is ignored, leaving the
				// earlier address in place.
				if (value.equalsIgnoreCase("[ALL]")) {
					setAddress(NetUtils.ZERO_ADDRESS);
				} else {
					InetAddress address = InetAddress.getByName(value);
					setAddress(address);
				}
			} catch (UnknownHostException e) {
			}
		else if (name.equalsIgnoreCase("global-jndi-lookup-enabled"))
			this.globalJNDIEnabled = "true".equals(value);
		// Unlike the attributes above, the two naming flags accept only the exact lower-case text
		// true.
		if (name
				.equalsIgnoreCase("environment-naming-url-factory-enabled")) {
			this.environmentNamingURLFactoryEnabled = "true".equals(value);
		} else
			super.parseDeploymentRootNodeValue(name, value);
	}

	public SSLConfig getSslConfig() {
		return sslConfig;
	}

	/**
	 * Raw check-for-updates text as read from the root element, or null when absent.
	 */
	String getXmlConfiguredCheckForUpdateValue() {
		return checkForUpdates;
	}

	void setXmlConfiguredCheckForUpdateValue(String value) {
		checkForUpdates = value;
	}

	/**
	 * Loads the logging file named by j2ee-logging-config, but only while no application server
	 * instance exists yet. A bad file is logged at SEVERE and startup continues.
	 */
	private void initJ2eeLogging() {
		if (ApplicationServer.getInstance() != null) {
			if (ServerProperties.getApplicationServerDebug()) {
				Logger
						.getAnonymousLogger()
						.log(
								Level.FINEST,
								"Application server instance is not null. Not invoking the j2ee-logging code");
			}
			// The application server is already initialized; leave its
			// logging configuration untouched.
			return;
		}

		try {
			// Null when no path is configured or the path cannot be resolved, and in that case
			// nothing is read.
			String j2eeLoggingConfigurationPath = getJ2EELoggingConfigurationPath();
			if (j2eeLoggingConfigurationPath != null) {
				ServerLoggingConfiguration
						.readConfiguration(j2eeLoggingConfigurationPath);
			}
		} catch (LoggingConfigurationException e) {
			Logger.getAnonymousLogger().log(Level.SEVERE,
					"Unable to read logging configuration", e);
		}
	}

	/**
	 * Runs after the document is parsed, and the order below matters. InitSystemApplication sets
	 * the system reference that parseApplicationConfigReference compares names against;
	 * postInitDefaultApplication sets the global archive that later applications use as parent;
	 * sites come last.
	 */
	protected void postInit() throws InstantiationException {
		super.postInit();

		initJ2eeLogging();
		// Unpacking is forced on unless the compiler executable is exactly jcomp, so
		// auto-unpack-applications=false only takes effect with that compiler.
		if ((compilerSettings == null)
				|| (!"jcomp".equals(compilerSettings.get("executable"))))
			autoUnpackEnterpriseArchives = true;
		InitSystemApplication();
		postInitDefaultApplication();
		postInitApplications();
		postInitSiteConfigs();
	}

	/**
	 * Builds the system application's archive from system-application.xml next to this config
	 * file, with no parent config and with unpacking on.
	 */
	private void InitSystemApplication() throws InstantiationException {
		String systemApplicationPath = "system-application.xml";
		URL systemConfigFile = null;
		// A failure to build the URL is only printed, and the reference is then created with a
		// null URL.
		try {
			systemConfigFile = ConfigUtils.getURL(getURL(),
					systemApplicationPath);

		} catch (IOException e) {
			e.printStackTrace();
		}

		// The reference is created once and kept across later postInit calls.
		if (systemApplicationConfigReference == null) {
			systemApplicationConfigReference = new ApplicationConfigReference(
					systemConfigFile, ApplicationServer.getSystemApplicationName());
		}

		URL deploymentURL = systemApplicationConfigReference
				.getDeploymentDescriptorURL();
		// Without a descriptor URL on the reference, one is derived from deployment-directory plus
		// the application name, in the same way as in parseApplicationConfigReference, unless the
		// reference's deployment directory is [none].
		if ((deploymentURL == null) && (deploymentContextPath != null)
				&& (!"[none]"
						.equalsIgnoreCase(systemApplicationConfigReference.deploymentDirectoryPath))) {
			try {
				deploymentURL = ConfigUtils.getURL(getURL(),
						deploymentContextPath + "/"
								+ systemApplicationConfigReference.getName());
			} catch (IOException e) {
				InstantiationException ie = new InstantiationException(
						"malformed deployment URL");
				ie.initCause(e);
				throw ie;
			}
		}
		try {
			systemApplicationConfig = new EnterpriseArchive(
					systemApplicationConfigReference.getName(),
					systemApplicationConfigReference.getURL(), deploymentURL,
					this, null, true, null);
		} catch (IOException e) {
			InstantiationException ie = new InstantiationException(
					"Error instantiating system application");
			ie.initCause(e);
			throw ie;
		}

	}

	/**
	 * Appends to both parallel site lists together so their indexes stay aligned; each list is
	 * created on first use.
	 */
	public synchronized void addHttpSite(String path, HttpSiteConfig config) {
		if (siteConfigPaths == null) siteConfigPaths = new ArrayList();
		if (siteConfigs == null) siteConfigs = new ArrayList();
		siteConfigPaths.add(path);
		siteConfigs.add(config);
	}

	public HttpServerConfig getHttpServerConfig() {
		return this;
	}

	/**
	 * Builds the JMS configuration on the first call, but only when jms-config gave a path and was
	 * not marked inactive; otherwise it returns null. The result is cached in the field that
	 * matches useNewJMSServer, and only after init succeeds, so a failed read is tried again on
	 * the next call.
	 */
	public synchronized JMSServerConfig getJMSServerConfig()
			throws InstantiationException {
		if ((jmsServerPath != null) && (jmsServerActive)) {

			if (!useNewJMSServer()) {
				if (jmsServerConfig != null) return jmsServerConfig;
			} else {
				if (jmsServerConfig2 != null) return jmsServerConfig2;
			}
			try {

				XMLJMSServerConfig config = null;
				oracle.j2ee.jms.oc4j.v1.XMLJMSServerConfig config2 = null;
				if (!useNewJMSServer())
					config = new XMLJMSServerConfig(this);
				else
					config2 = new oracle.j2ee.jms.oc4j.v1.XMLJMSServerConfig(
							this);
				// The path is resolved against this config file's URL.
				URL url = ConfigUtils.getURL(getURL(), jmsServerPath);
				try {
					if (!useNewJMSServer()) {
						// MBeans from an earlier read are dropped before the new read registers
						// its own.
						XMLJMSServerConfig.removeAllJMSResourceMBeans();
						config.init(url);
					} else
						config2.init(url);
				} catch (InstantiationException e) {
					InstantiationException ie = new InstantiationException(
							"Error parsing jms-server config at " + url + ": "
									+ e.getMessage());
					ie.initCause(e);
					throw ie;
				}
				if (!useNewJMSServer()) {
					jmsServerConfig = config;
					return config;
				} else {
					jmsServerConfig2 = config2;
					return config2;
				}
			} catch (MalformedURLException e) {
				throw new InstantiationException("Invalid URL: "
						+ jmsServerPath);
			} catch (IOException e) {
				InstantiationException ie = new InstantiationException(
						"Could not read JMS config file: "
								+ jmsServerPath
								+ (e.getMessage() == null ? "" : ": "
										+ e.getMessage()));
				ie.initCause(e);
				throw ie;
			}
		}
		return null;
	}

	/**
	 * Resolves each init-library path against this config's directory. A malformed base URL is
	 * logged and yields an empty list instead of an exception.
	 */
	public synchronized List getCanonicalInitLibraryPaths() {
		List list;
		try {
			list = FileUtils.getCanonicalPaths(getDirectoryURLString(),
					initLibraryPaths);
		} catch (MalformedURLException e) {
			ClassLoadLogger.logException("Unable to add <init-library>.", e,
					false);
			list = Collections.EMPTY_LIST;
		}
		return list;
	}

	/**
	 * Returns the live list, so callers that change it change this config; before any library
	 * exists, an immutable empty list is returned instead.
	 */
	public synchronized List getSharedLibraries() {
		if (sharedLibraries == null) return Collections.EMPTY_LIST;
		return sharedLibraries;
	}

	/**
	 * Replaces the list wholesale; after a null argument, getSharedLibraries returns the empty
	 * list.
	 */
	public synchronized void setSharedLibraries(List sharedLibraries) {
		this.sharedLibraries = sharedLibraries;
	}

	/**
	 * Removes entries that match both name and version. A null or empty argument throws, and a
	 * missing list or no match does nothing.
	 */
	public synchronized void removeSharedLibrary(String libraryName,
			String libraryVersion) throws InstantiationException {
		if ((libraryName == null) || (libraryName.length() == 0))
			throw new InstantiationException("Illegal libraryName value (null)");
		if ((libraryVersion == null) || (libraryVersion.length() == 0))
			throw new InstantiationException(
					"Illegal libraryVersion value (null)");
		if (sharedLibraries == null) return;
		for (int i = 0; i < sharedLibraries.size(); i++) {
			SharedLibraryElement lib = (SharedLibraryElement) sharedLibraries
					.get(i);
			if ((lib.getName().equals(libraryName))
					&& (lib.getVersion().equals(libraryVersion)))
				sharedLibraries.remove(i);
		}
	}

	/**
	 * Appends a new library definition after checking that no configured library has the same name
	 * and version; the parent name and version are not checked.
	 */
	public synchronized void addSharedLibrary(String libraryName,
			String libraryVersion, String parentName, String parentVersion)
			throws InstantiationException {
		if ((libraryName == null) || (libraryName.length() == 0))
			throw new InstantiationException("Illegal libraryName value (null)");
		if ((libraryVersion == null) || (libraryVersion.length() == 0))
			throw new InstantiationException(
					"Illegal libraryVersion value (null)");

		SharedLibraryElement shLib = null;

		if (sharedLibraries != null) {
			for (int i = 0; i < sharedLibraries.size(); i++) {
				shLib = (SharedLibraryElement) sharedLibraries.get(i);
				if ((shLib.getName().equals(libraryName))
						&& (shLib.getVersion().equals(libraryVersion)))

					throw new InstantiationException(
							"Shared Library already exists");
			}
		} else {
			sharedLibraries = new ArrayList();
		}

		shLib = new SharedLibraryElement(libraryName, libraryVersion,
				parentName, parentVersion);
		sharedLibraries.add(shLib);
	}

	/**
	 * Applies code-source and import changes by creating a new shared library whose version is
	 * made unique, then repeats the same changes on the configured entry and stores the config. If
	 * storing fails, the configured entry's code sources, imports and instantiated flag are
	 * restored before the exception is rethrown.
	 */
	public void modifySharedLibrary(String libraryName, String libraryVersion,
			Boolean libraryCompatible, String[] addCodeSources,
			String[] removeCodeSources, ImportSharedLibrary[] addImports,
			String[] removeImports) throws InstantiationException {
		// Existence also counts system shared loaders, but the next check rejects those, so only
		// configured libraries reach the edits below.
		if (!checkSharedLibraryExists(libraryName, libraryVersion))
			throw new InstantiationException(
					"Specified shared library '" + libraryName + " ver. "
							+ libraryVersion + "' does not exist");
		if (ClassLoaderQuery.isSystemSharedLoader(libraryName, libraryVersion)) {
			throw new InstantiationException("Shared Library is not modifiable");
		}

		// Null arrays are treated as empty so the loops below need no null checks.
		if (addCodeSources == null) addCodeSources = new String[0];
		if (removeCodeSources == null) removeCodeSources = new String[0];
		if (addImports == null) addImports = new ImportSharedLibrary[0];
		if (removeImports == null) removeImports = new String[0];

		// A call with nothing to add, remove or change returns before touching anything.
		if ((addCodeSources.length == 0) && (removeCodeSources.length == 0)
				&& (addImports.length == 0) && (removeImports.length == 0)
				&& (libraryCompatible == null))
			return;

		SharedLibraryElement originalLibrary = getSharedLibrary(libraryName,
				libraryVersion);
		boolean instantiated = originalLibrary.isInstantiated();

		// Edits are first checked on copies, so an invalid argument throws before any state
		// changes.
		List codeSources = originalLibrary.getCodeSources();
		List modCodeSources = new LinkedList();
		modCodeSources.addAll(codeSources);

		CodeSourceElement codeSource = null;
		for (int i = 0; i < removeCodeSources.length; i++) {
			String rcs = removeCodeSources[i];
			if ((rcs == null) || (rcs.length() == 0))
				throw new IllegalArgumentException(
						"Illegal empty code source path specified for removal");
			codeSource = new CodeSourceElement(rcs);
			// Matching relies on CodeSourceElement equality; a path that is not present aborts the
			// whole call.
			if (!modCodeSources.remove(codeSource))
				throw new InstantiationException(
						"Specified code source to be removed '" + rcs
								+ "' does not exist");
		}

		List imports = originalLibrary.getImports();
		List modImports = new LinkedList();
		modImports.addAll(imports);

		ImportSharedLibraryElement importLib = null;
		// Imports are matched by name alone, and only the first import with that name is removed.
		for (int i = 0; i < removeImports.length; i++) {
			String ri = removeImports[i];
			if ((ri == null) || (ri.length() == 0)) {
				throw new IllegalArgumentException(
						"Illegal empty import name specified for removal");
			}
			boolean found = false;
			for (int j = 0; j < modImports.size(); j++) {
				importLib = (ImportSharedLibraryElement) modImports.get(j);
				if (importLib.getName().equals(removeImports[i])) {
					found = true;
					modImports.remove(j);
					break;
				}
			}
			if (!found) {
				throw new InstantiationException(
						"Specified shared library import to be removed '"
								+ removeImports[i] + "' does not exist");
			}
		}

		// Removals run before additions, so one call may remove a path and add it back. Adding a
		// path that is still present throws.
		for (int i = 0; i < addCodeSources.length; i++) {
			String acs = addCodeSources[i];
			if ((acs == null) || (acs.length() == 0))
				throw new IllegalArgumentException(
						"Illegal empty code source path specified to be added");
			codeSource = new CodeSourceElement(addCodeSources[i]);
			if (modCodeSources.contains(codeSource))
				throw new InstantiationException(
						"Specified code source to be added '"
								+ addCodeSources[i] + "' already exists");
			modCodeSources.add(codeSource);
		}

		for (int i = 0; i < addImports.length; i++) {
			ImportSharedLibrary isl = addImports[i];
			if ((isl == null) || (isl.getName() == null)
					|| (isl.getName().length() == 0)) {
				throw new IllegalArgumentException(
						"Illegal empty code source path specified for removal");
			}

			// An import whose name is already present is rejected whatever its version bounds.
			for (int j = 0; j < modImports.size(); j++) {
				importLib = (ImportSharedLibraryElement) modImports.get(j);
				if (importLib.getName().equals(isl.getName())) {
					throw new InstantiationException(
							"Specified shared library import to be added '"
									+ importLib.getName() + "' already exists");
				}
			}
			modImports.add(new ImportSharedLibraryElement(addImports[i]
					.getName(), addImports[i].getMinVersion(), addImports[i]
					.getMaxVersion()));
		}

		// The result must keep at least one code source or one import.
		if ((modCodeSources.size() == 0) && (modImports.size() == 0)) {
			throw new InstantiationException(
					"Shared libraries must have at least one valid code source or import");
		}

		// The new version is the old one plus a dot and the last eight digits of the current time
		// in milliseconds; for example, version 1.0 at 1234567890123 ms becomes 1.0.67890123.
		String timeStr = Long.toString(System.currentTimeMillis());
		String unique = "." + timeStr.substring(timeStr.length() - 8);
		SharedLibraryElement modLibrary = new SharedLibraryElement(libraryName,
				libraryVersion + unique, originalLibrary.getParentName(),
				originalLibrary.getParentVersion());
		// A null libraryCompatible keeps the original library's setting.
		if (libraryCompatible == null)
			modLibrary
					.setLibraryCompatible(originalLibrary.isLibraryCompatible());
		else {
			modLibrary.setLibraryCompatible(libraryCompatible.booleanValue());
		}

		File sharedLibDir = null;
		try {
			sharedLibDir = new File(getSharedLibrariesDirectory());
		} catch (IOException ioe) {
			InstantiationException ie = new InstantiationException(
					"Error instantiating modified shared library");
			ie.initCause(ioe);
			throw ie;
		}
		String configPath = getURL().getPath();
		File serverConfigDir = new File(configPath).getParentFile();
		// Relative code-source paths are anchored where the original library's files are: the
		// directory of this config file for a library-compatible library, otherwise
		// <shared-lib>/<name>/<version>. For example, lib/a.jar in library util version 1.0
		// becomes <shared-lib>/util/1.0/lib/a.jar.
		File originalLibDir = originalLibrary.isLibraryCompatible() ? serverConfigDir
				: new File(sharedLibDir, libraryName + File.separatorChar
						+ libraryVersion);

		Iterator it = modCodeSources.iterator();
		while (it.hasNext()) {
			codeSource = (CodeSourceElement) it.next();
			File csFile = new File(codeSource.getPath());
			// Absolute paths are kept as given.
			if (!csFile.isAbsolute()) {
				csFile = new File(originalLibDir, codeSource.getPath());
				codeSource = new CodeSourceElement(csFile.getAbsolutePath());
			}
			modLibrary.addCodeSource(codeSource);
		}

		it = modImports.iterator();
		while (it.hasNext()) {
			modLibrary.addImport((ImportSharedLibraryElement) it.next());
		}

		// The configured entry is changed only after this call, so an exception thrown here leaves
		// it untouched.
		ConfigurationConsumer.createSharedLibrary(modLibrary, sharedLibDir,
				serverConfigDir, false, configPath);

		// The configured entry receives the raw paths given by the caller, not the absolute forms
		// built for the new library.
		originalLibrary.setLibraryCompatible(modLibrary.isLibraryCompatible());
		for (int i = 0; i < removeCodeSources.length; i++) {
			originalLibrary.removeCodeSource(removeCodeSources[i]);
		}
		// Removed import elements are kept so the rollback below can restore them with their
		// version bounds.
		List importsRemoved = new LinkedList();
		for (int i = 0; i < removeImports.length; i++) {
			Iterator it2 = originalLibrary.getImports().iterator();
			while (it2.hasNext()) {
				ImportSharedLibraryElement elem = (ImportSharedLibraryElement) it2
						.next();
				if (elem.getName().equals(removeImports[i])) {
					importsRemoved.add(elem);
					break;
				}
			}
			originalLibrary.removeImport(removeImports[i]);
		}

		for (int i = 0; i < addCodeSources.length; i++) {
			originalLibrary.addCodeSource(new CodeSourceElement(
					addCodeSources[i]));
		}

		for (int i = 0; i < addImports.length; i++) {
			String name = addImports[i].getName();
			String min = addImports[i].getMinVersion();
			String max = addImports[i].getMaxVersion();
			originalLibrary.addImport(new ImportSharedLibraryElement(name, min,
					max));
		}

		// The entry is marked not instantiated only after a successful store.
		try {
			store();
			originalLibrary.setInstantiated(false);
		} catch (IOException ioe) {
			// The rollback reverses roles: items that were added are removed, and items that were
			// removed are added back.
			for (int i = 0; i < addCodeSources.length; i++) {
				originalLibrary.removeCodeSource(addCodeSources[i]);
			}
			for (int i = 0; i < removeCodeSources.length; i++) {
				originalLibrary.addCodeSource(new CodeSourceElement(
						removeCodeSources[i]));
			}
			for (int i = 0; i < addImports.length; i++) {
				originalLibrary.removeImport(addImports[i].getName());
			}
			Iterator it2 = importsRemoved.iterator();
			while (it2.hasNext()) {
				originalLibrary
						.addImport((ImportSharedLibraryElement) it2.next());
			}
			originalLibrary.setInstantiated(instantiated);
			InstantiationException ie = new InstantiationException(
					"Error persisting shared library config");
			ie.initCause(ioe);
			throw ie;
		}
	}

	/**
	 * True when the name and version match a configured library or a system shared loader. System
	 * loader versions are compared as VersionNumber values rather than as strings.
	 */
	public synchronized boolean checkSharedLibraryExists(String libraryName,
			String libraryVersion) {
		if ((libraryName == null) || (libraryName.length() == 0))
			throw new IllegalArgumentException("Illegal libraryName value (null)");
		if ((libraryVersion == null) || (libraryVersion.length() == 0))
			throw new IllegalArgumentException(
					"Illegal libraryVersion value (null)");
		if (getSharedLibrary(libraryName, libraryVersion) != null)
			return true;

		PolicyClassLoader bootList[] = ClassLoaderQuery
				.getSystemSharedLoaders(true);

		for (int i = 0; i < bootList.length; i++)
			if ((bootList[i].getName().equals(libraryName))
					&& (bootList[i].getVersionNumber().equals(
							new VersionNumber(libraryVersion))))
				return true;
		return false;
	}

	/**
	 * Matches by name alone, first among configured libraries and then among system shared
	 * loaders.
	 */
	public synchronized boolean checkSharedLibraryExists(String libraryName) {
		if ((libraryName == null) || (libraryName.length() == 0))
			throw new IllegalArgumentException("Illegal libraryName value (null)");

		if (getSharedLibrary(libraryName) != null)
			return true;

		PolicyClassLoader bootList[] = ClassLoaderQuery
				.getSystemSharedLoaders(true);

		for (int i = 0; i < bootList.length; i++)
			if (bootList[i].getName().equals(libraryName))
				return true;
		return false;
	}

	/**
	 * Linear search of the configured list for an exact name and version; null when absent.
	 */
	private SharedLibraryElement getSharedLibrary(String name, String version) {
		if (sharedLibraries == null) return null;
		for (int i = 0; i < sharedLibraries.size(); i++) {
			SharedLibraryElement lib = (SharedLibraryElement) sharedLibraries
					.get(i);
			if (lib.getName().equals(name) && lib.getVersion().equals(version))
				return lib;
		}
		return null;
	}

	/**
	 * Returns the first library with this name, whatever its version, so list order decides which
	 * one comes back when several versions exist.
	 */
	public SharedLibraryElement getSharedLibrary(String name) {
		if (sharedLibraries == null) return null;
		for (int i = 0; i < sharedLibraries.size(); i++) {
			SharedLibraryElement lib = (SharedLibraryElement) sharedLibraries
					.get(i);
			if (lib.getName().equals(name)) {
				return lib;
			}
		}
		return null;
	}

	/**
	 * Changes only the first library that matches name and version. Nothing happens when none
	 * matches, whereas addSharedLibraryCodeSource throws in that case.
	 */
	public synchronized void removeSharedLibraryCodeSource(String libraryName,
			String libraryVersion, String path) throws InstantiationException {
		if ((libraryName == null) || (libraryName.length() == 0))
			throw new InstantiationException("Illegal libraryName value (null)");
		if ((libraryVersion == null) || (libraryVersion.length() == 0))
			throw new InstantiationException(
					"Illegal libraryVersion value (null)");
		if ((path == null) || (path.length() == 0))
			throw new InstantiationException("Illegal path value (null)");

		if (sharedLibraries == null) return;

		for (int i = 0; i < sharedLibraries.size(); i++) {
			SharedLibraryElement lib = (SharedLibraryElement) sharedLibraries
					.get(i);

			if ((!lib.getName().equals(libraryName))
					|| (!lib.getVersion().equals(libraryVersion)))
				continue;
			lib.removeCodeSource(path);
			break;
		}
	}

	/**
	 * Duplicates are detected by exact string equality of the path.
	 */
	public synchronized void addSharedLibraryCodeSource(String libraryName,
			String libraryVersion, String path) throws InstantiationException {
		if ((libraryName == null) || (libraryName.length() == 0))
			throw new InstantiationException("Illegal libraryName value (null)");
		if ((libraryVersion == null) || (libraryVersion.length() == 0))
			throw new InstantiationException(
					"Illegal libraryVersion value (null)");
		if ((path == null) || (path.length() == 0))
			throw new InstantiationException("Illegal path value (null)");

		if (sharedLibraries != null) {
			for (int i = 0; i < sharedLibraries.size(); i++) {
				SharedLibraryElement lib = (SharedLibraryElement) sharedLibraries
						.get(i);
				CodeSourceElement codeSource = null;
				if ((lib.getName().equals(libraryName))
						&& (lib.getVersion().equals(libraryVersion))) {
					List codeSources = lib.getCodeSources();
					for (int cs = 0; cs < codeSources.size(); cs++) {
						codeSource = (CodeSourceElement) codeSources.get(cs);
						if (codeSource.getPath().equals(path)) {
							throw new InstantiationException(
									"Code Source already exists");
						}
					}

					codeSource = new CodeSourceElement(path);
					lib.addCodeSource(codeSource);
					return;
				}

			}

		}

		// Reached when the list is null or no library matches.
		throw new InstantiationException("Shared Library does not exist");
	}

	/**
	 * Uses the same lookup as removeSharedLibraryCodeSource, applied to an import name; a missing
	 * library is ignored.
	 */
	public synchronized void removeSharedLibraryImport(String libraryName,
			String libraryVersion, String name) throws InstantiationException {
		if ((libraryName == null) || (libraryName.length() == 0))
			throw new InstantiationException("Illegal libraryName value (null)");
		if ((libraryVersion == null) || (libraryVersion.length() == 0))
			throw new InstantiationException(
					"Illegal libraryVersion value (null)");
		if ((name == null) || (name.length() == 0))
			throw new InstantiationException("Illegal name value (null)");

		if (sharedLibraries == null) return;

		for (int i = 0; i < sharedLibraries.size(); i++) {
			SharedLibraryElement lib = (SharedLibraryElement) sharedLibraries
					.get(i);

			if ((!lib.getName().equals(libraryName))
					|| (!lib.getVersion().equals(libraryVersion)))
				continue;
			lib.removeImport(name);
			break;
		}
	}

	/**
	 * Rejects an import whose name is already present in the library, whatever its versions;
	 * minVersion and maxVersion are not checked.
	 */
	public synchronized void addSharedLibraryImport(String libraryName,
			String libraryVersion, String name, String minVersion,
			String maxVersion) throws InstantiationException {
		if ((libraryName == null) || (libraryName.length() == 0))
			throw new InstantiationException("Illegal libraryName value (null)");
		if ((libraryVersion == null) || (libraryVersion.length() == 0))
			throw new InstantiationException(
					"Illegal libraryVersion value (null)");
		if ((name == null) || (name.length() == 0))
			throw new InstantiationException("Illegal name value (null)");

		if (sharedLibraries != null) {
			for (int i = 0; i < sharedLibraries.size(); i++) {
				SharedLibraryElement lib = (SharedLibraryElement) sharedLibraries
						.get(i);
				ImportSharedLibraryElement importSharedLibrary = null;
				if ((lib.getName().equals(libraryName))
						&& (lib.getVersion().equals(libraryVersion))) {
					List imports = lib.getImports();
					for (int imprt = 0; imprt < imports.size(); imprt++) {
						importSharedLibrary = (ImportSharedLibraryElement) imports
								.get(imprt);

						if (importSharedLibrary.getName().equals(name)) {
							throw new InstantiationException(
									"Import Shared Library already exists");
						}
					}

					importSharedLibrary = new ImportSharedLibraryElement(name,
							minVersion, maxVersion);
					lib.addImport(importSharedLibrary);
					return;
				}

			}

		}

		throw new InstantiationException("Shared Library does not exist");
	}

	/**
	 * Dispatches one child of the root element by tag name. Server extension providers see each
	 * element first, and the first one that returns true consumes it. Names starting with # are
	 * DOM text and comment nodes and are skipped. Tags for settings kept in other files throw so
	 * an outdated file fails at once, and unknown tags go to the superclass.
	 */
	protected void parseDeploymentMainNode(Node node)
			throws InstantiationException {
		String name = node.getNodeName();
		if (name.startsWith("#"))
			return;
		if (ApplicationServer.serverExtensionProviders != null) {
			for (int i = 0; i < ApplicationServer.serverExtensionProviders.length; i++) {
				if (ApplicationServer.serverExtensionProviders[i]
						.parseApplicationServerMainNode(this, node)) {
					return;
				}
			}
		}
		if (name.equals("data-sources"))
			throw new InstantiationException(
					"<data-sources> tag not allowed in server.xml, move your <data-sources> tag to config/application.xml - the global application config for equivelent behaviour");
		if (name.equals("compiler"))
			parseCompiler(node);
		else if (name.equals("java-compiler"))
			parseJavaCompiler(node);
		else if (name.equals("web-site"))
			parseWebSite(node);
		else if (name.equals("transaction-config"))
			System.err
					.println("transaction-config of server.xml is discontinued - transaction-timeout attribute must be set in transaction-manager-config file");
		else if (name.equals("global-site-config"))
			this.defaultSiteConfigPath = XMLUtils.getNodeAttribute(node, "path");
		else if (name.equals("global-web-app-config"))
			this.globalWebAppSettingsPath = XMLUtils.getNodeAttribute(node,
					"path");
		else if (name.equals("global-application"))
			this.defaultApplicationConfigReference = new ApplicationConfigReference(
					node, getURL(), true);
		else if (name.equals("application"))
			addApplicationConfigReference(new ApplicationConfigReference(node,
					getURL(), false));
		else if (name.equals("jms-config"))
			parseJMSServerConfig(node);
		else if (name.equals("rmi-config"))
			parseRMIServerConfig(node);
		else if (name.equals("transaction-manager-config"))
			parseTransactionManagerConfig(node);
		else if (name.equals("javacache-config"))
			this.javacachePath = XMLUtils.getNodeAttribute(node, "path");
		else if (name.equals("j2ee-logging-config"))
			this.J2EELoggingConfigurationPath = XMLUtils.getNodeAttribute(node, "path");
		else if (name.equals("sep-config"))
			parseSepConfig(node);
		else if (name.equals("cluster"))
			parseCluster(node);
		else if (name.equals("sfsb-config"))
			parseSFSB(node);
		else if (name.equals("global-thread-pool"))
			parseThreadPool(node);
		else if (name.equals("work-manager-thread-pool"))
			parseWorkManagerThreadPool(node);
		else if (name.equals("thread-pool"))
			parseNewFormatThreadPool(node);
		else if (name.equals("custom-thread-pool"))
			parseCustomThreadPool(node);
		else if (name.equals("metric-collector"))
			parseMetricCollector(node);
		else if (name.equals("max-http-connections"))
			parseHttpConnection(node);
		else if (name.equals("init-library")){
			parseInitLibrary(node);
		} else if (name.equals("library")) {
			throw new InstantiationException(
					"Illegal tag, 'library': The library tag has moved from config/server.xml to config/application.xml, please update your configuration manually or reinstall.");
		} else if (name.equals("shared-library"))
			parseSharedLibrary(node);
		else if (name.equals("principals")) {
			throw new InstantiationException(
					"Illegal tag, 'principals': The principals link tag has moved from config/server.xml to config/application.xml, please update your configuration manually or reinstall.");
		} else if (name.equals("ssl-config"))
			this.sslConfig = new SSLConfig(node, getURL());
		else
			super.parseDeploymentMainNode(node);
	}

	/**
	 * Reads one web-site file, resolved against this config's URL, under the given parent config.
	 * Init errors are rethrown with the site path added to the message.
	 */
	protected XMLHttpSiteConfig parseHttpSiteConfig(String path, XMLServerConfig parent)
			throws InstantiationException {
		try {
			URL url = ConfigUtils.getURL(getURL(), path);
			XMLHttpSiteConfig config = new XMLHttpSiteConfig(parent, this);
			// A site is named by the path of its file, e.g. "./default-web-site.xml".
			config.setName(path);
			try {
				config.init(url);
			} catch (InstantiationException e) {
				InstantiationException ie = new InstantiationException(
						"Error initializing web-site at " + path + ": "
								+ e.getMessage());
				ie.initCause(e);
				throw ie;
			}
			return config;
		} catch (MalformedURLException e) {
			throw new InstantiationException("Invalid URL: " + path);
		} catch (IOException e) {
			throw new InstantiationException("Could not read web-site config file: "
					+ path);
		}
	}

	/**
	 * Stores only the attributes that are present, so a compiler element missing one keeps any
	 * earlier value in compilerSettings.
	 */
	private void parseCompiler(Node parent) {
		String executable = XMLUtils.getNodeAttribute(parent, "executable");
		String classpath = XMLUtils.getNodeAttribute(parent, "classpath");
		if (executable != null) addCompilerSetting("executable", executable);
		if (classpath != null) addCompilerSetting("classpath", classpath);
	}

	/**
	 * Writes the java-compiler attributes into the CompilerFactory instance shared by the whole
	 * process, then validates them. A name is required; an in-process compiler other than javac
	 * ignores bindir with a warning, and an out-of-process compiler other than javac must give
	 * bindir.
	 */
	private void parseJavaCompiler(Node parent) throws InstantiationException {
		CompilerFactory cs = CompilerFactory.instance();

		cs.setName(XMLUtils.getNodeAttribute(parent, "name"));
		cs.setInProcess(XMLUtils.getNodeAttribute(parent, "in-process"));
		cs.setDir(XMLUtils.getNodeAttribute(parent, "bindir"));
		cs.setExt(XMLUtils.getNodeAttribute(parent, "extdirs"));
		cs.setEncoding(XMLUtils.getNodeAttribute(parent, "encoding"));
		cs.setDebug(XMLUtils.getNodeAttribute(parent, "debug"));
		cs.setOptions(XMLUtils.getNodeAttribute(parent, "options"));

		// Validation runs after all the setters, so the factory keeps the new values even when
		// this throws.
		if (cs.getName() == null) throw new InstantiationException(
				"'name' attribute not specified in 'java-compiler' element");

		if (cs.isInProcess()) {

			if ((cs.getDir() != null) && (!cs.isJavac())) {
				m_logger.warning("'bindir' attribute ignored for in process "
						+ cs.getName() + " compiler. "
						+ "Make sure it is in your classpath.");
			}
		} else {

			if ((cs.getDir() == null) && (!cs.isJavac())) {
				throw new InstantiationException(
						"'bindir' attribute not specified for " + "out of process compiler '" + cs.getName() + "'");
			}
		}
	}

	/**
	 * Records site paths in document order, including a null path when the attribute is missing.
	 * The first site whose default attribute is exactly true sets defaultSiteIndex, and a second
	 * one throws.
	 */
	private void parseWebSite(Node parent) throws InstantiationException {
		if (this.siteConfigPaths == null)
			this.siteConfigPaths = new ArrayList();
		this.siteConfigPaths.add(XMLUtils.getNodeAttribute(parent, "path"));
		if (!"true".equals(XMLUtils.getNodeAttribute(parent, "default")))
			return;
		if (this.defaultSiteIndex != -1) {
			throw new InstantiationException(
					"Only one web-site can set default attribute to true");
		}

		// The path was added before this point, so size()-1 is this site's index; for example, the
		// third web-site element gives index 2.
		this.defaultSiteIndex = (this.siteConfigPaths.size() - 1);
	}

	/**
	 * Each call replaces the previous collector, and without a classname both fields end up null.
	 * Otherwise, each init-param child with a param-name adds one entry; a missing param-value
	 * stores null, and a repeated name keeps the last value.
	 */
	protected void parseMetricCollector(Node parent) {
		m_metricCollectorClassName = null;
		m_metricCollectorParams = null;

		String classname = XMLUtils.getNodeAttribute(parent, "classname");
		if (classname == null)
			return;

		m_metricCollectorClassName = classname;

		NodeList list = parent.getChildNodes();
		if (list == null)
			return;

		m_metricCollectorParams = new HashMap();
		for (int i = 0; i < list.getLength(); i++) {
			Node param = list.item(i);
			String nodeName = param.getNodeName();
			if (nodeName.equals("init-param")) {
				// found an init param we can read it in
				NodeList nameValueList = param.getChildNodes();
				String name = null;
				String value = null;
				for (int nv = 0; nv < nameValueList.getLength(); nv++) {
					Node nameOrValueNode = nameValueList.item(nv);
					String nameOrValue = nameOrValueNode.getNodeName();
					if (nameOrValue.equals("param-name"))
						name = XMLUtils.getStringValue(nameOrValueNode);
					else if (nameOrValue.equals("param-value"))
						value = XMLUtils.getStringValue(nameOrValueNode);
				}
				if (name != null)
					m_metricCollectorParams.put(name, value);
			}
		}
	}

	/**
	 * A DOMException from the pool reader is converted, keeping only its message.
	 */
	private void parseThreadPool(Node parent) throws InstantiationException {
		try {
			_applicationServerThreadPoolConfig.read(parent);
		} catch (DOMException e) {
			throw new InstantiationException("Parse global-thread-pool error: "
					+ e.getMessage());
		}
	}

	private void parseCustomThreadPool(Node parent)
			throws InstantiationException {
		try {
			_applicationServerThreadPoolConfig.readCustomThreadPool(parent);
		} catch (DOMException e) {
			throw new InstantiationException("Parse global-thread-pool error: "
					+ e.getMessage());
		}
	}

	/**
	 * A thread-pool named jca configures the work-manager pool; any other name goes to the
	 * application-server pool.
	 */
	private void parseNewFormatThreadPool(Node parent)
			throws InstantiationException {
		if (XMLUtils.getNodeAttribute(parent, "name").equals("jca")) {
			parseWorkManagerThreadPool(parent);
		} else
			try {
				_applicationServerThreadPoolConfig.readNewFormat(parent);
			} catch (DOMException e) {
				throw new InstantiationException(
						"Parse global-thread-pool error: " + e.getMessage());
			}
	}

	/**
	 * The minimum pool size is checked right after reading, so a bad value fails while parsing.
	 */
	private void parseWorkManagerThreadPool(Node parent)
			throws InstantiationException {
		try {
			_workManagerThreadPoolConfig.read(parent);
			_workManagerThreadPoolConfig.validateMinPoolSize();
		} catch (DOMException ex2) {
			throw new InstantiationException("Parse work-manager-pool error: "
					+ ex2.getMessage());
		}
	}

	/**
	 * Each of the three numeric attributes is parsed separately. A missing or non-numeric one is
	 * skipped without notice and its field keeps its earlier value. The element's text becomes the
	 * redirect URL.
	 */
	private void parseHttpConnection(Node node) {
		try {
			maxHttpConnections = Integer.parseInt(XMLUtils.getNodeAttribute(
					node, "value"));
		} catch (Exception e) {
		}
		maxHttpConnectionsRedirectURL = XMLUtils.getStringValue(node);
		try {
			httpSocketBacklog = Integer.parseInt(XMLUtils.getNodeAttribute(
					node, "socket-backlog"));
		} catch (Exception ee) {
		}
		try {
			maxHttpConnectionQueueTimeout = Integer.parseInt(XMLUtils
					.getNodeAttribute(node, "max-connections-queue-timeout"));
		} catch (Exception e) {
		}
	}

	/**
	 * The id attribute is used only when getOPMNEnabled returns false, and it is then also passed
	 * to the server class. A non-numeric id or port throws.
	 */
	private void parseCluster(Node parent) throws InstantiationException {
		if (!OC4JServer.getOPMNEnabled()) {
			String idString = XMLUtils.getNodeAttribute(parent, "id");
			if (idString != null) {
				try {
					nodeID = Long.parseLong(idString);
					OC4JServer.setNodeId(nodeID);
				} catch (NumberFormatException e) {
					throw new InstantiationException("Invalid cluster id: "
							+ e.getMessage());
				}

			}

		}
		// Read back in every case, so the field reflects the server class's id even when the
		// attribute was ignored or missing.
		nodeID = OC4JServer.getNodeId();
		String portString = XMLUtils.getNodeAttribute(parent, "port");
		if (portString != null)
			try {
				int port = Integer.parseInt(portString);
				clusterPort = port;
			} catch (NumberFormatException e) {
				throw new InstantiationException("Invalid cluster port: "
						+ e.getMessage());
			}
	}

	/**
	 * Only true or false, in any case, change the setting; any other value leaves it as it was.
	 */
	private void parseSFSB(Node parent) {
		String enablePassivationString = XMLUtils.getNodeAttribute(parent,
				"enable-passivation");

		if ((enablePassivationString != null)
				&& (("true".equalsIgnoreCase(enablePassivationString)) || ("false"
						.equalsIgnoreCase(enablePassivationString))))
			sfsbEnablePassivation = "true"
					.equalsIgnoreCase(enablePassivationString);
	}

	/**
	 * The path attribute may list several entries separated by semicolons, tabs or line breaks;
	 * for example, a.jar;lib/b.jar adds two PathElements.
	 */
	private void parseInitLibrary(Node node) {
		if (initLibraryPaths == null) initLibraryPaths = new ArrayList();
		StringTokenizer tokenizer = new StringTokenizer(XMLUtils
				.getNodeAttribute(node, "path"), ";\n\r\t");
		while (tokenizer.hasMoreElements()) {
			String pathToken = (String) tokenizer.nextElement();
			initLibraryPaths.add(new PathElement(pathToken, true));
		}
	}

	/**
	 * A later shared-library element with the same name and version replaces the earlier one. The
	 * removal step also throws when the element gives no name or no version.
	 */
	private void parseSharedLibrary(Node node) throws InstantiationException {
		try {
			if (sharedLibraries == null)
				sharedLibraries = new ArrayList();
			SharedLibraryElement shLib = new SharedLibraryElement();
			shLib.read(node);

			removeSharedLibrary(shLib.getName(), shLib.getVersion());
			sharedLibraries.add(shLib);
		} catch (DOMException domEx) {
			throw new InstantiationException(
					"Error parsing shared-library tag: " + domEx.getMessage());
		}
	}

	public String getMetricCollectorClassName() {
		return m_metricCollectorClassName;
	}

	public Map getMetricCollectorParams() {
		return m_metricCollectorParams;
	}

	/**
	 * Creates the map on first use; a later setting with the same name overwrites the earlier one.
	 */
	public synchronized void addCompilerSetting(String name, String value) {
		if (this.compilerSettings == null)
			this.compilerSettings = new HashMap();
		this.compilerSettings.put(name, value);
	}

	/**
	 * The server is active unless active is false, in any case; a missing attribute means active.
	 */
	private void parseJMSServerConfig(Node node) {
		jmsServerPath = XMLUtils.getNodeAttribute(node, "path");
		jmsServerActive = !"false".equalsIgnoreCase(XMLUtils.getNodeAttribute(
				node, "active"));
	}

	/**
	 * Same rule as jms-config: only active=false, in any case, turns it off.
	 */
	private void parseRMIServerConfig(Node node) {
		rmiServerPath = XMLUtils.getNodeAttribute(node, "path");
		rmiServerActive = !"false".equalsIgnoreCase(XMLUtils.getNodeAttribute(
				node, "active"));
	}

	private void parseTransactionManagerConfig(Node node) {
		transactionManagerXMLPath = XMLUtils.getNodeAttribute(node, "path");
	}

	private void parseSepConfig(Node node) {
		sepPath = XMLUtils.getNodeAttribute(node, "path");
	}

	public synchronized int getConnectionLimit() {
		return maxHttpConnections;
	}

	public int getSocketBacklog() {
		return httpSocketBacklog;
	}

	public int getConnectionLimitWaitTimeout() {
		return maxHttpConnectionQueueTimeout;
	}

	public synchronized String getConnectionLimitRedirectURL() {
		return maxHttpConnectionsRedirectURL;
	}

	/**
	 * Returns the live list, or an immutable empty list before any site has been parsed.
	 */
	public synchronized List getSiteConfigs() {
		if (this.siteConfigs == null) return Collections.EMPTY_LIST;
		return this.siteConfigs;
	}

	/**
	 * File part of the javacache path resolved against this config's URL; any exception during
	 * resolution yields null.
	 */
	public String getJavacachePath() {
		try {
			URL url = ConfigUtils.getURL(getURL(), javacachePath);
			return url.getFile();
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * File part of the logging configuration path resolved against this config's URL; null when
	 * the path is unset or resolution throws.
	 */
	public String getJ2EELoggingConfigurationPath() {
		if (this.J2EELoggingConfigurationPath == null)
			return null;
		try {
			URL url = ConfigUtils.getURL(getURL(), this.J2EELoggingConfigurationPath);
			return url.getFile();
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Clears derived state, the failure lists and the JMS caches before the superclass update
	 * runs. The parse methods append to the site, application and startup or shutdown lists, so
	 * these start out empty here.
	 */
	public synchronized void update() throws InstantiationException {
		this.globalWebAppSettingsConfig = null;
		this.siteConfigPaths = new ArrayList();
		this.siteConfigs = new ArrayList();
		this.applicationConfigReferences = null;
		this.jmsServerConfig = null;
		this.jmsServerConfig2 = null;
		this.failureSiteConfigPaths = new ArrayList();
		this.failureApplicationConfigReferences = new ArrayList();
		this.defaultSiteIndex = -1;
		// Same MBean cleanup for the older JMS implementation as in reset.
		if (!useNewJMSServer()) XMLJMSServerConfig.removeAllJMSResourceMBeans();
		this.defaultSiteConfig = null;
		this.defaultSiteIndex = -1;
		if (startupClasses != null)
			startupClasses.clear();
		if (shutdownClasses != null)
			shutdownClasses.clear();
		super.update();
	}

	protected void verifyDocumentType(String name) throws InstantiationException {
		if (!name.equals("application-server"))
			throw new InstantiationException(getName() + " contained a " + name
					+ " file, not an application-server file as expected");
	}

	/**
	 * Writes the configuration as an application-server document. Root attributes come one per
	 * line and mostly only when they differ from their defaults. Child elements follow in a fixed
	 * order, which the parse side does not require.
	 */
	protected void writeConfig(PrintWriter out) throws IOException {
		String indention = "";
		out.println("<?xml version=\"1.0\"?>");
		out.println();
		out.print(indention + "<application-server "
					+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"http://xmlns.oracle.com/oracleas/schema/application-server-10_1.xsd\" "
					+ "");
		if (this.secure) {
			out.println(" secure=\"true\"");
		}
		if (localhostIsAdmin)
			out.println(" localhostIsAdmin=\"" + localhostIsAdmin + "\"");
		if (this.applicationDirectory != null) {
			out
					.println(" application-directory=\""
							+ XMLUtils
									.encode(this.applicationDirectory)
							+ "\"");
		}
		if (this.checkForUpdates != null) {
			out.println(" check-for-updates=\"" + this.checkForUpdates + "\"");
		}
		if (this.autoDeploymentDirectoryPath != null) {
			out.println(" application-auto-deploy-directory=\""
					+ this.autoDeploymentDirectoryPath + "\"");
		}
		if (this.deploymentContextPath != null) {
			out.println(" deployment-directory=\""
					+ XMLUtils.encode(this.deploymentContextPath)
					+ "\"");
		}
		if (this.connectorDirectory != null) {
			out.println(" connector-directory=\""
					+ XMLUtils.encode(this.connectorDirectory)
					+ "\"");
		}
		// The wildcard address is the default and is not written; any other address is written as
		// its host name.
		if (!getAddress().equals(NetUtils.ZERO_ADDRESS))
			out.println(" default-host=\"" + getAddress().getHostName() + "\"");
		// Recovery procedure 1 (automatic) is the default and is left out.
		if (this.recoveryProcedure != 1)
			out.println(" recovery-procedure=\""
					+ getRecoveryProcedureName(this.recoveryProcedure) + "\"");
		if (this.sharedLibrariesDirectory != null) {
			out.println(" shared-libraries-directory=\""
					+ XMLUtils.encode(this.sharedLibrariesDirectory)
					+ "\"");
		}
		// Interval and granularity values of 0 or below count as unset.
		if (getTaskManagerInterval() > 0L) {
			out.println(" taskmanager-interval=\"" + getTaskManagerInterval()
					+ "\"");
		}
		if (getTaskManagerGranularity() > 0L) {
			out.println(" taskmanager-granularity=\""
					+ getTaskManagerGranularity() + "\"");
		}
		if (getGlobalJNDILookupEnabled())
			out.println(" global-jndi-lookup-enabled=\""
					+ getGlobalJNDILookupEnabled() + "\"");
		if (getEnvironmentNamingURLFactoryEnabled())
			out.println(" environment-naming-url-factory-enabled=\""
					+ getEnvironmentNamingURLFactoryEnabled() + "\"");

		// Closes the root start tag; the schema version numbers are fixed.
		out.println(" schema-major-version=\"10\" schema-minor-version=\"0\" >");

		if (this.sharedLibraries != null) {
			for (int i = 0; i < sharedLibraries.size(); i++) {
				SharedLibraryElement shLib = (SharedLibraryElement) sharedLibraries
						.get(i);
				shLib.write(out, indention + "\t");
			}
		}
		if (this.rmiServerPath != null) {
			out.print(indention + "\t<rmi-config");
			if (!this.rmiServerActive) out.print(" active=\"false\"");
			out.println(" path=\"" + XMLUtils.encode(this.rmiServerPath)
					+ "\" />");
		}
		if (this.sepPath != null) {
			out.print(indention + "\t<sep-config");
			out.println(" path=\"" + XMLUtils.encode(this.sepPath) + "\" />");
		}
		if (this.jmsServerPath != null) {
			out.print(indention + "\t<jms-config");
			if (!this.jmsServerActive) out.print(" active=\"false\"");
			out.println(" path=\"" + XMLUtils.encode(this.jmsServerPath)
					+ "\" />");
		}
		if (this.javacachePath != null) {
			out.print(indention + "\t<javacache-config");
			out.println(" path=\"" + XMLUtils.encode(this.javacachePath)
					+ "\" />");
		}
		if (this.J2EELoggingConfigurationPath != null) {
			out.print(indention + "\t<j2ee-logging-config");
			out.println(" path=\"" + XMLUtils.encode(this.J2EELoggingConfigurationPath)
					+ "\" />");
		}
		if (this.logConfig != null) {
			this.logConfig.write(out, indention + "\t");
		}
		// This element reflects the shared CompilerFactory state rather than a field of this
		// class, and it is written only once the factory is configured.
		if (CompilerFactory.instance().isConfigured()) {
			out.print(indention + "\t<java-compiler");
			out.print(" name=\""
					+ XMLUtils
							.encode(CompilerFactory.instance().getName())
					+ "\"");

			if (CompilerFactory.instance().isInProcess()) {
				out.print(" in-process=\"true\"");
			} else {
				out.print(" in-process=\"false\"");
			}

			if (CompilerFactory.instance().getEncoding() != null) {
				out.print(" encoding=\""
						+ XMLUtils.encode(CompilerFactory
								.instance().getEncoding()) + "\"");
			}
			// Options equal to the factory default are left out.
			if ((CompilerFactory.instance().getOptions() != null)
					&& (!CompilerFactory.instance()
							.isOptionsDefault())) {
				out.print(" options=\""
						+ XMLUtils.encode(CompilerFactory
								.instance().getOptions()) + "\"");
			}
			if (CompilerFactory.instance().getDir() != null) {
				out.print(" bindir=\""
						+ XMLUtils.encode(CompilerFactory
								.instance().getDir()) + "\"");
			}
			if (CompilerFactory.instance().getExt() != null) {
				out.print(" extdirs=\""
						+ XMLUtils.encode(CompilerFactory
								.instance().getExt()) + "\"");
			}
			if (CompilerFactory.instance().isDebug()) {
				out.print(" debug=\"true\"");
			}
			out.println(" />");
		}

		// The global application comes first, then each application reference in list order, which
		// after postInit puts parents before children.
		if (this.defaultApplicationConfigReference != null) {
			defaultApplicationConfigReference.writeXML(out, indention + "\t");
		}
		if (this.applicationConfigReferences != null) {
			XMLUtils.writeAll(this.applicationConfigReferences, out, indention
					+ "\t");
		}

		if (this.globalWebAppSettingsPath != null) {
			out.println(indention + "\t<global-web-app-config path=\""
					+ this.globalWebAppSettingsPath + "\" />");
		}
		if (this.transactionManagerXMLPath != null) {
			out.println("\t<transaction-manager-config path=\""
					+ this.transactionManagerXMLPath + "\" />");
		}
		// The element appears when any of the four HTTP limits differs from its default. A
		// negative backlog is never written, and a redirect URL becomes the element's text instead
		// of a self-closing tag.
		if ((this.maxHttpConnections != 1000000)
				|| (this.maxHttpConnectionsRedirectURL != null)
				|| (this.maxHttpConnectionQueueTimeout != 10)
				|| (this.httpSocketBacklog != 30)) {
			out.print(indention + "\t<max-http-connections ");
			if (this.maxHttpConnections != 1000000)
				out.print(" value=\"" + this.maxHttpConnections + "\"");
			if (this.maxHttpConnectionQueueTimeout != 10) {
				out
						.print(" max-connections-queue-timeout=\""
								+ this.maxHttpConnectionQueueTimeout
								+ "\"");
			}
			if ((this.httpSocketBacklog >= 0)
					&& (this.httpSocketBacklog != 30)) {
				out.print(" socket-backlog=\"" + this.httpSocketBacklog + "\"");
			}
			if (this.maxHttpConnectionsRedirectURL != null)
				out.println(">" + XMLUtils.encode(this.maxHttpConnectionsRedirectURL)
						+ "</max-http-connections>");
			else {
				out.println(" />");
			}
		}
		if (this.defaultSiteConfigPath != null) {
			out.println(indention + "\t<global-site-config path=\""
					+ XMLUtils.encode(this.defaultSiteConfigPath)
					+ "\" />");
		}
		// Sites are written in list order, with default=true on the entry at defaultSiteIndex;
		// store may have appended failed paths to this list for the time of the write.
		if (this.siteConfigPaths != null) {
			for (int i = 0; i < this.siteConfigPaths.size(); i++) {
				if (i == this.defaultSiteIndex) {
					out.println(indention + "\t<web-site default=\"true\" path=\""
							+ XMLUtils
									.encode((String) this.siteConfigPaths
											.get(i)) + "\" />");
				} else {
					out.println(indention + "\t<web-site path=\""
							+ XMLUtils
									.encode((String) this.siteConfigPaths
											.get(i)) + "\" />");
				}
			}

		}
		if (this.compilerSettings != null) {
			out.print(indention + "\t<compiler");
			if (this.compilerSettings.get("executable") != null) {
				out.print(" executable=\""
						+ XMLUtils
								.encode(this.compilerSettings.get(
										"executable").toString())
						+ "\"");
			}
			if (this.compilerSettings.get("classpath") != null)
				out.print(" classpath=\""
						+ XMLUtils
								.encode(this.compilerSettings.get(
										"classpath").toString())
						+ "\"");
			out.println(" />");
		}
		this._applicationServerThreadPoolConfig.write(out, indention + "\t");
		this._workManagerThreadPoolConfig.write(out, indention + "\t");

		// Each parameter name and value is written on its own indented line inside param-name and
		// param-value. An empty or missing map gives a self-closing element.
		if (m_metricCollectorClassName != null) {
			out.print(indention + "\t<metric-collector classname=\""
					+ m_metricCollectorClassName + "\"");
			if (m_metricCollectorParams != null
					&& !m_metricCollectorParams.isEmpty()) {
				out.println(">");
				Iterator i = m_metricCollectorParams.entrySet().iterator();
				while (i.hasNext()) {
					Map.Entry entry = (Map.Entry) i.next();
					out.println(indention + "\t  <init-param>");
					out.println(indention + "\t    <param-name>");
					out.println(indention + "\t      " + entry.getKey());
					out.println(indention + "\t    </param-name>");
					out.println(indention + "\t    <param-value>");
					out.println(indention + "\t      " + entry.getValue());
					out.println(indention + "\t    </param-value>");
					out.println(indention + "\t  </init-param>");
				}
				out.println(indention + "\t</metric-collector>");
			} else
				out.println("/>");
		}
		// A zero id and a zero port count as unset and are left out; either one alone produces the
		// element.
		if ((this.nodeID != 0L) || (this.clusterPort != 0)) {
			out.print(indention + "\t<cluster ");
			if (this.nodeID != 0L) out.print(" id=\"" + this.nodeID + "\"");
			if (this.clusterPort != 0)
				out.print(" port=\"" + this.clusterPort + "\"");
			out.println(" />");
		}
		// Only the non-default value false is written.
		if (!this.sfsbEnablePassivation) {
			out.print(indention + "\t<sfsb-config");

			out.print(" enable-passivation=\"" + sfsbEnablePassivation + "\"");
			out.println(" />");
		}

		// Extension providers write their own elements here, matching those they consumed in
		// parseDeploymentMainNode.
		if (ApplicationServer.serverExtensionProviders != null) {
			for (int i = 0; i < ApplicationServer.serverExtensionProviders.length; i++) {
				ApplicationServer.serverExtensionProviders[i]
						.writeApplicationServerMainNodes(this, out, indention
								+ "\t");
			}
		}
		if (initLibraryPaths != null) {
			for (int i = 0; i < initLibraryPaths.size(); i++) {
				PathElement elem = (PathElement) initLibraryPaths.get(i);
				out.println(indention + "\t<init-library path=\""
						+ XMLUtils.encode(elem.getPathName()) + "\" />");
			}
		}
		// Startup and shutdown classes each get their wrapper element only when the list is
		// non-empty.
		if ((startupClasses != null) && (!startupClasses.isEmpty())) {
			out.println(indention + "\t<startup-classes>");
			Iterator iter = startupClasses.iterator();
			while (iter.hasNext()) {
				ClassDescriptor cd = (ClassDescriptor) iter.next();
				cd.writeXML(out, indention + "\t\t", true);
			}
			out.println(indention + "\t</startup-classes>");
		}

		if ((shutdownClasses != null) && (!shutdownClasses.isEmpty())) {
			out.println(indention + "\t<shutdown-classes>");
			Iterator iter = shutdownClasses.iterator();
			while (iter.hasNext()) {
				ClassDescriptor cd = (ClassDescriptor) iter.next();
				cd.writeXML(out, indention + "\t\t", false);
			}
			out.println(indention + "\t</shutdown-classes>");
		}
		if (null != this.sslConfig)
			this.sslConfig.writeXML(out, indention);
		out.println(indention + "</application-server>");
	}

	/**
	 * A change to the global site file also counts as an update of this config.
	 */
	public boolean isUpdated() {
		if ((this.defaultSiteConfig != null) && (this.defaultSiteConfig.isUpdated())) {
			return true;
		}
		return super.isUpdated();
	}

	/**
	 * Builds the RMI configuration once, but only when rmi-config gave a path and is active. The
	 * cache is checked first; reset clears it and update does not. Null is returned when RMI is
	 * not configured.
	 */
	public synchronized RMIServerConfig getRMIServerConfig()
			throws InstantiationException {
		if (rmiServerConfig != null) return rmiServerConfig;
		if ((rmiServerPath != null) && (rmiServerActive)) {
			try {
				URL url = ConfigUtils.getURL(getURL(), rmiServerPath);
				XMLRMIServerConfig config = new XMLRMIServerConfig(this);
				try {
					config.init(url);
				} catch (InstantiationException e) {
					throw new InstantiationException(
							"Error parsing rmi-server config at " + url + ": "
									+ e.getMessage());
				}
				rmiServerConfig = config;
			} catch (MalformedURLException e) {
				throw new InstantiationException("Invalid URL: " + rmiServerPath);
			} catch (IOException e) {
				throw new InstantiationException("Could not read RMI config file: "
						+ rmiServerPath
						+ (e.getMessage() == null ? "" : ": " + e.getMessage()));
			}
		}
		return rmiServerConfig;
	}

	/**
	 * Returns the live map, which is null when no compiler element was read.
	 */
	public synchronized Map getCompilerSettings() {
		return this.compilerSettings;
	}

	/**
	 * A new, non-synthetic context for a web app of the given archive; nothing is cached here.
	 */
	public synchronized XMLHttpApplicationConfigContext getHttpApplicationConfigContext(
			EnterpriseArchive archive, String name, boolean shared, URL url,
			String path, XMLHttpApplicationConfigContext parent, String root,
			UserManager parentUserManager, long maxInactivityTime,
			boolean preload) throws InstantiationException {
		return new XMLHttpApplicationConfigContext(archive, name, url, path,
				parent, root, parentUserManager, maxInactivityTime, preload,
				shared, false, null);
	}

	public synchronized boolean isSecure() {
		return this.secure;
	}

	public synchronized boolean isLocalhostIsAdmin() {
		return this.localhostIsAdmin;
	}

	public synchronized long getTaskManagerGranularity() {
		return this.taskManagerGranularity;
	}

	public synchronized ApplicationConfig getDefaultApplicationConfig()
			throws InstantiationException {
		return this.defaultApplicationConfig;
	}

	public synchronized ApplicationConfigReference getSystemApplicationConfigReference()
	throws InstantiationException {
		return this.systemApplicationConfigReference;
	}

	public synchronized ApplicationConfig getSystemApplicationConfig()
			throws InstantiationException {
		return this.systemApplicationConfig;
	}
	public synchronized ApplicationConfigReference getDefaultApplicationConfigReference()
			throws InstantiationException {
		return this.defaultApplicationConfigReference;
	}

	public synchronized List getApplicationConfigs()
			throws InstantiationException {
		if (this.applicationConfigReferences == null) {
			return Collections.EMPTY_LIST;
		}
		return this.applicationConfigReferences;
	}

	/**
	 * Builds a new archive on each call instead of reusing one; a null name resolves to the global
	 * application.
	 */
	public ApplicationConfig getApplicationConfig(String appName)
			throws InstantiationException {
		ApplicationConfigReference reference = getApplicationConfigReference(appName);
		return parseApplicationConfigReference(reference);
	}

	/**
	 * The archive of a reference not yet added to this config (ServerApplicationInstallation). The
	 * parent config is the one the reference's parent name resolves to.
	 */
	public EnterpriseArchive parseApplicationConfig(ApplicationConfigReference reference,
			ServerConfig parent) throws InstantiationException {
		return (EnterpriseArchive) parseApplicationConfigReference(reference);
	}

	/**
	 * Builds a new EnterpriseArchive for a reference after choosing its parent: none for the
	 * system application itself, the system archive when the parent is the system application, the
	 * global archive when the parent is unnamed or is the global application, and otherwise a
	 * parent archive built by recursion. Every exception is wrapped with the reference's name.
	 */
	private ApplicationConfig parseApplicationConfigReference(
			ApplicationConfigReference reference) throws InstantiationException {
		try {

			String parentName = reference.getParentName();
			ApplicationConfig parentConfig;

			// Names are compared, so systemApplicationConfigReference must already have been set
			// by InitSystemApplication.
			if (reference.getName().equals(systemApplicationConfigReference.getName())) {
				parentConfig = null;
			} else {
				if ((parentName != null) && (parentName.equals(systemApplicationConfigReference.getName()))) {
					parentConfig = systemApplicationConfig;
				} else if ((parentName == null)
						|| (parentName
								.equals(this.defaultApplicationConfigReference
										.getName()))) {
					parentConfig = this.defaultApplicationConfig;
				} else {
					// The recursion builds a new parent archive each time; when c's parent is b
					// and b's parent is a, building c builds b and a again.
					parentConfig = parseApplicationConfigReference(getApplicationConfigReference(parentName));
				}
			}

			// Example: with deployment-directory ../deploy and an application named shop that has
			// no descriptor URL, ../deploy/shop is resolved against this file's URL; [none], in
			// any case, turns this off.
			URL deploymentURL = reference.getDeploymentDescriptorURL();
			if ((deploymentURL == null)
					&& (this.deploymentContextPath != null)
					&& (!"[none]".equalsIgnoreCase(reference.deploymentDirectoryPath))) {
				deploymentURL = ConfigUtils.getURL(getURL(),
						this.deploymentContextPath + "/" + reference.getName());
			}
			Map extraParams = null;

			return new EnterpriseArchive(reference.getName(), reference
					.getURL(), deploymentURL, this, parentConfig,
					this.autoUnpackEnterpriseArchives, extraParams);
		} catch (Exception e) {
			InstantiationException ie = new InstantiationException(
					"Unable to get ApplicationConfig for "
							+ reference.getName() + " : " + e.getMessage());
			ie.initCause(e);
			throw ie;
		}
	}

	/**
	 * Built on the first call from globalWebAppSettingsPath, with the global application as
	 * archive and user-manager source, then cached until flushGlobalWebAppConfig or update clears
	 * it. Returns null when no global-web-app-config was given, and it needs postInit to have
	 * built the global application.
	 */
	public synchronized HttpApplicationConfigContext getDefaultHttpApplicationConfig()
			throws InstantiationException {
		if (this.globalWebAppSettingsConfig == null) {
			if (this.globalWebAppSettingsPath == null) {
				return null;
			}
			this.globalWebAppSettingsConfig = new XMLHttpApplicationConfigContext(
					this.defaultApplicationConfig, "global web-app",
					getURL(), this.globalWebAppSettingsPath, null, null,
					getDefaultApplicationConfig().getUserManager(), -1L,
					true, false, false, null);
		}

		return this.globalWebAppSettingsConfig;
	}

	/**
	 * A reference whose name is already present replaces the old one with a warning and is
	 * appended at the end, so a replaced name loses its old position.
	 */
	public synchronized void addApplicationConfigReference(
			ApplicationConfigReference reference) {
		if (this.applicationConfigReferences == null) {
			this.applicationConfigReferences = new ArrayList();
		} else {
			for (int i = 0; i < this.applicationConfigReferences.size(); i++) {
				ApplicationConfigReference other = (ApplicationConfigReference) this.applicationConfigReferences
						.get(i);

				if (other.getName().equals(reference.getName())) {
					this.applicationConfigReferences.remove(i);

					System.err.println("WARNING: application \""
							+ other.getName()
							+ "\" is defined twice in server.xml, "
							+ other.getURL().getPath() + " and "
							+ reference.getURL().getPath());
				}
			}
		}
		this.applicationConfigReferences.add(reference);
	}

	/**
	 * A null name or the global application's name returns the global reference; any other name is
	 * searched linearly in the list.
	 */
	public ApplicationConfigReference getApplicationConfigReference(
			String appName) throws InstantiationException {
		if ((appName == null)
				|| (appName.equals(this.defaultApplicationConfigReference
						.getName()))) {
			return this.defaultApplicationConfigReference;
		}
		if (this.applicationConfigReferences == null) {
			return null;
		}
		for (int i = 0; i < this.applicationConfigReferences.size(); i++) {
			ApplicationConfigReference reference = (ApplicationConfigReference) this.applicationConfigReferences
					.get(i);

			if (reference.getName().equals(appName)) {
				return reference;
			}
		}
		return null;
	}

	/**
	 * Copies the server class's node id on the first call made while the field is 0.
	 */
	public synchronized long getNodeID() {
		if (nodeID == 0L)
			nodeID = OC4JServer.getNodeId();
		return nodeID;
	}

	public synchronized void setNodeID(long nodeID) {
		this.nodeID = nodeID;
	}

	public int getClusterPort() {
		return clusterPort;
	}

	public synchronized boolean getSFSBEnablePassivation() {
		return this.sfsbEnablePassivation;
	}

	public synchronized void removeApplication(String name) {
		if (applicationConfigReferences == null) return;
		for (int i = 0; i < applicationConfigReferences.size(); i++) {
			ApplicationConfigReference reference = (ApplicationConfigReference) applicationConfigReferences
					.get(i);
			if (reference.getName().equals(name))
				applicationConfigReferences.remove(i);
		}
	}

	/**
	 * Parses a schema file once per path string and caches it, so the same file under two
	 * spellings of its path is parsed twice. Read errors are not cached, so a later call tries
	 * again.
	 */
	public synchronized DatabaseSchema getDatabaseSchema(String path)
			throws InstantiationException {
		if (databaseSchemas == null) {
			databaseSchemas = new HashMap();
		}
		DatabaseSchema schema = (DatabaseSchema) databaseSchemas.get(path);
		if (schema != null) {
			return schema;
		}
		// A schema not read yet is read from its path, resolved against this config file.
		try {
			schema = new DatabaseSchema(XMLUtils.getRootNode(com.dorbevel.io.IOUtils.getContent(
					ConfigUtils.getURL(getURL(), path)), this, path), path);
			databaseSchemas.put(path, schema);
			return schema;
		} catch (IOException e) {
		}
		throw new InstantiationException("Error finding database-schema at: "
				+ path);
	}

	public synchronized void flushGlobalWebAppConfig() {
		this.globalWebAppSettingsConfig = null;
	}

	/**
	 * Resolved against this config's URL and made absolute, falling back to ../shared-lib; for a
	 * config at /srv/config/server.xml, resolving it as a relative URL gives /srv/shared-lib.
	 */
	public String getSharedLibrariesDirectory() throws IOException {
		return new File(ConfigUtils.getURL(
				getURL(),
				sharedLibrariesDirectory == null ? "../shared-lib"
						: sharedLibrariesDirectory).getFile())
				.getAbsolutePath();
	}

	/**
	 * Removes matching entries from both parallel lists at the same index so they stay aligned.
	 */
	public synchronized void removeSite(HttpSiteConfig config) {
		for (int i = 0; i < siteConfigs.size(); i++)
			if (siteConfigs.get(i).equals(config)) {
				siteConfigPaths.remove(i);
				siteConfigs.remove(i);
			}
	}

	public String getApplicationDirectory() throws IOException {
		return new File(ConfigUtils.getURL(
				getURL(),
				this.applicationDirectory == null ? "../applications"
						: this.applicationDirectory).getFile())
				.getAbsolutePath();
	}

	/**
	 * Unresolved form of the application directory, with the same default as
	 * getApplicationDirectory.
	 */
	public String getApplicationDirectoryString() {
		return this.applicationDirectory == null ? "../applications"
				: this.applicationDirectory;
	}

	public String getDeploymentDirectory() throws IOException {
		return new File(ConfigUtils.getURL(
				getURL(),
				deploymentContextPath == null ? "../application-deployments"
						: deploymentContextPath).getFile())
				.getAbsolutePath();
	}

	/**
	 * Null when application-auto-deploy-directory is unset; unlike the other directory getters, it
	 * has no default.
	 */
	public String getAutoDeployApplicationDirectory() throws IOException {
		return (this.autoDeploymentDirectoryPath != null) ? new File(
				ConfigUtils
						.getURL(getURL(), this.autoDeploymentDirectoryPath)
						.getFile()).getAbsolutePath() : null;
	}

	public String getConnectorDirectory() throws IOException {
		return new File(ConfigUtils.getURL(
				getURL(),
				this.connectorDirectory == null ? "../connectors"
						: this.connectorDirectory).getFile())
				.getAbsolutePath();
	}

	public synchronized boolean getAutoStartApplications() {
		return true;
	}

	public int getRecoveryProcedure() {
		return this.recoveryProcedure;
	}

	/**
	 * Case-insensitive inverse of getRecoveryProcedureName; any other text throws.
	 */
	private static int getRecoveryProcedure(String procedure)
			throws InstantiationException {
		if (procedure.equalsIgnoreCase("automatic"))
			return 1;
		if (procedure.equalsIgnoreCase("prompt"))
			return 2;
		if (procedure.equalsIgnoreCase("ignore"))
			return 3;
		throw new InstantiationException("Unknown recovery-procedure: "
				+ procedure);
	}

	/**
	 * writeConfig calls this only for values other than 1, and parsing only produces 1 to 3.
	 */
	private static String getRecoveryProcedureName(int type) {
		switch (type) {
		case 1:
			return "automatic";
		case 2:
			return "prompt";
		case 3:
			return "ignore";
		}
		throw new IllegalArgumentException("Illegal recovery-procedure: " + type);
	}

	/**
	 * Builds a new configuration on each call. An unset path and a missing file each throw with a
	 * message saying which; read and XML errors are wrapped with the cause attached.
	 */
	public TransactionManagerConfiguration getTransactionManagerConfiguration()
			throws InstantiationException {
		if (this.transactionManagerXMLPath == null) {
			InstantiationException ie = new InstantiationException(
					"Could not read transaction manager configuration from "
							+ getURL()
							+ " transaction-manager-config file not specified in server.xml");

			throw ie;
		}
		if (!transactionManagerFileExists()) {
			InstantiationException ie = new InstantiationException(
					"Could not read transaction manager configuration from "
							+ getURL()
							+ " transaction-manager-config file specified in server.xml does not exist");

			throw ie;
		}
		try {
			TransactionManagerConfiguration tmConfig = new TransactionManagerConfiguration(
					ConfigUtils.getURL(getURL(), transactionManagerXMLPath));

			return tmConfig;
		} catch (MalformedURLException e) {
			InstantiationException ie = new InstantiationException(
					"Could not read transaction manager configuration "
							+ getURL());
			ie.initCause(e);
			throw ie;
		} catch (IOException e) {
			InstantiationException ie = new InstantiationException(
					"Could not read transaction manager configuration "
							+ getURL());
			ie.initCause(e);
			throw ie;
		} catch (SAXException e) {
			InstantiationException ie = new InstantiationException(
					"Could not read transaction manager configuration "
							+ getURL());
			ie.initCause(e);
			throw ie;
		}
	}

	/**
	 * Returns true when the path cannot be resolved, so the actual error is reported by the read
	 * attempt that follows.
	 */
	private boolean transactionManagerFileExists() {
		try {
			return new File(ConfigUtils.getURL(getURL(),
					transactionManagerXMLPath).getFile()).exists();
		} catch (IOException e) {
			return true;
		}
	}

	public boolean getGlobalJNDILookupEnabled() {
		return this.globalJNDIEnabled;
	}

	public boolean getEnvironmentNamingURLFactoryEnabled() {
		return this.environmentNamingURLFactoryEnabled;
	}

	public com.dorbevel.server.ApplicationServerThreadPoolConfig getApplicationServerThreadPoolConfig() {
		return this._applicationServerThreadPoolConfig;
	}

	public com.dorbevel.server.WorkManagerThreadPoolConfig getWorkManagerThreadPoolConfig() {
		return this._workManagerThreadPoolConfig;
	}

	public String getSepConfigPath() {
		return this.sepPath;
	}

	/**
	 * Requires a global-application element; its archive is built here through the same path as
	 * ordinary applications.
	 */
	private void postInitDefaultApplication() throws InstantiationException {
		if (defaultApplicationConfigReference == null) {
			throw new InstantiationException("No global-application specified in "
					+ this);
		}
		try {
			defaultApplicationConfig = (EnterpriseArchive) parseApplicationConfigReference(defaultApplicationConfigReference);
		} catch (InstantiationException e) {
			// Only the inner message is kept; no cause is attached.
			throw new InstantiationException(
					"Error instantiating default application at "
							+ e.getMessage());
		}
	}

	/**
	 * Reorders the reference list in place so each parent comes before its children, then builds
	 * each archive. A child found before its parent is shifted forward to the parent's slot, the
	 * entries in between move back one place, and the scan restarts from the first entry. For
	 * example, in [b (parent a), a], b moves from 0 to 1, giving [a, b], and the restarted scan
	 * finds every parent earlier. A reference moved as many times as there are references is
	 * treated as a cycle.
	 */
	private boolean sortApplicationConfigReferences()
			throws InstantiationException {
		int appConfigRefsSize = this.applicationConfigReferences.size();

		HashMap applicationConfigRefsCounts = new HashMap(appConfigRefsSize);

		// i counts from 1 and the entry sits at i-1; setting i to 0 below makes the loop restart
		// at the first entry.
		for (int i = 1; i <= appConfigRefsSize; i++) {
			ApplicationConfigReference reference = (ApplicationConfigReference) this.applicationConfigReferences
					.get(i - 1);
			if (ServerProperties.getApplicationServerDebug()) {
				m_logger
						.finest("com.dorbevel.server.XMLApplicationServerConfig.postInit: Application "
								+ reference.getName()
								+ " beginning the outside for loop, checking app ref "
								+ i + " of " + appConfigRefsSize);
			}
			if (reference.getParentName() != null) {
				if (ServerProperties.getApplicationServerDebug()) {
					m_logger
							.finest("com.dorbevel.server.XMLApplicationServerConfig.postInit: Application "
									+ reference.getName()
									+ " has a parent named "
									+ reference.getParentName());
				}
				boolean parentFound = false;
				// Only the first reference with the parent's name counts.
				for (int y = 0; y < appConfigRefsSize; y++) {
					ApplicationConfigReference other = (ApplicationConfigReference) this.applicationConfigReferences
							.get(y);
					if (ServerProperties.getApplicationServerDebug()) {
						m_logger
								.finest("com.dorbevel.server.XMLApplicationServerConfig.postInit: Checking if app "
										+ other.getName()
										+ " is app "
										+ reference.getName() + "'s daddy");
					}

					if (!other.getName().equals(reference.getParentName()))
						continue;
					if (ServerProperties.getApplicationServerDebug()) {
						m_logger
								.finest("com.dorbevel.server.XMLApplicationServerConfig.postInit: App "
										+ reference.getName()
										+ " believes that "
										+ other.getName()
										+ " is its daddy...");
					}
					// A match on the reference's own name means its parent is itself, or two
					// entries share that name.
					if (other.getName().equals(reference.getName())) {
						if (ServerProperties.getApplicationServerDebug()) {
							m_logger
									.finest("com.dorbevel.server.XMLApplicationServerConfig.postInit : but application "
											+ reference.getName()
											+ "'s parent is itself, or there is a duplicate configuration entry for this application!  Illegal circular definition, throwing InstantiationException");
						}
						throw new InstantiationException(
								"application "
										+ reference.getName()
										+ "'s parent is itself; illegal circular reference or duplicate configuration record");
					}

					if (ServerProperties.getApplicationServerDebug()) {
						m_logger
								.finest("com.dorbevel.server.XMLApplicationServerConfig.postInit : and "
										+ other.getName()
										+ " IS "
										+ reference.getName()
										+ "'s daddy!");
					}
					parentFound = true;
					int j = i - 1;
					if (y > j) {
						if (ServerProperties.getApplicationServerDebug()) {
							m_logger
									.finest("com.dorbevel.server.XMLApplicationServerConfig.postInit: The parent "
											+ other.getName()
											+ " is not before the child "
											+ reference.getName()
											+ ".  Moving the child...");
						}

						int moveCount;

						if (applicationConfigRefsCounts
								.containsKey(reference)) {
							Integer count = (Integer) applicationConfigRefsCounts
									.get(reference);
							moveCount = count.intValue();
							if (ServerProperties.getApplicationServerDebug()) {
								m_logger
										.finest("com.dorbevel.server.XMLApplicationServerConfig.postInit: This child "
												+ reference.getName()
												+ " has been moved "
												+ count + " times before.");
							}
						} else {
							moveCount = 0;
							if (ServerProperties.getApplicationServerDebug()) {
								m_logger
										.finest("com.dorbevel.server.XMLApplicationServerConfig.postInit: This child "
												+ reference.getName()
												+ " has never been moved before.");
							}

						}
						// Each move raises this reference's count, and reaching the list size is
						// taken as a cycle.
						if (moveCount == appConfigRefsSize) {
							if (ServerProperties.getApplicationServerDebug()) {
								m_logger
										.fine("com.dorbevel.server.XMLApplicationServerConfig.postInit: Illegal circular definition detected, throwing InstantiationException.  Note that the circular definition may involve other children than just the exception text's listed parent and child.");
							}
							throw new InstantiationException(
									"Illegal circular reference found for application "
											+ reference.getName()
											+ " and parent "
											+ reference.getParentName());
						}
						moveCount++;
						Integer count = new Integer(moveCount);
						applicationConfigRefsCounts.put(reference, count);
						if (ServerProperties.getApplicationServerDebug()) {
							m_logger
									.finest("com.dorbevel.server.XMLApplicationServerConfig.postInit: This child "
											+ reference.getName()
											+ " will be moved from position "
											+ j
											+ " to position "
											+ y
											+ ". The move count will be incremented to "
											+ moveCount + ".");
						}

						i = 0;

						// Adjacent swaps carry the child from j to y; for example, j=0 and y=2
						// turn [c, x, p] into [x, c, p] and then [x, p, c].
						while (y > j) {
							if (ServerProperties.getApplicationServerDebug()) {
								m_logger
										.finest("com.dorbevel.server.XMLApplicationServerConfig.postInit: This child "
												+ reference.getName()
												+ " is being moved from position "
												+ j
												+ " to position "
												+ (j + 1));
							}
							ApplicationConfigReference next = (ApplicationConfigReference) this.applicationConfigReferences
									.get(j + 1);
							this.applicationConfigReferences.set(j, next);
							this.applicationConfigReferences.set(++j,
									reference);
						}

					} else if (ServerProperties.getApplicationServerDebug()) {
						m_logger
								.finest("com.dorbevel.server.XMLApplicationServerConfig.postInit: Child "
										+ reference.getName()
										+ " was not moved, since it was after its parent "
										+ other.getName());
					}

					if (ServerProperties.getApplicationServerDebug()) {
						m_logger
								.finest("com.dorbevel.server.XMLApplicationServerConfig.postInit: Child "
										+ reference.getName()
										+ " was processed.  Breaking out of the inside loop.");
					}
					break;
				}

				// A parent that is not in the list is accepted only when it is the global or the
				// system application.
				if (parentFound) {
					if (ServerProperties.getApplicationServerDebug()) {
						m_logger
								.finest("com.dorbevel.server.XMLApplicationServerConfig.postInit: Found the parent for "
										+ reference.getName()
										+ ".  Starting the next loop.");
					}
				} else if ((reference.getParentName().equals(this.defaultApplicationConfigReference.getName()) ||
						reference.getParentName().equals(this.systemApplicationConfigReference.getName()))) {
					if (ServerProperties.getApplicationServerDebug()) {
						m_logger
								.finest("com.dorbevel.server.XMLApplicationServerConfig.postInit: Found the parent for "
										+ reference.getName()
										+ ".  Starting the next loop.");
					}
				} else {
					if (ServerProperties.getApplicationServerDebug()) {
						m_logger
								.finest("com.dorbevel.server.XMLApplicationServerConfig.postInit : Application "
										+ reference.getName()
										+ "'s parent "
										+ reference.getParentName()
										+ " not found!  Throwing InstantiationException");
					}

					throw new InstantiationException(
							"application " + reference.getName()
									+ "'s parent "
									+ reference.getParentName()
									+ " not found");
				}
			} else if (ServerProperties.getApplicationServerDebug()) {
				m_logger
						.finest("com.dorbevel.server.XMLApplicationServerConfig.postInit: Application "
								+ reference.getName()
								+ " has completed the for loop.  The current count is "
								+ i);
			}

		}

		// After sorting, each archive is built in order. A failure is logged, the reference moves
		// to failureApplicationConfigReferences, and i steps back so the next entry is not
		// skipped.
		for (int i = 0; i < applicationConfigReferences.size(); i++) {
			ApplicationConfigReference reference = (ApplicationConfigReference) applicationConfigReferences
					.get(i);
			try {
				reference.setConfig(parseApplicationConfigReference(reference));
			} catch (InstantiationException e) {
				m_logger.severe("Error instantiating application at "
						+ reference.getURL() + ": " + e.getMessage());

				applicationConfigReferences.remove(i--);
				failureApplicationConfigReferences.add(reference);
			}
		}

		return true;
	}

	/**
	 * Nothing to sort when no application element was read.
	 */
	private void postInitApplications() throws InstantiationException {
		if (this.applicationConfigReferences == null)
			return;
		try {
			sortApplicationConfigReferences();
		} catch (InstantiationException e) {
			InstantiationException ie = new InstantiationException(
					"Error while attempting to sort application configuration references: "
							+ e.getMessage());
			ie.initCause(e);
			throw ie;
		}
	}

	/**
	 * Parses the global site, if any, with this config as parent, then each web-site with the
	 * global site as parent when it exists. A failing site is logged and moved to
	 * failureSiteConfigPaths; if it was the default, its place in the failure list is kept in
	 * failureDefaultSiteIndex and defaultSiteIndex becomes -1. For example, paths [a, b (default),
	 * c] with b failing leave [a, c], failures [b] and failureDefaultSiteIndex 0.
	 */
	private void postInitSiteConfigs() throws InstantiationException {
		// A failure of the global site is not caught and stops postInit.
		if (this.defaultSiteConfigPath != null)
			this.defaultSiteConfig = parseHttpSiteConfig(this.defaultSiteConfigPath,
					this);
		if (this.siteConfigPaths == null)
			return;
		this.siteConfigs = new ArrayList();
		for (int i = 0; i < this.siteConfigPaths.size(); i++) {
			String path = (String) this.siteConfigPaths.get(i);
			try {
				XMLServerConfig parent = this.defaultSiteConfig == null ? this
						: this.defaultSiteConfig;
				this.siteConfigs.add(parseHttpSiteConfig(path, parent));
			} catch (InstantiationException e) {
				if (i == this.defaultSiteIndex) {
					this.failureDefaultSiteIndex = this.failureSiteConfigPaths
							.size();
					this.defaultSiteIndex = -1;
				}

				// Removing the path keeps it aligned with siteConfigs, and i-- revisits the slot
				// that now holds the next path.
				this.siteConfigPaths.remove(i--);
				this.failureSiteConfigPaths.add(path);

				m_logger.severe(e.getMessage());
			}
		}

		// Port overrides from the server's service list are applied only after all sites exist.
		overwriteSiteConfigPort();
	}

	public int getDefaultWebSiteIndex() {
		return this.defaultSiteIndex;
	}

	/**
	 * Applies each web-site service from the server's service list to one site. A service without
	 * an id goes to the first site whose protocol matches; a service with an id goes to the site
	 * whose short name equals it, and that site's protocol is set as well. A service that matches
	 * no site is logged as a warning.
	 */
	public void overwriteSiteConfigPort() {
		ArrayList servicesList = OC4JServer.getServicesList();
		if (servicesList != null) {
			Iterator i = servicesList.iterator();
			while (i.hasNext()) {
				OC4JServiceInfo service = (OC4JServiceInfo) i.next();

				// Services that are not web-site services are ignored.
				if (!service.isWebSiteService())
					continue;

				Iterator sites = this.siteConfigs.iterator();
				boolean found = false;
				while (sites.hasNext()) {
					XMLHttpSiteConfig site = (XMLHttpSiteConfig) sites.next();
					if (service.getId() == null) {
						// A protocol lookup that throws skips that site.
						try {
							if (service.isSameProtocol(XMLHttpSiteConfig
									.getProtocolName(site.getProtocol()))) {
								site.setPort(service.getPort());
								found = true;
								break;
							}
						} catch (Throwable e) {
							continue;
						}

					}

					// Id-less services whose protocol did not match also reach this test; it fails
					// for them and the next site is tried.
					if ((service.getId() != null)
							&& service.getId().equals(site.getShortName())) {
						site.setPort(service.getPort());
						// An unknown protocol leaves the site's protocol unchanged but keeps the
						// new port.
						try {
							site.setProtocol(XMLHttpSiteConfig.getProtocol(service
									.getProtocol()));
						} catch (InstantiationException e) {
						}
						found = true;
						break;
					}

				}

				if (!found) {
					m_logger
							.warning("Port assignment is ignored: web-site not found in the server "
									+ service);
				}
			}
		}
	}

	/**
	 * Registers the given text as the server_log state through the application server's state
	 * factory.
	 */
	protected void createDMSState(String dmsStr) {
		ApplicationServer.stateFactory().create(OC4JServer.getOpmnNoun(),
				"server_log", "", "Application server log file path", dmsStr);
	}

	/**
	 * Makes sure the admin account from the system application's user manager is usable. If it is
	 * deactivated, the password is read twice from the console, must be non-empty and identical,
	 * and is set before the account is activated and stored. The JtaAdmin password is randomized
	 * first, and one store saves both changes.
	 */
	void setPassword(PrintStream out) throws InstantiationException, IOException {

		User user = systemApplicationConfig.getUserManager().getAdminUser();
		if (user == null) {
			String errMsg = "OC4J administrator account is not configured correctly. Please make sure that at least one administration account is created and configured correctly.";
			throw new InstantiationException(errMsg);
		}

		// Randomized before the admin check, so the JtaAdmin change stays in memory until one of
		// the stores below.
		boolean isJTAAdminPasswordToBeStored = randomizeJtaAdminPassword();
		if ((user instanceof DeactivatableUser)
				&& (((DeactivatableUser) user).isDeactivated())) {
			out
					.print("Set OC4J administrator's password (password text will not be displayed as it is entered)\n");

			String firstPrompt = "Enter password: ";
			String secondPrompt = "Confirm password: ";

			char firstPwd[] = readPassword(firstPrompt);

			char secondPwd[] = readPassword(secondPrompt);

			// readPassword returns null for an empty line, so an empty entry is rejected here.
			if ((firstPwd == null) || (secondPwd == null)) {
				throw new InstantiationException(
						"OC4J administrator's password is empty.");
			}
			CharString first = new CharString(firstPwd);
			CharString second = new CharString(secondPwd);

			if (!first.equals(second)) {
				throw new InstantiationException(
						"Error: OC4J administrator password mismatches.");
			}

			user.setPassword(String.valueOf(firstPwd));
			// Both branches clear the deactivated flag; the cast depends on which user type the
			// manager returned.
			if ((user instanceof ApplicationServerUser)) {
				((ApplicationServerUser) user).setDeactivated(false);
			} else {
				((DeactivatableUser) user).setDeactivated(false);
			}
			systemApplicationConfig.getUserManager().store();
			// The store just made also saved the JtaAdmin change, so the trailing store is
			// skipped.
			isJTAAdminPasswordToBeStored = false;
			out.println("The password for OC4J administrator \""
					+ user.getName() + "\" has been set.");
			out.println("The OC4J administrator \"" + user.getName()
					+ "\" account is activated.");
		}
		if (isJTAAdminPasswordToBeStored)
			systemApplicationConfig.getUserManager().store();
	}

	/**
	 * Replaces the JtaAdmin user's password with a random alphanumeric one, but only while it
	 * still equals the fixed default compared here. Returns true so the caller knows to store.
	 */
	private boolean randomizeJtaAdminPassword() {
		UserManager userManager = systemApplicationConfig.getUserManager();
		User user = userManager.getUser("JtaAdmin");
		if (user == null) {
			return false;
		}
		if (user.getPassword().equals("defaultJtaPassword")) {
			Logger.getAnonymousLogger()
			.log(Level.INFO, "Updating JtaAdmin account");
			char[] randomPassword = SecurityUtil.createRandomAlphaNumPassword();
			user.setPassword(randomPassword != null ? new String(randomPassword)
					: "" + null);
			return true;
		}
		return false;
	}

	private char[] readPassword(String prompt) throws IOException {
		ConsoleObfuscator obfuscator = new ConsoleObfuscator(System.out, prompt);
		obfuscator.start();

		InputStream in = System.in;

		char lineBuffer[];
		char buf[];
		// buf and lineBuffer start as the same 128-char array; lineBuffer tracks the old array so
		// it can be blanked after growth.
		buf = lineBuffer = new char[128];

		int room = buf.length;
		int offset = 0;
		int c;
		loop: while (true) {
			// Each read returns one byte, or -1 at end of stream.
			switch (c = in.read()) {
			case -1:
			case 10:
				break loop;
			// CR (13) ends the line too. A following byte other than LF or end of input is pushed
			// back so the next read returns it.
			case 13:
				int c2 = in.read();
				if ((c2 == 10) || (c2 == -1)) {
					break loop;
				}

				if (!(in instanceof PushbackInputStream)) {
					in = new PushbackInputStream(in);
				}
				((PushbackInputStream) in).unread(c2);
				break loop;
			default:
				// room counts free slots. When a 129th character arrives, the buffer grows to
				// offset+128, that is 256; room becomes 127 after counting the slot being filled,
				// and the old array is overwritten with spaces.
				if (--room < 0) {
					buf = new char[offset + 128];
					room = buf.length - offset - 1;
					System.arraycopy(lineBuffer, 0, buf, 0, offset);
					Arrays.fill(lineBuffer, ' ');
					lineBuffer = buf;
				}
				buf[(offset++)] = ((char)c);
			}
		}

		// Masking stops before the result is built.
		obfuscator.finishObfuscate();

		// An empty line yields null rather than an empty array.
		if (offset == 0) return null;

		char ret[] = new char[offset];
		System.arraycopy(buf, 0, ret, 0, offset);
		// The working buffer is blanked so the password does not stay there; the caller owns the
		// returned copy.
		Arrays.fill(buf, ' ');

		return ret;
	}

	/**
	 * Runs the logging setup again, which does nothing once the application server instance
	 * exists.
	 */
	public void updateJ2eeLogging() {
		initJ2eeLogging();
	}

	private String propPath = null;

	public void setPropPath(String path) {
		propPath = path;
	}

	public String getPropPath() {
		return propPath;
	}

	/**
	 * Writes the config while keeping failed applications and sites in the file. A failure whose
	 * name or path now also appears among the live entries is dropped from its failure list. The
	 * rest are logged and appended to a clone of the live list only while super.store runs, after
	 * which the original lists are put back.
	 */
	public void store() throws IOException {
		List origApplicationConfigReferences = null;
		List origSiteConfigPaths = null;

		// Application failures are matched to live references by name.
		if (failureApplicationConfigReferences.size() != 0) {
			for (int i = 0; i < applicationConfigReferences.size(); i++) {
				ApplicationConfigReference currentReference = (ApplicationConfigReference) applicationConfigReferences
						.get(i);
				String currentName = currentReference.getName();
				for (int j = 0; j < failureApplicationConfigReferences.size(); j++) {
					ApplicationConfigReference currentFailureReference = (ApplicationConfigReference) failureApplicationConfigReferences
							.get(j);
					if (currentFailureReference.getName().equals(currentName)) {
						failureApplicationConfigReferences.remove(j--);
					}
				}

			}

			// Names that still fail are listed in one SEVERE message.
			if (failureApplicationConfigReferences.size() != 0) {
				StringBuffer sb = new StringBuffer(
						"There are some configuration failures in following application(s). Please correct the problem and restart oc4j. : ");
				for (int i = 0; i < failureApplicationConfigReferences.size(); i++) {
					if (i != 0)
						sb.append(", ");
					ApplicationConfigReference currentFailureReference = (ApplicationConfigReference) failureApplicationConfigReferences
							.get(i);
					sb.append(currentFailureReference.getName());
				}

				m_logger.severe(sb.toString());
				// The live list is swapped for a clone with the failures appended; the original
				// comes back after writing.
				origApplicationConfigReferences = applicationConfigReferences;
				applicationConfigReferences = (List) ((ArrayList) applicationConfigReferences)
						.clone();
				applicationConfigReferences
						.addAll(failureApplicationConfigReferences);
			}
		}

		if (failureSiteConfigPaths.size() != 0) {
			// A site path that failed earlier but is live now comes off the failure list.
			for (int i = 0; i < siteConfigPaths.size(); i++) {
				String path = (String) siteConfigPaths.get(i);
				for (int j = 0; j < failureSiteConfigPaths.size(); j++) {
					String failurePath = (String) failureSiteConfigPaths
							.get(j);
					if (path.equals(failurePath)) {
						// If the failed default site's path is live again at i, it becomes the
						// default there. Removing an earlier failure entry shifts the recorded
						// index down by one.
						if (failureDefaultSiteIndex == j) {
							failureDefaultSiteIndex = -1;
							defaultSiteIndex = i;
						}
						if (failureDefaultSiteIndex > j)
							failureDefaultSiteIndex--;
						failureSiteConfigPaths.remove(j--);
					}
				}
			}

			if (failureSiteConfigPaths.size() != 0) {
				m_logger
						.severe("http site configuration parsing is failed. please correct the problem and restart oc4j. ");
				origSiteConfigPaths = siteConfigPaths;
				siteConfigPaths = (List) ((ArrayList) siteConfigPaths)
						.clone();
				siteConfigPaths
						.addAll(failureSiteConfigPaths);

				// Failures are appended after the live paths, so the failed default's written
				// index is the live count plus its failure index; for example, live [a, c] and
				// failures [b] at index 0 give [a, c, b] with default 2.
				if (failureDefaultSiteIndex >= 0) {
					defaultSiteIndex = origSiteConfigPaths.size()
							+ failureDefaultSiteIndex;
				}
			}
		}

		// The swapped-in lists must be in place while the superclass writes.
		super.store();

		if (origApplicationConfigReferences != null) {
			applicationConfigReferences = origApplicationConfigReferences;
		}
		if (origSiteConfigPaths != null) {
			siteConfigPaths = origSiteConfigPaths;
			// The temporary default index pointed into the appended failures, so it is cleared
			// again.
			if (failureDefaultSiteIndex >= 0)
				defaultSiteIndex = -1;
		}
	}

	/**
	 * Decided by a static setting of the newer JMS implementation; it selects which JMS cache
	 * field is used and whether MBean cleanup applies.
	 */
	public boolean useNewJMSServer() {
		return oracle.j2ee.jms.oc4j.v1.XMLJMSServerConfig.useNewJMSServer();
	}

	/**
	 * Returns direct children only, matched by parent name. References with no parent name are not
	 * returned, even when the global application's name is asked for.
	 */
	public synchronized List getChildApplicationConfigReferences(String parentName) {
		List children = new ArrayList();

		for (int i = 0; i < applicationConfigReferences.size(); i++) {
			ApplicationConfigReference reference = (ApplicationConfigReference) applicationConfigReferences
					.get(i);

			String parentRefName = reference.getParentName();

			if ((parentRefName != null) && (parentRefName.equals(parentName)))
				children.add(reference);
		}
		return children;
	}
}
