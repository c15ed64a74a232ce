/*
 * Stand-in for the Oracle XML parser (oracle.xml.parser.v2), written from the calls in this
 * program.
 */
package oracle.xml.parser.v2;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;

import org.w3c.dom.Attr;
import org.w3c.dom.CharacterData;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;

/**
 * Writes a tree as XML text. Elements whose children are only elements, comments and processing
 * instructions get one child a line, indented; any other content is written as it stands.
 * Namespaces that a namespace-aware element or attribute uses but that are not declared in scope
 * are declared where they are first needed.
 */
class XMLPrinter
{
	private static final String INDENT = "   ";

	private final Writer out;
	private final CharsetEncoder encoder;
	private final String encoding;

	/** In-scope namespace bindings, innermost last: pairs of prefix ("" for default) and URI. */
	private final List<String[]> bindings = new ArrayList<String[]>();

	XMLPrinter(OutputStream os, String encoding)
	{
		Charset charset = null;
		if (encoding != null)
		{
			try
			{
				charset = Charset.forName(encoding);
			}
			catch (IllegalArgumentException e)
			{
				charset = null;
			}
		}
		if (charset == null)
		{
			charset = Charset.forName("UTF-8");
			encoding = "UTF-8";
		}
		this.encoding = encoding;
		this.encoder = charset.newEncoder();
		this.out = new BufferedWriter(new OutputStreamWriter(os, charset));
		bindings.add(new String[] { "xml", XMLConstants.XML_NS_URI });
		bindings.add(new String[] { "", "" });
	}

	void printDocument(XMLDocument doc) throws IOException
	{
		String version = doc.getXmlVersion();
		out.write("<?xml version=\"" + (version == null ? "1.0" : version) + "\" encoding=\"" + encoding + "\"");
		if (doc.getXmlStandalone())
			out.write(" standalone=\"yes\"");
		out.write("?>");
		for (Node n = doc.dom.getFirstChild(); n != null; n = n.getNextSibling())
		{
			out.write('\n');
			printNode(n, 0, true);
		}
		out.write('\n');
		out.flush();
	}

	private void printNode(Node n, int depth, boolean pretty) throws IOException
	{
		switch (n.getNodeType())
		{
		case Node.ELEMENT_NODE:
			printElement((Element) n, depth, pretty);
			break;
		case Node.TEXT_NODE:
			writeText(((CharacterData) n).getData(), false);
			break;
		case Node.CDATA_SECTION_NODE:
			out.write("<![CDATA[");
			out.write(((CharacterData) n).getData().replace("]]>", "]]]]><![CDATA[>"));
			out.write("]]>");
			break;
		case Node.COMMENT_NODE:
			out.write("<!--");
			out.write(((CharacterData) n).getData());
			out.write("-->");
			break;
		case Node.PROCESSING_INSTRUCTION_NODE:
			ProcessingInstruction pi = (ProcessingInstruction) n;
			out.write("<?");
			out.write(pi.getTarget());
			if (pi.getData() != null && pi.getData().length() > 0)
				out.write(" " + pi.getData());
			out.write("?>");
			break;
		case Node.ENTITY_REFERENCE_NODE:
			out.write("&" + n.getNodeName() + ";");
			break;
		case Node.DOCUMENT_TYPE_NODE:
			printDoctype((DocumentType) n);
			break;
		case Node.DOCUMENT_FRAGMENT_NODE:
			for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
				printNode(c, depth, false);
			break;
		default:
			break;
		}
	}

	private void printDoctype(DocumentType dt) throws IOException
	{
		out.write("<!DOCTYPE " + dt.getName());
		if (dt.getPublicId() != null)
			out.write(" PUBLIC \"" + dt.getPublicId() + "\" \"" + dt.getSystemId() + "\"");
		else if (dt.getSystemId() != null)
			out.write(" SYSTEM \"" + dt.getSystemId() + "\"");
		String subset = dt.getInternalSubset();
		if (subset != null && subset.trim().length() > 0)
			out.write(" [" + subset + "]");
		out.write(">");
	}

