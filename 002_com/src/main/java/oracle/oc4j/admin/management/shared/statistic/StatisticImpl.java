/*
 * Base of the immutable statistic values. It holds the fields common to every kind, and toString
 * joins name and unit with the value text that each subclass supplies through valueString. The
 * constructor is protected, so only subclasses create values.
 */
package oracle.oc4j.admin.management.shared.statistic;

import java.io.Serializable;

import javax.management.j2ee.statistics.Statistic;

/**
 * Common part of the JSR-77 statistic values: name, unit, description and sampling times.
 */
public abstract class StatisticImpl implements Statistic, Serializable
{
    private String name_ = null;
    private String unit_ = null;
    private String description_ = null;
    private long startTime_ = 0L;
    private long lastSampleTime_ = 0L;

    /**
     * Nothing is checked, so null names or descriptions and any times are stored exactly as given.
     */
    protected StatisticImpl(String name, String unit, String description, long startTime,
                            long lastSampleTime)
    {
        name_ = name;
        unit_ = unit;
        description_ = description;
        startTime_ = startTime;
        lastSampleTime_ = lastSampleTime;
    }

    public String getName()
    {
        return name_;
    }

    public String getUnit()
    {
        return unit_;
    }

    public String getDescription()
    {
        return description_;
    }

    public long getStartTime()
    {
        return startTime_;
    }

    public long getLastSampleTime()
    {
        return lastSampleTime_;
    }

    /**
     * For example, a range named "ActiveRequests" with unit "REQUESTS" prints "ActiveRequests
     * (REQUESTS): current=2, lowWaterMark=0, highWaterMark=5".
     */
    public String toString()
    {
        return name_ + " (" + unit_ + "): " + valueString();
    }

    /**
     * @return the values of the statistic, for toString
     */
    protected abstract String valueString();
}
