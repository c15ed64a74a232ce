/*
 * Stand-in for the TopLink object-relational library (oracle.toplink), written from the calls in
 * this program: its two users need table creation and a small object session (read by one
 * attribute, insert/update/delete through units of work). It works over plain JDBC connections
 * from a JNDI data source; the class-to-table mapping is read by XMLProjectReader.
 */
package oracle.toplink.internal.helper;

import java.sql.Blob;
import java.sql.SQLException;

/**
 * Converts column values to attribute types, and loads mapped classes by name (through the loader
 * set with setLoader, else the given default).
 */
public class ConversionManager
{
	private volatile ClassLoader loader;

	public void setLoader(ClassLoader loader)
	{
		this.loader = loader;
	}

	public ClassLoader getLoader()
	{
		return loader;
	}

	public Class loadClass(String name, ClassLoader fallback) throws ClassNotFoundException
	{
		ClassLoader l = loader;
		if (l != null)
		{
			try
			{
				return Class.forName(name, true, l);
			}
			catch (ClassNotFoundException e)
			{
			}
		}
		return Class.forName(name, true, fallback == null ? ConversionManager.class.getClassLoader() : fallback);
	}

	/** The column value as the attribute type (primitives as their wrappers); null stays null. */
	public Object convert(Object value, Class type) throws SQLException
	{
		if (value == null)
			return null;
		if (type.isInstance(value))
			return value;
		if (value instanceof Blob)
			value = ((Blob) value).getBytes(1, (int) ((Blob) value).length());
		if (type == byte[].class && value instanceof byte[])
			return value;
		if (type == String.class)
			return value.toString();
		if (value instanceof Boolean && type != boolean.class && type != Boolean.class)
			value = Integer.valueOf(((Boolean) value).booleanValue() ? 1 : 0);
		if (value instanceof Number)
		{
			Number n = (Number) value;
			if (type == long.class || type == Long.class)
				return Long.valueOf(n.longValue());
			if (type == int.class || type == Integer.class)
				return Integer.valueOf(n.intValue());
			if (type == short.class || type == Short.class)
				return Short.valueOf(n.shortValue());
			if (type == byte.class || type == Byte.class)
				return Byte.valueOf(n.byteValue());
			if (type == double.class || type == Double.class)
				return Double.valueOf(n.doubleValue());
			if (type == float.class || type == Float.class)
				return Float.valueOf(n.floatValue());
			if (type == boolean.class || type == Boolean.class)
				return Boolean.valueOf(n.intValue() != 0);
		}
		if (value instanceof String)
		{
			String s = ((String) value).trim();
			if (type == long.class || type == Long.class)
				return Long.valueOf(s);
			if (type == int.class || type == Integer.class)
				return Integer.valueOf(s);
			if (type == boolean.class || type == Boolean.class)
				return Boolean.valueOf("true".equalsIgnoreCase(s) || "1".equals(s));
		}
		throw new SQLException("Cannot convert " + value.getClass().getName() + " to " + type.getName());
	}

	/** The attribute value as a column value: booleans as 1 or 0, others unchanged. */
	public Object toColumn(Object value)
	{
		if (value instanceof Boolean)
			return Integer.valueOf(((Boolean) value).booleanValue() ? 1 : 0);
		return value;
	}
}
