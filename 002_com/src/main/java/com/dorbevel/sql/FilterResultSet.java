package com.dorbevel.sql;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * A pass-through ResultSet. Each method first calls intercept() and then forwards to the wrapped
 * set with the same arguments, so results, exceptions and cursor state are those of the wrapped
 * set. Subclasses can override single methods or intercept() to change behaviour for all calls.
 */
public class FilterResultSet implements ResultSet
{
  /**
   * A null value marks this wrapper as closed: intercept() rejects every call while it is null.
   * Subclasses may read or replace it directly.
   */
  protected ResultSet set;

  public FilterResultSet(ResultSet set)
  {
    // No null check is done here. A wrapper built with null throws SQLException on its first call,
    // not at construction.
    this.set = set;
  }

  /**
   * gets the meta data of this <code>ResultSet</code>.
   * 
   * @return the description of this <code>ResultSet</code>'s columns
   * @exception SQLException
   *              if a database access error occures
   */
  public ResultSetMetaData getMetaData() throws SQLException
  {
    // The metadata is the wrapped set's own, so column counts, names and types describe that set.
    intercept();

    return set.getMetaData();
  }

  /**
   * Move the cursor to the insert row.
   */
  public void moveToInsertRow() throws SQLException
  {
    intercept();

    // In JDBC, updateX calls made on the insert row take effect only when insertRow() is called.
    // moveToCurrentRow() then returns to the remembered row.
    set.moveToInsertRow();
  }

  /**
   * Moves the cursor to remembered cursor position, usually the current row.
   */
  public void moveToCurrentRow() throws SQLException
  {
    intercept();

    set.moveToCurrentRow();
  }

  /**
   * get the type of this result set.
   * 
   * @return the type of this result set
   */
  public int getType() throws SQLException
  {
    intercept();

    return set.getType();
  }

  /**
   * insert the contents of the insert row into the result set and the database.
   */
  public void insertRow() throws SQLException
  {
    intercept();

    set.insertRow();
  }

  /**
   * update the underlying database with the new contents of the current row.
   */
  public void updateRow() throws SQLException
  {
    intercept();

    // Values set by the updateX methods reach the database only through this call.
    // cancelRowUpdates() discards them if it is called first.
    set.updateRow();
  }

  /**
   * Rolls back any updates made to the current row.
   */
  public void cancelRowUpdates() throws SQLException
  {
    intercept();

    set.cancelRowUpdates();
  }

  /**
   * delete the current row from the result set and the underlying database.
   */
  public void deleteRow() throws SQLException
  {
    intercept();

    set.deleteRow();
  }

  /**
   * refresh the value of the current row with its current value in the
   * database.
   */
  public void refreshRow() throws SQLException
  {
    intercept();

    set.refreshRow();
  }

  /**
   * Moves the cursor to the given row number in this <code>ResultSet</code>
   * object.
   * 
   * @param row
   *          the row number to move the cursor to
   */
  public boolean absolute(int row) throws SQLException
  {
    intercept();
    // The row number is passed on unchanged and means the same as on the wrapped set. Negative
    // values count from the end, as JDBC defines.
    return set.absolute(row);
  }

  /**
   * set a column in this result set to have a null value.
   * 
   * @param pos
   *          the index of the column to change
   */
  public void updateNull(int pos) throws SQLException
  {
    intercept();

    set.updateNull(pos);
  }

  /**
   * set a column of this ResultSet to the given int.
   * 
   * @param pos
   *          the index of the column to change
   * @see ResultSet#updateRow
   */
  public void updateInt(int pos, int value) throws SQLException
  {
    intercept();

    set.updateInt(pos, value);
  }

  /**
   * set a column of this ResultSet to the given int.
   * 
   * @param field
   *          the name of the column
   * @see ResultSet#updateRow
   */
  public void updateInt(String field, int value) throws SQLException
  {
    intercept();

    set.updateInt(field, value);
  }

  /**
   * set a column of this ResultSet to the given short.
   * 
   * @param pos the position in the row (starting from 1)
   * @see ResultSet#updateRow
   */
  public void updateShort(int pos, short value) throws SQLException
  {
    intercept();

    set.updateShort(pos, value);
  }

