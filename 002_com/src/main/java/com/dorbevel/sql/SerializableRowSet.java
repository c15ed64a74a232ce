/*
 * Holds the whole result of a query as a list of value arrays, so the row set can be serialized
 * and read later without a connection. The constructor and execute() both pass a ResultSet to
 * load(), which copies each value through copy() and then swaps in the new rows, labels and
 * metadata together. Every getter reads through value(), which checks the closed flag and the
 * cursor and records wasNull, then converts the stored object. Indexed parameter setters only
 * record a reflective call in a sorted map, and execute() replays those calls on a new
 * PreparedStatement before reloading. Update methods and named-parameter setters all throw.
 */
package com.dorbevel.sql;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;
import javax.sql.RowSet;
import javax.sql.RowSetEvent;
import javax.sql.RowSetListener;
import javax.sql.rowset.serial.SerialArray;
import javax.sql.rowset.serial.SerialBlob;
import javax.sql.rowset.serial.SerialClob;

/**
 * A read-only, scrollable RowSet that holds all rows of a query in memory, so it can be sent to a
 * remote client. Large objects are copied into the row set (BLOBs as bytes, CLOBs as text), other
 * values that are not serializable as their text. execute() runs the command again on the data
 * source named by dataSourceName (or on the url), with the parameters set by the setters.
 */
public class SerializableRowSet implements RowSet, Serializable {
  /**
   * Explicit serial version, so deserialization compares this value instead of one computed from
   * the class shape.
   */
  public static final long serialVersionUID = 1L;

  /**
   * Each element is an Object[] with one entry per column in column order, as built by load();
   * cursor position n reads element n - 1.
   */
  private List rows = new ArrayList();
  /**
   * Labels in column order, index 0 holding column 1; findColumn() searches these before it falls
   * back to column names.
   */
  private String[] columnLabels = new String[0];
  /**
   * Replaced together with rows and columnLabels at the end of each successful load(), and kept by
   * close().
   */
  private SerializableRowSetMetaData metaData;

  /**
   * 0 is before the first row, rows.size() + 1 after the last.
   */
  private int cursor = 0;
  /**
   * Set by every value() call, so it describes only the column read most recently; wasNullOr() in
   * getObject(int, Class) depends on this.
   */
  private boolean wasNull = false;
  /**
   * Set by close() and cleared by load(); checkOpen() makes cursor moves and value reads fail
   * while it is true, and a successful execute() opens the row set again.
   */
  private boolean closed = false;

  /**
   * SQL text run by execute(); setCommand() clears the recorded parameters because their indexes
   * belong to the previous text.
   */
  private String command;
  /**
   * When non-null, execute() looks this name up through JNDI and uses it ahead of url.
   */
  private String dataSourceName;
  private String url;
  /**
   * With a data source, null selects the no-argument getConnection(); with a url it is handed to
   * DriverManager as it is, null included.
   */
  private String username;
  /**
   * Transient, so a deserialized copy has a null password until setPassword() is called.
   */
  private transient String password;
  /**
   * Stored and returned by getTypeMap(); the value getters do not consult it.
   */
  private Map typeMap;
  /**
   * 0 or less means no limit. Field initializers run before the constructor body, so the
   * constructor's load() always sees 0 here and copies every remaining row; only reloads by
   * execute() are cut.
   */
  private int maxRows = 0;
  /**
   * Passed to setMaxFieldSize() in execute(); copy() itself does not shorten values.
   */
  private int maxFieldSize = 0;
  /**
   * Seconds, passed to setQueryTimeout() in execute(); 0 is JDBC's value for no limit.
   */
  private int queryTimeout = 0;
  private boolean escapeProcessing = true;
  private int transactionIsolation = Connection.TRANSACTION_READ_COMMITTED;
  /**
   * Passed with concurrency to prepareStatement() in execute(); the in-memory cursor moves both
   * ways whatever this value is.
   */
  private int type = ResultSet.TYPE_SCROLL_INSENSITIVE;
  /**
   * setConcurrency() accepts only CONCUR_READ_ONLY, so this field keeps its initial value.
   */
  private int concurrency = ResultSet.CONCUR_READ_ONLY;
  private int fetchDirection = ResultSet.FETCH_FORWARD;
  private int fetchSize = 0;
  private SQLWarning warnings;

  /**
   * Keyed by the boxed parameter index, so execute() applies setters in ascending index order and
   * a later setter for the same index replaces the earlier one. Transient; readObject() builds a
   * new empty map.
   */
  private transient TreeMap parameters = new TreeMap();
  /**
   * Transient, so listeners are never serialized; readObject() gives a deserialized copy an empty
   * list.
   */
  private transient List listeners = new ArrayList();

  /**
   * Reads all rows of the result set; the result set is left open.
   *
   * @param command the query that produced the result set
   * @param dataSourceName the JNDI name of the data source it was run on
   * @param typeMap the type map for getObject, may be null
   */
  public SerializableRowSet(ResultSet rs, String command, String dataSourceName, Map typeMap) throws SQLException {
    this.command = command;
    this.dataSourceName = dataSourceName;
    this.typeMap = typeMap;
    // load() only calls next(), so it reads rs from its current position onward; rows the caller
    // has already passed are not copied and rs is not rewound.
    load(rs);
  }

  /**
   * Builds metadata, labels and rows in locals and assigns the fields only after the last row is
   * copied, so an SQLException part way through leaves the previous rows, cursor and metadata as
   * they were. Column indexes are 1-based on rs and 0-based in the arrays.
   */
  private void load(ResultSet rs) throws SQLException {
    ResultSetMetaData rsmd = rs.getMetaData();
    int columns = rsmd.getColumnCount();

    // The loop below writes into columnData by 0-based column index, so the metadata object must
    // hold one entry per column of rsmd.
    SerializableRowSetMetaData newMetaData = new SerializableRowSetMetaData(this, rsmd);
    String[] labels = new String[columns];
    for (int i = 0; i < columns; i++) {
      // Labels rather than names, so findColumn() matches the aliases from the query first.
      labels[i] = rsmd.getColumnLabel(i + 1);
      try {
        // A failure reading the type name is swallowed so one column does not stop the load; that
        // column keeps whatever type its metadata entry started with.
        newMetaData.columnData[i].type = rsmd.getColumnTypeName(i + 1);
      } catch (SQLException e) { // the type name is left unset if it cannot be read
      }
    }

    List newRows = new ArrayList();
    // The limit is tested before rs.next(), so with maxRows 3 the loop stops after the third row
    // without advancing rs a fourth time; 0 or a negative value reads until next() returns false.
    while ((maxRows <= 0 || newRows.size() < maxRows) && rs.next()) {
      Object[] row = new Object[columns];
      for (int i = 0; i < columns; i++)
        row[i] = copy(rs.getObject(i + 1));
      newRows.add(row);
    }

    // All five assignments happen together after reading; cursor goes to 0, before the first row,
    // and closed is cleared, so a closed row set becomes usable again after a reload.
    metaData = newMetaData;
    columnLabels = labels;
    rows = newRows;
    cursor = 0;
    closed = false;
  }

  /**
   * Makes the value independent of the connection and serializable.
   */
  private Object copy(Object value) throws SQLException {
    // Null stays null. The Blob, Clob and Array tests come before the Serializable test, so such
    // values are always materialized into plain data even when their class is also serializable.
    if (value == null)
      return null;
    if (value instanceof Blob) {
      Blob blob = (Blob) value;
      // Reads the whole BLOB from position 1, JDBC LOB positions being 1-based; getBytes() and
      // getBlob() later serve this array.
      return blob.getBytes(1, (int) blob.length());
    }
    if (value instanceof Clob) {
      Clob clob = (Clob) value;
      // Whole CLOB as one String from position 1; getString() and getClob() later serve it.
      return clob.getSubString(1, (int) clob.length());
    }
    if (value instanceof Array) {
      // getArray() materializes the elements: arrays of objects are wrapped in a SerialArray,
      // arrays of primitives such as int[] are Serializable and kept as they are, and anything
      // else becomes its text.
      Object array = ((Array) value).getArray();
      return (array instanceof Object[]) ? new SerialArray((Array) value)
          : (array instanceof Serializable) ? array : String.valueOf(array);
    }
    // Values such as String, BigDecimal, Timestamp and byte[] are kept unchanged with the class
    // the driver returned.
    if (value instanceof Serializable)
      return value;
    // Any other object becomes its toString() text, so getRef(), getRowId() or getArray() on such
    // a column later find a String and report a conversion error.
    return value.toString();
  }

