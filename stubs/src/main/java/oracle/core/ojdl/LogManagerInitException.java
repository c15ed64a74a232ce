/*
 * Stand-in for the diagnostic log library (oracle.core.ojdl), written from the calls in this program.
 * Log records are written as XML messages to size-limited files, on top of java.util.logging.
 */
package oracle.core.ojdl;

/** The log manager could not be initialized. */
public class LogManagerInitException extends Exception
{
	public LogManagerInitException(String message)
	{
		super(message);
	}
}
