package oracle.ias.container.timer;

import com.dorbevel.security.User;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.ejb.AbstractEJBContext;
import com.dorbevel.server.ejb.AbstractEJBHome;
import com.dorbevel.server.ejb.MessageDrivenHome;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.ejb.EJBException;
import javax.ejb.NoSuchObjectLocalException;

/**
 * One instance per bean context, plus primary key when there is one. Timers are made through the
 * shared TimerService and tagged with this bean's identity. Inside a transaction, a created timer
 * is only scheduled once the transaction commits.
 */
public class EJBTimerServiceImpl
  implements EJBTimerService
{

  /**
   * Shared by all instances. It holds the timers of every bean, so each lookup here has to filter.
   */
  private static TimerService _timerService = TimerService.instance();
  /**
   * Built in the constructor as appName|jarName|beanName, e.g. "shop", "orders.jar", "Cart" gives
   * "shop|orders.jar|Cart". getBeanTimers matches it, and overloads without a class name pass it.
   */
  private String _clsName = null;

  public static final String CLSNAMEDELIM = "|";

  /**
   * Never changed in this class, so every timer created here counts as bean-created and can join a
   * transaction.
   */
  private boolean _isBeanCreated = true;
  private int _beanType = 0;
  /**
   * Compared only for bean type 0; lookups for types 2 and 3 ignore it.
   */
  private Object _pk = null;
  /**
   * Taken from the home's isRemote flag. For type 3 it is never set and stays false.
   */
  private boolean _local = false;
  private AbstractEJBContext _ctx = null;
  private boolean _saveCreator = false;
  private User _creator = null;

  /**
   * Throws RuntimeException for a null context or for any bean type other than 0, 2 or 3.
   */
  private EJBTimerServiceImpl(AbstractEJBContext ctx, Object pk)
  {
    String appName;
    String jarName;
    String beanName;
    
    if(ctx != null)
    {
      _ctx = ctx;
      _beanType = _ctx.getContextType();
      _pk = pk;

      // only context types 0, 2 and 3 may create timers
      if((_beanType != 0) &&
         (_beanType != 2) &&
         (_beanType != 3))
      {
        throw new RuntimeException("EJBTimerServiceImpl() - This bean type is not allowed to create timers!!");
      }
      
      // type 3 is a message driven bean, whose context is its own home
      if(_beanType != 3)
      {
        AbstractEJBHome _home = ctx.getDorbevelHome();
        appName = _home.getAppName();
        jarName = _home.getEjbJarName();
        beanName = _home.getBeanName();

        _local = !_home.isRemote;
      } 
      else
      {
        // For type 3 the context object itself must be a MessageDrivenHome, otherwise the cast
        // throws ClassCastException.
        MessageDrivenHome _home = (MessageDrivenHome)ctx;
        appName = _home.getAppName();
        jarName = _home.getEjbJarName();
        beanName = _home.getBeanName();      
      }

      // Timers created by different beans differ in this string, even when the beans share a type.
      _clsName = 
        new String(appName + CLSNAMEDELIM + jarName + CLSNAMEDELIM + beanName);
    }
    else
      throw new RuntimeException("EJBTimerServiceImpl() - Bean without a context!!");
  }


  /** 
   * Not for use by EJBs: without a bean context the construction always fails.
   */
  public static EJBTimerService create()
  {
    System.out.println("This cannot be invoked by EJBs");
    return new EJBTimerServiceImpl(null, null);
  }

  public static EJBTimerService create(AbstractEJBContext ctx)
  {
    return new EJBTimerServiceImpl(ctx, null);
  }

  public static EJBTimerService create(AbstractEJBContext ctx, Object pk)
  {
    return new EJBTimerServiceImpl(ctx, pk);
  }


  /** 
   * getTimers() returns all timers associated with this bean
   * @return Collection containing a collection of EJBTimers
   */
  public Collection getTimers()
    throws IllegalStateException, EJBException
  {
    // The call check comes first. getBeanTimers performs no check of its own.
    checkCallPermission();
    return getBeanTimers();
  }


  /** 
   * getEJBTimers() returns all EJBTimers
   * @return Collection containing a collection of EJBTimers
   */
  public Collection getEJBTimers()
    throws IllegalStateException, EJBException
  {
    // Returns bean-created timers of every bean and every type, not only this bean's.
    Collection col = _timerService.getTimers();
    ArrayList list = new ArrayList();
    Iterator iterator = col.iterator();
    while(iterator.hasNext())
    {
      Timer t = (Timer)iterator.next();
      // Timers whose entry is not marked bean-created are left out.
      if(t.isBeanCreated())
      {
        list.add(new EJBTimerImpl(t));
      }
    }
    return list;
  }

  /** 
   * Cancels all EJB timers of this bean type
   */
  public void removeEJBTimers()
  {
    // Matches on bean type only, so timers of other beans of the same type are cancelled too.
    Collection col = getEJBTimers();
    Iterator iterator = col.iterator();
    while(iterator.hasNext())
    {
      // timer might have been already cancelled
      EJBTimerImpl t = (EJBTimerImpl)iterator.next();
      if(t.getTimer().getBeanType() == _beanType)
      {
        // Timer.cancel throws NoSuchObjectLocalException for a cancelled, delivered or annulled
        // timer; such a timer is skipped and the loop goes on.
        try
        {
          t.cancel();
        }
        catch(NoSuchObjectLocalException e)
        {
        }
      }
    }
  }
  

  /** 
   * getBeanTimers() returns all EJBTimers associated with this bean
   * @return Collection containing a collection of BeanTimers (EJBTimers)
   */
  public Collection getBeanTimers()
    throws IllegalStateException, EJBException
  {
    Collection col = _timerService.getTimers();
    ArrayList list = new ArrayList();
    Iterator iterator = col.iterator();
    while(iterator.hasNext())
    {
      Timer t = (Timer)iterator.next();
      // A timer belongs to this bean only when all four match: bean-created, bean type, class
      // string, and local/remote flag.
      if(t.isBeanCreated() && (t.getBeanType() == _beanType) && 
         (t.getTimerEntry()._classRef.equals(_clsName)) &&
         (t.isLocal() == _local))
      {
        // Types 2 and 3 match on bean identity alone.
        if((_beanType == 2) ||
           (_beanType == 3))
        {
          list.add(new EJBTimerImpl(t));
        }
         
        // type 0 timers also have to match the primary key
        if(_beanType == 0)
        {
          // Type 0 timers must also carry an equal primary key, so each keyed instance sees only
          // its own timers.
          if(t.getPK().equals(_pk))
            list.add(new EJBTimerImpl(t));
        } 
      }
    }
    return list;
  }


  /** 
   * Cancels all EJB timers of this bean
   */
  public void removeBeanTimers()
  {
    // Cancels only the timers getBeanTimers matches, so other beans of the same type keep theirs.
    Iterator iterator = getBeanTimers().iterator();
    while(iterator.hasNext())
    {
      // timer might have been already cancelled
      try
      {
        ((EJBTimerImpl)iterator.next()).cancel();
      }
      catch(NoSuchObjectLocalException e)
      {
      }
    }
  }

  /** 
   * createTimer() creates a timer with this duration (in ms) and info
   */
  public EJBTimer createTimer(long duration, 
                          String classname, Serializable info) 
    throws IllegalArgumentException, IllegalStateException
  {
    // The check runs before creation, so a rejected call leaves no timer behind.
    checkCallPermission();

    Timer timer = _timerService.createTimer(duration, classname, info);

    // The creator is the user on the current thread at creation time, and is taken only after
    // saveSecurityContext.
    if(saveCreator())
      _creator = ThreadState.getCurrentState().user;
    
    // Must come before registerForTxn, which reads isBeanCreated from the entry. Inside a
    // transaction, commit schedules and persists the timer, and rollback annuls and removes it.
    timer.setBeanInfo(_pk, _isBeanCreated, _local, _beanType, _saveCreator, _creator);
    timer.registerForTxn();
    return new EJBTimerImpl(timer);
  }

  public EJBTimer createTimer(long initialDuration, long intervalDuration, 
                          String classname, Serializable info) 
    throws IllegalArgumentException, IllegalStateException
  {
    checkCallPermission();

    // Same steps as the single-duration overload: check, create, tag, register.
    Timer timer = 
      _timerService.createTimer(initialDuration, intervalDuration, classname, info);

    if(saveCreator())
      _creator = ThreadState.getCurrentState().user;
    
    timer.setBeanInfo(_pk, _isBeanCreated, _local, _beanType, _saveCreator, _creator);
    timer.registerForTxn();
    return new EJBTimerImpl(timer);
  }

  /** 
   * createTimer() creates a timer with this expiration and info
   */
  public EJBTimer createTimer(Date expiration, 
                          String classname, Serializable info) 
    throws IllegalArgumentException, IllegalStateException
  {
    checkCallPermission();

    Timer timer = _timerService.createTimer(expiration, classname, info);

    if(saveCreator())
      _creator = ThreadState.getCurrentState().user;
    
    timer.setBeanInfo(_pk, _isBeanCreated, _local, _beanType, _saveCreator, _creator);
    timer.registerForTxn();
    return new EJBTimerImpl(timer);
  }

  public EJBTimer createTimer(Date initialExpiration, long intervalDuration, 
                          String classname, Serializable info) 
    throws IllegalArgumentException, IllegalStateException
  {
    checkCallPermission();

    // Same steps as the single-duration overload.
    Timer timer = 
      _timerService.createTimer(initialExpiration, intervalDuration, classname, info);

    if(saveCreator())
      _creator = ThreadState.getCurrentState().user;
    
    timer.setBeanInfo(_pk, _isBeanCreated, _local, _beanType, _saveCreator, _creator);
    timer.registerForTxn();
    return new EJBTimerImpl(timer);
  }


  /** 
   * createTimer() creates a timer with this duration and info
   * The creation of any Timer will be rolled-back, if the transaction 
   * fails to Commit
   * @param the time until the timeout should occur
   * @param the object to be provided to the timer upon timeout
   * @exception IllegalStateException Thrown if the proprietary API is called in the 
   *                              wrong context
   */
  public javax.ejb.Timer createTimer(long duration, Serializable info) 
    throws IllegalArgumentException, IllegalStateException, EJBException
  {
    // Passing _clsName ties the timer to this bean; the same holds for the other overloads without
    // a class name.
    return createTimer(duration, _clsName, info);
  }

  /** 
   * createTimer() creates a timer with these durations and info
   * The creation of any Timer will be rolled-back, if the transaction 
   * fails to Commit
   * @param the time until the first timeout should occur
   * @param the interval (ms) between subsequent timeouts
   * @param the object to be provided to the timer upon timeout
   * @exception IllegalStateException Thrown if the proprietary API is called in the 
   *                              wrong context
   */
  public javax.ejb.Timer createTimer(long initialDuration, long intervalDuration, 
                                     Serializable info) 
    throws IllegalArgumentException, IllegalStateException, EJBException
  {
    return createTimer(initialDuration, intervalDuration, _clsName, info);
  }


  /** 
   * createTimer() creates a timer with this date and info
   * The creation of any Timer will be rolled-back, if the transaction 
   * fails to Commit
   * @param date at which time the timeout should occur
   * @param the object to be provided to the timer upon timeout
   * @exception IllegalStateException Thrown if the proprietary API is called in the 
   *                              wrong context
   */
  public javax.ejb.Timer createTimer(Date date, Serializable info) 
    throws IllegalArgumentException, IllegalStateException, EJBException
  {
    return createTimer(date, _clsName, info);
  }


  /** 
   * createTimer() creates a timer with this date and info
   * The creation of any Timer will be rolled-back, if the transaction 
   * fails to Commit
   * @param date at which time the first timeout should occur
   * @param interval duration (ms) at which time the subsequent timeouts should occur
   * @param the object to be provided to the timer upon timeout
   * @exception IllegalStateException Thrown if the proprietary API is called in the 
   *                              wrong context
   */
  public javax.ejb.Timer createTimer(Date date, long intervalDuration, Serializable info) 
    throws IllegalArgumentException, IllegalStateException, EJBException
  {
    return createTimer(date, intervalDuration, _clsName, info);
  }


  /** 
   *  createTimer() creates a gregorian calendar timer with this info
   */
  public EJBTimer createTimer(int minute, int hour, int dayOfMonth, int month,
                          int dayOfWeek, String classname, Serializable info) 
    throws IllegalArgumentException, IllegalStateException
  {
    checkCallPermission();

    // Same steps as the duration overloads: check, create, tag, register.
    Timer timer = _timerService.createTimer(minute, hour, dayOfMonth, month, dayOfWeek,
                                            classname, info);

    if(saveCreator())
      _creator = ThreadState.getCurrentState().user;
    
    timer.setBeanInfo(_pk, _isBeanCreated, _local, _beanType, _saveCreator, _creator);
    timer.registerForTxn();
    return new EJBTimerImpl(timer);
  }

  /** 
   *  createTimer() creates a gregorian calendar timer with this info
   */
  public EJBTimer createTimer(String minute, String hour, String dayOfMonth, String month,
                          String dayOfWeek, String classname, Serializable info) 
    throws IllegalArgumentException, IllegalStateException
  {
    checkCallPermission();

    Timer timer = _timerService.createTimer(minute, hour, dayOfMonth, month, dayOfWeek,
                                            classname, info);

    if(saveCreator())
      _creator = ThreadState.getCurrentState().user;
    
    timer.setBeanInfo(_pk, _isBeanCreated, _local, _beanType, _saveCreator, _creator);
    timer.registerForTxn();
    return new EJBTimerImpl(timer);
  }

  /** 
   *  createTimer() creates a gregorian calendar timer with this info
   */
  public EJBTimer createTimer(int minute, int hour, int dayOfMonth, int month,
                          int dayOfWeek, int year, String classname, Serializable info) 
    throws IllegalArgumentException, IllegalStateException
  {
    checkCallPermission();

    Timer timer = _timerService.createTimer(minute, hour, dayOfMonth, month, dayOfWeek,
                                            year, classname, info);

    if(saveCreator())
      _creator = ThreadState.getCurrentState().user;
    
    timer.setBeanInfo(_pk, _isBeanCreated, _local, _beanType, _saveCreator, _creator);
    timer.registerForTxn();
    return new EJBTimerImpl(timer);
  }

  /** 
   *  createTimer() creates a gregorian calendar timer with this info
   */
  public EJBTimer createTimer(String minute, String hour, String dayOfMonth, String month,
                          String dayOfWeek, String year, String classname, Serializable info) 
    throws IllegalArgumentException, IllegalStateException
  {
    checkCallPermission();

    Timer timer = _timerService.createTimer(minute, hour, dayOfMonth, month, dayOfWeek,
                                            year, classname, info);

    if(saveCreator())
      _creator = ThreadState.getCurrentState().user;
    
    timer.setBeanInfo(_pk, _isBeanCreated, _local, _beanType, _saveCreator, _creator);
    timer.registerForTxn();
    return new EJBTimerImpl(timer);
  }

  /** 
   *  createTimer() creates a cron timer with this info
   */
  public EJBTimer createTimer(String cronline, String classname, Serializable info) 
    throws IllegalArgumentException, IllegalStateException
  {
    checkCallPermission();

    // Same steps as the duration overloads.
    Timer timer = _timerService.createTimer(cronline, classname, info);

    if(saveCreator())
      _creator = ThreadState.getCurrentState().user;
    
    timer.setBeanInfo(_pk, _isBeanCreated, _local, _beanType, _saveCreator, _creator);
    timer.registerForTxn();
    return new EJBTimerImpl(timer);
  }





/** 
   *  createTimer() creates a gregorian calendar timer with this info
   */
  public EJBTimer createTimer(int minute, int hour, int dayOfMonth, int month,
                          int dayOfWeek, Serializable info) 
    throws IllegalArgumentException, IllegalStateException
  {
    return createTimer(minute, hour, dayOfMonth, month, dayOfWeek, _clsName, info);
  }

  /** 
   *  createTimer() creates a gregorian calendar timer with this info
   */
  public EJBTimer createTimer(String minute, String hour, String dayOfMonth, String month,
                          String dayOfWeek, Serializable info) 
    throws IllegalArgumentException, IllegalStateException
  {
    return createTimer(minute, hour, dayOfMonth, month, dayOfWeek, _clsName, info);
  }

  /** 
   *  createTimer() creates a gregorian calendar timer with this info
   */
  public EJBTimer createTimer(int minute, int hour, int dayOfMonth, int month,
                          int dayOfWeek, int year, Serializable info) 
    throws IllegalArgumentException, IllegalStateException
  {
    return createTimer(minute, hour, dayOfMonth, month, dayOfWeek, year, _clsName, info);
  }

  /** 
   *  createTimer() creates a gregorian calendar timer with this info
   */
  public EJBTimer createTimer(Serializable info, String minute, String hour, String dayOfMonth, String month,
                          String dayOfWeek, String year) 
    throws IllegalArgumentException, IllegalStateException
  {
    // info comes first because six Strings followed by a Serializable would have the same
    // signature as the five-field overload that takes classname.
    return createTimer(minute, hour, dayOfMonth, month, dayOfWeek, year, _clsName, info);
  }

  /** 
   *  createTimer() creates a cron timer with this info
   */
  public EJBTimer createTimer(String cronline, Serializable info) 
    throws IllegalArgumentException, IllegalStateException
  {
    return createTimer(cronline, _clsName, info);
  }







  /**
   * Rejects calls made during ejbCreate or a home method. For types other than 3, it also rejects
   * when the home reports inEjbCreate.
   */
  private void checkCallPermission()
    throws java.lang.IllegalStateException
  {
    if(((_beanType != 3) && 
        (_ctx.getDorbevelHome().inEjbCreate)) ||
       (_ctx.actionTaken == AbstractEJBContext.ACTION_EjbCreate) ||
       (_ctx.actionTaken == AbstractEJBContext.ACTION_EjbHomeMethod))
    {
      throw new java.lang.IllegalStateException("Cannot call TimerInterface methods from ejbCreate!!");
    }
  }

  
  // by default, we do not save the security context
  public void saveSecurityContext()
  {
    // Affects only timers created afterwards through this instance.
    _saveCreator = true;
  }

  public void doNotSaveSecurityContext()
  {
    _saveCreator = false;
  }

  public boolean saveCreator()
  {
    return _saveCreator;
  }

}
