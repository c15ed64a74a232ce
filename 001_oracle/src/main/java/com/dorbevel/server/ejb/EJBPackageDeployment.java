/*
 * Manages one EJB module's life inside its container. It finds or creates the module's deployment
 * directory and the archives that cache generated classes, builds the package descriptor, and
 * parses annotations and deployment metadata. It then creates and caches bean homes, binds them
 * into the application's naming context, and registers one management bean per bean. Component
 * homes live in instances, keyed by HomeNameId; that map is also the lock held while homes are
 * created, bound, timed or removed. Message-driven homes live in messageDrivenHomes, keyed by bean
 * name. Runtime security roles resolved from method permissions are cached until flushCachedInfo
 * clears them, and destroy takes every part down again.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.naming.ContextUtils;
import com.dorbevel.naming.archive.ContentArchiveContext;
import com.dorbevel.naming.archive.MemoryArchiveContext;
import com.dorbevel.naming.file.FileContext;
import com.dorbevel.net.AddressContainer;
import com.dorbevel.security.User;
import com.dorbevel.server.ApplicationContext;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.RuntimeSecurityRole;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.administration.ApplicationResourceFinder;
import com.dorbevel.server.deployment.EJBModule;
import com.dorbevel.server.deployment.EnterpriseArchive;
import com.dorbevel.server.deployment.SecurityRole;
import com.dorbevel.server.ejb.admin.EJBMBeanFactory;
import com.dorbevel.server.ejb.compilation.Compilation;
import com.dorbevel.server.ejb.compilation.EJBCompilationUtils;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.EJBJ2EEContextDescriptor;
import com.dorbevel.server.ejb.deployment.EJBPackage;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;
import com.dorbevel.server.ejb.deployment.ExposableBeanDescriptor;
import com.dorbevel.server.ejb.deployment.InterceptorBinding;
import com.dorbevel.server.ejb.deployment.InvalidEJBAssemblyException;
import com.dorbevel.server.ejb.deployment.MessageDrivenBeanDescriptor;
import com.dorbevel.server.ejb.deployment.SessionBeanDescriptor;
import com.dorbevel.server.ejb.logging.EJBAnnotationMessages;
import com.dorbevel.server.ejb.logging.EJBDeploymentMessages;
import com.dorbevel.server.ejb.logging.EJBTraceLogger;
import com.dorbevel.server.ejb.persistence.PersistenceUnitManager;
import com.dorbevel.server.ejb.persistence.PersistenceUnitManagerFactory;
import com.dorbevel.server.ejb.proxy.ProxyClassLoader;
import com.dorbevel.server.ejb.proxy.ProxyFactory;
import com.oracle.bricks.j2ee.JGroupConfig;
import com.oracle.bricks.j2ee.ReplicationPolicy;
import com.oracle.naming.J2EEContext;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.security.jacc.PolicyContextException;

import oracle.classloader.ConfigurationOrigin;
import oracle.classloader.PolicyClassLoader;
import oracle.classloader.SharedCodeSource;
import oracle.ias.container.timer.EJBTimerServiceImpl;
import oracle.j2ee.deployment.AnnotationParsingMessages;
import oracle.j2ee.ws.server.deployment.oc4j.WebServiceAnnotationListener;
import oracle.oc4j.admin.jmx.server.Oc4jMBeanServerFactory;
import oracle.oc4j.admin.jmx.server.mbeans.model.ModelMBeanFactory;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.management.mbeans.EjbBase;
import oracle.oc4j.admin.management.util.NotifyingMap;
import oracle.oc4j.corba.ORBInitializationException;
import oracle.oc4j.corba.ServerOrbManager;
import oracle.oc4j.corba.transport.CorbaTransportManager;
import oracle.oc4j.transport.iiop.IiopTransportManager;
import oracle.oc4j.loader.OC4JProtectionPolicy;
import oracle.oc4j.loader.config.OC4JConfigurationType;

public class EJBPackageDeployment {
    /**
     * Name of the in-memory client archive; getClientJarContext and getAppClientJarContext use the
     * same literal directly rather than these constants.
     */
    private static final String IIOP_CLIENT_JAR_NAME = "_iiopClient.jar";
    public static final String appClientJarName = "_iiopClient.jar";
    /**
     * Name of the archive of generated interface classes, kept in the module's deployment
     * directory by getGeneratedInterfaceClassContext.
     */
    private static String DEFAULT_GENERATED_HOME_CACHE = "default-gen-home.jar";
    /**
     * Operation codes for processTimers: 0 removes, 1 passivates and 2 activates the timers of a
     * home; any other value leaves timers alone.
     */
    protected static int CANCEL_TIMER = 0;
    protected static int PASSIVATE_TIMER = 1;
    protected static int ACTIVATE_TIMER = 2;
    private EnterpriseArchive application;
    private EJBContainer container;
    private EJBPackage ejbPackage;
    /**
     * Cache from a list of role names (built with Arrays.asList) to its runtime role, created
     * lazily by getRuntimeRole and dropped by flushCachedInfo.
     */
    private Map runtimeRoles;
    /**
     * Module content context; checkAndResetContext may replace it with the deployment context for
     * an expanded module of an archive deployment.
     */
    private Context context;
    /**
     * Set lazily by getDeploymentContext and then reused; the directory that holds the generated
     * archives.
     */
    private Context deploymentContext;
    private Context wrapperClassContext;
    private Context clientJarContext = null;
    /**
     * Code source over the wrapper cache archive once it is on the bean loader. It stays null
     * while that archive is missing or empty, and unloadCodeSources sets it back to null.
     */
    private SharedCodeSource wrapperCodeSource;
    private SharedCodeSource generatedInterfaceCodeSource;
    private Context generatedInterfaceContext;
    private EntityManagerDeployer entityManagerDeployer;
    private PersistenceUnitManager persistenceUnitManager;
    private RuntimeSecurityRole defaultRole;
    /**
     * Role name to runtime role, built by setRuntimeSecurityRoles; null when the package declares
     * no roles, in which case isCallerInRole rejects every name.
     */
    private Map roleMappings;
    private EJBModule module;
    private boolean isIncrementalDeployed = false;
    private boolean hasAnnotatedClass = false;
    /**
     * Homes keyed by HomeNameId, so each bean can hold one local and one remote home.
     */
    private Map instances = new NotifyingMap();
    /**
     * Message-driven homes keyed by bean name, filled by bindHomes and emptied by
     * destroyMessageDrivenBeans.
     */
    private Map messageDrivenHomes = new NotifyingMap();
    private static Logger m_logger = EJBTraceLogger.getLogger(EJBPackageDeployment.class);

    public EJBPackageDeployment(EnterpriseArchive application,
                                EJBContainer container,
                                Context context,
                                EJBModule module) {
        // Only stores references; the package, the deployment directory and the homes are all made
        // later, on demand.
        this.application = application;
        this.container = container;
        this.context = context;
        this.module = module;
    }

    /** The loader a package made by getOrCreatePackage loads from, and whether its beans are remote. */
    private ClassLoader parentLoader;
    private boolean remote;

    /**
     * A deployment opened by the tools (assembler and deployment client), outside a container:
     * its package is made at once on the given loader (the parent when none is given), which also
     * gets the package's context, and read from the context.
     */
    public EJBPackageDeployment(EnterpriseArchive application,
                                EJBContainer container,
                                Context context,
                                EJBModule module,
                                ClassLoader parent,
                                List jemDeploymentNames,
                                boolean remote,
                                ClassLoader classLoader) throws InstantiationException {
        this(application, container, context, module);
        // The package's own classes are found through the loader it is given.
        if (classLoader instanceof com.dorbevel.naming.ContextClassLoader && context != null)
            ((com.dorbevel.naming.ContextClassLoader) classLoader).addContext(context, null, null);
        // A loader passed in wins over the parent, so the package loads from the loader that was
        // just given the module context.
        this.parentLoader = classLoader != null ? classLoader : parent;
        this.remote = remote;
        // These fields must be set before getOrCreatePackage runs, because it reads parentLoader
        // and remote to build the package.
        this.jemDeploymentNames = jemDeploymentNames;
        getOrCreatePackage();
    }

    /**
     * The package, made on the parent loader and read from the context when there is none yet.
     */
    public synchronized EJBPackage getOrCreatePackage() throws InstantiationException {
        // Runs once: later calls return the same package, whether it was made here or by
        // createPackage.
        if (this.ejbPackage == null) {
            // Unlike createPackage, this passes no deployment context and does not name the
            // package after the module.
            EJBPackage created = new EJBPackage(this.container, this.context, null, this.parentLoader, this, this.remote);
            created.init();
            // The server's own message bean is added to every parsed package; the tools show and
            // store only the beans of the descriptor.
            created.purgeJEMMDB(true);
            this.ejbPackage = created;
        }

        return this.ejbPackage;
    }

    public EJBModule getModule() {
        return this.module;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Takes effect only when no deployment context exists yet. If getDeploymentContext has already
     * run, the module context is never swapped, so this must come before other uses of the
     * deployment context. For an expanded module in an archive deployment, the module is
     * afterwards read from its deployment directory.
     */
    public void checkAndResetContext() throws InstantiationException {
        if (this.deploymentContext == null) {
            getDeploymentContext();
            if (this.isExpandedModule() && this.isArchiveDeployment()) {
                this.context = this.deploymentContext;
            }
        }

    }

    public Context getDeploymentContext() throws InstantiationException {
        // First looks the module name up under the application's deployment context. Only when
        // that fails does it create something, case by case below. The result is kept, so later
        // calls return the same context.
        if (this.deploymentContext == null) {
            String path = this.module.getName();
            try {
                this.deploymentContext = (Context) this.application.getDeploymentContext().lookup(path);
            } catch (NamingException e) {
                // Expanded module from an archive, with a file-based application context: the
                // directory is created as a file subcontext named after the module. For module
                // "beans", for example, the path is the separator followed by "beans". A failure
                // here ends the deployment.
                if (this.isExpandedModule() && this.isArchiveDeployment()
                        && this.application.getDeploymentContext() instanceof FileContext) {
                    try {
                        this.deploymentContext = ((FileContext) this.application.getDeploymentContext()).createSubContext(new File(File.separator + path));
                        return this.deploymentContext;
                    } catch (Exception ex) {
                        InstantiationException ie = new InstantiationException("Error the expanded deployment directory is not existed: " + e.getMessage());
                        ie.initCause(ex);
                        throw ie;
                    }
                } else if (this.isExpandedModule() && !this.isArchiveDeployment()) {
                    Context ctx = null;
                    try {
                        ctx = (Context) this.getContext().lookup("META-INF");
                        this.deploymentContext = ctx;
                        return this.deploymentContext;
                    } catch (Exception ex1) {
                        try {
                            this.deploymentContext = this.getContext().createSubcontext("META-INF");
                            ctx = ((FileContext) this.application.getDeploymentContext()).createSubContext(new File(File.separator + path));
                            return this.deploymentContext;
                        } catch (Throwable thr) {
                            ;
                        }
                    }
                }

                // General case, also reached when an expanded archive module's application context
                // is not a FileContext: a subcontext named after the module is created.
                try {
                    this.deploymentContext = this.application.getDeploymentContext().createSubcontext(path);
                } catch (NamingException ne) {
                    InstantiationException ie = new InstantiationException("Error creating deployment directory: " + e.getMessage());
                    ie.initCause(ne);
                    throw ie;
                }
            } catch (ClassCastException cce) {
                InstantiationException ie = new InstantiationException("Error creating deployment directory, " + path + " was not a directory");
                ie.initCause(cce);
                throw ie;
            }
        }

        return this.deploymentContext;
    }

    /**
     * A path ending in ".jar" or starting with "file:/" is a packed module. Any other path, such
     * as "beans", counts as expanded.
     */
    private boolean isExpandedModule() {
        return this.getModule().getPath().endsWith(".jar") || this.getModule().getPath().startsWith("file:/") ? false : true;
    }

    /**
     * An application with an archive path set was deployed from an archive.
     */
    private boolean isArchiveDeployment() {
        return this.container.getApplication().getarchivePath() != null;
    }

    public PolicyClassLoader getEJBClassLoader() {
        return this.container.getBeansClassLoader();
    }

    /**
     * Adds the module content as a code source of the bean class loader; with no context, nothing
     * is added. The origin is named after the application context's namespace name, or "unknown"
     * when reading that name throws. An I/O failure is rethrown as an Error.
     */
    public void addModuleCodeSource() {
        if (this.context != null) {
            File file = ContextUtils.getFile(this.context, false);
            String source = "unknown";

            try {
                source = this.application.getContext().getNameInNamespace();
            } catch (Exception e) {
                ;
            }

            ConfigurationOrigin origin = new ConfigurationOrigin(OC4JConfigurationType.APPLICATION_EJB, source);

            try {
                this.getEJBClassLoader().addCodeSource(file, origin);
            } catch (IOException e) {
                throw new Error(e);
            }
        }
    }

    /**
     * Fixed name of the wrapper cache archive inside the deployment directory.
     */
    public String getDeploymentCacheName() {
        return "deployment-cache.jar";
    }

    /**
     * Made once, as a content archive over deployment-cache.jar; the first call can also create
     * the deployment directory through getDeploymentContext.
     */
    public Context getWrapperClassContext() throws InstantiationException {
        if (this.wrapperClassContext == null) {
            this.wrapperClassContext = this.initializeArchiveContext(this.getDeploymentContext(), this.getDeploymentCacheName());
        }

        return this.wrapperClassContext;
    }

    /**
     * Once a code source has been obtained, later calls do nothing. While the archive is missing
     * or empty, the field stays null and every call looks again.
     */
    public void addWrapperCodeSource() throws InstantiationException {
        if (this.wrapperCodeSource == null) {
            this.wrapperCodeSource = this.addSharedCodeSource(this.getEJBClassLoader(), this.getWrapperClassContext(), "wrappers");
        }

    }

    public Context getGeneratedInterfaceClassContext() throws InstantiationException {
        if (this.generatedInterfaceContext == null) {
            this.generatedInterfaceContext = this.initializeArchiveContext(this.getDeploymentContext(), DEFAULT_GENERATED_HOME_CACHE);
        }

        return this.generatedInterfaceContext;
    }

    /**
     * Same scheme as addWrapperCodeSource for the generated-interface archive; the result can be
     * null when that archive is missing or empty.
     */
    public SharedCodeSource addGeneratedInterfaceCodeSource() throws InstantiationException {
        if (this.generatedInterfaceCodeSource == null) {
            this.generatedInterfaceCodeSource = this.addSharedCodeSource(this.getEJBClassLoader(), this.getGeneratedInterfaceClassContext(), "default-gen-home");
        }

        return this.generatedInterfaceCodeSource;
    }

    /**
     * Puts the wrapper archive on the loader before handing out the bean loader;
     * getHomeInstanceCore builds homes through this loader.
     */
    public ClassLoader getWrapperClassLoader() throws InstantiationException {
        this.addWrapperCodeSource();
        return this.getEJBClassLoader();
    }

    /**
     * Returns null for a missing or zero-length archive, so an empty cache never becomes a code
     * source. If the loader already holds a code source over the same file, that one is returned
     * instead of adding a duplicate. Otherwise the file is added with the wrapper permission set
     * and an origin named by the caller, such as "wrappers".
     */
    private SharedCodeSource addSharedCodeSource(PolicyClassLoader loader, Context ctx, String name) throws InstantiationException {
        File file = ContextUtils.getFile(ctx, false);
        if (file.exists() && file.length() != 0L) {
            SharedCodeSource[] list = loader.getCodeSources(true);

            for (int i = 0; i < list.length; ++i) {
                SharedCodeSource s = list[i];
                if (s.getFile().equals(file)) {
                    return s;
                }
            }

            ConfigurationOrigin origin = new ConfigurationOrigin(OC4JConfigurationType.APPLICATION_EJB, name);

            try {
                return loader.addCodeSource(file, origin, OC4JProtectionPolicy.EJB_WRAPPER_PERMISSIONS);
            } catch (IOException e) {
                InstantiationException ie = new InstantiationException();
                ie.initCause(e);
                throw ie;
            }
        } else {
            return null;
        }
    }

    public void bindHomes() throws InstantiationException {
        if (m_logger.isLoggable(Level.FINE)) {
            m_logger.entering(EJBPackageDeployment.class.toString(), "bindHomes", new Object[]{this.container});
        }

        // The lock is held for the whole walk, so no home can be created or removed for this
        // module until every bean has been processed.
        synchronized (this.instances) {
            ApplicationContext context = this.container.getApplication().getContext();
            Iterator iterator = this.getPackage().getAllBeans().iterator();

            while (iterator.hasNext()) {
                BeanDescriptor descriptor = (BeanDescriptor) iterator.next();
                // Exposable beans get a remote home bound when they name a remote interface, then
                // a local home when they name a local one. Both homes come from getHomeInstance,
                // which creates and caches them on first use.
                if (descriptor instanceof ExposableBeanDescriptor) {
                    ExposableBeanDescriptor exposable = (ExposableBeanDescriptor) descriptor;

                    try {
                        if (exposable.getRemoteInterfaceName() != null) {
                            this.bindRemoteHome(context, exposable);
                        }

                        if (exposable.getLocalInterfaceName() != null) {
                            this.bindLocalHome(context, exposable);
                        }
                    } catch (NameAlreadyBoundException e) {
                        InstantiationException ie = new InstantiationException("Illegal/occupied name for " +
                                descriptor.getName() + ": " +
                                e.getMessage());
                        ie.initCause(e);
                        throw ie;
                    } catch (NamingException e) {
                        InstantiationException ie = new InstantiationException("Error binding home for " +
                                descriptor.getName() +
                                " to context: " +
                                e.getMessage());
                        ie.initCause(e);
                        throw ie;
                    }
                } else if (descriptor instanceof MessageDrivenBeanDescriptor) {
                    // A message-driven home is created once per bean name, so a repeated call
                    // neither duplicates nor replaces it.
                    EJBDeploymentMessages.finerCreateMDBHome(descriptor);
                    if (!this.messageDrivenHomes.containsKey(descriptor.getName())) {
                        MessageDrivenHome home = new MessageDrivenHome(this.container, this.ejbPackage, (MessageDrivenBeanDescriptor) descriptor);
                        this.messageDrivenHomes.put(descriptor.getName(), home);
                    }
                }
            }
        }

        if (m_logger.isLoggable(Level.FINE)) {
            m_logger.exiting(EJBPackageDeployment.class.toString(), "bindHomes", new Object[]{this.container});
        }

    }

    /**
     * Fetches or creates the local home and binds it at the qualified local location; failure
     * there aborts. When the plain local location differs, a Reference pointing to the qualified
     * name is bound there, and if a binding already exists it is rebound over it.
     */
    private void bindLocalHome(ApplicationContext context, ExposableBeanDescriptor descriptor) throws InstantiationException, NamingException {
        AbstractEJBHome home = this.getHomeInstance(this.container, descriptor.getName(), true);

        InstantiationException ie;
        try {
            EJBDeploymentMessages.finerBindLocalHome(descriptor, descriptor.getQualifiedLocalLocation());
            context.bind(descriptor.getQualifiedLocalLocation(), home, 0);
        } catch (NamingException e) {
            ie = (InstantiationException) (new InstantiationException("Unable to bind local home for " +
                    descriptor.getName() +
                    " into JNDI location " +
                    descriptor.getLocalLocation())).initCause(e);
            throw ie;
        }

        if (!descriptor.getLocalLocation().equals(descriptor.getQualifiedLocalLocation())) {
            Reference factory;
            // Packages of compatibility 3 or higher with a generated local home get a bean
            // binding. All others get a home binding typed as EJBLocalHome.
            if (descriptor.getPackage().getCompatibility() >= 3 && descriptor.isGeneratedLocalHome()) {
                EJBDeploymentMessages.finerBindLocalBeanFactory(descriptor, descriptor.getLocalLocation());
                factory = BeanBinding.createBinding(descriptor.getQualifiedLocalLocation(), null);

                try {
                    context.bind(descriptor.getLocalLocation(), factory, 0);
                } catch (NamingException e) {
                    context.rebind(descriptor.getLocalLocation(), factory, 0);
                }
            } else {
                EJBDeploymentMessages.finerBindLocalHome(descriptor, descriptor.getLocalLocation());
                factory = BeanBinding.createHomeBinding(EJBLocalHome.class, descriptor.getQualifiedLocalLocation(), null);

                try {
                    context.bind(descriptor.getLocalLocation(), factory, 0);
                } catch (NamingException e) {
                    context.rebind(descriptor.getLocalLocation(), factory, 0);
                }
            }

        }
    }

    /**
     * Same scheme as bindLocalHome with the remote locations and home. The difference is that when
     * the remote home is not generated, the home object itself, not a Reference, is also bound at
     * the plain location.
     */
    private void bindRemoteHome(ApplicationContext context, ExposableBeanDescriptor descriptor) throws InstantiationException, NamingException {
        AbstractEJBHome home = this.getHomeInstance(this.container, descriptor.getName(), false);

        InstantiationException ie;
        try {
            EJBDeploymentMessages.finerBindRemoteHome(descriptor, descriptor.getQualifiedLocation());
            context.bind(descriptor.getQualifiedLocation(), home, 3);
        } catch (NamingException e) {
            ie = (InstantiationException) (new InstantiationException("Unable to bind remote home for " +
                    descriptor.getName() +
                    " into JNDI location " +
                    descriptor.getLocation() +
                    " RMI context.")).initCause(e);
            throw ie;
        }

        if (!descriptor.getLocation().equals(descriptor.getQualifiedLocation())) {
            Reference factory;
            if (descriptor.getPackage().getCompatibility() >= 3 && descriptor.isGeneratedRemoteHome()) {
                EJBDeploymentMessages.finerBindRemoteBeanFactory(descriptor, descriptor.getLocation());
                factory = BeanBinding.createBinding(descriptor.getQualifiedLocation(), null);

                try {
                    context.bind(descriptor.getLocation(), factory, 3);
                } catch (NamingException e) {
                    context.rebind(descriptor.getLocation(), factory, 3);
                }
            } else {
                EJBDeploymentMessages.finerBindRemoteHome(descriptor, descriptor.getLocation());

                try {
                    context.bind(descriptor.getLocation(), home, 3);
                } catch (NamingException e) {
                    context.rebind(descriptor.getLocation(), home, 3);
                }
            }
        }

        // Beans marked for IIOP by initializeProxies also get their home deployed to the CORBA
        // transport, and the returned generator is installed on the home. An ORB failure aborts
        // the binding.
        if (descriptor.getGenerateIIOP()) {
            try {
                home.setCorbaReferenceGenerator(CorbaTransportManager.getInstance().deployHome(home));
            } catch (ORBInitializationException e) {
                ie = (InstantiationException) (new InstantiationException(e.toString())).initCause(e);
                throw ie;
            }
            // the application's context in the ORB's name service, where IIOP clients look the home up;
            // bound by the IIOP transport whatever the thread that deploys (getTransportManager() picks by thread)
            new IiopTransportManager(null, 0).createTransportApplicationContext(this.container.getApplication().getName(), context);
        }

    }

    public void processTimers(EJBContainer container, int operation) {
        if (m_logger.isLoggable(Level.FINE)) {
            m_logger.entering(EJBPackageDeployment.class.toString(), "processTimers()");
        }

        synchronized (this.instances) {
            // The values are copied into a set before iterating, so the timer calls work on a
            // snapshot of the cached homes.
            Collection homeCol = this.instances.values();
            if (homeCol != null) {
                HashSet set = new HashSet(this.instances.values());
                Iterator iterator = set.iterator();

                while (iterator.hasNext()) {
                    this.processTimers(iterator.next(), operation);
                }
            }
        }

        // Message-driven homes are processed after all component homes, under their own map's
        // lock.
        synchronized (this.messageDrivenHomes) {
            Iterator iterator = this.messageDrivenHomes.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                this.processTimers(entry.getValue(), operation);
            }
        }

        if (m_logger.isLoggable(Level.FINE)) {
            m_logger.exiting(EJBPackageDeployment.class.toString(), "processTimers()");
        }

    }

    /**
     * Dispatches on the three operation codes; an unknown code does nothing.
     */
    private void processTimers(Object home, int operation) {
        if (operation == CANCEL_TIMER) {
            EJBTimerServiceImpl.removeBeanTimers(home);
        } else if (operation == PASSIVATE_TIMER) {
            EJBTimerServiceImpl.passivateBeanTimers(home);
        } else if (operation == ACTIVATE_TIMER) {
            EJBTimerServiceImpl.activateBeanTimers(home);
        }

    }

    /**
     * Takes the deployment down in a fixed order. Management beans go first, then component homes
     * (sessions stored, names unbound, timers cancelled when undeploying), then message-driven
     * homes, bean pools, persistence, per-method state and the references to generated code
     * sources. The management-bean, pool and method-state steps read the package, so one must
     * exist. The undeploy flag only decides whether timers are cancelled.
     */
    public void destroy(boolean undeploy) {
        if (m_logger.isLoggable(Level.FINE)) {
            m_logger.entering(EJBPackageDeployment.class.toString(), "destroy()");
        }

        this.destroyMBeans();
        this.destroyComponentHomes(undeploy);
        this.destroyMessageDrivenBeans(undeploy);
        this.destroyBeanPools();
        this.destroyPersistenceUnitManager();
        this.destroyMethodStates();
        this.unloadCodeSources();
        if (m_logger.isLoggable(Level.FINE)) {
            m_logger.exiting(EJBPackageDeployment.class.toString(), "destroy()");
        }

    }

    /**
     * Only stateful session homes are written out, to the file their descriptor names. An I/O
     * error is logged and destruction goes on.
     */
    protected void persistSession(AbstractEJBHome home) {
        if (home instanceof StatefulSessionEJBHome) {
            try {
                String fileName = ((SessionBeanDescriptor) home.getBeanDescriptor()).getPersistenceFilename();
                this.container.storeSessions(fileName, (StatefulSessionEJBHome) home);
            } catch (IOException e) {
                m_logger.log(Level.WARNING, "Error persisting sessions", e);
            }
        }

    }

    /**
     * Reverses the bindings made by bindRemoteHome and bindLocalHome: the qualified location
     * first, then the plain location only when it differs. Each destroy has its own try, so a
     * failure is logged and the remaining names are still removed.
     */
    public void unbindHomes(ExposableBeanDescriptor bd) {
        ApplicationContext context = this.container.getApplication().getContext();
        if (bd.getRemoteInterfaceName() != null) {
            try {
                EJBDeploymentMessages.finerUnBindHome(bd, bd.getQualifiedLocation());
                context.destroy(bd.getQualifiedLocation());
            } catch (NamingException e) {
                m_logger.log(Level.WARNING, "Error unbinding home at " + bd.getQualifiedLocation(), e);
            }

            if (!bd.getLocation().equals(bd.getQualifiedLocation())) {
                try {
                    EJBDeploymentMessages.finerUnBindHome(bd, bd.getLocation());
                    context.destroy(bd.getLocation());
                } catch (NamingException e) {
                    m_logger.log(Level.WARNING, "Error unbinding home at " + bd.getLocation(), e);
                }
            }
        }

        if (bd.getLocalInterfaceName() != null) {
            try {
                EJBDeploymentMessages.finerUnBindHome(bd, bd.getQualifiedLocalLocation());
                context.destroy(bd.getQualifiedLocalLocation());
            } catch (NamingException e) {
                m_logger.log(Level.WARNING, "Error unbinding home at " + bd.getQualifiedLocalLocation(), e);
            }

            if (!bd.getLocalLocation().equals(bd.getQualifiedLocalLocation())) {
                try {
                    EJBDeploymentMessages.finerUnBindHome(bd, bd.getLocalLocation());
                    context.destroy(bd.getLocalLocation());
                } catch (NamingException e) {
                    m_logger.log(Level.WARNING, "Error unbinding home at " + bd.getLocalLocation(), e);
                }
            }
        }

    }

    protected void destroyComponentHomes(boolean undeploy) {
        synchronized (this.instances) {
            // Each home is removed through the iterator while the lock is held, so the cache ends
            // empty and a later getHomeInstanceCore builds a fresh home.
            Iterator iterator = this.instances.values().iterator();

            while (iterator.hasNext()) {
                AbstractEJBHome home = (AbstractEJBHome) iterator.next();
                ExposableBeanDescriptor desc = (ExposableBeanDescriptor) home.getBeanDescriptor();
                this.persistSession(home);
                this.unbindHomes(desc);
                if (undeploy) {
                    this.processTimers(home, CANCEL_TIMER);
                }

                iterator.remove();
                // For a remote home with IIOP, the whole application is undeployed from the CORBA
                // transport; this happens once for each such home.
                if (desc.getRemoteInterfaceName() != null && desc.getGenerateIIOP()) {
                    CorbaTransportManager.getInstance().undeployApplication(home.getApplicationName());
                }
            }

        }
    }

    /**
     * Works in two passes: every home is shut down before any is stopped. In the second pass each
     * home is stopped, its timers are cancelled when undeploying, and its entry is removed,
     * leaving the map empty.
     */
    protected void destroyMessageDrivenBeans(boolean undeploy) {
        if (this.messageDrivenHomes != null) {
            Iterator iterator = this.messageDrivenHomes.entrySet().iterator();

            Map.Entry entry;
            while (iterator.hasNext()) {
                entry = (Map.Entry) iterator.next();
                MessageDrivenHome home = (MessageDrivenHome) entry.getValue();
                home.shutdown();
            }

            iterator = this.messageDrivenHomes.entrySet().iterator();

            while (iterator.hasNext()) {
                entry = (Map.Entry) iterator.next();
                MessageDrivenHome home = (MessageDrivenHome) entry.getValue();
                home.stop();
                if (undeploy) {
                    this.processTimers(home, CANCEL_TIMER);
                }

                iterator.remove();
            }
        }

    }

    /**
     * Both objects are torn down and their fields cleared, so a second call finds nothing to do.
     */
    protected void destroyPersistenceUnitManager() {
        if (this.getPersistenceUnitManager() != null) {
            this.getPersistenceUnitManager().destroy();
            this.setPersistenceUnitManager(null);
        }

        if (this.getEntityManagerDeployer() != null) {
            this.getEntityManagerDeployer().undeploy();
            this.setEntityManagerDeployer(null);
        }

    }

    /**
     * Beans without a pool are skipped.
     */
    protected void destroyBeanPools() {
        Iterator i = this.getPackage().getAllBeans().iterator();

        while (i.hasNext()) {
            BeanDescriptor bd = (BeanDescriptor) i.next();
            if (bd.getBeanPool() != null) {
                bd.getBeanPool().shutdown();
            }
        }

    }

    protected void destroyMethodStates() {
        Iterator i = this.getPackage().getAllBeans().iterator();

        while (i.hasNext()) {
            Object bd = i.next();
            if (bd instanceof ExposableBeanDescriptor) {
                ExposableBeanDescriptor descriptor = (ExposableBeanDescriptor) bd;
                descriptor.destroyMethodStates();
            }
        }

    }

    /**
     * Each bean is handled on its own: a runtime failure while unregistering is logged and the
     * loop continues with the next bean.
     */
    protected void destroyMBeans() {
        this.getPackage();
        Iterator i = this.getPackage().getAllBeans().iterator();

        while (i.hasNext()) {
            BeanDescriptor descriptor = (BeanDescriptor) i.next();
            try {
                this.removeEJBMBean(descriptor);
            } catch (RuntimeException e) {
                m_logger.log(Level.WARNING, "Error unregistering MBean " + descriptor.getName(), e);
            }
        }

    }

    /**
     * Drops only the references. The next addWrapperCodeSource or addGeneratedInterfaceCodeSource
     * looks the archive up again and reuses any code source the loader already holds for the same
     * file.
     */
    public void unloadCodeSources() {
        if (this.generatedInterfaceCodeSource != null) {
            this.generatedInterfaceCodeSource = null;
        }

        if (this.wrapperCodeSource != null) {
            this.wrapperCodeSource = null;
        }

    }

    /**
     * Forces the generated classes to be taken up afresh after a compilation: their code sources
     * are added to the bean class loader again on next use.
     */
    public void resetClassLoaders() {
        this.unloadCodeSources();
    }

    /** The names of the JEM deployments bound for this module. */
    private List jemDeploymentNames;

    /**
     * Replaces any list given to the tools constructor; the list is stored as given.
     */
    public void setJEMDeploymentNames(List names) {
        this.jemDeploymentNames = names;
    }

    /**
     * A view of the cached homes, so its contents follow later creation and removal.
     */
    public Collection getDeployedHomes() {
        return this.instances.values();
    }

    /**
     * A name with no mapping throws IllegalArgumentException, which includes every name when the
     * package declared no roles. A thread without a user is never in a role. The special user set
     * during context setup is refused with IllegalStateException; any other user is checked by the
     * runtime role, which also receives the caller's address container.
     */
    public boolean isCallerInRole(String roleName, AddressContainer addressContainer) {
        RuntimeSecurityRole role = this.roleMappings == null ? null : (RuntimeSecurityRole) this.roleMappings.get(roleName);
        if (role == null) {
            throw new IllegalArgumentException("No such role: " + roleName);
        } else {
            User user = ThreadState.getCurrentState().getUser();
            if (user == null) {
                return false;
            } else if (user == ApplicationServer.NO_PERMISSIONS_USER) {
                throw new IllegalStateException("Not allowed to call isCallerInRole(...) from within setEntityContext/setSessionContext methods, see the EJB 2.0 specification chapter 10.5.4");
            } else {
                return role.impliesUser(user, addressContainer);
            }
        }
    }

    /**
     * With no declared roles, the role map is cleared and the package's default role is registered
     * with JACC. Otherwise each role is mapped by name to a runtime role built from that single
     * role, and registered with JACC. JACC failures are logged and do not stop the loop.
     */
    public void setRuntimeSecurityRoles(EJBContainer container) throws InstantiationException, IOException {
        List roles = this.getPackage().getSecurityRoles();
        if (roles.isEmpty()) {
            this.roleMappings = null;
            // JACC refuses everyone when no default role was registered: a package without roles registers its own
            try {
                this.getPackage().registerWithJACC(this.getPackage().getDefaultSecurityRole());
            } catch (PolicyContextException pce) {
                m_logger.log(Level.WARNING, "Exception registering role mapping with jacc provider", pce);
            }
        } else {
            this.roleMappings = new HashMap();

            for (int i = 0; i < roles.size(); ++i) {
                SecurityRole role = (SecurityRole) roles.get(i);
                // An application-level role of the same name takes precedence; for example, a
                // module role "admin" is replaced by the application's "admin" when the
                // application declares one.
                if (this.application != null && this.application.getSecurityRole(role.getName()) != null) {
                    role = this.application.getSecurityRole(role.getName());
                }

                Set roleSet = new HashSet();
                roleSet.add(role);
                this.roleMappings.put(role.getName(), container.getRuntimeSecurityRole(roleSet));

                try {
                    this.getPackage().registerWithJACC(role);
                } catch (PolicyContextException pce) {
                    m_logger.log(Level.WARNING, "Exception registering role mapping with jacc provider", pce);
                }
            }

        }
    }

    /**
     * A single "<<default>>" name returns one runtime role over the package's default role, built
     * on first use. Any other array is looked up in runtimeRoles and built from the package's
     * roles on a miss. Both caches stay valid until flushCachedInfo, which shares this method's
     * lock.
     */
    public synchronized RuntimeSecurityRole getRuntimeRole(String[] names) throws InstantiationException {
        if (names.length == 1 && names[0].equals("<<default>>")) {
            if (this.defaultRole == null) {
                Set roles = new HashSet();
                roles.add(this.getPackage().getDefaultSecurityRole());
                this.defaultRole = new RuntimeSecurityRole(this.container.getApplication().getUserManager(), roles);
            }

            return this.defaultRole;
        } else {
            if (this.runtimeRoles == null) {
                this.runtimeRoles = new HashMap();
            }

            // Arrays.asList gives a key that is equal by contents and order, so {"a","b"} and
            // {"b","a"} are cached separately even though they cover the same roles.
            RuntimeSecurityRole role = (RuntimeSecurityRole) this.runtimeRoles.get(Arrays.asList(names));
            if (role != null) {
                return role;
            } else {
                Set securityRoles = new HashSet();

                for (int i = 0; i < names.length; ++i) {
                    SecurityRole securityRole = this.getPackage().getSecurityRole(names[i]);
                    if (securityRole == null) {
                        // One unknown name fails the whole lookup, and nothing is cached for that
                        // array.
                        throw new InstantiationException("No such role: " + names[i]);
                    }

                    securityRoles.add(securityRole);
                }

                role = new RuntimeSecurityRole(this.container.getApplication().getUserManager(), securityRoles);
                this.runtimeRoles.put(Arrays.asList(names), role);
                return role;
            }
        }
    }

    /**
     * Turns the role names the package lists for this method and bean into one cached runtime role
     * through getRuntimeRole.
     */
    public RuntimeSecurityRole getRuntimeSecurityRole(Method method, String beanName, boolean isWebServiceCall) throws InstantiationException {
        List result = this.getPackage().getRuntimeSecurityRoles(method, beanName, isWebServiceCall);
        String[] roles = new String[result.size()];
        roles = (String[]) result.toArray(roles);
        return this.getRuntimeRole(roles);
    }

    /**
     * The next getRuntimeRole call rebuilds both caches from the current package roles.
     */
    public synchronized void flushCachedInfo() {
        this.defaultRole = null;
        this.runtimeRoles = null;
    }

    public EJBContainer getContainer() {
        return this.container;
    }

    /**
     * Requires the package to exist already, since it reads its compatibility at once. The steps
     * run in order: annotations, then the assembly descriptor, extra deployment parameters and
     * initDeployment, and finally the class transformer for session beans.
     */
    public void parseMetaData() throws InstantiationException {
        EJBClassTransformer transformer = null;
        boolean hasEntities = false;
        // Annotation processing runs only for compatibility 3 or higher. The transformer is
        // created before the JDK check, so it is present for the session-bean pass below even when
        // annotations are skipped.
        if (this.ejbPackage.getCompatibility() >= 3) {
            transformer = new EJBClassTransformer();
            if (EJBUtils.isJdk50()) {
                AnnotationParser annotationParser = new AnnotationParser();
                this.setPersistenceUnitManager(PersistenceUnitManagerFactory.createPersistenceUnitManager(this));
                POJOEntityAnnotationListener pojoEntityAnnotationListener = new POJOEntityAnnotationListener();
                annotationParser.addAnnotationListener(pojoEntityAnnotationListener);
                // Bean annotations are read only when the descriptor does not declare itself
                // complete. createPackage returns the existing package here.
                if (!this.ejbPackage.isEjbJarFull()) {
                    annotationParser.addAnnotationListener(new BeanAnnotationListener(this.createPackage()));
                }

                annotationParser.addAnnotationListener(this.getWebServicesAnnotationListener());
                AnnotationParsingMessages.fineBeginParsingAnnotations(this.getPackage().getName());
                // Annotations are read through the container's temporary metadata-parsing loader
                // from the module context, not through the bean loader.
                this.hasAnnotatedClass = annotationParser.parseAnnotations(this.ejbPackage.getContainer().getTempMetadataParsingLoader(), this.getContext());
                hasEntities = !pojoEntityAnnotationListener.getAnnotatedClasses().isEmpty();
                EntityManagerDeployer emDeployer;
                // An entity-manager deployer is made only when the factory produced no persistence
                // unit manager. It receives the annotated entity classes and their names, and
                // predeploys with the transformer.
                if (this.getPersistenceUnitManager() == null) {
                    emDeployer = new EntityManagerDeployer(this);
                    emDeployer.setPOJOEntityClasses(pojoEntityAnnotationListener.getAnnotatedClasses());
                    emDeployer.setPOJOEntityClassNames(pojoEntityAnnotationListener.getAnnotatedClassNames());
                    emDeployer.predeploy(this.ejbPackage.getContainer().getTempMetadataParsingLoader(), this.getContext(), transformer);
                    this.setEntityManagerDeployer(emDeployer);
                }
            } else {
                EJBAnnotationMessages.warningEJB3WithoutJDK15();
            }
        }

        if (this.ejbPackage.hasAssemblyDescriptor()) {
            this.ejbPackage.parseEJBModule();
        }

        // Extra parameters are keyed by module path: web-service data under the path plus
        // ":webservices" (for example "beans.jar:webservices"), and deployment data under the bare
        // path.
        Object wsDeplPlan = this.application.getExtraParam(this.getModule().getPath() + ":" + "webservices");
        if (wsDeplPlan != null) {
            this.ejbPackage.setWSDeploymentData(wsDeplPlan);
        }

        this.ejbPackage.setDeploymentData((String) this.application.getExtraParam(this.getModule().getPath()));
        this.ejbPackage.initDeployment();
        // The default persistence unit is switched on only when annotated entities were found, a
        // manager exists and the package does not disable it.
        if (hasEntities && this.getPersistenceUnitManager() != null && !this.getPackage().disableDefaultPersistentUnit()) {
            this.getPersistenceUnitManager().enableDefaultPersistenceUnit(true);
        }

        // Collects class names for the transformer. The remote interfaces of every session bean
        // are added. For stateful beans, the bean class and their interceptor classes are marked
        // serializable. Of the default interceptor bindings only the first entry's classes are
        // added, while all per-bean bindings, looked up by bean name, are added.
        if (this.getPackage().getCompatibility() >= 3) {
            List beans = this.getPackage().getBeans();
            Iterator j = beans.iterator();

            while (j.hasNext()) {
                BeanDescriptor descriptor = (BeanDescriptor) j.next();
                if (descriptor.isSession()) {
                    transformer.addRemoteInterfaceNames(((ExposableBeanDescriptor) descriptor).getRemoteInterfaceNames());
                    if (descriptor.isStateful()) {
                        transformer.addSerializableClassName(descriptor.getEJBClassName());
                        List bindings = this.getPackage().getDefaultInterceptorBindings();
                        if (bindings != null && !bindings.isEmpty()) {
                            transformer.addSerializableClassNames(((InterceptorBinding) bindings.get(0)).getInterceptorClassNames());
                        }

                        bindings = (List) this.getPackage().getInterceptorBindings().get(descriptor.getName());
                        if (bindings != null) {
                            Iterator iter = bindings.iterator();

                            while (iter.hasNext()) {
                                transformer.addSerializableClassNames(((InterceptorBinding) iter.next()).getInterceptorClassNames());
                            }
                        }
                    }
                }
            }

            // Installed on the bean loader only after every name has been collected.
            EJBUtils.setClassPreprocessor(this.getEJBClassLoader(), transformer);
        }

    }

    /**
     * Deploys the entity-manager deployer before initializing the persistence unit manager; either
     * may be absent.
     */
    protected void initializePersistenceUnitManager() {
        if (this.getEntityManagerDeployer() != null) {
            this.getEntityManagerDeployer().deploy();
        }

        if (this.getPersistenceUnitManager() != null) {
            this.getPersistenceUnitManager().initialize();
        }

    }

    /**
     * The listener gets the directory behind the package's deployment context and the package
     * itself.
     */
    private WebServiceAnnotationListener getWebServicesAnnotationListener() throws InstantiationException {
        EJBPackage pkg = this.getPackage();
        File deploymentDir = ContextUtils.getFile(pkg.getDeploymentContext(), false);
        return new WebServiceAnnotationListener(deploymentDir, pkg);
    }

    public EJBPackage getPackage() {
        return this.ejbPackage;
    }

    /**
     * Builds the package on the container, the module context and the deployment context, which
     * may be created now. It names the package after the module and uses the module's remote flag.
     * If a package already exists, that one is returned.
     */
    public synchronized EJBPackage createPackage() throws InstantiationException {
        if (this.ejbPackage == null) {
            this.ejbPackage = new EJBPackage(this.getContainer(), this.getContext(), this.getDeploymentContext(), this, this.module.isRemote());
            this.ejbPackage.setName(this.module.getName());
        }

        return this.ejbPackage;
    }

    /**
     * Treats ejbName as a JNDI location when the flag is set, otherwise as a bean name.
     */
    public AbstractEJBHome getHomeInstance(EJBContainer container, String ejbName, boolean local, boolean location) throws InstantiationException {
        return location ? this.getHomeInstanceByLocation(container, ejbName, local) : this.getHomeInstance(container, ejbName, local);
    }

    /**
     * Maps a location to its bean, then fetches or creates the home under that bean's name.
     */
    public AbstractEJBHome getHomeInstanceByLocation(EJBContainer container, String ejbName, boolean local) throws InstantiationException {
        BeanDescriptor bean = this.getPackage().getBeanByLocation(ejbName);
        if (bean == null) {
            throw new InstantiationException("No EJB found at location: '" + ejbName + "'");
        } else {
            return this.getHomeInstance(container, bean.getName(), local);
        }
    }

    /**
     * Returns the cached home for this bean and side, or builds one, all under the instances lock.
     * A bean that is not exposable (a message-driven bean) is reported as an invalid assembly. An
     * unknown name gives InstantiationException.
     */
    public AbstractEJBHome getHomeInstanceCore(EJBContainer container, String ejbName, boolean local) throws InstantiationException {
        synchronized (this.instances) {
            AbstractEJBHome home = (AbstractEJBHome) this.instances.get(new HomeNameId(ejbName, local));
            if (home != null) {
                return home;
            } else {
                ExposableBeanDescriptor bean;
                try {
                    bean = (ExposableBeanDescriptor) this.getPackage().getBeanX(ejbName);
                    if (bean == null) {
                        throw new InstantiationException("No such EJB: '" + ejbName + "'");
                    }
                } catch (ClassCastException e) {
                    InvalidEJBAssemblyException ie = new InvalidEJBAssemblyException("MessageDrivenBeans do not have exposable homes", null);
                    ie.initCause(e);
                    throw ie;
                }

                // The home is built through the wrapper loader, so the wrapper archive is added to
                // the bean loader first.
                home = bean.createHomeInstance(container, this.getWrapperClassLoader(), local);
                // A home supports both sides when the bean also has a home wrapper for the other
                // side; getHomeInstance uses this flag to pair the two homes.
                if (local) {
                    home.supportBoth_L_R = bean.getRemoteHomeWrapperName() != null;
                } else {
                    home.supportBoth_L_R = bean.getLocalHomeWrapperName() != null;
                }

                bean.initialize(home);
                List mailSessions = null;
                // Mail sessions are passed only when both the application and its configuration
                // exist; otherwise null is passed.
                if (this.container.getApplication() != null && this.container.getApplication().getConfig() != null) {
                    mailSessions = this.container.getApplication().getConfig().getAllMailSessions();
                }

                EJBJ2EEContextDescriptor j2eeDesc = new EJBJ2EEContextDescriptor(home.getBeanDescriptor());
                J2EEContext j2eeContext = J2EEContext.create(j2eeDesc, new ApplicationResourceFinder(this.getContainer().getApplication()), this.getContainer().getApplication().getContext(), mailSessions);
                if (this.getPersistenceUnitManager() != null) {
                    this.getPersistenceUnitManager().bindPersistenceReferences(j2eeDesc, j2eeContext);
                }

                home.setContext(j2eeContext);
                home.isRemote = !local;
                home.setPM(this.getPackage().getPM(bean.getName()));
                // Stateful homes take the cluster's replication policy, or a new default policy
                // when there is no cluster configuration. A descriptor policy other than none
                // overrides either one. Cached sessions are then restored into the home.
                if (home instanceof StatefulSessionEJBHome) {
                    StatefulSessionEJBHome sfsh = (StatefulSessionEJBHome) home;
                    SessionBeanDescriptor desc = (SessionBeanDescriptor) bean;
                    JGroupConfig jConfig = this.container.getApplication().getConfig().getClusterConfig();
                    sfsh.replicationPolicy = jConfig != null ? jConfig.getReplicationPolicy() : new ReplicationPolicy();
                    if (!desc.getReplicationPolicy().isNone()) {
                        sfsh.replicationPolicy = desc.getReplicationPolicy();
                    }

                    container.restoreCache(this, desc, home);
                }

                // The home is cached only after full setup, so a failure above leaves no entry and
                // the next call tries again.
                this.instances.put(new HomeNameId(ejbName, local), home);
                return home;
            }
        }
    }

    /**
     * Pairs local and remote homes. For example, when "Cart" has both and its local home is asked
     * for first, the local home is built. Because theOtherHome is still null, the remote home is
     * then built and the two are linked both ways. Later calls for either side find the link set
     * and return the cached home.
     */
    public AbstractEJBHome getHomeInstance(EJBContainer container, String ejbName, boolean local) throws InstantiationException {
        AbstractEJBHome home = this.getHomeInstanceCore(container, ejbName, local);
        if (home.supportBoth_L_R && home.theOtherHome == null) {
            AbstractEJBHome otherHome = this.getHomeInstanceCore(container, ejbName, !local);
            home.theOtherHome = otherHome;
            otherHome.theOtherHome = home;
        }

        return home;
    }

    public String toString() {
        return "EJB-deployment " + this.ejbPackage;
    }

    /**
     * Returns null for a name without a message-driven home, for example before bindHomes has run.
     */
    public MessageDrivenHome getMessageDrivenHome(String name) {
        return (MessageDrivenHome) this.messageDrivenHomes.get(name);
    }

    /**
     * Starts only homes whose descriptor is enabled; stopMessageDrivenHomes below stops every home
     * regardless.
     */
    public void startMessageDrivenHomes() throws InstantiationException {
        Iterator iterator = this.messageDrivenHomes.values().iterator();

        while (iterator.hasNext()) {
            MessageDrivenHome home = (MessageDrivenHome) iterator.next();
            if (home.descriptor.isEnabled()) {
                home.start();
            }
        }

    }

    public void stopMessageDrivenHomes() {
        Iterator iterator = this.messageDrivenHomes.values().iterator();

        while (iterator.hasNext()) {
            MessageDrivenHome home = (MessageDrivenHome) iterator.next();
            home.stop();
        }

    }

    /**
     * Made once. When the module's deployment directory holds no client archive, an empty one is
     * bound there first.
     */
    public Context getClientJarContext() throws InstantiationException {
        if (this.clientJarContext == null) {
            this.clientJarContext = this.initializeMemoryArchiveContext(this.getDeploymentContext(), "_iiopClient.jar", true);
        }

        return this.clientJarContext;
    }

    /**
     * Neither cached nor bound: each call builds a new archive context over the application
     * deployment directory's client archive, or over an empty array when none is stored there.
     */
    public Context getAppClientJarContext() throws InstantiationException {
        return this.initializeMemoryArchiveContext(this.application.getDeploymentContext(), "_iiopClient.jar", false);
    }

    /**
     * Registers one management bean for each bean of the package, including message-driven beans.
     */
    public void initializeJMX() throws InstantiationException {
        Iterator i = this.getPackage().getAllBeans().iterator();

        while (i.hasNext()) {
            BeanDescriptor descriptor = (BeanDescriptor) i.next();
            this.addEJBMBean(descriptor);
        }

    }

    /**
     * A null result from the factory means this bean gets no management bean. An already
     * registered name is unregistered first, so a redeployment replaces the old entry.
     * MBeanException becomes JMXRuntimeException; any other failure becomes a RuntimeException.
     */
    private final void addEJBMBean(BeanDescriptor descriptor) {
        MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();
        String appName = this.container.getApplication().getName();
        String ejbModuleName = EJBContainer.getEJBModuleName(this.getModule());
        EjbBase mbean = EJBMBeanFactory.createMBean(appName, ejbModuleName, descriptor);
        if (mbean != null) {
            mbean.setDmsModuleId(this.getModule().getName());

            try {
                if (oc4jMBeanServer.isRegistered(mbean.getObjectName())) {
                    oc4jMBeanServer.unregisterMBean(mbean.getObjectName());
                }

                oc4jMBeanServer.registerMBean(ModelMBeanFactory.getModelMBean(mbean), mbean.getObjectName());
            } catch (MBeanException e) {
                e.printStackTrace();
                throw new JMXRuntimeException(e);
            } catch (Exception e) {
                e.printStackTrace();
                RuntimeException re = new RuntimeException(e);
                throw re;
            }
        }

    }

    /**
     * Builds the same management bean as addEJBMBean only to obtain its object name, and
     * unregisters that name if it is present. Failures are rethrown as RuntimeException, which
     * destroyMBeans logs.
     */
    private final void removeEJBMBean(BeanDescriptor descriptor) {
        MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();
        String appName = this.container.getApplication().getName();
        String ejbModuleName = EJBContainer.getEJBModuleName(this.getModule());
        EjbBase mbean = EJBMBeanFactory.createMBean(appName, ejbModuleName, descriptor);
        if (mbean != null) {
            mbean.setDmsModuleId(this.getModule().getName());

            try {
                if (oc4jMBeanServer.isRegistered(mbean.getObjectName())) {
                    oc4jMBeanServer.unregisterMBean(mbean.getObjectName());
                }

            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e.getMessage(), e);
            }
        }
    }

    public void notifyPMs(int op, Compilation comp) {
        this.ejbPackage.notifyPMs(op, comp);
    }

    /**
     * Prefers the container configuration's context. Without one, it opens a context from the
     * configuration URL, and an I/O failure becomes a RuntimeException naming the application.
     */
    public Context getApplicationContext() {
        Context c = this.container.getConfig().getContext();
        if (c == null) {
            try {
                return ContextUtils.getContext(this.container.getConfig().getURL(), false);
            } catch (IOException e) {
                throw new RuntimeException("Unable to get deployment context for application: " + this.container.application.getName());
            }
        } else {
            return c;
        }
    }

    public EntityManagerDeployer getEntityManagerDeployer() {
        return this.entityManagerDeployer;
    }

    public void setEntityManagerDeployer(EntityManagerDeployer deployer) {
        this.entityManagerDeployer = deployer;
    }

    public PersistenceUnitManager getPersistenceUnitManager() {
        return this.persistenceUnitManager;
    }

    public void setPersistenceUnitManager(PersistenceUnitManager mgr) {
        this.persistenceUnitManager = mgr;
    }

    /**
     * Looks the archive bytes up by name. A missing name, or a value that is not a byte array,
     * gives an empty archive, which is bound back only when asked. Naming and I/O failures become
     * InstantiationException.
     */
    private Context initializeMemoryArchiveContext(Context parentContext, String jarName, boolean bindInParentContext) throws InstantiationException {
        try {
            byte[] data;
            try {
                data = (byte[]) parentContext.lookup(jarName);
            } catch (NameNotFoundException e) {
                data = new byte[0];
                if (bindInParentContext) {
                    parentContext.bind(jarName, data);
                }
            } catch (ClassCastException e) {
                data = new byte[0];
                if (bindInParentContext) {
                    parentContext.bind(jarName, data);
                }
            }

            // The archive covers the whole array, from offset 0 to data.length.
            return new MemoryArchiveContext(parentContext, jarName, data, 0, data.length, false);
        } catch (NamingException e) {
            InstantiationException ie = new InstantiationException("Unable to create archive context: " + e.getMessage());
            ie.initCause(e);
            throw ie;
        } catch (IOException e) {
            InstantiationException ie = new InstantiationException("Unable to create archive context: " + e.getMessage());
            ie.initCause(e);
            throw ie;
        }
    }

    /**
     * Points at the named file inside the parent context's directory; the archive is built over
     * that file.
     */
    private Context initializeArchiveContext(Context parentContext, String jarName) {
        File generationCacheFile = ContextUtils.getFile(parentContext, jarName, false);
        return new ContentArchiveContext(generationCacheFile, true);
    }

    /**
     * Initializes every bean pool; beans without a pool are skipped.
     */
    public void initializeBeanPooling() {
        Iterator i = this.getPackage().getAllBeans().iterator();

        while (i.hasNext()) {
            BeanDescriptor desc = (BeanDescriptor) i.next();
            if (desc.getBeanPool() != null) {
                desc.getBeanPool().initialize();
            }
        }

    }

    /**
     * First waits on every instance of every stateful home, then on each bean's pool and active
     * calls.
     */
    protected void waitForActiveEjbMethodsToFinish() {
        Iterator i = this.instances.values().iterator();

        Iterator j;
        while (i.hasNext()) {
            AbstractEJBHome home = (AbstractEJBHome) i.next();
            if (home instanceof StatefulSessionEJBHome) {
                // The loop body is empty: the update step calls the wait on each stateful
                // instance.
                for (j = ((StatefulSessionEJBHome) home).getInstances().values().iterator(); j.hasNext(); ((StatefulSessionEJBObject) j.next()).OC4J_waitForWrapper()) {
                    ;
                }
            }
        }

        // Only the package's beans are visited here. Stateless beans also wait on their pool, and
        // every bean waits for active calls through its call manager.
        i = this.getPackage().getBeans().iterator();

        while (i.hasNext()) {
            BeanDescriptor descriptor = (BeanDescriptor) i.next();
            if (descriptor.isStateless()) {
                descriptor.getBeanPool().waitForPool();
            }

            descriptor.getCallManager().waitForActiveMethodCalls(descriptor.getName());
        }

    }

    public boolean isIncrementalDeployed() {
        return this.isIncrementalDeployed;
    }

    public void setIncrementalDeployed(boolean isIncrementalDeployed) {
        this.isIncrementalDeployed = isIncrementalDeployed;
    }

    public boolean hasAnnotatedClass() {
        return this.hasAnnotatedClass;
    }

    /**
     * When IIOP is configured for the application, proxy classes are written to the wrapper
     * code-generation directory. That directory is created and added to the bean loader so that
     * loadProxyClasses can load them. Compilation and I/O failures become EJBException.
     */
    public void initializeProxies() {
        boolean generateIIOP = ServerOrbManager.isIiopConfigured(this.getContainer().getApplication());
        ProxyClassLoader cl = new ProxyClassLoader(this.getEJBClassLoader());
        if (generateIIOP) {
            try {
                String root = EJBCompilationUtils.getWrapperCodeGenDir(this.getPackage());
                (new File(root)).mkdirs();
                cl.setClassFileDirectory(root);
                // loadProxyClasses loads the class files written there through the EJB class loader
                this.getEJBClassLoader().addCodeSource(new File(root), new ConfigurationOrigin(OC4JConfigurationType.APPLICATION_EJB, "wrappers"), OC4JProtectionPolicy.EJB_WRAPPER_PERMISSIONS);
            } catch (CompilationException e) {
                throw new EJBException(e);
            } catch (IOException e) {
                throw new EJBException(e);
            }
        }

        ProxyFactory factory = new ProxyFactory(cl);
        Iterator iterator = this.getPackage().getAllBeans().iterator();

        while (true) {
            while (iterator.hasNext()) {
                BeanDescriptor bd = (BeanDescriptor) iterator.next();
                if (bd instanceof EntityBeanDescriptor) {
                    EntityBeanDescriptor ed = (EntityBeanDescriptor) bd;
                    // Entity beans that pass this descriptor check have all eight wrapper names
                    // and classes cleared before their proxies are built.
                    if (ed.isTopLinkCMP()) {
                        ed.setRemoteHomeWrapperName(null);
                        ed.setRemoteHomeWrapper(null);
                        ed.setLocalHomeWrapperName(null);
                        ed.setLocalHomeWrapper(null);
                        ed.setRemoteWrapperName(null);
                        ed.setRemoteWrapper(null);
                        ed.setLocalWrapperName(null);
                        ed.setLocalWrapper(null);
                    }
                }

                // Marks exposable beans for IIOP; bindRemoteHome and loadProxyClasses later read
                // this flag.
                if (generateIIOP && bd instanceof ExposableBeanDescriptor) {
                    ((ExposableBeanDescriptor) bd).setGenerateIIOP(true);
                }

                factory.buildProxies(bd);
            }

            // Reached once every bean has had its proxies built.
            return;
        }
    }

    /**
     * Must follow initializeProxies, which sets the IIOP flag. For each exposable IIOP bean, it
     * loads the remote home wrapper and the remote wrapper through the bean loader when their
     * names are set. A class that cannot be found ends the call with ClassNotFoundException.
     */
    public void loadProxyClasses() throws ClassNotFoundException {
        Iterator j = this.getPackage().getAllBeans().iterator();

        while (true) {
            BeanDescriptor bd;
            do {
                if (!j.hasNext()) {
                    return;
                }

                bd = (BeanDescriptor) j.next();
            } while (!(bd instanceof ExposableBeanDescriptor));

            ExposableBeanDescriptor ed = (ExposableBeanDescriptor) bd;
            if (ed.getGenerateIIOP()) {
                if (ed.getRemoteHomeWrapperName() != null) {
                    ed.setRemoteHomeWrapper(this.getEJBClassLoader().loadClass(ed.getRemoteHomeWrapperName()));
                }

                if (ed.getRemoteWrapperName() != null) {
                    ed.setRemoteWrapper(this.getEJBClassLoader().loadClass(ed.getRemoteWrapperName()));
                }
            }
        }
    }

    /**
     * Key of the instances map: bean name plus side, so the local and remote homes of one bean are
     * separate entries.
     */
    public class HomeNameId {
        String ejbName;
        boolean local;

        public HomeNameId(String _ejbName, boolean _local) {
            this.ejbName = _ejbName;
            this.local = _local;
        }

        /**
         * Hashes the name only, so both homes of a bean fall into the same bucket and are told
         * apart by equals.
         */
        public int hashCode() {
            return this.ejbName.hashCode();
        }

        /**
         * Any exception, such as a cast or null failure, makes the objects unequal instead of
         * propagating.
         */
        public boolean equals(Object other) {
            try {
                HomeNameId h = (HomeNameId) other;
                return this.ejbName.equals(h.ejbName) && this.local == h.local;
            } catch (Exception e) {
                return false;
            }
        }
    }
}
