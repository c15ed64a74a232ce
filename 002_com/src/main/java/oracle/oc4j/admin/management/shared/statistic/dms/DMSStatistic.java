package oracle.oc4j.admin.management.shared.statistic.dms;

import java.io.Serializable;

/**
 * Definition of a JSR-77 statistic read from a DMS sensor. The subclass tells which kind of JSR-77
 * statistic DMSStatsImpl builds from the sensor.
 */
public abstract class DMSStatistic implements Serializable
{
    private DMSMetric metric_ = null;

    protected DMSStatistic(DMSMetric metric)
    {
        metric_ = metric;
    }

    protected final DMSMetric getMetric()
    {
        return metric_;
    }

    public String getSensorName()
    {
        return (metric_ == null) ? null : metric_.getSensorName();
    }

    public int getDerivation()
    {
        return (metric_ == null) ? DMSMetric.DEFAULT_DERIVATION : metric_.getDerivation();
    }

    public String getStatName()
    {
        return (metric_ == null) ? null : metric_.getStatName();
    }

    public String getStatDesc()
    {
        return (metric_ == null) ? null : metric_.getStatDesc();
    }

    public String getUnits()
    {
        return (metric_ == null) ? null : metric_.getUnits();
    }
}
