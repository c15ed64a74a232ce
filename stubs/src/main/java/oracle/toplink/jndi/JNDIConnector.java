/*
 * Stand-in for the TopLink object-relational library (oracle.toplink), written from the calls in
 * this program: its two users need table creation and a small object session (read by one
 * attribute, insert/update/delete through units of work). It works over plain JDBC connections
 * from a JNDI data source; the class-to-table mapping is read by XMLProjectReader.
 */
package oracle.toplink.jndi;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.sql.DataSource;

import oracle.toplink.sessions.Connector;

/** Connections from a data source looked up by name in a JNDI context (looked up on each connect). */
public class JNDIConnector implements Connector
{
	private final Context context;
	private final String name;

	public JNDIConnector(Context context, String name)
	{
		this.context = context;
		this.name = name;
	}

	public Connection connect() throws SQLException
	{
		Object ds;
		try
		{
			ds = context.lookup(name);
		}
		catch (NamingException e)
		{
			SQLException s = new SQLException("Cannot look up data source " + name + ": " + e.getMessage());
			s.initCause(e);
			throw s;
		}
		if (!(ds instanceof DataSource))
			throw new SQLException(name + " is not a DataSource: " + ds);
		return ((DataSource) ds).getConnection();
	}
}
