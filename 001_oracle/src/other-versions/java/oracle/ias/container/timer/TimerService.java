package oracle.ias.container.timer;

import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.OC4JServer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.ejb.NoSuchObjectLocalException;
import javax.transaction.SystemException;

import oracle.ias.container.ContainerService;
import oracle.ias.container.event.Event;
import oracle.ias.container.event.EventService;
import oracle.ias.container.event.Publisher;
import oracle.ias.container.logging.ContainerServiceTraceLogger;
import oracle.ias.container.timer.internal.CronEntry;
import oracle.ias.container.timer.internal.DateUtil;
import oracle.ias.container.timer.internal.TimeBasedEntry;
import oracle.ias.container.timer.internal.TimerFactory;

/**
 * Timer Service Implementation.
 *
 * Unless specified, all times are expressed in milliseconds and the granularity is milliseconds.
 * Unix Time is adopted (expressed relative to January 1, 1970 GMT)
 */


public class TimerService extends ContainerService implements Publisher{


    /**
     * Both factories are null until initialize() runs. Creating, listing or scheduling timers
     * before that fails.
     */
    TimerFactory 	_cronFactory  = null;
    TimerFactory 	_timeBasedFactory = null;

     /**
      * The same id is set as m_serviceId in the constructor and returned by id().
      */
     public static int k_timerServiceId 	= 1402;



    /** The trace logger of the timer service */

    private final static Logger m_logger = ContainerServiceTraceLogger.getTraceLogger(TimerService.class);
     /**
      * Assigned by the constructor itself, so instance() returns whichever TimerService was
      * constructed first, including a subclass instance, and only creates one when none exists.
      */
     private static TimerService _instance = null;
    private String tempDir = ".";
    /**
     * Separator placed between the fields of the cron lines built below.
     */
    private  char    space = ' ';

    /** Next unique ID for each Timer created */
    private static long _timerIdCounter = System.currentTimeMillis();

    /**
     * Read once at class load. A timer is identified by this container id together with its timer
     * id.
     */
    private static long _containerID = OC4JServer.getNodeId();
    /**
     * Used only by publish.
     */
    private Object lock = new Object();

    /**
     * Constructor
     **/
    protected TimerService()
    {
        super("Timer Service");
        _instance = this;
        m_serviceId 		    = k_timerServiceId;

    }

     public static TimerService instance(){
        if (_instance == null)
        {
          _instance = new TimerService();

        }
        return _instance;

    }



    public ApplicationServer getAppServer()
    {
              // May return null. schedule checks for that case.
              return  ApplicationServer.getInstance();

    }

    public String getTempDir(){
           return tempDir;
    }

    public void setTempDir(String dir){
           tempDir = dir;
    }


    /**
     * This method creates a timer that will expire <tt>duration</tt> milliseconds from now (current time)
     * <p>
     * After that time the EJB timeout method will be invoked
     *
     * @param duration - Duration of Timer in milliseconds from current time
     * @param ejbClass - name of the class that is the EJB instance for the call back (timer expiration)
     * @param info     - information to be delivered before the call back with a call to EJB.setTimerInfo()
     * @exception IllegalStateException 	if this method could not complete due to unexpected container state.
     * @exception IllegalArgumentException  if <tt>duration</tt> is negative
     * @return a timer object
     */

    public Timer createTimer(long duration,
                             String ejbClass,
                             java.io.Serializable info)
        throws IllegalArgumentException,
        IllegalStateException {
        return _createTimer( duration,  ejbClass,  info, null);

    }

    /**
     * This method creates a timer that will expire <tt>duration</tt> milliseconds from now (current time)
     * <p>
     *  * After that time the EJB timeout method will be invoked
     *
     * @param duration - Duration of Timer in milliseconds from current time
     * @param ejbClass - name of the class that is the EJB instance for the call back (timer expiration)
     * @param info     - information to be delivered before the call back with a call to EJB.setTimerInfo()
     * @exception IllegalStateException 	if this method could not complete due to unexpected container state.
     * @exception IllegalArgumentException  if <tt>duration</tt> is negative
     * @return a timer object
     */

    protected Timer _createTimer(long duration, String ejbClass,
                                   Serializable info,
                                   TimerCallbacks timerCallbacks)
        throws IllegalArgumentException,
               IllegalStateException {


        checkCallPermission();
        // Zero is accepted and gives a timer due immediately.
        if (duration < 0)
            throw  new IllegalArgumentException("invalid duration="+duration);

        TimerEntry entry = new TimeBasedEntry( duration,  ejbClass,  info);
        Timer timer = new Timer(entry,timerCallbacks);

        schedule(timer);

        return timer;

    }

