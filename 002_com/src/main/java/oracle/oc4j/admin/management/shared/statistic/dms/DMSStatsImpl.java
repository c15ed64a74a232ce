/*
 * Turns DMS sensor readings, and JSR-77 statistics that are passed in ready-made, into one JSR-77
 * Stats object. Callers add statistics through the constructors or the add methods, which collect
 * them in one vector. initStats then gives each statistic a unique name and hands the name array
 * and the name-to-statistic map to the superclass. For each DMS descriptor, the sensor is looked
 * up by name, and its kind together with the descriptor type selects which time, range, count or
 * bounded-range statistics are built from its metrics. Values are read once, so each statistic is
 * a snapshot from the moment it was added.
 */
package oracle.oc4j.admin.management.shared.statistic.dms;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import javax.management.j2ee.statistics.Statistic;

import oracle.dms.instrument.Event;
import oracle.dms.instrument.PhaseEvent;
import oracle.dms.instrument.Sensor;
import oracle.dms.instrument.State;
import oracle.dms.spy.Metric;
import oracle.dms.spy.Spy;
import oracle.oc4j.admin.management.shared.statistic.BoundedRangeStatisticImpl;
import oracle.oc4j.admin.management.shared.statistic.CountStatisticImpl;
import oracle.oc4j.admin.management.shared.statistic.RangeStatisticImpl;
import oracle.oc4j.admin.management.shared.statistic.StatsImpl;
import oracle.oc4j.admin.management.shared.statistic.TimeStatisticImpl;

public class DMSStatsImpl extends StatsImpl implements Serializable
{
    /**
     * A fixed serialVersionUID means instances written with this value still deserialize as long
     * as the field stays the same.
     */
    static final long serialVersionUID = -6110326886986327840L;

    /**
     * Holds every statistic added so far, in insertion order. The add methods never store null
     * elements, but the superclass only sees this vector's contents after initStats runs.
     */
    protected Vector allStatistics = new Vector();

    /**
     * Leaves the object empty. Callers must use addDMSStats or addJSR77Stats and then initStats
     * before the superclass holds any names.
     */
    public DMSStatsImpl()
    {
    }

    public DMSStatsImpl(DMSStatistic[] statistics)
    {
        // Converting first and initializing second matters: initStats builds the superclass name
        // table only from what is already in allStatistics.
        this.addDMSStats(statistics);
        this.initStats();
    }

    public DMSStatsImpl(Statistic[] statistics)
    {
        this.addJSR77Stats(statistics);
        this.initStats();
    }

