/*
 * Stand-in for the Oracle JDBC driver's API (oracle.jdbc), written from the calls in this program.
 * Declarations only: no Oracle driver is present here, so these types are only met when a real
 * Oracle driver is on the class path; the program checks for them (instanceof / ClassCastException).
 */
package oracle.jdbc.internal;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;

import oracle.sql.BfileDBAccess;
import oracle.sql.BlobDBAccess;
import oracle.sql.ClobDBAccess;

import oracle.jdbc.OracleOCIFailover;

/** The driver-internal connection API that a connection wrapper implements. */
public interface OracleConnection extends oracle.jdbc.OracleConnection
{
	void archive(int arcscope, int numofarcfiletodisk, String ar) throws SQLException;

	void assertComplete() throws SQLException;

	void cancel() throws SQLException;

	BfileDBAccess createBfileDBAccess() throws SQLException;

	BlobDBAccess createBlobDBAccess() throws SQLException;

	ClobDBAccess createClobDBAccess() throws SQLException;

	Statement createStatementWithKey(String key) throws SQLException;

	boolean getAutoClose() throws SQLException;

	boolean getCreateStatementAsRefCursor();

	Properties getDBAccessProperties() throws SQLException;

	String getDatabaseProductVersion() throws SQLException;

	int getDefaultExecuteBatch();

	boolean getDefaultFixedString();

	int getDefaultRowPrefetch();

	Object getDescriptor(String nullTerminatedSqlName);

	boolean getIncludeSynonyms();

	Object getJavaObject(String nullTerminatedSqlName) throws SQLException;

	java.util.Map getJavaObjectTypeMap();

	String getProtocolType() throws SQLException;

	boolean getRemarksReporting();

	boolean getRestrictGetTables();

	String getSQLType(Object pyClass) throws SQLException;

	String getSessionTimeZone();

	int getStmtCacheSize();

	short getStructAttrCsId() throws SQLException;

	boolean getSynchronousMode();

	String getURL() throws SQLException;

	boolean getUsingXAFlag();

	short getVersionNumber() throws SQLException;

	boolean getXAErrorFlag();

	boolean isLogicalConnection();

	Object openJoltConnection(String url, short major, short minor);

	/**
	 * In the driver's API, the result is compared with status constants such as DATABASE_OK, which
	 * are declared on oracle.jdbc.OracleConnection. The stub of that interface declares none of
	 * them, so code that names them does not compile here.
	 */
	int pingDatabase(int timeOutSeconds) throws SQLException;

	CallableStatement prepareCallWithKey(String key) throws SQLException;

	PreparedStatement prepareStatementWithKey(String key) throws SQLException;

	void putDescriptor(String sqlName, Object pyClass) throws SQLException;

	void registerApiDescription(String apiName, short major, short minor, String apiClassName);

	void registerSQLType(String sqlName, Class pyClass) throws SQLException;

	void registerSQLType(String sqlName, String pyClass) throws SQLException;

	void registerTAFCallback(OracleOCIFailover cbk, Object cbkArg) throws SQLException;

	void setAutoClose(boolean onOrOff) throws SQLException;

	void setCreateStatementAsRefCursor(boolean value);

	void setDataSizeUnits(String sizeUnits) throws SQLException;

	void setDefaultExecuteBatch(int batch) throws SQLException;

	void setDefaultFixedString(boolean clientFixedString);

	void setDefaultRowPrefetch(int prefetch) throws SQLException;

	void setIncludeSynonyms(boolean includeSynonyms);

	void setJavaObjectTypeMap(java.util.Map bindings);

	void setRemarksReporting(boolean reportRemarks);

	void setRestrictGetTables(boolean restrict_gettables);

	void setSessionTimeZone(String regionName) throws SQLException;

	void setStmtCacheSize(int cacheSize, boolean clearMetaData) throws SQLException;

	void setSynchronousMode(boolean flag);

	void setUsingXAFlag(boolean flag);

	void setXAErrorFlag(boolean flag);

	void shutdown(int mode) throws SQLException;

	void startup(String startup_str, int mode) throws SQLException;

	String toString();

	void trace(String clientID);
}
