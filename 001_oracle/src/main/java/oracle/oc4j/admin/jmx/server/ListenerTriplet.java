/*
 * Holder that groups one listener with its optional filter and handback. BroadcasterBase can then
 * keep several registrations per listener and deliver each event with that registration's own
 * filter and handback.
 */
package oracle.oc4j.admin.jmx.server;

import javax.management.NotificationFilter;
import javax.management.NotificationListener;

/**
 * Class used to encapsulate a NotificationListener triplet (listener, filter, handback)
 */
public class ListenerTriplet
{
  private NotificationListener listener_ = null;
  /**
   * May be null, in which case BroadcasterBase delivers every event to the listener.
   */
  private NotificationFilter filter_ = null;
  private Object handback_ = null;

  public ListenerTriplet(NotificationListener listener, NotificationFilter filter, Object handback)
  {
    listener_ = listener;
    filter_ = filter;
    handback_ = handback;
  }

  public NotificationListener getNotificationListener()
  {
    return listener_;
  }

  public NotificationFilter getNotificationFilter()
  {
    return filter_;
  }

  public Object getHandback()
  {
    return handback_;
  }

}
