package oracle.oc4j.sql;

import com.dorbevel.security.SecuritySensitive;
import com.dorbevel.server.connector.deployment.SharedConnectionPool;
import com.dorbevel.util.ObjectUtils;
import com.dorbevel.util.TaskManager;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.SQLException;

import javax.resource.ResourceException;
import javax.resource.spi.ApplicationServerInternalException;
import javax.sql.DataSource;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.dms.instrument.NounIntf;
import oracle.j2ee.connector.ConnectionPool;
import oracle.j2ee.datasource.DataSourceMessages;
import oracle.oc4j.sql.config.ConnectionPoolConfig;
import oracle.oc4j.sql.config.DataSourceConfigUtils;
import oracle.oc4j.sql.config.NativeDataSourceConfig;
import oracle.oc4j.sql.config.PropertyConfig;
import oracle.oc4j.sql.spi.ResourceAdapterImpl;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The non-externalizable utility methods used for the implementation 
 * of data sources.
 *
  */
public class DataSourceUtils
{

  /**
   * The Oracle error code for "ORA-03113: end-of-file on communication 
   * channel".  This error leaves a connection corrupted in a way that
   * forces it to be closed.
   */
  public static final int ERROR_CODE_ORA_END_OF_FILE_ON_COM_CHANNEL = 3113;

  /**
   * The Oracle error code for "ORA-03114: not connected to ORACLE".
   * This error leaves a connection corrupted in a way that
   * forces it to be closed.
   */
  public static final int ERROR_CODE_ORA_NOT_CONNECTED_TO_ORACLE = 3114;

  /**
   * The Oracle error code for "ORA-01033: Oracle initialization or
   * shutdown in progress".
   */
  public static final int ERROR_CODE_ORA_INIT_SHUTDOWN_IN_PROGRESS = 1033;

  /**
   * The Oracle error code for "ORA-01034: ORACLE not available"
   */
  public static final int ERROR_CODE_ORA_ORACLE_NOT_AVAILABLE = 1034;

  /**
   * The Oracle error code for "ORA-01089: immediate shutdown 
   * in progress - no operations are permitted".
   */
  public static final int ERROR_CODE_ORA_IMMEDIATE_SHUTDOWN_IN_PROGRESS = 1089;

  /**
   * The Oracle error code for "ORA-01090: shutdown in progress -
   * connection is not permitted".
   */
  public static final int ERROR_CODE_ORA_SHUTDOWN_IN_PROGRESS_CONN_NOT_PERMITTED = 1090;

  /**
   * The Oracle error code for "ORA-01092: ORACLE instance terminated.
   * Disconnection forced".
   */
  public static final int ERROR_CODE_ORA_INSTANCE_TERMINATED = 1092;

  /**
   * The Oracle error code for "ORA-17008: Closed Connection".  This
   * occurs when an attempt is made to operate on a connection that 
   * has been closed.
   */
  public static final int ERROR_CODE_ORA_CONNECTION_CLOSED = 17008;

  /**
   * The Oracle error code for "ORA-17143: Invalid or stale connection found".
   */
  public static final int ERROR_CODE_ORA_INVALID_OR_STALE_CONNECTION_FOUND = 17143;

  /**
   * The Oracle fatal error codes.  When these errors occur on a connection, 
   * Oracle often imply that the corresponding physical connection is corrupted.
   * Typically, the application should not reuse the corresponding database 
   * connection handle.  Also, connection pools should close the corresponding 
   * physical connection and create a new connection instead of reusing the 
   * corrupted connection.
   */
  private static final int[] m_oracleFatalErrorCodes = 
  {
    ERROR_CODE_ORA_END_OF_FILE_ON_COM_CHANNEL, 
    ERROR_CODE_ORA_NOT_CONNECTED_TO_ORACLE,
    ERROR_CODE_ORA_INIT_SHUTDOWN_IN_PROGRESS, 
    ERROR_CODE_ORA_ORACLE_NOT_AVAILABLE,
    ERROR_CODE_ORA_IMMEDIATE_SHUTDOWN_IN_PROGRESS,
    ERROR_CODE_ORA_SHUTDOWN_IN_PROGRESS_CONN_NOT_PERMITTED,
    ERROR_CODE_ORA_INSTANCE_TERMINATED, 
    ERROR_CODE_ORA_CONNECTION_CLOSED,
    ERROR_CODE_ORA_INVALID_OR_STALE_CONNECTION_FOUND
  };

