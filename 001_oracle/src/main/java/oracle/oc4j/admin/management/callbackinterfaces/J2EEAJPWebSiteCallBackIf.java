/*
 * Extends the web-site callbacks with OHS routing flags at three scopes: site, application and web
 * module, each with a getter and a setter overload. getOHSRoutingDetail returns the details as an
 * OHSRoutingInfo array, and updateOHSRoutingDetail has application and module overloads.
 */
package oracle.oc4j.admin.management.callbackinterfaces;

import oracle.oc4j.admin.management.shared.OHSRoutingInfo;

public abstract interface J2EEAJPWebSiteCallBackIf
  extends J2EEWebSiteCallBackIf
{
  public abstract boolean getOHSRouting();

  public abstract boolean getOHSRouting(String application);

  public abstract boolean getOHSRouting(String application, String webModule);

  public abstract void setOHSRouting(boolean routing);

  public abstract void setOHSRouting(String application, boolean routing);

  public abstract void setOHSRouting(String application, String webModule, boolean routing);

  public abstract OHSRoutingInfo[] getOHSRoutingDetail();

  public abstract void notifyOHSRoutingChange();

  public abstract void updateOHSRoutingDetail(String application);

  public abstract void updateOHSRoutingDetail(String application, String webModule);
}
