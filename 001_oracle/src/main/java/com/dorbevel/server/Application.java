package com.dorbevel.server;

import EDU.oswego.cs.dl.util.concurrent.Callable;
import EDU.oswego.cs.dl.util.concurrent.CountDown;
import EDU.oswego.cs.dl.util.concurrent.SynchronizedInt;
import EDU.oswego.cs.dl.util.concurrent.TimedCallable;

import com.dorbevel.io.LastModifiedContainer;
import com.dorbevel.naming.ContextLocation;
import com.dorbevel.naming.ContextUtils;
import com.dorbevel.naming.archive.MemoryArchiveContext;
import com.dorbevel.security.User;
import com.dorbevel.security.UserManager;
import com.dorbevel.server.administration.ApplicationClientConnector;
import com.dorbevel.server.administration.ApplicationResourceFinder;
import com.dorbevel.server.administration.RemoteData;
import com.dorbevel.server.connector.ApplicationConnectionManager;
import com.dorbevel.server.connector.deployment.ConnectorArchive;
import com.dorbevel.server.deployment.ApplicationClientServerArchive;
import com.dorbevel.server.deployment.ClientModule;
import com.dorbevel.server.deployment.ConnectorModule;
import com.dorbevel.server.deployment.EnterpriseArchive;
import com.dorbevel.server.deployment.JMXMBeanDescriptor;
import com.dorbevel.server.deployment.MailSessionInfo;
import com.dorbevel.server.deployment.ResourceProvider;
import com.dorbevel.server.deployment.ResourceProviderDescriptor;
import com.dorbevel.server.deployment.SecurityRole;
import com.dorbevel.server.deployment.SecurityRoleContainer;
import com.dorbevel.server.deployment.WebModule;
import com.dorbevel.server.ejb.DataSourceConnectionContainer;
import com.dorbevel.server.ejb.EJBContainer;
import com.dorbevel.server.ejb.database.DatabaseSchema;
import com.dorbevel.server.ejb.persistence.PersistenceUnitManager;
import com.dorbevel.server.http.HttpApplication;
import com.dorbevel.server.http.HttpApplicationConfig;
import com.dorbevel.server.http.HttpApplicationReference;
import com.dorbevel.server.http.HttpServer;
import com.dorbevel.server.http.HttpSite;
import com.dorbevel.server.http.XMLHttpApplicationConfigContext;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;
import com.dorbevel.server.rmi.JndiNamespaceReplicationService;
import com.dorbevel.server.rmi.RMIContext;
import com.dorbevel.server.rmi.RMIServer;
import com.dorbevel.server.rmi.RMIServerContext;
import com.dorbevel.util.AttributeContainer;
import com.dorbevel.util.Destroyable;
import com.dorbevel.util.LoggerContext;
import com.dorbevel.util.LoggingDestroyable;
import com.dorbevel.util.OC4JProperties;
import com.dorbevel.util.OC4JProperty;
import com.dorbevel.util.ServerProperties;
import com.dorbevel.util.StringUtils;
import com.dorbevel.util.UserManagerUtils;
import com.dorbevel.xml.XMLUtils;
import com.oracle.bricks.Manager;
import com.oracle.bricks.SessionManagerFactory;
import com.oracle.bricks.j2ee.JGroupConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilePermission;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.rmi.RemoteException;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.Principal;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.mail.Session;
import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.NotificationFilterSupport;
import javax.management.ObjectName;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.resource.ResourceException;
import javax.sql.DataSource;

import oracle.classloader.ClassLoaderQuery;
import oracle.classloader.PolicyClassLoader;
import oracle.classloader.util.ArrayUtils;
import oracle.dms.console.NounFactoryIntf;
import oracle.dms.instrument.NounIntf;
import oracle.j2ee.connector.DeployedAdapter;
import oracle.j2ee.connector.ResourceAdapterWrapper;
import oracle.j2ee.resourceprovider.ResourceProviderDetail;
import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.admin.config.ApplicationServerConfig;
import oracle.oc4j.admin.internal.DeployerException;
import oracle.oc4j.admin.internal.Notifier;
import oracle.oc4j.admin.jmx.model.ModelMBeanProvider;
import oracle.oc4j.admin.jmx.server.Oc4jMBeanServerFactory;
import oracle.oc4j.admin.jmx.server.mbeans.model.ModelMBeanFactory;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.jmx.shared.util.ObjectNameFactory;
import oracle.oc4j.admin.jmx.shared.util.ObjectNameUtil;
import oracle.oc4j.admin.management.callbackinterfaces.AppClientModuleCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.J2EEApplicationCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.JavaMailResourceCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.OC4JWebModuleCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.ResourceAdapterModuleCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.WebModuleCallBackIf;
import oracle.oc4j.admin.management.mbeans.AppClientModule;
import oracle.oc4j.admin.management.mbeans.ClusteredApplication;
import oracle.oc4j.admin.management.mbeans.J2EEApplication;
import oracle.oc4j.admin.management.mbeans.J2EEServer;
import oracle.oc4j.admin.management.mbeans.JavaMailResource;
import oracle.oc4j.admin.management.mbeans.OC4JWebModule;
import oracle.oc4j.admin.management.mbeans.ResourceAdapterModule;
import oracle.oc4j.admin.management.mbeans.SecurityProviderManager;
import oracle.oc4j.admin.management.shared.SharedLibraryImport;
import oracle.oc4j.admin.management.util.CollectionModificationEvent;
import oracle.oc4j.admin.management.util.CollectionModificationListener;
import oracle.oc4j.admin.management.util.NotifyingMap;
import oracle.oc4j.hooks.ApplicationProtocol;
import oracle.oc4j.loader.config.ConfigurationConsumer;
import oracle.oc4j.loader.config.ConfigurationException;
import oracle.oc4j.loader.config.ImportSharedLibraryType;
import oracle.oc4j.loader.config.ImportedSharedLibrariesType;
import oracle.oc4j.loader.config.xml.ImportSharedLibraryElement;
import oracle.oc4j.loader.config.xml.ImportedSharedLibrariesElement;
import oracle.oc4j.security.SecurityUtil;
import oracle.oc4j.security.acc.JaccWrapper;
import oracle.oc4j.sql.DataSourceConnectionPool;
import oracle.oc4j.sql.DataSourceException;
import oracle.oc4j.sql.ManagedDataSource;
import oracle.oc4j.sql.config.ConnectionFactoryConfig;
import oracle.oc4j.sql.config.ConnectionPoolConfig;
import oracle.oc4j.sql.config.DataSourceBaseConfig;
import oracle.oc4j.sql.config.DataSourceConfigException;
import oracle.oc4j.sql.config.DataSourceConfigUtils;
import oracle.oc4j.sql.config.DataSourcesConfig;
import oracle.oc4j.sql.config.ManagedDataSourceConfig;
import oracle.oc4j.sql.config.NativeDataSourceConfig;
import oracle.oc4j.sql.config.PropertyConfig;
import oracle.oc4j.sql.mbean.ConnectionPoolJDBCResource;
import oracle.oc4j.sql.mbean.ConnectionPoolJDBCResourceCallBackImpl;
import oracle.oc4j.sql.mbean.ManagedJDBCDataSource;
import oracle.oc4j.sql.mbean.ManagedJDBCDataSourceCallBackImpl;
import oracle.oc4j.sql.mbean.NativeJDBCDataSource;
import oracle.oc4j.sql.mbean.NativeJDBCDataSourceCallBackImpl;
import oracle.oc4j.sql.spi.ManagedConnectionFactoryImpl;
import oracle.oc4j.sql.spi.ResourceAdapterImpl;
import oracle.oc4j.transport.TransportManager;
import oracle.oc4j.util.FileUtils;
import oracle.security.jazn.jmx.SecurityProviderCallbackIf;
import oracle.security.jazn.oc4j.JAZNUserManager;

