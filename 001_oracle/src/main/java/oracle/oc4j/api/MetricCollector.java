package oracle.oc4j.api;

import java.util.Map;

/**
 * A pluggable source of the load metric the server reports to the load balancer. The class is
 * named by the metric-collector element of the server configuration; it needs a public
 * no-argument constructor.
 */
public interface MetricCollector {

    /**
     * Debug output of the collectors and of the monitor thread; set at compile time.
     */
    public static final boolean DEBUG = false;

    /**
     * Configures the collector with the init-params of its configuration element.
     *
     * @throws IllegalArgumentException if parameters are missing or invalid.
     */
    public void setParameters(Map parameters) throws IllegalArgumentException;

    /**
     * Whether the metric is collected and reported.
     */
    public boolean isEnabled();

    public void setEnabled(boolean enabled);

    /**
     * The current metric, from 0 to 100 where higher is better, or -1 when none is available
     * this round.
     */
    public int getMetric();
}
