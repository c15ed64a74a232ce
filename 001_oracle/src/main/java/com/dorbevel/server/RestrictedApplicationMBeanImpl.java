/*
 * Wraps one Application and answers each callback in one of two ways. It either passes the
 * arguments straight to the application's method of the same name, returning its result and
 * letting its exceptions through, or it throws an UnSupportedMBeanOperationException built by
 * unsupported. The lifecycle callbacks have empty bodies rather than refusals, so a start or stop
 * request completes without error and without effect. The only state is the final application
 * reference set at construction.
 */
package com.dorbevel.server;

import com.dorbevel.server.deployment.ResourceProviderDescriptor;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.management.MBeanException;
import javax.management.ObjectName;
import javax.resource.ResourceException;

import oracle.dms.instrument.NounIntf;
import oracle.j2ee.resourceprovider.ResourceProviderDetail;
import oracle.oc4j.admin.management.callbackinterfaces.J2EEApplicationCallBackIf;
import oracle.oc4j.admin.management.shared.SharedLibraryImport;
import oracle.oc4j.admin.management.shared.WebModule;
import oracle.oc4j.sql.DataSourceException;
import oracle.oc4j.sql.config.DataSourceConfigException;
import oracle.oc4j.sql.config.PropertyConfig;

/**
 * The J2EEApplication MBean callback of a root application (the system application, which has no
 * parent). Queries and the data source, user and shared library operations go to the
 * application. The operations that may refuse with UnSupportedMBeanOperationException (mail
 * sessions, routing id, resource providers, properties, renaming or copying data sources,
 * updating EJB modules and persisting configuration changes) always refuse, and the application
 * is neither started nor stopped through its MBean: the server depends on it while it runs.
 */
public class RestrictedApplicationMBeanImpl implements J2EEApplicationCallBackIf
{
    /**
     * Every query and allowed operation goes to this application. Nothing is cached here, so each
     * getter reflects the application's state at the time of the call.
     */
    private final Application application;

    /**
     * The application is stored as given. A null one would only show up as a NullPointerException
     * on the first forwarded call, or when a refusal message is built.
     */
    public RestrictedApplicationMBeanImpl(Application application)
    {
        this.application = application;
    }

    /**
     * Returns rather than throws, so each refusing method reads "throw unsupported(...)" and the
     * compiler sees it end there. The message holds the operation name and application.getName().
     */
    private UnSupportedMBeanOperationException unsupported(String operation)
    {
        return new UnSupportedMBeanOperationException("Operation " + operation
                + " is not supported for application " + application.getName());
    }

    /**
     * The application stays running; starting it through the MBean does nothing.
     */
    public void start()
    {
    }

    /**
     * Like start, an empty body: nothing is started, and no exception signals the refusal.
     */
    public void startRecursive()
    {
    }

    /**
     * The application cannot be stopped through the MBean; this does nothing.
     */
    public void stop()
    {
    }

    /**
     * The options are ignored; as with stop(), the call returns normally without touching the
     * application.
     */
    public void stop(Map options)
    {
    }

    /**
     * From here to getiiopStubs each getter only forwards to the application, so values and
     * exceptions, such as the IOException of getiiopStubs, come straight from it.
     */
    public long getstartTime()
    {
        return application.getstartTime();
    }

    public int getstate()
    {
        return application.getstate();
    }

    public String getdeploymentDescriptor()
    {
        return application.getdeploymentDescriptor();
    }

    public String getproprietaryDeploymentDescriptor()
    {
        return application.getproprietaryDeploymentDescriptor();
    }

    public String getcomponentClassification()
    {
        return application.getcomponentClassification();
    }

    public Set getUsers()
    {
        return application.getUsers();
    }

    public Set getGroups()
    {
        return application.getGroups();
    }

    public String getejbClassLoaderPath()
    {
        return application.getejbClassLoaderPath();
    }

    public byte[] getiiopStubs()
        throws IOException
    {
        return application.getiiopStubs();
    }

    /**
     * Mail sessions can be neither added nor removed. Both methods refuse before looking at their
     * arguments, so nothing is checked or changed.
     */
    public void addMailSession(String referenceName, Properties connProperties)
        throws UnSupportedMBeanOperationException
    {
        throw unsupported("addMailSession");
    }

    public void removeMailSession(String referenceName)
        throws UnSupportedMBeanOperationException
    {
        throw unsupported("removeMailSession");
    }

