/*
 * Forwards work events to a listener, marking the work's execution context active on acceptance
 * and inactive on rejection or completion. Each event's work must be a WorkWrapper; the forwarded
 * event carries the wrapped target in its place and keeps the source, type, exception and start
 * duration.
 */
package oracle.j2ee.connector.work;

import javax.resource.spi.work.WorkEvent;
import javax.resource.spi.work.WorkListener;

/**
 * Wrapper for a <code>WorkListener</code> that passes on events carrying
 * the original work instead of its <code>WorkWrapper</code>.
 */
class WorkListenerWrapper implements WorkListener
{
    WorkListener m_listener;
	/**
	 * Stays false until acceptance, so removeId leaves the state alone and work rejected before
	 * being accepted adds no EXISTS entry.
	 */
	boolean m_isAccepted = false;

    WorkListenerWrapper(WorkListener listener)
    {
        m_listener = listener;
    }

    public synchronized void workAccepted(WorkEvent event)
    {
        // The first acceptance records the transaction as INITIAL in the manager.
        WorkWrapper work = (WorkWrapper)event.getWork();
        if (work.getExContext() != null)
            work.getExContext().setActive(true);

		m_isAccepted = true;
        m_listener.workAccepted(new WorkEvent(event.getSource(), 
                                              event.getType(),
                                              work.getTarget(),
                                              event.getException(),
                                              event.getStartDuration()));
    }

    public void workRejected(WorkEvent event)
    {
		removeId(event);
        m_listener.workRejected(new WorkEvent(event.getSource(), 
                                              event.getType(),
                                              ((WorkWrapper)event.getWork()).getTarget(),
                                              event.getException(),
                                              event.getStartDuration()));
    }

    public void workStarted(WorkEvent event)
    {
        m_listener.workStarted(new WorkEvent(event.getSource(), 
                                             event.getType(),
                                             ((WorkWrapper)event.getWork()).getTarget(),
                                             event.getException(),
                                             event.getStartDuration()));
    }

    public void workCompleted(WorkEvent event)
    {
		removeId(event);
        m_listener.workCompleted(new WorkEvent(event.getSource(), 
                                               event.getType(),
                                               ((WorkWrapper)event.getWork()).getTarget(),
                                               event.getException(),
                                               event.getStartDuration()));
    }

	/**
	 * Synchronized with workAccepted, so the flag and the state change are seen in order.
	 */
	private synchronized void removeId(WorkEvent event)
	{
        WorkWrapper work = (WorkWrapper)event.getWork();
		// Sets the state to EXISTS rather than removing the entry; the entry goes only when the
		// transaction completes.
		if (m_isAccepted && work.getExContext() != null)
            work.getExContext().setActive(false);
	}
}
