/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/** (expression): an expression in parentheses. */
public class ExprExpression extends Expression
{
	private final Expression expression;

	public ExprExpression(long where, Expression expression)
	{
		super(where);
		this.expression = expression;
	}

	public void print(SourcePrintStream out)
	{
		out.print('(');
		printOperand(out, expression, ASSIGN);
		out.print(')');
	}
}
