/*
 * Stand-in for the Oracle JDBC driver's API (oracle.jdbc), written from the calls in this program.
 * Declarations only: no Oracle driver is present here, so these types are only met when a real
 * Oracle driver is on the class path; the program checks for them (instanceof / ClassCastException).
 */
package oracle.jdbc.xa;

import javax.transaction.xa.XAException;

/**
 * An XA failure reported by the database: the database error number, the SQL error that goes
 * with it (0 when none), and the XA error code (XAER_RMERR for database errors).
 */
public class OracleXAException extends XAException
{
	private final int oracleError;
	private final int oracleSQLError;

	/** A failure that the database reported as error number error. */
	public OracleXAException(int error)
	{
		super(XAException.XAER_RMERR);
		this.oracleError = error;
		this.oracleSQLError = 0;
	}

	public int getOracleError()
	{
		return oracleError;
	}

	public int getOracleSQLError()
	{
		return oracleSQLError;
	}

	public int getXAError()
	{
		return errorCode;
	}

	public String getMessage()
	{
		return "XA error " + errorCode + ", database error " + oracleError;
	}
}
