package oracle.oc4j.admin.jmx.web;

import java.util.Vector;

import javax.management.Notification;
import javax.management.NotificationListener;

/**
 * Our default notification listener will add notification to a container.
 */
public class JMXConsoleListener implements NotificationListener {
  
  /**
   * Constructor that builds an object of this class.
   *
   * @param sink The container to store notifications.
   */
  public JMXConsoleListener(Vector sink) {
    eventSink_ = sink;
  }

  /**
   * Implementation of the NotificationListener.handleNotification.
   * 
   * @param notification The received JMX notification.
   * @param handback The handback object, not used.
   */
  public void handleNotification(Notification notification, Object handback) {
    // The handback is ignored. Vector.add is synchronized, so notifications delivered on several
    // threads can share one sink, which must be non-null.
    eventSink_.add(notification);
  }
  
  /*-------------------- Instance variables --------------------*/

  // Notifications sink
  private Vector eventSink_         = null;
}
