/*
 * Stand-in for the diagnostic log library (oracle.core.ojdl), written from the calls in this program.
 * Log records are written as XML messages to size-limited files, on top of java.util.logging.
 */
package oracle.core.ojdl;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * One log record: a set of named fields (COMPONENT_ID, MSG_TYPE, MSG_LEVEL, MSG_TEXT ...). The
 * fields are copied when the message is made, with the time added as TSTZ_ORIGINATING.
 */
public class LogMessage
{
	/** Identifies an execution context, so that records of one request can be tied together. */
	public static class InstanceId
	{
		private final String uniqueId;

		public InstanceId(String uniqueId)
		{
			this.uniqueId = uniqueId;
		}

		public String getUniqueId()
		{
			return uniqueId;
		}

		public String toString()
		{
			return uniqueId;
		}
	}

	private final Map fields = new TreeMap();
	private final long time = System.currentTimeMillis();

	public LogMessage(Properties properties)
	{
		for (Iterator i = properties.keySet().iterator(); i.hasNext();)
		{
			String key = (String) i.next();
			fields.put(key, properties.getProperty(key));
		}
		if (!fields.containsKey("TSTZ_ORIGINATING"))
			fields.put("TSTZ_ORIGINATING", new java.sql.Timestamp(time).toString());
	}

	/** The record as an XML MESSAGE element, one child element per field. */
	public String toXML()
	{
		StringBuffer sb = new StringBuffer("<MESSAGE>");
		for (Iterator i = fields.entrySet().iterator(); i.hasNext();)
		{
			Map.Entry e = (Map.Entry) i.next();
			sb.append('<').append(e.getKey()).append('>');
			escape(sb, (String) e.getValue());
			sb.append("</").append(e.getKey()).append('>');
		}
		return sb.append("</MESSAGE>").toString();
	}

	private static void escape(StringBuffer sb, String s)
	{
		for (int i = 0; s != null && i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				default: sb.append(c);
			}
		}
	}
}
