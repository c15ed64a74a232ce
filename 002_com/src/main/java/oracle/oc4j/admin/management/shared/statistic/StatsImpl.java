/*
 * Holds named statistics in a map plus an ordered list of their names. Subclasses fill both
 * through init, either from values they build or through initLocalizedCopy from another Stats.
 * initLocalizedCopy copies each value with a description in the chosen locale. Lookups by name go
 * to the map, while getStatistics and toString follow the list's order.
 */
package oracle.oc4j.admin.management.shared.statistic;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.management.j2ee.statistics.Statistic;
import javax.management.j2ee.statistics.Stats;

/**
 * A JSR-77 Stats: statistics by name, in the order of their names.
 */
public class StatsImpl implements Stats, Serializable
{
    /**
     * Both start empty, so an instance on which init was never called reports no statistics
     * instead of failing.
     */
    private String[] names_ = new String[0];
    private Map statistics_ = new HashMap();

    public StatsImpl()
    {
    }

    /**
     * @param names the statistic names, in the order getStatistics reports them
     * @param statistics the Statistic of each name
     */
    protected void init(String[] names, Map statistics)
    {
        // A null name array becomes an empty one. The map is copied, so later changes to the
        // caller's map do not reach this object. The array is stored as given.
        names_ = (names == null) ? new String[0] : names;
        statistics_ = (statistics == null) ? new HashMap() : new HashMap(statistics);
    }

    /**
     * Returns null for an unknown name.
     */
    public Statistic getStatistic(String statisticName)
    {
        return (Statistic) statistics_.get(statisticName);
    }

    public String[] getStatisticNames()
    {
        // Returns a clone, so callers cannot reorder or replace the stored names.
        return names_.clone();
    }

    public Statistic[] getStatistics()
    {
        // A name with no entry in the map leaves null in its slot. For example, names {A, B} with
        // only A mapped give {statA, null}.
        Statistic[] stats = new Statistic[names_.length];
        for (int i = 0; i < names_.length; i++)
        {
            stats[i] = (Statistic) statistics_.get(names_[i]);
        }
        return stats;
    }

    /**
     * @return a copy of the statistic with another description
     */
    protected static Statistic withDescription(Statistic stat, String description)
    {
        // Checks run from most to least specific. BoundedRangeStatistic extends RangeStatistic, so
        // testing RangeStatistic first would drop the bounds. A statistic of any other type is
        // returned unchanged, keeping its old description.
        if (stat instanceof javax.management.j2ee.statistics.BoundedRangeStatistic)
        {
            javax.management.j2ee.statistics.BoundedRangeStatistic s =
                (javax.management.j2ee.statistics.BoundedRangeStatistic) stat;
            return new BoundedRangeStatisticImpl(s.getName(), s.getUnit(), description, s.getStartTime(),
                                                 s.getLastSampleTime(), s.getHighWaterMark(),
                                                 s.getLowWaterMark(), s.getCurrent(), s.getUpperBound(),
                                                 s.getLowerBound());
        }
        if (stat instanceof javax.management.j2ee.statistics.RangeStatistic)
        {
            javax.management.j2ee.statistics.RangeStatistic s = (javax.management.j2ee.statistics.RangeStatistic) stat;
            return new RangeStatisticImpl(s.getName(), s.getUnit(), description, s.getStartTime(),
                                          s.getLastSampleTime(), s.getHighWaterMark(), s.getLowWaterMark(),
                                          s.getCurrent());
        }
        if (stat instanceof javax.management.j2ee.statistics.TimeStatistic)
        {
            javax.management.j2ee.statistics.TimeStatistic s = (javax.management.j2ee.statistics.TimeStatistic) stat;
            return new TimeStatisticImpl(s.getName(), s.getUnit(), description, s.getStartTime(),
                                         s.getLastSampleTime(), s.getCount(), s.getMaxTime(), s.getMinTime(),
                                         s.getTotalTime());
        }
        if (stat instanceof javax.management.j2ee.statistics.CountStatistic)
        {
            javax.management.j2ee.statistics.CountStatistic s = (javax.management.j2ee.statistics.CountStatistic) stat;
            return new CountStatisticImpl(s.getName(), s.getUnit(), description, s.getStartTime(),
                                          s.getLastSampleTime(), s.getCount());
        }
        return stat;
    }

    /**
     * Copies the statistics of source into this, each with its description in the locale of the
     * helper: the message keyed by keyPrefix + the statistic name in lower case, or the original
     * description when there is no such message.
     */
    protected void initLocalizedCopy(Stats source, StatsLocalizationHelper loc, String keyPrefix)
    {
        // A null source leaves this object with no statistics.
        if (source == null)
        {
            init(new String[0], null);
            return;
        }
        String[] names = source.getStatisticNames();
        Map stats = new HashMap();
        for (int i = 0; i < names.length; i++)
        {
            Statistic stat = source.getStatistic(names[i]);
            // A name whose statistic is null is left out of the map but stays in the name list
            // given to init, so getStatistics reports null in its slot.
            if (stat == null)
            {
                continue;
            }
            String desc = stat.getDescription();
            try
            {
                // The key is the prefix plus the name in lower case. For example, prefix
                // "stats_jmsstatsimpl_" and name "MessageCount" give
                // "stats_jmsstatsimpl_messagecount". toLowerCase without an argument uses the
                // default locale.
                desc = loc.getLocalizedMessage(keyPrefix + names[i].toLowerCase());
            }
            catch (java.util.MissingResourceException e)
            {
                // The statistic keeps the description it came with.
            }
            stats.put(names[i], withDescription(stat, desc));
        }
        init(names, stats);
    }

    public String toString()
    {
        // Writes one line per name, in name order. A name with no entry prints as "null".
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < names_.length; i++)
        {
            buf.append(statistics_.get(names_[i])).append('\n');
        }
        return buf.toString();
    }
}
