/*
 * OracleStatistic's counterpart for Stats groups: a liveness check plus a snapshot that can fail.
 */
package oracle.j2ee.ra.jms.generic.api.stats;

import javax.management.j2ee.statistics.Stats;

public abstract interface OracleStats extends Stats
{
    public abstract boolean isAlive();

    public abstract Stats snapshot()
            throws OracleStatsException;
}