    protected  void schedule(Timer timer)
    {
        
        TimerEntry entry = timer.getTimerEntry();
        m_logger.finest("Timer Schedule " + entry.toString( ));
        // A negative remaining time fails here with IllegalStateException, before any factory sees
        // the entry. A Date in the past therefore surfaces from createTimer as
        // IllegalStateException, not IllegalArgumentException, and restoring a persisted timer
        // that is already due drops it from the store.
        if (entry.getTimeRemaining()<0)
           throw new IllegalStateException("Timer has been scheduled in the past");

        // The schedule time is stamped before the entry is added, so a factory never sees the
        // entry without it.
        entry.lastScheduled = java.lang.System.currentTimeMillis();
          // Routing rule shared with rmTimer, writePersistentStore and rmPersistentStore:
          // TimeBasedEntry goes to _timeBasedFactory and every other entry goes to _cronFactory.
          // All four places must agree, or an entry is removed from or written to the wrong
          // factory.
          if (entry instanceof TimeBasedEntry)
           _timeBasedFactory.addEntry(entry);
         else
           _cronFactory.addEntry(entry);

        // State 1 marks a timer that is already scheduled and persisted. Restored timers arrive
        // here with state 1, so they are put back into a factory without being written to the
        // store again.
        if (timer.getState() == Timer.k_scheduled){
              return;
        }

        ApplicationServer appServer = ApplicationServer.getInstance();

        // Without an application server there is no transaction manager to ask, so the timer is
        // marked scheduled and nothing is written to the store.
        if (appServer == null){
           entry.timer.setState(Timer.k_scheduled);
        } else {
            try {
                // The timer is marked and written to the persistent store only when no transaction
                // is active. Inside a transaction it keeps its current state and is not written
                // here, although it is already in a factory.
                if(appServer.getTransactionManager().getTransaction() == null) {
                    entry.timer.setState(Timer.k_scheduled);
                    writePersistentStore(entry.timer);
                    m_logger.finest("TimerService -- Timer scheduled!");
                }
            } catch (SystemException e) {
                // A SystemException is logged, the timer is taken out of its factory again and the
                // call fails with IllegalStateException.
                m_logger.finest("TimerService -- getTransaction threw SystemException " + e);
                rmTimer(timer);
                throw new IllegalStateException("TimerService -- getTransaction threw SystemException " + e);
            }
       }
    }

    /**
     * This method creates a Timer that expires after <tt>initialDuration</tt> milliseconds from now and
     * then based on an interval <tt>intervalDuration</tt> milliseconds
     * <p>
     *
     * @param initialDuration - Initial Timer duration in milliseconds from current time
     * @param intervalDuration - Interval Timer duration in milliseconds
     * @param ejbClass - name of the class that is the EJB instance for the call back (timer expiration)
     * @param info     - information to be delivered before the call back with a call to EJB.setTimerInfo()
     * @exception IllegalStateException 	if this method could not complete due to unexpected container state.
     * @exception IllegalArgumentException  if <tt>initalDuration</tt> or intervalDuration is negative
     * @return a timer object
     */
    public Timer createTimer(long initialDuration,
                                     long intervalDuration,
                                     String ejbClass,
                                     java.io.Serializable info )
        throws IllegalArgumentException,
        IllegalStateException {
        return _createTimer( initialDuration,  intervalDuration,  ejbClass,  info, null);

    }

    /**
     * This method creates a Timer that expires after <tt>initialDuration</tt> milliseconds from now and
     * then based on an interval <tt>intervalDuration</tt> milliseconds
     * <p>
     *
     * @param initialDuration - Initial Timer duration in milliseconds from current time
     * @param intervalDuration - Interval Timer duration in milliseconds
     * @param ejbClass - name of the class that is the EJB instance for the call back (timer expiration)
     * @param info     - information to be delivered before the call back with a call to EJB.setTimerInfo()
     * @exception IllegalStateException 	if this method could not complete due to unexpected container state.
     * @exception IllegalArgumentException  if initial duration or interval duration is negative
     * @return a timer object
     */
    protected Timer _createTimer(long initialDuration, long intervalDuration, String ejbClass,
                                   Serializable info,
                                   TimerCallbacks timerCallbacks)
        throws IllegalArgumentException,
               IllegalStateException {



        checkCallPermission();

        // Zero is accepted for both the initial and the interval duration.
        if (initialDuration < 0)
            throw  new IllegalArgumentException("invalid initial duration = "+initialDuration);

        if (intervalDuration < 0)
            throw  new IllegalArgumentException("invalid interval duration = "+intervalDuration);

        TimerEntry entry = new TimeBasedEntry( initialDuration,  intervalDuration,  ejbClass,  info);
        Timer timer = new Timer(entry,timerCallbacks);

        schedule(timer);

        return timer;
    }

    /**
     * This method creates a timer that will expire at the <tt>expiration</tt> date
     * <p>
     * After that time the EJB timeout method will be invoked
     *
     * @param expiration - Date when the Timer needs to expire
     * @param ejbClass - name of the class that is the EJB instance for the call back (timer expiration)
     * @param info     - information to be delivered before the call back with a call to EJB.setTimerInfo()
     * @exception IllegalStateException 	if this method could not complete due to unexpected container state.
     * @exception IllegalArgumentException  if <tt>date</tt> is null
     * @return a timer object
     */

    public Timer createTimer(java.util.Date expiration,
                                     String ejbClass,
                                     java.io.Serializable info         )
        throws IllegalArgumentException,
        IllegalStateException {
        return _createTimer(expiration,
                            ejbClass,
                            info,
                            null);

    }

    /**
     * This method creates a timer that will expire at the <tt>expiration</tt> date
     * <p>
     *  After that time the EJB timeout method will be invoked
     *
   * @param expiration - Date when the Timer needs to expire
   * @param ejbClass - name of the class that is the EJB instance for the call back (timer expiration)
   * @param info     - information to be delivered before the call back with a call to EJB.setTimerInfo()
   * @exception IllegalStateException 	if this method could not complete due to unexpected container state.
   * @exception IllegalArgumentException  if <tt>date</tt> is null
   * @return a timer object
   */
   protected Timer _createTimer(java.util.Date expiration, String ejbClass,
                                   Serializable info,
                                   TimerCallbacks timerCallbacks )
        throws IllegalArgumentException,
               IllegalStateException {

        checkCallPermission();
        // Only null is rejected here. A date in the past is rejected later by schedule.
        if (expiration == null)
            throw  new IllegalArgumentException("null expiration");



            TimerEntry entry = new TimeBasedEntry( expiration,  ejbClass,  info);



            Timer timer = new Timer(entry,timerCallbacks);

            schedule(timer);


        return timer;

    }

