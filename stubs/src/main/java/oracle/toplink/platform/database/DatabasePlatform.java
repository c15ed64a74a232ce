/*
 * Stand-in for the TopLink object-relational library (oracle.toplink), written from the calls in
 * this program: its two users need table creation and a small object session (read by one
 * attribute, insert/update/delete through units of work). It works over plain JDBC connections
 * from a JNDI data source; the class-to-table mapping is read by XMLProjectReader.
 */
package oracle.toplink.platform.database;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import oracle.toplink.exceptions.DatabaseException;
import oracle.toplink.internal.helper.ConversionManager;
import oracle.toplink.sessions.Session;

/**
 * What differs between databases: the SQL for the current time and the column types of table
 * definitions. The database is recognised from the connection's metadata, so one platform serves
 * Oracle, PostgreSQL and MySQL/MariaDB alike.
 */
public class DatabasePlatform
{
	private final ConversionManager conversionManager = new ConversionManager();

	public DatabasePlatform()
	{
	}

	public ConversionManager getConversionManager()
	{
		return conversionManager;
	}

	private static String product(Connection c) throws SQLException
	{
		DatabaseMetaData md = c.getMetaData();
		String p = md.getDatabaseProductName();
		return p == null ? "" : p.toLowerCase();
	}

	/** The database's current time, read through a connection of the session. */
	public Timestamp getTimestampFromServer(Session session, String sessionName)
	{
		Connection c = null;
		try
		{
			c = session.acquireConnection();
			String sql = product(c).indexOf("oracle") >= 0 ? "SELECT SYSTIMESTAMP FROM DUAL" : "SELECT CURRENT_TIMESTAMP";
			session.logSQL(sql);
			Statement s = c.createStatement();
			try
			{
				ResultSet rs = s.executeQuery(sql);
				rs.next();
				return rs.getTimestamp(1);
			}
			finally
			{
				s.close();
			}
		}
		catch (SQLException e)
		{
			throw new DatabaseException("Cannot read the time of the database of session " + sessionName, e);
		}
		finally
		{
			session.releaseConnection(c);
		}
	}

	/**
	 * The column type for a field definition's type name (Oracle names such as NUMBER, VARCHAR2,
	 * LONG RAW), with its size and sub-size when they apply, in the dialect of the connection's
	 * database.
	 */
	public String getColumnType(Connection c, String typeName, int size, int subSize) throws SQLException
	{
		String p = product(c);
		String t = typeName.toUpperCase();
		boolean oracle = p.indexOf("oracle") >= 0;
		boolean postgres = p.indexOf("postgres") >= 0;
		boolean mysql = p.indexOf("mysql") >= 0 || p.indexOf("mariadb") >= 0;
		if (!oracle)
		{
			if (t.equals("NUMBER"))
				t = mysql ? "DECIMAL" : "NUMERIC";
			else if (t.equals("VARCHAR2"))
				t = "VARCHAR";
			else if (t.equals("LONG RAW") || t.equals("BLOB") || t.equals("RAW"))
				return postgres ? "BYTEA" : mysql ? "LONGBLOB" : "BLOB";
			else if (t.equals("LONG") || t.equals("CLOB"))
				return postgres ? "TEXT" : mysql ? "LONGTEXT" : "CLOB";
		}
		else if (t.equals("LONG RAW") || t.equals("LONG") || t.equals("BLOB") || t.equals("CLOB"))
			return t;
		if (size > 0)
		{
			if (subSize > 0 || (subSize == 0 && (t.equals("NUMBER") || t.equals("NUMERIC") || t.equals("DECIMAL"))))
				return t + "(" + size + "," + subSize + ")";
			return t + "(" + size + ")";
		}
		return t;
	}
}
