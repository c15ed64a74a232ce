/*
 * Takes one snapshot of the running virtual machine when constructed and stores it as four JSR-77
 * statistics keyed by the name constants. Descriptions are localized for the management call in
 * progress. Values never change afterwards, so sampling again needs a new instance. Only up time
 * and heap size have typed getters. Free heap and active threads are reached through getStatistic
 * or getStatistics.
 */
package oracle.oc4j.admin.management.shared.statistic;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.HashMap;
import java.util.Map;

import javax.management.j2ee.statistics.BoundedRangeStatistic;
import javax.management.j2ee.statistics.CountStatistic;
import javax.management.j2ee.statistics.JVMStats;

import oracle.oc4j.admin.management.mbeans.J2EEManagedObjectBase;

/**
 * Statistics of the running virtual machine, sampled when built: up time, heap size, free heap and
 * number of active threads.
 */
public class JVMStatsImpl extends StatsImpl implements JVMStats
{
    public static final String UP_TIME = "UpTime";
    public static final String HEAP_SIZE = "HeapSize";
    public static final String HEAP_FREE = "HeapFree";
    public static final String ACTIVE_THREADS = "ActiveThreads";

    public JVMStatsImpl()
    {
        // The locale is that of the management call in progress, so the descriptions come back in
        // the caller's language.
        StatsLocalizationHelper loc = new StatsLocalizationHelper(J2EEManagedObjectBase.getLocaleForCall());
        RuntimeMXBean runtime = ManagementFactory.getRuntimeMXBean();
        Runtime rt = Runtime.getRuntime();
        // All four statistics share the virtual machine's start time as start time and this moment
        // as last sample time.
        long now = System.currentTimeMillis();
        long start = runtime.getStartTime();
        long total = rt.totalMemory();
        long max = rt.maxMemory();
        int threads = Thread.activeCount();

        Map stats = new HashMap();
        stats.put(UP_TIME, new CountStatisticImpl(UP_TIME, "MILLISECOND",
                                                  loc.getLocalizedMessage("stats_jvmstatsimpl_up_time"),
                                                  start, now, runtime.getUptime()));
        // Heap size is a bounded range whose current value, low mark and high mark all equal the
        // current total heap. The upper bound is the maximum heap, or the total when maxMemory
        // reports no limit (Long.MAX_VALUE). The lower bound is 0. For example, a 256 MB total
        // with no limit gives an upper bound of 256 MB.
        stats.put(HEAP_SIZE, new BoundedRangeStatisticImpl(HEAP_SIZE, "BYTES",
                                                           loc.getLocalizedMessage("stats_jvmstatsimpl_heap_size"),
                                                           start, now, total, total, total,
                                                           (max == Long.MAX_VALUE) ? total : max, 0L));
        stats.put(HEAP_FREE, new CountStatisticImpl(HEAP_FREE, "BYTES",
                                                    loc.getLocalizedMessage("stats_jvmstatsimpl_heap_free"),
                                                    start, now, rt.freeMemory()));
        stats.put(ACTIVE_THREADS, new CountStatisticImpl(ACTIVE_THREADS, "THREADS",
                                                         loc.getLocalizedMessage("stats_jvmstatsimpl_active_threads"),
                                                         start, now, threads));
        // The name array fixes the order that getStatistics and toString report.
        init(new String[] { UP_TIME, HEAP_SIZE, HEAP_FREE, ACTIVE_THREADS }, stats);
    }

    public CountStatistic getUpTime()
    {
        return (CountStatistic) getStatistic(UP_TIME);
    }

    public BoundedRangeStatistic getHeapSize()
    {
        return (BoundedRangeStatistic) getStatistic(HEAP_SIZE);
    }
}
