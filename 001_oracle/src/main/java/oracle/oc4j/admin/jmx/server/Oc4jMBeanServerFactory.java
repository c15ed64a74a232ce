/*
 * Builds one shared MBeanServer for the "oc4j" domain and hands out per-application proxies over
 * it. The first getMBeanServer call runs init under the class lock. Init chooses or creates the
 * raw server based on system properties, registers the system MBeans on it, then wraps it in an
 * application-state filter and, in debug mode, a logging filter. Only then does it set the init
 * flag. The per-application accessors wrap a server in a UserMBeanServer, passing true only for
 * "oc4j" or a name in the clearance set, and each non-null result has a
 * LocalizationFilterMBeanServer outermost. registerMBean and unregisterMBean go through the shared
 * wrapped server and turn checked JMX exceptions into JMXRuntimeException.
 */
package oracle.oc4j.admin.jmx.server;

import com.dorbevel.compiler.CompilerFactory;
import com.dorbevel.server.Application;
import com.dorbevel.server.ContextContainer;
import com.dorbevel.server.OC4JServer;
import com.dorbevel.server.ThreadState;
import com.dorbevel.util.OC4JRuntimeProperties;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.naming.NamingException;

import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.admin.internal.OpmnConfigCallBack;
import oracle.oc4j.admin.jmx.model.DefaultMBeanFactory;
import oracle.oc4j.admin.jmx.server.mbeans.model.ModelMBeanFactory;
import oracle.oc4j.admin.jmx.server.state.ApplicationStateFilterMBeanServer;
import oracle.oc4j.admin.jmx.server.state.JMXStateFactoryImpl;
import oracle.oc4j.admin.jmx.server.state.LocalizationFilterMBeanServer;
import oracle.oc4j.admin.jmx.server.state.LoggerFilterMBeanServer;
import oracle.oc4j.admin.jmx.shared.Debug;
import oracle.oc4j.admin.jmx.shared.UserMBeanServer;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.management.callbackinterfaces.JSPConfigCallBack;
import oracle.oc4j.admin.management.mbeans.ClassLoading;
import oracle.oc4j.admin.management.mbeans.EjbCompiler;
import oracle.oc4j.admin.management.mbeans.J2EEDomain;
import oracle.oc4j.admin.management.mbeans.J2EELogging;
import oracle.oc4j.admin.management.mbeans.J2EEManagedObjectBase;
import oracle.oc4j.admin.management.mbeans.JSPConfig;
import oracle.oc4j.admin.management.mbeans.OpmnConfig;
import oracle.oc4j.admin.management.mbeans.SchedulerAggregation;
import oracle.oc4j.admin.management.mbeans.proprietary.DeploymentManagerProxy;
import oracle.oc4j.admin.management.shared.Constant;

public class Oc4jMBeanServerFactory
{
    /**
     * Gets the class for the logger from the cached Class field, loading it by name through
     * classForName when that field is still null.
     */
    private static Logger logger_ = TraceLogger.getLogger(Oc4jMBeanServerFactory.oc4jMBeanServerFactoryClass == null ? (Oc4jMBeanServerFactory.oc4jMBeanServerFactoryClass = classForName("oracle.oc4j.admin.jmx.server.Oc4jMBeanServerFactory")) : Oc4jMBeanServerFactory.oc4jMBeanServerFactoryClass);
    /**
     * Default domain name of a temporary server built in init; it stays null until init has run.
     */
    private static String mbeanServerImplementationDefaultDomainName_ = null;
    /**
     * Holds the raw server while init registers the system MBeans, then is replaced by the
     * filtered wrapper that callers receive.
     */
    private static MBeanServer singletonMBeanServer_ = null;
    /**
     * Volatile so that the lock-free check in getMBeanServer sees the fully wrapped server once
     * this reads true; init sets it as its very last step.
     */
    private static volatile boolean initFlag_ = false;
    /**
     * True only while registerSystemMBeans runs, and read and written only inside the synchronized
     * init.
     */
    private static boolean initInProgress_ = false;
    /**
     * Filled once by the static block below and only read afterwards.
     */
    private static Set appsWithClearance_ = new HashSet();

    /**
     * Applications named here get the UserMBeanServer built with true as its third argument by the
     * accessors below.
     */
    static
    {
        // Applications granted full access to the oc4j MBeanServer
        appsWithClearance_.add("system");
        appsWithClearance_.add("default");
        appsWithClearance_.add("jmsrouter");
        appsWithClearance_.add("ascontrol");
    }

