/*
 * Stand-in for the DMS metrics library (oracle.dms), written from the calls in this program.
 * Nouns and sensors are kept in memory, in a registry keyed by their path.
 */
package oracle.dms.instrument;

/** Holds a current value, with its minimum and maximum. */
public interface StateIntf extends SensorIntf
{
	void update(int value);

	void update(long value);

	void update(double value);

	void update(Object value);

	void increment(int delta);

	void increment(long delta);

	void setRefresh(GroupRefresh refresh);
}
