/*
 * Stand-in for the Oracle XML parser (oracle.xml.parser.v2), written from the calls in this
 * program.
 */
package oracle.xml.parser.v2;

import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;

/** The document type declaration of a document. */
public class XMLDTD extends XMLNode implements DocumentType
{
	XMLDTD(DocumentType dom)
	{
		super(dom);
	}

	private DocumentType dt()
	{
		return (DocumentType) dom;
	}

	public String getName()
	{
		return dt().getName();
	}

	public NamedNodeMap getEntities()
	{
		return new XMLAttrList(dt().getEntities());
	}

	public NamedNodeMap getNotations()
	{
		return new XMLAttrList(dt().getNotations());
	}

	public String getPublicId()
	{
		return dt().getPublicId();
	}

	public String getSystemId()
	{
		return dt().getSystemId();
	}

	public String getInternalSubset()
	{
		return dt().getInternalSubset();
	}
}
