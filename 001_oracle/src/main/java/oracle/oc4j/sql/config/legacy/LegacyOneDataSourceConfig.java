/*
 * Holds the settings for one data source, filled either from a map of named settings or from a
 * data-source XML element, and afterwards read and changed through getters and setters. Both
 * parsing constructors write the same fields: absent numeric values keep the field initializers,
 * and most unparsable ones are silently ignored, but a bad wait-timeout in XML fails construction.
 * The location is the inherited name, so getLocation and setLocation go through getName and
 * setName rather than a field of this class. When an ejb-location is given without a
 * pooled-location, both constructors derive the pooled location from that name plus "_non_tx".
 */
package oracle.oc4j.sql.config.legacy;

import com.dorbevel.util.AbstractDescribable;
import com.dorbevel.util.ObjectUtils;
import com.dorbevel.xml.XMLUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.oc4j.sql.config.DataSourceConfigException;
import oracle.oc4j.sql.config.PropertyConfig;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A spec-like implementation of the data source configuration for an
 * Orion data source.
 */
public class LegacyOneDataSourceConfig extends AbstractDescribable {

  static public final long serialVersionUID = 67564345L;

  protected String connectionDriver;
  protected String url;
  protected String sourceLocation;
  protected String xaSourceLocation;
  protected String xaDataSourceClassName;
  private String recoveryLocation;
  protected String className;
  protected String username;
  private   String password;
  protected String description;
  protected boolean isDefault;
  protected int maxInactivityTimeout;
  /**
   * Stays 0 from XML unless a login-timeout attribute parses; the map constructor instead falls
   * back to the inactivity timeout.
   */
  protected int loginTimeout = 0;
  protected int minConnections;
  /**
   * Effectively unbounded until a max-connections value is supplied; both constructors keep this
   * value when none is given.
   */
  protected int maxConnections = Integer.MAX_VALUE;
  protected int stmtCacheSize;
  protected String schemaPath;
  protected String host;
  protected int port;
  /**
   * Stays -1 when the taskmanager-interval attribute is missing or not a number, since
   * Long.parseLong throws NumberFormatException for null as well as for bad text; the map
   * constructor never sets it.
   */
  protected long taskManagerInterval = -1;

  protected String xaLocation;
  protected String pooledLocation;
  protected String ejbLocation;
  protected boolean implicit;
  /**
   * These defaults of 1 and 3 survive in the XML constructor whenever the matching attribute is
   * absent or unparsable, and the map constructor passes them as its fallbacks.
   */
  protected long connectionRetryInterval = 1;
  protected int maxConnectionAttempts = 3;
  protected long waitTimeout = 0;

  /**
   * The properties for this data source
   */
  protected List properties;

  /**
   * Attribute names
   */
  public static final String DS_ATTR_CLEAN_AVAILABLE_CONNECTIONS_THRESHOLD =
    "clean-available-connections-threshold";
  public static final String DS_ATTR_RAC_ENABLED = "rac-enabled";

  /**
   * *****************************************************************
   * Default values for optional attributes.
   */
  public static final int DEFAULT_CLEAN_AVAILABLE_CONNECTIONS_THRESHOLD = 30;
  public static final boolean DEFAULT_RAC_ENABLED = false;

  /**
   * *****************************************************************
   * Values for attributes that may come from either
   * XML attributes or map settings.
   */
  protected int m_cleanAvailableConnectionsThreshold =
    DEFAULT_CLEAN_AVAILABLE_CONNECTIONS_THRESHOLD;         // Optional with default
  protected boolean m_racEnabled = DEFAULT_RAC_ENABLED;    // Optional with default

  /**
   * Empty constructor
   */
  public LegacyOneDataSourceConfig() {

  }