  // ---------------------------------------------------------------- execution

  public void execute() throws SQLException {
    // Checked before anything is opened, so a missing command costs no lookup and no connection.
    if (command == null)
      throw new SQLException("No command set");

    Connection connection;
    // The data source name wins when both it and url are set.
    if (dataSourceName != null) {
      DataSource dataSource;
      try {
        // Uses a default InitialContext; the result is cast, so a bound object that is not a
        // DataSource throws ClassCastException rather than SQLException.
        dataSource = (DataSource) new InitialContext().lookup(dataSourceName);
      } catch (NamingException e) {
        // NamingException is not an SQLException, so it is wrapped with its cause attached to keep
        // execute()'s declared exception type.
        SQLException sqle = new SQLException("Data source " + dataSourceName + " not found: " + e.getMessage());
        sqle.initCause(e);
        throw sqle;
      }
      // Without a username the no-argument getConnection() is used; with one, the transient
      // password is sent along, which is null on a deserialized copy until setPassword() runs.
      connection = (username == null) ? dataSource.getConnection() : dataSource.getConnection(username, password);
    } else if (url != null) {
      connection = DriverManager.getConnection(url, username, password);
    } else {
      throw new SQLException("Neither a data source name nor a url is set");
    }

    // Nested try/finally blocks close the result set, statement and connection in reverse order of
    // opening, even when a parameter setter or load() throws.
    try {
      PreparedStatement statement = connection.prepareStatement(command, type, concurrency);
      try {
        // Limits are set before the parameters and the query; load() checks maxRows again, so a
        // driver returning more rows than asked is still cut.
        statement.setMaxRows(maxRows);
        statement.setMaxFieldSize(maxFieldSize);
        statement.setQueryTimeout(queryTimeout);
        statement.setEscapeProcessing(escapeProcessing);
        // TreeMap values come out in ascending index order; each recorded setter call is replayed
        // by reflection on this statement.
        for (Iterator i = parameters.values().iterator(); i.hasNext(); )
          ((Parameter) i.next()).apply(statement);
        // executeQuery() needs the command to return rows; a statement that returns none fails
        // here with the driver's SQLException.
        ResultSet rs = statement.executeQuery();
        try {
          // If load() throws, the previous rows stay, so a failed execute() leaves the earlier
          // data readable.
          load(rs);
        } finally {
          rs.close();
        }
      } finally {
        statement.close();
      }
    } finally {
      connection.close();
    }
    // Listeners hear rowSetChanged only after success and after the connection is closed; an
    // exception above skips the event.
    notifyListeners(2);
  }

  /**
   * A parameter setter call, applied to the statement by execute().
   */
  private static class Parameter {
    /**
     * One recorded PreparedStatement setter: the method name, the exact parameter types used to
     * find the overload, and the arguments with the parameter index first.
     */
    String method;
    /**
     * Must match the declared signature exactly, primitives included, because getMethod() does no
     * widening; int.class and Integer.class find different methods.
     */
    Class[] types;
    /**
     * Primitive arguments are held boxed; Method.invoke() unboxes them to fit the primitive types.
     */
    Object[] args;

    void apply(PreparedStatement statement) throws SQLException {
      try {
        // The method is looked up again on every apply(); a name or type list with no match on
        // PreparedStatement raises NoSuchMethodException, which the last catch turns into an
        // SQLException.
        PreparedStatement.class.getMethod(method, types).invoke(statement, args);
      } catch (java.lang.reflect.InvocationTargetException e) {
        // The driver's own SQLException is rethrown unchanged, so callers keep its SQL state and
        // error code.
        if (e.getTargetException() instanceof SQLException)
          throw (SQLException) e.getTargetException();
        // Runtime exceptions and errors thrown by the driver's setter are wrapped, keeping the
        // original as cause.
        SQLException sqle = new SQLException(method + " failed: " + e.getTargetException());
        sqle.initCause(e.getTargetException());
        throw sqle;
      } catch (Exception e) {
        // Covers lookup and access failures such as NoSuchMethodException and
        // IllegalAccessException.
        SQLException sqle = new SQLException(method + " failed: " + e);
        sqle.initCause(e);
        throw sqle;
      }
    }
  }

  /**
   * Every indexed setter ends here; the map key is args[0], the parameter index, so setInt(1, 5)
   * followed by setString(1, "x") leaves only the setString call.
   */
  private void setParameter(String method, Class[] types, Object[] args) {
    Parameter parameter = new Parameter();
    parameter.method = method;
    parameter.types = types;
    parameter.args = args;
    // Recreated on demand because the field is transient and may be null.
    if (parameters == null)
      parameters = new TreeMap();
    parameters.put(args[0], parameter);
  }

  public void clearParameters() throws SQLException {
    // Drops only the recorded calls; the loaded rows stay readable.
    if (parameters != null)
      parameters.clear();
  }

  // ---------------------------------------------------------------- listeners

  public void addRowSetListener(RowSetListener listener) {
    // Created lazily because the transient list may be null.
    if (listeners == null)
      listeners = new ArrayList();
    // Duplicates are allowed, so a listener added twice is notified twice; each remove() call
    // takes out one occurrence.
    listeners.add(listener);
  }

  public void removeRowSetListener(RowSetListener listener) {
    if (listeners != null)
      listeners.remove(listener);
  }

  /**
   * @param what 1 cursor moved, 2 row set changed
   */
  private void notifyListeners(int what) {
    // Returns before building a RowSetEvent when nobody listens, which keeps cursor moves cheap.
    if (listeners == null || listeners.isEmpty())
      return;
    RowSetEvent event = new RowSetEvent(this);
    // Iterates over a copy, so a listener may add or remove listeners inside its callback without
    // a ConcurrentModificationException.
    for (Iterator i = new ArrayList(listeners).iterator(); i.hasNext(); ) {
      RowSetListener listener = (RowSetListener) i.next();
      // Any value other than 1 is treated as a change, so execute() passing 2 yields
      // rowSetChanged.
      if (what == 1)
        listener.cursorMoved(event);
      else
        listener.rowSetChanged(event);
    }
  }

  // ---------------------------------------------------------------- cursor

  private void checkOpen() throws SQLException {
    // Guards cursor moves and value reads; position queries such as isFirst() and getRow() do not
    // call it and answer from the emptied list after close().
    if (closed)
      throw new SQLException("The row set is closed");
  }

  /**
   * Clamps the target to the range 0 through rows.size() + 1, so the cursor never passes the
   * before-first and after-last slots; with 5 rows, moveTo(9) lands on 6 and returns false.
   * Listeners hear cursorMoved even when the position stays the same, as with next() while already
   * after the last row.
   */
  private boolean moveTo(int position) throws SQLException {
    checkOpen();
    if (position < 0)
      position = 0;
    if (position > rows.size() + 1)
      position = rows.size() + 1;
    cursor = position;
    notifyListeners(1);
    // True only on a real row; the slots 0 and size + 1 both give false.
    return cursor >= 1 && cursor <= rows.size();
  }

  public boolean next() throws SQLException {
    // From the after-last slot, cursor + 1 is clamped back to size + 1, so repeated next() calls
    // keep returning false.
    return moveTo(cursor + 1);
  }

  public boolean previous() throws SQLException {
    // From slot 0, cursor - 1 is clamped back to 0 and the result is false.
    return moveTo(cursor - 1);
  }

  public boolean first() throws SQLException {
    return moveTo(1);
  }

  public boolean last() throws SQLException {
    // On an empty row set this moves to slot 0 and returns false, since size is 0.
    return moveTo(rows.size());
  }

  public void beforeFirst() throws SQLException {
    moveTo(0);
  }

  public void afterLast() throws SQLException {
    // With 5 rows the cursor goes to 6, from where previous() reaches the last row.
    moveTo(rows.size() + 1);
  }

