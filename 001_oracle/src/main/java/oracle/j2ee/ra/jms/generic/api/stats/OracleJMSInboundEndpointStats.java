package oracle.j2ee.ra.jms.generic.api.stats;

import javax.management.j2ee.statistics.CountStatistic;
import javax.management.j2ee.statistics.RangeStatistic;
import javax.management.j2ee.statistics.Stats;
import javax.management.j2ee.statistics.TimeStatistic;

/**
 * Statistics for one JMS inbound endpoint. They are reported through the J2EE management statistic
 * types, so any management client that reads Stats can read them. The per-listener figures are in
 * getListeners(), and the other time and count getters cover the endpoint as a whole.
 */
public abstract interface OracleJMSInboundEndpointStats extends Stats
{
    /**
     * 
     * @return name of the jms inbound endpoint
     */
    public abstract String getEndpointName();

    /**
     * 
     * @return Destination of the endpoint
     */
    public abstract String getDestination();

    /**
     * 
     * @return Range of listenerthreads statistics.
     */

    public abstract RangeStatistic getRunningListenerThreadsRange();

    /**
     * 
     * @return The time taken to process one message from an endpoint
     */
    public abstract TimeStatistic getMessageProcessTime();

    /**
     * 
     * @return The time taken between two jms receives from an endpoint
     */
    public abstract TimeStatistic getMessageWaitTime();

    /**
     * 
     * @return The count of the messages which are succesfully processed by the mdb associated with it.
     */
    public abstract CountStatistic getPassedMessageCount();

    /**
     * 
     * @return The count of the messages which failed to get processed by the mdb or transaction rolledback
     */
    public abstract CountStatistic getFailedMessageCount();

    /**
     * 
     * @return The array of listener statistics for this endpoint.
     */
    public abstract OracleJMSListenerStats[] getListeners();
}