  /**
   * The connector pool receives this class only by name. Renaming the class therefore breaks pool
   * creation at run time, not at compile time.
   */
  private static final String ORACLE_OC4J_SQL_CONNECTION_POOL_IMPL = 
    "oracle.oc4j.sql.ConnectionPoolImpl";

  /**
   * Returns the Oracle fatal error codes.  When these errors occur on 
   * a connection, Oracle often imply that the corresponding physical 
   * connection is corrupted. Typically, the application should not 
   * reuse the corresponding database connection handle.  Also, connection 
   * pools should close the corresponding physical connection and create 
   * a new connection instead of reusing the corrupted connection.
   *
   * @return the Oracle fatal error codes
   */
  public static int[] getOracleFatalErrorCodes()
  {
    // This is the shared array, not a copy. A change made by any caller also changes what
    // isOracleFatalError recognizes.
    return m_oracleFatalErrorCodes;
  }

  /**
   * Indicates whether the occurrence of the specified exception is Oracle 
   * fatal error.  When these errors occur on a connection, Oracle often 
   * imply that the corresponding physical connection is corrupted. Typically, 
   * the application should not reuse the corresponding database connection 
   * handle.  Also, connection pools should close the corresponding physical 
   * connection and create a new connection instead of reusing the corrupted
   * connection.
   *
   * @param se the exception to check
   * @return <CODE>true</CODE> iff the occurrence of the specified exception 
   *         is an Oracle fatal error
   */
  public static boolean isOracleFatalError(SQLException se)
  {
    // A null exception throws NullPointerException. Only this exception's own error code is
    // compared; exceptions chained to it are not examined.
    int errorCode = se.getErrorCode();

    // A linear scan is enough for the nine codes. The order of the codes does not affect the
    // result.
    for (int csr = 0; csr < m_oracleFatalErrorCodes.length; csr++)
    {
      if (errorCode == m_oracleFatalErrorCodes[csr])
        return true;
    }

    return false;
  }

  public static Document createDom(String description) 
    throws ParserConfigurationException, IOException, SAXException
  {
    // A null description is parsed as an empty string instead of failing with NullPointerException
    // in getBytes.
    if (description == null)
      description = "";

    // The text is handed to the parser as UTF-8 bytes. Without an encoding declaration, the parser
    // reads the bytes as UTF-8.
    ByteArrayInputStream bais = 
      new ByteArrayInputStream(description.getBytes("utf-8"));

    InputSource in = new InputSource(bais);

    // Parse the XML document without resolving external entities
    DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newDefaultInstance();
    // setFeature throws ParserConfigurationException when the parser does not support a feature.
    // Entity resolution is then never silently left on.
    builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    DocumentBuilder builder = builderFactory.newDocumentBuilder();
    return builder.parse(in);
  }

  /**
   * Uses introspection and reflection to set the properties on an object.
   *
   * @param object the object to on which to set properties
   * @param propertiesConfig the <CODE>PropertyConfig</CODE>s
   * @exception DataSourceException if a properties cannot be set
   */
  public static void setProperties(Object object, 
                                   PropertyConfig[] propertiesConfig)
    throws DataSourceException
  {
    // Properties are applied in array order. The first failure stops the loop, and properties set
    // before it stay set. A null array throws NullPointerException.
    for (int i = 0; i < propertiesConfig.length; i++)
    {
      try
      {
        // Names containing "dblink" in any letter case are passed with the last flag set, as
        // setUser, setPassword and setUrl always do. All other names pass false.
        boolean isDBLink = propertiesConfig[i].getName().toLowerCase().indexOf("dblink") != -1;
        ObjectUtils.setProperty(object, propertiesConfig[i].getName(),
                                propertiesConfig[i].getValue(), true, isDBLink);
      }
      catch (Throwable t)
      {
        // Throwable is caught, so even an Error while setting a property becomes a
        // DataSourceException naming that property.
        throw new DataSourceException(DataSourceMessages.severeSetDataSourceProperty(propertiesConfig[i].getName(), t));
      }
    }
  }

  /**
   * Uses introspection and reflection to set a property on an object.
   *
   * @param object the object to on which to set the property
   * @param name the property name
   * @param value the property value
   * @param throwException indicates whether to re-throw exceptions resulting
   *                       from an attempt to set a property
   * @exception Exception the exception resulting from an attempt to set
   *                      the property
   */
  public static void setProperty(Object object, 
                                 String name,
                                 String value,
                                 boolean throwException) 
    throws Exception
  {
    try
    {
      // The last flag is always false here, unlike setProperties, which sets it for names
      // containing "dblink".
      ObjectUtils.setProperty(object, name, value, true, false);
    }
    catch (Exception e)
    {
      // The warning is logged on every failure. The exception is rethrown only when throwException
      // is true; otherwise it is swallowed.
      DataSourceMessages.warningSetProperty(name, value, object.getClass().getName(), e);

      if (throwException)
        throw e;
    }

  }

