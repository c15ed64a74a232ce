/*
 * Holds one container's timer entries and turns them into timed events that are published through
 * TimerService. Entries and pending events live together in a TimerConfig, and every method that
 * changes them or runs events holds _currentConfigLock, which a caller may supply in order to
 * share it. scheduleEvents queues events due within the look-ahead window, and runEvents publishes
 * those whose time has come and returns when to check next. Entry changes set entryIsChanged,
 * which scheduleEvents clears, and wake the service. Persistence calls pass straight through to a
 * file store keyed by the container ID.
 */
package oracle.ias.container.timer.internal;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import oracle.ias.container.logging.ContainerServiceTraceLogger;
import oracle.ias.container.timer.Timer;
import oracle.ias.container.timer.TimerEntry;
import oracle.ias.container.timer.TimerEvent;
import oracle.ias.container.timer.TimerService;

public class TimerFactory
{
  /**
   * Replaced by initialize in every constructor and again by addEntries; entries holds TimerEntry
   * objects and schedule holds pending TimerEvent objects.
   */
  TimerConfig _currentConfig = new TimerConfig();
  /**
   * Every constructor sets this to a non-null object before any synchronized method can run.
   */
  Object      _currentConfigLock = null;

  TimerStoreInterface     _timerStore;

  /**
   *  Trace logger.
   */
  private static Logger m_logger = ContainerServiceTraceLogger.getTraceLogger(TimerFactory.timerFactoryClass == null ? (TimerFactory.timerFactoryClass = classForName("oracle.ias.container.timer.internal.TimerFactory")) : TimerFactory.timerFactoryClass);
  /**
   * Set by every entry change and cleared only by scheduleEvents.
   */
  private boolean entryIsChanged = false;




  public class TimerConfig
  {
    List entries;
    List schedule = new LinkedList();

    TimerConfig(List entries) 
    {
      this.entries = entries;
    }

    public TimerConfig()
    {
      // Always a LinkedList, which getTimers relies on when it casts entries.
      this.entries = new LinkedList();
    } 

    public void clear()
    {
      entries.clear();
      schedule.clear();
    }
  }
  /**
   * Milliseconds added past each scheduled time before the entry searches for its next event.
   */
  public static final int k_smallest_interval = 1000;
  /**
   * Look-ahead window for scheduleEvents, and also the recheck delay that runEvents returns when
   * entries exist but nothing is queued.
   */
  long _futureScheduleInterval = 5 * 60 * 1000; // 5 mins
  TimerService service; 

  public TimerFactory()
  {
    TimerService temp_service = TimerService.instance();
    // Each constructor makes its own file store for this container, then binds the same
    // TimerService singleton.
    _timerStore = new FileTimerStore(temp_service.getContainerID());

    service = TimerService.instance();
    initialize(new LinkedList(), new Object());
  }

  public TimerFactory(Collection entries)
  {
    TimerService temp_service = TimerService.instance();
    _timerStore = new FileTimerStore(temp_service.getContainerID());

    service = TimerService.instance();
    // The given collection is copied into a new LinkedList, so later changes to it are not seen
    // here.
    initialize(new LinkedList(entries), new Object());
  }

  public TimerFactory(Object lockObject)
  {
    TimerService temp_service = TimerService.instance();
    _timerStore = new FileTimerStore(temp_service.getContainerID());

    service = TimerService.instance();
    initialize(new LinkedList(), lockObject);
  }

  public TimerFactory(Collection entries, Object lockObject)
  {
    TimerService temp_service = TimerService.instance();
    _timerStore = new FileTimerStore(temp_service.getContainerID());

    service = TimerService.instance();
    initialize(new LinkedList(entries), lockObject);
  }
 
  private void initialize(LinkedList entries, Object lockObject)
  {
    _currentConfig = new TimerConfig(entries);
    _currentConfigLock = lockObject;
  }

  public void writePersistentStore(Timer timer, boolean isCron)
  {
    _timerStore.writePersistentStore(timer, isCron);
  }

  public Collection readPersistentStore( boolean isCron)
  {
    return _timerStore.readPersistentStore(isCron);
  }

  public void rmPersistentStore(Timer timer, boolean isCron)
  {
    _timerStore.rmPersistentStore(timer, isCron);
  }

  public void setFutureScheduleInterval(long time)
  {
    _futureScheduleInterval = time;
  }

  public long getFutureScheduleInterval()
  {
    return _futureScheduleInterval;
  }

  public void shutdown()
  {
    synchronized (_currentConfigLock) {
      _currentConfig.clear();
    } 
  }

  public void scheduleEvent(long time, TimerEntry entry)
  {
    // Long.MAX_VALUE means the entry has no further event, so nothing is queued and its counters
    // stay unchanged.
    if (time != Long.MAX_VALUE) {
      synchronized (_currentConfigLock) {
        _currentConfig.schedule.add(new TimerEvent(time,entry.timer));
        // Example: an event at 60000 moves lastScheduled to 61000, so the next nextEvent search
        // begins after this firing; numberScheduled counts queued events, and runEvents decrements
        // it.
        entry.lastScheduled = time + k_smallest_interval;
        entry.numberScheduled++;

        m_logger.finest("scheduleEvent"+time);
      }
    }
  }

