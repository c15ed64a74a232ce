/*
 * Builds topic-domain connections from the address, port, credentials, client ID and optional
 * tunnel settings held by ConnectInfo. One final flag chooses XA or plain connections. Every
 * create method ends in createTopicConnection(user, pass), which gets a tunnel command server and
 * builds the connection. The generic createConnection methods follow the same path, so this
 * factory makes topic connections only.
 */
package com.dorbevel.server.jms;

import com.dorbevel.server.jms.deployment.TopicConnectionFactoryConfig;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;

/**
 * Connection factory of the topic domain (1).
 */
public class DorbevelTopicConnectionFactory
  extends ConnectInfo
  implements
      Serializable, TopicConnectionFactory, JMSDomain {

  static final long serialVersionUID = 3582307291873405871L;

  public DorbevelTopicConnectionFactory(TopicConnectionFactoryConfig config,
                                       JMSServer server)
    throws UnknownHostException, InstantiationException
  {
    // The public config constructor always makes a plain factory; an XA factory needs the
    // three-argument form with true.
    this(config, server, false);
  }

  DorbevelTopicConnectionFactory(TopicConnectionFactoryConfig config,
                                JMSServer server,
                                boolean isXA)
    throws UnknownHostException, InstantiationException
  {
    super(config, server);
    // Set once here; every connection built by this factory follows it.
    m_isXA = isXA;
  }

  DorbevelTopicConnectionFactory(InetAddress addr,
                                int port,
                                String user,
                                String pass,
                                String clientID,
                                boolean isXA) {
    // The address, port, user, password and client ID go to ConnectInfo with no tunnel settings.
    super(addr, port, user, pass, clientID);
    m_isXA = isXA;
  }

  DorbevelTopicConnectionFactory(InetAddress addr,
                                int port,
                                String tunnel,
                                String keystore,
                                String keystorePassword,
                                String truststore,
                                String truststorePassword,
                                String provider,
                                String user,
                                String pass,
                                String clientID,
                                boolean isXA) {
    // This form adds the tunnel, key store and trust store with their passwords, and a provider,
    // to the same connect data.
    super(addr, port, tunnel, keystore, keystorePassword, truststore,
          truststorePassword, provider, user, pass, clientID);
    m_isXA = isXA;
  }

  public String toString() {
    // The text shows the address, port, user and client ID behind a prefix from JMSUtils.pp. The
    // password is left out.
    return (JMSUtils.pp(m_isXA, 1) + "ConnectionFactory[" +
            getAddr() + "," +
            getPort() + "," +
            getUser() + "," +
            getClientID() + "]");
  }

  public final synchronized TopicConnection createTopicConnection()
    throws JMSException
  {
    // Uses the user and password this factory was configured with.
    return createTopicConnection(getUser(), getPass());
  }

  public final synchronized TopicConnection createTopicConnection(String user,
                                                              String pass)
    throws JMSException
  {
    // Whatever getTunnelServer returns for these credentials becomes svr of the new connection. A
    // null svr makes the connection go straight to the server.
    JMSCommands svr = getTunnelServer(user, pass);
    // The XA constructor takes no isXA argument, while the plain one is given false, so m_isXA
    // alone decides the connection class.
    return m_isXA
      ? (TopicConnection)new DorbevelXATopicConnection(svr, getAddr(), getPort(),
                                                    user, pass, getClientID())
      : new DorbevelTopicConnection(svr, getAddr(), getPort(),
                                  user, pass, getClientID(), false);
  }

  public final synchronized Connection createConnection()
    throws JMSException
  {
    // The plain JMS factory methods also give topic connections, under the same credential rules.
    return createTopicConnection();
  }

  public final synchronized Connection createConnection(String user,
                                                        String pass)
    throws JMSException
  {
    return createTopicConnection(user, pass);
  }

  public final synchronized boolean isXA() {
    return m_isXA;
  }

  public final synchronized int getDomain() {
    // Domain 1 matches the number the topic connections and sessions pass to their base classes.
    return 1;
  }

  private final boolean m_isXA;
}
