package oracle.ias.container.timer;

import com.dorbevel.server.ThreadState;

import java.io.Serializable;
import java.util.Date;

import javax.ejb.EJBException;
import javax.ejb.NoSuchObjectLocalException;
import javax.ejb.TimerHandle;

/**
 * Thin wrapper that passes every call to a container Timer. Separate wrappers around one scheduled
 * timer compare equal.
 */
public class EJBTimerImpl
  implements EJBTimer
{

  Timer _timer = null;

  public EJBTimerImpl(Timer timer)
  {
    _timer = timer;
  }

  public long getTimerId()
  {
    return _timer.getTimerId();
  }

  public long getContainerId()
  {
    return _timer.getContainerId();
  }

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
  public int getState()
  {
    return _timer.getState();
  }

  public boolean isActive()
  {
    return _timer.isActive();
  }
  
  public boolean isCancelled()
  {
    return _timer.isCancelled();
  }


  /** 
   * Cancel this timer. 
   * Cancelling a timer has the effect of removing all state associated with 
   * the timer.
   */
  public void cancel()
    throws IllegalStateException, NoSuchObjectLocalException, EJBException
  {
    // Outside a transaction the timer is removed at once. Inside one, it is only marked cancelled
    // until the transaction commits.
    _timer.cancel();
  }

  /** 
   * Get the number of milliseconds that will ellapse before the next scheduled timeout
   * is going to occur. 
   * @Return long
   * @Exception NoSuchObjectLocalException Thrown if invoked on a Timer that has been
   *                                       delivered, cancelled or annulled
   */
  public long getTimeRemaining()
    throws IllegalStateException, NoSuchObjectLocalException, EJBException
  {
    // The current thread's timerDisallowed flag rejects the call before the timer's own state
    // check runs.
    if(ThreadState.getCurrentState().timerDisallowed)
      throw new IllegalStateException("Cannot call Timer Interface methods from SFSB's ejbCreate/afterCompletion");

    return _timer.getTimeRemaining();
  }

  /** 
   * Get the point in time at which the next timeout is scheduled to occur
   * @return java.util.Date
   * @Exception NoSuchObjectLocalException Thrown if invoked on a Timer that has been
   *                                       delivered, cancelled or annulled
   */
  public Date getNextTimeout()
    throws IllegalStateException, NoSuchObjectLocalException, EJBException
  {
    return _timer.getNextTimeout();
  }

  /** 
   * Get the info object associated with this Timer
   */
  public Serializable getInfo()
    throws IllegalStateException, NoSuchObjectLocalException, EJBException
  {
    return _timer.getInfo();
  }

  /** 
   * Get a serializable handle to this timer. This handle can be used at a later time
   * to re-obtain the timer reference
   * @return TimerHandle
   */
  public TimerHandle getHandle()
    throws IllegalStateException, NoSuchObjectLocalException, EJBException
  {
    // The handle keeps only the container and timer ids, not this wrapper.
    return _timer.getHandle();
  }

  public Timer getTimer()
  {
    return _timer;
  }

  // equal when both wrap equal timers
  public boolean equals(Object obj)
  {
    boolean retValue = false;
    if(!(obj instanceof EJBTimerImpl))
      return retValue;
    EJBTimerImpl t = (EJBTimerImpl)obj;
    // A wrapper around null is never equal to anything.
    if(_timer != null)
      retValue = _timer.equals(t.getTimer());

    return retValue;
  }

  public int hashCode()
  {
    return (_timer == null) ? 0 : _timer.hashCode();
  }

}
