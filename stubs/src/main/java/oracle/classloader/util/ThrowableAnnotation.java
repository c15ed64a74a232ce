/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader.util;

/** Extra diagnostic information carried by an exception. */
public interface ThrowableAnnotation
{
	/** A one-line description of the information. */
	String getText();
}
