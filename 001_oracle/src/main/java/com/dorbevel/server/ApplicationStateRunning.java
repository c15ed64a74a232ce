package com.dorbevel.server;

import com.dorbevel.io.LastModifiedContainer;
import com.dorbevel.naming.ContextUtils;
import com.dorbevel.naming.archive.MemoryArchiveContext;
import com.dorbevel.security.SecuritySensitive;
import com.dorbevel.security.User;
import com.dorbevel.server.connector.ApplicationConnectionManager;
import com.dorbevel.server.connector.deployment.ConnectorArchive;
import com.dorbevel.server.connector.deployment.ConnectorPropertySet;
import com.dorbevel.server.connector.deployment.PrincipalHolder;
import com.dorbevel.server.connector.deployment.SharedConnectionPool;
import com.dorbevel.server.deployment.ApplicationClientArchive;
import com.dorbevel.server.deployment.ApplicationClientServerArchive;
import com.dorbevel.server.deployment.ClientModule;
import com.dorbevel.server.deployment.ConnectorModule;
import com.dorbevel.server.deployment.EnterpriseArchive;
import com.dorbevel.server.deployment.ResourceProvider;
import com.dorbevel.server.deployment.ResourceProviderDescriptor;
import com.dorbevel.server.deployment.ResourceProviderFilter;
import com.dorbevel.server.ejb.EJBContainer;
import com.dorbevel.server.ejb.IncrementalDeploymentHandler;
import com.dorbevel.server.ejb.persistence.PersistenceUnitManager;
import com.dorbevel.server.ejb.persistence.PersistenceUnitManagerFactory;
import com.dorbevel.server.http.HttpApplication;
import com.dorbevel.server.http.HttpApplicationConfig;
import com.dorbevel.server.http.HttpApplicationReference;
import com.dorbevel.server.http.HttpSite;
import com.dorbevel.util.ConfigUtils;
import com.dorbevel.util.LogEvent;
import com.dorbevel.util.TaskManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.management.MBeanException;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.resource.ResourceException;
import javax.sql.DataSource;

import oracle.classloader.ConfigurationOrigin;
import oracle.classloader.PolicyClassLoader;
import oracle.classloader.ProtectionPolicy;
import oracle.classloader.util.VersionNumber;
import oracle.dms.instrument.NounIntf;
import oracle.ias.container.persistence.InternalPMManager;
import oracle.j2ee.connector.DeployedAdapter;
import oracle.j2ee.connector.ResourceAdapterWrapper;
import oracle.j2ee.util.SetContextClassLoaderAction;
import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.admin.internal.Notifier;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.management.mbeans.ResourceAdapter;
import oracle.oc4j.loader.OC4JProtectionPolicy;
import oracle.oc4j.loader.config.ConfigurationConsumer;
import oracle.oc4j.loader.config.ImportedSharedLibrariesType;
import oracle.oc4j.loader.config.OC4JConfigurationType;
import oracle.oc4j.sql.ConnectionPoolImpl;
import oracle.oc4j.sql.DataSourceConnectionPool;
import oracle.oc4j.sql.DataSourceException;
import oracle.oc4j.sql.DataSourceUtils;
import oracle.oc4j.sql.ManagedDataSource;
import oracle.oc4j.sql.config.ConnectionFactoryConfig;
import oracle.oc4j.sql.config.ConnectionPoolConfig;
import oracle.oc4j.sql.config.DataSourceConfigException;
import oracle.oc4j.sql.config.DataSourcesConfig;
import oracle.oc4j.sql.config.ManagedDataSourceConfig;
import oracle.oc4j.sql.config.NativeDataSourceConfig;
import oracle.oc4j.sql.config.XARecoveryConfig;
import oracle.oc4j.sql.spi.ManagedConnectionFactoryImpl;
import oracle.oc4j.sql.spi.ResourceAdapterImpl;

/**
 * This class represents the state that applications transition into after 
 * reaching the running state
 *
 * @see ApplicationState
 */
public class ApplicationStateRunning extends ApplicationState
{

    /**
   * JRF logger instance
   */
    private static Logger m_logger =
        TraceLogger.getLogger(ApplicationStateRunning.class);
    

    
    /**
     * Launchers for started clients, keyed by client module path. It is null until the first
     * client starts and is reset to null by clientsCleanUp.
     */
    private Map clients;

    /**
     * Adapters returned by loadConnectors. It is null when the configuration has no connector
     * modules.
     */
    private List m_deployedAdapters;
    private long startTime;
    
    /**
     * A list of all the web applications that are actually initialized. This 
     * list is created/reread from the web.xml lazily on the first HTTP request 
     */
    private Map webApplications;    

    /** The list of active resource adapters in the application */    
    private List m_activeAdapters;
    
    /** The list of resource providers in the application */
    private ResourceProvider[] resourceProviders;
  
    /** The beans-time classloader (not yet committed!) */
    private PolicyClassLoader classLoader;
    private EJBContainer ejbContainer;

    private PersistenceUnitManager persistenceUnitManager;

    public ApplicationStateRunning(Application application, DataSharedBetweenStates sharedData)
    {
        super(application);
        // sharedData may be null. initializeApplication creates it when it is missing.
        this.sharedData = sharedData;
    }

    /**
   * Used for initial startup only! Do not use in the cleanup code
   */
    synchronized void initializeApplication(ApplicationConfig config, Notifier notifier) throws InstantiationException {
        // Drops any cached web applications so they are rebuilt lazily from the new configuration.
        webApplications = null;
        boolean resetClassLoader = false;
        ThreadState threadState = ThreadState.getCurrentState();
        // Initialization runs with this application as the thread's context container. The
        // previous one is restored in the finally block.
        ContextContainer origContextContainer = threadState.contextContainer;
        threadState.contextContainer = application;

        application.getName();
        try {
            if (notifier != null) {
                notifier.sendNotification("INITIALIZING_CLASSLOADER");
            }

            initClassLoaders(config);
            ServerMessages.infoInitializingClassLoader(classLoader.getUniqueName());

            // Thread Context ClassLoader needs to be fixed
            if (application.getName().equals("system")) {
                ClassLoader currentContextClassLoader = 
                        Thread.currentThread().getContextClassLoader ();
                if (currentContextClassLoader != classLoader) {
                     ServerMessages.warningContextClassLoaderNeedsReset(
                                         currentContextClassLoader.toString(), 
                                         classLoader.toString());                                                                             
                    m_logger.warning("The classloader associated with this thread is: "+ currentContextClassLoader+
                                     ", it should actually be: "+classLoader);            
                    resetClassLoader = true;
                   // resetting the classloader associated with this thread to be that of ApplicationStateRunning's                    
                    java.security.AccessController.doPrivileged( new SetContextClassLoaderAction( Thread.currentThread (), classLoader) );
                }
           }

            application.setRMIContextClassLoader(classLoader);

            m_logger.fine("Initializing the resource providers");
            initResourceProviders(config.getResourceProviders());
            ServerMessages.infoInitializedResourceProviders();

            IncrementalDeploymentHandler incrementalDeploymentHandler = null;
            
            // A previous state's EJB container hands over its incremental deployment handler. Its
            // non-timer objects are destroyed, and it is dropped from the shared data so it is not
            // handed over twice.
            if (sharedData != null && 
                sharedData.getSharedEjbContainer() != null)
            {
                incrementalDeploymentHandler = 
                    sharedData.getSharedEjbContainer().getIncrementalDeploymentHandler();
                sharedData.getSharedEjbContainer().destroyNonTimerObjects();
                sharedData.setSharedEjbContainer(null);
            }

            // In dev/test mode the application's existing EJB container is reused instead of
            // creating one under the parent's container.
            if(!application.isDevTestMode())
            {
                ejbContainer = 
                    new EJBContainer(application, parent == null ? null : parent.getEJBContainer());
                ServerMessages.infoEJBContainerInitializing();
            }
            else
            {
               ejbContainer = application.getEJBContainer();
            }

            // in devtime mode ejbContainer is acquired from the application already 
            // so just set on the same container. 
            ejbContainer.setIncrementalDeploymentHandler(incrementalDeploymentHandler);
            
            // fire event EJB_CONTAINER_INITIALIZING
            if (notifier != null)  notifier.sendNotification("EJB_CONTAINER_INITIALIZING");

            ejbContainer.preInit(config.getEJBContainerConfig(), classLoader);

            config.initUserManagers(classLoader);
            application.setUserManager(config.getUserManager());
            
            // Only a top-level application sets the global sensitive manager.
            if (application.getParent() == null)
            {
                SecuritySensitive.setGlobal(config.getSensitiveManager());
            }

            if(notifier != null)  notifier.sendNotification("LOADING_CONNECTORS");
            ServerMessages.infoLoadingConnectors();

            // m_deployedAdapters stays null when there are no connector modules. initConnectors
            // treats null as nothing to start.
            if (config.getConnectorModules() != null && 
                !config.getConnectorModules().isEmpty()) {
                     m_deployedAdapters = loadConnectors(config, notifier);
            }

            ServerMessages.infoInitializingDataSources();
            m_logger.fine("Initializing data sources");
            
            // Native data sources are created here, before initConnectors. Managed data sources
            // and pools are created later, when the data source connector starts.
            initDataSources(config.getDataSourcesConfig());

            application.setMailSessions(config.getMailSessions());
          
            // register the J2EE application MBean
            application.addJ2EEApplicationMBean(notifier);
           
            initConnectors(notifier);


            // The config must be an EnterpriseArchive here, or this cast throws
            // ClassCastException. A persistence unit manager is created only when the
            // compatibility level is 1 or higher, or when the application has no context. It is
            // initialized before ejbContainer.postInit, and it is only initialized when the
            // factory returned one.
            if((((EnterpriseArchive)config).getCompatibility() >= 1) || application.getConfig().getContext() == null)
            {
                setPersistenceUnitManager( PersistenceUnitManagerFactory.createPersistenceUnitManager(application));
                if(getPersistenceUnitManager() != null)
                    getPersistenceUnitManager().initialize();
            }
            
            ejbContainer.postInit(config.getEJBContainerConfig(), notifier);

            ServerMessages.infoEjbContainerInitialized();
            if (notifier != null) notifier.sendNotification("COMMITING_CLASSLOADER");

            // The loader is committed only after EJB post-initialization and connector and data
            // source setup. Application clients started below therefore run on the committed
            // loader.
            classLoader.commit();
            ServerMessages.infoClassLoaderCommitted(classLoader.getUniqueName(), classLoader.toString());
          
            ServerMessages.infoInitializingAppClients();
            m_logger.fine("Initializing application clients");
            startClients(notifier, config);
            
            // The shared data holds this container so that the next state can take over its
            // incremental deployment handler.
            if (sharedData == null)
            {
                sharedData = new DataSharedBetweenStates();
            }
            sharedData.setSharedEjbContainer(ejbContainer);
           

            config.validateUserManagers();
        }
        finally
        {
            if (resetClassLoader)
            {
                m_logger.warning ("Thread has the wrong classloader. Resetting the classloader associated with this thread to be that of the thread pool's classloader");
                ClassLoader applicationContextClassLoader = 
                        server.getThreadPool().getClassLoader();
                java.security.AccessController.doPrivileged( new SetContextClassLoaderAction( Thread.currentThread (), applicationContextClassLoader) );
            }
            // Runs on both normal and exceptional exit, so the thread's context container never
            // stays switched to this application.
            threadState.setContextContainer(origContextContainer);
            // ejbContainer is still null when the class loaders failed, whose error must go on.
            if (ejbContainer != null)
                ejbContainer.initReplicationService();
        }

    }

