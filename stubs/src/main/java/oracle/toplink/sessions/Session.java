/*
 * Stand-in for the TopLink object-relational library (oracle.toplink), written from the calls in
 * this program: its two users need table creation and a small object session (read by one
 * attribute, insert/update/delete through units of work). It works over plain JDBC connections
 * from a JNDI data source; the class-to-table mapping is read by XMLProjectReader.
 */
package oracle.toplink.sessions;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.toplink.descriptors.ClassDescriptor;
import oracle.toplink.platform.database.DatabasePlatform;

/** What the operations of the library need from a session: connections, mappings, SQL logging. */
public abstract class Session
{
	public abstract String getName();

	public abstract DatabasePlatform getPlatform();

	/** The mapping of an object's class; a TopLinkException when the class is not mapped. */
	public abstract ClassDescriptor getDescriptor(Class c);

	public abstract Connection acquireConnection() throws SQLException;

	/** Closes a connection from acquireConnection; null is ignored. */
	public void releaseConnection(Connection c)
	{
		if (c == null)
			return;
		try
		{
			c.close();
		}
		catch (SQLException e)
		{
		}
	}

	public abstract void logSQL(String sql);
}
