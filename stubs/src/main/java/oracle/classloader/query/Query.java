/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader.query;

/** A diagnostic query, run by QueryProcessor with string arguments. */
public interface Query
{
	/** The result: usually the report text. */
	Object execute(String[] args) throws Exception;

	/** What the query does and the arguments it takes ("Args: ..."). */
	String getDescription();
}
