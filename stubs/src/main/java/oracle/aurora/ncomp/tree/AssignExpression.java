/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/** left = right; also a variable with its initial value in a DeclarationStatement. */
public class AssignExpression extends Expression
{
	private final Expression left;
	private final Expression right;

	public AssignExpression(long where, Expression left, Expression right)
	{
		super(where);
		this.left = left;
		this.right = right;
	}

	public int precedence()
	{
		return ASSIGN;
	}

	public void print(SourcePrintStream out)
	{
		printOperand(out, left, ASSIGN + 1);
		out.print(" = ");
		printOperand(out, right, ASSIGN);
	}
}
