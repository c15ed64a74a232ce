package com.dorbevel.server.http.persistence;

import java.sql.Timestamp;
import java.util.List;

import javax.naming.Context;

import oracle.ias.container.persistence.InternalPM;

/**
 * The stored state of an HTTP session: its row in OC4J_HTTP_SESSION and its attributes. Changes
 * reach the database only on flush().
 */
public interface InternalHttpSessionInterface
{
	public String getId();

	public String getApplicationId();

	public int getIp();

	public long getCreationTime();

	public long getLastAccessed();

	public void setLastAccessed(long lastAccessed);

	/**
	 * The maximum inactive time, in seconds
	 */
	public int getMaxInactiveTime();

	public void setMaxInactiveTime(int maxInactiveTime);

	public String getUserName();

	public void setUserName(String userName);

	/**
	 * Gives the persistence manager that reads and writes this session, and the class loader and
	 * naming context that the stored attributes are read with.
	 */
	public void setPersistenceManager(InternalPM pm, String applicationId, ClassLoader loader,
		Context context);

	public Object get(String name);

	/**
	 * Returns the previous value of the name, or null.
	 */
	public Object put(String name, Object value);

	public Object remove(String name);

	public List keyList();

	/**
	 * True when the session was not accessed for longer than its maximum inactive time at the
	 * given time. A negative maximum inactive time never expires.
	 */
	public boolean isExpired(Timestamp now);

	/**
	 * Reads the session again from the database: the stored session with the same id, or null
	 * when it is no longer stored.
	 */
	public InternalHttpSessionInterface refresh();

	/**
	 * Writes the session and its attributes to the database.
	 */
	public void flush();

	/**
	 * Deletes the session and its attributes from the database.
	 */
	public void delete();
}
