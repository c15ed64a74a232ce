package oracle.j2ee.connector;

import com.dorbevel.xml.XMLUtils;

import java.security.Principal;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An initiating principal represents an inbound principal together
 * with its groups.
 */
public class InitiatingPrincipal implements Principal
{
    private String m_userName;
    /**
     * Null until the first addGroup call. getGroups returns null rather than an empty set in that
     * case.
     */
    private Set m_groups;

    /**
     * Constructs a Principal using the username.
     *
     * @param userName the username for this user.
     */
    public InitiatingPrincipal(String userName)
    {
        m_userName = userName;
    }

    /**
     * Constructs the initiating principal from an XML tree
     */
    public InitiatingPrincipal(Node parent) throws InstantiationException
    {
        if (parent == null) return;

        if (!parent.getNodeName().equals("initiating-principal"))
        {
            throw new InstantiationException(
                "Expecting an <initiating-principal>, but got <" + parent.getNodeName() + "> instead"
            );
        }

        NodeList nodes = parent.getChildNodes();
        if (nodes != null)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();

                if (nodeName.startsWith("#")) continue;    // skip comments and whitespace

                if (nodeName.equals("name"))
                {
                    m_userName = XMLUtils.getStringValue(node);
                }
                else if (nodeName.equals("groups"))
                {
                    addGroups(node);
                }
                else
                {
                    throw new InstantiationException(
                        "Unknown 'initiating-principal' subtag: " + nodeName
                    );
                }
            }
        }
    }

    /**
     * Only initiating-group children are accepted. Exceptions from the InitiatingGroup constructor
     * propagate unchanged.
     */
    private void addGroups(Node parent) throws InstantiationException
    {
        if (parent == null) return;

        NodeList nodes = parent.getChildNodes();
        if (nodes != null)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();

                if (nodeName.startsWith("#")) continue;    // skip comments and whitespace

                if (nodeName.equals("initiating-group"))
                {
                    addGroup(new InitiatingGroup(node));
                }
                else
                {
                    throw new InstantiationException("Unknown 'groups' subtag: " + nodeName);
                }
            }
        }
    }

    /**
     * Compares two InitiatingPrincipal objects.
     *
     * @param other the other InitiatingPrincipal object to compare to.
     * @return true if the two objects represent the same Principal;
     *         false otherwise
     */
    public boolean equals(Object other)
    {
        // Identity is the user name alone; groups are ignored.
        if (!(other instanceof InitiatingPrincipal)) return false;
        String otherName = ((InitiatingPrincipal) other).getName();
        return m_userName == null ? otherName == null : m_userName.equals(otherName);
    }

    /**
     * Returns the username for this InitiatingPrincipal.
     *
     * @return the username for this InitiatingPrincipal.
     */
    public String getName()
    {
        return m_userName;
    }

    /**
     * Returns a hashcode for this InitiatingPrincipal.
     *
     * @return a hashcode for this InitiatingPrincipal.
     */
    public int hashCode()
    {
        int hashCode = 0;

        if (m_userName != null)
        {
            hashCode = m_userName.hashCode();
        }

        return hashCode;
    }

    /**
     * Returns an XML representation of this initiating principal
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();

        sb.append("<initiating-principal>");

        sb.append("<name>" + XMLUtils.encode(getName()) + "</name>");

        // When no group was ever added, the <groups> element is left out entirely. Otherwise
        // groups appear in HashSet iteration order.
        if (m_groups != null)
        {
            sb.append("<groups>");
            for (Iterator iter = m_groups.iterator(); iter.hasNext();)
            {
                // Each group's toString supplies its own XML element.
                sb.append(iter.next());
            }
            sb.append("</groups>");
        }

        sb.append("</initiating-principal>");

        return sb.toString();
    }

    /**
     * Adds a group into this initiating principal.
     *
     * @param group the InitiatingGroup object to add
     */
    public void addGroup(InitiatingGroup group)
    {
        if (m_groups == null)
        {
            m_groups = new HashSet();
        }

        m_groups.add(group);
    }

    /**
     * Returns a set of InitiatingGroups in this principal.
     */
    public Set getGroups()
    {
        // Returns the live set, or null when no group was ever added.
        return m_groups;
    }
}
