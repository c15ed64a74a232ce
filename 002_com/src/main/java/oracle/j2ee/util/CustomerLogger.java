package oracle.j2ee.util;

import java.util.MissingResourceException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Hands out the customer-facing loggers: java.util.logging Loggers named "oracle.j2ee.*" whose
 * records carry message IDs that are turned into text through a LogMessageBundle. Unlike the
 * trace loggers (see TraceLogger) they are listed and configured by the logging administration.
 */
public class CustomerLogger {

  /**
   * The customer loggers of the server and the bundle each of them uses, as the *Messages classes
   * create them. loadAllLoggers() creates them all at start-up, so they can be configured before
   * the classes that use them are loaded.
   */
  private static final String[][] LOGGERS = {
    { "oracle.j2ee.runtime",                 "com.dorbevel.server.ServerMessageBundle" },
    { "oracle.j2ee.http",                    "com.dorbevel.server.http.HttpMessageBundle" },
    { "oracle.j2ee.jms",                     "com.dorbevel.server.jms.JMSMessageBundle" },
    { "oracle.j2ee.ejb.annotation",          "com.dorbevel.server.ejb.logging.i18n.EJBAnnotationMessageBundle" },
    { "oracle.j2ee.ejb.deployment",          "com.dorbevel.server.ejb.logging.i18n.EJBDeploymentMessageBundle" },
    { "oracle.j2ee.ejb.iiop",                "com.dorbevel.server.ejb.logging.i18n.EJBIiopMessageBundle" },
    { "oracle.j2ee.ejb.interceptor",         "com.dorbevel.server.ejb.logging.i18n.EJBInterceptorMessageBundle" },
    { "oracle.j2ee.ejb.persistence",         "com.dorbevel.server.ejb.logging.i18n.PersistenceMessageBundle" },
    { "oracle.j2ee.ejb.pooling",             "com.dorbevel.server.ejb.logging.i18n.EJBPoolingMessageBundle" },
    { "oracle.j2ee.ejb.runtime",             "com.dorbevel.server.ejb.logging.i18n.EJBRuntimeMessageBundle" },
    { "oracle.j2ee.ejb.timer",               "com.dorbevel.server.ejb.logging.i18n.EJBTimerMessageBundle" },
    { "oracle.j2ee.ejb.transaction",         "com.dorbevel.server.ejb.logging.i18n.EJBTransactionMessageBundle" },
    { "oracle.j2ee.containerservice",        "oracle.ias.container.logging.ContainerServiceMessageBundle" },
    { "oracle.j2ee.cluster",                 "oracle.j2ee.clustering.ClusteringMessageBundle" },
    { "oracle.j2ee.connector",               "oracle.j2ee.connector.ConnectorMessageBundle" },
    { "oracle.j2ee.connector.common",        "oracle.j2ee.connector.logging.JCACommonMessageBundle" },
    { "oracle.j2ee.connector.deployment",    "oracle.j2ee.connector.logging.JCADeploymentMessageBundle" },
    { "oracle.j2ee.connector.messageinflow", "oracle.j2ee.connector.logging.JCAMessageInflowMessageBundle" },
    { "oracle.j2ee.connector.security",      "oracle.j2ee.connector.logging.JCASecurityMessageBundle" },
    { "oracle.j2ee.connector.transaction",   "oracle.j2ee.connector.logging.JCATransactionMessageBundle" },
    { "oracle.j2ee.connector.work",          "oracle.j2ee.connector.logging.JCAWorkMessageBundle" },
    { "oracle.j2ee.iiop",                    "oracle.j2ee.corba.iiop.IIOPMessageBundle" },
    { "oracle.j2ee.datasource",              "oracle.j2ee.datasource.DataSourceMessageBundle" },
    { "oracle.j2ee.deployment",              "oracle.j2ee.deployment.DeploymentMessageBundle" },
    { "oracle.j2ee.deployment.annotation",   "oracle.j2ee.deployment.AnnotationParsingMessageBundle" },
    { "oracle.j2ee.jndi",                    "oracle.j2ee.jndi.JndiMessageBundle" },
    { "oracle.j2ee.rmi",                     "oracle.j2ee.rmi.RMIMessageBundle" },
    { "oracle.j2ee.rmi.transport",           "oracle.j2ee.rmi.RMIMessageBundle" },
    { "oracle.j2ee.security.oc4j",           "oracle.j2ee.security.SecurityMessageBundle" },
    { "oracle.j2ee.transaction",             "oracle.j2ee.transaction.TransactionMessageBundle" },
  };

  private CustomerLogger() {
  }

  /**
   * Returns the logger of the given name, localizing its messages through the named bundle.
   * Throws MissingResourceException if the bundle cannot be found, and IllegalArgumentException if
   * the logger already exists with a different bundle.
   */
  public static Logger getLogger(String name, String resourceBundleName) {
    return Logger.getLogger(name, resourceBundleName);
  }

  /**
   * Creates every customer logger of the server. A logger whose bundle cannot be loaded is left
   * out and reported on the root "oracle" logger; the others are still created.
   */
  public static void loadAllLoggers() {
    for (int i = 0; i < LOGGERS.length; i++) {
      try {
        getLogger(LOGGERS[i][0], LOGGERS[i][1]);
      } catch (MissingResourceException e) {
        Logger.getLogger("oracle").log(Level.WARNING, "Unable to load the message bundle " + LOGGERS[i][1] + " of logger " + LOGGERS[i][0], e);
      } catch (IllegalArgumentException e) {
        Logger.getLogger("oracle").log(Level.WARNING, "Unable to create logger " + LOGGERS[i][0], e);
      }
    }
  }
}
