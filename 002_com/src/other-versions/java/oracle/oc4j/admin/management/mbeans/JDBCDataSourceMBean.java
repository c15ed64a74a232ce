/*
 * Management interface exposing a data source's driver name as String and ObjectName.
 */
package oracle.oc4j.admin.management.mbeans;

import javax.management.ObjectName;

public interface JDBCDataSourceMBean extends J2EEResource
{
   public String getjdbcDriver( );
   public ObjectName getJdbcDriver( );
}