  /**
   * set a column of this ResultSet to the given short.
   * 
   * @param field
   *          the name of the column
   * @see ResultSet#updateRow
   */
  public void updateShort(String field, short value) throws SQLException
  {
    intercept();

    set.updateShort(field, value);
  }

  /**
   * set a column of this ResultSet to the given byte array.
   * 
   * @param pos the position in the row (starting from 1)
   * @see ResultSet#updateRow
   */
  public void updateBytes(int pos, byte[] data) throws SQLException
  {
    intercept();

    set.updateBytes(pos, data);
  }

  public void updateTime(int pos, Time time) throws SQLException
  {
    intercept();

    set.updateTime(pos, time);
  }

  public void updateString(int pos, String string) throws SQLException
  {
    intercept();

    set.updateString(pos, string);
  }

  public void updateAsciiStream(int pos, InputStream stream, int length)
      throws SQLException
  {
    intercept();

    // The length is a byte count handed to the driver. The stream is read by the wrapped set, not
    // by this class.
    set.updateAsciiStream(pos, stream, length);
  }

  public void updateBinaryStream(int pos, InputStream stream, int length)
      throws SQLException
  {
    intercept();

    set.updateBinaryStream(pos, stream, length);
  }

  public void updateCharacterStream(int pos, Reader reader, int length)
      throws SQLException
  {
    intercept();

    set.updateCharacterStream(pos, reader, length);
  }

  public void updateObject(int pos, Object object, int length)
      throws SQLException
  {
    intercept();

    set.updateObject(pos, object, length);
  }

  public void updateObject(int pos, Object object) throws SQLException
  {
    intercept();

    set.updateObject(pos, object);
  }

  /**
   * get the value of the column with the given position (starting with 1) in
   * this <CODE>ResultSet</CODE> as an instance of the <CODE>Array</CODE>
   * interface.
   * 
   * @param pos the position in the row (starting from 1)
   */
  public Array getArray(int pos) throws SQLException
  {
    intercept();
    return set.getArray(pos);
  }

  public void updateBigDecimal(int pos, BigDecimal decimal) throws SQLException
  {
    intercept();

    set.updateBigDecimal(pos, decimal);
  }

  public void updateTimestamp(int pos, Timestamp timestamp) throws SQLException
  {
    intercept();

    set.updateTimestamp(pos, timestamp);
  }

  public void updateDate(int pos, Date date) throws SQLException
  {
    intercept();

    set.updateDate(pos, date);
  }

  public void updateByte(int pos, byte value) throws SQLException
  {
    intercept();

    set.updateByte(pos, value);
  }

  public void updateFloat(int pos, float value) throws SQLException
  {
    intercept();

    set.updateFloat(pos, value);
  }

  public void updateDouble(int pos, double value) throws SQLException
  {
    intercept();

    set.updateDouble(pos, value);
  }

  public void updateLong(int pos, long value) throws SQLException
  {
    intercept();

    set.updateLong(pos, value);
  }

  public void updateBoolean(int pos, boolean value) throws SQLException
  {
    intercept();

    set.updateBoolean(pos, value);
  }

  /**
   * get the row in the ResultSet the cursor is placed at.
   * 
   * @return the current row number of this result set.
   */
  public int getRow() throws SQLException
  {
    intercept();
    // This reports the wrapped set's row number. Nothing is translated, so it matches the numbers
    // accepted by absolute().
    return set.getRow();
  }

  /**
   * Moves the cursor to the first row in a ResultSet.
   * 
   * @see #previous
   */
  public boolean first() throws SQLException
  {
    intercept();
    return set.first();
  }

  public boolean previous() throws SQLException
  {
    intercept();

    return set.previous();
  }

  /**
   * Checks to see if cursor is before the first row in the ResultSet.
   * 
   * @see #previous
   */
  public boolean isBeforeFirst() throws SQLException
  {
    intercept();

    return set.isBeforeFirst();
  }

  public boolean isFirst() throws SQLException
  {
    intercept();
    return set.isFirst();
  }

  public boolean isAfterLast() throws SQLException
  {
    intercept();
    return set.isAfterLast();
  }

  public void beforeFirst() throws SQLException
  {
    intercept();

    set.beforeFirst();
  }

