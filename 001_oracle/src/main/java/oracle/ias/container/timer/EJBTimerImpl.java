/*
 * Wraps a container Timer behind the bean-facing timer interface and forwards nearly every call
 * straight to it. Only getTimeRemaining adds a check of its own, rejecting the call when the
 * current thread state marks timer use as disallowed. Equality and hash code follow the wrapped
 * Timer, so two wrappers around equal timers compare equal and hash alike.
 */
package oracle.ias.container.timer;

import com.dorbevel.server.ThreadState;

import java.io.Serializable;
import java.util.Date;

import javax.ejb.EJBException;
import javax.ejb.NoSuchObjectLocalException;
import javax.ejb.TimerHandle;

import oracle.j2ee.ejb.timer.EJBTimer;

/**
 * EJB Timer Interface implementation
 *
 */
public class EJBTimerImpl implements EJBTimer
{
    /**
     * The wrapped timer, set once by the constructor and read by every forwarding method.
     */
    Timer _timer = null;
    
    public EJBTimerImpl(Timer timer)
    {
        this._timer = timer;
    }
    
    public long getTimerId()
    { 
        return _timer.getTimerId();
    }

    public long getContainerId()
    { 
        return _timer.getContainerId();    
    }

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
    
    public void cancel()
        throws java.lang.IllegalStateException, javax.ejb.NoSuchObjectLocalException, javax.ejb.EJBException 
    {
        _timer.cancel();
    }
    
    public long getTimeRemaining()
        throws java.lang.IllegalStateException, javax.ejb.NoSuchObjectLocalException, javax.ejb.EJBException 
    { 
        // The flag is per-thread state, so the same wrapper can succeed on one thread and throw on
        // another.
        if(ThreadState.getCurrentState().timerDisallowed)
             throw new IllegalStateException("Cannot call Timer Interface methods from SFSB's ejbCreate/afterCompletion");

        return _timer.getTimeRemaining(); 
    }
    
    public Date getNextTimeout()
        throws java.lang.IllegalStateException, javax.ejb.NoSuchObjectLocalException, javax.ejb.EJBException 
    { 
        return _timer.getNextTimeout();  
    }
    
    public Serializable getInfo()
        throws java.lang.IllegalStateException, javax.ejb.NoSuchObjectLocalException, javax.ejb.EJBException 
    { 
        return _timer.getInfo();    
    }
    
    public TimerHandle getHandle()
        throws java.lang.IllegalStateException, javax.ejb.NoSuchObjectLocalException, javax.ejb.EJBException 
    { 
        return _timer.getHandle();   
    }
   
    public Timer getTimer()
    {
    	return this._timer;
    }
    
    public boolean equals(Object obj)
    {
    	boolean retValue = false;
    	if(!(obj instanceof EJBTimerImpl))
    		return false;
    	EJBTimerImpl t = (EJBTimerImpl)obj;
    	// A wrapper holding a null timer equals nothing, not even another such wrapper, while its
    	// hash code is 0.
    	if(_timer != null)
    		retValue = _timer.equals(t.getTimer());
    	return retValue;
    }
    
    public int hashCode()
    {
    	return (_timer == null) ? 0 : _timer.hashCode();
    }
    
	/**
	 * Passivation and activation are driven in bulk by passivateBeanTimers and activateBeanTimers
	 * in EJBTimerServiceImpl.
	 */
	public void passivate()
	{
		_timer.passivate();		
	}
	
	public void activate()
	{
		_timer.activate();
	}	
}// EJBTimerImpl
