/*
 * Adds a single count to the common statistic fields that go to the superclass; valueString
 * reports only that count, so a count of 12 gives "count=12".
 */
package oracle.oc4j.admin.management.shared.statistic;

import javax.management.j2ee.statistics.CountStatistic;

public class CountStatisticImpl extends StatisticImpl implements CountStatistic
{
    private long count_ = 0L;

    public CountStatisticImpl(String name, String unit, String description, long startTime,
                              long lastSampleTime, long count)
    {
        super(name, unit, description, startTime, lastSampleTime);
        count_ = count;
    }

    public long getCount()
    {
        return count_;
    }

    protected String valueString()
    {
        return "count=" + count_;
    }
}
