package oracle.oc4j.admin.management.callbackinterfaces;

/**
 * Per-connection view; statistics come from JMSStatisticsProviderCallBackIf.
 */
public interface JMSConnectionCallBackIf extends JMSStatisticsProviderCallBackIf
{
  /**
   * Get the exception listener.
   *
   * @return the exception listener
   */
  public String getExceptionListenerName();
}
