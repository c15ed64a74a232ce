/*
 * Exposes the connection-factory settings of one data source connection pool as a model MBean,
 * reading them from the ConnectionFactoryConfig held by the callback's factory. init registers
 * each attribute and operation with a localized description and a persistence policy chosen by
 * whether it changes the configuration. Most getters read only that configuration. User, password
 * and url writes go through the pool, while login timeout writes and the add, set and replace
 * factory-property writes also reach the live factory objects. Proxy interfaces, fatal error
 * codes, XA recovery and connection properties change only the configuration; their optional parts
 * are created on first write and treated as empty on read.
 */
package oracle.oc4j.sql.mbean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.management.MBeanException;
import javax.management.MBeanParameterInfo;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanInfo;
import javax.management.modelmbean.ModelMBeanOperationInfo;

import oracle.oc4j.admin.jmx.server.mbeans.model.ModelMBeanFactory;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.management.mbeans.JDBCDriver;
import oracle.oc4j.sql.DataSourceConnectionFactory;
import oracle.oc4j.sql.DataSourceConnectionPool;
import oracle.oc4j.sql.DataSourceUtils;
import oracle.oc4j.sql.config.ConnectionFactoryConfig;
import oracle.oc4j.sql.config.ConnectionPropertiesConfig;
import oracle.oc4j.sql.config.DataSourceConfigException;
import oracle.oc4j.sql.config.ErrorCodeConfig;
import oracle.oc4j.sql.config.FatalErrorCodesConfig;
import oracle.oc4j.sql.config.PropertyConfig;
import oracle.oc4j.sql.config.ProxyInterfaceConfig;
import oracle.oc4j.sql.config.XARecoveryConfig;

/**
 * The JDBCDriver MBean of a data source connection pool: the settings of the pool's
 * connection-factory element. Changes go to the connection factory configuration, which is
 * persisted with the data sources, and where possible to the live factory object as well.
 */
public class ConnectionFactoryJDBCDriver extends JDBCDriver implements ConnectionFactoryJDBCDriverMBean
{
  /**
   * Source of the live connection factory and pool; init sets it and rejects null, and every later
   * call looks the live objects up through it rather than caching them.
   */
  private ConnectionFactoryJDBCDriverCallBack m_callBack = null;

  /**
   * The name and the application callback go to the superclass; init then records the callback and
   * registers the MBean metadata.
   */
  public ConnectionFactoryJDBCDriver(String name, ConnectionFactoryJDBCDriverCallBack callBack)
    throws IllegalArgumentException
  {
    super(name, callBack.getJ2EEApplicationCallBackIf());
    init(callBack);
  }

  /**
   * Builds an instance used only to describe the MBean: it takes a locale instead of a name, so
   * the descriptions registered by init are localized for that locale.
   */
  private ConnectionFactoryJDBCDriver(Locale locale, ConnectionFactoryJDBCDriverCallBack callBack)
  {
    super(locale);
    init(callBack);
  }

  /**
   * A fresh locale-specific instance is built because init resolves description texts through
   * getLocalizedMessage when it registers them. The checked MBeanException is rethrown unchecked
   * because this method declares no checked exceptions.
   */
  public ModelMBeanInfo getMBeanInfo(Locale locale)
  {
    try
    {
      return ModelMBeanFactory.getModelMBeanInfo(new ConnectionFactoryJDBCDriver(locale, m_callBack));
    }
    catch (MBeanException e)
    {
      throw new JMXRuntimeException(e);
    }
  }

