/*
 * Stand-in for the TopLink object-relational library (oracle.toplink), written from the calls in
 * this program: its two users need table creation and a small object session (read by one
 * attribute, insert/update/delete through units of work). It works over plain JDBC connections
 * from a JNDI data source; the class-to-table mapping is read by XMLProjectReader.
 */
package oracle.toplink.sessions;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import oracle.toplink.descriptors.ClassDescriptor;
import oracle.toplink.exceptions.DatabaseException;
import oracle.toplink.exceptions.TopLinkException;
import oracle.toplink.platform.database.DatabasePlatform;
import oracle.toplink.queryframework.ReadObjectQuery;

/**
 * A set of changes written in one transaction by commit(). Registering an object gives a working
 * copy; at commit every working copy is written (updated, or inserted when its row does not exist)
 * and every deleted object's row is deleted. The unit of work is empty again after commit.
 */
public class UnitOfWork extends Session
{
	private final Session parent;
	private final boolean manualTransactions;
	private final List registered = new ArrayList();
	private final List deleted = new ArrayList();

	public UnitOfWork(Session parent, boolean manualTransactions)
	{
		this.parent = parent;
		this.manualTransactions = manualTransactions;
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

	/** The registered working copy of the object with o's class and primary key, or null. */
	private synchronized Object find(Object o)
	{
		ClassDescriptor d = getDescriptor(o.getClass());
		List key = d.getPrimaryKey(o);
		for (Iterator i = registered.iterator(); i.hasNext();)
		{
			Object c = i.next();
			if (c == o || (c.getClass() == o.getClass() && d.getPrimaryKey(c).equals(key)))
				return c;
		}
		return null;
	}

	private synchronized Object register(Object o)
	{
		Object c = find(o);
		if (c != null)
			return c;
		ClassDescriptor d = getDescriptor(o.getClass());
		c = d.newInstance();
		d.copy(o, c);
		registered.add(c);
		return c;
	}

	/** The working copy of the object; changes to it are written at commit. */
	public Object registerObject(Object object)
	{
		return register(object);
	}

	public Collection registerAllObjects(Collection objects)
	{
		List result = new ArrayList();
		for (Iterator i = objects.iterator(); i.hasNext();)
			result.add(register(i.next()));
		return result;
	}

	/** A new object of the class, registered; it is inserted at commit. */
	public synchronized Object newInstance(Class c)
	{
		Object o = getDescriptor(c).newInstance();
		registered.add(o);
		return o;
	}

	/** Copies the object's state into its working copy (registering one if needed) and returns that copy. */
	public synchronized Object mergeClone(Object object)
	{
		Object c = find(object);
		if (c == null)
			return register(object);
		if (c != object)
			getDescriptor(object.getClass()).copy(object, c);
		return c;
	}

	/** As mergeClone; mapped objects have no relationships to merge further. */
	public Object deepMergeClone(Object object)
	{
		return mergeClone(object);
	}

	/** Reads the object's row into its working copy and returns the copy. */
	public Object refreshObject(Object object)
	{
		Object c = register(object);
		Connection con = null;
		try
		{
			con = acquireConnection();
			getDescriptor(c.getClass()).refresh(this, con, c);
			return c;
		}
		catch (SQLException e)
		{
			throw new DatabaseException("Refreshing " + object.getClass().getName() + " failed", e);
		}
		finally
		{
			releaseConnection(con);
		}
	}

	public synchronized void deleteObject(Object object)
	{
		Object c = find(object);
		if (c != null)
			registered.remove(c);
		deleted.add(object);
	}

	public void deleteAllObjects(Collection objects)
	{
		for (Iterator i = objects.iterator(); i.hasNext();)
			deleteObject(i.next());
	}

	/** The working copy of the selected object: a registered one when the query may use it, else the one read. */
	public Object executeQuery(ReadObjectQuery query)
	{
		if (query.getSelectionCriteria() == null)
			throw new TopLinkException("Query on " + query.getReferenceClass().getName() + " has no selection criteria");
		ClassDescriptor d = getDescriptor(query.getReferenceClass());
		if (query.shouldCheckCache())
		{
			synchronized (this)
			{
				for (Iterator i = registered.iterator(); i.hasNext();)
				{
					Object c = i.next();
					if (c.getClass() == query.getReferenceClass() && matches(d, c, query))
						return c;
				}
			}
		}
		Connection con = null;
		try
		{
			con = acquireConnection();
			Object o = d.read(this, con, query.getSelectionCriteria().getAttributeName(), query.getSelectionCriteria().getValue());
			return o == null ? null : register(o);
		}
		catch (SQLException e)
		{
			throw new DatabaseException("Reading " + query.getReferenceClass().getName() + " failed", e);
		}
		finally
		{
			releaseConnection(con);
		}
	}

	private static boolean matches(ClassDescriptor d, Object o, ReadObjectQuery q)
	{
		try
		{
			java.lang.reflect.Field f = findField(o.getClass(), q.getSelectionCriteria().getAttributeName());
			if (f == null)
				return false;
			f.setAccessible(true);
			Object v = f.get(o);
			Object w = q.getSelectionCriteria().getValue();
			if (v instanceof Number && w instanceof Number)
				return ((Number) v).longValue() == ((Number) w).longValue();
			return v == null ? w == null : v.equals(w);
		}
		catch (IllegalAccessException e)
		{
			return false;
		}
	}

	private static java.lang.reflect.Field findField(Class c, String name)
	{
		for (Class k = c; k != null; k = k.getSuperclass())
		{
			try
			{
				return k.getDeclaredField(name);
			}
			catch (NoSuchFieldException e)
			{
			}
		}
		return null;
	}

	/** Writes the deletions and the working copies in one transaction, then empties the unit of work. */
	public synchronized void commit()
	{
		Connection c = null;
		boolean autoCommit = true;
		try
		{
			c = acquireConnection();
			autoCommit = c.getAutoCommit();
			if (manualTransactions)
			{
				c.setAutoCommit(true);
				execute(c, "BEGIN TRANSACTION");
			}
			else
				c.setAutoCommit(false);
			for (Iterator i = deleted.iterator(); i.hasNext();)
			{
				Object o = i.next();
				getDescriptor(o.getClass()).delete(this, c, o);
			}
			for (Iterator i = registered.iterator(); i.hasNext();)
			{
				Object o = i.next();
				getDescriptor(o.getClass()).write(this, c, o);
			}
			if (manualTransactions)
				execute(c, "COMMIT TRANSACTION");
			else
				c.commit();
			deleted.clear();
			registered.clear();
		}
		catch (SQLException e)
		{
			rollback(c);
			throw new DatabaseException("Commit of session " + getName() + " failed", e);
		}
		catch (RuntimeException e)
		{
			rollback(c);
			throw e;
		}
		finally
		{
			if (c != null)
			{
				try
				{
					c.setAutoCommit(autoCommit);
				}
				catch (SQLException e)
				{
				}
			}
			releaseConnection(c);
		}
	}

	private void rollback(Connection c)
	{
		if (c == null)
			return;
		try
		{
			if (manualTransactions)
				execute(c, "ROLLBACK TRANSACTION");
			else
				c.rollback();
		}
		catch (SQLException e)
		{
		}
	}

	private void execute(Connection c, String sql) throws SQLException
	{
		logSQL(sql);
		Statement s = c.createStatement();
		try
		{
			s.execute(sql);
		}
		finally
		{
			s.close();
		}
	}
}