  /**
   * Constructor for creating a <code>LegacyOneDataSourceConfig</code> object using a map
   * @param settings map of datasource properties
   * @throws InstantiationException
   */
  public LegacyOneDataSourceConfig(Map settings) throws InstantiationException {
    // The "location" entry becomes the inherited name, which getLocation returns, so it must be
    // set before the pooled-location derivation further down reads getLocation.
    setName((String)settings.get("location"));
    setDisplayName((String)settings.get("displayName"));
    setDescription((String)settings.get("description"));

    connectionDriver = (String)settings.get("connectionDriver");
    url = (String)settings.get("url");
    sourceLocation = (String)settings.get("sourceLocation");
    xaSourceLocation = (String)settings.get("xaSourceLocation");
    className = (String)settings.get("className");
    username = (String)settings.get("username");
    password = (String)settings.get("password");
    description = (String)settings.get("description");
    // Only a Boolean TRUE value counts here, so a String "true" in the map leaves isDefault false;
    // the same rule applies to "implicit" below.
    isDefault = Boolean.TRUE.equals(settings.get("default"));
    // The inactivity timeout is set before loginTimeout because loginTimeout falls back to it:
    // maxInactivityTimeout 60 with no loginTimeout entry gives loginTimeout 60.
    setInactivityTimeout(ObjectUtils.getInt(settings.get("maxInactivityTimeout"), 0));
    // loginTimeout defaults to the inactivity timeout
    loginTimeout = ObjectUtils.getInt(settings.get("loginTimeout"), maxInactivityTimeout);
    // The current field value is passed as the fallback, so an absent entry keeps the initializer
    // (0 here, Integer.MAX_VALUE for maxConnections, 3 attempts, a retry interval of 1).
    minConnections = ObjectUtils.getInt(settings.get("minConnections"), minConnections);

    // a missing threshold keeps the default value
    Object temp = settings.get(DS_ATTR_CLEAN_AVAILABLE_CONNECTIONS_THRESHOLD);
    if (temp != null) {
      setCleanAvailableConnectionsThreshold
          (ObjectUtils.getInt(temp,
                              DEFAULT_CLEAN_AVAILABLE_CONNECTIONS_THRESHOLD));
    }

    // Unlike the threshold above, racEnabled is assigned whether or not the key is present.
    setRacEnabled(ObjectUtils.toBoolean(settings.get(DS_ATTR_RAC_ENABLED)));

    maxConnections = ObjectUtils.getInt(settings.get("maxConnections"), maxConnections);
    stmtCacheSize = ObjectUtils.getInt(settings.get("stmtCacheSize"), 0);
    host = (String)settings.get("host");
    port = ObjectUtils.getInt(settings.get("port"), port);
    schemaPath = (String)settings.get("schemaPath");
    xaLocation = (String)settings.get("xaLocation");
    pooledLocation = (String)settings.get("pooledLocation");
    ejbLocation = (String)settings.get("ejbLocation");

    // Example: location "jdbc/Ds" with an ejbLocation and no pooledLocation yields pooledLocation
    // "jdbc/Ds_non_tx".
    if (pooledLocation == null && ejbLocation != null) {
      pooledLocation = new StringBuffer().append(getLocation()).append("_non_tx").toString();
    }

    implicit = Boolean.TRUE.equals(settings.get("implicit"));
    connectionRetryInterval = ObjectUtils.getLong(settings.get("connectionRetryInterval"), connectionRetryInterval);
    maxConnectionAttempts = ObjectUtils.getInt(settings.get("maxConnectionAttempts"), maxConnectionAttempts);
    waitTimeout = ObjectUtils.getLong(settings.get("waitTimeout"), waitTimeout);
    // The value is cast to ArrayList, so another List type here throws ClassCastException; a
    // missing entry leaves properties null until setProperty creates the list.
    properties = (ArrayList)settings.get("properties");
  }