  public boolean absolute(int row) throws SQLException {
    // Negative rows count from the end: with 5 rows, absolute(-1) goes to 5 + 1 - 1 = 5, the last
    // row, and absolute(-7) gives -1, clamped to 0, before the first; absolute(0) also lands
    // before the first row.
    return moveTo(row >= 0 ? row : rows.size() + 1 + row);
  }

  public boolean relative(int count) throws SQLException {
    // Counts from the current slot, so with 5 rows relative(10) from row 3 targets 13, is clamped
    // to 6 and returns false.
    return moveTo(cursor + count);
  }

  public boolean isBeforeFirst() throws SQLException {
    // False for an empty row set even though cursor is 0, as ResultSet asks for empty results.
    return !rows.isEmpty() && cursor == 0;
  }

  public boolean isAfterLast() throws SQLException {
    // The same empty-set rule; the after-last slot is rows.size() + 1.
    return !rows.isEmpty() && cursor == rows.size() + 1;
  }

  public boolean isFirst() throws SQLException {
    return !rows.isEmpty() && cursor == 1;
  }

  public boolean isLast() throws SQLException {
    return !rows.isEmpty() && cursor == rows.size();
  }

  public int getRow() throws SQLException {
    // Both the before-first and after-last slots report 0.
    return (cursor >= 1 && cursor <= rows.size()) ? cursor : 0;
  }

  /**
   * Empties the rows and moves before the first row but keeps labels, metadata, command and
   * parameters, so findColumn() still works and execute() can load again.
   */
  public void close() throws SQLException {
    rows = new ArrayList();
    cursor = 0;
    closed = true;
  }

  public boolean isClosed() throws SQLException {
    return closed;
  }

  /**
   * Two passes, both ignoring case: labels first, then column names from metaData, so a label
   * match in a later column beats a name match in an earlier one. The result is a 1-based index.
   */
  public int findColumn(String label) throws SQLException {
    for (int i = 0; i < columnLabels.length; i++) {
      if (columnLabels[i] != null && columnLabels[i].equalsIgnoreCase(label))
        return i + 1;
    }
    for (int i = 0; i < columnLabels.length; i++) {
      if (label.equalsIgnoreCase(metaData.getColumnName(i + 1)))
        return i + 1;
    }
    // Thrown when neither pass matches; the label is not tried as a number.
    throw new SQLException("No column named " + label);
  }

  // ---------------------------------------------------------------- values

  private Object value(int column) throws SQLException {
    // Shared entry of all getters: fails when closed or off a row, checks the 1-based column
    // against the row length, and records wasNull before returning the stored object.
    checkOpen();
    // Slots 0 and rows.size() + 1 hold no row.
    if (cursor < 1 || cursor > rows.size())
      throw new SQLException("The cursor is not on a row");
    // rows is 0-based while the cursor is 1-based.
    Object[] row = (Object[]) rows.get(cursor - 1);
    if (column < 1 || column > row.length)
      throw new SQLException("Invalid column index " + column);
    Object value = row[column - 1];
    wasNull = (value == null);
    return value;
  }

  public boolean wasNull() throws SQLException {
    return wasNull;
  }

  private static SQLException conversion(Object value, String target) {
    // Callers pass only non-null values, since value.getClass() is read for the message.
    return new SQLException("Can not convert " + value.getClass().getName() + " '" + value + "' to " + target);
  }

  /**
   * Null passes through for callers to turn into 0; numbers are returned as stored, Boolean
   * becomes 1 or 0, and other values are parsed from their trimmed text as a BigDecimal, so " 42 "
   * gives 42 while "4 2" raises a conversion error.
   */
  private Number number(int column, String target) throws SQLException {
    Object value = value(column);
    if (value == null)
      return null;
    if (value instanceof Number)
      return (Number) value;
    if (value instanceof Boolean)
      return Integer.valueOf(((Boolean) value).booleanValue() ? 1 : 0);
    try {
      // BigDecimal also accepts exponent forms, so a text value "1.5E3" reads as 1500 through
      // getInt().
      return new BigDecimal(value.toString().trim());
    } catch (NumberFormatException e) {
      throw conversion(value, target);
    }
  }

  /**
   * byte[] values, copied BLOBs included, are decoded with the platform default charset; other
   * values use toString(), so a Timestamp comes back in its JDBC escape format.
   */
  public String getString(int column) throws SQLException {
    Object value = value(column);
    if (value instanceof byte[])
      return new String((byte[]) value);
    return (value == null) ? null : value.toString();
  }

  public String getNString(int column) throws SQLException {
    // No separate national-character handling; the result is that of getString().
    return getString(column);
  }

  /**
   * SQL NULL reads as false. Numbers are truncated by intValue() first, so 0.5 is false and 2 is
   * true; text is true only for "true" in any letter case or exactly "1", so "yes" and "t" are
   * false.
   */
  public boolean getBoolean(int column) throws SQLException {
    Object value = value(column);
    if (value == null)
      return false;
    if (value instanceof Boolean)
      return ((Boolean) value).booleanValue();
    if (value instanceof Number)
      return ((Number) value).intValue() != 0;
    String text = value.toString().trim();
    return text.equalsIgnoreCase("true") || text.equals("1");
  }

  public byte getByte(int column) throws SQLException {
    // Narrowing follows Number.byteValue(): a stored Integer 300 reads as 44 (300 - 256), and a
    // Double 1.9 reads as 1.
    Number value = number(column, "byte");
    // SQL NULL reads as 0; wasNull() tells it apart from a stored 0.
    return (value == null) ? 0 : value.byteValue();
  }

  public short getShort(int column) throws SQLException {
    Number value = number(column, "short");
    return (value == null) ? 0 : value.shortValue();
  }

  public int getInt(int column) throws SQLException {
    Number value = number(column, "int");
    // The same narrowing rule: a stored Long 3000000000 reads through intValue() as -1294967296.
    return (value == null) ? 0 : value.intValue();
  }

  public long getLong(int column) throws SQLException {
    Number value = number(column, "long");
    return (value == null) ? 0 : value.longValue();
  }

  public float getFloat(int column) throws SQLException {
    Number value = number(column, "float");
    return (value == null) ? 0 : value.floatValue();
  }

  public double getDouble(int column) throws SQLException {
    Number value = number(column, "double");
    // A Boolean column reads as 1.0 or 0.0 through the 1 or 0 from number().
    return (value == null) ? 0 : value.doubleValue();
  }

  public BigDecimal getBigDecimal(int column) throws SQLException {
    Number value = number(column, "BigDecimal");
    if (value == null)
      return null;
    // A stored BigDecimal is returned as it is; other numbers go through their text, so a Double
    // 0.1 becomes exactly 0.1 rather than its binary expansion.
    return (value instanceof BigDecimal) ? (BigDecimal) value : new BigDecimal(value.toString());
  }

  public BigDecimal getBigDecimal(int column, int scale) throws SQLException {
    BigDecimal value = getBigDecimal(column);
    // HALF_UP rounding: 2.345 with scale 2 gives 2.35, and -2.345 gives -2.35.
    return (value == null) ? null : value.setScale(scale, java.math.RoundingMode.HALF_UP);
  }

  /**
   * Non-byte[] values are encoded from their text with the platform default charset. A stored
   * array is returned itself, so changes the caller makes to it show in later reads.
   */
  public byte[] getBytes(int column) throws SQLException {
    Object value = value(column);
    if (value == null)
      return null;
    if (value instanceof byte[])
      return (byte[]) value;
    return value.toString().getBytes();
  }

  /**
   * Stored java.util.Date values of any subtype are returned as they are. Text is chosen by
   * length: 10 characters parse as a Date in yyyy-mm-dd form, 8 as a Time in hh:mm:ss form, any
   * other length as a Timestamp in yyyy-mm-dd hh:mm:ss[.f] form; parse failures become conversion
   * errors naming the target.
   */
  private java.util.Date dateValue(int column, String target) throws SQLException {
    Object value = value(column);
    if (value == null)
      return null;
    if (value instanceof java.util.Date)
      return (java.util.Date) value;
    String text = value.toString().trim();
    try {
      if (text.length() == 10)
        return Date.valueOf(text);
      if (text.length() == 8)
        return Time.valueOf(text);
      return Timestamp.valueOf(text);
    } catch (IllegalArgumentException e) {
      throw conversion(value, target);
    }
  }

