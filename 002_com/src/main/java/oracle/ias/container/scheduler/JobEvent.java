/*
 * Event that carries a Task; ExecutorService queues it and launches a new Task wrapping _source.
 */
package oracle.ias.container.scheduler;

import oracle.ias.container.event.Event;

public class JobEvent extends Event {

    Runnable _source = null;

    public JobEvent(int pid, Task source) {
	super(pid);
	_source = source;
    }
}
