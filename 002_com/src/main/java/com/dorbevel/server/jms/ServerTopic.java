package com.dorbevel.server.jms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Topic;

/**
 * A topic keeps one store per subscriber; a published message goes, as a copy,
 * into the store of every subscriber that selects it. Durable subscribers and
 * their messages are kept in the topic's file: each subscriber as a consumer
 * record, and each message copy carrying the subscription it belongs to.
 */
public final class ServerTopic extends ServerDestination
{
	ServerTopic(TxMap txMap, Topic topic)
	throws Throwable
	{
		super(txMap, topic);
		loadDurables();
	}

	protected final void closeDestination()
	throws Throwable
	{
		// Every store is closed even when one fails; the first failure is thrown afterwards.
		Throwable first = null;
		for (Iterator iter = m_stores.values().iterator(); iter.hasNext(); ) {
			try {
				((ServerStore)iter.next()).close();
			}
			catch (Throwable ex) {
				if (first == null) first = ex;
			}
		}
		m_stores.clear();
		if (first != null) throw first;
	}

	public synchronized void enq(String connID, Object sessionID, boolean keepState, DorbevelMessage msg)
	throws JMSException
	{
		long tok = startPhase("enq");

		try {
			if (msg.getJMSDestination() == null)
				msg.setJMSDestination(getDestination());

			for (Iterator iter = m_stores.entrySet().iterator(); iter.hasNext(); ) {
				Map.Entry entry = (Map.Entry)iter.next();
				ConsumerInfo cons = (ConsumerInfo)entry.getKey();

				// A noLocal subscriber does not get messages published on its own connection.
				if (cons.isNoLocal() && connID != null && connID.equals(cons.getConnectionID()))
					continue;
				if (cons.getSelector() != null && !cons.getSelector().selects(msg))
					continue;

				DorbevelMessage copy = msg.cloneMessage();
				if (cons.isDurable())
					copy.forceObjectProperty(SUBSCRIPTION, key(cons.getClientID(), cons.getName()));
				((ServerStore)entry.getValue()).enq(connID, sessionID, keepState, copy);
			}
		}
		finally {
			stopPhase("enq", tok);
		}
	}

	public synchronized DorbevelMessage deq(ConsumerInfo cons, Object sessionID, String txid, boolean keepState)
	throws JMSException
	{
		long tok = startPhase("deq");

		try {
			return getStore(cons).deq(cons, sessionID, txid, keepState);
		}
		finally {
			stopPhase("deq", tok);
		}
	}

	public synchronized void expireMessages()
	{
		long tok = startPhase("expireMessages");

		try {
			for (Iterator iter = m_stores.values().iterator(); iter.hasNext(); )
				((ServerStore)iter.next()).expireMessages();
		}
		finally {
			stopPhase("expireMessages", tok);
		}
	}

	/**
	 * The messages of the durable subscription with the given name of the calling client.
	 */
	public synchronized List listMessages(String name, Object sessionID, MessageSelector selector)
	throws JMSException
	{
		long tok = startPhase("listMessages");

		try {
			return getStore(name).listMessages(sessionID, selector);
		}
		finally {
			stopPhase("listMessages", tok);
		}
	}

	public synchronized DorbevelMessage peekMessage(String name, String msgID)
	throws JMSException
	{
		long tok = startPhase("peekMessage");

		try {
			return getStore(name).peekMessage(msgID);
		}
		finally {
			stopPhase("peekMessage", tok);
		}
	}

	public synchronized void commit(Object sessionID)
	throws JMSException
	{
		long tok = startPhase("commit");

		try {
			// As for a queue, the stores commit before the file.
			for (Iterator iter = m_stores.values().iterator(); iter.hasNext(); )
				((ServerStore)iter.next()).commit(sessionID);
			commitFile(sessionID);
		}
		finally {
			stopPhase("commit", tok);
		}
	}

	public synchronized void rollback(Object sessionID)
	throws JMSException
	{
		long tok = startPhase("rollback");

		try {
			for (Iterator iter = m_stores.values().iterator(); iter.hasNext(); )
				((ServerStore)iter.next()).rollback(sessionID);
			rollbackFile(sessionID);
		}
		finally {
			stopPhase("rollback", tok);
		}
	}

