/*
 * Holds the settings of a connection-factory element: the factory class and URL, both passed
 * through trimEmptyNotAllowed, plus an optional user and password, a login timeout, and nested
 * property, proxy-interface, fatal-error-code, connection-properties and XA-recovery
 * configurations. An instance is built by reading a DOM node, from plain values, or by copying
 * another instance, and createXML writes the same shape back out. The two array fields are never
 * null, because they start empty and their setters turn null into an empty array, while the three
 * nested configurations may be null. The class is mutable, and the array getters hand out the
 * arrays they hold.
 */
package oracle.oc4j.sql.config;

import com.dorbevel.xml.XMLUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/*
    Represents the following DTD:

    <!ELEMENT connection-factory (property*, proxy-interface*, fatal-error-codes?,
                                  connection-properties?, xa-recovery-config?)>
    <!ATTLIST connection-factory
       factory-class    CDATA #REQUIRED
       user             CDATA #IMPLIED
       password         CDATA #IMPLIED
       url              CDATA #REQUIRED
       login-timeout    CDATA "0"
    >

    The factory class is a java.sql.Driver, a javax.sql.DataSource, a
    javax.sql.ConnectionPoolDataSource or a javax.sql.XADataSource.
*/
public class ConnectionFactoryConfig extends ConfigObject
{
  /** The XML type used to describe a ConnectionFactoryConfig object */
  public static final String ROOT_NODE_NAME = "connection-factory";

  public static final String FACTORY_CLASS_ATTRIBUTE = "factory-class";
  public static final String USER_ATTRIBUTE = "user";
  public static final String PASSWORD_ATTRIBUTE = "password";
  public static final String URL_ATTRIBUTE = "url";
  public static final String LOGIN_TIMEOUT_ATTRIBUTE = "login-timeout";

  public static final int DEFAULT_LOGIN_TIMEOUT = 0;

  private String m_factoryClass;
  /**
   * Null user or password means the attribute is absent, and createXML then leaves it out.
   */
  private String m_user = null;
  private String m_password = null;
  private String m_url;
  private int m_loginTimeout = DEFAULT_LOGIN_TIMEOUT;
  /**
   * These start as empty arrays rather than null, so loops in createXML and in the copy
   * constructor need no null check.
   */
  private PropertyConfig[] m_properties = new PropertyConfig[0];
  private ProxyInterfaceConfig[] m_proxyInterfaces = new ProxyInterfaceConfig[0];
  private FatalErrorCodesConfig m_fatalErrorCodes = null;
  private ConnectionPropertiesConfig m_connectionProperties = null;
  private XARecoveryConfig m_xaRecoveryConfig = null;

  /**
   * Create a new ConnectionFactoryConfig from the connection-factory node.
   */
  public ConnectionFactoryConfig(Node rootNode) throws DataSourceConfigException
  {
    // The 'username' attribute is rejected outright instead of being read as the user.
    super(rootNode);
    if (DataSourceConfigUtils.usernameAttributeExists(rootNode))
      throw new DataSourceConfigException("The 'username' attribute is invalid...use 'user' instead.");

    // Factory class and url go through the checking setters, while user and password are stored as
    // read, without any checks.
    setFactoryClass(DataSourceConfigUtils.getAttribute(rootNode, FACTORY_CLASS_ATTRIBUTE));
    setUser(XMLUtils.getNodeAttribute(rootNode, USER_ATTRIBUTE));
    setPassword(XMLUtils.getNodeAttribute(rootNode, PASSWORD_ATTRIBUTE));
    setUrl(DataSourceConfigUtils.getAttribute(rootNode, URL_ATTRIBUTE));
    // DEFAULT_LOGIN_TIMEOUT is passed as the fallback value for the login-timeout attribute.
    setLoginTimeout(DataSourceConfigUtils.getIntAttribute(rootNode, LOGIN_TIMEOUT_ATTRIBUTE,
                                                          DEFAULT_LOGIN_TIMEOUT));
    setProperties(DataSourceConfigUtils.getPropertyConfigs(rootNode, PropertyConfig.ROOT_NODE_NAME));

    // Children are scanned in document order: proxy-interface elements accumulate, while for the
    // other three names a later element replaces an earlier one. Text, comments and unknown
    // element names are skipped, and property elements are read separately above.
    java.util.Vector proxyInterfaces = new java.util.Vector();
    org.w3c.dom.NodeList children = rootNode.getChildNodes();
    for (int i = 0; children != null && i < children.getLength(); i++)
    {
      Node child = children.item(i);
      if (child.getNodeType() != Node.ELEMENT_NODE)
        continue;
      String name = child.getNodeName();
      if (name.equals(ProxyInterfaceConfig.ROOT_NODE_NAME))
        proxyInterfaces.add(new ProxyInterfaceConfig(child));
      else if (name.equals(FatalErrorCodesConfig.ROOT_NODE_NAME))
        m_fatalErrorCodes = new FatalErrorCodesConfig(child);
      else if (name.equals(ConnectionPropertiesConfig.ROOT_NODE_NAME))
        m_connectionProperties = new ConnectionPropertiesConfig(child);
      else if (name.equals(XARecoveryConfig.ROOT_NODE_NAME))
        m_xaRecoveryConfig = new XARecoveryConfig(child);
    }
    // The Vector becomes a typed array of exactly its size, so an element with no proxy-interface
    // children gets a zero-length array.
    ProxyInterfaceConfig[] proxyInterfaceArray = new ProxyInterfaceConfig[proxyInterfaces.size()];
    proxyInterfaces.toArray(proxyInterfaceArray);
    m_proxyInterfaces = proxyInterfaceArray;
  }

