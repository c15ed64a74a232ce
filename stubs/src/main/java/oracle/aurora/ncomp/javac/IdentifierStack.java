/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.javac;

import java.util.ArrayList;

import oracle.aurora.ncomp.java.Identifier;

/** Collects identifiers, in order, to make an array of them; it grows past its initial capacity. */
public class IdentifierStack
{
	private final ArrayList<Identifier> items;

	public IdentifierStack(int capacity)
	{
		items = new ArrayList<Identifier>(Math.max(capacity, 0));
	}

	public IdentifierStack push(Identifier item)
	{
		items.add(item);
		return this;
	}

	/** Pushes each of items in turn. */
	public IdentifierStack push(Identifier[] items)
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

	public Identifier[] toArray()
	{
		return items.toArray(new Identifier[items.size()]);
	}
}
