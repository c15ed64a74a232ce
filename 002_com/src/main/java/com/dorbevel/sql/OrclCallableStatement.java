/*
 * Wraps a physical Oracle callable statement so that the driver's Oracle-specific getters,
 * setters, defines and batch calls can be made through this wrapper. Each method asks the
 * FilterCallableStatement parent for the physical statement, casts it to an Oracle interface or
 * driver class, and forwards the call with its arguments unchanged. When the driver throws a
 * SQLException, the parent's handleSQLException sees it first and then it is rethrown. A failed
 * cast is replaced by a new SQLException reading "Not an OracleConnection". Methods whose
 * signatures declare no checked exception swallow both kinds of failure, and either do nothing or
 * return -1.
 */
package com.dorbevel.sql;

import java.io.InputStream;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleResultSetCache;
import oracle.jdbc.driver.OraclePreparedStatement;
import oracle.jdbc.driver.OracleStatement;
import oracle.sql.ARRAY;
import oracle.sql.BFILE;
import oracle.sql.BLOB;
import oracle.sql.CHAR;
import oracle.sql.CLOB;
import oracle.sql.CustomDatum;
import oracle.sql.CustomDatumFactory;
import oracle.sql.DATE;
import oracle.sql.Datum;
import oracle.sql.INTERVALYM;
import oracle.sql.NUMBER;
import oracle.sql.OPAQUE;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.RAW;
import oracle.sql.REF;
import oracle.sql.ROWID;
import oracle.sql.STRUCT;
import oracle.sql.StructDescriptor;
import oracle.sql.TIMESTAMP;
import oracle.sql.TIMESTAMPLTZ;
import oracle.sql.TIMESTAMPTZ;

/**
 * Acts as a decorator: the only field it holds is the connection reference. Every bind value,
 * define, prefetch size and batch setting therefore lives on the physical statement that the
 * parent returns, not on this object.
 */
