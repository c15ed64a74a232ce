package com.dorbevel.server;

import com.dorbevel.security.User;
import com.dorbevel.server.administration.RemoteData;
import com.dorbevel.server.deployment.ClientModule;
import com.dorbevel.server.deployment.ConnectorModule;
import com.dorbevel.server.deployment.ResourceProvider;
import com.dorbevel.server.ejb.DataSourceConnection;
import com.dorbevel.server.ejb.DataSourceConnectionContainer;
import com.dorbevel.server.ejb.EJBContainer;
import com.dorbevel.server.ejb.persistence.PersistenceUnitManager;
import com.dorbevel.server.http.HttpApplication;
import com.dorbevel.server.http.HttpSite;
import com.dorbevel.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.management.MBeanException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.resource.ResourceException;
import javax.sql.DataSource;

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

/**
 * The part of an Application that depends on whether it is running. Application keeps one state
 * object and forwards its class loader, connector, data source and web application calls to it;
 * ApplicationStateRunning does the work, ApplicationStateStopped refuses or answers empty.
 * The data sources looked up through the application and the class data served to application
 * clients are handled here, the same way for every state.
 *
 * @see ApplicationStateRunning
 * @see ApplicationStateStopped
 */
public abstract class ApplicationState
{
    /**
     * Suffix of the non-transactional (pooled) location that an emulated data source with an
     * ejb-location gets next to its location.
     */
    private static final String NON_TX_SUFFIX = "_non_tx";

    protected final Application application;
    protected final ApplicationServer server;
    protected final Application parent;

    /**
     * What this state hands over to the next one; it may be null.
     */
    protected DataSharedBetweenStates sharedData;

    /**
     * The loader the application loader delegates to: the parent application's loader, or the
     * server library loader for a root application.
     */
    protected ClassLoader parentClassLoader;

    /**
     * Data source containers already handed out, keyed by location and isolation level.
     */
    private Map dataSourceContainers;

    protected ApplicationState(Application application)
    {
        this.application = application;
        this.server = application.getServer();
        this.parent = application.getParent();
    }

    DataSharedBetweenStates getSharedData()
    {
        return sharedData;
    }

    ClassLoader getParentClassLoader()
    {
        if (parentClassLoader == null)
        {
            if (parent != null)
                parentClassLoader = parent.getClassLoader();
            else if (server != null)
                parentClassLoader = server.getLibraryClassLoader();
        }
        return parentClassLoader;
    }

    public PersistenceUnitManager getPersistenceUnitManager()
    {
        return null;
    }

    /**
     * The location to use for connections that take no part in the JTA transaction. Native data
     * sources and managed data sources with a local tx-level are not enlisted, so their own
     * location is returned. An emulated data source is answered with its non-transactional
     * location when one is bound. Null means there is no non-JTA variant; a null or empty name
     * stands for the default data source.
     */
    String getNonJtaJNDIName(String dsName)
    {
        if ((dsName == null) || (dsName.length() == 0))
        {
            dsName = application.getDefaultDataSourceJNDILocation();
            if (dsName.length() == 0)
                return null;
        }

        if (application.getNativeDataSourceConfigForJNDILocation(dsName) != null)
            return dsName;

        ManagedDataSourceConfig managed = application.getManagedDataSourceConfigForJNDILocation(dsName);
        if (managed != null)
        {
            if (ManagedDataSourceConfig.TX_LEVEL_ATTRIBUTE_VALUE_LOCAL.equals(managed.getTxLevel()))
                return dsName;
            return null;
        }

        String nonTxName = dsName + NON_TX_SUFFIX;
        try
        {
            if (application.getContext().lookup(nonTxName) != null)
                return nonTxName;
        }
        catch (NamingException e)
        {
        }
        return null;
    }

    /**
     * Looks the data source up in the application context and wraps it for the EJB persistence
     * code. One container is kept per location and isolation level; an isolation level other
     * than DataSourceConnection.ISOLATION_DEFAULT is applied to the transactional connections.
     */
    synchronized DataSourceConnectionContainer getDataSourceContainer(String initialName, int isolationLevel)
        throws InstantiationException
    {
        if (initialName == null)
            throw new InstantiationException("No DataSource location given");

        String key = initialName + "#" + isolationLevel;
        if (dataSourceContainers != null)
        {
            DataSourceConnectionContainer container = (DataSourceConnectionContainer) dataSourceContainers.get(key);
            if (container != null)
                return container;
        }

        Object source;
        try
        {
            source = application.getContext().lookup(initialName);
        }
        catch (NameNotFoundException e)
        {
            throw new InstantiationException("No DataSource found at " + initialName);
        }
        catch (NamingException e)
        {
            throw new InstantiationException("Error looking up DataSource at " + initialName + ": " + e.getMessage());
        }

        if (source == null)
            throw new InstantiationException("No DataSource found at " + initialName);
        if (!(source instanceof DataSource))
            throw new InstantiationException("The object at " + initialName + " (" + source.getClass().getName()
                    + ") is not a DataSource");

        DataSourceConnectionContainer container = new DataSourceConnectionContainer(server, initialName,
                isolationLevel, (DataSource) source, application.getLogger());
        container.setIsolationSet(isolationLevel != DataSourceConnection.ISOLATION_DEFAULT);

        if (dataSourceContainers == null)
            dataSourceContainers = new HashMap();
        dataSourceContainers.put(key, container);
        return container;
    }

