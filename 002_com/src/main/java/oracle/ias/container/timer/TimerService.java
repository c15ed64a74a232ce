package oracle.ias.container.timer;

import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.OC4JServer;
import com.dorbevel.server.ThreadState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.ejb.NoSuchObjectLocalException;
import javax.transaction.SystemException;
import javax.transaction.Transaction;

import oracle.ias.container.ContainerService;
import oracle.ias.container.event.Event;
import oracle.ias.container.event.EventService;
import oracle.ias.container.event.Publisher;
import oracle.ias.container.timer.internal.CronEntry;
import oracle.ias.container.timer.internal.DateUtil;
import oracle.ias.container.timer.internal.TimeBasedEntry;
import oracle.ias.container.timer.internal.TimerFactory;

public class TimerService extends ContainerService implements Publisher
{
  // crontab schedules and time based schedules
  TimerFactory _cronFactory 	= null;
  TimerFactory _timeBasedFactory 	= null;

  public static final boolean DEBUG = false;
  /**
   * Service ID for timer service
   */
  public static int k_timerServiceId = 1402;

  protected TimerService()
  {
    super("Timer Service");
    // The constructor registers itself as the shared instance, so instance() returns the service
    // built here rather than creating another.
    _instance = this;
    m_serviceId = k_timerServiceId;
  }

  private static TimerService _instance = null;

  /**
   * Returns an object of type TimerService.
   */
  public static TimerService instance()
  {
    // Creates the service on first use when no instance is registered yet.
    if (_instance == null)
    {
      _instance = new TimerService();
    }
    return  _instance ;
  }

  private ApplicationServer m_appServer = null;

  public void setAppServer(ApplicationServer appServer)
  {
    m_appServer = appServer;
  }

  public ApplicationServer getAppServer()
  {
    return m_appServer ;
  }

  /**
   * Creates a new <code>Timer</code> object. The timer is scheduled in this
   * service and the time remaining to expiration is set to <it>duration</it>.
   *
   * @param duration
   *    relative duration in milliseconds (greater or equal to 0)
   * @param className
   *    name of the class to execute when the timer expires
   * @param info
   *    application information to be delivered with the timer.
   * @return a reference to the newly created timer
   *
   * @exception IllegalArgumentException if the duration is negative
   * @exception IllegalStateException if this method could not complete
   *   due to a system-level failure.
   */
  public Timer createTimer(long duration, String className, Serializable info)
      throws IllegalArgumentException, IllegalStateException
  {
    checkCallPermission();
	// ----------------------------------------
	// Check duration
	// ----------------------------------------
    if (duration < 0)
    {
      throw new IllegalArgumentException("invalid duration=" + duration);
    }
    // ----------------------------------------
    // Sets the timer and schedule it.
    // ----------------------------------------
    TimerEntry entry = new TimeBasedEntry(duration, className, info);
    Timer timer = new Timer(entry);
    schedule(timer);
    return timer;
  }

  /**
   * Adds the entry to the factory for its kind. TimeBasedEntry goes to the time-based factory and
   * every other kind goes to the cron factory. Then writes the timer to the store unless it was
   * written before.
   */
  private void schedule(Timer timer)
  {
    TimerEntry entry = timer.getTimerEntry();
    // A negative remaining time throws IllegalStateException. schedulePersistedTimer relies on
    // this to drop expired timers from the store.
    if (entry.getTimeRemaining() < 0)
    {
      throw new IllegalStateException("Timer has been scheduled in the past");
    }
    // -----------------------------------
    // Insert the timer and schedule it.
    // -----------------------------------

    entry.lastScheduled = System.currentTimeMillis();
    // The entry is added before the state check, so a reloaded timer with state 1 is scheduled
    // again without being rewritten.
    if (entry instanceof TimeBasedEntry){
      _timeBasedFactory.addEntry(entry);
    }
    else{
      _cronFactory.addEntry(entry);
    }

    // We saved this timer before
    if (timer.getState() == Timer.k_scheduled)
    {
      return;
    }

    ThreadState state = ThreadState.getCurrentState();
    Transaction transaction;
    try
    {
      transaction = state.getCurrentTransaction();
    }
    catch (SystemException e)
    {
      rmTimer(timer);
      throw new IllegalStateException("Could not get the transaction of the thread: " + e.getMessage());
    }
    // Inside a transaction the timer is neither marked nor written here.
    if( transaction == null )
    {
      // Outside a transaction the timer is written right away; one that cannot be written is
      // annulled and unscheduled again, as a rolled-back creation is.
      entry.timer.setState(Timer.k_scheduled);
      try
      {
        writePersistentStore(entry.timer);
      }
      catch (IllegalStateException e)
      {
        timer.setState(Timer.k_annulled);
        rmTimer(timer);
        throw e;
      }
    }
  }
  
