package oracle.j2ee.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Hands out the loggers used for tracing (debugging) output. A trace logger is a plain
 * java.util.logging Logger named after the class it traces, with no message bundle: its messages
 * are written as given. The names handed out are remembered so that the logging administration
 * can tell trace loggers apart from the customer loggers (see CustomerLogger).
 */
public class TraceLogger {

  private static final Set s_traceLoggerNames = Collections.synchronizedSet(new HashSet());

  public TraceLogger() {
  }

  /**
   * Returns the trace logger of the given class, named after the class's full name.
   */
  public static Logger getLogger(Class sourceClass) {
    return getLogger(sourceClass.getName());
  }

  /**
   * Returns the trace logger of the given name.
   */
  public static Logger getLogger(String name) {
    Logger logger = Logger.getLogger(name);
    s_traceLoggerNames.add(name);
    return logger;
  }

  /**
   * True if a logger of this name has been handed out as a trace logger.
   */
  public static boolean isTraceLogger(String name) {
    return name != null && s_traceLoggerNames.contains(name);
  }
}
