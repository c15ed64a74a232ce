/*
 * Stand-in for the JAZN security library (oracle.security.jazn), written from the calls in this
 * program. Users, roles and permission grants are read from a jazn-data.xml file (see
 * oracle.security.jazn.spi.xml.XMLJAZNProvider); only the XML provider is available.
 */
package oracle.security.jazn.spi.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.security.jazn.realm.RealmRole;
import oracle.security.jazn.realm.RealmUser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The users, roles and permission grants of one jazn-data.xml file:
 * <pre>
 * &lt;jazn-data&gt;
 *   &lt;jazn-realm&gt;
 *     &lt;realm&gt;
 *       &lt;name&gt;jazn.com&lt;/name&gt;
 *       &lt;users&gt;&lt;user&gt;&lt;name&gt;admin&lt;/name&gt;&lt;credentials&gt;!welcome&lt;/credentials&gt;&lt;deactivated&gt;false&lt;/deactivated&gt;&lt;/user&gt;&lt;/users&gt;
 *       &lt;roles&gt;&lt;role&gt;&lt;name&gt;administrators&lt;/name&gt;
 *         &lt;members&gt;&lt;member&gt;&lt;type&gt;user&lt;/type&gt;&lt;name&gt;admin&lt;/name&gt;&lt;/member&gt;&lt;/members&gt;&lt;/role&gt;&lt;/roles&gt;
 *     &lt;/realm&gt;
 *   &lt;/jazn-realm&gt;
 *   &lt;jazn-policy&gt;
 *     &lt;grant&gt;
 *       &lt;grantee&gt;&lt;principals&gt;&lt;principal&gt;&lt;type&gt;role&lt;/type&gt;&lt;name&gt;jazn.com/administrators&lt;/name&gt;&lt;/principal&gt;&lt;/principals&gt;&lt;/grantee&gt;
 *       &lt;permissions&gt;&lt;permission&gt;&lt;class&gt;a.Permission&lt;/class&gt;&lt;name&gt;login&lt;/name&gt;&lt;actions&gt;&lt;/actions&gt;&lt;/permission&gt;&lt;/permissions&gt;
 *     &lt;/grant&gt;
 *   &lt;/jazn-policy&gt;
 * &lt;/jazn-data&gt;
 * </pre>
 * One provider exists for each file; it is read on first use and written back by store().
 */
public class XMLJAZNProvider
{
	private static final Map providers = new HashMap();

	private final File file;
	private final Map realms = new LinkedHashMap();
	/** Each grant is {List of String[]{type, name}, List of String[]{class, name, actions}}. */
	private final List grants = new ArrayList();

	private XMLJAZNProvider(File file)
	{
		this.file = file;
	}

	/** The provider of a jazn-data.xml file, read when first asked for; a missing file gives an empty store. */
	public static XMLJAZNProvider getProvider(File file) throws IOException
	{
		File key = file.getCanonicalFile();
		synchronized (providers)
		{
			XMLJAZNProvider p = (XMLJAZNProvider) providers.get(key);
			if (p == null)
			{
				p = new XMLJAZNProvider(key);
				if (key.exists())
					p.load();
				providers.put(key, p);
			}
			return p;
		}
	}

	public File getFile()
	{
		return file;
	}

	/** Writes an empty jazn-data.xml document, indented by indent tabs. */
	public static void writeSkeletonXML(int indent, PrintWriter out)
	{
		String in = tabs(indent);
		out.println(in + "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone='yes'?>");
		out.println(in + "<jazn-data>");
		out.println(in + "\t<jazn-realm>");
		out.println(in + "\t</jazn-realm>");
		out.println(in + "\t<jazn-policy>");
		out.println(in + "\t</jazn-policy>");
		out.println(in + "</jazn-data>");
		out.flush();
	}

	public synchronized XMLRealm getRealm(String name)
	{
		return (XMLRealm) realms.get(name);
	}

	public synchronized List getRealms()
	{
		return new ArrayList(realms.values());
	}

	public synchronized XMLRealm createRealm(String name)
	{
		XMLRealm r = (XMLRealm) realms.get(name);
		if (r == null)
		{
			r = new XMLRealm(name);
			realms.put(name, r);
		}
		return r;
	}

