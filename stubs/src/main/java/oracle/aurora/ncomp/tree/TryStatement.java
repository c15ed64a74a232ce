/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.tree.walkers.DefaultWalker;

/** try body followed by catch clauses (CatchStatements). */
public class TryStatement extends Statement
{
	private Statement body;
	private Statement[] catches;

	public TryStatement(long where, Statement body, Statement[] catches)
	{
		super(where);
		this.body = body;
		this.catches = catches == null ? new Statement[0] : catches;
	}

	/** The try statement with the catch clauses collected so far in the stack. */
	public TryStatement(long where, Statement body, StatementStack catches)
	{
		this(where, body, catches.toArray());
	}

	/** The walker follows the body, then the array of catch clauses. */
	public void traverse(DefaultWalker walker)
	{
		body = walker.follow(body);
		catches = walker.follow(catches);
	}

	public void print(SourcePrintStream out)
	{
		boolean anyCatch = false;
		for (int i = 0; i < catches.length; i++)
		{
			anyCatch |= catches[i] != null;
		}
		if (!anyCatch)
		{
			// a try without handlers does nothing but run its body
			printBlock(out, body);
			return;
		}
		out.print("try ");
		printBlock(out, body);
		for (int i = 0; i < catches.length; i++)
		{
			if (catches[i] != null)
			{
				out.print(' ');
				catches[i].print(out);
			}
		}
	}
}
