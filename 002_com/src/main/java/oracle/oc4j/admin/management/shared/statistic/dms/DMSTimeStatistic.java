package oracle.oc4j.admin.management.shared.statistic.dms;

/**
 * A JSR-77 TimeStatistic read from a DMS sensor.
 */
public class DMSTimeStatistic extends DMSStatistic
{
    public DMSTimeStatistic(DMSMetric metric)
    {
        super(metric);
    }
}