    /**
     * This method creates a timer that expires at the <tt>initialExpiration</tt> date and then to be based on
     * <tt>intervalDuration</tt> milliseconds at the time of this call.
     * <p>
     * Once expired, the bean's <tt>ejbTimeout</tt> method is called
     * <p>
     * @param initialExpiration - First datetime for Timer Expiration
     * @param intevalDuration - Interval Timer duration in milliseconds
     * @param ejbClass - name of the class that is the EJB instance for the call back (timer expiration)
     * @param info     - information to be delivered before the call back with a call to EJB.setTimerInfo()
     * @exception IllegalStateException 	if this method could not complete due to unexpected container state.
     * @exception IllegalArgumentException  if <tt>initialExpiration</tt> is null or if <tt>intervalDuration</tt> is negative
     * @return a timer object
     */

    public Timer createTimer(java.util.Date initialExpiration,
                                     long intervalDuration,
                                     String ejbClass,
                                     java.io.Serializable info  )
        throws IllegalArgumentException,
        IllegalStateException {
        return _createTimer(initialExpiration,  intervalDuration,  ejbClass,  info, null);

    }

    /**
     * This method creates a timer that expires at the <tt>initialExpiration</tt> date and then to be based on
     * <tt>intervalDuration</tt> milliseconds at the time of this call.
     * <p>
     * Once expired, the bean's <tt>ejbTimeout</tt> method is called
     * <p>
     * @param initialExpiration - First datetime for Timer Expiration
     * @param intevalDuration - Interval Timer duration in milliseconds
     * @param ejbClass - name of the class that is the EJB instance for the call back (timer expiration)
     * @param info     - information to be delivered before the call back with a call to EJB.setTimerInfo()
     * @exception IllegalStateException 	if this method could not complete due to unexpected container state.
     * @exception IllegalArgumentException  if <tt>initialExpiration</tt> is null or if <tt>intervalDuration</tt> is negative
     * @return a timer object
     */

    protected Timer _createTimer(java.util.Date initialExpiration, long intervalDuration, String ejbClass,
                                   Serializable info,
                                   TimerCallbacks timerCallbacks)
        throws IllegalArgumentException,
               IllegalStateException {


        checkCallPermission();
        if (initialExpiration == null)
            throw  new IllegalArgumentException("null expiration");

        // Zero is accepted as an interval.
        if (intervalDuration < 0)
            throw  new IllegalArgumentException("invalid interval duration = "+intervalDuration);



            TimerEntry entry = new TimeBasedEntry( initialExpiration,  intervalDuration,  ejbClass,  info);
            Timer timer = new Timer(entry,timerCallbacks);

            schedule(timer);


        return timer;


    }


    /**
   * Creates a timer based on reocurring Calendar-based event
   *
   * Note that it defaults to use String-based arguments for the intial
   * and recurring Calendar Time Interval. For example, a time might appear
   * as "*", "2-3", "1,3,4", "*' Mon-Fri", etc.
   *
   * Getters are provided to verify event (initial timeout and recurring).
   *
   * If there is a transaction in progress when a timer is created
   * the timer will only be scheduled if the transaction completes successfully.
   *
   * @param minute - String value expressed as an integer (+range +list), e.g., "30-45,13" or "*"
   * @param hours - String value expressed as an integer (+range +list), e.g., "20-23, 5" or "*"
   * @param dayOfMonth  - String value expressed as an integer (+range +list), e.g., "1,5,3", or "*"
   * @param month - String value expressed as an integer (+range +list), e.g., "4,5, 10-11" or "*"
   * @param dayOfWeek - String value expressed as an integer (+range +list), formatted as Sunday = 0, e.g.,  "0,6", or "*"
   * @param ejbClass - name of the class that is the EJB instance for the call back (timer expiration)
   * @param info     - information to be delivered before the call back with a call to EJB.setTimerInfo()
   * @exception IllegalStateException 	if this method could not complete due to unexpected container state.
   * @exception IllegalArgumentException  if any of the calendar-based timeout arguments are null or otherwise invalid
   *
   * @see Timer
   * @see TimerService
   * @see CronEntry
   * @see DateUtil
   */


  public Timer createTimer(
                                String minute,
                                String hours,
                                String dayOfMonth,
                                String month,
                                String dayOfWeek,
                                String ejbClass,
                                java.io.Serializable info)
    throws IllegalArgumentException,
    IllegalStateException {
      return _createTimer(minute,
           hours,
           dayOfMonth,
           month,
           dayOfWeek,
           ejbClass,
           info,
           null);

  }

  /**
   * Creates a timer based on reocurring Calendar-based event
   *
   * Note that it defaults to use String-based arguments for the intial
   * and recurring Calendar Time Interval. For example, a time might appear
   * as "*", "2-3", "1,3,4", "*' Mon-Fri", etc.
   *
   * Getters are provided to verify event (initial timeout and recurring).
   *
   * If there is a transaction in progress when a timer is created
   * the timer will only be scheduled if the transaction completes successfully.
   *
   * @param minute - String value expressed as an integer (+range +list), e.g., "30-45,13" or "*"
   * @param hours - String value expressed as an integer (+range +list), e.g., "20-23, 5" or "*"
   * @param dayOfMonth  - String value expressed as an integer (+range +list), e.g., "1,5,3", or "*"
   * @param month - String value expressed as an integer (+range +list), e.g., "4,5, 10-11" or "*"
   * @param dayOfWeek - String value expressed as an integer (+range +list), formatted as Sunday = 0, e.g.,  "0,6", or "*"
   * @param ejbClass - name of the class that is the EJB instance for the call back (timer expiration)
   * @param info     - information to be delivered before the call back with a call to EJB.setTimerInfo()
   * @exception IllegalStateException 	if this method could not complete due to unexpected container state.
   * @exception IllegalArgumentException  if any of the calendar-based timeout arguments are null or otherwise invalid
   * @see Timer
   * @see TimerService
   * @see CronEntry
   * @see DateUtil
   */


