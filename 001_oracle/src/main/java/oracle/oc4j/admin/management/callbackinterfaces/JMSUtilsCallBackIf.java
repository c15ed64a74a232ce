package oracle.oc4j.admin.management.callbackinterfaces;

/**
 * Callback of the JMS destination MBeans: the queue tools of the JMS server. Each operation takes
 * the destination it reads (null for the MBean's own destination), a message selector (null for
 * all messages), the maximum number of messages (null for no limit), whether to work inside a
 * transaction and the client id to use.
 */
public interface JMSUtilsCallBackIf
{
  /**
   * @return a dump of the messages
   */
  public String browse(String fromDestination, String selector, Integer count, Boolean xact,
                       String clientId)
    throws Exception;

  public void drain(String fromDestination, String selector, Integer count, Boolean xact,
                    String clientId)
    throws Exception;

  public void copy(String toDestination, String fromDestination, String selector, Integer count,
                   Boolean xact, String clientId)
    throws Exception;

  public void move(String toDestination, String fromDestination, String selector, Integer count,
                   Boolean xact, String clientId)
    throws Exception;
}
