package oracle.oc4j.admin.management.mbeans;

import oracle.oc4j.admin.management.mbeans.proxies.J2EEAJPWebSiteMBeanProxy;
import oracle.oc4j.admin.management.shared.OHSRoutingInfo;

public interface J2EEAJPWebSiteMBean extends J2EEAJPWebSiteMBeanProxy,
    J2EEWebSiteMBean 
{
  /**
   * Boolean rather than boolean, so this value may be null; J2EEApplicationMBean's own ohsRouting
   * uses primitive boolean instead.
   */
  public OHSRoutingInfo[] getohsRoutingDetail();
    
  public Boolean getohsRouting();

  public void setohsRouting(Boolean routing);

  // the specified routing will be enabled or disabled.
  public void setOHSRouting(String id, Boolean routing);

  public Boolean getOHSRouting(String id);


  // use this method to modify the routing details of any web apps at the
  // specified ajp web site.
  public void updateOHSRoutingDetail(String routingInfo);

}
