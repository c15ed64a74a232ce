/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/** new type(args) */
public class NewInstanceExpression extends Expression
{
	private final Expression type;
	private final Expression[] args;

	public NewInstanceExpression(long where, Expression type, Expression[] args)
	{
		super(where);
		this.type = type;
		this.args = args;
	}

	public void print(SourcePrintStream out)
	{
		out.print("new ");
		type.print(out);
		printArguments(out, args);
	}
}
