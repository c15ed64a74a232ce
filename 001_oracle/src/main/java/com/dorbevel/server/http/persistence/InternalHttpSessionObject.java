/*
 * Stores one HTTP session through a persistence manager: its fields make up the session row, and
 * its attributes are written as a single serialized map. The attribute map is read lazily on first
 * use, with the class loader and naming context handed over by setPersistenceManager, which must
 * be called before a read session is used, refreshed, flushed or deleted. Attribute access, flush
 * and delete are synchronized on the object.
 */
package com.dorbevel.server.http.persistence;

import com.dorbevel.server.ejb.EJBInputStream;
import com.dorbevel.server.ejb.EJBOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.Context;

import oracle.ias.container.persistence.InternalPM;
import oracle.ias.container.persistence.InternalPersistenceException;

/**
 * An HTTP session stored in OC4J_HTTP_SESSION. Its attributes are kept as one serialized map in
 * the OC4J_HTTP_SESSION_VALUE row with the session id and the key ATTRIBUTES_KEY, because the
 * persistence manager reads one row per id.
 */
public class InternalHttpSessionObject implements InternalHttpSessionInterface
{
	static final String ATTRIBUTES_KEY = "attributes";

	private String id;
	private String applicationId;
	private int ip;
	private long creationTime;
	private long lastAccessed;
	private int maxInactiveTime;
	private String userName;

	/**
	 * Transient state is not stored with the row, so refresh() hands it on to the object it reads.
	 */
	private transient InternalPM pm;
	private transient ClassLoader loader;
	private transient Context context;
	/**
	 * name -> value. Null until first use for a session read from the database; the stored
	 * attributes are read then.
	 */
	private transient Map attributes;

	/**
	 * Leaves the attribute map null, so the stored attributes are read on first access.
	 */
	public InternalHttpSessionObject()
	{
	}

	/**
	 * A new session, with no stored attributes. It counts as last accessed at its creation time.
	 */
	public InternalHttpSessionObject(String id, int ip, long creationTime)
	{
		this.id = id;
		this.ip = ip;
		this.creationTime = creationTime;
		this.lastAccessed = creationTime;
		// A new session starts with an empty map and never queries for stored attributes.
		this.attributes = new HashMap();
	}

	public String getId()
	{
		return id;
	}

	public String getApplicationId()
	{
		return applicationId;
	}

	public int getIp()
	{
		return ip;
	}

	public long getCreationTime()
	{
		return creationTime;
	}

	public long getLastAccessed()
	{
		return lastAccessed;
	}

	public void setLastAccessed(long lastAccessed)
	{
		this.lastAccessed = lastAccessed;
	}

	public int getMaxInactiveTime()
	{
		return maxInactiveTime;
	}

	public void setMaxInactiveTime(int maxInactiveTime)
	{
		this.maxInactiveTime = maxInactiveTime;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public void setPersistenceManager(InternalPM pm, String applicationId, ClassLoader loader,
		Context context)
	{
		this.pm = pm;
		this.applicationId = applicationId;
		this.loader = loader;
		this.context = context;
	}

	public synchronized Object get(String name)
	{
		return attributes().get(name);
	}

	public synchronized Object put(String name, Object value)
	{
		return attributes().put(name, value);
	}

	public synchronized Object remove(String name)
	{
		return attributes().remove(name);
	}

	public synchronized List keyList()
	{
		// A copy, so callers can iterate while the map keeps changing.
		return new ArrayList(attributes().keySet());
	}

	public boolean isExpired(Timestamp now)
	{
		// With 1800 seconds the limit is 1,800,000 ms: an idle time of exactly that is not
		// expired, one ms more is. Zero expires as soon as any time passes. The long multiply
		// keeps large values from overflowing int.
		return maxInactiveTime >= 0 && now.getTime() - lastAccessed > maxInactiveTime * 1000L;
	}

	public InternalHttpSessionInterface refresh()
	{
		// Returns a new object rather than updating this one; its attributes are null and are read
		// from the database on first use.
		InternalHttpSessionObject stored = (InternalHttpSessionObject) manager().selectById(
			InternalHttpSessionObject.class, id);
		if (stored != null)
			stored.setPersistenceManager(pm, applicationId, loader, context);
		return stored;
	}

	public synchronized void flush()
	{
		InternalHttpSessionValueObject values = new InternalHttpSessionValueObject(id, ATTRIBUTES_KEY);
		// Reading the map first means never-touched stored attributes are written back unchanged
		// rather than dropped.
		values.setValue(writeAttributes(attributes()));
		manager().writeObject(this);
		pm.writeObject(values);
	}

	public synchronized void delete()
	{
		// The value row goes before the session row.
		manager().deleteObject(new InternalHttpSessionValueObject(id, ATTRIBUTES_KEY));
		pm.deleteObject(this);
	}

	private InternalPM manager()
	{
		if (pm == null)
			throw new IllegalStateException("No persistence manager set for session " + id);
		return pm;
	}

	private Map attributes()
	{
		if (attributes == null)
		{
			Map stored = new HashMap();
			// The value row is found by session id alone; no row or a null value gives an empty
			// map.
			InternalHttpSessionValueObject values = (InternalHttpSessionValueObject) manager().selectById(
				InternalHttpSessionValueObject.class, id);
			if (values != null && values.getValue() != null)
				stored.putAll(readAttributes(values.getValue()));
			// Assigned only after a successful read, so a failing read is tried again on the next
			// access.
			attributes = stored;
		}
		return attributes;
	}

	private static byte[] writeAttributes(Map map)
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			EJBOutputStream out = new EJBOutputStream(bytes);
			// A copy is serialized, so the stored form is always a HashMap that readAttributes can
			// cast to Map.
			out.writeObject(new HashMap(map));
			out.close();
			return bytes.toByteArray();
		}
		catch (Exception e)
		{
			throw new InternalPersistenceException("Cannot serialize the session attributes: " + e.getMessage(), e);
		}
	}

	private Map readAttributes(byte[] bytes)
	{
		try
		{
			// Reads with the application's loader, so attribute classes of the application can be
			// resolved.
			EJBInputStream in = new EJBInputStream(new ByteArrayInputStream(bytes), loader);
			in.setContext(context);
			try
			{
				return (Map) in.readObject();
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception e)
		{
			throw new InternalPersistenceException("Cannot read the attributes of session " + id + ": "
				+ e.getMessage(), e);
		}
	}
}