  protected Timer _createTimer(
                                    String minute,
                                    String hours,
                                    String dayOfMonth,
                                    String month,
                                    String dayOfWeek,
                                    String ejbClass,
                                    java.io.Serializable info,
                                    TimerCallbacks timerCallbacks)
    throws IllegalArgumentException,
    IllegalStateException {


    // Builds one space-separated line: minute, hour, day of month, month, day of week, then the
    // fixed text "Timer createTimer". For example, "30", "2", "*", "*", "1-5" gives "30 2 * * 1-5
    // Timer createTimer". A null field becomes the text "null" in the line.
    String cronStr = minute +""+ space +hours +""+ space +dayOfMonth +""+ space+month +""+ space +dayOfWeek +
                                       ""+space+"Timer createTimer";
    return createCronTimer(cronStr,false,ejbClass,info,timerCallbacks);


  }

  /**
   * This method creates a timer that will expire at a scheduled time and then at a scheduled
   * recurring calendar-based event (reoccurring event)
   *
   * Note that it defaults to use int-based arguments for the intial and recurring Calendar Time Interval.
   *
   * Getters are provided to verify event (initial timeout and recurring).
   *
   * If there is a transaction in progress when a timer is created
   * the timer will only be scheduled if the transaction completes successfully.
   *
   * @param minute - integer (+range +list), e.g., "30-45,13" or "*"
   * @param hours - integer (+range +list), e.g., "20-23, 5" or "*"
   * @param dayOfMonth  - integer (+range +list), e.g., "1,5,3", or "*"
   * @param month - integer (+range +list), e.g., "4,5, 10-11" or "*"
   * @param dayOfWeek - integer (+range +list), formatted as Sunday = 0, e.g.,  "0,6", or "*"
   * @param ejbClass - name of the class that is the EJB instance for the call back (timer expiration)
   * @param info     - information to be delivered before the call back with a call to EJB.setTimerInfo()
   * @exception IllegalStateException 	if this method could not complete due to unexpected container state.
   * @exception IllegalArgumentException  if any of the calendar-based timeout arguments are otherwise invalid
   * @return a timer object
   */
   public Timer createTimer(int minute, int hours, int dayOfMonth,int month, int dayOfWeek, String ejbClass,
                                   java.io.Serializable info )
 throws IllegalArgumentException,
        IllegalStateException {
        return _createTimer(  minute,   hours,   dayOfMonth,   month,  dayOfWeek,   ejbClass,
                                   info, null);

    }

    /**
     * This method creates a timer that will expire at a scheduled time and then at a scheduled
     * recurring calendar-based event (reoccurring event)
     *
     * Note that it defaults to use int-based arguments for the intial and recurring Calendar Time Interval.
     *
     * Getters are provided to verify event (initial timeout and recurring).
     *
     * If there is a transaction in progress when a timer is created
     * the timer will only be scheduled if the transaction completes successfully.
     *
     * @param minute - integer (+range +list), e.g., "30-45,13" or "*"
     * @param hours - integer (+range +list), e.g., "20-23, 5" or "*"
     * @param dayOfMonth  - integer (+range +list), e.g., "1,5,3", or "*"
     * @param month - integer (+range +list), e.g., "4,5, 10-11" or "*"
     * @param dayOfWeek - integer (+range +list), formatted as Sunday = 0, e.g.,  "0,6", or "*"
     * @param ejbClass - name of the class that is the EJB instance for the call back (timer expiration)
     * @param info     - information to be delivered before the call back with a call to EJB.setTimerInfo()
     * @exception IllegalStateException 	if this method could not complete due to unexpected container state.
     * @exception IllegalArgumentException  if any of the calendar-based timeout arguments are otherwise invalid
     * @return a timer object
     */
    public Timer _createTimer(int minute, int hours, int dayOfMonth,
                                   int month, int dayOfWeek, String ejbClass,
                                   Serializable info, TimerCallbacks timerCallbacks)
	throws IllegalArgumentException, IllegalStateException {

      // The empty string makes the concatenation string-based from the first operand. Written as
      // minute + space, the int and the char would be added numerically, so minute 5 would give 37
      // instead of "5 ".
      String cronStr = minute +""+ space +hours +""+ space +dayOfMonth +""+ space +month +""+ space +dayOfWeek +
                              ""+space+"Timer createTimer";
      return  createCronTimer(cronStr,false,ejbClass,info,timerCallbacks);

  }

