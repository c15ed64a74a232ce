/*
 * Stand-in for the Oracle XML parser (oracle.xml.parser.v2), written from the calls in this
 * program.
 */
package oracle.xml.parser.v2;

import org.w3c.dom.EntityReference;

/** An entity reference that the parser did not expand. */
public class XMLEntityReference extends XMLNode implements EntityReference
{
	XMLEntityReference(EntityReference dom)
	{
		super(dom);
	}
}
