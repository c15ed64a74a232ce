/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/** A double literal, e.g. 0.0D. */
public class DoubleExpression extends Expression
{
	private final double value;

	public DoubleExpression(long where, double value)
	{
		super(where);
		this.value = value;
	}

	public int precedence()
	{
		// NaN and the infinities print in parentheses
		return Double.isNaN(value) || Double.isInfinite(value) || !(Double.doubleToLongBits(value) < 0) ? PRIMARY : UNARY;
	}

	public void print(SourcePrintStream out)
	{
		if (Double.isNaN(value))
		{
			out.print("(0.0D / 0.0D)");
		}
		else if (Double.isInfinite(value))
		{
			out.print(value > 0 ? "(1.0D / 0.0D)" : "(-1.0D / 0.0D)");
		}
		else
		{
			out.print(Double.toString(value));
			out.print('D');
		}
	}
}