  /**
   * Indicates whether the property with the specified name is settable.
   *
   * @param object the object to check
   * @param name the property name
   * @return <CODE>true</CODE> iff the specified property name is supported
   *         by the object
   */
  public static boolean isPropertySettable(Object object, String name)
  {
    // A null object throws NullPointerException before introspection starts.
    Class objectClass = object.getClass();
    PropertyDescriptor propertyDescriptors[] = new PropertyDescriptor[0];

    try
    {
      BeanInfo beanInfo = Introspector.getBeanInfo(objectClass);
      propertyDescriptors = beanInfo.getPropertyDescriptors();

      for (int i = 0; i < propertyDescriptors.length; i++)
      {
        // Only properties with a setter count. The name must match the introspected property name
        // exactly, including case.
        if (   propertyDescriptors[i].getWriteMethod() != null
            && propertyDescriptors[i].getName().equals(name))
        {
          return true;
        }
      }

      return false;
    }
    catch (IntrospectionException e)
    {
      // Introspection failure is reported as "not settable" rather than as an error.
      return false;
    }
    finally
    {
      // flushCaches clears the Introspector cache for every class, so each call introspects again.
      Introspector.flushCaches();
    }
  }

  public static void setUser(Object object, String user) 
    throws DataSourceException
  {
    try
    {
      // Both bean names receive the user, so a driver exposing either spelling gets it. A failure
      // on either name aborts with DataSourceException.
      ObjectUtils.setProperty(object, "user", user, true, true);
      ObjectUtils.setProperty(object, "userName", user, true, true);
    }
    catch (Exception e)
    {
      String message = DataSourceMessages.severeSetUser(object.getClass().getName(), e);
      throw new DataSourceException(message, e);
    }
  }

  public static void setPassword(Object object, String password) 
    throws DataSourceException
  {
    // decode the password if a global security handler is available
    SecuritySensitive securitySensitive = SecuritySensitive.global();
    // Without a global security handler, the password is set exactly as configured.
    if (securitySensitive != null)
    {
      password = securitySensitive.decode(password, null);
    }

    try
    {
      // The wrapping DataSourceException carries the cause only through the message text.
      ObjectUtils.setProperty(object, "password", password, true, true);
    }
    catch (Exception e)
    {
      String message = DataSourceMessages.severeSetPassword(object.getClass().getName(), e);
      throw new DataSourceException(message);
    }
  }

  public static void setUrl(Object object, String url) 
    throws DataSourceException
  {
    try
    {
      // Both "url" and "URL" receive the value. A failure on either aborts with
      // DataSourceException.
      ObjectUtils.setProperty(object, "url", url, true, true);
      ObjectUtils.setProperty(object, "URL", url, true, true);
    }
    catch (Exception e)
    {
      String message = DataSourceMessages.severeSetUrl(object.getClass().getName(), e);
      throw new DataSourceException(message);
    }
  }

  public static String[] getproxyInterfaceSQLObjects()
  {
    // These are unqualified java.sql interface names. A new array is built on each call, so
    // callers may modify it. The size must equal the number of entries filled below.
    String[] proxyInterfaceSQLObjects = new String[17];
    proxyInterfaceSQLObjects[0]="Array";
    proxyInterfaceSQLObjects[1]="Blob";
    proxyInterfaceSQLObjects[2]="CallableStatement";
    proxyInterfaceSQLObjects[3]="Clob";
    proxyInterfaceSQLObjects[4]="Connection";
    proxyInterfaceSQLObjects[5]="DatabaseMetaData";
    proxyInterfaceSQLObjects[6]="ParameterMetaData";
    proxyInterfaceSQLObjects[7]="PreparedStatement";
    proxyInterfaceSQLObjects[8]="Ref";
    proxyInterfaceSQLObjects[9]="ResultSet";
    proxyInterfaceSQLObjects[10]="ResultSetMetaData";
    proxyInterfaceSQLObjects[11]="Savepoint";
    proxyInterfaceSQLObjects[12]="SQLData";
    proxyInterfaceSQLObjects[13]="SQLInput";
    proxyInterfaceSQLObjects[14]="SQLOutput";
    proxyInterfaceSQLObjects[15]="Statement";
    proxyInterfaceSQLObjects[16]="Struct";

    return proxyInterfaceSQLObjects;
  }