  /**
   * Constructor
   */
  public LegacyOneDataSourceConfig(Node node) throws InstantiationException {
    // A missing class attribute fails construction before any other attribute is read.
    String className = XMLUtils.getNodeAttribute(node, "class");
    if (className == null)
      throw new InstantiationException(
        "No 'class' attribute specified for <data-source> tag");

    setClassName(className);

    String location = XMLUtils.getNodeAttribute(node, "location");

    // Without a location attribute the name is left unset, so getLocation returns whatever the
    // inherited name holds.
    if (location != null)
      setName(location);
    
    schemaPath = XMLUtils.getNodeAttribute(node, "schema");
    host = XMLUtils.getNodeAttribute(node, "host");
    sourceLocation = XMLUtils.getNodeAttribute(node, "source-location");
    xaSourceLocation = XMLUtils.getNodeAttribute(node, "xa-source-location");
    recoveryLocation = XMLUtils.getNodeAttribute(node, "recovery-location");
    xaDataSourceClassName = XMLUtils.getNodeAttribute(node, "xadatasource-class");
    this.className = XMLUtils.getNodeAttribute(node, "class");
    connectionDriver = XMLUtils.getNodeAttribute(node, "connection-driver");
    setDisplayName(XMLUtils.getNodeAttribute(node, "name"));
    username = XMLUtils.getNodeAttribute(node, "username");
    password = XMLUtils.getNodeAttribute(node, "password");
    url = XMLUtils.getNodeAttribute(node, "url");

    try {
      taskManagerInterval =
        Long.parseLong(XMLUtils.getNodeAttribute(node, "taskmanager-interval"));
    } catch (NumberFormatException e) {
    }

    xaLocation = XMLUtils.getNodeAttribute(node, "xa-location");
    pooledLocation = XMLUtils.getNodeAttribute(node, "pooled-location");
    ejbLocation = XMLUtils.getNodeAttribute(node, "ejb-location");

    // When location, xa-location and ejb-location are all equal, the first two get distinct
    // suffixes and ejbLocation keeps the original: three "jdbc/X" values become name
    // "jdbc/X_location", xaLocation "jdbc/X_xaLocation" and ejbLocation "jdbc/X".
    if ((xaLocation != null) && (location != null) &&
       (ejbLocation != null) && (location.equals(xaLocation))
       && (location.equals(ejbLocation))) {
      location = new StringBuffer().append(location).append("_location").toString();
      setName(location);
      xaLocation = new StringBuffer().append(xaLocation).append("_xaLocation").toString();
    }

    // This runs after the renaming above, so in that case the derived pooled location is
    // "jdbc/X_location_non_tx".
    if (pooledLocation == null && ejbLocation != null) {
      pooledLocation = new StringBuffer().append(getLocation()).append("_non_tx").toString();
    }

    String waitTimeoutString = XMLUtils.getNodeAttribute(node, "wait-timeout");
    String timeoutString = XMLUtils.getNodeAttribute(node, "inactivity-timeout");
    String minConnectionsString = XMLUtils.getNodeAttribute(node, "min-connections");
    String maxConnectionsString = XMLUtils.getNodeAttribute(node, "max-connections");
    String loginTimeoutString = XMLUtils.getNodeAttribute(node, "login-timeout");
    String stmtCacheSize = XMLUtils.getNodeAttribute(node, "stmt-cache-size");
    String connectionAttemptsString =
      XMLUtils.getNodeAttribute(node, "max-connect-attempts");
    String connectionRetryInterval =
      XMLUtils.getNodeAttribute(node, "connection-retry-interval");

    String cleanAvailableConnectionsThresholdString =
      XMLUtils.getNodeAttribute(node, DS_ATTR_CLEAN_AVAILABLE_CONNECTIONS_THRESHOLD);
    String racEnabledString =
      XMLUtils.getNodeAttribute(node, DS_ATTR_RAC_ENABLED);

    // An unparsable threshold is ignored and the default of 30 stays.
    if (cleanAvailableConnectionsThresholdString != null) {
      try {
        setCleanAvailableConnectionsThreshold(Integer.parseInt
          (cleanAvailableConnectionsThresholdString));
      } catch (NumberFormatException e) {
      }
    }

    if (racEnabledString != null) {
      // Any present value other than "true" in any letter case sets racEnabled to false; an absent
      // attribute keeps the default.
      setRacEnabled(racEnabledString.equalsIgnoreCase("true"));
    }

    // wait-timeout is the only numeric attribute whose bad format aborts construction; the others
    // below drop bad text silently.
    if (waitTimeoutString != null) {
      try {
        waitTimeout = Long.parseLong(waitTimeoutString);
      } catch (NumberFormatException e) {
        throw new InstantiationException(
          "Bad format for wait-timeout attribute in data-source: " + waitTimeoutString);
      }
    }

    if (connectionAttemptsString != null) {
      try {
        maxConnectionAttempts = Integer.parseInt(connectionAttemptsString);
      } catch (NumberFormatException e) {
      }
    }

    if (connectionRetryInterval != null) {
      try {
        // The text is parsed as a double and truncated, so "2.7" gives a retry interval of 2,
        // while non-numeric text keeps the default 1.
        this.connectionRetryInterval = (int)Double.parseDouble(connectionRetryInterval);
      } catch (NumberFormatException e) {
      }
    }

    String portString = XMLUtils.getNodeAttribute(node, "port");

    // These four attributes follow the same rule: absent or unparsable text keeps the field's
    // previous value.
    if (timeoutString != null)
      try {
        maxInactivityTimeout = Integer.parseInt(timeoutString);
      } catch (NumberFormatException e) {
      }

    if (portString != null)
      try {
        port = Integer.parseInt(portString);
      } catch (NumberFormatException e) {
      }

    if (loginTimeoutString != null)
      try {
        loginTimeout = Integer.parseInt(loginTimeoutString);
      } catch (NumberFormatException e) {
      }

    if (minConnectionsString != null)
      try {
        minConnections = Integer.parseInt(minConnectionsString);
      } catch (NumberFormatException e) {
      }

    if (maxConnectionsString != null)
      try {
        maxConnections = Integer.parseInt(maxConnectionsString);
      } catch (NumberFormatException e) {
      }

    if (stmtCacheSize != null)
      try {
        this.stmtCacheSize = Integer.parseInt(stmtCacheSize);
      } catch (NumberFormatException e) {
      }

    // Child elements are read after the attributes, so a child such as url, username or
    // source-location replaces the value taken from the attribute of the same meaning.
    NodeList list = node.getChildNodes();

    for (int i = 0, len = list.getLength(); i < len; i++) {
      Node child = list.item(i);
      String name = child.getNodeName();

      // Whitespace text between elements is skipped; any other unrecognised element name falls
      // through every branch and is ignored.
      if (name.equals("#text"))
        continue;

      if (name.equals("source-location"))
        setSourceLocation(XMLUtils.getStringValue(child));
      else if (name.equals("class-name"))
        setClassName(XMLUtils.getStringValue(child));
      else if (name.equals("description"))
        setDescription(XMLUtils.getStringValue(child));
      else if (name.equals("property")) {
        String propertyName = XMLUtils.getNodeAttribute(child, "name");
        String propertyValue = XMLUtils.getNodeAttribute(child, "value");

        // A property element must carry both a name and a value attribute, otherwise construction
        // fails.
        if (propertyName == null)
          throw new InstantiationException
            ("data-source tag with missing name attribute");

        if (propertyValue == null)
          throw new InstantiationException
            ("data-source tag with missing value attribute");

        // Each property element is appended in document order, and repeated names are kept as
        // separate entries.
        setProperty(propertyName, propertyValue);
      } else if (name.equals("connection-driver"))
        setConnectionDriver(XMLUtils.getStringValue(child));
      else if (name.equals("name"))
        setDisplayName(XMLUtils.getStringValue(child));
      else if (name.equals("username"))
        setUsername(XMLUtils.getStringValue(child));
      else if (name.equals("password"))
        setPassword(XMLUtils.getStringValue(child));
      else if (name.equals("url"))
        setURL(XMLUtils.getStringValue(child));
      else if (name.equals("inactivity-timeout")) {
        try {
          // Non-numeric element text is ignored, leaving any value already taken from the
          // attribute.
          setInactivityTimeout(Integer.parseInt(XMLUtils.getStringValue(child)));
        } catch (NumberFormatException e) {
        }
      } else if (name.equals("max-connections")) {
        try {
          setMaxConnections(Integer.parseInt(XMLUtils.getStringValue(child)));
        } catch (NumberFormatException e) {
        }
      } else if (name.equals("stmt-cache-size")) {
        try {
          setStmtCacheSize(Integer.parseInt(XMLUtils.getStringValue(child)));
        } catch (NumberFormatException e) {
        }
      } else if (name.equals("url")) {
        setURL(XMLUtils.getStringValue(child));
      } else if (name.equals("default")) {
        // The mere presence of a default element marks this data source as default, whatever its
        // content; the XML constructor has no other path that sets it.
        setDefault(true);
      }
    }

    // This mapping runs last so it also covers a class name set by a class-name child element; the
    // two listed names are each replaced by the name given in the assignment.
    if ((this.className != null) && this.className.equals("com.dorbevel.sql.ConnectionDataSource"))
      this.className = "com.dorbevel.sql.DriverManagerDataSource";
    else if ((this.className != null) && this.className.equals("com.dorbevel.sql.DefaultXADataSource"))
      this.className = "com.dorbevel.sql.DriverManagerXADataSource";
  }

