/*
 * Declares read-only access to three objects kept together for a JDBC driver management bean: an
 * application callback, a data source connection factory and its connection pool.
 */
package oracle.oc4j.sql.mbean;

import oracle.oc4j.admin.management.callbackinterfaces.J2EEApplicationCallBackIf;
import oracle.oc4j.sql.DataSourceConnectionFactory;
import oracle.oc4j.sql.DataSourceConnectionPool;

public interface ConnectionFactoryJDBCDriverCallBack {
	public J2EEApplicationCallBackIf getJ2EEApplicationCallBackIf();
	public DataSourceConnectionFactory getConnectionFactory();
	public DataSourceConnectionPool getDataSourceConnectionPool();
}