	/**
	 * The permissions granted to any of the principals: a grant applies when each of its grantee
	 * principals is among them. Permission classes that cannot be loaded are left out.
	 */
	public PermissionCollection getPermissions(Collection principals)
	{
		Permissions result = new Permissions();
		List copy;
		synchronized (this)
		{
			copy = new ArrayList(grants);
		}
		for (Iterator g = copy.iterator(); g.hasNext();)
		{
			Object[] grant = (Object[]) g.next();
			List grantees = (List) grant[0];
			boolean applies = !grantees.isEmpty();
			for (Iterator i = grantees.iterator(); applies && i.hasNext();)
				applies = holds(principals, (String[]) i.next());
			if (!applies)
				continue;
			for (Iterator i = ((List) grant[1]).iterator(); i.hasNext();)
			{
				Permission p = newPermission((String[]) i.next());
				if (p != null)
					result.add(p);
			}
		}
		return result;
	}

	private static boolean holds(Collection principals, String[] grantee)
	{
		for (Iterator i = principals.iterator(); i.hasNext();)
		{
			Principal p = (Principal) i.next();
			if ("role".equals(grantee[0]) && p instanceof RealmRole && grantee[1].equals(p.getName()))
				return true;
			if ("user".equals(grantee[0]) && p instanceof RealmUser
				&& grantee[1].equals(((RealmUser) p).getRealm().getName() + "/" + p.getName()))
				return true;
		}
		return false;
	}

	private static Permission newPermission(String[] spec)
	{
		try
		{
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			if (cl == null)
				cl = XMLJAZNProvider.class.getClassLoader();
			Class c = Class.forName(spec[0], true, cl);
			if (!Permission.class.isAssignableFrom(c))
				return null;
			if (spec[2] != null && spec[2].length() > 0)
			{
				try
				{
					Constructor k = c.getConstructor(new Class[] { String.class, String.class });
					return (Permission) k.newInstance(new Object[] { spec[1], spec[2] });
				}
				catch (NoSuchMethodException e)
				{
				}
			}
			try
			{
				Constructor k = c.getConstructor(new Class[] { String.class });
				return (Permission) k.newInstance(new Object[] { spec[1] });
			}
			catch (NoSuchMethodException e)
			{
				Constructor k = c.getConstructor(new Class[] { String.class, String.class });
				return (Permission) k.newInstance(new Object[] { spec[1], spec[2] });
			}
		}
		catch (Exception e)
		{
			return null;
		}
	}

	private synchronized void load() throws IOException
	{
		Document doc;
		try
		{
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setExpandEntityReferences(false);
			DocumentBuilder b = f.newDocumentBuilder();
			doc = b.parse(file);
		}
		catch (Exception e)
		{
			IOException io = new IOException("Cannot read " + file + ": " + e.getMessage());
			io.initCause(e);
			throw io;
		}
		Element root = doc.getDocumentElement();
		Element realmsNode = child(root, "jazn-realm");
		for (Iterator i = children(realmsNode, "realm").iterator(); i.hasNext();)
		{
			Element r = (Element) i.next();
			XMLRealm realm = createRealm(text(r, "name"));
			for (Iterator u = children(child(r, "users"), "user").iterator(); u.hasNext();)
			{
				Element ue = (Element) u.next();
				XMLRealmUser user = realm.createUser(text(ue, "name"));
				user.setCredentials(text(ue, "credentials"));
				user.setDescription(text(ue, "description"));
				user.setDeactivated("true".equalsIgnoreCase(text(ue, "deactivated")));
			}
			for (Iterator o = children(child(r, "roles"), "role").iterator(); o.hasNext();)
			{
				Element re = (Element) o.next();
				XMLRealmRole role = realm.createRole(text(re, "name"));
				for (Iterator m = children(child(re, "members"), "member").iterator(); m.hasNext();)
				{
					Element me = (Element) m.next();
					if ("role".equals(text(me, "type")))
						role.addRoleMember(text(me, "name"));
					else
						role.addUserMember(text(me, "name"));
				}
			}
		}
		for (Iterator i = children(child(root, "jazn-policy"), "grant").iterator(); i.hasNext();)
		{
			Element ge = (Element) i.next();
			List grantees = new ArrayList();
			for (Iterator p = children(child(child(ge, "grantee"), "principals"), "principal").iterator(); p.hasNext();)
			{
				Element pe = (Element) p.next();
				grantees.add(new String[] { text(pe, "type"), text(pe, "name") });
			}
			List perms = new ArrayList();
			for (Iterator p = children(child(ge, "permissions"), "permission").iterator(); p.hasNext();)
			{
				Element pe = (Element) p.next();
				perms.add(new String[] { text(pe, "class"), text(pe, "name"), text(pe, "actions") });
			}
			grants.add(new Object[] { grantees, perms });
		}
	}