  /**
   * This method creates a timer that will expire at a scheduled time and then at a scheduled
   * recurring calendar-based event (reoccurring event)
   *
   * Note that it defaults to use int-based arguments for the intial and recurring Calendar Time Interval.
   *
   * Getters are provided to verify event (initial timeout and recurring).
   *
   * If there is a transaction in progress when a timer is created
   * the timer will only be scheduled if the transaction completes successfully.
   *
   * @param minute - integer (+range +list), e.g., "30-45,13" or "*"
   * @param hours - integer (+range +list), e.g., "20-23, 5" or "*"
   * @param dayOfMonth  - integer (+range +list), e.g., "1,5,3", or "*"
   * @param month - integer (+range +list), e.g., "4,5, 10-11" or "*"
   * @param dayOfWeek - integer (+range +list), formatted as Sunday = 0, e.g.,  "0,6", or "*"
   * @param year - integer (+range +list), e.g., "2004-2006, 2008" or "*""
   * @param ejbClass - name of the class that is the EJB instance for the call back (timer expiration)
   * @param info     - information to be delivered before the call back with a call to EJB.setTimerInfo()
   * @exception IllegalStateException 	if this method could not complete due to unexpected container state.
   * @exception IllegalArgumentException  if any of the calendar-based timeout arguments are otherwise invalid
   * @return a timer object
   */
  public Timer createTimer(
                                 int minute,
                                 int hours,
                                 int dayOfMonth,
                                 int month,
                                 int dayOfWeek,
                                 int year,
                                 String ejbClass,
                                 java.io.Serializable info  )
                     throws IllegalArgumentException,
                        IllegalStateException{

   return _createTimer( minute,
                                hours,
                                 dayOfMonth,
                                 month,
                                 dayOfWeek,
                                year,
                                 ejbClass,
                                 info,
                                 null);

  }


  /**
   * This method creates a timer that will expire at a scheduled time and then at a scheduled
   * recurring calendar-based event (reoccurring event)
   *
   * Note that it defaults to use int-based arguments for the intial and recurring Calendar Time Interval.
   *
   * Getters are provided to verify event (initial timeout and recurring).
   *
   * If there is a transaction in progress when a timer is created
   * the timer will only be scheduled if the transaction completes successfully.
   *
   * @param minute - integer (+range +list), e.g., "30-45,13" or "*"
   * @param hours - integer (+range +list), e.g., "20-23, 5" or "*"
   * @param dayOfMonth  - integer (+range +list), e.g., "1,5,3", or "*"
   * @param month - integer (+range +list), e.g., "4,5, 10-11" or "*"
   * @param dayOfWeek - integer (+range +list), formatted as Sunday = 0, e.g.,  "0,6", or "*"
   * @param year - integer (+range +list), e.g., "2004-2006, 2008" or "*""
   * @param ejbClass - name of the class that is the EJB instance for the call back (timer expiration)
   * @param info     - information to be delivered before the call back with a call to EJB.setTimerInfo()
   * @exception IllegalStateException 	if this method could not complete due to unexpected container state.
   * @exception IllegalArgumentException  if any of the calendar-based timeout arguments are otherwise invalid
   * @return a timer object
   */
  protected Timer _createTimer(int minute,
                                        int hours,
                                        int dayOfMonth,
                                        int month,
                                        int dayOfWeek,
                                        int year,
                                        String ejbClass,
                                        Serializable info,
                                        TimerCallbacks timerCallbacks )
                     throws IllegalArgumentException, IllegalStateException{


    // In this line the year comes before the day of week: minute, hour, day of month, month, year,
    // day of week. It is parsed with DateUtil.CRON_STYLE_AND_YEARS, and the String overload builds
    // the same order.
    String cronStr = minute +""+ space +hours +""+ space +
                dayOfMonth +""+ space +
                month +""+ space +
                year +""+ space +
                dayOfWeek +""+space+"Timer createTimer";

    return createCronTimer(cronStr,true,ejbClass,info,timerCallbacks);

  }

  /**
   * This method creates a timer that will expire at a scheduled time and then at a scheduled
   * recurring calendar-based event (reoccurring event)
   *
   * Note that it defaults to use String-based arguments for the intial and recurring Calendar Time Interval.
   *
   * Getters are provided to verify event (initial timeout and recurring).
   *
   * If there is a transaction in progress when a timer is created
   * the timer will only be scheduled if the transaction completes successfully.
   *
   * @param minute - String value expressed as an integer (+range +list), e.g., "30-45,13" or "*"
   * @param hours - String value expressed as an integer (+range +list), e.g., "20-23, 5" or "*"
   * @param dayOfMonth  - String value expressed as an integer (+range +list), e.g., "1,5,3", or "*"
   * @param month - String value expressed as an integer (+range +list), e.g., "4,5, 10-11" or "*"
   * @param dayOfWeek - String value expressed as an integer (+range +list), formatted as Sunday = 0, e.g.,  "0,6", or "*"
   * @param year - String value expressed as an integer (+range +list), e.g., "2004-2006, 2008" or "*""
   * @param ejbClass - name of the class that is the EJB instance for the call back (timer expiration)
   * @param info     - information to be delivered before the call back with a call to EJB.setTimerInfo()
   * @exception IllegalStateException 	if this method could not complete due to unexpected container state.
   * @exception IllegalArgumentException  if any of the calendar-based timeout arguments are null or otherwise invalid
   * @return a timer object
   */


  public Timer createTimer(
                                String minute,
                                String hours,
                                String dayOfMonth,
                                String month,
                                String dayOfWeek,
                                String year,
                                String ejbClass,
                                java.io.Serializable info )
                     throws IllegalArgumentException,
                        IllegalStateException{
   return _createTimer(minute,
                              hours,
                              dayOfMonth,
                              month,
                              dayOfWeek,
                              year,
                              ejbClass,
                              info,
                              null);
 }