  public void afterLast() throws SQLException
  {
    intercept();

    set.afterLast();
  }

  public boolean last() throws SQLException
  {
    intercept();

    return set.last();
  }

  /**
   * move to the next entry in the result set.
   * 
   * @return true if the next entry is valid, false there are no more entries.
   */
  public boolean next() throws SQLException
  {
    intercept();
    return set.next();
  }

  public boolean isLast() throws SQLException
  {
    intercept();
    return set.isLast();
  }

  /**
   * Moves the cursor a relative number of rows, either positive or negative.
   * 
   * @param rows
   *          an <code>int</code> specifying the number of rows to move from
   *          the current row
   */
  public boolean relative(int rows) throws SQLException
  {
    intercept();
    // Moves are relative to the wrapped set's cursor. Zero keeps the current row, as JDBC defines.
    return set.relative(rows);
  }

  public void setFetchSize(int size) throws SQLException
  {
    intercept();

    // The fetch size is only a hint for the wrapped set's driver. This wrapper keeps no row buffer
    // of its own.
    set.setFetchSize(size);
  }

  public int getFetchSize() throws SQLException
  {
    intercept();
    return set.getFetchSize();
  }

  public void setFetchDirection(int direction) throws SQLException
  {
    intercept();

    set.setFetchDirection(direction);
  }

  public int getFetchDirection() throws SQLException
  {
    intercept();
    return set.getFetchDirection();
  }

  public int getConcurrency() throws SQLException
  {
    intercept();
    return set.getConcurrency();
  }

  public boolean rowDeleted() throws SQLException
  {
    intercept();
    return set.rowDeleted();
  }

  public boolean rowInserted() throws SQLException
  {
    intercept();
    return set.rowInserted();
  }

  public boolean rowUpdated() throws SQLException
  {
    intercept();
    return set.rowUpdated();
  }

  /**
   * Release the result set.
   */
  public void close() throws SQLException
  {
    // The field is not cleared after closing. Later calls still pass intercept() and go to the
    // closed wrapped set, which decides how to respond. With a null set, close() throws like every
    // other method.
    intercept();

    set.close();
  }

  public boolean wasNull() throws SQLException
  {
    intercept();
    // This only has meaning right after a getter. The getters here forward straight to set, so the
    // answer reflects the last column read on the wrapped set.
    return set.wasNull();
  }

  public Date getDate(int pos) throws SQLException
  {
    intercept();
    return set.getDate(pos);
  }

  public Time getTime(int pos) throws SQLException
  {
    intercept();
    return set.getTime(pos);
  }

  public Date getDate(String field) throws SQLException
  {
    intercept();
    return set.getDate(field);
  }

  public Time getTime(String field) throws SQLException
  {
    intercept();
    return set.getTime(field);
  }

  public byte[] getBytes(int pos) throws SQLException
  {
    intercept();
    return set.getBytes(pos);
  }

  public byte[] getBytes(String field) throws SQLException
  {
    intercept();
    return set.getBytes(field);
  }

  /**
   * get an object for the given column.
   * 
   * @param pos the position in the row (starting from 1)
   */
  public Object getObject(int pos) throws SQLException
  {
    intercept();
    return set.getObject(pos);
  }

  /**
   * get an object for the given column in this row of this result set.
   * 
   * @param pos the <CODE>int</CODE> designating the column to retrieve (starting from 1)
   * @param map the <CODE>Map</CODE> object providing the name -> Class mapping
   */
  public Object getObject(int pos, Map map) throws SQLException
  {
    intercept();
    // The type map goes to the wrapped set unchanged and controls how SQL user-defined types are
    // mapped to classes there.
    return set.getObject(pos, map);
  }

  public Object getObject(String field, Map map) throws SQLException
  {
    intercept();
    return set.getObject(field, map);
  }

  public Object getObject(String field) throws SQLException
  {
    intercept();
    return set.getObject(field);
  }

  public String getString(int pos) throws SQLException
  {
    intercept();
    return set.getString(pos);
  }

  public Timestamp getTimestamp(int pos) throws SQLException
  {
    intercept();
    return set.getTimestamp(pos);
  }

