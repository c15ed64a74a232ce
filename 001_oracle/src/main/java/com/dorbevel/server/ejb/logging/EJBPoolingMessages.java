/*
 * Logs bean pool events on one public logger, each record led by the pool config's context id. The
 * FINE helpers test the level before building their arrays, so the getters and String.valueOf
 * calls run only when FINE is on. The FINEST, FINER and WARNING helpers build the array on every
 * call and leave the level test to the logger.
 */
package com.dorbevel.server.ejb.logging;

import com.dorbevel.server.ejb.BeanPoolConfig;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.CustomerLogger;

/**
 * Static entry points for the bean pool log messages, logged with the texts of
 * EJBPoolingMessageBundle. Each message starts with the context id of the pool's bean.
 */
public class EJBPoolingMessages
  extends EJBMessages
{
  /**
   * Public so the pool can test the level itself before building costly arguments.
   */
  public static Logger m_logger = CustomerLogger.getLogger("oracle.j2ee.ejb.pooling",
    "com.dorbevel.server.ejb.logging.i18n.EJBPoolingMessageBundle");

  /**
   * The four numbers are turned into strings here, so the message shows them as given rather than
   * formatted as numbers; the order of the array fixes placeholders {0} to {4}.
   */
  public static void fineInitializingBeanPooling(BeanPoolConfig config)
  {
    if (m_logger.isLoggable(Level.FINE))
      m_logger.log(Level.FINE, "J2EE EJB-06001", new Object[] {
        config.getContextId(),
        String.valueOf(config.getMinInstances()),
        String.valueOf(config.getMaxInstances()),
        String.valueOf(config.getCacheTimeout()),
        String.valueOf(config.getCallTimeout()) });
  }

  public static void fineShutdownBeanPool(BeanPoolConfig config)
  {
    if (m_logger.isLoggable(Level.FINE))
      m_logger.log(Level.FINE, "J2EE EJB-06002", new Object[] { config.getContextId() });
  }

  public static void fineExpiringBeanPoolInstances(BeanPoolConfig config)
  {
    if (m_logger.isLoggable(Level.FINE))
      m_logger.log(Level.FINE, "J2EE EJB-06003", new Object[] { config.getContextId() });
  }

  public static void fineMinInstancesUpdated(BeanPoolConfig config, int newMin)
  {
    if (m_logger.isLoggable(Level.FINE))
      m_logger.log(Level.FINE, "J2EE EJB-06004", new Object[] { config.getContextId(), String.valueOf(newMin) });
  }

  public static void fineMaxInstancesUpdated(BeanPoolConfig config, int newMax)
  {
    if (m_logger.isLoggable(Level.FINE))
      m_logger.log(Level.FINE, "J2EE EJB-06005", new Object[] { config.getContextId(), String.valueOf(newMax) });
  }

  /**
   * Runs on every allocation, and the array is built even when FINEST is off; context goes in as
   * an object, so its toString runs only if the record is formatted.
   */
  public static void finestAllocateInstance(BeanPoolConfig config, Object context)
  {
    m_logger.log(Level.FINEST, "J2EE EJB-06006", new Object[] { config.getContextId(), context });
  }

  public static void finestReleaseInstance(BeanPoolConfig config, Object context)
  {
    m_logger.log(Level.FINEST, "J2EE EJB-06007", new Object[] { config.getContextId(), context });
  }

  public static void finerCreateInstance(BeanPoolConfig config)
  {
    m_logger.log(Level.FINER, "J2EE EJB-06008", new Object[] { config.getContextId() });
  }

  /**
   * discarded goes in as the string "true" or "false", the third parameter after the context id
   * and the context.
   */
  public static void finerDestroyInstance(BeanPoolConfig config, Object context, boolean discarded)
  {
    m_logger.log(Level.FINER, "J2EE EJB-06009", new Object[] { config.getContextId(), context, String.valueOf(discarded) });
  }

  public static void warningTimeoutReached(BeanPoolConfig config)
  {
    m_logger.log(Level.WARNING, "J2EE EJB-06010", new Object[] { config.getContextId() });
  }
}
