package oracle.oc4j.admin.management.shared.statistic;

import java.util.Locale;

/**
 * Statistics of one connection to the JMS server. The server supplies them; the management MBean
 * hands out a copy whose descriptions are in the locale of the call.
 */
public class JMSConnectionStatsImpl extends StatsImpl
{
    private String metricPath_ = null;

    /**
     * @param metricPath the DMS path the statistics are read under
     * @param stats the statistics supplied by the JMS server, null for none
     */
    public JMSConnectionStatsImpl(Locale loc, String metricPath, JMSConnectionStatsImpl stats)
    {
        metricPath_ = metricPath;
        initLocalizedCopy(stats, new StatsLocalizationHelper(loc), "stats_jmssessionstatsimpl_");
    }

    public String getMetricPath()
    {
        return metricPath_;
    }
}
