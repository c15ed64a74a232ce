package oracle.oc4j.sql.config;

import com.dorbevel.xml.XMLUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Vector;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;
import javax.sql.XADataSource;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.j2ee.datasource.DataSourceMessages;
import oracle.oc4j.sql.DataSourceConnectionFactory;
import oracle.oc4j.sql.DataSourceConnectionFactoryImpl;
import oracle.oc4j.sql.DataSourceConnectionPoolDataSource;
import oracle.oc4j.sql.DataSourceException;
import oracle.oc4j.sql.DataSourceUtils;
import oracle.oc4j.sql.DriverDataSource;
import oracle.oc4j.sql.xa.EmulatedXAConnection;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Helpers shared by the data source configuration classes: attribute
 * reading, property arrays, XML text, and creation of the configured
 * data sources and connection factories.
 */
public class DataSourceConfigUtils
{
  /**
   * Returns the trimmed value. Null or an empty (after trimming) value is
   * rejected with a message naming the attribute.
   */
  public static String trimEmptyNotAllowed(String value, String name)
    throws DataSourceConfigException
  {
    if (value != null)
      value = value.trim();

    if ((value == null) || (value.length() == 0))
      throw new DataSourceConfigException("The " + name + " may not be empty.");

    return value;
  }

  /**
   * Returns the attribute value, or null if the node has no such attribute.
   */
  public static String getAttribute(Node node, String name)
  {
    return XMLUtils.getNodeAttribute(node, name);
  }

  /**
   * Returns the integer value of the attribute, or defaultValue if it is absent.
   */
  public static int getIntAttribute(Node node, String name, int defaultValue)
    throws DataSourceConfigException
  {
    return getIntAttribute(node, name, false, defaultValue);
  }

  /**
   * Returns the integer value of the attribute. An absent attribute is an
   * error when required is true and gives defaultValue otherwise. A value
   * that is not a number is always an error.
   */
  public static int getIntAttribute(Node node, String name, boolean required, int defaultValue)
    throws DataSourceConfigException
  {
    String value = getAttribute(node, name);

    if ((value == null) || (value.trim().length() == 0))
    {
      if (required)
        throw new DataSourceConfigException("The " + name + " attribute is required.");
      return defaultValue;
    }

    try
    {
      return Integer.parseInt(value.trim());
    }
    catch (NumberFormatException e)
    {
      throw new DataSourceConfigException("The " + name + " attribute must be an integer: '" +
                                          value + "'.", e);
    }
  }

  /**
   * Returns true for "true" and false for any other value, in any letter
   * case. An absent attribute gives defaultValue.
   */
  public static boolean getBooleanAttribute(Node node, String name, boolean defaultValue)
  {
    return XMLUtils.getBooleanNodeAttribute(node, name, defaultValue);
  }

  /**
   * Tells whether the node carries the obsolete 'username' attribute.
   */
  public static boolean usernameAttributeExists(Node node)
  {
    return getAttribute(node, "username") != null;
  }

  /**
   * Tells whether a property with the same name is in the array.
   */
  public static boolean doesPropertyExist(PropertyConfig[] properties, PropertyConfig property)
  {
    if ((properties == null) || (property == null))
      return false;

    for (int i = 0; i < properties.length; i++)
    {
      if (properties[i].getName().equals(property.getName()))
        return true;
    }
    return false;
  }

  /**
   * Returns a new array without the properties of the given name.
   */
  public static PropertyConfig[] removePropertyConfig(PropertyConfig[] properties, String name)
  {
    if (properties == null)
      return new PropertyConfig[0];

    Vector kept = new Vector();
    for (int i = 0; i < properties.length; i++)
    {
      if (!properties[i].getName().equals(name))
        kept.add(properties[i]);
    }

    PropertyConfig[] result = new PropertyConfig[kept.size()];
    kept.toArray(result);
    return result;
  }

  /**
   * Reads the child elements of the given name as properties.
   */
  public static PropertyConfig[] getPropertyConfigs(Node node, String childName)
    throws DataSourceConfigException
  {
    Vector properties = new Vector();
    NodeList children = (node == null) ? null : node.getChildNodes();

    for (int i = 0; children != null && i < children.getLength(); i++)
    {
      Node child = children.item(i);
      if ((child.getNodeType() == Node.ELEMENT_NODE) && child.getNodeName().equals(childName))
        properties.add(new PropertyConfig(child));
    }

    PropertyConfig[] result = new PropertyConfig[properties.size()];
    properties.toArray(result);
    return result;
  }

  /**
   * Returns the value of the named property, or defaultValue if it is not in the array.
   */
  public static String getPropertyValue(PropertyConfig[] properties, String name, String defaultValue)
  {
    for (int i = 0; properties != null && i < properties.length; i++)
    {
      if (properties[i].getName().equals(name))
        return properties[i].getValue();
    }
    return defaultValue;
  }

  /**
   * Returns the XML text of the configuration object, indented, with or
   * without the XML declaration.
   */
  public static String createXMLString(ConfigObject config, boolean omitXMLDeclaration)
    throws Exception
  {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newDefaultInstance();
    DocumentBuilder db = dbf.newDocumentBuilder();
    Document document = db.newDocument();

    document.appendChild(config.createXML(document));

    StringWriter sw = new StringWriter();
    Transformer transformer = TransformerFactory.newInstance().newTransformer();
    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
    transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, omitXMLDeclaration ? "yes" : "no");
    transformer.transform(new DOMSource(document), new StreamResult(sw));

