/*
 * Runs the application server itself: it parses the command line, builds the server, brings its
 * subsystems up in a fixed order and takes them down again. launchCommandline reads the switches
 * and an optional properties file, and sets up security and the JACC policy. It then either runs
 * an interactive install or starts a launcher thread and waits for a constructed instance whose
 * startTime is positive. setConfig brings up services in this order: container services, task
 * manager, class loaders, JMS, RMI, clustering, startup classes, applications, HTTP, MBeans, XA
 * resource and transaction recovery; destroy tears them down in roughly reverse order.
 * Applications sit in a notifying map keyed by name, each value being a live Application or a lazy
 * ApplicationConfigReference that getApplication activates on demand. checkForUpdates reloads
 * changed configuration under the deployment mutex, and static helpers cover simple-object
 * serialization, DMS factories and archive unpacking.
 */
package com.dorbevel.server;

import com.dorbevel.client.httpbench.HttpBenchmark;
import com.dorbevel.client.textcleaner.TextCleaner;
import com.dorbevel.compiler.CompilerFactory;
import com.dorbevel.compiler.Javac;
import com.dorbevel.compiler.LinkedCompiler;
import com.dorbevel.compiler.NativeFileLinkedCompiler;
import com.dorbevel.io.IOUtils;
import com.dorbevel.io.QuietPrintStream;
import com.dorbevel.io.ThreadsPrintStream;
import com.dorbevel.io.TimestampedPrintStream;
import com.dorbevel.naming.archive.MemoryArchiveContext;
import com.dorbevel.naming.file.ContentFileContext;
import com.dorbevel.net.socket.MemorySocketImplFactory;
import com.dorbevel.security.User;
import com.dorbevel.security.UserAlreadyExistsException;
import com.dorbevel.security.UserManager;
import com.dorbevel.server.administration.ApplicationInstallation;
import com.dorbevel.server.administration.ApplicationResourceFinder;
import com.dorbevel.server.administration.DefaultApplicationServerAdministrator;
import com.dorbevel.server.auth.ConsoleCallbackHandler;
import com.dorbevel.server.auth.OrionClientConfiguration;
import com.dorbevel.server.cluster.ClusterListener;
import com.dorbevel.server.deployment.EnterpriseArchive;
import com.dorbevel.server.deployment.SecurityRole;
import com.dorbevel.server.ejb.cache.EntityCacheManager;
import com.dorbevel.server.http.HttpApplicationReference;
import com.dorbevel.server.http.HttpServer;
import com.dorbevel.server.http.HttpServerConfig;
import com.dorbevel.server.jms.JMSServer;
import com.dorbevel.server.jms.JMSServerConfig;
import com.dorbevel.server.license.XMLLicense;
import com.dorbevel.server.rmi.RMIServer;
import com.dorbevel.server.rmi.RMIServerConfig;
import com.dorbevel.server.rmi.RMIServerContext;
import com.dorbevel.server.rmi.XMLRMIServerConfig;
import com.dorbevel.util.AttributeContainer;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.ByteStringCache;
import com.dorbevel.util.ClassDescriptor;
import com.dorbevel.util.ConfigUtils;
import com.dorbevel.util.ErrorHandler;
import com.dorbevel.util.ExtendedFile;
import com.dorbevel.util.LogEvent;
import com.dorbevel.util.Logger;
import com.dorbevel.util.ObjectUtils;
import com.dorbevel.util.PrintWriterErrorHandler;
import com.dorbevel.util.SystemUtils;
import com.dorbevel.util.TaskManager;
import com.dorbevel.xml.XMLConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketImplFactory;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.security.AccessController;
import java.security.Policy;
import java.security.Principal;
import java.security.ProtectionDomain;
import java.security.Security;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import javax.jms.JMSException;
import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.resource.spi.BootstrapContext;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.security.jacc.PolicyConfigurationFactory;
import javax.swing.JOptionPane;
import javax.transaction.SystemException;

import oracle.as.j2ee.transaction.CommitCoordinatorConfiguration;
import oracle.as.j2ee.transaction.CommitCoordinatorFactory;
import oracle.as.j2ee.transaction.CoordinatorCreationException;
import oracle.as.j2ee.transaction.MiddleTierCoordinatorConfiguration;
import oracle.as.j2ee.transaction.TransactionManagerConfiguration;
import oracle.as.j2ee.transaction.tpc.Store;
import oracle.as.j2ee.transaction.tpc.recovery.RecoveryManager;
import oracle.dms.console.DMSConsole;
import oracle.dms.console.EventFactoryIntf;
import oracle.dms.console.NounFactoryIntf;
import oracle.dms.console.PhaseEventFactoryIntf;
import oracle.dms.console.SensorFactoryIntf;
import oracle.dms.console.StateFactoryIntf;
import oracle.ias.container.ContainerServiceManager;
import oracle.ias.container.event.EventService;
import oracle.ias.container.scheduler.ExecutorService;
import oracle.ias.container.timer.TimerService;
import oracle.j2ee.connector.BootstrapContextImpl;
import oracle.j2ee.util.SetContextClassLoaderAction;
import oracle.j2ee.util.URLClassLoaderAction;
import oracle.j2ee.util.UUID;
import oracle.jsp.parse.tldcache.TldCache;
import oracle.oc4j.admin.internal.Notifier;
import oracle.oc4j.admin.jmx.server.Oc4jMBeanServerFactory;
import oracle.oc4j.admin.jmx.server.mbeans.deploy.OC4JDeployer;
import oracle.oc4j.admin.jmx.server.mbeans.deploy.Uploader;
import oracle.oc4j.admin.jmx.server.mbeans.model.ModelMBeanFactory;
import oracle.oc4j.admin.jmx.shared.deploy.Constants;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.jmx.shared.util.ObjectNameFactory;
import oracle.oc4j.admin.management.callbackinterfaces.J2EEServerCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.JVMCallBackIf;
import oracle.oc4j.admin.management.mbeans.J2EEServer;
import oracle.oc4j.admin.management.mbeans.JTAResource;
import oracle.oc4j.admin.management.mbeans.JVM;
import oracle.oc4j.admin.management.util.CollectionModificationEvent;
import oracle.oc4j.admin.management.util.CollectionModificationListener;
import oracle.oc4j.admin.management.util.NotifyingMap;
import oracle.oc4j.security.JACCGlobalState;
import oracle.oc4j.security.PrintingSecurityManager;
import oracle.oc4j.util.ClassUtils;

import org.xml.sax.SAXException;

