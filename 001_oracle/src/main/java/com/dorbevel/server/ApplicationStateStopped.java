/*
 * Stands in for an application that is stopped or has failed. Most operations refuse to run and
 * throw ApplicationStoppedException, whose message names the application, the state word and the
 * refused call. Lifecycle and cleanup hooks do nothing, and collection getters return null. Only
 * getClassLoader and getEJBContainer still give real results: the first resolves a parent loader,
 * and the second reads a container from data shared between states. The constructor stores the
 * application name and state word in static fields that the exception message reads later.
 */
package com.dorbevel.server;

import com.dorbevel.server.deployment.ConnectorModule;
import com.dorbevel.server.deployment.ResourceProvider;
import com.dorbevel.server.ejb.EJBContainer;
import com.dorbevel.server.http.HttpApplication;
import com.dorbevel.server.http.HttpSite;
import com.dorbevel.util.Logger;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Map;

import javax.management.MBeanException;
import javax.naming.NamingException;
import javax.resource.ResourceException;

import oracle.classloader.PolicyClassLoader;
import oracle.j2ee.connector.DeployedAdapter;
import oracle.j2ee.connector.ResourceAdapterWrapper;
import oracle.oc4j.admin.internal.Notifier;
import oracle.oc4j.sql.DataSourceConnectionPool;
import oracle.oc4j.sql.DataSourceException;
import oracle.oc4j.sql.config.ConnectionPoolConfig;
import oracle.oc4j.sql.config.DataSourceConfigException;
import oracle.oc4j.sql.config.ManagedDataSourceConfig;
import oracle.oc4j.sql.config.NativeDataSourceConfig;

public class ApplicationStateStopped extends ApplicationState {

    /**
     * Static, so it is shared by every instance; each constructor call overwrites it, and
     * exceptions from any instance report the most recently constructed application's name.
     */
    private static String applicationName;
    // indexed by state type; only the stopped and failed states are named
    private static final String[] statesString = {
            ""
            , ""
            , ""
            , "stopped"
            , "failed"
    };
    
    /**
     * State word picked from statesString by the constructor; like applicationName it is static
     * and holds the value from the latest construction.
     */
    private static String exceptionForState;

    /**
     * stateType indexes statesString, so it must be 0 to 4 or an ArrayIndexOutOfBoundsException is
     * thrown; 3 gives "stopped", 4 gives "failed", and 0 to 2 give an empty word.
     */
    ApplicationStateStopped(Application application
            , DataSharedBetweenStates sharedData
            , int stateType) throws ApplicationStoppedException {
        super(application);
        // Kept so getEJBContainer can still hand back the container held in the data shared
        // between states.
        this.sharedData = sharedData;
        ApplicationStateStopped.applicationName = application.getName();
        ApplicationStateStopped.exceptionForState = ApplicationStateStopped.statesString[stateType];
    }

    DeployedAdapter addConnector(ConnectorModule connectorModule, String moduleDeploymentPlan, Notifier notifier) {
        // Example: with application "shop" in state 3, a module named "m" yields the message
        // Application: shop is in stopped state. Method "addConnector(m)"cannot be accessed.
        throw new ApplicationStoppedException("\"addConnector(" + connectorModule.getName() + ")\"");
    }

    /**
     * The instance lock is taken before the throw, so this call still waits on other synchronized
     * callers of the same object.
     */
    synchronized HttpApplication getHttpApplication(String siteName
			, String webAppName
            , boolean children
            , long activation
            , boolean requiresDedicatedPort
            , HttpSite site
            , boolean init
            ) throws InstantiationException
    {
        // Each argument is concatenated via string conversion, so a null site or name appears as
        // the text null.
        throw new ApplicationStoppedException("\"getHttpApplication("
        		+ siteName + ", " + webAppName + ", " + children + ", " + activation + ", " + requiresDedicatedPort + ", "
        		+ site + ", " + init + ")\"");
    }

    PolicyClassLoader getBeansClassLoader() {
        throw new ApplicationStoppedException("\"getBeansClassLoader()\"");
    }

    public void initDataSource(DataSourceConfig config, PrintWriter out) throws InstantiationException {
        throw new ApplicationStoppedException("initDataSource(" + config + ", " + out + ")\"");
    }

    Application getParent() {
        throw new ApplicationStoppedException("\"getParent()\"");
    }

