/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader.util;

import java.security.ProtectionDomain;

/** Transforms class bytes before a loader defines the class. */
public interface ClassPreprocessor
{
	/**
	 * Returns the bytes to define: the given array when unchanged, otherwise a new array holding
	 * just the class (offset 0, its full length).
	 */
	byte[] processClass(String className, byte[] classBytes, int offset, int length,
		ProtectionDomain domain, ClassLoader loader);
}
