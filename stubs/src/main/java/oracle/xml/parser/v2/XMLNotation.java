/*
 * Stand-in for the Oracle XML parser (oracle.xml.parser.v2), written from the calls in this
 * program.
 */
package oracle.xml.parser.v2;

import org.w3c.dom.Notation;

/** A notation declared in the document type. */
public class XMLNotation extends XMLNode implements Notation
{
	XMLNotation(Notation dom)
	{
		super(dom);
	}

	public String getPublicId()
	{
		return ((Notation) dom).getPublicId();
	}

	public String getSystemId()
	{
		return ((Notation) dom).getSystemId();
	}
}
