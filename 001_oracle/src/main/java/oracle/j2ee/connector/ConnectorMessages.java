/*
 * Static logging helpers for connector code. Each method logs a message key with its parameters
 * through one shared logger. That logger's resource bundle name comes from resolving
 * ConnectorMessageBundle by name when the class loads. Instances hold the level flags that
 * setLogLevels sets and run the inherited init. The static logging methods check none of those
 * flags.
 */
package oracle.j2ee.connector;

import com.dorbevel.server.Application;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.NotificationListener;

import oracle.j2ee.util.CustomerLogger;
import oracle.j2ee.util.LoggingMessages;
import oracle.j2ee.util.LoggingUtils;

public class ConnectorMessages extends LoggingMessages implements NotificationListener {
    /**
     * Runs before connectorMessageBundleClass is declared in the text; that field has no
     * initializer, so the Class cached here is not reset afterwards. If the bundle class is
     * missing, class loading fails with NoClassDefFoundError.
     */
    private static Logger m_logger =
            CustomerLogger.getLogger("oracle.j2ee.connector", (ConnectorMessages.connectorMessageBundleClass == null ? (ConnectorMessages.connectorMessageBundleClass = classForName("oracle.j2ee.connector.ConnectorMessageBundle")) : ConnectorMessages.connectorMessageBundleClass).getName());

    /**
     * These public mutable flags are shared by all instances. Only INFO starts true; the rest stay
     * false until setLogLevels runs.
     */
    public static boolean LOG_LEVEL_FINEST_OR_HIGHER;
    public static boolean LOG_LEVEL_FINER_OR_HIGHER;
    public static boolean LOG_LEVEL_FINE_OR_HIGHER;
    public static boolean LOG_LEVEL_CONFIG_OR_HIGHER;
    public static boolean LOG_LEVEL_INFO_OR_HIGHER = true;
    public static boolean LOG_LEVEL_WARNING_OR_HIGHER;
    public static boolean LOG_LEVEL_SEVERE_OR_HIGHER;

    static Class connectorMessageBundleClass;


    public ConnectorMessages() {
        this.init();
    }

    protected Logger getLogger() {
        return this.m_logger;
    }

    /**
     * Overwrites all seven static flags at once, so a call on any instance changes them for every
     * caller.
     */
    public void setLogLevels(boolean finestOrHigher, boolean finerOrHigher, boolean fineOrHigher, boolean configOrHigher, boolean infoOrHigher, boolean warningOrHigher, boolean severOrHiger) {
        LOG_LEVEL_FINEST_OR_HIGHER = finestOrHigher;
        LOG_LEVEL_FINER_OR_HIGHER = finerOrHigher;
        LOG_LEVEL_FINE_OR_HIGHER = fineOrHigher;
        LOG_LEVEL_CONFIG_OR_HIGHER = configOrHigher;
        LOG_LEVEL_INFO_OR_HIGHER = infoOrHigher;
        LOG_LEVEL_WARNING_OR_HIGHER = warningOrHigher;
        LOG_LEVEL_SEVERE_OR_HIGHER = severOrHiger;
    }

    /**
     * Asks the logger itself, not the static flags, so the answer follows the logger's configured
     * level.
     */
    public static boolean isLoggable(Level level) {
        return m_logger.isLoggable(level);
    }


    /**
     * application and exception must be non-null, since their getName and getMessage are called
     * before anything is logged.
     */
    public static void warningBadAdminLocation(String locationName, Application application, Exception exception) {
        m_logger.log(Level.WARNING, "J2EE JCA-00002", new Object[]{
                locationName, application.getName(), exception.getMessage()
        });
    }

    public static void warningBadAdminLocationStandalone(String locationName, Exception exception) {
        m_logger.log(Level.WARNING, "J2EE JCA-00001", new Object[]{
                locationName, exception.getMessage()
        });
    }

    /**
     * Logs the warning first and then its stack trace as a separate entry.
     */
    public static void warningUnclosedConnection(Throwable throwable) {
        m_logger.log(Level.WARNING, "J2EE JCA-00003");
        LoggingUtils.logWarningStackTrace(m_logger, throwable);
    }

    /**
     * timeout is boxed because log parameters must be objects.
     */
    public static void debugWaitingForConnection(String oc, long timeout) {
        m_logger.log(Level.FINER, "J2EE JCA-00004", new Object[]{
                oc, new Long(timeout)
        });
    }

    public static void debugUnableToGetConnection(String oc) {
        m_logger.log(Level.FINER, "J2EE JCA-00005", new Object[]{
                oc
        });
    }

    public static void debugGotConnection(String oc) {
        m_logger.log(Level.FINER, "J2EE JCA-00006", new Object[]{
                oc
        });
    }

    /**
     * The int is passed as a String, so it reaches the message as text rather than as a Number.
     */
    public static void warningMinPoolSize(int minSize) {
        m_logger.log(Level.WARNING, "J2EE JCA-00007", new Object[]{
                new StringBuffer().append("").append(minSize).toString()
        });
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked error that keeps it as cause, so
     * static field initializers can call this.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnf) {
            throw (NoClassDefFoundError) new
                    NoClassDefFoundError().initCause(cnf);
        }
    }

}
