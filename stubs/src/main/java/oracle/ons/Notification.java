/*
 * Stand-in for the Oracle Notification Service client (oracle.ons), written from the calls in this
 * program. No notification daemon runs here: notifications are delivered within this JVM, so a
 * Publisher's notification reaches the matching Subscribers of the same process.
 */
package oracle.ons;

import java.util.HashMap;
import java.util.Map;

/**
 * One notification: an event type, the components and instances it concerns, a body, and named
 * properties that subscribers select on (eventType, generatingComponent and any set here).
 */
public class Notification
{
	private final String type;
	private final byte[] body;
	private final Map properties = new HashMap();

	public Notification(String type, String affectedComponents, String affectedInstances, byte[] body)
	{
		this.type = type;
		this.body = body == null ? new byte[0] : body.clone();
		properties.put("eventType", type);
		properties.put("affectedComponents", affectedComponents == null ? "" : affectedComponents);
		properties.put("affectedInstances", affectedInstances == null ? "" : affectedInstances);
	}

	public String type()
	{
		return type;
	}

	public byte[] body()
	{
		return body.clone();
	}

	public synchronized void setProperty(String name, String value)
	{
		properties.put(name, value);
	}

	public synchronized String getProperty(String name)
	{
		return (String) properties.get(name);
	}

	public synchronized String toString()
	{
		return "Notification[" + type + ", " + properties + "]";
	}
}