    /**
     * Dynamically add a new Resource Adapter
     * @param connectorModule new connector to add
     * @param moduleDeploymentPlan the module deployment plan
     * @param notifier notifier to log messages with
     * @return the DeployedAdapter
     */
    DeployedAdapter addConnector(ConnectorModule connectorModule, 
         String moduleDeploymentPlan, Notifier notifier ) throws InstantiationException {
        // isStartup is false, so this module's configuration change is always persisted.
        DeployedAdapter deployedAdapter = loadConnector(application.getConfig(), connectorModule,
                                            moduleDeploymentPlan, false);
        if(notifier != null) notifier.sendNotification("STARTING_UP_RESOURCE_ADAPTER");
        initConnector(deployedAdapter, notifier);
        return deployedAdapter;
    }
    
    private List loadConnectors(ApplicationConfig config, Notifier notifier) 
    throws InstantiationException {
        Iterator iter = config.getConnectorModules().iterator();
        List adapters = new ArrayList();
        
        // remove the existing connector mbeans
        application.removeAllResourceAdapterModuleMBeans();
        
        while (iter.hasNext()) {
            ConnectorModule connectorModule = (ConnectorModule) iter.next(); 
            try {
                // The deployment plan is looked up under the module name plus ".rar". For example,
                // module "myra" uses key "myra.rar".
                String deplData = 
                    (String)application.getConfig().getExtraParam(connectorModule.getName() + ".rar");
                DeployedAdapter deployedAdapter = loadConnector(config, connectorModule,
                                                    deplData, true);
                adapters.add(deployedAdapter);
            } catch (InstantiationException e) {
               String [] params = new String[2];
               params[0] = application.getName();
               params[1] = e.getMessage();
               if (notifier != null)
                   notifier.sendNotification("EMBEDDED_RESOURCE_ADAPTER_NOT_LOADED", params);
               m_logger.warning("Exception loading connector "+
                                connectorModule.getName()+
                                " : "+e.getMessage());
            }
        }
        
        return adapters;
       
    }
    
    /**
     * Initialize all loaded connectors.
     * @param notifier notifier to use when logging messages
     * @throws InstantiationException
     */
    private void initConnectors(Notifier notifier) throws InstantiationException {
        Iterator iter;
        
        // The system application never starts connectors here, nor does it set up transactioning.
        if (application.getName().equals(
                ApplicationServer.getSystemApplicationName())) {
            return;
        }
        
        // With no deployed adapters, only the default application still sets up transactioning.
        if (m_deployedAdapters == null) { 
            if (application.isDefaultApplication()) {
                ApplicationServer.getInstance().setupTransactioning();
            }
            return;
        }
     
        iter = m_deployedAdapters.iterator();
        
        // first initialize those using native data source support
        
        if(notifier != null)  
            notifier.sendNotification("STARTING_UP_RESOURCE_ADAPTERS");
        
        // This first pass starts only data source adapters. setupTransactioning runs between the
        // two passes, so it sees the data source adapters already started and runs before any
        // other adapter starts.
        while (iter.hasNext()) {
            DeployedAdapter deployedAdapter = (DeployedAdapter) iter.next(); 
            if (deployedAdapter.isDatasourceAdapter()) {
                ServerMessages.infoInitializingConnector(deployedAdapter.getName());
                initConnector(deployedAdapter, notifier);
            }
        }
        
        ApplicationServer.getInstance().setupTransactioning();

         
        // then initialize the "other" connectors        
        iter = m_deployedAdapters.iterator();
        while (iter.hasNext()) {
            DeployedAdapter deployedAdapter = (DeployedAdapter) iter.next(); 
            if (!deployedAdapter.isDatasourceAdapter()) {
                ServerMessages.infoInitializingConnector(
                        deployedAdapter.getName());
                initConnector(deployedAdapter, notifier);
            }
        }
    }

    protected void addActiveResourceAdapter(DeployedAdapter da) {
        if (da == null) {
            return;
        }
        if (m_activeAdapters == null) {
            m_activeAdapters = new ArrayList();
        }
        // Newest first, so a name lookup returns the most recently added adapter when several
        // match.
        m_activeAdapters.add(0, da);  // always insert at the top of the list
    }

    /*
     * An application has to be told the web-application to load
     */
    synchronized HttpApplication getHttpApplication( String context, String nsname, boolean share, long timeout, boolean accessLog, HttpSite httpSite, boolean forceLoad)
        throws InstantiationException
    {
        HttpApplication webapp = null;

        // A cached instance is returned only while it is still marked shared. Otherwise a new one
        // is built and replaces it in the cache.
        if (share) {
            if (webApplications == null) webApplications = new HashMap();

            // check if we have a live web application
            webapp = (HttpApplication)webApplications.get(context);
            if ((webapp != null) && webapp.isShared())
            {
                return webapp; // found a valid shared web application
            }
        }

        // Without forceLoad this only consults the cache. It never creates an application.
        if (!forceLoad) {
            return null;
        }

        HttpApplicationConfig wacfg =
            application.getHttpApplicationConfig(context);
		if (wacfg == null)
            return null;

        ThreadState state = ThreadState.getCurrentState();
        ContextContainer scope = state.contextContainer;
        try
        {
            // The web application is constructed with this application as the context container,
            // so it can reach the EJB classpath. The previous container is restored afterwards.
            state.contextContainer = application;
            	webapp =
                    new HttpApplication(application, // web-application must have access to the EJB classpath 
		                        httpSite,
		                        wacfg,       // web-application configuration
		                        nsname,       // where to put the website (may be null)
		                        context,
		                        share,
		                        accessLog);
        }
        finally
        {
            state.contextContainer = scope;
        }
        
        // Only shared instances are cached. Unshared ones are new on every call.
        if (share) webApplications.put(context, webapp);
        
        return webapp;
    }

    EJBContainer getEJBContainer() {
        return ejbContainer;
    }

    PolicyClassLoader getBeansClassLoader() {
        return classLoader;
    }

    /**
     * Reads the parent from the application rather than from the inherited parent field.
     */
    Application getParent() {
        return application.getParent();
    }

    synchronized void flushDynamicLoaders() {
    }
    
    String getejbClassLoaderPath() {
        return getFullPath(getBeansClassLoader());
    }

    byte[] getiiopStubs(ApplicationConfig applicationConfig) throws java.io.IOException {
        try
        {
            Context deploymentContext = applicationConfig.getDeploymentContext();
            // Missing stubs are reported as FileNotFoundException. Any other failure, including a
            // wrong type bound under this name, becomes an unchecked JMXRuntimeException.
            byte[] clientJar = (byte[])deploymentContext.lookup("_iiopClient.jar");
            return clientJar;
        }
        catch (NameNotFoundException nnfe) {
            throw new FileNotFoundException("IIOP client stubs jar file not found. " + 
                                            nnfe.getMessage());
        } catch (Exception e) {
            // convert to JMXRuntimeException
            throw new JMXRuntimeException(e);
        }
    }

    /**
     * Return a boolean value whether the application has been initialized 
     */
    boolean isInitialized() {
        // startTime stays 0 until recordApplicationStartTime runs.
        return startTime != 0;
    }

    ClassLoader getClassLoader() {
        return classLoader;
    }

    final long getstartTime() {
        return startTime;
    }

    DeployedAdapter getResourceAdapter(String name) {
        // Null or empty names match nothing. Adapters are matched by their resource adapter
        // wrapper location.
        if ((name == null) || (name.equals(""))) {
            return null;
        }

        if (m_activeAdapters != null) {
            for (Iterator iter = m_activeAdapters.iterator();
                          iter.hasNext();) {
                DeployedAdapter da = (DeployedAdapter) iter.next();
                if (name.equals(da.getOc4jDescriptorConfig().
                                getResourceAdapterWrapperLocation())) {
                    return da;
                }
            }
        }
        return null;
    }
    
    ResourceAdapterWrapper lookupResourceAdapter(String name)
      throws NamingException {
        DeployedAdapter da = this.getResourceAdapter(name);
        if (da == null) {
          // When nothing matches here, the lookup continues up the parent chain.
          // NameNotFoundException is thrown only where there is no parent.
          if (this.parent != null)
            return parent.lookupResourceAdapter(name);
          throw new NameNotFoundException("No resource adapter named '" + name +
                                          "' found in application '" +
                                          this.application.getName() + "'");
        }

        // return the ResourceAdapterWrapper for the deployed adapter is found
        return da.getResourceAdapterWrapper();
      }

    /**
     * Return the DeployedAdapter for the name specified.  
     * @param name name of the DeployedAdapter to return
     */
    DeployedAdapter getActiveDeployedAdapter(String name) {
        // Null or empty names match nothing. Unlike getResourceAdapter, this matches by descriptor
        // name.
        if ((name == null) || (name.equals(""))) {
            return null;
        }

        if (m_activeAdapters != null) {
            for (Iterator iter = m_activeAdapters.iterator();
                          iter.hasNext();) {
                DeployedAdapter da = (DeployedAdapter) iter.next();
                if (name.equals(da.getOc4jDescriptorConfig().getName())) {
                    return da;
                }
            }
        }

        return null;
    }


    /**
     * Get the Resource Providers for this application.  
     */
    public ResourceProvider[] getResourceProviders() {
        return resourceProviders;
    }
    
    synchronized void stopClients( Notifier notifier)
    {
        if (clients == null) return;

        if(notifier != null) 
            notifier.sendNotification("STOPPING_APPLICATION_CLIENTS");

        // Clients are stopped and the map is emptied but kept. clientsCleanUp destroys them and
        // drops the map instead.
        for(Iterator i = clients.values().iterator(); i.hasNext(); )
        {
            ServerApplicationClientLauncherImpl apclient = (ServerApplicationClientLauncherImpl)i.next();
            apclient.stop();
        }
        clients.clear();
    } 
   
