/*
 * Stand-in for the DMS metrics library (oracle.dms), written from the calls in this program.
 * Nouns and sensors are kept in memory, in a registry keyed by their path.
 */
package oracle.dms.instrument;

import oracle.core.ojdl.LogMessage;

/** The execution context of the current thread, which ties log records of one request together. */
public class CorrelationContext
{
	private static final ThreadLocal current = new ThreadLocal();

	private CorrelationContext()
	{
	}

	/** Sets the context id of the current thread; null clears it. */
	public static void setExecContextId(LogMessage.InstanceId id)
	{
		current.set(id);
	}

	/** The context id of the current thread, or null when none is set. */
	public static LogMessage.InstanceId getExecContextId()
	{
		return (LogMessage.InstanceId) current.get();
	}
}
