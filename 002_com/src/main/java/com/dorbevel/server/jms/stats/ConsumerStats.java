/*
 * Statistics for one message consumer, identified by a name that getOrigin reports. It registers a
 * message counter, a wait-time timer and a pending-message counter, and the inherited
 * EndpointStats getters look them up by name.
 */
package com.dorbevel.server.jms.stats;

import javax.management.j2ee.statistics.JMSConsumerStats;
import javax.management.j2ee.statistics.Statistic;

public final
class ConsumerStats
    extends EndpointStats
    implements JMSConsumerStats
{
    public ConsumerStats        (final String name)
    {
        // No ExpiredMessageCount is registered here, so the inherited getExpiredMessageCount
        // returns null for consumers.
        super (new Statistic[]
            {
                new Counter ("MessageCount", "messages",
                    "Number of messages received via this consumer"),
                new Timer ("MessageWaitTime", "MILLISECOND",
                    "Wait time of messages received via this consumer"),
                new Counter ("PendingMessageCount", "messages",
                    "Number of uncommitted messages received via this consumer")
            }, name);
    }

    public String               getOrigin       ()
    {
        return (getName ());
    }

    static final long serialVersionUID = -5086745922281902323L;

} // ConsumerStats
