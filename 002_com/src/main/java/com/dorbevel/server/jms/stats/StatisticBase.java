/*
 * Common part of every statistic: a fixed name, unit and description, plus start and last-sample
 * times kept by touch. Counter and Timer call touch after each update, and the synchronized time
 * getters read what it writes.
 */
package com.dorbevel.server.jms.stats;

import java.io.Serializable;

import javax.management.j2ee.statistics.Statistic;

public class StatisticBase
    implements Serializable, Statistic
{
    protected
            StatisticBase       (final String name,
                                 final String unit,
                                 final String desc)
    {
        m_name = name;
        m_unit = unit;
        m_desc = desc;
    }

    // Statistic

    public final String         getDescription  ()
    {
        return (m_desc);
    }

    public final synchronized long
            getLastSampleTime   ()
    {
        return (m_last);
    }

    public final String         getName         ()
    {
        return (m_name);
    }

    public final synchronized long
            getStartTime        ()
    {
        return (m_start);
    }

    public final String         getUnit         ()
    {
        return (m_unit);
    }

    protected final void        touch           ()
    {
        final long ms = System.currentTimeMillis ();

        // -1 means no sample yet. The first touch sets both times, and later touches move only the
        // last time; for example, touches at 1000 and 1500 ms give start 1000 and last 1500.
        if (m_start == -1)
            m_start = ms;

        m_last = ms;
    }

    private final String        m_name;
    private final String        m_unit;
    private final String        m_desc;

    /**
     * Both times stay -1 until the first update.
     */
    private long                m_start = -1;
    private long                m_last = -1;

    static final long serialVersionUID = -7178193234021125499L;

} // StatisticBase
