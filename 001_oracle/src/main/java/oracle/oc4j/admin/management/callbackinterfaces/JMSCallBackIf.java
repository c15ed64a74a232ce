package oracle.oc4j.admin.management.callbackinterfaces;

/**
 * JMS server view; metric path and JSR77 stats come from the parent interface.
 */
public interface JMSCallBackIf extends JMSStatisticsProviderCallBackIf
{
  /**
   * Get the number of connections.
   *
   * @return <code>int</code> containing the number of connections
   */
  public int getNumConnections();
}
