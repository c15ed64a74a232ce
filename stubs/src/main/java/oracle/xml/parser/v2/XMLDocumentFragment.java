/*
 * Stand-in for the Oracle XML parser (oracle.xml.parser.v2), written from the calls in this
 * program.
 */
package oracle.xml.parser.v2;

import org.w3c.dom.DocumentFragment;

/** A document fragment. */
public class XMLDocumentFragment extends XMLNode implements DocumentFragment
{
	XMLDocumentFragment(DocumentFragment dom)
	{
		super(dom);
	}
}
