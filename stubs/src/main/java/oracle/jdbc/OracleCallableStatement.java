/*
 * Stand-in for the Oracle JDBC driver's API (oracle.jdbc), written from the calls in this program.
 * Declarations only: no Oracle driver is present here, so these types are only met when a real
 * Oracle driver is on the class path; the program checks for them (instanceof / ClassCastException).
 */
package oracle.jdbc;

import java.io.InputStream;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sql.ARRAY;
import oracle.sql.BFILE;
import oracle.sql.BLOB;
import oracle.sql.CHAR;
import oracle.sql.CLOB;
import oracle.sql.CustomDatumFactory;
import oracle.sql.DATE;
import oracle.sql.Datum;
import oracle.sql.INTERVALYM;
import oracle.sql.NUMBER;
import oracle.sql.OPAQUE;
import oracle.sql.ORADataFactory;
import oracle.sql.RAW;
import oracle.sql.REF;
import oracle.sql.ROWID;
import oracle.sql.STRUCT;
import oracle.sql.TIMESTAMP;
import oracle.sql.TIMESTAMPLTZ;
import oracle.sql.TIMESTAMPTZ;

/** Vendor extensions of a callable statement: typed out parameters of oracle.sql values. */
public interface OracleCallableStatement extends java.sql.CallableStatement, OraclePreparedStatement
{
	ARRAY getARRAY(int pIndex) throws SQLException;

	InputStream getAsciiStream(int pIndex) throws SQLException;

	BFILE getBFILE(int pIndex) throws SQLException;

	BLOB getBLOB(int pIndex) throws SQLException;

	InputStream getBinaryStream(int pIndex) throws SQLException;

	CHAR getCHAR(int pIndex) throws SQLException;

	CLOB getCLOB(int pIndex) throws SQLException;

	ResultSet getCursor(int pIndex) throws SQLException;

	Object getCustomDatum(int pIndex, CustomDatumFactory pFactory) throws SQLException;

	DATE getDATE(int pIndex) throws SQLException;

	INTERVALYM getINTERVALYM(int pIndex) throws SQLException;

	NUMBER getNUMBER(int pIndex) throws SQLException;

	OPAQUE getOPAQUE(int pIndex) throws SQLException;

	Object getORAData(int pIndex, ORADataFactory pFactory) throws SQLException;

	Datum getOracleObject(int pIndex) throws SQLException;

	Datum[] getOraclePlsqlIndexTable(int pIndex) throws SQLException;

	Object getPlsqlIndexTable(int pIndex) throws SQLException;

	Object getPlsqlIndexTable(int pIndex, Class pInterface) throws SQLException;

	RAW getRAW(int pIndex) throws SQLException;

	REF getREF(int pIndex) throws SQLException;

	ROWID getROWID(int pIndex) throws SQLException;

	STRUCT getSTRUCT(int pIndex) throws SQLException;

	TIMESTAMP getTIMESTAMP(int pIndex) throws SQLException;

	TIMESTAMPLTZ getTIMESTAMPLTZ(int pIndex) throws SQLException;

	TIMESTAMPTZ getTIMESTAMPTZ(int pIndex) throws SQLException;

	InputStream getUnicodeStream(int pIndex) throws SQLException;

	void registerIndexTableOutParameter(int pIndex, int pParam2, int pParam3, int pParam4) throws SQLException;

	void registerOutParameter(int pIndex, int pParam2, int pParam3, int pParam4) throws SQLException;

	void registerOutParameterBytes(int pParam1, int pParam2, int pParam3, int pParam4) throws SQLException;

	void registerOutParameterChars(int pParam1, int pParam2, int pParam3, int pParam4) throws SQLException;
}
