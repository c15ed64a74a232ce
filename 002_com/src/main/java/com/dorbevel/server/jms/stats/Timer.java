/*
 * A time statistic that accumulates sample durations: count, minimum, maximum and total, all
 * updated together in setTime under the object lock. No average is kept; it can be derived as
 * total divided by count.
 */
package com.dorbevel.server.jms.stats;

import javax.management.j2ee.statistics.TimeStatistic;

public final
class Timer
    extends StatisticBase
    implements TimeStatistic
{
    public Timer                (final String name,
                                 final String unit,
                                 final String desc)
    {
        super (name, unit, desc);
    }

    public String               toString        ()
    {
        return ("Timer[" + getName () + ']');
    }

    // TimeStatistic

    public synchronized long    getCount        ()
    {
        return (m_count);
    }

    public synchronized long    getMaxTime      ()
    {
        return (m_max);
    }

    public synchronized long    getMinTime      ()
    {
        return (m_min);
    }

    public synchronized long    getTotalTime    ()
    {
        return (m_tot);
    }

    public synchronized void    setTime         (final long ms)
    {
        // Negative samples are dropped entirely and do not update the timestamps either.
        if (ms < 0)
            return;

        // Max starts at 0, which every accepted sample meets or exceeds. Example: samples 30, 10
        // and 50 give count 3, min 10, max 50 and total 90.
        m_max = Math.max (m_max, ms);
        // the first sample sets the minimum
        m_min = (m_count == 0) ? ms : Math.min (m_min, ms);
        m_tot += ms;
        m_count++;
        touch ();
    }

    /**
     * All four stay 0 until the first accepted sample, so min reads 0 before any data arrives.
     */
    private long                m_count = 0;
    private long                m_max = 0;
    private long                m_min = 0;
    private long                m_tot = 0;

    static final long serialVersionUID = -8965391682959343982L;

} // Timer
