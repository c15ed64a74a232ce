/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader;

/** Filters that select loaders, for ClassLoaderQuery.getAllLoaders(Filter). */
public class ClassLoaderFilters
{
	/** Selects loaders. */
	public interface Filter
	{
		boolean accept(PolicyClassLoader loader);
	}

	/** Shared libraries. */
	public static final Filter SHARED = new Filter()
	{
		public boolean accept(PolicyClassLoader loader)
		{
			return loader.isSharedLoader();
		}
	};

	private ClassLoaderFilters()
	{
	}
}
