package oracle.oc4j.admin.management.shared.statistic.dms;

/**
 * A JSR-77 RangeStatistic read from a DMS sensor, with the metrics holding its water marks (null:
 * taken from the sensor).
 */
public class DMSRangeStatistic extends DMSStatistic
{
    public DMSRangeStatistic(DMSMetric metric)
    {
        super(metric);
    }

    public String getHighWaterMarkMetricName()
    {
        return (getMetric() == null) ? null : getMetric().getHighWaterMarkMetricName();
    }

    public String getLowWaterMarkMetricName()
    {
        return (getMetric() == null) ? null : getMetric().getLowWaterMarkMetricName();
    }
}
