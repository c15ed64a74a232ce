package oracle.oc4j.admin.jmx.server;

import javax.management.MBeanNotificationInfo;
import javax.management.Notification;

/**
 * A notification broadcaster meant to be used as a delegate: events are
 * fired to the registered listeners through fireEvent.
 */
public class BroadcasterDelegate extends BroadcasterBase
{  
  /**
   * Always throws. The object using this delegate has to describe its own notifications.
   */
  public final MBeanNotificationInfo[] getNotificationInfo()
  {
    throw new UnsupportedOperationException ("CANNOT DELEGATE THe getNotificationInfo() method");
  }

  /**
   * Public entry point to the protected triggerEvent.
   */
  public final void fireEvent(Notification event)
  {
    triggerEvent(event);
  }
  
}