    /**
     * Unlike mail sessions, user and group changes are forwarded unchanged, and whatever checks
     * they get happen in the application.
     */
    public void addUser(String username, String password, String description)
    {
        application.addUser(username, password, description);
    }

    public void removeUser(String name)
    {
        application.removeUser(name);
    }

    public void addGroup(String name, String description)
    {
        application.addGroup(name, description);
    }

    public void removeGroup(String name)
    {
        application.removeGroup(name);
    }

    public void addUserToGroup(String user, String group)
    {
        application.addUserToGroup(user, group);
    }

    /**
     * Permission queries and changes go to the application in the same way as the user and group
     * operations.
     */
    public Set getPermissionsForGroup(String group)
    {
        return application.getPermissionsForGroup(group);
    }

    public void addPermissionToGroup(String permClass, String name, String actions, String group)
    {
        application.addPermissionToGroup(permClass, name, actions, group);
    }

    public Set getGroupsForUser(String user)
    {
        return application.getGroupsForUser(user);
    }

    public void removeUserFromGroup(String user, String group)
    {
        application.removeUserFromGroup(user, group);
    }

    public void removePermissionFromGroup(String permClass, String name, String actions, String group)
    {
        application.removePermissionFromGroup(permClass, name, actions, group);
    }

    public ObjectName getparentApplication()
    {
        return application.getparentApplication();
    }

    /**
     * The routing id can be read here but not set, since setRoutingId below refuses.
     */
    public String getRoutingId()
    {
        return application.getRoutingId();
    }

    /**
     * Throws without reading routingId, so the application's routing id stays as it was.
     */
    public void setRoutingId(String routingId)
        throws UnSupportedMBeanOperationException
    {
        throw unsupported("setRoutingId");
    }

    public String getarchivePath()
    {
        return application.getarchivePath();
    }

    public String getapplicationRootDirectoryPath()
    {
        return application.getapplicationRootDirectoryPath();
    }

    /**
     * Native data sources may be created, removed and copied through the application, and the
     * checked exceptions of its methods reach the caller unchanged. Only renaming is refused.
     */
    public void createNativeDataSource(String dataSourceName, String user, String password, String jndiLocation, Integer loginTimeout, String dataSourceClass, String url, PropertyConfig[] properties)
        throws DataSourceConfigException, DataSourceException, MBeanException
    {
        application.createNativeDataSource(dataSourceName, user, password, jndiLocation, loginTimeout, dataSourceClass, url, properties);
    }

    public void removeNativeDataSource(String name)
        throws DataSourceException, MBeanException
    {
        application.removeNativeDataSource(name);
    }

    public void copyNativeDataSource(String dataSourceToCopy, String newJndiLocation, String newDataSourceName)
        throws DataSourceConfigException, DataSourceException, MBeanException
    {
        application.copyNativeDataSource(dataSourceToCopy, newJndiLocation, newDataSourceName);
    }

    /**
     * Refused even though create, remove and copy of native data sources go through; from and to
     * are never examined.
     */
    public void renameNativeDataSource(String from, String to)
        throws DataSourceConfigException, DataSourceException, UnSupportedMBeanOperationException
    {
        throw unsupported("renameNativeDataSource");
    }

    /**
     * Connection pools may be created, removed and copied, and all three operations forward their
     * arguments unchanged.
     */
    public void createDataSourceConnectionPool(String name, String factoryClass, String user, String password, String url)
        throws DataSourceConfigException, DataSourceException, MBeanException, ResourceException
    {
        application.createDataSourceConnectionPool(name, factoryClass, user, password, url);
    }

    public void removeDataSourceConnectionPool(String name)
        throws DataSourceException, MBeanException
    {
        application.removeDataSourceConnectionPool(name);
    }

    public void copyDataSourceConnectionPool(String connectionPoolToCopy, String newName, String newFactoryClass)
        throws DataSourceException, DataSourceConfigException, MBeanException, ResourceException
    {
        application.copyDataSourceConnectionPool(connectionPoolToCopy, newName, newFactoryClass);
    }

    /**
     * Managed data sources can be removed but not created, copied or renamed. This method and the
     * copy and rename methods below refuse, while removeManagedDataSource forwards.
     */
    public void createManagedDataSource(String dataSourceName, String user, String password, String jndiLocation, Integer loginTimeout, String connectionPoolName, String txLevel, String dbSchema, boolean manageLocalTransactions)
        throws DataSourceConfigException, DataSourceException, UnSupportedMBeanOperationException
    {
        throw unsupported("createManagedDataSource");
    }

