package oracle.j2ee.clustering;

import java.util.logging.Logger;

import oracle.j2ee.util.TraceLogger;

/**
 * Trace loggers of the clustering code. The loggers of the HTTP session and of the EJB state
 * replication are kept under categories of their own, so each can be traced alone.
 */
public class ClusteringTraceLogger
{
  public static final String HTTP_CATEGORY = "oracle.j2ee.clustering.http";
  public static final String EJB_CATEGORY = "oracle.j2ee.clustering.ejb";

  private ClusteringTraceLogger()
  {
  }

  public static Logger getTraceLogger(Class sourceClass)
  {
    return TraceLogger.getLogger(sourceClass);
  }

  public static Logger getHttpTraceLogger(Class sourceClass)
  {
    return TraceLogger.getLogger(HTTP_CATEGORY + "." + sourceClass.getName());
  }

  public static Logger getEJBTraceLogger(Class sourceClass)
  {
    return TraceLogger.getLogger(EJB_CATEGORY + "." + sourceClass.getName());
  }
}
