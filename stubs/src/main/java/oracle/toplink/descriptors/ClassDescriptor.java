/*
 * Stand-in for the TopLink object-relational library (oracle.toplink), written from the calls in
 * this program: its two users need table creation and a small object session (read by one
 * attribute, insert/update/delete through units of work). It works over plain JDBC connections
 * from a JNDI data source; the class-to-table mapping is read by XMLProjectReader.
 */
package oracle.toplink.descriptors;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.toplink.exceptions.TopLinkException;
import oracle.toplink.internal.helper.ConversionManager;
import oracle.toplink.sessions.Session;

/**
 * The mapping of one class to one table: each mapped attribute (a field of the class or of a
 * superclass) to a column, and which of them make the primary key. Rows are read, inserted,
 * updated and deleted with parameterised SQL.
 */
public class ClassDescriptor
{
	private final String className;
	private final String tableName;
	private final List attributes = new ArrayList();
	private final List columns = new ArrayList();
	private final List primaryKey = new ArrayList();
	private Class javaClass;
	private Field[] fields;

	public ClassDescriptor(String className, String tableName)
	{
		this.className = className;
		this.tableName = tableName;
	}

	public String getClassName()
	{
		return className;
	}

	public String getTableName()
	{
		return tableName;
	}

	public void addMapping(String attribute, String column, boolean isPrimaryKey)
	{
		attributes.add(attribute);
		columns.add(column);
		if (isPrimaryKey)
			primaryKey.add(Integer.valueOf(attributes.size() - 1));
	}

	/** Resolves the class and its fields; done once, with the class of the first object met. */
	public synchronized void initialize(Class c)
	{
		if (javaClass != null)
			return;
		if (primaryKey.isEmpty())
			throw new TopLinkException("Descriptor of " + className + " has no primary key");
		Field[] f = new Field[attributes.size()];
		for (int i = 0; i < f.length; i++)
		{
			f[i] = findField(c, (String) attributes.get(i));
			if (f[i] == null)
				throw new TopLinkException("Class " + c.getName() + " has no attribute " + attributes.get(i));
			f[i].setAccessible(true);
		}
		fields = f;
		javaClass = c;
	}

	private static Field findField(Class c, String name)
	{
		for (Class k = c; k != null; k = k.getSuperclass())
		{
			try
			{
				Field f = k.getDeclaredField(name);
				if (!Modifier.isStatic(f.getModifiers()))
					return f;
			}
			catch (NoSuchFieldException e)
			{
			}
		}
		return null;
	}

	public Class getJavaClass()
	{
		return javaClass;
	}

	private int index(String attribute)
	{
		int i = attributes.indexOf(attribute);
		if (i < 0)
			throw new TopLinkException("Attribute " + attribute + " of " + className + " is not mapped");
		return i;
	}

	private Object get(Object o, int i)
	{
		try
		{
			return fields[i].get(o);
		}
		catch (IllegalAccessException e)
		{
			throw new TopLinkException("Cannot read " + attributes.get(i) + " of " + className, e);
		}
	}

	private void set(Object o, int i, Object v)
	{
		try
		{
			if (v == null && fields[i].getType().isPrimitive())
				return;
			fields[i].set(o, v);
		}
		catch (IllegalAccessException e)
		{
			throw new TopLinkException("Cannot set " + attributes.get(i) + " of " + className, e);
		}
	}

	/** The primary key values of an object, as a list (usable as a map key). */
	public List getPrimaryKey(Object o)
	{
		List key = new ArrayList();
		for (int i = 0; i < primaryKey.size(); i++)
			key.add(get(o, ((Integer) primaryKey.get(i)).intValue()));
		return key;
	}

	/** A new object of the class, made with its no-argument constructor. */
	public Object newInstance()
	{
		try
		{
			Constructor k = javaClass.getDeclaredConstructor(new Class[0]);
			k.setAccessible(true);
			return k.newInstance(new Object[0]);
		}
		catch (Exception e)
		{
			throw new TopLinkException("Cannot create an instance of " + className, e);
		}
	}

	/** Copies every mapped attribute from one object to another. */
	public void copy(Object from, Object to)
	{
		for (int i = 0; i < fields.length; i++)
			set(to, i, get(from, i));
	}

