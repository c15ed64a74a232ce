/*
 * Holds the configuration of one application and moves it between descriptor XML and in-memory
 * state. Node hooks read the assembly descriptor (modules, security roles, library directory) and
 * the deployment descriptor (data sources, connectors, libraries, user managers, mail sessions,
 * logging, clustering, properties), and writeConfig and writeOrionConfig write them back out. The
 * full constructor fixes the order of setup: resolve URL and context, init, apply deployment data
 * from the extra parameters, initDeployment, create the namespace access controller, check the
 * password manager of a global application, then initDefaultSettings. Archives form a chain
 * through the parent field: cluster config, database schemas, namespace maps, the parent user
 * manager and mail sessions fall back to the parent when unset here. addModule unpacks module
 * archives and merges a re-declared module with the one already held.
 */
package com.dorbevel.server.deployment;

import com.dorbevel.io.IOUtils;
import com.dorbevel.io.LastModifiedContainer;
import com.dorbevel.naming.ContextUtils;
import com.dorbevel.naming.archive.ContentArchiveContext;
import com.dorbevel.naming.archive.MemoryArchiveContext;
import com.dorbevel.naming.file.ContentFileContext;
import com.dorbevel.naming.file.FileContext;
import com.dorbevel.naming.memory.MapContext;
import com.dorbevel.security.Group;
import com.dorbevel.security.SecuritySensitive;
import com.dorbevel.security.UserManagerInfo;
import com.dorbevel.security.UserManager;
import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationConfig;
import com.dorbevel.server.ApplicationConfigReference;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.NamespaceAccessController;
import com.dorbevel.server.OC4JServer;
import com.dorbevel.server.DataSourceConfig;
import com.dorbevel.server.ServerComponent;
import com.dorbevel.server.ServerConfig;
import com.dorbevel.server.XMLConnectorsConfig;
import com.dorbevel.server.XMLDataSourcesConfig;
import com.dorbevel.server.XMLUserManager;
import com.dorbevel.server.ejb.EJBContainerConfig;
import com.dorbevel.server.ejb.database.DatabaseSchema;
import com.dorbevel.util.CollectionLogger;
import com.dorbevel.util.ConfigUtils;
import com.dorbevel.util.EJBProperties;
import com.dorbevel.util.Logger;
import com.dorbevel.util.SecurityProperties;
import com.dorbevel.xml.XMLUtils;
import com.oracle.bricks.j2ee.JGroupConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.naming.Context;
import javax.naming.NamingException;

import oracle.classloader.util.ClassLoadLogger;
import oracle.classloader.util.PathElement;
import oracle.oc4j.admin.config.ApplicationServerConfig;
import oracle.oc4j.admin.config.LogConfig;
import oracle.oc4j.admin.internal.Notifier;
import oracle.oc4j.admin.jmx.server.Oc4jMBeanServerFactory;
import oracle.oc4j.admin.jmx.shared.util.ObjectNameFactory;
import oracle.oc4j.configuration.ConfigException;
import oracle.oc4j.loader.config.ImportedSharedLibrariesType;
import oracle.oc4j.loader.config.xml.ImportedSharedLibrariesElement;
import oracle.oc4j.sql.config.DataSourceConfigException;
import oracle.oc4j.sql.config.DataSourcesConfig;
import oracle.oc4j.util.FileUtils;
import oracle.security.jazn.oc4j.JAZNUserManager;
import oracle.security.jazn.spi.xml.XMLJAZNProvider;
import oracle.security.jazn.util.Env;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Serves as its own EJB container configuration, since getEJBContainerConfig returns this. Most
 * settings are instance fields that reset restores to their defaults before a descriptor is parsed
 * again.
 */
