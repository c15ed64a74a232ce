package com.dorbevel.server;

import com.dorbevel.server.deployment.ApplicationClientArchive;
import com.dorbevel.server.deployment.ApplicationClientServerArchive;
import com.dorbevel.server.deployment.MailSessionInfo;
import com.dorbevel.server.deployment.WebModule;
import com.dorbevel.server.ejb.EJBContainerConfig;
import com.dorbevel.server.ejb.database.DatabaseSchema;

import java.io.IOException;
import java.net.URL;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.Context;

/**
 * Configuration of one application, adding modules, libraries, data sources, mail sessions and
 * naming contexts to ServerConfig. Several accessors declare InstantiationException or
 * IOException, so callers must handle configuration errors even on reads.
 */
public interface ApplicationConfig extends ServerConfig
{
  public String getDisplayName();
  public String getName();
  public Collection getConnectorModules();
  public Collection getEJBPackages();
  public Collection getWebApplications();
  public Collection getClients();
  public EJBContainerConfig getEJBContainerConfig();
  public URL getPackagedURL();
  public WebModule getWebApplication(String contextRoot);
  public URL[] getLibraryURLs();
  public List getLibraryPaths();
  public void setLibraryPaths(List list);
  public List getMailSessions();
  public void addMailSession(MailSessionInfo info) throws InstantiationException;
  public void removeMailSession(String name);
  public List getAllMailSessions();
  public Context getContext();

  public URL getURL();
  public ApplicationClientServerArchive getClientArchive(String contextRoot, ClassLoader parent) throws InstantiationException, IOException;
  public NamespaceAccessController getNamespaceAccessController();
  public Context getDeploymentContext() throws InstantiationException;
  public boolean isArchiveUpdated();
  /**
   * returns path/url to this application
   */
  public URL getArchiveURL();
  public List getDataSourceConfigs() throws InstantiationException;
  public void removeDataSource(String path) throws IOException;
  public void setDataSourceConfigs(List list) throws InstantiationException;
  public DataSourceConfig getDataSourceConfig(String path) throws InstantiationException;
  public void storeDataSourceConfig() throws IOException, InstantiationException;
  public DatabaseSchema getDatabaseSchema(String path) throws InstantiationException;

  public MailSessionInfo getDefaultMailSession(boolean add);

  /**
   * The cluster settings of the application, inherited from the parent application when it has
   * none of its own; null when neither has any.
   */
  public com.oracle.bricks.j2ee.JGroupConfig getClusterConfig();

  /**
   * The application this one inherits from (the default application for most), or null.
   */
  public ApplicationConfig getParent();
  public com.dorbevel.security.UserManager getParentUserManager();
  public void initUserManagers(ClassLoader classLoader);
  public void validateUserManagers() throws InstantiationException;

  public String getLibraryDirectory();
  public List getCanonicalLibraryPaths();
  public oracle.oc4j.loader.config.ImportedSharedLibrariesType getImportedSharedLibraries();
  public void setImportedSharedLibraries(oracle.oc4j.loader.config.ImportedSharedLibrariesType importedSharedLibs);

  public String getDefaultDataSource();
  public oracle.oc4j.sql.config.DataSourcesConfig getDataSourcesConfig();
  public String getDataSourcesDescriptor() throws IOException;
  public void storeDataSources() throws IOException;

  /**
   * Writes the connector configuration (oc4j-connectors.xml) of the application.
   */
  public void storeConnectors() throws IOException;

  public java.util.Properties getProperties();
  public String getProperty(String name);
  public void setProperty(String name, String value);
  public void removeProperty(String name);

  /**
   * How the application is classified for management (for example as an internal one).
   */
  public String getComponentClassification();

  /**
   * True when this start unpacked the application archive for the first time.
   */
  public boolean applicationExplodedFirstTime();

  /**
   * Writes the deployment descriptor (orion-application.xml) to the deployment directory.
   */
  public void storeInDeployment() throws IOException;

  /**
   * Reads the configuration again after its files changed.
   */
  public void update() throws InstantiationException;

  public List getResourceProviders();

  public List getJMXMBeans();

  public boolean getSeeParentDataSources();

  public void setExtraParams(Map map);

  public Object getExtraParam(String name);
}
