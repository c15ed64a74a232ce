/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader.query;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import oracle.classloader.PolicyClassLoader;
import oracle.classloader.SharedCodeSource;
import oracle.classloader.util.ClassLoadEnvironment;

/** A query whose result is a text report, built with the append methods. */
public abstract class ReportQuery implements Query
{
	private static final String INDENT = "    ";
	private static final String NEW_LINE = System.getProperty("line.separator", "\n");

	private final StringBuffer report = new StringBuffer();

	public abstract String getDescription();

	/** Builds the report for the arguments. */
	public abstract void createQueryReport(String[] args) throws Exception;

	/** Builds the report afresh and returns its text. */
	public Object execute(String[] args) throws Exception
	{
		report.setLength(0);
		createQueryReport(args == null ? new String[0] : args);
		return getReport();
	}

	protected StringBuffer getReportBuffer()
	{
		return report;
	}

	protected String getReport()
	{
		return report.toString();
	}

	protected void append(String text)
	{
		report.append(text);
	}

	/** Appends the object's text; a Throwable is appended with its stack trace. */
	protected void append(Object value)
	{
		if (value instanceof Throwable)
			report.append(stackTrace((Throwable) value));
		else
			report.append(value);
	}

	protected void append(char c)
	{
		report.append(c);
	}

	protected void append(int value)
	{
		report.append(value);
	}

	protected void append(long value)
	{
		report.append(value);
	}

	protected void append(boolean value)
	{
		report.append(value);
	}

	protected void appendln()
	{
		report.append(NEW_LINE);
	}

	protected void appendln(String text)
	{
		append(text);
		appendln();
	}

	protected void appendln(Object value)
	{
		append(value);
		appendln();
	}

	protected void appendln(char c)
	{
		append(c);
		appendln();
	}

	protected void appendln(int value)
	{
		append(value);
		appendln();
	}

	protected void appendln(long value)
	{
		append(value);
		appendln();
	}

	/** Appends the number right-aligned in a column of the width. */
	protected void appendAlignRight(long value, int width)
	{
		String s = String.valueOf(value);
		for (int i = s.length(); i < width; i++)
			report.append(' ');
		report.append(s);
	}

	/** Appends the text and pads it with spaces to the width. */
	protected void appendAndPadTo(String text, int width)
	{
		appendAndPadTo(text, width, ' ');
	}

	/** Appends the text and pads it with the character to the width. */
	protected void appendAndPadTo(String text, int width, char pad)
	{
		report.append(text);
		for (int i = text.length(); i < width; i++)
			report.append(pad);
	}

	/** One indentation step. */
	protected void indent()
	{
		report.append(INDENT);
	}

	/** Appends the number of spaces. */
	protected void indent(int spaces)
	{
		for (int i = 0; i < spaces; i++)
			report.append(' ');
	}

	/** Appends a list number, right-aligned: "  3. ". */
	protected void indentLineNumber(int number)
	{
		appendAlignRight(number, 3);
		report.append(". ");
	}

	/** Appends the elements as an indented list numbered from 1, one per line. */
	protected void appendNumberedList(Collection list)
	{
		int n = 1;
		for (Iterator i = list.iterator(); i.hasNext();)
		{
			indent();
			indentLineNumber(n++);
			appendln(i.next());
		}
	}

	protected void appendNumberedList(Object[] list)
	{
		appendNumberedList(Arrays.asList(list));
	}

	/**
	 * Appends the value's text (a Throwable's stack trace) line by line, each line starting with
	 * the prefix and indented by the number of spaces, and long lines broken at the width.
	 */
	protected void appendWrapped(String prefix, int indent, int width, Object value)
	{
		String text = value instanceof Throwable ? stackTrace((Throwable) value) : String.valueOf(value);
		String[] lines = text.split("\\r?\\n");
		int room = Math.max(width - indent - prefix.length(), 10);
		for (int i = 0; i < lines.length; i++)
		{
			String line = lines[i];
			do
			{
				String part = line.length() > room ? line.substring(0, room) : line;
				line = line.substring(part.length());
				report.append(prefix);
				indent(indent);
				report.append(part);
				appendln();
			}
			while (line.length() > 0);
		}
	}

	/** A sorted list of the elements (by their text when they are not comparable). */
	protected static List sort(Collection collection)
	{
		List list = new ArrayList(collection);
		try
		{
			Collections.sort(list);
		}
		catch (ClassCastException e)
		{
			Collections.sort(list, new java.util.Comparator()
			{
				public int compare(Object a, Object b)
				{
					return String.valueOf(a).compareTo(String.valueOf(b));
				}
			});
		}
		return list;
	}

	/** The loader's display name; for another loader, its class and, when verbose, its identity. */
	protected static String getDisplayNameFor(ClassLoader loader, boolean verbose)
	{
		if (loader == null)
			return "bootstrap";
		if (loader instanceof PolicyClassLoader)
			return ((PolicyClassLoader) loader).getDisplayName();
		String name = loader.getClass().getName();
		return verbose ? name + "@" + Integer.toHexString(System.identityHashCode(loader)) : name;
	}

	/** The code source path as displayed (see ClassLoadEnvironment.getDisplayPath). */
	protected static String getDisplayPath(SharedCodeSource source)
	{
		return ClassLoadEnvironment.getDisplayPath(source.getFile().getPath());
	}

	private static String stackTrace(Throwable t)
	{
		StringWriter w = new StringWriter();
		t.printStackTrace(new PrintWriter(w));
		return w.toString();
	}
}
