package oracle.oc4j.sql.mbean;

import oracle.oc4j.admin.management.mbeans.JDBCResourceMBean;

/**
 * The MBean interface corresponding to a connection pool in a JDBC resource provider in the deployment descriptor.
 */
public interface ConnectionPoolJDBCResourceMBean extends JDBCResourceMBean
{
}
