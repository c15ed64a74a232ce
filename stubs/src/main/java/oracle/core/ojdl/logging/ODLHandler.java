/*
 * Stand-in for the diagnostic log library (oracle.core.ojdl), written from the calls in this program.
 * Log records are written as XML messages to size-limited files, on top of java.util.logging.
 */
package oracle.core.ojdl.logging;

import java.io.IOException;
import java.util.Properties;
import java.util.logging.ErrorManager;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import oracle.core.ojdl.BusStopLogWriter;
import oracle.core.ojdl.BusStopLogWriterException;
import oracle.core.ojdl.LogMessage;

/** A logging handler that writes each record as a message through a BusStopLogWriter. */
public class ODLHandler extends Handler
{
	private final BusStopLogWriter m_logWriter;
	private final String m_componentId;

	public ODLHandler(String path, int maxFileSize, int maxLogSize, String encoding, String componentId)
		throws BusStopLogWriterException
	{
		m_logWriter = BusStopLogWriter.create(path, maxFileSize, maxLogSize, encoding);
		m_componentId = componentId;
		setFormatter(new SimpleFormatter());
	}

	public void publish(LogRecord record)
	{
		if (!isLoggable(record))
			return;
		Properties p = new Properties();
		if (m_componentId != null)
			p.setProperty("COMPONENT_ID", m_componentId);
		if (record.getLoggerName() != null)
			p.setProperty("MODULE_ID", record.getLoggerName());
		p.setProperty("MSG_TYPE", ODLLevel.getMessageType(record.getLevel()));
		p.setProperty("MSG_LEVEL", String.valueOf(ODLLevel.getMessageLevel(record.getLevel())));
		p.setProperty("THREAD_ID", String.valueOf(record.getThreadID()));
		p.setProperty("MSG_TEXT", getFormatter().formatMessage(record));
		try
		{
			m_logWriter.write(new LogMessage(p), false);
		}
		catch (IOException e)
		{
			reportError(null, e, ErrorManager.WRITE_FAILURE);
		}
	}

	public void flush()
	{
		try
		{
			m_logWriter.flush();
		}
		catch (IOException e)
		{
			reportError(null, e, ErrorManager.FLUSH_FAILURE);
		}
	}

	public void close()
	{
		try
		{
			m_logWriter.close();
		}
		catch (IOException e)
		{
			reportError(null, e, ErrorManager.CLOSE_FAILURE);
		}
	}
}