public class Application extends ServerBase
        implements ApplicationClientConnector, LoggerContext, J2EEApplicationCallBackIf,
        ExecutionContext, Refreshable {

    /**
     * Name of the metric rules entry in the deployment context; getmetricRulesDescriptor looks up
     * the same literal rather than this constant.
     */
    public static final String DeploymentMetricRulesDescriptorPath = "metric-rules.xml";

    private static Logger m_logger =
            TraceLogger.getLogger(Application.class);

    /**
     * One schema shared by every application in the process, created lazily with the name
     * "Default" and returned by getDatabaseSchema whenever building a schema from a data source
     * container fails.
     */
    private static DatabaseSchema defaultSchema = null;

    /**
     * Root metrics noun shared by all applications; getJ2eeNoun creates it on first use and leaves
     * it null while the server offers no noun factory, so creation is tried again on later calls.
     */
    private static NounIntf j2eeNoun;

    /**
     * Read after state initialization in setConfig: the value 2 makes this application take its
     * parent's user manager instead of keeping its own.
     */
    private int userDelegationType;

    private String name;
    /**
     * Null for a top-level application. A null parent changes several paths: the J2EE application
     * MBean gets a restricted callback, the default mail session properties are applied, and
     * getDatabaseSchema has nowhere to defer to.
     */
    private Application parent;
    /**
     * Replaced on every setConfig and set early by preInit; most accessors assume it is non-null
     * and cast it to EnterpriseArchive or ServerComponent where they need those views.
     */
    protected ApplicationConfig config;
    private ApplicationServer server;
    /**
     * HTTP application configs of the web modules, rebuilt from scratch by initHttp on every
     * setConfig; initRoleMapping and flushPropDD walk it afterwards and cast each entry to
     * HttpApplicationDescriptor.
     */
    protected Collection configs;

    /**
     * Cache of web module configs keyed by module name, guarded by webApplicationConfigsLock.
     * Created on demand by getHttpApplicationConfig together with a listener, so each put
     * registers the module's MBeans and each remove unregisters them; flushWebAppConfigs and
     * destroy set it back to null.
     */
    private NotifyingMap webApplicationConfigs;
    /**
     * Set once, at the start of destroy, so repeated destroy calls and stopForceful on a destroyed
     * instance return at once.
     */
    private boolean destroyed;

    /**
     * Mail sessions last handed to setMailSessions; that method unbinds the locations held here
     * before binding a new list.
     */
    protected List mailSessions;

    /**
     * Child applications, created by the first addChild. Guarded by this object's monitor;
     * stopForceful and stopOrStartAllChildApplications copy it to an array under the monitor and
     * work on the copy outside it.
     */
    protected List children;

    private Object deployedJEMApplication;

    /**
     * Names that getJar has matched as a whole token in some client module's manifest Class-Path;
     * later requests for these names skip the manifest scan. Created lazily under this object's
     * monitor.
     */
    private List verifiedClientFriendJars;

    /**
     * Naming context of the application, created in the constructor before the RMI contexts are
     * attached to it; mail sessions are bound into it and destroyContextObject removes entries
     * from it.
     */
    private ApplicationContext context;
    private UserManager userManager;
    // 0 starting, 1 running, 2 stopping, 3 stopped, 4 failed
    private volatile int state_;
    /**
     * Server-level entry for this application: its name, default-application flag, persisted start
     * flag, routing id and IIOP flag. initRMIContext and isDefaultApplication accept a null
     * reference; isStarted, setStart and the routing accessors dereference it directly.
     */
    private ApplicationConfigReference _applicationConfigReference;

    /**
     * Notifier used by initHttp's INITIALIZE_BEGINS and INITIALIZE_ENDS messages through
     * sendNotification; it is independent of the notifier passed to setConfig and may stay null,
     * in which case nothing is sent.
     */
    private Notifier _notifier;
    /**
     * Created with new String so the lock is a distinct object rather than an interned literal
     * that unrelated code locking on the same text would share.
     */
    private final String webApplicationConfigsLock;

    /**
     * Guards the lazy creation in getNamespaceAccessController.
     */
    private final Object namespaceAccessControllerLock = new Object();
    /**
     * Built from the config on first request; doStop nulls it so the next request after a restart
     * builds one from the new config and user manager.
     */
    private NamespaceAccessController namespaceAccessController;
    /**
     * Application MBean registered by addJ2EEApplicationMBean; setConfig and doStop report
     * running, failed and stopping to it when it is set, and destroy drops it.
     */
    private J2EEApplication j2eeApplicationMBean_ = null;
    /**
     * Object names of user MBeans registered in the shared "default" domain. The
     * application-domain pattern in removeUserApplicationMBeans does not match them, so that
     * method unregisters them from this set; registerApplicationMBeans replaces the set on each
     * call.
     */
    private Set registeredSharedUserMBeans_ = null;
    /**
     * Cached per-application metrics noun; see getApplicationNoun().
     */
    private NounIntf appNoun;

    private boolean defaultApplication;
    /**
     * Current state object, which does the work that depends on whether the application runs.
     * Every transition installs a new ApplicationStateRunning or ApplicationStateStopped; normal
     * transitions pass the previous shared data on, while failure and forceful stops pass null.
     */
    private ApplicationState appState;
    /**
     * Components taking part in the current stop: doStop fills it, gives the live list to each
     * component's componentStop and waits on it until it is empty, so a stopping component must
     * remove itself and notify the list.
     */
    private ArrayList appComponentList = new ArrayList();
    /**
     * Serializes whole start, stop, restart and update sequences, while the short state checks use
     * this object's monitor. It is a plain Java monitor, so a thread holding it can enter it
     * again, as restartRecursive does through startRecursive.
     */
    private final Object stateMgmtLock = new Object();
    /**
     * Native data source configs keyed by data source name;
     * getNativeDataSourceConfigForJNDILocation finds one by JNDI name through a linear scan of the
     * values.
     */
    private HashMap m_nativeDataSourceConfigs = new HashMap();
    /**
     * Managed data source configs keyed by data source name;
     * removeManagedDataSourceAndConnectionPool looks them up by that name, getDatabaseSchema by
     * JNDI location through a scan, and doStop clears the map.
     */
    private HashMap m_managedDataSourceConfigs = new HashMap();
    /**
     * Connector archive whose connection managers hold the data source connection factories;
     * getManagedConnectionFactory and removeManagedDataSourceAndConnectionPool read it.
     */
    private ConnectorArchive m_dataSourceConnectorArchive = null;
    /**
     * In dev-test mode getEJBContainer returns mockEjbContainer instead of the state object's
     * container; both are set together by setDevTestParameters.
     */
    private boolean devtestMode = false;
    private EJBContainer mockEjbContainer;

    /**
     * Starts at -1 and setConfig adds one per call, so the first configuration is generation 0.
     * addJ2EEApplicationMBean registers the application MBean only at generation 0 or below; later
     * generations re-register just the user MBeans.
     */
    private int generationNumber = -1;
    /**
     * Built on first use by initAttributeTypeMap and not changed after.
     */
    private HashMap attributeTypeMap = null;

    /**
     * Parameter keys for stop(Map); getStopTimeout and getStopMode use the same literals directly.
     */
    private static final String TIMEOUT = "timeout";
    private static final String FORCE = "graceful";
    private int timeout = 30;
    private boolean graceful = true;

    /**
     * Writes go straight into the shared property table, tagged with this application's name so
     * removeAppProperties can find them on stop.
     */
    private ApplicationProperties applicationProperties = new ApplicationProperties();

    public static final String MetricRulesDescriptorPath =
            "META-INF/metricservice/metric-rules.xml";

    /**
     * Stop timeout in milliseconds, 5000 by default. stop(int, boolean) sets it from seconds, e.g.
     * 30 becomes 30000, and stopForceful lowers it to 10; each change installs a new
     * SynchronizedInt instead of setting the old one.
     */
    private SynchronizedInt stopTimeout = new SynchronizedInt(5000);

    /**
     * Kinds of change hasChanged can record for refresh: APPLICATION_CHANGED reloads the config
     * and restarts, ARCHIVE_DESCRIPTORS_CHANGED also unpacks the archive again, NO_CHANGE makes
     * refresh do nothing.
     */
    private static final int APPLICATION_CHANGED = 0;
    private static final int ARCHIVE_DESCRIPTORS_CHANGED = 1;
    private static final int NO_CHANGE = -1;
    /**
     * Starts at NO_CHANGE; only hasChanged writes it.
     */
    private int refreshState = NO_CHANGE;

    /**
     * Creates the application in stopped state 3 with an empty stopped-state object; configuration
     * and start come later through setConfig or doStart. The instance joins its parent's child
     * list here, before it has a config, and when a server is given its naming context is attached
     * to the RMI server contexts at once.
     */
    public Application(ApplicationServer server, Application parent,
            ApplicationConfigReference applicationConfigReference) throws InstantiationException {
        this.server = server;
        this.parent = parent;
        // Must exist before initRMIContext, which links this context into the RMI server contexts.
        this.context = ApplicationContext.createApplicationContext(this);
        this.webApplicationConfigsLock = new String("webApplicationConfigs lock");
        this._applicationConfigReference = applicationConfigReference;
        // The stopped state carries no shared data yet; setConfig later hands whatever it holds to
        // the running state.
        this.appState = new ApplicationStateStopped(this, null, 3);
        this.state_ = 3;

        if (parent != null) {
            m_logger.fine("Adding application to parent: " + parent.getName() + "'s list");
            // The parent learns of the child right away, so a later stop or start of the parent
            // already includes this instance.
            parent.addChild(this);
        }

        if (server != null) {
            // A null server skips all RMI wiring.
            initRMIContext();
        }
    }

    /**
     * Links this application's naming context to its server context on the remote RMI server,
     * publishing remote servers there, and on the local RMI server, where only the application
     * context is set. Either server may be absent.
     */
    private void initRMIContext() throws InstantiationException {
        String applicationName;

        // The default application is mapped to the null application name and any other to its
        // configured name; with no reference at all the name is null as well.
        if ((this._applicationConfigReference != null) &&
                this._applicationConfigReference.isDefaultApplication()) {
            applicationName = null;
        } else {
            applicationName = this._applicationConfigReference != null ?
                    this._applicationConfigReference.getName() : null;
        }

        RMIServer rmiServer = this.server.getRMIServer();

        if (rmiServer != null) {
            setupRMIContext(rmiServer.getServerContext(applicationName, true), this);
        }

        RMIServer localRmiServer = this.server.getLocalRmiServer();

        if ((localRmiServer != null) &&
                (localRmiServer.getServerContext(applicationName, true) != null)) {
            localRmiServer.getServerContext(applicationName, true).
                    setApplicationContext(this.context);
        }
    }

    /**
     * Links the application context and the RMI server context in both directions, then publishes
     * the application's remote servers on the remote RMI server with a resource finder for this
     * application. A null context does nothing; a NamingException becomes an
     * InstantiationException carrying only the exception's text.
     */
    private void setupRMIContext(RMIServerContext rmiContext, Application application)
            throws InstantiationException {
        try {
            if (rmiContext != null) {
                this.context.setRMIContext(rmiContext);
                rmiContext.setApplicationContext(this.context);

                this.server.getRMIServer().publishRemoteServers(rmiContext,
                        new ApplicationResourceFinder(application), application);
            }

            return;
        }

        catch (NamingException e) {
            throw new InstantiationException(
                    new StringBuffer().append("Error setting up the application RMI context:").
                            append(e).toString());
        }
    }

    /**
     * Returns the namespace access controller built from the current config with this
     * application's user manager. The unlocked first check keeps the common path cheap; the second
     * check under the lock keeps two threads from both building a controller.
     */
    public NamespaceAccessController getNamespaceAccessController() {
        if (this.namespaceAccessController == null) {
            synchronized (this.namespaceAccessControllerLock) {
                if (this.namespaceAccessController == null) {
                    NamespaceAccessController nsac = this.config.getNamespaceAccessController();

                    // The user manager is read at creation time only; a different user manager
                    // takes effect after doStop clears the cached controller.
                    nsac.setUserManager(getUserManager());

                    this.namespaceAccessController = nsac;
                }
            }
        }

        return this.namespaceAccessController;
    }

    /**
     * The shorter overloads all funnel into the synchronized four-argument form, with no notifier
     * and ignoreStartFlag false unless given.
     */
    public void setConfig(ApplicationConfig config) throws InstantiationException {
        setConfig(config, null, false);
    }

    public void setConfig(ApplicationConfig config, boolean ignoreStartFlag)
            throws InstantiationException {
        setConfig(config, null, ignoreStartFlag);
    }

    public void setConfig(ApplicationConfig config, Notifier notifier) throws InstantiationException {
        setConfig(config, notifier, false);
    }

    /**
     * Configures and brings up the application from config and moves it to running state 1. If the
     * stored start flag is off and ignoreStartFlag is false, the application is initialized and
     * then stopped again. Any Throwable during initialization leaves it in failed state 4 after
     * clean-up and is rethrown as an InstantiationException with the cause attached. Progress goes
     * to the given notifier when there is one, otherwise to the log.
     */
    public synchronized void setConfig(ApplicationConfig config, Notifier notifier,
            boolean ignoreStartFlag) throws InstantiationException

    {
        // Notification parameters: the new config's name, used for every message this call sends.
        String[] params = {
                config.getName()};
        // Counts every call, including ones that later fail.
        this.generationNumber += 1;

        // Only a configured instance in state 1 is stopped first; a starting, stopped or failed
        // one is reconfigured directly, and doStart sets state 0 before calling here, so that path
        // never stops.
        if ((this.config != null) && (this.state_ == 1)) {
            if (notifier != null) {
                notifier.sendNotification("STOPPING_APPLICATION", params);
            } else {
                m_logger.warning(
                        new StringBuffer().append(
                                "setConfig is being called on a running instance of application: ").
                                append(config.getName()).
                                append(". Stopping it first").
                                toString());
            }

            doStop();

            if (notifier != null) {
                notifier.sendNotification("STOPPED_APPLICATION", params);
            } else {
                ServerMessages.infoApplicationStopped(this.name);
            }
        }

        if (notifier != null) {
            notifier.sendNotification("STARTING_APPLICATION", params);
        }

        // The new running state inherits the shared data of the state object current at this
        // point, so data kept across transitions survives the restart.
        ApplicationState currentState = this.appState;

        this.state_ = 0;
        this.appState = new ApplicationStateRunning(this, currentState.getSharedData());

        // Name and config are taken from the new config before any hook runs, so hooks, logs and
        // notifications below see the new name.
        this.name = config.getName();

        super.setConfig(config);

        this.config = config;

        // The logger is given this application as context for its messages.
        if (this.logger != null) {
            this.logger.setContext(this);
        }
        // Add the config file properties to the application properties.
        Properties properties = config.getProperties();

        // Each config property is also published to the shared property table under this
        // application's name, so removeAppProperties can withdraw it on stop.
        if (properties != null) {
            Iterator it = properties.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                OC4JProperty oc4jProperty = new OC4JProperty((String) entry.getKey(),
                        (String) entry.getValue(), (String) entry.getValue(), "String", this.name,
                        false);
                this.applicationProperties.setProperty(oc4jProperty);
            }
        }

        try {
            // PRE_INIT fires before the server extensions' preInitApplication, and both run before
            // state initialization.
            ApplicationProtocol.PRE_INIT_APPLICATION.fire(config, this);
            serverExtentionPreInitApplication();
            boolean oldValueForGlobalLookup = RMIContext.isGlobalJNDILookupEnabled();
            // disable the global JNDI lookup while the application initializes
            RMIContext.setGlobalJNDILookupEnabled(false);
            // The finally restores the previous global lookup flag even when initialization
            // throws, so a failed application does not leave global JNDI lookups off for the whole
            // server.
            try {
                this.appState.initializeApplication(config, notifier);
            } finally {
                RMIContext.setGlobalJNDILookupEnabled(oldValueForGlobalLookup);
            }

            // Type 2 shares the parent's user manager, replacing whatever state initialization
            // set; this needs a parent.
            if (this.userDelegationType == 2) {
                this.userManager = this.parent.getUserManager();
            }

            setDefaultMailSessionProperties(config);
            serverExtentionPostInitApplication();

            // initHttp fills configs, which initRoleMapping and flushPropDD then walk, so this
            // order must hold.
            initHttp();

            initRoleMapping();
            // The setConfig notifier reaches flushPropDD, while initHttp reports through the
            // notifier set by setNotifier.
            flushPropDD(notifier);
            persistJACC();
            // The start time is recorded after HTTP, roles, descriptors and JACC are done, but
            // before the start flag check, so a flagged-off application also gets a start time.
            this.appState.recordApplicationStartTime();
            // Registration failures here are unchecked exceptions, so they too end in the failed
            // state below.
            addClusteredApplicationMBean(notifier);

            // With the start flag off the application is stopped again right after initialization.
            // doStop then sees state 0, so the pre-stop hook is skipped, and the return also skips
            // the RUNNING notification, the POST_INIT hook and the move to state 1.
            if ((ignoreStartFlag == false) && (isStarted() == false)) {
                doStop();

                return;
            }

        } catch (Throwable t) {
            // Failure path: every Throwable, including errors, turns the application into failed
            // state 4.
            if (notifier != null) {
                notifier.sendNotification("FAILED_APPLICATION", params);
            }

            if (this.j2eeApplicationMBean_ != null) {
                this.j2eeApplicationMBean_.reportFailed(t);
            }

            m_logger.log(Level.WARNING,
                    new StringBuffer().append("Application: ").
                            append(this.name).
                            append(" is in failed state as initialization failed. \n").
                            append(t).
                            toString());

            // Partial clean-up, not destroy: MBeans, HTTP applications, EJB container, state
            // objects and class loaders go, but the instance stays registered and can be started
            // again from state 4 through doStart.
            stateCleanUp(false);
            this.state_ = 4;
            // A fresh stopped state with no shared data; data from the failed run is not carried
            // over.
            this.appState = new ApplicationStateStopped(this, null, 4);

            // POST_INIT fires on failure too, so listeners see the end of every initialization
            // attempt and can tell the outcome from getstate.
            ApplicationProtocol.POST_INIT_APPLICATION.fire(config, this);

            InstantiationException ie =
                    new InstantiationException(
                            new StringBuffer().append("Application: ").
                                    append(this.name).
                                    append(" is in failed state as initialization failed").
                                    toString());

            // InstantiationException has no cause constructor, so the cause is attached with
            // initCause.
            ie.initCause(t);

            throw ie;
        }

        if (notifier != null) {
            notifier.sendNotification("RUNNING_APPLICATION", params);
        }

        // State 1 is set only after the RUNNING notification and before POST_INIT, so POST_INIT
        // handlers see a running application.
        this.state_ = 1;

        ApplicationProtocol.POST_INIT_APPLICATION.fire(config, this);

        if (this.j2eeApplicationMBean_ != null) {
            this.j2eeApplicationMBean_.reportRunning();
        }
    }

    void setState(int state) {
        this.state_ = state;
    }

    /**
     * Reads the persisted start flag from the server-level reference, not the runtime state;
     * getstate and isRunning report the runtime state. The reference must be non-null.
     */
    public boolean isStarted() {
        return this._applicationConfigReference.getStart();
    }

    public boolean isDefaultApplication() {
        if (this._applicationConfigReference != null) {
            return this._applicationConfigReference.isDefaultApplication();
        }
        return false;
    }

    /**
     * Delegated under this object's monitor, so it cannot interleave with the state object swaps
     * that setConfig and doStop make under the same monitor.
     */
    public void addConnector(ConnectorModule module, String moduleDeploymentPlan, Notifier notifier)
            throws InstantiationException {
        synchronized (this) {
            this.appState.addConnector(module, moduleDeploymentPlan, notifier);
        }
    }

    /**
     * The transport manager is looked up by this application's reference on each call.
     */
    public TransportManager getTransportManager() {
        return TransportManager.getInstance(this._applicationConfigReference);
    }

    public String getNonJtaJNDIName(String _dsName) {
        return this.appState.getNonJtaJNDIName(_dsName);
    }

    /**
     * Synchronized delegate to the current state object; a stopped state decides its own response.
     */
    public synchronized HttpApplication getHttpApplication(String name, String root, boolean share,
            long maxInactivityTime, boolean accessLog, HttpSite site, boolean forceLoad)
            throws InstantiationException

    {
        return this.appState.getHttpApplication(name, root, share, maxInactivityTime, accessLog,
                site, forceLoad);
    }

    /**
     * Returns the HTTP config of a named web module, or null when the config has no such module.
     * The first request builds it from the enterprise archive, the module path and the server's
     * default HTTP config and caches it by name; later requests reuse it until the cache is
     * flushed. The config must be an EnterpriseArchive.
     */
    public HttpApplicationConfig getHttpApplicationConfig(String name)
            throws InstantiationException

    {
        WebModule module = this.config.getWebApplication(name);

        if (module == null) {
            return null;
        }

        HttpApplicationConfig config;
        synchronized (this.webApplicationConfigsLock) {
            // The map and its listener are created together, so no put into the map bypasses the
            // MBean registration the listener does.
            if (this.webApplicationConfigs == null) {
                this.webApplicationConfigs = new NotifyingMap();
                this.webApplicationConfigs.addCollectionModificationListener(new 
                        WebModuleCollectionModificationListener());
            }

            HttpApplicationConfig hconfig =
                    (HttpApplicationConfig) this.webApplicationConfigs.get(name);

            if (hconfig == null) {
                hconfig = new XMLHttpApplicationConfigContext((EnterpriseArchive) this.config, name,
                        this.config.getURL(), module.getPath(),
                        this.server.getConfig().getDefaultHttpApplicationConfig(), null,
                        this.userManager, -1L, true, false, module.isSynthetic(),
                        module.getSyntheticDescriptor()).getConfiguration();

                ((HttpApplicationDescriptor) hconfig).setName(module.getName());

                // This put fires the listener's notifyAdd, which registers the web module MBeans
                // unless the module is synthetic; the stored value therefore has to implement both
                // web module callback interfaces.
                this.webApplicationConfigs.put(name, hconfig);
            }

            config = hconfig;
        }

        return config;
    }

    public UserManager getUserManager() {
        return this.userManager;
    }

    /**
     * Resets every non-null HTTP application the HTTP server holds for this application; the
     * server must have an HTTP server.
     */
    public void resetHttpApplications()

            throws InstantiationException

    {
        HttpServer httpServer = this.server.getHttpServer();

        List httpApplications = httpServer.getHttpApplicationsOf(this);

        Iterator iterator = httpApplications.iterator();

        while (iterator.hasNext()) {
            HttpApplication httpApplication = (HttpApplication) iterator.next();

            if (httpApplication != null) {
                httpApplication.reset();
            }
        }
    }

    public ApplicationServer getServer() {
        return this.server;
    }

    /**
     * The same as getServer.
     */
    public ApplicationServer getApplicationServer() {
        return getServer();
    }

    /**
     * Whether the application runs in a secure server, whose applications may not load the
     * server's own classes.
     */
    public boolean isSecure() {
        return this.server.isSecure();
    }

    /**
     * Delegates to the current state object; getLibraryClassLoader falls back to this while the
     * state has no beans loader.
     */
    public ClassLoader getParentClassLoader() {
        return this.appState.getParentClassLoader();
    }

    public String getClasspath() {
        return getClassPath();
    }

    /**
     * Computed from the beans class loader of the current state, so the path reflects what that
     * loader sees, not a stored setting.
     */
    public String getClassPath() {
        return ClassLoaderQuery.getClassPath(getBeansClassLoader());
    }

    public ClassLoader getClassLoader() {
        return this.appState.getClassLoader();
    }

    public PolicyClassLoader getBeansClassLoader() {
        return this.appState.getBeansClassLoader();
    }

    /**
     * The loader the application's libraries are loaded by: its own loader once it has one,
     * otherwise the parent application's (or the server's library loader).
     */
    public ClassLoader getLibraryClassLoader() {
        ClassLoader loader = getBeansClassLoader();
        return loader != null ? loader : getParentClassLoader();
    }

    /**
     * Starts an application client of this application as the given user. Only a running
     * application starts clients, and a client already running is not started again.
     */
    public void startClient(ClientModule module, User user)
            throws InstantiationException, IOException {
        this.appState.launchClient(module, user);
    }

    /**
     * The application's assembly packed as the bytes of an .ear archive.
     */
    public byte[] getDeployedArchive() throws NamingException, IOException {
        // An empty in-memory archive receives a full copy of the assembly context, then its data
        // is taken as bytes; the assembly context is only read.
        MemoryArchiveContext archive = new MemoryArchiveContext(new byte[0], false);
        ContextUtils.copy(this.config.getContext(), archive);
        return archive.getData().getBytes();
    }

    public Principal getCallerPrincipal() {
        return this.server.getCallerPrincipal();
    }

    public ApplicationContext getContext() {
        return this.context;
    }

    /**
     * Depth-first: children import the loader before this application. Only a running, non-default
     * application adds the shared library loader to its own class loader, passing its configured
     * imports and its root path.
     */
    public void importStandaloneAdapter(PolicyClassLoader sharedLibLoader)
            throws ConfigurationException

    {
        if (this.children != null) {
            Iterator iter = this.children.iterator();

            while (iter.hasNext()) {
                Application app = (Application) iter.next();

                app.importStandaloneAdapter(sharedLibLoader);
            }
        }

        // Default applications and applications not in state 1 are skipped here, but their
        // children were still handled above.
        if ((!isDefaultApplication()) && (isRunning())) {
            ImportedSharedLibrariesType importConfig =
                    this.config.getImportedSharedLibraries();

            ConfigurationConsumer.addImportedSharedLibraries(
                    (PolicyClassLoader) getClassLoader(), this.config.getURL().getPath(),
                    importConfig, new PolicyClassLoader[] {
                            sharedLibLoader});
        }
    }

    public String toString() {
        return new StringBuffer().append("application ").
                append(this.name).
                toString();
    }

    /**
     * Tears the application down once and ends in state 3. Runs server extension and protocol
     * hooks around stateCleanUp(true), closes the logger, detaches RMI contexts, flushes cached
     * web configs and leaves the parent's child list. The thread's context container is this
     * application for the whole teardown and is restored in the finally block even when a step
     * throws.
     */
    public synchronized void destroy(String reason) {
        // A second call returns at once; the synchronized method keeps two threads from both
        // passing this check.
        if (this.destroyed) {
            return;
        }

        // Stopping (2) during teardown; doStop and hasChanged treat the instance as stopping from
        // here.
        this.state_ = 2;

        if (ServerProperties.getApplicationServerDebug()) {
            m_logger.fine("Destroying application: " + getName());
        }

        // Code that reads the thread's context container during teardown, such as hooks and
        // clean-up, sees this application.
        ThreadState state = ThreadState.getCurrentState();
        ContextContainer previousContainer = state.contextContainer;

        try {
            state.contextContainer = this;

            // Marked before any teardown step, so a step that throws still leaves the instance
            // destroyed and later calls return early.
            this.destroyed = true;

            m_logger.finest("Updating JAZN configuration");
            // Login modules are removed from the system security provider before hooks and
            // clean-up run; this step swallows its own failures.
            updateJAZNConfiguration();

            if (ApplicationServer.serverExtensionProviders != null) {
                for (int i = 0; i < ApplicationServer.serverExtensionProviders.length; i++) {
                    ApplicationServer.serverExtensionProviders[i].
                            preDestroyApplication((AttributeContainer) this.config, this);
                }
            }

            ApplicationProtocol.PRE_DESTROY_APPLICATION.fire(this.config, this);

            // destroy=true is passed on to HTTP invalidation, unlike the failure and forceful
            // paths, which pass false.
            stateCleanUp(true);

            ApplicationProtocol.POST_DESTROY_APPLICATION.fire(this.config, this);

            if (ApplicationServer.serverExtensionProviders != null) {
                for (int i = 0; i < ApplicationServer.serverExtensionProviders.length; i++) {
                    ApplicationServer.serverExtensionProviders[i].
                            postDestroyApplication((AttributeContainer) this.config, this);
                }
            }

            if (this.logger != null) {
                this.logger.close();
                // Nulled after closing so later code that checks the logger does not use a closed
                // one.
                this.logger = null;
            }

            clearRMIContext();

            // The base class teardown runs after RMI detaching and before the web config flush.
            super.destroy(reason);

            // Flushing removes cached configs one by one, so the listener unregisters each web
            // module MBean before the map is dropped.
            flushWebAppConfigs();

            synchronized (this.webApplicationConfigsLock) {
                this.webApplicationConfigs = null;
            }

            if (this.parent != null) {
                m_logger.finest("removing application " + this.name + " from parent " +
                    this.parent.getName() + "'s list");

                this.parent.removeChild(this);
            }

            // State 3 only after every step succeeded; an exception leaves state 2 with destroyed
            // set.
            this.state_ = 3;
            this.j2eeApplicationMBean_ = null;
        } finally {
            state.setContextContainer(previousContainer);
        }
    }

    /**
     * For a clustered application whose group no other active application uses: stops and removes
     * the group's session manager and unregisters the application from the cluster manager's JNDI
     * replication service. When another application shares the group, everything is left in place
     * for it. The completion message is logged in every case.
     */
    void resetSessionManager() {
        if ((isConfiguredForClustering()) && (!isGroupShared(this, this.server))) {
            String groupName = getConfig().getClusterConfig().getGroupName();
            Manager sManager = SessionManagerFactory.getManager(groupName);

            if (sManager != null) {
                if (sManager.isStarted())
                    sManager.stop();
                SessionManagerFactory.removeManager(getConfig().getClusterConfig());
            }

            if ((this.server.getRMIServer() != null) &&
                    (this.server.getRMIServer().getClusterManager() != null)) {
                JndiNamespaceReplicationService replicationService =
                        this.server.getRMIServer().getClusterManager();

                replicationService.unRegisterApplication(groupName, this);
            }
        }

        m_logger.fine("application " + this.name + " destroy complete");
    }

    /**
     * Closes and unsets the remote RMI server's context for this application's name, then unsets
     * the local server's. A NamingException is printed to standard error and not thrown, so
     * destroy continues; a failure on the remote server also skips the local one.
     */
    private void clearRMIContext() {
        try {
            RMIServer rmiServer = this.server.getRMIServer();

            if (rmiServer != null) {
                rmiServer.closeContext(this.context.getRMIContext(),
                        new StringBuffer().append("application: ").
                                append(this.name).
                                append(" destroy invoked").
                                toString());

                rmiServer.unsetContext(this.name, false);

                this.context.unsetRMIContext();
            }

            RMIServer localRmiServer = this.server.getLocalRmiServer();

            if (localRmiServer != null) {
                localRmiServer.unsetContext(this.name, false);

                this.context.unsetRMIContext();
            }
        }

        catch (NamingException e) {
            System.err.println(
                    new StringBuffer().append("Error unbinding ").
                            append(this.config).
                            append(": ").
                            append(e.getMessage()).
                            toString());
        }
    }

    /**
     * Removes this application's login modules from the security provider MBean of the system
     * application, whose object name is built from that application's name and a fixed server
     * name. Nothing happens when there is no system application or its provider MBean is not
     * registered. Every failure is swallowed so destroy can go on.
     */
    private void updateJAZNConfiguration() {
        try {
            ApplicationConfigReference globalApp =
                    getServer().getConfig().getSystemApplicationConfigReference();

            if (globalApp != null) {
                String globalAppName = globalApp.getName();
                ObjectName securityProviderName =
                        ObjectNameFactory.create(
                                new StringBuffer().append(
                                        "oc4j:j2eeType=Security,name=SecurityProvider,J2EEApplication=").
                                        append(globalAppName).
                                        append(",J2EEServer=").
                                        append("standalone").
                                        toString());

                MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();

                if (oc4jMBeanServer.isRegistered(securityProviderName)) {
                    // listLoginModules answers a Vector of entries, each a list whose element 1 is
                    // the module passed to remLoginModule below.
                    Vector loginModules =
                            (Vector) oc4jMBeanServer.invoke(securityProviderName, "listLoginModules",
                                    new Object[] {
                                            this.config.getName()}, new String[] {
                                            "java.lang.String"});

                    if (loginModules != null) {
                        Object[] params = new Object[2];
                        String[] signature = {
                                "java.lang.String",
                                "java.lang.String"};

                        for (int n = 0; n < loginModules.size(); n++) {
                            ArrayList loginModule = (ArrayList) loginModules.get(n);

                            params[0] = this.config.getName();
                            params[1] = loginModule.get(1);

                            oc4jMBeanServer.invoke(securityProviderName, "remLoginModule", params,
                                    signature);
                        }
                    }
                }
            }
        } catch (Throwable t) {
        }
    }

    public ApplicationConfig getConfig() {
        return this.config;
    }

    /**
     * Gives an application that is not yet added its config, so that an interactive installation
     * (ServerApplicationInstallation) can read and edit the deployment settings before
     * ApplicationServer.addApplication starts it.
     */
    public void preInit(ApplicationConfig config,
            com.dorbevel.server.administration.ApplicationInstallation installation) {
        this.config = config;
        this.name = config.getName();
    }

    public Application getParent() {
        return this.parent;
    }

    /**
     * In dev-test mode the mock container is returned even when it is null.
     */
    public EJBContainer getEJBContainer() {
        if (!this.devtestMode) {
            return this.appState.getEJBContainer();
        }
        return this.mockEjbContainer;
    }

    /**
     * Returns the database schema for a data source location. An empty location becomes the
     * default data source; if that is empty too the parent is asked, and a top-level application
     * fails. A schema path on a managed data source config of this application or any ancestor
     * wins and is read through this application's config. Otherwise the schema is built from the
     * data source container and cached on it; any failure there is logged and the shared "Default"
     * schema is returned.
     */
    public DatabaseSchema getDatabaseSchema(String sourceLocation)

            throws InstantiationException

    {
        if ((sourceLocation == null) || (sourceLocation.length() == 0)) {
            sourceLocation = getDefaultDataSourceJNDILocation();

            if ((sourceLocation == null) || (sourceLocation.length() == 0)) {
                if (this.parent != null) {
                    // The location is still empty here, so the parent resolves its own default
                    // data source the same way.
                    return this.parent.getDatabaseSchema(sourceLocation);
                }

                throw new InstantiationException(
                        new StringBuffer().append("No DataSource found at ").
                                append(sourceLocation).
                                toString());
            }

        } 
        ManagedDataSourceConfig mdsc =
                getManagedDataSourceConfigForJNDILocation(sourceLocation);
        // a data source of a parent application, such as the global one, is the application's too
        for (Application app = this.parent; mdsc == null && app != null; app = app.parent)
            mdsc = app.getManagedDataSourceConfigForJNDILocation(sourceLocation);

        // E.g. location "jdbc/Orders" with a config found in the parent whose schema path is
        // "schemas/orders.xml": the result is getConfig().getDatabaseSchema("schemas/orders.xml")
        // on this application, not on the parent.
        if ((mdsc != null) && (mdsc.getDatabaseSchemaPath() != null)) {
            return getConfig().getDatabaseSchema(mdsc.getDatabaseSchemaPath());
        }

        try {
            // The container belongs to the location; the schema created on the first call is
            // stored on it and returned to every later caller of the same location.
            DataSourceConnectionContainer container = getDataSourceContainer(sourceLocation, -7);

            if (container.getDatabaseSchema() == null) {
                container.setDatabaseSchema(
                        new DatabaseSchema(container, sourceLocation));
            }

            return container.getDatabaseSchema();
        }

        catch (RemoteException e) {
            m_logger.warning(
                    new StringBuffer().append(
                            "Warning: Exception occurred getting database schema.  Exception: ").
                            append(e).
                            toString());
        }

        catch (SQLException e) {
            m_logger.warning(
                    new StringBuffer().append(
                            "Warning: Exception occurred getting database schema.  Exception: ").
                            append(e).
                            toString());
        }

        catch (Exception e) {
            m_logger.warning(
                    new StringBuffer().append(
                            "Warning: Exception occurred getting database schema.  Exception: ").
                            append(e).
                            toString());
        }

        // Shared by every application that falls back here.
        if (defaultSchema == null) {
            defaultSchema = new DatabaseSchema("Default");
        }

        return defaultSchema;
    }

    public DataSourceConnectionContainer getDataSourceContainer(String initialName,
            int isolationLevel) throws InstantiationException

    {
        return this.appState.getDataSourceContainer(initialName, isolationLevel);
    }

    public void removeDataSourceCache() {
        this.appState.removeDataSourceCache();
    }

    public final Application getApplication() {
        return this;
    }

    /**
     * An application has no java:comp/env of its own; only components do, so this lookup always
     * fails.
     */
    public Context getEnvironmentContext()

            throws NamingException

    {
        throw new NamingException("Cannot lookup java:comp/env attributes, not in a valid component");
    }

    /**
     * Removes cached entries one at a time so the listener unregisters each web module's MBeans,
     * then drops the map; getHttpApplicationConfig builds a new one on demand. The keys are copied
     * to an array first so removal does not disturb iteration over the key set.
     */
    public void flushWebAppConfigs() {
        synchronized (this.webApplicationConfigsLock) {
            if (this.webApplicationConfigs == null) {
                return;
            }

            Object[] keys = this.webApplicationConfigs.keySet().toArray();

            for (int n = 0; n < keys.length; n++) {
                this.webApplicationConfigs.remove(keys[n]);
            }

            this.webApplicationConfigs = null;
        }
    }

    /**
     * Never returns normally; the Object return type lets callers use it where an expression is
     * required.
     */
    public static Object getInternalError(String message) {
        throw new InternalError(message);
    }

    /**
     * Synchronized on this application, the same monitor doStop, stopForceful and
     * stopOrStartAllChildApplications hold when copying the list.
     */
    public synchronized void addChild(Application application) {
        if (this.children == null) {
            this.children = new ArrayList();
        }

        this.children.add(application);
    }

    /**
     * Removing from a list never created, or a child not in it, does nothing.
     */
    public synchronized void removeChild(Application application) {
        if (this.children == null) {
            return;
        }

        this.children.remove(application);
    }

    /**
     * Grants read access to the path of a file URL and, through the trailing "-", to everything
     * below it. For a file URL whose path is /apps/shop the collection gets read on /apps/shop and
     * on /apps/shop/- with the platform separator. Null or non-file URLs get only what
     * ApplicationPermissionCollection grants by itself.
     */
    public PermissionCollection getPermissions(URL url) {
        ApplicationPermissionCollection permissions = new ApplicationPermissionCollection(this);

        if ((url != null) && (url.getProtocol().equals("file"))) {
            permissions.add(
                    new FilePermission(new File(url.getFile()).getAbsolutePath(), "read"));

            permissions.add(
                    new FilePermission(
                            new StringBuffer().append(
                                    new File(url.getFile()).getAbsolutePath()).append(
                                    File.separator).append("-").toString(),
                            "read"));
        }

        return permissions;
    }

    /**
     * Unsigned code source for the URL, with the permissions from getPermissions.
     */
    public ProtectionDomain getProtectionDomain(URL url) {
        CodeSource source = new CodeSource(url, (Certificate[]) null);

        return new ProtectionDomain(source, getPermissions(url));
    }

    /**
     * Hands a client module jar, or a jar named as a whole token in some client module's manifest
     * Class-Path, to a remote client. A separate deployment context is tried first by base name,
     * then the assembly context by full name. A stored last-modified time equal to the requested
     * one in whole seconds yields RemoteData without bytes, meaning the client's copy is current.
     * Unknown names, missing entries and naming errors give null; illegal names and entries that
     * are not byte arrays raise IllegalArgumentException.
     */
    public RemoteData getJar(String name, long requestedLastModified)

            throws IOException

    {
        // Stays 0 when neither context tracks modification times; that 0 is what the client then
        // receives.
        long lastModified = 0L;

        Collection clients = this.config.getClients();

        boolean found = false;

        Iterator iterator = clients.iterator();

        while (iterator.hasNext()) {
            ClientModule module = (ClientModule) iterator.next();

            // An unpacked module's path is its directory; its jar is asked for by the jar's name.
            if (!module.getPath().equals(name) && !(module.getName() + ".jar").equals(name))
                continue;
            // A direct client module match needs no manifest check below.
            found = true;

            break;
        }

        try {
            // Rejects empty names, names starting with a slash or the platform separator and any
            // name containing "..", so only relative names inside the application's contexts are
            // looked up. The check runs after the module match above but before any lookup.
            if ((name.length() == 0) || (name.startsWith("/")) || (name.indexOf("..") >= 0) ||
                    (name.startsWith(File.separator))) {
                throw new IllegalArgumentException(
                        new StringBuffer().append("Illegal name: ").append(name).toString());
            }

            Object object = null;

            // With a separate deployment context, its entry for the base name is tried first;
            // naming and I/O errors there fall through to the assembly context below, while an
            // InstantiationException ends the request as an IOException.
            if (((EnterpriseArchive) this.config).isSeparateDeploymentContext()) {
                try {
                    if ((this.config.getDeploymentContext() instanceof LastModifiedContainer)) {
                        lastModified = ((LastModifiedContainer) this.config.getDeploymentContext()).
                                getLastModified(getClientName(name));

                        // Times are compared in whole seconds, e.g. requested 12345999 and stored
                        // 12345000 both give 12345 and count as current. A requested time of 0 or
                        // less never counts as current here.
                        if ((requestedLastModified / 1000L == lastModified / 1000L) &&
                                (requestedLastModified > 0L)) {
                            return new RemoteData(null, requestedLastModified);
                        }
                    }

                    object = this.config.getDeploymentContext().lookup(getClientName(name));
                }

                catch (NamingException e) {
                } catch (IOException e) {
                } catch (InstantiationException e) {
                    throw new IOException(
                            new StringBuffer().append("Error accessing deployment directory: ").
                                    append(e.getMessage()).toString());
                }
            }

            // The assembly context is the fallback when there is no separate deployment context,
            // when it lacks the entry (its time or lookup fails).
            if (object == null) {
                if ((this.config.getContext() instanceof LastModifiedContainer)) {
                    lastModified =
                            ((LastModifiedContainer) this.config.getContext()).getLastModified(
                                    name);

                    // Also compared in whole seconds, without the positive-time condition used
                    // above.
                    if (requestedLastModified / 1000L == lastModified / 1000L) {
                        return new RemoteData(null, requestedLastModified);
                    }
                }

                // A missing entry throws NameNotFoundException, which the outer catch turns into
                // null.
                object = this.config.getContext() != null ?
                        this.config.getContext().lookup(name) :
                        null;

            }

            // A name that is not a client module itself must be listed in some client module's
            // manifest Class-Path. The check runs under this object's monitor because
            // verifiedClientFriendJars is created and filled here.
            if (!found) {
                synchronized (this) {
                    if (this.verifiedClientFriendJars == null) {
                        this.verifiedClientFriendJars = new ArrayList();
                    }
                    // A name verified before is accepted without rescanning the manifests.
                    if (!this.verifiedClientFriendJars.contains(name)) {
                        Iterator modules = this.config.getClients().iterator();

                        while ((modules.hasNext()) && (!found)) {
                            try {
                                ClientModule module = (ClientModule) modules.next();
                                ContextLocation location = new ContextLocation();

                                // Each client module's directory is opened from the assembly
                                // context; modules that cannot be opened or read are skipped by
                                // the catch below.
                                location.context =
                                        ContextUtils.getContext(this.config.getContext(),
                                                module.getPath(), true);

                                if (location.context != null) {
                                    String classpath =
                                            location.getManifestAttribute(Attributes.Name.
                                                    CLASS_PATH);

                                    if (classpath != null) {
                                        // The name must appear as a whole space-separated token.
                                        // E.g. with Class-Path "a.jar lib/b.jar", name "lib/b.jar"
                                        // is found at 6, preceded by a space and ending at the
                                        // string's end, so it matches; name "b.jar" is first found
                                        // at 10 after '/', so it does not, and only that first
                                        // occurrence is tested.
                                        int index = classpath.indexOf(name);

                                        if (index < 0) {
                                            // Absent from this module's Class-Path; the next
                                            // module is tried.
                                            continue;
                                        }
                                        if ((index == 0) || (classpath.charAt(index - 1) == ' ')) {
                                            if ((index == classpath.length() - name.length()) ||
                                                    (classpath.charAt(index + name.length()) ==
                                                    ' ')) {
                                                found = true;

                                                this.verifiedClientFriendJars.add(name);
                                                break;
                                            }
                                        }
                                    }
                                }

                            }

                            catch (Throwable t) {
                            }

                        }

                    } else {
                        found = true;
                    }
                }
            }

            // Neither a client module nor listed by one: the client gets nothing.
            if (!found) {
                return null;
            }

            // A jar entry is a byte array; a directory is a context and is refused below.
            if ((object instanceof byte[])) {
                byte[] data = (byte[]) object;
                return new RemoteData(data, lastModified);
            }
            throw new IllegalArgumentException(
                    "Only jars are downloadable, not directories");
        }

        catch (NameNotFoundException e) {
            return null;
        }

        catch (NamingException e) {
        }
        return null;
    }

    public RemoteData getClassData(String name, long requestLastModified) throws IOException {
        return this.appState.getClassData(name, requestLastModified);
    }

    /**
     * Tags every occurrence of the package prefixes with the server info string: "com.dorbevel.x"
     * becomes "com.dorbevel[" + INFO + "].x".
     */
    public String serverEncode(String s) {
        s = StringUtils.replace(s, "com.dorbevel",
                new StringBuffer().append("com.dorbevel[").append(ApplicationServer.INFO).
                        append("]").toString());

        return StringUtils.replace(s, "com.norradex",
                new StringBuffer().append("com.norradex[").append(ApplicationServer.INFO).
                        append("]").toString());
    }

    /**
     * Writes a stack trace to out. On a thread serving an HTTP request for a web application, the
     * trace text has package prefixes tagged by serverEncode and JSP page names encoded by that
     * web application; elsewhere the plain trace is printed. Chained SQLExceptions follow, one per
     * recursive call.
     */
    public void printStackTrace(Throwable t, PrintWriter out) {
        ThreadState state = ThreadState.getCurrentState();

        // Any missing link in the thread, handler, request or web application chain means plain
        // printing.
        if ((state.applicationThread == null) || (state.applicationThread.httpHandler == null) ||
                (state.applicationThread.httpHandler.request.getApplication() == null)) {
            t.printStackTrace(out);
            return;
        }

        try {
            ByteArrayOutputStream textOut = new ByteArrayOutputStream();

            // Auto-flush is on, so the whole trace is in the buffer once printStackTrace returns.
            t.printStackTrace(new PrintWriter(textOut, true));

            textOut.close();

            // The bytes are turned back into text with the platform default charset, the same one
            // the PrintWriter encoded them with.
            String exceptionString = new String(textOut.toByteArray());

            exceptionString = serverEncode(exceptionString);
            exceptionString = state.applicationThread.httpHandler.request.getApplication().
                    jspPageNameEncode(exceptionString, null);

            out.print(exceptionString);

            if (((t instanceof SQLException)) && (((SQLException) t).getNextException() != null)) {
                out.print("chained SQL error is; ");
                // Each next exception is printed with the same encoding and then its own next
                // exception, so the whole chain comes out in order.
                printStackTrace(((SQLException) t).getNextException(), out);
            }

        }

        catch (IOException e) {
            log("IO error writing stacktrace", e);
        }
    }

    public Context getAssemblyContext() {
        return this.config.getContext();
    }

    /**
     * Keeps the final path segment: the name is cut after the last occurrence of the fixed
     * separator character, then after the last platform separator, so names using either style
     * reduce to the file name. A name with neither is returned unchanged.
     */
    private static String getClientName(String clientName) {
        if (clientName.indexOf(47) >= 0) {
            clientName = clientName.substring(clientName.lastIndexOf(47) + 1);
        }

        if (clientName.indexOf(File.separatorChar) >= 0) {
            clientName = clientName.substring(clientName.lastIndexOf(File.separatorChar) + 1);
        }

        return clientName;
    }

    public boolean isInitialized() {
        return this.appState.isInitialized();
    }

    public synchronized boolean isDestroyed() {
        return this.destroyed;
    }

    public Object getDeployedJEMApplication() {
        return this.deployedJEMApplication;
    }

    public void setDeployedJEMApplication(Object deployedjemapplication) {
        this.deployedJEMApplication = deployedjemapplication;
    }

    public String getProperCMTSourceName(String name) {
        return name;
    }

    public ResourceProvider getProvider(String name) {
        return this.appState.getProvider(name);
    }

    /**
     * Created by the first call that finds a noun factory; null is returned while there is none.
     */
    public static NounIntf getJ2eeNoun() {
        if (j2eeNoun == null) {
            NounFactoryIntf nounFactory = ApplicationServer.nounFactory();

            if (nounFactory != null) {
                j2eeNoun = nounFactory.create("/oc4j");
            }

        }

        return j2eeNoun;
    }

    /**
     * A new metrics noun for the named application under the root noun, with a fixed noun type;
     * null without a noun factory.
     */
    public static NounIntf getApplicationNoun(String appName) {
        NounFactoryIntf nounFactory = ApplicationServer.nounFactory();

        if (nounFactory != null) {
            return nounFactory.create(getJ2eeNoun(), appName, "oc4j_ear");
        }

        return null;
    }

    /**
     * Cached after the first call; when the factory is absent the null result is stored, so the
     * next call tries again.
     */
    public NounIntf getApplicationNoun() {
        NounIntf appNoun;
        if (this.appNoun != null) {
            appNoun = this.appNoun;
        }
        else {
            this.appNoun = (appNoun = getApplicationNoun(getName()));
        }
        return appNoun;
    }

    public DeployedAdapter getActiveDeployedAdapter(String name) {
        return this.appState.getActiveDeployedAdapter(name);
    }

    DeployedAdapter getDeployedAdapter(String name) {
        return this.appState.getResourceAdapter(name);
    }

    public ResourceAdapterWrapper lookupResourceAdapter(String name)

            throws NamingException

    {
        return this.appState.lookupResourceAdapter(name);
    }

    /**
     * Rebuilds configs from every web module in the config, sending INITIALIZE_BEGINS and
     * INITIALIZE_ENDS with the module path around each one. getHttpApplicationConfig reuses cached
     * configs, so only modules not cached yet are parsed. The messages go through the notifier set
     * by setNotifier and are dropped when there is none.
     */
    void initHttp()

            throws InstantiationException

    {
        this.configs = new ArrayList();

        Iterator iterator = getConfig().getWebApplications().iterator();

        WebModule module = null;

        while (iterator.hasNext()) {
            module = (WebModule) iterator.next();

            String[] params = {
                    module.getPath().toString()};
            sendNotification("INITIALIZE_BEGINS", params);

            HttpApplicationConfig config = getHttpApplicationConfig(module.getName());

            this.configs.add(config);

            sendNotification("INITIALIZE_ENDS", params);
        }
    }

    /**
     * Registers with JACC the security roles of the application config, when it is a role
     * container, and then those of each web module config; nothing is registered unless JACC is
     * enabled. configs is null before the first initHttp, in which case only application roles are
     * handled.
     */
    void initRoleMapping()

            throws InstantiationException

    {
        if ((this.config instanceof SecurityRoleContainer)) {
            List roles = ((SecurityRoleContainer) this.config).getSecurityRoles();

            initRoleMapping(roles);
        }

        if (null != this.configs) {
            Iterator iterator = this.configs.iterator();
            while (iterator.hasNext()) {
                HttpApplicationDescriptor webBundle = (HttpApplicationDescriptor) iterator.next();

                List roles = webBundle.getSecurityRoles();

                initRoleMapping(roles);
            }
        }
    }

    /**
     * A null role list is accepted and registers nothing.
     */
    private void initRoleMapping(List roles) throws InstantiationException {
        if (null != roles) {
            Iterator iter2 = roles.iterator();

            while (iter2.hasNext()) {
                registerWithJACC((SecurityRole) iter2.next());
            }

        }
    }

    /**
     * Each role is added through a new JACC wrapper for this application's name; any exception
     * becomes an InstantiationException that keeps only the message.
     */
    void registerWithJACC(SecurityRole securityRole) throws InstantiationException {
        if (JaccWrapper.isJaccEnabled()) {
            try {
                new JaccWrapper(getName()).addRoleMapping(securityRole);
            } catch (Exception e) {
                throw new InstantiationException(e.getMessage());
            }
        }
    }

    /**
     * Stores the web deployment descriptor of each web module config, skipping modules that have a
     * web services descriptor or any service references. configs must already be filled by
     * initHttp.
     */
    public void flushPropDD(Notifier notifier) throws InstantiationException {
        Iterator iterator = this.configs.iterator();

        while (iterator.hasNext()) {
            HttpApplicationDescriptor webBundle = (HttpApplicationDescriptor) iterator.next();

            if ((webBundle.getWebServicesDescriptor() != null) ||
                    (!webBundle.getServiceReferences().isEmpty())) {
                continue;
            }

            flushPropDD(webBundle, notifier);
        }
    }

    public void flushPropDD(HttpApplicationDescriptor webBundle, Notifier notifier)
            throws InstantiationException

    {
        try {
            // Synthetic modules are never stored; others are stored only when isDeployed gives a
            // non-null value.
            String webAppDeployed = webBundle.isSynthetic() ? null : webBundle.isDeployed();

            if (webAppDeployed != null) {
                webBundle.storeDeployment();
            }

            return;
        }

        catch (IOException e) {
            // The failure goes to the notifier when given, otherwise to standard error, and is
            // then thrown either way so setConfig fails.
            String msg =
                    new StringBuffer().append("Error storing web deployment descriptor for web app ").
                            append(webBundle.getName()).
                            append(" : ").
                            append(e.getMessage()).
                            toString();

            if (notifier != null) {
                String[] params = {
                        webBundle.getName()};
                notifier.sendNotification("ERROR_STORING_WEB_APP_DEPLOYMENT_DESC", params, e);
            } else {
                System.err.println(msg);
            }

            throw new InstantiationException(msg);
        }
    }

    public ResourceProvider[] getResourceProviders() {
        return this.appState.getResourceProviders();
    }

    /**
     * Resolves a name made of a provider part and a resource part, split at the first separator
     * character, by asking this application's provider of that name and then each ancestor's until
     * one yields a non-null resource. A stopped application's provider lookup turns into
     * InstantiationException, and an unresolved name into NameNotFoundException. During the walk
     * the thread's context container is this application.
     */
    Object lookupResource(String name)

            throws NamingException, InstantiationException

    {
        int slashIndex = name.indexOf(47);

        // Without the separator there is no provider part, so the name cannot be resolved.
        if (slashIndex < 0) {
            throw new NameNotFoundException(
                    new StringBuffer().append("No resource named '").
                            append(name).
                            append("'found").
                            toString());
        }

        String providerName = name.substring(0, slashIndex);

        String resourceName = name.substring(slashIndex + 1);

        Object resource = null;

        ThreadState state = ThreadState.getCurrentState();
        ContextContainer previousContainer = state.contextContainer;
        try {
            state.contextContainer = this;

            Application application = this;
            do {
                ResourceProvider provider;
                try {
                    provider = application.getProvider(providerName);
                }

                catch (ApplicationStateStopped.ApplicationStoppedException e) {
                    InstantiationException excep =
                            new InstantiationException(
                                    new StringBuffer().append("Could not get provider for ").append(
                                            providerName).
                                            toString());

                    excep.initCause(e);

                    throw excep;
                }

                if (provider != null) {
                    resource = provider.getResource(resourceName);
                }

                // A parent is also tried when this application has the provider but it returns
                // null for the resource.
                application = application.getParent();
            }
            while ((resource == null) && (application != null));
        } finally {
            state.contextContainer = previousContainer;
        }

        if (resource == null) {
            throw new NameNotFoundException(
                    new StringBuffer().append("No resource named '").
                            append(name).
                            append("'found").
                            toString());
        }

        return resource;
    }

    /**
     * Deletes each web module's "temp" directory below the deployment directory. The deployment
     * URL's file part is used as a prefix without adding a separator, e.g. "/deploy/shop/" with
     * module "web1" gives "/deploy/shop/web1", then the separator and "temp". Missing directories
     * are skipped and delete errors printed. The config must be an EnterpriseArchive.
     */
    private final void removeTempHttpDirs() {
        Collection webapps = getConfig().getWebApplications();
        if ((webapps == null) || ((webapps != null) && (webapps.isEmpty()))) {
            return;
        }

        Iterator iterator = webapps.iterator();

        String deploymentURL = ((EnterpriseArchive) getConfig()).getDeploymentURL().getFile();

        while (iterator.hasNext()) {
            WebModule module = (WebModule) iterator.next();

            String tempDir = new StringBuffer().append(deploymentURL).
                    append(module.getName()).
                    append(File.separator).
                    append("temp").
                    toString();

            File file = new File(tempDir);

            if (file.exists()) {
                try {
                    FileUtils.recursiveRemove(file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The naming context is added under "context" only when the inherited attribute map is empty.
     */
    public Map getAttributes() {
        Map attributes = super.getAttributes();

        if (attributes.isEmpty()) {
            attributes.put("context", this.context);
        }

        return attributes;
    }

    /**
     * Registers the clustered-application MBean for this name unless one is registered already;
     * the notifier is not used. JMX failures are printed and rethrown unchecked, which setConfig
     * turns into the failed state.
     */
    private final void addClusteredApplicationMBean(Notifier notifier) {
        MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();
        ClusteredApplication mbean =
                new ClusteredApplication(new ClusteredApplicationConfigProxy(this), this.name);
        try {
            if (!oc4jMBeanServer.isRegistered(mbean.getObjectName())) {
                oc4jMBeanServer.registerMBean(
                        ModelMBeanFactory.getModelMBean(mbean),
                        mbean.getObjectName());
            }
        }

        catch (MalformedObjectNameException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }

        catch (MBeanRegistrationException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }

        catch (InstanceAlreadyExistsException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }

        catch (NotCompliantMBeanException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }

        catch (MBeanException e) {
            e.printStackTrace();
            throw new JMXRuntimeException(e);
        }
    }

    /**
     * Unregisters every MBean in the domain named after the application, through the pattern
     * name:*, plus those recorded in registeredSharedUserMBeans_. Beans already gone are ignored
     * and registration errors printed; a name that cannot form a valid pattern becomes an
     * unchecked exception.
     */
    protected void removeUserApplicationMBeans() {
        try {
            MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();

            ObjectName userMBeanPattern = new ObjectName(new StringBuffer().append(this.name).
                    append(":*").toString());

            Set userMBeans = oc4jMBeanServer.queryNames(userMBeanPattern, null);

            Iterator iter = userMBeans.iterator();

            while (iter.hasNext()) {
                try {
                    oc4jMBeanServer.unregisterMBean((ObjectName) iter.next());
                }

                catch (InstanceNotFoundException e) {
                } catch (MBeanRegistrationException re) {
                    re.printStackTrace();
                }
            }

            if ((this.registeredSharedUserMBeans_ != null) &&
                    (this.registeredSharedUserMBeans_.size() > 0)) {
                iter = this.registeredSharedUserMBeans_.iterator();

                while (iter.hasNext()) {
                    try {
                        oc4jMBeanServer.unregisterMBean((ObjectName) iter.next());
                    }

                    catch (InstanceNotFoundException e) {
                    } catch (MBeanRegistrationException re) {
                        re.printStackTrace();
                    }
                }
            }
        }

        catch (MalformedObjectNameException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * At generation 0 or below registers the J2EE application MBean, replacing a same-named one,
     * then the security provider MBean and the user MBeans, and tells J2EEServer whether the
     * application was added or replaced. At later generations the application MBean from the first
     * registration stays and only the user MBeans are registered again. Failures are printed and
     * rethrown unchecked.
     */
    public void addJ2EEApplicationMBean(Notifier notifier) {
        if (getGenerationNumber() > 0) {
            registerApplicationMBeans(notifier);
            return;
        }

        MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();

        J2EEApplicationCallBackIf callbackApplication = null;

        // A top-level application is exposed through a restricted callback; a child exposes itself
        // directly.
        if (this.parent == null)
            callbackApplication = new RestrictedApplicationMBeanImpl(this);
        else {
            callbackApplication = this;
        }

        J2EEApplication mbean = new J2EEApplication(callbackApplication, this.name);

        boolean wasReplaced = false;
        try {
            if (oc4jMBeanServer.isRegistered(mbean.getObjectName())) {
                oc4jMBeanServer.unregisterMBean(mbean.getObjectName());
                wasReplaced = true;

                // Cleared so the field does not point at an unregistered bean if the registration
                // below fails.
                this.j2eeApplicationMBean_ = null;
            }

            oc4jMBeanServer.registerMBean(
                    ModelMBeanFactory.getModelMBean(mbean),
                    mbean.getObjectName());

            // Set before registerSecurityProviderMBean, which subscribes the provider bean to this
            // bean's notifications by its object name.
            this.j2eeApplicationMBean_ = mbean;

            registerSecurityProviderMBean();
            registerApplicationMBeans(notifier);

            if (wasReplaced) {
                J2EEServer.notifyApplicationReplaced(this.name);
            } else {
                J2EEServer.notifyApplicationAdded(this.name);
            }
        }

        catch (MalformedObjectNameException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }

        catch (MBeanRegistrationException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }

        catch (InstanceAlreadyExistsException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }

        catch (InstanceNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }

        catch (NotCompliantMBeanException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }

        catch (MBeanException e) {
            e.printStackTrace();
            throw new JMXRuntimeException(e);
        }
    }

    /**
     * Read from the enterprise archive; the config must be one.
     */
    public final synchronized String getdeploymentDescriptor() {
        EnterpriseArchive archive = (EnterpriseArchive) this.config;

        return archive.getdeploymentDescriptor();
    }

    public final synchronized String getproprietaryDeploymentDescriptor() {
        EnterpriseArchive archive = (EnterpriseArchive) this.config;

        return archive.getproprietaryDeploymentDescriptor();
    }

    /**
     * A J2EEApplication is built for the parent only to compute its object name; nothing is
     * registered. Null for a top-level application.
     */
    public final ObjectName getparentApplication() {
        if (this.parent == null) {
            return null;
        }

        try {
            J2EEApplication mbean = new J2EEApplication(this.parent, this.parent.name);

            return mbean.getObjectName();
        }

        catch (MalformedObjectNameException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Collects users from this config's user manager and each of its ancestors, stopping before
     * the parent application's user manager, so users that come from the parent's manager or above
     * are not listed. Each manager is read in one page from 0 to its user count and converted to
     * the management User type.
     */
    public synchronized Set getUsers() {
        Set users = new HashSet();

        UserManager stop = this.config.getParentUserManager();

        for (UserManager userManager = this.config.getUserManager(); (userManager != null) &&
                (userManager != stop); userManager = userManager.getParent()) {
            int userCnt = userManager.getUserCount();

            List lst = userManager.getUsers(0, userCnt);

            Iterator iter = lst.iterator();

            while (iter.hasNext()) {
                User user = (User) iter.next();

                users.add(
                        new oracle.oc4j.admin.management.shared.User(user.getName(),
                                user.getDescription()));
            }

        }

        return users;
    }

    /**
     * User and group edits go through the config's user manager; an application without one throws
     * UnsupportedOperationException from getUserManagerFromConfig. persistConfigChange is the
     * method that stores the user manager.
     */
    public void addUser(String username, String password, String description) {
        UserManager usrmngr = getUserManagerFromConfig();

        UserManagerUtils.addUser(usrmngr, username, password, description);
    }

    /**
     * Lists the synthetic web modules as management WebModule values; they pass through a HashSet,
     * so the array order is unspecified.
     */
    public oracle.oc4j.admin.management.shared.WebModule[] getsyntheticWebModules() {
        Set res = new HashSet();

        ApplicationConfig conf = getConfig();

        Collection webModules = conf.getWebApplications();

        Iterator it = webModules.iterator();

        while (it.hasNext()) {
            WebModule webMod = (WebModule) it.next();

            if (webMod.isSynthetic()) {
                oracle.oc4j.admin.management.shared.WebModule wmod =
                        new oracle.oc4j.admin.management.shared.WebModule(conf.getName(),
                                webMod.getName(), webMod.getContextRoot(), true);

                res.add(wmod);
            }
        }

        oracle.oc4j.admin.management.shared.WebModule[] ret =
                new oracle.oc4j.admin.management.shared.WebModule[res.size()];

        it = res.iterator();

        int i = 0;

        while (it.hasNext()) {
            ret[(i++)] = (oracle.oc4j.admin.management.shared.WebModule) it.next();
        }

        return ret;
    }

    public void removeUser(String username) {
        UserManager usrmngr = getUserManagerFromConfig();

        UserManagerUtils.removeUser(usrmngr, username);
    }

    /**
     * Reads the groups through the config under this object's monitor.
     */
    public synchronized Set getGroupsForUser(String username) {
        return UserManagerUtils.getGroupsForUser(this.config, username);
    }

    public synchronized Set getGroups() {
        return UserManagerUtils.getGroups(this.config);
    }

    public void addGroup(String groupname, String description) {
        UserManager usrmngr = getUserManagerFromConfig();

        UserManagerUtils.addGroup(usrmngr, groupname, description);
    }

    public void removeGroup(String groupname) {
        UserManager usrmngr = getUserManagerFromConfig();

        UserManagerUtils.removeGroup(usrmngr, groupname);
    }

    public void addUserToGroup(String username, String groupname) {
        UserManager usrmngr = getUserManagerFromConfig();

        UserManagerUtils.addUserToGroup(usrmngr, username, groupname);
    }

    public void removeUserFromGroup(String username, String groupname) {
        UserManager usrmngr = getUserManagerFromConfig();

        UserManagerUtils.removeUserFromGroup(usrmngr, username, groupname);
    }

    public Set getPermissionsForGroup(String groupname) {
        UserManager usrmngr = getUserManagerFromConfig();

        return UserManagerUtils.getPermissionsForGroup(usrmngr, groupname);
    }

    public void addPermissionToGroup(String permissionclass, String permissionname, String actions,
            String groupname) {
        UserManager usrmngr = getUserManagerFromConfig();

        UserManagerUtils.addPermissionToGroup(usrmngr, permissionclass, permissionname, actions,
                groupname);
    }

    public void removePermissionFromGroup(String permissionclass, String permissionname,
            String actions, String groupname) {
        UserManager usrmngr = getUserManagerFromConfig();

        UserManagerUtils.removePermissionFromGroup(usrmngr, permissionclass, permissionname,
                actions, groupname);
    }

    /**
     * Starts the application ignoring the stored start flag, then stores the flag as true in the
     * server config so later configurations that honour the flag keep it running, and finally
     * starts its HTTP applications. An IOException from storing is printed and the HTTP start
     * skipped. A failed start is reported, and for the application named "system" or "default" it
     * stops the whole server.
     */
    public final void start() {
        try {
            doStart(true);
            setStart(true);
        } catch (IOException ioe) {
            ioe.printStackTrace();

            return;
        } catch (InstantiationException ie) {
            ie.printStackTrace();

            ServerMessages.warningUnableToStartApplication(this.name, ie);

            if ((this.config.getName().equals("system")) ||
                    (this.config.getName().equals("default"))) {
                this.server.stop();
            }

            return;
        }

        HttpServer httpServer = ApplicationServer.getInstance().getHttpServer();

        if (httpServer != null) {
            httpServer.startHttpApplications(this.name);
        }

    }

    /**
     * Starts the application unless it is already starting (0) or running (1). The claim to start
     * is made under this object's monitor by setting state 0, so a concurrent start returns there.
     * The rest runs under stateMgmtLock: a failed parent aborts and restores the previous state; a
     * parent neither running nor starting is started first, which also stores its start flag, and
     * if it ends failed this start is abandoned too. Otherwise setConfig reconfigures from the
     * current config.
     */
    final void doStart(boolean ignoreStartFlag)

            throws InstantiationException

    {
        int previousState;
        synchronized (this) {
            if ((this.state_ == 1) ||
                    (this.state_ == 0)) {
                m_logger.log(Level.FINE,
                        new StringBuffer().append("application: ").
                                append(this.name).
                                append(" is already running. Start is a no-op").
                                toString());

                return;
            }

            previousState = this.state_;
            this.state_ = 0;
        }

        synchronized (this.stateMgmtLock) {
            try {
                if (this.parent != null) {
                    // E.g. parent failed (4) and this application stopped (3): the state goes back
                    // to 3 and nothing is started, without an exception.
                    if (this.parent.getstate() == 4) {
                        this.state_ = previousState;
                        return;
                    } else if ((this.parent.getstate() == 1) ||
                            (this.parent.getstate() == 0)) {
                        //do nothing
                    } else {
                        this.parent.start();

                        if (this.parent.getstate() == 4) {
                            m_logger.log(Level.WARNING,
                                            new StringBuffer().append(
                                                            "could not start parent. Application: ").
                                            append(this.name).
                                            append(" not started").toString());

                            this.state_ = previousState;
                            return;
                        }
                    }

                }

                // ignoreStartFlag decides whether setConfig honours a stored start flag that is
                // off; the callers in this class pass true.
                setConfig(this.config, ignoreStartFlag);
            } catch (InstantiationException ie) {
                throw ie;
            }

        }

    }

    /**
     * Stops under stateMgmtLock and then stores the start flag as false in the server config;
     * storing errors are printed, not thrown.
     */
    public final void stop() {
        synchronized (this.stateMgmtLock) {
            doStop();

            try {
                setStart(false);
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } catch (InstantiationException ie) {
                ie.printStackTrace();
            }
        }
    }

    /**
     * Stops a starting, running or failed application and does nothing in states 2 and 3. The
     * pre-stop hook fires only from state 1. A stopped-state object keeping the shared data is
     * installed under this object's monitor, children are stopped in parallel, and every gathered
     * component is asked to stop while this thread waits for all of them. A component left failed
     * turns the application failed (4) with full clean-up; otherwise HTTP applications are
     * invalidated and the old state's running objects and class loaders are destroyed. POST_STOP
     * fires on every path past the state check.
     */
    public final void doStop() {
        try {
            if (this.state_ == 1) {
                // Hook failures are logged and do not prevent the stop.
                ApplicationProtocol.PRE_STOP_APPLICATION.fire(this);
            }

        }

        catch (Throwable t) {
            m_logger.log(Level.WARNING,
                    new StringBuffer().append(
                            "Unexpected exception during invocation of PRE_STOP_APPLICATION hook for application : ").
                            append(this.name).append("\n").append(t).
                            toString());
        }

        ApplicationState prevState;
        synchronized (this) {
            if ((this.state_ == 2) ||
                    (this.state_ == 3)) {
                m_logger.log(Level.FINE,
                        new StringBuffer().append("Trying to stop application: ").
                                append(this.name).
                                append(". This application is STOPPING/STOPPED state. Returning").
                                toString());

                return;
            }

            // Application properties are withdrawn from the shared table before the state changes.
            removeAppProperties();

            prevState = this.appState;
            this.state_ = 2;

            if (this.j2eeApplicationMBean_ != null) {
                this.j2eeApplicationMBean_.reportStopping();
            }

            removeUserApplicationMBeans();
            // The previous shared data is kept for the next start. The RMI context's class loader
            // switches to the stopped state's loader before the components stop.
            this.appState =
                    new ApplicationStateStopped(this, prevState.getSharedData(), 3);

            setRMIContextClassLoader(this.appState.getClassLoader());
        }

        try {
            HttpServer httpServer = this.server.getHttpServer();

            // An empty list when there is no HTTP server, so the component gathering below still
            // works.
            List httpApplications = new ArrayList();

            if (httpServer != null) {
                httpApplications = httpServer.getHttpApplicationsOf(this);
            }

            // Children are stopped before this application's own components. Target 3 leaves
            // children already stopping or stopped alone, and the call waits until the others
            // finish.
            stopOrStartAllChildApplications(3);

            synchronized (this) {
                // Gathering and stopping happen under this object's monitor, so no state swap can
                // happen meanwhile.
                gatherApplicationComponents(httpApplications, prevState);

                // An array copy is iterated because componentStop receives the live list, which
                // shrinks as components finish.
                ApplicationComponentCallBackIf[] appListCopy =
                        (ApplicationComponentCallBackIf[]) this.appComponentList.
                                toArray(new ApplicationComponentCallBackIf[this.appComponentList.
                                        size()]);

                for (int i = 0; i < appListCopy.length; i++) {
                    if (appListCopy[i] != null)
                        appListCopy[i].componentStop(this.appComponentList);
                }
                // wait releases only the list's monitor; this object's monitor stays held
                // throughout. An interrupt ends the stop here with state 2, and the finally still
                // fires POST_STOP.
                synchronized (this.appComponentList) {
                    while (!this.appComponentList.isEmpty()) {
                        try {
                            this.appComponentList.wait();
                        }

                        catch (InterruptedException ie) {
                            m_logger.log(Level.FINE,
                                    "Interrupted while waiting for application components to stop");

                            return;
                        }
                    }
                }

                // State 3 is set before the failed-component check, which may still change it to
                // 4.
                this.state_ = 3;

                for (int i = 0; i < appListCopy.length; i++) {
                    ApplicationComponentCallBackIf appComponent = appListCopy[i];

                    if (appComponent == null)
                        continue;

                    int componentState = appComponent.getComponentState();
                    // Component state 4 is failed: one failed component turns the whole
                    // application failed, cleans up everything and ends the stop early, before the
                    // list is cleared.
                    if (componentState == 4) {
                        ServerMessages.warningAppComponentInFailedState(appComponent.toString(),
                                this.name);

                        this.appState = new ApplicationStateStopped(this, null, 4);
                        this.state_ = 4;

                        stateCleanUp(false);

                        return;
                    }
                }

                // The component list and the managed data source configs are emptied for the next
                // run.
                this.appComponentList.clear();
                this.m_managedDataSourceConfigs.clear();

                // clean up the temporary HTTP directories
                removeTempHttpDirs();

                // The next getNamespaceAccessController call rebuilds the controller from the
                // config current at that time.
                this.namespaceAccessController = null;
            }

            if (httpServer != null) {
                // Done outside the monitor, after the components stopped.
                httpServer.invalidateHttpApplications(new HttpApplicationReference(this.name, null));
            }

            // Released from the previous state object, not from the stopped one now installed.
            prevState.stopActiveRunningStateObjects(this.logger);

            prevState.destroyClassLoaders();
        } finally {
            ApplicationProtocol.POST_STOP_APPLICATION.fire(this);
        }
    }

    /**
     * Brings this application down without waiting for its components: children first, each
     * through its own stopForceful, then this application's clean-up, after which it is in state 3
     * with a fresh stopped state that drops the shared data. The stop timeout is set to 10 ms
     * first, even for a destroyed instance, which otherwise returns unchanged.
     */
    public void stopForceful() {
        m_logger.log(Level.FINEST, "Invoking stopForceful");

        setStopTimeout(10);

        if (this.destroyed) {
            return;
        }

        Application[] childListCopy = null;

        // The child list is copied under the monitor and the children handled outside it, so a
        // child's monitor is not taken while this one is held.
        synchronized (this) {
            if (this.children != null) {
                childListCopy =
                        (Application[]) this.children.toArray(new Application[this.children.size()]);
            }
        }

        if (childListCopy != null) {
            for (int i = 0; i < childListCopy.length; i++) {
                Application childApplication = childListCopy[i];

                m_logger.log(Level.FINEST,
                        new StringBuffer().append(
                                "Invoking stopForceful on child application: ").append(
                                childApplication.getName()).
                                toString());

                childApplication.stopForceful();
            }
        }

        // Clean-up and the new state happen together under the monitor, so other threads that take
        // it see either the old state or the stopped one.
        synchronized (this) {
            stateCleanUp(false);

            this.appState = new ApplicationStateStopped(this, null, 3);
            this.state_ = 3;
        }
    }

    /**
     * Removes from the shared table each property the table lists under this application's name,
     * which includes those setConfig and setProperty published.
     */
    public void removeAppProperties() {
        ApplicationProperties applicationProperties2 = this.applicationProperties;
        ArrayList appProperties = ApplicationProperties.getProperties(this.name);

        if (appProperties != null) {
            for (int n = 0; n < appProperties.size(); n++) {
                OC4JProperty oc4jProperty = (OC4JProperty) appProperties.get(n);
                this.applicationProperties.removeProperty(oc4jProperty.getName());
            }
        }
    }

    /**
     * No-op when no RMI context is attached.
     */
    void setRMIContextClassLoader(ClassLoader classLoader) {
        RMIServerContext rmiContext = this.context.getRMIContext();

        if (rmiContext != null)
            rmiContext.setClassLoader(classLoader);
    }

    /**
     * Fills appComponentList with HTTP applications not yet listed, compared by name, then the EJB
     * container of the state object current at call time, then the active resource adapters of the
     * given previous state. Only HTTP applications are deduplicated; e.g. with "web1" listed and
     * web1 and web2 passed in, only web2 is added.
     */
    private void gatherApplicationComponents(List httpApplications, ApplicationState state) {
        Iterator iterator = httpApplications.iterator();

        while (iterator.hasNext()) {
            HttpApplication httpApplication = (HttpApplication) iterator.next();

            if (httpApplication != null) {
                if (this.appComponentList.isEmpty()) {
                    this.appComponentList.add(httpApplication);
                } else {
                    boolean alreadyPresent = false;
                    for (int i = 0; i < this.appComponentList.size(); i++) {
                        Object obj = this.appComponentList.get(i);

                        if ((obj instanceof HttpApplication)) {
                            if (((HttpApplication) obj).getName().equals(httpApplication.getName())) {
                                alreadyPresent = true;
                                break;
                            }
                        }
                    }
                    if (!alreadyPresent)
                        this.appComponentList.add(httpApplication);
                }
            }

        }

        if (this.appState.getEJBContainer() != null) {
            this.appComponentList.add(this.appState.getEJBContainer());
        }

        List connectorArchiveList = state.getActiveResourceAdapters();

        if (connectorArchiveList != null)
            this.appComponentList.addAll(connectorArchiveList);
    }

    /**
     * Starts this application and then, unless it ended failed, every child that is neither
     * starting nor running, waiting for them; all under stateMgmtLock. Children of a failed parent
     * are not started. start() also stores the start flag as true.
     */
    public final void startRecursive() {
        synchronized (this.stateMgmtLock) {
            start();

            synchronized (this) {
                if (this.state_ == 4) {
                    m_logger.log(Level.WARNING,
                                        new StringBuffer().append(
                                                        "application: ").append(this.name).
                                        append(" failed to start. Will not start any children").
                                        toString());
                    return;
                }

            }

            stopOrStartAllChildApplications(1);
        }
    }

    /**
     * PRE_RESTART fires before taking stateMgmtLock and POST_RESTART only when the start succeeds;
     * a failed start is logged and swallowed. doStart is used, so the stored start flag is not
     * changed and children stopped by doStop stay stopped.
     */
    public final void restart() {
        ApplicationProtocol.PRE_RESTART_APPLICATION.fire(this.config, this);
        synchronized (this.stateMgmtLock) {
            doStop();

            try {
                doStart(true);
                ApplicationProtocol.POST_RESTART_APPLICATION.fire(this.config, this);
            } catch (InstantiationException e) {
                m_logger.log(Level.WARNING,
                        new StringBuffer().append("Unable to restart application : ").append(
                                this.name).
                                append("\n").append(e).
                                toString());
            }
        }

    }

    /**
     * Unlike restart, both hooks fire under stateMgmtLock and POST_RESTART fires even when the
     * start fails, since startRecursive reports failure only through the log and state 4. Children
     * stopped by doStop are started again.
     */
    public final void restartRecursive() {
        synchronized (this.stateMgmtLock) {
            ApplicationProtocol.PRE_RESTART_APPLICATION.fire(this.config, this);
            doStop();
            startRecursive();

            ApplicationProtocol.POST_RESTART_APPLICATION.fire(this.config, this);
        }
    }

    public final long getstartTime() {
        return this.appState.getstartTime();
    }

    public final int getstate() {
        return this.state_;
    }

    /**
     * Only state 1 counts; a starting application (0) is not running.
     */
    public boolean isRunning() {
        return getstate() == 1;
    }

    /**
     * Registers a web module MBean under this application's name, first unregistering one already
     * registered at that object name. JMX failures are printed and rethrown unchecked.
     */
    private final void addWebModuleMBean(WebModuleCallBackIf cback, String name) {
        MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();
        oracle.oc4j.admin.management.mbeans.WebModule mbean =
                new oracle.oc4j.admin.management.mbeans.WebModule(cback, this.config.getName(), name);
        try {
            if (oc4jMBeanServer.isRegistered(mbean.getObjectName())) {
                oc4jMBeanServer.unregisterMBean(mbean.getObjectName());
            }

            oc4jMBeanServer.registerMBean(ModelMBeanFactory.getModelMBean(mbean),
                    mbean.getObjectName());
        }

        catch (MalformedObjectNameException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (MBeanRegistrationException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (InstanceAlreadyExistsException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (InstanceNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (NotCompliantMBeanException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (MBeanException e) {
            e.printStackTrace();
            throw new JMXRuntimeException(e);
        }
    }

    /**
     * Same replace-then-register pattern for the second web module MBean type that the listener
     * manages.
     */
    private final void addOC4JWebModuleMBean(OC4JWebModuleCallBackIf cback, String name) {
        MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();
        OC4JWebModule mbean = new OC4JWebModule(cback, this.config.getName(), name);
        try {
            if (oc4jMBeanServer.isRegistered(mbean.getObjectName())) {
                oc4jMBeanServer.unregisterMBean(mbean.getObjectName());
            }

            oc4jMBeanServer.registerMBean(ModelMBeanFactory.getModelMBean(mbean),
                    mbean.getObjectName());
        }

        catch (MalformedObjectNameException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (MBeanRegistrationException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (InstanceAlreadyExistsException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (InstanceNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (NotCompliantMBeanException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (MBeanException e) {
            e.printStackTrace();
            throw new JMXRuntimeException(e);
        }
    }

    /**
     * Unregisters the web module MBean and every MBean registered as its child: same domain,
     * application and server keys plus WebModule set to the module name, e.g.
     * "d:J2EEApplication=shop,J2EEServer=s1,WebModule=web1,*". Children already gone are ignored.
     * The bean built with a null callback only computes the object name.
     */
    private final void removeWebModuleMBean(String name) {
        MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();
        oracle.oc4j.admin.management.mbeans.WebModule mbean =
                new oracle.oc4j.admin.management.mbeans.WebModule(null, this.config.getName(), name);

        try {
            if (oc4jMBeanServer.isRegistered(mbean.getObjectName())) {
                oc4jMBeanServer.unregisterMBean(mbean.getObjectName());

                ObjectName app = mbean.getObjectName();

                String webName = app.getKeyProperty("name");
                String j2eeServerName = app.getKeyProperty("J2EEServer");
                String j2eeAppName = app.getKeyProperty("J2EEApplication");

                ObjectName childPattern =
                        new ObjectName(
                                new StringBuffer().append(app.getDomain()).
                                        append(":J2EEApplication=").
                                        append(j2eeAppName).
                                        append(",J2EEServer=").
                                        append(j2eeServerName).
                                        append(",WebModule=").
                                        append(webName).append(",*").
                                        toString());

                Set childs = oc4jMBeanServer.queryNames(childPattern, null);

                Iterator iter = childs.iterator();

                while (iter.hasNext()) {
                    try {
                        oc4jMBeanServer.unregisterMBean((ObjectName) iter.next());
                    }

                    catch (InstanceNotFoundException e) {
                    }

                }

            }

        }

        catch (MalformedObjectNameException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (MBeanRegistrationException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (InstanceNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Same as removeWebModuleMBean for the second web module MBean type, whose children carry the
     * module under that type's own key.
     */
    private final void removeOC4JWebModuleMBean(String name) {
        MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();
        OC4JWebModule mbean = new OC4JWebModule(null, this.config.getName(), name);

        try {
            if (oc4jMBeanServer.isRegistered(mbean.getObjectName())) {
                oc4jMBeanServer.unregisterMBean(mbean.getObjectName());

                ObjectName app = mbean.getObjectName();

                String webName = app.getKeyProperty("name");
                String j2eeServerName = app.getKeyProperty("J2EEServer");
                String j2eeAppName = app.getKeyProperty("J2EEApplication");

                ObjectName childPattern =
                        new ObjectName(
                                new StringBuffer().append(app.getDomain()).
                                        append(":J2EEApplication=").
                                        append(j2eeAppName).
                                        append(",J2EEServer=").
                                        append(j2eeServerName).
                                        append(",OC4JWebModule=").
                                        append(webName).append(",*").
                                        toString());

                Set childs = oc4jMBeanServer.queryNames(childPattern, null);

                Iterator iter = childs.iterator();

                while (iter.hasNext()) {
                    try {
                        oc4jMBeanServer.unregisterMBean((ObjectName) iter.next());
                    }

                    catch (InstanceNotFoundException e) {
                    }

                }

            }

        }

        catch (MalformedObjectNameException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (MBeanRegistrationException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (InstanceNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Unregisters the client module MBean when registered; the null-callback bean only computes
     * the object name.
     */
    private final void removeAppClientModuleMBean(String name) {
        MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();
        AppClientModule mbean = new AppClientModule(null, this.config.getName(), name);

        try {
            if (oc4jMBeanServer.isRegistered(mbean.getObjectName()))
                oc4jMBeanServer.unregisterMBean(mbean.getObjectName());
        }

        catch (MalformedObjectNameException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (MBeanRegistrationException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (InstanceNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Replaces an existing registration through removeAppClientModuleMBean, then registers the new
     * bean.
     */
    private final void addAppClientModuleMBean(AppClientModuleCallBackIf cback, String name) {
        MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();
        AppClientModule mbean = new AppClientModule(cback, this.config.getName(), name);
        try {
            if (oc4jMBeanServer.isRegistered(mbean.getObjectName())) {
                removeAppClientModuleMBean(name);
            }

            oc4jMBeanServer.registerMBean(ModelMBeanFactory.getModelMBean(mbean),
                    mbean.getObjectName());
        } catch (MalformedObjectNameException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (MBeanRegistrationException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (InstanceAlreadyExistsException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (NotCompliantMBeanException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (MBeanException e) {
            e.printStackTrace();
            throw new JMXRuntimeException(e);
        }
    }

    /**
     * Registers a client module MBean whose name is the client archive name without its ".jar"
     * ending, quoted for object names; e.g. "orderclient.jar" gives the quoted "orderclient". If
     * the archive cannot be loaded, the errors are printed and a null callback is registered under
     * the application's name instead.
     */
    final void addAppClientModuleMBean(ClientModule client, ApplicationConfig config) {
        String path = client.getPath();
        path = XMLUtils.encode(path);

        ApplicationClientServerArchive archive = null;
        try {
            archive = config.getClientArchive(client.getPath(),
                    this.appState.getClassLoader());
        }

        catch (InstantiationException ie) {
            ie.printStackTrace();
        } catch (IOException iox) {
            iox.printStackTrace();
        }

        if (archive == null) {
            addAppClientModuleMBean(archive, getConfig().getName());
        } else {
            String nm = archive.getName();

            if (nm.endsWith(".jar")) {
                // Cut at the last occurrence of the extension's leading character, which for a
                // name ending in ".jar" is the start of that ending.
                int end = nm.lastIndexOf(46);

                nm = nm.substring(0, end);
            }

            nm = ObjectNameUtil.quote(nm);
            addAppClientModuleMBean(archive, nm);
        }
    }

    private final void addResourceAdapterModuleMBean(ResourceAdapterModuleCallBackIf cback,
            String name) {
        MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();
        ResourceAdapterModule mbean =
                new ResourceAdapterModule(cback, this.config.getName(), name);
        try {
            if (oc4jMBeanServer.isRegistered(mbean.getObjectName())) {
                removeResourceAdapterModuleMBean(name);
            }

            oc4jMBeanServer.registerMBean(ModelMBeanFactory.getModelMBean(mbean),
                    mbean.getObjectName());
        } catch (MalformedObjectNameException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (MBeanRegistrationException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (InstanceAlreadyExistsException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (NotCompliantMBeanException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (MBeanException e) {
            e.printStackTrace();
            throw new JMXRuntimeException(e);
        }
    }

    private final void removeResourceAdapterModuleMBean(String name) {
        removeResourceAdapterModuleMBean(name, this.config.getName());
    }

    /**
     * Static, needing only the adapter and application names, so it works when no Application
     * instance is at hand.
     */
    public static void removeResourceAdapterModuleMBean(String name, String appName) {
        try {
            MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();
            ResourceAdapterModule mbean = new ResourceAdapterModule(null, appName, name);

            if (oc4jMBeanServer.isRegistered(mbean.getObjectName())) {
                oc4jMBeanServer.unregisterMBean(mbean.getObjectName());
            }
        } catch (MalformedObjectNameException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (InstanceNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (MBeanRegistrationException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * The live list doStop waits on, not a copy.
     */
    public List getAppComponentList() {
        return this.appComponentList;
    }

    /**
     * Unregisters every resource adapter module MBean of this application, found by a pattern on
     * the fixed domain and server names used throughout this class.
     */
    final void removeAllResourceAdapterModuleMBeans() {
        try {
            MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();
            String appName = this.config.getName();
            String j2eeServerName = "standalone";
            String domain = "oc4j";

            ObjectName childPattern =
                    new ObjectName(new StringBuffer().append(domain).
                            append(":j2eeType=ResourceAdapterModule,J2EEApplication=").append(appName).
                            append(",J2EEServer=").append(j2eeServerName).
                            append(",*").toString());

            Set childs = oc4jMBeanServer.queryNames(childPattern, null);

            Iterator iter = childs.iterator();

            while (iter.hasNext()) {
                oc4jMBeanServer.unregisterMBean((ObjectName) iter.next());
            }

        }

        catch (MalformedObjectNameException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (InstanceNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (MBeanRegistrationException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * The connector module serves as its own MBean callback, named after the module.
     */
    final void addResourceAdapterModuleMBean(ConnectorModule module) {
        String name = module.getName();

        addResourceAdapterModuleMBean(module, name);
    }

    /**
     * Keeps web module MBeans in step with the webApplicationConfigs map: each removal unregisters
     * both web module MBean types, each addition registers both unless the module is synthetic.
     * Keys must be module names and values must implement both callback interfaces.
     */
    class WebModuleCollectionModificationListener implements CollectionModificationListener {
        WebModuleCollectionModificationListener() {
        }

        public final void notifyRemove(CollectionModificationEvent event) {
            String name = (String) event.getKey();
            removeWebModuleMBean(name);
            removeOC4JWebModuleMBean(name);
        }

        public final void notifyAdd(CollectionModificationEvent event) {
            String name = (String) event.getKey();
            WebModuleCallBackIf callBackIf = (WebModuleCallBackIf) event.getValue();
            if (!(callBackIf.isSynthetic())) {
                addWebModuleMBean(callBackIf, name);
                addOC4JWebModuleMBean((OC4JWebModuleCallBackIf) event.getValue(), name);
            }
        }
    }

    /**
     * Named by the mail session's location within this application; a bean already registered at
     * that name is replaced.
     */
    void addJavaMailResourceMBean(JavaMailResourceCallBackIf cback) {
        MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();
        String name = cback.getLocation();
        JavaMailResource mbean = new JavaMailResource(cback, name, getConfig().getName());
        try {
            if (oc4jMBeanServer.isRegistered(mbean.getObjectName())) {
                removeJavaMailResourceMBean(name);
            }

            oc4jMBeanServer.registerMBean(ModelMBeanFactory.getModelMBean(mbean),
                    mbean.getObjectName());
        }

        catch (MalformedObjectNameException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }

        catch (MBeanRegistrationException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }

        catch (InstanceAlreadyExistsException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (NotCompliantMBeanException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (MBeanException e) {
            e.printStackTrace();
            throw new JMXRuntimeException(e);
        }
    }

    /**
     * The null-callback bean only computes the object name for the location.
     */
    private void removeJavaMailResourceMBean(String name) {
        try {
            JavaMailResource mbean = new JavaMailResource(null, name, getConfig().getName());

            ObjectName javaMailResMBean = mbean.getObjectName();

            MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();

            if (oc4jMBeanServer.isRegistered(javaMailResMBean)) {
                oc4jMBeanServer.unregisterMBean(javaMailResMBean);
            }

        }

        catch (MalformedObjectNameException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (InstanceNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (MBeanRegistrationException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Unregisters every mail resource MBean of this application, found by pattern; setMailSessions
     * calls this before registering the new set.
     */
    final void removeAllJavaMailResourceMBeans() {
        try {
            MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();

            ObjectName childPattern =
                    new ObjectName(
                            new StringBuffer().append("oc4j:j2eeType=JavaMailResource,J2EEApplication=").
                                    append(getConfig().getName()).
                                    append(",J2EEServer=").
                                    append("standalone").
                                    append(",*").
                                    toString());

            Set childs = oc4jMBeanServer.queryNames(childPattern, null);

            Iterator iter = childs.iterator();

            while (iter.hasNext()) {
                ObjectName objName = (ObjectName) iter.next();

                if (oc4jMBeanServer.isRegistered(objName)) {
                    oc4jMBeanServer.unregisterMBean(objName);
                }
            }

        }

        catch (MalformedObjectNameException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (InstanceNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (MBeanRegistrationException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Instantiates the security provider class named by the user manager's configuration, loading
     * it through the parent class loader and passing the manager to its constructor, registers it
     * as a model MBean in place of any existing one, and subscribes it to the application MBean's
     * "j2ee.state.running" notifications. With no user manager, or one of another kind, a warning
     * is issued and nothing registered; any other failure is printed and ignored.
     */
    private void registerSecurityProviderMBean() {
        MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();
        UserManager usrmngr = this.config.getUserManager();

        if (usrmngr == null) {
            ServerMessages.warningUndefinedUserManagerPreventsMBeanRegistration(this);

            return;
        }

        if (!(SecurityUtil.isJAZN(usrmngr))) {
            ServerMessages.warningWrongUserManagerPreventsMBeanRegistration(this);

            return;
        }

        try {
            usrmngr = SecurityUtil.toJAZN(usrmngr);

            Class securityProviderClass =
                    Class.forName(
                            ((JAZNUserManager) usrmngr).getJAZNConfig().
                                    getSecurityProviderClassName(), true,
                            getParentClassLoader());

            Constructor objCtr =
                    securityProviderClass.getConstructor(JAZNUserManager.class);

            SecurityProviderCallbackIf securityProviderCallback =
                    (SecurityProviderCallbackIf) objCtr.newInstance(usrmngr);

            SecurityProviderManager securityProviderMbean =
                    new SecurityProviderManager(this.name, securityProviderCallback, this);

            if (oc4jMBeanServer.isRegistered(securityProviderMbean.getObjectName())) {
                oc4jMBeanServer.unregisterMBean(securityProviderMbean.getObjectName());
            }

            oc4jMBeanServer.registerMBean(ModelMBeanFactory.getModelMBean(securityProviderMbean),
                    securityProviderMbean.getObjectName());

            NotificationFilterSupport filter = new NotificationFilterSupport();

            filter.enableType("j2ee.state.running");

            // Needs j2eeApplicationMBean_ set, which addJ2EEApplicationMBean does just before
            // calling here.
            oc4jMBeanServer.addNotificationListener(this.j2eeApplicationMBean_.getObjectName(),
                    securityProviderMbean, filter, null);
        }

        catch (Throwable t) {
            System.out.println(
                    new StringBuffer().append(
                            "Error while registering security provider MBean for application ").
                            append(
                            this.name).toString());

            t.printStackTrace();
        }
    }

    /**
     * Changes the config, then rebinds the whole mail session list from it; any failure becomes a
     * JMX runtime exception.
     */
    public synchronized void addMailSession(String location, Properties properties) {
        MailSessionInfo mailSessInf = new MailSessionInfo(location, properties);

        try {
            this.config.addMailSession(mailSessInf);

            setMailSessions(this.config.getMailSessions());
        } catch (Exception e) {
            throw new JMXRuntimeException(e);
        }
    }

    public synchronized void removeMailSession(String location) {
        try {
            this.config.removeMailSession(location);

            setMailSessions(this.config.getMailSessions());
        } catch (Exception e) {
            throw new JMXRuntimeException(e);
        }
    }

    public String getejbClassLoaderPath() {
        return this.appState.getejbClassLoaderPath();
    }

    /**
     * Returns the generated IIOP client jar from the deployment context. When it is missing, the
     * FileNotFoundException message tells whether the server-level generateIIOP property is on, in
     * which case IIOP was not enabled for this application at deployment, or off; other failures
     * become JMX runtime exceptions.
     */
    public synchronized byte[] getiiopStubs()

            throws IOException
    {
        byte[] clientJarBytes;
        try {
            Context ctx = this.config.getDeploymentContext();

            clientJarBytes = (byte[]) ctx.lookup("_iiopClient.jar");

            return clientJarBytes;
        }

        catch (NameNotFoundException e) {
            OC4JProperty generateIIOP = OC4JProperties.getOC4JProperty("generateIIOP");

            if ((generateIIOP != null) && (generateIIOP.getBooleanValue())) {
                throw new FileNotFoundException(
                        new StringBuffer().append(
                                "IIOP client stubs jar file not found. ").
                                append("Make sure IIOP is enabled (enableIIOP) for this application at deployment time. ").
                                append(e.getMessage()).
                                toString());
            }
            throw new FileNotFoundException(
                    "GenerateIIOP property not enabled at server level. This property should be set to true for IIOP stubs to be generated");
        }

        catch (Exception e) {
            throw new JMXRuntimeException(e);
        }
    }

    /**
     * Registers each user MBean the config declares: loads the class through the current state's
     * class loader, builds it with the no-argument constructor, wraps it as a model MBean when it
     * provides one, registers it under its declared name moved into the application's domain, and
     * sets the declared attributes converted to the MBean's types. Descriptors lacking a name or
     * class are skipped; a failing bean is printed and notified and the rest still proceed.
     */
    private void registerApplicationMBeans(Notifier notifier) {
        List mbeanDescriptors = getConfig().getJMXMBeans();
        // Replaced on every call, so only beans registered in this pass are tracked for later
        // removal.
        this.registeredSharedUserMBeans_ = new HashSet();
        if (mbeanDescriptors != null) {
            Iterator iter = mbeanDescriptors.iterator();

            MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();

            while (iter.hasNext()) {
                JMXMBeanDescriptor descriptor = (JMXMBeanDescriptor) iter.next();

                if ((descriptor.getObjectName() == null) || (descriptor.getClassName() == null)) {
                    continue;
                }
                String objName = null;
                try {
                    Class mbeanCl =
                            Class.forName(descriptor.getClassName(), true,
                                    this.appState.getClassLoader());

                    Constructor mbeanConst = mbeanCl.getConstructor(null);

                    Object mbean = mbeanConst.newInstance(null);

                    String appDomainName = getConfig().getName();

                    objName = descriptor.getObjectName();

                    ObjectName tmpObj = new ObjectName(objName);

                    // Names outside the "default" domain are moved into the application's domain
                    // by replacing everything before the domain separator, e.g.
                    // "tools:type=Counter" in application "shop" becomes "shop:type=Counter";
                    // "default:type=Counter" stays in the shared domain.
                    int domainLessIndex = objName.indexOf(58);

                    if (!("default".equals(tmpObj.getDomain()))) {
                        objName = new StringBuffer().append(appDomainName).
                                append(objName.substring(domainLessIndex)).toString();
                    }
                    ObjectName objectName = new ObjectName(objName);

                    if (notifier != null) {
                        String[] params = {
                                objName};

                        notifier.sendNotification("REGISTERING_APP_MBEAN", params);
                    }

                    if ((mbean instanceof ModelMBeanProvider)) {
                        mbean = ModelMBeanFactory.getModelMBean((ModelMBeanProvider) mbean);
                    }
                    // An existing bean at the same name is replaced rather than causing a
                    // registration error.
                    if (oc4jMBeanServer.isRegistered(objectName)) {
                        oc4jMBeanServer.unregisterMBean(objectName);
                    }

                    oc4jMBeanServer.registerMBean(mbean, objectName);

                    // Shared-domain beans are not covered by the domain pattern in
                    // removeUserApplicationMBeans, so they are remembered here.
                    if ("default".equals(objectName.getDomain())) {
                        this.registeredSharedUserMBeans_.add(objectName);
                    }

                    AttributeList validAttributes = new AttributeList();
                    // check to make sure that if there are attributes, they are valid types
                    AttributeList attributes = descriptor.getAttributes();

                    if ((attributes != null) && (attributes.size() > 0)) {
                        Object[] attrArray = attributes.toArray();

                        for (int i = 0; i < attrArray.length; i++) {
                            Attribute attr = (Attribute) attrArray[i];

                            String attrName = attr.getName();
                            Object attrValue = attr.getValue();
                            // Attributes whose type cannot be found or whose value cannot be
                            // converted give null and are left out; the valid ones are set
                            // together in one call.
                            String type =
                                    getAttributeType(oc4jMBeanServer, objectName, attrName);

                            Object validAttrValue = createValidAttributeValue(attrValue, type);

                            if (validAttrValue != null) {
                                Attribute validAttr = new Attribute(attrName, validAttrValue);

                                validAttributes.add(validAttr);
                            }

                        }

                        // once all the params are weeded out, try to set attributes
                        oc4jMBeanServer.setAttributes(objectName, validAttributes);
                    }

                }

                catch (Throwable t) {
                    System.out.println(
                            new StringBuffer().append("Error while registering MBean named: ").
                                    append(
                                    descriptor.getObjectName()).append(
                                    " whose implementation class is: ").append(
                                    descriptor.getClassName()).toString());

                    t.printStackTrace();

                    if (notifier != null) {
                        String[] params = {
                                objName};

                        notifier.sendNotification("ERROR_REGISTERING_APP_MBEAN", params, t);
                    }
                }
            }
        }
    }

    /**
     * Set of attribute type names createValidAttributeValue converts, stored as a map from each
     * name to itself.
     */
    private void initAttributeTypeMap() {
        if (this.attributeTypeMap == null) {
            this.attributeTypeMap = new HashMap();

            this.attributeTypeMap.put("javax.management.ObjectName",
                    "javax.management.ObjectName");

            this.attributeTypeMap.put("java.lang.String", "java.lang.String");

            this.attributeTypeMap.put("java.lang.Integer", "java.lang.Integer");
            this.attributeTypeMap.put("int", "int");

            this.attributeTypeMap.put("java.lang.Long", "java.lang.Long");
            this.attributeTypeMap.put("long", "long");

            this.attributeTypeMap.put("java.lang.Short", "java.lang.Short");
            this.attributeTypeMap.put("short", "short");

            this.attributeTypeMap.put("java.lang.Float", "java.lang.Float");
            this.attributeTypeMap.put("float", "float");

            this.attributeTypeMap.put("java.lang.Double", "java.lang.Double");
            this.attributeTypeMap.put("double", "double");

            this.attributeTypeMap.put("java.lang.Character", "java.lang.Character");
            this.attributeTypeMap.put("char", "char");

            this.attributeTypeMap.put("java.lang.Boolean", "java.lang.Boolean");
            this.attributeTypeMap.put("boolean", "boolean");

            this.attributeTypeMap.put("java.lang.Byte", "java.lang.Byte");
            this.attributeTypeMap.put("byte", "byte");

            this.attributeTypeMap.put("java.util.Date", "java.util.Date");
        }
    }

    /**
     * Null and unlisted type names are invalid.
     */
    private boolean isValidAttributeType(String type) {
        initAttributeTypeMap();

        if ((type != null) && (this.attributeTypeMap.get(type) != null)) {
            return true;
        }
        return false;
    }

    private Object getPrimitiveArrayElements(String primitiveClassCode, Object wrapperObjectArray)

            throws JMXRuntimeException

    {
        Object retObj = null;
        try {
            Object arrayElementMap[] = (Object[]) wrapperObjectArray;

            if (primitiveClassCode.equals("J")) {
                long retlong[] = new long[arrayElementMap.length];
                for (int i = 0; i < arrayElementMap.length; i++)
                    retlong[i] = ((Long) arrayElementMap[i]).longValue();
                retObj = retlong;
            } else if (primitiveClassCode.equals("Z")) {
                boolean retbool[] = new boolean[arrayElementMap.length];
                for (int i = 0; i < arrayElementMap.length; i++)
                    retbool[i] = ((Boolean) arrayElementMap[i]).booleanValue();
                retObj = retbool;
            } else if (primitiveClassCode.equals("I")) {
                int retint[] = new int[arrayElementMap.length];
                for (int i = 0; i < arrayElementMap.length; i++)
                    retint[i] = ((Integer) arrayElementMap[i]).intValue();
                retObj = retint;
            } else if (primitiveClassCode.equals("S")) {
                short retshort[] = new short[arrayElementMap.length];
                for (int i = 0; i < arrayElementMap.length; i++)
                    retshort[i] = ((Short) arrayElementMap[i]).shortValue();
                retObj = retshort;
            } else if (primitiveClassCode.equals("F")) {
                float retfloat[] = new float[arrayElementMap.length];
                for (int i = 0; i < arrayElementMap.length; i++)
                    retfloat[i] = ((Float) arrayElementMap[i]).floatValue();
                retObj = retfloat;
            } else if (primitiveClassCode.equals("B")) {
                byte retbyte[] = new byte[arrayElementMap.length];
                for (int i = 0; i < arrayElementMap.length; i++)
                    retbyte[i] = ((Byte) arrayElementMap[i]).byteValue();
                retObj = retbyte;
            } else if (primitiveClassCode.equals("D")) {
                double retdouble[] = new double[arrayElementMap.length];
                for (int i = 0; i < arrayElementMap.length; i++)
                    retdouble[i] = ((Double) arrayElementMap[i]).doubleValue();
                retObj = retdouble;
            } else if (primitiveClassCode.equals("C")) {
                char retchar[] = new char[arrayElementMap.length];
                for (int i = 0; i < arrayElementMap.length; i++)
                    retchar[i] = ((Character) arrayElementMap[i]).charValue();
                retObj = retchar;
            }
            return retObj;
        }

        catch (Exception e) {
            throw new JMXRuntimeException(
                    e, "Caught exception while parsing jmx-mbean subtag attribute");
        }
    }

    /**
     * Converts a descriptor attribute value to the MBean's declared type, returning null when the
     * value or type is null or the type is not supported. A String becomes the type through its
     * String constructor or, for primitive type names, the matching wrapper; a list becomes a
     * primitive or object array for array types, or must hold exactly one element for other types.
     * Other values and conversion errors raise JMX runtime exceptions.
     */
    private Object createValidAttributeValue(Object attrValue, String attrType)

            throws JMXRuntimeException

    {
        Object value = null;
        try {
            if ((attrValue == null) || (attrType == null)) {
                return value;
            }
            if ((attrValue instanceof String)) {
                // A String target needs no conversion.
                if (attrType.equals("java.lang.String")) {
                    return attrValue;
                }
                if (isValidAttributeType(attrType)) {
                    String stringValue = (String) attrValue;
                    Class attrClass = null;

                    // For primitive names such as "int" no class is found, so attrClass stays null
                    // and the primitive branches below apply.
                    try {
                        attrClass = Class.forName(attrType);
                    }

                    catch (ClassNotFoundException ex) {
                    }

                    Class stringClass = Class.forName("java.lang.String");

                    Constructor constructorWithStringArg = null;

                    if (attrClass != null) {
                        // A class without a public String constructor makes getConstructor throw,
                        // which the outer catch turns into a JMX runtime exception.
                        constructorWithStringArg = attrClass.getConstructor(stringClass);
                    }

                    if (constructorWithStringArg != null) {
                        value = constructorWithStringArg.newInstance(stringValue);

                        return value;
                    }

                    // E.g. value "42" with type "int" gives Integer 42; for "boolean", "true" in
                    // any case gives true and any other text false.
                    if (attrType.equals("int")) {
                        value = new Integer(stringValue);

                        return value;
                    }

                    if (attrType.equals("double")) {
                        value = new Double(stringValue);

                        return value;
                    }

                    if (attrType.equals("float")) {
                        value = new Float(stringValue);

                        return value;
                    }

                    if (attrType.equals("boolean")) {
                        value = new Boolean(stringValue);

                        return value;
                    }

                    if (attrType.equals("long")) {
                        value = new Long(stringValue);

                        return value;
                    }

                    // Only the first non-blank character is kept, e.g. " xy" gives 'x'; an
                    // all-blank value fails and becomes a JMX runtime exception.
                    if (attrType.equals("char")) {
                        value = new Character(stringValue.trim().charAt(0));

                        return value;
                    }

                    if (attrType.equals("byte")) {
                        value = new Byte(stringValue);

                        return value;
                    }

                    if (attrType.equals("short")) {
                        value = new Short(stringValue);

                        return value;
                    }
                }

                // A String with an unsupported target type gives null and the attribute is
                // skipped.
                return value;
            }

            if ((attrValue instanceof ArrayList)) {
                ArrayList arrayList = (ArrayList) attrValue;

                if (attrType.startsWith("[")) {
                    // Primitive array codes are two characters, e.g. "[I"; the list's elements
                    // must already be wrappers of that type.
                    if (attrType.length() < 3) {
                        value = getPrimitiveArrayElements(attrType.substring(1),
                                arrayList.toArray());
                        return value;
                    }

                    if (attrType.startsWith("[L")) {
                        // E.g. "[Ljava.lang.Integer;" gives component "java.lang.Integer"; each
                        // element is converted recursively, and unsupported component types give
                        // null.
                        String componentType =
                                attrType.substring(2, attrType.indexOf(";"));

                        if (isValidAttributeType(componentType)) {
                            Class arrayClass = Class.forName(componentType);
                            Object arrayObject =
                                    Array.newInstance(arrayClass, new int[] {arrayList.size()});

                            for (int j = 0; j < arrayList.size(); j++) {
                                Array.set(arrayObject, j,
                                        createValidAttributeValue(
                                                arrayList.get(j),
                                                componentType));
                            }

                            value = arrayObject;

                            return value;
                        }
                        return value;
                    }

                } else {
                    // A list for a non-array type must hold exactly one value, which is then
                    // converted on its own.
                    if (arrayList.size() != 1) {
                        throw new JMXRuntimeException(
                                "Invalid value for jmx-mbean subtag attribute: expecting simple value");
                    }

                    return createValidAttributeValue(arrayList.get(0), attrType);
                }

                return value;
            }

            throw new JMXRuntimeException(
                    "Invalid value for jmx-mbean subtag attribute");
        }

        catch (Exception e) {
            throw new JMXRuntimeException(
                    e, "Caught exception while parsing jmx-mbean subtag attribute");
        }
    }

    /**
     * Looks up the declared type name of the named attribute in the registered MBean's info, e.g.
     * "int" or "java.lang.String"; null when an argument is null or no attribute has that name.
     */
    private String getAttributeType(MBeanServer mbeanServer, ObjectName objectName,
            String attributeName) throws JMXRuntimeException

    {
        if ((mbeanServer == null) || (objectName == null) || (attributeName == null)) {
            return null;
        }
        try {
            MBeanInfo mbeanInfo = mbeanServer.getMBeanInfo(objectName);
            if (mbeanInfo != null) {
                MBeanAttributeInfo[] attributes = mbeanInfo.getAttributes();
                if ((attributes != null) && (attributes.length > 0)) {
                    for (int i = 0; i < attributes.length; i++) {
                        if (attributeName.equals(attributes[i].getName())) {
                            return attributes[i].getType();
                        }
                    }
                    return null;
                }
                return null;
            }
            return null;
        }

        catch (Exception e) {
            throw new JMXRuntimeException(
                    e, "Caught exception while parsing jmx-mbean subtag attribute");
        }
    }

    /**
     * Path part of the archive URL, or null without one; an unconfigured instance raises a JMX
     * runtime exception.
     */
    public final synchronized String getarchivePath() {
        if (this.config == null) {
            throw new JMXRuntimeException("Application instance not configured");
        }

        URL archiveUrl = this.config.getArchiveURL();
        if (archiveUrl == null) {
            return null;
        }
        return archiveUrl.getPath();
    }

    public final synchronized String getapplicationRootDirectoryPath() {
        if (this.config == null) {
            throw new JMXRuntimeException("Application instance not configured");
        }

        URL rootUrl = this.config.getURL();
        if (rootUrl == null) {
            return null;
        }
        return rootUrl.getPath();
    }

    public synchronized String getdataSourcesDescriptor()

            throws IOException

    {
        if (this.config == null) {
            throw new JMXRuntimeException("Application instance not configured");
        }

        return this.config.getDataSourcesDescriptor();
    }

    /**
     * Native data sources, then managed ones, each group under its heading and each entry followed
     * by a newline.
     */
    public synchronized String listDataSources()

            throws IOException

    {
        if (this.config == null) {
            throw new JMXRuntimeException("Application instance not configured");
        }

        StringBuffer buf = new StringBuffer();
        DataSourcesConfig dsConfig = this.config.getDataSourcesConfig();

        buf.append("Native Data Sources\n");
        NativeDataSourceConfig[] ndsArray = dsConfig.getNativeDataSources();

        for (int i = 0; i < ndsArray.length; i++) {
            buf.append(DataSourceConfigUtils.createNativeDataSourceConfigString(ndsArray[i]));

            buf.append("\n");
        }
        buf.append("Managed Data Sources\n");
        ManagedDataSourceConfig[] mdsArray = dsConfig.getManagedDataSources();

        for (int i = 0; i < mdsArray.length; i++) {
            buf.append(DataSourceConfigUtils.createManagedDataSourceConfigString(mdsArray[i]));

            buf.append("\n");
        }
        return buf.toString();
    }

    public synchronized String listDataSourceConnectionPools()

            throws IOException

    {
        if (this.config == null) {
            throw new JMXRuntimeException("Application instance not configured");
        }

        StringBuffer buf = new StringBuffer();
        DataSourcesConfig dsConfig = this.config.getDataSourcesConfig();

        buf.append("Connection Pools\n");
        ConnectionPoolConfig[] cpArray = dsConfig.getConnectionPools();

        for (int i = 0; i < cpArray.length; i++) {
            buf.append(DataSourceConfigUtils.createConnectionPoolConfigString(cpArray[i]));

            buf.append("\n");
        }
        return buf.toString();
    }

    public String getcomponentClassification() {
        return this.config.getComponentClassification();
    }

    /**
     * Decodes the descriptor bytes with the platform default charset; null when there is no
     * deployment context or no such entry, other failures as JMX runtime exceptions.
     */
    public synchronized String getmetricRulesDescriptor() {
        try {
            Context ctx = this.config.getDeploymentContext();
            if (ctx == null) {
                return null;
            }
            byte[] content = (byte[]) ctx.lookup("metric-rules.xml");
            return new String(content);
        }

        catch (NameNotFoundException e) {
            return null;
        }

        catch (Exception e) {
            throw new JMXRuntimeException(e);

        }

    }

    public final ApplicationConfigReference getApplicationConfigReference() {
        return this._applicationConfigReference;
    }

    public void setNotifier(Notifier notifier) {
        this._notifier = notifier;
    }

    Map getWebApplications() {
        return this.appState.getWebApplications();
    }

    /**
     * Stores a new routing id and, when the server's monitoring support is enabled, pushes it to
     * the monitor thread. An empty string counts as null, and nothing happens when old and new are
     * equal, both null included; e.g. old null and new "" returns at once, while old "r1" and new
     * null is stored.
     */
    public void setRoutingId(String routingId) {
        if ((routingId != null) && (routingId.equals(""))) {
            routingId = null;
        }

        String oldId = this._applicationConfigReference.getRoutingId();

        if (((oldId == null) || (oldId.equals(routingId))) &&
                ((oldId != null) || (routingId == null)))
            return;
        this._applicationConfigReference.setRoutingId(routingId);

        if (!(OC4JServer.getOPMNEnabled()))
            return;
        OC4JMonitorThread.changeAppRoutingId(this.name, routingId);

        OC4JMonitorThread.oc4jRuntimeConfigChanged();
    }

    public String getRoutingId() {
        return this._applicationConfigReference.getRoutingId();
    }

    /**
     * Stops the application, hands the new module bytes to the EJB container and starts it again.
     * The finally starts it even when the pre-update hook, the stop or the update throws, and
     * POST_UPDATE follows that start.
     */
    public void updateEJBModule(String jarName, byte[] data)

            throws InstantiationException

    {
        try {
            ApplicationProtocol.PRE_UPDATE_EJB_MODULE.fire(this, jarName, data);
            synchronized (this.stateMgmtLock) {
                doStop();
            }

            getEJBContainer().updateEJBModule(jarName, data);
        }

        finally {
            doStart(true);
            ApplicationProtocol.POST_UPDATE_EJB_MODULE.fire(this, jarName);
        }
    }

    public void addResourceProvider(ResourceProviderDescriptor resourceProviderDescriptor)

            throws InstantiationException

    {
        ((EnterpriseArchive) this.config).addResourceProvider(resourceProviderDescriptor);
        // The provider was added to the archive first. When running, it is also started in the
        // running state; if that fails it is removed from the archive again so config and runtime
        // agree, and the failure is rethrown. When not running, only the archive changes.
        if (this.state_ == 1) {
            try {
                ((ApplicationStateRunning) this.appState).addResourceProvider(resourceProviderDescriptor);
            }

            catch (InstantiationException instantiationException) {
                ((EnterpriseArchive) this.config).removeResourceProvider(
                        resourceProviderDescriptor.getName());

                throw instantiationException;
            }
        }
    }

    /**
     * Changes only the archive, leaving a running provider in place; a name not in the archive is
     * an error.
     */
    public void removeResourceProvider(String name)

            throws InstantiationException

    {
        if (!(((EnterpriseArchive) this.config).removeResourceProvider(name)))
            throw new InstantiationException("Unable to remove resource-provider with name " +
                name + " as it does not appear to exist");
    }

    void setUserManager(UserManager userManager) {
        this.userManager = userManager;
    }

    public com.dorbevel.util.Logger getLogger() {
        return this.logger;
    }

    private void sendNotification(String msgId, String[] params) {
        if (this._notifier != null)
            this._notifier.sendNotification(msgId, params);
    }

    /**
     * Synchronized read of the config's user manager; a missing one fails the administration call
     * with UnsupportedOperationException.
     */
    private synchronized UserManager getUserManagerFromConfig() {
        UserManager usrmngr = this.config.getUserManager();

        if (usrmngr == null) {
            throw new UnsupportedOperationException(
                    "User Manager not defined for this application");
        }
        return usrmngr;
    }

    /**
     * Each server extension gets the config and this application, in array order; the first
     * exception ends the loop and fails setConfig.
     */
    private void serverExtentionPreInitApplication() throws InstantiationException {
        if (ApplicationServer.serverExtensionProviders != null) {
            for (int i = 0; i < ApplicationServer.serverExtensionProviders.length; i++) {
                ApplicationServer.serverExtensionProviders[i].preInitApplication(
                        (AttributeContainer) this.config, this);
            }
        }
    }

    private void serverExtentionPostInitApplication() throws InstantiationException {
        if (ApplicationServer.serverExtensionProviders != null) {
            for (int i = 0; i < ApplicationServer.serverExtensionProviders.length; i++) {
                ApplicationServer.serverExtensionProviders[i].postInitApplication(
                        (AttributeContainer) this.config, this);
            }
        }
    }

    /**
     * Drives every child not already at or moving to the target, in parallel. finalAppState 3
     * stops: children stopping (2) or stopped (3) are skipped. finalAppState 1 starts: children
     * starting (0) or running (1) are skipped. The pair checked is appStates[finalAppState - 1]
     * and appStates[finalAppState], so the target must be 1 to 4. Each remaining child runs in an
     * ApplicationLifeCycleHelper on the server thread pool, and the call blocks on a CountDown of
     * their number; an interrupt ends the wait early.
     */
    private void stopOrStartAllChildApplications(int finalAppState) {
        Application[] childListCopy = null;
        ArrayList childrenToManage = null;
        int[] appStates = {0, 1, 2, 3, 4};

        synchronized (this) {
            if (this.children != null) {
                childListCopy =
                        (Application[]) this.children.toArray(new Application[this.children.size()]);
            }
        }

        if (childListCopy != null) {
            for (int i = 0; i < childListCopy.length; i++) {
                Application childApplication = childListCopy[i];
                int childApplicationState = childApplication.getstate();

                if ((childApplicationState != appStates[(finalAppState - 1)]) &&
                        (childApplicationState != appStates[finalAppState]))
                {
                    if (childrenToManage == null) {
                        childrenToManage = new ArrayList();
                    }
                    m_logger.log(Level.FINE,
                            new StringBuffer().
                                    append("Adding childApplication: ").
                                    append(
                                    childApplication.getName()).
                                    append(" to the stop list").
                                    toString());

                    childrenToManage.add(childApplication);
                }
            }

            if (childrenToManage != null) {
                int childrenToManageCnt = childrenToManage.size();

                if (childrenToManageCnt > 0) {
                    // The CountDown starts at the child count, so the acquire below returns only
                    // after every helper has released it once.
                    CountDown done = new CountDown(childrenToManageCnt);

                    for (int i = 0; i < childrenToManageCnt; i++) {
                        ApplicationLifeCycleHelper childToManage =
                                new ApplicationLifeCycleHelper(
                                        (Application) childrenToManage.get(i), finalAppState, done);

                        this.server.getThreadPool().launch(childToManage);
                    }

                    try {
                        done.acquire();
                    }

                    catch (InterruptedException e) {
                        m_logger.log(Level.FINE,
                                new StringBuffer().
                                        append("Interrupted while waiting for child applications to reach ").
                                        append(
                                        finalAppState).toString());

                        return;
                    }
                }
            }
        }
    }

    /**
     * With JACC enabled, finishes the JACC deployment for this name; failures are logged and turn
     * into an InstantiationException, failing setConfig.
     */
    private void persistJACC() throws InstantiationException {
        if (JaccWrapper.isJaccEnabled())
            try {
                new JaccWrapper(this.name).finishDeployment();
            } catch (Exception e) {
                m_logger.log(Level.WARNING,
                        new StringBuffer().
                                append("Exception persisting jacc for ").
                                append(this.name).
                                toString(), e);

                throw new InstantiationException(e.toString());
            }
    }

    /**
     * Releases what the current state holds: user MBeans, this application's HTTP applications,
     * the EJB container, the state's running objects and class loaders, cached web configs and the
     * transport registration. destroy is passed to HTTP invalidation; the failure path and
     * stopForceful pass false, destroy passes true.
     */
    private void stateCleanUp(boolean destroy) {
        m_logger.fine("removing user application MBeans");
        removeUserApplicationMBeans();

        HttpServer httpServer = this.server.getHttpServer();

        if (httpServer != null) {
            // Only the application named "default" passes true as the last invalidation flag.
            if (this.name.equals("default")) {
                httpServer.invalidateHttpApplications(
                        new HttpApplicationReference(this.name, null),
                        destroy, true);
            } else {
                httpServer.invalidateHttpApplications(
                        new HttpApplicationReference(this.name, null),
                        destroy, false);
            }

            m_logger.fine("Invalidating HTTP applications that are part of application " +
                this.name);
        }

        EJBContainer ejbContainer = this.appState.getEJBContainer();

        if (ejbContainer != null) {
            m_logger.fine("destroying EJB container");
            ejbContainer.destroy();
        }

        this.appState.destroyActiveRunningStateObjects(this.logger);

        m_logger.fine("destroying aplication classloaders");
        this.appState.destroyClassLoaders();

        flushWebAppConfigs();

        TransportManager.getInstance().undeployApplication(this.name);
    }

    /**
     * Only a top-level application with a default mail session changes anything: its properties
     * are merged into the process-wide default JavaMail session, which Session.getDefaultInstance
     * returns to every caller once created.
     */
    private void setDefaultMailSessionProperties(ApplicationConfig config) {
        MailSessionInfo mailSessionInfo = config.getDefaultMailSession(true);

        if ((this.parent == null) && (mailSessionInfo != null)) {
            Session defaultSession =
                    Session.getDefaultInstance(
                            this.config.getDefaultMailSession(true).
                                    getProperties(), null);

            Properties properties = defaultSession.getProperties();

            // putAll writes into the property object of that shared session, so the values reach
            // every user of the default session.
            properties.putAll(mailSessionInfo.getProperties());
        }
    }

    int getUserDelegationType() {
        return this.userDelegationType;
    }

    /**
     * Stores only a real change; the server config is stored while holding its monitor.
     */
    private void setStart(boolean state)

            throws IOException, InstantiationException

    {
        boolean currentState = this._applicationConfigReference.getStart();
        if (currentState == state) {
            return;
        }
        this._applicationConfigReference.setStart(state);
        ApplicationServerConfig conf = this.server.getConfig();

        synchronized (conf) {
            conf.store();
        }
    }

    void setDefaultApplication(boolean defaultApplication) {
        this.defaultApplication = defaultApplication;
    }

    void setUserDelegationType(int userDelegationType) {
        this.userDelegationType = userDelegationType;
    }

    void setApplicationConfigReference(ApplicationConfigReference reference) {
        this._applicationConfigReference = reference;
    }

    /**
     * Null before the first getHttpApplicationConfig and after a flush or destroy.
     */
    public Map getWebApplicationConfigs() {
        return this.webApplicationConfigs;
    }

    ApplicationState getApplicationStateObj() {
        return this.appState;
    }

    void setApplicationStateObj(ApplicationState newState) {
        this.appState = newState;
    }

    protected ConnectorArchive getDataSourceConnectorArchive() {
        return this.m_dataSourceConnectorArchive;
    }

    public void setDataSourceConnectorArchive(ConnectorArchive archive) {
        this.m_dataSourceConnectorArchive = archive;
    }

    void setDevTestParameters(boolean mode, EJBContainer ejbContainer) {
        this.devtestMode = mode;
        this.mockEjbContainer = ejbContainer;
    }

    boolean isDevTestMode() {
        return this.devtestMode;
    }

    protected void setName(String name) {
        this.name = name;
    }

    /**
     * Before the first configuration or preInit the base class name is used.
     */
    public String getName() {
        if (this.name == null) {
            return super.getName();
        }
        return this.name;
    }

    /**
     * Combines this application's imports with the parent's effective ones. Each remove-inherited
     * entry and each library imported here blanks the parent entry of the same name; surviving
     * parent entries are marked inherited and appended after the own imports. E.g. parent {A, B}
     * with own import B and removal A gives [B], the own import.
     */
    public synchronized SharedLibraryImport[] getSharedLibraryImports() {
        List result = new ArrayList();
        SharedLibraryImport[] parentImports =
                this.parent == null ?
                        null :
                        this.parent.getSharedLibraryImports();
        ImportedSharedLibrariesType sharedLibs =
                this.config.getImportedSharedLibraries();

        if (sharedLibs != null) {
            String[] removals = sharedLibs.getRemovals();
            for (int i = 0; i < removals.length; i++) {
                remove(removals[i], parentImports);
            }

            ImportSharedLibraryType[] imports = sharedLibs.getImports();
            for (int j = 0; j < imports.length; j++) {
                ImportSharedLibraryType i = imports[j];
                SharedLibraryImport lib =
                        new SharedLibraryImport(i.getName(), i.getMinVersion(),
                                i.getMaxVersion(), false);
                result.add(lib);

                remove(lib.getName(), parentImports);
            }
        }
        if (parentImports != null) {
            for (int i = 0; i < parentImports.length; i++) {
                SharedLibraryImport parentImport = parentImports[i];
                if (parentImport != null) {
                    parentImport.setInherited(true);
                    result.add(parentImport);
                }
            }
        }
        return (SharedLibraryImport[]) ArrayUtils.toArray(SharedLibraryImport.class, result, true);
    }

    /**
     * Checks that a shared library matching the name and version range exists, then adds an import
     * element and stores the deployment configuration. A duplicate import raises an
     * InstantiationException asking for deletion first. If creating or storing fails, the import
     * of that name is deleted again and the failure rethrown with its cause.
     */
    public synchronized void addImportSharedLibrary(String libraryName, String minVersion,
            String maxVersion)
            throws InstantiationException {
        ImportedSharedLibrariesType sharedLibs = null;
        ImportSharedLibraryElement sharedLibElem = null;
        InstantiationException ie = null;

        if (findIfSharedLibExists(libraryName, minVersion, maxVersion)) {
            try {
                if (this.config.getImportedSharedLibraries() == null) {
                    this.config.setImportedSharedLibraries(
                            new ImportedSharedLibrariesElement());
                }

                sharedLibs = this.config.getImportedSharedLibraries();
                sharedLibElem =
                        new ImportSharedLibraryElement(libraryName, minVersion, maxVersion);

                if (sharedLibs.addImport(sharedLibElem)) {
                    this.config.storeInDeployment();
                } else {
                    ie = new InstantiationException("Shared library '" + libraryName +
                            "' already exists for the application. Please remove the existing import with" +
                            " <deleteImportSharedLibrary> option before importing the new shared library.");
                }

            }

            catch (Exception ex) {
                this.config.getImportedSharedLibraries().deleteImport(libraryName);

                InstantiationException iExec =
                        new InstantiationException(ex.getMessage());

                iExec.initCause(ex);

                throw iExec;
            }

            if (ie != null)
                throw ie;
        }
    }

    /**
     * True when a matching shared loader exists. A bad version string raises
     * InstantiationException; a missing library raises one whose message names the bounds given:
     * maximum only, minimum only, both, or none. With both bounds given as empty strings no
     * message applies and it returns false without an exception.
     */
    private boolean findIfSharedLibExists(String libraryName, String minVersion, String maxVersion)

            throws InstantiationException
    {
        boolean foundSharedLib = false;
        PolicyClassLoader sharedLib = null;
        try {
            sharedLib = ClassLoaderQuery.findSharedPublicLoader(libraryName, minVersion, maxVersion);
        }

        catch (NumberFormatException ex) {
            if (ex != null) {
                InstantiationException versionEx =
                        new InstantiationException("Invalid min/max version specified.");

                versionEx.initCause(ex);

                throw versionEx;
            }
        }

        if (sharedLib == null) {
            String message = null;
            if ((minVersion == null) && (maxVersion != null) && (maxVersion.length() > 0))
                message = "No shared library '" + libraryName +
                        "' exists with maximum version " + maxVersion;
            else if ((minVersion != null) && (minVersion.length() > 0) && (maxVersion == null)) {
                message = "No shared library '" + libraryName +
                        "' exists with minimum version " + minVersion;
            } else if ((minVersion != null) && (minVersion.length() > 0) && (maxVersion != null) &&
                    (maxVersion.length() > 0)) {
                message = "No shared library '" + libraryName +
                        "' exists between version range [" + minVersion + "," +
                        maxVersion + "]";
            }

            else if ((minVersion == null) || (maxVersion == null)) {
                message = "No shared library with name '" + libraryName + "' exists";
            }

            if (message != null) {
                throw new InstantiationException(message);
            }
        }
        if (sharedLib != null)
            foundSharedLib = true;
        return foundSharedLib;
    }

    /**
     * Removes the named import and stores the deployment configuration; if storing fails, the
     * removed element is added back and the failure rethrown. A name that is not imported raises
     * InstantiationException.
     */
    public synchronized void deleteImportSharedLibrary(String libraryName)
            throws InstantiationException {
        ImportedSharedLibrariesType sharedLibs = null;
        ImportSharedLibraryType sharedLibElem = null;
        InstantiationException ie = null;
        try {
            sharedLibs = this.config.getImportedSharedLibraries();
            if ((sharedLibs != null) && (sharedLibs.hasImport(libraryName))) {
                sharedLibElem =
                        sharedLibs.deleteImport(libraryName);
                this.config.storeInDeployment();
            } else {
                ie = new InstantiationException("Shared library '" + libraryName +
                        "' is not imported by the application.");
            }
        }

        catch (Exception ex) {
            this.config.getImportedSharedLibraries().
                    addImport(sharedLibElem);

            InstantiationException iExec = new InstantiationException(ex.getMessage());

            iExec.initCause(ex);

            throw iExec;
        }

        if (ie != null)
            throw ie;
    }

    /**
     * Adds a remove-inherited entry, which makes getSharedLibraryImports drop the parent's import
     * of that library; the library must exist in some version. A duplicate entry is an error, and
     * a failed store removes the entry again.
     */
    public synchronized void addRemoveInheritedSharedLibrary(String libraryName)

            throws InstantiationException
    {
        ImportedSharedLibrariesType sharedLibs = null;
        InstantiationException ie = null;

        if (findIfSharedLibExists(libraryName, null, null)) {
            try {
                if (this.config.getImportedSharedLibraries() == null) {
                    this.config.setImportedSharedLibraries(
                            new ImportedSharedLibrariesElement());
                }

                sharedLibs = this.config.getImportedSharedLibraries();

                if (sharedLibs.addRemoval(libraryName)) {
                    this.config.storeInDeployment();
                } else {
                    ie = new InstantiationException("<remove-inherited> shared library element '" +
                            libraryName +
                            "' already exists for the application. Please remove the existing element with" +
                            " <deleteRemoveInheritedSharedLibrary> option before adding the <remove-inherited> " +
                            "element.");
                }

            }

            catch (Exception ex) {
                this.config.getImportedSharedLibraries().deleteRemove(libraryName);

                InstantiationException iExec =
                        new InstantiationException(ex.getMessage());

                iExec.initCause(ex);

                throw iExec;
            }

            if (ie != null)
                throw ie;
        }
    }

    /**
     * Deletes a remove-inherited entry and stores; on a failed store the entry is added back.
     */
    public synchronized void deleteRemoveInheritedSharedLibrary(String libraryName)

            throws InstantiationException
    {
        ImportedSharedLibrariesType sharedLibs = null;
        InstantiationException ie = null;
        try {
            sharedLibs = this.config.getImportedSharedLibraries();
            if ((sharedLibs != null) && (sharedLibs.hasRemoval(libraryName))) {
                sharedLibs.deleteRemove(libraryName);

                this.config.storeInDeployment();
            } else {
                ie = new InstantiationException("<remove-inherited> shared library element '" +
                        libraryName + "' is not present in the application.");
            }
        }

        catch (Exception ex) {
            this.config.getImportedSharedLibraries().addRemoval(libraryName);

            InstantiationException iExec = new InstantiationException(ex.getMessage());

            iExec.initCause(ex);

            throw iExec;
        }

        if (ie != null)
            throw ie;
    }

    /**
     * Nulls, in place, the first entry with the given name; null entries from earlier removals are
     * skipped so they do not break the name comparison.
     */
    private static void remove(String name, SharedLibraryImport[] list) {
        if (list != null)
            for (int i = 0; i < list.length; i++) {
                SharedLibraryImport sl = list[i];
                if (sl == null) {
                    continue;
                }

                if (sl.getName().equals(name)) {
                    list[i] = null;

                    break;
                }
            }
    }

    /**
     * Data source administration is delegated to the current state object; a stopped state throws
     * ApplicationStoppedException, which these methods turn into a DataSourceException whose
     * message names the kind of resource. loginTimeout must be non-null.
     */
    public synchronized void createNativeDataSource(String dataSourceName, String user,
            String password, String jndiLocation, Integer loginTimeout,
            String dataSourceClass, String url, PropertyConfig[] properties)

            throws DataSourceConfigException, DataSourceException, MBeanException

    {
        try {
            this.appState.initNativeDataSource(
                    new NativeDataSourceConfig(user, password,
                            dataSourceClass, jndiLocation,
                            dataSourceName, url,
                            loginTimeout.intValue(),
                            properties), true);
        }

        catch (ApplicationStateStopped.ApplicationStoppedException e) {
            throw new DataSourceException(ServerMessages.
                    getUnableToCreateDataSourceMessage("native data source"), e);
        }
    }

    public void removeNativeDataSource(String dataSourceName)
            throws DataSourceException, MBeanException {
        try {
            this.appState.removeNativeDataSource(dataSourceName);
        } catch (ApplicationStateStopped.ApplicationStoppedException e) {
            throw new DataSourceException(ServerMessages.
                    getUnableToRemoveDataSourceMessage("native data source"), e);
        }
    }

    public synchronized void copyNativeDataSource(String dataSourceToCopy, String newJndiLocation,
            String newDataSourceName)
            throws DataSourceConfigException, DataSourceException, MBeanException {
        try {
            this.appState.copyNativeDataSource(dataSourceToCopy,
                    newJndiLocation, newDataSourceName);
        } catch (ApplicationStateStopped.ApplicationStoppedException e) {
            throw new DataSourceException(ServerMessages.
                    getUnableToCopyDataSourceMessage("native data source"), e);
        }
    }

    /**
     * The factory config holds only class, user, password and URL; the remaining settings are
     * passed as 0 or null.
     */
    public synchronized void createDataSourceConnectionPool(String name, String factoryClass,
            String user, String password, String url)
            throws DataSourceConfigException, DataSourceException, MBeanException,
            ResourceException {
        ConnectionFactoryConfig connectionFactoryConfig =
                new ConnectionFactoryConfig(factoryClass, user, password,
                        url, 0, null, null, null, null, null);

        try {
            this.appState.initDataSourceConnectionPool(new ConnectionPoolConfig(connectionFactoryConfig, name),
                    true);
        }

        catch (ApplicationStateStopped.ApplicationStoppedException e) {
            throw new DataSourceException(ServerMessages.
                    getUnableToCreateDataSourceMessage("data source connection pool"), e);
        }
    }

    public void copyDataSourceConnectionPool(String connectionPoolToCopy, String newName,
            String newFactoryClass)
            throws DataSourceException, DataSourceConfigException, MBeanException,
            ResourceException {
        try {
            this.appState.copyDataSourceConnectionPool(connectionPoolToCopy,
                    newName, newFactoryClass);
        } catch (ApplicationStateStopped.ApplicationStoppedException e) {
            throw new DataSourceException(ServerMessages.
                    getUnableToCopyDataSourceMessage("data source connection pool"), e);
        }
    }

    public void removeDataSourceConnectionPool(String name)
            throws DataSourceException, MBeanException {
        try {
            this.appState.removeDataSourceConnectionPool(name);
        } catch (ApplicationStateStopped.ApplicationStoppedException e) {
            throw new DataSourceException(ServerMessages.
                    getUnableToRemoveDataSourceMessage("data source connection pool"), e);
        }
    }

    public synchronized void createManagedDataSource(String dataSourceName, String user, String password, 
            String jndiLocation, Integer loginTimeout, String connectionPoolName, String txLevel, String dbSchema, 
            boolean manageLocalTransactions) throws DataSourceConfigException, DataSourceException {
     
        ManagedDataSourceConfig config =
                new ManagedDataSourceConfig(user, password,
                        connectionPoolName, jndiLocation, dataSourceName,
                        txLevel, loginTimeout.intValue(), dbSchema, manageLocalTransactions);
        try {
            this.appState.initManagedDataSource(config, true);
        } catch (ApplicationStateStopped.ApplicationStoppedException e) {
            throw new DataSourceException(ServerMessages.
                    getUnableToCreateDataSourceMessage("managed data source"), e);
        }
    }

    public void removeManagedDataSource(String dataSourceName)
            throws DataSourceException, MBeanException {
        try {
            this.appState.removeManagedDataSource(dataSourceName);
        } catch (ApplicationStateStopped.ApplicationStoppedException e) {
            throw new DataSourceException(ServerMessages.
                    getUnableToRemoveDataSourceMessage("managed data source"), e);
        }
    }

    /**
     * Removes the managed data source and then its connection pool, but only when that pool still
     * exists and no connection factory uses it any longer, so a pool shared by other data sources
     * stays. A name without a config does nothing; the data source connector archive must be set.
     */
    public void removeManagedDataSourceAndConnectionPool(String dataSourceName)
            throws DataSourceException, MBeanException {
        synchronized (this) {
            ManagedDataSourceConfig mdsConfig =
                    (ManagedDataSourceConfig) getManagedDataSourceConfigs().get(dataSourceName);

            if (mdsConfig != null) {
                String poolName = mdsConfig.getConnectionPoolName();

                this.appState.removeManagedDataSource(dataSourceName);

                ResourceAdapterImpl resourceAdapter =
                        (ResourceAdapterImpl) getDataSourceConnectorArchive().getResourceAdapter();

                DataSourceConnectionPool dscp =
                        resourceAdapter.getDataSourceConnectionPool(poolName);

                if ((dscp != null) &&
                        (resourceAdapter.getNumConnectionFactories(poolName) == 0)) {
                    this.appState.removeDataSourceConnectionPool(poolName);
                }

            }

        }

    }

    public void copyManagedDataSource(String dataSourceToCopy, String newJndiLocation,
            String newDataSourceName)
            throws DataSourceConfigException, DataSourceException {
        try {
            this.appState.copyManagedDataSource(dataSourceToCopy,
                    newJndiLocation, newDataSourceName);
        } catch (ApplicationStateStopped.ApplicationStoppedException e) {
            throw new DataSourceException(ServerMessages.
                    getUnableToCopyDataSourceMessage("managed data source"), e);
        }
    }

    public HashMap getNativeDataSourceConfigs() {
        return this.m_nativeDataSourceConfigs;
    }

    public HashMap getManagedDataSourceConfigs() {
        return this.m_managedDataSourceConfigs;
    }

    /**
     * Linear scan returning the first config whose JNDI name equals the location, or null; map
     * order decides among duplicates.
     */
    private DataSourceBaseConfig getDataSourceConfigForJNDILocation(HashMap dataSourceConfigs,
            String jndiLocation) {
        Iterator iterator = dataSourceConfigs.values().iterator();

        while (iterator.hasNext()) {
            DataSourceBaseConfig dsConfig = (DataSourceBaseConfig) iterator.next();

            if (dsConfig.getJndiName().equals(jndiLocation)) {
                return dsConfig;
            }

        }

        return null;
    }

    public NativeDataSourceConfig getNativeDataSourceConfigForJNDILocation(String jndiLocation) {
        return (NativeDataSourceConfig) getDataSourceConfigForJNDILocation(this.m_nativeDataSourceConfigs,
                jndiLocation);
    }

    public ManagedDataSourceConfig getManagedDataSourceConfigForJNDILocation(String jndiLocation) {
        return (ManagedDataSourceConfig) getDataSourceConfigForJNDILocation(this.m_managedDataSourceConfigs,
                jndiLocation);
    }

    public DataSourceConnectionPool getDataSourceConnectionPool(String name) {
        return this.appState.getDataSourceConnectionPool(name);
    }

    public void renameManagedDataSource(String dataSourceName, String newName)
            throws DataSourceConfigException, DataSourceException {
        try {
            this.appState.renameManagedDataSource(dataSourceName, newName);
        } catch (ApplicationStateStopped.ApplicationStoppedException e) {
            throw new DataSourceException(ServerMessages.
                    getUnableToRenameDataSourceMessage("managed data source"), e);
        }
    }

    public void renameNativeDataSource(String dataSourceName, String newName)
            throws DataSourceConfigException, DataSourceException {
        try {
            this.appState.renameNativeDataSource(dataSourceName, newName);
        } catch (ApplicationStateStopped.ApplicationStoppedException e) {
            throw new DataSourceException(ServerMessages.
                    getUnableToRenameDataSourceMessage("native data source"), e);
        }
    }

    /**
     * Registration failures are logged as severe and rethrown.
     */
    protected void addDataSourceConnectionPoolMBean(DataSourceConnectionPool connectionPool)
            throws MBeanException {
        String connectionPoolName = connectionPool.getName();
        try {
            ConnectionPoolJDBCResourceCallBackImpl callBack =
                    new ConnectionPoolJDBCResourceCallBackImpl(this, connectionPool);

            ConnectionPoolJDBCResource mbean =
                    new ConnectionPoolJDBCResource(connectionPoolName, callBack);

            mbean.registerMBean();
        }

        catch (MBeanException exception) {
            ServerMessages.severeDSRegisterMBeanException("data source connection pool",
                    connectionPoolName, exception.getMessage());

            throw exception;
        }
    }

    /**
     * A new MBean object is built only so its name can be unregistered.
     */
    public void removeNativeDataSourceMBean(DataSource dataSource,
            NativeDataSourceConfig nativeDataSourceConfig)
            throws MBeanException {
        NativeJDBCDataSourceCallBackImpl callBack =
                new NativeJDBCDataSourceCallBackImpl(dataSource, nativeDataSourceConfig, this);

        NativeJDBCDataSource mbean =
                new NativeJDBCDataSource(nativeDataSourceConfig.getName(), callBack);

        mbean.unregisterMBean();
    }

    public void removeDataSourceConnectionPoolMBean(DataSourceConnectionPool connectionPool)
            throws MBeanException {
        String connectionPoolName = connectionPool.getName();
        try {
            ConnectionPoolJDBCResourceCallBackImpl callBack =
                    new ConnectionPoolJDBCResourceCallBackImpl(this, connectionPool);

            ConnectionPoolJDBCResource mbean =
                    new ConnectionPoolJDBCResource(connectionPoolName, callBack);

            mbean.unregisterMBean();
        }

        catch (MBeanException exception) {
            ServerMessages.severeDSUnRegisterMBeanException("data source connection pool",
                    connectionPoolName, exception.getMessage());

            throw exception;
        }
    }

    /**
     * Named by the connection pool and data source names; failures are logged as severe and
     * rethrown.
     */
    void addManagedDataSourceMBean(ManagedConnectionFactoryImpl mcf, ManagedDataSourceConfig mdsc)
            throws MBeanException {
        ManagedDataSource managedDataSource = mcf.getManagedDataSource();
        try {
            ManagedJDBCDataSourceCallBackImpl callBack =
                    new ManagedJDBCDataSourceCallBackImpl(managedDataSource, mdsc, this);

            ManagedJDBCDataSource mbean =
                    new ManagedJDBCDataSource(mcf.getDataSourceConnectionPool().getName(),
                            managedDataSource.getDataSourceName(), callBack);

            mbean.registerMBean();
        }

        catch (MBeanException exception) {
            ServerMessages.severeDSRegisterMBeanException("managed data source",
                    managedDataSource.getDataSourceName(), exception.getMessage());

            throw exception;
        }
    }

    /**
     * The connection factory is found by scanning the connector archive's connection managers;
     * without one a DataSourceException is raised. Unregistration failures are logged as severe
     * and rethrown.
     */
    public void removeManagedDataSourceMBean(String name)
            throws MBeanException, DataSourceException {
        ManagedConnectionFactoryImpl mcf = getManagedConnectionFactory(name);

        if (mcf == null) {
            String msg = ServerMessages.warningDSUnRegisterMBeanNoConnectionFactory(name);
            throw new DataSourceException(msg);
        }

        ManagedDataSource managedDataSource = mcf.getManagedDataSource();
        try {
            ManagedJDBCDataSourceCallBackImpl callBack =
                    new ManagedJDBCDataSourceCallBackImpl(managedDataSource, mcf.getManagedDataSourceConfig(), this);

            ManagedJDBCDataSource mbean =
                    new ManagedJDBCDataSource(mcf.getDataSourceConnectionPool().getName(),
                            managedDataSource.getDataSourceName(), callBack);

            mbean.unregisterMBean();
        }

        catch (MBeanException exception) {
            ServerMessages.severeDSUnRegisterMBeanException("managed data source",
                    managedDataSource.getDataSourceName(), exception.getMessage());

            throw exception;
        }
    }

    /**
     * Every connection manager's factory is taken as a managed connection factory with a data
     * source config; the first whose data source name matches is returned, or null when the
     * archive is unset or nothing matches.
     */
    private ManagedConnectionFactoryImpl getManagedConnectionFactory(String name) {
        ManagedConnectionFactoryImpl mcf = null;

        ConnectorArchive dataSourcesConnectorArchive = getDataSourceConnectorArchive();

        if (dataSourcesConnectorArchive != null) {
            HashMap connectionManagers = dataSourcesConnectorArchive.getConnectionManagers();

            Iterator iter = connectionManagers.values().iterator();

            while (iter.hasNext()) {
                ApplicationConnectionManager connectionManager = (ApplicationConnectionManager) iter.next();

                mcf = (ManagedConnectionFactoryImpl) connectionManager.getMcf();

                if (name.equals(mcf.getManagedDataSourceConfig().getName())) {
                    return mcf;
                }

            }

        }

        return null;
    }

    void addNativeDataSourceMBean(DataSource nativeDataSource, NativeDataSourceConfig config)
            throws MBeanException {
        NativeJDBCDataSourceCallBackImpl callBack =
                new NativeJDBCDataSourceCallBackImpl(nativeDataSource, config, this);

        NativeJDBCDataSource mbean = new NativeJDBCDataSource(config.getName(), callBack);

        mbean.registerMBean();
    }

    /**
     * Empty string, never null, when no default is configured; callers test the length.
     */
    public String getDefaultDataSourceJNDILocation() {
        String location = this.config.getDefaultDataSource();
        return location == null ? "" : location;
    }

    /**
     * The default data source of container-managed beans, as an older-form entry naming the
     * application's default data-source location; the parent's when this application names none.
     */
    public DataSourceConfig getDefaultCMTDataSourceConfig() {
        String location = getDefaultDataSourceJNDILocation();
        if (location.length() == 0)
            return (parent != null) ? parent.getDefaultCMTDataSourceConfig() : null;
        DataSourceConfig defaultConfig = new DataSourceConfig();
        defaultConfig.setLocation(location);
        return defaultConfig;
    }

    /**
     * Store failures are reported as warnings and rethrown.
     */
    public void persistDataSourceConfig()

            throws IOException

    {
        try {
            this.config.storeDataSources();
        }

        catch (IOException ioe) {
            ServerMessages.warningPersistDataSourceException(ioe.getMessage());

            throw ioe;
        }
    }

    /**
     * Replaces the bound mail sessions: old locations are unbound with failures ignored, every
     * mail resource MBean of the application is removed, and each new session with a location is
     * rebound and given an MBean. Sessions without a location stay in the list but are not bound.
     * A binding failure stops the loop and becomes an InstantiationException.
     */
    public void setMailSessions(List mailSessions) throws InstantiationException {
        if ((this.mailSessions != null) && (!this.mailSessions.isEmpty())) {
            for (int i = 0; i < this.mailSessions.size(); i++) {
                try {
                    String location =
                            ((MailSessionInfo) this.mailSessions.get(i)).getLocation();

                    if (location != null)
                        this.context.unbind(location);
                }

                catch (NamingException e) {
                }
            }
        }

        removeAllJavaMailResourceMBeans();
        this.mailSessions = mailSessions;

        if ((this.mailSessions == null) || (this.mailSessions.isEmpty())) {
            return;
        }

        try {
            for (int i = 0; i < this.mailSessions.size(); i++) {
                MailSessionInfo info = (MailSessionInfo) this.mailSessions.get(i);
                if (info.getLocation() == null) {
                    continue;
                }

                this.context.rebind(info.getLocation(), info.getSession(), 0);

                addJavaMailResourceMBean(info);
            }

        }

        catch (NamingException e) {
            throw new InstantiationException(
                    new StringBuffer().append("Error binding mail-sessions: ").append(
                            e.getMessage()).toString());
        }
    }

    /**
     * Only with an EJB container: it cleans up for the application's file location.
     */
    public void undeployCleanUp()

            throws DeployerException

    {
        if (getEJBContainer() != null)
            getEJBContainer().undeployCleanup(this.config.getURL().getFile());
    }

    /**
     * Looks the object up before destroying its binding so the instance can still be finished: a
     * LoggingDestroyable gets the logger, a plain Destroyable a no-argument destroy. Missing names
     * are ignored.
     */
    public void destroyContextObject(String name) {
        try {
            ApplicationContext ctx = getContext();
            Object instance = ctx.lookup(name);

            ctx.destroy(name);

            if ((instance instanceof LoggingDestroyable))
                ((LoggingDestroyable) instance).destroy(getLogger());
            else if ((instance instanceof Destroyable))
                ((Destroyable) instance).destroy();
        }

        catch (NamingException e) {
        }
    }

    /**
     * Change check for the refresher. Stopping or stopped applications report nothing. A changed
     * config takes precedence over a changed archive; either adds this application to the list and
     * records which refresh to run. Otherwise each HTTP application checks itself and may add
     * itself.
     */
    public void hasChanged(List componentsToRefresh) {
        synchronized (this) {
            if ((this.state_ == 2) ||
                    (this.state_ == 3)) {
                return;
            }

        }

        if (this.config.isUpdated()) {
            this.refreshState = APPLICATION_CHANGED;
            componentsToRefresh.add(this);
            return;
        }
        if (this.config.isArchiveUpdated()) {
            this.refreshState = ARCHIVE_DESCRIPTORS_CHANGED;
            componentsToRefresh.add(this);
            return;
        }
        HttpServer httpServer = this.server.getHttpServer();
        if (httpServer != null) {
            List httpApplicationsList = httpServer.getHttpApplicationsOf(this);
            for (Iterator iterator = httpApplicationsList.iterator(); iterator.hasNext(); ) {
                HttpApplication httpApplication = (HttpApplication) iterator.next();
                httpApplication.hasChanged(componentsToRefresh);
            }
        }
    }

    /**
     * Runs the refresh hasChanged recorded; NO_CHANGE does nothing.
     */
    public void refresh() {
        switch (this.refreshState) {
            case APPLICATION_CHANGED:
                refreshApplication();
                break;
            case ARCHIVE_DESCRIPTORS_CHANGED:
                refreshApplicationWithArchiveChanges();
        }
    }

    /**
     * Reloads the config and restarts this application and its children; errors are logged.
     */
    private void refreshApplication() {
        try {
            this.config.update();

            restartRecursive();
        } catch (InstantiationException e) {
            m_logger.log(Level.WARNING,
                    new StringBuffer().append("Error updating application: ").
                            append(this.name).
                            append(": ").
                            append(e.getMessage()).
                            toString());
        }
    }

    /**
     * Under stateMgmtLock: stops, unpacks the archive again, unloads a cached in-memory archive
     * that is out of date, reloads the config and starts with children. Errors go to standard
     * error.
     */
    private void refreshApplicationWithArchiveChanges() {
        try {
            synchronized (this.stateMgmtLock) {
                doStop();

                FileUtils.autoUnpack(this.config.getArchiveURL(), true,
                        this.logger);

                Context applicationContext = this.config.getContext();
                if ((applicationContext instanceof MemoryArchiveContext) &&
                        (!(((MemoryArchiveContext) applicationContext).isUpToDate()))) {
                    ((MemoryArchiveContext) applicationContext).unload();
                }

                this.config.update();

                startRecursive();
            }
        } catch (InstantiationException e) {
            System.err.println(
                    new StringBuffer().append("Error updating application: ").append(
                            this.name).
                            append(": ").
                            append(e.getMessage()).
                            toString());
        }
    }

    /**
     * Drops the cached config that is the changed descriptor, compared by identity, together with
     * the running web application of the same module name, so both are rebuilt on next use. Takes
     * webApplicationConfigsLock and, inside it, this object's monitor.
     */
    public void updateWebApplicationConfigs(HttpApplicationDescriptor changedDescriptor) {
        synchronized (this.webApplicationConfigsLock) {
            for (Iterator iterator = this.webApplicationConfigs.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();
                HttpApplicationConfig descriptor = (HttpApplicationConfig) entry.getValue();
                if (descriptor == changedDescriptor) {
                    iterator.remove();

                    synchronized (this) {
                        if (this.appState.getWebApplications() != null) {
                            this.appState.getWebApplications().remove(entry.getKey().toString());
                        }
                    }
                }
            }
        }
    }

    Object getStateMgmtLock() {
        return this.stateMgmtLock;
    }

    public boolean getIIOPEnabled() {
        return getApplicationConfigReference().isIiopEnabled();
    }

    /**
     * Null params means a plain stop. Otherwise "timeout" in seconds (default 0) and "graceful"
     * (default true) choose: non-graceful stops forcefully at once, graceful with 0 is a plain
     * stop, and graceful with a timeout runs the plain stop under a TimedCallable and stops
     * forcefully when it does not finish in time. Failures become RuntimeException.
     */
    public void stop(Map params) {
        if (params == null) {
            stop();

            return;
        }

        int timeout = getStopTimeout(params);

        boolean graceful = getStopMode(params);

        m_logger.log(Level.FINEST,
                new StringBuffer().
                        append("In validateAndStopApp method. About to stop application: ").
                        append(this.name).append("with parameters - ").
                        append("timeout: ").append(
                        timeout).
                        append(" -graceful: ").append(graceful).
                        toString());

        try {
            stop(timeout, graceful);
        } catch (InstantiationException e) {
            m_logger.log(Level.SEVERE,
                    new StringBuffer().append("Unable to stop application. \n").append(e).
                            toString());

            throw new RuntimeException(
                    new StringBuffer().append("Unable to stop application: ").append(
                            this.name).
                            toString(), e);
        }

        m_logger.log(Level.FINEST,
                new StringBuffer().
                        append("In validateAndStopApp method. Successfully stopped application: ").
                        append(this.name).
                        toString());
    }

    private int getStopTimeout(Map params) {
        if (params.containsKey("timeout")) {
            // A non-numeric value throws NumberFormatException.
            return Integer.parseInt((String) params.get("timeout"));
        }

        return 0;
    }

    private boolean getStopMode(Map params) {
        if (params.containsKey("graceful")) {
            // Only "true", in any case, counts as true; e.g. "yes" gives false, which means a
            // non-graceful stop.
            return Boolean.valueOf((String) params.get("graceful")).booleanValue();
        }

        return true;
    }

    /**
     * Refuses applications already stopping or stopped. The stop timeout is set from seconds to
     * milliseconds, e.g. 30 gives 30000, before the chosen stop runs; the forceful path then
     * lowers it to 10.
     */
    private void stop(int timeout, boolean graceful)

            throws InstantiationException

    {
        int state_ = getstate();

        if ((state_ == 2) ||
                (state_ == 3)) {
            throw new InstantiationException(
                    new StringBuffer().append("Application: ").
                            append(this.name).
                            append(" is either STOPPING or is already STOPPED.").
                            toString());
        }

        setStopTimeout(timeout * 1000);

        if (!(graceful)) {
            m_logger.log(Level.FINEST, "Force flag is true. Terminating!");
            try {
                stopForceful();
            } catch (Exception e) {
                m_logger.log(Level.FINEST,
                        new StringBuffer().append("Exception while terminating: ").append(e).
                                toString());

                InstantiationException pe =
                        new InstantiationException(
                                new StringBuffer().append(
                                        "Exception while stopping application: ").
                                        append(this.name).
                                        toString());

                pe.initCause(e);

                throw pe;
            }

            return;
        } else {
            if (timeout == 0) {
                stop();

                return;
            }

            PerformTask task = new PerformTask(this);
            // Timed in milliseconds, e.g. 30 seconds gives 30000; any exception from the timed
            // call, including its timeout, leads to a forceful stop.
            TimedCallable tc = new TimedCallable(task, timeout * 1000);

            try {
                tc.call();
            } catch (Exception e) {
                m_logger.log(Level.FINE, "Task not complete. Forcefully stopping app");
                try {
                    stopForceful();
                } catch (Exception ex) {
                    m_logger.log(Level.FINE,
                            new StringBuffer().append(
                                    "Exception while terminating app forcefully: ").
                                    append(
                                    ex).toString());
                }

            }

        }

    }

    /**
     * Installs a new SynchronizedInt instead of setting the existing one.
     */
    private void setStopTimeout(int timeout) {
        this.stopTimeout = new SynchronizedInt(timeout);
    }

    public int getStopTimeout() {
        return this.stopTimeout.get();
    }

    /**
     * Each flag stores one part, in the order application config, server config (which holds the
     * routing id), user manager, data sources; the first failure skips the rest. The config must
     * be a ServerComponent.
     */
    public void persistConfigChange(boolean persistAppConfig, boolean persistRoutingId,
            boolean persistUserManager, boolean persistDataSources)
            throws IOException, InstantiationException {
        if (persistAppConfig)
            ((ServerComponent) this.config).storeDeployment();
        if (persistRoutingId) {
            ApplicationServerConfig conf = this.server.getConfig();
            conf.store();
        }

        if (persistUserManager) {
            UserManager usrmngr = getUserManagerFromConfig();

            usrmngr.store();
        }

        if (persistDataSources)
            persistDataSourceConfig();
    }

    /**
     * Clustered exactly when the config has a cluster group configuration.
     */
    public boolean isConfiguredForClustering() {
        JGroupConfig jConfig = getConfig().getClusterConfig();
        if (jConfig != null) {
            return true;
        }
        return false;
    }

    int getGenerationNumber() {
        return this.generationNumber;
    }

    /**
     * True when another active application uses the same cluster group name; the application
     * itself is skipped by identity. An application without cluster configuration is never shared.
     */
    static boolean isGroupShared(Application appl, ApplicationServer appServer) {
        JGroupConfig clusterConfig = appl.getConfig().getClusterConfig();

        if (clusterConfig == null)
            return false;
        String groupName = clusterConfig.getGroupName();

        Iterator itr = appServer.getActiveApplications().iterator();

        while (itr.hasNext()) {
            Application app = (Application) itr.next();
            if (appl == app) {
                continue;
            }
            JGroupConfig jConfig = app.getConfig().getClusterConfig();

            if ((jConfig != null) && (groupName.equals(jConfig.getGroupName()))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Registers an RMI tunneling route for applications with EJB modules when the server's
     * monitoring support is enabled. The default application uses "/.rmiTunnel", any other
     * "/<name>.rmiTunnel", e.g. "shop" gives "/shop.rmiTunnel"; the system application never gets
     * one.
     */
    public void addORMITunnelingRoutingInfo() {
        if ("system".equals(getName()))
            return;
        Collection ejbModules = getConfig().getEJBPackages();

        if ((!(OC4JServer.getOPMNEnabled())) || (ejbModules == null) || (ejbModules.size() == 0)) {
            return;
        }

        String rootCtx = null;

        if ("default".equals(getName()))
            rootCtx = "/.rmiTunnel";
        else {
            rootCtx = new StringBuffer().append("/").append(getName()).append(".rmiTunnel").toString();
        }

        OC4JMonitorThread.addRoutingInfo(getRoutingId(), getName(), rootCtx, true);
    }

    public PersistenceUnitManager getPersistenceUnitManager() {
        return this.appState.getPersistenceUnitManager();
    }

    public Properties getProperties() {
        return this.config.getProperties();
    }

    /**
     * One detail per provider descriptor, in the config's list order.
     */
    public ResourceProviderDetail[] getresourceProviders() {
        List list = this.config.getResourceProviders();
        ResourceProviderDetail[] resourceProviders = new ResourceProviderDetail[list.size()];

        Iterator iterator = list.iterator();

        int i = 0;

        while (iterator.hasNext()) {
            ResourceProviderDescriptor resourceProviderDescriptor =
                    (ResourceProviderDescriptor) iterator.next();

            resourceProviders[(i++)] =
                    new ResourceProviderDetail(resourceProviderDescriptor.getClassName(),
                            resourceProviderDescriptor.getName(),
                            resourceProviderDescriptor.getDescription(),
                            resourceProviderDescriptor.getProperties());
        }

        return resourceProviders;
    }

    /**
     * Updates the config and republishes the value in the shared property table under this
     * application's name.
     */
    public void setProperty(String name, String value)

            throws UnSupportedMBeanOperationException

    {
        this.config.setProperty(name, value);

        OC4JProperty oc4jProperty = new OC4JProperty(name, value, value, "String", this.name, false);

        this.applicationProperties.setProperty(oc4jProperty);
    }

    public String getProperty(String name) {
        return this.config.getProperty(name);
    }

    /**
     * Removing also clears the JVM system property of the same name through ApplicationProperties.
     */
    public void removeProperty(String name)

            throws UnSupportedMBeanOperationException

    {
        this.config.removeProperty(name);
        this.applicationProperties.removeProperty(name);
    }

    public boolean isFirstInitialization() {
        return this.config.applicationExplodedFirstTime();
    }

    /**
     * The live list, or null before the first child.
     */
    public synchronized List getChildren() {
        return this.children;
    }

    /**
     * Looks the new parent up by name on the server and joins its child list; an unknown name
     * leaves the application without a parent.
     */
    public synchronized void reregisterWithParent(String parentName)
            throws InstantiationException {
        this.parent = this.server.getApplication(parentName);

        if (this.parent != null) {
            m_logger.fine("Adding application to parent: " + this.parent.getName() +
                "'s list");

            this.parent.addChild(this);
        }
    }

    /**
     * Property view that writes straight into the shared static table; removal also deletes the
     * JVM system property of that name.
     */
    private class ApplicationProperties extends OC4JProperties {
        private ApplicationProperties() {
        }

        public void setProperty(OC4JProperty property) {
            OC4JProperties.setOC4JProperty(property.getName(), property);
        }

        public void removeProperty(String propertyName) {
            OC4JProperties.properties.remove(propertyName);
            System.getProperties().remove(propertyName);
        }
    }

    /**
     * Runs the plain stop, so stop(int, boolean) can give it a time limit.
     */
    private static class PerformTask implements Callable {
        private Application app = null;

        public PerformTask(Application app) {
            this.app = app;
        }

        public Object call() throws Exception {
            this.app.stop();
            return null;
        }
    }
}