    public void removeManagedDataSource(String name)
        throws DataSourceException, MBeanException
    {
        application.removeManagedDataSource(name);
    }

    public void copyManagedDataSource(String dataSourceToCopy, String newJndiLocation, String newDataSourceName)
        throws DataSourceConfigException, DataSourceException, UnSupportedMBeanOperationException
    {
        throw unsupported("copyManagedDataSource");
    }

    public void renameManagedDataSource(String from, String to)
        throws DataSourceConfigException, DataSourceException, UnSupportedMBeanOperationException
    {
        throw unsupported("renameManagedDataSource");
    }

    /**
     * The descriptor and the two listings are read from the application and may throw its
     * IOException.
     */
    public String getdataSourcesDescriptor()
        throws IOException
    {
        return application.getdataSourcesDescriptor();
    }

    public String listDataSources()
        throws IOException
    {
        return application.listDataSources();
    }

    public String listDataSourceConnectionPools()
        throws IOException
    {
        return application.listDataSourceConnectionPools();
    }

    public String getmetricRulesDescriptor()
    {
        return application.getmetricRulesDescriptor();
    }

    /**
     * Refuses without reading wardId or warBytes, so no module of this application is replaced
     * here.
     */
    public void updateEJBModule(String wardId, byte[] warBytes)
        throws InstantiationException, UnSupportedMBeanOperationException
    {
        throw unsupported("updateEJBModule");
    }

    public NounIntf getApplicationNoun()
    {
        return application.getApplicationNoun();
    }

    /**
     * Neither persist method writes anything. Both refuse, so changes made through the forwarding
     * data source and user operations are not saved by a call here.
     */
    public void persistDataSourceConfig()
        throws IOException, UnSupportedMBeanOperationException
    {
        throw unsupported("persistDataSourceConfig");
    }

    public void persistConfigChange(boolean persistApplication, boolean persistDeploymentDescriptor, boolean persistAppDescriptor, boolean rebindResources)
        throws IOException, InstantiationException, UnSupportedMBeanOperationException
    {
        throw unsupported("persistConfigChange");
    }

    public String getName()
    {
        return application.getName();
    }

    /**
     * Shared library imports can be read. The four shared library changes below forward their
     * arguments and may throw the application's InstantiationException.
     */
    public SharedLibraryImport[] getSharedLibraryImports()
    {
        return application.getSharedLibraryImports();
    }

    public void addImportSharedLibrary(String name, String minVersion, String maxVersion)
        throws InstantiationException
    {
        application.addImportSharedLibrary(name, minVersion, maxVersion);
    }

    public void deleteImportSharedLibrary(String name)
        throws InstantiationException
    {
        application.deleteImportSharedLibrary(name);
    }

    public void addRemoveInheritedSharedLibrary(String name)
        throws InstantiationException
    {
        application.addRemoveInheritedSharedLibrary(name);
    }

    public void deleteRemoveInheritedSharedLibrary(String name)
        throws InstantiationException
    {
        application.deleteRemoveInheritedSharedLibrary(name);
    }

    public WebModule[] getsyntheticWebModules()
    {
        return application.getsyntheticWebModules();
    }

    /**
     * Resource providers can be listed through getresourceProviders, but they can be neither added
     * nor removed here.
     */
    public void addResourceProvider(ResourceProviderDescriptor rd)
        throws InstantiationException, UnSupportedMBeanOperationException
    {
        throw unsupported("addResourceProvider");
    }

    public void removeResourceProvider(String jndiName)
        throws InstantiationException, UnSupportedMBeanOperationException
    {
        throw unsupported("removeResourceProvider");
    }

    /**
     * Properties can be read as a whole or by name. setProperty and removeProperty refuse, so no
     * property can be changed through this callback.
     */
    public Properties getProperties()
    {
        return application.getProperties();
    }

    public ResourceProviderDetail[] getresourceProviders()
    {
        return application.getresourceProviders();
    }

    public void setProperty(String name, String value)
        throws UnSupportedMBeanOperationException
    {
        throw unsupported("setProperty");
    }

    public String getProperty(String name)
    {
        return application.getProperty(name);
    }

    public void removeProperty(String name)
        throws UnSupportedMBeanOperationException
    {
        throw unsupported("removeProperty");
    }

    /**
     * Forwarded like the other queries, so the answer is the application's own.
     */
    public boolean getIIOPEnabled()
    {
        return application.getIIOPEnabled();
    }
}
