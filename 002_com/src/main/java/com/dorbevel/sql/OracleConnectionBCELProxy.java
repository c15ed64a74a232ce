package com.dorbevel.sql;

import com.dorbevel.server.Flag;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;

import oracle.jdbc.internal.OracleConnection;
import oracle.jdbc.pool.OraclePooledConnection;

/**
 * Proxy for OrionCMTConnection and Oracle connections that reports itself as the logical
 * connection and passes statement-cache and batching calls to the target when the target
 * implements StatementCache. Otherwise getters return null or false and setters do nothing.
 */
public class OracleConnectionBCELProxy extends ConnectionBCELProxy implements StatementCache {
  /**
   * These Class fields are filled lazily by classForName and reused afterwards; the
   * null-check-then-assign pattern below keeps each lookup to one.
   */
  static Class orionCMTConnectionClass;
  static Class oracleConnectionBCELProxyClass;
  static Class oracleConnectionClass;
  static Class connectionClass;
  static Class connectionBCELProxyClass;
  static Class callableStatementClass;
  static Class callableStatementBCELProxyClass;
  static Class preparedStatementClass;
  static Class oraclePreparedStatementBCELProxyClass;
  static Class statementClass;
  static Class statementBCELProxyClass;
  static Class resultSetClass;
  static Class resultSetBCELProxyClass;

  protected OracleConnectionBCELProxy(Object target, SQLBCELProxy parent) {
    super(target, parent);
  }

  static {
    // OrionCMTConnection and OracleConnection both map to this class. PreparedStatement maps to
    // the Oracle statement proxy, so statements handed back through these proxies carry sendBatch
    // and setExecuteBatch.
    SQLBCELProxyBuilder.addProxySuperClass(
      orionCMTConnectionClass == null ? (orionCMTConnectionClass = classForName("com.dorbevel.sql.OrionCMTConnection")) : orionCMTConnectionClass,
      oracleConnectionBCELProxyClass == null ? (oracleConnectionBCELProxyClass = classForName("com.dorbevel.sql.OracleConnectionBCELProxy")) : oracleConnectionBCELProxyClass
    );

    SQLBCELProxyBuilder.addProxySuperClass(
      oracleConnectionClass == null ? (oracleConnectionClass = classForName("oracle.jdbc.internal.OracleConnection")) : oracleConnectionClass,
      oracleConnectionBCELProxyClass == null ? (oracleConnectionBCELProxyClass = classForName("com.dorbevel.sql.OracleConnectionBCELProxy")) : oracleConnectionBCELProxyClass
    );

    SQLBCELProxyBuilder.addProxySuperClass(
      connectionClass == null ? (connectionClass = classForName("java.sql.Connection")) : connectionClass,
      connectionBCELProxyClass == null ? (connectionBCELProxyClass = classForName("com.dorbevel.sql.ConnectionBCELProxy")) : connectionBCELProxyClass
    );

    SQLBCELProxyBuilder.addProxySuperClass(
      callableStatementClass == null ? (callableStatementClass = classForName("java.sql.CallableStatement")) : callableStatementClass,
      callableStatementBCELProxyClass == null ? (callableStatementBCELProxyClass = classForName("com.dorbevel.sql.CallableStatementBCELProxy")) : callableStatementBCELProxyClass
    );

    SQLBCELProxyBuilder.addProxySuperClass(
      preparedStatementClass == null ? (preparedStatementClass = classForName("java.sql.PreparedStatement")) : preparedStatementClass,
      oraclePreparedStatementBCELProxyClass == null ? (oraclePreparedStatementBCELProxyClass = classForName("com.dorbevel.sql.OraclePreparedStatementBCELProxy")) : oraclePreparedStatementBCELProxyClass
    );

    SQLBCELProxyBuilder.addProxySuperClass(
      statementClass == null ? (statementClass = classForName("java.sql.Statement")) : statementClass,
      statementBCELProxyClass == null ? (statementBCELProxyClass = classForName("com.dorbevel.sql.StatementBCELProxy")) : statementBCELProxyClass
    );

    SQLBCELProxyBuilder.addProxySuperClass(
      resultSetClass == null ? (resultSetClass = classForName("java.sql.ResultSet")) : resultSetClass,
      resultSetBCELProxyClass == null ? (resultSetBCELProxyClass = classForName("com.dorbevel.sql.ResultSetBCELProxy")) : resultSetBCELProxyClass
    );
  }