	private void printElement(Element e, int depth, boolean pretty) throws IOException
	{
		int mark = bindings.size();
		List<String[]> declare = new ArrayList<String[]>();
		NamedNodeMap attrs = e.getAttributes();

		for (int i = 0; i < attrs.getLength(); i++)
		{
			Attr a = (Attr) attrs.item(i);
			String name = a.getName();
			if (name.equals("xmlns"))
				bind("", a.getValue());
			else if (name.startsWith("xmlns:"))
				bind(name.substring(6), a.getValue());
		}
		if (e.getLocalName() != null)
		{
			String prefix = e.getPrefix() == null ? "" : e.getPrefix();
			String uri = e.getNamespaceURI() == null ? "" : e.getNamespaceURI();
			if (!uri.equals(lookup(prefix)))
			{
				bind(prefix, uri);
				declare.add(new String[] { prefix.length() == 0 ? "xmlns" : "xmlns:" + prefix, uri });
			}
		}

		out.write("<" + e.getNodeName());
		StringBuilder attrText = new StringBuilder();
		for (int i = 0; i < attrs.getLength(); i++)
		{
			Attr a = (Attr) attrs.item(i);
			String name = a.getName();
			String uri = a.getNamespaceURI();
			if (a.getLocalName() != null && uri != null && uri.length() > 0
					&& !uri.equals(XMLConstants.XMLNS_ATTRIBUTE_NS_URI))
			{
				String prefix = a.getPrefix();
				if (prefix == null || !uri.equals(lookup(prefix)))
				{
					prefix = prefixFor(uri);
					if (prefix == null)
					{
						prefix = newPrefix();
						bind(prefix, uri);
						declare.add(new String[] { "xmlns:" + prefix, uri });
					}
				}
				name = prefix + ":" + a.getLocalName();
			}
			attrText.append(' ').append(name).append("=\"");
			attrText.append(escape(a.getValue(), true)).append('"');
		}
		for (String[] d : declare)
			out.write(" " + d[0] + "=\"" + escape(d[1], true) + "\"");
		out.write(attrText.toString());

		Node first = e.getFirstChild();
		if (first == null)
		{
			out.write("/>");
		}
		else
		{
			boolean indent = pretty;
			for (Node c = first; c != null && indent; c = c.getNextSibling())
			{
				short type = c.getNodeType();
				indent = type == Node.ELEMENT_NODE || type == Node.COMMENT_NODE
						|| type == Node.PROCESSING_INSTRUCTION_NODE;
			}
			out.write(">");
			for (Node c = first; c != null; c = c.getNextSibling())
			{
				if (indent)
					newLine(depth + 1);
				printNode(c, depth + 1, indent);
			}
			if (indent)
				newLine(depth);
			out.write("</" + e.getNodeName() + ">");
		}
		while (bindings.size() > mark)
			bindings.remove(bindings.size() - 1);
	}

	private void newLine(int depth) throws IOException
	{
		out.write('\n');
		for (int i = 0; i < depth; i++)
			out.write(INDENT);
	}

	private void bind(String prefix, String uri)
	{
		bindings.add(new String[] { prefix, uri });
	}

	private String lookup(String prefix)
	{
		for (int i = bindings.size() - 1; i >= 0; i--)
		{
			String[] b = bindings.get(i);
			if (b[0].equals(prefix))
				return b[1];
		}
		return null;
	}

	/** A non-default prefix currently bound to the URI, or null. */
	private String prefixFor(String uri)
	{
		for (int i = bindings.size() - 1; i >= 0; i--)
		{
			String[] b = bindings.get(i);
			if (b[0].length() > 0 && b[1].equals(uri) && uri.equals(lookup(b[0])))
				return b[0];
		}
		return null;
	}

	private String newPrefix()
	{
		for (int i = 0;; i++)
		{
			if (lookup("ns" + i) == null)
				return "ns" + i;
		}
	}

	private void writeText(String text, boolean attribute) throws IOException
	{
		out.write(escape(text, attribute));
	}

	private String escape(String s, boolean attribute)
	{
		StringBuilder b = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); )
		{
			int cp = s.codePointAt(i);
			int len = Character.charCount(cp);
			switch (cp)
			{
			case '&':
				b.append("&amp;");
				break;
			case '<':
				b.append("&lt;");
				break;
			case '>':
				b.append(attribute ? ">" : "&gt;");
				break;
			case '"':
				b.append(attribute ? "&quot;" : "\"");
				break;
			case '\r':
				b.append("&#13;");
				break;
			case '\n':
				b.append(attribute ? "&#10;" : "\n");
				break;
			case '\t':
				b.append(attribute ? "&#9;" : "\t");
				break;
			default:
				if (cp < 0x80 || encoder.canEncode(s.substring(i, i + len)))
					b.appendCodePoint(cp);
				else
					b.append("&#").append(cp).append(';');
			}
			i += len;
		}
		return b.toString();
	}
}
