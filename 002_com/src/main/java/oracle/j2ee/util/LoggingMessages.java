package oracle.j2ee.util;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.Notification;
import javax.management.NotificationListener;

/**
 * Base of the *Messages classes that cache which levels their logger lets through in static
 * flags, so hot paths can test a boolean instead of asking the logger. init() reads the levels
 * of getLogger() and passes them to setLogLevels(); an instance registered as a listener with the
 * logging MBean reads them again whenever a "logging.level.changed" notification arrives.
 */
public abstract class LoggingMessages implements NotificationListener {

  public static final String LOGGING_LEVEL_CHANGED = "logging.level.changed";

  protected abstract Logger getLogger();

  public abstract void setLogLevels(boolean finestOrHigher, boolean finerOrHigher, boolean fineOrHigher, boolean configOrHigher, boolean infoOrHigher, boolean warningOrHigher, boolean severeOrHigher);

  /**
   * Reads the logger's effective level and stores it through setLogLevels().
   */
  protected void init() {
    Logger logger = getLogger();
    if (logger == null)
      return;
    setLogLevels(logger.isLoggable(Level.FINEST),
                 logger.isLoggable(Level.FINER),
                 logger.isLoggable(Level.FINE),
                 logger.isLoggable(Level.CONFIG),
                 logger.isLoggable(Level.INFO),
                 logger.isLoggable(Level.WARNING),
                 logger.isLoggable(Level.SEVERE));
  }

  public void handleNotification(Notification notification, Object handback) {
    if (notification != null && LOGGING_LEVEL_CHANGED.equals(notification.getType()))
      init();
  }
}
