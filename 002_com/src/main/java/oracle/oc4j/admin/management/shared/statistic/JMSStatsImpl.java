package oracle.oc4j.admin.management.shared.statistic;

import java.util.Locale;

/**
 * Statistics of the JMS server. The server supplies them; the management MBean hands out a copy
 * whose descriptions are in the locale of the call.
 */
public class JMSStatsImpl extends StatsImpl
{
    private String metricPath_ = null;

    /**
     * @param metricPath the DMS path the statistics are read under
     * @param stats the statistics supplied by the JMS server, null for none
     */
    public JMSStatsImpl(Locale loc, String metricPath, JMSStatsImpl stats)
    {
        metricPath_ = metricPath;
        initLocalizedCopy(stats, new StatsLocalizationHelper(loc), "stats_jmsstatsimpl_");
    }

    public String getMetricPath()
    {
        return metricPath_;
    }
}