  /**
   * Returns a new data source with all of the supplied settings.
   *
   * @return a configured data source
   * @param nativeConfig the <CODE>NativeConfig</CODE> containing
   *        configuration settings for the new data source
   * @exception IllegalArgumentException if the provided native 
   *            configuration element is <CODE>null</CODE>
   * @exception DataSourceException if an error occurs while the data source 
   *            is being created
   */
  public static DataSource createDataSource(NativeDataSourceConfig nativeConfig)
    throws DataSourceException
  {
    // The null check comes first because the catch block below dereferences nativeConfig.
    if (nativeConfig == null)
      throw new IllegalArgumentException("The native data source " +
                                         "configuration cannot be null.");

    try
    {
      String dataSourceClass = nativeConfig.getDataSourceClass();
      DataSource dataSource = DataSourceConfigUtils.createDataSource(dataSourceClass);

      // The order differs by type. For a wrapper, the configured properties go first and the
      // standard user, password, URL and timeout then override them. Otherwise the standard values
      // go first and the configured properties can override them.
      if (dataSource instanceof NativeDataSourceWrapper)
      {
        NativeDataSourceWrapper ndsw = (NativeDataSourceWrapper) dataSource;
        ndsw.setProperties(nativeConfig.getProperties());
        setStandardProperties(dataSource, nativeConfig);
      }
      else
      {
        setStandardProperties(dataSource, nativeConfig);
        setProperties(dataSource, nativeConfig.getProperties());
      }

      return dataSource;
    }
    catch (SQLException sqle)
    {
      // Only SQLException is wrapped here. A DataSourceException from a property setter propagates
      // unchanged.
      String message = DataSourceMessages.severeCreateNativeDataSource(nativeConfig.getName(), sqle);
      throw new DataSourceException(message, sqle);
    }
  }

  /**
   * Uses nativeConfig to set the standard user, password, url and
   * login timeout on the dataSource.
   *
   * @param dataSource the data source on which to set properties
   * @param nativeConfig the <CODE>NativeDataSourceConfig</CODE> from which
   *        to retrieve the user name and other properties
   * @exception DataSourceException if the user name or other properties
   *            could not be set on the data source
   * @exception SQLException if an exception occurs while setting the 
   *            login timeout
   */
  private static void setStandardProperties(DataSource dataSource, 
                                            NativeDataSourceConfig nativeConfig)
    throws DataSourceException, SQLException
  {
    // User, password and URL are set before the login timeout. A SQLException from setLoginTimeout
    // reaches the caller's catch.
    setUser(dataSource, nativeConfig.getUser());
    String password = nativeConfig.getPassword();
    setPassword(dataSource, password);
    setUrl(dataSource, nativeConfig.getUrl());
    dataSource.setLoginTimeout(nativeConfig.getLoginTimeout());
  }

  /**
   * @param resourceAdapter the resource adapter for which
   *        the connection pool will be created
   * @param connectionPoolConfig the connection pool configuration
   *        element
   * @param jcaConnectionPool the connection pool implementation
   *        provided by the connector runtime framework
   * @param metricParentNoun the parent <CODE>Noun</CODE> for which the 
   *        metrics (if any) should be created
   * @param taskManager the <CODE>TaskManager</CODE> passed to the 
   *        connector connection pool
   * @param applicationName the name of the application
   * @exception ResourceException if the connection pool cannot be set
   * @exception InstantiationException if the connection pool cannot be 
   *            configured
   * @exception DataSourceException if an exception occurs while configuring 
   *            the connection pool
   */
  public static DataSourceConnectionPool getDataSourceConnectionPool(
                                   ResourceAdapterImpl resourceAdapter,
                                   ConnectionPoolConfig connectionPoolConfig,
                                   SharedConnectionPool jcaConnectionPool,
                                   NounIntf metricParentNoun,
                                   TaskManager taskManager,
                                   String applicationName)
    throws ResourceException, InstantiationException, DataSourceException
  {
    // The pool settings applied below come from dsCP.getConfig(), not from the
    // connectionPoolConfig argument.
    DataSourceConnectionPool dsCP = 
      resourceAdapter.createDataSourceConnectionPool(connectionPoolConfig,
                                                     applicationName);
    // The factory Class is resolved once, cached in managedConnectionFactoryImplClass, and only
    // its name is passed. If it cannot be loaded, a NoClassDefFoundError is thrown.
    ConnectionPool jcaCP = 
      jcaConnectionPool.getConnectionPool(true, 
                                          null,
                                          metricParentNoun,
                                          taskManager,
                                          (managedConnectionFactoryImplClass == null?
                                           managedConnectionFactoryImplClass = classForName("oracle.oc4j.sql.spi.ManagedConnectionFactoryImpl") :
                                           managedConnectionFactoryImplClass).getName(),
                                          ORACLE_OC4J_SQL_CONNECTION_POOL_IMPL);
    // The connector pool is attached before its properties are set. A property failure therefore
    // leaves dsCP holding a partly configured pool.
    dsCP.setConnectorConnectionPool(jcaCP);
    setConnectionPoolProperties(dsCP, dsCP.getConfig(), jcaCP);
    return dsCP;
  }

