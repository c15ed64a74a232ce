/*
 * Logs IIOP messages by key constants from IIOPMessageIDs through one customer logger bound to
 * IIOPMessageBundle. Methods that carry a throwable go through log, which builds the LogRecord
 * itself so the throwable and the parameters travel in one record; finestMsg logs its single
 * string parameter directly.
 */
package oracle.j2ee.corba.iiop;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import oracle.j2ee.logging.IIOPMessageIDs;
import oracle.j2ee.util.CustomerLogger;

/**
 * Log messages of the IIOP (RMI/IIOP, CORBA) code, logged with the texts of IIOPMessageBundle.
 */
public class IIOPMessages implements IIOPMessageIDs
{
  private static Logger m_logger = CustomerLogger.getLogger("oracle.j2ee.iiop",
                                                            "oracle.j2ee.corba.iiop.IIOPMessageBundle");

  public static Logger getLogger()
  {
    return m_logger;
  }

  public static boolean isLoggable(Level level)
  {
    return m_logger.isLoggable(level);
  }

  public static void severeUnableToGetOrb(Throwable e)
  {
    log(Level.SEVERE, KEY_UNABLE_TO_GET_ORB, null, e);
  }

  public static void warningOracleSecurityProviderMissing(String providerClassName, Throwable e)
  {
    // The exception is passed both as a parameter, for its text in the message, and as the thrown
    // value, for its stack trace.
    log(Level.WARNING, KEY_WALLET_STORE_MISSING_ORACLE_SECURITY_PROVIDER, new Object[] { providerClassName, e }, e);
  }

  public static void finerThrowableMsg(String message, Throwable e)
  {
    log(Level.FINER, KEY_FINER_THROWABLE, new Object[] { message, e }, e);
  }

  public static void finerThrowableNoMsg(Throwable e)
  {
    log(Level.FINER, KEY_FINER_THROWABLE_NO_MESSAGE, new Object[] { e }, e);
  }

  public static void finestMsg(String message)
  {
    m_logger.log(Level.FINEST, KEY_FINEST_MESSAGE, message);
  }

  /**
   * Logs the message with the throwable attached, so its stack trace goes into the same record.
   */
  private static void log(Level level, String key, Object[] params, Throwable t)
  {
    // Returns before building a record when the level is off, so a disabled message costs only
    // this check.
    if (!m_logger.isLoggable(level))
      return;
    LogRecord record = new LogRecord(level, key);
    // A hand-built record carries no logger name or bundle, so both are copied from the logger;
    // without them, handlers could not turn the key into text.
    record.setLoggerName(m_logger.getName());
    record.setResourceBundle(m_logger.getResourceBundle());
    record.setResourceBundleName(m_logger.getResourceBundleName());
    record.setParameters(params);
    record.setThrown(t);
    m_logger.log(record);
  }
}
