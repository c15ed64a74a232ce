package oracle.oc4j.admin.management.callbackinterfaces;

import javax.management.j2ee.statistics.Stats;

/**
 * Common base for JMS callbacks exposing a metric path and JSR77 statistics.
 */
public interface JMSStatisticsProviderCallBackIf
{
  /**
   * Get the metric path.
   *
   * @return the metric path
   */
  public String getMetricPath();

  /**
   * Get the JSR77 stats.
   *
   * @return the JSR77 stats
   */
  public Stats getJSR77Stats();
}
