/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.walkers.DefaultWalker;

/** do body while (condition); */
public class DoStatement extends Statement
{
	private Statement body;
	private final Expression condition;

	public DoStatement(long where, Statement body, Expression condition)
	{
		super(where);
		this.body = body;
		this.condition = condition;
	}

	public void traverse(DefaultWalker walker)
	{
		body = walker.follow(body);
	}

	public void print(SourcePrintStream out)
	{
		out.print("do ");
		printBlock(out, body);
		out.print(" while (");
		condition.print(out);
		out.print(");");
	}
}
