package oracle.oc4j.admin.management.shared.statistic.dms;

/**
 * A JSR-77 BoundedRangeStatistic read from a DMS state, with the metrics holding its water marks
 * and bounds.
 */
public class DMSBoundedRangeStatistic extends DMSRangeStatistic
{
    public DMSBoundedRangeStatistic(DMSMetric metric)
    {
        super(metric);
    }

    public String getUpperBoundMetricName()
    {
        return (getMetric() == null) ? null : getMetric().getUpperBoundMetricName();
    }

    public String getLowerBoundMetricName()
    {
        return (getMetric() == null) ? null : getMetric().getLowerBoundMetricName();
    }
}
