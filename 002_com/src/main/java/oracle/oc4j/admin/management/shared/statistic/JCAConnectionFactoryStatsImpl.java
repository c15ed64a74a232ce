/*
 * Builds a JCA connection factory's statistics from sensors supplied by a metric callback, reusing
 * the metric and typed helpers of JCAConnectionPoolStatsImpl. The constructor wraps four sensors
 * as two time statistics and two count statistics, gives each a fixed name and a localized
 * description, and then calls initStats. Each getter looks its statistic up by that same name and
 * returns it only when the type matches.
 */
package oracle.oc4j.admin.management.shared.statistic;

import java.util.Locale;

import javax.management.j2ee.statistics.CountStatistic;
import javax.management.j2ee.statistics.TimeStatistic;

import oracle.oc4j.admin.management.callbackinterfaces.JCAConnectionFactoryMetricCallBackIf;
import oracle.oc4j.admin.management.shared.statistic.dms.DMSCountStatistic;
import oracle.oc4j.admin.management.shared.statistic.dms.DMSStatistic;
import oracle.oc4j.admin.management.shared.statistic.dms.DMSStatsImpl;
import oracle.oc4j.admin.management.shared.statistic.dms.DMSTimeStatistic;

/**
 * Statistics of a JCA connection factory, read from the DMS sensors its metric callback gives.
 * Without a callback (DMS off) there are no statistics.
 */
public class JCAConnectionFactoryStatsImpl extends DMSStatsImpl
{
    private String connectionFactory_ = null;
    private String managedConnectionFactory_ = null;

    /**
     * @param connectionFactory object name of the connection factory MBean
     * @param managedConnectionFactory name of its managed connection factory, null if unknown
     */
    public JCAConnectionFactoryStatsImpl(Locale loc, JCAConnectionFactoryMetricCallBackIf metrics,
                                         String connectionFactory, String managedConnectionFactory)
    {
        connectionFactory_ = connectionFactory;
        managedConnectionFactory_ = managedConnectionFactory;
        // A null callback skips adding statistics, but initStats still runs, and the getters then
        // rely on typed to turn an entry that is absent or of the wrong type into null.
        if (metrics != null)
        {
            StatsLocalizationHelper helper = new StatsLocalizationHelper(loc);
            addDMSStats(new DMSStatistic[] {
                new DMSTimeStatistic(JCAConnectionPoolStatsImpl.metric(metrics.getWaitTimeEvent(), "WaitTime",
                                     helper.getLocalizedMessage("stats_jcaconnectionfactory_waitTime"))),
                new DMSTimeStatistic(JCAConnectionPoolStatsImpl.metric(metrics.getUseTimeEvent(), "UseTime",
                                     helper.getLocalizedMessage("stats_jcaconnectionfactory_useTime"))),
                new DMSCountStatistic(JCAConnectionPoolStatsImpl.metric(metrics.getCloseCountEvent(), "CloseCount",
                                      helper.getLocalizedMessage("stats_jcaconnectionfactory_closecount"))),
                new DMSCountStatistic(JCAConnectionPoolStatsImpl.metric(metrics.getCreateCountEvent(), "CreateCount",
                                      helper.getLocalizedMessage("stats_jcaconnectionfactory_createcount")))
            });
        }
        // Called last, after any statistics have been added, whether or not a callback was given.
        initStats();
    }

    public String getConnectionFactory()
    {
        return connectionFactory_;
    }

    public String getManagedConnectionFactory()
    {
        return managedConnectionFactory_;
    }

    public TimeStatistic getWaitTime()
    {
        // The name must match the one given to metric for the wait-time sensor; otherwise this
        // returns null, because typed yields null for anything that is not a TimeStatistic, null
        // included.
        return (TimeStatistic) JCAConnectionPoolStatsImpl.typed(getStatistic("WaitTime"), TimeStatistic.class);
    }

    public TimeStatistic getUseTime()
    {
        return (TimeStatistic) JCAConnectionPoolStatsImpl.typed(getStatistic("UseTime"), TimeStatistic.class);
    }

    public CountStatistic getCloseCount()
    {
        return (CountStatistic) JCAConnectionPoolStatsImpl.typed(getStatistic("CloseCount"), CountStatistic.class);
    }

    public CountStatistic getCreateCount()
    {
        return (CountStatistic) JCAConnectionPoolStatsImpl.typed(getStatistic("CreateCount"), CountStatistic.class);
    }
}
