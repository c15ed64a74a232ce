package oracle.ias.container.event;

import java.util.ArrayList;

public class PushSubscriberImpl implements PushSubscriber {

  private EventService m_eventService;
  private ArrayList eventList;

  /**
   * Construct a push subscriber for the given EventService.
   */
  public PushSubscriberImpl(EventService service) {
    m_eventService = service;
    eventList = new ArrayList();
  }

  /**
   * Returns a reference to the EventService instance for this Subscriber.
   */
  public EventService getEventService() {
    return m_eventService;
  }

  /**
   * This method inserts the event into the ArrayList instance's Event list.
   */
  public void inform(Event event) {
    // Called on the event service thread while the subscription read lock is held.
    synchronized(eventList) {
      eventList.add(event);
    }
  }

  public ArrayList getEvents() {
    ArrayList events = null;
    synchronized(eventList) {
      // Clone and clear happen under the list monitor, so the caller gets everything collected so
      // far and the next call starts empty.
      events = (ArrayList)eventList.clone();
      eventList.clear();
    }
    return events;
  }

  /**
   * Subscriber is a push subscriber.
   */
  public boolean isPush() {
    return true;
  }
}