  /**
   * Handles SQLException by handling OrionCMTConnection target specifics for
   * notifying the pooled datasource of fatal error
   * else super will handle the notification of the ConnectionManager
   *
   * @param sqle the SQLException to inspect
   * @throws SQLException always rethrows the given exception
   */
  protected void handleSQLException(SQLException sqle) throws SQLException
  {
    // Only a top-level proxy around an OrionCMTConnection checks for fatal errors itself. Every
    // other case leaves the notification to the superclass.
    if( m_parent == null && m_target instanceof OrionCMTConnection )
    {
      OrionCMTConnection ods = (OrionCMTConnection) m_target;
      OrionPooledDataSource source = ods.source;
      boolean cleanConn = false;
      // If the physical connection cannot even be checked, the error is treated as fatal.
      try {
        // is this a oracle fatal error
        cleanConn = DbUtil.oracleFatalError(sqle,ods.getPhysicalConnection(false));
      } catch (SQLException inner) {
        // caught SQLException while checking the physical connection
        cleanConn = true;
      }

      if ( cleanConn )
      {
        // clean all available connections
        try {
          // Failures while cleaning are swallowed, so the caller always receives the original
          // exception.
          source.cleanAvailableConnections();
        } catch (Exception e) {
        }
      }
    }
    else {
      // call super method to notify connection manager
      super.handleSQLException(sqle);
    }

    // throw the SQLException
    throw sqle;
  }

  public boolean getUsingXAFlag() {
    try {
      if (m_target instanceof OrionCMTConnection)
        return ((OrionCMTConnection) m_target).getUsingXAFlag();
      else {
        // This fallback calls the same-named method on the target by reflection. A missing method
        // or any other failure gives false.
        return (Boolean) m_target.getClass().getMethod("getUsingXAFlag").invoke(m_target);
      }
    } catch(Exception e) {
       return false;
    }
  }

  public Connection _getPC() {
  	// Each accessor passes its own name, so the reflective fallback calls the matching no-argument
  	// method on a target that is not an OrionCMTConnection.
  	return getPhysicalConnection("_getPC");
  }

  public OracleConnection getPhysicalConnection() {
  	return (OracleConnection) getPhysicalConnection("getPhysicalConnection");
  }

  public OracleConnection physicalConnectionWithin() {
  	return (OracleConnection) getPhysicalConnection("physicalConnectionWithin");
  }

  public oracle.jdbc.OracleConnection unwrap() {
  	return (oracle.jdbc.OracleConnection) getPhysicalConnection("unwrap");
  }

  /**
   * The arguments are ignored; this proxy is itself the logical connection.
   */
  public Connection getLogicalConnection(OraclePooledConnection pc, boolean autoCommit) throws SQLException {
  	return this;
  }

  public boolean isLogicalConnection() {
  	return true;
  }

  /**
   * The wrapper is discarded, and getWrapper always returns the physical connection instead.
   */
  public void setWrapper(oracle.jdbc.OracleConnection wrapper) {
  }

  public oracle.jdbc.OracleConnection getWrapper() {
  	return unwrap();
  }



  /**
   * Returns Proxy object around given Oracle Connection for tracking and class
   * synchronization.
   * <p>
   * Creates a OracleConnectionBCELProxy object
   *
   * @param conn The OrionCMTConnection to create proxy around.
   * @param bcelClassLoader A BCELProxyClassLoader to create class for proxy builder with.
   */
  public static OracleConnection getConnectionBCELProxy(OrionCMTConnection conn, BCELProxyClassLoader bcelClassLoader)
      throws SQLException {
    // The connection is wrapped in a proxy of the OrionCMTConnection class that has no parent, so
    // its SQL errors go through the fatal-error path above.
    return (OracleConnection)SQLBCELProxy.getSQLBCELProxy(
      orionCMTConnectionClass == null ? (orionCMTConnectionClass = classForName("com.dorbevel.sql.OrionCMTConnection")) : orionCMTConnectionClass,
      new SQLBCELProxyBuilder(conn, null),
      bcelClassLoader
    );
  }

  public PreparedStatement getCustomStatement(Flag newStatementFlag, String sql, int batchSize, boolean isJDBCCacheable) throws SQLException 
  {
      PreparedStatement stmt = null;
      boolean alreadyHandled = true;

      try
      {
          stmt = getCustomStatement(newStatementFlag,sql);
          alreadyHandled = false;
          // A batchSize of 1 or less leaves the statement and the connection flags untouched.
          if(batchSize > 1)
          {
            // only configure batching on a statement that was not taken from the cache
            if (!newStatementFlag.get())
            {
              ((OracleCacheableStatement)stmt).setExecuteBatch(batchSize);
              ((CacheableStatement)stmt).setDelayUntilCommit(isJDBCCacheable);
            }

            setHasBatch(true);
            // This only keeps or clears the connection's delay flag; it never turns it on.
            setDelayUntilCommit(isJDBCCacheable ? getDelayUntilCommit() : false);
          }
      }
      catch (SQLException failed)
      {
          if (!alreadyHandled)
            handleSQLException(failed);
          throw failed;
      }
      catch (ClassCastException cce)
      {
          // A statement that is not an Oracle cacheable statement is reported as an SQLException
          // rather than a ClassCastException.
          throw new SQLException("Not an OracleConnection");
      }

      return stmt;
  }

