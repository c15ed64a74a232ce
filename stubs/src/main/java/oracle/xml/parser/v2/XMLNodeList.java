/*
 * Stand-in for the Oracle XML parser (oracle.xml.parser.v2), written from the calls in this
 * program.
 */
package oracle.xml.parser.v2;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** A node list whose items are this package's nodes. */
class XMLNodeList implements NodeList
{
	private final NodeList list;

	XMLNodeList(NodeList list)
	{
		this.list = list;
	}

	public Node item(int index)
	{
		return XMLNode.wrap(list.item(index));
	}

	public int getLength()
	{
		return list.getLength();
	}
}
