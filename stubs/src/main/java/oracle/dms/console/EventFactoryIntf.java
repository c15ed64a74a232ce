/*
 * Stand-in for the DMS metrics library (oracle.dms), written from the calls in this program.
 * Nouns and sensors are kept in memory, in a registry keyed by their path.
 */
package oracle.dms.console;

import oracle.dms.instrument.EventIntf;
import oracle.dms.instrument.NounIntf;

/** Creates events. */
public interface EventFactoryIntf
{
	EventIntf create(NounIntf parent, String name, String description);
}