  /**
   * The last argument of addAttribute is the writable flag: factoryClass and
   * proxyInterfaceSQLObjects are read-only, and all the others have setters below. For
   * addOperation it marks operations that change the configuration; the get operations pass false.
   */
  private void init(ConnectionFactoryJDBCDriverCallBack callBack) throws IllegalArgumentException
  {
    m_callBack = callBack;
    if (m_callBack == null)
      throw new IllegalArgumentException("The connection factory jdbc driver callback cannot be null.");

    addAttribute("factoryClass", "java.lang.String", "connectionfactoryjdbcdriver_FactoryClass", false);
    addAttribute("user", "java.lang.String", "connectionfactoryjdbcdriver_User", true);
    addAttribute("password", "java.lang.String", "connectionfactoryjdbcdriver_Password", true);
    addAttribute("url", "java.lang.String", "connectionfactoryjdbcdriver_Url", true);
    addAttribute("loginTimeout", "java.lang.Integer", "connectionfactoryjdbcdriver_LoginTimeout", true);
    addAttribute("xaRecoveryUsername", "java.lang.String", "connectionfactoryjdbcdriver_xaRecoveryUsername", true);
    addAttribute("xaRecoveryPassword", "java.lang.String", "connectionfactoryjdbcdriver_xaRecoveryPassword", true);
    addAttribute("proxyInterfaceSQLObjects", "[Ljava.lang.String;", "connectionfactoryjdbcdriver_ProxyInterfaceSQLObjects", false);

    // These description keys are shared by the name and value parameters of addProperty,
    // setProperty and addConnectionProperty.
    String nameText = "connectionfactoryjdbcdriver_addConnectionProperty_name";
    String valueText = "connectionfactoryjdbcdriver_addConnectionProperty_value";

    addOperation("addProperty", "connectionfactoryjdbcdriver_addProperty",
                 new String[][] {{"name", "java.lang.String", nameText}, {"value", "java.lang.String", valueText}}, "void", true);
    addOperation("setProperty", "connectionfactoryjdbcdriver_setProperty",
                 new String[][] {{"name", "java.lang.String", nameText}, {"value", "java.lang.String", valueText}}, "void", true);
    addOperation("removeProperty", "connectionfactoryjdbcdriver_removeProperty",
                 new String[][] {{"name", "java.lang.String", nameText}}, "void", true);
    addOperation("getProperties", "connectionfactoryjdbcdriver_getProperties",
                 new String[0][], "java.util.Map", false);
    addOperation("replaceProperties", "connectionfactoryjdbcdriver_replaceProperties",
                 new String[][] {{"properties", "java.util.Map", "connectionfactoryjdbcdriver_replaceproperties_properties"}}, "void", true);
    addOperation("getProxyInterfaces", "connectionfactoryjdbcdriver_getProxyInterfaces",
                 new String[0][], "java.util.Map", false);
    addOperation("addProxyInterface", "connectionfactoryjdbcdriver_addProxyInterface",
                 new String[][] {{"sqlObject", "java.lang.String", "connectionfactoryjdbcdriver_addProxyInterface_sqlObject"},
                                 {"interface", "java.lang.String", "connectionfactoryjdbcdriver_addProxyInterface_interface"}}, "void", true);
    // removeProxyInterface reuses the parameter description keys of addProxyInterface, since both
    // take the same sqlObject and interface pair.
    addOperation("removeProxyInterface", "connectionfactoryjdbcdriver_removeProxyInterface",
                 new String[][] {{"sqlObject", "java.lang.String", "connectionfactoryjdbcdriver_addProxyInterface_sqlObject"},
                                 {"interface", "java.lang.String", "connectionfactoryjdbcdriver_addProxyInterface_interface"}}, "void", true);
    addOperation("replaceProxyInterfaces", "connectionfactoryjdbcdriver_replaceProxyInterfaces",
                 new String[][] {{"proxyInterfaces", "java.util.Map", "connectionfactoryjdbcdriver_replaceproxyInterfaces_proxyInterfaces"}}, "void", true);
    addOperation("addFatalErrorCode", "connectionfactoryjdbcdriver_addFatalErrorCode",
                 new String[][] {{"code", "java.lang.Integer", "connectionfactoryjdbcdriver_addFatalErrorCode_code"}}, "void", true);
    addOperation("removeFatalErrorCode", "connectionfactoryjdbcdriver_removeFatalErrorCode",
                 new String[][] {{"code", "java.lang.Integer", "connectionfactoryjdbcdriver_removeFatalErrorCode_code"}}, "void", true);
    addOperation("getFatalErrorCodes", "connectionfactoryjdbcdriver_getFatalErrorCodes",
                 new String[0][], "[Ljava.lang.Integer;", false);
    addOperation("replaceFatalErrorCodes", "connectionfactoryjdbcdriver_replaceFatalErrorCodes",
                 new String[][] {{"codes", "[Ljava.lang.Integer;", "connectionfactoryjdbcdriver_replaceFatalErrorCodes_codes"}}, "void", true);
    addOperation("addConnectionProperty", "connectionfactoryjdbcdriver_addConnectionProperty",
                 new String[][] {{"name", "java.lang.String", nameText}, {"value", "java.lang.String", valueText}}, "void", true);
    addOperation("removeConnectionProperty", "connectionfactoryjdbcdriver_removeConnectionProperty",
                 new String[][] {{"name", "java.lang.String", "connectionfactoryjdbcdriver_removeConnectionPropety_name"}}, "void", true);
    addOperation("getConnectionProperties", "connectionfactoryjdbcdriver_getConnectionProperties",
                 new String[0][], "java.util.HashMap", false);
    addOperation("replaceConnectionProperties", "connectionfactoryjdbcdriver_replaceConnectionProperties",
                 new String[][] {{"connectionProperties", "java.util.HashMap", "connectionfactoryjdbcdriver_replaceConnectionProperties_connectionProperties"}}, "void", true);
  }

