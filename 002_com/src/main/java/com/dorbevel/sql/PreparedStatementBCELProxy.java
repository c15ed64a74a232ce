/*
 * Wraps a driver PreparedStatement held in m_target and forwards each PreparedStatement call to
 * it, giving the inherited handleSQLException a look at every SQLException first. The result set
 * from executeQuery passes through getProxyForReturnedObject, while metadata objects are returned
 * as the driver gives them. Two error styles coexist: the execute methods, the metadata getters
 * and the setters taking long or no lengths, Reader or InputStream LOBs, N-types, RowId and SQLXML
 * rethrow after handling, whereas the older setters, clearParameters and addBatch only hand the
 * exception over and return. The CacheableStatement methods act only when the target itself
 * implements that interface.
 */
package com.dorbevel.sql;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

public class PreparedStatementBCELProxy extends StatementBCELProxy implements PreparedStatement, CacheableStatement
{
  /**
   * Every method casts m_target to PreparedStatement, so a target of another type fails with
   * ClassCastException at its first call, not here.
   */
  protected PreparedStatementBCELProxy(Object target, SQLBCELProxy parent)
  {
    super(target, parent);
  }

  public ResultSet executeQuery()
    throws SQLException
  {
    try
    {
      Object result = ((PreparedStatement)m_target).executeQuery();
      // The driver's result set is replaced by whatever getProxyForReturnedObject returns, so
      // callers never get the raw object from here.
      return (ResultSet) getProxyForReturnedObject(result);
    }
    catch(SQLException e)
    {
      // handleSQLException runs first, then the same exception object is rethrown, so the caller
      // sees the driver's error unchanged.
      handleSQLException(e);
      throw e;
    }
  }