    /**
     * Drops the data source containers handed out so far, releasing what they cache.
     */
    synchronized void removeDataSourceCache()
    {
        if (dataSourceContainers == null)
            return;
        for (Iterator i = dataSourceContainers.values().iterator(); i.hasNext(); )
        {
            ((DataSourceConnectionContainer) i.next()).removeUnusedCache(true);
        }
        dataSourceContainers = null;
    }

    /**
     * The bytes of a class as the application's loader sees it, for a client that loads its
     * classes from the server. Null when the loader does not have the class. When the client's
     * copy has the same time, to the second, only that time is sent back, without data.
     */
    RemoteData getClassData(String name, long requestLastModified) throws IOException
    {
        ClassLoader loader = getClassLoader();
        if ((loader == null) || (name == null) || (name.length() == 0))
            return null;

        String resource = name.endsWith(".class") ? name : name.replace('.', '/') + ".class";
        if (resource.startsWith("/"))
            resource = resource.substring(1);

        URL url = loader.getResource(resource);
        if (url == null)
            return null;

        URLConnection connection = url.openConnection();
        long lastModified = connection.getLastModified();

        if ((requestLastModified > 0L) && (lastModified > 0L)
                && (requestLastModified / 1000L == lastModified / 1000L))
        {
            connection.getInputStream().close();
            return new RemoteData(null, requestLastModified);
        }

        InputStream in = connection.getInputStream();
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0)
                out.write(buffer, 0, read);
            return new RemoteData(out.toByteArray(), lastModified);
        }
        finally
        {
            in.close();
        }
    }

    abstract void initializeApplication(ApplicationConfig config, Notifier notifier)
        throws InstantiationException;

    abstract void recordApplicationStartTime();

    abstract DeployedAdapter addConnector(ConnectorModule connectorModule, String moduleDeploymentPlan,
            Notifier notifier) throws InstantiationException;

    abstract HttpApplication getHttpApplication(String context, String nsname, boolean share, long timeout,
            boolean accessLog, HttpSite httpSite, boolean forceLoad) throws InstantiationException;

    abstract ClassLoader getClassLoader();

    abstract PolicyClassLoader getBeansClassLoader();

    abstract Application getParent();

    abstract EJBContainer getEJBContainer();

    abstract void flushDynamicLoaders();

    abstract String getejbClassLoaderPath();

    abstract byte[] getiiopStubs(ApplicationConfig applicationConfig) throws IOException;

    abstract boolean isInitialized();

    abstract long getstartTime();

    abstract DeployedAdapter getResourceAdapter(String name);

    abstract ResourceAdapterWrapper lookupResourceAdapter(String name) throws NamingException;

    abstract DeployedAdapter getActiveDeployedAdapter(String name);

    abstract List getActiveResourceAdapters();

    protected abstract void addActiveResourceAdapter(DeployedAdapter adapter);

    abstract ResourceProvider[] getResourceProviders();

    abstract ResourceProvider getProvider(String name);

    abstract Map getWebApplications();

    abstract void checkForComponentUpdates(String lock, Map webApplicationConfigs);

    /**
     * Starts an application client as the given user; only a running application has clients.
     */
    void launchClient(ClientModule client, User user) throws InstantiationException, IOException
    {
        throw new InstantiationException("Cannot start application-client " + client.getName()
                                         + ": the application is not running");
    }

    abstract void stopClients(Notifier notifier);

    abstract void clientsCleanUp(Logger logger);

    abstract void stopActiveRunningStateObjects(Logger logger);

    abstract void destroyActiveRunningStateObjects(Logger logger);

    abstract void destroyClassLoaders();

    abstract void initNativeDataSource(NativeDataSourceConfig config, boolean registerConfig)
        throws DataSourceException, MBeanException, DataSourceConfigException;

    abstract void initManagedDataSource(ManagedDataSourceConfig config, boolean registerConfig)
        throws DataSourceException, DataSourceConfigException;

    abstract void removeNativeDataSource(String dataSourceName) throws DataSourceException, MBeanException;

    abstract void removeManagedDataSource(String dataSourceName) throws DataSourceException, MBeanException;

    abstract void copyNativeDataSource(String dataSourceToCopy, String newJndiLocation, String newDataSourceName)
        throws DataSourceConfigException, DataSourceException, MBeanException;

    abstract void copyManagedDataSource(String dataSourceToCopy, String newJndiLocation, String newDataSourceName)
        throws DataSourceConfigException, DataSourceException;

    abstract void renameNativeDataSource(String dataSourceName, String newName)
        throws DataSourceConfigException, DataSourceException;

    abstract void renameManagedDataSource(String dataSourceName, String newName)
        throws DataSourceConfigException, DataSourceException;

    protected abstract void initDataSourceConnectionPool(ConnectionPoolConfig config, boolean registerConfig)
        throws DataSourceException;

    abstract void copyDataSourceConnectionPool(String connectionPoolToCopy, String newName, String newFactoryClass)
        throws DataSourceException, DataSourceConfigException, MBeanException, ResourceException;

    abstract void removeDataSourceConnectionPool(String name) throws DataSourceException, MBeanException;

    abstract DataSourceConnectionPool getDataSourceConnectionPool(String name);
}
