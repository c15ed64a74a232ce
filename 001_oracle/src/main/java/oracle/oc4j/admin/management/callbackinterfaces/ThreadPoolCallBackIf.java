/*
 * Declares the callbacks a thread pool management bean uses to read and change a live pool: its
 * minimum and maximum size, keep-alive time, queue capacity and debug flag. Setters carry a
 * FromMBean suffix, and saving is a separate persistConfigChange operation, so the interface
 * itself does not tie a change to its storage.
 */
package oracle.oc4j.admin.management.callbackinterfaces;

import java.util.Map;
import java.util.Set;

public interface ThreadPoolCallBackIf
{
  // Attributes
  public int getMinPoolSize();
  public int getMaxPoolSize();
  public void setMinPoolSizeFromMBean(int minPoolSize);
  public void setMaxPoolSizeFromMBean(int maxPoolSize);
  public int getPoolSize();
  public long getKeepAliveTime();
  public void setKeepAliveTimeFromMBean(long keepAliveTime);
  public int getQueueSize();
  public void setQueueCapacityFromMBean(int queueCapacity);
  public int getQueueCapacity();
  public boolean isDebug();
  public void setDebugFromMBean(boolean debug);
  public String getName();

  // Operations
  public String[] getExecutingThreadNames();
  public Set getConnectedUsers();
  public Map getApplicationsInUse();
  public void persistConfigChange();  
}