  /**
   * Gets the cleanAvailableConnectionThreshold property (int).
   */
  public int getCleanAvailableConnectionsThreshold() {
    return m_cleanAvailableConnectionsThreshold;
  }

  /**
   * Sets the cleanAvailableConnectionThreshold property (int).
   *
   * @param cleanAvailableConnectionsThreshold
   *   the new data source's CleanAvailableConnectionsThreshold property
   */
  public void setCleanAvailableConnectionsThreshold
    (int cleanAvailableConnectionsThreshold) {
    m_cleanAvailableConnectionsThreshold =
      cleanAvailableConnectionsThreshold;
  }

  /**
   * Gets the racEnabled property (boolean).
   */
  public boolean isRacEnabled() {
    return m_racEnabled;
  }

  /**
   * Sets the racEnabled property (boolean).
   *
   * @param racEnabled
   *   the new data source's racEnabled property
   */
  public void setRacEnabled(boolean racEnabled) {
    m_racEnabled = racEnabled;
  }

  public long getTaskManagerInterval() {
    return taskManagerInterval;
  }

  public void setTaskManagerInterval(long _interval) {
    taskManagerInterval = _interval;
  }

  public String getLocation() {
    // The location has no field of its own; it is the name kept by the superclass.
    return this.getName();
  }

