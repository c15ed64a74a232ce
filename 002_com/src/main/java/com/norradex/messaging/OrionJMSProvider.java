/*
 * Gives callers one shared instance that builds JMS connection factories, queues and topics. Each
 * factory method passes host, port, username and password straight to the matching JMSUtils method
 * and returns its result. The queue and topic methods pass only the destination name on. The class
 * keeps no state beyond the single instance, so every object returned comes straight from
 * JMSUtils.
 */
package com.norradex.messaging;

import com.dorbevel.server.jms.JMSUtils;

import java.net.InetAddress;

import javax.jms.ConnectionFactory;
import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;
import javax.jms.XAConnectionFactory;
import javax.jms.XAQueueConnectionFactory;
import javax.jms.XATopicConnectionFactory;

public final class OrionJMSProvider 
{
  /**
   * Private so that s_provider stays the only instance this class makes.
   */
  private OrionJMSProvider()
  {
  }


  /**
   * Created eagerly when the class is initialised, so getInstance never returns null and needs no
   * locking.
   */
  private static OrionJMSProvider s_provider = new OrionJMSProvider(); 


  public static OrionJMSProvider getInstance()
  {
    return s_provider;
  }


  /**
   * Returns what JMSUtils builds for these arguments. This class adds no checks or caching, so any
   * handling of a null host or null credentials is up to JMSUtils.
   */
  public ConnectionFactory createConnectionFactory(InetAddress host, 
						   int port, 
						   String username, 
						   String password) 
  {
     return JMSUtils.createConnectionFactory(host, port, username, password);
  }


  public XAConnectionFactory createXAConnectionFactory(InetAddress host, 
						       int port, 
						       String username, 
						       String password) 
  {
     return JMSUtils.createXAConnectionFactory(host, port, username, password);
  }


  public QueueConnectionFactory createQueueConnectionFactory(InetAddress host,
							     int port,
							     String username,
							     String password)
  {
    return JMSUtils.createQueueConnectionFactory(host, port, username,
						 password);
  }


  public XAQueueConnectionFactory createXAQueueConnectionFactory(
    InetAddress host, int port, String username, String password)
  {
    return JMSUtils.createXAQueueConnectionFactory(host, port, username,
						   password);
  }


  public TopicConnectionFactory createTopicConnectionFactory(InetAddress host,
							     int port,
							     int activeLBDepth,
							     String username,
							     String password)
  {
    return JMSUtils.createTopicConnectionFactory(host, port, username,
						 password);
  }


  public XATopicConnectionFactory createXATopicConnectionFactory(
    InetAddress host, int port, int activeLBDepth, String username,
    String password)
  {
    return JMSUtils.createXATopicConnectionFactory(host, port, username,
						   password);
  }


  /**
   * The name goes to JMSUtils unchanged. Each call gets a fresh result from it and nothing is kept
   * here.
   */
  public Queue createQueue(String queue)
  {
    return JMSUtils.createQueue(queue);
  }


  public Topic createTopic(String topic)
  {
    return JMSUtils.createTopic(topic);
  }

}
