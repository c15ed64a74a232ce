package oracle.ias.container.event;

import java.util.ArrayList;

public class PullSubscriberImpl implements PullSubscriber {

  protected EventService m_eventService;

  /**
   * Construct a pull subscriber for the given EventService.
   */
  public PullSubscriberImpl(EventService service) {
    m_eventService = service;
  }

  /**
   * Returns a reference to the EventService instance for this Subscriber.
   */
  public EventService getEventService() {
    return m_eventService;
  }

  /**
   * This method is used to pull the next queued Event from the
   * Subscription instances of this subscriber.
   */
  public Event pull() {
    // The service finds subscriptions by equals on this subscriber, so the same instance must have
    // been subscribed; otherwise the result is null.
    return m_eventService.pull(this);
  }

  /**
   * This method returns a list of all queued Event instances.
   */
  public ArrayList pullAll() {
    // Null, not an empty list, when nothing is queued.
    return m_eventService.pullAll(this);
  }

  /**
   * Subscriber is a pull subscriber.
   */
  public boolean isPush() {
    return false;
  }


}