  /**
   * Every attribute is readable and none uses an "is" getter. The writable flag picks both the
   * setter permission and the descriptor set, so writable attributes use
   * ON_UPDATE_PERSISTENCE_PROPERTIES and read-only ones use NEVER_PERSISTENCE_PROPERTIES.
   */
  private void addAttribute(String name, String type, String descriptionKey, boolean writable)
  {
    addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo(name, type, getLocalizedMessage(descriptionKey),
                                                           true, writable, false),
                               writable ? ON_UPDATE_PERSISTENCE_PROPERTIES : NEVER_PERSISTENCE_PROPERTIES);
  }

  /**
   * @param params name, type and description key of each parameter
   */
  private void addOperation(String name, String descriptionKey, String[][] params, String returnType,
                            boolean changesConfig)
  {
    // Each params row is {name, type, description key}; for example {"name", "java.lang.String",
    // nameText} becomes an MBeanParameterInfo called "name" whose description is the localized
    // text of nameText.
    MBeanParameterInfo[] info = new MBeanParameterInfo[params.length];
    for (int i = 0; i < params.length; i++)
      info[i] = new MBeanParameterInfo(params[i][0], params[i][1], getLocalizedMessage(params[i][2]));
    // Configuration-changing operations get impact ACTION and the on-update persistence
    // descriptors; read-only ones get INFO and are never persisted.
    addModelMBeanOperationInfo(new ModelMBeanOperationInfo(name, getLocalizedMessage(descriptionKey), info,
                                                           returnType,
                                                           changesConfig ? ModelMBeanOperationInfo.ACTION
                                                                         : ModelMBeanOperationInfo.INFO),
                               changesConfig ? ON_UPDATE_PERSISTENCE_PROPERTIES : NEVER_PERSISTENCE_PROPERTIES);
  }

  private DataSourceConnectionFactory getConnectionFactory()
  {
    return m_callBack.getConnectionFactory();
  }

  private DataSourceConnectionPool getPool()
  {
    return m_callBack.getDataSourceConnectionPool();
  }

  /**
   * This is the configuration object that the getters below read and the configuration-only
   * setters change in place.
   */
  public ConnectionFactoryConfig getConnectionFactoryConfig()
  {
    return getConnectionFactory().getConnectionFactoryConfig();
  }

  // ---------------- attributes

  public String getfactoryClass()
  {
    return getConnectionFactoryConfig().getFactoryClass();
  }

  public String getuser()
  {
    return getConnectionFactoryConfig().getUser();
  }

  /**
   * The change is delegated to the pool; any exception it throws, checked or not, is wrapped in an
   * MBeanException for the JMX client.
   */
  public void setuser(String user) throws MBeanException
  {
    try
    {
      getPool().setUser(user);
    }
    catch (Exception e)
    {
      throw new MBeanException(e);
    }
  }

  public String getpassword()
  {
    return getConnectionFactoryConfig().getPassword();
  }

  public void setpassword(String password) throws MBeanException
  {
    try
    {
      getPool().setPassword(password);
    }
    catch (Exception e)
    {
      throw new MBeanException(e);
    }
  }

  public String geturl()
  {
    return getConnectionFactoryConfig().getUrl();
  }

  public void seturl(String url) throws MBeanException
  {
    try
    {
      getPool().setUrl(url);
    }
    catch (Exception e)
    {
      throw new MBeanException(e);
    }
  }

  /**
   * This returns the configured value, which may differ from the live XADataSource if that was
   * changed elsewhere.
   */
  public int getloginTimeout() throws MBeanException
  {
    return getConnectionFactoryConfig().getLoginTimeout();
  }

  public void setloginTimeout(Integer loginTimeout) throws MBeanException
  {
    try
    {
      // The live XADataSource is updated first, so if it rejects the value the configuration stays
      // unchanged. A null argument fails at intValue and is wrapped like any other exception.
      getConnectionFactory().getXADataSource().setLoginTimeout(loginTimeout.intValue());
      getConnectionFactoryConfig().setLoginTimeout(loginTimeout.intValue());
    }
    catch (Exception e)
    {
      throw new MBeanException(e);
    }
  }

  /**
   * Returns null while no XA recovery configuration exists; reading never creates one.
   */
  public String getxaRecoveryUsername()
  {
    XARecoveryConfig config = getConnectionFactoryConfig().getXARecoveryConfig();
    return (config == null) ? null : config.getUsername();
  }

  /**
   * Goes through the private getXARecoveryConfig, so the first write creates the recovery
   * configuration.
   */
  public void setxaRecoveryUsername(String username) throws MBeanException
  {
    getXARecoveryConfig().setUsername(username);
  }

  public String getxaRecoveryPassword()
  {
    XARecoveryConfig config = getConnectionFactoryConfig().getXARecoveryConfig();
    return (config == null) ? null : config.getPassword();
  }

  public void setxaRecoveryPassword(String password) throws MBeanException
  {
    getXARecoveryConfig().setPassword(password);
  }

  /**
   * Creates an XARecoveryConfig with a null username and password on first use so the two setters
   * always have an object to change; a failure to create it is wrapped in an MBeanException.
   */
  private XARecoveryConfig getXARecoveryConfig() throws MBeanException
  {
    ConnectionFactoryConfig factoryConfig = getConnectionFactoryConfig();
    if (factoryConfig.getXARecoveryConfig() == null)
    {
      try
      {
        factoryConfig.setXARecoveryConfig(new XARecoveryConfig(null, null));
      }
      catch (DataSourceConfigException e)
      {
        throw new MBeanException(e);
      }
    }
    return factoryConfig.getXARecoveryConfig();
  }

  /**
   * This list comes from DataSourceUtils, not from this pool's configuration.
   */
  public String[] getproxyInterfaceSQLObjects()
  {
    return DataSourceUtils.getproxyInterfaceSQLObjects();
  }

  // ---------------- factory properties

  /**
   * Records the property and sets it on the live factory.
   */
  public void addProperty(String name, String value) throws MBeanException
  {
    try
    {
      // The configuration is updated first; if it rejects the property, the exception leaves the
      // live factory untouched.
      getConnectionFactoryConfig().addPropertyConfig(new PropertyConfig(name, value));
    }
    catch (DataSourceConfigException e)
    {
      throw new MBeanException(e);
    }
    // The three-argument setProperty is applied to the live factory object returned by the
    // connection factory, not to this MBean's configuration.
    setProperty(getConnectionFactory().getConnectionFactory(), name, value);
  }

  /**
   * Changes the recorded value of the property, adding it if absent, and sets it on the live
   * factory.
   */
  public void setProperty(String name, String value) throws MBeanException
  {
    ConnectionFactoryConfig config = getConnectionFactoryConfig();
    try
    {
      // Removing before adding keeps a single entry per name; if the add is then rejected, the
      // earlier entry is already gone.
      config.removePropertyConfig(name);
      config.addPropertyConfig(new PropertyConfig(name, value));
    }
    catch (DataSourceConfigException e)
    {
      throw new MBeanException(e);
    }
    setProperty(getConnectionFactory().getConnectionFactory(), name, value);
  }

  /**
   * The live factory keeps its current value until it is created again.
   */
  public void removeProperty(String name) throws MBeanException
  {
    // Only the configuration changes here.
    getConnectionFactoryConfig().removePropertyConfig(name);
  }

  public Map getProperties()
  {
    return toMap(getConnectionFactoryConfig().getProperties());
  }

  /**
   * The configuration's property list is replaced as a whole, then each entry is set on the live
   * factory. Names absent from the map leave the configuration but keep their live values. Keys
   * and values must be Strings or the casts fail.
   */
  public void replaceProperties(Map properties) throws DataSourceConfigException, MBeanException
  {
    getConnectionFactoryConfig().setProperties(toPropertyConfigs(properties));
    for (Iterator iter = properties.entrySet().iterator(); iter.hasNext(); )
    {
      Map.Entry entry = (Map.Entry) iter.next();
      setProperty(getConnectionFactory().getConnectionFactory(), (String) entry.getKey(), (String) entry.getValue());
    }
  }

  // ---------------- proxy interfaces

  /**
   * java.sql object name to interface name; several interfaces of one object are separated by
   * commas.
   */
  public Map getProxyInterfaces()
  {
    // Joins the interfaces of each SQL object with commas in configuration order; for example
    // (Connection, A), (Connection, B) and (Statement, C) give {Connection=A,B, Statement=C}.
    Map result = new HashMap();
    ProxyInterfaceConfig[] proxyInterfaces = getConnectionFactoryConfig().getProxyInterfaces();
    for (int i = 0; i < proxyInterfaces.length; i++)
    {
      String sqlObject = proxyInterfaces[i].getSqlObject();
      String current = (String) result.get(sqlObject);
      result.put(sqlObject, (current == null) ? proxyInterfaces[i].getInterface()
                                              : current + "," + proxyInterfaces[i].getInterface());
    }
    return result;
  }

  /**
   * An identical sqlObject and interface pair is ignored. Otherwise the array is copied into one
   * longer by one with the new pair last, and the whole array is set back on the configuration.
   */
  public void addProxyInterface(String sqlObject, String anInterface) throws MBeanException
  {
    ConnectionFactoryConfig config = getConnectionFactoryConfig();
    ProxyInterfaceConfig[] current = config.getProxyInterfaces();
    for (int i = 0; i < current.length; i++)
    {
      if (current[i].getSqlObject().equals(sqlObject) && current[i].getInterface().equals(anInterface))
        return;
    }
    try
    {
      ProxyInterfaceConfig[] proxyInterfaces = new ProxyInterfaceConfig[current.length + 1];
      System.arraycopy(current, 0, proxyInterfaces, 0, current.length);
      proxyInterfaces[current.length] = new ProxyInterfaceConfig(sqlObject, anInterface);
      config.setProxyInterfaces(proxyInterfaces);
    }
    catch (DataSourceConfigException e)
    {
      throw new MBeanException(e);
    }
  }

  /**
   * Drops every entry equal to the pair; when none matches, the same entries are set back
   * unchanged.
   */
  public void removeProxyInterface(String sqlObject, String anInterface) throws MBeanException
  {
    ConnectionFactoryConfig config = getConnectionFactoryConfig();
    ProxyInterfaceConfig[] current = config.getProxyInterfaces();
    java.util.Vector kept = new java.util.Vector();
    for (int i = 0; i < current.length; i++)
    {
      if (!(current[i].getSqlObject().equals(sqlObject) && current[i].getInterface().equals(anInterface)))
        kept.add(current[i]);
    }
    ProxyInterfaceConfig[] proxyInterfaces = new ProxyInterfaceConfig[kept.size()];
    kept.toArray(proxyInterfaces);
    config.setProxyInterfaces(proxyInterfaces);
  }

  /**
   * This is the inverse of getProxyInterfaces: each value is split on commas, pieces are trimmed
   * and blank pieces are skipped, so Statement="A, ,B" yields the pairs (Statement, A) and
   * (Statement, B). Values must be Strings.
   */
  public void replaceProxyInterfaces(Map proxyInterfaces) throws DataSourceConfigException, MBeanException
  {
    java.util.Vector configs = new java.util.Vector();
    for (Iterator iter = proxyInterfaces.entrySet().iterator(); iter.hasNext(); )
    {
      Map.Entry entry = (Map.Entry) iter.next();
      String[] interfaces = ((String) entry.getValue()).split(",");
      for (int i = 0; i < interfaces.length; i++)
      {
        if (interfaces[i].trim().length() > 0)
          configs.add(new ProxyInterfaceConfig((String) entry.getKey(), interfaces[i].trim()));
      }
    }
    ProxyInterfaceConfig[] result = new ProxyInterfaceConfig[configs.size()];
    configs.toArray(result);
    getConnectionFactoryConfig().setProxyInterfaces(result);
  }

  // ---------------- fatal error codes

  public void addFatalErrorCode(Integer code) throws MBeanException
  {
    try
    {
      ConnectionFactoryConfig config = getConnectionFactoryConfig();
      // The fatal error codes element is optional, so an empty one is created before the first
      // code is added.
      if (config.getFatalErrorCodes() == null)
        config.setFatalErrorCodes(new FatalErrorCodesConfig(new ErrorCodeConfig[0]));
      config.getFatalErrorCodes().addErrorCode(code.intValue());
    }
    catch (DataSourceConfigException e)
    {
      throw new MBeanException(e);
    }
  }

  public void removeFatalErrorCode(Integer code) throws MBeanException
  {
    FatalErrorCodesConfig codes = getConnectionFactoryConfig().getFatalErrorCodes();
    // With no fatal error codes configured there is nothing to remove and no error is raised.
    if (codes == null)
      return;
    try
    {
      codes.removeErrorCode(code.intValue());
    }
    catch (DataSourceConfigException e)
    {
      throw new MBeanException(e);
    }
  }

  public Integer[] getFatalErrorCodes()
  {
    FatalErrorCodesConfig codes = getConnectionFactoryConfig().getFatalErrorCodes();
    // Returns an empty array rather than null when none are configured; otherwise the codes are
    // boxed in configuration order.
    if (codes == null)
      return new Integer[0];
    ErrorCodeConfig[] errorCodes = codes.getErrorCodes();
    Integer[] result = new Integer[errorCodes.length];
    for (int i = 0; i < errorCodes.length; i++)
      result[i] = Integer.valueOf(errorCodes[i].getCode());
    return result;
  }

  public void replaceFatalErrorCodes(Integer[] codes) throws MBeanException
  {
    try
    {
      // Builds a completely new set of codes, replacing any existing one. A null element throws a
      // NullPointerException, which is not wrapped because only DataSourceConfigException is
      // caught.
      ErrorCodeConfig[] errorCodes = new ErrorCodeConfig[codes.length];
      for (int i = 0; i < codes.length; i++)
        errorCodes[i] = new ErrorCodeConfig(codes[i].intValue());
      getConnectionFactoryConfig().setFatalErrorCodes(new FatalErrorCodesConfig(errorCodes));
    }
    catch (DataSourceConfigException e)
    {
      throw new MBeanException(e);
    }
  }

  // ---------------- connection properties

  public void addConnectionProperty(String name, String value) throws MBeanException
  {
    try
    {
      ConnectionFactoryConfig config = getConnectionFactoryConfig();
      // The connection properties element is optional, so an empty one is created before the first
      // property is added.
      if (config.getConnectionProperties() == null)
        config.setConnectionProperties(new ConnectionPropertiesConfig(new PropertyConfig[0]));
      config.getConnectionProperties().addProperty(name, value);
    }
    catch (DataSourceConfigException e)
    {
      throw new MBeanException(e);
    }
  }

  public void removeConnectionProperty(String name) throws MBeanException
  {
    ConnectionPropertiesConfig properties = getConnectionFactoryConfig().getConnectionProperties();
    // With no connection properties configured, removal does nothing.
    if (properties == null)
      return;
    try
    {
      properties.removeProperty(name);
    }
    catch (DataSourceConfigException e)
    {
      throw new MBeanException(e);
    }
  }

  public HashMap getConnectionProperties()
  {
    ConnectionPropertiesConfig properties = getConnectionFactoryConfig().getConnectionProperties();
    // Returns an empty map rather than null when no connection properties are configured.
    if (properties == null)
      return new HashMap();
    return toMap(properties.getProperties());
  }

  public void replaceConnectionProperties(HashMap connectionProperties) throws MBeanException
  {
    try
    {
      // The whole connection properties element is replaced by one built from the map.
      getConnectionFactoryConfig().setConnectionProperties(
        new ConnectionPropertiesConfig(toPropertyConfigs(connectionProperties)));
    }
    catch (DataSourceConfigException e)
    {
      throw new MBeanException(e);
    }
  }

  // ---------------- test

  public String testConnection(String sqlStatement)
  {
    // Delegates to the live connection factory; the returned text is its result as it stands.
    return getConnectionFactory().testConnection(sqlStatement);
  }

  public String testConnection(String sqlStatement, String user, String password)
  {
    return getConnectionFactory().testConnection(sqlStatement, user, password);
  }

  /**
   * Later properties overwrite earlier ones of the same name; for example [(a,1), (a,2)] gives
   * {a=2}.
   */
  private static HashMap toMap(PropertyConfig[] properties)
  {
    HashMap result = new HashMap();
    for (int i = 0; i < properties.length; i++)
      result.put(properties[i].getName(), properties[i].getValue());
    return result;
  }

  private static PropertyConfig[] toPropertyConfigs(Map properties) throws DataSourceConfigException
  {
    // The array is sized from the map, and entries are filled in its iteration order, so no slot
    // remains null. Keys and values are cast to String, and a PropertyConfig that rejects an entry
    // aborts the whole conversion.
    PropertyConfig[] result = new PropertyConfig[properties.size()];
    int i = 0;
    for (Iterator iter = properties.entrySet().iterator(); iter.hasNext(); i++)
    {
      Map.Entry entry = (Map.Entry) iter.next();
      result[i] = new PropertyConfig((String) entry.getKey(), (String) entry.getValue());
    }
    return result;
  }
}
