/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.java;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/** The import declarations of a compilation unit: single classes and whole packages. */
public class Imports
{
	private final List<Identifier> classes = new ArrayList<Identifier>();
	private final List<Identifier> packages = new ArrayList<Identifier>();

	public Imports()
	{
	}

	/**
	 * Imports the class with this qualified name. Importing it again is harmless; importing another
	 * class with the same simple name is refused.
	 */
	public void addClass(Identifier className) throws AmbiguousClass
	{
		String simple = simpleName(className);
		for (Identifier c : classes)
		{
			if (c == className)
			{
				return;
			}
			if (simpleName(c).equals(simple))
			{
				throw new AmbiguousClass(c, className);
			}
		}
		classes.add(className);
	}

	/** Imports every class of the package with this name (without the trailing ".*"). */
	public void addPackage(Identifier packageName)
	{
		if (!packages.contains(packageName))
		{
			packages.add(packageName);
		}
	}

	/** Writes the import declarations, one a line: the classes first, then the packages. */
	public void print(PrintStream out)
	{
		for (Identifier c : classes)
		{
			out.println("import " + c + ";");
		}
		for (Identifier p : packages)
		{
			out.println("import " + p + ".*;");
		}
	}

	private static String simpleName(Identifier id)
	{
		String s = id.toString();
		return s.substring(s.lastIndexOf('.') + 1);
	}
}