  /**
   * Create a new ConnectionFactoryConfig from the given values. Null arrays
   * become empty arrays; the nested configurations may be null.
   */
  public ConnectionFactoryConfig(String factoryClass, String user, String password,
                                 String url, int loginTimeout,
                                 PropertyConfig[] properties,
                                 ProxyInterfaceConfig[] proxyInterfaces,
                                 FatalErrorCodesConfig fatalErrorCodes,
                                 ConnectionPropertiesConfig connectionProperties,
                                 XARecoveryConfig xaRecoveryConfig)
                          throws DataSourceConfigException
  {
    // Every value goes through its setter, so the same checks and null-to-empty conversions apply
    // as when reading a node.
    super(ROOT_NODE_NAME);
    setFactoryClass(factoryClass);
    setUser(user);
    setPassword(password);
    setUrl(url);
    setLoginTimeout(loginTimeout);
    setProperties(properties);
    setProxyInterfaces(proxyInterfaces);
    setFatalErrorCodes(fatalErrorCodes);
    setConnectionProperties(connectionProperties);
    setXARecoveryConfig(xaRecoveryConfig);
  }

  /**
   * Copy constructor. Properties, proxy interfaces, error codes and the XA
   * recovery credentials are copied, so changing the copy leaves the
   * original unchanged.
   */
  public ConnectionFactoryConfig(ConnectionFactoryConfig config)
                          throws DataSourceConfigException
  {
    // Null arrays and nested configs are passed first, then replaced below with new objects built
    // from the source's values, so the copy shares no PropertyConfig, ProxyInterfaceConfig or
    // ErrorCodeConfig instance with the original.
    this(config.getFactoryClass(), config.getUser(), config.getPassword(),
         config.getUrl(), config.getLoginTimeout(), null, null, null, null, null);

    PropertyConfig[] properties = config.getProperties();
    PropertyConfig[] newProperties = new PropertyConfig[properties.length];
    for (int i = 0; i < properties.length; i++)
      newProperties[i] = new PropertyConfig(properties[i].getName(), properties[i].getValue());
    setProperties(newProperties);

    ProxyInterfaceConfig[] proxyInterfaces = config.getProxyInterfaces();
    ProxyInterfaceConfig[] newProxyInterfaces = new ProxyInterfaceConfig[proxyInterfaces.length];
    for (int i = 0; i < proxyInterfaces.length; i++)
      newProxyInterfaces[i] = new ProxyInterfaceConfig(proxyInterfaces[i].getSqlObject(),
                                                       proxyInterfaces[i].getInterface());
    setProxyInterfaces(newProxyInterfaces);

    // A nested configuration that is null in the source stays null in the copy.
    if (config.getFatalErrorCodes() != null)
    {
      ErrorCodeConfig[] codes = config.getFatalErrorCodes().getErrorCodes();
      ErrorCodeConfig[] newCodes = new ErrorCodeConfig[codes.length];
      for (int i = 0; i < codes.length; i++)
        newCodes[i] = new ErrorCodeConfig(codes[i].getCode());
      setFatalErrorCodes(new FatalErrorCodesConfig(newCodes));
    }

    if (config.getConnectionProperties() != null)
    {
      PropertyConfig[] props = config.getConnectionProperties().getProperties();
      PropertyConfig[] newProps = new PropertyConfig[props.length];
      for (int i = 0; i < props.length; i++)
        newProps[i] = new PropertyConfig(props[i].getName(), props[i].getValue());
      setConnectionProperties(new ConnectionPropertiesConfig(newProps));
    }

    // The XA recovery configuration is duplicated through XARecoveryConfig's own copy constructor.
    if (config.getXARecoveryConfig() != null)
      setXARecoveryConfig(new XARecoveryConfig(config.getXARecoveryConfig()));
  }

  public String getFactoryClass()
  {
    return m_factoryClass;
  }

  public void setFactoryClass(String factoryClass) throws DataSourceConfigException
  {
    // If trimEmptyNotAllowed throws, the assignment does not happen and the previous factory class
    // is kept.
    m_factoryClass = DataSourceConfigUtils.trimEmptyNotAllowed(factoryClass, FACTORY_CLASS_ATTRIBUTE);
  }