 /**
  * This method creates a timer that will expire at a scheduled time and then at a scheduled
  * recurring calendar-based event (reoccurring event)
  *
  * Note that it defaults to use String-based arguments for the intial and recurring Calendar Time Interval.
  *
  * Getters are provided to verify event (initial timeout and recurring).
  *
  * If there is a transaction in progress when a timer is created
  * the timer will only be scheduled if the transaction completes successfully.
  *
  * @param minute - String value expressed as an integer (+range +list), e.g., "30-45,13" or "*"
  * @param hours - String value expressed as an integer (+range +list), e.g., "20-23, 5" or "*"
  * @param dayOfMonth  - String value expressed as an integer (+range +list), e.g., "1,5,3", or "*"
  * @param month - String value expressed as an integer (+range +list), e.g., "4,5, 10-11" or "*"
  * @param dayOfWeek - String value expressed as an integer (+range +list), formatted as Sunday = 0, e.g.,  "0,6", or "*"
  * @param year - String value expressed as an integer (+range +list), e.g., "2004-2006, 2008" or "*""
  * @param ejbClass - name of the class that is the EJB instance for the call back (timer expiration)
  * @param info     - information to be delivered before the call back with a call to EJB.setTimerInfo()
  * @exception IllegalStateException 	if this method could not complete due to unexpected container state.
  * @exception IllegalArgumentException  if any of the calendar-based timeout arguments are null or otherwise invalid
  * @return a timer object
  */

  protected Timer _createTimer(String minute,
                                    String hours,
                                    String dayOfMonth,
                                    String month,
                                    String dayOfWeek,
                                    String year,
                                    String ejbClass,
                                    Serializable info,
                                    TimerCallbacks timerCallbacks)
     throws IllegalArgumentException, IllegalStateException{

      // Same field order as the int overload: year before day of week, parsed with the year-aware
      // style.
      String cronStr = minute +""+ space +hours +""+ space +
                dayOfMonth +""+ space +
                month +""+ space +
                year +""+ space +
                dayOfWeek +""+space+"Timer createTimer";

    return createCronTimer(cronStr,true,ejbClass,info,timerCallbacks);

  }

    /**
   * This method creates a timer that will expire at a scheduled time and then at a scheduled
   * recurring calendar-based event (reoccurring event).
   *
   * The cronline defines recurring timers that occurs either yearly, monthly, weekly, daily, hourly or by minute.
   *
   * If there is a transaction in progress when a timer is created
   * the timer will only be scheduled if the transaction completes successfully.
   *
   * Times are expressed using "cronline" specification which is used to define recurring
   * or cronjobs in Unix systems.
   * <br>
   *<ul>
   * <li> a single or a list of integer values or an asterick( "2,3,4" or "2" or "*"
   * <li> a range expressed as a beginning and an end integer (2-4" means the range 2,3 and 4)
   * <li> steps (*\4" means every 4 values etc.)
   * <li> names (Mon, May, etc.) for day of month and month.
   * </ul>
   *<br>
   * The cronline is expressed as minute (0-59), hour (0-23), date (1-31), month (1-12),
   * day of month (1-31), day name (0-7), and year (fully expressed, e.g., 2004, 2006, 2008).
   * <br><br>(See unix command "crontab -e")
   *
   * @param  cronline String that defined the occurence of the event including minutes, hours, date, days, etc
   * @param ejbClass - name of the class that is the EJB instance for the call back (timer expiration)
   * @param info     - information to be delivered before the call back with a call to EJB.setTimerInfo()
   * @exception IllegalStateException 	if this method could not complete due to unexpected container state.
   * @exception IllegalArgumentException  if any of the calendar-based timeout arguments are null or otherwise invalid
   * @return a timer object
   */

  public Timer createTimer(String cronline, String ejbClass, java.io.Serializable info )
                         throws IllegalArgumentException, IllegalStateException{
    // The caller's cronline is used exactly as given, with nothing appended, and it is parsed
    // without a year field.
    return createCronTimer(cronline,false,ejbClass,info,null);
  }



  protected Timer _createTimer(String cronline, String ejbClass, Serializable info,
                               TimerCallbacks timerCallbacks)
    throws IllegalArgumentException,IllegalStateException{

    return createCronTimer(cronline,false,ejbClass,info,timerCallbacks);
  }


    /**
     * This is the common path for every calendar-based timer. Both parse failures become
     * IllegalArgumentException carrying the original message, and the bean class and info are set
     * only after parsing succeeds.
     */
    private Timer createCronTimer(String cronStr, boolean asYears, String ejbClass, Serializable info,
                                   TimerCallbacks timerCallbacks)throws IllegalArgumentException, IllegalStateException {

      CronEntry entry = null;
      checkCallPermission();

      try {
          if (asYears){
            // The asYears flag alone chooses the parse style, so it must match whether a year
            // field was placed in cronStr.
            entry = new CronEntry(cronStr,DateUtil.CRON_STYLE_AND_YEARS);
          } else {
             entry = new CronEntry(cronStr,DateUtil.CRON_STYLE);
          }
          entry.setClass(ejbClass);
          // The info object is stored on the entry as given.
          entry._info = info;

      } catch (TimerEmptyException e) {
          throw  new IllegalArgumentException(e.getMessage());
      } catch (TimerParseException e) {
          throw  new IllegalArgumentException(e.getMessage());
      }


      Timer timer = new Timer(entry,timerCallbacks);

      schedule(timer);

      return timer;
  }


  /**
   *
   * Retrieve the collection of currently scheduled timers.
   *
   * @see Timer
   * @see TimerService
   *
   * @return a Collection of Timer objects, or an empty Collection if
   * no timer is scheduled.
   *
   * @exception IllegalStateException 	if this method could not complete due to unexpected container state.
   */
  public Collection getTimers() throws IllegalStateException{

      checkCallPermission();
      // A factory returning null is treated as having no timers. The result is a new list,
      // time-based timers first and then cron timers.
      ArrayList list = new ArrayList();
      if (_timeBasedFactory.getTimers()!=null){
          m_logger.finest("TS:getTimers(): Adding timers..." + _timeBasedFactory.getTimers().size());
          list.addAll(_timeBasedFactory.getTimers());
      }
      if (_cronFactory.getTimers()!=null) {
          m_logger.finest("TS:getTimers(): Adding cron timers..." + _cronFactory.getTimers().size());
        list.addAll(_cronFactory.getTimers());
      }

      ArrayList listTimers = new ArrayList();
      for (Iterator i=list.iterator(); i.hasNext(); ) {
          TimerEntry entry = (TimerEntry) i.next();
          // Several entries may refer to the same Timer, and each Timer is listed once. The
          // contains check is linear, so building the list is quadratic in the number of entries.
          if (!listTimers.contains(entry.timer))
                listTimers.add(entry.timer);
     }
     return  listTimers;
  }

