/*
 * Stand-in for the diagnostic log library (oracle.core.ojdl), written from the calls in this program.
 * Log records are written as XML messages to size-limited files, on top of java.util.logging.
 */
package oracle.core.ojdl;

/** A log writer could not be created or could not write. */
public class BusStopLogWriterException extends Exception
{
	public BusStopLogWriterException(String message)
	{
		super(message);
	}

	public BusStopLogWriterException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
