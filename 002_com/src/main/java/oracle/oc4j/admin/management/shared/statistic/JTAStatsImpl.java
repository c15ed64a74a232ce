/*
 * Exposes the three JSR-77 transaction counts from the statistics that DMSStatsImpl builds out of
 * the given sensor definitions. Each getter looks its statistic up by name through getCount.
 */
package oracle.oc4j.admin.management.shared.statistic;

import javax.management.j2ee.statistics.CountStatistic;
import javax.management.j2ee.statistics.JTAStats;
import javax.management.j2ee.statistics.Statistic;

import oracle.oc4j.admin.management.shared.statistic.dms.DMSStatistic;
import oracle.oc4j.admin.management.shared.statistic.dms.DMSStatsImpl;

/**
 * Transaction statistics of the server, read from the DMS sensors of the transaction manager.
 */
public class JTAStatsImpl extends DMSStatsImpl implements JTAStats
{
    public JTAStatsImpl(DMSStatistic[] statistics)
    {
        super(statistics);
    }

    public CountStatistic getActiveCount()
    {
        return getCount("ActiveCount");
    }

    public CountStatistic getCommittedCount()
    {
        return getCount("CommittedCount");
    }

    public CountStatistic getRolledbackCount()
    {
        return getCount("RolledbackCount");
    }

    /**
     * Returns null, not a ClassCastException, when the statistic is missing or is not a
     * CountStatistic. Callers must therefore test the result.
     */
    private CountStatistic getCount(String name)
    {
        Statistic stat = getStatistic(name);
        return (stat instanceof CountStatistic) ? (CountStatistic) stat : null;
    }
}
