/*
 * Stand-in for the Oracle SQL datatypes of the Oracle JDBC driver (oracle.sql), written from the
 * uses in this program, which names these types only in the signatures of its statement, result
 * set and connection wrappers. Values of them come only from a real Oracle driver.
 */
package oracle.sql;

/** The database type TIMESTAMP. */
public class TIMESTAMP extends Datum
{
	protected TIMESTAMP()
	{
	}
}
