package oracle.ias.container.event;

import java.util.ArrayList;

/**
 * A subscription encapsulates the subscriber's interest in a particular event.  
 * This interest may include an additional filter condition.  
 */

public class Subscription {

  /** priority == 0.  Deliver data immediately on this thread. */
  static final int k_priority_immediate = 0;

  /** priority == 1.  Deliver after this thread completes. */
  static final int k_priority_afterDelivery = 1;

  /** priority == 2.  Place in queue behind all other unique Ids */
  static final int k_priority_queued = 2;

  /** priority == 3.  Place in queue behind one other unique Id */
  static final int k_priority_queuedOverlap = 3;

  /**
   * Read directly by the event service for matching; changing them after subscribe alters equals
   * and hashCode of a stored subscription.
   */
  public Class eventType;
  public Filter filter;
  public Subscriber subscriber;

  /**
   * Determines the priority of pushing the event.<p>
   * priority == 0.  Deliver data immediately on this thread. <br>
   * priority == 1.  Deliver after this thread completes. <br>
   * priority == 2.  Place in queue behind all other unique Ids <br>
   * priority == 3.  Place in queue behind one other unique Id <br>
   */
  public int priority = k_priority_queued; 

  /** Debugging attributes. */
  public byte debug = 0;

  /**
   * Determines if the Subscriber implements the PUSH or PULL model.
   */
  public boolean isPush = false;

  /**
   * Indicates the Subscription's status.  Setting this flag to false
   * does not delete the subscription; it is a quick way to turn off
   * subscriptions.
   */
  private boolean _active = true;

  public Subscription(Class anEventType, Filter aFilter, Subscriber aSubscriber) 
  {
    eventType = anEventType;
    filter = aFilter;
    subscriber = aSubscriber;

    // Only pull subscriptions get a queue. On a push subscription _queue stays null, so queue,
    // deQueue and deQueueAll must not be called on it.
    if (subscriber instanceof PushSubscriber) {
      isPush = true;

    } else {
      isPush = false;
      _queue = new ArrayList();
    }
    _active = true;
  }

  /**
   * This is an ArrayList which contains the not yet dequeued Event instances.
   */
  private ArrayList _queue = null;

  /**
   * Used to enqueue an event for the Subscription instance's PullSubscriber.
   * The Event instance is simply added to the _queue ArrayList.
   */
  public void queue(Event event) {
    synchronized(_queue) {
      _queue.add(event);
    }
  }

  /**
   * This method is used to dequeue the next queued Event in the
   * Subscription instance's ArrayList.
   */
  public Event deQueue() {
    synchronized(_queue) {
      // Returns null instead of throwing, so pull() can move on to the next subscription.
      if (_queue.isEmpty()) return null;
      Event event = (Event)_queue.remove(0);
      return event;
    }
  }

  /**
   * This method is used to dequeue all queued Events in the
   * Subscription instance's ArrayList.
   */
  public ArrayList deQueueAll() {
    synchronized(_queue) {
      // Null, not an empty list, when nothing is queued; pullAll checks for this.
      if (_queue.isEmpty()) return null;
      // A shallow copy, so the Event objects are shared with the caller.
      ArrayList events = (ArrayList)_queue.clone();
      _queue.clear();
      return events;
    }
  }

  /**
   * This method returns the current active status of a subscription.
   */
  public boolean isActive() 
  {
    return _active;
  }

  /**
   * This method marks the subscription as being inactive and removes
   * the entire contents of the subscription queue
   * */
  public void deactivate() 
  {
    _active = false;
    // The null check covers push subscriptions, which have no queue.
    if (_queue != null)
      _queue.clear();
  }

  /**
   * This method checks to see if the given object is equivalent to
   * the subscription object.
   */
  public boolean equals(Subscription obj) 
  {
    boolean equal = false;
    Subscription subscription = obj;

    // Identity comparison of all three fields; two filters that are equal in value still count as
    // different.
    if (this.subscriber == subscription.subscriber &&
        this.filter == subscription.filter &&
        this.eventType == subscription.eventType ) {
      equal = true;
    }
    return equal;
  }

  /**
   * Lets list lookups (contains, indexOf, remove) use the equivalence
   * defined by equals(Subscription).
   */
  public boolean equals(Object obj) 
  {
    // ArrayList contains, indexOf and remove call equals(Object), so this overload makes them use
    // the identity triple.
    return obj instanceof Subscription && equals((Subscription)obj);
  }

  public int hashCode() 
  {
    // Consistent with equals, because equal triples give equal hashes. Example: identity hashes 1,
    // 2 and 3 give 31*(31*1+2)+3 = 1026. A null field adds 0.
    return 31 * (31 * System.identityHashCode(subscriber) +
        System.identityHashCode(filter)) + System.identityHashCode(eventType);
  }
}
