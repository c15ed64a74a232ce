/*
 * Management interface for a servlet MBean: read-only getters for its descriptor values and init
 * parameters, plus the load-on-startup setter; it is implemented by Servlet.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.List;

import oracle.oc4j.admin.management.mbeans.proxies.ServletMBeanProxy;

public interface ServletMBean extends ServletMBeanProxy, J2EEManagedObject,
                                      StatisticsProvider {

  public String getdescription();

  public String getdisplayName();

  public String getservletClass();

  public String getjspFile();

  public List getinitParams();

  public int getloadOnStartup();

  public void setloadOnStartup(int value);

}
