package oracle.ias.container.event;

import java.util.Arrays;
import java.util.LinkedList;

public class PullPublisher extends PublisherImpl implements Publisher {

  /**
   * This is a LinkedList of the published Event instances.
   */
  protected LinkedList _events = new LinkedList();

  /**
   * A simple object used for synchronization.  Thus, a lock. <p>
   */
  protected Object _lock = new Object();

  /**
   * Constructor.  This method registers the new publisher with the
   * EventService. <p>
   */
  public PullPublisher(EventService service) {
    super(service);
    // Registering here makes the service thread poll this publisher on its interval from now on.
    getEventService().register(this);
  }

  public PullPublisher(EventService service, int id) {
    super(service, id);
    getEventService().register(this);
  }

  /**
   * This method is defined in the Publisher interface.  It is used to
   * publish an Event.  The Event instance is added to the LinkedList
   * (_events) and true is returned.  This method is synchronized
   * using _lock. <p>
   */
  public boolean publish(Event event) {
    synchronized( _lock ) {
      _events.addLast (event);
    }
    return true;
  }

  /**
   * This method is used to publish several Events.  The Event instances
   * are added to the LinkedList (_events) and true is returned.  This
   * method is synchronized using _lock. <p>
   */
  public boolean publish(Event[] events) {
    synchronized(_lock) {
      _events.addAll(Arrays.asList(events));
    }
    return true;
  }

  /**
   * This method is used to pull an Event from the LinkedList (_events).
   */
  public Event pull() {
    synchronized( _lock ) {
      // removeFirst throws NoSuchElementException when nothing is queued. Events taken here are
      // never seen by the service's pullEvents.
      Event event = (Event)_events.removeFirst();
      return event;
    }
  }

  public LinkedList pullEvents() {
    LinkedList returned = null;
    synchronized(_lock) {
      // Hands the whole list to the caller and replaces it, so the lock covers only the swap. The
      // result is never null but may be empty.
      returned = _events;
      _events = new LinkedList();
    }
    return returned;
  }

  /**
   * Publisher is a pull publisher.
   */
  public boolean isPush() {
    return false;
  }

}
