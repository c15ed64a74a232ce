/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/** A name: of a variable, a class or a type, written as the identifier's text. */
public class IdentifierExpression extends Expression
{
	private final Identifier id;

	public IdentifierExpression(long where, Identifier id)
	{
		super(where);
		this.id = id;
	}

	/** The name with this text. */
	public IdentifierExpression(long where, String name)
	{
		this(where, Identifier.lookup(name));
	}

	public void print(SourcePrintStream out)
	{
		out.printIdentifier(id);
	}
}
