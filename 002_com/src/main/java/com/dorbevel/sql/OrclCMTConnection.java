/*
 * Wraps a JDBC connection so that Oracle-specific connection calls can be made on it. Nearly every
 * Oracle method fetches the physical connection from the superclass, casts it to the Oracle
 * driver's connection class and forwards the call. Failures take one of three shapes, chosen by
 * the method signature: methods that throw pass an SQLException through handleSQLException and
 * rethrow it, and turn a failed cast into a new SQLException; getters without a throws clause
 * return -1, false or null; void setters without a throws clause ignore both failures. Standard
 * statement factories call intercept first, create the statement on the wrapped connection field
 * and wrap it in an Orcl statement class that holds this object.
 */
package com.dorbevel.sql;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import oracle.jdbc.OracleOCIFailover;
import oracle.jdbc.internal.OracleConnection;
import oracle.sql.BfileDBAccess;
import oracle.sql.BlobDBAccess;
import oracle.sql.ClobDBAccess;

/**
 * Implements the driver's internal OracleConnection interface purely by delegation, but casts to
 * the driver's oracle.jdbc.driver.OracleConnection class when forwarding. It reports itself as a
 * logical connection and exposes the underlying physical one through _getPC.
 */
public class OrclCMTConnection extends FilterConnection implements OracleConnection
{
  public OrclCMTConnection (Connection conn)
  {
    // The connection field used by the statement factories, getUsingXAFlag and toString is
    // inherited from the superclass, not declared here.
    super (conn);
  }

  public void archive (int arcscope, int numofarcfiletodisk, String ar)
               throws SQLException
  {
    try {
        // The physical connection is fetched again on every call rather than cached, so each call
        // uses whatever the superclass returns at that moment.
        Connection pc = super.getPhysicalConnection ();
        ((oracle.jdbc.driver.OracleConnection) pc).archive (arcscope, numofarcfiletodisk, ar);
    } catch (SQLException e) {
          // The exception goes to the superclass hook first and is then rethrown unchanged, so the
          // caller still sees the original driver error.
          super.handleSQLException (e);
          throw e;
    } catch (ClassCastException cce) {
          // The cast failure becomes a plain SQLException with a fixed message; the
          // ClassCastException is not attached as its cause.
          throw new SQLException ("Not an OracleConnection");
    }
  }

  public boolean getAutoClose()
                      throws SQLException
  {
    try {
        Connection pc = super.getPhysicalConnection ();
        return ((oracle.jdbc.driver.OracleConnection) pc).getAutoClose ();
    } catch (SQLException e) {
          super.handleSQLException (e);
          throw e;
    } catch (ClassCastException cce) {
          throw new SQLException ("Not an OracleConnection");
    }
  }

  /**
   * Has no throws clause, so both a failed lookup and a failed cast come back as -1;
   * handleSQLException is not called on this path.
   */
  public int getDefaultExecuteBatch()
  {
    try {
        Connection pc = super.getPhysicalConnection ();
        return ((oracle.jdbc.driver.OracleConnection) pc).getDefaultExecuteBatch ();
    } catch (SQLException e) {
          // Callers should read -1 as "value not available" rather than as a batch size.
          return -1;
    } catch (ClassCastException cce) {
          return -1;
    }
  }

  public int getDefaultRowPrefetch()
  {
    try {
        Connection pc = super.getPhysicalConnection ();
        return ((oracle.jdbc.driver.OracleConnection) pc).getDefaultRowPrefetch ();
    } catch (SQLException e) {
          return -1;
    } catch (ClassCastException cce) {
          return -1;
    }
  }

  /**
   * Returns null on either failure, so a caller sees the same result as a null descriptor from the
   * driver.
   */
  public Object getDescriptor (String nullTerminatedSqlName)
  {
    try {
        Connection pc = super.getPhysicalConnection ();
        return ((oracle.jdbc.driver.OracleConnection) pc).getDescriptor (nullTerminatedSqlName);
    } catch (SQLException e) {
          return null;
    } catch (ClassCastException cce) {
          return null;
    }
  }

