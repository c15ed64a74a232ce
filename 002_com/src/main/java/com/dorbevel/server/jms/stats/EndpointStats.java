/*
 * Base for consumer and producer statistics. It holds the endpoint's name and maps the
 * JMSEndpointStats getters onto the statistics a subclass registered, by name, through StatsBase.
 */
package com.dorbevel.server.jms.stats;

import javax.management.j2ee.statistics.CountStatistic;
import javax.management.j2ee.statistics.JMSEndpointStats;
import javax.management.j2ee.statistics.Statistic;
import javax.management.j2ee.statistics.TimeStatistic;

public class EndpointStats
    extends StatsBase
    implements JMSEndpointStats
{
    /**
     * Each getter below finds a statistic only if the subclass registered one whose name matches
     * the getter's string exactly.
     */
    protected
            EndpointStats       (final Statistic[] stats,
                                 final String name)
    {
        super (stats);

        m_name = name;
    }

    // JMSEndpointStats

    public final CountStatistic getExpiredMessageCount ()
    {
        // Returns null when no statistic has this name, and throws ClassCastException if the one
        // registered under it is not a CountStatistic.
        return (getCounter ("ExpiredMessageCount"));
    }

    public final CountStatistic getMessageCount ()
    {
        return (getCounter ("MessageCount"));
    }

    public final TimeStatistic  getMessageWaitTime ()
    {
        return (getTimer ("MessageWaitTime"));
    }

    public final CountStatistic getPendingMessageCount ()
    {
        return (getCounter ("PendingMessageCount"));
    }

    protected final String      getName         ()
    {
        return (m_name);
    }

    private final String        m_name;

    static final long serialVersionUID = 1162477233939652008L;

} // EndpointStats
