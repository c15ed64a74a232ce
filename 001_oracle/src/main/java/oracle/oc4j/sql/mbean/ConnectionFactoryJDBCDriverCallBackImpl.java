/*
 * Stores the three objects given to the constructor in private fields and returns each one
 * unchanged from its getter, with no setters to replace them afterwards.
 */
package oracle.oc4j.sql.mbean;

import oracle.oc4j.admin.management.callbackinterfaces.J2EEApplicationCallBackIf;
import oracle.oc4j.sql.DataSourceConnectionFactory;
import oracle.oc4j.sql.DataSourceConnectionPool;

public class ConnectionFactoryJDBCDriverCallBackImpl implements
		ConnectionFactoryJDBCDriverCallBack {

	/**
	 * The null starting values never remain, because the constructor either sets all three fields
	 * or throws, so a built instance never returns null.
	 */
	private J2EEApplicationCallBackIf m_j2eeApplicationCallBackIf = null;
	private DataSourceConnectionFactory m_connectionFactory = null;
	private DataSourceConnectionPool m_dataSourceConnectionPool = null;
	
	public ConnectionFactoryJDBCDriverCallBackImpl(
			J2EEApplicationCallBackIf j2eeApplicationCallBackIf
			, DataSourceConnectionFactory connectionFactory
			, DataSourceConnectionPool dataSourceConnectionPool) {
		super();
		// The arguments are checked in order, so when several are null the exception names the
		// first, the application callback, and the constructor never returns.
		if (j2eeApplicationCallBackIf == null){
			throw new IllegalArgumentException("The j2ee application callback cannot be null");
		}
		this.m_j2eeApplicationCallBackIf = j2eeApplicationCallBackIf;
		
		if (connectionFactory == null){
			throw new IllegalArgumentException("The connection factory cannot be null.");
		}
		this.m_connectionFactory = connectionFactory;
		
		if (dataSourceConnectionPool == null){
			throw new IllegalArgumentException("The data source connection pool cannot be null.");
		}
		this.m_dataSourceConnectionPool = dataSourceConnectionPool;
	}

	public J2EEApplicationCallBackIf getJ2EEApplicationCallBackIf(){
		return m_j2eeApplicationCallBackIf;
	}

	public DataSourceConnectionFactory getConnectionFactory(){
		return m_connectionFactory;
	}

	public DataSourceConnectionPool getDataSourceConnectionPool() {
		return m_dataSourceConnectionPool;
	}
}