  /**
   * Same as getTimers but limited to the time-based factory.
   */
  public Collection getTimeBasedTimers() throws IllegalStateException{

      checkCallPermission();
      ArrayList list = new ArrayList();
      if (_timeBasedFactory.getTimers()!=null){
          m_logger.finest("TS:getTimers(): Adding timers..." );
          list.addAll(_timeBasedFactory.getTimers());
      }


      ArrayList listTimers = new ArrayList();
      for (Iterator i=list.iterator(); i.hasNext(); ) {
          TimerEntry entry = (TimerEntry) i.next();
          if (!listTimers.contains(entry.timer))
                listTimers.add(entry.timer);
     }
     return  listTimers;
  }

    /**
     * Called by TimerService methods to check whether the caller may perform a timer operation.
     * Currently every call is allowed.
     */

    private void checkCallPermission() throws IllegalStateException{
    }




// ====== ContainerService methods =========================================
    public boolean initialize(){
        // The factories must exist before persisted timers are restored, because restoring goes
        // through schedule, which adds to them. Both share lockObject with doRun.
        m_status = k_stopped;
        _cronFactory = new TimerFactory(lockObject);
        _timeBasedFactory = new TimerFactory(lockObject);
        TimerServiceMBeanProxy.instance().registerTimerServiceMbean();
        // Restoring runs after the MBean is registered and before initialize reports success.
        schedulePersistedTimers();

        return true;
    }

    public boolean shutdown(){
        // The factories are shut down before the base service.
        _cronFactory.shutdown();
        _timeBasedFactory.shutdown();
        return (super.shutdown());

    }


   //==================Runnable call backs ====================================

   /**
    * Runs the due cron and time based events, then sleeps until the next one
    * unless the entries changed meanwhile.
    */
   public void doRun() throws InterruptedException
   {
       m_logger.finest("doRun " + this);
       // One reading of the clock is used for both factories, so cron and time-based events are
       // judged against the same instant.
       long now = java.lang.System.currentTimeMillis();
       _cronFactory.scheduleEvents(now);
       long nextCronEventTime = _cronFactory.runEvents(now);
       // A negative result means the factory has nothing pending, so that factory does not limit
       // the sleep. Otherwise the sleep lasts until the next event, for example next 10,500 and
       // now 10,000 gives 500 ms.
       long cronsleepTime = nextCronEventTime < 0 ? Long.MAX_VALUE :  nextCronEventTime - now;

       _timeBasedFactory.scheduleEvents(now);
       long nextTBEventTime = _timeBasedFactory.runEvents(now);
       long tbsleepTime = nextTBEventTime < 0 ? Long.MAX_VALUE : nextTBEventTime - now;
       // The thread wakes for whichever factory is due first. If both are empty, the sleep is
       // Long.MAX_VALUE.
       long sleepTime = Math.min(tbsleepTime, cronsleepTime);
       // The change check uses the same lockObject that both factories were built with. If either
       // factory changed during this pass, the sleep is skipped and the loop runs again at once,
       // so a newly added earlier timer is not slept past.
       synchronized (lockObject){
         if (!_cronFactory.isEntryChanged() && !_timeBasedFactory.isEntryChanged()) {
            m_logger.finest("TimerService -- Cron: " + cronsleepTime/1000 + " TB: " + tbsleepTime/1000 +
                                 " --> " + sleepTime/1000);
            this.sleep(sleepTime);
         }
     }
   }

   @Override
   public void doStop() throws InterruptedException
   {
       m_logger.finest("doStop " + this);
   }

   @Override
   public void doPause() throws InterruptedException
   {
       m_logger.finest("doPause " + this);

   }

   //ThreadListener interface methods

   @Override
   public void error(String context, String message)
   {
       m_logger.finest("Error: " + context + " - " + message);
   }

   @Override
   public void debug(String context, String message)
   {
       m_logger.finest("Debug: " + context + " - " + message);
   }

    /**
     *    Cancels the entry from the the list.
     * @param crontabEntry
     */
    public void cancel(CronEntry crontabEntry){}


     /**
      * Synchronized so that concurrent callers never get the same id. Ids start from the clock
      * value read at class load and then count up by one: if that value was 1,000,000, the first
      * ids are 1,000,000 and 1,000,001.
      */
     public static synchronized long getNextTimerID(){
        return _timerIdCounter++;
     }

    public static long getContainerID(){
        return _containerID;
    }




    /**
     * Looks the id up under this node's container id.
     */
    public Timer getTimerFromId(long timerID) throws NoSuchObjectLocalException{

        return getTimerFromId(getContainerID(), timerID);
    }

