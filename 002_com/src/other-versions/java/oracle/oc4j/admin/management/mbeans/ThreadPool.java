/*
 * Exposes a server thread pool as a model MBean whose ten attributes are all served by a
 * ThreadPoolCallBackIf. Construction stores the callback and the pool name, builds the base object
 * name and registers the attribute descriptors in init. After that, every attribute getter and
 * setter is a one-line forward to the callback. Any checking of values must happen in the
 * callback, since none happens here, and a null callback fails with NullPointerException on first
 * access rather than at construction.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.Map;
import java.util.Set;

import javax.management.modelmbean.ModelMBeanAttributeInfo;

import oracle.oc4j.admin.management.callbackinterfaces.ThreadPoolCallBackIf;

public class ThreadPool extends J2EEServerDependentObjectBase
{
  private String name_ = null;
  private ThreadPoolCallBackIf callback_ = null;

  public ThreadPool(ThreadPoolCallBackIf callback,
                   String domain,
                   String threadPoolName,
                   String j2eeSeverName)
  {
    super(domain, j2eeSeverName);
    callback_ = callback;
    name_ = threadPoolName;
    // With pool "pool1" and server "srv", the name becomes
    // ":j2eeType=ThreadPool,name=pool1,J2EEServer=srv".
    setBaseObjectName(":j2eeType=ThreadPool,name=" + name_ + ",J2EEServer=" + j2eeSeverName);
    init();
  }

  public ThreadPool(ThreadPoolCallBackIf callback,
                   String threadPoolName)
  {
    // Relies on the parent's no-argument constructor. The J2EEServer key then takes whatever
    // getJ2eeServerName returns from that default state.
    callback_ = callback;
    name_ = threadPoolName;
    setBaseObjectName(":j2eeType=ThreadPool,name=" + name_ + ",J2EEServer=" + getJ2eeServerName());
    init();
  }


  private void init()
  {
      // Each descriptor's flags are readable, writable and is-getter, in that order. MinPoolSize,
      // MaxPoolSize, KeepAliveTime and Debug are writable, and the other six are read-only,
      // matching the setters defined below.
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("MinPoolSize", "int",
                                                                  getLocalizedMessage("threadpool_MinPoolSize"), true,
                                                                  true, false));
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("MaxPoolSize", "int",
                                                                getLocalizedMessage("threadpool_MaxPoolSize"),
                                                                 true, true, false));
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("PoolSize", "int",
                                                                getLocalizedMessage("threadpool_PoolSize"),
                                                                 true, false, false));
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("KeepAliveTime", "long",
                                                                getLocalizedMessage("threadpool_KeepAliveTime"),
                                                                 true, true, false));
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("QueueSize", "int",
                                                                getLocalizedMessage("threadpool_QueueSize"),
                                                                 true, false, false));
      // Debug is registered with the is-getter flag off, and its getter here is getDebug, which
      // wraps the callback's isDebug.
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("Debug", "boolean",
                                                                getLocalizedMessage("threadpool_Debug"),
                                                                 true, true, false));

      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("QueueCapacity", "long",
                                                                getLocalizedMessage("threadpool_QueueCapacity"),
                                                                 true, false, false));



      // The declared types use the JVM array name for String[] and the raw Set and Map types,
      // matching the raw collection types the getters return.
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("ExecutingThreadNames", "[Ljava.lang.String;",
                                                                getLocalizedMessage("threadpool_ExecutingThreadNames"),
                                                                 true, false, false));
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("ConnectedUsers", "java.util.Set",
                                                                getLocalizedMessage("threadpool_ConnectedUsers"),
                                                                 true, false, false));

      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("ApplicationsInUse", "java.util.Map",
                                                                getLocalizedMessage("threadpool_ApplicationsInUse"),
                                                                 true, false, false));
      

  }

  public String getDescription()
  {
    return (getLocalizedMessage("threadpool_description"));
  }

 
  public int getMinPoolSize()
  {
      return (callback_.getMinPoolSize());
  }

  public int getMaxPoolSize()
  {
      return (callback_.getMaxPoolSize());
  }
  
  /**
   * Sizes are passed through unchecked, and nothing here keeps MinPoolSize at or below
   * MaxPoolSize.
   */
  public void setMinPoolSize(int size)
  {
      callback_.setMinPoolSize(size);
  }
  
  public void setMaxPoolSize(int size)
  {
      callback_.setMaxPoolSize(size);
  }
  
  
  public int getPoolSize()
  {
      return (callback_.getPoolSize());
  }
  
  private void persistConfigChange()
  {
      callback_.persistConfigChange();
  }

  public long getKeepAliveTime()
  {
      return (callback_.getKeepAliveTime());
  }

  public void setKeepAliveTime(long timeInMs)
  {
      callback_.setKeepAliveTime(timeInMs);
  }

  public int getQueueSize()
  {
      return (callback_.getQueueSize());
  }

  public long getQueueCapacity()
  {
      return (callback_.getQueueCapacity());
  }

  public boolean getDebug()
  {
      return callback_.isDebug();
  }

  public void setDebug(boolean debug)
  {
      callback_.setDebug(debug);
  }

  public String[] getExecutingThreadNames()
  {
      return (callback_.getExecutingThreadNames());
  }
  
  /**
   * Returns whatever Set or Map object the callback gives back, with no wrapping in this class.
   */
  public Set getConnectedUsers()
  {
      return (callback_.getConnectedUsers());
  }

  public Map getApplicationsInUse()
  {
      return (callback_.getApplicationsInUse());
  }

}