  private static void setConnectionPoolProperties(DataSourceConnectionPool dataSourceConnectionPool, 
                                                  ConnectionPoolConfig connectionPoolConfig, 
                                                  ConnectionPool connectorConnectionPool) 
    throws DataSourceException
  {
    // Each setting has its own try, so the message names the setting that failed. The first
    // failure stops the rest, and earlier settings stay applied.
    try {
      connectorConnectionPool.setMinConnections(connectionPoolConfig.getMinConnections());
    }
    catch (ApplicationServerInternalException asie) {
      String message = DataSourceMessages.severeConnectorConnectionPoolSetMinConnections(connectionPoolConfig.getName(),
                                                                                         asie);
      throw new DataSourceException(message, asie);
    }

    try {
      connectorConnectionPool.setMaxConnections(connectionPoolConfig.getMaxConnections());
    }
    catch (ApplicationServerInternalException asie) {
      String message = DataSourceMessages.severeConnectorConnectionPoolSetMaxConnections(connectionPoolConfig.getName(),
                                                                                         asie);
      throw new DataSourceException(message, asie);
    }

    try {
      connectorConnectionPool.setWaitTimeout(connectionPoolConfig.getUsedConnectionWaitTimeout());
    }
    catch (ApplicationServerInternalException asie) {
      String message = DataSourceMessages.severeConnectorConnectionPoolSetWaitTimeout(connectionPoolConfig.getName(),
                                                                                      asie);
      throw new DataSourceException(message, asie);
    }

    try {
      connectorConnectionPool.setInactivityTimeout(connectionPoolConfig.getInactivityTimeout());
    }
    catch (ApplicationServerInternalException asie) {
      String message = DataSourceMessages.severeConnectorConnectionPoolSetInactivityTimeout(connectionPoolConfig.getName(),
                                                                                            asie);
      throw new DataSourceException(message, asie);
    }

    try {
      // ICC pools get the "none" scheme and no initial capacity. All other pools get "fixed_wait"
      // and the configured initial limit.
      if (dataSourceConnectionPool.isICC())
        connectorConnectionPool.setScheme("none");
      else {
        connectorConnectionPool.setScheme("fixed_wait");

        // This inner catch turns an initial-capacity failure into a DataSourceException. The outer
        // catch does not intercept it, so the failure is not reported as a scheme failure.
        try {
          connectorConnectionPool.setInitialCapacity(connectionPoolConfig.getInitialLimit());
        }
        catch (ApplicationServerInternalException asie) {
          String message = DataSourceMessages.severeConnectorConnectionPoolSetInitialCapacity(connectionPoolConfig.getName(),
                                                                                              asie);
          throw new DataSourceException(message, asie);
        }
      }
    }
    catch (ApplicationServerInternalException asie) {
      String message = DataSourceMessages.severeConnectorConnectionPoolSetScheme(connectionPoolConfig.getName(),
                                                                                 asie);
      throw new DataSourceException(message, asie);
    }
  }

  public static boolean isClass(Class cls, String iface)
  {
    if (cls != null) {
      try
      {
        // The name is resolved through cls's own class loader and the class is initialized. An
        // unknown name yields false.
        Class clazz = Class.forName(iface, true, cls.getClassLoader());
        // The result is true when cls implements, extends or equals the named type. A null cls
        // yields false.
        return clazz.isAssignableFrom(cls);
      }
      catch (ClassNotFoundException e)
      { return false; }
    }

    return false;
  }

  /**
   * This is lazily set by getDataSourceConnectionPool. It stays null until the first pool is
   * created.
   */
  static Class managedConnectionFactoryImplClass;

  /**
   * The checked ClassNotFoundException becomes a NoClassDefFoundError with the original cause, so
   * the call can sit inside an expression.
   */
  static Class classForName( final String className ) {
    try { return Class.forName( className ); }
    catch( final ClassNotFoundException cnfe ) { throw (NoClassDefFoundError) new NoClassDefFoundError().initCause( cnfe ); }
  }
}
