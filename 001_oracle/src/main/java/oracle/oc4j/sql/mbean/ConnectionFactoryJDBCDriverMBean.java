/*
 * Names a JDBC driver bean type that adds no members of its own.
 */
package oracle.oc4j.sql.mbean;

import oracle.oc4j.admin.management.mbeans.JDBCDriverMBean;

public interface ConnectionFactoryJDBCDriverMBean extends JDBCDriverMBean {

}
