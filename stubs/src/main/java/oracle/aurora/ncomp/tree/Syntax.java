/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.tree;

/** Makes the literal expression for a constant value. */
public class Syntax
{
	private Syntax()
	{
	}

	/** A string literal, or null for a null string. */
	public static Expression make(String value)
	{
		return value == null ? new NullExpression(0) : new StringExpression(0, value);
	}

	public static Expression make(int value)
	{
		return new IntExpression(value);
	}

	public static Expression make(long value)
	{
		return new LongExpression(0, value);
	}

	public static Expression make(boolean value)
	{
		return new BooleanExpression(0, value);
	}
}