  public String getUser()
  {
    return m_user;
  }

  public void setUser(String user)
  {
    // No validation: null and empty values are both accepted.
    m_user = user;
  }

  public String getPassword()
  {
    return m_password;
  }

  public void setPassword(String password)
  {
    m_password = password;
  }

  public String getUrl()
  {
    return m_url;
  }

  public void setUrl(String url) throws DataSourceConfigException
  {
    // Checked the same way as the factory class, keeping the old url when the check throws.
    m_url = DataSourceConfigUtils.trimEmptyNotAllowed(url, URL_ATTRIBUTE);
  }

  public int getLoginTimeout()
  {
    return m_loginTimeout;
  }

  public void setLoginTimeout(int loginTimeout)
  {
    m_loginTimeout = loginTimeout;
  }

  /**
   * Returns the live array of properties.
   */
  public PropertyConfig[] getProperties()
  {
    return m_properties;
  }

  public void setProperties(PropertyConfig[] properties)
  {
    // Null becomes an empty array, keeping the never-null rule for this field.
    if (properties == null)
      properties = new PropertyConfig[0];
    m_properties = properties;
  }

  /**
   * A property whose name is already present is ignored.
   */
  public void addPropertyConfig(PropertyConfig propertyConfig)
  {
    if (DataSourceConfigUtils.doesPropertyExist(m_properties, propertyConfig))
      return;

    // The array is copied into a new one a slot longer, so callers holding the old array do not
    // see the addition; for example, 2 properties become a new array of 3 with the new one last.
    PropertyConfig[] properties = new PropertyConfig[m_properties.length + 1];
    System.arraycopy(m_properties, 0, properties, 0, m_properties.length);
    properties[m_properties.length] = propertyConfig;
    m_properties = properties;
  }

  public void removePropertyConfig(String propertyConfigName)
  {
    // The field is replaced with whatever the helper returns, and callers holding the previous
    // array keep it unchanged.
    m_properties = DataSourceConfigUtils.removePropertyConfig(m_properties, propertyConfigName);
  }

  public ProxyInterfaceConfig[] getProxyInterfaces()
  {
    return m_proxyInterfaces;
  }

  public void setProxyInterfaces(ProxyInterfaceConfig[] proxyInterfaces)
  {
    // Null becomes an empty array, as for properties.
    if (proxyInterfaces == null)
      proxyInterfaces = new ProxyInterfaceConfig[0];
    m_proxyInterfaces = proxyInterfaces;
  }

  public FatalErrorCodesConfig getFatalErrorCodes()
  {
    return m_fatalErrorCodes;
  }

  public void setFatalErrorCodes(FatalErrorCodesConfig fatalErrorCodes)
  {
    m_fatalErrorCodes = fatalErrorCodes;
  }

  public ConnectionPropertiesConfig getConnectionProperties()
  {
    return m_connectionProperties;
  }

  public void setConnectionProperties(ConnectionPropertiesConfig connectionProperties)
  {
    m_connectionProperties = connectionProperties;
  }

  public XARecoveryConfig getXARecoveryConfig()
  {
    return m_xaRecoveryConfig;
  }

  public void setXARecoveryConfig(XARecoveryConfig xaRecoveryConfig)
  {
    m_xaRecoveryConfig = xaRecoveryConfig;
  }

  /**
   * Create the XML Node that represents the contents of this object. The
   * login timeout is left out when it is 0, user and password when null.
   */
  protected Node createXML(Document document) throws Exception
  {
    // Factory class and url are always written, and the children follow the DTD's order:
    // properties, proxy interfaces, fatal error codes, connection properties, then XA recovery.
    Element node = document.createElement(ROOT_NODE_NAME);
    node.setAttribute(FACTORY_CLASS_ATTRIBUTE, m_factoryClass);
    if (m_user != null)
      node.setAttribute(USER_ATTRIBUTE, m_user);
    if (m_password != null)
      node.setAttribute(PASSWORD_ATTRIBUTE, m_password);
    node.setAttribute(URL_ATTRIBUTE, m_url);
    // Omitting the default means that reading the element back still gives 0; any other value, for
    // example 30, is written as the string "30".
    if (m_loginTimeout != DEFAULT_LOGIN_TIMEOUT)
      node.setAttribute(LOGIN_TIMEOUT_ATTRIBUTE, Integer.toString(m_loginTimeout));

    for (int i = 0; i < m_properties.length; i++)
      node.appendChild(m_properties[i].createXML(document));
    for (int i = 0; i < m_proxyInterfaces.length; i++)
      node.appendChild(m_proxyInterfaces[i].createXML(document));
    if (m_fatalErrorCodes != null)
      node.appendChild(m_fatalErrorCodes.createXML(document));
    if (m_connectionProperties != null)
      node.appendChild(m_connectionProperties.createXML(document));
    if (m_xaRecoveryConfig != null)
      node.appendChild(m_xaRecoveryConfig.createXML(document));

    return node;
  }
}
