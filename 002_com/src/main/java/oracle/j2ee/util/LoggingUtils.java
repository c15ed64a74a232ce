package oracle.j2ee.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Helpers for the *Messages classes: they turn a message ID into the text of the logger's
 * bundle, log it and hand the same text back to the caller.
 */
public class LoggingUtils {

  private LoggingUtils() {
  }

  /**
   * Returns the text of the message ID in the logger's bundle, with {0}, {1} ... filled from
   * params. An ID the bundle does not hold (or a logger without a bundle) yields the ID itself
   * as the pattern.
   */
  public static String getMessage(Logger logger, String key, Object... params) {
    String pattern = key;
    ResourceBundle bundle = logger.getResourceBundle();
    if (bundle != null && key != null) {
      try {
        pattern = bundle.getString(key);
      } catch (MissingResourceException e) {
        pattern = key;
      }
    }
    if (params == null || params.length == 0 || pattern == null)
      return pattern;
    try {
      return MessageFormat.format(pattern, params);
    } catch (IllegalArgumentException e) {
      return pattern;
    }
  }

  /**
   * Logs the message ID with its parameters at the given level and returns the formatted text,
   * so the caller can use the same words, for example in the exception it throws. The text is
   * returned whether or not the level is enabled.
   */
  public static String logAndReturnMessage(Logger logger, Level level, String key, Object[] params) {
    logger.log(level, key, params);
    return getMessage(logger, key, params);
  }

  /**
   * Logs the throwable with its stack trace at SEVERE.
   */
  public static void logSevereStackTrace(Logger logger, Throwable t) {
    logStackTrace(logger, Level.SEVERE, t);
  }

  /**
   * Logs the throwable with its stack trace at WARNING.
   */
  public static void logWarningStackTrace(Logger logger, Throwable t) {
    logStackTrace(logger, Level.WARNING, t);
  }

  private static void logStackTrace(Logger logger, Level level, Throwable t) {
    if (logger.isLoggable(level))
      logger.log(level, String.valueOf(t), t);
  }
}
