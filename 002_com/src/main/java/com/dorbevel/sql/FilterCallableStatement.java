package com.dorbevel.sql;

import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Wraps a CallableStatement so that every call first runs intercept() and every SQLException from
 * the wrapped statement goes to handleSQLException before it reaches the caller. Each method
 * otherwise delegates unchanged, returning whatever object the wrapped statement returns without
 * wrapping it.
 */
public class FilterCallableStatement extends FilterPreparedStatement
    implements CallableStatement {
  /**
   * Holds the same object that the constructor passes to the superclass, typed as
   * CallableStatement so the OUT-parameter and named-parameter calls can be made without casting.
   */
  protected CallableStatement statement;

  /**
   * The statement given here becomes the target of both the inherited prepared-statement methods
   * and the callable methods below, so both act on one underlying statement.
   */
  public FilterCallableStatement(FilterConnection connection, CallableStatement statement) {
    // The superclass receives the very same statement, so parameters set through inherited setters
    // and OUT values read here belong to the same execution.
    super (connection, statement);
    this.statement = statement;
  }

  public Array getArray(int i) throws SQLException {
    // intercept() runs outside the try block, so an SQLException it throws reaches the caller
    // without passing through handleSQLException.
    intercept();

    try {
      return statement.getArray(i);
    } catch (SQLException e) {
      // The handler sees the exception before the caller does. If the handler itself throws, that
      // exception replaces this one.
      handleSQLException(e);
      // Rethrowing the same object keeps the driver's message, SQLState, error code and chained
      // exceptions intact for the caller.
      throw e;
    }
  }

  /**
   * Returns the value in full precision with no rounding step here, and returns null for SQL NULL.
   */
  public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
    intercept();

    try {
      return statement.getBigDecimal(parameterIndex);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * This scale variant is deprecated in java.sql.CallableStatement. It is still forwarded because
   * the interface declares it, and scale is passed through without any check.
   */
  public BigDecimal getBigDecimal(int parameterIndex, int scale)
                                  throws SQLException {
    intercept();

    try {
      return statement.getBigDecimal(parameterIndex, scale);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  public Blob getBlob(int i) throws SQLException {
    intercept();

    try {
      return statement.getBlob(i);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * SQL NULL comes back as false, which cannot be told apart from a stored false without calling
   * wasNull() afterwards.
   */
  public boolean getBoolean(int parameterIndex) throws SQLException {
    intercept();

    try {
      return statement.getBoolean(parameterIndex);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * SQL NULL comes back as 0. Call wasNull() to tell it apart from a stored 0.
   */
  public byte getByte(int parameterIndex) throws SQLException {
    intercept();

    try {
      return statement.getByte(parameterIndex);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Returns null for SQL NULL. This class makes no copy of the array the driver returns.
   */
  public byte[] getBytes(int parameterIndex) throws SQLException {
    intercept();

    try {
      return statement.getBytes(parameterIndex);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  public Clob getClob(int i) throws SQLException {
    intercept();

    try {
      return statement.getClob(i);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Uses the JVM default time zone. Use the Calendar overload when the stored value belongs to
   * another zone.
   */
  public Date getDate(int parameterIndex) throws SQLException {
    intercept();

    try {
      return statement.getDate(parameterIndex);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * The driver uses cal's time zone to build the Date. The Calendar object is passed through as
   * given.
   */
  public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
    intercept();

    try {
      return statement.getDate(parameterIndex, cal);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * SQL NULL comes back as 0.0, so wasNull() is the only way to detect it.
   */
  public double getDouble(int parameterIndex) throws SQLException {
    intercept();

    try {
      return statement.getDouble(parameterIndex);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  public float getFloat(int parameterIndex) throws SQLException {
    intercept();

    try {
      return statement.getFloat(parameterIndex);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * SQL NULL comes back as 0, so a result of 0 needs a wasNull() check before it is treated as a
   * real value.
   */
  public int getInt(int parameterIndex) throws SQLException {
    intercept();

    try {
      return statement.getInt(parameterIndex);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * SQL NULL comes back as 0L. Check wasNull() before trusting a zero.
   */
  public long getLong(int parameterIndex) throws SQLException {
    intercept();

    try {
      return statement.getLong(parameterIndex);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * The Java type of the result follows the SQL type registered with registerOutParameter for this
   * index.
   */
  public Object getObject(int parameterIndex) throws SQLException {
    intercept();

    try {
      return statement.getObject(parameterIndex);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * The raw Map is forwarded as-is. Type names with no entry in it fall back to the standard
   * mapping.
   */
  public Object getObject(int i, Map map) throws SQLException {
    intercept();

    try {
      return statement.getObject(i, map);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  public Ref getRef(int i) throws SQLException {
    intercept();

    try {
      return statement.getRef(i);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * SQL NULL comes back as 0, so wasNull() is needed to tell it apart from a stored 0.
   */
  public short getShort(int parameterIndex) throws SQLException {
    intercept();

    try {
      return statement.getShort(parameterIndex);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * A CHAR value keeps any padding the database added.
   */
  public String getString(int parameterIndex) throws SQLException {
    intercept();

    try {
      return statement.getString(parameterIndex);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  public Time getTime(int parameterIndex) throws SQLException {
    intercept();

    try {
      return statement.getTime(parameterIndex);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Same as getTime(int) except that the driver builds the value in cal's time zone rather than
   * the JVM default.
   */
  public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
    intercept();

    try {
      return statement.getTime(parameterIndex, cal);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  public Timestamp getTimestamp(int parameterIndex) throws SQLException {
    intercept();

    try {
      return statement.getTimestamp(parameterIndex);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  public Timestamp getTimestamp(int parameterIndex, Calendar cal)
                                throws SQLException {
    intercept();

    try {
      return statement.getTimestamp(parameterIndex, cal);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Every OUT or INOUT parameter must be registered before the statement is executed. Otherwise
   * the getters for that index cannot return a value. Indexes start at 1.
   */
  public void registerOutParameter(int parameterIndex, int sqlType)
                                   throws SQLException {
    intercept();

    try {
      statement.registerOutParameter(parameterIndex, sqlType);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Use this for NUMERIC or DECIMAL. For example, scale 2 makes an OUT value of 12.345 come back
   * with two decimal places, as 12.35 or 12.34 depending on the driver's rounding.
   */
  public void registerOutParameter(int parameterIndex,
                                   int sqlType,
                                   int scale)
                                   throws SQLException {
    intercept();

    try {
      statement.registerOutParameter(parameterIndex, sqlType, scale);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * For user-defined and REF OUT parameters, typeName must be the fully qualified SQL type name.
   */
  public void registerOutParameter(int paramIndex, int sqlType, String typeName)
                                   throws SQLException
  {
    intercept();

    try {
      statement.registerOutParameter(paramIndex, sqlType, typeName);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Answers only for the most recent getter called on the wrapped statement. Code that runs
   * between that getter and this call must not read another OUT parameter, or the answer changes.
   */
  public boolean wasNull() throws SQLException {
    intercept();

    try {
      return statement.wasNull();
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Unwraps any chain of FilterCallableStatement layers and returns the innermost statement that
   * is not a filter, for callers that need the driver's own object.
   */
  protected CallableStatement getPhysicalCallableStatement()
      throws SQLException {
    // intercept() runs once per layer during unwrapping. With two nested filters it runs on both
    // before the driver statement is returned.
    intercept();

    // Recurses, so any depth of filter wrapping is unwrapped. A chain that led back to itself
    // would never end.
    if (statement instanceof FilterCallableStatement) {
      return ((FilterCallableStatement)statement).getPhysicalCallableStatement();
    }

    // Returned as held. If the field is null, instanceof is false and null is returned.
    return statement;
  }

  /**
   * Retrieves the value of a JDBC <code>NUMERIC</code> parameter as a
   * <code>java.math.BigDecimal</code> object.
   *
   * @param parameterName the name of the parameter
   * @return the parameter value in full precision.  If the value is SQL
   * <code>NULL</code>
   * , the result is <code>null</code>.
   * @exception SQLException if a database access error occurs
   * @see #setBigDecimal
   */
  public BigDecimal getBigDecimal(String parameterName) throws SQLException
  {
    // Named-parameter form of getBigDecimal. It follows the same intercept-then-delegate order,
    // and SQLException handling matches the indexed form.
    intercept();

    try {
      return statement.getBigDecimal(parameterName);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Registers the OUT parameter named
   * <code>parameterName</code> to the JDBC type given by
   * <code>parameterIndex</code>.
   *
   * @param parameterName the name of the parameter
   * @param parameterIndex the JDBC type code defined by
   * <code>java.sql.Types</code>
   * @exception SQLException if a database access error occurs
   */
  public void registerOutParameter(String parameterName, int parameterIndex)
                                   throws SQLException
  {
    // The second argument is forwarded in the same position. Despite its name, the driver reads it
    // as a java.sql.Types code.
    intercept();

    try {
      statement.registerOutParameter(parameterName, parameterIndex);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Registers the OUT parameter named
   * <code>parameterName</code> to the JDBC type given by
   * <code>parameterIndex</code>, with the given scale.
   * This version of <code>registerOutParameter</code> should be
   * used when the parameter is of JDBC type <code>Types.NUMERIC</code>
   * or <code>Types.DECIMAL</code>.
   *
   * @param parameterName the name of the parameter
   * @param parameterIndex the JDBC type code defined by
   * <code>java.sql.Types</code>
   * @param scale the desired number of digits to the right of the
   * decimal point.  It must be greater than or equal to zero.
   * @exception SQLException if a database access error occurs
   */
  public void registerOutParameter(
      String parameterName, int parameterIndex, int scale) throws SQLException {
    // Use this for NUMERIC or DECIMAL OUT parameters. Scale is forwarded without a range check, so
    // a negative scale is left to the driver to reject.
    intercept();

    try {
      statement.registerOutParameter(parameterName, parameterIndex, scale);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Registers the OUT parameter named
   * <code>parameterName</code> to the JDBC type given by
   * <code>parameterIndex</code>.
   * This version of the method <code>registerOutParameter</code>
   * should be used for any output parameters that are
   * user-defined types or <code>REF</code> types.  Examples
   * of user-defined types
   * include: <code>STRUCT</code>, <code>DISTINCT</code>,
   * and <code>JAVA_OBJECT</code>.
   *
   * @param parameterName the name of the parameter
   * @param parameterIndex the JDBC type code defined by
   * <code>java.sql.Types</code>
   * @param typeName the fully-qualified name of an SQL structured type
   * @exception SQLException if a database access error occurs
   */
  public void registerOutParameter(String parameterName, int parameterIndex,
      String typeName)
      throws SQLException {
    // typeName must be the fully qualified SQL type name for user-defined or REF OUT parameters.
    intercept();

    try {
      statement.registerOutParameter(parameterName, parameterIndex, typeName);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Retrieves the value of a JDBC <code>DATALINK</code> parameter as a
   * <code>java.net.URL</code> object.
   *
   * @param parameterIndex the first parameter is 1, the second is 2, ...
   * @return the parameter value as a <code>java.net.URL</code> object in
   * the Java programming language.  If the value was SQL <code>NULL</code>,
   * the value <code>null</code> is returned.
   * @exception SQLException if a database access error occurs,
   *            or if there is a problem with the URL
   * @see #setURL
   */
  public URL getURL(int parameterIndex) throws SQLException
  {
    intercept();

    try {
      // A value that cannot be turned into a URL surfaces as an SQLException, which goes through
      // handleSQLException like any other.
      return statement.getURL(parameterIndex);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Sets the designated parameter to the given <code>java.net.URL</code> object.
   * The driver converts this to an SQL <code>DATALINK</code> value
   * when it sends it to the database.
   *
   * @param parameterName the name of the parameter
   * @param val the parameter value
   * @exception SQLException if a database access error occurs,
   * or if a URL is malformed
   * @see #getURL
   */
  public void setURL(String parameterName, URL val) throws SQLException
  {
    intercept();

    try {
      // A malformed URL is reported by the driver as an SQLException, which passes through
      // handleSQLException.
      statement.setURL(parameterName, val);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Sets the designated parameter to SQL <code>NULL</code>.
   *
   * <P><B>Note:</B> You must specify the parameter's SQL type.
   *
   * @param parameterName the name of the parameter
   * @param sqlType the SQL type code defined in <code>java.sql.Types</code>
   * @exception SQLException if a database access error occurs
   */
  public void setNull(String parameterName, int sqlType) throws SQLException
  {
    // The SQL type is needed because some databases cannot accept an untyped NULL.
    intercept();

    try {
      statement.setNull(parameterName, sqlType);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Sets the designated parameter to a Java <code>boolean</code> value.
   * The driver converts this
   * to an SQL <code>BIT</code> or <code>BOOLEAN</code> value when
   * it sends it to the database.
   *
   * @param parameterName the name of the parameter
   * @param x the parameter value
   * @exception SQLException if a database access error occurs
   */
  public void setBoolean(String parameterName, boolean x) throws SQLException
  {
    intercept();

    try {
      // The driver sends this as BIT or BOOLEAN, depending on what the database supports.
      statement.setBoolean(parameterName, x);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Sets the designated parameter to a Java <code>byte</code> value.
   * The driver converts this
   * to an SQL <code>TINYINT</code> value when it sends it to the database.
   *
   * @param parameterName the name of the parameter
   * @param x the parameter value
   * @exception SQLException if a database access error occurs
   */
  public void setByte(String parameterName, byte x) throws SQLException
  {
    intercept();

    try {
      statement.setByte(parameterName, x);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Sets the designated parameter to a Java <code>short</code> value.
   * The driver converts this
   * to an SQL <code>SMALLINT</code> value when it sends it to the database.
   *
   * @param parameterName the name of the parameter
   * @param x the parameter value
   * @exception SQLException if a database access error occurs
   */
  public void setShort(String parameterName, short x) throws SQLException
  {
    intercept();

    try {
      statement.setShort(parameterName, x);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Sets the designated parameter to a Java <code>int</code> value.
   * The driver converts this
   * to an SQL <code>INTEGER</code> value when it sends it to the database.
   *
   * @param parameterName the name of the parameter
   * @param x the parameter value
   * @exception SQLException if a database access error occurs
   */
  public void setInt(String parameterName, int x) throws SQLException
  {
    intercept();

    try {
      // Named-parameter setters target the parameter by its declared name in the procedure, not by
      // position.
      statement.setInt(parameterName, x);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Sets the designated parameter to a Java <code>long</code> value.
   * The driver converts this
   * to an SQL <code>BIGINT</code> value when it sends it to the database.
   *
   * @param parameterName the name of the parameter
   * @param x the parameter value
   * @exception SQLException if a database access error occurs
   */
  public void setLong(String parameterName, long x) throws SQLException
  {
    intercept();

    try {
      statement.setLong(parameterName, x);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Sets the designated parameter to a Java <code>float</code> value.
   * The driver converts this
   * to an SQL <code>FLOAT</code> value when it sends it to the database.
   *
   * @param parameterName the name of the parameter
   * @param x the parameter value
   * @exception SQLException if a database access error occurs
   */
  public void setFloat(String parameterName, float x) throws SQLException
  {
    intercept();

    try {
      statement.setFloat(parameterName, x);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Sets the designated parameter to a Java <code>double</code> value.
   * The driver converts this
   * to an SQL <code>DOUBLE</code> value when it sends it to the database.
   *
   * @param parameterName the name of the parameter
   * @param x the parameter value
   * @exception SQLException if a database access error occurs
   */
  public void setDouble(String parameterName, double x) throws SQLException
  {
    intercept();

    try {
      statement.setDouble(parameterName, x);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Sets the designated parameter to a <code>java.math.BigDecimal</code> value.
   * The driver converts this to an SQL <code>NUMERIC</code> value when
   * it sends it to the database.
   *
   * @param parameterName the name of the parameter
   * @param x the parameter value
   * @exception SQLException if a database access error occurs
   */
  public void setBigDecimal(String parameterName, BigDecimal x)
                            throws SQLException
  {
    intercept();

    try {
      // A null BigDecimal is forwarded as-is. How the driver treats it is left to the driver,
      // since nothing here turns it into setNull.
      statement.setBigDecimal(parameterName, x);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Sets the designated parameter to a Java <code>String</code> value.
   * The driver converts this
   * to an SQL <code>VARCHAR</code> or <code>LONGVARCHAR</code> value
   * (depending on the argument's
   * size relative to the driver's limits on <code>VARCHAR</code> values)
   * when it sends it to the database.
   *
   * @param parameterName the name of the parameter
   * @param x the parameter value
   * @exception SQLException if a database access error occurs
   */
  public void setString(String parameterName, String x) throws SQLException
  {
    intercept();

    try {
      // Whether the value goes as VARCHAR or LONGVARCHAR depends on its size relative to the
      // driver's limits.
      statement.setString(parameterName, x);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Sets the designated parameter to a Java array of bytes.  The driver converts
   * this to an SQL <code>VARBINARY</code> or <code>LONGVARBINARY</code>
   * (depending on the argument's size relative to the driver's limits on
   * <code>VARBINARY</code> values) when it sends it to the database.
   *
   * @param parameterName the name of the parameter
   * @param x the parameter value
   * @exception SQLException if a database access error occurs
   */
  public void setBytes(String parameterName, byte x[]) throws SQLException
  {
    intercept();

    try {
      // The array reference is handed to the driver. Changing its contents before execution may
      // change what is sent.
      statement.setBytes(parameterName, x);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Sets the designated parameter to a <code>java.sql.Date</code> value.
   * The driver converts this
   * to an SQL <code>DATE</code> value when it sends it to the database.
   *
   * @param parameterName the name of the parameter
   * @param x the parameter value
   * @exception SQLException if a database access error occurs
   */
  public void setDate(String parameterName, java.sql.Date x)
                      throws SQLException
  {
    intercept();

    try {
      statement.setDate(parameterName, x);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Sets the designated parameter to a <code>java.sql.Time</code> value.
   * The driver converts this
   * to an SQL <code>TIME</code> value when it sends it to the database.
   *
   * @param parameterName the name of the parameter
   * @param x the parameter value
   * @exception SQLException if a database access error occurs
   */
  public void setTime(String parameterName, java.sql.Time x)
                      throws SQLException
  {
    intercept();

    try {
      statement.setTime(parameterName, x);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Sets the designated parameter to a <code>java.sql.Timestamp</code> value.
   * The driver
   * converts this to an SQL <code>TIMESTAMP</code> value when it sends it to the
   * database.
   *
   * @param parameterName the name of the parameter
   * @param x the parameter value
   * @exception SQLException if a database access error occurs
   */
  public void setTimestamp(String parameterName, java.sql.Timestamp x)
                           throws SQLException
  {
    intercept();

    try {
      statement.setTimestamp(parameterName, x);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Sets the designated parameter to the given input stream, which will have
   * the specified number of bytes.
   * When a very large ASCII value is input to a <code>LONGVARCHAR</code>
   * parameter, it may be more practical to send it via a
   * <code>java.io.InputStream</code>. Data will be read from the stream
   * as needed until end-of-file is reached.  The JDBC driver will
   * do any necessary conversion from ASCII to the database char format.
   *
   * <P><B>Note:</B> This stream object can either be a standard
   * Java stream object or your own subclass that implements the
   * standard interface.
   *
   * @param parameterName the name of the parameter
   * @param x the Java input stream that contains the ASCII parameter value
   * @param length the number of bytes in the stream
   * @exception SQLException if a database access error occurs
   */
  public void setAsciiStream(String parameterName, java.io.InputStream x,
      int length) throws SQLException
  {
    intercept();

    try {
      // The stream is read when the statement executes, not here, so the caller must keep it open
      // until then. length counts bytes.
      statement.setAsciiStream(parameterName, x, length);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Sets the designated parameter to the given input stream, which will have
   * the specified number of bytes.
   * When a very large binary value is input to a <code>LONGVARBINARY</code>
   * parameter, it may be more practical to send it via a
   * <code>java.io.InputStream</code> object. The data will be read from the
   * stream as needed until end-of-file is reached.
   *
   * <P><B>Note:</B> This stream object can either be a standard
   * Java stream object or your own subclass that implements the
   * standard interface.
   *
   * @param parameterName the name of the parameter
   * @param x the java input stream which contains the binary parameter value
   * @param length the number of bytes in the stream
   * @exception SQLException if a database access error occurs
   */
  public void setBinaryStream(String parameterName, java.io.InputStream x,
                              int length) throws SQLException
  {
    intercept();

    try {
      // The stream is read when the statement executes, so it must stay open until then. length
      // counts bytes.
      statement.setBinaryStream(parameterName, x, length);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * <p>Sets the value of the designated parameter with the given object.
   * The second parameter must be of type <code>Object</code>; therefore, the
   * <code>java.lang</code> equivalent objects should be used for built-in types.
   *
   * <p>The JDBC specification specifies a standard mapping from
   * Java <code>Object</code> types to SQL types.  The given argument
   * will be converted to the corresponding SQL type before being
   * sent to the database.
   *
   * <p>Note that this method may be used to pass database-
   * specific abstract data types, by using a driver-specific Java
   * type.  If the object is of a class implementing the interface
   * <code>SQLData</code>,
   * the JDBC driver should call the method <code>SQLData.writeSQL</code>
   * to write it to the SQL data stream.
   * If, on the other hand, the object is of a class implementing
   * <code>Ref</code>, <code>Blob</code>, <code>Clob</code>,
   *  <code>Struct</code>, or <code>Array</code>,
   * the driver should pass it to the database as a value of the
   * corresponding SQL type.
   * <P>
   * Note that not all databases allow for a non-typed Null to be sent to
   * the backend. For maximum portability, the <code>setNull</code>
   * or the
   * <code>setObject(String parameterName, Object x, int sqlType, int scale)</code>
   * method
   * should be used instead.
   *
   * @param parameterName the name of the parameter
   * @param x the object containing the input parameter value
   * @exception SQLException if a database access error occurs or if the given
   *            <code>Object</code> parameter is ambiguous
   */
  public void setObject(String parameterName, Object x) throws SQLException
  {
    intercept();

    try {
      // A null value gives the driver no type to infer. Some databases reject that, so setNull or
      // the typed setObject is the portable choice.
      statement.setObject(parameterName, x);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Sets the value of the designated parameter with the given object,
   * which will be converted to the given SQL type before being sent
   * to the database.
   *
   * @param parameterName the name of the parameter
   * @param x the object containing the input parameter value
   * @param targetSqlType the SQL type (as defined in java.sql.Types) to be
   *                      sent to the database
   * @exception SQLException if a database access error occurs or
   * if the given <code>Object</code> parameter is ambiguous
   */
  public void setObject(String parameterName, Object x, int targetSqlType)
                        throws SQLException
  {
    intercept();

    try {
      // targetSqlType decides the SQL type sent, whatever the Java class of x.
      statement.setObject(parameterName, x, targetSqlType);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Sets the value of the designated parameter with the given object,
   * which will be converted to the given SQL type before being sent
   * to the database.
   *
   * @param parameterName the name of the parameter
   * @param x the object containing the input parameter value
   * @param targetSqlType the SQL type (as defined in java.sql.Types) to be
   * sent to the database. The scale argument may further qualify this type.
   * @param scale for java.sql.Types.DECIMAL or java.sql.Types.NUMERIC types,
   *          this is the number of digits after the decimal point.  For all
   *          other types, this value will be ignored.
   * @exception SQLException if a database access error occurs or
   * if the given <code>Object</code> parameter is ambiguous
   */
  public void setObject(String parameterName, Object x, int targetSqlType,
      int scale) throws SQLException {
    intercept();

    try {
      // scale only matters for DECIMAL and NUMERIC. For example, scale 2 sends 3.14159 as 3.14.
      // Other types ignore it.
      statement.setObject(parameterName, x, targetSqlType, scale);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Sets the designated parameter to the given <code>Reader</code>
   * object, which is the given number of characters long.
   * When a very large UNICODE value is input to a <code>LONGVARCHAR</code>
   * parameter, it may be more practical to send it via a
   * <code>java.io.Reader</code> object. The data will be read from the stream
   * as needed until end-of-file is reached.  The JDBC driver will
   * do any necessary conversion from UNICODE to the database char format.
   *
   * <P><B>Note:</B> This stream object can either be a standard
   * Java stream object or your own subclass that implements the
   * standard interface.
   *
   * @param parameterName the name of the parameter
   * @param reader the <code>java.io.Reader</code> object that
   *        contains the UNICODE data used as the designated parameter
   * @param length the number of characters in the stream
   * @exception SQLException if a database access error occurs
   */
  public void setCharacterStream(
      String parameterName, java.io.Reader reader, int length)
      throws SQLException {
    intercept();

    try {
      // length counts characters, not bytes. The reader is consumed when the statement executes,
      // so it must stay open until then.
      statement.setCharacterStream(parameterName, reader, length);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Sets the designated parameter to the given <code>java.sql.Date</code> value,
   * using the given <code>Calendar</code> object.  The driver uses
   * the <code>Calendar</code> object to construct an SQL <code>DATE</code> value,
   * which the driver then sends to the database.  With a
   * a <code>Calendar</code> object, the driver can calculate the date
   * taking into account a custom timezone.  If no
   * <code>Calendar</code> object is specified, the driver uses the default
   * timezone, which is that of the virtual machine running the application.
   *
   * @param parameterName the name of the parameter
   * @param x the parameter value
   * @param cal the <code>Calendar</code> object the driver will use
   *            to construct the date
   * @exception SQLException if a database access error occurs
   */
  public void setDate(String parameterName, java.sql.Date x, Calendar cal)
          throws SQLException
  {
    intercept();

    try {
      // A null cal makes the driver fall back to the JVM default time zone.
      statement.setDate(parameterName, x, cal);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Sets the designated parameter to the given <code>java.sql.Time</code> value,
   * using the given <code>Calendar</code> object.  The driver uses
   * the <code>Calendar</code> object to construct an SQL<code>TIME</code> value,
   * which the driver then sends to the database.  With a
   * a <code>Calendar</code> object, the driver can calculate the time
   * taking into account a custom timezone.  If no
   * <code>Calendar</code> object is specified, the driver uses the default
   * timezone, which is that of the virtual machine running the application.
   *
   * @param parameterName the name of the parameter
   * @param x the parameter value
   * @param cal the <code>Calendar</code> object the driver will use
   *            to construct the time
   * @exception SQLException if a database access error occurs
   */
  public void setTime(String parameterName, java.sql.Time x, Calendar cal)
                      throws SQLException
  {
    intercept();

    try {
      // A null cal makes the driver fall back to the JVM default time zone.
      statement.setTime(parameterName, x, cal);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Sets the designated parameter to the given <code>java.sql.Timestamp</code>
   * value,
   * using the given <code>Calendar</code> object.  The driver uses
   * the <code>Calendar</code> object to construct an SQL <code>TIMESTAMP</code>
   * value,
   * which the driver then sends to the database.  With a
   * a <code>Calendar</code> object, the driver can calculate the timestamp
   * taking into account a custom timezone.  If no
   * <code>Calendar</code> object is specified, the driver uses the default
   * timezone, which is that of the virtual machine running the application.
   *
   * @param parameterName the name of the parameter
   * @param x the parameter value
   * @param cal the <code>Calendar</code> object the driver will use
   *            to construct the timestamp
   * @exception SQLException if a database access error occurs
   */
  public void setTimestamp(
      String parameterName, java.sql.Timestamp x, Calendar cal)
      throws SQLException {
    intercept();

    try {
      // A null cal makes the driver fall back to the JVM default time zone.
      statement.setTimestamp(parameterName, x, cal);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Sets the designated parameter to SQL <code>NULL</code>.
   * This version of the method <code>setNull</code> should
   * be used for user-defined types and REF type parameters.  Examples
   * of user-defined types include: STRUCT, DISTINCT, JAVA_OBJECT, and
   * named array types.
   *
   * <P><B>Note:</B> To be portable, applications must give the
   * SQL type code and the fully-qualified SQL type name when specifying
   * a NULL user-defined or REF parameter.  In the case of a user-defined type
   * the name is the type name of the parameter itself.  For a REF
   * parameter, the name is the type name of the referenced type.  If
   * a JDBC driver does not need the type code or type name information,
   * it may ignore it.
   * <p>
   * Although it is intended for user-defined and Ref parameters,
   * this method may be used to set a null parameter of any sql type.
   * If the parameter does not have a user-defined or REF type, the given
   * <code>typeName</code> is ignored.
   *
   *
   * @param parameterIndex the first parameter is 1, the second is 2, ...
   * @param sqlType a value from <code>java.sql.Types</code>
   * @param typeName the fully-qualified name of an SQL user-defined type
   * @exception SQLException if a database access error occurs
   */
  public void setNull(int parameterIndex, int sqlType, String typeName)
          throws SQLException
  {
    intercept();

    try {
      // Indexed form of the typed setNull. typeName is ignored when sqlType is not a user-defined
      // or REF type.
      statement.setNull(parameterIndex, sqlType, typeName);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Sets the designated parameter to SQL REF(<structured-type>) NULL.
   *
   * <P><B>Note:</B> To be portable, applications must give the
   * SQL type code and the fully-qualified SQL type name when
   * specifying a NULL REF parameter.    In the case of a
   * REF parameter,
   * the name is the type name of the referenced structured type.
   * If a JDBC driver does
   * not need the type code or type name information,
   * it may ignore it.
   *
   *
   * @param parameterName the name of the parameter
   * @param sqlType a value from java.sql.Types
   * @param typeName the fully-qualified name of the SQL structured type
   * @exception SQLException if a database access error occurs
   */
  public void setNull(String parameterName, int sqlType, String typeName)
      throws SQLException {
    intercept();

    try {
      // For a REF parameter, typeName names the referenced structured type, not the REF itself.
      statement.setNull(parameterName, sqlType, typeName);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Retrieves the value of a JDBC <code>CHAR</code>, <code>VARCHAR</code>,
   * or <code>LONGVARCHAR</code> parameter as a <code>String</code> in
   * the Java programming language.
   * <p>
   * For the fixed-length type JDBC <code>CHAR</code>,
   * the <code>String</code> object
   * returned has exactly the same value the SQL
   * <code>CHAR</code> value had in the
   * database, including any padding added by the database.
   *
   * @param parameterName the name of the parameter
   * @return the parameter value. If the value is SQL <code>NULL</code>, the result
   * is <code>null</code>.
   * @exception SQLException if a database access error occurs
   * @see #setString
   */
  public String getString(String parameterName) throws SQLException
  {
    intercept();

    try {
      return statement.getString(parameterName);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Retrieves the value of a JDBC <code>BIT</code> or <code>BOOLEAN</code>
   * parameter as a
   * <code>boolean</code> in the Java programming language.
   *
   * @param parameterName the name of the parameter
   * @return the parameter value.  If the value is SQL <code>NULL</code>, the
   * result is <code>false</code>.
   * @exception SQLException if a database access error occurs
   * @see #setBoolean
   */
  public boolean getBoolean(String parameterName) throws SQLException
  {
    intercept();

    try {
      // SQL NULL comes back as false, so use wasNull() when false is a meaningful value.
      return statement.getBoolean(parameterName);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Retrieves the value of a JDBC <code>TINYINT</code> parameter as a
   * <code>byte</code> in the Java programming language.
   *
   * @param parameterName the name of the parameter
   * @return the parameter value.  If the value is SQL <code>NULL</code>, the
   * result is <code>0</code>.
   * @exception SQLException if a database access error occurs
   * @see #setByte
   */
  public byte getByte(String parameterName) throws SQLException
  {
    intercept();

    try {
      return statement.getByte(parameterName);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Retrieves the value of a JDBC <code>SMALLINT</code> parameter as a
   * <code>short</code> in the Java programming language.
   *
   * @param parameterName the name of the parameter
   * @return the parameter value. If the value is SQL <code>NULL</code>, the
   * result is
   * <code>0</code>.
   * @exception SQLException if a database access error occurs
   * @see #setShort
   */
  public short getShort(String parameterName) throws SQLException
  {
    intercept();

    try {
      return statement.getShort(parameterName);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Retrieves the value of a JDBC <code>INTEGER</code> parameter as an
   * <code>int</code>
   * in the Java programming language.
   *
   * @param parameterName the name of the parameter
   * @return the parameter value. If the value is SQL <code>NULL</code>, the
   * result is
   * <code>0</code>.
   * @exception SQLException if a database access error occurs
   * @see #setInt
   */
  public int getInt(String parameterName) throws SQLException
  {
    intercept();

    try {
      // SQL NULL comes back as 0. wasNull() afterwards tells the two apart.
      return statement.getInt(parameterName);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Retrieves the value of a JDBC <code>BIGINT</code> parameter as a
   * <code>long</code>
   * in the Java programming language.
   *
   * @param parameterName the name of the parameter
   * @return the parameter value. If the value is SQL <code>NULL</code>, the
   * result is
   * <code>0</code>.
   * @exception SQLException if a database access error occurs
   * @see #setLong
   */
  public long getLong(String parameterName) throws SQLException
  {
    intercept();

    try {
      return statement.getLong(parameterName);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Retrieves the value of a JDBC <code>FLOAT</code> parameter as a
   * <code>float</code> in the Java programming language.
   *
   * @param parameterName the name of the parameter
   * @return the parameter value.  If the value is SQL <code>NULL</code>, the
   * result is <code>0</code>.
   * @exception SQLException if a database access error occurs
   * @see #setFloat
   */
  public float getFloat(String parameterName) throws SQLException
  {
    intercept();

    try {
      return statement.getFloat(parameterName);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Retrieves the value of a JDBC <code>DOUBLE</code> parameter as a
   * <code>double</code>
   * in the Java programming language.
   *
   * @param parameterName the name of the parameter
   * @return the parameter value.  If the value is SQL <code>NULL</code>, the
   * result is <code>0</code>.
   * @exception SQLException if a database access error occurs
   * @see #setDouble
   */
  public double getDouble(String parameterName) throws SQLException
  {
    intercept();

    try {
      return statement.getDouble(parameterName);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Retrieves the value of a JDBC <code>BINARY</code> or
   * <code>VARBINARY</code>
   * parameter as an array of <code>byte</code> values in the Java
   * programming language.
   *
   * @param parameterName the name of the parameter
   * @return the parameter value.  If the value is SQL <code>NULL</code>, the
   * result is <code>null</code>.
   * @exception SQLException if a database access error occurs
   * @see #setBytes
   */
  public byte[] getBytes(String parameterName) throws SQLException
  {
    intercept();

    try {
      return statement.getBytes(parameterName);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Retrieves the value of a JDBC <code>DATE</code> parameter as a
   * <code>java.sql.Date</code> object.
   *
   * @param parameterName the name of the parameter
   * @return the parameter value.  If the value is SQL <code>NULL</code>, the
   * result is <code>null</code>.
   * @exception SQLException if a database access error occurs
   * @see #setDate
   */
  public java.sql.Date getDate(String parameterName) throws SQLException
  {
    intercept();

    try {
      return statement.getDate(parameterName);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Retrieves the value of a JDBC <code>TIME</code> parameter as a
   * <code>java.sql.Time</code> object.
   *
   * @param parameterName the name of the parameter
   * @return the parameter value.  If the value is SQL <code>NULL</code>, the
   * result is <code>null</code>.
   * @exception SQLException if a database access error occurs
   * @see #setTime
   */
  public java.sql.Time getTime(String parameterName) throws SQLException
  {
    intercept();

    try {
      return statement.getTime(parameterName);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Retrieves the value of a JDBC <code>TIMESTAMP</code> parameter as a
   * <code>java.sql.Timestamp</code> object.
   *
   * @param parameterName the name of the parameter
   * @return the parameter value.  If the value is SQL <code>NULL</code>, the
   * result is <code>null</code>.
   * @exception SQLException if a database access error occurs
   * @see #setTimestamp
   */
  public java.sql.Timestamp getTimestamp(String parameterName)
                                         throws SQLException
  {
    intercept();

    try {
      return statement.getTimestamp(parameterName);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Returns an object representing the value of OUT parameter
   * <code>parameterName</code>, using the standard type mapping.
   *
   * @param parameterName the name of the parameter
   * @return A <code>java.lang.Object</code> holding the OUT parameter
   * value.  If the value is SQL <code>NULL</code>, the result is
   * <code>null</code>.
   * @exception SQLException if a database access error occurs
   * @see #setObject
   */
  public Object getObject(String parameterName) throws SQLException
  {
    intercept();

    try {
      // The result type follows the SQL type registered for this name with registerOutParameter.
      return statement.getObject(parameterName);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Returns an object representing the value of OUT parameter
   * <code>parameterName</code> and uses <code>map</code> for
   * the custom mapping of the
   * parameter value.
   * <p>
   * This method returns a Java object whose type corresponds to the JDBC
   * type that was registered for this parameter using the method
   * <code>registerOutParameter</code>.  By registering the target JDBC
   * type as <code>java.sql.Types.OTHER</code>, this method can be used
   * to read database-specific abstract data types.
   *
   * @param parameterName the name of the parameter
   * @param map the mapping from SQL type names to Java classes
   * @return A <code>java.lang.Object</code> holding the OUT parameter
   * value.
   * If the value is SQL
   * <code>NULL</code>, the result is <code>null</code>.
   * If there is no
   * entry in the <code>Map</code> object that matches the referenced object,
   * the driver will use
   * the standard mapping.
   * @exception SQLException if a database access error occurs
   * @see #setObject
   */
  public Object getObject(String parameterName, Map map) throws SQLException
  {
    intercept();

    try {
      // A type name missing from map falls back to the standard mapping rather than failing.
      return statement.getObject(parameterName, map);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Retrieves the value of a JDBC <code>REF(&lt;structured-type&gt;)</code> parameter
   * as a {@link Ref} object in the Java programming language.
   *
   * @param parameterName the name of the parameter
   * @return the parameter value as a <code>Ref</code> object in the
   * Java programming language.  If the value was SQL <code>NULL</code>, the value
   * <code>null</code> is returned.
   * @exception SQLException if a database access error occurs
   * @see #setRef
   */
  public Ref getRef(String parameterName) throws SQLException
  {
    intercept();

    try {
      return statement.getRef(parameterName);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Retrieves the value of a JDBC <code>BLOB</code> parameter as a
   * {@link Blob} object in the Java programming language.
   *
   * @param parameterName the name of the parameter
   * @return the parameter value as a <code>Blob</code> object in the
   * Java programming language.  If the value was SQL <code>NULL</code>, the value
   * <code>null</code> is returned.
   * @exception SQLException if a database access error occurs
   * @see #setBlob
   */
  public Blob getBlob(String parameterName) throws SQLException
  {
    intercept();

    try {
      // The Blob is the driver's own object, returned unwrapped, so calls on it skip intercept()
      // and handleSQLException.
      return statement.getBlob(parameterName);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Retrieves the value of a JDBC <code>CLOB</code> parameter as a
   * {@link Clob} object in the Java programming language.
   *
   * @param parameterName the name of the parameter
   * @return the parameter value as a <code>Clob</code> object in the
   * Java programming language.  If the value was SQL <code>NULL</code>, the value
   * <code>null</code> is returned.
   * @exception SQLException if a database access error occurs
   * @see #setClob
   */
  public Clob getClob(String parameterName) throws SQLException
  {
    intercept();

    try {
      // The Clob is the driver's own object, returned unwrapped, so calls on it skip intercept()
      // and handleSQLException.
      return statement.getClob(parameterName);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Retrieves the value of a JDBC <code>ARRAY</code> parameter as an
   * {@link Array} object in the Java programming language.
   *
   * @param parameterName the name of the parameter
   * @return the parameter value as an <code>Array</code> object in
   * Java programming language.  If the value was SQL <code>NULL</code>, the value
   * <code>null</code> is returned.
   * @exception SQLException if a database access error occurs
   * @see #setArray
   */
  public Array getArray(String parameterName) throws SQLException
  {
    intercept();

    try {
      // The Array is the driver's own object, returned unwrapped, so calls on it skip intercept()
      // and handleSQLException.
      return statement.getArray(parameterName);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Retrieves the value of a JDBC <code>DATE</code> parameter as a
   * <code>java.sql.Date</code> object, using
   * the given <code>Calendar</code> object
   * to construct the date.
   * With a <code>Calendar</code> object, the driver
   * can calculate the date taking into account a custom timezone and locale.
   * If no <code>Calendar</code> object is specified, the driver uses the
   * default timezone and locale.
   *
   * @param parameterName the name of the parameter
   * @param cal the <code>Calendar</code> object the driver will use
   *            to construct the date
   * @return the parameter value. If the value is SQL <code>NULL</code>, the
   * result is <code>null</code>.
   * @exception SQLException if a database access error occurs
   * @see #setDate
   */
  public Date getDate(String parameterName, Calendar cal) throws SQLException
  {
    intercept();

    try {
      // The driver builds the Date in cal's time zone and locale. A null cal falls back to the JVM
      // defaults.
      return statement.getDate(parameterName, cal);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Retrieves the value of a JDBC <code>TIME</code> parameter as a
   * <code>java.sql.Time</code> object, using
   * the given <code>Calendar</code> object
   * to construct the time.
   * With a <code>Calendar</code> object, the driver
   * can calculate the time taking into account a custom timezone and locale.
   * If no <code>Calendar</code> object is specified, the driver uses the
   * default timezone and locale.
   *
   * @param parameterName the name of the parameter
   * @param cal the <code>Calendar</code> object the driver will use
   *            to construct the time
   * @return the parameter value. If the value is SQL <code>NULL</code>, the
   * result is <code>null</code>.
   * @exception SQLException if a database access error occurs
   * @see #setTime
   */
  public Time getTime(String parameterName, Calendar cal) throws SQLException
  {
    intercept();

    try {
      return statement.getTime(parameterName, cal);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Retrieves the value of a JDBC <code>TIMESTAMP</code> parameter as a
   * <code>java.sql.Timestamp</code> object, using
   * the given <code>Calendar</code> object to construct
   * the <code>Timestamp</code> object.
   * With a <code>Calendar</code> object, the driver
   * can calculate the timestamp taking into account a custom timezone and locale.
   * If no <code>Calendar</code> object is specified, the driver uses the
   * default timezone and locale.
   *
   * @param parameterName the name of the parameter
   * @param cal the <code>Calendar</code> object the driver will use
   *            to construct the timestamp
   * @return the parameter value. If the value is SQL <code>NULL</code>, the
   * result is <code>null</code>.
   * @exception SQLException if a database access error occurs
   * @see #setTimestamp
   */
  public Timestamp getTimestamp(String parameterName, Calendar cal)
                                throws SQLException
  {
    intercept();

    try {
      // The driver builds the Timestamp in cal's time zone and locale. A null cal falls back to
      // the JVM defaults.
      return statement.getTimestamp(parameterName, cal);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Retrieves the value of a JDBC <code>DATALINK</code> parameter as a
   * <code>java.net.URL</code> object.
   *
   * @param parameterName the name of the parameter
   * @return the parameter value as a <code>java.net.URL</code> object in
   * the Java programming language.  If the value was SQL <code>NULL</code>,
   * the value <code>null</code> is returned.
   * @exception SQLException if a database access error occurs,
   *            or if there is a problem with the URL
   * @see #setURL
   */
  public URL getURL(String parameterName) throws SQLException
  {
    intercept();

    try {
      return statement.getURL(parameterName);
    } catch (SQLException e) {
      handleSQLException(e);
      throw e;
    }
  }

  public <T> T getObject(String parameterName, Class<T> type) throws java.sql.SQLException
  {
    intercept();
    try
    {
      return statement.getObject(parameterName, type);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public <T> T getObject(int parameterIndex, Class<T> type) throws java.sql.SQLException
  {
    intercept();
    try
    {
      return statement.getObject(parameterIndex, type);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public void setAsciiStream(String parameterName, java.io.InputStream x) throws java.sql.SQLException
  {
    intercept();
    try
    {
      statement.setAsciiStream(parameterName, x);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public void setAsciiStream(String parameterName, java.io.InputStream x, long length) throws java.sql.SQLException
  {
    intercept();
    try
    {
      statement.setAsciiStream(parameterName, x, length);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public void setBinaryStream(String parameterName, java.io.InputStream x, long length) throws java.sql.SQLException
  {
    intercept();
    try
    {
      statement.setBinaryStream(parameterName, x, length);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public void setBinaryStream(String parameterName, java.io.InputStream x) throws java.sql.SQLException
  {
    intercept();
    try
    {
      statement.setBinaryStream(parameterName, x);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public void setCharacterStream(String parameterName, java.io.Reader reader) throws java.sql.SQLException
  {
    intercept();
    try
    {
      statement.setCharacterStream(parameterName, reader);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public void setCharacterStream(String parameterName, java.io.Reader reader, long length) throws java.sql.SQLException
  {
    intercept();
    try
    {
      statement.setCharacterStream(parameterName, reader, length);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public void setBlob(String parameterName, java.sql.Blob x) throws java.sql.SQLException
  {
    intercept();
    try
    {
      statement.setBlob(parameterName, x);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public void setBlob(String parameterName, java.io.InputStream inputStream, long length) throws java.sql.SQLException
  {
    intercept();
    try
    {
      statement.setBlob(parameterName, inputStream, length);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public void setBlob(String parameterName, java.io.InputStream inputStream) throws java.sql.SQLException
  {
    intercept();
    try
    {
      statement.setBlob(parameterName, inputStream);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public void setClob(String parameterName, java.io.Reader reader, long length) throws java.sql.SQLException
  {
    intercept();
    try
    {
      statement.setClob(parameterName, reader, length);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public void setClob(String parameterName, java.sql.Clob x) throws java.sql.SQLException
  {
    intercept();
    try
    {
      statement.setClob(parameterName, x);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public void setClob(String parameterName, java.io.Reader reader) throws java.sql.SQLException
  {
    intercept();
    try
    {
      statement.setClob(parameterName, reader);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public void setRowId(String parameterName, java.sql.RowId x) throws java.sql.SQLException
  {
    intercept();
    try
    {
      statement.setRowId(parameterName, x);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public void setNString(String parameterName, String value) throws java.sql.SQLException
  {
    intercept();
    try
    {
      statement.setNString(parameterName, value);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public void setNCharacterStream(String parameterName, java.io.Reader value) throws java.sql.SQLException
  {
    intercept();
    try
    {
      statement.setNCharacterStream(parameterName, value);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public void setNCharacterStream(String parameterName, java.io.Reader value, long length) throws java.sql.SQLException
  {
    intercept();
    try
    {
      statement.setNCharacterStream(parameterName, value, length);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public void setNClob(String parameterName, java.io.Reader reader) throws java.sql.SQLException
  {
    intercept();
    try
    {
      statement.setNClob(parameterName, reader);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public void setNClob(String parameterName, java.sql.NClob value) throws java.sql.SQLException
  {
    intercept();
    try
    {
      statement.setNClob(parameterName, value);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public void setNClob(String parameterName, java.io.Reader reader, long length) throws java.sql.SQLException
  {
    intercept();
    try
    {
      statement.setNClob(parameterName, reader, length);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public void setSQLXML(String parameterName, java.sql.SQLXML xmlObject) throws java.sql.SQLException
  {
    intercept();
    try
    {
      statement.setSQLXML(parameterName, xmlObject);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public java.sql.RowId getRowId(int parameterIndex) throws java.sql.SQLException
  {
    intercept();
    try
    {
      return statement.getRowId(parameterIndex);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public java.sql.RowId getRowId(String parameterName) throws java.sql.SQLException
  {
    intercept();
    try
    {
      return statement.getRowId(parameterName);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public java.sql.NClob getNClob(String parameterName) throws java.sql.SQLException
  {
    intercept();
    try
    {
      return statement.getNClob(parameterName);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public java.sql.NClob getNClob(int parameterIndex) throws java.sql.SQLException
  {
    intercept();
    try
    {
      return statement.getNClob(parameterIndex);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public java.sql.SQLXML getSQLXML(String parameterName) throws java.sql.SQLException
  {
    intercept();
    try
    {
      return statement.getSQLXML(parameterName);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public java.sql.SQLXML getSQLXML(int parameterIndex) throws java.sql.SQLException
  {
    intercept();
    try
    {
      return statement.getSQLXML(parameterIndex);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public String getNString(String parameterName) throws java.sql.SQLException
  {
    intercept();
    try
    {
      return statement.getNString(parameterName);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public String getNString(int parameterIndex) throws java.sql.SQLException
  {
    intercept();
    try
    {
      return statement.getNString(parameterIndex);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public java.io.Reader getNCharacterStream(String parameterName) throws java.sql.SQLException
  {
    intercept();
    try
    {
      return statement.getNCharacterStream(parameterName);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public java.io.Reader getNCharacterStream(int parameterIndex) throws java.sql.SQLException
  {
    intercept();
    try
    {
      return statement.getNCharacterStream(parameterIndex);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public java.io.Reader getCharacterStream(int parameterIndex) throws java.sql.SQLException
  {
    intercept();
    try
    {
      return statement.getCharacterStream(parameterIndex);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public java.io.Reader getCharacterStream(String parameterName) throws java.sql.SQLException
  {
    intercept();
    try
    {
      return statement.getCharacterStream(parameterName);
    }
    catch (java.sql.SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }
}