  /**
   * A failure reads as false, the same as the driver reporting synonyms switched off.
   */
  public boolean getIncludeSynonyms()
  {
    try {
        Connection pc = super.getPhysicalConnection ();
        return ((oracle.jdbc.driver.OracleConnection) pc).getIncludeSynonyms ();
    } catch (SQLException e) {
          return false;
    } catch (ClassCastException cce) {
          return false;
    }
  }

  /**
   * Same silent-failure getter shape: false on any failure.
   */
  public boolean getRestrictGetTables()
  {
    try {
        Connection pc = super.getPhysicalConnection ();
        return ((oracle.jdbc.driver.OracleConnection) pc).getRestrictGetTables ();
    } catch (SQLException e) {
          return false;
    } catch (ClassCastException cce) {
          return false;
    }
  }

  /**
   * Though declared to throw SQLException, this returns null on both failures and does not call
   * handleSQLException, so callers get no exception here.
   */
  public Object getJavaObject (String nullTerminatedSqlName)
                       throws SQLException
  {
    try {
         Connection pc = super.getPhysicalConnection ();
        return ((oracle.jdbc.driver.OracleConnection) pc).getJavaObject (nullTerminatedSqlName);
    } catch (SQLException e) {
          return null;
    } catch (ClassCastException cce) {
          return null;
    }
  }

  /**
   * False on failure, matching the other boolean getters without a throws clause.
   */
  public boolean getRemarksReporting()
  {
    try {
        Connection pc = super.getPhysicalConnection ();
        return ((oracle.jdbc.driver.OracleConnection) pc).getRemarksReporting ();
    } catch (SQLException e) {
          return false;
    } catch (ClassCastException cce) {
          return false;
    }
  }

  /**
   * Follows the throwing pattern: driver errors pass through handleSQLException and are rethrown;
   * a failed cast becomes "Not an OracleConnection".
   */
  public String getSQLType (Object pyClass)
                    throws SQLException
  {
    try {
        Connection pc = super.getPhysicalConnection ();
        return ((oracle.jdbc.driver.OracleConnection) pc).getSQLType (pyClass);
    } catch (SQLException e) {
          super.handleSQLException (e);
          throw e;
    } catch (ClassCastException cce) {
          throw new SQLException ("Not an OracleConnection");
    }
  }

  /**
   * Returns -1 on failure, the same value getDefaultExecuteBatch and getDefaultRowPrefetch use.
   */
  public int getStmtCacheSize()
  {
    try {
        Connection pc = super.getPhysicalConnection ();
        return ((oracle.jdbc.driver.OracleConnection) pc).getStmtCacheSize ();
    } catch (SQLException e) {
          return -1;
    } catch (ClassCastException cce) {
          return -1;
    }
  }

  /**
   * Throwing pattern, so a failure never produces a short value.
   */
  public short getStructAttrCsId()
                         throws SQLException
  {
    try {
        Connection pc = super.getPhysicalConnection ();
        return ((oracle.jdbc.driver.OracleConnection) pc).getStructAttrCsId ();
    } catch (SQLException e) {
          super.handleSQLException (e);
          throw e;
    } catch (ClassCastException cce) {
          throw new SQLException ("Not an OracleConnection");
    }
  }

  /**
   * Throwing pattern; the user name comes from the physical connection, not the wrapper.
   */
  public String getUserName()
                throws SQLException
  {
    try {
        Connection pc = super.getPhysicalConnection ();
        return ((oracle.jdbc.driver.OracleConnection) pc).getUserName ();
    } catch (SQLException e) {
          super.handleSQLException (e);
          throw e;
    } catch (ClassCastException cce) {
          throw new SQLException ("Not an OracleConnection");
    }
  }

  public boolean getUsingXAFlag()
  {
    // Reads the flag from the wrapped connection field cast to OrionCMTConnection, not from the
    // physical connection that setUsingXAFlag writes to. Nothing catches a failed cast here, so a
    // ClassCastException reaches the caller.
    return ((com.dorbevel.sql.OrionCMTConnection) connection).getUsingXAFlag ();
  }

