package oracle.ias.container.scheduler;

import oracle.ias.container.timer.TimerEvent;

/**
 * Runnable wrapper around a delegate. Running it without a delegate throws.
 */
public class Task implements Runnable {
    
    protected Runnable _task = null;
    
    
    protected Task() {
	_task = null;
    }

    public Task(Runnable task) {
	_task = task;
    }

    /**
     * The timer event a task runs; set by the subclass that runs timer events.
     */
    protected TimerEvent _event = null;

    /**
     * Task for a timer event; the subclass sets the runnable.
     */
    protected Task(TimerEvent event) {
	_task = null;
	_event = event;
    }
   
    public void run() {

	if (_task == null) {
	    throw new RuntimeException("No runnable specified for Task object"+this);
	}
	_task.run();
    }
}