  /**
   * Creates a new <code>Timer</code> object. The timer is scheduled in this
   * service and will expire at <it>initialDuration</it>
   * and then repeatedly in <it>intervalDuration</it> milliseconds.
   *
   * @param initialDuration
   *    (relative) duration in milliseconds (must be greater or equal to 0)
   * @param intervalDuration
   *    recurring timer duration in milliseconds
   * @param className
   *    name of the class to execute when the timer expires
   * @param info
   *    application information to be delivered with the timer.
   * @return a reference to the newly created timer
   *
   * @exception IllegalArgumentException if the initial duration is
   *   negative, or the interval duration is negative.
   * @exception IllegalStateException if this method could not complete due to a
   *   system-level failure.
   */
  public Timer createTimer(long initialDuration,
                           long intervalDuration,
                           String className,
                           Serializable info)
      throws IllegalArgumentException, IllegalStateException
  {
    checkCallPermission();
    // ----------------------------------------
    // Check duration
    // ----------------------------------------
    if (initialDuration < 0)
    {
      throw new IllegalArgumentException("invalid initial duration = " + initialDuration);
    }
    if (intervalDuration < 0)
    {
      throw new IllegalArgumentException("invalid interval duration = " + intervalDuration);
    }
    // ----------------------------------------
    // Sets the timer and schedule it.
    // ----------------------------------------
    TimerEntry entry =
        new TimeBasedEntry(initialDuration, intervalDuration, className, info);

    Timer timer = new Timer(entry);
    schedule(timer);
    return timer;
  }
  
  /**
   * Creates a new <code>Timer</code> object. The timer is scheduled in this
   * service and will expire at the time specified by <it>expiration</it>.
   *
   * @param expiration
   *    expiration time
   * @param className
   *    name of the class to execute when the timer expires
   * @param info
   *    application information to be delivered with the timer.
   * @return a reference to the newly created timer
   *
   * @exception IllegalArgumentException if the expiration date is
   *    uninitialized.
   * @exception IllegalStateException if the expiration is in the past.
   */
  public Timer createTimer(Date expiration, String className, Serializable info)
      throws IllegalArgumentException, IllegalStateException
  {
    checkCallPermission();
    // ----------------------------------------
    // Check expiration
    // ----------------------------------------
    if (expiration == null)
    {
      throw new IllegalArgumentException("null expiration");
    }
    // ----------------------------------------
    // Set the timer and schedule it.
    // ----------------------------------------
    TimerEntry entry =
        new TimeBasedEntry(expiration, className, info);
    Timer timer = new Timer(entry);
    schedule(timer);
    return timer;
  }
  
  /**
   * Creates a new <code>Timer</code> object. The timer is scheduled in this
   * service and will expire at <it>initialExpiration</it> and then repeatedly
   * in <it>intervalDuration</it> milliseconds.
   *
   * @param initialExpiration
   *    initial expiration time
   * @param intervalDuration
   *    recurring timer duration in milliseconds
   * @param className
   *    name of the class to execute when the timer expires
   * @param info
   *    application information to be delivered with the timer.
   * @return a reference to the newly created timer
   *
   * @exception IllegalArgumentException if the initial expiration date
   *   is unspecified, or the interval duration is negative.
   * @exception IllegalStateException if the initial expiration is in
   *   the past.
   */
  public Timer createTimer(Date initialExpiration,
                           long intervalDuration,
                           String className,
                           Serializable info)
      throws IllegalArgumentException, IllegalStateException
  {
    checkCallPermission();
    // ----------------------------------------
    // Check expiration
    // ----------------------------------------
    if (initialExpiration == null)
    {
      throw new IllegalArgumentException("null expiration");
    }
    if (intervalDuration < 0)
    {
      throw new IllegalArgumentException("invalid interval duration = " + intervalDuration);
    }
    // ----------------------------------------
    // Set the timer and schedule it.
    // ----------------------------------------
    TimerEntry entry
        = new TimeBasedEntry(initialExpiration, intervalDuration, className, info);
    Timer timer = new  Timer(entry);
    schedule(timer);
    return timer;
  }

