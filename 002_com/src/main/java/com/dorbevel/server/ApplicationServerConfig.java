/*
 * Declares read access to a server's parsed configuration: the application and data-source lists,
 * the HTTP, JMS and RMI sub-configurations, transaction and task-manager timing, deployment
 * directories, and three thread-pool groups. Getters that produce a sub-configuration or list of
 * configs declare InstantiationException, so callers must handle a failure to produce it. A few
 * setters (library paths, recovery procedure, pool sizes, keep-alive times, debug flags) change
 * settings after loading, and addApplicationConfigReference and removeApplication edit the
 * application list.
 */
package com.dorbevel.server;

import com.dorbevel.server.deployment.MailSessionInfo;
import com.dorbevel.server.ejb.database.DatabaseSchema;
import com.dorbevel.server.http.HttpApplicationConfigContext;
import oracle.oc4j.admin.config.HttpServerConfig;
import com.dorbevel.server.jms.JMSServerConfig;
import com.dorbevel.server.rmi.RMIServerConfig;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.naming.Context;

import oracle.as.j2ee.transaction.TransactionManagerConfiguration;

/**
 * The global ApplicationServerConfig interface, giving access to the
 * settings of a server config file.
 */
public interface ApplicationServerConfig extends ServerConfig
{
  /**
   * Recovery-procedure codes, numbered 1 to 3; getRecoveryProcedure and setRecoryProcedure pass a
   * plain int, so nothing in the interface confines the value to these three.
   */
  public final static int RECOVERY_AUTOMATIC = 1;
  public final static int RECOVERY_PROMPT = 2;
  public final static int RECOVERY_IGNORE = 3;

  /**
   * Verbosity levels rise from 0 to 4 so a level can be tested with >=; the launcher's banner
   * check, getVerbosityLevel() >= 2, uses the value of VERBOSITY_NORMAL as its threshold.
   */
  public final static int VERBOSITY_NONE = 0;
  public final static int VERBOSITY_SPARSE = 1;
  public final static int VERBOSITY_NORMAL = 2;
  public final static int VERBOSITY_RICH = 3;
  public final static int VERBOSITY_ALL = 4;

  public List getDataSourceConfigs() throws InstantiationException;
  public ApplicationConfig getDefaultApplicationConfig() throws InstantiationException;
  public ApplicationConfigReference getDefaultApplicationConfigReference() throws InstantiationException;
  public List getApplicationConfigs() throws InstantiationException;
  public boolean isUpdated();

  public long getTransactionTimeout();
  public long getTaskManagerGranularity();
  public long getTaskManagerInterval();

  /**
   * Library locations are exposed both as URLs and as a path list, and only the path list has a
   * setter.
   */
  public URL[] getLibraryURLs();
  public List getLibraryPaths();
  public void setLibraryPaths(List paths);

  public HttpServerConfig getHttpServerConfig() throws InstantiationException;
  public JMSServerConfig getJMSServerConfig() throws InstantiationException;
  public RMIServerConfig getRMIServerConfig() throws InstantiationException;

  public String getJavacachePath();

  public List getMailSessions();
  public MailSessionInfo getDefaultMailSession(boolean create);

  public Map getCompilerSettings();

  public boolean isSecure();
  public boolean autoUnpackEnterpriseArchives();

  public HttpApplicationConfigContext getDefaultHttpApplicationConfig()
    throws InstantiationException;
  public long getNodeID();
  public int getClusterPort();

  public boolean getSFSBEnablePassivation();

  public void removeApplication(String appName);
  public void addApplicationConfigReference(ApplicationConfigReference appRef);

  public String getDefaultApplicationsDirectoryPath();

  public URL getURL();

  public DataSourceConfig getDataSourceConfig(String name);

  public DatabaseSchema getDatabaseSchema(String appName)
    throws InstantiationException;

  public void flushGlobalWebAppConfig();

  /**
   * Returns the default context where we deploy applications.
   */
  public Context getApplicationDirectoryContext() throws IOException;
  /**
   * Returns the default context where we deploy connector.
   */
  public Context getConnectorDirectoryContext() throws IOException;

  /**
   * Unlike getApplicationDirectory, this string form declares no IOException.
   */
  public String getApplicationDirectoryString();

  /**
  * Returns the default context URL where we deploy applications.
  */
  public String getApplicationDirectory() throws IOException;

  /**
   * Returns the deployment root context URL where we deploy applications.
   */
  public String getDeploymentDirectory() throws IOException;


  /**
   * Returns the default context URL where we deploy connector.
   */
  public String getConnectorDirectory() throws IOException;

  public boolean getAutoStartApplications();
  public int  getRecoveryProcedure();
  public void setRecoryProcedure(int recoveryProcedure);
  public TransactionManagerConfiguration getTransactionManagerConfiguration() throws InstantiationException;

  /**
   * Application pool settings are min and max size, queue size and keep-alive time; the queue size
   * has a getter only, so it cannot be changed through this interface.
   */
  public int getApplicationMinPoolSize();
  public int getApplicationMaxPoolSize();
  public int getApplicationQueueSize();
  public long getApplicationKeepAliveTime();
  public boolean isApplicationPoolDebug();
  boolean isApplicationPoolEnabled();

  public void setApplicationMinPoolSize(int size);
  public void setApplicationMaxPoolSize(int size);
  public void setApplicationKeepAliveTime(long time);
  public void setApplicationPoolDebug(boolean debug);

  /**
   * The connection pool has the same shape as the application pool, and its queue size is likewise
   * read-only here.
   */
  public int getConnectionMinPoolSize();
  public int getConnectionMaxPoolSize();
  public int getConnectionQueueSize();
  public long getConnectionKeepAliveTime();
  public boolean isConnectionPoolDebug();
  boolean isConnectionPoolEnabled();

  public void setConnectionMinPoolSize(int size);
  public void setConnectionMaxPoolSize(int size);
  public void setConnectionKeepAliveTime(long time);
  public void setConnectionPoolDebug(boolean debug);

  /**
   * The work-manager pool has the same sizes and keep-alive as the other two pools but no enabled
   * flag, and its debug getter is isWorkManagerDebug rather than a pool-named one.
   */
  public int getWorkManagerMinPoolSize();
  public int getWorkManagerMaxPoolSize();
  public int getWorkManagerQueueSize();
  public long getWorkManagerKeepAliveTime();
  public boolean isWorkManagerDebug();

  void setWorkManagerDebug(boolean debug);
  public void setWorkManagerMinPoolSize(int size);
  public void setWorkManagerMaxPoolSize(int size);
  public void setWorkManagerKeepAliveTime(long time);
}
