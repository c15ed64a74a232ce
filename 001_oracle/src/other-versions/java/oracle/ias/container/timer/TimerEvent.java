package oracle.ias.container.timer;

import oracle.ias.container.scheduler.ExecutorEvent;
import oracle.ias.container.scheduler.ExecutorService;

/**
 * An event transitioned through the TimerService. TimerEvent objects represent
 * scheduled Timer deliveries.
 */
public class TimerEvent extends ExecutorEvent
{
		/** The time to be delivered, in milliseconds */
		protected long time;
		/** The Timer object, scheduled for delivery */
		protected Timer timer;

		/**
		 * Create an instance initialized with the specified time, represented as
		 * the number of millis from Epoch
		 * @param time in milliseconds from epoch
		 * @param timer the Timer to be scheduled for deliver
		 */
		public TimerEvent(long time, Timer timer)
		{
				// Every timer event is tagged with the timer service id.
				super(TimerService.k_timerServiceId);
				this.time = time;
				this.timer = timer;
		}

		/**
		 * Return the Timer object
		 * @return the timer to be delivered
		 */
		public Timer getTimer()
		{
				return timer;
		}

    public TimerEntry getTimerEntry() 
    {
        return timer.getTimerEntry();
    }

		/**
		 * Return the Time in milliseconds from epoch
		 * @return the time as the number of milliseconds from epoch
		 */
		public long getTime()
		{
				return time;
		}

		/**
		 * Sets the execution time for this TimerEvent
		 * @param executionTime the time in milliseconds
		 */
		protected void setExecutionTime(long executionTime)
		{
				this.time = executionTime;
				// Also updates the entry's lastExecuted, so Timer.getLastExecutionTime reports
				// this time.
				timer.getTimerEntry().lastExecuted = time;
		}
		/**
		 * Returns the previous state. Running-task counts change only when publish is true: state
		 * 3 increments and state 4 decrements.
		 */
		public int setState(int state, boolean publish)
		{
				int prev = this._state;
				this._state = state;
				if (publish)
				{
						TimerService.instance().publish(this);
						switch (state)
						{
								case 3:
										ExecutorService.instance().incRunningTasks();
										break;
								case 4:
										ExecutorService.instance().decRunningTasks();
										break;
						}
				}
				return prev;
		}

}