    private String getFullPath(ClassLoader clazzLoader)
    {
        StringBuffer tmp = new StringBuffer();
        // Concatenates the toString of this loader and each ancestor, child first, with no
        // separator.
        for(; clazzLoader != null; clazzLoader = clazzLoader.getParent())
            tmp.append(clazzLoader.toString());

        return tmp.toString();
    }

    void checkForComponentUpdates(String mySelf, Map webApplicationConfigs)
    {
        // Serialized on the caller-supplied key. The lock on this is taken inside it only for the
        // cache update, so the lock order is mySelf then this.
        synchronized(mySelf)
        {
            if (webApplicationConfigs == null) return;
 
            for(Iterator i = webApplicationConfigs.entrySet().iterator(); i.hasNext(); )
            {
                Map.Entry e = (Map.Entry)i.next();
                
                HttpApplicationConfig descriptor = (HttpApplicationConfig)e.getValue();
                // skip web applications whose archive has not been updated
                if (!descriptor.isUpdated()) continue;

                i.remove();
            
                synchronized(this)
                {
                    if (webApplications != null)
                        webApplications.remove(e.getKey().toString());
                }

                // next: tell the web-server to throw away any active HttpApplication

                ApplicationServer server = application.getServer();
                // Active HttpApplications are invalidated only when an HTTP server is running.
                if (server.getHttpServer() != null)
                    server.getHttpServer().invalidateHttpApplications(new HttpApplicationReference( application.getName(), e.getKey().toString()));
            }
        }     
    }

    void recordApplicationStartTime() {
        startTime = System.currentTimeMillis();
         m_logger.fine("application was started at: "+startTime);
    }
    
    /**
     * Add a resource provider at runtime
     * @param descriptor the descriptor to add as a resource provider
     * @throws InstantiationException 
     */
    void addResourceProvider (ResourceProviderDescriptor descriptor) 
    throws InstantiationException {
     
     // A provider with the same name is replaced in place rather than added a second time.
     if (resourceProviders != null) {
         for (int i=0; i<resourceProviders.length; i++) {
             if (descriptor.getName().equals(resourceProviders[i].getName())) {
                 // we have an existing resource provider that we should reinitialize
                 updateResourceProvider(descriptor, i);
                 return;
             }
         }
     }
     
     int rpsLength = (resourceProviders == null) ? 0 : resourceProviders.length;
     
     // otherwise we create a new resource provider
     ResourceProvider[] rps = new ResourceProvider[rpsLength + 1];
     if (rpsLength > 0) {
         System.arraycopy(resourceProviders, 0, rps, 0, rpsLength);
     }
     
     Object newObject = 
         loadClassForResourceProviderDescriptor(descriptor);
     
     // Unlike initResourceProviders, a class that is not a ResourceProvider surfaces here as an
     // unchecked ClassCastException.
     ResourceProvider newResourceProvider = (ResourceProvider) newObject;
     
     newResourceProvider.setName(descriptor.getName());
     
     ServerMessages.infoInitializingResourceProvider(descriptor.getName());
     
     newResourceProvider.init(
             descriptor.getProperties() == null ? 
                     new HashMap() : descriptor.getProperties());
                      
     rps[rpsLength] = newResourceProvider;
     
     resourceProviders = rps;
    }
   
    private void updateResourceProvider (ResourceProviderDescriptor descriptor, int i) 
    throws InstantiationException {
     
     Object newObject = 
         loadClassForResourceProviderDescriptor(descriptor);
     
     ResourceProvider newResourceProvider = (ResourceProvider) newObject;
     
     newResourceProvider.setName(descriptor.getName());
     
     ServerMessages.infoInitializingResourceProvider(descriptor.getName());
     
     newResourceProvider.init(
             descriptor.getProperties() == null ? 
                     new HashMap() : descriptor.getProperties());
                      
     // Writes into the current array in place, so holders of the array returned by
     // getResourceProviders see the replacement.
     resourceProviders[i] = newResourceProvider;
     
    }
    
    /**
     * Initialize the resource providers contained within the application
     * which implement the ResourceProvider interface.
     */
    private void initResourceProviders(List resourceProviderConfigs)
        throws InstantiationException
    {
        // The field stays null until every provider has been created and initialized. Any failure
        // leaves it null.
        this.resourceProviders = null;
        
        if (resourceProviderConfigs != null && 
            !resourceProviderConfigs.isEmpty()) {
            ResourceProvider[] resourceProviders = new ResourceProvider[resourceProviderConfigs.size()];
            
            // iterate through the resource providers and get the class for each one
            for (int i=0; i<resourceProviders.length; i++) {
                ResourceProviderDescriptor descriptor = (ResourceProviderDescriptor) 
                    resourceProviderConfigs.get(i);
                
                Object newObject = 
                    loadClassForResourceProviderDescriptor(descriptor);
                
                try {
                resourceProviders[i] = (ResourceProvider) newObject;
                } catch (ClassCastException e) {
                    throw new InstantiationException("resource-provider class '" + 
                                                     descriptor.getClassName() +
                                                     "' did not implement com.dorbevel.server.deployment.ResourceProvider");
                }
                
                resourceProviders[i].setName(descriptor.getName());
                ServerMessages.infoInitializingResourceProvider(descriptor.getName());
                // A descriptor without properties gets an empty map, so init never receives null.
                resourceProviders[i].init(
                        descriptor.getProperties() == null ? 
                                new HashMap() : descriptor.getProperties());
                                 
            }
            this.resourceProviders = resourceProviders;
        }

    }
    
    Object loadClassForResourceProviderDescriptor(
            ResourceProviderDescriptor descriptor) 
    throws InstantiationException {
        // get the class for each resource provider
        try {
            // The configured class name is first mapped through ResourceProviderFilter. Error
            // messages still show the configured name.
            String providerClassName = ResourceProviderFilter.
                mapProvider(descriptor.getClassName());
            // Providers are loaded through the application loader, so initClassLoaders must have
            // run first.
            return classLoader.loadClass(providerClassName).newInstance();
        } catch (ClassNotFoundException e) {
            throw new InstantiationException("resource-provider class '" + 
                                             descriptor.getClassName() +
                                             "' not found");
        } catch (InstantiationException e) {
            throw new InstantiationException("Error instantiating resource-provider '" +
                                             descriptor.getClassName() + "': " +
                                             e.getMessage());
        } catch (IllegalAccessException e) {
            throw new InstantiationException("Error instantiationg resource-provider '" +
                                             descriptor.getClassName() + 
                                             "', illegal access modifier on type");
        }     
    }

