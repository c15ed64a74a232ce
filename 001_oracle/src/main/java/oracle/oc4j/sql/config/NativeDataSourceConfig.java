package oracle.oc4j.sql.config;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * NativeDataSourceConfig - An object representing a native data source
 * configuration. It can be built from a root XML node or from the
 * individual values, and knows how to create the XML text to represent
 * itself when needed.
 */
public class NativeDataSourceConfig extends DataSourceBaseConfig
                                    implements Cloneable, Serializable
{
  /** The XML type used to describe a NativeDataSourceConfig object */
  public static final String ROOT_NODE_NAME = "native-data-source";
  
  /** The name attribute for this data source class */
  public static final String DATA_SOURCE_CLASS_ATTRIBUTE = "data-source-class";
  
  /** The name attribute for this database url */
  public static final String URL_ATTRIBUTE = "url";

  /** The data source class for this data source */
  private String m_dataSourceClass = "";

  /** the URL for this data source */
  private String m_url = null;

  /** The properties for this object */
  private PropertyConfig[] m_properties = new PropertyConfig[0];
  
  /**
   * Create a new NativeDataSourceConfig based on the root XML node. This
   * node should have the right name and attributes. Errors in any of the
   * attributes will cause an exception to be thrown. This object will
   * know how to create XML (and XML text) to represent itself.
   */
  public NativeDataSourceConfig(Node rootNode) throws DataSourceConfigException
  {
    // The base constructor must run first so the setters can read the root node. The class and the
    // URL are checked before the properties, and the first failure stops construction.
    super(rootNode);
    setDataSourceClass();
    setUrl();
    setProperties();
  }

  /**
   * Create a new NativeDataSourceConfig based on the specified information.
   * Error in any of the attributes will cause an exception to be thrown. This
   * object will know how to create XML (and XML text) to represent itself.
   */
  public NativeDataSourceConfig(String user, String password, 
                                String dataSourceClass, String jndiName, 
                                String name, String url, 
                                int loginTimeout, PropertyConfig[] properties)
                          throws DataSourceConfigException
  {
    super(ROOT_NODE_NAME, user, password, jndiName, name, loginTimeout);
    setDataSourceClass(dataSourceClass);
    setUrl(url);
    setProperties(properties);
  }

  /**
   * Create a new NativeDataSourceConfig based on the specified 
   * NativeDataSourceConfig object.
   */
  public NativeDataSourceConfig(NativeDataSourceConfig nativeDataSourceConfig)
                          throws DataSourceConfigException
  {
    // Passing null gives an empty property array for now. The loop below replaces it with copies
    // of the source's properties.
    this(nativeDataSourceConfig.getUser(), 
         nativeDataSourceConfig.getPassword(), 
         nativeDataSourceConfig.getDataSourceClass(),
         nativeDataSourceConfig.getJndiName(), 
         nativeDataSourceConfig.getName(), 
         nativeDataSourceConfig.getUrl(), 
         nativeDataSourceConfig.getLoginTimeout(), 
         null);

    // Each PropertyConfig is rebuilt rather than shared, so changing a name or value on one config
    // never changes the other.
    PropertyConfig[] oldProperties = nativeDataSourceConfig.getProperties();
    PropertyConfig[] newProperties = new PropertyConfig[oldProperties.length];
    for (int i=0; i<oldProperties.length; i++)
    {
      try
      {
        newProperties[i] 
            = new PropertyConfig(oldProperties[i].getName(), 
                                 oldProperties[i].getValue());
      }
      catch (DataSourceConfigException e)
      {
        // This should never occur since the PropertyConfig object
        // being cloned should already be valid.
      }
    }
    setProperties(newProperties);
  }

  /**
   * Get the datasource class used for this object
   */
  public String getDataSourceClass()
  {
    return m_dataSourceClass;
  }

  /**
   * Set the datasource class for this object
   */
  public void setDataSourceClass(String dataSourceClass)
                         throws DataSourceConfigException
  {
    m_dataSourceClass = DataSourceConfigUtils.trimEmptyNotAllowed(dataSourceClass, DATA_SOURCE_CLASS_ATTRIBUTE);
  }

  /**
   * Set the datasource class for this object
   */
  private void setDataSourceClass() throws DataSourceConfigException
  {
    String dataSourceClass = DataSourceConfigUtils.getAttribute(getRootNode(), DATA_SOURCE_CLASS_ATTRIBUTE);
    setDataSourceClass(dataSourceClass);
  }   

  /**
   * Get the URL used for this object
   */
  public String getUrl()
  {
    return m_url;
  }

  /**
   * Set the URL for this object
   */
  public void setUrl(String url) throws DataSourceConfigException
  {
    m_url = DataSourceConfigUtils.trimEmptyNotAllowed(url, URL_ATTRIBUTE);
  }

  /**
   * Set the URL for this object
   */
  private void setUrl() throws DataSourceConfigException
  {
    String url = DataSourceConfigUtils.getAttribute(getRootNode(), URL_ATTRIBUTE);
    setUrl(url);
  }

  /**
   * Add a new propertyConfig to the set for this object
   */
  public void addPropertyConfig(PropertyConfig propertyConfig)
  {
    // A property that doesPropertyExist reports as already present is ignored without an error.
    if (DataSourceConfigUtils.doesPropertyExist(m_properties, propertyConfig))
      return;

    // A new, longer array is built instead of changing the old one. Arrays already returned by
    // getProperties keep their old contents.
    PropertyConfig[] curProperties = new PropertyConfig[m_properties.length + 1];
    for (int i=0; i<m_properties.length; i++)
    {
      curProperties[i] = m_properties[i];
    }

    curProperties[m_properties.length] = propertyConfig;
    m_properties = curProperties;
  }

  /**
   * Remove the property with the specified property name
   */
  public void removePropertyConfig(String propertyConfigName)
  {
    m_properties = DataSourceConfigUtils.removePropertyConfig(m_properties, propertyConfigName);
  }

  /**
   * Get the list of PropertyConfigs for this object
   */
  public PropertyConfig[] getProperties()
  {
    // This returns the internal array itself. Changing its elements changes this config.
    return m_properties;
  }

  /**
   * Set the list of PropertyConfigs for this object.
   */
  public void setProperties(PropertyConfig[] properties)
  {
    // Null becomes an empty array, so the loops over m_properties never need a null check.
    if (properties == null)
      properties = new PropertyConfig[0];
    m_properties = properties;
  }
  
  /**
   * Set the list of PropertyConfigs for this object.
   */
  private void setProperties() throws DataSourceConfigException
  {
    PropertyConfig[] properties = DataSourceConfigUtils.getPropertyConfigs(getRootNode(), PropertyConfig.ROOT_NODE_NAME);
    setProperties(properties);
  }
  
  /**
   * Create the XML Node that represents the contents of this object,
   * with one child node per property.
   *
   * @param  document  The Document to use when creating this node
   * @return  The XML Node representing the data in this object
   * @throws  Exception
   */
  protected Node createXML(Document document) throws Exception
  {
    Element node = document.createElement(ROOT_NODE_NAME);
    if (getUser() != null)
      node.setAttribute("user", getUser());
    if (getPassword() != null)
      node.setAttribute("password", getPassword());
    
    // The URL is always written. The login timeout is left out when it is 0.
    node.setAttribute(URL_ATTRIBUTE, m_url);

    if (getLoginTimeout() != DEFAULT_LOGIN_TIMEOUT)
    {
        node.setAttribute("login-timeout",
                new Integer(getLoginTimeout()).toString());
    }

    node.setAttribute(DATA_SOURCE_CLASS_ATTRIBUTE, m_dataSourceClass);
    node.setAttribute("jndi-name", getJndiName());
    node.setAttribute("name", getName());

    // Each property becomes a child element, in array order.
    for (int i=0; i<m_properties.length; i++)
    {
      node.appendChild(m_properties[i].createXML(document));
    }
    return node;
  }

}
