/*
 * Stand-in for the Oracle XML parser (oracle.xml.parser.v2), written from the calls in this
 * program.
 */
package oracle.xml.parser.v2;

import org.w3c.dom.Entity;

/** An entity declared in the document type. */
public class XMLEntity extends XMLNode implements Entity
{
	XMLEntity(Entity dom)
	{
		super(dom);
	}

	private Entity en()
	{
		return (Entity) dom;
	}

	public String getPublicId()
	{
		return en().getPublicId();
	}

	public String getSystemId()
	{
		return en().getSystemId();
	}

	public String getNotationName()
	{
		return en().getNotationName();
	}

	public String getInputEncoding()
	{
		return en().getInputEncoding();
	}

	public String getXmlEncoding()
	{
		return en().getXmlEncoding();
	}

	public String getXmlVersion()
	{
		return en().getXmlVersion();
	}
}
