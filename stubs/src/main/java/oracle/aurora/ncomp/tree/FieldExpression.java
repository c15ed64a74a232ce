/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/** object.name: a field, or a qualified class or package name. */
public class FieldExpression extends Expression
{
	private final Expression object;
	private final Identifier name;

	public FieldExpression(long where, Expression object, Identifier name)
	{
		super(where);
		this.object = object;
		this.name = name;
	}

	public void print(SourcePrintStream out)
	{
		if (object != null)
		{
			printOperand(out, object, PRIMARY);
			out.print('.');
		}
		out.printIdentifier(name);
	}
}