  /**
   * Execute all registered custom statements that have been batched.  Driver
   * dependant.  Registered custom statements are obtained using the
   * <code>getCustomStatements()</code> function.
   */
  public void sendBatchStatements() throws SQLException
  {		
    try 
    {
      Map customStatements = getCustomStatements();
      if(customStatements != null && getHasBatch())
      {
        // The flag is cleared first and set again for each delayed batch that is skipped.
        // Afterwards it is true only while a batch waiting for commit is still unsent.
        setHasBatch(false);

        for (Iterator i = customStatements.values().iterator(); i.hasNext();)
        {		
          OracleCacheableStatement stmt = (OracleCacheableStatement) i.next();
          if (stmt.isBatch())
          {
            if (stmt.getDelayUntilCommit())
              setHasBatch(true);
            else
            {
              stmt.sendBatch();
            }
          }
        }
      }
    } 
    catch (SQLException se)
    {
      // Errors are printed and rethrown. A failing sendBatch stops the loop, so later
      // statements keep their rows and the flag stays as it was when the failure happened.
      System.err.println("Error executing batch: " + se);
      throw se;
    }
  }

  /**
   * Returns the statement from the target connection's statement cache,
   * wrapped in a proxy.
   *
   * @param newStatementFlag flag reporting whether the statement was already cached
   * @param sql       the SQL of the statement
   * @return          proxy around the cached statement
   */
  public java.sql.PreparedStatement getCustomStatement(Flag newStatementFlag,String sql) throws SQLException
  {
    try {
         if (m_target instanceof StatementCache)
         {
           StatementCache conn = (StatementCache)m_target;
           java.sql.PreparedStatement ps = conn.getCustomStatement(newStatementFlag,sql);
           // The cached statement is returned wrapped in a proxy, not as the target's own object.
           return (PreparedStatement) getProxyForReturnedObject(ps);
         }
         else {
           throw(new SQLException("Connection can not cache statements."));
         }
    } catch (SQLException sqle) {
      handleSQLException(sqle);
      throw sqle;
    }
  }

  /**
   * Returns the entire collection of cached custom statements
   */
  public Map getCustomStatements()
  {
    // A null result tells sendBatchStatements that there is nothing to flush.
    if (m_target instanceof StatementCache)
    {
      StatementCache conn = (StatementCache)m_target;
      return conn.getCustomStatements();
    }
    return null;
  }


  /**
   * Implementations of this method keep track of wether contains custom
   * statements that have batch related data that needs to be flushed.
   */
  public boolean getHasBatch()
  {
    if (m_target instanceof StatementCache)
    {
      StatementCache conn = (StatementCache)m_target;
      return conn.getHasBatch(); 
    }
    return false;
  }
 
  /**
   * Allows state of batch for this connection to be defined.
   */
  public void setHasBatch(boolean set)
  {
    if (m_target instanceof StatementCache)
    {
      StatementCache conn = (StatementCache)m_target;
      conn.setHasBatch(set);
    }
  }

  /**
   * Implementations of this method keep track of wether custom statements
   * should delay commit to the database until the run time commit occurs.
   */
  public boolean getDelayUntilCommit()
  {
    if (m_target instanceof StatementCache)
    {
      StatementCache conn = (StatementCache)m_target;
      return conn.getDelayUntilCommit();
    }
    return false;
  }

  /**
   * Allows state of commit delay for this connection to be defined.
   */
  public void setDelayUntilCommit(boolean set)
  {
    if (m_target instanceof StatementCache)
    {
      StatementCache conn = (StatementCache)m_target;
      conn.setDelayUntilCommit(set);
    }
  }

  public void flushStatements()
  {
    if (m_target instanceof StatementCache)
    {
      StatementCache conn = (StatementCache)m_target;
      conn.flushStatements();
    }
  }

  /**
   * Any failure, including a target without the named method, yields null rather than an
   * exception.
   */
  private Connection getPhysicalConnection(String methodName) {
    try {
      if(m_target instanceof OrionCMTConnection)
        return ((OrionCMTConnection) m_target).getPhysicalConn();
      else
        return (Connection) m_target.getClass().getMethod(methodName).invoke(m_target);
    } catch(Exception e) {
      return null;
    }
  }

   static Class classForName(String className)
   {
     try {
       return Class.forName(className);
     } catch (ClassNotFoundException cnfe) {
       // When this is called from the static initializer, a missing class makes loading this class
       // fail.
       throw new NoClassDefFoundError(cnfe.getMessage());
     }
   }

}
