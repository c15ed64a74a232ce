package com.dorbevel.server.ejb.logging;

import com.dorbevel.server.Application;
import com.dorbevel.server.ejb.EJBContainer;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.EJBPackage;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Base of the EJB *Messages classes: helpers that turn a bean descriptor into the application,
 * module and bean names shown as "[application:module:bean]" in the messages, and a way to log a
 * message with parameters and an attached exception in one record.
 */
public class EJBMessages
{
  protected EJBMessages()
  {
  }

  /**
   * Logs the message ID with its parameters and attaches the throwable, so both the text and
   * the stack trace go into one record. Nothing is done when the level is off.
   */
  protected static void logException(Logger logger, Level level, String key, Object[] params, Throwable t)
  {
    if (!logger.isLoggable(level))
      return;
    LogRecord record = new LogRecord(level, key);
    record.setLoggerName(logger.getName());
    record.setResourceBundle(logger.getResourceBundle());
    record.setResourceBundleName(logger.getResourceBundleName());
    record.setParameters(params);
    record.setThrown(t);
    logger.log(record);
  }

  /**
   * The name of the application the bean is deployed in, or null if it is not known yet.
   */
  protected static String getApplicationName(BeanDescriptor desc)
  {
    EJBPackage module = desc == null ? null : desc.getEJBPackage();
    EJBContainer container = module == null ? null : module.getContainer();
    Application application = container == null ? null : container.getApplication();
    return application == null ? null : application.getName();
  }

  /**
   * The name of the EJB module (jar) of the bean, or null if it is not known.
   */
  protected static String getModuleName(BeanDescriptor desc)
  {
    EJBPackage module = desc == null ? null : desc.getEJBPackage();
    return module == null ? null : module.getName();
  }

  /**
   * The EJB name of the bean, or null for a null descriptor.
   */
  protected static String getBeanName(BeanDescriptor desc)
  {
    return desc == null ? null : desc.getName();
  }

  /**
   * The application, module and bean names, in that order, as the first three parameters of a
   * message, followed by the given extra parameters.
   */
  protected static Object[] params(BeanDescriptor desc, Object[] extra)
  {
    Object[] params = new Object[3 + extra.length];
    params[0] = getApplicationName(desc);
    params[1] = getModuleName(desc);
    params[2] = getBeanName(desc);
    System.arraycopy(extra, 0, params, 3, extra.length);
    return params;
  }
}
