/*
 * Callback contract behind a deployed application's management view, extending both the
 * deployment-descriptor getters and StateManageable. Its methods fall into groups: security users,
 * groups and permissions; mail sessions and the routing id; native, pooled and managed data
 * sources; descriptor text; shared-library imports; resource providers; plain properties; and
 * several persist methods that write changed configuration. Many mutators declare
 * UnSupportedMBeanOperationException, so a caller must be ready for an implementation to refuse
 * them.
 */
package oracle.oc4j.admin.management.callbackinterfaces;

import com.dorbevel.server.UnSupportedMBeanOperationException;
import com.dorbevel.server.deployment.ResourceProviderDescriptor;

import java.io.IOException;
import java.util.Properties;
import java.util.Set;

import javax.management.MBeanException;
import javax.management.ObjectName;
import javax.resource.ResourceException;

import oracle.dms.instrument.NounIntf;
import oracle.j2ee.resourceprovider.ResourceProviderDetail;
import oracle.oc4j.admin.management.mbeans.StateManageable;
import oracle.oc4j.admin.management.shared.SharedLibraryImport;
import oracle.oc4j.admin.management.shared.WebModule;
import oracle.oc4j.sql.DataSourceException;
import oracle.oc4j.sql.config.DataSourceConfigException;
import oracle.oc4j.sql.config.PropertyConfig;

