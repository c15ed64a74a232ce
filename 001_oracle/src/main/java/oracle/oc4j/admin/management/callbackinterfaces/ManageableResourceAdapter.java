package oracle.oc4j.admin.management.callbackinterfaces;

/**
 * A deployed resource adapter that the ResourceAdapter MBean can start, stop and configure.
 */
public interface ManageableResourceAdapter
{
  /**
   * @return the adapter's run-time configuration
   */
  public ResourceAdapterCallBackIf getConfiguration();

  public void start() throws Exception;

  public void stop() throws Exception;
}
