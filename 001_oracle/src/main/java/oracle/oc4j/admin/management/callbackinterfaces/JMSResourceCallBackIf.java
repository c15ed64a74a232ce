package oracle.oc4j.admin.management.callbackinterfaces;

/**
 * Callback of the JMSResource MBean: one queue or topic of the JMS server.
 */
public interface JMSResourceCallBackIf
{
  public String getLocation();

  public String getResourceName();

  public String getDescription();

  public boolean isQueue();

  public boolean isTopic();
}
