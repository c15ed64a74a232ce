/*
 * Stand-in for the Oracle JDBC driver's API (oracle.jdbc), written from the calls in this program.
 * Declarations only: no Oracle driver is present here, so these types are only met when a real
 * Oracle driver is on the class path; the program checks for them (instanceof / ClassCastException).
 */
package oracle.jdbc;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sql.ARRAY;
import oracle.sql.BFILE;
import oracle.sql.BLOB;
import oracle.sql.CHAR;
import oracle.sql.CLOB;
import oracle.sql.CustomDatum;
import oracle.sql.DATE;
import oracle.sql.Datum;
import oracle.sql.INTERVALYM;
import oracle.sql.NUMBER;
import oracle.sql.OPAQUE;
import oracle.sql.ORAData;
import oracle.sql.RAW;
import oracle.sql.REF;
import oracle.sql.ROWID;
import oracle.sql.STRUCT;
import oracle.sql.StructDescriptor;
import oracle.sql.TIMESTAMP;
import oracle.sql.TIMESTAMPLTZ;
import oracle.sql.TIMESTAMPTZ;

/** Vendor extensions of a prepared statement: typed binds of oracle.sql values, batching. */
public interface OraclePreparedStatement extends java.sql.PreparedStatement, OracleStatement
{
	void defineParameterType(int param_index,int type,int max_size) throws SQLException;

	void defineParameterTypeBytes(int param_index, int type, int max_size) throws SQLException;

	void defineParameterTypeChars(int param_index, int type, int max_size) throws SQLException;

	int getExecuteBatch();

	int sendBatch() throws SQLException;

	void setARRAY(int paramIndex,oracle.sql.ARRAY arr) throws SQLException;

	void setBFILE(int paramIndex,oracle.sql.BFILE file) throws SQLException;

	void setBLOB(int paramIndex,oracle.sql.BLOB lob) throws SQLException;

	void setBfile(int paramIndex,oracle.sql.BFILE file) throws SQLException;

	void setCHAR(int paramIndex,oracle.sql.CHAR ch) throws SQLException;

	void setCLOB(int paramIndex,oracle.sql.CLOB lob) throws SQLException;

	void setCheckBindTypes(boolean flag);

	void setCursor(int paramIndex,ResultSet rs) throws SQLException;

	void setCustomDatum(int paramIndex,CustomDatum x) throws SQLException;

	void setDATE(int paramIndex,DATE date) throws SQLException;

	void setDisableStmtCaching(boolean cache);

	void setExecuteBatch(int batchValue) throws SQLException;

	void setFixedCHAR(int paramIndex,String x) throws SQLException;

	/**
	 * The driver's own interface also declares the FORM_CHAR and FORM_NCHAR constants that are
	 * passed as formOfUse here. This stub declares no constants, so code that names them does not
	 * compile against it.
	 */
	void setFormOfUse(int paramIndex, short formOfUse);

	void setINTERVALYM(int paramIndex, INTERVALYM x) throws SQLException;

	void setNUMBER(int paramIndex,NUMBER number) throws SQLException;

	void setOPAQUE(int paramIndex,OPAQUE val) throws SQLException;

	void setORAData(int paramIndex,ORAData x) throws SQLException;

	void setOracleObject(int paramIndex,Datum x) throws SQLException;

	void setPlsqlIndexTable(int paramIndex,Object arrayData, int maxLen, int curLen, int elemSqlType, int elemMaxLen) throws SQLException;

	void setRAW(int paramIndex,RAW raw) throws SQLException;

	void setREF(int paramIndex,REF ref) throws SQLException;

	void setROWID(int paramIndex,ROWID rowid) throws SQLException;

	void setRefType(int paramIndex,REF ref) throws SQLException;

	void setSTRUCT(int paramIndex,STRUCT struct) throws SQLException;

	void setStructDescriptor(int paramIndex,StructDescriptor desc) throws SQLException;

	void setTIMESTAMP(int paramIndex, TIMESTAMP x) throws SQLException;

	void setTIMESTAMPLTZ(int paramIndex, TIMESTAMPLTZ x) throws SQLException;

	void setTIMESTAMPTZ(int paramIndex, TIMESTAMPTZ x) throws SQLException;
}
