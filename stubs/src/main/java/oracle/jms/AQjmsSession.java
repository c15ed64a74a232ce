/*
 * Stand-in for the Oracle Streams AQ JMS client (oracle.jms), written from the calls in this
 * program. It names the AQ session type and the AQ-only operations the program calls on it;
 * since AQjmsFactory gives out no connection factory here, no AQ session is ever created.
 */
package oracle.jms;

import java.sql.Connection;

import javax.jms.JMSException;
import javax.jms.QueueSession;
import javax.jms.Topic;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

/** A JMS session on an AQ database, for both queues and topics. */
public abstract class AQjmsSession implements QueueSession, TopicSession
{
	/** Returns the durable subscriber of the given name on the topic, creating it if needed. */
	public abstract TopicSubscriber getDurableSubscriber(Topic topic, String subscriptionName) throws JMSException;

	/** Sets how often, in seconds, blocked receives check whether the session was closed. */
	public abstract void setCloseCheckInterval(int seconds);

	/** Marks the session closed, so blocked receives return at their next close check. */
	public abstract void markClosed();

	/** The database connection the session works on. */
	public abstract Connection getDBConnection() throws JMSException;
}
