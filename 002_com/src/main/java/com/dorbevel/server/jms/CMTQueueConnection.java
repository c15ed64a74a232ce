/*
 * Hands out queue sessions tied to the transaction of the thread that asks for them. Both
 * createQueueSession and the generic createSession make a fresh XA session, pass it to enlist, and
 * return its plain QueueSession view; every other method goes straight to the wrapped XA
 * connection. Enlistment happens once, when the session is created, so the session belongs to
 * whatever transaction that thread was running then.
 */
package com.dorbevel.server.jms;

import com.dorbevel.server.ThreadState;

import javax.jms.ConnectionConsumer;
import javax.jms.ConnectionMetaData;
import javax.jms.Destination;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.ServerSessionPool;
import javax.jms.Session;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.XAQueueConnection;
import javax.jms.XAQueueSession;
import javax.transaction.Transaction;

/**
 * A QueueConnection over an XAQueueConnection for container-managed transactions.
 * Each session is an XA session whose resource is enlisted in the transaction
 * of the creating thread; the application sees its plain QueueSession. Without
 * a transaction the session is handed out unenlisted.
 */
public class CMTQueueConnection
  implements QueueConnection
{
  /**
   * The one connection every session and consumer is drawn from; final, so the wrapper never
   * switches connections.
   */
  private final XAQueueConnection xaConnection;

  public CMTQueueConnection( XAQueueConnection xaConnection )
  {
    this.xaConnection = xaConnection;
  }

  public String toString()
  {
    return "CMTQueueConnection[" + xaConnection + "]";
  }

  /************************************************************
   * QueueConnection
   */
  public QueueSession createQueueSession( boolean transacted, int acknowledgeMode )
    throws JMSException
  {
    // transacted and acknowledgeMode are not passed on; every session comes from
    // createXAQueueSession.
    XAQueueSession xaSession = xaConnection.createXAQueueSession();
    // Enlisting before returning means the caller never holds the session unenlisted while its
    // thread has a transaction.
    enlist( xaSession );
    return xaSession.getQueueSession();
  }

  public ConnectionConsumer createConnectionConsumer( Queue queue, String messageSelector,
                                                      ServerSessionPool sessionPool, int maxMessages )
    throws JMSException
  {
    // Consumers come straight from the XA connection and are not enlisted here.
    return xaConnection.createConnectionConsumer( queue, messageSelector, sessionPool, maxMessages );
  }

  /************************************************************
   * Connection
   */
  public Session createSession( boolean transacted, int acknowledgeMode )
    throws JMSException
  {
    // Sessions made through the generic Connection interface take the same enlisting path as queue
    // sessions.
    return createQueueSession( transacted, acknowledgeMode );
  }

  public String getClientID()
    throws JMSException
  {
    return xaConnection.getClientID();
  }

  public void setClientID( String clientID )
    throws JMSException
  {
    xaConnection.setClientID( clientID );
  }

  public ConnectionMetaData getMetaData()
    throws JMSException
  {
    return xaConnection.getMetaData();
  }

  public ExceptionListener getExceptionListener()
    throws JMSException
  {
    return xaConnection.getExceptionListener();
  }

  public void setExceptionListener( ExceptionListener listener )
    throws JMSException
  {
    xaConnection.setExceptionListener( listener );
  }

  public void start()
    throws JMSException
  {
    xaConnection.start();
  }

  public void stop()
    throws JMSException
  {
    xaConnection.stop();
  }

  public ConnectionConsumer createConnectionConsumer( Destination destination, String messageSelector,
                                                      ServerSessionPool sessionPool, int maxMessages )
    throws JMSException
  {
    return xaConnection.createConnectionConsumer( destination, messageSelector, sessionPool, maxMessages );
  }

  public ConnectionConsumer createDurableConnectionConsumer( javax.jms.Topic topic, String subscriptionName,
                                                             String messageSelector,
                                                             ServerSessionPool sessionPool, int maxMessages )
    throws JMSException
  {
    return xaConnection.createDurableConnectionConsumer( topic, subscriptionName, messageSelector,
                                                         sessionPool, maxMessages );
  }

  /**
   * Closing the connection closes its sessions, so their branches end.
   */
  public void close()
    throws JMSException
  {
    xaConnection.close();
  }

  /**
   * Enlists the session's XAResource in the transaction of the current thread, if any.
   */
  private void enlist( XAQueueSession xaSession )
    throws JMSException
  {
    // A thread with no ThreadState is treated like one with no transaction.
    ThreadState state = ThreadState.getCurrentState();
    // Declared outside the try so the message below can name it; if getCurrentTransaction itself
    // fails it is still null and the message reads enlistResource(null).
    Transaction transaction = null;
    try
    {
      transaction = ( state == null ) ? null : state.getCurrentTransaction();
      if ( transaction == null )
        return;
      transaction.enlistResource( xaSession.getXAResource() );
    }
    catch ( Throwable ex )
    {
      // Any failure, including an Error, is handed to JMSUtils.toJMSException with a message
      // naming the transaction.
      JMSUtils.toJMSException( "enlistResource(" + transaction + ")", ex );
    }
  }
}
