package oracle.oc4j.sql.mbean;

import oracle.oc4j.admin.management.callbackinterfaces.J2EEApplicationCallBackIf;
import oracle.oc4j.sql.DataSourceConnectionPool;

/**
 * The callback used by the {@link ConnectionPoolJDBCResource} to get information.
 * 
 */
public class ConnectionPoolJDBCResourceCallBackImpl implements ConnectionPoolJDBCResourceCallBack
{
  /**
   * The callback interface.
   */
  private J2EEApplicationCallBackIf  m_appCallBack;  
  /**
   * The connection pool.
   */
  private DataSourceConnectionPool   m_connectionPool;
  
  /**
   * Construct the callback.
   * 
   * @param appCallBack  - the J2EE application call back.
   * @param connectionPool - the connection pool.
   * @exception IllegalArgumentException if a parameter is null.
   */
  public
  ConnectionPoolJDBCResourceCallBackImpl( J2EEApplicationCallBackIf appCallBack, DataSourceConnectionPool connectionPool )
    throws IllegalArgumentException
  {
    // Both arguments are checked at construction, so the getters of this class never return null.
    if( appCallBack == null )
      throw new IllegalArgumentException( "The application callback cannot be null." );
    
    m_appCallBack = appCallBack;
    
    // An exception here means the instance never escapes, so the earlier assignment of
    // m_appCallBack is not observable.
    if( connectionPool == null )
      throw new IllegalArgumentException( "The connection pool cannot be null." );
    
    m_connectionPool = connectionPool;
  }

  /* (non-Javadoc)
   * @see oracle.oc4j.sql.mbean.ConnectionPoolJDBCResourceCallBack#getJ2EEApplicationCallBackIf()
   */
  public J2EEApplicationCallBackIf
  getJ2EEApplicationCallBackIf()
  {
    return m_appCallBack;
  }

  public DataSourceConnectionPool
  getConnectionPool()
  {
    return m_connectionPool;
  }
}