  /**
   * Field separator for the cron strings built below.
   */
  private char space = ' ';

  /**
   * Create a timer based on cron style.
   *
   * @param minute
   * @param hour
   * @param dayOfMonth
   * @param month
   * @param dayOfWeek
   * @return Timer
   *
   */
  public Timer createTimer(int minute, int hour, int dayOfMonth, int month,
                       int dayOfWeek, String className, Serializable info)
              throws IllegalArgumentException, IllegalStateException {
    // use StringBuffer
    String cronStr = new StringBuffer().append("").append(minute).
                             append(space).append(hour).append(space).append(dayOfMonth).
                             append(space).append(month).append(space).append(dayOfWeek).
                             append(space).append("Timer createTimer").toString();
/*          Format is
          *    *    *    *    *  		command to be executed
          *        -    -    -    -	
  	    	|    |    |    |
          	|    |    |    +----- day of week (0 - 6) (Sunday=0)
            |    |    +---------- month (1 - 12)
            |    +--------------- day of month (1 - 31)
            +-------------------- hour (0 - 23)
                                                                                
                                                               minute (0 - 59),
                                                               
*/
    return createCronTimer(cronStr,false, className, info);
    }

  /**
   * Create a timer based on cron style.
   *
   * @param minute
   * @param hour
   * @param dayOfMonth
   * @param month
   * @param dayOfWeek
   * @return Timer
   *
   */
  public Timer createTimer(String minute, String hour, String dayOfMonth, String month,
                       String dayOfWeek, String className, Serializable info)
              throws IllegalArgumentException, IllegalStateException {

    // use StringBuffer
    String cronStr = new StringBuffer().append("").append(minute).
                             append(space).append(hour).append(space).append(dayOfMonth).
                             append(space).append(month).append(space).append(dayOfWeek).
                             append(space).append("Timer createTimer").toString();
/*          Format is
          *    *    *    *    *  		command to be executed
          *        -    -    -    -	
  	    	|     |    |    |
          	|     |    |    +----- day of week (0 - 6) (Sunday=0)
            |     |    +---------- month (1 - 12)
            |     +--------------- day of month (1 - 31)
            +-------------------- hour (0 - 23)
                                                                                
                                                               minute (0 - 59),
                                                               
*/
    return createCronTimer(cronStr, false, className, info);
    }

   /**
   * Create a timer based on a cron style
   * extended to support years.
   *
   * @param minute
   * @param hour
   * @param dayOfMonth
   * @param month
   * @param dayOfWeek
   * @param year
   * @return Timer
   *
   */
  public Timer createTimer(int minute, int hour, int dayOfMonth, int month,
                     int dayOfWeek, int year, String className, Serializable info)
              throws IllegalArgumentException, IllegalStateException {
    // use StringBuffer
    String cronStr = new StringBuffer().append("").append(minute).
                             append(space).append(hour).append(space).append(dayOfMonth).
                             append(space).append(month).append(space).append(year).
                             append(space).append(dayOfWeek).
                             append(space).append("Timer createTimer").toString();
/*          Format is
          *     *    *    *   *    *  		command to be executed
          *        -    -    -   -    -	
  	    	|     |    |    |    |    +----- day of week (0 - 6) (Sunday=0)
            |     |    |    |    +---------- year (1970 - more)
            |     |    |    +--------------- month (1 - 12)
            |     |    +-------------------- day of month (1 - 31)
            +------------------- hour

                                                               minute (0 - 59),
                                                               
*/
    return createCronTimer(cronStr, true, className, info);
    }

