package oracle.ias.container.scheduler;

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
   
    public void run() {

	if (_task == null) {
	    throw new RuntimeException("No runnable specified for Task object"+this);
	}
	_task.run();
    }
}
