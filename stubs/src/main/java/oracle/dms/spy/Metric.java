/*
 * Stand-in for the DMS metrics library (oracle.dms), written from the calls in this program.
 * Nouns and sensors are kept in memory, in a registry keyed by their path.
 */
package oracle.dms.spy;

import oracle.dms.instrument.Sensor;

/** One derived value of a sensor, named "sensorName.suffix". */
public class Metric
{
	private final Sensor sensor;
	private final int derivation;
	private final String suffix;
	private final String units;

	public Metric(Sensor sensor, int derivation, String suffix, String units)
	{
		this.sensor = sensor;
		this.derivation = derivation;
		this.suffix = suffix;
		this.units = units;
	}

	public Object getValue()
	{
		return sensor.getValue(derivation);
	}

	public String getDescription()
	{
		return sensor.getDescription();
	}

	public String getUnits()
	{
		return units;
	}

	public Sensor getSensor()
	{
		return sensor;
	}

	public String toString()
	{
		return sensor.getName() + "." + suffix;
	}
}
