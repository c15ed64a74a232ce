package oracle.ias.container.timer;

import com.dorbevel.security.User;
import com.dorbevel.server.ThreadState;

import java.io.Serializable;
import java.util.Date;

import javax.ejb.EJBException;
import javax.ejb.NoSuchObjectLocalException;
import javax.ejb.TimerHandle;
import javax.transaction.Synchronization;

/**
 * Container timer whose state follows the outcome of the transaction it was created or cancelled
 * in, via the Synchronization callbacks.
 */
public class Timer
  implements Synchronization
{

  /**
   * Transitions: created goes to scheduled on commit and to annulled on rollback. Scheduled goes
   * to annulled on cancel without a transaction, or to cancelled inside one. Cancelled goes to
   * annulled on commit and back to its previous state on rollback.
   */
  public static final int k_created = 0;
  public static final int k_scheduled = 1;
  public static final int k_delivered = 2;
  public static final int k_cancelled = 3; // cancel pending until the transaction completes
  public static final int k_annulled = 4; // removed from the timer service

  protected int _state;
  /**
   * Holds one level only; two setState calls in a row lose the earlier state.
   */
  protected int _prevState;
  private ClassLoader _classLoader;
  private long _containerId;
  private long _timerId;
  private TimerEntry _timerEntry;
  private boolean _registeredForTxn = false;

  public Timer(TimerEntry entry)
  {
    _timerEntry = entry;
    _timerId = TimerService.getNextTimerID();
    _containerId = TimerService.getContainerID();
    _state = k_created;
    _prevState = k_created;

    // Back-link so the entry can reach its timer.
    entry.timer = this;
  }

  public Object getPK()
  {
    return _timerEntry._pk;
  }
  
  public boolean isBeanCreated()
  {
    return _timerEntry._isBeanCreated;
  }

  public int getBeanType()
  {
    return _timerEntry._beanType;
  }

  public boolean isLocal()
  {
    return _timerEntry._isLocal;
  }

  public void setBeanInfo(Object pk, boolean isBeanCreated, boolean isLocal,
                          int beanType, boolean saveUser, User user)
  {
    _timerEntry._pk = pk;
    _timerEntry._isBeanCreated = isBeanCreated;
    _timerEntry._isLocal = isLocal;
    _timerEntry._beanType = beanType;
    _timerEntry._saveCreator = saveUser;
    _timerEntry._creator = user;
  }

  // by default, the security context is not saved
  public boolean savedCreator()
  {
    return _timerEntry._saveCreator;
  }

  public User getCreator()
  {
    return _timerEntry._creator;
  }
  

  public void beforeCompletion() { /* do nothing */ }

  public void afterCompletion(int status)
  {
    // Every status other than committed is handled as a rollback.
    try
    {
      if (status == javax.transaction.Status.STATUS_COMMITTED)
        commitTimerOperation();
      else
        rollbackTimerOperation();
    }
    finally
    {
      // Cleared so a later transaction can register this timer again, also when the timer could
      // not be stored.
      _registeredForTxn = false;
    }
  }

  private void commitTimerOperation()
  {
    // timer has been just created! schedule it
    if(_state == k_created)
    {
      setState(k_scheduled);
      // The state is set before the write, so the stored timer is already scheduled.
      TimerService.instance().writePersistentStore(this);
    }

    // timer has been cancelled
    if(_state == k_cancelled)
    {
      setState(k_annulled);
      TimerService.instance().rmTimer(this);
      TimerService.instance().rmPersistentStore(this);
    }
  }

  private void rollbackTimerOperation()
  {
    // timer has been cancelled, but rolled back
    if(_state == k_cancelled)
      setState(getPrevState());

    // timer has been just created, but rolled back
    if(_state == k_created)
    {
      setState(k_annulled);
      // Nothing to remove from the persistent store, because it is written only on commit.
      TimerService.instance().rmTimer(this);
    }
  }


  public void registerForTxn()
  {
    // only timers created by beans take part in transactions
    if(isBeanCreated())
    {
      try
      {
        if(ThreadState.getCurrentState().transaction != null)
        {
          // Registers once per transaction, and completion acts only on the final state. Example:
          // created then cancelled leaves state k_cancelled and previous state k_created, so
          // commit annuls the timer and removes it.
          if(!_registeredForTxn)
          {
            ThreadState.getCurrentState().transaction.registerSynchronization(this);
            _registeredForTxn = true;
          } 
        }
        
      } catch (Exception e) { throw new EJBException(e); }
    }
  }
  

  public long getTimerId()
  {
    return _timerId;
  }

  // for debug
  private String getStateAsString()
  {
    switch(_state)
    {
      case k_created: return "k_created";
      case k_scheduled: return "k_scheduled";
      case k_delivered: return "k_delivered";
      case k_cancelled: return "k_cancelled";
      case k_annulled: return "k_annulled";
    }
    // Values outside the five states are reported rather than rejected.
    return (_state + " NOT FOUND");
  }

  public int getPrevState()
  {
    return _prevState;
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
    return _state;
  }
  
  public void setState(int s)
  {
    _prevState = _state;
    _state = s;
  }


  public ClassLoader getClassLoader()
  {
    return _classLoader;
  }


  public long getContainerId()
  {
    return _containerId;
  }


  /** 
   *  Verify if the timer has been already scheduled
   *  @return True if the timer has been registered in the timer service, 
   *          otherwise False
   */
  public boolean isActive()
  {
    // A created timer whose transaction has not committed yet is not active.
    return (_state == k_scheduled);
  }

  /** 
   *  Verify if the timer has been already scheduled to cancel
   *  @return True if the timer has been already scheduled to cancel, 
   *          otherwise False
   */
  public boolean isCancelled()
  {
    return (_state == k_cancelled);
  }

  /** 
   * Get the number of milliseconds that will ellapse before the next scheduled timeout
   * is going to occur. 
   * @Return long
   * @Exception NoSuchObjectLocalException Thrown if invoked on a Timer that has been
   *                                       delivered, cancelled or annulled
   */
  public long getTimeRemaining()
    throws IllegalStateException, NoSuchObjectLocalException
  {
    checkActiveState();
    return _timerEntry.getTimeRemaining();
  }

  /** 
   * Get the point in time at which the next timeout is scheduled to occur
   * @return java.util.Date
   * @Exception NoSuchObjectLocalException Thrown if invoked on a Timer that has been
   *                                       delivered, cancelled or annulled
   */
  public Date getNextTimeout()
    throws IllegalStateException, NoSuchObjectLocalException
  {
    checkActiveState();
    return _timerEntry.getNextTimeout();
  }

  /** 
   * Get the info object associated with this Timer
   */
  public Serializable getInfo()
    throws IllegalStateException, NoSuchObjectLocalException
  {
    checkActiveState();
    return _timerEntry.getInfo();
  }

  public Date getLastExecutionTime()
  {
    // lastExecuted is 0 before the first execution, which gives the 1970 epoch.
    return new Date(_timerEntry.getLastExecution());
  }

  /** 
   * Cancel this timer. 
   * Without a transaction the timer is removed at once; otherwise it is
   * removed when the transaction commits.
   */
  public void cancel()
    throws IllegalStateException, NoSuchObjectLocalException
  {
    // k_created passes this check, so a timer can be cancelled inside the transaction that created
    // it.
    checkActiveState();

    ThreadState state = ThreadState.getCurrentState();

    if (state.transaction == null)
    {
      // if there is no TX, remove from our lists directly
      setState(k_annulled);
      TimerService.instance().rmTimer(this);
      TimerService.instance().rmPersistentStore(this);
    }
    else
    {
      // else, register in TX
      setState(k_cancelled);
      registerForTxn();
    }
  }

  /** 
   * Get a serializable handle to this timer. This handle can be used at a later time
   * to re-obtain the timer reference
   * @return TimerHandle
   */
  public TimerHandle getHandle()
    throws IllegalStateException, NoSuchObjectLocalException, EJBException
  {
    return new EJBTimerHandle(this);
  }

  protected void checkActiveState()
    throws NoSuchObjectLocalException
  {
    // k_created, and any value outside the five states, pass without an exception.
    if(_state != k_scheduled)
    {
      if (_state == k_cancelled)
        throw new NoSuchObjectLocalException("Timer has been already scheduled for cancel!");
      else if (_state == k_delivered)
        throw new NoSuchObjectLocalException("Timer has been delivered");
      else if (_state == k_annulled)
        throw new NoSuchObjectLocalException("Timer has been annulled");
    }
  }


  public TimerEntry getTimerEntry()
  {
    return _timerEntry;
  }


  // two timers are equal when both have the same container and timer ids
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (!(obj instanceof Timer))
      return false;
    Timer t = (Timer)obj;
    return (_containerId == t.getContainerId()) &&
      (_timerId == t.getTimerId());
  }

  public int hashCode()
  {
    return (int)(_containerId ^ (_containerId >>> 32) ^ _timerId ^ (_timerId >>> 32));
  }

}
