package oracle.oc4j.admin.jmx.shared;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.TraceLogger;

/**
 * Debug trace of the JMX layer. Tracing is on when the trace logger of this class is loggable at
 * FINE; messages and exceptions then go to that logger.
 */
public class Debug {

    private static Logger logger_ = TraceLogger.getLogger(Debug.class);

    private Debug() {
    }

    public static boolean isDebug() {
        return logger_.isLoggable(Level.FINE);
    }

    public static void log(String message) {
        logger_.log(Level.FINE, message);
    }

    public static void log(Throwable t) {
        logger_.log(Level.FINE, t == null ? "null" : t.toString(), t);
    }

}
