/*
 * Stand-in for the diagnostic log library (oracle.core.ojdl), written from the calls in this program.
 * Log records are written as XML messages to size-limited files, on top of java.util.logging.
 */
package oracle.core.ojdl;

import java.util.Properties;

/** Holds the process-wide settings of the log writers. */
public class LogManager
{
	private static final LogManager instance = new LogManager();

	private Properties properties = new Properties();
	private boolean initialized;

	private LogManager()
	{
	}

	public static LogManager getLogManager()
	{
		return instance;
	}

	/** Takes the settings; later calls add to those given before. */
	public synchronized void init(Properties props) throws LogManagerInitException
	{
		if (props == null)
			throw new LogManagerInitException("no log manager properties");
		properties.putAll(props);
		initialized = true;
	}
}
