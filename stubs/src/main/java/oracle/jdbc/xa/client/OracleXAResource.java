/*
 * Stand-in for the Oracle JDBC driver's API (oracle.jdbc), written from the calls in this program.
 * Declarations only: no Oracle driver is present here, so these types are only met when a real
 * Oracle driver is on the class path; the program checks for them (instanceof / ClassCastException).
 */
package oracle.jdbc.xa.client;

/** The client-side (thin or OCI driver) XA resource. */
public abstract class OracleXAResource extends oracle.jdbc.xa.OracleXAResource
{
	protected OracleXAResource()
	{
	}
}
