package oracle.j2ee.connector.logging;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import oracle.j2ee.util.CustomerLogger;

/**
 * Log messages of connector transaction recovery, logged with the texts of
 * JCATransactionMessageBundle.
 */
public class JCATransactionMessages
{
  private static Logger m_logger = CustomerLogger.getLogger("oracle.j2ee.connector.transaction",
                                                            "oracle.j2ee.connector.logging.JCATransactionMessageBundle");

  public static Logger getLogger()
  {
    return m_logger;
  }

  public static boolean isLoggable(Level level)
  {
    return m_logger.isLoggable(level);
  }

  public static void fineConnectCalled(String oc4jUserInfo)
  {
    m_logger.log(Level.FINE, "J2EE JCA-05001", new Object[] { oc4jUserInfo });
  }

  /**
   * No recovery credentials could be set up for the connection factory, so no XAResource can be
   * obtained for it.
   */
  public static void warningNullRecoveryUser(String displayName)
  {
    m_logger.log(Level.WARNING, "J2EE JCA-05003", new Object[] { displayName });
  }

  public static void warningRecoveryFailed(String displayName, Throwable e)
  {
    if (!m_logger.isLoggable(Level.WARNING))
      return;
    LogRecord record = new LogRecord(Level.WARNING, "J2EE JCA-05004");
    record.setLoggerName(m_logger.getName());
    record.setResourceBundle(m_logger.getResourceBundle());
    record.setResourceBundleName(m_logger.getResourceBundleName());
    record.setParameters(new Object[] { displayName });
    record.setThrown(e);
    m_logger.log(record);
  }
}
