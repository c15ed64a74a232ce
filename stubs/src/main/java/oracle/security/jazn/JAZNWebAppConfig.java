/*
 * Stand-in for the JAZN security library (oracle.security.jazn), written from the calls in this
 * program. Users, roles and permission grants are read from a jazn-data.xml file (see
 * oracle.security.jazn.spi.xml.XMLJAZNProvider); only the XML provider is available.
 */
package oracle.security.jazn;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeMap;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The &lt;jazn-web-app&gt; settings of a web application: runas-mode and doasprivileged-mode
 * (run the request as the logged-in subject), auth-method, and &lt;property name value&gt;
 * children.
 */
public class JAZNWebAppConfig
{
	public static final String RUNAS_MODE = "runas-mode";
	public static final String DOASPRIVILEGED_MODE = "doasprivileged-mode";
	public static final String AUTH_METHOD = "auth-method";

	private final Properties properties;

	public JAZNWebAppConfig(Properties properties)
	{
		this.properties = properties == null ? new Properties() : properties;
	}

	/** Reads a jazn-web-app element; a mode that is not true or false is an IllegalArgumentException. */
	public static Properties parseJAZNWebAppConfig(Node node)
	{
		Properties p = new Properties();
		NamedNodeMap attrs = node.getAttributes();
		for (int i = 0; attrs != null && i < attrs.getLength(); i++)
			p.setProperty(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling())
		{
			if (c instanceof Element && "property".equals(((Element) c).getTagName()))
			{
				Element e = (Element) c;
				if (e.getAttribute("name").length() == 0)
					throw new IllegalArgumentException("jazn-web-app property without a name");
				p.setProperty(e.getAttribute("name"), e.getAttribute("value"));
			}
		}
		checkBoolean(p, RUNAS_MODE);
		checkBoolean(p, DOASPRIVILEGED_MODE);
		return p;
	}

	private static void checkBoolean(Properties p, String name)
	{
		String v = p.getProperty(name);
		if (v != null && !"true".equalsIgnoreCase(v) && !"false".equalsIgnoreCase(v))
			throw new IllegalArgumentException("jazn-web-app " + name + " must be true or false, not '" + v + "'");
	}

	public boolean isRunAsMode()
	{
		return "true".equalsIgnoreCase(properties.getProperty(RUNAS_MODE));
	}

	public boolean isDoAsPrivilegedMode()
	{
		return "true".equalsIgnoreCase(properties.getProperty(DOASPRIVILEGED_MODE));
	}

	public String getAuthMethod()
	{
		return properties.getProperty(AUTH_METHOD);
	}

	/** Writes the element back, indented by indent spaces. */
	public void writeXML(int indent, PrintWriter out)
	{
		StringBuffer in = new StringBuffer();
		for (int i = 0; i < indent; i++)
			in.append(' ');
		TreeMap sorted = new TreeMap(properties);
		StringBuffer tag = new StringBuffer(in.toString()).append("<jazn-web-app");
		StringBuffer children = new StringBuffer();
		for (Iterator i = sorted.keySet().iterator(); i.hasNext();)
		{
			String k = (String) i.next();
			String v = (String) sorted.get(k);
			if (RUNAS_MODE.equals(k) || DOASPRIVILEGED_MODE.equals(k) || AUTH_METHOD.equals(k))
				tag.append(' ').append(k).append("=\"").append(esc(v)).append('"');
			else
				children.append(in).append("  <property name=\"").append(esc(k)).append("\" value=\"").append(esc(v)).append("\" />\n");
		}
		if (children.length() == 0)
			out.println(tag.append(" />"));
		else
		{
			out.println(tag.append('>'));
			out.print(children);
			out.println(in + "</jazn-web-app>");
		}
	}

	private static String esc(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}
}