  public void setLocation(String location) {
    setName(location);
  }

  public String getConnectionDriver() {
    return connectionDriver;
  }

  public void setConnectionDriver(String connectionDriver) {
    this.connectionDriver = connectionDriver;
  }

  public String getURL() {
    return url;
  }

  public void setURL(String url) {
    this.url = url;
  }

  public String getClassName() {
    return className;
  }

  public void setClassName(String className) {
    this.className = className;
  }

  public String getXADataSourceClassName() {
    return xaDataSourceClassName;
  }

  public void setXADataSourceClassName(String xadatasourceLocation) {
    this.xaDataSourceClassName = xadatasourceLocation;
  }

  public String getRecoveryLocation() {
    return recoveryLocation;
  }

  public void setRecoveryLocation(String recoverylocation) {
    this.recoveryLocation = recoverylocation;
  }

  public String getSourceLocation() {
    return sourceLocation;
  }

  public void setSourceLocation(String sourceLocation) {
    this.sourceLocation = sourceLocation;
  }

  public boolean isDefault() {
    return isDefault;
  }

  public void setDefault(boolean isDefault) {
    this.isDefault = isDefault;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getPassword() {
    return password;
  }

  public String getObfuscatedPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setMinConnections(int min) {
    minConnections = min;
  }

  public void setMaxConnections(int max) {
    maxConnections = max;
  }

  public void setStmtCacheSize(int size) {
    stmtCacheSize = size;
  }

  public void setInactivityTimeout(int seconds) {
    maxInactivityTimeout = seconds;
  }

  public int getMinConnections() {
    return minConnections;
  }

  public int getMaxConnections() {
    return maxConnections;
  }

  public int getStmtCacheSize() {
    return stmtCacheSize;
  }

  public int getInactivityTimeout() {
    return maxInactivityTimeout;
  }

  public int getLoginTimeout() {
    return loginTimeout;
  }

  public void setLoginTimeout(int timeout) {
    loginTimeout = timeout;
  }

  public String getDatabaseSchemaPath() {
    return schemaPath;
  }

  public String getXALocation() {
    return xaLocation;
  }

  public String getPooledLocation() {
    return pooledLocation;
  }

  public String getEJBLocation() {
    return ejbLocation;
  }

  public boolean isImplicit() {
    return implicit;
  }

  public int getPort() {
    return port;
  }

  public void setPort(int port) {
    this.port = port;
  }

  public String getHost() {
    return host;
  }

  public void setHost(String host) {
    this.host = host;
  }

  /**
   * Returns a list of properties that the datasource 
   * user specified
   */
  public List getProperties() {
    return properties;
  }

  public void setProperty(String name, String value) {
    // The list is created on first use, so getProperties returns null until a property has been
    // added or supplied through the map.
    if (properties == null)
      properties = new ArrayList();

    try {
      properties.add(new PropertyConfig(name, value));
    } catch (DataSourceConfigException e) {
      new StringBuffer().append("Error creating property configs for data source: ").append(getDisplayName()).append(".  Exception: ").append(e).toString();
    }

  }

  /**
   * Sets the String representation of the datasource
   * this datasource is expecting as its XA datasource.
   * @param xaSourceLocation the String representation of the datasource
   */
  public void setXASourceLocation(String xaSourceLocation) {
    this.xaSourceLocation = xaSourceLocation;
  }

  /**
   * Returns the String representation of the datasource
   * this datasource is expecting as its XA datasource.
   * @return the String representation of the datasource
   */
  public String getXASourceLocation() {
    return xaSourceLocation;
  }

  public int getMaxConnectionAttempts() {
    return maxConnectionAttempts;
  }

  public long getConnectionRetryInterval() {
    return connectionRetryInterval;
  }

  public void setMaxConnectionAttempts(int attempts) {
    maxConnectionAttempts = attempts;
  }

  public void setConnectionRetryInterval(long interval) {
    connectionRetryInterval = interval;
  }

  public void setXALocation(String location) {
    xaLocation = location;
  }

  public void setPooledLocation(String location) {
    pooledLocation = location;
  }

  /**
   * ejbLocation is the field read by getEJBLocation; this setter is the only way to change it
   * after construction.
   */
  public void setCMTLocation(String location) {
    ejbLocation = location;
  }

  /**
   * This writes the same field as setConnectionDriver, so whichever of the two is called last
   * wins.
   */
  public void setDriverClassName(String className) {
    this.connectionDriver = className;
  }

  public long getWaitTimeout() {
    return waitTimeout;
  }

  public void setWaitTimeout(long waitTimeout) {
    this.waitTimeout = waitTimeout;
  }
}
