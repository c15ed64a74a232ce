/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.javac;

import java.io.OutputStream;
import java.io.PrintStream;

import oracle.aurora.ncomp.java.Identifier;

/**
 * A stream that syntax trees and class declarations print themselves to as Java source. It keeps
 * the indentation of the current line.
 */
public class SourcePrintStream extends PrintStream
{
	/**
	 * When non-zero, identifiers are written as their text. When zero, characters of an identifier
	 * outside ASCII are written as Unicode escapes (backslash u and four hex digits), which Java
	 * source reads as the same characters.
	 */
	public int printIdentifiers;

	private int depth;

	public SourcePrintStream(OutputStream out)
	{
		super(out);
	}

	public void printIdentifier(Identifier id)
	{
		String s = id.toString();
		if (printIdentifiers != 0)
		{
			print(s);
			return;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c < 0x80)
			{
				sb.append(c);
			}
			else
			{
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		print(sb);
	}

	/** Lines begun after this are indented one level deeper. */
	public void indent()
	{
		depth++;
	}

	/** Lines begun after this are indented one level less. */
	public void outdent()
	{
		if (depth > 0)
		{
			depth--;
		}
	}

	/** Ends the current line and indents the next one. */
	public void newline()
	{
		println();
		for (int i = 0; i < depth; i++)
		{
			print("    ");
		}
	}
}
