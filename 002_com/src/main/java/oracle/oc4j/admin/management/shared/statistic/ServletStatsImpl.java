/*
 * Defines two statistics on one DMS sensor whose path is built from the application, module and
 * servlet names. It registers them with DMSStatsImpl, which produces their values. Only the
 * service time has a typed getter; active requests are reached by name.
 */
package oracle.oc4j.admin.management.shared.statistic;

import java.util.Locale;

import javax.management.j2ee.statistics.ServletStats;
import javax.management.j2ee.statistics.Statistic;
import javax.management.j2ee.statistics.TimeStatistic;

import oracle.oc4j.admin.management.shared.statistic.dms.DMSMetric;
import oracle.oc4j.admin.management.shared.statistic.dms.DMSRangeStatistic;
import oracle.oc4j.admin.management.shared.statistic.dms.DMSStatistic;
import oracle.oc4j.admin.management.shared.statistic.dms.DMSStatsImpl;
import oracle.oc4j.admin.management.shared.statistic.dms.DMSTimeStatistic;

/**
 * Statistics of a servlet, read from the "service" phase sensor of the servlet's DMS noun,
 * /oc4j/<i>application</i>/WEBs/<i>module</i>/SERVLETs/<i>servlet</i>: the time spent in the service
 * method and the number of requests being served.
 */
public class ServletStatsImpl extends DMSStatsImpl implements ServletStats
{
    public static final String SERVICE_TIME = "ServiceTime";
    public static final String ACTIVE_REQUESTS = "ActiveRequests";

    public ServletStatsImpl(String applicationName, String moduleName, String servletName, Locale loc)
    {
        StatsLocalizationHelper helper = new StatsLocalizationHelper(loc);
        // For example, application "shop", module "web" and servlet "Cart" give
        // "/oc4j/shop/WEBs/web/SERVLETs/Cart/service". A null name appears as "null" in the path.
        String sensor = "/oc4j/" + applicationName + "/WEBs/" + moduleName + "/SERVLETs/" + servletName + "/service";
        // Both definitions read the same sensor. The definition class, time or range, decides
        // which kind of JSR-77 value is built from it.
        addDMSStats(new DMSStatistic[] {
            new DMSTimeStatistic(new DMSMetric(sensor, SERVICE_TIME,
                                               helper.getLocalizedMessage("stats_servletstatsimpl_exec_time"),
                                               "MILLISECOND")),
            new DMSRangeStatistic(new DMSMetric(sensor, ACTIVE_REQUESTS,
                                                helper.getLocalizedMessage("stats_servletstatsimpl_active_req"),
                                                "REQUESTS"))
        });
        // initStats follows addDMSStats, so both definitions are registered before the statistics
        // are initialized.
        initStats();
    }

    public TimeStatistic getServiceTime()
    {
        // A missing statistic, or one that is not a TimeStatistic, gives null.
        Statistic stat = getStatistic(SERVICE_TIME);
        return (stat instanceof TimeStatistic) ? (TimeStatistic) stat : null;
    }
}
