package oracle.ias.container.event;

public abstract class PublisherImpl implements Publisher {

  protected EventService m_eventService = null;
  protected Class m_baseEventType = null;
  protected int m_id = 0;

  /**
   * Construct a publisher.
   */
  public PublisherImpl(EventService service) {
    m_eventService = service;
    // Takes the next id from the service counter. The constructor that takes an id skips the
    // counter, so its ids can match one drawn here.
    m_id = service.getNewId();
  }

  /**
   * Construct a publisher with an id.
   * @see #id
   */
  public PublisherImpl(EventService service, int id) {
    m_eventService = service;
    m_id = id;
  }

  public EventService getEventService() {
    return m_eventService;
  }

  /**
   * Returns the Publisher id value.
   */
  public int id() {
    return m_id;
  }

  /**
   * Publisher is a push publisher.
   */
  public boolean isPush() {
    return true;
  }

}
