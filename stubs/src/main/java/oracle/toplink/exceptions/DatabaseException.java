/*
 * Stand-in for the TopLink object-relational library (oracle.toplink), written from the calls in
 * this program: its two users need table creation and a small object session (read by one
 * attribute, insert/update/delete through units of work). It works over plain JDBC connections
 * from a JNDI data source; the class-to-table mapping is read by XMLProjectReader.
 */
package oracle.toplink.exceptions;

import java.sql.SQLException;

/** A failure reported by the database (its SQLException is the cause). */
public class DatabaseException extends TopLinkException
{
	public DatabaseException(String message, SQLException cause)
	{
		super(message + (cause == null ? "" : ": " + cause.getMessage()), cause);
	}
}
