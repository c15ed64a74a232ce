package oracle.oc4j.sql.mbean;

import oracle.oc4j.admin.management.callbackinterfaces.J2EEApplicationCallBackIf;
import oracle.oc4j.sql.ManagedDataSource;
import oracle.oc4j.sql.config.ManagedDataSourceConfig;

/**
 * <p>The <code>ManagedJDBCDataSourceCallBackImpl</code> is the concrete 
 * implementation of the <code>ManagedJDBCDataSourceCallBack</code>
 * interface used by a <code>ManagedJDBCDataSource</code> JDBC DataSource MBean. 
 *
 * @see oracle.oc4j.sql.mbean.JDBCDataSourceCallBackImpl 
 * @see oracle.oc4j.admin.management.mbeans.JDBCDataSource 
 * @see oracle.oc4j.sql.mbean.ManagedJDBCDataSource
 */
public class ManagedJDBCDataSourceCallBackImpl 
extends JDBCDataSourceCallBackImpl 
implements ManagedJDBCDataSourceCallBack {
  
  // Members
  private ManagedDataSource m_managedDataSource;
  private ManagedDataSourceConfig m_managedDataSourceConfig;

  /**
   * <p>Creates a call back that holds the given managed datasource and
   * its configuration.</p>
   *
   * @param managedDataSource -Concrete implementation of the 
   * <code>oracle.oc4j.sql.ManagedDataSource</code>
   * @param managedDataSourceConfig -Concrete implementation of the 
   * <code>oracle.oc4j.sql.config.ManagedDataSourceConfig</code>
   * @param j2eeApplicationCallBack - Concrete implementation of the 
   * <code>J2EEApplicationCallBackIf</code> interface.
   *
   * @exception IllegalArgumentException - thrown if the managedDataSource
   * or the managedDataSourceConfig arguments are null.
   *
   * @see oracle.oc4j.admin.management.callbackinterfaces.J2EEApplicationCallBackIf
   * @see oracle.oc4j.sql.ManagedDataSource
   * @see oracle.oc4j.sql.config.ManagedDataSourceConfig 
   */
  public ManagedJDBCDataSourceCallBackImpl (ManagedDataSource managedDataSource, 
                                            ManagedDataSourceConfig managedDataSourceConfig, 
                                            J2EEApplicationCallBackIf j2eeApplicationCallBack) 
    throws IllegalArgumentException {
    
    // Java requires the super call first, so the application call back is passed on before the
    // arguments below are checked.
    super(j2eeApplicationCallBack);

    // Both checks make the getters below never return null, which validateCallBack in
    // ManagedJDBCDataSource relies on.
    if (managedDataSource == null) {
      String msg = oracle.j2ee.datasource.DataSourceMessages.severeManagedJDBCDataSourceCallBackImplManagedDataSourceNull();
      throw new IllegalArgumentException(msg);
    }

    this.m_managedDataSource = managedDataSource;

    if (managedDataSourceConfig == null) {
      String msg = oracle.j2ee.datasource.DataSourceMessages.severeManagedJDBCDataSourceCallBackImplManagedDataSourceConfigNull();
      throw new IllegalArgumentException(msg);
    }

    this.m_managedDataSourceConfig = managedDataSourceConfig;
  }

  /**
   * Returns the same instance given to the constructor; nothing here replaces it afterwards.
   */
  public ManagedDataSource getManagedDataSource() {
    return m_managedDataSource;
  }

  public ManagedDataSourceConfig getManagedDataSourceConfig() {
    return m_managedDataSourceConfig;
  }
}
