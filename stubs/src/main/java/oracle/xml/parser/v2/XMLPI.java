/*
 * Stand-in for the Oracle XML parser (oracle.xml.parser.v2), written from the calls in this
 * program.
 */
package oracle.xml.parser.v2;

import org.w3c.dom.DOMException;
import org.w3c.dom.ProcessingInstruction;

/** A processing instruction. */
public class XMLPI extends XMLNode implements ProcessingInstruction
{
	XMLPI(ProcessingInstruction dom)
	{
		super(dom);
	}

	public String getTarget()
	{
		return ((ProcessingInstruction) dom).getTarget();
	}

	public String getData()
	{
		return ((ProcessingInstruction) dom).getData();
	}

	public void setData(String data) throws DOMException
	{
		((ProcessingInstruction) dom).setData(data);
	}
}
