/*
 * Holds the managed connection factory, container authentication data and connection request info
 * for one connection request. All three are set once in the constructor and have no setters, so a
 * pool and its factory can pass them as one value.
 */
package oracle.j2ee.connector;

import com.dorbevel.server.connector.ContainerAuthenticationData;

import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.ManagedConnectionFactory;
import javax.security.auth.Subject;

public class ConnectionPoolConnFactoryContext
{
  private ConnectionRequestInfo m_cxRequestInfo;
  private ContainerAuthenticationData m_containerAuthenticationData;
  private ManagedConnectionFactory m_mcf;

  public ConnectionPoolConnFactoryContext(ManagedConnectionFactory mcf, ContainerAuthenticationData containerAuthenticationData, ConnectionRequestInfo cxRequestInfo)
  {
    m_mcf = mcf;
    m_containerAuthenticationData = containerAuthenticationData;
    m_cxRequestInfo = cxRequestInfo;
  }

  public ManagedConnectionFactory getManagedConnectionFactory()
  {
    return m_mcf;
  }

  public ContainerAuthenticationData getContainerAuthenticationData()
  {
    return m_containerAuthenticationData;
  }

  public Subject getSubject()
  {
    Subject subject = null;
    // Null authentication data yields a null subject instead of a NullPointerException, e.g. when
    // no container authentication was supplied.
    if (m_containerAuthenticationData != null)
    {
      subject = m_containerAuthenticationData.getSubject();
    }

    return subject;
  }

  public ConnectionRequestInfo getConnectionRequestInfo()
  {
    return m_cxRequestInfo;
  }
}
