/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader.util;

import java.io.IOException;
import java.util.ResourceBundle;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

/** The logger of the class-loading framework, "oracle.classloader". */
public class ClassLoadLogger
{
	public static final String LOGGER_NAME = "oracle.classloader";

	private static final Logger logger = Logger.getLogger(LOGGER_NAME);
	private static LocalizedText text;

	private ClassLoadLogger()
	{
	}

	public static Logger getLogger()
	{
		return logger;
	}

	public static synchronized LocalizedText getText()
	{
		if (text == null)
			text = new LocalizedText(ResourceBundle.getBundle(ClassLoadMessages.class.getName()));
		return text;
	}

	public static void log(Level level, String message)
	{
		logger.log(level, message);
	}

	/** Logs a failure: as SEVERE when severe, otherwise as WARNING. */
	public static void logException(String message, Throwable t, boolean severe)
	{
		logger.log(severe ? Level.SEVERE : Level.WARNING, message, t);
	}

	public static void setLogLevel(Level level)
	{
		logger.setLevel(level);
	}

	/**
	 * Removes the file handlers added here before; when path is not null, adds one writing to
	 * that file.
	 */
	public static synchronized void resetHandlers(String path)
	{
		Handler[] handlers = logger.getHandlers();
		for (int i = 0; i < handlers.length; i++)
		{
			if (handlers[i].getClass() == LogStreamHandler.class)
			{
				logger.removeHandler(handlers[i]);
				handlers[i].close();
			}
		}
		if (path != null)
		{
			try
			{
				logger.addHandler(new LogStreamHandler(path));
			}
			catch (IOException e)
			{
				logException("Cannot open log file " + path, e, false);
			}
		}
	}
}
