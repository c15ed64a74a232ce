/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader;

/** Where a loader sits in the loader tree. Subclasses may add application scopes. */
public class ClassLoaderScope
{
	/** The top loader, over the JVM's own classes. */
	public static final ClassLoaderScope ROOT = new ClassLoaderScope("root", false);
	/** The JVM extension classes. */
	public static final ClassLoaderScope EXTENSION = new ClassLoaderScope("extension", false);
	/** Shared libraries and other loaders visible to every application. */
	public static final ClassLoaderScope GLOBAL = new ClassLoaderScope("global", false);
	/** The server's own classes. */
	public static final ClassLoaderScope MAIN = new ClassLoaderScope("main", false);
	/** An application. */
	public static final ClassLoaderScope APPLICATION = new ClassLoaderScope("application", true);

	private final String name;
	private final boolean application;

	protected ClassLoaderScope(String name, boolean application)
	{
		this.name = name;
		this.application = application;
	}

	/** Whether loaders of this scope belong to an application. */
	public boolean isApplication()
	{
		return application;
	}

	public String toString()
	{
		return name;
	}
}
