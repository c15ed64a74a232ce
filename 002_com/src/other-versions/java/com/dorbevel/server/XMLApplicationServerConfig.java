/*
 * Reads an application server's XML configuration, storing root attributes and child elements in
 * fields, and then builds the configurations that depend on them in postInit: the global web site,
 * the global application, every listed application in parent-before-child order, and every web
 * site. Parsing runs through the overridden parseDeploymentRootNodeValue and
 * parseDeploymentMainNode hooks. The JMS, RMI, transaction-manager, global web-app and
 * database-schema configurations are built only when asked for, from stored paths. RMI, global
 * web-app and schemas are cached after that. writeOrionXML writes the state back as an
 * application-server document and leaves out values that still equal their defaults. reset and
 * update clear parsed state so the same instance can be parsed again, and most accessors
 * synchronize on the instance.
 */
package com.dorbevel.server;

import com.dorbevel.compiler.CompilerFactory;
import com.dorbevel.io.IOUtils;
import com.dorbevel.naming.ContextUtils;
import com.dorbevel.naming.file.ContentFileContext;
import com.dorbevel.net.NetUtils;
import com.dorbevel.security.SecuritySensitive;
import com.dorbevel.security.UserManager;
import com.dorbevel.server.deployment.EnterpriseArchive;
import com.dorbevel.server.ejb.database.DatabaseSchema;
import com.dorbevel.server.http.HttpApplicationConfigContext;
import com.dorbevel.server.http.HttpServerConfig;
import com.dorbevel.server.http.HttpSiteConfig;
import com.dorbevel.server.http.XMLHttpApplicationConfigContext;
import com.dorbevel.server.http.XMLHttpSiteConfig;
import com.dorbevel.server.jms.JMSServerConfig;
import com.dorbevel.server.jms.XMLJMSServerConfig;
import com.dorbevel.server.rmi.RMIServerConfig;
import com.dorbevel.server.rmi.XMLRMIServerConfig;
import com.dorbevel.util.ClassDescriptor;
import com.dorbevel.util.ConfigUtils;
import com.dorbevel.xml.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.naming.Context;

import oracle.as.j2ee.transaction.TransactionManagerConfiguration;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 *
 * Single file configuration file for an application server.
 */
