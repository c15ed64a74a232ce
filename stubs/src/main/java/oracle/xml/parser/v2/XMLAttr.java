/*
 * Stand-in for the Oracle XML parser (oracle.xml.parser.v2), written from the calls in this
 * program.
 */
package oracle.xml.parser.v2;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.TypeInfo;

/** An attribute node. */
public class XMLAttr extends XMLNode implements Attr
{
	XMLAttr(Attr dom)
	{
		super(dom);
	}

	private Attr at()
	{
		return (Attr) dom;
	}

	public String getName()
	{
		return at().getName();
	}

	public boolean getSpecified()
	{
		return at().getSpecified();
	}

	public String getValue()
	{
		return at().getValue();
	}

	public void setValue(String value) throws DOMException
	{
		at().setValue(value);
	}

	public Element getOwnerElement()
	{
		return (Element) wrap(at().getOwnerElement());
	}

	public TypeInfo getSchemaTypeInfo()
	{
		return at().getSchemaTypeInfo();
	}

	public boolean isId()
	{
		return at().isId();
	}
}
