/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader;

/** Told of each step in the life of a loader; see EventDispatcher. */
public interface LoaderLifeCycleListener
{
	void loaderCreated(PolicyClassLoader loader);

	void loaderCommitted(PolicyClassLoader loader);

	/** Before the loader closes. */
	void loaderClosing(PolicyClassLoader loader);

	/** After the loader closed. */
	void loaderDestroyed(PolicyClassLoader loader);

	/** A closed loader was garbage collected; the hash code is its identity hash in hex. */
	void loaderCollected(String loaderName, String loaderIdentityHashCode);

	/** A loader was finalized. */
	void loaderFinalized(String loaderName, int loaderIdentityHashCode);
}
