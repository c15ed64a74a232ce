/*
 * Logs connector message inflow warnings by message ID through a customer logger whose bundle,
 * JCAMessageInflowMessageBundle, holds the text.
 */
package oracle.j2ee.connector.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.CustomerLogger;

/**
 * Log messages of connector message inflow (message endpoints), logged with the texts of
 * JCAMessageInflowMessageBundle.
 */
public class JCAMessageInflowMessages
{
  private static Logger m_logger = CustomerLogger.getLogger("oracle.j2ee.connector.messageinflow",
                                                            "oracle.j2ee.connector.logging.JCAMessageInflowMessageBundle");

  public static Logger getLogger()
  {
    return m_logger;
  }

  public static boolean isLoggable(Level level)
  {
    return m_logger.isLoggable(level);
  }

  public static void warningReleaseEndpointWithoutDeliveryCompletion()
  {
    // Logged without parameters, since the J2EE JCA-03001 text has no placeholders.
    m_logger.log(Level.WARNING, "J2EE JCA-03001");
  }
}
