/*
 * Topic connection factory fixed to XA: each constructor passes true as the last superclass
 * argument. Each create method returns createTopicConnection() cast to an XA interface, so it
 * relies on the superclass building an XATopicConnection when that flag is set; otherwise the cast
 * fails with ClassCastException.
 */
package com.dorbevel.server.jms;

import com.dorbevel.server.jms.deployment.TopicConnectionFactoryConfig;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.jms.JMSException;
import javax.jms.XAConnection;
import javax.jms.XATopicConnection;
import javax.jms.XATopicConnectionFactory;

/**
 * Connection factory of the topic domain whose connections are all XA.
 */
public final class DorbevelXATopicConnectionFactory
  extends DorbevelTopicConnectionFactory
  implements XATopicConnectionFactory {

  /**
   * Fixed stream identifier, so serialized factories stay readable when the class is rebuilt
   * without changes to its serial form.
   */
  static final long serialVersionUID = -8840156376451930259L;

  /**
   * Built from deployment configuration; the declared UnknownHostException and
   * InstantiationException come from the superclass constructor.
   */
  public DorbevelXATopicConnectionFactory(TopicConnectionFactoryConfig config,
                                         JMSServer server)
    throws UnknownHostException, InstantiationException
  {
    super(config, server, true);
  }

  /**
   * Factory for a server reached by address and port, as JMSUtils.createXATopicConnectionFactory
   * creates with a null client ID.
   */
  DorbevelXATopicConnectionFactory(InetAddress addr,
                                  int port,
                                  String user,
                                  String pass,
                                  String clientID) {
    super(addr, port, user, pass, clientID, true);
  }

  /**
   * The tunnel, key store, trust store and provider settings are passed to the superclass
   * unchanged, together with true for XA.
   */
  DorbevelXATopicConnectionFactory(InetAddress addr,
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
    super(addr, port, tunnel, keystore, keystorePassword, truststore,
          truststorePassword, provider, user, pass, clientID, true);
  }

  /**
   * The user and password variants go through createTopicConnection(user, pass), and the unified
   * createXAConnection methods return the same topic connections typed as XAConnection.
   */
  public XATopicConnection createXATopicConnection()
    throws JMSException
  {
    return (XATopicConnection)createTopicConnection();
  }

  public XATopicConnection createXATopicConnection(String user, String pass)
    throws JMSException
  {
    return (XATopicConnection)createTopicConnection(user, pass);
  }

  public XAConnection createXAConnection()
    throws JMSException
  {
    return (XAConnection)createTopicConnection();
  }

  public XAConnection createXAConnection(String user, String pass)
    throws JMSException
  {
    return (XAConnection)createTopicConnection(user, pass);
  }
}
