/*
 * Base for server-side queues and topics. The constructor derives display and statistics names
 * from the destination, records its connection or locations in a JMSStats object, and opens a
 * backing ServerFile, or a dummy one when there is nothing to persist. Subclasses implement the
 * messaging operations, time them with startPhase and stopPhase, and settle the file per session
 * with commitFile and rollbackFile. close runs the subclass's closeDestination once, then closes
 * the file and the stats.
 */
package com.dorbevel.server.jms;

import java.util.Iterator;
import java.util.List;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.Topic;

public abstract class ServerDestination
{
	protected ServerDestination(TxMap txMap, Destination d)
	throws Throwable
	{
		m_dest = d;

		String tmp = JMSUtils.isTemp(d) ? "Temporary" : "";
		String domain = JMSUtils.isQ(d) ? "Queue" : "Topic";
		// For a queue named "orders", m_name is "ServerQueue[orders]" and self is "Queue.orders";
		// a temporary topic "t1" gives self "TemporaryTopic.t1", while m_name never carries the
		// temporary marker.
		m_name = new StringBuffer().append("Server").append(domain).append("[").append(JMSUtils.getName(d)).append("]").toString();
		String self = new StringBuffer().append(tmp).append(domain).append(".").append(JMSUtils.getName(d)).toString();
		String type = JMSUtils.isTemp(d) ? "JMSTemporaryDestination" : "JMSDestination";

		m_jstats = JMSStats.create("/JMS", self, type);

		if (JMSUtils.isTemp(d)) {
			m_jstats.state("connectionID", ((DorbevelTemporaryDestination)d).getConnectionID(), true);
		}
		else {
			String locs = null;

			for (Iterator iter = ((DorbevelDestination)d).getLocations().iterator(); iter.hasNext();) {
				String l = (String)iter.next();

				// Locations are joined with a comma and newline; with no locations, locs stays
				// null and that null is what gets recorded.
				if (locs == null) {
					locs = l;
				}
				else {
					locs = new StringBuffer().append(locs).append(",\n").append(l).toString();
				}
			}

			m_jstats.state("locations", locs, true);
		}

		m_jstats.state("name", JMSUtils.getName(d), true);
		m_jstats.state("domain", JMSUtils.domain(d), true);

		// This comes last because makeFile takes the stats name set up by JMSStats.create above.
		m_file = makeFile(txMap, d, JMSUtils.isQ(d) ? ServerFile.STORE_QUEUE : ServerFile.STORE_TOPIC, m_jstats.getName());
	}

	public String toString()
	{
		return m_name;
	}

	static ServerDestination createDestination(TxMap txMap, Destination dest)
	throws Throwable
	{
		return
			JMSUtils.isQ(dest)
				? (ServerDestination)new ServerQueue(txMap, (Queue)dest)
				: (ServerDestination)new ServerTopic(txMap, (Topic)dest);
	}

	protected final long startPhase(String func)
	{
		// After close the stats object is no longer used: startPhase returns token 0 and stopPhase
		// does nothing, so a phase started before close and ended after it is never recorded.
		return m_isClosed.test() ? 0L : m_jstats.phase(func);
	}

	protected final void stopPhase(String func, long tok)
	{
		if (!m_isClosed.test()) m_jstats.phase(func, tok);
	}

	protected final ServerStore makeStore(ConsumerInfo cons) throws Throwable
	{
		return new ServerStore(m_jstats.getName(), this, cons);
	}

	protected final void commitFile(Object sessionID) throws JMSException
	{
		try {
			m_file.commit(sessionID);
		}
		catch (Throwable ex) {
			JMSUtils.toJMSException(new StringBuffer().append("commitFile(").append(m_file).append(",").append(sessionID).append(")").toString(), ex);
		}
	}

	protected final void rollbackFile(Object sessionID) throws JMSException
	{
		try {
			m_file.rollback(sessionID);
		}
		catch (Throwable ex) {
			JMSUtils.toJMSException(new StringBuffer().append("rollbackFile(").append(m_file).append(",").append(sessionID).append(")").toString(), ex);
		}
	}

	protected abstract void closeDestination()
	throws Throwable;

	public final synchronized void close()
	throws Throwable
	{
		// A second call finds the flag already set and returns without touching the store, file or
		// stats again.
		if (m_isClosed.testAndSet(true)) {
			return;
		}

		try {
			closeDestination();
		}
		finally {
			// The file and stats are closed even when closeDestination throws; a failure to close
			// the file is only warned, so m_jstats.close still runs.
			try {
				m_file.close();
			}
			catch (Throwable ex) {
				JMSUtils.warn(toString(), ex);
			}
			m_jstats.close();
		}
	}

	public final Destination getDestination()
	{
		return m_dest;
	}

	public final ServerFile getFile()
	{
		return m_file;
	}

	public abstract void enq(String connID, Object sessionID, boolean keepState, DorbevelMessage msg)
	throws JMSException;

	public abstract DorbevelMessage deq(ConsumerInfo cons, Object sessionID, String txid, boolean keepState)
	throws JMSException;

	public abstract void expireMessages();

	public abstract List listMessages(String name, Object sessionID, MessageSelector selector)
	throws JMSException;

	public abstract DorbevelMessage peekMessage(String name, String msgID)
	throws JMSException;

	public abstract void commit(Object sessionID)
	throws JMSException;

	public abstract void rollback(Object sessionID)
	throws JMSException;

	public abstract void addConsumer(ConsumerInfo cons)
	throws JMSException;

	public abstract void removeConsumer(ConsumerInfo cons)
	throws JMSException;

	public abstract List listDurableConsumers();

	private static ServerFile makeFile(TxMap txMap, Destination d, byte dType, String statsName)
	throws Throwable
	{
		// Four cases fall back to the dummy file: no transaction map, persistence switched off, a
		// temporary destination, or a destination without a persistence file name; the temporary
		// test comes before the cast to DorbevelDestination.
		if (txMap == null) {
			return ServerFile.getDummy();
		}
		else if (!JMSServer.USE_PERSISTENCE) {
			return ServerFile.getDummy();
		}
		else if (JMSUtils.isTemp(d)) {
			return ServerFile.getDummy();
		}

		String file = ((DorbevelDestination)d).getPersistenceFile();
		if (JMSUtils.isNull(file)) return ServerFile.getDummy();

		return new ServerFile(
			txMap,
			statsName,
			JMSUtils.fold(file),
			dType,
			JMSUtils.getName(d)
		);
	}

	private final Tset m_isClosed = new Tset(false);

	private final Destination	m_dest;
	private final ServerFile	m_file;
	private final String		m_name;
	private final JMSStats		m_jstats;
}
