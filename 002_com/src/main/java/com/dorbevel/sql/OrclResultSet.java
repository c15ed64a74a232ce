/*
 * Wraps a JDBC result set so that code written against the Oracle driver's result set interface
 * can take this wrapper and still reach the driver's typed column getters and updaters. Each
 * Oracle-specific method asks the base class for the physical result set, casts it to the driver's
 * interface, and forwards the same column index or name. It returns whatever the driver returns. A
 * failed cast is turned into an SQLException, so callers deal only with SQL errors, whether the
 * delegate is of the wrong kind or the driver rejects the call. The owning statement wrapper is
 * kept so that intercept can hand events back to it.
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
 * Ordinary ResultSet calls are left to FilterResultSet. Only members that come from the Oracle
 * interface are written here, and the typed ones all follow one fetch-cast-forward pattern.
 */
public class OrclResultSet extends FilterResultSet implements OracleResultSet {
	
    /**
     * Statement wrapper that produced this result set. It is protected so subclasses can reach it,
     * and within this class it is read only by intercept.
     */
    protected OrclStatement statement;
    
	/**
	 * Both arguments are stored as given with no null check. A null statement surfaces only as a
	 * NullPointerException when intercept runs.
	 */
	public OrclResultSet(ResultSet resultSet,OrclStatement statement) {
        // The base class keeps the delegate, and every accessor below retrieves it from there
        // rather than from a field of this class.
        super(resultSet);
        // Must be set before intercept is used, since intercept dereferences it without a check.
        this.statement = statement;
    }
	
