/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * An expression. Expressions print themselves as Java source; an operand that binds less tightly
 * than its place needs is put in parentheses, so any tree prints as it was built.
 */
public abstract class Expression extends Node
{
	// binding strength of the operators, weakest first
	protected static final int ASSIGN = 1;
	protected static final int CONDITIONAL = 2;
	protected static final int OR = 3;
	protected static final int AND = 4;
	protected static final int EQUALITY = 8;
	protected static final int RELATIONAL = 9;
	protected static final int ADDITIVE = 11;
	protected static final int UNARY = 14;
	protected static final int POSTFIX = 15;
	protected static final int PRIMARY = 16;

	protected Expression(long where)
	{
		super(where);
	}

	public abstract void print(SourcePrintStream out);

	/** How tightly this expression binds; primaries (names, literals, calls ...) bind tightest. */
	public int precedence()
	{
		return PRIMARY;
	}

	/** Prints e, in parentheses when it binds less tightly than precedence. */
	protected static void printOperand(SourcePrintStream out, Expression e, int precedence)
	{
		if (e == null)
		{
			throw new NullPointerException("missing operand");
		}
		if (e.precedence() < precedence)
		{
			out.print('(');
			e.print(out);
			out.print(')');
		}
		else
		{
			e.print(out);
		}
	}

	/** Prints a parenthesized argument list. */
	protected static void printArguments(SourcePrintStream out, Expression[] args)
	{
		out.print('(');
		for (int i = 0; args != null && i < args.length; i++)
		{
			if (i > 0)
			{
				out.print(", ");
			}
			printOperand(out, args[i], ASSIGN);
		}
		out.print(')');
	}
}
