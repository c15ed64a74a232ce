/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.java;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A name. Identifiers are unique: looking up the same text twice gives the same object. The text
 * is printed as it is, so it may also hold a qualified name ("java.lang.Object") or a piece of
 * source that the generators want written verbatim.
 */
public final class Identifier
{
	private static final ConcurrentHashMap<String, Identifier> table = new ConcurrentHashMap<String, Identifier>();

	private final String name;

	private Identifier(String name)
	{
		this.name = name;
	}

	public static Identifier lookup(String name)
	{
		if (name == null)
		{
			throw new NullPointerException("identifier name");
		}
		Identifier id = table.get(name);
		if (id == null)
		{
			Identifier old = table.putIfAbsent(name, id = new Identifier(name));
			if (old != null)
			{
				id = old;
			}
		}
		return id;
	}

	/** The qualified name qualifier.name, e.g. lookup(lookup("java"), lookup("lang")) is java.lang. */
	public static Identifier lookup(Identifier qualifier, Identifier name)
	{
		return lookup(qualifier.name + "." + name.name);
	}

	public String toString()
	{
		return name;
	}
}
