/*
 * Static methods write EJB IIOP records to one logger for the "oracle.j2ee.ejb.iiop" category, set
 * up through the same static-initialization sequence of bundle class and then logger. The severe
 * and warning methods log a message ID carrying at most one name, then hand the exception to
 * LoggingUtils in a second call. The two FINEST methods are guarded by isLoggable, so nothing is
 * built while that level is off.
 */
package com.dorbevel.server.ejb.logging;

import com.dorbevel.server.Application;
import com.dorbevel.server.ejb.AbstractEJBHome;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.CustomerLogger;
import oracle.j2ee.util.LoggingUtils;
import oracle.oc4j.corba.transport.CorbaEJBHome;

public class EJBIiopMessages
  extends EJBMessages
{
  /**
   * messageBundleClass is still null when this runs, so loadClass is always called here. A missing
   * bundle class makes initialization of this class fail.
   */
  private static Logger m_logger = CustomerLogger.getLogger("oracle.j2ee.ejb.iiop", 
    (EJBIiopMessages.messageBundleClass == null ? (EJBIiopMessages.messageBundleClass = loadClass("com.dorbevel.server.ejb.logging.i18n.EJBIiopMessageBundle")) : EJBIiopMessages.messageBundleClass).getName());
  
  static Class messageBundleClass;
  
  public static boolean isLoggable(Level level) { return m_logger.isLoggable(level); }
  
  public static void severeUnableToCreateHomeReference(CorbaEJBHome home, Exception e)
  {
    // This uses the single-Object overload, so the bean name is parameter {0}. home.getBeanName()
    // runs unconditionally, so a null home throws before anything is logged.
    m_logger.log(Level.SEVERE, "J2EE EJB-09003", home.getBeanName());
    // The stack trace is logged in a separate call after the message. The two therefore arrive as
    // separate calls in this order, and level filtering applies to each.
    LoggingUtils.logSevereStackTrace(m_logger, e);
  }
  
  public static void severeUnableToCreateObjectReference(AbstractEJBHome home, Exception e)
  {
    m_logger.log(Level.SEVERE, "J2EE EJB-09004", home.getBeanName());
    LoggingUtils.logSevereStackTrace(m_logger, e);
  }
  
  public static void finestIiopBeansAvailableInApplication(Application app)
  {
    if (isLoggable(Level.FINEST)) {
      m_logger.log(Level.FINEST, "J2EE EJB-09001", app.getName());
    }
  }
  
  public static void finestIiopBeansNotAvailableInApplication(Application app, boolean generateIiop, boolean iiopEnabled, boolean iiopConfigured)
  {
    if (isLoggable(Level.FINEST)) {
      // The boolean flags are boxed with Boolean.valueOf because the parameter array holds only
      // objects. Their order sets positions {1} to {3} after the application name.
      m_logger.log(Level.FINEST, "J2EE EJB-09002", new Object[] { app.getName(), 
        Boolean.valueOf(generateIiop), Boolean.valueOf(iiopEnabled), Boolean.valueOf(iiopConfigured) });
    }
  }
  
  public static void severeUnableToRegisterHome(CorbaEJBHome home, Exception e)
  {
    m_logger.log(Level.SEVERE, "J2EE EJB-09005", home.getBeanName());
    LoggingUtils.logSevereStackTrace(m_logger, e);
  }
  
  public static void severeUnableToUnregisterHomes(String name, Exception e)
  {
    m_logger.log(Level.SEVERE, "J2EE EJB-09006", name);
    LoggingUtils.logSevereStackTrace(m_logger, e);
  }
  
  public static void warningErrorUndeployingApplication(String name, Exception e)
  {
    m_logger.log(Level.WARNING, "J2EE EJB-09007", name);
    LoggingUtils.logWarningStackTrace(m_logger, e);
  }
  
  public static void severeUnableToCreatePoa(Exception e)
  {
    m_logger.log(Level.SEVERE, "J2EE EJB-09008");
    LoggingUtils.logSevereStackTrace(m_logger, e);
  }
  
  public static void severeUnableToSetServantLocator(Exception e)
  {
    m_logger.log(Level.SEVERE, "J2EE EJB-09009");
    LoggingUtils.logSevereStackTrace(m_logger, e);
  }
  
  public static void severeUnableToCreateServant(Exception e)
  {
    m_logger.log(Level.SEVERE, "J2EE EJB-09010");
    LoggingUtils.logSevereStackTrace(m_logger, e);
  }
  
  /**
   * This method accepts any Throwable, not only Exception. LoggingUtils.logSevereStackTrace is
   * given a Throwable here.
   */
  public static void severeUnableToReadEJBObjectID(Throwable e)
  {
    m_logger.log(Level.SEVERE, "J2EE EJB-09011");
    LoggingUtils.logSevereStackTrace(m_logger, e);
  }
  
  public static void warningUnableToPerformIdentityCheck(Exception e)
  {
    m_logger.log(Level.WARNING, "J2EE EJB-09012");
    LoggingUtils.logWarningStackTrace(m_logger, e);
  }
  
  // Resolves a class by name, reporting a missing class as NoClassDefFoundError.
  static Class loadClass(String className)
  {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      // initCause keeps the ClassNotFoundException as the cause, since NoClassDefFoundError has no
      // constructor that takes a cause.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
    }
  }
}