  public InputStream getAsciiStream(int pos) throws SQLException
  {
    intercept();
    return set.getAsciiStream(pos);
  }

  public InputStream getUnicodeStream(int pos) throws SQLException
  {
    intercept();
    // This deprecated JDBC getter is forwarded unchanged, including its encoding rules.
    return set.getUnicodeStream(pos);
  }

  public InputStream getBinaryStream(int pos) throws SQLException
  {
    intercept();
    return set.getBinaryStream(pos);
  }

  public byte getByte(int pos) throws SQLException
  {
    intercept();
    return set.getByte(pos);
  }

  public short getShort(int pos) throws SQLException
  {
    intercept();
    return set.getShort(pos);
  }

  public long getLong(int pos) throws SQLException
  {
    intercept();
    return set.getLong(pos);
  }

  public BigDecimal getBigDecimal(int pos) throws SQLException
  {
    intercept();
    return set.getBigDecimal(pos);
  }

  /**
   * Deprecated.
   * 
   * @see ResultSet#getBigDecimal(String)
   * @see ResultSet#getBigDecimal(int,int)
   */
  public BigDecimal getBigDecimal(int pos, int scale) throws SQLException
  {
    intercept();
    // This deprecated JDBC variant is kept because the ResultSet interface still requires it. The
    // scale is passed through.
    return set.getBigDecimal(pos, scale);
  }

  public float getFloat(int pos) throws SQLException
  {
    intercept();
    return set.getFloat(pos);
  }

  public double getDouble(int pos) throws SQLException
  {
    intercept();
    return set.getDouble(pos);
  }

  public boolean getBoolean(int pos) throws SQLException
  {
    intercept();
    return set.getBoolean(pos);
  }

  public void updateNull(String field) throws SQLException
  {
    intercept();

    set.updateNull(field);
  }

  public void updateBytes(String field, byte[] data) throws SQLException
  {
    intercept();

    set.updateBytes(field, data);
  }

  public void updateTime(String field, Time time) throws SQLException
  {
    intercept();

    set.updateTime(field, time);
  }

  public void updateString(String field, String string) throws SQLException
  {
    intercept();

    set.updateString(field, string);
  }

  public void updateAsciiStream(String field, InputStream stream, int length)
      throws SQLException
  {
    intercept();

    set.updateAsciiStream(field, stream, length);
  }

  public void updateBinaryStream(String field, InputStream stream, int length)
      throws SQLException
  {
    intercept();

    set.updateBinaryStream(field, stream, length);
  }

  public void updateCharacterStream(String field, Reader reader, int length)
      throws SQLException
  {
    intercept();

    set.updateCharacterStream(field, reader, length);
  }

  public void updateObject(String field, Object object, int length)
      throws SQLException
  {
    intercept();

    set.updateObject(field, object, length);
  }

  /**
   * set a column of this ResultSet to the given object.
   *
   * @param field the column name
   * @param object the new value for the column
   * @see ResultSet#updateRow
   */
  public void updateObject(String field, Object object) throws SQLException
  {
    intercept();

    set.updateObject(field, object);
  }

  /**
   * get the value of the column with the given name in this <CODE>ResultSet</CODE> as an
   * instance of the <CODE>Array</CODE> interface.
   *
   * @param field the column name
   */
  public Array getArray(String field) throws SQLException
  {
    intercept();
    return set.getArray(field);
  }

  public void updateBigDecimal(String field, BigDecimal decimal) throws SQLException
  {
    intercept();

    set.updateBigDecimal(field, decimal);
  }

  public void updateTimestamp(String field, Timestamp timestamp) throws SQLException
  {
    intercept();

    set.updateTimestamp(field, timestamp);
  }

  public void updateDate(String field, Date date) throws SQLException
  {
    intercept();

    set.updateDate(field, date);
  }

  public void updateByte(String field, byte value) throws SQLException
  {
    intercept();

    set.updateByte(field, value);
  }

  public void updateFloat(String field, float value) throws SQLException
  {
    intercept();

    set.updateFloat(field, value);
  }

  public void updateDouble(String field, double value) throws SQLException
  {
    intercept();

    set.updateDouble(field, value);
  }

