/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/** array[index]; with a null index it is the array type, e.g. String[]. */
public class ArrayAccessExpression extends Expression
{
	private final Expression array;
	private final Expression index;

	public ArrayAccessExpression(long where, Expression array, Expression index)
	{
		super(where);
		this.array = array;
		this.index = index;
	}

	public void print(SourcePrintStream out)
	{
		printOperand(out, array, PRIMARY);
		out.print('[');
		if (index != null)
		{
			printOperand(out, index, ASSIGN);
		}
		out.print(']');
	}
}
