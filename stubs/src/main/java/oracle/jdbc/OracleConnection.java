/*
 * Stand-in for the Oracle JDBC driver's API (oracle.jdbc), written from the calls in this program.
 * Declarations only: no Oracle driver is present here, so these types are only met when a real
 * Oracle driver is on the class path; the program checks for them (instanceof / ClassCastException).
 */
package oracle.jdbc;

import java.sql.Connection;
import java.sql.SQLException;


/** Vendor extensions of a connection used through the public driver API. */
public interface OracleConnection extends java.sql.Connection
{
	Connection _getPC();

	String getUserName() throws SQLException;

	void setStmtCacheSize(int cacheSize) throws SQLException;
}