   /**
   * Create a timer based on a cron style
   * extended to support years.
   *
   * @param minute
   * @param hour
   * @param dayOfMonth
   * @param month
   * @param dayOfWeek
   * @param year
   * @return Timer
   *
   */
  public Timer createTimer(String minute, String hour, String dayOfMonth, String month,
                          String dayOfWeek, String year, String className, Serializable info)
          throws IllegalArgumentException, IllegalStateException {
    // use StringBuffer
    String cronStr = new StringBuffer().append("").append(minute).
                             append(space).append(hour).append(space).append(dayOfMonth).
                             append(space).append(month).append(space).append(year).
                             append(space).append(dayOfWeek).
                             append(space).append("Timer createTimer").toString();
/*          Format is
          *     *    *    *   *    *  		command to be executed
          *        -    -    -   -    -	
  	    	|     |    |    |    |    +----- day of week (0 - 6) (Sunday=0)
            |     |    |    |    +---------- year (1970 - more)
            |     |    |    +--------------- month (1 - 12)
            |     |    +-------------------- day of month (1 - 31)
            +------------------- hour

                                                               minute (0 - 59),
                                                               
*/
    return createCronTimer(cronStr, true, className, info);
    }
  /**
   * Create a timer schedule from a cron line.
   *
   */

  public Timer createTimer(String cronline, String className, Serializable info)
        throws IllegalArgumentException, IllegalStateException {
		// Parsed as plain cron style, so the line carries no year field.
		return createCronTimer(cronline, false, className, info);
    }

    /**
     * A CronEntry that fails to parse, or is empty, is reported as IllegalArgumentException with
     * the same message. The class name and info are attached only after parsing succeeds.
     */
    private Timer createCronTimer(String cronStr, boolean asYears,
                           String className, Serializable info)
            throws IllegalArgumentException, IllegalStateException {
    CronEntry entry=null;
    checkCallPermission();
    try{
     // In the year variants the year field sits between month and day of week in the string. For
     // example, minute 0, hour 12, day 1, month 1, year Y and day of week 0 give "0 12 1 1 Y 0
     // Timer createTimer".
     if (asYears)
       entry  = new CronEntry(cronStr,DateUtil.CRON_STYLE_AND_YEARS);
     else
       entry  = new CronEntry(cronStr,DateUtil.CRON_STYLE);
      entry._classRef = className;
      entry._info = info;
    }catch (TimerEmptyException e){
      throw new IllegalArgumentException(e.getMessage());
      }catch (TimerParseException e){
      throw new IllegalArgumentException(e.getMessage());
      }
    Timer timer = new Timer(entry);
    schedule(timer);
    return timer;
    }
  /**
   * Returns all timers scheduled in this service, time based and
   * crontab timers.
   *
   * @exception IllegalStateException if this method could not complete due to
   *   a system-level failure
   */
   public Collection getTimers() throws IllegalStateException {
      // Each factory may return null from getTimers(), and that factory is then skipped.
      // Time-based timers come before cron timers.
      checkCallPermission();
      ArrayList list = new ArrayList();
      if(_timeBasedFactory.getTimers() != null) {
        list.addAll(_timeBasedFactory.getTimers());
      }
      if(_cronFactory.getTimers() != null) {
        list.addAll(_cronFactory.getTimers());
      }

      ArrayList listTimers = new ArrayList();
      Iterator iterator = list.iterator();
      while(iterator.hasNext() ) {
        TimerEntry entry = (TimerEntry)iterator.next();
        // The result holds Timer objects, taken from each entry, not the entries themselves.
        listTimers.add(entry.timer);
      }

      return listTimers;
   }

   private void checkCallPermission() throws IllegalStateException
   {}

  public boolean initialize()
  {
    m_status = k_stopped;
    // The factories must exist before schedulePersistedTimers reads the store through them.
    _cronFactory = new TimerFactory();
    _timeBasedFactory = new TimerFactory();

    schedulePersistedTimers();

    return true;
  }

  public boolean shutdown()
  {
    // Both factories are shut down before the base service.
    _cronFactory.shutdown();
    _timeBasedFactory.shutdown();
    return super.shutdown();
  }

  public void doRun() throws InterruptedException
  {
    // One time value is used for both factories, so both are scheduled and run against the same
    // instant.
    long now = System.currentTimeMillis();

    // Process scheduler events
	_cronFactory.scheduleEvents(now);

	//Process publisher events
	long nextCronEventTime =  _cronFactory.runEvents(now);

	// the difference between the time next event will occure and now
	long cronsleepTime = (nextCronEventTime < 0) ? Long.MAX_VALUE : nextCronEventTime - now;

    // Process scheduler events
	_timeBasedFactory.scheduleEvents(now);

	//Process publisher events
    long nextTBEventTime =  _timeBasedFactory.runEvents(now);

	// the difference between the time next event will occure and now
    long tbsleepTime = (nextTBEventTime < 0) ? Long.MAX_VALUE : nextTBEventTime - now;

	// take the lower value.
	long sleepTime = Math.min(tbsleepTime, cronsleepTime);

  	// A negative next time from runEvents means no pending event and becomes Long.MAX_VALUE. The
  	// sleep is the smaller of the two gaps. For example, with now 1000, a next cron event at 5000
  	// and no time-based event, the gaps are 4000 and Long.MAX_VALUE, so the sleep is 4000.
  	sleep(sleepTime);
	}

