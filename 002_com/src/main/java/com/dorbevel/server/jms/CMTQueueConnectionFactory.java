/*
 * Queue connection factory that obtains XA queue connections from the wrapped XA factory and
 * returns each one wrapped in a CMTQueueConnection. Credentials, when given, pass straight to the
 * XA factory. The generic ConnectionFactory methods just call the queue variants, so every
 * connection created by either path is a CMTQueueConnection.
 */
package com.dorbevel.server.jms;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.XAQueueConnectionFactory;

public class CMTQueueConnectionFactory
  implements QueueConnectionFactory
{
  /**
   * Source of every underlying connection; the constructor stores it unchecked, so a null factory
   * fails only at the first create call.
   */
  private XAQueueConnectionFactory xaFactory;
  public CMTQueueConnectionFactory( XAQueueConnectionFactory xaFactory )
  {
    this.xaFactory = xaFactory;
  }

  /************************************************************
   * QueueConnectionFactory
   */
  public QueueConnection createQueueConnection()
    throws JMSException
  {
    return new CMTQueueConnection( xaFactory.createXAQueueConnection());
  }

  public QueueConnection createQueueConnection( java.lang.String userName, java.lang.String password )
    throws JMSException
  {
    return new CMTQueueConnection( xaFactory.createXAQueueConnection( userName, password));
  }

  /************************************************************
   * ConnectionFactory
   */
  public Connection createConnection()
    throws JMSException
  {
    return createQueueConnection();
  }

  public Connection createConnection( java.lang.String userName, java.lang.String password )
    throws JMSException
  {
    return createQueueConnection( userName, password );
  }
}
