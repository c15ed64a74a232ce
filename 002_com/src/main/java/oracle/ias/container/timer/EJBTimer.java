package oracle.ias.container.timer;

/**
 * Container view of an EJB timer. It adds a numeric id and a lifecycle state to the standard Timer
 * contract.
 */
public interface EJBTimer
  extends javax.ejb.Timer
{

  /**
   * Assigned when the timer is created. Together with the container id, it is what a handle stores
   * to find the timer again.
   */
  long getTimerId();

  /** 
   *  Get the state for this Timer. The allowed values are: 
   *  <ul>
   *    <li/>k_created : timer has just been created 
   *    <li/>k_scheduled : timer created and scheduled to run 
   *    <li/>k_delivered : timer created, scheduled and has run
   *    <li/>k_cancelled : timer created, scheduled  and has been already cancelled
   *    <li/>k_annulled : timer has been created and cancelled
   *  </ul>
   *  @return int 
   */
  public int getState();

  /** 
   *  Verify if the timer has been already scheduled
   *  @return True if the timer has been registered in the timer service, 
   *          otherwise False
   */
  boolean isActive();

  /** 
   *  Verify if the timer has been already scheduled to cancel
   *  @return True if the timer has been already scheduled to cancel, 
   *          otherwise False
   */
  boolean isCancelled();

}
