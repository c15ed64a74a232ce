/*
 * Stand-in for the DMS metrics library (oracle.dms), written from the calls in this program.
 * Nouns and sensors are kept in memory, in a registry keyed by their path.
 */
package oracle.dms.spy;

import java.lang.management.ManagementFactory;

import oracle.dms.instrument.GroupRefresh;
import oracle.dms.instrument.Noun;
import oracle.dms.instrument.Sensor;
import oracle.dms.instrument.State;

/** Reads metric values by name, "/noun/.../sensorName.metric". The JVM up-time is /JVM/upTime.value. */
public class Spy
{
	static
	{
		final State upTime = new State(Noun.create("/JVM"), "upTime", State.LONG, "msecs", "JVM up time", new Long(0));
		upTime.setRefresh(new GroupRefresh()
		{
			public void refresh()
			{
				upTime.update(ManagementFactory.getRuntimeMXBean().getUptime());
			}
		});
	}

	private Spy()
	{
	}

	/** The value of the named metric, or null when there is no such sensor or metric. */
	public static Object getMetricValue(String metricName)
	{
		if (metricName == null)
			return null;
		int dot = metricName.lastIndexOf('.');
		int slash = metricName.lastIndexOf('/');
		if (dot <= slash)
			return null;
		Sensor sensor = Sensor.get(metricName.substring(0, dot));
		if (sensor == null)
			return null;
		Metric metric = sensor.getMetric(metricName.substring(dot + 1));
		return metric == null ? null : metric.getValue();
	}
}