  public void updateLong(String field, long value) throws SQLException
  {
    intercept();

    set.updateLong(field, value);
  }

  public void updateBoolean(String field, boolean value) throws SQLException
  {
    intercept();

    set.updateBoolean(field, value);
  }

  public String getString(String field) throws SQLException
  {
    intercept();
    return set.getString(field);
  }

  public Date getDate(String field, Calendar calendar) throws SQLException
  {
    intercept();
    return set.getDate(field, calendar);
  }

  public Timestamp getTimestamp(String field, Calendar calendar)
      throws SQLException
  {
    intercept();
    return set.getTimestamp(field, calendar);
  }

  public Time getTime(String field, Calendar calendar) throws SQLException
  {
    intercept();
    return set.getTime(field, calendar);
  }

  public Date getDate(int pos, Calendar calendar) throws SQLException
  {
    intercept();
    return set.getDate(pos, calendar);
  }

  public Timestamp getTimestamp(int pos, Calendar calendar) throws SQLException
  {
    intercept();
    return set.getTimestamp(pos, calendar);
  }

  public Time getTime(int pos, Calendar calendar) throws SQLException
  {
    intercept();
    return set.getTime(pos, calendar);
  }

  public BigDecimal getBigDecimal(String field) throws SQLException
  {
    intercept();
    return set.getBigDecimal(field);
  }

  /**
   * get the value of the column with the given name in this ResultSet as
   * character stream.
   *
   * @param field the column name
   */
  public Reader getCharacterStream(String field) throws SQLException
  {
    intercept();
    return set.getCharacterStream(field);
  }

  /**
   * get the index of the column with the given name.
   *
   * @param name the name of the column to find
   * @see ResultSetMetaData
   */
  public int findColumn(String name) throws SQLException
  {
    intercept();

    // Name and index overloads both resolve against the wrapped set, so an index found here can be
    // used with the pos variants.
    return set.findColumn(name);
  }

  public Reader getCharacterStream(int pos) throws SQLException
  {
    intercept();
    return set.getCharacterStream(pos);
  }

  public Timestamp getTimestamp(String field) throws SQLException
  {
    intercept();
    return set.getTimestamp(field);
  }

  public InputStream getAsciiStream(String field) throws SQLException
  {
    intercept();
    return set.getAsciiStream(field);
  }

  /**
   * get the value of the column with the given name in this ResultSet as
   * UnicodeStream.
   *
   * @param field the column name
   */
  public InputStream getUnicodeStream(String field) throws SQLException
  {
    intercept();
    return set.getUnicodeStream(field);
  }

  /**
   * get the value of the column with the given name in this ResultSet as a
   * stream of uninterpreted bytes.
   *
   * @param field the column name
   */
  public InputStream getBinaryStream(String field) throws SQLException
  {
    intercept();
    return set.getBinaryStream(field);
  }

  public byte getByte(String field) throws SQLException
  {
    intercept();
    return set.getByte(field);
  }

  public short getShort(String field) throws SQLException
  {
    intercept();
    return set.getShort(field);
  }

  public int getInt(int pos) throws SQLException
  {
    intercept();
    return set.getInt(pos);
  }

  public int getInt(String name) throws SQLException
  {
    intercept();
    return set.getInt(name);
  }

  public long getLong(String field) throws SQLException
  {
    intercept();
    return set.getLong(field);
  }

  public BigDecimal getBigDecimal(String field, int scale)
      throws SQLException
  {
    intercept();
    return set.getBigDecimal(field, scale);
  }

  public float getFloat(String field) throws SQLException
  {
    intercept();
    return set.getFloat(field);
  }

  public double getDouble(String field) throws SQLException
  {
    intercept();
    return set.getDouble(field);
  }

  public boolean getBoolean(String field) throws SQLException
  {
    intercept();
    return set.getBoolean(field);
  }

  public Clob getClob(int pos) throws SQLException
  {
    intercept();
    return set.getClob(pos);
  }

  public Blob getBlob(int pos) throws SQLException
  {
    intercept();
    return set.getBlob(pos);
  }

  public Ref getRef(int pos) throws SQLException
  {
    intercept();
    return set.getRef(pos);
  }