    /**
     * Linear search over the de-duplicated timer list for a matching container id and timer id.
     * checkActiveState runs on the match before it is returned, so anything it throws reaches the
     * caller instead of the timer. No match gives NoSuchObjectLocalException.
     */
    public Timer getTimerFromId(long cID, long tID) throws NoSuchObjectLocalException{


        Timer retTimer=null;
        Collection col = getTimers();
        for (Iterator i=col.iterator();i.hasNext();){
            m_logger.finest("TimerService -- getTimerFromId: Enter");
            Timer timer = (Timer) i.next();
            if ((timer.getContainerId() == cID) && (timer.getTimerId() == tID)) {
                m_logger.finest("TimerService -- getTimerFromId: Found a matching Timer!");
                timer.checkActiveState();
                retTimer=timer;
                break;
            }
        }
        if (retTimer == null) {
            m_logger.finest("Found No matching timer!");
            throw new NoSuchObjectLocalException("Found No matching timer!");
        }
        return retTimer;

    }

    /**
     * Removes the timer from the factories
     * @param timer
     */
    public void rmTimer(Timer timer){
        // Removes the entry from its factory only. The persisted copy is handled separately by
        // rmPersistentStore.
        if(timer.getTimerEntry() instanceof TimeBasedEntry)
            _timeBasedFactory.rmEntry(timer.getTimerEntry());
        else
            _cronFactory.rmEntry(timer.getTimerEntry());
        m_logger.finest("TimerService -- rmTimer: End");
    }

    public void writePersistentStore(Timer timer){
        m_logger.finest("TimerService -- writePersistentStore: " + timer.getContainerId() + "." +
                         timer.getTimerId());
        // The boolean selects the cron store: false for time-based timers, true for cron timers.
        // It must match the flag passed to readPersistentStore when timers are restored.
        if(timer.getTimerEntry() instanceof TimeBasedEntry)
            _timeBasedFactory.writePersistentStore(timer, false);
        else
            _cronFactory.writePersistentStore(timer, true);
    }

    public void rmPersistentStore(Timer timer){
        m_logger.finest("TimerService -- rmPersistentStore: " + timer.getContainerId() + "." +
                                         timer.getTimerId());
         // Same flag rule as writePersistentStore.
         if(timer.getTimerEntry() instanceof TimeBasedEntry)
              _timeBasedFactory.rmPersistentStore(timer, false);
          else
              _cronFactory.rmPersistentStore(timer, true);
    }

    /**
     * Restores time-based timers first, then cron timers. Each one is passivated, if its bean was
     * created, before it is scheduled again.
     */
    public void schedulePersistedTimers(){
        m_logger.finest("TimerServices -- SchedulePersistedTimers: Enter");
        Collection ejbTimers = _timeBasedFactory.readPersistentStore(false);
        for (Iterator i=ejbTimers.iterator();i.hasNext();){
            Timer t = (Timer) i.next();
            passivateTimerOnRestore(t);
            schedulePersistedTimer(t, false);
        }
        Collection cronTimers = _cronFactory.readPersistentStore(true);
        for (Iterator i=cronTimers.iterator();i.hasNext();){
           Timer c = (Timer) i.next();
           passivateTimerOnRestore(c);
           schedulePersistedTimer(c, true);
        }
    }

    public void schedulePersistedTimer(Timer timer, boolean isCron){
       boolean fail = false;

       try {
          // A null next timeout means the timer has no further expiry, so its stored copy is
          // removed.
          if (timer.getNextTimeout() == null) {
              m_logger.finest("TimerService -- schedulePersistedTimer: Persisted Timer " + timer.getContainerId() + "." +
                             timer.getTimerId() + " Expired. Removing...");
              rmPersistentStore(timer);
          }
           m_logger.finest("TimerService -- schedulePersistedTimer: " + timer.getContainerId() + "." +
                             timer.getTimerId());
          // Only timers in state 1 go back into a factory, and schedule then returns without
          // persisting again. Other states are logged and stay out of the factories.
          if (timer.getState()== Timer.k_scheduled)
              schedule(timer);
           else {
               m_logger.finest("TimerService -- schedulePersistedTimer: " + timer.getContainerId() + "." +
                                             timer.getTimerId() + " state: " + timer.getState());
           }
       } catch (IllegalStateException exc) {
            fail = true;
       } catch (NoSuchObjectLocalException exc){
            fail = true;
       } finally {
             if (fail) {
                m_logger.finest("TimerService -- Persisted timer expired: " + timer.getContainerId() + "." +
                                             timer.getTimerId());
                rmPersistentStore(timer);
           }
       }

    }

    private void passivateTimerOnRestore(Timer timer) {

        // Only a timer whose bean instance was created is passivated.
        if (timer.isBeanCreated())
          timer.passivate();
   }

    //================ Publisher interface =========================================

    /**
  * Returns EventService.
  *
  * @return EventService
  */

     public EventService getEventService()
    {
        return EventService.instance();
    }

    /**
     * Publishes events to the <code>EventService</code>.
     *
     * @param event an event to publish
     *
     * @return the result of pushing the event to the <code>EventService</code>
     */

    public boolean publish(Event event)
    {
       // Publishing is serialized on this lock, which is separate from the lockObject used by the
       // factories and doRun.
       synchronized (lock){
         // Every event passed here must be a TimerEvent, otherwise the cast throws
         // ClassCastException.
         TimerEvent tevent = (TimerEvent)event;
         // An event still in state 0 is moved to state 1 before it is pushed. Events in any other
         // state are pushed unchanged.
         if (tevent.getState() == 0){
            tevent.setState(1, false);

       }

       m_logger.finest("Published Event " + event);
        // The push runs while the lock is held, so a slow push delays other publishers.
        return EventService.instance().push(event);
       }
    }

    public int id()
    {
        return k_timerServiceId;
    }

       /**
     * Returns <code>true</code> only if the publisher supports push mechanism.
     *
     * @return true if pushable
     */

    public boolean isPush()
    {
        // The timer service always pushes its events.
        return true;
    }



}
