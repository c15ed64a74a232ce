/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/** An expression of a left-associative binary operator. */
public abstract class BinaryExpression extends Expression
{
	protected final Expression left;
	protected final Expression right;
	private final String operator;
	private final int precedence;

	protected BinaryExpression(long where, String operator, int precedence, Expression left, Expression right)
	{
		super(where);
		this.operator = operator;
		this.precedence = precedence;
		this.left = left;
		this.right = right;
	}

	public int precedence()
	{
		return precedence;
	}

	public void print(SourcePrintStream out)
	{
		printOperand(out, left, precedence);
		out.print(' ');
		out.print(operator);
		out.print(' ');
		printOperand(out, right, precedence + 1);
	}
}