    /**
     * Each descriptor may yield zero, one or two statistics. A null array, a descriptor that
     * resolves to no sensor, and a builder that returns null all add nothing. This method does not
     * refresh the superclass, so initStats must follow.
     */
    public void addDMSStats(DMSStatistic[] dmsStatistics)
    {
        if (null != dmsStatistics)
        {
            for (int i = 0; i < dmsStatistics.length; i++)
            {
                DMSStatistic dmsStat = dmsStatistics[i];
                // The returned array can contain null entries when a builder finds no metric,
                // which is why each element is checked below.
                Statistic[] statistics = getJSR77Statistics(dmsStat);
                if (null != statistics)
                {
                    for (int j = 0; j < statistics.length; j++)
                    {
                        Statistic stat = statistics[j];
                        if (null != stat)
                        {
                            allStatistics.addElement(stat);
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends the non-null entries as given, with no conversion. Like addDMSStats, this leaves the
     * superclass unchanged until initStats is called.
     */
    public void addJSR77Stats(Statistic[] statistics)
    {
        if (null != statistics)
        {
            for (int i = 0; i < statistics.length; i++)
            {
                Statistic stat = statistics[i];
                if (null != stat)
                {
                    allStatistics.addElement(stat);
                }
            }
        }
    }

    /**
     * Only the local vector is replaced. Names already passed to the superclass stay there until
     * initStats is run again.
     */
    public void removeStats()
    {
        allStatistics = new Vector();
    }

    /**
     * Rebuilds the superclass registry from the whole vector each time it is called, so it can be
     * called again after more statistics are added. A statistic whose name is null is dropped from
     * the registry, though it stays in the vector.
     */
    public void initStats()
    {
        Vector statNames = new Vector();
        HashMap map = new HashMap();
        if (null != allStatistics)
        {
            for (int i = 0; i < allStatistics.size(); i++)
            {
                Statistic stat = (Statistic)allStatistics.elementAt(i);
                if (null != stat)
                {
                    final String statName = stat.getName();
                    if (null != statName)
                    {
                        // Duplicate names get a "/<n>" suffix to stay unique
                        String uniqueStatName = statName;
                        int index = 1;
                        // Each duplicate tries suffixes from 1 upward until one is free. For names
                        // A, A, A the loop yields A, then A/1, then A/2. Given A/1, A, A in that
                        // order, the results are A/1, A, A/2, because A/1 is already taken when
                        // the third entry is renamed.
                        while (map.containsKey(uniqueStatName))
                        {
                            uniqueStatName = (new StringBuffer(statName)).append("/").append(index++).toString();
                        }
                        statNames.add(uniqueStatName);
                        map.put(uniqueStatName, stat);
                    }
                }
            }
            final String[] statNamesArray = new String[statNames.size()];
            statNames.copyInto(statNamesArray);
            // The array order follows the vector order, and the map holds each unique name only
            // once.
            super.init(statNamesArray, map);
        }
    }

    /**
     * Returns null when the descriptor is null, when its sensor name is null, when no sensor is
     * registered under that name, or when the sensor is not a PhaseEvent, Event or State. The
     * units, name and description from the descriptor are passed on and only replaced by the
     * metric's own values when they are empty.
     */
    private Statistic[] getJSR77Statistics(DMSStatistic dmsStat)
    {
        Vector sensorStatistics = new Vector();
        if (null != dmsStat)
        {
            final String sensorName = dmsStat.getSensorName();
            final String statName = dmsStat.getStatName();
            final String statDesc = dmsStat.getStatDesc();
            final String units = dmsStat.getUnits();
            dmsStat.getDerivation();
            if (null != sensorName)
            {
                final Sensor s = Sensor.get(sensorName);
                if (null != s)
                {
                    // Stays 0 when the JVM uptime metric is missing or not a Long. In that case
                    // the start time passed to every builder below equals the sample time.
                    long upTime = 0L;
                    Object val = Spy.getMetricValue("/JVM/upTime.value");
                    if (null != val)
                    {
                        if (val instanceof Long)
                        {
                            upTime = ((Long)val).longValue();
                        }
                    }
                    // Every statistic built in this call shares this one sample time. Its start
                    // time is this value minus upTime.
                    final long lastSampleTime = (new Date()).getTime();
                    // The PhaseEvent test runs first, so a sensor that matches more than one kind
                    // always takes this path.
                    if (s instanceof PhaseEvent)
                    {
                        if (dmsStat instanceof DMSTimeStatistic)
                        {
                            // A plain time descriptor yields only a time statistic. A range
                            // descriptor yields only a range statistic, with its own watermark
                            // metric names. Any other descriptor type yields both, and the range
                            // statistic then takes its high mark from the sensor and keeps a low
                            // mark of 0.
                            sensorStatistics.addElement(createTimeStatisticImpl(s, statName, units, statDesc, lastSampleTime - upTime, lastSampleTime));
                        }
                        else if (dmsStat instanceof DMSRangeStatistic)
                        {
                            sensorStatistics.addElement(
                                createRangeStatisticImpl(s, statName, units, statDesc, lastSampleTime - upTime,
                                                         lastSampleTime,
                                                         ((DMSRangeStatistic)dmsStat).getHighWaterMarkMetricName(),
                                                         ((DMSRangeStatistic)dmsStat).getLowWaterMarkMetricName()));
                        }
                        else
                        {
                            sensorStatistics.addElement(createTimeStatisticImpl(s, statName, units, statDesc, lastSampleTime - upTime, lastSampleTime));
                            sensorStatistics.addElement(createRangeStatisticImpl(s, statName, units, statDesc, lastSampleTime - upTime, lastSampleTime, null, null));
                        }
                        final Statistic[] statistics = new Statistic[sensorStatistics.size()];
                        sensorStatistics.copyInto(statistics);
                        return statistics;
                    }
                    else if (s instanceof Event)
                    {
                        final Statistic[] statistics = new Statistic[1];
                        // Events are always reported as a single count read from derivation 2 of
                        // the sensor.
                        statistics[0] = createCountStatisticImpl(s, 2, statName, units, statDesc, lastSampleTime - upTime, lastSampleTime);
                        return statistics;
                    }
                    else if (s instanceof State)
                    {
                        final Statistic[] statistics = new Statistic[1];
                        // A bounded-range descriptor on a State sensor gets current, watermark and
                        // bound values. Any other descriptor on a State becomes a count taken from
                        // derivation 1.
                        if (dmsStat instanceof DMSBoundedRangeStatistic)
                        {
                            statistics[0] = createBoundedRangeStatisticImpl(s, statName, units, statDesc, lastSampleTime - upTime, lastSampleTime,
                                                                            ((DMSBoundedRangeStatistic)dmsStat).getHighWaterMarkMetricName(),
                                                                            ((DMSBoundedRangeStatistic)dmsStat).getLowWaterMarkMetricName(),
                                                                            ((DMSBoundedRangeStatistic)dmsStat).getUpperBoundMetricName(),
                                                                            ((DMSBoundedRangeStatistic)dmsStat).getLowerBoundMetricName());
                        }
                        else
                        {
                            statistics[0] = createCountStatisticImpl(s, 1, statName, units, statDesc, lastSampleTime - upTime, lastSampleTime);
                        }
                        return statistics;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns null when the sensor has no metric for derivation 64, so the caller may receive a
     * null element. The current value comes from that metric. The high mark comes from sensor
     * value 128 unless a metric name is given, in which case it is read through Spy. The low mark
     * is read only from a named metric and otherwise stays 0. Any value that is not a Number is
     * left at 0.
     */
    private RangeStatisticImpl createRangeStatisticImpl(Sensor s, final String statName, final String units, final String statDesc, final long startTime, final long lastSampleTime, final String highWaterMarkMetricName, final String lowWaterMarkMetricName)
    {
        Metric m = s.getMetric(64);
        if (null != m)
        {
            long currValue = 0L;
            long highWaterMark = 0L;
            long lowWaterMark = 0L;
            Object val = m.getValue();
            if (null != val)
            {
                if (val instanceof Number)
                {
                    currValue = ((Number)val).longValue();
                }
            }
            if (null == highWaterMarkMetricName)
            {
                val = s.getValue(128);
                if (null != val)
                {
                    if (val instanceof Number)
                    {
                        highWaterMark = ((Number)val).longValue();
                    }
                }
            }
            else
            {
                val = Spy.getMetricValue(highWaterMarkMetricName);
                if (null != val)
                {
                    if (val instanceof Number)
                    {
                        highWaterMark = ((Number)val).longValue();
                    }
                }
            }
            if (null != lowWaterMarkMetricName)
            {
                val = Spy.getMetricValue(lowWaterMarkMetricName);
                if (null != val)
                {
                    if (val instanceof Number)
                    {
                        lowWaterMark = ((Number)val).longValue();
                    }
                }
            }
            String name = statName;
            String desc = statDesc;
            String unit = units;
            // Empty or null display fields fall back to the metric's string form, its description,
            // and its units converted by DMSunitToJSR77unit.
            if ((null == name) || (name.length() == 0))
            {
                name = m.toString();
            }
            if ((null == desc) || (desc.length() == 0))
            {
                desc = m.getDescription();
            }
            if ((null == unit) || (unit.length() == 0))
            {
                unit = DMSunitToJSR77unit(m.getUnits());
            }
            return new RangeStatisticImpl(name, unit, desc, startTime, lastSampleTime, highWaterMark, lowWaterMark, currValue);
        }
        return null;
    }

    /**
     * Returns null when the sensor has no metric for derivation 1. The operation count is taken
     * only from an Integer, and the minimum, maximum and total time only from Longs, so any other
     * Number type leaves that field at 0.
     */
    private TimeStatisticImpl createTimeStatisticImpl(Sensor s, final String statName, final String units, final String statDesc, final long startTime, final long lastSampleTime)
    {
        Metric m = s.getMetric(1);
        if (null != m)
        {
            long time = 0L;
            long numberOfOps = 0L;
            long minTime = 0L;
            long maxTime = 0L;
            Object val = s.getValue(2);
            if (null != val)
            {
                if (val instanceof Integer)
                {
                    numberOfOps = ((Integer)val).intValue();
                }
            }
            val = s.getValue(4);
            if (null != val)
            {
                if (val instanceof Long)
                {
                    minTime = ((Long)val).longValue();
                }
            }
            val = s.getValue(8);
            if (null != val)
            {
                if (val instanceof Long)
                {
                    maxTime = ((Long)val).longValue();
                }
            }
            val = m.getValue();
            if (null != val)
            {
                if (val instanceof Long)
                {
                    time = ((Long)val).longValue();
                }
            }
            String name = statName;
            String desc = statDesc;
            String unit = units;
            if ((null == name) || (name.length() == 0))
            {
                name = m.toString();
            }
            if ((null == desc) || (desc.length() == 0))
            {
                desc = m.getDescription();
            }
            if ((null == unit) || (unit.length() == 0))
            {
                unit = DMSunitToJSR77unit(m.getUnits());
            }
            // The constructor takes the maximum before the minimum, which is the reverse of the
            // order in which they are read above.
            return new TimeStatisticImpl(name, unit, desc, startTime, lastSampleTime, numberOfOps, maxTime, minTime, time);
        }
        return null;
    }

    /**
     * Unlike the range and time builders, this one returns null only when the sensor itself is
     * null. If the requested metric is missing, it still builds a count of 0, keeping whatever
     * name, unit and description the caller supplied, null included.
     */
    private CountStatisticImpl createCountStatisticImpl(Sensor s, final int derivation, final String statName, final String units, final String statDesc, final long startTime, final long lastSampleTime)
    {
        long count = 0L;
        if (null != s)
        {
            Metric m = s.getMetric(derivation);
            if (null != m)
            {
                Object val = m.getValue();
                if (null != val)
                {
                    if (val instanceof Number)
                    {
                        count = ((Number)val).longValue();
                    }
                }
            }
            String name = statName;
            String desc = statDesc;
            String unit = units;
            if ((null != m) && ((null == name) || (name.length() == 0)))
            {
                name = m.toString();
            }
            if ((null != m) && ((null == desc) || (desc.length() == 0)))
            {
                desc = m.getDescription();
            }
            if ((null != m) && ((null == unit) || (unit.length() == 0)))
            {
                unit = DMSunitToJSR77unit(m.getUnits());
            }
            return new CountStatisticImpl(name, unit, desc, startTime, lastSampleTime, count);
        }
        return null;
    }

    /**
     * Returns null only when the sensor is null. The current value comes from derivation 1. When
     * no metric name is given, the high mark falls back to sensor value 8 and the low mark to
     * sensor value 4; when a name is given, the value is read through Spy instead. Bounds come
     * only from named Spy metrics and otherwise stay 0.
     */
    private BoundedRangeStatisticImpl createBoundedRangeStatisticImpl(Sensor s, final String statName, final String units, final String statDesc, final long startTime, final long lastSampleTime, final String highWaterMarkMetricName, final String lowWaterMarkMetricName, final String upperBoundMetricName, final String lowerBoundMetricName)
    {
        long currValue = 0L;
        long highWaterMark = 0L;
        long lowWaterMark = 0L;
        if (null != s)
        {
            Metric m = s.getMetric(1);
            if (null != m)
            {
                Object val = m.getValue();
                if (null != val)
                {
                    if (val instanceof Number)
                    {
                        currValue = ((Number)val).longValue();
                    }
                }
                if (null == highWaterMarkMetricName)
                {
                    val = s.getValue(8);
                    if (null != val)
                    {
                        if (val instanceof Number)
                        {
                            highWaterMark = ((Number)val).longValue();
                        }
                    }
                }
                else
                {
                    val = Spy.getMetricValue(highWaterMarkMetricName);
                    if (null != val)
                    {
                        if (val instanceof Number)
                        {
                            highWaterMark = ((Number)val).longValue();
                        }
                    }
                }
                if (null == lowWaterMarkMetricName)
                {
                    val = s.getValue(4);
                    if (null != val)
                    {
                        if (val instanceof Number)
                        {
                            lowWaterMark = ((Number)val).longValue();
                        }
                    }
                }
                else
                {
                    val = Spy.getMetricValue(lowWaterMarkMetricName);
                    if (null != val)
                    {
                        if (val instanceof Number)
                        {
                            lowWaterMark = ((Number)val).longValue();
                        }
                    }
                }
            }
            String name = statName;
            String desc = statDesc;
            String unit = units;
            if ((null != m) && ((null == name) || (name.length() == 0)))
            {
                name = m.toString();
            }
            if ((null != m) && ((null == desc) || (desc.length() == 0)))
            {
                desc = m.getDescription();
            }
            if ((null != m) && ((null == unit) || (unit.length() == 0)))
            {
                unit = DMSunitToJSR77unit(m.getUnits());
            }
            // These defaults run after the metric fallbacks. The description is replaced when it
            // is null or empty, but the unit is replaced only when it is null, so an empty unit
            // string stays empty.
            if ((null == desc) || (desc.length() == 0))
            {
                desc = "Number of operations";
            }
            if (null == unit)
            {
                unit = "OPS";
            }
            long upperBoundMetricValue = 0L;
            long lowerBoundMetricValue = 0L;
            if (null != upperBoundMetricName)
            {
                Object val = Spy.getMetricValue(upperBoundMetricName);
                if (null != val)
                {
                    if (val instanceof Number)
                    {
                        upperBoundMetricValue = ((Number)val).longValue();
                    }
                }
            }
            if (null != lowerBoundMetricName)
            {
                Object val = Spy.getMetricValue(lowerBoundMetricName);
                if (null != val)
                {
                    if (val instanceof Number)
                    {
                        lowerBoundMetricValue = ((Number)val).longValue();
                    }
                }
            }
            // Argument order is high mark, low mark, current value, upper bound, lower bound.
            // Swapping these would mislabel the values without any error.
            return new BoundedRangeStatisticImpl(name, unit, desc, startTime, lastSampleTime, highWaterMark, lowWaterMark, currValue, upperBoundMetricValue, lowerBoundMetricValue);
        }
        return null;
    }

    /**
     * Only "msecs", in any letter case, is rewritten, to "MILLISECOND". Every other value, null
     * included, passes through unchanged. For example, "MSECS" becomes "MILLISECOND", while "ops"
     * stays "ops". The method is protected, so a subclass can add more mappings.
     */
    protected String DMSunitToJSR77unit(String unit)
    {
        String newUnit = unit;
        if ((null != unit) && (unit.equalsIgnoreCase("msecs")))
        {
            newUnit = "MILLISECOND";
        }
        return newUnit;
    }
}
