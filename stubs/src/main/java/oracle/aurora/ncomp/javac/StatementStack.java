/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.javac;

import java.util.ArrayList;

import oracle.aurora.ncomp.tree.Statement;

/** Collects statements, in order, to make an array of them; it grows past its initial capacity. */
public class StatementStack
{
	private final ArrayList<Statement> items;

	public StatementStack(int capacity)
	{
		items = new ArrayList<Statement>(Math.max(capacity, 0));
	}

	public StatementStack push(Statement item)
	{
		items.add(item);
		return this;
	}

	/** Pushes each of items in turn. */
	public StatementStack push(Statement[] items)
	{
		for (int i = 0; items != null && i < items.length; i++)
		{
			this.items.add(items[i]);
		}
		return this;
	}

	public int size()
	{
		return items.size();
	}

	public Statement[] toArray()
	{
		return items.toArray(new Statement[items.size()]);
	}
}
