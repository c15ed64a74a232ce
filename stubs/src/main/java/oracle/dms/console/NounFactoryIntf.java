/*
 * Stand-in for the DMS metrics library (oracle.dms), written from the calls in this program.
 * Nouns and sensors are kept in memory, in a registry keyed by their path.
 */
package oracle.dms.console;

import oracle.dms.instrument.NounIntf;

/** Creates and finds nouns. */
public interface NounFactoryIntf
{
	/** The noun at a full path, created with its ancestors when missing. */
	NounIntf create(String path);

	/** The child of parent with this name and type, created when missing. */
	NounIntf create(NounIntf parent, String name, String type);

	/** The noun at a full path, or null. */
	NounIntf get(String path);
}
