/*
 * Stand-in for the DMS metrics library (oracle.dms), written from the calls in this program.
 * Nouns and sensors are kept in memory, in a registry keyed by their path.
 */
package oracle.dms.console;

import oracle.dms.instrument.NounIntf;
import oracle.dms.instrument.StateIntf;

/** Creates states, either with a value type or with an initial value. */
public interface StateFactoryIntf
{
	StateIntf create(NounIntf parent, String name, byte valueType, String units, String description);

	StateIntf create(NounIntf parent, String name, String units, String description, int initialValue);

	StateIntf create(NounIntf parent, String name, String units, String description, long initialValue);

	StateIntf create(NounIntf parent, String name, String units, String description, double initialValue);

	StateIntf create(NounIntf parent, String name, String units, String description, Object initialValue);
}
