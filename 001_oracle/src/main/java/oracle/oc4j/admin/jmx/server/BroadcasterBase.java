package oracle.oc4j.admin.jmx.server;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.management.ListenerNotFoundException;
import javax.management.MBeanNotificationInfo;
import javax.management.Notification;
import javax.management.NotificationBroadcaster;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;

/**
 * Listeners are kept in a Hashtable keyed by listener. Each value lists every (listener, filter,
 * handback) triplet added for that listener, so one listener may be registered several times.
 */
public abstract class BroadcasterBase implements NotificationBroadcaster
{

  private Hashtable listeners_;

  public BroadcasterBase()
  {
    listeners_ = new Hashtable();
  }

  public final void addNotificationListener(NotificationListener listener,
    NotificationFilter filter, Object handback)
    throws IllegalArgumentException
  {
    if ( listener == null )
    {
      throw new IllegalArgumentException("listener cannot be null");
    }

    // Use the listener to exclude or adapt on the fly the content of data
    // that are reported. Use the listener to resolve errors that are related to
    // this kind of data.
    //
    // Use the filter to selectively prevent some data from being sent (filter by content,
    // filter by timer, etc).
    //
    // Use the Handback to add data to be sent with the notifications.
    //
    ListenerTriplet ltrp = new ListenerTriplet(listener, filter, handback);
    // The get, add and put run under the table lock, so two concurrent adds for the same new
    // listener cannot each build a list and lose a triplet.
    synchronized ( listeners_ )
    {
      List currentAssociation = (List) listeners_.get(listener);
      if ( currentAssociation == null )
      {
        currentAssociation = new ArrayList();
      }
      currentAssociation.add(ltrp);
      listeners_.put(listener, currentAssociation);
    }
  }

  public final void removeNotificationListener(NotificationListener listener)
    throws ListenerNotFoundException
  {
    // Drops every triplet for this listener at once, whatever filter or handback it was added
    // with.
    if ( listeners_.remove(listener) == null )
    {
      throw new ListenerNotFoundException("listener is not registered");
    }
  }

  public abstract MBeanNotificationInfo[] getNotificationInfo();

  protected final void triggerEvent(Notification event)
  {
    // Listeners are called while the table lock is held, so adds from other threads wait until
    // delivery ends. An exception from one listener stops delivery to the rest.
    synchronized ( listeners_ )
    {
      Enumeration listenersAsso = listeners_.elements();
      while ( listenersAsso.hasMoreElements() )
      {
        List listenerToTripletAssociation = (List) listenersAsso.nextElement();
        Iterator triplets = listenerToTripletAssociation.iterator();
        while ( triplets.hasNext() )
        {
          ListenerTriplet triplet = (ListenerTriplet) triplets.next();
          // A null filter lets every event through.
          if ( triplet.getNotificationFilter() == null )
          {
            triplet.getNotificationListener().handleNotification(event, triplet.getHandback());
            continue;
          }
          if ( triplet.getNotificationFilter().isNotificationEnabled(event) )
          {
            triplet.getNotificationListener().handleNotification(event, triplet.getHandback());
          }
        }
      }
    }
  }

}