    private synchronized void startClients(Notifier notifier, ApplicationConfig applicationConfig) 
    throws InstantiationException
    {
        Collection clientList = applicationConfig.getClients();
        // getClients must not return null.
        if (clientList.size() <= 0) 
            return;
            
        for( Iterator i = clientList.iterator(); i.hasNext(); )
        {
            ClientModule client = (ClientModule)i.next();

            // auto-deploy this thing, if necessary
    
            if(notifier != null)
            {
                String[] param = new String[1];
                param[0] = client.getName();
                notifier.sendNotification("INSTALLING_APPLICATION_CLIENT", param);
            }
            
            // deployment is only considered when the context is modifiable
            // (a LastModifiedContainer) and the application-client.xml has
            // been modified since the last deployment
            if (applicationConfig.getContext() instanceof LastModifiedContainer) {
                boolean modifiedSince = false;
                String appClientXmlFileName;
                LastModifiedContainer lmc = (LastModifiedContainer)
                    applicationConfig.getContext();
                // getPath may return a jar file or a directory
                if (client.getPath().endsWith(".jar")) {
                    appClientXmlFileName = client.getPath();
                } else {
                    appClientXmlFileName = client.getPath() + 
                        "/META-INF/application-client.xml";
                }
                        
                try {
                    long lastModified = lmc.getLastModified(appClientXmlFileName);
                    // The deployment context must also be a LastModifiedContainer, or this cast
                    // throws ClassCastException.
                    long lastDeployed = ((LastModifiedContainer)
                        applicationConfig.getDeploymentContext()).getLastModified(
                            client.getName());
                    // The client is redeployed when application-client.xml is newer than both the
                    // recorded deployment time and the last deployment, or when no usable time is
                    // known (0 or less). For example, lastModified 500, deployment time 400 and
                    // last deployed 450 means it is redeployed.
                    if (((lastModified > client.getDeploymentTime()) &&
                         (lastModified > lastDeployed)) || (lastModified <= 0)) {
                        modifiedSince = true;    
                    }    
                } catch (IOException e) {
                    // Ignore it, something went wrong
                    modifiedSince = true;
                }
                
                if (modifiedSince) {
          
                    try
                    {
                        
                        ApplicationClientServerArchive cl_appcfg = 
                            applicationConfig.getClientArchive(client.getPath(), classLoader);
                                          
                        if (client.getAltDD() != null) {
                            // need to adjust for relative paths
                            URL appURL = application.getConfig().getURL();
                            String absoluteAltDD = 
                                    ConfigUtils.getAbsolutePath(appURL, client.getAltDD());
                            cl_appcfg.setAltDD(absoluteAltDD);
                        }
                        cl_appcfg.init();
                        
                        Context context;
                        Context applicationConfigDeploymentContext = 
                            application.getConfig().getDeploymentContext();
    
                        // The client's deployment context is an existing subcontext with the
                        // client's name. If there is none, a directory of that name, relative to
                        // the working directory, is used. Otherwise a new subcontext is created.
                        try {
                            context = (Context)applicationConfigDeploymentContext.lookup(client.getName());
                        } catch (NameNotFoundException nnfe) {
                            try {
                                File potentialDir = new File(client.getName());
                                if (potentialDir.isDirectory()) {
                                    context = ContextUtils.getContext(potentialDir.toURL(), false);
                                }
                                else {
                                    context = applicationConfigDeploymentContext.createSubcontext(client.getName());
                                }
                            } catch (NamingException ne) {
                                if(notifier != null) 
                                {
                                    try {
                                        String[] param = new String[1];
                                        param[0] = client.getName();
                                         notifier.sendNotification("ERROR_CREATING_CONTEXT_FOR", param, ne);
                                    } catch (Throwable e) {};
                                }
                                throw new InstantiationException("Error create context for " + 
                                                                 client.getName() + " : " + 
                                                                 ne.getMessage());
                            }
                            
                        } catch (NamingException ne) {
                            if(notifier != null) 
                            {
                                try {
                                    String[] param = new String[1];
                                    param[0] = client.getName();
                                    notifier.sendNotification("ERROR_LOOKUP_CONTEXT_FOR", param, ne);
                                } catch (Throwable e) {};
                            }
                            throw new InstantiationException("Error lookup  context for " + 
                                                             client.getName() + " : " + 
                                                             ne.getMessage());                        
                        }
                        
                        cl_appcfg.setDeploymentContext(context);
    
                        String deplan = (String) 
                            application.getConfig().getExtraParam(client.getName() + 
                                                                  ".jar");
                        if (deplan != null) {
                            cl_appcfg.setDeploymentData(deplan);
                        }
    
                        String whynot = cl_appcfg.initDeployment();
    
                        cl_appcfg.doServiceRefCodeGeneration(application);
    
                        cl_appcfg.storeDeployment();
        
                        // only deploy the client when it needs it or has mail sessions
                        if(whynot != null ||
                           (cl_appcfg.getMailSessions() != null && 
                            cl_appcfg.getMailSessions().size() != 0))
                        {
                            System.out.print( "Auto-deploying "+client.getName()+" ("+whynot+")... ");
                            System.out.flush();
            
                            try
                            {
                                String clientName = client.getName();
                                // If archives are stored separately and also in shared
                                // in memory we need to store the generated code directly into
                                // Java Source/Class files. This is done by using the deployment context
                                // of the config and not a sub-directory of it
                                Context deploymentContext =
                                    shouldDeployWithConfigContext(applicationConfig) ? applicationConfig.getDeploymentContext() : null;
                                cl_appcfg.deploy(application, deploymentContext, clientName);
                                
                                if( shouldDeployWithConfigContext(applicationConfig))
                                {
                                    try
                                    {
                                        // nicer log message than the normal one
                                        System.out.print( "(wrote deployed archive to "+applicationConfig.getDeploymentContext().getNameInNamespace()+File.separatorChar+clientName+") ");
                                        System.out.flush();
                                    }
                                    catch(NamingException ne)
                                    {
                                    }
                                }
                            }
                            catch(java.io.IOException ie2)
                            {
                                if (notifier != null) {
                                    try {
                                        String[] param = new String[1];
                                        param[0] = client.getName();
                                        notifier.sendNotification("IO_ERROR_DEPLOYING", param, ie2);
                                    } catch (Throwable e2) {};
                                }
                                System.err.println("IO Error deploying "+client.getName()+": "+ie2.getMessage());
                                application.getLogger().log( new LogEvent("IO Error deploying "+client.getName()+": "+ie2.getMessage()));
                            }

                            application.getLogger().log( new LogEvent("Auto-deploying "+client.getName()+"... done."));
                        }
                        // The deployment time is updated only after a deployment pass, so the next
                        // start compares against this descriptor timestamp.
                        client.setDeploymentTime( ((LastModifiedContainer)applicationConfig.getContext()).getLastModified(appClientXmlFileName));
        
                        application.getTransportManager().createTransportApplicationContext(application.getName(), application.getContext());
        
                        ((EnterpriseArchive)applicationConfig).storeDeployment();
                    }
                    catch (InstantiationException ie1)
                    {
                        ie1.printStackTrace();
                        throw new InstantiationException("Error auto-deploying application-client at "+client.getName()+": "+ie1.getMessage());
                    }
                    catch(IOException ie1)
                    {
                        if(notifier != null) 
                        {
                            try {
                                String[] param = new String[1];
                                param[0] = client.getName();
                                notifier.sendNotification("ERROR_LOADING_APP_CLIENT", param, ie1);
                            } catch (Throwable e) {};
                        }
                        throw new InstantiationException("Error loading application-client at "+client.getName()+": "+ie1.getMessage());
                    }
                }
            }

            // And now the client, if he is to start with the rest of the server

            if( client.getAutoStart() )
            {
                User startUser;

                if(notifier != null) 
                {
                    try {
                        String[] param = new String[1];
                        param[0] = client.getName();
                        notifier.sendNotification("STARTING_APP_CLIENT", param);
                    } catch (Throwable e) {};
                }

                // A client already launched under this path is not started twice. Without
                // auto-start it is not launched here at all.
                if(clients == null || !clients.containsKey( client.getPath() ))
                {
                    try
                    {
                        // Auto-start needs a configured user that the application's user manager
                        // can find. Otherwise startup fails with an InstantiationException.
                        if(client.getUsername() == null)
                        {
                            String text = "No user specified for application-client "+client.getName()+", needed when auto-start=\"true\"";
                            if(notifier != null) 
                            {
                                try {
                                    String[] param = new String[1];
                                    param[0] = client.getName();
                                    notifier.sendNotification("MISSING_REQUIRED_USER_FOR_APP_CLIENT_IN_AUTO_START", param);
                                } catch (Throwable e) {};
                            }
                            throw new InstantiationException(text);
                        }
                        else
                        {
                            startUser = application.getUserManager().getUser( client.getUsername());
                            if(startUser == null)
                            {
                            throw new InstantiationException("User specified for application-client "+client.getName()+", '"+client.getUsername()+"' not found");
                            }
                        }
                        application.getLogger().log( new LogEvent("Auto-starting "+client.getName()+"..."));
                        startClient(client, startUser);
                    }
                    catch(IOException ie)
                    {
                        if(notifier != null)
                            notifier.sendErrorNotification(ie);
                        throw new InstantiationException("Error starting "+this+", IO Error: "+ie.getMessage());
                    }
                }
            }
            // register MBeans
            application.addAppClientModuleMBean(client, applicationConfig);
        }
    }

    /** Check if archives should be generated / deployed with the config dir as output directory.
     * @param applicationConfig - Config object from which to get context + if the deployment model is seperate, i.e. code
     * is store in a seperately from the application.
     */
    private boolean shouldDeployWithConfigContext(final ApplicationConfig applicationConfig)
    {
        // Both conditions are needed: a separate deployment context and an in-memory archive
        // context. Only then is generated code written straight into the config's deployment
        // context.
        boolean deploywith = ((EnterpriseArchive)applicationConfig).isSeparateDeploymentContext() &&
            applicationConfig.getContext() instanceof MemoryArchiveContext;
        return deploywith;
    }

    synchronized void launchClient(ClientModule appclient, User startUser)
        throws InstantiationException, IOException
    {
        if(clients != null && clients.containsKey(appclient.getPath()))
            throw new InstantiationException("Application-client "+appclient.getName()+" is already running");
        startClient(appclient, startUser);
    }

    private synchronized void startClient(ClientModule appclient, User startUser)
        throws InstantiationException, IOException
    {
        try
        {
            ApplicationClientArchive ap = application.getConfig().getClientArchive(appclient.getPath(), classLoader);
            ap.init();
            ServerApplicationClientLauncherImpl cl = new ServerApplicationClientLauncherImpl( appclient, application, ap, startUser, classLoader);
            cl.start();
    
            // The launcher is recorded only after start() returned. A failed start leaves no
            // entry, so a later attempt is not skipped.
            if(clients == null)
                clients = new HashMap();
            clients.put( appclient.getPath(), cl);
        }
        catch(InstantiationException ie)
        {
            throw new InstantiationException("Error starting application-client "+appclient.getName()+": "+ie.getMessage());
        }
    }

    ResourceProvider getProvider(String name)
    {
        if (resourceProviders == null)
            return null;

        for (int i=0; i<resourceProviders.length; i++)
        {
            // name must not be null.
            if (name.equals(resourceProviders[i].getName()))
                return resourceProviders[i];
        }

        return null;
    }
    
    /**
     * Get the list of all active resource adapters in the application.
     */ 
    List getActiveResourceAdapters() {
        return m_activeAdapters;
    }

    /**
     * This is called just before we drop this state object and it doesn't WAIT
     */
    void destroyActiveRunningStateObjects(com.dorbevel.util.Logger logger)
    {
        stopOrDestroyActiveRunningStateObjects(logger, true);
    }

    void stopActiveRunningStateObjects(com.dorbevel.util.Logger logger)
    {
        stopOrDestroyActiveRunningStateObjects(logger, false);
    }

    private void stopOrDestroyActiveRunningStateObjects(com.dorbevel.util.Logger logger,boolean isDestroy)
    {

        // Teardown order: clients first, then the persistence unit manager, the connectors, and
        // the native data sources.
        clientsCleanUp(logger);

        m_logger.fine("destroying persistence unit manager");
        destroyPersistenceUnitManager();
        
        // remove active connectors
        m_logger.fine("destroying connectors");
        
       if (m_activeAdapters != null) {
            for (Iterator iter = m_activeAdapters.iterator();
                          iter.hasNext();) {
                DeployedAdapter da = (DeployedAdapter) iter.next();
                // In destroy mode every adapter's descriptor config is destroyed. In stop mode
                // only data source adapters are destroyed. Other adapters just have their MBean
                // stopped, and nothing happens if no MBean is registered.
                if (isDestroy || da.isDatasourceAdapter()){
                // for the data source adapters, destroy connection factories
                // also (they should be recreated when application is restarted)
                    da.getOc4jDescriptorConfig().destroy(logger);
                }
                else {
                    // lookup the resource adapter MBean and call stop() on it
                    // for other resource adapters to destroy endpoints
                    ResourceAdapter ra = da.getOc4jDescriptorConfig().
                                                getResourceAdapterMBean();
                    if (ra != null) {
                        ra.stop();
                    }
                }
            }
        }

        // clean up the native data sources
        m_logger.fine("cleaning up data sources");

        ApplicationContext appContext = application.getContext();

        for (Iterator i = application.getNativeDataSourceConfigs().values().iterator(); i.hasNext(); ) {
            NativeDataSourceConfig nativeDSConfig = (NativeDataSourceConfig) i.next();

            DataSource ds = null;
            // Lookup and unbind failures are ignored. The MBean is removed only when the lookup
            // found the data source.
            try {
                ds = (DataSource) appContext.lookup(nativeDSConfig.getJndiName());
                appContext.unbind(nativeDSConfig.getJndiName());
            }
            catch (Exception e) {
                // no big deal at this point
            }
            if (ds != null) {
                // Also remove from JMX. n.b. Even though this may not remove
                // the MBean from the MBeanServer (it is called as a result
                // of appMBean.stop()), it will remove the MBean from the
                // applicationMBeans list associated with the application.
                try {
                    application.removeNativeDataSourceMBean(ds, nativeDSConfig);
                } catch (MBeanException mBeanException) {
                    m_logger.warning("Exception destroying native data source: '"
                                     + nativeDSConfig.getName() + "'.  Exception: "
                                     + mBeanException);
                }
            }
        }
        // The config map is cleared unconditionally, including entries whose unbind failed.
        application.getNativeDataSourceConfigs().clear(); // reset this HashMap, since the data sources have been unbound
        application.setDataSourceConnectorArchive(null);

        InternalPMManager.getInstance().remove(application.getName());
        
        application.resetSessionManager();          
            
    }

