/*
 * Stand-in for the Oracle SQL datatypes of the Oracle JDBC driver (oracle.sql), written from the
 * uses in this program, which names these types only in the signatures of its statement, result
 * set and connection wrappers. Values of them come only from a real Oracle driver.
 */
package oracle.sql;

/** Database access for BLOB values of a connection. */
public interface BlobDBAccess
{
}
