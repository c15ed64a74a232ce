/*
 * Stand-in for the DMS metrics library (oracle.dms), written from the calls in this program.
 * Nouns and sensors are kept in memory, in a registry keyed by their path.
 */
package oracle.dms.instrument;

/** A named measurement attached to a noun. */
public interface SensorIntf
{
	/** Every derived metric: the bits 1 to 256. */
	int all = 511;

	String getName();

	void deriveMetric(int derivations);
}
