/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.walkers.DefaultWalker;

/** catch (type name) body: a catch clause of a TryStatement. */
public class CatchStatement extends Statement
{
	private final Expression type;
	private final Identifier name;
	private Statement body;

	public CatchStatement(long where, Expression type, Identifier name, Statement body)
	{
		super(where);
		this.type = type;
		this.name = name;
		this.body = body;
	}

	public void traverse(DefaultWalker walker)
	{
		body = walker.follow(body);
	}

	public void print(SourcePrintStream out)
	{
		out.print("catch (");
		type.print(out);
		out.print(' ');
		out.printIdentifier(name);
		out.print(") ");
		printBlock(out, body);
	}
}