    /**
     * Remove the clients and close them down.
     */
    void clientsCleanUp(com.dorbevel.util.Logger logger)
    {
        try
        {
            // The first destroy failure ends the loop for the remaining clients. It is logged, and
            // the map is dropped either way.
            if(clients != null)
            {
                for( Iterator i = clients.values().iterator(); i.hasNext(); )
                {
                    ((ServerApplicationClientLauncherImpl)i.next()).destroy();
                }
            }
        }
        catch(Throwable t)
        {
            logger.log( new LogEvent("Error closing applications", t));
        }

        clients = null;
    }

    void destroyClassLoaders()
    {
        // Safe to call repeatedly. After the first call the loader is null and this returns at
        // once.
        if (classLoader == null) return;
        classLoader.close();
        classLoader = null;
    }

    private void initParentClassLoader()
    {
        // use the parent application's loader if there is a parent,
        // otherwise the server library loader

        if(parent != null)
        {
            // An application with a parent delegates to the parent's loader. Otherwise it
            // delegates to the server library loader. A missing one is an InternalError, not a
            // recoverable failure.
            if(parent.getClassLoader() == null)
                throw new InternalError( "Parent beans-loader was null");

            parentClassLoader = parent.getClassLoader();
        }
        else
        {
            if(server.getLibraryClassLoader() == null)
                throw new InternalError( "Server library-loader was null");
            parentClassLoader = server.getLibraryClassLoader();
        }

    }

    private void createClassLoader(ApplicationConfig config) throws Exception
    {
        String applicationName = application.getName();
        // Strips an optional "application " prefix. For example, "application foo" gives a loader
        // named "foo.root", while the protection policy and the system-application check use
        // "foo".
        applicationName = applicationName.startsWith("application ") ?
          applicationName.substring("application ".length()) : applicationName;
        String _applicationName = applicationName;
        applicationName += ".root";

        ImportedSharedLibrariesType importedSharedLibraries =
            config.getImportedSharedLibraries();

        // The loader version is 0.0.<generation number>, so each redeployment generation gets a
        // distinct version.
        VersionNumber version =
            new VersionNumber(0, 0, application.getGenerationNumber());

        String classPath = config.getURL().getPath();

        ProtectionPolicy protectionPolicy =
            OC4JProtectionPolicy.applicationPolicy(_applicationName);

        PolicyClassLoader[] standaloneImports = null;

        boolean isSystemApp = ApplicationServer.getSystemApplicationName().
                                    equals(_applicationName);
                                    
        // The default and system applications do not get the standalone connector imports.
        if (!application.isDefaultApplication() && !isSystemApp) {
            // add the _oc4j_standalone_imports if we are not the global 
            // application or the system application
            standaloneImports = ConnectorArchive.getStandaloneImports();
        }

        this.classLoader =
            ConfigurationConsumer.createApplicationLoader(applicationName,
                                                          version,
                                                          this.parentClassLoader,
                                                          standaloneImports,
                                                          classPath,
                                                          importedSharedLibraries,
                                                          protectionPolicy);
    }

    /**
     * Create the application classloader and add the code sources
     * of the application libraries to it.
     */
    private void initClassLoaders(ApplicationConfig config)
        throws InstantiationException
    {
        initParentClassLoader();

        try
        {
            createClassLoader(config);

            PolicyClassLoader loader = getApplicationLibrariesLoader();
            // Library paths share one origin built from the loader's own origin value.
            String originValue = loader.getOrigin().getOrigin();
            ConfigurationOrigin origin = new ConfigurationOrigin(
                OC4JConfigurationType.APPLICATION_LIBRARY_ELEMENT, originValue);

            List libraries = config.getCanonicalLibraryPaths();

            Iterator iter = libraries.iterator();
            while (iter.hasNext())
            {
                String location = (String) iter.next();
                loader.addCodeSource(location, origin);
            }
            
            // add codesources for the "ear-libraries" if any exists
            populateLoaderWithLibraryDirectory(config);
        }
        catch(Exception e)
        {
            InstantiationException ie = new InstantiationException(e.getMessage());
            ie.initCause(e);
            throw ie;
        }
    }
    
    private void populateLoaderWithLibraryDirectory(ApplicationConfig config) throws IOException {
        if (config.getLibraryDirectory() == null || config.getLibraryDirectory().equals("")) {
            // there is no "ear-libraries" directory configured, return immediately
            return;
        }
        
        // The library directory is resolved against the application's file location. Only its
        // direct entries ending in ".jar" are added, with a directory origin rather than the
        // per-library origin used above.
        File libraryDirectory = new File(config.getURL().getFile(), config.getLibraryDirectory());
        if (!libraryDirectory.exists()) {
            // there is no "ear-libraries" directory, return immediately
            return;
        }
        
        ConfigurationOrigin origin = 
            new ConfigurationOrigin(OC4JConfigurationType.APPLICATION_LIBRARY_DIRECTORY, 
                                    libraryDirectory.getPath());
        
        String[] files = libraryDirectory.list();
        for (int i=0; i<files.length; i++) {
            String fileName = files[i];
            if (fileName.endsWith(".jar")) {
                File file = new File (libraryDirectory, fileName);
                classLoader.addCodeSource(file, origin);
            }
        }
        
    }

    /**
     * The application libraries are added to the same loader the application uses, not to a
     * separate one.
     */
    private PolicyClassLoader getApplicationLibrariesLoader()
    {
        return classLoader;
    }


    /**
     * Perform initialization of the datasource connector occurs here.
     *
     * @param da deployed adapter for the datasource connector
     * @throws InstantiationException thrown if there is a problem during 
     *                                startup at any point before all 
     *                                datasources are initialized
     *
     */
    private void initConnector(DeployedAdapter da, Notifier notifier) 
    throws InstantiationException { 
        try {                                                     
            da.start(application, server.getTaskManager(), notifier);
            
            // Identity comparison. Only the archive registered by loadConnector through
            // setDataSourceConnectorArchive counts. Its data sources are created first, and only
            // then are the pools of its connection managers initialized.
            if (da.getOc4jDescriptorConfig() == 
                    application.getDataSourceConnectorArchive()) {
                // we are initializing the "datasources connector archive"
                // so initialize the data sources after loading the connector
                initDataSourceConnector();
           
                // initialize the Connection pool after all data sources created
                HashMap connectionManagers = 
                     da.getOc4jDescriptorConfig().getConnectionManagers();
                if (connectionManagers != null) {
                    Iterator iter = connectionManagers.values().iterator();
                    while (iter.hasNext()) {
                        ApplicationConnectionManager acm = 
                                                      (ApplicationConnectionManager) iter.next();
                        acm.initConnectionPool();
                    }
                }
            }
            
            addActiveResourceAdapter(da);
            if (da.getOc4jDescriptorConfig().isMaintainMBeans()) {
                da.getOc4jDescriptorConfig().addStandardDescriptorMBeans();
            } 
        } catch (DataSourceException e) {
            // don't include the resource adapter as an active adapter
            // but make sure to stop whatever we might have started
            javax.resource.spi.ResourceAdapter ra = da.getResourceAdapter();
            if (ra != null) {
              ra.stop();    
            }
            
            if(notifier != null) 
            {
                if ( application == server.getDefaultApplication() )
                    notifier.sendNotification("WARNING_CANNOT_SET_CONNECTION_FACTORY_FOR_RESOURCE_ADAPTER");  
                else {
                    String [] params = new String[1];
                    params [0] = application.getName();
                    notifier.sendNotification("WARNING_CANNOT_SET_CONNECTION_FACTORY_FOR_RESOURCE_ADAPTER_IN", params);
                }
            }      

            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            String errorMsg ="Error occurred initializing connectors."+
                               "  Exception is: "+e.getMessage();
            m_logger.severe(errorMsg);
            m_logger.severe("Stack trace: "+sw.toString());
            throw new InstantiationException(errorMsg);
        } catch (DataSourceConfigException e) {
            if(notifier != null) 
            {
                if ( application == server.getDefaultApplication() )
                    notifier.sendNotification("WARNING_CANNOT_SET_CONNECTION_FACTORY_FOR_RESOURCE_ADAPTER");  
                else {
                    String [] params = new String[1];
                    params [0] = application.getName();
                    notifier.sendNotification("WARNING_CANNOT_SET_CONNECTION_FACTORY_FOR_RESOURCE_ADAPTER_IN", params);
                }
            }      

            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            String errorMsg ="Error occurred initializing connectors."+
                               "  Exception is: "+e.getMessage();
            m_logger.severe(errorMsg);
            m_logger.severe("Stack trace: "+sw.toString());
            throw new InstantiationException(errorMsg);
        } catch (InstantiationException e) {
            if (application == server.getDefaultApplication()) {
                String msg = "Warning: Unable to set up connection factory for a " +
                      " resource adapter deployed as stand-alone:'"+e.getMessage();
                System.out.println(msg);  
                if(notifier != null) 
                {  
                    notifier.sendNotification("WARNING_CANNOT_SET_CONNECTION_FACTORY_FOR_RESOURCE_ADAPTER");
                }
            } else {
                String msg = "Warning: Unable to set up connection factory for a resource adapter"+
                          " in "+application.getName()+": "+e.getMessage(); 
                System.out.println(msg);
                if(notifier != null) 
                {
                    String [] params = new String[1];
                    params [0] = application.getName();
                    notifier.sendNotification("WARNING_CANNOT_SET_CONNECTION_FACTORY_FOR_RESOURCE_ADAPTER_IN", params);
                }
            }
        }
    }


