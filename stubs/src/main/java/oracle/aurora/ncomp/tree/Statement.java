/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.tree;

import java.util.ArrayList;
import java.util.List;

import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.walkers.DefaultWalker;

/**
 * A statement. Statements print themselves as Java source, starting on the current line of the
 * stream and leaving it on the statement's last line.
 */
public abstract class Statement extends Node
{
	protected Statement(long where)
	{
		super(where);
	}

	public abstract void print(SourcePrintStream out);

	/** Passes the statements nested in this one to the walker; a simple statement has none. */
	public void traverse(DefaultWalker walker)
	{
	}

	/** A one-element array holding this statement, to push as a list of statements. */
	public Statement[] toArray()
	{
		return new Statement[] { this };
	}

	/** Prints this statement as a block: in braces, or its own braces for a compound statement. */
	public void printBlock(SourcePrintStream out)
	{
		printBlock(out, new Statement[] { this });
	}

	/**
	 * Adds the statements this one stands for in a block to list: itself, nothing for an empty
	 * statement, the statements of a splicer.
	 */
	void collect(List<Statement> list)
	{
		list.add(this);
	}

	/** Prints the statements in braces, one a line, leaving out nulls and empty statements. */
	static void printBlock(SourcePrintStream out, Statement[] statements)
	{
		List<Statement> list = new ArrayList<Statement>();
		for (int i = 0; statements != null && i < statements.length; i++)
		{
			if (statements[i] != null)
			{
				statements[i].collect(list);
			}
		}
		if (list.isEmpty())
		{
			out.print("{}");
			return;
		}
		out.print('{');
		out.indent();
		for (Statement s : list)
		{
			out.newline();
			s.print(out);
		}
		out.outdent();
		out.newline();
		out.print('}');
	}

	/** Prints s as a block; a missing statement gives an empty block. */
	static void printBlock(SourcePrintStream out, Statement s)
	{
		if (s == null)
		{
			out.print("{}");
		}
		else
		{
			s.printBlock(out);
		}
	}
}