  public int executeUpdate()
    throws SQLException
  {
    try
    {
      // The update count is returned straight from the driver; an int needs no wrapping.
      return ((PreparedStatement)m_target).executeUpdate();
    }
    catch(SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  public void setNull(int parameterIndex, int sqlType)
    throws SQLException
  {
    try
    {
      ((PreparedStatement)m_target).setNull(parameterIndex, sqlType);
    }
    catch(SQLException e)
    {
      // Handled but not rethrown, so a failed bind returns normally unless handleSQLException
      // itself throws; the other int-length and older setters follow the same rule.
      handleSQLException(e);
    }
  }

  public void setBoolean(int parameterIndex, boolean x)
    throws SQLException
  {
    try
    {
      ((PreparedStatement)m_target).setBoolean(parameterIndex, x);
    }
    catch(SQLException e)
    {
      handleSQLException(e);
    }
  }

  public void setByte(int parameterIndex, byte x)
    throws SQLException
  {
    try
    {
      ((PreparedStatement)m_target).setByte(parameterIndex, x);
    }
    catch(SQLException e)
    {
      handleSQLException(e);
    }
  }

  public void setShort(int parameterIndex, short x)
    throws SQLException
  {
    try
    {
      ((PreparedStatement)m_target).setShort(parameterIndex, x);
    }
    catch(SQLException e)
    {
      handleSQLException(e);
    }
  }

  /**
   * parameterIndex counts from 1 as in JDBC and is passed on unchanged, leaving range checks to
   * the driver.
   */
  public void setInt(int parameterIndex, int x)
    throws SQLException
  {
    try
    {
      ((PreparedStatement)m_target).setInt(parameterIndex, x);
    }
    catch(SQLException e)
    {
      handleSQLException(e);
    }
  }

  public void setLong(int parameterIndex, long x)
    throws SQLException
  {
    try
    {
      ((PreparedStatement)m_target).setLong(parameterIndex, x);
    }
    catch(SQLException e)
    {
      handleSQLException(e);
    }
  }

  public void setFloat(int parameterIndex, float x)
    throws SQLException
  {
    try
    {
      ((PreparedStatement)m_target).setFloat(parameterIndex, x);
    }
    catch(SQLException e)
    {
      handleSQLException(e);
    }
  }

  public void setDouble(int parameterIndex, double x)
    throws SQLException
  {
    try
    {
      ((PreparedStatement)m_target).setDouble(parameterIndex, x);
    }
    catch(SQLException e)
    {
      handleSQLException(e);
    }
  }

  public void setBigDecimal(int parameterIndex, BigDecimal x)
    throws SQLException
  {
    try
    {
      ((PreparedStatement)m_target).setBigDecimal(parameterIndex, x);
    }
    catch(SQLException e)
    {
      handleSQLException(e);
    }
  }

  public void setString(int parameterIndex, String x)
    throws SQLException
  {
    try
    {
      ((PreparedStatement)m_target).setString(parameterIndex, x);
    }
    catch(SQLException e)
    {
      handleSQLException(e);
    }
  }

  /**
   * The array reference is handed over as given; this proxy makes no copy of its own.
   */
  public void setBytes(int parameterIndex, byte[] x)
    throws SQLException
  {
    try
    {
      ((PreparedStatement)m_target).setBytes(parameterIndex, x);
    }
    catch(SQLException e)
    {
      handleSQLException(e);
    }
  }

  public void setDate(int parameterIndex, Date x)
    throws SQLException
  {
    try
    {
      ((PreparedStatement)m_target).setDate(parameterIndex, x);
    }
    catch(SQLException e)
    {
      handleSQLException(e);
    }
  }

  public void setTime(int parameterIndex, Time x)
    throws SQLException
  {
    try
    {
      ((PreparedStatement)m_target).setTime(parameterIndex, x);
    }
    catch(SQLException e)
    {
      handleSQLException(e);
    }
  }

  public void setTimestamp(int parameterIndex, Timestamp x)
    throws SQLException
  {
    try
    {
      ((PreparedStatement)m_target).setTimestamp(parameterIndex, x);
    }
    catch(SQLException e)
    {
      handleSQLException(e);
    }
  }

  /**
   * The length is an int here; the long overload further down takes larger lengths and also
   * rethrows on error.
   */
  public void setAsciiStream(int parameterIndex, InputStream x, int length)
    throws SQLException
  {
    try
    {
      ((PreparedStatement)m_target).setAsciiStream(parameterIndex, x, length);
    }
    catch(SQLException e)
    {
      handleSQLException(e);
    }
  }

  /**
   * JDBC marks setUnicodeStream deprecated; it is still forwarded as is.
   */
  public void setUnicodeStream(int parameterIndex, InputStream x, int length)
    throws SQLException
  {
    try
    {
      ((PreparedStatement)m_target).setUnicodeStream(parameterIndex, x, length);
    }
    catch(SQLException e)
    {
      handleSQLException(e);
    }
  }

  public void setBinaryStream(int parameterIndex, InputStream x, int length)
    throws SQLException
  {
    try
    {
      ((PreparedStatement)m_target).setBinaryStream(parameterIndex, x, length);
    }
    catch(SQLException e)
    {
      handleSQLException(e);
    }
  }

  public void clearParameters()
    throws SQLException
  {
    try
    {
      ((PreparedStatement)m_target).clearParameters();
    }
    catch(SQLException e)
    {
      handleSQLException(e);
    }
  }

  /**
   * Per JDBC, scale matters for DECIMAL and NUMERIC targets; it is forwarded whatever the type.
   */
  public void setObject(int parameterIndex, Object x, int targetSqlType, int scale)
    throws SQLException
  {
    try
    {
      ((PreparedStatement)m_target).setObject(parameterIndex, x, targetSqlType, scale);
    }
    catch(SQLException e)
    {
      handleSQLException(e);
    }
  }

  public void setObject(int parameterIndex, Object x, int targetSqlType)
    throws SQLException
  {
    try
    {
      ((PreparedStatement)m_target).setObject(parameterIndex, x, targetSqlType);
    }
    catch(SQLException e)
    {
      handleSQLException(e);
    }
  }

  /**
   * With no target type the driver maps x from its Java class.
   */
  public void setObject(int parameterIndex, Object x)
    throws SQLException
  {
    try
    {
      ((PreparedStatement)m_target).setObject(parameterIndex, x);
    }
    catch(SQLException e)
    {
      handleSQLException(e);
    }
  }

  public boolean execute()
    throws SQLException
  {
    try
    {
      // As in JDBC, true means the first result is a ResultSet and false an update count or no
      // result.
      return ((PreparedStatement)m_target).execute();
    }
    catch(SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Adds the current bindings to the driver's batch; it does not touch the isBatch flag below.
   */
  public void addBatch()
    throws SQLException
  {
    try
    {
      ((PreparedStatement)m_target).addBatch();
    }
    catch(SQLException e)
    {
      handleSQLException(e);
    }
  }

  public void setCharacterStream(int parameterIndex, Reader reader, int length)
    throws SQLException
  {
    try
    {
      ((PreparedStatement)m_target).setCharacterStream(parameterIndex, reader, length);
    }
    catch(SQLException e)
    {
      handleSQLException(e);
    }
  }

  public void setRef(int index, Ref x)
    throws SQLException
  {
    try
    {
      ((PreparedStatement)m_target).setRef(index, x);
    }
    catch(SQLException e)
    {
      handleSQLException(e);
    }
  }

  public void setBlob(int index, Blob x)
    throws SQLException
  {
    try
    {
      ((PreparedStatement)m_target).setBlob(index, x);
    }
    catch(SQLException e)
    {
      handleSQLException(e);
    }
  }

  public void setClob(int index, Clob x)
    throws SQLException
  {
    try
    {
      ((PreparedStatement)m_target).setClob(index, x);
    }
    catch(SQLException e)
    {
      handleSQLException(e);
    }
  }

  public void setArray(int index, Array x)
    throws SQLException
  {
    try
    {
      ((PreparedStatement)m_target).setArray(index, x);
    }
    catch(SQLException e)
    {
      handleSQLException(e);
    }
  }

  public ResultSetMetaData getMetaData()
    throws SQLException
  {
    try
    {
      // Returned unwrapped, unlike the result of executeQuery.
      return ((PreparedStatement)m_target).getMetaData();
    }
    catch(SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

  /**
   * Per JDBC, cal gives the driver the time zone for converting the value.
   */
  public void setDate(int parameterIndex, Date x, Calendar cal)
    throws SQLException
  {
    try
    {
      ((PreparedStatement)m_target).setDate(parameterIndex, x, cal);
    }
    catch(SQLException e)
    {
      handleSQLException(e);
    }
  }

  public void setTime(int parameterIndex, Time x, Calendar cal)
    throws SQLException
  {
    try
    {
      ((PreparedStatement)m_target).setTime(parameterIndex, x, cal);
    }
    catch(SQLException e)
    {
      handleSQLException(e);
    }
  }

  public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal)
    throws SQLException
  {
    try
    {
      ((PreparedStatement)m_target).setTimestamp(parameterIndex, x, cal);
    }
    catch(SQLException e)
    {
      handleSQLException(e);
    }
  }

  /**
   * typeName is meant for user-defined and REF parameters, per JDBC.
   */
  public void setNull(int paramIndex, int sqlType, String typeName)
    throws SQLException
  {
    try
    {
      ((PreparedStatement)m_target).setNull(paramIndex, sqlType, typeName);
    }
    catch(SQLException e)
    {
      handleSQLException(e);
    }
  }

  public void setURL(int parameterIndex, URL x)
    throws SQLException
  {
    try
    {
      ((PreparedStatement)m_target).setURL(parameterIndex, x);
    }
    catch(SQLException e)
    {
      handleSQLException(e);
    }
  }

  public ParameterMetaData getParameterMetaData()
    throws SQLException
  {
    try
    {
      // Same rethrowing style as getMetaData, and the returned object is not wrapped either.
      return ((PreparedStatement)m_target).getParameterMetaData();
    }
    catch(SQLException e)
    {
      handleSQLException(e);
      throw e;
    }
  }

    public boolean isBatch()
    {
        // A target that is not a CacheableStatement always reads as not batched.
        if(m_target instanceof CacheableStatement)
        {
            CacheableStatement cs = (CacheableStatement)m_target;
            return cs.isBatch();
        }
        return false;
    }

    public void setBatch (boolean batch)
    {
        // The flag is dropped when the target is not a CacheableStatement, so a later isBatch
        // still returns false.
        if(m_target instanceof CacheableStatement)
        {
            CacheableStatement cs = (CacheableStatement)m_target;
            cs.setBatch(batch);
        }
    }

    public boolean getDelayUntilCommit()
    {
        // Same rule as isBatch: false unless the target is a CacheableStatement that reports
        // otherwise.
        if(m_target instanceof CacheableStatement)
        {
            CacheableStatement cs = (CacheableStatement)m_target;
            return cs.getDelayUntilCommit();
        }
        return false;
    }

    public void setDelayUntilCommit (boolean delayUntilCommit)
    {
        // Has no effect for targets that are not CacheableStatement.
        if(m_target instanceof CacheableStatement)
        {
            CacheableStatement cs = (CacheableStatement)m_target;
            cs.setDelayUntilCommit(delayUntilCommit);
        }
    }

    public void setAsciiStream(int parameterIndex, java.io.InputStream x, long length) throws java.sql.SQLException
    {
        try
        {
            ((java.sql.PreparedStatement) m_target).setAsciiStream(parameterIndex, x, length);
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            // Rethrowing means a failed bind here reaches the caller, while the int-length
            // setAsciiStream returns normally on the same failure.
            throw e;
        }
    }

    /**
     * With no length given, the driver reads the stream until it ends.
     */
    public void setAsciiStream(int parameterIndex, java.io.InputStream x) throws java.sql.SQLException
    {
        try
        {
            ((java.sql.PreparedStatement) m_target).setAsciiStream(parameterIndex, x);
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    /**
     * Like the no-length setAsciiStream, the driver reads x to its end.
     */
    public void setBinaryStream(int parameterIndex, java.io.InputStream x) throws java.sql.SQLException
    {
        try
        {
            ((java.sql.PreparedStatement) m_target).setBinaryStream(parameterIndex, x);
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    public void setBinaryStream(int parameterIndex, java.io.InputStream x, long length) throws java.sql.SQLException
    {
        try
        {
            ((java.sql.PreparedStatement) m_target).setBinaryStream(parameterIndex, x, length);
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    public void setCharacterStream(int parameterIndex, java.io.Reader reader, long length) throws java.sql.SQLException
    {
        try
        {
            ((java.sql.PreparedStatement) m_target).setCharacterStream(parameterIndex, reader, length);
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    public void setCharacterStream(int parameterIndex, java.io.Reader reader) throws java.sql.SQLException
    {
        try
        {
            ((java.sql.PreparedStatement) m_target).setCharacterStream(parameterIndex, reader);
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    /**
     * Unlike setBlob(int, Blob), which only hands errors to handleSQLException, this form rethrows
     * them.
     */
    public void setBlob(int parameterIndex, java.io.InputStream inputStream) throws java.sql.SQLException
    {
        try
        {
            ((java.sql.PreparedStatement) m_target).setBlob(parameterIndex, inputStream);
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    public void setBlob(int parameterIndex, java.io.InputStream inputStream, long length) throws java.sql.SQLException
    {
        try
        {
            ((java.sql.PreparedStatement) m_target).setBlob(parameterIndex, inputStream, length);
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    /**
     * Reader-based form; setClob(int, Clob) above does not rethrow, this one does.
     */
    public void setClob(int parameterIndex, java.io.Reader reader) throws java.sql.SQLException
    {
        try
        {
            ((java.sql.PreparedStatement) m_target).setClob(parameterIndex, reader);
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    public void setClob(int parameterIndex, java.io.Reader reader, long length) throws java.sql.SQLException
    {
        try
        {
            ((java.sql.PreparedStatement) m_target).setClob(parameterIndex, reader, length);
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    public void setRowId(int parameterIndex, java.sql.RowId x) throws java.sql.SQLException
    {
        try
        {
            ((java.sql.PreparedStatement) m_target).setRowId(parameterIndex, x);
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    /**
     * National-character form of setString; here an error is rethrown, whereas setString does not
     * rethrow.
     */
    public void setNString(int parameterIndex, String value) throws java.sql.SQLException
    {
        try
        {
            ((java.sql.PreparedStatement) m_target).setNString(parameterIndex, value);
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    public void setNCharacterStream(int parameterIndex, java.io.Reader value, long length) throws java.sql.SQLException
    {
        try
        {
            ((java.sql.PreparedStatement) m_target).setNCharacterStream(parameterIndex, value, length);
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    public void setNCharacterStream(int parameterIndex, java.io.Reader value) throws java.sql.SQLException
    {
        try
        {
            ((java.sql.PreparedStatement) m_target).setNCharacterStream(parameterIndex, value);
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    /**
     * Takes an NClob object directly; the two overloads below build the value from a Reader
     * instead.
     */
    public void setNClob(int parameterIndex, java.sql.NClob value) throws java.sql.SQLException
    {
        try
        {
            ((java.sql.PreparedStatement) m_target).setNClob(parameterIndex, value);
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    public void setNClob(int parameterIndex, java.io.Reader reader) throws java.sql.SQLException
    {
        try
        {
            ((java.sql.PreparedStatement) m_target).setNClob(parameterIndex, reader);
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    public void setNClob(int parameterIndex, java.io.Reader reader, long length) throws java.sql.SQLException
    {
        try
        {
            ((java.sql.PreparedStatement) m_target).setNClob(parameterIndex, reader, length);
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    /**
     * xmlObject is passed by reference, and errors are rethrown like the other setters in this
     * group.
     */
    public void setSQLXML(int parameterIndex, java.sql.SQLXML xmlObject) throws java.sql.SQLException
    {
        try
        {
            ((java.sql.PreparedStatement) m_target).setSQLXML(parameterIndex, xmlObject);
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }
}