    /**
     * Load a resource adapter into the application.
     *
     * @param connectorModule - the resource adapter module to be loaded
     * @param isStartup - are we initializing the container?
     */
    private DeployedAdapter loadConnector(ApplicationConfig applicationConfig,
                                          ConnectorModule connectorModule, String moduleDeploymentPlan,
                                          boolean isStartup) throws InstantiationException
    {
        Context c;

        File path = null;
        try
        {
            path = new File(connectorModule.getPath());

            // the datasources module is always read from its own file
            if (connectorModule.getName().equals("datasources")) {
                c = ContextUtils.getContext(path.toURL(), false);
            }
            else if((applicationConfig.getContext() != null) && !path.isDirectory()) {
                c = ContextUtils.getContext(applicationConfig.getContext(), connectorModule.getPath(), false);
            }
            else {
                c = ContextUtils.getContext(path.toURL(), false);
            }
        }
        catch (NamingException ne)
        {
            throw new InstantiationError("Error loading connector-archive '"+connectorModule.getPath()+
                    "' in application '"+application.getName()+"': "+ne.getMessage());
        }
        catch (IOException ie)
        {
            throw new InstantiationError("Error loading connector-archive '"+connectorModule.getPath()+
                    "' in application '"+application.getName()+"': "+ie.getMessage());
        }

        DeployedAdapter adapter = new DeployedAdapter(connectorModule);
        ConnectorArchive connArchive = adapter.getOc4jDescriptorConfig();
        connArchive.setContext(c);
        
        connArchive.init();    
        if(applicationConfig != null &&
           ((EnterpriseArchive)applicationConfig).isSeparateDeploymentContext())
        {
            Context deploymentContext ;
            // exploded deployments keep their deployment data in META-INF
            if(path.isDirectory() && 
               ((EnterpriseArchive)applicationConfig).isExplodedDeployment()) {
                try
                {
                    Context ctx = ContextUtils.getContext(path.toURL(), false);
                    if (ctx.lookup("META-INF") != null) {
                        deploymentContext = (Context)ctx.lookup("META-INF");
                    }
                    else {
                        deploymentContext = ctx.createSubcontext("META-INF");    
                    }
                    
                }
                catch (NamingException ne)
                {
                    throw new InstantiationException("Error creating deployment directory: "+ne.getMessage());
                }
                catch(IOException io)
                {
                    throw new InstantiationException("Error creating deployment directory: "+io.getMessage());
                }
            }
            else {
                deploymentContext = applicationConfig.getDeploymentContext();
                if(deploymentContext != null) 
                {
                    try
                    {
                        deploymentContext = (Context) deploymentContext.lookup(connectorModule.getName());
                    }
                    catch(NamingException ne)
                    {
                        try
                        {
                            deploymentContext = deploymentContext.createSubcontext(connectorModule.getName());
                        }
                        catch (NamingException ne2)
                        {
                            throw new InstantiationException("Error creating deployment directory: "+ne.getMessage());
                        }
                    }
                }
            }
            if(deploymentContext != null)
                connArchive.setDeploymentContext(deploymentContext);
        }
        // The deployment plan must be applied before initDeployment reads it.
        if (moduleDeploymentPlan != null) {
            connArchive.setDeploymentData(moduleDeploymentPlan);
        }
        connArchive.initDeployment();
        
        try {                              
            // A data source adapter's archive is kept on the application, where initConnector and
            // the data source methods find it. It is not stored like other modules.
            if (adapter.isDatasourceAdapter()) {
                // keep the datasource connector archive on the application
                application.setDataSourceConnectorArchive(connArchive);   
            }
            else {
                connArchive.storeDeployment();
            }
        } catch (IOException e) {
            throw new InstantiationError("Error initializing connector-archive '"+connectorModule.getPath()+
                    "' in application '"+application.getName()+"': "+e.getMessage());                                  
        }
        connectorModule.setResourceAdapterDescriptor(
                       connArchive.getResourceAdapterDescriptor());

        // the datasources module is only bound to the default application
        if (connectorModule.getName().equals("datasources")) {
            if (application.isDefaultApplication()) {
                connectorModule.setApplication(application);
            }
        }
        else {
            connectorModule.setApplication(application);
        }
        
        // persist this deployment into application descriptor, unless
        // in the default/system application at startup time
        if ((isStartup) && (!connectorModule.isAppNullOrNotDefault())) {
            // don't persist the change to the application.xml
        } else {
            connectorModule.persistConfigChange();
        }
          
        // This needs the application class loader, so initClassLoaders must have run first.
        connArchive.preInit(classLoader, connectorModule, application);
        if (! connectorModule.isDataSourceModule()) {
            application.addResourceAdapterModuleMBean(connectorModule);
        }

        return adapter;
    }

    void initDataSources(DataSourcesConfig dsConfig) throws InstantiationException {

        // Any failure stops the remaining data sources. It is rethrown with only its message,
        // without the original cause.
        NativeDataSourceConfig[] nativeDSConfigs = dsConfig.getNativeDataSources();

        if (nativeDSConfigs != null) {
           for(int i = 0; i < nativeDSConfigs.length; i++)
           {
              try
              {
                 ServerMessages.infoInitializingDataSource(nativeDSConfigs[i].getName());
                 initNativeDataSource(nativeDSConfigs[i], false);
              }
              catch (Exception e) {
                 throw new InstantiationException(e.getMessage());
              }
           }
        }
    }

    /**
     * Perform the steps necessary to create a native data source.
     *
     * @param dsConfig NativeDataSourceConfig object containing the information
     *                 necessary to create the data source.
     *
     */
    synchronized void initNativeDataSource(NativeDataSourceConfig dsConfig, boolean registerConfig) 
    	throws DataSourceException, MBeanException, DataSourceConfigException {

        String dataSourceName = dsConfig.getName();

        // verify that there aren't any duplicate in-use data source names
        String msgText = "";
        // Names must be unique across both native and managed data sources, not only within this
        // kind.
        if (! isDataSourceNameUnique(dsConfig.getName()) ) {
           msgText = ServerMessages.getMessageDSCreateCompNameInUse(
                        "native data source", dsConfig.getName());
           throw new DataSourceException(msgText);
        }
          
        String jndiLocation = dsConfig.getJndiName();
        DataSource ds = DataSourceUtils.createDataSource(dsConfig);

        try {
           application.getContext().bind(jndiLocation, ds);
           application.addNativeDataSourceMBean(ds, dsConfig);
           application.getNativeDataSourceConfigs().put(dataSourceName, dsConfig);
           // registerConfig adds the config to the application's data sources config. It is false
           // for configs read from that config at startup.
           if (registerConfig) {
             DataSourcesConfig dsc = application.getConfig().getDataSourcesConfig();
             dsc.addNativeDataSourceConfig(dsConfig);
           }
        }
        catch (NamingException ne) {
           msgText = ServerMessages.severeDSCreateNamingException(
                        "native data source", ne.getMessage());
           throw new DataSourceException(msgText);
        }
        catch (MBeanException mbe) {
           msgText = ServerMessages.warningDSCreateCreateMBeanException(
                     dsConfig.getName(), mbe.getTargetException());
           // don't throw an exception; unbind the data source
           // as a preventative measure
           try {
              application.getContext().unbind(jndiLocation);
           } catch (NamingException ne) {} // swallow any naming exceptions
        }
    }

    /**
     * Perform the steps necessary to create a managed data source.
     *
     * @param dsConfig ManagedDataSourceConfig containing the information 
     *                 needed to create the data source.
     *
     */
    void initManagedDataSource(ManagedDataSourceConfig dsConfig, boolean registerConfig) 
    	throws DataSourceException, DataSourceConfigException {

        // verify that there aren't any duplicate in-use data source names
        if (! isDataSourceNameUnique(dsConfig.getName()) ) {
           String msgText = ServerMessages.getMessageDSCreateCompNameInUse(
                                  "managed data source", dsConfig.getName());
           throw new DataSourceException(msgText);
        }

        // get the Connection pool implementation being used
        ResourceAdapterImpl ra = (ResourceAdapterImpl)
                application.getDataSourceConnectorArchive().getResourceAdapter();
        DataSourceConnectionPool dscp = ra.getDataSourceConnectionPool(
                                                dsConfig.getConnectionPoolName());
        // The named pool must already exist. This method never creates one.
        if (dscp == null) {
           String msgText = ServerMessages.warningDSCreateNoConnectionPool(
                                  dsConfig.getConnectionPoolName());
           m_logger.warning(msgText);
           throw new DataSourceException(msgText);
        }

        // create a ConnectionFactory
        addConnectionFactory(dsConfig, dscp);

        // The config is recorded only after the connection factory was created.
        application.getManagedDataSourceConfigs().put(dsConfig.getName(), dsConfig);
        if (registerConfig) {
          DataSourcesConfig dsc = application.getConfig().getDataSourcesConfig();
          dsc.addManagedDataSourceConfig(dsConfig);
        }
    }

   /**
    * Adds a connection factory to the DataSourceConnectorArchive
    */
   private synchronized void addConnectionFactory(ManagedDataSourceConfig dsConfig,
                          DataSourceConnectionPool dscp)
   throws DataSourceException {

       try {

           ConnectorPropertySet cps = new ConnectorPropertySet(
                 application.getDataSourceConnectorArchive(),
                 "javax.sql.DataSource", null //connection factory resource name
            );
            cps.setName(dsConfig.getName() + " JDBC Resource Adapter");
            cps.setLocation(dsConfig.getJndiName());
            // The two transaction-support values come from the tx level: "local" selects one, and
            // every other value selects the other. getTxLevel must not return null.
            cps.setUseWhichConnectionPool(2);
            cps.setSharedConnectionPoolName(dsConfig.getConnectionPoolName());
            String txLevel = dsConfig.getTxLevel();
            if (txLevel.equals("local")) {
                cps.setTransactionSupport(1);
            }
            else {
                cps.setTransactionSupport(3);
            }
            // xml - copy the ManagedJDBCConfig xml into the config properties
            // so it can be read by the MBeans/MCF creation process during startup
            String configXML = dsConfig.createXMLString();
            cps.addConfigProperty("managedDataSourceConfigXML", configXML);
            // Set the xa recovery properties.
            XARecoveryConfig xarc = dscp.getConfig()
                                        .getConnectionFactoryConfig()
                                        .getXARecoveryConfig();
            // XA recovery credentials are attached only when the pool's factory config has XA
            // recovery settings.
            if (xarc != null) {
               PrincipalHolder ph = new PrincipalHolder(xarc.getUsername(),
                                                        xarc.getPassword());
               cps.addXaRecoveryConfigCredentials(ph);
            }
         
            // add the ConnectionFactoy and MCF
            ConnectorArchive da = application.getDataSourceConnectorArchive();
            ApplicationConnectionManager acm = da.addConnectionFactory(
                                                     cps, dscp.getGlobalInstanceName());
            ManagedConnectionFactoryImpl mcf = (ManagedConnectionFactoryImpl)
                                                    acm.getMcf();
            application.addManagedDataSourceMBean(mcf, dsConfig);
       }
       catch (Exception e) {
           String msgText = ServerMessages.severeDSCreateConnectorPropertySetException(
                               e.getMessage());
           throw new DataSourceException(msgText, e);
       }
   }

