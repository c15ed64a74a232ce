package com.dorbevel.server.ejb.logging;

import com.dorbevel.server.ejb.deployment.BeanDescriptor;

import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.CustomerLogger;

/**
 * Static entry points for the EJB transaction log messages, logged with the texts of
 * EJBTransactionMessageBundle.
 */
public class EJBTransactionMessages
  extends EJBMessages
{
  private static Logger m_logger = CustomerLogger.getLogger("oracle.j2ee.ejb.transaction",
    "com.dorbevel.server.ejb.logging.i18n.EJBTransactionMessageBundle");

  public static boolean isLoggable(Level level)
  {
    return m_logger.isLoggable(level);
  }

  public static void warningTransactionForRollback(Throwable e)
  {
    logException(m_logger, Level.WARNING, "J2EE EJB-08001", new Object[] { e }, e);
  }

  /**
   * Logged from the thread that tried to end the transaction; its name fills the second
   * placeholder.
   */
  public static void warningTxEndError(String beanName, Throwable e)
  {
    logException(m_logger, Level.WARNING, "J2EE EJB-08002",
      new Object[] { beanName, Thread.currentThread().getName(), e }, e);
  }

  public static void fineMethodRetry(BeanDescriptor desc, Method method, int maxRetries, int retries)
  {
    if (isLoggable(Level.FINE))
      m_logger.log(Level.FINE, "J2EE EJB-08005", new Object[] {
        getBeanName(desc), method == null ? null : method.getName(), String.valueOf(retries), String.valueOf(maxRetries) });
  }

  public static void severeUncommittedBeanManagedTransaction(BeanDescriptor desc, String tx)
  {
    m_logger.log(Level.SEVERE, "J2EE EJB-08007", params(desc, new Object[] { tx }));
  }
}
