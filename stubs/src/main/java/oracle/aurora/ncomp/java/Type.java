/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.java;

/**
 * A Java type: a primitive, class or array type, or the type of a method (its return type and
 * argument types). toString gives the type in source notation, e.g. "int", "java.lang.String[]".
 */
public class Type
{
	private final String source;
	private final Type returnType;
	private final Type[] argumentTypes;

	private Type(String source, Type returnType, Type[] argumentTypes)
	{
		this.source = source;
		this.returnType = returnType;
		this.argumentTypes = argumentTypes;
	}

	/**
	 * The type of a class file type descriptor: "Z", "I", "V", "Ljava/lang/String;", "[J" and so
	 * on. Nested class names ("Outer$Inner") are written with a dot.
	 */
	public static Type tType(String signature)
	{
		int dims = 0;
		while (dims < signature.length() && signature.charAt(dims) == '[')
		{
			dims++;
		}
		String element = signature.substring(dims);
		String name;
		if (element.length() == 1)
		{
			switch (element.charAt(0))
			{
				case 'Z': name = "boolean"; break;
				case 'B': name = "byte"; break;
				case 'C': name = "char"; break;
				case 'S': name = "short"; break;
				case 'I': name = "int"; break;
				case 'J': name = "long"; break;
				case 'F': name = "float"; break;
				case 'D': name = "double"; break;
				case 'V': name = "void"; break;
				default: throw new IllegalArgumentException("bad type signature: " + signature);
			}
		}
		else if (element.length() > 2 && element.charAt(0) == 'L' && element.endsWith(";"))
		{
			name = element.substring(1, element.length() - 1).replace('/', '.').replace('$', '.');
		}
		else
		{
			throw new IllegalArgumentException("bad type signature: " + signature);
		}
		if (dims > 0 && name.equals("void"))
		{
			throw new IllegalArgumentException("bad type signature: " + signature);
		}
		StringBuilder sb = new StringBuilder(name);
		for (int i = 0; i < dims; i++)
		{
			sb.append("[]");
		}
		return new Type(sb.toString(), null, null);
	}

	/** The class type with this name, written as given. */
	public static Type tType(Identifier className)
	{
		return new Type(className.toString(), null, null);
	}

	/** The type of a method returning returnType and taking arguments of argumentTypes. */
	public static Type tMethod(Type returnType, Type[] argumentTypes)
	{
		return new Type(null, returnType, argumentTypes == null ? new Type[0] : argumentTypes.clone());
	}

	public boolean isMethodType()
	{
		return returnType != null;
	}

	/** For a method type, the type it returns. */
	public Type getReturnType()
	{
		return returnType;
	}

	/** For a method type, the types of its arguments. */
	public Type[] getArgumentTypes()
	{
		return argumentTypes.clone();
	}

	public String toString()
	{
		if (returnType == null)
		{
			return source;
		}
		StringBuilder sb = new StringBuilder(returnType.toString()).append('(');
		for (int i = 0; i < argumentTypes.length; i++)
		{
			sb.append(i > 0 ? ", " : "").append(argumentTypes[i]);
		}
		return sb.append(')').toString();
	}
}
