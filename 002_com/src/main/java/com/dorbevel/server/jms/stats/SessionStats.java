/*
 * Statistics for one JMS session: four named statistics of its own, plus sets of the consumer and
 * producer stats created in it. add sorts an EndpointStats into the consumer or producer set by
 * its runtime type, and remove clears it from both. The get methods return array snapshots or look
 * statistics up by name.
 */
package com.dorbevel.server.jms.stats;

import java.util.HashSet;
import java.util.Set;

import javax.management.j2ee.statistics.CountStatistic;
import javax.management.j2ee.statistics.JMSConsumerStats;
import javax.management.j2ee.statistics.JMSProducerStats;
import javax.management.j2ee.statistics.JMSSessionStats;
import javax.management.j2ee.statistics.Statistic;
import javax.management.j2ee.statistics.TimeStatistic;

public final
class SessionStats
    extends StatsBase
    implements JMSSessionStats
{
    public SessionStats         ()
    {
        // The registered names must match the getters' strings exactly. ExpiredMessageCount is not
        // among them, so getExpiredMessageCount returns null.
        super (new Statistic[]
            {
                new Counter ("DurableSubscriptionCount", "durable subscriptions",
                    "Number of durable subscriptions currently active in this session"),
                new Counter ("MessageCount", "messages",
                    "Number of messages sent/received via this session"),
                new Timer ("MessageWaitTime", "MILLISECOND",
                    "Wait time for messages received via this session"),
                new Counter ("PendingMessageCount", "messages",
                    "Number of uncommitted messages sent/received via this session")
            });
    }

    public synchronized JMSConsumerStats[]
            getConsumers           ()
    {
        return ((JMSConsumerStats[]) m_cons.toArray (new JMSConsumerStats[0]));
    }

    /**
     * The statistic getters are not synchronized; the name table they read is written only during
     * construction.
     */
    public CountStatistic       getDurableSubscriptionCount ()
    {
        return (getCounter ("DurableSubscriptionCount"));
    }

    public CountStatistic       getExpiredMessageCount ()
    {
        return (getCounter ("ExpiredMessageCount"));
    }

    public CountStatistic       getMessageCount ()
    {
        return (getCounter ("MessageCount"));
    }

    public TimeStatistic        getMessageWaitTime ()
    {
        return (getTimer ("MessageWaitTime"));
    }

    public CountStatistic       getPendingMessageCount ()
    {
        return (getCounter ("PendingMessageCount"));
    }

    public synchronized JMSProducerStats[]
            getProducers           ()
    {
        return ((JMSProducerStats[]) m_prod.toArray (new JMSProducerStats[0]));
    }

    public synchronized void    add             (final EndpointStats s)
    {
        // Only ConsumerStats and ProducerStats are stored; any other EndpointStats subclass passed
        // here is silently ignored.
        if (s instanceof ConsumerStats)
            m_cons.add (s);
        else if (s instanceof ProducerStats)
            m_prod.add (s);
    }

    public synchronized void    remove          (final EndpointStats s)
    {
        // Removing from both sets avoids a type check, since removal from the set that lacks the
        // object does nothing.
        m_cons.remove (s);
        m_prod.remove (s);
    }

    private final Set           m_cons = new HashSet ();
    private final Set           m_prod = new HashSet ();

    static final long serialVersionUID = 4297475635218366184L;

} // SessionStats
