package oracle.j2ee.connector;

import com.dorbevel.xml.XMLUtils;

import java.security.Principal;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An initiating group represents a group of an initiating principal.
 */
public class InitiatingGroup implements Principal
{
    /**
     * Stays null for a null parent node or for XML without a <name> child.
     */
    private String m_groupName;

    /**
     * Constructs a Group principal using the group name.
     * 
     * @param groupName the group name.
     */
    public InitiatingGroup(String groupName)
    {
        m_groupName = groupName;
    }

    /**
     * Constructs the initiating group from an XML tree
     */
    public InitiatingGroup(Node parent) throws InstantiationException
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

                if (nodeName.equals("name"))
                {
                    m_groupName = XMLUtils.getStringValue(node);
                }
                else
                {
                    throw new InstantiationException(
                        "Unknown 'initiating-group' subtag: " + nodeName
                    );
                }
            }
        }
    }

    /**
     * Compares two InitiatingGroup objects.
     *
     * @param other the other InitiatingGroup object to compare to
     * @return true if the two objects represent the same group;
     *         false otherwise
     */
    public boolean equals(Object other)
    {
        // Equality and hashCode both depend only on the name. That keeps them consistent for the
        // HashSet in InitiatingPrincipal.
        if (!(other instanceof InitiatingGroup)) return false;
        String otherName = ((InitiatingGroup) other).getName();
        return (m_groupName == null) ? otherName == null : m_groupName.equals(otherName);
    }

    /**
     * Returns the name of this group.
     *
     * @return the name of this group.
     */
    public String getName()
    {
        return m_groupName;
    }

    /**
     * Returns a hashcode for this InitiatingGroup.
     *
     * @return a hashcode for this InitiatingGroup.
     */
    public int hashCode()
    {
        // A null name hashes to 0.
        int hashCode = 0;

        if (m_groupName != null)
        {
            hashCode = m_groupName.hashCode();
        }

        return hashCode;
    }

    /**
     * Returns an XML representation of this initiating group
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();

        sb.append("<initiating-group>");

        // The name is escaped with XMLUtils.encode. InitiatingPrincipal.toString embeds this
        // output inside its <groups> element.
        sb.append("<name>" + XMLUtils.encode(getName()) + "</name>");

        sb.append("</initiating-group>");

        return sb.toString();
    }

}
