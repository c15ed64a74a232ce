/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * A string literal. Quotes, backslashes and control characters are escaped, and characters outside
 * ASCII are written as Unicode escapes, so any string prints as a valid literal.
 */
public class StringExpression extends Expression
{
	private final String value;

	public StringExpression(long where, String value)
	{
		super(where);
		if (value == null)
		{
			throw new NullPointerException("string literal");
		}
		this.value = value;
	}

	public void print(SourcePrintStream out)
	{
		StringBuilder sb = new StringBuilder(value.length() + 2).append('"');
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
				case '"': sb.append("\\\""); break;
				case '\\': sb.append("\\\\"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				case '\b': sb.append("\\b"); break;
				case '\f': sb.append("\\f"); break;
				default:
					if (c < 0x20 || c >= 0x7f)
					{
						sb.append(String.format("\\u%04x", (int) c));
					}
					else
					{
						sb.append(c);
					}
			}
		}
		out.print(sb.append('"'));
	}
}
