package oracle.oc4j.security;

import java.net.InetAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.CustomerLogger;

/**
 * Log messages of the SSL socket and keystore code, written through the security logger with
 * the texts of SecurityMessageBundle.
 */
public class SSLMessages
{
  private static Logger m_logger = CustomerLogger.getLogger("oracle.j2ee.security.oc4j",
                                                            "oracle.j2ee.security.SecurityMessageBundle");

  public static boolean isLoggable(Level level)
  {
    return m_logger.isLoggable(level);
  }

  /**
   * Records the arguments of a secure server socket request. The address may be null (all
   * local addresses).
   */
  public static void logGetSecureSocket(InetAddress address, int port, int backlog)
  {
    if (m_logger.isLoggable(Level.FINE))
      m_logger.log(Level.FINE, "J2EE SECUR-00030", new Object[] { String.valueOf(address), String.valueOf(port), String.valueOf(backlog) });
  }

  public static void logReadingKeystore(String location)
  {
    m_logger.log(Level.FINE, "J2EE SECUR-00031", location);
  }

  public static void logMultipleSslConfigurations()
  {
    m_logger.log(Level.WARNING, "J2EE SECUR-00032");
  }
}
