package oracle.oc4j.admin.management.callbackinterfaces;

/**
 * Connection consumer view; the count covers messages its session pool returned.
 */
public interface JMSConnectionConsumerCallBackIf
{
  /**
   * Returns the number of messages that have been returned to
   * the connection consumer by its session pool.
   * @return int
   */
  public int getTotalMessages();
}