  public Date getDate(int column) throws SQLException {
    java.util.Date value = dateValue(column, "Date");
    if (value == null)
      return null;
    // A Timestamp or Time from dateValue() is rebuilt from its milliseconds, so the time of day is
    // kept inside the returned Date object.
    return (value instanceof Date) ? (Date) value : new Date(value.getTime());
  }

  public Date getDate(int column, Calendar calendar) throws SQLException {
    // The calendar is not consulted; the result equals getDate(column).
    return getDate(column);
  }

  public Time getTime(int column) throws SQLException {
    java.util.Date value = dateValue(column, "Time");
    if (value == null)
      return null;
    // A 10-character date text yields a Time holding that day's local midnight in milliseconds.
    return (value instanceof Time) ? (Time) value : new Time(value.getTime());
  }

  public Time getTime(int column, Calendar calendar) throws SQLException {
    // The calendar is not consulted; the result equals getTime(column).
    return getTime(column);
  }

  public Timestamp getTimestamp(int column) throws SQLException {
    java.util.Date value = dateValue(column, "Timestamp");
    if (value == null)
      return null;
    // A Time parsed from an 8-character text turns into a Timestamp on the epoch day, since
    // Time.valueOf() fixes the date part there.
    return (value instanceof Timestamp) ? (Timestamp) value : new Timestamp(value.getTime());
  }

  public Timestamp getTimestamp(int column, Calendar calendar) throws SQLException {
    // The calendar is not consulted; the result equals getTimestamp(column).
    return getTimestamp(column);
  }

  public InputStream getAsciiStream(int column) throws SQLException {
    // Wraps the bytes from getBytes(), so text columns are encoded with the platform default
    // charset and a byte[] column is read straight from the stored array.
    byte[] bytes = getBytes(column);
    return (bytes == null) ? null : new ByteArrayInputStream(bytes);
  }

  public InputStream getUnicodeStream(int column) throws SQLException {
    String text = getString(column);
    // Two bytes per character in big-endian order, with no byte order mark.
    return (text == null) ? null : new ByteArrayInputStream(text.getBytes(java.nio.charset.StandardCharsets.UTF_16BE));
  }

  public InputStream getBinaryStream(int column) throws SQLException {
    // Same bytes and stream kind as getAsciiStream().
    return getAsciiStream(column);
  }

  public Reader getCharacterStream(int column) throws SQLException {
    String text = getString(column);
    // Each call returns a new reader over the getString() text.
    return (text == null) ? null : new StringReader(text);
  }

  public Reader getNCharacterStream(int column) throws SQLException {
    return getCharacterStream(column);
  }

  public Blob getBlob(int column) throws SQLException {
    // A new SerialBlob is built on each call, so writing to it leaves the stored value unchanged;
    // text columns give their encoded bytes.
    byte[] bytes = getBytes(column);
    return (bytes == null) ? null : new SerialBlob(bytes);
  }

  public Clob getClob(int column) throws SQLException {
    String text = getString(column);
    // SerialClob over the characters of getString(); for a byte[] column these are the decoded
    // characters.
    return (text == null) ? null : new SerialClob(text.toCharArray());
  }

  public NClob getNClob(int column) throws SQLException {
    // Throws even for NULL columns and does not read the cursor.
    throw new SQLFeatureNotSupportedException("NCLOB values are not kept by the row set");
  }

  public Array getArray(int column) throws SQLException {
    // Only values stored as an Array, such as the SerialArray built by copy(), are returned;
    // primitive arrays and text fallbacks kept by copy() are reported as conversion errors.
    Object value = value(column);
    if (value == null || value instanceof Array)
      return (Array) value;
    throw conversion(value, "Array");
  }

  public Ref getRef(int column) throws SQLException {
    // Succeeds only when the stored object implements Ref; copy() keeps such a value only if it is
    // also Serializable.
    Object value = value(column);
    if (value == null || value instanceof Ref)
      return (Ref) value;
    throw conversion(value, "Ref");
  }

  public RowId getRowId(int column) throws SQLException {
    // Same rule as getRef(): a RowId survives loading only if its class is Serializable.
    Object value = value(column);
    if (value == null || value instanceof RowId)
      return (RowId) value;
    throw conversion(value, "RowId");
  }

  public SQLXML getSQLXML(int column) throws SQLException {
    // Throws even for NULL columns and does not read the cursor.
    throw new SQLFeatureNotSupportedException("SQLXML values are not kept by the row set");
  }

  public URL getURL(int column) throws SQLException {
    // Text is parsed with new URL(), so a column holding a well-formed URL string works and
    // malformed text gives a conversion error.
    Object value = value(column);
    if (value == null || value instanceof URL)
      return (URL) value;
    try {
      return new URL(value.toString());
    } catch (MalformedURLException e) {
      throw conversion(value, "URL");
    }
  }

  public Object getObject(int column) throws SQLException {
    // Returns the object as copy() stored it: BLOBs as byte[], CLOBs as String, object arrays as
    // SerialArray.
    return value(column);
  }

  public Object getObject(int column, Map<String, Class<?>> map) throws SQLException {
    // The map does not change the result; values were already materialized when loaded.
    return value(column);
  }

  /**
   * Known targets go through the typed getters so conversions match theirs; boxed primitive
   * targets pass through wasNullOr() because those getters return 0 or false for NULL. Example: a
   * NULL column read as Integer.class gives getInt() 0, wasNull true, and so null.
   */
  public <T> T getObject(int column, Class<T> target) throws SQLException {
    Object value;
    if (target == String.class) value = getString(column);
    else if (target == Integer.class) value = wasNullOr(Integer.valueOf(getInt(column)));
    else if (target == Long.class) value = wasNullOr(Long.valueOf(getLong(column)));
    else if (target == Short.class) value = wasNullOr(Short.valueOf(getShort(column)));
    else if (target == Byte.class) value = wasNullOr(Byte.valueOf(getByte(column)));
    else if (target == Double.class) value = wasNullOr(Double.valueOf(getDouble(column)));
    else if (target == Float.class) value = wasNullOr(Float.valueOf(getFloat(column)));
    else if (target == Boolean.class) value = wasNullOr(Boolean.valueOf(getBoolean(column)));
    else if (target == BigDecimal.class) value = getBigDecimal(column);
    else if (target == byte[].class) value = getBytes(column);
    else if (target == Date.class) value = getDate(column);
    else if (target == Time.class) value = getTime(column);
    else if (target == Timestamp.class) value = getTimestamp(column);
    else value = value(column);

    // Any other target needs the stored object to be an instance already; a String column read as
    // java.util.UUID fails with a conversion error naming the target.
    if (value == null || target.isInstance(value))
      return target.cast(value);
    throw conversion(value, target.getName());
  }

  /**
   * Meaningful only right after a typed getter, since wasNull is set by the value() call inside
   * that getter.
   */
  private Object wasNullOr(Object value) {
    return wasNull ? null : value;
  }

  // ---------------------------------------------------------------- row set state

  private static SQLException readOnly() {
    // One message shared by every rejected change.
    return new SQLException("The row set is read only");
  }

  public boolean rowUpdated() throws SQLException {
    // Rows are never changed, inserted or deleted, so this and the next two methods always report
    // false.
    return false;
  }

  public boolean rowInserted() throws SQLException {
    return false;
  }

  public boolean rowDeleted() throws SQLException {
    return false;
  }

  public ResultSetMetaData getMetaData() throws SQLException {
    // The object built by the last load(); it survives close().
    return metaData;
  }

  /**
   * The rows were read from a statement that is closed; the row set has none of its own.
   */
  public Statement getStatement() throws SQLException {
    return null;
  }

  public SQLWarning getWarnings() throws SQLException {
    return warnings;
  }

  public void clearWarnings() throws SQLException {
    warnings = null;
  }

  public String getCursorName() throws SQLException {
    // Throws on every call; the rows carry no database cursor.
    throw new SQLFeatureNotSupportedException("A row set held in memory has no database cursor");
  }

  public int getType() throws SQLException {
    return type;
  }

  public void setType(int type) throws SQLException {
    // Stored for execute(); setting TYPE_FORWARD_ONLY does not stop previous() on the loaded rows.
    this.type = type;
  }

  public int getConcurrency() throws SQLException {
    return concurrency;
  }

