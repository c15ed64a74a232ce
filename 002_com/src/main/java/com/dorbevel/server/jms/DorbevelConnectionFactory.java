/*
 * Builds connections from the server address, port, credentials, client ID and optional HTTP
 * tunnel held by ConnectInfo, adding its own XA flag and domain. Each createConnection call makes
 * a new DorbevelConnection carrying these values. It also gets a tunnel server, which is null when
 * the factory connects directly.
 */
package com.dorbevel.server.jms;

import com.dorbevel.server.jms.deployment.ConnectionFactoryConfig;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;

/**
 * Connection factory of the unified domain (2); its connections may create
 * sessions for queues and topics alike.
 */
public class DorbevelConnectionFactory
  extends ConnectInfo
  implements
      Serializable, ConnectionFactory, JMSDomain {

  static final long serialVersionUID = -1495207950398561541L;

  public DorbevelConnectionFactory(ConnectionFactoryConfig config,
                                   JMSServer server)
    throws UnknownHostException, InstantiationException
  {
    // A factory built from configuration is never XA and always of domain 2.
    super(config, server);
    m_isXA = false;
    m_domain = 2;
  }

  /**
   * Of the three constructors, only this one takes a domain, so it is the only way to a factory of
   * a domain other than 2; the tunnel stays null.
   */
  DorbevelConnectionFactory(InetAddress addr,
                            int port,
                            String user,
                            String pass,
                            String clientID,
                            boolean isXA,
                            int domain) {
    super(addr, port, user, pass, clientID);
    m_isXA = isXA;
    m_domain = domain;
  }

  DorbevelConnectionFactory(InetAddress addr,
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
    // Whether or not a tunnel is given, the domain is fixed at 2.
    super(addr, port, tunnel, keystore, keystorePassword, truststore,
          truststorePassword, provider, user, pass, clientID);
    m_isXA = isXA;
    m_domain = 2;
  }

  public String toString() {
    // Shows address, port, user and client ID; the password is left out.
    return (JMSUtils.pp(m_isXA, m_domain) + "ConnectionFactory[" +
            getAddr() + "," +
            getPort() + "," +
            getUser() + "," +
            getClientID() + "]");
  }

  public final synchronized Connection createConnection()
    throws JMSException
  {
    // Uses the user and password this factory was configured with.
    return createConnection(getUser(), getPass());
  }

  /**
   * The given user and password serve both the connection and the tunnel server, while the client
   * ID always comes from the factory. A JMSException from getTunnelServer propagates before any
   * connection is built.
   */
  public final synchronized Connection createConnection(String user,
                                                        String pass)
    throws JMSException
  {
    return new DorbevelConnection(getTunnelServer(user, pass),
                                  getAddr(),
                                  getPort(),
                                  user,
                                  pass,
                                  getClientID(),
                                  m_isXA,
                                  m_domain);
  }

  public final synchronized boolean isXA() {
    return m_isXA;
  }

  public final synchronized int getDomain() {
    return m_domain;
  }

  private final boolean m_isXA;
  private final int m_domain;
}
