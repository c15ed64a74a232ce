/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.tree;

/** A node of a syntax tree: an expression or a statement. */
public abstract class Node
{
	/** The source position the node stands for; the generators use 0. */
	protected final long where;

	protected Node(long where)
	{
		this.where = where;
	}
}
