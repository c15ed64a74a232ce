package com.dorbevel.server.ejb.logging;

import com.dorbevel.server.ejb.deployment.BeanDescriptor;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.CustomerLogger;

/**
 * Static entry points for the EJB timer service log messages, logged with the texts of
 * EJBTimerMessageBundle.
 */
public class EJBTimerMessages
  extends EJBMessages
{
  private static Logger m_logger = CustomerLogger.getLogger("oracle.j2ee.ejb.timer",
    "com.dorbevel.server.ejb.logging.i18n.EJBTimerMessageBundle");

  public static boolean isLoggable(Level level)
  {
    return m_logger.isLoggable(level);
  }

  public static void warningException(Throwable e)
  {
    logException(m_logger, Level.WARNING, "J2EE EJB-110001", new Object[] { e }, e);
  }

  /**
   * The bean is named ahead of the exception text.
   */
  public static void warningException(BeanDescriptor desc, Throwable e)
  {
    String bean = "[" + getApplicationName(desc) + ":" + getModuleName(desc) + ":" + getBeanName(desc) + "] ";
    logException(m_logger, Level.WARNING, "J2EE EJB-110001", new Object[] { bean + e }, e);
  }
}
