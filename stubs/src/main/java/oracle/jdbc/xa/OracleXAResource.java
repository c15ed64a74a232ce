/*
 * Stand-in for the Oracle JDBC driver's API (oracle.jdbc), written from the calls in this program.
 * Declarations only: no Oracle driver is present here, so these types are only met when a real
 * Oracle driver is on the class path; the program checks for them (instanceof / ClassCastException).
 */
package oracle.jdbc.xa;

import java.sql.Connection;
import java.sql.SQLException;

import javax.transaction.xa.XAResource;

/**
 * The driver's XA resource. The database link names the database that an in-database commit
 * coordinator reaches this branch through.
 */
public abstract class OracleXAResource implements XAResource
{
	private volatile String dblink;

	protected OracleXAResource()
	{
	}

	public void setDBLink(String dblink)
	{
		this.dblink = dblink;
	}

	public String getDBLink()
	{
		return dblink;
	}

	/** The physical connection of this branch. */
	public abstract Connection getConnection() throws SQLException;
}
