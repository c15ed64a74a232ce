/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/** A type written in source notation, e.g. int or java.lang.String[]. */
public class TypeExpression extends Expression
{
	private final Type type;

	public TypeExpression(long where, Type type)
	{
		super(where);
		this.type = type;
	}

	public void print(SourcePrintStream out)
	{
		out.printIdentifier(Identifier.lookup(type.toString()));
	}
}
