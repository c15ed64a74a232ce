package oracle.ias.container.event;

/** 
 * Subscribers using the push model call this interface. 
 */
public interface PushSubscriber extends Subscriber {

  /**
   * This method is used to inform the Subscriber that a new Event
   * instance has been published.
   */
  void inform(Event event);

}
