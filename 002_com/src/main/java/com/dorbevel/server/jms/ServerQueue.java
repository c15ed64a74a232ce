/*
 * Server-side queue that keeps all its messages in one ServerStore built without a consumer, and
 * wraps each operation in a synchronized method timed as a named phase. Construction loads
 * persisted messages from the destination's file into the store. Commit and rollback settle the
 * store first and the file second.
 */
package com.dorbevel.server.jms;

import java.util.ArrayList;
import java.util.List;

import javax.jms.JMSException;
import javax.jms.Queue;

public final class ServerQueue extends ServerDestination
{
	ServerQueue(TxMap txMap, Queue queue)
	throws Throwable
	{
		super(txMap, queue);
		// The store must exist before loadMessages runs, because that method fills it.
		m_store = makeStore(null);
		loadMessages();
	}

	protected final void closeDestination()
	throws Throwable
	{
		m_store.close();
	}

	public synchronized void enq(String connID, Object sessionID, boolean keepState, DorbevelMessage msg)
	throws JMSException
	{
		long tok = startPhase("enq");

		try {
			m_store.enq(connID, sessionID, keepState, msg);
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
			return m_store.deq(cons, sessionID, txid, keepState);
		}
		finally {
			stopPhase("deq", tok);
		}
	}

	public synchronized void expireMessages()
	{
		long tok = startPhase("expireMessages");

		try {
			m_store.expireMessages();
		}
		finally {
			stopPhase("expireMessages", tok);
		}
	}

	public synchronized List listMessages(String name, Object sessionID, MessageSelector selector)
	throws JMSException
	{
		long tok = startPhase("listMessages");

		try {
			// The name is ignored for queues
			return m_store.listMessages(sessionID, selector);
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
			return m_store.peekMessage(msgID);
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
			m_store.commit(sessionID);
			// If the store commit throws, the file is left uncommitted for this session, and the
			// finally block still ends the phase.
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
			m_store.rollback(sessionID);
			rollbackFile(sessionID);
		}
		finally {
			stopPhase("rollback", tok);
		}
	}

	public synchronized void addConsumer(ConsumerInfo cons)
	throws JMSException
	{
		// Queues keep no consumer list here; these calls only record a phase.
		long tok = startPhase("addConsumer");
		stopPhase("addConsumer", tok);
	}

	public synchronized void removeConsumer(ConsumerInfo cons)
	throws JMSException
	{
		long tok = startPhase("removeConsumer");
		stopPhase("removeConsumer", tok);
	}

	public synchronized List listDurableConsumers()
	{
		long tok = startPhase("listDurableConsumers");

		try {
			// Queues have no durable consumers, so each call returns a new empty list.
			return new ArrayList();
		}
		finally {
			stopPhase("listDurableConsumers", tok);
		}
	}

	private void loadMessages()
	throws Throwable
	{
		Integer[] objs = getFile().scanObjects();
		// A null result from scanObjects means nothing is stored, so loading is skipped and
		// cleanMessages is not called.
		if (objs == null) return;

		for (int i = 0; i < objs.length; i++) {
			Object obj = ServerFile.reconstruct(getFile().readObject(objs[i]));

			// Records that do not reconstruct to a DorbevelMessage are deleted from the file and
			// skipped rather than failing the load.
			if (!(obj instanceof DorbevelMessage)) {
				getFile().removeObject(objs[i], null);
				continue;
			}

			DorbevelMessage msg = (DorbevelMessage)obj;
			m_store.loadMessage(msg, objs[i]);
		}

		// This runs once after every record is loaded, so the store sees the full set of messages.
		m_store.cleanMessages();
	}

	private final ServerStore m_store;
}
