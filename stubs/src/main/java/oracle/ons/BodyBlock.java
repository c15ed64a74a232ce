/*
 * Stand-in for the Oracle Notification Service client (oracle.ons), written from the calls in this
 * program. No notification daemon runs here: notifications are delivered within this JVM, so a
 * Publisher's notification reaches the matching Subscribers of the same process.
 */
package oracle.ons;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/** The body of a notification: (component, name, value) elements, one "component:name=value" line each. */
public class BodyBlock
{
	private final List elements = new ArrayList();

	public BodyBlock()
	{
	}

	public void putBodyElement(String component, String name, String value)
	{
		elements.add(new String[] { component, name, value });
	}

	public byte[] generateBody()
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < elements.size(); i++)
		{
			String[] e = (String[]) elements.get(i);
			sb.append(e[0]).append(':').append(e[1]).append('=').append(e[2] == null ? "" : e[2]).append('\n');
		}
		try
		{
			return sb.toString().getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new ONSException("UTF-8 not supported", e);
		}
	}
}
