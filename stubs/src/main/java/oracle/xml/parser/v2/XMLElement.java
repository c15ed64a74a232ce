/*
 * Stand-in for the Oracle XML parser (oracle.xml.parser.v2), written from the calls in this
 * program.
 */
package oracle.xml.parser.v2;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;

/** An element node. */
public class XMLElement extends XMLNode implements Element
{
	/**
	 * Every call here is passed on to a JDK DOM element held in dom, and node results come back
	 * through wrap. Oracle's parser differs: its XMLElement is itself the node implementation and
	 * holds no separate JDK element.
	 */
	XMLElement(Element dom)
	{
		super(dom);
	}

	private Element el()
	{
		return (Element) dom;
	}

	public String getTagName()
	{
		return el().getTagName();
	}

	public String getAttribute(String name)
	{
		return el().getAttribute(name);
	}

	public void setAttribute(String name, String value) throws DOMException
	{
		el().setAttribute(name, value);
	}

	public void removeAttribute(String name) throws DOMException
	{
		el().removeAttribute(name);
	}

	public Attr getAttributeNode(String name)
	{
		return (Attr) wrap(el().getAttributeNode(name));
	}

	public Attr setAttributeNode(Attr newAttr) throws DOMException
	{
		return (Attr) wrap(el().setAttributeNode((Attr) unwrap(newAttr)));
	}

	public Attr removeAttributeNode(Attr oldAttr) throws DOMException
	{
		el().removeAttributeNode((Attr) unwrap(oldAttr));
		return oldAttr;
	}

	public NodeList getElementsByTagName(String name)
	{
		return new XMLNodeList(el().getElementsByTagName(name));
	}

	public String getAttributeNS(String namespaceURI, String localName) throws DOMException
	{
		return el().getAttributeNS(namespaceURI, localName);
	}

	public void setAttributeNS(String namespaceURI, String qualifiedName, String value) throws DOMException
	{
		el().setAttributeNS(namespaceURI, qualifiedName, value);
	}

	public void removeAttributeNS(String namespaceURI, String localName) throws DOMException
	{
		el().removeAttributeNS(namespaceURI, localName);
	}

	public Attr getAttributeNodeNS(String namespaceURI, String localName) throws DOMException
	{
		return (Attr) wrap(el().getAttributeNodeNS(namespaceURI, localName));
	}

	public Attr setAttributeNodeNS(Attr newAttr) throws DOMException
	{
		return (Attr) wrap(el().setAttributeNodeNS((Attr) unwrap(newAttr)));
	}

	public NodeList getElementsByTagNameNS(String namespaceURI, String localName) throws DOMException
	{
		return new XMLNodeList(el().getElementsByTagNameNS(namespaceURI, localName));
	}

	public boolean hasAttribute(String name)
	{
		return el().hasAttribute(name);
	}

	public boolean hasAttributeNS(String namespaceURI, String localName) throws DOMException
	{
		return el().hasAttributeNS(namespaceURI, localName);
	}

	public TypeInfo getSchemaTypeInfo()
	{
		return el().getSchemaTypeInfo();
	}

	public void setIdAttribute(String name, boolean isId) throws DOMException
	{
		el().setIdAttribute(name, isId);
	}

	public void setIdAttributeNS(String namespaceURI, String localName, boolean isId) throws DOMException
	{
		el().setIdAttributeNS(namespaceURI, localName, isId);
	}

	public void setIdAttributeNode(Attr idAttr, boolean isId) throws DOMException
	{
		el().setIdAttributeNode((Attr) unwrap(idAttr), isId);
	}
}
