/*
 * Stand-in for the Oracle XML parser (oracle.xml.parser.v2), written from the calls in this
 * program.
 */
package oracle.xml.parser.v2;

import org.w3c.dom.CDATASection;

/** A CDATA section, kept as such when the parser retains CDATA sections. */
public class XMLCDATA extends XMLText implements CDATASection
{
	XMLCDATA(CDATASection dom)
	{
		super(dom);
	}
}
