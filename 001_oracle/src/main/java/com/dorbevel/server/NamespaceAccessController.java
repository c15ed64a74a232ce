/*
 * Parses the element into two maps from normalized root to Access, one checked by hasReadAccess
 * and one by hasWriteAccess, and answers each check by a longest-match search over the matching
 * map. writeXML prints both maps back in the same element layout. An application can also start
 * from its parent's entries through setReadMap and setWriteMap. Group entries grant nothing until
 * setUserManager has been called. Roots and looked-up names are compared only after leading
 * slashes are stripped, so "/jdbc" and "jdbc" are the same root.
 */
package com.dorbevel.server;

import com.dorbevel.net.AddressContainer;
import com.dorbevel.security.Group;
import com.dorbevel.security.User;
import com.dorbevel.security.UserManager;
import com.dorbevel.xml.XMLUtils;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Who may read (look up) and write (bind, rebind, unbind) names in an application's JNDI
 * namespace, from the namespace-access element:
 * <pre>
 * &lt;namespace-access&gt;
 *   &lt;read-access&gt;
 *     &lt;namespace-resource root="jdbc"&gt;
 *       &lt;security-role-mapping&gt;
 *         &lt;group name="administrators" /&gt;
 *         &lt;user name="admin" /&gt;
 *       &lt;/security-role-mapping&gt;
 *     &lt;/namespace-resource&gt;
 *   &lt;/read-access&gt;
 *   &lt;write-access&gt; ... &lt;/write-access&gt;
 * &lt;/namespace-access&gt;
 * </pre>
 * A name is governed by the entry with the longest root that is a prefix of it ("" covers every
 * name). A name no entry covers is open to everyone; otherwise the user must be listed or belong to
 * a listed group, as known to the user manager.
 */
public class NamespaceAccessController
{
    /**
     * Keys are normalized roots and values are Access objects. An empty map, from a missing or
     * empty read-access element, lets every read through.
     */
    private Map readMap = new HashMap();
    /**
     * Same layout, used for the bind, rebind and unbind checks; keeping it apart lets a name be
     * readable by everyone but writable by few.
     */
    private Map writeMap = new HashMap();
    /**
     * Resolves group names at check time; while it is null no group entry grants access, only
     * listed users do.
     */
    private UserManager userManager;

    public NamespaceAccessController()
    {
    }

