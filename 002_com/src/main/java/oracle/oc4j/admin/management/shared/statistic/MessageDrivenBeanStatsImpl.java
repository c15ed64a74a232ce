/*
 * Captures a message-driven bean's active-instance count and its high water mark once, at
 * construction, together with the names identifying the bean. Without a callback the object holds
 * no statistics, and getStatistics returns an empty array.
 */
package oracle.oc4j.admin.management.shared.statistic;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import oracle.oc4j.admin.management.callbackinterfaces.MessageDrivenBeanCallBackIf;

/**
 * Statistics of a message-driven bean, sampled from the bean's callback when built: the number of
 * bean instances in use, with its high water mark.
 */
public class MessageDrivenBeanStatsImpl extends StatsImpl
{
    public static final String ACTIVE_INSTANCES = "ActiveInstances";

    private String applicationName_ = null;
    private String moduleName_ = null;
    private String beanName_ = null;

    public MessageDrivenBeanStatsImpl(String applicationName, String moduleName, String beanName,
                                      Locale loc, MessageDrivenBeanCallBackIf callBack)
    {
        applicationName_ = applicationName;
        moduleName_ = moduleName;
        beanName_ = beanName;
        Map stats = new HashMap();
        if (callBack != null)
        {
            StatsLocalizationHelper helper = new StatsLocalizationHelper(loc);
            long now = System.currentTimeMillis();
            // The counts are read once here, so later changes in the bean are not reflected in
            // this object.
            long active = callBack.getActiveInstances();
            long start = callBack.getstartTime();
            // The range gets the callback's high water mark, a low water mark of 0 and the active
            // count as current value. The bean name is the message argument, and String.valueOf
            // turns a null name into "null".
            stats.put(ACTIVE_INSTANCES,
                      new RangeStatisticImpl(ACTIVE_INSTANCES, "INSTANCES",
                                             helper.getLocalizedMessage("stats_ejbstatsimpl_active_req",
                                                                       String.valueOf(beanName)),
                                             start, now, callBack.getActiveInstancesHighWaterMark(), 0L,
                                             active));
            init(new String[] { ACTIVE_INSTANCES }, stats);
        }
        else
        {
            // Both the names and the map are empty, so lookups return null and getStatistics
            // returns an empty array.
            init(new String[0], stats);
        }
    }

    public String getApplicationName()
    {
        return applicationName_;
    }

    public String getModuleName()
    {
        return moduleName_;
    }

    public String getBeanName()
    {
        return beanName_;
    }
}
