package com.dorbevel.server.http;

import com.dorbevel.security.User;
import com.dorbevel.server.http.persistence.InternalHttpSessionInterface;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.HTTPProperties;

import java.io.Serializable;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.servlet.http.HttpSessionActivationListener;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;
import javax.servlet.http.HttpSessionEvent;

import oracle.ias.container.persistence.InternalPersistenceException;
import oracle.j2ee.clustering.ClusteringMessages;
import oracle.j2ee.util.TraceLogger;

/**
 * An HTTP session stored in a database through a PersistenceHttpService. Its attributes, user,
 * access time and timeout are kept in an InternalHttpSessionInterface, which is written out on
 * change or at request end, as the replication policy says, and on shutdown.
 */
public class PersistenceHttpSession extends DorbevelHttpSession
{
	static Logger m_logger = TraceLogger.getLogger(PersistenceHttpSession.class);
	static {
		if (HTTPProperties.getHttpClusterDebug()) {
			m_logger.setLevel(Level.FINEST);
		}
	}

	private PersistenceHttpService replicationService;

	private InternalHttpSessionInterface internalSession;

	private boolean wasSessionAccessed = false;
	private boolean wasSessionModified = false;
	/**
	 * Set by every change of the stored state, cleared when it is written; refresh keeps the
	 * local state while it is set.
	 */
	private boolean dirty = false;
	/**
	 * True once the session is in the database: read from it, or written by a flush.
	 */
	private boolean stored = false;

	public PersistenceHttpSession(
		PersistenceHttpService repService
		, InternalHttpSessionInterface internalSession
		, HttpApplication application
		, ByteString id
		, int maxInactiveInterval )
	{
		super(application, id, id.data, maxInactiveInterval);
		this.replicationService = repService;
		this.application = replicationService.getHttpApplication();
		this.internalSession = internalSession;
		internalSession.setPersistenceManager(replicationService.getPersistenceManager(),
			this.application.getName(), this.application.getClassLoader(),
			this.application.getApplication().getContext());
		internalSession.setMaxInactiveTime(maxInactiveInterval);
		// IP, creation time and last access come from the stored session, so a session read from
		// the database keeps its original values.
		this.ip = internalSession.getIp();
		creationTime = internalSession.getCreationTime();
		lastAccessedTime = internalSession.getLastAccessed();
	}

	/**
	 * Reads the stored state again, so changes written by another member are seen, unless this
	 * session has changes not written yet. Returns this session, or null (after invalidating it
	 * locally) when it was stored and is no longer, as after an invalidation by another member.
	 * A session not written yet is returned as it is.
	 */
	synchronized PersistenceHttpSession refresh()
	{
		if (!stored)
			return this;
		InternalHttpSessionInterface current = replicationService.refreshSession(internalSession);
		if (current == null)
		{
			if (!getInvalidated())
				super.invalidateLocal();
			return null;
		}
		if (dirty)
			return this;
		if (current.getLastAccessed() > lastAccessedTime)
			lastAccessedTime = current.getLastAccessed();
		current.setLastAccessed(lastAccessedTime);
		internalSession = current;
		maxInactiveInterval = current.getMaxInactiveTime();
		return this;
	}

	public void setMaxInactiveInterval(int timeout)
	{
		if (timeout != maxInactiveInterval)
		{
			internalSession.setMaxInactiveTime(timeout);
			wasSessionModified = true;
			dirty = true;
		}
		super.setMaxInactiveInterval(timeout);
	}

	protected Object putValueToMap(String name, Object value)
	{
		if(!(value instanceof EJBObject)
			&& !(value instanceof Serializable)
			&& !(value instanceof EJBHome)
			&& !(value instanceof byte[]))
		{
			throw new IllegalArgumentException(
				"Only java.io.Serializable, javax.ejb.EJBObject and javax.ejb.EJBHome"
				+ " instances can be bound to a session in a distributable web-application");
		}
		Object old = internalSession.put(name, value);
		wasSessionModified = true;
		dirty = true;
		if (replicationService.isOnChange())
			flush("replication onSetAttribute failed");
		return old;
	}

