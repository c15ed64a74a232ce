/*
 * Writes RMI log records through one logger named oracle.j2ee.rmi, passing message keys and
 * argument arrays that the RMI message bundle turns into text. A static initializer loads the
 * bundle class and creates the logger before any method runs, and the info and finer methods check
 * the level first so they skip building arguments when the record would be dropped.
 */
package oracle.j2ee.rmi;

import com.dorbevel.server.rmi.Credentials;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.CustomerLogger;
import oracle.j2ee.util.LoggingUtils;

public class RMIMessages{
  private static Logger m_logger;
  /**
   * Cached bundle class, filled by the first loadClass call and reused after that.
   */
  static Class bundleClass;

  public static void warningReleaseErrorDuringShutdown(Throwable paramThrowable)
  {
    m_logger.log(Level.WARNING, "J2EE RMI-00001", paramThrowable);
  }

  public static Logger getLogger()
  {
    return m_logger;
  }

  private static boolean isLoggable(Level paramLevel) {
    return m_logger.isLoggable(paramLevel);
  }

  public static void severeUnableToCreateSocket(String hostnameStr, 
      int portNum, Exception e) {
    Object[] arrayOfObject = { hostnameStr, 
      new Integer(portNum), e.getMessage() };
    // The array fills host, port and error text in the 00002 pattern and is reused below for the
    // console copy.
    m_logger.log(Level.SEVERE, "J2EE RMI-00002", arrayOfObject);
    LoggingUtils.logSevereStackTrace(m_logger, e);
    // Formats the same key outside the logger, so the text appears on standard error even when
    // SEVERE records are filtered.
    System.err.println(MessageFormat.format(RMIMessageBundle.getBundle(
          (bundleClass == null ? 
           (bundleClass = loadClass("oracle.j2ee.rmi.RMIMessageBundle")) : 
           bundleClass).getName()).getString("J2EE RMI-00002"), arrayOfObject));
  }

  public static void infoLoginFailedWithBadPassword(String s, 
      Credentials crd) {
    // The level check avoids calling getUsername and allocating the array when INFO is off; only
    // the user name from the credentials is logged.
    if (isLoggable(Level.INFO)) {
      m_logger.log(Level.INFO, "J2EE RMI-00004", new Object[] { s, 
          crd.getUsername() });
    }
  }

  public static void infoLoginFailedWithUnknownUser(String s, 
      Credentials crd)
  {
    if (isLoggable(Level.INFO)) {
      m_logger.log(Level.INFO, "J2EE RMI-00003", new Object[] { s, 
          crd.getUsername() });
    }
  }

  public static void infoLoginNotPermitted(String s, Credentials crd)
  {
    if (isLoggable(Level.INFO)) {
      m_logger.log(Level.INFO, "J2EE RMI-00005", new Object[] { s, 
          crd.getUsername() });
    }
  }

  public static void infoRemoteBindFailed(String paramString, Object obj, 
      Throwable t) {
    if (isLoggable(Level.INFO))
      m_logger.log(Level.INFO, "J2EE RMI-00006", new Object[] { paramString, 
          obj, t });
  }

  public static void finerThrowable(Throwable e) {
    if (isLoggable(Level.FINER))
      m_logger.log(Level.FINER, "J2EE RMI-00008", e);
  }

  public static void finerThrowable(String paramString, Throwable t) {
    if (isLoggable(Level.FINER))
      m_logger.log(Level.FINER, "J2EE RMI-00007", 
          new Object[] { paramString, t });
  }

  public static void EXCEPTION_ORIGINATES_FROM_THE_REMOTE_SERVER(Throwable t)
  {
    if (isLoggable(Level.WARNING))
      m_logger.log(Level.WARNING, "J2EE RMI-00009", t);
  }
  static
  {
    m_logger = 
      CustomerLogger.getLogger("oracle.j2ee.rmi", 
      (bundleClass == null ? 
        (bundleClass = loadClass("oracle.j2ee.rmi.RMIMessageBundle")) : 
        bundleClass).getName());
  }

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError carrying the cause, so a
   * missing bundle fails class initialization with an Error.
   */
  static Class loadClass(String paramString)
  {
    try {
      return Class.forName(paramString);
    } catch (ClassNotFoundException localClassNotFoundException) {
      throw ((NoClassDefFoundError)new NoClassDefFoundError().initCause(
          localClassNotFoundException));
    }
  }
}
