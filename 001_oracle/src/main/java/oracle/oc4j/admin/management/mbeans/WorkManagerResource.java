package oracle.oc4j.admin.management.mbeans;

import java.util.Locale;

import javax.management.modelmbean.ModelMBeanAttributeInfo;

/**
 * The work manager of a resource adapter. Its object name is
 * <b>:j2eeType=WorkManagerResource,name=WorkManager,ResourceAdapter=<i>adapter</i>,
 * ResourceAdapterModule=<i>module</i>,J2EEApplication=<i>application</i>,J2EEServer=standalone</b>;
 * its threadPool attribute names the ThreadPool MBean of the pool the work runs in.
 */
public class WorkManagerResource extends J2EEResourceBase
{
  private String threadPoolName_ = null;

  public WorkManagerResource(String resourceAdapterName, String moduleName, String applicationName,
                             String threadPoolName)
  {
    super("WorkManager");
    threadPoolName_ = threadPoolName;
    setBaseObjectName(new StringBuffer().append(":j2eeType=WorkManagerResource,name=").append(getName()).
                      append(",ResourceAdapter=").append(resourceAdapterName).
                      append(",ResourceAdapterModule=").append(moduleName).
                      append(",J2EEApplication=").append(applicationName).
                      append(",J2EEServer=").append(getJ2eeServerName()).toString());
    init();
  }

  public WorkManagerResource(Locale loc)
  {
    super(loc);
    init();
  }

  private void init()
  {
    addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("threadPool",
                                                           "java.lang.String",
                                                           getLocalizedMessage("workmanager_threadPool"),
                                                           true, false, false));
  }

  /**
   * @return the object name of the ThreadPool MBean of the work manager's pool, null without pool
   */
  public String getthreadPool()
  {
    if (threadPoolName_ == null)
    {
      return null;
    }
    return getDomain() + ":j2eeType=ThreadPool,name=" + threadPoolName_ + ",J2EEServer=" + getJ2eeServerName();
  }
}
