/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader.query;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.classloader.ClassLoaderQuery;
import oracle.classloader.SharedCodeSource;

/** Lists the code sources in use whose path contains the given text. */
public class FindCodeSource extends ReportQuery
{
	public String getDescription()
	{
		return "Lists the code sources in use whose path contains the given text.\n\n"
			+ "Args: text";
	}

	protected void appendCodeSource(SharedCodeSource cs)
	{
		append(getDisplayPath(cs));
	}

	public void createQueryReport(String[] args) throws Exception
	{
		if (args.length == 0)
			throw new IllegalArgumentException("No search text given.");
		String text = args[0];
		List found = new ArrayList();
		for (Iterator i = ClassLoaderQuery.getAllCodeSources().iterator(); i.hasNext();)
		{
			SharedCodeSource cs = (SharedCodeSource) i.next();
			String path = cs.getFile().getPath().replace('\\', '/');
			if (path.indexOf(text) >= 0 || getDisplayPath(cs).indexOf(text) >= 0)
				found.add(cs);
		}
		if (found.isEmpty())
		{
			appendln("No code source matches \"" + text + "\".");
			return;
		}
		for (Iterator i = found.iterator(); i.hasNext();)
		{
			appendCodeSource((SharedCodeSource) i.next());
			appendln();
		}
	}
}
