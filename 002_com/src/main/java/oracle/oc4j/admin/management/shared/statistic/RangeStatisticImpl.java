/*
 * Immutable JSR-77 range value: a current value with its low and high water marks, all fixed at
 * construction, on top of the name, unit, description and times that StatisticImpl keeps.
 */
package oracle.oc4j.admin.management.shared.statistic;

import javax.management.j2ee.statistics.RangeStatistic;

public class RangeStatisticImpl extends StatisticImpl implements RangeStatistic
{
    private long highWaterMark_ = 0L;
    private long lowWaterMark_ = 0L;
    private long current_ = 0L;

    public RangeStatisticImpl(String name, String unit, String description, long startTime,
                              long lastSampleTime, long highWaterMark, long lowWaterMark, long current)
    {
        super(name, unit, description, startTime, lastSampleTime);
        highWaterMark_ = highWaterMark;
        lowWaterMark_ = lowWaterMark;
        current_ = current;
    }

    public long getHighWaterMark()
    {
        return highWaterMark_;
    }

    public long getLowWaterMark()
    {
        return lowWaterMark_;
    }

    public long getCurrent()
    {
        return current_;
    }

    /**
     * Supplies the value part of StatisticImpl.toString, for example "current=3, lowWaterMark=0,
     * highWaterMark=7".
     */
    protected String valueString()
    {
        return "current=" + current_ + ", lowWaterMark=" + lowWaterMark_ + ", highWaterMark=" + highWaterMark_;
    }
}
