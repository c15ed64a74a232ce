package oracle.ias.container.event;

import java.util.ArrayList;

/** 
 * Subscribers using the pull model must
 * use this calling interface. 
 */
public interface PullSubscriber extends Subscriber {

  /** 
   * This method is used to get a queued Event.
   */
  public Event pull();

  /** 
   * This method is used to get all the queued Event.
   */
  public ArrayList pullAll();

}