	/** Writes the realms and grants back to the file. */
	public synchronized void store() throws IOException
	{
		File tmp = new File(file.getPath() + ".tmp");
		PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(tmp), "UTF-8"));
		try
		{
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone='yes'?>");
			out.println("<jazn-data>");
			out.println("\t<jazn-realm>");
			for (Iterator i = realms.values().iterator(); i.hasNext();)
			{
				XMLRealm r = (XMLRealm) i.next();
				out.println("\t\t<realm>");
				out.println("\t\t\t<name>" + esc(r.getName()) + "</name>");
				out.println("\t\t\t<users>");
				for (Iterator u = r.getUsers().iterator(); u.hasNext();)
				{
					XMLRealmUser user = (XMLRealmUser) u.next();
					out.println("\t\t\t\t<user>");
					out.println("\t\t\t\t\t<name>" + esc(user.getName()) + "</name>");
					if (user.getDescription() != null)
						out.println("\t\t\t\t\t<description>" + esc(user.getDescription()) + "</description>");
					if (user.getCredentials() != null)
						out.println("\t\t\t\t\t<credentials>" + esc(user.getCredentials()) + "</credentials>");
					if (user.isDeactivated())
						out.println("\t\t\t\t\t<deactivated>true</deactivated>");
					out.println("\t\t\t\t</user>");
				}
				out.println("\t\t\t</users>");
				out.println("\t\t\t<roles>");
				for (Iterator o = r.getRoles().iterator(); o.hasNext();)
				{
					XMLRealmRole role = (XMLRealmRole) o.next();
					out.println("\t\t\t\t<role>");
					out.println("\t\t\t\t\t<name>" + esc(role.getShortName()) + "</name>");
					out.println("\t\t\t\t\t<members>");
					for (Iterator m = role.getUserMembers().iterator(); m.hasNext();)
						out.println("\t\t\t\t\t\t<member><type>user</type><name>" + esc((String) m.next()) + "</name></member>");
					for (Iterator m = role.getRoleMembers().iterator(); m.hasNext();)
						out.println("\t\t\t\t\t\t<member><type>role</type><name>" + esc((String) m.next()) + "</name></member>");
					out.println("\t\t\t\t\t</members>");
					out.println("\t\t\t\t</role>");
				}
				out.println("\t\t\t</roles>");
				out.println("\t\t</realm>");
			}
			out.println("\t</jazn-realm>");
			out.println("\t<jazn-policy>");
			for (Iterator i = grants.iterator(); i.hasNext();)
			{
				Object[] grant = (Object[]) i.next();
				out.println("\t\t<grant>");
				out.println("\t\t\t<grantee><principals>");
				for (Iterator p = ((List) grant[0]).iterator(); p.hasNext();)
				{
					String[] g = (String[]) p.next();
					out.println("\t\t\t\t<principal><type>" + esc(g[0]) + "</type><name>" + esc(g[1]) + "</name></principal>");
				}
				out.println("\t\t\t</principals></grantee>");
				out.println("\t\t\t<permissions>");
				for (Iterator p = ((List) grant[1]).iterator(); p.hasNext();)
				{
					String[] g = (String[]) p.next();
					out.println("\t\t\t\t<permission><class>" + esc(g[0]) + "</class><name>" + esc(g[1]) + "</name>"
						+ (g[2] == null ? "" : "<actions>" + esc(g[2]) + "</actions>") + "</permission>");
				}
				out.println("\t\t\t</permissions>");
				out.println("\t\t</grant>");
			}
			out.println("\t</jazn-policy>");
			out.println("</jazn-data>");
		}
		finally
		{
			out.close();
		}
		if (out.checkError())
			throw new IOException("Cannot write " + tmp);
		if (!tmp.renameTo(file))
		{
			file.delete();
			if (!tmp.renameTo(file))
				throw new IOException("Cannot replace " + file);
		}
	}

	private static Element child(Element parent, String name)
	{
		if (parent == null)
			return null;
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && name.equals(((Element) n).getTagName()))
				return (Element) n;
		return null;
	}

	private static List children(Element parent, String name)
	{
		List result = new ArrayList();
		if (parent == null)
			return result;
		NodeList l = parent.getChildNodes();
		for (int i = 0; i < l.getLength(); i++)
			if (l.item(i) instanceof Element && name.equals(((Element) l.item(i)).getTagName()))
				result.add(l.item(i));
		return result;
	}

	private static String text(Element parent, String name)
	{
		Element e = child(parent, name);
		if (e == null)
			return null;
		StringBuffer sb = new StringBuffer();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
				sb.append(n.getNodeValue());
		return sb.toString().trim();
	}

	private static String esc(String s)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String tabs(int n)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < n; i++)
			sb.append('\t');
		return sb.toString();
	}
}
