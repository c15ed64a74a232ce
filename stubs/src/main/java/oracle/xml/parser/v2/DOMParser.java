/*
 * Stand-in for the Oracle XML parser (oracle.xml.parser.v2), written from the calls in this
 * program. Parsing is done by the JDK's javax.xml parser; the result is an XMLDocument.
 */
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Parses XML into an XMLDocument. By default whitespace is preserved, CDATA sections become
 * plain text, and the document is not validated. One parser may parse many documents in turn;
 * getDocument() returns the last one.
 */
public class DOMParser
{
	private boolean preserveWhitespace = true;
	private boolean retainCDATA = false;
	private int validationMode = 0;
	private XMLDocument document;

	/**
	 * When false, text nodes made only of whitespace are left out of the tree, except inside an
	 * element that asks for xml:space="preserve".
	 */
	public void setPreserveWhitespace(boolean preserve)
	{
		this.preserveWhitespace = preserve;
	}

	/** 0 parses without validation; any other mode validates the document against its DTD. */
	public void setValidationMode(int mode)
	{
		this.validationMode = mode;
	}

	/** When true, CDATA sections stay CDATA nodes; otherwise their text joins the text around them. */
	public void retainCDATASection(boolean retain)
	{
		this.retainCDATA = retain;
	}

	/** Parses a document; errors, and validity errors when validating, end the parse with an exception. */
	public void parse(InputStream in) throws IOException, SAXException
	{
		document = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
		factory.setNamespaceAware(true);
		factory.setValidating(validationMode != 0);
		factory.setCoalescing(!retainCDATA);
		factory.setExpandEntityReferences(true);
		DocumentBuilder builder;
		try
		{
			builder = factory.newDocumentBuilder();
		}
		catch (ParserConfigurationException e)
		{
			throw new SAXException("cannot configure the XML parser: " + e.getMessage(), e);
		}
		builder.setErrorHandler(new ErrorHandler()
		{
			public void warning(SAXParseException e)
			{
			}

			public void error(SAXParseException e) throws SAXException
			{
				throw e;
			}

			public void fatalError(SAXParseException e) throws SAXException
			{
				throw e;
			}
		});
		Document dom = builder.parse(in);
		if (!preserveWhitespace)
			dropWhitespace(dom, false);
		document = (XMLDocument) XMLNode.wrap(dom);
	}

	/** The document of the last successful parse, or null. */
	public XMLDocument getDocument()
	{
		return document;
	}

	private static void dropWhitespace(Node parent, boolean keep)
	{
		Node n = parent.getFirstChild();
		while (n != null)
		{
			Node next = n.getNextSibling();
			if (n.getNodeType() == Node.TEXT_NODE)
			{
				if (!keep && n.getNodeValue().trim().length() == 0)
					parent.removeChild(n);
			}
			else if (n.getNodeType() == Node.ELEMENT_NODE)
			{
				Element e = (Element) n;
				boolean childKeep = keep;
				if (e.hasAttributeNS(XMLConstants.XML_NS_URI, "space"))
					childKeep = "preserve".equals(e.getAttributeNS(XMLConstants.XML_NS_URI, "space"));
				dropWhitespace(e, childKeep);
			}
			n = next;
		}
	}
}
