/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.java;

/** Thrown when a simple class name would stand for two different classes. */
public class AmbiguousClass extends Exception
{
	public AmbiguousClass(Identifier first, Identifier second)
	{
		super(first + " and " + second);
	}
}
