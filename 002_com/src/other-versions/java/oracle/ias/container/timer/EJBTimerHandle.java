/*
 * Keeps a timer's container id and timer id, and later looks the timer up again by that pair
 * through the timer service, returning it wrapped as an EJBTimerImpl.
 */
package oracle.ias.container.timer;

import javax.ejb.NoSuchObjectLocalException;
import javax.ejb.TimerHandle;

public class EJBTimerHandle
  implements TimerHandle
{

  /**
   * Together with tID, this pair identifies a timer, just as Timer.equals compares them.
   */
  long cID;
  long tID;
  
  public EJBTimerHandle(Timer timer)
  {
    cID = timer.getContainerId();
    tID = timer.getTimerId();
  }

  /** 
   *  Retrieves reference to the timer
   */
  public javax.ejb.Timer getTimer()
    throws NoSuchObjectLocalException
  {
    Timer _timer = TimerService.instance().getTimerFromId(cID, tID);
    return new EJBTimerImpl(_timer);
  }

}
