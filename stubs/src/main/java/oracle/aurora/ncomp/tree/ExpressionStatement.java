/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.tree;

import java.util.List;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * expression; With a null expression it is the empty statement ";". Inside a block the empty
 * statement is left out, as javac rejects one that follows a return or throw as unreachable.
 */
public class ExpressionStatement extends Statement
{
	private final Expression expression;

	public ExpressionStatement(long where, Expression expression)
	{
		super(where);
		this.expression = expression;
	}

	void collect(List<Statement> list)
	{
		if (expression != null)
		{
			list.add(this);
		}
	}

	public void print(SourcePrintStream out)
	{
		if (expression != null)
		{
			expression.print(out);
		}
		out.print(';');
	}
}
