/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/** A long literal, e.g. 3L. */
public class LongExpression extends Expression
{
	private final long value;

	public LongExpression(long where, long value)
	{
		super(where);
		this.value = value;
	}

	public int precedence()
	{
		return value < 0 ? UNARY : PRIMARY;
	}

	public void print(SourcePrintStream out)
	{
		out.print(value);
		out.print('L');
	}
}
