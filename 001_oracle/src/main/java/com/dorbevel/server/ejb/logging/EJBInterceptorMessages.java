/*
 * Static methods trace, at FINEST only, how interceptors are gathered and bound for a given bean
 * and method. Each takes the bean name, the method name and sometimes a class, signature or
 * interceptor name, and writes one message ID to a logger for the "oracle.j2ee.ejb.interceptor"
 * category. Every one of the nine methods checks FINEST through the private isLoggable before
 * building its parameter array, so with FINEST off a call costs only the level check.
 */
package com.dorbevel.server.ejb.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.CustomerLogger;

public class EJBInterceptorMessages
  extends EJBMessages
{
  /**
   * Static fields initialize in textual order, so the conditional finds messageBundleClass null
   * and calls loadClass. Its class name becomes the second argument to CustomerLogger.getLogger.
   */
  private static Logger m_logger = CustomerLogger.getLogger("oracle.j2ee.ejb.interceptor", 
    (EJBInterceptorMessages.messageBundleClass == null ? (EJBInterceptorMessages.messageBundleClass = loadClass("com.dorbevel.server.ejb.logging.i18n.EJBInterceptorMessageBundle")) : EJBInterceptorMessages.messageBundleClass).getName());
  
  /**
   * This field is assigned during the m_logger initializer. Because it has no initializer of its
   * own, that assignment is kept.
   */
  static Class messageBundleClass;
  


  /**
   * The bean name and method name fill positions {0} and {1}. Neither is dereferenced, so null
   * values are passed through to the record as they are.
   */
  public static void finestGetUserInterceptorsForMethodStart(String beanName, String methodName)
  {
    if (isLoggable(Level.FINEST)) {
      m_logger.log(Level.FINEST, "J2EE EJB-100001", new Object[] { beanName, methodName });
    }
  }
  
  public static void finestGetDefaultInterceptors(String beanName, String methodName, String className)
  {
    if (isLoggable(Level.FINEST)) {
      m_logger.log(Level.FINEST, "J2EE EJB-100002", new Object[] { beanName, methodName, className });
    }
  }
  
  public static void finestGetClassInterceptors(String beanName, String methodName, String className)
  {
    if (isLoggable(Level.FINEST)) {
      m_logger.log(Level.FINEST, "J2EE EJB-100003", new Object[] { beanName, methodName, className });
    }
  }
  
  /**
   * Here the third parameter is a method signature string, not a class name as in the two methods
   * above.
   */
  public static void finestGetMethodInterceptors(String beanName, String methodName, String signature)
  {
    if (isLoggable(Level.FINEST)) {
      m_logger.log(Level.FINEST, "J2EE EJB-100004", new Object[] { beanName, methodName, signature });
    }
  }
  
  public static void finestGetUserInterceptorsForMethodEnd(String beanName, String methodName)
  {
    if (isLoggable(Level.FINEST)) {
      m_logger.log(Level.FINEST, "J2EE EJB-100005", new Object[] { beanName, methodName });
    }
  }
  
  public static void finestRuntimeInterceptorBindingForMethodStart(String beanName, String methodName)
  {
    if (isLoggable(Level.FINEST)) {
      m_logger.log(Level.FINEST, "J2EE EJB-100006", new Object[] { beanName, methodName });
    }
  }
  
  public static void finestAugmentRuntimeInterceptorBinding(String beanName, String methodName, String interceptorName)
  {
    if (isLoggable(Level.FINEST)) {
      m_logger.log(Level.FINEST, "J2EE EJB-100007", new Object[] { beanName, methodName, interceptorName });
    }
  }
  
  public static void finestOverrideRuntimeInterceptorBinding(String beanName, String methodName, String interceptorName)
  {
    if (isLoggable(Level.FINEST)) {
      m_logger.log(Level.FINEST, "J2EE EJB-100008", new Object[] { beanName, methodName, interceptorName });
    }
  }
  
  public static void finestRuntimeInterceptorBindingForMethodEnd(String beanName, String methodName)
  {
    if (isLoggable(Level.FINEST)) {
      m_logger.log(Level.FINEST, "J2EE EJB-100009", new Object[] { beanName, methodName });
    }
  }
  
  /**
   * This is private, unlike the public isLoggable in the other message classes. Callers outside
   * this class therefore cannot test the interceptor logger's level through it.
   */
  private static boolean isLoggable(Level level) {
    return m_logger.isLoggable(level);
  }
  
  // Resolves a class by name, reporting a missing class as NoClassDefFoundError.
  static Class loadClass(String className)
  {
    try {
      // If the name cannot be resolved, the failure surfaces as NoClassDefFoundError with the
      // ClassNotFoundException attached as its cause.
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
    }
  }
}
