package oracle.ias.container.timer;

import com.dorbevel.security.User;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable schedule record; subclasses decide when and how often it fires.
 */
public abstract class TimerEntry
  implements Serializable
{

  private long _creationTime;
  public Serializable _info;
  public String _classRef;
  
  protected long lastExecuted;
  /**
   * Starts at creation time, read by a separate clock call.
   */
  public long lastScheduled; // milliseconds
  public int numberScheduled = 0;

  // used to get a handle to a timer, when getting
  // handle to timerEntry (when saving timers)
  public Timer timer = null;

  // if instantiated by a bean, must save ref to bean
  protected boolean _isBeanCreated = false;
  protected Object _pk = null;
  protected boolean _isLocal = false;
  /**
   * Set by Timer.setBeanInfo and read for bean lookups.
   */
  protected int _beanType;

  // if the bean wants to save some info about its creator in the timer
  protected User _creator = null;
  /**
   * Even when this is false, _creator may still hold a user passed in by setBeanInfo.
   */
  protected boolean _saveCreator = false;
  
  protected TimerEntry()
  {
    _creationTime = System.currentTimeMillis();
    lastScheduled = System.currentTimeMillis();
  }


  // get the date at which the alarm was created
  public long getCreationTime()
  {
    return _creationTime;
  }


  // check if the timer fires more than once
  public abstract boolean repeats();


  // get the info that will be associated with the timer
  public Serializable getInfo()
    throws IllegalStateException
  {
    return _info;
  }


  // set the info objects that will be associated with the timer
  public void setInfo(Serializable info)
    throws IllegalStateException
  {
    _info = info;
  }


  // set the class of the bean associated with the timer
  public void setClass(String className)
     throws IllegalStateException
  {
    _classRef = className;
  }


  // get the amount of time in ms after the current time 
  // that the next timeout will occur
  public abstract long getTimeRemaining()
    throws IllegalStateException;


  // get the generic timeout of the next time the alarm will be called
  public abstract Date getNextTimeout()
    throws IllegalStateException;
  

  // get the timeout of the next time the alarm will be called in ms after 1970
  public abstract long nextEvent(long since);


  /** 
   *  Callback method to signal that timer has been executed
   */
  public void execute()
  {
    System.out.println("executed " + this);
    // remember when the timer was last executed
    lastExecuted = System.currentTimeMillis();
  }


  protected long getLastExecution()
  {
    return lastExecuted;
  }

  
  public String toString()
  {
    return ("@: " + _creationTime + 
            " nextTimeout " + getNextTimeout() +
            " timer " + timer);
  }
  
}
