/*
 * Runs an application server from launch to shutdown. launchCommandline prepares properties and
 * timestamped streams, then runs an ApplicationServerLauncher on its own thread and waits for it.
 * The constructor builds thread pools, per-thread streams, transport, JMX beans, the security
 * manager and the shutdown hook, and setConfig then starts services, class loaders, JMS, RMI, the
 * system, default and deployed applications and HTTP in dependency order. Shared state is the
 * static instance, the applications map and a read/write destroy lock: lookups and deployments
 * take its read side, destroy its write side. A task manager drives checkForUpdates, and the
 * remaining methods serve JMX callbacks, shared libraries and a persistent properties file.
 */
package com.dorbevel.server;

import com.dorbevel.compiler.CompilerFactory;
import com.dorbevel.compiler.Javac;
import com.dorbevel.compiler.LinkedCompiler;
import com.dorbevel.compiler.NativeFileLinkedCompiler;
import com.dorbevel.io.IOUtils;
import com.dorbevel.io.ThreadsPrintStream;
import com.dorbevel.io.TimestampedPrintStream;
import com.dorbevel.net.NetUtils;
import com.dorbevel.security.User;
import com.dorbevel.security.UserManager;
import com.dorbevel.server.administration.ApplicationServerAdministrator;
import com.dorbevel.server.administration.DefaultApplicationServerAdministrator;
import com.dorbevel.server.deployment.EnterpriseArchive;
import com.dorbevel.server.deployment.InternalSettingsDescriptor;
import com.dorbevel.server.deployment.SecurityRole;
import com.dorbevel.server.ejb.cache.EntityCacheManager;
import com.dorbevel.server.http.HttpApplicationConfigContext;
import com.dorbevel.server.http.HttpServer;
import com.dorbevel.server.http.HttpSite;
import com.dorbevel.server.http.JspInterface;
import com.dorbevel.server.jms.JMSServer;
import com.dorbevel.server.rmi.JGroupJndiNamespaceReplicationService;
import com.dorbevel.server.rmi.JndiNamespaceReplicationService;
import com.dorbevel.server.rmi.NullRmiServerConfig;
import com.dorbevel.server.rmi.RMIClient;
import com.dorbevel.server.rmi.RMIContext;
import com.dorbevel.server.rmi.RMIServer;
import com.dorbevel.server.rmi.RMIServerConfig;
import com.dorbevel.util.AttributeContainer;
import com.dorbevel.util.ByteStringCache;
import com.dorbevel.util.ClassDescriptor;
import com.dorbevel.util.DBProperties;
import com.dorbevel.util.ErrorHandler;
import com.dorbevel.util.HTTPProperties;
import com.dorbevel.util.OC4JRuntimeProperties;
import com.dorbevel.util.ServerProperties;
import com.dorbevel.util.TaskManager;
import com.dorbevel.util.ThreadPool;
import com.dorbevel.xml.EntityResolverUtil;
import com.oracle.bricks.j2ee.JGroupConfig;
import com.oracle.naming.J2EEContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.security.AccessController;
import java.security.Principal;
import java.security.Security;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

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
import javax.transaction.TransactionManager;

import oracle.as.j2ee.transaction.CoordinatorCreationException;
import oracle.as.j2ee.transaction.recovery.BottomUpQueryCOR;
import oracle.as.j2ee.transaction.tpc.Store;
import oracle.as.j2ee.transaction.tpc.recovery.RecoveringTransactionInfo;
import oracle.classloader.ClassLoaderQuery;
import oracle.classloader.ConfigurationOrigin;
import oracle.classloader.ConfigurationType;
import oracle.classloader.PolicyClassLoader;
import oracle.classloader.SharedCodeSource;
import oracle.classloader.query.QueryProcessor;
import oracle.classloader.util.ApplicationLogManager;
import oracle.classloader.util.ClassLoadLogger;
import oracle.classloader.util.ClassLoadMonitor;
import oracle.classloader.util.VersionNumber;
import oracle.dms.console.DMSConsole;
import oracle.dms.console.EventFactoryIntf;
import oracle.dms.console.NounFactoryIntf;
import oracle.dms.console.PhaseEventFactoryIntf;
import oracle.dms.console.SensorFactoryIntf;
import oracle.dms.console.StateFactoryIntf;
import oracle.hooks.InterruptProtocol;
import oracle.ias.container.ContainerServiceManager;
import oracle.ias.container.event.EventService;
import oracle.ias.container.scheduler.ExecutorService;
import oracle.ias.container.timer.TimerService;
import oracle.j2ee.connector.BootstrapContextImpl;
import oracle.j2ee.connector.work.WorkManagerImpl;
import oracle.j2ee.jms.oc4j.v1.JMSServerConfig;
import oracle.j2ee.transaction.TransactionSynchronizationRegistry;
import oracle.j2ee.util.SetContextClassLoaderAction;
import oracle.j2ee.util.TraceLogger;
import oracle.j2ee.util.UUID;
import oracle.oc4j.admin.config.ApplicationServerConfig;
import oracle.oc4j.admin.config.HttpServerConfig;
import oracle.oc4j.admin.internal.DeployerException;
import oracle.oc4j.admin.internal.Notifier;
import oracle.oc4j.admin.jmx.server.Oc4jMBeanServerFactory;
import oracle.oc4j.admin.jmx.server.mbeans.deploy.OC4JDeployer;
import oracle.oc4j.admin.jmx.server.mbeans.deploy.Uploader;
import oracle.oc4j.admin.jmx.server.mbeans.model.ModelMBeanFactory;
import oracle.oc4j.admin.jmx.server.state.JMXStateFactoryImpl;
import oracle.oc4j.admin.jmx.shared.deploy.Constants;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.jmx.shared.util.DataSink;
import oracle.oc4j.admin.jmx.shared.util.ObjectNameFactory;
import oracle.oc4j.admin.management.callbackinterfaces.J2EEServerCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.JVMCallBackIf;
import oracle.oc4j.admin.management.mbeans.J2EEApplication;
import oracle.oc4j.admin.management.mbeans.J2EEServer;
import oracle.oc4j.admin.management.mbeans.JNDINamespace;
import oracle.oc4j.admin.management.mbeans.JNDIResource;
import oracle.oc4j.admin.management.mbeans.JTAResource;
import oracle.oc4j.admin.management.mbeans.JVM;
import oracle.oc4j.admin.management.shared.CodeSource;
import oracle.oc4j.admin.management.shared.ImportSharedLibrary;
import oracle.oc4j.admin.management.shared.InstalledLibrary;
import oracle.oc4j.admin.management.shared.SharedLibrary;
import oracle.oc4j.admin.management.util.CollectionModificationEvent;
import oracle.oc4j.admin.management.util.CollectionModificationListener;
import oracle.oc4j.admin.management.util.NotifyingMap;
import oracle.oc4j.extensions.UseDeploymentLockFile;
import oracle.oc4j.hooks.ServerProtocol;
import oracle.oc4j.loader.OC4JProtectionPolicy;
import oracle.oc4j.loader.config.ConfigurationConsumer;
import oracle.oc4j.loader.config.OC4JConfigurationPolicy;
import oracle.oc4j.loader.config.OC4JConfigurationType;
import oracle.oc4j.loader.config.SharedLibraryType;
import oracle.oc4j.loader.config.xml.CodeSourceElement;
import oracle.oc4j.loader.config.xml.ImportSharedLibraryElement;
import oracle.oc4j.loader.config.xml.SharedLibraryElement;
import oracle.oc4j.runtime.ServerExtensionProviderSpec;
import oracle.oc4j.security.OC4JSecurity;
import oracle.oc4j.transport.TransportManager;
import oracle.oc4j.transport.ormi.OrmiTransportManager;
import oracle.oc4j.util.ClassUtils;
import oracle.oc4j.util.FileUtils;
import oracle.security.jazn.JAZNConfig;

/**
 * It implements CollectionModificationListener so that it hears about changes to its own
 * applications map; the constructor registers it, and notifyRemove unregisters MBeans. The J2EE
 * server and JVM callback interfaces let its management beans query and control it, and
 * Refreshable lets checkForUpdates add it to the refresh list when its configuration file changes.
 * refresh then restarts the whole server on a new thread.
 */