public class EnterpriseArchive extends ServerComponent
     implements ApplicationConfig, EJBContainerConfig,
                    SecurityRoleContainer {

    /**
     * Used by storeDataSourceConfig when no data-sources path has been set yet; storeDataSources
     * writes the same literal.
     */
    public static final String DEFAULT_DATASOURCES_FILE_NAME = "./data-sources.xml";
    /**
     * The first connector module with this name that parseConnectors meets is remembered as the
     * shared data-sources module. getConnectorArchives and parseRootNode treat it apart from the
     * archive's own connectors.
     */
    public final static String DATA_SOURCES_CONNECTOR_MODULE_NAME =
        "datasources";

    /**
     * initDefaultSettings applies this directory to J2EE 5 applications that declare no
     * library-directory.
     */
    private static final String DEFAULT_LIBRARY_DIRECTORY_NAME = "lib";

    /**
     * Constant indicating J2EE 1.4 compatibility
     */
    public final static int J2EE_1_4 = 0;
    /**
     * Constant indicating J2EE 5 compatibility
     */
    public final static int J2EE_5   = 1;

    /**
     * Filled from the icon element of the assembly descriptor and written back by writeConfig.
     */
    private IconDescriptor icon;
    /**
     * The EJB, web and client module lists are created empty by reset. writeConfig and
     * writeOrionXML write them in that order.
     */
    private Collection ejbPackages;
    private Collection webApplications;
    private Collection clients;
    /**
     * Kept in a TreeSet, so contains and remove rely on the ConnectorModule ordering rather than
     * on equals. Iteration also follows that ordering.
     */
    private Collection connectors = new TreeSet();
    /**
     * Taken from the path attribute of the connectors element, whether or not the file is read.
     * storeConnectors falls back to "./oc4j-connectors.xml" when it is null.
     */
    private String connectorsPath;

    /**
     * Stays null until the first role is added; getSecurityRoles returns an empty list meanwhile.
     */
    private List securityRoles;

    /**
     * Created lazily by getNamespaceAccessController under namespaceAccessControllerLock, or set
     * directly from a namespace-access element.
     */
    protected NamespaceAccessController namespaceAccessController;
    private final Object namespaceAccessControllerLock = new Object();

    /**
     * initDefaultSettings sets it to "persistence" when unset, and init(URL) can turn it into an
     * instance-specific directory.
     */
    private String persistencePath;

    /**
     * These three defaults match the attributes writeOrionXML leaves out. Only non-default values
     * get written, so a stored descriptor stays minimal.
     */
    private boolean autoCreateTables = true;
    private boolean autoDeleteTables = false;
    private boolean deployInBatch = true;

    /**
     * Path containing the data source objects, relative to the deployment URL.
     * If left empty, the default is "./data-sources.xml".
     */
    protected String dataSourcesPath;
    /**
     * Set from the library-directory element, or defaulted to "lib" for J2EE 5.
     */
    private String libraryDirectory;
    /**
     * PathElement entries from library elements. canonicalLibraryPaths caches their resolved form
     * and setLibraryPaths clears that cache.
     */
    protected List libraryPaths;
    protected List canonicalLibraryPaths;
    protected ImportedSharedLibrariesElement importedSharedLibraries;

    /**
     * Cache of parsed schemas keyed by their path, filled by getDatabaseSchema.
     */
    protected Map databaseSchemas;
    protected boolean prependDeploymentName;
    protected String  defaultDataSource;
    protected boolean treatZeroAsNull = false;

    /**
     * Stays null until addResourceProvider creates it; getResourceProviders returns an empty list
     * meanwhile.
     */
    protected List resourceProviders;

    /**
     * writeOrionXML always writes this attribute, even when it holds the default "external".
     */
    protected String componentClassification = "external";

    protected List jmxMBeans;

    /**
     * See parent data sources?
     */
    protected boolean seeParentDataSources = true;

    /**
     * True when the full constructor gets no parent archive. That decides how user managers are
     * parsed and whether initUserManagers wraps the user manager as the password manager.
     */
    private boolean isGlobalApplication;

    /**
     * Deployment options keyed by name, such as "explodedDeployment", "<main>", "data-sources" and
     * "autoCreateTables". getExtraParam reads them.
     */
    private Map _extraParams;

    /**
     * userManagerList holds the configured user managers; sensitiveManagerList holds those used
     * for password hiding. explicitSensitive records that a password-manager element was parsed.
     * jaznLoginConfigParsed lets postInit apply the login-module settings.
     */
    private UserManagerConfigList userManagerList;
    private UserManagerConfigList sensitiveManagerList;
    private boolean explicitSensitive;
    private boolean jaznLoginConfigParsed = false;

    private List mailSessions;
    private MailSessionInfo defaultMailSession;

    /**
     * -1 means unset. writeOrionXML writes the attribute only when it is positive.
     */
    private long taskManagerInterval = -1;
    private CollectionLogger logger;
    private LogConfig logConfig;

    /**
     * Set from a constructor argument and never reassigned afterwards. reset casts it to
     * EnterpriseArchive to copy settings from it.
     */
    private ApplicationConfig parent;
    private ApplicationServerConfig _applicationServerConfig;

    private JGroupConfig clusterConfig;

    private DataSourcesConfig m_dataSourcesConfig = null;

    /** Data-source entries of the older form, set by setDataSourceConfigs. */
    private List dataSourceConfigs;

    /** The port set by setPort, or -1. */
    private int port = -1;

    /**
     * Static, so one value is shared by every EnterpriseArchive in the JVM. parseConnectors
     * assigns it only while it is still null.
     */
    private static ConnectorModule m_dataSourcesConnectorModule = null; 

    protected Properties properties;
    
    /**
     * Starts at J2EE 1.4. parseRootNodeValue can raise it to J2EE 5, but never lowers it.
     */
    private int compatibility = J2EE_1_4;
    private boolean firstDeployment = false;
    private boolean isExplodedDeployment = false;

    /** False when files outside the archive (data sources, connectors) are not to be read. */
    private boolean parseExternalFiles = true;

    /** User managers added in the tools, each a class name with its settings. */
    private List userManagers = new ArrayList();

    /**
     * The parent is assigned before getParentUserManager runs, because that method reads it
     * through getParent. The sensitive list starts with compatibility 0 and no parent. The user
     * list takes userManagerCompat and falls back to the parent's user manager.
     */
    public EnterpriseArchive(String name, boolean autoUnpack, ApplicationConfig parent) {
        setName(name);
        setContext(new MapContext());
        this.autoUnpack = autoUnpack;
        this.parent = parent;
        userManagerList = new UserManagerConfigList(userManagerCompat());
        sensitiveManagerList = new UserManagerConfigList(0);
        userManagerList.setParent(getParentUserManager());
    }

    /**
     * An archive without a parent, as a global application would be.
     */
    public EnterpriseArchive(String name, boolean autoUnpack) {
        this(name, autoUnpack, null);
    }

    /**
     * An archive over the given context, not yet initialized; a null URL leaves the URL unset.
     */
    public EnterpriseArchive(String name, URL url, Context context,
                             ApplicationConfig parent, boolean autoUnpack)
        throws InstantiationException {
        // setContext runs after the delegated constructor, so the given context replaces the
        // MapContext set there; a null context clears it.
        this(name, autoUnpack, parent);
        if (url != null)
            setURL(url);
        setContext(context);
    }

    /**
     * An archive, not yet initialized, for an .ear file or directory; an .xml URL is read as the
     * descriptor itself, without a context. An .ear is unpacked first when autoUnpack is set.
     */
    public static EnterpriseArchive getArchive(String name, URL url,
                                               ApplicationConfig parent,
                                               boolean autoUnpack)
        throws IOException, InstantiationException {
        // Example: for "apps/shop.ear", FileUtils.autoUnpack can return a different URL for the
        // expanded directory. The archive then keeps that URL as its URL and the original as its
        // archive URL. A URL ending in ".xml" gets a null context.
        URL expandURL = url;
        if (url.getFile().endsWith(".ear"))
            expandURL = FileUtils.autoUnpack(url, autoUnpack, null);

        Context context = (expandURL.getFile().endsWith(".xml") ? null
                           : ContextUtils.getContext(expandURL, true));
        EnterpriseArchive archive =
            new EnterpriseArchive(name, expandURL, context, parent, autoUnpack);
        if (expandURL != url)
            archive.setArchiveURL(url);
        return archive;
    }

    /**
     * An archive, not yet initialized, over the bytes of an uploaded .ear, held in memory only.
     */
    public static EnterpriseArchive getTemporaryDeploymentArchive(String name, byte[] data)
        throws IOException, InstantiationException {
        // The context is built straight from the bytes, so no URL, parent or unpacking is
        // involved.
        return new EnterpriseArchive(name, null, new MemoryArchiveContext(data, false),
                                     null, false);
    }

    /**
     * The setup order below matters. init must run before the deployment data and initDeployment
     * are applied, and the user manager lists must exist before the password manager of a global
     * application is checked.
     */
    public EnterpriseArchive(String name, URL url, URL deploymentURL,
                             ApplicationServerConfig applicationServerConfig,
                             ApplicationConfig parentArchive,
                             boolean autoUnpack, Map extraParams)
        throws IOException, InstantiationException {
        setName(name);
        _extraParams = extraParams;
        this.autoUnpack = autoUnpack;
        _applicationServerConfig = applicationServerConfig;
        this.parent = parentArchive;

        URL expandURL = url;

        // Decides firstDeployment by stripping the last extension and checking for a directory of
        // that name. Example: "/apps/shop.ear" becomes "/apps/shop"; if that does not exist, the
        // application is deployed for the first time. An empty file part skips the check.
        String fname = url.getFile();
        if (!fname.equals("")) {
          int idx = fname.lastIndexOf('.');
          if (idx != -1) {
            fname = fname.substring(0,idx);
          }

          File target = new File(fname);

          if (!target.exists()) {
            // application is being deployed for the first-time.
            firstDeployment = true;
          }
        }

        // Files of other types are used as they are; only an .ear is unpacked.
        if (url.getFile().endsWith(".ear")) // Only expand ear file
            expandURL = FileUtils.autoUnpack(url, autoUnpack, null);

        // A URL ending in ".xml" names the descriptor alone, so no context is opened for it.
        Context context = (expandURL.getFile().endsWith(".xml") ? null
         : com.dorbevel.naming.ContextUtils.getContext(expandURL, true));
        setContext(context);

        // The expanded URL becomes the URL only when unpacking was asked for and produced a
        // different URL. Otherwise the original URL is used and no archive URL is set.
        if (autoUnpack && url != expandURL) {
            setURL(expandURL);
            setArchiveURL(url);
        } else
            setURL(url);

        if (deploymentURL != null) setDeploymentURL(deploymentURL);

        // Handle exploded deployments specially.

        if ("true".equals((String)getExtraParam("explodedDeployment"))) {
          isExplodedDeployment = true;
        }

        // An archive without a parent is the global application, which changes how user managers
        // are parsed and set up.
        setGlobalApplication(parentArchive == null);

        init();

        // The "<main>" extra parameter carries deployment-descriptor content that replaces what
        // init read, before initDeployment.
        String data = (String)getExtraParam("<main>");
        if (data != null)
            setDeploymentData(data);

        initDeployment();

        // Initialize namespace access controller here
        getNamespaceAccessController();

        // Only the exact string "true" has an effect here.
        if ("true".equals((String)getExtraParam("autoCreateTables")))
            autoCreateTables = true;

        // in case deployment overwrote the defaults
        if (userManagerList == null) {
            // The deployment data may have left the lists null, so they are rebuilt with the same
            // compatibility levels the constructor uses.
            userManagerList = new UserManagerConfigList(userManagerCompat());
            sensitiveManagerList =
                new UserManagerConfigList(0);
        }

        // A global application must end up with a password manager, or construction fails. The
        // first global application also installs its user manager as the process-wide
        // SecuritySensitive when none is set.
        if (parentArchive == null) {
          UserManager sensitiveManager = getSensitiveManager();
          if (sensitiveManager == null) {
            throw new InstantiationException
                ("no UserManager available for password hiding");
          }

          if (SecuritySensitive.global() == null )
            SecuritySensitive.setGlobal(getInitializedUserManager());
        }

        // Runs last, so defaults such as the persistence path and generated user managers apply
        // only where the descriptors left gaps.
        initDefaultSettings();
    }

    public ApplicationConfig getParent() {
        return parent;
    }

    /**
     * Restores defaults before a descriptor is parsed again. Parent settings are copied after the
     * defaults, so table, batch, data-source and zero-as-null settings are inherited. The cast
     * needs the parent to be an EnterpriseArchive. The user manager lists are rebuilt and linked
     * to the parent's user manager again.
     */
    protected void reset() {
        super.reset();

        libraryDirectory = null;
        libraryPaths = null;
        canonicalLibraryPaths = null;
        importedSharedLibraries = null;
        seeParentDataSources = true;

        icon = null;

        ejbPackages = new ArrayList();
        webApplications = new ArrayList();
        clients = new ArrayList();
        connectors = new TreeSet();
        securityRoles = null;
        namespaceAccessController = null;

        persistencePath = null;
        autoCreateTables = true;
        autoDeleteTables = false;
        deployInBatch = true;
        m_dataSourcesConfig = null;
        dataSourcesPath = null;
        componentClassification = "external";

        if ( parent != null )
          copyParentArchive((EnterpriseArchive)parent );

        userManagerList = new UserManagerConfigList(userManagerCompat());
        sensitiveManagerList =
            new UserManagerConfigList(0);
        userManagerList.setParent(getParentUserManager());
        mailSessions = null;
        defaultMailSession = null;

        logger = null;
    }

    /**
     * Returns 1 when SecurityProperties allows mixed user managers and 2 otherwise. The value goes
     * to every UserManagerConfigList built for userManagerList.
     */
    private int userManagerCompat() {
        int compat = 2;
        if (SecurityProperties.getUserManagerMixed())
            compat = 1;
        return compat;
    }

    /**
     * Reads attributes of the deployment root. autocreate-tables turns off only on "false" in any
     * case, so "no" still means true. The other flags turn on only for "true" in any case. Unknown
     * names go to the superclass.
     */
    protected void parseDeploymentRootNodeValue(String name, String value)
        throws InstantiationException {
        if (name.equals("autocreate-tables"))
            autoCreateTables = !"false".equalsIgnoreCase(value) ;
        else if (name.equals("autodelete-tables"))
            autoDeleteTables = "true".equalsIgnoreCase(value);
        else if (name.equals("batch-compile"))
            deployInBatch = "true".equalsIgnoreCase(value);
        else if (name.equals("default-data-source"))
            defaultDataSource = value;
        else if (name.equals("treat-zero-as-null"))
            treatZeroAsNull = "true".equalsIgnoreCase(value);
        else if (name.equals("prepend-deployment-name"))
            prependDeploymentName = "true".equalsIgnoreCase(value);
        else if (name.equals("see-parent-data-sources"))
            seeParentDataSources = "true".equalsIgnoreCase(value);
        else if (name.equals("taskmanager-interval")) {
            // A value such as "10s" is not a long and aborts parsing with an
            // InstantiationException that quotes it.
            try {
                taskManagerInterval = Long.parseLong(value);
            } catch (NumberFormatException e) {
                throw new InstantiationException(
                                     "Illegal taskmanager-interval value "
                                     + "(not a valid long): '" + value + "'");
            }
        } else if (name.equals("component-classification"))
            componentClassification = value;
        else
            super.parseDeploymentRootNodeValue(name, value);
    }

    public boolean prependDeploymentName() {
        return prependDeploymentName;
    }

    /**
     * Handles the elements of the assembly descriptor. A module element becomes a web, EJB,
     * connector or client module by its child element (see getModule) and is added with deployment
     * false, so no declared-module check applies.
     */
    protected void parseMainNode(Node node) throws InstantiationException {
        String name = node.getNodeName();

        if (name.equals("icon"))
            icon = new IconDescriptor(node);
        else if (name.equals("display-name"))
            setDisplayName(XMLUtils.getStringValue(node));
        else if (name.equals("description"))
            setDescription(XMLUtils.getStringValue(node));
        else if (name.equals("module"))
            addModule(getModule(node), false);
        else if (name.equals("security-role")) {
            SecurityRole securityRole = new SecurityRole(node);
            addSecurityRole(securityRole);
        } else if (name.equals("library-directory"))
            setLibraryDirectory(XMLUtils.getStringValue(node));
        else
            super.parseMainNode(node);
    }

    /**
     * Handles the elements of the deployment descriptor. Modules found here are added with
     * deployment true, so with a context they are accepted only if the assembly descriptor
     * declared them.
     */
    protected void parseDeploymentMainNode(Node node)
        throws InstantiationException {
        String name = node.getNodeName();

        // DOM text and comment nodes have names starting with "#" and carry no setting.
        if (name.startsWith("#")) return;

        // Let the server extension providers consume the node first
        if (ApplicationServer.serverExtensionProviders != null) {
            // The first provider that returns true consumes the node, and no later provider or
            // built-in handling sees it.
            for (int i = 0;
                 i < ApplicationServer.serverExtensionProviders.length; i++) {
                if (ApplicationServer.serverExtensionProviders[i]
                        .parseApplicationMainNode(this, node))
                    return; // consumed by this handler
                }
        }

        // Without external files only the paths are kept, so they are written back unchanged.
        if (!parseExternalFiles && name.equals("data-sources")) {
            // The path is kept only so that writeOrionXML writes the element back unchanged; the
            // file itself is not read.
            dataSourcesPath = XMLUtils.getNodeAttribute(node, "path");
            return;
        }
        if (!parseExternalFiles && name.equals("connectors")) {
            connectorsPath = XMLUtils.getNodeAttribute(node, "path");
            return;
        }

        // Without a path attribute the element is rejected before any file is read.
        if (name.equals("data-sources")) {
            String path = XMLUtils.getNodeAttribute(node, "path");
            if (path == null)
                throw new InstantiationException("Missing path attribute " +
                                                 "in <data-sources> tag");

            // Data-source content passed as an extra parameter takes the place of the file in the
            // archive. It is written to the deployment directory under the given path and then
            // parsed from there.
            String dataSourcesContent =
                (String)getExtraParam("data-sources");

            if (dataSourcesContent != null) {
                // The path must be a bare file name here, so the written file stays directly in
                // the deployment directory.
                if (path.indexOf(File.separator) >= 0)
                    throw new InstantiationException
                        ("path cannot contain path separators");

                // Tells listeners that the data sources come from a deployment plan, when a
                // Notifier is available.
                Notifier notifier = Notifier.getNotifier();

                if (notifier != null) {
                    notifier.sendNotification("DATASOURCES_FROM_DEPL_PLAN");
                }

                // Uses the platform default charset to turn the content into bytes.
                byte[] data = dataSourcesContent.getBytes();
                URL url = null;
                try {
                    url = ConfigUtils.getURL(getDeploymentURL(), path);
                    IOUtils.writeContent(url,data);
                } catch (MalformedURLException e) {
                    throw new InstantiationException
                        ("Invalid URL: " + path);
                } catch (IOException e) {
                    throw new InstantiationException
                        ("Could not write datasource file at " + url);
                }

                // copy false: the file just written is current, so the archive copy is not
                // consulted.
                parseDataSources(path, false);
            } else {
                // copy true lets parseDataSources replace the deployment copy with a newer copy
                // from the archive.
                parseDataSources(path, true);
            }

        } else if (name.equals("web-module"))
            addModule(new WebModule(node), true);
        else if (name.equals("ejb-module"))
            addModule(new EJBModule(node), true);
        else if (name.equals("connector-module"))
            addModule(new ConnectorModule(node), true);
        else if (name.equals("connectors"))
            parseConnectors(XMLUtils.getNodeAttribute(node, "path"));
        else if (name.equals("client-module"))
            addModule(new ClientModule(node), true);
        else if (name.equals("persistence"))
            persistencePath = XMLUtils.getNodeAttribute(node, "path");
        else if (name.equals("namespace-access"))
            namespaceAccessController = new NamespaceAccessController(node);
        else if (name.equals("security-role-mapping"))
            parseSecurityRoleMapping(node);
        else if (name.equals("library")) {
            // Each path token becomes a PathElement; see parseLibrary.
            parseLibrary(node);
        } else if (name.equals("imported-shared-libraries")) {
            parseImportedSharedLibraries(node);
        } else if (name.equals("resource-provider")) {
            addResourceProvider(new ResourceProviderDescriptor(node));
        } else if (name.equals("jmx-mbean") ) {
            addJMXMBean(new JMXMBeanDescriptor(node));
        } else if (name.equals("user-manager"))
            parseUserManager(node);
        else if (name.equals("jazn"))
            parseUserManager(node);
        else if (name.equals("principals"))
            parseUserManager(node);
        else if (name.equals("password-manager"))
            parseSensitive(node);
        else if (name.equals("mail-session"))
            addMailSession(new MailSessionInfo(node));
        else if (name.equals("log"))
            parseLogConfig(node);
        else if (name.equals("cluster")) {
            parseClusterConfig(node);
        } else if (name.equals("jazn-loginconfig")) {
            parseJaznLoginConfig(node);
        } else if (name.equals("property"))
            parseProperty(node);
        else
            super.parseDeploymentMainNode(node);
    }

    // Clustering: default is the config of the parent;
    // <cluster> overrides it
    public JGroupConfig getClusterConfig() {
        // The own config wins; otherwise the parent's cluster config, or null at the top of the
        // chain.
        if (clusterConfig != null)
            return clusterConfig;
        return getParentClusterConfig();
    }

    public JGroupConfig getParentClusterConfig() {
        if (parent != null)
            return parent.getClusterConfig();
        return null;
    }

    /** Convenience function.
     */
    public boolean  usingParentClusterConfig() {
        // True only when the cluster config is inherited: none set here, but one available from
        // the parent.
        return ((clusterConfig == null) &&
                (getParentClusterConfig() != null));
    }

    /**
     * ConfigException from JGroupConfig becomes an InstantiationException with the same message.
     */
    private void parseClusterConfig(Node node) throws InstantiationException {
        try {
            JGroupConfig jConfig = new JGroupConfig(this, node);
            setClusterConfig(jConfig);
        } catch (ConfigException e) {
            throw new InstantiationException(e.getMessage());
        }
    }

    /**
     * With EJB cluster debugging on, prints the group properties and the cluster XML to standard
     * output.
     */
    public void setClusterConfig(JGroupConfig jConfig) {
        this.clusterConfig = jConfig;

        if (EJBProperties.getEjbClusterDebug() &&
            clusterConfig != null) {
            System.out.println(clusterConfig.getJGroupsProps());

            // The writer wraps System.out, so it is flushed but not closed, which keeps standard
            // output open.
            PrintWriter writer = new PrintWriter(System.out);
            try {
                clusterConfig.write(writer, "");
            } catch (IOException e) {
                e.printStackTrace();
            }
            writer.flush();
        }
    }

    public boolean  isClusterConfigured() {
        return clusterConfig != null;
    }

    /**
     * Accepts either root element name, in any case, so one parser reads both descriptors.
     */
    protected void verifyDocumentType(String name) throws InstantiationException {
        if (!name.equalsIgnoreCase("application") &&
            !name.equalsIgnoreCase("orion-application"))
            throw new InstantiationException("Document-type of application expected (not " + name + ")");
    }

    /**
     * Writes the assembly descriptor: a fixed header, display name, optional description, library
     * directory and icon, then EJB, web, client and connector modules and security roles.
     * getDisplayName always returns a value, so the display-name element is always written.
     */
    protected void writeConfig(PrintWriter out) throws IOException {
        out.println("<?xml version=\"1.0\"?>");
        out.println("<!DOCTYPE application PUBLIC \"-//Sun Microsystems, Inc.//DTD J2EE Application 1.3//EN\" \"http://java.sun.com/dtd/application_1_3.dtd\">");
        out.println();
        out.println("<application>");

        if (getDisplayName() == null)
            setDisplayName(getName());
        out.println("\t<display-name>" + XMLUtils.encode(getDisplayName()) + "</display-name>");

        if (getDescription() != null)
            out.println("\t<description>" + XMLUtils.encode(getDescription()) + "</description>");

        if (getLibraryDirectory() != null)
            out.println("\t<library-directory>" + XMLUtils.encode(getLibraryDirectory()) + "</library-directory>");

        if (icon != null)
            icon.writeXML(out, "\t");
        if (ejbPackages != null) XMLUtils.writeAll(ejbPackages, out, "\t");
        if (webApplications != null) XMLUtils.writeAll(webApplications, out, "\t");
        if (clients != null) XMLUtils.writeAll(clients, out, "\t");
        if (connectors != null) XMLUtils.writeAll(connectors, out, "\t");
        if (securityRoles != null) XMLUtils.writeAll(securityRoles, out, "\t");

        out.println("</application>");
    }

    /**
     * Writes the deployment descriptor: an XML declaration and a blank line, then the
     * orion-application element.
     */
    protected void writeOrionConfig(PrintWriter out) throws IOException {
        out.println("<?xml version=\"1.0\"?>");
        out.println();

        writeOrionXML(out, "");
    }

    /**
     * Writes the deployment root with only non-default attributes, then its children in a fixed
     * order. Modules and roles come first, then persistence, libraries, shared libraries, mail
     * sessions, user managers, password manager, log, data sources, connectors, resource
     * providers, MBeans, namespace access, extension nodes, cluster and properties.
     */
    private void writeOrionXML(PrintWriter out, String indention) throws IOException {
        out.print(indention + "<orion-application " +
                  " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""+
                  " xsi:noNamespaceSchemaLocation=\"http://xmlns.oracle.com/oracleas/schema/orion-application-10_0.xsd\" " +
                  " deployment-version=\"" +
                  XMLUtils.encode(ApplicationServer.VERSION) + "\"");

        if (!autoCreateTables)
            out.print(" autocreate-tables=\"false\"");
        if (autoDeleteTables)
            out.print(" autodelete-tables=\"true\"");
        if (!deployInBatch)
            out.print(" batch-compile=\"false\"");

        // Reads the interval through the getter, so a value of 0 or -1 leaves the attribute out.
        if (getTaskManagerInterval() > 0) {
            out.print(" taskmanager-interval=\"" + getTaskManagerInterval() + "\"");
        }

        if (defaultDataSource != null)
            out.print(" default-data-source=\"" +
                      XMLUtils.encode(defaultDataSource) + "\"");
        if (treatZeroAsNull)
            out.print(" treat-zero-as-null=\"true\"");
        if (!seeParentDataSources)
            out.print(" see-parent-data-sources=\"false\"");

        // println ends the line, but the start tag stays open. The schema version attributes
        // follow on the next line and close it.
        out.println(" component-classification=\""
                    + componentClassification
                    + "\"");
        out.println("  schema-major-version=\"10\""+
                    " schema-minor-version=\"0\" >");
        writeModules(out, indention + "\t", ejbPackages);
        writeModules(out, indention + "\t", webApplications);
        writeModules(out, indention + "\t", clients);

        if (securityRoles != null) {
            for (int i = 0; i < securityRoles.size(); i++)
                ((SecurityRole)securityRoles.get(i)).writeOrionXML(out, indention + "\t");
        }

        if (persistencePath != null)
            out.println(indention + "\t<persistence path=\"" + persistencePath + "\"" + " />");

        // include-archives is written only when it is false, because parseLibrary reads a missing
        // attribute as true.
        if (libraryPaths != null) {
            for (int i = 0; i < libraryPaths.size(); i++) {
                PathElement elem = (PathElement)libraryPaths.get(i);
                if (elem.getIncludeArchivesFlag()) {
                    out.println(indention + "\t<library path=\""
                                + XMLUtils.encode(elem.getPathName()) + "\"" +
                                " />");
                } else {
                    out.println(indention + "\t<library path=\""
                                + XMLUtils.encode(elem.getPathName()) + "\"" +
                                " include-archives=\"false\"" + "/>");
                }

            }
        }

        if (importedSharedLibraries != null)
            importedSharedLibraries.write (out, indention + "\t");
        if (mailSessions != null)
            XMLUtils.writeAll(mailSessions, out, indention + "\t");

        // The configured user managers come first, then those added through addUserManager.
        userManagerList.writeXML(out, indention + "\t");
        writeUserManagers(out, indention + "\t");
        // A password-manager element is written only when one was parsed, not when
        // initUserManagers built the wrapper for a global application.
        if (!sensitiveManagerList.isEmpty() && explicitSensitive) {
            out.println(indention + "\t<password-manager>");
            sensitiveManagerList.writeXML(out, indention + "\t\t");
            out.println(indention + "\t</password-manager>");
        }
        if (logConfig != null)
            logConfig.write(out, indention + "\t");

        if (dataSourcesPath != null)
            out.println(indention + "\t<data-sources path=\""
                        + XMLUtils.encode(dataSourcesPath) + "\" />");
        if (connectorsPath != null)
            out.println(indention + "\t<connectors path=\""
                        + XMLUtils.encode(connectorsPath) + "\" />");
        if (resourceProviders != null) {
            XMLUtils.writeAll(resourceProviders, out, indention + "\t");
        }
        if ( jmxMBeans != null ) {
          XMLUtils.writeAll(jmxMBeans, out, indention + "\t");
        }
        if ( namespaceAccessController != null )
          getNamespaceAccessController().writeXML(out, indention + "\t");

        // If there are any server extension providers, they
        // can add their server extension start nodes to this
        // node which is the application main-node.

        if (ApplicationServer.serverExtensionProviders != null) {
          // Each extension provider may add its own elements inside the root element.
          for (int i=0;
               i < ApplicationServer.serverExtensionProviders.length;
               i++) {
            ApplicationServer.serverExtensionProviders[i].writeApplicationMainNodes
                  (this, out, indention + "\t");
          }
        }

        // Clustering
        if (clusterConfig != null) {
            clusterConfig.write(out, indention + "\t");
        }

        if( properties != null )
        {
            // Properties enumerates in no set order, so the property elements may be written in a
            // different order than they were read.
            for (Enumeration e = properties.propertyNames(); e.hasMoreElements();)
            {
                String propName = (String) e.nextElement();
                String propValue = properties.getProperty(propName);

                out.println(indention + "\t<property name=\""
                            + XMLUtils.encode(propName) +
                            "\" value=\""
                            + XMLUtils.encode(propValue) + "\" />" );
             }
        }


        out.println(indention + "</orion-application>");
    }

    /**
     * Never returns null: an unnamed archive is shown as "Generic Enterprise Archive".
     */
    public String getDisplayName() {
        String name = super.getDisplayName();

        if (name != null) return name;
        else return "Generic Enterprise Archive";
    }

    /**
     * Duplicates are not checked; parseSecurityRoleMapping looks up a role by name before it adds
     * one.
     */
    public void addSecurityRole(SecurityRole role) {
        if (securityRoles == null)
            securityRoles = new ArrayList();

        securityRoles.add(role);
    }

    /**
     * deployment true means the module came from the deployment descriptor. With a context, web,
     * EJB and client modules are then taken only if an equal module is already held, and a
     * connector only if one with the same path is. Each module that is accepted fires a "modules"
     * property change.
     */
    public void addModule(Module module, boolean deployment) {
        // Example: "/shop.war" is absolute and missing, so it becomes "shop.war" and resolves
        // inside the archive.
        if (!isExplodedDeployment) {
          File testFile = new File(module.getPath());
          if ((testFile.isAbsolute() == true) &&
              (testFile.exists() == false)) {
            // An absolute path that doesn't exist is treated as relative
            // by stripping the leading separator.
            if (module.getPath().startsWith(File.separator)) {
              module.setPath(module.getPath().substring(1));
            }
          }
        }
        if (module instanceof WebModule) {
            WebModule webModule = (WebModule)module;

            // Without a context (descriptor-only archives) this check is skipped and the module is
            // simply added.
            if (deployment &&
                !webApplications.contains(webModule) &&
                getContext() != null)
                return;

            // Example: "shop.war" is unpacked next to the archive, and the unpacked path becomes
            // "shop". If unpacking fails the error is printed and the module is still added.
            if (getURL() != null &&
                webModule.getPath().endsWith(".war") && autoUnpack) {
                try {
                    FileUtils.autoUnpack(ConfigUtils.getURL(getURL(),
                                                            webModule.getPath()), true, logger);
                    webModule.setUnpackedPath(webModule.getPath().substring(0, webModule.getPath().lastIndexOf('.')));
                } catch (IOException e) {
                    System.err.println("Error unpacking web-app: " + e.getMessage());
                }
            }
            updateModule(webApplications, module);
        }
        else if (module instanceof ConnectorModule) {
            ConnectorModule connectorModule = (ConnectorModule)module;
            ConnectorModule originalConnectorModule = null;

            // During deployment the connector module has to match a
            // module declared in application.xml (by path), otherwise
            // it is not bootstrapped.
            if (deployment && getContext() != null) {
                // Matches on the raw path field. A connector found here is dropped below, so the
                // new module replaces it.
                originalConnectorModule = getConnectorModuleByPath(connectorModule.path);
                if (originalConnectorModule == null) {
                    System.err.println("Error: " + connectorModule
                                       + " will not be bootstrapped "
                                       + "since corresponding module "
                                       + "declaration was not found "
                                       + "in application.xml."
                                       );
                    return;
                }
            }

            if (getURL() != null &&
                connectorModule.getPath().endsWith(".rar") && autoUnpack) {
                try {
                    // Without a context the .rar sits under the server's connector directory in a
                    // subdirectory named after the module. Example: directory "C", module "jms",
                    // path "jms.rar" gives "C/jms/jms.rar", resolved against the archive URL, with
                    // unpacked path "C/jms/jms".
                    if (getContext() == null) {
                        String connectorDirectory = null;
                        connectorDirectory = _applicationServerConfig.getConnectorDirectory()
                                             + File.separator
                                             + connectorModule.getName()
                                             + File.separator;
                        FileUtils.autoUnpack(ConfigUtils.getURL(getURL(),
                                                                connectorDirectory
                                                                + connectorModule.getPath()), true, logger);
                        connectorModule.setUnpackedPath(connectorDirectory
                                                        + connectorModule.getPath().substring(0, connectorModule.getPath().lastIndexOf('.')));
                    } else {
                        FileUtils.autoUnpack(ConfigUtils.getURL(getURL(), connectorModule.getPath()), true, logger);
                        connectorModule.setUnpackedPath(connectorModule.getPath().substring(0, connectorModule.getPath().lastIndexOf('.')));
                    }
                } catch (IOException e) {
                    System.err.println("Error unpacking connector: " +
                                       e.getMessage());
                }
            }

            // the original rar module with the same path as the
            // rar being re-published is replaced by the new one.
            if(originalConnectorModule != null)
              connectors.remove(originalConnectorModule);

            // The new connector is kept even when unpacking failed.
            updateModule(connectors, module);

        } else if (module instanceof EJBModule) {
            // As for web modules, a declared EJB module is needed when a context exists.
            if (deployment && getContext() != null &&
                !ejbPackages.contains(module))
                return;
            updateModule(ejbPackages, module);
        } else if (module instanceof ClientModule) {
            if (deployment && getContext() != null &&
                !clients.contains(module))
                return;
            ClientModule clientModule = (ClientModule)module;
            // Only client modules packed as .jar are unpacked; "client.jar" gets unpacked path
            // "client".
            if (getURL() != null &&
                clientModule.getPath().endsWith(".jar") && autoUnpack) {
                try {
                    FileUtils.autoUnpack(ConfigUtils.getURL(getURL(),
                                                            clientModule.getPath()), true, logger);
                    clientModule.setUnpackedPath(clientModule.getPath().substring(0, clientModule.getPath().lastIndexOf('.')));
                } catch (IOException e) {
                    System.err.println("Error unpacking app-client: " +
                                       e.getMessage());
                }
            }
            updateModule(clients, module);
        }

        // Fired for every module that gets past the checks above, whatever its kind.
        firePropertyChangeEvent("modules", null, module);
    }

    /**
     * Removes the held module equal to the new one and adds the new one, so the latest object is
     * kept. An alt-dd the new module lacks is taken from the old one. A web module always takes
     * the old context root. Example: old "shop.war" at "/shop" plus a new equal module gives a new
     * module at "/shop".
     */
    private void updateModule(Collection modules, Module module) {
        // if new module has the same path as an old,
        // but has an alt-dd - thats fine
        Iterator iter = modules.iterator();
        while(iter.hasNext()) {
            Module next = (Module)iter.next();
            if(next.equals(module)) {
                // new module has the same as the old ->
                // - check that web-app context is preserved
                if(next.getAltDD() != null && module.getAltDD() == null) {
                    module.setAltDD(next.getAltDD());
                }
                if(module instanceof WebModule) {
                  ((WebModule) module).setContextRoot(
                                  ((WebModule)next).getContextRoot());
                }
                break;
            }
        }
        // remove relies on equality (or the ordering, for the connector TreeSet), so the old
        // object goes out even though a different instance is passed.
        modules.remove(module);
        modules.add(module);
    }

    /**
     * The live collections are returned, not copies.
     */
    public Collection getWebApplications() {
        return webApplications;
    }

    public Collection getEJBPackages() {
        return ejbPackages;
    }

    public Collection getClients() {
        return clients;
    }

    public Collection getConnectorModules() {
        return connectors;
    }

    /**
     * The connector modules of the archive itself, without the shared data-sources module.
     */
    public Set getConnectorArchives() {
        // Builds a new sorted set, so callers may change it freely. The shared data-sources module
        // is left out.
        Set result = new TreeSet();
        if (connectors != null)
            result.addAll(connectors);
        if (m_dataSourcesConnectorModule != null)
            result.remove(m_dataSourcesConnectorModule);
        return result;
    }

    /**
     * True when the archive holds connector modules and no web, EJB or client module.
     */
    public boolean isRAROnly() {
        // Example: one connector and nothing else gives true. A connector plus a web module gives
        // false, and so does an archive whose only connector is the data-sources module.
        return !getConnectorArchives().isEmpty() &&
            (webApplications == null || webApplications.isEmpty()) &&
            (ejbPackages == null || ejbPackages.isEmpty()) &&
            (clients == null || clients.isEmpty());
    }

    /**
     * Removes the modules of the given name, whatever their kind.
     */
    public void removeModule(String name) {
        // Every web, EJB and client module with the name is removed. Of the connectors only the
        // first match by name is removed, which also removes its MBean. Each removal fires a
        // "modules" change with the old module.
        Collection[] all = { webApplications, ejbPackages, clients };
        for (int i = 0; i < all.length; i++) {
            if (all[i] == null)
                continue;
            for (Iterator iter = all[i].iterator(); iter.hasNext();) {
                Module module = (Module)iter.next();
                if (name.equals(module.getName())) {
                    iter.remove();
                    firePropertyChangeEvent("modules", module, null);
                }
            }
        }
        ConnectorModule connector = getConnectorModuleByName(name);
        if (connector != null) {
            removeConnectorModule(connector);
            firePropertyChangeEvent("modules", connector, null);
        }
    }

    /**
     * Picks the module kind from the first child found, checking web, then ejb, then connector.
     * Anything else, such as a java element, becomes a client module.
     */
    private static Module getModule(Node parent)
        throws InstantiationException {
        if (XMLUtils.getSubnode(parent, "web") != null)
            return new WebModule(parent);
        else if (XMLUtils.getSubnode(parent, "ejb") != null)
            return new EJBModule(parent);
        else if (XMLUtils.getSubnode(parent, "connector") != null)
            return new ConnectorModule(parent);
        else
            return new ClientModule(parent);
    }

    public String toString() {
        return getName();
    }

    /**
     * Exact name match; the first match wins and null means none.
     */
    public WebModule getWebApplication(String name) {
        for (Iterator iterator = webApplications.iterator(); iterator.hasNext(); ) {
            WebModule module = (WebModule)iterator.next();

            if (module.getName().equals(name))
                return module;
        }
        return null;
    }

    private static void writeModules(PrintWriter out, String indention,
                                     Collection modules) {
        if (modules != null) {
            for (Iterator iterator = modules.iterator(); iterator.hasNext(); )
                ((Module)iterator.next()).writeOrionXML(out, indention);
        }
    }

    public EJBContainerConfig getEJBContainerConfig() {
        return this;
    }

    /**
     * Resolved against the deployment URL. An unset path or an IOException gives null.
     */
    public URL getPersistenceURL() {
        try {
            if (persistencePath == null)
                return null;
            return ConfigUtils.getURL(getDeploymentURL(), persistencePath);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Two archives are equal only when they have the same name and the superclass check also
     * passes.
     */
    public boolean equals(Object other) {
        if (!(other instanceof EnterpriseArchive))
            return false;

        if (!((EnterpriseArchive)other).getName().equals(getName()))
            return false;
        return super.equals(other);
    }

    /**
     * The live list is returned when roles exist.
     */
    public List getSecurityRoles() {
        if (securityRoles == null)
            return Collections.EMPTY_LIST;
        return securityRoles;
    }

    public SecurityRole getSecurityRole(String name) {
        if (securityRoles == null)
            return null;

        for (int i = 0; i < securityRoles.size(); i++) {
            if (((SecurityRole)securityRoles.get(i)).getName().equals(name))
                return (SecurityRole)securityRoles.get(i);
        }
        return null;
    }

    /**
     * Finds the client's context. Under a FileContext the path is resolved as a URL; in other
     * contexts it is looked up as a subcontext, and a NamingException leaves it unresolved.
     * Otherwise a .jar is opened as an archive and anything else as a directory, both relative to
     * the archive URL. The client gets the parent's and its own mail sessions.
     */
    public ApplicationClientServerArchive getClientArchive(String path, ClassLoader parentLoader)
        throws InstantiationException, IOException {
        Context context = null;

        Context parentContext = getContext();
        if (parentContext != null) {
            if (parentContext instanceof FileContext)
                context = com.dorbevel.naming.ContextUtils
                          .getContext(ConfigUtils.getURL(com.dorbevel.naming.ContextUtils
                                                         .getURL(parentContext, false), path), false);
            else {
                try {
                    context = com.dorbevel.naming.ContextUtils
                              .getContext(parentContext, path, false);
                } catch (NamingException e) {
                }
            }
        }

        if (context == null) {
            if (path.endsWith(".jar"))
                context = new ContentArchiveContext(new File(ConfigUtils.getURL(getURL(), path).getFile()), false);
            else
                context = new ContentFileContext(
                    new File(ConfigUtils.getURL(getURL(), path).getFile()),
                    null);
        }
        ApplicationClientServerArchive arch =
            new ApplicationClientServerArchive(path, context);
        if (getAllMailSessions() != null) {
            arch.setMailSessions(getAllMailSessions());
        }
        return arch;
    }

    /**
     * Runs only when no user manager is configured. Creates principals.xml in the deployment
     * directory and adds a principals config. Unless the root application's ultimate user manager
     * is an XMLUserManager, it also adds an XML-provider JAZN config. Failures while creating
     * principals.xml are ignored, and that config is then not added.
     */
    void generateDefaultUserManagerSettings() {

        if (! userManagerList.isEmpty()) {
            return;
        }

        boolean generatePrincipalsOnly = false;

        // Get a reference to the global-application object.
        if (parent != null) {
            ApplicationConfig myParent = parent;
            ApplicationConfig globalEnterpriseArchive = null;
            // Walks to the top of the chain. Example: parent P whose parent is G with no parent
            // gives P, then G, then a null parent, so the root is G.
            do {
                globalEnterpriseArchive = myParent;
            } while ((myParent = myParent.getParent()) != null);

            try {
                generatePrincipalsOnly =
                    ((UserManagerConfig.ultimate(
                        globalEnterpriseArchive.getUserManager())) instanceof
                     XMLUserManager);
            } catch (InstantiationException iex) {
                // leave it at false
            }
        }

        // set up a principals.xml and a jazn-configuration both

        // 1. a XMLUserManager
        try {
            XMLUserManager principals = new XMLUserManager();
            URL principalsURL = ConfigUtils.getURL(getDeploymentURL(),
                                                   "principals.xml");
            principals.setURL(principalsURL);
            principals.store();
            UserManagerConfig.Principals principalsConfig = new UserManagerConfig.Principals();
            principalsConfig.setPath("principals.xml");
            principalsConfig.setDeploymentURL(getDeploymentURL());
            userManagerList.add(principalsConfig);
        } catch (InstantiationException iex) {
        } catch (IOException ioex) {
        }
        if (generatePrincipalsOnly)
            return;

        // 2. a JAZN user manager
        UserManagerConfig.JAZN jaznConfig = new UserManagerConfig.JAZN();
        jaznConfig.setProperty(Env.PROVIDER_TYPE, Env.PROVIDER_TYPE_XML);
        jaznConfig.setProperty("deployment.url", getDeploymentURL().toString());

        // The skeleton property defaults to the value Env supplies when the system property is
        // unset.
        if ("true".equalsIgnoreCase(System.getProperty(
                Env.XML_SKELETON_AUTO_CREATE,
                Env.XML_SKELETON_AUTO_CREATE_DEFAULT))) {
            jaznConfig.setProperty(Env.PROP_LOCATION, "jazn-data.xml");

            OutputStream out = null;
            PrintWriter writer = null;

            // write a skeleton file if none exists yet
            try {
                URL url = ConfigUtils.getURL(getDeploymentURL(),
                                             "jazn-data.xml");
                File file = new File(url.getFile());
                // An existing jazn-data.xml is left as it is; only a missing one gets a skeleton.
                // Any failure is ignored, and the config still points at the file.
                if (!file.exists()) {
                    out = new FileOutputStream(file);

                    writer = new PrintWriter
                             (new OutputStreamWriter(out,
                                                     getDocumentEncoding()));

                    XMLJAZNProvider.writeSkeletonXML(0, writer);
                }
            } catch (Exception ignore) {
            } finally {
                // The writer is closed first so its buffer is flushed; the stream is then closed
                // separately in case the writer was never created.
                if (writer != null)
                    writer.close();
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception ignore) {
                    }
                }
            }
        }
        userManagerList.add(jaznConfig);
    }

    /**
     * Fills gaps the descriptors left: the persistence path, the logger, metric rules and default
     * user managers. It maps each role without users or groups to the group of the same name when
     * the user manager has one, and gives J2EE 5 applications the "lib" directory. Example: role
     * "admin" with no mappings and an existing group "admin" gets that group.
     */
    public void initDefaultSettings() throws InstantiationException {
        if (persistencePath == null) {
            persistencePath = "persistence";
        }

        initLogger();

        // Check for additional metric rules
        handleMetricRules();

        // Default user managers are generated only when there is a separate deployment context or
        // an archive context.
        if (isSeparateDeploymentContext() || getContext() != null) {
            generateDefaultUserManagerSettings();
        }

        // map unmapped roles to the group of the same name, if it exists
        if (securityRoles != null) {
            for (Iterator iterator = securityRoles.iterator();
                 iterator.hasNext(); ) {
                SecurityRole role = (SecurityRole)iterator.next();
                if (role.getUsers().isEmpty() && role.getGroups().isEmpty() &&
                    getUserManager() != null) {
                    Group group = getUserManager().getGroup(role.getName());
                    if (group != null)
                        role.addGroup(role.getName());
                }
            }
        }

        if (getCompatibility() >= EnterpriseArchive.J2EE_5 &&
            getLibraryDirectory() == null)
            setLibraryDirectory(DEFAULT_LIBRARY_DIRECTORY_NAME);
    }

    /**
     * generateDefaultUserManagerSettings does nothing if the list was already filled, so calling
     * it here and in initDefaultSettings adds no duplicates.
     */
    protected void postInit()
        throws InstantiationException {
        if (isSeparateDeploymentContext() || getContext() != null) {
            generateDefaultUserManagerSettings();
        }

        // Depends on the user managers being set up and on parseJaznLoginConfig having run.
        setJaznLoginConfigProperty();

        super.postInit();

    }

    /**
     * Double-checked creation under a private lock. A new controller takes the parent's read and
     * write maps, and is published only after that setup.
     */
    public NamespaceAccessController getNamespaceAccessController() {
        if (namespaceAccessController == null ) {
          synchronized(namespaceAccessControllerLock) {
            if (namespaceAccessController == null) {
              NamespaceAccessController nsac = new NamespaceAccessController();
              if (parent != null) {
                nsac.setReadMap(parent.getNamespaceAccessController().getReadMap());
                nsac.setWriteMap(parent.getNamespaceAccessController().getWriteMap());
              }

              namespaceAccessController = nsac;
            }
          }
        }
        return namespaceAccessController;
    }

    public boolean getAutoCreateTables() {
        return autoCreateTables;
    }

    public boolean getAutoDeleteTables() {
        return autoDeleteTables;
    }

    /**
     * Fires a change with the old and new value as Boolean objects.
     */
    public void setAutoCreateTables(boolean autoCreateTables) {
        boolean old = this.autoCreateTables;
        this.autoCreateTables = autoCreateTables;
        firePropertyChangeEvent("autoCreateTables", Boolean.valueOf(old),
                                Boolean.valueOf(autoCreateTables));
    }

    public void setAutoDeleteTables(boolean autoDeleteTables) {
        boolean old = this.autoDeleteTables;
        this.autoDeleteTables = autoDeleteTables;
        firePropertyChangeEvent("autoDeleteTables", Boolean.valueOf(old),
                                Boolean.valueOf(autoDeleteTables));
    }

    /**
     * False keeps init from reading the data-sources and connectors files the archive names.
     */
    public void setParseExternalFiles(boolean parseExternalFiles) {
        // Must be called before parsing, since parseDeploymentMainNode checks it as each element
        // is read.
        this.parseExternalFiles = parseExternalFiles;
    }

    /**
     * The user managers added in the tools (UserManagerInfo), written as &lt;user-manager&gt;
     * elements after the configured ones.
     */
    public List getUserManagers() {
        return userManagers;
    }

    /**
     * Replaces the list and fires a change with the old and new list.
     */
    public void setUserManagers(ArrayList userManagers) {
        List old = this.userManagers;
        this.userManagers = userManagers;
        firePropertyChangeEvent("userManagers", old, userManagers);
    }

    public void addUserManager(UserManagerInfo info) {
        userManagers.add(info);
        firePropertyChangeEvent("userManagers", null, info);
    }

    /**
     * Entries without a class name are skipped. One with no properties is written as an empty
     * element; otherwise each property is a nested property element.
     */
    private void writeUserManagers(PrintWriter out, String indent) {
        for (int i = 0; i < userManagers.size(); i++) {
            UserManagerInfo info = (UserManagerInfo)userManagers.get(i);
            if (info.getName() == null)
                continue;
            out.print(indent + "<user-manager class=\"" + XMLUtils.encode(info.getName()) + "\"");
            if (info.getPropertyCount() == 0) {
                out.println(" />");
                continue;
            }
            out.println(">");
            for (Iterator names = info.getPropertyNames(); names.hasNext();) {
                String key = (String)names.next();
                out.println(indent + "\t<property name=\"" + XMLUtils.encode(key) +
                            "\" value=\"" + XMLUtils.encode(info.getProperty(key)) + "\" />");
            }
            out.println(indent + "</user-manager>");
        }
    }

    public boolean getEJBDeployInBatch() {
        return deployInBatch;
    }

    /**
     * Deployment files missing from the deployment directory are also looked for under this
     * subdirectory of the archive, as parseConnectors and parseDataSources do.
     */
    protected String getDefaultDeploymentSubname() {
        return "META-INF";
    }

    protected String getAssemblyDescriptorPath() {
        return "META-INF/application.xml";
    }

    public String getDeploymentDescriptorPath() {
        return "orion-application.xml";
    }

    /**
     * An application read from a descriptor file alone (the global and the system application)
     * keeps its orion-application settings in that file.
     */
    protected boolean storeDeploymentIfStandalone() {
        return true;
    }

    /**
     * The orion-application.xml document as writeOrionConfig writes it, or null if writing fails.
     */
    public String getproprietaryDeploymentDescriptor() {
        // Uses the document encoding both to write and to decode the bytes, so non-ASCII text
        // survives. An IOException is printed and gives null.
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            PrintWriter writer = new PrintWriter(new OutputStreamWriter(bytes, getDocumentEncoding()));
            writeOrionConfig(writer);
            writer.flush();
            return bytes.toString(getDocumentEncoding());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getComponentClassification() {
        return componentClassification;
    }

    /**
     * The data-source entries of the older form set by setDataSourceConfigs; the data sources of
     * the application are otherwise held by getDataSourcesConfig.
     */
    public List getDataSourceConfigs() {
        // Empty list when setDataSourceConfigs was never called.
        if (dataSourceConfigs == null)
            return Collections.EMPTY_LIST;
        return dataSourceConfigs;
    }

    /**
     * Reads the connectors file relative to the deployment URL. If that throws IOException it
     * tries the same path under META-INF of the archive, and the error messages then name that
     * second URL. Every connector is added as from the deployment descriptor. The first
     * "datasources" module is remembered.
     */
    private void parseConnectors(String path)
    throws InstantiationException {
    URL url = null;

    if (path == null)
        throw new InstantiationException("Missing path attribute" +
                                         " in <connectors> tag");

    try {
        // Set before reading, so the path is kept even when reading fails.
        connectorsPath = path;
        url = ConfigUtils.getURL(getDeploymentURL(), path);

        XMLConnectorsConfig connectorsConfig = null;

        try {
            connectorsConfig = new XMLConnectorsConfig(url);
        } catch (IOException connectorsEx1) {

            // the connectors file could be in the default deployment
            // subdirectory
            URL tempUrl = ConfigUtils.getURL(getURL(),
                                             getDefaultDeploymentSubname());

            url = ConfigUtils.getURL(tempUrl, path);

            connectorsConfig = new XMLConnectorsConfig(url);
        }

        Iterator iter = connectorsConfig.getConnectors().iterator();

        while (iter.hasNext()) {
            ConnectorModule module = (ConnectorModule)iter.next();

            if (module.getName().equals(this.DATA_SOURCES_CONNECTOR_MODULE_NAME) &&
                m_dataSourcesConnectorModule == null) {
                m_dataSourcesConnectorModule = module;
            }

            // With a context, a connector whose path the assembly descriptor does not declare is
            // rejected here. parseRootNode adds the remembered data-sources module through
            // updateModule, which skips that check.
            addModule(module, true);
        }
    } catch (InstantiationException e) {
        throw new InstantiationException
        ("Error parsing connectors config at " + url +
         ": " + e.getMessage());
    } catch (MalformedURLException e) {
        throw new InstantiationException("Invalid URL: " + path);
    } catch (SAXException e) {
        throw new InstantiationException
        ("Error parsing " + path + ": " + e.getMessage());
    } catch (IOException e) {
        throw new InstantiationException
        ("Could not read connectors file" +
            (url == null ? "" : " at " + url) +
            ": " + path);
    }
    }

    /**
     * Parses the data-sources file into m_dataSourcesConfig. With copy true, an archive holding
     * its own copy under META-INF can first overwrite the deployment copy. The path is recorded
     * even when reading fails.
     */
    public void parseDataSources(String path, boolean copy)
        throws InstantiationException {

        if (path == null)
            throw new InstantiationException("Missing path attribute in <data-sources> tag");

        URL url = null;
        try {
            dataSourcesPath = path;

            url = ConfigUtils.getURL(getDeploymentURL(),
                                     path);

            // Example: the deployment copy was modified at 1000 ms and the archive copy at 2000
            // ms, so the archive bytes overwrite the deployment file. A missing timestamp stays 0.
            // The recursive call passes copy false, so it cannot repeat; a failed lookup falls
            // back to the deployment file.
            if (copy && getDeploymentContext() != getContext() &&
                getContext() != null) {
                // Check to see whether the context read the file with the
                // newest time. If, that is the case, then simply overide
                // the data-sources in deployment with that of the context
                // and re-load the data-source directly.
                long deplTime = 0;
                long copyTime = 0;

                if (getDeploymentContext() instanceof LastModifiedContainer) {
                    copyTime = ConfigUtils.getLastModified
                               ((LastModifiedContainer)getDeploymentContext(), path);
                }

                if (getContext() instanceof LastModifiedContainer) {
                    deplTime = ConfigUtils.getLastModified(
                                                           (LastModifiedContainer)getContext(),
                                                           getDefaultDeploymentSubname() + "/" + path);
                }

                if (deplTime > copyTime) {
                    try {
                        byte[] data = (byte[])getContext().lookup(
                                      getDefaultDeploymentSubname() + "/" + path);

                        IOUtils.writeContent(url, data);
                        parseDataSources(path, false);
                        return;
                    } catch (NamingException ne) {
                    }
                }
            }
            // A parse error is rewrapped with the file's URL.
            try {
                XMLDataSourcesConfig config = new XMLDataSourcesConfig(url);
                m_dataSourcesConfig = config.getDataSourcesConfig();
            } catch (InstantiationException e) {
                throw new InstantiationException(
                      "Error parsing data-sources config at "
                      + url + ": " + e.getMessage());
            }
        } catch (MalformedURLException e) {
            throw new InstantiationException("Invalid URL: " + path);
        } catch (SAXException e) {
            throw new InstantiationException("Error parsing " + path + ": " + e.getMessage());
        } catch (IOException e) {
            throw new InstantiationException("Could not read datasource file" + (url == null ? "" : " at " + url) + ": " + path);
        }
    }

    /**
     * The first store without a path uses "./data-sources.xml". It also stores the deployment
     * descriptor so the new data-sources element is written. An InstantiationException while
     * setting the URL is ignored, and store runs anyway.
     */
    public void storeDataSources() throws IOException {
        boolean updateOrionApplicationXML = false;

        if (null == dataSourcesPath) {
            dataSourcesPath = "./data-sources.xml";
            updateOrionApplicationXML = true;
        }

        XMLDataSourcesConfig config =
            new XMLDataSourcesConfig(m_dataSourcesConfig);

        try {
            config.setURL(ConfigUtils.getURL(getDeploymentURL(), dataSourcesPath));
        } catch (InstantiationException ex) {
            // ignored
        }

        config.store();

        try {
            if (updateOrionApplicationXML) // save <data-sources path="./data-sources.xml">
                storeDeployment();
        } catch (InstantiationException e) {
            e.printStackTrace();
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Any failure, checked or not, is turned into an IOException with the same message.
     */
    public void storeInDeployment() throws IOException {
        try {
            storeDeployment();
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Empty string when no data sources have been parsed or set.
     */
    public String getDataSourcesDescriptor() throws IOException {
        if (null == m_dataSourcesConfig) {
            return "";
        }

        try {
            return m_dataSourcesConfig.createXMLString();
        } catch (DataSourceConfigException dataSourceConfigException) {
            throw new IOException(dataSourceConfigException.getMessage());
        }
    }

    /**
     * Linear scan; the first connector with the name wins, and null means none.
     */
    public ConnectorModule getConnectorModuleByName(String name) {
        if (connectors == null) return null;

        boolean found = false;
        ConnectorModule returnModule = null;
        Iterator iter = connectors.iterator();

        while (iter.hasNext() && (!found)) {
            ConnectorModule module = (ConnectorModule)iter.next();

            if (module.getName().equals(name)) {
                returnModule = module;
                found = true;
            }
        }

        return returnModule;
    }

    /**
     * Compares the raw path field of each connector, as addModule does for matching.
     */
    private ConnectorModule getConnectorModuleByPath(String path) {
        if (connectors == null) return null;

        boolean found = false;
        ConnectorModule returnModule = null;
        Iterator iter = connectors.iterator();

        while (iter.hasNext() && (!found)) {
            ConnectorModule module = (ConnectorModule)iter.next();

            if (module.path.equals(path)) {
                returnModule = module;
                found = true;
            }
        }

        return returnModule;
    }

    /**
     * Also unregisters the resource adapter MBean of that module for this application.
     */
    public void removeConnectorModule(ConnectorModule moduleToRemove) {
        if (connectors == null) return;

        connectors.remove(moduleToRemove);
        Application.removeResourceAdapterModuleMBean(moduleToRemove.getName(), getName());
    }

    /**
     * Defaults the path to "./oc4j-connectors.xml". Unlike storeDataSources it does not store the
     * deployment descriptor, so a defaulted path is not written back there.
     */
    public void storeConnectors() throws IOException {
        if (connectorsPath == null)
            connectorsPath = "./oc4j-connectors.xml";

        XMLConnectorsConfig config = new XMLConnectorsConfig(connectors);

        try {
            config.setURL(ConfigUtils.getURL(getDeploymentURL(), connectorsPath));
        } catch (InstantiationException ex) {
            // ignored
        }

        config.store();
    }

    public String getConnectorsPath() {
        return connectorsPath;
    }

    //-------------------------------------------------------------------------
    // The 'library-directory' element. This is the directory which contains
    // the classes that would become available to all modules in this
    // application.
    //-------------------------------------------------------------------------
    public String getLibraryDirectory() {
        return libraryDirectory;
    }

    private void setLibraryDirectory(String libDirectory) {
        libraryDirectory = libDirectory;
    }

    /**
     * Synchronized lazy cache of library paths resolved against the directory URL. A malformed URL
     * is logged and cached as an empty list, so it is not retried until setLibraryPaths clears the
     * cache.
     */
    public synchronized List getCanonicalLibraryPaths() {
        if (canonicalLibraryPaths == null) {
            try {
                canonicalLibraryPaths =
                    oracle.classloader.util.FileUtils.getCanonicalPaths(getDirectoryURLString(), libraryPaths);
            } catch (MalformedURLException ex) {
                ClassLoadLogger.logException("Unable to add <library>.", ex, false);
                canonicalLibraryPaths = Collections.EMPTY_LIST;
            }
        }

        return canonicalLibraryPaths;
    }

    //-------------------------------------------------------------------------
    // Libraries obtained by parsing the 'library' entries inside the
    // orion-application.xml file.
    //-------------------------------------------------------------------------

    public List getLibraryPaths() {
        // Empty list while no library element has been parsed.
        if (libraryPaths == null)
            return Collections.EMPTY_LIST;

        return libraryPaths;
    }

    public void setLibraryPaths(List libraryPaths) {
        this.libraryPaths = libraryPaths;
        canonicalLibraryPaths = null;
    }

    //-------------------------------------------------------------------------
    // Gets a reference to the imported-shared-libaries info.
    //-------------------------------------------------------------------------

    public ImportedSharedLibrariesType getImportedSharedLibraries () {
        return importedSharedLibraries;
    }

    /**
     * The cast requires the element implementation; any other ImportedSharedLibrariesType fails
     * with ClassCastException.
     */
    public void setImportedSharedLibraries (ImportedSharedLibrariesType importedSharedLibs) {
        importedSharedLibraries = (ImportedSharedLibrariesElement)importedSharedLibs;
    }

    private void parseImportedSharedLibraries (Node node) {
        importedSharedLibraries = new ImportedSharedLibrariesElement();
        importedSharedLibraries.read (node);
    }

    /**
     * Cached schemas are returned first. Without a data-sources path, the lookup goes to the
     * parent or, for the global application, the server config. Otherwise the schema is resolved
     * against the URL of the data-sources file, parsed and cached. An IOException falls back to
     * the parent or server and caches nothing.
     */
    public DatabaseSchema getDatabaseSchema(String path)
        throws InstantiationException {
        DatabaseSchema schema =
            databaseSchemas == null ? null : (DatabaseSchema)databaseSchemas.get(path);

        if (schema != null) return schema;

        try {
            if (dataSourcesPath == null) {
                if (parent != null)
                    return parent.getDatabaseSchema(path);
                else {
                    ApplicationServerConfig serverConfig = _applicationServerConfig;
                    return serverConfig.getDatabaseSchema(path);
                }
            }

            URL schemaURL = ConfigUtils.getURL(getDeploymentURL(),
                                               dataSourcesPath);
            schemaURL = ConfigUtils.getURL(schemaURL, path);

            schema = new DatabaseSchema
                     (XMLUtils.getRootNode(IOUtils.getContent(schemaURL),this,
                                           path),
                      path);
            if (databaseSchemas == null)
                databaseSchemas = new HashMap();

            databaseSchemas.put(path, schema);
            return schema;
        } catch (IOException ioex) {
        }

        if (parent != null)
            return parent.getDatabaseSchema(path);
        else {
            ApplicationServerConfig serverConfig = _applicationServerConfig;
            return serverConfig.getDatabaseSchema(path);
        }
    }

    public String getDefaultDataSource() {
        return defaultDataSource;
    }

    public boolean getTreatZeroAsNull() {
        return treatZeroAsNull;
    }

    /**
     * Fires a change with the removed role even when it was not in the list.
     */
    public void removeSecurityRole(SecurityRole role) {
        if (securityRoles == null)
            return ;
        securityRoles.remove(role);

        firePropertyChangeEvent("securityRoles", role, null);
    }

    /**
     * With an instance id, the persistence directory moves into an instance-specific directory
     * that IOUtils.getInstanceDir builds from the resolved persistence URL.
     */
    public void init(URL url) throws InstantiationException, IOException {
        super.init(url);
        if (persistencePath != null && OC4JServer.getInstanceId() != null)
            persistencePath = IOUtils.getInstanceDir(getPersistenceURL().getFile(), OC4JServer.getInstanceId(), true);
    }

    public void addResourceProvider(ResourceProviderDescriptor descriptor) {
        if (resourceProviders == null)
            resourceProviders = new java.util.ArrayList();

        resourceProviders.add(descriptor);
    }

    /**
     * If several providers share the name, the last one found is removed. Returns false when none
     * matches.
     */
    public boolean removeResourceProvider(String name) {
        Object resourceProviderToRemove = null;

        if (resourceProviders != null) {
            for (Iterator iterator = resourceProviders.iterator(); iterator.hasNext(); ) {
                ResourceProviderDescriptor resourceProviderDescriptor = (ResourceProviderDescriptor)iterator.next();

                if (resourceProviderDescriptor.getName().equals(name)) {
                    resourceProviderToRemove = resourceProviderDescriptor;
                }
            }
        }

        if (resourceProviderToRemove == null)
            return false;

        resourceProviders.remove(resourceProviderToRemove);

        return true;
    }

    public List getResourceProviders() {
        return resourceProviders == null ? Collections.EMPTY_LIST : resourceProviders;
    }

    private void addJMXMBean(JMXMBeanDescriptor descriptor) {
      if ( jmxMBeans == null )
        jmxMBeans = new ArrayList();

      jmxMBeans.add(descriptor);
    }

    /**
     * Empty list while no jmx-mbean element has been parsed.
     */
    public final List getJMXMBeans() {
      return jmxMBeans == null ?
             Collections.EMPTY_LIST:
             jmxMBeans;
    }

    public boolean getSeeParentDataSources() {
        return seeParentDataSources;
    }

    public String getDataSourcesPath() {
        return dataSourcesPath;
    }

    private void setGlobalApplication(boolean is) {
        isGlobalApplication = is;
    }

    // Extra parameters passed in when deploying.
    public Object getExtraParam(String key) {
        // Returns null for a null key, for no parameters, or for an absent key.
        if (_extraParams != null && key != null &&
            _extraParams.containsKey(key)) {
            return _extraParams.get(key);
        }
        return null;
    }

    /**
     * The absolute path of a module's alt-dd, which is relative to the application. A path that
     * cannot be resolved is returned as it is.
     */
    public String absoluteAltDD(String altDD) {
        // Example: "META-INF/alt.xml" is resolved against the archive URL. A malformed result
        // gives back the input unchanged.
        if (altDD == null)
            return null;
        try {
            return ConfigUtils.getAbsolutePath(getURL(), altDD);
        } catch (MalformedURLException e) {
            return altDD;
        }
    }

    public void setExtraParams(Map extraParams) {
        _extraParams = extraParams;
    }

    /**
     * The configuration the server settings of the application come from: the server's, or
     * without one the parent application's.
     */
    private ServerConfig getEnclosingConfig() {
        // The server config wins. Without one the parent is used, and a top-level archive without
        // either gets null, so the getters below return their empty values.
        if (_applicationServerConfig != null)
            return _applicationServerConfig;
        return parent;
    }

    public boolean isDevelopment() {
        ServerConfig enclosing = getEnclosingConfig();
        return enclosing != null && enclosing.isDevelopment();
    }

    public InetAddress getAddress() {
        ServerConfig enclosing = getEnclosingConfig();
        return enclosing == null ? null : enclosing.getAddress();
    }

    /**
     * The port set on the application, else that of the enclosing configuration; -1 when there
     * is neither.
     */
    public int getPort() {
        // Any value of 0 or more counts as set, including 0. The initial -1 defers to the
        // enclosing config.
        if (port >= 0)
            return port;
        ServerConfig enclosing = getEnclosingConfig();
        return enclosing == null ? -1 : enclosing.getPort();
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getServerSocketFactory() {
        ServerConfig enclosing = getEnclosingConfig();
        return enclosing == null ? null : enclosing.getServerSocketFactory();
    }

    public List getLogPaths() {
        if (logConfig == null)
            return Collections.EMPTY_LIST;
        return logConfig.getLogPaths();
    }

    public List getLogMails() {
        if (logConfig == null)
            return Collections.EMPTY_LIST;
        return logConfig.getLogMails();
    }

    /**
     * Creates a LogConfig on first use so that log paths can be set before any log element was
     * parsed.
     */
    public synchronized void setLogPaths(List logPaths) {
        if (logConfig == null)
            logConfig = new LogConfig(this);
        logConfig.setLogPaths(logPaths);
    }

    public synchronized void setLogMails(List logMails) {
        if (logConfig == null)
            logConfig = new LogConfig(this);
        logConfig.setLogMails(logMails);
    }

    /**
     * The URLs of the canonical library paths (see getCanonicalLibraryPaths).
     */
    public URL[] getLibraryURLs() {
        // Each canonical path becomes a file URL. Paths that fail are logged and skipped, so the
        // array may be shorter than the path list.
        List paths = getCanonicalLibraryPaths();
        List urls = new ArrayList(paths.size());

        for (int i = 0; i < paths.size(); i++) {
            try {
                urls.add(new File((String)paths.get(i)).toURI().toURL());
            } catch (MalformedURLException e) {
                ClassLoadLogger.logException("Unable to add <library>.", e, false);
            }
        }
        return (URL[])urls.toArray(new URL[urls.size()]);
    }

    /**
     * The data-source entry of the older form (see setDataSourceConfigs) bound at the location,
     * or null.
     */
    public DataSourceConfig getDataSourceConfig(String location) {
        // A null location never matches. The first entry with an equal location wins.
        List configs = getDataSourceConfigs();

        for (int i = 0; i < configs.size(); i++) {
            DataSourceConfig config = (DataSourceConfig)configs.get(i);

            if (location != null && location.equals(config.getLocation()))
                return config;
        }
        return null;
    }

    public void setDataSourceConfigs(List dataSourceConfigs) {
        this.dataSourceConfigs = dataSourceConfigs;
    }

    /**
     * Adds a data-source entry of the older form and stores the data sources.
     */
    public void addDataSource(DataSourceConfig config) throws IOException {
        // Fires the change before storing. A failed store still leaves the entry in the list.
        if (dataSourceConfigs == null)
            dataSourceConfigs = new ArrayList();
        dataSourceConfigs.add(config);
        firePropertyChangeEvent("dataSources", null, config);
        try {
            storeDataSourceConfig();
        } catch (InstantiationException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Removes the data-source entry bound at the location and stores the data sources.
     */
    public void removeDataSource(String location) throws IOException {
        // An unknown location is ignored without storing anything.
        DataSourceConfig config = getDataSourceConfig(location);

        if (config == null)
            return;
        dataSourceConfigs.remove(config);
        try {
            storeDataSourceConfig();
        } catch (InstantiationException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Stores the data sources. Without a DataSourcesConfig the entries of the older form are
     * what the data-sources file holds.
     */
    public void storeDataSourceConfig() throws IOException, InstantiationException {
        // Takes the older-form path only when there is no DataSourcesConfig and the entry list
        // exists. Otherwise storeDataSources writes the DataSourcesConfig.
        if (m_dataSourcesConfig != null || dataSourceConfigs == null) {
            storeDataSources();
            return;
        }

        // As in storeDataSources, the first store without a path also saves the path in
        // orion-application.xml.
        boolean updateOrionApplicationXML = false;

        if (null == dataSourcesPath) {
            dataSourcesPath = DEFAULT_DATASOURCES_FILE_NAME;
            updateOrionApplicationXML = true;
        }

        XMLDataSourcesConfig config = new XMLDataSourcesConfig(dataSourceConfigs);

        // Unlike storeDataSources, a failure to set the URL is thrown to the caller here.
        config.setURL(ConfigUtils.getURL(getDeploymentURL(), dataSourcesPath));
        config.store();

        if (updateOrionApplicationXML)
            storeDeployment();
    }

    /**
     * Starts the user manager list with the given class loader. A global application without an
     * explicit password-manager gets a fresh sensitive list holding a Generic config around the
     * started user manager, which is why the user list starts first. Otherwise the configured
     * sensitive list is started.
     */
    public void initUserManagers(ClassLoader classLoader) {
        userManagerList.setClassLoader(classLoader);
        userManagerList.start();
        sensitiveManagerList.setClassLoader(classLoader);
        if (isGlobalApplication && !explicitSensitive) {
            sensitiveManagerList =
                new UserManagerConfigList(0);
            UserManagerConfig indirect = new UserManagerConfig.Generic();
            indirect.setUnderlying(userManagerList.getUserManager());
            sensitiveManagerList.add(indirect);

        } else
            sensitiveManagerList.start();

    }

    /**
     * Runtime failures during validation become an InstantiationException that keeps the original
     * as its cause.
     */
    public void validateUserManagers()
        throws InstantiationException {
        try {
            userManagerList.validate();
            sensitiveManagerList.validate();
        } catch (RuntimeException rex) {
            InstantiationException iex =
                new InstantiationException("Could not construct UserManager " +
                                           "for " + this);
            iex.initCause(rex);
            throw iex;
        }
    }

    public UserManager getUserManager() {
        return userManagerList.getUserManager();
    }

    /**
     * Rebuilds the list if the deployment data cleared it, so the global SecuritySensitive set by
     * the constructor has a list to draw from.
     */
    private UserManager getInitializedUserManager() {
        if (null == userManagerList)
            userManagerList = new UserManagerConfigList(userManagerCompat());
        return getUserManager();
    }

    public UserManager getSensitiveManager() {
        return sensitiveManagerList.getUserManager();
    }

    public ApplicationServerConfig getApplicationServer() {
        return _applicationServerConfig;
    }

    /**
     * Null for an archive without a parent; otherwise whatever the parent reports.
     */
    public UserManager getParentUserManager() {
        UserManager u = null;
        ApplicationConfig parent = getParent();
        if (parent != null)
            u = parent.getUserManager();
        return u;
    }

    /**
     * Every element child of password-manager adds one config, and text nodes are skipped. Setting
     * explicitSensitive stops initUserManagers from replacing the list.
     */
    private void parseSensitive(Node parent)
        throws InstantiationException {
        explicitSensitive = true;
        NodeList list = parent.getChildNodes();
        for (int xElement = 0; xElement < list.getLength(); xElement++) {
            Node node = list.item(xElement);
            if (node instanceof Element) {
                sensitiveManagerList.add(parseUserManagerElement(node));
            }
        }
    }

    private void parseUserManager(Node node)
        throws InstantiationException {
        userManagerList.add(parseUserManagerElement(node));
    }

    /**
     * Parses according to whether this is the global application, points the config at the
     * deployment URL, and deploys it into this archive before it is added to a list.
     */
    private UserManagerConfig parseUserManagerElement(Node node)
        throws InstantiationException {
        UserManagerConfig u = UserManagerConfig.parse(node,
                                                      isGlobalApplication);
        u.setDeploymentURL(getDeploymentURL());
        u.deploy(this);
        return u;
    }

    /**
     * Replaces sessions with the same location. Example: A ("mail/x", default) and B are held;
     * adding C with "mail/x" removes A, clears the default, adds C and makes C the default. The
     * index steps back after each removal so no entry is skipped. The first session added becomes
     * the default.
     */
    public synchronized void addMailSession(MailSessionInfo session)
        throws InstantiationException {
        if (mailSessions == null) {
            mailSessions = new ArrayList();
        } else {
            // remove any mail sessions of the same location
            for (int i = 0; i < mailSessions.size(); i++) {
                MailSessionInfo other = (MailSessionInfo)mailSessions.get(i);
                if (other.getLocation() != null &&
                    other.getLocation().equals(session.getLocation())) {
                    // resolve invalid reference.
                    if (defaultMailSession == other) {
                        defaultMailSession = null;
                    }
                    mailSessions.remove(i);
                    i--;
                }
            }
        }

        mailSessions.add(session);
        if (defaultMailSession == null)
            defaultMailSession = session;
    }

    /**
     * Removes every session at the location. The location must not be null, because equals is
     * called on it.
     */
    public synchronized void removeMailSession(String location) {
        if (this.mailSessions == null)
            return;

        for (int i = 0; i < this.mailSessions.size(); i++) {
            MailSessionInfo info =
                (MailSessionInfo)this.mailSessions.get(i);
            if (location.equals(info.getLocation())) {
                this.mailSessions.remove(i--);
            }
        }
    }

    public synchronized List getMailSessions() {
        if (mailSessions == null)
            return Collections.EMPTY_LIST;
        return mailSessions;
    }

    /**
     * Builds a new list with the parent's getMailSessions entries first and then this archive's
     * own.
     */
    public synchronized List getAllMailSessions() {
        ArrayList all = new ArrayList();
        ApplicationConfig father = null;

        if (parent != null) {
            father = parent;
            if (father != null && father.getMailSessions() != null) {
                for (Iterator msIter = father.getMailSessions().iterator();
                     msIter.hasNext(); ) {
                    all.add(msIter.next());
                }
            }
        }

        if (mailSessions != null) {
            for (Iterator msIter = mailSessions.iterator();
                 msIter.hasNext(); ) {
                all.add(msIter.next());
            }
        }

        return all;
    }

    /**
     * The own default wins. With recursive true the search moves up the parent chain until a
     * default is found.
     */
    public synchronized MailSessionInfo getDefaultMailSession(boolean recursive) {
        if (defaultMailSession != null)
            return defaultMailSession;
        if (recursive && parent != null)
            return parent.getDefaultMailSession(true);
        return null;
    }

    public long getTaskManagerInterval() {
        return taskManagerInterval;
    }

    /**
     * Elements without a name attribute are ignored. A known role takes the mapping into the
     * existing object; an unknown one is created and added.
     */
    private void parseSecurityRoleMapping(Node node)
        throws InstantiationException {
        SecurityRole role = null;
        String roleName = XMLUtils.getNodeAttribute(node, "name");

        if (roleName != null) {
            role = getSecurityRole(roleName);

            if (role == null) {
                role = new SecurityRole(roleName);
                role.parseOrionXML(node);
                addSecurityRole(role);
            } else
                role.parseOrionXML(node);
        }
    }

    /**
     * Splits the path attribute on semicolons, newlines, carriage returns and tabs. Each token
     * shares the element's include-archives flag, which is true unless it is exactly "false".
     * Example: "lib/a.jar;lib/b" gives two entries. A path equal to one already held is not added
     * again.
     */
    private void parseLibrary(Node node) {
        if (this.libraryPaths == null)
            this.libraryPaths = new ArrayList();

        StringTokenizer tokenizer =
            new StringTokenizer(XMLUtils.getNodeAttribute(node, "path"),
                                ";\n\r\t");

        while (tokenizer.hasMoreElements()) {
            String pathToken = (String)tokenizer.nextElement();
            String inclArchiveVal =
                XMLUtils.getNodeAttribute (node, "include-archives");

            boolean includeArchiveVal = true;
            if ((inclArchiveVal != null) && (inclArchiveVal.equals ("false")))
                includeArchiveVal = false;

            PathElement pathElem =
                new PathElement (pathToken, includeArchiveVal);

            if (!libraryPaths.contains (pathElem))
                libraryPaths.add (pathElem);
        }
    }

    /**
     * Closes the previous logger before building the new one from the LogConfig, creating a
     * default LogConfig if none was parsed. When DMS_GATE is on and a DMS string exists, a
     * log-path state is published for the application. For "default" on an instance, one is also
     * published at server level.
     */
    private void initLogger() throws InstantiationException {
        if (logger != null) {
            logger.close();
            logger = null;
        }

        try {
            if (logConfig == null)
                logConfig = new LogConfig(this);
            logger = logConfig.getCollectionLogger();
        } catch (ConfigException e) {
            throw new InstantiationException(e.getMessage());
        }

        String dmsStr = logConfig.getDMSString();

        if (ApplicationServer.DMS_GATE && dmsStr != null) {
            if (OC4JServer.getInstanceId() != null &&
                getName().equals("default"))
                ApplicationServer.stateFactory().create(OC4JServer.getOpmnNoun(),
                                                        "default_application_log",
                                                        "",
                                                        "Application log file path",
                                                        dmsStr);
            ApplicationServer.stateFactory().create(Application.getApplicationNoun(getName()),
                                                    "application_log",
                                                    "",
                                                    "Log file path",
                                                    dmsStr);
        }
    }

    /**
     * Creates a bare CollectionLogger if initLogger has not run yet.
     */
    public synchronized Logger getLogger() {
        if (logger == null)
            logger = new CollectionLogger();
        return logger;
    }

    private void parseLogConfig(Node node) throws InstantiationException {
        try {
            logConfig = new LogConfig(this, node);
        } catch (ConfigException e) {
            throw new InstantiationException(e.getMessage());
        }
    }

    /**
     * Both attributes are needed, since Properties is a Hashtable and rejects null keys and
     * values.
     */
    private void parseProperty(Node node)
    {
        if( properties == null )
            properties = new Properties();

        String propertyName = XMLUtils.getNodeAttribute(node, "name" );
        String propertyValue = XMLUtils.getNodeAttribute(node, "value" );

        setProperty(propertyName, propertyValue);
    }

    public Properties getProperties()
    {
        return properties;
    }

    public void setProperty( String name, String value )
    {
        if( properties == null )
            properties = new Properties();

        properties.setProperty(name, value);
    }

    public String getProperty( String name )
    {
        if( properties == null )
            return null;

        return properties.getProperty(name);
    }

    public void removeProperty( String name )
    {
        if( properties != null )
            properties.remove(name);
    }

    /**
     * Copies only the table, batch, deployment-name, default data-source and zero-as-null settings
     * from the parent.
     */
    private void copyParentArchive( EnterpriseArchive parentArchive )
    {
        autoCreateTables = parentArchive.autoCreateTables;
        autoDeleteTables = parentArchive.autoDeleteTables;
        deployInBatch = parentArchive.deployInBatch;
        prependDeploymentName = parentArchive.prependDeploymentName;
        defaultDataSource = parentArchive.defaultDataSource;
        treatZeroAsNull = parentArchive.treatZeroAsNull;
    }

    /**
     * Creates an empty DataSourcesConfig on first use. If creating it throws, the error is ignored
     * and null is returned.
     */
    public DataSourcesConfig getDataSourcesConfig() {
        if (null == m_dataSourcesConfig) {
            try {
                m_dataSourcesConfig = new DataSourcesConfig(null, null, null);
            } catch (DataSourceConfigException ex) {
                // ignore
            }
        }

        return m_dataSourcesConfig;
    }

    protected void setDataSourcesConfig(DataSourcesConfig dataSourcesConfig) {
        m_dataSourcesConfig = dataSourcesConfig;
    }

    /**
     * After the superclass parse, the shared data-sources module is added to every application
     * except the system application. updateModule is used so the declared-path check in addModule
     * does not apply.
     */
    protected void parseRootNode( Node node, boolean deployment ) throws InstantiationException
    {
        super.parseRootNode(node, deployment);

        if ((null != m_dataSourcesConnectorModule) &&
            !getName().equals(ApplicationServer.getSystemApplicationName())) {
            updateModule(connectors, m_dataSourcesConnectorModule);

            firePropertyChangeEvent("modules", null, m_dataSourcesConnectorModule);
        }
    }

    /**
     * If the context contains META-INF/metricservice/metric-rules.xml,
     * copies it as metric-rules.xml to the deployment directory.
     */
    protected void handleMetricRules() throws InstantiationException {
      // Copies the file only when both contexts exist. A missing context or a failed lookup leaves
      // nothing copied; only a failed write is an error.
      Context ctx = null;
      Context deplCtx = null;

      try {
        ctx = getContext();
        deplCtx = getDeploymentContext();
      } catch (InstantiationException iEX) {
        return;
      }

      if (ctx != null && deplCtx != null) {
        byte[] content = null;
        try {
          content = (byte[])ctx.lookup("META-INF/metricservice/metric-rules.xml");
        } catch (NamingException e ) {
          return ;
        }

        URL url = null;
        try {
          url = ConfigUtils.getURL(getDeploymentURL(),
                                   "metric-rules.xml");

          IOUtils.writeContent(url, content);
        } catch (MalformedURLException e) {
          throw new InstantiationException
            ("Invalid URL: " + url);
        } catch (IOException e) {
          throw new InstantiationException
            ("Could not write metric-rules.xml file at " + url);
        }
      }
    }

    protected void setDataSourcesConnectorModule(ConnectorModule module) {
        m_dataSourcesConnectorModule = module;
    }

    /**
     * Checks that the config names this application. It then sends each login-module child to the
     * security provider MBean of the system application through setLoginModule, passing the name,
     * class, control flag and options. Options with an empty name or value are dropped. Any
     * failure, including a null subnode, becomes an InstantiationException.
     */
    private void parseJaznLoginConfig(Node node)
    throws InstantiationException {

        try {
            Node appNode = XMLUtils.getSubnode(node, "application");
            Node appNameNode = XMLUtils.getSubnode(appNode, "name");
            String appName = XMLUtils.getStringValue(appNameNode);

            if (appName == null || appName.length() == 0 ||
                !appName.equals(getName())) {

                throw new InstantiationException(
                "Incorrect application name"
                );

            }

            Node modulesNode = XMLUtils.getSubnode(appNode, "login-modules");
            NodeList moduleNodes = modulesNode.getChildNodes();

            ApplicationConfigReference globalApp =
                _applicationServerConfig.getSystemApplicationConfigReference();
            String globalAppName = globalApp.getName();

            ObjectName securityProviderName = ObjectNameFactory.create
            ("oc4j:j2eeType=Security,name=SecurityProvider,J2EEApplication="
             + globalAppName + ",J2EEServer="
            + "standalone");

            MBeanServer oc4jMBeanServer =
            Oc4jMBeanServerFactory.getMBeanServer();

            if (!oc4jMBeanServer.isRegistered(securityProviderName)) {
                throw new InstantiationException(
                "Security Provider is not registered"
                );
            }

            Object[] params = new Object[4];
            String[] signature = {
                                 "java.lang.String",
                                 "java.lang.String",
                                 "java.lang.String",
                                 "java.util.Map"
                                 };

            for (int n=0; n < moduleNodes.getLength(); n++) {
                String className = "";
                String controlFlag = "";
                Node moduleNode = moduleNodes.item(n);

                if ("login-module".equals(moduleNode.getNodeName())) {
                    Node classNode = XMLUtils.getSubnode(moduleNode, "class");

                    if (classNode != null) {
                        className = XMLUtils.getStringValue(classNode);
                    }

                    Node controlFlagNode =
                    XMLUtils.getSubnode(moduleNode, "control-flag");

                    if (controlFlagNode != null) {
                        controlFlag = XMLUtils.getStringValue(controlFlagNode);
                    }

                    HashMap map = new HashMap();
                    Node optionsNode =
                        XMLUtils.getSubnode(moduleNode, "options");

                    if (optionsNode != null) {
                        NodeList optionNodes = optionsNode.getChildNodes();

                        if (optionNodes != null) {
                            for (int opt=0; opt<optionNodes.getLength();opt++) {
                                Node optionNode = optionNodes.item(opt);

                                if (optionNode != null) {
                                    String optionName = "";
                                    String optionValue = "";
                                    Node optionNameNode =
                                    XMLUtils.getSubnode(optionNode, "name");

                                    if (optionNameNode != null) {
                                        optionName =
                                        XMLUtils.getStringValue(optionNameNode);
                                    }

                                    Node optionValueNode =
                                    XMLUtils.getSubnode(optionNode, "value");

                                    if (optionValueNode != null) {
                                        optionValue =
                                        XMLUtils.getStringValue(optionValueNode);
                                    }

                                    if (optionName != null &&
                                        optionName.length() > 0 &&
                                        optionValue != null &&
                                        optionValue.length() > 0) {
                                        map.put(optionName, optionValue);
                                    }
                                }
                            }
                        }
                    }

                    params[0] = appName;
                    params[1] = className;
                    params[2] = controlFlag;
                    params[3] = map;
                    oc4jMBeanServer.invoke(securityProviderName,
                    "setLoginModule",
                    params,
                    signature);
                }

                // Set as the loop visits its first child node, text nodes included. So any module
                // list with content enables setJaznLoginConfigProperty in postInit.
                jaznLoginConfigParsed = true;
            }
        } catch (Throwable t) {
            throw new InstantiationException
            ("Error parsing jazn-loginconfig: " + t.getMessage());
        }
    }


    /**
     * Acts only when a login config was parsed and the ultimate user manager is a JAZNUserManager.
     * It lists this application's login modules. One module whose class (element 1 of its info
     * list) is the LDAPLoginModule enables the LDAP provider. Any other non-empty list enables the
     * custom login-module provider and dynamic role mapping.
     */
    private void setJaznLoginConfigProperty() throws InstantiationException {
        if (!jaznLoginConfigParsed)
            return;

        UserManager userManager =
            UserManagerConfig.ultimate(getUserManager());

        if (!(userManager instanceof JAZNUserManager))
            return;

        try {
            ApplicationConfigReference globalApp =
                _applicationServerConfig.getSystemApplicationConfigReference();
            String globalAppName = globalApp.getName();
            ObjectName securityProviderName = ObjectNameFactory.create
            ("oc4j:j2eeType=Security,name=SecurityProvider,J2EEApplication="
            + globalAppName + ",J2EEServer="
            + "standalone");

            MBeanServer oc4jMBeanServer =
            Oc4jMBeanServerFactory.getMBeanServer();

            if (!oc4jMBeanServer.isRegistered(securityProviderName)) {
                throw new InstantiationException(
                "Security Provider is not registered"
                );
            }

            Object[] params = new Object[1];
            String[] signature = {"java.lang.String"};
            params[0] = getName();
            Vector loginModulesInfo =
                    (Vector)oc4jMBeanServer.invoke(securityProviderName,
                                                   "listLoginModules",
                                                   params,
                                                   signature);
            if (loginModulesInfo.size() < 1)
                return;

            String propertyName = Env.CUSTOM_LOGINMODULE_PROVIDER;
            if (loginModulesInfo.size() == 1) {
                ArrayList loginModuleInfo =
                                     (ArrayList)loginModulesInfo.firstElement();
                String loginModuleName = (String)loginModuleInfo.get(1);
                if ("oracle.security.jazn.login.module.LDAPLoginModule".
                                                equals(loginModuleName)) {
                    propertyName = Env.CUSTOM_LDAP_PROVIDER;
                }
            }
            ((JAZNUserManager) userManager).getJAZNConfig().
                                          setProperty(propertyName, "true");

            // if dynamic custom-login module specified,
            // set role mapping to dynamic as well
            if (Env.CUSTOM_LOGINMODULE_PROVIDER.equals(propertyName)) {
                ((JAZNUserManager) userManager).getJAZNConfig().
                                 setProperty(Env.ROLE_MAPPING_DYNAMIC, "true");
            }

        } catch (Throwable t) {
            throw new InstantiationException
            ("Error configuring jazn-loginconfig: " + t.getMessage());
        }
    }

    //-------------------------------------------------------------------------
    // Additional root-node parsing functionality to capture version number
    // so that we can differentiate between J2EE 1.4 and J2EE 5
    // compatibility.
    //-------------------------------------------------------------------------

    protected void parseRootNodeValue(String name, String value) throws InstantiationException {
        // Only version "5" changes the level, and no value lowers it back to J2EE 1.4.
        if (name.equals("version") && value.equals("5")) {
            // only change the compatibility level if the content states
            // that this is a J2EE 5 application; otherwise the compatibility
            // set earlier is left as it is.
            setCompatibility(J2EE_5);
        }
    }

    private void setCompatibility(int compatibility) {
        this.compatibility = compatibility;
    }

    public int getCompatibility() {
        return compatibility;
    }

    //-------------------------------------------------------------------------
    // Returns whether this application is being exploded for the first time.
    //-------------------------------------------------------------------------

    public boolean applicationExplodedFirstTime() {
        // Set by the full constructor when no directory named like the archive without its
        // extension existed.
        return firstDeployment;
    }

    //-------------------------------------------------------------------------
    // Returns whether this application is an exploded deployment.
    //-------------------------------------------------------------------------

    public boolean isExplodedDeployment() {
        // Set by the full constructor from the "explodedDeployment" extra parameter.
        return isExplodedDeployment;
    }
}