	/**
	 * Gives a new subscriber its store; a durable one is also written to the file.
	 */
	public synchronized void addConsumer(ConsumerInfo cons)
	throws JMSException
	{
		long tok = startPhase("addConsumer");

		try {
			if (m_stores.containsKey(cons)) return;
			ServerStore store = null;
			try {
				store = makeStore(cons);
			}
			catch (Throwable ex) {
				JMSUtils.toJMSException("addConsumer(" + cons + ")", ex);
			}
			if (cons.isDurable()) {
				String key = key(cons.getClientID(), cons.getName());
				try {
					m_records.put(key, getFile().writeObject(cons.toBytes(), null));
				}
				catch (Throwable ex) {
					try {
						store.close();
					}
					catch (Throwable ex2) {
						JMSUtils.warn("addConsumer(" + cons + ")", ex2);
					}
					JMSUtils.toJMSException("addConsumer(" + cons + ")", ex);
				}
				m_durables.put(key, cons);
			}
			m_stores.put(cons, store);
		}
		finally {
			stopPhase("addConsumer", tok);
		}
	}

	/**
	 * Drops a subscriber with its store; for a durable one its messages and its record are
	 * removed from the file.
	 */
	public synchronized void removeConsumer(ConsumerInfo cons)
	throws JMSException
	{
		long tok = startPhase("removeConsumer");

		try {
			ServerStore store = (ServerStore)m_stores.remove(cons);
			if (cons.isDurable()) {
				String key = key(cons.getClientID(), cons.getName());
				if (m_durables.get(key) == cons) {
					m_durables.remove(key);
					Integer objid = (Integer)m_records.remove(key);
					try {
						if (store != null) store.rasa();
						if (objid != null) getFile().removeObject(objid, null);
					}
					catch (Throwable ex) {
						JMSUtils.toJMSException("removeConsumer(" + cons + ")", ex);
					}
				}
			}
			if (store != null) {
				try {
					store.close();
				}
				catch (Throwable ex) {
					JMSUtils.warn("removeConsumer(" + cons + ")", ex);
				}
			}
		}
		finally {
			stopPhase("removeConsumer", tok);
		}
	}

	public synchronized List listDurableConsumers()
	{
		long tok = startPhase("listDurableConsumers");

		try {
			return new ArrayList(m_durables.values());
		}
		finally {
			stopPhase("listDurableConsumers", tok);
		}
	}

	private ServerStore getStore(ConsumerInfo cons)
	throws JMSException
	{
		ServerStore store = (ServerStore)m_stores.get(cons);
		if (store == null)
			JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.INVALID_CONSID, this, new Integer(cons.getCount())));
		return store;
	}

	private ServerStore getStore(String name)
	throws JMSException
	{
		ConsumerInfo cons = (ConsumerInfo)m_durables.get(key(JMSUtils.getClientID(), name));
		if (cons == null)
			JMSUtils.toInvalidDestinationException(ErrorCodes.getMessage(ErrorCodes.DURABLE_UNKNOWN, this, name, JMSUtils.getClientID()));
		return getStore(cons);
	}

	private static String key(String clientID, String name)
	{
		return JMSUtils.fold(clientID) + "/" + name;
	}

	/**
	 * Rebuilds the durable subscribers and their messages from the file. Records that belong
	 * to no subscriber are deleted.
	 */
	private void loadDurables()
	throws Throwable
	{
		Integer[] objs = getFile().scanObjects();
		if (objs == null) return;

		List msgs = new ArrayList();
		for (int i = 0; i < objs.length; i++) {
			Object obj = ServerFile.reconstruct(getFile().readObject(objs[i]));

			if (obj instanceof ConsumerInfo && ((ConsumerInfo)obj).isDurable()) {
				ConsumerInfo cons = (ConsumerInfo)obj;
				String key = key(cons.getClientID(), cons.getName());
				m_durables.put(key, cons);
				m_records.put(key, objs[i]);
				m_stores.put(cons, makeStore(cons));
			}
			else if (obj instanceof DorbevelMessage) {
				msgs.add(new Object[] { obj, objs[i] });
			}
			else {
				getFile().removeObject(objs[i], null);
			}
		}

		// Messages are loaded only after all subscribers, since they may come first in the file.
		for (Iterator iter = msgs.iterator(); iter.hasNext(); ) {
			Object[] rec = (Object[])iter.next();
			DorbevelMessage msg = (DorbevelMessage)rec[0];
			Object key = msg.getObjectProperty(SUBSCRIPTION);
			ConsumerInfo cons = (key == null) ? null : (ConsumerInfo)m_durables.get(key);
			if (cons == null) {
				getFile().removeObject((Integer)rec[1], null);
				continue;
			}
			((ServerStore)m_stores.get(cons)).loadMessage(msg, (Integer)rec[1]);
		}

		for (Iterator iter = m_stores.values().iterator(); iter.hasNext(); )
			((ServerStore)iter.next()).cleanMessages();
	}

	/**
	 * The property naming the durable subscription a stored message copy belongs to.
	 */
	private static final String SUBSCRIPTION = "JMS_Dorbevel_Subscription";

	private final Map m_stores = new HashMap();
	private final Map m_durables = new HashMap();
	private final Map m_records = new HashMap();
}
