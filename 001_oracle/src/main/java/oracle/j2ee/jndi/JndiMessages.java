package oracle.j2ee.jndi;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.CustomerLogger;

/**
 * Log messages of the JNDI code, logged with the texts of JndiMessageBundle.
 */
public class JndiMessages
{
  private static Logger m_logger = CustomerLogger.getLogger("oracle.j2ee.jndi",
                                                            "oracle.j2ee.jndi.JndiMessageBundle");

  public static boolean isLoggable(Level level)
  {
    return m_logger.isLoggable(level);
  }

  /**
   * Records an exception the caller expects and recovers from, with its stack trace, at FINER,
   * so it only shows when that level is enabled.
   */
  public static void logException(Throwable t)
  {
    m_logger.log(Level.FINER, "J2EE JNDI-00005", t);
  }
}
