/*
 * Stand-in for the diagnostic log library (oracle.core.ojdl), written from the calls in this program.
 * Log records are written as XML messages to size-limited files, on top of java.util.logging.
 */
package oracle.core.ojdl.logging;

/** A logging configuration file could not be read or applied. */
public class LoggingConfigurationException extends Exception
{
	public LoggingConfigurationException(String message)
	{
		super(message);
	}

	public LoggingConfigurationException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
