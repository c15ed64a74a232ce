/*
 * RMIServerConfig that holds only an address, a plain port and an SSL port. Every other getter
 * returns null, false or zero, and every other setter or lifecycle method does nothing. This gives
 * RMI server code a configuration with no clustering, SSL settings, user managers, logger or mail
 * sessions. Callers of getters such as getNodes, getSslConfig, getUserManager or getLogger get
 * null back and must handle it.
 */
package com.dorbevel.server.rmi;

import com.dorbevel.net.AccessRegionSet;
import com.dorbevel.security.UserManager;
import com.dorbevel.server.ServerConfig;
import com.dorbevel.server.deployment.MailSessionInfo;
import com.dorbevel.ssl.SSLConfig;
import com.dorbevel.util.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;

public class NullRmiServerConfig
  implements RMIServerConfig
{
  public NullRmiServerConfig( String address, int port )
    throws UnknownHostException
  {
    // the wildcard address is mapped to the loopback address
    if ( address.equals("0.0.0.0") )
      address = "127.0.0.1";
    m_address = InetAddress.getByName( address );
    m_port = port;
    // Starts at -1 rather than a real port number; only setSslPort changes it.
    m_sslPort = -1;
  }

  public List getNodes()
  {
    return null;
  }

  public AccessRegionSet getAccessRegionSet()
  {
    return null;
  }

  public AccessRegionSet getSubjectPropagationAccessRegionSet()
  {
    return null;
  }

  public boolean isClustered()
  {
    return false;
  }

  public InetAddress getClusterAddress()
  {
    return null;
  }

  public int getClusterPort()
  {
    return 0;
  }

  public long getClusterID()
  {
    return 0;
  }

  public String getClusterUsername()
  {
    return null;
  }

  public String getClusterPassword()
  {
    return null;
  }

  public boolean getSerializeCalls()
  {
    return false;
  }

  public boolean isDevelopment()
  {
    return false;
  }

  public InetAddress getAddress()
  {
    return m_address;
  }

  public int getPort()
  {
    return m_port;
  }

  public int getSslPort()
  {
    return m_sslPort;
  }

  public SSLConfig getSslConfig()
  {
    return null;
  }

  /**
   * Discards its argument, so getSslConfig still returns null after this call.
   */
  public void setSslConfig( SSLConfig sslConfig )
  {
  }

  public Logger getLogger()
  {
    return null;
  }

  public String getName()
  {
    return null;
  }

  /**
   * Unlike most setters here, this one takes effect, and getPort returns the new value.
   */
  public void setPort( int port )
  {
        m_port = port;
  }

  public void setSslPort( int port )
  {
    m_sslPort = port;
  }

  public int getMaxServerSockets()
  {
    return 0;
  }

  /**
   * Ignored, so getMaxServerSockets keeps returning 0.
   */
  public void setMaxServerSockets( int maxSockets )
  {
  }

  public UserManager getUserManager()
  {
    return null;
  }

  public UserManager getSensitiveManager()
  {
    return null;
  }

  public String getServerSocketFactory()
  {
    return null;
  }

  /**
   * Ignores its argument, so getAddress keeps returning the address resolved in the constructor.
   */
  public void setAddress( InetAddress address )
  {
  }

  public long getTaskManagerInterval()
  {
    return 0;
  }
  /**
   * Returns the time delay the connection will wait before it will timeout.
   *
   * @return the time the connection will wait before timing out.
   */
  public int getServerConnectionTimeout()
  {
    return 0;
  }

  public boolean isUpdated()
  {
    return false;
  }

  public void update()
    throws InstantiationException
  {
  }

  public void invalidate()
  {
  }

  public void create( URL url )
    throws IOException
  {
  }

  public void store()
    throws IOException
  {
  }

  public void initUserManagers( ClassLoader classLoader )
    throws InstantiationException
  {
  }

  public UserManager getParentUserManager()
  {
    return null;
  }

  public void setParentUserManager( ServerConfig parent )
  {
  }

  public void addMailSession( MailSessionInfo session )
    throws InstantiationException
  {
  }

  public void removeMailSession( String location )
  {
  }

  public MailSessionInfo getDefaultMailSession( boolean recursive )
  {
    return null;
  }

  public List getAllMailSessions()
  {
    return null;
  }

  public ServerConfig getParent()
  {
    return null;
  }

  public List getLogPaths()
  {
    return null;
  }

  public List getLogMails()
  {
    return null;
  }

  public void setLogPaths( List logPaths )
  {
  }

  public void setLogMails( List logMails )
  {
  }


  /**
   * These fields are package-private, so classes in this package can read or change them directly
   * without going through the setters.
   */
  InetAddress m_address;
  int         m_port;
  int         m_sslPort;
}
