/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.tree.walkers;

import oracle.aurora.ncomp.tree.Statement;

/**
 * Walks a tree of statements: a statement's traverse passes each statement nested in it to follow,
 * which by default walks on into it. A subclass overrides follow to look at or replace statements;
 * what follow returns takes the place of what it was given.
 */
public class DefaultWalker
{
	public DefaultWalker()
	{
	}

	public Statement follow(Statement s)
	{
		if (s != null)
		{
			s.traverse(this);
		}
		return s;
	}

	public Statement[] follow(Statement[] statements)
	{
		for (int i = 0; statements != null && i < statements.length; i++)
		{
			statements[i] = follow(statements[i]);
		}
		return statements;
	}
}
