/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/** (type) value */
public class CastExpression extends Expression
{
	private final Expression type;
	private final Expression value;

	public CastExpression(long where, Expression type, Expression value)
	{
		super(where);
		this.type = type;
		this.value = value;
	}

	public int precedence()
	{
		return UNARY;
	}

	public void print(SourcePrintStream out)
	{
		out.print('(');
		type.print(out);
		out.print(") ");
		printOperand(out, value, UNARY);
	}
}
