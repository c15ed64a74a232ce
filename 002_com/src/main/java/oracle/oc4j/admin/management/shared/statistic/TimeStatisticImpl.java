/*
 * Immutable JSR-77 time value: the number of samples and their minimum, maximum and total time,
 * fixed at construction, on top of the common fields of StatisticImpl.
 */
package oracle.oc4j.admin.management.shared.statistic;

import javax.management.j2ee.statistics.TimeStatistic;

public class TimeStatisticImpl extends StatisticImpl implements TimeStatistic
{
    private long count_ = 0L;
    private long maxTime_ = 0L;
    private long minTime_ = 0L;
    private long totalTime_ = 0L;

    public TimeStatisticImpl(String name, String unit, String description, long startTime,
                             long lastSampleTime, long count, long maxTime, long minTime, long totalTime)
    {
        super(name, unit, description, startTime, lastSampleTime);
        count_ = count;
        maxTime_ = maxTime;
        minTime_ = minTime;
        totalTime_ = totalTime;
    }

    public long getCount()
    {
        return count_;
    }

    public long getMaxTime()
    {
        return maxTime_;
    }

    public long getMinTime()
    {
        return minTime_;
    }

    public long getTotalTime()
    {
        return totalTime_;
    }

    /**
     * For example "count=4, minTime=2, maxTime=9, totalTime=20". No average is derived here.
     */
    protected String valueString()
    {
        return "count=" + count_ + ", minTime=" + minTime_ + ", maxTime=" + maxTime_ + ", totalTime=" + totalTime_;
    }
}
