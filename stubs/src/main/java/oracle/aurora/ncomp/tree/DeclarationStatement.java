/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * A local variable declaration: type, then the variables, each a name (IdentifierExpression) or a
 * name with its initial value (AssignExpression).
 */
public class DeclarationStatement extends Statement
{
	private final Expression type;
	private final Expression[] variables;

	public DeclarationStatement(long where, int endWhere, Expression type, Expression[] variables)
	{
		super(where);
		this.type = type;
		this.variables = variables;
	}

	public void print(SourcePrintStream out)
	{
		type.print(out);
		out.print(' ');
		for (int i = 0; i < variables.length; i++)
		{
			if (i > 0)
			{
				out.print(", ");
			}
			variables[i].print(out);
		}
		out.print(';');
	}
}