  public void setConcurrency(int concurrency) throws SQLException {
    // Any value other than CONCUR_READ_ONLY throws and leaves the field unchanged.
    if (concurrency != ResultSet.CONCUR_READ_ONLY)
      throw readOnly();
    this.concurrency = concurrency;
  }

  public int getFetchDirection() throws SQLException {
    return fetchDirection;
  }

  public void setFetchDirection(int direction) throws SQLException {
    this.fetchDirection = direction;
  }

  public int getFetchSize() throws SQLException {
    return fetchSize;
  }

  public void setFetchSize(int rows) throws SQLException {
    this.fetchSize = rows;
  }

  public int getHoldability() throws SQLException {
    // Constant, whatever the fetch or type settings are.
    return ResultSet.HOLD_CURSORS_OVER_COMMIT;
  }

  public String getCommand() {
    return command;
  }

  public void setCommand(String command) throws SQLException {
    // Parameters are cleared even when the new text equals the old one.
    this.command = command;
    clearParameters();
  }

  public String getDataSourceName() {
    return dataSourceName;
  }

  public void setDataSourceName(String name) throws SQLException {
    // Takes effect at the next execute(); a non-null name hides any url.
    this.dataSourceName = name;
  }

  public String getUrl() throws SQLException {
    return url;
  }

  public void setUrl(String url) throws SQLException {
    // Consulted by execute() only while dataSourceName is null.
    this.url = url;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String name) throws SQLException {
    this.username = name;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) throws SQLException {
    this.password = password;
  }

  public int getTransactionIsolation() {
    return transactionIsolation;
  }

  public void setTransactionIsolation(int level) throws SQLException {
    this.transactionIsolation = level;
  }

  public Map<String, Class<?>> getTypeMap() throws SQLException {
    return typeMap;
  }