  /**
   * False on either failure.
   */
  public boolean getXAErrorFlag()
  {
    try {
        Connection pc = super.getPhysicalConnection ();
        return ((oracle.jdbc.driver.OracleConnection) pc).getXAErrorFlag ();
    } catch (SQLException e) {
          return false;
    } catch (ClassCastException cce) {
          return false;
    }
  }

  /**
   * Returns -1 on both failures even though the signature allows throwing, and skips
   * handleSQLException; any other value comes straight from the driver's ping.
   */
  public int pingDatabase (int timeOutSeconds)
               throws SQLException
  {
    try {
        Connection pc = super.getPhysicalConnection ();
        return ((oracle.jdbc.driver.OracleConnection) pc).pingDatabase (timeOutSeconds);
    } catch (SQLException e) {
          return -1;
    } catch (ClassCastException cce) {
          return -1;
    }
  }

  /**
   * Throwing pattern; the name and object pair is stored on the physical connection, so it is
   * visible through any other wrapper over that same connection.
   */
  public void putDescriptor (String sqlName, Object pyClass)
                throws SQLException
  {
    try {
         Connection pc = super.getPhysicalConnection ();
        ((oracle.jdbc.driver.OracleConnection) pc).putDescriptor (sqlName, pyClass);
    } catch (SQLException e) {
          super.handleSQLException (e);
          throw e;
    } catch (ClassCastException cce) {
          throw new SQLException ("Not an OracleConnection");
    }
  }

  /**
   * Overload taking a Class; the String overload below passes a class name instead, with identical
   * error handling.
   */
  public void registerSQLType (String sqlName, Class pyClass)
                   throws SQLException
  {
    try {
        Connection pc = super.getPhysicalConnection ();
        ((oracle.jdbc.driver.OracleConnection) pc).registerSQLType (sqlName, pyClass);
    } catch (SQLException e) {
          super.handleSQLException (e);
          throw e;
    } catch (ClassCastException cce) {
          throw new SQLException ("Not an OracleConnection");
    }
  }

  /**
   * Same as the Class overload except that the mapping is given as a name string.
   */
  public void registerSQLType (String sqlName, String pyClass)
                   throws SQLException
  {
    try {
         Connection pc = super.getPhysicalConnection ();
        ((oracle.jdbc.driver.OracleConnection) pc).registerSQLType (sqlName, pyClass);
    } catch (SQLException e) {
          super.handleSQLException (e);
          throw e;
    } catch (ClassCastException cce) {
          throw new SQLException ("Not an OracleConnection");
    }
  }

  /**
   * Throwing pattern; the setting lands on the physical connection.
   */
  public void setAutoClose (boolean onOrOff)
                throws SQLException
  {
    try {
        Connection pc = super.getPhysicalConnection ();
        ((oracle.jdbc.driver.OracleConnection) pc).setAutoClose (onOrOff);
    } catch (SQLException e) {
          super.handleSQLException (e);
          throw e;
    } catch (ClassCastException cce) {
          throw new SQLException ("Not an OracleConnection");
    }
  }

  /**
   * Throwing pattern; the batch value is forwarded unchanged.
   */
  public void setDefaultExecuteBatch (int batch)
                      throws SQLException
  {
    try {
         Connection pc = super.getPhysicalConnection ();
        ((oracle.jdbc.driver.OracleConnection) pc).setDefaultExecuteBatch (batch);
    } catch (SQLException e) {
          super.handleSQLException (e);
          throw e;
    } catch (ClassCastException cce) {
          throw new SQLException ("Not an OracleConnection");
    }
  }

  /**
   * Throwing pattern; the prefetch value is forwarded unchanged.
   */
  public void setDefaultRowPrefetch (int prefetch)
                     throws SQLException
  {
    try {
         Connection pc = super.getPhysicalConnection ();
        ((oracle.jdbc.driver.OracleConnection) pc).setDefaultRowPrefetch (prefetch);
    } catch (SQLException e) {
          super.handleSQLException (e);
          throw e;
    } catch (ClassCastException cce) {
          throw new SQLException ("Not an OracleConnection");
    }
  }