    public NamespaceAccessController(Node node)
        throws InstantiationException
    {
        // Only read-access and write-access children count, and other children, text nodes
        // included, are passed over. Repeated elements of one kind add to the same map.
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeName().equals("read-access"))
                parseAccess(child, readMap);
            else if (child.getNodeName().equals("write-access"))
                parseAccess(child, writeMap);
        }
    }

    private static void parseAccess(Node node, Map map)
        throws InstantiationException
    {
        NodeList resources = node.getChildNodes();
        for (int i = 0; i < resources.getLength(); i++) {
            Node resource = resources.item(i);
            if (!resource.getNodeName().equals("namespace-resource"))
                continue;
            // A missing root is an error, but an empty one is allowed and, after normalize, covers
            // every name.
            String root = XMLUtils.getNodeAttribute(resource, "root");
            if (root == null)
                throw new InstantiationException("<namespace-resource> tag with missing root attribute");
            // All security-role-mapping children of one resource merge into this single Access.
            Access access = new Access();
            NodeList mappings = resource.getChildNodes();
            for (int j = 0; j < mappings.getLength(); j++) {
                Node mapping = mappings.item(j);
                if (!mapping.getNodeName().equals("security-role-mapping"))
                    continue;
                NodeList principals = mapping.getChildNodes();
                for (int k = 0; k < principals.getLength(); k++) {
                    Node principal = principals.item(k);
                    // Principals with no name attribute, or with a tag other than group or user,
                    // are dropped silently.
                    String name = XMLUtils.getNodeAttribute(principal, "name");
                    if (principal.getNodeName().equals("group") && name != null)
                        access.groups.add(name);
                    else if (principal.getNodeName().equals("user") && name != null)
                        access.users.add(name);
                }
            }
            // A second entry with the same normalized root replaces the first rather than merging
            // with it; e.g. roots "/jdbc" and "jdbc" leave only the later one.
            map.put(normalize(root), access);
        }
    }

    /**
     * Strips every leading slash, so "//jdbc/ds" becomes "jdbc/ds" and "/" becomes "", the root
     * that covers everything. Trailing slashes are kept.
     */
    private static String normalize(String name)
    {
        while (name.startsWith("/"))
            name = name.substring(1);
        return name;
    }

    public Map getReadMap()
    {
        return readMap;
    }

    /**
     * Starts from a copy of the given entries (those of the parent application).
     */
    public void setReadMap(Map map)
    {
        // The copy lets this application add or replace roots without changing the parent's map,
        // though the Access values are still the parent's objects.
        readMap = (map == null) ? new HashMap() : new HashMap(map);
    }

    public Map getWriteMap()
    {
        return writeMap;
    }

    public void setWriteMap(Map map)
    {
        writeMap = (map == null) ? new HashMap() : new HashMap(map);
    }

    public void setUserManager(UserManager userManager)
    {
        this.userManager = userManager;
    }

    public boolean hasReadAccess(String name, User user, AddressContainer address)
    {
        return hasAccess(readMap, name, user);
    }

    public boolean hasWriteAccess(String name, User user, AddressContainer address)
    {
        return hasAccess(writeMap, name, user);
    }

    private boolean hasAccess(Map map, String name, User user)
    {
        // With no entries there is nothing to match, so access is granted without even normalizing
        // the name.
        if (map.isEmpty())
            return true;
        // A null name is checked as the root context "".
        String path = normalize(name == null ? "" : name);
        Access access = null;
        int longest = -1;
        for (Iterator i = map.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            String root = (String) entry.getKey();
            // Keeps the longest covering root. With roots "jdbc" and "jdbc/oracle", the name
            // "jdbc/oracle/ds" is covered by both, and the 11-character "jdbc/oracle" wins over
            // the 4-character "jdbc". Starting longest at -1 lets the empty root, of length 0,
            // match.
            if (root.length() > longest && covers(root, path)) {
                longest = root.length();
                access = (Access) entry.getValue();
            }
        }
        // Entries exist but none covers this name, so it stays open, as with an empty map.
        if (access == null)
            return true;
        // A covered name needs a known user, so a caller with no user is refused.
        if (user == null)
            return false;
        // Only the governing entry is consulted: a user listed on "jdbc" but not on "jdbc/oracle"
        // is refused for names under "jdbc/oracle".
        if (access.users.contains(user.getName()))
            return true;
        for (Iterator i = access.groups.iterator(); i.hasNext();) {
            String groupName = (String) i.next();
            // Group names the user manager does not know are skipped, and the remaining groups are
            // still tried.
            Group group = (userManager == null) ? null : userManager.getGroup(groupName);
            if (group != null && user.isMemberOf(group))
                return true;
        }
        return false;
    }

    /**
     * Whether root is the name itself or one of its parent contexts.
     */
    private static boolean covers(String root, String path)
    {
        if (root.length() == 0)
            return true;
        if (!path.startsWith(root))
            return false;
        // The next character must be '/', so root "jdbc" covers "jdbc" and "jdbc/ds" but not
        // "jdbcx".
        return path.length() == root.length() || path.charAt(root.length()) == '/';
    }

    public void writeXML(PrintWriter out, String indent)
    {
        out.println(indent + "<namespace-access>");
        writeAccess(out, indent + "\t", "read-access", readMap);
        writeAccess(out, indent + "\t", "write-access", writeMap);
        out.println(indent + "</namespace-access>");
    }

    private static void writeAccess(PrintWriter out, String indent, String tag, Map map)
    {
        // An empty map writes no element, which parses back to the same empty map.
        if (map.isEmpty())
            return;
        out.println(indent + "<" + tag + ">");
        for (Iterator i = map.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            Access access = (Access) entry.getValue();
            // Roots are written in normalized form and in the map's iteration order, each with one
            // merged security-role-mapping. Reparsing therefore gives equal maps, though not the
            // same text.
            out.println(indent + "\t<namespace-resource root=\"" + XMLUtils.encode((String) entry.getKey())
                        + "\">");
            out.println(indent + "\t\t<security-role-mapping>");
            for (Iterator g = access.groups.iterator(); g.hasNext();)
                out.println(indent + "\t\t\t<group name=\"" + XMLUtils.encode((String) g.next()) + "\" />");
            for (Iterator u = access.users.iterator(); u.hasNext();)
                out.println(indent + "\t\t\t<user name=\"" + XMLUtils.encode((String) u.next()) + "\" />");
            out.println(indent + "\t\t</security-role-mapping>");
            out.println(indent + "\t</namespace-resource>");
        }
        out.println(indent + "</" + tag + ">");
    }

    /**
     * The users and groups granted access to one namespace root.
     */
    private static class Access
    {
        final Set users = new HashSet();
        final Set groups = new HashSet();
    }
}
