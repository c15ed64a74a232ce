package oracle.oc4j.sql.mbean;

import com.dorbevel.server.UnSupportedMBeanOperationException;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;

import javax.management.MBeanException;
import javax.management.MBeanParameterInfo;
import javax.management.j2ee.statistics.Stats;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanInfo;
import javax.management.modelmbean.ModelMBeanOperationInfo;

import oracle.j2ee.datasource.DataSourceMessages;
import oracle.oc4j.admin.jmx.server.mbeans.model.ModelMBeanFactory;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.management.mbeans.JDBCDataSource;
import oracle.oc4j.admin.management.mbeans.StatisticsProvider;
import oracle.oc4j.sql.DataSourceException;
import oracle.oc4j.sql.ManagedDataSource;
import oracle.oc4j.sql.config.DataSourceConfigException;
import oracle.oc4j.sql.config.ManagedDataSourceConfig;
import oracle.oc4j.sql.spi.ManagedConnectionFactoryImpl;

/**
 * <p>The <code>ManagedJDBCDataSource</code> is a specialized model mbean 
 * implementation extending from the <code>JDBCDataSource</code>
 * super class. The implementation extends the functionality provided by
 * the super class in order to provide support for two new objects:
 * <ul>
 * <li><code>ManagedDataSource</code></li>
 * <li><code>ManagedDataSourceConfig</code></ul>
 * </p>
 * 
 * <p>All methods in this class are dependent on the
 * <code>ManagedJDBCDataSourceCallBack</code> implementation</p>
 *
 * @see oracle.oc4j.admin.management.mbeans.JDBCDataSource
 * @see oracle.oc4j.sql.mbean.ManagedJDBCDataSourceCallBack
 */
