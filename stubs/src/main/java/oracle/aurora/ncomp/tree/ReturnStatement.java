/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/** return value; or return; for a null value. */
public class ReturnStatement extends Statement
{
	private final Expression value;

	public ReturnStatement(long where, Expression value)
	{
		super(where);
		this.value = value;
	}

	public void print(SourcePrintStream out)
	{
		out.print("return");
		if (value != null)
		{
			out.print(' ');
			value.print(out);
		}
		out.print(';');
	}
}
