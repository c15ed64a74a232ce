/*
 * Stand-in for the Oracle JDBC driver's API (oracle.jdbc), written from the calls in this program.
 * Declarations only: no Oracle driver is present here, so these types are only met when a real
 * Oracle driver is on the class path; the program checks for them (instanceof / ClassCastException).
 */
package oracle.jdbc.pool;

import javax.sql.DataSource;

/** The driver's own connection cache, which the program keeps as is instead of pooling it again. */
public abstract class OracleConnectionCacheImpl implements DataSource
{
	protected OracleConnectionCacheImpl()
	{
	}
}
