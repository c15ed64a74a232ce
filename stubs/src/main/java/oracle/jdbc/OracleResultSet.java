/*
 * Stand-in for the Oracle JDBC driver's API (oracle.jdbc), written from the calls in this program.
 * Declarations only: no Oracle driver is present here, so these types are only met when a real
 * Oracle driver is on the class path; the program checks for them (instanceof / ClassCastException).
 */
package oracle.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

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

/** Vendor extensions of a result set: getters and updaters of oracle.sql values. */
public interface OracleResultSet extends ResultSet
{
	ARRAY getARRAY(String columnName) throws SQLException;

	ARRAY getARRAY(int columnIndex) throws SQLException;

	BFILE getBFILE(String columnName) throws SQLException;

	BFILE getBFILE(int columnIndex) throws SQLException;

	BLOB getBLOB(String columnName) throws SQLException;

	BLOB getBLOB(int columnIndex) throws SQLException;

	BFILE getBfile(String columnName) throws SQLException;

	BFILE getBfile(int columnIndex) throws SQLException;

	CHAR getCHAR(String columnName) throws SQLException;

	CHAR getCHAR(int columnIndex) throws SQLException;

	CLOB getCLOB(String columnName) throws SQLException;

	CLOB getCLOB(int columnIndex) throws SQLException;

	ResultSet getCursor(String columnName) throws SQLException;

	ResultSet getCursor(int columnIndex) throws SQLException;

	CustomDatum getCustomDatum(String columnName, CustomDatumFactory factory) throws SQLException;

	CustomDatum getCustomDatum(int columnIndex, CustomDatumFactory factory) throws SQLException;

	DATE getDATE(String columnName) throws SQLException;

	DATE getDATE(int columnIndex) throws SQLException;

	INTERVALYM getINTERVALYM(String columnName) throws SQLException;

	INTERVALYM getINTERVALYM(int columnIndex) throws SQLException;

	NUMBER getNUMBER(String columnName) throws SQLException;

	NUMBER getNUMBER(int columnIndex) throws SQLException;

	OPAQUE getOPAQUE(String columnName) throws SQLException;

	OPAQUE getOPAQUE(int columnIndex) throws SQLException;

	ORAData getORAData(String columnName, ORADataFactory factory) throws SQLException;

	ORAData getORAData(int columnIndex, ORADataFactory factory) throws SQLException;

	Datum getOracleObject(String columnName) throws SQLException;

	Datum getOracleObject(int columnIndex) throws SQLException;

	RAW getRAW(String columnName) throws SQLException;

	RAW getRAW(int columnIndex) throws SQLException;

	REF getREF(String columnName) throws SQLException;

	REF getREF(int columnIndex) throws SQLException;

	ROWID getROWID(String columnName) throws SQLException;

	ROWID getROWID(int columnIndex) throws SQLException;

	STRUCT getSTRUCT(String columnName) throws SQLException;

	STRUCT getSTRUCT(int columnIndex) throws SQLException;

	TIMESTAMP getTIMESTAMP(String columnName) throws SQLException;

	TIMESTAMP getTIMESTAMP(int columnIndex) throws SQLException;

	TIMESTAMPLTZ getTIMESTAMPLTZ(String columnName) throws SQLException;

	TIMESTAMPLTZ getTIMESTAMPLTZ(int columnIndex) throws SQLException;

	TIMESTAMPTZ getTIMESTAMPTZ(String columnName) throws SQLException;

	TIMESTAMPTZ getTIMESTAMPTZ(int columnIndex) throws SQLException;

	/**
	 * The getters above cover INTERVALYM, TIMESTAMP, TIMESTAMPLTZ and TIMESTAMPTZ values, but no
	 * updaters for those types are declared. The driver's own interface does declare updaters for
	 * them, so a call to one compiles against a real driver but not against this stub.
	 */
	void updateARRAY(String columnName, ARRAY x) throws SQLException;

	void updateARRAY(int columnIndex, ARRAY x) throws SQLException;

	void updateBFILE(String columnName, BFILE x) throws SQLException;

	void updateBFILE(int columnIndex, BFILE x) throws SQLException;

	void updateBLOB(String columnName, BLOB x) throws SQLException;

	void updateBLOB(int columnIndex, BLOB x) throws SQLException;

	void updateBfile(String columnName, BFILE x) throws SQLException;

	void updateBfile(int columnIndex, BFILE x) throws SQLException;

	void updateCHAR(String columnName, CHAR x) throws SQLException;

	void updateCHAR(int columnIndex, CHAR x) throws SQLException;

	void updateCLOB(String columnName, CLOB x) throws SQLException;

	void updateCLOB(int columnIndex, CLOB x) throws SQLException;

	void updateCustomDatum(String columnName, CustomDatum x) throws SQLException;

	void updateCustomDatum(int columnIndex, CustomDatum x) throws SQLException;

	void updateDATE(String columnName, DATE x) throws SQLException;

	void updateDATE(int columnIndex, DATE x) throws SQLException;

	void updateNUMBER(String columnName, NUMBER x) throws SQLException;

	void updateNUMBER(int columnIndex, NUMBER x) throws SQLException;

	void updateORAData(String columnName, ORAData x) throws SQLException;

	void updateORAData(int columnIndex, ORAData x) throws SQLException;

	void updateOracleObject(String columnName, Datum x) throws SQLException;

	void updateOracleObject(int columnIndex, Datum x) throws SQLException;

	void updateRAW(String columnName, RAW x) throws SQLException;

	void updateRAW(int columnIndex, RAW x) throws SQLException;

	void updateREF(String columnName, REF x) throws SQLException;

	void updateREF(int columnIndex, REF x) throws SQLException;

	void updateROWID(String columnName, ROWID x) throws SQLException;

	void updateROWID(int columnIndex, ROWID x) throws SQLException;

	void updateSTRUCT(String columnName, STRUCT x) throws SQLException;

	void updateSTRUCT(int columnIndex, STRUCT x) throws SQLException;
}