public class ApplicationServer
  extends Server
  implements CollectionModificationListener, J2EEServerCallBackIf, JVMCallBackIf
{
  /**
   * A user carrying only the single security role named "container actions".
   */
  public static final User NO_PERMISSIONS_USER = new RoleUser(new SecurityRole("container actions"));
  public static final boolean CTS_COMPABILITY_MODE = true;
  /**
   * When non-null, each provider in array order gets a pre and post hook around setConfig and
   * around destroy, receiving the config cast to AttributeContainer.
   */
  public static ServerExtensionProvider[] serverExtensionProviders;
  public final static int FILE_POLL_INTERVAL = 1;
  /**
   * Created lazily by getDefaultErrorHandler on first use; setDefaultErrorHandler can replace it
   * at any time.
   */
  private static ErrorHandler defaultErrorHandler;

  // static member to track where ejbSecurityRealm properties are located  
  static String ejbSecPropPath = "config";

  /**
   * Set from checkLicense during launch: false when license.xml is absent, true after a valid
   * license, because an invalid or unreadable license ends the VM instead.
   */
  private static boolean licensed;

  /**
   * Decides how a failed launch ends: true throws InstantiationException to the embedding caller,
   * false prints a message and exits the VM with status 1.
   */
  protected static boolean embeddedMode = false; 

  public static final ByteString[] RESTRICTED_ORION_PACKAGES = {new ByteString("com/dorbevel/") };
  final public static boolean USE_MEMORY_JARS=true;
  
  /**
   * Created only when the oc4j.userThreads system property is true (set by -userThreads or a
   * properties file), and seeded with a placeholder Object on the launching thread.
   */
  public static ApplicationServerThreadLocal threadContextContainer;

  /**
   * The current server; the constructor sets it, and destroy and releaseReferences clear it only
   * while it still points at that same server. getInstance, stopApplication and
   * addRunnableToThreadPool all read it.
   */
  static ApplicationServer instance;
  /**
   * This variable controls whether JCG generated wrapper classes will be removed after compilation.
   */
  public static final boolean WRAPPER_DEBUG = System.getProperty("KeepWrapperCode", "false").equalsIgnoreCase("true");
  /**
   * Like the flags around it, read once at class load; true only when the system property equals
   * "true" ignoring case, so setting the property later has no effect.
   */
  public static final boolean DEBUG = System.getProperty("ApplicationServerDebug", "false").equalsIgnoreCase("true");
  public static final boolean JDBC_DEBUG = System.getProperty("NativeJDBCDebug", "false").equalsIgnoreCase("true");
  public static final boolean QUERY_TIMEOUT = System.getProperty("QueryTimeOut", "false").equalsIgnoreCase("true");
  public static final boolean EXECUTE_TIMEOUT = System.getProperty("ExecuteTimeOut", "false").equalsIgnoreCase("true");
  public static final boolean ENABLE_JCACHE = System.getProperty("oracle.ias.jcache", "false").equalsIgnoreCase("true");
  public static final boolean EJB_ASSERT = System.getProperty("ejb.assert", "false").equalsIgnoreCase("true");

  public static final String VERSION = "10.0.3.0.0";
  public static final String INFO = "Oracle Application Server Containers for J2EE 10g (10.0.3.0.0) - Developer Preview";

  public static final String DMS_CONSOLE_KEY = "oracle.dms.console.DMSConsole";
  /**
   * Not final, because initConsole narrows it so that it stays true only if the sensor level is at
   * least 5; the DMS factory accessors return their stored field without asking the console when
   * it is false.
   */
  public static boolean DMS_GATE = System.getProperty("oracle.dms.gate", "true").equalsIgnoreCase("true");
  public static final String DMS_SENSORS_KEY = "oracle.dms.sensors";
  /**
   * Set by initConsole to the configured console class or to the stub console; it stays null when
   * DMS_GATE ends up false.
   */
  public static DMSConsole dmsConsole = null;

  /**
   * Shared cache whose instances flushCache empties.
   */
  public ByteStringCache byteStringCache = new ByteStringCache();
  /**
   * Current configuration; setConfig replaces it, and reconfiguration reruns the whole startup
   * sequence against it.
   */
  ApplicationServerConfig config;
  protected ApplicationServerSecurityManager securityManager;
  protected SecurityManager originalSecurityManager;
  /**
   * Count of nested addSecurityLayer calls, guarded by the securityManager monitor; the server
   * manager is installed on the first layer and the original one restored when the count falls
   * back to zero.
   */
  protected int securityLayers;
  /**
   * Together with clusterPort, copied from the config's node ID and cluster port in setConfig; a
   * clusterPort of 0 makes the no-argument getClusterListener fail.
   */
  public long clusterID;
  public int clusterPort;
  public long transactionTimeout;
  /**
   * Cache for getOrionPath; once it is non-null, even as the empty string, it is returned without
   * searching again.
   */
  public String orionDirectory;
  private LinkedCompiler compiler;
  /**
   * Guards the lazy creation of compiler, so concurrent callers build at most one.
   */
  private Object compilerLock = new Object();

  // used for JMS clustering
  protected ClusterListener[] clusterListeners;
  /**
   * Cleared by destroy, so a second destroy call returns at once.
   */
  protected boolean alive = true;

  protected boolean adminBound;
  /**
   * The constructor may replace it with the outermost enclosing ApplicationServerThreadGroup, and
   * the thread pool follows it.
   */
  protected ThreadGroup threadGroup = new ApplicationServerThreadGroup("ApplicationServerThreadGroup", this);
  protected ThreadGroup cxthreadGroup = new ApplicationServerThreadGroup("ConnectionThreadGroup", this);
  protected ApplicationServerThreadPool threadPool = new ApplicationServerThreadPool(this, threadGroup);
  /**
   * Either a separate ConnectionThreadPool or the very same object as threadPool when connection
   * pooling is disabled; destroy destroys it separately only in the first case.
   */
  protected ApplicationServerThreadPool cxthreadPool = null;
  /**
   * Replaced with a new TaskManager on every setConfig call, after the previous one is stopped.
   */
  protected TaskManager taskManager = null;
  private Application defaultApplication;
  protected BootstrapContextImpl bootstrapContext = null;
  /**
   * Maps application name to either a live Application or an ApplicationConfigReference not yet
   * activated; removals notify this server through notifyRemove.
   */
  private NotifyingMap applications = new NotifyingMap();
  public int memoryUsage[] = new int[1200];
  public int memoryUsagePos;
  public int memoryUsageLength;
  private int verbosityLevel;
  protected boolean development;
  /**
   * Built in setConfig as a chain: global library URLs over local library URLs over this class's
   * own loader, skipping the levels that have no URLs.
   */
  protected ClassLoader libraryClassLoader;
  protected URL[] libraryURLs;

  protected URL[] localLibraryURLs; 
    
  private ApplicationServerTransactionManager transactionManager = new ApplicationServerTransactionManager(this);
  protected HttpServer httpServer;
  protected JMSServer jmsServer;
  protected RMIServer rmiServer;
  protected RMIServer localRmiServer;

  /**
   * The JVM shutdown hook thread; destroy compares it with the current thread to tell whether it
   * is running inside the hook.
   */
  private Thread shutdownHook;

  protected boolean initialized;
  /**
   * Set once the second startup-class pass in setConfig has run, so later reconfigurations skip
   * both passes.
   */
  protected boolean executedStartupClasses = false;
  /**
   * Directory from the configuration's auto-deploy setting, or null when none is configured.
   */
  public File autoDeploymentDirectory;
  /**
   * Gates both the start of the container services in setConfig and their shutdown in destroy.
   */
  boolean enableServices = true;

  /**
   * Nesting count kept by enterDeploymentArea and exitDeploymentArea; doCheckForUpdates does
   * nothing while it is positive.
   */
  protected int deploymentLayers;

  /*
   * whether we're running in secure mode or not
   */
  private boolean secure;

	/**
	 * Detaches the thread group's back-pointer, and clears the static instance and its J2EE server
	 * MBean only if this server still owns them.
	 */
	protected void releaseReferences() {
		((ApplicationServerThreadGroup)threadGroup).server = null;
		if (instance == this)
		{
			instance = null;
			removeJ2EEServerMBean();
		}
 	} 


  /**
   * The steps run in a set order: pools first, then streams and protocol handlers, then the
   * thread-group walk, then the static instance and MBeans, wrapped properties, redirected
   * streams, security manager, shutdown hook and map listener.
   */
  ApplicationServer(boolean secure, int verbosity, ApplicationServerConfig config)
      throws InstantiationException
  {
    this.config = config;
    // The main pool is initialized first so that it exists before any later step can launch work.
    threadPool.init();
    // When connection pooling is disabled, the connection pool field simply aliases the main pool.
    if (config.isConnectionPoolEnabled())
    {
      cxthreadPool = new ConnectionThreadPool(this, this.cxthreadGroup);
      cxthreadPool.init();
    }
    else
      cxthreadPool = threadPool;

    // If we have not set it yet, set up the streams
    initSystemStreams();
    // register the protocol handler packages
    initProtocolHandlers();

    verbosityLevel = verbosity;

    try
    {

      // Climbs while the parent is also a server thread group, pointing each one at this server
      // and moving the pool onto it; for example, a group nested inside an outer server group
      // leaves the pool on the outer group. Any Throwable, such as a SecurityException from
      // getParent, stops the walk where it is.
      while (threadGroup.getParent() instanceof ApplicationServerThreadGroup)
      {
        threadGroup = threadGroup.getParent();
        ((ApplicationServerThreadGroup)threadGroup).server = this;
        threadPool.setThreadGroup(threadGroup);
      }
    }
    catch (Throwable t)
    {
      // ignore
    }

    this.secure = secure;

    // The static instance is set before the MBeans are registered and before the shutdown hook is
    // installed.
    instance = this;
    addJ2EEServerMBean();
    addJVMMBean();
    // We wrap the system properties so that libraries which overwrite them
    // don't break the server
    try
    {
      // Set before the copy below, so the wrapped properties also carry this initial context
      // factory.
      System.setProperty("java.naming.factory.initial", "com.dorbevel.server.ApplicationInitialContextFactory");
      // Every current property is copied into the wrapper, which then replaces the system
      // properties; a SecurityException leaves the originals in place.
      ApplicationServerSystemProperties properties = new ApplicationServerSystemProperties();
      properties.putAll(System.getProperties());
      System.setProperties(properties);
    }
    catch (SecurityException ignore)
    {
    }

    /*
     * Save current system streams
     */
    try
    {
      // Captures whatever System.out is before the per-thread wrappers are installed, so
      // getCoreOut still reaches the underlying stream.
      coreOut = System.out;
      // The static wrappers come from initSystemStreams, called above; if they are still missing,
      // this NullPointerException is not caught by the SecurityException handler and the
      // constructor fails.
      if(systemOut == null || systemErr == null)
      {
        throw new NullPointerException("System.out was null!");
      }
      System.setOut(systemOut);
      System.setErr(systemErr);

      originalSecurityManager = System.getSecurityManager();
      // Only built here; activateSecurityManager or addSecurityLayer installs it later, and
      // originalSecurityManager keeps what was there so it can be restored.
      securityManager = new ApplicationServerSecurityManager(secure);
    }
    catch (SecurityException ignore)
    {
    }
    /*
     * Add shutdown hook, to destroy all applications on VM termination
     */
    try
    {
      // Setting the system property oracle.skiphooks to "true" leaves no hook to destroy
      // applications on VM exit; any Throwable from registering the hook is swallowed.
      if ("true".equals(System.getProperty("oracle.skiphooks"))) {
          System.out.println("**      Skipping shutdown hooks      **\n"+
                             "** NOT A SUPPORTED MODE OF OPERATION **");
      } else {
         addShutdownHandler();
      }
    }
    catch (Throwable t)
    {
    }

    // Registered last, so removals from the application map reach notifyRemove from here on.
    applications.addCollectionModificationListener(this);

  }

  protected void launchEventThreadChecker()
  {
    // Uses the current taskManager, which stays null until setConfig has created one.
    threadPool.launch(new EventThreadChecker(this, taskManager));
  }

  public static void addRunnableToThreadPool(Runnable r)
  {
     // Requires a constructed server; with a null instance this throws NullPointerException.
     instance.getThreadPool().launch(r);
  }

  public static long computeSerialVersionUID(String className)
  {
    return ClassUtils.computeSerialVersionUID(className);
  }

  /**
   * Returns the default error handler, which logs to System.err
   */
  public static ErrorHandler getDefaultErrorHandler()
  {
    // The stream captured is System.err as it is at the first call, wrapped with autoflush, so
    // later redirections of System.err are not followed.
    if (defaultErrorHandler == null)
      defaultErrorHandler = new PrintWriterErrorHandler(new PrintWriter(System.err, true));
    return defaultErrorHandler;
  }

  public int getVerbosityLevel()
  {
    return verbosityLevel;
  }

  public static void setDefaultErrorHandler(ErrorHandler handler)
  {
    defaultErrorHandler = handler;
  }

  static Class servletClass;
  static Class jspPageClass;
  static Class applicationServerClass;

  public static boolean checkDependencies()
  {
    // Each Class is resolved once into its static field; classForName turns a missing class into
    // NoClassDefFoundError.
    Package servlet = (servletClass == null ? (servletClass = classForName("javax.servlet.Servlet")) : servletClass).getPackage();
    Package jsp = (jspPageClass == null ? (jspPageClass = classForName("javax.servlet.jsp.JspPage")) : jspPageClass).getPackage();

    boolean servletPassed = false;
    boolean jspPassed = false;

    try
    {
      servletPassed = servlet.isCompatibleWith("2.3");
    }
    catch (Throwable t)
    {
      // ignore
    }
    try
    {
      jspPassed = jsp.isCompatibleWith("1.1");
    }
    catch (Throwable t)
    {
      // Ignore
    }
    return true;
  }

  public long getClusterID() {
    return clusterID;
  }

  public boolean getSFSBEnablePassivation() {
    return config.getSFSBEnablePassivation();
  }

  /**
   * Looks for license.xml in the current working directory; when the file is missing it returns
   * false and the server still runs.
   */
  public static boolean checkLicense()
  {
    try
    {
      File file = new File("license.xml");
      if (!file.exists())
        return false;
      XMLLicense license = new XMLLicense();
      license.init(file.toURL());
      // An invalid license, or any read or parse failure below, ends the VM with status 1 instead
      // of returning.
      if (!license.isValid())
      {
        System.err.println("*** ERROR: INVALID LICENSE DETECTED, CONTACT info@vendor.example ***");
        System.exit(1);
      }
      else
      {
        System.out.println("Licensed to " + license.getLicensee());
      }
    }
    catch (IllegalArgumentException e)
    {
      System.err.println("*** ERROR: ERROR READING LICENSE FILE (license.xml), CONTACT info@vendor.example ***: " + e.getMessage());
      System.exit(1);
    }
    catch (IOException e)
    {
      System.err.println("*** ERROR: ERROR READING LICENSE FILE (license.xml), CONTACT info@vendor.example ***: " + e.getMessage());
      System.exit(1);
    }
    catch (InstantiationException e)
    {
      System.err.println("*** ERROR: ERROR READING LICENSE FILE (license.xml), CONTACT info@vendor.example ***: " + e.getMessage());
      System.exit(1);
    }
    return true;
  }

  public static void printUsage()
  {
    PrintStream out = System.out;
    out.println(usage().toString());
  }

  public static void testLogin()
  {
    // Installs the client login configuration for the whole JVM, then logs in under the "Orion"
    // entry with console prompts; a LoginException is printed and not rethrown.
    Configuration.setConfiguration(new OrionClientConfiguration());

    try
    {
      LoginContext loginContext = new LoginContext("Orion", new ConsoleCallbackHandler());
      loginContext.login();
      System.out.println("Subject: " + loginContext.getSubject());
    }
    catch (LoginException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * A failure to initialize DMS is reported but does not prevent the launch.
   */
  public static void main(String args[]) throws InstantiationException
  {
		try {
			// DMS is set up before the command line is parsed, so DMS_GATE and the console are
			// settled before any server class asks for a factory.
			initConsole(); 
		} catch(Exception e) {
			System.out.println("Unable to initialize DMS:"+e.getMessage());
    		}
	launchCommandline(args);
  }

	/**
	 * Parses the command line and launches, or installs, the server.
	 */
	public static ApplicationServer launchCommandline(String args[]) throws InstantiationException
	{
		// Registered before any URL is built, so URLs using the server's protocols resolve even
		// when no server is constructed.
		initProtocolHandlers();
    // Defaults used when the matching switches are absent.
    int verbosity = 3;
    boolean install = false;
    boolean secure = false;
    boolean monitorEventThread = false;
    String clusterIDString = null;
    InetAddress defaultHost = null;

    if (!checkDependencies()) return null;

    // Relative to the working directory unless -config supplies another path.
    String configPath =  "config" + File.separator + "server.xml";
    
    String propPath = null;
    String otherOutPath = null;
    PrintStream otherOut = null;

    try
    {
      System.setProperty("oracle.j2ee.container.name", INFO);
			System.setProperty("oracle.j2ee.container.version", VERSION);
      
	  // Switches that take a value consume the next argument with ++i; a missing value raises
	  // ArrayIndexOutOfBoundsException, which is reported before returning null. A null return
	  // means nothing was launched.
	  for (int i = 0; i < args.length; i++)
      {
        if (args[i].equals("-install"))
        {
          install = true;
        } 
		    else if (args[i].equals("-validateXML"))
		    {
		      System.setProperty("xml.validate", "true");
		    } 
		    else if (args[i].equals("-rewriteXML"))
		    {
		      System.setProperty("xml.rewrite", "true");
		    } 
		    else if (args[i].equals("-secure"))
		    {
		      secure = true;
		    } 
  	    else if (args[i].equals("-version"))
  	    {
        	// -version prints and returns at once, before any later switch is looked at.
        	String buildNumber = getBuildNumber();
        	System.out.println(INFO + ((buildNumber == null) ? "" : " (build " + buildNumber + ")"));
        	return null;
      	} 
      	else if (args[i].equals("-config"))
      	{
					try
					{
						configPath = args[++i];
						File cfgFile = null;
						cfgFile = new File(configPath);
						
						if (cfgFile != null){
            	ejbSecPropPath = cfgFile.getParent();
						}
						else {
							System.err.println("-config has an invalid path parameter: " + configPath);
						  return null;
						}

					}
					catch (ArrayIndexOutOfBoundsException e)
					{
						System.err.println("-config must have a path parameter");
						return null;
					}
      	} 
      	else if (args[i].equals("-quiet"))
      	{
         // Later stream setup wraps whatever System.out is by then, so the quiet stream ends up
         // underneath the timestamp and per-thread layers.
         System.setOut(new QuietPrintStream());
      	} 
      	else if (args[i].equals("-monitorResourceThreads"))
      	{
        	monitorEventThread = true;
      	} 
      	else if (args[i].equalsIgnoreCase("-defaultHost"))
      	{
					try
					{
	  				// An unknown host raises UnknownHostException, an IOException, so it lands in
	  				// the outer catch and the launch stops with "IO Error".
	  				defaultHost = InetAddress.getByName(args[++i]);
					}
					catch (ArrayIndexOutOfBoundsException e)
					{
	  				System.err.println("-defaultHost must have a hostname parameter");
	  				return null;
					}
      	} 
      	else if (args[i].equalsIgnoreCase("-clusterID"))
      	{
					try
					{
	  				clusterIDString = args[++i];
					}
					catch (ArrayIndexOutOfBoundsException e)
					{
	  				System.err.println("-clusterID must have a cluster ID (number) parameter");
	  				return null;
					}
      	} 
      	else if (args[i].equals("-verbosity"))
      	{
					try
					{
	  				// A non-numeric value prints the bad argument, since i already points at it,
	  				// and parsing goes on with the previous verbosity: "-verbosity x" reports "x"
	  				// and keeps 3.
	  				verbosity = Integer.parseInt(args[++i]);
					}
					catch (ArrayIndexOutOfBoundsException e)
					{
	  				System.err.println("-verbosity must have an integer parameter (0 to 10)");
	  				return null;
					}
					catch (NumberFormatException e)
					{
	  				System.err.println("Illegal -verbosity argument, must be a number: "+args[i]);	  			
					}
      	} 
      	else if (args[i].equals("-out"))
      	{
			    // The file name is taken only if the next argument does not start with "-". If it
			    // names the file already opened by an earlier -out or -err, that same stream is
			    // reused, so both outputs share one file.
			    if (i+1 < args.length && !args[i+1].startsWith("-"))
			    {
	  				if (otherOutPath!=null
	      		    && otherOutPath.equals(args[i+1]))
	  				{
	    				System.setOut(otherOut);
	    				i++;
	  				}
					else
					// use the instance ID, if defined, in the file path
					{
	    				// With an instance ID defined, the path is rewritten into an
	    				// instance-specific form; the file is opened for appending.
	    				otherOutPath = args[++i];
	    				if (OC4JServer.getInstanceId() != null)
	    				{
                            otherOutPath =
                                  IOUtils.getInstancePath(otherOutPath,
                                                          OC4JServer.getInstanceId(),
                                                          true);
	    				}
	    				otherOut = new PrintStream(new FileOutputStream(otherOutPath, true));
		    			System.setOut(otherOut);
					}
			    }
			    else
			    {
	  				printUsage();
	  				return null;
			    }
      	} 
      	else if (args[i].equals("-userThreads"))
      	{
					System.setProperty("oc4j.userThreads", "true");
      	} 
      	else if (args[i].equals("-err"))
      	{
		    // Mirrors -out for the error stream, including reuse of a stream already opened for
		    // the same path.
		    if (i+1 < args.length && !args[i+1].startsWith("-"))
		    {
	  			if (otherOutPath!=null
	      		    && otherOutPath.equals(args[i+1]))
	  			{
	    			System.setErr(otherOut);
	    			i++;
	  			}
				else
				// use the instance ID, if defined, in the file path
				{
	    			otherOutPath = args[++i];
	    			
					if (OC4JServer.getInstanceId() != null)
	    			{
			    		otherOutPath =
      		      		       IOUtils.getInstancePath(otherOutPath,
                                                      OC4JServer.getInstanceId(),
                                                      true);
	    			}
				    otherOut = new PrintStream(new FileOutputStream(otherOutPath, true));
				    System.setErr(otherOut);
				}
		    }
		    else
		    {
	  			printUsage();
	  			return null;
		    }
      	} 
      	else if (args[i].equals("-bench"))
			{
				if (i+1 >= args.length)
				{
	  				printUsage();
	  				return null;
				}
	  			// -bench rigs the benchmark at once, and parsing continues with the remaining
	  			// switches.
	  			rigBenchmark(args[++i]);
			}
		else if (args[i].equals("-?") ||
			     args[i].equals("-help"))
		{
	  		printUsage();
	  		return null;
		} 
		else if (args[i].equals("-p") ||
		         args[i].equals("-properties")) 	
	    {
	  		// -p with no value, or followed by another switch, means "default"; for example "-p
	  		// -secure" picks the default file, while "-p my.properties" uses that path.
	  		propPath = "default";
	  		if (i!=args.length-1  
		        &&
		        // next param must be either default, or a file path
		        // or else it must be a different option
		        !args[i+1].substring(0,1).equals("-"))
	  		{	
				propPath = args[++i];
	  		}
        } 
        else
			{
	  			// Any switch not matched above aborts the launch.
	  			System.err.println("Unknown switch: " + args[i] + ", type java -jar oc4j.jar -? for help");
	  			return null;
			}
      }
    }
    catch (IOException e)
    {
    System.err.println("IO Error: " + e.getMessage());
    return null;
    }

    /*
     * propPath is null, "default" (oc4j.properties next to server.xml)
     * or the path of a properties file
     */
    if (propPath!=null)
    {
      // "default" means oc4j.properties next to server.xml; for example "config/server.xml" gives
      // "config/oc4j.properties".
      if (propPath.equalsIgnoreCase("default"))
	  {
		File cfgFile = new File(configPath);
		if (cfgFile == null)
		{
	  		System.err.println("Invalid path parameter to "+
					 "oc4j.properties: "+configPath);
		    return null;
		}
	    propPath = cfgFile.getParent() + File.separator + "oc4j.properties";
	  }

      try
      {
	  	Properties p = new Properties();
	  	FileInputStream propIn = new FileInputStream(propPath);
	  	try
	  	{
	  		p.load(propIn);
	  	}
	  	finally
	  	{
	  		propIn.close();
	  	}
	  	// Loaded values are merged into the system properties, overriding keys already set; a file
	  	// that cannot be read aborts the launch.
	  	System.getProperties().putAll(p);
      }
      catch(IOException e)
      {
	  	System.err.println("Unable to read properties at "+ propPath +", exiting");
      	return null;
      }
    }

    // Security properties come first and the policy is refreshed so the provider picks them up;
    // setJACC may then replace the policy altogether.
    setSecurityProperties();
    Policy policy = Policy.getPolicy();
    
    if (policy != null)
      policy.refresh();
    
    setJACC();

    // Runs for both the launch and the install paths.
    licensed=checkLicense();

    if (!install)
    {
       // Reads the property that -userThreads or the properties file may have set.
       if (SystemUtils.getSystemBoolean("oc4j.userThreads", false)){
           threadContextContainer = new ApplicationServerThreadLocal();
	       threadContextContainer.set(new Object());
	   }

      // The first call that does anything happens here, after -quiet, -out and -err have chosen
      // System.out and System.err, so the wrappers sit on top of those; the constructor's own call
      // then finds them already set.
      initSystemStreams();

	  // Set jdbc to use our log writer
      if (JDBC_DEBUG)
      {
        PrintWriter w;
        // Points the JDBC driver log at System.out with autoflush, which by now is the per-thread
        // wrapper.
        DriverManager.setLogWriter(w = new PrintWriter(new OutputStreamWriter(System.out), true));
      }
  
	  // The secure random generator is created eagerly unless lazy creation is requested, so its
	  // setup cost falls at startup instead of on first use.
	  if(!SystemUtils.getSystemBoolean("oc4j.developer.lazySecureRandomCreation", false)){
          UUID.createSecureRandom();
      }

      // Defaults to true, so these compliance properties are set unless oracle.cts.useCtsFlags is
      // explicitly false.
      if(SystemUtils.getSystemBoolean("oracle.cts.useCtsFlags",true)){
          System.setProperty("oracle.jdbc.J2EE13Compliant", "true");
          System.setProperty("oracle.jms.stronglyTypedSelectors","true");
          System.setProperty("oracle.jms.j2eeCompliant","true");
          System.setProperty("oracle.xdkjava.compatibility.version","9.0.3");
          System.setProperty("oracle.vector.deepCopy","false");
      }

      // The launcher runs on a server thread, and this thread joins it before checking the
      // outcome.
      ApplicationServerLauncher launcher = new ApplicationServerLauncher(configPath, secure, verbosity, monitorEventThread, defaultHost, clusterIDString);
      ApplicationServerThread thread = new ApplicationServerThread(null, launcher, "Orion Launcher");
      thread.start();
  
      try
      {
	  thread.join();
	  // Success means an instance exists and its startTime is positive; startTime is stamped in
	  // setConfig after the task manager and the extension pre-hooks. Failure throws in embedded
	  // mode and otherwise exits the VM.
	  if (instance == null || ((ApplicationServer) instance).startTime <= 0)
	  {
		  if(embeddedMode)
			  throw new InstantiationException("Fatal error: Cannot instantiate ApplicationServerThread!");
              else {
                  System.out.println("Fatal error: Cannot instantiate ApplicationServerThread "+
                                     "AND not in embedded mode - forcing exit");
                  System.exit(1);
		  return null;
              }
	  }
      }
      catch (InterruptedException ignore)
      {
      }
    }
    else
    /* Install starts here */        
    {

      try
      {
	    PrintStream out = System.out;
	    // The install path parses server.xml but starts no services.
	    XMLApplicationServerConfig config = new XMLApplicationServerConfig();
	    config.init(new File(configPath).toURL());

	    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

	    out.print("To enable in-process JSP compilation (which can be faster in some cases),\n");
	    out.print("please add the path to your tools.jar in application.xml\n");
	    out.print("Example:  <library path=\"../../../jdk/lib/tools.jar\" />\n");
	    out.print("\n");

  	    out.print("Enter an admin password to use: " );
	    String tempPwd = in.readLine();
  	    out.print("Confirm admin password: ");
	  	// The admin password is only changed when both entries match; otherwise an error is
	  	// printed and nothing is stored.
	  	if (!tempPwd.equals(in.readLine()))
		    System.err.println("Error: Password mismatch");
		else
		{
			User user = null;
			// The admin user is looked up in the default application's user manager, created in
			// the server config's user manager when absent, given the new password either way, and
			// then stored through the default application's user manager.
			user = config.getDefaultApplicationConfig().getUserManager().getUser("admin");		
			if (user == null)
				user = config.getUserManager().createUser("admin", tempPwd);
			user.setPassword(tempPwd);
			// Reactivates the account in case it was deactivated.
			if (user instanceof ApplicationServerUser)
				((ApplicationServerUser)user).setDeactivated(false);
                
			config.getDefaultApplicationConfig().getUserManager().store();

	    // Rewrites files under the working directory with these four extensions to use the
	    // platform line separator, as the -install usage text describes.
	    TextCleaner cleaner = new TextCleaner(new File("."),
						  System.getProperty("line.separator"),
						  false,
						  Arrays.asList(new String[] { ".xml", ".html", ".txt", ".tld" }));
	    cleaner.clean();
		String comment = "If you are using J2SE 1.4 or higher, please ensure that all your imported classes are within packages, as required by the Java Language Specification.";
		out.println(comment);
		out.println("Installation done");
		}
      }
      catch (IOException e)
      {
	  System.err.println("IO error: " + e.getMessage());
      }
      catch (InstantiationException e)
      {
	  try {
	    // Each install failure is reported through the default error handler at level 3; a
	    // RemoteException from the handler itself is ignored.
	    getDefaultErrorHandler().handleEvent("Error reading config: " + e.getMessage(), 3);
	  }
	  catch (RemoteException re) 
	  {
	  }
      }
      catch (UserAlreadyExistsException e)
      {
	  try {
	    getDefaultErrorHandler().handleEvent("User exists error: " + e.getMessage(), 3);
	  }
	  catch (RemoteException re) 
	  {
	  }
      }
      catch (SAXException e)
      {
	  try {
	    getDefaultErrorHandler().handleEvent("Error parsing config: " + e.getMessage(), 3);
	  }
	  catch (RemoteException re) 
	  {
	  }
      }
    }
    /* Install ends here */        
    return instance;
  } 

  /*
   * Plugs in the JAZN policy and login providers and copies every
   * oracle.oc4j.security.property.* system property into the security properties.
   */
  private static void setSecurityProperties()
  {
    Security.setProperty("auth.policy.provider",
                         "oracle.security.jazn.spi.PolicyProvider");
    Security.setProperty("login.configuration.provider",
                         "oracle.security.jazn.spi.LoginConfigProvider");

    // Copies each prefixed system property into the security properties with the prefix removed:
    // "oracle.oc4j.security.property.foo=bar" becomes the security property "foo" with value
    // "bar".
    Enumeration propNames = System.getProperties().propertyNames();

    while (propNames.hasMoreElements())
    {
      String propName = (String) propNames.nextElement();
      if (propName.startsWith(SECURITY_PROPERTY_PREFIX))
      {
        String secPropName = propName.substring(SECURITY_PROPERTY_PREFIX_LENGTH);
        String secPropValue = System.getProperty(propName);
        Security.setProperty(secPropName, secPropValue);
      }
    }
  }

  private static final String SECURITY_PROPERTY_PREFIX =
    "oracle.oc4j.security.property.";

  /**
   * Computed once, so the substring in setSecurityProperties strips exactly the prefix.
   */
  private static final int SECURITY_PROPERTY_PREFIX_LENGTH =
    SECURITY_PROPERTY_PREFIX.length();

  public static final String JACC_FACTORY_PROPERTY =
    "javax.security.jacc.PolicyConfigurationFactory.provider";

  public static final String JACC_FACTORY_DEFAULT =
    "oracle.security.jacc.provider.JACCPolicyConfigurationFactory";

  public static final String JACC_PROVIDER_PROPERTY =
    "javax.security.jacc.policy.provider";

  public static final String JACC_PROVIDER_DEFAULT =
    "oracle.security.jacc.provider.J2SEPolicy";

  public static final String JACC_JAR =
    "oracle.oc4j.jacc.provider.jar";

  public static final String JACC_PROVIDER_REPOSITORY =
    "oracle.oc4j.jacc.repository";

  private static void setJACC()
	throws InstantiationException
  {

    if (JACCGlobalState.DEBUG)
      System.out.println("JACCGlobalState.enabled "
			 + JACCGlobalState.enabled);
    // Nothing below runs unless JACC is enabled in the global state.
    if (!JACCGlobalState.enabled) return;

    String j2ee_home = System.getProperty("oracle.j2ee.home");

    String repository_sun = System.getProperty("com.sun.enterprise.jaccprovider.property.repository");
    String repository_oc4j = System.getProperty(JACC_PROVIDER_REPOSITORY);

    // Picks the repository from this server's property, else the alternative property, else
    // <oracle.j2ee.home or ".">/persistence/jaccrepository; for example a home of "/srv/j2ee"
    // gives "/srv/j2ee/persistence/jaccrepository" on a Unix-like system.
    String repository = repository_oc4j;
    if (repository == null)
      repository = repository_sun;
    if (repository == null)
    {
      if (j2ee_home == null)
	  j2ee_home = new String(".");

      repository = new StringBuffer()
	  .append(j2ee_home).append(File.separator)
	  .append("persistence").append(File.separator)
	  .append("jaccrepository").toString();
    } // end-if

    // Whichever of the two properties was unset receives the chosen value, so both name the same
    // location.
    if (repository_oc4j == null)
    {
      System.setProperty(JACC_PROVIDER_REPOSITORY, repository);
    }
    if  (repository_sun == null)
    {
      System.setProperty("com.sun.enterprise.jaccprovider.property.repository",
			 repository);
    }

    repository = System.getProperty(JACC_PROVIDER_REPOSITORY);
	    
    if (JACCGlobalState.DEBUG)
      System.out.println("repository location: "+ repository);
    
    File frep = new File(repository);
        
    // mkdirs returns false when the directory already exists, so only exists() decides whether the
    // error is printed.
    boolean created = frep.mkdirs();
    
    if (!frep.exists())
      System.err.println("Cannot create jacc repository location: " + repository + " created ?"+created);
    
    String providerJar = System.getProperty(JACC_JAR);
        
    if (JACCGlobalState.DEBUG)
      System.out.println("providerJar "+ providerJar);
        
    // Providers load through this class's loader unless a provider jar is configured, in which
    // case a URLClassLoader over that jar is layered on top.
    ClassLoader cl = (applicationServerClass == null ? (applicationServerClass = classForName("com.dorbevel.server.ApplicationServer")) : applicationServerClass).getClassLoader();
    
    if (providerJar != null)
    {
      try 
      {
	URL url = new URL("file://"+providerJar);
	URL[] urls = new URL[1];
	urls[0] = url;
	
	cl = new URLClassLoader(urls, cl);
	    
      }
    catch (MalformedURLException mex)
      {
        InstantiationException iex =
	    new InstantiationException("looking up providerJar");
	iex.initCause(mex);
	throw iex;

      }

    } 
        
    String providerName = System.getProperty(JACC_PROVIDER_PROPERTY,
					     JACC_PROVIDER_DEFAULT);

    if (JACCGlobalState.DEBUG)
      System.out.println("providerName "+ providerName);
        
    // The provider class defaults to the built-in J2SE policy class; a class that is not a Policy
    // fails here with ClassCastException.
    Policy policy = (Policy)JACCLookup("JACC Provider",providerName,cl);


    // Installed both as the JVM-wide policy and in the JACC global state.
    Policy.setPolicy(policy);
    JACCGlobalState.setPolicy(policy);
    
    String factoryProviderName = System.getProperty(JACC_FACTORY_PROPERTY);

    if (JACCGlobalState.DEBUG)
      System.out.println("factoryProviderName "+ factoryProviderName);

    // The default factory is also written back into the system properties, so later factory
    // lookups through the standard property find the same class.
    if (factoryProviderName == null) {
      factoryProviderName = JACC_FACTORY_DEFAULT;
      System.setProperty(JACC_FACTORY_PROPERTY, JACC_FACTORY_DEFAULT);
    }
    PolicyConfigurationFactory factory =
	(PolicyConfigurationFactory)JACCLookup("JACC Configuration Factory",
					       factoryProviderName, cl);
        
    JACCGlobalState.setFactory(factory);
  }

  /**
   * Loads and initializes the named class through the given loader and calls its no-argument
   * constructor; each failure is rethrown as InstantiationException naming the role and class,
   * with the original as cause.
   */
  private static Object JACCLookup(String what, String className,
				   ClassLoader cl)
    throws InstantiationException
  {
    if (JACCGlobalState.DEBUG)
      System.out.println("JACCLookup "+
			 what + " ClassName:"+className+
			 " ClassLoader:"+cl);
    
    try
    {
    
      Class clazz = Class.forName(className,true,cl);
      Object object = clazz.newInstance();
      return object;

    }
  catch (ClassNotFoundException ex)
    {

      InstantiationException iex =
	    new InstantiationException(what+" has value " + className +" which is not a known class ");
	iex.initCause(ex);
	throw iex;


    }
  catch (InstantiationException ex2)
    {
      InstantiationException iex =
	    new InstantiationException(what+" has value " + className +" could not be instantiated ");

	iex.initCause(ex2);

	throw iex;
 
    }
  catch (IllegalAccessException ex3)
    {
      InstantiationException iex =
	    new InstantiationException(what+" has value " + className +" could not be instantiated ");

	iex.initCause(ex3);

	throw iex;

    }
    
  }



  public static boolean checkBeta(String message)
  {
    // Shows a Swing dialog, which needs a display, and returns true only when the answer equals
    // OK_OPTION.
    return JOptionPane.showConfirmDialog(null, message, "Warning", 0, JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION;
  }

  /**
   * Maps a thread to its own PrintStream; both per-thread wrappers consult it, and
   * pushSystemStream and popSystemStream edit the entry for the current thread.
   */
  protected static Map systemPrintStreams = new HashMap();
  protected static ThreadsPrintStream systemOut;
  protected static ThreadsPrintStream systemErr;
  /**
   * Starts as System.out at class initialization; the constructor replaces it with the stream in
   * place before the per-thread wrappers take over.
   */
  protected static PrintStream coreOut = System.out;
  protected static ApplicationServerPolicy policy;
  

  public static void initSystemStreams()
  {
    // Only the first call acts: originals are wrapped with timestamps, then per-thread wrappers
    // are built over those. System.out itself stays the timestamped stream until the constructor
    // installs the wrappers.
    if (systemOut == null)
    {
      System.setOut(new TimestampedPrintStream(System.out));
      System.setErr(new TimestampedPrintStream(System.err));
      systemOut = new ThreadsPrintStream(systemPrintStreams, System.out);
      systemErr = new ThreadsPrintStream(systemPrintStreams, System.err);
    }
  }

  private void startContainerServices()
  {
	// Registers the event, executor and timer services with the shared service manager and starts
	// them; the timer service is also handed this server.
	if(enableServices)
	{

		ContainerServiceManager csmgr = ContainerServiceManager.instance();
        csmgr.setAppServer(this);
		csmgr.addService(EventService.instance());
		csmgr.addService(ExecutorService.instance());
		csmgr.addService(TimerService.instance());
		TimerService.instance().setAppServer(this);
		csmgr.startServices();
	}
  }


  public static String getBuildNumber()
  {
      try
      {
        // Reads the "buildnumber" resource through this class's loader and trims it; any failure,
        // including a missing resource, yields null, and -version then prints no build suffix.
        return new String(IOUtils.getContent((applicationServerClass == null ? (applicationServerClass = classForName("com.dorbevel.server.ApplicationServer")) : applicationServerClass).getClassLoader().getResource("buildnumber"))).trim();
      }
      catch (Throwable t)
      {

        return null;
      }
  }

  protected void addShutdownHandler()
  {
    // The handler is given its hook thread, and the hook is kept in shutdownHook so destroy can
    // remove it or run it directly.
    ApplicationServerShutdownHandler handler = new ApplicationServerShutdownHandler(this, "JVM termination");
    shutdownHook = new Thread(handler);
    handler.setThread(shutdownHook);
    Runtime.getRuntime().addShutdownHook(shutdownHook);
  }

  /**
   * Call by launcher thread.
   */
  public void setConfig(ApplicationServerConfig config)
    throws InstantiationException
  {
    // The base class sees the new config before this server's field is replaced.
    super.setConfig(config);

    this.config = config;

	// Container services start first, before the cache, the task manager and every subsystem that
	// may use them.
	startContainerServices();
         
	/*
	 * start the java cache early on,
	 * in case configuration wants to know about it.
	 */
	if (ENABLE_JCACHE) 
	{
	    // Opens the cache by reflection, with open(String) when a cache config path is set and
	    // open() otherwise; passing the class as receiver works because the methods are invoked
	    // statically. A missing cache class is only logged.
	    String cacheConfig=config.getJavacachePath();
	      
		try 
		{
			Class cacheClass = Class.forName("oracle.ias.cache.Cache");

			if (cacheConfig!=null)
			{
				Method cacheClose = cacheClass.getMethod("open",
								new Class[] { stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass} );

				cacheClose.invoke(cacheClass, new Object[]{cacheConfig});
			}
			else
			{
				Method cacheClose = cacheClass.getMethod("open",
   								new Class[] { } );
				        
        			cacheClose.invoke(cacheClass, new Object[]{});

			}
			log("JAVACACHE started.");
		} 
		catch (ClassNotFoundException ne) 
		{
			log("JAVACACHE is not available (ClassNotFound).");

		}
		catch(Exception e) 
		{
			log("Unable to start JAVACACHE",e);
		}
	}
	/*
     * Create the task manager early, because many parts of the server
     * expect it to exist.
     */
    if (taskManager!=null) taskManager.stop();
    // The task runs at the configured interval once the manager is started; the previous manager
    // is stopped first so its tasks do not keep running.
    taskManager = new TaskManager(config.getTaskManagerGranularity(), threadPool, cxthreadPool);
    taskManager.addTask(new ApplicationServerTask(this), config.getTaskManagerInterval());
  // The config must implement AttributeContainer, or the cast throws ClassCastException.
  if (serverExtensionProviders != null)
  {
		for (int i1=0; i1 < serverExtensionProviders.length; i1++)
			serverExtensionProviders[i1].preInitApplicationServer(
				(AttributeContainer)config, this);
  }
	try
    {
        // Requires the XML config class; an IOException leaves autoDeploymentDirectory as it was
        // before.
        String directory = ((XMLApplicationServerConfig)config).getAutoDeployApplicationDirectory();
        autoDeploymentDirectory = (directory == null ? null : new File(directory));
    }
    catch (IOException ignore1)
    {
    }
    // A positive startTime is what launchCommandline checks to decide that the launch succeeded.
    startTime = System.currentTimeMillis();

	// The new task manager is held stopped during the rest of initialization and started only near
	// the end, so its tasks never run against a half-built server.
	taskManager.stop();
    clusterID = config.getNodeID();
    clusterPort = config.getClusterPort();
	
    // Each setConfig call in secure mode adds one more layer, including reconfigurations triggered
    // from doCheckForUpdates.
    if (secure)
      addSecurityLayer();
    // If the printing property is present at all, a printing security manager replaces whatever is
    // installed; it is verbose only when the value is non-empty.
    String printing = System.getProperty("oracle.oc4j.security.manager.printing");
    if (printing != null)
    {
	PrintingSecurityManager p = new PrintingSecurityManager();
	p.setVerbose(printing.length() > 0);
	System.setSecurityManager(p);
    }
    this.development = config.isDevelopment();
    // add classpath/ libraries
      
      URL[] localLibURLs = ((XMLApplicationServerConfig)config).getLocalLibraryURLs();
      // Local library URLs get their own loader whose parent is this class's loader; with none,
      // the library loader starts as this class's loader and localLibraryURLs becomes an empty
      // array.
      if ((localLibURLs != null) && (localLibURLs.length != 0)) {
	  this.localLibraryURLs = localLibURLs;
	  this.libraryClassLoader = (ClassLoader) 
	      AccessController.doPrivileged(new URLClassLoaderAction(localLibURLs,
								     (applicationServerClass == null ? (applicationServerClass = classForName("com.dorbevel.server.ApplicationServer")) : applicationServerClass).getClassLoader(),
								     true
								     )
					    );
      }
      else
      {
	  this.localLibraryURLs = new URL[0]; 
	  this.libraryClassLoader = this.getClass().getClassLoader();
      }


    // Global library URLs stack another loader on top of the current one; with both kinds set the
    // chain is global, then local, then this class's loader.
    URL[] libURLs = config.getLibraryURLs();
    if ((libURLs != null) && (libURLs.length != 0))
    {
	this.libraryURLs = libURLs;
	this.libraryClassLoader = (ClassLoader) 
	    AccessController.doPrivileged(new URLClassLoaderAction(libURLs,
								   this.libraryClassLoader));

    }
    else
    {
	this.libraryURLs = new URL[0];
    }

    // The current thread's context loader is set from each pool that has one; the connection pool
    // goes second, so its loader wins when both exist.
    if (threadPool.getClassLoader() != null)
      AccessController.doPrivileged(new SetContextClassLoaderAction(Thread.currentThread(),
	  threadPool.getClassLoader()));

    if (cxthreadPool.getClassLoader() != null)
    AccessController.doPrivileged(new SetContextClassLoaderAction(Thread.currentThread(),
	cxthreadPool.getClassLoader()));
    
	// Dynamic loggers are initialized against the library loader built just above.
	if (config instanceof XMLServerConfig)
        ((XMLServerConfig)config).initDynamicLoggers(libraryClassLoader, false, false, null);

    // A JMS failure only prints a warning; RMI reports its own setConfig errors inside
    // initializeRMI.
    try
    {
        initializeJMS();
    }
    catch (InstantiationException iex)
    {
        System.err.println("Warning initialize JMS config file: " + iex.getMessage());
    }
    initializeRMI();

    // Add clustering, and initialize cluster manager
    RMIServerConfig cfg = config.getRMIServerConfig();
    // The cluster manager is set up once, only for a clustered RMI config that has none yet, with
    // a listener obtained or reused through getClusterListener.
    if (((rmiServer != null) && cfg.isClustered()) && (rmiServer.getClusterManager() == null))
    {
	rmiServer.initClusterManager(XMLRMIServerConfig.islandId, cfg.getClusterID(),
				     getClusterListener(cfg.getClusterAddress(), cfg.getClusterPort(), cfg.getClusterID()));
    }

	// First startup-class pass, run before any application exists and with the library loader. It
	// leaves executedStartupClasses false, and a failure prints the trace and calls stop(), which
	// only starts an asynchronous shutdown while this method goes on.
	if ((!executedStartupClasses) & (((XMLServerConfig) (config)).startupClasses != null))
    {
				try
				{
  					Context context  = rmiServer.getContext(null, null, true, false);
	  				Iterator it = ((XMLServerConfig) config).startupClasses.iterator();
	  				while( it.hasNext() )
	  				{
              ClassDescriptor classDescriptor = (ClassDescriptor) it.next();
              classDescriptor.executeStartupClass(context, getLibraryClassLoader());
   				}
				}
				catch (Exception e)
				{
		  			e.printStackTrace();
          stop();
				}
    }

    // Registered while the task manager is still stopped; the cache task starts with it below.
    EntityCacheManager.instance().registerCacheManagerTask(taskManager);

    // Applications are initialized before HTTP, and the system MBeans are registered after both.
    initializeApplications();
    initializeHttp();

    registerSystemMBeans();

    // The XA resource is initialized before the remote servers are published, because they are
    // given its instance.
    initServerXAResource();

    if (rmiServer != null)
      rmiServer.publishRemoteServers(this, SubordinateXAResourceImpl.instance());

    if (localRmiServer != null)
    {
        localRmiServer.publishRemoteServers(this, SubordinateXAResourceImpl.instance());
    }

    // Second pass over the same startup classes, now with a null loader, after applications and
    // HTTP are up; it sets the flag so later reconfigurations skip both passes.
    if ((!executedStartupClasses) & (((XMLServerConfig) (config)).startupClasses != null))
    {
				executedStartupClasses=true;
				try
				{
  					Context context  = rmiServer.getContext(null, null, true, false);
	  				Iterator it = ((XMLServerConfig) config).startupClasses.iterator();
	  				while( it.hasNext() )
	  				{
              ClassDescriptor classDescriptor = (ClassDescriptor) it.next();
              classDescriptor.executeStartupClass(context, null);
   				}
				}
		catch (Exception e)
				{
		  			e.printStackTrace();
          stop();
				}
    }

	// Starts the periodic tasks only now that everything is initialized.
	taskManager.start();

    if (OC4JServer.getOPMNEnabled()){
    	OC4JMonitorThread.start(this);}
    // Marked initialized before the RMI servers are declared ready.
    initialized = true;
    if (rmiServer != null)
      rmiServer.ready();
    if (localRmiServer != null)
      localRmiServer.ready();

    // Recovery runs after the RMI servers are ready and needs the default application's context;
    // its failures propagate as InstantiationException.
    startTransactionRecovery();
    registerTransactionManagerMBean();
			if (serverExtensionProviders != null)
		  		{
					for (int i2=0; i2 < serverExtensionProviders.length; i2++)
						serverExtensionProviders[i2].postInitApplicationServer( (AttributeContainer) config, this);
		  		}
  }

  /**
   * A failure prints to the server error stream and calls stop(), which starts an asynchronous
   * shutdown; setConfig still carries on afterwards.
   */
  private void initServerXAResource()
  {
    try
    {
      SubordinateXAResourceImpl.initializeInstance( transactionManager );
    }
    catch (Exception e)
    {
      systemErr.println("An error occurred while initializing the " +
                        "Server XAResource: " + e);
      stop();
    }
  }

  
  /**
   * Needs defaultApplication to exist, because the commit coordinator factory is given its
   * context; initializeApplications calls this only after the default application has been set up.
   */
  private void initializeTransactionManager(ApplicationServerConfig appServerconfig)
      throws InstantiationException
  {
    TransactionManagerConfiguration txconfig = null;
    CommitCoordinatorConfiguration coordConfig = null;
    String uniqueProcessId = null;
    InstantiationException ie;

    setServerIDOnTransactionManager(appServerconfig);

    try
    {
      // An unknown local host makes the process ID impossible to build, and startup fails with the
      // cause attached.
      uniqueProcessId = Oc4jProcessId.currentProcessId().getUniqueId();
    }
    catch(UnknownHostException e)
    {
      ie = new InstantiationException("Can't get unique process id for tm" );
      ie.initCause(e);
      throw ie;
    }


    try
    {
      txconfig = appServerconfig.getTransactionManagerConfiguration();
	transactionManager.setConfig(txconfig);
	coordConfig = txconfig.getCommitCoordinatorConfiguration();
    }
    catch (InstantiationException e)
    {
	// Without a transaction manager configuration, a middle-tier coordinator config without
	// recovery logging is used and startup carries on.
	e.printStackTrace();
	System.err.println("Using null store, recovery logging is not enabled");
	coordConfig = new MiddleTierCoordinatorConfiguration();
    }

    try
    {
	transactionManager.setCommitCoordinatorFactory(
		new CommitCoordinatorFactory(coordConfig, uniqueProcessId, 
			defaultApplication.getContext()));
    }
    catch (CoordinatorCreationException e)
    {
	// Always throws, so the timeout below is not set when the factory cannot be created.
	throwInstantiationException(e, "Could not create infrastructure" +
		" for commit coordinator");
    }

    transactionTimeout = appServerconfig.getTransactionTimeout();
  }

  /**
   * Recorded transactions are read from the store before logging starts, so the recovery list
   * holds only entries from earlier runs.
   */
  private void startTransactionRecovery() throws InstantiationException
  {
	Store store = transactionManager.getCommitCoordinatorFactory().getStore();
	try {
		List txs = store.recover();
		store.startLogging();

		// Sets a static context field to the default application's RMI context before the recovery
		// manager is created.
		ThreadState.ctx =
		  defaultApplication.getContext().getRMIContext();

		transactionManager.setRecoveryManager(new RecoveryManager(
			defaultApplication.getContext()));
		transactionManager.addRecoveredTransactions(txs);

		// Recovery runs on a thread from the connection pool.
		transactionManager.launchRecoveryThread(cxthreadPool);
	} catch (Store.StoreException e) {
		throwInstantiationException(e,"Can not recover transactions " +
			"due to error in persistent store.");
	} catch (SystemException e) {
		throwInstantiationException(e, "Can not recover " +
			"transactions found in store.");
	}
  }


  /**
   * An existing registration under the same name is removed first, so re-registration on
   * reconfiguration does not fail; any JMX failure becomes an InstantiationException carrying only
   * the cause.
   */
  private final void registerTransactionManagerMBean()
  throws InstantiationException
  {
    MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();
    JTAResource mbean = new JTAResource(transactionManager,"oc4j-tm");

    try
    {
      if (oc4jMBeanServer.isRegistered(mbean.getObjectName()) == true)
      {
        oc4jMBeanServer.unregisterMBean(mbean.getObjectName());
      }
      oc4jMBeanServer.registerMBean( ModelMBeanFactory.getModelMBean(mbean),
                                                        mbean.getObjectName());
    }
    catch (MalformedObjectNameException e)
    {
      InstantiationException ie = new InstantiationException();
      ie.initCause(e);
      throw ie;
    }
    catch (MBeanRegistrationException e)
    {
      InstantiationException ie = new InstantiationException();
      ie.initCause(e);
      throw ie;
    }
    catch (InstanceAlreadyExistsException e)
    {
      InstantiationException ie = new InstantiationException();
      ie.initCause(e);
      throw ie;
    }
    catch (InstanceNotFoundException e)
    {
      InstantiationException ie = new InstantiationException();
      ie.initCause(e);
      throw ie;
    }
    catch (NotCompliantMBeanException e)
    {
      InstantiationException ie = new InstantiationException();
      ie.initCause(e);
      throw ie;
    }
    catch (MBeanException e)
    {
      InstantiationException ie = new InstantiationException();
      ie.initCause(e);
      throw ie;
    }
  }

  /**
   * Always throws; callers use it as the final statement of a catch block.
   */
  private void throwInstantiationException(Throwable t, String message)
      throws InstantiationException
  {
    InstantiationException e = new InstantiationException(message);
    e.initCause(t);
    throw e;
  }

  private void setServerIDOnTransactionManager(ApplicationServerConfig appServerconfig)
  {

    // For example, node ID 258 (0x102) gives the bytes 0,0,0,0,0,0,1,2.
    long id = appServerconfig.getNodeID();
    // the node id as 8 big-endian bytes
    transactionManager.serverIDBytes =
	     new byte[]{(byte)(id >> 56),
			(byte)(id >> 48),
			(byte)(id >> 40),
			(byte)(id >> 32),
			(byte)(id >> 24),
			(byte)(id >> 16),
			(byte)(id >> 8),
			(byte)id};
  }

  public boolean isInitialized()
  {
    return initialized;
  }

  public boolean isAlive() {
    return alive;
  }

  /**
   * The uploader and deployer are registered only if their names are not yet taken, so on later
   * setConfig calls the new objects are created and dropped; any failure becomes an
   * InstantiationException with just the message.
   */
  private void registerSystemMBeans() throws InstantiationException
  {
    try
    {
      MBeanServer mbeanServer = Oc4jMBeanServerFactory.getMBeanServer();
      Uploader uploader = new Uploader();
      if (!mbeanServer.isRegistered(Constants.OC4J_UPLOADER_OBJECT_NAME))
      {
        mbeanServer.registerMBean(uploader,
                                  Constants.OC4J_UPLOADER_OBJECT_NAME);
      }
      OC4JDeployer deployer = new OC4JDeployer(this);
      if (!mbeanServer.isRegistered(Constants.OC4J_DEPLOYER_OBJECT_NAME))
      {
        mbeanServer.registerMBean(deployer,
                                  Constants.OC4J_DEPLOYER_OBJECT_NAME);
      }
    }
    catch (Exception e)
    {
      throw new InstantiationException(e.getMessage());
    }
  }


  private Map getSystemPrintStreams()
  {
	return systemPrintStreams;
  }


  public URL[] getLibraryURLs()
  {
    return libraryURLs;
  }

  public TaskManager getTaskManager()
  {
    return taskManager;
  }

  /**
   * Rebuilds the default application when its config changed, configures the transaction manager,
   * and then reconciles the application map with the configured references: missing names are
   * uninstalled, new names are created, and old applications are destroyed last.
   */
  private void initializeApplications() throws InstantiationException
  {
    // True only on the first call; later calls also log "Installed" for each new application.
    boolean firstTime = defaultApplication == null;
    List oldApplications = new ArrayList();

    // A default application whose config no longer equals the configured one is destroyed and
    // rebuilt below.
    if ((defaultApplication != null)
	&&!defaultApplication.getConfig().equals(config.getDefaultApplicationConfig()))
	// had old defaultApplication, but config changed
    {
	defaultApplication.destroy("Deployment updated");
        defaultApplication = null;
    }
    if (defaultApplication == null)
    {
      defaultApplication = new Application(this, null, secure, null, config.getDefaultApplicationConfigReference());

      // The new default application's context is attached to the unnamed server context of each
      // RMI server that exists.
      if (rmiServer != null)
      {
      rmiServer.getServerContext(null, null, true, false).setApplicationContext(defaultApplication.getContext());
      }

	  if (localRmiServer != null)
      {
      localRmiServer.getServerContext(null, null, true, false).setApplicationContext(defaultApplication.getContext());
      }
	    
      if (DEBUG)
      {
        System.out.println("ApplicationServer: this.defaultApplication == null: begin");
        System.out.println("ApplicationServer: config.getDataSourceConfigs() = " + config.getDataSourceConfigs());
        System.out.println("ApplicationServer: config.getDataSourceConfigs()--before initDataSources = " + config.getDataSourceConfigs().size());
      }
      defaultApplication.setConfig(config.getDefaultApplicationConfig());
      // Data sources are initialized only when the config lists some.
      if (!config.getDataSourceConfigs().isEmpty())
        defaultApplication.initDataSources(config.getDataSourceConfigs());
      if (DEBUG)
      {
        System.out.println("ApplicationServer: config.getDataSourceConfigs()--AFTER initDataSources = " + config.getDataSourceConfigs().size());
        System.out.println("ApplicationServer: this.defaultApplication == null: end" + "---calling initDefaultApplicationContext()");
      }
      // Binds JMS and mail sessions into the default application's context.
      initDefaultApplicationContext();
      if (DEBUG)
      {

        System.out.println("ApplicationServer: calling initDefaultApplicationContext()--DONE");
      }
      // Dynamic loggers are set up twice: against the default application's library loader, then
      // against its beans loader.
      if (config instanceof XMLServerConfig)
          ((XMLServerConfig)config).initDynamicLoggers(defaultApplication.getLibraryClassLoader(), false, false, null);

      if (DEBUG)
      {
        System.out.println("ApplicationServer: ---calling this.defaultApplication.setConfig("+config.getDefaultApplicationConfig() + ")");
      }
      if (DEBUG)
      {
        System.out.println("ApplicationServer: ---calling this.defaultApplication.setConfig("+config.getDefaultApplicationConfig() + ")--DONE");
      }
      if (config instanceof XMLServerConfig)
          ((XMLServerConfig)config).initDynamicLoggers(defaultApplication.getBeansClassLoader(), false, true, null);

      transactionManager.setCommitCoordinator();

    }
    else
    {
      if (DEBUG)
      {
        System.out.println("ApplicationServer: this.defaultApplication != null: begin");
        System.out.println("ApplicationServer: config.getDataSourceConfigs() = " + config.getDataSourceConfigs());
        System.out.println("ApplicationServer: config.getDataSourceConfigs()--before initDataSources = " + config.getDataSourceConfigs().size());
      }
      if ((config.getDataSourceConfigs() != null) && !config.getDataSourceConfigs().isEmpty())
      {
        defaultApplication.initDataSources(config.getDataSourceConfigs());
      }
      if (DEBUG)
      {
        System.out.println("ApplicationServer: config.getDataSourceConfigs()--AFTER initDataSources = " + config.getDataSourceConfigs().size());
        System.out.println("ApplicationServer: this.defaultApplication != null: end");
      }
    }

    // Runs on every call and after the default application exists, since the coordinator factory
    // needs its context.
    initializeTransactionManager( config );

    // A copy, so that removing matched entries does not alter the configuration's own list.
    List applicationConfigs = new ArrayList(config.getApplicationConfigs());

    // Iterates a snapshot of the map values because the loop removes entries from the map.
    List applicationsValueClone = new ArrayList( applications.values()) ;
    Iterator iterator = applicationsValueClone.iterator();
    while (iterator.hasNext())
    {
      Object o = iterator.next();
	  String appName;
      if (o instanceof Application)
	  {
		appName = ((Application) o).getName();
	  }
	  else
	  {
		appName = ((ApplicationConfigReference) o).getName();
	  }
      System.out.println("ApplicationServer: appName = " + appName);
      boolean wasThere = false;
      // A name is matched against the pending configs and, when found, removed from them so it is
      // not created again below; for example a map of {a, b} with configs [b, c] uninstalls a,
      // keeps b and creates c.
      for (int i2 = 0; i2 < applicationConfigs.size(); i2++)
      {
        if (((ApplicationConfigReference) applicationConfigs.get(i2)).getName().equals(appName))
        {
    	    wasThere=true;
            applicationConfigs.remove( i2);
	        i2--;
	        break;
	    }
	  }
	  if (!wasThere)
	  {
		if (o instanceof Application)
		{
			Application todelete = (Application) o;
			// An uninstalled application is detached from its parent before anything else.
			if (todelete.getParent() != null)
			{
				todelete.getParent().removeChild(todelete);
			}
		}
		
        logAndPrint("Uninstalling "+appName+"...");
		
		// Only live applications are queued for destruction; lazy references have nothing to
		// destroy.
		if (o instanceof Application)
	        oldApplications.add(o);
        
        applications.remove(appName );
	  }
	 else if (o instanceof Application)
	 {
	    applicationConfigs.remove( ((Application) o).getConfig());
	 }
      

    }

    for (int i2 = 0; i2 < applicationConfigs.size(); i2++)
    {
      ApplicationConfigReference reference = (ApplicationConfigReference) applicationConfigs.get(i2);

      // Lazy references, and references without a parsed config, are stored as they are;
      // getApplication activates them on first request.
      if (reference.lazyLoading || reference.getConfig() == null)
      {
	applications.put(reference.getName(), reference );
	continue;
      }
      ApplicationConfig applicationConfig = reference.getConfig();

      // Catches a name already in the map at this point, such as one created earlier in this same
      // loop.
      if (applications.keySet().contains(reference.getName()))
        throw new InstantiationException("Duplicate application name: " + reference.getName());

	Application parent;
	// A named parent is resolved through getApplication, which may activate a lazy parent first;
	// without a parent name the default application is the parent.
	if (reference.getParentName() != null)
	{
		parent = getApplication(reference.getParentName(), null);
	}
	else
	{
		parent = defaultApplication;
	}

      Application application = new Application(this, parent, secure, null, reference);
      try
      {
        addApplication(applicationConfig, application, null);
 
	if (!firstTime)
	{
		logAndPrint("Installed " + application.getName()+"...");
	}
      }
      catch (InstantiationException e)
      {
        // One failing application is reported and skipped, so the others still install.
        System.err.println("Error instantiating application '" + reference.getName() + "' at " + reference.getURL() + ": " + e.getMessage());
      }
    }

    // Old applications are destroyed only after the new ones are in place.
    for (int i2 = 0; i2 < oldApplications.size(); i2++) {
      Object o = oldApplications.get(i2);
      if (o instanceof Application) {
	((Application) o).destroy("Deployment updated");
      }
    }
   
  }


  /**
   * Management functions
   */

  public void addApplication(ApplicationConfig config, Application application, ApplicationInstallation appInstallation)
    throws InstantiationException
  {
	// Same as the four-argument form with no notifier.
	addApplication(config, application, appInstallation, null);
  }
	  
  public synchronized void addApplication(ApplicationConfig config, Application application, ApplicationInstallation appInstallation, Notifier notifier)
    throws InstantiationException
  {
    if (config == null)
      new InstantiationException("Config was null").printStackTrace();
    if (application == null)
      throw new InstantiationException("Application was null");

    // Any previous entry under the name is replaced, and a replaced live Application is destroyed.
    Object current = applications.put(config.getName(), application);
    if (current != null && current instanceof Application)
      ((Application) current).destroy("Redeployed application");

    // RMI contexts are bound before the application's own config is applied on the last line.
    if (rmiServer != null)
    setupRMIContext( rmiServer.getServerContext(config.getName(), null, true, false), application);

	if (localRmiServer != null)
    {
		application.getContext().setRMIContext(localRmiServer.getServerContext(config.getName(), null, true, false));

	    // Looks the local server context up again by the application's name and attaches the
	    // application context when one exists.
	    if (localRmiServer.getServerContext(application.getName(), null, true, false) != null)
		{
			localRmiServer.getServerContext(application.getName(), null, true, false).setApplicationContext(application.getContext());
		}
    }

	application.setConfig(config, appInstallation, notifier); 
  }

  /**
   * A null context leaves the application without an RMI context; a NamingException while
   * publishing is rethrown as InstantiationException.
   */
  private void setupRMIContext(RMIServerContext ctx, Application application) throws InstantiationException
  {
    try
    {
	if (ctx != null)
        {
        application.getContext().setRMIContext(ctx);
        ctx.setApplicationContext( application.getContext() );
        rmiServer.publishRemoteServers( ctx, new ApplicationResourceFinder(application), application);
	}
    }
    catch (NamingException e)
    {
        throw new InstantiationException("Error setting up the application RMI context:" + e);
    }
  }

  public boolean validate(String username, String password)
  {
    // Succeeds only when the user exists, the password authenticates and the user holds the
    // administration permission; users come from the default application, which must already
    // exist.
    User user = getUser(username);
    if (user == null)
      return false;
    if (!user.authenticate(password))
      return false;
    if (!user.hasPermission(AdministrationPermission.INSTANCE))
      return false;
    return true;
  }

  /**
   * Returns if the server is in development mode.
   */
  public boolean isInDevelopmentMode()
  {
  	return development;
  }

  /**
   * Returns the thread pool that's used by the server.
   */
  public ApplicationServerThreadPool getThreadPool()
  {
    return threadPool;
  }

  /**
   * Returns the thread pool that's used for Connection
   */
  public ApplicationServerThreadPool getConnectionThreadPool()
  {
    return cxthreadPool;
  }

    /**
     * Return a Bootstrap Context for use by a Resource Adapter
     */
    public BootstrapContext getBootstrapContext()
    {
        // Created once under this server's monitor from the config and transaction manager of that
        // moment; later setConfig calls keep the same bootstrap context.
        synchronized (this) {
            if (this.bootstrapContext == null) {
                this.bootstrapContext = 
                    new BootstrapContextImpl(this.config,
                                             this.transactionManager);
            }
        }
        return this.bootstrapContext;
    }
  
  public ApplicationServerTransactionManager getTransactionManager()
  {
  	return transactionManager;
  }

  public ClassLoader getLibraryClassLoader()
  {
  	return libraryClassLoader;
  }

  /**
   * Returns the user with the given name
   */
  public User getUser(String name)
  {
    return getDefaultApplication().getUserManager().getUser(name);
  }

  /**
   * Returns the admin user
   */
  public User getAdminUser()
  {
    // Prefers the configured default application's user manager; if that config cannot be
    // produced, it falls back to the live default application, or null when there is none.
    try
    {
      return config.getDefaultApplicationConfig().getUserManager().getAdminUser();
    }
    catch (InstantiationException e)
    {
      return getDefaultApplication() == null ? null : getDefaultApplication().getUserManager().getAdminUser();
    }
  }

  /**
   * Returns the anonymous user
   */
  public User getAnonymousUser()
  {
  	return getDefaultApplication().getUserManager().getAnonymousUser();
  }

  public ThreadGroup getThreadGroup()
  {
    return threadGroup;
  }

  public synchronized void destroy(String reason)
  {

    // Makes destroy run at most once per server.
    if (!alive)
      return;
	
	if (serverExtensionProviders != null)
	{
		for (int i4=0; i4 < serverExtensionProviders.length; i4++)
			serverExtensionProviders[i4].preDestroyApplicationServer((AttributeContainer) config, this);
	}
	
	if (enableServices)
	{
		ContainerServiceManager.instance().shutdown();
	}
	// Shutdown classes run first with the library loader, before anything is stopped, and again
	// with a null loader once applications are destroyed, mirroring the two startup passes.
	shutdownConfigClasses(getLibraryClassLoader());
    alive = false;
    if (taskManager!=null) taskManager.stop();
    if (httpServer != null)
    {
      httpServer.destroy(reason);
      httpServer = null;
    }

    // Only live applications are destroyed; lazy references are skipped.
    Iterator iterator = this.applications.values().iterator();
    while (iterator.hasNext())
    {
       Object value = iterator.next();
       if (value instanceof Application)
       {
          Application application = (Application) value;
          application.destroy(reason);
       }
    }

	shutdownConfigClasses(null);
	if (defaultApplication != null)
	{
		defaultApplication.destroy(reason);
	}

    if (rmiServer != null)
    {
      rmiServer.destroy(reason);
      rmiServer = null;
    }

	if (localRmiServer != null)
    {
      localRmiServer.destroy(reason);
      localRmiServer = null;
    }

    ClusterListener listeners[] = clusterListeners;
    if (listeners != null)
    {
      int i = 0;
      try
      {
        for (; i < listeners.length; i++)
        {
          listeners[i].destroy();
        }
      }
      catch (Throwable e)
      {
        throw e;
      }
    }

    if (jmsServer != null)
    {
      jmsServer.destroy(reason);
      jmsServer = null;
    }

    // The static instance and its MBean are released only if this server still owns them.
    if (instance==this)
	{
  	    instance = null;
			removeJ2EEServerMBean();
	}

    shutdownTransactionManager();

    // The connection pool is destroyed separately only when pooling is enabled, since otherwise it
    // is the same object as the main pool.
    threadPool.destroy();
    if (config.isConnectionPoolEnabled())
      cxthreadPool.destroy();

    super.destroy(reason);

    // Outside the hook, the hook is unregistered and its thread started at once, so the shutdown
    // handler runs now. If the VM is already shutting down, removeShutdownHook throws
    // IllegalStateException and the thread is not started.
    if (shutdownHook != null)
    {
      if (Thread.currentThread() != shutdownHook)
      {
        try
        {
          removeShutdownHook(shutdownHook);
          shutdownHook.start();
        }
        catch (IllegalStateException ignore)
        {
          // ignore
        }
        catch (Throwable t)
        {
          // ignore
        }
      }
      shutdownHook = null;
    }
 	if (serverExtensionProviders != null)
	{
		for (int i5=0; i5 < serverExtensionProviders.length; i5++)
			serverExtensionProviders[i5].postDestroyApplicationServer((AttributeContainer) config, this);
	}
   }
 
   private void shutdownConfigClasses(ClassLoader useLoader)
   {
              // Any exception is swallowed, and a failing class also skips the rest of the list.
              if ((config instanceof XMLServerConfig) && ((XMLServerConfig) config).shutdownClasses != null)
			  {
				  try
				  {
					  Context context = rmiServer.getContext(null, null, true, false);
					  Iterator it = ((XMLServerConfig) config).shutdownClasses.iterator();
					  while (it.hasNext())
					  {
						  ClassDescriptor classDescriptor = (ClassDescriptor) it.next();
						  classDescriptor.executeShutdownClass(context, useLoader);
					  }
				  }
				  catch (Exception e)
				  {
				  }
			  }
   }
   
   private void shutdownTransactionManager() {
       // Transactions are timed out first, then the manager's MBean is unregistered.
       transactionManager.timeoutTransactions(false);
       unregisterTransactionManagerMBean();
   }

   private void unregisterTransactionManagerMBean() {
        MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();
        // Errors while unregistering are ignored during shutdown.
        JTAResource mbean = new JTAResource(transactionManager,"oc4j-tm");

        try
        {
          if (oc4jMBeanServer.isRegistered(mbean.getObjectName()) == true)
          {
            oc4jMBeanServer.unregisterMBean(mbean.getObjectName());
          }
        }
        catch (MalformedObjectNameException e)
        {
        }
        catch (InstanceNotFoundException e)
        {
        }
        catch (MBeanRegistrationException e)
        {
        }
   }

  /**
   * Loads a class through the library class loader
   */
  protected Class getDynamicClass(String name)
    throws ClassNotFoundException
  {
    // The class is also initialized, through the library loader built in setConfig.
    return Class.forName(name, true, libraryClassLoader);
  }

  public UserManager getUserManager()
  {
    return getDefaultApplication().getUserManager();
  }

  private static void removeShutdownHook(Thread thread)
  {
    Runtime.getRuntime().removeShutdownHook(thread);
  }
	
  public HttpServer getHttpServer()
  {
    return httpServer;
  }

  public ApplicationServerConfig getConfig()
  {
    return config;
  }

  protected void initializeRMI() throws InstantiationException
  {
    // The local RMI server exists only when the "OPMN" system property is true; a missing RMI
    // config destroys both servers.
    RMIServerConfig config = this.config.getRMIServerConfig();

    boolean opmnEnabled = Boolean.getBoolean("OPMN");

	  if (config != null)
	  {
	      // The RMI server is created once and reused across reconfigurations; only its config is
	      // reapplied.
	      if (rmiServer == null)
                rmiServer = RMIServer.getInstance(this);

          if (opmnEnabled)
          {
            if (localRmiServer == null)
                localRmiServer = RMIServer.newLocalServer(this);
          }
	  }
    else
    {
      if (rmiServer != null)
      {
        rmiServer.destroy("Restarting");
        rmiServer = null;
      }
      if (localRmiServer != null)
      {
        localRmiServer.destroy("Restarting");
        localRmiServer = null;
      }
    }
    if (config != null)
    {
      try
      {
    	  // Config errors are printed and not rethrown, so setConfig carries on without a working
    	  // RMI server.
    	  rmiServer.setConfig(config);
        if (opmnEnabled)
		    localRmiServer.setConfig(config);
      }
      catch (InstantiationException e)
      {
		  System.err.println("Error starting RMI-Server: " + e.getMessage());
      }
    }
  }

  protected void initializeJMS() throws InstantiationException
  {
    // Same pattern as RMI: the JMS server is created once, destroyed when its config disappears,
    // and reconfigured otherwise, with config errors only printed.
    JMSServerConfig config = this.config.getJMSServerConfig();

    if (config != null)
    {
      if (jmsServer == null)
        jmsServer = new JMSServer(this);
    }
    else
    {
      if (jmsServer != null)
      {
        jmsServer.destroy("Restarting");
        jmsServer = null;
      }
    }
    if (config != null)
    {
      try
      {
    	  jmsServer.setConfig(config);
      }
      catch (InstantiationException e)
      {
		  System.err.println("Error starting JMS-Server: " + e.getMessage());
      }
    }
  }

  protected void initializeHttp() throws InstantiationException
  {
    // Same pattern for HTTP: the server is created once, destroyed when its config disappears, and
    // reconfigured on each call, with config errors only printed.
    HttpServerConfig config = this.config.getHttpServerConfig();
    if (config != null)
    {
      if (httpServer == null)
        httpServer = new HttpServer(this);
    }
    else
    {
      if (httpServer != null)
      {
        httpServer.destroy("Restarting");
        httpServer = null;
      }
    }
    if (config != null)
    {
      try
      {
		  httpServer.setConfig(config);
      }
      catch (InstantiationException e)
      {
	      System.err.println("Error starting HTTP-Server: " + e.getMessage());
      }
    }
  }

  public PrintWriter getErrorWriter()
  {
  	// Each call wraps System.out in a new autoflushing writer.
  	return new PrintWriter(new OutputStreamWriter(System.out), true);
  }

  public LinkedCompiler getCompiler()
      throws InstantiationException
  {
    synchronized (compilerLock)
    {
      // The compiler is built once: a configured factory wins; with no settings or no "executable"
      // entry Javac is used; "jcomp" loads an adapter by reflection; any other value runs that
      // executable with the "classpath" setting. For example executable "/usr/local/bin/compile"
      // gives a NativeFileLinkedCompiler.
      if (compiler == null)
      {
        if (CompilerFactory.instance().isConfigured())
        {
          compiler = CompilerFactory.instance().create(libraryClassLoader);
        }
        else
        if ((config.getCompilerSettings()==null) ||
            (config.getCompilerSettings().get("executable")==null))
        {
	      compiler = new Javac(libraryClassLoader);
        }
		else
		if (config.getCompilerSettings().get("executable")!=null)
		{
			String executable = (String) config.getCompilerSettings().get("executable");
			if (executable.equals("jcomp"))
			{
			  try
			  {
		  		compiler = (LinkedCompiler) Class.forName("com.dorbevel.compiler.java.CommonCompilerAdapter").newInstance();
			  }
          catch(ClassNotFoundException cnf)
			  {
				 throw new InstantiationException("jcomp not installed");
		  	  }
          catch(InstantiationException cnf)
			  {
				 throw new InstantiationException("failed to load jcomp: " + cnf);
		  	  }
          catch(IllegalAccessException cnf)
			  {
				 throw new InstantiationException("failed to load jcomp: " + cnf);
		  	  }
			}
			else
			{
			  compiler = new NativeFileLinkedCompiler(executable,
						(String) config.getCompilerSettings().get("classpath"));
			}
		}
		
      }
      // Validity is checked on every call, including when a cached compiler is returned.
      compiler.checkIfValid();
      return compiler;
    }
  }
  
  public static void rigBenchmark(String uri)
  {
    try
    {
      // Replaces the socket factories for the whole JVM with in-memory sockets; the JVM allows
      // this only once, and a second attempt throws a SocketException that is printed here.
      SocketImplFactory factory = new MemorySocketImplFactory();
      Socket.setSocketImplFactory(factory);
      ServerSocket.setSocketFactory(factory);
      // The benchmark targets localhost port 80 with the given URI, on its own thread.
      new Thread(new HttpBenchmark(InetAddress.getByName("localhost"), 80, uri, 5)).start();
    }
    catch (IOException ignore)
    {
    	ignore.printStackTrace();
    }
  }

  public void activateSecurityManager()
  {
    System.setSecurityManager(securityManager);
  }

  public void restoreOriginalSecurityManager()
  {
    System.setSecurityManager(originalSecurityManager);
  }

  public void addSecurityLayer()
  {
    // The first layer installs the server security manager only if none is installed; for example
    // add, add, remove keeps it in place, and a second remove brings the count to zero and
    // restores the original.
    synchronized (securityManager)
    {
      securityLayers++;
      if (System.getSecurityManager() == null) activateSecurityManager();  
    }
  }

  public void removeSecurityLayer()
  {
    synchronized (securityManager)
    {
      if (--securityLayers == 0)
        restoreOriginalSecurityManager();
    }
  }

  public ClusterListener getClusterListener() throws InstantiationException
  {
    try
    {
      // Needs a non-zero cluster port from the config, and listens on the local host address.
      if (clusterPort == 0)
        throw new InstantiationException("No cluster port specified");
      return getClusterListener(InetAddress.getLocalHost(), clusterPort, clusterID); 
    }
    catch (UnknownHostException e)
    {
      throw new InstantiationException("Unknown Host: " + e.getMessage());
    }
  }

  public synchronized ClusterListener getClusterListener(InetAddress address, int port, long id) throws InstantiationException
  {
    // An existing listener with the same address, port and ID is reused.
    if (clusterListeners != null)
    {
      for (int i = 0; i < clusterListeners.length; i++)
      {
        if ( clusterListeners[i].address.equals(address) && clusterListeners[i].port == port && clusterListeners[i].id == id)
          return clusterListeners[i];
      }
    }
    // The array is copied one slot longer; the field is replaced only after the new listener is
    // built and launched on the connection pool, so a failure leaves the old array. For example
    // two listeners grow to three.
    ClusterListener newListeners[] = clusterListeners == null ? new ClusterListener[1] : new ClusterListener[clusterListeners.length + 1];
    if (clusterListeners != null)
      System.arraycopy(clusterListeners, 0, newListeners, 0, clusterListeners.length);
    try
    {
      newListeners[newListeners.length - 1] = new ClusterListener(this, address, port, id);
      getConnectionThreadPool().launch(newListeners[newListeners.length - 1]);
    }
    catch (JMSException e)
    {
      throw new InstantiationException("Error initializing clustering (at "+address +":" + port+"): " + e.getMessage());
    }
    catch (IOException e)
    {
      throw new InstantiationException("Error initializing clustering: " + e.getMessage());
    }
    clusterListeners = newListeners;
    return newListeners[newListeners.length - 1];
  }

  /**
   * Returns an application with the provided name.
   */
  public synchronized Application getApplication(String applicationName, ErrorHandler ignore) throws InstantiationException
  {
    // An empty name or the default application's name returns the default application.
    if (defaultApplication != null && (applicationName.equals("") || applicationName.equals(defaultApplication.getName())))
      return defaultApplication;
    if (applications == null)
      return null;
    Object application = applications.get(applicationName);
    // A lazy reference is activated: the parent first, recursively, then a new Application is
    // added, replacing the reference in the map. A reference whose config is null throws
    // NullPointerException.
    if (application instanceof ApplicationConfigReference)
    {
      ApplicationConfigReference reference = (ApplicationConfigReference)application;
      ApplicationConfig info = reference.getConfig();
      if (info == null)
	throw new NullPointerException("application reference's config was null");
      Application parentApplication = null;
      if (reference.getParentName() != null)
      {
        parentApplication = getApplication(reference.getParentName(), ignore);
      }
      else
      {
        parentApplication = defaultApplication;
      }
      Application appl = new Application(this, parentApplication, secure, null, reference);
      try
      {
        addApplication(info, appl, null);
	return appl;
      }
      catch (InstantiationException e)
      {
        throw new InstantiationException("Error activating application " + applicationName + ": " + e.getMessage());
      }
    }
    // An unknown name gives null from the map, which is returned as is.
    return (Application)application;
  }

  public static URL autoUnpack(URL urlFileFolder, boolean autoUnpack, Logger logger)
  {
	// Same as the four-argument form with no notifier.
	return autoUnpack(urlFileFolder, autoUnpack, logger, null);
  }
  
  /**
   * Unpacks an .ear/.jar/.war/.rar archive into a directory of the same name
   * (without the extension) when that directory is missing or older than the archive,
   * and returns the URL of the directory.
   */
  public static URL autoUnpack(URL urlFileFolder, boolean autoUnpack, Logger logger, Notifier notifier)
  {
	if (!autoUnpack) {
        return urlFileFolder;
    }
    // a directory needs no unpacking
    if (urlFileFolder.getProtocol().equals("file") && new File(urlFileFolder.getFile()).isDirectory()) {
        return urlFileFolder;
    }
    
    // Only the four archive extensions are unpacked; any other file is returned unchanged.
    if(!(urlFileFolder.getFile().endsWith(".ear")
        || urlFileFolder.getFile().endsWith(".jar")
        || urlFileFolder.getFile().endsWith(".war")
        || urlFileFolder.getFile().endsWith(".rar")) || !autoUnpack)
        return urlFileFolder;

    String unpackTargetPath = urlFileFolder.getFile(); 
    // The target directory drops the last extension: "/apps/shop.ear" unpacks into "/apps/shop".
    unpackTargetPath = unpackTargetPath.substring(0, unpackTargetPath.lastIndexOf('.'));
    File unpackInto = new File(unpackTargetPath);
    File path = new File(urlFileFolder.getFile());

    boolean proceed=false;
    // Without a notifier, the shared notifier is used when there is one.
    if(notifier==null) notifier = Notifier.getNotifier();
    // if we have nothing to unpack to, then unpack regardless of redeploy status
    if(!unpackInto.exists()){
      proceed=true;
    } else if(unpackInto.lastModified() < path.lastModified()) {
      // the unpacked directory is out of date
      proceed = true;
		 try {
			 if (notifier != null) {
				try {
					 notifier.sendNotification("Removing everything under: "+unpackInto);
				} catch (Throwable notifierTE) {}
			}
		    // A failed removal is warned about, but unpacking still goes ahead over what remains.
		    ExtendedFile.recursiveRemove(unpackInto);
		 } catch(IOException fe) {
			if (notifier != null) {
				notifier.sendWarningNotification(fe);
			}
            System.err.println("WARNING: ApplicationServer.autoUnpack(): "+fe.getMessage());
         }
    } // endif
    

    // Nothing is unpacked when the archive itself does not exist.
    if(proceed && path.exists()){
      System.out.print("Auto-unpacking " + path + "... ");
      if (logger!=null)
        logger.log(new LogEvent("Auto-unpacking " + path + "... "));
      unpackInto.mkdir();
      boolean unpacked = false;
      try
      {
		    if (notifier != null) {
			    try {
				    notifier.sendNotification("Unpacking "+path.getName());
			    } catch (Throwable notifierTE) {}
		    }
        ExtendedFile.unjar(path, unpackInto.getAbsolutePath());
        unpacked = true;
		    if (notifier != null) {
			    try {
				    notifier.sendNotification("Done unpacking "+path.getName());
			    } catch (Throwable notifierTE) {}
		    }
        System.out.println("done.");
        if (logger!=null)
          logger.log(new LogEvent("Auto-unpacking " + path + "... done."));
      }
      catch (IllegalArgumentException e)
      {
		if (notifier != null) {
			notifier.sendWarningNotification(e);
		}
        System.err.println("Error unpacking: "+e.getMessage());
      }
      catch (FileNotFoundException e)
      {
		if (notifier != null) {
			notifier.sendWarningNotification(e);
		}
        System.err.println("Error unpacking: "+e.getMessage());
      }
      catch (SecurityException e)
      {
		if (notifier != null) {
			notifier.sendWarningNotification(e);
		}
        System.err.println("Error unpacking: "+e.getMessage());
      }
      catch(IOException e)
      {
		if (notifier != null) {
			notifier.sendWarningNotification(e);
		}
          System.err.println("Error unpacking: "+e.getMessage());
      }
      // a failed unpack is stamped with the epoch, so the next check unpacks again
      unpackInto.setLastModified(unpacked ? path.lastModified() : 0);
    }
    try
      {
      // The directory URL is returned whether the unpack succeeded, failed or was not needed
      // because the directory was up to date.
      urlFileFolder = unpackInto.toURL();
      }
    catch (MalformedURLException ignore)
    {
    }
    return urlFileFolder;
  }

  public void forceCheckForUpdates() {
	  // Waits while another deployment transaction is in progress, then checks; an interrupt
	  // returns without checking.
	  synchronized(DefaultApplicationServerAdministrator.iASDeploymentTransactionMutex_) {
	  	  // wait for other deployment-related modifications to finish
	  	  while (DefaultApplicationServerAdministrator.isIASDeploymentTransaction())
	  	  	try {
				DefaultApplicationServerAdministrator.iASDeploymentTransactionMutex_.wait();
			} catch(InterruptedException ie) {
				return;
			} // endtry
	  
		  doCheckForUpdates();
	  } // endsync
  }

  public void checkForUpdates()
  {
   // Unlike forceCheckForUpdates, this returns at once when a deployment transaction is in
   // progress.
   synchronized(DefaultApplicationServerAdministrator.iASDeploymentTransactionMutex_) {
    // Other deployment-related modifications in progress?
    if(DefaultApplicationServerAdministrator.isIASDeploymentTransaction()) {
	    return;
    }

    doCheckForUpdates();
   } // endsync
  }
  
  private void doCheckForUpdates() {
    // Other deployment-related modifications in progress?
    if(deploymentLayers>0) {
	    return;
    }

    boolean updated = false;
    boolean webUpdated = false;
    List list = null;

    synchronized (this)
    {

	  // Update flags are read under this server's monitor; the work they trigger runs mostly
	  // outside it.
	  updated = config.isUpdated();

      try
      {	
		if (config.getDefaultHttpApplicationConfig() != null &&
		    config.getDefaultHttpApplicationConfig().getConfiguration(false) != null &&
		    config.getDefaultHttpApplicationConfig().getConfiguration().isUpdated())
		{
			webUpdated = true;
		}

      }
      catch (InstantiationException e)
      {
        // A failing global web config has its modification times reset so the same error is not
        // reported on every check.
        try {
  	  ((XMLConfig) config.getDefaultHttpApplicationConfig().getConfiguration()).initLastModifieds();
        } catch (InstantiationException ie) { }
        System.err.println("Error in global web-config: " + e.getMessage());
      }


    }

    // A changed global web config is flushed for the server, the default application and every
    // live application, and every HTTP application is invalidated through a reference with a null
    // name.
    if (webUpdated)
    {
		config.flushGlobalWebAppConfig();
        if (defaultApplication!=null)
	  defaultApplication.flushWebAppConfigs();
	
	Set appvalues;
        synchronized (this)
	    {
	      // Snapshot taken under the lock so the flushing below runs without holding it.
	      appvalues = new HashSet(applications.values());
	    }
	    
        for (Iterator it = appvalues.iterator(); it.hasNext();)
		{
		  Object value = it.next();
		  if (value instanceof  Application)
			((Application) value).flushWebAppConfigs();
		}

			// The field is read once into a local, so a concurrent destroy that nulls it does not
			// matter between check and use.
			HttpServer temp = httpServer;
			if (temp != null)
			{
      			temp.invalidateHttpApplications(new HttpApplicationReference(null, null));
			}
			
    }

    /*
     * do we change the configuration?
     */
    if (updated)
      {
          // A changed server config is reloaded and rerun through the whole setConfig sequence
          // while holding this server's monitor.
          try
          {
              synchronized (this)
              {
                config.update();
                setConfig(config);
              }
          }
          catch (InstantiationException e)
          {
              System.err.println(e.getMessage());
          }
      }

    /* 
     * refresh applications
     */

    boolean globalConfigUpdated=false;
	/*
	 * is there a default application to check?
	 */
	Application temp = this.defaultApplication;
	if (temp != null)
	{
	    temp.checkForComponentUpdates();
        if (temp.config.isUpdated())
	    {
          try
          {
        	  temp.config.update();
              temp.setConfig(temp.config);
			  if (httpServer!=null) this.httpServer.invalidateHttpApplications(new HttpApplicationReference(temp.getName(), null));
          }
          catch (InstantiationException e)
          {
              System.err.println("Error updating " + temp + ": " + e.getMessage());
          }
	      // Once the default application's config has changed, every other application is reloaded
	      // too.
	      globalConfigUpdated = true; // all applications are refreshed if the default one was updated
	    }
	}

	Iterator iterator;
	synchronized(this)
	{
	  // Updated applications are collected under the lock and reloaded outside it.
	  iterator = applications.values().iterator();
	  while (iterator.hasNext())
	  {
        Object value = iterator.next();
        if (value instanceof Application)
	    {
           Application application = (Application) value;
	       application.checkForComponentUpdates();
		   if (application.config.isUpdated() || globalConfigUpdated)
	       {
             if (list == null)
               list = new ArrayList();
             list.add(application);
	       }

	    }
	  }
	}
	
	if (list != null)
    {
      iterator = list.iterator();
      while (iterator.hasNext())
      {
          Application application = (Application) iterator.next();
          try
          {
			 // An updated archive is unpacked again, and a stale in-memory archive context is
			 // unloaded, before the application's config is reloaded.
			 if (application.config.isArchiveUpdated()) 
				{
					autoUnpack(application.config.getArchiveURL(), true, logger);
					application.setRemoveWebModuleTempDir();
				}
			 if(application.config.getContext() instanceof MemoryArchiveContext) {
				if(!((MemoryArchiveContext)application.config.getContext()).isUpToDate()) {
					((MemoryArchiveContext)application.config.getContext()).unload();
				}
			 }
	          application.config.update();
              application.setConfig(application.config);
	      // After reconfiguration the application's HTTP side is set up again and its cached HTTP
	      // application invalidated.
	      application.initHttp();
	          
			  HttpServer server = httpServer;
			  if (server!=null) server.invalidateHttpApplications(new HttpApplicationReference(application.getName(), null));
          }
          catch (InstantiationException e)
          {
              System.err.println("Error updating " + application + ": " + e.getMessage());
          }

      }
    }

    if (updated)
    {
		// After a server config update, the XML config's HTTP part is initialized again; a failure
		// is only a warning.
		if (config instanceof XMLApplicationServerConfig)
		{
			try
			{
  	    	((XMLApplicationServerConfig) config).initHttp(this);
			}
			catch (InstantiationException ie)
			{
		    	System.err.println("Warning: XMLApplicationServerConfig.initHttp: " + ie.getMessage());
			}
		}
    }
  }
  

  /*
   * Without a user on the thread, falls back to the anonymous user of the
   * caller's application, or else of the default application.
   */
  public Principal getCallerPrincipal()
  {
    ThreadState state = ThreadState.getCurrentState();
    User user = state.getUser();

    if (user == null)
    {
      try
 {
        if (state.contextContainer != null)
        {
    	  try
    	  {
            Application application = state.contextContainer.getApplication();
	    	if (application != null)
		  user = application.getUserManager().getAnonymousUser();
    	  }
    	  catch (NamingException ignore)
    	  {
    	  }
        }
      }
      finally
 {
        // The finally block provides the default application's anonymous user whenever nothing
        // else was found, including when the context container held no application.
        if (user == null)
    	  user = getDefaultApplication().getUserManager().getAnonymousUser();
      }
    }
	
    return user;
  }

  public Application getDefaultApplication()
  {
    return defaultApplication;
  }

  public void initDefaultApplicationContext() throws InstantiationException
  {
    // JMS is bound only when a JMS server exists, and mail sessions only when configured.
    if (jmsServer != null) {
        jmsServer.bind( getDefaultApplication().getContext() );
	}
    
    if (!config.getMailSessions().isEmpty())
    {
      defaultApplication.setMailSessions(config.getMailSessions());
    }
  }

  public JMSServer getJMSServer() {
    return jmsServer;
  }


  public synchronized Map getApplications(ErrorHandler handler) throws InstantiationException
  {
    // Each entry is activated through getApplication, so lazy references become live applications.
    Iterator iter = applications.keySet().iterator();
    Map map = new HashMap();
    while (iter.hasNext())
    {
      String appName = (String)iter.next();
      try
      {
        Application app = getApplication(appName, handler);
        map.put(appName, app);
      }
      catch (InstantiationException e)
      {
        if (handler != null)
        {
          try
          {
	    	// The handler receives the failure at level 2: true records the error message in place
	    	// of the application, false or a RemoteException rethrows, and without a handler the
	    	// error is rethrown. Values may therefore be an Application or a String.
	    	if (handler.handleEvent(e.getMessage(), 2))
        	  map.put(appName, e.getMessage());
	    	else
        	  throw e;
          }
          catch (RemoteException r)
          {
            throw e;
          }
        }
        else
          throw e;
      }
    }
    return map;
  }

  public synchronized void uninstall(Application application)
  {
    // Destroyed first, then its RMI contexts are unbound, then it leaves the map, which
    // unregisters its MBean through notifyRemove, and the config is updated and stored.
    application.destroy("Uninstalled");
    
    try
    {
	    if (rmiServer != null)
    	{
      		rmiServer.unsetContext(application.getName(), false);
    	    application.getContext().unsetRMIContext();
	    }
                  
          if(localRmiServer != null)
          {
              localRmiServer.unsetContext(application.getName(), false);
              application.getContext().unsetRMIContext();
          }
    }
    catch (NamingException e)
    {
        System.err.println("Error unbinding " + config + ": " + e.getMessage());
    }
    applications.remove(application.getName());
    config.removeApplication(application.getName());
    try
    {
      config.store();
    }
    catch (IOException e)
    {
      System.err.println("Error updating " + config + ": " + e.getMessage());
    }
  }

  public synchronized Application createApplication(String applicationName) throws IOException, IllegalArgumentException, InstantiationException
  {
    // Rejects a name already present, live or lazy.
    if (applications.containsKey(applicationName))
      throw new IllegalArgumentException("Application '" + applicationName + "' already exists");
    EnterpriseArchive archive = new EnterpriseArchive(applicationName, null, null, (XMLServerConfig) getConfig(), false);
    // The directory lives under the configured application directory, for example
    // ".../applications/shop" for "shop"; a trailing separator is stripped before mkdir.
    URL url = ConfigUtils.getURL(config.getURL(), config.getApplicationDirectory() + File.separator + applicationName);
    File file = new File(url.getFile());
    if (file.getPath().endsWith("/") || file.getPath().endsWith(File.separator))
    {
      // strip the trailing separator
      file = new File(file.getPath().substring(0, file.getPath().length() - 1));
    }
    file.mkdir();
    archive.create(file.toURL(), new ContentFileContext(file, null));

    // A reference is parsed back into an archive, and the new application is placed under the
    // default application.
    ApplicationConfigReference reference = new ApplicationConfigReference(new File(config.getApplicationDirectory()).toURL(), applicationName, applicationName, true);

    archive = ((XMLApplicationServerConfig) getConfig()).parseApplicationConfig(reference, (XMLApplicationServerConfig) getConfig());

    try
    {

      if (DEBUG)
      System.out.println("com.dorbevel.server.ApplicationServer.createApplication: Creating new Application: "+applicationName+" with parent: default");
      Application application = new Application(this, defaultApplication, secure, null, reference);
      application.setConfig(archive);
      config.addApplicationConfigReference(new ApplicationConfigReference(new File(getConfig().getApplicationDirectory()).toURL(), applicationName, getConfig().getApplicationDirectory() + File.separator + applicationName, config.getAutoStartApplications()));
      config.store();
      applications.put(applicationName, application);
      return application;
    }
    catch (Throwable e)
    {
      // Any failure after parsing is reported as an IOException carrying only the message.
      throw new IOException(e.getMessage());
    }
  }

  public RMIServer getRMIServer()
  {
    return rmiServer;
  }

  public void flushCache()
  {
    byteStringCache.flushInstances();
	// Holds the same deployment mutex as checkForUpdates, then the map's monitor, while flushing
	// each live application and the HTTP server.
	synchronized(DefaultApplicationServerAdministrator.iASDeploymentTransactionMutex_) {
	    synchronized(applications) {
			Iterator ait = this.applications.values().iterator();
			while (ait.hasNext())
			{
			  Object app = ait.next();
			  if (app instanceof Application)
				  ((Application) app).flushCache();
			}
	    }
	    if (this.httpServer != null)
		  this.httpServer.flushCache();
	} // endsync  
  }

  public Set getApplicationNames()
  {
    synchronized(applications)
    {
      // Returns a copy, so callers can iterate it while the map changes.
      return new HashSet(applications.keySet());
    }
  }

  /*
   * Locates the directory containing oc4j.jar through the class path, the
   * library path or the code source of this class.
   */
  public String getOrionPath()
  {
    if (orionDirectory != null)
      return orionDirectory;
    Properties properties = System.getProperties();
    // Uses the core class path from the property wrapper when present, so a library that overwrote
    // java.class.path does not hide it.
    String s2 = (properties instanceof ApplicationServerSystemProperties) ? ((ApplicationServerSystemProperties) properties).getCoreProperty("java.class.path") : System.getProperty("java.class.path");
    if (s2 != null)
    {
      StringTokenizer tokenizer = new StringTokenizer(s2, File.pathSeparator);
      while (tokenizer.hasMoreTokens()) 
      {
        String next = tokenizer.nextToken();
        // An entry matches only with something before "oc4j.jar", since the index must be
        // positive: "/srv/j2ee/oc4j.jar" gives "/srv/j2ee/", while a bare "oc4j.jar" is skipped.
        if (next.indexOf("oc4j.jar") > 0) 
        {
          orionDirectory = next.substring(0, next.indexOf("oc4j.jar"));
          return orionDirectory;
        }
      }
    }
    s2 = System.getProperty("java.library.path");
    if (s2 != null)
    {
      StringTokenizer tokenizer = new StringTokenizer(s2, File.pathSeparator);
      while (tokenizer.hasMoreTokens()) 
      {
        String next = tokenizer.nextToken();
        if (next.indexOf("oc4j.jar") > 0) 
        {
          orionDirectory = next.substring(0, next.indexOf("oc4j.jar"));
          return orionDirectory;
        }
      }
    }
    // Last resort: the parent directory of this class's code source, with a trailing separator; if
    // everything fails the empty string is cached.
    if (orionDirectory == null)
    {
      try
      {
        Class clazz = applicationServerClass == null ? (applicationServerClass = classForName("com.dorbevel.server.ApplicationServer")) : applicationServerClass;
        ProtectionDomain pd;
        if ((pd = clazz.getProtectionDomain()) != null
            && (pd.getCodeSource() != null 
                && (pd.getCodeSource().getLocation() != null)))
        {
          URL url = pd.getCodeSource().getLocation();
          orionDirectory = new File(url.getFile()).getCanonicalFile().getParent() + File.separatorChar;
        }
      }
      catch (IOException e)
      {
      }
    }
    if (orionDirectory == null)
      orionDirectory = "";
	return orionDirectory;
  }


  public boolean isLicensed()
  {
    return licensed;
  }

  public synchronized PrintStream pushSystemStream(PrintStream stream) 
  {
    // Maps the current thread to the stream and returns the previous one, or null; passing that
    // back to popSystemStream restores it, and null removes the entry.
    return (PrintStream)getSystemPrintStreams().put(Thread.currentThread(), stream);
  }

  public synchronized void popSystemStream(PrintStream stream)
  {
    if (stream == null)
      getSystemPrintStreams().remove(Thread.currentThread());
    else
      getSystemPrintStreams().put(Thread.currentThread(), stream);
  }

  /**
   * Calls must be paired with exitDeploymentArea, or update checks stay disabled.
   */
  public void enterDeploymentArea()
  {
      ++deploymentLayers;
  }

  public void exitDeploymentArea()
  {
      --deploymentLayers;
  }

  protected String getVersion()
  {
    return VERSION;
  }

  public boolean isSecure()
  {
	return secure;
  }

  public static void stopApplication()
  {
     if (instance != null)
     {
       // Destroys synchronously on the calling thread, unlike stop().
       instance.destroy("Service shutdown");
     }
  }

  public static boolean isServerEnvironment()
  {
     return instance != null;
  }

  public static PrintStream getCoreOut()
  {
	return coreOut;
  }

  public boolean applicationExists(String application) throws InstantiationException
  {

    // Checks the configured references by name under the config's monitor, so a lazy application
    // counts as existing.
    synchronized(config)
    {
      List applicationConfigs = config.getApplicationConfigs();

      for (int i = 0; i < applicationConfigs.size(); i++)
      if (((ApplicationConfigReference) applicationConfigs.get(i)).getName().equals(application))
      {
        return true;
      }

      return false;
    }

  }

  /*
   * Writes a one-character type signal followed by the value; readSimpleObject reads it back.
   */
  public static void writeSimpleObject(ObjectOutputStream out, Object object)
    throws IOException
  {
    // Exact class checks, so other Number subclasses fall through to the 'L' case and are written
    // as serialized objects. For example Integer 5 writes 'I' followed by a compressed int.
    if (object instanceof Number)
    {
      Class type = object.getClass();
      if (type == (integerClass == null ? (integerClass = classForName("java.lang.Integer")) : integerClass))
      {
        out.write('I');
        IOUtils.writeCompressedInt(out, ((Integer) object).intValue());
        return;
      }
      else
      if (type == (floatClass == null ? (floatClass = classForName("java.lang.Float")) : floatClass))
      {
        out.write('F');
        out.writeFloat(((Float) object).floatValue());
        return;
      }
      else
      if (type == (longClass == null ? (longClass = classForName("java.lang.Long")) : longClass))
      {
        out.write('J');
        out.writeLong(((Long) object).longValue());
        return;
      }
      else
      if (type == (doubleClass == null ? (doubleClass = classForName("java.lang.Double")) : doubleClass))
      {
        out.write('D');
        out.writeDouble(((Double) object).doubleValue());
        return;
      }
      else
      if (type == (byteClass == null ? (byteClass = classForName("java.lang.Byte")) : byteClass))
      {
        out.write('B');
        out.writeByte(((Byte) object).byteValue());
        return;
      }
      else
      if (type == (shortClass == null ? (shortClass = classForName("java.lang.Short")) : shortClass))
      {
        out.write('S');
        out.writeShort(((Short) object).shortValue());
        return;
      }
    }
    if (object instanceof Character
        && (object.getClass() == (characterClass == null ? (characterClass = classForName("java.lang.Character")) : characterClass)))
    {
      out.write('C');
      out.writeChar(((Character) object).charValue());
      return;
    }
    if (object instanceof Boolean
        && (object.getClass() == (booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass)))
    {
      // Booleans carry no payload; 'Z' and 'z' alone encode true and false.
      out.write(((Boolean) object).booleanValue() ? 'Z' : 'z');
      return;
    }
    // null fails every instanceof check above, so it reaches the 'N' case.
    if (object instanceof String)
    {
      out.write('s');
      out.writeUTF((String)object);
    }
    else
    if (object == null)
    {
      out.write('N');
    }
    else
    if (object instanceof byte[])
    {
      out.write('b');
      // Arrays are written as a compressed length followed by the raw bytes.
      IOUtils.writeCompressedInt(out, ((byte[]) object).length);
      out.write((byte[]) object);
    }
    else
    {
      out.write('L');
      out.writeObject(object);
    }
  }

  public static Object readSimpleObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    // End of stream gives -1, which reaches the default case and throws.
    int type = in.read();
    switch (type)
    {
      case 'I':
      {
        return ObjectUtils.getInteger(IOUtils.readCompressedInt(in));
      }
      case 'z':
      {
        return Boolean.FALSE;
      }
      case 'C':
      {
        return new Character(in.readChar());
      }
      case 'J':
      {
        return new Long(in.readLong());
      }
      case 'F':
      {
        return new Float(in.readFloat());
      }
      case 'D':
      {
        return new Double(in.readDouble());
      }
      case 'B':
      {
        return new Byte(in.readByte());
      }
      case 'S':
      {
        return new Short(in.readShort());
      }
      case 'N':
      {
        return null;
      }
      case 's':
      {
        return in.readUTF();
      }
      case 'L':
      {
        return in.readObject();
      }
      case 'Z':
      {
        return Boolean.TRUE;
      }
      case 'b':
      {
        // The array is sized from the length prefix and then filled completely.
        byte result[] = new byte[IOUtils.readCompressedInt(in)];
        in.readFully(result);
        return result;
      }
      default:
      {
        throw new IOException("Expected a type signal, got '" + (char) type + "'");
      }
    }
  }

/**
 * Initializes the DMS console according to the oracle.dms.sensors level
 * (and the deprecated oracle.dms.gate property).
 */ 
   public static void initConsole() throws Exception {
     // Starts at level 5; oracle.dms.gate "false" drops it to 0. A numeric oracle.dms.sensors
     // wins, and the names all, none, normal and heavy map to Integer.MAX_VALUE, 0, 5 and 10.
     int sensorLevel = 5;
    
      String gateKey = System.getProperty("oracle.dms.gate");
      
      if (gateKey != null) {
         System.out.println("The oracle.dms.gate property has been depreciated. Please use oracle.dms.sensors in the future.");
         if ( gateKey.equalsIgnoreCase("false")) {
            sensorLevel=0;
         }
      }
      
      String sensorString = System.getProperty("oracle.dms.sensors");
      
      if ( sensorString != null) {
        try {
           sensorLevel = Integer.parseInt(sensorString);
        } catch (Exception e) {
           if ( sensorString.equalsIgnoreCase("ALL")) {
             sensorLevel = Integer.MAX_VALUE;
           } else if ( sensorString.equalsIgnoreCase("NONE")) {
             sensorLevel = 0;
           } else if ( sensorString.equalsIgnoreCase("NORMAL")) {
             sensorLevel = 5;
           } else if ( sensorString.equalsIgnoreCase("HEAVY")) {
             sensorLevel = 10;
           } else {
             // Any other text keeps the current level and writes that level back into the
             // property.
             System.out.println("oracle.dms.sensors property must be set to an integer or 'none', 'normal', or 'heavy'. ");
             System.out.println("Setting to 'normal' by default.");
             System.setProperty("oracle.dms.sensors",String.valueOf(sensorLevel));         
           }
        }
      } else {
           System.setProperty("oracle.dms.sensors",String.valueOf(sensorLevel));         
      }

      // The gate stays on only if it was on and the level is at least 5; "heavy" (10) keeps it on,
      // "3" turns it off.
      DMS_GATE = (DMS_GATE==true) ? (sensorLevel >= 5) : false;
      
      if ( DMS_GATE ) {
        // The console class can be overridden by property; if it cannot be built, the stub console
        // is tried, and a failure there propagates to the caller.
        String clazzname = System.getProperty(DMS_CONSOLE_KEY, "oracle.dms.instrument.DMSConsole");
        try {
          Class clazz =Class.forName(clazzname); 
          if ( clazz != null) { 
            dmsConsole = (DMSConsole) clazz.newInstance();      
          }
        } catch (Throwable t) {
          t.printStackTrace();
        }    

        if ( dmsConsole == null ) {
	   Class clazz = Class.forName("oracle.dms.instrument_stub.DMSConsole");
           if ( clazz != null) {
              dmsConsole = (DMSConsole) clazz.newInstance();
           }
        }
      
        if ( dmsConsole != null) { 
          dmsConsole.init("OC4J");
        }
    }
  }


// --------------------------------------------------------------------------
//	Callbacks to be used by DMS probes in this module
// --------------------------------------------------------------------------

	protected static EventFactoryIntf eventFactory = null;
	/**
	 * Each factory is fetched from the console on first use and cached; with the gate off, the
	 * stored field is returned as it stands.
	 */
	public static EventFactoryIntf eventFactory() {
        if (!DMS_GATE) return eventFactory;
        if (ApplicationServer.eventFactory == null) {
          ApplicationServer.eventFactory = dmsConsole.getEventFactory();
        } 
        return ApplicationServer.eventFactory;
      }

      protected static NounFactoryIntf nounFactory = null;
      public static NounFactoryIntf nounFactory() {
        if (!DMS_GATE) return nounFactory;
        if (ApplicationServer.nounFactory == null) {
          ApplicationServer.nounFactory = dmsConsole.getNounFactory();
        }
        return ApplicationServer.nounFactory;
      }

      protected static PhaseEventFactoryIntf phaseFactory = null;
      public static PhaseEventFactoryIntf phaseEventFactory() {
        if (!DMS_GATE) return phaseFactory;
        if (ApplicationServer.phaseFactory == null) {
          ApplicationServer.phaseFactory = dmsConsole.getPhaseEventFactory();
        }
        return ApplicationServer.phaseFactory;
      }

      protected static SensorFactoryIntf sensorFactory = null;
      public static SensorFactoryIntf sensorFactory() {
        if (!DMS_GATE) return sensorFactory;
        if (ApplicationServer.sensorFactory== null) {
          ApplicationServer.sensorFactory = dmsConsole.getSensorFactory();
        }
        return ApplicationServer.sensorFactory;
      }

      protected static StateFactoryIntf stateFactory = null;
      public static StateFactoryIntf stateFactory() {
        if (!DMS_GATE) return stateFactory;
        if (ApplicationServer.stateFactory == null) {
          ApplicationServer.stateFactory = dmsConsole.getStateFactory();
        }
        return ApplicationServer.stateFactory;
      }
    
      private static void initProtocolHandlers() {
        String protocolHandlerProperty = System.getProperty("java.protocol.handler.pkgs");
        // The server's handler package is appended with "|" unless already present, so "a.b"
        // becomes "a.b|com.dorbevel.protocol" and repeated calls add nothing.
        if (protocolHandlerProperty == null) {
	  protocolHandlerProperty = "com.dorbevel.protocol";
	  System.setProperty ("java.protocol.handler.pkgs", 
	      protocolHandlerProperty);
        } else {
  	  // only set if not set already.
  	  if (protocolHandlerProperty.indexOf("com.dorbevel.protocol")<0){
	    protocolHandlerProperty = protocolHandlerProperty 
	      + "|" + "com.dorbevel.protocol";	
	    System.setProperty 
		("java.protocol.handler.pkgs",protocolHandlerProperty);
  	  }
        }
      } 
  // end-initProtocolHandlers



	public static StringBuffer usage()
	{
		StringBuffer sbuf = new StringBuffer();
		sbuf.append("Usage: java -jar oc4j.jar [switches]\n");
		sbuf.append("-install - installs the server, activates the admin account and rewrites text files to match the OS linefeed etc\n");
		sbuf.append("-quiet - surpress standard output\n");
		sbuf.append("-userThreads - enables context lookup support from user-created threads\n");
		sbuf.append("-config - specifies a location to server.xml\n");
		sbuf.append("-validateXML - validates (strictly) the XML files when reading them\n");
		sbuf.append("-rewriteXML - rewrites bad XML files (after prompting) as accurately as possible. Warning, if you have corrupt XML files you may lose data when rewriting if they're badly misformed, use with care\n");
		sbuf.append("-out [file] - specifies a file to route standard output to\n");
		sbuf.append("-err [file] - specifies a file to route error output to\n");
		sbuf.append("-monitorResourceThreads - enables backup debugging of thread resources, enable this only if you have problems that seems to relate to threads getting stuck in critical sections of code\n");
		sbuf.append("-version - prints the version and exits\n");
		sbuf.append("-? -help - prints (this) help message\n");
		return sbuf;
	}

	public Map getAttributes()
	{
		// Adds the thread pool only when the inherited map is empty.
		Map attributes = super.getAttributes();
		if (attributes.isEmpty())
    		attributes.put("threadPool", getThreadPool());
		return attributes;
	}


	public RMIServer getLocalRmiServer()
	{
	    return localRmiServer;
	}

// accessor for obtaining path to ejb security property values
	public static String getEjbSecPropPath()
	{
	    return ejbSecPropPath;
	}

	public final void notifyRemove(CollectionModificationEvent event)
	{
		// Removing an application from the map unregisters its MBean by the removed key; additions
		// need no action.
		String name = (String) event.getKey();
		if (name != null)
			Application.unregisterApplicationMBean(name); 
	}

	public final void notifyAdd(CollectionModificationEvent event)
	{
	}

    public final void start()
    {
	// The reason names the current thread's user, or "<unknown administrator>", and the remote
	// address when there is one.
	User user = ThreadState.getCurrentState().getUser();
	InetAddress inetAddr = (ThreadState.getCurrentState().getAddressContainer() == null ? null :  ThreadState.getCurrentState().getAddressContainer().getInetAddress());
	String reason = "Restart executed by " + (user == null ? "<unknown administrator>" : user.getName()) + (inetAddr == null ? "" : (" from " + inetAddr.getHostAddress() + " (" + inetAddr.getHostName() + ")"));

	System.out.println("Restarting... ");
			// The restart runs on a new thread, so the caller returns at once.
			Thread shutdowner = new Thread(new ApplicationServerShutdownHandler(this,true,false, reason));
			shutdowner.start();

    }

    public final void stop()
    {
    	User user = ThreadState.getCurrentState().getUser();
		InetAddress inetAddr = (ThreadState.getCurrentState().getAddressContainer() == null ? null :  ThreadState.getCurrentState().getAddressContainer().getInetAddress());
		String reason = "Shutdown executed by " + (user == null ? "<unknown administrator>" : user.getName()) + (inetAddr == null ? "" : (" from " + inetAddr.getHostAddress() + " (" + inetAddr.getHostName() + ")"));
		System.out.println("Shutting down...");
	    // Same as start() but with the flags swapped, on a maximum-priority thread.
	    Thread t = new Thread(new ApplicationServerShutdownHandler(this,false,true, reason));
	    t.setPriority(Thread.MAX_PRIORITY);
	    t.start();
    }

    public final void startRecursive()
    {
      start();
    }

   public final long getstartTime() { return startTime; }
   public final int getstate() {return 1; }


  public final ObjectName getdefaultApplication()
  {
	if (defaultApplication != null && defaultApplication.getName() != null)
	{
		String name = defaultApplication.getName();
	    // For an application named "default" this gives
	    // "oc4j:j2eeType=J2EEApplication,name=default,J2EEServer=standalone"; without a named
	    // default application the result is null.
	    return ObjectNameFactory.create("oc4j:j2eeType=J2EEApplication,name=" + name + ",J2EEServer=" + "standalone");
	}
	return null;
  }


	/**
	 * Replaces any existing registration; each failure is printed and rethrown unchecked, so the
	 * constructor fails.
	 */
	private final void addJ2EEServerMBean()
	{
		MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();
		J2EEServer mbean = new J2EEServer(this);

		try
		{
			if (oc4jMBeanServer.isRegistered(mbean.getObjectName()) == true)
			{
				oc4jMBeanServer.unregisterMBean(mbean.getObjectName());
			}
			oc4jMBeanServer.registerMBean( ModelMBeanFactory.getModelMBean(mbean),
							mbean.getObjectName());
		}
		catch (MalformedObjectNameException e)
		{
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
            
		}
		catch (MBeanRegistrationException e)
		{
			e.printStackTrace();
            throw new RuntimeException(e.getMessage());
		}
		catch (InstanceAlreadyExistsException e)
		{
			e.printStackTrace();
            throw new RuntimeException(e.getMessage());
		}
		catch (InstanceNotFoundException e)
		{
			e.printStackTrace();
            throw new RuntimeException(e.getMessage());
		}
		catch (NotCompliantMBeanException e)
		{
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());

		}
		catch (MBeanException e)
		{
			e.printStackTrace();
            throw new JMXRuntimeException(e.getMessage());
		}		
	}

  private final void removeJ2EEServerMBean()
  {
    try
    {
      MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();
      // A fresh J2EEServer is built only to obtain the name to unregister.
      J2EEServer mbean = new J2EEServer(this);

      if (oc4jMBeanServer.isRegistered(mbean.getObjectName()) == true)
      {
        oc4jMBeanServer.unregisterMBean(mbean.getObjectName());
      }
    }
    catch (MalformedObjectNameException e)
    {
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    }
    catch (InstanceNotFoundException e)
    {
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());

    }
    catch (MBeanRegistrationException e)
    {
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    }
  }

  /**
   * An existing JVM registration is removed before the new one is registered; failures are
   * rethrown unchecked.
   */
  private void addJVMMBean()
  {
    MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();
	JVM mbean = new JVM(this);

    try
    {
      if (oc4jMBeanServer.isRegistered(mbean.getObjectName()) == true)
      {
		removeJVMMBean();
      }

      oc4jMBeanServer.registerMBean( ModelMBeanFactory.getModelMBean(mbean),
                						mbean.getObjectName());
    }
    catch (MalformedObjectNameException e)
    {
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    }
    catch (MBeanRegistrationException e)
    {
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    }
    catch (InstanceAlreadyExistsException e)
    {
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    }
    catch (NotCompliantMBeanException e)
    {
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());

    }
    catch (MBeanException e)
    {
      e.printStackTrace();
      throw new JMXRuntimeException(e);
    }
  }

  private void removeJVMMBean()
  {
    try
    {
      // Built with a null server only to obtain the MBean's name.
      JVM mbean = new JVM(null);
      ObjectName jvmName = mbean.getObjectName();
	  MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();
      
     if (oc4jMBeanServer.isRegistered(jvmName) == true)
      {
        oc4jMBeanServer.unregisterMBean(jvmName);
      }
    }
    catch (MalformedObjectNameException e)
    {
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    }
    catch (InstanceNotFoundException e)
    {
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    }
    catch (MBeanRegistrationException e)
    {
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());

    }
  }
 public int getRMIPort() {
    // Returns 0 when there is no RMI server or it has no config.
    if (rmiServer!=null && rmiServer.getConfig()!=null)
      return rmiServer.getConfig().getPort();
    return 0;
  }

  public TldCache getTldCache() {
    return this.tldCache;
  }

  public void setTldCache(TldCache cache) {
    this.tldCache = cache;
  }


  /**
   * Set and read through setTldCache and getTldCache.
   */
  protected TldCache tldCache;

  public static ApplicationServer getInstance() {
     return instance;
  }

  /**
   * These fields cache Class objects through the pattern used across this class: field == null ?
   * (field = classForName(name)) : field.
   */
  static Class stringClass;
  static Class integerClass;
  static Class floatClass;
  static Class longClass;
  static Class doubleClass;
  static Class byteClass;
  static Class shortClass;
  static Class characterClass;
  static Class booleanClass;
  /**
   * Turns a missing class into NoClassDefFoundError, so callers need no checked exception
   * handling.
   */
  static Class classForName(String clazzname) {
	  try
	  {
	    return Class.forName(clazzname);
	  }
	  catch (ClassNotFoundException e)
	  {
	    NoClassDefFoundError err = new NoClassDefFoundError(e.getMessage());
	    throw err;
	  }
	}
}