    //-----------------------------------------------------------
    // Public Methods
    //-----------------------------------------------------------

    public static MBeanServer getMBeanServer()
    {
        // This check takes no lock; init checks both flags again under the lock, so other threads
        // wait and then return at once once the flag is set.
        if (!initFlag_)
        {
            init();
        }
        return singletonMBeanServer_;
    }

    /**
     * A null domain gives null. A domain that is neither "oc4j" nor in the clearance set always
     * gets the plain proxy over the shared server, and the given server is ignored. Other domains
     * get the flagged proxy over the given server, or over the shared one when it is null. For
     * example, ("myapp", s) leaves s unused, while ("system", null) yields the flagged proxy over
     * the shared server.
     */
    public static MBeanServer getMBeanServer(String domain, MBeanServer server)
    {
        if (domain == null)
        {
            return null;
        }
        if (!"oc4j".equals(domain) && !appsWithClearance_.contains(domain))
        {
            return new LocalizationFilterMBeanServer(new UserMBeanServer(domain, getMBeanServer()));
        }
        if (server != null)
        {
            return new LocalizationFilterMBeanServer(new UserMBeanServer(domain, server, true));
        }
        return new LocalizationFilterMBeanServer(new UserMBeanServer(domain, getMBeanServer(), true));
    }

    /**
     * This method will return an instance of MBeanServer for a specified
     * Application. It can be used by applications that want access to the OC4J
     * MBeanServer.
     * 
     * @param app
     *            la Application
     * @return MBeanServer pour l'application
     */
    public static MBeanServer getUserMBeanServer(Application app)
    {
        // Always builds the unflagged proxy, even for an application whose name is in the
        // clearance set. A null app fails with a NullPointerException on getName.
        return new LocalizationFilterMBeanServer(new UserMBeanServer(app.getName(), getMBeanServer()));
    }

    /**
     * This method will return an instance of MBeanServer for the calling
     * Application. This method can only be called in the application space.
     * 
     * @return MBeanServer pour l'application
     */
    public static MBeanServer getUserMBeanServer()
    {
        // Finds the calling application through thread state, then context container, then
        // application, and throws JMXRuntimeException when any of them is missing.
        ThreadState threadState = ThreadState.getCurrentState();

        if (threadState == null)
        {
            throw new JMXRuntimeException("Cannot access application specific MBeanServer proxy. ThreadState is null");
        }

        ContextContainer ctxContainer = threadState.getContextContainer();

        if (ctxContainer == null)
        {
            throw new JMXRuntimeException("Cannot access application specific MBeanServer proxy. ContextContainer is null");
        }
        Application app = null;

        try
        {
            app = ctxContainer.getApplication();
        }
        catch (NamingException e)
        {
            throw new JMXRuntimeException(e);
        }

        if (app == null)
        {
            throw new JMXRuntimeException("Cannot access application specific MBeanServer proxy. Application is null");
        }
        String appName = app.getName();
        // "oc4j" is not in the set, so an application by that name gets the unflagged proxy here,
        // unlike with getMBeanServer(domain, server).
        if (appsWithClearance_.contains(appName))
        {
            return new LocalizationFilterMBeanServer(new UserMBeanServer(appName, getMBeanServer(), true));
        }
        return new LocalizationFilterMBeanServer(new UserMBeanServer(appName, getMBeanServer()));
    }

    /**
     * Does not trigger init, so this returns null until getMBeanServer has been called once.
     */
    public static String getMBeanServerImplementationDefaultDomain()
    {
        return mbeanServerImplementationDefaultDomainName_;
    }