	/**
	 * Passes the call on to the owning statement's intercept, so whatever that hook does for the
	 * statement applies unchanged to this result set.
	 */
	protected void intercept() throws SQLException {
		this.statement.intercept();
	}
	/**
	 * Reads an Oracle collection column by its 1-based index. The delegate is cast on every call,
	 * so the method works only while the physical result set implements the driver's interface;
	 * otherwise the caller gets an SQLException rather than a ClassCastException.
	 */
	@Override
	public ARRAY getARRAY(int columnIndex) throws SQLException {
		try {
            // The underlying result set is requested from the base class on each call instead of
            // being held here, so the call always uses the delegate the base class holds at that
            // moment.
            ResultSet orclrs = super.getPhysicalResultSet();
            // This cast is the only type check. The driver's ARRAY object is handed back as is,
            // not wrapped in any type from this package.
            return ((OracleResultSet)orclrs).getARRAY(columnIndex);
        } catch (SQLException e) {
            // Driver errors, such as a bad index or a column of another type, reach the caller
            // unchanged with their SQL state and vendor code.
            throw e;
        } catch (ClassCastException e) {
            // Turns a delegate that does not implement the Oracle interface into a checked SQL
            // error. The ClassCastException is not attached as the cause, so only this message
            // text is carried.
            throw new SQLException("Not an OracleConnection");
        }
	}
	/**
	 * Same path as the index form, but the driver resolves the column by its label. A label it
	 * cannot match fails inside the driver and passes through unchanged.
	 */
	public ARRAY getARRAY(String columnName) throws SQLException {
		try {
            ResultSet orclrs = super.getPhysicalResultSet();
            return ((OracleResultSet)orclrs).getARRAY(columnName);
        } catch (SQLException e) {
            throw e;
        } catch (ClassCastException e) {
            throw new SQLException("Not an OracleConnection");
        }
	}
	 /**
	  * Mixed-case spelling of the BFILE getter, forwarded to the driver method with the same
	  * spelling. Both spellings exist here, and each maps to its namesake on the driver.
	  */
	 public BFILE getBfile(int columnIndex) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	            return ((OracleResultSet)orclrs).getBfile(columnIndex);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	 
	 /**
	  * Upper-case spelling, forwarded to the driver's getBFILE. It takes the same
	  * fetch-cast-forward path as getBfile.
	  */
	 public BFILE getBFILE(int columnIndex) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	            return ((OracleResultSet)orclrs).getBFILE(columnIndex);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	 
	 /**
	  * Label-based form of getBfile. The string is passed to the driver untouched, so any case
	  * rules for matching labels are the driver's.
	  */
	 public BFILE getBfile(String columnName) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	            return ((OracleResultSet)orclrs).getBfile(columnName);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	 
	 /**
	  * Label-based form of getBFILE. The error handling is the same as in every other accessor
	  * here.
	  */
	 public BFILE getBFILE(String columnName) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	            return ((OracleResultSet)orclrs).getBFILE(columnName);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	 /**
	  * Returns the driver's own BLOB locator. Reading or writing its bytes goes straight to the
	  * driver and never comes back through this wrapper.
	  */
	 public BLOB getBLOB(int columnIndex) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	            return ((OracleResultSet)orclrs).getBLOB(columnIndex);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	 /**
	  * By-label variant of getBLOB, with the same pass-through of the locator.
	  */
	 public BLOB getBLOB(String columnName) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	            return ((OracleResultSet)orclrs).getBLOB(columnName);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * Returns the column as the driver's CHAR datum rather than a Java String. Converting it to a
	 * String is left to the caller.
	 */
	public CHAR getCHAR(int columnIndex) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	            return ((OracleResultSet)orclrs).getCHAR(columnIndex);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * By-label variant of getCHAR.
	 */
	public CHAR getCHAR(String columnName) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	            return ((OracleResultSet)orclrs).getCHAR(columnName);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * Returns the driver's CLOB locator unwrapped, so character reads and writes on it bypass this
	 * layer.
	 */
	public CLOB getCLOB(int columnIndex) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	            return ((OracleResultSet)orclrs).getCLOB(columnIndex);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * By-label variant of getCLOB.
	 */
	public CLOB getCLOB(String columnName) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	            return ((OracleResultSet)orclrs).getCLOB(columnName);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * Returns an OPAQUE column value exactly as the driver builds it.
	 */
	public OPAQUE getOPAQUE(int columnIndex) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	            return ((OracleResultSet)orclrs).getOPAQUE(columnIndex);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * By-label variant of getOPAQUE.
	 */
	public OPAQUE getOPAQUE(String columnName) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	            return ((OracleResultSet)orclrs).getOPAQUE(columnName);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * Returns the driver's TIMESTAMP datum. No conversion to java.sql.Timestamp happens in this
	 * class.
	 */
	public TIMESTAMP getTIMESTAMP(int columnIndex) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	            return ((OracleResultSet)orclrs).getTIMESTAMP(columnIndex);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * By-label variant of getTIMESTAMP.
	 */
	public TIMESTAMP getTIMESTAMP(String columnName) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	            return ((OracleResultSet)orclrs).getTIMESTAMP(columnName);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * Returns a timestamp-with-zone column as the driver's datum. Any zone handling is left
	 * entirely to the driver and the caller.
	 */
	public TIMESTAMPTZ getTIMESTAMPTZ(int columnIndex) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	            return ((OracleResultSet)orclrs).getTIMESTAMPTZ(columnIndex);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * By-label variant of getTIMESTAMPTZ.
	 */
	public TIMESTAMPTZ getTIMESTAMPTZ(String columnName) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	            return ((OracleResultSet)orclrs).getTIMESTAMPTZ(columnName);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * Returns a timestamp-with-local-zone column as the driver's datum, forwarded without change.
	 */
	public TIMESTAMPLTZ getTIMESTAMPLTZ(int columnIndex) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	            return ((OracleResultSet)orclrs).getTIMESTAMPLTZ(columnIndex);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * By-label variant of getTIMESTAMPLTZ.
	 */
	public TIMESTAMPLTZ getTIMESTAMPLTZ(String columnName) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	            return ((OracleResultSet)orclrs).getTIMESTAMPLTZ(columnName);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * Returns a nested cursor column as the driver's own ResultSet. It is not wrapped in
	 * OrclResultSet, so calls on it do not pass through this class or reach this wrapper's
	 * statement.
	 */
	public ResultSet getCursor(int columnIndex) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	            // Closing or iterating the returned cursor is the caller's job; this wrapper keeps
	            // no reference to it.
	            return ((OracleResultSet)orclrs).getCursor(columnIndex);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * By-label variant of getCursor, with the same unwrapped result.
	 */
	public ResultSet getCursor(String columnName) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	            return ((OracleResultSet)orclrs).getCursor(columnName);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * Builds a custom object for the column. The factory is handed to the driver untouched, and
	 * the driver decides how it is invoked. A null factory is not checked here.
	 */
	public CustomDatum getCustomDatum(int columnIndex, CustomDatumFactory factory) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	            return ((OracleResultSet)orclrs).getCustomDatum(columnIndex,factory);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * By-label variant of getCustomDatum, with the same pass-through of the factory.
	 */
	public CustomDatum getCustomDatum(String columnName, CustomDatumFactory factory) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	            return ((OracleResultSet)orclrs).getCustomDatum(columnName,factory);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * ORAData counterpart of getCustomDatum. The factory is forwarded unchanged, and its object is
	 * returned without wrapping.
	 */
	public ORAData getORAData(int columnIndex, ORADataFactory factory) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	            return ((OracleResultSet)orclrs).getORAData(columnIndex,factory);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * By-label variant of getORAData.
	 */
	public ORAData getORAData(String columnName, ORADataFactory factory) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	            return ((OracleResultSet)orclrs).getORAData(columnName,factory);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * Returns the column as the driver's DATE datum rather than a java.sql.Date.
	 */
	public DATE getDATE(int columnIndex) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	            return ((OracleResultSet)orclrs).getDATE(columnIndex);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * By-label variant of getDATE.
	 */
	public DATE getDATE(String columnName) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	            return ((OracleResultSet)orclrs).getDATE(columnName);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * Returns the driver's NUMBER datum. Turning it into a BigDecimal or a primitive is left to
	 * the caller.
	 */
	public NUMBER getNUMBER(int columnIndex) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	            return ((OracleResultSet)orclrs).getNUMBER(columnIndex);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * By-label variant of getNUMBER.
	 */
	public NUMBER getNUMBER(String columnName) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	            return ((OracleResultSet)orclrs).getNUMBER(columnName);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * Returns whichever Datum subclass the driver chooses for the column's type, so callers must
	 * check the runtime type before casting.
	 */
	public Datum getOracleObject(int columnIndex) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	            return ((OracleResultSet)orclrs).getOracleObject(columnIndex);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * By-label variant of getOracleObject.
	 */
	public Datum getOracleObject(String columnName) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	            return ((OracleResultSet)orclrs).getOracleObject(columnName);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * Returns the column as the driver's RAW datum.
	 */
	public RAW getRAW(int columnIndex) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	            return ((OracleResultSet)orclrs).getRAW(columnIndex);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * By-label variant of getRAW.
	 */
	public RAW getRAW(String columnName) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	            return ((OracleResultSet)orclrs).getRAW(columnName);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * Returns an object reference column as the driver's REF, unwrapped.
	 */
	public REF getREF(int columnIndex) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	            return ((OracleResultSet)orclrs).getREF(columnIndex);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * By-label variant of getREF.
	 */
	public REF getREF(String columnName) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	            return ((OracleResultSet)orclrs).getREF(columnName);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * Returns the column as the driver's ROWID datum.
	 */
	public ROWID getROWID(int columnIndex) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	            return ((OracleResultSet)orclrs).getROWID(columnIndex);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * By-label variant of getROWID.
	 */
	public ROWID getROWID(String columnName) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	            return ((OracleResultSet)orclrs).getROWID(columnName);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * Returns an object-typed column as the driver's STRUCT, whose attributes are then read
	 * through the driver directly.
	 */
	public STRUCT getSTRUCT(int columnIndex) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	            return ((OracleResultSet)orclrs).getSTRUCT(columnIndex);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * By-label variant of getSTRUCT.
	 */
	public STRUCT getSTRUCT(String columnName) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	            return ((OracleResultSet)orclrs).getSTRUCT(columnName);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * Writes to the current row of the physical result set. As with any JDBC updater, the value
	 * only reaches the database once the row is updated or inserted through the standard result
	 * set calls.
	 */
	public void updateARRAY(int columnIndex, ARRAY x) throws SQLException {
		 try {
	            // Nothing is stored on this wrapper, so the pending value lives only in the
	            // driver's result set.
	            ResultSet orclrs = super.getPhysicalResultSet();
	             ((OracleResultSet)orclrs).updateARRAY(columnIndex,x);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * By-label variant of updateARRAY.
	 */
	public void updateARRAY(String columnName, ARRAY x) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	             ((OracleResultSet)orclrs).updateARRAY(columnName,x);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * Mixed-case spelling of the BFILE updater, forwarded to the driver method with the same
	 * spelling.
	 */
	public void updateBfile(int columnIndex, BFILE x) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	             ((OracleResultSet)orclrs).updateBfile(columnIndex,x);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * By-label variant of updateBfile.
	 */
	public void updateBfile(String columnName, BFILE x) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	             ((OracleResultSet)orclrs).updateBfile(columnName,x);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * Upper-case spelling of the BFILE updater, forwarded to the driver's updateBFILE.
	 */
	public void updateBFILE(int columnIndex, BFILE x) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	             ((OracleResultSet)orclrs).updateBFILE(columnIndex,x);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * By-label variant of updateBFILE.
	 */
	public void updateBFILE(String columnName, BFILE x) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	             ((OracleResultSet)orclrs).updateBFILE(columnName,x);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * Hands the BLOB locator to the driver for the current row; whether the locator fits this
	 * column is decided there.
	 */
	public void updateBLOB(int columnIndex, BLOB x) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	             ((OracleResultSet)orclrs).updateBLOB(columnIndex,x);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * By-label variant of updateBLOB.
	 */
	public void updateBLOB(String columnName, BLOB x) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	             ((OracleResultSet)orclrs).updateBLOB(columnName,x);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * Stores a CHAR datum in the current row via the driver.
	 */
	public void updateCHAR(int columnIndex, CHAR x) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	             ((OracleResultSet)orclrs).updateCHAR(columnIndex,x);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * By-label variant of updateCHAR.
	 */
	public void updateCHAR(String columnName, CHAR x) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	             ((OracleResultSet)orclrs).updateCHAR(columnName,x);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * Hands a CLOB locator to the driver for the current row.
	 */
	public void updateCLOB(int columnIndex, CLOB x) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	             ((OracleResultSet)orclrs).updateCLOB(columnIndex,x);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * By-label variant of updateCLOB.
	 */
	public void updateCLOB(String columnName, CLOB x) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	             ((OracleResultSet)orclrs).updateCLOB(columnName,x);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * The custom object is handed over as is, and turning it into column data is up to the driver.
	 */
	public void updateCustomDatum(int columnIndex, CustomDatum x) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	             ((OracleResultSet)orclrs).updateCustomDatum(columnIndex,x);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * By-label variant of updateCustomDatum.
	 */
	public void updateCustomDatum(String columnName, CustomDatum x) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	             ((OracleResultSet)orclrs).updateCustomDatum(columnName,x);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * ORAData counterpart of updateCustomDatum, forwarded unchanged.
	 */
	public void updateORAData(int columnIndex, ORAData x) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	             ((OracleResultSet)orclrs).updateORAData(columnIndex,x);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * By-label variant of updateORAData.
	 */
	public void updateORAData(String columnName, ORAData x) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	             ((OracleResultSet)orclrs).updateORAData(columnName,x);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * Stores a DATE datum in the current row via the driver.
	 */
	public void updateDATE(int columnIndex, DATE x) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	             ((OracleResultSet)orclrs).updateDATE(columnIndex,x);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * By-label variant of updateDATE.
	 */
	public void updateDATE(String columnName, DATE x) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	             ((OracleResultSet)orclrs).updateDATE(columnName,x);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * Stores a NUMBER datum in the current row via the driver.
	 */
	public void updateNUMBER(int columnIndex, NUMBER x) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	             ((OracleResultSet)orclrs).updateNUMBER(columnIndex,x);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * By-label variant of updateNUMBER.
	 */
	public void updateNUMBER(String columnName, NUMBER x) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	             ((OracleResultSet)orclrs).updateNUMBER(columnName,x);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * Accepts any Datum. Whether it fits the column type is checked by the driver, which raises
	 * the SQLException passed on below.
	 */
	public void updateOracleObject(int columnIndex, Datum x) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	             ((OracleResultSet)orclrs).updateOracleObject(columnIndex,x);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * By-label variant of updateOracleObject.
	 */
	public void updateOracleObject(String columnName, Datum x) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	             ((OracleResultSet)orclrs).updateOracleObject(columnName,x);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * Stores a RAW datum in the current row via the driver.
	 */
	public void updateRAW(int columnIndex, RAW x) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	             ((OracleResultSet)orclrs).updateRAW(columnIndex,x);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * By-label variant of updateRAW.
	 */
	public void updateRAW(String columnName, RAW x) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	             ((OracleResultSet)orclrs).updateRAW(columnName,x);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * Stores an object reference in the current row via the driver.
	 */
	public void updateREF(int columnIndex, REF x) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	             ((OracleResultSet)orclrs).updateREF(columnIndex,x);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * By-label variant of updateREF.
	 */
	public void updateREF(String columnName, REF x) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	             ((OracleResultSet)orclrs).updateREF(columnName,x);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * Stores a ROWID datum in the current row via the driver.
	 */
	public void updateROWID(int columnIndex, ROWID x) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	             ((OracleResultSet)orclrs).updateROWID(columnIndex,x);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * By-label variant of updateROWID.
	 */
	public void updateROWID(String columnName, ROWID x) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	             ((OracleResultSet)orclrs).updateROWID(columnName,x);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * Stores an object-typed value in the current row via the driver.
	 */
	public void updateSTRUCT(int columnIndex, STRUCT x) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	             ((OracleResultSet)orclrs).updateSTRUCT(columnIndex,x);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	/**
	 * By-label variant of updateSTRUCT.
	 */
	public void updateSTRUCT(String columnName, STRUCT x) throws SQLException {
		 try {
	            ResultSet orclrs = super.getPhysicalResultSet();
	             ((OracleResultSet)orclrs).updateSTRUCT(columnName,x);
	        } catch (SQLException e) {
	            throw e;
	        } catch (ClassCastException e) {
	            throw new SQLException("Not an OracleConnection");
	        }
	 }
	  /**
	   * Reads a year-month interval column by index. It uses the same fetch-cast-forward pattern
	   * as the methods above, with only the local variable named differently.
	   */
	  public INTERVALYM getINTERVALYM(int columnIndex) throws SQLException {
		    try {
		      ResultSet physicalResultSet = super.getPhysicalResultSet();
		      // The cast is repeated on every call, so a delegate that changes type between calls
		      // is caught here each time.
		      return ((OracleResultSet)physicalResultSet).getINTERVALYM(columnIndex);
		    } catch (SQLException e) {
		      throw e;
		    } catch (ClassCastException e) {
		      // Same message as the other accessors, so callers cannot tell from the text which
		      // method hit a delegate of the wrong kind.
		      throw new SQLException("Not an OracleConnection");
		    }
		  }

		  /**
		   * By-label variant of getINTERVALYM.
		   */
		  public INTERVALYM getINTERVALYM(String columnName) throws SQLException {
		    try {
		      ResultSet physicalResultSet = super.getPhysicalResultSet();
		      return ((OracleResultSet)physicalResultSet).getINTERVALYM(columnName);
		    } catch (SQLException e) {
		      throw e;
		    } catch (ClassCastException e) {
		      throw new SQLException("Not an OracleConnection");
		    }
		  }

	 public void updateArray(int columnIndex, Array arr){
		 
	 }
	 public void updateArray(String columnName, Array arr){
		 
	 }
	 public void updateBlob(int columnIndex, Blob blob){
		 
	 }
	 public void updateBlob(String columnName, Blob blob){
		 
	 }
	 public void updateClob(int columnIndex, Clob clob){
		 
	 }
	 public void updateClob(String columnName, Clob clob){
		 
	 }
	 public void updateRef(int columnIndex, Ref ref){
		 
	 }
	 public void updateRef(String columnName, Ref ref){
		 
	 }
}
