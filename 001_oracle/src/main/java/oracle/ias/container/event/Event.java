package oracle.ias.container.event;

import java.util.ArrayList;

/**
 * Base class for any entity that can be used as an event.
 */

public class Event {

  /**
   * Get the attributes list.
   */
  public ArrayList getAttributes() {
    // Returns the live list, not a copy, so callers that change it change this event.
    return _attributes;
  }

  /**
   * Add an attribute to the current Event.
   * @see #getAttributes
   */
  public boolean addAttribute(Object obj) {
    return _attributes.add(obj);
  }

  /**
   * Construct an event instance.
   * @param publisherId a number to identify the publisher instance.
   * @see #getPublisherId 
   */
  public Event(int publisherId) {
    // The id is stored as given; nothing here checks it against a registered publisher.
    _publisherId = publisherId;
    _timestamp = -1;
    _attributes = new ArrayList();
  }


  /**
   * Get the publisher Id.
   * @see #Event(int) 
   */
  public int getPublisherId() {
    return _publisherId;
  }

  /**
   * The ArrayList that holds the attributes of this Event.
   * @see #getAttributes
   */
  protected   ArrayList _attributes;

  /**
   * Store the id of the publisher of this Event.
   */
  public  int _publisherId;

  /**
   * Retrieve the timestamp value for this Event.  This is set by the event
   * service immediately before the Event instance is delivered to the
   * subscribers; -1 until then.
   * @see #touch
   */
  public long getTimestamp() {
    return _timestamp;
  } 

  /**
   * Touches the timestamp to the current time for this Event.
   * @see #getTimestamp
   */
  public void touch() {
    // The event service calls this once per inform() pass, so all subscribers of that pass see the
    // same value.
    _timestamp = System.currentTimeMillis();
  }

  /**
   * Store the timestamp for this Event.  
   */
  protected long _timestamp;
}
