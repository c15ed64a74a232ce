/*
 * Exposes a server's task manager as a model MBean whose attributes are read from and written to a
 * TaskManagerCallBackIf. A constructor stores the callback and the name, builds the base object
 * name, then registers three attribute descriptors in init. Every getter and setter forwards
 * straight to the callback, so a null callback_ fails only when an attribute is first used.
 */
package oracle.oc4j.admin.management.mbeans;

import javax.management.modelmbean.ModelMBeanAttributeInfo;

import oracle.oc4j.admin.management.callbackinterfaces.TaskManagerCallBackIf;

public class TaskManager extends J2EEServerDependentObjectBase
{
  private String name_ = null;
  private TaskManagerCallBackIf callback_ = null;

  public TaskManager(TaskManagerCallBackIf callback,
                   String domain,
                   String TaskManagerName,
                   String j2eeSeverName)
  {
    super(domain, j2eeSeverName);
    callback_ = callback;
    name_ = TaskManagerName;
    // With name "tm1" and server "srv", this yields
    // ":j2eeType=TaskManager,name=tm1,J2EEServer=srv".
    setBaseObjectName(":j2eeType=TaskManager,name=" + name_ + ",J2EEServer=" + j2eeSeverName);
    init();
  }

  public TaskManager(TaskManagerCallBackIf callback,
                   String TaskManagerName)
  {
    // There is no explicit super call, so the parent's no-argument constructor runs, and
    // getJ2eeServerName below supplies whatever server name that leaves in place.
    callback_ = callback;
    name_ = TaskManagerName;
    setBaseObjectName(":j2eeType=TaskManager,name=" + name_ + ",J2EEServer=" + getJ2eeServerName());
    init();
  }


  private void init()
  {
      // Only granularity is writable. numberOfTasks and taskNames are read-only, and taskNames is
      // declared with the JVM name for String[].
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("granularity", "long",
                                                                  getLocalizedMessage("taskManager_granularity"), true,
                                                                  true, false));
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("numberOfTasks", "long",
                                                                getLocalizedMessage("taskManager_numberOfTasks"),
                                                                 true, false, false));
      addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("taskNames", "[Ljava.lang.String;",
                                                                getLocalizedMessage("taskManager_taskNames"),
                                                                 true, false, false));

  }

  public String getDescription()
  {
    return (getLocalizedMessage("taskManager_description"));
  }

 
  public long getgranularity()
  {
      return (callback_.getgranularity());
  }

  public void setgranularity(long val)
  {
      callback_.setgranularity(val);
  }

  public long getnumberOfTasks()
  {
      return (callback_.getnumberOfTasks());
  }

  public String[] gettaskNames()
  {
      return (callback_.gettaskNames());
  }

}
