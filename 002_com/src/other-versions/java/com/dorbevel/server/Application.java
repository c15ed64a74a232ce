/*
 * Runs one deployed enterprise application. setConfig drives preInit, which binds resource
 * providers, data sources, connectors and mail sessions into the naming context, and then
 * postInit, which starts connectors and clients, builds and compiles web configs and registers
 * MBeans. Applications form a tree: a child's class loaders, data sources, resource adapters and
 * resource lookups fall back to its parent, and a reconfigured parent reconfigures its children.
 * The same object answers management calls on users, groups, permissions, data sources and mail
 * sessions by changing and storing the config. destroy tears everything down in a fixed order.
 */
package com.dorbevel.server;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.io.LastModifiedContainer;
import com.dorbevel.naming.ContextClassLoader;
import com.dorbevel.naming.ContextLocation;
import com.dorbevel.naming.ContextUtils;
import com.dorbevel.naming.archive.MemoryArchiveContext;
import com.dorbevel.naming.memory.MapContext;
import com.dorbevel.net.DynamicClassLoaderContext;
import com.dorbevel.security.Group;
import com.dorbevel.security.SecuritySensitive;
import com.dorbevel.security.User;
import com.dorbevel.security.UserManager;
import com.dorbevel.server.administration.ApplicationClientConnector;
import com.dorbevel.server.administration.ApplicationInstallation;
import com.dorbevel.server.administration.ApplicationResourceFinder;
import com.dorbevel.server.administration.RemoteData;
import com.dorbevel.server.connector.deployment.ConnectorArchive;
import com.dorbevel.server.deployment.ApplicationClientArchive;
import com.dorbevel.server.deployment.ClientModule;
import com.dorbevel.server.deployment.ConnectorModule;
import com.dorbevel.server.deployment.EnterpriseArchive;
import com.dorbevel.server.deployment.JMXMBeanDescriptor;
import com.dorbevel.server.deployment.MailSessionInfo;
import com.dorbevel.server.deployment.Module;
import com.dorbevel.server.deployment.ResourceProvider;
import com.dorbevel.server.deployment.ResourceProviderDescriptor;
import com.dorbevel.server.deployment.ResourceProviderFilter;
import com.dorbevel.server.deployment.WebModule;
import com.dorbevel.server.ejb.DataSourceConnectionContainer;
import com.dorbevel.server.ejb.EJBContainer;
import com.dorbevel.server.ejb.database.DatabaseSchema;
import com.dorbevel.server.http.HttpApplication;
import com.dorbevel.server.http.HttpApplicationConfig;
import com.dorbevel.server.http.HttpApplicationReference;
import com.dorbevel.server.http.HttpServer;
import com.dorbevel.server.http.HttpSite;
import com.dorbevel.server.http.XMLHttpApplicationConfigContext;
import com.dorbevel.server.http.compilation.Compilation;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;
import com.dorbevel.sql.DriverManagerConnectionPoolDataSource;
import com.dorbevel.sql.DriverManagerDataSource;
import com.dorbevel.sql.DriverManagerXADataSource;
import com.dorbevel.sql.OracleXAPoolDataSource;
import com.dorbevel.sql.OrionCMTDataSource;
import com.dorbevel.sql.OrionPooledDataSource;
import com.dorbevel.util.AttributeContainer;
import com.dorbevel.util.ConfigUtils;
import com.dorbevel.util.Destroyable;
import com.dorbevel.util.ExtendedFile;
import com.dorbevel.util.LoggerContext;
import com.dorbevel.util.LoggingDestroyable;
import com.dorbevel.util.ObjectUtils;
import com.dorbevel.util.StringUtils;
import com.dorbevel.util.SystemUtils;
import com.dorbevel.xml.XMLUtils;
import com.oracle.iiop.server.IIOPServerConfig;
import com.oracle.iiop.server.IIOPUtil;
import com.oracle.iiop.server.OC4JORB;

import java.beans.IntrospectionException;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilePermission;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.rmi.RemoteException;
import java.security.CodeSource;
import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Principal;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.logging.Logger;

import javax.mail.Session;
import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.security.jacc.PolicyContextException;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;
import javax.sql.XADataSource;

import oracle.dms.instrument.NounIntf;
import oracle.j2ee.connector.ResourceAdapterWrapper;
import oracle.jdbc.pool.OracleConnectionCacheImpl;
import oracle.jdbc.pool.OracleConnectionPoolDataSource;
import oracle.jdbc.pool.OracleXAConnectionCacheImpl;
import oracle.jdbc.xa.client.OracleXADataSource;
import oracle.oc4j.admin.internal.Notifier;
import oracle.oc4j.admin.jmx.server.Oc4jMBeanServerFactory;
import oracle.oc4j.admin.jmx.server.mbeans.model.ModelMBeanFactory;
import oracle.oc4j.admin.jmx.server.mbeans.model.ModelMBeanProvider;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.jmx.shared.util.ObjectNameUtil;
import oracle.oc4j.admin.management.callbackinterfaces.AppClientModuleCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.J2EEApplicationCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.JavaMailResourceCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.ResourceAdapterModuleCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.WebModuleCallBackIf;
import oracle.oc4j.admin.management.mbeans.AppClientModule;
import oracle.oc4j.admin.management.mbeans.J2EEApplication;
import oracle.oc4j.admin.management.mbeans.JavaMailResource;
import oracle.oc4j.admin.management.mbeans.ResourceAdapterModule;
import oracle.oc4j.admin.management.util.CollectionModificationEvent;
import oracle.oc4j.admin.management.util.CollectionModificationListener;
import oracle.oc4j.admin.management.util.NotifyingMap;
import oracle.oc4j.security.JACCGlobalState;
import oracle.security.jazn.oc4j.JAZNUserManager;

/**
 * The application is its own ExecutionContext, so getApplication returns this and
 * getEnvironmentContext refuses java:comp/env lookups.
 */
