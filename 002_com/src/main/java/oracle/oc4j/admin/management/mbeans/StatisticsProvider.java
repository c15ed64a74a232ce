/*
 * Contract for objects that hand out a javax.management.j2ee Stats object through getstats.
 */
package oracle.oc4j.admin.management.mbeans;

import javax.management.j2ee.statistics.Stats;

public interface StatisticsProvider
{
  public Stats getstats();
}
