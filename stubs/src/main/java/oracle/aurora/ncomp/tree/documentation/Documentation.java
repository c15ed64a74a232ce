/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.tree.documentation;

/** The documentation comment of a declaration; toString gives its text. */
public class Documentation
{
	private final String text;

	public Documentation(String text)
	{
		this.text = text;
	}

	public String toString()
	{
		return text;
	}
}
