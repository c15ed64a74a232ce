package oracle.oc4j.admin.management.callbackinterfaces;

/**
 * Callback of the JVM MBean: what the server knows about the virtual machine it runs in.
 */
public interface JVMCallBackIf
{
  public long getClusterID();

  public void forceCheckForUpdates();

  public int getRMIPort();
}
