/*
 * Callback that receives deployment notifications and reports its locale.
 */
package oracle.oc4j.admin.internal;

import java.util.Locale;

import javax.management.Notification;

public interface DeployerNotificationHandlerIF 
{
  public void sendNotification(Notification notification);
  public Locale getLocale(); 
}
