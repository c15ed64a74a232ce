/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.javac;

import java.util.ArrayList;

import oracle.aurora.ncomp.tree.Expression;

/** Collects expressions, in order, to make an array of them; it grows past its initial capacity. */
public class ExpressionStack
{
	private final ArrayList<Expression> items;

	public ExpressionStack(int capacity)
	{
		items = new ArrayList<Expression>(Math.max(capacity, 0));
	}

	public ExpressionStack push(Expression item)
	{
		items.add(item);
		return this;
	}

	/** Pushes each of items in turn. */
	public ExpressionStack push(Expression[] items)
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

	public Expression[] toArray()
	{
		return items.toArray(new Expression[items.size()]);
	}
}
