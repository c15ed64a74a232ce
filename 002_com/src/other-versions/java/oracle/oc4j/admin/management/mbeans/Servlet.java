/*
 * Model MBean for a servlet inside a web module that declares one stats attribute and acts as a
 * statistics provider. Each constructor passes the WebModule and Servlet type constants to
 * ModuleComponentBase, stores the callback, and then registers the attribute in init.
 */
package oracle.oc4j.admin.management.mbeans;

import javax.management.j2ee.statistics.Stats;
import javax.management.modelmbean.ModelMBeanAttributeInfo;

import oracle.oc4j.admin.management.callbackinterfaces.ServletCallBackIf;
import oracle.oc4j.admin.management.shared.statistic.ServletStatsImpl;

public class Servlet extends ModuleComponentBase
  implements ServletMBean
{
  ServletCallBackIf callBackIf_ = null;

  public Servlet(ServletCallBackIf callBackIf,
                 String domain, 
                 String j2eeServerName,
                 String j2eeAppName,
                 String moduleName,
                 String compName)
  {
    super(domain, j2eeServerName, j2eeAppName, moduleName, 
          WebModule, compName, 
          Servlet);
    callBackIf_ = callBackIf;
    init();
  }

  public Servlet(ServletCallBackIf callBackIf,
                 String j2eeServerName,
                 String j2eeAppName,
                 String moduleName,
                 String compName)
  {
    super(j2eeServerName, j2eeAppName, moduleName,
          WebModule, compName, 
          Servlet);
    callBackIf_ = callBackIf;
    init();
  }

 
  public Servlet(ServletCallBackIf callBackIf,
                 String j2eeAppName,
                 String moduleName,
                 String compName)
  {
    // The four-argument form uses "standalone" as the server name in the parent call.
    super("standalone",
          j2eeAppName, moduleName,
          WebModule, compName, 
          Servlet);
    callBackIf_ = callBackIf;
    init();
  }

  private void init()
  {
    addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("stats", "javax.management.j2ee.statistics.Stats",
                                                         getLocalizedMessage("servlet_stats"), true,
                                                         false, false));
  }

  public String getDescription()
  {
    return (getLocalizedMessage("servlet_description"));
  }

  /**
   * Always true, marking this object as one that supplies statistics through getstats.
   */
  public boolean getstatisticsProvider()
  {
     return true;
  }

   public Stats getstats()
  {
    // Builds a new ServletStatsImpl on each call from the application, module and component names.
    // The stored callback plays no part here.
    return new ServletStatsImpl(getApplicationName(), 
                              getModuleName(), getComponentName());
  }


}
