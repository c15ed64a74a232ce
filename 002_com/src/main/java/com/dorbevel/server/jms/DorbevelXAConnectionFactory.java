/*
 * Creates XA connections from the address, port, credentials, client ID and optional tunnel
 * settings held by ConnectInfo, which every constructor here passes straight to. The no-argument
 * createXAConnection uses the stored user and password, and the two-argument form uses the ones it
 * is given for both the tunnel lookup and the new DorbevelXAConnection. Each connection is built
 * with domain 2, the same value getDomain returns, and isXA always reports true.
 */
package com.dorbevel.server.jms;

import com.dorbevel.server.jms.deployment.ConnectionFactoryConfig;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.jms.JMSException;
import javax.jms.XAConnection;
import javax.jms.XAConnectionFactory;

public final class DorbevelXAConnectionFactory
  extends ConnectInfo
  implements 
      Serializable, XAConnectionFactory, JMSDomain {
  
  static final long serialVersionUID = 7182214197974786753L;

  /**
   * Any UnknownHostException or InstantiationException comes from the ConnectInfo constructor.
   */
  public DorbevelXAConnectionFactory(ConnectionFactoryConfig config,
                                     JMSServer server)
    throws UnknownHostException, InstantiationException
  {
    super(config, server);
  }

  DorbevelXAConnectionFactory(InetAddress addr, 
                              int port,
                              String user, 
                              String pass,
                              String clientID) {
    super(addr, port, user, pass, clientID);
  }

  /**
   * A factory configured with an HTTP tunnel. Its connections are made by
   * createXAConnection, which goes through the tunnel when one is set.
   */
  DorbevelXAConnectionFactory(InetAddress addr,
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
          truststorePassword, provider, user, pass, clientID);
  }

  /**
   * The password is left out, so it does not show up wherever the factory is printed.
   */
  public String toString() {
    return ("XAConnectionFactory[" +
            getAddr() + "," +
            getPort() + "," +
            getUser() + "," +
            getClientID() + "]");
  }

  public final synchronized XAConnection createXAConnection()
    throws JMSException
  {
    return createXAConnection(getUser(), getPass());
  }
  
  /**
   * The credentials given here replace the stored ones for this connection alone and do not change
   * the factory; the last argument, 2, has to stay equal to what getDomain returns.
   */
  public final synchronized XAConnection createXAConnection(
                                                    String user,
                                                    String pass)
    throws JMSException
  {
    return new DorbevelXAConnection(getTunnelServer(user, pass),
                                    getAddr(),
                                    getPort(),
                                    user, 
                                    pass,
                                    getClientID(),
                                    2);
  }
  
  /**
   * This holds for every instance, whichever constructor made it.
   */
  public final synchronized boolean isXA()  {
    return true;
  }

  public final synchronized int getDomain()  {
    return 2;
  }
}
