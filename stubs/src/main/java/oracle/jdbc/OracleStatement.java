/*
 * Stand-in for the Oracle JDBC driver's API (oracle.jdbc), written from the calls in this program.
 * Declarations only: no Oracle driver is present here, so these types are only met when a real
 * Oracle driver is on the class path; the program checks for them (instanceof / ClassCastException).
 */
package oracle.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import oracle.sql.ARRAY;
import oracle.sql.BFILE;
import oracle.sql.BLOB;
import oracle.sql.BfileDBAccess;
import oracle.sql.BlobDBAccess;
import oracle.sql.CHAR;
import oracle.sql.CLOB;
import oracle.sql.ClobDBAccess;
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

/** Vendor extensions of a statement: column defines, row prefetch, keyed caching. */
public interface OracleStatement extends java.sql.Statement
{
	void clearDefines() throws SQLException;

	void closeWithKey(String key) throws SQLException;

	int creationState();

	void defineColumnType(int column_index, int type) throws SQLException;

	void defineColumnType(int column_index, int typeCode, String typeName) throws SQLException;

	void defineColumnType(int column_index, int type, int max_size) throws SQLException;

	void defineColumnTypeBytes(int column_index, int type, int max_size) throws SQLException;

	void defineColumnTypeChars(int column_index, int type, int max_size) throws SQLException;

	int getRowPrefetch();

	void setResultSetCache(OracleResultSetCache cache) throws SQLException;

	void setRowPrefetch(int value) throws SQLException;
}
