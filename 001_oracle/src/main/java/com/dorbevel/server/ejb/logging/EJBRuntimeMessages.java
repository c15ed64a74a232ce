/*
 * Each method logs one message ID through a single shared logger whose bundle supplies the texts.
 * Bean messages build their parameters with params, so the application, module and bean names come
 * first and the extras follow; numbers are passed as strings. Most methods test the level first,
 * so the parameter array and the name lookups are skipped when the level is off, while a few leave
 * that test to Logger.log. Messages with a throwable go through logException, so the text and the
 * stack trace share one record.
 */
package com.dorbevel.server.ejb.logging;

import com.dorbevel.server.ejb.AbstractEJBContext;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJBContext;

import oracle.j2ee.util.CustomerLogger;

/**
 * Static entry points for the EJB runtime log messages (homes, pools, message-driven beans),
 * logged with the texts of EJBRuntimeMessageBundle. Bean messages start with
 * "[application:module:bean]".
 */
public class EJBRuntimeMessages
  extends EJBMessages
{
  private static Logger m_logger = CustomerLogger.getLogger("oracle.j2ee.ejb.runtime",
    "com.dorbevel.server.ejb.logging.i18n.EJBRuntimeMessageBundle");

  /**
   * Callers can use this to avoid building costly arguments; the same test guards most methods
   * here.
   */
  public static boolean isLoggable(Level level)
  {
    return m_logger.isLoggable(level);
  }

  public static void infoNoneHomeInstance(BeanDescriptor desc)
  {
    // With no extras, the message gets only the three name parameters, at indexes 0 to 2.
    if (isLoggable(Level.INFO))
      m_logger.log(Level.INFO, "J2EE EJB-02001", params(desc, new Object[0]));
  }

  public static void warningNullSFSObject(String appName)
  {
    m_logger.log(Level.WARNING, "J2EE EJB-02002", new Object[] { appName });
  }

  public static void infoDuplicateTableCreation(String appName)
  {
    m_logger.log(Level.INFO, "J2EE EJB-02003", new Object[] { appName });
  }

  /**
   * contextId names the pool or bean; activeCalls is the number of calls still running.
   */
  public static void warningTimeoutWaitingForActiveCalls(String contextId, int activeCalls)
  {
    // activeCalls goes in as a string, so 3 is passed as "3".
    m_logger.log(Level.WARNING, "J2EE EJB-02004", new Object[] { contextId, String.valueOf(activeCalls) });
  }

  public static void fineNamingException(BeanDescriptor desc, String name, Throwable e)
  {
    if (isLoggable(Level.FINE))
      logException(m_logger, Level.FINE, "J2EE EJB-02007", params(desc, new Object[] { name }), e);
  }

  public static void warningMaxDeliveryCountExceeded(BeanDescriptor desc, String messageId)
  {
    if (isLoggable(Level.WARNING))
      m_logger.log(Level.WARNING, "J2EE EJB-02008", params(desc, new Object[] { messageId }));
  }

  public static void warningJMSProviderException(BeanDescriptor desc, Throwable e)
  {
    if (isLoggable(Level.WARNING))
      logException(m_logger, Level.WARNING, "J2EE EJB-02009", params(desc, new Object[] { e }), e);
  }

  public static void warningOnListenerMethodException(BeanDescriptor desc, Throwable e, String methodName)
  {
    // The method name lands at index 3 and the exception at index 4, and the exception is also
    // attached as the record's thrown.
    if (isLoggable(Level.WARNING))
      logException(m_logger, Level.WARNING, "J2EE EJB-02010", params(desc, new Object[] { methodName, e }), e);
  }

  public static void finestJMSReceivedMessage(BeanDescriptor desc, String messageId)
  {
    if (isLoggable(Level.FINEST))
      m_logger.log(Level.FINEST, "J2EE EJB-02011", params(desc, new Object[] { messageId }));
  }

  /**
   * retryCount is the attempt just made, maxRetries the configured number of attempts.
   */
  public static void fineRetryJMSConnection(BeanDescriptor desc, int maxRetries, int retryCount)
  {
    // retryCount is placed before maxRetries, the reverse of the argument order: attempt 2 of 5
    // gives "2" at index 3 and "5" at index 4.
    if (isLoggable(Level.FINE))
      m_logger.log(Level.FINE, "J2EE EJB-02012",
        params(desc, new Object[] { String.valueOf(retryCount), String.valueOf(maxRetries) }));
  }

  public static void fineJMSProviderExceptionDuringShutdown(BeanDescriptor desc, Throwable e)
  {
    if (isLoggable(Level.FINE))
      logException(m_logger, Level.FINE, "J2EE EJB-02013", params(desc, new Object[] { e }), e);
  }

  public static void warningAllConsumersFinished(BeanDescriptor desc)
  {
    // There is no level test here, so params walks the descriptor even when WARNING is off.
    m_logger.log(Level.WARNING, "J2EE EJB-02014", params(desc, new Object[0]));
  }

  public static void fineRetryJMSConnectionWait(BeanDescriptor desc, int seconds)
  {
    if (isLoggable(Level.FINE))
      m_logger.log(Level.FINE, "J2EE EJB-02015", params(desc, new Object[] { String.valueOf(seconds) }));
  }

  /**
   * The bean is taken from the context when it is one of the server's own contexts.
   */
  public static void warningCMTUserTransaction(EJBContext ctx)
  {
    if (!isLoggable(Level.WARNING))
      return;
    BeanDescriptor desc = null;
    // desc stays null for any other context or one without a home; params then yields null for all
    // three names instead of failing.
    if (ctx instanceof AbstractEJBContext && ((AbstractEJBContext) ctx).getHome() != null)
      desc = ((AbstractEJBContext) ctx).getHome().getBeanDescriptor();
    m_logger.log(Level.WARNING, "J2EE EJB-02020", params(desc, new Object[0]));
  }
}