	/** The object whose attribute equals value, or null (the first row when several match). */
	public Object read(Session session, Connection c, String attribute, Object value) throws SQLException
	{
		int a = index(attribute);
		StringBuffer sql = new StringBuffer("SELECT ");
		for (int i = 0; i < columns.size(); i++)
			sql.append(i == 0 ? "" : ", ").append(columns.get(i));
		sql.append(" FROM ").append(tableName).append(" WHERE ").append(columns.get(a)).append(" = ?");
		session.logSQL(sql.toString());
		PreparedStatement ps = c.prepareStatement(sql.toString());
		try
		{
			ps.setObject(1, session.getPlatform().getConversionManager().toColumn(value));
			ResultSet rs = ps.executeQuery();
			if (!rs.next())
				return null;
			Object o = newInstance();
			load(session.getPlatform().getConversionManager(), rs, o);
			return o;
		}
		finally
		{
			ps.close();
		}
	}

	private void load(ConversionManager cm, ResultSet rs, Object o) throws SQLException
	{
		for (int i = 0; i < fields.length; i++)
		{
			Class type = fields[i].getType();
			Object v = type == byte[].class ? rs.getBytes(i + 1) : rs.getObject(i + 1);
			set(o, i, cm.convert(v, type));
		}
	}

	/** Reads the object's row again into the object; false when the row is gone. */
	public boolean refresh(Session session, Connection c, Object o) throws SQLException
	{
		Object fresh = read(session, c, (String) attributes.get(((Integer) primaryKey.get(0)).intValue()),
			get(o, ((Integer) primaryKey.get(0)).intValue()));
		if (fresh == null || !getPrimaryKey(fresh).equals(getPrimaryKey(o)))
			return false;
		copy(fresh, o);
		return true;
	}

	private void bind(Session session, PreparedStatement ps, int position, Object value) throws SQLException
	{
		Object v = session.getPlatform().getConversionManager().toColumn(value);
		if (v instanceof byte[])
			ps.setBytes(position, (byte[]) v);
		else
			ps.setObject(position, v);
	}

	private String where()
	{
		StringBuffer sb = new StringBuffer(" WHERE ");
		for (int k = 0; k < primaryKey.size(); k++)
			sb.append(k == 0 ? "" : " AND ").append(columns.get(((Integer) primaryKey.get(k)).intValue())).append(" = ?");
		return sb.toString();
	}

	private int bindKey(Session session, PreparedStatement ps, int position, Object o) throws SQLException
	{
		for (int k = 0; k < primaryKey.size(); k++)
			bind(session, ps, position++, get(o, ((Integer) primaryKey.get(k)).intValue()));
		return position;
	}

	public void insert(Session session, Connection c, Object o) throws SQLException
	{
		StringBuffer sql = new StringBuffer("INSERT INTO ").append(tableName).append(" (");
		StringBuffer marks = new StringBuffer();
		for (int i = 0; i < columns.size(); i++)
		{
			sql.append(i == 0 ? "" : ", ").append(columns.get(i));
			marks.append(i == 0 ? "?" : ", ?");
		}
		sql.append(") VALUES (").append(marks).append(')');
		session.logSQL(sql.toString());
		PreparedStatement ps = c.prepareStatement(sql.toString());
		try
		{
			for (int i = 0; i < fields.length; i++)
				bind(session, ps, i + 1, get(o, i));
			ps.executeUpdate();
		}
		finally
		{
			ps.close();
		}
	}

	/** Updates the object's row; false when there is no such row. */
	public boolean update(Session session, Connection c, Object o) throws SQLException
	{
		StringBuffer sql = new StringBuffer("UPDATE ").append(tableName).append(" SET ");
		for (int i = 0; i < columns.size(); i++)
			sql.append(i == 0 ? "" : ", ").append(columns.get(i)).append(" = ?");
		sql.append(where());
		session.logSQL(sql.toString());
		PreparedStatement ps = c.prepareStatement(sql.toString());
		try
		{
			for (int i = 0; i < fields.length; i++)
				bind(session, ps, i + 1, get(o, i));
			bindKey(session, ps, fields.length + 1, o);
			return ps.executeUpdate() > 0;
		}
		finally
		{
			ps.close();
		}
	}

	/** Inserts the object's row, or updates it when it exists. */
	public void write(Session session, Connection c, Object o) throws SQLException
	{
		if (!update(session, c, o))
			insert(session, c, o);
	}

	public void delete(Session session, Connection c, Object o) throws SQLException
	{
		String sql = "DELETE FROM " + tableName + where();
		session.logSQL(sql);
		PreparedStatement ps = c.prepareStatement(sql);
		try
		{
			bindKey(session, ps, 1, o);
			ps.executeUpdate();
		}
		finally
		{
			ps.close();
		}
	}
}
