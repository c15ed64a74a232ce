package oracle.ias.container.event;

/**
 * The service chooses push or pull by instanceof PushSubscriber, not by isPush().
 */
public interface Subscriber {

  /**
   * Returns a reference to the EventService for this Subscriber.
   */
  public EventService getEventService();

  /**
   * Subscriber is a push or pull subscriber.
   */
  public boolean isPush();

}
