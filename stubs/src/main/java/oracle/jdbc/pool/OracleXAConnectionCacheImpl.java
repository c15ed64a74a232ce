/*
 * Stand-in for the Oracle JDBC driver's API (oracle.jdbc), written from the calls in this program.
 * Declarations only: no Oracle driver is present here, so these types are only met when a real
 * Oracle driver is on the class path; the program checks for them (instanceof / ClassCastException).
 */
package oracle.jdbc.pool;

import java.sql.SQLException;

import javax.sql.XADataSource;

/** The driver's cache of XA connections, whose limits and timers the program sets. */
public abstract class OracleXAConnectionCacheImpl implements XADataSource
{
	protected OracleXAConnectionCacheImpl()
	{
	}

	public abstract void setThreadWakeUpInterval(long interval) throws SQLException;

	public abstract void setCacheInactivityTimeout(long timeout) throws SQLException;

	public abstract void setMaxLimit(int limit) throws SQLException;

	public abstract void setMinLimit(int limit) throws SQLException;

	public abstract String getURL() throws SQLException;
}
