package oracle.j2ee.ra.jms.generic.api.stats;

import javax.management.j2ee.statistics.CountStatistic;
import javax.management.j2ee.statistics.Stats;
import javax.management.j2ee.statistics.TimeStatistic;

/**
 * Statistics for a single listener of an inbound endpoint, as returned in the getListeners()
 * array. Busy and idle time are running millisecond totals, so they are CountStatistic values
 * rather than TimeStatistic.
 */
public abstract interface OracleJMSListenerStats extends Stats
{
    /**
     * 
     * @return id for the listener.
     */

    public abstract String getListenerThreadID();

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
     * @return The total busytime in milliseconds
     */
    public abstract CountStatistic getBusyTimeInMilliseconds();

    /**
     * 
     * @return The total idletime in milliseconds
     */
    public abstract CountStatistic getIdleTimeInMilliseconds();
}