public class ApplicationServer extends Server
  implements CollectionModificationListener,
    J2EEServerCallBackIf,
    JVMCallBackIf,
    Refreshable
  {
  /**
   * Orders teardown against concurrent work. addApplication, getApplication, uninstall,
   * pushSystemStream, popSystemStream, getApplications and getActiveApplications hold the read
   * lock for their map access, and destroy holds the write lock for its whole teardown. A reader
   * that arrives during destroy waits until destroy ends and then sees the cleared state. destroy
   * in turn waits for readers that are already inside.
   */
  private ReentrantReadWriteLock destroyRwl = new ReentrantReadWriteLock();

  /**
   * A user that carries just the "container actions" security role. It is built in the static
   * initializer below, which runs when the class is initialized.
   */
  public static final User NO_PERMISSIONS_USER;
    
  /**
   * Assigned true in the static initializer. Being final, it cannot change at run time.
   */
  public static final boolean CTS_COMPABILITY_MODE;
  /**
   * Filled by initInternalSettings with one provider per extension spec, in spec order. That
   * includes the interceptor extension, which initInternalSettings adds itself.
   */
  public static ServerExtensionProvider [] serverExtensionProviders;
    
  /**
   * Stored by initInternalSettings. While it is null, serverExtensionPreInit,
   * serverExtensionPostInit and the pre- and post-destroy extension loops in destroy do nothing.
   */
  static InternalSettingsDescriptor m_internalSettings;
  public static final int FILE_POLL_INTERVAL = 1;

  /**
   * Relative path returned by getEjbSecPropPath. Nothing in this class changes it after class
   * initialization.
   */
  static String ejbSecPropPath = "config";
   
  /**
   * When true, a failed launch in launchCommandline throws InstantiationException to the embedding
   * caller instead of printing a message and ending the JVM with System.exit(1).
   */
  protected static boolean embeddedMode = false;
  public static final boolean USE_MEMORY_JARS = true;
  /**
   * Created in launchCommandline only when ServerProperties.getOc4jUserThreads() is true. The
   * launching thread then stores a plain Object in it.
   */
  public static ApplicationServerThreadLocal threadContextContainer;
  /**
   * The current server. The two-argument constructor sets it, and resetStaticDataMembers clears it
   * at the end of destroy. getInstance, isServerEnvironment, getTM and addRunnableToThreadPool
   * read it, so the last two require a constructed, not yet destroyed server.
   */
  static ApplicationServer          instance;
  public static final boolean ENABLE_JCACHE = ServerProperties.getOracleIasJcache();
  public static final String PRODUCT_NAME = "Oracle Containers for J2EE";
  public static final String VERSION = Server.version;
  /**
   * Wraps VERSION as " 10g (V) " with a space on each side. INFO then reads PRODUCT_NAME followed
   * by that text, for example "Oracle Containers for J2EE 10g (V) " for a version string V.
   */
  public static final String MEANINGFUL_VERSION = new StringBuffer().append(" 10g (").append(VERSION).append(") ").toString();
  public static final String INFO = new StringBuffer().append(PRODUCT_NAME).append(MEANINGFUL_VERSION).toString();

  /**
   * Packages (as class file path prefixes) that the loaders of secure applications may not load
   * from.
   */
  public static final com.dorbevel.util.ByteString[] RESTRICTED_ORION_PACKAGES = { new com.dorbevel.util.ByteString("com/dorbevel/") };
  /** Keeps the source of generated wrapper classes (system property KeepWrapperCode). */
  public static final boolean WRAPPER_DEBUG = System.getProperty("KeepWrapperCode", "false").equalsIgnoreCase("true");
  /** Debug output of the server and its containers (system property ApplicationServerDebug). */
  public static final boolean DEBUG = System.getProperty("ApplicationServerDebug", "false").equalsIgnoreCase("true");
  /** Whether the generated CMP code gives its find statements the bean's call timeout as query timeout. */
  public static final boolean QUERY_TIMEOUT = true;
  /** Whether the generated CMP code gives its insert, update and delete statements the bean's call timeout. */
  public static final boolean EXECUTE_TIMEOUT = true;
    
  /**
   * Starts as the JVM's original System.out. initCoreSystemStreams overwrites it with the
   * timestamped stream that initSystemStreams installed, just before the per-thread wrappers
   * replace System.out. getCoreOut therefore writes past any per-thread redirection.
   */
  protected static PrintStream                 coreOut = System.out;
  /**
   * Maps a Thread to the PrintStream its System.out and System.err output goes to. systemOut,
   * systemErr and any wrapper built in resetCoreSystemStream read this one map. pushSystemStream
   * and popSystemStream change it under the server monitor and the destroy read lock.
   */
  protected static Map                         systemPrintStreams = new HashMap();
  protected static ThreadsPrintStream          systemOut;
  protected static ThreadsPrintStream          systemErr;
  protected static ApplicationServerPolicy     policy;
  private Object _globalTldCache;
    
  static
  {
    NO_PERMISSIONS_USER = new RoleUser(new SecurityRole("container actions"));
    CTS_COMPABILITY_MODE = true;
  }
    
  ApplicationServer()
  {
  }
    
  /**
   * config is assigned first because initTransportManagers and initJNDISettings read it. Thread
   * pools come before initJMX, since the beans registered there may call back into the server.
   * initSecurityManager only builds the manager; addSecurityLayer, called from setConfig when
   * secure is true, installs it. Any step that throws aborts construction.
   */
  ApplicationServer(boolean secure, int verbosity, ApplicationServerConfig cfg)
    throws InstantiationException 
  {
    ServerMessages.infoStartServerInitialization();
    config = cfg;
    propPath = config.getPropPath();
    verbosityLevel = verbosity;
    this.secure = secure;
    // Publishing instance this early lets getInstance, isServerEnvironment and the static helpers
    // see this server while the remaining init steps and the later setConfig run.
    instance    = this;
    initThreadPools();
    initSystemStreams();
    initCoreSystemStreams();
    initProtocolHandlers();
    initTransportManagers();
    initJMX();
    initSecurityManager();
    initShutdownHandler();
    initJNDISettings();
    // The ternary fills the cached Class field on first use. defineInitialContextFactory then sets
    // java.naming.factory.initial to that class's name, so an InitialContext created without an
    // explicit factory property gets ApplicationInitialContextFactory. classForName turns a
    // missing class into NoClassDefFoundError.
    defineInitialContextFactory(initialContextFactoryClass == null? (initialContextFactoryClass = classForName("com.dorbevel.server.ApplicationInitialContextFactory")) : initialContextFactoryClass);
    // From here on, removing an entry from applications reaches notifyRemove, which unregisters
    // that application's J2EEApplication MBean and its child beans.
    applications.addCollectionModificationListener(this);
    // Only builds restartThread. start() is what runs it, so construction itself never restarts
    // anything.
    initRestartHandler();
  }

  /**
   * Hands an EventThreadChecker to the system pool. systemThreadPool is created in
   * initThreadPools, so this call is valid only after the constructor has run that step.
   */
  protected void launchEventThreadChecker() {
    m_logger.finest("Launching event checker thread.");
    systemThreadPool.launch( new EventThreadChecker(this, taskManager) );
  }

    /**
     * assertIsSafe checks the caller before any work is queued. The runnable then goes to the
     * system pool of the current instance, which must be set, that is constructed and not yet
     * destroyed.
     */
    public static void addRunnableToThreadPool(Runnable r) {
        OC4JSecurity.assertIsSafe();
        instance.getThreadPool().launch(r);  }

  public static long computeSerialVersionUID(String className)
  {
    return ClassUtils.computeSerialVersionUID(className);
  }

  public int getVerbosityLevel()
  {
    return verbosityLevel;
  }

  public long getClusterID()
  {
    return clusterID;
  }

  /**
   * Returns null after printing argument errors when the arguments ask the server to terminate.
   * With the install option it only prints a notice and returns whatever instance holds. Otherwise
   * it prepares streams and optional flags, runs the launcher thread, and returns instance once
   * start-up has succeeded. A failure either throws, in embedded mode, or ends the JVM.
   */
  protected static ApplicationServer launchCommandline(String args[])
    throws InstantiationException
  {
    // The constructor calls initProtocolHandlers again later. Because initProtocolHandlers checks
    // whether the package is already in the property, that second call leaves the value unchanged.
    initProtocolHandlers();
    CommandLineArgs cmdLineConf = new CommandLineArgs(args);
    if (cmdLineConf.terminateServer()) {
        cmdLineConf.PrintErrorMessages(System.err);
        return null;
    }
    // Initialize EntityResolverUtil early on
    EntityResolverUtil.init(cmdLineConf.getConfigParentDir());
    
    // Set up security properties.
    setSecurityProperties();
    // Set the JAZN config system property whenever a config parent
    // directory is given.
    String configParentDir = cmdLineConf.getConfigParentDir();
    if(configParentDir != null) {
      File configParentDirFile = new File(configParentDir);
    
      // JAZNConfig receives the directory only when it exists on disk. A missing directory leaves
      // the JAZN system property as it was.
      if(configParentDirFile != null && configParentDirFile.exists()) {
        JAZNConfig.setJAZNConfigSystemProperty(configParentDirFile);
      }
    }
    
    // The install path skips stream setup and the launch entirely. doInstall just prints a
    // deprecation notice.
    if(cmdLineConf.isInstall())
    {
      doInstall(cmdLineConf);
    } else {
      // The streams are wrapped here so that launch output is timestamped. When the constructor
      // calls initSystemStreams again, systemOut is already set, so nothing is wrapped twice.
      initSystemStreams();
      if (ServerProperties.getOc4jUserThreads())
      {
        threadContextContainer = new ApplicationServerThreadLocal();
        threadContextContainer.set(new Object());
      }
      if(DBProperties.getNativeJDBCDebug()) {
        PrintWriter w = new PrintWriter(new OutputStreamWriter(System.out), true);
        DriverManager.setLogWriter(w);
      }
      // Builds the UUID SecureRandom during start-up unless the developer property asks for lazy
      // creation.
      if (! ServerProperties.getOc4jDeveloperLazySecureRandomCreation())
      {
        UUID.createSecureRandom();
      }
      // When the compatibility flag property is set, these five system properties are forced to
      // the listed values, overwriting any values given on the command line.
      if (ServerProperties.getOracleCtsUseCtsFlags())
      {
        System.setProperty("oracle.jdbc.J2EE13Compliant", "true");
        System.setProperty("oracle.jms.stronglyTypedSelectors", "true");
        System.setProperty("oracle.jms.j2eeCompliant", "true");
        System.setProperty("oracle.xdkjava.compatibility.version", "9.0.3");
        System.setProperty("oracle.vector.deepCopy", "false");
      }
      // Stored in a static field, so enableMonitorEventChecker reports the command-line choice for
      // this launch. The same value is also passed to the launcher.
      eventChecker = cmdLineConf.isMonitorEventThread();
      ApplicationServerLauncher launcher =
              new ApplicationServerLauncher(cmdLineConf.getConfigPath(),
                                            cmdLineConf.isSecure(),
                                            cmdLineConf.getVerbosity(),
                                            eventChecker,
                                            cmdLineConf.getDefaultHost(),
                                            cmdLineConf.getClusterIDString(),
                                            cmdLineConf.getPropPath());
      // The launcher runs on an ApplicationServerThread with no explicit group and a 0L stack
      // size. This thread then blocks in join until the launcher returns.
      ApplicationServerThread thread =
              new ApplicationServerThread(null,    /* thread group */
                                          launcher,
                                          "OC4J Launcher",
                                           0L); /* stack size */
      thread.start();
      try
      {
        thread.join();
        // Success is judged from shared state after the join: a null instance or a startTime that
        // is not above zero counts as failure. In embedded mode that throws
        // InstantiationException; otherwise the JVM exits with status 1.
        if(instance == null || startTime <= 0)
        {
          if (embeddedMode)
            throw new InstantiationException("Fatal error: Cannot instantiate ApplicationServerThread!");
          System.out.println("Fatal error: server exiting");
          m_logger.fine("OC4J server exiting with error code 1");
          System.exit(1);
          return null;
        }
      } 
      catch (InterruptedException e)
      {
        // An interrupted join is only logged. The method still notifies readiness and returns
        // instance as it stands, which may belong to a server that has not finished starting.
        m_logger.finest(new StringBuffer().append("Caught InterruptedException. ").append(e).toString());
      }
      // Runs once the launcher thread has ended successfully or the wait was interrupted, and
      // marks the server ready to the J2EE management beans.
      J2EEServer.notifyServerReady();
    }
    return instance;
  }

  public boolean enableMonitorEventChecker()
  {
    return eventChecker;
  }
  
  /**
   * Copies every system property whose name starts with SECURITY_PROPERTY_PREFIX into
   * java.security.Security under the rest of the name. For example
   * -Doracle.oc4j.security.property.foo=bar sets the security property foo to bar. Properties
   * without the prefix are left alone.
   */
  private static void setSecurityProperties() {
    Enumeration names = System.getProperties().propertyNames();
    while (names.hasMoreElements()) {
      String name = (String) names.nextElement();
      if (name.startsWith(SECURITY_PROPERTY_PREFIX)) {
        String secProp = name.substring(SECURITY_PROPERTY_PREFIX_LENGTH);
        String value = System.getProperty(name);
        m_logger.finest(new StringBuffer().append("Setting security property: ").append(secProp).append(" to: ").append(value).toString());
        Security.setProperty(secProp, value);
      }
    }
  }

  /**
   * Creates the system and HTTP request pools unconditionally, then the RMI connection and RMI
   * request pools. createThreadPool can return null for an RMI pool; that role then shares the
   * HTTP request pool. destroyThreadPools detects the sharing by identity, so a shared pool is
   * destroyed just once.
   */
  private void initThreadPools() {
      ServerMessages.infoThreadPoolsInitializing();
      ApplicationServerThreadPool.Holder holder =
              ApplicationServerThreadPool.createThreadPool("SystemThreadGroup",
              "system");
      systemThreadGroup = holder.group;
      systemThreadPool = holder.pool;
      holder = ApplicationServerThreadPool.createThreadPool("HTTPThreadGroup",
              "http");
      requestThreadGroup = holder.group;
      requestThreadPool = holder.pool;
      holder =
              ApplicationServerThreadPool.createThreadPool("RMIConnectionThreadGroup",
              "rmi connection");
      // A null holder means no separate pool was made. Sharing requestThreadPool keeps
      // getConnectionThreadPool from returning null, while cxThreadGroup stays null.
      if (holder == null)
          cxThreadPool = requestThreadPool;
      else {
          cxThreadGroup = holder.group;
          cxThreadPool = holder.pool;
      }
      holder =
              ApplicationServerThreadPool.createThreadPool("RMIRequestThreadGroup",
              "rmi request");
      if (holder == null)
          rmiRequestThreadPool = requestThreadPool;
      else {
          rmiRequestThreadGroup = holder.group;
          rmiRequestThreadPool = holder.pool;
      }

      // Move the system thread pool up to the outermost
      // ApplicationServerThreadGroup ancestor of the system thread group.
      try {
            // Climbs while the parent is still an ApplicationServerThreadGroup, re-pointing the
            // system pool at each ancestor, and stops at the first parent of another type. Any
            // Throwable, such as a SecurityException from getParent, is logged, and the pool keeps
            // the group reached so far.
            while (systemThreadGroup.getParent() instanceof ApplicationServerThreadGroup) {
                systemThreadGroup = systemThreadGroup.getParent();
                systemThreadPool.setThreadGroup(
                        systemThreadGroup);
            }
      } catch (Throwable t) {
            m_logger.severe(new StringBuffer().append("Unable to set thread group for systemThread pool.").append(t).toString());
            m_logger.throwing("ApplicationServer", "initThreadPools", t);
      }
      ServerMessages.infoDoneInitializingThreadPools();
  }
  
    /**
     * Wraps System.out and System.err in TimestampedPrintStream and builds the per-thread
     * ThreadsPrintStream wrappers over them, but does not install those wrappers;
     * initCoreSystemStreams does. The systemOut check makes the body run once per class, however
     * many callers there are.
     */
    private static void initSystemStreams()
    {
        if (systemOut == null) {
            System.setOut(new TimestampedPrintStream(System.out));
            System.setErr(new TimestampedPrintStream(System.err));
            // wrap System.out and System.err for per-thread redirection
            systemOut = new ThreadsPrintStream(systemPrintStreams, System.out);
            systemErr = new ThreadsPrintStream(systemPrintStreams, System.err);
        }
    }

    /**
     * Saves the current System.out as coreOut, then installs the per-thread wrappers. It must
     * follow initSystemStreams, because null wrappers raise a NullPointerException that this
     * method does not catch. A SecurityException from setOut or setErr is reported, and the old
     * streams stay in place.
     */
    private static void initCoreSystemStreams()
    {
        try {
            coreOut = System.out;
            if ((systemOut != null) && (systemErr != null)) {
                System.setOut(systemOut);
                System.setErr(systemErr);
            } else
                throw new NullPointerException("System.out was null!");
        } catch (SecurityException e) {

            ServerMessages.warningReassigningSystemStreams(e);
            e.printStackTrace();
        }
    }
  
    /** set system stream for the core ApplicationServer
     */
    public static void resetCoreSystemStream(PrintStream out,
                                             PrintStream err)
    {
        // For each non-null argument, when the current stream is already a ThreadsPrintStream,
        // only its default stream is swapped, so registrations made per thread survive. Otherwise
        // a new ThreadsPrintStream over the shared map is installed. Both paths add a timestamp
        // wrapper, and a null argument leaves that stream untouched.
        OC4JSecurity.assertIsSafe();
        if(out != null)
        {
            if (System.out instanceof ThreadsPrintStream)
                ((ThreadsPrintStream)System.out).
                    resetDefaultStream(new TimestampedPrintStream(out));
            else
            {
                out = new ThreadsPrintStream(systemPrintStreams,
                                             new TimestampedPrintStream(out));
                System.setOut(out);
            }
        }
        if(err != null)
        {
            if (System.err instanceof ThreadsPrintStream)
                ((ThreadsPrintStream)System.err).
                    resetDefaultStream(new TimestampedPrintStream(err));
            else 
            {
                err = new ThreadsPrintStream(systemPrintStreams,
                                             new TimestampedPrintStream(err));
                System.setErr(err);
            }
        }
    }

  /**
   * Adds com.dorbevel.protocol to java.protocol.handler.pkgs, whose entries are separated by "|".
   * For example, "a.b" becomes "a.b|com.dorbevel.protocol". The substring check keeps it from
   * being appended twice.
   */
  private static void initProtocolHandlers()
  {
    String protocolHandlerProperty = System.getProperty("java.protocol.handler.pkgs");
    if (protocolHandlerProperty == null)
    {
      protocolHandlerProperty = "com.dorbevel.protocol";
      System.setProperty("java.protocol.handler.pkgs", protocolHandlerProperty);
    }
    else if (protocolHandlerProperty.indexOf("com.dorbevel.protocol") < 0)
    {
      protocolHandlerProperty = new StringBuffer().append(protocolHandlerProperty).append("|").append("com.dorbevel.protocol").toString();
      System.setProperty("java.protocol.handler.pkgs", protocolHandlerProperty);
    }
  }

  /**
   * Keeps the JVM's current security manager, which may be null, so that removeSecurityLayer can
   * put it back. The server's own manager is only constructed here, with the secure flag; nothing
   * installs it yet.
   */
  private void initSecurityManager()
  {
    m_logger.finest("Initializing security manager.");
    originalSecurityManager = System.getSecurityManager();
    securityManager = new ApplicationServerSecurityManager(secure);
  }
    
  /**
   * When the skip-hooks property is set, no hook is registered and a notice is printed. Any
   * Throwable during registration is reported and printed, and start-up continues without a hook.
   */
  private void initShutdownHandler()
  {
    try
    {
      if(ServerProperties.getOracleSkiphooks())
        System.out.println("**      Skipping shutdown hooks      **\n** NOT A SUPPORTED MODE OF OPERATION **");
      else
        addShutdownHandler();
    } catch (Throwable t)
    {
        ServerMessages.warningInitShutdownHandler(t);
        m_logger.throwing("ApplicationServer", "initShutdownHandler", t);
        t.printStackTrace();
    }
  }

  /**
   * Does nothing unless enableServices is true. The default application config is cast to
   * EnterpriseArchive to find its persistence URL. The event, executor and timer services are
   * registered in that order and then started together.
   */
  private void startContainerServices()
    throws InstantiationException
  {
    if ( enableServices )
    {
        ServerMessages.infoContainerManagerServicesStarting();
        ContainerServiceManager csmgr;
        EnterpriseArchive ear;
        URL persistenceDir;

        csmgr = ContainerServiceManager.instance();

        ear = (EnterpriseArchive) config.getDefaultApplicationConfig();
        persistenceDir = ear.getPersistenceURL();

        // The timer service gets the persistence directory before startServices runs, so its files
        // are placed there from the start. With no persistence URL it keeps its own default.
        if (persistenceDir != null) {
            TimerService.instance().setTempDir(persistenceDir.getFile());
        }
        
        csmgr.addService(EventService.instance());
        csmgr.addService(ExecutorService.instance());
        csmgr.addService(TimerService.instance());
        // Starts the three services added above. destroy later shuts them down through the same
        // manager when enableServices is true.
        csmgr.startServices();
        ServerMessages.infoContainerManagerServicesStarted();
    }
  }

  /**
   * Created lazily by getDefaultErrorHandler. Both accessors synchronize on the class, so a
   * handler set through setDefaultErrorHandler is the one later callers receive.
   */
  private static com.dorbevel.util.ErrorHandler defaultErrorHandler;

  /**
   * The handler for errors that have no caller to report to; by default it prints them to
   * System.err and lets the work go on (handleEvent returns true).
   */
  public static synchronized com.dorbevel.util.ErrorHandler getDefaultErrorHandler()
  {
    // A null field, whether at first use or after setDefaultErrorHandler(null), makes this call
    // build a new handler that prints each message to System.err and returns true.
    if (defaultErrorHandler == null)
      defaultErrorHandler = new com.dorbevel.util.ErrorHandler() {
        public boolean handleEvent(String message, int level)
        {
          System.err.println(message);
          return true;
        }
      };
    return defaultErrorHandler;
  }

  public static synchronized void setDefaultErrorHandler(com.dorbevel.util.ErrorHandler handler)
  {
    defaultErrorHandler = handler;
  }

  /**
   * Loads the "buildnumber" resource through this class's loader and returns its trimmed text. A
   * missing resource or any other Throwable gives null instead of an exception.
   */
  public static String getBuildNumber()
  {
    try
    {
      return new String(IOUtils.getContent(
        (applicationServerClass == null? (applicationServerClass = classForName("com.dorbevel.server.ApplicationServer")): applicationServerClass).getClassLoader().
        getResource("buildnumber"))).trim();
    }
    catch (Throwable t)
    {
      return null;
    }
  }

  /**
   * The hook runs ApplicationServerShutdownHandler with JVM_TERMINATE as its message, which
   * destroy recognizes and logs as a terminate signal. destroy removes the hook later unless it is
   * itself running on the hook thread, because the runtime refuses to remove a hook once shutdown
   * has begun.
   */
  private void addShutdownHandler(){
    ApplicationServerShutdownHandler handler = new ApplicationServerShutdownHandler(this, JVM_TERMINATE);
    shutdownHook = new ApplicationServerThread(null, handler, "shutdownHookThread", 0L);
    Runtime.getRuntime().addShutdownHook(shutdownHook);
  }
  
  
  /**
   * Second start-up stage, run after the constructor. Every step below depends on earlier ones,
   * and a thrown InstantiationException stops the rest. The finally block still sets ready_ and
   * fires POST_SET_CONFIG, while the completion and startup-time messages appear only on success.
   * The time is reported in whole seconds: 12 750 ms is logged as 12.
   */
  public void setConfig(ApplicationServerConfig cfg)
    throws InstantiationException
  {
    long startInitializationTime = System.currentTimeMillis();
    UseDeploymentLockFile.installIfNeeded();      
    super.setConfig(cfg);
    try {
        // Fired before any state changes, so listeners see the new config while the server still
        // holds the previous one.
        ServerProtocol.PRE_SET_CONFIG.fire(this, cfg);

        this.config = cfg;
        startContainerServices();
        startJavaCache();
        // A repeated setConfig replaces the earlier task manager, which is stopped first. The new
        // one receives its tasks right away but is stopped again below and started only near the
        // end of this method.
        if (taskManager != null) taskManager.stop();
        taskManager = new TaskManager( cfg.getTaskManagerGranularity(),
                systemThreadPool,
                cxThreadPool);
        // The update-check mode has to be settled before ApplicationServerTask is scheduled,
        // because doCheckForUpdates and forceCheckForUpdates read checkForUpdatesMode.
        setCheckForUpdatesMode(cfg);
        taskManager.addTask(new ApplicationServerTask(this),
                cfg.getTaskManagerInterval());
        initClassLoadMonitor();
        serverExtensionPreInit();
        initAutoDeployApplicationDirectory();
        // Stops the manager created above so that none of its tasks run while class loaders,
        // messaging and applications are still being set up.
        taskManager.stop();
        clusterID = cfg.getNodeID();
        clusterPort = cfg.getClusterPort();
        if (secure)
            addSecurityLayer();

        // The context loader is switched to the system pool's loader before the library and
        // shared-library loaders are built and before any extension code runs on this thread.
        Thread.currentThread().setContextClassLoader(systemThreadPool.getClassLoader());
        initClassLoaders();
        EnterpriseArchive ear = (EnterpriseArchive) config.getDefaultApplicationConfig();
        // Set up persistence directory
        URL persistenceDir = ear.getPersistenceURL();
        if (persistenceDir != null) {
            CompilerFactory.instance().setTempDir(persistenceDir.getFile());
        }
        if(OC4JServer.getOPMNEnabled()) {
            InterruptProtocol.
                    loadDynamicExtension("com.dorbevel.server.OC4JMonitorHooksExtension",
                    null);
        }

        // A JMS start-up failure is logged as severe but does not stop start-up. Messaging may
        // then be missing while the rest of the server runs.
        try {
            initializeJMS();
        } catch (InstantiationException iex) {
            ServerMessages.severeJmsServerStartupException(iex.getMessage());
        }

        // RMI must be up before the startup classes run, because both startup-class passes and
        // initializeDefaultApplication call methods on rmiServer.
        initializeRMI();

        cfg.getRMIServerConfig();
        // Gives the RMI server a JNDI replication service when it exists.
        // registerApplicationForJndiReplication only acts when such a cluster manager is present.
        if (rmiServer != null)
           rmiServer.setClusterManager(new JGroupJndiNamespaceReplicationService());
        

        // Do the startup classes now
        execStartupClassesPreDeploy();

        /**
         * Register the entity cache manager task with the task manager.
         */
        EntityCacheManager.instance().registerCacheManagerTask(taskManager);

        /*
         * Only activate the object reference cleaner when the
         * application log manager is installed.
         */

        if (LogManager.getLogManager() instanceof ApplicationLogManager)
            ObjectReferenceCleaner.activate();

        // The system application is configured before the default one, because the default
        // application uses it as its parent and the JMS server is bound into its context.
        initializeAutoDeployedApplications();
        registerSystemMBeans();        
        if (rmiServer != null)    // notify clients that the server is ready
            rmiServer.ready();
        
        if (localRmiServer != null) {
            localRmiServer.ready();
        }
        ServerMessages.infoRMIServerReady();

        // Registered after the default application is set up, because that is when the transaction
        // manager used by the bean is expected to exist.
        registerTransactionManagerMBean();
        registerJNDINamespaceBean();
        initializeDeployedApplications();
        execStartupClassesPostDeploy();

        //start TM recovery after all 'startup' subsystems
        m_tm.launchRecoveryThread(systemThreadPool);
        // HTTP starts last among the subsystems. Unlike JMS and RMI, its failure propagates, so
        // setConfig aborts here with the ready flag still set by the finally block.
        initializeHttp();

        // Only need it to check the state from OPMN periodically
        // when this instance is running under OPMN control
        if (OC4JServer.getOPMNEnabled()) {
            OC4JMonitorThread.start(this);
        }
        serverExtensionPostInit();
        ContainerServiceManager.instance().postInit();
        initialized = true; //Set this before starting task manager
        taskManager.start();    // start only once the application runtime is ready
        ServerMessages.infoTaskManagerStarted();
        // Runs the class-loader queries configured for start-up. When they ask for an exit, stop()
        // starts a separate shutdown thread and this method finishes normally.
        QueryProcessor.executeStartupQueries();
        if (QueryProcessor.shouldExit())
        {
              stop();
        }
        
    } finally {
        // Set even when start-up failed, so isReady reports that configuration has ended rather
        // than that it succeeded.
        ready_ = true;
        ServerProtocol.POST_SET_CONFIG.fire(this, cfg);
    }
    ServerMessages.infoServerInitializationComplete();
    long endInitializationTime = System.currentTimeMillis();
    // Elapsed milliseconds are divided by 1000 with integer division, so 999 ms is reported as 0
    // seconds.
    ServerMessages.infoServerStartupTime(Long.toString((endInitializationTime - startInitializationTime)/1000));

  }

  /**
   * Publishes the subordinate XA resource on the main RMI server and, when it exists, on the local
   * one. rmiServer must be non-null here.
   */
  private void publishSubXAResource()
  {
    SubordinateXAResource xaResource = SubordinateXAResourceImpl.instance();
    rmiServer.publishSubordinateXAResource(xaResource);
    if (localRmiServer != null)
        localRmiServer.publishSubordinateXAResource(xaResource);
  }

  /**
   * The system property wins over the configured value. With neither set, iAS mode gets
   * adminClientOnly and standalone mode gets all. Examples: a configured "none" with no property
   * gives none; the property "bogus" in standalone mode gives all after validation. The cast
   * assumes the config is an XMLApplicationServerConfig.
   */
  private void setCheckForUpdatesMode(ApplicationServerConfig cfg)
  {
    String configuredValue = ((XMLApplicationServerConfig)cfg).getXmlConfiguredCheckForUpdateValue();
    String systemPropertyValue = ServerProperties.getCheckForUpdates();
    if(configuredValue == null && systemPropertyValue == null)
    {
      if(ServerProperties.getRunningInIAS()) {
        checkForUpdatesMode = ApplicationServer.UPDATES_VIA_ADMIN_CLIENT_REQUESTS;
      }
      else {
        checkForUpdatesMode = ApplicationServer.UPDATES_VIA_ALL_MODES;
      }
    }
    else if(systemPropertyValue != null) {
      checkForUpdatesMode = systemPropertyValue;
    }
    else {
      checkForUpdatesMode = configuredValue;
    }
    // Validation also applies to the defaults chosen above, so the iAS adjustment of "all" is made
    // in one place.
    checkForUpdatesMode = validateCheckForUpdateInput(checkForUpdatesMode);
  }

  public String getCheckForUpdatesMode() {
    return checkForUpdatesMode;
  }

  private void initJNDISettings()
  { 
    m_logger.finest("Initializing JNDI settings.");
    RMIContext.setGlobalJNDILookupEnabled( config.getGlobalJNDILookupEnabled() );
    J2EEContext.setupURLPackagePrefixes( config.getEnvironmentNamingURLFactoryEnabled() );
  }

    /**
     * Schedules ClassLoadMonitor.doPeriodicMaintenance every 60 000 ms. taskManager must already
     * exist, which is why setConfig calls this right after creating it.
     */
    private void initClassLoadMonitor()
    {
        long interval = 60000;

        Runnable task =
            new Runnable() {
                    public void run()
                    {
                        ClassLoadMonitor.doPeriodicMaintenance();
                    }
                };

        taskManager.
            addTask(task, interval);    
    }

    /**
     * Reflection keeps the cache library optional. A missing class gives a "not available"
     * warning, any other failure a start-failure warning, and start-up continues in both cases.
     * Nothing happens unless ENABLE_JCACHE was true at class initialization.
     */
    private void startJavaCache()
    {
        if (!ENABLE_JCACHE) return;

        ServerMessages.infoJavaCacheStarting();

        String cacheConfig = config.getJavacachePath();

        try
        {
            Class cacheClass = Class.forName("oracle.ias.cache.Cache");

            // With a configured path the static open(String) is called; otherwise open() with no
            // arguments. The class object passed to invoke is ignored for a static method.
            if (cacheConfig != null)
            {
                Method cacheClose = cacheClass.
                    getMethod("open", stringClass == null? (stringClass = classForName("java.lang.String")): stringClass);

                cacheClose.invoke(cacheClass, cacheConfig);
            }
            else
            {
                Method cacheClose = cacheClass.getMethod("open");

                cacheClose.invoke(cacheClass);
            }
            ServerMessages.infoJavaCacheStarted();
        }
        catch(ClassNotFoundException ne)
        {
            ServerMessages.warningJavaCacheNotAvailable(ne);
        }
        catch(Exception e)
        {
            ServerMessages.warningJavaCacheStartFailure(e);
        }
    }

    /**
     * Static, so the settings and the provider array are shared by every instance created
     * afterwards. The interceptor extension is added to the settings on each call before the specs
     * are read, so the resulting array includes it together with the configured providers.
     */
    static void initInternalSettings( InternalSettingsDescriptor settings )
            throws InstantiationException
    {
        // Add the interceptor server-extension by default and add any
        // server-extensions from the the internal settings.
        //
        settings.addServerExtensionProvider(
            "oracle.j2ee.ws.server.mgmt.runtime.InterceptorContainerExtension");

        ServerExtensionProviderSpec[] specs
                = settings.getServerExtensionSpecs();

        List extensions = new ArrayList();

        for( int i = 0; i < specs.length; i++ )
        {
            extensions.add( specs[i].getProvider() );
        }
        m_internalSettings = settings;
        serverExtensionProviders
                = (ServerExtensionProvider[])extensions.toArray(
                              new ServerExtensionProvider[extensions.size()]);
    }

    /**
     * Each provider receives the directory holding the server config file plus its spec's
     * properties. For example the config URL path /a/config/server.xml gives /a/config. A
     * provider's InstantiationException propagates and aborts setConfig.
     */
    private void serverExtensionPreInit()
            throws InstantiationException
    {
        if( m_internalSettings == null )
        {
            return;
        }
        ServerExtensionProviderSpec[] specs
                = m_internalSettings.getServerExtensionSpecs();
        for( int i = 0; i < specs.length; i++ )
        {
            ServerExtensionProviderSpec spec = specs[i];
            ServerMessages.infoPreInitServerExtensions( spec.getProvider().toString() );
            // The config directory is recomputed for each spec from getConfig().getURL().
            spec.getProvider().
                preInitApplicationServer(
                     new File(getConfig().getURL().getPath()).
                                          getParentFile(),
                     spec.getProperties() );
        }
    }

    /**
     * Runs after HTTP has started. Each provider receives the config as an AttributeContainer
     * together with this server, and a failure aborts setConfig.
     */
    private void serverExtensionPostInit()
            throws InstantiationException
    {
        if( m_internalSettings == null )
        {
            return;
        }
        ServerExtensionProviderSpec[] specs = 
                m_internalSettings.getServerExtensionSpecs();
        for( int i = 0; i < specs.length; i++ )
        {
            ServerExtensionProviderSpec spec = specs[i];
            ServerMessages.infoPostInitServerExtensions(spec.getProvider().toString());
            spec.getProvider().postInitApplicationServer((AttributeContainer)config,
                    this );
        }
    }
    
    /**
     * A null configured directory clears autoDeploymentDirectory. An IOException is only warned
     * about and leaves the previous value in place.
     */
    private void initAutoDeployApplicationDirectory()
    {
        try {
            String directory = config.getAutoDeployApplicationDirectory();

            this.autoDeploymentDirectory = directory == null ? null : new File(directory);
        } catch (IOException ioex) {
            ServerMessages.warningExceptionSettingAutoDeploymentDir(ioex);
            
        }
    }

    /**
     * The library class loader is always set by initLibraryClassLoader, to a new loader or to the
     * system loader, so the log call can print it. Shared-library failures are rewrapped as
     * InstantiationException with the original as cause, so setConfig aborts.
     */
    private void initClassLoaders()
        throws InstantiationException
    {
        initLibraryClassLoader();
        ServerMessages.infoInitLibraryClassLoader(this.libraryClassLoader.toString());

        try
        {
            ServerMessages.infoInitSharedLibraryLoaders();
            initSharedLibraries();
        }
        catch (Exception e)
        {
            InstantiationException ex =
                new InstantiationException(e.getMessage());
            ex.initCause(e);
            throw ex;
        }
    }

    /**
     * Creates one PolicyClassLoader for each configured shared library. Code sources are resolved
     * against the shared-library directory and the server config directory. Each loader is
     * recorded in sharedLibraries, so that destroyClassLoaders can close it. With an empty list,
     * sharedLibraries stays null.
     */
    private void initSharedLibraries()
        throws Exception
    {
        List list = config.getSharedLibraries();
        String configPath = config.getURL().getPath();
        File sharedLibDir = new File(config.getSharedLibrariesDirectory());
        File severConfigDir = new File(configPath).getParentFile();

        for (Iterator iterator = list.iterator(); iterator.hasNext(); )
        {
            SharedLibraryType type = (SharedLibraryType)iterator.next();

            PolicyClassLoader
                lib = ConfigurationConsumer.createSharedLibrary(type,
                                                          sharedLibDir,
                                                          severConfigDir,
                                                                false,
                                                          configPath);

            ServerMessages.infoAddingSharedLibrary(lib.getUniqueName());

            if (sharedLibraries == null)
                sharedLibraries = new ArrayList();
            sharedLibraries.add(lib);
        }
    }

    /**
     * Returns true when the configuration already marks the library instantiated or a new loader
     * was created. It returns false when a loader for exactly this name and version exists and has
     * subscribers. An unused existing loader is closed and dropped first. Example: library x
     * version v with an idle loader is closed, rebuilt from the current config, and the result is
     * true.
     */
    public boolean instantiateSharedLibrary(String name,
                                            String version)
        throws InstantiationException
    {
        SharedLibraryType cfg = this.getSharedLibraryConfig(name, version);

        if (cfg == null)
            throw new InstantiationException("Shared library config not found: " +
                                             name + ":" + version);

        if (cfg.isInstantiated())
            return true;

        VersionNumber vn = new VersionNumber(version);

        PolicyClassLoader
            existing = ClassLoaderQuery.findLoader(name, vn, vn);

        // findLoader is given the same VersionNumber as both bounds, so only that exact version
        // matches.
        if (existing != null)
        {
            if (existing.getSubscribers().getCount() > 0)
                return false;
            else
            {
                existing.close();
                if (sharedLibraries != null)
                    sharedLibraries.remove(existing);
            }
        }

        try
        {
            String configPath = config.getURL().getPath();
            File sharedLibDir = new File(config.getSharedLibrariesDirectory());
            File severConfigDir = new File(configPath).getParentFile();

            PolicyClassLoader
                lib = ConfigurationConsumer.createSharedLibrary(cfg,
                                                          sharedLibDir,
                                                          severConfigDir,
                                                                false,
                                                          configPath);

            if (sharedLibraries == null)
                sharedLibraries = new ArrayList();
            sharedLibraries.add(lib);
        }
        catch (IOException e)
        {
            throw new InstantiationException(e.getMessage());
        }
        
        return true;
    }

    /**
     * Returns the first configured entry whose name and version both equal the arguments exactly,
     * or null when there is none.
     */
    private SharedLibraryType getSharedLibraryConfig(String name,
                                                     String version)
    {
        for (Iterator iterator = this.config.getSharedLibraries().iterator(); iterator.hasNext(); )
        {
            SharedLibraryType type = (SharedLibraryType)iterator.next();

            if (type.getName().equals(name) &&
                type.getVersion().equals(version))
            {
                return type;
            }
        }
        
        return null;
    }

    /**
     * Closes shared-library loaders in list order, then closes the library loader unless it is the
     * system loader or not a PolicyClassLoader. A library loader that still has children stays
     * open and keeps its field, and the children's names are printed to System.out.
     */
    private void destroyClassLoaders()
    {
        ServerMessages.infoDestroyingClassLoaders();

        if (sharedLibraries != null)
        {
            while (sharedLibraries.size() > 0)
            {
                PolicyClassLoader
                    lib = (PolicyClassLoader)sharedLibraries.remove(0);

                lib.close();
                ServerMessages.infoClosedSharedLibraryLoader(lib.getUniqueName());
            }

            sharedLibraries = null;
        }

        if (libraryClassLoader != ClassLoaderQuery.getSystemLoader() &&
            libraryClassLoader instanceof PolicyClassLoader)
        {
            PolicyClassLoader
                loader = (PolicyClassLoader)libraryClassLoader;

            // Children mean other loaders still depend on this one, so it is only logged. destroy
            // goes on without closing it.
            if (loader.hasChildren())
            {
                ClassLoadLogger.log(Level.WARNING, loader.getUniqueName() +
                    " not closed during ApplicationServer.destroy(). Has children: ");

                PolicyClassLoader[]
                    children = loader.getChildren();

                for (int i = 0; i < children.length; i ++)
                {
                    PolicyClassLoader
                        child = children[i];

                    System.out.println("    " + child.getUniqueName());
                }
            }
            else
            {
                loader.close();
                libraryClassLoader = null;

                ServerMessages.infoClosedLibraryClassLoader(loader.getUniqueName());
            }
        }

        ServerMessages.infoCompleteClassLoaderDestroy();
    }

    /**
     * With no init-library paths, the system loader serves as the library loader. Otherwise an
     * "init.libraries" loader gets each path as a code source; paths that fail are logged and
     * skipped. It then imports the same loaders as this class's loader, except "oc4j.internal".
     * The cast assumes this class was loaded by a PolicyClassLoader.
     */
    private void initLibraryClassLoader()
    {
        List
            canonicalInitLibraryPaths = this.config.getCanonicalInitLibraryPaths();

        if (canonicalInitLibraryPaths.size() > 0)
        {
            String serverConfigPath = this.config.getURL().getPath();

            ConfigurationOrigin
                origin =
                    new ConfigurationOrigin(OC4JConfigurationType.SERVER_INIT_LIBRARY_ELEMENT,
                                            serverConfigPath);
            
            // The parent is this class's loader, and the init-library permission policy applies to
            // its code.
            PolicyClassLoader
                loader = new PolicyClassLoader("init.libraries",
                                               this.getClass().getClassLoader(),
                                               origin,
                                               OC4JConfigurationPolicy.INIT_LIBRARIES,
                                               OC4JProtectionPolicy.INIT_LIBRARY_PERMISSIONS);

            for (Iterator iterator = canonicalInitLibraryPaths.iterator(); iterator.hasNext(); )
            {
                String path = (String)iterator.next();

                try
                {
                    loader.addCodeSource(path, origin);
                }
                catch (IOException e)
                {
                    ClassLoadLogger.
                        logException("Unable to add <init-library> path \"" +
                                     path + "\".",
                                     e,
                                     false);
                }
            }

            // inherit our imports

            PolicyClassLoader
                ours = (PolicyClassLoader)this.getClass().getClassLoader();
           
            // The imports of this class's loader are copied one by one, with an
            // INHERITED_SHARED_LIBRARIES origin so their source is visible in class-loader
            // queries.
            PolicyClassLoader[]
                imports = ours.getImports();

            ConfigurationOrigin
                importOrigin = new ConfigurationOrigin(ConfigurationType.INHERITED_SHARED_LIBRARIES,
                                                       "init-libraries");

            for (int i = 0; i < imports.length; i ++)
            {
                PolicyClassLoader
                    imp = imports[i];

                if (! imp.getName().equals("oc4j.internal"))
                    loader.importLoader(imp, importOrigin);
            }

            this.libraryClassLoader = loader;
        }
        else
            this.libraryClassLoader = ClassLoaderQuery.getSystemLoader();
    }    

    /**
     * Runs the configured startup classes with the library class loader before applications
     * deploy. executedStartupClasses is not set here, so the post-deploy pass calls each
     * descriptor's executeStartupClass again with a null loader. rmiServer must be non-null to get
     * the server context.
     */
    private void execStartupClassesPreDeploy()
    {
      if(!executedStartupClasses & ((XMLServerConfig)config).startupClasses != null)
      {
        try
        {
          Context context = rmiServer.getServerContext( null, true );
          for (Iterator it = ((XMLServerConfig)config).startupClasses.iterator(); it.hasNext(); )
          {
            ClassDescriptor
                classDescriptor = (ClassDescriptor)it.next();

            ServerMessages.infoPreDeployStartupClasses(classDescriptor.mClassName);
              classDescriptor.executeStartupClass(context, getLibraryClassLoader());
          }
        }
        catch(Exception e)
        {
          ServerMessages.severePreDeployStartupClassesFailure(e);
          e.printStackTrace();
          // stop() only launches a shutdown thread, so after a startup-class failure setConfig
          // keeps going while shutdown begins in parallel.
          stop();
        }
      }
    }

    /**
     * Second pass, after the deployed applications. It sets executedStartupClasses, so a later
     * setConfig skips both passes.
     */
    private void execStartupClassesPostDeploy()
    {
      if(!executedStartupClasses & ((XMLServerConfig)config).startupClasses != null)
      {
        // Set before running, so even a failed pass counts as done for later configurations.
        executedStartupClasses = true;
        try
        {
          Context context = rmiServer.getServerContext( null, true );
          for (Iterator it = ((XMLServerConfig)config).startupClasses.iterator(); it.hasNext(); )
          {
            ClassDescriptor 
                classDescriptor = (ClassDescriptor)it.next();

            ServerMessages.infoPostDeployStartupClasses(classDescriptor.mClassName);
              classDescriptor.executeStartupClass(context, null);
          }
        }
        catch (Exception e)
        {
          ServerMessages.severePostDeployStartupClassesFailure(e);
          e.printStackTrace();
          stop();
        }
      }
    }

    /**
     * Initializes the subordinate XA resource with the transaction manager and publishes it over
     * RMI. Any failure is warned about and gives null, and start-up continues; the caller ignores
     * the result.
     */
    private SubordinateXAResource initServerXAResource()
        {
            try {
                SubordinateXAResourceImpl.initializeInstance(m_tm);
                publishSubXAResource();
            } catch (Exception e) {
                ServerMessages.warningServerXAResourceInitFailed(e);
                return null;
            }

            return SubordinateXAResourceImpl.instance();
        }

    /**
     * Requires defaultApplication, whose context the transaction manager is built on. Coordinator
     * and event-configuration failures become InstantiationException with a fixed prefix and the
     * cause attached.
     */
    void initializeTransactionManager()
        throws InstantiationException
    {
            try {
                ServerMessages.infoTransactionManagerStarting();
                setTM(new ApplicationServerTransactionManager(config.getTransactionManagerConfiguration(),
                        defaultApplication.getContext(), getClusterID()));
                bottomUpCOR = new BottomUpQueryCOR(m_tm);
            } catch (CoordinatorCreationException e) {
                throwInstantiationException(e, "Could not create infrastructure for commit coordinator : ");
            } catch (InvalidConfigurationException e) {
                throwInstantiationException(e, "Could not create infrastructure for transaction manager events : ");
            }
            ServerMessages.infoTransactionManagerStarted();
    }
    
    public ApplicationContext getRootContext()
    {
        return systemApplication.getContext();
    }

    public void setTM(ApplicationServerTransactionManager tm)
    {
        m_tm = tm;
    }

    /**
     * Replaces a bean already registered under the same name before registering the model MBean
     * wrapper, so a repeated setConfig does not fail as a duplicate. Every JMX failure becomes
     * InstantiationException with the original as cause.
     */
    private final void registerTransactionManagerMBean()
        throws InstantiationException
    {
        MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();
        JTAResource mbean = new JTAResource(m_tm, "oc4j-tm");
        try
        {
            if (oc4jMBeanServer.isRegistered(mbean.getObjectName()))
            {
                oc4jMBeanServer.unregisterMBean(mbean.getObjectName());
            }
            oc4jMBeanServer.registerMBean(ModelMBeanFactory.getModelMBean(mbean), mbean.getObjectName());
        } catch (javax.management.MalformedObjectNameException e)
        {
            InstantiationException ie = new InstantiationException();
            ie.initCause(e);
            throw ie;
        } catch (javax.management.MBeanRegistrationException e)
        {
            InstantiationException ie = new InstantiationException();
            ie.initCause(e);
            throw ie;
        } catch (javax.management.InstanceAlreadyExistsException e)
        {
            InstantiationException ie = new InstantiationException();
            ie.initCause(e);
            throw ie;
        } catch (javax.management.InstanceNotFoundException e)
        {
            InstantiationException ie = new InstantiationException();
            ie.initCause(e);
            throw ie;
        } catch (javax.management.NotCompliantMBeanException e)
        {
            InstantiationException ie = new InstantiationException();
            ie.initCause(e);
            throw ie;
        } catch (javax.management.MBeanException e)
        {
            InstantiationException ie = new InstantiationException();
            ie.initCause(e);
            throw ie;
        }
    }

    /**
     * Always throws. The message is the prefix followed by t's toString(); for example the prefix
     * "X: " and a cause printing as "E: bad" give "X: E: bad". The cause is also attached.
     */
    private void throwInstantiationException(Throwable t, String message) throws InstantiationException
    {
        InstantiationException e = new InstantiationException(new StringBuffer().append(message).append(t).toString());
        e.initCause(t);
        throw e;
    }

    public boolean isInitialized()
    {
        return initialized;
    }

    public boolean isAlive()
    {
        return alive;
    }

    /**
     * The uploader and deployer beans are registered only when absent, so beans from an earlier
     * configuration are reused. Any failure becomes InstantiationException with the message alone
     * and no cause.
     */
    private void registerSystemMBeans()
        throws InstantiationException
    {
        try
        {
            MBeanServer mbeanServer = Oc4jMBeanServerFactory.getMBeanServer();
            if (!mbeanServer.isRegistered(Constants.OC4J_UPLOADER_OBJECT_NAME))
            {
                Uploader uploader = new Uploader();
                mbeanServer.registerMBean(uploader, Constants.OC4J_UPLOADER_OBJECT_NAME);
            }
            if (!mbeanServer.isRegistered(Constants.OC4J_DEPLOYER_OBJECT_NAME))
            {
                OC4JDeployer oc4jDeployer = new OC4JDeployer();
                mbeanServer.registerMBean(oc4jDeployer, Constants.OC4J_DEPLOYER_OBJECT_NAME);
            }
        } catch (Exception e)
        {
            throw new InstantiationException(e.getMessage());
        }
        ServerMessages.infoRegisterSystemMBeans();
    }

    private Map getSystemPrintStreams() 
    {
        return systemPrintStreams;
    }
    
    public TaskManager getTaskManager()
    {
        return taskManager;
    }

    /**
     * The order matters: the default application uses the system application as its parent, so the
     * system application must exist first.
     */
    private void initializeAutoDeployedApplications()
            throws InstantiationException
    {
        ServerMessages.infoAppStarting(SYSTEM_APPLICATION_NAME);
        initializeSystemApplication();
        ServerMessages.infoAppStarted(SYSTEM_APPLICATION_NAME);
        ServerMessages.infoAppStarting("default");
        initializeDefaultApplication();
        ServerMessages.infoAppStarted("default");
    }

    /**
     * initRootApplicationContext binds the JMS server into the system application's context after
     * the application is created and before it is configured, so its configuration sees those
     * bindings.
     */
    private void initializeSystemApplication()
            throws InstantiationException
    {
        systemApplication = new Application(this, null /*parent*/,
                 config.getSystemApplicationConfigReference());

        // Needs the system application's context, which exists once the Application object is
        // created.
        initRootApplicationContext();

        systemApplication.setConfig(config.getSystemApplicationConfig(), null);
    }
    /**
     * Parented by the system application. After configuration the server administrator is
     * published on each RMI server, so rmiServer must be non-null. The recovery manager is created
     * from m_recoveringTransactionInfo, which setupTransactioning fills.
     */
    private void initializeDefaultApplication()
            throws InstantiationException
    {
        this.defaultApplication = new Application(this, systemApplication /*parent*/,
                config.getDefaultApplicationConfigReference());

        this.defaultApplication.setConfig(config.getDefaultApplicationConfig(), null);
        // Publishing happens after setConfig, so remote administration becomes reachable once the
        // default application works.
        rmiServer.publishServerAdministrator(this);
        if (localRmiServer != null)
            localRmiServer.publishServerAdministrator(this);
        initServerXAResource();

        /*
         * The recovery manager is created after the default application
         * and the subordinate XA resource are set up.
         */
        m_tm.createRecoveryManager(m_recoveringTransactionInfo);
        registerJNDIMBean(defaultApplication);
        registerApplicationForJndiReplication(defaultApplication);
    }

    /**
     * Loads deployed applications in config order. Lazy or config-less entries become
     * ApplicationConfigReference placeholders that getApplication activates on first lookup. A
     * failing application is warned about and skipped, so the remaining ones still load.
     */
    private void initializeDeployedApplications()
        throws InstantiationException
    {
        //Work on a copy of the appConfig's list
        List ecs = new ArrayList(this.config.getApplicationConfigs());

        for (int i = 0; i < ecs.size(); i++) {
                ApplicationConfigReference appIOR = (ApplicationConfigReference)ecs.get(i);
                // A placeholder stays in the map until getApplication, loadApplication or
                // addApplication replaces it with a real Application.
                if (appIOR.lazyLoading || appIOR.getConfig() == null) {
                /*
                 * If the application needs to be lazy loaded or does not exist
                 * then we just add a reference to it to our collection
                 */
                    applications.put(appIOR.getName(),appIOR);
                }
                else {
                    ApplicationConfig appConfig = appIOR.getConfig();
                    Application parentApp = null;
                    // A named parent that is not yet in the map resolves to null, because
                    // getApplication returns null for unknown names.
                    if (appIOR.getParentName() != null){
                        parentApp = getApplication(appIOR.getParentName());
                    }
                    else {
                     // all apps are parented by the default app unless specified otherwise
                        parentApp = defaultApplication;
                    }
                    ServerMessages.infoAppStarting(appIOR.getName());
                    Application app = new Application(this, /*parent*/ parentApp, appIOR  /* just for name and labels */);
                    // The starting and started messages are logged around the call whether or not
                    // addApplication succeeds.
                    try {
                     // addApplication puts it in the map
                        addApplication(appConfig, app, null);
                        if (ServerProperties.getApplicationServerDebug())
                            System.out.println("ApplicationServer: done initializing application: " + appIOR.getName());

                    }
                    catch (InstantiationException e) {
                         ServerMessages.warningApplicationInitializationFailed(app.getName(), e);
                    }
                    ServerMessages.infoAppStarted(appIOR.getName());
                }
        }
    }

    /**
     * Binds whichever JMS server the configuration selects. When that server was not created,
     * nothing is bound.
     */
    private void initRootApplicationContext() throws InstantiationException
    {
        if (!config.useNewJMSServer()) {
            if (jmsServer != null)
                jmsServer.bind(systemApplication.getContext());
        } else {
            if (jmsServer2 != null)
                jmsServer2.bind(systemApplication.getContext());
        }
    }
    
    /**
     * Runs once: after the first call m_tm is set, and later calls do nothing. It creates the
     * transaction manager, reads the transactions awaiting recovery for
     * initializeDefaultApplication, and builds the connector bootstrap context on the manager.
     */
    void setupTransactioning()
        throws InstantiationException
    {
        if (m_tm == null)
        {
            initializeTransactionManager();
            try
            {
                m_recoveringTransactionInfo =
                    m_tm.getRecoveringTransactionInfo();
            }
            catch(Store.StoreException e)
            {
                throwInstantiationException(e,
                                            "Can not recover transactions due to error in persistent store : ");
            }
            // Built after the manager exists because it receives it. shutdownWorkManager later
            // takes the work manager from this context.
            bootstrapContext =
                    new BootstrapContextImpl(config, m_tm);
        }
    }

    /**
     * Registers a JNDIResource model MBean for the application's context and replaces any bean
     * with the same name. Each JMX failure becomes InstantiationException carrying the cause.
     */
    private final void registerJNDIMBean(Application application) throws InstantiationException
    {
        JNDIResource jndiResourceBean = new JNDIResource(application.getName(), application.getContext());
        MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();
        try
        {
            if (oc4jMBeanServer.isRegistered(jndiResourceBean.getObjectName()))
                oc4jMBeanServer.unregisterMBean(jndiResourceBean.getObjectName());
            oc4jMBeanServer.registerMBean(ModelMBeanFactory.getModelMBean(jndiResourceBean), jndiResourceBean.getObjectName());
        } catch (javax.management.MalformedObjectNameException e)
        {
            throwInstantiationException(e, "");
        } catch (javax.management.InstanceNotFoundException e)
        {
            throwInstantiationException(e, "");
        } catch (javax.management.MBeanRegistrationException e)
        {
            throwInstantiationException(e, "");
        } catch (javax.management.InstanceAlreadyExistsException e)
        {
            throwInstantiationException(e, "");
        } catch (javax.management.NotCompliantMBeanException e)
        {
            throwInstantiationException(e, "");
        } catch (javax.management.MBeanException e)
        {
            throwInstantiationException(e, "");
        }
    }

    /**
     * Acts only when the RMI server has a cluster manager and the application's config carries a
     * cluster config. The application then joins replication under that config's group name.
     * rmiServer must be non-null.
     */
    private void registerApplicationForJndiReplication(Application application) {
        if (rmiServer.getClusterManager() != null) {
            JGroupConfig jgroupConfig = application.getConfig().getClusterConfig();
            if (jgroupConfig != null) {
                JndiNamespaceReplicationService clusterMgr = rmiServer.getClusterManager();
                clusterMgr.registerApplication(jgroupConfig.getGroupName(), application);
            }
        }
    }

    private void unRegisterApplicationForJndiReplication(Application application) {
        if (rmiServer.getClusterManager() != null) {
            JGroupConfig jgroupConfig = application.getConfig().getClusterConfig();
            if (jgroupConfig != null) {
                JndiNamespaceReplicationService clusterMgr = rmiServer.getClusterManager();
                clusterMgr.unRegisterApplication(jgroupConfig.getGroupName(), application);
            }
        }
    }

    /**
     * Unregisters the application's JNDI bean if present. Any of the three JMX failures is
     * ignored, so uninstall continues.
     */
    private final void unRegisterJNDIMBean(Application application)
    {
        MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();
        JNDIResource jndiMBean = new JNDIResource(application.getName(), application.getContext());
        try
        {
            if (oc4jMBeanServer.isRegistered(jndiMBean.getObjectName()))
                oc4jMBeanServer.unregisterMBean(jndiMBean.getObjectName());
        } catch (javax.management.MalformedObjectNameException e)
        {
        } catch (javax.management.InstanceNotFoundException e)
        {
        } catch (javax.management.MBeanRegistrationException e)
        {
        }
    }

    /**
     * Registers the JNDI namespace bean, replacing an older one with the same name. JMX failures
     * become InstantiationException.
     */
    private final void registerJNDINamespaceBean()
        throws InstantiationException
    {
        MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();
        JNDINamespace jndiNamespace = new JNDINamespace();
        try
        {
            if (oc4jMBeanServer.isRegistered(jndiNamespace.getObjectName()))
                oc4jMBeanServer.unregisterMBean(jndiNamespace.getObjectName());
            oc4jMBeanServer.registerMBean(ModelMBeanFactory.getModelMBean(jndiNamespace), jndiNamespace.getObjectName());
        } catch (javax.management.MalformedObjectNameException e)
        {
            throwInstantiationException(e, "");
        } catch (javax.management.InstanceNotFoundException e)
        {
            throwInstantiationException(e, "");
        } catch (javax.management.MBeanRegistrationException e)
        {
            throwInstantiationException(e, "");
        } catch (javax.management.MBeanException e)
        {
            throwInstantiationException(e, "");
        } catch (javax.management.InstanceAlreadyExistsException e)
        {
            throwInstantiationException(e, "");
        } catch (javax.management.NotCompliantMBeanException e)
        {
            throwInstantiationException(e, "");
        }
    }

    /**
     * Throws for names missing from the configuration. Lazy or config-less applications replace
     * any map entry with a placeholder. Others are built and passed to addApplication, which
     * destroys an Application already running under the name. Example: reloading a running,
     * non-lazy "shop" destroys the old one with "Redeployed application".
     */
    public void loadApplication(String appName )
            throws InstantiationException {
        com.dorbevel.server.ApplicationConfigReference newRef = config.getApplicationConfigReference(appName);
        com.dorbevel.server.ApplicationConfig newConfig = null;

        if (newRef == null) {
            throw new InstantiationException(appName + " does not exist");
        }
        newConfig = newRef.getConfig();
        boolean appLoaded = applications.containsKey(newRef.getName());
        // Removing before putting is equivalent to a plain put for the map contents.
        if (newRef.lazyLoading || newConfig == null) {
            // if the app is already in the list
            //  replace the config with new config
            // otherwise add it to the list
            if (appLoaded)
                applications.remove(newRef.getName());
            applications.put(newRef.getName(),newRef);
        }
        else {
            Application parentApp;
            if (newRef.getParentName() != null)
                parentApp = getApplication(newRef.getParentName());
            else
                // all apps are parented by the default app unless otherwise specified
                parentApp = defaultApplication;
            m_logger.log(Level.FINE, new StringBuffer().append("Start loading deployed application: ").append(newRef.getName()).toString());
            Application newApp = new Application(this, parentApp, newRef);
            addApplication(newConfig, newApp, null);
        }
        if (appLoaded)
            m_logger.log(Level.FINE, new StringBuffer().append("Application ").append(appName).append(" reloaded.").toString());
        else
            m_logger.log(Level.FINE, new StringBuffer().append("Application ").append(appName).append(" loaded.").toString());
    }

   

    /**
     * Nulls are rejected first. The map put, and the destroy of an Application it replaces, run
     * under the destroy read lock and the server monitor, so they cannot overlap destroy.
     * Configuring the new application and registering its JNDI bean and replication happen after
     * both are released. If setConfig throws, the new entry stays in the map.
     */
    public void addApplication(ApplicationConfig cfg,
			       Application application,
			       Notifier notifier)
	throws InstantiationException
    {
		if(cfg == null) {
	    	throw new InstantiationException("Config was null");
		}
		if(application == null) {
	    	throw new InstantiationException("Application was null");
		}
		Lock destroyLock = getDestroyLock().readLock();
		destroyLock.lock();
		try {
			synchronized(this)
			{
				// A replaced ApplicationConfigReference placeholder is simply dropped; only a
				// replaced Application is destroyed.
				Object previous = applications.put(cfg.getName(), application);
				if(previous!=null && previous instanceof Application) {
			    	// destroy the application being replaced
			    	((Application)previous).destroy("Redeployed application");
				}
			}
		}
		finally {
			destroyLock.unlock();
		}
		// Configured outside the locks, so a slow deployment holds up neither lookups nor destroy.
		application.setConfig(cfg, notifier);
		registerJNDIMBean(application);
		registerApplicationForJndiReplication(application);
    }

    public ThreadPool getThreadPool() {
        return systemThreadPool;
    }

    public ThreadPool getConnectionThreadPool() {
        return cxThreadPool;
    }

    public ThreadPool getRequestThreadPool() {
        return requestThreadPool;
    }

    /**
     * Creates the named pool on first request and caches its holder. When creation gives null,
     * null is returned and nothing is cached, so the next call tries again.
     */
    public ThreadPool getCustomThreadPool(String nm) {
        ApplicationServerThreadPool.Holder holder =
                (ApplicationServerThreadPool.Holder) customThreadPools.get(nm);
        if (holder == null) {
            if ((holder =
                    ApplicationServerThreadPool.createCustomThreadPool(nm)) ==
                    null)
                return null;
            customThreadPools.put(nm, holder);
        }
        return holder.pool;
    }

    public ThreadPool getRMIRequestThreadPool() {
        return rmiRequestThreadPool;
    }

    public BootstrapContext getBootstrapContext() {
        return bootstrapContext;
    }

    public TransactionManager getTransactionManager() {
        return m_tm;
    }

    /**
     * Returns the TransactionSynchronizationRegistry implementation.
     */
    public TransactionSynchronizationRegistry getTransactionSynchronizationRegistry() {
        return TransactionSynchronizationRegistryImpl.getInstance();
    }

    /**
     * Static shortcut to the current instance's transaction manager; it requires instance to be
     * set.
     */
    static TransactionManager getTM() {
        return instance.m_tm;
    }

    public ClassLoader getLibraryClassLoader()
    {
        return this.libraryClassLoader;
    }

    public com.dorbevel.security.User getUser( String aUserName )
        {
        return systemApplication.getUserManager().getUser( aUserName );
    }

    /**
     * Prefers the admin user defined in the system application's configuration. When that cannot
     * be loaded, it falls back to the user manager of the running system application.
     */
    public com.dorbevel.security.User getAdminUser() {
        try
          {
          return config.getSystemApplicationConfig().getUserManager().getAdminUser();
          }
        catch (InstantiationException ie)
          {
          // Most likely, weren't able to pick up the admin user from the XML file
          // will just return the default user.
          return systemApplication.getUserManager().getAdminUser();
          }
    }

    public com.dorbevel.security.User getAnonymousUser() {
        return systemApplication.getUserManager().getAnonymousUser();
    }

    public ThreadGroup getThreadGroup()
    {
        return systemThreadGroup;
    }

    public ThreadGroup getRequestThreadGroup()
    {
        return requestThreadGroup;
    }

    /**
     * Returns at once when the server is already dead. aMessage must not be null. The RMI server
     * is stopped before the write lock is taken, so remote calls stop arriving while readers
     * finish. alive is checked again under the lock, because another destroy may have completed
     * meanwhile. Teardown roughly runs tasks, extensions, services, MBeans, HTTP, applications,
     * RMI, JMS, transactions, hook, pools, loaders, then statics.
     */
    public void destroy( String aMessage )
    {
        if (!alive)
            return;

        ServerMessages.infoOC4JShutdownStart();

        // JVM_TERMINATE is the message the shutdown hook passes, so this branch handles destroy
        // triggered by JVM exit.
        if( aMessage.equals( JVM_TERMINATE ) )
        {
            ServerMessages.infoReceivedTerminate();
            m_logger.log(Level.FINE, "OC4J server received CTRL-C");
            System.out.println("Shutting down OC4J...");
        }

        ServerProtocol.SERVER_TERMINATING.fire(this, aMessage);

        ServerMessages.infoRMIServerStopping();
        isInRMIServerShutdownStarted = true;
        // This stop runs before locking, so it does not wait for readers holding the read lock.
        if (rmiServer != null)
            rmiServer.stop(aMessage);

        /*
          Prevent the creation of new components
          while shutdown is in progress
          */
          
        Lock destroyLock = getDestroyLock().writeLock();
        destroyLock.lock();
        try {
            // Re-checked because a concurrent destroy may have finished while this thread waited
            // for the write lock.
            if (!alive)
                return;
            synchronized(this) {
                ServerMessages.infoRMIServerStopping();
            }
                if (rmiServer != null)
                    rmiServer.stop(aMessage);
                // Gives the current thread an ApplicationContextClassLoader when it does not
                // already have one. The change runs under doPrivileged, so a caller with fewer
                // permissions can still perform it.
                if (!(Thread.currentThread().getContextClassLoader() instanceof ApplicationContextClassLoader))
                {
                    ApplicationContextClassLoader
                        applicationContextClassLoader = new ApplicationContextClassLoader();

                    AccessController.doPrivileged(new SetContextClassLoaderAction(Thread.currentThread(),
                                                                          applicationContextClassLoader));
                }

                if (taskManager != null)
                {
                    ServerMessages.infoTaskManagerStopping();
                    taskManager.stop();
                    ServerMessages.infoTaskManagerStopped();
                }
                J2EEServer.notifyServerShutdown();

                //Allow serverExtension to do any preDestroy related actions.
                if( m_internalSettings != null )
                {
                        ServerExtensionProviderSpec[] specs =
                            m_internalSettings.getServerExtensionSpecs();
                        for( int i = 0; i < specs.length; i++ )
                        {
                            // An extension's InstantiationException is swallowed, so one failing
                            // extension does not keep the others from their pre-destroy step.
                            try {
                                ServerExtensionProviderSpec spec = specs[ i ];
                                ServerMessages.infoPreDestroyServerExtensions(spec.getProvider().toString());
                                spec.getProvider().preDestroyApplicationServer(
                                        spec.getProperties(), this );
                             } catch (InstantiationException e)
                             {
                             }
                       }
                }

                // Mirrors startContainerServices: the services are shut down only when this server
                // started them.
                if (enableServices)
                {
                    ServerMessages.infoContainerServiceStopping();
                    ContainerServiceManager.instance().shutdown();
                    ServerMessages.infoContainerServiceStopped();
                }

                // stop the recoverable single phase resource reaper thread
                if (m_tm != null)
                    m_tm.shutdownRecoverableSinglePhaseResourceReaper();

                // de-register application mbeans
                Map applicationsClone = applications.shallowCopy();
                Set appKeys = applicationsClone.keySet();
                for (Iterator apps = appKeys.iterator(); apps.hasNext(); ) {
                    String appName = (String)apps.next();
                    unregisterApplicationMBean(appName);
                }
                // Now unbind default and system applications
                if (defaultApplication != null) {
                    unregisterApplicationMBean(defaultApplication.getName());
                }

                if (systemApplication != null) {
                    unregisterApplicationMBean(systemApplication.getName());
                }

                // Shutdown classes run here with the library class loader and again from
                // destroyApplications with a null loader, once the deployed applications are gone.
                shutdownConfigClasses(getLibraryClassLoader());

                // Cleared before the subsystems are destroyed, so isAlive reports false during the
                // rest of teardown and a nested destroy returns at its first check.
                alive = false;

                if (httpServer != null)
                {
                    ServerMessages.infoHttpServerStartDestroy();
                    httpServer.destroy(aMessage);
                    httpServer = null;
                    ServerMessages.infoHttpServerDestroyComplete();
                }
                // Runs while rmiServer still exists, because shutdownConfigClasses inside it gets
                // its context from the RMI server.
                destroyApplications(aMessage);

                if (rmiServer != null)
                {
                    ServerMessages.infoRMIServerStartDestroy();
                    rmiServer.destroy(aMessage);
                    rmiServer    = null;
                    ServerMessages.infoRMIServerDestroyComplete();
                }
                if (localRmiServer != null) {
                    localRmiServer.destroy(aMessage);
                    localRmiServer = null;
                }
                if (!config.useNewJMSServer()) {
                  if (jmsServer != null)
                  {
                    ServerMessages.infoJMSServerStartDestroy();
                    jmsServer.destroy(aMessage);
                    jmsServer    = null;
                    ServerMessages.infoJMSServerDestroyComplete();
                  }
                } else {
                  if (jmsServer2 != null)
                  {
                    ServerMessages.infoJMSServerStartDestroy();
                    jmsServer2.destroy(aMessage);
                    jmsServer2    = null;
                    ServerMessages.infoJMSServerDestroyComplete();
                  }
                }
                // Removed only when this object is still the published instance, so a second
                // server's bean is not taken away.
                if (instance == this) // remove mbeans only if this is the instance
                    removeJ2EEServerMBean();

                shutdownTransactionManager();
                ServerMessages.infoTMShutDown();

                shutdownWorkManager();

                // Skipped when destroy is running on the hook thread itself, because the runtime
                // refuses removal once shutdown has begun. Any other error is ignored, and the
                // field is cleared either way.
                if (shutdownHook != null) {
                    // any error while removing the hook is ignored
                    if (Thread.currentThread() != shutdownHook) {
                        try {
                            ApplicationServer.removeShutdownHook(shutdownHook);
                        } catch (IllegalStateException ex) {
                        } catch (Throwable th) {
                        }
                    }
                    shutdownHook = null;
                }

                // Pools are destroyed late, after the subsystems whose threads may still be
                // running in them have been stopped.
                destroyThreadPools();

                super.destroy(aMessage);
                destroyClassLoaders();
                ServerMessages.infoIIOPServerShutdownStart();
                //Allow serverExtension to do any postDestroy related actions.
                if( m_internalSettings != null )
                {
                        ServerExtensionProviderSpec[] specs =
                            m_internalSettings.getServerExtensionSpecs();
                        for( int i = 0; i < specs.length; i++ )
                        {
                            try {
                                ServerExtensionProviderSpec spec = specs[ i ];
                                spec.getProvider().postDestroyApplicationServer(
                                        this, spec.getProperties() );
                             } catch (InstantiationException e)
                             {
                             }
                       }
                }
                ServerMessages.infoIIOPServerShutdownComplete();
                // Clears instance, the DMS factories, the administrator and the system
                // application, so isServerEnvironment returns false and a new server can start
                // from clean statics.
                resetStaticDataMembers();
                destroyBeanRef();
                isInRMIServerShutdownStarted = false;
                ServerMessages.infoOC4JShutdownComplete();

                destroyBeanRef();
                ServerMessages.infoOC4JShutdownComplete();
        }
        finally {
            destroyLock.unlock();
        }
    }

    public boolean isInRMIServerShutdownStarted() {
        return isInRMIServerShutdownStarted;
    }

    private void shutdownWorkManager()
    {
        if(bootstrapContext != null)
        {
            WorkManagerImpl workManagerImpl = (WorkManagerImpl)bootstrapContext.getWorkManager();
            if(workManagerImpl != null)
                workManagerImpl.destroy();
        }
    }

    /**
     * Uses reflection to clear BeanInfoManager's static mBeanInfoManagerByClass map while holding
     * the class's monitor, dropping its references to introspected classes. A missing library or
     * any other Throwable is ignored.
     */
    private void destroyBeanRef() {
        try {
            Class beanInfoManager = Class.forName("org.apache.commons.el.BeanInfoManager");
            Field mbeanhashmap = beanInfoManager.getDeclaredField("mBeanInfoManagerByClass");
            mbeanhashmap.setAccessible(true);
            synchronized(beanInfoManager) {
                ((HashMap)mbeanhashmap.get(beanInfoManager)).clear();
            }
        } catch (Throwable t) {
            //eat it
        }

    }

    /**
     * A pool shared with the request pool is only un-referenced, so the request pool is destroyed
     * once, below. Each destroyed pool first has its thread group set to null. Custom pools
     * follow, in the Hashtable's iteration order.
     */
    private void destroyThreadPools()
    {
        ServerMessages.infoThreadPoolDestroyStart();
        // Identity comparison with requestThreadPool detects the sharing that initThreadPools sets
        // up when createThreadPool returns null.
        if (cxThreadPool == requestThreadPool)
            cxThreadPool = null;
        else {
            cxThreadPool.setThreadGroup(null);
            ServerMessages.infoThreadPoolDestroy("Connection thread pool");
            cxThreadPool.destroy();
        }
        if (rmiRequestThreadPool == requestThreadPool)
            rmiRequestThreadPool = null;
        else {
            rmiRequestThreadPool.setThreadGroup(null);
            ServerMessages.infoThreadPoolDestroy("RMI Request thread pool");
            rmiRequestThreadPool.destroy();
        }
        requestThreadPool.setThreadGroup(null);
        ServerMessages.infoThreadPoolDestroy("Request thread pool");
        requestThreadPool.destroy();
        systemThreadPool.setThreadGroup(null);
        ServerMessages.infoThreadPoolDestroy("System thread pool");
        systemThreadPool.destroy();

        // Custom pools created on demand by getCustomThreadPool are destroyed too; their holders
        // stay in the table.
        for (Iterator it = customThreadPools.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            ApplicationServerThreadPool.Holder holder =
                    (ApplicationServerThreadPool.Holder) entry.getValue();
            holder.pool.setThreadGroup(null);
            ServerMessages.infoThreadPoolDestroy(new StringBuffer().append("Custom thread pool ").append((String) entry.getKey()).toString());
            holder.pool.destroy();
        }
        ServerMessages.infoThreadPoolDestroyComplete();
    }

    /**
     * Clears the static fields that would otherwise keep this server reachable and confuse a later
     * server in the same JVM.
     */
    private void resetStaticDataMembers()
    {
        // Reset static data members after shutdown.
        JMXStateFactoryImpl.clearJMXStateAssociations();
        eventFactory = null;
        nounFactory = null;
        phaseFactory= null;
        sensorFactory = null;
        stateFactory = null;
        _admin = null;
        systemApplication = null;
        instance = null;
    }

    /**
     * Destroys deployed applications from an array snapshot, skipping placeholders. It then sets
     * applications to null, runs shutdown classes with no loader, and destroys the default and
     * then the system application, so children go before their parents.
     */
    private void destroyApplications(String aMessage)
    {
        int noOfApplications = applications.values().size();
        Object[] applicationsCopy =
            applications.values().toArray(new Object[noOfApplications]);

        for (int i = 0; i < noOfApplications; i++) {
            Object object = applicationsCopy[i];
            if (object instanceof Application) {
                ServerMessages.infoApplicationStopping(((Application)object).getName());
                ((Application)object).destroy( aMessage );
                ServerMessages.infoApplicationStopped(((Application)object).getName());
            }
        }
        // After this, getApplication and getActiveApplications check for null and find no deployed
        // applications.
        applications = null;
        shutdownConfigClasses( null );
        if (defaultApplication != null)
         {
            ServerMessages.infoApplicationStopping("default");
            defaultApplication.destroy( aMessage );
            ServerMessages.infoApplicationStopped("default");
          }
        if (systemApplication != null)
          {
            ServerMessages.infoApplicationStopping(SYSTEM_APPLICATION_NAME);
            systemApplication.destroy( aMessage );
            ServerMessages.infoApplicationStopped(SYSTEM_APPLICATION_NAME);
          }
    }

    /**
     * Runs only for XML configs that list shutdown classes. The server context comes from
     * rmiServer. Any exception ends the remaining shutdown classes silently.
     */
    private void shutdownConfigClasses( ClassLoader classLoader )
    {
        if( config instanceof XMLServerConfig &&
            ((XMLServerConfig)config).shutdownClasses != null )
        {
            try
            {
                Context context = rmiServer.getServerContext( null, true );
                for (Iterator it = ((XMLServerConfig)config).shutdownClasses.iterator(); it.hasNext(); )
                {
                    ClassDescriptor
                        classDescriptor = (ClassDescriptor)it.next();

                    ServerMessages.infoShutdownConfiguredClasses(classDescriptor.mClassName);
                    classDescriptor.executeShutdownClass( context, classLoader);
                }
            }
            catch(Exception e)
            {
            }
        }
    }

    /**
     * Shuts the transaction manager down and then removes its MBean. Nothing happens when no
     * manager was ever created.
     */
    private void shutdownTransactionManager()
    {
        if (m_tm != null) {
            m_tm.shutdown();

            unregisterTransactionManagerMBean();
        }
    }

    private void unregisterTransactionManagerMBean()
    {
        MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();
        JTAResource mbean = new JTAResource(m_tm, "oc4j-tm");
        try
        {
            if (oc4jMBeanServer.isRegistered(mbean.getObjectName()))
            {
                oc4jMBeanServer.unregisterMBean(mbean.getObjectName());
            }
        } catch (MalformedObjectNameException e)
        {

        } catch (InstanceNotFoundException e)
        {

        } catch (MBeanRegistrationException e)
        {

        }
    }

    public UserManager getUserManager(){
        return systemApplication.getUserManager();
    }

    private static void removeShutdownHook(Thread thread){
        Runtime.getRuntime().removeShutdownHook(thread);
    }

    public HttpServer  getHttpServer()
    {
        return httpServer;
    }

    public ApplicationServerConfig getConfig()
    {
        return config;
    }

    /**
     * With an RMI config it reuses or creates the RMI server; in iAS mode it also makes a local
     * server unless the configured address is the wildcard. Without a config, existing servers are
     * destroyed with "Restarting". A configuration failure is logged as severe and start-up
     * continues.
     */
    private void initializeRMI()
        throws InstantiationException
    {
        ServerMessages.infoRMIServerStarting();
        RMIServerConfig rmiConfig = config.getRMIServerConfig();
        boolean opmn = ServerProperties.getRunningInIAS();
        if (rmiConfig != null)
        {
            if (rmiServer == null) {
                rmiServer    = com.dorbevel.server.rmi.RMIServer.getInstance(this);
            }

            // In OPMN mode, create a local RMI server unless the configured
            // address is the wildcard address
            if (opmn) {
                // The local server is created once; later calls keep the existing one.
                if (localRmiServer == null &&
                    !NetUtils.ZERO_ADDRESS.equals( rmiConfig.getAddress() ))
                    localRmiServer = com.dorbevel.server.rmi.RMIServer.
                      newLocalServer(this);
            }
        }
        else
        {
            if (rmiServer != null) {
                rmiServer.destroy("Restarting");
                rmiServer = null;
            }
            if (localRmiServer != null) {
                localRmiServer.destroy("Restarting");
                localRmiServer = null;
            }
        }
        // Configuring happens after creation, so a server reused from a previous setConfig picks
        // up the new settings.
        if (rmiConfig != null)
        {
            try {
                rmiServer.setConfig(rmiConfig);
                if (opmn && localRmiServer != null) {
                    localRmiServer.setConfig(rmiConfig);
                }
            } catch (InstantiationException e)
            {
                ServerMessages.severeRMIServerStartupException(e);
            }
        }

        ServerMessages.infoRMIServerStarted();
    }
  
  /**
   * useNewJMSServer decides whether the older JMSServer or the newer server is created, configured
   * or destroyed. A configuration failure is logged as severe rather than thrown.
   */
  private void initializeJMS()
    throws InstantiationException
  {
    ServerMessages.infoJMSServerStarting();
    JMSServerConfig jmsConfig = config.getJMSServerConfig();
    if (jmsConfig != null)
    {
      if (!config.useNewJMSServer() && jmsServer == null) {
        jmsServer    = new JMSServer(this);
      }
      if (config.useNewJMSServer() && jmsServer2 == null) {
        jmsServer2  = new oracle.j2ee.jms.oc4j.v1.JMSServer(this);
      }
    }
    else
    {
      if (!config.useNewJMSServer() && jmsServer != null) {
        jmsServer.destroy("Restarting");
        jmsServer = null;
      }
      if (config.useNewJMSServer() && jmsServer2 != null) {
        jmsServer2.destroy("Restarting");
        jmsServer2 = null;
      }
    }
    // Only the server matching the current choice is configured. The other kind, if an earlier
    // configuration created it, is left untouched.
    if (jmsConfig != null)
    {
    if (!config.useNewJMSServer()) {
        try {
            jmsServer.setConfig(jmsConfig);
        } catch (InstantiationException e)
        {
            ServerMessages.severeJmsServerStartupException(e.getMessage());
        }
    } else {
        try {
            jmsServer2.setConfig(jmsConfig);
        } catch (Exception e)
        {
            ServerMessages.severeJmsServerStartupException(e.getMessage());        
        }
    }
    }
    ServerMessages.infoJMSServerStarted();
  }

  /**
   * Creates the HTTP server when configured and destroys it otherwise. Unlike RMI and JMS, a
   * configuration failure here is rethrown with a clearer message and the cause attached, which
   * aborts setConfig.
   */
  private void initializeHttp()
    throws InstantiationException
  {
    ServerMessages.infoHttpServerStarting();
    // Reset to "undefined" before configuring so that the check after setConfig can tell whether
    // configuration set the AJP state.
    HTTPProperties.setAjpConnectionListenerState("undefined");
    HttpServerConfig httpConfig = config.getHttpServerConfig();
    if (httpConfig != null)
    {
      if (httpServer == null) 
        httpServer    = new HttpServer(this);
    }
    else
    {
      if (httpServer != null) {
        httpServer.destroy("Restarting");
        httpServer = null;
      }
    }
    if (httpConfig != null)
    {
        try {
            httpServer.setConfig(httpConfig);
         // Configuration that never set the AJP state leaves "undefined", which becomes "down".
         if (HTTPProperties.getAjpConnectionListenerState().equals("undefined"))
           HTTPProperties.setAjpConnectionListenerState("down");
        } catch (InstantiationException e)
        {
            ServerMessages.severeHttpStartupException(e.getMessage());
            //
            // Provide better message for the admin client to report the cause.
            //
            InstantiationException ie = new InstantiationException("Unable to start HTTP-Server. default-web-site configuration may not be valid.");
            ie.initCause(e);
            throw ie;
        }
    }

    ServerMessages.infoHttpServerStarted();
  }

    private Object compilerLock = new Object();
  /**
   * Creates the compiler once and reuses it. Order of choice: a configured CompilerFactory; Javac
   * on the library loader when there are no compiler settings or no "executable" entry; the jcomp
   * adapter loaded by name for "jcomp"; otherwise a NativeFileLinkedCompiler running the
   * executable with the configured classpath.
   */
  public LinkedCompiler getCompiler()
    throws InstantiationException
  {
      synchronized (compilerLock){
          // compilerLock serializes creation, so concurrent callers get the same compiler object.
          if (this.compiler == null) {
              if (CompilerFactory.instance().isConfigured()) {
                  this.compiler = CompilerFactory.instance().create(libraryClassLoader);
              }

              else if (config.getCompilerSettings() == null || config.getCompilerSettings().get("executable") == null) {
                  this.compiler = new Javac(libraryClassLoader);
              } else {
                  if (config.getCompilerSettings().get("executable") != null) {
                      String executable = (String)config.getCompilerSettings().get("executable");
                      // The adapter is loaded by name, so a missing class becomes the "jcomp not
                      // installed" InstantiationException rather than a link error.
                      if (executable.equals("jcomp")) {
                          try {
                              this.compiler = (LinkedCompiler)Class.forName("com.dorbevel.compiler.java.CommonCompilerAdapter").newInstance();
                          } catch (java.lang.ClassNotFoundException e) {
                              throw new InstantiationException("jcomp not installed");
                          }
                        catch (java.lang.InstantiationException e) {
                              throw new InstantiationException(new StringBuffer().append("failed to load jcomp: ").append(e).toString());
                          }
                        catch (java.lang.IllegalAccessException e) {
                              throw new InstantiationException(new StringBuffer().append("failed to load jcomp: ").append(e).toString());
                          }
                      }
                      else
                          this.compiler = new NativeFileLinkedCompiler(executable, (String)config.getCompilerSettings().get("classpath"));
                  }
              }
          }
          // checkIfValid runs on every call, including when the cached compiler is reused.
          this.compiler.checkIfValid();
          return this.compiler;
      }
  }

  private void activateSecurityManager() 
  {
    System.setSecurityManager(securityManager);
  }

  private void restoreOriginalSecurityManager()
  {
    System.setSecurityManager(originalSecurityManager);
  }

  /**
   * Counts nested requests for the server security manager. The first request installs it unless a
   * manager is already active. Example: two adds and one remove keep it installed, and the second
   * remove restores the original, even when the add found another manager in place.
   */
  public void addSecurityLayer()
  {
    synchronized(securityManager)
    {
      securityLayers++;

      if (System.getSecurityManager() == null)
        activateSecurityManager();
    }
  }

  /**
   * Restores the manager saved by initSecurityManager when the count reaches zero. Calling it more
   * often than addSecurityLayer drives the count negative.
   */
  public void removeSecurityLayer()
  {
    synchronized(securityManager)
    {
      if (--securityLayers == 0)
        restoreOriginalSecurityManager();
    }
  }

    /**
     * Returns null before the system application exists, after destroy has cleared the map, and
     * for unknown names. The system and default applications are matched by name first. A
     * placeholder is activated by building an Application and passing it to addApplication, which
     * replaces the placeholder in the map.
     */
    public Application getApplication( String aName )
        throws InstantiationException
    {
        Application systemApp = systemApplication;
        if (systemApp == null)
            return null;

        if (aName.equals(systemApp.getName()))
            return systemApp;
        else if (defaultApplication != null && aName.equals(defaultApplication.getName()))
            return defaultApplication;
        else {
            if (applications != null) {
                Object object = null;
                Lock destroyLock = getDestroyLock().readLock();
                destroyLock.lock();
                try {
                    synchronized(this) {
                        object = applications.get(aName);
                    }
                } finally {
                    destroyLock.unlock();
                }
                // A placeholder whose config is null cannot be activated, and the lookup fails
                // with NullPointerException.
                if (object instanceof ApplicationConfigReference){
                    ApplicationConfigReference applicationConfigReference = (com.dorbevel.server.ApplicationConfigReference)object;
                    ApplicationConfig applicationConfig = applicationConfigReference.getConfig();
                    if (applicationConfig == null)
                        throw new NullPointerException("application reference's config was null");
                    Application application;
                    Application parentApp;
                    // The parent is resolved recursively. With no parent name it defaults to the
                    // system application, whereas loading at start-up defaults to the default
                    // application.
                    if (applicationConfigReference.getParentName() != null)
                        parentApp = getApplication(applicationConfigReference.getParentName());
                    else
                        //all applications must have a parent
                        parentApp = systemApplication;

                    application = new Application(this, parentApp, applicationConfigReference);
                    try{
                        addApplication(applicationConfig, application, null);
                        return application;
                    }
                    catch (InstantiationException e)
                    {
                        throw new InstantiationException(new StringBuffer().append("Error activating application ").append(aName).append(": ").append(e.getMessage()).toString());
                    }
                }
                else {
                    return (com.dorbevel.server.Application)object;
                }
            }
            else
                return null;
        }
    }


    /**
     * Mode "none" only logs usage. Otherwise the request waits on the deployment-transaction mutex
     * while an iAS deployment transaction is running, and an interrupt abandons it. The check
     * itself runs while the mutex is held.
     */
    public void forceCheckForUpdates() {
      m_logger.log(Level.FINE, "Received client request to update configuration");
      // First check if the framework has been disabled
      if(checkForUpdatesMode.equals(ApplicationServer.UPDATES_NONE)) {
       ServerMessages.infoCheckForUpdatesUsage();
       return;
      }
      // Then wait while a deployment transaction is going on
      synchronized(DefaultApplicationServerAdministrator.iASDeploymentTransactionMutex_) {
          // A while loop, so the condition is tested again after each wake-up.
          while (DefaultApplicationServerAdministrator.isIASDeploymentTransaction()) {
              try{
                  DefaultApplicationServerAdministrator.iASDeploymentTransactionMutex_.wait();
              }
              catch(InterruptedException ie){
                  return;
              }
          }
          doCheckForUpdates();
      }
    }

    /**
     * Called by the periodic task. Unlike forceCheckForUpdates it skips the cycle during an iAS
     * deployment transaction instead of waiting.
     */
    public void checkForUpdates()
    {
      synchronized(DefaultApplicationServerAdministrator.iASDeploymentTransactionMutex_) {
          // if this is an iAS deployment, skip checking for updates
          if(DefaultApplicationServerAdministrator.isIASDeploymentTransaction())
          {
              return;
          }
          doCheckForUpdates();
      }
    }

    private void doCheckForUpdates()
    {
        Object copyOfComponentsToRefresh = null;
        try {
            // PRE fires before the deployment check, so listeners see every attempt, including
            // ones skipped because deploymentLayers is above zero.
            ServerProtocol.PRE_CHECK_FOR_UPDATES.fire(this);
            //If any deployment or undeployment is in progress skip the cycle of object refresh.
            if(deploymentLayers > 0)
            {
               return ;
            }

            // Under checkForUpdatesLock, hasChanged fills the shared list, each component is
            // refreshed in list order, and the list is cleared for the next cycle.
            synchronized(checkForUpdatesLock)
            {
                if(componentsToRefresh==null)
                    componentsToRefresh = new ArrayList();
                //Find out which all components has been changed.
                hasChanged(componentsToRefresh);

                m_logger.log(Level.FINEST,
                        (new StringBuffer()).append("Components that need to be refreshed are: ").append(componentsToRefresh).toString());

                for (Iterator iterator = componentsToRefresh.iterator(); iterator.hasNext();)
                {
                    Refreshable component = (Refreshable)iterator.next();
                    component.refresh();
                }
                // A clone is taken before clearing. The POST event receives it, or null when the
                // method returned early or failed before this point.
                copyOfComponentsToRefresh = componentsToRefresh.clone();
                if(!componentsToRefresh.isEmpty()) {
                    componentsToRefresh.clear();
                }
            }
        }
        finally {
            ServerProtocol.POST_CHECK_FOR_UPDATES.fire(this, copyOfComponentsToRefresh);
        }
    }

    /**
     * Falls back in three steps: the thread's user, then the anonymous user of the thread's
     * application, then the system application's anonymous user. A NamingException while finding
     * the application is ignored.
     */
    public Principal getCallerPrincipal()
    {
        ThreadState
            state = ThreadState.getCurrentState();

        User user = state.getUser();

        if (user == null)
        {
            try
            {
                if (state.contextContainer != null)
                {
                    try
                    {
                        Application
                            application = state.contextContainer.getApplication();

                        if (application != null)
                            user = application.getUserManager().getAnonymousUser();
                    }
                    catch (NamingException e)
                    {
                    }
                }
            }
            finally
            {
                // Runs from finally, so the system fallback is set even when the lookup throws an
                // unchecked exception; that exception still propagates.
                if (user == null)
                {
                    user = systemApplication.getUserManager().getAnonymousUser();
                }
            }
        }

        return user;
    }

    public Application getDefaultApplication()
    {
        return this.defaultApplication;
    }

    public JMSServer getJMSServer()
    {
        return jmsServer;
    }

    public oracle.j2ee.jms.oc4j.v1.JMSServer getNewJMSServer()
      {
        return jmsServer2;
      }

    /**
     * As getApplication(String); the error handler is not used.
     */
    public Application getApplication( String aName, ErrorHandler errorHandler )
        throws InstantiationException
    {
        return getApplication(aName);
    }

    /**
     * Uninstalls the application, removing its web bindings and storing the changed configuration.
     */
    public void uninstall( Application aApplication )
    {
        try {
            // keepWebBindings false unbinds web applications, and persistChange true stores the
            // config. A DeployerException becomes IllegalStateException naming the application.
            uninstall(aApplication, false, true);
        } catch (DeployerException e) {
            throw new IllegalStateException("Error uninstalling " + aApplication.getName() + ": " + e.getMessage(), e);
        }
    }

    /**
     * Unpacks an .ear/.jar/.war/.rar archive into a directory of the same name without the
     * extension, when that directory is missing or older than the archive, and returns the URL of
     * the directory. Anything else, or autoUnpack false, returns the URL as it is.
     */
    public static URL autoUnpack(URL urlFileFolder, boolean autoUnpack, com.dorbevel.util.Logger logger)
    {
        // Non-file URLs, directories and other extensions come back unchanged. Example:
        // file:/apps/shop.ear with no /apps/shop directory is unpacked into /apps/shop, and that
        // directory's URL is returned. When the directory's time matches the archive's, nothing is
        // unpacked.
        if (!autoUnpack || urlFileFolder == null || !urlFileFolder.getProtocol().equals("file"))
            return urlFileFolder;

        String archivePath = urlFileFolder.getFile();
        File archive = new File(archivePath);

        if (archive.isDirectory()
            || !(archivePath.endsWith(".ear") || archivePath.endsWith(".jar")
                 || archivePath.endsWith(".war") || archivePath.endsWith(".rar")))
            return urlFileFolder;

        // The extension checks above guarantee a '.' in the path, so substring always has a valid
        // end index.
        File unpackInto = new File(archivePath.substring(0, archivePath.lastIndexOf('.')));

        // A missing archive skips unpacking, but the method still returns the directory URL built
        // below.
        if (archive.exists() && (!unpackInto.exists() || unpackInto.lastModified() < archive.lastModified())) {
            // An out of date directory is removed first, so entries gone from the archive go too.
            if (unpackInto.exists())
                com.dorbevel.util.ExtendedFile.recursiveRemove(unpackInto);

            if (logger != null)
                logger.log(new com.dorbevel.util.LogEvent("Auto-unpacking " + archive + "... "));
            unpackInto.mkdirs();
            try {
                oracle.oc4j.util.FileUtils.unjar(archive, unpackInto.getAbsolutePath());
                if (logger != null)
                    logger.log(new com.dorbevel.util.LogEvent("Auto-unpacking " + archive + "... done."));
                // Copying the archive's time onto the directory is what the staleness test
                // compares on the next call.
                unpackInto.setLastModified(archive.lastModified());
            } catch (IOException e) {
                System.err.println("Error unpacking " + archive + ": " + e.getMessage());
                // A zero time makes the partial directory older than any archive, so the next call
                // removes it and unpacks again.
                unpackInto.setLastModified(0);
                return urlFileFolder;
            } catch (RuntimeException e) {
                System.err.println("Error unpacking " + archive + ": " + e.getMessage());
                unpackInto.setLastModified(0);
                return urlFileFolder;
            }
        }

        try {
            return unpackInto.toURI().toURL();
        } catch (java.net.MalformedURLException e) {
            return urlFileFolder;
        }
    }

    public void uninstall( Application aApplication, boolean keepWebBindings )
        throws DeployerException
    {
        uninstall(aApplication, keepWebBindings, true);
    }

    /**
     * Under the destroy read lock and the server monitor it removes properties, the JNDI bean,
     * replication, the map entry and the config entry, stores the config when persistChange is
     * set, and snapshots the sites. Unbinding, clean-up, destroy and the undeployed event follow
     * after the locks are released.
     */
    public void uninstall( Application aApplication, boolean keepWebBindings, boolean persistChange)
        throws DeployerException {

        m_logger.log(Level.FINE, new StringBuffer().append("Uninstalling application: ").append(aApplication.getName()).append(" from the application server").toString());
        Lock destroyLock = getDestroyLock().readLock();
        destroyLock.lock();
        List webSites;
        try {
            // Keeping these steps under the monitor stops addApplication and getApplication from
            // seeing a half-removed application.
            synchronized(this) {
                // REMOVE PROPERTIES
                aApplication.removeAppProperties();
                
                // JNDI MBEAN
                unRegisterJNDIMBean(aApplication);
                unRegisterApplicationForJndiReplication(aApplication);
                         
                // UNREGISTER APPLICATION FROM SERVER SCOPE 
                applications.remove(aApplication.getName());  
                config.removeApplication(aApplication.getName());
                if(persistChange){
                    try {
                        config.store();
                    } catch (IOException ioe) {
                        ServerMessages.warningAppServerConfigUpdateFailed(ioe);
                    }
                }
                // The site list is copied inside the lock, so the unbinding below works on the
                // sites that existed during removal.
                webSites = (httpServer != null) ? httpServer.getSites() : new ArrayList();

            }
        }
        finally {
            destroyLock.unlock();
        }                                                
        
        //UNBIND WEBAPPS (kept for a redeploy, which binds the new application to them)
        Iterator iter = webSites.iterator();
        while (!keepWebBindings && iter.hasNext()) {
            HttpSite site = (HttpSite) iter.next();
            site.unBindWebApps(aApplication);
        }

        //CLEANUP && DESTROY APPLICATION
        aApplication.undeployCleanUp();
        aApplication.destroy("Uninstalled");
        // Event code 1 makes broadcastEvent call applicationUndeployed on every registered
        // listener.
        broadcastEvent(1, aApplication.getName());
        
    }


    public RMIServer getRMIServer()
    {
        return rmiServer;
    }


    /**
     * Returns a new HashSet, so callers can iterate it while the map changes. It synchronizes on
     * the map object, not on the server monitor.
     */
    public java.util.Set getApplicationNames() {
    
    
        HashSet set = null;
         synchronized (this.applications )   
         {
                set = new HashSet(this.applications.keySet());
         }
        return set;
    }

    /**
     * The home directory is whatever ClassLoaderQuery reports, returned as its path string.
     */
    public String getHomeDirectoryPath()
    {
        File home;

        home = ClassLoaderQuery.getHomeDirectory();

        return home.getPath();
    }
    
    /**
     * Registers a system stream for the current thread and returns the previous one.
     * @param stream
     */
    public PrintStream pushSystemStream(PrintStream stream){
        // Brackets a section together with popSystemStream: this returns the stream previously
        // registered for the current thread, and passing that to popSystemStream restores it. On a
        // thread's first push the result is null, and pop(null) removes the thread's entry again.
        PrintStream old;
        Lock destroyLock = getDestroyLock().readLock();
        destroyLock.lock();                    
        try {
            synchronized(this){
                old = (PrintStream)getSystemPrintStreams().put(Thread.currentThread(), stream);
            }
        }
        finally {
            destroyLock.unlock();
        }
        return old;
    }

    /**
     * Restores the system stream of the current thread, or removes it when null.
     * @param stream
     */    
    public void popSystemStream(PrintStream stream){
        // A null stream removes the current thread's entry; otherwise the stream replaces it.
        Lock destroyLock = getDestroyLock().readLock();
        destroyLock.lock();
        try {
            synchronized(this){
                if (stream == null)
                    getSystemPrintStreams().remove(Thread.currentThread());
                else
                    getSystemPrintStreams().put(Thread.currentThread(), stream);
            }
        }
        finally {
            destroyLock.unlock();
        }
    }

    /**
     * Increments the counter that makes doCheckForUpdates skip its cycle. Every enter needs a
     * matching exitDeploymentArea, or update checks stay off.
     */
    public void enterDeploymentArea()
    {
      deploymentLayers++;
    }

    public void exitDeploymentArea()
    {
      deploymentLayers--;
    }

  public boolean isSecure()
  {
    return secure;
  }

  /**
   * This build carries no licence key, so the server never counts as licensed.
   */
  public boolean isLicensed()
  {
    return false;
  }

  /**
   * Writes a value compactly as IOUtils.writeSimpleObject does; readSimpleObject reads it back.
   */
  public static void writeSimpleObject(java.io.ObjectOutputStream out, Object object)
    throws IOException
  {
    IOUtils.writeSimpleObject(out, object);
  }

  public static Object readSimpleObject(java.io.ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    return IOUtils.readSimpleObject(in);
  }

  /**
   * True from construction until resetStaticDataMembers clears instance at the end of destroy.
   */
  public static boolean isServerEnvironment()
  {
    return instance != null;
  }

  public static PrintStream getCoreOut()
  {
    return coreOut;
  }

  /**
   * Checks the configured application references, not the running map, so lazy and not yet loaded
   * applications count as existing. It synchronizes on the config object.
   */
  public boolean applicationExists(String appName) throws InstantiationException
  {
    synchronized (config)
      {
        List configs = config.getApplicationConfigs();
        for (int i = 0 ; i < configs.size(); i++)
        {
          if ((((ApplicationConfigReference)configs.get(i)).getName()).equals(appName))
			{
			  return true;
          }
        }
        return false;
      }
  }

  /**
   * DMS_GATE is open when the oracle.dms.sensors level is at least normal,
   * so that the DMS sensors go active. The oracle.dms.sensors property is
   * read once, when this class is initialized.
   */
  public static final String DMS_SENSORS_KEY = "oracle.dms.sensors";
  /**
   * Evaluated once during class initialization. Examples: "heavy" gives 10 and opens the gate;
   * "none" gives 0 and closes it; an unset property gives 5, opens it, and writes "5" back.
   */
  public static boolean DMS_GATE = getDMSMetricsLevel() >= 5;
  public static DMSConsole dmsConsole = null;
  protected static EventFactoryIntf eventFactory = null;
  protected static NounFactoryIntf nounFactory = null;
  protected static PhaseEventFactoryIntf phaseFactory = null;
  protected static SensorFactoryIntf sensorFactory = null;
  protected static StateFactoryIntf stateFactory = null;

  /**
   * A numeric value is used as given: "3" gives 3 and closes the gate. Otherwise the names none,
   * normal, heavy and all map to 0, 5, 10 and Integer.MAX_VALUE, ignoring case. An unknown name
   * keeps 5 and rewrites the property to "5".
   */
  private static int getDMSMetricsLevel()
  {
    int sensorLevel = 5; // default is normal

    String sensorString = ServerProperties.getOracleDmsSensors();
    if (sensorString != null)
    {
      try
      {
        sensorLevel = Integer.parseInt(sensorString);
      }
      catch(Exception e)
      {
        // Reached for any value that Integer.parseInt rejects, which is where the named levels are
        // tested.
        if (sensorString.equalsIgnoreCase("ALL"))
          sensorLevel = Integer.MAX_VALUE;
        else if (sensorString.equalsIgnoreCase("NONE"))
        {
          sensorLevel = 0;
          if(!oracle.dms.instrument.DMSConsole.setSensorWeightOff())
          {
            System.out.println("unable to set DMS level to NONE");
          }
        }
        else if (sensorString.equalsIgnoreCase("NORMAL"))
          sensorLevel = 5;
        else if (sensorString.equalsIgnoreCase("HEAVY"))
          sensorLevel = 10;
        else
        {
          System.out.println("oracle.dms.sensors property must be set to an integer or 'none', 'normal', 'heavy', or 'all'. ");
          System.out.println("Setting to 'normal' by default.");
          // Writes the fallback level back so later readers of the system property agree with the
          // gate.
          System.setProperty("oracle.dms.sensors", String.valueOf(sensorLevel));
        }
      }
    }
    else
    {
      // An unset property is filled with the default "5".
      System.setProperty("oracle.dms.sensors", String.valueOf(sensorLevel));
    }

    return sensorLevel;
  }


  /**
   * Instantiates the DMS console by reflection, falling back to the stub
   * console when the configured class cannot be instantiated.
   *
   * @throws Exception if the stub console cannot be instantiated
   */
  public static void initConsole() throws Exception
  {
    // Does nothing when the gate is closed. The configured console class is tried first, and any
    // Throwable is printed. The stub console is then loaded, and its failure propagates to the
    // caller. The chosen console is initialized with the server's name string.
    if (DMS_GATE) {
    String clazzname = ServerProperties.getOracleDmsConsoleDMSConsole();

    try
    {
      Class clazz = Class.forName(clazzname);
      if (clazz != null)
      {
        dmsConsole = (DMSConsole)clazz.newInstance();
      }
    }
    catch(Throwable t)
    {
     t.printStackTrace();
   }

    // The stub is used only when the configured class could not provide a console.
    if(dmsConsole == null)
    {
      // fall back to the stub console
      Class clazz = Class.forName("oracle.dms.instrument_stub.DMSConsole");
      if (clazz != null)
      {
        dmsConsole = (DMSConsole)clazz.newInstance();
      }
    }
    if(dmsConsole != null)
    {
      dmsConsole.init("OC4J");
    }
    }
  }

  /**
   * Return an EventFactoryIntf implementation.
   *
   * @return reference to an EventFactoryIntf implementation
   */
  public static EventFactoryIntf eventFactory()
  {
    // With the gate closed, it returns the field as it stands, null after class initialization or
    // destroy, without touching the console. With it open, the console's factory is cached on
    // first use, so dmsConsole must already be set by initConsole.
    if (!DMS_GATE) return eventFactory;

    if (eventFactory == null)
    {
      eventFactory = dmsConsole.getEventFactory();
    }
    return eventFactory;
  }

  /**
   * Return a NounFactoryIntf implementation
   *
   * @return reference to a NounFactoryIntf implementation
   */
  public static NounFactoryIntf nounFactory()
  {
    // Also returns null while no console exists, rather than calling into it.
    if (!DMS_GATE) return nounFactory;

    if (nounFactory == null && dmsConsole != null)
    {
      nounFactory = dmsConsole.getNounFactory();
    }
    return nounFactory;

  }

  /**
   * Return a PhaseEventFactoryIntf implementation.
   *
   * @return a reference to a PhaseEventFactoryIntf implementation
   */
  public static PhaseEventFactoryIntf phaseEventFactory()
  {
    // Same pattern as eventFactory: it needs dmsConsole when the gate is open and caches the first
    // factory it gets.
    if (!DMS_GATE) return phaseFactory;

    if (phaseFactory == null)
    {
      phaseFactory = dmsConsole.getPhaseEventFactory();
    }
    return phaseFactory;
  }

  /**
   * Return a StateFactoryIntf implementation.
   *
   * @return a reference to a StateFactoryIntf implementation
   */
  public static StateFactoryIntf stateFactory()
  {
    // Same pattern: cached on first use, and it requires a console when the gate is open.
    if (!DMS_GATE) return stateFactory;

    if (stateFactory == null)
    {
      stateFactory = dmsConsole.getStateFactory();
    }
    return stateFactory;
  }



    /**
     * Returns the attributes of this server, adding the system thread pool
     * when there are none.
     * @return the attribute map
     */
    public Map getAttributes()
    {
      // Adds the system pool under "threadPool" only when the map from the superclass is empty.
      // The entry goes into that returned map, so it stays for later calls if the superclass
      // returns the same map.
      Map attributes = super.getAttributes();

      if (attributes.isEmpty()) {
       attributes.put("threadPool", getThreadPool());
    }

      return attributes;
    }

    public RMIServer getLocalRmiServer()
    {
        return localRmiServer;
    }

    public static String getEjbSecPropPath() {
        return ejbSecPropPath;
    }


     /** Handler for removing an entry.
     * The key is the name of the removed application, whose MBean
     * is unregistered.
     */
    public final void notifyRemove( CollectionModificationEvent aEvent )
    {
        // Keys are application names. A null key is ignored. notifyAdd does nothing, because
        // registration happens elsewhere.
        String appName = (String) aEvent.getKey();
        if (appName != null)
            unregisterApplicationMBean(appName);
    }
    
    public final void notifyAdd( CollectionModificationEvent aEvent )
    {
        //do nothing.
    }

     //METHODS FOR J2EE SERVER MBEAN INTERFACE
    public final void start()
    {
        // The caller's user and address are read from the current thread state. The restart itself
        // runs on restartThread, so this method returns at once.
        String message;
        com.dorbevel.security.User user = com.dorbevel.server.ThreadState.getCurrentState().getUser();
        InetAddress address = com.dorbevel.server.ThreadState.getCurrentState().getInetAddress();
        message = new StringBuffer().append("Restart executed by ").append(user == null ? "<unknown administrator>" : user.getName()).append((address == null) ? "" : new StringBuffer().append(" from ").append(address.getHostAddress()).append(" (").append(address.getHostName()).append(")").toString()).toString();
        System.out.println("Restarting... ");
        //restart in a separate thread
        restartThread.setContextClassLoader(ClassLoaderQuery.getMainLoader());
        // restartThread is created once in initRestartHandler, and a Thread can be started just
        // once, so a second start() on the same instance throws IllegalThreadStateException.
        restartThread.start();
    }

    /**
     * Built during construction with "Restarting" as reason. start() supplies the main loader as
     * the context loader when it runs the thread.
     */
    private void initRestartHandler(){
        String reason = "Restarting";
        Runnable restartHandler = new ApplicationServerShutdownHandler(this, true, false, reason);
        this.restartThread = new Thread(restartHandler, "restartThread");
    }

      //METHODS FOR J2EE SERVER MBEAN INTERFACE
      public final void stop()
      {
            // Returns at once: destroy runs on a new maximum-priority thread through
            // ApplicationServerShutdownHandler. The message names the caller or "<unknown
            // administrator>", and the address when known. Example: user admin from address A with
            // host H gives "Shutdown executed by admin from A (H)".
            String message;
            com.dorbevel.security.User user = com.dorbevel.server.ThreadState.getCurrentState().getUser();
            InetAddress address = com.dorbevel.server.ThreadState.getCurrentState().getInetAddress();
            message =
                new StringBuffer().append("Shutdown executed by ").append(
                        user != null? user.getName(): "<unknown administrator>").append(address ==
                    null? "": new StringBuffer().append(" from ").append(
                        address.getHostAddress()).append(" (").append(
                        address.getHostName()).append(")").toString()).
                    toString();
            System.out.println("Shutting down OC4J...");
    
            //start a separate thread and call destroy on this
            Runnable stopHandler =
                new ApplicationServerShutdownHandler(this, false, true, message);
            // A fresh thread on each call, so, unlike start(), stop() can be called repeatedly.
            ApplicationServerThread t =
                new ApplicationServerThread(null, stopHandler, "stopThread", 0L);
            t.setPriority(Thread.MAX_PRIORITY);
            t.start();
        }

    public void stop( java.util.Map stopProperties )
    {
        // The properties are ignored. A warning is logged and the plain stop() runs.
        m_logger.log(Level.WARNING, "Unsuported operation stop(Map params). Defaulting to supported stop operation.");
        stop();
    }

    public final void startRecursive()
    {
        start();
    }

    public final long getstartTime(){
        return startTime;
    }
  
    public final int getstate( )
    {
        // always running if you can read this
        return 1;
    }    

    public final javax.management.ObjectName getdefaultApplication()
    {
        // Null until the default application exists and has a name. Example: name "default" gives
        // oc4j:j2eeType=J2EEApplication,name=default,J2EEServer=standalone.
        if (defaultApplication == null || defaultApplication.getName() == null)
            return null;
        String name = defaultApplication.getName();
        return ObjectNameFactory.create("oc4j:j2eeType=J2EEApplication,name="+name+",J2EEServer="+ "standalone");
    }     

    public final javax.management.ObjectName getsystemApplication()
    {
        if (systemApplication == null || systemApplication.getName() == null)
            return null;
        String name = systemApplication.getName();
        return ObjectNameFactory.create("oc4j:j2eeType=J2EEApplication,name="+name+",J2EEServer="+ "standalone");
    }

    private final void addJ2EEServerMBean()
    {
        // Replaces an existing J2EEServer bean, then registers a model MBean for this server.
        // Failures are printed and rethrown unchecked, which aborts the constructor through
        // initJMX.
        MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();
        J2EEServer mbean = new J2EEServer(this);
        try
        {
            if (oc4jMBeanServer.isRegistered(mbean.getObjectName()))
            {
                oc4jMBeanServer.unregisterMBean(mbean.getObjectName());
            }
            oc4jMBeanServer.registerMBean(ModelMBeanFactory.getModelMBean(mbean), mbean.getObjectName());
        } catch (MalformedObjectNameException e)
        {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (MBeanRegistrationException e)
        {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (InstanceAlreadyExistsException e)
        {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (InstanceNotFoundException e)
        {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (NotCompliantMBeanException e)
        {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (MBeanException e)
        {
            e.printStackTrace();
            throw new JMXRuntimeException(e.getMessage());
        }
    }

    
  private final void removeJ2EEServerMBean()
  {
    // Removes this server's J2EEServer bean if registered. JMX failures are printed and rethrown
    // as RuntimeException from destroy.
    try
    {
      MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();
      J2EEServer mbean = new J2EEServer(this);
      if (oc4jMBeanServer.isRegistered(mbean.getObjectName())) oc4jMBeanServer.unregisterMBean(mbean.getObjectName());
    } catch (MalformedObjectNameException e)
    {
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    } catch (InstanceNotFoundException e)
    {
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    } catch (MBeanRegistrationException e)
    {
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    }
  }

    
  private void addJVMMBean()
  {
      // A registered JVM bean is removed through removeJVMMBean before the new one is registered
      // under the same name.
      MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();
      JVM mbean = new JVM(this);
      try
      {
          if (oc4jMBeanServer.isRegistered(mbean.getObjectName()))
          {
              removeJVMMBean();
          }
          oc4jMBeanServer.registerMBean(ModelMBeanFactory.getModelMBean(mbean), mbean.getObjectName());
      } catch (MalformedObjectNameException e)
      {
          e.printStackTrace();
          throw new RuntimeException(e.getMessage());
      } catch (MBeanRegistrationException e)
      {
          e.printStackTrace();
          throw new RuntimeException(e.getMessage());
      } catch (InstanceAlreadyExistsException e)
      {
          e.printStackTrace();
          throw new RuntimeException(e.getMessage());
      } catch (NotCompliantMBeanException e)
      {
          e.printStackTrace();
          throw new RuntimeException(e.getMessage());
      } catch (MBeanException e)
      {
          e.printStackTrace();
          throw new JMXRuntimeException(e);
      }
  }

  
  private void removeJVMMBean()
  {
    try
    {
      // A bean without a callback is built only to obtain the JVM bean's ObjectName.
      JVM mbean = new JVM((JVMCallBackIf)null);
      ObjectName jvmName = mbean.getObjectName();
      MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();
        if (oc4jMBeanServer.isRegistered(jvmName)) 
          oc4jMBeanServer.unregisterMBean(jvmName);

    } catch (MalformedObjectNameException e)
    {
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    } catch (InstanceNotFoundException e)
    {
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    } catch (MBeanRegistrationException e)
    {
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    }

  }

  //METHODS FOR JVM MBEAN INTERFACE
  public int getRMIPort()
  {
    // 0 means no RMI server or no RMI config is present, not a real port.
    if (rmiServer != null && rmiServer.getConfig() != null) return rmiServer.getConfig().getPort();
    else return 0;
  }

  public InetAddress getRmiServerAddress()
      throws java.net.UnknownHostException, SecurityException
  {
      // With no RMI server, no config, no address or the wildcard address, it reports the local
      // host instead.
      if ((rmiServer == null) || (rmiServer.getConfig() == null) ||
        (rmiServer.getConfig().getAddress() == null) ||
        (NetUtils.ZERO_ADDRESS.equals(rmiServer.getConfig().getAddress())))
     return InetAddress.getLocalHost();
      
    return rmiServer.getConfig().getAddress();
  }
    
  public int getrmisPort()
  {
    if (rmiServer != null && rmiServer.getConfig() != null)
        return rmiServer.getConfig().getSslPort();
    else
        return 0;
}

  /**
   * Set in setConfig's finally block, so it is also true after a failed configuration.
   */
  public boolean isReady()
    {
        return ready_;
    }

    public String getApplicationDirectory()
        throws IOException
    {
        return config.getApplicationDirectory();
    }
  
    public Object getGlobalTldCache() {
      return _globalTldCache;
    }
  
  public void buildGlobalTldCache(JspInterface
                         ojsp, int jspTldCacheLevel, String realPath)
  {
    // Uses the "global.tag.libraries" shared loader at exactly version 1.0, and the tag-library
    // locations of the default HTTP application config. httpServer must already exist.
    VersionNumber version = new VersionNumber("1.0");
    ClassLoader loader =
            ClassLoaderQuery.findSharedLoader("global.tag.libraries", version, version);
    
    URL persistenceURL = getConfig().getURL();
    // The directory one level above the config file's directory. Example:
    // /o/home/config/server.xml gives /o/home/config/../, and the separators are converted for the
    // platform below.
    String temp = new StringBuffer().append(persistenceURL.getPath().substring(0, persistenceURL.getPath().lastIndexOf("/")+1)).append("../").toString();
    try {
    String globalTagLibLocations = null;
    HttpApplicationConfigContext globalApplicationConfigContext =
      httpServer.getConfig().getDefaultHttpApplicationConfig();
    
    if (globalApplicationConfigContext != null)
      globalTagLibLocations = globalApplicationConfigContext.getConfiguration().getTaglibLocations();

      _globalTldCache = ojsp.getGlobalTldCacheInstance(realPath, loader, 
                                                       getVerbosityLevel(),
                                                       globalTagLibLocations,
                                                       temp.
                                                               replace('/', File.separatorChar),
                                                       jspTldCacheLevel);
    } catch (Throwable t) {
      // Any Throwable while building is warned about, and _globalTldCache keeps its previous
      // value.
      ServerMessages.warningGlobalTldCacheBuildFailure(temp, t);
    }
  }
  public static ApplicationServer getInstance()
  {
    // Checks the caller with OC4JSecurity.assertIsSafe, then returns the current server, which is
    // null before construction and after destroy.
    OC4JSecurity.assertIsSafe(); 
    return instance;
  }

    private void initTransportManagers()
            throws InstantiationException {
        // Without an RMI config, a NullRmiServerConfig for localhost at RMIClient.DEFAULT_PORT is
        // used, so the ORMI transport manager always has a config. A host lookup failure aborts
        // the constructor.
        m_logger.finest("Initializing transport managers");
        try {
            RMIServerConfig rmiServerConfig =
                    (config.getRMIServerConfig() != null) ?
                    config.getRMIServerConfig() :
                    new NullRmiServerConfig("localhost",
                    RMIClient.DEFAULT_PORT);


            TransportManager.initialize(new OrmiTransportManager(rmiServerConfig));
        } catch (UnknownHostException e) {
            throw new InstantiationException(new StringBuffer().append("Unable to initialize transport managers: ").append(e).toString());
        }
    }

    private void initJMX()
    {
        // Registers the J2EE server bean and then the JVM bean. Any failure is unchecked and
        // aborts construction.
        m_logger.finest("Initializing JMX subsystem.");
        addJ2EEServerMBean();
        addJVMMBean();
    }

    /**
     * Replaces the JVM's Properties with an ApplicationServerSystemProperties copy holding the
     * same entries. Later runs see the subclass and skip the copy. In debug mode it sets m_logger
     * to FINE, so m_logger must already be assigned. A SecurityException is logged as a warning.
     */
    private static synchronized void initSystemProperties()
    {
        try
        {
            /*
             * Replace the system properties with an
             * ApplicationServerSystemProperties copy.
             */
            java.util.Properties
                existing = System.getProperties();

            // The instanceof check keeps a second call from copying into a new object again.
            if (! (existing instanceof ApplicationServerSystemProperties))
            {
                ApplicationServerSystemProperties
                    serverProperties = new ApplicationServerSystemProperties();

                serverProperties.putAll(existing);
                System.setProperties(serverProperties);
            }
            if (ServerProperties.getApplicationServerDebug())
                m_logger.setLevel(Level.FINE);

        }
        catch(SecurityException e)
        {
            m_logger.log(Level.WARNING, new StringBuffer().append("Caught security exception while setting System properties.").append(e).toString());
        }
    }

    /**
     * Class caches filled on first use by the ternaries at their use sites. classForName is what
     * fills them and turns a missing class into an error.
     */
    private static Class applicationServerClass;
    private static Class initialContextFactoryClass;
    private static Class stringClass;

    private static void defineInitialContextFactory(Class initialContextFactoryClass)
    {
       // Sets a JVM-wide property, so it affects every InitialContext created afterwards without
       // an explicit factory.
       System.setProperty("java.naming.factory.initial",     initialContextFactoryClass.getName());
    }


/**
 * Installs a code source file of a shared library by copying it into
 * new File(new File(new File(sharedLibDir, name), version), codeSource).
 *
 * @param name The unique name of the shared library
 * @param version The version of the shared library
 * @param codeSource The name of the code source to add
 *
 * @throws IOException if an I/O error occurs or the name, version or
 * codeSource is empty.
 */
public void installSharedLibrary( DataSink input, String name, String version, String codeSource )
    throws IOException
{
  if (name == null || name.length() == 0)
    throw new IOException( "name cannot be empty" );
  if (version == null || version.length() == 0)
    throw new IOException( "version cannot be empty" );
  if (codeSource == null || codeSource.length() == 0)
    throw new IOException( "codeSource cannot be empty" );
  // The cast assumes the config is XML-backed. The directory may be null or empty, and the root
  // chosen below handles both cases.
  String sharedLibDir = ((XMLApplicationServerConfig)getConfig()).getSharedLibrariesDirectory();
  File dest = new File( new File( new File( sharedLibDir,
                                            name ),
                                  version ),
                        codeSource );
  // A null directory makes dest relative to the working directory, which becomes the root. An
  // empty string makes the file-system root the boundary. Either way dest is compared against the
  // same base it was built from.
  File root;
  if (sharedLibDir == null)
    root = new File("");
  else if (sharedLibDir.length() == 0)
    root = new File(File.separator);
  else
    root = new File(sharedLibDir);
  // Refuses destinations that canonicalize outside the root. Example: name "..", version "x" and
  // codeSource "a.jar" resolve to a sibling directory of the shared-library directory and are
  // rejected.
  if (!isInsideDirectory(dest, root))
    throw new IOException( "name, version and codeSource must denote a location inside the shared library directory" );
  // Missing parent directories and the file itself are created before the data is copied or moved
  // in.
  if (!dest.exists())
    FileUtils.createNewFileRecursive(dest, new HashMap());

  input.copyOrMoveTo(dest);
}

private static boolean isInsideDirectory(File file, File dir)
    throws IOException
{
  // Canonical paths resolve ".." and symbolic links before the prefix comparison.
  String dirPath = dir.getCanonicalPath();
  // Appending the separator stops a sibling with a shared prefix from matching. Example: directory
  // /lib and file /lib2/a compare as "/lib/" against "/lib2/a", which is not inside. The directory
  // itself is not inside either.
  if (!dirPath.endsWith(File.separator))
    dirPath = dirPath + File.separator;
  return file.getCanonicalPath().startsWith(dirPath);
}

  public boolean recoverBottomUp()
  {
    //Returns true if there are no subordinate OC4Js that
    // require recovery.
    return bottomUpCOR.isEmpty();
  }

  public BottomUpQueryCOR getBottomUpCOR()
  {
    return bottomUpCOR;
  }


  public InstalledLibrary[] getInstalledLibraries()
    throws IOException
  {
    // Reads the shared-library directory on disk as name/version/files, independent of the
    // configuration. A null listing at any level counts as empty. Example: lib/a/1/x.jar plus an
    // empty lib/a/2 give two entries: a 1 with x.jar, and a 2 with no code sources.
    ArrayList retList = new ArrayList();
    InstalledLibrary[] retVal = null;

    File shLibDir = new File(((XMLApplicationServerConfig)getConfig()).getSharedLibrariesDirectory());

    File[] nameDirs = FileUtils.listDirectoriesOnly(shLibDir);
    if (nameDirs != null)
    {
      for (int n = 0; n < nameDirs.length; ++n)
      {
        File[] versionDirs = FileUtils.listDirectoriesOnly(nameDirs[n]);
        if (versionDirs != null)
        {
          for (int v = 0; v < versionDirs.length; ++v)
          {
            CodeSource[] codeSources = null;
            File[] codeSourceFiles = FileUtils.listFilesOnly(versionDirs[v]);
            // A version directory with no readable listing still yields an entry, with zero code
            // sources.
            if (codeSourceFiles == null)
            {
              codeSources = new CodeSource[0];
            }
            else
            {
              codeSources = new CodeSource[codeSourceFiles.length];
              for (int cs = 0; cs < codeSourceFiles.length; ++cs)
              {
                codeSources[cs] = new CodeSource(codeSourceFiles[cs].getName());
              }
            }
            InstalledLibrary lib = new InstalledLibrary(nameDirs[n].getName(),
                                                        versionDirs[v].getName(),
                                                        codeSources);
            retList.add(lib);
          }
        }
      }
    }
    retVal = (InstalledLibrary[])retList.toArray(new InstalledLibrary[0]);

    return retVal;
  }

  public String[] getInstalledLibraryNames()
    throws IOException
  {
    // One entry per name directory, in listing order. A missing or unreadable directory gives an
    // empty array.
    File shLibDir = new File(((XMLApplicationServerConfig)getConfig()).getSharedLibrariesDirectory());
    File[] nameDirs = FileUtils.listDirectoriesOnly(shLibDir);
    if (nameDirs == null)
    {
      return new String[0];
    }

    String[] retNames = new String[nameDirs.length];
    for (int n = 0; n < nameDirs.length; ++n)
    {
      retNames[n] = new String(nameDirs[n].getName());
    }

    return retNames;
  }

  public String[] getInstalledLibraryVersions(String libraryName)
    throws IOException
  {
    File shLibDir = new File(((XMLApplicationServerConfig)getConfig()).getSharedLibrariesDirectory());
    File[] nameDirs = FileUtils.listDirectoriesOnly(shLibDir);

    if (nameDirs != null)
    {
      for (int n = 0; n < nameDirs.length; ++n)
      {
        // Only the first directory matching the name is used. A null version listing gives an
        // empty array.
        if (nameDirs[n].getName().equals(libraryName))
        {
          File[] versionDirs = FileUtils.listDirectoriesOnly(nameDirs[n]);
          if (versionDirs == null)
          {
            return new String[0];
          }

          String[] retVersions = new String[versionDirs.length];
          for (int v = 0; v < versionDirs.length; ++v)
          {
            retVersions[v] = new String(versionDirs[v].getName());
          }

          return retVersions;
        }
      }
    }

    return new String[0];
  }

  public String[] getInstalledLibraryCodeSources(String libraryName,
                                                 String libraryVersion)
    throws IOException
  {
    File shLibDir = new File(((XMLApplicationServerConfig)getConfig()).getSharedLibrariesDirectory());
    File[] nameDirs = FileUtils.listDirectoriesOnly(shLibDir);
    if (nameDirs == null)
    {
      return new String[0];
    }
    for (int n = 0; n < nameDirs.length; ++n)
    {
      if (nameDirs[n].getName().equals(libraryName))
      {
        // A null version listing skips to the next name directory rather than returning.
        File[] versionDirs = FileUtils.listDirectoriesOnly(nameDirs[n]);
        if (versionDirs == null)
        {
          continue;
        }
        for (int v = 0; v < versionDirs.length; ++v)
        {
          if (versionDirs[v].getName().equals(libraryVersion))
          {
            String[] retCodeSources = null;
            File[] codeSourceFiles = FileUtils.listFilesOnly(versionDirs[v]);

            if (codeSourceFiles == null)
            {
              retCodeSources = new String[0];
            }
            else
            {
              retCodeSources = new String[codeSourceFiles.length];
              for (int cs = 0; cs < codeSourceFiles.length; ++cs)
              {
                retCodeSources[cs] = new String(codeSourceFiles[cs].getName());
              }
            }
            return retCodeSources;
          }
        }
      }
    }
    return new String[0];
  }

  public SharedLibrary[] getSharedLibraries()
  {
    // Configured libraries come first, as SharedLibraryElement entries, followed by the system
    // shared loaders. The array holds exactly configList.size() plus bootList.length entries.
    List configList = config.getSharedLibraries();
    PolicyClassLoader[] bootList = ClassLoaderQuery.getSystemSharedLoaders(false);

    if (bootList == null)
    {
      bootList = new PolicyClassLoader[0];
    }
    // Boot entries are stored after the config entries, at offset configList.size().
    SharedLibrary[] retList = new SharedLibrary[configList.size() + bootList.length];


    for (int lib = 0; lib < configList.size(); ++lib)
    {
      SharedLibraryElement configSharedLibrary = ((SharedLibraryElement)configList.get(lib));
      List configCodeSources = configSharedLibrary.getCodeSources();
      CodeSource[] retCodeSources = new CodeSource[configCodeSources.size()];

      for (int codeSource = 0; codeSource < configCodeSources.size(); ++codeSource)
      {
        CodeSourceElement configCodeSource = (CodeSourceElement)configCodeSources.get(codeSource);

        retCodeSources[codeSource] =
          new CodeSource(configCodeSource.getPath());
      }

      List configImports = configSharedLibrary.getImports();
      ImportSharedLibrary[] retImports = new ImportSharedLibrary[configImports.size()];

      for (int imprt = 0; imprt < configImports.size(); ++imprt)
      {
        ImportSharedLibraryElement
          configImport = (ImportSharedLibraryElement)configImports.get(imprt);

        retImports[imprt] =
          new ImportSharedLibrary(configImport.getName(),
                                  configImport.getMinVersion(),
                                  configImport.getMaxVersion());
      }

      retList[lib] = new SharedLibrary(configSharedLibrary.getName(),
                                       configSharedLibrary.getVersion(),
                                       configSharedLibrary.getParentName(),
                                       configSharedLibrary.getParentVersion(),
                                       retCodeSources,
                                       retImports,
                                       true,
                                       configSharedLibrary.isInstantiated(),
                                       configSharedLibrary.isLibraryCompatible());
    }

    for (int lib = 0; lib < bootList.length; ++lib)
    {
      // For system loaders a null code-source or import array becomes an empty one.
      SharedCodeSource[] codeSources = bootList[lib].getCodeSources(true);
      CodeSource[] retCodeSources = null;

      if (codeSources != null)
        retCodeSources = new CodeSource[codeSources.length];
      else
        retCodeSources = new CodeSource[0];

      for (int codeSource = 0; codeSource < retCodeSources.length; ++codeSource)
      {
        retCodeSources[codeSource] = new CodeSource(codeSources[codeSource].getLocation().getPath());
      }

      PolicyClassLoader[] imports = bootList[lib].getImports();
      ImportSharedLibrary[] retImports = null;

      if (imports != null)
        retImports = new ImportSharedLibrary[imports.length];
      else
        retImports = new ImportSharedLibrary[0];

      for (int imprt = 0; imprt < retImports.length; ++imprt)
      {
        // A system loader's import records the loaded import's version as both minimum and
        // maximum.
        retImports[imprt] = new ImportSharedLibrary(imports[imprt].getName(),
                                                    imports[imprt].getVersionNumber().toString(),
                                                    imports[imprt].getVersionNumber().toString());
      }

      String parentName = null;
      String parentVersion = null;
      PolicyClassLoader parent = bootList[lib].parent();
      if (parent != null)
      {
        parentName = parent.getName();
        parentVersion = parent.getVersionNumber().toString();
      }

      // System entries are marked not configured, instantiated and library-compatible, while
      // config entries take those flags from their elements.
      retList[configList.size() + lib] = new SharedLibrary(bootList[lib].getName(),
                                                  bootList[lib].getVersionNumber().toString(),
                                                  parentName,
                                                  parentVersion,
                                                  retCodeSources,
                                                  retImports,
                                                  false,
                                                  true,   // Always instantiated
                                                  true);  // Always library compatible
    }

    return retList;
  }

  public void removeSharedLibrary(String libraryName,
                                  String libraryVersion)
    throws InstantiationException
  {
    // Looks for a loader with exactly this version. System loaders cannot be removed, and loaders
    // with subscribers are refused; an unused loader is closed.
    VersionNumber
      vn = new VersionNumber(libraryVersion);

    PolicyClassLoader
      loader = ClassLoaderQuery.findLoader(libraryName,
                                           vn, vn);
    if (loader != null)
    {
      if (loader.isSystemLoader())
      {
        throw new InstantiationException("Shared Library "
                                         + libraryName +" "
                                         + libraryVersion +" cannot be removed");
      }
      else if (loader.getSubscribers().getCount() > 0)
      {
        throw new InstantiationException("Shared Library "
                                         + libraryName +" "
                                         + libraryVersion +" is in use");
      }

      loader.close();
    }

    // The config entry is removed whether or not a loader was found.
    config.removeSharedLibrary(libraryName, libraryVersion);
  }

  public void addSharedLibrary(String libraryName,
                               String libraryVersion,
                               String parentName,
                               String parentVersion)
    throws InstantiationException
  {
    // Refuses names and versions that belong to a system shared loader. Duplicates among
    // configured libraries are left to config.addSharedLibrary.
    if (ClassLoaderQuery.isSystemSharedLoader(libraryName, libraryVersion))
    {
      throw new InstantiationException("Shared Library already exists");
    }
    config.addSharedLibrary(libraryName, libraryVersion, parentName, parentVersion);
  }

  public void publishSharedLibrary(String libraryName,
                                   String libraryVersion,
                                   String parentName,
                                   String parentVersion,
                                   Boolean libraryCompatible,
                                   String[] codeSources,
                                   ImportSharedLibrary[] imports)
    throws InstantiationException
  {
    // Empty parent strings count as no parent.
    if ((parentName != null) && (parentName.length() == 0))
      parentName = null;
    if ((parentVersion != null) && (parentVersion.length() == 0))
      parentVersion = null;

    // Steps: add the config entry, set compatibility, add code sources and imports, instantiate,
    // persist. After the add, every failure removes the library again and rethrows as
    // InstantiationException with the cause. A false result from instantiateSharedLibrary, when
    // the library is in use, is not treated as a failure.
    addSharedLibrary(libraryName, libraryVersion, parentName, parentVersion);

    // must set library compatible BEFORE instantiation
    if (libraryCompatible != null)  // only if explicitly set
    {
      setSharedLibraryLibraryCompatible(libraryName, libraryVersion, libraryCompatible.booleanValue());
    }

    // Paths are normalized by interpretCodeSourcePaths before they reach the configuration.
    String[] interpretedCodeSources = interpretCodeSourcePaths(codeSources);
    try
    {
      if (interpretedCodeSources != null)
      {
        for (int i = 0; i < interpretedCodeSources.length; ++i)
        {
          addSharedLibraryCodeSource(libraryName, libraryVersion,
                                     interpretedCodeSources[i]);
        }
      }
      if (imports != null)
      {
        for (int i = 0; i < imports.length; ++i)
        {
          addSharedLibraryImport(libraryName, libraryVersion,
                                 imports[i].getName(),
                                 imports[i].getMinVersion(),
                                 imports[i].getMaxVersion());
        }
      }
    }
    catch (Exception ex)
    {
      // rollback
      removeSharedLibrary(libraryName, libraryVersion);
      InstantiationException ie = new InstantiationException(ex.getMessage());
      ie.initCause(ex);
      throw ie;
    }

    try
    {
      // Builds the loader from the configuration assembled above.
      instantiateSharedLibrary(libraryName, libraryVersion);
    }
    catch (Exception ex)
    {
      // rollback
      removeSharedLibrary(libraryName, libraryVersion);
      InstantiationException ie = new InstantiationException(ex.getMessage());
      ie.initCause(ex);
      throw ie;
    }

    // Writes the server configuration, so the new library survives a restart.
    try
    {
      persistConfigChange();
    }
    catch (IOException ioe)
    {
      // rollback
      removeSharedLibrary(libraryName, libraryVersion);
      InstantiationException ie = new InstantiationException("Error persisting shared library config");
      ie.initCause(ioe);
      throw ie;
    }
    catch (Exception ex)
    {
      // rollback
      removeSharedLibrary(libraryName, libraryVersion);
      InstantiationException ie = new InstantiationException("Error persisting shared library");
      ie.initCause(ex);
      throw ie;
    }
  }

  public boolean modifySharedLibrary(String libraryName,
                                     String libraryVersion,
                                     Boolean libraryCompatible,
                                     String[] addCodeSources,
                                     String[] removeCodeSources,
                                     ImportSharedLibrary[] addImports,
                                     String[] removeImports)
    throws InstantiationException
  {
    // Added paths are normalized like those in publishSharedLibrary; removals are passed as given.
    // The result is instantiateSharedLibrary's result, so false means a loader for that version is
    // in use.
    String[] codeSourcePaths = interpretCodeSourcePaths(addCodeSources);

    config.modifySharedLibrary(libraryName, libraryVersion,
                               libraryCompatible,
                               codeSourcePaths,
                               removeCodeSources,
                               addImports,
                               removeImports);
    return instantiateSharedLibrary(libraryName, libraryVersion);
  }

  private String[] interpretCodeSourcePaths(String[] paths)
  {
    if (paths == null)
      return null;



    // Uploaded paths lose their upload mark, relative paths are joined to the home directory from
    // OC4JRuntimeProperties with one separator, and absolute paths pass unchanged. Example: home
    // /oh and lib/a.jar give /oh/lib/a.jar, and /oh/ gives the same. A null input gives null.
    String[] newPaths = new String[paths.length];
    for (int i = 0; i < paths.length; i++)
    {
      String acs = paths[i];
      // An uploaded path is left as stored once its mark is removed, without resolving it against
      // the home directory.
      if (CodeSource.isUploadedLib(acs))
      {
        acs = CodeSource.removeUploadedMark(acs);
      }
      else
      {
        if (!new File(acs).isAbsolute())
        {
          // relative paths are resolved against the Oracle home
          acs = OC4JRuntimeProperties.getOracleHome();
          if (!acs.endsWith(File.separator))
          {
            acs = new StringBuffer().append(acs).append(File.separator).toString();
          }
          acs = new StringBuffer().append(acs).append(paths[i]).toString();
        }
      }
      newPaths[i] = acs;
    }
    return newPaths;
  }

  public void removeSharedLibraryCodeSource(String libraryName,
                                            String libraryVersion,
                                            String path)
    throws InstantiationException
  {
    // Libraries backed by a system shared loader are read-only. The three sibling methods below
    // apply the same rule before changing the configuration.
    if (ClassLoaderQuery.isSystemSharedLoader(libraryName, libraryVersion))
    {
      throw new InstantiationException("Shared Library is not modifiable");
    }
    config.removeSharedLibraryCodeSource(libraryName, libraryVersion, path);
  }

  public void addSharedLibraryCodeSource(String libraryName,
                                         String libraryVersion,
                                         String path)
    throws InstantiationException
  {
    if (ClassLoaderQuery.isSystemSharedLoader(libraryName, libraryVersion))
    {
      throw new InstantiationException("Shared Library is not modifiable");
    }
    config.addSharedLibraryCodeSource(libraryName, libraryVersion, path);
  }

  public void removeSharedLibraryImport(String libraryName,
                                        String libraryVersion,
                                        String name)
    throws InstantiationException
  {
    if (ClassLoaderQuery.isSystemSharedLoader(libraryName, libraryVersion))
    {
      throw new InstantiationException("Shared Library is not modifiable");
    }
    config.removeSharedLibraryImport(libraryName, libraryVersion, name);
  }

  public void addSharedLibraryImport(String libraryName,
                                     String libraryVersion,
                                     String name,
                                     String minVersion,
                                     String maxVersion)
    throws InstantiationException
  {
    if (ClassLoaderQuery.isSystemSharedLoader(libraryName, libraryVersion))
    {
      throw new InstantiationException("Shared Library is not modifiable");
    }
    config.addSharedLibraryImport(libraryName, libraryVersion, name, minVersion, maxVersion);
  }

  public String[] getSharedLibraryNames()
  {
    // System names come first. A configured name is added only when it is not already listed,
    // while repeated system names stay.
    List configList = config.getSharedLibraries();
    PolicyClassLoader[] bootList = ClassLoaderQuery.getSystemSharedLoaders(false);

    if (bootList == null)
    {
      bootList = new PolicyClassLoader[0];
    }

    ArrayList retList = new ArrayList();
    String[] retVal = null;

    for (int lib = 0; lib < bootList.length; ++lib)
    {
      retList.add(bootList[lib].getName());
    }

    for (int lib = 0; lib < configList.size(); ++lib)
    {
      SharedLibraryElement configSharedLibrary = ((SharedLibraryElement)configList.get(lib));
      String name = configSharedLibrary.getName();
      // contains checks both system names and configured names added before, so each configured
      // name appears once.
      if (!retList.contains(name))
      {
        retList.add(configSharedLibrary.getName());
      }
    }

    retVal = (String[])retList.toArray(new String[0]);

    return retVal;
  }

  public String[] getSharedLibraryVersions(String libraryName)
  {
    List configList = config.getSharedLibraries();
    PolicyClassLoader[] bootList = ClassLoaderQuery.getSystemSharedLoaders(false);

    if (bootList == null)
    {
      bootList = new PolicyClassLoader[0];
    }

    ArrayList retList = new ArrayList();
    String[] retVal = null;

    // System versions come first, then configured ones, without removing duplicates.
    for (int lib = 0; lib < bootList.length; ++lib)
    {
      if (bootList[lib].getName().equals(libraryName))
      {
        retList.add(bootList[lib].getVersionNumber().toString());
      }
    }

    for (int lib = 0; lib < configList.size(); ++lib)
    {
      SharedLibraryElement configSharedLibrary = ((SharedLibraryElement)configList.get(lib));
      String name = configSharedLibrary.getName();
      if (name.equals(libraryName))
      {
        retList.add(configSharedLibrary.getVersion());
      }
    }

    retVal = (String[])retList.toArray(new String[0]);

    return retVal;
  }

  public String[] getSharedLibraryCodeSourcePaths(String libraryName,
                                                  String libraryVersion)
  {
    List configList = config.getSharedLibraries();
    PolicyClassLoader[] systemList = ClassLoaderQuery.getSystemSharedLoaders(false);

    if (systemList == null)
    {
      systemList = new PolicyClassLoader[0];
    }

    ArrayList retList = new ArrayList();
    String[] retVal = null;

    // Matches name and version exactly. System code-source locations come first, then configured
    // paths not already listed.
    for (int lib = 0; lib < systemList.length; ++lib)
    {
      if (systemList[lib].getName().equals(libraryName) &&
          systemList[lib].getVersionNumber().toString().equals(libraryVersion))
      {
        SharedCodeSource[] codeSources = systemList[lib].getCodeSources(true);
        if (codeSources != null)
        {
          for (int codeSource = 0; codeSource < codeSources.length; ++codeSource)
          {
            retList.add(codeSources[codeSource].getLocation().getPath());
          }
        }
      }
    }

    for (int lib = 0; lib < configList.size(); ++lib)
    {
      SharedLibraryElement configSharedLibrary = ((SharedLibraryElement)configList.get(lib));
      if (configSharedLibrary.getName().equals(libraryName) &&
          configSharedLibrary.getVersion().equals(libraryVersion))
      {
        List configCodeSources = configSharedLibrary.getCodeSources();
        for (int codeSource = 0; codeSource < configCodeSources.size(); ++codeSource)
        {
          CodeSourceElement configCodeSource =
            (CodeSourceElement)configCodeSources.get(codeSource);

          String path = configCodeSource.getPath();
          // Removes duplicates only against paths already collected, including system ones.
          if (!retList.contains(path))
          {
            retList.add(path);
          }
        }
      }
    }

    retVal = (String[])retList.toArray(new String[0]);

    return retVal;
  }

  public String[] getSharedLibraryImportNames(String libraryName,
                                              String libraryVersion)
  {
    List configList = config.getSharedLibraries();
    PolicyClassLoader[] systemList = ClassLoaderQuery.getSystemSharedLoaders(false);

    if (systemList == null)
    {
      systemList = new PolicyClassLoader[0];
    }

    ArrayList retList = new ArrayList();
    String[] retVal = null;

    // System imports come first, then configured import names not already listed.
    for (int lib = 0; lib < systemList.length; ++lib)
    {
      if (systemList[lib].getName().equals(libraryName) &&
          systemList[lib].getVersionNumber().toString().equals(libraryVersion))
      {
        PolicyClassLoader[] imports = systemList[lib].getImports();
        if (imports != null)
        {
          for (int imprt = 0; imprt < imports.length; ++imprt)
          {
            retList.add(imports[imprt].getName());
          }
        }
      }
    }

    for (int lib = 0; lib < configList.size(); ++lib)
    {
      SharedLibraryElement configSharedLibrary = ((SharedLibraryElement)configList.get(lib));
      if (configSharedLibrary.getName().equals(libraryName) &&
          configSharedLibrary.getVersion().equals(libraryVersion))
      {
        List configImports = configSharedLibrary.getImports();
        for (int imprt = 0; imprt < configImports.size(); ++imprt)
        {
          ImportSharedLibraryElement
            configImport = (ImportSharedLibraryElement)configImports.get(imprt);

          String name = configImport.getName();
          if (!retList.contains(name))
          {
            retList.add(name);
          }
        }
      }
    }

    retVal = (String[])retList.toArray(new String[0]);

    return retVal;
  }

  public String getSharedLibraryImportMinVersion(String libraryName,
                                                 String libraryVersion,
                                                 String importName)
  {
    List configList = config.getSharedLibraries();
    PolicyClassLoader[] systemList = ClassLoaderQuery.getSystemSharedLoaders(false);

    if (systemList == null)
    {
      systemList = new PolicyClassLoader[0];
    }

    // For a system library, the version of the loaded import is the answer, so minimum and maximum
    // coincide. Otherwise the configured minimum is returned, and null when nothing matches.
    for (int lib = 0; lib < systemList.length; ++lib)
    {
      if (systemList[lib].getName().equals(libraryName) &&
          systemList[lib].getVersionNumber().toString().equals(libraryVersion))
      {
        PolicyClassLoader[] imports = systemList[lib].getImports();
        if (imports != null)
        {
          for (int imprt = 0; imprt < imports.length; ++imprt)
          {
            if (imports[imprt].getName().equals(importName))
            {
              return imports[imprt].getVersionNumber().toString();
            }
          }
        }
      }
    }

    // Only consulted when no system library with this name and version has the import.
    for (int lib = 0; lib < configList.size(); ++lib)
    {
      SharedLibraryElement configSharedLibrary = ((SharedLibraryElement)configList.get(lib));
      if (configSharedLibrary.getName().equals(libraryName) &&
          configSharedLibrary.getVersion().equals(libraryVersion))
      {
        List configImports = configSharedLibrary.getImports();
        for (int imprt = 0; imprt < configImports.size(); ++imprt)
        {
          ImportSharedLibraryElement configImport =
            (ImportSharedLibraryElement)configImports.get(imprt);

          String name = configImport.getName();
          if (name.equals(importName))
          {
            return configImport.getMinVersion();
          }
        }
      }
    }

    return null;
  }

  public String getSharedLibraryImportMaxVersion(String libraryName,
                                                 String libraryVersion,
                                                 String importName)
  {
    List configList = config.getSharedLibraries();
    PolicyClassLoader[] systemList = ClassLoaderQuery.getSystemSharedLoaders(false);

    if (systemList == null)
    {
      systemList = new PolicyClassLoader[0];
    }

    // Same lookup as getSharedLibraryImportMinVersion: the loaded import's version, or the
    // configured maximum, or null.
    for (int lib = 0; lib < systemList.length; ++lib)
    {
      if (systemList[lib].getName().equals(libraryName) &&
          systemList[lib].getVersionNumber().toString().equals(libraryVersion))
      {
        PolicyClassLoader[] imports = systemList[lib].getImports();
        if (imports != null)
        {
          for (int imprt = 0; imprt < imports.length; ++imprt)
          {
            if (imports[imprt].getName().equals(importName))
            {
              return imports[imprt].getVersionNumber().toString();
            }
          }
        }
      }
    }

    for (int lib = 0; lib < configList.size(); ++lib)
    {
      SharedLibraryElement configSharedLibrary = ((SharedLibraryElement)configList.get(lib));
      if (configSharedLibrary.getName().equals(libraryName) &&
          configSharedLibrary.getVersion().equals(libraryVersion))
      {
        List configImports = configSharedLibrary.getImports();
        for (int imprt = 0; imprt < configImports.size(); ++imprt)
        {
          ImportSharedLibraryElement configImport =
            (ImportSharedLibraryElement)configImports.get(imprt);

          String name = configImport.getName();
          if (name.equals(importName))
          {
            return configImport.getMaxVersion();
          }
        }
      }
    }

    return null;
  }

  public boolean isSharedLibraryInstantiated(String libraryName, String libraryVersion)
  {
    List configList = config.getSharedLibraries();
    PolicyClassLoader[] systemList = ClassLoaderQuery.getSystemSharedLoaders(false);
    if (systemList == null)
    {
      systemList = new PolicyClassLoader[0];
    }

    // A system shared loader with this name and version counts as instantiated.
    for (int lib = 0; lib < systemList.length; ++lib)
    {
      if (systemList[lib].getName().equals(libraryName) &&
          systemList[lib].getVersionNumber().toString().equals(libraryVersion))
      {
        return true; // if it's in memory it's loaded.
      }
    }

    // Otherwise the first configured entry decides. Unknown libraries count as not instantiated.
    for (int lib = 0; lib < configList.size(); ++lib)
    {
      SharedLibraryElement configSharedLibrary = ((SharedLibraryElement)configList.get(lib));
      if (configSharedLibrary.getName().equals(libraryName) &&
          configSharedLibrary.getVersion().equals(libraryVersion))
      {
        return configSharedLibrary.isInstantiated();
      }
    }

    return false;
  }

  public boolean isSharedLibraryLibraryCompatible(String libraryName, String libraryVersion)
  {
    List configList = config.getSharedLibraries();
    PolicyClassLoader[] systemList = ClassLoaderQuery.getSystemSharedLoaders(false);
    if (systemList == null)
    {
      systemList = new PolicyClassLoader[0];
    }

    for (int lib = 0; lib < systemList.length; ++lib)
    {
      if (systemList[lib].getName().equals(libraryName) &&
          systemList[lib].getVersionNumber().toString().equals(libraryVersion))
      {
        return true; // all factory shared libraries are library-compatible.
      }
    }

    for (int lib = 0; lib < configList.size(); ++lib)
    {
      SharedLibraryElement configSharedLibrary = ((SharedLibraryElement)configList.get(lib));
      if (configSharedLibrary.getName().equals(libraryName) &&
          configSharedLibrary.getVersion().equals(libraryVersion))
      {
        return configSharedLibrary.isLibraryCompatible();
      }
    }

    return false;
  }

  public void setSharedLibraryLibraryCompatible(String libraryName, String libraryVersion, boolean compatible)
  {
    List configList = config.getSharedLibraries();
    PolicyClassLoader[] systemList = ClassLoaderQuery.getSystemSharedLoaders(false);
    if (systemList == null)
    {
      systemList = new PolicyClassLoader[0];
    }

    for (int lib = 0; lib < systemList.length; ++lib)
    {
      // System libraries are silently left alone.
      if (systemList[lib].getName().equals(libraryName) &&
          systemList[lib].getVersionNumber().toString().equals(libraryVersion))
      {
        return; // cannot modify
      }
    }

    // Only the first matching configured entry changes. An unknown library is ignored without
    // error.
    for (int lib = 0; lib < configList.size(); ++lib)
    {
      SharedLibraryElement configSharedLibrary = ((SharedLibraryElement)configList.get(lib));
      if (configSharedLibrary.getName().equals(libraryName) &&
          configSharedLibrary.getVersion().equals(libraryVersion))
      {
        configSharedLibrary.setLibraryCompatible(compatible);
        return;
      }
    }
  }



    private static void doInstall(CommandLineArgs cmdLineConf)
    {
          // Prints a notice and changes nothing. launchCommandline then returns without starting a
          // server.
          System.out.println("This option has been deprecated. \nPlease start the OC4J server to set the administrator's password. " +
                             "If the OC4J administrator account has already been activated, use the Application Server Control " +
                             "Console or the Admintool to change the password for this account.");
    }

    private static void unregisterApplicationMBean(String appName){
        try
        {
            // Does nothing unless the application's J2EEApplication bean is registered. Then that
            // bean is removed, followed by every bean tied to the application on the same J2EE
            // server, every bean in the domain named after the application, and a removal notice.
            MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();
            J2EEApplication mbean = new J2EEApplication(null, appName);
            // Example: application "shop" on server S in domain D uses the pattern
            // D:J2EEApplication=shop,J2EEServer=S,* and then shop:* to find the remaining beans.
            if (oc4jMBeanServer.isRegistered(mbean.getObjectName())) {
                oc4jMBeanServer.unregisterMBean(mbean.getObjectName());
                // clean out all MBean application descendents from the MBeanServer
                ObjectName app = mbean.getObjectName();
                String name = app.getKeyProperty("name");
                String j2eeServerName = app.getKeyProperty("J2EEServer");
                // The trailing ",*" turns the name into a property-list pattern, matching beans
                // with these two key properties and any others.
                ObjectName childPattern = new ObjectName( new StringBuffer().append(app.getDomain()).append(":J2EEApplication=").append(name).append(",J2EEServer=").append(j2eeServerName).append(",*").toString());
                Set childs = oc4jMBeanServer.queryNames(childPattern,null);
                for (Iterator iter = childs.iterator();iter.hasNext();) {
                    try{
                        oc4jMBeanServer.unregisterMBean((ObjectName)iter.next());
                    }
                    catch(InstanceNotFoundException e){} //s'ok, probably already handled
                }

                // unregister all MBeans in the application's own domain
                ObjectName userMBeanPattern = new ObjectName(
                        new StringBuffer().
                            append(appName).
                            append(":*").
                            toString());
                Set userMBeans = oc4jMBeanServer.queryNames(userMBeanPattern,
                                                            null);
                for (Iterator iter = userMBeans.iterator(); iter.hasNext(); ) {
                    try{
                        oc4jMBeanServer.unregisterMBean((ObjectName)iter.next());
                    }
                    catch(InstanceNotFoundException e){} //s'ok, probably already handled
                }
                // Sent after the application's beans have been removed.
                J2EEServer.notifyApplicationRemoved(appName);

            }
        } catch (MalformedObjectNameException e)
        {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (InstanceNotFoundException e)
        {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (MBeanRegistrationException e)
        {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
    }

    public Map getApplications(ErrorHandler errorHandler)
      throws InstantiationException
    {
        // Resolves each name through getApplication, which activates placeholders, while holding
        // the read lock and the monitor. With a handler, a failure is reported at level 2; a true
        // reply stores the error message as that name's value, while false or a RemoteException
        // rethrows. Without a handler, the first failure is rethrown.
        Lock destroyLock = getDestroyLock().readLock();
        destroyLock.lock();
        try {
            synchronized(this)
           {
                Iterator iterator = applications.keySet().iterator();
                Map response = new HashMap();

                while (iterator.hasNext())
                {
                    String name = (String)iterator.next();

                    try
                    {
                        response.put(name, getApplication(name));
                    }
                    catch (InstantiationException e)
                    {
                        if (errorHandler != null)
                        {
                            try
                            {
                                // A true reply lets collection go on, and the map then holds a
                                // String instead of an Application for that name.
                                if (errorHandler.handleEvent(e.getMessage(), 2))
                                    response.put(name, e.getMessage());
                                else
                                    throw e;
                            }
                            catch (RemoteException re)
                            {
                                throw e;
                            }
                        }
                        else
                            throw e;
                    }
                }
                return response;
            }
        } finally {
            destroyLock.unlock();
        }
    }

  public String getDefaultRoutingId() {
    // Returns null unless the server runs under OPMN, when the monitor thread supplies the id.
    String routingId = null;

    if (OC4JServer.getOPMNEnabled())
     routingId =  OC4JMonitorThread.getDefaultRoutingId();

    return routingId;
  }

  public void setDefaultRoutingId(String rid) {

    if (OC4JServer.getOPMNEnabled())
        OC4JMonitorThread.setDefaultRoutingId(rid);
  }

    /**
     * Synchronized on the server. It does nothing for a null application or after destroy has
     * cleared the map.
     */
    public synchronized void purgeApplicationEntry(Application app) {
        if (app != null && applications != null) {
            String appname = app.getName();
            applications.remove(appname);
        }
    }
    
    public void hasChanged(List componentsToRefresh) {
 
        // A changed server config adds the server itself and stops there, because refresh restarts
        // everything.
        if (config.isUpdated())
        {
            componentsToRefresh.add(this);
            return;
        }

        // Asks the JMS server in use, HTTP and the default application to add themselves. They
        // must all exist, so this runs on a fully started server.
        if (!config.useNewJMSServer()) 
          jmsServer.hasChanged(componentsToRefresh);
        else
          jmsServer2.hasChanged(componentsToRefresh);
  
        httpServer.hasChanged(componentsToRefresh);
  
        defaultApplication.hasChanged(componentsToRefresh);

        // A refreshing default application already covers the deployed ones, so they are not
        // checked.
        if(componentsToRefresh.contains(defaultApplication))
        {
            return;
        }
        ArrayList applicationsList = null;
        boolean obtainedValidApplicationsList = false;
        // Copying the values can throw ConcurrentModificationException while another thread edits
        // the map, so the copy is retried until it succeeds.
        while(obtainedValidApplicationsList == false)
        {
            try
            {
                applicationsList = new ArrayList(applications.values());
                obtainedValidApplicationsList = true;
            }
            catch(ConcurrentModificationException e)
            {
                //Keep trying, you'll get there!
            }
        }
        for (Iterator iterator = applicationsList.iterator(); iterator.hasNext();)
        {
            Object object = iterator.next();
            if (object instanceof Application)
              ((Application) object).hasChanged(componentsToRefresh);
        }
        
    }

    public void refresh()
    {
        // Restarts the whole server on a new thread with this reason. The caller's ThreadState is
        // handed to the handler, and this method returns at once.
        String reason = "change in server.xml. Reinitializing server";

        m_logger.log(Level.FINE, "Detected change in server's configuration. Restarting the server.");
        ThreadState threadStateOfThreadCallingRestart = ThreadState.getCurrentState();

        Runnable restartHandle =
                new ApplicationServerShutdownHandler(this, true, false, reason,
                threadStateOfThreadCallingRestart);
        ApplicationServerThread thread =
                new ApplicationServerThread(null, restartHandle, "restartHandle", 0L);

        thread.start();
    }

    /** Refreshes the global web application configuration and the web
     * application configurations of the default and deployed applications.
     */
    public void flushWebConfigs() {
        // Refresh config object first
        config.flushGlobalWebAppConfig();

        // The global config is flushed first, then the default application and each deployed
        // Application; placeholders are skipped.
        if (defaultApplication !=null) {
          defaultApplication.flushWebAppConfigs();
        }
        ArrayList applicationsList = null;
        boolean obtainedValidApplicationsList = false;
        while(obtainedValidApplicationsList == false)
        {
            try
            {
                applicationsList = new ArrayList(applications.values());
                obtainedValidApplicationsList = true;
            }
            catch(ConcurrentModificationException e)
            {
                //Keep trying, you'll get there!
            }
        }
        for (Iterator iterator = applicationsList.iterator(); iterator.hasNext();){
            Object object = iterator.next();
            if (object instanceof Application)
              ((Application)object).flushWebAppConfigs();
        }
    }

    private String validateCheckForUpdateInput(String checkForUpdates)
    {
        // Known values pass in any case; in iAS mode the exact string "all" becomes
        // adminClientOnly. Unknown values become adminClientOnly under iAS and all otherwise.
        // Examples: "bogus" standalone gives all; "none" under iAS stays none.
        boolean iasMode = ServerProperties.getRunningInIAS();
        if(checkForUpdates.equalsIgnoreCase(UPDATES_VIA_ALL_MODES) ||
           checkForUpdates.equalsIgnoreCase(UPDATES_NONE) ||
           checkForUpdates.equalsIgnoreCase(UPDATES_VIA_ADMIN_CLIENT_REQUESTS))
        {
            // Uses equals, so only the exact lower-case "all" is changed here.
            if(iasMode && checkForUpdates.equals(UPDATES_VIA_ALL_MODES))
            {
                ServerMessages.infoCheckForUpdatesIASSetting();
                checkForUpdates = ApplicationServer.UPDATES_VIA_ADMIN_CLIENT_REQUESTS;
            }
            return checkForUpdates;
        }
        //What if a bogus / garbage value was provided?
        if(iasMode)
        {
            ServerMessages.infoCheckForUpdatesIASSetting();
            checkForUpdates = ApplicationServer.UPDATES_VIA_ADMIN_CLIENT_REQUESTS;
        }
        else
        {
            ServerMessages.infoCheckForUpdatesStandaloneSetting();
            checkForUpdates = ApplicationServer.UPDATES_VIA_ALL_MODES;
        }
        return checkForUpdates;
	}

	/**
	 * Stores the whole server configuration, so shared-library edits made through the config
	 * survive a restart.
	 */
	public void persistConfigChange() throws IOException
	{
	    //Persist server.xml change
	    config.store();
	}

	/**
	 * Delegates to the configuration, so only configured libraries are considered, not system
	 * shared loaders.
	 */
	public boolean checkSharedLibraryExists(String libraryName, String libraryVersion)
	{
	    //This function returns true if the library is already exists
	    return config.checkSharedLibraryExists(libraryName, libraryVersion);
	}

	// overloaded method for the above function, checking the library name only
	public boolean checkSharedLibraryExists(String libraryName) {
	    return config.checkSharedLibraryExists(libraryName);
	}

    /**
     * Listeners receive the deploy and undeploy events that broadcastEvent sends.
     */
    public void registerApplicationServerEventsListener(ApplicationServerEventsListener listener) {
        eventsListeners.add(listener);
    }

    public boolean unregisterApplicationServerEventsListener(ApplicationServerEventsListener listener) {
        return eventsListeners.remove(listener);
    }

    // event 0: application deployed, event 1: application undeployed
    private void broadcastEvent(int event, String application) {
        // Listeners are called in registration order. Codes other than 0 and 1 notify nobody.
        for (int i = 0 ; i < eventsListeners.size(); i++) {
            if (event == 0)
                ((ApplicationServerEventsListener)eventsListeners.get(i)).applicationDeployed(application);
            else if (event == 1)
                ((ApplicationServerEventsListener)eventsListeners.get(i)).applicationUndeployed(application);
        }
    }

    public static void setApplicationServerAdministrator(ApplicationServerAdministrator admin) {
        // Both accessors check the caller first. The value is static, so it is shared by instances
        // and cleared by resetStaticDataMembers.
        OC4JSecurity.assertIsSafe();
        _admin = admin;
    }
    
    public static ApplicationServerAdministrator getApplicationServerAdministrator() {
        OC4JSecurity.assertIsSafe();
        return _admin;
    }
    public Application getSystemApplication(){
        return systemApplication;
    }
    
    public static String getSystemApplicationName()
    {
        return SYSTEM_APPLICATION_NAME;
    }
    
    public boolean isOperationAllowed(final String applicationName)
    {
    // Refuses operations on the system application. It requires the system application to exist
    // and a non-null name.
    return (!applicationName.equals(systemApplication.getName())); 
    
           
    }
    
    
    
    public String getGroupName(String applicationName)
      {
      // Scans running Applications for a case-insensitive name match and skips placeholders. The
      // cluster group name of the first match with a cluster config is returned, otherwise null.
      Iterator itr = applications.values().iterator();
      while (itr.hasNext())
        {
        Object obj = itr.next();
          
        if (obj instanceof Application)
          {
          Application app = (Application)obj;
          ApplicationConfig applicationConfig = app.getConfig();
          
          // A match without a cluster config does not end the scan.
          if (applicationName.equalsIgnoreCase(applicationConfig.getName()))
            {            
            JGroupConfig jConfig = applicationConfig.getClusterConfig();
            if (jConfig != null)
              return jConfig.getGroupName();    
            }          
          }
        }
      return null;
      }
    
    
    public void addApplicationToRuntime(String applicationName,
              java.util.Map params) throws DeployerException
      {
      try 
        {        
        // getApplication may activate a placeholder here. A null result is treated as a standalone
        // resource adapter, handled by RuntimeRarUpdater.
        Application app = getApplication(applicationName);
        if (app != null)
          {
          RuntimeApplicationUpdater updater = null;
          updater = new RuntimeApplicationUpdater(applicationName, params);
          updater.addApplicationToRuntime();
          }
        else
          {
          // Reached for names that have no application, including unknown names.
          RuntimeRarUpdater updater = new RuntimeRarUpdater(applicationName, params);
          updater.addGlobalRarToRuntime();
          }
        }
      catch (InstantiationException e)
        {
        throw new DeployerException(e);
        }
      }
    
    public void removeApplicationFromRuntime(String applicationName) 
    throws DeployerException
      {
      try 
        {        
        // Same dispatch as addApplicationToRuntime: an application updater, or the RAR updater
        // when no application has the name.
        Application app = getApplication(applicationName);        
        if (app != null)
          {
          RuntimeApplicationUpdater updater = new RuntimeApplicationUpdater(applicationName);
          updater.removeApplicationFromRuntime();
          }
        else
          {
          RuntimeRarUpdater updater = new RuntimeRarUpdater(applicationName);
          updater.removeGlobalRarFromRuntime();
          }
        }
      catch (InstantiationException e)
        {
        throw new DeployerException(e);
        }      
      }

    public Collection getActiveApplications()
      {
      // Returns a new list with the default application first, then each running deployed
      // Application in map order. The system application and placeholders are excluded.
      Lock destroyLock = getDestroyLock().readLock();
      destroyLock.lock();
      try
        {
        synchronized (this)
          {
          ArrayList apps = new ArrayList();
          // A missing default application or a map cleared by destroy simply gives a shorter list.
          if (defaultApplication != null)
            apps.add(defaultApplication);

          if (applications != null)
            {
            Iterator itr = applications.values().iterator();

            while (itr.hasNext())
              {
              Object obj = itr.next();

              if (obj instanceof Application)
                apps.add(obj);
              }

            }

          return apps;
          }
        }
      finally
        {
        destroyLock.unlock();
        }
      }

  public java.util.Properties getPersistentProperties() 
    {
    // Reads the file at propPath on every call. A missing file or any read error gives null, and
    // so does a null propPath.
    if (propPath != null) 
      {
      // The propPath string serves as the monitor for all four persistent-property methods, so
      // their reads and rewrites do not interleave.
      synchronized(propPath) 
        {        
        try
          {
          Properties properties = new Properties();
          FileInputStream strm = new FileInputStream(propPath);
          try
            {
            properties.load(strm);
            }
          finally
            {
            strm.close();
            }
          return properties;        
          }
        catch (Exception ex){}
        }
      }
    return null;    
    }
    
  public String getPersistentProperty(String name) 
    {    
    // Re-reads the whole file for a single lookup. Any error, including a missing file, gives
    // null.
    if (propPath != null && name != null) 
      {
      synchronized(propPath) 
        {
        try
          {
          Properties properties = new Properties();
          FileInputStream strm = new FileInputStream(propPath);
          properties.load(strm);
          strm.close();
          return properties.getProperty(name);
          }            
        catch (Exception ex){}    
        }
      }
    return null;    
    }
    
  public void setPersistentProperty(String name, String value) 
    {    
    // Read-modify-write of the whole file. A missing file fails the read, so nothing is written
    // and the property is not created. Errors are ignored, and null arguments do nothing.
    if (propPath != null && name != null && value != null) 
      {
      synchronized(propPath) 
        {
          try
            {        
            Properties properties = new Properties();    
            // The file is read completely and closed before it is reopened for writing, because
            // the output stream truncates it.
            FileInputStream inStrm = new FileInputStream(propPath);
            try
              {
              properties.load(inStrm);
              }
            finally
              {
              inStrm.close();
              }
            properties.setProperty(name, value);
            FileOutputStream outStrm = new FileOutputStream(propPath);
            try
              {
              properties.store(outStrm, "");
              }
            finally
              {
              outStrm.close();
              }
            }
         catch (Exception ex) {}                        
        }
      }    
    }
  
  public void removePersistentProperty(String name) 
    {
    // Same read-modify-write as setPersistentProperty. Removing an absent name still rewrites the
    // file.
    if (propPath != null && name != null) 
      {
      synchronized(propPath) 
        {
        try
          {        
          Properties properties = new Properties();    
          FileInputStream inStrm = new FileInputStream(propPath);
          properties.load(inStrm);        
          inStrm.close();            
          properties.remove(name);
          FileOutputStream outStrm = new FileOutputStream(propPath);
          properties.store(outStrm, "");
          outStrm.close();                    
          }
        catch (Exception ex) {}                    
        }
      }    
    }
    
    public void addWebSite(String name, String protocol, int port, String keystorePath, String keystorePassword, String sslProvider) throws IOException, InstantiationException{
        // Requires the HTTP server to exist. The new site's settings are passed through unchanged.
        httpServer.addWebsite(name, protocol, port, keystorePath, keystorePassword, sslProvider);
    }

    public ReentrantReadWriteLock getDestroyLock(){
        // The same lock object serves for the server's whole life.
        return this.destroyRwl;
    }

    // stop the task manager and clean up its data
    private void cleanupTaskManager(){
        // Unlike the plain stop used in destroy and setConfig, stopAndCleanUp also clears the
        // manager's data.
        if (taskManager != null)
        {
            ServerMessages.infoTaskManagerStopping();
            taskManager.stopAndCleanUp();
            ServerMessages.infoTaskManagerStopped();
        }
    }

    /**
     * Turns a missing class into NoClassDefFoundError carrying the ClassNotFoundException, so the
     * lazy Class caches can be filled in expressions without checked exceptions.
     */
    static Class classForName(final java.lang.String className) {
        try {
            return Class.forName(className);
        } catch (java.lang.ClassNotFoundException ex) {
            // initCause returns Throwable, hence the cast back to NoClassDefFoundError before
            // throwing.
            throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(ex);
        }
    }

    /**
     * setSecurityProperties strips this prefix from system property names to get security property
     * names.
     */
    private static final String SECURITY_PROPERTY_PREFIX = "oracle.oc4j.security.property.";
    /**
     * Must stay equal to the prefix's length, because setSecurityProperties cuts names at this
     * index.
     */
    private static final int SECURITY_PROPERTY_PREFIX_LENGTH = "oracle.oc4j.security.property.".length();
    /**
     * Set by the constructor. True makes setConfig add a security layer, which installs the
     * server's security manager.
     */
    private boolean secure;
    /**
     * Built by initSecurityManager. It is also the monitor that addSecurityLayer and
     * removeSecurityLayer use.
     */
    protected ApplicationServerSecurityManager securityManager;
    protected SecurityManager originalSecurityManager;
    /**
     * Number of addSecurityLayer calls not yet matched by removeSecurityLayer.
     */
    protected int                                securityLayers;
    public ByteStringCache                       byteStringCache = new ByteStringCache();
    /**
     * Assigned in the constructor and replaced by setConfig. Most lifecycle steps read it, and
     * applicationExists synchronizes on it.
     */
    ApplicationServerConfig config;

    /**
     * Taken from the config's node id in setConfig and passed to the transaction manager.
     */
    private long clusterID;
    public int clusterPort;

    /**
     * Created lazily by getCompiler under compilerLock.
     */
    private LinkedCompiler compiler;

    /**
     * True from construction. destroy sets it false partway through and uses it to return early on
     * later calls.
     */
    private boolean alive = true;
    protected boolean adminBound;

    /**
     * Created in setConfig, started only at its end, and stopped by destroy.
     */
    protected TaskManager                        taskManager       = null;
    protected ThreadGroup                        systemThreadGroup = null;
    protected ThreadGroup                        requestThreadGroup = null;
    protected ThreadGroup                        cxThreadGroup = null;
    protected ThreadGroup                        rmiRequestThreadGroup = null;
    protected ThreadPool                         systemThreadPool  = null;
    protected ThreadPool                         requestThreadPool = null;
    protected ThreadPool                         cxThreadPool = null;
    protected ThreadPool                         rmiRequestThreadPool = null;
    /**
     * Pool name to holder, filled by getCustomThreadPool and destroyed in destroyThreadPools.
     * Hashtable makes each get and put synchronized.
     */
    private Hashtable                            customThreadPools =
            new Hashtable();
    private Application defaultApplication;
    protected BootstrapContext bootstrapContext = null;
    /**
     * Deployed applications by name. Values are running Application objects or
     * ApplicationConfigReference placeholders for lazy or unconfigured ones. The system and
     * default applications are held in separate fields. destroyApplications sets this field to
     * null.
     */
    private NotifyingMap        applications =
            new NotifyingMap();
    public int[]                       memoryUsage = new int[1200];
    public int                         memoryUsagePos;
    public int                         memoryUsageLength;

    private int  verbosityLevel;
    /**
     * Set by setupTransactioning through setTM. It is shut down in destroy and read by
     * getTransactionManager and getTM.
     */
    private ApplicationServerTransactionManager m_tm;

    /**
     * Created or destroyed in initializeHttp according to the HTTP config, and destroyed and
     * nulled in destroy.
     */
    protected HttpServer                         httpServer;
    protected com.dorbevel.server.jms.JMSServer              jmsServer;
    
/**
 * The newer JMS server, used instead of jmsServer when useNewJMSServer is true.
 */
protected oracle.j2ee.jms.oc4j.v1.JMSServer jmsServer2;
          protected RMIServer                          rmiServer;
    /**
     * Second RMI server, created in iAS mode when the configured address is not the wildcard. It
     * gets the same configuration and publications as rmiServer.
     */
    protected RMIServer                          localRmiServer;
    /**
     * True while destroy runs, from the first RMI stop until near its end, so callers can tell
     * that RMI shutdown is under way.
     */
    private boolean isInRMIServerShutdownStarted = false;
    /**
     * The thread registered by addShutdownHandler, or null once destroy has removed it or when
     * hooks are skipped.
     */
    private Thread                                 shutdownHook;
    /**
     * Set true by setConfig after all subsystems have started, just before the task manager
     * starts.
     */
    private boolean initialized;

    /**
     * Set by the post-deploy startup pass. Both passes check it, so startup classes run in the
     * first setConfig alone.
     */
    protected boolean                            executedStartupClasses = false;

    /* Directory for auto-deployed applications. */
    public java.io.File                     autoDeploymentDirectory;

    // Whether container services are started and stopped by this server.
    boolean enableServices = true;

    //set to positive value to avoid change monitoring when hot-deployment is ongoing.
    private int deploymentLayers;
    /**
     * Created with the transaction manager. recoverBottomUp reads it.
     */
    private BottomUpQueryCOR bottomUpCOR;
    /**
     * Either a PolicyClassLoader over the init libraries or the system loader. destroyClassLoaders
     * closes it only in the first case.
     */
    private java.lang.ClassLoader libraryClassLoader;
    /**
     * Loaders created by initSharedLibraries and instantiateSharedLibrary, closed in list order by
     * destroyClassLoaders.
     */
    private java.util.List sharedLibraries;
    /**
     * Reused across update cycles under checkForUpdatesLock and emptied after each cycle.
     */
    private ArrayList componentsToRefresh;
    /**
     * One of the three UPDATES_ values after validation, as stored by setCheckForUpdatesMode.
     */
    private String checkForUpdatesMode;
    public  static final String UPDATES_VIA_ADMIN_CLIENT_REQUESTS = "adminClientOnly";
    public  static final String UPDATES_VIA_ALL_MODES             = "all";
    public  static final String UPDATES_NONE                      = "none";

    /**
     * Read by setupTransactioning and handed to the recovery manager in
     * initializeDefaultApplication.
     */
    private RecoveringTransactionInfo m_recoveringTransactionInfo;
    /**
     * Set by setApplicationServerAdministrator and cleared by resetStaticDataMembers.
     */
    private static ApplicationServerAdministrator _admin = null;
    /**
     * Static, so it is shared by instances until resetStaticDataMembers clears it. Many accessors
     * dereference it and require a started server.
     */
    private static Application systemApplication;
    private static final String SYSTEM_APPLICATION_NAME = "system";
    /**
     * Set at the end of setConfig whatever the outcome. isReady reads it.
     */
    private boolean ready_ = false;

    /**
     * Path of the persistent properties file, from the config in the constructor. The
     * persistent-property methods also lock on it.
     */
    private String propPath = null;

    /**
     * Initializing the logger also fills the applicationServerClass cache through classForName.
     */
    private static Logger m_logger = TraceLogger.getLogger(applicationServerClass == null? (applicationServerClass = classForName("com.dorbevel.server.ApplicationServer")):applicationServerClass);

    /**
     * Created in initRestartHandler and started by start().
     */
    private Thread restartThread;
    
    /**
     * Whether the event thread checker is enabled.
     */   
    private static boolean eventChecker = false;
     
    /**
     * The message the shutdown hook passes to destroy, which prints the terminate notice for it.
     */
    private static final String JVM_TERMINATE = "JVM termination";

    /**
     * Serializes update cycles in doCheckForUpdates, so componentsToRefresh is used by one cycle
     * at a time.
     */
    private final Object checkForUpdatesLock = new Object();

    /**
     * Registration order is the order in which broadcastEvent notifies listeners.
     */
    private List eventsListeners = new ArrayList();

    static
    {
        // runs after the logger is set up
        initSystemProperties();
    }

}
