/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.java;

/** A reference to a class by its name, as written (simple or qualified). */
public class ClassDeclaration
{
	private final Identifier name;

	public ClassDeclaration(Identifier name)
	{
		this.name = name;
	}

	public Identifier getName()
	{
		return name;
	}

	public String toString()
	{
		return name.toString();
	}
}
