package oracle.oc4j.admin.config;

import com.dorbevel.server.ApplicationConfig;
import com.dorbevel.server.ApplicationConfigReference;
import com.dorbevel.server.ServerConfig;
import com.dorbevel.server.ejb.database.DatabaseSchema;
import com.dorbevel.server.http.HttpApplicationConfigContext;
import com.dorbevel.server.rmi.RMIServerConfig;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import oracle.as.j2ee.transaction.TransactionManagerConfiguration;
import oracle.j2ee.jms.oc4j.v1.JMSServerConfig;

/**
 * The settings of a server (server.xml) as the ApplicationServer, its applications and the HTTP
 * server read and change them: the system, default and deployed applications, the sub-configs
 * (RMI, JMS, HTTP, transaction manager), shared libraries and directories.
 */
public interface ApplicationServerConfig extends ServerConfig
{
    /**
     * The URL the configuration was read from.
     */
    public URL getURL();

    public boolean isUpdated();

    public void store() throws IOException;

    public String getPropPath();

    public long getTaskManagerGranularity();

    public long getTaskManagerInterval();

    public long getNodeID();

    public int getClusterPort();

    public Map getCompilerSettings();

    public String getJavacachePath();

    public void updateJ2eeLogging();

    public boolean getGlobalJNDILookupEnabled();

    public boolean getEnvironmentNamingURLFactoryEnabled();

    // applications

    public ApplicationConfig getSystemApplicationConfig() throws InstantiationException;

    public ApplicationConfigReference getSystemApplicationConfigReference()
        throws InstantiationException;

    public ApplicationConfig getDefaultApplicationConfig() throws InstantiationException;

    public ApplicationConfigReference getDefaultApplicationConfigReference()
        throws InstantiationException;

    public List getApplicationConfigs() throws InstantiationException;

    public ApplicationConfigReference getApplicationConfigReference(String appName)
        throws InstantiationException;

    public ApplicationConfig getApplicationConfig(String appName) throws InstantiationException;

    /**
     * The references of the applications whose parent is parentName.
     */
    public List getChildApplicationConfigReferences(String parentName);

    public void addApplicationConfigReference(ApplicationConfigReference reference);

    public void removeApplication(String name);

    /**
     * Whether applications are started when the server starts.
     */
    public boolean getAutoStartApplications();

    /**
     * How prepared transactions are recovered at startup: 1 automatic, 2 prompt, 3 ignore.
     */
    public int getRecoveryProcedure();

    public boolean getSFSBEnablePassivation();

    public HttpApplicationConfigContext getDefaultHttpApplicationConfig()
        throws InstantiationException;

    public DatabaseSchema getDatabaseSchema(String path) throws InstantiationException;

    public void flushGlobalWebAppConfig();

    // directories

    public String getApplicationDirectory() throws IOException;

    /**
     * The application-directory attribute as written in the file.
     */
    public String getApplicationDirectoryString();

    public String getDeploymentDirectory() throws IOException;

    public String getAutoDeployApplicationDirectory() throws IOException;

    public String getConnectorDirectory() throws IOException;

    public String getSharedLibrariesDirectory() throws IOException;

    // sub-configurations

    public HttpServerConfig getHttpServerConfig();

    public int getDefaultWebSiteIndex();

    public RMIServerConfig getRMIServerConfig() throws InstantiationException;

    /**
     * True when the newer JMS server (oracle.j2ee.jms.oc4j.v1) is used; getJMSServerConfig then
     * returns its configuration.
     */
    public boolean useNewJMSServer();

    public JMSServerConfig getJMSServerConfig() throws InstantiationException;

    public TransactionManagerConfiguration getTransactionManagerConfiguration()
        throws InstantiationException;

    // shared libraries

    public List getCanonicalInitLibraryPaths();

    public List getSharedLibraries();

    public boolean checkSharedLibraryExists(String libraryName);

    public boolean checkSharedLibraryExists(String libraryName, String libraryVersion);

    public void addSharedLibrary(String libraryName, String libraryVersion, String parentName,
                                 String parentVersion) throws InstantiationException;

    public void removeSharedLibrary(String libraryName, String libraryVersion)
        throws InstantiationException;

    public void addSharedLibraryCodeSource(String libraryName, String libraryVersion, String path)
        throws InstantiationException;

    public void removeSharedLibraryCodeSource(String libraryName, String libraryVersion,
                                              String path) throws InstantiationException;

    public void addSharedLibraryImport(String libraryName, String libraryVersion, String name,
                                       String minVersion, String maxVersion)
        throws InstantiationException;

    public void removeSharedLibraryImport(String libraryName, String libraryVersion, String name)
        throws InstantiationException;

    public void modifySharedLibrary(String libraryName, String libraryVersion,
                                    Boolean libraryCompatible, String[] addCodeSources,
                                    String[] removeCodeSources,
                                    oracle.oc4j.admin.management.shared.ImportSharedLibrary[] addImports,
                                    String[] removeImports)
        throws InstantiationException;

    // monitoring and logging

    /**
     * The class of the metric collector the monitor thread runs, or null for none.
     */
    public String getMetricCollectorClassName();

    public Map getMetricCollectorParams();

    /**
     * The file path of the J2EE logging configuration.
     */
    public String getJ2EELoggingConfigurationPath();
}
