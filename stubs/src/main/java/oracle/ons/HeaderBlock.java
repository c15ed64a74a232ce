/*
 * Stand-in for the Oracle Notification Service client (oracle.ons), written from the calls in this
 * program. No notification daemon runs here: notifications are delivered within this JVM, so a
 * Publisher's notification reaches the matching Subscribers of the same process.
 */
package oracle.ons;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** Header properties gathered before the notification exists, then copied onto it. */
public class HeaderBlock
{
	private final Map headers = new LinkedHashMap();

	public HeaderBlock()
	{
	}

	public void addHeader(String name, String value)
	{
		headers.put(name, value);
	}

	/** Sets each gathered header as a property of the notification. */
	public void setHeader(Notification n)
	{
		for (Iterator i = headers.entrySet().iterator(); i.hasNext();)
		{
			Map.Entry e = (Map.Entry) i.next();
			n.setProperty((String) e.getKey(), (String) e.getValue());
		}
	}
}