    synchronized void flushDynamicLoaders() {
        throw new ApplicationStoppedException("\"flushDynamicLoaders()\"");
    }

    ResourceAdapterWrapper lookupResourceAdapter(String raName) throws NamingException {
        throw new ApplicationStoppedException("\"lookupResourceAdapter(" + raName + ")\"");
    }

    ResourceProvider[] getResourceProviders() {
        // Returns null rather than an empty array, so callers must check for null before
        // iterating.
        return null;
    }

    DeployedAdapter getResourceAdapter(String raName) {
        throw new ApplicationStoppedException("\"getResourceAdapter(" + raName + ")\"");
    }

    DeployedAdapter getActiveDeployedAdapter(String name) {
    	throw new ApplicationStoppedException("\"getActiveDeployedAdapter(" + name + ")\"");
    	}
    
    List getActiveResourceAdapters() {
        // Returns null instead of a list; the same holds for getSubComponentList and
        // getWebApplications below.
        return null;
        }

    /**
     * This and the following hooks, through recordApplicationStartTime, have empty bodies: calling
     * them in this state changes nothing and throws nothing.
     */
    void destroyClassLoaders() {
    }

    void stopClients(Notifier notifier) {
    }

    void stopActiveRunningStateObjects(Logger logger) {
    }

    void clientsCleanUp(Logger logger) {
    }

    void destroyActiveRunningStateObjects(Logger logger) {
    }

    void initializeApplication(ApplicationConfig applicationConfig, Notifier notifier) {
    }

    void recordApplicationStartTime() {
    }

    public void flushCache() {
        throw new ApplicationStoppedException("\"flushCache()\"");
    }

    /**
     * Still works while stopped. It uses the parent application's loader when a parent exists and
     * otherwise the server's library loader. It throws InternalError if the chosen loader is null,
     * and caches the result in parentClassLoader before returning it.
     */
    ClassLoader getClassLoader() {
        if (this.parent != null) {
            // The parent's getClassLoader is called twice, once for the null check and once for
            // the assignment.
            if (this.parent.getClassLoader() == null) {
                throw new InternalError("Parent beans-loader was null");
            }
            this.parentClassLoader = this.parent.getClassLoader();
        } else {
            if (this.server.getLibraryClassLoader() == null) {
                throw new InternalError("Server library-loader was null");
            }
            this.parentClassLoader = this.server.getLibraryClassLoader();
        }
        return this.parentClassLoader;
    }

    ResourceProvider getProvider(String name) {
        throw new ApplicationStoppedException("\"getProvider(" + name + ")\"");
    }

    EJBContainer getEJBContainer() {
        // sharedData is whatever the constructor received, so a null argument there makes this
        // return null.
        if(sharedData != null) {
            return sharedData.getSharedEjbContainer();
        }
        return null;
    }

    /**
     * A stopped or failed application always reports itself as uninitialized, and getstartTime
     * reports zero.
     */
    boolean isInitialized() {
        return false;
    }

    final long getstartTime() {
        return 0;
    }

    byte[] getiiopStubs(ApplicationConfig applicationConfig) throws IOException {
        throw new ApplicationStoppedException("\"getiiopStubs(" + applicationConfig + ")\"");
    }

    String getejbClassLoaderPath() {
        throw new ApplicationStoppedException("\"getejbClassLoaderPath()\"");
    }

    public void postInit(ApplicationConfig applicationConfig) throws InstantiationException {
        // Unlike the other refusals, this message carries no quotes or argument list.
        throw new ApplicationStoppedException("postInit");
    }

    public List getSubComponentList() {
        return null;
    }

	Map getWebApplications() {
		return null;
	}

	/**
	 * Both the lock name and the map are included in the message through string conversion.
	 */
	void checkForComponentUpdates(String deploymentLock, Map deployedWebSiteApplications) {
		throw new ApplicationStoppedException("\"checkForComponentUpdates("
				+ deploymentLock + ", " + deployedWebSiteApplications + ")\"");
	}

	void initManagedDataSource(ManagedDataSourceConfig managedDataSourceConfig
            , boolean writeAppConfig)
            throws DataSourceException, DataSourceConfigException {
		throw new ApplicationStoppedException("\"initManagedDataSource(" + managedDataSourceConfig + ")\"");
		}

