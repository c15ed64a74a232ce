/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader.util;

/** An exception that carries a diagnostic annotation. */
public interface AnnotatedThrowable
{
	ThrowableAnnotation getAnnotation();
}
