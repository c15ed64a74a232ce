/*
 * Stand-in for the Oracle JAXB 1.0 runtime (oracle.xml.jaxb), written from the calls in this
 * program.
 */
package oracle.xml.jaxb;

import javax.xml.bind.JAXBException;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.UnmarshallerHandler;
import javax.xml.bind.helpers.AbstractUnmarshallerImpl;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.sax.SAXSource;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Reads XML into an XMLDocument and binds its root element through the context's ObjectFactory
 * classes. The other unmarshal forms (File, URL, InputStream, Reader, InputSource, Source) come
 * from AbstractUnmarshallerImpl and end here.
 */
class JaxbUnmarshaller extends AbstractUnmarshallerImpl
{
	private final JaxbContextImpl context;

	JaxbUnmarshaller(JaxbContextImpl context)
	{
		this.context = context;
	}

	protected Object unmarshal(XMLReader reader, InputSource source) throws JAXBException
	{
		XMLDocument doc = new XMLDocument();
		try
		{
			TransformerFactory tf = TransformerFactory.newDefaultInstance();
			Transformer copy = tf.newTransformer();
			copy.transform(new SAXSource(reader, source), new DOMResult(doc));
		}
		catch (TransformerException e)
		{
			Throwable cause = e.getException() != null ? e.getException() : e;
			throw new UnmarshalException(cause.getMessage(), cause);
		}
		return context.bind(doc.getDocumentElement());
	}

	/** Binds a document's root element or an element; a node of another DOM is copied in first. */
	public Object unmarshal(Node node) throws JAXBException
	{
		if (!(node instanceof XMLNode))
		{
			XMLDocument doc = new XMLDocument();
			Node source = node.getNodeType() == Node.DOCUMENT_NODE ? ((Document) node).getDocumentElement() : node;
			if (source == null)
				throw new UnmarshalException("document has no root element");
			node = doc.appendChild(doc.importNode(source, true));
		}
		if (node.getNodeType() == Node.DOCUMENT_NODE)
			node = ((Document) node).getDocumentElement();
		if (node == null || node.getNodeType() != Node.ELEMENT_NODE)
			throw new UnmarshalException("not an element: " + node);
		return context.bind(node);
	}

	/** Event-driven unmarshalling is not part of this runtime. */
	public UnmarshallerHandler getUnmarshallerHandler()
	{
		throw new UnsupportedOperationException("UnmarshallerHandler is not supported by this JAXB runtime");
	}
}
