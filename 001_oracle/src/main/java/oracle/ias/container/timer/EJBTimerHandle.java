/*
 * Rebuilds a bean-facing timer from a stored pair of container and timer ids by looking it up in
 * the shared TimerService, and refuses a timer whose state is cancelled.
 */
package oracle.ias.container.timer;

import javax.ejb.NoSuchObjectLocalException;
import javax.ejb.TimerHandle;

/**
 * Timer Handle implementation
 *
 */
public class EJBTimerHandle implements TimerHandle
{
    long cID;
    long tID;
    public EJBTimerHandle(Timer timer)
    {
       cID = timer.getContainerId();
       tID = timer.getTimerId();
    }
    
    public javax.ejb.Timer getTimer() throws NoSuchObjectLocalException
    {
       // Only the two ids are kept, so each call looks the timer up afresh.
       Timer _timer = TimerService.instance().getTimerFromId(cID, tID);
       // state 3: expired or cancelled
       if(_timer.getState() == Timer.k_cancelled)
           throw new NoSuchObjectLocalException("The associated timer has expired or has been cancelled");
       return new EJBTimerImpl(_timer);           
    }
}