    private static synchronized void init()
    {
        // Returns early when init has finished, or when getMBeanServer is re-entered on the same
        // thread during system MBean registration.
        if (initFlag_ || initInProgress_)
        {
            return;
        }
        if (logger_.isLoggable(Level.FINEST))
        {
            logger_.finest("Creating MBeanServer for domain " + "oc4j");
        }

        JMXStateFactoryImpl.init();
        // newMBeanServer keeps no reference in MBeanServerFactory; this server is built only to
        // read the implementation's default domain name.
        mbeanServerImplementationDefaultDomainName_ = MBeanServerFactory.newMBeanServer().getDefaultDomain();

        String jdk15JmxOn = System.getProperty("com.sun.management.jmxremote");
        String iasJmxOn = System.getProperty("oracle.oc4j.ias.jmxremote");
        String jmxRegisterMBeanServerOn = System.getProperty("oracle.oc4j.jmx.mbeanserver.register");

        // The existing server is looked up only when com.sun.management.jmxremote is set and
        // oracle.oc4j.ias.jmxremote is not.
        if (jdk15JmxOn != null && iasJmxOn == null)
        {
            // JDK remote JMX is enabled: an MBeanServer may already be registered
            ArrayList registeredMBeanServers = MBeanServerFactory.findMBeanServer(null);
            // The found server is reused only when exactly one exists; zero or several fall
            // through to creating a new "oc4j" server.
            if (registeredMBeanServers != null && registeredMBeanServers.size() == 1)
            {
                singletonMBeanServer_ = (MBeanServer) registeredMBeanServers.get(0);
            }
            else
            {
                // When oracle.oc4j.jmx.mbeanserver.register is unset, newMBeanServer creates a
                // server that findMBeanServer cannot see. When it is set, createMBeanServer keeps
                // a reference so that findMBeanServer lists it.
                singletonMBeanServer_ = (jmxRegisterMBeanServerOn == null) ? MBeanServerFactory.newMBeanServer("oc4j") : MBeanServerFactory.createMBeanServer("oc4j");
            }
        }
        else
        {
            singletonMBeanServer_ = (jmxRegisterMBeanServerOn == null) ? MBeanServerFactory.newMBeanServer("oc4j") : MBeanServerFactory.createMBeanServer("oc4j");
        }

        // MBeanServerFactory reads this property when it builds a server, so it affects only
        // servers created after this point, not the one already created above.
        System.setProperty("javax.management.builder.initial", "oracle.oc4j.admin.jmx.server.Oc4jMBeanServerBuilder");

        // Passes the raw server, before any filter is applied, under the "oc4j" domain name.
        J2EEManagedObjectBase.registerMBeanServer("oc4j", singletonMBeanServer_);

        // Initializing the default mbean factory before registering the system MBeans
        DefaultMBeanFactory.init(ModelMBeanFactory.getInstance());

        // Marked in progress while the system MBeans register, so a getMBeanServer call made during
        // registration on this thread returns the raw server; the lock is reentrant, so without
        // this mark that call would re-enter init.
        initInProgress_ = true;
        // If registration throws, the finally clears the in-progress mark and initFlag_ stays
        // false, so the next getMBeanServer call runs init again from the start and creates a new
        // server.
        try
        {
            registerSystemMBeans(singletonMBeanServer_);
        }
        finally
        {
            initInProgress_ = false;
        }

        // The system MBeans were registered on the raw server; the filters apply only to calls
        // made through the returned wrapper.
        singletonMBeanServer_ = new ApplicationStateFilterMBeanServer(singletonMBeanServer_);

        if (Debug.isDebug())
            singletonMBeanServer_ = new LoggerFilterMBeanServer(singletonMBeanServer_);

        // Set after all the wrapping, so no thread can see true with a partly built server.
        initFlag_ = true;
    }

