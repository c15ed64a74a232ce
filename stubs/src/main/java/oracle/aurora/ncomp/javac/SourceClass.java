/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.javac;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Imports;
import oracle.aurora.ncomp.tree.documentation.Documentation;

/**
 * A class declared in source, with its package, imports and members. print writes it as a
 * compilation unit.
 */
public class SourceClass implements Constants
{
	private final ClassDeclaration declaration;
	private final Documentation documentation;
	private final int modifiers;
	private final ClassDeclaration superClass;
	private final ClassDeclaration[] interfaces;
	private Imports imports;
	private Identifier packageName;
	private FieldDefinition firstField;
	private FieldDefinition lastField;

	/**
	 * The class named by declaration (a qualified name), in the package packageName (null for
	 * none), with no members yet.
	 */
	public SourceClass(Environment env, long where, ClassDeclaration declaration, Documentation documentation,
		int modifiers, ClassDeclaration superClass, ClassDeclaration[] interfaces, Imports imports,
		Identifier packageName)
	{
		this.declaration = declaration;
		this.documentation = documentation;
		this.modifiers = modifiers;
		this.superClass = superClass;
		this.interfaces = interfaces == null ? new ClassDeclaration[0] : interfaces;
		this.imports = imports;
		this.packageName = packageName;
	}

	/** The full name of the class. */
	public Identifier getName()
	{
		return declaration.getName();
	}

	public Imports getImports()
	{
		return imports;
	}

	public void setImports(Imports imports)
	{
		this.imports = imports;
	}

	/** Sets the package printed in the package clause; null prints none. */
	public void setClassPackage(Identifier packageName)
	{
		this.packageName = packageName;
	}

	/**
	 * Adds the field and any fields linked after it, in order, after the members the class has.
	 * A null field adds nothing. Returns this class.
	 */
	public SourceClass add(Environment env, SourceField field)
	{
		if (field == null)
		{
			return this;
		}
		if (lastField == null)
		{
			firstField = field;
		}
		else
		{
			lastField.setNextField(field);
		}
		for (FieldDefinition f = field; f != null; f = f.getNextField())
		{
			((SourceField) f).setClassDefinition(this);
			lastField = f;
		}
		return this;
	}

	/**
	 * Takes all members out of the class and returns the first of them, still linked to the rest;
	 * null if it had none.
	 */
	public FieldDefinition detachAllFields()
	{
		FieldDefinition first = firstField;
		firstField = null;
		lastField = null;
		for (FieldDefinition f = first; f != null; f = f.getNextField())
		{
			((SourceField) f).setClassDefinition(null);
		}
		return first;
	}

	/** Prints the package clause, the imports and the class with its members. */
	public void print(SourcePrintStream out)
	{
		if (packageName != null)
		{
			out.print("package ");
			out.printIdentifier(packageName);
			out.println(';');
			out.println();
		}
		if (imports != null)
		{
			imports.print(out);
			out.println();
		}
		if (documentation != null)
		{
			printDocumentation(out, documentation);
			out.println();
		}
		printModifiers(out, modifiers);
		String name = getName().toString();
		out.print("class ");
		out.printIdentifier(Identifier.lookup(name.substring(name.lastIndexOf('.') + 1)));
		if (superClass != null)
		{
			out.print(" extends ");
			out.printIdentifier(superClass.getName());
		}
		for (int i = 0; i < interfaces.length; i++)
		{
			out.print(i == 0 ? " implements " : ", ");
			out.printIdentifier(interfaces[i].getName());
		}
		out.print(" {");
		out.indent();
		for (FieldDefinition f = firstField; f != null; f = f.getNextField())
		{
			out.newline();
			((SourceField) f).print(out);
			out.println();
		}
		out.outdent();
		out.println('}');
		out.flush();
	}

	static void printDocumentation(SourcePrintStream out, Documentation documentation)
	{
		out.print("/** ");
		out.print(documentation.toString().replace("*/", "*&#47;"));
		out.print(" */");
	}

	static void printModifiers(SourcePrintStream out, int modifiers)
	{
		if ((modifiers & ACC_PUBLIC) != 0)
		{
			out.print("public ");
		}
		if ((modifiers & ACC_PROTECTED) != 0)
		{
			out.print("protected ");
		}
		if ((modifiers & ACC_PRIVATE) != 0)
		{
			out.print("private ");
		}
		if ((modifiers & ACC_ABSTRACT) != 0)
		{
			out.print("abstract ");
		}
		if ((modifiers & ACC_STATIC) != 0)
		{
			out.print("static ");
		}
		if ((modifiers & ACC_FINAL) != 0)
		{
			out.print("final ");
		}
		if ((modifiers & ACC_TRANSIENT) != 0)
		{
			out.print("transient ");
		}
		if ((modifiers & ACC_VOLATILE) != 0)
		{
			out.print("volatile ");
		}
		if ((modifiers & ACC_SYNCHRONIZED) != 0)
		{
			out.print("synchronized ");
		}
		if ((modifiers & ACC_NATIVE) != 0)
		{
			out.print("native ");
		}
	}
}
