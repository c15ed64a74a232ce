package oracle.oc4j.admin.management.shared.statistic.dms;

/**
 * A JSR-77 CountStatistic read from a DMS sensor.
 */
public class DMSCountStatistic extends DMSStatistic
{
    public DMSCountStatistic(DMSMetric metric)
    {
        super(metric);
    }
}
