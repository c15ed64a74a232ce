/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.javac;

import java.util.ArrayList;

import oracle.aurora.ncomp.java.Type;

/** Collects types, in order, to make an array of them; it grows past its initial capacity. */
public class TypeStack
{
	private final ArrayList<Type> items;

	public TypeStack(int capacity)
	{
		items = new ArrayList<Type>(Math.max(capacity, 0));
	}

	public TypeStack push(Type item)
	{
		items.add(item);
		return this;
	}

	/** Pushes each of items in turn. */
	public TypeStack push(Type[] items)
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

	public Type[] toArray()
	{
		return items.toArray(new Type[items.size()]);
	}
}
