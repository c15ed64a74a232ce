package oracle.oc4j.admin.management.callbackinterfaces;

/**
 * Session view. getTXID and getXID are separate values; getXID and getSessionListener return null
 * when no transaction or listener applies.
 */
public interface JMSSessionCallBackIf extends JMSStatisticsProviderCallBackIf
{
  /**
   * Get the transaction identification.
   *
   * @return the transaction identification
   */
  public String getTXID();

  /**
   * Get the current Xid or <code>null</code> if the session is not
   * currently in a transaction.
   *
   * @return current Xid or <code>null</code> if not in a transaction
   */
  public String getXID();

  /**
   * Returns the identifier of the MessageListener, if configured.
   *
   * @return the MessageListener identifier, or <code>null</code>
   *         if a MessageListener is not configured.
   */
  public String getSessionListener();
}
