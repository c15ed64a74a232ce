/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader.util;

import java.util.ListResourceBundle;

/** Texts of the class-loading logger. */
public class ClassLoadMessages extends ListResourceBundle
{
	protected Object[][] getContents()
	{
		return new Object[][] {
			{ "log.usage", "Class-loading trace options, separated by commas:\n"
				+ "  class.load      each class loaded\n"
				+ "  class.define    each class defined, with its code source\n"
				+ "  class.fail      each class not found\n"
				+ "  resource.load   each resource found\n"
				+ "  loader.create   each loader created, committed and closed\n"
				+ "  code.source     each code source added or released\n"
				+ "  all             all of the above" },
			{ "log.usage.1", "Options may name classes, packages or loaders to trace: '{0}=name' traces only that name, with '*' as a trailing wildcard." },
		};
	}
}
