package com.dorbevel.server.jms;

import java.lang.reflect.Constructor;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import oracle.j2ee.util.CustomerLogger;
import oracle.j2ee.util.LoggingUtils;

/**
 * Base of the JMS *Messages classes: logs message IDs ("J2EE JMS-nnnnn") through the
 * "oracle.j2ee.jms" logger with the texts of JMSMessageBundle, and turns them into text for
 * exceptions.
 */
public class JMSMessages {

  private static Logger m_logger = CustomerLogger.getLogger("oracle.j2ee.jms",
                                                            "com.dorbevel.server.jms.JMSMessageBundle");

  protected JMSMessages()
  {
  }

  public static boolean isLoggable(Level level)
  {
    return m_logger.isLoggable(level);
  }

  /**
   * Returns the text of the message ID with {0}, {1} ... filled from params, without logging it.
   */
  public static String getMessage(String key, Object... params)
  {
    return LoggingUtils.getMessage(m_logger, key, params);
  }

  /**
   * Records the id given to a failed HTTP tunnel request, with the failure, so the id the client
   * was sent can be found in the server log.
   */
  public static void infoHttpTunnelErrorCode(String errorId, Throwable t)
  {
    log(Level.INFO, "J2EE JMS-03310", new Object[] {errorId}, t);
  }

  protected static void log(Level level, String key, Object[] params)
  {
    m_logger.log(level, key, params);
  }

  /**
   * Logs the message with the throwable attached, so its stack trace goes into the same record.
   */
  protected static void log(Level level, String key, Object[] params, Throwable t)
  {
    if (!m_logger.isLoggable(level))
      return;
    LogRecord record = new LogRecord(level, key);
    record.setLoggerName(m_logger.getName());
    record.setResourceBundle(m_logger.getResourceBundle());
    record.setResourceBundleName(m_logger.getResourceBundleName());
    record.setParameters(params);
    record.setThrown(t);
    m_logger.log(record);
  }

  /**
   * Logs the message as above and returns a new exception of the given class, whose message is
   * the text of the message and whose cause is t, for the caller to throw. The class needs a
   * public constructor taking a String.
   */
  protected static Throwable log(Level level, String key, Object[] params, Throwable t, Class exceptionClass)
  {
    log(level, key, params, t);
    String message = getMessage(key, params);
    Throwable result;
    try {
      Constructor constructor = exceptionClass.getConstructor(new Class[] {String.class});
      result = (Throwable) constructor.newInstance(new Object[] {message});
    } catch (Exception e) {
      throw new IllegalArgumentException("Cannot create " + exceptionClass.getName() + ": " + e);
    }
    if (t != null && result.getCause() == null)
      result.initCause(t);
    return result;
  }
}
