/*
 * Holds the named statistics of a stats object in a map filled once by the constructor, and
 * answers the Stats lookups from that map. Subclasses use getCounter and getTimer to fetch a
 * registered statistic by name, cast to the type they need.
 */
package com.dorbevel.server.jms.stats;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.management.j2ee.statistics.CountStatistic;
import javax.management.j2ee.statistics.Statistic;
import javax.management.j2ee.statistics.Stats;
import javax.management.j2ee.statistics.TimeStatistic;

public class StatsBase
    implements Serializable, Stats
{
    protected
            StatsBase           (final Statistic[] stats)
    {
        // A null array registers nothing; if two entries share a name, the later one replaces the
        // earlier.
        for (int i = 0; (stats != null) && (i < stats.length); i++)
            m_stats.put (stats[i].getName (), stats[i]);
    }

    // Stats

    public final Statistic      getStatistic    (final String name)
    {
        // An unknown name returns null.
        return ((Statistic) m_stats.get (name));
    }

    public final String[]       getStatisticNames ()
    {
        // Names and statistics come out in HashMap order, which is unspecified and need not match
        // registration order.
        return ((String[]) m_stats.keySet ().toArray (new String[0]));
    }

    public final Statistic[]    getStatistics   ()
    {
        return ((Statistic[]) m_stats.values ().toArray (new Statistic[0]));
    }

    // StatsBase

    protected final CountStatistic getCounter   (final String name)
    {
        return ((CountStatistic) getStatistic (name));
    }

    protected final TimeStatistic   getTimer    (final String name)
    {
        return ((TimeStatistic) getStatistic (name));
    }

    private final Map           m_stats = new HashMap ();

    static final long serialVersionUID = 8988628762597827698L;

} // StatsBase
