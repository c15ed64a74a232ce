package com.dorbevel.server.deployment;

import com.dorbevel.util.AbstractDescribable;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A logical security role. It is declared by a J2EE &lt;security-role&gt; element and mapped to
 * users and groups by a server-specific &lt;security-role-mapping&gt; element:
 * &lt;security-role-mapping name="manager" impliesAll="false"&gt;&lt;group name="admins"/&gt;
 * &lt;user name="scott"/&gt;&lt;/security-role-mapping&gt;. Users and groups are held by name.
 * A role that implies all is held by every caller.
 */
public class SecurityRole extends AbstractDescribable implements XMLizable {
    private List users = new ArrayList();
    private List groups = new ArrayList();
    private boolean impliesAll;

    public SecurityRole(String name) {
        this.name = name;
    }

    public SecurityRole(String name, boolean impliesAll) {
        this.name = name;
        this.impliesAll = impliesAll;
    }

    /**
     * Reads a J2EE &lt;security-role&gt; element: role-name and description.
     */
    public SecurityRole(Node node) throws InstantiationException {
        name = XMLUtils.getSubnodeValue(node, "role-name");
        if (name == null)
            throw new InstantiationException("Missing <role-name> tag in <security-role> tag");
        name = name.trim();
        description = XMLUtils.getSubnodeValue(node, "description");
    }

    /**
     * The names of the users mapped to the role.
     */
    public List getUsers() {
        return users;
    }

    /**
     * The names of the groups mapped to the role.
     */
    public List getGroups() {
        return groups;
    }

    public void addUser(String user) {
        if (!users.contains(user)) {
            users.add(user);
            firePropertyChangeEvent("users", null, user);
        }
    }

    public void addGroup(String group) {
        if (!groups.contains(group)) {
            groups.add(group);
            firePropertyChangeEvent("groups", null, group);
        }
    }

    public boolean impliesAll() {
        return impliesAll;
    }

    public void setImpliesAll(boolean impliesAll) {
        boolean old = this.impliesAll;
        this.impliesAll = impliesAll;
        firePropertyChangeEvent("impliesAll", Boolean.valueOf(old), Boolean.valueOf(impliesAll));
    }

    /**
     * Adds the mappings of a &lt;security-role-mapping&gt; element: its impliesAll attribute and
     * its &lt;user name&gt; and &lt;group name&gt; children.
     */
    public void parseOrionXML(Node node) throws InstantiationException {
        String implies = XMLUtils.getNodeAttribute(node, "impliesAll");
        if (implies != null)
            impliesAll = "true".equalsIgnoreCase(implies);

        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            String childName = child.getNodeName();

            if (childName.equals("user") || childName.equals("group")) {
                String value = XMLUtils.getNodeAttribute(child, "name");
                if (value == null)
                    throw new InstantiationException("Missing 'name' attribute in <" + childName +
                                                     "> tag of security-role-mapping " + name);
                if (childName.equals("user"))
                    addUser(value);
                else
                    addGroup(value);
            }
        }
    }

    /**
     * Same as parseOrionXML.
     */
    public void readNode(Node node) throws InstantiationException {
        parseOrionXML(node);
    }

    /**
     * Writes the J2EE &lt;security-role&gt; element.
     */
    public void writeXML(PrintWriter out, String indent) {
        out.println(indent + "<security-role>");
        if (description != null)
            out.println(indent + "\t<description>" + XMLUtils.encode(description) + "</description>");
        out.println(indent + "\t<role-name>" + XMLUtils.encode(name) + "</role-name>");
        out.println(indent + "</security-role>");
    }

    /**
     * Writes the &lt;security-role-mapping&gt; element.
     */
    public void writeOrionXML(PrintWriter out, String indent) {
        out.print(indent + "<security-role-mapping name=\"" + XMLUtils.encode(name) + "\"");
        // written either way: a role whose default is to imply all keeps a false value
        out.print(" impliesAll=\"" + impliesAll + "\"");

        if (users.isEmpty() && groups.isEmpty()) {
            out.println(" />");
            return;
        }
        out.println(">");
        for (int i = 0; i < groups.size(); i++)
            out.println(indent + "\t<group name=\"" + XMLUtils.encode((String)groups.get(i)) + "\" />");
        for (int i = 0; i < users.size(); i++)
            out.println(indent + "\t<user name=\"" + XMLUtils.encode((String)users.get(i)) + "\" />");
        out.println(indent + "</security-role-mapping>");
    }

    public String toString() {
        return name;
    }
}