public class OrclCallableStatement
  extends FilterCallableStatement
  implements OracleCallableStatement
{
  /**
   * Kept with its concrete type so that intercept can call the connection's own intercept method.
   * The parent receives the same object in the constructor.
   */
  private OrclCMTConnection connection;

  /**
   * Both arguments go to the parent first, which sets up the physical statement that every
   * forwarding method later retrieves. The same connection is then also stored here, after the
   * parent constructor has run.
   */
  public OrclCallableStatement(OrclCMTConnection paramOrclCMTConnection, CallableStatement paramCallableStatement)
  {
    super(paramOrclCMTConnection, paramCallableStatement);
    this.connection = paramOrclCMTConnection;
  }

  /**
   * Passes the check on to the connection, so whatever that method enforces also applies to this
   * statement. Any SQLException it raises propagates unchanged, because nothing here catches it.
   */
  protected void intercept() throws SQLException {
    this.connection.intercept();
  }

  /**
   * Shows the forwarding pattern that most methods below repeat: fetch the physical statement,
   * cast it to OracleCallableStatement, call the same-named method, and return its result without
   * wrapping it.
   */
  public ARRAY getARRAY(int pIndex) throws SQLException
  {
    try {
      // The physical statement is fetched on every call rather than cached here, so each call uses
      // whatever the parent returns at that moment.
      CallableStatement st = super.getPhysicalCallableStatement();
      // If the physical statement does not implement OracleCallableStatement, the cast throws
      // ClassCastException before the driver is reached. Any ClassCastException raised inside the
      // driver call lands in the same catch.
      return ((OracleCallableStatement)st).getARRAY(pIndex);
    }
    catch (SQLException e) {
      // The parent handles the driver's exception first. The same exception object is then
      // rethrown, so the caller still sees the driver's original message and error code.
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    // Only a caught ClassCastException reaches this line, because the success path returns and the
    // SQLException path rethrows. The caught exception is not attached as the cause.
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Follows the same pattern as getARRAY. The stream handed back is the driver's own object, with
   * no wrapper added here.
   */
  public InputStream getAsciiStream(int pIndex)
    throws SQLException
  {
    try
    {
      CallableStatement st = super.getPhysicalCallableStatement();
      return ((OracleCallableStatement)st).getAsciiStream(pIndex);
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Forwards the parameter index unchanged. The driver decides how an out-of-range index or a null
   * value is reported, and any error it raises goes through handleSQLException.
   */
  public BFILE getBFILE(int pIndex)
    throws SQLException
  {
    try
    {
      CallableStatement st = super.getPhysicalCallableStatement();
      return ((OracleCallableStatement)st).getBFILE(pIndex);
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Returns the driver's BLOB locator unwrapped. Reading or writing that locator later does not
   * pass through this class.
   */
  public BLOB getBLOB(int pIndex)
    throws SQLException
  {
    try
    {
      CallableStatement st = super.getPhysicalCallableStatement();
      return ((OracleCallableStatement)st).getBLOB(pIndex);
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Same forwarding as getAsciiStream. The driver's stream is returned directly.
   */
  public InputStream getBinaryStream(int pIndex)
    throws SQLException
  {
    try
    {
      CallableStatement st = super.getPhysicalCallableStatement();
      return ((OracleCallableStatement)st).getBinaryStream(pIndex);
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Forwards to the driver's CHAR accessor, with the same error handling as getARRAY.
   */
  public CHAR getCHAR(int pIndex)
    throws SQLException
  {
    try
    {
      CallableStatement st = super.getPhysicalCallableStatement();
      return ((OracleCallableStatement)st).getCHAR(pIndex);
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Returns the driver's CLOB locator unwrapped, so later use of the locator does not pass through
   * this class.
   */
  public CLOB getCLOB(int pIndex)
    throws SQLException
  {
    try
    {
      CallableStatement st = super.getPhysicalCallableStatement();
      return ((OracleCallableStatement)st).getCLOB(pIndex);
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * The ResultSet returned here is the driver's raw object, not a filter-wrapped one. Calls on it
   * therefore bypass this wrapper and its connection's intercept.
   */
  public ResultSet getCursor(int pIndex)
    throws SQLException
  {
    try
    {
      CallableStatement st = super.getPhysicalCallableStatement();
      return ((OracleCallableStatement)st).getCursor(pIndex);
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * The factory is passed to the driver untouched. The driver performs the conversion from the
   * parameter value to the custom object.
   */
  public Object getCustomDatum(int pIndex, CustomDatumFactory pFactory)
    throws SQLException
  {
    try
    {
      CallableStatement st = super.getPhysicalCallableStatement();
      return ((OracleCallableStatement)st).getCustomDatum(pIndex, pFactory);
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Forwards to the driver's DATE accessor, with the same error handling as getARRAY.
   */
  public DATE getDATE(int pIndex)
    throws SQLException
  {
    try
    {
      CallableStatement st = super.getPhysicalCallableStatement();
      return ((OracleCallableStatement)st).getDATE(pIndex);
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Forwards to the driver's NUMBER accessor. The value comes back as the driver's own object.
   */
  public NUMBER getNUMBER(int pIndex)
    throws SQLException
  {
    try
    {
      CallableStatement st = super.getPhysicalCallableStatement();
      return ((OracleCallableStatement)st).getNUMBER(pIndex);
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Same forwarding pattern as getARRAY.
   */
  public OPAQUE getOPAQUE(int pIndex)
    throws SQLException
  {
    try
    {
      CallableStatement st = super.getPhysicalCallableStatement();
      return ((OracleCallableStatement)st).getOPAQUE(pIndex);
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Like getCustomDatum, but for the ORAData factory type. The factory is handed to the driver
   * without checks.
   */
  public Object getORAData(int pIndex, ORADataFactory pFactory)
    throws SQLException
  {
    try
    {
      CallableStatement st = super.getPhysicalCallableStatement();
      return ((OracleCallableStatement)st).getORAData(pIndex, pFactory);
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Returns the parameter as the driver's generic Datum. The driver picks the concrete Datum
   * subtype.
   */
  public Datum getOracleObject(int pIndex)
    throws SQLException
  {
    try
    {
      CallableStatement st = super.getPhysicalCallableStatement();
      return ((OracleCallableStatement)st).getOracleObject(pIndex);
    }
    catch (SQLException e)
    {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * The Datum array built by the driver is returned as is, with no copy made here.
   */
  public Datum[] getOraclePlsqlIndexTable(int pIndex) throws SQLException
  {
    try
    {
      CallableStatement st = super.getPhysicalCallableStatement();
      return ((OracleCallableStatement)st).getOraclePlsqlIndexTable(pIndex);
    }
    catch (SQLException e)
    {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Of the two overloads, this one lets the driver choose the element type of the returned object.
   */
  public Object getPlsqlIndexTable(int pIndex) throws SQLException
  {
    try
    {
      CallableStatement st = super.getPhysicalCallableStatement();
      return ((OracleCallableStatement)st).getPlsqlIndexTable(pIndex);
    }
    catch (SQLException e)
    {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * The requested interface class is forwarded, so the driver controls which element type comes
   * back for that class.
   */
  public Object getPlsqlIndexTable(int pIndex, Class pInterface) throws SQLException
  {
    try
    {
      CallableStatement st = super.getPhysicalCallableStatement();
      return ((OracleCallableStatement)st).getPlsqlIndexTable(pIndex, pInterface);
    }
    catch (SQLException e)
    {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Same forwarding pattern as getARRAY.
   */
  public RAW getRAW(int pIndex)
    throws SQLException
  {
    try
    {
      CallableStatement st = super.getPhysicalCallableStatement();
      return ((OracleCallableStatement)st).getRAW(pIndex);
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Returns the driver's REF object unwrapped.
   */
  public REF getREF(int pIndex)
    throws SQLException
  {
    try
    {
      CallableStatement st = super.getPhysicalCallableStatement();
      return ((OracleCallableStatement)st).getREF(pIndex);
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Same forwarding pattern as getARRAY.
   */
  public ROWID getROWID(int pIndex)
    throws SQLException
  {
    try
    {
      CallableStatement st = super.getPhysicalCallableStatement();
      return ((OracleCallableStatement)st).getROWID(pIndex);
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Returns the driver's STRUCT unwrapped. Its attributes are read directly from the driver
   * object.
   */
  public STRUCT getSTRUCT(int pIndex)
    throws SQLException
  {
    try
    {
      CallableStatement st = super.getPhysicalCallableStatement();
      return ((OracleCallableStatement)st).getSTRUCT(pIndex);
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Forwards to the driver's TIMESTAMP accessor, with the same error handling as getARRAY.
   */
  public TIMESTAMP getTIMESTAMP(int pIndex)
    throws SQLException
  {
    try
    {
      CallableStatement st = super.getPhysicalCallableStatement();
      return ((OracleCallableStatement)st).getTIMESTAMP(pIndex);
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Forwards to the driver's local-time-zone timestamp accessor.
   */
  public TIMESTAMPLTZ getTIMESTAMPLTZ(int pIndex)
    throws SQLException
  {
    try
    {
      CallableStatement st = super.getPhysicalCallableStatement();
      return ((OracleCallableStatement)st).getTIMESTAMPLTZ(pIndex);
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Forwards to the driver's time-zone timestamp accessor.
   */
  public TIMESTAMPTZ getTIMESTAMPTZ(int pIndex)
    throws SQLException
  {
    try
    {
      CallableStatement st = super.getPhysicalCallableStatement();
      return ((OracleCallableStatement)st).getTIMESTAMPTZ(pIndex);
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Same forwarding as getAsciiStream. The driver's stream is returned directly.
   */
  public InputStream getUnicodeStream(int pIndex) throws SQLException
  {
    try
    {
      CallableStatement st = super.getPhysicalCallableStatement();
      return ((OracleCallableStatement)st).getUnicodeStream(pIndex);
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * All four int arguments are passed in their original order. Their meaning and validation belong
   * to the driver.
   */
  public void registerIndexTableOutParameter(int pIndex, int pParam2, int pParam3, int pParam4)
    throws SQLException
  {
    try
    {
      CallableStatement st = super.getPhysicalCallableStatement();
      ((OracleCallableStatement)st).registerIndexTableOutParameter(pIndex, pParam2, pParam3, pParam4);
      // Without this return, a successful void call would fall through to the final throw and
      // report a failure. The same holds for every void forwarder below that has an explicit
      // return.
      return;
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * The four-int overload is forwarded as is. Other registerOutParameter forms are not declared in
   * this class.
   */
  public void registerOutParameter(int pIndex, int pParam2, int pParam3, int pParam4) throws SQLException
  {
    try
    {
      CallableStatement st = super.getPhysicalCallableStatement();
      ((OracleCallableStatement)st).registerOutParameter(pIndex, pParam2, pParam3, pParam4);
      return;
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * The count the driver reports is returned unchanged. A failure follows the usual route through
   * handleSQLException or the "Not an OracleConnection" exception.
   */
  public int sendBatch() throws SQLException
  {
    try
    {
      CallableStatement st = super.getPhysicalCallableStatement();
      return ((OracleCallableStatement)st).sendBatch();
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Sets the batch value on the physical statement only. This wrapper keeps no copy, so
   * getExecuteBatch reads the value back from the driver.
   */
  public void setExecuteBatch(int pParam) throws SQLException
  {
    try
    {
      CallableStatement st = super.getPhysicalCallableStatement();
      ((OracleCallableStatement)st).setExecuteBatch(pParam);
      return;
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Parameter index, type and size arguments are forwarded in order. Validation is left to the
   * driver.
   */
  public void defineParameterType(int pIndex, int pParam2, int pParam3) throws SQLException
  {
    try {
      CallableStatement st = super.getPhysicalCallableStatement();
      ((OracleCallableStatement)st).defineParameterType(pIndex, pParam2, pParam3);
      return;
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * The interface signature declares no checked exception, so both failures are swallowed here.
   * handleSQLException is not called, meaning the parent never sees an error raised by this
   * getter.
   */
  public int getExecuteBatch() {
    try {
      CallableStatement st = super.getPhysicalCallableStatement();
      return ((OracleCallableStatement)st).getExecuteBatch();
    }
    catch (SQLException e)
    {
    } catch (ClassCastException e) {
    }
    // Reached when fetching the statement throws a SQLException or the cast fails. Callers cannot
    // tell that case apart from a real value of -1 returned by the driver.
    return (-1);
  }

  /**
   * Same setter pattern: fetch, cast, forward, then return to skip the final throw.
   */
  public void setARRAY(int pIndex, ARRAY pArray) throws SQLException
  {
    try {
      CallableStatement st = super.getPhysicalCallableStatement();
      ((OracleCallableStatement)st).setARRAY(pIndex, pArray);
      return;
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * This spelling and setBFILE below each forward to the driver method of the same spelling, with
   * identical error handling.
   */
  public void setBfile(int pIndex, BFILE pFile) throws SQLException
  {
    try {
      CallableStatement st = super.getPhysicalCallableStatement();
      ((OracleCallableStatement)st).setBfile(pIndex, pFile);
      return;
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Uppercase counterpart of setBfile. It forwards to the driver's setBFILE.
   */
  public void setBFILE(int pIndex, BFILE pFile) throws SQLException
  {
    try {
      CallableStatement st = super.getPhysicalCallableStatement();
      ((OracleCallableStatement)st).setBFILE(pIndex, pFile);
      return;
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Forwards the BLOB to the driver unchanged.
   */
  public void setBLOB(int pIndex, BLOB pBlob) throws SQLException
  {
    try {
      CallableStatement st = super.getPhysicalCallableStatement();
      ((OracleCallableStatement)st).setBLOB(pIndex, pBlob);
      return;
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Forwards to the driver's CHAR setter.
   */
  public void setCHAR(int pIndex, CHAR pChar) throws SQLException
  {
    try {
      CallableStatement st = super.getPhysicalCallableStatement();
      ((OracleCallableStatement)st).setCHAR(pIndex, pChar);
      return;
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Forwards the CLOB to the driver unchanged.
   */
  public void setCLOB(int pIndex, CLOB pClob) throws SQLException
  {
    try {
      CallableStatement st = super.getPhysicalCallableStatement();
      ((OracleCallableStatement)st).setCLOB(pIndex, pClob);
      return;
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * The ResultSet is forwarded as given. If it is itself a wrapper, the driver receives the
   * wrapper and not whatever it wraps.
   */
  public void setCursor(int pIndex, ResultSet pResultSet) throws SQLException
  {
    try {
      CallableStatement st = super.getPhysicalCallableStatement();
      ((OracleCallableStatement)st).setCursor(pIndex, pResultSet);
      return;
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Forwards the custom object, and the driver converts it to a bind value.
   */
  public void setCustomDatum(int pIndex, CustomDatum pObject) throws SQLException
  {
    try {
      CallableStatement st = super.getPhysicalCallableStatement();
      ((OracleCallableStatement)st).setCustomDatum(pIndex, pObject);
      return;
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * The ORAData counterpart of setCustomDatum. Conversion happens in the driver.
   */
  public void setORAData(int pIndex, ORAData pObject) throws SQLException
  {
    try {
      CallableStatement st = super.getPhysicalCallableStatement();
      ((OracleCallableStatement)st).setORAData(pIndex, pObject);
      return;
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Forwards to the driver's DATE setter.
   */
  public void setDATE(int pIndex, DATE pDate) throws SQLException
  {
    try {
      CallableStatement st = super.getPhysicalCallableStatement();
      ((OracleCallableStatement)st).setDATE(pIndex, pDate);
      return;
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * The string is passed through with no padding or trimming here. Fixed-width comparison
   * semantics are left to the driver.
   */
  public void setFixedCHAR(int pIndex, String pString) throws SQLException
  {
    try {
      CallableStatement st = super.getPhysicalCallableStatement();
      ((OracleCallableStatement)st).setFixedCHAR(pIndex, pString);
      return;
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Forwards to the driver's NUMBER setter.
   */
  public void setNUMBER(int pIndex, NUMBER pNumber) throws SQLException
  {
    try {
      CallableStatement st = super.getPhysicalCallableStatement();
      ((OracleCallableStatement)st).setNUMBER(pIndex, pNumber);
      return;
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Same setter pattern as setARRAY.
   */
  public void setOPAQUE(int pIndex, OPAQUE pValue) throws SQLException
  {
    try {
      CallableStatement st = super.getPhysicalCallableStatement();
      ((OracleCallableStatement)st).setOPAQUE(pIndex, pValue);
      return;
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Accepts any Datum subtype and forwards it. The driver decides how to bind it.
   */
  public void setOracleObject(int pIndex, Datum pData) throws SQLException
  {
    try {
      CallableStatement st = super.getPhysicalCallableStatement();
      ((OracleCallableStatement)st).setOracleObject(pIndex, pData);
      return;
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * The descriptor object goes to the driver unchanged.
   */
  public void setStructDescriptor(int pIndex, StructDescriptor pDescriptor) throws SQLException
  {
    try {
      CallableStatement st = super.getPhysicalCallableStatement();
      ((OracleCallableStatement)st).setStructDescriptor(pIndex, pDescriptor);
      return;
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Forwards to the driver's RAW setter.
   */
  public void setRAW(int pIndex, RAW pRaw) throws SQLException
  {
    try {
      CallableStatement st = super.getPhysicalCallableStatement();
      ((OracleCallableStatement)st).setRAW(pIndex, pRaw);
      return;
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Forwards to the driver's setREF. setRefType below forwards the same argument types to a
   * different driver method.
   */
  public void setREF(int pIndex, REF pRef) throws SQLException
  {
    try {
      CallableStatement st = super.getPhysicalCallableStatement();
      ((OracleCallableStatement)st).setREF(pIndex, pRef);
      return;
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Forwards to the driver's setRefType, which is separate from setREF even though both take an
   * index and a REF.
   */
  public void setRefType(int pIndex, REF pRef) throws SQLException
  {
    try {
      CallableStatement st = super.getPhysicalCallableStatement();
      ((OracleCallableStatement)st).setRefType(pIndex, pRef);
      return;
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Forwards to the driver's ROWID setter.
   */
  public void setROWID(int pIndex, ROWID pRowid) throws SQLException
  {
    try {
      CallableStatement st = super.getPhysicalCallableStatement();
      ((OracleCallableStatement)st).setROWID(pIndex, pRowid);
      return;
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Forwards the STRUCT to the driver unchanged.
   */
  public void setSTRUCT(int pIndex, STRUCT pStruct) throws SQLException
  {
    try {
      CallableStatement st = super.getPhysicalCallableStatement();
      ((OracleCallableStatement)st).setSTRUCT(pIndex, pStruct);
      return;
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Forwards to the driver's TIMESTAMP setter.
   */
  public void setTIMESTAMP(int pIndex, TIMESTAMP pValue) throws SQLException
  {
    try {
      CallableStatement st = super.getPhysicalCallableStatement();
      ((OracleCallableStatement)st).setTIMESTAMP(pIndex, pValue);
      return;
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Forwards to the driver's time-zone timestamp setter.
   */
  public void setTIMESTAMPTZ(int pIndex, TIMESTAMPTZ pValue) throws SQLException
  {
    try {
      CallableStatement st = super.getPhysicalCallableStatement();
      ((OracleCallableStatement)st).setTIMESTAMPTZ(pIndex, pValue);
      return;
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Forwards to the driver's local-time-zone timestamp setter.
   */
  public void setTIMESTAMPLTZ(int pIndex, TIMESTAMPLTZ pValue) throws SQLException
  {
    try {
      CallableStatement st = super.getPhysicalCallableStatement();
      ((OracleCallableStatement)st).setTIMESTAMPLTZ(pIndex, pValue);
      return;
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * No checked exception is declared, so a failed lookup or cast leaves the setting unchanged
   * without any signal to the caller. handleSQLException is not reached.
   */
  public void setCheckBindTypes(boolean pType) {
    try {
      CallableStatement st = super.getPhysicalCallableStatement();
      ((OracleCallableStatement)st).setCheckBindTypes(pType);
    }
    catch (SQLException e)
    {
    } catch (ClassCastException e) {
    }
  }

  /**
   * Six arguments are forwarded in their original order. The value object and the sizes are
   * interpreted only by the driver.
   */
  public void setPlsqlIndexTable(int pIndex, Object pValue, int pParam3, int pSizeArray, int pParam5, int pParam6)
    throws SQLException
  {
    try
    {
      CallableStatement st = super.getPhysicalCallableStatement();
      ((OracleCallableStatement)st).setPlsqlIndexTable(pIndex, pValue, pParam3, pSizeArray, pParam5, pParam6);
      return;
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Like setCheckBindTypes, errors are discarded silently, so the form-of-use value may simply not
   * be applied.
   */
  public void setFormOfUse(int pIndex, short pState) {
    try {
      CallableStatement st = super.getPhysicalCallableStatement();
      ((OracleCallableStatement)st).setFormOfUse(pIndex, pState);
    }
    catch (SQLException e)
    {
    } catch (ClassCastException e) {
    }
  }

  /**
   * Errors are swallowed here too, so caching may be left as it was if the physical statement
   * cannot be reached or is not an Oracle statement.
   */
  public void setDisableStmtCaching(boolean pParam) {
    try {
      CallableStatement st = super.getPhysicalCallableStatement();
      ((OracleCallableStatement)st).setDisableStmtCaching(pParam);
    }
    catch (SQLException e)
    {
    } catch (ClassCastException e) {
    }
  }

  /**
   * Clears defines on the physical statement only. This class holds no define state to reset.
   */
  public void clearDefines() throws SQLException {
    try {
      CallableStatement st = super.getPhysicalCallableStatement();
      ((OracleCallableStatement)st).clearDefines();
      return;
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * The two-int overload of defineColumnType forwards index and type to the driver.
   */
  public void defineColumnType(int pIndex, int pParam2) throws SQLException
  {
    try {
      CallableStatement st = super.getPhysicalCallableStatement();
      ((OracleCallableStatement)st).defineColumnType(pIndex, pParam2);
      return;
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * The three-int overload adds a size argument, which is forwarded unchanged.
   */
  public void defineColumnType(int pIndex, int pParam2, int pParam3) throws SQLException
  {
    try {
      CallableStatement st = super.getPhysicalCallableStatement();
      ((OracleCallableStatement)st).defineColumnType(pIndex, pParam2, pParam3);
      return;
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Forwards the character-length variant. The units of the third argument are defined by the
   * driver.
   */
  public void defineColumnTypeChars(int pIndex, int pParam2, int pParam3) throws SQLException
  {
    try {
      CallableStatement st = super.getPhysicalCallableStatement();
      ((OracleCallableStatement)st).defineColumnTypeChars(pIndex, pParam2, pParam3);
      return;
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * The type name string is forwarded unchanged for the driver to resolve.
   */
  public void defineColumnType(int pIndex, int pParam2, String pTypeName) throws SQLException
  {
    try {
      CallableStatement st = super.getPhysicalCallableStatement();
      ((OracleCallableStatement)st).defineColumnType(pIndex, pParam2, pTypeName);
      return;
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Returns -1 when the lookup or the cast fails, with the same swallowing as getExecuteBatch.
   */
  public int getRowPrefetch() {
    try {
      CallableStatement st = super.getPhysicalCallableStatement();
      return ((OracleCallableStatement)st).getRowPrefetch();
    }
    catch (SQLException e)
    {
    } catch (ClassCastException e) {
    }
    return (-1);
  }

  /**
   * The cache object is handed to the physical statement. This wrapper keeps no reference to it.
   */
  public void setResultSetCache(OracleResultSetCache pCache) throws SQLException
  {
    try {
      CallableStatement st = super.getPhysicalCallableStatement();
      ((OracleCallableStatement)st).setResultSetCache(pCache);
      return;
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Sets the prefetch on the physical statement, so getRowPrefetch reports this value back from
   * the driver.
   */
  public void setRowPrefetch(int pValue) throws SQLException
  {
    try {
      CallableStatement st = super.getPhysicalCallableStatement();
      ((OracleCallableStatement)st).setRowPrefetch(pValue);
      return;
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Closes the physical statement under the given key. No field of this class changes, and the
   * stored connection stays set.
   */
  public void closeWithKey(String pValue) throws SQLException
  {
    try {
      CallableStatement st = super.getPhysicalCallableStatement();
      ((OracleCallableStatement)st).closeWithKey(pValue);
      return;
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Returns -1 when the lookup or the cast fails, matching getRowPrefetch and getExecuteBatch.
   */
  public int creationState() {
    try {
      CallableStatement st = super.getPhysicalCallableStatement();
      return ((OracleCallableStatement)st).creationState();
    }
    catch (SQLException e)
    {
    } catch (ClassCastException e) {
    }
    return (-1);
  }

  /**
   * Uses the parent's plain Statement accessor and casts to the driver class OracleStatement
   * rather than the callable interface. A physical object that is not that class produces the same
   * "Not an OracleConnection" exception.
   */
  public void defineColumnTypeBytes(int pIndex, int pParam2, int pParam3)
    throws SQLException
  {
    try {
      Statement st = super.getPhysicalStatement();
      ((OracleStatement)st).defineColumnTypeBytes(pIndex, pParam2, pParam3);
      return;
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Casts to the driver class OraclePreparedStatement. A physical statement of a different Oracle
   * implementation fails the cast and is reported as "Not an OracleConnection".
   */
  public void defineParameterTypeBytes(int pIndex, int pParam2, int pParam3) throws SQLException
  {
    try {
      Statement st = super.getPhysicalStatement();
      ((OraclePreparedStatement)st).defineParameterTypeBytes(pIndex, pParam2, pParam3);
      return;
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * The character-unit counterpart of defineParameterTypeBytes, with the same cast to
   * OraclePreparedStatement.
   */
  public void defineParameterTypeChars(int pIndex, int pParam2, int pParam3) throws SQLException
  {
    try {
      Statement st = super.getPhysicalStatement();
      ((OraclePreparedStatement)st).defineParameterTypeChars(pIndex, pParam2, pParam3);
      return;
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Binds through the OraclePreparedStatement driver class, while getINTERVALYM below reads
   * through the OracleCallableStatement interface.
   */
  public void setINTERVALYM(int pIndex, INTERVALYM pValue) throws SQLException
  {
    try {
      Statement st = super.getPhysicalStatement();
      ((OraclePreparedStatement)st).setINTERVALYM(pIndex, pValue);
      return;
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * Fetches a plain Statement and casts it directly to OracleCallableStatement. The outcome
   * matches the callable accessor path whenever both return the same object.
   */
  public INTERVALYM getINTERVALYM(int pIndex) throws SQLException
  {
    try {
      Statement st = super.getPhysicalStatement();
      return ((OracleCallableStatement)st).getINTERVALYM(pIndex);
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * The byte-length variant of out-parameter registration. All four ints are forwarded in order.
   */
  public void registerOutParameterBytes(int pParam1, int pParam2, int pParam3, int pParam4)
    throws SQLException
  {
    try {
      Statement st = super.getPhysicalStatement();
      ((OracleCallableStatement)st).registerOutParameterBytes(pParam1, pParam2, pParam3, pParam4);
      return;
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }

  /**
   * The character-length variant. It is forwarded like registerOutParameterBytes, with the same
   * error handling.
   */
  public void registerOutParameterChars(int pParam1, int pParam2, int pParam3, int pParam4)
    throws SQLException
  {
    try {
      Statement st = super.getPhysicalStatement();
      ((OracleCallableStatement)st).registerOutParameterChars(pParam1, pParam2, pParam3, pParam4);
      return;
    }
    catch (SQLException e) {
      super.handleSQLException(e);
      throw e;
    } catch (ClassCastException e) {
    }
    throw new SQLException("Not an OracleConnection");
  }
}
