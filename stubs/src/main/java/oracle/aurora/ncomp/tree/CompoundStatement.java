/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.tree.walkers.DefaultWalker;

/** A block: statements in braces. Null entries are left out. */
public class CompoundStatement extends Statement
{
	protected Statement[] statements;

	public CompoundStatement(long where, Statement[] statements)
	{
		super(where);
		this.statements = statements == null ? new Statement[0] : statements;
	}

	/** The block of the statements collected so far in the stack. */
	public CompoundStatement(long where, StatementStack statements)
	{
		this(where, statements.toArray());
	}

	public Statement[] getStatements()
	{
		return statements;
	}

	public void traverse(DefaultWalker walker)
	{
		statements = walker.follow(statements);
	}

	public void print(SourcePrintStream out)
	{
		printBlock(out, statements);
	}

	public void printBlock(SourcePrintStream out)
	{
		printBlock(out, statements);
	}
}
