package oracle.oc4j.sql.mbean;

import oracle.oc4j.admin.management.callbackinterfaces.J2EEApplicationCallBackIf;
import oracle.oc4j.sql.DataSourceConnectionPool;

/**
 * The callback used by the {@link ConnectionPoolJDBCResource} to get information.
 * 
 */
public interface ConnectionPoolJDBCResourceCallBack
{
  /**
   * Returns the J2EE application callback.
   * 
   * @return the callback.
   */
  public J2EEApplicationCallBackIf
  getJ2EEApplicationCallBackIf();

  /**
   * Return the connection pool.
   * 
   * @return the connection pool.
   */
  public DataSourceConnectionPool
  getConnectionPool();

}