    return sw.getBuffer().toString();
  }

  public static String createNativeDataSourceConfigString(NativeDataSourceConfig config)
    throws IOException
  {
    return createConfigString(config);
  }

  public static String createManagedDataSourceConfigString(ManagedDataSourceConfig config)
    throws IOException
  {
    return createConfigString(config);
  }

  public static String createConnectionPoolConfigString(ConnectionPoolConfig config)
    throws IOException
  {
    return createConfigString(config);
  }

  private static String createConfigString(ConfigObject config)
    throws IOException
  {
    try
    {
      return createXMLString(config, true);
    }
    catch (Exception e)
    {
      IOException ioe = new IOException(DataSourceMessages.severeConfigCreateXMLException(
                                          config.getRootNodeName(), e));
      ioe.initCause(e);
      throw ioe;
    }
  }

  /**
   * Creates an instance of the named class through the context class loader.
   * A javax.sql.DataSource is returned as it is, a java.sql.Driver is
   * wrapped in a DriverDataSource.
   */
  public static DataSource createDataSource(String dataSourceClass)
    throws SQLException
  {
    Object instance = newInstance(dataSourceClass,
                                  Thread.currentThread().getContextClassLoader());

    if (instance instanceof DataSource)
      return (DataSource) instance;
    if (instance instanceof Driver)
      return new DriverDataSource((Driver) instance);

    throw new SQLException("The class " + dataSourceClass +
                           " is neither a javax.sql.DataSource nor a java.sql.Driver.");
  }

  /**
   * Creates the connection factory of a connection pool: an instance of the
   * configured factory class with the url, user, password, login timeout and
   * properties set, and the XADataSource through which the pool gets its
   * connections. A factory that is no XADataSource gets an emulating one.
   */
  public static DataSourceConnectionFactory createConnectionFactory(ConnectionFactoryConfig config,
                                                                    ClassLoader classLoader)
    throws DataSourceException
  {
    Object factory;
    try
    {
      factory = newInstance(config.getFactoryClass(), classLoader);
    }
    catch (SQLException e)
    {
      throw new DataSourceException(e.getMessage(), e);
    }

    if (factory instanceof Driver)
    {
      DriverDataSource driverDataSource = new DriverDataSource((Driver) factory);
      driverDataSource.setUrl(config.getUrl());
      if (config.getUser() != null)
        DataSourceUtils.setUser(driverDataSource, config.getUser());
      if (config.getPassword() != null)
        DataSourceUtils.setPassword(driverDataSource, config.getPassword());
      PropertyConfig[] properties = config.getProperties();
      for (int i = 0; i < properties.length; i++)
        driverDataSource.setDriverProperty(properties[i].getName(), properties[i].getValue());
      factory = driverDataSource;
    }
    else
    {
      if (!((factory instanceof DataSource) || (factory instanceof ConnectionPoolDataSource) ||
            (factory instanceof XADataSource)))
        throw new DataSourceException("The factory class " + config.getFactoryClass() +
                                      " is not a java.sql.Driver, javax.sql.DataSource, " +
                                      "javax.sql.ConnectionPoolDataSource or javax.sql.XADataSource.");

      DataSourceUtils.setUrl(factory, config.getUrl());
      if (config.getUser() != null)
        DataSourceUtils.setUser(factory, config.getUser());
      if (config.getPassword() != null)
        DataSourceUtils.setPassword(factory, config.getPassword());
      DataSourceUtils.setProperties(factory, config.getProperties());
    }

    XADataSource xaDataSource;
    try
    {
      if (factory instanceof XADataSource)
      {
        xaDataSource = (XADataSource) factory;
      }
      else if (factory instanceof ConnectionPoolDataSource)
      {
        xaDataSource = new EmulatedXAConnection.EmulatedXADataSource((ConnectionPoolDataSource) factory);
      }
      else
      {
        xaDataSource = new EmulatedXAConnection.EmulatedXADataSource(
                         new DataSourceConnectionPoolDataSource((DataSource) factory));
      }

      if (config.getLoginTimeout() != ConnectionFactoryConfig.DEFAULT_LOGIN_TIMEOUT)
        xaDataSource.setLoginTimeout(config.getLoginTimeout());
    }
    catch (SQLException e)
    {
      throw new DataSourceException(e.toString(), e);
    }

    return new DataSourceConnectionFactoryImpl(xaDataSource, factory, config);
  }

  private static Object newInstance(String className, ClassLoader classLoader)
    throws SQLException
  {
    if (classLoader == null)
      classLoader = Thread.currentThread().getContextClassLoader();
    if (classLoader == null)
      classLoader = DataSourceConfigUtils.class.getClassLoader();

    try
    {
      Class clazz = Class.forName(className, true, classLoader);
      return clazz.getDeclaredConstructor().newInstance();
    }
    catch (ClassNotFoundException e)
    {
      SQLException sqle = new SQLException("The class " + className + " could not be found.");
      sqle.initCause(e);
      throw sqle;
    }
    catch (Exception e)
    {
      SQLException sqle = new SQLException("The class " + className + " could not be instantiated: " + e);
      sqle.initCause(e);
      throw sqle;
    }
  }
}
