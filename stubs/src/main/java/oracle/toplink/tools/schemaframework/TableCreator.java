/*
 * Stand-in for the TopLink object-relational library (oracle.toplink), written from the calls in
 * this program: its two users need table creation and a small object session (read by one
 * attribute, insert/update/delete through units of work). It works over plain JDBC connections
 * from a JNDI data source; the class-to-table mapping is read by XMLProjectReader.
 */
package oracle.toplink.tools.schemaframework;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import oracle.toplink.exceptions.DatabaseException;
import oracle.toplink.sessions.Session;

/** A named set of table definitions, created in a session's database. */
public class TableCreator
{
	private String name;
	private final List tables = new ArrayList();

	public TableCreator()
	{
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void addTableDefinition(TableDefinition table)
	{
		tables.add(table);
	}

	/** Creates each table that does not exist yet; existing tables are left as they are. */
	public void createTables(Session session)
	{
		Connection c = null;
		try
		{
			c = session.acquireConnection();
			for (int i = 0; i < tables.size(); i++)
			{
				TableDefinition t = (TableDefinition) tables.get(i);
				if (exists(c, t.getName()))
					continue;
				String sql = t.buildCreationSQL(session.getPlatform(), c);
				session.logSQL(sql);
				Statement s = c.createStatement();
				try
				{
					s.executeUpdate(sql);
				}
				finally
				{
					s.close();
				}
				if (!c.getAutoCommit())
					c.commit();
			}
		}
		catch (SQLException e)
		{
			throw new DatabaseException("Creating the tables of " + name + " failed", e);
		}
		finally
		{
			session.releaseConnection(c);
		}
	}

	private static boolean exists(Connection c, String table) throws SQLException
	{
		DatabaseMetaData md = c.getMetaData();
		String[] names = { table, table.toUpperCase(), table.toLowerCase() };
		for (int i = 0; i < names.length; i++)
		{
			ResultSet rs = md.getTables(null, null, names[i], null);
			try
			{
				if (rs.next())
					return true;
			}
			finally
			{
				rs.close();
			}
		}
		return false;
	}
}
