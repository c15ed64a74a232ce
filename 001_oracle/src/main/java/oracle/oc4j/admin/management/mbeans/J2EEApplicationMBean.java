package oracle.oc4j.admin.management.mbeans;

import com.dorbevel.server.UnSupportedMBeanOperationException;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.management.MBeanException;
import javax.management.ObjectName;
import javax.resource.ResourceException;

import oracle.j2ee.resourceprovider.ResourceProviderDetail;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;
import oracle.oc4j.admin.management.mbeans.proxies.J2EEApplicationMBeanProxy;
import oracle.oc4j.admin.management.shared.SharedLibraryImport;
import oracle.oc4j.sql.DataSourceException;
import oracle.oc4j.sql.config.DataSourceConfigException;

/**
 * Represents collection of one or more application components. An application
 * is made up of one or more modules. It does not contain a descriptor itself
 * and its name usually matches the module name(s). A logical boundary for
 * security enforcement scope, deployment scope, and packaging for transport.
 */
public interface J2EEApplicationMBean
    extends J2EEApplicationMBeanProxy, J2EEDeployedObject
{
  /**
   * Returns the module names as strings; getModules returns the ObjectName form instead. Both
   * declare JMXException.
   */
  public String[] getmodules() throws JMXException;

  public ObjectName[] getModules() throws JMXException;

  public String getcomponentClassification();

  /**
   * These user and group queries return raw Sets, so this interface does not fix their element
   * types.
   */
  public Set getusers();

  public Set getgroups();

  public Set getallAccessibleUsers();

  public Set getallAccessibleGroups();

  public String getejbClassLoaderPath();

  /**
   * Declares IOException, so callers must handle an I/O failure while the stub bytes are produced.
   */
  public byte[] getiiopStubs() throws IOException;

  public void addMailSession(String jndiName, Properties props)
      throws UnSupportedMBeanOperationException;

  public void removeMailSession(String jndiName)
      throws UnSupportedMBeanOperationException;

  /**
   * Only this two-argument form declares UnSupportedMBeanOperationException; the form taking
   * a description declares no checked exceptions.
   */
  public void addUser(String userId, String password)
      throws UnSupportedMBeanOperationException;

  public void addUser(String userId, String password, String description);

  public void removeUser(String userId);

  public void addGroup(String group);

  public void addGroup(String group, String description);

  public void removeGroup(String group);

  public void addUserToGroup(String userId, String group);

  /**
   * This overload takes an actions string; the three-argument overload omits it.
   */
  public void addPermissionToGroup(String permissionClass, String permissionName,
                                   String actions, String group);

  public void addPermissionToGroup(String permissionClass, String permissionName,
                                   String group);

  public Set getPermissionsForGroup(String group);

  public Set getGroupsForUser(String userId);

  public void removeUserFromGroup(String userId, String group);

  /**
   * Mirrors the two addPermissionToGroup overloads, with and without actions.
   */
  public void removePermissionFromGroup(String permissionClass, String permissionName,
                                        String actions, String group);

  public void removePermissionFromGroup(String permissionClass, String permissionName,
                                        String group);

  /**
   * return parent app
   */
  ObjectName getparentApplication();


  /**
   * return child apps
   */
  ObjectName[] getchildApplications();

  /**
   * return name of parent app
   */
  String getparentApplicationName();

  /**
   * return name of child apps
   */
  String[] getchildApplicationNames();

  /**
   * Primitive boolean here, so this attribute is never null, unlike the Boolean ohsRouting on
   * J2EEAJPWebSiteMBean.
   */
  public boolean getohsRouting();

  public void setohsRouting(boolean routing);


  /**
   * This routingId is used by OHS plugin.
   */
  public String getroutingId();

  /**
   * This routingId is used by OHS plugin.
   */
  public void setroutingId(String routingId)
      throws UnSupportedMBeanOperationException;

  /**
   * Directory holding archives, if the
   * application is contained in an archive file
   */
  public String getarchivePath();

  /**
   * Path to the directory holding the application's contents
   */
  public String getapplicationRootDirectoryPath();

  /**
   * Gets the data sources (both managed and non-managed) as a String
   *
   * @throws java.io.IOException
   */
  public String getdataSourcesDescriptor() throws IOException;

  /**
   * oc4j specific rules for metric collection.
   */
  public String getmetricRulesDescriptor();

  /**
   * lists all the shared libraries that can be imported into
   * the application.
   */
  public SharedLibraryImport[] getsharedLibraryImports();

  /**
   * adds a shared library to the list of shared libraries imported
   * into the application.
   */
  public void addImportSharedLibrary(String name, String minVersion,
                                     String maxVersion)
      throws InstantiationException;

  /**
   * deletes the named shared library from the list of imports.
   */
  public void deleteImportSharedLibrary(String name)
      throws InstantiationException;

  /**
   * adds a shared library name to the list of shared libraries to be
   * removed from this application classpath.
   */
  public void addRemoveInheritedSharedLibrary(String loaderName)
      throws InstantiationException;

  /**
   * deletes a shared library from the list of shared libraries
   * removed from this application classpath.
   */
  public void deleteRemoveInheritedSharedLibrary(String loaderName)
      throws InstantiationException;


  /**
   * Creates JDBC connection pool (pooled datasource)
   *
   * @param name
   * @param factoryClass
   * @param user
   * @param password
   * @param url
   * @throws oracle.oc4j.sql.config.DataSourceConfigException
   *
   * @throws oracle.oc4j.sql.DataSourceException
   *
   * @throws javax.management.MBeanException
   *
   * @throws javax.resource.ResourceException
   *
   */
  public void createJDBCConnectionPool(String name, String factoryClass,
                                       String user, String password,
                                       String url)
      throws DataSourceConfigException,
      DataSourceException,
      MBeanException, ResourceException;

  /**
   * This method can be used to remove datasources which were added
   * using createJDBCConnectionPool(..).
   *
   * @param dsName
   * @throws oracle.oc4j.sql.DataSourceException
   *
   * @throws javax.management.MBeanException
   *
   */
  public void removeDataSourceConnectionPool(String dsName)
      throws DataSourceException,
      MBeanException;

  /**
   * Creates native datasource
   *
   * @param dataSourceName
   * @param user
   * @param password
   * @param jndiLocation
   * @param loginTimeout
   * @param dataSourceClass
   * @param url
   * @param properties
   * @throws oracle.oc4j.sql.config.DataSourceConfigException
   *
   * @throws oracle.oc4j.sql.DataSourceException
   *
   * @throws javax.management.MBeanException
   *
   */
  public void createNativeDataSource(String dataSourceName, String user, String password,
                                     String jndiLocation, Integer loginTimeout,
                                     String dataSourceClass, String url,
                                     Map properties)
      throws DataSourceConfigException,
      DataSourceException,
      MBeanException;

  /**
   * @param dsName
   * @throws oracle.oc4j.sql.DataSourceException
   *
   * @throws javax.management.MBeanException
   *
   */
  public void removeNativeDataSource(String dsName)
      throws DataSourceException,
      MBeanException;

  /**
   * create managed datasource
   *
   * @param dataSourceName
   * @param user
   * @param password
   * @param jndiLocation
   * @param loginTimeout
   * @param connectionPoolName
   * @param txLevel
   * @param dbSchema
   * @param manageLocalTransactions
   * @throws oracle.oc4j.sql.config.DataSourceConfigException
   *
   * @throws oracle.oc4j.sql.DataSourceException
   *
   * @throws com.dorbevel.server.UnSupportedMBeanOperationException
   *
   */
  public void createManagedDataSource(String dataSourceName, String user, String password,
                                      String jndiLocation, Integer loginTimeout,
                                      String connectionPoolName, String txLevel,
                                      String dbSchema, Boolean manageLocalTransactions)
      throws DataSourceConfigException,
      DataSourceException,
      UnSupportedMBeanOperationException;

  /**
   * @param dsName
   * @throws oracle.oc4j.sql.DataSourceException
   *
   * @throws javax.management.MBeanException
   *
   */
  public void removeManagedDataSource(String dsName)
      throws DataSourceException,
      MBeanException;

  public String[] getproxyInterfaceSQLObjects();

  /**
   * test Database Connection
   *
   * @param sqlStatement
   * @param factoryClass
   * @param user
   * @param password
   * @param url
   * @throws javax.management.MBeanException
   *
   */
  public String testDatabaseConnection(String sqlStatement, String factoryClass,
                                       String user, String password,
                                       String url)
      throws MBeanException;

  // this is the web-site this application is deployed to
  // in case of multiple web-sites this is the default one
  public String getwebSite();

  /**
   * Raw Map, so key and value types are not fixed here; getWebBindings narrows the lookup to one
   * web site by name.
   */
  public Map getwebSiteBindings();

  public Map getWebBindings(String webSite);

  public oracle.oc4j.admin.management.shared.WebModule[] getsyntheticWebModules();

  /**
   * Declares both InstantiationException and UnSupportedMBeanOperationException;
   * removeResourceProvider takes only the provider name.
   */
  public void addResourceProvider(String name, String description, String className,
                                  Map properties)
      throws InstantiationException,
      UnSupportedMBeanOperationException;

  public void removeResourceProvider(String name)
      throws InstantiationException,
      UnSupportedMBeanOperationException;

  /**
   * Exposes the whole property set as an attribute; setProperty, getProperty and removeProperty
   * act on one entry by name.
   */
  public Properties getproperties();

  public ResourceProviderDetail[] getresourceProviders();


  /**
   * Only setProperty and removeProperty declare UnSupportedMBeanOperationException; getProperty
   * declares none.
   */
  public void setProperty(String propertyName, String propertyValue)
      throws UnSupportedMBeanOperationException;

  public String getProperty(String propertyName);

  public void removeProperty(String propertyName)
      throws UnSupportedMBeanOperationException;

}
