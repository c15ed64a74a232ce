/*
 * Stand-in for the Oracle Streams AQ JMS client (oracle.jms), written from the calls in this
 * program. AQ JMS runs inside an Oracle database and its client is not part of this build, so
 * every factory lookup fails with a JMSException; the program's OJMS resource provider reports
 * that as an initialization error of the resource.
 */
package oracle.jms;

import java.util.Properties;

import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.QueueConnectionFactory;
import javax.jms.TopicConnectionFactory;
import javax.jms.XAConnectionFactory;
import javax.jms.XAQueueConnectionFactory;
import javax.jms.XATopicConnectionFactory;
import javax.sql.DataSource;
import javax.sql.XADataSource;

/** Looks up the JMS connection factories of an AQ database, by data source or by JDBC URL. */
public class AQjmsFactory
{
	private AQjmsFactory()
	{
	}

	public static ConnectionFactory getConnectionFactory(DataSource dataSource) throws JMSException
	{
		throw unavailable(String.valueOf(dataSource));
	}

	public static ConnectionFactory getConnectionFactory(String url, Properties properties) throws JMSException
	{
		throw unavailable(url);
	}

	public static QueueConnectionFactory getQueueConnectionFactory(DataSource dataSource) throws JMSException
	{
		throw unavailable(String.valueOf(dataSource));
	}

	public static QueueConnectionFactory getQueueConnectionFactory(String url, Properties properties) throws JMSException
	{
		throw unavailable(url);
	}

	public static TopicConnectionFactory getTopicConnectionFactory(DataSource dataSource) throws JMSException
	{
		throw unavailable(String.valueOf(dataSource));
	}

	public static TopicConnectionFactory getTopicConnectionFactory(String url, Properties properties) throws JMSException
	{
		throw unavailable(url);
	}

	public static XAConnectionFactory getXAConnectionFactory(XADataSource dataSource) throws JMSException
	{
		throw unavailable(String.valueOf(dataSource));
	}

	public static XAConnectionFactory getXAConnectionFactory(String url, Properties properties) throws JMSException
	{
		throw unavailable(url);
	}

	public static XAQueueConnectionFactory getXAQueueConnectionFactory(XADataSource dataSource) throws JMSException
	{
		throw unavailable(String.valueOf(dataSource));
	}

	public static XAQueueConnectionFactory getXAQueueConnectionFactory(String url, Properties properties) throws JMSException
	{
		throw unavailable(url);
	}

	public static XATopicConnectionFactory getXATopicConnectionFactory(XADataSource dataSource) throws JMSException
	{
		throw unavailable(String.valueOf(dataSource));
	}

	public static XATopicConnectionFactory getXATopicConnectionFactory(String url, Properties properties) throws JMSException
	{
		throw unavailable(url);
	}

	private static JMSException unavailable(String source)
	{
		return new JMSException("Oracle AQ JMS is not available in this server: no AQ connection factory for " + source);
	}
}
