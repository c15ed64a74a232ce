/*
 * Builds a JCA connection pool's statistics from sensors supplied by a metric callback, as the
 * JCAConnectionPoolStats view. The constructor wraps eight sensors by kind: two time, three count,
 * two bounded-range and one range statistic, each with a name and a localized description, and
 * then calls initStats. Each getter looks its statistic up by the same name and passes it through
 * typed, so an entry that is absent or of the wrong type comes back as null. The static helpers
 * metric and typed have package visibility and are shared with JCAConnectionFactoryStatsImpl.
 */
package oracle.oc4j.admin.management.shared.statistic;

import java.util.Locale;

import javax.management.j2ee.statistics.BoundedRangeStatistic;
import javax.management.j2ee.statistics.CountStatistic;
import javax.management.j2ee.statistics.JCAConnectionPoolStats;
import javax.management.j2ee.statistics.RangeStatistic;
import javax.management.j2ee.statistics.Statistic;
import javax.management.j2ee.statistics.TimeStatistic;

import oracle.dms.instrument.Sensor;
import oracle.oc4j.admin.management.callbackinterfaces.JCAConnectionPoolMetricCallBackIf;
import oracle.oc4j.admin.management.shared.statistic.dms.DMSBoundedRangeStatistic;
import oracle.oc4j.admin.management.shared.statistic.dms.DMSCountStatistic;
import oracle.oc4j.admin.management.shared.statistic.dms.DMSMetric;
import oracle.oc4j.admin.management.shared.statistic.dms.DMSRangeStatistic;
import oracle.oc4j.admin.management.shared.statistic.dms.DMSStatistic;
import oracle.oc4j.admin.management.shared.statistic.dms.DMSStatsImpl;
import oracle.oc4j.admin.management.shared.statistic.dms.DMSTimeStatistic;

/**
 * Statistics of a JCA connection pool, read from the DMS sensors its metric callback gives. Without
 * a callback (DMS off) there are no statistics.
 */
public class JCAConnectionPoolStatsImpl extends DMSStatsImpl implements JCAConnectionPoolStats
{
    private String connectionFactory_ = null;
    private String managedConnectionFactory_ = null;

    public JCAConnectionPoolStatsImpl(Locale loc, JCAConnectionPoolMetricCallBackIf metrics,
                                      String connectionFactory, String managedConnectionFactory)
    {
        connectionFactory_ = connectionFactory;
        managedConnectionFactory_ = managedConnectionFactory;
        // Without a callback no statistics are added; initStats still runs below, and every getter
        // then depends on typed to return null when no statistic of the right type is found.
        if (metrics != null)
        {
            StatsLocalizationHelper helper = new StatsLocalizationHelper(loc);
            addDMSStats(new DMSStatistic[] {
                new DMSTimeStatistic(metric(metrics.getWaitTimeEvent(), "WaitTime",
                                            helper.getLocalizedMessage("stats_jcaconnectionpool_waitTime"))),
                new DMSTimeStatistic(metric(metrics.getUseTimeEvent(), "UseTime",
                                            helper.getLocalizedMessage("stats_jcaconnectionpool_useTime"))),
                new DMSCountStatistic(metric(metrics.getCloseCount(), "CloseCount",
                                             helper.getLocalizedMessage("stats_jcaconnectionpool_closecount"))),
                new DMSCountStatistic(metric(metrics.getCreateCount(), "CreateCount",
                                             helper.getLocalizedMessage("stats_jcaconnectionpool_createcount"))),
                new DMSCountStatistic(metric(metrics.getErrorCount(), "ErrorCount",
                                             helper.getLocalizedMessage("stats_jcaconnectionpool_errorcount"))),
                new DMSBoundedRangeStatistic(metric(metrics.getFreePoolSizeState(), "FreePoolSize",
                                                    helper.getLocalizedMessage("stats_jcaconnectionpool_freePoolSize"))),
                new DMSBoundedRangeStatistic(metric(metrics.getPoolSizeState(), "PoolSize",
                                                    helper.getLocalizedMessage("stats_jcaconnectionpool_poolSize"))),
                new DMSRangeStatistic(metric(metrics.getWaitingThreadCountEvent(), "WaitingThreadCount",
                                             helper.getLocalizedMessage("stats_jcaconnectionpool_waitingThreadCount")))
            });
        }
        initStats();
    }

    /**
     * Turns a sensor into a DMSMetric that carries the sensor's path when the object is a Sensor
     * and a null path otherwise, so a null or unexpected value from the callback is passed on
     * instead of throwing here. The last constructor argument is always null. Taking Object lets
     * callers pass whatever the callback's getters return.
     */
    static DMSMetric metric(Object sensor, String name, String desc)
    {
        return new DMSMetric((sensor instanceof Sensor) ? ((Sensor) sensor).getPath() : null, name, desc, null);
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
        return (TimeStatistic) typed(getStatistic("WaitTime"), TimeStatistic.class);
    }

    public TimeStatistic getUseTime()
    {
        return (TimeStatistic) typed(getStatistic("UseTime"), TimeStatistic.class);
    }

    public CountStatistic getCloseCount()
    {
        return (CountStatistic) typed(getStatistic("CloseCount"), CountStatistic.class);
    }

    public CountStatistic getCreateCount()
    {
        return (CountStatistic) typed(getStatistic("CreateCount"), CountStatistic.class);
    }

    public BoundedRangeStatistic getFreePoolSize()
    {
        // The type asked for here must agree with the wrapper used above, DMSBoundedRangeStatistic
        // for FreePoolSize; otherwise typed returns null.
        return (BoundedRangeStatistic) typed(getStatistic("FreePoolSize"), BoundedRangeStatistic.class);
    }

    public BoundedRangeStatistic getPoolSize()
    {
        return (BoundedRangeStatistic) typed(getStatistic("PoolSize"), BoundedRangeStatistic.class);
    }

    public RangeStatistic getWaitingThreadCount()
    {
        return (RangeStatistic) typed(getStatistic("WaitingThreadCount"), RangeStatistic.class);
    }

    /**
     * Returns stat when it is an instance of type and null otherwise; since isInstance(null) is
     * false, a null stat also gives null. A CountStatistic asked for as a TimeStatistic thus
     * yields null instead of a ClassCastException in the getter's cast.
     */
    static Object typed(Statistic stat, Class type)
    {
        return type.isInstance(stat) ? stat : null;
    }
}
