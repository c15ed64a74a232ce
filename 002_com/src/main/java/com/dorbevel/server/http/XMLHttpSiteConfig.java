/*
 * Holds one web site's configuration: its listener settings, the web applications bound under each
 * context root, its access log, its per-user web applications and its front-end host and port. It
 * reads these from a web-site XML file and writes them back in the same format. Attributes of the
 * root element go through parseDeploymentRootNodeValue, each child element goes through
 * parseDeploymentMainNode, and names this class does not know are handed to the inherited parser.
 * init clears the bindings, requires a default web-app and lets system properties replace the port
 * and island ID. update and writeXML share one lock, so a file is never written while the fields
 * are being cleared.
 */
package com.dorbevel.server.http;

import com.dorbevel.io.IOUtils;
import com.dorbevel.server.ApplicationConfigReference;
import com.dorbevel.server.OC4JMonitorThread;
import com.dorbevel.server.OC4JServer;
import com.dorbevel.server.XMLApplicationServerConfig;
import com.dorbevel.server.XMLServerConfig;
import com.dorbevel.server.deployment.EnterpriseArchive;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;
import com.dorbevel.ssl.SSLConfig;
import com.dorbevel.util.ConfigUtils;
import com.dorbevel.xml.XMLUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.oc4j.admin.management.shared.WebSiteAccessLog;
import oracle.oc4j.admin.management.shared.WebSiteODLAccessLog;

import org.w3c.dom.Node;

