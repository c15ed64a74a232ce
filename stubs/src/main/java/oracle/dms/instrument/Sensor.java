/*
 * Stand-in for the DMS metrics library (oracle.dms), written from the calls in this program.
 * Nouns and sensors are kept in memory, in a registry keyed by their path.
 */
package oracle.dms.instrument;

import java.util.HashMap;
import java.util.Map;

import oracle.dms.spy.Metric;

/**
 * Base of all sensors. A sensor has a noun, a name and a set of derived metrics, each selected by
 * one bit: the subclasses define which bits they support and what value each gives.
 */
public abstract class Sensor implements SensorIntf
{
	private static final Map sensors = new HashMap();

	private final Noun noun;
	private final String name;
	private final String description;
	private final String units;
	private final String path;
	private int derivations;

	protected Sensor(NounIntf noun, String name, String description, String units, int derivations)
	{
		this.noun = (Noun) noun;
		this.name = name;
		this.description = description;
		this.units = units;
		this.derivations = derivations;
		this.path = (this.noun == null ? "" : this.noun.getPath()) + "/" + name;
		synchronized (sensors)
		{
			sensors.put(path, this);
		}
		if (this.noun != null)
			this.noun.addSensor(this);
	}

	/** Returns the sensor registered at this path ("/noun/.../sensorName"), or null. */
	public static Sensor get(String path)
	{
		synchronized (sensors)
		{
			return (Sensor) sensors.get(path);
		}
	}

	void unregister()
	{
		synchronized (sensors)
		{
			if (sensors.get(path) == this)
				sensors.remove(path);
		}
	}

	public String getName()
	{
		return name;
	}

	public String getPath()
	{
		return path;
	}

	public NounIntf getNoun()
	{
		return noun;
	}

	public String getDescription()
	{
		return description;
	}

	public String getUnits()
	{
		return units;
	}

	/** Adds the metrics whose bits are set to those this sensor derives. */
	public void deriveMetric(int derivations)
	{
		this.derivations |= derivations;
	}

	public int getDerivations()
	{
		return derivations;
	}

	/** The value of one derivation, or null when this sensor does not support it. */
	public abstract Object getValue(int derivation);

	/** The suffix naming one derivation, or null when this sensor does not support it. */
	protected abstract String getMetricSuffix(int derivation);

	/** The units a derivation is measured in. */
	protected String getMetricUnits(int derivation)
	{
		return units;
	}

	/** The metric of one derivation, or null when it is not supported or not derived. */
	public Metric getMetric(int derivation)
	{
		if ((derivations & derivation) == 0)
			return null;
		String suffix = getMetricSuffix(derivation);
		if (suffix == null)
			return null;
		return new Metric(this, derivation, suffix, getMetricUnits(derivation));
	}

	/** The metric with this suffix ("value", "count", ...), or null. */
	public Metric getMetric(String suffix)
	{
		for (int bit = 1; bit != 0 && bit <= 0x4000; bit <<= 1)
		{
			String s = getMetricSuffix(bit);
			if (s != null && s.equals(suffix))
				return new Metric(this, bit, s, getMetricUnits(bit));
		}
		return null;
	}

	public String toString()
	{
		return path;
	}
}