public class Application extends Server
		implements ApplicationClientConnector, LoggerContext, J2EEApplicationCallBackIf, ExecutionContext {

	/**
	 * Never returns; it always throws InternalError.
	 */
	public static Object getInternalError(String message) {
		throw new InternalError(message);
	}

	/**
	 * postInit reads this list and reconfigures every child, in insertion order, after this
	 * application is ready.
	 */
	public void addChild(Application application) {
		// The list is created on first use. Removing from an absent list does nothing.
		if (children == null)
			children = new ArrayList();
		children.add(application);
	}

	public void removeChild(Application application) {
		if (children == null) {
		} else {
			children.remove(application);
		}
	}

	public NamespaceAccessController getNamespaceAccessController() {
		// Built lazily with the current user manager. preInit resets it so the next call picks up
		// the new one.
		if (m_namespaceAccessController == null) {
			m_namespaceAccessController = config.getNamespaceAccessController();
			m_namespaceAccessController.setUserManager(getUserManager());
		}
		return m_namespaceAccessController;
	}

	/**
	 * postInit reads this value: type 2 replaces the user manager taken from the config with the
	 * parent's.
	 */
	public void setUserDelegationType(int userDelegationType) {
		this.userDelegationType = userDelegationType;
	}

	/**
	 * Both shorter forms pass null for what they omit, so setConfig runs without installation data
	 * or progress notifications.
	 */
	public void setConfig(ApplicationConfig applicationconfig) throws InstantiationException {
		setConfig(applicationconfig, null, null);
	}

	public void setConfig(ApplicationConfig applicationconfig, ApplicationInstallation applicationinstallation)
			throws InstantiationException {
		setConfig(applicationconfig, applicationinstallation, null);
	}

	/**
	 * Synchronized on this application, like startClient, stopClients, getHttpApplication and
	 * destroy, so a reconfiguration does not interleave with them.
	 */
	public synchronized void setConfig(ApplicationConfig applicationconfig,
			ApplicationInstallation applicationinstallation, Notifier notifier) throws InstantiationException {
		// A child's user managers are chained to the parent's before any initialization reads
		// them.
		if (parent != null)
			((XMLServerConfig) applicationconfig).setParentUserManager((XMLServerConfig) parent.config);
		// isInitialized() tests startTime, so it reports true from here on even if the rest of
		// setConfig throws. The initialized field is set only after everything succeeds.
		startTime = System.currentTimeMillis();
		// Resources recorded by addResource for the previous configuration are forgotten. Their
		// bindings in the context are not touched here.
		resources = null;
		// Extension providers get a hook before and after the two init phases, called in array
		// order.
		if (ApplicationServer.serverExtensionProviders != null) {
			for (int i = 0; i < ApplicationServer.serverExtensionProviders.length; i++)
				ApplicationServer.serverExtensionProviders[i].preInitApplication((AttributeContainer) applicationconfig,
						this);

		}
		// preInit binds resources, data sources, connectors and mail sessions. postInit then
		// starts connectors and clients, and builds the HTTP configs, all of which depend on those
		// bindings.
		preInit(applicationconfig, applicationinstallation);
		postInit(applicationconfig, applicationinstallation, notifier);
		// Session.getDefaultInstance returns the existing JVM-wide session once one has been
		// created and ignores new properties. putAll therefore pushes the default application's
		// mail properties into it every time.
		if (this == server.getDefaultApplication() && config.getDefaultMailSession(true) != null)
			Session.getDefaultInstance(config.getDefaultMailSession(true).getProperties(), null).getProperties()
					.putAll(config.getDefaultMailSession(true).getProperties());
		if (ApplicationServer.serverExtensionProviders != null) {
			for (int i = 0; i < ApplicationServer.serverExtensionProviders.length; i++)
				ApplicationServer.serverExtensionProviders[i].postInitApplication((AttributeContainer) applicationconfig,
						this);

		}
		// A verbosity level of 4 or more prints one line naming the application and its display
		// name.
		if (server.getVerbosityLevel() >= 4)
			System.out.println(
					"Application " + applicationconfig.getName() + " (" + ((EnterpriseArchive) applicationconfig).getDisplayName()
							+ ") initialized...");
		// JACC policy is persisted and refreshed after all modules are initialized. A
		// PolicyContextException aborts setConfig with initialized still false.
		persistJACC();
		// Reached only when every step above completed without an exception.
		initialized = true;
	}

	/**
	 * Builds, deploys and pre-initializes one resource adapter module. It opens the archive,
	 * attaches a deployment subcontext, loads the deployment from the supplied plan or from
	 * storage, writes it back and runs preInit. Naming and IO failures while opening or storing
	 * throw InstantiationError, an Error. Failing to create the deployment subcontext throws the
	 * checked InstantiationException.
	 */
	private ConnectorArchive loadConnector(EnterpriseArchive enterprisearchive, ApplicationConfig applicationconfig,
			ConnectorModule connectormodule, String moduleDeploymentPlan, String moduleName)
			throws InstantiationException {
		Context moduleContext;
		try {
			// Inside an assembled archive the module path is resolved in the archive's context.
			// Otherwise the path is taken as a file and turned into a URL.
			if (applicationconfig.getContext() != null)
				moduleContext = ContextUtils.getContext(applicationconfig.getContext(), connectormodule.getPath(), false);
			else
				moduleContext = ContextUtils.getContext((new File(connectormodule.getPath())).toURL(), false);
		} catch (NamingException namingexception) {
			throw new InstantiationError("Error loading connector-archive '" + connectormodule.getPath() + "' in application '"
					+ getName() + "': " + namingexception.getMessage());
		} catch (IOException ioexception) {
			throw new InstantiationError("Error loading connector-archive '" + connectormodule.getPath() + "' in application '"
					+ getName() + "': " + ioexception.getMessage());
		}
		// The archive is tied to this application's current config, which preInit has already set
		// before loading connectors.
		ConnectorArchive connectorarchive = new ConnectorArchive((EnterpriseArchive) getConfig());
		connectorarchive.setContext(moduleContext);
		connectorarchive.init();
		// With a separate deployment context, each connector gets its own subcontext named after
		// the module. It is created when the lookup fails.
		if (enterprisearchive != null && enterprisearchive.isSeparateDeploymentContext()) {
			Context deploymentContext = enterprisearchive.getDeploymentContext();
			if (deploymentContext != null)
				try {
					deploymentContext = (Context) deploymentContext.lookup(connectormodule.getName());
				} catch (NamingException lookupexception) {
					try {
						deploymentContext = deploymentContext.createSubcontext(connectormodule.getName());
					} catch (NamingException createexception) {
						// The message carries the lookup failure's text, not that of the failed
						// creation.
						throw new InstantiationException(
								"Error creating deployment directory: " + lookupexception.getMessage());
					}
				}
			if (deploymentContext != null)
				connectorarchive.setDeploymentContext(deploymentContext);
		}
		// The supplied plan bytes are used only for the module it was meant for. Other modules use
		// their stored deployment.
		if (moduleDeploymentPlan != null && connectormodule.getName().equals(moduleName))
			connectorarchive.initDeployment(moduleDeploymentPlan.getBytes());
		else
			connectorarchive.initDeployment();
		try {
			// The deployment, from whichever source it came, is written back before the adapter is
			// pre-initialized.
			connectorarchive.storeDeployment();
		} catch (IOException ioexception) {
			throw new InstantiationError("Error initializing connector-archive '" + connectormodule.getPath()
					+ "' in application '" + getName() + "': " + ioexception.getMessage());
		}
		// The module receives the resource adapter descriptor read from the archive.
		connectormodule.setResourceAdapterDescriptor(connectorarchive.getResourceAdapterDescriptor());
		// preInit runs with the beans class loader, so the adapter sees the application's EJB
		// classes.
		connectorarchive.preInit(getBeansClassLoader(), connectormodule);
		return connectorarchive;
	}

	public List loadConnectors(ApplicationConfig applicationconfig) {
		return loadConnectors(applicationconfig, null, null);
	}

	public List loadConnectors(ApplicationConfig applicationconfig, String moduleDeploymentPlan, String moduleName) {
		Iterator iterator = applicationconfig.getConnectorModules().iterator();
		ArrayList arraylist = new ArrayList();
		// Resource adapter MBeans from a previous load are removed first, so modules no longer
		// present leave none behind.
		removeAllResourceAdapterModuleMBeans();
		// enterprisearchive stays null for a config that is not an EnterpriseArchive, and the
		// descriptor write at the end is then skipped.
		EnterpriseArchive enterprisearchive = null;
		if (applicationconfig instanceof EnterpriseArchive)
			enterprisearchive = (EnterpriseArchive) applicationconfig;
		do {
			if (!iterator.hasNext())
				break;
			ConnectorModule connectormodule = (ConnectorModule) iterator.next();
			// Once set, moduleDeploymentPlan and moduleName are not overwritten. A null moduleName
			// takes the first module's name, and loadConnector applies the plan only to the module
			// with that name.
			if (moduleDeploymentPlan == null)
				moduleDeploymentPlan = (String) enterprisearchive.getExtraParam(connectormodule.getPath() + ".rar");
			if (moduleName == null)
				moduleName = connectormodule.getName();
			// A module that fails with InstantiationException is reported on the server's error
			// writer and skipped. The remaining modules still load.
			try {
				ConnectorArchive connectorarchive = loadConnector(enterprisearchive, applicationconfig, connectormodule,
						moduleDeploymentPlan, moduleName);
				if (connectorarchive != null) {
					// Each loaded archive gets a ResourceAdapterModule MBean under its module's
					// name.
					arraylist.add(connectorarchive);
					addResourceAdapterModuleMBean(connectorarchive, connectormodule);
				}
			} catch (InstantiationException instantiationexception) {
				// The default application holds adapters deployed stand-alone, so its warning does
				// not name an application.
				if (this == server.getDefaultApplication())
					getServer().getErrorWriter()
							.println("Warning: Resource adapter deployed as stand-alone cannot be loaded due to this error: "
									+ instantiationexception.getMessage());
				else
					getServer().getErrorWriter().println(
							"Warning: Resource adapter in " + getName() + " cannot be loaded due to this error: "
									+ instantiationexception.getMessage());
			}
		} while (true);
		// The connectors descriptor is written once, after all modules are processed. A write
		// error is logged, not thrown.
		if (enterprisearchive != null)
			try {
				enterprisearchive.storeConnectors();
			} catch (IOException ioexception) {
				getServer().getErrorWriter()
						.println("Error writing connectors descriptor file '" + enterprisearchive.getConnectorsPath()
								+ "' to deployment directory for application '" + getName() + "': "
								+ ioexception.getMessage());
			}
		// The archives are loaded but not started. postInit hands them to initConnectors.
		return arraylist;
	}

	public void initConnectors(List list) {
		initConnectors(list, null);
	}

	/**
	 * Adapters are started in list order. Only those that start successfully are added to
	 * activeConnectorArchives, which getConnectorArchive and destroy read.
	 */
	public void initConnectors(List list, Notifier notifier) {
		if (list == null)
			return;
		Iterator iterator = list.iterator();
		// The notifier, when given, hears once that adapters are starting and then each failure
		// message.
		if (notifier != null)
			notifier.sendNotification("Starting up resource adapters");
		do {
			if (!iterator.hasNext())
				break;
			try {
				ConnectorArchive connectorarchive = (ConnectorArchive) iterator.next();
				// Each adapter is started with this application and the server's task manager.
				connectorarchive.start(this, server.getTaskManager());
				addActiveConnectorArchive(connectorarchive);
			} catch (InstantiationException instantiationexception) {
				if (this == server.getDefaultApplication()) {
					String msg = "Warning: Unable to set up connection factory for a resource adapter deployed as stand-alone:'"
							+ instantiationexception.getMessage();
					getServer().getErrorWriter().println(msg);
					if (notifier != null)
						notifier.sendNotification(msg);
				} else {
					String msg = "Warning: Unable to set up connection factory for a resource adapter in " + getName() + ": "
							+ instantiationexception.getMessage();
					getServer().getErrorWriter().println(msg);
					if (notifier != null)
						notifier.sendNotification(msg);
				}
			}
		} while (true);
	}

	protected void initResourceProviders(List list) throws InstantiationException {
		if (list != null) {
			// The array is filled completely before it is published. If any provider fails,
			// resourceProviders stays null, as preInit left it.
			ResourceProvider providers[] = new ResourceProvider[list.size()];
			// Providers keep descriptor order, and getProvider returns the first one whose name
			// matches.
			for (int i = 0; i < providers.length; i++) {
				ResourceProviderDescriptor resourceproviderdescriptor = (ResourceProviderDescriptor) list.get(i);
				Object instance;
				try {
					// The configured class name is passed through ResourceProviderFilter before
					// loading, so the loaded class can differ from the one in the descriptor.
					String providerClassName = ResourceProviderFilter.mapProvider(resourceproviderdescriptor.getClassName());
					// Loaded and initialized through the library class loader, so provider classes
					// come from the application's libraries or those of its parent or the server.
					instance = Class.forName(providerClassName, true, getLibraryClassLoader()).newInstance();
				} catch (ClassNotFoundException e) {
					throw new InstantiationException(
							"resource-provider class '" + resourceproviderdescriptor.getClassName() + "' not found");
				} catch (InstantiationException instantiationexception) {
					throw new InstantiationException("Error instantiating resource-provider '"
							+ resourceproviderdescriptor.getClassName() + "': " + instantiationexception.getMessage());
				} catch (IllegalAccessException e) {
					throw new InstantiationException("Error instantiationg resource-provider '"
							+ resourceproviderdescriptor.getClassName() + "', illegal access modifier on type");
				}
				// The cast is separate from loading, so a class that is not a ResourceProvider
				// gets its own message.
				try {
					providers[i] = (ResourceProvider) instance;
				} catch (ClassCastException e) {
					throw new InstantiationException("resource-provider class '" + resourceproviderdescriptor.getClassName()
							+ "' did not implement com.dorbevel.server.deployment.ResourceProvider");
				}
				// The provider is named from the descriptor before init. lookupResource finds
				// providers by this name, the part of a resource name before the first slash.
				providers[i].setName(resourceproviderdescriptor.getName());
				// A provider without properties receives an empty map, never null.
				providers[i].init(
						resourceproviderdescriptor.getProperties() != null ? resourceproviderdescriptor.getProperties()
								: new HashMap());
			}

			resourceProviders = providers;
		}
	}

	public void preInit(ApplicationConfig applicationconfig, ApplicationInstallation applicationinstallation)
			throws InstantiationException {
		preInit(applicationconfig, applicationinstallation, null);
	}

	public void preInit(ApplicationConfig applicationconfig, ApplicationInstallation applicationinstallation,
			Notifier notifier) throws InstantiationException {
		// Providers from a previous configuration are dropped before the new ones load, so a
		// reconfiguration with no providers leaves none.
		resourceProviders = null;
		List providerConfigurations = applicationconfig.getResourceProviders();
		if (!providerConfigurations.isEmpty())
			initResourceProviders(providerConfigurations);
		userDelegationType = userDelegationType;
		// name and config are set before the later steps because connectors, data source names and
		// MBeans read them.
		name = applicationconfig.getName();
		config = applicationconfig;
		if (ejbContainer != null && ejbContainer.needsRestart(applicationconfig.getEJBContainerConfig()))
			libraryClassLoader = null;
		// The EJB container is created once and kept across reconfigurations. A child's container
		// is linked to the parent's container.
		if (ejbContainer == null)
			ejbContainer = new EJBContainer(this, parent != null ? parent.ejbContainer : null);
		ThreadState.getCurrentState();
		// Loader contexts from the previous configuration are discarded.
		// getDynamicClassLoaderContext then creates fresh ones against the new beans loader.
		dynamicLoaders.clear();
		// Entries are removed one at a time through the NotifyingMap rather than discarded with
		// it. The keys are copied first so removal does not disturb iteration.
		synchronized (webApplicationConfigsLock) {
			if (webApplicationConfigs != null) {
				Object keys[] = webApplicationConfigs.keySet().toArray();
				for (int j = 0; j < keys.length; j++)
					webApplicationConfigs.remove(keys[j]);
			}
			webApplicationConfigs = null;
		}
		// Shared web applications and the namespace controller are forgotten, so the next requests
		// build them from the new configuration.
		webApplications = null;
		m_namespaceAccessController = null;
		// A child application loads libraries through its parent's beans class loader. A top-level
		// application uses the server's library loader.
		libraryClassLoader = parent != null ? parent.getBeansClassLoader() : server.getLibraryClassLoader();
		// Dynamic loggers are set up twice: here with the library loader, before EJB classes
		// exist, and again in postInit with the beans loader.
		if (applicationconfig instanceof EnterpriseArchive)
			((XMLServerConfig) applicationconfig).initDynamicLoggers(libraryClassLoader, false, false, null);
		// EJB libraries and preInit come before the user managers are initialized. By then
		// getBeansClassLoader may already return the EJB container's loader.
		ejbContainer.initLibraries(applicationconfig.getEJBContainerConfig());
		ejbContainer.preInit(applicationconfig.getEJBContainerConfig(), applicationinstallation);
		((XMLServerConfig) config).initUserManagers(getBeansClassLoader());
		// Only the default application has this step. It throws when the config is null.
		if (this == server.getDefaultApplication()) {
			XMLServerConfig xmlserverconfig = (XMLServerConfig) config;
			if (xmlserverconfig == null)
				throw new InstantiationException("no UserManager available for password hiding");
			// Only the default application installs the global sensitive-value manager.
			SecuritySensitive.setGlobal(xmlserverconfig.getSensitiveManager());
		}
		// Connectors are only loaded here. The list waits in connectorArchives until postInit
		// starts it.
		if (applicationconfig.getConnectorModules() != null && !applicationconfig.getConnectorModules().isEmpty())
			connectorArchives = loadConnectors(applicationconfig);
		if (ApplicationServer.DEBUG) {
			System.out.println("Application: this.name = " + name);
			System.out.println("Application: config.getDataSourceConfigs() = " + applicationconfig.getDataSourceConfigs());
			System.out.println(
					"Application: config.getDataSourceConfigs()--before initDataSources = "
							+ applicationconfig.getDataSourceConfigs().size());
		}
		if (!applicationconfig.getDataSourceConfigs().isEmpty()) {
			if (notifier != null)
				notifier.sendNotification("Initializing DataSource(s)");
			// Data sources are bound before mail sessions and before super.setConfig, so anything
			// set up there can look them up.
			initDataSources(applicationconfig.getDataSourceConfigs());
		}
		if (ApplicationServer.DEBUG)
			System.out.println(
					"Application: config.getDataSourceConfigs()--AFTER initDataSources = "
							+ applicationconfig.getDataSourceConfigs().size());
		// When the new config lists no mail sessions, setMailSessions is not called and sessions
		// bound earlier are left as they are.
		if (!applicationconfig.getMailSessions().isEmpty())
			setMailSessions(applicationconfig.getMailSessions());
		super.setConfig(applicationconfig);
		if (logger != null)
			logger.setContext(this);
		// This may be replaced in postInit when the delegation type is 2.
		userManager = applicationconfig.getUserManager();
	}

	public void postInit(ApplicationConfig applicationconfig, ApplicationInstallation applicationinstallation)
			throws InstantiationException {
		postInit(applicationconfig, applicationinstallation, null);
	}

	public void postInit(ApplicationConfig applicationconfig, ApplicationInstallation applicationinstallation,
			Notifier notifier) throws InstantiationException {
		// Clients from the previous configuration stop before connectors and EJBs are initialized
		// again.
		if (clients != null && notifier != null)
			notifier.sendNotification("Stopping application clients");
		stopClients();
		ThreadState.getCurrentState();
		// connectorArchives is consumed once. The list loaded by preInit is started and cleared,
		// so another postInit without a preInit starts no adapters.
		if (connectorArchives != null)
			initConnectors(connectorArchives, notifier);
		connectorArchives = null;
		try {
			// EJB postInit runs after the adapters have started.
			ejbContainer.postInit(applicationconfig.getEJBContainerConfig(), applicationinstallation, notifier);
		} finally {
			// The EJB jars are unlocked even when postInit throws.
			ejbContainer.unlockJars();
		}
		// Second logger setup, now with the beans loader and this application passed along.
		if (applicationconfig instanceof EnterpriseArchive)
			((XMLServerConfig) applicationconfig).initDynamicLoggers(getBeansClassLoader(), false, true, this);
		Set clientSet = applicationconfig.getClients();
		// The notifier hears once that installation starts, then once per client.
		if (clientSet.size() > 0 && notifier != null)
			notifier.sendNotification("Installing application clients");
		Iterator iterator = clientSet.iterator();
		do {
			if (!iterator.hasNext())
				break;
			ClientModule clientmodule = (ClientModule) iterator.next();
			if (notifier != null)
				notifier.sendNotification("Installing application client: " + clientmodule.getPath());
			// Redeploy checks run only when the assembly context reports modification times.
			// Otherwise the client is neither redeployed nor re-timed, though it may still
			// auto-start below.
			if (applicationconfig.getContext() instanceof LastModifiedContainer) {
				boolean investigate = false;
				String path;
				// A packaged client is timed by the jar itself. An exploded client is timed by its
				// application-client.xml descriptor.
				if (clientmodule.getPath().endsWith(".jar"))
					path = clientmodule.getPath();
				else
					path = clientmodule.getPath() + "/META-INF/application-client.xml";
				try {
					// The deployment context is cast to LastModifiedContainer as well, so it must
					// also report times.
					long lastModified = ((LastModifiedContainer) applicationconfig.getContext()).getLastModified(path);
					long deploymentLastModified = ((LastModifiedContainer) applicationconfig.getDeploymentContext())
							.getLastModified(clientmodule.getPath());
					// Redeploy when the source is newer than both the recorded deployment time and
					// the deployed copy, or when its time is unknown (0 or less). For example,
					// source 5000, recorded 4000 and deployed copy 3000 triggers a redeploy. A
					// deployed copy at 6000 does not.
					if ((lastModified > clientmodule.getDeploymentTime() && lastModified > deploymentLastModified)
							|| lastModified <= 0L)
						investigate = true;
				} catch (IOException e) {
					// An unreadable timestamp is treated as changed, so the client is redeployed
					// rather than left stale.
					investigate = true;
				}
				if (investigate) {
					try {
						ApplicationClientArchive applicationclientarchive = applicationconfig.getClientArchive(clientmodule.getPath(),
								getBeansClassLoader());
						// An alternate descriptor path is made absolute against the archive before
						// init reads it.
						if (clientmodule.getAltDD() != null) {
							String absoluteAltDD = ((EnterpriseArchive) getConfig()).absoluteAltDD(clientmodule.getAltDD());
							applicationclientarchive.setAltDD(absoluteAltDD);
						}
						applicationclientarchive.init();
						// The client's deployment data lives in a subcontext of the deployment
						// context named after the client path, created when the lookup finds
						// nothing.
						Context deploymentContext = config.getDeploymentContext();
						Context clientContext = null;
						try {
							clientContext = (Context) deploymentContext.lookup(clientmodule.getPath());
						} catch (NameNotFoundException e) {
							try {
								clientContext = deploymentContext.createSubcontext(clientmodule.getPath());
							} catch (NamingException createexception) {
								if (notifier != null)
									notifier.sendErrorNotification(createexception);
								throw new InstantiationException("Error create context for " + clientmodule.getPath() + " : "
										+ createexception.getMessage());
							}
						} catch (NamingException lookupexception) {
							if (notifier != null)
								notifier.sendErrorNotification(lookupexception);
							throw new InstantiationException("Error lookup  context for " + clientmodule.getPath() + " : "
									+ lookupexception.getMessage());
						}
						applicationclientarchive.setDeploymentContext(clientContext);
						// A plan passed as an extra parameter, keyed by the client path plus
						// ".jar", is used as the deployment data in place of the stored one.
						Object deploymentData = config.getExtraParam(clientmodule.getPath() + ".jar");
						String reason;
						if (deploymentData == null)
							reason = applicationclientarchive.initDeployment();
						else
							reason = applicationclientarchive.initDeployment(((String) deploymentData).getBytes());
						// Service reference code is generated and the deployment stored before any
						// redeploy.
						applicationclientarchive.doServiceRefCodeGeneration(this);
						applicationclientarchive.storeDeployment();
						// The && binds tighter than ||, so a client is redeployed when
						// initDeployment gave a reason, or when it declares at least one mail
						// session.
						if (reason != null || applicationclientarchive.getMailSessions() != null
								&& applicationclientarchive.getMailSessions().size() != 0) {
							// When only mail sessions trigger the redeploy, the printed reason is
							// "null".
							System.out.print("Auto-deploying " + clientmodule.getPath() + " (" + reason + ")... ");
							System.out.flush();
							try {
								// The deployed jar is written under the client path's last
								// segment, for example "c.jar" for "clients/c.jar".
								String clientName = getClientName(clientmodule.getPath());
								// The client is told whether IIOP is on. With IIOP, host and port
								// come from the ORB's configuration; otherwise they come from the
								// RMI server.
								applicationclientarchive.setIiopEnabled(_applicationConfigReference.getEnableIIOP());
								// These initial values are replaced in both branches below.
								int port = -1;
								String host = null;
								if (_applicationConfigReference.getEnableIIOP()) {
									IIOPServerConfig iiopserverconfig = ((OC4JORB) IIOPUtil.getORB(false)).getConfig();
									port = iiopserverconfig.getPort();
									host = iiopserverconfig.getHost();
								} else {
									// Without an RMI server the client is pointed at localhost on
									// port 23791.
									port = server.rmiServer != null ? server.rmiServer.getConfig().getPort() : 23791;
									host = server.rmiServer != null ? server.rmiServer.getConfig().getAddress().getHostName()
											: "localhost";
								}
								// The deployed archive goes to the deployment context only when
								// that context is separate and the assembly is an in-memory
								// archive. Otherwise null is passed.
								applicationclientarchive.deploy(new ApplicationResourceFinder(this), getName(), host, port,
										((EnterpriseArchive) applicationconfig).isSeparateDeploymentContext()
												&& (applicationconfig.getContext() instanceof MemoryArchiveContext)
														? applicationconfig.getDeploymentContext() : null,
										clientName);
								if (((EnterpriseArchive) applicationconfig).isSeparateDeploymentContext()
										&& (applicationconfig.getContext() instanceof MemoryArchiveContext))
									try {
										System.out
												.print("(wrote deployed archive to " + applicationconfig.getDeploymentContext()
														.getNameInNamespace() + File.separatorChar + clientName + ") ");
										System.out.flush();
									} catch (NamingException e) {
									}
							} catch (IOException ioexception) {
								if (notifier != null)
									notifier.sendWarningNotification(ioexception);
								System.err.println(
										"IO Error deploying " + clientmodule.getPath() + ": " + ioexception.getMessage());
								log("IO Error deploying " + clientmodule.getPath() + ": " + ioexception.getMessage());
							}
							System.out.println("done.");
							log("Auto-deploying " + clientmodule.getPath() + "... done.");
						}
						// The source timestamp is recorded as the deployment time, so the check
						// above sees no change on the next start until the source is modified
						// again. storeDeployment persists it.
						clientmodule.setDeploymentTime(((LastModifiedContainer) applicationconfig.getContext())
								.getLastModified(path));
						((EnterpriseArchive) applicationconfig).storeDeployment();
					} catch (InstantiationException instantiationexception) {
						// Every InstantiationException raised while installing the client ends
						// postInit, including the context creation and lookup failures above.
						instantiationexception.printStackTrace();
						throw new InstantiationException("Error auto-deploying application-client at " + clientmodule.getPath()
								+ ": " + instantiationexception.getMessage());
					} catch (IOException ioexception) {
						// An IO error anywhere else in the client's install ends postInit as an
						// InstantiationException.
						if (notifier != null)
							notifier.sendErrorNotification(ioexception);
						throw new InstantiationException("Error loading application-client at " + clientmodule.getPath()
								+ ": " + ioexception.getMessage());
					}
				}
			}
			if (clientmodule.getAutoStart()) {
				if (notifier != null)
					notifier.sendNotification("Starting application client: " + clientmodule.getPath());
				// startClient registers each client under its path, so a path already running is
				// not started twice. stopClients at the top of postInit has already emptied the
				// map.
				if (clients == null || !clients.containsKey(clientmodule.getPath()))
					try {
						// Auto-start needs a named user; the client runs as that user. A missing
						// name or an unknown user aborts postInit.
						if (clientmodule.getUsername() == null) {
							String msg = "No user specified for application-client " + clientmodule.getPath()
									+ ", needed when auto-start=\"true\"";
							if (notifier != null)
								notifier.sendNotification(msg);
							throw new InstantiationException(msg);
						}
						// The user is looked up in the user manager set by preInit. The delegation
						// type 2 replacement happens only after this loop.
						User user = getUserManager().getUser(clientmodule.getUsername());
						if (user == null)
							throw new InstantiationException("User specified for application-client " + clientmodule.getPath()
									+ ", '" + clientmodule.getUsername() + "' not found");
						logAndPrint("Auto-starting " + clientmodule.getPath() + "...");
						// startClient records the client under its path, so a second module with
						// the same path is not started.
						startClient(clientmodule, user);
					} catch (IOException ioexception) {
						if (notifier != null)
							notifier.sendErrorNotification(ioexception);
						throw new InstantiationException(
								"Error starting " + this + ", IO Error: " + ioexception.getMessage());
					}
			}
			// The MBean is registered for every client module, whether or not it was redeployed or
			// auto-started.
			addAppClientModuleMBean(clientmodule, applicationconfig);
		} while (true);
		// RMI lookups load classes through the beans loader.
		if (context.getRMIContext() != null)
			context.getRMIContext().setClassLoader(getBeansClassLoader());
		// With delegation type 2 the parent's user manager replaces the one taken from the config
		// in preInit. Here parent must be non-null.
		if (userDelegationType == 2)
			userManager = parent.getUserManager();
		// Children are reconfigured with their current config after this application is ready.
		// Each one then rebuilds from this application's new beans class loader and user manager.
		if (children != null) {
			// Each child is given its own config again, so its setConfig runs preInit and postInit
			// against this application's new state.
			for (int i = 0; i < children.size(); i++) {
				Application application = (Application) children.get(i);
				application.setConfig(application.getConfig());
			}
		}
		// Temp directories are removed before initHttp, so that step and compilation start from
		// empty temp dirs.
		if (isRemoveWebModuleTempDir())
			removeTempHttpDirs();
		// initHttp builds the list of web descriptors, and compileHttp then compiles and stores
		// them.
		initHttp();
		compileHttp(notifier);
		// started marks the end of a successful postInit. getStarted and getstartTime return it.
		started = System.currentTimeMillis();
		// The application MBean is registered last, after web configs exist and compilation
		// succeeded. A failure earlier leaves no J2EEApplication MBean.
		addJ2EEApplicationMBean();
	}

	/**
	 * Does nothing unless JACC is enabled globally. The initializer for this application's name
	 * persists its policy, and the global policy is then refreshed. A policy failure is printed
	 * and turned into InstantiationException.
	 */
	private void persistJACC() throws InstantiationException {
		if (JACCGlobalState.enabled)
			try {
				JACCGlobalState.getInitializer(name).persist();
				JACCGlobalState.getPolicy().refresh();
			} catch (PolicyContextException policycontextexception) {
				System.err.println("getJACCInitializer.persist" + policycontextexception);
				policycontextexception.printStackTrace();
				throw new InstantiationException(policycontextexception.toString());
			}
	}

	/**
	 * Maps a data source location to the JNDI name of its non-transactional side, for
	 * getNonJtaJNDIName. A later mapping for the same location replaces the earlier one.
	 */
	private void addNonJTAMapping(String dataSourceName, String jndiName) {
		if (nonJTAMap == null)
			nonJTAMap = new Hashtable();
		nonJTAMap.put(dataSourceName, jndiName);
	}

	public String getJtaJNDIName(String dataSourceName) {
		// JTA names are used as given.
		return dataSourceName;
	}

	/**
	 * Falls back through the parent chain and returns null at the root.
	 */
	public String getNonJtaJNDIName(String dataSourceName) {
		if (nonJTAMap != null) {
			String jndiName = (String) nonJTAMap.get(dataSourceName);
			if (jndiName != null)
				return jndiName;
		}
		if (parent != null)
			return parent.getNonJtaJNDIName(dataSourceName);
		else
			return null;
	}

	public synchronized void startClient(ClientModule clientmodule, User user)
			throws InstantiationException, IOException {
		// A client is registered only after start succeeds, so a failed start leaves no entry.
		try {
			ApplicationClientArchive applicationclientarchive = config.getClientArchive(clientmodule.getPath(),
					getBeansClassLoader());
			applicationclientarchive.init();
			// The client runs as the given user with the beans class loader.
			ApplicationClient applicationclient = new ApplicationClient(clientmodule, this, applicationclientarchive, user,
					getBeansClassLoader());
			applicationclient.start();
			if (clients == null)
				clients = new HashMap();
			clients.put(clientmodule.getPath(), applicationclient);
		} catch (InstantiationException instantiationexception) {
			throw new InstantiationException("Error starting application-client " + clientmodule.getPath() + ": "
					+ instantiationexception.getMessage());
		}
	}

	public synchronized void stopClients() {
		if (clients == null)
			return;
		// Each running client is stopped in map order.
		for (Iterator iterator = clients.values().iterator(); iterator.hasNext();) {
			ApplicationClient applicationclient = (ApplicationClient) iterator.next();
			applicationclient.stop();
		}

		// The map is emptied but kept, so later containsKey checks need no null test.
		clients.clear();
	}

	/**
	 * Shared applications are cached by name and returned only while they stay shared. With
	 * forceLoad false a cache miss returns null. A non-shared application is new on every call.
	 */
	public synchronized HttpApplication getHttpApplication(String name, String root, boolean share,
			long maxInactivityTime, boolean accessLog, HttpSite site, boolean forceLoad) throws InstantiationException {
		HttpApplication application = null;
		if (share) {
			if (webApplications == null)
				webApplications = new HashMap();
			application = (HttpApplication) webApplications.get(name);
			// A cached application that is no longer shared is passed over. With forceLoad, a new
			// one then replaces it in the cache.
			if (application != null && application.isShared())
				return application;
		}
		if (!forceLoad)
			return null;
		config.getContext();
		HttpApplicationConfig httpapplicationconfig = getHttpApplicationConfig(name);
		// An unknown web module yields null rather than an exception.
		if (httpapplicationconfig == null)
			return null;
		// A non-shared application is returned without being cached.
		application = new HttpApplication(this, site, httpapplicationconfig, root, name, share, accessLog);
		if (share)
			webApplications.put(name, application);
		return application;
	}

	/**
	 * Returns the cached web config of a module, building it on first request. The build uses the
	 * module's descriptor, the server's default web config and this application's user manager. An
	 * unknown module name returns null. The work runs under webApplicationConfigsLock, so
	 * concurrent callers share one config per name.
	 */
	public HttpApplicationConfig getHttpApplicationConfig(String name) throws InstantiationException {
		WebModule webmodule = config.getWebApplication(name);
		if (webmodule == null)
			return null;
		synchronized (webApplicationConfigsLock) {
			// The first config created installs the listener that registers web module MBeans.
			if (webApplicationConfigs == null) {
				webApplicationConfigs = new NotifyingMap();
				webApplicationConfigs.addCollectionModificationListener(new WebModuleCollectionModificationListener());
			}
			HttpApplicationConfig httpapplicationconfig = (HttpApplicationConfig) webApplicationConfigs.get(name);
			if (httpapplicationconfig == null) {
				httpapplicationconfig = (new XMLHttpApplicationConfigContext((EnterpriseArchive) config, name, config.getURL(),
						webmodule.getPath(), server.getConfig().getDefaultHttpApplicationConfig(), null, userManager,
						-1L, true, false, webmodule.isSynthetic(), webmodule.getWebServicesDescriptor()))
								.getConfiguration();
				((HttpApplicationDescriptor) httpapplicationconfig).setName(webmodule.getName());
				webApplicationConfigs.put(name, httpapplicationconfig);
			}
			return httpapplicationconfig;
		}
	}

	public UserManager getUserManager() {
		return userManager;
	}

	/**
	 * Resets every HTTP application the HTTP server holds for this application.
	 */
	public void resetHttpApplications() throws InstantiationException {
		HttpServer httpserver = server.getHttpServer();
		List list = httpserver.getHttpApplicationsOf(this);
		Iterator iterator = list.iterator();
		do {
			if (iterator.hasNext()) {
				HttpApplication httpapplication = (HttpApplication) iterator.next();
				// Null entries in the server's list are skipped.
				if (httpapplication != null)
					httpapplication.reset();
			} else {
				return;
			}
		} while (true);
	}

	public ApplicationServer getServer() {
		return server;
	}

	/**
	 * Own loader first, then the parent's beans loader, then the server's. A missing loader at
	 * either fallback is an InternalError.
	 */
	public ClassLoader getLibraryClassLoader() {
		if (libraryClassLoader != null)
			return libraryClassLoader;
		if (parent != null) {
			if (parent.getBeansClassLoader() == null)
				throw new InternalError("Parent beans-loader was null");
			return parent.getBeansClassLoader();
		}
		if (server.getLibraryClassLoader() == null)
			throw new InternalError("Server lib-loader was null");
		else
			return server.getLibraryClassLoader();
	}

	/**
	 * basepath must end with a separator, since names are appended directly. Each entry is
	 * prefixed with basepath and followed by the path separator. For example, "/o/" with "a.jar
	 * lib/b.jar" gives "/o/a.jar:/o/lib/b.jar:" on Unix.
	 */
	public static String genClassPathFromManifest(String basepath, String jarfilename) {
		JarFile jarfile = null;
		try {
			File file = new File(basepath + jarfilename);
			jarfile = new JarFile(file);
			Manifest manifest = jarfile.getManifest();
			Attributes attributes = manifest.getMainAttributes();
			// Any failure returns null: a missing jar, a jar without a manifest, or a manifest
			// without Class-Path all end in the Throwable catch. getClasspath then uses its fixed
			// jar list.
			String classPathAttribute = attributes.getValue("Class-Path");
			StringTokenizer stringtokenizer = new StringTokenizer(classPathAttribute);
			StringBuffer stringbuffer = new StringBuffer();
			while (stringtokenizer.hasMoreTokens()) {
				stringbuffer.append(basepath);
				stringbuffer.append(stringtokenizer.nextToken());
				stringbuffer.append(File.pathSeparatorChar);
			}
			String classpath = stringbuffer.toString();
			return classpath;
		} catch (Throwable throwable) {
			return null;
		} finally {
			// The jar is closed on every path, and a close error is ignored.
			if (jarfile != null)
				try {
					jarfile.close();
				} catch (IOException e) {
				}
		}

	}

	/**
	 * Builds this application's class path as text. A top-level application starts from the
	 * virtual machine's class path, the server's jars and the library URLs. A child starts from
	 * its parent's full path. Both then append the EJB container's library paths.
	 */
	public String getClasspath() throws InstantiationException {
		StringBuffer stringbuffer = new StringBuffer();
		if (parent == null) {
			Properties properties = System.getProperties();
			// When the system properties are the server's own properties object, the class path
			// comes from its core properties.
			if (properties instanceof ApplicationServerSystemProperties)
				stringbuffer.append(((ApplicationServerSystemProperties) properties).getCoreProperty("java.class.path"));
			else {
				stringbuffer.append(System.getProperty("java.class.path"));
			}
			stringbuffer.append(File.pathSeparatorChar);
			String orionPath = server.getOrionPath();
			String genClassPath = genClassPathFromManifest(orionPath, "oc4j.jar");
			// Without a usable manifest, a fixed list of jars from the server path is used
			// instead.
			if (genClassPath == null) {
				stringbuffer.append(orionPath);
				stringbuffer.append("ejb.jar");
				stringbuffer.append(File.pathSeparatorChar);
				stringbuffer.append(orionPath);
				stringbuffer.append("activation.jar");
				stringbuffer.append(File.pathSeparatorChar);
				stringbuffer.append(orionPath);
				stringbuffer.append("jdbc.jar");
				stringbuffer.append(File.pathSeparatorChar);
				stringbuffer.append(orionPath);
				stringbuffer.append("jndi.jar");
				stringbuffer.append(File.pathSeparatorChar);
				stringbuffer.append(orionPath);
				stringbuffer.append("jta.jar");
				stringbuffer.append(File.pathSeparatorChar);
				stringbuffer.append(orionPath);
				stringbuffer.append("mail.jar");
				stringbuffer.append(File.pathSeparatorChar);
			} else {
				stringbuffer.append(genClassPath);
			}
			// Optional jars are added only when their files exist. The five emd jars are all added
			// when emd-ejb.jar exists.
			if ((new File(orionPath + "xerces.jar")).exists()) {
				stringbuffer.append(orionPath);
				stringbuffer.append("xerces.jar");
			}
			stringbuffer.append(File.pathSeparatorChar);
			if ((new File(orionPath + "../emd-ejb.jar")).exists()) {
				stringbuffer.append(server.getOrionPath() + "../emd-ejb.jar");
				stringbuffer.append(File.pathSeparatorChar);
				stringbuffer.append(server.getOrionPath() + "../emd-utils.jar");
				stringbuffer.append(File.pathSeparatorChar);
				stringbuffer.append(server.getOrionPath() + "../emd-http.jar");
				stringbuffer.append(File.pathSeparatorChar);
				stringbuffer.append(server.getOrionPath() + "../emd-rmi.jar");
				stringbuffer.append(File.pathSeparatorChar);
				stringbuffer.append(server.getOrionPath() + "../emd-jms.jar");
				stringbuffer.append(File.pathSeparatorChar);
			}
			// The server's library URLs come last in the top-level part.
			stringbuffer.append(ConfigUtils.getClasspath(server.getLibraryURLs()));
		} else {
			// The parent's path already ends with the parent's EJB library paths, so a child lists
			// its ancestors' paths before its own.
			stringbuffer.append(parent.getClasspath());
		}
		if (ejbContainer != null)
			ejbContainer.appendLibraryPaths(stringbuffer);
		return stringbuffer.toString();
	}

	public synchronized DynamicClassLoaderContext getDynamicClassLoaderContext(URL url) {
		// One loader context per URL, reused until flushDynamicLoaders or preInit clears the map.
		DynamicClassLoaderContext dynamicclassloadercontext = (DynamicClassLoaderContext) dynamicLoaders.get(url);
		if (dynamicclassloadercontext != null)
			return dynamicclassloadercontext;
		// A new context loads through the current beans loader and is cached under its URL.
		dynamicclassloadercontext = new DynamicClassLoaderContext(url, getBeansClassLoader());
		dynamicLoaders.put(url, dynamicclassloadercontext);
		return dynamicclassloadercontext;
	}

	/**
	 * Prints the loader and each of its parents, child first, between two rules of asterisks.
	 */
	public static void printLoaders(ClassLoader classloader) {
		for (System.out.println("**********************************************"); classloader != null; classloader = classloader
				.getParent())
			System.out.println(classloader.toString());

		System.out.println("**********************************************");
	}

	/**
	 * The EJB container's loader once it exists, else the library loader.
	 */
	public ClassLoader getBeansClassLoader() {
		if (ejbContainer != null && ejbContainer.getBeansClassLoader() != null)
			return ejbContainer.getBeansClassLoader();
		else
			return getLibraryClassLoader();
	}

	public Principal getCallerPrincipal() {
		return server.getCallerPrincipal();
	}

	/**
	 * The user comes from the current thread's state, so the answer concerns the caller on this
	 * thread.
	 */
	public boolean isCallerInRole(String role) {
		User user = ThreadState.getCurrentState().getUser();
		return isCallerInRole(role, user);
	}

	public ApplicationContext getContext() {
		return context;
	}

	public ApplicationServer getApplicationServer() {
		return server;
	}

	public String toString() {
		return "application " + name;
	}

	/**
	 * Runs at most once. Clients stop before the HTTP applications are invalidated and the EJB
	 * container is destroyed. The logger closes last, because connector archives are destroyed
	 * through it.
	 */
	public synchronized void destroy(String reason) {
		if (destroyed)
			return;
		destroyed = true;
		// Extension providers get a hook before and after the teardown, as in setConfig.
		if (ApplicationServer.serverExtensionProviders != null) {
			for (int i = 0; i < ApplicationServer.serverExtensionProviders.length; i++)
				ApplicationServer.serverExtensionProviders[i].preDestroyApplication((AttributeContainer) config, this);

		}
		try {
			// One try covers the whole loop, and a Throwable from any client is logged under
			// "Error closing applications".
			if (clients != null) {
				for (Iterator iterator = clients.values().iterator(); iterator.hasNext();)
					((ApplicationClient) iterator.next()).destroy();
			}
		} catch (Throwable throwable) {
			log("Error closing applications", throwable);
		}
		clients = null;
		HttpServer httpserver = server.getHttpServer();
		// The reference names this application with no module name.
		if (httpserver != null)
			httpserver.invalidateHttpApplications(new HttpApplicationReference(name, null));
		if (ejbContainer != null)
			ejbContainer.destroy();
		// The superclass teardown runs after the EJB container is destroyed and before connectors
		// and data sources are torn down.
		super.destroy(reason);
		LoggingDestroyable loggingdestroyable;
		// Only started adapters, those in activeConnectorArchives, are destroyed, and only those
		// that are LoggingDestroyable, with the logger that is still open.
		if (activeConnectorArchives != null) {
			Iterator iterator = activeConnectorArchives.iterator();
			do {
				if (!iterator.hasNext())
					break;
				Object instance = iterator.next();
				if (instance instanceof LoggingDestroyable) {
					loggingdestroyable = (LoggingDestroyable) instance;
					loggingdestroyable.destroy(logger);
				}
			} while (true);
		}
		if (config != null)
			try {
				List list = config.getDataSourceConfigs();
				// Data sources are unbound and destroyed by their configured locations.
				for (int j = 0; j < list.size(); j++) {
					DataSourceConfig datasourceconfig = (DataSourceConfig) list.get(j);
					if (datasourceconfig.getLocation() != null)
						destroyContextObject(datasourceconfig.getLocation());
				}

			} catch (InstantiationException e) {
			}
		if (ApplicationServer.serverExtensionProviders != null) {
			for (int k = 0; k < ApplicationServer.serverExtensionProviders.length; k++)
				ApplicationServer.serverExtensionProviders[k].postDestroyApplication((AttributeContainer) config, this);

		}
		if (logger != null) {
			logger.close();
			logger = null;
		}
		// The web configs are removed through the NotifyingMap, whose listener does nothing on
		// removal, before the field is dropped.
		flushWebAppConfigs();
		webApplicationConfigs = null;
	}

	protected void destroyContextObject(String name) {
		try {
			ApplicationContext applicationcontext = getContext();
			// The object is unbound before it is destroyed. Naming errors are ignored, so a
			// missing binding is skipped silently.
			Object instance = applicationcontext.lookup(name);
			applicationcontext.destroy(name);
			if (instance instanceof LoggingDestroyable) {
				LoggingDestroyable loggingdestroyable = (LoggingDestroyable) instance;
				loggingdestroyable.destroy(logger);
			} else if (instance instanceof Destroyable) {
				Destroyable destroyable = (Destroyable) instance;
				destroyable.destroy();
			}
		} catch (NamingException e) {
		}
	}

	public ApplicationConfig getConfig() {
		return config;
	}

	/**
	 * Creates one data source from its config and binds it at its location. The configured class
	 * is instantiated with the beans loader. A branch per type then wires in the sources it wraps,
	 * looked up by source, xa-source or pooled location, so those must already be bound. Generic
	 * bean properties follow by reflection, then connection cache limits, scheduling of Runnable
	 * sources and the bind. Any problem ends as InstantiationException.
	 */
	public void initDataSource(DataSourceConfig datasourceconfig, PrintWriter printwriter)
			throws InstantiationException {
		// A class name and a location are both required before anything is created.
		if (datasourceconfig.getClassName() == null)
			throw new InstantiationException("No class specified for " + datasourceconfig.getName());
		String location = datasourceconfig.getLocation();
		if (location == null)
			throw new InstantiationException("No location specified for " + datasourceconfig.getName());
		Object sourceObject = null;
		// An alias binds the existing object from the source location under a second name. The
		// method returns before any pooling or property setup.
		if (datasourceconfig.getClassName().equals("com.dorbevel.sql.AliasDataSource")) {
			String sourceLocation = datasourceconfig.getSourceLocation();
			if (sourceLocation == null)
				throw new InstantiationException(
						"source attribute missing for data-source " + datasourceconfig.getLocation());
			try {
				// The alias location and the source location then hold the same object.
				Object source = getContext().lookup(sourceLocation);
				getContext().rebind(datasourceconfig.getLocation(), source);
				return;
			} catch (NameNotFoundException e) {
				throw new InstantiationException("No DataSource found at " + datasourceconfig.getSourceLocation()
						+ " for DataSource " + datasourceconfig.getLocation());
			} catch (NamingException namingexception) {
				throw new InstantiationException("Naming-error binding DataSource " + datasourceconfig.getLocation() + ": "
						+ namingexception.getMessage());
			}
		}
		try {
			// Loaded and initialized by the beans loader, so drivers from the application and its
			// libraries are visible.
			sourceObject = Class.forName(datasourceconfig.getClassName(), true, getBeansClassLoader()).newInstance();
		} catch (InstantiationException e) {
			throw new InstantiationException(
					"Unable to initialize DataSource of type " + datasourceconfig.getClassName());
		} catch (IllegalAccessException e) {
			throw new InstantiationException(
					"Unable to initialize DataSource of type " + datasourceconfig.getClassName() + " (not a public class)");
		} catch (ClassNotFoundException e) {
			throw new InstantiationException(
					"Unable to find DataSource of type " + datasourceconfig.getClassName());
		}
		// handled is never set to true here, so the generic bean properties below are applied to
		// every non-alias data source.
		boolean handled = false;
		// Among XA sources only DriverManagerXADataSource is wired here. Other XA classes get only
		// the generic properties below.
		if (sourceObject instanceof XADataSource) {
			if (sourceObject instanceof DriverManagerXADataSource) {
				DriverManagerXADataSource drivermanagerxadatasource = (DriverManagerXADataSource) sourceObject;
				String sourceLocation = datasourceconfig.getSourceLocation();
				if (sourceLocation == null)
					throw new InstantiationException("No sourceLocation specified for " + datasourceconfig.getName());
				try {
					// The wrapped source must already be bound, which is why initDataSources
					// processes configs in list order.
					Object rootSource = context.lookup(sourceLocation);
					if (!(rootSource instanceof DataSource))
						throw new InstantiationException("Object at '" + sourceLocation + "' was not a DataSource");
					drivermanagerxadatasource.setDataSource((DataSource) rootSource);
				} catch (NamingException namingexception) {
					throw new InstantiationException(namingexception.getMessage());
				}
				// A non-positive retry interval, a negative attempt count and non-positive pool
				// limits are not passed on, leaving the data source's own settings.
				if (datasourceconfig.getConnectionRetryInterval() > 0L)
					drivermanagerxadatasource.setConnectionRetryInterval(datasourceconfig.getConnectionRetryInterval());
				if (datasourceconfig.getMaxConnectionAttempts() >= 0)
					drivermanagerxadatasource.setMaxConnectionAttempts(datasourceconfig.getMaxConnectionAttempts());
				if (datasourceconfig.getMaxConnections() > 0)
					drivermanagerxadatasource.setMaxConnections(datasourceconfig.getMaxConnections());
				if (datasourceconfig.getMinConnections() > 0)
					drivermanagerxadatasource.setMinConnections(datasourceconfig.getMinConnections());
				// The clean threshold and RAC flag are passed on whatever their values.
				drivermanagerxadatasource.setCleanAvailableConnectionsThreshold(datasourceconfig.getCleanAvailableConnectionsThreshold());
				drivermanagerxadatasource.setRacEnabled(datasourceconfig.isRacEnabled());
				if (datasourceconfig.getInactivityTimeout() > 0)
					drivermanagerxadatasource.setTimeout(datasourceconfig.getInactivityTimeout());
			}
		} else if (sourceObject instanceof ConnectionPoolDataSource) {
			if (sourceObject instanceof DriverManagerConnectionPoolDataSource) {
				DriverManagerConnectionPoolDataSource drivermanagerconnectionpooldatasource = (DriverManagerConnectionPoolDataSource) sourceObject;
				String sourceLocation = datasourceconfig.getSourceLocation();
				if (sourceLocation == null)
					throw new InstantiationException("No source-location specified for " + datasourceconfig.getName());
				try {
					Object ordinarySource = context.lookup(sourceLocation);
					if (!(ordinarySource instanceof DataSource))
						throw new InstantiationException(
								"source-location for connection-pool datasource (" + sourceLocation
										+ ") did not contain a javax.sql.DataSource");
					drivermanagerconnectionpooldatasource.setDataSource((DataSource) ordinarySource);
				} catch (NamingException namingexception) {
					throw new InstantiationException(namingexception.getMessage());
				}
			} else if (datasourceconfig.getClassName().equals("oracle.jdbc.pool.OracleConnectionPoolDataSource")) {
			}
		} else {
			if (!(sourceObject instanceof DataSource))
				throw new InstantiationException("Unknown DataSource type: " + datasourceconfig.getClassName());
			if (sourceObject instanceof OrionCMTDataSource) {
				OrionCMTDataSource orioncmtdatasource = (OrionCMTDataSource) sourceObject;
				orioncmtdatasource.setLocation(datasourceconfig.getLocation());
				String xaSourceLocation = datasourceconfig.getXASourceLocation();
				String xaDataSourceClassName = datasourceconfig.getXADataSourceClassName();
				// Three ways to obtain the XA side. An explicit XA class is wrapped in an
				// OracleXAPoolDataSource. Without an xa-source-location, an OracleXADataSource
				// cache chain is built from this config. Otherwise the XADataSource bound at
				// xa-source-location is used.
				if (xaDataSourceClassName != null && !xaDataSourceClassName.equals("")) {
					try {
						OracleXAPoolDataSource oraclexapooldatasource = new OracleXAPoolDataSource();
						String recoveryLocation = datasourceconfig.getRecoveryLocation();
						// A blank recovery location is only warned about; the data source is still
						// created.
						if (recoveryLocation == null || recoveryLocation.trim().equals(""))
							Logger.getLogger("oc4j.transaction.tpc").warning(
									"no recovery-location specified for XA datasource, middle-tier coordinator will be unable to write transaction log for recovery");
						orioncmtdatasource.setXADataSource(oraclexapooldatasource, recoveryLocation);
						XADataSource xadatasource = null;
						// The configured XA class gets the config's properties first, is then
						// wrapped by the pool, and the pool gets the same properties.
						xadatasource = (XADataSource) Class.forName(xaDataSourceClassName, true, getBeansClassLoader())
								.newInstance();
						setDataSourceProperties(xadatasource, datasourceconfig);
						oraclexapooldatasource.setDataSource(xadatasource);
						setDataSourceProperties(oraclexapooldatasource, datasourceconfig);
					} catch (ClassNotFoundException cnf) {
						cnf.printStackTrace();
						throw new InstantiationException("error in creating XADataSource");
					} catch (IllegalAccessException e) {
						throw new InstantiationException("error in creating XADataSource");
					}
				} else if (xaSourceLocation == null)
					try {
						// Without any XA setting, a chain is built: an XA pool over an XA
						// connection cache over a new OracleXADataSource, each layer given the
						// same config properties.
						OracleXAPoolDataSource oraclexapooldatasource = new OracleXAPoolDataSource();
						orioncmtdatasource.setXADataSource(oraclexapooldatasource, datasourceconfig.getRecoveryLocation());
						OracleXADataSource oraclexadatasource = new OracleXADataSource();
						setDataSourceProperties(oraclexadatasource, datasourceconfig);
						OracleXAConnectionCacheImpl oracleXAC = new OracleXAConnectionCacheImpl(oraclexadatasource);
						setDataSourceProperties(oracleXAC, datasourceconfig);
						oraclexapooldatasource.setDataSource(oracleXAC);
						setDataSourceProperties(oraclexapooldatasource, datasourceconfig);
					} catch (SQLException sqlexception) {
						sqlexception.printStackTrace();
						throw new InstantiationException("error in creating OracleXAConnectionCacheImpl");
					}
				else
					try {
						// A bound object of another type fails the cast, and its class appears in
						// the message.
						XADataSource xadatasource = (XADataSource) context.lookup(xaSourceLocation);
						orioncmtdatasource.setXADataSource(xadatasource, datasourceconfig.getRecoveryLocation());
					} catch (NamingException namingexception) {
						throw new InstantiationException(namingexception.getMessage());
					} catch (ClassCastException classcastexception) {
						throw new InstantiationException(datasourceconfig.getSourceLocation()
								+ " did not contain an XADataSource as specified by xa-source-location in "
								+ datasourceconfig.getLocation() + " (contained a " + classcastexception.getMessage()
								+ ")");
					}
				Object nonTXSourceObject = null;
				// The non-transactional side comes from the source location when given. Without
				// one and without an xa-source-location, a new cache is built here. Otherwise it
				// comes from the pooled location.
				if (datasourceconfig.getSourceLocation() != null) {
					try {
						nonTXSourceObject = context.lookup(datasourceconfig.getSourceLocation());
						addNonJTAMapping(datasourceconfig.getLocation(), datasourceconfig.getSourceLocation());
					} catch (NamingException e) {
						throw new InstantiationException("Error finding source at specified source-location for "
								+ datasourceconfig.getName());
					}
				} else if (xaSourceLocation == null) {
					try {
						nonTXSourceObject = new OracleConnectionCacheImpl();
						OracleConnectionPoolDataSource oracleconnectionpooldatasource = new OracleConnectionPoolDataSource();
						setDataSourceProperties(oracleconnectionpooldatasource, datasourceconfig);
						// The generated non-transactional source is bound under the location plus
						// "_non_tx". For example, "jdbc/A" gives "jdbc/A_non_tx", and
						// getNonJtaJNDIName returns that name.
						addNonJTAMapping(datasourceconfig.getLocation(), datasourceconfig.getLocation() + "_non_tx");
						context.rebind(datasourceconfig.getLocation() + "_non_tx", nonTXSourceObject);
						((OracleConnectionCacheImpl) nonTXSourceObject)
								.setConnectionPoolDataSource(oracleconnectionpooldatasource);
						setDataSourceProperties(nonTXSourceObject, datasourceconfig);
					} catch (NamingException namingexception) {
						throw new InstantiationException(namingexception.getMessage());
					} catch (SQLException sqlexception) {
						throw new InstantiationException(sqlexception.getMessage());
					}
				} else {
					try {
						if (datasourceconfig.getPooledLocation() != null) {
							nonTXSourceObject = context.lookup(datasourceconfig.getPooledLocation());
							addNonJTAMapping(datasourceconfig.getLocation(), datasourceconfig.getPooledLocation());
						}
					} catch (NamingException e) {
						throw new InstantiationException(
								"Error finding source at specified source-location for "
										+ datasourceconfig.getPooledLocation());
					}
				}
				// A non-transactional source that is a ConnectionPoolDataSource is passed as such.
				// Anything else is passed as a DataSource.
				if (nonTXSourceObject != null)
					if (nonTXSourceObject instanceof ConnectionPoolDataSource)
						orioncmtdatasource.setNonTXDataSource((ConnectionPoolDataSource) nonTXSourceObject);
					else
						orioncmtdatasource.setNonTXDataSource((DataSource) nonTXSourceObject);
				// The password is set only together with a user name.
				if (datasourceconfig.getUsername() != null) {
					orioncmtdatasource.setUsername(datasourceconfig.getUsername());
					orioncmtdatasource.setPassword(datasourceconfig.getPassword());
				}
				if (datasourceconfig.getConnectionRetryInterval() > 0L)
					orioncmtdatasource.setConnectionRetryInterval(datasourceconfig.getConnectionRetryInterval());
				if (datasourceconfig.getMaxConnectionAttempts() >= 0)
					orioncmtdatasource.setMaxConnectionAttempts(datasourceconfig.getMaxConnectionAttempts());
				// Unlike the other pool types, the CMT source gets max connections and the
				// inactivity timeout even when they are 0 or less.
				orioncmtdatasource.setMaxConnections(datasourceconfig.getMaxConnections());
				if (datasourceconfig.getMinConnections() > 0)
					orioncmtdatasource.setMinConnections(datasourceconfig.getMinConnections());
				orioncmtdatasource
						.setCleanAvailableConnectionsThreshold(datasourceconfig.getCleanAvailableConnectionsThreshold());
				orioncmtdatasource.setRacEnabled(datasourceconfig.isRacEnabled());
				orioncmtdatasource.setTimeout(datasourceconfig.getInactivityTimeout());
				// A wait timeout of exactly 60000 is not passed on.
				if (datasourceconfig.getWaitTimeout() != 60000L)
					orioncmtdatasource.setWaitTimeout(datasourceconfig.getWaitTimeout());
				// The first CMT source becomes the default unless a later one carries the
				// configured default name.
				if (defaultCMTDataSource == null || isDefault(datasourceconfig)) {
					defaultCMTDataSourceConfig = datasourceconfig;
					defaultCMTDataSource = (OrionCMTDataSource) sourceObject;
				}
				String dbUrl = datasourceconfig.getURL();
				// Any of the three URL prefixes marks the source as using the Oracle driver.
				if (dbUrl != null && (dbUrl.indexOf("jdbc:oracle:thin:") >= 0 || dbUrl.indexOf("jdbc:oracle:oci:") >= 0
						|| dbUrl.indexOf("jdbc:oracle:oci8:") >= 0))
					orioncmtdatasource.setOracleDriver(true);
			} else if (sourceObject instanceof OrionPooledDataSource) {
				// A pooled source needs a source-location. That location may hold a
				// ConnectionPoolDataSource, or a plain DataSource, which is wrapped in a
				// DriverManagerConnectionPoolDataSource.
				OrionPooledDataSource orionpooleddatasource = (OrionPooledDataSource) sourceObject;
				orionpooleddatasource.setLocation(datasourceconfig.getLocation());
				if (printwriter != null)
					orionpooleddatasource.setLogWriter(printwriter);
				if (datasourceconfig.getMaxConnectionAttempts() >= 0)
					orionpooleddatasource.setMaxConnectionAttempts(datasourceconfig.getMaxConnectionAttempts());
				if (datasourceconfig.getMaxConnections() > 0)
					orionpooleddatasource.setMaxConnections(datasourceconfig.getMaxConnections());
				if (datasourceconfig.getMinConnections() > 0)
					orionpooleddatasource.setMinConnections(datasourceconfig.getMinConnections());
				if (datasourceconfig.getConnectionRetryInterval() > 0L)
					orionpooleddatasource.setConnectionRetryInterval(datasourceconfig.getConnectionRetryInterval());
				orionpooleddatasource
						.setCleanAvailableConnectionsThreshold(datasourceconfig.getCleanAvailableConnectionsThreshold());
				orionpooleddatasource.setRacEnabled(datasourceconfig.isRacEnabled());
				if (datasourceconfig.getWaitTimeout() != 60000L)
					orionpooleddatasource.setWaitTimeout(datasourceconfig.getWaitTimeout());
				if (datasourceconfig.getInactivityTimeout() > 0)
					orionpooleddatasource.setTimeout(datasourceconfig.getInactivityTimeout());
				String sourceLocation = datasourceconfig.getSourceLocation();
				if (sourceLocation == null)
					throw new InstantiationException("No sourceLocation specified for " + datasourceconfig.getName());
				try {
					Object ordinarySource = context.lookup(sourceLocation);
					if (ordinarySource instanceof ConnectionPoolDataSource)
						orionpooleddatasource.setDataSource((ConnectionPoolDataSource) ordinarySource);
					else if (ordinarySource instanceof DataSource)
						orionpooleddatasource
								.setDataSource(new DriverManagerConnectionPoolDataSource((DataSource) ordinarySource));
					else
						throw new InstantiationException(
								"source-location for connection-pool datasource (" + sourceLocation
										+ ") did not contain a javax.sql.DataSource or javax.sql.ConnectionPoolDataSource");
				} catch (NamingException namingexception) {
					throw new InstantiationException(namingexception.getMessage());
				}
			} else if (sourceObject instanceof DriverManagerDataSource) {
				DriverManagerDataSource drivermanagerdatasource = (DriverManagerDataSource) sourceObject;
				drivermanagerdatasource.setLocation(datasourceconfig.getLocation());
				String url = datasourceconfig.getURL();
				if (printwriter != null)
					drivermanagerdatasource.setLogWriter(printwriter);
				drivermanagerdatasource.setLogin(datasourceconfig.getUsername(), datasourceconfig.getPassword());
				String driver = datasourceconfig.getConnectionDriver();
				if (url == null)
					throw new InstantiationException("No JDBC URL specified for " + datasourceconfig.getName());
				drivermanagerdatasource.setURL(url);
				// A statement cache size of 0 or less keeps the data source's own setting.
				if (datasourceconfig.getStmtCacheSize() > 0)
					drivermanagerdatasource.setCacheSize(datasourceconfig.getStmtCacheSize());
				if (driver != null)
					try {
						drivermanagerdatasource.instantiateDataSourceDriver(driver, getBeansClassLoader());
					} catch (InstantiationException instantiationexception) {
						System.err.println(
								"Error initializing data-source '" + datasourceconfig.getLocation() + "': " + instantiationexception.getMessage());
					}
			}
			// This runs for every plain DataSource, including CMT sources. The first one becomes
			// the user default unless a later one matches the configured default name.
			if (defaultUserDataSource == null || isDefault(datasourceconfig)) {
				defaultUserDataSourceConfig = datasourceconfig;
				defaultUserDataSource = (DataSource) sourceObject;
			}
		}
		// Log writer and login timeout are set only when verbose mode supplied a writer. An
		// SQLException here is ignored.
		try {
			if (printwriter != null)
				if (sourceObject instanceof DataSource) {
					((DataSource) sourceObject).setLogWriter(printwriter);
					if (datasourceconfig.getWaitTimeout() > 0L)
						((DataSource) sourceObject).setLoginTimeout(datasourceconfig.getLoginTimeout());
				} else if (sourceObject instanceof ConnectionPoolDataSource) {
					((ConnectionPoolDataSource) sourceObject).setLogWriter(printwriter);
					if (datasourceconfig.getWaitTimeout() > 0L)
						((ConnectionPoolDataSource) sourceObject).setLoginTimeout(datasourceconfig.getLoginTimeout());
				} else if (sourceObject instanceof XADataSource) {
					((XADataSource) sourceObject).setLogWriter(printwriter);
					if (datasourceconfig.getLoginTimeout() > 0)
						((XADataSource) sourceObject).setLoginTimeout(datasourceconfig.getLoginTimeout());
				}
		} catch (SQLException e) {
		}
		if (!handled)
			try {
				// Each property is set only when the config has a value, so the bean keeps its
				// defaults for the rest.
				if (datasourceconfig.getHost() != null)
					ObjectUtils.setProperty(sourceObject, "host", datasourceconfig.getHost(), true, true);
				if (datasourceconfig.getPort() > 0) {
					// Both property spellings are set, so beans using either name receive the
					// value. The same holds for url/URL and user/userName below.
					ObjectUtils.setProperty(sourceObject, "port", String.valueOf(datasourceconfig.getPort()), true, true);
					ObjectUtils.setProperty(sourceObject, "portNumber", String.valueOf(datasourceconfig.getPort()), true, true);
				}
				if (datasourceconfig.getURL() != null) {
					ObjectUtils.setProperty(sourceObject, "url", datasourceconfig.getURL(), true, true);
					ObjectUtils.setProperty(sourceObject, "URL", datasourceconfig.getURL(), true, true);
				}
				if (ApplicationServer.DEBUG)
					System.out.println(
							"Setting datsourcename  to " + sourceObject.getClass().getName() + "/" + name + "/" + datasourceconfig.getLocation());
				// For example, class "x.Y" in application "shop" at "jdbc/A" gives dataSourceName
				// "x.Y/shop/jdbc/A".
				if (datasourceconfig.getLocation() != null)
					ObjectUtils.setProperty(sourceObject, "dataSourceName", sourceObject.getClass().getName() + "/" + name + "/"
							+ datasourceconfig.getLocation(), true, true);
				if (datasourceconfig.getDescription() != null)
					ObjectUtils.setProperty(sourceObject, "description", datasourceconfig.getDescription(), true, true);
				if (datasourceconfig.getUsername() != null) {
					ObjectUtils.setProperty(sourceObject, "user", datasourceconfig.getUsername(), true, true);
					ObjectUtils.setProperty(sourceObject, "userName", datasourceconfig.getUsername(), true, true);
				}
				if (datasourceconfig.getPassword() != null)
					ObjectUtils.setProperty(sourceObject, "password", datasourceconfig.getPassword(), true, true);
				// Free-form properties are set after the standard ones, so they are applied last.
				if (datasourceconfig.getProperties() != null) {
					Iterator iterator = datasourceconfig.getProperties().entrySet().iterator();
					while (iterator.hasNext())  {
						java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
						ObjectUtils.setProperty(sourceObject, entry.getKey().toString(), entry.getValue().toString(), true,
								true);
					}
				}
			} catch (InvocationTargetException invocationtargetexception) {
				throw new InstantiationException("Error introspecting datasource of type "
						+ datasourceconfig.getClassName() + ", error setting property:" + invocationtargetexception);
			} catch (IllegalAccessException illegalaccessexception) {
				throw new InstantiationException("Error introspecting datasource of type "
						+ datasourceconfig.getClassName() + ": " + illegalaccessexception);
			} catch (IntrospectionException e) {
				throw new InstantiationException(
						"Error introspecting datasource of type " + datasourceconfig.getClassName());
			}
		// A connection cache gets a matching pooled data source built from the same config, then
		// its max and min limits. An SQL error here is only printed.
		if (sourceObject instanceof OracleConnectionCacheImpl) {
			OracleConnectionCacheImpl oracleconnectioncacheimpl = (OracleConnectionCacheImpl) sourceObject;
			try {
				if (sourceObject instanceof OracleXAConnectionCacheImpl) {
					OracleXADataSource oraclexadatasource = new OracleXADataSource();
					setDataSourceProperties(oraclexadatasource, datasourceconfig);
					((OracleXAConnectionCacheImpl) sourceObject)
							.setConnectionPoolDataSource(oraclexadatasource);
					oracleconnectioncacheimpl.setConnectionPoolDataSource(oraclexadatasource);
				} else {
					OracleConnectionPoolDataSource oracleconnectionpooldatasource = new OracleConnectionPoolDataSource();
					setDataSourceProperties(oracleconnectionpooldatasource, datasourceconfig);
					oracleconnectioncacheimpl.setConnectionPoolDataSource(oracleconnectionpooldatasource);
				}
				if (datasourceconfig.getMaxConnections() > 0)
					oracleconnectioncacheimpl.setMaxLimit(datasourceconfig.getMaxConnections());
				if (datasourceconfig.getMinConnections() > 0)
					oracleconnectioncacheimpl.setMinLimit(datasourceconfig.getMinConnections());
			} catch (SQLException sqlexception) {
				System.out.println("Caught SQLException in setMaxLimit or setMinLimit: " + sqlexception);
			}
		}
		try {
			// Data sources that are Runnable are scheduled on the server task manager.
			// initDataSources removes the task again before rebinding.
			if (sourceObject instanceof Runnable)
				server.getTaskManager().addTask((Runnable) sourceObject, datasourceconfig.getTaskManagerInterval());
			if (sourceObject instanceof OrionCMTDataSource) {
				OrionCMTDataSource orioncmtdatasource = (OrionCMTDataSource) sourceObject;
				// An OracleXAPoolDataSource inside a CMT source is scheduled as well, at the same
				// interval.
				if (orioncmtdatasource.getXADataSource() instanceof OracleXAPoolDataSource)
					server.getTaskManager().addTask(
													(Runnable) orioncmtdatasource.getXADataSource(),
													datasourceconfig.getTaskManagerInterval());
			}
			// Each bound location is recorded, so the next initDataSources can unbind it.
			context.rebind(location, sourceObject, 0);
			if (activeDataSourceLocations == null)
				activeDataSourceLocations = new ArrayList();
			activeDataSourceLocations.add(location);
		} catch (NameAlreadyBoundException e) {
			String description = datasourceconfig.getDescription();
			if (description == null) {
				description = datasourceconfig.getURL();
				if (description == null)
					description = datasourceconfig.getClassName();
			}
			Object other = null;
			try {
				other = context.lookup(datasourceconfig.getLocation());
			} catch (Throwable t) {
				other = "another object";
			}
			throw new InstantiationException(
					"Unable to bind DataSource " + datasourceconfig.getName() + " (" + description + ") to "
							+ datasourceconfig.getLocation() + ": name already taken by " + other);
		} catch (NamingException e) {
			throw new InstantiationException(
					"Unable to bind DataSource " + datasourceconfig.getName() + " to " + datasourceconfig.getLocation());
		}
	}

	/**
	 * True only when the application config names a default data source equal to this config's
	 * name. The comparison is case-sensitive, unlike getCMTDataSourceConfigByName.
	 */
	private boolean isDefault(DataSourceConfig datasourceconfig) {
		boolean isDefaultDataSource = false;
		if (datasourceconfig != null) {
			String configuredDefault = ((EnterpriseArchive) config).getDefaultDataSource();
			if (configuredDefault != null)
				isDefaultDataSource = configuredDefault.equals(datasourceconfig.getName());
		}
		return isDefaultDataSource;
	}

	/**
	 * The same property rules as initDataSource's generic block, plus the pool limits for the two
	 * cache types. An SQLException while setting limits is only printed.
	 */
	private void setDataSourceProperties(Object sourceObject, DataSourceConfig datasourceconfig)
			throws InstantiationException {
		try {
			if (datasourceconfig.getHost() != null)
				ObjectUtils.setProperty(sourceObject, "host", datasourceconfig.getHost(), true, true);
			if (datasourceconfig.getPort() > 0) {
				ObjectUtils.setProperty(sourceObject, "port", String.valueOf(datasourceconfig.getPort()), true, true);
				ObjectUtils.setProperty(sourceObject, "portNumber", String.valueOf(datasourceconfig.getPort()), true, true);
			}
			if (datasourceconfig.getURL() != null) {
				ObjectUtils.setProperty(sourceObject, "url", datasourceconfig.getURL(), true, true);
				ObjectUtils.setProperty(sourceObject, "URL", datasourceconfig.getURL(), true, true);
			}
			if (ApplicationServer.DEBUG)
				System.out.println("Setting datsourcename  to " + sourceObject.getClass().getName() + "/" + name + "/"
						+ datasourceconfig.getLocation());
			if (datasourceconfig.getLocation() != null)
				ObjectUtils.setProperty(sourceObject, "dataSourceName", sourceObject.getClass().getName() + "/" + name + "/"
						+ datasourceconfig.getLocation(), true, true);
			if (datasourceconfig.getDescription() != null)
				ObjectUtils.setProperty(sourceObject, "description", datasourceconfig.getDescription(), true, true);
			if (datasourceconfig.getUsername() != null) {
				ObjectUtils.setProperty(sourceObject, "user", datasourceconfig.getUsername(), true, true);
				ObjectUtils.setProperty(sourceObject, "userName", datasourceconfig.getUsername(), true, true);
			}
			if (datasourceconfig.getPassword() != null)
				ObjectUtils.setProperty(sourceObject, "password", datasourceconfig.getPassword(), true, true);
			if (datasourceconfig.getProperties() != null) {
				Iterator iterator = datasourceconfig.getProperties().entrySet().iterator();
				while (iterator.hasNext())  {
					java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
					ObjectUtils.setProperty(sourceObject, entry.getKey().toString(), entry.getValue().toString(), true,
							true);
				}
			}
			// Limits apply only to the cache and XA pool types; other types get none here.
			if (sourceObject instanceof OracleConnectionCacheImpl) {
				OracleConnectionCacheImpl oracleconnectioncacheimpl = (OracleConnectionCacheImpl) sourceObject;
				if (datasourceconfig.getMaxConnections() > 0)
					oracleconnectioncacheimpl.setMaxLimit(datasourceconfig.getMaxConnections());
				if (datasourceconfig.getMinConnections() > 0)
					oracleconnectioncacheimpl.setMinLimit(datasourceconfig.getMinConnections());
			} else if (sourceObject instanceof OracleXAPoolDataSource) {
				OracleXAPoolDataSource oraclexapooldatasource = (OracleXAPoolDataSource) sourceObject;
				if (datasourceconfig.getMaxConnections() > 0)
					oraclexapooldatasource.setMaxConnections(datasourceconfig.getMaxConnections());
				if (datasourceconfig.getMinConnections() > 0)
					oraclexapooldatasource.setMinConnections(datasourceconfig.getMinConnections());
				if (datasourceconfig.getInactivityTimeout() > 0)
					oraclexapooldatasource.setTimeout(datasourceconfig.getInactivityTimeout());
			}
		} catch (SQLException sqlexception) {
			System.out.println("Caught SQLException in setMaxLimit or setMinLimit: " + sqlexception);
		} catch (InvocationTargetException invocationtargetexception) {
			throw new InstantiationException("Error introspecting datasource of type "
					+ datasourceconfig.getClassName() + ", error setting property:" + invocationtargetexception);
		} catch (IllegalAccessException illegalaccessexception) {
			throw new InstantiationException("Error introspecting datasource of type "
					+ datasourceconfig.getClassName() + ": " + illegalaccessexception);
		} catch (IntrospectionException e) {
			throw new InstantiationException(
					"Error introspecting datasource of type " + datasourceconfig.getClassName());
		}
	}

	/**
	 * Uses its own default, then the parent's, and returns null at the root. The three default
	 * getters below follow the same chain.
	 */
	public DataSource getDefaultCMTDataSource() {
		if (defaultCMTDataSource != null)
			return defaultCMTDataSource;
		if (parent != null)
			return parent.getDefaultCMTDataSource();
		else
			return null;
	}

	public DataSource getDefaultUserDataSource() {
		if (defaultUserDataSource != null)
			return defaultUserDataSource;
		if (parent != null)
			return parent.getDefaultUserDataSource();
		else
			return null;
	}

	public DataSourceConfig getCMTDataSourceConfigByName(String name) {
		if (name == null)
			return null;
		// Names are compared ignoring case, then the parent chain is searched.
		if (dataSourceConfigs != null) {
			for (int i = 0; i < dataSourceConfigs.size(); i++)
				if (name.equalsIgnoreCase(((DataSourceConfig) dataSourceConfigs.get(i)).getName()))
					return (DataSourceConfig) dataSourceConfigs.get(i);

		}
		if (parent != null)
			return parent.getCMTDataSourceConfigByName(name);
		else
			return null;
	}

	public DataSourceConfig getDefaultCMTDataSourceConfig() {
		if (defaultCMTDataSourceConfig != null)
			return defaultCMTDataSourceConfig;
		if (parent != null)
			return parent.getDefaultCMTDataSourceConfig();
		else
			return null;
	}

	public DataSourceConfig getDefaultUserDataSourceConfig() {
		if (defaultUserDataSourceConfig != null)
			return defaultUserDataSourceConfig;
		if (parent != null)
			return parent.getDefaultUserDataSourceConfig();
		else
			return null;
	}

	/**
	 * Sources are created in list order and looked up from the context by source-location. A
	 * source must therefore come after any source it refers to. The first failure aborts the
	 * remaining ones.
	 */
	public void initDataSources(List list) throws InstantiationException {
		// The list is kept for getCMTDataSourceConfigByName and getProperCMTSourceName.
		dataSourceConfigs = list;
		PrintWriter printwriter = null;
		// When getSystemBoolean reports "datasource.verbose" as true, every data source gets a
		// writer to standard output that flushes on each println.
		if (SystemUtils.getSystemBoolean("datasource.verbose", false)) {
			System.out.println("DataSource logwriter activated...");
			printwriter = new PrintWriter(System.out, true);
		}
		// Everything bound by the previous call is unbound, and its task removed, before the new
		// list is bound. An entry is dropped from the list even when its unbind fails.
		if (activeDataSourceLocations != null) {
			Iterator iterator = activeDataSourceLocations.iterator();
			do {
				if (!iterator.hasNext())
					break;
				try {
					String location = (String) iterator.next();
					Object bound = context.lookup(location);
					if (bound instanceof Runnable)
						server.getTaskManager().removeTask((Runnable) bound);
					context.unbind(location);
				} catch (NamingException e) {
				}
				iterator.remove();
			} while (true);
		}
		DataSourceConfig datasourceconfig;
		// The update clause calls initDataSource after each config is read, so configs are
		// processed in list order and the first exception ends the loop.
		for (Iterator iterator = list.iterator(); iterator.hasNext(); initDataSource(datasourceconfig, printwriter))
			datasourceconfig = (DataSourceConfig) iterator.next();

	}

	public Application getParent() {
		return parent;
	}

	public void setMailSessions(List list) throws InstantiationException {
		// Old locations are unbound with errors ignored, and all mail MBeans are removed. Passing
		// null or an empty list just clears them.
		if (mailSessions != null && !mailSessions.isEmpty())
			for (int i = 0; i < mailSessions.size(); i++)
				try {
					// Sessions without a location were never bound, so they are skipped here.
					String location = ((MailSessionInfo) mailSessions.get(i)).getLocation();
					if (location != null)
						getContext().unbind(location);
				} catch (NamingException e) {
				}

		removeAllJavaMailResourceMBeans();
		mailSessions = list;
		if (mailSessions == null || mailSessions.isEmpty())
			return;
		try {
			for (int j = 0; j < mailSessions.size(); j++) {
				MailSessionInfo mailsessioninfo = (MailSessionInfo) mailSessions.get(j);
				// Sessions without a location are neither bound nor given an MBean.
				if (mailsessioninfo.getLocation() != null) {
					// rebind replaces whatever the location already held.
					context.rebind(mailsessioninfo.getLocation(), mailsessioninfo.getSession(), 0);
					addJavaMailResourceMBean(mailsessioninfo);
				}
			}

		} catch (NamingException namingexception) {
			throw new InstantiationException("Error binding mail-sessions: " + namingexception.getMessage());
		}
	}

	public EJBContainer getEJBContainer() {
		return ejbContainer;
	}

	/**
	 * Packs the whole application, with exploded modules repacked as archives, into one archive
	 * byte array. The work is done on a copy in a MapContext. As a side effect,
	 * jndiClusteringEnabled is set from the copy. Naming, IO and instantiation errors become
	 * RuntimeException.
	 */
	public byte[] getDeployedArchive() {
		try {
			// The assembly is copied into memory, exploded modules are repacked as archives, and
			// the whole is serialized as one archive.
			MapContext mapcontext = new MapContext();
			ContextUtils.copy(config.getContext(), mapcontext);
			EnterpriseArchive enterprisearchive = new EnterpriseArchive(getName(), null, mapcontext, null,
					false);
			// The copy is read as an enterprise archive so its module lists are known before
			// repacking.
			enterprisearchive.init();
			packageModules(enterprisearchive.getWebApplications(), mapcontext, ".war");
			packageModules(enterprisearchive.getEJBPackages(), mapcontext, ".jar");
			packageModules(enterprisearchive.getClients(), mapcontext, ".jar");
			jndiClusteringEnabled = enterprisearchive.isJndiClusteringEnabled();
			enterprisearchive.store();
			enterprisearchive.storeDeployment();
			// The final copy into an in-memory archive context gives the bytes written to the
			// stream.
			MemoryArchiveContext memoryarchivecontext = new MemoryArchiveContext(new byte[0], false);
			ContextUtils.copy(mapcontext, memoryarchivecontext);
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			memoryarchivecontext.writeTo(bytearrayoutputstream);
			return bytearrayoutputstream.toByteArray();
		} catch (NamingException namingexception) {
			throw new RuntimeException("Error creating archive: " + namingexception.getMessage());
		} catch (IOException ioexception) {
			throw new RuntimeException("IO Error creating archive: " + ioexception.getMessage());
		} catch (InstantiationException instantiationexception) {
			throw new RuntimeException("Error creating archive: " + instantiationexception.getMessage());
		}
	}

	protected static void packageModules(Collection collection, Context context, String suffix)
			throws NamingException, IOException {
		for (Iterator iterator = collection.iterator(); iterator.hasNext();) {
			Module module = (Module) iterator.next();
			// Only exploded modules are repacked. The suffix is added when missing, so "web1"
			// becomes "web1.war".
			if (context.lookup(module.getPath()) instanceof Context) {
				MemoryArchiveContext memoryarchivecontext = new MemoryArchiveContext(new byte[0], false);
				ContextUtils.copy((Context) context.lookup(module.getPath()), memoryarchivecontext);
				ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
				memoryarchivecontext.writeTo(bytearrayoutputstream);
				// The directory entry is unbound before the archive bytes are bound under the
				// possibly renamed path.
				context.unbind(module.getPath());
				if (!module.getPath().endsWith(suffix))
					module.setPath(module.getPath() + suffix);
				context.rebind(module.getPath(), bytearrayoutputstream.toByteArray());
			}
		}

	}

	/**
	 * The next getDynamicClassLoaderContext call builds a fresh context for each URL.
	 */
	public synchronized void flushDynamicLoaders() {
		dynamicLoaders.clear();
	}

	public DatabaseSchema getDatabaseSchema(String sourceLocation) throws InstantiationException {
		// A null location means the default CMT source, when one is configured.
		if (sourceLocation == null && getDefaultCMTDataSourceConfig() != null && getDefaultCMTDataSourceConfig().getLocation() != null)
			return getDatabaseSchema(getDefaultCMTDataSourceConfig().getLocation());
		// Follow the chain of xa-source-location, then source-location, until a config names a
		// schema path. A location unknown here is resolved by the parent, or fails at the root.
		for (String location = sourceLocation; location != null;) {
			// For example, a config at "jdbc/EJB" with xa-source-location "jdbc/XA", whose own
			// config names a schema path, resolves to that schema on the second pass. A config
			// with neither location ends the loop, and the original name is used below.
			DataSourceConfig datasourceconfig = config.getDataSourceConfig(location);
			if (datasourceconfig != null) {
				if (datasourceconfig.getDatabaseSchemaPath() != null)
					return getConfig().getDatabaseSchema(datasourceconfig.getDatabaseSchemaPath());
				if (datasourceconfig.getXASourceLocation() != null)
					location = datasourceconfig.getXASourceLocation();
				else
					location = datasourceconfig.getSourceLocation();
			} else if (parent != null)
				return parent.getDatabaseSchema(location);
			else
				throw new InstantiationException("No DataSource found at " + location);
		}

		try {
			// Without a schema path the schema is kept on the connection container, matching any
			// isolation level. SQL and remote errors fall back to a single shared "Default"
			// schema.
			DataSourceConnectionContainer datasourceconnectioncontainer = getDataSourceContainer(sourceLocation, -7);
			// -7 accepts a container of any isolation level.
			if (datasourceconnectioncontainer.getDatabaseSchema() == null)
				datasourceconnectioncontainer.setDatabaseSchema(new DatabaseSchema(datasourceconnectioncontainer, sourceLocation));
			return datasourceconnectioncontainer.getDatabaseSchema();
		} catch (RemoteException e) {
		} catch (SQLException e) {
		}
		// defaultSchema is static, so this fallback is shared by every application.
		if (defaultSchema == null)
			defaultSchema = new DatabaseSchema("Default");
		return defaultSchema;
	}

	public DataSourceConnectionContainer getDataSourceContainer(String initialName, int isolationLevel)
			throws InstantiationException {
		// Lookup, creation and caching all run under dataSourceContainersLock, so two callers do
		// not build separate containers for the same name and level.
		synchronized (dataSourceContainersLock) {
			String sourceName = initialName;
			// A null name resolves to the default CMT location. Without a default, the parent
			// chain is asked, and the root throws.
			if (sourceName == null)
				if (getDefaultCMTDataSourceConfig() == null) {
					if (parent != null)
						return parent.getDataSourceContainer(initialName, isolationLevel);
					else
						throw new InstantiationException("No default cmt-datasource and no source specified");
				} else {
					sourceName = getDefaultCMTDataSourceConfig().getLocation();
				}
			// An application with no data sources of its own always uses the parent's containers.
			if (config.getDataSourceConfigs().isEmpty() && parent != null)
				return parent.getDataSourceContainer(initialName, isolationLevel);
			if (dataSourceContainers == null)
				dataSourceContainers = new ArrayList();
			// For example, a cached container for "jdbc/A" at level 2 is returned for level 2 or
			// -7, while a request for level 8 creates a second container.
			DataSourceConnectionContainer datasourceconnectioncontainer = null;
			Iterator iterator = dataSourceContainers.iterator();
			do {
				if (!iterator.hasNext())
					break;
				datasourceconnectioncontainer = (DataSourceConnectionContainer) iterator.next();
				// -7 matches a container of any isolation level
				if (datasourceconnectioncontainer.getName().equals(sourceName)
						&& (isolationLevel == -7 || datasourceconnectioncontainer.getIsolationLevel() == isolationLevel))
					return datasourceconnectioncontainer;
			} while (true);
			try {
				Object sourceObject = context.lookup(sourceName);
				// A bare XADataSource is wrapped in a new OrionCMTDataSource, so containers always
				// hold a CMT source.
				if (sourceObject instanceof XADataSource) {
					OrionCMTDataSource orioncmtdatasource = new OrionCMTDataSource();
					orioncmtdatasource.setXADataSource((XADataSource) sourceObject);
					sourceObject = orioncmtdatasource;
				}
				if (!(sourceObject instanceof OrionCMTDataSource))
					throw new InstantiationException(sourceName + " did not contain a cmt-dataSource/ejb-datasource");
				// The container gets the server, the resolved name, the requested level, the CMT
				// source and the server's logger.
				datasourceconnectioncontainer = new DataSourceConnectionContainer(getServer(), sourceName, isolationLevel,
						(OrionCMTDataSource) sourceObject, server.logger);
				// Containers are cached by name and isolation level and kept for the life of the
				// application.
				dataSourceContainers.add(datasourceconnectioncontainer);
				return datasourceconnectioncontainer;
			} catch (NameNotFoundException e) {
				if (parent != null)
					return parent.getDataSourceContainer(initialName, isolationLevel);
				throw new InstantiationException(
						"Error looking up cmt-datasource at " + sourceName + " (name not found)");
			} catch (NamingException namingexception) {
				throw new InstantiationException(
						"Error looking up cmt-datasource at " + sourceName + ": " + namingexception.getMessage());
			}
		}
	}

	/**
	 * Calls removeUnusedCache(false) on each cached container. The containers themselves stay in
	 * the list.
	 */
	public void removeDataSourceCache() {
		synchronized (dataSourceContainersLock) {
			if (dataSourceContainers == null)
				return;
			Iterator iterator = dataSourceContainers.iterator();
			while (iterator.hasNext())  {
				DataSourceConnectionContainer datasourceconnectioncontainer = (DataSourceConnectionContainer) iterator.next();
				datasourceconnectioncontainer.removeUnusedCache(false);
			}
		}
	}

	public Application getApplication() {
		return this;
	}

	public Context getEnvironmentContext() throws NamingException {
		// This application is not a component, so it has no java:comp/env.
		throw new NamingException("Cannot lookup java:comp/env attributes, not in a valid component");
	}

	public void checkForComponentUpdates() {
		synchronized (webApplicationConfigsLock) {
			if (webApplicationConfigs == null)
				return;
			Iterator iterator = webApplicationConfigs.entrySet().iterator();
			do {
				if (!iterator.hasNext())
					break;
				java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
				HttpApplicationConfig httpapplicationconfig = (HttpApplicationConfig) entry.getValue();
				// An updated web config is dropped from the cache and from the shared web
				// applications. Its HTTP applications are then invalidated, so the next request
				// rebuilds them.
				if (httpapplicationconfig.isUpdated()) {
					iterator.remove();
					// webApplications is changed under this object's monitor, the same one
					// getHttpApplication holds.
					synchronized (this) {
						if (webApplications != null)
							webApplications.remove(entry.getKey().toString());
					}
					if (server.getHttpServer() != null)
						server.getHttpServer().invalidateHttpApplications(
								new HttpApplicationReference(getName(), entry.getKey().toString()));
				}
			} while (true);
		}
	}

	/**
	 * Entries are removed one by one through the NotifyingMap, and the map itself stays. destroy
	 * drops it afterwards.
	 */
	public void flushWebAppConfigs() {
		synchronized (webApplicationConfigsLock) {
			if (webApplicationConfigs == null)
				return;
			Object keys[] = webApplicationConfigs.keySet().toArray();
			for (int i = 0; i < keys.length; i++)
				webApplicationConfigs.remove(keys[i]);

		}
	}

	public void flushCache() {
		// ejbContainer must already exist.
		if (getBeansClassLoader() instanceof ContextClassLoader)
			((ContextClassLoader) getBeansClassLoader()).flushCache();
		ejbContainer.flushCache();
	}

	protected Class getDynamicClass(String className) throws ClassNotFoundException {
		return Class.forName(className, true, getBeansClassLoader());
	}

	/**
	 * Maps a data source name to a location that holds a CMT source. The name is returned
	 * unchanged when it already does. Otherwise the ejb-location of the config whose xa-location
	 * matches is returned, else the name unchanged. A naming error, or having no configs, defers
	 * to the parent. For example, xa-location "jdbc/XA" with ejb-location "jdbc/EJB" maps
	 * "jdbc/XA" to "jdbc/EJB".
	 */
	public String getProperCMTSourceName(String sourceName) {
		if (sourceName == null)
			return null;
		if (dataSourceConfigs != null) {
			try {
				// A location that already holds a CMT source is returned unchanged. Otherwise an
				// xa-location is mapped to the ejb-location of the same config.
				if (context.lookup(sourceName) instanceof OrionCMTDataSource)
					return sourceName;
				Iterator iterator = dataSourceConfigs.iterator();
				DataSourceConfig datasourceconfig;
				do {
					if (!iterator.hasNext())
						return sourceName;
					datasourceconfig = (DataSourceConfig) iterator.next();
					if (datasourceconfig.getXALocation() != null && datasourceconfig.getXALocation().equals(sourceName)
							&& datasourceconfig.getEJBLocation() != null)
						return datasourceconfig.getEJBLocation();
				} while (true);
			} catch (NamingException e) {
				if (parent != null)
					return parent.getProperCMTSourceName(sourceName);
				else
					return sourceName;
			}
		}
		if (parent != null)
			return parent.getProperCMTSourceName(sourceName);
		else
			return sourceName;
	}

	public PermissionCollection getPermissions(URL url) {
		// A null or non-file URL adds no file permissions.
		ApplicationPermissionCollection applicationpermissioncollection = new ApplicationPermissionCollection(this);
		if (url != null) {
			// A file URL gets read access to the path itself and, through the "-" suffix, to
			// everything below it. For example, /apps/x gives "/apps/x" and "/apps/x/-".
			if (url.getProtocol().equals("file")) {
				applicationpermissioncollection
						.add(new FilePermission((new File(url.getFile())).getAbsolutePath(), "read"));
				applicationpermissioncollection.add(new FilePermission((new File(url.getFile())).getAbsolutePath()
						+ File.separator + "-", "read"));
			}
		}
		return applicationpermissioncollection;
	}

	/**
	 * The code source has no certificates, and its permissions come from getPermissions for the
	 * same URL.
	 */
	public ProtectionDomain getProtectionDomain(URL url) {
		CodeSource codesource = new CodeSource(url, (Certificate[]) null);
		return new ProtectionDomain(codesource, getPermissions(url));
	}

	public RemoteData getJar(String name, long requestedLastModified)
			throws IOException {
		// lastModified stays 0 when neither context reports times, and the returned RemoteData
		// then carries 0.
		long lastModified = 0L;
		Set clientSet = config.getClients();
		boolean found = false;
		// found is true when the name is exactly a client module path. Other names must pass the
		// manifest check below.
		for (Iterator iterator = clientSet.iterator(); iterator.hasNext();) {
			ClientModule clientmodule = (ClientModule) iterator.next();
			if (clientmodule.getPath().equals(name)) {
				found = true;
				break;
			}
		}

		try {
			byte data[];
			// Only relative names without ".." are served, so a request cannot reach outside the
			// application's contexts. An empty name, a leading '/' or a leading platform separator
			// is refused with IllegalArgumentException.
			if (name.length() != 0 && !name.startsWith("/") && name.indexOf("..") < 0 && !name.startsWith(File.separator)) {
				Object object = null;
				if (((EnterpriseArchive) config).isSeparateDeploymentContext())
					try {
						if (config.getDeploymentContext() instanceof LastModifiedContainer) {
							lastModified = ((LastModifiedContainer) config.getDeploymentContext())
									.getLastModified(getClientName(name));
							// Timestamps are compared in whole seconds. A requested 1234567 ms and
							// a stored 1234999 ms both give 1234, so a RemoteData with no bytes is
							// returned. A requested time of 0 always fetches the deployed copy.
							if (requestedLastModified / 1000L == lastModified / 1000L && requestedLastModified > 0L)
								return new RemoteData(null, requestedLastModified);
						}
						// The deployed copy is stored under the bare file name, so
						// "clients/app.jar" is looked up as "app.jar".
						object = config.getDeploymentContext().lookup(getClientName(name));
					} catch (NamingException e) {
					} catch (InstantiationException instantiationexception) {
						throw new IOException(
								"Error accessing deployment directory: " + instantiationexception.getMessage());
					}
				// Fall back to the assembly context when the deployment context has no copy or is
				// not separate.
				if (object == null) {
					// This check does not require a positive requested time. A requested 0 and a
					// stored 500 ms both give 0, so a RemoteData with no bytes is returned.
					if (config.getContext() instanceof LastModifiedContainer) {
						lastModified = ((LastModifiedContainer) config.getContext()).getLastModified(name);
						if (requestedLastModified / 1000L == lastModified / 1000L)
							return new RemoteData(null, requestedLastModified);
					}
					if (config.getContext() != null)
						object = config.getContext().lookup(name);
				}
				// A jar that is not itself a client module is served only if some client module's
				// manifest Class-Path lists it. Names that pass are remembered in
				// verifiedClientFriendJars, so later requests skip the manifest scan.
				if (!found) {
					synchronized (this) {
						if (verifiedClientFriendJars == null)
							verifiedClientFriendJars = new ArrayList();
						// The scan stops at the first client whose manifest lists the name. A
						// client whose manifest cannot be read is skipped.
						if (!verifiedClientFriendJars.contains(name)) {
							for (Iterator modules = config.getClients()
									.iterator(); modules.hasNext() && !found;) {
								try {
									ClientModule clientmodule = (ClientModule) modules.next();
									ContextLocation contextlocation = new ContextLocation();
									contextlocation.context = ContextUtils
											.getContext(config.getContext(), clientmodule.getPath(), true);
									if (contextlocation.context != null) {
										String classpath = contextlocation
												.getManifestAttribute(Attributes.Name.CLASS_PATH);
										if (classpath != null) {
											// Accept the name only as a whole entry of the
											// space-separated Class-Path. With "lib/a.jar
											// lib/b.jar", the name "lib/b.jar" is found at index
											// 10, follows a space and ends the string, so it
											// passes. The name "b.jar" is found after a '/' and is
											// rejected.
											int index = classpath.indexOf(name);
											// accept only whole entries of the manifest Class-Path
											if (index >= 0 && (index == 0 || classpath.charAt(index - 1) == ' ')
													&& (index == (classpath.length() - name.length())
															|| classpath.charAt(index + name.length()) == ' ')) {
												found = true;
												verifiedClientFriendJars.add(name);
												break;
											}
										}
									}
								} catch (Throwable t) {
								}
							}

						} else {
							found = true;
						}
					}
				}
				// An unlisted jar returns null before the bound object's type is checked.
				if (!found)
					return null;
				// Only a bound byte array counts as a jar. A bound subcontext means an exploded
				// directory, which is refused.
				if (object instanceof byte[]) {
					data = (byte[]) object;
				} else {
					throw new IllegalArgumentException("Only jars are downloadable, not directories");
				}
			} else {
				throw new IllegalArgumentException("Illegal name: " + name);
			}
			return new RemoteData(data, lastModified);
		} catch (NameNotFoundException e) {
			return null;
		} catch (NamingException e) {
			return null;
		}
	}

	public RemoteData getClassData(String name, long lastModified)
			throws IOException {
		return ejbContainer.getClassData(name, lastModified);
	}

	public ClassLoader getClassLoader() {
		return getBeansClassLoader();
	}

	/**
	 * Appends a bracketed tag after every occurrence of the two package prefixes.
	 */
	public String serverEncode(String string) {
		string = StringUtils.replace(string, "com.dorbevel",
				"com.dorbevel[Oracle Application Server Containers for J2EE 10g (10.0.3.0.0) - Developer Preview]");
		string = StringUtils.replace(string, "com.norradex",
				"com.norradex[Oracle Application Server Containers for J2EE 10g (10.0.3.0.0) - Developer Preview]");
		return string;
	}

	public void printStackTrace(Throwable throwable, PrintWriter printwriter) {
		ThreadState threadstate = ThreadState.getCurrentState();
		// Inside an HTTP request the trace text is rewritten by serverEncode and by the web
		// application's JSP page-name encoding. Elsewhere it is printed unchanged.
		if (threadstate.applicationThread != null && threadstate.applicationThread.httpHandler != null
				&& threadstate.applicationThread.httpHandler.request.getApplication() != null) {
			try {
				ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
				throwable.printStackTrace(new PrintWriter(bytearrayoutputstream, true));
				// The stream is closed before its bytes are read, so the whole trace is present.
				bytearrayoutputstream.close();
				String exceptionString = new String(bytearrayoutputstream.toByteArray());
				exceptionString = serverEncode(exceptionString);
				exceptionString = threadstate.applicationThread.httpHandler.request.getApplication().jspPageNameEncode(exceptionString,
						null);
				printwriter.print(exceptionString);
				// Chained SQLExceptions are printed recursively through the same path.
				if (throwable instanceof SQLException && ((SQLException) throwable).getNextException() != null) {
					printwriter.print("chained SQL error is; ");
					printStackTrace(((SQLException) throwable).getNextException(), printwriter);
				}
			} catch (IOException ioexception) {
				log("IO error writing stacktrace", ioexception);
			}
		} else {
			throwable.printStackTrace(printwriter);
		}
	}

	public long getStarted() {
		return started;
	}

	public com.dorbevel.util.Logger getLogger() {
		return logger;
	}

	public boolean isSecure() {
		return secure;
	}

	public boolean isJndiClusteringEnabled() {
		return jndiClusteringEnabled;
	}

	public Context getAssemblyContext() {
		return config.getContext();
	}

	/**
	 * Strips everything up to the last '/' and then up to the last platform separator. For
	 * example, "a/b/c.jar" gives "c.jar".
	 */
	public static String getClientName(String clientName) {
		// Both separators are handled, so a path written with '/' also works on platforms using
		// another separator.
		if (clientName.indexOf('/') >= 0)
			clientName = clientName.substring(clientName.lastIndexOf('/') + 1);
		if (clientName.indexOf(File.separatorChar) >= 0)
			clientName = clientName.substring(clientName.lastIndexOf(File.separatorChar) + 1);
		return clientName;
	}

	/**
	 * True as soon as setConfig has begun.
	 */
	public boolean isInitialized() {
		return startTime != 0L;
	}

	public boolean isDestroyed() {
		return destroyed;
	}

	public Object getDeployedJEMApplication() {
		return deployedJEMApplication;
	}

	public void setDeployedJEMApplication(Object deployedJEMApplication) {
		this.deployedJEMApplication = deployedJEMApplication;
	}

	public static NounIntf getJ2eeNoun() {
		// Created on the first call for "/oc4j" and kept in a static field shared by every
		// application.
		return j2eeNoun != null ? j2eeNoun
				: (j2eeNoun = ApplicationServer.nounFactory().create("/" + "oc4j"));
	}

	public static NounIntf getApplicationNoun(String appName) {
		return ApplicationServer.nounFactory().create(getJ2eeNoun(), appName, "oc4j_ear");
	}

	/**
	 * The noun is created once per instance and cached.
	 */
	public NounIntf getApplicationNoun() {
		NounIntf noun;
		// The per-instance noun is a child of the shared /oc4j noun, named after this application.
		if (appNoun != null)
			noun = appNoun;
		else
			appNoun = noun = getApplicationNoun(getName());
		return noun;
	}

	public ConnectorArchive getConnectorArchive(String name) {
		if (name == null || name.equals(""))
			return null;
		if (activeConnectorArchives != null) {
			for (Iterator iterator = activeConnectorArchives.iterator(); iterator.hasNext();) {
				ConnectorArchive connectorarchive = (ConnectorArchive) iterator.next();
				// Matches the wrapper location of started adapters only. Null or empty names match
				// nothing.
				if (name.equals(connectorarchive.getResourceAdapterWrapperLocation()))
					return connectorarchive;
			}

		}
		return null;
	}

	public ResourceAdapterWrapper lookupResourceAdapter(String name) throws NamingException {
		ConnectorArchive connectorarchive = getConnectorArchive(name);
		if (connectorarchive == null) {
			// Unknown names are resolved by the parent. At the root, NameNotFoundException is
			// thrown.
			if (parent != null)
				return parent.lookupResourceAdapter(name);
			else
				throw new NameNotFoundException(
						"No resource adapter named '" + name + "' found in application '" + getName() + "'");
		} else {
			return connectorarchive.getResourceAdapterWrapper();
		}
	}

	Object lookupResource(String name) throws NamingException, InstantiationException {
		// Resource names take the form "provider/resource", split at the first slash. For example,
		// "jms/queue/A" gives provider "jms" and resource "queue/A".
		int slashIndex = name.indexOf('/');
		if (slashIndex < 0)
			throw new NameNotFoundException("No resource named '" + name + "'" + "found");
		String providerName = name.substring(0, slashIndex);
		String resourceName = name.substring(slashIndex + 1);
		Object resource = null;
		// Providers are searched from this application up through its parents. The first non-null
		// resource wins.
		for (Application application = this; resource == null && application != null; application = application
				.getParent()) {
			ResourceProvider resourceprovider = application.getProvider(providerName);
			if (resourceprovider != null)
				resource = resourceprovider.getResource(resourceName);
		}

		if (resource == null)
			throw new NameNotFoundException("No resource named '" + name + "'" + "found");
		else
			return resource;
	}

	/**
	 * Searches by provider name and returns the first match. Returns null when no providers were
	 * loaded.
	 */
	private ResourceProvider getProvider(String name) {
		if (resourceProviders == null) {
			return null;
		} else {
			for (int i = 0; i < resourceProviders.length; i++)
				if (name.equals(resourceProviders[i].getName()))
					return resourceProviders[i];

			return null;
		}
	}

	public void addResource(String name, Object resource) throws NamingException {
		// The name is recorded only after the bind succeeds, so a failed bind leaves resources
		// unchanged.
		context.bind(name, resource);
		synchronized (this) {
			if (resources == null)
				resources = new HashMap();
			resources.put(name, resource);
		}
	}

	public void initHttp() throws InstantiationException {
		// configs is replaced, so compileHttp sees only the modules of the current config.
		configs = new ArrayList();
		// The descriptor list is rebuilt each time. Configs already cached are reused.
		Iterator iterator = getConfig().getWebApplications().iterator();
		while (iterator.hasNext()) {
			WebModule webmodule = (WebModule) iterator.next();
			// Progress goes to the notifier set by setNotifier, not to the one passed to postInit.
			sendNotification("Initialize " + webmodule.getPath() + " begins...");
			HttpApplicationConfig httpapplicationconfig = getHttpApplicationConfig(webmodule.getName());
			configs.add((HttpApplicationDescriptor) httpapplicationconfig);
			sendNotification("Initialize " + webmodule.getPath() + " ends...");
		}

	}

	public void compileHttp() throws InstantiationException {
		compileHttp(null);
	}

	public void compileHttp(Notifier notifier) throws InstantiationException {
		HttpApplicationDescriptor httpapplicationdescriptor;
		for (Iterator iterator = configs.iterator(); iterator.hasNext();) {
			httpapplicationdescriptor = (HttpApplicationDescriptor) iterator.next();
			// Synthetic web modules skip both compilation and descriptor storage.
			String webAppDeployed = httpapplicationdescriptor.isSynthetic() ? null : httpapplicationdescriptor.isDeployed();
			String wsDeployed = httpapplicationdescriptor.isSynthetic() ? null
					: (httpapplicationdescriptor.getWebServicesDescriptor() == null ? null
							: httpapplicationdescriptor.getWebServicesDescriptor().isDeployed());
			// A web-services deployment gets a full compile, WSDL import mapping and a stored
			// web-services descriptor. Otherwise a deployed web app only has its service
			// references compiled.
			if (wsDeployed != null) {
				try {
					Compilation compilation = new Compilation(this, httpapplicationdescriptor);
					compilation.compile();
					httpapplicationdescriptor.mapWsdlImports();
					httpapplicationdescriptor.getWebServicesDescriptor().storeDeployment();
				} catch (CompilationException compilationexception) {
					// Building the message needs the context's name, which can itself fail. The
					// second form then names the descriptor instead.
					try {
						throw new InstantiationException(
								"Error compiling  :" + httpapplicationdescriptor.getContext().getNameInNamespace()
										+ ": " + compilationexception.getMessage());
					} catch (NamingException namingexception) {
						throw new InstantiationException("Error compiling : " + httpapplicationdescriptor.getName()
								+ ": " + compilationexception.getMessage() + ":" + namingexception.getMessage());
					}
				} catch (IOException ioexception) {
					// A failure storing the web-services descriptor goes to the notifier, or to
					// standard error without one, and then ends compileHttp.
					String msg = "Error storing oracle webservice deployment descriptor for web app "
							+ httpapplicationdescriptor.getName() + " : " + ioexception.getMessage();
					if (notifier != null)
						notifier.sendNotification(msg);
					else
						System.err.println(msg);
					throw new InstantiationException(msg);
				}
			} else if (webAppDeployed != null) {
				Compilation compilation = new Compilation(this, httpapplicationdescriptor);
				try {
					compilation.compileServiceRefs();
				} catch (CompilationException compilationexception) {
					try {
						throw new InstantiationException(
								"Error compiling  :" + httpapplicationdescriptor.getContext().getNameInNamespace()
										+ ": " + compilationexception.getMessage());
					} catch (NamingException namingexception) {
						throw new InstantiationException("Error compiling : " + httpapplicationdescriptor.getName()
								+ ": " + compilationexception.getMessage() + ":" + namingexception.getMessage());
					}
				}
			}
			try {
				// The web descriptor is stored whenever the web app reports a deployment, after
				// either compile path.
				if (webAppDeployed != null)
					httpapplicationdescriptor.storeDeployment();
			} catch (IOException ioexception) {
				throw new InstantiationException("Error storing web descriptor for web app :"
						+ httpapplicationdescriptor.getName() + " : " + ioexception.getMessage());
			}
		}

	}

	public final void setRemoveWebModuleTempDir() {
		removeWebModuleTempDirectory_ = true;
	}

	public final boolean isRemoveWebModuleTempDir() {
		return removeWebModuleTempDirectory_;
	}

	/**
	 * postInit calls this only after setRemoveWebModuleTempDir has set the flag.
	 */
	private final void removeTempHttpDirs() {
		Set webapps = getConfig().getWebApplications();
		if (webapps == null || (webapps != null && webapps.isEmpty()))
			return;
		Iterator iterator = webapps.iterator();
		// The deployment URL's file part is the prefix of each module's temp directory.
		String deploymentURL = ((EnterpriseArchive) getConfig()).getDeploymentURL().getFile();
		while (iterator.hasNext()) {
			WebModule webmodule = (WebModule) iterator.next();
			// For example, deployment file "/d/app/" and module "web1" give "/d/app/web1" plus
			// separator plus "temp". A failed removal is printed and the loop continues.
			String tempDir = deploymentURL + webmodule.getName() + File.separator + "temp";
			File file = new File(tempDir);
			if (file.exists())
				try {
					ExtendedFile.recursiveRemove(file);
				} catch (Exception exception) {
					exception.printStackTrace();
				}
		}

	}

	/**
	 * Sets identity, parent, security flag and naming context only. Nothing is configured until
	 * setConfig.
	 */
	public Application(ApplicationServer server, Application parent, boolean secure, ApplicationGroup group,
			ApplicationConfigReference applicationConfigReference) {
		this.server = server;
		this.parent = parent;
		this.secure = secure;
		// The naming context is created once, here. preInit, initDataSource and setMailSessions
		// all bind into it.
		context = ApplicationContext.createApplicationContext(this);
		// A fresh String instance rather than a literal, so no other code can hold this monitor.
		webApplicationConfigsLock = new String("webApplicationConfigs lock");
		_applicationConfigReference = applicationConfigReference;
	}

	public Map getAttributes() {
		Map map = super.getAttributes();
		// The context is added only when the inherited map is empty.
		if (map.isEmpty())
			map.put("context", getContext());
		return map;
	}

	/**
	 * Null archives are ignored, and the list is created on the first add.
	 */
	protected void addActiveConnectorArchive(ConnectorArchive connectorarchive) {
		if (connectorarchive == null)
			return;
		if (activeConnectorArchives == null)
			activeConnectorArchives = new ArrayList();
		activeConnectorArchives.add(connectorarchive);
	}

	private final void addJ2EEApplicationMBean() throws InstantiationException {
		MBeanServer mbeanserver = Oc4jMBeanServerFactory.getMBeanServer();
		// The J2EEApplication model uses this application as its callback.
		J2EEApplication j2eeapplication = new J2EEApplication(this, name);
		try
		{
			// A stale registration under the same name is removed first. The application's own
			// MBeans are registered before the J2EEApplication bean.
			if (mbeanserver.isRegistered(j2eeapplication.getObjectName()))
				mbeanserver.unregisterMBean(j2eeapplication.getObjectName());
			// The application's declared MBeans are registered between the removal of a stale bean
			// and the registration of the new one.
			registerApplicationMBeans();

			mbeanserver.registerMBean(
					oracle.oc4j.admin.jmx.server.mbeans.model.ModelMBeanFactory.getModelMBean(j2eeapplication),
					j2eeapplication.getObjectName());
		} catch (MalformedObjectNameException malformedobjectnameexception) {
			malformedobjectnameexception.printStackTrace();
			throw new RuntimeException(malformedobjectnameexception.getMessage());
		} catch (MBeanRegistrationException mbeanregistrationexception) {
			mbeanregistrationexception.printStackTrace();
			throw new RuntimeException(mbeanregistrationexception.getMessage());
		} catch (InstanceAlreadyExistsException instancealreadyexistsexception) {
			instancealreadyexistsexception.printStackTrace();
			throw new RuntimeException(instancealreadyexistsexception.getMessage());
		} catch (InstanceNotFoundException instancenotfoundexception) {
			instancenotfoundexception.printStackTrace();
			throw new RuntimeException(instancenotfoundexception.getMessage());
		} catch (NotCompliantMBeanException notcompliantmbeanexception) {
			notcompliantmbeanexception.printStackTrace();
			throw new RuntimeException(notcompliantmbeanexception.getMessage());
		} catch (MBeanException mbeanexception) {
			mbeanexception.printStackTrace();
			throw new JMXRuntimeException(mbeanexception);
		}

		return;
	}

	/**
	 * Static, so it works without an Application instance. A J2EEApplication with a null callback
	 * only supplies the object name. Nothing happens when the application's bean is not
	 * registered.
	 */
	public static void unregisterApplicationMBean(String appName) {
		try {
			MBeanServer mbeanserver = Oc4jMBeanServerFactory.getMBeanServer();
			J2EEApplication j2eeapplication = new J2EEApplication(null, appName);
			if (mbeanserver.isRegistered(j2eeapplication.getObjectName())) {
				mbeanserver.unregisterMBean(j2eeapplication.getObjectName());
				ObjectName objectname = j2eeapplication.getObjectName();
				String applicationName = objectname.getKeyProperty("name");
				String j2eeServerName = objectname.getKeyProperty("J2EEServer");
				// Removing the application also removes every MBean keyed to it by J2EEApplication
				// and J2EEServer, and every MBean in the domain named after the application.
				ObjectName childPattern = new ObjectName(objectname.getDomain() + ":J2EEApplication=" + applicationName + ","
						+ "J2EEServer" + "=" + j2eeServerName + "," + "*");
				Set set = mbeanserver.queryNames(childPattern, null);
				Iterator iterator = set.iterator();
				do {
					if (!iterator.hasNext())
						break;
					try {
						mbeanserver.unregisterMBean((ObjectName) iterator.next());
					} catch (InstanceNotFoundException e) {
					}
				} while (true);
				// The application name used as a domain matches the beans that
				// registerApplicationMBeans placed there after replacing their domain.
				ObjectName userMBeanPattern = new ObjectName(appName + ":" + "*");
				set = mbeanserver.queryNames(userMBeanPattern, null);
				iterator = set.iterator();
				do {
					if (!iterator.hasNext())
						break;
					try {
						mbeanserver.unregisterMBean((ObjectName) iterator.next());
					} catch (InstanceNotFoundException e) {
					}
				} while (true);
			}
		} catch (MalformedObjectNameException malformedobjectnameexception) {
			malformedobjectnameexception.printStackTrace();
			throw new RuntimeException(malformedobjectnameexception.getMessage());
		} catch (InstanceNotFoundException instancenotfoundexception) {
			instancenotfoundexception.printStackTrace();
			throw new RuntimeException(instancenotfoundexception.getMessage());
		} catch (MBeanRegistrationException mbeanregistrationexception) {
			mbeanregistrationexception.printStackTrace();
			throw new RuntimeException(mbeanregistrationexception.getMessage());
		}
		return;
	}

	/**
	 * Renders the standard deployment descriptor into a string. An IO error is printed and null is
	 * returned.
	 */
	public final String getdeploymentDescriptor() {
		try {
			EnterpriseArchive enterprisearchive = (EnterpriseArchive) config;
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			PrintWriter printwriter = new PrintWriter(bytearrayoutputstream);
			enterprisearchive.writeConfig(printwriter);
			printwriter.flush();
			return bytearrayoutputstream.toString();
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}
		return null;
	}

	/**
	 * Renders the server-specific descriptor the same way, with null on an IO error.
	 */
	public final String getproprietaryDeploymentDescriptor() {
		try {
			EnterpriseArchive enterprisearchive = (EnterpriseArchive) config;
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			PrintWriter printwriter = new PrintWriter(bytearrayoutputstream);
			enterprisearchive.writeOrionConfig(printwriter);
			printwriter.flush();
			return bytearrayoutputstream.toString();
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}
		return null;
	}

	/**
	 * Null for a top-level application. Otherwise returns the object name under which the parent's
	 * J2EEApplication bean is registered.
	 */
	public final ObjectName getparentApplication() {
		if (parent == null)
			return null;
		try {
			J2EEApplication j2eeapplication = new J2EEApplication(parent, parent.name);
			return j2eeapplication.getObjectName();
		} catch (MalformedObjectNameException malformedobjectnameexception) {
			malformedobjectnameexception.printStackTrace();
			throw new RuntimeException(malformedobjectnameexception.getMessage());
		}
	}

	public Set getUsers() {
		HashSet hashset = new HashSet();
		XMLServerConfig xmlserverconfig = (XMLServerConfig) config;
		UserManager stop = xmlserverconfig.getParentUserManager();
		// The walk stops before the parent's user manager, so only this application's own managers
		// are listed.
		for (UserManager usermanager = xmlserverconfig
				.getUserManager(); usermanager != null && usermanager != stop; usermanager = usermanager
						.getParent()) {
			int userCount = usermanager.getUserCount();
			// Each manager's users are fetched as one page from 0 to its user count. The HashSet
			// merges entries that its element class considers equal.
			List list = usermanager.getUsers(0, userCount);
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				User user = (User) iterator.next();
				hashset.add(
						new oracle.oc4j.admin.management.shared.User(user.getName(), user.getDescription()));
			}

		}

		return hashset;
	}

	/**
	 * Requires a user manager on this application's config. createUser may return null; the
	 * description is then skipped, but the store still runs. Any failure, including a store error,
	 * becomes JMXRuntimeException.
	 */
	public void addUser(String username, String password, String description) {
		XMLServerConfig xmlserverconfig = (XMLServerConfig) config;
		UserManager usermanager = xmlserverconfig.getUserManager();
		if (usermanager == null)
			throw new UnsupportedOperationException("User Manager not defined for this application");
		try {
			User user = usermanager.createUser(username, password);
			if (description != null && user != null)
				user.setDescription(description);
			// Only JAZN and XML user managers are written back. Changes to other managers are not
			// persisted here.
			if (usermanager instanceof JAZNUserManager)
				((JAZNUserManager) usermanager).store();
			else if (usermanager instanceof XMLUserManager)
				((XMLUserManager) usermanager).storeToURL();
		} catch (Exception exception) {
			throw new JMXRuntimeException(exception, exception.getMessage());
		}
	}

	/**
	 * A missing user throws JMXRuntimeException inside the try, and the catch wraps it in another
	 * JMXRuntimeException.
	 */
	public void removeUser(String username) {
		XMLServerConfig xmlserverconfig = (XMLServerConfig) config;
		UserManager usermanager = xmlserverconfig.getUserManager();
		if (usermanager == null)
			throw new UnsupportedOperationException("User Manager not defined for this application");
		try {
			User user = usermanager.getUser(username);
			if (user == null)
				throw new JMXRuntimeException("User named: " + username + " does not exist.");
			usermanager.remove(user);
			if (usermanager instanceof JAZNUserManager)
				((JAZNUserManager) usermanager).store();
			else if (usermanager instanceof XMLUserManager)
				((XMLUserManager) usermanager).storeToURL();
		} catch (Exception exception) {
			throw new JMXRuntimeException(exception, exception.getMessage());
		}
	}

	/**
	 * Collects the user's groups from each of this application's own managers that knows the user,
	 * stopping at the parent's manager like getUsers.
	 */
	public Set getGroupsForUser(String username) {
		HashSet hashset = new HashSet();
		XMLServerConfig xmlserverconfig = (XMLServerConfig) config;
		UserManager stop = xmlserverconfig.getParentUserManager();
		for (UserManager usermanager = xmlserverconfig
				.getUserManager(); usermanager != null && usermanager != stop; usermanager = usermanager
						.getParent()) {
			User user = usermanager.getUser(username);
			if (user != null) {
				Set set = user.getGroups();
				Iterator iterator = set.iterator();
				while (iterator.hasNext()) {
					Group group = (Group) iterator.next();
					hashset.add(
							new oracle.oc4j.admin.management.shared.Group(group.getName(), group.getDescription()));
				}
			}
		}

		return hashset;
	}

	/**
	 * Lists the groups of this application's own managers, one page per manager from 0 to its
	 * group count.
	 */
	public Set getGroups() {
		HashSet hashset = new HashSet();
		XMLServerConfig xmlserverconfig = (XMLServerConfig) config;
		UserManager stop = xmlserverconfig.getParentUserManager();
		for (UserManager usermanager = xmlserverconfig
				.getUserManager(); usermanager != null && usermanager != stop; usermanager = usermanager
						.getParent()) {
			int groupCount = usermanager.getGroupCount();
			List list = usermanager.getGroups(0, groupCount);
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				Group group = (Group) iterator.next();
				hashset.add(
						new oracle.oc4j.admin.management.shared.Group(group.getName(), group.getDescription()));
			}

		}

		return hashset;
	}

	/**
	 * A null description or a null group from createGroup skips the description. The store still
	 * runs.
	 */
	public void addGroup(String groupname, String description) {
		XMLServerConfig xmlserverconfig = (XMLServerConfig) config;
		UserManager usermanager = xmlserverconfig.getUserManager();
		if (usermanager == null)
			throw new UnsupportedOperationException("User Manager not defined for this application");
		try {
			Group group = usermanager.createGroup(groupname);
			if (description != null && group != null)
				group.setDescription(description);
			if (usermanager instanceof JAZNUserManager)
				((JAZNUserManager) usermanager).store();
			else if (usermanager instanceof XMLUserManager)
				((XMLUserManager) usermanager).storeToURL();
		} catch (Exception exception) {
			throw new JMXRuntimeException(exception, exception.getMessage());
		}
	}

	/**
	 * Same pattern as removeUser: a missing group is an error, and JAZN and XML managers are
	 * stored afterwards.
	 */
	public void removeGroup(String groupname) {
		XMLServerConfig xmlserverconfig = (XMLServerConfig) config;
		UserManager usermanager = xmlserverconfig.getUserManager();
		if (usermanager == null)
			throw new UnsupportedOperationException("User Manager not defined for this application");
		try {
			Group group = usermanager.getGroup(groupname);
			if (group == null)
				throw new JMXRuntimeException("Group named: " + groupname + " does not exist.");
			usermanager.remove(group);
			if (usermanager instanceof JAZNUserManager)
				((JAZNUserManager) usermanager).store();
			else if (usermanager instanceof XMLUserManager)
				((XMLUserManager) usermanager).storeToURL();
		} catch (Exception exception) {
			throw new JMXRuntimeException(exception, exception.getMessage());
		}
	}

	/**
	 * User and group must both exist in the same manager, the one on this application's config.
	 */
	public void addUserToGroup(String username, String groupname) {
		XMLServerConfig xmlserverconfig = (XMLServerConfig) config;
		UserManager usermanager = xmlserverconfig.getUserManager();
		if (usermanager == null)
			throw new UnsupportedOperationException("User Manager not defined for this application");
		try {
			User user = usermanager.getUser(username);
			if (user == null)
				throw new JMXRuntimeException("User named: " + username + " does not exist.");
			Group group = usermanager.getGroup(groupname);
			if (group == null)
				throw new JMXRuntimeException("Group named: " + groupname + " does not exist.");
			user.addToGroup(group);
			if (usermanager instanceof JAZNUserManager)
				((JAZNUserManager) usermanager).store();
			else if (usermanager instanceof XMLUserManager)
				((XMLUserManager) usermanager).storeToURL();
		} catch (Exception exception) {
			throw new JMXRuntimeException(exception, exception.getMessage());
		}
	}

	/**
	 * Mirrors addUserToGroup, removing the membership instead.
	 */
	public void removeUserFromGroup(String username, String groupname) {
		XMLServerConfig xmlserverconfig = (XMLServerConfig) config;
		UserManager usermanager = xmlserverconfig.getUserManager();
		if (usermanager == null)
			throw new UnsupportedOperationException("User Manager not defined for this application");
		try {
			User user = usermanager.getUser(username);
			if (user == null)
				throw new JMXRuntimeException("User named: " + username + " does not exist.");
			Group group = usermanager.getGroup(groupname);
			if (group == null)
				throw new JMXRuntimeException("Group named: " + groupname + " does not exist.");
			user.removeFromGroup(group);
			if (usermanager instanceof JAZNUserManager)
				((JAZNUserManager) usermanager).store();
			else if (usermanager instanceof XMLUserManager)
				((XMLUserManager) usermanager).storeToURL();
		} catch (Exception exception) {
			throw new JMXRuntimeException(exception, exception.getMessage());
		}
	}

	/**
	 * A missing group or no user manager is an error. The set comes straight from the group.
	 */
	public Set getPermissionsForGroup(String groupname) {
		XMLServerConfig xmlserverconfig = (XMLServerConfig) config;
		UserManager usermanager = xmlserverconfig.getUserManager();
		if (usermanager == null)
			throw new UnsupportedOperationException("User Manager not defined for this application");
		try {
			Group group = usermanager.getGroup(groupname);
			if (group == null)
				throw new JMXRuntimeException("Group named: " + groupname + " does not exist.");
			return group.getPermissions();
		} catch (Exception exception) {
			throw new JMXRuntimeException(exception, exception.getMessage());
		}
	}

	public void addPermissionToGroup(String permissionclass, String permissionname, String actions, String groupname) {
		XMLServerConfig xmlserverconfig = (XMLServerConfig) config;
		UserManager usermanager = xmlserverconfig.getUserManager();
		if (usermanager == null)
			throw new UnsupportedOperationException("User Manager not defined for this application");
		try {
			Group group = usermanager.getGroup(groupname);
			if (group == null)
				throw new JMXRuntimeException("Group named: " + groupname + " does not exist.");
			// Class.forName with one argument uses the loader of this class, not the beans loader,
			// so the permission class must be visible there.
			Class permissionClass = Class.forName(permissionclass);
			Class params[] = null;
			Object args[] = null;
			// Without actions the permission class must have a (String) constructor; with actions,
			// a (String, String) one. For example, FilePermission("/tmp", "read").
			if (actions == null) {
				params = new Class[1];
				params[0] = Class.forName("java.lang.String");
				args = new Object[1];
				args[0] = permissionname;
			} else {
				params = new Class[2];
				params[0] = Class.forName("java.lang.String");
				params[1] = Class.forName("java.lang.String");
				args = new Object[2];
				args[0] = permissionname;
				args[1] = actions;
			}
			// getConstructor finds public constructors only.
			Constructor constructor = permissionClass.getConstructor(params);
			Object permission = constructor.newInstance(args);
			group.addPermission((Permission) permission);
			if (usermanager instanceof JAZNUserManager)
				((JAZNUserManager) usermanager).store();
			else if (usermanager instanceof XMLUserManager)
				((XMLUserManager) usermanager).storeToURL();
		} catch (Exception exception) {
			throw new JMXRuntimeException(exception, exception.getMessage());
		}
	}

	public void removePermissionFromGroup(String permissionclass, String permissionname, String actions,
			String groupname) {
		XMLServerConfig xmlserverconfig = (XMLServerConfig) config;
		UserManager usermanager = xmlserverconfig.getUserManager();
		if (usermanager == null)
			throw new UnsupportedOperationException("User Manager not defined for this application");
		try {
			Group group = usermanager.getGroup(groupname);
			if (group == null)
				throw new JMXRuntimeException("Group named: " + groupname + " does not exist.");
			Class permissionClass = Class.forName(permissionclass);
			Class params[] = null;
			Object args[] = null;
			if (actions == null) {
				params = new Class[1];
				params[0] = Class.forName("java.lang.String");
				args = new Object[1];
				args[0] = permissionname;
			} else {
				params = new Class[2];
				params[0] = Class.forName("java.lang.String");
				params[1] = Class.forName("java.lang.String");
				args = new Object[2];
				args[0] = permissionname;
				args[1] = actions;
			}
			Constructor constructor = permissionClass.getConstructor(params);
			Object permission = constructor.newInstance(args);
			// An equal permission is constructed, so removal depends on the permission class's
			// equality.
			group.removePermission((Permission) permission);
			if (usermanager instanceof JAZNUserManager)
				((JAZNUserManager) usermanager).store();
			else if (usermanager instanceof XMLUserManager)
				((XMLUserManager) usermanager).storeToURL();
		} catch (Exception exception) {
			throw new JMXRuntimeException(exception, exception.getMessage());
		}
	}

	public final void start() {
		System.out.println("Starting application: " + getName());
		// Only the state value changes here; nothing is started or stopped.
		state_ = 1;
	}

	public final void stop() {
		System.out.println("Stopping application: " + getName());
		// 3 is the stopped value. start sets 1, which is also the initial value.
		state_ = 3;
	}

	public final void startRecursive() {
		System.out.println("StartRecursive application: " + getName());
		start();
	}

	/**
	 * Returns started, set at the end of postInit, not startTime, set at the start of setConfig.
	 */
	public final long getstartTime() {
		return started;
	}

	public final int getstate() {
		return state_;
	}

	/**
	 * Replaces any bean already registered under the module's name. The callback is the web config
	 * just added to webApplicationConfigs.
	 */
	private final void addWebModuleMBean(WebModuleCallBackIf webmodulecallbackif, String name) {
		MBeanServer mbeanserver = Oc4jMBeanServerFactory.getMBeanServer();
		oracle.oc4j.admin.management.mbeans.WebModule webmodule = new oracle.oc4j.admin.management.mbeans.WebModule(
				webmodulecallbackif, config.getName(), name);
		try {
			if (mbeanserver.isRegistered(webmodule.getObjectName()))
				mbeanserver.unregisterMBean(webmodule.getObjectName());
			mbeanserver.registerMBean(
					oracle.oc4j.admin.jmx.server.mbeans.model.ModelMBeanFactory.getModelMBean(webmodule),
					webmodule.getObjectName());
		} catch (MalformedObjectNameException malformedobjectnameexception) {
			malformedobjectnameexception.printStackTrace();
			throw new RuntimeException(malformedobjectnameexception.getMessage());
		} catch (MBeanRegistrationException mbeanregistrationexception) {
			mbeanregistrationexception.printStackTrace();
			throw new RuntimeException(mbeanregistrationexception.getMessage());
		} catch (InstanceAlreadyExistsException instancealreadyexistsexception) {
			instancealreadyexistsexception.printStackTrace();
			throw new RuntimeException(instancealreadyexistsexception.getMessage());
		} catch (InstanceNotFoundException instancenotfoundexception) {
			instancenotfoundexception.printStackTrace();
			throw new RuntimeException(instancenotfoundexception.getMessage());
		} catch (NotCompliantMBeanException notcompliantmbeanexception) {
			notcompliantmbeanexception.printStackTrace();
			throw new RuntimeException(notcompliantmbeanexception.getMessage());
		} catch (MBeanException mbeanexception) {
			mbeanexception.printStackTrace();
			throw new JMXRuntimeException(mbeanexception);
		}
		return;
	}

	/**
	 * A module bean built with a null callback only computes the object name. The other remove
	 * methods below use the same approach.
	 */
	private final void removeWebModuleMBean(String name) {
		MBeanServer mbeanserver = Oc4jMBeanServerFactory.getMBeanServer();
		oracle.oc4j.admin.management.mbeans.WebModule webmodule = new oracle.oc4j.admin.management.mbeans.WebModule(
				null, config.getName(), name);
		try {
			if (mbeanserver.isRegistered(webmodule.getObjectName()))
				mbeanserver.unregisterMBean(webmodule.getObjectName());
		} catch (MalformedObjectNameException malformedobjectnameexception) {
			malformedobjectnameexception.printStackTrace();
			throw new RuntimeException(malformedobjectnameexception.getMessage());
		} catch (MBeanRegistrationException mbeanregistrationexception) {
			mbeanregistrationexception.printStackTrace();
			throw new RuntimeException(mbeanregistrationexception.getMessage());
		} catch (InstanceNotFoundException instancenotfoundexception) {
			instancenotfoundexception.printStackTrace();
			throw new RuntimeException(instancenotfoundexception.getMessage());
		}
		return;
	}

	private final void removeAppClientModuleMBean(String name) {
		MBeanServer mbeanserver = Oc4jMBeanServerFactory.getMBeanServer();
		AppClientModule appclientmodule = new AppClientModule(null, config.getName(), name);
		try {
			if (mbeanserver.isRegistered(appclientmodule.getObjectName()))
				mbeanserver.unregisterMBean(appclientmodule.getObjectName());
		} catch (MalformedObjectNameException malformedobjectnameexception) {
			malformedobjectnameexception.printStackTrace();
			throw new RuntimeException(malformedobjectnameexception.getMessage());
		} catch (MBeanRegistrationException mbeanregistrationexception) {
			mbeanregistrationexception.printStackTrace();
			throw new RuntimeException(mbeanregistrationexception.getMessage());
		} catch (InstanceNotFoundException instancenotfoundexception) {
			instancenotfoundexception.printStackTrace();
			throw new RuntimeException(instancenotfoundexception.getMessage());
		}
		return;
	}

	/**
	 * A bean already under this name is removed through removeAppClientModuleMBean before the new
	 * one registers.
	 */
	private final void addAppClientModuleMBean(AppClientModuleCallBackIf appclientmodulecallbackif,
			String name) {
		MBeanServer mbeanserver = Oc4jMBeanServerFactory.getMBeanServer();
		AppClientModule appclientmodule = new AppClientModule(appclientmodulecallbackif, config.getName(), name);
		try {
			if (mbeanserver.isRegistered(appclientmodule.getObjectName()))
				removeAppClientModuleMBean(name);
			mbeanserver.registerMBean(
					oracle.oc4j.admin.jmx.server.mbeans.model.ModelMBeanFactory.getModelMBean(appclientmodule),
					appclientmodule.getObjectName());
		} catch (MalformedObjectNameException malformedobjectnameexception) {
			malformedobjectnameexception.printStackTrace();
			throw new RuntimeException(malformedobjectnameexception.getMessage());
		} catch (MBeanRegistrationException mbeanregistrationexception) {
			mbeanregistrationexception.printStackTrace();
			throw new RuntimeException(mbeanregistrationexception.getMessage());
		} catch (InstanceAlreadyExistsException instancealreadyexistsexception) {
			instancealreadyexistsexception.printStackTrace();
			throw new RuntimeException(instancealreadyexistsexception.getMessage());
		} catch (NotCompliantMBeanException notcompliantmbeanexception) {
			notcompliantmbeanexception.printStackTrace();
			throw new RuntimeException(notcompliantmbeanexception.getMessage());
		} catch (MBeanException mbeanexception) {
			mbeanexception.printStackTrace();
			throw new JMXRuntimeException(mbeanexception);
		}
		return;
	}

	/**
	 * Registers under the archive's name, quoted for use in an object name. When the archive
	 * cannot be read, the error is printed and a bean with no callback is registered under the
	 * application's name.
	 */
	private final void addAppClientModuleMBean(ClientModule clientmodule,
			ApplicationConfig applicationconfig) {
		String path = clientmodule.getPath();
		path = XMLUtils.encode(path);
		ApplicationClientArchive applicationclientarchive = null;
		try {
			applicationclientarchive = applicationconfig.getClientArchive(clientmodule.getPath(),
					getBeansClassLoader());
		} catch (InstantiationException instantiationexception) {
			instantiationexception.printStackTrace();
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}
		if (applicationclientarchive == null) {
			addAppClientModuleMBean(((AppClientModuleCallBackIf) (applicationclientarchive)),
					getConfig().getName());
		} else {
			String moduleName = applicationclientarchive.getName();
			if (moduleName.endsWith(".jar")) {
				int end = path.lastIndexOf('.');
				moduleName = moduleName.substring(0, end);
			}
			moduleName = ObjectNameUtil.quote(moduleName);
			addAppClientModuleMBean(applicationclientarchive, moduleName);
		}
	}

	/**
	 * A bean already under this name is unregistered first, through
	 * removeResourceAdapterModuleMBean.
	 */
	private final void addResourceAdapterModuleMBean(ResourceAdapterModuleCallBackIf resourceadaptermodulecallbackif,
			String name) {
		MBeanServer mbeanserver = Oc4jMBeanServerFactory.getMBeanServer();
		ResourceAdapterModule resourceadaptermodule = new ResourceAdapterModule(resourceadaptermodulecallbackif,
				config.getName(), name);
		try {
			if (mbeanserver.isRegistered(resourceadaptermodule.getObjectName()))
				removeResourceAdapterModuleMBean(name);
			mbeanserver.registerMBean(
					oracle.oc4j.admin.jmx.server.mbeans.model.ModelMBeanFactory.getModelMBean(resourceadaptermodule),
					resourceadaptermodule.getObjectName());
		} catch (MalformedObjectNameException malformedobjectnameexception) {
			malformedobjectnameexception.printStackTrace();
			throw new RuntimeException(malformedobjectnameexception.getMessage());
		} catch (MBeanRegistrationException mbeanregistrationexception) {
			mbeanregistrationexception.printStackTrace();
			throw new RuntimeException(mbeanregistrationexception.getMessage());
		} catch (InstanceAlreadyExistsException instancealreadyexistsexception) {
			instancealreadyexistsexception.printStackTrace();
			throw new RuntimeException(instancealreadyexistsexception.getMessage());
		} catch (NotCompliantMBeanException notcompliantmbeanexception) {
			notcompliantmbeanexception.printStackTrace();
			throw new RuntimeException(notcompliantmbeanexception.getMessage());
		} catch (MBeanException mbeanexception) {
			mbeanexception.printStackTrace();
			throw new JMXRuntimeException(mbeanexception);
		}
		return;
	}

	private final void removeResourceAdapterModuleMBean(String name) {
		removeResourceAdapterModuleMBean(name, config.getName());
		return;
	}

	/**
	 * Static form for callers without an instance. Does nothing when no such bean is registered.
	 */
	public static void removeResourceAdapterModuleMBean(String name, String appName) {
		try {
			MBeanServer mbeanserver = Oc4jMBeanServerFactory.getMBeanServer();
			ResourceAdapterModule resourceadaptermodule = new ResourceAdapterModule(null, appName, name);
			if (mbeanserver.isRegistered(resourceadaptermodule.getObjectName()))
				mbeanserver.unregisterMBean(resourceadaptermodule.getObjectName());
		} catch (MalformedObjectNameException malformedobjectnameexception) {
			malformedobjectnameexception.printStackTrace();
			throw new RuntimeException(malformedobjectnameexception.getMessage());
		} catch (InstanceNotFoundException instancenotfoundexception) {
			instancenotfoundexception.printStackTrace();
			throw new RuntimeException(instancenotfoundexception.getMessage());
		} catch (MBeanRegistrationException mbeanregistrationexception) {
			mbeanregistrationexception.printStackTrace();
			throw new RuntimeException(mbeanregistrationexception.getMessage());
		}
		return;
	}

	private final void removeAllResourceAdapterModuleMBeans() {
		try {
			MBeanServer mbeanserver = Oc4jMBeanServerFactory.getMBeanServer();
			String appName = config.getName();
			String j2eeServerName = "standalone";
			String domain = "oc4j";
			// Matches every resource adapter module of this application under J2EEServer
			// "standalone" in domain "oc4j".
			ObjectName objectname = new ObjectName(domain + ":" + "j2eeType" + "=" + "ResourceAdapterModule" + ","
					+ "J2EEApplication" + "=" + appName + "," + "J2EEServer" + "=" + j2eeServerName + "," + "*");
			Set set = mbeanserver.queryNames(objectname, null);
			for (Iterator iterator = set.iterator(); iterator.hasNext();) {
				ObjectName child = (ObjectName) iterator.next();
				mbeanserver.unregisterMBean(child);
			}

		} catch (MalformedObjectNameException malformedobjectnameexception) {
			malformedobjectnameexception.printStackTrace();
			throw new RuntimeException(malformedobjectnameexception.getMessage());
		} catch (InstanceNotFoundException instancenotfoundexception) {
			instancenotfoundexception.printStackTrace();
			throw new RuntimeException(instancenotfoundexception.getMessage());
		} catch (MBeanRegistrationException mbeanregistrationexception) {
			mbeanregistrationexception.printStackTrace();
			throw new RuntimeException(mbeanregistrationexception.getMessage());
		}
	}

	/**
	 * The connector archive itself is the callback, registered under the module's name.
	 */
	private final void addResourceAdapterModuleMBean(ConnectorArchive connectorarchive,
			ConnectorModule connectormodule) {
		String name = connectormodule.getName();
		addResourceAdapterModuleMBean(((ResourceAdapterModuleCallBackIf) (connectorarchive)),
				name);
		return;
	}

	/**
	 * The mail session's location names the bean, and a bean already under that name is replaced.
	 */
	private void addJavaMailResourceMBean(JavaMailResourceCallBackIf javamailresourcecallbackif) {
		MBeanServer mbeanserver = Oc4jMBeanServerFactory.getMBeanServer();
		String name = javamailresourcecallbackif.getLocation();
		JavaMailResource javamailresource = new JavaMailResource(javamailresourcecallbackif, name,
				getConfig().getName());
		try {
			if (mbeanserver.isRegistered(javamailresource.getObjectName()))
				removeJavaMailResourceMBean(name);
			mbeanserver.registerMBean(
					oracle.oc4j.admin.jmx.server.mbeans.model.ModelMBeanFactory.getModelMBean(javamailresource),
					javamailresource.getObjectName());
		} catch (MalformedObjectNameException malformedobjectnameexception) {
			malformedobjectnameexception.printStackTrace();
			throw new RuntimeException(malformedobjectnameexception.getMessage());
		} catch (MBeanRegistrationException mbeanregistrationexception) {
			mbeanregistrationexception.printStackTrace();
			throw new RuntimeException(mbeanregistrationexception.getMessage());
		} catch (InstanceAlreadyExistsException instancealreadyexistsexception) {
			instancealreadyexistsexception.printStackTrace();
			throw new RuntimeException(instancealreadyexistsexception.getMessage());
		} catch (NotCompliantMBeanException notcompliantmbeanexception) {
			notcompliantmbeanexception.printStackTrace();
			throw new RuntimeException(notcompliantmbeanexception.getMessage());
		} catch (MBeanException mbeanexception) {
			mbeanexception.printStackTrace();
			throw new JMXRuntimeException(mbeanexception);
		}
		return;
	}

	private void removeJavaMailResourceMBean(String name) {
		try {
			JavaMailResource javamailresource = new JavaMailResource(null, name, getConfig().getName());
			ObjectName objectname = javamailresource.getObjectName();
			MBeanServer mbeanserver = Oc4jMBeanServerFactory.getMBeanServer();
			if (mbeanserver.isRegistered(objectname))
				mbeanserver.unregisterMBean(objectname);
		} catch (MalformedObjectNameException malformedobjectnameexception) {
			malformedobjectnameexception.printStackTrace();
			throw new RuntimeException(malformedobjectnameexception.getMessage());
		} catch (InstanceNotFoundException instancenotfoundexception) {
			instancenotfoundexception.printStackTrace();
			throw new RuntimeException(instancenotfoundexception.getMessage());
		} catch (MBeanRegistrationException mbeanregistrationexception) {
			mbeanregistrationexception.printStackTrace();
			throw new RuntimeException(mbeanregistrationexception.getMessage());
		}
	}

	public void removeAllJavaMailResourceMBeans() {
		try {
			MBeanServer mbeanserver = Oc4jMBeanServerFactory.getMBeanServer();
			ObjectName objectname = new ObjectName("oc4j:j2eeType=JavaMailResource,J2EEApplication="
					+ getConfig().getName() + ",J2EEServer=" + "standalone" + "," + "*");
			Set set = mbeanserver.queryNames(objectname, null);
			for (Iterator iterator = set.iterator(); iterator.hasNext();) {
				ObjectName child = (ObjectName) iterator.next();
				if (mbeanserver.isRegistered(child))
					mbeanserver.unregisterMBean(child);
			}

		} catch (MalformedObjectNameException malformedobjectnameexception) {
			malformedobjectnameexception.printStackTrace();
			throw new RuntimeException(malformedobjectnameexception.getMessage());
		} catch (InstanceNotFoundException instancenotfoundexception) {
			instancenotfoundexception.printStackTrace();
			throw new RuntimeException(instancenotfoundexception.getMessage());
		} catch (MBeanRegistrationException mbeanregistrationexception) {
			mbeanregistrationexception.printStackTrace();
			throw new RuntimeException(mbeanregistrationexception.getMessage());
		}
	}

	/**
	 * Builds a DataSourceConfig from the attribute map and hands it to the archive. An IO error
	 * becomes JMXRuntimeException.
	 */
	public final void addDataSource(Map map) {
		DataSourceConfig datasourceconfig = new DataSourceConfig(map);
		EnterpriseArchive enterprisearchive = (EnterpriseArchive) config;
		try {
			enterprisearchive.addDataSource(datasourceconfig);
		} catch (IOException ioexception) {
			throw new JMXRuntimeException(ioexception);
		}
		return;
	}

	public final void removeDataSource(String location) {
		EnterpriseArchive enterprisearchive = (EnterpriseArchive) config;
		List list = enterprisearchive.getDataSourceConfigs();
		String xaLocation = null;
		String ejbLocation = null;
		String pooledLocation = null;
		for (int i = 0; i < list.size(); i++) {
			DataSourceConfig datasourceconfig = (DataSourceConfig) list.get(i);
			// Only the first config with this location is used. Its ejb, pooled and xa locations
			// are removed before the location itself.
			if (location != null && location.equals(datasourceconfig.getLocation())) {
				xaLocation = datasourceconfig.getXALocation();
				ejbLocation = datasourceconfig.getEJBLocation();
				pooledLocation = datasourceconfig.getPooledLocation();
				break;
			}
		}

		try {
			if (ejbLocation != null) {
				enterprisearchive.removeDataSource(ejbLocation);
			}
			if (pooledLocation != null) {
				enterprisearchive.removeDataSource(pooledLocation);
			}
			if (xaLocation != null) {
				enterprisearchive.removeDataSource(xaLocation);
			}
			// The location itself is removed even when no config matched.
			enterprisearchive.removeDataSource(location);
		} catch (IOException ioexception) {
			throw new JMXRuntimeException(ioexception);
		}
		return;
	}

	public void addMailSession(String location, Properties properties) {
		MailSessionInfo mailsessioninfo = new MailSessionInfo(location, properties);
		try {
			// The change is persisted first, then every mail session is rebound from the updated
			// config.
			config.addMailSession(mailsessioninfo);
			((ServerComponent) config).storeDeployment();
			setMailSessions(config.getMailSessions());
		} catch (Exception exception) {
			throw new JMXRuntimeException(exception);
		}
		return;
	}

	/**
	 * Same order as addMailSession: change the config, store it, then rebind every session.
	 */
	public void removeMailSession(String location) {
		try {
			config.removeMailSession(location);
			((ServerComponent) config).storeDeployment();
			setMailSessions(config.getMailSessions());
		} catch (Exception exception) {
			throw new JMXRuntimeException(exception);
		}
		return;
	}

	public String getejbClassLoaderPath() {
		return getFullPath(getBeansClassLoader());
	}

	private String getFullPath(ClassLoader classloader) {
		StringBuffer stringbuffer = new StringBuffer();
		// Loader descriptions are joined child first, with no separator.
		for (; classloader != null; classloader = classloader.getParent())
			stringbuffer.append(classloader.toString());

		return stringbuffer.toString();
	}

	public byte[] getiiopStubs() throws IOException {
		try {
			Context deploymentContext = ((EnterpriseArchive) config).getDeploymentContext();
			// The stubs are read from "_iiopClient.jar" in the deployment context. A missing entry
			// becomes FileNotFoundException.
			byte clientJarBytes[] = (byte[]) deploymentContext.lookup("_iiopClient.jar");
			return clientJarBytes;
		} catch (NameNotFoundException namenotfoundexception) {
			throw new FileNotFoundException(
					"IIOP client stubs jar file not found. " + namenotfoundexception.getMessage());
		} catch (Exception exception) {
			throw new JMXRuntimeException(exception);
		}
	}

	/**
	 * Registers the MBeans that the application descriptor declares. Entries without an object
	 * name or class are skipped. Each class is loaded with the beans loader and built through its
	 * public no-argument constructor.
	 */
	private void registerApplicationMBeans() {
		List list = getConfig().getJMXMBeans();
		if (list != null) {
			Iterator iterator = list.iterator();
			MBeanServer mbeanserver = Oc4jMBeanServerFactory.getMBeanServer();
			while (iterator.hasNext())  {
				JMXMBeanDescriptor jmxmbeandescriptor = (JMXMBeanDescriptor) iterator.next();
				if (jmxmbeandescriptor.getObjectName() != null && jmxmbeandescriptor.getClassName() != null)
					try {
						Class mbeanClass = Class.forName(jmxmbeandescriptor.getClassName(), true,
								getBeansClassLoader());
						Constructor constructor = mbeanClass.getConstructor(null);
						Object mbean = constructor.newInstance(null);
						String appDomainName = getConfig().getName();
						String objName = jmxmbeandescriptor.getObjectName();
						ObjectName parsedName = new ObjectName(objName);
						// The ':' always exists here, because ObjectName parsing above rejects a
						// name without a domain part.
						int domainLessIndex = objName.indexOf(':');
						// Any domain other than "default" is replaced by the application name. For
						// example, "foo:type=X" in "shop" becomes "shop:type=X", while
						// "default:type=X" is kept.
						if (!"default".equals(parsedName.getDomain()))
							objName = appDomainName + objName.substring(domainLessIndex);
						ObjectName objectname = new ObjectName(objName);
						// Beans that provide a model are registered as their model MBean instead.
						if (mbean instanceof ModelMBeanProvider)
							mbean = ModelMBeanFactory.getModelMBean((ModelMBeanProvider) mbean);
						// Re-registration replaces an existing bean. A failure for one bean is
						// printed, and the others are still registered.
						if (mbeanserver.isRegistered(objectname))
							mbeanserver.unregisterMBean(objectname);
						mbeanserver.registerMBean(mbean, objectname);
					} catch (Throwable throwable) {
						System.out.println("Error while registering MBean named: "
								+ jmxmbeandescriptor.getObjectName() + " whose implementation class is: "
								+ jmxmbeandescriptor.getClassName());
						throwable.printStackTrace();
					}
			}
		}
	}

	public final String getarchivePath() {
		// Requires a config; a missing archive URL returns null.
		if (config == null) {
			throw new JMXRuntimeException("Application instance not configured");
		} else {
			java.net.URL url = config.getArchiveURL();
			if (url == null)
				return null;
			else
				return url.getPath();
		}
	}

	/**
	 * Same rules as getarchivePath, applied to the packaged URL.
	 */
	public final String getapplicationRootDirectoryPath() {
		if (config == null) {
			throw new JMXRuntimeException("Application instance not configured");
		} else {
			java.net.URL url = config.getPackagedURL();
			if (url == null)
				return null;
			else
				return url.getPath();
		}
	}

	public void setApplicationConfigReference(ApplicationConfigReference applicationconfigreference) {
		_applicationConfigReference = applicationconfigreference;
	}

	public ApplicationConfigReference getApplicationConfigReference() {
		return _applicationConfigReference;
	}

	/**
	 * Used only by sendNotification, which initHttp calls.
	 */
	public void setNotifier(Notifier notifier) {
		_notifier = notifier;
	}

	private void sendNotification(String msg) {
		if (_notifier != null)
			_notifier.sendNotification(msg);
	}

	public void setWebApplications(Map map) {
		webApplications = map;
	}

	public Map getWebApplications() {
		return webApplications;
	}

	public Map getWebApplicationConfigs() {
		return webApplicationConfigs;
	}

	/**
	 * Type 2 makes postInit take the parent's user manager.
	 */
	protected int userDelegationType;
	private String name;
	protected Application parent;
	protected ApplicationConfig config;
	protected ApplicationServer server;
	protected Map webApplications;
	protected String webApplicationConfigsLock;
	/**
	 * Web descriptors collected by initHttp and consumed by compileHttp.
	 */
	protected Collection configs;
	/**
	 * Web configs by module name. Added entries register web module MBeans through the listener.
	 */
	protected NotifyingMap webApplicationConfigs;
	protected EJBContainer ejbContainer;
	protected boolean destroyed;
	protected ApplicationContext context;
	/**
	 * URL to DynamicClassLoaderContext. preInit and flushDynamicLoaders clear it.
	 */
	protected Map dynamicLoaders = new HashMap();
	protected Object dataSourceContainersLock = new Object();
	/**
	 * Connection containers by name and isolation level, guarded by dataSourceContainersLock.
	 */
	protected List dataSourceContainers;
	protected DataSource defaultUserDataSource;
	protected DataSourceConfig defaultUserDataSourceConfig;
	protected OrionCMTDataSource defaultCMTDataSource;
	protected DataSourceConfig defaultCMTDataSourceConfig;
	/**
	 * Locations bound by initDataSource, which the next initDataSources unbinds.
	 */
	protected List activeDataSourceLocations;
	protected boolean secure;
	/**
	 * Location to non-JTA JNDI name. A Hashtable, so each of its methods is synchronized.
	 */
	private Hashtable nonJTAMap;
	PermissionCollection permissions;
	protected List mailSessions;
	/**
	 * Set true only when setConfig finishes. isInitialized reads startTime instead.
	 */
	protected boolean initialized;
	/**
	 * Running clients by module path, filled by startClient.
	 */
	protected Map clients;
	protected List children;
	protected List dataSourceConfigs;
	protected ClassLoader libraryClassLoader;
	protected URL libraryURLs[];
	private Object deployedJEMApplication;
	private long started;
	/**
	 * Loaded in preInit, then started and cleared in postInit.
	 */
	private List connectorArchives;
	/**
	 * Started adapters, read by getConnectorArchive and destroy.
	 */
	private List activeConnectorArchives;
	private boolean removeWebModuleTempDirectory_ = false;
	/**
	 * Names of jars outside the client modules already approved by getJar's manifest check.
	 */
	private List verifiedClientFriendJars;
	public static final boolean SHARE_CLASSES = SystemUtils.getSystemBoolean("share.classes", false);
	private static DatabaseSchema defaultSchema;
	private static NounIntf j2eeNoun = null;
	/**
	 * Filled by initResourceProviders and searched in order by getProvider.
	 */
	public ResourceProvider resourceProviders[];
	/**
	 * Name to object for everything added through addResource.
	 */
	public Map resources;
	/**
	 * 1 after start and initially, 3 after stop.
	 */
	private int state_ = 1;
	protected ApplicationConfigReference _applicationConfigReference = null;
	private boolean jndiClusteringEnabled;
	private NamespaceAccessController m_namespaceAccessController;
	private Notifier _notifier = null;
	protected NounIntf appNoun = null;

	/**
	 * An inner, non-static class, so each listener registers beans for its own Application.
	 */
	class WebModuleCollectionModificationListener implements CollectionModificationListener {

		public final void notifyRemove(CollectionModificationEvent collectionmodificationevent) {
		}

		/**
		 * Every new entry in webApplicationConfigs registers a web module MBean for it. Removals
		 * do nothing.
		 */
		public final void notifyAdd(CollectionModificationEvent collectionmodificationevent) {
			// The key is the module name. The value is the web config, which also serves as the
			// MBean's callback.
			String name = (String) collectionmodificationevent.getKey();
			WebModuleCallBackIf webmodulecallbackif = (WebModuleCallBackIf) collectionmodificationevent
					.getValue();
			addWebModuleMBean(webmodulecallbackif, name);
		}
	}

	public void setRoutingId(String routingId) {
		// An empty id is treated as null. Only a real change is stored and, under OPMN, reported
		// to the monitor.
		if (routingId != null && routingId.equals(""))
			routingId = null;

		String oldId = this._applicationConfigReference.getRoutingId();

		// For example, old "r1" and new "" give null, which counts as a change. Old null and new
		// "" also give null, which does not.
		if ((oldId != null && !oldId.equals(routingId)) || (oldId == null && routingId != null)) {
			this._applicationConfigReference.setRoutingId(routingId);

			try {
				// A failed store is printed, but the monitor is still notified.
				this.server.config.store();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}

			// When getOPMNEnabled is true, the monitor gets the application name with the old and
			// new ids, then a context-roots change.
			if (OC4JServer.getOPMNEnabled()) {
				OC4JMonitorThread.changeAppRoutingId(this.name, oldId, routingId);

				OC4JMonitorThread.contextRootsChanged();
			}
		}
	}

	public String getRoutingId() {
		return this._applicationConfigReference.getRoutingId();
	}

}
