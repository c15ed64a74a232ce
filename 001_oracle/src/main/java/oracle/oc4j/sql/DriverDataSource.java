package oracle.oc4j.sql;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

import oracle.j2ee.datasource.DataSourceMessages;

/**
 * A data source that creates connections directly using a JDBC 
 * <CODE>Driver</CODE>.
 * It is for internal use only and should not be referenced by application code.
 */
public class DriverDataSource extends BaseDataSource
{

  /**
   * Key used by JDBC drivers for storing the user name in a driver properties
   * collection.
   */
  public static final String USER_PROPERTY_KEY = "user";

  /**
   * Key used by JDBC drivers for storing the password in a driver properties
   * collection.
   */
  public static final String PASSWORD_PROPERTY_KEY = "password";

  /**
   * The driver used to create connections.
   */
  private Driver m_driver;

  /**
   * Properties supplied to the JDBC driver with the JDBC URL.  These
   * drivers are in addition to the URL, user name and password.
   */
  private Properties m_driverProperties;

  /**
   * The url used by the driver to create connections.
   */
  private String m_url;

  /**
   * Constructs a new <CODE>DriverDataSource</CODE>.
   *
   * @param driver the driver to use to create connections
   * @exception IllegalArgumentException if the provided driver 
   *            is <CODE>null</CODE>
   */
  public DriverDataSource(Driver driver)
  {
    // If the driver is null, the exception is thrown before any field holds a driver.
    m_driver = null;
    m_driverProperties = null;
    m_url = null;

    if (driver == null)
      throw new IllegalArgumentException("The driver cannot be null.");

    // store the validated driver
    m_driver = driver;
  }

  /**
   * Creates a connection that uses the username/password from the driver
   * properties if they are supplied or the default username/password.
   *
   * @return the connection
   * @exception SQLException if an error occurs while creating the connection
   */
  public Connection getConnection() throws SQLException
  {
    // Check the driver properties for a username and password
    String userName = null;
    String password = null;
    // Credentials in the driver properties take precedence. User and password are resolved
    // independently, so a property user may be paired with the default password.
    if (m_driverProperties != null)
    {
      userName = (String) m_driverProperties.get(USER_PROPERTY_KEY);
      password = (String) m_driverProperties.get(PASSWORD_PROPERTY_KEY);
    }

    // Use the data source defaults if the driver properties do not provide them
    if (userName == null)
      userName = getUser();
    // Null results from the data source defaults are passed on. The driver then receives no
    // credential under that key.
    if (password == null)
      password = getPassword();

    // Create a connection with the determined credentials
    return getConnection(userName, password);
  }

  /**
   * Creates a connection using the specified username and password.
   *
   * @return the connection
   * @param username the username that should be used for this connection
   * @param password the password that should be used for this connection
   * @exception SQLException if an error occurs while creating the connection
   */
  public Connection getConnection(String username, String password)
    throws SQLException
  {
    // Ensure that the URL has been set
    if (m_url == null)
      throw new SQLException("The url may not be null.");

    // Prepare the driver properties
    Properties conProps = null;
    // Don't alter m_driverProperties
    if (m_driverProperties == null)
      conProps = new Properties();
    else
      conProps = copyDriverProperties();
    // Set the username and password
    if (username != null)
      conProps.put(USER_PROPERTY_KEY, username);
    // A null argument leaves any value copied from the driver properties in place.
    if (password != null)
      conProps.put(PASSWORD_PROPERTY_KEY, password);

    // Create the physical connection through the driver
    Connection physicalConnection = null;

    if (DataSourceMessages.LOG_LEVEL_FINER_OR_HIGHER)
      DataSourceMessages.debugBeforeGetConnection(m_driver);

    try
    {
      // Under the JDBC Driver contract, connect returns null when the driver does not accept the
      // URL. This method returns that null unchanged.
      physicalConnection = m_driver.connect(m_url, conProps);
    }
    catch (SQLException e)
    {
      throw e;
    }
    finally
    {
      // The after-connect debug entry is logged on failure as well as on success.
      if (DataSourceMessages.LOG_LEVEL_FINER_OR_HIGHER)
        DataSourceMessages.debugAfterGetConnection(m_driver);
    }

    return physicalConnection;
  }

  /**
   * Copies the driver properties supplied for this data source.
   *
   * @return the copy of the driver properties provided for this data source
   */
  protected Properties copyDriverProperties()
  {
    Properties driverProperties = new Properties();

    try
    {
      // Don't alter m_driverProperties
      if (m_driverProperties != null)
      {
        String key = null;
        String propertyValue = null;

        // keys() covers only this table, not any defaults. A non-String key throws
        // ClassCastException, which is logged, and the partial copy is returned.
        for (Enumeration e = m_driverProperties.keys(); e.hasMoreElements(); )
        {
          key = (String) e.nextElement();
          propertyValue = m_driverProperties.getProperty(key);

          // getProperty returns null for non-String values, so such entries are left out of the
          // copy.
          if (propertyValue != null)
            driverProperties.put(key, propertyValue);
        }
      }
    }
    catch (Exception e)
    {
      DataSourceMessages.warningDriverProperties(e);
    }

    return driverProperties;
  }

  /**
   * @return the driver used to create connections
   */
  public Driver getDriver()
  {
    return m_driver;
  }

  /**
   * Returns the value for the specified JDBC driver property.
   *
   * @param propertyName the property key
   * @return the value for the specified JDBC driver property
   */
  public String getDriverProperty(String propertyName)
  {
    String propertyValue = null;

    // A null name returns null instead of throwing.
    if ((propertyName != null) && (m_driverProperties != null))
      propertyValue = m_driverProperties.getProperty(propertyName);

    return propertyValue;
  }

  /**
   * Sets the driver property value.  Nothing is set if the key or the 
   * value is <CODE>null</CODE>.
   *
   * @param propertyName the driver property key
   * @param propertyValue the driver property value
   */
  public void setDriverProperty(String propertyName, String propertyValue)
  {
    // Null input is only logged. The existing properties are left unchanged.
    if ((propertyName == null) || (propertyValue == null))
      DataSourceMessages.warningSetDriverPropertyNull();

    if ((propertyName != null) && (propertyValue != null))
    {
      if (m_driverProperties == null)
        m_driverProperties = new Properties();

      m_driverProperties.setProperty(propertyName, propertyValue);
      // Keep the password out of the log
      String loggedValue = PASSWORD_PROPERTY_KEY.equalsIgnoreCase(propertyName) ? "********" : propertyValue;
      DataSourceMessages.infoSetDriverProperty(propertyName, loggedValue);
    }
  }

  /**
   * @return the driver properties provided for this data source
   */
  public Properties getDriverProperties()
  {
    // This is the live collection. Changes made through it affect every later connection.
    return m_driverProperties;
  }

  /**
   * @return the URL used for creating connections
   */
  public String getUrl()
  {
    return m_url;
  }

  /**
   * Sets the URL used for creating connections.
   *
   * @param url the URL used for creating connections
   * @exception IllegalArgumentException if the url is <CODE>null</CODE>
   */
  public void setUrl(String url)
  {
    // Because null is rejected here, the null check in getConnection fails only when setUrl was
    // never called.
    if (url == null)
      throw new IllegalArgumentException("The url may not be null.");

    // store the validated url
    m_url = url;
  }
}
