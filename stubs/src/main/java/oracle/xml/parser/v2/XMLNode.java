/*
 * Stand-in for the Oracle XML parser (oracle.xml.parser.v2), written from the calls in this
 * program. The tree is the JDK's own DOM (javax.xml), seen through this package's node classes:
 * every node the parser hands out, and every node reached from it, is an XMLNode subclass
 * (XMLDocument, XMLElement, XMLText, XMLAttr ...), so callers may cast DOM nodes to them.
 */
package oracle.xml.parser.v2;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Entity;
import org.w3c.dom.EntityReference;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Notation;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;
import org.w3c.dom.UserDataHandler;

/**
 * A node of the tree. Each underlying DOM node has exactly one XMLNode, so two calls that reach
 * the same node return the same object.
 */
public class XMLNode implements Node
{
	/** User-data key under which the underlying node keeps its XMLNode. */
	static final String KEY = "oracle.xml.parser.v2.XMLNode";

	final Node dom;

	XMLNode(Node dom)
	{
		this.dom = dom;
		dom.setUserData(KEY, this, null);
	}

	/** The XMLNode of a DOM node, made on first use; null for null. */
	static XMLNode wrap(Node n)
	{
		if (n == null)
			return null;
		if (n instanceof XMLNode)
			return (XMLNode) n;
		Object known = n.getUserData(KEY);
		if (known instanceof XMLNode && ((XMLNode) known).dom == n)
			return (XMLNode) known;
		switch (n.getNodeType())
		{
		case ELEMENT_NODE:
			return new XMLElement((Element) n);
		case ATTRIBUTE_NODE:
			return new XMLAttr((Attr) n);
		case TEXT_NODE:
			return new XMLText((Text) n);
		case CDATA_SECTION_NODE:
			return new XMLCDATA((CDATASection) n);
		case COMMENT_NODE:
			return new XMLComment((Comment) n);
		case PROCESSING_INSTRUCTION_NODE:
			return new XMLPI((ProcessingInstruction) n);
		case DOCUMENT_NODE:
			return new XMLDocument((Document) n);
		case DOCUMENT_FRAGMENT_NODE:
			return new XMLDocumentFragment((DocumentFragment) n);
		case DOCUMENT_TYPE_NODE:
			return new XMLDTD((DocumentType) n);
		case ENTITY_REFERENCE_NODE:
			return new XMLEntityReference((EntityReference) n);
		case ENTITY_NODE:
			return new XMLEntity((Entity) n);
		case NOTATION_NODE:
			return new XMLNotation((Notation) n);
		default:
			return new XMLNode(n);
		}
	}

	/** The underlying DOM node of a node handed in by a caller. */
	static Node unwrap(Node n)
	{
		return n instanceof XMLNode ? ((XMLNode) n).dom : n;
	}

	public String getNodeName()
	{
		return dom.getNodeName();
	}

	public String getNodeValue() throws DOMException
	{
		return dom.getNodeValue();
	}

	public void setNodeValue(String nodeValue) throws DOMException
	{
		dom.setNodeValue(nodeValue);
	}

	public short getNodeType()
	{
		return dom.getNodeType();
	}

	public Node getParentNode()
	{
		return wrap(dom.getParentNode());
	}

	public NodeList getChildNodes()
	{
		return new XMLNodeList(dom.getChildNodes());
	}

	public Node getFirstChild()
	{
		return wrap(dom.getFirstChild());
	}

	public Node getLastChild()
	{
		return wrap(dom.getLastChild());
	}

	public Node getPreviousSibling()
	{
		return wrap(dom.getPreviousSibling());
	}

	public Node getNextSibling()
	{
		return wrap(dom.getNextSibling());
	}

	public NamedNodeMap getAttributes()
	{
		NamedNodeMap attrs = dom.getAttributes();
		return attrs == null ? null : new XMLAttrList(attrs);
	}

	public Document getOwnerDocument()
	{
		return (Document) wrap(dom.getOwnerDocument());
	}

	public Node insertBefore(Node newChild, Node refChild) throws DOMException
	{
		dom.insertBefore(unwrap(newChild), unwrap(refChild));
		return newChild;
	}

	public Node replaceChild(Node newChild, Node oldChild) throws DOMException
	{
		dom.replaceChild(unwrap(newChild), unwrap(oldChild));
		return oldChild;
	}

	public Node removeChild(Node oldChild) throws DOMException
	{
		dom.removeChild(unwrap(oldChild));
		return oldChild;
	}

	public Node appendChild(Node newChild) throws DOMException
	{
		dom.appendChild(unwrap(newChild));
		return newChild;
	}

	public boolean hasChildNodes()
	{
		return dom.hasChildNodes();
	}

	public Node cloneNode(boolean deep)
	{
		return wrap(dom.cloneNode(deep));
	}

	public void normalize()
	{
		dom.normalize();
	}

	public boolean isSupported(String feature, String version)
	{
		return dom.isSupported(feature, version);
	}

	public String getNamespaceURI()
	{
		return dom.getNamespaceURI();
	}

	public String getPrefix()
	{
		return dom.getPrefix();
	}

	public void setPrefix(String prefix) throws DOMException
	{
		dom.setPrefix(prefix);
	}

	public String getLocalName()
	{
		return dom.getLocalName();
	}

	public boolean hasAttributes()
	{
		return dom.hasAttributes();
	}

	public String getBaseURI()
	{
		return dom.getBaseURI();
	}

	public short compareDocumentPosition(Node other) throws DOMException
	{
		return dom.compareDocumentPosition(unwrap(other));
	}

	public String getTextContent() throws DOMException
	{
		return dom.getTextContent();
	}

	public void setTextContent(String textContent) throws DOMException
	{
		dom.setTextContent(textContent);
	}

	public boolean isSameNode(Node other)
	{
		return dom.isSameNode(unwrap(other));
	}

	public String lookupPrefix(String namespaceURI)
	{
		return dom.lookupPrefix(namespaceURI);
	}

	public boolean isDefaultNamespace(String namespaceURI)
	{
		return dom.isDefaultNamespace(namespaceURI);
	}

	public String lookupNamespaceURI(String prefix)
	{
		return dom.lookupNamespaceURI(prefix);
	}

	public boolean isEqualNode(Node arg)
	{
		return dom.isEqualNode(unwrap(arg));
	}

	public Object getFeature(String feature, String version)
	{
		return dom.getFeature(feature, version);
	}

	public Object setUserData(String key, Object data, UserDataHandler handler)
	{
		if (KEY.equals(key))
			throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "reserved user data key: " + key);
		return dom.setUserData(key, data, handler);
	}

	public Object getUserData(String key)
	{
		return dom.getUserData(key);
	}

	public String toString()
	{
		return dom.toString();
	}
}
