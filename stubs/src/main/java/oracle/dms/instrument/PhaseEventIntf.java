/*
 * Stand-in for the DMS metrics library (oracle.dms), written from the calls in this program.
 * Nouns and sensors are kept in memory, in a registry keyed by their path.
 */
package oracle.dms.instrument;

/** Times phases: start returns a token (the start time) that stop or abort is given back. */
public interface PhaseEventIntf extends SensorIntf
{
	long start();

	void start(long startToken);

	void stop(long startToken);

	void stop(long startToken, long stopToken);

	long stop2(long startToken);

	void abort(long startToken);
}