  public void addEntries(Collection entries)
  {
    synchronized (_currentConfigLock) {
      // Starts a fresh config, so existing entries and every queued event are dropped rather than
      // merged with the new ones.
      _currentConfig = new TimerConfig();

      for (Iterator iterator = entries.iterator(); iterator.hasNext();)
      {
        TimerEntry entry = (TimerEntry)iterator.next();

        _currentConfig.entries.add(entry);
      }
      entryIsChanged = true;
      service.wake();
    }
  }

  public void addEntry(TimerEntry entry)
  {
    synchronized (_currentConfigLock) {
      _currentConfig.entries.add(entry);
      entryIsChanged = true;
      service.wake();
    }
  }

  public void rmEntry(TimerEntry entry)
  {
    synchronized (_currentConfigLock) {
      _currentConfig.entries.remove(entry);

      Iterator it = _currentConfig.schedule.iterator();
      Collection rmList = new ArrayList();
      while (it.hasNext())
      {
        TimerEvent te = (TimerEvent)it.next();
        // Matches by identity, not equals; matching events are gathered first and removed after
        // the loop, since removing from a LinkedList while its iterator runs throws
        // ConcurrentModificationException.
        if (te.getTimerEntry() == entry)
        {
          rmList.add(te);
        }
      }
      _currentConfig.schedule.removeAll(rmList);
      entryIsChanged = true;
      service.wake();
    }
  }

  public LinkedList getTimers()
  {
    synchronized (_currentConfigLock) {
      // Returns the entries list itself; the lock is released on return, so later changes by other
      // threads show through it.
      return  (LinkedList)_currentConfig.entries;
    }
  }

  public long runEvents(long now)
  {
    synchronized (_currentConfigLock) {
      return runEvents(_currentConfig, now);
    }
  }

  public void scheduleEvents(long now)
  {
    synchronized (_currentConfigLock) {
      // Example: with now at 0 and the default 300000 window, a repeating entry next due at 120000
      // is queued, while one due at 400000 waits for a later call.
      long scheduleUntil = now + _futureScheduleInterval;
  
      for (Iterator it = _currentConfig.entries.iterator(); it.hasNext();)
      {
        TimerEntry entry = (TimerEntry)it.next();

        if (entry.timer.isPassivated())      
        {
          // is passivated
          continue;
        }
      
        // A non-repeating entry is queued at once wherever its time falls, without the window or
        // isScheduled checks.
        long nextEventTime = entry.nextEvent(entry.lastScheduled);
        // if it doesnt repeat just schedule it now
    
        if (!entry.repeats())
        {
          scheduleEvent(nextEventTime, entry);
          continue;
        }
        // only schedule events falling within the schedule window
        if (nextEventTime < scheduleUntil) 
        {
          // must check its not already scheduled.
          if (!entry.isScheduled()) 
          {
            scheduleEvent(nextEventTime, entry);
            // calculate the next event
            nextEventTime = entry.nextEvent(entry.lastScheduled);
            // set the timer as being scheduled
            entry.setIsScheduled(true);
          }
        }
      }
      entryIsChanged = false;
    }
  }

  public boolean isEntryChanged()
  {
    return entryIsChanged;
  }

  protected long runEvents(TimerConfig conf, long now)
  {
    // -1 means no pending time has been found yet; otherwise it tracks the earliest time among
    // events that are not yet due.
    long rtn = -1;
    Collection done = new ArrayList();

    for (Iterator it = conf.schedule.iterator(); it.hasNext();)
    {
      TimerEvent ce = (TimerEvent) it.next();
      TimerEntry entry = (TimerEntry)ce.getTimerEntry();
      
      // Events whose time is -1 are never run; they stay queued.
      if ((ce.getTime() != -1) && (ce.getTime() <= now))
      {
        entry.numberScheduled--;
        
        done.add(ce);

        try
        {
          // A failing publish is reported through service.error and does not stop the remaining
          // due events.
          service.publish(ce);
        }
        catch (Throwable e)
        {
          service.error("TimerFactory", "Event Failed: " + e.toString());
        }
      }
      else
      {
        if ((rtn == -1) || (ce.getTime() < rtn))
          rtn = ce.getTime();
      }
    }
    // Due events are removed after the loop so the iterator is never disturbed. Example: now 1000
    // with events at 500 and 3000 publishes 500, removes it and returns 3000.
    conf.schedule.removeAll(done);

    // If both the schedule and the entries are empty, -1 is returned unchanged.
    if ( rtn == -1 )
    {
      if ( conf.schedule.isEmpty() )
      {
        if ( !conf.entries.isEmpty() )
        {
          // Nothing is scheduled but entries exist; check again after the schedule interval.
          rtn = now + _futureScheduleInterval;
        }
      }
      else
      {
        // Only events without a valid time remain.
        rtn = now;
      }
    }

    return rtn; 
  }


  public void log(String message, long time)
  {
    Calendar tmp = Calendar.getInstance();
    tmp.setTime(new Date(time));
    // Appends the Date form, which shows whole seconds, and then the millisecond part separately.
    service.debug("TimerFactory",message + " @ " + tmp.getTime() + " " + tmp.get(Calendar.MILLISECOND));
  }

  public String toString()
  {
    String rtn = "";

    // Reads entries without taking the lock and prints one line per entry using its toString.
    for (Iterator it = _currentConfig.entries.iterator(); it.hasNext();)
    {
      rtn+= it.next().toString() + "\n";
    }

    return rtn;
  }

  /**
   * Turns ClassNotFoundException into NoClassDefFoundError with it as the cause, so the static
   * logger initializer can call this.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
    }
  }

  static Class timerFactoryClass;
}
