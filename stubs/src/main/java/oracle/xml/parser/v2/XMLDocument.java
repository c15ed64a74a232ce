/*
 * Stand-in for the Oracle XML parser (oracle.xml.parser.v2), written from the calls in this
 * program.
 */
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

/** A document: the root of a parsed tree, or a new empty one that elements are created in. */
public class XMLDocument extends XMLNode implements Document
{
	/** An empty document. */
	public XMLDocument()
	{
		this(newDomDocument());
	}

	XMLDocument(Document dom)
	{
		super(dom);
	}

	private static Document newDomDocument()
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
		factory.setNamespaceAware(true);
		try
		{
			return factory.newDocumentBuilder().newDocument();
		}
		catch (ParserConfigurationException e)
		{
			throw new IllegalStateException("no DOM implementation: " + e.getMessage(), e);
		}
	}

	private Document doc()
	{
		return (Document) dom;
	}

	/**
	 * Writes the document as XML text: an XML declaration in the document's own encoding (UTF-8
	 * when it has none), then the tree, with elements that hold only elements indented.
	 */
	public void print(OutputStream out) throws IOException
	{
		new XMLPrinter(out, doc().getXmlEncoding()).printDocument(this);
	}

	public DocumentType getDoctype()
	{
		return (DocumentType) wrap(doc().getDoctype());
	}

	public DOMImplementation getImplementation()
	{
		// The DOMImplementation returned here is the JDK's own and is not wrapped, so documents it
		// creates are plain JDK documents rather than XMLDocument objects, and casting them to
		// this package's classes fails; in the Oracle parser the implementation is the parser's
		// own and creates XMLDocument objects.
		return doc().getImplementation();
	}

	public Element getDocumentElement()
	{
		return (Element) wrap(doc().getDocumentElement());
	}

	public Element createElement(String tagName) throws DOMException
	{
		return (Element) wrap(doc().createElement(tagName));
	}

	public DocumentFragment createDocumentFragment()
	{
		return (DocumentFragment) wrap(doc().createDocumentFragment());
	}

	public Text createTextNode(String data)
	{
		return (Text) wrap(doc().createTextNode(data));
	}

	public Comment createComment(String data)
	{
		return (Comment) wrap(doc().createComment(data));
	}

	public CDATASection createCDATASection(String data) throws DOMException
	{
		return (CDATASection) wrap(doc().createCDATASection(data));
	}

	public ProcessingInstruction createProcessingInstruction(String target, String data) throws DOMException
	{
		return (ProcessingInstruction) wrap(doc().createProcessingInstruction(target, data));
	}

	public Attr createAttribute(String name) throws DOMException
	{
		return (Attr) wrap(doc().createAttribute(name));
	}

	public EntityReference createEntityReference(String name) throws DOMException
	{
		return (EntityReference) wrap(doc().createEntityReference(name));
	}

	public NodeList getElementsByTagName(String tagname)
	{
		return new XMLNodeList(doc().getElementsByTagName(tagname));
	}

	public Node importNode(Node importedNode, boolean deep) throws DOMException
	{
		return wrap(doc().importNode(unwrap(importedNode), deep));
	}

	public Element createElementNS(String namespaceURI, String qualifiedName) throws DOMException
	{
		return (Element) wrap(doc().createElementNS(namespaceURI, qualifiedName));
	}

	public Attr createAttributeNS(String namespaceURI, String qualifiedName) throws DOMException
	{
		return (Attr) wrap(doc().createAttributeNS(namespaceURI, qualifiedName));
	}

	public NodeList getElementsByTagNameNS(String namespaceURI, String localName)
	{
		return new XMLNodeList(doc().getElementsByTagNameNS(namespaceURI, localName));
	}

	public Element getElementById(String elementId)
	{
		return (Element) wrap(doc().getElementById(elementId));
	}

	public String getInputEncoding()
	{
		return doc().getInputEncoding();
	}

	public String getXmlEncoding()
	{
		return doc().getXmlEncoding();
	}

	public boolean getXmlStandalone()
	{
		return doc().getXmlStandalone();
	}

	public void setXmlStandalone(boolean xmlStandalone) throws DOMException
	{
		doc().setXmlStandalone(xmlStandalone);
	}

	public String getXmlVersion()
	{
		return doc().getXmlVersion();
	}

	public void setXmlVersion(String xmlVersion) throws DOMException
	{
		doc().setXmlVersion(xmlVersion);
	}

	public boolean getStrictErrorChecking()
	{
		return doc().getStrictErrorChecking();
	}

	public void setStrictErrorChecking(boolean strictErrorChecking)
	{
		doc().setStrictErrorChecking(strictErrorChecking);
	}

	public String getDocumentURI()
	{
		return doc().getDocumentURI();
	}

	public void setDocumentURI(String documentURI)
	{
		doc().setDocumentURI(documentURI);
	}

	/** Moves a node, with its subtree, into this document; the node keeps its identity. */
	public Node adoptNode(Node source) throws DOMException
	{
		Node adopted = doc().adoptNode(unwrap(source));
		if (adopted == null)
			return null;
		if (source instanceof XMLNode && adopted.getUserData(KEY) != source)
			adopted.setUserData(KEY, source, null);
		return wrap(adopted);
	}

	public DOMConfiguration getDomConfig()
	{
		return doc().getDomConfig();
	}

	public void normalizeDocument()
	{
		doc().normalizeDocument();
	}

	public Node renameNode(Node n, String namespaceURI, String qualifiedName) throws DOMException
	{
		return wrap(doc().renameNode(unwrap(n), namespaceURI, qualifiedName));
	}
}
