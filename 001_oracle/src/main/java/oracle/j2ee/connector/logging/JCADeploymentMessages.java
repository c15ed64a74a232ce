/*
 * Logs resource adapter deployment warnings by message ID through one customer logger whose bundle
 * supplies the texts. Each method passes its arguments, in order, as the parameters of its ID; the
 * Standalone variants leave out the application name that their counterparts carry.
 */
package oracle.j2ee.connector.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.CustomerLogger;

/**
 * Log messages of resource adapter deployment, logged with the texts of
 * JCADeploymentMessageBundle.
 */
public class JCADeploymentMessages
{
  /**
   * Created once when the class loads; the bundle name given here is what turns the J2EE JCA-020nn
   * keys into text, so keys and bundle must agree.
   */
  private static Logger m_logger = CustomerLogger.getLogger("oracle.j2ee.connector.deployment",
                                                            "oracle.j2ee.connector.logging.JCADeploymentMessageBundle");

  public static Logger getLogger()
  {
    return m_logger;
  }

  public static boolean isLoggable(Level level)
  {
    return m_logger.isLoggable(level);
  }

  public static void warningBadConnFactoryLocationStandalone(String location, String error)
  {
    // The array order decides the placeholders: location fills the first and error the second.
    m_logger.log(Level.WARNING, "J2EE JCA-02001", new Object[] { location, error });
  }

  public static void warningBadConnFactoryLocation(String location, String applicationName, String error)
  {
    // The same warning for a connection factory inside an application, with the application name
    // as the second parameter.
    m_logger.log(Level.WARNING, "J2EE JCA-02002", new Object[] { location, applicationName, error });
  }

  public static void warningJNDILocationNotDefinedStandalone(String adapterName)
  {
    m_logger.log(Level.WARNING, "J2EE JCA-02003", new Object[] { adapterName });
  }

  public static void warningJNDILocationNotDefined(String adapterName, String applicationName)
  {
    m_logger.log(Level.WARNING, "J2EE JCA-02004", new Object[] { adapterName, applicationName });
  }

  public static void warningActivationSpecNotImplementedInterface(String className)
  {
    m_logger.log(Level.WARNING, "J2EE JCA-02010", new Object[] { className });
  }

  public static void warningActivationSpecNullConstructor(String className)
  {
    m_logger.log(Level.WARNING, "J2EE JCA-02011", new Object[] { className });
  }

  public static void warningActivationSpecRequiredCPGetterMethodMissing(String className)
  {
    m_logger.log(Level.WARNING, "J2EE JCA-02012", new Object[] { className });
  }
}