  public Clob getClob(String field) throws SQLException
  {
    intercept();
    return set.getClob(field);
  }

  public Blob getBlob(String field) throws SQLException
  {
    intercept();
    return set.getBlob(field);
  }

  public Ref getRef(String field) throws SQLException
  {
    intercept();
    return set.getRef(field);
  }

  public SQLWarning getWarnings() throws SQLException
  {
    intercept();

    // Warnings are those of the wrapped set. This wrapper adds none of its own.
    return set.getWarnings();
  }

  public void clearWarnings() throws SQLException
  {
    intercept();

    set.clearWarnings();
  }

  public Statement getStatement() throws SQLException
  {
    intercept();

    // This returns the wrapped set's statement as is, not a wrapper. Code that holds it bypasses
    // this filter.
    return set.getStatement();
  }

  public String getCursorName() throws SQLException
  {
    intercept();

    return set.getCursorName();
  }

  // Fails when there is no wrapped result set.
  protected void intercept() throws SQLException
  {
    // Every public method runs this check before touching set, so a null set gives a checked
    // SQLException instead of a NullPointerException. A subclass that overrides intercept() should
    // keep this check or call super, or the forwarded calls can fail with a NullPointerException.
    if (set == null)
    {
      throw new SQLException("Set is closed");
    }
  }

  // Unwraps nested filters down to the innermost result set.
  protected ResultSet getPhysicalResultSet() throws SQLException
  {
    intercept();

    // Only FilterResultSet layers are unwrapped. Any other ResultSet ends the descent and is
    // returned as the physical set, even if it wraps something itself.
    if (set instanceof FilterResultSet)
    {
      // Each level runs its own intercept(), so a null set at any depth throws. For example, if A
      // wraps B and B wraps the driver set D, A.getPhysicalResultSet() returns D.
      return ((FilterResultSet) set).getPhysicalResultSet();
    }

    // This is reached when set is a plain ResultSet. It is never null here, because intercept()
    // has already rejected null.
    return set;
  }

  public URL getURL(String name) throws SQLException
  {
    intercept();

    return set.getURL(name);
  }

  public URL getURL(int column) throws SQLException
  {
    intercept();

    return set.getURL(column);
  }

  public void updateBlob(int pos, Blob blob) throws SQLException
  {
    intercept();

    set.updateBlob(pos, blob);
  }

  public void updateClob(int pos, Clob clob) throws SQLException
  {
    intercept();

    set.updateClob(pos, clob);
  }

  public void updateBlob(String name, Blob blob) throws SQLException
  {
    intercept();

    set.updateBlob(name, blob);
  }

  public void updateClob(String name, Clob clob) throws SQLException
  {
    intercept();

    set.updateClob(name, clob);
  }

  public void updateArray(int pos, Array array) throws SQLException
  {
    intercept();

    set.updateArray(pos, array);
  }

  public void updateArray(String name, Array array) throws SQLException
  {
    intercept();

    set.updateArray(name, array);
  }

  public void updateRef(int pos, Ref ref) throws SQLException
  {
    intercept();

    set.updateRef(pos, ref);
  }

  public void updateRef(String name, Ref ref) throws SQLException
  {
    intercept();

    set.updateRef(name, ref);
  }

  public <T> T getObject(int columnIndex, Class<T> type) throws java.sql.SQLException
  {
    intercept();
    return set.getObject(columnIndex, type);
  }

  public <T> T getObject(String columnLabel, Class<T> type) throws java.sql.SQLException
  {
    intercept();
    return set.getObject(columnLabel, type);
  }

  public boolean isClosed() throws java.sql.SQLException
  {
    // Without a wrapped set this wrapper is closed; intercept would throw instead.
    if (set == null)
      return true;
    return set.isClosed();
  }

  public int getHoldability() throws java.sql.SQLException
  {
    intercept();
    return set.getHoldability();
  }

  public java.sql.RowId getRowId(int columnIndex) throws java.sql.SQLException
  {
    intercept();
    return set.getRowId(columnIndex);
  }

  public java.sql.RowId getRowId(String columnLabel) throws java.sql.SQLException
  {
    intercept();
    return set.getRowId(columnLabel);
  }

