package oracle.j2ee.ejb.timer;

/**
 * Container view of an EJB timer: the standard Timer with the ids a handle stores to find the
 * timer again and its lifecycle state.
 */
public interface EJBTimer
  extends javax.ejb.Timer
{

  /**
   * Assigned when the timer is created.
   */
  long getTimerId();

  /**
   * The id of the container the timer was created in.
   */
  long getContainerId();

  /**
   * The lifecycle state of the timer: created, scheduled, delivered, cancelled or annulled.
   */
  int getState();

  /**
   * True once the timer has been registered in the timer service.
   */
  boolean isActive();

  /**
   * True once the timer has been scheduled to cancel.
   */
  boolean isCancelled();

}
