/*
 * Stand-in for the DMS metrics library (oracle.dms), written from the calls in this program.
 * Nouns and sensors are kept in memory, in a registry keyed by their path.
 */
package oracle.dms.instrument;

/** Called before a state's value is read, so that the owner can update it. */
public interface GroupRefresh
{
	void refresh();
}
