/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.javac;

import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Node;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.documentation.Documentation;

/**
 * A member declared in source: a method (its type is a method type) with its argument names,
 * thrown exceptions and body, or a variable with an optional initial value. A method named
 * &lt;init&gt; is a constructor of the class it is added to.
 */
public class SourceField extends FieldDefinition implements Constants
{
	private SourceClass clazz;
	private final Documentation documentation;
	private final int modifiers;
	private final Type type;
	private final Identifier name;
	private final Identifier[] argNames;
	private final Identifier[] exceptions;
	private final Node value;

	/** A method with its body. */
	public SourceField(Environment env, SourceClass clazz, Documentation documentation, int modifiers,
		Type type, Identifier name, Identifier[] argNames, Identifier[] exceptions, Statement body)
	{
		this(0L, clazz, documentation, modifiers, type, name, argNames, exceptions, body);
	}

	/**
	 * A method (value is its body, a Statement) or a variable (value is its initial value, an
	 * Expression, or null).
	 */
	public SourceField(long where, SourceClass clazz, Documentation documentation, int modifiers,
		Type type, Identifier name, Identifier[] argNames, Identifier[] exceptions, Node value)
	{
		this.clazz = clazz;
		this.documentation = documentation;
		this.modifiers = modifiers;
		this.type = type;
		this.name = name;
		this.argNames = argNames == null ? new Identifier[0] : argNames;
		this.exceptions = exceptions == null ? new Identifier[0] : exceptions;
		this.value = value;
	}

	void setClassDefinition(SourceClass clazz)
	{
		this.clazz = clazz;
	}

	/** Prints the declaration, starting on the current line. */
	public void print(SourcePrintStream out)
	{
		if (documentation != null)
		{
			SourceClass.printDocumentation(out, documentation);
			out.newline();
		}
		SourceClass.printModifiers(out, modifiers);
		if (!type.isMethodType())
		{
			printType(out, type);
			out.print(' ');
			out.printIdentifier(name);
			if (value != null)
			{
				out.print(" = ");
				((Expression) value).print(out);
			}
			out.print(';');
			return;
		}
		if (name == idInit)
		{
			String cname = clazz != null ? clazz.getName().toString() : type.getReturnType().toString();
			out.printIdentifier(Identifier.lookup(cname.substring(cname.lastIndexOf('.') + 1)));
		}
		else
		{
			printType(out, type.getReturnType());
			out.print(' ');
			out.printIdentifier(name);
		}
		out.print('(');
		Type[] args = type.getArgumentTypes();
		for (int i = 0; i < args.length; i++)
		{
			if (i > 0)
			{
				out.print(", ");
			}
			printType(out, args[i]);
			out.print(' ');
			if (i < argNames.length)
			{
				out.printIdentifier(argNames[i]);
			}
			else
			{
				out.print("arg" + i);
			}
		}
		out.print(')');
		for (int i = 0; i < exceptions.length; i++)
		{
			out.print(i == 0 ? " throws " : ", ");
			out.printIdentifier(exceptions[i]);
		}
		if (value == null)
		{
			out.print(';');
		}
		else
		{
			out.print(' ');
			((Statement) value).printBlock(out);
		}
	}

	private static void printType(SourcePrintStream out, Type type)
	{
		out.printIdentifier(Identifier.lookup(type.toString()));
	}
}
