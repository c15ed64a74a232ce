/*
 * Stand-in for the diagnostic log library (oracle.core.ojdl), written from the calls in this program.
 * Log records are written as XML messages to size-limited files, on top of java.util.logging.
 */
package oracle.core.ojdl.logging;

import java.util.logging.Level;

/**
 * Message types with a detail level ("TYPE:N"), placed among the java.util.logging levels:
 * INTERNAL_ERROR above SEVERE, ERROR with SEVERE, WARNING, NOTIFICATION with INFO, CONFIG, and
 * TRACE:1, TRACE:16, TRACE:32 with FINE, FINER and FINEST.
 */
public class ODLLevel extends Level
{
	public static final ODLLevel INTERNAL_ERROR = new ODLLevel("INTERNAL_ERROR:1", 1100);
	public static final ODLLevel ERROR = new ODLLevel("ERROR:1", 1000);
	public static final ODLLevel WARNING = new ODLLevel("WARNING:1", 900);
	public static final ODLLevel NOTIFICATION = new ODLLevel("NOTIFICATION:1", 800);
	public static final ODLLevel NOTIFICATION_16 = new ODLLevel("NOTIFICATION:16", 700);
	public static final ODLLevel TRACE = new ODLLevel("TRACE:1", 500);
	public static final ODLLevel TRACE_16 = new ODLLevel("TRACE:16", 400);
	public static final ODLLevel TRACE_32 = new ODLLevel("TRACE:32", 300);

	private static final ODLLevel[] ALL = { INTERNAL_ERROR, ERROR, WARNING, NOTIFICATION, NOTIFICATION_16, TRACE, TRACE_16, TRACE_32 };

	protected ODLLevel(String name, int value)
	{
		super(name, value);
	}

	/**
	 * Parses a message type with a detail level ("TRACE:16"), a java.util.logging level name or
	 * number, or a message type alone ("ERROR"), which means detail level 1. Throws
	 * IllegalArgumentException for anything else.
	 */
	public static Level parse(String name) throws IllegalArgumentException
	{
		if (name == null)
			throw new NullPointerException();
		Level level = find(name);
		if (level != null)
			return level;
		try
		{
			return Level.parse(name);
		}
		catch (IllegalArgumentException e)
		{
			level = find(name + ":1");
			if (level == null)
				throw e;
			return level;
		}
	}

	private static Level find(String name)
	{
		for (int i = 0; i < ALL.length; i++)
			if (ALL[i].getName().equalsIgnoreCase(name))
				return ALL[i];
		return null;
	}

	/** The message type of a level: its ODL name, or the closest type for other levels. */
	public static String getMessageType(Level level)
	{
		int v = level.intValue();
		if (v > 1000)
			return "INTERNAL_ERROR";
		if (v >= 1000)
			return "ERROR";
		if (v >= 900)
			return "WARNING";
		if (v >= 700)
			return "NOTIFICATION";
		return "TRACE";
	}

	/** The detail level (1, 16 or 32) of a level. */
	public static int getMessageLevel(Level level)
	{
		int v = level.intValue();
		if (v >= 800 || v == 500)
			return 1;
		if (v >= 400)
			return 16;
		return 32;
	}
}