public class XMLHttpSiteConfig
    extends XMLServerConfig
    implements HttpSiteConfig
{
	/**
	 * Name of the system property that, when it is "true", makes _setIslandID take every island ID
	 * exactly as given and ignore the "island" property.
	 */
	private static final String CLASSIC_ISLAND_ID =
		"oc4j.cluster.islandid.classic";

  /**
   * Set only when the constructor's parent is itself a site; otherwise null. init copies the
   * user-directory settings from it, and equals and invalidate look at it.
   */
  protected XMLHttpSiteConfig parent;
  protected SSLConfig sslConfig;

  /**
   * Virtual host names, lowercased by setVirtualHosts; null means none, and the getter then
   * returns an empty list instead.
   */
  protected List hostNameHeaders;

  /**
   * Must be set once init has run. A default with root "/" is kept only here; a default with any
   * other root is also an entry in applications.
   */
  protected HttpApplicationReference defaultApplication;
  protected boolean logRequestInfo;

  /**
   * Only the literal value "false" (in any case) turns this off.
   */
  protected boolean useKeepAlives = true;
  protected long userApplicationMaxInactivityTime;
  protected boolean secure;
  /**
   * The user web-app path is split at its '*': the prefix comes before the user name and the
   * suffix after it, and a null suffix means nothing follows the name.
   */
  protected String userDirPrefix;
  protected String userDirSuffix;
  protected RequestLogger requestLogger;
  protected String requestLogPath;
  protected String requestLogFormat;
  protected String requestLogSuffix;
  /**
   * 0 means no split; 1 to 4 mean hour, day, week and month, as parseAccessLogFormat maps them and
   * writeXML writes them back.
   */
  protected int requestLogSplitType;
  protected XMLApplicationServerConfig serverConfig;
  /**
   * A Vector of HttpApplicationReference, null until the first binding is added; init sets it back
   * to null.
   */
  protected List applications;
  protected String posingAsHostname;
  /**
   * -1 means no front-end port is set; writeXML writes the frontend element only when this is
   * positive and a host is also set.
   */
  protected int posingAsPort = -1;
  /**
   * -1 means no island; writeXML writes cluster-island only for values of 0 or more.
   */
  protected int islandID = -1;
  protected boolean useMultiInstanceIslandID = false;
  /**
   * 0 means not set, and getProtocol reads it as 1 (http); 2 is ajp13 and 3 is jni.
   */
  protected byte protocol;
  /**
   * writeXML leaves max-request-size out while this keeps its default of 15000.
   */
  protected int requestMaxSize = 15000;
  /**
   * A string literal is interned, so every instance of this class locks on the same object, and
   * writeXML in one site also waits for update in any other site.
   */
  private final String
      WriteXMLVersusInitializeStateSynchronizationLock =
      "WriteXMLVersusInitializeStateSynchronizationLock";

  public XMLHttpSiteConfig(XMLServerConfig parent,
                           XMLApplicationServerConfig
                           serverConfig,
                           XMLServerConfig parentUserManager)
  {
    super(parent, parentUserManager);
    // A parent that is not a site stays only with the superclass, and this.parent remains null.
    if (parent instanceof XMLHttpSiteConfig)
      this.parent = (XMLHttpSiteConfig)parent;
    this.serverConfig = serverConfig;
    setUseParentUserManager();
  }

  /**
   * A site whose users come from the parent (server) configuration.
   */
  public XMLHttpSiteConfig(XMLServerConfig parent,
                           XMLApplicationServerConfig serverConfig)
  {
    this(parent, serverConfig, parent);
  }

  /**
   * Handles one child element of web-site, chosen by node name. DOM names that start with "#",
   * such as text and comment nodes, are skipped, and names not listed here go to the inherited
   * parser.
   */
  public void parseDeploymentMainNode(Node node)
      throws InstantiationException
  {
    String name = node.getNodeName();
    if (name.startsWith("#"))
      return;
    else if (name.equals("name"))
      setName(XMLUtils.getStringValue(node));
    else if (name.equals("default-web-app")) {
      try {
        // true marks the reference as the default. Since defaultApplication already points to it,
        // addApplication treats it as the default and puts it in the list once, in place of any
        // binding at the same root.
        defaultApplication = new HttpApplicationReference(node, true);
        if (defaultApplication.getRoot() != null &&
            !defaultApplication.getRoot().equals("/"))
          addApplication(defaultApplication);
      }
      catch (InstantiationException e) {
        // The cause's message is kept and the site is named, but the original exception is not
        // chained.
        throw new InstantiationException("Error initializing web-site at " +
                                         this +
                                         ", error instantiating default web-app: " +
                                         e.getMessage());
      }
    }
    else if (name.equals("description"))
      setDescription(XMLUtils.getStringValue(node));
    else if (name.equals("web-app")) {
      if (applications == null)
        applications = new Vector();
      try {
        addApplication(new HttpApplicationReference(node, false));
      }
      catch (InstantiationException e) {
        throw new InstantiationException("Error initializing web-site at " +
                                         this + ": " + e.getMessage());
      }
    }
    else if (name.equals("odl-access-log")) {
      // The path attribute wins; the element's text is used only when the attribute is absent.
      requestLogPath = XMLUtils.getNodeAttribute(node, "path");
      if (requestLogPath == null)
        requestLogPath = XMLUtils.getStringValue(node);
      // A blank path leaves no logger in place, so nothing is logged for this site.
      if (requestLogPath == null || requestLogPath.trim().length() <= 0)
        // Did not specify any file to log to.
        return;
      // Both sizes are parsed before the try, so a missing or non-numeric attribute ends parsing
      // with an unchecked NumberFormatException rather than an InstantiationException.
      int maxFileSize = Integer.parseInt(XMLUtils.
                                         getNodeAttribute(node, "max-file-size"));
      int maxDirectorySize = Integer.parseInt(XMLUtils.
                                              getNodeAttribute(node, "max-directory-size"));
      // The format, suffix and split are recorded here as well, but the ODL logger is given only
      // the path and the two sizes.
      parseAccessLogFormat(node);
      try {
        URL url = determineMultiInstancePath();
        // The raw configured path and the resolved path of the URL are passed side by side.
        requestLogger = new ODLRequestLogger(requestLogPath, url.getPath(),
                                             maxFileSize,
                                             maxDirectorySize,
                                             null);
      }
      catch (Exception e) {
        // InstantiationExceptions keep their own message; any other failure is replaced by a
        // message that names the site and the path.
        if (e instanceof InstantiationException)
          throw (InstantiationException)e;
        throw new InstantiationException("Could not start access logfile for " +
                                         getName() + "(" + requestLogPath +
                                         ")");
      }
    }
    else if (name.equals("access-log")) {
      URL url = null;
      requestLogPath = XMLUtils.getNodeAttribute(node, "path");
      if (requestLogPath == null)
        requestLogPath = XMLUtils.getStringValue(node);
      if (requestLogPath == null || requestLogPath.trim().length() <= 0)
        // Did not specify any file to log to.
        return;

      parseAccessLogFormat(node);

      try {
        url = determineMultiInstancePath();

        // The plain logger is used only when there is no split and the format is absent or equals
        // this default line. For example, split="day" gives type 2 and so a FormattedRequestLogger
        // even with the default format.
        if (requestLogSplitType == 0 &&
            (requestLogFormat == null ||
             requestLogFormat.equals("$ip - - [$time] '$request' $status $size"))) {
          OutputStream out;
          // A file URL is opened in append mode, so lines already in the log are kept; other
          // protocols are written through a URLConnection output stream.
          if (url.getProtocol().equalsIgnoreCase("file"))
            out = new FileOutputStream(url.getFile(), true);
          else
            out = url.openConnection().getOutputStream();

          requestLogger = new StandardRequestLogger(out, false);
        }
        else {
          // Splitting and custom formats need a local file name, so any other URL protocol is
          // rejected.
          if (!url.getProtocol().equals("file"))
            throw new InstantiationException(
              "File URL needed for access log");
          requestLogger = new FormattedRequestLogger(url.getFile(),
              requestLogSplitType, requestLogFormat,
              false, requestLogSuffix);
        }
      }
      catch (Exception e) {
        if (e instanceof InstantiationException)
          throw (InstantiationException)e;
        // url is still null here if resolving the path failed, and the message then shows "null".
        throw new InstantiationException("Could not start access logfile for " +
                                         getName() + "(" + url + ")");
      }
    }
    else if (name.equals("user-web-apps"))
      parseUserWebAppsNode(node);
    else if (name.equals("log-request-info"))
      logRequestInfo =
          "true".equalsIgnoreCase(XMLUtils.getStringValue(node));
    else if (name.equals("ssl-config"))
      sslConfig = new SSLConfig(node, getDeploymentURL());
    else if (name.equals("frontend"))
      parseFrontendNode(node);
    else
      super.parseDeploymentMainNode(node);
  }

  /**
   * Reads the format, suffix and split attributes into the request-log fields; the same split
   * mapping is used by setAccessLog and reversed by getAccessLog and writeXML.
   */
  public void parseAccessLogFormat(Node node)
  {
    requestLogFormat = XMLUtils.getNodeAttribute(node, "format");
    // Reset on every call, so a node without a split attribute does not keep the split of an
    // earlier one.
    requestLogSplitType = 0;
    requestLogSuffix = XMLUtils.getNodeAttribute(node, "suffix");
    String splitString = XMLUtils.getNodeAttribute(node, "split");
    // Matching ignores case, so "Week" gives 3; an unknown word leaves 0, which means no split.
    if (splitString != null) {
      if (splitString.equalsIgnoreCase("month"))
        requestLogSplitType = 4;
      else if (splitString.equalsIgnoreCase("week"))
        requestLogSplitType = 3;
      else if (splitString.equalsIgnoreCase("day"))
        requestLogSplitType = 2;
      else if (splitString.equalsIgnoreCase("hour"))
        requestLogSplitType = 1;
    }
  }

  //if this is multi-instance then add the instance Path to the log Path
  //Otherwise do nothing
  protected URL determineMultiInstancePath()
      throws IOException, MalformedURLException
  {
    // The log path is resolved against the site's deployment URL, so a relative path such as
    // "log/access.log" ends up beside the site file.
    URL url = ConfigUtils.getURL(getDeploymentURL(), requestLogPath);
    // Only local file URLs are rewritten, and only when the server has an instance ID;
    // IOUtils.getInstancePath builds the instance-specific path.
    if (url.getProtocol().equals("file") &&
        OC4JServer.getInstanceId() != null) {
      String tmpPath = IOUtils.getInstancePath(url.getFile(),
          OC4JServer.getInstanceId(), true);
      url = new File(tmpPath).toURL();
    }
    // The log file's directory (e.g. log/ beside config/) is created when missing.
    if (url.getProtocol().equals("file") && new File(url.getFile()).getParentFile() != null)
      new File(url.getFile()).getParentFile().mkdirs();
    // mkdirs only creates the directory, and its result is not checked; the log file itself is
    // opened later by the caller.
    return url;
  }

  /**
   * The access-log setting of this site; null when the site has no access log or an ODL one.
   */
  public WebSiteAccessLog getAccessLog()
  {
    // An ODL log is reported by getODLAccessLog instead, and a site without a path has no access
    // log to report.
    if (requestLogPath == null || requestLogger instanceof ODLRequestLogger)
      return null;

    // Split type 0 leaves this null, so no split is reported.
    String split = null;
    switch (requestLogSplitType) {
      case 1: split = "hour";
        break;
      case 2: split = "day";
        break;
      case 3: split = "week";
        break;
      case 4: split = "month";
        break;
    }
    return new WebSiteAccessLog(requestLogFormat, requestLogPath, split, requestLogSuffix);
  }

  /**
   * Replaces the access log of this site; null removes it. The logger is opened as for an
   * access-log element once the site has a deployment URL to resolve the path against.
   */
  public void setAccessLog(WebSiteAccessLog accessLog)
      throws InstantiationException
  {
    // Clearing the path is enough to stop writeXML from writing any access-log element; the
    // format, suffix and split fields keep their old values.
    if (accessLog == null) {
      requestLogPath = null;
      requestLogger = null;
      return;
    }
    accessLog.validate();

    // These fields are replaced before any file is opened, so they stay in place even if opening
    // the logger fails below.
    requestLogPath = accessLog.getPath();
    requestLogFormat = accessLog.getFormat();
    requestLogSuffix = accessLog.getSuffix();
    // Same mapping as parseAccessLogFormat: month 4, week 3, day 2, hour 1, and anything else 0.
    requestLogSplitType = 0;
    String split = accessLog.getSplit();
    if (split != null) {
      if (split.equalsIgnoreCase("month"))
        requestLogSplitType = 4;
      else if (split.equalsIgnoreCase("week"))
        requestLogSplitType = 3;
      else if (split.equalsIgnoreCase("day"))
        requestLogSplitType = 2;
      else if (split.equalsIgnoreCase("hour"))
        requestLogSplitType = 1;
    }
    // The old logger is dropped first, so a site without a deployment URL keeps the settings
    // (which writeXML still writes out) but logs nothing.
    requestLogger = null;

    // Without a deployment URL, determineMultiInstancePath would have nothing to resolve a
    // relative path against.
    if (getDeploymentURL() == null)
      return;

    URL url = null;
    try {
      url = determineMultiInstancePath();

      // The logger is chosen by the same rule as for an access-log element in
      // parseDeploymentMainNode.
      if (requestLogSplitType == 0 &&
          (requestLogFormat == null ||
           requestLogFormat.equals("$ip - - [$time] '$request' $status $size"))) {
        OutputStream out;
        if (url.getProtocol().equalsIgnoreCase("file"))
          out = new FileOutputStream(url.getFile(), true);
        else
          out = url.openConnection().getOutputStream();

        requestLogger = new StandardRequestLogger(out, false);
      }
      else {
        if (!url.getProtocol().equals("file"))
          throw new InstantiationException(
            "File URL needed for access log");
        requestLogger = new FormattedRequestLogger(url.getFile(),
            requestLogSplitType, requestLogFormat,
            false, requestLogSuffix);
      }
    }
    catch (Exception e) {
      if (e instanceof InstantiationException)
        throw (InstantiationException)e;
      throw new InstantiationException("Could not start access logfile for " +
                                       getName() + "(" + url + ")");
    }
  }

  /**
   * The ODL access-log setting of this site; null when the site has no ODL access log.
   */
  public WebSiteODLAccessLog getODLAccessLog()
  {
    // Only an ODL logger gives a result; a plain or formatted access log is reported by
    // getAccessLog.
    if (requestLogPath == null || !(requestLogger instanceof ODLRequestLogger))
      return null;

    // The sizes are read back from the logger, because no field of this class keeps them.
    ODLRequestLogger logger = (ODLRequestLogger)requestLogger;
    return new WebSiteODLAccessLog(requestLogPath, logger.getMaxFileSize(),
                                   logger.getMaxDirectorySize());
  }

  /**
   * Replaces the access log of this site by an ODL one; null removes it.
   */
  public void setODLAccessLog(WebSiteODLAccessLog accessLog)
      throws InstantiationException
  {
    if (accessLog == null) {
      requestLogPath = null;
      requestLogger = null;
      return;
    }
    accessLog.validate();

    requestLogPath = accessLog.getPath();
    // The plain-log settings are cleared, so writeXML writes only what the ODL logger itself
    // writes.
    requestLogFormat = null;
    requestLogSuffix = null;
    requestLogSplitType = 0;
    try {
      // Unlike setAccessLog, this resolves the path at once, without first checking for a
      // deployment URL.
      URL url = determineMultiInstancePath();
      requestLogger = new ODLRequestLogger(requestLogPath, url.getPath(),
                                           accessLog.getMaxFileSize(),
                                           accessLog.getMaxDirectorySize(),
                                           null);
    }
    catch (Exception e) {
      if (e instanceof InstantiationException)
        throw (InstantiationException)e;
      throw new InstantiationException("Could not start access logfile for " +
                                       getName() + "(" + requestLogPath +
                                       ")");
    }
  }

  public RequestLogger getRequestLogger()
  {
    return requestLogger;
  }

  public boolean getUseKeepAlives()
  {
    return useKeepAlives;
  }

  public void init(URL url)
      throws InstantiationException, IOException
  {
    // Bindings from an earlier init are dropped, so a second init starts with an empty list.
    applications = null;

    // Inherit the user web-apps path from the parent site
    if (parent != null) {
      // Copied before the inherited init, so values set while it runs replace the parent's.
      userDirPrefix = parent.userDirPrefix;
      userDirSuffix = parent.userDirSuffix;
    }

    super.init(url);

    // Sync the island ID
    _setIslandID(islandID);

    // A site without a default application is rejected; setting one is the job of the
    // default-web-app element or of addApplication.
    if (defaultApplication == null)
      throw new InstantiationException("default-web-app not specified for " +
                                       this);

    // The port.http property replaces the port for http sites, and an unset protocol counts as
    // http. If the property is not a number, it is overwritten with the current port: "abc" with
    // port 8888 becomes "8888".
    String prop = System.getProperty("port.http");

    if (prop != null && getProtocol() == 1) {
      try {
        port = Integer.parseInt(prop);
      }
      catch (NumberFormatException nfe) {
        System.setProperty("port.http", "" + port);
      }
    }

    // The same rule for ajp13 sites, using the port.ajp property.
    prop = System.getProperty("port.ajp");
    if (prop != null && getProtocol() == 2) {
      try {
        port = Integer.parseInt(prop);
      }
      catch (NumberFormatException nfe) {
        System.setProperty("port.ajp", "" + port);
      }
    }

  }

  /**
   * These are entries that are defined within the site tag.
   */
  protected synchronized void parseDeploymentRootNodeValue(String name,
      String value)
      throws InstantiationException
  {
    // Attributes of the web-site root element. Only "true" turns secure or log-request-info on, a
    // non-numeric cluster-island throws NumberFormatException, and an unknown protocol name throws
    // InstantiationException.
    if (name.equals("virtual-hosts"))
      setVirtualHosts(value);
    else if (name.equals("secure"))
      secure = "true".equalsIgnoreCase(value);
    else if (name.equals("use-keep-alives"))
      useKeepAlives = !"false".equalsIgnoreCase(value);
    else if (name.equals("cluster-island"))
      _setIslandID(Integer.parseInt(value));
    else if (name.equals("log-request-info"))
      logRequestInfo = "true".equalsIgnoreCase(value);
    else if (name.equals("display-name"))
      setDisplayName(value);
    else if (name.equals("protocol"))
      setProtocol(getProtocol(value));
    else if (name.equals("max-request-size")) {
      // XMLUtils.parseInt is given the attribute name along with the value.
      requestMaxSize = XMLUtils.parseInt("max-request-size", value);
    }
    else
      super.parseDeploymentRootNodeValue(name, value);
  }

  public synchronized void parseFrontendNode(Node node)
  {
    // Host and port are optional and independent: a missing attribute leaves the earlier value,
    // and a non-numeric port is ignored.
    String hostname = XMLUtils.getNodeAttribute(node, "host");
    if (hostname != null)
      posingAsHostname = hostname;
    String portString = XMLUtils.getNodeAttribute(node, "port");
    if (portString != null) {
      try {
        posingAsPort = Integer.parseInt(portString);
      }
      catch (NumberFormatException nfe) {
      }
    }
  }

  public String getPosingAsHostname()
  {
    return posingAsHostname;
  }

  public int getPosingAsPort()
  {
    return posingAsPort;
  }

  public List getHostNameHeaders()
  {
    // Returns the stored list itself, not a copy, when virtual hosts are set.
    if (hostNameHeaders == null)
      return Collections.EMPTY_LIST;
    else
      return hostNameHeaders;
  }

  public List getApplications()
      throws InstantiationException
  {
    // Collections.EMPTY_LIST cannot be changed, so callers can add or remove bindings through this
    // list only after one has been added.
    if (applications == null)
      return Collections.EMPTY_LIST;
    else
      return applications;
  }

  public HttpApplicationReference getDefaultApplication()
  {
    return defaultApplication;
  }

  public boolean isSecure()
  {
    return secure;
  }

  protected int getDefaultPort()
  {
    // An ajp13 site has no default port and gets 0; otherwise 443 is used when secure and 80 when
    // not.
    if (protocol == 2)
      return 0;

    return secure ? 443 : 80;
  }

  public HttpApplicationConfigContext getUserApplication(String username)
      throws InstantiationException
  {
    // Resolves the per-user web app for a user name, with context root "/~" plus the name. It
    // returns null when user web apps are off, the name is not plain, the directory does not
    // exist, or writing a new descriptor fails.
    if (userDirPrefix == null)
      return null;

    // A name without separators or NUL, and not "." or "..", fills exactly one path segment
    // between the prefix and the suffix.
    if (!isPlainUserName(username))
      return null;

    // For example, prefix "/home/", user "ann" and suffix "/public_html" give
    // "/home/ann/public_html".
    StringBuffer path = new StringBuffer();
    path.append(userDirPrefix);
    path.append(username);
    if (userDirSuffix != null)
      path.append(userDirSuffix);

    // A directory that is missing leads to null; only an existing directory gets a web app.
    if (new File(path.toString()).exists()) {
      File descriptorFile = new File(path.toString() + File.separatorChar +
                                     "WEB-INF" + File.
                                     separatorChar + "web.xml");
      if (descriptorFile.exists()) {
        // An existing WEB-INF/web.xml is loaded through the server config, with the server's
        // default web app as the base.
        EnterpriseArchive xml = (EnterpriseArchive)serverConfig.getDefaultApplicationConfig();
        XMLHttpApplicationConfigContext defaultContext = (XMLHttpApplicationConfigContext)serverConfig.
            getDefaultHttpApplicationConfig();
        return serverConfig.getHttpApplicationConfigContext(xml,
            username + " web-app",
            false,
            getURL(),
            path.toString(),
            defaultContext,
            "/~" + username,
            null,
            -1L,
            false);
      }
      else {
        // With no descriptor yet, the standard WEB-INF, lib and classes directories are created;
        // mkdir results are not checked.
        new File(path.toString() + File.separatorChar + "WEB-INF").mkdir();
        new File(path.toString() + File.separatorChar + "WEB-INF" +
                 File.separatorChar +
                 "lib").mkdir();
        new File(path.toString() + File.separatorChar + "WEB-INF" +
                 File.separatorChar + "classes").mkdir();

        XMLHttpApplicationConfigContext context = new
            XMLHttpApplicationConfigContext((
                EnterpriseArchive)serverConfig.getDefaultApplicationConfig(),
                                            username + " web-app",
                                            getURL(),
                                            path.toString(),
                                            serverConfig.
                                            getDefaultHttpApplicationConfig(),
                                            "/~" + username,
                                            null,
                                            getUserApplicationMaxInactivityTime(),
                                            false, false, false, null);
        HttpApplicationDescriptor descriptor = new
            HttpApplicationDescriptor((
                EnterpriseArchive)serverConfig.getDefaultApplicationConfig(),
                                      username + " web-app",
                                      (HttpApplicationDescriptor)serverConfig
                                      .getDefaultHttpApplicationConfig().
                                      getConfiguration(), null, false);
        context.setConfiguration(descriptor);
        try {
          // The descriptor is created from the server's default web-app settings and written to
          // the missing web.xml path.
          descriptor.setPackaged(true);
          descriptor.create(descriptorFile.toURL());

          return context;
        }
        catch (IOException e) {
          // The directories created above are left in place when writing the descriptor fails.
          return null;
        }
      }
    }

    return null;
  }

  private static boolean isPlainUserName(String username)
  {
    if (username == null || username.equals(".") || username.equals(".."))
      return false;
    return username.indexOf('/') < 0 && username.indexOf('\\') < 0 &&
        username.indexOf(File.separatorChar) < 0 &&
        username.indexOf('\0') < 0;
  }

  public boolean equals(Object otherObject)
  {
    // Two configs are equal when they have the same URL and file timestamp and their parents match
    // by timestamp, with both parents absent or both present. invalidate's indexOf depends on
    // this.
    if (otherObject == null)
      return false;
    try {
      // An object that is not a site causes a ClassCastException, which is caught below and gives
      // false.
      XMLHttpSiteConfig other = (XMLHttpSiteConfig)otherObject;

      if (!getURL().equals(other.getURL()))
        return false;

      if (lastModified != other.lastModified)
        return false;

      if (parent != null) {
        if (other.parent == null)
          return false;

        return parent.lastModified == other.parent.lastModified;
      }
      else
        return other.parent == null;
    }
    catch (ClassCastException e) {
      return false;
    }
  }

  public synchronized void update()
      throws InstantiationException
  {
    // The fields that the file may set are cleared before the inherited update runs, so a value no
    // longer in the file does not survive. Holding the shared lock keeps writeXML from seeing the
    // fields half cleared.
    synchronized (WriteXMLVersusInitializeStateSynchronizationLock) {
      hostNameHeaders = null;
      setDescription(null);
      defaultApplication = null;
      secure = false;
      sslConfig = null;
      userDirPrefix = null;
      userDirSuffix = null;
      super.update();
      // The file's port gives way again to the port the server was started with (-ports).
      if (serverConfig != null)
        serverConfig.overwriteSiteConfigPort();
    }
  }

  /**
   * Puts a copy of this configuration, read anew from the same file, in its place in the
   * server's list of sites. The server then sees this one as removed and the copy as added when
   * it rebuilds its sites. Nothing changes when the file cannot be read again.
   */
  public void invalidate()
  {
    if (serverConfig == null || getURL() == null)
      return;

    // Locking the server config keeps the site list stable between finding this site and replacing
    // it.
    synchronized (serverConfig) {
      List sites = serverConfig.getSiteConfigs();
      // indexOf uses equals, so any entry with the same URL and timestamps counts as this site.
      int index = sites.indexOf(this);
      if (index < 0)
        return;

      // The copy gets this site's parent when there is one and the server config otherwise; the
      // two-argument constructor also makes that the copy's user manager.
      XMLHttpSiteConfig copy = new XMLHttpSiteConfig((parent != null) ? (XMLServerConfig)parent : serverConfig,
                                                     serverConfig);
      try {
        copy.init(getURL());
      }
      catch (Exception e) {
        // A failed re-read is reported on standard error, and the list keeps the old site.
        System.err.println("Error re-reading site " + getURL() + ": " + e.getMessage());
        return;
      }
      // The copy takes this site's position, so the order of sites does not change.
      sites.set(index, copy);
      // The same port override that update applies is applied here to the site list that now holds
      // the copy.
      serverConfig.overwriteSiteConfigPort();
    }
  }

  protected String getDTDPath()
  {
    return "META-INF/web-site.dtd";
  }

  public void parseUserWebAppsNode(Node parent)
  {
    // Reads the user-web-apps element. The path is split at its first '*' into userDirPrefix and
    // userDirSuffix.
    String homeDir = XMLUtils.getNodeAttribute(parent, "path");
    String maxInactiveTimeString = XMLUtils.
        getNodeAttribute(parent, "max-inactivity-time");

    // A non-numeric max-inactivity-time is ignored and leaves the earlier value. It is read even
    // when there is no path.
    if (maxInactiveTimeString != null) {
      try {
        userApplicationMaxInactivityTime = Long.parseLong(maxInactiveTimeString);
      }
      catch (NumberFormatException e) {
      }
    }

    // Without a path, the prefix and suffix keep any values inherited from the parent site.
    if (homeDir == null)
      return;

    userDirSuffix = null;
    int wildcardPos = homeDir.indexOf('*');
    if (wildcardPos < 0)
      userDirPrefix = homeDir;
    else if (wildcardPos == homeDir.length() - 1 && wildcardPos > 0)
      userDirPrefix = homeDir.substring(0, homeDir.length() - 1);
    else {
      userDirPrefix = homeDir.substring(0, wildcardPos);
      userDirSuffix = homeDir.substring(wildcardPos + 1, homeDir.length());
      // One trailing separator is removed from the suffix, so user name plus suffix never ends in
      // a separator.
      if (userDirSuffix.endsWith("/") ||
          userDirSuffix.endsWith(File.separator))
        userDirSuffix = userDirSuffix.substring(0, userDirSuffix.length() - 1);
    }
  }

  public void verifyDocumentType(String name)
      throws InstantiationException
  {
    // The XML root element must be web-site; any other document is rejected with its root name.
    if (!name.equals("web-site"))
      throw new InstantiationException(getName() + " contained a " + name +
                                       " file, not a web-site file as expected");
  }

  public long getUserApplicationMaxInactivityTime()
  {
    return userApplicationMaxInactivityTime;
  }

  public String getID()
  {
    // A site that has not been given a URL gets the empty string as its ID.
    if (getURL() == null)
      return "";

    return getURL().toString();
  }

  public boolean getLogRequestInfo()
  {
    return logRequestInfo;
  }

  public SSLConfig getSSLConfig()
  {
    return sslConfig;
  }

  public void writeConfig(PrintWriter out)
      throws IOException
  {
    // Writes the XML declaration, then the root element with no indentation.
    out.println("<?xml version=\"1.0\"?>");
    out.println();

    writeXML(out, "");
  }

  public void writeXML(PrintWriter out, String indention)
      throws IOException
  {
    // Writes the site as a web-site element. Attributes that still have their defaults are left
    // out, so parsing the output gives the same settings back.
    synchronized (WriteXMLVersusInitializeStateSynchronizationLock) {
      out.print(indention +
                "<web-site " +
                "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"http://xmlns.oracle.com/oracleas/schema/web-site-10_0.xsd\" ");

      if (getAddress() != null &&
          !getAddress().getHostAddress().equals("0.0.0.0"))
        out.print(" host=\"" + XMLUtils.encode(getAddress().getHostName()) +
                  "\"");

      // The port is left out when it is not positive or equals 443 for a secure site or 80
      // otherwise.
      if (port != (secure ? 443 : 80) && port > 0)
        out.print(" port=\"" + port + "\"");

      if (secure)
        out.print(" secure=\"true\"");

      if (islandID >= 0) {
        out.print(" cluster-island=\"" + islandID + "\"");
      }

      if (requestMaxSize != 15000) {
        out.print(" max-request-size=\"" + requestMaxSize +
                  "\"");
      }

      // http (0 or 1) is the default and is not written. A number that getProtocolName does not
      // know is left out without any message.
      if (protocol != 0 && protocol != 1) {
        try {
          out.print(" protocol=\"" + getProtocolName(getProtocol()) +
                    "\"");
        }
        catch (InstantiationException ie) {
        }
      }

      // Hosts are joined with ", ", which setVirtualHosts splits apart again when the file is read
      // back.
      if (hostNameHeaders != null && !hostNameHeaders.isEmpty()) {
        out.print(" virtual-hosts=\"");
        for (int i = 0; i < hostNameHeaders.size(); i++) {
          if (i != 0)
            out.print(", ");
          out.print(XMLUtils.encode(hostNameHeaders.get(i).toString()));
        }
        out.print("\"");
      }

      if (logRequestInfo)
        out.print(" log-request-info=\"true\"");

      if (getDisplayName() != null)
        out.print(" display-name=\"" + XMLUtils.encode(getDisplayName()) +
                  "\"");

      out.println(" schema-major-version=\"10\" schema-minor-version=\"0\" > ");

      if (getDescription() != null)
        out.
            println(indention + "\t<description>" +
                    XMLUtils.encode(getDescription()) +
                    "</description>");

      // The frontend element is written only when both host and port are set.
      if (posingAsHostname != null && posingAsPort > 0) {
        out.print(indention + "\t<frontend ");
        if (posingAsHostname != null) {
          out.print(" host=\"" + XMLUtils.encode(posingAsHostname) +
                    "\"");
        }
        if (posingAsPort > 0)
          out.print(" port=\"" + posingAsPort +
                    "\"");
        out.println(" />");
      }

      // A default at "/" is written here. A default at any other root is also in applications and
      // is written by writeAll below, so it appears only once.
      if (defaultApplication != null &&
          (defaultApplication.getRoot() == null ||
           defaultApplication.getRoot().equals("/")))
        defaultApplication.writeXML(out, indention + "\t");

      if (applications != null)
        XMLUtils.writeAll(applications, out, indention + "\t");

      if (userDirPrefix != null) {
        out.write(indention + "\t<user-web-apps path=\"" +
                  XMLUtils.encode(userDirPrefix) + "*");
        if (userDirSuffix != null)
          out.write(XMLUtils.encode(userDirSuffix));
        out.write("\"");

        // 0 means no time was set, so the attribute is left out.
        if (userApplicationMaxInactivityTime != 0)
          out.
              write(" max-inactivity-time=\"" +
                    userApplicationMaxInactivityTime + "\"");

        out.println(" />");
      }

      if (requestLogPath != null) {
        // An ODL logger writes its own element.
        if (requestLogger instanceof ODLRequestLogger) {
          ((ODLRequestLogger)requestLogger).writeXML(out, indention);
        }
        else {
          out.write(indention + "\t<access-log path=\"" +
                    XMLUtils.encode(requestLogPath) + "\"");
          if (requestLogFormat != null)
            out.write(" format=\"" + XMLUtils.encode(requestLogFormat) +
                      "\"");

          if (requestLogSuffix != null)
            out.write(" suffix=\"" + XMLUtils.encode(requestLogSuffix) + "\"");

          // These words are the reverse of parseAccessLogFormat's mapping.
          if (requestLogSplitType != 0) {
            out.write(" split=\"");
            switch (requestLogSplitType) {
              case 1: out.write("hour");
                break;
              case 2: out.write("day");
                break;
              case 3: out.write("week");
                break;
              case 4: out.write("month");
                break;

            }
            out.write("\"");
          }

          out.println(" />");
        }
      }
      // The SSL settings are written by SSLConfig itself.
      if (sslConfig != null)
        sslConfig.writeXML(out, "\t");

      out.println(indention + "</web-site>");
    }
  }

  public String getAssemblyDescriptorPath()
  {
    return "web-site.xml";
  }

  public String getDeploymentDescriptorPath()
  {
    return "web-site.xml";
  }

  public String getDefaultDeploymentSubname()
  {
    return "config";
  }

  public void addApplication(HttpApplicationReference reference)
  {
    // A reference at the default app's root replaces the default itself, and a default reference
    // becomes the default of a site that has none yet. A non-root default is also swapped within
    // the list so it appears only once.
    if (defaultApplication == null ? reference.isDefault() :
        reference.getRoot().equals(defaultApplication.getRoot())) {
      // The reference is marked as the default even when it came in as an ordinary binding at the
      // default's root.
      reference.setDefault(true);
      defaultApplication = reference;

      // A default at "/" stays out of the list; getDefaultApplication is the only way to reach it.
      if (!reference.getRoot().equals("/")) {
        if (applications == null)
          applications = new Vector();

        // Any older binding at this root is removed before the new default is added, so the root
        // appears once.
        removeApplication(defaultApplication.getRoot());

        applications.add(reference);
      }
      return;
    }
    if (applications == null)
      applications = new Vector();

    for (int i = 0; i < applications.size(); i++) {
      HttpApplicationReference other =
          (HttpApplicationReference)applications.get(i);
      // Roots are unique in the list: a new binding at a root that is already bound replaces the
      // old one where it stands.
      if (other.getRoot().equals(reference.getRoot())) {
        // The warning is printed only when the old binding belongs to a different application or
        // web app; rebinding the same pair replaces it silently.
        if (!other.getApplicationName().equals(reference.getApplicationName()) ||
            !other.getHttpApplicationName().equals(reference.
                                                   getHttpApplicationName())) {
          System.out.println("WARNING: In web site '" + getDisplayName() +
                             "', "
                             +
                             "web application '" +
                             reference.getHttpApplicationName() +
                             "' in " +
                             "application '" + reference.getApplicationName() +
                             "' has just " +
                             "replaced the binding for web application '" +
                             other.getHttpApplicationName() +
                             "' in application '" + other.getApplicationName() +
                             "' for " +
                             "context root '" + other.getRoot() + "'.\n");
        }
        // Replacing returns here, so routing information is registered only for roots that are new
        // to the list.
        applications.set(i, reference);
        return;
      }
    }

    applications.add(reference);

    // When OC4JServer.getOPMNEnabled() is true and the site speaks ajp13, the new root is
    // registered with OC4JMonitorThread under the routing ID of the owning application.
    if (OC4JServer.getOPMNEnabled() &&
        (getProtocol() == 2)) {
      ApplicationConfigReference j2eeAppConfigRef =
          getJ2EEAppConfigRef(reference.getApplicationName());
      if (j2eeAppConfigRef != null) {
        OC4JMonitorThread.addRoutingInfo(j2eeAppConfigRef.getRoutingId(),
                                         reference.getApplicationName(),
                                         reference.getRoot());
      }
    }
  }

  /**
   * The site's file name without its directories and .xml extension; for example
   * "config/default-web-site.xml" gives "default-web-site". The -ports ids and the admin
   * commands name a site by it.
   */
  public String getShortName()
  {
    // A site without a URL falls back to its name; both '/' and '\' count as separators, so
    // "config\site.xml" also gives "site".
    String shortName = (getURL() == null) ? getName() : getURL().getPath();
    int slash = Math.max(shortName.lastIndexOf('/'), shortName.lastIndexOf('\\'));
    if (slash >= 0)
      shortName = shortName.substring(slash + 1);
    if (shortName.endsWith(".xml"))
      shortName = shortName.substring(0, shortName.length() - ".xml".length());
    return shortName;
  }

  public boolean unBindApplication(String j2eeAppName)
  {
    try {
      boolean found = false;

      // Removes every binding of the given application from the live list. It returns true when
      // something was removed or when the default belonged to that application.
      Iterator appIter = getApplications().iterator();

      HttpApplicationReference reference = null;
      HttpApplicationReference removedDefault = null;
      while (appIter.hasNext()) {
        reference = (HttpApplicationReference)appIter.next();
        if (j2eeAppName.equals(reference.getApplicationName())) {
          found = true;
          // The removed default is remembered so that a placeholder can take its root below.
          if (reference == defaultApplication)
            removedDefault = reference;
          appIter.remove();
        }
      }

      /**
       * If we removed any applications AND the default application is one of
       * those removed then we need to reset the default application
       * Another case to handle is where we are not removing any applications,
       * but the default application "is" the application being unbound...
       */
      if ( (found && (removedDefault != null)) ||
          (!found &&
           defaultApplication.getApplicationName().equals(j2eeAppName))) {
        // The placeholder default points to "defaultWebApp" in the application "default". If the
        // default was in the list it keeps the old root and goes back into the list; otherwise it
        // gets "/". For example, unbinding "shop", whose default is at "/shop", leaves the
        // placeholder at "/shop".
        defaultApplication = new HttpApplicationReference("default",
            "defaultWebApp");
        if (found) {
          defaultApplication.setRoot(removedDefault.getRoot());
          applications.add(defaultApplication);
        }
        else
          defaultApplication.setRoot("/");
        defaultApplication.setDefault(true);
        defaultApplication.setPreload();
        // Replacing the default counts as a change even when no binding in the list matched.
        found = true;
      }
      // The routing ID is removed under the same conditions under which addApplication adds one.
      if (found && OC4JServer.getOPMNEnabled() &&
          (getProtocol() == 2))
        OC4JMonitorThread.removeAppRoutingId(j2eeAppName);

      return found;
    }
    catch (InstantiationException ie) {
      // Failures are printed, and the site reports that nothing was unbound.
      ie.printStackTrace();
      return false;
    }
  }

  private ApplicationConfigReference getJ2EEAppConfigRef(String appName)
  {
    try {
      // Looks for the application with this name among the server's application references,
      // checking the server's default application first; returns null when none matches or when
      // reading them fails.
      ApplicationConfigReference defAppConfigRef =
          serverConfig.getDefaultApplicationConfigReference();
      if (defAppConfigRef != null &&
          defAppConfigRef.getName().equals(appName)) {
        return defAppConfigRef;
      }
      List appConfigRefs = serverConfig.getApplicationConfigs();
      if (appConfigRefs != null) {
        ApplicationConfigReference appConfigRef = null;
        for (int i = 0; i < appConfigRefs.size(); i++) {
          appConfigRef = (ApplicationConfigReference)appConfigRefs.get(i);
          if (appConfigRef.getName().equals(appName)) {
            return appConfigRef;
          }
        }
      }
    }
    catch (InstantiationException ie) {
      ie.printStackTrace();
    }
    return null;
  }

  public void setVirtualHosts(String value)
  {
    List hosts = new ArrayList();
    // The delimiters are each of comma and space, so "A.com, B.com" gives ["a.com", "b.com"]. An
    // empty value gives an empty list, which writeXML does not write.
    StringTokenizer tokenizer = new StringTokenizer(value, ", ");
    while (tokenizer.hasMoreTokens()) {
      hosts.add(tokenizer.nextToken().toLowerCase());
    }
    hostNameHeaders = hosts;
  }

  public void removeApplication(String path)
  {
    // Roots of length 0 or 1, such as "/", are never removed here, so the root binding cannot be
    // dropped this way.
    if (path.length() <= 1)
      return;

    if (applications == null)
      return;

    Iterator iterator = applications.iterator();
    while (iterator.hasNext()) {
      HttpApplicationReference reference =
          (HttpApplicationReference)iterator.next();

      // Every entry with this root is removed, not just the first one.
      if (path.equals(reference.getRoot()))
        iterator.remove();
    }
  }

  public int getIslandID()
  {
    return islandID;
  }

  public int getProtocol()
  {
    // An unset protocol reads as http.
    if (protocol == 0)
      return 1;

    return protocol;
  }

  public void setProtocol(int protocol)
  {
    // Stored as a byte, which is enough for the codes 1 to 3 used here.
    this.protocol = (byte)protocol;
  }

  public static int getProtocol(String name)
      throws InstantiationException
  {
    // The match ignores case. "https" gives the same code as "http", because security is set by
    // the separate secure attribute; "AJP13" gives 2.
    if (name.equalsIgnoreCase("http") || name.equalsIgnoreCase("https"))
      return 1;
    else if (name.equalsIgnoreCase("ajp13"))
      return 2;
    else if (name.equalsIgnoreCase("jni"))
      return 3;
    else
      throw new InstantiationException("Invalid protocol name: " + name);
  }

  public static String getProtocolName(int protocol)
      throws InstantiationException
  {
    // The reverse of getProtocol(String), except that code 1 always comes back as "http".
    switch (protocol) {
      case 1: return "http";
      case 2: return "ajp13";
      case 3: return "jni";
      default:
        throw new InstantiationException("Unknown protocol number: " + protocol);
    }
  }

  public void setSecure(boolean secure)
  {
    this.secure = secure;
  }

  public void setIslandID(int id)
  {
    // Goes through _setIslandID, so the island properties also apply to values set at runtime.
    _setIslandID(id);
  }

  public int getRequestMaxSize()
  {
    return requestMaxSize;
  }

  public void setRequestMaxSize(int size)
  {
    requestMaxSize = size;
  }

  /**
   * Configure the SSL info for HTTPS
   */
  public void setSSLConfig(SSLConfig p_sslCfg)
  {
    sslConfig = p_sslCfg;
  }

  /**
   * Only change the island ID if the system-level property overriding
   * it is not set.
   */
  private void _setIslandID(int newId)
  {
    // With the classic property set to true, the given value is always used as it is.
    if ("true".
        equalsIgnoreCase(System.getProperty(CLASSIC_ISLAND_ID, "false"))) {
      islandID = newId;
      return;
    }

    // When set, the "island" property wins over any value from the file or a setter; for example
    // "3" gives 3 whatever newId is.
    String prop = System.getProperty("island");
    if (prop != null) {
      try {
        islandID = Integer.parseInt(prop);
      }
      catch (NumberFormatException nfe) {
        // invalid -- set to default nodeID
        islandID = 0;
      }
    }
    else
      islandID = newId;
  }

}
