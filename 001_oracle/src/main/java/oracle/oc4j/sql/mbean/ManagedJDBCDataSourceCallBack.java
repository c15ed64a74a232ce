package oracle.oc4j.sql.mbean;

import oracle.oc4j.admin.management.callbackinterfaces.JDBCDataSourceCallBack;
import oracle.oc4j.sql.ManagedDataSource;
import oracle.oc4j.sql.config.ManagedDataSourceConfig;

/**
 * <p>The <code>ManagedJDBCDataSourceCallBack</code> is a specialized
 * interface that extends the <code>JDBCDataSourceCallBack</code>
 * interface in order to provide call backs to the application in the
 * runtime for a <code>ManagedJDBCDataSource</code> JDBC DataSource MBean. 
 *
 * @see JDBCDataSourceCallBack
 * @see ManagedJDBCDataSourceCallBackImpl
 * @see oracle.oc4j.admin.management.mbeans.JDBCDataSource 
 * @see oracle.oc4j.sql.mbean.ManagedJDBCDataSource
 */
public interface ManagedJDBCDataSourceCallBack
  extends JDBCDataSourceCallBack {

  /**  
   * Returns the internal implementation of a <code>ManagedDataSource</code>
   *
   * @return <code>ManagedDataSource</code> implementation.
   *
   * @see oracle.oc4j.sql.ManagedDataSource
   */
  public ManagedDataSource getManagedDataSource();

  /**  
   * Returns the internal implementation of a <code>ManagedDataSourceConfig</code>
   *
   * @return <code>ManagedDataSourceConfig</code> implementation.
   *
   * @see oracle.oc4j.sql.config.ManagedDataSourceConfig
   */
  public ManagedDataSourceConfig getManagedDataSourceConfig();
}
