/*
 * Stand-in for the Oracle XML parser (oracle.xml.parser.v2), written from the calls in this
 * program.
 */
package oracle.xml.parser.v2;

import org.w3c.dom.DOMException;
import org.w3c.dom.Text;

/** A text node. */
public class XMLText extends XMLCharData implements Text
{
	XMLText(Text dom)
	{
		super(dom);
	}

	private Text tx()
	{
		return (Text) dom;
	}

	public Text splitText(int offset) throws DOMException
	{
		return (Text) wrap(tx().splitText(offset));
	}

	public boolean isElementContentWhitespace()
	{
		return tx().isElementContentWhitespace();
	}

	public String getWholeText()
	{
		return tx().getWholeText();
	}

	public Text replaceWholeText(String content) throws DOMException
	{
		return (Text) wrap(tx().replaceWholeText(content));
	}
}
