/*
 * A single count statistic whose value callers set outright; each set also records the sample time
 * through StatisticBase.touch.
 */
package com.dorbevel.server.jms.stats;

import javax.management.j2ee.statistics.CountStatistic;

public final
class Counter
    extends StatisticBase
    implements CountStatistic
{
    public Counter              (final String name,
                                 final String unit,
                                 final String desc)
    {
        super (name, unit, desc);
    }

    public String               toString        ()
    {
        return ("Counter[" + getName () + ']');
    }

    // CountStatistic

    public synchronized long    getCount        ()
    {
        return (m_count);
    }

    public synchronized void    setCount        (final long v)
    {
        // The value is replaced rather than added to, so callers pass the new total: going from 4
        // to 5 messages means setCount(5).
        m_count = v;
        touch ();
    }

    private long                m_count = 0;

    static final long           serialVersionUID = -3402660363383147358L;

} // Counter
