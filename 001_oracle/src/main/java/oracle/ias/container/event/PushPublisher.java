package oracle.ias.container.event;

public class PushPublisher extends PublisherImpl implements Publisher {

  private Object lock = new Object();

  /**
   * Construct a push publisher for the given EventService.
   */
  public PushPublisher(EventService service) {
    super(service);
  }

  public PushPublisher(EventService service, int id) {
    super(service, id);
  }

  /**
   * Publish the Event by pushing it to the EventService.
   * All Events published by this Publisher are synchronized.
   * @see #getEventService
   */
  public boolean publish(Event event) {
    // Serialises pushes from this publisher only; other publishers push concurrently. The result
    // is false when the service could not queue the event.
    synchronized (lock) {
      return m_eventService.push(event);
    }
  }

  /**
   * Publish the Event[] by pushing it to the EventService.
   * All Events published by this Publisher are synchronized.
   * @see #getEventService
   */
  public boolean publish(Event[] events) {
    synchronized (lock) {
      // The array goes to the queue as one addAll, but the set keeps no order among the events.
      return m_eventService.push(events);
    }
  }


}
