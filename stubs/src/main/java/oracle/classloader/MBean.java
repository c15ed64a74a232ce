/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader;

/** A management bean registered for a loader or code source. */
public interface MBean
{
	/** The registered name (a javax.management.ObjectName). */
	Object getName();

	/** Unregisters the bean, and clears it from the target. */
	void unregister(MBeanTarget target);
}
