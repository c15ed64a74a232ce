/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/** The literal true or false. */
public class BooleanExpression extends Expression
{
	private final boolean value;

	public BooleanExpression(long where, boolean value)
	{
		super(where);
		this.value = value;
	}

	public void print(SourcePrintStream out)
	{
		out.print(value ? "true" : "false");
	}
}
