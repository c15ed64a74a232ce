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
			{ "log.usage", "Class-loading trace options, set at startup with -D" + ClassLoadEnvironment.TRACE_PROPERTY + "=...:\n"
				+ "  class.load      each class loaded\n"
				+ "  class.define    each class defined, with its code source\n"
				+ "  class.fail      each class not found\n"
				+ "  resource.load   each resource found\n"
				+ "  loader.create   each loader created, committed and closed\n"
				+ "  code.source     each code source added or released\n"
				+ "  all             all of the above" },
			{ "log.usage.1", "-D{0}=option[,option]...\n"
				+ "An option written option=name traces only that class, resource or loader name;\n"
				+ "a trailing * in the name matches any ending." },
		};
	}
}
