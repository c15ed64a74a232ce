/*
 * MBean for a stateful session bean. Each constructor forwards its naming arguments through
 * SessionBeanBase with the StatefulSessionBean type constant fixed. The class adds a localized
 * description and a callback accessor narrowed to the stateful interface.
 */
package oracle.oc4j.admin.management.mbeans;

import oracle.oc4j.admin.management.callbackinterfaces.StatefulSessionBeanCallBackIf;

public class StatefulSessionBean extends SessionBeanBase
                                 implements StatefulSessionBeanMBean
{
  public StatefulSessionBean(StatefulSessionBeanCallBackIf callBackIf,
                             String domain, 
                             String j2eeServerName,
                             String j2eeAppName,
                             String moduleName,
                             String compName)
  {
    super(callBackIf,
          domain, j2eeServerName, j2eeAppName, 
          moduleName, compName, 
          StatefulSessionBean);
  }

  public StatefulSessionBean(StatefulSessionBeanCallBackIf callBackIf,
                             String j2eeServerName,
                             String j2eeAppName,
                             String moduleName,
                             String compName)

  {
    super(callBackIf,
          j2eeServerName, j2eeAppName, 
          moduleName, compName, 
          StatefulSessionBean);
  }

 
  public StatefulSessionBean(StatefulSessionBeanCallBackIf callBackIf,
                             String j2eeAppName,
                             String moduleName,
                             String compName)

  {
    // Passes "standalone" as the server name to the five-argument parent constructor, so an
    // instance built from only application, module and component names still gets a server value.
    super(callBackIf,
          "standalone",
          j2eeAppName,
          moduleName, compName, 
          StatefulSessionBean);
  }


  public String getDescription()
  {
    return (getLocalizedMessage("statefulSessionBean_description"));
  }

  /**
   * The cast succeeds as long as getCallBackIf returns the stateful callback given to a
   * constructor. Any other object type makes it throw ClassCastException.
   */
  final protected StatefulSessionBeanCallBackIf getStatefulSessionBeanCallBackIf()
  {
    return (StatefulSessionBeanCallBackIf)getCallBackIf();
  }

}
