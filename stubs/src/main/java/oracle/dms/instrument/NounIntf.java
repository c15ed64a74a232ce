/*
 * Stand-in for the DMS metrics library (oracle.dms), written from the calls in this program.
 * Nouns and sensors are kept in memory, in a registry keyed by their path.
 */
package oracle.dms.instrument;

/** A named node of the metric tree that holds sensors and child nouns. */
public interface NounIntf
{
	String getName();

	void destroy();
}
