package oracle.ias.container.logging;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import oracle.j2ee.util.CustomerLogger;

/**
 * Log messages of the container services (scheduler, timers), logged with the texts of
 * ContainerServiceMessageBundle.
 */
public class ContainerServiceMessages
{
  private static Logger m_logger = CustomerLogger.getLogger("oracle.j2ee.containerservice",
                                                            "oracle.ias.container.logging.ContainerServiceMessageBundle");

  public static boolean isLoggable(Level level)
  {
    return m_logger.isLoggable(level);
  }

  /**
   * Logs the exception's text and attaches the exception, so its stack trace is in the record.
   */
  public static void warningException(Throwable e)
  {
    if (!m_logger.isLoggable(Level.WARNING))
      return;
    LogRecord record = new LogRecord(Level.WARNING, "J2EE OJR-01001");
    record.setLoggerName(m_logger.getName());
    record.setResourceBundle(m_logger.getResourceBundle());
    record.setResourceBundleName(m_logger.getResourceBundleName());
    record.setParameters(new Object[] { e });
    record.setThrown(e);
    m_logger.log(record);
  }
}
