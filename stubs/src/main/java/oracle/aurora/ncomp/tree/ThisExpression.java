/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/** this */
public class ThisExpression extends Expression
{
	public ThisExpression(long where)
	{
		super(where);
	}

	public void print(SourcePrintStream out)
	{
		out.print("this");
	}
}