	void initNativeDataSource(NativeDataSourceConfig nativeDs
            , boolean writeAppConfig)
            throws DataSourceException, MBeanException, DataSourceConfigException {
		throw new ApplicationStoppedException("\"initNativeDataSource(" + nativeDs + ")\"");
	}

	void removeManagedDataSource(String dataSourceName)
    		throws DataSourceException, MBeanException {
    	throw new ApplicationStoppedException("\"removeManagedDataSource(" + dataSourceName + ")\"");
    }

	public void removeNativeDataSource(String dataSourceName)
    		throws DataSourceException, MBeanException {
    	throw new ApplicationStoppedException("\"removeNativeDataSource(" + dataSourceName + ")\"");
    	}

	void copyNativeDataSource(String dataSourceNameToCopy,
            String newDataSourceJndiLocation,
            String newDataSourceName) throws DataSourceConfigException,
            DataSourceException, MBeanException {

    	throw new ApplicationStoppedException("\"copyNativeDataSource(" + dataSourceNameToCopy
    			+ ", " + newDataSourceJndiLocation + ", " + newDataSourceName + ")\"");
    	}

	/**
	 * Protected, unlike most members here, yet it refuses the call the same way.
	 */
	protected void initDataSourceConnectionPool(ConnectionPoolConfig
            connPoolConfig, boolean updateApplicationConfig)
            throws DataSourceException {

		throw new ApplicationStoppedException("\"initDataSourceConnectionPool("
				+ connPoolConfig + ")\"");
	}

	public void copyDataSourceConnectionPool(String diffConnPoolToCopy,
            String connectionPoolName,
            String connectionPoolFactoryClass)
            throws DataSourceException, DataSourceConfigException,
            MBeanException, ResourceException {

		throw new ApplicationStoppedException("\"copyDataSourceConnectionPool("
				+ diffConnPoolToCopy + ", " + connectionPoolName + ", "
				+ connectionPoolFactoryClass + ")\"");
		}

	void copyManagedDataSource(String newDataSourceMetaLink,
            String newDataSourceJndiLocation,
            String newDataSourceName)throws DataSourceConfigException,
            DataSourceException {
    	throw new ApplicationStoppedException("\"copyManagedDataSourec(" + newDataSourceMetaLink
    			+ ", " + newDataSourceJndiLocation + ", " + newDataSourceName + ")\"");
    	}

	void removeDataSourceConnectionPool(String poolName) throws
			DataSourceException, MBeanException {
		throw new ApplicationStoppedException("\"removeDataSourceConnectionPool(" + poolName + ")\"");
		}

	void renameManagedDataSource(String dataSourceXmlLink, String name)
			throws DataSourceConfigException, DataSourceException {

		throw new ApplicationStoppedException("\"renameManagedDataSource("
				+ dataSourceXmlLink + ", " + name + ")\"");
	}

	void renameNativeDataSource(String dataSourceName, String newDataSourceName)
			throws DataSourceConfigException, DataSourceException {

		throw new ApplicationStoppedException("\"renameNativeDataSource("
				+ dataSourceName + ", " + newDataSourceName + ")\"");
	}

	DataSourceConnectionPool getDataSourceConnectionPool(
			String connectionPoolName) {

		throw new ApplicationStoppedException(
				"\"getDataSourceConnectionPool(" + connectionPoolName + ")\"");
	}

	/**
	 * Empty body: adding an adapter in this state is silently ignored rather than refused.
	 */
	protected void addActiveResourceAdapter(DeployedAdapter ra) {
	}


	/**
	 * Extends IllegalStateException, so it is unchecked and needs no throws clause; the methods
	 * above list it only for their checked exceptions.
	 */
	public static final class ApplicationStoppedException
            extends IllegalStateException {

        /**
         * The no-argument form leaves the message null and does not read the static state fields.
         */
        public ApplicationStoppedException() {
            super();
        }

        public ApplicationStoppedException(String msg) {
            // The application name and state word are read from the static fields when the
            // exception is created, so they reflect the latest constructed ApplicationStateStopped
            // rather than necessarily the instance that threw.
            super("Application: " + ApplicationStateStopped.applicationName + " is in "
                    + ApplicationStateStopped.exceptionForState
                    + " state. Method " + msg
                    + "cannot be accessed");
        }
    }

}
