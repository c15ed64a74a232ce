/*
 * Stand-in for the TopLink object-relational library (oracle.toplink), written from the calls in
 * this program: its two users need table creation and a small object session (read by one
 * attribute, insert/update/delete through units of work). It works over plain JDBC connections
 * from a JNDI data source; the class-to-table mapping is read by XMLProjectReader.
 */
package oracle.toplink.threetier;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;

import oracle.toplink.descriptors.ClassDescriptor;
import oracle.toplink.exceptions.DatabaseException;
import oracle.toplink.exceptions.TopLinkException;
import oracle.toplink.platform.database.DatabasePlatform;
import oracle.toplink.queryframework.ReadObjectQuery;
import oracle.toplink.sessions.Session;
import oracle.toplink.sessions.UnitOfWork;

/** One client's view of a server session: direct reads and deletes, and units of work for changes. */
public class ClientSession extends Session
{
	private final ServerSession parent;

	ClientSession(ServerSession parent)
	{
		this.parent = parent;
	}

	public String getName()
	{
		return parent.getName();
	}

	public DatabasePlatform getPlatform()
	{
		return parent.getPlatform();
	}

	public ClassDescriptor getDescriptor(Class c)
	{
		return parent.getDescriptor(c);
	}

	public Connection acquireConnection() throws SQLException
	{
		return parent.acquireConnection();
	}

	public void logSQL(String sql)
	{
		parent.logSQL(sql);
	}

	public UnitOfWork acquireUnitOfWork()
	{
		return new UnitOfWork(this, parent.getLogin().shouldHandleTransactionsManually());
	}

	/** Deletes the objects' rows at once, in one transaction. */
	public void deleteAllObjects(Collection objects)
	{
		UnitOfWork uow = acquireUnitOfWork();
		uow.deleteAllObjects(objects);
		uow.commit();
	}

	/** The object that the query selects, read from the database, or null. */
	public Object executeQuery(ReadObjectQuery query)
	{
		if (query.getSelectionCriteria() == null)
			throw new TopLinkException("Query on " + query.getReferenceClass().getName() + " has no selection criteria");
		ClassDescriptor d = getDescriptor(query.getReferenceClass());
		Connection c = null;
		try
		{
			c = acquireConnection();
			return d.read(this, c, query.getSelectionCriteria().getAttributeName(), query.getSelectionCriteria().getValue());
		}
		catch (SQLException e)
		{
			throw new DatabaseException("Reading " + query.getReferenceClass().getName() + " failed", e);
		}
		finally
		{
			releaseConnection(c);
		}
	}

	/** Reads the object's row again into the object and returns it. */
	public Object refreshObject(Object object)
	{
		ClassDescriptor d = getDescriptor(object.getClass());
		Connection c = null;
		try
		{
			c = acquireConnection();
			d.refresh(this, c, object);
			return object;
		}
		catch (SQLException e)
		{
			throw new DatabaseException("Refreshing " + object.getClass().getName() + " failed", e);
		}
		finally
		{
			releaseConnection(c);
		}
	}
}