  public void doStop() throws InterruptedException {
  }

public void doPause() throws InterruptedException {
}

public void error(String title, String message) {
  System.err.println("Error: " + title + " - " + message);
}

public void debug(String title, String message) {
  System.err.println("Debug: " + title + " - " + message);
}

/**
 * Cron entries are left in place; this does nothing.
 */
public void cancel(CronEntry crontabEntry) {
  // Not to cancel crontab entries
}

// Timer id

private static long _timerIdCounter = 0;

/**
 * Synchronized so concurrent callers never get the same id. The counter starts at 0 and is
 * post-incremented, so the first id is 0.
 */
public static synchronized long getNextTimerID() {
  return _timerIdCounter++;
}
 
/**
 * Read once when the class is initialized.
 */
private static long _containerID =  OC4JServer.getNodeId(); 

public static long getContainerID() {
  return _containerID;
}

/**
 * Scans every timer from both factories and needs both the container id and the timer id to match.
 * checkActiveState runs only on the matching timer. NoSuchObjectLocalException is thrown when
 * nothing matches.
 */
public Timer getTimerFromId(long cID, long tID)
  throws NoSuchObjectLocalException {
  Timer retTimer = null;
  Collection col = getTimers();
  for (Iterator iterator = col.iterator(); iterator.hasNext(); ) {
    Timer timer = (Timer)iterator.next();
	if ( (timer.getContainerId() == cID) &&
                        (timer.getTimerId() == tID) ) {
      timer.checkActiveState();
      retTimer = timer;
	  break;
    }
  }  
  if (retTimer == null) {
    throw new NoSuchObjectLocalException("Found No matching timer!");
  }
  return retTimer;
}

public void rmTimer(Timer timer) {
  // Any entry that is not a TimeBasedEntry is removed from the cron factory.
  if (timer.getTimerEntry() instanceof TimeBasedEntry){
    this._timeBasedFactory.rmEntry(timer.getTimerEntry());
  } else{
    this._cronFactory.rmEntry(timer.getTimerEntry());
  }
}

// Persistence
// -----------
public void writePersistentStore(Timer timer) {
  // The boolean passed to the factory is true for cron and false for time-based. It must agree
  // with the flag used in rmPersistentStore and readPersistentStore, or stored timers are read
  // back through the wrong kind.
  if (timer.getTimerEntry() instanceof TimeBasedEntry){
    this._timeBasedFactory.writePersistentStore(timer, false);
  } else{
    this._cronFactory.writePersistentStore(timer, true);
  }
}

public void rmPersistentStore(Timer timer) {
  if (timer.getTimerEntry() instanceof TimeBasedEntry){
    this._timeBasedFactory.rmPersistentStore(timer, false);
  } else{
    this._cronFactory.rmPersistentStore(timer, true);
  }
}

public void schedulePersistedTimers() {
  // Time-based timers are read and scheduled before cron timers.
  Collection ejbTimers = _timeBasedFactory.readPersistentStore(false);
  Collection cronTimers = _cronFactory.readPersistentStore(true);

  for (Iterator iterator = ejbTimers.iterator();
       iterator.hasNext(); ) {
	schedulePersistedTimer((Timer)iterator.next(), false);
  }

  for (Iterator iterator = cronTimers.iterator();
       iterator.hasNext(); ) {
    schedulePersistedTimer((Timer)iterator.next(), true);
  }
}

public void schedulePersistedTimer(Timer timer, boolean isCron) {
  // Only timers with state 1, those already written, are scheduled. When schedule throws
  // IllegalStateException because the time has passed, the timer is removed from the store of its
  // own kind.
  try{ 
    // Only timers that were written are scheduled again
    if(timer.getState() == Timer.k_scheduled)
	  schedule(timer);
  }catch(IllegalStateException exc){
   // fails because already expired!!!
    if (isCron) 
	  _cronFactory.rmPersistentStore(timer, true);
    else
      _timeBasedFactory.rmPersistentStore(timer, false);
  }
}

////////////////////
    // Event Service
    ////////////////////
    // Serialize PUSH event
    private Object lock = new Object();


