/*
 * Adds per-endpoint inbound statistics and the owning application and connector names to JMS
 * statistics.
 */
package oracle.j2ee.ra.jms.generic.api.stats;

import javax.management.j2ee.statistics.JMSStats;

public abstract interface OracleJMSStats extends JMSStats
{

    public abstract OracleJMSInboundEndpointStats[] getInboundEndpoints();

    public abstract String getApplicationName();

    public abstract String getConnectorName();

}
