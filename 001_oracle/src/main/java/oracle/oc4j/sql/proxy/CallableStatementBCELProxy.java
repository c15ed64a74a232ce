/*
 * Wraps a CallableStatement held in the inherited m_target field and forwards out-parameter
 * registration, out-parameter reads and name-based input setters to it. Each method follows one
 * path: call oc4j_intercept, cast m_target to CallableStatement, make the same call on it, and
 * catch any SQLException thrown by either step. Getters pass the caught exception to
 * oc4j_handleSQLException and then rethrow it, so the caller sees either the handler's exception
 * or the original one. Most void methods pass it to the handler only, so whether the caller sees a
 * failure depends on what oc4j_handleSQLException does. The name-based and typeName
 * registerOutParameter overloads skip the handler and only rethrow, while setBinaryStream and
 * setCharacterStream do both. The class is abstract, so any CallableStatement methods not defined
 * here must come from PreparedStatementBCELProxy or a concrete subclass.
 */
package oracle.oc4j.sql.proxy;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.CallableStatement;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Proxy for the java.sql.CallableStatement interface.
 * This class is responsible for deferring/intercepting calls to the wrapped
 * CallableStatement.
 */
public abstract class CallableStatementBCELProxy extends
                                                           PreparedStatementBCELProxy
    implements CallableStatement
{
  /**
   * Constructs an instance of CallableStatementBCELProxy
   *
   * @param target the underlying CallableStatement
   * @param connectionProxy the parent proxy of this Statement
   */
  protected CallableStatementBCELProxy(Object target,
                                       SQLBCELProxy connectionProxy)
  {
    // Both references go to PreparedStatementBCELProxy, which is where m_target comes from. Every
    // cast in this class assumes target really is a CallableStatement; if it is not, each call
    // throws ClassCastException, which none of the catch blocks here handle.
    super(target, connectionProxy);
  }

  /**
   * Registers an out parameter by its 1-based index on the wrapped statement. A SQLException from
   * oc4j_intercept or from the driver goes to oc4j_handleSQLException and is not rethrown, so this
   * returns normally unless the handler itself throws.
   */
  public void registerOutParameter(int parameterIndex,
                                   int jdbcType) throws SQLException
  {
    try
    {
      // Runs before the target is touched, so whatever oc4j_intercept does happens before the
      // driver sees the call. An exception it throws lands in the same catch block.
      oc4j_intercept();
      ((CallableStatement)m_target).registerOutParameter(parameterIndex,
                                                         jdbcType);
    }
    catch(SQLException e)
    {
      // No rethrow follows; a void method may end after the catch block, which a getter may not.
      oc4j_handleSQLException(e);
    }
  }

  /**
   * Same flow as the two-argument overload, with scale forwarded unchanged; failures reach the
   * handler only.
   */
  public void registerOutParameter(int parameterIndex, int jdbcType,
                                   int scale) throws SQLException
  {
    try
    {
      oc4j_intercept();
      ((CallableStatement)m_target).registerOutParameter(parameterIndex,
                                                         jdbcType, scale);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
    }
  }

  /**
   * Tells whether the last out parameter read through one of the getters below was SQL NULL, so it
   * only has meaning after such a read. It goes through oc4j_intercept like every other call.
   */
  public boolean wasNull() throws SQLException
  {
    try
    {
      oc4j_intercept();
      return ((CallableStatement)m_target).wasNull();
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
      // The rethrow is required: the method must return a boolean or throw on every path, and the
      // compiler cannot know that oc4j_handleSQLException never returns. If the handler throws
      // first, its exception replaces e.
      throw e;
    }
  }

  /**
   * Index-based getters start here; each returns the driver's value unchanged, and the index is
   * not checked before it is forwarded.
   */
  public String getString(int parameterIndex) throws SQLException
  {
    try
    {
      oc4j_intercept();
      return ((CallableStatement)m_target).getString(parameterIndex);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
      throw e;
    }
  }

  /**
   * Primitive getters such as this one return whatever the driver gives for SQL NULL, so callers
   * must use wasNull to tell NULL apart from false or zero.
   */
  public boolean getBoolean(int parameterIndex) throws SQLException
  {
    try
    {
      oc4j_intercept();
      return ((CallableStatement)m_target).getBoolean(parameterIndex);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
      throw e;
    }
  }

  public byte getByte(int parameterIndex) throws SQLException
  {
    try
    {
      oc4j_intercept();
      return ((CallableStatement)m_target).getByte(parameterIndex);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
      throw e;
    }
  }

  /**
   * Converting a value that does not fit in a short, or rejecting it, is left to the driver; the
   * proxy adds no range check of its own.
   */
  public short getShort(int parameterIndex) throws SQLException
  {
    try
    {
      oc4j_intercept();
      return ((CallableStatement)m_target).getShort(parameterIndex);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
      throw e;
    }
  }

  public int getInt(int parameterIndex) throws SQLException
  {
    try
    {
      oc4j_intercept();
      return ((CallableStatement)m_target).getInt(parameterIndex);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
      throw e;
    }
  }

  public long getLong(int parameterIndex) throws SQLException
  {
    try
    {
      oc4j_intercept();
      return ((CallableStatement)m_target).getLong(parameterIndex);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
      throw e;
    }
  }

  public float getFloat(int parameterIndex) throws SQLException
  {
    try
    {
      oc4j_intercept();
      return ((CallableStatement)m_target).getFloat(parameterIndex);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
      throw e;
    }
  }

  public double getDouble(int parameterIndex) throws SQLException
  {
    try
    {
      oc4j_intercept();
      return ((CallableStatement)m_target).getDouble(parameterIndex);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
      throw e;
    }
  }

  /**
   * @deprecated
   */
  public BigDecimal getBigDecimal(int parameterIndex,
                                  int scale) throws SQLException
  {
    try
    {
      oc4j_intercept();
      // The deprecated scale overload is forwarded as is; the proxy itself does no rounding or
      // rescaling.
      return ((CallableStatement)m_target).getBigDecimal(parameterIndex,
                                                         scale);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
      throw e;
    }
  }

  /**
   * The array comes straight from the driver call, and nothing here alters it before it is
   * returned.
   */
  public byte[] getBytes(int parameterIndex) throws SQLException
  {
    try
    {
      oc4j_intercept();
      return ((CallableStatement)m_target).getBytes(parameterIndex);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
      throw e;
    }
  }

  public Date getDate(int parameterIndex) throws SQLException
  {
    try
    {
      oc4j_intercept();
      return ((CallableStatement)m_target).getDate(parameterIndex);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
      throw e;
    }
  }

  public Time getTime(int parameterIndex) throws SQLException
  {
    try
    {
      oc4j_intercept();
      return ((CallableStatement)m_target).getTime(parameterIndex);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
      throw e;
    }
  }

  public Timestamp getTimestamp(int parameterIndex) throws SQLException
  {
    try
    {
      oc4j_intercept();
      return ((CallableStatement)m_target).getTimestamp(parameterIndex);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
      throw e;
    }
  }

  /**
   * This index-only overload takes no scale, so the scale of the result is whatever the driver
   * returns.
   */
  public BigDecimal getBigDecimal(int parameterIndex) throws SQLException
  {
    try
    {
      oc4j_intercept();
      return ((CallableStatement)m_target).getBigDecimal(parameterIndex);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
      throw e;
    }
  }

  /**
   * The Calendar goes to the driver together with the index; how the driver uses it to build the
   * Date is up to the driver, since the proxy does no time zone work.
   */
  public Date getDate(int parameterIndex,
                      Calendar cal) throws SQLException
  {
    try
    {
      oc4j_intercept();
      return ((CallableStatement)m_target).getDate(parameterIndex,
                                                   cal);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
      throw e;
    }
  }

  public Time getTime(int parameterIndex,
                      Calendar cal) throws SQLException
  {
    try
    {
      oc4j_intercept();
      return ((CallableStatement)m_target).getTime(parameterIndex,
                                                   cal);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
      throw e;
    }
  }

  public Timestamp getTimestamp(int parameterIndex,
                                Calendar cal) throws SQLException
  {
    try
    {
      oc4j_intercept();
      return ((CallableStatement)m_target).getTimestamp(parameterIndex,
                                                        cal);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
      throw e;
    }
  }

  /**
   * Registers an out parameter by index together with a type name. Unlike the two int-index
   * overloads above, the catch here skips oc4j_handleSQLException and only rethrows, so the
   * handler never sees these failures while the caller always does.
   */
  public void registerOutParameter(int paramIndex,
                                   int sqlType,
                                   String typeName) throws SQLException
  {
    try
    {
      oc4j_intercept();
      ((CallableStatement)m_target).registerOutParameter(paramIndex, sqlType,
                                                         typeName);
    }
    catch(SQLException e)
    {
      // Rethrowing the same object keeps the driver's message, SQLState and vendor code intact.
      throw e;
    }
  }

  /**
   * Name-based registration. As with the typeName overload, failures bypass the handler and go
   * straight to the caller.
   */
  public void registerOutParameter(String parameterName, 
                                   int sqlType) throws SQLException
  {
    try
    {
      oc4j_intercept();
      ((CallableStatement)m_target).registerOutParameter(parameterName, sqlType);
    }
    catch(SQLException e)
    {
      throw e;
    }
  }

  /**
   * Same flow by name, with scale forwarded unchanged; a failure is rethrown without reaching the
   * handler.
   */
  public void registerOutParameter(String parameterName, 
                                   int sqlType,
                                   int scale) throws SQLException
  {
    try
    {
      oc4j_intercept();
      ((CallableStatement)m_target).registerOutParameter(parameterName, sqlType, scale);
    }
    catch(SQLException e)
    {
      throw e;
    }
  }

  /**
   * Name plus typeName form, with the same rethrow-only handling as the three overloads before it.
   */
  public void registerOutParameter(String parameterName,
                                   int sqlType,
                                   String typeName) throws SQLException
  {
    try
    {
      oc4j_intercept();
      ((CallableStatement)m_target).registerOutParameter(parameterName, sqlType,
                                                         typeName);
    }
    catch(SQLException e)
    {
      throw e;
    }
  }

  /**
   * URL getter by index, using the same intercept, delegate, handle-then-rethrow path as the other
   * getters.
   */
  public URL getURL(int parameterIndex) throws SQLException
  {
    try
    {
      oc4j_intercept();
      return ((CallableStatement)m_target).getURL(parameterIndex);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
      throw e;
    }
  }

  /**
   * Name-based input setters start here. Each sets the named parameter on the wrapped statement
   * after oc4j_intercept, and a SQLException goes to oc4j_handleSQLException only, so the call
   * returns normally unless the handler throws.
   */
  public void setURL(String parameterName, 
                     URL val) throws SQLException
  {
    try
    {
      oc4j_intercept();
      ((CallableStatement)m_target).setURL(parameterName, val);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
    }
  }

  /**
   * Binds SQL NULL of the given sqlType to the named parameter; the type code is forwarded without
   * any check.
   */
  public void setNull(String parameterName,
                      int sqlType) throws SQLException
  {
    try
    {
      oc4j_intercept();
      ((CallableStatement)m_target).setNull(parameterName, sqlType);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
    }
  }
                                  
  public void setBoolean(String parameterName, 
                         boolean x) throws SQLException
  {
    try
    {
      oc4j_intercept();
      ((CallableStatement)m_target).setBoolean(parameterName, x);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
    }
  }

  public void setByte(String parameterName,
                      byte x) throws SQLException
  {
    try
    {
      oc4j_intercept();
      ((CallableStatement)m_target).setByte(parameterName, x);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
    }
  }
                                    
  public void setShort(String parameterName, 
                       short x) throws SQLException
  {
    try
    {
      oc4j_intercept();
      ((CallableStatement)m_target).setShort(parameterName, x);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
    }
  }

  public void setInt(String parameterName, 
                     int x) throws SQLException
  {
    try
    {
      oc4j_intercept();
      ((CallableStatement)m_target).setInt(parameterName, x);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
    }
  }

  /**
   * The long is passed through without narrowing; range checks against the column type are left to
   * the driver.
   */
  public void setLong(String parameterName, 
                      long x) throws SQLException
  {
    try
    {
      oc4j_intercept();
      ((CallableStatement)m_target).setLong(parameterName, x);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
    }
  }

  public void setFloat(String parameterName, 
                       float x) throws SQLException
  {
    try
    {
      oc4j_intercept();
      ((CallableStatement)m_target).setFloat(parameterName, x);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
    }
  }

  public void setDouble(String parameterName, 
                        double x) throws SQLException
  {
    try
    {
      oc4j_intercept();
      ((CallableStatement)m_target).setDouble(parameterName, x);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
    }
  }
                                    
  /**
   * A null x is forwarded to the driver as is; the proxy neither checks nor converts it.
   */
  public void setBigDecimal(String parameterName, 
                            BigDecimal x) throws SQLException
  {
    try
    {
      oc4j_intercept();
      ((CallableStatement)m_target).setBigDecimal(parameterName, x);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
    }
  }

  public void setString(String parameterName, 
                        String x) throws SQLException
  {
    try
    {
      oc4j_intercept();
      ((CallableStatement)m_target).setString(parameterName, x);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
    }
  }

  public void setBytes(String parameterName, 
                       byte[] x) throws SQLException
  {
    try
    {
      oc4j_intercept();
      ((CallableStatement)m_target).setBytes(parameterName, x);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
    }
  }

  public void setDate(String parameterName, 
                      Date x) throws SQLException
  {
    try
    {
      oc4j_intercept();
      ((CallableStatement)m_target).setDate(parameterName, x);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
    }
  }

  public void setTime(String parameterName, 
                      Time x) throws SQLException
  {
    try
    {
      oc4j_intercept();
      ((CallableStatement)m_target).setTime(parameterName, x);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
    }
  }

  public void setTimestamp(String parameterName, 
                           Timestamp x) throws SQLException
  {
    try
    {
      oc4j_intercept();
      ((CallableStatement)m_target).setTimestamp(parameterName, x);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
    }
  }

  /**
   * The stream and length go to the driver as given; the proxy never reads or closes the stream. A
   * failure here reaches the handler but, unlike in setBinaryStream just below, it is not
   * rethrown.
   */
  public void setAsciiStream(String parameterName, 
                             InputStream x, 
                             int length) throws SQLException
  {
    try
    {
      oc4j_intercept();
      ((CallableStatement)m_target).setAsciiStream(parameterName, x, length);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
    }
  }

  /**
   * As in the neighbouring name-based setters, failures here are passed to
   * oc4j_handleSQLException, and then rethrown.
   */
  public void setBinaryStream(String parameterName, 
                              InputStream x, 
                              int length) throws SQLException
  {
    try
    {
      oc4j_intercept();
      ((CallableStatement)m_target).setBinaryStream(parameterName, x, length);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
      // With this rethrow, a failure reaches the caller even when oc4j_handleSQLException returns
      // normally.
      throw e;
    }
  }
                                  
  /**
   * targetSqlType and scale are forwarded unchanged; any conversion of x to that type is done by
   * the driver.
   */
  public void setObject(String parameterName, 
                        Object x, 
                        int targetSqlType, 
                        int scale) throws SQLException
  {
    try
    {
      oc4j_intercept();
      ((CallableStatement)m_target).setObject(parameterName, x, targetSqlType, scale);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
    }
  }

  public void setObject(String parameterName, 
                        Object x, 
                        int targetSqlType) throws SQLException
  {
    try
    {
      oc4j_intercept();
      ((CallableStatement)m_target).setObject(parameterName, x, targetSqlType);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
    }
  }

  /**
   * Without a type code, the driver picks the SQL type from the Java class of x.
   */
  public void setObject(String parameterName, 
                        Object x ) throws SQLException
  {
    try
    {
      oc4j_intercept();
      ((CallableStatement)m_target).setObject(parameterName, x );
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
    }
  }

  /**
   * Like setBinaryStream, this name-based setter both calls oc4j_handleSQLException and rethrows,
   * so a failure here always propagates to the caller.
   */
  public void setCharacterStream(String parameterName, 
                                 Reader reader,
                                 int length) throws SQLException
  {
    try
    {
      oc4j_intercept();
      ((CallableStatement)m_target).
        setCharacterStream(parameterName, reader, length);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
      throw e;
    }
  }

  /**
   * The Calendar overloads of setDate, setTime and setTimestamp forward cal with the value;
   * failures go to the handler only.
   */
  public void setDate(String parameterName, 
                      Date x, 
                      Calendar cal ) throws SQLException
  {
    try
    {
      oc4j_intercept();
      ((CallableStatement)m_target).setDate(parameterName, x, cal );
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
    }
  }

  public void setTime(String parameterName, 
                      Time x, 
                      Calendar cal) throws SQLException
  {
    try
    {
      oc4j_intercept();
      ((CallableStatement)m_target).setTime(parameterName, x, cal );
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
    }
  }

  public void setTimestamp(String parameterName, 
                           Timestamp x, 
                           Calendar cal) throws SQLException
  {
    try
    {
      oc4j_intercept();
      ((CallableStatement)m_target).setTimestamp( parameterName, x, cal );
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
    }
  }

  /**
   * NULL binding by name with a type name attached, forwarded unchanged, with handler-only failure
   * handling.
   */
  public void setNull(String parameterName, 
                      int sqlType,
                      String typeName) throws SQLException
  {
    try
    {
      oc4j_intercept();
      ((CallableStatement)m_target).setNull(parameterName, sqlType, typeName);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
    }
  }

  /**
   * Name-based getters mirror the index ones above. They use the same intercept, delegate,
   * handle-then-rethrow path, but the driver looks the parameter up by name.
   */
  public String getString(String parameterName) throws SQLException
  {
    try
    {
      oc4j_intercept();
      return ((CallableStatement)m_target).getString(parameterName);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
      throw e;
    }
  }

  public boolean getBoolean(String parameterName) throws SQLException
  {
    try
    {
      oc4j_intercept();
      return ((CallableStatement)m_target).getBoolean(parameterName);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
      throw e;
    }
  }

  public byte getByte(String parameterName) throws SQLException
  {
    try
    {
      oc4j_intercept();
      return ((CallableStatement)m_target).getByte(parameterName);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
      throw e;
    }
  }

  public short getShort(String parameterName) throws SQLException
  {
    try
    {
      oc4j_intercept();
      return ((CallableStatement)m_target).getShort(parameterName);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
      throw e;
    }
  }

  /**
   * As with getInt by index, SQL NULL comes back as the driver's default value, so wasNull is the
   * only way to detect it.
   */
  public int getInt(String parameterName) throws SQLException
  {
    try
    {
      oc4j_intercept();
      return ((CallableStatement)m_target).getInt(parameterName);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
      throw e;
    }
  }

  public long getLong(String parameterName) throws SQLException
  {
    try
    {
      oc4j_intercept();
      return ((CallableStatement)m_target).getLong(parameterName);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
      throw e;
    }
  }

  public float getFloat(String parameterName) throws SQLException
  {
    try
    {
      oc4j_intercept();
      return ((CallableStatement)m_target).getFloat( parameterName);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
      throw e;
    }
  }

  public double getDouble(String parameterName) throws SQLException
  {
    try
    {
      oc4j_intercept();
      return ((CallableStatement)m_target).getDouble(parameterName);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
      throw e;
    }
  }

  public byte[] getBytes(String parameterName) throws SQLException
  {
    try
    {
      oc4j_intercept();
      return ((CallableStatement)m_target).getBytes(parameterName);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
      throw e;
    }
  }

  public Date getDate(String parameterName) throws SQLException
  {
    try
    {
      oc4j_intercept();
      return ((CallableStatement)m_target).getDate(parameterName);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
      throw e;
    }
  }

  public Time getTime(String parameterName) throws SQLException
  {
    try
    {
      oc4j_intercept();
      return ((CallableStatement)m_target).getTime(parameterName);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
      throw e;
    }
  }

  public Timestamp getTimestamp(String parameterName) throws SQLException
  {
    try
    {
      oc4j_intercept();
      return ((CallableStatement)m_target).getTimestamp(parameterName);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
      throw e;
    }
  }

  public BigDecimal getBigDecimal(String parameterName) throws SQLException
  {
    try
    {
      oc4j_intercept();
      return ((CallableStatement)m_target).getBigDecimal(parameterName);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
      throw e;
    }
  }

  /**
   * The Calendar is forwarded with the name, so any time zone handling stays in the driver.
   */
  public Date getDate(String parameterName,
                      Calendar cal) throws SQLException
  {
    try
    {
      oc4j_intercept();
      return ((CallableStatement)m_target).getDate(parameterName, cal);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
      throw e;
    }
  }

  public Time getTime(String parameterName,
                      Calendar cal) throws SQLException
  {
    try
    {
      oc4j_intercept();
      return ((CallableStatement)m_target).getTime(parameterName, cal);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
      throw e;
    }
  }

  public Timestamp getTimestamp(String parameterName,
                                Calendar cal) throws SQLException
  {
    try
    {
      oc4j_intercept();
      return ((CallableStatement)m_target).getTimestamp(parameterName, cal);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
      throw e;
    }
  }

  /**
   * Last getter; as with every getter, a failure reaches the caller after the handler has run.
   */
  public URL getURL(String parameterName) throws SQLException
  {
    try
    {
      oc4j_intercept();
      return ((CallableStatement)m_target).getURL(parameterName);
    }
    catch(SQLException e)
    {
      oc4j_handleSQLException(e);
      throw e;
    }
  }
                                
}
