/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/** value instanceof type */
public class InstanceOfExpression extends Expression
{
	private final Expression value;
	private final Expression type;

	public InstanceOfExpression(long where, Expression value, Expression type)
	{
		super(where);
		this.value = value;
		this.type = type;
	}

	public int precedence()
	{
		return RELATIONAL;
	}

	public void print(SourcePrintStream out)
	{
		printOperand(out, value, RELATIONAL);
		out.print(" instanceof ");
		type.print(out);
	}
}
