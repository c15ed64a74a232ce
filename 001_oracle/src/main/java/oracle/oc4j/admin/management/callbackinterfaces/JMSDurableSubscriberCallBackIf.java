package oracle.oc4j.admin.management.callbackinterfaces;

/**
 * Durable subscriber view; active means connected, inactive means disconnected.
 */
public interface JMSDurableSubscriberCallBackIf
{
  /**
   * Check if the durable subscriber is active.
   *
   * @return <code>true</code> if connected, <code>false</code> if disconnected
   */
  public boolean isActive();
}
