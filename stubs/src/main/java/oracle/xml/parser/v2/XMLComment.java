/*
 * Stand-in for the Oracle XML parser (oracle.xml.parser.v2), written from the calls in this
 * program.
 */
package oracle.xml.parser.v2;

import org.w3c.dom.Comment;

/** A comment node. */
public class XMLComment extends XMLCharData implements Comment
{
	XMLComment(Comment dom)
	{
		super(dom);
	}
}
