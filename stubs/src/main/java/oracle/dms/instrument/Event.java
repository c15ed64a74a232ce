/*
 * Stand-in for the DMS metrics library (oracle.dms), written from the calls in this program.
 * Nouns and sensors are kept in memory, in a registry keyed by their path.
 */
package oracle.dms.instrument;

/** Counts occurrences. Derivation 2 is the count. */
public class Event extends Sensor implements EventIntf
{
	public static final int COUNT = 2;

	private long count;

	public Event(NounIntf noun, String name, String description)
	{
		super(noun, name, description, "ops", COUNT);
	}

	public synchronized void occurred()
	{
		if (!DMSConsole.isSensorWeightOff())
			count++;
	}

	public synchronized Object getValue(int derivation)
	{
		return derivation == COUNT ? new Long(count) : null;
	}

	protected String getMetricSuffix(int derivation)
	{
		return derivation == COUNT ? "count" : null;
	}
}