	protected Object getValueFromMap(String name)
	{
		return internalSession.get(name);
	}

	protected Object removeValueFromMap(String name)
	{
		Object old = internalSession.remove(name);
		wasSessionModified = true;
		dirty = true;
		if (replicationService.isOnChange())
			flush("replication onSetAttribute failed");
		return old;
	}

	/**
	 * Writes the session to the database; a failure is logged with the message.
	 */
	protected void flush(String errorMsg)
	{
		try
		{
			internalSession.flush();
			dirty = false;
			stored = true;
		}
		catch (RuntimeException e)
		{
			m_logger.log(Level.WARNING, errorMsg, e);
		}
	}

	public void setUser(User user)
	{
		if (this.user != user)
		{
			internalSession.setUserName(user == null ? null : user.getName());
			wasSessionModified = true;
			dirty = true;
		}
		super.setUser(user);
	}

	protected void beginRequest()
	{
		super.beginRequest();
		internalSession.setLastAccessed(getMostRecentAccessedTime());
		wasSessionAccessed = true;
	}

	protected void endRequest()
	{
		super.endRequest();
		if (wasSessionAccessed || wasSessionModified)
		{
			internalSession.setLastAccessed(getLastAccessedTimeWithoutRuntimeCheck());
			if (replicationService.isOnCall())
				flush("replication on RequestEnd failed");
		}
		wasSessionModified = false;
		wasSessionAccessed = false;
	}

	public String[] getValueNames()
	{
		if (isInvalid())
			throw new IllegalStateException("Session was invalidated");

		List keys = internalSession.keyList();
		String[] names = new String[keys.size()];
		keys.toArray(names);
		return names;
	}

	public Enumeration getAttributeNames()
	{
		if (isInvalid())
			throw new IllegalStateException("Session was invalidated");

		return Collections.enumeration(internalSession.keyList());
	}

	/**
	 * An explicit invalidation also deletes the stored session. On a timeout the stored session
	 * is left to the service, which deletes it only when it expired in the database too, since
	 * another member may have used it since.
	 */
	public synchronized void invalidate()
	{
		boolean timedOut = isTimedOut(System.currentTimeMillis());
		super.invalidate();
		if (!timedOut)
		{
			try
			{
				internalSession.delete();
			}
			catch (RuntimeException e)
			{
				m_logger.log(Level.WARNING, "failed deleting stored session " + id, e);
			}
		}
		ClusteringMessages.fineInvalidateHttpSession(id.toString());
	}

	/**
	 * Called when the session was read from the database: binds the stored user and tells the
	 * attributes that are activation listeners.
	 */
	void doActivate()
	{
		stored = true;
		if (user == null)
		{
			String sessionuname = internalSession.getUserName();
			if (sessionuname != null && !"".equals(sessionuname))
			{
				user = application.getUserManager().getUser(sessionuname);
			}
		}

		HttpSessionEvent event = new HttpSessionEvent(this);
		for (Iterator i = internalSession.keyList().iterator(); i.hasNext();)
		{
			Object value = internalSession.get((String) i.next());
			if (value instanceof HttpSessionActivationListener)
				((HttpSessionActivationListener) value).sessionDidActivate(event);
		}
	}

	/**
	 * Tells the attributes that are binding listeners, as the superclass does, from the stored
	 * attributes.
	 */
	void destroy(boolean timedOut, boolean executeListeners)
	{
		if (!executeListeners)
			return;
		try
		{
			for (Iterator i = internalSession.keyList().iterator(); i.hasNext();)
			{
				String name = (String) i.next();
				Object value = internalSession.get(name);
				if (value instanceof HttpSessionBindingListener)
					((HttpSessionBindingListener) value).valueUnbound(new HttpSessionBindingEvent(this, name));
			}
		}
		catch (InternalPersistenceException e)
		{
			m_logger.log(Level.FINER, "Could not notify HttpSessionBindingListeners of session " + id, e);
		}
	}
}
