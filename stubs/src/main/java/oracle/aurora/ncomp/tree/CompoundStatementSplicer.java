/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.tree;

import java.util.List;

/**
 * Statements without braces of their own: inside a block they are spliced into it, so variables
 * they declare stay in scope for the statements that follow. Where a single statement is needed
 * they are printed as a block.
 */
public class CompoundStatementSplicer extends CompoundStatement
{
	public CompoundStatementSplicer(long where, Statement[] statements)
	{
		super(where, statements);
	}

	void collect(List<Statement> list)
	{
		for (int i = 0; i < statements.length; i++)
		{
			if (statements[i] != null)
			{
				statements[i].collect(list);
			}
		}
	}
}
