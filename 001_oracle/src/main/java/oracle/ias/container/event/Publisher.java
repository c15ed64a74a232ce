package oracle.ias.container.event;

/**
 * The service classifies publishers by class, not by isPush().
 */
public interface Publisher {

  /**
   * Returns the EventService used by this Publisher.
   */
  public EventService getEventService();

  /**
   * Publish the Event.
   * @see #getEventService
   */
  public boolean publish(Event event);

  /**
   * Returns the Publisher Id for this Publisher instance.
   */
  public int id();

  /**
   * Publisher is a push publisher.
   */
  public boolean isPush();

}