  public java.sql.NClob getNClob(String columnLabel) throws java.sql.SQLException
  {
    intercept();
    return set.getNClob(columnLabel);
  }

  public java.sql.NClob getNClob(int columnIndex) throws java.sql.SQLException
  {
    intercept();
    return set.getNClob(columnIndex);
  }

  public java.sql.SQLXML getSQLXML(String columnLabel) throws java.sql.SQLException
  {
    intercept();
    return set.getSQLXML(columnLabel);
  }

  public java.sql.SQLXML getSQLXML(int columnIndex) throws java.sql.SQLException
  {
    intercept();
    return set.getSQLXML(columnIndex);
  }

  public String getNString(int columnIndex) throws java.sql.SQLException
  {
    intercept();
    return set.getNString(columnIndex);
  }

  public String getNString(String columnLabel) throws java.sql.SQLException
  {
    intercept();
    return set.getNString(columnLabel);
  }

  public java.io.Reader getNCharacterStream(String columnLabel) throws java.sql.SQLException
  {
    intercept();
    return set.getNCharacterStream(columnLabel);
  }

  public java.io.Reader getNCharacterStream(int columnIndex) throws java.sql.SQLException
  {
    intercept();
    return set.getNCharacterStream(columnIndex);
  }

  public void updateAsciiStream(String columnLabel, java.io.InputStream x) throws java.sql.SQLException
  {
    intercept();
    set.updateAsciiStream(columnLabel, x);
  }

  public void updateAsciiStream(String columnLabel, java.io.InputStream x, long length) throws java.sql.SQLException
  {
    intercept();
    set.updateAsciiStream(columnLabel, x, length);
  }

  public void updateAsciiStream(int columnIndex, java.io.InputStream x, long length) throws java.sql.SQLException
  {
    intercept();
    set.updateAsciiStream(columnIndex, x, length);
  }

  public void updateAsciiStream(int columnIndex, java.io.InputStream x) throws java.sql.SQLException
  {
    intercept();
    set.updateAsciiStream(columnIndex, x);
  }

  public void updateBinaryStream(String columnLabel, java.io.InputStream x) throws java.sql.SQLException
  {
    intercept();
    set.updateBinaryStream(columnLabel, x);
  }

  public void updateBinaryStream(int columnIndex, java.io.InputStream x) throws java.sql.SQLException
  {
    intercept();
    set.updateBinaryStream(columnIndex, x);
  }

  public void updateBinaryStream(String columnLabel, java.io.InputStream x, long length) throws java.sql.SQLException
  {
    intercept();
    set.updateBinaryStream(columnLabel, x, length);
  }

  public void updateBinaryStream(int columnIndex, java.io.InputStream x, long length) throws java.sql.SQLException
  {
    intercept();
    set.updateBinaryStream(columnIndex, x, length);
  }

  public void updateCharacterStream(String columnLabel, java.io.Reader reader) throws java.sql.SQLException
  {
    intercept();
    set.updateCharacterStream(columnLabel, reader);
  }

  public void updateCharacterStream(int columnIndex, java.io.Reader x) throws java.sql.SQLException
  {
    intercept();
    set.updateCharacterStream(columnIndex, x);
  }

  public void updateCharacterStream(int columnIndex, java.io.Reader x, long length) throws java.sql.SQLException
  {
    intercept();
    set.updateCharacterStream(columnIndex, x, length);
  }

  public void updateCharacterStream(String columnLabel, java.io.Reader reader, long length) throws java.sql.SQLException
  {
    intercept();
    set.updateCharacterStream(columnLabel, reader, length);
  }

  public void updateBlob(int columnIndex, java.io.InputStream inputStream, long length) throws java.sql.SQLException
  {
    intercept();
    set.updateBlob(columnIndex, inputStream, length);
  }

  public void updateBlob(String columnLabel, java.io.InputStream inputStream) throws java.sql.SQLException
  {
    intercept();
    set.updateBlob(columnLabel, inputStream);
  }

  public void updateBlob(String columnLabel, java.io.InputStream inputStream, long length) throws java.sql.SQLException
  {
    intercept();
    set.updateBlob(columnLabel, inputStream, length);
  }