public interface J2EEApplicationCallBackIf
  extends J2EEDeployedObjectCallBackIf, StateManageable {

  /**
   * Names such as getcomponentClassification keep a lowercase letter after get, so any caller that
   * matches method names must use these exact spellings.
   */
  String getcomponentClassification();
  /**
   * Users and groups come back as raw Sets, so this interface does not fix their element type.
   */
  Set getUsers();
  Set getGroups();
  String getejbClassLoaderPath();
  /**
   * Stubs are returned as a raw byte array, and producing them can fail with IOException.
   */
  byte[] getiiopStubs() throws IOException;
  /**
   * Mail sessions are keyed by reference name. Adding one takes its connection properties, and
   * both add and remove may be refused with UnSupportedMBeanOperationException.
   */
  void addMailSession(String referenceName, Properties connProperties) throws UnSupportedMBeanOperationException;
  void removeMailSession(String referenceName) throws UnSupportedMBeanOperationException;
  /**
   * User and group methods declare no checked exceptions. Users are linked to groups by name, and
   * a permission is attached to a group as a class, name and actions triple; removal takes the
   * same three values.
   */
  void addUser(String name, String password, String description);
  void removeUser(String name);
  void addGroup(String name, String description);
  void removeGroup(String name);
  void addUserToGroup(String user, String group);
  Set getPermissionsForGroup(String group);
  void addPermissionToGroup(String permClass, String name, String actions, String group);
  Set getGroupsForUser(String user);
  void removeUserFromGroup(String user, String group);
  void removePermissionFromGroup(String permClass, String name, String actions, String group);
  /**
   * The parent application is returned as a JMX ObjectName rather than as an object.
   */
  ObjectName getparentApplication();
  String getRoutingId();
  /**
   * Only the setter can be refused; getRoutingId declares no exception.
   */
  void setRoutingId(String routingId)  throws UnSupportedMBeanOperationException;
  String getarchivePath();
  String getapplicationRootDirectoryPath();

  /**
   * Native data sources, connection pools and managed data sources each have create, remove and
   * copy; only native and managed ones have rename. loginTimeout is an Integer, not an int, so a
   * caller can pass null.
   */
  void createNativeDataSource(String dataSourceName, String user, 
                              String password, String jndiLocation, Integer loginTimeout, 
                              String dataSourceClass, String url,
                              PropertyConfig[] properties) throws DataSourceConfigException, 
                              DataSourceException, MBeanException;
  void removeNativeDataSource(String name) throws DataSourceException, MBeanException;
  /**
   * Copy takes the name of the one to copy, then a new JNDI location and data source name, or for
   * a connection pool a new name and factory class.
   */
  void copyNativeDataSource(String dataSourceToCopy, String newJndiLocation, String newDataSourceName) throws DataSourceConfigException, 
                            DataSourceException, MBeanException;
  /**
   * Renaming takes the old and new names and, unlike create, declares
   * UnSupportedMBeanOperationException instead of MBeanException.
   */
  void renameNativeDataSource(String from, String to) throws DataSourceConfigException, 
                              DataSourceException, UnSupportedMBeanOperationException;
  /**
   * Creating or copying a connection pool can also fail with the JCA ResourceException, which the
   * data-source methods do not declare.
   */
  void createDataSourceConnectionPool(String name, String factoryClass, 
                                      String user, String password, 
                                      String url) throws DataSourceConfigException, 
                                      DataSourceException, MBeanException, 
                                      ResourceException;
  void removeDataSourceConnectionPool(String name) throws DataSourceException, MBeanException;
  void copyDataSourceConnectionPool(String connectionPoolToCopy, String newName, String newFactoryClass) throws DataSourceException, 
                                    DataSourceConfigException, MBeanException, 
                                    ResourceException;
  /**
   * A managed data source names a connection pool instead of a class and URL, and adds a
   * transaction level, a schema and a manageLocalTransactions flag.
   */
  void createManagedDataSource(String dataSourceName, String user, String password, 
                               String jndiLocation, Integer loginTimeout, 
                               String connectionPoolName, String txLevel, 
                               String dbSchema, boolean manageLocalTransactions) throws DataSourceConfigException, 
                               DataSourceException, 
                               UnSupportedMBeanOperationException;
  void removeManagedDataSource(String name) throws DataSourceException, MBeanException;
  void copyManagedDataSource(String dataSourceToCopy, String newJndiLocation, String newDataSourceName) throws DataSourceConfigException, 
                             DataSourceException, 
                             UnSupportedMBeanOperationException;
  void renameManagedDataSource(String from, String to) throws DataSourceConfigException, 
                               DataSourceException, 
                               UnSupportedMBeanOperationException;

  /**
   * The descriptor and both listings are returned as Strings, and each call may fail with
   * IOException.
   */
  String getdataSourcesDescriptor() throws IOException;
  String listDataSources() throws IOException;
  String listDataSourceConnectionPools() throws IOException;
  String getmetricRulesDescriptor();
  /**
   * Passes an EJB jar as a name plus its raw bytes.
   */
  void   updateEJBModule(String jarName, byte[] data) throws InstantiationException, UnSupportedMBeanOperationException;
  NounIntf getApplicationNoun();
  /**
   * Data-source settings can be written on their own here, separately from the four-flag
   * persistConfigChange.
   */
  void persistDataSourceConfig() throws IOException, UnSupportedMBeanOperationException;
  /**
   * Four flags choose what is persisted: the application configuration, the routing id, the user
   * manager and the data sources.
   */
  void persistConfigChange(boolean persistAppConfig, boolean persistRoutingId, boolean persistUserManager, boolean persistDataSources) throws IOException, InstantiationException, UnSupportedMBeanOperationException;
  String getName() ;
  /**
   * Imports are returned as SharedLibraryImport objects, while the changes below go by library
   * name.
   */
  public oracle.oc4j.admin.management.shared.SharedLibraryImport[] getSharedLibraryImports();
  /**
   * Imports and inherited-library removals are added and deleted by name; only an added import
   * also takes a minimum and a maximum version.
   */
  void addImportSharedLibrary(String name, String minVersion, String maxVersion) throws InstantiationException;
  void deleteImportSharedLibrary(String name) throws InstantiationException;
  void addRemoveInheritedSharedLibrary(String name) throws InstantiationException;
  void deleteRemoveInheritedSharedLibrary(String name) throws InstantiationException;
  oracle.oc4j.admin.management.shared.WebModule[] getsyntheticWebModules();
  /**
   * A resource provider is added from a full descriptor but removed by name, and
   * getresourceProviders reports the providers as ResourceProviderDetail objects.
   */
  void addResourceProvider(com.dorbevel.server.deployment.ResourceProviderDescriptor rd) throws InstantiationException,
    UnSupportedMBeanOperationException;
  void removeResourceProvider(String name) throws InstantiationException,
    UnSupportedMBeanOperationException;
  /**
   * getProperties returns all entries at once and getProperty returns one by name. Only
   * setProperty and removeProperty declare UnSupportedMBeanOperationException.
   */
  Properties getProperties();
  oracle.j2ee.resourceprovider.ResourceProviderDetail[] getresourceProviders();
  void setProperty(String name, String value) throws UnSupportedMBeanOperationException;
  String getProperty(String name);
  void removeProperty(String name) throws UnSupportedMBeanOperationException;

  /**
   * IIOP use is a plain boolean with no setter in this interface.
   */
  boolean getIIOPEnabled();

}
