/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/** condition ? ifTrue : ifFalse */
public class ConditionalExpression extends Expression
{
	private final Expression condition;
	private final Expression ifTrue;
	private final Expression ifFalse;

	public ConditionalExpression(long where, Expression condition, Expression ifTrue, Expression ifFalse)
	{
		super(where);
		this.condition = condition;
		this.ifTrue = ifTrue;
		this.ifFalse = ifFalse;
	}

	public int precedence()
	{
		return CONDITIONAL;
	}

	public void print(SourcePrintStream out)
	{
		printOperand(out, condition, CONDITIONAL + 1);
		out.print(" ? ");
		printOperand(out, ifTrue, ASSIGN);
		out.print(" : ");
		printOperand(out, ifFalse, CONDITIONAL);
	}
}
