/*
 * MBean for a stateless session bean. Its three constructors mirror the parent's and always pass
 * the StatelessSessionBean type constant. On top of the base it adds a localized description and a
 * callback getter narrowed to StatelessSessionBeanCallBackIf.
 */
package oracle.oc4j.admin.management.mbeans;

import oracle.oc4j.admin.management.callbackinterfaces.StatelessSessionBeanCallBackIf;

public class StatelessSessionBean extends SessionBeanBase
                                  implements StatelessSessionBeanMBean
{
  public StatelessSessionBean(StatelessSessionBeanCallBackIf callBackIf,
                              String domain, 
                              String j2eeServerName,
                              String j2eeAppName,
                              String moduleName,
                              String compName)
  {
    super(callBackIf,
          domain, j2eeServerName, j2eeAppName, 
          moduleName, compName, 
          StatelessSessionBean);
  }

  public StatelessSessionBean(StatelessSessionBeanCallBackIf callBackIf  ,
                              String j2eeServerName,
                              String j2eeAppName,
                              String moduleName,
                              String compName)

  {
    super(callBackIf,
          j2eeServerName, j2eeAppName, 
          moduleName, compName, 
          StatelessSessionBean);
  }


 public StatelessSessionBean(StatelessSessionBeanCallBackIf callBackIf,
                             String j2eeAppName,
                             String moduleName,
                             String compName)

  {
    // Here "standalone" takes the place of the server name, which the parent's five-argument
    // constructor expects right after the callback.
    super(callBackIf,
          "standalone",
          j2eeAppName,
          moduleName, compName, 
          StatelessSessionBean);
  }

  public String getDescription()
  {
    return (getLocalizedMessage("statelessSessionBean_description"));
  }

  
  /**
   * The downcast depends on getCallBackIf handing back the stateless callback passed at
   * construction. If it returns another type, a ClassCastException is thrown here.
   */
  final protected StatelessSessionBeanCallBackIf getStatelessSessionBeanCallBackIf()
  {
    return (StatelessSessionBeanCallBackIf)getCallBackIf();
  }

}
