/*
 * Static logging facade for clustering events: each method writes one keyed message, such as J2EE
 * CLSTR-00004, to a single shared logger whose texts come from a resource bundle class loaded by
 * name. Most methods test the level first and build their parameter array only after that, so a
 * disabled level costs one check; finerLogException leaves that test to the logger. The class must
 * finish static initialization before anything can log, and a missing bundle class makes that
 * initialization fail.
 */
package oracle.j2ee.clustering;

import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.CustomerLogger;

public class ClusteringMessages {

  /**
   * Built during class initialization: the conditional calls loadClass on first use, caches the
   * result in messageBundleClass, and passes only the class name to CustomerLogger.getLogger.
   */
  private static Logger m_logger = CustomerLogger
      .getLogger("oracle.j2ee.cluster", (ClusteringMessages.messageBundleClass == null ? (ClusteringMessages.messageBundleClass = loadClass("oracle.j2ee.clustering.ClusteringMessageBundle")) : ClusteringMessages.messageBundleClass).getName());

  /**
   * Logs the warning with host and port, then always passes reason to finerLogException, so the
   * cause is recorded at FINER even when WARNING output is off.
   */
  public static void warningInOpmnGetServers(String host, int port, Throwable reason) {
    Object[] arrayOfObject;
    if (m_logger.isLoggable(Level.WARNING)) {
      // port + "" turns the int into text, e.g. 6003 becomes "6003", so both parameters are
      // strings.
      arrayOfObject = new Object[] { host, port + "" };
      m_logger.log(Level.WARNING, "J2EE CLSTR-00001", arrayOfObject);
    }
    finerLogException(reason);
  }

  public static boolean isLoggable(Level level)
  {
    return m_logger.isLoggable(level);
  }

  public static void finerLogException(Throwable reason)
  {
    m_logger.log(Level.FINER, "J2EE CLSTR-00002", reason);
  }

  public static void fineClusterConfig(Object config) {
    Object[] arrayOfObject;
    if (m_logger.isLoggable(Level.FINE)) {
      arrayOfObject = new Object[] { config };
      m_logger.log(Level.FINE, "J2EE CLSTR-00003", arrayOfObject);
    }
  }

  public static void infoSessionManagerStarted(String sessionType, String appName, String channelName, String protocol, String addr, String port)
  {
    if (m_logger.isLoggable(Level.FINE))
      m_logger.log(Level.FINE, "J2EE CLSTR-00004", new String[] { sessionType, appName, channelName, protocol, addr, port });
  }

  public static void infoPersistenceSessionManagerStarted(String sessionType, String appName, String dataSourceName, String protocol)
  {
    if (m_logger.isLoggable(Level.FINE))
      m_logger.log(Level.FINE, "J2EE CLSTR-00022", new String[] { sessionType, appName, dataSourceName, protocol });
  }

  public static void fineHttpSessionCreatedWithId(String id)
  {
    if (m_logger.isLoggable(Level.FINE))
      m_logger.log(Level.FINE, "J2EE CLSTR-00005", id);
  }

  public static void fineEjbSessionCreatedWithId(long id)
  {
    if (m_logger.isLoggable(Level.FINE))
      m_logger.log(Level.FINE, "J2EE CLSTR-00006", Long.toString(id));
  }

  public static void finePersistenceSessionCreatedWithId(long id)
  {
    if (m_logger.isLoggable(Level.FINE))
      m_logger.log(Level.FINE, "J2EE CLSTR-00007", Long.toString(id));
  }

  public static void finestHttpSessionUpdatedWithId(String id)
  {
    if (m_logger.isLoggable(Level.FINEST))
      m_logger.log(Level.FINEST, "J2EE CLSTR-00008", id);
  }

  public static void finestEjbSessionUpdatedWithId(long id)
  {
    if (m_logger.isLoggable(Level.FINEST))
      m_logger.log(Level.FINEST, "J2EE CLSTR-00009", Long.toString(id));
  }

  public static void fineHttpSessionFailover(Serializable id)
  {
    if (m_logger.isLoggable(Level.FINE))
      m_logger.log(Level.FINE, "J2EE CLSTR-00010", id);
  }

  public static void fineEjbSessionFailover(Serializable id)
  {
    if (m_logger.isLoggable(Level.FINE))
      m_logger.log(Level.FINE, "J2EE CLSTR-00011", id);
  }

  public static void fineInvalidateEjbSession(Serializable id)
  {
    if (m_logger.isLoggable(Level.FINE))
      m_logger.log(Level.FINE, "J2EE CLSTR-00013", id);
  }

  public static void fineInvalidateHttpSession(String id)
  {
    if (m_logger.isLoggable(Level.FINE))
      m_logger.log(Level.FINE, "J2EE CLSTR-00012", id);
  }

  public static void finestSessionPersistedWithId(Serializable id)
  {
    if (m_logger.isLoggable(Level.FINEST))
      m_logger.log(Level.FINEST, "J2EE CLSTR-00014", id);
  }

  public static void finePersistentSessionRetrieval(Serializable id)
  {
    if (m_logger.isLoggable(Level.FINE))
      m_logger.log(Level.FINE, "J2EE CLSTR-00015", id);
  }

  public static void fineORMIPeerInfo(String peers)
  {
    if (m_logger.isLoggable(Level.FINE))
      m_logger.log(Level.FINE, "J2EE CLSTR-00016", peers);
  }

  public static void fineSecureORMIPeerInfo(String peers)
  {
    if (m_logger.isLoggable(Level.FINE)) {
      m_logger.log(Level.FINE, "J2EE CLSTR-00017", peers);
    }

  }

  /**
   * Declared without an initializer, so the value stored while m_logger is initialized is kept,
   * since that initializer runs first in textual order; adding = null here would reset it
   * afterwards.
   */
  static Class messageBundleClass;

  /**
   * Wraps ClassNotFoundException in a NoClassDefFoundError with the original as cause; thrown from
   * m_logger's initializer, this error fails initialization of the whole class.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw rethrow(new NoClassDefFoundError().initCause(e)); }
  }

  // Rethrows any throwable without the compiler requiring it to be declared
  @SuppressWarnings("unchecked")
  private static <X extends Throwable> RuntimeException rethrow(Throwable x) throws X
  {
    // The cast is unchecked and erased, so x is thrown unchanged; the RuntimeException return type
    // only lets callers write throw rethrow(...).
    throw (X) x;
  }
}