public class ManagedJDBCDataSource 
  extends JDBCDataSource 
  implements ManagedJDBCDataSourceMBean, StatisticsProvider {
  //-------------------------------------------------------------------------
  // MEMBERS
  //-------------------------------------------------------------------------

  /**
   * The object that provides support for call backs to the application 
   * managing the datasource.
   */
  private ManagedJDBCDataSourceCallBack m_callBack;

  /**
   * The ManagedDataSource object obtained from the call back for this
   * datasource.
   */
  private ManagedDataSource m_managedDataSource = null;
  
  /**
   * The ManagedDataSourceConfig object obtained from the call back for this
   * datasource.
   */
  private ManagedDataSourceConfig m_managedDataSourceConfig = null;

  /**
   * The name of the JDBC connection pool being used by the datasource
   */
  private String m_connectionPoolName = null;
  
  //-------------------------------------------------------------------------
  // CONSTRUCTORS
  //-------------------------------------------------------------------------
  /**
   * Creates an instance of this managed datasource.
   *
   * @param connectionPoolName Name of the connection pool.
   * @param name ModelMBean name
   * @param callBack ManagedDataSourceCallBack implementation object.
   *
   * @exception IllegalArgumentException thrown if the connection pool name
   * is null or the call back is null or incomplete.
   *
   * @see ManagedJDBCDataSourceCallBack
   */
  public ManagedJDBCDataSource(String connectionPoolName, 
                               String name,
                               ManagedJDBCDataSourceCallBack callBack )
    throws IllegalArgumentException {

    super(connectionPoolName, name, callBack.getJ2EEApplicationCallBackIf());
    
    // Java requires the super call to come first, so this check runs only after the super class
    // has already been given the name.
    if (connectionPoolName == null) {
      String msg = oracle.j2ee.datasource.DataSourceMessages.severeManagedJDBCDataSourcePoolNameNull();
      throw new IllegalArgumentException(msg);    
    }
 
    m_connectionPoolName = connectionPoolName;
    // False marks this as the live instance, so init registers it with the managed datasource.
    init(callBack, false);
  }

  /**
   * Creates an instance of this managed datasource. This object is used 
   * only to provide an MBeanInfo instance for the locale supplied
   *
   * @param locale Locale to be used in retrieving the localized message
   * @param callBack ManagedDataSourceCallBack implementation object.
   *
   * @exception IllegalArgumentException thrown if the call back is null
   * or incomplete.
   *
   * @see ManagedJDBCDataSourceCallBack
   */
  private ManagedJDBCDataSource(Locale locale, ManagedJDBCDataSourceCallBack callBack ) 
    throws IllegalArgumentException{
    // This instance exists only to build localized MBeanInfo; its connection pool name stays null.
    super(locale);
    // True keeps this throwaway instance from registering itself with the managed datasource in
    // place of the live MBean.
    init(callBack, true);
  }
  
  /**
   * Builds a temporary instance sharing this call back, so the attribute and operation
   * descriptions are rebuilt with messages for the given locale. The checked MBeanException is
   * wrapped in a runtime exception because this signature declares none.
   */
  public ModelMBeanInfo getMBeanInfo(Locale locale) {
    try {
      return ModelMBeanFactory.getModelMBeanInfo(
        new ManagedJDBCDataSource(locale,m_callBack));
    } catch(MBeanException e) {
      throw new JMXRuntimeException(e);
    }
  }
  
  /**
   * Validate the call back by ensuring that it is not null and: 
   *
   * The expected objects can be retrieved from it.
   */
  private void validateCallBack() throws IllegalArgumentException {
    // After this succeeds, both cached fields are non-null. The other methods dereference them
    // without checks, so a call back that returns null must fail here at construction.
    if (m_callBack == null) {
      String msg = DataSourceMessages.severeManagedJDBCDataSourceCallbackNull();
      throw new IllegalArgumentException(msg);    
    }

    m_managedDataSource = m_callBack.getManagedDataSource();
    
    if (m_managedDataSource == null) {
      String msg = DataSourceMessages.severeManagedJDBCDataSourceManagedDataSourceNull();
      throw new IllegalArgumentException(msg);          
    }

    m_managedDataSourceConfig = m_callBack.getManagedDataSourceConfig();
    
    if (m_managedDataSourceConfig== null) {
      String msg = DataSourceMessages.severeManagedJDBCDataSourceManagedDataSourceConfigNull();
      throw new IllegalArgumentException(msg);          
    }
  }
 
  private void init(ManagedJDBCDataSourceCallBack callBack, boolean localeInit) 
    throws IllegalArgumentException {

    this.m_callBack = callBack;

    // Validate the call back and ensure that it contains everything it should.
    validateCallBack();
    
    // DMS is checked once, when the instance is built. getstatisticsProvider checks again on every
    // call.
    if (DMSUtils.isDMSActive()) {
      //add dms statistics attribute
      addModelMBeanAttributeInfo(
        new ModelMBeanAttributeInfo("stats", "javax.management.j2ee.statistics.Stats",
                                    getLocalizedMessage("managedjdbcdatasource_stats"), 
                                    true, // isReadable
                                    false, // isWritable
                                    false // isIs
        ), 
        NEVER_PERSISTENCE_PROPERTIES);
    }
    
    // properties panel
        //...ValidTransactionLevels
    addModelMBeanAttributeInfo(
      new ModelMBeanAttributeInfo("validTransactionLevels", "[Ljava.lang.String;", 
                                  getLocalizedMessage("managedjdbcdatasource_ValidTransactionLevels"), 
                                  true, // isReadable
                                  false, // isWritable
                                  false // isIs
      ), 
      NEVER_PERSISTENCE_PROPERTIES);
        //...TransactionLevel
    addModelMBeanAttributeInfo(
      new ModelMBeanAttributeInfo("transactionLevel", "java.lang.String", 
                                  getLocalizedMessage("managedjdbcdatasource_TransactionLevel"), 
                                  true, // isReadable
                                  false, // isWritable
                                  false // isIs
      ), 
      NEVER_PERSISTENCE_PROPERTIES);
    
    //
    // add the following attributes and operations if ICC
    //
    ManagedConnectionFactoryImpl managedConnectionFactory = 
      this.m_managedDataSource.getManagedConnectionFactory();
    
    // The SQL trace attribute and operations are described only for ICC pools. The Java methods
    // exist on every instance regardless.
    if (managedConnectionFactory.getDataSourceConnectionPool().isICC() == true) {
      // add the activeSQLTrace attribute
      addModelMBeanAttributeInfo(
        new ModelMBeanAttributeInfo("activeSQLTrace", "java.lang.Boolean",
                                    getLocalizedMessage("managedjdbcdatasource_ActiveSQLTrace"),
                                    true,
                                    false,
                                    false),
        NEVER_PERSISTENCE_PROPERTIES);
      
      // add the supporting signatures for the activate and deactivate
      String sig = "void";
      // Both trace operations take no arguments, so they share one empty parameter array.
      MBeanParameterInfo[] params = new MBeanParameterInfo[0];
      addModelMBeanOperationInfo(
        new ModelMBeanOperationInfo("activateSQLTrace",
                                    getLocalizedMessage("managedjdbcdatasource_activateSQLTrace"),
                                    params, sig, 
                                    ModelMBeanOperationInfo.ACTION),
        NEVER_PERSISTENCE_PROPERTIES);
      
      addModelMBeanOperationInfo(
        new ModelMBeanOperationInfo("deactivateSQLTrace",
                                    getLocalizedMessage("managedjdbcdatasource_deactivateSQLTrace"),
                                    params, sig, 
                                    ModelMBeanOperationInfo.ACTION),
        NEVER_PERSISTENCE_PROPERTIES);
    }

    // Writable attributes use on-update persistence; the read-only and value-list attributes are
    // never persisted.
    addModelMBeanAttributeInfo(
      new ModelMBeanAttributeInfo("manageLocalTransactions", "java.lang.Boolean",
                                  getLocalizedMessage("j2eeapplication_createDataSource_manageLocalTransactions"),
                                  true,
                                  true,
                                  false),
      ON_UPDATE_PERSISTENCE_PROPERTIES);

    // manageSqlObjectsValues
    // add the legal parameter values for the manageSqlObjects attribute 
    addModelMBeanAttributeInfo(
      new ModelMBeanAttributeInfo("manageSqlObjectsValues", "[Ljava.lang.String;", 
                                  getLocalizedMessage("managedjdbcdatasource_manageSqlObjectsValues"), 
                                  true, 
                                  false,
                                  false),
      NEVER_PERSISTENCE_PROPERTIES);

    // manageSqlObjects
    addModelMBeanAttributeInfo(
      new ModelMBeanAttributeInfo("manageSqlObjects", "java.lang.String",
                                  getLocalizedMessage("j2eeapplication_createDataSource_manageSqlObjects"),
                                  true, 
                                  true,
                                  false),
      ON_UPDATE_PERSISTENCE_PROPERTIES);

    // Only the live instance is handed to the managed datasource. Locale instances are discarded
    // once their MBeanInfo is built.
    if (localeInit == false) {
      this.m_managedDataSource.setMBean(this);
    }
  }

  //-------------------------------------------------------------------------
  // METHODS
  //-------------------------------------------------------------------------

  // ---------------- properties panel
  // TransactionLevel
  public String gettransactionLevel() {
    return m_managedDataSourceConfig.getTxLevel();
  }

  // ValidTransactionLevels
  public String[] getvalidTransactionLevels() {
    // A new array is returned on each call, so a caller changing it cannot alter later results.
    String[] levels = new String[]{"local","global"};
    return levels;
  }
  
  // activeSQLTrace
  public boolean getactiveSQLTrace() {
    ManagedConnectionFactoryImpl managedConnectionFactory = 
      this.m_managedDataSource.getManagedConnectionFactory();

    // The trace flag is kept only in the connection factory; this MBean keeps no copy.
    return managedConnectionFactory.isOracleSQLTraceActive();
  }

  /**
   * Activate, deactivate and the setters serialize on this MBean. The getters do not.
   */
  public synchronized void activateSQLTrace() {
    ManagedConnectionFactoryImpl managedConnectionFactory = 
      this.m_managedDataSource.getManagedConnectionFactory();

    managedConnectionFactory.setOracleSQLTraceActive(true);
  }

  public synchronized void deactivateSQLTrace() {
    ManagedConnectionFactoryImpl managedConnectionFactory = 
      this.m_managedDataSource.getManagedConnectionFactory();

    managedConnectionFactory.setOracleSQLTraceActive(false);
  }

  // ---------------- configuration panel
  // jdbcDriver
  public String getjdbcDriver() throws JMXException {
    return MBeanUtils.getJdbcDriver(m_connectionPoolName, this, this.getApplicationName());
  }

  public synchronized void copyDataSource(String newDataSourceName, String jndiLocation) 
    throws MBeanException {
    try {
      // The call back takes the current name, then the JNDI location, then the new name. This
      // differs from the parameter order of this method.
      this.getApplicationCallBack().copyManagedDataSource(this.getName(), jndiLocation, newDataSourceName);
    } catch (Exception e) {
      throw new MBeanException(e);
    }
  }

  /**
   * Implements the operation that removes a datasource from the list of 
   * datasources assigned to an application.
   * 
   * @exception DataSourceException - thrown if the datasource cannot
   * be removed.
   * @exception MBeanException - thrown for internal processing errors.
   */
  public synchronized void removeDataSource()
    throws DataSourceException, MBeanException {

    // DataSourceException is passed through unwrapped, unlike in copyDataSource.
    this.getApplicationCallBack().removeManagedDataSource(this.getName());

  }

  public String testConnection(String sqlStatement) {
    // Null user and password select the datasource's default credentials.
    return testConnection(sqlStatement, null, null);
  }

  public String testConnection(String sqlStatement, String user, String password) {
    Connection connection = null;
    Statement statement = null;
    try { 
      // Default credentials are used only when both are null. If just one is given, the other is
      // passed on as null.
      if (user == null && password == null) {
        connection = m_managedDataSource.getConnection();
      } else {
        connection = m_managedDataSource.getConnection(user, password);
      }
      statement = connection.createStatement();
      // The result set is ignored. Any failure, including a null or non-query statement, is
      // returned as warning text rather than thrown.
      statement.executeQuery(sqlStatement);
    } catch (Exception e) { 
      // Note: this is not a major error
      return DataSourceMessages.warningManagedJDBCDataSourceTestConnection(e);
    } finally {
      // Also runs after the early return in the catch, so the connection is closed on both paths.
      // A close failure does not change the message returned.
      try {
        if (statement != null) {
          statement.close();
        }
      } catch (SQLException se) {
        // Note: this is not a major error
        DataSourceMessages.warningManagedJDBCDataSourceTestConnectionCloseConnection(se);
      }
      try {
        if (connection != null) {
          connection.close();
        }
      } catch (SQLException se) {
        // Note: this is not a major error
        DataSourceMessages.warningManagedJDBCDataSourceTestConnectionCloseConnection(se);
      }
    }
    // Note: this message is not localized.
    return "Test was successful.";
  }

  // name
  public String getdataSourceName() {
    return this.m_managedDataSource.getDataSourceName();
  }

  public synchronized void setdataSourceName(String dataSourceName)
    throws MBeanException {
    try {
      // Note: the rename goes to the application call back first; if it
      // fails, nothing else is changed.
      this.getApplicationCallBack().renameManagedDataSource(this.m_managedDataSourceConfig.getName(),
                                                            dataSourceName);
      // Unregistration must use the old object name, before setName changes it. setBaseObjectName
      // then derives the new object name, which is registered last.
      unregisterMBean();
      // Config, runtime datasource and MBean name are all updated so the three agree on the new
      // name.
      this.m_managedDataSourceConfig.setName(dataSourceName);
      this.m_managedDataSource.setDataSourceName(dataSourceName);
      this.setName(dataSourceName);
      setBaseObjectName();
      registerMBean();
    } catch (DataSourceConfigException dsce) {
      throw new MBeanException(dsce);
    } catch (DataSourceException dse) {
      throw new MBeanException(dse);      
    } catch (UnSupportedMBeanOperationException use) {
      throw new MBeanException(use);      
    }
  }

  // jndiName
  public String getjndiName() {
    return this.m_managedDataSourceConfig.getJndiName();
  }

  // ---------------- login panel
  // user
  public String getuser() {
    return this.m_managedDataSourceConfig.getUser();
  }

  /**
   * The config is written before the runtime datasource. If the second call throws, the config
   * keeps the new value, and the exception is wrapped.
   */
  public synchronized void setuser(String user) throws MBeanException {
    try {
      m_managedDataSourceConfig.setUser(user);
      m_managedDataSource.setUser(user);
    } catch (Exception e) {
      throw new MBeanException(e);
    }
  }

  // password
  public String getpassword() {
    return this.m_managedDataSourceConfig.getPassword();
  }

  public synchronized void setpassword(String password) throws MBeanException {
    try {
      m_managedDataSourceConfig.setPassword(password);
      m_managedDataSource.setPassword(password);
    } catch (Exception e) {
      throw new MBeanException(e);
    }
  }

  // timeout
  public int getloginTimeout() throws MBeanException {
    try {
      // Read from the runtime datasource, while the setter writes to both config and runtime.
      return m_managedDataSource.getLoginTimeout();
    } catch (Exception e) {
      throw new MBeanException(e);
    }
  }

  public synchronized void setloginTimeout(Integer loginTimeout) 
    throws MBeanException {
    try {
      m_managedDataSourceConfig.setLoginTimeout(loginTimeout);
      m_managedDataSource.setLoginTimeout(loginTimeout);
    } catch (Exception e) {
      throw new MBeanException(e);
    }
  }
  
  // manageLocalTransactions
  public boolean getmanageLocalTransactions() {
    // Read from the runtime datasource, not from the config.
    return m_managedDataSource.getManageLocalTransactions();
  }

  /**
   * No wrapping here: anything thrown by either setter reaches the caller as is.
   */
  public synchronized void setmanageLocalTransactions(Boolean manageLocalTransactions) {
    m_managedDataSourceConfig.setManageLocalTransactions(manageLocalTransactions);
    m_managedDataSource.setManageLocalTransactions(manageLocalTransactions);
  }

  // manageSqlObjectsValues
  public String[] getmanageSqlObjectsValues() {
    // These are the values offered for manageSqlObjects; the setter does not check against them.
    String[] values = new String[]{"basic", "all", "minimal"};
    return values;
  }

  // manageSqlObjects
  public String getmanageSqlObjects() {
    return m_managedDataSource.getManageSqlObjects();
  }

  public synchronized void setmanageSqlObjects(String manageSqlObjects) 
    throws MBeanException {
    try {
      // Same order as the other setters: config first, then the runtime datasource.
      m_managedDataSourceConfig.setManageSqlObjects(manageSqlObjects);
      m_managedDataSource.setManageSqlObjects(manageSqlObjects);
    } catch (Exception e) {
      throw new MBeanException(e);
    }
  }

  //-------------------------------------------------------------------------
  //-------------------------------------------------------------------------

  public ManagedJDBCDataSourceCallBack getCallBack() {
    return m_callBack;
  }
  
  public String getConnectionPoolName() {
    return m_connectionPoolName;
  }

  public DMSJDBCConnectionPoolStats getDmsConnectionPoolStats() {
    // Reaches the pool through the managed connection factory each time, so it reflects the
    // current pool.
    return (this.m_managedDataSource.
            getManagedConnectionFactory().
            getDataSourceConnectionPool().getDMSStats());
  }
  
  public ManagedDataSource getManagedDataSource() {
    return m_managedDataSource;
  }

  public boolean getstatisticsProvider() {
    // Evaluated on each call, independent of whether the stats attribute was added at
    // construction.
    if (DMSUtils.isDMSActive()) {
      return true;
    }
    return false;
  }
  
  public Stats getstats() {
    // A new stats object is built on each call and reads through this MBean.
    return new JDBCStatsImpl(this);
  }

}
