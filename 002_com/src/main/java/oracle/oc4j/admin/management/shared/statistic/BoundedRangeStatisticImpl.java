/*
 * Extends the range statistic with fixed lower and upper bounds. The name, unit, times and water
 * marks go to the superclass constructor, and this class keeps only the two bounds.
 */
package oracle.oc4j.admin.management.shared.statistic;

import javax.management.j2ee.statistics.BoundedRangeStatistic;

public class BoundedRangeStatisticImpl extends RangeStatisticImpl implements BoundedRangeStatistic
{
    private long upperBound_ = 0L;
    private long lowerBound_ = 0L;

    public BoundedRangeStatisticImpl(String name, String unit, String description, long startTime,
                                     long lastSampleTime, long highWaterMark, long lowWaterMark,
                                     long current, long upperBound, long lowerBound)
    {
        super(name, unit, description, startTime, lastSampleTime, highWaterMark, lowWaterMark, current);
        upperBound_ = upperBound;
        lowerBound_ = lowerBound;
    }

    public long getUpperBound()
    {
        return upperBound_;
    }

    public long getLowerBound()
    {
        return lowerBound_;
    }

    /**
     * Appends the bounds after the superclass's text; bounds of 0 and 50 add ", lowerBound=0,
     * upperBound=50".
     */
    protected String valueString()
    {
        return super.valueString() + ", lowerBound=" + lowerBound_ + ", upperBound=" + upperBound_;
    }
}
