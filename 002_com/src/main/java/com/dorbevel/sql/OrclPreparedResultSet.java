/*
 * Wraps a result set so that the Oracle-specific OracleResultSet getters and updaters are
 * available on an object whose standard JDBC behaviour comes from FilterResultSet. Each Oracle
 * method fetches the underlying set through getPhysicalResultSet, casts it to OracleResultSet and
 * forwards the call with its arguments unchanged, handing back the driver's value as is. Driver
 * SQLExceptions pass straight through, while a failed cast becomes a plain SQLException, so
 * callers deal only with the checked type. The OrclPreparedStatement given at construction is kept
 * so that intercept can be forwarded to it. The standard array, blob, clob and ref updaters at the
 * end have empty bodies.
 */
package com.dorbevel.sql;

import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.jdbc.OracleResultSet;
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
import oracle.sql.TIMESTAMP;
import oracle.sql.TIMESTAMPLTZ;
import oracle.sql.TIMESTAMPTZ;

/**
 * Implements OracleResultSet on top of FilterResultSet. The standard methods come from the
 * superclass and this class supplies the Oracle ones, so code that casts a result set to
 * OracleResultSet can be handed this wrapper.
 */
public class OrclPreparedResultSet
  extends FilterResultSet
  implements OracleResultSet
{
  /**
   * Statement passed in at construction and used only by intercept. It is assigned once and never
   * checked for null, so a null here shows up as a NullPointerException the first time intercept
   * runs.
   */
  protected OrclPreparedStatement statement;
  
  /**
   * Neither argument is validated, and no Oracle type check is made here. A set that is not an
   * OracleResultSet is therefore accepted and only fails later, on the first Oracle-specific call.
   */
  public OrclPreparedResultSet(ResultSet set, OrclPreparedStatement statement)
  {
    // The Oracle methods below never use this argument directly; they reach the underlying set
    // through getPhysicalResultSet.
    super(set);
    this.statement = statement;
  }
  
  /**
   * Forwards to the stored statement's intercept, so whatever that method does is applied on
   * behalf of this result set; no other method in this class calls it.
   */
  protected void intercept()
    throws SQLException
  {
    this.statement.intercept();
  }
  

  /**
   * Column indexes follow JDBC and start at 1, so getARRAY(1) reads the first column. The ARRAY
   * comes from the driver, and this method adds no wrapping or copying of its own.
   */
  public ARRAY getARRAY(int columnIndex)
    throws SQLException
  {
    // The try covers both the cast and the driver call, so a ClassCastException raised inside the
    // driver method is also reported as the fixed-message SQLException.
    try
    {
      // Looked up again on every call rather than held in a field, so the set that is read is
      // whatever getPhysicalResultSet returns at this moment.
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      return ((OracleResultSet)physicalResultSet).getARRAY(columnIndex);
    }
    catch (SQLException e)
    {
      // Rethrown unchanged, so the driver's message, SQL state and vendor code reach the caller.
      // Because SQLException is not a ClassCastException, it would never be caught by the clause
      // below in any case.
      throw e;
    }
    catch (ClassCastException e)
    {
      // Reached when the physical set is not an OracleResultSet. The ClassCastException is not
      // attached as a cause, so only this message reaches the caller; every Oracle method in the
      // class uses the same text.
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Name lookup is done by the driver. Under JDBC rules column labels match without regard to
   * case, and an unknown name raises the driver's SQLException, which the first catch passes on.
   */
  public ARRAY getARRAY(String columnName)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      return ((OracleResultSet)physicalResultSet).getARRAY(columnName);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * OracleResultSet declares both getBfile and getBFILE. Each spelling is forwarded to the driver
   * method of the same name, so this class makes no choice between them.
   */
  public BFILE getBfile(int columnIndex)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      return ((OracleResultSet)physicalResultSet).getBfile(columnIndex);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Upper-case twin of getBfile(int). Keeping it as a separate forward preserves any difference
   * the driver makes between the two spellings.
   */
  public BFILE getBFILE(int columnIndex)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      return ((OracleResultSet)physicalResultSet).getBFILE(columnIndex);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Name-based form of getBfile; a missing column is reported by the driver, not by this class.
   */
  public BFILE getBfile(String columnName)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      return ((OracleResultSet)physicalResultSet).getBfile(columnName);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Name-based twin of getBFILE(int), forwarded without any change to the name.
   */
  public BFILE getBFILE(String columnName)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      return ((OracleResultSet)physicalResultSet).getBFILE(columnName);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Returns Oracle's BLOB type. The standard getBlob is not overridden here and comes from
   * FilterResultSet, so the two reads may take different paths.
   */
  public BLOB getBLOB(int columnIndex)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      return ((OracleResultSet)physicalResultSet).getBLOB(columnIndex);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Same forward as getBLOB(int), but the column is found by its label.
   */
  public BLOB getBLOB(String columnName)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      return ((OracleResultSet)physicalResultSet).getBLOB(columnName);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Gives the column as Oracle's CHAR datum rather than the String that getString returns.
   */
  public CHAR getCHAR(int columnIndex)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      return ((OracleResultSet)physicalResultSet).getCHAR(columnIndex);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Label-based form of getCHAR; the cast and both catches behave exactly as in the index form.
   */
  public CHAR getCHAR(String columnName)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      return ((OracleResultSet)physicalResultSet).getCHAR(columnName);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Oracle CLOB read. The standard getClob comes from FilterResultSet and does not pass through
   * this class's cast.
   */
  public CLOB getCLOB(int columnIndex)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      return ((OracleResultSet)physicalResultSet).getCLOB(columnIndex);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Label-based CLOB read, forwarded unchanged.
   */
  public CLOB getCLOB(String columnName)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      return ((OracleResultSet)physicalResultSet).getCLOB(columnName);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * OPAQUE values are passed back untouched; any further interpretation is left to the caller.
   */
  public OPAQUE getOPAQUE(int columnIndex)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      return ((OracleResultSet)physicalResultSet).getOPAQUE(columnIndex);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Label-based OPAQUE read.
   */
  public OPAQUE getOPAQUE(String columnName)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      return ((OracleResultSet)physicalResultSet).getOPAQUE(columnName);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * The three timestamp getters in this class each forward to their own driver method, so no
   * conversion between plain, zoned and local-zoned forms happens here.
   */
  public TIMESTAMP getTIMESTAMP(int columnIndex)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      return ((OracleResultSet)physicalResultSet).getTIMESTAMP(columnIndex);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Label-based TIMESTAMP read.
   */
  public TIMESTAMP getTIMESTAMP(String columnName)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      return ((OracleResultSet)physicalResultSet).getTIMESTAMP(columnName);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Zoned timestamp read; the offset or region the value carries comes from the driver object
   * unchanged.
   */
  public TIMESTAMPTZ getTIMESTAMPTZ(int columnIndex)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      return ((OracleResultSet)physicalResultSet).getTIMESTAMPTZ(columnIndex);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Label-based TIMESTAMPTZ read.
   */
  public TIMESTAMPTZ getTIMESTAMPTZ(String columnName)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      return ((OracleResultSet)physicalResultSet).getTIMESTAMPTZ(columnName);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Local-zone timestamp read; resolving it against a session zone is left to the driver.
   */
  public TIMESTAMPLTZ getTIMESTAMPLTZ(int columnIndex)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      return ((OracleResultSet)physicalResultSet).getTIMESTAMPLTZ(columnIndex);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Label-based TIMESTAMPLTZ read.
   */
  public TIMESTAMPLTZ getTIMESTAMPLTZ(String columnName)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      return ((OracleResultSet)physicalResultSet).getTIMESTAMPLTZ(columnName);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * The result set for a cursor column comes straight from the driver and is not wrapped in an
   * OrclPreparedResultSet, so it has no link to this wrapper's statement or its intercept.
   */
  public ResultSet getCursor(int columnIndex)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      // Returned directly; closing this wrapper is not tied to the nested set in any code shown
      // here.
      return ((OracleResultSet)physicalResultSet).getCursor(columnIndex);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Label-based cursor read; the nested set is equally unwrapped.
   */
  public ResultSet getCursor(String columnName)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      return ((OracleResultSet)physicalResultSet).getCursor(columnName);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * The factory is passed through untouched and builds the object on the driver's side; this class
   * does not check it for null.
   */
  public CustomDatum getCustomDatum(int columnIndex, CustomDatumFactory factory)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      // Whatever object the factory produced is returned without a cast or check.
      return ((OracleResultSet)physicalResultSet).getCustomDatum(columnIndex, factory);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Label-based CustomDatum read with the same factory pass-through.
   */
  public CustomDatum getCustomDatum(String columnName, CustomDatumFactory factory)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      return ((OracleResultSet)physicalResultSet).getCustomDatum(columnName, factory);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * ORAData and CustomDatum reads are forwarded separately; asking for one never falls back on the
   * other here.
   */
  public ORAData getORAData(int columnIndex, ORADataFactory factory)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      return ((OracleResultSet)physicalResultSet).getORAData(columnIndex, factory);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Label-based ORAData read; the factory again goes straight to the driver.
   */
  public ORAData getORAData(String columnName, ORADataFactory factory)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      return ((OracleResultSet)physicalResultSet).getORAData(columnName, factory);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Oracle DATE read, as opposed to the standard getDate, which FilterResultSet supplies.
   */
  public DATE getDATE(int columnIndex)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      return ((OracleResultSet)physicalResultSet).getDATE(columnIndex);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Label-based DATE read.
   */
  public DATE getDATE(String columnName)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      return ((OracleResultSet)physicalResultSet).getDATE(columnName);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Returns Oracle's NUMBER object rather than a Java primitive, so no narrowing to int or double
   * happens in this method.
   */
  public NUMBER getNUMBER(int columnIndex)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      return ((OracleResultSet)physicalResultSet).getNUMBER(columnIndex);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Label-based NUMBER read.
   */
  public NUMBER getNUMBER(String columnName)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      return ((OracleResultSet)physicalResultSet).getNUMBER(columnName);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * The driver chooses the Datum subclass from the column's type, so callers must test or cast the
   * result themselves.
   */
  public Datum getOracleObject(int columnIndex)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      return ((OracleResultSet)physicalResultSet).getOracleObject(columnIndex);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Label-based form of getOracleObject; the returned subclass likewise depends on the column.
   */
  public Datum getOracleObject(String columnName)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      return ((OracleResultSet)physicalResultSet).getOracleObject(columnName);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Binary column as Oracle's RAW.
   */
  public RAW getRAW(int columnIndex)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      return ((OracleResultSet)physicalResultSet).getRAW(columnIndex);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Label-based RAW read.
   */
  public RAW getRAW(String columnName)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      return ((OracleResultSet)physicalResultSet).getRAW(columnName);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Oracle REF read. The standard getRef is not overridden in this class.
   */
  public REF getREF(int columnIndex)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      return ((OracleResultSet)physicalResultSet).getREF(columnIndex);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Label-based REF read.
   */
  public REF getREF(String columnName)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      return ((OracleResultSet)physicalResultSet).getREF(columnName);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * ROWID read, forwarded like the rest; the value is not interpreted here.
   */
  public ROWID getROWID(int columnIndex)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      return ((OracleResultSet)physicalResultSet).getROWID(columnIndex);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Label-based ROWID read.
   */
  public ROWID getROWID(String columnName)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      return ((OracleResultSet)physicalResultSet).getROWID(columnName);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Object-type column as Oracle's STRUCT; attribute access is done on the returned object, not
   * through this wrapper.
   */
  public STRUCT getSTRUCT(int columnIndex)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      return ((OracleResultSet)physicalResultSet).getSTRUCT(columnIndex);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Label-based STRUCT read.
   */
  public STRUCT getSTRUCT(String columnName)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      return ((OracleResultSet)physicalResultSet).getSTRUCT(columnName);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * As with any JDBC update method, the value is staged on the current row of the underlying set.
   * This wrapper keeps no copy of it, so writing the row back is done through the usual row
   * methods.
   */
  public void updateARRAY(int columnIndex, ARRAY x)
    throws SQLException
  {
    try
    {
      // Fetched before the cast, like the getters; a failed cast here also becomes the
      // fixed-message SQLException, and nothing is changed.
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      ((OracleResultSet)physicalResultSet).updateARRAY(columnIndex, x);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Label-based ARRAY update; an unknown label fails in the driver and its SQLException is passed
   * on unchanged.
   */
  public void updateARRAY(String columnName, ARRAY x)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      ((OracleResultSet)physicalResultSet).updateARRAY(columnName, x);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Lower-case BFILE update, forwarded to the driver method with the same spelling.
   */
  public void updateBfile(int columnIndex, BFILE x)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      ((OracleResultSet)physicalResultSet).updateBfile(columnIndex, x);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Label-based form of updateBfile.
   */
  public void updateBfile(String columnName, BFILE x)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      ((OracleResultSet)physicalResultSet).updateBfile(columnName, x);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Upper-case BFILE update, kept distinct from updateBfile just as the getters are.
   */
  public void updateBFILE(int columnIndex, BFILE x)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      ((OracleResultSet)physicalResultSet).updateBFILE(columnIndex, x);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Label-based form of updateBFILE.
   */
  public void updateBFILE(String columnName, BFILE x)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      ((OracleResultSet)physicalResultSet).updateBFILE(columnName, x);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Only the Oracle BLOB type is forwarded. The standard updateBlob overloads near the end have
   * empty bodies, so a Blob passed there never reaches the driver.
   */
  public void updateBLOB(int columnIndex, BLOB x)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      ((OracleResultSet)physicalResultSet).updateBLOB(columnIndex, x);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Label-based BLOB update.
   */
  public void updateBLOB(String columnName, BLOB x)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      ((OracleResultSet)physicalResultSet).updateBLOB(columnName, x);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Writes a CHAR datum; any character-set handling stays with the driver.
   */
  public void updateCHAR(int columnIndex, CHAR x)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      ((OracleResultSet)physicalResultSet).updateCHAR(columnIndex, x);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Label-based CHAR update.
   */
  public void updateCHAR(String columnName, CHAR x)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      ((OracleResultSet)physicalResultSet).updateCHAR(columnName, x);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Oracle CLOB update; unlike updateClob further down, this one does reach the underlying set.
   */
  public void updateCLOB(int columnIndex, CLOB x)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      ((OracleResultSet)physicalResultSet).updateCLOB(columnIndex, x);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Label-based CLOB update.
   */
  public void updateCLOB(String columnName, CLOB x)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      ((OracleResultSet)physicalResultSet).updateCLOB(columnName, x);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Stores a CustomDatum; turning it into a database value is done by the driver.
   */
  public void updateCustomDatum(int columnIndex, CustomDatum x)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      ((OracleResultSet)physicalResultSet).updateCustomDatum(columnIndex, x);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Label-based CustomDatum update.
   */
  public void updateCustomDatum(String columnName, CustomDatum x)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      ((OracleResultSet)physicalResultSet).updateCustomDatum(columnName, x);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * ORAData counterpart of updateCustomDatum, forwarded separately.
   */
  public void updateORAData(int columnIndex, ORAData x)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      ((OracleResultSet)physicalResultSet).updateORAData(columnIndex, x);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Label-based ORAData update.
   */
  public void updateORAData(String columnName, ORAData x)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      ((OracleResultSet)physicalResultSet).updateORAData(columnName, x);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Oracle DATE update.
   */
  public void updateDATE(int columnIndex, DATE x)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      ((OracleResultSet)physicalResultSet).updateDATE(columnIndex, x);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Label-based DATE update.
   */
  public void updateDATE(String columnName, DATE x)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      ((OracleResultSet)physicalResultSet).updateDATE(columnName, x);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * NUMBER update; the value keeps Oracle's numeric form on its way to the driver.
   */
  public void updateNUMBER(int columnIndex, NUMBER x)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      ((OracleResultSet)physicalResultSet).updateNUMBER(columnIndex, x);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Label-based NUMBER update.
   */
  public void updateNUMBER(String columnName, NUMBER x)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      ((OracleResultSet)physicalResultSet).updateNUMBER(columnName, x);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Accepts any Datum; whether it fits the column's type is checked by the driver, not here.
   */
  public void updateOracleObject(int columnIndex, Datum x)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      ((OracleResultSet)physicalResultSet).updateOracleObject(columnIndex, x);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Label-based form of updateOracleObject.
   */
  public void updateOracleObject(String columnName, Datum x)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      ((OracleResultSet)physicalResultSet).updateOracleObject(columnName, x);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * RAW update.
   */
  public void updateRAW(int columnIndex, RAW x)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      ((OracleResultSet)physicalResultSet).updateRAW(columnIndex, x);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Label-based RAW update.
   */
  public void updateRAW(String columnName, RAW x)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      ((OracleResultSet)physicalResultSet).updateRAW(columnName, x);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Oracle REF update. The standard updateRef below does nothing, so only this path changes a ref
   * column.
   */
  public void updateREF(int columnIndex, REF x)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      ((OracleResultSet)physicalResultSet).updateREF(columnIndex, x);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Label-based REF update.
   */
  public void updateREF(String columnName, REF x)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      ((OracleResultSet)physicalResultSet).updateREF(columnName, x);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * ROWID update, forwarded as given.
   */
  public void updateROWID(int columnIndex, ROWID x)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      ((OracleResultSet)physicalResultSet).updateROWID(columnIndex, x);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Label-based ROWID update.
   */
  public void updateROWID(String columnName, ROWID x)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      ((OracleResultSet)physicalResultSet).updateROWID(columnName, x);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * STRUCT update; the whole object value is handed to the driver in one call.
   */
  public void updateSTRUCT(int columnIndex, STRUCT x)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      ((OracleResultSet)physicalResultSet).updateSTRUCT(columnIndex, x);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Label-based STRUCT update.
   */
  public void updateSTRUCT(String columnName, STRUCT x)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      ((OracleResultSet)physicalResultSet).updateSTRUCT(columnName, x);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Year-to-month interval read, placed after the updaters but following the same fetch, cast and
   * catch pattern as the other getters.
   */
  public INTERVALYM getINTERVALYM(int columnIndex)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      // The driver's INTERVALYM is returned as is.
      return ((OracleResultSet)physicalResultSet).getINTERVALYM(columnIndex);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  /**
   * Label-based INTERVALYM read.
   */
  public INTERVALYM getINTERVALYM(String columnName)
    throws SQLException
  {
    try
    {
      ResultSet physicalResultSet = super.getPhysicalResultSet();
      return ((OracleResultSet)physicalResultSet).getINTERVALYM(columnName);
    }
    catch (SQLException e)
    {
      throw e;
    }
    catch (ClassCastException e)
    {
      throw new SQLException("Not an OracleConnection");
    }
  }
  

  // The standard JDBC object updates below are silently ignored.
  public void updateArray(int columnIndex, Array array) {}
  

  /**
   * Like the index form above, the body is empty: the call returns normally and the row is left
   * unchanged. An array column is written only through updateARRAY with an oracle.sql.ARRAY.
   */
  public void updateArray(String columnName, Array array) {}
  

  /**
   * Empty body; no exception is raised and the column keeps its value. BLOB data goes through
   * updateBLOB instead.
   */
  public void updateBlob(int columnIndex, Blob blob) {}
  

  /**
   * Label-based form of the empty blob update.
   */
  public void updateBlob(String columnName, Blob blob) {}
  

  /**
   * Empty body; CLOB data is written only through updateCLOB.
   */
  public void updateClob(int columnIndex, Clob clob) {}
  

  /**
   * Label-based form of the empty clob update.
   */
  public void updateClob(String columnName, Clob clob) {}
  

  /**
   * Empty body; only updateREF forwards a reference to the driver.
   */
  public void updateRef(int columnIndex, Ref ref) {}
  

  /**
   * Label-based form of the empty ref update, ending the set of standard updaters that never reach
   * getPhysicalResultSet.
   */
  public void updateRef(String columnName, Ref ref) {}
}