  /**
   * Silent setter: if the physical connection cannot be obtained or is not an Oracle driver
   * connection, the value is dropped with no signal to the caller.
   */
  public void setIncludeSynonyms (boolean includeSynonyms)
  {
    try {
         Connection pc = super.getPhysicalConnection ();
        ((oracle.jdbc.driver.OracleConnection) pc).setIncludeSynonyms (includeSynonyms);
    } catch (SQLException e) {
    } catch (ClassCastException cce) {
    }
  }

  /**
   * Silent setter like setIncludeSynonyms; a caller can confirm the change only through
   * getRestrictGetTables, which itself answers false on failure.
   */
  public void setRestrictGetTables (boolean restrict_gettables)
  {
    try {
        Connection pc = super.getPhysicalConnection ();
        ((oracle.jdbc.driver.OracleConnection) pc).setRestrictGetTables (restrict_gettables);
    } catch (SQLException e) {
    } catch (ClassCastException cce) {
    }
  }

  /**
   * Throwing pattern for the single-argument cache size.
   */
  public void setStmtCacheSize (int cacheSize)
                throws SQLException
  {
    try {
        Connection pc = super.getPhysicalConnection ();
        ((oracle.jdbc.driver.OracleConnection) pc).setStmtCacheSize (cacheSize);
    } catch (SQLException e) {
          super.handleSQLException (e);
          throw e;
    } catch (ClassCastException cce) {
          throw new SQLException ("Not an OracleConnection");
    }
  }

  /**
   * Two-argument overload; both arguments are forwarded as given.
   */
  public void setStmtCacheSize (int cacheSize, boolean clearMetaData)
                throws SQLException
  {
    try {
        Connection pc = super.getPhysicalConnection ();
        ((oracle.jdbc.driver.OracleConnection) pc).setStmtCacheSize (cacheSize, clearMetaData);
    } catch (SQLException e) {
          super.handleSQLException (e);
          throw e;
    } catch (ClassCastException cce) {
          throw new SQLException ("Not an OracleConnection");
    }
  }

  /**
   * Silent setter writing to the physical connection, while getUsingXAFlag reads from the
   * connection field, so the two need not refer to the same object.
   */
  public void setUsingXAFlag (boolean flag)
  {
    try {
        Connection pc = super.getPhysicalConnection ();
        ((oracle.jdbc.driver.OracleConnection) pc).setUsingXAFlag (flag);
    } catch (SQLException e) {
    } catch (ClassCastException cce) {
    }
  }

  /**
   * Silent setter; getXAErrorFlag reads the flag back from the same physical connection.
   */
  public void setXAErrorFlag (boolean flag)
  {
    try {
        Connection pc = super.getPhysicalConnection ();
        ((oracle.jdbc.driver.OracleConnection) pc).setXAErrorFlag (flag);
    } catch (SQLException e) {
    } catch (ClassCastException cce) {
    }
  }

  /**
   * Throwing pattern; the mode value is forwarded unchanged.
   */
  public void shutdown (int mode)
                throws SQLException
  {
    try {
        Connection pc = super.getPhysicalConnection ();
        ((oracle.jdbc.driver.OracleConnection) pc).shutdown (mode);
    } catch (SQLException e) {
          super.handleSQLException (e);
          throw e;
    } catch (ClassCastException cce) {
          throw new SQLException ("Not an OracleConnection");
    }
  }

  /**
   * Throwing pattern; both the startup string and the mode are forwarded unchanged.
   */
  public void startup (String startup_str, int mode)
               throws SQLException
  {
    try {
        Connection pc = super.getPhysicalConnection ();
        ((oracle.jdbc.driver.OracleConnection) pc).startup (startup_str, mode);
    } catch (SQLException e) {
          super.handleSQLException (e);
          throw e;
    } catch (ClassCastException cce) {
          throw new SQLException ("Not an OracleConnection");
    }
  }

