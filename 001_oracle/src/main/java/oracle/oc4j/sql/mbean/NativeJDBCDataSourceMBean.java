package oracle.oc4j.sql.mbean;

import oracle.oc4j.admin.management.mbeans.JDBCDataSourceMBean;

/**
 * This interface defines all public methods of a native JDBCDataSourceMBean.
 *
 */
public interface NativeJDBCDataSourceMBean extends JDBCDataSourceMBean
{
 
}
