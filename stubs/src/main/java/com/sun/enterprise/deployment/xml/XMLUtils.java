/*
 * Stand-in for the J2EE reference implementation's deployment descriptor XML classes
 * (com.sun.enterprise.deployment.xml), written from the calls in this program. They work on
 * the Crimson DOM (org.apache.crimson.tree) that RuntimeDescriptorNode is built on.
 */
package com.sun.enterprise.deployment.xml;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.crimson.tree.ElementNode;
import org.apache.crimson.tree.SimpleElementFactory;
import org.apache.crimson.tree.XmlDocument;
import org.apache.crimson.tree.XmlDocumentBuilder;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Builds elements in a document and reads elements, texts and attributes below an element.
 * "Under" means anywhere below the element, in document order.
 */
public class XMLUtils
{
	private final XmlDocument document;

	/**
	 * @param document the (Crimson) document the built elements belong to
	 */
	public XMLUtils(Document document)
	{
		this.document = (XmlDocument) document;
	}

	/** A new, empty element of the document. */
	public ElementNode getNode(String tag)
	{
		ElementNode node = new ElementNode(tag);
		document.changeNodeOwner(node);
		return node;
	}

	/** A new element of the document with one attribute. */
	public ElementNode getNode(String tag, String attribute, String value)
	{
		ElementNode node = getNode(tag);
		node.setAttribute(attribute, (value == null) ? "" : value);
		return node;
	}

	/** A new element of the document holding the text (a null text gives an empty element). */
	public ElementNode getTextNode(String tag, String text)
	{
		ElementNode node = getNode(tag);
		if (text != null)
			node.appendChild(document.createTextNode(text));
		return node;
	}

	/** The elements of that tag under the element, in document order. */
	public static Enumeration getNodesUnder(ElementNode node, String tag)
	{
		Vector result = new Vector();
		if (node != null)
		{
			NodeList list = node.getElementsByTagName(tag);
			for (int i = 0; i < list.getLength(); i++)
				result.add(list.item(i));
		}
		return result.elements();
	}

	/** True when there is an element of that tag under the element. */
	public static boolean hasNodesUnder(ElementNode node, String tag)
	{
		return node != null && node.getElementsByTagName(tag).getLength() > 0;
	}

	/** The first element of that tag under the element, or null. */
	public static ElementNode getFirstNodeUnder(ElementNode node, String tag)
	{
		if (node == null)
			return null;
		NodeList list = node.getElementsByTagName(tag);
		return (list.getLength() == 0) ? null : (ElementNode) list.item(0);
	}

	/** True when the element has a child element (not a deeper one) of that tag. */
	public static boolean hasImmediateElementChildFor(ElementNode node, String tag)
	{
		if (node == null)
			return false;
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child.getNodeType() == Node.ELEMENT_NODE && tag.equals(child.getNodeName()))
				return true;
		}
		return false;
	}

	/**
	 * The trimmed text of the first element of that tag under the element, "" for an empty
	 * element, or null when there is no such element.
	 */
	public static String getTextFor(ElementNode node, String tag)
	{
		ElementNode found = getFirstNodeUnder(node, tag);
		if (found == null)
			return null;
		StringBuffer text = new StringBuffer();
		for (Node child = found.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE)
				text.append(child.getNodeValue());
		}
		return text.toString().trim();
	}

	/**
	 * The value of an attribute of the element if it has that tag, else of the first element of
	 * that tag under it; null when there is no such element or attribute.
	 */
	public static String getValueOf(ElementNode node, String tag, String attribute)
	{
		ElementNode element = (node != null && tag.equals(node.getTagName())) ? node : getFirstNodeUnder(node, tag);
		if (element == null || !element.hasAttribute(attribute))
			return null;
		return element.getAttribute(attribute);
	}

	/**
	 * Parses the XML and returns its elements that are instances of the class, in document order.
	 *
	 * @param type the element class to collect
	 * @param dispatchTable tag name -> name of the ElementNode subclass built for that tag
	 * @param stream the XML
	 */
	public static Vector getNodesByType(Class type, Hashtable dispatchTable, InputStream stream) throws Exception
	{
		SimpleElementFactory factory = new SimpleElementFactory();
		factory.addMapping(dispatchTable, XMLUtils.class.getClassLoader());

		XmlDocumentBuilder builder = new XmlDocumentBuilder();
		builder.setElementFactory(factory);
		builder.setIgnoreWhitespace(true);

		SAXParserFactory parserFactory = SAXParserFactory.newInstance();
		parserFactory.setNamespaceAware(false);
		parserFactory.setValidating(false);
		SAXParser parser = parserFactory.newSAXParser();
		XMLReader reader = parser.getXMLReader();
		reader.setContentHandler(builder);
		reader.setDTDHandler(builder);
		reader.setProperty("http://xml.org/sax/properties/lexical-handler", builder);
		// runtime descriptors name a DTD on the deployment host; it is not fetched
		reader.setEntityResolver((publicId, systemId) -> new InputSource(new java.io.StringReader("")));
		reader.parse(new InputSource(stream));

		Vector result = new Vector();
		collect(builder.getDocument(), type, result);
		return result;
	}

	private static void collect(Node node, Class type, Vector result)
	{
		if (type.isInstance(node))
			result.add(node);
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
			collect(child, type, result);
	}
}
