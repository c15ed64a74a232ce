/*
 * Stand-in for the Oracle JDBC driver's API (oracle.jdbc), written from the calls in this program.
 * Declarations only: no Oracle driver is present here, so these types are only met when a real
 * Oracle driver is on the class path; the program checks for them (instanceof / ClassCastException).
 */
package oracle.jdbc;

import java.sql.Statement;
import java.sql.SQLException;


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
