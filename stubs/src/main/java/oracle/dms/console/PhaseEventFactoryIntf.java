/*
 * Stand-in for the DMS metrics library (oracle.dms), written from the calls in this program.
 * Nouns and sensors are kept in memory, in a registry keyed by their path.
 */
package oracle.dms.console;

import oracle.dms.instrument.NounIntf;
import oracle.dms.instrument.PhaseEventIntf;

/** Creates phase events. */
public interface PhaseEventFactoryIntf
{
	PhaseEventIntf create(NounIntf parent, String name, String description);

	/** A token for the current time, to be given to PhaseEventIntf.start and stop. */
	long getToken();
}
