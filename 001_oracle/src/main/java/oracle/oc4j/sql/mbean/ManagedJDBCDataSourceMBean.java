package oracle.oc4j.sql.mbean;

import javax.management.MBeanException;
import javax.management.j2ee.statistics.Stats;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;
import oracle.oc4j.admin.management.mbeans.JDBCDataSourceMBean;
import oracle.oc4j.sql.DataSourceException;

/**
 * <p>The <code>ManagedJDBCDataSourceMBean</code> interface represents a 
 * managed JDBC datasource.</p>
 *
 * @see oracle.oc4j.admin.management.mbeans.JDBCDataSourceMBean 
 * @see oracle.oc4j.admin.management.mbeans.JDBCDataSource 
 */
public interface ManagedJDBCDataSourceMBean 
  extends JDBCDataSourceMBean {

  // -------------------- PROPERTIES PANEL  

  String gettransactionLevel(); 
  /**
   * Lists the legal values for the transaction level, "local" and "global".
   */
  String[] getvalidTransactionLevels();
  /**
   * True only while DMS is active.
   */
  boolean getstatisticsProvider();

  /**
   * <p> Gets the JSR77 statistics of this datasource.</p>
   *
   * @return a Stats object for this StatisticsProvider
   */
  Stats getstats();

  /**
   * Present on every implementation, though described in the MBeanInfo only for ICC pools.
   */
  boolean getactiveSQLTrace();

  void activateSQLTrace();

  void deactivateSQLTrace();

  // -------------------- CONFIGURATION PANEL

  String getjdbcDriver() throws JMXException; 

  void copyDataSource(String newDataSourceName, String jndiLocation)
    throws MBeanException;

  /** 
   * Removes a datasource definition from the list of datasources associated 
   * with the parent application. 
   *
   * @exception DataSourceException This exception is thrown if the
   * datasource cannot be removed.
   * @exception MBeanException This wraps any internal exception 
   * that may occur during normal operation.
   */
  void removeDataSource()
    throws DataSourceException, MBeanException;

  /**
   * Uses the default credentials and reports failure as returned text, not as an exception.
   */
  public String testConnection(String sqlQuery);

  /**
   * Passing null for both user and password selects the default credentials.
   */
  public String testConnection(String sqlQuery, String user, String password);

  // dataSourceName
  public String getdataSourceName();
  /**
   * Renaming re-registers the MBean under an object name derived from the new name.
   */
  public void setdataSourceName(String value) throws MBeanException;

  // jndiName
  public String getjndiName();  
  
  // ---------------- PERSISTENCE PROPERTY ACTIONS

  // User
  public String getuser();
  public void setuser(String user) throws MBeanException;

  // Password
  public String getpassword();
  public void setpassword(String password) throws MBeanException;

  // LoginTimeout
  public int getloginTimeout() throws MBeanException;
  public void setloginTimeout(Integer loginTimeout)  throws MBeanException;

  // manageLocalTransactions
  public boolean getmanageLocalTransactions();
  public void setmanageLocalTransactions(Boolean manageLocalTransactions);

  // ManageSqlObjects
  public String[] getmanageSqlObjectsValues();
  public String getmanageSqlObjects();
  /**
   * The expected values are those returned by getmanageSqlObjectsValues.
   */
  public void setmanageSqlObjects(String manageSqlObjects) throws MBeanException;
  
  public ManagedJDBCDataSourceCallBack getCallBack();

  public String getConnectionPoolName();
}
