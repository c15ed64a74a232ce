/*
 * Stand-in for the TopLink object-relational library (oracle.toplink), written from the calls in
 * this program: its two users need table creation and a small object session (read by one
 * attribute, insert/update/delete through units of work). It works over plain JDBC connections
 * from a JNDI data source; the class-to-table mapping is read by XMLProjectReader.
 */
package oracle.toplink.threetier;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.toplink.descriptors.ClassDescriptor;
import oracle.toplink.exceptions.DatabaseException;
import oracle.toplink.exceptions.TopLinkException;
import oracle.toplink.platform.database.DatabasePlatform;
import oracle.toplink.sessions.DatabaseLogin;
import oracle.toplink.sessions.Project;
import oracle.toplink.sessions.Session;

/**
 * The shared session of a project. Work is done through client sessions; each operation takes a
 * connection from the login and closes it afterwards. SQL is logged to the java.util.logging
 * logger "oracle.toplink" when the log level is below 8 (8 = off).
 */
public class ServerSession extends Session
{
	private static final Logger logger = Logger.getLogger("oracle.toplink");

	private final Project project;
	private volatile int logLevel = 8;
	private volatile boolean loggedIn;

	public ServerSession(Project project)
	{
		this.project = project;
	}

	public String getName()
	{
		return project.getName();
	}

	public DatabaseLogin getLogin()
	{
		return project.getLogin();
	}

	public DatabasePlatform getDatasourcePlatform()
	{
		return getLogin().getPlatform();
	}

	public DatabasePlatform getPlatform()
	{
		return getDatasourcePlatform();
	}

	public void setLogLevel(int level)
	{
		this.logLevel = level;
	}

	public void logSQL(String sql)
	{
		if (logLevel < 8)
			logger.log(Level.INFO, "[" + getName() + "] " + sql);
	}

	/** Connects once to check the login. */
	public void login()
	{
		Connection c = null;
		try
		{
			c = getLogin().connect();
		}
		catch (SQLException e)
		{
			throw new DatabaseException("Login of session " + getName() + " failed", e);
		}
		finally
		{
			releaseConnection(c);
		}
		loggedIn = true;
	}

	public void logout()
	{
		loggedIn = false;
	}

	public boolean isConnected()
	{
		return loggedIn;
	}

	public Connection acquireConnection() throws SQLException
	{
		if (!loggedIn)
			throw new SQLException("Session " + getName() + " is not logged in");
		return getLogin().connect();
	}

	public ClassDescriptor getDescriptor(Class c)
	{
		ClassDescriptor d = project.getDescriptor(c.getName());
		if (d == null)
			throw new TopLinkException("Class " + c.getName() + " is not mapped in project " + getName());
		d.initialize(c);
		return d;
	}

	public ClientSession acquireClientSession()
	{
		if (!loggedIn)
			throw new TopLinkException("Session " + getName() + " is not logged in");
		return new ClientSession(this);
	}
}
