package oracle.ias.container.logging;

import java.util.logging.Logger;

import oracle.j2ee.util.TraceLogger;

/**
 * Trace loggers of the container services (scheduler, timers); one logger per class.
 */
public class ContainerServiceTraceLogger
{
  private ContainerServiceTraceLogger()
  {
  }

  public static Logger getTraceLogger(Class sourceClass)
  {
    return TraceLogger.getLogger(sourceClass);
  }
}