  public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
    // getObject(int, Map) and the other getters do not read this map.
    this.typeMap = map;
  }

  public int getMaxFieldSize() throws SQLException {
    return maxFieldSize;
  }

  public void setMaxFieldSize(int max) throws SQLException {
    this.maxFieldSize = max;
  }

  public int getMaxRows() throws SQLException {
    return maxRows;
  }

  public void setMaxRows(int max) throws SQLException {
    // Takes effect at the next execute(), both on the statement and in load(); rows already loaded
    // stay.
    this.maxRows = max;
  }

  public boolean getEscapeProcessing() throws SQLException {
    return escapeProcessing;
  }

  public void setEscapeProcessing(boolean enable) throws SQLException {
    this.escapeProcessing = enable;
  }

  public int getQueryTimeout() throws SQLException {
    return queryTimeout;
  }

  public void setQueryTimeout(int seconds) throws SQLException {
    // Passed to the statement at the next execute().
    this.queryTimeout = seconds;
  }

  public boolean isReadOnly() {
    // Always true; setReadOnly() rejects false.
    return true;
  }

  public void setReadOnly(boolean value) throws SQLException {
    if (!value)
      throw readOnly();
  }

  public <T> T unwrap(Class<T> iface) throws SQLException {
    // Returns this row set cast to the interface, such as RowSet or ResultSet; no other object is
    // wrapped behind it.
    if (iface.isInstance(this))
      return iface.cast(this);
    throw new SQLException("Not a wrapper for " + iface.getName());
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    // Matches exactly the interfaces and classes this object is an instance of.
    return iface.isInstance(this);
  }

  private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
    // Restores the serialized fields, rows, labels, metadata and cursor included, then builds
    // empty transient collections; password stays null.
    in.defaultReadObject();
    parameters = new TreeMap();
    listeners = new ArrayList();
  }

  // ---------------------------------------------------------------- by label, updates, parameters

  public void setBoolean(int parameterIndex, boolean x) throws java.sql.SQLException
  {
    // Indexed setters record a call for execute() and do not check the index, so an index outside
    // the command's placeholders fails only when execute() applies it.
    setParameter("setBoolean", new Class[] {int.class, boolean.class}, new Object[] {parameterIndex, x});
  }

  public void setBoolean(String parameterName, boolean x) throws java.sql.SQLException
  {
    // Every setter taking a parameter name throws, since execute() prepares a statement addressed
    // by index.
    throw new java.sql.SQLFeatureNotSupportedException("Named parameters are not supported: " + parameterName);
  }

  public void setByte(int parameterIndex, byte x) throws java.sql.SQLException
  {
    setParameter("setByte", new Class[] {int.class, byte.class}, new Object[] {parameterIndex, x});
  }

  public void setByte(String parameterName, byte x) throws java.sql.SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException("Named parameters are not supported: " + parameterName);
  }

  public void setShort(String parameterName, short x) throws java.sql.SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException("Named parameters are not supported: " + parameterName);
  }

  public void setShort(int parameterIndex, short x) throws java.sql.SQLException
  {
    setParameter("setShort", new Class[] {int.class, short.class}, new Object[] {parameterIndex, x});
  }

  public void setInt(String parameterName, int x) throws java.sql.SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException("Named parameters are not supported: " + parameterName);
  }

  public void setInt(int parameterIndex, int x) throws java.sql.SQLException
  {
    // Recorded as setInt(int, int); setting index 1 again with another type replaces this call.
    setParameter("setInt", new Class[] {int.class, int.class}, new Object[] {parameterIndex, x});
  }

  public void setLong(int parameterIndex, long x) throws java.sql.SQLException
  {
    setParameter("setLong", new Class[] {int.class, long.class}, new Object[] {parameterIndex, x});
  }

  public void setLong(String parameterName, long x) throws java.sql.SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException("Named parameters are not supported: " + parameterName);
  }

  public void setFloat(String parameterName, float x) throws java.sql.SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException("Named parameters are not supported: " + parameterName);
  }

  public void setFloat(int parameterIndex, float x) throws java.sql.SQLException
  {
    setParameter("setFloat", new Class[] {int.class, float.class}, new Object[] {parameterIndex, x});
  }

  public void setDouble(String parameterName, double x) throws java.sql.SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException("Named parameters are not supported: " + parameterName);
  }

  public void setDouble(int parameterIndex, double x) throws java.sql.SQLException
  {
    setParameter("setDouble", new Class[] {int.class, double.class}, new Object[] {parameterIndex, x});
  }

  public void setURL(int parameterIndex, java.net.URL x) throws java.sql.SQLException
  {
    setParameter("setURL", new Class[] {int.class, java.net.URL.class}, new Object[] {parameterIndex, x});
  }

  public void setArray(int parameterIndex, java.sql.Array x) throws java.sql.SQLException
  {
    setParameter("setArray", new Class[] {int.class, java.sql.Array.class}, new Object[] {parameterIndex, x});
  }

  public void setTime(String parameterName, java.sql.Time x, java.util.Calendar cal) throws java.sql.SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException("Named parameters are not supported: " + parameterName);
  }

  public void setTime(int parameterIndex, java.sql.Time x, java.util.Calendar cal) throws java.sql.SQLException
  {
    // The Calendar is part of the recorded types, so execute() calls the three-argument setTime
    // overload with it.
    setParameter("setTime", new Class[] {int.class, java.sql.Time.class, java.util.Calendar.class}, new Object[] {parameterIndex, x, cal});
  }

  public void setTime(String parameterName, java.sql.Time x) throws java.sql.SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException("Named parameters are not supported: " + parameterName);
  }

  public void setTime(int parameterIndex, java.sql.Time x) throws java.sql.SQLException
  {
    // Without a Calendar the two-argument overload is recorded; it replaces any earlier call for
    // the same index.
    setParameter("setTime", new Class[] {int.class, java.sql.Time.class}, new Object[] {parameterIndex, x});
  }

  public void setDate(String parameterName, java.sql.Date x) throws java.sql.SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException("Named parameters are not supported: " + parameterName);
  }

  public void setDate(int parameterIndex, java.sql.Date x, java.util.Calendar cal) throws java.sql.SQLException
  {
    setParameter("setDate", new Class[] {int.class, java.sql.Date.class, java.util.Calendar.class}, new Object[] {parameterIndex, x, cal});
  }

  public void setDate(int parameterIndex, java.sql.Date x) throws java.sql.SQLException
  {
    setParameter("setDate", new Class[] {int.class, java.sql.Date.class}, new Object[] {parameterIndex, x});
  }

  public void setDate(String parameterName, java.sql.Date x, java.util.Calendar cal) throws java.sql.SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException("Named parameters are not supported: " + parameterName);
  }

  public void setNull(int parameterIndex, int sqlType) throws java.sql.SQLException
  {
    // The SQL type code from java.sql.Types is recorded with the index and passed unchanged at
    // execute().
    setParameter("setNull", new Class[] {int.class, int.class}, new Object[] {parameterIndex, sqlType});
  }

  public void setNull(String parameterName, int sqlType, String typeName) throws java.sql.SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException("Named parameters are not supported: " + parameterName);
  }

  public void setNull(String parameterName, int sqlType) throws java.sql.SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException("Named parameters are not supported: " + parameterName);
  }

  public void setNull(int parameterIndex, int sqlType, String typeName) throws java.sql.SQLException
  {
    // The type name is recorded too, so the three-argument setNull overload is chosen at
    // execute().
    setParameter("setNull", new Class[] {int.class, int.class, java.lang.String.class}, new Object[] {parameterIndex, sqlType, typeName});
  }

  public void setBigDecimal(String parameterName, java.math.BigDecimal x) throws java.sql.SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException("Named parameters are not supported: " + parameterName);
  }

  public void setBigDecimal(int parameterIndex, java.math.BigDecimal x) throws java.sql.SQLException
  {
    setParameter("setBigDecimal", new Class[] {int.class, java.math.BigDecimal.class}, new Object[] {parameterIndex, x});
  }

  public void setString(String parameterName, String x) throws java.sql.SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException("Named parameters are not supported: " + parameterName);
  }

  public void setString(int parameterIndex, String x) throws java.sql.SQLException
  {
    setParameter("setString", new Class[] {int.class, java.lang.String.class}, new Object[] {parameterIndex, x});
  }

  public void setBytes(String parameterName, byte[] x) throws java.sql.SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException("Named parameters are not supported: " + parameterName);
  }

  public void setBytes(int parameterIndex, byte[] x) throws java.sql.SQLException
  {
    setParameter("setBytes", new Class[] {int.class, byte[].class}, new Object[] {parameterIndex, x});
  }

  public void setTimestamp(int parameterIndex, java.sql.Timestamp x) throws java.sql.SQLException
  {
    setParameter("setTimestamp", new Class[] {int.class, java.sql.Timestamp.class}, new Object[] {parameterIndex, x});
  }

  public void setTimestamp(String parameterName, java.sql.Timestamp x) throws java.sql.SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException("Named parameters are not supported: " + parameterName);
  }

  public void setTimestamp(String parameterName, java.sql.Timestamp x, java.util.Calendar cal) throws java.sql.SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException("Named parameters are not supported: " + parameterName);
  }

  public void setTimestamp(int parameterIndex, java.sql.Timestamp x, java.util.Calendar cal) throws java.sql.SQLException
  {
    setParameter("setTimestamp", new Class[] {int.class, java.sql.Timestamp.class, java.util.Calendar.class}, new Object[] {parameterIndex, x, cal});
  }

  public void setAsciiStream(int parameterIndex, java.io.InputStream x) throws java.sql.SQLException
  {
    // Streams and readers are kept as objects and read only when execute() applies them.
    setParameter("setAsciiStream", new Class[] {int.class, java.io.InputStream.class}, new Object[] {parameterIndex, x});
  }

  public void setAsciiStream(String parameterName, java.io.InputStream x) throws java.sql.SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException("Named parameters are not supported: " + parameterName);
  }

  public void setAsciiStream(String parameterName, java.io.InputStream x, int length) throws java.sql.SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException("Named parameters are not supported: " + parameterName);
  }

  public void setAsciiStream(int parameterIndex, java.io.InputStream x, int length) throws java.sql.SQLException
  {
    // The int.class entry makes getMethod() find the overload with an int length.
    setParameter("setAsciiStream", new Class[] {int.class, java.io.InputStream.class, int.class}, new Object[] {parameterIndex, x, length});
  }

  public void setBinaryStream(String parameterName, java.io.InputStream x, int length) throws java.sql.SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException("Named parameters are not supported: " + parameterName);
  }

  public void setBinaryStream(int parameterIndex, java.io.InputStream x, int length) throws java.sql.SQLException
  {
    setParameter("setBinaryStream", new Class[] {int.class, java.io.InputStream.class, int.class}, new Object[] {parameterIndex, x, length});
  }

  public void setBinaryStream(String parameterName, java.io.InputStream x) throws java.sql.SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException("Named parameters are not supported: " + parameterName);
  }

  public void setBinaryStream(int parameterIndex, java.io.InputStream x) throws java.sql.SQLException
  {
    setParameter("setBinaryStream", new Class[] {int.class, java.io.InputStream.class}, new Object[] {parameterIndex, x});
  }

  public void setCharacterStream(int parameterIndex, java.io.Reader reader, int length) throws java.sql.SQLException
  {
    setParameter("setCharacterStream", new Class[] {int.class, java.io.Reader.class, int.class}, new Object[] {parameterIndex, reader, length});
  }

  public void setCharacterStream(String parameterName, java.io.Reader reader, int length) throws java.sql.SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException("Named parameters are not supported: " + parameterName);
  }

  public void setCharacterStream(String parameterName, java.io.Reader reader) throws java.sql.SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException("Named parameters are not supported: " + parameterName);
  }

  public void setCharacterStream(int parameterIndex, java.io.Reader reader) throws java.sql.SQLException
  {
    setParameter("setCharacterStream", new Class[] {int.class, java.io.Reader.class}, new Object[] {parameterIndex, reader});
  }

  public void setNCharacterStream(int parameterIndex, java.io.Reader value) throws java.sql.SQLException
  {
    setParameter("setNCharacterStream", new Class[] {int.class, java.io.Reader.class}, new Object[] {parameterIndex, value});
  }

  public void setNCharacterStream(String parameterName, java.io.Reader value) throws java.sql.SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException("Named parameters are not supported: " + parameterName);
  }

  public void setNCharacterStream(String parameterName, java.io.Reader value, long length) throws java.sql.SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException("Named parameters are not supported: " + parameterName);
  }

  public void setNCharacterStream(int parameterIndex, java.io.Reader value, long length) throws java.sql.SQLException
  {
    // long.class here must match the long length in the setNCharacterStream overload.
    setParameter("setNCharacterStream", new Class[] {int.class, java.io.Reader.class, long.class}, new Object[] {parameterIndex, value, length});
  }

  public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws java.sql.SQLException
  {
    // Four types select setObject(int, Object, int, int); x is typed Object, so any value fits the
    // lookup.
    setParameter("setObject", new Class[] {int.class, java.lang.Object.class, int.class, int.class}, new Object[] {parameterIndex, x, targetSqlType, scaleOrLength});
  }

  public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws java.sql.SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException("Named parameters are not supported: " + parameterName);
  }

  public void setObject(String parameterName, Object x) throws java.sql.SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException("Named parameters are not supported: " + parameterName);
  }

  public void setObject(String parameterName, Object x, int targetSqlType) throws java.sql.SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException("Named parameters are not supported: " + parameterName);
  }

  public void setObject(int parameterIndex, Object x, int targetSqlType) throws java.sql.SQLException
  {
    setParameter("setObject", new Class[] {int.class, java.lang.Object.class, int.class}, new Object[] {parameterIndex, x, targetSqlType});
  }

  public void setObject(int parameterIndex, Object x) throws java.sql.SQLException
  {
    // Which JDBC type the driver picks for x is decided at execute(), when the call is replayed.
    setParameter("setObject", new Class[] {int.class, java.lang.Object.class}, new Object[] {parameterIndex, x});
  }

  public void setRef(int parameterIndex, java.sql.Ref x) throws java.sql.SQLException
  {
    setParameter("setRef", new Class[] {int.class, java.sql.Ref.class}, new Object[] {parameterIndex, x});
  }

  public void setBlob(String parameterName, java.io.InputStream inputStream) throws java.sql.SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException("Named parameters are not supported: " + parameterName);
  }

  public void setBlob(String parameterName, java.sql.Blob x) throws java.sql.SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException("Named parameters are not supported: " + parameterName);
  }

  public void setBlob(String parameterName, java.io.InputStream inputStream, long length) throws java.sql.SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException("Named parameters are not supported: " + parameterName);
  }

  public void setBlob(int parameterIndex, java.io.InputStream inputStream) throws java.sql.SQLException
  {
    setParameter("setBlob", new Class[] {int.class, java.io.InputStream.class}, new Object[] {parameterIndex, inputStream});
  }

  public void setBlob(int parameterIndex, java.io.InputStream inputStream, long length) throws java.sql.SQLException
  {
    // The long length selects the setBlob overload taking an InputStream and a long.
    setParameter("setBlob", new Class[] {int.class, java.io.InputStream.class, long.class}, new Object[] {parameterIndex, inputStream, length});
  }

  public void setBlob(int parameterIndex, java.sql.Blob x) throws java.sql.SQLException
  {
    setParameter("setBlob", new Class[] {int.class, java.sql.Blob.class}, new Object[] {parameterIndex, x});
  }

  public void setClob(String parameterName, java.io.Reader reader) throws java.sql.SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException("Named parameters are not supported: " + parameterName);
  }

  public void setClob(int parameterIndex, java.io.Reader reader, long length) throws java.sql.SQLException
  {
    setParameter("setClob", new Class[] {int.class, java.io.Reader.class, long.class}, new Object[] {parameterIndex, reader, length});
  }

  public void setClob(String parameterName, java.io.Reader reader, long length) throws java.sql.SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException("Named parameters are not supported: " + parameterName);
  }

  public void setClob(String parameterName, java.sql.Clob x) throws java.sql.SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException("Named parameters are not supported: " + parameterName);
  }

  public void setClob(int parameterIndex, java.sql.Clob x) throws java.sql.SQLException
  {
    setParameter("setClob", new Class[] {int.class, java.sql.Clob.class}, new Object[] {parameterIndex, x});
  }

  public void setClob(int parameterIndex, java.io.Reader reader) throws java.sql.SQLException
  {
    setParameter("setClob", new Class[] {int.class, java.io.Reader.class}, new Object[] {parameterIndex, reader});
  }

  public void setSQLXML(int parameterIndex, java.sql.SQLXML xmlObject) throws java.sql.SQLException
  {
    // The SQLXML object is kept as it is until execute() hands it to the statement.
    setParameter("setSQLXML", new Class[] {int.class, java.sql.SQLXML.class}, new Object[] {parameterIndex, xmlObject});
  }

  public void setSQLXML(String parameterName, java.sql.SQLXML xmlObject) throws java.sql.SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException("Named parameters are not supported: " + parameterName);
  }

  public void setRowId(int parameterIndex, java.sql.RowId x) throws java.sql.SQLException
  {
    setParameter("setRowId", new Class[] {int.class, java.sql.RowId.class}, new Object[] {parameterIndex, x});
  }

  public void setRowId(String parameterName, java.sql.RowId x) throws java.sql.SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException("Named parameters are not supported: " + parameterName);
  }

  public void setNString(String parameterName, String value) throws java.sql.SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException("Named parameters are not supported: " + parameterName);
  }

  public void setNString(int parameterIndex, String value) throws java.sql.SQLException
  {
    setParameter("setNString", new Class[] {int.class, java.lang.String.class}, new Object[] {parameterIndex, value});
  }

  public void setNClob(int parameterIndex, java.sql.NClob value) throws java.sql.SQLException
  {
    setParameter("setNClob", new Class[] {int.class, java.sql.NClob.class}, new Object[] {parameterIndex, value});
  }

  public void setNClob(int parameterIndex, java.io.Reader reader) throws java.sql.SQLException
  {
    setParameter("setNClob", new Class[] {int.class, java.io.Reader.class}, new Object[] {parameterIndex, reader});
  }

  public void setNClob(String parameterName, java.sql.NClob value) throws java.sql.SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException("Named parameters are not supported: " + parameterName);
  }

  public void setNClob(int parameterIndex, java.io.Reader reader, long length) throws java.sql.SQLException
  {
    setParameter("setNClob", new Class[] {int.class, java.io.Reader.class, long.class}, new Object[] {parameterIndex, reader, length});
  }

  public void setNClob(String parameterName, java.io.Reader reader) throws java.sql.SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException("Named parameters are not supported: " + parameterName);
  }

  public void setNClob(String parameterName, java.io.Reader reader, long length) throws java.sql.SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException("Named parameters are not supported: " + parameterName);
  }

  public void updateBytes(int columnIndex, byte[] x) throws java.sql.SQLException
  {
    // Every update method throws the read-only SQLException before looking at its arguments; rows
    // never change.
    throw readOnly();
  }

  public void updateBytes(String columnLabel, byte[] x) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public boolean getBoolean(String columnLabel) throws java.sql.SQLException
  {
    // Getters by label resolve the 1-based index with findColumn() first, so an unknown label
    // fails before the cursor is checked.
    return getBoolean(findColumn(columnLabel));
  }

  public byte getByte(String columnLabel) throws java.sql.SQLException
  {
    return getByte(findColumn(columnLabel));
  }

  public short getShort(String columnLabel) throws java.sql.SQLException
  {
    return getShort(findColumn(columnLabel));
  }

  public int getInt(String columnLabel) throws java.sql.SQLException
  {
    return getInt(findColumn(columnLabel));
  }

  public long getLong(String columnLabel) throws java.sql.SQLException
  {
    return getLong(findColumn(columnLabel));
  }

  public float getFloat(String columnLabel) throws java.sql.SQLException
  {
    return getFloat(findColumn(columnLabel));
  }

  public double getDouble(String columnLabel) throws java.sql.SQLException
  {
    return getDouble(findColumn(columnLabel));
  }

  public byte[] getBytes(String columnLabel) throws java.sql.SQLException
  {
    return getBytes(findColumn(columnLabel));
  }

  public Object getObject(String columnLabel, java.util.Map<String, Class<?>> map) throws java.sql.SQLException
  {
    // The map is passed on and, as with the index form, does not change the result.
    return getObject(findColumn(columnLabel), map);
  }

  public Object getObject(String columnLabel) throws java.sql.SQLException
  {
    return getObject(findColumn(columnLabel));
  }

  public <T> T getObject(String columnLabel, Class<T> type) throws java.sql.SQLException
  {
    // The Class target drives the same conversions as getObject(int, Class).
    return getObject(findColumn(columnLabel), type);
  }

  public java.sql.Ref getRef(String columnLabel) throws java.sql.SQLException
  {
    return getRef(findColumn(columnLabel));
  }

  public java.sql.Array getArray(String columnLabel) throws java.sql.SQLException
  {
    return getArray(findColumn(columnLabel));
  }

  public java.sql.Timestamp getTimestamp(String columnLabel, java.util.Calendar cal) throws java.sql.SQLException
  {
    // The calendar is passed on and then not consulted by the index form.
    return getTimestamp(findColumn(columnLabel), cal);
  }

  public java.sql.Timestamp getTimestamp(String columnLabel) throws java.sql.SQLException
  {
    return getTimestamp(findColumn(columnLabel));
  }

  public String getString(String columnLabel) throws java.sql.SQLException
  {
    return getString(findColumn(columnLabel));
  }

  public java.math.BigDecimal getBigDecimal(String columnLabel) throws java.sql.SQLException
  {
    return getBigDecimal(findColumn(columnLabel));
  }

  public java.math.BigDecimal getBigDecimal(String columnLabel, int scale) throws java.sql.SQLException
  {
    return getBigDecimal(findColumn(columnLabel), scale);
  }

  public java.sql.Time getTime(String columnLabel, java.util.Calendar cal) throws java.sql.SQLException
  {
    return getTime(findColumn(columnLabel), cal);
  }

  public java.sql.Time getTime(String columnLabel) throws java.sql.SQLException
  {
    return getTime(findColumn(columnLabel));
  }

  public void updateTime(int columnIndex, java.sql.Time x) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateTime(String columnLabel, java.sql.Time x) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public java.sql.Date getDate(String columnLabel) throws java.sql.SQLException
  {
    return getDate(findColumn(columnLabel));
  }

  public java.sql.Date getDate(String columnLabel, java.util.Calendar cal) throws java.sql.SQLException
  {
    // The calendar is passed on and then not consulted by the index form.
    return getDate(findColumn(columnLabel), cal);
  }

  public java.net.URL getURL(String columnLabel) throws java.sql.SQLException
  {
    return getURL(findColumn(columnLabel));
  }

  public java.io.InputStream getAsciiStream(String columnLabel) throws java.sql.SQLException
  {
    // Platform default charset for text columns, as in the index form.
    return getAsciiStream(findColumn(columnLabel));
  }

  public java.io.InputStream getUnicodeStream(String columnLabel) throws java.sql.SQLException
  {
    return getUnicodeStream(findColumn(columnLabel));
  }

  public java.io.InputStream getBinaryStream(String columnLabel) throws java.sql.SQLException
  {
    // Same stream as getAsciiStream(label).
    return getBinaryStream(findColumn(columnLabel));
  }

  public java.io.Reader getCharacterStream(String columnLabel) throws java.sql.SQLException
  {
    return getCharacterStream(findColumn(columnLabel));
  }

  public void updateNull(int columnIndex) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateNull(String columnLabel) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateBoolean(int columnIndex, boolean x) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateBoolean(String columnLabel, boolean x) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateByte(int columnIndex, byte x) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateByte(String columnLabel, byte x) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateShort(int columnIndex, short x) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateShort(String columnLabel, short x) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateInt(int columnIndex, int x) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateInt(String columnLabel, int x) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateLong(String columnLabel, long x) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateLong(int columnIndex, long x) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateFloat(int columnIndex, float x) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateFloat(String columnLabel, float x) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateDouble(int columnIndex, double x) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateDouble(String columnLabel, double x) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateBigDecimal(String columnLabel, java.math.BigDecimal x) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateBigDecimal(int columnIndex, java.math.BigDecimal x) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateString(String columnLabel, String x) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateString(int columnIndex, String x) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateDate(String columnLabel, java.sql.Date x) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateDate(int columnIndex, java.sql.Date x) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateTimestamp(String columnLabel, java.sql.Timestamp x) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateTimestamp(int columnIndex, java.sql.Timestamp x) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateAsciiStream(String columnLabel, java.io.InputStream x, long length) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateAsciiStream(int columnIndex, java.io.InputStream x, int length) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateAsciiStream(int columnIndex, java.io.InputStream x, long length) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateAsciiStream(int columnIndex, java.io.InputStream x) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateAsciiStream(String columnLabel, java.io.InputStream x) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateAsciiStream(String columnLabel, java.io.InputStream x, int length) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateBinaryStream(int columnIndex, java.io.InputStream x, long length) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateBinaryStream(String columnLabel, java.io.InputStream x, int length) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateBinaryStream(int columnIndex, java.io.InputStream x, int length) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateBinaryStream(String columnLabel, java.io.InputStream x) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateBinaryStream(String columnLabel, java.io.InputStream x, long length) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateBinaryStream(int columnIndex, java.io.InputStream x) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateCharacterStream(int columnIndex, java.io.Reader x, long length) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateCharacterStream(String columnLabel, java.io.Reader reader, long length) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateCharacterStream(String columnLabel, java.io.Reader reader) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateCharacterStream(int columnIndex, java.io.Reader x) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateCharacterStream(String columnLabel, java.io.Reader reader, int length) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateCharacterStream(int columnIndex, java.io.Reader x, int length) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateObject(String columnLabel, Object x, int scaleOrLength) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateObject(int columnIndex, Object x) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateObject(int columnIndex, Object x, int scaleOrLength) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateObject(String columnLabel, Object x) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void insertRow() throws java.sql.SQLException
  {
    // Row-level change operations, like the column updates, always throw.
    throw readOnly();
  }

  public void updateRow() throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void deleteRow() throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void refreshRow() throws java.sql.SQLException
  {
    // Throws rather than reloading one row; execute() reloads all rows at once.
    throw readOnly();
  }

  public void cancelRowUpdates() throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void moveToInsertRow() throws java.sql.SQLException
  {
    // No insert row exists; the cursor is left where it was.
    throw readOnly();
  }

  public void moveToCurrentRow() throws java.sql.SQLException
  {
    // Throws even though the cursor never left the current row.
    throw readOnly();
  }

  public java.sql.Blob getBlob(String columnLabel) throws java.sql.SQLException
  {
    // A new SerialBlob is built for the resolved column on each call.
    return getBlob(findColumn(columnLabel));
  }

  public java.sql.Clob getClob(String columnLabel) throws java.sql.SQLException
  {
    // A new SerialClob is built from the resolved column's text on each call.
    return getClob(findColumn(columnLabel));
  }

  public void updateRef(int columnIndex, java.sql.Ref x) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateRef(String columnLabel, java.sql.Ref x) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateBlob(String columnLabel, java.io.InputStream inputStream, long length) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateBlob(String columnLabel, java.io.InputStream inputStream) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateBlob(int columnIndex, java.io.InputStream inputStream) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateBlob(int columnIndex, java.io.InputStream inputStream, long length) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateBlob(String columnLabel, java.sql.Blob x) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateBlob(int columnIndex, java.sql.Blob x) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateClob(String columnLabel, java.sql.Clob x) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateClob(int columnIndex, java.sql.Clob x) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateClob(int columnIndex, java.io.Reader reader, long length) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateClob(int columnIndex, java.io.Reader reader) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateClob(String columnLabel, java.io.Reader reader) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateClob(String columnLabel, java.io.Reader reader, long length) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateArray(int columnIndex, java.sql.Array x) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateArray(String columnLabel, java.sql.Array x) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public java.sql.RowId getRowId(String columnLabel) throws java.sql.SQLException
  {
    // Same rule as getRowId(int): the stored object must implement RowId.
    return getRowId(findColumn(columnLabel));
  }

  public void updateRowId(int columnIndex, java.sql.RowId x) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateRowId(String columnLabel, java.sql.RowId x) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateNString(String columnLabel, String nString) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateNString(int columnIndex, String nString) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateNClob(String columnLabel, java.io.Reader reader) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateNClob(int columnIndex, java.io.Reader reader) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateNClob(int columnIndex, java.sql.NClob nClob) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateNClob(String columnLabel, java.io.Reader reader, long length) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateNClob(String columnLabel, java.sql.NClob nClob) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateNClob(int columnIndex, java.io.Reader reader, long length) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public java.sql.NClob getNClob(String columnLabel) throws java.sql.SQLException
  {
    // Delegates to getNClob(int), which throws for any column once findColumn() has succeeded.
    return getNClob(findColumn(columnLabel));
  }

  public java.sql.SQLXML getSQLXML(String columnLabel) throws java.sql.SQLException
  {
    // Delegates to getSQLXML(int), which throws for any column once findColumn() has succeeded.
    return getSQLXML(findColumn(columnLabel));
  }

  public void updateSQLXML(String columnLabel, java.sql.SQLXML xmlObject) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateSQLXML(int columnIndex, java.sql.SQLXML xmlObject) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public String getNString(String columnLabel) throws java.sql.SQLException
  {
    // Same text as getString(label), through getNString(int).
    return getNString(findColumn(columnLabel));
  }

  public java.io.Reader getNCharacterStream(String columnLabel) throws java.sql.SQLException
  {
    // A new StringReader over the text, as getCharacterStream(int) builds it.
    return getNCharacterStream(findColumn(columnLabel));
  }

  public void updateNCharacterStream(int columnIndex, java.io.Reader x) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateNCharacterStream(String columnLabel, java.io.Reader reader) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateNCharacterStream(String columnLabel, java.io.Reader reader, long length) throws java.sql.SQLException
  {
    throw readOnly();
  }

  public void updateNCharacterStream(int columnIndex, java.io.Reader x, long length) throws java.sql.SQLException
  {
    // The last update form, read-only like the rest.
    throw readOnly();
  }
}
