/*
 * Static logging helpers for the annotation parser: each method logs one fixed message ID on one
 * shared logger, and the logger's bundle turns the ID and its parameters into text. Callers can
 * ask isLoggable first; the helpers log without checking and leave the level filtering to the
 * logger.
 */
package com.dorbevel.server.ejb.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.CustomerLogger;

/**
 * Static entry points for the log messages of the EJB 3.0 annotation parsers, logged with the
 * texts of EJBAnnotationMessageBundle.
 */
public class EJBAnnotationMessages
  extends EJBMessages
{
  /**
   * Looked up once when the class loads; the first argument names the logger category, the second
   * the bundle the message IDs are resolved against.
   */
  private static Logger m_logger = CustomerLogger.getLogger("oracle.j2ee.ejb.annotation",
    "com.dorbevel.server.ejb.logging.i18n.EJBAnnotationMessageBundle");

  public static boolean isLoggable(Level level)
  {
    return m_logger.isLoggable(level);
  }

  public static void warningEJB3WithoutJDK15()
  {
    m_logger.log(Level.WARNING, "J2EE EJB-05001");
  }

  public static void fineEJBName(String className, String ejbName)
  {
    // The order of the array fixes which placeholder each value fills: className first, ejbName
    // second.
    m_logger.log(Level.FINE, "J2EE EJB-05004", new Object[] { className, ejbName });
  }

  public static void finerWSEndpointInterface(String name)
  {
    m_logger.log(Level.FINER, "J2EE EJB-05005", name);
  }

  public static void finerMessageListenerInterface(String name)
  {
    m_logger.log(Level.FINER, "J2EE EJB-05006", name);
  }

  public static void finerLocalInterface(String name)
  {
    m_logger.log(Level.FINER, "J2EE EJB-05007", name);
  }

  public static void finerRemoteInterface(String name)
  {
    m_logger.log(Level.FINER, "J2EE EJB-05008", name);
  }

  public static void finerLocalHomeInterface(String name)
  {
    m_logger.log(Level.FINER, "J2EE EJB-05009", name);
  }

  public static void finerRemoteHomeInterface(String name)
  {
    m_logger.log(Level.FINER, "J2EE EJB-05010", name);
  }
}
