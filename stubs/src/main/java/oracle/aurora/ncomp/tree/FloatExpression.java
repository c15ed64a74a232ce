/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/** A float literal, e.g. 0.0F. */
public class FloatExpression extends Expression
{
	private final float value;

	public FloatExpression(long where, float value)
	{
		super(where);
		this.value = value;
	}

	public int precedence()
	{
		// NaN and the infinities print in parentheses
		return Float.isNaN(value) || Float.isInfinite(value) || !(Float.floatToIntBits(value) < 0) ? PRIMARY : UNARY;
	}

	public void print(SourcePrintStream out)
	{
		if (Float.isNaN(value))
		{
			out.print("(0.0F / 0.0F)");
		}
		else if (Float.isInfinite(value))
		{
			out.print(value > 0 ? "(1.0F / 0.0F)" : "(-1.0F / 0.0F)");
		}
		else
		{
			out.print(Float.toString(value));
			out.print('F');
		}
	}
}
