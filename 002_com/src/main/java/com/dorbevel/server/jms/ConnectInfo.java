package com.dorbevel.server.jms;

import com.dorbevel.server.jms.deployment.ConnectionFactoryConfig;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Where and as whom the connections of a connection factory connect: server
 * address and port, the optional HTTP tunnel with its key and trust stores, and
 * the default user, password and client ID.
 */
public abstract class ConnectInfo
  implements Serializable
{
  static final long serialVersionUID = -3105722467325386127L;

  /**
   * A factory configured in jms.xml. A factory without host or port uses those of the
   * given server, or the local host and the default port without a server.
   */
  protected ConnectInfo(ConnectionFactoryConfig config, JMSServer server)
    throws UnknownHostException, InstantiationException
  {
    if (!JMSUtils.isNull(config.getHost()))
      m_addr = InetAddress.getByName(config.getHost().trim());
    else if (server != null)
      m_addr = server.getAddress();
    else
      m_addr = InetAddress.getLocalHost();
    int port = config.getPort();
    if (port == 0)
      port = (server != null) ? server.getPort() : JMSServer.DEFAULT_PORT;
    m_port = port;
    m_tunnel = null;
    m_keystore = null;
    m_keystorePassword = null;
    m_truststore = null;
    m_truststorePassword = null;
    m_provider = null;
    m_user = config.getUsername();
    m_pass = config.getObfuscatedPassword();
    m_clientID = config.getClientID();
  }

  protected ConnectInfo(InetAddress addr,
                        int port,
                        String user,
                        String pass,
                        String clientID)
  {
    this(addr, port, null, null, null, null, null, null, user, pass, clientID);
  }

  /**
   * A factory whose connections go through the HTTP tunnel at the given URL when
   * tunnel is set.
   */
  protected ConnectInfo(InetAddress addr,
                        int port,
                        String tunnel,
                        String keystore,
                        String keystorePassword,
                        String truststore,
                        String truststorePassword,
                        String provider,
                        String user,
                        String pass,
                        String clientID)
  {
    m_addr = addr;
    m_port = port;
    m_tunnel = JMSUtils.unfold(tunnel);
    m_keystore = keystore;
    m_keystorePassword = keystorePassword;
    m_truststore = truststore;
    m_truststorePassword = truststorePassword;
    m_provider = provider;
    m_user = user;
    m_pass = pass;
    m_clientID = clientID;
  }

  public abstract boolean isXA();

  public abstract int getDomain();

  final InetAddress getAddr()
  {
    return m_addr;
  }

  final int getPort()
  {
    return m_port;
  }

  final String getUser()
  {
    return m_user;
  }

  final String getPass()
  {
    return m_pass;
  }

  final String getClientID()
  {
    return m_clientID;
  }

  /**
   * The HTTP tunnel to the server for user, or null when connections of this
   * factory connect directly.
   */
  final JMSCommands getTunnelServer(String user, String pass)
    throws javax.jms.JMSException
  {
    if (m_tunnel == null)
      return null;
    return new HTTPJMSRemoteServer(m_addr, m_port,
                                   m_tunnel,
                                   m_keystore,
                                   m_keystorePassword,
                                   m_truststore,
                                   m_truststorePassword,
                                   m_provider,
                                   user,
                                   pass);
  }

  private final InetAddress m_addr;
  private final int m_port;
  private final String m_tunnel;
  private final String m_keystore;
  private final String m_keystorePassword;
  private final String m_truststore;
  private final String m_truststorePassword;
  private final String m_provider;
  private final String m_user;
  private final String m_pass;
  private final String m_clientID;
}
