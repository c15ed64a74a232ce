package oracle.oc4j.server;

import java.util.Map;

import oracle.dms.spy.Spy;
import oracle.oc4j.api.MetricCollector;

/**
 * This class is a Load Balancer MetricCollector which uses DMS metrics
 * to decide a proper value.
 * The logic is finding a measurement which will be put into a function so
 * that lower the number is higher score (better). The function parameters
 * include whether the metric is cumulative, whether the lower number is better.
 * <p>
 *
 * In order to eliminate the extreme jumps due to sampling period,
 * an adjustment is made as follows:
 *
 * OldMetric = previous metric
 * NewMetric = current metric
 * HistoryProportion is the proportion given to old metric,
 *
 * Metric = HistoryProportion*OldMetric + (1-HistoryProportion)*NewMetric
 *
 * If HistoryProportion is 0 then the new measurement will be used.
 * When a previous measurement or metric is not available yet, the current
 * one is recorded for the next round and no metric is returned.
 */
public class DMSMetricCollector implements MetricCollector {

    // The history adjustment proportion to use
    public static final String KEY_HISTORY_PROPORTION = "history-proportion";
    /**
     * By default, one third of the weight goes to the previous metric.
     */
    public static final float DEFAULT_HISTORY_PROPORTION = (float)1/(float)3;
    private float m_historyProportion = DEFAULT_HISTORY_PROPORTION;

    // A string of the DMS metric name to find
    public static final String KEY_DMS_NOUN = "dms-noun";

    // The name of property to control whether the metric is cumulative
    public static final String KEY_CUMULATIVE = "cumulative";

    // The name of property to control how to treat metric value
    public static final String KEY_LOWER_BETTER = "lower-better";

    // The median of range
    public static final String KEY_RANGE_MEDIAN_PROPERTY = "range-median";

    // The name of property to set debug mode
    public static final String KEY_DEBUG = "debug";
    boolean m_debug = false;

    // DMS Noun -- name of measurement
    private String m_dmsNoun;

    // Controls how to normalize metric - best effort summation or absolute
    private boolean m_cumulative = true;

    // We start by assuming that lower raw values map to higher score.
    private boolean m_lowerBetter = true;

    // The median of range
    private boolean  m_rangeMedian;
    float m_range;

    // If set to cumulative in the historical metric measurements,
    // then always subtract from the last measurement
    private float m_previousDmsMeasurement = -1;

    // Whether the given Metric is enabled for collection and reporting.
    private boolean m_enabled = false;

    // Flag for configured
    private boolean m_configured = false;

    // To warn if getMetric() called with no configuration
    private boolean m_warned = false;

    // The most recent final metric value. Needed in order to adjust the
    // current value to obtain the metric to return.
    private int m_previousMetric = -1;

    /**
     * Configure the metric collector. <p>
     *
     * @param parameters A Map of configuration parameters keyed by the KEY_ constants.
     *
     * @throws IllegalArgumentException if parameters are missing or invalid.
     */
    public void setParameters(Map parameters) throws IllegalArgumentException {
        if (parameters == null) {
            String err = "No parameters specified for DMSMetricCollector";
            System.err.println(err);
            throw new IllegalArgumentException(err);
        }
        if (DEBUG) { //compiled in debug mode:
            m_debug = true;
        } else {
            String sDebug = (String) parameters.get(KEY_DEBUG);
            if (sDebug != null && sDebug.length() != 0)
                    m_debug = Boolean.valueOf(sDebug).booleanValue();
        }

        // parse the historyProportion
        String historyProportionString =
            (String)parameters.get(KEY_HISTORY_PROPORTION);
        if (m_debug)
            System.out.println("DMSMetricCollector: parameter " +KEY_HISTORY_PROPORTION
                + " is " + historyProportionString);

        // If absent, the current proportion is kept. A value outside 0..1 throws. An unparseable
        // value is only logged, and the current proportion is kept.
        if (historyProportionString != null) {
            try {
                float historyProportion =
                    Float.parseFloat(historyProportionString);
                if (historyProportion < 0 || historyProportion > 1) {
                    String err = "DMSMetricCollector: parameter " +
                    historyProportionString +
                    " is incorrect (should be a floating point value between 0.0 and 1.0)";
                    System.err.println(err);
                    throw new IllegalArgumentException(err);
                }
                m_historyProportion = historyProportion;
            } catch (NumberFormatException e) {
                System.err.println("LatencyMetricCollector: parameter "+
                historyProportionString + " is incorrect (should be a floating point value between 0.0 and 1.0)");
            }
        }
        m_dmsNoun = (String)parameters.get(KEY_DMS_NOUN);
        if (m_dmsNoun == null || m_dmsNoun.length() == 0) {
            String err = "DMSMetricCollector:dms-noun not supplied";
            System.err.println(err);
            throw new IllegalArgumentException(err);
        }

        // Boolean.valueOf yields true only for "true", ignoring case. Any other non-empty text
        // yields false.
        String sCumulative = (String)parameters.get(KEY_CUMULATIVE);
        if (sCumulative != null && sCumulative.length() != 0)
            m_cumulative = Boolean.valueOf(sCumulative).booleanValue();

        String sLowerBetter = (String)parameters.get(KEY_LOWER_BETTER);
        if (sLowerBetter != null && sLowerBetter.length() != 0)
            m_lowerBetter = Boolean.valueOf(sLowerBetter).booleanValue();

        // Start from a mid-range metric score.
        m_previousMetric = 50;
        // Cleared so that the first cumulative reading after configuration is only recorded, not
        // scored.
        m_previousDmsMeasurement = -1;
        m_configured = true;
    }