    public EventService getEventService()
    {
        return EventService.instance();
    }

    /**
     * Every event passed in must be a TimerEvent, or the cast throws ClassCastException.
     */
    public boolean publish(Event event)
    {

        boolean push = false;

        // The lock serializes pushes, so stamping the time and pushing an event never interleave
        // with another publish.
        synchronized(lock)
        {
          TimerEvent tevent =(TimerEvent) event;
          // Only the first publish of a CREATED event stamps the execution time and moves it to
          // PUBLISHED. Later states are pushed without restamping. The false flag keeps setState
          // from calling publish again.
          if( tevent.getState()==TimerEvent.CREATED )
          {
            tevent.setExecutionTime(System.currentTimeMillis());
            tevent.setState( TimerEvent.PUBLISHED , false );
          }

          push = EventService.instance().push(event);
        }
        return push;
    }

    // Service id of this publisher
    public int id()
    {
        // Same id that TimerEvent passes to its superclass, so events and publisher share one
        // service id.
        return k_timerServiceId;
    }

    // Events of this publisher are pushed
    public boolean isPush()
    {
        // Events are delivered through EventService.push, as publish does.
        return true;
    }


    ////////////////////
    // Timers created with callbacks
    ////////////////////

    /**
     * Like createTimer(long, String, Serializable); the callbacks run when the timer is built,
     * before it is scheduled and stored.
     */
    public Timer _createTimer(long duration, String className, Serializable info,
                              TimerCallbacks callbacks)
        throws IllegalArgumentException, IllegalStateException
    {
      checkCallPermission();
      if (duration < 0)
      {
        throw new IllegalArgumentException("invalid duration=" + duration);
      }
      TimerEntry entry = new TimeBasedEntry(duration, className, info);
      Timer timer = new Timer(entry, callbacks);
      schedule(timer);
      return timer;
    }

    public Timer _createTimer(long initialDuration, long intervalDuration, String className,
                              Serializable info, TimerCallbacks callbacks)
        throws IllegalArgumentException, IllegalStateException
    {
      checkCallPermission();
      if (initialDuration < 0)
      {
        throw new IllegalArgumentException("invalid initial duration = " + initialDuration);
      }
      if (intervalDuration < 0)
      {
        throw new IllegalArgumentException("invalid interval duration = " + intervalDuration);
      }
      TimerEntry entry =
          new TimeBasedEntry(initialDuration, intervalDuration, className, info);
      Timer timer = new Timer(entry, callbacks);
      schedule(timer);
      return timer;
    }

    public Timer _createTimer(Date expiration, String className, Serializable info,
                              TimerCallbacks callbacks)
        throws IllegalArgumentException, IllegalStateException
    {
      checkCallPermission();
      if (expiration == null)
      {
        throw new IllegalArgumentException("null expiration");
      }
      TimerEntry entry = new TimeBasedEntry(expiration, className, info);
      Timer timer = new Timer(entry, callbacks);
      schedule(timer);
      return timer;
    }

    public Timer _createTimer(Date initialExpiration, long intervalDuration, String className,
                              Serializable info, TimerCallbacks callbacks)
        throws IllegalArgumentException, IllegalStateException
    {
      checkCallPermission();
      if (initialExpiration == null)
      {
        throw new IllegalArgumentException("null expiration");
      }
      if (intervalDuration < 0)
      {
        throw new IllegalArgumentException("invalid interval duration = " + intervalDuration);
      }
      TimerEntry entry =
          new TimeBasedEntry(initialExpiration, intervalDuration, className, info);
      Timer timer = new Timer(entry, callbacks);
      schedule(timer);
      return timer;
    }

    public Timer _createTimer(int minute, int hour, int dayOfMonth, int month, int dayOfWeek,
                              String className, Serializable info, TimerCallbacks callbacks)
        throws IllegalArgumentException, IllegalStateException
    {
      return createCronTimer(cronString(new Object[] { new Integer(minute), new Integer(hour),
                                                       new Integer(dayOfMonth), new Integer(month),
                                                       new Integer(dayOfWeek) }),
                             false, className, info, callbacks);
    }

