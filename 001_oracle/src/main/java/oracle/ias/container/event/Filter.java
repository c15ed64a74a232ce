package oracle.ias.container.event;

/**
 * apply() runs on the event service thread while the subscription read lock is held.
 */
public interface Filter {

  /**
   * Apply a filter to the supplied Event.  
   * @return true if the test applies and the subscriber should receive the Event.
   */
  public boolean apply(Event event);

}
