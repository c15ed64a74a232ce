package oracle.oc4j.admin.management.mbeans;

/**
 * Life cycle events of the server that the J2EEServer MBean reports as notifications.
 */
public interface J2EEServerLifeCycle
{
  public void reportApplicationAdded(String appName);

  public void reportApplicationRemoved(String appName);

  public void reportApplicationReplaced(String appName);

  public void reportServerReady();

  public void reportServerShutdown();
}
