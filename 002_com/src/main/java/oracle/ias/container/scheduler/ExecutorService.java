/*
 * Runs timer and job events as container tasks, with a cap on how many run at once. After start
 * subscribes the singleton to TimerEvent and JobEvent through EventService, inform routes each
 * event to handleTimer or handleJob. Both put events on one shared FIFO queue and drain it through
 * tryExecute. tryExecute takes one event, wraps it in a TimerTask or a Task and hands it to
 * ContainerServiceManager to launch. Apart from start's subscriptions, the lifecycle methods only
 * set m_status.
 */
package oracle.ias.container.scheduler;

import EDU.oswego.cs.dl.util.concurrent.LinkedQueue;

import com.dorbevel.util.SystemUtils;

import oracle.ias.container.ContainerService;
import oracle.ias.container.ContainerServiceManager;
import oracle.ias.container.event.Event;
import oracle.ias.container.event.EventService;
import oracle.ias.container.event.InvalidEventTypeException;
import oracle.ias.container.event.PushSubscriber;
import oracle.ias.container.timer.TimerEvent;

public class ExecutorService extends ContainerService implements PushSubscriber {
  
    public static int k_schedulerServiceId = 1403;
    private final LinkedQueue _queue = new LinkedQueue();
    private int _runningTasks = 0;
    /**
     * The cap comes from the system integer executor.concurrent.tasks, with 3 passed as the
     * default; tryExecute compares _runningTasks against it.
     */
    private int _maxConcurrentTasks = SystemUtils.getSystemInteger("executor.concurrent.tasks",3);
    private static ExecutorService _instance = null;
    static Class timerEventClass, jobEventClass;
    
    private ExecutorService() {
	super("Scheduler Service");
	
	_instance = this;
	m_threaded = false;
	m_serviceId = k_schedulerServiceId;
    }


    public static ExecutorService instance() {

	// The instance is created on the first call and returned unchanged by later calls.
	if( _instance == null ) {

	    _instance = new ExecutorService();
	}

	return _instance;
    }

    protected boolean execute(Task command){
	ContainerServiceManager.instance().launch(command);
	return true;
    }

    // status: 0 = stopped, 1 = running, 2 = paused
    public void doRun() throws InterruptedException {
	m_status = k_started;
    }
    
    public void doStop() throws InterruptedException {
	m_status = k_stopped;
    }

    public void doPause() throws InterruptedException {
	m_status = k_paused;
    }

    public boolean start() {

	try {
	    // Any subscription failure is printed, yet start still marks the service started and
	    // returns true.
	    EventService.instance().subscribe((timerEventClass==null?
					    (timerEventClass = classForName("oracle.ias.container.timer.TimerEvent")):
					    timerEventClass), 
					    null, 
					    this);
	    EventService.instance().subscribe((jobEventClass==null?
					    (jobEventClass = classForName("oracle.ias.container.scheduler.JobEvent")):
					    jobEventClass), 
					    null, 
					    this);
	} catch (InvalidEventTypeException e) {
	    e.printStackTrace();
	}
	_running = true;
	m_status = k_started;
	return true;
    }
    
    public boolean stop() {

	m_status = k_stopped;
 	return true;
    }
    
    public boolean pause() {
	
	m_status  = k_paused;
	return true;
    }
    
    public boolean resume() {
	
	m_status  = k_started;
	return true;
    }

    public void inform(Event event) {

	if (event instanceof TimerEvent) {
	    handleTimer((TimerEvent)event);
	} else if (event instanceof JobEvent) {
	    handleJob((JobEvent)event);
	} else {
	    // Any event that is neither of the two subscribed types is rejected with an unchecked
	    // exception.
	    throw new RuntimeException("Unknow Event receive by Scheduler "+event);
	}
    }

    /**
     * Puts the event at the tail of the queue and returns false only if the blocking put is
     * interrupted; in that case a timer event is never marked queued.
     */
    private boolean scheduleForExecution(Event event) {

	try {
	    if (event instanceof TimerEvent) {
		TimerEvent t = (TimerEvent) event;
		_queue.put(t);
		// mark as waiting
		t.setState(TimerEvent.QUEUED,true);
	    }
	    if (event instanceof JobEvent) {
		JobEvent j = (JobEvent) event;
		_queue.put(j);
	    }
	    return true;
	} catch (InterruptedException e) {
	    System.err.println(e.getMessage());
	    e.printStackTrace();
	    return false;
	}
    }

    private boolean tryExecute() {
	
	boolean retCode = false;
	try {
	    // At most one event leaves the queue per call, and none while the running count is at the
	    // cap.
	    if (_runningTasks < _maxConcurrentTasks) {
		Task task = null;
		// Waits up to 300 ms for an event; a null result means the queue stayed empty, and the
		// method returns false.
		Object tobj = _queue.poll(300);
		if (tobj != null) {
		    if (tobj instanceof TimerEvent) {
			task = new TimerTask((TimerEvent)tobj);
			((TimerTask)task).init();
			retCode = execute(task);
		    }
		    if (tobj instanceof JobEvent) {
			task = new Task(((JobEvent)tobj)._source);
			retCode = execute(task);
		    }
		}
	    }
	} catch (InterruptedException e) {
	    System.err.println(e.getMessage());
	    e.printStackTrace();
	}
	return retCode;
    }


    public boolean handleTimer(TimerEvent event){
	
	boolean retCode = false;
	int state = event.getState();
	// A PUBLISHED timer is only queued here and returns the queueing result. It is launched by a
	// later call to tryExecute, triggered by a timer event in another state or by a job, and those
	// calls return false.
	switch (state) {
	    
	    case TimerEvent.PUBLISHED: // ready
		retCode = scheduleForExecution(event);
		break;
	    case TimerEvent.QUEUED: // waiting
	    case TimerEvent.STARTED: // running
	    case TimerEvent.FINISHED: // completed
		tryExecute();
		break;
	}
	return retCode;
    }
    
    
    public boolean handleJob(JobEvent event){
	
	// The job is queued first, so tryExecute may launch it or an older queued event right away;
	// the result tells whether anything was launched.
	scheduleForExecution(event);
	return tryExecute();
    }

    public EventService getEventService() {

	return EventService.instance();
    }

    // We need push semantic!!!
    public boolean isPush() {
	
	return true;
    } 

    static Class classForName(
	String className)
    {
	try
	{
	    return Class.forName(className);
	}
	catch (ClassNotFoundException e)
	{
	    // A missing class becomes an Error instead of a checked exception, so the caching
	    // expressions in start need no try block.
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
}