    /**
     * Whether the metric is enabled. Default is false.
     * @return whether the metric is enabled
     */
    public boolean isEnabled(){
        return m_enabled;
    }

    public void setEnabled(boolean enabled) {
        if (m_debug)
            System.out.println("DMSMetricCollector.setEnabled to " + enabled);
        m_enabled = enabled;
    }

    private float getMeasurementFromDMS() {
        Number value = (Number)Spy.getMetricValue(m_dmsNoun);
        if (m_debug)
            System.out.println("DMSMetricCollector: raw measurement for " +m_dmsNoun+ " is "+value);

        if (value == null) {
          System.err.println("DMSMetricCollector: null returned for the DMS metric:" + m_dmsNoun);
          // getMetric treats any negative measurement as unavailable, so negative DMS values are
          // skipped the same way.
          return -1.0F;
        }
        return value.floatValue();
    }

    /**
     * Default normalization algorithm. See class description. <p>
     *
     * @return metric score in the range of 0 to 100, or -1 if no metric
     *         is available this round
     *
     * @see MetricCollector
     */
    public int getMetric() {
       // Until setParameters succeeds, every call returns -1. The warning is printed once per
       // instance.
       if (!m_configured)  {
           if (!m_warned) {
                System.err.println("The DMSMetricCollector.getMetric() called, but configuration not done. Skipping.");
                m_warned = true;
           }
           return -1;

       }
       float dmsValue = getMeasurementFromDMS();
       if (dmsValue < 0) {
           return -1;
       }
       // Adjust the measurement value based on the cumulative and lower better
       float dmsAdjustedValue = dmsValue;
       if (m_cumulative) {
           // The first cumulative reading only sets a baseline, and the call returns -1. Later
           // rounds score the increase since the last returned round.
           if (m_previousDmsMeasurement < 0) {
               if (m_debug)
                  System.out.println("Previous measurement was not available for " +
                                  "cumulative setting. Acquired and recorded for next metric.");
              m_previousDmsMeasurement = dmsValue;
              return -1;
           }
           dmsAdjustedValue = dmsAdjustedValue - m_previousDmsMeasurement;
       }

       // the value in the range zero to one
       double normalized = 0;
       // Maps the value to 1/(1+ln(1+x)). For example, x=0 gives 1.0 (score 100), x≈1.718 gives
       // 0.5 (score 50), and x=99 gives about 0.178 (score 18).
       normalized = Math.log((double)(1+dmsAdjustedValue));
       normalized = 1/(1 + normalized);

       // When higher is better the scale is reversed, so a value of 0 scores 0.
       if (!m_lowerBetter) {
           normalized = 1 - normalized;
       }

       // Metric this round is the returned value.
       int metricThisRound = (int)Math.round(100.0*normalized);
       if (m_historyProportion > 0) {
          if (m_previousMetric < 0) {
             if (m_debug)
                System.out.println("Previous metric was not available. " +
                                  "Acquired and recorded for next metric.");
             m_previousMetric = metricThisRound;
             return -1;
          }
       }
       // returnedMetric is an exponential smoothing algorithm.
       int returnedMetric = Math.round((1-m_historyProportion)*metricThisRound +
                                  m_historyProportion*m_previousMetric);
       if (m_debug) {
            System.out.println("Metric: dmsValue=" + dmsValue);
            System.out.println("Metric: normalized=" + normalized);
            System.out.println("Metric: previous metric=" + m_previousMetric);
            System.out.println("Metric: metric this round=" + metricThisRound);
       }

       // Both the smoothed metric and the raw measurement are stored only when a metric is
       // returned. The next cumulative difference is taken from this raw value.
       m_previousMetric = returnedMetric;

       m_previousDmsMeasurement = dmsValue;

       return returnedMetric;
    }
}