   /**
    * Verifies that there are no name conflicts with any currently loaded
    * NativeDataSourceConfig or ManagedDataSourceConfig.
    *
    * @param name String containing the name to be verified.
    * @return boolean value that indicates whether the name is unique (true) or not.
    */
   private synchronized boolean isDataSourceNameUnique(String name) {
      // Compares each config's getName(), not the map keys. Rename keeps both in step by removing
      // the old key and putting the new one after setName.
      HashMap hm = application.getNativeDataSourceConfigs();
      Iterator iter = hm.values().iterator();
      while (iter.hasNext()) {
          NativeDataSourceConfig nds = (NativeDataSourceConfig) iter.next();
          if (nds.getName().equals(name)) {
             return false;  // duplicate entry found
          }
      }
     
      hm = application.getManagedDataSourceConfigs();
      iter = hm.values().iterator();
      while (iter.hasNext()) {
          ManagedDataSourceConfig mds = (ManagedDataSourceConfig) iter.next();
          if (mds.getName().equals(name)) {
             return false; // duplicate entry found
          }
      }

      return true; // no duplicate data source names found
   }

   /**
    * Copies one native data source to a new location
    * 
    * @param dataSourceToCopy data source to be copied
    * @param newJndiLocation JNDI location to which the data source is to be copied
    * @param newDataSourceName name of the new data source
    * @throws DataSourceException if the data source to copy does not exist or
    *                             the copy cannot be created
    * @throws DataSourceConfigException if system needs to take care of errors
    *                             in data source configuration   
    * @throws MBeanException if there is a problem creating the MBeans.
    */
   synchronized void copyNativeDataSource(String dataSourceToCopy, 
                                          String newJndiLocation, 
                                          String newDataSourceName) 
      throws DataSourceConfigException, DataSourceException, MBeanException {

      // look up the data source in the HashMap
      NativeDataSourceConfig dsConfig = (NativeDataSourceConfig) 
          application.getNativeDataSourceConfigs()
                     .get(dataSourceToCopy);
      // The copy reuses the source config with a new JNDI name and name. Uniqueness of the new
      // name is checked in initNativeDataSource, and registerConfig true persists it.
      if (dsConfig == null) {
         String msgText = ServerMessages.warningDSCopyNonExistentDS(
                             "native", dataSourceToCopy);
         throw new DataSourceException(msgText);
      }

      // copy the NativeDataSourceConfig
      NativeDataSourceConfig newDSConfig = new NativeDataSourceConfig(dsConfig);
      newDSConfig.setJndiName(newJndiLocation);
      newDSConfig.setName(newDataSourceName);

      // now do initNativeDataSource with copy of orig config
      initNativeDataSource(newDSConfig, true);
   }

   /**
    * Utility method for renaming data sources. Verifies 
    * that the new name is valid and the data source exists.
    * 
    * @param dataSourceName current name
    * @param newName new name
    * @param configs HashMap containing data source names and configurations
    * @return data source configuration if everything checks out ok
    * @throws DataSourceException if anything is amiss
    */
   private Object validateNamesForRenamingDataSource(String dataSourceName,
                                                     String newName,
                                                     HashMap configs) throws DataSourceException {

       // get the data source name for rename
       String msgText = "";
       if (dataSourceName == null) {
          msgText = ServerMessages.warningDSRenameNameNull();
          throw new DataSourceException(msgText);
       }
       // A new name made only of whitespace is rejected the same way as a missing one. The old
       // name is checked only for null.
       if ((newName == null) || (newName.trim().length() == 0)) {
          msgText = ServerMessages.warningDSRenameNewNameEmpty();
          throw new DataSourceException(msgText);
       }

       // ensure that the new name hasn't already been used
       if (configs.get(newName) != null) {
          msgText = ServerMessages.warningDSRenameDSExists(newName);
          throw new DataSourceException(msgText);
       }
       
       // ensure we have a data source config
       Object dsConfig = configs.get(dataSourceName);
       if (dsConfig == null) {
          msgText = ServerMessages.warningDSRenameMissingConfig(dataSourceName);
          throw new DataSourceException(msgText);
       }  

       return dsConfig;
   }

    /**
     * Removes a data source connection pool while the server is running.
     * 
     * @param name name of the connection pool instance to remove. An empty string
     *             represents the default connection pool.
     * @throws DataSourceException if anything can not be located
     * @throws MBeanException if there is a problem creating the data source MBeans.
     */
    synchronized void removeDataSourceConnectionPool(String name) 
        throws DataSourceException, MBeanException {

        // Null is normalized to the empty string before the lookup.
        if (name == null) {
            name = "";
        }

        // The data source connector archive must already be set on the application. Its resource
        // adapter is assumed to be a ResourceAdapterImpl.
        ResourceAdapterImpl ra = (ResourceAdapterImpl)
                application.getDataSourceConnectorArchive().getResourceAdapter();
        DataSourceConnectionPool dscp = ra.getDataSourceConnectionPool(name);
        if (dscp == null) {
            String msgText = ServerMessages.warningDSRemoveNonExistentConnectionPool(name);
            throw new DataSourceException(msgText);
        }

        // cannot remove if active connection factories
        int numFactories = ra.getNumConnectionFactories(name);
        // A pool that still has connection factories cannot be removed. The managed data sources
        // using it have to be removed first.
        if (numFactories > 0) {
            String msgText =
                    ServerMessages.warningDSRemoveManagedDataSourcesExist();
            throw new DataSourceException(msgText);
        }

        // remove cp config from appl descriptor
        application.getConfig().getDataSourcesConfig().removeConnectionPoolConfig(name);

        // stop and remove the connection pool
        ra.stopDataSourceConnectionPool(dscp);
        ra.removeDataSourceConnectionPool(name);

        // remove cp MBeans
        application.removeDataSourceConnectionPoolMBean(dscp);

        // remove oc4j-specific bit
        try {
            application.getDataSourceConnectorArchive().removeSharedConnectionPoolDefinition(name);
        } catch (InstantiationException e) {
            String msgText = ServerMessages.warningDSRemoveConnectionPoolException(e.getMessage());
            throw new DataSourceException(msgText, e);
        }
    }

    /**
     * Removes a native data source while the application is running.
     * 
     * @param dataSourceName name assigned to the data source to remove.
     * @throws DataSourceException if the named data source isn't located
     * @throws MBeanException if anything goes wrong when attempting to 
     *                        remove the data source MBeans
     */
    void removeNativeDataSource(String dataSourceName) 
         throws DataSourceException, MBeanException {

        // aquire the data source's configuration
        NativeDataSourceConfig dsConfig = (NativeDataSourceConfig) application.getNativeDataSourceConfigs().get(dataSourceName);
        if (dsConfig == null) {
           throw new DataSourceException(ServerMessages.warningDSRemoveNonExistentDataSource("native data source", dataSourceName));
        }

        String jndiLocation = dsConfig.getJndiName();
        ApplicationContext appContext = application.getContext();

        // Verify that the object in JNDI matches the data source
        try {
            Object jndiObject = appContext.lookup(jndiLocation);
            
            // Refuses to unbind whatever is at the JNDI name unless it is a DataSource. The maps
            // and MBeans are updated only after the unbind succeeds.
            if(!(jndiObject instanceof DataSource))
            {
                throw new DataSourceException(ServerMessages.warningDSRemoveJNDIObjectNotDataSource(jndiLocation, jndiObject.getClass().getName()));
            }

            appContext.unbind(jndiLocation);
            application.getNativeDataSourceConfigs().remove(dataSourceName);
            application.getConfig().getDataSourcesConfig().removeNativeDataSourceConfig(dataSourceName);
            application.removeNativeDataSourceMBean((DataSource) jndiObject, dsConfig);
        }
        catch (NamingException ne) {
            String msgText = ServerMessages.warningDSRemoveNamingException(dataSourceName, jndiLocation, ne.getMessage());
            throw new DataSourceException(msgText, ne);
        }
    }

   /**
    * Copies a connection pool.
    * 
    * @param connectionPoolToCopy the connection to copy. An empty string represents
    *                             the default connection pool.
    * @param newName name for the new connection pool. 
    * @param newFactoryClass alternate <code>javax.sql.DataSource</code>
    *                        class to use. 
    * @throws DataSourceException 
    * @throws DataSourceConfigException 
    * @throws MBeanException 
    * @throws ResourceException 
    */
   synchronized void copyDataSourceConnectionPool(String connectionPoolToCopy,
                                                  String newName,
                                                  String newFactoryClass) 
      throws DataSourceException, DataSourceConfigException, MBeanException, ResourceException {

      // get the connection pool to copy
      if (connectionPoolToCopy == null) {
         connectionPoolToCopy = "";
      }
      if (newName == null) {
         newName = "";
      }
      if (newFactoryClass == null) {
         newFactoryClass = "";
      }

      // acquire connection pool to copy
      ResourceAdapterImpl ra = (ResourceAdapterImpl) application.getDataSourceConnectorArchive().getResourceAdapter();
      DataSourceConnectionPool dscp = ra.getDataSourceConnectionPool(connectionPoolToCopy);
      if (dscp == null) {
          String msgText = ServerMessages.warningDSCopyConnectionPoolNonExistentPool(connectionPoolToCopy);
         throw new DataSourceException(msgText);
      }

      // get ConnectionFactoryConfig to clone and create a new clone object
      ConnectionFactoryConfig oldConnFactoryConfig = dscp.getConfig().getConnectionFactoryConfig();
      // The new pool is built from a copy of the source factory config and the source pool config,
      // with only the factory class and the name replaced.
      ConnectionFactoryConfig newConnFactoryConfig = new ConnectionFactoryConfig(oldConnFactoryConfig);
      newConnFactoryConfig.setFactoryClass(newFactoryClass);
      
      // create a new ConnectionPoolConfig to use for creation new CP
    
      ConnectionPoolConfig cpc = new ConnectionPoolConfig(newConnFactoryConfig, 
                                                          newName,
                                                          dscp.getConfig());
      
      // Now do the copy of the resource adapter 
      initDataSourceConnectionPool(cpc, true);
   }

