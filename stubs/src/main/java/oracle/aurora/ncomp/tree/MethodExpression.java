/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * object.name(args), or name(args) when object is null. The name &lt;init&gt; calls a
 * constructor of the superclass (object a SuperExpression) or of this class.
 */
public class MethodExpression extends Expression
{
	private final Expression object;
	private final Identifier name;
	private final Expression[] args;

	public MethodExpression(long where, Expression object, Identifier name, Expression[] args)
	{
		super(where);
		this.object = object;
		this.name = name;
		this.args = args;
	}

	public void print(SourcePrintStream out)
	{
		if (name == Constants.idInit)
		{
			out.print(object instanceof SuperExpression ? "super" : "this");
		}
		else
		{
			if (object != null)
			{
				printOperand(out, object, PRIMARY);
				out.print('.');
			}
			out.printIdentifier(name);
		}
		printArguments(out, args);
	}
}
