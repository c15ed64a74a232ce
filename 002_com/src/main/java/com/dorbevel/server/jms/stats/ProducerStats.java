/*
 * Statistics for one message producer, identified by its destination name. It registers a message
 * counter and a pending-message counter.
 */
package com.dorbevel.server.jms.stats;

import javax.management.j2ee.statistics.JMSProducerStats;
import javax.management.j2ee.statistics.Statistic;

public final
class ProducerStats
    extends EndpointStats
    implements JMSProducerStats
{
    public ProducerStats        (final String name)
    {
        // No MessageWaitTime timer or ExpiredMessageCount is registered, so those inherited
        // getters return null for producers.
        super (new Statistic[]
            {
                new Counter ("MessageCount", "messages",
                    "Number of messages sent via this producer"),
                new Counter ("PendingMessageCount", "messages",
                    "Number of uncommmitted messages sent via this producer")
            }, name);
    }

    public String               getDestination  ()
    {
        return (getName ());
    }

    static final long serialVersionUID = -6201374435731532580L;

} // ProducerStats
