/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/** new type[dim]...: a null dimension gives an empty pair of brackets. */
public class NewArrayExpression extends Expression
{
	private final Expression type;
	private final Expression[] dimensions;

	public NewArrayExpression(long where, Expression type, Expression[] dimensions)
	{
		super(where);
		this.type = type;
		this.dimensions = dimensions;
	}

	public void print(SourcePrintStream out)
	{
		out.print("new ");
		type.print(out);
		for (int i = 0; dimensions != null && i < dimensions.length; i++)
		{
			out.print('[');
			if (dimensions[i] != null)
			{
				printOperand(out, dimensions[i], ASSIGN);
			}
			out.print(']');
		}
	}
}
