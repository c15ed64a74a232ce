/*
 * Represents one user of an XMLUserManager principals file, read from a user element and written
 * back in the same layout. The Node constructor fills the inherited password, description, group
 * and certificate fields, and it looks up each group-membership in the manager. writeXML prints
 * those fields back out. authenticate checks the deactivated and locked flags before the inherited
 * password check. compareTo orders users by name.
 */
package com.dorbevel.server;

import com.dorbevel.security.AbstractUser;
import com.dorbevel.security.Group;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.PrintWriter;
import java.math.BigInteger;
import java.util.Iterator;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A user of an XMLUserManager (principals file):
 * <pre>
 * &lt;user username="admin" password="..." deactivated="true"&gt;
 *   &lt;description&gt;...&lt;/description&gt;
 *   &lt;group-membership group="administrators" /&gt;
 *   &lt;certificate-issuer&gt;...&lt;/certificate-issuer&gt;
 *   &lt;certificate-serial&gt;...&lt;/certificate-serial&gt;
 * &lt;/user&gt;
 * </pre>
 * A deactivated or locked user does not authenticate.
 */
public class ApplicationServerUser extends AbstractUser implements XMLizable, Comparable
{
    /**
     * The manager that resolves group-membership names when the user is read; getUserManager
     * returns it.
     */
    private XMLUserManager manager;
    /**
     * Written to XML only when true, so false is the default both when reading and when writing.
     */
    private boolean deactivated;
    private boolean locked;

    public ApplicationServerUser(XMLUserManager manager, String name)
    {
        super(name);
        this.manager = manager;
    }

    public ApplicationServerUser(XMLUserManager manager, String name, String password)
    {
        this(manager, name);
        this.password = password;
    }

    /**
     * Reads a user element; groups are looked up in the manager.
     */
    public ApplicationServerUser(Node node, XMLUserManager manager)
        throws InstantiationException
    {
        this(manager, XMLUtils.getNodeAttribute(node, "username"));
        // Rejects the element when the name taken from the username attribute is null.
        if (name == null)
            throw new InstantiationException("<user> tag with missing username attribute");
        password = XMLUtils.getNodeAttribute(node, "password");
        // Only the value "true", in any letter case, sets a flag; an absent attribute or any other
        // value leaves it false.
        deactivated = "true".equalsIgnoreCase(XMLUtils.getNodeAttribute(node, "deactivated"));
        locked = "true".equalsIgnoreCase(XMLUtils.getNodeAttribute(node, "locked"));
        // Children with names other than the four handled below, such as text nodes, are skipped.
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            String childName = child.getNodeName();
            if (childName.equals("description"))
                description = XMLUtils.getStringValue(child);
            else if (childName.equals("group-membership")) {
                String groupName = XMLUtils.getNodeAttribute(child, "group");
                // The group is null either when the group attribute is missing or when the manager
                // has no group of that name. Both cases abort the whole user, so the manager must
                // already hold the group when the user is read.
                Group group = (groupName == null) ? null : manager.getGroup(groupName);
                if (group == null)
                    throw new InstantiationException("User " + name + ": unknown group '" + groupName + "'");
                groups.add(group);
            }
            else if (childName.equals("certificate-issuer"))
                certificateIssuerDN = XMLUtils.getStringValue(child);
            else if (childName.equals("certificate-serial")) {
                String serial = XMLUtils.getStringValue(child);
                try {
                    // The serial is trimmed and parsed as a decimal BigInteger, so " 42 " gives
                    // 42. Non-numeric text is rethrown as InstantiationException.
                    certificateSerial = (serial == null) ? null : new BigInteger(serial.trim());
                }
                catch (NumberFormatException e) {
                    throw new InstantiationException("User " + name + ": illegal certificate-serial '"
                                                     + serial + "'");
                }
            }
        }
    }

    public XMLUserManager getUserManager()
    {
        return manager;
    }

    public boolean authenticate(String password)
    {
        // The flags are tested first, so a deactivated or locked user fails even with the right
        // password.
        if (deactivated || locked)
            return false;
        return super.authenticate(password);
    }

    public boolean isDeactivated()
    {
        return deactivated;
    }

    public void setDeactivated(boolean deactivated)
    {
        this.deactivated = deactivated;
    }

    public boolean isLocked()
    {
        return locked;
    }

    public void setLocked(boolean locked)
    {
        this.locked = locked;
    }

    public void writeXML(PrintWriter out, String indent)
    {
        out.print(indent + "<user username=\"" + XMLUtils.encode(name) + "\"");
        if (password != null)
            out.print(" password=\"" + XMLUtils.encode(password) + "\"");
        if (deactivated)
            out.print(" deactivated=\"true\"");
        if (locked)
            out.print(" locked=\"true\"");
        out.println(">");
        if (description != null)
            out.println(indent + "\t<description>" + XMLUtils.encode(description) + "</description>");
        for (Iterator i = groups.iterator(); i.hasNext();)
            out.println(indent + "\t<group-membership group=\""
                        + XMLUtils.encode(((Group) i.next()).getName()) + "\" />");
        // Both certificate elements are written only when the issuer and the serial are both set.
        // If only one was read, it is dropped when the file is written back.
        if (certificateIssuerDN != null && certificateSerial != null) {
            out.println(indent + "\t<certificate-issuer>" + XMLUtils.encode(certificateIssuerDN)
                        + "</certificate-issuer>");
            // A BigInteger prints as plain decimal digits, so it needs no XML encoding.
            out.println(indent + "\t<certificate-serial>" + certificateSerial + "</certificate-serial>");
        }
        out.println(indent + "</user>");
    }

    public int compareTo(Object o)
    {
        // Casting another type throws ClassCastException.
        String other = ((ApplicationServerUser) o).getName();
        // Two null names compare equal, and a null name sorts before any non-null name.
        if (name == null)
            return other == null ? 0 : -1;
        return other == null ? 1 : name.compareTo(other);
    }
}
