/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.walkers.DefaultWalker;

/** try body finally finalBody */
public class FinallyStatement extends Statement
{
	private Statement body;
	private Statement finalBody;

	public FinallyStatement(long where, Statement body, Statement finalBody)
	{
		super(where);
		this.body = body;
		this.finalBody = finalBody;
	}

	public void traverse(DefaultWalker walker)
	{
		body = walker.follow(body);
		finalBody = walker.follow(finalBody);
	}

	public void print(SourcePrintStream out)
	{
		out.print("try ");
		printBlock(out, body);
		out.print(" finally ");
		printBlock(out, finalBody);
	}
}