    /**
     * Registers the system MBeans in a fixed order. Most are wrapped in a model MBean and
     * registered under their own ObjectName, while DeploymentManagerProxy is registered as-is
     * under a constant name. The first exception stops the sequence, leaves the earlier MBeans
     * registered, is logged at WARNING, and is rethrown as JMXRuntimeException.
     */
    private static void registerSystemMBeans(MBeanServer mbeanServer)
    {
        try
        {
            if (logger_.isLoggable(Level.FINEST))
            {
                logger_.finest("Registering J2EELogging MBean with MBeanServer");
            }
            
            J2EELogging loggingMBean = new J2EELogging();
            mbeanServer.registerMBean(ModelMBeanFactory.getModelMBean(loggingMBean), loggingMBean.getObjectName());

            if (logger_.isLoggable(Level.FINEST))
            {
                logger_.finest("Registering the J2EEDomain MBean with MBeanServer");
            }
            J2EEDomain domainMBean = new J2EEDomain();
            mbeanServer.registerMBean(ModelMBeanFactory.getModelMBean(domainMBean), domainMBean.getObjectName());

            if (logger_.isLoggable(Level.FINEST))
            {
                logger_.finest("Registering the EJBCompiler MBean with MBeanServer");
            }
            EjbCompiler ejbCompilerMBean = new EjbCompiler();
            mbeanServer.registerMBean(ModelMBeanFactory.getModelMBean(ejbCompilerMBean), ejbCompilerMBean.getObjectName());

            // The compiler MBean receives the CompilerFactory instance together with that
            // instance's name.
            oracle.oc4j.admin.management.mbeans.Compiler compilerMBean = new oracle.oc4j.admin.management.mbeans.Compiler(CompilerFactory.instance(), CompilerFactory.instance().getName());

            mbeanServer.registerMBean(ModelMBeanFactory.getModelMBean(compilerMBean), compilerMBean.getObjectName());
            if (logger_.isLoggable(Level.FINEST))
            {
                logger_.finest("Registering the Compiler MBean with MBeanServer");
            }
            JSPConfig jspConfigMBean = new JSPConfig(new JSPConfigCallBack());
            mbeanServer.registerMBean(ModelMBeanFactory.getModelMBean(jspConfigMBean), jspConfigMBean.getObjectName());

            // OpmnConfig is registered only when OPMN is enabled or the opmnmbean.localtest
            // property equals exactly "true".
            boolean localTest = "true".equals(System.getProperty("opmnmbean.localtest"));
            if (OC4JServer.getOPMNEnabled() || localTest)
            {
                OpmnConfig opmnConfigMBean = new OpmnConfig(new OpmnConfigCallBack("Singleton", OC4JRuntimeProperties.getOracleHome(), OC4JRuntimeProperties.getOracleOnsOracleconfighome()));

                mbeanServer.registerMBean(ModelMBeanFactory.getModelMBean(opmnConfigMBean), opmnConfigMBean.getObjectName());
            }
            // The proxy receives the same raw server that the MBeans are being registered on.
            DeploymentManagerProxy deploymentManagerProxy = new DeploymentManagerProxy(mbeanServer);
            mbeanServer.registerMBean(deploymentManagerProxy, Constant.deploymentManagerProxyObjectName);

            SchedulerAggregation schedulerAggregationMBean = new SchedulerAggregation();
            mbeanServer.registerMBean(ModelMBeanFactory.getModelMBean(schedulerAggregationMBean), schedulerAggregationMBean.getObjectName());

            // Called for its side effect only; the returned instance is not kept.
            ClassLoading.getInstance();
        }
        catch (Exception e)
        {
            if (logger_.isLoggable(Level.WARNING))
            {
                logger_.log(Level.WARNING, e.getMessage(), e);
            }

            throw new JMXRuntimeException(e, "Nested Exception: JMX MBeanServer initialization error");
        }
    }

    /**
     * Replaces any MBean already under the name: it unregisters that one first, then registers the
     * new one on the shared wrapped server. This calls getMBeanServer, so it triggers init when
     * needed.
     */
    public static ObjectInstance registerMBean(Object object, ObjectName name)
    {
        MBeanServer oc4jMBeanServer = getMBeanServer();
        try
        {
            if (oc4jMBeanServer.isRegistered(name))
            {
                oc4jMBeanServer.unregisterMBean(name);
            }
            return oc4jMBeanServer.registerMBean(object, name);
        }
        catch (MBeanRegistrationException e)
        {
            throw new JMXRuntimeException(e);
        }
        catch (InstanceAlreadyExistsException e)
        {
            throw new JMXRuntimeException(e);
        }
        catch (NotCompliantMBeanException e)
        {
            throw new JMXRuntimeException(e);
        }
        catch (InstanceNotFoundException e)
        {
            throw new JMXRuntimeException(e);
        }
    }

    /**
     * Does nothing when no MBean is registered under the name, so calling it twice is harmless.
     */
    public static void unregisterMBean(ObjectName name)
    {
        MBeanServer oc4jMBeanServer = getMBeanServer();
        try
        {
            if (oc4jMBeanServer.isRegistered(name))
            {
                oc4jMBeanServer.unregisterMBean(name);
            }
        }
        catch (MBeanRegistrationException e)
        {
            throw new JMXRuntimeException(e);
        }
        catch (InstanceNotFoundException e)
        {
            throw new JMXRuntimeException(e);
        }
    }

    //-----------------------------------------------------------
    // Helpers
    //-----------------------------------------------------------
    static Class oc4jMBeanServerFactoryClass;

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError with the original as its cause;
     * because the logger initializer calls this, such a failure makes class initialization fail.
     */
    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch (ClassNotFoundException cnfe)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
        }
    }
}