  /**
   * Silent setter; failures are ignored.
   */
  public void setCreateStatementAsRefCursor (boolean value)
  {
    try {
        Connection pc = super.getPhysicalConnection ();
        ((oracle.jdbc.driver.OracleConnection) pc).setCreateStatementAsRefCursor (value);
    } catch (SQLException e) {
    } catch (ClassCastException cce) {
    }
  }

  /**
   * False on failure, which matches the value a caller would see with the option unset.
   */
  public boolean getCreateStatementAsRefCursor()
  {
    try {
        Connection pc = super.getPhysicalConnection ();
        return ((oracle.jdbc.driver.OracleConnection) pc).getCreateStatementAsRefCursor ();
    } catch (SQLException e) {
          return false;
    } catch (ClassCastException cce) {
          return false;
    }
  }

  /**
   * The setter throws on failure while the matching getter below returns null, so a failed read
   * and an unset zone look the same.
   */
  public void setSessionTimeZone (String regionName)
                throws SQLException
  {
    try {
        Connection pc = super.getPhysicalConnection ();
        ((oracle.jdbc.driver.OracleConnection) pc).setSessionTimeZone (regionName);
    } catch (SQLException e) {
          super.handleSQLException (e);
          throw e;
    } catch (ClassCastException cce) {
          throw new SQLException ("Not an OracleConnection");
    }
  }

  /**
   * Null on either failure.
   */
  public String getSessionTimeZone()
  {
    try {
        Connection pc = super.getPhysicalConnection ();
        return ((oracle.jdbc.driver.OracleConnection) pc).getSessionTimeZone ();
    } catch (SQLException e) {
          return null;
    } catch (ClassCastException cce) {
          return null;
    }
  }

  /**
   * Throwing pattern with no result; success means the driver call returned normally.
   */
  public void assertComplete()
                 throws SQLException
  {
    try {
        Connection pc = super.getPhysicalConnection ();
        ((oracle.jdbc.driver.OracleConnection) pc).assertComplete ();
    } catch (SQLException e) {
          super.handleSQLException (e);
          throw e;
    } catch (ClassCastException cce) {
          throw new SQLException ("Not an OracleConnection");
    }
  }

  /**
   * False on failure.
   */
  public boolean getSynchronousMode()
  {
    try {
        Connection pc = super.getPhysicalConnection ();
        return ((oracle.jdbc.driver.OracleConnection) pc).getSynchronousMode ();
    } catch (SQLException e) {
          return false;
    } catch (ClassCastException cce) {
          return false;
    }
  }

  /**
   * Silent setter; failures are ignored.
   */
  public void setSynchronousMode (boolean flag)
  {
    try {
        Connection pc = super.getPhysicalConnection ();
        ((oracle.jdbc.driver.OracleConnection) pc).setSynchronousMode (flag);
    } catch (SQLException e) {
    } catch (ClassCastException cce) {
    }
  }

  /**
   * Silent void call: both failures are swallowed and nothing reports whether the registration
   * reached the driver.
   */
  public void registerApiDescription (String apiName,
                                      short major,
                                      short minor,
                                      String apiClassName)
  {
    try {
        Connection pc = super.getPhysicalConnection ();
        ((oracle.jdbc.driver.OracleConnection) pc).registerApiDescription (apiName, major, minor, apiClassName);
    } catch (SQLException e) {
    } catch (ClassCastException cce) {
    }
  }

  /**
   * Returns null on either failure, so callers must null-check the result.
   */
  public Object openJoltConnection (String url, short major, short minor)
  {
    try {
        Connection pc = super.getPhysicalConnection ();
        return ((oracle.jdbc.driver.OracleConnection) pc).openJoltConnection (url, major, minor);
    } catch (SQLException e) {
          return null;
    } catch (ClassCastException cce) {
          return null;
    }
  }


  /**
    * Extract real Connection
    */
  public Connection _getPC ()
  {
    // Returns null instead of throwing when the superclass cannot supply the physical connection.
    // No cast is made, so the result may be any Connection, not only an Oracle one.
    try {
        return super.getPhysicalConnection ();
    } catch (SQLException e) {
        return null;
    }
  }

