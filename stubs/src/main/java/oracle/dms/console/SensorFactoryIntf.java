/*
 * Stand-in for the DMS metrics library (oracle.dms), written from the calls in this program.
 * Nouns and sensors are kept in memory, in a registry keyed by their path.
 */
package oracle.dms.console;

import oracle.dms.instrument.Sensor;

/** Finds sensors by their full path. */
public interface SensorFactoryIntf
{
	Sensor get(String path);
}
