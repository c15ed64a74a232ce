/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.tree;

/** left + right */
public class AddExpression extends BinaryExpression
{
	public AddExpression(long where, Expression left, Expression right)
	{
		super(where, "+", ADDITIVE, left, right);
	}
}
