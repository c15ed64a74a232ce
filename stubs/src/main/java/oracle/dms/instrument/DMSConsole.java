/*
 * Stand-in for the DMS metrics library (oracle.dms), written from the calls in this program.
 * Nouns and sensors are kept in memory, in a registry keyed by their path.
 */
package oracle.dms.instrument;

/** Global switches of the metrics library. */
public class DMSConsole
{
	private static volatile boolean sensorWeightOff;

	private DMSConsole()
	{
	}

	/** Switches sensor weight off, so that no sensor collects; returns whether it succeeded. */
	public static boolean setSensorWeightOff()
	{
		sensorWeightOff = true;
		return true;
	}

	public static boolean isSensorWeightOff()
	{
		return sensorWeightOff;
	}
}