public class XMLApplicationServerConfig extends XMLServerConfig implements
    ApplicationServerConfig, HttpServerConfig {

  /**
   * Path from the global-web-app-config element. getDefaultHttpApplicationConfig builds the
   * matching context once and caches it in globalWebAppSettingsConfig. flushGlobalWebAppConfig,
   * update and reset set that cache back to null.
   */
  protected String globalWebAppSettingsPath;
  protected HttpApplicationConfigContext globalWebAppSettingsConfig;
  /**
   * Relative default. The first getDefaultApplicationsDirectoryPath call made while it still
   * contains ".." overwrites it with the file part of the URL it resolves to against this config's
   * URL.
   */
  protected String defaultApplicationsDirectoryPath = "../applications/";
  /**
   * Starts at 30000. No element of this document sets it; getTransactionManagerConfiguration
   * overwrites it whenever the transaction-manager file gives a non-zero timeout.
   */
  protected long transactionTimeout = 30 * 1000L;
  /**
   * Stays -1 until the taskmanager-granularity root attribute parses as a long. writeOrionXML
   * writes it back only when it is positive.
   */
  protected long taskManagerGranularity = -1L;
  protected List dataSources;
  protected String dataSourcesPath;
  /**
   * Cache of DatabaseSchema objects keyed by the requested path. getDatabaseSchema creates the map
   * on its first call.
   */
  protected Map databaseSchemas;
  /**
   * 1, 2 and 3 stand for automatic, prompt and ignore, as the two static converters at the end of
   * the class map them. 1 is the default, which writeOrionXML leaves out.
   */
  protected int recoveryProcedure = 1;

  protected String autoDeploymentDirectoryPath;
  protected int verbosityLevel;
  protected String applicationDirectory;
  protected String deploymentContextPath;
  /**
   * 0 means unset. getNodeID then asks OC4JServer.getNodeId, and writeOrionXML drops the cluster
   * element when this and clusterPort are both 0.
   */
  protected long nodeID;
  private int clusterPort;

  public final static boolean SFSB_ENABLE_PASSIVATION = true;
  /**
   * Changed only by a true/false sfsb-config attribute or the setter. writeOrionXML writes
   * sfsb-config only when this is false.
   */
  protected boolean sfsbEnablePassivation = SFSB_ENABLE_PASSIVATION;

  protected String connectorDirectory;

  protected XMLHttpSiteConfig defaultSiteConfig;
  protected String defaultSiteConfigPath;
  protected EnterpriseArchive defaultApplicationConfig;
  protected ApplicationConfigReference defaultApplicationConfigReference;

  /**
   * ApplicationConfigReference entries in deployment order. postInit reorders them so each parent
   * precedes its children, and removes entries whose archive fails to parse.
   */
  protected List applicationConfigReferences;

  /**
   * Holds the "executable" and "classpath" strings of the compiler element. postInit checks
   * "executable" against "jcomp" to decide whether archives are unpacked.
   */
  protected Map compilerSettings;
  protected boolean javaCompiler = false;

  protected List siteConfigPaths;
  protected List siteConfigs;
  /**
   * Position in siteConfigPaths of the web-site marked default="true", or -1 when none is marked.
   * A second default is rejected during parsing.
   */
  protected int defaultSiteIndex = -1;

  protected boolean secure;
  /**
   * Starts from the OPMN system property compared to "true" without regard to case. reset reads
   * the property again, and the localhostIsAdmin root attribute overrides it.
   */
  private boolean localhostIsAdmin =
    System.getProperty("OPMN", "false").equalsIgnoreCase("true");

  /**
   * library elements fill libraryPaths or localLibraryPaths, depending on look-locally-first.
   * init-library elements fill initLibraryPaths. getLibraryPaths merges the first and the last of
   * these.
   */
  protected List libraryPaths, localLibraryPaths, initLibraryPaths;

  protected String maxHttpConnectionsRedirectURL;
  protected int httpSocketBacklog = 30;
  /**
   * The defaults of 1000000, 10 and 30 for these fields are repeated in reset and in the default
   * checks of writeOrionXML, so a change must be made in all three places.
   */
  protected int maxHttpConnections = 1000000;
  protected int maxHttpConnectionQueueTimeout = 10;

  protected String jmsServerPath;
  protected boolean jmsServerActive;
  protected XMLJMSServerConfig jmsServerConfig;
  protected String rmiServerPath;
  protected boolean rmiServerActive;
  protected XMLRMIServerConfig rmiServerConfig;

  protected String javacachePath;

  protected boolean autoUnpackEnterpriseArchives;

  /**
   * Boxed so that null can mean the attribute was absent; writeOrionXML writes check-for-updates
   * only when it is non-null.
   */
  protected Boolean checkForUpdates;

  /**
   * reset restores these same pool defaults. Each *Enabled flag starts false and turns true once
   * global-thread-pool or a setter touches that pool, and writeOrionXML uses these flags to decide
   * which pool attributes to write.
   */
  protected int applicationMinPoolSize = 20, applicationMaxPoolSize = 40,
      applicationQueueSize = 80;
  protected long applicationKeepAliveTime = 600000;
  protected boolean applicationPoolDebug = false;
  protected boolean applicationPoolEnabled = false;
  protected int connectionMinPoolSize = 20, connectionMaxPoolSize = 40,
      connectionQueueSize = 80;
  protected long connectionKeepAliveTime = 600000;
  protected boolean connectionPoolDebug = false;
  protected boolean connectionPoolEnabled = false;
  protected int workManagerMinPoolSize = 5, workManagerMaxPoolSize = 20,
      workManagerQueueSize = 50;
  protected long workManagerKeepAliveTime = 600000;
  protected boolean workManagerDebug = false;
  protected boolean workManagerEnabled = false;
  private String transactionManagerXMLPath;

  /**
   * Passes a null parent to the superclass, so this configuration has no parent configuration of
   * its own.
   */
  public XMLApplicationServerConfig() throws IOException, SAXException,
      InstantiationException {
    super((XMLServerConfig) null);
  }

  /**
   * Restores parsed fields to their starting values before a new parse and drops every JMS
   * resource MBean through XMLJMSServerConfig. applicationConfigReferences, compilerSettings, the
   * directory fields and nodeID are not touched here.
   */
  protected void reset() {
    super.reset();

    globalWebAppSettingsPath = null;
    globalWebAppSettingsConfig = null;

    autoDeploymentDirectoryPath = null;

    secure = false;
    localhostIsAdmin = System.getProperty("OPMN", "false")
        .equalsIgnoreCase("true");

    dataSources = null;
    dataSourcesPath = null;

    defaultSiteConfig = null;
    defaultSiteConfigPath = null;
    defaultSiteIndex = -1;

    defaultApplicationConfigReference = null;

    siteConfigPaths = null;
    siteConfigs = null;

    libraryPaths = null;
    localLibraryPaths = null;
    initLibraryPaths = null;

    maxHttpConnectionsRedirectURL = null;
    maxHttpConnections = 1000000;
    maxHttpConnectionQueueTimeout = 10;
    httpSocketBacklog = 30;

    jmsServerPath = null;
    jmsServerActive = false;
    jmsServerConfig = null;
    XMLJMSServerConfig.removeAllJMSResourceMBeans();
    autoUnpackEnterpriseArchives = false;
    rmiServerPath = null;
    javacachePath = null;
    sepPath = null;
    rmiServerActive = false;
    rmiServerConfig = null;

    applicationMinPoolSize = 20;
    applicationMaxPoolSize = 40;
    applicationQueueSize = 80;
    applicationKeepAliveTime = 600000;
    applicationPoolDebug = false;
    applicationPoolEnabled = false;
    connectionMinPoolSize = 20;
    connectionMaxPoolSize = 40;
    connectionQueueSize = 80;
    connectionKeepAliveTime = 600000;
    connectionPoolDebug = false;
    connectionPoolEnabled = false;
    workManagerMinPoolSize = 5;
    workManagerMaxPoolSize = 20;
    workManagerQueueSize = 50;
    workManagerKeepAliveTime = 600000;
    workManagerDebug = false;
    workManagerEnabled = false;
  }

  /**
   * Applies one root-element attribute; names not listed here go to the superclass. secure,
   * localhostIsAdmin and auto-unpack-applications are true only for "true".
   * auto-start-applications is true for anything but "false", so a value such as "no" still counts
   * as true. recovery-procedure throws on an unknown word.
   */
  public void parseDeploymentRootNodeValue(String type, String value)
      throws InstantiationException {
    if (type.equals("deployment-directory"))
      deploymentContextPath = value;
    else if (type.equals("localhostIsAdmin"))
      localhostIsAdmin = "true".equalsIgnoreCase(value);
    else if (type.equals("secure"))
      secure = "true".equalsIgnoreCase(value);
    else if (type.equals("application-directory"))
      applicationDirectory = value;
    else if (type.equals("check-for-updates")) {
      // new Boolean gives true only for "true", ignoring case. The value also sets the static
      // ApplicationServerTask.disableCheckForUpdate, which reaches beyond this instance.
      checkForUpdates = new Boolean(value);
      ApplicationServerTask.disableCheckForUpdate = !checkForUpdates;
    } else if (type.equals("connector-directory"))
      connectorDirectory = value;
    else if (type.equals("application-auto-deploy-directory"))
      autoDeploymentDirectoryPath = value;
    else if (type.equals("auto-start-applications"))
      autoStartApplications = !"false".equalsIgnoreCase(value);
    else if (type.equals("recovery-procedure"))
      recoveryProcedure = getRecoveryProcedure(value);
    else if (type.equals("auto-unpack-applications"))
      autoUnpackEnterpriseArchives = "true".equalsIgnoreCase(value);
    else if (type.equals("taskmanager-granularity")) {
      // A value that is not a long, such as "10s", becomes an InstantiationException that quotes
      // the value.
      try {
        taskManagerGranularity = Long.parseLong(value);
      } catch (Exception e) {
        throw new InstantiationException(
            "Illegal taskmanager-granularity value (not a valid long): '"
                + value + "'");
      }
    } else if (type.equals("default-host")) {
      // "[ALL]", in any case, selects NetUtils.ZERO_ADDRESS. A host name that does not resolve is
      // ignored, and the address set before stays in place.
      try {
        if (value.equalsIgnoreCase("[ALL]"))
          setAddress(NetUtils.ZERO_ADDRESS);
        else {
          InetAddress address = InetAddress.getByName(value);
          setAddress(address);
        }
      } catch (UnknownHostException e) {
      }
    } else
      super.parseDeploymentRootNodeValue(type, value);
  }

  /**
   * Runs after the whole document has been read, and the order of its steps matters. The global
   * site is parsed first because the other sites use it as their parent. The global application
   * comes next because every other application is parsed with it as parent. Sites come last. A
   * missing global-application element is fatal.
   */
  protected void postInit() throws InstantiationException {
    super.postInit();

    // Both the parent and the user-manager parent of the global site are this object.
    if (defaultSiteConfigPath != null)
      defaultSiteConfig = parseHttpSiteConfig(defaultSiteConfigPath, this,
          this);

    // archives are always unpacked unless the jcomp compiler is configured
    if (compilerSettings == null
        || !"jcomp".equals(compilerSettings.get("executable")))
      autoUnpackEnterpriseArchives = true;

    // Without a global-application element, neither the applications nor the RMI configuration
    // would have a parent, so initialization stops here.
    if (defaultApplicationConfigReference == null)
      throw new InstantiationException("No global-application specified in "
          + this);

    // The global application is parsed again only if it is missing, if its reference now names
    // another URL or name, or if the archive reports itself updated. Otherwise the object from an
    // earlier pass survives update.
    if (defaultApplicationConfig == null
        || !defaultApplicationConfigReference.getURL().equals(
            defaultApplicationConfig.getRealURL())
        || defaultApplicationConfig.isUpdated()
        || !defaultApplicationConfig.getName().equals(
            defaultApplicationConfigReference.getName())) {
      try {
        defaultApplicationConfig = parseApplicationConfig(
            defaultApplicationConfigReference, this);
      } catch (InstantiationException e) {
        throw new InstantiationException("Error instantiating default application at "
            + defaultApplicationConfigReference.getURL() + ": " + e.getMessage());
      }
    }

    // Orders by swapping neighbours. An entry whose parent is not found among the earlier entries
    // is swapped with the next one, and passes repeat until a pass makes no swap. Example:
    // [child(parent p), p] swaps once to [p, child], and the next pass changes nothing.
    if (applicationConfigReferences != null) {
      int attempts = 0;
      boolean changed = true;
      // order applications so that each parent comes before its children
      while (changed) {
        changed = false;

        for (int i = 0; i < applicationConfigReferences.size(); i++) {
          ApplicationConfigReference reference = (ApplicationConfigReference) applicationConfigReferences
              .get(i);

          // Entries without a parent name can sit anywhere in the list.
          if (reference.getParentName() != null) {
            boolean found = false;

            for (int y = 0; y < i; y++) {
              ApplicationConfigReference other = (ApplicationConfigReference) applicationConfigReferences
                  .get(y);

              if (other.getName().equals(reference.getParentName())) {
                found = true;
                break;
              }
            }

            if (!found) {

              // A last entry whose parent is not among the earlier entries has no later position
              // to move to, so its parent is not in the list at all.
              if (i == applicationConfigReferences.size() - 1)
                throw new InstantiationException("application '"
                    + reference.getName() + "'s parent '"
                    + reference.getParentName() + "' not found");

              // we swap this one with next, and try again.
              ApplicationConfigReference next = (ApplicationConfigReference) applicationConfigReferences
                  .get(i + 1);

              applicationConfigReferences.set(i, next);
              applicationConfigReferences.set(i + 1, reference);

              // attempts counts swaps across all passes. More than ten times the list size, for
              // example a 31st swap with three entries, is reported as a parent cycle such as
              // a→b→a.
              attempts++;

              if (attempts > applicationConfigReferences.size() * 10)
                throw new InstantiationException("Circular reference between application and parent for "
                    + reference.getName() + " and " + reference.getParentName());

              changed = true;
            }
          }
        }
      }

      // Every application is parsed with the global application as its parent config, not with its
      // declared parent. On failure the error is printed, the entry is removed, and i is
      // decremented so the entry that shifts into slot i is still visited.
      for (int i = 0; i < applicationConfigReferences.size(); i++) {
        ApplicationConfigReference reference = (ApplicationConfigReference) applicationConfigReferences
            .get(i);

        try {
          reference.setConfig(parseApplicationConfig(reference,
              defaultApplicationConfig == null ? this : defaultApplicationConfig));
        } catch (InstantiationException e) {
          System.err.println("Error instantiating application at " 
            + reference.getURL() + ": " + e.getMessage());
            
          // don't try to add this application
          applicationConfigReferences.remove(i--);
          continue;
        }
      }
    }

    // Builds a new siteConfigs list in the order of siteConfigPaths. A path that fails is removed
    // through the iterator so the two lists keep the same length.
    if (siteConfigPaths != null) {
      siteConfigs = new ArrayList();

      for (Iterator iterator = siteConfigPaths.iterator(); iterator.hasNext();) {
        String path = (String) iterator.next();
 
        try {
          // The global site, when present, is both parent and user-manager parent of every listed
          // site; otherwise this object is.
          XMLServerConfig parent = (defaultSiteConfig == null) ? (XMLServerConfig) this
              : (XMLServerConfig) defaultSiteConfig;

          siteConfigs.add(parseHttpSiteConfig(path, parent, parent));
        } catch (InstantiationException e) {
          // can't add this site, drop it and report the error
          iterator.remove();
          System.err.println(e.getMessage());
        }
      }
    }
  }

  /**
   * Copies both lists before appending, so lists handed out earlier by getSiteConfigs do not
   * change. The path and the config go in together, which keeps matching indices.
   */
  public synchronized void addHttpSite(String path, HttpSiteConfig config) {
    if (siteConfigPaths == null)
      siteConfigPaths = new ArrayList();
    else
      siteConfigPaths = new ArrayList(siteConfigPaths);

    if (siteConfigs == null)
      siteConfigs = new ArrayList();
    else
      siteConfigs = new ArrayList(siteConfigs);

    siteConfigPaths.add(path);
    siteConfigs.add(config);
  }

  public HttpServerConfig getHttpServerConfig() {
    return this;
  }

  /**
   * Returns an empty list instead of null, and returns the live list when data sources exist.
   */
  public synchronized List getDataSourceConfigs() {
    if (dataSources == null)
      return Collections.EMPTY_LIST;
    else
      return dataSources;
  }

  /**
   * Builds a new XMLJMSServerConfig on every call while a path is set and active is not "false".
   * Before each parse it drops all JMS resource MBeans, so those from an earlier build do not
   * remain. The result is stored in jmsServerConfig but is not reused. Otherwise it returns null.
   */
  public synchronized JMSServerConfig getJMSServerConfig()
      throws InstantiationException {
    if (jmsServerPath != null && jmsServerActive) {
      try {
        XMLJMSServerConfig config = new XMLJMSServerConfig(this);
        URL url = ConfigUtils.getURL(getURL(), jmsServerPath);

        try {
          XMLJMSServerConfig.removeAllJMSResourceMBeans();
          config.init(url);
        } catch (InstantiationException e) {
          throw new InstantiationException(
              "Error parsing jms-server config at " + url + ": "
                  + e.getMessage());
        }

        jmsServerConfig = config;
        return config;
      } catch (MalformedURLException e) {
        throw new InstantiationException("Invalid URL: " + jmsServerPath);
      } catch (IOException e) {
        throw new InstantiationException("Could not read JMS config file: "
            + jmsServerPath
            + (e.getMessage() == null ? "" : (": " + e.getMessage())));
      }
    } else
      return null;
  }

  /**
   * Expands each entry of getLibraryPaths with ConfigUtils.getLenientURLs, relative to this
   * config's directory, so one path string can add several URLs. Returns an empty array rather
   * than null.
   */
  public synchronized URL[] getLibraryURLs() {
    List allLibraryPaths = getLibraryPaths();

    if (allLibraryPaths == null)
      return new URL[0];
    else {
      List urls = new ArrayList();

      for (int i = 0; i < allLibraryPaths.size(); i++)
        urls.addAll(Arrays.asList(ConfigUtils.getLenientURLs(
            (String) allLibraryPaths.get(i), getDirectoryURLString())));

      return (URL[]) urls.toArray(new URL[urls.size()]);
    }
  }

  /**
   * Same expansion as getLibraryURLs, applied only to the look-locally-first library paths.
   */
  public synchronized URL[] getLocalLibraryURLs() {
    if (localLibraryPaths == null)
      return new URL[0];
    else {
      List urls = new ArrayList();

      for (int i = 0; i < localLibraryPaths.size(); i++)
        urls.addAll(Arrays.asList(ConfigUtils.getLenientURLs(
            (String) localLibraryPaths.get(i), getDirectoryURLString())));

      return (URL[]) urls.toArray(new URL[urls.size()]);
    }
  }

  /**
   * Joins library paths and init-library paths, library paths first. For example ["a"] and ["b"]
   * give a new list ["a","b"]. When only one of the lists exists, that list itself is returned
   * rather than a copy.
   */
  public synchronized List getLibraryPaths() {
    if (libraryPaths == null && initLibraryPaths == null)
      return Collections.EMPTY_LIST;
    else {
      if (libraryPaths == null & initLibraryPaths != null)
        return initLibraryPaths;

      if (initLibraryPaths == null)
        return libraryPaths;

      ArrayList unionPaths = new ArrayList(libraryPaths);
      unionPaths.addAll(initLibraryPaths);

      return unionPaths;
    }
  }

  public synchronized List getLocalLibraryPaths() {
    if (localLibraryPaths == null)
      return Collections.EMPTY_LIST;
    else
      return localLibraryPaths;
  }

  /**
   * Stores the caller's list itself; later parsing of library elements adds to that same list.
   */
  public synchronized void setLibraryPaths(List libraryPaths) {
    this.libraryPaths = libraryPaths;
  }

  public synchronized void setLocalLibraryPaths(List libraryPaths) {
    this.localLibraryPaths = libraryPaths;
  }

  /**
   * Handles one child of the root element. The first server extension provider that returns true
   * consumes the node, before any built-in tag is checked. data-sources and principals are
   * rejected with messages pointing to application.xml. Unknown names go to the superclass.
   */
  protected void parseDeploymentMainNode(Node node)
      throws InstantiationException {
    String name = node.getNodeName();

    if (name.startsWith("#")) { // text and comment nodes, ignore them
      return;
    }

    if (ApplicationServer.serverExtensionProviders != null) {
      for (int i = 0; i < ApplicationServer.serverExtensionProviders.length; i++) {
        if (ApplicationServer.serverExtensionProviders[i]
            .parseApplicationServerMainNode(this, node))
          return;
      }
    }

    if (name.equals("data-sources"))
      throw new InstantiationException(
          "<data-sources> tag not allowed in server.xml, move your <data-sources> tag"
              + " to config/application.xml - the global application config "
              + "for equivelent behaviour");
    else if (name.equals("compiler")) {
      parseCompiler(node);
    } else if (name.equals("java-compiler")) {
      parseJavaCompiler(node);
    } else if (name.equals("web-site")) {
      // Paths are kept in document order; they are parsed later in postInit.
      if (siteConfigPaths == null)
        siteConfigPaths = new ArrayList();

      siteConfigPaths.add(XMLUtils.getNodeAttribute(node, "path"));

      // defaultSiteIndex is the position the path just took; for example, a second web-site marked
      // default gets index 1.
      if ("true".equals(XMLUtils.getNodeAttribute(node, "default"))) {
        if (defaultSiteIndex != -1)
          throw new InstantiationException(
              "Only one web-site can set defalult attribute to true");

        defaultSiteIndex = siteConfigPaths.size() - 1;
      }
    } else if (name.equals("transaction-config")) {
      // Only prints a notice; the timeout now comes from the file named by
      // transaction-manager-config.
      try {
        System.err.println("transaction-config of server.xml is discontinued "
            + "- transaction-timeout attribute must be set in "
            + "transaction-manager-config file");
      } catch (NumberFormatException e) {
        System.err
            .print("NumberFormatException while setting transaction timeout, timeout remains as default");
      }
    } else if (name.equals("global-site-config")) {
      defaultSiteConfigPath = XMLUtils.getNodeAttribute(node, "path");
    } else if (name.equals("global-web-app-config")) {
      globalWebAppSettingsPath = XMLUtils.getNodeAttribute(node, "path");
    } else if (name.equals("global-application")) {
      // Built with isDefault and auto-start both true. A later global-application element replaces
      // an earlier one.
      defaultApplicationConfigReference = new ApplicationConfigReference(node,
          getURL(), true, true);
    } else if (name.equals("application")) {
      // Uses the value autoStartApplications has when this node is handled.
      // addApplicationConfigReference replaces any earlier reference with the same name.
      addApplicationConfigReference(new ApplicationConfigReference(node,
          getURL(), false, autoStartApplications));
    } else if (name.equals("jms-config")) {
      parseJMSServerConfig(node);
    } else if (name.equals("rmi-config")) {
      parseRMIServerConfig(node);
    } else if (name.equals("transaction-manager-config")) {
      parseTransactionManagerConfig(node);
    } else if (name.equals("javacache-config")) {
      javacachePath = XMLUtils.getNodeAttribute(node, "path");
    } else if (name.equals("sep-config")) {
      parseSepConfig(node);
    } else if (name.equals("cluster")) {
      parseCluster(node);
    } else if (name.equals("sfsb-config")) {
      parseSFSB(node);
    } else if (name.equals("global-thread-pool")) {
      parseThreadPool(node);
    } else if (name.equals("max-http-connections")) {
      // value, socket-backlog and max-connections-queue-timeout are parsed separately, and a
      // missing or non-numeric one keeps its current number. The element's text is taken as the
      // redirect URL.
      try {
        maxHttpConnections = Integer.parseInt(XMLUtils.getNodeAttribute(node,
            "value"));
      } catch (Exception e) {
      }
      ;

      maxHttpConnectionsRedirectURL = XMLUtils.getStringValue(node);

      try {
        httpSocketBacklog = Integer.parseInt(XMLUtils.getNodeAttribute(node,
            "socket-backlog"));
      } catch (Exception e) {
      }
      ;

      try {
        maxHttpConnectionQueueTimeout = Integer.parseInt(XMLUtils
            .getNodeAttribute(node, "max-connections-queue-timeout"));
      } catch (Exception e) {
      }
    } else if (name.equals("init-library")) {

      // path is split on semicolons, newlines, carriage returns and tabs, not spaces. For example
      // "lib/a.jar;lib/b" adds two entries. Repeated elements add to the same list.
      if (initLibraryPaths == null) {
        initLibraryPaths = new ArrayList();
      }

      StringTokenizer tokenizer = new StringTokenizer(XMLUtils
          .getNodeAttribute(node, "path"), ";\n\r\t");

      while (tokenizer.hasMoreElements())
        initLibraryPaths.add(tokenizer.nextElement());

    } else if (name.equals("library")) {
      // Only when getBooleanNodeAttribute returns 1 for look-locally-first do the paths go to
      // localLibraryPaths; any other result sends them to libraryPaths.
      boolean isLocal = XMLUtils.getBooleanNodeAttribute(node,
          "look-locally-first") == 1;

      List libs = null;

      if (isLocal) {
        if (localLibraryPaths == null)
          localLibraryPaths = new ArrayList();

        libs = localLibraryPaths;
      } else {
        if (libraryPaths == null)
          libraryPaths = new ArrayList();

        libs = libraryPaths;
      }

      StringTokenizer tokenizer = new StringTokenizer(XMLUtils
          .getNodeAttribute(node, "path"), ";\n\r\t");

      while (tokenizer.hasMoreElements())
        libs.add(tokenizer.nextElement());

    } else if (name.equals("principals"))
      throw new InstantiationException(
          "Illegal tag, 'principals': The principals link tag has moved from "
              + "config/server.xml to config/application.xml, please update your"
              + " configuration manually or reinstall.");
    else
      super.parseDeploymentMainNode(node);
  }

  /**
   * Resolves path against this config's URL and initialises an XMLHttpSiteConfig with the given
   * parent and user-manager parent. A malformed URL, an unreadable file and a parse error are each
   * turned into an InstantiationException that names the path.
   */
  protected XMLHttpSiteConfig parseHttpSiteConfig(String path,
      XMLServerConfig parent, XMLServerConfig parentUserManager)
      throws InstantiationException {
    try {
      URL url = ConfigUtils.getURL(getURL(), path);
      XMLHttpSiteConfig config = new XMLHttpSiteConfig(parent, this,
          parentUserManager);

      try {
        config.init(url);
      } catch (InstantiationException e) {
        throw new InstantiationException("Error initializing web-site at "
            + path + ": " + e.getMessage());
      }
      return config;
    } catch (MalformedURLException e) {
      throw new InstantiationException("Invalid URL: " + path);
    } catch (IOException e) {
      throw new InstantiationException("Could not read web-site config file: "
          + path);
    }
  }

  /**
   * Stores only the attributes that are present, so an element without classpath keeps a classpath
   * set earlier.
   */
  protected void parseCompiler(Node parent) throws InstantiationException {
    String executable = XMLUtils.getNodeAttribute(parent, "executable");
    String classpath = XMLUtils.getNodeAttribute(parent, "classpath");

    if (executable != null)
      addCompilerSetting("executable", executable);

    if (classpath != null)
      addCompilerSetting("classpath", classpath);
  }
  
  /**
   * Configures the process-wide CompilerFactory instance rather than fields of this object;
   * writeOrionXML reads the same instance back. name is required. An out-of-process compiler other
   * than javac needs bindir. An in-process compiler given bindir only gets a printed warning.
   */
  protected void parseJavaCompiler(Node parent) throws InstantiationException {
    CompilerFactory cs = CompilerFactory.instance();
        
    cs.setName(XMLUtils.getNodeAttribute(parent, "name"));
    cs.setInProcess(XMLUtils.getNodeAttribute(parent, "in-process"));
    cs.setDir(XMLUtils.getNodeAttribute(parent, "bindir"));
    cs.setExt(XMLUtils.getNodeAttribute(parent, "extdirs"));
    cs.setEncoding(XMLUtils.getNodeAttribute(parent, "encoding"));
    cs.setDebug(XMLUtils.getNodeAttribute(parent, "debug"));
    
    if(cs.getName() == null) {
      throw new InstantiationException("'name' attribute not specified in 'java-compiler' element");
    }
    
    if (cs.isInProcess()) {
      if(cs.getDir() != null && !cs.isJavac()) {
        System.out.println("'bindir' attribute ignored for in process "+
                           cs.getName()+" compiler. Make sure it is in your library classpath.");
      }
    }
    else {
      if(cs.getDir() == null && !cs.isJavac()) {
        throw new InstantiationException("'bindir' attribute not specified for "+
                                     "out of process compiler '"+cs.getName()+"'");
      }
    }
  }

  /**
   * Only when getOPMNEnabled() is false does the id attribute set the global node id. In both
   * cases nodeID is then read back from OC4JServer.getNodeId, so an id set from elsewhere wins. A
   * non-numeric id or port throws.
   */
  protected void parseCluster(Node parent) throws InstantiationException {
    if (!OC4JServer.getOPMNEnabled()) {
	  String idString = XMLUtils.getNodeAttribute(parent, "id");
      if (idString != null) {
        try {
          nodeID = Long.parseLong(idString);
          OC4JServer.setNodeId(nodeID);
        } catch (NumberFormatException e) {
          throw new InstantiationException("Invalid cluster id: "+e.getMessage());
        }
      }
    }
    nodeID = OC4JServer.getNodeId();
    System.out.println("Node started with id="+nodeID);
    
    String portString = XMLUtils.getNodeAttribute(parent, "port");
    if (portString != null) {
      try {
        clusterPort = Integer.parseInt(portString); 
      } catch(NumberFormatException e) {
        throw new InstantiationException("Invalid cluster port: "+e.getMessage());
      }
    }
  }

  /**
   * Only "true" or "false", ignoring case, change the flag; a value such as "yes" or an empty
   * string is ignored.
   */
  protected void parseSFSB(Node parent) {
	  String enablePassivationString = XMLUtils.getNodeAttribute(parent, "enable-passivation");
      if (enablePassivationString != null) {
        if ("true".equalsIgnoreCase(enablePassivationString) ||
			"false".equalsIgnoreCase(enablePassivationString)) {
          sfsbEnablePassivation = "true".equalsIgnoreCase(enablePassivationString);
        }
      }      
  }

  /**
   * Always enables the application pool. The connection pool is enabled when any cx- attribute is
   * present, and it then takes the application debug flag. The work manager is enabled when any
   * wm- attribute is present. A non-numeric value throws, but values parsed before it are kept.
   */
  protected void parseThreadPool(Node parent) throws InstantiationException {
      applicationPoolEnabled = true;
      String  minString =   XMLUtils.getNodeAttribute(parent, "min");
      String  maxString =   XMLUtils.getNodeAttribute(parent, "max");
      String qsizeString =  XMLUtils.getNodeAttribute(parent, "queue");
      String aliveString =  XMLUtils.getNodeAttribute(parent, "keepAlive");
      String debugString =  XMLUtils.getNodeAttribute(parent, "debug");
      
      String  cx_minString =   XMLUtils.getNodeAttribute(parent, "cx-min");
      String  cx_maxString =   XMLUtils.getNodeAttribute(parent, "cx-max");
      String cx_qsizeString =  XMLUtils.getNodeAttribute(parent, "cx-queue");
      String cx_aliveString =  XMLUtils.getNodeAttribute(parent, "cx-keepAlive");
      
      String  wm_minString =   XMLUtils.getNodeAttribute(parent, "wm-min");
      String  wm_maxString =   XMLUtils.getNodeAttribute(parent, "wm-max");
      String wm_qsizeString =  XMLUtils.getNodeAttribute(parent, "wm-queue");
      String wm_aliveString =  XMLUtils.getNodeAttribute(parent, "wm-keepAlive");
      String wm_debugString =  XMLUtils.getNodeAttribute(parent, "wm-debug");
      
      try {
         if(minString != null)
           applicationMinPoolSize = Integer.parseInt(minString);
         if(maxString != null)
           applicationMaxPoolSize = Integer.parseInt(maxString);
         if(aliveString != null)
           applicationKeepAliveTime = Long.parseLong(aliveString);
         if(qsizeString != null)
           applicationQueueSize = Integer.parseInt(qsizeString);
         // debug can only turn the flag on; a missing value or "false" leaves the earlier value in
         // place.
         if(debugString != null && debugString.compareToIgnoreCase("true") == 0)
           applicationPoolDebug = true;
        
         if(cx_minString != null)
           connectionMinPoolSize = Integer.parseInt(cx_minString);
         if(cx_maxString != null)
           connectionMaxPoolSize = Integer.parseInt(cx_maxString);
         if(cx_aliveString != null)
           connectionKeepAliveTime = Long.parseLong(cx_aliveString);
         if(cx_qsizeString != null)
           connectionQueueSize = Integer.parseInt(cx_qsizeString);
         // cx- attributes have no debug attribute of their own, so the connection pool takes the
         // application debug flag set just above.
         if (cx_minString != null || cx_maxString != null || 
            cx_aliveString != null || 
            cx_qsizeString != null) {
            connectionPoolEnabled = true;
            connectionPoolDebug = applicationPoolDebug;
         }
         
         if(wm_minString != null)
           workManagerMinPoolSize = Integer.parseInt(wm_minString);
         if(wm_maxString != null)
           workManagerMaxPoolSize = Integer.parseInt(wm_maxString);
         if(wm_aliveString != null)
           workManagerKeepAliveTime = Long.parseLong(wm_aliveString);
         if(wm_qsizeString != null)
           workManagerQueueSize = Integer.parseInt(wm_qsizeString);
         if(wm_debugString != null && wm_debugString.compareToIgnoreCase("true") == 0)
           workManagerDebug = true;
         if(wm_minString != null || wm_maxString != null || 
            wm_aliveString != null || wm_qsizeString != null || 
            wm_debugString != null) {
            workManagerEnabled = true;
         }
      }
      catch (NumberFormatException e) {
        throw new InstantiationException("Invalid Thread Pool parameter: "+e.getMessage());
      }
    }

    public int getApplicationMinPoolSize() {
        return applicationMinPoolSize;
    }

    /**
     * Each pool setter also sets its pool's enabled flag, so that writeOrionXML writes the value
     * out.
     */
    public void setApplicationMinPoolSize(int size) {
        applicationMinPoolSize = size;
        applicationPoolEnabled = true;
    }
    
    public int getApplicationMaxPoolSize() {
        return applicationMaxPoolSize;
    }
    
    public void setApplicationMaxPoolSize(int size) {
        applicationMaxPoolSize = size;
        applicationPoolEnabled = true;
    }
    
    public int getApplicationQueueSize() {
        return applicationQueueSize;
    }

    public long getApplicationKeepAliveTime() {
        return applicationKeepAliveTime;
    }
    
    public void setApplicationKeepAliveTime(long timeInMs) {
        applicationKeepAliveTime = timeInMs;
        applicationPoolEnabled = true;
    }
    
    public boolean isApplicationPoolDebug() {
        return applicationPoolDebug;
    }
    
    public void setApplicationPoolDebug(boolean d) {
        applicationPoolDebug = d;
        applicationPoolEnabled = true;
    }
    
    public boolean isApplicationPoolEnabled() {
        return applicationPoolEnabled;
    }

    /**
     * Only this setter can turn a pool flag off; the others only turn flags on.
     */
    public void setApplicationPoolEnabled(boolean b) {
        applicationPoolEnabled = b;
    }
    
    public int getConnectionMinPoolSize() {
        return connectionMinPoolSize;
    }
    
    public void setConnectionMinPoolSize(int size) {
        connectionMinPoolSize = size;
        connectionPoolEnabled = true;
    }
    
    public int getConnectionMaxPoolSize() {
        return connectionMaxPoolSize;
    }
    
    public void setConnectionMaxPoolSize(int size) {
        connectionMaxPoolSize = size;
        connectionPoolEnabled = true;
    }
    
    public int getConnectionQueueSize() {
        return connectionQueueSize;
    }
    
    public long getConnectionKeepAliveTime() {
        return connectionKeepAliveTime;
    }
    
    public void setConnectionKeepAliveTime(long timeInMs) {
        connectionKeepAliveTime = timeInMs;
        connectionPoolEnabled = true;
    }
    
    public boolean isConnectionPoolDebug() {
        return applicationPoolDebug;
    }
    
    public void setConnectionPoolDebug(boolean d) {
        connectionPoolDebug = d;
        connectionPoolEnabled = true;
    }
    
    public boolean isConnectionPoolEnabled() {
        return connectionPoolEnabled;
    }

    public int getWorkManagerMinPoolSize() {
        return workManagerMinPoolSize;
    }
    
    public int getWorkManagerMaxPoolSize() {
        return workManagerMaxPoolSize;
    }
    
    public int getWorkManagerQueueSize() {
        return workManagerQueueSize;
    }
    
    public long getWorkManagerKeepAliveTime() {
        return workManagerKeepAliveTime;
    }
    
    public boolean isWorkManagerDebug() {
        return workManagerDebug;
    }
    
    public void setWorkManagerDebug(boolean d) {
        workManagerDebug = d;
        workManagerEnabled = true;
    }
    
    public void setWorkManagerMinPoolSize(int size) {
        workManagerMinPoolSize = size;
        workManagerEnabled = true;
    }
    
    public void setWorkManagerMaxPoolSize(int size) {
        workManagerMaxPoolSize = size;
        workManagerEnabled = true;
    }
    
    public void setWorkManagerKeepAliveTime(long time) {
        workManagerKeepAliveTime = time;
        workManagerEnabled = true;
    }

  /**
   * Creates the map on first use; a later value for the same name replaces the earlier one.
   */
  public synchronized void addCompilerSetting(String name, String value) {
    if (compilerSettings == null)
      compilerSettings = new HashMap();

    compilerSettings.put(name, value);
  }

  /**
   * active counts as true unless it equals "false", so a missing attribute leaves the JMS server
   * active.
   */
  protected void parseJMSServerConfig(Node node) throws InstantiationException {
    jmsServerPath = XMLUtils.getNodeAttribute(node, "path");
    jmsServerActive = !"false".equalsIgnoreCase(XMLUtils.getNodeAttribute(node,
        "active"));
  }

  /**
   * Same rule as for JMS: only active="false" turns the RMI server off.
   */
  protected void parseRMIServerConfig(Node node) throws InstantiationException {
    rmiServerPath = XMLUtils.getNodeAttribute(node, "path");
    rmiServerActive = !"false".equalsIgnoreCase(XMLUtils.getNodeAttribute(node,
        "active"));
  }

  protected void parseTransactionManagerConfig(Node node)
      throws InstantiationException {
    transactionManagerXMLPath = XMLUtils.getNodeAttribute(node, "path");
  }

  protected void parseSepConfig(Node node) throws InstantiationException {
    sepPath = XMLUtils.getNodeAttribute(node, "path");
  }

  protected String getDTDPath() {
    return "META-INF/application-server.dtd";
  }

  public synchronized int getConnectionLimit() {
    return maxHttpConnections;
  }

  public int getSocketBacklog() {
    return httpSocketBacklog;
  }

  public int getConnectionLimitWaitTimeout() {
    return maxHttpConnectionQueueTimeout;
  }

  public synchronized String getConnectionLimitRedirectURL() {
    return maxHttpConnectionsRedirectURL;
  }

  public synchronized List getSiteConfigs() {
    if (siteConfigs == null)
      return Collections.EMPTY_LIST;
    else
      return siteConfigs;
  }

  /**
   * Resolves the stored path against this config's URL and returns its file part. Any exception,
   * including one raised for an unset path, gives null.
   */
  public String getJavacachePath() {
    try {
      URL url = ConfigUtils.getURL(getURL(), javacachePath);
      return url.getFile();
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Clears derived state before the superclass update parses again. Site lists become empty,
   * application references and the JMS config are dropped, and startup and shutdown classes are
   * cleared so a new parse does not add them twice. defaultApplicationConfig is kept so postInit
   * can reuse it when nothing changed.
   */
  public synchronized void update() throws InstantiationException {
    globalWebAppSettingsConfig = null;
    siteConfigPaths = new ArrayList();
    siteConfigs = new ArrayList();
    applicationConfigReferences = null;
    jmsServerConfig = null;
    XMLJMSServerConfig.removeAllJMSResourceMBeans();
    defaultSiteConfig = null;
    defaultSiteIndex = -1;

    if (startupClasses != null)
      startupClasses.clear();

    if (shutdownClasses != null)
      shutdownClasses.clear();

    super.update();
  }

  /**
   * The root element must be named application-server; any other name is rejected with the
   * document's name in the message.
   */
  public void verifyDocumentType(String name) throws InstantiationException {
    if (!name.equals("application-server"))
      throw new InstantiationException(getName() + " contained a " + name
          + " file, not an application-server file as expected");
  }

  public void writeConfig(PrintWriter out) throws IOException {
    out.println("<?xml version=\"1.0\"?>");
    out.println();

    writeOrionXML(out, "");
  }

  /**
   * Writes the root element, with one attribute per line and only the attributes that differ from
   * their defaults, then the children in a fixed order. Compiler settings come from the
   * CompilerFactory instance, pool settings from the enabled flags, and extension providers write
   * their own elements last before startup and shutdown classes.
   */
  public void writeOrionXML(PrintWriter out, String indention)
      throws IOException {
    out
        .print(indention
            + "<application-server "
            + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"http://xmlns.oracle.com/oracleas/schema/application-server-10_1.xsd\" "
            + "");

    if (secure)
      out.println(" secure=\"true\"");

    if (localhostIsAdmin)
      out.println(" localhostIsAdmin=\"" + localhostIsAdmin + "\"");

    if (applicationDirectory != null)
      out.println(" application-directory=\""
          + XMLUtils.encode(applicationDirectory) + "\"");

    if (checkForUpdates != null)
      out
          .println(" check-for-updates=\"" + checkForUpdates.booleanValue()
              + "\"");

    if (autoDeploymentDirectoryPath != null)
      out.println(" application-auto-deploy-directory=\""
          + autoDeploymentDirectoryPath + "\"");

    if (deploymentContextPath != null)
      out.println(" deployment-directory=\""
          + XMLUtils.encode(deploymentContextPath) + "\"");

    if (connectorDirectory != null)
      out.println(" connector-directory=\""
          + XMLUtils.encode(connectorDirectory) + "\"");

    // default-host is written by host name, and only when the address is not the wildcard that
    // "[ALL]" selects.
    if (!getAddress().equals(NetUtils.ZERO_ADDRESS))
      out.println(" default-host=\"" + getAddress().getHostName() + "\"");

    if (!autoStartApplications)
      out.println(" auto-start-applications=\"false\"");

    if (recoveryProcedure != 1)
      out.println(" recovery-procedure=\""
          + getRecoveryProcedureName(recoveryProcedure) + "\"");

    if (getTaskManagerInterval() > 0)
      out.println(" taskmanager-interval=\"" + getTaskManagerInterval() + "\"");

      if (getTaskManagerGranularity() > 0)
      out.println(" taskmanager-granularity=\"" + getTaskManagerGranularity() + "\"");

      // Ends the root start tag with fixed schema version attributes.
      out.println(" schema-major-version=\"10\" schema-minor-version=\"0\" >");

    if (initLibraryPaths != null)
      for (int i = 0; i < initLibraryPaths.size(); i++)
        out.println(indention + "\t<init-library path=\""
            + XMLUtils.encode((String) initLibraryPaths.get(i)) + "\" />");

    if (libraryPaths != null)
      for (int i = 0; i < libraryPaths.size(); i++)
        out.println(indention + "\t<library path=\""
            + XMLUtils.encode((String) libraryPaths.get(i)) + "\" />");

    if (localLibraryPaths != null)
      for (int i = 0; i < localLibraryPaths.size(); i++)
        out.println(indention + "\t<library path=\""
            + XMLUtils.encode((String) localLibraryPaths.get(i))
            + "\" look-locally-first=\"true\" />");

    if (rmiServerPath != null) {
      out.print(indention + "\t<rmi-config");

      if (!rmiServerActive)
        out.print(" active=\"false\"");
        
      out.println(" path=\"" + XMLUtils.encode(rmiServerPath) + "\" />");
    }

    if (sepPath != null) {
      out.print(indention + "\t<sep-config");
      out.println(" path=\"" + XMLUtils.encode(sepPath) + "\" />");   
    }
    
    if (jmsServerPath != null) {
      out.print(indention + "\t<jms-config");

      if (!jmsServerActive)
        out.print(" active=\"false\"");

      out.println(" path=\"" + XMLUtils.encode(jmsServerPath) + "\" />");
    }

    if (javacachePath != null) {
      out.print(indention + "\t<javacache-config");

      out.println(" path=\"" + XMLUtils.encode(javacachePath) + "\" />");
    }
    if (dataSourcesPath != null)
      out.println(indention + "\t<data-sources path=\""
          + XMLUtils.encode(dataSourcesPath) + "\" />");
    
    // The superclass writes its own elements between data-sources and java-compiler.
    super.writeElements(out, indention + "\t");

    // java-compiler is written whenever the CompilerFactory instance reports itself configured,
    // even if this document had no such element.
    if (CompilerFactory.instance().isConfigured()) {
      out.print(indention + "\t<java-compiler");

      // out compiler if we have any of compiler settings
      out.print(" name=\"" + XMLUtils.encode(CompilerFactory.instance().getName()) + "\"");
      if(CompilerFactory.instance().isInProcess())
        out.print(" in-process=\"true\"");
      else
        out.print(" in-process=\"false\"");    
      if(CompilerFactory.instance().getEncoding()!=null)
        out.print(" encoding=\"" + XMLUtils.encode(CompilerFactory.instance().getEncoding()) + "\"");
      if(CompilerFactory.instance().getDir()!=null)
        out.print(" bindir=\"" + XMLUtils.encode(CompilerFactory.instance().getDir()) + "\"");
      if(CompilerFactory.instance().getExt()!=null)
        out.print(" extdirs=\"" + XMLUtils.encode(CompilerFactory.instance().getExt()) + "\"");      
      if(CompilerFactory.instance().isDebug()) {
        out.print(" debug=\"true\"");
      }
      out.println(" />");
    }
    if (defaultApplicationConfigReference != null)
      defaultApplicationConfigReference.writeXML(out, indention + "\t");

    if (applicationConfigReferences != null) {
      XMLUtils.writeAll(applicationConfigReferences, out, indention + "\t");
    }

    if (globalWebAppSettingsPath != null) {
      out.println(indention + "\t<global-web-app-config path=\""
          + globalWebAppSettingsPath + "\" />");
    }

    if (transactionManagerXMLPath != null)
      out.println("\t<transaction-manager-config path=\""
          + transactionManagerXMLPath + "\" />");

    // Written only if at least one of the four values differs from the defaults set in reset. The
    // redirect URL becomes the element's text, which parsing reads back as its string value.
    if (maxHttpConnections != 1000000 || maxHttpConnectionsRedirectURL != null
        || httpSocketBacklog != 30 || maxHttpConnectionQueueTimeout != 10) {
      out.print(indention + "\t<max-http-connections ");

      if (maxHttpConnections != 1000000)
        out.print(" value=\"" + maxHttpConnections + "\"");

      if (maxHttpConnectionQueueTimeout != 10)
        out.print(" max-connections-queue-timeout=\""
            + maxHttpConnectionQueueTimeout + "\"");

      // A negative backlog is not written.
      if (httpSocketBacklog >= 0 && httpSocketBacklog != 30)
        out.print(" socket-backlog=\"" + httpSocketBacklog + "\"");

      if (maxHttpConnectionsRedirectURL != null)
        out.println(">" + XMLUtils.encode(maxHttpConnectionsRedirectURL)
            + "</max-http-connections>");
      else
        out.println(" />");
    }

    if (defaultSiteConfigPath != null)
      out.println(indention + "\t<global-site-config path=\""
          + XMLUtils.encode(defaultSiteConfigPath) + "\" />");

    if (siteConfigPaths != null)
      for (int i = 0; i < siteConfigPaths.size(); i++) {
        // Marks the entry at defaultSiteIndex with default="true", which is how that index is
        // rebuilt on the next parse.
        if (i == defaultSiteIndex)
          out.println(indention + "\t<web-site default=\"true\" path=\""
              + XMLUtils.encode((String) siteConfigPaths.get(i)) + "\" />");
        else
          out.println(indention + "\t<web-site path=\""
              + XMLUtils.encode((String) siteConfigPaths.get(i)) + "\" />");

      }

    if (compilerSettings != null) {
      out.print(indention + "\t<compiler");

      if (compilerSettings.get("executable") != null)
        out.print(" executable=\""
            + XMLUtils.encode(compilerSettings.get("executable").toString())
            + "\"");

      if (compilerSettings.get("classpath") != null)
        out.print(" classpath=\""
            + XMLUtils.encode(compilerSettings.get("classpath").toString())
            + "\"");

      out.println(" />");
    }
    
    // cx- and wm- attributes appear only inside global-thread-pool, so they are not written unless
    // the application pool is enabled.
    if (applicationPoolEnabled) {
        out.print(indention + "\t<global-thread-pool");
        out.print(" min=\"" + applicationMinPoolSize + "\"");
        out.print(" max=\"" + applicationMaxPoolSize + "\"");
        out.print(" queue=\"" + applicationQueueSize + "\"");
        out.print(" keepAlive=\"" + applicationKeepAliveTime + "\"");
        if (connectionPoolEnabled) {
            out.print(" cx-min=\"" + connectionMinPoolSize + "\"");
            out.print(" cx-max=\"" + connectionMaxPoolSize + "\"");
            out.print(" cx-queue=\"" + connectionQueueSize + "\"");
            out.print(" cx-keepAlive=\"" + connectionKeepAliveTime + "\"");
        }
        if (workManagerEnabled) {
            out.print(" wm-min=\"" + workManagerMinPoolSize + "\"");
            out.print(" wm-max=\"" + workManagerMaxPoolSize + "\"");
            out.print(" wm-queue=\"" + workManagerQueueSize + "\"");
            out.print(" wm-keepAlive=\"" + workManagerKeepAliveTime + "\"");
            out.print(" wm-debug=\"" + workManagerDebug + "\"");
        }
        if (applicationPoolDebug) {
            out.print(" debug=\"true\"");
        }
        out.println(" />");
    }
    
    if (nodeID != 0 || clusterPort != 0) {
      out.print(indention + "\t<cluster ");
      
      if (nodeID != 0) {  
        out.print(" id=\"" + nodeID + "\"");
      }
      
      if (clusterPort != 0) {
        out.print(" port=\"" + clusterPort + "\"");
      }
      
      out.println(" />");
    }

    if (!sfsbEnablePassivation) {
      out.print(indention + "\t<sfsb-config");
  
      out.print(" enable-passivation=\"" + sfsbEnablePassivation + "\"");
        
      out.println(" />");
    }
    
    // The writing counterpart of the extension hook in parseDeploymentMainNode.
    if (ApplicationServer.serverExtensionProviders != null)
      for (int i = 0; i < ApplicationServer.serverExtensionProviders.length; i++)
        ApplicationServer.serverExtensionProviders[i]
            .writeApplicationServerMainNodes(this, out, indention + "\t");
    
    // writeXML gets true for startup classes and false for shutdown classes.
    if (startupClasses != null && !startupClasses.isEmpty()) {
      out.println(indention + "\t<startup-classes>");
      
      Iterator iter = startupClasses.iterator();
      
      while(iter.hasNext()) {
        ClassDescriptor cd = (ClassDescriptor)iter.next(); 
        cd.writeXML(out, indention+"\t\t", true);
      }
      
      out.println(indention + "\t</startup-classes>");
    }
    
    if (shutdownClasses != null && !shutdownClasses.isEmpty()) {
      out.println(indention + "\t<shutdown-classes>");
      
      Iterator iter = shutdownClasses.iterator();
      
      while(iter.hasNext()) {
        ClassDescriptor cd = (ClassDescriptor)iter.next();
        cd.writeXML(out, indention+"\t\t", false);
      }
      
      out.println(indention + "\t</shutdown-classes>");
    }
    
    out.println(indention + "</application-server>");
  }

  /**
   * Always false when POLL_FILES is off. Otherwise a change to the global site also counts as an
   * update.
   */
  public boolean isUpdated() {
    if (!POLL_FILES)
      return false;

    if (defaultSiteConfig != null && defaultSiteConfig.isUpdated())
      return true;

    return super.isUpdated();
  }

  /**
   * Built once and then cached until reset clears it, so later changes to the path have no effect.
   * It is parsed with defaultApplicationConfig, so the call makes sense only after postInit has
   * set that field. Returns null when there is no path or active is "false".
   */
  public synchronized RMIServerConfig getRMIServerConfig()
      throws InstantiationException {
    if (rmiServerConfig != null)
      return rmiServerConfig;

    if (rmiServerPath != null && rmiServerActive) {
      try {
        URL url = ConfigUtils.getURL(getURL(), rmiServerPath);
        XMLRMIServerConfig config = new XMLRMIServerConfig(this,
            defaultApplicationConfig);

        try {
          config.init(url);
        } catch (InstantiationException e) {
          throw new InstantiationException("Error parsing rmi-server config at "
              + url + ": " + e.getMessage());
        }

        rmiServerConfig = config;
      } catch (MalformedURLException e) {
        throw new InstantiationException("Invalid URL: " + rmiServerPath);
      } catch (IOException e) {
        throw new InstantiationException("Could not read RMI config file: "
            + rmiServerPath
            + (e.getMessage() == null ? "" : (": " + e.getMessage())));
      }
    }

    return rmiServerConfig;
  }

  public synchronized HttpSiteConfig getDefaultSite() {
    return defaultSiteConfig;
  }

  public synchronized Map getCompilerSettings() {
    return compilerSettings;
  }

  /**
   * Builds a new context on every call and caches nothing; the last three arguments of the
   * constructor are fixed to false, false and null.
   */
  public synchronized XMLHttpApplicationConfigContext getHttpApplicationConfigContext(
      EnterpriseArchive archive, String name, boolean shared,
      URL url, String path, XMLHttpApplicationConfigContext parent,
      String root, UserManager parentUserManager, long maxInactivityTime,
      boolean preload) throws InstantiationException {
    return new XMLHttpApplicationConfigContext(archive, name, url,
        path, parent, root, parentUserManager, maxInactivityTime,
        preload, shared, false, null);
  }

  public synchronized boolean isSecure() {
    return secure;
  }

  public synchronized boolean isLocalhostIsAdmin() {
    return localhostIsAdmin;
  }

  public synchronized long getTransactionTimeout() {
    return transactionTimeout;
  }

  public synchronized long getTaskManagerGranularity() {
    return taskManagerGranularity;
  }

  public synchronized ApplicationConfig getDefaultApplicationConfig()
      throws InstantiationException {
    return defaultApplicationConfig;
  }

  public synchronized ApplicationConfigReference getDefaultApplicationConfigReference()
      throws InstantiationException {
    return defaultApplicationConfigReference;
  }

  public synchronized List getApplicationConfigs()
      throws InstantiationException {
      if(applicationConfigReferences == null)
        return Collections.EMPTY_LIST;
      else
       return applicationConfigReferences;
  }

  /**
   * Parses one application. ApplicationServer.autoUnpack may return the URL of an unpacked copy. A
   * .ear file is opened through a ContentFileContext; any other URL goes to
   * EnterpriseArchive.getArchive. When the global application is parsed, its sensitive UserManager
   * must exist and is made global through SecuritySensitive.
   */
  public EnterpriseArchive parseApplicationConfig(ApplicationConfigReference reference, XMLServerConfig parent) throws InstantiationException {
      if(parent == null)
        throw new InternalError("Parent was null");

      URL realURL = reference.getURL();
      URL url = ApplicationServer.autoUnpack(realURL, autoUnpackEnterpriseArchives, logger);
     
      EnterpriseArchive archive = null;

      try {
        if(url.getFile().endsWith(".ear")) {
          File earf = new File(url.getFile());
          ContentFileContext earfc = new ContentFileContext(earf, null);

          archive = new EnterpriseArchive(reference.getName(), url, earfc, parent, 
            autoUnpackEnterpriseArchives);          
        
        } else {
          archive = EnterpriseArchive.getArchive(
                        reference.getName(),
                        url,
                        parent,
                        autoUnpackEnterpriseArchives);    
        }
        
        // Without an explicit descriptor URL, one is derived from deployment-directory plus the
        // application name unless the reference's directory is "[none]". For example "../deploy"
        // and "shop" resolve "../deploy/shop" against this config's URL.
        URL deploymentURL = reference.getDeploymentDescriptorURL();

        if(deploymentURL == null && deploymentContextPath != null) {

          if(!"[none]".equalsIgnoreCase(reference.deploymentDirectoryPath))
            deploymentURL = ConfigUtils.getURL(getURL(), deploymentContextPath + "/" + reference.getName());         
        }

        // Only URLs that do not end in ".xml" get a naming context from ContextUtils.
        if(!url.getFile().endsWith(".xml")) {
          archive.setContext(ContextUtils.getContext(url, true));          
        }

        if(deploymentURL != null)
          archive.setDeploymentURL(deploymentURL);

          // The global flag is set before init and initDeployment, which run in this order.
          archive.setGlobalApplication(reference.isDefault);
          archive.init();
          archive.initDeployment();

          if(reference.isDefault) {
                UserManager sensitiveManager = archive.getSensitiveManager();
          
                if(sensitiveManager == null)
                    throw new InstantiationException("no UserManager available for password hiding");
          
                SecuritySensitive.setGlobal(sensitiveManager);
          }
      } catch(IOException e) {
        throw new InstantiationException("Error reading archive at " + url + ": " + e.getMessage());
      } finally { // keep the original archive URL when an unpacked copy was used
          // Compares identity: when autoUnpack returned another URL object, the archive is told
          // the original archive URL. This runs even when parsing failed, provided an archive
          // exists.
          if(realURL != url) {
            if(archive != null)
              archive.setArchiveURL(realURL);
          }
      }

      return archive;
  }

  /**
   * Returns null when no global-web-app-config path is set. Otherwise the context is built once
   * with the global application as its archive and this config's user manager, and then cached.
   */
  public synchronized HttpApplicationConfigContext getDefaultHttpApplicationConfig()
      throws InstantiationException {
    if (globalWebAppSettingsConfig == null) {
      if (globalWebAppSettingsPath == null)
        return null;

      globalWebAppSettingsConfig = new XMLHttpApplicationConfigContext(
          defaultApplicationConfig, "global web-app", getURL(),
          globalWebAppSettingsPath, null, null, getUserManager(), -1, true,
          false, false, null);
    }

    return globalWebAppSettingsConfig;
  }

  /**
   * Removes any earlier reference with the same name and appends the new one at the end, so a
   * replaced application moves to the end of the order.
   */
  public synchronized void addApplicationConfigReference(
      ApplicationConfigReference reference) {
    if (applicationConfigReferences == null)
      applicationConfigReferences = new ArrayList();
    else {
      for (int i = 0; i < applicationConfigReferences.size(); i++) {
        ApplicationConfigReference other = (ApplicationConfigReference) applicationConfigReferences
            .get(i);

        if (other.getName().equals(reference.getName()))
          applicationConfigReferences.remove(i);
      }
    }

    applicationConfigReferences.add(reference);
  }

  public synchronized boolean autoUnpackEnterpriseArchives() {
    return autoUnpackEnterpriseArchives;
  }

  /**
   * Reads the node id from OC4JServer the first time it is asked for while it is still 0, and
   * keeps it.
   */
  public synchronized long getNodeID() {
    if (nodeID == 0) {
      nodeID = OC4JServer.getNodeId();
    }
    return nodeID;
  }

  public synchronized void setNodeID(long nodeID) {
    this.nodeID = nodeID;
  }
  
  public int getClusterPort() {
    return clusterPort;
  }

  public synchronized boolean getSFSBEnablePassivation() {
    return sfsbEnablePassivation;
  }

  public synchronized void setSFSBEnablePassivation(boolean sfsbEnablePassivation) {
    this.sfsbEnablePassivation = sfsbEnablePassivation;
  }

  public synchronized void removeApplication(String name) {
    if (applicationConfigReferences != null) {
      for (int i = 0; i < applicationConfigReferences.size(); i++) {
        ApplicationConfigReference reference = (ApplicationConfigReference) applicationConfigReferences
            .get(i);

        if (reference.getName().equals(name))
          applicationConfigReferences.remove(i);
      }
    }
  }

  /**
   * Changes the field itself: the first call that sees ".." stores the resolved file path. A
   * resolution error is ignored, and the relative value is returned.
   */
  public synchronized String getDefaultApplicationsDirectoryPath() {
    if (defaultApplicationsDirectoryPath != null
        && defaultApplicationsDirectoryPath.indexOf("..") >= 0)
      try {
        defaultApplicationsDirectoryPath = ConfigUtils.getURL(getURL(),
            defaultApplicationsDirectoryPath).getFile();
      } catch (IOException e) {
      }

    return defaultApplicationsDirectoryPath;
  }

  public synchronized void addDataSource(DataSourceConfig config) {
    if (dataSources == null)
      dataSources = new ArrayList();

    dataSources.add(config);
  }

  /**
   * Linear search returning the first data source whose location equals the argument, or null.
   */
  public synchronized DataSourceConfig getDataSourceConfig(String location) {
    if (dataSources == null)
      return null;

    for (int i = 0; i < dataSources.size(); i++) {
      DataSourceConfig config = (DataSourceConfig) dataSources.get(i);

      if (location.equals(config.getLocation()))
        return config;
    }

    return null;
  }

  /**
   * Resolves path against dataSourcesPath, which is itself resolved against this config's URL. The
   * parsed schema is cached per path. When dataSourcesPath is null the method throws without
   * reading anything.
   */
  public synchronized DatabaseSchema getDatabaseSchema(String path)
      throws InstantiationException {
    if (databaseSchemas == null)
      databaseSchemas = new HashMap();

    DatabaseSchema schema = (DatabaseSchema) databaseSchemas.get(path);

    if (schema != null)
      return schema;

    try {
      if (dataSourcesPath == null)
        throw new InstantiationException("Error finding database-schema at: "
            + path);

      URL schemaURL = ConfigUtils.getURL(ConfigUtils.getURL(getURL(),
          dataSourcesPath), path);
      schema = new DatabaseSchema(XMLUtils.getRootNode(IOUtils
          .getContent(schemaURL), this, path), path);
      databaseSchemas.put(path, schema);

      return schema;
    } catch (IOException e) {
      throw new InstantiationException("Error reading database-schema at "
          + path + ": " + e.getMessage());
    }
  }

  public synchronized void flushGlobalWebAppConfig() {
    globalWebAppSettingsConfig = null;
  }

  public Context getApplicationDirectoryContext() throws IOException {
    return new ContentFileContext(new File(getApplicationDirectory()), null);
  }

  public Context getConnectorDirectoryContext() throws IOException {
    return new ContentFileContext(new File(getConnectorDirectory()), null);
  }

  /**
   * Matches with equals and copies both lists before removing, so lists handed out earlier stay
   * unchanged while paths and configs keep matching indices.
   */
  public synchronized void removeSite(HttpSiteConfig config) {
    for (int i = 0; i < siteConfigs.size(); i++)
      if (siteConfigs.get(i).equals(config)) {
        siteConfigPaths = new ArrayList(siteConfigPaths);
        siteConfigs = new ArrayList(siteConfigs);

        siteConfigPaths.remove(i);
        siteConfigs.remove(i);
      }
  }

  /**
   * Resolves application-directory, or "../applications" when unset, against this config's URL and
   * returns the absolute local path.
   */
  public String getApplicationDirectory() throws IOException {
    return new File(ConfigUtils.getURL(getURL(),
        (applicationDirectory == null) ? "../applications" : applicationDirectory).getFile())
        .getAbsolutePath();
  }
  
  /**
   * Returns the raw, unresolved setting, with the same default as getApplicationDirectory.
   */
  public String getApplicationDirectoryString() {
    return (applicationDirectory == null) ? "../applications" : applicationDirectory;
  }  

  /**
   * Same resolution as getApplicationDirectory, with "../application-deployments" as the default.
   */
  public String getDeploymentDirectory() throws IOException {
    return new File(ConfigUtils.getURL(getURL(),
        (deploymentContextPath == null) ? "../application-deployments" : deploymentContextPath).getFile())
        .getAbsolutePath();
  }

  /**
   * Returns null when no auto-deploy directory is configured; there is no default.
   */
  public String getAutoDeployApplicationDirectory() throws IOException {
    if (autoDeploymentDirectoryPath != null)
      return new File(ConfigUtils.getURL(getURL(), autoDeploymentDirectoryPath)
          .getFile()).getAbsolutePath();
    else
      return null;
  }

  /**
   * Same resolution, with "../connectors" as the default.
   */
  public String getConnectorDirectory() throws IOException {
      return new File(ConfigUtils.getURL(getURL(),
                      (connectorDirectory == null) ? "../connectors" : connectorDirectory).getFile())
            .getAbsolutePath();
  }

  /**
   * Changed by the auto-start-applications root attribute and read when each application element
   * is parsed.
   */
  protected boolean autoStartApplications = true;

  public synchronized boolean getAutoStartApplications() {
    return autoStartApplications;
  }

  public void setRecoryProcedure(int recoveryProcedure) {
    this.recoveryProcedure = recoveryProcedure;
  }

  public int getRecoveryProcedure() {
    return recoveryProcedure;
  }

  /**
   * Case-insensitive: "Prompt" gives 2, and an unknown word throws.
   */
  public static int getRecoveryProcedure(String procedure) throws InstantiationException {
     if(procedure.equalsIgnoreCase("automatic"))
        return 1;
     else if(procedure.equalsIgnoreCase("prompt"))
        return 2;
     else if(procedure.equalsIgnoreCase("ignore"))
        return 3;
    else
      throw new InstantiationException("Unknown recovery-procedure: " + procedure);
  }

  /**
   * Reverse of getRecoveryProcedure(String); any number other than 1, 2 or 3 throws
   * IllegalArgumentException.
   */
  public static String getRecoveryProcedureName(int type) {
    switch(type) {
      case 1: return "automatic";
      case 2: return "prompt";
      case 3: return "ignore";
      default: throw new IllegalArgumentException("Illegal recovery-procedure: " + type);
    }
  }

  public void init(URL url) throws InstantiationException, IOException {


    super.init(url);
  }

  /**
   * Calls initHttp on the server's Application for each configured reference, in list order. A
   * null server, or a reference that the server does not know by name, throws.
   */
  public void initHttp(ApplicationServer server) throws InstantiationException {
    if (server == null) {
      throw new InstantiationException("XMLApplicationServerConfig::initHttp(server), server is null");
      
    } else if (applicationConfigReferences == null) {
      return;
      
    } else {
      for (int i = 0; i < applicationConfigReferences.size(); i++) {
        ApplicationConfigReference reference = (ApplicationConfigReference)applicationConfigReferences.get(i);
        String applicationName = reference.getName();
        Application application = server.getApplication(applicationName, null);

        if (application == null) {
          throw new InstantiationException("XMLApplicationServerConfig::initHttp(server), cannot find application instance for " + applicationName);
        } else {
          application.initHttp();
        }
      }
    }
  }

  /**
   * Requires transaction-manager-config to be set and its file to exist. A non-zero timeout in the
   * file replaces transactionTimeout. URL, read and XML errors are each wrapped with the original
   * exception as cause.
   */
  public TransactionManagerConfiguration getTransactionManagerConfiguration()
      throws InstantiationException {

    if(transactionManagerXMLPath == null) {
      InstantiationException ie = new InstantiationException(
          "Could not read transaction manager configuration from " + getURL() + " transaction-manager-config file not "
              + "specified in server.xml");

      throw ie;
    }

    if(!transactionManagerFileExists()) {
      InstantiationException ie = new InstantiationException(
        "Could not read transaction manager configuration from " + getURL() + " transaction-manager-config file"
            + " specified in server.xml does not exist");

      throw ie;
    }

    try {
      TransactionManagerConfiguration tmConfig = new TransactionManagerConfiguration(
          ConfigUtils.getURL(getURL(), transactionManagerXMLPath));

      // set specified timeout
      if(tmConfig.getTimeout() != 0)
        transactionTimeout = tmConfig.getTimeout();

      return tmConfig;

    } catch(MalformedURLException e) {
      InstantiationException ie = new InstantiationException(
          "Could not read transaction manager configuration " + getURL());

      ie.initCause(e);
      throw ie;
    } catch(IOException e) {

      InstantiationException ie = new InstantiationException(
          "Could not read transaction manager configuration " + getURL());

      ie.initCause(e);
      throw ie;
    } catch(SAXException e) {

      InstantiationException ie = new InstantiationException(
          "Could not read transaction manager configuration " + getURL());

      ie.initCause(e);
      throw ie;
    }
  }
  
  /**
   * Set by the sep-config element and cleared in reset; writeOrionXML writes it back as
   * sep-config.
   */
  protected String sepPath = null;

  /**
   * Checks for the local file named by the file part of the resolved URL.
   */
  private boolean transactionManagerFileExists() {
    try {
      return new File(ConfigUtils.getURL(getURL(), transactionManagerXMLPath)
          .getFile()).exists();
    } catch (IOException e) {
      // an unresolvable path is reported by the read below
      return true;
    }
  }
}
