/*
 * Routes connector security events to one shared java.util.logging Logger named
 * "oracle.j2ee.connector.security", created with the JCASecurityMessageBundle class name as its
 * bundle name. Each static method logs a fixed message ID at a fixed level, passing its arguments
 * as the values the locale tables substitute for {0} and {1}.
 */
package oracle.j2ee.connector.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.CustomerLogger;

public class JCASecurityMessages
{
  /**
   * The bundle class is loaded through class$ and cached in the field below; if it cannot be
   * loaded, class$ throws NoClassDefFoundError while this class initializes.
   */
  private static Logger m_logger = CustomerLogger.getLogger("oracle.j2ee.connector.security", (JCASecurityMessages.class$oracle$j2ee$connector$logging$JCASecurityMessageBundle != null ? JCASecurityMessages.class$oracle$j2ee$connector$logging$JCASecurityMessageBundle : (JCASecurityMessages.class$oracle$j2ee$connector$logging$JCASecurityMessageBundle = class$("oracle.j2ee.connector.logging.JCASecurityMessageBundle"))).getName());
  static Class class$oracle$j2ee$connector$logging$JCASecurityMessageBundle;

  public static Logger getLogger()
  {
    return m_logger;
  }

  /**
   * Callers can check this before building costly message arguments.
   */
  public static boolean isLoggable(Level l) {
    return m_logger.isLoggable(l); } 
  public static void warningNotImplementPrincipalMapping(String impl) {
    m_logger.log(Level.WARNING, "J2EE JCA-04001", new Object[] { impl });
  }

  public static void warningCannotInstantiatePrincipalMapping(String impl, String Error)
  {
    m_logger.log(Level.WARNING, "J2EE JCA-04002", new Object[] { impl, Error });
  }

  /**
   * Uses the Throwable overload, so Error is attached to the log record as its thrown value rather
   * than passed as a parameter array.
   */
  public static void severeException(Throwable Error)
  {
    m_logger.log(Level.SEVERE, "J2EE JCA-01004", Error);
  }

  /**
   * destination becomes {0} and user becomes {1}, which is why the translations name {1} as the
   * one logging in.
   */
  public static void severeErrorJaasLogin(String destination, Object user)
  {
    m_logger.log(Level.SEVERE, "J2EE JCA-04003", new Object[] { destination, user });
  }

  /**
   * Loads a class by name and wraps ClassNotFoundException as the cause of a NoClassDefFoundError.
   */
  static Class class$(String className)
  {
    try {
      return Class.forName(className); } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
