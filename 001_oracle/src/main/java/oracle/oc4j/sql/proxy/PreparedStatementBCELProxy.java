/*
 * Wraps a PreparedStatement target. Each method except the constructor first runs oc4j_intercept
 * and then forwards the same arguments to m_target, cast to PreparedStatement. execute and
 * executeUpdate also call oc4j_notifyChildren with STATEMENT_EXECUTE_EVENT between the intercept
 * and the forward. In each method, an SQLException thrown by any of these steps is passed to
 * oc4j_handleSQLException, and the two execute methods then rethrow it.
 */
package oracle.oc4j.sql.proxy;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Proxy for java.sql.PreparedStatement that intercepts each call before
 * delegating it to the target statement.
 * <br><b>FOR INTERNAL USE ONLY<b>
 */
public abstract class PreparedStatementBCELProxy 
                           extends StatementBCELProxy implements PreparedStatement
{
   /**
    * Hands the target and parent to StatementBCELProxy. Every method here casts the inherited
    * m_target to PreparedStatement, so a target of any other type throws ClassCastException on the
    * first call.
    */
   protected PreparedStatementBCELProxy(Object target, 
                                        SQLBCELProxy parent)
   {
      super(target, parent);
   }
    
   public int executeUpdate() throws SQLException
   {
      try {
         // The intercept runs first, then the children hear of the execute, and only then does the
         // target run, so an exception from either earlier step keeps the update from running.
         oc4j_intercept();
         oc4j_notifyChildren(SQLBCELProxyEvent.STATEMENT_EXECUTE_EVENT);
         return ((PreparedStatement)m_target).executeUpdate();
      }
      catch(SQLException sqlE)
      {
         // The handler sees the exception first, then the same SQLException object is rethrown, so
         // the caller still receives it.
         oc4j_handleSQLException(sqlE);
         throw sqlE;
      }
   }
    
   public void setNull(int parameterIndex, int sqlType) throws SQLException
   {
      try {
         // The intercept comes before the delegate call, so if it throws, the target's parameter
         // is never set and the exception goes straight to the handler.
         oc4j_intercept();
         ((PreparedStatement)m_target).setNull(parameterIndex, sqlType);
      }
      catch(SQLException sqlE)
      {
         oc4j_handleSQLException(sqlE);
      }
   }
    
   public void setBoolean(int parameterIndex, boolean x) throws SQLException
   {
      try {
         // The boolean is passed through unboxed to the target's own setBoolean; no conversion
         // happens here.
         oc4j_intercept();
         ((PreparedStatement)m_target).setBoolean(parameterIndex, x);
      }
      catch(SQLException sqlE)
      {
         oc4j_handleSQLException(sqlE);
      }
   }
    
   public void setByte(int parameterIndex, byte x) throws SQLException
   {
      try {
         oc4j_intercept();
         ((PreparedStatement)m_target).setByte(parameterIndex, x);
      }
      catch(SQLException sqlE)
      {
         oc4j_handleSQLException(sqlE);
      }
   }
    
   public void setShort(int parameterIndex, short x) throws SQLException
   {
      try {
         // Narrow integer types such as short keep their own target overload rather than being
         // widened to setInt.
         oc4j_intercept();
         ((PreparedStatement)m_target).setShort(parameterIndex, x);
      }
      catch(SQLException sqlE)
      {
         oc4j_handleSQLException(sqlE);
      }
   }
    
   public void setInt(int parameterIndex, int x) throws SQLException
   {
      try {
         oc4j_intercept();
         ((PreparedStatement)m_target).setInt(parameterIndex, x);
      }
      catch(SQLException sqlE)
      {
         oc4j_handleSQLException(sqlE);
      }
   }
    
   public void setLong(int parameterIndex, long x) throws SQLException
   {
      try {
         // The long value goes to the target's setLong unchanged.
         oc4j_intercept();
         ((PreparedStatement)m_target).setLong(parameterIndex, x);
      }
      catch(SQLException sqlE)
      {
         oc4j_handleSQLException(sqlE);
      }
   }
    
   public void setFloat(int parameterIndex, float x) throws SQLException
   {
      try {
         oc4j_intercept();
         ((PreparedStatement)m_target).setFloat(parameterIndex, x);
      }
      catch(SQLException sqlE)
      {
         oc4j_handleSQLException(sqlE);
      }
   }
    
   public void setDouble(int parameterIndex, double x) throws SQLException
   {
      try {
         oc4j_intercept();
         ((PreparedStatement)m_target).setDouble(parameterIndex, x);
      }
      catch(SQLException sqlE)
      {
         oc4j_handleSQLException(sqlE);
      }
   }
    
   public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException
   {
      try {
         // A null BigDecimal reaches the target as null; this method adds no null check.
         oc4j_intercept();
         ((PreparedStatement)m_target).setBigDecimal(parameterIndex, x);
      }
      catch(SQLException sqlE)
      {
         oc4j_handleSQLException(sqlE);
      }
   }
    
   public void setString(int parameterIndex, String x) throws SQLException
   {
      try {
         // A null string is forwarded as is, like every reference argument in this class.
         oc4j_intercept();
         ((PreparedStatement)m_target).setString(parameterIndex, x);
      }
      catch(SQLException sqlE)
      {
         oc4j_handleSQLException(sqlE);
      }
   }
    
   public void setBytes(int parameterIndex, byte[] x) throws SQLException
   {
      try {
         // The byte array reference is handed straight to the target's setBytes.
         oc4j_intercept();
         ((PreparedStatement)m_target).setBytes(parameterIndex, x);
      }
      catch(SQLException sqlE)
      {
         oc4j_handleSQLException(sqlE);
      }
   }
    
   public void setDate(int parameterIndex, Date x) throws SQLException
   {
      try {
         // The Date overload without a Calendar maps to the target's two-argument setDate.
         oc4j_intercept();
         ((PreparedStatement)m_target).setDate(parameterIndex, x);
      }
      catch(SQLException sqlE)
      {
         oc4j_handleSQLException(sqlE);
      }
   }
    
   public void setTime(int parameterIndex, Time x) throws SQLException
   {
      try {
         oc4j_intercept();
         ((PreparedStatement)m_target).setTime(parameterIndex, x);
      }
      catch(SQLException sqlE)
      {
         oc4j_handleSQLException(sqlE);
      }
   }
    
   public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException
   {
      try {
         oc4j_intercept();
         ((PreparedStatement)m_target).setTimestamp(parameterIndex, x);
      }
      catch(SQLException sqlE)
      {
         oc4j_handleSQLException(sqlE);
      }
   }
    
   public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException
   {
      try {
         // Both the stream and its length are forwarded unchanged; this method does not read the
         // stream.
         oc4j_intercept();
         ((PreparedStatement)m_target).setAsciiStream(parameterIndex, x, length);
      }
      catch(SQLException sqlE)
      {
         oc4j_handleSQLException(sqlE);
      }
   }
    
   public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException
   {
      try {
         // Forwards to the target's setUnicodeStream with the same index, stream and length.
         oc4j_intercept();
         ((PreparedStatement)m_target).setUnicodeStream(parameterIndex, x, length);
      }
      catch(SQLException sqlE)
      {
         oc4j_handleSQLException(sqlE);
      }
   }
    
   public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException
   {
      try {
         // The stream is handed over unread, with its length, like setAsciiStream.
         oc4j_intercept();
         ((PreparedStatement)m_target).setBinaryStream(parameterIndex, x, length);
      }
      catch(SQLException sqlE)
      {
         oc4j_handleSQLException(sqlE);
      }
   }
    
   public void clearParameters() throws SQLException
   {
      try {
         // clearParameters is intercepted like a setter but sends no event; only the two execute
         // methods notify children.
         oc4j_intercept();
         ((PreparedStatement)m_target).clearParameters();
      }
      catch(SQLException sqlE)
      {
         oc4j_handleSQLException(sqlE);
      }
   }
    
   public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException
   {
      try {
         // Each of the three setObject overloads maps to the target overload with the same arity,
         // so targetSqlType and scale reach the target exactly as given.
         oc4j_intercept();
         ((PreparedStatement)m_target).setObject(parameterIndex, x, targetSqlType, scale);
      }
      catch(SQLException sqlE)
      {
         oc4j_handleSQLException(sqlE);
      }
   }
    
   public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException
   {
      try {
         oc4j_intercept();
         ((PreparedStatement)m_target).setObject(parameterIndex, x, targetSqlType);
      }
      catch(SQLException sqlE)
      {
         oc4j_handleSQLException(sqlE);
      }
   }
    
   public void setObject(int parameterIndex, Object x) throws SQLException
   {
      try {
         oc4j_intercept();
         ((PreparedStatement)m_target).setObject(parameterIndex, x);
      }
      catch(SQLException sqlE)
      {
         oc4j_handleSQLException(sqlE);
      }
   }
    
   public boolean execute() throws SQLException
   {
      try {
         // Same order as executeUpdate: intercept, then STATEMENT_EXECUTE_EVENT to the children,
         // then the target's execute, whose boolean result is returned.
         oc4j_intercept();
         oc4j_notifyChildren(SQLBCELProxyEvent.STATEMENT_EXECUTE_EVENT);
         return ((PreparedStatement)m_target).execute();
      }
      catch(SQLException sqlE)
      {
         // After the handler runs, the original SQLException is rethrown to the caller.
         oc4j_handleSQLException(sqlE);
         throw sqlE;
      }
   }
    
   public void addBatch() throws SQLException
   {
      try {
         // Adding to the batch is not treated as an execute, so no STATEMENT_EXECUTE_EVENT is sent
         // here.
         oc4j_intercept();
         ((PreparedStatement)m_target).addBatch();
      }
      catch(SQLException sqlE)
      {
         oc4j_handleSQLException(sqlE);
      }
   }
    
   public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException
   {
      try {
         // The reader and its length are forwarded without being read.
         oc4j_intercept();
         ((PreparedStatement)m_target).setCharacterStream(parameterIndex, reader, length);
      }
      catch(SQLException sqlE)
      {
         oc4j_handleSQLException(sqlE);
      }
   }
    
   public void setRef(int i, Ref x) throws SQLException
   {
      try {
         // Here i is the parameter index and is forwarded unchanged, as it is in setBlob, setClob
         // and setArray.
         oc4j_intercept();
         ((PreparedStatement)m_target).setRef(i, x);
      }
      catch(SQLException sqlE)
      {
         oc4j_handleSQLException(sqlE);
      }
   }
    
   public void setBlob(int i, Blob x) throws SQLException
   {
      try {
         oc4j_intercept();
         ((PreparedStatement)m_target).setBlob(i, x);
      }
      catch(SQLException sqlE)
      {
         oc4j_handleSQLException(sqlE);
      }
   }
    
   public void setClob(int i, Clob x) throws SQLException
   {
      try {
         oc4j_intercept();
         ((PreparedStatement)m_target).setClob(i, x);
      }
      catch(SQLException sqlE)
      {
         oc4j_handleSQLException(sqlE);
      }
   }
    
   public void setArray(int i, Array x) throws SQLException
   {
      try {
         oc4j_intercept();
         ((PreparedStatement)m_target).setArray(i, x);
      }
      catch(SQLException sqlE)
      {
         oc4j_handleSQLException(sqlE);
      }
   }
    
   public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException
   {
      try {
         // The Calendar overloads pass cal through, leaving any time-zone handling to the target.
         oc4j_intercept();
         ((PreparedStatement)m_target).setDate(parameterIndex, x, cal);
      }
      catch(SQLException sqlE)
      {
         oc4j_handleSQLException(sqlE);
      }
   }
    
   public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException
   {
      try {
         oc4j_intercept();
         ((PreparedStatement)m_target).setTime(parameterIndex, x, cal);
      }
      catch(SQLException sqlE)
      {
         oc4j_handleSQLException(sqlE);
      }
   }
    
   public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException
   {
      try {
         oc4j_intercept();
         ((PreparedStatement)m_target).setTimestamp(parameterIndex, x, cal);
      }
      catch(SQLException sqlE)
      {
         oc4j_handleSQLException(sqlE);
      }
   }
    
   public void setNull(int paramIndex, int sqlType, String typeName) throws SQLException
   {
      try {
         // typeName is forwarded with the SQL type so the target can resolve user-defined or REF
         // types.
         oc4j_intercept();
         ((PreparedStatement)m_target).setNull(paramIndex, sqlType, typeName);
      }
      catch(SQLException sqlE)
      {
         oc4j_handleSQLException(sqlE);
      }
   }
    
   public void setURL(int parameterIndex, URL x) throws SQLException
   {
      try {
         // The URL is forwarded unchanged to the target's setURL.
         oc4j_intercept();
         ((PreparedStatement)m_target).setURL(parameterIndex, x);
      }
      catch(SQLException sqlE)
      {
         oc4j_handleSQLException(sqlE);
      }
   }
    
}
