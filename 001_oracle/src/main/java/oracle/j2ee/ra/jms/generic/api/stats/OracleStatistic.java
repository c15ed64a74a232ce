/*
 * A Statistic that reports whether it is alive and returns a snapshot, or throws
 * OracleStatsException.
 */
package oracle.j2ee.ra.jms.generic.api.stats;

import javax.management.j2ee.statistics.Statistic;

public abstract interface OracleStatistic extends Statistic
{
    public abstract boolean isAlive();

    public abstract Statistic snapshot()
            throws OracleStatsException;
}
