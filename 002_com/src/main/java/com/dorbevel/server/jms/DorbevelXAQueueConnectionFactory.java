/*
 * A queue connection factory fixed to XA: each constructor passes true to
 * DorbevelQueueConnectionFactory, so createQueueConnection builds DorbevelXAQueueConnection. The
 * XA create methods add no logic; they call the inherited queue methods and cast the result, and
 * the cast holds because of that fixed flag. Without arguments, the factory's configured user and
 * password are used.
 */
package com.dorbevel.server.jms;

import com.dorbevel.server.jms.deployment.QueueConnectionFactoryConfig;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.jms.JMSException;
import javax.jms.XAConnection;
import javax.jms.XAQueueConnection;
import javax.jms.XAQueueConnectionFactory;

/**
 * Connection factory of the queue domain whose connections are all XA.
 */
public final class DorbevelXAQueueConnectionFactory
  extends DorbevelQueueConnectionFactory
  implements XAQueueConnectionFactory {

  static final long serialVersionUID = 2466803349158861735L;

  public DorbevelXAQueueConnectionFactory(QueueConnectionFactoryConfig config,
                                         JMSServer server)
    throws UnknownHostException, InstantiationException
  {
    // true sets the final XA flag of the base factory.
    super(config, server, true);
  }

  DorbevelXAQueueConnectionFactory(InetAddress addr,
                                  int port,
                                  String user,
                                  String pass,
                                  String clientID) {
    // The direct form takes address and credentials, with XA on.
    super(addr, port, user, pass, clientID, true);
  }

  DorbevelXAQueueConnectionFactory(InetAddress addr,
                                  int port,
                                  String tunnel,
                                  String keystore,
                                  String keystorePassword,
                                  String truststore,
                                  String truststorePassword,
                                  String provider,
                                  String user,
                                  String pass,
                                  String clientID) {
    // The tunnel form adds tunnel and store settings, with XA on.
    super(addr, port, tunnel, keystore, keystorePassword, truststore,
          truststorePassword, provider, user, pass, clientID, true);
  }

  public XAQueueConnection createXAQueueConnection()
    throws JMSException
  {
    // The inherited method returns a QueueConnection, but with XA fixed on it is a
    // DorbevelXAQueueConnection.
    return (XAQueueConnection)createQueueConnection();
  }

  public XAQueueConnection createXAQueueConnection(String user, String pass)
    throws JMSException
  {
    return (XAQueueConnection)createQueueConnection(user, pass);
  }

  /**
   * The generic XAConnection forms give a queue connection as well.
   */
  public XAConnection createXAConnection()
    throws JMSException
  {
    return (XAConnection)createQueueConnection();
  }

  public XAConnection createXAConnection(String user, String pass)
    throws JMSException
  {
    return (XAConnection)createQueueConnection(user, pass);
  }
}
