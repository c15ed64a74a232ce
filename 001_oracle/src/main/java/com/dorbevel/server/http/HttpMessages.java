/*
 * Static helpers that write the HTTP layer's log records through one shared Logger, each pairing a
 * fixed message key with its arguments. Most error and warning helpers log the keyed message at
 * their own level and then call logException, which writes a second FINER record carrying the
 * Throwable, so stack traces appear only when FINER is enabled. The logger is built during class
 * initialization from the class object of HttpMessageBundle, loaded through classForName.
 */
package com.dorbevel.server.http;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.CustomerLogger;
import oracle.j2ee.util.LoggingUtils;

public class HttpMessages {
  /**
   * Fills httpMessageBundleClass on first use during static initialization and passes that class's
   * name along with the logger name; if the class cannot be loaded, classForName throws
   * NoClassDefFoundError and HttpMessages itself fails to initialize.
   */
  private static Logger m_logger = CustomerLogger.getLogger("oracle.j2ee.http", (HttpMessages.httpMessageBundleClass == null ? (HttpMessages.httpMessageBundleClass = classForName("com.dorbevel.server.http.HttpMessageBundle")) : HttpMessages.httpMessageBundleClass).getName());
  
  
  /**
   * Declared without an initializer, so the value stored while m_logger is being set is not
   * overwritten by a later step of class initialization.
   */
  static Class httpMessageBundleClass;

  public static void internalErrorWhileCommitting(Throwable reason)
  {
    m_logger.log(Level.FINE, "J2EE HTTP-00002");
    logException(reason);
  }

  public static void internalErrorWhileTryingToInstantiate(Exception e)
  {
    m_logger.log(Level.SEVERE, "J2EE HTTP-00003", e.getMessage());
    logException(e);
  }

  /**
   * The arguments array puts appName before siteName, and the message text depends on that order;
   * a null reason throws NullPointerException at getMessage.
   */
  public static void internalErrorWhileTryingToInstantiate(String siteName, String appName, Throwable reason)
  {
    m_logger.log(Level.SEVERE, "J2EE HTTP-00004", new Object[] { appName, siteName, reason.getMessage() });
    logException(reason);
  }

  public static void internalErrorWhileTryingToInstantiateDefault(String siteName, Throwable reason)
  {
    m_logger.log(Level.SEVERE, "J2EE HTTP-00007", siteName);
    logException(reason);
  }

  public static void errorUpdatingConfig(String siteName, Throwable reason)
  {
    m_logger.log(Level.SEVERE, "J2EE HTTP-00008", siteName);
    logException(reason);
  }

  public static void internalErrorWithHeaderInfo(String headerInfo, Throwable reason)
  {
    m_logger.log(Level.FINE, "J2EE HTTP-00005", headerInfo);
    logException(reason);
  }

  public static void internalError(Throwable reason)
  {
    m_logger.log(Level.FINE, "J2EE HTTP-00006");
    logException(reason);
  }

  /**
   * The Throwable static type selects the Logger.log overload that attaches it as the record's
   * thrown value, so handlers can print its stack trace.
   */
  public static void logException(Throwable reason)
  {
    m_logger.log(Level.FINER, "J2EE HTTP-00001", reason);
  }

  public static void warningApplicationTldCacheBuildFailure(String siteName, Throwable reason)
  {
    m_logger.log(Level.WARNING, "J2EE HTTP-00009", siteName);
    logException(reason);
  }

  public static void warningHeaderModificationIsRejected(String applicationName)
  {
    m_logger.log(Level.WARNING, "J2EE HTTP-00020", applicationName);
  }

  /**
   * Unlike the other error helpers, this one logs only reason.getMessage(), does not call
   * logException, and returns whatever LoggingUtils.logAndReturnMessage produces for the SEVERE
   * record.
   */
  public static String internalErrorWhileTryingToInstantiateSite(String siteName, String fileName, Throwable reason)
  {
    return LoggingUtils.logAndReturnMessage(m_logger, Level.SEVERE, "J2EE HTTP-00010", new Object[] { siteName, fileName, reason.getMessage() });
  }

  static Logger getLogger()
  {
    return m_logger;
  }

  private static boolean isLoggable(Level level)
  {
    return m_logger.isLoggable(level);
  }

  /**
   * The guard tests FINE while the record is written at INFO, so these start-up notices appear
   * only when the logger is enabled down to FINE.
   */
  public static void infoListenerInitialized(int port)
  {
    if (isLoggable(Level.FINE))
      m_logger.log(Level.INFO, "J2EE HTTP-00011", Integer.toString(port));
  }

  public static void infoHttpSiteStarting(String name)
  {
    if (isLoggable(Level.FINE))
      m_logger.log(Level.INFO, "J2EE HTTP-00012", name);
  }

  public static void infoHttpSiteStarted(String name)
  {
    if (isLoggable(Level.FINE))
      m_logger.log(Level.INFO, "J2EE HTTP-00013", name);
  }

  public static void infoWebAppStarting(String httpApplicationName)
  {
    if (isLoggable(Level.FINE))
      m_logger.log(Level.INFO, "J2EE HTTP-00014", httpApplicationName);
  }

  public static void infoWebAppStarted(String httpApplicationName)
  {
    if (isLoggable(Level.FINE))
      m_logger.log(Level.INFO, "J2EE HTTP-00015", httpApplicationName);
  }

  public static void severeCouldNotCreateSecureHttpListener(Throwable t)
  {
    // Logs the throwable directly at SEVERE rather than at FINER through logException.
    if (isLoggable(Level.SEVERE))
      m_logger.log(Level.SEVERE, "J2EE HTTP-10001", t);
  }

  /**
   * These four cleanup helpers log application and data source at FINE and leave the exception to
   * the FINER record from logException.
   */
  public static void infoSqlExceptionCleanupExpiredObjects(String application, String dataSource, Throwable reason) {
    m_logger.log(Level.FINE, "J2EE HTTP-00016", new Object[] { application, dataSource });
    logException(reason);
  }

  public static void infoSqlExceptionInClosingStatementCleanupExpiredObjects(String application, String dataSource, Throwable reason) {
    m_logger.log(Level.FINE, "J2EE HTTP-00017", new Object[] { application, dataSource });
    logException(reason);
  }

  public static void infoSqlExceptionInClosingConnectionCleanupExpiredObjects(String application, String dataSource, Throwable reason) {
    m_logger.log(Level.FINE, "J2EE HTTP-00018", new Object[] { application, dataSource });
    logException(reason);
  }

  public static void infoNameNotFoundExceptionInLookingUpDatasourceCleanupExpiredObjects(String application, String dataSource, Throwable reason)
  {
    m_logger.log(Level.FINE, "J2EE HTTP-00019", new Object[] { application, dataSource });
    logException(reason);
  }

  public static void warnIncompleteContentTypeHeader(String contentTypeHeader, String requestPath) {
    m_logger.log(Level.FINEST, "J2EE HTTP-00022 ", new Object[] { contentTypeHeader, requestPath });
  }

  public static void warnNoContentTypeHeader(String requestPath) {
    m_logger.log(Level.FINEST, "J2EE HTTP-00021", requestPath);
  }
/**
 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the
 * original as cause, so it can be called from a static field initializer.
 */
static Class classForName(String className) {  try {
    return Class.forName(className); } catch (ClassNotFoundException e) { throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e); } 
  }
}
