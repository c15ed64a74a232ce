package oracle.ias.container.timer;

import oracle.ias.container.event.Event;

/**
 * Event carrying one timer expiration. Its state moves from CREATED toward FINISHED, and its time
 * is set when it is first published.
 */
public class TimerEvent extends Event
{
  protected long time;
  protected Timer timer;
  protected int state;

  public static final int CREATED = 0;  // Timer event created
  public static final int PUBLISHED = 1; // Timer event published, but not dispatched.
  public static final int QUEUED = 2;    // Timer event in the class queue.
  public static final int STARTED = 3;   // Timer started in the callback object
  public static final int FINISHED = 4;  // Timer expiration finished (Finish, exception or cancel)

  public TimerEvent(long time, Timer timer)
  {
    super(TimerService.k_timerServiceId);
    this.time = time;
    this.timer = timer;
    this.state = CREATED;
  }

  public Timer getTimer()
  {
    return this.timer;
  }
 
  public TimerEntry getTimerEntry()
  {
    return this.timer.getTimerEntry();
  }
  
  public long getTime()
  {
    return this.time;
  }

  protected void setExecutionTime(long executionTime)
  {
    this.time = executionTime;
    // The execution time is also copied to the timer's entry, so the entry's lastExecuted matches
    // this event.
    this.timer.getTimerEntry().lastExecuted = time;
  }

  public int getState()
  {
    return state;
  }

  /**
   * Returns the previous state. With publish set, the event is pushed again through the timer
   * service.
   */
  public int setState(int state, boolean publish)
  {
    int prev = this.state;
    this.state = state;
    if (publish)
      TimerService.instance().publish(this);
    return prev;
  }

  /**
   * The task that runs this event.
   */
  protected Runnable runnable;

  public void setRunnable(Runnable runnable)
  {
    this.runnable = runnable;
  }

  public Runnable getRunnable()
  {
    return this.runnable;
  }
}
