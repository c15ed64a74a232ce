/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.walkers.DefaultWalker;

/** if (condition) ifTrue else ifFalse; the branches are printed as blocks, ifFalse may be null. */
public class IfStatement extends Statement
{
	private final Expression condition;
	private Statement ifTrue;
	private Statement ifFalse;

	public IfStatement(long where, Expression condition, Statement ifTrue, Statement ifFalse)
	{
		super(where);
		this.condition = condition;
		this.ifTrue = ifTrue;
		this.ifFalse = ifFalse;
	}

	public void traverse(DefaultWalker walker)
	{
		ifTrue = walker.follow(ifTrue);
		ifFalse = walker.follow(ifFalse);
	}

	public void print(SourcePrintStream out)
	{
		out.print("if (");
		condition.print(out);
		out.print(") ");
		printBlock(out, ifTrue);
		if (ifFalse != null)
		{
			out.print(" else ");
			ifFalse.printBlock(out);
		}
	}
}
