/*
 * Wraps a driver PreparedStatement for a FilterConnection. Each setter and execute call first runs
 * the inherited intercept check, then delegates, sending any SQLException from the driver through
 * handleSQLException before rethrowing it. The same driver statement goes to FilterStatement and
 * is also kept here with its prepared type. Statements from FilterConnection.prepareStatement and
 * its statement cache are instances of this class. The cache's addBatch calls land here, and
 * FilterConnection.sendBatchStatements reads the batch flag that isBatch and setBatch expose.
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

public class FilterPreparedStatement extends FilterStatement implements
        PreparedStatement, CacheableStatement {
    /**
     * The object the superclass also holds, kept with its prepared type so delegating calls need
     * no cast. It may itself be a FilterPreparedStatement, which getPhysicalPreparedStatement
     * unwraps.
     */
    protected PreparedStatement statement;

    public FilterPreparedStatement(FilterConnection conn,
            PreparedStatement statement) {
        super(conn, statement);
        this.statement = statement;
    }

    public void addBatch() throws SQLException {
        // In every method of this class intercept sits outside the try, so an exception it throws
        // reaches the caller without handleSQLException.
        intercept();
        try {
            // Queues the currently bound parameters as one batch entry. It does not set the batch
            // flag that sendBatchStatements checks; only setBatch changes that.
            statement.addBatch();
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public void setBinaryStream(int position, InputStream stream, int length)
            throws SQLException {
        intercept();
        try {
            // Length is an int in this overload; the long-length and length-free overloads further
            // down go to the matching driver methods.
            statement.setBinaryStream(position, stream, length);
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    /**
     * Positions are 1-based as in JDBC and are passed on unchecked, so an out-of-range index fails
     * in the driver and that failure goes through handleSQLException.
     */
    public void setBoolean(int position, boolean value) throws SQLException {
        intercept();
        try {
            statement.setBoolean(position, value);
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public void setByte(int position, byte value) throws SQLException {
        intercept();
        try {
            statement.setByte(position, value);
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public void setURL(int position, URL url) throws SQLException {
        intercept();
        try {
            // The URL goes to the driver as given; any conversion is the driver's.
            statement.setURL(position, url);
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public void setShort(int position, short value) throws SQLException {
        intercept();
        try {
            statement.setShort(position, value);
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public void setInt(int position, int value) throws SQLException {
        intercept();
        try {
            // The wrapper keeps no copy of bound values; they live only in the driver statement
            // until clearParameters or a new value for the same position.
            statement.setInt(position, value);
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public void setLong(int position, long value) throws SQLException {
        intercept();
        try {
            statement.setLong(position, value);
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public void setFloat(int position, float value) throws SQLException {
        intercept();
        try {
            statement.setFloat(position, value);
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public void setDouble(int position, double value) throws SQLException {
        intercept();
        try {
            statement.setDouble(position, value);
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public void setBigDecimal(int position, BigDecimal value)
            throws SQLException {
        intercept();
        try {
            statement.setBigDecimal(position, value);
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public void setString(int position, String value) throws SQLException {
        intercept();
        try {
            statement.setString(position, value);
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public void setBytes(int position, byte[] value) throws SQLException {
        intercept();
        try {
            statement.setBytes(position, value);
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public void setDate(int position, Date value) throws SQLException {
        intercept();
        try {
            // The one-argument date, time and timestamp setters leave the time zone to the driver;
            // the Calendar overloads further down let the caller choose it.
            statement.setDate(position, value);
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public int executeUpdate() throws SQLException {
        intercept();
        try {
            // Runs the statement once with its current parameters; entries queued by addBatch are
            // not sent by this call.
            return statement.executeUpdate();
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public boolean execute() throws SQLException {
        intercept();
        try {
            // Returns true when the first result is a ResultSet, and false for an update count or
            // no result.
            return statement.execute();
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public ResultSet executeQuery() throws SQLException {
        intercept();
        try {
            // The ResultSet comes straight from the driver without a wrapper, so its methods do
            // not pass through intercept.
            return statement.executeQuery();
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public void setAsciiStream(int position, InputStream stream, int length)
            throws SQLException {
        intercept();
        try {
            statement.setAsciiStream(position, stream, length);
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public void setUnicodeStream(int position, InputStream stream, int length)
            throws SQLException {
        intercept();
        try {
            // Deprecated in JDBC but still part of PreparedStatement, so it is forwarded like the
            // other setters.
            statement.setUnicodeStream(position, stream, length);
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public void setNull(int position, int value) throws SQLException {
        intercept();
        try {
            // The second argument is a java.sql.Types code naming the SQL type of the null, not a
            // data value.
            statement.setNull(position, value);
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public void clearParameters() throws SQLException {
        intercept();
        try {
            // Clears only bound values on the driver statement; entries already queued by addBatch
            // stay queued.
            statement.clearParameters();
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public void setObject(int position, Object value) throws SQLException {
        intercept();
        try {
            statement.setObject(position, value);
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public void setObject(int position, Object value, int targetSqlType)
            throws SQLException {
        intercept();
        try {
            // targetSqlType is a java.sql.Types code; the four-argument form below also passes a
            // scale for numeric targets.
            statement.setObject(position, value, targetSqlType);
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public void setObject(int position, Object value, int targetSqlType,
            int scale) throws SQLException {
        intercept();
        try {
            statement.setObject(position, value, targetSqlType, scale);
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public void setTimestamp(int position, Timestamp value) throws SQLException {
        intercept();
        try {
            statement.setTimestamp(position, value);
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public void setTime(int position, Time value) throws SQLException {
        intercept();
        try {
            statement.setTime(position, value);
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public void setRef(int position, Ref value) throws SQLException {
        intercept();
        try {
            statement.setRef(position, value);
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public void setBlob(int position, Blob value) throws SQLException {
        intercept();
        try {
            // Ref, Blob, Clob and Array values go to the driver as the caller gave them; the
            // wrapper neither copies nor checks them.
            statement.setBlob(position, value);
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public void setClob(int position, Clob value) throws SQLException {
        intercept();
        try {
            statement.setClob(position, value);
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public void setArray(int position, Array array) throws SQLException {
        intercept();
        try {
            statement.setArray(position, array);
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public ResultSetMetaData getMetaData() throws SQLException {
        intercept();
        try {
            // Describes this statement's result columns, unlike FilterConnection.getMetaData,
            // which returns database metadata.
            return statement.getMetaData();
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public void setDate(int position, Date date, Calendar cal)
            throws SQLException {
        intercept();
        try {
            // The Calendar tells the driver which time zone to use when it builds the value.
            statement.setDate(position, date, cal);
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public void setTime(int position, Time time, Calendar cal)
            throws SQLException {
        intercept();
        try {
            statement.setTime(position, time, cal);
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public void setTimestamp(int position, Timestamp timestamp, Calendar cal)
            throws SQLException {
        intercept();
        try {
            statement.setTimestamp(position, timestamp, cal);
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public void setNull(int position, int sqlType, String typeName)
            throws SQLException {
        intercept();
        try {
            // typeName names the user-defined or REF type for drivers that need it along with the
            // type code.
            statement.setNull(position, sqlType, typeName);
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public ParameterMetaData getParameterMetaData() throws SQLException {
        intercept();
        try {
            return statement.getParameterMetaData();
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    public void setCharacterStream(final int parameterIndex, final Reader reader, final int length)
            throws SQLException {
        intercept();
        try {
            // The final modifiers change nothing at run time; this int length form sits beside the
            // long and length-free overloads below.
            statement.setCharacterStream(parameterIndex, reader, length);
        } catch (SQLException e) {
            handleSQLException(e);
            throw e;
        }
    }

    protected PreparedStatement getPhysicalPreparedStatement()
            throws SQLException {
        // Checks this wrapper, then recurses, and each nested wrapper repeats the check on the way
        // down. With no try here, failures skip handleSQLException. For example, a wrapper around
        // a wrapper around driver statement S returns S.
        intercept();
        return statement instanceof FilterPreparedStatement ? ((FilterPreparedStatement) statement)
                .getPhysicalPreparedStatement()
                : statement;
    }

    /**
     * CacheableStatement
     */

    public boolean isBatch() {
        
        // _isBatch is inherited; sendBatchStatements reads the field directly rather than through
        // this getter.
        return _isBatch;
    }

    public void setBatch(boolean isBatch) {
        
        // Setting true makes FilterConnection.sendBatchStatements run executeBatch on this
        // statement, but only when the connection's _hasBatch is also true.
        _isBatch = isBatch;
       

    }

    public boolean getDelayUntilCommit() {
     
        // This statement's own flag, separate from the connection's field of the same name that
        // getCustomStatement updates.
        return _delayUntilCommit;
    }

    public void setDelayUntilCommit(boolean _delayUntilCommit) {
        
        this._delayUntilCommit = _delayUntilCommit;
    }

    public void setAsciiStream(int parameterIndex, java.io.InputStream x, long length) throws java.sql.SQLException
    {
        intercept();
        try
        {
            statement.setAsciiStream(parameterIndex, x, length);
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    public void setAsciiStream(int parameterIndex, java.io.InputStream x) throws java.sql.SQLException
    {
        intercept();
        try
        {
            // Without a length, the driver reads the stream until it ends.
            statement.setAsciiStream(parameterIndex, x);
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    public void setBinaryStream(int parameterIndex, java.io.InputStream x) throws java.sql.SQLException
    {
        intercept();
        try
        {
            statement.setBinaryStream(parameterIndex, x);
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    public void setBinaryStream(int parameterIndex, java.io.InputStream x, long length) throws java.sql.SQLException
    {
        intercept();
        try
        {
            // Takes a long length, so streams longer than an int can describe are accepted here.
            statement.setBinaryStream(parameterIndex, x, length);
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    public void setCharacterStream(int parameterIndex, java.io.Reader reader, long length) throws java.sql.SQLException
    {
        intercept();
        try
        {
            statement.setCharacterStream(parameterIndex, reader, length);
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    public void setCharacterStream(int parameterIndex, java.io.Reader reader) throws java.sql.SQLException
    {
        intercept();
        try
        {
            statement.setCharacterStream(parameterIndex, reader);
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    public void setBlob(int parameterIndex, java.io.InputStream inputStream) throws java.sql.SQLException
    {
        intercept();
        try
        {
            // The driver reads the stream for the BLOB value; in the length form below, a mismatch
            // is reported by the driver and passes through handleSQLException.
            statement.setBlob(parameterIndex, inputStream);
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    public void setBlob(int parameterIndex, java.io.InputStream inputStream, long length) throws java.sql.SQLException
    {
        intercept();
        try
        {
            statement.setBlob(parameterIndex, inputStream, length);
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    public void setClob(int parameterIndex, java.io.Reader reader) throws java.sql.SQLException
    {
        intercept();
        try
        {
            statement.setClob(parameterIndex, reader);
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    public void setClob(int parameterIndex, java.io.Reader reader, long length) throws java.sql.SQLException
    {
        intercept();
        try
        {
            statement.setClob(parameterIndex, reader, length);
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    public void setRowId(int parameterIndex, java.sql.RowId x) throws java.sql.SQLException
    {
        intercept();
        try
        {
            // A RowId comes from a driver result and is forwarded as given.
            statement.setRowId(parameterIndex, x);
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    public void setNString(int parameterIndex, String value) throws java.sql.SQLException
    {
        intercept();
        try
        {
            // The N-prefixed setters bind national character data and are forwarded like the plain
            // string and stream setters.
            statement.setNString(parameterIndex, value);
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    public void setNCharacterStream(int parameterIndex, java.io.Reader value, long length) throws java.sql.SQLException
    {
        intercept();
        try
        {
            statement.setNCharacterStream(parameterIndex, value, length);
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    public void setNCharacterStream(int parameterIndex, java.io.Reader value) throws java.sql.SQLException
    {
        intercept();
        try
        {
            statement.setNCharacterStream(parameterIndex, value);
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    public void setNClob(int parameterIndex, java.sql.NClob value) throws java.sql.SQLException
    {
        intercept();
        try
        {
            statement.setNClob(parameterIndex, value);
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    public void setNClob(int parameterIndex, java.io.Reader reader) throws java.sql.SQLException
    {
        intercept();
        try
        {
            statement.setNClob(parameterIndex, reader);
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    public void setNClob(int parameterIndex, java.io.Reader reader, long length) throws java.sql.SQLException
    {
        intercept();
        try
        {
            statement.setNClob(parameterIndex, reader, length);
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }

    public void setSQLXML(int parameterIndex, java.sql.SQLXML xmlObject) throws java.sql.SQLException
    {
        intercept();
        try
        {
            // FilterConnection.createSQLXML returns the driver's own object, which can be passed
            // here unchanged.
            statement.setSQLXML(parameterIndex, xmlObject);
        }
        catch (java.sql.SQLException e)
        {
            handleSQLException(e);
            throw e;
        }
    }
}