  /**
    * Returns true if this is a Logical connection
    *
    * @return true, if this is a Logical connection
    */
  public boolean isLogicalConnection ()
  {
    // Constant; no state of the connection changes this answer.
    return true;
  }

  /**
   * Throwing pattern; the callback and its argument are registered on the physical connection.
   */
  public void registerTAFCallback (OracleOCIFailover cbk, Object cbkArg)
                   throws SQLException
  {
    try {
        Connection pc = super.getPhysicalConnection ();
        ((oracle.jdbc.driver.OracleConnection) pc).registerTAFCallback (cbk, cbkArg);
    } catch (SQLException e) {
          super.handleSQLException (e);
          throw e;
    } catch (ClassCastException cce) {
          throw new SQLException ("Not an OracleConnection");
    }
  }

/**
 * intercept runs before any delegation, so an exception it throws stops creation. The statement is
 * made on the connection field rather than the physical connection, so no cast and no
 * ClassCastException handling are involved.
 */
public Statement createStatement () throws SQLException {
    intercept ();
    Statement stmt = connection.createStatement ();
    return new OrclStatement (this, stmt);
}

/**
 * Same order as the no-argument form; the type and concurrency values are passed through
 * unchanged.
 */
public Statement createStatement (int resultSetType, int resultSetConcurrency) throws SQLException {
    intercept ();
    Statement stmt = connection.createStatement (resultSetType, resultSetConcurrency);
    return new OrclStatement (this, stmt);
}

/**
 * The prepared statement comes from the connection field and is wrapped with this object as its
 * parent.
 */
public PreparedStatement prepareStatement (String sql) throws SQLException {
    intercept ();
    return new OrclPreparedStatement (this, connection.prepareStatement (sql));
}

/**
 * Same as the one-argument form, passing result set type and concurrency through.
 */
public PreparedStatement prepareStatement (String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
    intercept ();
    PreparedStatement pstmt = connection.prepareStatement (sql, resultSetType, resultSetConcurrency);
    return new OrclPreparedStatement (this, pstmt);
}

/**
 * Callable statements get the OrclCallableStatement wrapper; the arguments pass through unchanged.
 */
public CallableStatement prepareCall (String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
    intercept ();
    return new OrclCallableStatement (this, connection.prepareCall (sql, resultSetType, resultSetConcurrency));
}

/**
 * intercept first, then creation on the connection field, as with the other factories.
 */
public CallableStatement prepareCall (String sql) throws SQLException {
    intercept ();
    return new OrclCallableStatement (this, connection.prepareCall (sql));
}

/**
 * Unlike the standard factories, keyed lookup skips intercept and goes to the physical Oracle
 * connection, with the throwing error pattern.
 */
public Statement createStatementWithKey (String key)
  throws SQLException
{
  try {
      Connection pc = super.getPhysicalConnection ();
      Statement s = ((oracle.jdbc.driver.OracleConnection) pc).createStatementWithKey (key);
      // A null from the driver is returned as null, so the caller never receives a wrapper around
      // a null statement.
      if (s == null)
        return null;
      return new OrclStatement (this, s);
  } catch (SQLException e) {
        super.handleSQLException (e);
        throw e;
  } catch (ClassCastException cce) {
        throw new SQLException ("Not an OracleConnection");
  }
}

/**
 * Keyed prepared statement: same path as createStatementWithKey, wrapping a non-null result in
 * OrclPreparedStatement.
 */
public PreparedStatement prepareStatementWithKey (String key)
  throws SQLException
{
  try {
      Connection pc = super.getPhysicalConnection ();
      PreparedStatement s = ((oracle.jdbc.driver.OracleConnection) pc).prepareStatementWithKey (key);
      if (s == null)
        return null;
      return new OrclPreparedStatement (this, s);
  } catch (SQLException e) {
        super.handleSQLException (e);
        throw e;
  } catch (ClassCastException cce) {
        throw new SQLException ("Not an OracleConnection");
  }
}

/**
 * Keyed callable statement: same path, wrapping a non-null result in OrclCallableStatement.
 */
public CallableStatement prepareCallWithKey (String key)
  throws SQLException
{
  try {
      Connection pc = super.getPhysicalConnection ();
      CallableStatement s = ((oracle.jdbc.driver.OracleConnection) pc).prepareCallWithKey (key);
      if (s == null)
        return null;
      return new OrclCallableStatement (this, s);
  } catch (SQLException e) {
        super.handleSQLException (e);
        throw e;
  } catch (ClassCastException cce) {
        throw new SQLException ("Not an OracleConnection");
  }
}

/**
 * Throwing pattern; the Properties object is returned exactly as the driver gives it.
 */
public Properties getDBAccessProperties()
  throws SQLException
{
  try {
      Connection pc = super.getPhysicalConnection ();
      return ((oracle.jdbc.driver.OracleConnection) pc).getDBAccessProperties ();
  } catch (SQLException e) {
        super.handleSQLException (e);
        throw e;
  } catch (ClassCastException cce) {
        throw new SQLException ("Not an OracleConnection");
  }
}

/**
 * Throwing pattern.
 */
public short getVersionNumber()
  throws SQLException
{
  try {
      Connection pc = super.getPhysicalConnection ();
      return ((oracle.jdbc.driver.OracleConnection) pc).getVersionNumber ();
  } catch (SQLException e) {
        super.handleSQLException (e);
        throw e;
  } catch (ClassCastException cce) {
        throw new SQLException ("Not an OracleConnection");
  }
}

/**
 * Throwing pattern; the version string comes from the physical connection.
 */
public String getDatabaseProductVersion()
  throws SQLException
{
  try {
      Connection pc = super.getPhysicalConnection ();
      return ((oracle.jdbc.driver.OracleConnection) pc).getDatabaseProductVersion ();
  } catch (SQLException e) {
        super.handleSQLException (e);
        throw e;
  } catch (ClassCastException cce) {
        throw new SQLException ("Not an OracleConnection");
  }
}

/**
 * Throwing pattern; the URL is that of the physical connection.
 */
public String getURL()
  throws SQLException
{
  try {
      Connection pc = super.getPhysicalConnection ();
      return ((oracle.jdbc.driver.OracleConnection) pc).getURL ();
  } catch (SQLException e) {
        super.handleSQLException (e);
        throw e;
  } catch (ClassCastException cce) {
        throw new SQLException ("Not an OracleConnection");
  }
}

/**
 * Silent void call; both failures are ignored.
 */
public void trace (String clientID)
{
  try {
      Connection pc = super.getPhysicalConnection ();
      ((oracle.jdbc.driver.OracleConnection) pc).trace (clientID);
  } catch (SQLException e) {
  } catch (ClassCastException cce) {
  }
}

/**
 * Null on failure, which a caller cannot tell apart from a driver that has no map.
 */
public java.util.Map getJavaObjectTypeMap()
{
  try {
      Connection pc = super.getPhysicalConnection ();
      return ((oracle.jdbc.driver.OracleConnection) pc).getJavaObjectTypeMap ();
  } catch (SQLException e) {
        return null;
  } catch (ClassCastException cce) {
        return null;
  }
}

/**
 * Silent setter; the map is handed to the driver as given.
 */
public void setJavaObjectTypeMap (java.util.Map bindings)
{
  try {
      Connection pc = super.getPhysicalConnection ();
       ((oracle.jdbc.driver.OracleConnection) pc).setJavaObjectTypeMap (bindings);
  } catch (SQLException e) {
  } catch (ClassCastException cce) {
  }
}

/**
 * The three LOB access factories all use the throwing pattern and return the driver's object
 * without wrapping it.
 */
public BfileDBAccess createBfileDBAccess()
  throws SQLException
{
  try {
      Connection pc = super.getPhysicalConnection ();
      return ((oracle.jdbc.driver.OracleConnection) pc).createBfileDBAccess ();
  } catch (SQLException e) {
        super.handleSQLException (e);
        throw e;
  } catch (ClassCastException cce) {
        throw new SQLException ("Not an OracleConnection");
  }
}

/**
 * Same shape as createBfileDBAccess.
 */
public BlobDBAccess createBlobDBAccess()
  throws SQLException
{
  try {
      Connection pc = super.getPhysicalConnection ();
      return ((oracle.jdbc.driver.OracleConnection) pc).createBlobDBAccess ();
  } catch (SQLException e) {
        super.handleSQLException (e);
        throw e;
  } catch (ClassCastException cce) {
        throw new SQLException ("Not an OracleConnection");
  }
}

/**
 * Same shape as createBfileDBAccess.
 */
public ClobDBAccess createClobDBAccess()
  throws SQLException
{
  try {
      Connection pc = super.getPhysicalConnection ();
      return ((oracle.jdbc.driver.OracleConnection) pc).createClobDBAccess ();
  } catch (SQLException e) {
        super.handleSQLException (e);
        throw e;
  } catch (ClassCastException cce) {
        throw new SQLException ("Not an OracleConnection");
  }
}

/**
 * Silent setter; failures are ignored.
 */
public void setDefaultFixedString (boolean clientFixedString)
{
  try {
      Connection pc = super.getPhysicalConnection ();
      ((oracle.jdbc.driver.OracleConnection) pc).setDefaultFixedString (clientFixedString);
  } catch (SQLException e) {
  } catch (ClassCastException cce) {
  }
}

/**
 * False on failure.
 */
public boolean getDefaultFixedString()
{
  try {
      Connection pc = super.getPhysicalConnection ();
      return ((oracle.jdbc.driver.OracleConnection) pc).getDefaultFixedString ();
  } catch (SQLException e) {
        return false;
  } catch (ClassCastException cce) {
        return false;
  }
}

/**
 * Silent setter; getRemarksReporting reads the value back and also answers false on failure.
 */
public void setRemarksReporting (boolean reportRemarks)
{
  try {
      Connection pc = super.getPhysicalConnection ();
      ((oracle.jdbc.driver.OracleConnection) pc).setRemarksReporting (reportRemarks);
  } catch (SQLException e) {
  } catch (ClassCastException cce) {
  }
}

/**
 * Throwing pattern; the cancel goes to the physical connection, not to the connection field used
 * for statements.
 */
public void cancel()
  throws SQLException
{
  try {
      Connection pc = super.getPhysicalConnection ();
      ((oracle.jdbc.driver.OracleConnection) pc).cancel ();
  } catch (SQLException e) {
        super.handleSQLException (e);
        throw e;
  } catch (ClassCastException cce) {
        throw new SQLException ("Not an OracleConnection");
  }
}

public String toString ()
{
  // Embeds the connection field's own string form, e.g. a field printing as X gives "[Connection :
  // X]"; a null field prints as "null".
  return "[Connection : " + connection + "]";
}
/**
 * Throwing pattern.
 */
public String getProtocolType ()
                       throws SQLException
{
  try {
      Connection pc = super.getPhysicalConnection ();
      return ((oracle.jdbc.driver.OracleConnection) pc).getProtocolType ();
  } catch (SQLException e) {
        super.handleSQLException (e);
        throw e;
  } catch (ClassCastException cce) {
        throw new SQLException ("Not an OracleConnection");
  }
}

/**
 * Throwing pattern; the units string is forwarded unchanged.
 */
public void setDataSizeUnits (String sizeUnits) throws SQLException
{
  try {
      Connection pc = super.getPhysicalConnection ();
      ((oracle.jdbc.driver.OracleConnection) pc).setDataSizeUnits (sizeUnits);
  } catch (SQLException e) {
        super.handleSQLException (e);
        throw e;
  } catch (ClassCastException cce) {
        throw new SQLException ("Not an OracleConnection");
  }
}

/**
 * Declared public and only forwards to the superclass intercept; the six standard statement
 * factories call it before creating a statement.
 */
public void intercept () throws SQLException
{
  super.intercept ();
}

}
