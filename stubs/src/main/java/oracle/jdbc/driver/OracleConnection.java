/*
 * Stand-in for the Oracle JDBC driver's API (oracle.jdbc), written from the calls in this program.
 * Declarations only: no Oracle driver is present here, so these types are only met when a real
 * Oracle driver is on the class path; the program checks for them (instanceof / ClassCastException).
 */
package oracle.jdbc.driver;

/** The connection class of the driver, as the program casts physical connections to it. */
public interface OracleConnection extends oracle.jdbc.internal.OracleConnection
{
}
