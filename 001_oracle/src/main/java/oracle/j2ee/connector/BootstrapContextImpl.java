/*
 * Supplies a resource adapter's bootstrap services: the constructor builds an XATerminatorImpl
 * over the transaction manager and then a WorkManagerImpl that shares it, and createTimer hands
 * out the work manager's timer. Application and connector names are set separately after
 * construction.
 */
package oracle.j2ee.connector;

import java.util.Timer;

import javax.resource.spi.BootstrapContext;
import javax.resource.spi.UnavailableException;
import javax.resource.spi.XATerminator;
import javax.resource.spi.work.WorkManager;

import oracle.as.j2ee.transaction.SubordinateTransactionManager;
import oracle.j2ee.connector.work.WorkManagerImpl;
import oracle.j2ee.connector.work.XATerminatorImpl;
import oracle.oc4j.admin.config.ApplicationServerConfig;

public class BootstrapContextImpl
  implements BootstrapContext, BootstrapContextAdminDetail
{
  private XATerminator m_xaTerminator = null;
  private WorkManagerImpl m_workManager;
  private String m_applicationName;
  private String m_connectorName;

  public BootstrapContextImpl(ApplicationServerConfig config, SubordinateTransactionManager tm)
  {
    // Must run before createWorkManager, which passes m_xaTerminator to the work manager;
    // reversing the order would hand it null.
    m_xaTerminator = new XATerminatorImpl(tm);
    createWorkManager(config, tm);
  }

  private void createWorkManager(ApplicationServerConfig config, SubordinateTransactionManager tm)
  {
    m_workManager = new WorkManagerImpl(config, tm, m_xaTerminator);
  }

  public Timer createTimer()
    throws UnavailableException
  {
    return m_workManager.getTimer();
  }

  public WorkManager getWorkManager()
  {
    return m_workManager;
  }

  public XATerminator getXATerminator()
  {
    return m_xaTerminator;
  }

  /**
   * The name accessors are synchronized so a name set on one thread is visible to readers on
   * another.
   */
  public synchronized String getApplicationName()
  {
    return m_applicationName;
  }

  public synchronized void setApplicationName(String applicationName)
  {
    m_applicationName = applicationName;
  }

  public synchronized String getConnectorName()
  {
    return m_connectorName;
  }

  public synchronized void setConnectorName(String connectorName)
  {
    m_connectorName = connectorName;
  }
}