    public Timer _createTimer(String minute, String hour, String dayOfMonth, String month,
                              String dayOfWeek, String className, Serializable info,
                              TimerCallbacks callbacks)
        throws IllegalArgumentException, IllegalStateException
    {
      return createCronTimer(cronString(new Object[] { minute, hour, dayOfMonth, month, dayOfWeek }),
                             false, className, info, callbacks);
    }

    /**
     * The year is put between month and day of week, as in createTimer.
     */
    public Timer _createTimer(int minute, int hour, int dayOfMonth, int month, int dayOfWeek,
                              int year, String className, Serializable info,
                              TimerCallbacks callbacks)
        throws IllegalArgumentException, IllegalStateException
    {
      return createCronTimer(cronString(new Object[] { new Integer(minute), new Integer(hour),
                                                       new Integer(dayOfMonth), new Integer(month),
                                                       new Integer(year), new Integer(dayOfWeek) }),
                             true, className, info, callbacks);
    }

    public Timer _createTimer(String minute, String hour, String dayOfMonth, String month,
                              String dayOfWeek, String year, String className,
                              Serializable info, TimerCallbacks callbacks)
        throws IllegalArgumentException, IllegalStateException
    {
      return createCronTimer(cronString(new Object[] { minute, hour, dayOfMonth, month, year,
                                                       dayOfWeek }),
                             true, className, info, callbacks);
    }

    public Timer _createTimer(String cronline, String className, Serializable info,
                              TimerCallbacks callbacks)
        throws IllegalArgumentException, IllegalStateException
    {
      return createCronTimer(cronline, false, className, info, callbacks);
    }

    /**
     * The fields separated by spaces, followed by the same command text createTimer uses.
     */
    private String cronString(Object[] fields)
    {
      StringBuffer cronStr = new StringBuffer();
      for (int i = 0; i < fields.length; i++)
      {
        cronStr.append(fields[i]).append(space);
      }
      return cronStr.append("Timer createTimer").toString();
    }

    private Timer createCronTimer(String cronStr, boolean asYears, String className,
                                  Serializable info, TimerCallbacks callbacks)
        throws IllegalArgumentException, IllegalStateException
    {
      CronEntry entry = null;
      checkCallPermission();
      try
      {
        if (asYears)
          entry = new CronEntry(cronStr, DateUtil.CRON_STYLE_AND_YEARS);
        else
          entry = new CronEntry(cronStr, DateUtil.CRON_STYLE);
        entry._classRef = className;
        entry._info = info;
      }
      catch (TimerEmptyException e)
      {
        throw new IllegalArgumentException(e.getMessage());
      }
      catch (TimerParseException e)
      {
        throw new IllegalArgumentException(e.getMessage());
      }
      Timer timer = new Timer(entry, callbacks);
      schedule(timer);
      return timer;
    }

    /**
     * Returns the time based timers only (no crontab timers).
     */
    public Collection getTimeBasedTimers() throws IllegalStateException
    {
      checkCallPermission();
      ArrayList listTimers = new ArrayList();
      if (_timeBasedFactory.getTimers() != null)
      {
        for (Iterator iterator = new ArrayList(_timeBasedFactory.getTimers()).iterator();
             iterator.hasNext(); )
        {
          listTimers.add(((TimerEntry)iterator.next()).timer);
        }
      }
      return listTimers;
    }

    /**
     * Finds a timer of this container by its timer id; null when there is none or it is no
     * longer active.
     */
    public Timer getTimerFromId(long tID)
    {
      try
      {
        return getTimerFromId(getContainerID(), tID);
      }
      catch (NoSuchObjectLocalException e)
      {
        return null;
      }
    }

    /**
     * Starts the service. Without an application server set by setAppServer, the running
     * server is used: bean timers are delivered through its applications.
     */
    public boolean start()
    {
      if (m_appServer == null)
      {
        m_appServer = ApplicationServer.getInstance();
      }
      return super.start();
    }

    ////////////////////
    // Persistent store location
    ////////////////////
    private static String _tempDir = null;

    /**
     * Sets the directory under which the persistent timer store is kept. It must be set before
     * the service is initialized (the store is opened then).
     */
    public void setTempDir(String tempDir)
    {
      _tempDir = tempDir;
    }

    /**
     * The directory of the persistent timer store; null means the working directory.
     */
    public static String getTempDir()
    {
      return _tempDir;
    }
}