   /**
    * Removes a managed data source from the server instance.
    * 
    * @param dataSourceName name of the <code>javax.sql.DataSource</code> to remove.
    * @throws DataSourceException if the identified data source is not a 
    *                             <code>ManagedDataSourceConfig</code> instance. 
    * @throws MBeanException if there are any MBeans errors
    */
   synchronized void removeManagedDataSource(String dataSourceName)
      throws DataSourceException, MBeanException {

      // look up the data source in the HashMap
      ManagedDataSourceConfig dsConfig = (ManagedDataSourceConfig) 
         application.getManagedDataSourceConfigs()
                    .get(dataSourceName);
      if (dsConfig == null) {
         String msgText = ServerMessages.warningDSRemoveNonExistentDataSource("managed data source", dataSourceName);
         throw new DataSourceException(msgText);
      }

      // The config map, the descriptor and the MBean are updated only when the connection factory
      // removal succeeded. That failure is rethrown as an MBeanException.
      try {
         application.getDataSourceConnectorArchive().removeConnectionFactory(dsConfig.getJndiName(), true);
         // remove association from the connection pool
         ResourceAdapterImpl ra = (ResourceAdapterImpl)
   	          application.getDataSourceConnectorArchive().getResourceAdapter();
         ra.unbindConnectionFactoryToConnectionPool(dsConfig.getJndiName(),
   	                                             dsConfig.getConnectionPoolName());
      } catch (InstantiationException ie) {
         ServerMessages.warningDSRemoveConnectionFactoryFromRA(dataSourceName, ie.getMessage());
         throw new MBeanException(ie);
      }
      application.getManagedDataSourceConfigs().remove(dataSourceName); 
      application.getConfig().getDataSourcesConfig().removeManagedDataSourceConfig(dataSourceName);
      application.removeManagedDataSourceMBean(dataSourceName);
   }

   /**
    * Create a copy of a data source and assign a new JNDI location.
    * 
    * @param dataSourceToCopy name of the data source to copy
    * @param newJndiLocation JNDI location to assign
    * @throws DataSourceException if any of the data source lookups or creations fail
    * @throws DataSourceConfigException if the new JNDI location can't be bound
    */
   synchronized void copyManagedDataSource(String dataSourceToCopy, 
                                           String newJndiLocation, 
                                           String newDataSourceName) 
      throws DataSourceConfigException, DataSourceException {

      // look up the data source in the HashMap
      ManagedDataSourceConfig dsConfig = (ManagedDataSourceConfig) application.getManagedDataSourceConfigs().get(dataSourceToCopy);
      if (dsConfig == null) {
          throw new DataSourceException(ServerMessages.warningDSCopyNonExistentDS("managed data source", dataSourceToCopy));
      }

      // create a copy of the ManagedDataSourceConfig object and fix the
      // JNDI name in the copy to be the new JNDI name
      ManagedDataSourceConfig newDsConfig = new ManagedDataSourceConfig(dsConfig);
      newDsConfig.setJndiName(newJndiLocation);
      newDsConfig.setName(newDataSourceName);

      // now use the new ManagedDataSourceConfig, to initialize the datasource
      // this will make the ConnectionFactoryImpl
      initManagedDataSource(newDsConfig, true);
   }

   /**
    * Renames a native data source
    * 
    * @param dataSourceName current name of the data source
    * @param newName new name of the data source
    * @throws DataSourceConfigException if system needs to take care of errors
    *                                   in data source configuration.
    * @throws DataSourceException if the named <code>NativeDataSourceConfig</code>
    *                             isn't bound in JNDI or the new name isn't
    *                             an instance of <code>NativeDataSourceConfig</code>
    */
   synchronized void renameNativeDataSource(String dataSourceName, 
                                            String newName) 
      throws DataSourceConfigException, DataSourceException {

      NativeDataSourceConfig dsConfig = (NativeDataSourceConfig) 
            validateNamesForRenamingDataSource(dataSourceName,
                                               newName, 
                                               application.getNativeDataSourceConfigs());

      // Verify that the object exists in JNDI
      try {
	   // This lookup only checks that the binding exists. The JNDI name itself is not changed by a
	   // rename.
	   application.getContext().lookup(dsConfig.getJndiName());
      }
      catch (NamingException ne) {
         throw new DataSourceException(ServerMessages.warningDSRenameNonExistentDS("native", ne.getMessage()), ne);
      }

      // change this value
      application.getNativeDataSourceConfigs().remove(dsConfig.getName()); 

      // and use it to create the new key with the new name
      dsConfig.setName(newName);
      application.getNativeDataSourceConfigs().put(newName, dsConfig);
   }

   /**
    * Renames a managed data source
    * 
    * @param dataSourceName current name of <code>ManagedDataSourceConfig</code> to be renamed.
    * @param newName new name of the <code>ManagedDataSourceConfig</code>.
    * @throws DataSourceConfigException if system needs to take care of errors
    *                             in data source configuration.
    * @throws DataSourceException if the identified data source is not a 
    *                             <code>ManagedDataSourceConfig</code> instances or
    *                             if the new name isn't a <code>ManagedDataSourceConfig</code>
    */
   synchronized void renameManagedDataSource(String dataSourceName, 
                                             String newName) 
      throws DataSourceConfigException, DataSourceException {

      // get the name of the Managed data source to be renamed
      ManagedDataSourceConfig dsConfig = (ManagedDataSourceConfig)
         validateNamesForRenamingDataSource(dataSourceName, newName, application.getManagedDataSourceConfigs());

      // verify data source exists in JNDI, get the MCF ant update the name in the MCF
      ManagedDataSource mds = null;
      try {
	 // The bound object must be a ManagedDataSource, or the cast throws ClassCastException. It is
	 // looked up before the map is touched, so a failed lookup leaves the name unchanged.
	 mds = (ManagedDataSource) application.getContext().lookup(dsConfig.getJndiName());
      }
      catch (NamingException ne) {
         throw new DataSourceException(ServerMessages.warningDSRenameNonExistentDS("managed", ne.getMessage()), ne);
      }

      // change this value
      application.getManagedDataSourceConfigs().remove(dsConfig.getName());

      // and use it to create the new key with the new name
      dsConfig.setName(newName);
      application.getManagedDataSourceConfigs().put(newName, dsConfig);
          
      // change the value on the MCF
      mds.setDataSourceName(newName); // this will also update the mcf.name attribute of the MCF
   }

    /**
     * Gets the connection pool by name.
     * @param name name of the connection pool. Empty String or null denotes
     *             the default connection pool.
     * @return the connection pool instance
     */
    DataSourceConnectionPool getDataSourceConnectionPool(String name) {
        DataSourceConnectionPool dscp = null;

        // Returns null when there is no data source connector archive or it has no resource
        // adapter, instead of failing.
        ConnectorArchive da = application.getDataSourceConnectorArchive();
        if (da != null) {
            ResourceAdapterImpl ra = (ResourceAdapterImpl) da.getResourceAdapter();
            if (ra != null) {
                dscp = ra.getDataSourceConnectionPool(name);
            }
        }
        return dscp;
    }

    private void verifyInstanceType(Object obj, Class cls, String errMsg)
   throws DataSourceException {

   // make sure that obj is a <cls> instance
   if (! cls.isInstance(obj)) {
      throw new DataSourceException(errMsg);
   }
}

    /**
     * Perform the steps necessary to create a data source. The 
     * NativeDataSourceConfig or ManagedDataSourceConfig contains the information
     * and the type of data source is determined from that.
     *
     */
    void initDataSourceConnector() throws DataSourceException,
           DataSourceConfigException {

        DataSourcesConfig dsConfig = application.getConfig().getDataSourcesConfig();
        ResourceAdapterImpl ra = (ResourceAdapterImpl)
                                    application.getDataSourceConnectorArchive().getResourceAdapter();

        // set the application associated with this resource adapter before
        // the data sources are created (need to do this so that the data
        // source mbeans can be registered)
        ra.setApplication(application);

        // set the DataSource.updateInterval to the value specified within
        // the application descriptor
        ra.setUpdateStatisticsInterval(dsConfig.getDMSUpdateInterval());

        // Initialize the Connection Pools
        ConnectionPoolConfig[] cpcs = dsConfig.getConnectionPools();
        // Pools are created before managed data sources because initManagedDataSource throws when
        // the pool it names does not exist.
        for (int i=0; i<cpcs.length; i++) {
            initDataSourceConnectionPool(cpcs[i], false);
        }

        // initialize the managed data sources after the connection pools
        ManagedDataSourceConfig[] mdsConfigs = dsConfig.getManagedDataSources();
        if (mdsConfigs != null) {
           for (int i=0; i<mdsConfigs.length; i++) {
              initManagedDataSource(mdsConfigs[i], false);
           }
        }
    }

    /**
     * Initializes the DataSource connection pools.
     * @param cpc the ConnectionPool configuration
     */
    protected void initDataSourceConnectionPool(ConnectionPoolConfig cpc, boolean registerConfig)
        throws DataSourceException {
        try {
            ConnectorArchive da = application.getDataSourceConnectorArchive();

            ResourceAdapterImpl ra = (ResourceAdapterImpl) da.getResourceAdapter();

            // make sure we don't already have that connection pool defined
            if (ra.getDataSourceConnectionPool(cpc.getName()) != null) {
                String msgText =
                        ServerMessages.warningDSCreateConnectionPoolExists(
                                       cpc.getName());
                throw new DataSourceException(msgText);
            }

            NounIntf noun = da.getNoun();
            TaskManager tm = da.getTaskManager();

            // Here we need to create the layered connection pool: 
            // DataSourceConnectionPool and DataSourceConnectorConnectionPool
            SharedConnectionPool scp = new SharedConnectionPool(
                    cpc.getName());

            DataSourceConnectionPool dscp =
                    DataSourceUtils.getDataSourceConnectionPool(ra, cpc, scp, noun, tm,
                                                                application.getName());

            ConnectionPoolImpl cpi = (ConnectionPoolImpl)
                                    dscp.getConnectorConnectionPool();
            cpi.setDedicatedThreadConnections(cpc.isDedicatedThreadConnections());

            da.addSharedConnectionPoolDefinition(scp);
            application.addDataSourceConnectionPoolMBean(dscp); 

            if(registerConfig)
            {
                DataSourcesConfig dsConfig = application.getConfig().getDataSourcesConfig();
                dsConfig.addConnectionPoolConfig(cpc);
            }
        } catch (DataSourceException dse) {
            // just rethrow any dse Exceptions
            throw dse;
        } catch (Exception e) {
            String msgText =
                    ServerMessages.warningDSCreateConnectionPoolException(
                            e.getMessage());
            throw new DataSourceException(msgText, e);
        }
    }

    Map getWebApplications() {
        return webApplications;
    }

    public PersistenceUnitManager getPersistenceUnitManager() {
        return persistenceUnitManager;
    }


    public void setPersistenceUnitManager(PersistenceUnitManager persistenceUnitManager) {
        this.persistenceUnitManager = persistenceUnitManager;
    }
    
    protected void destroyPersistenceUnitManager() {
        // Idempotent: the manager is destroyed once and then cleared.
        if(getPersistenceUnitManager() != null) {
            getPersistenceUnitManager().destroy();
            setPersistenceUnitManager(null);
        }
    }

}
