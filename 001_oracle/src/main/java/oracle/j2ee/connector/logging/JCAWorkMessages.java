/*
 * Routes connector work-manager warnings to the logger named oracle.j2ee.connector.work, which is
 * bound to the JCAWorkMessageBundle base name. Each warning method logs a fixed message ID at
 * WARNING, and that ID doubles as the key into the locale bundle tables.
 */
package oracle.j2ee.connector.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.CustomerLogger;

public class JCAWorkMessages
{
  /**
   * bundleClass is still null here, so the base bundle class is loaded and cached, and only its
   * name reaches the logger. This holds because bundleClass has no initializer that would reset it
   * afterwards.
   */
  private static Logger m_logger = CustomerLogger.getLogger("oracle.j2ee.connector.work", 
                                                          (JCAWorkMessages.bundleClass == null?(JCAWorkMessages.bundleClass =loadClass("oracle.j2ee.connector.logging.JCAWorkMessageBundle")):JCAWorkMessages.bundleClass).getName());
  static Class bundleClass;

  public static Logger getLogger()
  {
    return m_logger;
  }

  public static boolean isLoggable(Level level)
  {
    return m_logger.isLoggable(level);
  }

  /*
   * Logs message J2EE JCA-06001 at Level.WARNING
   */
  public static void warningInvalidParmWMPoolEntries()
  {
    // The level check skips the log call when WARNING is disabled.
    if (isLoggable(Level.WARNING))
      m_logger.log(Level.WARNING, "J2EE JCA-06001");
  }

  /*
   * Logs message J2EE JCA-06002 at Level.WARNING
   */
  public static void warningMultipleWMPoolEntries()
  {
    if (isLoggable(Level.WARNING))
      m_logger.log(Level.WARNING, "J2EE JCA-06002");
  }

  /*
   * Logs message J2EE JCA-06003 at Level.WARNING
   */
  public static void warningInvalidWMStartTimeout()
  {
    if (isLoggable(Level.WARNING))
      m_logger.log(Level.WARNING, "J2EE JCA-06003");
  }

  static Class loadClass(String className)
  {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException cause) {
      // initCause returns Throwable, hence the cast; the unchecked Error keeps the
      // ClassNotFoundException as its cause.
      throw ((NoClassDefFoundError)new NoClassDefFoundError().initCause(cause));
    }
  }
}