  public void updateBlob(int columnIndex, java.io.InputStream inputStream) throws java.sql.SQLException
  {
    intercept();
    set.updateBlob(columnIndex, inputStream);
  }

  public void updateClob(int columnIndex, java.io.Reader reader) throws java.sql.SQLException
  {
    intercept();
    set.updateClob(columnIndex, reader);
  }

  public void updateClob(String columnLabel, java.io.Reader reader) throws java.sql.SQLException
  {
    intercept();
    set.updateClob(columnLabel, reader);
  }

  public void updateClob(int columnIndex, java.io.Reader reader, long length) throws java.sql.SQLException
  {
    intercept();
    set.updateClob(columnIndex, reader, length);
  }

  public void updateClob(String columnLabel, java.io.Reader reader, long length) throws java.sql.SQLException
  {
    intercept();
    set.updateClob(columnLabel, reader, length);
  }

  public void updateRowId(int columnIndex, java.sql.RowId x) throws java.sql.SQLException
  {
    intercept();
    set.updateRowId(columnIndex, x);
  }

  public void updateRowId(String columnLabel, java.sql.RowId x) throws java.sql.SQLException
  {
    intercept();
    set.updateRowId(columnLabel, x);
  }

  public void updateNString(int columnIndex, String nString) throws java.sql.SQLException
  {
    intercept();
    set.updateNString(columnIndex, nString);
  }

  public void updateNString(String columnLabel, String nString) throws java.sql.SQLException
  {
    intercept();
    set.updateNString(columnLabel, nString);
  }

  public void updateNClob(String columnLabel, java.sql.NClob nClob) throws java.sql.SQLException
  {
    intercept();
    set.updateNClob(columnLabel, nClob);
  }

  public void updateNClob(int columnIndex, java.io.Reader reader) throws java.sql.SQLException
  {
    intercept();
    set.updateNClob(columnIndex, reader);
  }

  public void updateNClob(String columnLabel, java.io.Reader reader) throws java.sql.SQLException
  {
    intercept();
    set.updateNClob(columnLabel, reader);
  }

  public void updateNClob(int columnIndex, java.sql.NClob nClob) throws java.sql.SQLException
  {
    intercept();
    set.updateNClob(columnIndex, nClob);
  }

  public void updateNClob(String columnLabel, java.io.Reader reader, long length) throws java.sql.SQLException
  {
    intercept();
    set.updateNClob(columnLabel, reader, length);
  }

  public void updateNClob(int columnIndex, java.io.Reader reader, long length) throws java.sql.SQLException
  {
    intercept();
    set.updateNClob(columnIndex, reader, length);
  }

  public void updateSQLXML(String columnLabel, java.sql.SQLXML xmlObject) throws java.sql.SQLException
  {
    intercept();
    set.updateSQLXML(columnLabel, xmlObject);
  }

  public void updateSQLXML(int columnIndex, java.sql.SQLXML xmlObject) throws java.sql.SQLException
  {
    intercept();
    set.updateSQLXML(columnIndex, xmlObject);
  }

  public void updateNCharacterStream(String columnLabel, java.io.Reader reader, long length) throws java.sql.SQLException
  {
    intercept();
    set.updateNCharacterStream(columnLabel, reader, length);
  }

  public void updateNCharacterStream(int columnIndex, java.io.Reader x) throws java.sql.SQLException
  {
    intercept();
    set.updateNCharacterStream(columnIndex, x);
  }

  public void updateNCharacterStream(String columnLabel, java.io.Reader reader) throws java.sql.SQLException
  {
    intercept();
    set.updateNCharacterStream(columnLabel, reader);
  }

  public void updateNCharacterStream(int columnIndex, java.io.Reader x, long length) throws java.sql.SQLException
  {
    intercept();
    set.updateNCharacterStream(columnIndex, x, length);
  }

  public <T> T unwrap(Class<T> iface) throws java.sql.SQLException
  {
    if (iface.isInstance(this))
      return iface.cast(this);
    intercept();
    return set.unwrap(iface);
  }

  public boolean isWrapperFor(Class<?> iface) throws java.sql.SQLException
  {
    if (iface.isInstance(this))
      return true;
    intercept();
    return set.isWrapperFor(iface);
  }
}
