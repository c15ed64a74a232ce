/*
 * Stand-in for the TopLink object-relational library (oracle.toplink), written from the calls in
 * this program: its two users need table creation and a small object session (read by one
 * attribute, insert/update/delete through units of work). It works over plain JDBC connections
 * from a JNDI data source; the class-to-table mapping is read by XMLProjectReader.
 */
package oracle.toplink.tools.workbench;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.toplink.descriptors.ClassDescriptor;
import oracle.toplink.exceptions.TopLinkException;
import oracle.toplink.sessions.Project;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads a project file, found as a resource of the class loader or else as a file:
 * <pre>
 * &lt;project name="..."&gt;
 *   &lt;login url="jdbc:..." user="..." password="..."/&gt;            (optional)
 *   &lt;descriptor class="a.b.C" table="T"&gt;
 *     &lt;mapping attribute="id" column="ID" primary-key="true"/&gt;
 *     &lt;mapping attribute="name" column="NAME"/&gt;
 *   &lt;/descriptor&gt;
 * &lt;/project&gt;
 * </pre>
 */
public class XMLProjectReader
{
	public XMLProjectReader()
	{
	}

	public static Project read(String fileName, ClassLoader loader)
	{
		URL url = loader == null ? null : loader.getResource(fileName);
		try
		{
			if (url == null && new File(fileName).isFile())
				url = new File(fileName).toURI().toURL();
			if (url == null)
				throw new TopLinkException("Project file not found: " + fileName);
			Element root;
			InputStream in = url.openStream();
			try
			{
				root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			}
			finally
			{
				in.close();
			}
			Project project = new Project();
			project.setName(root.getAttribute("name").length() > 0 ? root.getAttribute("name") : fileName);
			for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
			{
				if (!(n instanceof Element))
					continue;
				Element e = (Element) n;
				if ("login".equals(e.getTagName()))
				{
					if (e.getAttribute("url").length() > 0)
						project.getLogin().setURL(e.getAttribute("url"));
					if (e.getAttribute("user").length() > 0)
						project.getLogin().setUserName(e.getAttribute("user"));
					if (e.getAttribute("password").length() > 0)
						project.getLogin().setEncryptedPassword(e.getAttribute("password"));
				}
				else if ("descriptor".equals(e.getTagName()))
				{
					ClassDescriptor d = new ClassDescriptor(e.getAttribute("class"), e.getAttribute("table"));
					for (Node m = e.getFirstChild(); m != null; m = m.getNextSibling())
					{
						if (m instanceof Element && "mapping".equals(((Element) m).getTagName()))
						{
							Element me = (Element) m;
							d.addMapping(me.getAttribute("attribute"), me.getAttribute("column"),
								"true".equalsIgnoreCase(me.getAttribute("primary-key")));
						}
					}
					project.addDescriptor(d);
				}
			}
			return project;
		}
		catch (TopLinkException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new TopLinkException("Cannot read project file " + fileName + ": " + e.getMessage(), e);
		}
	}
}
