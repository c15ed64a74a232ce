/*
 * Topic connection factory that obtains XA topic connections from the wrapped XA factory and
 * returns each one wrapped in a CMTTopicConnection. Credentials, when given, pass straight to the
 * XA factory. The generic ConnectionFactory methods just call the topic variants, so every
 * connection created by either path is a CMTTopicConnection.
 */
package com.dorbevel.server.jms;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.XATopicConnectionFactory;

public class CMTTopicConnectionFactory
  implements TopicConnectionFactory
{
  /**
   * Source of every underlying connection; the constructor stores it unchecked, so a null factory
   * fails only at the first create call.
   */
  private XATopicConnectionFactory xaFactory;

  public CMTTopicConnectionFactory( XATopicConnectionFactory xaFactory )
  {
    this.xaFactory = xaFactory;
  }

  /************************************************************
   * TopicConnectionFactory
   */
  public TopicConnection createTopicConnection() throws JMSException
  {
    return new CMTTopicConnection( xaFactory.createXATopicConnection());
  }

  public TopicConnection createTopicConnection( java.lang.String userName, java.lang.String password ) throws JMSException
  {
    return new CMTTopicConnection( xaFactory.createXATopicConnection( userName, password));
  }

  /************************************************************
   * ConnectionFactory
   */
  public Connection createConnection()
    throws JMSException
  {
    return createTopicConnection();
  }

  public Connection createConnection( java.lang.String userName, java.lang.String password )
    throws JMSException
  {
    return createTopicConnection( userName, password );
  }
}
