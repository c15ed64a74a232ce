/*
 * Stand-in for the Oracle XML parser (oracle.xml.parser.v2), written from the calls in this
 * program.
 */
package oracle.xml.parser.v2;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/** A named node map (attributes, entities, notations) whose items are this package's nodes. */
class XMLAttrList implements NamedNodeMap
{
	private final NamedNodeMap map;

	XMLAttrList(NamedNodeMap map)
	{
		this.map = map;
	}

	public Node getNamedItem(String name)
	{
		return XMLNode.wrap(map.getNamedItem(name));
	}

	public Node setNamedItem(Node arg) throws DOMException
	{
		return XMLNode.wrap(map.setNamedItem(XMLNode.unwrap(arg)));
	}

	public Node removeNamedItem(String name) throws DOMException
	{
		return XMLNode.wrap(map.removeNamedItem(name));
	}

	public Node item(int index)
	{
		return XMLNode.wrap(map.item(index));
	}

	public int getLength()
	{
		return map.getLength();
	}

	public Node getNamedItemNS(String namespaceURI, String localName) throws DOMException
	{
		return XMLNode.wrap(map.getNamedItemNS(namespaceURI, localName));
	}

	public Node setNamedItemNS(Node arg) throws DOMException
	{
		return XMLNode.wrap(map.setNamedItemNS(XMLNode.unwrap(arg)));
	}

	public Node removeNamedItemNS(String namespaceURI, String localName) throws DOMException
	{
		return XMLNode.wrap(map.removeNamedItemNS(namespaceURI, localName));
	}
}
